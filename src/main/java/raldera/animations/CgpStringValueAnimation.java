/*
 * Turns an integer input, read from a tag element or an integer expression, into one of a table of
 * messages shown as the graphics object's text. The ranges flag chooses between exact value
 * matches and half-open ranges stored as low/high pairs; getValueFromMessage maps text back to a
 * value in exact mode.
 */
package raldera.animations;

import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpTag;

/**
*	String value animation.
* This makes it possible to convert integer or discrete
* input values to string messages.
*/
public class CgpStringValueAnimation extends CgpValueAnimation
{
//----------------- CONSTRUCTOR -------------------------


	public CgpStringValueAnimation(CgpGraphics graphics,
																CgpTag tag,
																int elementNumber,
																int numOfArrayElem,
																int[] values,
																String[] messages, boolean ranges)
	{
		super(graphics, tag, elementNumber);
		// Store the array info.
		this.numOfArrayElem = numOfArrayElem;
		this.values = values;
		this.messages = messages;
		this.ranges = ranges;
	}

	public CgpStringValueAnimation(CgpGraphics graphics,
																CgpExpressionServer expressionServer,
																int expressionIndex,
																byte expressionType,
																int numOfArrayElem,
																int[] values,
																String[] messages, boolean ranges)
	{
		super(graphics, expressionServer, expressionIndex, expressionType);
		// Store the array info.
		this.numOfArrayElem = numOfArrayElem;
		// In range mode values holds a low and a high bound for each message, so it needs 2 *
		// numOfArrayElem entries; exact mode needs one per message.
		this.values = values;
		this.messages = messages;
		this.ranges = ranges;
	}



//------------------------- INTERFACES MANIPULATION FUNCTIONS -----------------------
// Calcaulate new animation value.
	public void calculateAndAnimate()
	{
		int input;
		if (this.expressionIndex < 0)	{// handle tag input
			input = this.tag.getIntValue(this.elementNumber);
		} else { // handle expression input
			input = expressionServer.executeIntExpression(this.expressionIndex);
		}
		calculateAndAnimateHelper(input);
	}

	public void calculateAndAnimate(int input)
	{
		calculateAndAnimateHelper(input);
	}

	public void calculateAndAnimateHelper (int input)
	{
		int i;
		boolean greenInput = false;

		if(!ranges)
		{

			// Every entry is scanned without stopping, so with duplicate values the last matching
			// message is the one left shown; no match leaves the current text unchanged.
			for(i=0; i<numOfArrayElem; i++)
			{
				if(this.values[i] == input)
				{
					if(greenInput)
						theGraphicsObject.changeValue(messages[i] + "?");
					else
						theGraphicsObject.changeValue(messages[i]);
					// Graphics object is dirty.
					theGraphicsObject.setDirty();
				}
			}
		}

		else //it's value ranges
		{
			int n=0;

			for(i=0; i<numOfArrayElem; i++)
			{
				// Pair i sits at values[2i] and values[2i+1], low inclusive and high exclusive:
				// with values {0,10,10,20} an input of 15 fails [0,10) and matches [10,20),
				// showing messages[1].
				if(input>= values[n] && input<values[n+1])
				{
					if(greenInput)
						theGraphicsObject.changeValue(messages[i] + "?");
					else
						theGraphicsObject.changeValue(messages[i]);
					// Graphics object is dirty.
					theGraphicsObject.setDirty();
				}
				n=n+2;

			}
		}
	}

	public int getValueFromMessage(String message)
	{
		int input = -1, i;

		if(!ranges)
		{
			// Case-insensitive; the last matching entry wins, and -1 comes back when nothing
			// matches or in range mode.
			for(i=0; i<numOfArrayElem; i++)
			{
				if(messages[i].equalsIgnoreCase(message))
				{
					input = values[i];
				}
			}
		}

		return input;

	}

	public String getMessage(int arrayIndex) {
		// Bounds come from the messages array itself, not from numOfArrayElem.
		if (arrayIndex >= 0 && messages != null && arrayIndex < messages.length) {
			return messages[arrayIndex];
		}
		return null;
	}

	public int getNumOfArrayElem() {
		return numOfArrayElem;
	}

	// ----------------------- INSTANCE VARIABLES -----------------------
	private boolean ranges = false;
	private int numOfArrayElem;
	private int values[];
	String messages[];
}
