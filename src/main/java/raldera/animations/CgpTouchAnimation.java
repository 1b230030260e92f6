package raldera.animations;

import raldera.baseclasses.CgpAnimation;
import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

/** CgpTouchAnimation is a base class for touch handling animation objects.
	*/
public abstract class CgpTouchAnimation extends CgpAnimation
							implements IgpTouch
{
	/**
	 * The native input library is loaded once, when the class is first used, before any touch
	 * handling runs.
	 */
	static
	{
		CgpSystem.loadLibrary("UserInputMgr");
	}

	public static final char KEY_F1		= 'p';
	public static final char KEY_F2		= 'q';
	public static final char KEY_F3		= 'r';
	public static final char KEY_F4		= 's';
	public static final char KEY_F5		= 't';
	public static final char KEY_F6		= 'u';
	public static final char KEY_F7		= 'v';
	public static final char KEY_F8		= 'w';
	public static final char KEY_F9		= 'x';
	public static final char KEY_F10	= 'y';
	public static final char KEY_F11	= 'z';
	public static final char KEY_F12	= '{';
	public static final char KEY_F13	= '|';
	public static final char KEY_F14	= '}';
	public static final char KEY_F15	= '~';
	public static final char KEY_F16	= '\u007f';
	public static final char KEY_F17	= '\u0080';
	public static final char KEY_F18	= '\u0081';
	public static final char KEY_F19	= '\u0082';
	public static final char KEY_F20	= '\u0083';
	public static final char KEY_F21	= '\u0084';
	public static final char KEY_F22	= '\u0085';
	public static final char KEY_F23	= '\u0086';
	public static final char KEY_F24	= '\u0087';
	public static final char KEY_OPERATION 	= '\u0088';
	public static final char KEY_R1		= '\u0089';
	public static final char KEY_R2		= '\u008a';
	public static final char KEY_R3		= '\u008b';
	public static final char KEY_R4		= '\u008c';
	public static final char KEY_R5		= '\u008d';
	public static final char KEY_R6		= '\u008e';
	public static final char KEY_R7		= '\u008f';
	public static final char KEY_R8		= '\u0097';
	public static final char KEY_R9		= '\u0098';
	public static final char KEY_R10	= '\u0099';
	public static final char KEY_R11	= '\u009a';
	public static final char KEY_R12	= '\u009b';
	public static final char KEY_R21	= '\u009c';
	public static final char KEY_R22	= '\u009d';
	public static final char KEY_R23	= '\u009e';
	public static final char KEY_R24	= '\u009f';
	public static final char KEY_R25	= '\u00d8';
	public static final char KEY_R26	= '\u00d9';
	public static final char KEY_POWER 	= '\u00da';
	public static final char KEY_R27	= '\u00e8';
	public static final char KEY_R28	= '\u00e9';
	public static final char KEY_R29	= '\u00ea';
	public static final char KEY_R30	= '\u00eb';
	public static final char KEY_PRINT 	= 'P';
	public static final char KEY_SYSTEM 	= 'S';


	// Options for touch animations
	public static final byte TOUCH_NONE 		= 0x00;
	public static final byte TOUCH_BEEP 		= 0x01;
	public static final byte TOUCH_REVERSE_DSP = 0x04;

  /** Default null constructor
   ***********************************************************************************
	*/

  public CgpTouchAnimation() {
    super();
  }

	/** Constructor with graphics object and pointer sense options
	* @param theObject CgpGraphics Graphics object this animation handles
	* @param outputOptions	byte pointer sense options
	*/
	public CgpTouchAnimation(CgpGraphics theObject, byte outputOptions) {
		super(theObject, null);	// assume null tag
		outOpt = outputOptions;
	}


	/** Constructor with graphics object, animation selector tag value, and pointer sense options
	* @param theObject CgpGraphics Graphics object this animation handles,
	* @param tag	CgpTag Tag is used for selecting animation for the data change
	* @param elementNo	int Element Number for the tag
	* @param outputOptions	byte pointer sense options
	*/
	public CgpTouchAnimation(CgpGraphics theObject, CgpTag tag, int elementNo, byte outputOptions) {
		super(theObject, tag);
		outOpt = outputOptions;
		elemenNum = elementNo;
	}

	// Implements IgpTouch
	public boolean isVisible(int x, int y, int width, int height) {
		if (theGraphicsObject != null && theGraphicsObject.isVisible())
			return true;
		return false;
	}

	// Implements IgpTouch
	public boolean objectTouched(int x1, int y1, int x2, int y2) {
	// Check if graphics object exists, is visible, and the bounding box intersects with given rectangle
		if (theGraphicsObject != null && theGraphicsObject.isVisible()
										&& x1<=theGraphicsObject.x2 && y1<=theGraphicsObject.y2
											&& x2>=theGraphicsObject.x1 && y2>=theGraphicsObject.y1)
		{
	  		return true;
	  }
	  return false;
	}

	// Implements IgpTouch
	public boolean escKeypad() {
		return true;
	}

	/**
		Called when pointer is pressed.
		@return boolean:
			true if the event was handled
			false if the event was not handled (i.e. the object was not hit)
	*/
  public boolean onPointerPress(int x, int y) {
  	// y carries the touch count for key presses. Without continuous sense only the first event is
  	// handled: y of 0 passes, while repeats are refused.
  	if (continuousSense == false && y > 0) return false;	// Do not handle events of continuousSense == false
  	if ((outOpt & TOUCH_BEEP) > 0)
			CgpSystem.beep(false);
		if ((outOpt & TOUCH_REVERSE_DSP) > 0 && theGraphicsObject != null)
			theGraphicsObject.setReverse();
		return true;
  }

	/**
		Called when pointer is released from this object.
		@return boolean:
			true if the event was handled
			false if the event was not handled
	*/
  public boolean onPointerRelease(int x) {
		if ((outOpt & TOUCH_REVERSE_DSP) > 0 && theGraphicsObject != null)
				theGraphicsObject.clearReverse();
		return true;
  }

  public boolean onKeyPress(char key, int touchCount, int modifier) {
  	// Both the key and the modifier must match; the one-argument setTouchKey sets the modifier to
  	// 1.
  	if (key == touchKey && modifier == touchKeyModifier)
  		return onPointerPress(0, touchCount);
  	return false;
  }

  public boolean onKeyRelease(char key, int modifier) {
  	if (key == touchKey && modifier == touchKeyModifier)
  		return onPointerRelease(0);
  	return false;
  }


	/**
		Called when pointer is dragged from this object.
		@return boolean:
			true if the event was handled
			false if the event was not handled
	*/
  public boolean onPointerDrag(int toX, int toY, int fromX, int fromY) {
  	return false;
  }

	/**
		Tells whether this object can be dragged.
		@return boolean:
			true if the object can be dragged
			false if not
	*/
  public boolean isDragable() {
  	return false;
  }

	public CgpTouchAnimation setContinousSense(boolean truth) {
		continuousSense = truth;
		return this;
	}


	public void calculateAndAnimate(int value) {}

	public void setTouchKey(char key) {
	  touchKey = key;
	  touchKeyModifier = 1;
	}

	public void setTouchKey(char key, int modifier) {
	  touchKey = key;
	  touchKeyModifier = modifier;
	}
	// ----------------------- INSTANCE VARIABLES -----------------------
	protected int elemenNum;
	protected int touchKeyModifier;
	protected char touchKey;
	protected byte outOpt = TOUCH_NONE;
	protected boolean continuousSense = false;

		}
