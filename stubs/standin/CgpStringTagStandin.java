// Stands in for the terminal's tag library for string tags (raldera.tags.CgpStringTag): with no comm
// system loaded a write to it has nowhere to go and is done.
package standin;

import raldera.tags.CgpStringTag;

public class CgpStringTagStandin
{
	public static boolean comSystemWrite(CgpStringTag self, int tagId, String value, boolean refresh)
	{
		return true;
	}
}
