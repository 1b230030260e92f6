/*
 * The tests run in method-name order and share the menu's state, each starting where the one
 * before left off: a_ opens 101 from panel 2, b_ stays on 101, and c_ and d_ move between tabs,
 * with ok() returning to panel 2 and saving the date fields.
 */
package Projects.ConfigurationMenu;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import raldera.baseclasses.CgpTagDB;
import raldera.system.CgpSystem;
import standin.Menu;
import standin.Terminal;

/** Jobs 13 to 15: date and time (101), time zone and DST (102), DST rule (103), from panel 2. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class DateTimeTest
{
	/** Keys (digits, E, X) on the keypad of field i of panel 101: 0 year, 1 month, 2 day, 3 hour, 4 minute, 5 second. */
	static void field(int i, String keys) throws Exception
	{
		// Fields sit in two rows of three, 100 pixels apart, each with its own keypad origin;
		// field 4 (minute) is touched at 320, 305 with keys from 280, 250.
		NetworkTest.key(220 + i % 3 * 100, i < 3 ? 195 : 305, 180 + i % 3 * 100, i < 3 ? 190 : 250, keys);
	}

	static void open(int tab, int panel) throws Exception
	{
		Menu.touch(tab, 95);
		Menu.waitPanel(panel);
	}

	static void ok() throws Exception
	{
		Menu.touch(395, 446);
		Menu.waitPanel(2);
	}

	@Test
	void a_fieldOutOfRangeRefused() throws Exception
	{
		Menu.start(2);
		Menu.touch(257, 190);
		Menu.waitPanel(101);
		// The year is read first so that, after 2040 with Enter and Escape, it can be checked as
		// unchanged.
		int year = ConfigTagDB.__Yeara.getIntValue();
		field(0, "2040EX");
		field(1, "2E");
		field(2, "30EX");
		assertEquals(year, ConfigTagDB.__Yeara.getIntValue());
		assertTrue(ConfigTagDB.__Day.getIntValue() <= 29, "no 30 February");
	}

	@Test
	void b_dateAndTimeSet() throws Exception
	{
		field(0, "2030E");
		field(1, "7E");
		field(2, "1E");
		field(3, "10E");
		field(4, "20E");
		field(5, "30E");
		ok();
		assertEquals(2030, CgpTagDB._Year4.getIntValue());
		assertEquals(7, CgpTagDB._Month.getIntValue());
		assertEquals(1, CgpTagDB._Day.getIntValue());
		assertEquals(10, CgpTagDB._Hour.getIntValue());
		Thread.sleep(1500);
		assertTrue(CgpTagDB._Seconds.getIntValue() > 30, "the clock runs on");
		Menu.touch(257, 190);
		Menu.waitPanel(101);
		assertEquals(2030, ConfigTagDB.__Yeara.getIntValue());
		assertEquals(20, ConfigTagDB.__Minute.getIntValue());
	}

	@Test
	void c_zoneAndDstSurviveRestart() throws Exception
	{
		open(300, 102);
		Menu.touch(475, 175); // GMT+01:00
		Menu.touch(132, 248); // DST on
		open(140, 101);
		ok();
		assertEquals(10, CgpTagDB._Hour.getIntValue(), "the shown time stays");
		Menu.touch(620, 430); // acknowledges the message of the new offset
		Terminal.load();
		// The in-memory zone and DST values are cleared after reloading the terminal, so the
		// asserted values must come from the stored settings read when the panels reopen.
		Arrays.fill(Panel101Smart.timeZoneNum, 0);
		Panel102Smart.daylight = false;
		Menu.touch(257, 190);
		Menu.waitPanel(101);
		open(300, 102);
		assertEquals(-60, Panel101Smart.timeZoneNum[0]);
		assertTrue(Panel102Smart.daylight);
	}

	@Test
	void d_dstRuleByDate() throws Exception
	{
		open(460, 103);
		Menu.touch(335, 180); // by date: 1 March to 1 October
		open(140, 101);
		field(1, "3E");
		field(2, "10E");
		ok();
		assertEquals("-1", Terminal.get("TimeZone.BeginNumber", ""));
		assertEquals(-120, CgpSystem.getTimeZoneOffset(), "10 March is in daylight saving time");
		assertEquals(10, CgpTagDB._Hour.getIntValue());
	}
}
