package raldera.animations;

import raldera.baseclasses.CgpAnimation;
import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpGraphics;

/** 
 * <summary>
 * <nlsgen group="coloranim">Dynamically shows different color types (such as foreground, background or border 
 * color) by associating CgpColorValueAnimation with the target tag.</nlsgen>
 * </summary>
 * <detail>
 * <nlsgen group="coloranim">
 * CgpColorValueAnimation changes the foreground, background, or border color of an image. 
 * Color animations are used to highlight a variety of user information, most 
 * commonly used in connection with alarm state indications. 
 * For example, a motor in an industrial HMI might have three states: off, on below set point, or 
 * on above set point. The motor might be an empty circle when off, a green filled circle when on below set point, 
 * or a red filled circle when on above set point.
 * <br/>
 * <code>CgpColorValueAnimation</code> addresses two requirements: 
 * <ul><li>Needs of the developers of Situational Awareness (SA) HMI.</li>
 * <li>General commercial- based need to visualize different states of an object.</li></ul>
 * </nlsgen>
 * </detail>
 */

public class CgpColorValueAnimation extends CgpAnimation {
	private int[] lineColors;
	private int[] foreColors;
	private int[] backColors;
	private byte[] patterns;
	
	/**
	 * Changes background / foreground / line color and fill pattern of a target object.
	 * @param target The index of the current interval used for processing.
	 */

	public void calculateAndAnimate(int target) {
		// A null array leaves that attribute unchanged; any non-null array must cover every
		// interval index.
		if (foreColors != null) {
			theGraphicsObject.changeColor(foreColors[target], true);
		}
		if (backColors != null) {
			theGraphicsObject.changeColor(backColors[target], false);
		}

		if (lineColors != null) {
			theGraphicsObject.changeBorderFgColor(lineColors[target]);
		}
		if (patterns != null) {
			theGraphicsObject.setFillPattern(patterns[target]);
		}
	}

	/**
	 * Calculates the image state for an integer value.
	 * @param value The tag value for which the state is to be calculated.
	 * @param states The state values.
	 * @return The index of the first state equal to the value, or the number of states if none matches.
	 */
	public static int calculateState(int value, int states[]) {
		// Returning the length as a no-match index lets callers keep one extra trailing entry for
		// unmatched values; with values {5,7}, 7 gives 1 and 9 gives 2.
		int nofStates = states.length;
		for (int i = 0; i < nofStates; i++)
			if (value == states[i])
				return i;
		return nofStates;
	}

	/**
	 * Calculates the image state for a string value.
	 * @param value The string value for which the state is to be calculated.
	 * @param states The state values.
	 * @return The index of the first state equal to the value, or the number of states if none matches.
	 */
	public static int calculateState(String value, String[] states) {
		int nofStates = states.length;
		for (int i = 0; i < nofStates; i++)
			if (value.equals(states[i]))
				return i;
				
		return nofStates;
	}

	/**
	 * Determines whether an integer value matches one of the states.
	 * @param value The tag value to check.
	 * @param states The state values.
	 * @return false if the passed value is incompatible with the states and true otherwise.
	 */
	public static boolean isValidState(int value, int states[]) {
		int nofStates = states.length;
		int index = calculateState(value, states);
		return (index < nofStates);
	}

	/**
	 * Determines whether a string value matches one of the states.
	 * @param value The string value to check.
	 * @param states The state values.
	 * @return false if the passed value is incompatible with the states and true otherwise.
	 */
	public static boolean isValidState(String value, String[] states) {
		int nofStates = states.length;
		int index = calculateState(value, states);
		return (index < nofStates);
	}

	/**
	 * Creates a CgpColorValueAnimation object with an expression server.
	 * @param theGraphicsObject CgpGraphics object whose colors will be manipulated.
	 * @param expressionServer The server to handle the expression.
	 * @param expressionIndex The index of the expression to evaluate.
	 * @param foreColors An Array of foreground colors for each interval.
	 * @param backColors An Array of background for each interval.
	 * @param lineColors An Array of line colors for each interval.
	 * @param patterns An Array of fill patterns for each interval.
	 */
	public CgpColorValueAnimation(CgpGraphics theGraphicsObject, CgpExpressionServer expressionServer, int expressionIndex, int[] foreColors,
			int[] backColors, int[] lineColors, byte[] patterns) {

		super(theGraphicsObject, expressionIndex, expressionServer);
		this.foreColors = foreColors;
		this.backColors = backColors;
		this.lineColors = lineColors;
		this.patterns = patterns;
	}

}
