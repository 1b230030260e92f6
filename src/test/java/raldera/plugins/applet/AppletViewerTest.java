package raldera.plugins.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import standin.Terminal;

class AppletViewerTest
{
	/** The README's example applet. */
	public static class Hello extends Applet
	{
		public void paint(Graphics g)
		{
			g.setColor(Color.red);
			g.fillRect(10, 10, 20, 10);
		}
	}

	@Test
	void runsTheAppletOfATagFileOnTheScreen() throws Exception
	{
		File dir = Files.createTempDirectory("applets").toFile();
		Files.writeString(new File(dir, "hello.html").toPath(),
				"<applet code=\"" + Hello.class.getName() + ".class\" width=60 height=40>\n</applet>\n");
		System.setProperty("java.class.path", dir.getPath()); // where main looks for the tag file
		// main runs on its own thread so that the test can poll the screen meanwhile;
		// Terminal.stop and a join of at most five seconds end the test.
		Thread main = new Thread(() -> AppletViewer.main(new String[] { "hello.html" }));
		main.start();
		// Polls up to 100 times at 50 ms, five seconds in all, for the red paint.
		for (int i = 0; i < 100 && pixel(15, 15) != 0xFF0000; i++)
			Thread.sleep(50);
		assertEquals(0xFF0000, pixel(15, 15)); // the applet's paint
		assertEquals(0xFFFFFF, pixel(45, 30)); // the viewer's fill around it
		Terminal.stop();
		main.join(5000);
	}

	private static int pixel(int x, int y)
	{
		// Masks off the alpha so the result compares as plain 0xRRGGBB.
		return Terminal.screen().getRGB(x, y) & 0xFFFFFF;
	}
}
