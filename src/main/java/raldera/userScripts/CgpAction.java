/*
 * Wraps one unit of work, either a Runnable or an expression id on a CgpExpressionServer, so
 * triggers can start it with runAction. runAction either calls run inline or hands this object to
 * a new CgpThread, which runs it on another thread. When exception checking is on, run starts a
 * watchdog on the calling thread and turns failures into system errors tagged with the
 * description.
 */
package raldera.userScripts;

import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpScript;
import raldera.system.CgpScriptWatchdog;
import raldera.system.CgpSystem;
import raldera.system.CgpThread;

public class CgpAction implements Runnable
{
    private Runnable script;
    private CgpExpressionServer expressionServer;
    /**
     * Left at -1 by the Runnable constructors, which makes run call script instead of the
     * expression server.
     */
    private int expressionId = -1;
    private String description;
    private boolean checkExceptions = true;
    private int watchdogTime;
    private boolean runOtherThread = false;

    public void disableExceptionChecking()
    {
        checkExceptions = false;
    }

    public void setWatchdogTimeout(int watchdogTime)
    {
        this.watchdogTime = watchdogTime;
    }

    public void run()
    {

        if (checkExceptions)
        {
            int watchdogHandle = -1;
            try
            {
                // Only inline runs get a watchdog. The four-argument constructors leave
                // watchdogTime at 0 unless setWatchdogTimeout is called.
                if (!runOtherThread) watchdogHandle = CgpScriptWatchdog.start(watchdogTime);
                if (expressionId == -1) script.run();
                else expressionServer.executeExpression(expressionId);
            }
            catch (ThreadDeath f)
            {
                // A ThreadDeath is reported as the script running too long.
                CgpSystem.setError("SCRIPT_ERROR_TAKING_TOO_MUCH_TIME", (byte) 0);
                CgpSystem.outputError(description);
            }
            catch (Exception e)
            {
                // An array-index failure is recognised by the last recorded error string, not by
                // the exception type.
                if (CgpSystem.getLastError().equals("VARIABLE_ARRAY_INDEX_ERROR"))
                {
                    CgpSystem.UIM.setError("VARIABLE_ARRAY_INDEX_OUTOFBOUND", "", false);
                    CgpSystem.outputError(description);
                }
                else
                {
                    CgpSystem.setError("APPLICATION_SCRIPT_ERROR", (byte) 0);
                    CgpSystem.outputError(description + " " + e.toString());
                }
            }
            // Placed after the catch blocks, so the watchdog is reset whether the work finished or
            // threw an Exception.
            if (watchdogHandle != -1) CgpScriptWatchdog.reset(watchdogHandle);
        }
        else
        {
            // Without checking, any exception reaches the caller unhandled.
            if (expressionId == -1) script.run();
            else expressionServer.executeExpression(expressionId);
        }
    }

    public void runAction()
    {
        if (runOtherThread)
            new CgpThread("TimedTouch", this).initiate();
        else run();
    }

    public CgpAction(Runnable script, String description)
    {
        this.script = script;
        this.description = description;
        setWatchdogTimeout(CgpScript.getWatchdogTime());
    }

    public CgpAction(CgpExpressionServer expressionServer,
                     int expressionId, String description)
    {
        this.expressionServer = expressionServer;
        this.expressionId = expressionId;
        this.description = description;
        setWatchdogTimeout(CgpScript.getWatchdogTime());
    }

    public CgpAction(Runnable script, String description, boolean runOtherThread)
    {
        this.script = script;
        this.description = description;
        this.runOtherThread = runOtherThread;
    }

    public CgpAction(CgpExpressionServer expressionServer, int expressionId,
                     String description, boolean runOtherThread)
    {
        this.expressionServer = expressionServer;
        this.expressionId = expressionId;
        this.description = description;
        this.runOtherThread = runOtherThread;
    }
}
