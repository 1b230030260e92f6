package raldera.util.misc;

/**
 * This is a static native bridge for starting, stopping and querying every program binary, so no
 * instance is needed. App indices are expected to run from 0 to getNumApps() - 1.
 */
public class CgpController
{
	/**
	 * Get the number of program binaries in the system (not necessarily running)
	 *
	 * @return int
	 */
    public static native int    getNumApps();

    /**
     * Retrieve the program name at the specified index.
     *
     * @param index int
     * @return String
     */
    public static native String getAppName(int index);

    /**
     * Start all programs in the system.
     *
     * @return boolean
     */
    public static native boolean start();

    /**
     * Stop all running programs in the system.
     *
     * @return boolean
     */
    public static native boolean stop();

    /**
     * Are all programs running?
     *
     * @return boolean
     */
    public static native boolean isAllAppsRunning();

    /**
     * Did an exception occur?
     *
     * @return boolean
     */
    public static native boolean isExceptionOccured();

    /**
     * Get the exception component (e.g. the filename of the class that generated it)
     *
     * @return String
     */
    public static native String  getExceptionComponent();

    /**
     * Clear the exception.
     */
    public static native void    clearException();
}
