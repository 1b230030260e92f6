/*
 * Opens configuration panel 302 as a single Panel302Smart covering 640 by 480. That object
 * receives touches and is the only item in the drawing stack, and the system-message tag is
 * registered for this context. onClose shuts down the object made by the last onOpen.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

public class Panel302 extends CgpPanel {

public static Panel302Smart Smart_Object1;

public int getPanelID() {
  return 302;
}

public void onOpen() {
  super.onOpen();
  panelType = 1;

  // The panel 302 config tags are created only when the tag database exists.
  if(CgpTagDB.tagDB!=null)
    CgpTagDB.tagDB.createConfigTags302();
  ///////////////////////Instantiate IgpTouch Objects///////////////////////

  Smart_Object1 = new Panel302Smart(0, 0, 640, 480, panelContext);

  //////////////////////////////////////////////////////////////////////////
  //Create and fill arrays that are used to register the panel data
  CgpGraphics[] tmp_ZS = {Smart_Object1};
  IgpTouch[] tmp_Touch = {Smart_Object1};
  CgpTag[] tmp_TagList = {CgpTagDB._ShowSystemMessage};

  CgpSystem.UIM.addTouchRegistration(tmp_Touch, panelContext);
  CgpSystem.TEM.registerTagList(panelContext,tmp_TagList);
  //////////////////////////////////////////////////////////////////////////
  theZstack = tmp_ZS;
}

public void onClose() {
  super.onClose();
  Smart_Object1.shutdown();
}

}
