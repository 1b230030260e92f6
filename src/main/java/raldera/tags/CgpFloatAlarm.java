/*
 * Turns a tag's float value into a level 1 to 5: below lolo, below low, normal, above high, above
 * hihi. Only limits enabled in a bit mask take part. The deadband adds hysteresis, so the alarm
 * leaves a state only after the value moves back past a limit by deadBand. Alarm types 2 and 3
 * treat both directions alike. They fold the high states onto the low ones, map them to their own
 * message codes, and report limits as a percent or a half-span instead of raw values.
 * updateAlarmState reads and rewrites the inherited alarmState on every call, so the result
 * depends on the order of calls.
 */
package raldera.tags;

import raldera.baseclasses.CgpTag;
import raldera.macroobjects.CgpBaseAlarmGroup;
import raldera.system.CgpSystem;

public class CgpFloatAlarm extends CgpAlarm
{
    /**
     * Bit flags that are ORed into triggersToUse; a limit takes part only when its bit is set.
     */
    private static final byte ALARM_USE_LOLO = 0x01;
    private static final byte ALARM_USE_LOW  = 0x02;
    private static final byte ALARM_USE_HIGH = 0x04;
    private static final byte ALARM_USE_HIHI = 0x08;
    private static final byte ALARM_USE_NONE = 0x00;
    
    private float deadBand;
    private float lolo;
    private float low; 
    private float high;
    private float hihi;
    private int alarmType;
    private byte triggersToUse = ALARM_USE_NONE;

    public int updateAlarmState(CgpTag sourceTag)
    {
        // Only element 0 of the source tag is read.
        float sourceValue = sourceTag.getFloatValue(0);
        // The checks run in order lolo, low, hihi, high. With limits 10/20/80/90 all enabled, 5
        // gives 1, 15 gives 2, 50 gives 3, 85 gives 4 and 95 gives 5.
        int newState = 3;
        if (((triggersToUse & ALARM_USE_LOLO) > 0) && (sourceValue < lolo))
            newState = 1;
        else if (((triggersToUse & ALARM_USE_LOW) > 0) && (sourceValue < low))
            newState = 2;
        else if (((triggersToUse & ALARM_USE_HIHI) > 0) && (sourceValue > hihi))
            newState = 5;
        else if (((triggersToUse & ALARM_USE_HIGH) > 0) && (sourceValue > high))
            newState = 4;

        //Need to establish the old state so that we can "recover" using the
        //deadband...
        switch (alarmState)
        {
            case 1: //Most severe state
                // To return to normal from state 1: types 2 and 3 without a low trigger need
                // lolo+deadBand < v < hihi-deadBand, which with lolo 10, hihi 90 and deadBand 2
                // means 12 < v < 88. With a low trigger, v must exceed low+deadBand. Otherwise v
                // must exceed lolo+deadBand.
                if (newState == 3)
                {
                    if (((alarmType == 3) || 
                                              (alarmType == 2))
                        && ((triggersToUse & ALARM_USE_LOW) == 0))
                    {
                        if ((sourceValue > (lolo + deadBand)) && (sourceValue < (hihi - deadBand)))
                            alarmState = newState;
                    }    
                    else if ((triggersToUse & ALARM_USE_LOW) > 0)
                    {
                        if (sourceValue > (low + deadBand))
                            alarmState = newState;
                    }
                    else if (sourceValue > (lolo + deadBand))
                        alarmState = newState;
                }
                else if (newState == 2) 
                {
                    if ((alarmType == 3) || 
                                              (alarmType == 2))
                    {
                        if ((sourceValue > (lolo + deadBand)) && (sourceValue < (hihi - deadBand)))
                            alarmState = newState;
                    }    
                    else if (sourceValue > (lolo + deadBand))
                        alarmState = newState;
                }
                else if (newState == 4)
                {
                    if ((alarmType == 3) || 
                                              (alarmType == 2))
                    {
                        if ((sourceValue > (lolo + deadBand)) && (sourceValue < (hihi - deadBand)))
                            alarmState = newState;
                    }    
                    else
                        alarmState = newState;
                }    
                else 
                    alarmState = newState;
                break;

            case 2:
                // With low 20 and deadBand 2, a value of 21 stays in state 2 and 22.5 returns to
                // 3. Types 2 and 3 also need v below high-deadBand. Any other new state, 1
                // included, is taken at once.
                if (newState == 3)
                {
                    if (((alarmType == 3) ||
                         (alarmType == 2)))
                        {
                        if ((sourceValue > (low + deadBand)) && (sourceValue < (high - deadBand)))
                            alarmState = newState;
                        }    
                    else if (sourceValue > (low + deadBand))
                        alarmState = newState;
                }
                else 
                    alarmState = newState;
                break;

            case 4:
                if (newState == 3)
                    {
                    // Leaving state 4 for normal needs v below high-deadBand. Any other state is
                    // taken at once.
                    if (sourceValue < (high - deadBand))
                        alarmState = newState;
                    }
                else
                    alarmState = newState;
                break;

            case 5:
                if (newState == 3)
                {
                    // Returning to normal uses the high limit when that trigger is enabled, and
                    // hihi otherwise. Dropping to 4 needs v below hihi-deadBand.
                    if ((triggersToUse & ALARM_USE_HIGH) > 0)
                    {
                        if (sourceValue < (high - deadBand))
                            alarmState = newState;
                    }
                    else if (sourceValue < (hihi - deadBand))
                        alarmState = newState;
                }
                else if (newState == 4)
                {
                    if (sourceValue < (hihi - deadBand))
                        alarmState = newState;
                }
                else
                    alarmState = newState;
                break;

            case 3:
            // From normal, or from state 10, the new state is taken without any deadband.
            case 10:
                alarmState = newState;
                break;
        }

        // The fold runs after the hysteresis step, so types 2 and 3 only ever store 1, 2 or 3
        // here.
        if ((alarmType == 3) ||
            (alarmType == 2))
        {
            if (alarmState == 5)
                alarmState = 1;
            else if (alarmState == 4)
                alarmState = 2;
        }
        return alarmState;
    }

    public String getTypeMessage(int type, int index)
    {
        int mappedType = type;
        // Types 2 and 3 map the severe states 1 and 5 to 7 or 9, and the milder states 2 and 4 to
        // 6 or 8. Other types and states pass through unchanged.
        switch (alarmType)
        {
            case 2:
                switch (type)
                {
                    case 1: //Most Severe State
                        mappedType = 7;
                        break;
                    case 2: //Least Severe State
                        mappedType = 6;
                        break;
                    case 5: //Most Severe State
                        mappedType = 7;
                        break;
                    case 4: //Least Severe State
                        mappedType = 6;
                        break;
                }
                break;

            case 3:
                switch (type)
                {
                    case 1: //Most Severe State
                        mappedType = 9;
                        break;
                    case 2: //Least Severe State
                        mappedType = 8;
                        break;
                    case 5: //Most Severe State
                        mappedType = 9;
                        break;
                    case 4: //Least Severe State
                        mappedType = 8;
                        break;
                }
                break;
        
        }
        return groupID.getTypeMessage(mappedType, index);
    }

    private final int getDecimalPlace(float f)
    {   
        int decimalLength = 0;
    
        // Counts the characters after the dot in Float.toString: 1.25f gives "1.25", so 2, and
        // 10.0f gives "10.0", so 1.
        String tempStr = Float.toString(f);
        int decimalIndex = tempStr.indexOf(".");
        if (decimalIndex > 0)
            decimalLength = (tempStr.length() - decimalIndex) - 1;
        return decimalLength;
    }
    
    private final int getMultipleNum(float numOne, float numTwo)
    {
        // Returns 10 to the larger decimal count: 1.25 and 0.5 give max(2, 1) = 2, so 100.
        return (int) Math.pow(10.0, Math.max(getDecimalPlace(numOne), getDecimalPlace(numTwo)));
    }

    public String getLimit(int index)
    {
        float returnData = 0.0f;
        switch (alarmType)
        {
            // Type 2 reports half the span as a percent of the midpoint's magnitude: hihi 110 and
            // lolo 90 give 10/100*100 = 10.0. Indexes 2 and 4 use high and low but still divide by
            // the hihi/lolo midpoint. If hihi+lolo is 0, the float division gives Infinity, or NaN
            // when the span is also 0.
            case 2:
                switch (index)
                {
                    case 1:
                    case 5:
                        returnData = 100.0f * (Math.abs(hihi - lolo) / 2.0f) / (Math.abs(hihi + lolo) / 2.0f);
                        break;
                    case 2:
                    case 4:
                        returnData = 100.0f * (Math.abs(high - low) / 2.0f) / (Math.abs(hihi + lolo) / 2.0f);
                        break;
                }
                break;
            case 3:
                switch (index)
                {   
                    case 1:
                    case 5:
                        // Type 3 reports the half-span. Away from platform 1, both limits are
                        // scaled to whole numbers before subtracting: hihi 1.3 and lolo 1.1 with
                        // mult 10 give about |13-11|/2/10 = 0.1.
                        if (CgpSystem.isPlatform(1))
                            returnData = Math.abs(hihi - lolo) / 2.0f;
                        else
                        {
                            int mult = getMultipleNum(hihi, lolo);    
                            returnData = Math.abs((hihi * mult) - (lolo * mult)) / 2.0f / mult;
                        }    
                        break;
                    case 2:
                    case 4:
                        if (CgpSystem.isPlatform(1))
                            returnData = Math.abs(high - low) / 2.0f;
                        else
                        {
                            int mult = getMultipleNum(high, low);    
                            returnData = Math.abs((high * mult) - (low * mult)) / 2.0f / mult;
                        }    
                        break;
                }    
                break;
            default:
                // Other types report the raw limit for the given index. Index 3 and any unlisted
                // index give 0.0.
                switch (index)
                {
                    case 1:
                        returnData = lolo;
                        break;
                    case 5:
                        returnData = hihi;
                        break;
                    case 2:
                        returnData = low;
                        break;
                    case 4:
                        returnData = high;
                        break;
                    case 3:
                        returnData = 0.0f;
                        break;
                }
        }
        return String.valueOf(returnData);
    }

    public CgpFloatAlarm(int initId, String[] initMessages, int initPriority, CgpBaseAlarmGroup initGroupId,
                         int initAlarmType, float initDeadBand, float initLolo, boolean useInitLolo,  
                         float initLow, boolean useInitLow, float initHigh, boolean useInitHigh, 
                         float initHihi, boolean useInitHihi)
    {
        super(initId, initMessages, initPriority, initGroupId);
        deadBand = initDeadBand;
        lolo = initLolo;
        low = initLow;
        high = initHigh;
        hihi = initHihi;
        alarmType = initAlarmType;
        // Limits are stored even when their flag is off. Some deadband checks for types 2 and 3
        // read lolo and hihi whatever the flags are.
        if (useInitLolo)
            triggersToUse |= ALARM_USE_LOLO;
        if (useInitLow)
            triggersToUse |= ALARM_USE_LOW;
        if (useInitHigh)
            triggersToUse |= ALARM_USE_HIGH;
        if (useInitHihi)
            triggersToUse |= ALARM_USE_HIHI;
    }
}
