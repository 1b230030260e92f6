package raldera.util.misc;

import raldera.system.CgpSystem;

/**
 * Helper Java implementation of date/time class that provides helper functions.
 * It has native methods also to format the date and time.
 *
 */
public class CgpDate
{
	/** certain internal format aliases for year/month/day */
	public static final int YYYY_MM_DD = 1;
	public static final int YYYY_DD_MM = 2;
	public static final int MM_DD_YYYY = 3;
	public static final int DD_MM_YYYY = 4;
	public static final int YY_MM_DD = 5;
	public static final int YY_DD_MM = 6;
	public static final int MM_DD_YY = 7;
	public static final int DD_MM_YY = 8;
	public static final int YYYYMMDD = 9;
	public static final int MM_DD = 10;
	public static final int YYMMDD = 11;
	public static final int DD_MM = 12;

	/** certain internal format aliases for hour/minute/seconds */
	public static final int H24_MM_SS = 20;
	public static final int H24_MM = 21;
	public static final int H12_MM_SS = 22;
	public static final int H12_MM_SS_AM = 23;
	public static final int H12_MM = 24;
	public static final int H12_MM_AM = 25;

	/** specific aliases for HTTP header */
	public static final int HTTP = 40;

	/** number of seconds in a day. */
	public final static int SECONDS_IN_DAY = 86400;
	/** number of seconds in an hour, */
	public final static int SECONDS_IN_HOUR = 3600;
	/** number of seconds in a minute, */
	public final static int SECONDS_IN_MINUTE = 60;

	/** leap days in months. */
	private static int[] lmos = { 0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335 };
	/** non-leap days in months. */
	private static int[] mos = { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334 };
	/** number of minutes that we are offset from GMT.  To make camparisons in GMT, just subtract this offset. */
	private static int timeZone = 480;
	/** flag, a one time check. */
	private static boolean timeZoneSet = false;

	/** short month string names */
	public static String[] monthNames = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	/** short day of week string names */
	public static String[] dayNames = { "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" };
	/** long month string names */
	public static String[] monthNamesLong = { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };
	/** long day of week string names */
	public static String[] dayNamesLong = { "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday" };
	
	/** epoch seconds, since Jan.  1 1970. */
	private int epochSeconds = 0;

	/** the year. */
	private int year;
	/** the month. */
	private int month;
	/** the day. */
	private int day;
	/** the hour. */
	private int hour;
	/** the minutes. */
	private int minutes;
	/** the seconds. */
	private int seconds;
	/** the day of the week. */
	private int dayOfWeek;

	/**
	 * Makes the next calculateDate() re-read the zone offset from the system. Call it after the
	 * system time or zone changes.
	 */
	public static void onTimeChange()
	{
		timeZoneSet = false;
	}
	/**
	 * set the epoch seconds and recalculate the date.
	 * @param pEpochSeconds new epoch seconds
	 */
	public void setEpochSeconds( int pEpochSeconds )
	{	
		epochSeconds = pEpochSeconds;
		calculateDate();
	}
	/**
	 * calculate/correct the values in the date.  This should be called after adding/subtracting seconds delta.
	 */
	public void calculateDate()
	{
		// The offset is cached in static fields shared by every instance, so it is fetched only
		// once until onTimeChange() is called.
		if ( timeZoneSet == false )
		{	
			timeZone = CgpSystem.getTimeZoneOffset();

			timeZoneSet = true;
		}

		// timeZone is in minutes, so an offset of 480 removes 28800 seconds. The shifted time is
		// assumed non-negative, because Java division truncates toward zero and would give
		// negative fields.
		int time = epochSeconds;

		//discount for time zone.  now time is in GMT.
		time -= ( timeZone * 60 );

		/*
		 * Modulus is the days since Jan. 1 1970.
		 */
		int modulus = time / CgpDate.SECONDS_IN_DAY;
		/*
		 * Modulus2 is the number of seconds since midnight.
		 */
		int modulus2 = time % CgpDate.SECONDS_IN_DAY;

		/*
		 * Reverse engineer number of hours since midnight.
		 */
		hour = modulus2 / CgpDate.SECONDS_IN_HOUR;
		/*
		 * leftover is number of seconds past the hour.
		 */
		int leftover = modulus2 % CgpDate.SECONDS_IN_HOUR;

		/*
		 * ycount = initial guess that modulus ~ years.
		 */
		int ycount = modulus / 365;

		// days is the day count from 1970 to the start of year offset ycount.
		int days = daysTo( ycount ) + ycount * 365;

		// The guess can overshoot by the leap days, so step back until the year starts at or
		// before modulus. For example, day 1460 first guesses year 4 (1461 days), then settles on
		// year 3 (1973), which starts at day 1096.
		while ( modulus < days )
		{
			ycount--;
			days = daysTo( ycount ) + ycount * 365;
		}

		// 1 Jan 1970 was a Thursday, which is index 3 when 0 is Monday, matching dayNames.
		dayOfWeek = ( modulus + 3 ) % 7;

		year = ycount;
		/*
		 * modulus is set back .... this is the leftover days we couldn't make into a year.
		 */
		modulus = modulus - days;
		/*
		 * lmos or mos are the month days array for leap years or non leap years.
		 */
		int[] moArray = isLeap( ycount ) ? lmos : mos;

		// Searches down from December for the last month starting at or before the leftover day;
		// months are 0-based. In a non-leap year, leftover day 59 hits mos[2] = 59, giving March
		// 1.
		int counter = 12;

		do
		{
			counter--;
		}
		while ( modulus < moArray[ counter ] );

		month = counter;
		/*
		 * We know what month we are in now, so get the day of the month.
		 */
		day = modulus - moArray[ counter ] + 1;

		/*
		 * Reverse engineer the hours, minutes and seconds
		 */

		minutes = leftover / CgpDate.SECONDS_IN_MINUTE;

		seconds = leftover % CgpDate.SECONDS_IN_MINUTE;

		// Until here year was the offset from 1970, which is the form the static isLeap() expects.
		year += 1970;
	}
	/**
	 * get the epoch seconds.
	 * @return epoch seconds.
	 */
	public int getTime()
	{
		return epochSeconds;
	}
	/**
	 * format the current time in the default/native way.
	 * @param pTimeFormat time format specifier.
	 * @return formatted string.
	 */
	public native String format( int pTimeFormat );

	/**
	 * format the current time with a template string.
	 * @param pFormat format string.
	 * @return formatted string.
	 */

	public String format( String pFormat )
	{
		// The native two-argument form is always called with 0 as its second argument here.
		return format( pFormat, 0 );
	}

	public native String format( String pFormat, int dummy );

	/**
	 * logic for the daysTo() function. This adds the number of days to the year.
	 * @param y year.
	 * @return value.
	 */
	private static final int daysTo( int y )
	{
		// Counts every fourth year from 1972 before year offset y: y = 3 (1973) gives 1, for 1972.
		return ( y + 2 - 1 ) / 4;
	}

	/**
	 * check for leap year.
	 * @param year year.
	 * @return boolean flag.
	 */
	public static boolean isLeap( int year )
	{
		// Takes an offset from 1970, not a calendar year, so isLeap(2) checks 1972.
		year += 1970;
		return ( ( year % 4 == 0 ) && ( ( year % 100 != 0 ) || ( year % 400 == 0 ) ) );
	}

	/**
	 * is the current year in the date a leap year.
	 * @return boolean flag.
	 */

	public boolean isLeap()
	{
		// The stored calendar year is converted back to an offset for the static check.
		return isLeap( year - 1970 );
	}

	/**
	 * accessor to get the current day of the month.
	 * @return day of month.
	 */
	public int getDay()
	{
		return day;
	}

	/**
	 * return the day of the week.
	 * @return day of week.
	 */
	public int getDayOfWeek()
	{
		return dayOfWeek;
	}

	/**
	 * return the month.
	 * @return month.
	 */
	public int getMonth()
	{
		return month;
	}

	/**
	 * return the year.
	 * @return year.
	 */
	public int getYear()
	{
		return year;
	}

	/**
	 * return the hour.
	 * @return hour.
	 */
	public int getHour()
	{
		return hour;
	}

	/**
	 * return the minutes.
	 * @return minutes.
	 */
	public int getMinutes()
	{
		return minutes;
	}

	/**
	 * return the seconds.
	 * @return seconds.
	 */
	public int getSeconds()
	{
		return seconds;
	}

	/**
	 * add the given number of days, and make sure to readjust the values.
	 * @param pDays number of days.
	 */
	public void addDays( int pDays )
	{
		// The arithmetic is in int seconds, so the product and the sum must stay within int range;
		// that is about 24855 days either way.
		epochSeconds = epochSeconds + ( pDays * CgpDate.SECONDS_IN_DAY );

		calculateDate();
	}

	/**
	 * add the given number of hours, and make sure to readjust the values.
	 * @param pHours number of hours.
	 */
	public void addHours( int pHours )
	{
		epochSeconds = epochSeconds + ( pHours * CgpDate.SECONDS_IN_HOUR );

		calculateDate();
	}

	/**
	 * add the given number of minutes, and make sure to readjust the values.
	 * @param pMin number of minutes.
	 */
	public void addMinutes( int pMin )
	{
		epochSeconds = epochSeconds + ( pMin * CgpDate.SECONDS_IN_MINUTE );

		calculateDate();
	}

	/**
	 * add the given number of seconds, and make sure to readjust the values.
	 * @param pSec number of seconds.
	 */
	public void addSeconds( int pSec )
	{
		epochSeconds = epochSeconds + pSec;

		calculateDate();
	}

	/**
	 * return the month name.
	 * @param month month as int (0 = Jan. , 11 = Dec.).
	 */

	public String getMonthName( int month )
	{
		// month must be 0 to 11, or the array access throws.
		return monthNames[ month ];
	}

	public String getDayName( int day )
	{
		// day uses getDayOfWeek() numbering, where 0 is Monday and 6 is Sunday.
		return dayNames[ day ];
	}

	/**
	 * return the month name.
	 * @param month month as int (0 = Jan. , 11 = Dec.).
	 * @param longName true if long name, false if short name.
	 */
	public String getMonthName( int month, boolean longName )
	{
		if ( longName )
		{
			return monthNamesLong[ month ];
		}
		else
		{
			return monthNames[ month ];
		}
	}

	public String getDayName( int day, boolean longName )
	{
		if ( longName )
		{
			return dayNamesLong[ day ];
		}
		else
		{
			return dayNames[ day ];
		}
	}

	/**
	 * Construct the date from the current system time.
	 */
	public CgpDate()
	{
		// The current time in whole seconds, cast to int.
		this( (int) ( System.currentTimeMillis() / 1000 ) );
	}

	/**
	 * Construct the date from a given epoch seconds.
	 * @param pEpochSeconds seconds past midnight of Jan 1 1970.
	 */
	public CgpDate( int pEpochSeconds )
	{
		epochSeconds = pEpochSeconds;
		// All derived fields are computed at once, so the getters are valid right after
		// construction.
		calculateDate();
	}
}
