/*
 * Opens panel 2000 by creating a full-screen 640x480 Panel2000Smart in this panel's context. It
 * registers that object for touch, as the only drawing layer, and as a listener on the
 * system-message tag. onClose shuts that object down after the base close.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

public class Panel2000 extends CgpPanel {
  public Panel2000()
  {
  }

  public int getPanelID()
  {
    return 2000;
  }

  // Place instance variable declarations here
  public static Panel2000Smart Smart_Object1;

  public void onOpen()
  {
    super.onOpen();
    // Perform actions needed when your panel is opened.

    //set the type of panel
    panelType = 1;

    Smart_Object1 = new Panel2000Smart(0, 0, 640, 480, panelContext);
    ((CgpTag) CgpTagDB._ShowSystemMessage).addEventListener(Smart_Object1, 0, panelContext);

    // Single-entry drawing and touch stacks, so Panel2000Smart alone draws and takes presses here.
    CgpGraphics[] tempZstack = new CgpGraphics[1];
    tempZstack[0] = Smart_Object1;
    IgpTouch[] tempTouchStack = new IgpTouch[1];
    tempTouchStack[0] = Smart_Object1;
    CgpSystem.UIM.addTouchRegistration(tempTouchStack, panelContext);

    // Registering the system-message tag for this context lets the listener added above receive
    // its changes.
    CgpTag[] tempTagList = new CgpTag[1];
    tempTagList[0] = CgpTagDB._ShowSystemMessage;
    CgpSystem.TEM.registerTagList(panelContext, tempTagList);
    theZstack = tempZstack;

  }

  public void onClose()
  {
    super.onClose();
    Smart_Object1.shutdown();
    // Perform shutdown actions here...
  }
}
