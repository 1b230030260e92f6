/*
 * Shows communication statistics for one selected piece of equipment as a table with name, current
 * count and previous count columns. It also offers buttons to toggle scanning, send a rollover
 * and, on small screens, switch between two pages of the table. onInit loads the labels, builds
 * the layout areas for the small or large screen, fills the equipment combo box and starts a
 * one-second timer. The timer tick and a combo selection both reload statNum and prevNum for
 * currDriver from the comm manager and mark the panel dirty, and paint draws from those arrays and
 * currPage. configOK, set once in onInit, gates every refresh and every command sent to the comm
 * manager.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpCommManager;
import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpComboBox;
import raldera.graphics.CgpGraphicFile;
import raldera.graphics.CgpSmartObject;
import raldera.system.CgpConfiguration;
import raldera.system.CgpSystem;

public class Panel601Smart extends ConfigurationSmart
{
   
   private CgpGraphicFile IOConfigPic;
   private CgpArea[] textArea;
   private CgpArea[] rectArea;
   /**
    * Labels loaded in onInit: 0 is the heading text, 1 to 3 are the column headers, 4 and 5 the
    * on-scan and off-scan captions, 6 the rollover caption, and 7 and 8 the next and previous page
    * captions.
    */
   private String[] stringData = new String[9];
   private CgpComboBox driverSelect;
   private String currDriver;
   /**
    * Per-row cell areas for the three columns. Index 0 is the header row and indexes 1 to
    * statTotal hold one statistic each, which is why onInit sizes each array to statTotal+1.
    */
   private CgpArea[] name;
   private CgpArea[] stat;
   private CgpArea[] prevStat;
   private String[] statName;
   /**
    * Current and previous counts for the selected equipment. Each refresh replaces the whole array
    * with the comm manager's result, and paint reads entry j-1 (plus the page offset) for row j.
    */
   private int[] statNum;
   private int[] prevNum;
   /**
    * Small-screen page: 1 shows statistics 0 to 6, and any other value shows 7 to 13 because paint
    * then adds 7.
    */
   private int currPage = 1;
   private int statTotal = 14;
   private int displayNum;
   /**
    * Scan state of the selected equipment, either as last read or as last toggled locally; it
    * picks which scan caption paint draws.
    */
   private boolean currScan;
   /**
    * Set true in onInit only when the equipment list is non-empty.
    */
   private boolean configOK = false;
   
   public void onInit()
   {
      currPage = 1; //Set current page to 1
      // With 14 statistics this gives 7 rows per small-screen page.
      displayNum = statTotal/2;
      stringData[0] = getConfigString("Con_ShowStats");
      stringData[1] = getConfigString("Con_StatName");
      stringData[2] = getConfigString("Con_Stat");
      stringData[3] = getConfigString("Con_Prevstat");
      stringData[4] = getConfigString("Con_GoOnScan");
      stringData[5] = getConfigString("Con_GoOffScan");
      stringData[6] = getConfigString("Con_Rollover");
      stringData[7] = getConfigString("Con_Next");
      stringData[8] = getConfigString("Con_Previous");
      statName = new String[statTotal];
      for(int i = 0;i<statTotal;i++)
      {
         // Builds the keys Con_StatNNum0 through Con_StatNNum13, one label per statistic.
         StringBuffer nameHolder = new StringBuffer("Con_StatNNum");
         nameHolder.append(Integer.toString(i));
         String name =  nameHolder.toString();
         statName[i] =  getConfigString(name);
      }
      Smart_Object1 = new BackGroundSmart(x1pos, y1pos, x2pos, y2pos, contextID);
      Smart_Object1.setButton(0, "Con_Ok");
      IOConfigPic = new CgpGraphicFile("ImageStatistics.bmp", 83, 132, 118, 167,  0, 0, container);
      Smart_Object1.setTitle(IOConfigPic, getConfigString("Con_CommStatistics"), true);

      textArea = new CgpArea[1];
      rectArea = new CgpArea[4];
      name = new CgpArea[statTotal+1];
      stat = new CgpArea[statTotal+1];
      prevStat = new CgpArea[statTotal+1];
      // Small layout: row i spans y = 42+17*i to 42+17*(i+1), so the header is 42 to 59 and row 7
      // ends at 178. Columns split at x = 162, 226 and 301, and the name cell stops 4 pixels short
      // of 162.
      if(showSmallSize)
      {
    	  int width1 = 140;
    	  int width2 = 64;
    	  int width3 = 75;
    	  int increment = 17;
    	  int widthTotal1 = 22 + width1;
    	  int widthTotal2 = 22 + width1 + width2;
    	  int widthTotal3 = 22 + width1 + width2 + width3;
    	  int heightIncrement0 = 42; 
    	  for(int i=0;i<statTotal+1;i++)
          {
    		  name[i] = new CgpArea(22,heightIncrement0 + i*increment,widthTotal1 - 4,heightIncrement0 + (i+1)*increment); 
    		  stat[i] = new CgpArea(widthTotal1, heightIncrement0 + i*increment,widthTotal2,heightIncrement0 + (i+1)*increment);
    		  prevStat[i] = new CgpArea(widthTotal2, heightIncrement0 + i*increment,widthTotal3,heightIncrement0 + (i+1)*increment);
          }      
    	  
    	  // For textArea[0] and rectArea[0] the last two values serve as width and height, as the
    	  // combo box and draw3DRect calls use them. rectArea[1], [2] and [3] are real corners for
    	  // the scan, rollover and page buttons.
    	  textArea[0] = new CgpArea(30,22,126,22);
    	  rectArea[0] = new CgpArea(30,20,265,20);
    	  rectArea[1] = new CgpArea(40, 180, 150, 200);
    	  rectArea[2] = new CgpArea(170, 180, 280, 200);
    	  rectArea[3] = new CgpArea(40, 210, 160, 235);

      }
      else
      {
    	  // Large layout shows all 15 rows at y = 130+18*i, with row 14 ending at 400. Columns
    	  // split at x = 265, 365 and 465.
    	  int width1 = 200;
    	  int width2 = 100;
    	  int width3 = 100;
    	  int increment = 18;
    	  int widthTotal1 = 65 + width1;
    	  int widthTotal2 = 65 + width1 + width2;
    	  int widthTotal3 = 65 + width1 + width2 + width3;
    	  for(int i=0;i<statTotal+1;i++)
          {
    		  name[i] = new CgpArea(65,130+ i*increment,widthTotal1,130 + (i+1)*increment); 
    		  stat[i] = new CgpArea(widthTotal1, 130 + i*increment,widthTotal2,130 + (i+1)*increment);
    		  prevStat[i] = new CgpArea(widthTotal2, 130 + i*increment,widthTotal3,130 + (i+1)*increment);
          }
    	  textArea[0] = new CgpArea(65,85,215,35);
    	  rectArea[0] = new CgpArea(280, 85, 310, 35); 
    	  rectArea[1] = new CgpArea(480, 280, 590, 320);
    	  rectArea[2] = new CgpArea(480, 340, 590, 380);
    	  rectArea[3] = new CgpArea(240, 240, 310, 270);
      }
      configOK = false;
      // With no equipment the combo shows one placeholder entry. The count arrays are then
      // allocated as zeros so paint still has 14 values to draw.
      String[] temp1 = CgpCommManager.getEquipmentList(1);

      if(temp1.length > 0)
         configOK = true;
      else
      {
         configOK = false;
         temp1 = new String[1];
         temp1[0] = getConfigString("Con_NoEquip");
         statNum = new int[14];
         prevNum = new int[14];
      }

      // Turns rectArea[0]'s width and height into a bottom-right corner. For example, the small
      // size (30,20,265,20) gives a box from (30,20) to (295,40).
      driverSelect = new CgpComboBox(rectArea[0].left, rectArea[0].top, rectArea[0].left + rectArea[0].right, rectArea[0].bottom + rectArea[0].top, 120, contextID, container);
      driverSelect.setArrowScrollSize(40,40);
      driverSelect.addSelectionListener(this);
      driverSelect.setFont(curFont);
      driverSelect.setTextHeight(40);
      driverSelect.setBuzzer(true);
      driverSelect.setListDown(true);
      driverSelect.addData(temp1);
      driverSelect.setColors(16777215, 0, 0);
      driverSelect.setSelectionIndex(0);
      // The initial scan state is read for the first list entry, matching selection index 0.
      if(configOK)
         currScan = CgpCommManager.getScanState(temp1[0]);
      else
         currScan = false;
      // Each tick of this 1000 ms timer calls onTimer, which reloads the counts.
      startTimer(1000);
   }
   
   public void draw(int wave)
   {
      super.draw(wave);
      driverSelect.draw(wave);
   }
   
   public void paint(CgpCanvas g)
   {
	   int add = 0;
	   // On the second small-screen page, rows 1 to 7 show statistics 7 to 13.
	   if(currPage != 1)
		   add = 7;
	   if(!showSmallSize)
		   g.draw3DRect(rectArea[0].left,rectArea[0].top,rectArea[0].right, rectArea[0].bottom, false);
	   // Button sizes are derived from corners: for example, small rectArea[1] (40,180,150,200)
	   // becomes a 110 by 20 button at (40,180).
	   Smart_Object1.paintButton(g, rectArea[1].left, rectArea[1].top, rectArea[1].right-rectArea[1].left, rectArea[1].bottom-rectArea[1].top);
	   Smart_Object1.paintButton(g, rectArea[2].left, rectArea[2].top, rectArea[2].right-rectArea[2].left, rectArea[2].bottom-rectArea[2].top);        
	   g.setColor(16711680);
	   // One fill covers the whole header row, from the name column's left edge to the
	   // previous-count column's right edge.
	   g.fillRect(name[0].left,name[0].top,prevStat[0].right - name[0].left,prevStat[0].bottom - name[0].top);
	   if(showSmallSize)
		   	g.fillRect(rectArea[3].left,rectArea[3].top,rectArea[3].right - rectArea[3].left,rectArea[3].bottom - rectArea[3].top);
	   g.setFont(curFont);
	   g.setColor(16777215);
	   g.setTextAlignment(2);
	   // Draw Table Name
	   g.drawString(stringData[1], name[0].left,name[0].top,name[0].right - name[0].left,name[0].bottom - name[0].top, false);
	   // Draw Table contents
	   g.setTextAlignment(1);
	   g.drawString(stringData[2], stat[0].left,stat[0].top,stat[0].right - stat[0].left,stat[0].bottom - stat[0].top, false);
	   g.drawString(stringData[3], prevStat[0].left, prevStat[0].top, prevStat[0].right - prevStat[0].left, prevStat[0].bottom - prevStat[0].top, false);
	   // The page button caption shows the next caption on page 1 and the previous caption on page
	   // 2.
	   if(showSmallSize)
	   {
		   String temp;
		   if(currPage == 1)
			   temp = stringData[7];
		   else
			   temp = stringData[8];
		   g.drawString(temp,rectArea[3].left,rectArea[3].top,rectArea[3].right - rectArea[3].left,rectArea[3].bottom - rectArea[3].top);		   
	   }

    // Draw Text data
    g.setColor(0);
    if(monoColor)
    	g.setColor(16777215);
    if(!showSmallSize)
    	g.drawString(stringData[0], textArea[0].left,textArea[0].top, textArea[0].right,textArea[0].bottom);
    String temp;
    // The caption names the action the button performs: go off scan while scanning, go on scan
    // otherwise.
    if(currScan)
    	temp = stringData[5];
    else
    	temp = stringData[4];
    g.drawString(temp, rectArea[1].left, rectArea[1].top, rectArea[1].right - rectArea[1].left, rectArea[1].bottom - rectArea[1].top);
    g.drawString(stringData[6], rectArea[2].left, rectArea[2].top, rectArea[2].right - rectArea[2].left, rectArea[2].bottom - rectArea[2].top);
	g.setTextAlignment(2);
	int j;
	if(showSmallSize)
	{
		// Row j shows statistic j-1+add, so header row 0 is never overwritten.
		for(j = 1;j<displayNum+1;j++)
			   g.drawString(statName[j-1 + add],name[j].left,name[j].top,name[j].right - name[j].left,name[j].bottom - name[j].top, false);
	}
	else
	{
		for(j = 1;j<statTotal+1;j++)
			   g.drawString(statName[j-1],name[j].left,name[j].top,name[j].right - name[j].left,name[j].bottom - name[j].top, false);
    }
	g.setTextAlignment(1);
	if(showSmallSize)
	{
		for(j = 1;j<displayNum+1;j++)
		{
			   g.drawString(Integer.toString(statNum[j-1 + add]),stat[j].left,stat[j].top,stat[j].right - stat[j].left,stat[j].bottom - stat[j].top);
			   g.drawString(Integer.toString(prevNum[j-1 + add]), prevStat[j].left, prevStat[j].top, prevStat[j].right - prevStat[j].left, prevStat[j].bottom - prevStat[j].top);
		}
	}
	else
	{
		for(j = 1;j<statTotal+1;j++)
		{
			   g.drawString(Integer.toString(statNum[j-1]),stat[j].left,stat[j].top,stat[j].right - stat[j].left,stat[j].bottom - stat[j].top);
			   g.drawString(Integer.toString(prevNum[j-1]), prevStat[j].left, prevStat[j].top, prevStat[j].right - prevStat[j].left, prevStat[j].bottom - prevStat[j].top);
    	}
	}
    	
    // When the system-message tag holds 1, the error dialog is painted last, over the whole panel.
    if(((CgpTag)(CgpTagDB._ShowSystemMessage)).getIntValue() == 1)
      Smart_Object1.paintErrorDialog(g);
   }

   public boolean onTimer()
   {
      if(configOK)
      {
         // currDriver is only assigned in notify, so these counts follow the equipment last picked
         // in the combo box.
         statNum = CgpCommManager.getStatCount(currDriver);
         prevNum = CgpCommManager.getPrevStatCount(currDriver);
         setDirty();
      }
      return true;
   }

   /**
    * As the combo box's selection listener, re-reads the scan state and both counts for the newly
    * chosen equipment and requests a repaint. Nothing happens while configOK is false.
    */
   public void notify(CgpSmartObject message)
   {
      if(message == driverSelect)
      {
         if(configOK)
         {
            currDriver = driverSelect.getSelectionString();
            currScan = CgpCommManager.getScanState(currDriver);
            statNum = CgpCommManager.getStatCount(currDriver);
            prevNum = CgpCommManager.getPrevStatCount(currDriver);
            setDirty();
         }
      }
   }

   public boolean onPointerPress(CgpPointerEvent event)
   {
      CgpArea area = event.getArea();
      int index = -1;

      // The combo box sees each touch first, and the panel buttons are checked only when it does
      // not consume the touch.
      if(!driverSelect.onPointerPress(event))
      {
         // touchedObject returns 3 for OK. Any other result except -1 is consumed without further
         // action.
         switch(index = Smart_Object1.touchedObject(area))
         {
            case 3: // OK button
               CgpSystem.beep(false);
               CgpConfiguration.configObj.closeConfigurationPanel();
         }
         if(index != -1)
            return true;
         index = -1;
         // i = 0 tests the scan button (rectArea[1]) and i = 1 the rollover button (rectArea[2]).
         // If both match, the later one wins.
         for(int i = 0;i < 2;i++)
         {
            if(rectArea[1+i].intersects(area))
               index = i;
         }
         // The page button exists only in the small layout.
         if(showSmallSize && rectArea[3].intersects(area))
        	 index = 2;
         switch(index)
         {
            case 0:
               CgpSystem.beep(false);
               if(!configOK)
                  break;
               // The local flag flips before the command is sent, so the next paint shows the new
               // caption without re-reading the state.
               currScan = !currScan;
               doSetScanState(currDriver,currScan);
               break;
            case 1:
               CgpSystem.beep(false);
               if(!configOK)
                  break;
               doRollover(currDriver);
               break;
            case 2:
            	CgpSystem.beep(false);
            	// The page alternates between 1 and 2.
            	if(currPage == 1)
            		currPage = 2;
            	else
            		currPage = 1;
         }
      }
      return true;
   }

   public void onShutdown()
   {
      if(driverSelect != null)
      {
         driverSelect.shutdown();
         driverSelect = null;
      }
      stopTimer();
   }
   
    /**
     * Sends the text COMSTATS:ROLLOVER as a user command to the PLC id looked up from the driver
     * name.
     */
    private final void doRollover(String driverName)
    {
       if(!configOK)
          return;
       StringBuffer sb = new StringBuffer();
       sb.append("COMSTATS:ROLLOVER");
       CgpCommManager.userCommand(CgpCommManager.getPlcIdByName(driverName),null,sb);
    }

    private final void doSetScanState(String driverName,boolean enable)
    {
       if(!configOK)
          return;
       // The command text depends on enable: COMSTATS:ONSCAN when true, COMSTATS:OFFSCAN when
       // false.
       int plcID = CgpCommManager.getPlcIdByName(driverName);
       StringBuffer sb;
       if(enable)
          sb = new StringBuffer("COMSTATS:ONSCAN");
       else
          sb = new StringBuffer("COMSTATS:OFFSCAN");
       CgpCommManager.userCommand(plcID,null,sb);
    }

	public Panel601Smart(int x, int y, int x2, int y2, int contextID)
	{
		super(x,y,x2,y2,contextID);
		init();// Call the default init method
	}
	
}
