/*
 * Adapts a user event handler, which must also be a CgpComplexObj and a CgpSmartObject, to the
 * touch animation interface. Pointer and touch-test calls go straight to the handler. Key presses
 * and data changes are passed on, and when the handler reports a change the object is marked dirty
 * so it is redrawn.
 */
package raldera.animations;

import raldera.baseclasses.CgpDataChangeEvent;
import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.CgpUserEventHandler;
import raldera.graphics.CgpComplexObj;
import raldera.graphics.CgpSmartObject;

public class CgpUserAnimation extends CgpTouchAnimation
{

////// Start of IgpTouch virtual functions. ///////////////////

	public boolean onKeyPress(char keyCode, int touchCount, int modifier) {
		// Saving the last positions before the handler runs lets the old area be repainted if the
		// key moves or resizes the object; the bounding rectangle is refreshed only when the key
		// was handled.
		graphicsObj.updateLastPositions();
		if (eventObj.onKeyPress(keyCode, touchCount, modifier))	{
			graphicsObj.updateBoundingRectangle();
			graphicsObj.setDirty(true);
			return true;
		}
		return false;
	}

	public void calculateAndAnimate(int value) {
	}

	public boolean objectTouched(int x1, int y1, int x2, int y2) {
		return((CgpSmartObject)eventObj).objectTouched(x1, y1, x2, y2);
	}

	public boolean onPointerPress(int x, int y) {
		return ((CgpSmartObject)eventObj).onPointerPress(x, y);
	}

  public boolean onPointerRelease(int x) {
  	return ((CgpSmartObject)eventObj).onPointerRelease(x);
  }

	public boolean onDataChange(CgpTag tag, int elementNumber) {
		// The animation timer tag goes to onAnimationTimer and always returns here, so the lines
		// below serve only other tags.
		if (tag == CgpTagDB._AnimationTimer) {
			if (eventObj.onAnimationTimer())	 {
				graphicsObj.setDirty();
				return true;
			}
			return false;
		}
		else
			dataChangeEvent.tag = tag;
			// One event object is reused for every call, with only its tag replaced.
			if (eventObj.onVariableChange(dataChangeEvent)) {
				graphicsObj.setDirty();
				return true;
			}
			return false;
	}

	public boolean escKeypad() {
		if (graphicsObj == null) return false;
		return graphicsObj.touchHidesKeypad;
	}


	public CgpUserAnimation(CgpUserEventHandler eventObj) {
		super((CgpGraphics)eventObj, CgpTouchAnimation.TOUCH_NONE);
		this.eventObj = eventObj;
		this.graphicsObj = (CgpComplexObj)eventObj;
	}

	private CgpDataChangeEvent dataChangeEvent = new CgpDataChangeEvent(null);
	CgpUserEventHandler eventObj = null;
	CgpComplexObj graphicsObj = null;

////// End of IgpTouch virtual functions. ///////////////////

	// Key codes
	public static final int ESC 		= 0x1B;
	public static final int BKSP 		= 0x08;
	public static final int ENTER		= 0x0D;
	public static final int DEL			= 0x7F;
	public static final int CURSOR_RIGHT = 0x1C;
	public static final int CURSOR_LEFT = 0x1D;

}
