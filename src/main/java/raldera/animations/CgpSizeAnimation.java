package raldera.animations;

import raldera.baseclasses.CgpAnimation;
import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpGraphics;

// Size Animation
public class CgpSizeAnimation extends CgpAnimation
{
	public static final byte ANCHOR_LEFT = 6;
	public static final byte ANCHOR_H_CENTER = 1;
	public static final byte ANCHOR_RIGHT = 2;
	public static final byte ANCHOR_BOTTOM = 3;
	public static final byte ANCHOR_V_CENTER = 4;
	public static final byte ANCHOR_TOP = 5;

//-----------------------MEMBER FUNCTIONS ---------------------------------

	/**
		Calculate and animate the object
	*/
	public void calculateAndAnimate(int value)
	{
		// Call the global function to all graphics objects to reset
		// their last position coords at for this round.

		theGraphicsObject.updateLastPositions();

		// The resize uses one of the ANCHOR_ constants as the fixed point; the default of 0
		// matches none of them.
		theGraphicsObject.resize(value, anchor);

		// Graphics object is dirty.
		theGraphicsObject.setDirty();
	}

	// ----------------------- CONSTRUCTOR -----------------------------

	/**
	* Constructor for size animation.
	* Takes the referenced graphics objects
	* that this animation will manipulate and the
	* anchor at which to resize the object.
	*/
	public CgpSizeAnimation(CgpGraphics graphics,
														CgpExpressionServer expressionServer,
														int expressionIndex, byte anchor)
	{
		super(graphics, expressionIndex, expressionServer);

		this.anchor = anchor;
	}

// ---------------------- INSTANCE VARIABLES ------------------------

	// The anchor at witch to resize objects.
	private byte anchor = 0;
}
