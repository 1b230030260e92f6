package Projects.ConfigurationMenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static Projects.ConfigurationMenu.NetworkTest.key;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import raldera.baseclasses.CgpTagDB;
import standin.Menu;
import standin.Terminal;

/** Job 9: equipment properties (3001, 3003) from panel 1's I/O button: edit, page, save; a value out of range refused. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class CommPropertiesTest
{
	@Test
	void a_propertySaved() throws Exception
	{
		Menu.start(1);
		Menu.touch(257, 300);
		Menu.waitPanel(3001);
		Menu.touch(195, 188);
		Menu.waitPanel(3003);
		// Touches the field, then on the keypad at 100, 164 keys 7 and Enter.
		key(220, 188, 100, 164, "7E");
		Menu.touch(400, 450);
		Menu.waitPanel(3001);
		assertEquals("7", Terminal.get("comm.equipment.unit", ""));
	}

	@Test
	void b_outOfRangeRefused() throws Exception
	{
		// Starts on 3001, where a_ ends.
		Menu.touch(195, 188);
		Menu.waitPanel(3003);
		Menu.touch(550, 385); // next page: the routing path, parts 0 to 64
		key(135, 186, 100, 164, "65E");
		Menu.touch(400, 450);
		// The refused save leaves the menu on 3003, and the stored path is unchanged.
		Menu.waitPanel(3003);
		assertEquals("Invalid communication setting", CgpTagDB._LastErrorString.getStringValue(0).trim());
		assertEquals("1.0.0.0.0", Terminal.get("comm.equipment.path", ""));
	}
}
