package Projects.ConfigurationMenu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.Menu;
import standin.Terminal;

/** Jobs 24 and 12: every self test of panel 2000 from panel 1 to its result and back; touch calibration from panel 2. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class SelfTestTest
{
	/**
	 * Unlike Menu.touch, this waits for the given panel after the touch and fails if another one
	 * is shown.
	 */
	static void tap(int x, int y, int panel) throws Exception
	{
		Terminal.press(x, y);
		Terminal.release(x, y);
		Menu.waitPanel(panel);
	}

	/**
	 * getDeclaredField finds only fields declared in the object's own class, not inherited ones.
	 */
	static Object shown(Object smart, String name) throws Exception
	{
		Field f = smart.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(smart);
	}

	@Test
	void a_selfTests() throws Exception
	{
		Menu.start(1);
		tap(507, 190, 2000);
		tap(195, 130, 2010); // character patterns: Japanese, shown until a touch
		tap(195, 130, 2010);
		tap(300, 300, 2031);
		tap(536, 446, 2010);
		tap(415, 130, 2016); // ROM check
		tap(322, 274, 2016);
		assertEquals("Test OK", shown(Panel2016.Smart_Object1, "checkMessage"));
		tap(536, 446, 2010);
		tap(536, 446, 2000);
		tap(195, 188, 2020); // display test, eight screens
		for (int p = 2021; p <= 2027; p++)
			tap(300, 300, p);
		tap(300, 300, 2000);
		tap(195, 246, 2030); // touch test: every field of 4 x 3 touched
		for (int i = 0; i < 12; i++)
			tap(80 + i % 4 * 160, 80 + i / 4 * 160, i < 11 ? 2030 : 2017);
		tap(536, 446, 2000);
		Terminal.set("com1.loopback", true);
		tap(195, 304, 2060); // COM1 in both modes with its loop-back plug, COM2
		tap(335, 207, 2060);
		assertEquals(false, shown(Panel2060.Smart_Object1, "modeRS232C"));
		tap(320, 280, 2060);
		assertEquals("Test OK", shown(Panel2060.Smart_Object1, "messageStr"));
		tap(536, 446, 2000);
		tap(195, 362, 2070);
		tap(320, 280, 2070);
		tap(536, 446, 2000);
		tap(415, 130, 2041); // video memory
		tap(536, 446, 2000);
		tap(536, 446, 1);
	}

	@Test
	void b_calibration() throws Exception
	{
		// There is no Menu.start here: this runs after a_selfTests by method name and needs the
		// menu it started.
		tap(300, 98, 2);
		tap(132, 190, 2); // two touches on one point are asked again
		for (int i = 0; i < 3; i++)
			tap(80, 60, 2);
		tap(560, 420, 2);
		assertEquals(Menu.pixel(300, 300), Menu.pixel(80, 60), "panel 2 drawn again");
	}
}
