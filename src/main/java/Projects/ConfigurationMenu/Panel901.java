/*
 * Opens configuration panel 901, which offers the backlight settings. onOpen creates its tags and
 * a new Panel901Smart, registers it for touch input and ShowSystemMessage tag events, and makes it
 * the only drawable. initialData then turns the stored backlight values into the smart object's
 * starting state.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

public class Panel901 extends CgpPanel {
   public static Panel901Smart Smart_Object1;

   public int getPanelID() {
      return 901;
   }
 
   public void onOpen() {
      super.onOpen();
 
      panelType = 1;
      if (CgpTagDB.tagDB != null)
          CgpTagDB.tagDB.createConfigTags901();
 
      Smart_Object1 = new Panel901Smart(0, 0, 640, 480, panelContext);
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

   private final void initialData() {
      int timeValue = ((CgpTag)ConfigTagDB._BackLight).getIntValue();
      int selected;
      boolean isChecked;

      // A value of -1 means the timer is off: the checkbox starts cleared and the list stays on
      // index 5. Otherwise the seconds map to list index 0–7; for example, 300 gives 4. Unlisted
      // values fall back to 5, the same index as 600.
      if (timeValue == -1) {
         selected = 5; 
         isChecked = false;
      } else {
         isChecked = true;
         switch (timeValue) {
            case 15: selected = 0; break;
            case 30: selected = 1; break;
            case 60: selected = 2; break;
            case 120: selected = 3; break;
            case 300: selected = 4; break;
            case 600: selected = 5; break;
            case 900: selected = 6; break;
            case 1800: selected = 7; break;
            default: selected = 5; break;
         }
      }

      boolean buzzerMode;
      // A BackLightTouch value of 0 sets the third flag to true, and any other value sets it to
      // false.
      int tmp = ((CgpTag)ConfigTagDB._BackLightTouch).getIntValue();
      if (tmp == 0)
         buzzerMode = true;
      else
         buzzerMode = false;
         
      Smart_Object1.setInitBackLight(selected, isChecked, buzzerMode);
   }

    public void onClose() {
       super.onClose();
       // Lets the smart object release what it holds when the panel closes.
       Smart_Object1.shutdown();
    }
}
