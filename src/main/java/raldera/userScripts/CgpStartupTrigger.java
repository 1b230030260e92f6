package raldera.userScripts;

import java.util.Vector;

/**
 * The CgpStartupTrigger class provides a way to run an action after
 * the system starts.
 *
 */
public class CgpStartupTrigger extends CgpTrigger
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
     * Activates all startup triggers at once, in the order they were
     * created.
     *
     */
    public static void activateAll()
    {
        // A null list, when no trigger exists, is ignored by CgpTrigger.activateAll.
        CgpTrigger.activateAll(listOfTriggers);
    }

    /**
     *  Creates a CgpStartupTrigger action, which gets executed when the
     * logic controller is opened.
     *
     * @param action action to be executed
     */
    public CgpStartupTrigger(CgpAction action)
    {
        super(action);
        add(this);
    }
}
