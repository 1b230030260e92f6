package Projects.ConfigurationMenu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import raldera.baseclasses.CgpTag;
import standin.Menu;
import standin.Terminal;

/** Jobs 2 to 4: network address (301), DHCP (306), DNS (305), from the menu's network button. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class NetworkTest
{
	/** Touches a field, then on the keypad whose keys start at x, y: digits, E(nter) or X (escape). */
	static void key(int fx, int fy, int x, int y, String keys) throws Exception
	{
		Menu.touch(fx, fy);
		for (char c : keys.toCharArray())
		{
			// Digits 7 to 9, 4 to 6 and 1 to 3 in three rows of 40 pixel keys, the first row 60
			// below y. Example: 5 has index 4, so x + 60, y + 100.
			int i = "789456123".indexOf(c);
			if (i >= 0)
				Menu.touch(x + 20 + i % 3 * 40, y + 60 + i / 3 * 40);
			else
				Menu.touch(x + (c == 'E' ? 140 : 20), y + (c == 'X' ? 20 : 180));
		}
	}

	/** From panel 1 to 301, then to the tab at x (140: 301, 300: DHCP 306, 460: MAC/DNS 305). */
	static void open(int tab, int panel) throws Exception
	{
		// Each open restarts the menu on panel 1.
		Menu.start(1);
		Menu.touch(132, 190);
		Menu.waitPanel(301);
		Menu.touch(tab, 96);
		Menu.waitPanel(panel);
	}

	@Test
	void a_octetOutOfRangeRefused() throws Exception
	{
		open(300, 306);
		Menu.touch(118, 168); // DHCP off
		Menu.touch(140, 96);
		// 224 is refused, so the first octet stays 192.
		key(190, 167, 140, 160, "224EX");
		assertEquals(192, ((CgpTag) ConfigTagDB.__IPAddrField1).getIntValue());
	}

	@Test
	void b_staticAddressSaved() throws Exception
	{
		// Continues on 301, where a_ ends; sets the fourth octet to 5.
		key(442, 167, 400, 160, "5E");
		Menu.touch(396, 447);
		Menu.waitPanel(1);
		assertEquals("192.168.0.5", Terminal.get("net.0.ip", ""));
		assertEquals("false", Terminal.get("net.0.dhcp", ""));
	}

	@Test
	void c_dhcpOnAppliedByOk() throws Exception
	{
		open(300, 306);
		Menu.touch(118, 168);
		Menu.touch(140, 96);
		Menu.touch(396, 447);
		// Confirms the dialog that OK opens.
		Menu.touch(284, 270); // confirm
		Menu.waitPanel(1);
		assertEquals("true", Terminal.get("net.0.dhcp", ""));
	}

	@Test
	void d_dnsSaved() throws Exception
	{
		open(460, 305);
		key(160, 340, 96, 185, "8E");
		key(490, 340, 434, 185, "4E");
		Menu.touch(140, 96);
		Menu.waitPanel(301);
		Menu.touch(396, 447);
		Menu.touch(284, 270);
		Menu.waitPanel(1);
		assertEquals("8.0.0.4", Terminal.get("net.0.dns", ""));
	}

	@Test
	void e_twoAdaptersSavedAfterDhcpTab() throws Exception
	{
		// The setting holds for later tests until it is cleared at the end.
		Terminal.set("net.adapters", 2); // adapter 2 left as it is: DHCP on
		open(300, 306);
		Menu.touch(118, 168); // DHCP off for adapter 1
		Menu.touch(140, 96);
		Menu.waitPanel(301);
		Menu.touch(396, 447);
		Menu.waitPanel(1);
		// an edit to adapter 1 survives a switch to adapter 2 and back, and is saved
		open(140, 301);
		key(442, 167, 400, 160, "7E");
		Menu.touch(268, 55);
		Menu.touch(200, 130); // Network 2
		assertEquals(1, ((CgpTag) ConfigTagDB.__IPAddrField4).getIntValue());
		Menu.touch(268, 55);
		Menu.touch(200, 90); // Network 1
		assertEquals(7, ((CgpTag) ConfigTagDB.__IPAddrField4).getIntValue());
		Menu.touch(396, 447);
		Menu.waitPanel(1);
		assertEquals("192.168.0.7", Terminal.get("net.0.ip", ""));
		// Clears the setting, so later tests see one adapter again.
		Terminal.set("net.adapters", null);
	}
}
