// Stands in for the terminal's system library (natives of raldera.system.CgpSystem): its identity,
// clock and time zone, folders, registry (the settings file), message files, memory, backlight.
package standin;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import raldera.system.CgpWindow;

public class CgpSystemStandin
{
	/** The message files opened so far; a handle is the index plus one. */
	private static final List<String> files = new ArrayList<String>();
	private static final List<Map<String, String>> tables = new ArrayList<Map<String, String>>();
	private static String errorKey = "", errorText = "";
	/** 1 while the backlight is on, 0 when turned off. */
	static volatile int light = 1;
	private static int aux, lastInput;

	// --- identity: one 640x480 colour TFT touch terminal; the settings may name another type ---

	private static boolean type(String t)
	{
		return Terminal.get("target.type", "NPSP").equals(t);
	}

	private static boolean display(String d)
	{
		return Terminal.get("target.display", "TFT").equals(d);
	}

	public static String getTargetType()
	{
		return Terminal.get("target.type", "NPSP");
	}

	public static boolean isPSPorGPTarget()
	{
		return !type("PCAT") && !type("IPC");
	}

	public static boolean isNPSPTarget()
	{
		return type("NPSP");
	}

	public static boolean isPCATTarget()
	{
		return type("PCAT");
	}

	public static boolean isIPCTarget()
	{
		return type("IPC");
	}

	public static boolean isPSGTarget()
	{
		return type("PSG");
	}

	public static boolean isSimpleTouchTarget()
	{
		return type("SimpleTouch");
	}

	public static boolean isTargetHandyGP()
	{
		return type("HandyGP");
	}

	public static boolean isTFTColorType()
	{
		return display("TFT");
	}

	public static boolean isTargetMonochrome()
	{
		return display("MONO");
	}

	public static boolean isTargetGrayScale()
	{
		return display("GRAY");
	}

	public static boolean isBrightnessSupported()
	{
		return true;
	}

	public static int getNumOfBrightnessScale()
	{
		return 16;
	}

	/** The touch panel is analog: no touch grid. */
	public static int getTouchScreenSize()
	{
		return 1;
	}

	public static boolean isMultiMediaSupport()
	{
		return true;
	}

	public static boolean isSimulation()
	{
		return false;
	}

	public static boolean isRemoteRuntime()
	{
		return false;
	}

	public static int getWidth()
	{
		return Terminal.width();
	}

	public static int getHeight()
	{
		return Terminal.height();
	}

	// --- clock: the terminal's clock (UTC) and its time zone from the registry's TimeZone keys ---

	public static int getTick()
	{
		return Terminal.tick();
	}

	public static int getEpochTime()
	{
		return (int) (Terminal.now() / 1000);
	}

	/** The terminal's start, in seconds of its clock. */
	private static final int bootTime = (int) ((Terminal.now() - Terminal.tick()) / 1000);

	public static int getBootTime()
	{
		return bootTime;
	}

	/** An integer key of the registry, its factory value or else def where none is saved or it is no number. */
	static int reg(String section, String key, int def)
	{
		String d = DEFAULTS.get(section + "." + key);
		return Terminal.getInt(section + "." + key, d != null ? Integer.parseInt(d) : def);
	}

	/** The local time of the terminal's clock in milliseconds. */
	static long localMillis()
	{
		synchronized (Terminal.class) // the clock and the zone as one: see osCGsetUNICHAR
		{
			long now = Terminal.now();
			return now - offset(now) * 60000L;
		}
	}

	/** Sets the terminal's clock to a local time (milliseconds) of its time zone. */
	static void setLocal(long local)
	{
		Terminal.set("clock.offset", local + offset(local + getTimeZoneInfo() * 60000L) * 60000L - System.currentTimeMillis());
	}

	/** Minutes to add to the local time to get UTC (west of Greenwich positive), daylight saving included. */
	static int offset(long utcMillis)
	{
		int bias = reg("TimeZone", "GMTTimeZone", 0);
		if (reg("TimeZone", "TimeAdjustment", 0) == 0)
			return bias;
		LocalDateTime t = LocalDateTime.ofEpochSecond(Math.floorDiv(utcMillis, 1000) - bias * 60L, 0, ZoneOffset.UTC);
		LocalDateTime b = dstChange(t.getYear(), "Begin"), e = dstChange(t.getYear(), "End");
		if (b == null || e == null)
			return bias;
		// the start is given in standard time, the end in daylight time
		int dst = reg("TimeZone", "DaylightBias", 0);
		LocalDateTime d = t.minusMinutes(dst);
		boolean on = b.isBefore(e) ? !t.isBefore(b) && d.isBefore(e) : !t.isBefore(b) || d.isBefore(e);
		return on ? bias + dst : bias;
	}

	/** The start or end of daylight saving in a year: by date (number -1) or as the n-th (5: last) weekday of the month. */
	private static LocalDateTime dstChange(int year, String which)
	{
		int month = reg("TimeZone", which + "Month", 0), number = reg("TimeZone", which + "Number", 0);
		if (month < 1 || month > 12)
			return null;
		LocalDate d = LocalDate.of(year, month, 1);
		if (number < 0)
			d = d.withDayOfMonth(Math.max(1, Math.min(d.lengthOfMonth(), reg("TimeZone", which + "Day", 1))));
		else
		{
			int week = reg("TimeZone", which + "Week", 0);
			d = d.with(TemporalAdjusters.dayOfWeekInMonth(number >= 5 ? -1 : Math.max(1, number),
					DayOfWeek.of(week <= 0 || week > 6 ? 7 : week)));
		}
		return d.atStartOfDay().plusHours(reg("TimeZone", which + "Hour", 0)).plusMinutes(reg("TimeZone", which + "Minute", 0));
	}

	/** The terminal's local date and time. */
	static LocalDateTime local()
	{
		return LocalDateTime.ofEpochSecond(Math.floorDiv(localMillis(), 1000), 0, ZoneOffset.UTC);
	}

	public static int getTimeZoneOffset()
	{
		synchronized (Terminal.class)
		{
			return offset(Terminal.now());
		}
	}

	public static int getTimeZoneInfo()
	{
		return reg("TimeZone", "GMTTimeZone", 0);
	}

	public static int getCheckDaylightSaving()
	{
		return reg("TimeZone", "TimeAdjustment", 0);
	}

	public static int getSecond()
	{
		return local().getSecond();
	}

	public static int getMinute()
	{
		return local().getMinute();
	}

	public static int getHour()
	{
		return local().getHour();
	}

	public static int getDay()
	{
		return local().getDayOfMonth();
	}

	/** 1 is Sunday, 7 Saturday. */
	public static int getDayOfWeek()
	{
		return local().getDayOfWeek().getValue() % 7 + 1;
	}

	/** 0 is January. */
	public static int getMonth()
	{
		return local().getMonthValue() - 1;
	}

	/** Years since 1900. */
	public static int getYear()
	{
		return local().getYear() - 1900;
	}

	// --- folders: the state folder is the terminal's file system, the shipped data its menu folder ---

	public static String getProjectPath()
	{
		return Terminal.state.getAbsolutePath() + "/";
	}

	public static String getConfigMenuPath()
	{
		return Terminal.data.getAbsolutePath() + "/";
	}

	public static String getProjectDataFilePath(String subDir, boolean mkDir)
	{
		return getProjectDataFilePath(subDir);
	}

	public static String getProjectDataFilePath(String subDir)
	{
		File dir = new File(Terminal.state, "DataFiles/" + subDir);
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	public static String getDestinationDataFilePath(String subDir, int option)
	{
		File dir = new File(Terminal.state, "Storage" + option + "/" + subDir);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	// --- the registry: section.key in the settings file ---

	/** The registry's factory values: daylight saving off; when on, 60 minutes from the last Sunday of March 1:00 to the last of October 2:00. */
	private static final Map<String, String> DEFAULTS = new HashMap<String, String>();
	static
	{
		for (String s : ("Regional.DecimalSymbol=. TimeZone.GMTTimeZone=0 TimeZone.TimeAdjustment=0 TimeZone.DaylightBias=-60"
				+ " TimeZone.BeginNumber=5 TimeZone.BeginWeek=0 TimeZone.BeginMonth=3 TimeZone.BeginDay=1 TimeZone.BeginHour=1"
				+ " TimeZone.BeginMinute=0 TimeZone.EndNumber=5 TimeZone.EndWeek=0 TimeZone.EndMonth=10 TimeZone.EndDay=1"
				+ " TimeZone.EndHour=2 TimeZone.EndMinute=0").split(" "))
			DEFAULTS.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
	}

	public static String osCGgetUNICHAR(String section, String key, boolean systemKey)
	{
		return Terminal.get(section + "." + key, DEFAULTS.get(section + "." + key));
	}

	/**
	 * Keeps a key; the terminal's clock keeps its local time when a time-zone key changes. The key
	 * and the clock change together, so no reader of the clock sees the new zone with the old
	 * clock.
	 */
	public static void osCGsetUNICHAR(String section, String key, String value)
	{
		synchronized (Terminal.class)
		{
			long local = localMillis(), t = System.currentTimeMillis();
			Terminal.set(section + "." + key, value);
			if (section.equals("TimeZone"))
				setLocal(local + System.currentTimeMillis() - t);
		}
	}

	public static int getKbdLayout(String fileName)
	{
		return Terminal.getInt("keyboard.layout", 0);
	}

	public static void setKbdLayout(int x)
	{
		if (x >= 0 && x <= 6)
			Terminal.set("keyboard.layout", x);
	}

	// --- messages: message files of `key:message` lines; outputError reports into the event log ---

	public static synchronized byte configureErrorHandling(String file)
	{
		int i = files.indexOf(file);
		if (i < 0)
		{
			Map<String, String> table = new HashMap<String, String>();
			try
			{
				for (String line : Files.readAllLines(Terminal.file(file).toPath(), StandardCharsets.UTF_8))
					if (line.indexOf(':') > 0)
						table.put(line.substring(0, line.indexOf(':')), line.substring(line.indexOf(':') + 1));
			}
			catch (IOException e)
			{
				// no such message file: its messages show their keys
			}
			files.add(file);
			tables.add(table);
			i = files.size() - 1;
		}
		return (byte) (i + 1);
	}

	/** The message of a key in a message file, or the key itself where the file has none. */
	static synchronized String message(String key, int handle)
	{
		String text = handle > 0 && handle <= tables.size() ? tables.get(handle - 1).get(key) : null;
		return text != null ? text : key;
	}

	public static synchronized void setError(String key, byte handle)
	{
		errorKey = key;
		errorText = message(key, handle);
	}

	public static void outputError(String suffix)
	{
		String key, text;
		synchronized (CgpSystemStandin.class)
		{
			key = errorKey;
			text = (errorText + " " + suffix).trim();
		}
		CgpEventSystemStandin.report(0, key, text);
	}

	public static synchronized String getLastError()
	{
		return errorKey;
	}

	public static synchronized String getErrorMessage()
	{
		return errorText;
	}

	public static String getErrorMessage(String key, byte handle)
	{
		return message(key, handle);
	}

	public static String getLastEventMessage()
	{
		return CgpEventSystemStandin.last(true);
	}

	public static String getLastEventCode()
	{
		return CgpEventSystemStandin.last(false);
	}

	public static void nativeFatalError(String str)
	{
		System.err.println("fatal error: " + str);
	}

	public static boolean initErrorConsole(CgpWindow w, String hist)
	{
		return true;
	}

	// --- memory: DRAM is this Java VM's heap, the main flash the state folder's disk; no CF card ---

	private static final String[] MEDIA = { "DRAM", "CF Card", "Main Flash" };

	/** Bytes of a medium: total, used, then its items (the main flash: the terminal's own files); null if absent. */
	private static long[] memory(int media)
	{
		if (media == 0)
		{
			Runtime r = Runtime.getRuntime();
			return new long[] { r.maxMemory(), r.totalMemory() - r.freeMemory() };
		}
		if (media != 2)
			return null;
		File s = Terminal.state;
		long own = 0;
		try (Stream<Path> all = Files.walk(s.toPath()))
		{
			own = all.map(Path::toFile).filter(File::isFile).mapToLong(File::length).sum();
		}
		catch (IOException | java.io.UncheckedIOException e)
		{
		}
		return new long[] { s.getTotalSpace(), s.getTotalSpace() - s.getUsableSpace(), own };
	}

	private static int kb(long bytes)
	{
		return (int) Math.min(Integer.MAX_VALUE, bytes / 1024);
	}

	public static int getMemMedia()
	{
		return MEDIA.length;
	}

	public static String getMediaName(int media)
	{
		return media >= 0 && media < MEDIA.length ? MEDIA[media] : "";
	}

	public static int getMemItem(int media)
	{
		long[] m = memory(media);
		return m == null ? 0 : m.length;
	}

	public static int getTotalMemory(int media)
	{
		return getItemMemory(media, 0);
	}

	public static int getUsedMemory(int media)
	{
		return getItemMemory(media, 1);
	}

	public static int getItemMemory(int media, int item)
	{
		long[] m = memory(media);
		return m == null ? -1 : item >= 0 && item < m.length ? kb(m[item]) : 0;
	}

	public static String getItemName(int media, int item)
	{
		return item >= 0 && item < 3 ? new String[] { "Total", "Used", "Files" }[item] : "";
	}

	// --- backlight, buzzer, power ---

	public static int backLightState()
	{
		return light;
	}

	public static boolean turnBacklightOff()
	{
		light = 0;
		return true;
	}

	public static void nativeBackLightOn()
	{
		light = 1;
	}

	public static void nativeStartBackLight()
	{
	}

	public static void beep(boolean onOff)
	{
		if (!"OFF".equals(CgpConfigurationStandin.buzzer()) && !GraphicsEnvironment.isHeadless())
			Toolkit.getDefaultToolkit().beep();
	}

	/** Sets or clears an auxiliary output bit (1 buzzer, 2 alarm, 3 error); returns the outputs. */
	public static synchronized int AuxBitSet(int code, boolean set)
	{
		aux = set ? aux | 1 << code : aux & ~(1 << code);
		return aux;
	}

	/** Notes a user input; returns its time in seconds (epoch != 0) or in ticks. */
	public static int osTMuserInputTimestamp(int epoch)
	{
		lastInput = Terminal.tick();
		return epoch != 0 ? getEpochTime() : lastInput;
	}

	public static void exitSystem()
	{
		Terminal.stop();
	}

	public static void adjustConfigFile(byte displayFile)
	{
	}

	public static void setAppFocus()
	{
	}

	public static void setUHIDFunctionKeyLED(int locks, byte state)
	{
	}

	public static void setUmassInstallable(int which)
	{
	}

	public static String getCmdLineUser()
	{
		return "";
	}

	public static String getCmdLinePass()
	{
		return "";
	}

	// --- numbers: the text of a number for the forms and the numeric displays ---

	/**
	 * A number from the digits of its magnitude, the last `decimals` of them after the point: the whole part
	 * padded with zeros to `whole` digits unless zeros are suppressed, and grouped by threes when asked.
	 */
	static String number(boolean negative, String digits, int decimals, int whole, boolean suppress, boolean group,
			char point, char separator)
	{
		decimals = Math.max(decimals, 0);
		String d = "0".repeat(Math.max(0, decimals + 1 - digits.length())) + digits;
		StringBuilder w = new StringBuilder(d.substring(0, d.length() - decimals));
		while (!suppress && w.length() < whole)
			w.insert(0, '0');
		for (int i = w.length() - 3; group && i > 0; i -= 3)
			w.insert(i, separator);
		return (negative ? "-" : "") + w + (decimals > 0 ? point + d.substring(d.length() - decimals) : "");
	}

	/** (value, whole digits, decimal digits, auto: only the decimals the value needs, grouping, zero suppression, symbols). */
	public static String natFormatFloatToString(float value, int size, int precision, boolean auto, boolean group,
			boolean suppress, char point, char separator)
	{
		BigDecimal v = auto ? new BigDecimal(Float.toString(value)).stripTrailingZeros()
				: new BigDecimal(value).setScale(precision, RoundingMode.HALF_UP);
		v = v.setScale(Math.max(v.scale(), 0));
		return number(v.signum() < 0, v.unscaledValue().abs().toString(), v.scale(), size, suppress, group, point, separator);
	}

	/**
	 * (value, base, digits, decimal digits, -, grouping, zero suppression, symbols), in the order that CgpForm, the
	 * one caller, passes them; the decimal digits are the last of the value's digits.
	 */
	public static String natFormatIntToString(int value, int base, int size, int decimals, boolean type, boolean group,
			boolean suppress, char point, char separator)
	{
		return number(value < 0, Long.toString(Math.abs((long) value), base).toUpperCase(), decimals, size - decimals,
				suppress, group, point, separator);
	}
}
