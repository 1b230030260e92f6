package raldera.userScripts;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;

/**
 * The CgpDailyTrigger class provides a way to run an action at a preset
 * time in the day, optionally repeated with a fixed period.
 *
 * <p> Use the CgpDailyTrigger constructor to set the period for the daily
 * trigger. Creating this trigger automatically activates it.
 *
 */
public class CgpDailyTrigger extends CgpScheduledTrigger
{
    private int synchTimeInMinutes;
    private int periodInMinutes;
    private int lastMinuteChecked = -1;

    /**
     * Fires when the minute of day is synchTime plus a multiple of periodInMinutes and seconds
     * read zero; e.g. synch 720, period 480 fires at minutes 240, 720 and 1200.
     */
    public boolean triggerConditionValid()
    {
        int seconds = ((CgpTag) CgpTagDB._Seconds).getIntValue();
        int minutesOfDay = minuteTag.getIntValue(0) + hourTag.getIntValue(0) * 60;

        // Only check the time when the minute differs from the one last
        // remembered.
        if (lastMinuteChecked != minutesOfDay)
        {
            // Remember this minute so later calls within it skip the check.
            lastMinuteChecked = minutesOfDay;

            // If time is right, return true
            if ( ((minutesOfDay - synchTimeInMinutes) % periodInMinutes == 0)
                    && (seconds == 0)) return true;
        }
        return false;
    }

    /**
     * Creates a CgpDailyTrigger, which activates the script at a preset
     * time during the day.
     *
     * @param synchTimeInMinutes Time of day, in minutes (e.g 720 for 12 noon)
     * @param periodInMinutes if 1440, activates trigger once per day; 480, three times per day
     * @param action action to be executed
     */
    public CgpDailyTrigger(int synchTimeInMinutes,
                           int periodInMinutes,
                           CgpAction action)
    {
        super(action);
        this.synchTimeInMinutes = synchTimeInMinutes;
        this.periodInMinutes = periodInMinutes;
    }
}
