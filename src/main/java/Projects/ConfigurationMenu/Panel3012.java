/*
 * Opens panel 3012 the same way as panel 3011. A single full-screen Panel3012Smart is the whole
 * z-stack and the only touch target. It listens to the system message and multimedia setting tags
 * until onClose shuts it down.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

public class Panel3012 extends CgpPanel {

  /**
   * Static, so each onOpen replaces it and onClose shuts down whichever instance is current.
   */
  public static Panel3012Smart Smart_Object1;

  public int getPanelID() {
    return 3012;
  }

  public void onOpen() {
    super.onOpen();
    panelType = 1;

    Smart_Object1 = new Panel3012Smart(0,0,640,480,panelContext);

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

    // theZstack is assigned last, after every registration for this panel's context.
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
