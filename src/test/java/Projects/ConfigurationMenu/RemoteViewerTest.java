package Projects.ConfigurationMenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static Projects.ConfigurationMenu.NetworkTest.key;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import raldera.system.CgpConfiguration;
import standin.Menu;
import standin.Terminal;

/** Job 5: the remote-viewer access list (302, 304): mode, add an address and a range, a duplicate refused, delete, save. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class RemoteViewerTest
{
	@Test
	void listEdited() throws Exception
	{
		// Opens panel 302 only when no other test has started the menu in this JVM. Otherwise
		// start only waits for 302 and fails if another panel is shown.
		Menu.start(302);
		Menu.touch(103, 171); // allow only the listed addresses
		Menu.touch(512, 265); // add
		Menu.waitPanel(304);
		key(270, 173, 220, 166, "10E");
		key(522, 173, 480, 166, "5E");
		Menu.touch(396, 447);
		Menu.waitPanel(302);
		Menu.touch(512, 265);
		Menu.waitPanel(304);
		Menu.touch(107, 226); // a range
		key(270, 273, 220, 245, "10E");
		key(522, 273, 480, 245, "20E");
		key(270, 318, 220, 188, "10E");
		key(522, 318, 480, 188, "30E");
		Menu.touch(396, 447);
		Menu.waitPanel(302);
		Menu.touch(512, 265);
		Menu.waitPanel(304);
		Menu.touch(396, 447); // the same range again: refused
		Menu.waitPanel(304);
		// Two entries, the address and the range: the repeated range added none.
		assertEquals(2, CgpConfiguration.configObj.getProeViewSettingNum());
		Menu.touch(617, 429); // the message acknowledged
		Menu.touch(536, 447);
		Menu.waitPanel(302);
		Menu.touch(200, 266); // the first entry
		Menu.touch(512, 335); // delete
		Menu.touch(396, 447);
		Menu.waitPanel(1);
		// Deleting the first entry left only the range.
		assertEquals("10.0.0.20-10.0.0.30", Terminal.get("viewer.list", ""));
		assertEquals("1", Terminal.get("viewer.mode", ""));
	}

	@Test
	void upAfterDeleteShowsFirstEntry() throws Exception
	{
		// Runs after listEdited by method name and starts from the panel 1 it closed to.
		Menu.start(1);
		Menu.touch(382, 300); // remote viewer (302)
		Menu.waitPanel(302);
		Menu.touch(103, 171); // allow only the listed addresses
		// Adds entries until seven are listed, counting whatever listEdited left; i only numbers
		// the addresses, so the first pass adds 10.0.0.1.
		for (int i = 1; CgpConfiguration.configObj.getProeViewSettingNum() < 7; i++)
		{
			Menu.touch(512, 265);
			Menu.waitPanel(304);
			Menu.touch(107, 126); // one address: 10.0.0.i
			key(270, 173, 220, 166, "10E");
			key(522, 173, 480, 166, i + "E");
			Menu.touch(396, 447);
			Menu.waitPanel(302);
		}
		String first = CgpConfiguration.configObj.getProeViewIPaddrlist(0);
		Menu.touch(403, 371); // down: the list scrolls by one
		Menu.touch(512, 335); // delete: six remain
		Menu.touch(403, 271); // up: the first entry shown again
		Menu.touch(200, 266);
		Menu.touch(512, 335);
		assertNotEquals(first, CgpConfiguration.configObj.getProeViewIPaddrlist(0), "the first entry was selected and deleted");
		Menu.touch(536, 447);
		Menu.waitPanel(1);
	}
}
