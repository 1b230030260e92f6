/*
 * Writes the security group and user files into the database's data folder, builds a fresh
 * CgpSecurityDB over them, and checks adding users, saving, renaming and password tests. Each test
 * rewrites the files first. load() replaces the static securityDB, so every check after a reload
 * sees only what reached the files.
 */
package raldera.system;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Job 28: a user added to the users file in the project folder, its password checked by a database that reads the file afresh. */
class CgpSecurityDBTest
{
	static final byte[] SIGNATURE = "project-signature-of-forty-bytes-0123456".getBytes();

	/** A file as the project brings it: version 1, the signature, a spare byte, the count, the records. */
	static void write(String name, int count, byte[] records) throws Exception
	{
		// Byte 0 is the version 1; copyOf pads with zeros, which leaves byte 41 spare and makes
		// the header 43 bytes.
		byte[] b = Arrays.copyOf(new byte[] { 1 }, 43 + records.length);
		System.arraycopy(SIGNATURE, 0, b, 1, 40);
		b[42] = (byte) count;
		System.arraycopy(records, 0, b, 43, records.length);
		Files.write(Paths.get(CgpSecurityDB.baseDataPath, name), b);
	}

	/** A group "Operators" and no users. */
	static void writeOneGroupAndNoUsers() throws Exception
	{
		// A group record is 35 bytes: the name padded with zeros, and byte 32 set to 10.
		byte[] group = Arrays.copyOf("Operators".getBytes(), 35);
		group[32] = 10;
		write("secgrps.dat", 1, group);
		write("secusrs.dat", 0, new byte[0]);
	}

	static CgpSecurityDB load()
	{
		// Stored in the static field before init, so code that reaches the database through that
		// field sees this instance.
		CgpSecurityDB.securityDB = new CgpSecurityDB(SIGNATURE);
		CgpSecurityDB.securityDB.init();
		return CgpSecurityDB.securityDB;
	}

	@Test
	void addsAUserAndChecksItsPassword() throws Exception
	{
		writeOneGroupAndNoUsers();
		assertTrue(load().addUser("ann", (byte) 0, "Secret_1", "Secret_1", false));

		Path users = Paths.get(CgpSecurityDB.baseDataPath, "secusrs.dat");
		byte[] file = Files.readAllBytes(users);
		// One user record of 73 bytes follows the 43-byte header, and the count byte reads 1.
		assertEquals(43 + 73, file.length);
		assertEquals(1, file[42]);
		// %040x keeps leading zeros, so the SHA-1 is always 40 hex digits; it sits at file offset
		// 76, which is 33 bytes into the record, and the case of its letters is not fixed.
		String hash = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest("Secret_1".getBytes())));
		assertTrue(hash.equalsIgnoreCase(new String(file, 76, 40)));

		CgpSecurityDB db = load();
		assertEquals(1, db.getUserCount());
		assertTrue(db.testPassword("ann", "Secret_1"));
		assertFalse(db.testPassword("ann", "Secret_2"));
		assertFalse(db.testPassword("bob", "Secret_1"));
	}

	@Test
	void savesUsersAndGroupsAndLoadsThemBack() throws Exception
	{
		writeOneGroupAndNoUsers();
		CgpSecurityDB db = load();
		assertTrue(db.addUser("ann", (byte) 0, "Secret_1", "Secret_1", false));
		assertTrue(db.addUser("bob", (byte) 0, "pin", "pin", true)); // kept in clear, shorter than a hash
		db.writeUserDRAMToFile();
		db.writeGroupDRAMToFile();

		db = load();
		assertArrayEquals(new String[] { "Operators" }, db.getGroupNames());
		assertArrayEquals(new String[] { "ann", "bob" }, db.getUserNames());
		assertTrue(db.testPassword("ann", "Secret_1"));
	}

	@Test
	void refusesToRenameAUserOntoAnother() throws Exception
	{
		writeOneGroupAndNoUsers();
		CgpSecurityDB db = load();
		assertTrue(db.addUser("ann", (byte) 0, "Secret_1", "Secret_1", false));
		assertTrue(db.addUser("bob", (byte) 0, "Secret_2", "Secret_2", false));
		// Renaming ann to bob, a name already in use, is refused, and neither user changes.
		assertFalse(db.editUser("ann", "bob", (byte) 0, "Secret_3", "Secret_3", false));
		assertArrayEquals(new String[] { "ann", "bob" }, db.getUserNames());
		assertTrue(db.testPassword("bob", "Secret_2"));
	}
}
