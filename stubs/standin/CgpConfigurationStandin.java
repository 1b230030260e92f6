// Stands in for the terminal's configuration library (natives of raldera.system.CgpConfiguration):
// its versions, run mode and restart, and the settings that the menu's screens read and write, kept
// in the settings file. The network and self-test natives come from the superclasses.
package standin;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;

import raldera.system.CgpAppVersion;
import raldera.system.CgpConfiguration;

public class CgpConfigurationStandin extends CgpConfigurationNetwork
{
	/** The menu runs with the terminal offline until it goes online. */
	private static volatile boolean offline = true;

	/** Keeps an accepted value; a value that the terminal does not accept is refused with a message. */
	private static boolean save(String key, Object value, boolean accepted)
	{
		if (accepted)
			Terminal.set(key, value);
		else
			CgpSystemStandin.setError("Con_Invalid_Setting", CgpSystemStandin.configureErrorHandling("ConfigurationMenu.txt"));
		return accepted;
	}

	private static boolean oneOf(String value, String... values)
	{
		return Arrays.asList(values).contains(value);
	}

	// --- versions: the runtime's version; the editor's as version:build ---

	public static String getRuntimeVersion(CgpConfiguration self)
	{
		return CgpAppVersion.appVersionString;
	}

	public static String getEditorVersion(CgpConfiguration self)
	{
		String v = CgpAppVersion.appVersionString;
		return v.substring(0, v.lastIndexOf('.')) + ":" + v.substring(v.lastIndexOf('.') + 1);
	}

	// --- run mode: going online ends the menu; going offline or a reboot starts it again ---

	public static boolean isOffline(CgpConfiguration self)
	{
		return offline;
	}

	public static boolean goToOnline(CgpConfiguration self)
	{
		offline = false;
		Terminal.stop();
		return true;
	}

	public static void goToOffline(CgpConfiguration self, int panel)
	{
		Terminal.restart(panel > 0 ? panel : 1);
	}

	public static void rebootOS(CgpConfiguration self)
	{
		Terminal.restart(1);
	}

	public static void displayNotSupport(CgpConfiguration self)
	{
		CgpSystemStandin.setError("Con_NotSupport", CgpSystemStandin.configureErrorHandling("ConfigurationMenu.txt"));
		CgpSystemStandin.outputError("");
	}

	// --- what the terminal has ---

	public static boolean isReverseModeSupport(CgpConfiguration self)
	{
		return true;
	}

	/** A HandyGP has its operation switch in place of COM1's power supply. */
	public static boolean isCOM1PowerSupplySupport(CgpConfiguration self)
	{
		return !CgpSystemStandin.isTargetHandyGP();
	}

	public static boolean BrightnessContrast(CgpConfiguration self)
	{
		return CgpSystemStandin.isBrightnessSupported() || !CgpSystemStandin.isTFTColorType();
	}

	public static boolean isVijeoSupport(CgpConfiguration self)
	{
		return false;
	}

	// --- settings ---

	static String buzzer()
	{
		return Terminal.get("buzzer.mode", "ON_TOUCH_OBJ");
	}

	public static String getBuzzerMode(CgpConfiguration self)
	{
		return buzzer();
	}

	public static boolean setBuzzerMode(CgpConfiguration self, String mode)
	{
		// sounding on a touch anywhere is for PSG terminals only
		return save("buzzer.mode", mode, oneOf(mode, "OFF", "ON_TOUCH_OBJ") || mode.equals("ON_ANYWHERE") && CgpSystemStandin.isPSGTarget());
	}

	public static int getOperationSwitch(CgpConfiguration self)
	{
		return Terminal.getInt("operation.switch", 1);
	}

	public static boolean setOperationSwitch(CgpConfiguration self, int status)
	{
		return save("operation.switch", status, status == 0 || status == 1);
	}

	public static int getTouchForBackLight(CgpConfiguration self)
	{
		return Terminal.getInt("backlight.touch", 0);
	}

	public static boolean setTouchForBackLight(CgpConfiguration self, int status)
	{
		return save("backlight.touch", status, status == 0 || status == 1);
	}

	/** Seconds the backlight stays on without a touch; -1 always on. */
	public static int getBackLight(CgpConfiguration self)
	{
		return Terminal.getInt("backlight.timeout", -1);
	}

	public static boolean setBackLight(CgpConfiguration self, int timeout)
	{
		boolean ok = save("backlight.timeout", timeout,
				Arrays.asList(-1, 15, 30, 60, 120, 300, 600, 900, 1800).contains(timeout));
		if (ok)
			CgpSystemStandin.light = 1;
		return ok;
	}

	public static int getSystemLanguage(CgpConfiguration self)
	{
		return Terminal.getInt("language.system", 0);
	}

	public static boolean setSystemLanguage(CgpConfiguration self, int language)
	{
		return save("language.system", language, language >= 0 && language < CgpLanguageMgrStandin.SYSTEM_LANGUAGES);
	}

	public static int getUserApplicationLanguage(CgpConfiguration self)
	{
		return Terminal.getInt("language.app", CgpLanguageMgrStandin.number(0));
	}

	public static boolean setUserApplicationLanguage(CgpConfiguration self, int language)
	{
		boolean known = false;
		for (int i = 0; i < CgpLanguageMgrStandin.count(); i++)
			known |= CgpLanguageMgrStandin.number(i) == language;
		return save("language.app", language, known);
	}

	public static int getBrightness(CgpConfiguration self)
	{
		return Terminal.getInt("display.brightness", CgpSystemStandin.getNumOfBrightnessScale() - 1);
	}

	public static boolean setBrightness(CgpConfiguration self, int brightness)
	{
		return save("display.brightness", brightness,
				brightness >= 0 && brightness < CgpSystemStandin.getNumOfBrightnessScale());
	}

	/** Contrast 0-7; a colour TFT has only 0. */
	public static int getContrast(CgpConfiguration self)
	{
		return Terminal.getInt("display.contrast", 0);
	}

	public static boolean setContrast(CgpConfiguration self, int contrast)
	{
		return save("display.contrast", contrast, contrast >= 0 && contrast < (CgpSystemStandin.isTFTColorType() ? 1 : 8));
	}

	public static String getReverseMode(CgpConfiguration self)
	{
		return Terminal.get("display.reverse", "NORMAL");
	}

	public static boolean setReverseMode(CgpConfiguration self, String mode)
	{
		return save("display.reverse", mode, oneOf(mode, "NORMAL", "REVERSE"));
	}

	public static String getCOM1PowerSupply(CgpConfiguration self)
	{
		return Terminal.get("com1.power", "OFF");
	}

	public static boolean setCOM1PowerSupply(CgpConfiguration self, String status)
	{
		return save("com1.power", status, oneOf(status, "ON", "OFF"));
	}

	// --- date and time: the clock is kept as an offset to the machine's; the zone in the registry ---

	/** Sets the terminal's clock to a local date and time of its time zone. */
	public static boolean setSystemTime(CgpConfiguration self, int year, int month, int day, int hour, int minutes, int seconds)
	{
		// the clock's epoch is a 32-bit count of seconds: it ends in January 2038
		if (year < 2000 || year > 2037 || month < 1 || month > 12 || day < 1 || hour < 0 || hour > 23 || minutes < 0
				|| minutes > 59 || seconds < 0 || seconds > 59 || day > LocalDateTime.of(year, month, 1, 0, 0).toLocalDate().lengthOfMonth())
			return false;
		CgpSystemStandin.setLocal(LocalDateTime.of(year, month, day, hour, minutes, seconds).toEpochSecond(ZoneOffset.UTC) * 1000);
		return true;
	}

	/** Daylight saving on (1) or off (0): the registry's TimeZone.TimeAdjustment. */
	public static int getDayLightSaving(CgpConfiguration self)
	{
		return CgpSystemStandin.getCheckDaylightSaving();
	}

	public static boolean setDayLightSaving(CgpConfiguration self, int status)
	{
		return save("TimeZone.TimeAdjustment", status, status == 0 || status == 1);
	}
}
