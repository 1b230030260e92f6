// Stands in for the terminal's tag library for integer tags (natives of raldera.tags.CgpIntTag): the
// linear scaling between raw and engineering values; with no comm system loaded a write to it has
// nowhere to go and is done.
package standin;

import java.lang.reflect.Field;

import raldera.tags.CgpIntTag;

public class CgpIntTagStandin
{
	private static final Field scaling = Planes.field(CgpIntTag.class, "scaling"),
			minRaw = Planes.field(CgpIntTag.class, "minRaw"), maxRaw = Planes.field(CgpIntTag.class, "maxRaw"),
			minEU = Planes.field(CgpIntTag.class, "minEU"), maxEU = Planes.field(CgpIntTag.class, "maxEU");

	public static CgpIntTag enableScaling(CgpIntTag self, int rawMin, int rawMax, int engMin, int engMax)
	{
		try
		{
			minRaw.setInt(self, rawMin);
			maxRaw.setInt(self, rawMax);
			minEU.setInt(self, engMin);
			maxEU.setInt(self, engMax);
			scaling.setBoolean(self, true);
			return self;
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Maps v from the range a0..a1 onto b0..b1, rounded. */
	private static int map(int v, Field a0, Field a1, Field b0, Field b1, CgpIntTag t)
	{
		try
		{
			int from = a0.getInt(t), span = a1.getInt(t) - from;
			return span == 0 ? b0.getInt(t)
					: (int) Math.round(b0.getInt(t) + (double) (v - from) * (b1.getInt(t) - b0.getInt(t)) / span);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static int scaleValue(CgpIntTag self, int raw)
	{
		return map(raw, minRaw, maxRaw, minEU, maxEU, self);
	}

	public static int unscaleValue(CgpIntTag self, int value)
	{
		return map(value, minEU, maxEU, minRaw, maxRaw, self);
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
