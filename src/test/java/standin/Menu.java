package standin;

import java.io.File;
import java.nio.file.Files;

import Projects.ConfigurationMenu.Startup;
import raldera.system.CgpSystem;

/** Starts the menu on the stand-in, once a test JVM, in a fresh state folder; touches and waits. */
public class Menu
{
	private static boolean started;

	/** Starts the menu at this panel and waits until the panel is open. */
	public static synchronized void start(int panel) throws Exception
	{
		if (!started)
		{
			File dir = Files.createTempDirectory("terminal").toFile();
			// Set before Startup.main runs, and only on the first start.
			System.setProperty("terminal.state", dir.getPath());
			Startup.main(new String[] { Integer.toString(panel) });
			// Set only after main returns: if main throws, the next start tries again. On later
			// calls nothing is started and the panel is only waited for.
			started = true;
		}
		waitPanel(panel);
	}

	/** The panel shown now, -1 before any. */
	public static int panel()
	{
		return CgpSystem.baseWindow == null ? -1 : CgpSystem.baseWindow.getPanelID();
	}

	public static void waitPanel(int panel) throws Exception
	{
		// Up to 100 × 50 ms, then settle and a last check.
		for (int i = 0; i < 100 && panel() != panel; i++)
			Thread.sleep(50);
		settle();
		if (panel() != panel)
			throw new AssertionError("panel " + panel() + " shown, not " + panel);
	}

	/** A touch at this point: press, release, and time for the menu to answer. */
	public static void touch(int x, int y) throws Exception
	{
		Terminal.press(x, y);
		Terminal.release(x, y);
		settle();
	}

	/** Waits until the touches are taken and the screen has been drawn. */
	public static void settle() throws Exception
	{
		for (int i = 0; i < 100 && !Terminal.touches.isEmpty(); i++)
			Thread.sleep(20);
		// Waited in full even when the touches were taken at once.
		Thread.sleep(400);
	}

	/** The screen's colour at this point, 0xRRGGBB. */
	public static int pixel(int x, int y)
	{
		return Terminal.screen().getRGB(x, y) & 0xFFFFFF;
	}
}
