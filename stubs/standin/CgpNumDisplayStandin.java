// Stands in for the terminal's numeric display library (natives of raldera.macroobjects.CgpNumDisplay):
// a value as the display's text, in its format, length, fraction, leading zeros, sign and zero settings.
package standin;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;

import raldera.macroobjects.CgpNumDisplay;

public class CgpNumDisplayStandin
{
	private static final Field zero = Planes.field(CgpNumDisplay.class, "displayZero"),
			sign = Planes.field(CgpNumDisplay.class, "displaySign"),
			leadingZeros = Planes.field(CgpNumDisplay.class, "displayLeadingZeros"),
			length = Planes.field(CgpNumDisplay.class, "displayLength");
	/** The bases of the binary, hex, BCD (its nibbles as digits) and octal formats. */
	private static final int[] BASES = { 2, 16, 16, 8 };

	public static String natFormatStringData(CgpNumDisplay self, float value)
	{
		return self.getDisplayFormat() < CgpNumDisplay.DISPLAY_FMT_DECIMAL ? natFormatStringData(self, (int) value)
				: text(self, new BigDecimal(value));
	}

	public static String natFormatStringData(CgpNumDisplay self, int value)
	{
		int format = self.getDisplayFormat();
		return format < CgpNumDisplay.DISPLAY_FMT_DECIMAL
				? text(self, false, Integer.toUnsignedString(value, BASES[format]).toUpperCase(), 0)
				: text(self, BigDecimal.valueOf(value));
	}

	/** Decimal and float: the value with the display's fractional digits. */
	private static String text(CgpNumDisplay self, BigDecimal value)
	{
		BigDecimal v = value.setScale(self.getFractionalLength(), RoundingMode.HALF_UP);
		return text(self, v.signum() < 0, v.unscaledValue().abs().toString(), v.scale());
	}

	/** Zero is blank unless it is displayed; a minus only with the sign displayed; the whole part zero-padded when asked. */
	private static String text(CgpNumDisplay self, boolean negative, String digits, int fraction)
	{
		try
		{
			if (!zero.getBoolean(self) && digits.replace("0", "").isEmpty())
				return " ";
			return CgpSystemStandin.number(negative && sign.getBoolean(self), digits, fraction, length.getByte(self) - fraction,
					!leadingZeros.getBoolean(self), false, '.', ',');
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
