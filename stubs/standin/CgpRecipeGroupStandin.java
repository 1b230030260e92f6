// Stands in for the terminal: the string natives of CgpRecipeGroup (its RecipeGroup library). A
// Unicode string of the terminal is 2 bytes a character, little endian, ended by a 0 character.
package standin;

import java.nio.charset.StandardCharsets;

public class CgpRecipeGroupStandin
{
	public static String UniStrToJStr(byte[] b)
	{
		return UniStrToJStr(b, 0);
	}

	/** The string at pos, up to its 0 character or the end of b. */
	public static String UniStrToJStr(byte[] b, int pos)
	{
		StringBuilder s = new StringBuilder();
		for (char c; pos >= 0 && pos + 1 < b.length && (c = (char) ((b[pos] & 0xFF) | (b[pos + 1] & 0xFF) << 8)) != 0; pos += 2)
			s.append(c);
		return s.toString();
	}

	/** Writes jstr and its 0 character at pos; false if b has no room for them. */
	public static boolean JStrToUniStr(String jstr, byte[] b, int pos)
	{
		if (pos < 0 || pos + 2 * (jstr.length() + 1) > b.length)
			return false;
		for (int i = 0; i <= jstr.length(); i++, pos += 2)
		{
			char c = i < jstr.length() ? jstr.charAt(i) : 0;
			b[pos] = (byte) c;
			b[pos + 1] = (byte) (c >> 8);
		}
		return true;
	}

	/** n bytes from start, one a character: the stand-in's terminal has one code page, whatever encode says. */
	public static String byte2UniStr(byte[] bytes, int start, int n, int encode)
	{
		return new String(bytes, start, n, StandardCharsets.ISO_8859_1);
	}
}
