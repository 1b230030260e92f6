package raldera.system;

import raldera.baseclasses.CgpScript;
import raldera.baseclasses.CgpTag;

/**
 * Concrete implementation of <code>CgpScript</code> class to implement a script 
 * to copy values from <code>CgpTag</code> objects which stores the date-time values
 * and apply them to the system clock.
 */
public class CgpCopyTimeScript extends CgpScript {

    private CgpTag year = null;
    private CgpTag month = null;
    private CgpTag day = null;
    private CgpTag hour = null;
    private CgpTag minute = null;
    private CgpTag second = null; 


    /**
     * The run method is executed when the Trigger Tag value changes.
     */
    public void run() {
        int year1 = -1;
        int month1 = -1;
        int day1 = -1;     
        int hour1 = -1;
        int minute1 = -1;
        int second1 = -1;        

        if(year != null){
            year1 = year.getIntValue(0);
            // A two-digit year from 0 to 99 is treated as 2000 to 2099. For example 24 becomes
            // 2024. Values of 100 and above are used as given.
            if((year1 < 100) && (year1 >= 0))
                year1 += 2000;
        }
        if(month != null)
            month1 = month.getIntValue(0);

        if(day != null)
            day1 = day.getIntValue(0);

        if(hour != null)
            hour1 = hour.getIntValue(0);
        
        if(minute != null)
            minute1 = minute.getIntValue(0);

        if(second != null)
            second1 = second.getIntValue(0);

        // A tag that was passed as null leaves its field at -1, which is then passed on to setTime
        // or setDate unchanged.
        CgpSystem.setTime(hour1,minute1,second1);
        // The time is set before the date, and both calls always run even when some tags are
        // missing.
        CgpSystem.setDate(year1,month1,day1);        

    }

    /**
     * Constructs an CgpCopyTimeScript object.
     * @param year source CgpTag object holding the year value
     * @param month source CgpTag object holding the month value
     * @param day source CgpTag object holding the day value
     * @param hour source CgpTag object holding the hour value
     * @param minute source CgpTag object holding the minute value
     * @param second source CgpTag object holding the second value
     */
    public CgpCopyTimeScript(CgpTag year, CgpTag month, CgpTag day, CgpTag hour, CgpTag minute, CgpTag second) 
    {
        super();
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }
}
