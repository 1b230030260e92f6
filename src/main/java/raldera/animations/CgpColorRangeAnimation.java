package raldera.animations;

import raldera.baseclasses.CgpAnimation;
import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpGraphics;

/**
 * @ngen.subclass name="CgpAnimation"
 * @ngen.vararg <vararg name="TYPE" type="enumeration">
 * <param name="FOREGROUND"><nlsgen group="whohere">FOREGROUND</nlsgen></param>
 * <param name="BACKGROUND"><nlsgen group="whohere">BACKGROUND</nlsgen></param>
 * <param name="BORDER"><nlsgen group="whohere">BORDER</nlsgen></param>
 * <summary><nlsgen group="coloranim">These constants represent the color animation object's type.</nlsgen></summary>
 * </vararg>
 */

/** 
 * <summary>
 * <nlsgen group="coloranim">Dynamically implements different color types (such as foreground, background or border 
 * color) by specifying the target color for each interval.</nlsgen>
 * </summary>
 * <detail>
 * <nlsgen group="coloranim">Color animation changes the foreground, background, or border color
 * of an image. Color animations are used to highlight a variety of user
 * information, most commonly used in connection with alarm state indications.
 * For example, a motor in an industrial HMI may have three states: off, on below set point, or on above set point.
 * The motor might be an empty circle when off, a green filled circle when on below set point, 
 * or a red filled circle when on above set point.
 * <br/><code>CgpColorRangeAnimation</code> addresses two requirements:
 * <ul><li>Needs of the developers of Situational Awareness (SA) HMI</li>
 * <li>General commercial-based need to visualize different states of an object</li></ul> 
 * </nlsgen>
 *</detail>
 */


public class CgpColorRangeAnimation extends CgpAnimation
{

public static final int FOREGROUND 	= 0;
public static final int BACKGROUND 	= 1;
public static final int BORDER 		= 2;
private int colorType;
private int []colors;

/**
 * Changes background / foreground / border color of the target object.
 * @param index The index of the current interval used for processing.
 */
public void calculateAndAnimate(int index)
{
	// Any type other than FOREGROUND or BACKGROUND is treated as BORDER.
	if(colorType == FOREGROUND)
		theGraphicsObject.changeColor(colors[index], true);
	else if(colorType == BACKGROUND)
		theGraphicsObject.changeColor(colors[index], false);
	else // BORDER
		theGraphicsObject.changeBorderFgColor(colors[index]);
}
/**
 * Creates a CgpColorRangeAnimation object with an expression server.
 * @param theGraphicsObject CgpGraphics object whose color will be manipulated.
 * @param expressionServer The server to handle the expression.
 * @param expressionIndex The index of the expression to evaluate.
 * @param targetColors An array of target colors for each interval.
 * @param type The animation type. To see the default, refer to the CgpColorRangeAnimation type constant fields.
 */
public CgpColorRangeAnimation(CgpGraphics theGraphicsObject, 
		CgpExpressionServer expressionServer, int expressionIndex,
		int []targetColors, int type)
{
	super(theGraphicsObject, expressionIndex, expressionServer);
	this.colorType = type;
	this.colors = targetColors;
}
}
