/*
 * Shows or hides its graphics object from an expression result.
 */
package raldera.animations;

import raldera.baseclasses.CgpAnimation;
import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpGraphics;

// Visibility Animation
public class CgpVisibilityAnimation extends CgpAnimation
{

//-----------------------MEMBER FUNCTIONS ---------------------------------

	/**
		Calculate and animate the object
	*/
	public void calculateAndAnimate(int value)
	{
		// Only positive values show the object: 1 shows it, while 0 or -3 hide it.
		theGraphicsObject.setVisibility((value > 0));
	}

	// ----------------------- CONSTRUCTOR FOR CgpExpressionServer control-----------------------------
	public CgpVisibilityAnimation(CgpGraphics graphics, CgpExpressionServer expServer, int expressionIndex)
	{
		super(graphics, expressionIndex, expServer);
	}
	}
