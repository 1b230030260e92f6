package raldera.userScripts;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.CgpTagEventManager;
import raldera.baseclasses.IgpDataChangeListener;
import raldera.system.CgpSystem;

/**
 * The CgpErrorTrigger class provides a way to run an action when the
 * controller reports a LOW_SPACE_NOTIFICATION event.
 *
 */
public class CgpErrorTrigger extends CgpTrigger implements IgpDataChangeListener
{
    /**
     * Fires on any change of the last error string, but only when the last event code equals this
     * string.
     */
    private String errString = "LOW_SPACE_NOTIFICATION";

    public boolean triggerConditionValid()
    {
        if (CgpSystem.getLastEventCode().equals(errString)) return true;
        else return false;
    }

    public boolean onDataChange(CgpTag tag, int changeType)
    {
        activate();
        return true;
    }

    public void onQualityChange(boolean isGoodQuality)
    {
    }
    /**
     * Creates a CgpErrorTrigger, which causes "action" to run whenever
     * the last error string changes and the last event code is
     * LOW_SPACE_NOTIFICATION.
     *
     * @param action action to be executed
     */
    public CgpErrorTrigger(CgpAction action)
    {
        super(action);
        ((CgpTag) CgpTagDB._LastErrorString).addEventListener(this, 0, CgpTagEventManager.getPersistentContext());
    }
}
