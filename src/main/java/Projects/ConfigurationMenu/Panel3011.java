/*
 * Opens the video input settings screen as one full-screen Panel3011Smart that is both the only
 * drawn object and the only touch target. That object listens to the system message and multimedia
 * setting tags, and the system message tag is registered with the panel's context. onClose shuts
 * the object down.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

//
// Panel for the video input settings
//

public class Panel3011 extends CgpPanel {

  /**
   * Static, so each onOpen replaces it and onClose shuts down whichever instance is current.
   */
  public static Panel3011Smart Smart_Object1;

  public int getPanelID() {
    return 3011;
  }

  public void onOpen() {
    super.onOpen();
    panelType = 1;

    Smart_Object1 = new Panel3011Smart(0,0,640,480,panelContext);

    ((CgpTag)CgpTagDB._ShowSystemMessage).addEventListener(Smart_Object1,0,panelContext);
    ((CgpTag)ConfigTagDB.__MultiMediaSetting).addEventListener(Smart_Object1,0,panelContext);


    CgpGraphics[] tempzstack = new CgpGraphics[]
    { Smart_Object1 };

    IgpTouch[] objectK = new IgpTouch[]
    { Smart_Object1 };

    CgpSystem.UIM.addTouchRegistration(objectK,panelContext);

    CgpTag[] tags = new CgpTag[]
    {
      CgpTagDB._ShowSystemMessage
    };
    CgpSystem.TEM.registerTagList(panelContext, tags);

    theZstack = tempzstack;
  }

  //=============================
  // onClose()
  //   Shutdowns all smart objects that need it
  //=============================
  public void onClose() {
    super.onClose();

    Smart_Object1.shutdown();
  }
}
