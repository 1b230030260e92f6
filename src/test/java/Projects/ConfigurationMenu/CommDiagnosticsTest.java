package Projects.ConfigurationMenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import raldera.baseclasses.CgpTagDB;
import standin.Menu;

/** Jobs 22 and 23 from panel 3: comm statistics (601) with scan and rollover; the device address test (602). */
@TestMethodOrder(MethodOrderer.MethodName.class)
class CommDiagnosticsTest
{
	/** The counters that 601 shows: current or previous. */
	static int[] shown(String name) throws Exception
	{
		Field f = Panel601Smart.class.getDeclaredField(name);
		f.setAccessible(true);
		// Reads the private counters of panel 601's smart object by reflection.
		return (int[]) f.get(Panel601.Smart_Object1);
	}

	@Test
	void a_statisticsRolledOver() throws Exception
	{
		Menu.start(3);
		Thread.sleep(2000); // the comm system starts scanning after the first panel
		Menu.touch(257, 190);
		Menu.waitPanel(601);
		// Gives the scan time to send requests before they are counted.
		Thread.sleep(1500);
		assertTrue(shown("statNum")[0] > 0); // requests sent
		Menu.touch(535, 300); // go off scan
		Menu.touch(535, 360); // rollover
		Thread.sleep(1000);
		// After rollover, every current counter is back at zero.
		assertEquals(0, Arrays.stream(shown("statNum")).sum());
		assertEquals(1, shown("prevNum")[10]); // went off scan
		Menu.touch(535, 450);
		Menu.waitPanel(3);
	}

	@Test
	void b_addressTestReports() throws Exception
	{
		// Starts on panel 3, where a_ leaves the menu; the method name order runs a_ first.
		Menu.touch(132, 190);
		Menu.touch(277, 269); // yes to the warning
		Menu.waitPanel(602);
		Menu.touch(490, 140);
		Thread.sleep(1500);
		assertEquals("No reply from PLC1, Unit ID 1, IP address 192.168.0.10, Routing path 1.0.0.0.0",
				CgpTagDB._LastErrorString.getStringValue(0).trim());
	}
}
