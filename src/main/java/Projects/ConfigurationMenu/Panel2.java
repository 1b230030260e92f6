/*
 * Opens panel 2 by creating a full-screen 640x480 Panel2Smart in this panel's context. It
 * registers that object for touch, as the only drawing layer, and as a listener on the
 * system-message tag. onClose shuts it down.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

public class Panel2 extends CgpPanel {
  public Panel2()
  {
  }

  public int getPanelID()
  {
    return 2;
  }

  // Place instance variable declarations here
  public static Panel2Smart Smart_Object1;

  public void onOpen()
  {
    super.onOpen();
    // Perform actions needed when your panel is opened.

    //set the type of panel
    panelType = 1;

    Smart_Object1 = new Panel2Smart(0, 0, 640, 480, panelContext);
    ((CgpTag) CgpTagDB._ShowSystemMessage).addEventListener(Smart_Object1, 0, panelContext);

    // One-element drawing and touch stacks, so Panel2Smart alone draws and receives presses in
    // this context.
    CgpGraphics[] tempZstack = new CgpGraphics[1];
    tempZstack[0] = Smart_Object1;
    IgpTouch[] tempTouchStack = new IgpTouch[1];
    tempTouchStack[0] = Smart_Object1;
    CgpSystem.UIM.addTouchRegistration(tempTouchStack, panelContext);

    // The system-message tag is registered for this context, matching the listener added above.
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
