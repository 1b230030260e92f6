/*
 * Classifies the first integer value of a tag against up to four limits (lolo, low, high, hihi)
 * and keeps the inherited alarm state with dead-band hysteresis, so that leaving an alarm toward
 * normal needs the value to clear the limit by deadBand. The constructor packs the four use flags
 * into a bit mask, and updateAlarmState compares a limit only when its bit is set. For alarm types
 * 2 and 3, the high states are folded into the low ones. getLimit and getTypeMessage then turn a
 * state into limit text or a message index.
 */
package raldera.tags;

import raldera.baseclasses.CgpTag;
import raldera.macroobjects.CgpBaseAlarmGroup;

/**
 * Integer Alarm with additional integer values for high and low limits.
 */
public class CgpIntAlarm extends CgpAlarm{

    /**
     * Bit flags that are OR-ed into triggersToUse. With ALARM_USE_NONE, no limit is compared and
     * every value classifies as state 3.
     */
    private static final byte ALARM_USE_LOLO = 1 << 0;
    private static final byte ALARM_USE_LOW  = 1 << 1;
    private static final byte ALARM_USE_HIGH = 1 << 2;
    private static final byte ALARM_USE_HIHI = 1 << 3;
    private static final byte ALARM_USE_NONE = 0;

    private int deadBand;
    private int lolo;
    private int low;
    private int high;
    private int hihi;
    private int alarmType;
    private byte triggersToUse = ALARM_USE_NONE;

    /**
     * Classifies element 0 of the tag into new_state, then decides from the current alarmState
     * whether to accept it. For example, with low=20, deadBand=5, type 0 and state 2, a value of
     * 22 gives new_state 3 but the state stays 2, because 22 is not above 25. A value of 26
     * switches the state to 3.
     */
    public int updateAlarmState(CgpTag tag){
        int value = tag.getIntValue(0);

        // states: 1 = lolo, 2 = low, 3 = normal, 4 = high, 5 = hihi
        // alarm types 2 and 3 are difference alarms
        // just map it to one of the states and adapt if necessary in a later step
        int new_state = 3;
        // The checks run in priority order, lolo before low and hihi before high, so a value below
        // both lolo and low yields state 1, not 2.
        if (((triggersToUse & ALARM_USE_LOLO)>0) && value < lolo) {
            new_state = 1;
        }
        else if (((triggersToUse & ALARM_USE_LOW)>0) && value < low) {
            new_state = 2;
        }
        else if (((triggersToUse & ALARM_USE_HIHI)>0) && value > hihi) {
            new_state = 5;
        }
        else if (((triggersToUse & ALARM_USE_HIGH)>0) && value > high) {
            new_state = 4;
        }
        // Only a transition to a less severe state is held back by the dead band. Every branch
        // without a guard takes new_state at once.
        switch (alarmState) {
            case 1:
                if(new_state == 3){
                    // For types 2 and 3, state 1 may come from a folded hihi breach. Without the
                    // low trigger, normal is therefore accepted only strictly between
                    // lolo+deadBand and hihi-deadBand.
                    if (((alarmType == 3) || (alarmType == 2)) && ((triggersToUse & ALARM_USE_LOW) == 0)) {
                        if (value > (lolo + deadBand) && value < (hihi - deadBand))
                            alarmState = new_state;
                    } else if ((triggersToUse & ALARM_USE_LOW) > 0) {
                        if (value > (low + deadBand))
                            alarmState = new_state;
                    } else
                        if (value > (lolo + deadBand))
                            alarmState = new_state;
                }
                else if(new_state == 2) {
                    if ((alarmType == 3) || (alarmType == 2)) {
                        if (value > (lolo + deadBand) && value < (hihi - deadBand))
                            alarmState = new_state;
                    } else
                        if (value > (lolo + deadBand))
                            alarmState = new_state;
                }
                else if(new_state == 4) {
                    if ((alarmType == 3) || (alarmType == 2)) {
                        if (value > (lolo + deadBand) && value < (hihi - deadBand))
                            alarmState = new_state;
                    } else
                        alarmState = new_state;
                }
                else {
                    alarmState = new_state;
                }
                break;
            case 2:
                if(new_state == 3) {
                    if ((alarmType == 3) || (alarmType == 2)) {
                        // For types 2 and 3, state 2 may come from a folded high breach, so both
                        // edges of the band are checked before returning to normal.
                        if (value > (low + deadBand) && value < (high - deadBand))
                            alarmState = new_state;
                    } else
                        if (value > (low + deadBand))
                            alarmState = new_state;
                }
                else
                    alarmState = new_state;
                break;
            case 3:
            // The value 10 is handled like normal: the new classification is taken without
            // hysteresis.
            case 10:
                alarmState = new_state;
                break;
            case 4:
                if(new_state == 3) {
                    if (value < (high - deadBand))
                        alarmState = new_state;
                }
                else
                    alarmState = new_state;
                break;
            // When the high trigger is set, leaving hihi straight to normal needs the value below
            // high-deadBand. For example, with high=80, hihi=90 and deadBand=5, a value of 78
            // leaves the state at 5, and a value of 74 sets it to 3.
            case 5:
                if(new_state == 3) {
                    if (((triggersToUse & ALARM_USE_HIGH)>0)) {
                        if (value < (high - deadBand))
                            alarmState = new_state;
                    } else {
                        if (value < (hihi - deadBand))
                            alarmState = new_state;
                    }
                }
                else if (new_state == 4) {
                    if (value < (hihi - deadBand))
                        alarmState = new_state;
                } else
                    alarmState = new_state;
                break;
        } //switch

        //difference alarms only report the low states
        if((alarmType == 3) || (alarmType == 2))
        {
            // Types 2 and 3 only report the low states, so 5 becomes 1 and 4 becomes 2 after the
            // hysteresis step.
            if(alarmState == 5)
                alarmState = 1;
            else if(alarmState == 4)
                alarmState = 2;
        }

        return alarmState;

    }

    /**
     * For types 2 and 3, states 1 and 5 share one message index and states 2 and 4 share another
     * (7/6 for type 2, 9/8 for type 3). For any other type, or any other state, the state itself
     * is the index passed to the group.
     */
    public String getTypeMessage(int state, int contextID){
        int index = state;
        switch(alarmType) {

            case 2:
                switch(state){
                    case 1:
                        index = 7;
                        break;
                    case 2:
                        index = 6;
                        break;
                    case 4:
                        index = 6;
                        break;
                    case 5:
                        index = 7;
                        break;
                }
                break;

            case 3:
                switch(state){
                    case 1:
                        index = 9;
                        break;
                    case 2:
                        index = 8;
                        break;
                    case 4:
                        index = 8;
                        break;
                    case 5:
                        index = 9;
                        break;
                }
                break;

        }
        return groupID.getTypeMessage(index, contextID);
    }

    public String getLimit(int state) {
        int returnValue=0;

        switch(alarmType) {

            // Half the width of the limit pair, in integer division. With hihi=90 and lolo=10,
            // states 1 and 5 give 40.
            case 3: //absolute difference
                switch(state) {
                    case 1:
                        returnValue = Math.abs(hihi - lolo) / 2;
                        break;
                    case 2:
                        returnValue = Math.abs(high - low) / 2;
                        break;
                    case 4:
                        returnValue = Math.abs(high - low) / 2;
                        break;
                    case 5:
                        returnValue = Math.abs(hihi - lolo) / 2;
                        break;
                }
                break;

            // The half-width as a percentage of the midpoint abs(hihi+lolo)/2. With hihi=110 and
            // lolo=90, the midpoint is 100 and the result is 100*10/100 = 10. A zero midpoint
            // stops early and returns 0.
            case 2: //relative difference in percent
                switch(state) {
                    case 1:
                        returnValue = Math.abs(hihi + lolo)/ 2;
                        if (returnValue == 0) break;
                        returnValue = 100 * (Math.abs(hihi - lolo) / 2) / returnValue;
                        break;
                    case 2:
                        returnValue = Math.abs(hihi + lolo)/ 2;
                        if (returnValue == 0) break;
                        returnValue = 100 * (Math.abs(high - low) / 2 ) / returnValue;
                        break;
                    case 4:
                        returnValue = Math.abs(hihi + lolo)/ 2;
                        if (returnValue == 0) break;
                        returnValue = 100 * (Math.abs(high - low) / 2 ) / returnValue;
                        break;
                    case 5:
                        returnValue = Math.abs(hihi + lolo)/ 2;
                        if (returnValue == 0) break;
                        returnValue = 100 * (Math.abs(hihi - lolo) / 2) / returnValue;
                        break;
                }
                break;

            // All other types return the raw limit for the state. State 3 and any unknown state
            // give 0.
            default:
                switch(state){
                    case 1:
                        returnValue = lolo;
                        break;
                    case 2:
                        returnValue = low;
                        break;
                    case 3:
                        returnValue = 0;
                        break;
                    case 4:
                        returnValue = high;
                        break;
                    case 5:
                        returnValue = hihi;
                        break;
                }
                break;
        }
        return String.valueOf(returnValue);
    }


    /**
     * Constructor method.
     * @param tagID ID-Number of the tag
     * @param module the module this tag belongs to
     * @param dataType data type passed on to the base alarm
     * @param alarmGroup group for alarmMessages
     * @param alarmType gives information of types of alarms (diff abs / diff rel)
     * @param deadBand the deadband for returning into normal state
     * @param lolo value of lolo-alarm
     * @param use_lolo is lolo alarmhandling needed
     * @param low value of low-alarm
     * @param use_low is low alarmhandling needed
     * @param high value of high-alarm
     * @param use_high is high alarm handling needed
     * @param hihi value of hihi-alarm
     * @param use_hihi is hihi alarmhandling needed
     */
    public CgpIntAlarm(int tagID, String[] module, int dataType, CgpBaseAlarmGroup alarmGroup, int alarmType,
                       int deadBand, int lolo, boolean use_lolo, int low, boolean use_low, int high, boolean use_high,
                         int hihi, boolean use_hihi) {
        super(tagID, module, dataType, alarmGroup);
        this.alarmType = alarmType;
        this.deadBand = deadBand;
        this.lolo = lolo;
        this.low = low;
        this.high = high;
        this.hihi = hihi;
        // Each true use flag sets its bit in the mask. Limits whose flag is false are stored but
        // never compared in updateAlarmState.
        if (use_lolo == true)
            triggersToUse |= ALARM_USE_LOLO;
        if (use_low == true)
            triggersToUse |= ALARM_USE_LOW;
        if (use_high == true)
            triggersToUse |= ALARM_USE_HIGH;
        if (use_hihi == true)
            triggersToUse |= ALARM_USE_HIHI;

    }

}
