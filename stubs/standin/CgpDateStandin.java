// Stands in for the terminal's date formatting (raldera.util.misc.CgpDate#format(int)): the date
// formats 1-12, the time formats 20-25 and the HTTP date 40.
package standin;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import raldera.util.misc.CgpDate;

public class CgpDateStandin
{
	private static final String[] DATES = { "Y/M/D", "Y/D/M", "M/D/Y", "D/M/Y", "y/M/D", "y/D/M", "M/D/y", "D/M/y", "YMD",
			"M/D", "yMD", "D/M" };
	private static final String[] TIMES = { "H:m:s", "H:m", "h:m:s", "h:m:s a", "h:m", "h:m a" };

	public static String format(CgpDate self, int format)
	{
		if (format == 40)
			return DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
					.format(Instant.ofEpochSecond(self.getTime()).atOffset(ZoneOffset.UTC));
		String pattern = format >= 1 && format <= 12 ? DATES[format - 1] : format >= 20 && format <= 25 ? TIMES[format - 20] : "";
		int h = self.getHour();
		StringBuilder s = new StringBuilder();
		for (char c : pattern.toCharArray())
			switch (c)
			{
				case 'Y': s.append(String.format("%04d", self.getYear())); break;
				case 'y': s.append(String.format("%02d", self.getYear() % 100)); break;
				case 'M': s.append(String.format("%02d", self.getMonth() + 1)); break;
				case 'D': s.append(String.format("%02d", self.getDay())); break;
				case 'H': s.append(String.format("%02d", h)); break;
				case 'h': s.append(String.format("%02d", (h + 11) % 12 + 1)); break;
				case 'm': s.append(String.format("%02d", self.getMinutes())); break;
				case 's': s.append(String.format("%02d", self.getSeconds())); break;
				case 'a': s.append(h < 12 ? "AM" : "PM"); break;
				default: s.append(c);
			}
		return s.toString();
	}
}
