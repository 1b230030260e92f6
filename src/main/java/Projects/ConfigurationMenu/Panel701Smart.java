/*
 * Shows a read-only version information screen with a single Return button. onInit reads three row
 * labels from the configuration strings and builds the background object, then picks one of two
 * fixed layouts for the label and value boxes. paint draws the labels, fills grey boxes and writes
 * the runtime version and the two halves of the editor version into them. paint and onPointerPress
 * both use the areas and Smart_Object1 that onInit sets up. Pressing the Return button beeps and
 * closes the configuration panel.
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

public class Panel701Smart extends ConfigurationSmart {
   private CgpGraphicFile copyToolPic;

   private CgpArea[] textArea;
   private CgpArea[] rectArea;

   /**
    * Row label texts, in the same order as textArea and rectArea, so index i of each array belongs
    * to the same row.
    */
   private String[] bigData = new String[3];

   public void onInit() {
      // isVijeo switches the first two labels to a different set of keys; the build number label
      // uses the same key either way.
      if (isVijeo) {
         bigData[0] = getConfigString("Con_HMIVerV");
         bigData[1] = getConfigString("Con_EDVerV");
      } else {
         bigData[0] = getConfigString("Con_HMIVerE");
         bigData[1] = getConfigString("Con_EDVerE");
      }                                      
      bigData[2] = getConfigString("Con_BuildNo");
            
      Smart_Object1 = new BackGroundSmart(x1pos, y1pos, x2pos, y2pos, contextID);

      Smart_Object1.setButton(0,"Con_Return");
      copyToolPic = new CgpGraphicFile("ImageP701CopyTool.bmp", 83, 132, 118, 167,0, 0, container);
      Smart_Object1.setTitle(copyToolPic, getConfigString("Con_VerInfo"), true);
    
      textArea = new CgpArea[3];
     
      rectArea = new CgpArea[3];   
      // In small size the boxes sit at offsets from the background's work area; otherwise they use
      // fixed screen coordinates.
      if (showSmallSize == true) {
         CgpArea workArea = Smart_Object1.getWorkArea();
         textArea[0] = new CgpArea(workArea.left + 5, workArea.top + 25, 150, 60);
         textArea[1] = new CgpArea(workArea.left + 5, workArea.top + 90, 150, 40);
         textArea[2] = new CgpArea(workArea.left + 5, workArea.top + 140, 150, 20);

         rectArea[0] = new CgpArea(workArea.right - 95,workArea.top + 45, 90, 20);
         rectArea[1] = new CgpArea(workArea.right - 95,workArea.top+ 100, 90, 20);
         rectArea[2] =  new CgpArea(workArea.right - 95,workArea.top + 140, 90, 20);
      } else {
        textArea[0] = new CgpArea(99, 155, 538, 187);
        textArea[1] = new CgpArea(99, 250, 552, 285);
        textArea[2] = new CgpArea(99, 292, 524, 245);

        rectArea[0] = new CgpArea(422,136, 130, 23);
        rectArea[1] = new CgpArea(422,231, 130, 23);
        rectArea[2] = new CgpArea(422,274, 130, 23);
      }
   }

   public void paint(CgpCanvas g) {
       
      g.setFont(curFont);
      g.setColor(0x000000);
      // Monochrome displays draw white where colour displays draw black.
      if (monoColor == true)
              g.setColor(0x00FFFFFF);
      //Text Data
      if (showSmallSize == true) {
         // Small size draws each label into its bounded box with alignment 0, then sets alignment
         // back to 1. The value strings drawn later in this method therefore use alignment 1.
         g.setTextAlignment(0);
         for(int i = 0; i < 3; i++)
            g.drawString(bigData[i], textArea[i].left, textArea[i].top, textArea[i].right, textArea[i].bottom);
         g.setTextAlignment(1);
      }
      else
      {
           for(int i = 0; i < 3; i++)
               g.drawString(bigData[i], textArea[i].left, textArea[i].top);
      }
      
      //Rectangle
      g.setColor(0x666666);
      for(int i = 0; i < 3; i++)
         g.fillRect(rectArea[i].left, rectArea[i].top, rectArea[i].right, rectArea[i].bottom);
         
      // Monochrome gets a plain outline, while colour gets a 3D border around the grey fill.
      if (monoColor == true) {
         g.setColor(0x00FFFFFF);
         for(int i = 0; i < 3; i++)
            g.drawRect(rectArea[i].left, rectArea[i].top, rectArea[i].right, rectArea[i].bottom);
      } else {
         for(int i = 0; i < 3; i++)
            g.draw3DRect(rectArea[i].left, rectArea[i].top, rectArea[i].right, rectArea[i].bottom, false);
      }

      g.setColor(0xFFFFFF);

      g.drawString(CgpConfiguration.configObj.getRuntimeVersion(), rectArea[0].left, rectArea[0].top, rectArea[0].right, rectArea[0].bottom);

      // The editor version is split at its first colon, with the part before it in the second box
      // and the rest in the third. For example, "5.0:12" shows "5.0" and "12". With no colon, both
      // boxes stay empty.
      String data = CgpConfiguration.configObj.getEditorVersion();
      int appMinorStartAt = data.indexOf(":");

      if (appMinorStartAt != -1) {
         g.drawString(data.substring(0, appMinorStartAt), rectArea[1].left, rectArea[1].top, rectArea[1].right, rectArea[1].bottom);
         g.drawString(data.substring(appMinorStartAt + 1), rectArea[2].left, rectArea[2].top, rectArea[2].right, rectArea[2].bottom);      
      }
      // The error dialog is painted last so it lies on top of everything else.
      if (((CgpTag)CgpTagDB._ShowSystemMessage).getIntValue() == 1)
         Smart_Object1.paintErrorDialog(g);
   }

   public boolean onPointerPress(CgpPointerEvent event) {
      CgpArea posArea = event.getArea();
      // touchedObject returns -1 when no background control was hit. Code 3 closes the panel, and
      // any other code is ignored.
      int ret = Smart_Object1.touchedObject(posArea);
      if (ret != -1) {
         switch (ret) {
            case 3:
               CgpSystem.beep(false);
               CgpConfiguration.configObj.closeConfigurationPanel();
               break;
            default:
               break;
         }
         return true;
      }
      // The event counts as handled whether or not a control was hit.
      return true;
   }

   public Panel701Smart(int x1, int y1, int x2, int y2, int context) {
      super(x1, y1, x2, y2, context);
      init();
   }
}
