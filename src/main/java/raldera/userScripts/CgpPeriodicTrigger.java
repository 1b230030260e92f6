package raldera.userScripts;

import raldera.baseclasses.CgpTagEventManager;
import raldera.system.CgpStartup;
import raldera.system.CgpSystem;

/**
 * The CgpPeriodicTrigger class provides a way to run an action at regular
 * time intervals.
 *
 */

public class CgpPeriodicTrigger extends CgpTrigger implements Runnable
{
    /**
     * One timer context per trigger context and timer type, created lazily and shared by every
     * periodic trigger in that slot.
     */
    private static Object[] periodicMonitorContext,
            periodicNormalContext,
            periodicForceSleepContext;
    private static boolean init = false;

    /**
     * Called by the timer; goes through activate so interlock, security and platform checks still
     * apply.
     */
    public void run()
    {
        activate();
    }

    /**
     * Does nothing; timer contexts are destroyed per context with
     * shutdown(int).
     */
    public static void shutdown()
    {
    }

    /**
     * Destroys all the periodic trigger timer contexts for a single context.
     *
     * @param context context whose triggers are to be destroyed
     */
    public static void shutdown(int context)
    {
        // Nothing to destroy if no periodic trigger was ever created, since the arrays
        // are only allocated in the four-argument constructor.
        if (!init) return;
        if (periodicMonitorContext[context] != null)
        {
            CgpSystem.TM.destroyContext(periodicMonitorContext[context]);
            periodicMonitorContext[context] = null;
        }
        if (periodicNormalContext[context] != null)
        {
            CgpSystem.TM.destroyContext(periodicNormalContext[context]);
            periodicNormalContext[context] = null;
        }
        if (periodicForceSleepContext[context] != null)
        {
            CgpSystem.TM.destroyContext(periodicForceSleepContext[context]);
            periodicForceSleepContext[context] = null;
        }
    }

    /**
     * Creates a CgpPeriodicTrigger, which activates "action" periodically.
     *
     * @param interval interval between "action" executions
     * @param timerType 0 (monitor thread), 1 (normal thread) or 3 (force sleep thread);
     *        other values register no timer
     * @param action action to be executed
     * @param context context the timer is registered in
     */
    public CgpPeriodicTrigger(int interval,
                              int timerType,
                              CgpAction action,
                              int context)
    {
        super(action);
        // Periodic actions run without the watchdog or exception reporting, so exceptions reach
        // the timer thread.
        action.disableExceptionChecking();

        if (!init)
        {
            int maxNumContexts = CgpTagEventManager.getMaxNumContexts();
            periodicMonitorContext = new Object[maxNumContexts];
            periodicNormalContext = new Object[maxNumContexts];
            periodicForceSleepContext = new Object[maxNumContexts];
            init = true;
        }

        // Type 2 and other values fall to default and register no timer, leaving the trigger
        // inert.
        switch (timerType)
        {
            case 0:
                // The created context is kept and reused by later triggers with the same context
                // and type until shutdown(context).
                if (periodicMonitorContext[context] == null) periodicMonitorContext[context] = CgpSystem.TM.createContext(CgpStartup.TEM_PRIORITY, timerType);
                CgpSystem.TM.addTimerScript(this, interval, periodicMonitorContext[context]);
                break;

            case 1:
                if (periodicNormalContext[context] == null) periodicNormalContext[context] = CgpSystem.TM.createContext(CgpStartup.TEM_PRIORITY, timerType);
                CgpSystem.TM.addTimerScript(this, interval, periodicNormalContext[context]);
                break;

            case 3:
                if (periodicForceSleepContext[context] == null) periodicForceSleepContext[context] = CgpSystem.TM.createContext(CgpStartup.TEM_PRIORITY, timerType);
                CgpSystem.TM.addTimerScript(this, interval, periodicForceSleepContext[context]);
                break;

            default:
                break;
        }
    }

    /**
     * Creates a CgpPeriodicTrigger without registering a timer; only
     * disables exception checking on "action".
     *
     * @param interval interval between "action" executions
     * @param timerType timer thread type
     * @param action action to be executed
     */
    public CgpPeriodicTrigger(int interval,
                              int timerType,
                              CgpAction action)
    {
        super(action);
        action.disableExceptionChecking();
    }
}
