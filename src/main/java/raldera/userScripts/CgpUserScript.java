package raldera.userScripts;

/**
 * Base class for user written scripts.
 */
public abstract class CgpUserScript implements Runnable
{
    /**
     * Subclasses supply the script body passed to CgpAction as a Runnable.
     */
    public abstract void run();
}
