package raldera.system;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.graphics.CgpCanvas;
import raldera.macroobjects.CgpErrorPanel;
import raldera.macroobjects.CgpSystemLoginObject;

/**
 * The CgpSystemLoginPanel is the background panel of the system login screen.
 */
public class CgpSystemLoginPanel extends CgpPanel {

  /**
   * This is used to arrange the objects on the panel
   */
  public CgpSystemLoginObject GroupObject01;

  /**
   * These sizes are read once, when the panel object is built.
   */
  int wTarget = CgpSystem.getWidth();
  int hTarget = CgpSystem.getHeight();

  int wDisp = CgpStartup.getStartupObject().getDisplayWidth();
  int hDisp = CgpStartup.getStartupObject().getDisplayHeight();

  /**
   * Fixed size of the login object, in pixels.
   */
  private final int WIDTH = 320, HEIGHT = 160;

  /**
   * Popups hidden by onOpen, in order and packed from the front; the first null marks the end of
   * the list.
   */
  CgpWindow[] closedPopups;

  /**
   * This panel does not support this method.  The invokation of this method will be a noop. 
   * 
   * @see raldera.baseclasses.CgpPanel#createStaticObjects()
   */
  public void createStaticObjects() {
  }

  /**
   * Returns a String containing a name for this Panel.
   * The name string will contain the text "CgpSystemLoginPanel".
   * 
   * @see CgpPanel#getPanelName()
   */
  public String getPanelName() {
    return "CgpSystemLoginPanel";
  }

  /**
   * Returns a integer containing a name for this Panel.
   * The ID for this panel is 65502.
   * 
   * @see CgpPanel#getPanelID()
   */
  public int getPanelID() {
    return 65502;
  }

  /**
   * Creates the login object, registers it for touch and tag events and
   * hides the system window and all open persistent popups.
   */
  public void onOpen() {
    super.onOpen();

    /**
     * The following is a set of parameters that the GroupObject01 
     * uses to load and run the panel.
     */
    Integer x1 = new Integer(panelContext); // Login Panel context

    int Frame_X = 0;            // FRAME_X
    int Frame_Y = 0;            // FRAME_Y

    String[] stringData = {     // Picture Names
            "Login.bmp", "LoginReturn.bmp", "LoginInitial.bmp"};

    int[] intData = {     // Bit Mask
    79, 79, 79};

    // The object is placed from the panel origin, at 320 by 160.
    GroupObject01 = new CgpSystemLoginObject(Frame_X, Frame_Y, Frame_X + WIDTH, Frame_Y + HEIGHT, panelContext, stringData, intData, this);
    GroupObject01.init();
    GroupObject01.alwaysDrawBackground = false;
    ((CgpWindow) owner).drawBack();

    ((CgpTag) CgpTagDB._SystemLanguage).addEventListener(GroupObject01, x1);

    // They are not static, but they must still be here.
    theZstack = new CgpGraphics[1];
    theZstack[0] = GroupObject01;

    IgpTouch[] dummy = new IgpTouch[1];
    dummy[0] = GroupObject01;
    // The login object must be in the z-stack and touch registration before the tag list is
    // registered and the window is drawn.
    CgpSystem.UIM.addTouchRegistration(dummy, panelContext);

    registerTagList();

    // The error window is hidden so it cannot cover the login screen.
    CgpSystem.systemWindow.show(false);

    // Hide all the persistent popups that are open
    CgpWindow[] popups = CgpStartup.getStartupObject().getPopupWindows();
    if (popups != null && popups.length > 0) {
      closedPopups = new CgpWindow[popups.length];
      int popupCount = 0;
      for (int i = 0; i < popups.length; i++) {
        // Only persistent popups with status 2 are hidden; the slots after the last one stay null.
        if (popups[i].isPersistentWindow() && popups[i].getStatus() == 2) {
          popups[i].show(false);
          closedPopups[popupCount++] = popups[i];
        }
      }
    }
  }

  /**
   * Registers the referenced language tag list.
   */
  public void registerTagList() {

    CgpTag[] registerTagList = new CgpTag[1];
    registerTagList[0] = (CgpTag)CgpTagDB._SystemLanguage;
    CgpSystem.TEM.registerTagList(panelContext, registerTagList);
  }

  /**
   * Shows the popups hidden in onOpen again, shuts the login object down
   * and calls the onClose method of the base class.
   */
  public void onClose() {
    // The popups are shown again only after the base close has run.
    super.onClose();
    if (closedPopups != null) {
      for (int i = 0; i < closedPopups.length; i++) {
        if (closedPopups[i] != null) {
          closedPopups[i].show(true);
        } else {
          break;
        }
      }
      closedPopups = null;
    }
    // GroupObject01 is set only by onOpen, so a close without an earlier open throws
    // NullPointerException.
    GroupObject01.shutdown();
    ((CgpErrorPanel) CgpSystem.systemPanel).refreshActiveWindow();
  }


  /**
   * Draws the background of the login object
   * on the CgpCanvas region.
   */
  public boolean drawBackground(int context) {
    // Always reports that the background was drawn.
    CgpCanvas c = new CgpCanvas(context);
    GroupObject01.drawBackground(c);

    return true;
  }

}
