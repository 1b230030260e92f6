// Stands in for the terminal's tag library for integer tags (natives of raldera.tags.CgpIntTag): the
// linear scaling between raw and engineering values; with no comm system loaded a write to it has
// nowhere to go and is done.
package standin;

import raldera.tags.CgpIntTag;

public class CgpIntTagStandin
{
	/** Sets a tag's raw range and its engineering range (in the order its callers pass them) and turns its scaling on. */
	static <T> T enableScaling(T tag, Number rawMin, Number rawMax, Number engMin, Number engMax)
	{
		Planes.set(tag, "minRaw", rawMin);
		Planes.set(tag, "maxRaw", rawMax);
		Planes.set(tag, "minEU", engMin);
		Planes.set(tag, "maxEU", engMax);
		Planes.set(tag, "scaling", true);
		return tag;
	}

	/** Maps v from the tag's range `from` ("Raw" or "EU") onto its range `to`; v itself while the tag does not scale. */
	static double map(Object tag, double v, String from, String to)
	{
		if (!(Boolean) Planes.get(tag, "scaling"))
			return v;
		double a0 = ((Number) Planes.get(tag, "min" + from)).doubleValue(),
				span = ((Number) Planes.get(tag, "max" + from)).doubleValue() - a0,
				b0 = ((Number) Planes.get(tag, "min" + to)).doubleValue();
		return span == 0 ? b0 : b0 + (v - a0) * (((Number) Planes.get(tag, "max" + to)).doubleValue() - b0) / span;
	}

	public static CgpIntTag enableScaling(CgpIntTag self, int rawMin, int rawMax, int engMin, int engMax)
	{
		return enableScaling(self, (Number) rawMin, rawMax, engMin, engMax);
	}

	public static int scaleValue(CgpIntTag self, int raw)
	{
		return (int) Math.round(map(self, raw, "Raw", "EU"));
	}

	public static int unscaleValue(CgpIntTag self, int value)
	{
		return (int) Math.round(map(self, value, "EU", "Raw"));
	}

	public static boolean comSystemWrite(CgpIntTag self, int tagId, int[] data, boolean blocking)
	{
		return true;
	}

	public static boolean comSystemRequestCopy(CgpIntTag self, int tagId, int data, boolean blocking)
	{
		return true;
	}
}
