/*
 * Draws the buzzer mode selection screen with up to three radio buttons plus OK and Cancel. onInit
 * loads the label strings, builds the background with both buttons and picks a small or large
 * layout. paint draws the labels, bevelled radio circles and a dot on the current choice.
 * onPointerPress checks the background buttons first and the radio circles second. Only OK writes
 * the choice to the BuzzerMode tag; radio presses change only the local select.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpGraphicFile;
import raldera.system.CgpConfiguration;
import raldera.system.CgpSystem;

public class Panel801Smart extends ConfigurationSmart {
   private CgpGraphicFile buzzerPic;
 
   private CgpArea[] textArea;
   private CgpArea[] ovalArea;

   /**
    * Indices 0–4: heading, off, on touch object, group heading and anywhere, matched by index to
    * textArea.
    */
   private String[] stringData = new String[5];

   /**
    * Number of radio circles drawn and hit-tested. Vijeo drops it to 2, which hides the "anywhere"
    * option.
    */
   private int radioNum = 3;
   /**
    * Current radio index: 0 off, 1 on touch object, 2 anywhere. It is seeded by Panel801 through
    * setSelectMode.
    */
   private int select = 0;

   public void onInit() {
      stringData[0] = getConfigString("Con_Sound");
      stringData[1] = getConfigString("Con_NoneSound");
      stringData[2] = getConfigString("Con_Press");
      stringData[3] = getConfigString("Con_GType");
      stringData[4] = getConfigString("Con_Anywhere");

      Smart_Object1 = new BackGroundSmart(x1pos, y1pos, x2pos, y2pos, contextID);
      Smart_Object1.setButton(1,"Con_Ok");
      Smart_Object1.setButton(0,"Con_Cancel");

      buzzerPic = new CgpGraphicFile("ImageTouchBuzzer.bmp", 83, 132, 118, 167, 0, 0, container);
      Smart_Object1.setTitle(buzzerPic, getConfigString("Con_Buzzer"), true);

      // Six slots are allocated, but only indices 0–4 are filled and read.
      textArea = new CgpArea[6];
      ovalArea = new CgpArea[3];

      if (isVijeo)
         radioNum = 2;
      
      if (showSmallSize == true) {
         textArea[0] = new CgpArea(37, 52, 40, 20);
         textArea[1] = new CgpArea(57, 76, 40, 20);
         textArea[2] = new CgpArea(57, 114, 40, 20);
         textArea[3] = new CgpArea(57, 157, 40, 20);
         textArea[4] = new CgpArea(57, 181, 40, 20);

         ovalArea[0] = new CgpArea(37, 64, 52, 79);
         ovalArea[1] = new CgpArea(37,102 , 52, 117);
         ovalArea[2] = new CgpArea(37, 168, 52, 183);
      } else {
         textArea[0] = new CgpArea(101, 163, 217, 170);
         textArea[1] = new CgpArea(247, 163, 385, 169);
         textArea[2] = new CgpArea(247, 231, 314, 234);
         textArea[3] = new CgpArea(209, 310, 498, 314);
         textArea[4] = new CgpArea(247, 333, 515, 339);

         ovalArea[0] = new CgpArea(222, 151, 237, 166);
         ovalArea[1] = new CgpArea(222, 217, 237, 232);
         ovalArea[2] = new CgpArea(222, 321, 237, 336);       
      }
   }

   public void paint(CgpCanvas g) {
      g.setFont(curFont);
      g.setColor(0x000000);
      if (monoColor == true)
         g.setColor(0x00FFFFFF);

      for(int i = 0; i < 2; i++)
         g.drawString(stringData[i], textArea[i].left, textArea[i].top);
      
      // The third option's heading and label are shown only when the third radio is also shown.
      if (isVijeo == false) {   
         g.drawString(stringData[3], textArea[3].left, textArea[3].top);
         
         if (showSmallSize == true) {
            g.setTextAlignment(0);
// In small size the label is drawn into a 220 by 40 box, moved 2 px right and 25 px up from its
// area. Alignment 0 stays set for the drawing that follows.
g.drawString(stringData[4], textArea[4].left + 2, textArea[4].top - 25, 220, 40);
         } else {
            g.drawString(stringData[4], textArea[4].left, textArea[4].top);
         }
      }
      
      if (showSmallSize == true) {
         g.setTextAlignment(0);
g.drawString(stringData[2], textArea[2].left, textArea[2].top - 25, 220, 40);
      } else {
         g.drawString(stringData[2], textArea[2].left, textArea[2].top);
      }
      g.setColor(0xFFFFFF);
      for(int i = 0; i < radioNum; i++) {
         // Each circle's size is right minus left. For example, the large ovalArea[0] spans 222 to
         // 237, giving 15 px. The arc box grows 2 px on every side, giving 19 px. A white half arc
         // from 225° and a grey half arc from 45° together give the bevel.
         g.fillOval(ovalArea[i].left, ovalArea[i].top, ovalArea[i].right - ovalArea[i].left, ovalArea[i].bottom - ovalArea[i].top);
         g.drawArc(ovalArea[i].left - 2, ovalArea[i].top - 2, ovalArea[i].right - ovalArea[i].left + 4, ovalArea[i].bottom - ovalArea[i].top  + 4, 225, 180);
      }
      g.setColor(0x666666);
      for(int i = 0; i < radioNum; i++)
         g.drawArc(ovalArea[i].left - 2, ovalArea[i].top - 2, ovalArea[i].right - ovalArea[i].left + 4, ovalArea[i].bottom - ovalArea[i].top + 4, 45, 180);

      g.setColor(0x000000); 
      // The 5 px dot sits 5 px inside the top-left of the chosen circle. Any select other than 0
      // or 1 marks the third slot.
      if (select == 0)
         g.fillOval(ovalArea[0].left + 5, ovalArea[0].top + 5, 5, 5);
      else if (select == 1)
         g.fillOval(ovalArea[1].left + 5, ovalArea[1].top + 5, 5, 5);
      else
         g.fillOval(ovalArea[2].left + 5, ovalArea[2].top + 5, 5, 5);

      if (((CgpTag)CgpTagDB._ShowSystemMessage).getIntValue() == 1)
         Smart_Object1.paintErrorDialog(g);
   }

   public boolean onPointerPress(CgpPointerEvent event) {
      CgpArea posArea = event.getArea();
      int ret = Smart_Object1.touchedObject(posArea);
      // Code 4 is OK and code 3 is Cancel. Cancel closes without writing, so radio changes made on
      // this screen are dropped.
      if (ret != -1) {
         switch (ret) {
            case 3:
               CgpSystem.beep(false);
               CgpConfiguration.configObj.closeConfigurationPanel();
               break;
            case 4:
               CgpSystem.beep(false);
               // select 1 and 2 map to their mode strings, and anything else is written as "OFF".
               String tmp = "OFF";
               if (select == 1)
                  tmp = "ON_TOUCH_OBJ";
               else if (select == 2)
                  tmp = "ON_ANYWHERE";    
               ((CgpTag)ConfigTagDB._BuzzerMode).write(tmp);
               CgpConfiguration.configObj.closeConfigurationPanel();
               break;
            default:
               break;
         }
         return true;
      }

      // Only the first radioNum circles are tested, and the first one that intersects the touch
      // wins.
      int selectTemp = -1;
      for(int i = 0; i < radioNum; i++) {
         if (ovalArea[i].intersects(posArea)==true) {
            selectTemp = i;
            break;
         }
      }                                       
      switch (selectTemp) {
         case 0: // OFF.
            CgpSystem.beep(false);
            select = 0;
            break;
         case 1:  // ON Touch Object.
            CgpSystem.beep(false);
            select = 1;
            break;
         case 2:
            CgpSystem.beep(false);
            // The third option is accepted only on a PSG target. Otherwise a not-supported message
            // appears and select stays unchanged.
            if (CgpSystem.isPSGTarget() == true)
               select = 2;
            else
               CgpConfiguration.configObj.displayNotSupport();
            break;
         default:
            break;
      }
      // Touches that hit nothing are still reported as handled.
      return true;
   }

   /**
    * Stores the value without a range check.
    */
   public void setSelectMode(int val) {
      select = val;
   }

   public Panel801Smart(int x1, int y1, int x2, int y2, int context) {
      super(x1, y1, x2, y2, context);
      init();
   }
}
