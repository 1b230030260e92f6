// Stands in for the terminal: the device itself. Its folders (the shipped data, read only, and the
// state folder where the run keeps its files and the settings file), its settings, its clock (the
// machine's clock plus an offset), its screen (an AWT window when a display is present, else an
// image in memory) and its touch panel (a mouse press and release are a touch).
package standin;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Terminal
{
	/** The shipped data: the menu's string table, message files and bitmaps. */
	public static final File data = dataFolder();
	/** Where the run keeps its state: the terminal's writable file system and its settings. */
	public static final File state = new File(System.getProperty("terminal.state",
			System.getProperty("user.home") + File.separator + ".terminal"));
	private static final File settingsFile = new File(state, "settings.properties");
	private static final Properties settings = new Properties();
	private static final long bootMillis = System.currentTimeMillis();

	/** Touches waiting for the input thread: {1 press / 0 release, x, y}. */
	static final LinkedBlockingQueue<int[]> touches = new LinkedBlockingQueue<int[]>();
	/** Set when the terminal is told to stop; the mailboxes then answer false. */
	static volatile boolean stopping;
	private static final Object stopLock = new Object();

	public static BufferedImage screen;
	private static Frame frame;

	static
	{
		state.mkdirs();
		load();
	}

	private static File dataFolder()
	{
		String dir = System.getProperty("terminal.data");
		if (dir == null)
		{
			java.net.URL url = Terminal.class.getResource("/terminal/");
			dir = url != null && "file".equals(url.getProtocol()) ? new File(url.getPath()).getPath() : "terminal";
		}
		return new File(dir);
	}

	/** Reads the settings file again, as the terminal does when it starts. */
	public static synchronized void load()
	{
		settings.clear();
		if (settingsFile.exists())
			try (InputStream in = new FileInputStream(settingsFile))
			{
				settings.load(in);
			}
			catch (IOException e)
			{
				System.err.println("stand-in: settings unreadable: " + e);
			}
	}

	public static synchronized String get(String key, String def)
	{
		return settings.getProperty(key, def);
	}

	public static int getInt(String key, int def)
	{
		try
		{
			return Integer.parseInt(get(key, Integer.toString(def)).trim());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	/** Keeps a setting in the settings file (null removes it). */
	public static synchronized void set(String key, Object value)
	{
		if (value == null)
			settings.remove(key);
		else
			settings.setProperty(key, value.toString());
		try (OutputStream out = new FileOutputStream(settingsFile))
		{
			settings.store(out, "terminal settings");
		}
		catch (IOException e)
		{
			System.err.println("stand-in: settings not saved: " + e);
		}
	}

	/** The terminal's clock in milliseconds: the machine's clock plus the offset setSystemTime keeps. */
	public static long now()
	{
		return System.currentTimeMillis() + Long.parseLong(get("clock.offset", "0"));
	}

	/** Milliseconds since the terminal started. */
	public static int tick()
	{
		return (int) (System.currentTimeMillis() - bootMillis);
	}

	public static int width()
	{
		return getInt("screen.width", 640);
	}

	public static int height()
	{
		return getInt("screen.height", 480);
	}

	/** A file of the terminal: absolute paths stay; others are in the state folder, or else shipped. */
	public static File file(String path)
	{
		File f = new File(path);
		if (f.isAbsolute())
			return f;
		File own = new File(state, path);
		File shipped = new File(data, path);
		return own.exists() || !shipped.exists() ? own : shipped;
	}

	/** The screen, made on first use: a window when a display is present, else an image in memory. */
	public static synchronized BufferedImage screen()
	{
		if (screen == null)
		{
			screen = new BufferedImage(width(), height(), BufferedImage.TYPE_INT_RGB);
			if (!GraphicsEnvironment.isHeadless())
				openFrame();
		}
		return screen;
	}

	private static void openFrame()
	{
		frame = new Frame("Terminal")
		{
			public void paint(Graphics g)
			{
				g.drawImage(screen, getInsets().left, getInsets().top, null);
			}

			public void update(Graphics g)
			{
				paint(g);
			}
		};
		frame.setResizable(false);
		frame.addNotify();
		java.awt.Insets in = frame.getInsets();
		frame.setSize(width() + in.left + in.right, height() + in.top + in.bottom);
		frame.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				press(e.getX() - frame.getInsets().left, e.getY() - frame.getInsets().top);
			}

			public void mouseReleased(MouseEvent e)
			{
				release(e.getX() - frame.getInsets().left, e.getY() - frame.getInsets().top);
			}
		});
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				stop();
			}
		});
		frame.setVisible(true);
	}

	/** Shows what was drawn on the screen image. */
	public static void refresh()
	{
		if (frame != null)
			frame.repaint();
	}

	public static void press(int x, int y)
	{
		touches.add(new int[] { 1, x, y });
	}

	public static void release(int x, int y)
	{
		touches.add(new int[] { 0, x, y });
	}

	/** The next touch, or null after the timeout. */
	static int[] nextTouch(long millis) throws InterruptedException
	{
		return touches.poll(millis, TimeUnit.MILLISECONDS);
	}

	/** The terminal is told to stop: waitForShutdown returns, the mailboxes close. */
	public static void stop()
	{
		synchronized (stopLock)
		{
			stopping = true;
			stopLock.notifyAll();
		}
	}

	static void waitForStop() throws InterruptedException
	{
		synchronized (stopLock)
		{
			while (!stopping)
				stopLock.wait();
		}
	}

	/** Closes the window when the program has torn down. */
	static void close()
	{
		if (frame != null)
			frame.dispose();
	}

	/** Asks for the program to start again at this panel once it has torn down (see Launcher). */
	public static void restart(int panel)
	{
		set("restart.panel", panel);
		stop();
	}
}
