package raldera.userScripts;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagEventManager;
import raldera.baseclasses.IgpDataChangeListener;

/**
 * The CgpScheduledTrigger class provides a way to run an action at regularly
 * scheduled times.
 *
 * <br>DO NOT USE THIS CLASS DIRECTLY! Use CgpDailyTrigger or CgpWeeklyTrigger instead.
 *
 */
public abstract class CgpScheduledTrigger extends CgpTrigger implements IgpDataChangeListener
{
    /**
     * Shared by every scheduled trigger; setTimeTags must run before the first constructor or the
     * listener registration throws NullPointerException.
     */
    protected static CgpTag hourTag;
    protected static CgpTag minuteTag;
    protected static CgpTag dayOfWeekTag;

    /**
     * Called on each minute change; the subclass condition decides whether the action runs.
     */
    public boolean onDataChange(CgpTag tag, int changeType)
    {
        activate();
        return true;
    }

    public void onQualityChange(boolean isGoodQuality)
    {
    }

    /**
     * Sets the time tags used by CgpScheduledTriggers. The day of week
     * tag counts from 1 = Sunday. Must be called before any scheduled
     * trigger is created.
     *
     * @param hourTag tag for time, hour tag
     * @param minuteTag tag for time, minute tag
     * @param dayOfWeekTag tag for time, day of week tag
     */
    public static void setTimeTags(CgpTag hourTag, CgpTag minuteTag, CgpTag dayOfWeekTag)
    {
        CgpScheduledTrigger.hourTag = hourTag;
        CgpScheduledTrigger.minuteTag = minuteTag;
        CgpScheduledTrigger.dayOfWeekTag = dayOfWeekTag;
    }

    public CgpScheduledTrigger(CgpAction action)
    {
        super(action);
        // Listens in the persistent context, so scheduled triggers survive window context changes.
        minuteTag.addEventListener(this, 0, CgpTagEventManager.getPersistentContext());
    }
}
