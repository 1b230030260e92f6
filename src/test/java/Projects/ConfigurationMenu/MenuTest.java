package Projects.ConfigurationMenu;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import raldera.baseclasses.CgpTagDB;
import standin.Menu;

/** Jobs 1 and 25: the menu starts and paints, its tabs change the panel, an error reaches the message bar, which moves and is acknowledged. */
public class MenuTest
{
	@Test
	public void tabsAndMessageBar() throws Exception
	{
		Menu.start(1);
		// The colour of panel 1 at this point before any message; the checks below compare with
		// it.
		int frame = Menu.pixel(40, 440);
		assertNotEquals(0, frame, "panel 1 is painted");
		Menu.touch(300, 98);
		Menu.waitPanel(2);
		Menu.touch(460, 98);
		// The panel stays 2 because the diagnostics tab is refused.
		assertEquals(2, Menu.panel(), "diagnostics is refused offline");
		assertEquals("error Not available offline", CgpTagDB._ExternalCmdTag.getStringValue(0));
		assertNotEquals(frame, Menu.pixel(40, 440), "the message bar is shown");
		Menu.touch(560, 430);
		// Once the bar has moved, the spot shows the panel again.
		assertEquals(frame, Menu.pixel(40, 440), "the bar is moved to the top");
		assertNotEquals(frame, Menu.pixel(300, 30));
		Menu.touch(620, 15);
		assertEquals(frame, Menu.pixel(300, 30), "the message is acknowledged");
		Menu.touch(140, 98);
		Menu.waitPanel(1);
	}

	/** Jobs 18 and 19: the version boxes hold text; the memory bars show free memory and used flash. */
	@Test
	public void versionAndMemory() throws Exception
	{
		Menu.start(1);
		Menu.touch(300, 98);
		Menu.waitPanel(2);
		Menu.touch(132, 300);
		Menu.waitPanel(701);
		// Counts the pixels on one line that differ from the box colour; more than 5 means text
		// was drawn.
		int box = Menu.pixel(425, 140), text = 0;
		for (int x = 425; x < 550; x++)
			text += Menu.pixel(x, 147) != box ? 1 : 0;
		assertTrue(text > 5, "the runtime version is shown");
		Menu.touch(535, 446);
		Menu.waitPanel(2);
		Menu.touch(257, 300);
		Menu.waitPanel(4001);
		// The bars are checked by their exact colours.
		assertEquals(0xFF00FF, Menu.pixel(125, 145), "free memory");
		assertEquals(0xFF0000, Menu.pixel(465, 355), "used flash");
		Menu.touch(535, 446);
		Menu.waitPanel(2);
		Menu.touch(140, 98);
		Menu.waitPanel(1);
	}
}
