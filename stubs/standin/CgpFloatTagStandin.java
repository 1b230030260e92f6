// Stands in for the terminal's tag library for float tags (natives of raldera.tags.CgpFloatTag): the
// linear scaling between raw and engineering values, as for integer tags; with no comm system loaded a
// write to it has nowhere to go and is done.
package standin;

import raldera.tags.CgpFloatTag;

public class CgpFloatTagStandin
{
	/** The raw range first, then the engineering range, as CgpFloatReferenceTag and the integer tags pass them. */
	public static CgpFloatTag enableScaling(CgpFloatTag self, float rawMin, float rawMax, float engMin, float engMax)
	{
		return CgpIntTagStandin.enableScaling(self, (Number) rawMin, rawMax, engMin, engMax);
	}

	public static float scaleValue(CgpFloatTag self, float raw)
	{
		return (float) CgpIntTagStandin.map(self, raw, "Raw", "EU");
	}

	public static float unscaleValue(CgpFloatTag self, float value)
	{
		return (float) CgpIntTagStandin.map(self, value, "EU", "Raw");
	}

	public static boolean comSystemWrite(CgpFloatTag self, int key, float[] value, boolean wait)
	{
		return true;
	}

	public static boolean comSystemRequestCopy(CgpFloatTag self, int key, float value, boolean wait)
	{
		return true;
	}

	public static boolean comSystemRequestWrite(CgpFloatTag self, int key, float[] data, boolean wait)
	{
		return true;
	}
}
