// Stands in for the terminal's tag library for integer tags (natives of raldera.tags.CgpIntTag): the
// linear scaling between raw and engineering values; with no comm system loaded a write to it has
// nowhere to go and is done.
package standin;

import java.lang.reflect.Field;

import raldera.tags.CgpIntTag;

public class CgpIntTagStandin
{
	/** The scaling fields of a tag class, looked up once: scaling, minRaw, maxRaw, minEU, maxEU. */
	static Field[] scalingFields(Class<?> c)
	{
		return new Field[] { Planes.field(c, "scaling"), Planes.field(c, "minRaw"), Planes.field(c, "maxRaw"),
				Planes.field(c, "minEU"), Planes.field(c, "maxEU") };
	}

	private static final Field[] fields = scalingFields(CgpIntTag.class);

	/** Sets a tag's raw range and its engineering range (in the order its callers pass them) and turns its scaling on. */
	static <T> T enableScaling(T tag, Field[] f, Number rawMin, Number rawMax, Number engMin, Number engMax)
	{
		try
		{
			f[1].set(tag, rawMin);
			f[2].set(tag, rawMax);
			f[3].set(tag, engMin);
			f[4].set(tag, engMax);
			f[0].setBoolean(tag, true);
			return tag;
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Maps v from the raw range onto the engineering range (or back with toRaw); v itself while the tag does not scale. */
	static double map(Object tag, Field[] f, double v, boolean toRaw)
	{
		try
		{
			if (!f[0].getBoolean(tag))
				return v;
			int from = toRaw ? 3 : 1, to = toRaw ? 1 : 3;
			double a0 = f[from].getDouble(tag), span = f[from + 1].getDouble(tag) - a0, b0 = f[to].getDouble(tag);
			return span == 0 ? b0 : b0 + (v - a0) * (f[to + 1].getDouble(tag) - b0) / span;
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static CgpIntTag enableScaling(CgpIntTag self, int rawMin, int rawMax, int engMin, int engMax)
	{
		return enableScaling(self, fields, rawMin, rawMax, engMin, engMax);
	}

	public static int scaleValue(CgpIntTag self, int raw)
	{
		return (int) Math.round(map(self, fields, raw, false));
	}

	public static int unscaleValue(CgpIntTag self, int value)
	{
		return (int) Math.round(map(self, fields, value, true));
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
