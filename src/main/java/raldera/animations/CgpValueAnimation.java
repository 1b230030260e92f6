package raldera.animations;

import raldera.baseclasses.CgpAnimation;
import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpTag;

// Value Animation
public class CgpValueAnimation extends CgpAnimation
{

// Constants for expression index
	public final static byte TYPE_INT = 0;
	public final static byte TYPE_FLOAT = 1;
	public final static byte TYPE_STRING = 2;
	public final static byte TYPE_DISCRETE = 3;


//----------------------- MEMBER FUNCTIONS ---------------------------------

  /**
	* Invoked on change of data in the variable tag
	*/
  public boolean onDataChange( final CgpTag t, int n)
  {
  	calculateAndAnimate();
  	return true;
  }


	/**
		Calculate and animate the object
	*/
	public void calculateAndAnimate(int value) {
		calculateAndAnimate();
	}

	public void calculateAndAnimate()
	{
		if (this.expressionIndex < 0)	{// handle tag input
			// A tag quality of 1 is shown as empty text, instead of a stale value.
			if (this.tag.getTagDataQuality() == 1)	{	// bad quality
				 theGraphicsObject.changeValue("");
				 return;
			}
			switch (this.tag.getTagType())
			{
				// Tag type codes match the TYPE_ constants: 0 int, 1 float, 2 string, 3 discrete.
				// Any other type leaves the display unchanged.
				case 0:	// integer
					int value = this.tag.getIntValue(this.elementNumber);
					theGraphicsObject.changeValue(value);
					break;
					// Call the global function to inform the graphics object
					// of the new value of the object.
					// So I pass the new value and ask the object to paint with
					// it.

				case 1:	// float
					float floatValue = this.tag.getFloatValue(this.elementNumber);
					theGraphicsObject.changeValue(floatValue);
					break;

				case 3:	// discrete
					int discValue = this.tag.getIntValue(this.elementNumber);
					theGraphicsObject.changeValue(discValue);
					break;

				case 2:	// string
					String stringValue = this.tag.getStringValue(this.elementNumber);
					theGraphicsObject.changeValue(stringValue);
					break;
			}
		}
		else	{// handle expression input
			switch (this.expType)	{
				case TYPE_INT:
					int value = this.expressionServer.executeIntExpression(expressionIndex);
					// Quality is read only after the expression runs, since executing it sets the
					// quality.
					if(this.expressionServer.quality == 1) {
						theGraphicsObject.changeValue("");
						return;
					} else {
						theGraphicsObject.changeValue(value);
					}
					break;
				case TYPE_FLOAT:
					float floatValue = this.expressionServer.executeFloatExpression(expressionIndex);
					if(this.expressionServer.quality == 1) {
						theGraphicsObject.changeValue("");
						return;
					} else {
						theGraphicsObject.changeValue(floatValue);
					}
					break;
				case TYPE_STRING:
					String stringValue = this.expressionServer.executeStringExpression(expressionIndex);
					if(this.expressionServer.quality == 1) {
						theGraphicsObject.changeValue("");
						return;
					} else {
						theGraphicsObject.changeValue(stringValue);
					}
					break;
				case TYPE_DISCRETE:
					// A discrete result is shown as 1 or 0.
					int discValue = this.expressionServer.executeDiscreteExpression(expressionIndex) ? 1 : 0;
					if(this.expressionServer.quality == 1) {
						theGraphicsObject.changeValue("");
						return;
					} else {
						theGraphicsObject.changeValue(discValue);
					}
					break;
			}
			// Reached only when the quality is not 1, because the bad-quality cases return early.
			checkExpressionQuality();
		}
	}

	// ----------------------- CONSTRUCTOR FOR CgpTag control-----------------------------
	// This constructor creates an animation object controlled by a tag value.
	public CgpValueAnimation(CgpGraphics graphics, CgpTag tag, int elementNumber)
	{
		super(graphics, tag, elementNumber);
	}
	// ----------------------- CONSTRUCTOR FOR CgpExpressionServer controlled-----------------------------
	// The constructor is used to create an animation controlled by the resulted value from the expression
	public CgpValueAnimation(CgpGraphics graphics, CgpExpressionServer expServerInstance, int expIndex, byte expType)
	{
		super(graphics, expIndex, expServerInstance);
		// Store the expression type
		this.expType = expType;
	}

	// Expression result type
	private byte expType;
	}
