/*
 * Edits the system date, time and time-zone settings on a tabbed configuration panel. onInit
 * builds the layout, starts a one-second timer and, unless comeFrom102 is set, copies the live
 * clock into the editing tags and loads the time-zone values. onTimer keeps hour, minute and
 * seconds following the clock until the user opens the keypad on that field. paint clamps the day
 * to the month and draws fields and keypad; onPointerPress handles tabs and buttons or opens the
 * keypad on a field. The static fields timeZoneNum, pcat and comeFrom102 are shared with Panels
 * 102 and 103, and OK writes the clock and saves the time-zone values.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpGraphicFile;
import raldera.system.CgpConfiguration;
import raldera.system.CgpDateTimeUpdateScript;
import raldera.system.CgpMonitorDST;
import raldera.system.CgpSystem;

//=============================================================================
//
//         Panel101Smart.java Configuration Panel 101
//

//==============================================================================
public class Panel101Smart extends ConfigurationSmart
{

/**
 * Set when the keypad is opened on the hour field; until then onTimer overwrites the edited hour
 * with the live one, and onInit clears it on a fresh entry.
 */
private static boolean touchedHour = false;
private static boolean touchedMinute = false;
private static boolean touchedSeconds = false;
/**
 * When true, onInit keeps the edited tags and time-zone values instead of reloading them; both
 * Cancel and OK clear it.
 */
public static boolean comeFrom102 = false;
/**
 * Days per month for leap and normal years, indexed by month minus one; paint and the day keypad
 * use them to cap the day.
 */
public static int ldays[] = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
public static int ndays[] = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
/**
 * Gregorian rule: 2024 and 2000 are leap years, 1900 is not, because it is divisible by 100 but
 * not by 400.
 */
static boolean isLeap(int myyear)
{	return (((myyear % 4 == 0) && (myyear % 100) != 0) || (myyear % 400) == 0);	}
private static String TimeZone = "TimeZone";
/**
 * Keys of the "TimeZone" OS setting section, in the same order as timeZoneNum and the index
 * constants gmt through timeAdjust.
 */
private static String [] timeZontStr = {
	"GMTTimeZone", "DaylightBias", "BeginHour", "BeginMinute", 
	"EndHour", "EndMinute", "BeginDay", "EndDay",
	"BeginNumber", "BeginWeek", "BeginMonth",
	"EndNumber", "EndWeek", "EndMonth", "TimeAdjustment"
};
/**
 * Time-zone values shared with Panels 102 and 103; entry 1 (bias) is kept negated relative to the
 * stored value, flipped on load and again on save.
 */
public static int [] timeZoneNum = new int [15];
public static final int gmt  =  0;
public static final int bias =  1;
public static final int bHour =  2;
public static final int bMinute =  3;
public static final int eHour =  4;
public static final int eMinute =  5;
public static final int bDay =  6;
public static final int eDay =  7;
public static final int bNumber =  8;
public static final int bWeek =  9;
public static final int bMonth = 10;
public static final int eNumber = 11;
public static final int eWeek = 12;
public static final int eMonth = 13;
public static final int timeAdjust = 14;


/**
 * Runs on each one-second tick started in onInit, so untouched time fields show the running clock.
 */
public boolean onTimer()
{
	if (!touchedHour)
		 ((CgpTag)ConfigTagDB.__Hour).write(((CgpTag)CgpTagDB._Hour).getIntValue());
	if (!touchedMinute)
		 ((CgpTag)ConfigTagDB.__Minute).write(((CgpTag)CgpTagDB._Minutes).getIntValue());
	if (!touchedSeconds)
	     ((CgpTag)ConfigTagDB.__Seconds).write(((CgpTag)CgpTagDB._Seconds).getIntValue());
    return (true);
}
  
public void onInit()
{
    Smart_Object2  = new SmartKeypad(x1pos, y1pos, x2pos, y2pos,contextID);
	// Entries 0 to 5 label the six fields, 6 and 7 are the headings of the date and time groups.
	stringDateTime[0]  = getConfigString("Con_Year");
	stringDateTime[1]  = getConfigString("Con_Month");
    stringDateTime[2]  = getConfigString("Con_Day");
    stringDateTime[3]  = getConfigString("Con_Hour");
    stringDateTime[4]  = getConfigString("Con_Minutes");
    stringDateTime[5]  = getConfigString("Con_Seconds");
	stringDateTime[6]  = getConfigString("Con_Date");
    stringDateTime[7]  = getConfigString("Con_Time");
	pcat = CgpSystem.isPCATTarget();
	dateTimePic = new CgpGraphicFile("ImageDateTime.bmp",83,132,118,167,0,0,container);
	Smart_Object1 = new BackGroundSmart(x1pos, y1pos, x2pos, y2pos,contextID);     
	Smart_Object1.setButton(1,"Con_Ok");     	
	Smart_Object1.setButton(0,"Con_Cancel");
	Smart_Object1.setTitle(dateTimePic,getConfigString("Con_DateTime"), true);
	// On a PC/AT target only two tabs exist, so the DST tab is added only on other targets.
	if (pcat) Smart_Object1.setTotalTab(2);
	Smart_Object1.setTabNum(2);
	Smart_Object1.setTab(0,"Con_DateTime");
	Smart_Object1.setTab(1,"Con_TimeZone");
	if (!pcat) Smart_Object1.setTab(2,"DST");

	// Fields 0 to 2 are year, month and day in the first row; fields 3 to 5 are hour, minute and
	// seconds in the second.
	rectArea = new CgpArea[6];
	textArea = new CgpArea[6];
	lineArea = new CgpArea[2];
	strLine = new CgpArea[2];
	if (showSmallSize)
	{
	    Smart_Object1.setTabParameter(4,20);
	   	CgpArea workArea = Smart_Object1.getWorkArea();
	    int rectWidth = 60;
	    int rectHeight = 20;
	    int xorigin = 40;
	    int yorigin1 = 80;
	    int yorigin2 = 50;
	   	int xstep = 80;
		int ystep = 90;
	    // Small layout: columns 80 apart, so i=1 gives a box from x=125 to x=185, y=80 to y=100;
	    // the second row sits ystep-5=85 lower.
	    for (int i=0; i<3; i++)
	    {
	        rectArea[i] = new CgpArea(xorigin+xstep*i+5,yorigin1,
	                                    xorigin+rectWidth + xstep*i + 5, yorigin1+rectHeight);
	        textArea[i] = new CgpArea(xorigin+xstep*i+5,yorigin2,rectWidth+5,rectHeight);
	    }
	    for (int i=0; i<3; i++)
	    {
	        rectArea[i+3] = new CgpArea(xorigin+xstep*i+5,yorigin1+ystep-5,
	                                    xorigin+rectWidth + xstep*i + 5, yorigin1+rectHeight+ystep-5);
	        textArea[i+3] = new CgpArea(xorigin+xstep*i+5,yorigin2+ystep-5,rectWidth+5,rectHeight);
	    }
	
	    lineArea[0] = new CgpArea(workArea.left + 10, workArea.top + 10, 
	                         workArea.right - 10, workArea.top + ystep - 5);
	    lineArea[1] = new CgpArea(workArea.left + 10, workArea.top + ystep + 5,
	                         workArea.right - 10, workArea.bottom - 10);
	    strLine[0] = new CgpArea(xorigin,workArea.top + 10,xorigin+70,workArea.top + 30);
	    strLine[1] = new CgpArea(xorigin,workArea.top + ystep,xorigin+70,workArea.top + ystep + 20);
	 }
	 else
	 {
		Smart_Object1.setTabParameter(59,32);
		for (int i=0; i<3; i++)
	    {
	        // Large layout: columns 100 apart, so i=2 spans x=380 to x=460, with rows at y=180 to
	        // 210 and y=290 to 320.
	        rectArea[i] = new CgpArea(180+ 100 * i,180,260+100 * i,210);
	        rectArea[i+3] = new CgpArea(180+ 100 * i,290,260+100 * i,320);
	        textArea[i] = new CgpArea(182+ 100 * i,154,75,30);
	        textArea[i+3] = new CgpArea(182+ 100 * i,260,75,30);
	    }
	    lineArea[0] = new CgpArea(136,138,504,220);
  		lineArea[1]= new CgpArea(136,248,504,330);
	    strLine[0] = new CgpArea(157,130,230,150);
	    strLine[1] = new CgpArea(157,240,230,255);
	   }

     startTimer(1000);

    // A fresh entry loads the live clock into the editing tags and clears the touched flags so
    // onTimer follows the clock again.
    if (!comeFrom102)
	{
		((CgpTag)ConfigTagDB.__Yeara).write(((CgpTag)CgpTagDB._Year4).getIntValue());
		((CgpTag)ConfigTagDB.__Month).write(((CgpTag)CgpTagDB._Month).getIntValue());
    	((CgpTag)ConfigTagDB.__Day).write(((CgpTag)CgpTagDB._Day).getIntValue());
    	((CgpTag)ConfigTagDB.__Hour).write(((CgpTag)CgpTagDB._Hour).getIntValue());
    	((CgpTag)ConfigTagDB.__Minute).write(((CgpTag)CgpTagDB._Minutes).getIntValue());
    	((CgpTag)ConfigTagDB.__Seconds).write(((CgpTag)CgpTagDB._Seconds).getIntValue());
		touchedHour = false;
	    touchedMinute = false;
    	touchedSeconds = false;
      	if (pcat)
      	{
      		// PC/AT targets only read the GMT offset here; other entries keep whatever values they
      		// already had.
      		timeZoneNum[0] = CgpSystem.getTimeZoneInfo();
      	}
      	else {
       		try 
	       	{
		      	for( int i = 0; i < timeZoneNum.length; i++ )
		    	{
	        		// If any read throws, the loop stops there: earlier entries keep the new
	        		// values, later ones keep old values, and the bias negation below is skipped.
	        		timeZoneNum[i] = (int)CgpSystem.osCGgetInt (TimeZone, timeZontStr[i],false);
			   	}   	
				timeZoneNum[1]=-timeZoneNum[1];
	        }
	        catch(Exception e)
	        {}	
		}
  		if (pcat) 
		{
  			timeZoneNum[14] = CgpSystem.getCheckDaylightSaving();
		} 
	    Panel102Smart.daylight = timeZoneNum[14]!=0;
		 // A negative BeginNumber selects type 0, matching saveSettings, which writes -1 to both
		 // numbers for type 0.
		 if(timeZoneNum[8]<0)
		 {
		 	Panel103Smart.typeIndex =0;
		 }
		 else
		 {
		 	Panel103Smart.typeIndex = 1;
	     }
   }

}

public void paint(CgpCanvas graphicsContext)
{
	 Smart_Object1.setTabNum(2);
	 int x1,y1,x2,y2;
	 int i,monthlndex;
	 int maxdaycount=31;
	 graphicsContext.setColor(0xFFFFFF);
	 for(i=0;i<6;i++)
	 {
		 x1 = rectArea[i].left;
	     y1 = rectArea[i].top;
	     x2 = rectArea[i].right;
	     y2 = rectArea[i].bottom;
	     graphicsContext.fill3DRect(x1,y1,x2-x1,y2-y1,false);
	 }
	 for (i=0; i<2; i++)
	 {
		graphicsContext.setColor(0xFFFFFF);;
	    graphicsContext.drawRect(lineArea[i].left, lineArea[i].top, lineArea[i].right - lineArea[i].left,
	                          lineArea[i].bottom - lineArea[i].top);
	    graphicsContext.setColor(0x999900);               
	    graphicsContext.fillRect(strLine[i].left, strLine[i].top, strLine[i].right - strLine[i].left,
                          strLine[i].bottom - strLine[i].top);
	}
	graphicsContext.setFont(curFont);
	graphicsContext.setColor(0x0);
	if (monoColor) graphicsContext.setColor(0xFFFFFF);                   
	graphicsContext.drawString(stringDateTime[6], strLine[0].left+10, lineArea[0].top+7);
	graphicsContext.drawString(stringDateTime[7], strLine[1].left+10, lineArea[1].top+7);
	for( i = 0; i < 6; i++)
	{
		graphicsContext.drawString(stringDateTime[i], textArea[i].left, textArea[i].top,
                 textArea[i].right, textArea[i].bottom); 
    }
	graphicsContext.setColor(0x00);
	String []buttonStr = new String [6];
	// Expects the month tag in 1 to 12; e.g. year 2023, month 2, day 30 gives ndays[1]=28, so the
	// day tag is written back as 28.
	monthlndex = ((CgpTag)ConfigTagDB.__Month).getIntValue()-1;
	maxdaycount = isLeap(((CgpTag)ConfigTagDB.__Yeara).getIntValue()) ? ldays[monthlndex] : ndays[monthlndex];
	if(((CgpTag)ConfigTagDB.__Day).getIntValue()>maxdaycount) //if Year and Month have been changed, Day should be changed accordingly.
	{
		((CgpTag)ConfigTagDB.__Day).write(maxdaycount);
	}
	buttonStr[0] = Integer.toString(((CgpTag)ConfigTagDB.__Yeara).getIntValue());
	buttonStr[1] = Integer.toString(((CgpTag)ConfigTagDB.__Month).getIntValue());
	buttonStr[2] = Integer.toString(((CgpTag)ConfigTagDB.__Day).getIntValue());
	buttonStr[3] = Integer.toString(((CgpTag)ConfigTagDB.__Hour).getIntValue());
	buttonStr[4] = Integer.toString(((CgpTag)ConfigTagDB.__Minute).getIntValue());
	buttonStr[5] = Integer.toString(((CgpTag)ConfigTagDB.__Seconds).getIntValue());;
	for( i = 0; i < 6; i++)
	{
		graphicsContext.drawString(buttonStr[i], rectArea[i].left, rectArea[i].top,
                 rectArea[i].right-rectArea[i].left, rectArea[i].bottom-rectArea[i].top); 
	}
     // Keypad is drawn after the fields so it lies over them; the error dialog is drawn last, only
     // when _ShowSystemMessage is 1.
     Smart_Object2.draw(graphicsContext.DeviceContext);
    if (((CgpTag)CgpTagDB._ShowSystemMessage).getIntValue() == 1)
	    Smart_Object1.paintErrorDialog(graphicsContext);

}

public boolean onPointerPress(CgpPointerEvent pointer)
{
	int touched=-1;
	CgpArea myarea = pointer.getArea();
	// The keypad gets the touch first; fields and tabs react only when it does not consume it.
	if(!Smart_Object2.onPointerPress(pointer))
	{
	    // -1 means no tab or button was hit; a hit on an index without a case, such as 0, still
	    // beeps, stops the timer and consumes the touch.
	    int touchNum = Smart_Object1.touchedObject(myarea);
	    if(touchNum != -1) 
	    {
	    	CgpSystem.beep( false );
	         switch(touchNum)
	         {
	         // Panel 102 is unavailable in simulation and on IPC targets, where a not-supported
	         // message is shown instead.
	         case 1: if ( CgpSystem.isSimulation() || CgpSystem.isIPCTarget())
				 	  CgpConfiguration.configObj.displayNotSupport();
				 	  else 
				 	  CgpConfiguration.configObj.openConfigurationPanel(102);
	                 break;
	         // Panel 103 opens only while daylight saving is enabled.
	         case 2: if (Panel102Smart.daylight)
	                 	CgpConfiguration.configObj.openConfigurationPanel(103);
	                 break;
	         
	         case 3: CgpConfiguration.configObj.openConfigurationPanel(2);	//"Cancel" Button
	         		 comeFrom102 = false;
	                 break;
	         case 4: CgpConfiguration.configObj.setSystemTime(((CgpTag)ConfigTagDB.__Yeara).getIntValue(),
									                 		    ((CgpTag)ConfigTagDB.__Month).getIntValue(),
									                            ((CgpTag)ConfigTagDB.__Day).getIntValue(),
									                            ((CgpTag)ConfigTagDB.__Hour).getIntValue(),
									                            ((CgpTag)ConfigTagDB.__Minute).getIntValue(),
									                            ((CgpTag)ConfigTagDB.__Seconds).getIntValue());
	
					//target update time
					CgpDateTimeUpdateScript.updateTime(true);                     
	                // Only non-PC/AT targets load the full set from OS settings in onInit, and
	                // only they write it back.
	                if (!pcat) saveSettings();       
					CgpMonitorDST.checkDST();
	   				CgpConfiguration.configObj.openConfigurationPanel(2);
	   				comeFrom102 = false;
	        	     break;
	         }  
	         stopTimer();
	    	 return true;
	    }
	    for( int i = 0; i < 6; i++)
	      {
	        if (rectArea[i].intersects(myarea))  { touched = i; break;}
	      }
	    if ( touched == -1)  
	    	return true;
	      	// Keypad position: the small layout uses a fixed x per column and y=15; the large
	      	// layout aligns with the field's left edge and places it above the field.
	      	int x= 0;
			int y= 15;
	       	if (showSmallSize) 
	       	{
	                    if (touched == 0 || touched == 3) x = 40;
	                    if (touched == 1 || touched == 4) x = 80;
	                    if (touched == 2 || touched == 5) x = 120;
	      	} 
	          else 
	          {   	
	                    x= rectArea[touched].left;
	                    if (touched<3) 
	                    {
	                    	y = rectArea[touched].bottom - 45;
	                    } 
		                else 
		                {
		                	y = rectArea[touched].bottom - 95;
		                }	
			}	
	         switch(touched)
	         {
	          case 0:
		                    Smart_Object2.show(ConfigTagDB.__Yeara,x,y);
		                    return true;
		                    
	           case 1:
							Smart_Object2.show(ConfigTagDB.__Month,x,y);
		    		  		return true;
		          
		       case 2: int monthIndex = ((CgpTag)ConfigTagDB.__Month).getIntValue()-1;
	             		   int maxDayInt = isLeap(((CgpTag)ConfigTagDB.__Yeara).getIntValue()) ? ldays[monthIndex] : ndays[monthIndex];
	             		   // Values outside 28 to 31 fall back to 31; the cap is set on the Day
	             		   // tag so the keypad limits what can be entered.
	             		   if( maxDayInt < 28 || maxDayInt > 31) maxDayInt = 31;
	             		   ConfigTagDB.__Day.max = maxDayInt;
						   Smart_Object2.show(ConfigTagDB.__Day,x,y);
						   return true;
			       case 3: Smart_Object2.show(ConfigTagDB.__Hour,x,y);
			               // From now on the hour belongs to the user and onTimer stops refreshing
			               // it; minutes and seconds work the same way.
			               touchedHour = true;
		                   return true;
	                   
	           case 4: Smart_Object2.show(ConfigTagDB.__Minute,x,y);
	    		  		touchedMinute = true;
		                return true;
	           case 5: Smart_Object2.show(ConfigTagDB.__Seconds,x,y);
	           			touchedSeconds = true;
	            		return true;
	         }
	}
    return true;
}

public boolean onPointerRelease()
{
    return Smart_Object2.onPointerRelease();
}


//---------------------------------------------------------------------------

  private final void saveSettings()
  {
		// Converts the panel state back into stored form: entry 14 from the daylight flag, -1 for
		// both week numbers when type 0 is chosen, bias negated back, then all 15 keys written.
		if (Panel102Smart.daylight) 
		{
			timeZoneNum[14] = 1;
		} 
		else 
		{
			timeZoneNum[14] = 0;
		}
      	if(Panel103Smart.typeIndex==0)
      	{
      		timeZoneNum[bNumber] = -1;
			timeZoneNum[eNumber] = -1;
      	}
		timeZoneNum[1]=-timeZoneNum[1];
      	for( int i = 0; i < timeZontStr.length; i++ )
      	{
	 		CgpSystem.osCGsetInt(TimeZone, timeZontStr[i], timeZoneNum[i]);
	 	}
  }
  
public Panel101Smart(int p1, int p2, int p3, int p4, int cID)
{
    super(p1,p2,p3,p4,cID);
    init();
}
	private SmartKeypad Smart_Object2;
	private CgpGraphicFile dateTimePic;
	private CgpArea rectArea[];
	private CgpArea textArea[];
	private CgpArea lineArea[];
	private CgpArea strLine[];
	private String [] stringDateTime  = new String[8];
	/**
	 * Set in onInit from the target check; it chooses the tab count, how time-zone values load and
	 * whether OK saves them.
	 */
	public static boolean pcat = false;
}
