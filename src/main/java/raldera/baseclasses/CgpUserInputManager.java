/*
 * Runs a thread that takes user input events from a native mailbox and dispatches them to
 * registered handlers. The native readFromMailbox, looped in run, calls back into the onNotify
 * methods for pointer moves, drags, presses and releases, and for key presses, key releases and
 * device changes. Touch, string input and key press handlers are stored per context, and
 * pointerDevices records, for each pointer index, the touch handler a press is holding until its
 * release, drag-off or forced removal. Every handler callback runs between CgpScriptWatchdog.start
 * and reset, using watchdogTime. The constructor sizes all tables from native counts, so
 * registrations only work on a constructed instance.
 */
package raldera.baseclasses;

import raldera.graphics.CgpKeypadDisplay;
import raldera.graphics.CgpSmartKeypad;
import raldera.graphics.CgpSmartObject;
import raldera.graphics.IgpKeyPressListener;
import raldera.plugins.dialogTable.CgpDialogTableFunctions;
import raldera.system.CgpScriptWatchdog;
import raldera.system.CgpSecurityControl;
import raldera.system.CgpSystem;
import raldera.system.CgpThread;
import raldera.system.CgpWebGateTimeoutScript;
import raldera.system.CgpWindow;
import raldera.userScripts.CgpWhenTouchTrigger;
import raldera.util.io.CgpFile;

public class CgpUserInputManager extends CgpThread
{
  public static final int SYSTEM_CONFIGURATION = 0;
  private int maxNumContexts = 0;

 /**
  * Modifier bit flags carried in currKeyModifer; only KEY_MODIFIER_FUNCTION is tested in this
  * class, to pick out system keys.
  */
 public static final int KEY_MODIFIER_FUNCTION    = 0x0001;
 public static final int KEY_MODIFIER_SHIFT       = 0x0002;
 public static final int KEY_MODIFIER_CTRL        = 0x0004;
 public static final int KEY_MODIFIER_ALT         = 0x0008;

 /**
  * pointerInfo packs the pointer index in its low four bits and a mouse number in the next four.
  * For example 0x23 gives index 3, and because 0x23 & 0xF0 is nonzero the press counts as a mouse
  * press.
  */
 public static final int POINTER_INDEX_MASK       = 0x000F;
 public static final int POINTER_MOUSENO_MASK     = 0x00F0;

  /**
   * One array per context; a null entry means nothing is registered there. A merge builds a new
   * array and replaces the entry, so a caller holding the old array still sees the old contents.
   */
  private IgpTouch touchHandlersList[][];            // Touch contexts
  private CgpEventHandler stringInputList[][];      // StringInput contexts
  private CgpEventHandler keyPressList[][];          // Key Press contexts
  /**
   * Indexed by pointer index; holds the touch handler that the current press on that pointer is
   * holding, or null when nothing is held.
   */
  private IgpTouch pointerDevices[];                 // System pointing devices
  /**
   * Only one listener at a time; addKeyPressListener overwrites the previous one.
   */
  private IgpKeyPressListener currentKeyPressListener;  //  Key Press for the latest listener
  private Runnable globalTouch;
  /**
   * Coordinates relative to the window of the latest press, set by press and by release.
   */
  private int lastXPoint = 0;
  private int lastYPoint = 0;
  /**
   * Set on every press that reaches a window, to that window's panel, and left in place
   * afterwards.
   */
  public static IgpContainer containerBeingTouched;
  /**
   * Seconds, or whatever unit CgpScriptWatchdog uses, passed to every watchdog start; read from
   * configuration with a fallback of 2 in the constructor.
   */
  private int watchdogTime = 0;
  /**
   * Window offsets saved at press time so that release converts its point with the same offsets
   * even if the pointer ends in another window.
   */
  private int press_xoffset;
  private int press_yoffset;
  /**
   * Last key character and modifiers seen by onNotifyKeyPress; removeRegistration replays them as
   * a key release.
   */
  private int currKeyModifer;
  private char theCurrChar;
  /**
   * Turned on only in run when isSimulation is true; press events are then appended to uimOut.txt.
   */
  private boolean logEvents = false;
  /**
   * When true, presses, releases, key presses and key releases are dropped on entry; moves, drags
   * and device changes are still handled.
   */
  private boolean inputLocked = false;

  /**
   * The native manager is initialized before the base class initiate runs; the boolean it returns
   * is not checked.
   */
  public final void initiate()
  {
    initializeUserInputManager();
    super.initiate();
  }

  public native void startTimer();

  /**
   * Only the native shutdown is called here; the base class terminate is not invoked.
   */
  public final void terminate()
  {
    prepareForShutdown();
  }

  /**
   * Appends the handlers after any already registered for the context.
   */
  public final void addTouchRegistration(IgpTouch touch[], int context)
  {
    addTouchRegistration(touch,context,false);
  }

  /**
   * Null or empty arrays are ignored without an error, while an out-of-range context is reported
   * as fatal through setError. The first registration stores the caller's array itself; later ones
   * copy into a new array. For an existing [A,B] and a new [C], prepend gives [C,A,B] and
   * otherwise [A,B,C]; duplicates are kept.
   */
  public final synchronized void addTouchRegistration(IgpTouch touch[], int context, boolean prepend)
  {
    if (touch != null && touch.length > 0) {
      if (context < 0 || context >= maxNumContexts) {
        setError("CgpUserInputManager::addTouchRegistration() - Attempting to register to context "+context+
                 "but maximum context specified by OS is between 0 and "+maxNumContexts, null, true);
        return;
      }
      if (touchHandlersList[context] == null) {  // Current list is empty
        touchHandlersList[context] = touch;
      } else {        // Merge the lists
        IgpTouch newList[] = new IgpTouch [touchHandlersList[context].length+touch.length];
        if(prepend) {
            System.arraycopy(touch, 0, newList, 0, touch.length);
            System.arraycopy(touchHandlersList[context], 0, newList, touch.length, touchHandlersList[context].length);
        }
        else {
            System.arraycopy(touchHandlersList[context], 0, newList, 0, touchHandlersList[context].length);
            System.arraycopy(touch, 0, newList, touchHandlersList[context].length, touch.length);
        }
        touchHandlersList[context] = newList;
      }
    }
  }

  /**
   * Same rules as addTouchRegistration, except new handlers are always appended.
   */
  public final synchronized void addStringInputRegistration(CgpEventHandler stringInput[], int context)
  {
    if (stringInput != null && stringInput.length > 0) {
      if (context < 0 || context >= maxNumContexts) {
        setError("CgpUserInputManager::addStringInputRegistration() - Attempting to register to context "+context+
                 "but maximum context specified by OS is between 0 and "+maxNumContexts, null, true);
        return;
      }
      if (stringInputList[context] == null) {  // Current list is empty
        stringInputList[context] = stringInput;
      } else {        // Merge the lists
        CgpEventHandler newList[] = new CgpEventHandler [stringInputList[context].length+stringInput.length];
        System.arraycopy(stringInputList[context], 0, newList, 0, stringInputList[context].length);
        System.arraycopy(stringInput, 0, newList, stringInputList[context].length, stringInput.length);
        stringInputList[context] = newList;
      }
    }
  }

  public void addKeyPressListener(IgpKeyPressListener listener)
  {
      currentKeyPressListener = listener;
  }

  public void removeKeyPressListener()
  {
      currentKeyPressListener = null;
  }

  /**
   * Same rules as addStringInputRegistration: validate the context, store the first array
   * directly, append later ones into a new array.
   */
  public final synchronized void addKeyPressRegistration(CgpEventHandler keyPress[], int context)
  {
    if (keyPress != null && keyPress.length > 0) {
      if (context < 0 || context >= maxNumContexts) {
        setError("CgpUserInputManager::addKeyPressRegistration() - Attempting to register to context "+context+
                 "but maximum context specified by OS is between 0 and "+maxNumContexts, null, true);
        return;
      }
      if (keyPressList[context] == null) {  // Current list is empty
        keyPressList[context] = keyPress;
      } else {        // Merge the lists
        CgpEventHandler newList[] = new CgpEventHandler [keyPressList[context].length+keyPress.length];
        System.arraycopy(keyPressList[context], 0, newList, 0, keyPressList[context].length);
        System.arraycopy(keyPress, 0, newList, keyPressList[context].length, keyPress.length);
        keyPressList[context] = newList;
      }
    }
  }

  /**
   * Drops the key handlers of the context without sending them a key release, unlike
   * removeRegistration.
   */
  public final synchronized void removeKeyPressRegistration(int context)
  {
    if (context < 0 || context >= maxNumContexts) {
      return;
    }
    keyPressList[context] = null;
    return;
  }

  /**
   * Releases every held pointer with status 0 and clears its slot. It does not take the lock and
   * does not call forcePointerRelease, so the native side is not told.
   */
  public void sendMouseRelease()
  {
    for( int i = 0; i < pointerDevices.length; i++)
    {
      if(pointerDevices[i] != null)
      {
        pointerDevices[i].onPointerRelease(0);
        pointerDevices[i] = null;
      }
    }
  }

  /**
   * Tears a context down in three steps: replays the last key as a release to its key handlers,
   * clears its string and key lists under the lock, then releases any pointer held by one of its
   * touch handlers and clears the touch list. The final onPointerRelease runs after the lock is
   * released.
   */
  public final void removeRegistration(int context)
  {
    IgpTouch spu = null;
    int length,i, j;

    if (context < 0 || context >= maxNumContexts) {
      return;
    }

    if (keyPressList[context] != null) {
      length = keyPressList[context].length;

      for (i=0; i<length; i++)  {

          if (keyPressList[context][i] != null)
          {
            // The current thread is cast to CgpThread, so this method throws ClassCastException if
            // called from a thread of any other type.
            int timerID = CgpScriptWatchdog.start( (CgpThread) Thread.currentThread(), watchdogTime );
            keyPressList[context][i].onKeyRelease( theCurrChar, currKeyModifer );
            CgpScriptWatchdog.reset( timerID );
          }
      }
    }

    synchronized (this) {
      stringInputList[context] = null;
      keyPressList[context] = null;
    }

    if (touchHandlersList[context] != null) {
      synchronized (this) {
          // Handlers are matched by identity. spu keeps only the last match, so when several
          // pointers hold handlers of this context, one handler receives the release below. The
          // slots are not nulled here; forcePointerRelease handles the native side.
          for (i=0; i<pointerDevices.length; i++) {
          if (pointerDevices[i] != null && touchHandlersList[context] != null) {
            for (j=0; j<touchHandlersList[context].length; j++) {
              if (touchHandlersList[context][j] == pointerDevices[i]) {
                spu = pointerDevices[i];
                forcePointerRelease(i);
              }
            }
          }
        }
        touchHandlersList[context] = null;
      }
      // The handler callback runs outside the synchronized block, so handler code does not run
      // while holding this manager's monitor.
      if (spu != null) {
        int timerID = CgpScriptWatchdog.start( (CgpThread) Thread.currentThread(), watchdogTime );
        spu.onPointerRelease(0);
        CgpScriptWatchdog.reset( timerID );
      }
    }
  }

  /**
   * Releases the pointer held by the given touch handler, if any, and notifies it of the release.
   * @param btn the touch handler to release
   * @return true if the handler was holding a pointer
   */
  boolean releaseObject(IgpTouch btn)
  {
      IgpTouch spu = null;
      // The lock is taken per slot; a non-matching slot continues, and the break after the block
      // stops at the first slot that held btn.
      for (int i=0; i<pointerDevices.length; i++) {
          synchronized (this) {
              if (btn == pointerDevices[i]) {
                  spu = btn;
                  pointerDevices[i] = null;
                  forcePointerRelease(i);
              } else {
                  continue;
              }
          }
          break;
      }

      // The release callback runs after the lock is dropped and under the watchdog; only this path
      // returns true.
      if (spu != null) {
          int timerID = CgpScriptWatchdog.start( (CgpThread) Thread.currentThread(), watchdogTime );
          spu.onPointerRelease(0);
          CgpScriptWatchdog.reset( timerID );
          return true;
      }
      return false;
  }

  /**
   * Tells the native driver that the pointer at index i is no longer pressed.
   */
  private final native void forcePointerRelease(int i);

  /**
   * Window-relative, not screen, coordinates; see press_xoffset for how release computes them.
   */
  public final int getLastXPoint(){
      return lastXPoint;
  }

  public final int getLastYPoint(){
      return lastYPoint;
  }

  public final native void stopUserInputDriver();

  public final native void restartUserInputDriver();

  /**
   * In simulation a fresh uimOut.txt is created in the project path with a header line before any
   * event is logged. The mailbox loop then runs on this thread, so every onNotify callback, and
   * every handler it calls, runs here too.
   */
  public final void run()
  {
      CgpFile uimLog;
      if( isSimulation() )
      {
          logEvents = true;
          uimLog = new CgpFile( CgpSystem.getProjectPath() + "uimOut.txt" );
          // An existing log is removed so each run starts from an empty file.
          if( uimLog.exists() ) {
              uimLog.remove();
          }
          uimLog.create();
          uimLog.writeLn("Enabled:1, Time:1000, Repeat:1");
          uimLog.close();
      }
    while (readFromMailbox(this)) {} // pump events until the mailbox reports false
  }

  /**
   * Reopens the log with mode 4 for every event, writes a single line and closes it again.
   */
  private final static void logEvent( String event )
  {
      CgpFile uimLog = new CgpFile( CgpSystem.getProjectPath() + "uimOut.txt" );
      uimLog.open(4);
      uimLog.writeLn( event );
      uimLog.close();
  }

  private final native boolean readFromMailbox(CgpUserInputManager cgpuim);

  private final native boolean initializeUserInputManager();

  private final native void prepareForShutdown();

  public final native boolean setError(String errorMessage,
                                       String sharedMessageFileName,
                                       boolean fatal);

  /**
   * Checks the context against the array length rather than maxNumContexts and returns the
   * internal array, not a copy.
   */
  public final IgpTouch[] getTouchList(int context)
  {
    if (touchHandlersList == null) {
      return null;
    }
    if (context < 0 || context >= touchHandlersList.length) {
      return null;
    } else {
      return touchHandlersList[context];
    }
  }

  /**
   * These two counts size pointerDevices and every context table in the constructor.
   */
  private static final native int getNumOfContexts();

  private static final native int getNumOfPointers();

  public static final native int getKeypadInputMode();

  private static final native int getKeypadBarcodeMode();

  private static final native boolean isSimulation();

  public static final native void enableUsbKeyboard(boolean enable);

  public static final native void enableUsbMouse(boolean enable);

  public static final native void enableTouchCursor(boolean enable);

  public static final native void enablePhoneKey(int keyCode);


  /**
   * Locking first releases every held pointer so no handler stays pressed while events are
   * dropped; unlocking only clears the flag.
   */
  public void lockAllInput(boolean lock)
  {
      if(lock)
          sendMouseRelease();

      inputLocked = lock;
  }

  // Callbacks from readFromMailbox
  protected final void onNotifyPointerMove(int lastX, int lastY, int currX, int currY, int pointerInfo)
  {
    if (CgpSystem.globalCursor != null)
    {
      int xOffset;
      int yOffset;
      try 
      {
          CgpWindow w = CgpWindow.findWindowCursorIn(lastX,lastY,currX,currY);
          if (w != null) 
          {
              xOffset = w.getXOffset();
              yOffset = w.getYOffset();
              // Screen to window coordinates: for a window offset (100,50) and point (130,70) this
              // gives (30,20).
              int x1 = lastX-xOffset;
              int y1 = lastY-yOffset;
              int x2 = currX-xOffset;
              int y2 = currY-yOffset;
              CgpPanel cp = w.getPanel();

              if (cp == null)
              {
                  return;
              }

              IgpTouch touch = cp.findTouchHandler(x1, y1, x2, y2);

              if (touch != null) 
              {
                  CgpSystem.globalCursor.setFinger(true);
              } 
              else
              {
                  if(CgpKeypadDisplay.keypadDisplay != null)
                  {
                      // While the keypad is shown, show the finger only over the keypad window
                      if (CgpKeypadDisplay.keypadDisplay.isKeypadShown())
                      {
                          // Get window associated with the keypad
                          CgpWindow keypadWindow = CgpSmartKeypad.Window1;

                          if (keypadWindow != null)
                          {

                              // Bounds are inclusive on both edges: a keypad at x 200 with width
                              // 100 accepts x from 200 through 300.
                              if ((lastX >= keypadWindow.getXOffset()) &&
                                  (lastX <= keypadWindow.getXOffset() + keypadWindow.getWidth()) &&
                                  (lastY >= keypadWindow.getYOffset()) &&
                                  (lastY <= keypadWindow.getYOffset() + keypadWindow.getHeight()))
                              {
                                  CgpSystem.globalCursor.setFinger(true);
                              }
                              else
                              {
                                  CgpSystem.globalCursor.setFinger(false);
                              }
                          }
                      }
                      else
                      {
                          CgpSystem.globalCursor.setFinger(false);
                      }
                  }
                  else
                  {
                      CgpSystem.globalCursor.setFinger(false);
                  }
              }
          } 
          else
          {
              CgpSystem.globalCursor.setFinger(false);
          }
          CgpSystem.globalCursor.moveTo(lastX,lastY);
      } 
      catch (Exception e) 
      {
          // Any exception is printed and swallowed so the mailbox loop keeps running.
          System.out.println(new StringBuffer().append("Unhandled error in Pointer Drag ").append(e).toString());
      }
    }
  }


  /**
   * Updates the cursor shape as a move does, then checks whether the pointer has left the handler
   * it pressed. When the handler under the new point differs from the held one, including when
   * there is none, the native press is forced off and the release path clears the slot and
   * notifies the handler. If no window is found, the held handler is kept.
   */
  protected final void onNotifyPointerDrag(int lastX, int lastY, int currX, int currY, int pointerInfo)
  {
      try
      {
          IgpTouch touch = null;
          // The index is used without a bounds check against pointerDevices.
          int index = pointerInfo & POINTER_INDEX_MASK;
          touch = pointerDevices[index];
          if (CgpSystem.globalCursor != null) {
              CgpWindow w = CgpWindow.bringToFront(lastX,lastY,currX,currY,1,false);
              if (w != null) {
                  int xOffset = w.getXOffset();
                  int yOffset = w.getYOffset();
                  int x1 = lastX-xOffset;
                  int y1 = lastY-yOffset;
                  int x2 = currX-xOffset;
                  int y2 = currY-yOffset;
                  CgpPanel cp = w.getPanel();
                  if (cp == null) {
                      return;
                  }
                  IgpTouch otherTouch = cp.findTouchHandler(x1, y1, x2, y2);
                  if (otherTouch != null) {
                      CgpSystem.globalCursor.setFinger(true);
                  } else {
                      CgpSystem.globalCursor.setFinger(false);
                  }
              }
              CgpSystem.globalCursor.moveTo(lastX,lastY);
          }
          if (touch != null) {
              CgpWindow w = CgpWindow.bringToFront(lastX,lastY,currX,currY,1,false);
              if (w != null) {
                  int xOffset = w.getXOffset();
                  int yOffset = w.getYOffset();
                  int x1 = lastX-xOffset;
                  int y1 = lastY-yOffset;
                  int x2 = currX-xOffset;
                  int y2 = currY-yOffset;
                  CgpPanel cp = w.getPanel();

                  if (cp == null) {
                      return;
                  }

                  IgpTouch touch2 = cp.findTouchHandler(x1, y1, x2, y2);

                  // Dragged off the pressed handler: release it
                  if (touch != touch2) {
                      forcePointerRelease(index);
                      // Goes through the normal release path so the slot is cleared under the lock
                      // and the callback gets the watchdog; status 0 is passed.
                      onNotifyPointerRelease(lastX, lastY, currX, currY,pointerInfo, 0);
                  }
              }
          }
      }
      catch (Exception e)
      {
          System.out.println( "Unhandled error in Pointer Drag ");
      }
  }

  /**
   * Order matters: the lock check, then timeout resets, the backlight filter, the hidden-mouse
   * case, the global touch, logging, and bringing the window to the front. Redirection is checked
   * next, then the handler lookup under the lock, with the press callback run after the lock is
   * released. Presses in dropped backlight states still reset the timeouts, because the resets
   * come first.
   */
  protected final void onNotifyPointerPress(int lastX,int lastY,int currX,int currY,int pressCount, int pointerInfo, int status)
  {
     if( inputLocked )
     {
        return;
     }

    // Reset the Security Control Screen Saver Timeout.
    if( CgpSecurityControl.securityControl != null)
    {
      CgpSecurityControl.securityControl.resetTimeoutScript();
    }

    if( CgpSystem.isPlatform(2) )
      if( CgpWebGateTimeoutScript.timeoutScript != null )
        CgpWebGateTimeoutScript.timeoutScript.resetWebGateTimeout();

    int current = 1;

    try 
    {
        int backlightState = CgpSystem.backLightState();

        // Do not process the touch event in these backlight states
        if( backlightState == 0 ||
            backlightState == 3)
        {
          return;
       
        }
        
        // A press from a mouse while the global cursor is hidden only shows the cursor
        if( (pointerInfo & POINTER_MOUSENO_MASK) != 0 )
        {
            if( CgpSystem.globalCursor != null && CgpSystem.globalCursor.isHidden() )
            {
                CgpSystem.globalCursor.setHideCursor(false);
                return;
            }
        }

        // Runs for every press that gets this far, whether or not a handler takes it.
        runGlobalTouch();

        if( logEvents )
        {
            // Logs a one-pixel box starting at the press point, in screen coordinates.
            logEvent( "PP:"+lastX+","+lastY+","+(lastX+1)+","+(lastY+1));
        }

        CgpWindow w = CgpWindow.bringToFront(lastX,lastY,currX,currY,pressCount);

        if(w != null) 
        {
            // A redirected press goes to the object with its own rectangle as coordinates, and
            // pointerDevices is not updated, so no release for it is tracked here.
            CgpSmartObject redirectObj = w.getRedirectPointerObject();
            if (redirectObj != null)
            {
                redirectObj.onPointerPress( new CgpPointerEvent( 0, redirectObj.x1, redirectObj.y1, redirectObj.x2, redirectObj.y2 ) );
                return;
            }

            // Saved for onNotifyPointerRelease, which subtracts the same offsets.
            press_xoffset = w.getXOffset();
            press_yoffset = w.getYOffset();

            int x1 = lastX-press_xoffset;
            int y1 = lastY-press_yoffset;
            int x2 = currX-press_xoffset;
            int y2 = currY-press_yoffset;

            lastXPoint = x1;
            lastYPoint = y1;
            CgpPanel cp = w.getPanel();
            // A window with no panel sets containerBeingTouched to null and skips the handler
            // lookup, so the press falls through to setAppFocus.
            containerBeingTouched = (IgpContainer)cp;
            IgpTouch touch = null;

            synchronized (this) 
            {
                if (cp != null) 
                {
                    IgpTouch tempTouch = cp.findTouchHandler(x1, y1, x2, y2);
                    int index = pointerInfo & POINTER_INDEX_MASK;

                    // A press count of zero starts a new press on this pointer
                    if (pressCount == 0) 
                    {
                        pointerDevices[index] = tempTouch;
                    }

                    // Press the handler only if it is still the one held by this pointer,
                    // otherwise release the held handler
                    if (pointerDevices[index] != null && tempTouch != null && tempTouch == pointerDevices[index]) 
                    {
                        // For example, pressCount 0 stores the handler found and presses it. A
                        // repeat with count 1 over the same handler presses it again; over another
                        // handler or empty space, it releases the held handler and clears the
                        // slot.
                        touch = tempTouch;
                    }
                    else if(pointerDevices[index] != null)
                    {
                        // This release runs while holding the monitor and without the watchdog,
                        // unlike the other release paths.
                        pointerDevices[index].onPointerRelease(status);
                        pointerDevices[index] = null;
                    }
                }
            }
            if(touch != null) 
            {   
                // The press callback runs outside the lock so handler code can register or remove
                // handlers without blocking on this monitor.
                int timerID = CgpScriptWatchdog.start( this, watchdogTime );
                touch.onPointerPress(status, pressCount);
                CgpScriptWatchdog.reset( timerID );
            } 
            else 
            {
                // No handler took the press; give the application focus
                CgpSystem.setAppFocus();
            }
        }
    } 
    catch (Exception e) 
    {   
        System.out.println( new StringBuffer().append("Unhandled error in Pointer Press: ").append(e.toString()).toString());
    }
  }

  /**
   * Replaces any earlier global touch action; null disables it.
   */
  public final void setGlobalTouch(Runnable touch)
  {
    globalTouch = touch;
  }

  /**
   * Called for presses and for nonzero key presses. It activates all when-touch triggers, records
   * an input timestamp, then runs the global action under the watchdog. A ThreadDeath here is
   * reported as a script that took too long; any other exception is reported as an application
   * script error. Neither is rethrown.
   */
  protected final void runGlobalTouch()
  {
        CgpWhenTouchTrigger.activateAll();
         try {
             CgpSystem.osTMuserInputTimestamp(1);
           if(globalTouch != null)
           {
             int timerID = CgpScriptWatchdog.start( (CgpThread)this, watchdogTime );
             globalTouch.run();
             CgpScriptWatchdog.reset( timerID );
           }
         }
         catch(ThreadDeath td)
         {
           // Script Error taking too much time.
           CgpSystem.setError ("SCRIPT_ERROR_TAKING_TOO_MUCH_TIME", CgpSystem.configureErrorHandling("SharedMessages.txt"));
           CgpSystem.outputError(" Application When Touch Panel");
         }
         catch(Exception e) {
             CgpSystem.setError ("APPLICATION_SCRIPT_ERROR", CgpSystem.configureErrorHandling("SharedMessages.txt") );
             CgpSystem.outputError( " "+e );
         }
  }

  /**
   * The backlight is turned on for every release not dropped by the lock, even when no handler is
   * held. The slot is read and cleared under the lock, so a second release on the same pointer
   * finds null and does nothing.
   */
  protected final void onNotifyPointerRelease(int lastX, int lastY, int currX, int currY,int pointerInfo, int status)
  {
      if( inputLocked )
      {
          return;
      }
    // Turn on the Back Light when the button is released
    CgpSystem.turnOnBackLight();
    try
    {
       int index = pointerInfo & POINTER_INDEX_MASK;
       IgpTouch touch = null;
       // Unlike press and drag, release checks the index against the table and ignores pointers
       // beyond it.
       if( pointerDevices == null || index >= pointerDevices.length)  // Ignore pointers outside the device table
       {
           return;
       }

       synchronized (this)
       {
           touch = pointerDevices[index];
           pointerDevices[index] = null;
       }

       if (touch != null)
       {
               // Uses the offsets saved at press time: with a press window at (100,50) and release
               // at (160,90), the stored point is (60,40).
               lastXPoint = lastX - press_xoffset;
               lastYPoint = lastY - press_yoffset;

             int timerID = CgpScriptWatchdog.start( (CgpThread)this, watchdogTime );
             touch.onPointerRelease(status);
             CgpScriptWatchdog.reset( timerID );
       }

    }
    catch (Exception e) 
    {
        System.out.println("Unhandled error in Pointer Release" );
    }
  }

  protected final native void onNotifyStringInput(String inputString);

  /**
   * A system key has the function modifier and a character from 112 through 136. Non-system keys
   * set their lock bit on the first press (count 0), then return if the table reports them locked.
   * Nonzero characters are dispatched to the current context's handlers, then every other context,
   * then the single listener, each under the watchdog.
   */
  protected final void onNotifyKeyPress(char theCurrChar, int pressCount,int currKeyModifer)
  {
      if( inputLocked )
      {
          return;
      }

      boolean sysKey = ((currKeyModifer & KEY_MODIFIER_FUNCTION) > 0 && theCurrChar >= 112 && theCurrChar <= 136);

      // Set the debounce bit (15) in the system key data table for this key
      CgpDialogTableFunctions.setSystemKeyBit15(theCurrChar, true);

      if( !sysKey )
      {
        if( pressCount == 0 )
        {
            // Set the key locking bit (10) in the system key data table for this key
            CgpDialogTableFunctions.setSysOrNumKeys(currKeyModifer, theCurrChar, true);
        }

        if( CgpDialogTableFunctions.isKeyLocking( currKeyModifer, theCurrChar ) )
        {
            return;    // This key is locked out
        }
      }

    if( CgpSystem.isPlatform(2) )
      if( CgpWebGateTimeoutScript.timeoutScript != null )
        CgpWebGateTimeoutScript.timeoutScript.resetWebGateTimeout();

    // Stored even for character 0, so removeRegistration later replays the latest key.
    this.theCurrChar = theCurrChar;
    this.currKeyModifer = currKeyModifer;

    // A zero character updates the key tables and stored key but reaches no handler and does not
    // reset the security timeout.
    if (theCurrChar != 0)
    {
      // Reset the Security Control Screen Saver Timeout.
      if ( CgpSecurityControl.securityControl != null)
      {
          CgpSecurityControl.securityControl.resetTimeoutScript();
      }

      runGlobalTouch();

      // System keys stop here while the keep-focus window is open, after the global touch has
      // already run.
      if( (currKeyModifer & KEY_MODIFIER_FUNCTION) > 0 &&
          theCurrChar >= 112 && theCurrChar <= 136 &&
          CgpWindow.isKeepFocusOpen() )
      {
          return;
      }

      int id = CgpTagEventManager.getContextID( 0 );

      // Current context first, stopping if the handler list changes
      if ( keyPressList[id] != null)
      {
          // This loop sits outside the try below, so an exception from a current-context handler
          // leaves the method before the other contexts and the listener are reached.
          int length = keyPressList[id].length;
          for (int i=0; i<length; i++)
          {
              if (keyPressList[id][i] != null)
              {
                  int timerID = CgpScriptWatchdog.start( this, watchdogTime );
                  keyPressList[id][i].onKeyPress(theCurrChar, pressCount, currKeyModifer);
                  CgpScriptWatchdog.reset( timerID );
              }

              // If a handler changes this context's list, the loop stops so it does not keep
              // walking a stale or removed array. With three handlers where the second registers
              // another, the length becomes 4 and dispatch ends after the second.
              if(length == ((keyPressList[id]   !=null)   ? keyPressList[id].length   : 0)) 
              {

              }
              else
              {
                  break;
              }
          }
      }

      try
      {
          // The current context is skipped here because it was already served above; each context
          // uses the same stop-on-change check.
          int outerlength = (keyPressList != null ? keyPressList.length : 0);
          for (int j=0; j<outerlength; j++)
          {
              if (keyPressList[j] != null && j != id)
              {
                  int length = keyPressList[j].length;
                  for (int i=0; i<length; i++)
                  {
                      if (keyPressList[j][i] != null)
                      {
                          int timerID = CgpScriptWatchdog.start( this, watchdogTime );
                          keyPressList[j][i].onKeyPress(theCurrChar, pressCount, currKeyModifer);
                          CgpScriptWatchdog.reset( timerID );
                      }
                      if (length == ((keyPressList[j]   !=null)   ? keyPressList[j].length   : 0))
                      {

                      }
                      else
                      {
                          break;
                      }
                  }
              }
              // Stops dispatch to the remaining contexts if the outer table length differs from
              // the one read before the loop.
              if (outerlength ==((keyPressList  !=null)      ? keyPressList.length      : 0))
              {

              }
              else
              {
                  break;
              }
          }

          // The listener is called last, after every registered context handler.
          if(currentKeyPressListener != null )
          {
              int timerID = CgpScriptWatchdog.start( this, watchdogTime );
              currentKeyPressListener.onKeyPress(theCurrChar, pressCount,currKeyModifer);
              CgpScriptWatchdog.reset( timerID );
          }

      }
      catch(Exception e) 
      {
          System.out.println(new StringBuffer().append("Unhandled error in Key Press: ").append(e).toString());
      }
    }
  }

  /**
   * The debounce bit is cleared even for character 0. For nonzero characters, non-system keys
   * clear their lock bit, while system keys are muted when the keep-focus window is open. Release
   * goes to all contexts in index order, with no current-context priority, and the key press
   * listener is not notified.
   */
  protected final void onNotifyKeyRelease(char theCurrChar,int currKeyModifer)
  {
      if( inputLocked )
      {
          return;
      }

      // Clear the debounce bit (15) in the system key data table for this key
      CgpDialogTableFunctions.setSystemKeyBit15(theCurrChar, false);

      if (theCurrChar != 0) 
      {

          boolean sysKey = ((currKeyModifer & KEY_MODIFIER_FUNCTION) > 0 && theCurrChar >= 112 && theCurrChar <= 136);

          boolean blockMessage = false;

          // Clear the key locking bit (10) in the system key data table for this key
          if( !sysKey )
          {
              CgpDialogTableFunctions.setSysOrNumKeys(currKeyModifer, theCurrChar, false);
          }
          else if( CgpWindow.isKeepFocusOpen() )
          {
              blockMessage = true;
          }

          try 
          {
              int outerlength = ( (keyPressList != null) ? keyPressList.length : 0);
              for (int outerIndex = 0; outerIndex < outerlength; outerIndex++) 
              {
                  if (keyPressList[outerIndex] != null) 
                  {
                      int length = keyPressList[outerIndex].length;
                      for (int innerIndex = 0; innerIndex < length; innerIndex++) 
                      {
                          // When blockMessage is set, the loops still run but no handler is
                          // called.
                          if (keyPressList[outerIndex][innerIndex] != null && !blockMessage) 
                          {
                              int timerID = CgpScriptWatchdog.start( this, watchdogTime );
                              keyPressList[outerIndex][innerIndex].onKeyRelease(theCurrChar,currKeyModifer);
                              CgpScriptWatchdog.reset( timerID );
                          }
                          
                          // Stops only the inner loop when either the outer table or this
                          // context's list has changed length.
                          if( (outerlength == ((keyPressList   !=null)   ? keyPressList.length   : 0)) &&
                              (length      == ((keyPressList[outerIndex]!=null) ? keyPressList[outerIndex].length : 0)) ) 
                          {

                          }
                          else 
                          {
                              break;
                          }
                      }
                  }

              }
          } 
          catch (Exception e) 
          {
              System.out.println( new StringBuffer().append("Unhandled error in Key Release: ").append(e).toString());
          }
      }
  }

  /**
   * A positive state shows the cursor, and zero or negative hides it. The method returns 1 when a
   * global cursor exists and 0 when nothing could be done.
   */
  protected final int onNotifyMouseChange(int mouseState)
  {
    if (CgpSystem.globalCursor != null) 
    {
        if (mouseState > 0) 
        {
            CgpSystem.globalCursor.setHideCursor(false);
        } 
        else 
        {
            CgpSystem.globalCursor.setHideCursor(true);
        }
        return 1;
    }
    return 0;
  }
  
  /**
   * The keyboard state is ignored and 1 is always returned.
   */
  protected final int onNotifyKeyboardChange(int keyboardState)
  {
    return 1;
  }
  
  /**
   * A positive state beeps, writes 0xffe0 to the current-panel tag and switches to that panel.
   * Otherwise it goes back to the previous panel only if 0xffe0 is showing. Returns 1 in every
   * case.
   */
  protected final int onNotifyUsbMassDeviceChange(int deviceState)
  {
    if (deviceState > 0) 
    {
      CgpSystem.beep(false);
      ((CgpTag) CgpTagDB._CurPanelID).write(0xffe0);
      CgpSystem.baseWindow.changePanel(0xffe0);
    }
    else
    {
      if(CgpSystem.baseWindow.getPanelID() == 0xffe0)  // Leave the USB device panel
      {
      CgpSystem.beep(false);
      CgpSystem.baseWindow.previousPanel();
      }
    }
    return 1;
  }

  /**
   * Tries three routes in order: the native call on a PCAT target, then the key press listener
   * with pressCount 0 and no modifiers, run without the watchdog, then the keypad display. If none
   * applies, the character is dropped.
   */
  public static void sendCharToSystem(char sendKey)
  {
      if(CgpSystem.isPCATTarget())
          nativeSendCharToSystem( sendKey );
      else if (CgpSystem.UIM != null && CgpSystem.UIM.currentKeyPressListener != null)
          CgpSystem.UIM.currentKeyPressListener.onKeyPress(sendKey, 0, 0);
      else if (CgpKeypadDisplay.keypadDisplay != null)
          // Add character to keypad line edit
          CgpKeypadDisplay.keypadDisplay.characterEntered(sendKey);
  }

  /**
   * Bounds-checked lookup that returns the internal array, not a copy.
   */
  public CgpEventHandler[] getKeyPressList(int id)
  {
    if(keyPressList != null && id >= 0 && id < keyPressList.length)
        return keyPressList[id];
    else
        return null;
  }
  
  protected static native void nativeSendCharToSystem(char sendKey);

  /**
   * Native counts size the pointer table and the three per-context tables, and every context entry
   * starts null. The barcode mode is stored in a static field of CgpKeypadDisplay. Any exception
   * while reading the watchdog setting falls back to 2.
   */
  public CgpUserInputManager()
  {
    super("User Input Manager");
    int numAllowableTouches = getNumOfPointers();
    CgpKeypadDisplay.barcodeEnterType = getKeypadBarcodeMode(); // Set barcode enter mode

    pointerDevices = new IgpTouch[numAllowableTouches];
    maxNumContexts = getNumOfContexts();
    touchHandlersList = new IgpTouch[maxNumContexts][];
    stringInputList = new CgpEventHandler[maxNumContexts][];
    keyPressList = new CgpEventHandler[maxNumContexts][];
    try {
      watchdogTime = (int)CgpSystem.osCGgetInt("UIM", "WatchdogTime", false);
    } catch (Exception e) {
      watchdogTime = 2;
    }
  }

  static {
    CgpSystem.loadLibrary("UserInputMgr");
  }
}
