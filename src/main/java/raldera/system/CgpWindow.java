package raldera.system;

import raldera.baseclasses.CgpMasterPanel;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.CgpTagEventManager;
import raldera.baseclasses.IgpContainer;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpSmartObject;
import raldera.macroobjects.CgpErrorPanel;
import raldera.util.misc.PanelSnapshot;

import java.util.ConcurrentModificationException;

/**
 * Attribute bits combined with OR into the attributes argument of the constructor. WIN_BASE
 * windows get PERSISTENT added automatically, and drawing uses the shared work and back planes
 * only for WIN_BASE windows.
 */
public class CgpWindow {
  public final static int WIN_POP = 1;
  public final static int WIN_BASE = 2;
  public final static int WIN_SYSTEM = 4;
  public final static int WIN_WORK = 8;
  public final static int RESIZABLE = 16;
  public final static int NON_RESIZABLE = 32;
  public final static int TL = 64;
  public final static int TR = 128;
  public final static int BL = 256;
  public final static int BR = 512;
  public final static int CT = 1024;
  public final static int VISIBLE = 2048;
  /**
   * This is the sign bit, so the constant is negative. A "> 0" test on it would never be true; use
   * "!= 0" to test it.
   */
  public final static int TOP_MOST = 1 << 31;
  public final static int TITLEBAR = 1 << 15;
  public final static int NO_FRAME = 1 << 16;
  // status attribs - for keeping track of popup windows
  public final static int NOT_OPENED = 0;
  public final static int HIDDEN = 1;
  public final static int SHOWED = 2;

  // persistence attribs for popup windows
  public final static int PERSISTENT = 1 << 12;
  public final static int NON_PERSISTENT = 1 << 13;
  /**
   * A visible KEEP_FOCUS window stays in front when another window would be brought forward; see
   * bringToFront(rect...).
   */
  public final static int KEEP_FOCUS = 1 << 14;
  
  public final static int WIN_KIND_NORMAL = 0;
  public final static int WIN_KIND_VIDEO_LIVE = 1;
  public final static int WIN_KIND_VIDEO_PLAY = 2;

  /**
   * Shared monitor for every window. The window list, the child lists and panel changes are all
   * changed under it.
   */
  private static Integer staticSynchronize = new Integer(1);

  // holds the top-most window
  private static CgpWindow top = null;

  protected static CgpWindow fullScreenWin = null;

  // WORK and BACK graphics planes
  private static int workGP = -1;
  private static int backGP = -1;

  // window that is currently being drawn
  public static CgpWindow currentDrawingWindow;

  // ************* instance vars

  private CgpPanel currentPanel = null;

  /**
   * Link used both in the global list and in a parent's child list. A window must be in only one
   * of these lists at a time, which is why setParent removes it from the global list first.
   */
  private CgpWindow next = null;

  /**
   * -1 while the window is not open. isContextValid and most methods check this first.
   */
  private int windowID = -1;           // OS level context for this window

  private int attributes = 0;          // WIN_SYSTEM, WIN_VISIBLE, etc
  /**
   * Captured in the constructor, before PERSISTENT is added. close() restores attributes from it,
   * so a reopened base window does not keep PERSISTENT unless it was passed in.
   */
  private int origAttributes = 0;      // attributes the window was created with
  private int prevBackColor = -1;

  protected int nWinKind  = 0;           //is this window used for video or not

  protected CgpWindow parentWin = null;         // for showing/hiding on-screen when for popups
  protected CgpWindow firstChild = null;        // " " " " " " " " " "

   private CgpSmartObject redirectPointerObject;

  private int width;
  private int height;
  private int origWidth;
  private int origHeight;

  /**
   * Ring buffer of panel ids. -1 marks an empty slot and currentPanelIndex points at the newest
   * entry.
   */
  private int[] panelHistory = null;
  private int currentPanelIndex = -1;

  // each window has a dirty-area. this area should be relative to the
  // upper-left position of the window. notes that this is different from
  // the dirty-area of the panel. the panel's dirty-area is releative to the
  // container
  private CgpArea dirtyArea = new CgpArea();
  private CgpArea copyArea = new CgpArea();

  // forces a full repaint of the panel on the next draw.
  public boolean firstDraw = true;
  // true if the system to redraw under the assumption that onOpen is called
  // already. false, otherwise.
  private boolean panelObjectsInited = false;

  // flag when set forces the background objects to get redrawn and
  // set to false after it does.
  public boolean redrawBackground = false;

  // assume backgrounds are ok, until we find out otherwise
  private boolean backGPSupported = true;

  // for printing errors
  private byte errorHandle = 0;
  
  // this flag indicates that the panel change should not send data
  // sharing messages to other nodes
  private boolean noSendFlag = false;
  
  // this is true if the window is being used to show the keypad
  protected boolean keypadWindow = false;

  public void setWinKind(int pWinKind)
  {
	  nWinKind = pWinKind;
  }
  public int getWinKind()
  {
	  return nWinKind;
  }
  /**
   * Reparents this window. Passing null detaches it from its parent and puts it back at the top of
   * the global list. Passing a window takes this one out of the global list and appends it to that
   * parent's child list.
   */
  public void setParent(CgpWindow parentWindow) {
    synchronized (staticSynchronize) {
      // already have a parent
      // if it's null, we make into top-most window
      if (parentWin != null) {
        parentWin.removeChild(this);
        parentWin = null;
        if (parentWindow == null) {
          // base has been removed, so push this window to top-most
          CgpWindow dc = insertAtTop(this);
          nativeBringToFront(dc.windowID);
          return;
        }
      }
      else {
        if (parentWindow == null) {
          // popups should already be on top ...
          return;
        }
        // The next field is reused by the child list, so the window has to leave the global list
        // before addChild overwrites it.
        removeFromList(this);
      }

      parentWindow.addChild(this);
      parentWin = parentWindow;
    } // end sync
  }

  /**
   * Unlinks win from the singly linked child list. Nothing happens if win is not a child.
   */
  private final void removeChild(CgpWindow win) {
    CgpWindow listFirst = firstChild;
    if (listFirst == null) {
      return;
    }
    if (listFirst != win) {
      CgpWindow prev = listFirst;
      while (listFirst != null) {
        listFirst = listFirst.next;
        if (listFirst == win) {
          prev.next = listFirst.next;
          return;
        }
        else {
          prev = listFirst;
        }
      }
    }
    else {
      firstChild = listFirst.next;
    }
  }
  /**
   * Appends to the end of the child list. It clears win.next so that a stale link from the global
   * list cannot carry on the chain.
   */
  private final void addChild(CgpWindow win) {
    CgpWindow listFirst = firstChild;
    if (listFirst != null) {
      CgpWindow lowest = listFirst;
      for (; listFirst != null; listFirst = listFirst.next) {
        lowest = listFirst;
      }
      lowest.next = win;
    }
    else {
      firstChild = win;
    }
    win.next = null;
  }

  /**
   * Only open children that are flagged VISIBLE are shown or hidden natively. Their VISIBLE flag
   * is not changed here.
   */
  private final  void showChilds(boolean val) {
    for (CgpWindow win = firstChild; win != null; win = win.next) {
      if (win.windowID != -1) {
        if ((win.attributes & VISIBLE) != 0) {
          nativeShow(val, win.windowID);
        }
      }
    }
  }

  private final void bringChildToFront() {
    for (CgpWindow win = firstChild; win != null; win = win.next) {
      if ((win.attributes & VISIBLE) != 0) {
        if (win.windowID != -1) {
          nativeBringToFront(win.windowID);
        }
      }
    }
  }

  /**
   * Destroys every child and resets its size and attributes to the constructor values. The
   * child list is then emptied.
   */
  private final void destroyChilds() {
    for (CgpWindow win = firstChild; win != null; win = win.next) {
      win.parentWin = null;
      if (win.windowID >= 0) {
        nativeDestroy(win.windowID);
        win.windowID = -1;
      }
      win.attributes = win.origAttributes;
      win.width = win.origWidth;
      win.height = win.origHeight;
      win.prevBackColor = -1;
    }
    firstChild = null;
  }

  public void restoreFullScreen() {
    if (fullScreenWin == this) {
      fullScreenWin = null;
    }
  }

  /**
   * Only one window can be full screen at a time; the previous holder is released first.
   */
  public synchronized void setFullScreen() {
    if (fullScreenWin != this) {

      // the current full-screen window needs to be restored ...
      if (fullScreenWin != null) {
        fullScreenWin.restoreFullScreen();

      }
      fullScreenWin = this;
    }
  }

  /**
   * Throws away any existing history. With maxSize 0 the array is empty, and changePanel would
   * then index past its end.
   */
  public void setPanelHistory(int maxSize) {
    panelHistory = new int[maxSize];
    for (int i = 0; i < maxSize; i++) {
      panelHistory[i] = -1;
    }
    currentPanelIndex = -1;
  }

  public int getPanelID() {
    if (currentPanel != null) {
      return (currentPanel.getPanelID());
    }

    return (-1);
  }

  /**
   * Opens panelID in this window. Returns false on invalid ids, missing panels, failed publication
   * or security checks, or a lockout. Panel 0 (the error panel) is rejected for base and popup
   * windows.
   */
  public boolean changePanel(int panelID) {
    CgpPanel aPanel = null;
    int oldPanel = -1;
    boolean nowExclusive = false;
    
    synchronized (staticSynchronize) {
      if (panelID < 0) {
        CgpSystem.setError("INVALID_PANEL_ID", errorHandle);
        CgpSystem.outputError("Panel " + panelID);
        return false;
      }

      if ((isBaseWindow()) && (panelID == 0)) {
        return false;
      }
      if ((isPopupWindow()) && (panelID == 0)) {
        CgpSystem.setError("INVALID_PANEL_ID", errorHandle);
        CgpSystem.outputError("Panel " + panelID);
        return false;
      }

      if (!isContextValid()) {
        return false;
      }

      if (currentPanel != null) {
        // panel already open
        if (currentPanel.getPanelID() == panelID) {
          return true;
        }
      }

      // see if this is the base window ...
      if (this == CgpSystem.baseWindow) {
        if (CgpTagDB._CurPanelID.getIntValue(0) != panelID) {
          if (CgpTagDB._CurPanelID.getIntValue(0) == 0) {

            // _CurPanelID isn't set yet (ie:0), so set it here
            ((CgpTag)CgpTagDB._CurPanelID).write(panelID,0);
          }
          return true;
        }
      }

      // are we a system panel?
      if (panelID == 65500) {
        aPanel = new CgpLoggingPanel();
      }
      else if (panelID == 65502) {
        aPanel = new CgpSystemLoginPanel();
      }
      else if (panelID == 0) {
        aPanel = new CgpErrorPanel();
      }
      else if (panelID == 65501) {
        aPanel = new CgpSystemKeypadPanel();
      }
      else if (panelID == 65503) {
        aPanel = new CgpTimeoutPanel();
      }
      else if (panelID == 65504) {
        aPanel = new CgpUmassMsgboxPanel();
      }

      // Project panels must be published for the runtime in use: bit 1 for the HMI, bit 2 for the
      // remote runtime.
      if (aPanel == null) {
        aPanel = CgpStartup.startupObject.getPanel(panelID);
        if (aPanel != null) {
          if (!CgpSystem.isRemoteRuntime()) {
            // published for the HMI
            if ((aPanel.publishedTo()&1) == 0) {
              CgpSystem.setError("Not_Published_For_HMI", errorHandle);
              CgpSystem.outputError("Panel " + panelID);
              return false;
            }
          }
          else {
            // published for the PeV
            if ((aPanel.publishedTo()&2) == 0) {
              CgpSystem.setError("Not_Published_For_PeV", errorHandle);
              CgpSystem.outputError("Panel " + panelID);
              return false;
            }
          }
        }

        if (aPanel == null) {
          CgpSystem.setError("PANEL_DOESNOT_EXIST", errorHandle);
          CgpSystem.outputError("Panel " + panelID);
          return false;
        }

        int id = aPanel.getSecurityLevel();
        // A security level of 0 or less means no access check.
        if (id >0) {
          if (!CgpSecurityControl.securityControl.testSecurityAccess(id)) {
            // security failed
            CgpSystem.setError("PANEL_SECURITY_FAILED", errorHandle);
            CgpSystem.outputError("Panel " + panelID + " " + ((CgpTag)CgpTagDB._UserName).getStringValue());
            return false;
          }
        }
      }

      // save off the exclusive state so that the logic below can determine
      // if the display needs to change its exclusive state.
      nowExclusive = isExclusiveDisplay();

      if (aPanel.isExclusive()) {
        // An _InputSemaphore value of 2 blocks any exclusive panel from opening.
        if (((CgpTag)CgpTagDB._InputSemaphore).getIntValue() == 2) {
          // panel is locked out
          CgpSystem.setError("PANEL_LOCKED_OUT", errorHandle);
          CgpSystem.outputError("(#" + panelID + ").");
          return false;
        }
      }

      // The popup's position is sent relative to the base window. For example, a popup at 150,90
      // over a base window at 100,50 is sent as 50,40.
      if (isPopupWindow()) {
        if (!noSendFlag && !keypadWindow) {
          if (CgpTagEventManager.dataSharingWriteEnabled()) {
            CgpTagEventManager.writeBytes(-1, -1, PanelSnapshot.createPopupChange(this, true, getXOffset() - CgpSystem.baseWindow.getXOffset(), getYOffset() - CgpSystem.baseWindow.getYOffset(), panelID));
          }
        }
      }

      if (currentPanel != null) {
        if (currentPanel.getPanelID() == panelID) {
          return true;
        }
      }

      if (currentPanel != null) {
        closeCurrentPanel(false);
        // closed - so its already null
        currentPanel = null;
      }

      if (isBaseWindow()) {
        CgpLED.resetDynamicLEDs();
      }

      // Same id twice in a row is not recorded again. Example with length 3: entries 5,7,9 fill
      // slots 0 to 2, and the next id wraps the index back to 0 and overwrites 5.
      if (panelHistory != null) {
        if ((currentPanelIndex < 0) || (panelHistory[currentPanelIndex] != panelID)) {
          currentPanelIndex++;
          if (currentPanelIndex >= panelHistory.length) {
            currentPanelIndex = 0;
          }
          panelHistory[currentPanelIndex] = panelID;
        }
      }

      currentPanel = aPanel;
      currentPanel.setContainer(this);
      // Exclusivity is asked for only when the display turns exclusive and released only when it
      // stops. A change between two exclusive panels sends no request.
      if (nowExclusive != isExclusiveDisplay()) {
        submitInputOwnershipRequest(!nowExclusive);
      }

      setBackColor(currentPanel.getBackColor());

      if ((attributes & RESIZABLE) > 0) {
        move(0, 0, currentPanel.nominalWidth, currentPanel.nominalHeight);
      }

      try {
        dirtyArea.add(0, 0, currentPanel.nominalWidth, currentPanel.nominalHeight);
        firstDraw = true;
        currentPanel.onOpen();
        // onOpen may close this window's panel, so it is checked for null before being used again.
        if (currentPanel != null) {
          dirtyArea.add(0, 0, currentPanel.nominalWidth, currentPanel.nominalHeight);
        }
        firstDraw = true;
      }
      catch (Throwable throwable) {
        if (throwable instanceof OutOfMemoryError) {
          CgpSystem.fatalError(this, "Ran out of memory while trying to open panel #" + currentPanel.getPanelID() + ".");
        }
        else if (throwable instanceof ConcurrentModificationException) {
          byte b = CgpSystem.configureErrorHandling("TagEventMgr.txt");
          CgpSystem.setError("TEM_ERROR_IN_INTERNAL_EVENT_HANDLER_NOTIFICATION", b);
          CgpSystem.outputError("Panel " + currentPanel.getPanelID());
          return true;
        }
        else {
          CgpSystem.fatalError(this, "A " + throwable.toString() + " error occurred while running the panel's onOpen method. Check for problems in panel #" + currentPanel.getPanelID());
        }
      }

      CgpSystem.turnOnBackLight();
    } // end sync

    return true;
  }

  public boolean changePanel(CgpPanel panel) {
    return true;
  }

  /**
   * Variant that loads the panel class by project name. It skips the publication and security
   * checks. The popup change is sent before the lookup, so it is sent even if the panel then fails
   * to load.
   */
  public boolean changePanel(int panelID, String projectName) {
    CgpPanel aPanel = null;

    int oldPanel = -1;
    synchronized (staticSynchronize) {
      if (panelID < 0) {
        CgpSystem.setError("INVALID_PANEL_ID", errorHandle);
        CgpSystem.outputError("Panel " + panelID);
        return false;
      }

      if ((isBaseWindow()) && (panelID == 0)) {
        return false;
      }
      if ((isPopupWindow()) && (panelID == 0)) {
        CgpSystem.setError("INVALID_PANEL_ID", errorHandle);
        CgpSystem.outputError("Panel " + panelID);
        return false;
      }

      if (!isContextValid()) {
        return false;
      }

      if (isPopupWindow()) {
        if (!noSendFlag && !keypadWindow) {
          if (CgpTagEventManager.dataSharingWriteEnabled()) {
            CgpTagEventManager.writeBytes(-1, -1, PanelSnapshot.createPopupChange(this, true, getXOffset() - CgpSystem.baseWindow.getXOffset(), getYOffset() - CgpSystem.baseWindow.getYOffset(), panelID));
          }
        }
      }

      if (currentPanel != null) {
        // panel already open
        if (currentPanel.getPanelID() == panelID) {
          return true;
        }
      }

      // stand alone project ...
      if (this == CgpSystem.baseWindow) {
        // For the base window the tag path is taken only when projectName is the running project.
        // Other projects open directly here.
        if ((CgpTagDB._CurPanelID.getIntValue(0) != panelID) && projectName.equals(CgpSystem.projectName)) {
          // _CurPanelID isn't set yet (ie:0), so set it here
          if (CgpTagDB._CurPanelID.getIntValue(0) == 0) {
            ((CgpTag)CgpTagDB._CurPanelID).write(panelID,0);
          }
          return true;
        }
      }

      Class panelClass = CgpWindow.getPanelClassByNumber(panelID, projectName);

      if (panelClass == null) {
        // couldn't find it ..
        CgpSystem.setError("PANEL_DOESNOT_EXIST", errorHandle);
        CgpSystem.outputError("Panel " + panelID);
        return false;
      }

      if (currentPanel != null) {
        oldPanel = currentPanel.getPanelID();
        if (oldPanel == panelID) {
          return true;
        }
      }

      if (currentPanel != null) {
        closeCurrentPanel(false);

        currentPanel = null;
      }

      aPanel = createPanelObject(panelClass);

      if (aPanel == null) {
        // couldn't create it ....
        // try restoring the original panel
        changePanel(oldPanel, projectName);

        return false;
      }

      if (panelHistory != null) {
        if ((currentPanelIndex < 0) || (panelHistory[currentPanelIndex] != panelID)) {
          currentPanelIndex++;
          if (currentPanelIndex >= panelHistory.length) {
            currentPanelIndex = 0;
          }
          panelHistory[currentPanelIndex] = panelID;
        }
      }

      currentPanel = aPanel;
      currentPanel.setContainer(this);

      setBackColor(currentPanel.getBackColor());

      if ((attributes & RESIZABLE) > 0) {
        move(0, 0, currentPanel.nominalWidth, currentPanel.nominalHeight);
      }

      try {
        dirtyArea.add(0, 0, currentPanel.nominalWidth, currentPanel.nominalHeight);
        firstDraw = true;
        currentPanel.onOpen();
        // As in the int-only overload, onOpen may close this window's panel.
        if (currentPanel != null) {
          dirtyArea.add(0, 0, currentPanel.nominalWidth, currentPanel.nominalHeight);
        }
        firstDraw = true;
      }
      catch (Throwable throwable) {
        if (throwable instanceof OutOfMemoryError) {
          CgpSystem.fatalError(this, "Ran out of memory while trying to open panel #" + currentPanel.getPanelID() + ".");
        }
        else if (throwable instanceof ConcurrentModificationException) {
          byte b = CgpSystem.configureErrorHandling("TagEventMgr.txt");
          CgpSystem.setError("TEM_ERROR_IN_INTERNAL_EVENT_HANDLER_NOTIFICATION", b);
          CgpSystem.outputError("Panel " + currentPanel.getPanelID());
          return true;
        }
        else {
          CgpSystem.fatalError(this, "A " + throwable.toString() + " error occurred while running the panel's onOpen method. Check for problems in panel #" + currentPanel.getPanelID());
        }
      }

      CgpSystem.turnOnBackLight();
    } // end sync

    return true;
  }

  public boolean doesPanelExist(int panelID, String projectName) {
    Class panelClass = CgpWindow.getPanelClassByNumber(panelID, projectName);
    if (panelClass == null) {
      // couldn't find it ..
      return false;
    }

    return true;
  }

  /**
   * determines if the context within the window is still
   * valid. the context is invalid while the window is
   * not open.
   *
   * @return true if the context within the window is valid,
   *         false otherwise
   */
  public boolean isContextValid() {
    if (windowID == -1) {
      return false;
    }

    return true;
  }

  public boolean isBaseWindow() {
    if (this == CgpSystem.baseWindow) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Steps back through the history using the project-aware changePanel. For the base window it
   * only writes _CurPanelID.
   */
  public void previousPanel(String projectNum) {
    if (windowID == -1) {
      return;
    }
    synchronized (staticSynchronize) {
      if (panelHistory != null) {
        if ((currentPanelIndex >= 0) && (currentPanelIndex < panelHistory.length)) {
          panelHistory[currentPanelIndex] = -1;
        }

        // Going below 0 wraps to the last slot, so the ring is read newest first.
        currentPanelIndex--;
        if (currentPanelIndex < 0) {
          // use length - that way, when you look at the values, you get it in
          // decreasing order.
          currentPanelIndex = panelHistory.length - 1;
        }

        if (panelHistory[currentPanelIndex] != -1) {
          // if you go to the previous - then forward - the first history
          // entry may have the current panel in it - which causes the
          // screen to not get redrawn even though the panel id is diff
          if ((currentPanel == null) || (panelHistory[currentPanelIndex] != currentPanel.getPanelID())) {
            if (this == CgpSystem.baseWindow) {
              ((CgpTag)CgpTagDB._CurPanelID).write(panelHistory[currentPanelIndex], 0);
            }
            else {
              changePanel(panelHistory[currentPanelIndex], projectNum);
            }
          }
        }
        else if (currentPanel != null) {
          currentPanelIndex = 0;
          panelHistory[currentPanelIndex] = currentPanel.getPanelID();
        }
        else {
          currentPanelIndex = -1;
        }
      }
    } // end sync

  }

  /**
   * Like previousPanel(String), except that a refused switch puts the cleared entry back, so the
   * history is left as it was. Example: index 2 holds 9 and slot 1 holds 7 with no access; slot 2
   * gets 9 back and the index returns to 2.
   */
  public void previousPanel() {
    if (windowID == -1) {
      return;
    }
    int clearedID = -1;
    synchronized (staticSynchronize) {
      if (panelHistory != null) {
        if ((currentPanelIndex >= 0) && (currentPanelIndex < panelHistory.length)) {
          clearedID = panelHistory[currentPanelIndex];
          panelHistory[currentPanelIndex] = -1;
        }

        currentPanelIndex--;
        if (currentPanelIndex < 0) {
          // use length - that way, when you look at the values, you get it in
          // decreasing order.
          currentPanelIndex = panelHistory.length - 1;
        }

        if (panelHistory[currentPanelIndex] != -1) {
          // if you go to the previous - then forward - the first history
          // entry may have the current panel in it - which causes the
          // screen to not get redrawn even though the panel id is diff
          if ((currentPanel == null) || (panelHistory[currentPanelIndex] != currentPanel.getPanelID())) {
            if (this == CgpSystem.baseWindow) {
              int aPanelID = panelHistory[currentPanelIndex];

              CgpPanel aPanel = CgpStartup.startupObject.getPanel(aPanelID);

              if (aPanel == null) {
                // couldn't find it ..
                CgpSystem.setError("PANEL_DOESNOT_EXIST", errorHandle);

                CgpSystem.outputError("Panel " + aPanelID);
                return;
              }

              int id = aPanel.getSecurityLevel();
              if (id >0) {
                if (!CgpSecurityControl.securityControl.testSecurityAccess(id)) {
                  // security failed
                  CgpSystem.setError("PANEL_SECURITY_FAILED", errorHandle);

                  CgpSystem.outputError("Panel " + aPanelID + " " + ((CgpTag)CgpTagDB._UserName).getStringValue());

                  // don't switch over.
                  currentPanelIndex++;
                  if (currentPanelIndex >= panelHistory.length) {
                    currentPanelIndex = 0;
                  }
                  panelHistory[currentPanelIndex] = clearedID;

                  return;
                }
              }
              ((CgpTag)CgpTagDB._CurPanelID).write(aPanelID, 0);
            }
            else {
              if (!changePanel(panelHistory[currentPanelIndex])) {

                // don't switch over.
                currentPanelIndex++;
                if (currentPanelIndex >= panelHistory.length) {
                  currentPanelIndex = 0;
                }
                panelHistory[currentPanelIndex] = clearedID;

                return;
              }
            }
          }
        }
        else if (currentPanel != null) {
          currentPanelIndex = 0;
          panelHistory[currentPanelIndex] = clearedID;
        }
        else {
          currentPanelIndex = -1;
        }
      }
    } // end sync
  }

  /**
   * Resolves panel class names. Project panels are named project/PanelN, so panel 12 of project
   * "p" becomes "p/Panel12". Returns null if the class cannot be found.
   */
  protected static Class getPanelClassByNumber(int panelID, String projectName) {
    String panelClass;

    // are we opening a system panel?
    if (panelID == 65500) {
      panelClass = "raldera/system/CgpLoggingPanel";
    }
    else if (panelID == 65502) {
      panelClass = "raldera/system/CgpSystemLoginPanel";
    }
    else if (panelID == 0) {
      panelClass = "raldera/macroobjects/CgpErrorPanel";
    }
    else if (panelID == 65503) {
      panelClass = "raldera/system/CgpTimeoutPanel";
    }
    else if (panelID == 65504) {
      panelClass = "raldera/system/CgpUmassMsgboxPanel";
    }
    else {
      panelClass = projectName + "/" + "Panel" + panelID;
    }

    Class c = null;
    try {
      c = CgpSystem.forName(panelClass);
    }
    catch (ClassNotFoundException e) { }
    return (c); // returns null if the error occurred
  }

  /**
   * Returns null if the class cannot be instantiated through its public no-argument constructor.
   */
  protected static CgpPanel createPanelObject(Class pClass) {
    CgpPanel panelObject = null;
    try {
      panelObject = (CgpPanel)pClass.newInstance();
    }
    catch (IllegalAccessException e) { }
    catch (InstantiationException e) { }

    return (panelObject);
  }

  /**
   * Coordinates are relative to the base window, except for the base window itself. Returns true
   * only when a native window was newly created; an already open window is only moved and raised,
   * and the call returns false.
   */
  public boolean open(int newX, int newY) {
    synchronized (staticSynchronize) {
      if ((this != CgpSystem.baseWindow) && (CgpSystem.baseWindow != null)) {
        newX += CgpSystem.baseWindow.getXOffset();
        newY += CgpSystem.baseWindow.getYOffset();
      }

      if (windowID != -1) {
        // already open - just reposition
        nativeMove(newX, newY, width, height, windowID);
        if ((attributes & VISIBLE) > 0) {
          bringToFront(windowID);
        }
        return false;
      }

      windowID = nativeCreate(newX, newY, width, height, attributes);

      // nativeCreate reports failure as 0. It is stored as -1 so the window still counts as not
      // open.
      if (windowID == 0) {
        // failed to create window ...
        windowID = -1;
        return false;
      }

      // add to list of windows
      insertAtTop(this);

      // create the back-ground plane for the work area
      if ((attributes & WIN_BASE) > 0) {
        if (workGP == -1) {
          // Planes are sized from the original size so that later resizes do not affect them.
          workGP = getWorkGP(windowID, origWidth, origHeight);
        }
        if (backGPSupported) {
          if (backGP == -1) {
            backGP = getWorkGP(windowID, origWidth, origHeight);
            // If the second plane cannot be created, background caching is turned off for this
            // window from then on.
            if (backGP == -1) {
              backGPSupported = false;
            }
          }
        }
      }

      if ((attributes & VISIBLE) > 0) {
        show(true);
      }
    } // end sync
    return true;
  }

  /**
   * windowID 0 closes every window in the list together with its children. The walk can go on
   * after close() because removeFromList does not clear the removed window's next link.
   */
  public static void destroy(int windowID) {
    CgpWindow win = top;
    if (windowID == 0) {
      // traverse the entire list, removing all popups ....
      while (win != null) {
        win.close(true);
        win = win.next;
      }
      return;
    }
    else {
      while ((win != null) && (win.windowID != windowID)) {
        win = win.next;
      }
    }

    if (win != null) {
      win.close();
    }
  }

  public void close() {
    close(false);
  }

  /**
   * closes the window. if removeChilds is true, the child windows
   * are also closed.
   */
  public void close(boolean removeChilds) {
    synchronized (staticSynchronize) {
      if (windowID == -1) {
        return;
      }

      // a child window is only hidden
      if ((!removeChilds) && (parentWin != null)) {
        nativeShow(false, windowID);
        return;
      }

      // it's a popup window - so flag that it got closed
      if (isPopupWindow()) {
        if (!noSendFlag && !keypadWindow) {
          if (CgpTagEventManager.dataSharingWriteEnabled()) {
            CgpTagEventManager.writeBytes(-1, -1, PanelSnapshot.createPopupChange(this, false, 0, 0, 0));
          }
        }
      }

      // Exclusivity is checked around the close so that input ownership can be released when the
      // last exclusive panel goes away.
      if (currentPanel != null) {
        boolean nowExclusive = isExclusiveDisplay();
        int closeID = currentPanel.getContextID();
        closeCurrentPanel(true);

        CgpSystem.TEM.registerTagList(closeID, null);

        if (nowExclusive != isExclusiveDisplay()) {
          submitInputOwnershipRequest(!nowExclusive);
        }

      }

      // destroy the main window ...
      nativeDestroy(windowID);
      removeFromList(this);
      windowID = -1;
      attributes = origAttributes;
      width = origWidth;
      height = origHeight;
      prevBackColor = -1;


      // Children of a window that is only closed are hidden. With removeChilds they are destroyed
      // and reset.
      if (!removeChilds) {
        showChilds(false);
      }
      else {
        destroyChilds();
      }

      // bring to front the highest priority window
      for (CgpWindow win = top; win != null; win = win.getNextWindow()) {
        if (!win.equals(CgpSystem.systemWindow)) {
          int status = win.getStatus();
          if ((status == CgpWindow.SHOWED) && (!win.isBaseWindow())) {
            bringToFront(win.windowID);
            break;
          }
        }
      }
    } // end sync
  }

  public int getContextID() {
    return (windowID);
  }

  public int getWindowID() {
    return (windowID);
  }

  public CgpPanel getPanel() {
    return (currentPanel);
  }

  /**
   * Installs an already built panel without any checks or exclusivity handling. Returns false if
   * the window is not open or the panel is null.
   */
  public boolean setPanel(CgpPanel panel) {
    if (windowID == -1) {
      return false;
    }

    if (panel == null) {
      return false;
    }

    if (currentPanel != null) {
      closeCurrentPanel(false);
    }

    currentPanel = panel;
    currentPanel.setContainer(this);

    if (panelHistory != null) {
      if ((currentPanelIndex < 0) || (panelHistory[currentPanelIndex] != panel.getPanelID())) {
        currentPanelIndex++;
        if (currentPanelIndex >= panelHistory.length) {
          currentPanelIndex = 0;
        }
        panelHistory[currentPanelIndex] = panel.getPanelID();
      }
    }

    setBackColor(currentPanel.getBackColor());

    if ((attributes & RESIZABLE) > 0) {
      move(0, 0, currentPanel.nominalWidth, currentPanel.nominalHeight);
    }

    dirtyArea.add(0, 0, currentPanel.nominalWidth, currentPanel.nominalHeight);
    firstDraw = true;
    currentPanel.onOpen();
    dirtyArea.add(0, 0, currentPanel.nominalWidth, currentPanel.nominalHeight);
    firstDraw = true;
    return true;
  }

  public static CgpWindow getFirstWindow() {
    return (top);
  }

  public int getWidth() {
    return (width);
  }

  public int getHeight() {
    return (height);
  }

  public static CgpWindow findWindowGivenContext(int context) {
    IgpContainer container = CgpPanel.contextToContainer(context);
    if (container != null) {
      return (container.getOwnerWindow());
    }

    return null;
  }

  public static CgpWindow findWindowGivenWindowID(int windowID) {
    for (CgpWindow win = CgpWindow.getFirstWindow(); win != null; win = win.getNextWindow()) {
      if (win.getWindowID() == windowID) {
        return win;
      }
    }

    return null;
  }

  public CgpWindow getNextWindow() {
    return (next);
  }

  public native int getXOffset();

  public native int getYOffset();

  public native int getBackColor();

  public native int setBackColor(int color);

  /**
   * Promotes the first child that overlaps the rectangle by reparenting it to this window again,
   * which moves it to the end of the child list.
   */
  private final boolean tryPromoteChild(int leftside, int top,
      int rightside, int bottom) {
    boolean flag = false;
    for (CgpWindow child = firstChild; child != null; child = child.next) {
      if (!flag) {
        flag = isRectangleInsideWindow(leftside, top, rightside, bottom,
            child);
        if (flag) {
          // get to the top
          child.setParent(this);
          return (flag);
        }
      }
    }

    return (flag);
  }

  /**
   * This is an overlap test with inclusive edges, not a containment test. A rectangle touching an
   * edge counts. The VISIBLE test works with "> 1" because the bit's value is 2048.
   */
  private static final boolean isRectangleInsideWindow(int leftside,
      int top, int rightside, int bottom, CgpWindow win) {

    	  return ((win.windowID > -1) &&
           ((win.attributes & VISIBLE) > 1 ) &&
           (leftside <= win.getXOffset() + win.width) &&
           (rightside >= win.getXOffset()) &&
           (bottom >= win.getYOffset()) &&
           (top <= win.getYOffset() + win.height));
  }

  /**
   * Returns the first window in front-to-back order that overlaps the rectangle, checking the
   * system window first. Children that overlap are promoted along the way. Returns null if no
   * window overlaps.
   */
  public static CgpWindow findWindowCursorIn(int leftside, int top,
                                             int rightside, int bottom) {
    CgpWindow win;
    boolean flag = false;
    int counter = 0;

    // check to see if you are on the system window first ...
    win = CgpSystem.systemWindow;
    if (win != null) {
      flag = CgpWindow.isRectangleInsideWindow(leftside, top, rightside,
                                               bottom, win);
    }
    if (!flag) {
      // check the rest of the windows in the list.
      win = CgpWindow.getFirstWindow();

      while (!flag && (win != null)) {
        // check to see if you are on the window ...
        flag = CgpWindow.isRectangleInsideWindow(leftside, top, rightside,
                                                 bottom, win);

        if (!flag) { // you're not on this window ...
          if (win.firstChild != null) {
            flag = win.tryPromoteChild(leftside, top, rightside,
                                               bottom);
          }
          if (!flag) {
            win = win.next;
          }
        }
        else { // you're on the window
          if (win.firstChild != null) {
            win.tryPromoteChild(leftside, top, rightside, bottom);
          }
        }
      }
    }

    return (win);
  }

  /**
   * brings the window under the given rectangle to the front.
   *
   * @param leftside
   * @param top
   * @param rightside
   * @param bottom
   * @param pWinKind a full-screen window is only restored for WIN_KIND_NORMAL
   * @param pToFrontOfVideo beeps if a KEEP_FOCUS window blocks the request
   * @return the window brought to the front, or null if a KEEP_FOCUS
   *         window keeps the focus
   */
  public static CgpWindow bringToFront(int leftside, int top,
    int rightside, int bottom, int pWinKind, boolean pToFrontOfVideo) {
CgpWindow win;
boolean doneFlag = false;
boolean tmpPopFlag = false;
boolean saveFlag = false;


    // check to see if you are on the system window first ...
    win = CgpSystem.systemWindow;

    // Only normal-kind requests clear full-screen mode. Video requests leave it in place.
    if (pWinKind == WIN_KIND_NORMAL) {
	    if (fullScreenWin != null) {
	      // we have a full-screen object ... remove it.
	      fullScreenWin.restoreFullScreen();

	    }
    }

    if (win != null) {
      doneFlag = CgpWindow.isRectangleInsideWindow(leftside, top, rightside,
                                               bottom, win);
    }

    if (!doneFlag) {
      // check the rest of the windows in the list.
      win = CgpWindow.getFirstWindow();

      while (!doneFlag && (win != null)) {
        // check to see if you are on the window ...
        doneFlag = CgpWindow.isRectangleInsideWindow(leftside, top, rightside,
                                                     bottom, win);
        if (!doneFlag) { // you're not on this window ...
          if (win.firstChild != null) {
            tmpPopFlag = win.tryPromoteChild(leftside, top, rightside,
                                               bottom);
            saveFlag = tmpPopFlag;
	    doneFlag = tmpPopFlag;
          }
          if (!doneFlag) {
            win = win.next;
          }
        }
        else { // you're on the window
          if (win.firstChild != null) {
            saveFlag = win.tryPromoteChild(leftside, top, rightside, bottom);
          }
        }
      }
    }

    if (doneFlag && (win != CgpSystem.systemWindow)) {
      CgpWindow w = CgpWindow.getFirstWindow();
      boolean onForced = false;

      // see if there is one with the KEEP_FOCUS attribute
      for ( ; w != null; w = w.next) {
        if ((w.attributes & KEEP_FOCUS) > 1) {
          if ((w.attributes & VISIBLE) > 1) {
            onForced = true;
            break;
          }
        }
      }

      // The request is refused and the KEEP_FOCUS window is raised instead, unless the hit window
      // itself has KEEP_FOCUS.
      if (onForced && (win.attributes & KEEP_FOCUS) == 0) {
        // the KEEP_FOCUS window stays in front
        removeFromList(w);
        CgpWindow t = insertAtTop(w);
        nativeBringToFront(t.windowID);
        t.bringChildToFront();
        if (pToFrontOfVideo) {
          CgpSystem.beep(false);
          CgpSystem.beep(false);
        }
        return (null);
      }
    }

    CgpWindow t = win;
    if (win != null) {
      // Base windows are never moved in the list. If one of their children was promoted, all
      // visible windows are restacked instead.
      if ((win.attributes & WIN_BASE) == 0) {
        removeFromList(win);
        t = insertAtTop(win);
        nativeBringToFront(t.windowID);
        t.bringChildToFront();
      }
      else if (saveFlag) {
        // a child window was promoted: restack the visible windows,
        // starting from the bottom of the list
        int count = 0;
        for (CgpWindow w = CgpWindow.getFirstWindow(); w != null; w = w.next) {
          count++;
        }
        // Fills the array in reverse so that raising them in order from index 0 leaves the head of
        // the list frontmost. With list A,B,C, the array becomes C,B,A.
        CgpWindow[] stack = new CgpWindow[count];
        int index = count - 1;
        for (CgpWindow w = CgpWindow.getFirstWindow(); w != null; w = w.next) {
          stack[index] = w;
          index--;
        }
        for (int i = 0; i < count; i++) {
          CgpWindow w = stack[i];
          if ((w.windowID >= 0) && ((w.attributes & VISIBLE) != 0)) {
            if ((w.attributes & WIN_BASE) == 0) {
              nativeBringToFront(w.windowID);
            }
            w.bringChildToFront();
          }
        }
        return (t);
      }
    }

    return (t);
  }


  public static CgpWindow bringToFront(int leftside, int top,
    int rightside, int bottom, int pWinKind) {
        return bringToFront(leftside, top, rightside, bottom, pWinKind, true);
    }

  public static boolean isKeepFocusOpen()
  {
    boolean onForced = false;
    CgpWindow w = top;
    for ( ; w != null; w = w.next) {
      if ((w.attributes & KEEP_FOCUS) > 1) {
        if ((w.attributes & VISIBLE) > 1) {
          onForced = true;
          break;
        }
      }
    }
    return(onForced);
  }

  /**
   * Raises the window with this native id together with its visible children. Base windows and
   * unknown ids are ignored.
   */
  public static void bringToFront(int windowID) {
    CgpWindow win = top;
    boolean flag = false;
    while (!flag && (win != null)) {
      flag = (win.windowID == windowID);
      if (!flag) {
        win = win.next;
      }
    }

    if (win != null) {
      if ((win.attributes & WIN_BASE) == 0) {
        removeFromList(win);
        CgpWindow dc = insertAtTop(win);
        nativeBringToFront(dc.windowID);
        dc.bringChildToFront();
      }
    }
  }

  public boolean show(boolean flag) {
    synchronized (staticSynchronize) {
      if (windowID == -1) {
        return false;
      }
      // actions for showing or hiding will be different, depending on
      // if parent windows are involved ...

      if (flag) {
        // A child becomes VISIBLE even while its parent is hidden. It then appears natively when
        // the parent is shown, through showChilds.
        if ((attributes & VISIBLE) == 0) {
          if (parentWin != null) {
            // if the parent is not showing, don't show the child
            attributes |= VISIBLE;
            if ((parentWin.windowID != -1) && (parentWin.getStatus() == SHOWED)) {
              nativeShow(flag, windowID);
            }
          }
          else {
            // show the window ...
            nativeShow(flag, windowID);
            attributes |= VISIBLE;

            // now, loop and show all the child windows
            showChilds(true);
            bringToFront(windowID);
          }
        }
        else {
          // the window is already showing
          if ((parentWin != null) && (parentWin.windowID != -1)) {
            // if the parent window is visible, we can just get focus
            if ((parentWin.attributes & VISIBLE) != 0) {
              nativeShow(flag, windowID);
            }
          }
        }
      }
      else {
        // hide the window ...
        nativeShow(flag, windowID);
        // Setting the bit and then XOR-ing it always leaves VISIBLE cleared, whatever its earlier
        // state.
        attributes = attributes | VISIBLE;
        attributes = attributes ^ VISIBLE;

        // hide any child windows ...
        showChilds(false);
      }
    } // end sync
    return (true);
  }

  public boolean move(int newX, int newY) {
    if (windowID == -1) {
      return false;
    }

    // The offset is relative to the window's current native position. The size is unchanged.
    nativeMove(getXOffset() + newX, getYOffset() + newY, width, height, windowID);

    return (true);
  }

  /**
   * Position is relative to the base window, including for the base window itself. Sizes of zero
   * or less are refused before any state changes.
   */
  public boolean move(int newX, int newY, int newWidth, int newHeight) {
    if (windowID == -1) {
      return false;
    }

    if ((newWidth <= 0) || (newHeight <= 0)) {
      // width and height must be > 0
      return false;
    }

    width = newWidth;
    height = newHeight;

    if (CgpSystem.baseWindow != null) {
      newX += CgpSystem.baseWindow.getXOffset();
      newY += CgpSystem.baseWindow.getYOffset();
    }

    nativeMove(newX, newY, width, height, windowID);

    return (true);
  }

  public boolean resize(int newWidth, int newHeight) {
    if (windowID == -1) {
      return false;
    }

    // Converts to base-relative coordinates because move() adds the base offset back. For example,
    // a window at 130,80 with the base at 100,50 passes 30,20.
    int x = getXOffset();
    int y = getYOffset();
    if (CgpSystem.baseWindow != null) {
      x -= CgpSystem.baseWindow.getXOffset();
      y -= CgpSystem.baseWindow.getYOffset();
    }

    return move(x, y, newWidth, newHeight);
  }

  public int getStatus() {
     if (windowID == -1) {
        return(NOT_OPENED);
     }

     // Any value of the masked VISIBLE bit is 2048, so "> 1" amounts to a non-zero test.
     if ((attributes & VISIBLE) > 1) {
        return(SHOWED);
     }

     return(HIDDEN);
  }

  private final native int nativeCreate(int x, int y, int width, int height, int attributes);
  private final static native void nativeDestroy(int windowID);
  private final static native void nativeShow(boolean flag, int windowID);
  private final static native void nativeMove(int newX, int newY, int width, int height, int windowID);
  private final static native void nativeBringToFront(int windowID);

  private final static native int getGP(int windowID);
  private final static native int getWorkGP(int windowID, int width, int height);
  private final static native void releaseGP(int windowID, int gp);
  private final static native void clearGP(int gp, int backColor);
  private final static native void setClip(int gp, int leftside, int top, int rightside, int bottom);
  private final static native void bitBlt(int leftside, int top, int rightside, int bottom, int srcGP, int destGP);
  private final static native void begin(int deviceContext);

  /**
   * The canvas holds a native plane that must be handed back through releaseCanvas.
   */
  public CgpCanvas getCanvas() {
    int gp = getGP(windowID);
    begin(gp);

    CgpCanvas canvas = new CgpCanvas(gp);
    return (canvas);
  }

  public void releaseCanvas(CgpCanvas canvas) {
    releaseGP(windowID, canvas.DeviceContext);
  }

  /**
   * Closes the panel and, for a base window, also destroys every non-persistent popup except
   * keypad windows. The base window carries PERSISTENT, so it skips itself. Errors are only
   * printed.
   */
  private final void closeCurrentPanel(boolean force) {
    try {
      panelObjectsInited = false;
      if (currentPanel != null) {
        currentPanel.onClose();
      }
      currentPanel = null;


      if ((attributes & WIN_BASE) > 0) {

        // panel is closing - if popups are open - close them as well ...
        // only close non-persistent windows otherwise ...
        CgpWindow w = CgpWindow.getFirstWindow();
        for ( ; w != null; w = w.getNextWindow()) {
          // A destroyed popup is unlinked while the loop still stands on it. The loop continues
          // through its unchanged next link.
          if (((w.attributes)&PERSISTENT) != PERSISTENT) {

            // keypad windows stay open
            if (!w.isKeypadWindow()) {
              int w_id=w.getWindowID();
              int cdid = 0;
              CgpPanel tmpPanel = w.currentPanel;
              if (tmpPanel != null) {
                cdid = tmpPanel.getContextID();
              }

              w.currentPanel = null;

              if (tmpPanel != null) {
                tmpPanel.onClose();
                CgpSystem.TEM.registerTagList(cdid, null);
              }

              nativeDestroy(w_id);
              removeFromList(w);
              w.windowID = -1;
              w.attributes = w.origAttributes;
            }
          }
        }
      }
    }
    catch (Exception e) {
      System.out.println("there was an error closing the panel: " + e);
    }
  }


  /**
   * Inserts win below any system window at the head, and below a keypad window sitting directly
   * under it or at the top. The return value is the window that must be raised natively to keep
   * that order: the keypad when it stays above, otherwise win or the new head.
   */
  private final static CgpWindow insertAtTop(CgpWindow win) {
    CgpWindow ret;
    CgpWindow tmp = top;
    if (top == null) {
      top = win;
      ret = top;
    }
    else {
      CgpWindow w = top;
      if ((top.attributes & WIN_SYSTEM) > 0) {

        // if there is a keypad window below the system window, it stays
        // above the inserted window ...
        CgpWindow below = top.next;
        if ((below != null) && (below.keypadWindow)) {
          win.next = below.next;
          below.next = win;
          ret = below;
        }
        else {
          // insert right below the system window
          win.next = top.next;
          top.next = win;
          ret = win;
        }
      }
      else {
        // insert the window at the top ...
        if ((win.attributes & WIN_SYSTEM) > 0) {
          win.next = top;
          top = win;
        }
        else {
          // a keypad window at the top stays there
          if (top.keypadWindow) {
            win.next = top.next;
            top.next = win;
          }
          else {
            win.next = top;
            top = win;
          }
        }
        ret = top;
      }
    }

    return (ret);
  }
  /**
   * Nothing happens if c is not in the list. c's own next link is left as it is.
   */
  private final static void removeFromList(CgpWindow c) {
    CgpWindow w = top;
    if (c == top) {
      top = top.next;
    }
    else {
      while ((w != null) && (w.next != null) && (w.next != c)) {
        w = w.next;
      }
      if (w.next == c) {
        w.next = c.next;
      }
    }
  }

  public boolean isPopupWindow() {
     if ((attributes&WIN_POP) > 0) {
        return(true);
     }

     return(false);
  }

  public boolean isPersistentWindow() {
    if ((attributes&PERSISTENT) == PERSISTENT) {
      return(true);
    }
    else {
      return(false);
    }
  }

  public boolean isFullScreen() {
    if (fullScreenWin == this) {
      return(true);
    }
    else {
      return(false);
    }
  }

  /**
   * Renders the panel background into the back plane once per opened panel, then copies it to the
   * screen. Master panels are skipped.
   */
  public void drawBack() {
    if (currentPanel.usesMaster() || (currentPanel.getClass().getSuperclass() == CgpMasterPanel.class)) {
      return;
    }

    if (!panelObjectsInited) {
      panelObjectsInited = true;

      if ((attributes & WIN_BASE) > 0) {
        if (backGPSupported) {
          // first do the custom back-ground for this panel ...

          setClip(backGP, 0, 0, currentPanel.nominalWidth, currentPanel.nominalHeight);
          clearGP(backGP, currentPanel.getBackColor());

          // begin drawing into the background ....
          begin(backGP);

          currentPanel.drawBackground(backGP);
          int screenGP = getGP(windowID);

          // diff colors
          if (prevBackColor != currentPanel.getBackColor()) {
            prevBackColor = currentPanel.getBackColor();

            if (!CgpSystem.isPSPorGPTarget()) {
              // if PSP or GP finite planes aren't used, then we don't have
              // lots of virtual planes to keep things in a "stack"
              // this means we need to clear the screen with the color
              // whenever its changed since the dirty areas won't have a plane
              // stack to reference in order to restore ...

              clearGP(screenGP, prevBackColor);
            }

          }

          bitBlt(0, 0, currentPanel.nominalWidth, currentPanel.nominalHeight, backGP, screenGP);
          releaseGP(windowID, screenGP);
        }
      }
    }
  }

  /**
  * uses the provided panel - instead of the current panel
  */
  public void drawBack(CgpPanel panel) {
    if (panel.usesMaster() || (panel.getClass().getSuperclass() == CgpMasterPanel.class)) {
      return;
    }

    if ((attributes & WIN_BASE) > 0) {
      if (backGPSupported) {
        // first do the custom back-ground for this panel ...

        setClip(backGP, 0, 0, panel.nominalWidth, panel.nominalHeight);
        clearGP(backGP, panel.getBackColor());

        // begin drawing into the background ....
        begin(backGP);

        panel.drawBackground(backGP);
        int screenGP = getGP(windowID);

        // diff colors
        if (prevBackColor != panel.getBackColor()) {
          prevBackColor = panel.getBackColor();

          if (!CgpSystem.isPSPorGPTarget()) {
            // if PSP or GP finite planes aren't used, then we don't have
            // lots of virtual planes to keep things in a "stack"
            // this means we need to clear the screen with the color
            // whenever its changed since the dirty areas won't have a plane
            // stack to reference in order to restore ...

            clearGP(screenGP, prevBackColor);
          }

        }

        bitBlt(0, 0, panel.nominalWidth, panel.nominalHeight, backGP, screenGP);
        releaseGP(windowID, screenGP);
      }
    }
  }

  /**
   * Paints the dirty area. Base windows with a back plane copy the cached background; other
   * windows clear and redraw the background inside the dirty area.
   */
  public void draw() {
    synchronized (staticSynchronize) {
      currentDrawingWindow = this;
      // currentDrawingWindow is set even when nothing gets drawn.
      if (dirtyArea.empty || (currentPanel == null)) {
        // nothing to draw, or no panel is available
        return;
      }

      // doing the sub screen
      if ((attributes & WIN_BASE) > 0 && backGPSupported && !currentPanel.usesMaster()) {

        if (redrawBackground) {
          redrawBackground = false;
          setClip(backGP, 0, 0, currentPanel.nominalWidth, currentPanel.nominalHeight);
          clearGP(backGP, currentPanel.getBackColor());
          begin(backGP);

          if (panelObjectsInited) {
            currentPanel.drawBackground(backGP);
          }
        }

        // we must allow for some threading so that new messages
        // posted from a thread won't call
        // on modifying the dirty area while we are trying to paint
        // copy the old area to a temporary area and paint that area
        // that way, the dirty area that has been updated afterwards
        // can be used for the next draw.

        copyArea.clear();
        copyArea.add(dirtyArea);
        // reset for the next one ...
        dirtyArea.clear();

        // The clip and the copy both cover the bounding box of the copied dirty area.
        setClip(workGP, copyArea.left, copyArea.top, copyArea.right, copyArea.bottom);
        bitBlt(copyArea.left, copyArea.top, copyArea.right, copyArea.bottom, backGP, workGP);

        begin(workGP);

        // The first draw after a panel change passes a null area, which asks for a full paint.
        if (firstDraw) {
          firstDraw = false;
          currentPanel.draw(workGP, null);
        }
        else {
          currentPanel.draw(workGP, copyArea);
        }


         if (CgpSystem.globalCursor != null) {
          CgpSystem.globalCursor.draw(this,workGP);
         }

        int screenGP = getGP(windowID);
        bitBlt(copyArea.left, copyArea.top, copyArea.right, copyArea.bottom, workGP, screenGP);
        releaseGP(windowID, screenGP);

      }
      else {
        boolean drawn = false;
        copyArea.clear();
        copyArea.add(dirtyArea);
        // reset for the next one ...
        dirtyArea.clear();

        setClip(workGP, copyArea.left, copyArea.top, copyArea.right, copyArea.bottom);

        clearGP(workGP, currentPanel.getBackColor());

        // begin drawing into the background ....
        begin(workGP);

        // doing the whole screen
        if (panelObjectsInited && !currentPanel.usesMaster()) {
          currentPanel.drawBackground(workGP);
        }

        if (firstDraw) {
          drawn = true;
          firstDraw = false;
          currentPanel.draw(workGP, null);
        }
        else {
          currentPanel.draw(workGP, copyArea);
        }

        if (CgpSystem.globalCursor != null) {
          CgpSystem.globalCursor.draw(this,workGP);
        }

         int screenGP = getGP(windowID);
         // see if we've transitioned to a new color
         if (drawn) {
           if (prevBackColor != currentPanel.getBackColor()) {
             prevBackColor = currentPanel.getBackColor();
             clearGP(screenGP, prevBackColor);
           }

         }

         bitBlt(copyArea.left, copyArea.top, copyArea.right, copyArea.bottom, workGP, screenGP);
         releaseGP(windowID, screenGP);
       }
    }
  }

  public void addDirtyArea(CgpArea area) {
    addDirtyArea(area.left, area.top, area.right, area.bottom);
  }

  public int adjustLeftPoint(int aLeft) {
    return (aLeft);
  }

  public int adjustTopPoint(int aTop) {
    return (aTop);
  }

  public void setNoSendFlag(boolean pNoSendFlag) {
    noSendFlag = pNoSendFlag;
  }

  /**
   * Coordinates are relative to the window's upper left corner, not to the panel container.
   */
  public native void addDirtyArea(int left, int top, int right, int bottom);

  public boolean isKeypadWindow() {
    return(keypadWindow);
  }

  public void setKeypadWindow() {
    keypadWindow = true;
  }

  /**
   * determines if the current display is in "exclusive" mode, ie: any
   * open window is displaying an exclusive panel.
   */
  private final static boolean isExclusiveDisplay() {
    CgpWindow w = null;
    CgpWindow next = CgpWindow.getFirstWindow();
    while (next != null) {
      w = next;
      next = w.next;
      if (w.isContextValid()) {
        CgpPanel p = w.getPanel();
        if (p != null) {
          if (p.isExclusive()) {
            // we found an exclusive panel!
            return (true);
          }
        }
      }
    }

    return (false);
  }

  /**
   * Exclusive popups are closed, and the base window is sent back to the configured start panel.
   * The next link is saved first because close() removes the window from the list.
   */
  public static void closeExclusiveWindows() {
    CgpWindow w = null;
    CgpWindow next = CgpWindow.getFirstWindow();
    while (next != null) {
      w = next;
      next = w.next;
      if (w.isContextValid()) {
        CgpPanel p = w.getPanel();
        if (p != null) {
          if (p.isExclusive()) {
            if (w.isPopupWindow()) {
              w.close();
            }
            else {
              // reset the panel id of the base window ...
              try {
                long panelID = CgpSystem.osCGgetInt("initial", "StartPanel", true);
                ((CgpTag)CgpTagDB._CurPanelID).write(panelID, 0);
              }
              catch (Exception e) { }
            }
          }
        }
      }
    }
  }

  /**
   * if shouldOwnInput is true, 1 is written to _InputSemaphore;
   * otherwise 0 is written. the tag is only written if its value
   * changes.
   */
  private final static void submitInputOwnershipRequest(boolean shouldOwnInput) {
    synchronized (CgpTagDB._InputSemaphore) {
      if (shouldOwnInput) {
        if (((CgpTag)CgpTagDB._InputSemaphore).getIntValue() != 1) {
          ((CgpTag)CgpTagDB._InputSemaphore).write(1, 0);
        }
      }
      else {
        if (((CgpTag)CgpTagDB._InputSemaphore).getIntValue() != 0) {
          ((CgpTag)CgpTagDB._InputSemaphore).write(0, 0);
        }
      }
    }
  }
  
  public void setRedirectPointerObject(CgpSmartObject pObject) {
	  redirectPointerObject = pObject;
  }
  
  public CgpSmartObject getRedirectPointerObject() {
	  return redirectPointerObject;
  }
  /**
   * origAttributes is taken before PERSISTENT is added for base windows. Each window gets its own
   * error handle for the shared messages.
   */
  public CgpWindow(int width, int height, int attributes) {
    this.width = width;
    this.height = height;
    this.attributes = attributes;

    this.origAttributes = this.attributes;
    this.origWidth = this.width;
    this.origHeight = this.height;

    if ((this.attributes & WIN_BASE) > 0) {
      this.attributes |= PERSISTENT;
    }

    errorHandle = CgpSystem.configureErrorHandling("SharedMessages.txt");
  }

}
