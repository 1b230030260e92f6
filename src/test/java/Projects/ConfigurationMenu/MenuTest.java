package Projects.ConfigurationMenu;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import raldera.baseclasses.CgpTagDB;
import standin.Menu;

/** Job 1 and 25: the menu starts and paints, its tabs change the panel, an error reaches the message bar. */
public class MenuTest
{
	@Test
	public void tabsAndMessageBar() throws Exception
	{
		Menu.start(1);
		int frame = Menu.pixel(40, 440);
		assertNotEquals(0, frame, "panel 1 is painted");
		Menu.touch(300, 98);
		Menu.waitPanel(2);
		Menu.touch(460, 98);
		assertEquals(2, Menu.panel(), "diagnostics is refused offline");
		assertEquals("error Not available offline", CgpTagDB._ExternalCmdTag.getStringValue(0));
		assertNotEquals(frame, Menu.pixel(40, 440), "the message bar is shown");
		Menu.touch(140, 98);
		Menu.waitPanel(1);
	}
}
