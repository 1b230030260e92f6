package raldera.animations;

import raldera.baseclasses.CgpAnimation;
import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.IgpContainer;

/**
 * Moves a graphics object along one axis by the animated value, shifted by its panel's offsets.
 */
public class CgpPositionAnimation extends CgpAnimation
{

//-----------------------MEMBER FUNCTIONS ---------------------------------

	/**
		Calculate and animate the object
	*/
	public void calculateAndAnimate(int value)
	{
		// Call the global function to all graphics objects to reset
		// their last position coords at for this round.

		theGraphicsObject.updateLastPositions();

		if (type == CgpPositionAnimation.HORIZONTAL)
		{
			// Horizontal positions add the panel X offset, while vertical positions subtract the Y
			// offset. With _dy=10, a value of 50 moves to 40.
			theGraphicsObject.move(value + _dx, true);
		}
		else
			theGraphicsObject.move(value - _dy, false);

		// Graphics object is dirty.
		theGraphicsObject.setDirty();
	}

	// ----------------------- CONSTRUCTOR -----------------------------

	public CgpPositionAnimation(CgpGraphics graphics,
																CgpExpressionServer expressionServer,
																int expressionIndex, byte type)
	{
		super(graphics, expressionIndex, expressionServer);
		this.type = type;
		IgpContainer container = graphics.getContainer();

		// Add the mandatory offsets
		if (container instanceof CgpPanel)
		{
			// The offsets stay 0 unless the container is a CgpPanel.
			_dx = ((CgpPanel)container).getPanelXOffset();
			_dy = ((CgpPanel)container).getPanelYOffset();
		}
	}

	// ---------------------- INSTANCE VARIABLES ------------------------
	private int _dx = 0;
	private int _dy = 0;
	private byte type = CgpPositionAnimation.VERTICAL;

	// --------------------- POSITION TYPE CONSTANTS ---------------------
	public static final byte VERTICAL = 1;
	public static final byte HORIZONTAL = 2;
}
