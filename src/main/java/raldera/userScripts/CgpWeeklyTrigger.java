package raldera.userScripts;

/**
 * The CgpWeeklyTrigger class provides a way to run an action every week on
 * preset day(s).
 *
 * <p> Use the CgpWeeklyTrigger constructor to set the period for the weekly
 * trigger. Creating this trigger automatically activates it.
 *
 */
public class CgpWeeklyTrigger extends CgpScheduledTrigger
{
    /**
     * Bit n stands for dayOfWeek n+1, with day 1 Sunday, matching setTimeTags.
     */
    public final static int Sun = 0x0001;
    public final static int Mon = 0x0002;
    public final static int Tue = 0x0004;
    public final static int Wed = 0x0008;
    public final static int Thu = 0x0010;
    public final static int Fri = 0x0020;
    public final static int Sat = 0x0040;
    public final static int EveryDay = 0x007f;

    private int scheduledHour;
    private int scheduledMinute;
    private int scheduledWeekdays;

    public boolean triggerConditionValid()
    {
        // Matches every listener call during the scheduled minute; with one call per minute
        // change, that is once per scheduled day.
        if ((minuteTag.getIntValue(0) == scheduledMinute)
                && (hourTag.getIntValue(0) == scheduledHour))
        {
            // Day 1 gives bit 0x0001 (Sun) and day 7 gives 0x0040 (Sat); a day of 0 gives a
            // negative shift count, which Java masks to 31, and that bit is never in EveryDay.
            if (((1 << (dayOfWeekTag.getIntValue(0) - 1)) & scheduledWeekdays) != 0) return true;
        }
        return false;
    }

    /**
     * Creates a CgpWeeklyTrigger, which activates the script at a preset
     * time during the week.
     *
     * @param scheduledHour Time of day, in hours (e.g. 20 for 8 PM)
     * @param scheduledMinute Minute to execute script
     * @param scheduledWeekdays CgpWeeklyTrigger.Sun, CgpWeeklyTrigger.Mon, CgpWeeklyTrigger.Tue,
     *                 CgpWeeklyTrigger.Wed, CgpWeeklyTrigger.Thu, CgpWeeklyTrigger.Fri,
     *                 CgpWeeklyTrigger.Sat, CgpWeeklyTrigger.EveryDay or any bitwise or
     *                 of these values to allow the script to run on more than one weekday,
     *                 e.g. CgpWeeklyTrigger.Mon|CgpWeeklyTrigger.Fri would allow the action
     *                 to occur on only Monday and Friday.
     * @param action action to be executed
     */
    public CgpWeeklyTrigger(int scheduledHour,
                            int scheduledMinute,
                            int scheduledWeekdays,
                            CgpAction action)
    {
        super(action);
        this.scheduledHour = scheduledHour;
        this.scheduledMinute = scheduledMinute;
        this.scheduledWeekdays = scheduledWeekdays;
    }
}
