// Stands in for the terminal's run control: the start blocks in waitForShutdown until the terminal
// is told to stop (exitSystem, the window closed); the still-on time is kept in the settings file.
package standin;

public class CgpStartupStandin
{
	public static void nativeRun(boolean activate)
	{
	}

	public static void initializeDefaultPriorities()
	{
	}

	public static void cleanupIndicator()
	{
	}

	public static void messageBox(String message)
	{
		System.out.println(message);
	}

	public static void shutdown()
	{
		Terminal.stop();
	}

	public static boolean waitForShutdown()
	{
		try
		{
			Terminal.waitForStop();
		}
		catch (InterruptedException e)
		{
			return false;
		}
		Terminal.close();
		return true;
	}

	public static int openStillOnTime(String filename, byte mode)
	{
		return 1;
	}

	public static boolean closeStillOnTime()
	{
		return true;
	}

	public static boolean writeStillOnTime(int value)
	{
		Terminal.set("stillOnTime", value);
		return true;
	}

	public static int readStillOnTime()
	{
		return Terminal.getInt("stillOnTime", 0);
	}
}
