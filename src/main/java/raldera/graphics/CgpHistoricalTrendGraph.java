package raldera.graphics;

import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.IgpContainer;
import raldera.system.CgpSystem;
import raldera.tags.IgpHdaHistorian;

/**
 * Base class for historical trend displays.<p>
 *
 * Abstract class for Historical Business Logic Trend Displays.
 *
 */
public abstract class CgpHistoricalTrendGraph extends CgpBaseTrendGraph{

/**
 * Labels for button used to increase or decrease the number of
 * samples or time. <p>
 *
 * <b>Note:</b> User Configurable 
 *
 */
public static final String mlVisibleSamples[] = {"Visible Samples",
						"Visible Samples",
						"Echantillons visibles",
						"Sichtbare Abtastungen",
						"Campioni visibili",
						"Muestras Visibles",
						"采样数"};


public static final String mlSecondsPerSample[] = {"s/Sample",
						"s/Sample",
						"s/échantillon",
						"s/Abfrage",
						"sec/Campionamento",
						"Muestras/seg",
						"秒/采样"};

                                                
/**
 * Rows are indexed by the TIME_UNIT_* constants (0 seconds to 3 days) and columns by
 * curLocaleLang, so row order must match those constants.
 */
public static final String mlTimeUnits[][] = {{"Seconds", "Seconds", "Secondes", "Sekunden", "Secondi", "Segundos", "秒"},
                                      {"Minutes", "Minutes", "Minutes", "Minuten", "Minuti", "Minutos", "分"},
                                      {"Hours", "Hours", "Heures", "Stunden", "Ore", "Horas", "小时"},
                                      {"Days", "Days", "Jours", "Tage", "Giorni", "Dias", "天"}};
                                                   
/**
 * Size of the sub display where the time picker control is displayed. <p>
 *
 * <b>Note:</b> User Configurable
 *
 */
protected static final int calendarWidth = 200;
protected static final int calendarHeight = 275;

public static final int  TIME_UNIT_SECONDS = 0;
public static final int  TIME_UNIT_MINUTES = 1;
public static final int  TIME_UNIT_HOURS = 2;
public static final int  TIME_UNIT_DAYS = 3;

protected int	labelForeColor;
protected int	labelBackColor;
CgpFont mlFonts[] = new CgpFont[6];

protected int headerBackColor;
protected CgpCalendarWidget Calendar1;

protected int yChange;
protected int xChange;


public void setChannelProperties(int number, CgpTag aTag, int colorNum, 
	int lowVal, int highVal, int style, int decimals) {

    // The caller's style is shifted up by one and 6 wraps to 0, so caller values 0..5 map to 1..5
    // and then 0 before they reach the base class.
    ++style;
    if (style == 6)
	style = 0;

    super.setChannelProperties(number, aTag, colorNum, lowVal, highVal, 
				style, decimals);
    this.channelPenTextColors[number]=getPenTextColor(colorNum);

}

/*
 * Called when the time picker is closed.
 *
 * A null object is a forced (server down) close; the display is then
 * left as if the time picker had never been invoked.
 *
 * @param justForConsistencyCheck the closing object, or null for a forced close
 */
public void	notify(CgpSmartObject justForConsistencyCheck)
{
 
    // A null argument is a forced close; the timestamps and data are then left untouched and only
    // the keypad is closed.
    if (justForConsistencyCheck != null) {
	// enforce chop right time constraint if decided to move right time
        this.newTimestamp = channelTags[fastestChannelNum].getHistorian().getCollectionObject().getNearestTimeInterval(
	   Calendar1.getTimestamp());
	// This is a leftmost oriented query load
	// set calendar semantics to left oriented
	Calendar1.setTimestamp(newTimestamp);

	// this actually reloads the display
	this.newTimestamp += ((internalNumSamples - 1) * trendSampleRate);
	this.readAllData();
	this.setDirty();

   }
   // regardless knock down the keypad if any
   CgpSmartKeypad.closeKeypadPopup();
	
}

/*
 * Query the proxy and set current timer value for left most
 * datapoint if true live mode is desired.
 *
 */
protected void setLiveTime()
{
    
    IgpHdaHistorian forChannel = this.channelTags[this.fastestChannelNum].getHistorian();
    // A now value of -1 means the historian has no current time, so the existing window is kept.
    int nowValue = forChannel.getNowTimestamp();
    if (nowValue == -1)
	// just maintain the existing left most
	// chopping
	return;

    // oriented newTimeStamp to right most
    this.newTimestamp = forChannel.getCollectionObject().getNearestTimeInterval(nowValue+1) - this.trendSampleRate;
    // time picker expects timemarker
    this.Calendar1.setTimestamp(this.newTimestamp - ((internalNumSamples -1)*trendSampleRate));

}



public void paintSubDisplay(CgpCanvas physicalCanvas) {

	    physicalCanvas.setColor(0);
	    // The cleared area is 225 pixels wide, wider than calendarWidth.
	    physicalCanvas.fillRect(0, 0, 225, 275);
            Calendar1.draw(physicalCanvas.DeviceContext);
}

public boolean onSubDisplayPointerPress(CgpPointerEvent event) {
    	return(Calendar1.onPointerPress(event));
}

public boolean onSubDisplayPointerRelease() {
	return(Calendar1.onPointerRelease());
}




    /**
     * Loads the fonts used and sets necessary colors for this class to
     * display historical data.
     *
     * Everything thats done in onInit() Trendgraph must also be done here,
     * as well as other initializations that are needed.
     *
     */
    public void onInit() {
	super.onInit();

        // Monochrome targets get white paused text and black-on-white labels; colour targets get
        // 255 for paused text and white-on-black labels.
        if (CgpSystem.isTargetMonochrome()) {
            pausedTextColor = 16777215;
	    labelForeColor = 0;
            labelBackColor = 16777215;
	} else {
	    pausedTextColor = 255;
	    labelForeColor = 16777215;
	    labelBackColor = 0;
        }

        this.leftMostTimestampColor = 0;  // black
        loadFonts();

	paused = false;
	initDone = true;
    }

    /**
     * Set the number of channels and number of samples to be displayed on the Trend Graph.
     *
     * This class implements a seperate arrays to hold the value of the foreground color
     * used to when the pen icon is plotted for the real time data on the Trend.
     *
     * @param numberOfChannels The number of tag/points displayed
     * @param numberOfSamples The number of points visible on the trend at any given time.
     *
     */
    public void setChannels(int numberOfChannels, int numberOfSamples) {

    // A zero or negative channel count leaves all arrays unchanged.
    if (numberOfChannels <= 0)
        return;
    super.setChannels(numberOfChannels, numberOfSamples);
   
    // The pen text colours are sized after super.setChannels, so they follow internalNumChannels
    // as the base class set it; setChannelProperties writes into this array.
    channelPenTextColors                = new int[this.internalNumChannels];
	    
    }

    /**
     * Draws a pen icon on the Trend graph to indicate real time data for a particular tag/point.
     *
     * @param channelNumber the internal array number of the tag for which a pen is being drawn.
     * 
     */
    public void drawPenForChannel(int channelNumber){
	// The pen marks the newest sample, which is the last visible index.
	int offset = internalNumSamples - 1;
        int value;
	
	value = this.valueGridPoints[channelNumber][offset];
	// clipping
	if (value < yScaleTop)
	    value = yScaleTop;
	else if (value > yScaleBottom)
	    value = yScaleBottom;

	// These five points draw the pen: a tip at the value and a body 10 pixels above and below it,
	// with x taken from xPen.
	this.yPen[0] = value;
	this.yPen[1] = value - 10;
	this.yPen[2] = value - 10;
	this.yPen[3] = value + 10;
	this.yPen[4] = value + 10;
	this.c.fillPolygon(this.xPen,this.yPen,5,this.channelForeColors[channelNumber],
                  0,(byte)1, 1);
                
    // quality values 0 and 4 have no displayable value
    if (this.badQualityCount[channelNumber] != 0 &&
		(this.quality[channelNumber][offset] == 0 ||
			this.quality[channelNumber][offset] == 4) )
    {
		this.c.drawString("n/a", this.xPen[0] + 4, this.yPen[1], this.dataLabelWidth,
	    		this.dataLabelHeight, this.channelPenTextColors[channelNumber], this.timeFont, 1);
    }
    else {
		// With no decimals the integer series is drawn; otherwise the float series is rounded to
		// internalDecimals.
		if (this.internalDecimals == 0) {
	    	this.c.drawNumber(this.intValueDataPoints[channelNumber][offset], 10,
		    this.xPen[0] + 4, this.yPen[1], this.dataLabelWidth,
		    this.dataLabelHeight, this.channelPenTextColors[channelNumber], this.timeFont);
		}
		else {
	    	String str = formatAndRoundDecimal(this.floatValueDataPoints[channelNumber][offset], this.internalDecimals);
		    this.c.drawString(str, this.xPen[0] + 4, this.yPen[1], this.dataLabelWidth,
		    this.dataLabelHeight, this.channelPenTextColors[channelNumber], this.timeFont, 1);
		}
    }
     }

   /**
    * Set fonts used for this chart and build the header text.
    *
    */
  public void loadFonts(CgpFont aFont, int scrollMode, int errFontNum, int errType)
  {
      this.timeFont = aFont;
      this.headerFont = CgpLanguageMgr.languageMgr.getSystemLanguageFontByNum(curLocaleLang);
	   
      StringBuffer modeFonts = new StringBuffer();

      // What is being displayed in the Header region of the trend display?
      if (scrollMode == 1) {
          modeFonts.append(getFormattedDurationString(errFontNum, duration, this.isLimitedDisplay()));

	  // 1048575 marks a sample rate that is not shown
	  if (trendSampleRate != 1048575) {
            modeFonts.append("\n");
	    modeFonts.append(trendSampleRate);	
	    modeFonts.append(" ");
            modeFonts.append(mlSecondsPerSample[curLocaleLang]);
          }
      } else {
	   // A "+" marks a limited display, where fewer samples are drawn than were asked for.
	   String newLineStr = this.isLimitedDisplay()? "+\n" : "\n";
	  
           modeFonts.append(mlVisibleSamples[curLocaleLang] + ": " +
				errType + newLineStr);
	  if (trendSampleRate != 1048575) {
		modeFonts.append(trendSampleRate + " ");
                modeFonts.append(mlSecondsPerSample[curLocaleLang]);
          }
      }
      headerText	= modeFonts.toString();

    labels	= null;

    // Height is measured on digits and width on a full time stamp, the widest time-axis label.
    this.timeFont.calcTextMetrics("100");
    timeFontHeight	= this.timeFont.getTextHeight();
    this.timeFont.calcTextMetrics("00:00:00");
    timeFontWidth	= this.timeFont.getTextWidth();

  }


    /**
     * Method for calculating the number of X axis points to be plotted.
     *
     * The number of points is limited to the width of the scale; when it is
     * limited, the duration is recalculated from the allowed number of points.
     *
     * @param called 0 when called on init, 1 when the time range is modified
     * @param originator On init, 1 if the number of samples comes from 'tag'
     * @param tag The tag holding the number of samples
     * @param default1 On modify, 0 if the duration is 'default2', otherwise it comes from 'overRideTag'
     * @param default2 The duration value (according to 'timeUnit')
     * @param overRideTag The tag holding the duration value
     * @param timeUnit Unit of measurement for Duration. Valid values are Seconds, Minutes, Hours, and Days
     * @param default3 The default number of samples
     * @return The Number of X values to actually be plotted that can be drawn on the screen
     *
     */
  public int	updateXValues(int called, int originator, CgpTag tag,
						int default1, int default2, CgpTag overRideTag, int timeUnit, int default3) {
    
      // default3 is the result when called is neither 0 nor 1, and when called is 0 and originator
      // is not 1.
      int localeScaleWidth = default3;

      if (called == 0) {

	if (originator == 1)
	    localeScaleWidth = Math.max(2, tag.getIntValue());

	this.setLimitedDisplay( (localeScaleWidth > this.scaleWidth)? true: false);

	// reset localeScaleWidth to max number of points that display can handle
	// this allows recalculating of duration based on times calendar
	localeScaleWidth = (localeScaleWidth > this.scaleWidth  )? this.scaleWidth   : localeScaleWidth;
      	// The duration spans the gaps between samples, e.g. 100 samples at 2 s/sample gives 198 s.
      	this.duration = (localeScaleWidth  - 1) * (this.trendSampleRate);
      } else if (called == 1) {

	// The duration is read before conversion, in the unit given by timeUnit.
	int totalSeconds = (default1 == 0)?
         default2 : overRideTag.getIntValue();

	// calculate total request time in seconds
	switch (timeUnit) {
	  case TIME_UNIT_DAYS:
	    // number of hours / day
	    totalSeconds *= 24;
	  case TIME_UNIT_HOURS:
	    // number of minutes per hour
	    totalSeconds *= 60;
	  case TIME_UNIT_MINUTES:
	    // number of seconds in a minute
	    totalSeconds *= 60;
	}

	/*
	 * convert totalSeconds to number samples to get
	 * localeScaleWidth value to return at end,
         * rounding up if there is a remainder
 	 */
        totalSeconds *= 1;	/* take each seconds as a drawable point for calculation*/

	// deal with zero data length
	if (totalSeconds < 1)
	  totalSeconds = 1;

        // For example, 100 s at 30 s/sample gives 100/30+1 = 4 points, and the remainder of 10
        // raises that to 5 so the whole span is covered.
        localeScaleWidth = Math.max(1, (totalSeconds /(this.trendSampleRate) + 1));

        if ((totalSeconds % (this.trendSampleRate) > 0) || (localeScaleWidth < 2)) localeScaleWidth++;

        // When more points are needed than the scale is wide, the count is capped at scaleWidth
        // and the duration is shortened to fit.
        if (localeScaleWidth > this.scaleWidth) {
	  this.setLimitedDisplay(true);
	  /*
 	   * reset localeScaleWidth to max number of points that display can handle
	   * this allows recalculating of duration based on times calendar
	   */
        
          localeScaleWidth = this.scaleWidth;
      	 /* reset the duration for Date calendar interface based on allowable
	  * settings in the display (right chop orientation)
	  */
          this.duration = (localeScaleWidth - 1) * this.trendSampleRate;

        } else {
	  this.setLimitedDisplay(false);
      	  this.duration = totalSeconds;

        }
	
      }

      return(localeScaleWidth);
     
    }

    /**
     * If the samples in a Trend Display are scrolling (i.e the Trend
     * is not to the right of 'now') and a Left->Right query is moved right,
     * the timestamp of the left most datapoint must be
     * adjusted to reflect this.
     *
     * @param mode the left most time stamp is moved right by
     * (internalNumSamples - mode) samples.
     *
     */
    
    protected void updateCalendarTimeStamp(int mode) {
        // With mode 1 the left edge moves by (internalNumSamples - 1) sample periods.
        Calendar1.setTimestamp(Calendar1.getTimestamp() +
			((internalNumSamples - mode) * trendSampleRate));

    }

    
/**
 * display the time range as a string.
 * @param timeUnit either by minutes or hours or days or seconds
 * @param time in seconds 
 * @param isLimited whether the display is limited
 * @return formatted string of the time in seconds
 */
         
   protected String getFormattedDurationString(int timeUnit, int time, boolean isLimited) {
        // change time in to minutes, hour and days, scaled by 100 to keep two decimals
        int timeVal = time *100;
	
	String aString = isLimited?"+ ": " ";
        // The cases fall through on purpose, dividing by 24, then 60, then 60 to convert seconds
        // to the chosen unit; seconds are left unchanged.
        switch (timeUnit) {
            case TIME_UNIT_DAYS:
         	timeVal = (int)(timeVal/24.0);
            case TIME_UNIT_HOURS:
                timeVal = (int)(timeVal/60.0);
            case TIME_UNIT_MINUTES:
                timeVal = (int)(timeVal/60.0);
                break;
        }
        // a limited display shows the fraction
	if (timeUnit != TIME_UNIT_SECONDS && isLimited) {
          return(Float.toString(timeVal/100.0F)+aString + mlTimeUnits[timeUnit][curLocaleLang]); 
	}
        return(Integer.toString(timeVal/100)+aString + mlTimeUnits[timeUnit][curLocaleLang]);
    }

    /**
     * Construct a CgpHistoricalTrendGraph object.
     *
     * This method is called by the derived implementations.
     *
     * @param x Left edge of display area
     * @param y Top edge of display area
     * @param width width of display area
     * @param height height of display area
     * @param numPoints The number of points that will appear on the Trend Graph at a time.
     * @param numChannels The number of tag/points the user will see graphed on the Trend Graph
     * @param container An object that implements the IgpContainer interface (used to track modals).
     */
    public CgpHistoricalTrendGraph (int x, int y, int width, int height,
				 int numPoints, int numChannels,
				 IgpContainer container) {

	super(x, y, width, height, numPoints, numChannels, container);

    }

}
