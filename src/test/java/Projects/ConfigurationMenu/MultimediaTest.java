package Projects.ConfigurationMenu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import raldera.system.CgpVideo;
import standin.Menu;
import standin.Terminal;

/** Jobs 10 and 11: video input (3011) and audio (3012) settings, from the menu's multimedia button. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class MultimediaTest
{
	static void tap(int... xy) throws Exception
	{
		for (int i = 0; i < xy.length; i += 2)
			Menu.touch(xy[i], xy[i + 1]);
	}

	static int read(int cmd, int code)
	{
		// Reads one control value of video object 0.
		return CgpVideo.getObj(0).videoCtrl(cmd, code, 0);
	}

	@Test
	void a_videoKeptByOk() throws Exception
	{
		Menu.start(1);
		tap(507, 300);
		Menu.waitPanel(3010);
		tap(185, 130);
		Menu.waitPanel(3011);
		assertEquals(0xBFBF00, Menu.pixel(465, 180)); // the preview's second colour bar
		tap(320, 172); // brightness a step up
		// Opens the contrast keypad and keys 200.
		tap(390, 210, 320, 325, 280, 365, 280, 365, 400, 365); // contrast 200 on the keypad
		assertEquals(1, read(4, 129));
		assertEquals(200, read(4, 130));
		tap(395, 445);
		Menu.waitPanel(3010);
		// The step shows on the device at once; cancelling leaves it at 2 until the reset below
		// reads the stored 1.
		tap(185, 130, 320, 172, 535, 445); // a step more, cancelled
		assertEquals(2, read(4, 129));
		CgpVideo.getObj(0).reset(-1); // as a new start: the device reads its stored settings
		assertEquals(1, read(4, 129));
		assertEquals(200, read(4, 130));
	}

	@Test
	void b_audioKeptByOk() throws Exception
	{
		tap(185, 188); // from 3010, where a_ ends
		Menu.waitPanel(3012);
		tap(242, 150); // ADC gain a step below 0 stays 0
		assertEquals(0, read(1, 130));
		tap(490, 210, 480, 305, 440, 345, 560, 345); // volume 20 on the keypad
		tap(490, 150, 480, 265, 560, 345); // ADC gain 5 (limit 15)
		// Escaping the keypad leaves the volume at 20.
		tap(490, 210, 440, 185, 418, 267); // volume's keypad opened and escaped; DB0
		assertEquals(5, read(1, 130));
		assertEquals(20, read(1, 131));
		assertEquals(0, read(1, 128));
		tap(395, 445);
		Menu.waitPanel(3010);
		// The volume set above, 20, is the value saved under this key.
		assertEquals("20", Terminal.get("audio.micGain", ""));
		assertEquals("0", Terminal.get("audio.micDB20", ""));
	}
}
