package raldera.userScripts;

import raldera.baseclasses.CgpTagEventManager;

import java.util.Vector;

/**
 * The CgpOnOpenTrigger class provides a way to run an action when
 * the context it was created for is opened. Triggers are kept per
 * context and released once they have been activated.
 *
 */
public class CgpOnOpenTrigger extends CgpTrigger
{
    /**
     * One Vector per context, indexed by context number; the array size is fixed on the first
     * construction.
     */
    private static Vector[] listOfTriggers;
    private static boolean init = false;

    private final static void add(CgpTrigger action, int context)
    {
        // A context outside 0 to getMaxNumContexts()-1 throws ArrayIndexOutOfBoundsException.
        if (listOfTriggers[context] == null) listOfTriggers[context] = new Vector();
        listOfTriggers[context].add(action);
    }

    /**
     * Activates all triggers created with context, in the order they were
     * created.
     *
     * @param context context of triggers to be activated
     */
    public static void activateAll(int context)
    {
        // The list is null until the first trigger has been created
        if (listOfTriggers != null)
        {
            // Runs triggers on each call; the list is then dropped, so triggers fire once and a
            // context must register again to fire again.
            CgpTrigger.activateAll(listOfTriggers[context]);

            // Release the triggers once they have run.
            if (listOfTriggers[context] != null)
                listOfTriggers[context] = null;
        }
    }

    /**
     *  Creates a CgpOnOpenTrigger action, which gets executed when a
     * context is activated.
     *
     * @param action action to be executed
     * @param context context that is to get activated
     */
    public CgpOnOpenTrigger(CgpAction action, int context)
    {
        super(action);

        if (!init)
        {
            listOfTriggers = new Vector[CgpTagEventManager.getMaxNumContexts()];
            init = true;
        }
        add(this, context);
    }
}
