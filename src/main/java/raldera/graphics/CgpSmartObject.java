package raldera.graphics;

import raldera.animations.IgpTabOrder;
import raldera.baseclasses.CgpDataChangeEvent;
import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpScript;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.CgpUserEventHandler;
import raldera.baseclasses.IgpBlockChangeListener;
import raldera.baseclasses.IgpClassShutdownListener;
import raldera.baseclasses.IgpContainer;
import raldera.baseclasses.IgpDataChangeListener;
import raldera.baseclasses.IgpTouch;
import raldera.baseclasses.IgpTouchFieldTrigger;
import raldera.macroobjects.CgpAlarmBuffer;
import raldera.macroobjects.IgpAlarmListener;
import raldera.macroobjects.IgpDelayedAlarmListener;
import raldera.system.CgpLED;
import raldera.system.CgpSecurityControl;
import raldera.system.CgpStartup;
import raldera.system.CgpSystem;
import raldera.system.CgpUpdateAnimationTimer;
import raldera.tags.CgpIntTag;

import java.util.ArrayList;

//! Base class for all 'smart host' graphical objects
/**
    The class CgpSmartObject, which is derived from CgpComplexObj, is the base class for all
    'smart host' graphical objects.
	
    @see CgpComplexObj
 */
public class CgpSmartObject extends CgpComplexObj
							   implements CgpUserEventHandler, IgpDataChangeListener, Runnable, IgpTabOrder,
									IgpTouch, IgpAlarmListener, IgpListboxOwner, IgpBlockChangeListener, IgpKeyWrite, IgpDelayedAlarmListener,
									IgpClassShutdownListener, IgpTouchFieldTrigger, IgpKeyPressListener
{
	//! PRIVATE
	static CgpScript theScript;

	//! PRIVATE
	static boolean scriptStarted = false;

	//! PRIVATE
	static Object timerContext;

	//! PRIVATE
	protected static CgpArea originalClip = new CgpArea();

	//! PRIVATE
	private static CgpDataChangeEvent dataChangeEvent = new CgpDataChangeEvent(null);

	//! PRIVATE
	private int periodicTime = 0;

	//! PRIVATE
	private int initialTimestamp;

	//! PRIVATE
	private boolean timerStarted = false;

	//! PRIVATE
	private IgpContainer origContainer;

	//! PRIVATE
	public int securityLevel = -1;

	//! PRIVATE
	private int LED = 0;

	//! PRIVATE
	protected IgpTabOrder next;

	//! PRIVATE
	protected boolean enableGotoNextTab = true;

	//! PRIVATE
	private int touchx1 = -1;
	
	//! PRIVATE
	private int touchy1 = -1;
	
	//! PRIVATE
	private int touchx2 = -1;
	
	//! PRIVATE
	private int touchy2 = -1;

	//! PRIVATE
	protected int contextID = -1;
	
	//! PRIVATE
	private boolean callPaint = true;
	
	//! PRIVATE
	public int fieldID = -1;

	//! PRIVATE
	public static CgpCanvas backCanvas = new CgpCanvas(0);

	//! PRIVATE
	public void init()
	{
		if (graphics != null)
		{
			// Members are marked as complex members and linked back to this object before the
			// bounds are computed from them.
			for (int i = 0; i < graphics.length; i++)
			{
				graphics[i].setisComplexMember(true);
				graphics[i].complexObj = this;
			}
			// Original coordinates are taken after the bounding rectangle is updated, so they
			// reflect the members.
			updateBoundingRectangle();
			originalX1 = x1;
			originalY1 = y1;
			originalX2 = x2;
			originalY2 = y2;
		}
		// onInit runs even when there are no member graphics.
		onInit();
	}
	
	//! You define the LED that this object will be associated to.  This method must be called for the LED to work.
	/**
	This method must be called to associate the LED with this object.  All changes to the object will be reflected by changes in the LED.
	
	@param ledNumber The LED to associate to this object
	
	@see raldera.system.CgpLED
	*/
	public void assignLED(int ledNumber)
	{
		LED = ledNumber;
		// 0x40 = 1000000b		Secured bit;
		boolean isSecured = ((statusFlag & 0x40) != 0);
		// The LED mirrors the disabled bit (0x10) and the secured bit.
		CgpLED.set(ledNumber, ((statusFlag & 0x10) != 0), isSecured);
	}
	
	//! You define the container that the object is placed on.
	/**
	This method must be called by the container in order for other features of the library, like context, to work.  This must be called only by the container of this object.
	
	@param container The container hosting this object
	*/
	public void changeContainer(IgpContainer container)
	{
		// Remembers the previous container so resetContainer can restore it; resetContainer needs
		// an earlier changeContainer, or origContainer is still null.
		origContainer = this.container;
		contextID = container.getContextID();
		this.container = container;
		setDirty();
	}
	
	//! Restores the container of this object to its original state.
	public void resetContainer()
	{
		contextID = origContainer.getContextID();
		container = origContainer;   // recover container
	}

	public void run() {}

    //! Called from init() after the members are set up. User can override this method.
	public void onInit() {}

	//! Stops the timer and calls onShutdown().
	public void shutdown()
	{
		stopTimer();
		onShutdown();
	}

    public void onShutdown() {}   // to be overwritten

	//! To implement a periodic timer function, which will be executed automatically.
	public boolean onTimer() {return false;}   // to be overwritten

	public void shutdownClass()
	{
		// Resets the shared timer state so a later startTimer builds a fresh script and context.
		timerContext = null;
		theScript = null;
		scriptStarted = false;
	}

	//! You start and stop the timer function.
	/**
	This method starts the timer that calls the onTimer() method.  To stop the timer, the programmer should call stopTimer().
	
	@param value The time period in ticks for which the timer runs.
	
	@see onTimer
	@see stopTimer
	*/
	public void startTimer(int value)
	{
		//1. Start a single automation timer!
		if (!scriptStarted) {
			// One update script is shared by every smart object and created only on the first
			// startTimer; shutdownClass clears the flag so it is recreated afterwards.
			timerContext = CgpSystem.TM.createContext(9);
			theScript = new CgpUpdateAnimationTimer();
			CgpSystem.TM.addTimerScript(theScript, 100, timerContext);
			scriptStarted = true;
		}
		// start animationTimer
		periodicTime = value;
		timerStarted = true;
		((CgpTag)CgpTagDB._AnimationTimer).addEventListener(this, 0, contextID);
		initialTimestamp = CgpSystem.getTick();
	}
	
	//! @see startTimer
	public void stopTimer()
	{
		if (timerStarted) {
			((CgpTag)CgpTagDB._AnimationTimer).removeEventListener(this, 0, contextID);
			timerStarted = false;
		}
	}

	//! PRIVATE
	public static int MapPointX( int PointX, int[] sx1, int[] dx1 )
	{
		double range1 = sx1[2] - sx1[0]; 
		if ( range1 == 0) range1 = 1; 
		// Linear map from the source span sx1[0]..sx1[2] onto dx1[0]..dx1[2], rounded to nearest
		// by adding 0.5 before truncating. Example: source 0..100, destination 0..200, point 25
		// gives 50. A zero-width source is treated as width 1 to avoid dividing by zero.
		double dX = (( dx1[2] - dx1[0] ) / (range1 )) * (PointX - sx1[0]) + dx1[0];
		return (int) (dX + 0.5);
	}

	//! PRIVATE
	public static int MapImagePointX( int PointX, int[] sx1, int[] dx1 )
	{
		double range1 = sx1[2] - sx1[0]; 
		if ( range1 == 0) range1 = 1; 
		double dX = (( dx1[2] - dx1[0] ) / (range1 )) * (PointX - sx1[0]) + dx1[0];
		// Same mapping as MapPointX but truncates instead of rounding, so 49.9 maps to 49.
		return (int) (dX);
	}

	//! PRIVATE
	public static int MapPointY(int PointY, int[] sx1, int[] dx1 )
	{
		double range1 = sx1[3] - sx1[1]; 
		if (range1 == 0) range1 = 1; 
		// Vertical counterpart of MapPointX, using indices 1 and 3 and the same zero-range guard
		// and rounding.
		return (int)((( dx1[3] - dx1[1] ) / ( range1 )) * (PointY - sx1[1]) + dx1[1] + 0.5);
	}

	//! Call on timer function based on last reset timestamp.
	public boolean onAnimationTimer()
	{
		// Fires once per elapsed period and advances the timestamp by exactly one period rather
		// than to the current tick, so timing does not drift. If several periods were missed, each
		// later call catches up by one. Example: period 50, timestamp 1000, tick 1120 fires and
		// sets it to 1050; tick 1125 fires again and sets it to 1100.
		if (CgpSystem.getTick() - initialTimestamp >= periodicTime) {
			initialTimestamp += periodicTime;
			return onTimer();
		}
		return false;
	}
	
	//! User can override this method.
	public boolean onVariableChange(CgpDataChangeEvent event)
	{
		return false;
	}
	
	//! User can override this method.
	public boolean onPointerPress(CgpPointerEvent event)
	{
		return false;
	}
	
	//! User can override this method.
	public boolean onPointerRelease()
	{
		return false;
	}
	
	//! User can override this method.
	public boolean onSubDisplayPointerPress(CgpPointerEvent event)
	{
		return false;
	}
	
	//! User can override this method.
	public boolean onSubDisplayPointerRelease()
	{
		return false;
	}
	
	//! User can override this method.
	public boolean onKeyPress(char keyChar, int keyCode, int modifiers)
	{
		return false;
	}
		
	//! PRIVATE
	public void draw(int context)
	{
		int i;
		if (graphics != null) {
			for (i = 0; i < graphics.length; i++) {
				if (isVisible(graphics[i])) {
					// Drawing mode priority: secured wins over disabled, which wins over reverse;
					// only items with none of these bits draw normally.
					if (( graphics[i].statusFlag & 0x40 ) != 0) {
						graphics[i].drawSecured(context);
					}
					else if (( graphics[i].statusFlag & 0x10 ) != 0) {
						graphics[i].drawDisabled(context);
					}
					else if (( graphics[i].statusFlag & 0x1 ) != 0) {
						graphics[i].drawReverse(context);
					}
					else {
						graphics[i].draw(context);
					}
				}
			}
		}

		// The base paint clears callPaint, so objects that do not override paint stop creating a
		// canvas after the first draw.
		if (callPaint) {
			CgpCanvas backCanvas = new CgpCanvas(context);
			backCanvas.getClipBounds( originalClip );
			// The clip is widened 5 pixels on every side; the +11 is the inclusive width (+1) plus
			// 10.
			backCanvas.setClip(x1 - 5, y1 - 5, x2 - x1 + 11, y2 - y1 + 11);
			paint(backCanvas);
			// originalClip is shared by all instances, so it is restored and cleared right after
			// paint.
			backCanvas.setClip(originalClip);
			originalClip.clear();
		}
	}
	
	//! PRIVATE
	public boolean isVisible(CgpGraphics item)
	{
		// Visible only when both the 0x2 and 0x4 bits are set
		return (item.statusFlag & 0x6) == 0x6 ? true : false;
	}
	
	//! User should override this method and perform all the drawing here.
	public void paint(CgpCanvas g)
	{
		callPaint = false;
	}
	
	//! User can override this method.
	public void paintSubDisplay(CgpCanvas g)
	{
	}
	
	//! PRIVATE
	protected void showNotSupportedError(CgpCanvas g, int fillColor, int textColor)
	{
		g.setColor(fillColor);
		g.fillRect(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
		CgpFont fontObj = null;
		int languageNumber = ((CgpIntTag)CgpTagDB._UserApplicationLanguage).getIntValue(0);
		int currentLanguageNumber = CgpLanguageMgr.languageMgr.getUserApplicationLanguageSystemLanguageNumByNum(languageNumber);
		fontObj = CgpLanguageMgr.languageMgr.getSystemLanguageFontByNum(currentLanguageNumber);

		String errorMessage = "Object is not supported on current platform.";
		g.setColor(textColor);
		g.drawString(errorMessage,  x1, y1, x2 - x1 + 1, y2 - y1 + 1, textColor, fontObj);
	}
	
	//! PRIVATE
	public boolean onDataChange(CgpTag taginfo, int tagIndex)
	{
		// Animation timer ticks go to onAnimationTimer and never reach onVariableChange.
		if (taginfo == CgpTagDB._AnimationTimer) {
			if (onAnimationTimer()) {
				setDirty();
				return true;
			}
			else {
				return false;
			}
		}

		// One static event object is reused for every change, so handlers must not keep a
		// reference to it.
		dataChangeEvent.tag = taginfo;
		if (onVariableChange(dataChangeEvent)) {
			// 2. check for LED
			if (LED != 0) {
				// 0x40 = 1000000b		Secured bit
				boolean isSecured = ((statusFlag & 0x40) != 0);
				CgpLED.set(LED, ((statusFlag & 0x10) != 0), isSecured);
			}
			// 3. updates
			setDirty();
			return true;
		}
		return false;
	}
	
	//! PRIVATE
	public void onQualityChange(boolean quality)
	{
		// Set/remove the bad quality flag in the object, based on the quality of the tag.
		if (quality) {
			removeBadQuality();
		}
		else {
			// Set the bad quality
			setBadQuality();
		}
	}

	//! PRIVATE
	public void notify(CgpSmartObject m)
	{
	}

	//! PRIVATE
	public int get20GridPoint(int p)
	{
		int actualX = p / 20;
		int modval = p - actualX * 20;
		// Rounds up to the next multiple of 20; exact multiples are kept. Example: 45 gives 60, 40
		// stays 40.
		if (modval != 0)
			actualX = p + (20 - modval);
		else
			actualX = p;
		return actualX;
	}

	//! You set the next tab order for the object.
	/**
	The programmer is required to define the next tab order.
	@see gotoNextTab
	*/
	public void setNext(IgpTabOrder value)
	{
		next = value;
	}
	
	//! You call the next tab order.
	/**
	This allows the user to go the next tab.
	*/
	public void gotoNextTab()
	{
		// enableGotoNextTab lets subclasses block tab moves even when a next object is set.
		if (next != null && enableGotoNextTab) {
			next.setFocus();
		}
	}

	//! PRIVATE
	public void setFocus()
	{
		// Focus is simulated as a press covering the whole object.
		onPointerPress(new CgpPointerEvent(0, x1, y1, x2, y2));
	}
	
	//! PRIVATE
	public void onTouchFieldTriggered(int ID)
	{
		boolean keypadShown = false;
		// Field triggers are ignored while the keypad is shown.
		if (CgpKeypadDisplay.keypadDisplay != null && CgpKeypadDisplay.keypadDisplay.isKeypadShown()) {
			keypadShown = true;
		}

		if (!keypadShown) {
			// Records the triggered field only when it is this object's field, but the press is
			// simulated either way.
			if (fieldID == ID) {
				CgpKeypadDisplay.fieldIDTriggered = ID;
			}
			onPointerPress(new CgpPointerEvent(0, x1, y1, x2, y2));
		}
	}

	//! PRIVATE
	public boolean onPointerPress(int X, int Y)
	{
		// The event is built from the rectangle stored by the last objectTouched, not from the
		// arguments.
		updateLastPositions();
		if (onPointerPress(new CgpPointerEvent(0, touchx1, touchy1, touchx2, touchy2))) {
			// Bounds are recomputed because the handler may have moved or resized members.
			updateBoundingRectangle();
			setDirty(true);
			return true;
		}
		else {
			return false;
		}
	}

	//! PRIVATE
	public boolean onPointerRelease(int X)
	{
		updateLastPositions();
		if (onPointerRelease()) {
			updateBoundingRectangle();
			setDirty(true);
			return true;
		}
		else {
			return false;
		}
	}

	//! PRIVATE
	public boolean escKeypad() 
	{
		return touchHidesKeypad;
	}

	//! PRIVATE
	public boolean objectTouched(int x1, int y1, int x2, int y2)
	{
		// if the touch does not intersect area, then
		// don't process it
		if (!isVisible())
			return false;
		// Inclusive overlap test: touching only an edge still counts as a hit.
		if (x1 > this.x2 || y1 > this.y2 || x2 < this.x1 || y2 < this.y1) {
			return false;
		}
		// Stored for the pointer handlers; left unchanged when the touch misses.
		touchx1 = x1;
		touchx2 = x2;
		touchy1 = y1;
		touchy2 = y2;
		return true;
	}

	//! PRIVATE
	public void add(int row, CgpAlarmBuffer alarmBuffer) {}

	//! PRIVATE
	public void delete(int row, CgpAlarmBuffer alarmBuffer) {}
	
	//! PRIVATE
	public void change(int row, CgpAlarmBuffer alarmBuffer) {}
	
	//! PRIVATE
	public void reset() {}
	
	//! PRIVATE
	public void updateNotification()
	{
	}

	//! PRIVATE
	public int flushArrays(
		int[] sourceValuesArray,
		int[] sourceColorsArray,
		byte[] sourceAlarmFlagsArray,
		int[] sourceUserCodesArray,
		int[] sourceTimestampsArray,
		int[] sourceMSsArray,
		String[][] sourceAlarmMessageArray,
		int sourceCount,
		CgpGraphicFile[] graphicFilesArray)
	{
		return 0;
	}

	//! PRIVATE
	public void rowSelectionChanged(int row){}

	//! PRIVATE
	public void touchActionArrowPressed(int flag){}

	//! PRIVATE
	public void blockChanged(){}

	//! PRIVATE
	public void keyInput(int key, int keydowncount)
	{
		keyInput(key);
	}

	//! PRIVATE
	public void keyInput(int key)
	{
	}
	
	//! PRIVATE
	public void updateNotification(int index, ArrayList list)
	{
	}

	//! PRIVATE
	public boolean isSecure()
	{
		// 0x40 = 1000000b    Secured bit
		boolean isSecured = ((statusFlag & 0x40) != 0);

		// Besides reporting the secured bit, this switches to the login panel when one is
		// configured, unless drawSecuredType is 3.
		if (isSecured && CgpGraphics.drawSecuredType != 3)
		{
			if (CgpSecurityControl.securityControl.lockedObjectLoginPanel > -1)
			{
				// Open the right login panel
				((CgpTag)CgpTagDB._CurPanelID).write(CgpSecurityControl.securityControl.lockedObjectLoginPanel);
			}
		}
		return isSecured;
	}

	//! You make sure that the user has proper security rights to access the object.
	/**
	Call this function to verify that the current user has security rights to view and/or interact with the object.  Calling this function requires the user to set the security level.
	@see securityLevel
	*/
	public void checkSecurity()
	{
		// Check if the security level of the user can modify this object.  If it can, then clear the secured bit,
		// otherwise set the secured bit.
		if (CgpSecurityControl.securityControl.testSecurityAccess(securityLevel))
			clearSecured();
		else
			setSecured();
	}

	//! PRIVATE
	public CgpSmartObject(int x1, int y1, int x2, int y2, int flag, int contextID, IgpContainer container)
	{
		super(x1, y1, x2, y2, flag);
		this.contextID = contextID;
		this.container = container;
		// Every instance registers for class shutdown so the shared timer state is reset.
		CgpStartup.addClassShutdownListener(this);
	}

	//! PRIVATE
	public CgpSmartObject(int x1, int y1, int x2, int y2, int flag, int contextID)
	{
		super(x1, y1, x2, y2, flag);
		this.contextID = contextID;
		CgpStartup.addClassShutdownListener(this);
	}
}
