package raldera.util.misc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 digest of a password: init, update with the text, finish, then read the digest as
 * 40 hexadecimal characters, or those characters as bytes (as the users file and the login
 * packet hold them).
 */
public class CgpSHA1
{
	private MessageDigest digest;
	private String digout;

	public void init()
	{
		try
		{
			digest = MessageDigest.getInstance("SHA-1");
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
		// digoutString returns null until finish is called again.
		digout = null;
	}

	public void updateASCII(String text)
	{
		// One byte per character; characters above U+00FF become '?'.
		digest.update(text.getBytes(StandardCharsets.ISO_8859_1));
	}

	public void finish()
	{
		StringBuilder hex = new StringBuilder(40);
		// digest() also resets the MessageDigest, so further updates start a new hash.
		for (byte b : digest.digest())
			hex.append(String.format("%02X", b & 0xFF));
		digout = hex.toString();
	}

	public String digoutString()
	{
		return digout;
	}

	public byte[] digoutByteArray()
	{
		// Call only after finish. These are the 40 bytes of the hex text, not the 20 digest bytes.
		return digout.getBytes(StandardCharsets.ISO_8859_1);
	}
}
