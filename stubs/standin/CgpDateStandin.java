// Stands in for the terminal's date formatting (raldera.util.misc.CgpDate#format): the date formats
// 1-12, the time formats 20-25 and the HTTP date 40, and a date pattern of the runtime's callers.
package standin;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import raldera.util.misc.CgpDate;

public class CgpDateStandin
{
	private static final String[] DATES = { "yyyy/MM/dd", "yyyy/dd/MM", "MM/dd/yyyy", "dd/MM/yyyy", "yy/MM/dd",
			"yy/dd/MM", "MM/dd/yy", "dd/MM/yy", "yyyyMMdd", "MM/dd", "yyMMdd", "dd/MM" };
	private static final String[] TIMES = { "HH:mm:ss", "HH:mm", "hh:mm:ss", "hh:mm:ss a", "hh:mm", "hh:mm a" };

	public static String format(CgpDate self, int format)
	{
		if (format == 40)
			return DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
					.format(Instant.ofEpochSecond(self.getTime()).atOffset(ZoneOffset.UTC));
		return format(self, format >= 1 && format <= 12 ? DATES[format - 1]
				: format >= 20 && format <= 25 ? TIMES[format - 20] : "", 0);
	}

	/**
	 * The date in a pattern of yy, yyyy, MM, dd, EEE, HH, hh, mm, ss, a and 'quoted text' (as the alarm
	 * titles and file names are written); an unquoted n stands for the number given (the alarm output's).
	 */
	public static String format(CgpDate self, String pattern, int number)
	{
		StringBuilder p = new StringBuilder();
		boolean quoted = false;
		for (char c : pattern.toCharArray())
		{
			quoted ^= c == '\'';
			p.append(c == 'n' && !quoted ? String.valueOf(number) : String.valueOf(c)); // digits are no pattern letters
		}
		return DateTimeFormatter.ofPattern(p.toString(), Locale.US).format(LocalDateTime.of(self.getYear(),
				self.getMonth() + 1, self.getDay(), self.getHour(), self.getMinutes(), self.getSeconds()));
	}
}
