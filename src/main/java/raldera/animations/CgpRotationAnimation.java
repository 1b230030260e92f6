package raldera.animations;

import raldera.baseclasses.CgpAnimation;
import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpGraphics;

public class CgpRotationAnimation extends CgpAnimation
{
	private static final int PI1000_VALUE 	= 	3141;
	private static final int DEG_180 				= 	180;

//-----------------------MEMBER FUNCTIONS ---------------------------------

	/**
		Calculate and animate the object
	*/
	public void calculateAndAnimate(int value)
	{
		// Reduces the angle to one turn while keeping its sign, so 725 becomes 5 and -370 becomes
		// -10.
		int localValue = value - value/360 * 360;

		// Call the global function to all graphics objects to reset
		// their last position coords at for this round.

		theGraphicsObject.updateLastPositions();

		theGraphicsObject.rotate(degToRad1000(localValue));

		// Graphics object is dirty.
		theGraphicsObject.setDirty();
	}

	// ----------------------- CONSTRUCTOR -----------------------------
	/**
	* Constructor for rotation animation.
	* Takes the referenced graphics objects
	* that this animation will manipulate and the
	* point at witch to rotate the object.
	*/
	public CgpRotationAnimation(CgpGraphics graphics,
																CgpExpressionServer expressionServer,
																int expressionIndex,
																int xrot, int yrot)
	{
		super(graphics, expressionIndex, expressionServer);

		theGraphicsObject.setRotationPoint(xrot, yrot);
	}

	// Converts Degrees to Radians multiplied by 1000. To eliminate floats
	// Formula (D*PI1000)/180
	//
	protected static int degToRad1000(int degrees)
	{
		// Integer math truncates, so 90 degrees gives 90*3141/180 = 1570. The range is kept small
		// by the reduction in calculateAndAnimate.
		return (degrees * PI1000_VALUE)/DEG_180;
	}
}
