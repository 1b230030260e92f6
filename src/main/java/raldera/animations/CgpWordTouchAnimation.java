package raldera.animations;

import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpTag;

/**
 * CgpWordTouchAnimation writes a value to its tag when the graphics object
 * is pressed. The value can be a preset integer or float, the value of
 * another tag, or the result of an expression.
 *
 * @see CgpTouchAnimation
 */
public class CgpWordTouchAnimation extends CgpTouchAnimation
{
	/**
	 * Value that defines the data as an integer.
	 */
	public static final int TYPE_INT = 0;
	/**
	 * Value that defines the data as a float.
	 */
	public static final int TYPE_FLOAT = 1;
	/**
	 * Value that defines the data as a string.
	 */
	public static final int TYPE_STRING = 2;
	/**
	 * Value that defines the data as a discrete.
	 */
	public static final int TYPE_DISCRETE = 3;


	/**
	 * Internal selectors for what onPointerPress writes; each wordWrite overload sets one of them,
	 * and a later call replaces the earlier choice.
	 */
	private static final byte WORD_WRITE_INT = 0;
	private static final byte WORD_WRITE_FLOAT = 1;
	private static final byte WORD_WRITE_TAG = 2;
	private static final byte WORD_WRITE_EXPRESSION = 3;

	/**
	 * Defaults to the integer write of 0, so a press with no wordWrite call writes 0 to the
	 * element.
	 */
	private byte type = WORD_WRITE_INT;
	private int valueAsInteger = 0;
	private float valueAsFloat = 0.0F;
	private int sourceElementNum;
	private CgpTag sourceTag;
	private CgpExpressionServer expressionServer;
	private int expressionIndex;
	/**
	 * Holds one of the public TYPE_ constants, not one of the WORD_WRITE_ selectors.
	 */
	private int expressionType;


	/**
	 * ANIMATION METHOD:
	 * Setup this animation to download an integer value to the plc.
	 * @param integerDefaultValue - the value to animate
	 * @return this animation
	 */
	public CgpWordTouchAnimation wordWrite(int integerDefaultValue)
	{
		valueAsInteger = integerDefaultValue;
		type = WORD_WRITE_INT;
		return this;
	}


	/**
	 * ANIMATION METHOD:
	 * Setup this animation to download a float value to the plc.
	 * @param floatDefaultValue - the value to animate
	 * @return this animation
	 */
	public CgpWordTouchAnimation wordWrite(float floatDefaultValue)
	{
		valueAsFloat = floatDefaultValue;
		type = WORD_WRITE_FLOAT;
		return this;
	}


	/**
	 * ANIMATION METHOD:
	 * Setup this animation to copy the value of another tag into the
	 * animated tag.
	 * @param tagToCopyFrom - the tag to copy the value from
	 * @param elemNum - the element to copy the value from
	 * @return this animation
	 */
	public CgpWordTouchAnimation wordWrite(CgpTag tagToCopyFrom, int elemNum)
	{
		sourceTag = tagToCopyFrom;
		type = WORD_WRITE_TAG;
		sourceElementNum = elemNum;
		return this;
	}


	/**
	 * ANIMATION METHOD:
	 * Setup this animation to write the result of an expression into the
	 * animated tag.
	 * @param expressionServer - the server that owns the expression
	 * @param expressionIndex - the index into the expression table of the
	 * expression to execute
	 * @param expressionType - type of the expression. This will be one of
	 * TYPE_DISCRETE, TYPE_FLOAT, TYPE_INT, or TYPE_STRING.
	 * @return this animation
	 */
	public CgpWordTouchAnimation wordWrite(CgpExpressionServer expressionServer,
										   int expressionIndex,
										   int expressionType)
	{
		// Only the selector changes; the values kept by other overloads stay in place but are
		// ignored while this mode is set.
		this.type = WORD_WRITE_EXPRESSION;
		this.expressionServer = expressionServer;
		this.expressionIndex = expressionIndex;
		this.expressionType = expressionType;
		return this;
	}


	/**
	 * Animation action method. Do not call at application level.
	 * @param x - the x coordinate of the press
	 * @param y - the y coordinate of the press
	 * @return true if this was this was the correct place to execute this
	 * animation
	 */
	public boolean onPointerPress(int x, int y)
	{
		// The parent decides whether the press belongs to this animation; nothing is written when
		// it declines.
		if (!super.onPointerPress(x, y))
			return false;

		switch (this.type)
		{
			case WORD_WRITE_INT:
				tag.write(valueAsInteger, elemenNum);
				break;

			case WORD_WRITE_FLOAT:
				tag.write(valueAsFloat, elemenNum);
				break;

			case WORD_WRITE_TAG:
				// The conversion follows the destination tag's type, so the source is read as int,
				// float or string to match. A discrete destination takes the integer form.
				switch (this.tag.getTagType())
				{
					case TYPE_INT:
					case TYPE_DISCRETE:
						this.tag.write(this.sourceTag.getIntValue(this.sourceElementNum), this.elemenNum);
						break;

					case TYPE_FLOAT:
						this.tag.write(this.sourceTag.getFloatValue(this.sourceElementNum), this.elemenNum);
						break;

					case TYPE_STRING:
						this.tag.write(this.sourceTag.getStringValue(this.sourceElementNum), this.elemenNum);
						break;

					// Unknown destination types write nothing, yet the press still counts as
					// handled.
					default:
						break;
				}
				break;

			case WORD_WRITE_EXPRESSION:
				// Expression results go to the element of the tag given to the constructor.
				switch (this.expressionType)
				{
					case TYPE_INT:
						tag.write(expressionServer.executeIntExpression(expressionIndex),elemenNum);
						break;

					case TYPE_FLOAT:
						tag.write(expressionServer.executeFloatExpression(expressionIndex),elemenNum);
						break;

					case TYPE_STRING:
						tag.write(expressionServer.executeStringExpression(expressionIndex),elemenNum);
						break;

					// A discrete result is stored as 1 for true and 0 for false.
					case TYPE_DISCRETE:
						//get the value in an integer form
						if (expressionServer.executeDiscreteExpression(expressionIndex))
							tag.write(1,elemenNum);
						else
							tag.write(0,elemenNum);
						break;

					default:
						break;
				}
				break;

			default:
				break;
		}

		// Returns true for any press the parent accepts, even when no write took place.
		return true;
	}


	/**
	 * Constructor used by all similar subtypes of this animation. Called
	 * internally. Do not call at application level.
	 * @param theGraphicsObject - the graphics object to be animated
	 * @param tag - the tag to be manipulated
	 * @param elemenNum - the element number of the tag to be manipulated
	 * @param downloadType - the way in which the operator does the download.
	 */
	public CgpWordTouchAnimation(CgpGraphics theGraphicsObject,
								 CgpTag tag,
								 int elemenNum,
								 byte downloadType)
	{
		super(theGraphicsObject, tag, elemenNum, downloadType);
	}
}
