// Stands in for the terminal's tag library for discrete tags (raldera.tags.CgpDiscreteTag): with no
// comm system loaded a write to it has nowhere to go and is done.
package standin;

import raldera.tags.CgpDiscreteTag;

public class CgpDiscreteTagStandin
{
	public static boolean comSystemWrite(CgpDiscreteTag self, int tagId, int value, boolean fromIO)
	{
		return true;
	}
}
