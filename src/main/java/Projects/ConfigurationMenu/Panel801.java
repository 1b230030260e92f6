/*
 * Opens configuration panel 801, which offers the buzzer setting. onOpen creates its tags and a
 * new Panel801Smart, which replaces the static Smart_Object1 on each open. It registers that
 * object for touch input and ShowSystemMessage tag events and makes it the only drawable. Last, it
 * sets the radio selection from the BuzzerMode tag, so the object must exist before initialData
 * runs.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

public class Panel801 extends CgpPanel {
   public static Panel801Smart Smart_Object1;

   public int getPanelID() {
      return 801;
   }

   public void onOpen() {
      super.onOpen();

      panelType = 1;
      if (CgpTagDB.tagDB != null)
          CgpTagDB.tagDB.createConfigTags801();

      Smart_Object1 = new Panel801Smart(0, 0, 640, 480, panelContext);
      ((CgpTag)CgpTagDB._ShowSystemMessage).addEventListener(Smart_Object1, 0, panelContext);
      CgpGraphics[] theZstack = new CgpGraphics[1];
      theZstack[0] = Smart_Object1;
      IgpTouch[] rmObjSet = new IgpTouch[1];
      rmObjSet[0] = Smart_Object1;
      CgpSystem.UIM.addTouchRegistration(rmObjSet, panelContext);    
      CgpTag[] tagToReg = new CgpTag[1];
      tagToReg[0] = CgpTagDB._ShowSystemMessage;
      CgpSystem.TEM.registerTagList(panelContext, tagToReg);
      this.theZstack = theZstack;
      initialData();
   }

   /**
    * Maps the stored mode to a radio index: "OFF" gives 0, "ON_TOUCH_OBJ" gives 1, and any other
    * string gives 2. That includes "ON_ANYWHERE", which Panel801Smart writes for index 2.
    */
   private final void initialData() {
      String tmp = ((CgpTag)ConfigTagDB._BuzzerMode).getStringValue();
      if (tmp.equals("OFF")) {
         Smart_Object1.setSelectMode(0);
      } else if (tmp.equals("ON_TOUCH_OBJ")) {
         Smart_Object1.setSelectMode(1);
      } else {
         Smart_Object1.setSelectMode(2); 
      }
   }

   public void onClose() {
      super.onClose();
      // Lets the smart object release what it holds when the panel closes.
      Smart_Object1.shutdown();
   }
}
