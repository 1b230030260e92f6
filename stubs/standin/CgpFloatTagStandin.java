// Stands in for the terminal's tag library for float tags (natives of raldera.tags.CgpFloatTag): the
// linear scaling between raw and engineering values, as for integer tags; with no comm system loaded a
// write to it has nowhere to go and is done.
package standin;

import java.lang.reflect.Field;

import raldera.tags.CgpFloatTag;

public class CgpFloatTagStandin
{
	private static final Field[] fields = CgpIntTagStandin.scalingFields(CgpFloatTag.class);

	/** The raw range first, then the engineering range, as CgpFloatReferenceTag and the integer tags pass them. */
	public static CgpFloatTag enableScaling(CgpFloatTag self, float rawMin, float rawMax, float engMin, float engMax)
	{
		return CgpIntTagStandin.enableScaling(self, fields, rawMin, rawMax, engMin, engMax);
	}

	public static float scaleValue(CgpFloatTag self, float raw)
	{
		return (float) CgpIntTagStandin.map(self, fields, raw, false);
	}

	public static float unscaleValue(CgpFloatTag self, float value)
	{
		return (float) CgpIntTagStandin.map(self, fields, value, true);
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
