package raldera.macroobjects;

import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.system.CgpConfiguration;
import raldera.util.misc.CgpDate;

/**
 * Class to format the alarms data into rows and columns to help format the messages for a textbox.  
 */
public class CgpAlarmFormatter {

  /**
   * Number of fields that can be shown in the alarm group header.
   */
  public static final int NUM_FIELDS_IN_HDR = 6;
  
  /**
   * Shows alarm Date in the alarm display window.
   */
  public static final int COLUMN_DATE = 1;
  
  /**
   * Shows alarm Time in the alarm display window.
   */
  public static final int COLUMN_TIME = 2;
  
  /**
   * Shows alarm state in the alarm display window.
   */
  public static final int COLUMN_STATE = 3;
  
  /**
   * Shows a text string describing the alarm type in the alarm display window.
   */
  public static final int COLUMN_TYPE = 4;
  
  /**
   * Shows a text string describing the alarm in the alarm display window.
   */
  public static final int COLUMN_MESSAGE = 5;
  
  /**
   * Shows tag name for the alarm in the alarm display window.
   */
  public static final int COLUMN_TAG_NAME = 6;
  
  /**
   * Shows the alarm group name for the alarm in the alarm display window.
   */
  public static final int COLUMN_GROUP_NAME = 7;
  
  /**
   * Shows the analog value at the time the alarm occurred in the alarm display window.
   */
  public static final int COLUMN_VALUE = 8;
  
  /**
   * Shows the analog value limit associated with the alarm type in the alarm display window. If 
   * boolean alarms are shown in the display window, this column will be empty for those alarms.
   */
  public static final int COLUMN_LIMIT = 9;
  
  /**
   * Shows the time the alarm was activated in the alarm display window.
   */
  public static final int COLUMN_ACTIVE_TIME = 10;
  
  /**
   * Shows the time the alarm was acknowledged in the alarm display window.
   */
  public static final int COLUMN_ACK_TIME = 11;
  
  /**
   * Shows the time the alarm returned/restored in the alarm display window. If an alarm 
   * is still active, this column will be empty.
   */
  public static final int COLUMN_RTN_TIME = 12;
  
  /**
   * Shows the row number of the alarm in the alarm display window.
   */
  public static final int COLUMN_ROW_NUMBER = 13;
  
  /**
   * Shows the PLC (Programmable Logic Controller) name of the alarm in the alarm display 
   * window.
   */
  public static final int COLUMN_PLC_NAME = 14;
  
  /**
   * The last pre-defined column. This is used to help distinguish custom-defined 
   * columns in the display window.
   */
  public static final int LAST_COLUMN_NUM = 14;
  
  /**
   * Default date and time format codes, overwritten by both constructors.
   */
  private int dateFormat = 7, timeFormat = 20;
  private String[] columnTitles;
  private int[] displayColumns;
  private String titleFormat;
  private int languageID = -1;
  private int activeColor, ackColor, restoreColor, unackColor;
  private boolean useColor = false;
  private boolean[] headerFlags = new boolean[NUM_FIELDS_IN_HDR];
  private CgpTag languageTag;
  
  public String[] getFormattedData(CgpAlarmBuffer alarm, int langID,
                                    int clrDefault, int textMode) {
    // j always advances once per column, so the result has exactly one entry per displayColumns
    // entry, in layout order.
    int j = 0;
    String[] data = new String[displayColumns.length];
    IgpAlarmUnitComponent unit = alarm.getAlarmGroup();
    int languageMgrIndex = langID;
    // An unknown language number falls back to the user application language tag.
    if (CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(langID) < 0) {
      languageMgrIndex = ((CgpTag)CgpTagDB._UserApplicationLanguage).getIntValue();
    }
    for (int i=0; i<displayColumns.length; i++) {
      switch (displayColumns[i]) {
        case COLUMN_DATE:
        	int ts = alarm.getAlarmTime();
			// A zero alarm time is shown as "---" rather than formatted.
			if (ts != 0)
			{
				CgpDate d = new CgpDate(ts);
				data[j++] = d.format(dateFormat);
			}
			else
				data[j++] = "---";
        	break;
        case COLUMN_TIME:
        	ts= alarm.getAlarmTime();
			if (ts != 0)
			{
				CgpDate d = new CgpDate(ts);
				data[j++] = d.format(timeFormat);
			}
			else
				data[j++] = "---";
        	break;
        case COLUMN_STATE:
          data[j++] = unit.getStateMessage(alarm.byState,languageMgrIndex);
          break;
        case COLUMN_TYPE:
          CgpTag dbTag = CgpTagDB.tagDB.getTag(alarm.TagId);
          // Tag-specific type messages take priority; the group's message is used when the tag or
          // its alarm definition is missing.
          if (dbTag == null || dbTag.alarm == null)
            data[j++] = unit.getTypeMessage(alarm.byType,languageMgrIndex);
          else 
            data[j++] = dbTag.alarm.getTypeMessage(alarm.byType,languageMgrIndex);	
          break;
        case COLUMN_MESSAGE:
          // A null message becomes an empty string, so the column formatter never receives null
          // here.
          data[j] = alarm.getMessage(languageMgrIndex);
          if (data[j] == null)
            data[j] = "";
          j++;      
          break;
        case COLUMN_TAG_NAME:
          data[j++] = alarm.getTagName();
          break;
        case COLUMN_GROUP_NAME:
          data[j++] = unit.getGroupLabel(languageMgrIndex);
          break;
        case COLUMN_VALUE:
          data[j++] = alarm.getValue();
          break;
        case COLUMN_LIMIT:
        	// boolean alarm tag types have no limit
        	if (alarm.getTagType() == 3 || alarm.getTagType() == 4)
        		data[j++] = "";
        	else
        		data[j++] = alarm.getLimit(alarm.byType);
          break;
        case COLUMN_ACTIVE_TIME:
        	// For clrDefault 0 or 1 the active time appears whenever it is set; otherwise only
        	// while byState is 1.
        	if (clrDefault == 0 || clrDefault == 1)
        	{
        		if (alarm.actTime != 0)
				{
					CgpDate d = new CgpDate(alarm.actTime);      	 						
					data[j++] = d.format(timeFormat);
				}
				else
					data[j++] = "";
        	}
        	else if (alarm.byState == 1 && alarm.actTime != 0)
			{
				CgpDate d = new CgpDate(alarm.actTime);      	 						
				data[j++] = d.format(timeFormat);
			}
			else
				data[j++] = "";
			break;
        case COLUMN_ACK_TIME:
        	// In states 2 and 3 a missing acknowledge time shows "---"; other states leave the
        	// cell empty.
        	if (clrDefault == 0 || clrDefault == 1)
        	{
        		if (alarm.ackTime != 0)
				{
					CgpDate d = new CgpDate(alarm.ackTime);      	 						
					data[j++] = d.format(timeFormat);
				}
				else if (alarm.byState == 2 || alarm.byState == 3)
					data[j++] = "---";
				else
					data[j++] = "";
        	}
			else if (alarm.byState == 2 || alarm.byState == 3)
			{
				if (alarm.ackTime != 0)
				{
					CgpDate d = new CgpDate(alarm.ackTime);      	 						
					data[j++] = d.format(timeFormat);
				}
				else
					data[j++] = "---";
			}
			else
				data[j++] = "";
          	break;
        case COLUMN_RTN_TIME:
        	// The return time is shown only in states 3 and 4 and only when non-zero.
        	if ((alarm.byState == 3 || alarm.byState == 4) && alarm.rtnTime != 0)
		    {
        		CgpDate d = new CgpDate(alarm.rtnTime);      	 						
				data[j++] = d.format(timeFormat);
		    }
        	else
	    		data[j++] = "";
        	break;
        	
        case COLUMN_ROW_NUMBER:
          // This cell shows textMode, which callers pass as the row number.
          data[j++] = ""+textMode;
          break;
        case COLUMN_PLC_NAME:
          String plcName = unit.getPlcName(alarm);
          data[j++] = (plcName == null) ? "" : plcName;
          break;
        default:
          // Column IDs not handled above, including those past LAST_COLUMN_NUM, go to
          // getExtendedColumnData.
          String extendedColumnData = getExtendedColumnData(displayColumns[i], alarm);
          data[j++] = extendedColumnData;
          break;
      }
    }
    return data;
  }
  
  /**
   * Retrieves extended column data. Override in a subclass to add any columns to be 
   * displayed in the alarm viewer; this implementation returns an empty string.
   * 
   * @param colID ID number for the column from which to retrieve data
   * @param alarm a CgpAlarmBuffer instance containing the alarm or event record
   * @return the value of the column as a String
   */
  public String getExtendedColumnData(int colID, CgpAlarmBuffer alarm) {
    // This method should be overridden to display data for extended columns.
    return "";
  }
    
  /**
   * Turns a %-coded title into a CgpDate pattern: codes map to letters, literal text is wrapped in
   * single quotes and a single quote is doubled. Example: "Log %Y-%M" becomes "'Log 'yy'-'MM".
   */
  private final String convertTitle(String inTitle) {
    if (inTitle == null)
      return null;
    String res = "";
    boolean inString = false;
    for (int i=0; i<inTitle.length(); i++) {
      char c = inTitle.charAt(i);
      if (c == '%') {
        // A '%' as the very last character makes charAt(i+1) throw
        // StringIndexOutOfBoundsException.
        c = inTitle.charAt(i+1);
        if (c == '%')
          res += "%";
        else {
          // An open quoted literal is closed before pattern letters are appended.
          if (inString) {
            res += "'";
            inString = false;
          }
          switch (c) {
            case 'Y':
              res += "yy";
              break;
            case 'M':
              res += "MM"; 
              break;
            case 'D':
              res += "dd";
              break;
            case 'E':
              res += "EEE";
              break;
            case 'h':
              res += "HH";
              break;
            case 'm':
              res += "mm";
              break;
            case 's':
              res += "ss";
              break;
            case 'n':
              res += "n";
              break;
          }
        }
        // Skips the code character just consumed after '%'.
        i++;
      }
      else if (c == '\'') {
        res += "''";
      }
      else if (inString)
        res += c;
      else {
        res += "'"+c;
        inString = true;
      }
    }
    // Closes a literal still open at the end of the title.
    if (inString)
      res += "'";

    return res;
  }
  
  /** 
   * Instantiates a formatter for a cgpAlarmViewer
   * 
   * @param dateFormat display format for the date column
   * @param timeFormat display format for the time column
   * @param alarmTitle title of the alarm group header
   * @param fieldLayout column IDs of the columns to display
   * @param fieldTitles array of String headers for the columns
   */
  public CgpAlarmFormatter(int dateFormat, int timeFormat, String alarmTitle,
                          int[] fieldLayout, String[] fieldTitles) {
    this.dateFormat = dateFormat;
    this.timeFormat = timeFormat;
    this.displayColumns = fieldLayout;
    this.columnTitles = fieldTitles;
    titleFormat = convertTitle(alarmTitle);    
  }
  
  /** 
   * Instantiates a formatter for a cgpAlarmViewer
   * 
   * @param dateFormat display format for the date column
   * @param timeFormat display format for the time column
   * @param curCount not used
   * @param sumCount not used
   * @param activeStateCount not used
   * @param alarmTitle  title of the alarm group header
   * @param fieldLayout column IDs of the columns to display
   * @param fieldTitles array of String headers for the columns
   */
  public CgpAlarmFormatter(int dateFormat, int timeFormat, boolean curCount, boolean sumCount,
                          boolean activeStateCount,
                          String alarmTitle, int[] fieldLayout, String[] fieldTitles) {
    this.dateFormat = dateFormat;
    this.timeFormat = timeFormat;
    this.displayColumns = fieldLayout;
    this.columnTitles = fieldTitles;
    titleFormat = convertTitle(alarmTitle);
  }

  /** 
   * Set the state of the data fields to be shown in the Alarm Group Header for this formatter
   * 
   * @param selector index of the header field to be set, from 0 to NUM_FIELDS_IN_HDR - 1
   * @param visible  set to true to display the field contents
   */
   public void showInHeader(byte selector, boolean visible) {
    // The selector must be in 0 to NUM_FIELDS_IN_HDR-1, or ArrayIndexOutOfBoundsException is
    // thrown.
    headerFlags[selector] = visible;
  }
  
  /** 
   * Set colors to be used for the different alarm states.
   * 
   * @param active integer denoting the RGB value of active alarms
   * @param ack integer denoting the RGB value of acknowledged alarms
   * @param restore integer denoting the RGB value of restored alarms
   * @param unack integer denoting the RGB value of unacknowledged alarms
   */
  public void setColors(int active, int ack, int restore, int unack) {
    useColor = true;
    activeColor = active; ackColor = ack; restoreColor = restore; unackColor = unack;
  }
  
  /** 
   * Sets language to be used to display alarms
   * 
   * @param languageID index number for the user application language
   */
  public void setLanguage(int languageID) {
    this.languageID = languageID;
  }
  
  /** 
   * Sets a language tag. The user application language will be used if tag is not set.
   * 
   * @param languageTag a CgpTag instance
   */
  public void setLanguage(CgpTag languageTag) {
    this.languageTag = languageTag;
  }
  
  /** 
   * Returns the language being used to display alarm data
   * 
   * @return ID of the language being used
   */
  public int getLanguageToUse() {
    // Priority order: an explicit language ID, then a language tag whose data quality is 0, then
    // the user application language.
    int languageID = this.languageID;
    if (languageID > -1)
      languageID = languageID;
    else if (languageTag != null) {
      if (languageTag.getTagDataQuality() == 0)
        languageID = languageTag.getIntValue(0);
      else {
        
        languageID = CgpConfiguration.configObj.getUserApplicationLanguage();
      }
      
    }
    else
      languageID = CgpConfiguration.configObj.getUserApplicationLanguage();
    // A result unknown to the language manager falls back to the user application language tag.
    if (CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(languageID) < 0) {
      languageID = ((CgpTag)CgpTagDB._UserApplicationLanguage).getIntValue();
    }
    
    return languageID;
  }
  
  /**
   * Formats an alarm group's header according to the column layout defined for the formatter. 
   * 
   * @param unit the alarm unit component with which this header is associated
   * @param resPort the output to write the header to
   * @param curFormatter the IColumnFormatter instance passed by the alarm display
   * @param fontIdx not used
   */
  public void addHeader(IgpAlarmUnitComponent unit, IgpBlockOutput resPort, IgpColumnFormatter curFormatter, int fontIdx) {
    boolean hasData = false;
    String[] thisTitle = new String[2];
    resPort.setColor(0);
    resPort.setTextMode((byte) 0);
    if (titleFormat != null) {
      // The title pattern is formatted with the current date and the output port's number.
      thisTitle[0] = new CgpDate().format(titleFormat, resPort.getNumber());
      thisTitle[1] = "";
      resPort.write(curFormatter.format(thisTitle));
      hasData = true;
    }
    // Sized 5 because at most five count fields below are filled.
    String[] hdrTitle = new String[headerFlags.length-1];
    int hdrCount = 0;
    String curString = "";
    // COLUMN_MESSAGE is 5, so this reads headerFlags[5], the sixth header flag.
    if (headerFlags[COLUMN_MESSAGE]) {
      thisTitle[0] = "Alarm Group: ";
      thisTitle[1] = unit.getName();
      resPort.write(curFormatter.format(thisTitle));
      hasData = true;
    }    
    resPort.setTextMode((byte) 2);
    if (headerFlags[0]) {
      curString = "CurCount:  "+unit.getCurrent();
      hasData = true;
      hdrTitle[hdrCount++] = curString;
    }
    if (headerFlags[1]) {
      curString = "SumCount:  "+unit.getSum();
      hdrTitle[hdrCount++] = curString;
      hasData = true;
    }
    if (headerFlags[2]) {
      curString = "ActiveStateCount:  "+unit.getStateCount((byte) 1);
      hdrTitle[hdrCount++] = curString;
      hasData = true;
    }
    if (headerFlags[3]) {
      curString = "AckStateCount:  "+unit.getStateCount((byte) 2);
      hdrTitle[hdrCount++] = curString;
      hasData = true;
    }
    if (headerFlags[4]) {
      curString = "UnackStateCount:  "+unit.getStateCount((byte) 3);
      // hdrCount is incremented here, so this field is counted like the ones above.
      hdrTitle[hdrCount++] = curString;
      hasData = true;
    }
   
    if (hasData) {
    	// write the header fields two per line
    	int off = 0, size=2;
      // Fields are written two per line; count is how many the current line copies.
      int count = hdrTitle.length < size?hdrTitle.length:size;
      
      for (int i=0; i<hdrCount; i++) {
        // Unused slots in hdrTitle stay null, so lines may pass nulls to the column formatter.
        String[] incompleteData = new String[size];
        System.arraycopy(hdrTitle, off, incompleteData, 0, count);
        String hdrLine = curFormatter.format(incompleteData);
        // An empty formatted line stops the header loop early.
        if (hdrLine.length() <= 0) {
          break;
        }
        off += count;
        resPort.write(curFormatter.format(incompleteData));
        if (hdrTitle.length <= off) {
          break;
        }
        if (off+size < hdrTitle.length)
          count = size;
        else
          count = hdrTitle.length-off;
      }
      
      resPort.setTextMode((byte) 0);
      // An empty row separates the header block from the column titles.
      resPort.write(curFormatter.format(new String[]{""}));
    }
    // Text mode 1 is left set for the column-title row and for items written after it.
    resPort.setTextMode((byte) 1);
    if (columnTitles != null)
      resPort.write(curFormatter.format(columnTitles));
  }
  
  /**
   * Formats and displays each alarm in the CgpAlarmBuffer.
   * 
   * @param alarm the CgpAlarmBuffer instance containing the alarm information
   * @param resPort the cgpAlarmDisplay output port
   * @param curFormatter the IcgpColumnFormatter instance passed by the alarm display
   * @param languageID the language to use to display the alarm instance
   * @param clrDefault display mode for the active and acknowledge time columns
   * @param textMode value shown in the row number column
   */
  public void addItem(CgpAlarmBuffer alarm, IgpBlockOutput resPort, IgpColumnFormatter curFormatter,
                            int languageID, int clrDefault, int textMode) {
    String formattedData = getFormattedData(alarm, curFormatter, languageID, clrDefault, textMode);
    int colour = 0;
    // State 1 uses the active color, 2 acknowledged, 4 unacknowledged, and any other state the
    // restore color.
    if (useColor) {
      // setColor
      if (alarm.byState == 1) 
        colour = activeColor;
      else if (alarm.byState == 2) 
        colour = ackColor;
      else if (alarm.byState == 4)
        colour = unackColor;
      else
        colour = restoreColor;
      resPort.setColor(colour);
      resPort.write(formattedData);
      // The color is reset to 0 so later writes are not tinted.
      resPort.setColor(0);
    }
    else
      resPort.write(formattedData); 
  }
  
  /**
   * Uses the same state-to-color mapping as addItem, and returns 0 when setColors was never
   * called.
   */
  public int getColor(int alarmState) {
    int colour = 0;
    if (useColor) {
      // setColor
      if (alarmState == 1) 
        colour = activeColor;
      else if (alarmState == 2) 
        colour = ackColor;
      else if (alarmState == 4)
        colour = unackColor;
      else
        colour = restoreColor;
    }
    
    return colour;
  }
  
  /**
   * Formats alarms for display using the current display format 
   * 
   * @param alarm the CgpAlarmBuffer instance containing the alarm information
   * @param curFormatter the IcgpColumnFormatter instance passed by the alarm display
   * @param languageID the language to use to display the alarm instance
   * @param clrDefault display mode for the active and acknowledge time columns
   * @param textMode value shown in the row number column
   */
  public String getFormattedData(CgpAlarmBuffer alarm, IgpColumnFormatter curFormatter, int languageID, int clrDefault, int textMode) {
    return curFormatter.format(getFormattedData(alarm, languageID, clrDefault, textMode));
  }
}
