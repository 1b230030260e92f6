package Projects.ConfigurationMenu;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import raldera.system.CgpConfiguration;
import standin.Menu;
import standin.Terminal;

/** Jobs 6-8, 16, 17, 20, 21: OK saves a setting, reopening shows it, Cancel keeps it, so does a restart. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class TerminalSettingsTest
{
	/** Opens a panel by its button (the first point), touches the other points. */
	static void open(int panel, int... xy) throws Exception
	{
		Menu.touch(xy[0], xy[1]);
		Menu.waitPanel(panel);
		// The pairs after the first are touched in order once the panel is open, so xy must have
		// an even length.
		for (int i = 2; i < xy.length; i += 2)
			Menu.touch(xy[i], xy[i + 1]);
	}

	static void close(boolean ok, int tab) throws Exception
	{
		// 396 is the OK button and 536 is Cancel; both return to the given tab panel.
		Menu.touch(ok ? 396 : 536, 446);
		Menu.waitPanel(tab);
	}

	static void is(String value, String key)
	{
		// A missing key reads as the empty string, and the key labels the failing assertion.
		assertEquals(value, Terminal.get(key, ""), key);
	}

	@Test
	void a_buzzer() throws Exception
	{
		Menu.start(1);
		open(801, 257, 190, 229, 158);
		close(true, 1);
		open(801, 257, 190);
		assertEquals(0, Menu.pixel(229, 158)); // Off
		Menu.touch(229, 224);
		close(false, 1);
		is("OFF", "buzzer.mode");
	}

	@Test
	void b_backlight() throws Exception
	{
		open(901, 382, 190, 109, 158, 375, 144, 109, 223); // off after 15 minutes; no touch while off
		close(true, 1);
		open(901, 382, 190, 375, 144);
		assertNotEquals(0xFFFFFF, Menu.pixel(107, 156)); // ticked
		close(false, 1);
		// 900 seconds are the 15 minutes chosen.
		is("900", "backlight.timeout");
		is("1", "backlight.touch");
	}

	@Test
	void c_option() throws Exception
	{
		open(5001, 132, 300, 397, 140);
		close(true, 1);
		open(5001, 132, 300);
		assertEquals(0, Menu.pixel(397, 140)); // On
		Menu.touch(481, 140);
		close(false, 1);
		is("ON", "com1.power");
		Terminal.set("target.type", "HandyGP"); // its operation switch replaces COM1's power
		open(5001, 132, 300, 109, 208);
		close(true, 1);
		// Cleared so that the tests after this one open their panels for the default target.
		Terminal.set("target.type", null);
		is("0", "operation.switch");
	}

	@Test
	void d_brightness() throws Exception
	{
		Menu.touch(300, 98);
		open(3000, 382, 300, 465, 192);
		close(true, 2);
		open(3000, 382, 300);
		assertEquals(0x2222FF, Menu.pixel(405, 205)); // 14 steps
		Menu.touch(465, 192);
		// The change is stored as soon as it is touched, one step down from 14; Cancel then puts
		// 14 back.
		is("13", "display.brightness"); // live
		close(false, 2);
		is("14", "display.brightness");
	}

	@Test
	void e_reverse() throws Exception
	{
		open(5002, 507, 300, 347, 227);
		close(true, 2);
		open(5002, 507, 300);
		assertEquals(0, Menu.pixel(347, 227)); // Reverse
		Menu.touch(172, 227);
		close(false, 2);
		is("REVERSE", "display.reverse");
	}

	@Test
	void f_languages() throws Exception
	{
		open(1001, 507, 190, 500, 154, 500, 320); // Portuguese (7), French keyboard (2)
		close(true, 2);
		open(1001, 507, 190, 500, 120);
		close(false, 2);
		is("7", "language.system");
		is("2", "keyboard.layout");
	}

	@Test
	void h_restart() throws Exception
	{
		open(401, 382, 190, 314, 290);
		// The restart panel is left open, and its choice is already stored without OK.
		is("1", "restart.panel");
		Terminal.load(); // as a new start does
		CgpConfiguration c = CgpConfiguration.configObj;
		assertEquals("OFF900ON14REVERSE7", c.getBuzzerMode() + c.getBackLight() + c.getCOM1PowerSupply() + c.getBrightness()
				+ c.getReverseMode() + c.getSystemLanguage());
	}
}
