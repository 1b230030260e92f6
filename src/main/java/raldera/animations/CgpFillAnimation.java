package raldera.animations;

import raldera.baseclasses.CgpAnimation;
import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpGraphics;

/**
 * @ngen.subclass name="CgpAnimation"
 * <vararg name="TYPE" type="enumeration" override="true">
 * <param name="FILL_LEFT"><nlsgen group="whohere">FILL_LEFT</nlsgen></param>
 * <param name="FILL_H_CENTER_BOTH_SIDES"><nlsgen group="whohere">FILL_H_CENTER_BOTH_SIDES</nlsgen></param>
 * <param name="FILL_RIGHT"><nlsgen group="whohere">FILL_RIGHT</nlsgen></param>
 * <param name="FILL_BOTTOM"><nlsgen group="whohere">FILL_BOTTOM</nlsgen></param>
 * <param name="FILL_V_CENTER_BOTH_SIDES"><nlsgen group="whohere">FILL_V_CENTER_BOTH_SIDES</nlsgen></param>
 * <param name="FILL_TOP"><nlsgen group="whohere">FILL_TOP</nlsgen></param>
 * <param name="FILL_H_CENTER_ONE_SIDE"><nlsgen group="whohere">FILL_H_CENTER_ONE_SIDE</nlsgen></param>
 * <param name="FILL_V_CENTER_ONE_SIDE"><nlsgen group="whohere">FILL_V_CENTER_ONE_SIDE</nlsgen></param>
 * <param name="FILL_LEFT_BOTTOM"><nlsgen group="whohere">FILL_LEFT_BOTTOM</nlsgen></param>
 * <param name="FILL_LEFT_V_CENTER_BOTH_SIDES"><nlsgen group="whohere">FILL_LEFT_V_CENTER_BOTH_SIDES</nlsgen></param>
 * <param name="FILL_LEFT_TOP"><nlsgen group="whohere">FILL_LEFT_TOP</nlsgen></param>
 * <param name="FILL_LEFT_V_CENTER_ONE_SIDE"><nlsgen group="whohere">FILL_LEFT_V_CENTER_ONE_SIDE</nlsgen></param>
 * <param name="FILL_H_CENTER_BOTH_SIDES_BOTTOM"><nlsgen group="whohere">FILL_H_CENTER_BOTH_SIDES_BOTTOM</nlsgen></param>
 * <param name="FILL_H_CENTER_BOTH_SIDES_V_CENTER_BOTH_SIDES"><nlsgen group="whohere">FILL_H_CENTER_BOTH_SIDES_V_CENTER_BOTH_SIDES</nlsgen></param>
 * <param name="FILL_H_CENTER_BOTH_SIDES_TOP"><nlsgen group="whohere">FILL_H_CENTER_BOTH_SIDES_TOP</nlsgen></param>
 * <param name="FILL_H_CENTER_BOTH_SIDES_V_CENTER_ONE_SIDE"><nlsgen group="whohere">FILL_H_CENTER_BOTH_SIDES_V_CENTER_ONE_SIDE</nlsgen></param>
 * <param name="FILL_RIGHT_BOTTOM"><nlsgen group="whohere">FILL_RIGHT_BOTTOM</nlsgen></param>
 * <param name="FILL_RIGHT_V_CENTER_BOTH_SIDES"><nlsgen group="whohere">FILL_RIGHT_V_CENTER_BOTH_SIDES</nlsgen></param>
 * <param name="FILL_RIGHT_TOP"><nlsgen group="whohere">FILL_RIGHT_TOP</nlsgen></param>
 * <param name="FILL_RIGHT_V_CENTER_ONE_SIDE"><nlsgen group="whohere">FILL_RIGHT_V_CENTER_ONE_SIDE</nlsgen></param>
 * <param name="FILL_H_CENTER_ONE_SIDE_BOTTOM"><nlsgen group="whohere">FILL_H_CENTER_ONE_SIDE_BOTTOM</nlsgen></param>
 * <param name="FILL_H_CENTER_ONE_SIDE_V_CENTER_BOTH_SIDES"><nlsgen group="whohere">FILL_H_CENTER_ONE_SIDE_V_CENTER_BOTH_SIDES</nlsgen></param>
 * <param name="FILL_H_CENTER_ONE_SIDE_TOP"><nlsgen group="whohere">FILL_H_CENTER_ONE_SIDE_TOP</nlsgen></param>
 * <param name="FILL_H_CENTER_ONE_SIDE_V_CENTER_ONE_SIDE"><nlsgen group="whohere">FILL_H_CENTER_ONE_SIDE_V_CENTER_ONE_SIDE</nlsgen></param>
 * </vararg>
 */

/** 
 * <summary>
 * <nlsgen group="fillanim">Dynamically implements the filling of colors or gradient zone, for a given flat 
 * region of values such as tank level and motor speed.</nlsgen>
 * </summary>
 * <detail>
 * <nlsgen group="fillanim">
 * Filling operation creates a vertical or horizontal line and enlarges the line
 * (beginning at one end, middle, or the other end of the object) to fill the active region
 * of the graphic object.
 * For example, to indicate tank fill level, motor speed, or slide gate motion,
 * a graphic fill is drawn from one side to the other (left to right, right to left, top
 * to bottom, or bottom to top).
 * 
 * <code>CgpFillAnimation</code> addresses two requirements:
 * <ul><li>General commercial HMI representation of tank level, liquid flow, 
 * pipeline transport, etc.</li>
 * <li>Needs of developers of Situational Awareness (SA) HMI.</li></ul>
 * </nlsgen>
 * </detail>
 */


public class CgpFillAnimation extends CgpAnimation {

	/** Source of fill begins from the left and progresses towards the right. */
	public static final byte FILL_LEFT 						= 1;
	/** Source of fill begins from the middle and progresses towards the left and right. */
	public static final byte FILL_H_CENTER_BOTH_SIDES 		= 2;
	/** Source of fill begins from the right and progresses towards the left. */
	public static final byte FILL_RIGHT 					= 3;
	/** Source of fill begins from the bottom and progresses towards the top. */
	public static final byte FILL_BOTTOM 					= 4;
	/** Source of fill begins from the vertical center and progresses towards the top and bottom. */
	public static final byte FILL_V_CENTER_BOTH_SIDES 	= 8;
	/** Source of fill begins from the top and progresses towards the bottom. */
	public static final byte FILL_TOP						= FILL_BOTTOM | FILL_V_CENTER_BOTH_SIDES;
	/** Source of fill begins from the horizontal center and progresses to one side only. */
	public static final byte FILL_H_CENTER_ONE_SIDE 		= 16;
	/** Source of fill begins from the vertical center and progresses to one side only. */
	public static final byte FILL_V_CENTER_ONE_SIDE 		= 32 | FILL_V_CENTER_BOTH_SIDES;
	/** Source of fill begins from the left bottom and progresses towards the right top. */
	public static final byte FILL_LEFT_BOTTOM				= FILL_LEFT | FILL_BOTTOM;
	/** Source of fill begins from the left vertical center and progresses towards the right. */
	public static final byte FILL_LEFT_V_CENTER_BOTH_SIDES	= FILL_LEFT | FILL_V_CENTER_BOTH_SIDES;
	/** Source of fill begins from the left top and progresses towards the right bottom. */
	public static final byte FILL_LEFT_TOP					= FILL_LEFT | FILL_TOP;
	/** Source of fill begins from the left vertical center and progresses towards the right only. */
	public static final byte FILL_LEFT_V_CENTER_ONE_SIDE	= FILL_LEFT | FILL_V_CENTER_ONE_SIDE; 
	/** Source of fill begins from the horizontal center and progresses towards the left and right, bottom. */
	public static final byte FILL_H_CENTER_BOTH_SIDES_BOTTOM = FILL_H_CENTER_BOTH_SIDES | FILL_BOTTOM;
	/** Source of fill begins from horizontal and vertical center and progresses towards the left-right and top-bottom direction. */
	public static final byte FILL_H_CENTER_BOTH_SIDES_V_CENTER_BOTH_SIDES = FILL_H_CENTER_BOTH_SIDES | FILL_V_CENTER_BOTH_SIDES;
	/** Source of fill begins from the horizontal center and progresses towards the left-right, top direction. */
	public static final byte FILL_H_CENTER_BOTH_SIDES_TOP = FILL_H_CENTER_BOTH_SIDES | FILL_TOP;
	/** Source of fill begins from horizontal center and progresses towards the left-right and top direction. */
	public static final byte FILL_H_CENTER_BOTH_SIDES_V_CENTER_ONE_SIDE = FILL_H_CENTER_BOTH_SIDES | FILL_V_CENTER_ONE_SIDE;
	/** Source of fill begins from the right bottom and progresses towards the left top. */
	public static final byte FILL_RIGHT_BOTTOM = FILL_RIGHT | FILL_BOTTOM;
	/** Source of fill begins from the right vertical center and progresses towards the left, top-bottom. */
	public static final byte FILL_RIGHT_V_CENTER_BOTH_SIDES = FILL_RIGHT | FILL_V_CENTER_BOTH_SIDES;
	/** Source of fill begins from the right top and progresses towards the left only. */
	public static final byte FILL_RIGHT_TOP = FILL_RIGHT | FILL_TOP;
	/** Source of fill begins from the right side vertical center and progresses towards the left only. */
	public static final byte FILL_RIGHT_V_CENTER_ONE_SIDE = FILL_RIGHT | FILL_V_CENTER_ONE_SIDE; 
	/** Source of fill begins from horizontal center and progresses to the left right and bottom direction. */
	public static final byte FILL_H_CENTER_ONE_SIDE_BOTTOM = FILL_H_CENTER_ONE_SIDE | FILL_BOTTOM; 
	/** Source of fill begins from horizontal center and progresses towards the top bottom and left direction. */
	public static final byte FILL_H_CENTER_ONE_SIDE_V_CENTER_BOTH_SIDES = FILL_H_CENTER_ONE_SIDE | FILL_V_CENTER_BOTH_SIDES;
	/** Source of fill begins from horizontal center and progresses towards the top and left direction. */
	public static final byte FILL_H_CENTER_ONE_SIDE_TOP = FILL_H_CENTER_ONE_SIDE | FILL_TOP; 
	/** Source of fill begins from horizontal center and progresses towards the top and left. */
	public static final byte FILL_H_CENTER_ONE_SIDE_V_CENTER_ONE_SIDE = FILL_H_CENTER_ONE_SIDE | FILL_V_CENTER_ONE_SIDE; 
	
	/**
	 * The anchor is a bit set: 1 to 3 pick the horizontal start, 4 and 8 the vertical, 16 and 32
	 * the one-side variants, combined by OR.
	 */
	private int fillingColor;
	private byte anchor;
	private byte fillingPattern;

	/**
	 * Dynamically manipulates the location, direction, and color of the fill region of the graphic object.
	 * @param target The index of the current interval used for processing.
	 */
	public void calculateAndAnimate(int target) {
		// The interval value is passed as the fill amount; how it is scaled is left to the
		// graphics object.
		theGraphicsObject.fill(fillingColor, fillingPattern, target, anchor);
	}

	/**
	 * @ngen.method/constructor
	 * <summary>
	 * <nlsgen group="fillanim">Creates a CgpFillAnimation object with an expression server.</nlsgen>
	 * </summary>
	 * @param theGraphicsObject The <code>CgpGraphics</code> object whose region is to be filled.
	 * @param expressionServer The <code>CgpExpressionServer</code> to handle the expression.
	 * @param expressionIndex The index of the expression to evaluate.
	 * @param fromAnchor The source of fill.
	 * @param targetColor The filling color of the region.
	 * @param maxTargetValue Not used by this class.
	 * @param fillingPattern The target fill drawing pattern.
	 */
	public CgpFillAnimation(CgpGraphics theGraphicsObject, 
		CgpExpressionServer expressionServer, int expressionIndex,
		byte fromAnchor, int targetColor, int maxTargetValue, byte fillingPattern)
	{
		// maxTargetValue is accepted but never stored.
		super(theGraphicsObject, expressionIndex, expressionServer);
		this.anchor = fromAnchor;
		this.fillingColor = targetColor;
		this.fillingPattern = fillingPattern;
	}
}
