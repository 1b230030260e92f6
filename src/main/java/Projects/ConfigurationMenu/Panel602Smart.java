/*
 * Runs an address test on one selected piece of equipment, or on all of them, and shows a running
 * or finished status. A combo box lists the equipment plus a final test-all entry, and its
 * selection is stored in deviceName through notify. Pressing the start button launches a CgpThread
 * that executes run, which sends the test command and updates status and testDone. paint reads
 * those same fields from the UI side, and the OK button closes the panel only while testDone is
 * true. The comm manager is in test mode from onInit until onShutdown.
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
import raldera.macroobjects.CgpEventLogViewer;
import raldera.system.CgpConfiguration;
import raldera.system.CgpSystem;
import raldera.system.CgpThread;

public class Panel602Smart extends ConfigurationSmart implements Runnable
{
   /** Screen background Picture resource*/
   private CgpGraphicFile IOConfigPic;
   /** Text Region resource*/
   private CgpArea[] textArea;
   /** Button Region resource*/
   private CgpArea[] rectArea;
   /** Labels shown on the panel*/
   private String[] stringData = new String[4];
   /** Equipment select resource*/
   private CgpComboBox driverSelect;
   /** Log output showing resource*/
   private CgpEventLogViewer EventLog1;
   /**
    * Name of the equipment last selected; run compares it with testAll to decide between one
    * device and all devices.
    */
   private String deviceName;
   /**
    * Label of the extra combo entry that means test every device.
    */
   private String testAll;
   /** Whether any equipment is configured*/
   private boolean configOK = false;
   /** String to display testing status*/
   private String status = "";
   /** Whether no test is currently running*/
   private boolean testDone = true;


   public void onInit()
   {
      // Load the panel's strings
      stringData[0] = getConfigString("Con_Select_Equip");
      stringData[1] = getConfigString("Con_StartTest");
      stringData[2] = getConfigString("Con_Testing");
      stringData[3] = getConfigString("Con_TestDone");

      //create button, exit button and background image
      Smart_Object1 = new BackGroundSmart(x1pos, y1pos, x2pos, y2pos, contextID);
      Smart_Object1.setButton(0, "Con_Ok");
      IOConfigPic = new CgpGraphicFile("ImageVariables.bmp", 83, 132, 118, 167, 0, 0, container);
	  String title = getConfigString("Con_Test_Device");
      Smart_Object1.setTitle(IOConfigPic, title, true);

      textArea = new CgpArea[2];
      rectArea = new CgpArea[2];
      if(showSmallSize)
      {
          // As in the other panels, rectArea[0]'s last two values are used as width and height.
          // The textArea values are only used for their left and top coordinates.
          textArea[0] = new CgpArea(60,50,200,20);
          textArea[1] = new CgpArea(60,180,200,20);
          rectArea[0] = new CgpArea(60,60,220,40);
          rectArea[1] = new CgpArea(60,120,280,160);
      }
      else
      {
          textArea[0] = new CgpArea(100,110,220,110);
          textArea[1] = new CgpArea(400,110,580,110);
          rectArea[0] = new CgpArea(100,120,280,40);
          rectArea[1] = new CgpArea(400,120,580,160);
      }
      testAll = getConfigString("Con_TestAll");
      // A non-empty list is copied with testAll appended. For example, {A, B} becomes {A, B,
      // testAll}: the loop leaves i at 2, so the extra entry lands last.
      String[] temp1 = CgpCommManager.getEquipmentList(2);
      if(temp1.length > 0)
      {
         configOK = true;
         String[] temp2 = new String[temp1.length+1];
         int i = 0;
         for(;i<temp1.length;i++)
            temp2[i] = temp1[i];
         temp2[i] = testAll;
         temp1 = temp2;
      } else
      {
         configOK = false;
         temp1 = new String[1];
         temp1[0] = getConfigString("Con_NoEquip");
         System.out.println("get strings fail");
      }
      // Converts width and height to corners: large rectArea[0] (100,120,280,40) gives a box from
      // (100,120) to (380,160).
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
      // The event log viewer exists only in the large layout; draw and the OK handler check for
      // null before using it.
      if(!showSmallSize)
      {
          EventLog1 = new CgpEventLogViewer(80,180,580,400, contextID);
          EventLog1.init();
          EventLog1.alwaysDrawBackground = false;
      }
      // Test mode stays on for the panel's lifetime and is switched off in onShutdown.
      CgpCommManager.setTestMode(true);
   }

   public void draw(int wave)
   {
      super.draw(wave);
      driverSelect.draw(wave);
      if (!showSmallSize && (EventLog1 != null))
          EventLog1.draw(wave);
   }
   
   public void paint(CgpCanvas g)
   {
       g.setColor(16777215);
       Smart_Object1.paintButton(g, rectArea[1].left, rectArea[1].top, rectArea[1].right-rectArea[1].left, rectArea[1].bottom-rectArea[1].top);
       g.draw3DRect(rectArea[0].left,rectArea[0].top,rectArea[0].right, rectArea[0].bottom, false);
       g.setFont(curFont);
       g.setColor(0);
       if(monoColor)
           g.setColor(16777215);
       g.drawString(stringData[0], textArea[0].left,textArea[0].top);
       // status starts empty and is replaced by the testing and done labels from the worker thread
       // in run.
       g.drawString(status, textArea[1].left, textArea[1].top);
       g.drawString(stringData[1], rectArea[1].left, rectArea[1].top, rectArea[1].right - rectArea[1].left, rectArea[1].bottom - rectArea[1].top);
       if(((CgpTag)(CgpTagDB._ShowSystemMessage)).getIntValue() == 1)
          Smart_Object1.paintErrorDialog(g);
   }

   /**
    * As the combo box's selection listener, stores the chosen name only when real equipment is
    * configured.
    */
   public void notify(CgpSmartObject message)
   {
      if(message == driverSelect)
      {
         if(configOK)
            deviceName = driverSelect.getSelectionString();
      }
   }

   public boolean onPointerPress(CgpPointerEvent event)
   {
      CgpArea area = event.getArea();
      int index = -1;
      if(!driverSelect.onPointerPress(event))
      {
          // In the small layout the log viewer is never created; short-circuit evaluation keeps it
          // from being called.
          if((showSmallSize) || !EventLog1.onPointerPress(event) )
          {
                 switch(index = Smart_Object1.touchedObject(area))
                 {
                    case 3: // OK button
                       CgpSystem.beep(false);
                       // While a test runs, a press on OK only beeps and the panel stays open.
                       // When the panel does close, the log viewer is shut down first.
                       if(testDone)
                       {
                           if(EventLog1 != null)
                           {
                               EventLog1.shutdown();
                               EventLog1 = null;
                           }
                           CgpConfiguration.configObj.closeConfigurationPanel();
                       }
                 }
                 if(index != -1)
                    return true;
                 index = -1;
                 // There is only one action button, so index 0 means rectArea[1], the start-test
                 // button.
                 for(int i = 0;i<1;i++)
                    if(rectArea[1+i].intersects(area))
                       index = i;
                 switch(index)
                 {
                    case 0:
                       CgpSystem.beep(false);
                       // Starts a background thread that executes run, so the UI stays responsive
                       // while the command is processed.
                       if(configOK && testDone)
                       {
                          CgpThread t = new CgpThread("VariableTesting", this);
                          t.initiate();
                       }
                       break;
                 }
          }
      }
      return true;
   }
   
   /**
    * Runs on the worker thread. Status changes to the testing label, the TestDeviceAddresses
    * command is sent, and status then changes to the done label, with a repaint requested after
    * each change. The driver id stays -1 when the test-all entry is selected and otherwise comes
    * from the device name. testDone is false for the whole run, which blocks both a new test and
    * closing the panel.
    */
   public void run()
   {
      testDone = false;
      status = stringData[2];
      setDirty();
      StringBuffer sb = new StringBuffer("TestDeviceAddresses");
      int driverID = -1;
      if(!deviceName.equals(testAll))
         driverID = CgpCommManager.getPlcIdByName(deviceName);
      CgpCommManager.userCommand(driverID, null, sb);
      status = stringData[3];
      setDirty();
      testDone = true;
   }

   public void onShutdown()
   {
      // Ends the test mode that onInit turned on before the combo box is released.
      CgpCommManager.setTestMode(false);
      if(driverSelect != null)
      {
         driverSelect.shutdown();
         driverSelect = null;
      }

   }

	public Panel602Smart(int x, int y, int x2, int y2, int contextID)
	{
		super(x,y,x2,y2, contextID);
		init(); // Call the default init method
	}

}
