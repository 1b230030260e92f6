// Stands in for the terminal: natives of raldera.system.CgpConfiguration for the self tests and touch calibration
// (CgpConfigurationStandin takes them by inheritance). The tests run on what the stand-in has: its screen and its own jar.
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import raldera.system.CgpConfiguration;

public class CgpConfigurationSelfTest
{
	/** The screen's font, which the character patterns are drawn with. */
	private static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 16);
	/** Set while the touch panel is handed to the terminal's own tests and calibration, not to the runtime. */
	private static volatile boolean testTouch;

	public static boolean alternateTouchMouse(int status)
	{
		if (status != 0 && status != 1)
			return false;
		testTouch = status == 1;
		return true;
	}

	/** The next press while the tests hold the touch panel, {x, y}; null when they don't or the terminal stops. */
	private static int[] press()
	{
		while (testTouch && !Terminal.stopping)
			try
			{
				int[] t = Terminal.nextTouch(200);
				if (t != null && t[0] == 1)
					return new int[] { t[1], t[2] };
			}
			catch (InterruptedException e)
			{
				// the terminal's own test is not stopped by the runtime's watchdog
			}
		return null;
	}

	/** The screen, cleared to this colour, to draw a test on. */
	private static Graphics2D clear(Color c)
	{
		Graphics2D g = Terminal.screen().createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, Terminal.width(), Terminal.height());
		return g;
	}

	/** The touch test: the screen in 4 x 3 fields; a press lights the field it lands in; done when all are lit. */
	public static void testTouchPanel()
	{
		int w = Terminal.width(), h = Terminal.height(), left = 12, p[];
		boolean[] lit = new boolean[12];
		Graphics2D g = clear(Color.BLACK);
		g.setColor(Color.WHITE);
		for (int i = 1; i < 4; i++)
			g.drawLine(i * w / 4, 0, i * w / 4, h);
		for (int i = 1; i < 3; i++)
			g.drawLine(0, i * h / 3, w, i * h / 3);
		Terminal.refresh();
		while (left > 0 && (p = press()) != null)
		{
			int c = Math.min(Math.max(p[0], 0) * 4 / w, 3), r = Math.min(Math.max(p[1], 0) * 3 / h, 2);
			if (!lit[r * 4 + c])
			{
				lit[r * 4 + c] = true;
				left--;
				g.fillRect(c * w / 4, r * h / 3, w / 4, h / 3);
				Terminal.refresh();
			}
		}
		g.dispose();
	}

	public static boolean characterPatternForJapan()
	{
		return patterns("Shift_JIS");
	}

	public static boolean characterPatternForKorea()
	{
		return patterns("EUC-KR");
	}

	public static boolean characterPatternForTaiwan()
	{
		return patterns("Big5");
	}

	public static boolean characterPatternForChina()
	{
		return patterns("GB2312");
	}

	public static boolean characterPatternForASCII()
	{
		return patterns("ISO-8859-1");
	}

	/**
	 * The character patterns of a character set, in code order: an even sample of them fills the screen until a touch.
	 * True when the screen's font has every one of them.
	 */
	private static boolean patterns(String charset)
	{
		Charset cs = Charset.forName(charset);
		StringBuilder set = new StringBuilder();
		for (int code = 0x20; code < 0x10000; code++)
		{
			String s = new String(code < 0x100 ? new byte[] { (byte) code } : new byte[] { (byte) (code >> 8), (byte) code }, cs);
			if (s.length() == 1 && s.charAt(0) != '\uFFFD' && !Character.isISOControl(s.charAt(0)))
				set.append(s);
		}
		int cols = Terminal.width() / 20, cells = cols * (Terminal.height() / 20), step = (set.length() + cells - 1) / cells;
		Graphics2D g = clear(Color.BLACK);
		g.setColor(Color.WHITE);
		g.setFont(FONT);
		for (int i = 0, n = 0; i < set.length(); i += step, n++)
			g.drawString(set.substring(i, i + 1), n % cols * 20 + 2, n / cols * 20 + 16);
		g.dispose();
		Terminal.refresh();
		press();
		return FONT.canDisplayUpTo(set.toString()) == -1;
	}

	/** The built-in flash is the stand-in's own jar: each entry read back against its stored CRC; 0 when all match. */
	public static int checkMASK_ROM()
	{
		int sum = -1;
		try
		{
			for (URL u : Collections.list(ClassLoader.getSystemResources("standin/Agent.class")))
				if (u.getProtocol().equals("jar"))
					try (ZipFile rom = new ZipFile(new File(((JarURLConnection) u.openConnection()).getJarFileURL().toURI())))
					{
						byte[] b = new byte[8192];
						sum = 0;
						for (ZipEntry e : Collections.list(rom.entries()))
						{
							CRC32 crc = new CRC32();
							try (InputStream in = rom.getInputStream(e))
							{
								for (int n; (n = in.read(b)) > 0;)
									crc.update(b, 0, n);
							}
							sum += (int) (crc.getValue() ^ e.getCrc());
						}
					}
		}
		catch (Exception e)
		{
			return -1;
		}
		return sum;
	}

	/** The video memory test on the screen's memory: each pattern written to every pixel and read back. */
	public static boolean checkVRAM()
	{
		BufferedImage s = Terminal.screen();
		int w = s.getWidth(), n = w * s.getHeight();
		for (int p : new int[] { 0x000000, 0xFFFFFF, 0x555555, 0xAAAAAA, -1 })
		{
			for (int i = 0; i < n; i++)
				s.setRGB(i % w, i / w, p < 0 ? i : p);
			Terminal.refresh();
			for (int i = 0; i < n; i++)
				if ((s.getRGB(i % w, i / w) & 0xFFFFFF) != (p < 0 ? i : p))
					return false;
		}
		return true;
	}

	// The loop-back tests of the serial ports: what is sent comes back only through the port's loop-back plug,
	// fitted when the settings file says so ("com1.loopback", "com2.loopback": true; not fitted by default).
	private static boolean loopBack(String port)
	{
		return Boolean.parseBoolean(Terminal.get(port + ".loopback", "false"));
	}

	public static boolean com1TestRS232C()
	{
		return loopBack("com1");
	}

	public static boolean com1TestRS422()
	{
		return loopBack("com1");
	}

	public static boolean com2TestRS232C()
	{
		return loopBack("com2");
	}

	public static boolean com2TestRS422()
	{
		return loopBack("com2");
	}

	/**
	 * Touch calibration: a cross near two opposite corners, a press on each; the scale and offset per axis that take the
	 * presses to the crosses are kept as "touch.cal" (ax bx ay by). Asks again while the presses are implausible.
	 */
	public static boolean touchCalibrate(CgpConfiguration self)
	{
		int w = Terminal.width(), h = Terminal.height();
		int[][] t = { { w / 8, h / 8 }, { w - w / 8, h - h / 8 } }, p = new int[2][];
		while (true)
		{
			for (int i = 0; i < 2; i++)
			{
				Graphics2D g = clear(Color.WHITE);
				g.setColor(Color.BLACK);
				g.drawLine(t[i][0] - 10, t[i][1], t[i][0] + 10, t[i][1]);
				g.drawLine(t[i][0], t[i][1] - 10, t[i][0], t[i][1] + 10);
				g.dispose();
				Terminal.refresh();
				if ((p[i] = press()) == null)
					return false;
			}
			double ax = (t[1][0] - t[0][0]) / (double) (p[1][0] - p[0][0]), ay = (t[1][1] - t[0][1]) / (double) (p[1][1] - p[0][1]);
			if (ax > 0.5 && ax < 2 && ay > 0.5 && ay < 2)
			{
				Terminal.set("touch.cal", ax + " " + (t[0][0] - ax * p[0][0]) + " " + ay + " " + (t[0][1] - ay * p[0][1]));
				return true;
			}
		}
	}
}
