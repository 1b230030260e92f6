/*
 * Holds the security groups and users in two in-memory hashtables loaded from the binary files
 * secgrps.dat and secusrs.dat under baseDataPath, and answers lookups and logins from them. init
 * reads the group file first and reads the user file only if at least one group loaded; a missing
 * file, a wrong version or a wrong signature clears both tables through removeSecurityTables. Both
 * files share one layout: a version byte that must be 1, the 40-byte signature given to the
 * constructor, one skipped byte, a count byte at offset 42 and fixed-size records from offset 43.
 * addUser writes its record straight to disk, while editUser and delUser change only the tables
 * until writeUserDRAMToFile rewrites the file. On a remote runtime most methods return at once,
 * and requestLogin sends a packet instead of checking locally.
 */
package raldera.system;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.CgpTagEventManager;
import raldera.util.io.CgpFile;
import raldera.util.misc.CgpSHA1;

import java.util.Enumeration;
import java.util.Hashtable;

public class CgpSecurityDB{

/**
 * Record and table sizes: a group record is NAME_SIZE + ACCESS_LEVEL_SIZE + 1 flag byte = 35
 * bytes, and a user record is NAME_SIZE + 1 group byte + PASSWORD_HASH_SIZE = 73 bytes.
 */
private static final int MAX_GROUPS = 20;
private static final int MAX_USERS = 100;
private static final int NAME_SIZE = 32;
private static final int ACCESS_LEVEL_SIZE = 2;
private static final int PASSWORD_HASH_SIZE = 40;
private static final int HEADER_SIGNATURE_BYTES = 40;
private static final String GROUP_FILE_NAME = "secgrps.dat";
private static final String USER_FILE_NAME = "secusrs.dat";

/**
 * Read when init builds the file paths, so it must be set before init is called to take effect.
 */
public static String baseDataPath = CgpSystem.getProjectPath();

private static byte errorHandle = (byte) 0;

static {
 // The returned handle tags every setError call in this class.
 errorHandle = CgpSystem.configureErrorHandling("Security.txt");
}

/**
 * getGroupFromID, getGroupIDFromName, getUserFromString, testHashedPassword and loginWebGateUser
 * read this object's tables rather than the receiver's, so lookups see whichever object this field
 * holds.
 */
public static CgpSecurityDB securityDB = new CgpSecurityDBDummy();

/**
 * Set only by the signature constructor when given exactly 40 bytes; both readers compare the file
 * header against it byte by byte.
 */
private byte [] headerSignature = null;

private CgpFile groupFile;
private CgpFile userFile;

private String groupFilePath;
private String userFilePath;

private int groupCount;
private int userCount;

/**
 * Version byte plus signature, 41 once init runs; the user count byte sits at userFileHdrBytes + 1
 * = 42 and records start at userFileHdrBytes + 2 = 43.
 */
private int userFileHdrBytes;

/**
 * Set by removeSecurityTables; only addUser checks it, refusing new users after a file error.
 */
private boolean tablesRemoved = false;

private Hashtable groupHashtable;
private Hashtable userHashtable;

/**
 * Maps a group ID, which is its record position in the group file, to its name, the key into
 * groupHashtable; writeGroupDRAMToFile walks it in ID order.
 */
private String [] groupMapping;

public void init(){
 // On a remote runtime no paths, files or tables are created.
 if (CgpSystem.isRemoteRuntime())
  return;

 groupFilePath = new String(baseDataPath + "/" + GROUP_FILE_NAME);
 userFilePath = new String(baseDataPath + "/" + USER_FILE_NAME);

 groupFile = new CgpFile(groupFilePath, false);

 userFile = new CgpFile(userFilePath, false);

 userFileHdrBytes = HEADER_SIGNATURE_BYTES + 1; // 1 = version.

 groupHashtable = new Hashtable();
 userHashtable = new Hashtable();

 groupMapping = new String[MAX_GROUPS];
 readGroupFiletoDRAM();
 // A failed group read leaves groupHashtable empty, so the user file is then not read at all.
 if (!groupHashtable.isEmpty())
  readUserFiletoDRAM();
}

/**
 * Reached from writeGroupDRAMToFile when the group file does not exist.
 */
private final void createGroupFile(){
 // The file is not created here: report the error and drop the tables.

 CgpSystem.setError("GROUP_FILE_ERROR", errorHandle);
 CgpSystem.outputError("null");

 removeSecurityTables();
}

/**
 * Checks run in order (name, password, duplicate, the 100-user limit, confirmation match) and the
 * first failure is reported and returns false. On success a 73-byte record is written, the on-disk
 * count is bumped and the user enters the table with the digest string, or the plain text when
 * clearPassword is true, as its password.
 */
public boolean addUser(String name, byte groupID, String password, String chkPassword, boolean clearPassword){
 if (CgpSystem.isRemoteRuntime())
  return false;

 if (tablesRemoved)
  return false;

 // Names are 1 to 32 characters of A-Z, a-z, 0-9 or underscore; isValidAsciiString alone accepts
 // an empty string, hence the explicit check.
 if ((name == null) || (name.equals("")) || (name.length() > NAME_SIZE) || (!isValidAsciiString(name))){
  CgpSystem.setError("INVALID_USER_NAME", errorHandle);
  CgpSystem.outputError(name+"");
  return false;
 }

 if ((password == null) || (password.equals("")) || (!isValidAsciiString(password))){
  CgpSystem.setError("INVALID_PASSWORD", errorHandle);
  CgpSystem.outputError(name+"");
  return false;
 }

 if (userHashtable.containsKey(name)){
  CgpSystem.setError("USER_EXISTS", errorHandle);
  CgpSystem.outputError(name+"");
  return false;
 }

 if (userCount >= MAX_USERS){
  CgpSystem.setError("MAX_USERS", errorHandle);
  CgpSystem.outputError(name+"");
  return false;
 }

 if (!password.equals(chkPassword)){
  CgpSystem.setError("PASSWORD_MISMATCH", errorHandle);
  CgpSystem.outputError(name+"");
  return false;
 }

 try{
  if (!userFile.exists())
   createUserFile();


  userFile.open(4);

 // Name padded with zeros to 32 bytes so the reader can stop at the first zero byte.
 byte [] bytearray1 = stringTo32Bytes(name);

 userFile.write(bytearray1, bytearray1.length);

 bytearray1 = new byte[1];

 bytearray1[0] = groupID;

 userFile.write(bytearray1, bytearray1.length);

  String passwordHashString = "";

  // With clearPassword the raw text is zero-padded to 40 bytes and kept unhashed in the table;
  // testHashedPassword compares that stored string as is.
  if (clearPassword){
   passwordHashString = password;
   bytearray1 = passwordStringToByteArray(password);
  }else{
   CgpSHA1 passwordHash = new CgpSHA1();
   passwordHash.init();
   passwordHash.updateASCII(password);
   passwordHash.finish();
   passwordHashString = passwordHash.digoutString();
   bytearray1 = passwordHash.digoutByteArray();
  }

 userFile.write(bytearray1, bytearray1.length);

 userFile.close();

 // Runs after close because incrementUserCount reopens the file to rewrite the count byte at
 // offset 42.
 incrementUserCount();

 addUserToDRAM(name, groupID, passwordHashString);

 CgpFile.flush();

 return true;
 }catch(Exception e){
  System.out.println("Exception in AddUser "+e);

  // When a write throws, the table is left unchanged since addUserToDRAM comes after the writes.
  userFile.close();
  return false;
 }
}


/**
 * Changes the entry only in the table: the old key is removed and a fresh user object is stored
 * under the new name, so renames work and the count stays the same; nothing reaches disk until
 * writeUserDRAMToFile runs. Unlike addUser, the name length is not checked here; stringTo32Bytes
 * cuts it to 32 bytes when written.
 */
public boolean editUser(String oldUserName, String name, byte groupID, String password, String chkPassword, boolean clearPassword){
 if (CgpSystem.isRemoteRuntime())
  return false;

 try{
  CgpSecurityUser oldUser = (CgpSecurityUser) userHashtable.get(oldUserName);

  if ( oldUser == null){
   CgpSystem.setError("NO_SUCH_USER", errorHandle);
   CgpSystem.outputError(oldUserName+"");
   return false;
  }

  if ((name == null) || (name.equals("")) || (!isValidAsciiString(name))){
   CgpSystem.setError("INVALID_USER_NAME", errorHandle);
   CgpSystem.outputError(name+"");
   return false;
  }

  if ((password == null) || (password.equals("")) || (!isValidAsciiString(password))){
   CgpSystem.setError("INVALID_PASSWORD", errorHandle);
   CgpSystem.outputError(name+"");
   return false;
  }

  if (!password.equals(chkPassword)){
   CgpSystem.setError("PASSWORD_MISMATCH", errorHandle);
   CgpSystem.outputError(name+"");
   return false;
  }

  // Keeping the same name is allowed; only a rename onto another existing user is refused.
  if ((!name.equals(oldUserName)) && (userHashtable.containsKey(name))){
   CgpSystem.setError("USER_EXISTS", errorHandle);
   CgpSystem.outputError(name+"");
   return false;
  }

  // Removed before re-adding so a rename leaves no entry under the old key.
  userHashtable.remove(oldUserName);

  String passwordHashString = "";

  if (clearPassword){
   passwordHashString = password;
  }else{
   CgpSHA1 passwordHash = new CgpSHA1();
   passwordHash.init();
   passwordHash.updateASCII(password);
   passwordHash.finish();
   passwordHashString = passwordHash.digoutString();
  }

  addUserToDRAM(name, groupID, passwordHashString);

  return true;

 }catch(Exception e){
  System.out.println("Exception in EditUser "+e);

  userFile.close();
  return false;
 }
}

/**
 * Removes the user from the table and lowers userCount without touching the file;
 * writeUserDRAMToFile later writes the smaller count.
 */
public boolean delUser(String user){
 if (CgpSystem.isRemoteRuntime())
  return false;

 CgpSecurityUser doomedUser = (CgpSecurityUser) userHashtable.get(user);

 if ( doomedUser == null){
  CgpSystem.setError("NO_SUCH_USER", errorHandle);
  CgpSystem.outputError(user+"");
  return false;
 }

 // The name held in the _UserName tag may not be deleted.
 String currentUser = ((CgpTag)CgpTagDB._UserName).getStringValue();

 if (currentUser.equals(user)){
  CgpSystem.setError("DELETE_CURRENT_USER", errorHandle);
  CgpSystem.outputError(user+"");
  return false;
 }

 userHashtable.remove(user);

 userCount--;

 return true;
}

private final void createUserFile(){
 // The file is not created here: report the error and drop the tables.

 CgpSystem.setError("USER_FILE_ERROR", errorHandle);
 CgpSystem.outputError("null");

 removeSecurityTables();
}

/**
 * After the header checks, each 35-byte record becomes a group whose ID is its position; its name
 * fills groupMapping[ID] and keys the group in groupHashtable.
 */
private final void readGroupFiletoDRAM(){
 byte [] bytearray0 = new byte[1];
 byte [] bytearray1 = new byte[1];
 byte [] bytearray2 = new byte[NAME_SIZE];
 byte [] bytearray3 = new byte[HEADER_SIGNATURE_BYTES];
 byte [] bytearray4 = new byte[ACCESS_LEVEL_SIZE];
 byte [] bytearray5 = new byte[1];

 if (!groupFile.exists()){
  CgpSystem.setError("GROUP_FILE_ERROR", errorHandle);
  CgpSystem.outputError("null");

  removeSecurityTables();
  return;
 }

 groupFile.open(1);

 groupFile.read(bytearray1,0, 1);

 // Only version 1 is accepted.
 if (bytearray1[0] != 1){
  CgpSystem.setError("GROUP_FILE_ERROR", errorHandle);
  CgpSystem.outputError("Version");

  removeSecurityTables();
  return;
 }

 groupFile.read(bytearray3,0, HEADER_SIGNATURE_BYTES);

 // Any byte differing from the constructor's signature rejects the whole file.
 for (int T=0; T < HEADER_SIGNATURE_BYTES; T++)
  if (bytearray3[T] != headerSignature[T]){
   CgpSystem.setError("GROUP_FILE_ERROR", errorHandle);
   CgpSystem.outputError("Header");

   removeSecurityTables();
   return;
  }

 // Skips the byte after the signature so the next read takes the count byte just before the
 // records at offset 43.
 groupFile.seek(1, 1);

 groupFile.read(bytearray0, 0, 1);

 groupCount = bytearray0[0];

 for (int T = 0; T < groupCount; ++T){
  // A count above 20 reports MAX and keeps only the first 20 groups.
  if (T >= MAX_GROUPS){
   CgpSystem.setError("GROUP_FILE_ERROR", errorHandle);
   CgpSystem.outputError("MAX");
   break;
  }

  CgpSecurityGroup currentGroup = new CgpSecurityGroup();

  currentGroup.ID = T;

  groupFile.read(bytearray2,0, NAME_SIZE);

  currentGroup.name = "";

  // The name ends at the first zero byte or after 32 bytes; each byte becomes one char.
  for (int N = 0; (N < NAME_SIZE) && (bytearray2[N] != 0) ; ++N)
   currentGroup.name += (char)bytearray2[N];

  groupMapping[T] = currentGroup.name;

  groupFile.read(bytearray4,0, ACCESS_LEVEL_SIZE);

  // Little-endian 16-bit level: bytes 0x34, 0x12 give 0x1234 = 4660.
  currentGroup.accessLevel = (bytearray4[0] & 0xFF) | ((bytearray4[1] << 8) & 0xFF00);

  groupFile.read(bytearray5,0, 1);

  // One bit per right, the inverse of FTPandPEVRightsToByte: a flags byte of 0x06 sets only
  // readAccess and writeAccess.
  currentGroup.downloadAccess = ((bytearray5[0] & 0x01) == 1);
  currentGroup.readAccess = ((bytearray5[0] & 0x02) == 2);
  currentGroup.writeAccess = ((bytearray5[0] & 0x04) == 4);
  currentGroup.deleteAccess = ((bytearray5[0] & 0x08) == 8);
  currentGroup.eVReadAccess = ((bytearray5[0] & 0x10) == 16);
  currentGroup.eVWriteAccess = ((bytearray5[0] & 0x20) == 32);

  // A repeated name replaces the earlier table entry while groupMapping keeps both slots.
  groupHashtable.put(currentGroup.name, currentGroup);
 }

 groupFile.close();
}

/**
 * Same header checks as the group file, then each 73-byte record becomes a user whose ID is its
 * position, keyed by name.
 */
private final void readUserFiletoDRAM(){
 byte [] bytearray0 = new byte[1];
 byte [] bytearray1 = new byte[1];
 byte [] bytearray2 = new byte[1];
 byte [] bytearray3 = new byte[PASSWORD_HASH_SIZE];
 byte [] bytearray4 = new byte[NAME_SIZE];
 byte [] bytearray5 = new byte[PASSWORD_HASH_SIZE];

 if (!userFile.exists()){
  CgpSystem.setError("USER_FILE_ERROR", errorHandle);
  CgpSystem.outputError("null");

  removeSecurityTables();
  return;
 }

 CgpSecurityUser currentUser = new CgpSecurityUser();

 userFile.open(1);

 userFile.read(bytearray1,0, 1);

 if (bytearray1[0] != 1){
  CgpSystem.setError("GROUP_FILE_ERROR", errorHandle);
  CgpSystem.outputError("Version");

  removeSecurityTables();
  return;
 }

 userFile.read(bytearray3,0, PASSWORD_HASH_SIZE);

 for (int T=0; T < PASSWORD_HASH_SIZE; T++)
  if (bytearray3[T] != headerSignature[T]){
   CgpSystem.setError("USER_FILE_ERROR", errorHandle);
   CgpSystem.outputError("Header");

   removeSecurityTables();
   return;
  }

 userFile.seek(1, 1);

 userFile.read(bytearray0, 0, 1);

 userCount = bytearray0[0];

 for (int T = 0; T < userCount; ++T){
  // More than 100 users reports MAX and stops after the first 100.
  if (T >= MAX_USERS){
   CgpSystem.setError("USER_FILE_ERROR", errorHandle);
   CgpSystem.outputError("MAX");
   break;
  }

  currentUser = new CgpSecurityUser();

  currentUser.ID = T;

  userFile.read(bytearray4, 0, NAME_SIZE);

  currentUser.name = "";

  for (int N = 0; (N < NAME_SIZE) && (bytearray4[N] != 0) ; ++N)
   currentUser.name += (char)bytearray4[N];

  userFile.read(bytearray2,0, 1);

  currentUser.groupID = bytearray2[0];

  userFile.read(bytearray5,0, PASSWORD_HASH_SIZE);

  currentUser.password = "";

  // All 40 password bytes are kept, zero padding included, one char each; this string is what
  // testHashedPassword compares against.
  for (int N = 0; N < PASSWORD_HASH_SIZE; ++N)
   currentUser.password += (char)bytearray5[N];

  userHashtable.put(currentUser.name, currentUser);
 }

 userFile.close();
}

/**
 * Rewrites group records from offset 43 in ID order through groupMapping, stopping at the first ID
 * with no table entry; the version, signature and count bytes are not written here.
 */
public void writeGroupDRAMToFile(){
 if (CgpSystem.isRemoteRuntime())
  return;

 if (!groupFile.exists())
  // Create file.
  createGroupFile();

 groupFile.open(3);

 // Records follow the version byte, header signature, reserved byte and group count.
 groupFile.seek(HEADER_SIGNATURE_BYTES + 3, 1);

 for (int T = 0; T < groupCount; ++T){
  CgpSecurityGroup currentGroup = (CgpSecurityGroup) groupHashtable.get(groupMapping[T]);

  if (currentGroup == null)
   break;

  byte[] bytearray1 = stringTo32Bytes(currentGroup.name);

  groupFile.write(bytearray1, bytearray1.length);

  bytearray1 = new byte[2];

  // Inverse of the read, low byte first: level 4660 writes 0x34 then 0x12.
  bytearray1[0] = (byte)(currentGroup.accessLevel & 0xFF);
  bytearray1[1] = (byte)((currentGroup.accessLevel >> 8) & 0xFF);

  groupFile.write(bytearray1, bytearray1.length);

  bytearray1 = new byte[1];

  bytearray1[0] = FTPandPEVRightsToByte(currentGroup.downloadAccess, currentGroup.readAccess, currentGroup.writeAccess,  currentGroup.deleteAccess, currentGroup.eVReadAccess, currentGroup.eVWriteAccess);

  groupFile.write(bytearray1, 1);
 }

 groupFile.close();

 CgpFile.flush();
}

/**
 * Writes the table's users as records from offset 43 in Hashtable enumeration order, then stores
 * the number written as the count, so IDs read back on the next load follow that order rather than
 * the earlier record positions.
 */
public void writeUserDRAMToFile(){
 if (CgpSystem.isRemoteRuntime())
  return;

 Enumeration tempEnum = userHashtable.elements();

 // The snapshot of userCount bounds the loop, so the table must hold at least that many users.
 int tempCount = userCount;

 if (!userFile.exists())
  // Create user file
  createUserFile();

 userFile.open(3);

 userFile.seek(userFileHdrBytes + 2, 1);

 int T = 0;

 for ( ; T < tempCount; ++T){
  CgpSecurityUser currentUser = (CgpSecurityUser) tempEnum.nextElement();

  if (currentUser == null)
   break;

  byte[] bytearray1 = stringTo32Bytes(currentUser.name);

  userFile.write(bytearray1, bytearray1.length);

  bytearray1 = new byte[1];

  bytearray1[0] = currentUser.groupID;

  userFile.write(bytearray1, bytearray1.length);

  bytearray1 = new byte[PASSWORD_HASH_SIZE];

  // Copies up to 40 chars of the stored password; a shorter one leaves the rest zero.
  for (int N = 0; (N < PASSWORD_HASH_SIZE) && (N < currentUser.password.length()); ++N)
   bytearray1[N] = (byte)currentUser.password.charAt(N);

  userFile.write(bytearray1, bytearray1.length);
 }

 userFile.close();

 // T is the number of records written; setUserCount rewrites the count byte at offset 42.
 setUserCount( (byte) T);

 CgpFile.flush();
}

/**
 * Keeps the low 8 bits of each char, cut at 32; "admin" gives 5 name bytes followed by 27 zeros.
 */
private final byte [] stringTo32Bytes(String S){
 byte [] result = new byte[NAME_SIZE];

 int len = S.length();

 if (len > NAME_SIZE)
  len = NAME_SIZE;

 for (int T = 0; T < len; ++T)
  result[T] = (byte)S.charAt(T);

 return result;
}

/**
 * Same as stringTo32Bytes but 40 bytes wide, for clear-text passwords.
 */
private final byte [] passwordStringToByteArray(String S){
 byte [] result = new byte[PASSWORD_HASH_SIZE];

 int len = S.length();

 if (len > PASSWORD_HASH_SIZE)
  len = PASSWORD_HASH_SIZE;

 for (int T = 0; T < len; ++T)
  result[T] = (byte)S.charAt(T);

 return result;
}

/**
 * Packs the rights into bits 0 to 5; download, read and eVWrite give 1 + 2 + 32 = 35, and the most
 * is 63, which fits the byte.
 */
private final byte FTPandPEVRightsToByte(boolean downloadAccess, boolean readAccess, boolean writeAccess, boolean deleteAccess, boolean eVReadAccess, boolean eVWriteAccess){
 byte result = 0;

 result += downloadAccess ? 1 : 0;
 result += readAccess ? 2 : 0;
 result += writeAccess ? 4 : 0;
 result += deleteAccess ? 8 : 0;
 result += eVReadAccess ? 16 : 0;
 result += eVWriteAccess ? 32 : 0;

 return result;
}

/**
 * Replaces any user already stored under this name; the new object's ID is not set here.
 */
private final void addUserToDRAM(String name, byte groupID, String password){
 CgpSecurityUser currentUser = new CgpSecurityUser();

 currentUser.name = name;

 currentUser.groupID = groupID;

 currentUser.password = password;

 userHashtable.put(currentUser.name, currentUser);
}

/**
 * Raises userCount and rewrites just the count byte at offset 42 by reopening the file, so the
 * caller must have closed it first.
 */
private final void incrementUserCount(){
 byte [] b = new byte[1];
  // User count follows the version byte and the header signature.
  ++userCount;
  b[0] = (byte)userCount;

  userFile.open(3);
  userFile.seek(userFileHdrBytes + 1, 1);
  userFile.write(b, 1);
  userFile.close();
}

/**
 * Same count-byte write as incrementUserCount with a given value; counts up to 100 fit the byte.
 */
private final void setUserCount(byte count){
 byte [] b = new byte[1];
  // User count follows the version byte and the header signature.
  userCount = count;
  b[0] = count;

  userFile.open(3);
  userFile.seek(userFileHdrBytes + 1, 1);
  userFile.write(b, 1);
  userFile.close();
}

/**
 * The ID indexes groupMapping, so only 0 to 19 are valid, and the name found there is the table
 * key.
 */
public CgpSecurityGroup getGroupFromID(int ID){
 if (CgpSystem.isRemoteRuntime())
  return null;

 String K = securityDB.groupMapping[ID];

 return (CgpSecurityGroup)securityDB.groupHashtable.get(K);
}

/**
 * Returns -1 for an unknown name and 0 on a remote runtime.
 */
public int getGroupIDFromName(String name){
 if (CgpSystem.isRemoteRuntime())
  return 0;

 CgpSecurityGroup tempGroup = (CgpSecurityGroup) securityDB.groupHashtable.get(name);

 if (tempGroup == null)
  return -1;

 return tempGroup.ID;
}

public CgpSecurityUser getUserFromString(String name){
 if (CgpSystem.isRemoteRuntime())
  return null;

 return (CgpSecurityUser) securityDB.userHashtable.get(name);
}

/**
 * Hashes the clear password and compares the digest string with the stored one.
 */
public boolean testPassword(String username, String password){
 CgpSHA1 passwordHash = new CgpSHA1();
 passwordHash.init();
 passwordHash.updateASCII(password);
 passwordHash.finish();
 return testHashedPassword(username, passwordHash.digoutString());
}

/**
 * Fails for an unknown user or any difference; the comparison is exact and case-sensitive.
 */
public boolean testHashedPassword(String username, String hashedPassword){
 CgpSecurityUser tempUser = securityDB.getUserFromString(username);
 if ((tempUser == null) || (!tempUser.password.equals(hashedPassword)))
  return false;
 return true;
}

/** On a remote runtime, sends the login request using writeBytes; otherwise checks
 * the password locally and passes the matching user and group to the security control.
 */
public void requestLogin(String username, String password){
 // Packet 6: id byte, 4-byte big-endian name length, name bytes, 4-byte big-endian digest length,
 // digest bytes; the size is 9 + slen + plen, so user "bob" with an N-byte digest needs 12 + N
 // bytes.
 if (CgpSystem.isRemoteRuntime()){
  int slen = username.length();
  
  CgpSHA1 passwordHash = new CgpSHA1();
  passwordHash.init();
  passwordHash.updateASCII(password);
  passwordHash.finish();
  byte[] ba = passwordHash.digoutByteArray();
  int plen = ba.length;
  
  byte [] mBuf = new byte[9 + slen + plen];
  int offset = 0;
  
  // Packet id
  mBuf[offset++] = 6;
  
  // String Length
	  mBuf[offset++] = (byte)((slen>>>24)&0xFF);
	  mBuf[offset++] = (byte)((slen>>>16)&0xFF);
	  mBuf[offset++] = (byte)((slen>>>8)&0xFF);
	  mBuf[offset++] = (byte)((slen)&0xFF);

  // The text
  for(int t=0; t<slen; t++)
	  mBuf[offset++] = (byte) (username.charAt(t) & 0xFF);
  
  // Password hash length
  mBuf[offset++] = (byte)((plen>>>24)&0xFF);
  mBuf[offset++] = (byte)((plen>>>16)&0xFF);
  mBuf[offset++] = (byte)((plen>>>8)&0xFF);
  mBuf[offset++] = (byte)((plen)&0xFF);
  
  // The password hash
  for(int t=0; t<plen; t++)
	  mBuf[offset++] = (byte) (ba[t] & 0xFF);
  
  // Send the message using writeBytes
  System.out.println("sending login req through writeBytes");
  CgpTagEventManager.writeBytes(mBuf, true);
  

  return;
 }

 // On a match, the user and the group found from its groupID go to processLogin; otherwise
 // processLogin gets two nulls.
 if (testPassword(username, password)){
  CgpSecurityUser tempUser = getUserFromString(username);
  CgpSecurityGroup tempGroup = getGroupFromID(tempUser.groupID);
  CgpSecurityControl.securityControl.processLogin(tempGroup, tempUser);
 }else
  CgpSecurityControl.securityControl.processLogin(null, null);
}

/**
 * Accepts only A-Z, a-z, 0-9 and underscore; an empty string passes, so callers check for it
 * separately.
 */
private final boolean isValidAsciiString(String S){
 if (S == null)
  return false;

 for (int T = 0; T < S.length(); ++T){
  char C = S.charAt(T);

  if ( ((C >= 'A') && (C <= 'Z')) || ((C >= 'a') && (C <= 'z')) || ((C >= '0') && (C <= '9')) || (C == '_'))
   continue;

  return false;
 }

 return true;
}

public int getUserCount(){
 if (CgpSystem.isRemoteRuntime())
  return -1;

 return userCount;
}

public int getGroupCount(){
 if (CgpSystem.isRemoteRuntime())
  return -1;

 return groupCount;
}

public String[] getUserNames(){
 if (CgpSystem.isRemoteRuntime())
  return null;

 return getUserNames("");
}

/**
 * An empty group name lists all users; otherwise only those whose groupID equals the named group's
 * ID. Returns null for an empty table, an unknown group or no matches.
 */
public String[] getUserNames(String group){
 if (CgpSystem.isRemoteRuntime())
  return null;

 String[] result;

 if (userHashtable.isEmpty())
  return null;

 Enumeration enor = userHashtable.elements();

 if (group.equals("")){
  // Takes userCount elements from the enumeration, so userCount must not exceed the table size.
  result = new String[userCount];

  for (int T = 0; T < userCount; ++T){
   CgpSecurityUser currentUser = (CgpSecurityUser) enor.nextElement();
   result[T] = currentUser.name;
  }
 }else{
  int groupID = getGroupIDFromName(group);

  if (groupID == -1)
   return null;

  String[] result2 = new String[userCount];

  int pos = 0;

  for (int T = 0; T < userCount; ++T){
   CgpSecurityUser currentUser = (CgpSecurityUser) enor.nextElement();

   if (currentUser.groupID == groupID){
    result2[pos] = currentUser.name;
    pos++;
   }
  }

  if (pos == 0)
   return null;

  result = new String[pos];

  System.arraycopy(result2, 0, result, 0, pos);
 }

 int len = result.length;

 if (len < 2)
  return result;

 // Exchange sort, case-insensitive ascending: for each later slot, a name equal to NEWUSER
 // ignoring case is swapped into index 0, and any other name is swapped with slot T when slot T
 // compares greater. ["bob", "Alice"] becomes ["Alice", "bob"].
 for (int T = 0; T < len; ++T){
  for (int N = T+1; N < len; ++N){
   if (result[N].toUpperCase().equals("NEWUSER")){
    String temp = result[N];
    result[N] = result[0];
    result[0] = temp;
   }else{
    if (result[T].toUpperCase().compareTo(result[N].toUpperCase()) > 0){
     String temp = result[N];
     result[N] = result[T];
     result[T] = temp;
    }
   }
  }
 }

 return result;
}

/**
 * Returns group names ordered by access level, highest first, or null when there are no groups.
 */
public String[] getGroupNames(){
 if (CgpSystem.isRemoteRuntime())
  return null;

 String[] result;

 if (groupHashtable.isEmpty())
  return null;

 Enumeration enor = groupHashtable.elements();

 result = new String[groupCount];
 int[] access = new int[groupCount];

 for (int T = 0; T < groupCount; ++T){
  CgpSecurityGroup currentGroup = (CgpSecurityGroup) enor.nextElement();
  result[T] = currentGroup.name;
  access[T] = currentGroup.accessLevel;
 }

 int len = result.length;

 if (len < 2)
  return result;

 // Exchange sort on access level that moves each name along with its level: levels 1, 5, 3 end as
 // 5, 3, 1.
 for (int T = 0; T < (len-1); ++T){
  for (int N = (T+1); N < len; ++N){
   if (access[T] < access[N]){
    String temp = result[N];
    result[N] = result[T];
    result[T] = temp;

    int temp2 = access[N];
    access[N] = access[T];
    access[T] = temp2;
   }
  }
 }

 return result;
}

/** Use to login a WebGate User.
 * Sends the user and group data using writeBytes to the given runtime and connection.
 */
public static void loginWebGateUser(String username, int runtimeID, int connectionID){
 // Packet 6 for the given runtime and connection: user ID, group byte, name length and name,
 // password length and stored password text, group ID, group name length and name, access level,
 // then six 0/1 bytes for download, read, write, delete, eVRead and eVWrite. Multi-byte integers
 // are big-endian; the size splits into 1+4+1+4+4 = 14 fixed user bytes and 4+4+4+6 = 18 fixed
 // group bytes.
 CgpSecurityUser user = securityDB.getUserFromString(username);
 
 CgpSecurityGroup group = securityDB.getGroupFromID(user.groupID);
 
 int slen = user.name.length();
 int plen = user.password.length();
 int glen = group.name.length();
 
 byte [] mBuf = new byte[(14 + slen + plen) + (18 + glen)];
    int offset = 0;
    
    mBuf[offset++] = 6;
    
    mBuf[offset++] = (byte)((user.ID>>>24)&0xFF);
    mBuf[offset++] = (byte)((user.ID>>>16)&0xFF);
    mBuf[offset++] = (byte)((user.ID>>>8)&0xFF);
    mBuf[offset++] = (byte)((user.ID)&0xFF);
    
    mBuf[offset++] = (byte)((user.groupID)&0xFF);
    
    mBuf[offset++] = (byte)((slen>>>24)&0xFF);
    mBuf[offset++] = (byte)((slen>>>16)&0xFF);
    mBuf[offset++] = (byte)((slen>>>8)&0xFF);
    mBuf[offset++] = (byte)((slen)&0xFF);

    for(int t=0; t<slen; t++)
		mBuf[offset++] = (byte) (user.name.charAt(t) & 0xFF);
  
    mBuf[offset++] = (byte)((plen>>>24)&0xFF);
    mBuf[offset++] = (byte)((plen>>>16)&0xFF);
    mBuf[offset++] = (byte)((plen>>>8)&0xFF);
    mBuf[offset++] = (byte)((plen)&0xFF);
  
    for(int t=0; t<plen; t++)
		mBuf[offset++] = (byte) (user.password.charAt(t) & 0xFF);

	mBuf[offset++] = (byte)((group.ID>>>24)&0xFF);
    mBuf[offset++] = (byte)((group.ID>>>16)&0xFF);
    mBuf[offset++] = (byte)((group.ID>>>8)&0xFF);
    mBuf[offset++] = (byte)((group.ID)&0xFF);

	mBuf[offset++] = (byte)((glen>>>24)&0xFF);
    mBuf[offset++] = (byte)((glen>>>16)&0xFF);
    mBuf[offset++] = (byte)((glen>>>8)&0xFF);
    mBuf[offset++] = (byte)((glen)&0xFF);

    for(int t=0; t<glen; t++)
		mBuf[offset++] = (byte) (group.name.charAt(t) & 0xFF);

	mBuf[offset++] = (byte)((group.accessLevel>>>24)&0xFF);
    mBuf[offset++] = (byte)((group.accessLevel>>>16)&0xFF);
    mBuf[offset++] = (byte)((group.accessLevel>>>8)&0xFF);
    mBuf[offset++] = (byte)((group.accessLevel)&0xFF);

	if(group.downloadAccess) mBuf[offset++] = 1;
	else mBuf[offset++] = 0;
	if(group.readAccess) mBuf[offset++] = 1;
	else mBuf[offset++] = 0;
	if(group.writeAccess) mBuf[offset++] = 1;
	else mBuf[offset++] = 0;
	if(group.deleteAccess) mBuf[offset++] = 1;
	else mBuf[offset++] = 0;
	if(group.eVReadAccess) mBuf[offset++] = 1;
	else mBuf[offset++] = 0;
	if(group.eVWriteAccess) mBuf[offset++] = 1;
	else mBuf[offset++] = 0;

    CgpTagEventManager.writeBytes(runtimeID, connectionID, mBuf);
}

/**
 * Zeroes both counts, empties both tables and sets tablesRemoved; groupMapping keeps its names.
 */
private final void removeSecurityTables(){
 groupCount = 0;
 userCount = 0;

 groupHashtable.clear();
 userHashtable.clear();

 tablesRemoved = true;
}

/**
 * Keeps the signature only if it is exactly 40 bytes; otherwise reports INVALID_FILE and leaves
 * headerSignature null. On a remote runtime the signature is ignored.
 */
public CgpSecurityDB(byte [] signature){
 if (CgpSystem.isRemoteRuntime())
  return;

 if ( (signature != null) && (signature.length == HEADER_SIGNATURE_BYTES))
  headerSignature = signature;
 else{
  CgpSystem.setError("INVALID_FILE", errorHandle);
  CgpSystem.outputError("Header");

  return;
 }
}

/**
 * Leaves every field at its default.
 */
public CgpSecurityDB(boolean dummy){}

  // Empty constructor.
}
