// Stands in for the terminal's user-input library: its touch panel. A press or release on the
// screen (a mouse button in the window, or Terminal.press/release) reaches the input thread.
package standin;

import java.lang.reflect.Method;

import raldera.baseclasses.CgpUserInputManager;
import raldera.system.CgpSystem;

public class CgpUserInputManagerStandin
{
	private static volatile boolean shutdown;
	private static Method press, release;

	public static boolean initializeUserInputManager(CgpUserInputManager self)
	{
		try
		{
			press = CgpUserInputManager.class.getDeclaredMethod("onNotifyPointerPress", int.class, int.class, int.class,
					int.class, int.class, int.class, int.class);
			release = CgpUserInputManager.class.getDeclaredMethod("onNotifyPointerRelease", int.class, int.class,
					int.class, int.class, int.class, int.class);
			press.setAccessible(true);
			release.setAccessible(true);
		}
		catch (NoSuchMethodException e)
		{
			throw new IllegalStateException(e);
		}
		shutdown = false;
		return true;
	}

	public static int getNumOfContexts()
	{
		return CgpTagEventManagerStandin.CONTEXTS;
	}

	public static int getNumOfPointers()
	{
		return 1;
	}

	public static boolean isSimulation()
	{
		return false;
	}

	/** The keypad is a popup window of the touch screen (no hardware keypad). */
	public static int getKeypadInputMode()
	{
		return 0;
	}

	public static int getKeypadBarcodeMode()
	{
		return 0;
	}

	public static void startTimer(CgpUserInputManager self)
	{
	}

	public static void forcePointerRelease(CgpUserInputManager self, int i)
	{
	}

	public static void enablePhoneKey(int keyCode)
	{
	}

	public static void prepareForShutdown(CgpUserInputManager self)
	{
		shutdown = true;
	}

	public static boolean setError(CgpUserInputManager self, String errorMessage, String file, boolean fatal)
	{
		System.err.println("input: " + errorMessage);
		return true;
	}

	/** Waits for the next touch and hands it on; presses while the backlight is off are dropped. */
	public static boolean readFromMailbox(CgpUserInputManager self, CgpUserInputManager uim)
	{
		int[] t;
		try
		{
			t = Terminal.nextTouch(200);
		}
		catch (InterruptedException e)
		{
			return !shutdown;
		}
		if (shutdown)
			return false;
		if (t == null || CgpSystem.backLightState() != 1)
			return true;
		int[] p = calibrated(t[1], t[2]);
		try
		{
			if (t[0] == 1)
				press.invoke(uim, p[0], p[1], p[0], p[1], 0, 0, 0);
			else
				release.invoke(uim, p[0], p[1], p[0], p[1], 0, 0);
		}
		catch (ReflectiveOperationException e)
		{
			(e.getCause() != null ? e.getCause() : e).printStackTrace();
		}
		return true;
	}

	/** A touch as the touch panel's calibration ("touch.cal": ax bx ay by) places it. */
	private static int[] calibrated(int x, int y)
	{
		String[] c = Terminal.get("touch.cal", "1 0 1 0").split(" ");
		return new int[] { (int) Math.round(Double.parseDouble(c[0]) * x + Double.parseDouble(c[1])),
				(int) Math.round(Double.parseDouble(c[2]) * y + Double.parseDouble(c[3])) };
	}
}
