package raldera.userScripts;

import raldera.system.CgpSystem;

import java.util.Vector;

/**
 * The CgpWhenTouchTrigger class provides a way to run an action whenever
 * the when-touch triggers are activated. The action's watchdog timeout is
 * read from the UIM "WatchdogTime" setting.
 *
 */
public class CgpWhenTouchTrigger extends CgpTrigger
{
    private static Vector listOfTriggers;

    private final static void add(CgpTrigger action)
    {
        if (listOfTriggers == null) listOfTriggers = new Vector();
        listOfTriggers.add(action);
    }

    /**
     * Activates all when touch triggers at once, in the order they were
     * created.
     */
    public static void activateAll()
    {
        CgpTrigger.activateAll(listOfTriggers);
    }

    /**
     * Creates a CgpWhenTouchTrigger action.
     *
     * @param action action to be executed
     */
    public CgpWhenTouchTrigger(CgpAction action)
    {
        super(action);
        // Kept at 2 when the setting cannot be read; the value is passed to the action's watchdog
        // unchanged.
        int watchdogTime = 2;
        try
        {
            watchdogTime = (int) CgpSystem.osCGgetInt("UIM", "WatchdogTime", false);
        }
        catch (Exception x)
        {
            // Keep the default timeout when the setting cannot be read
        }
        // This overrides the timeout the action got from CgpScript at construction.
        action.setWatchdogTimeout(watchdogTime);
        add(this);
    }
}
