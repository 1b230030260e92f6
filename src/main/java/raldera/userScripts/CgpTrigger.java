package raldera.userScripts;

import raldera.baseclasses.CgpEventHandler;
import raldera.baseclasses.CgpExpressionServer;
import raldera.system.CgpSecurityControl;
import raldera.system.CgpSystem;

import java.util.Vector;

/**
 * The CgpTrigger class provides a way to implement some common forms of
 * triggers, such as time dependent and keypress triggers. Applications
 * normally use one of its subclasses.
 *
 */
public class CgpTrigger extends CgpEventHandler
{
    protected CgpExpressionServer interlockServer;
    protected int interlockExpressionId = -1;
    protected int publishTo = -1;
    protected int securityLevel;
    protected boolean securityEnabled = false;
    /**
     * Null for key triggers; activate then throws if the condition passes.
     */
    private CgpAction action;

    /**
     * Sets the interlock expression. Call this method to set an interlock
     * expression that is checked before the scheduled action is executed.
     *
     * <br>The interlock expression must refer to a discrete expression
     * that returns TRUE when the action is allowed to run.
     *
     * @param interlockServer expression server used to evaluate interlock
     * @param interlockExpressionId expression that determines if interlocked
     */
    public void setInterlock(CgpExpressionServer interlockServer,
                             int interlockExpressionId)
    {
        this.interlockServer = interlockServer;
        this.interlockExpressionId = interlockExpressionId;
    }

    /**
     * Sets the security level for this action. The current security access
     * level is checked before the scheduled action is executed.
     *
     * @param securityLevel security level
     */
    public void setSecurityLevel(int securityLevel)
    {
        this.securityLevel = securityLevel;
        securityEnabled = true;
    }

    /**
     * Specifies that trigger should only execute for a specific platform.
     *
     * @param publishTo platform checked with CgpSystem.isPlatform()
     */
    public void onlyPublishTo(int publishTo)
    {
        this.publishTo = publishTo;
    }

    public boolean triggerConditionValid()
    {
        return true;
    }

    public void activate()
    {
        // The condition is checked first, so stateful conditions update even when the action is
        // then blocked.
        if (!triggerConditionValid()) return;

        if (actionAllowedToRun()) action.runAction();
    }

    public boolean actionAllowedToRun()
    {
        if (isInterlocked()) return false;
        if (isSecured()) return false;

        if (publishTo != -1)
            if (!CgpSystem.isPlatform(publishTo)) return false;

        return true;
    }

    /**
     * Returns true if system is interlocked.
     * @return true if system is interlocked
     *
     */
    public boolean isInterlocked()
    {
        // An id of -1 means no interlock; an exception while evaluating counts as interlocked.
        if (interlockExpressionId != -1)
        {
            try
            {
                if (!interlockServer.executeDiscreteExpression(interlockExpressionId))
                    return true;
            }
            catch (Exception e)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if system has not met security level assigned to trigger.
     * @return true if system has not met security level assigned to trigger.
     *
     */
    public boolean isSecured()
    {
        // Only checked after setSecurityLevel has been called.
        if (securityEnabled)
            if (!CgpSecurityControl.securityControl.testSecurityAccess(securityLevel)) return true;

        return false;
    }

    /**
     * Activates all triggers in a Vector. This method is static.
     *
     * @param vector Vector of triggers whose action is executed
     */
    public static void activateAll(Vector vector)
    {
        if (vector != null)
        {
            // The size is read once, so triggers added during the loop are not run in this pass.
            int size = vector.size();
            for (int i = 0; i < size; i++)
            {
                CgpTrigger trigger = (CgpTrigger) vector.elementAt(i);
                if (trigger != null) trigger.activate();
            }
        }
    }

    public CgpTrigger(CgpAction action)
    {
        this.action = action;
    }
}
