package raldera.userScripts;

import java.util.Vector;

/**
 * The CgpShutdownTrigger class provides a way to run an action when
 * the application ends.
 *
 */
public class CgpShutdownTrigger extends CgpTrigger
{
    /**
     * A single shared list in creation order, created on the first trigger.
     */
    private static Vector listOfTriggers;

    private final static void add(CgpTrigger action)
    {
        if (listOfTriggers == null) listOfTriggers = new Vector();
        listOfTriggers.add(action);
    }

    /**
     * Activates all shutdown triggers at once, in the order they were
     * created.
     */
    public static void activateAll()
    {
        // A null list, when no trigger exists, is ignored by CgpTrigger.activateAll.
        CgpTrigger.activateAll(listOfTriggers);
    }

    /**
     * Creates a CgpShutdownTrigger action, which gets executed when the
     * logic controller is closed.
     *
     * @param action action to be executed
     */
    public CgpShutdownTrigger(CgpAction action)
    {
        super(action);
        add(this);
    }
}
