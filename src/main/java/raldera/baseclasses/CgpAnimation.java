package raldera.baseclasses;

import raldera.system.CgpSystem;

/**
 * CgpAnimation is the root class for all types of animations. It contains the
 * link to the tag and the object to be animated along with several items used
 * by all animations during the actual animation processing. When the tag
 * changes it automatically links in to change the shape, color, etc.
 *
 * @exclude
 * @see IgpDataChangeListener
 */
public abstract class CgpAnimation extends CgpEventHandler
								   implements IgpDataChangeListener
{
    public CgpTag        tag;
    public CgpGraphics   theGraphicsObject;
    protected int		      expressionIndex = -1;
	protected int           elementNumber;
	private boolean expressionBad = false;

	protected CgpExpressionServer expressionServer;

	/**
	 * Animation action method. Called by a CgpAnimation when it is notified
	 * by the CEROS database of a tag value change. Do not call at application
	 * level.
	 * @param tag - a reference to the tag that has changed
	 * @param elementNumber - the element of the tag that changed
	 *
	 */
	public boolean onDataChange(CgpTag tag, int elementNumber)
	{
		// A negative index means the animation follows the tag value; any index of 0 or more means
		// it follows an expression.
		if (expressionIndex<0) //if not an expression animation
			calculateAndAnimate(tag.getIntValue(elementNumber));
		else
		{
			calculateAndAnimate(expressionServer.executeIntExpression(expressionIndex));
			// Quality is checked after animating, so the object is redrawn with the new value
			// before it is marked bad or good.
			checkExpressionQuality();
		}

		return true;
	}


	/*
	 * check to see if an animation is bad and do the correct thing based on
	 * the existing state and the new state of the animation
	 */
	public void checkExpressionQuality()
	{
		// A quality of 1 counts as bad. Only the array index error from the last system error sets
		// bad quality, and only once, while expressionBad stays true.
		if (expressionServer.quality == 1)
		{
			if (!expressionBad)
			{
				String s = CgpSystem.getLastError();

				if (s.equals("VARIABLE_ARRAY_INDEX_ERROR"))
				{
					theGraphicsObject.setBadQuality();
					expressionBad = true;
				}
			}	
		}
		else
		{
			// Any quality other than 1 clears a bad mark set earlier; objects never marked are
			// left untouched.
			if (expressionBad)
			{
				expressionBad = false;
				theGraphicsObject.removeBadQuality();
			}
		}
	}
	
	

	/**
	 * called when an sub expression quality goes bad or good so the animation
	 * can do the correct thing
	 * @param good - true if the sub expression is good, false if bad
	 */
	public void onQualityChange(boolean good)
	{
		// Unlike checkExpressionQuality, this applies the change directly and does not update
		// expressionBad.
		if (good)
			theGraphicsObject.removeBadQuality();
		else
			theGraphicsObject.setBadQuality();
	}


	/**
	 * Overridden in every subtype to perform the specific graphics animation.
	 * Do not call at application level.
	 * @param tagChange - the value of the tag that cause this call
	 */
	public abstract void calculateAndAnimate(int tagChange);


	/**
	 * Constructor that only sets up the default expression server.
	 */
	public CgpAnimation()
	{
		expressionServer = CgpExpressionServer.expressionServer;
	}


	 /**
	  * Constructor for calling from CgpGraphics. Called internally.
	  * Do not call at application level.
	  * @param theGraphicsObject - the graphics object to be animated
	  * @param tag - the reference to the tag to be used
	  * @param elementNumber - the element of the tag to be used
	  */
	public CgpAnimation(CgpGraphics theGraphicsObject, CgpTag tag, int elementNumber)
	{
		this.theGraphicsObject = theGraphicsObject;
		this.tag = tag;
		this.elementNumber = elementNumber;
		// Registering here makes this animation receive onDataChange for the element. The graphics
		// object must already be inside a container, because its context ID is needed.
		this.tag.addEventListener(this, elementNumber, this.theGraphicsObject.container.getContextID());
		expressionServer = CgpExpressionServer.expressionServer;
	}


  /**
   * Constructor for calling from CgpGraphics. Called internally.
   * Do not call at application level.
   * @param theGraphicsObject - the graphics object to be animated
   * @param expressionIndex - the index into the expression table of the main
   * master expression to be used for this animation
   */
  public CgpAnimation(CgpGraphics theGraphicsObject, int expressionIndex)
  {
	  // The tag stays null on this path, so onDataChange must take the expression branch, which a
	  // non-negative index ensures.
	  this.expressionIndex = expressionIndex;
	  this.theGraphicsObject = theGraphicsObject;
	  expressionServer = CgpExpressionServer.expressionServer;
  }


  /**
   * Constructor for calling from CgpGraphics. Called internally.
   * Do not call at application level.
   * @param theGraphicsObject - the graphics object to be animated
   * @param expressionIndex - the index into the expression table of the main
   * master expression to be used for this animation
   * @param expressionServer - the Expression Server to be used to execute the
   * expression at the given index
   */
  public CgpAnimation(CgpGraphics theGraphicsObject, int expressionIndex, CgpExpressionServer expressionServer)
  {
	  this.expressionIndex = expressionIndex;
	  this.theGraphicsObject = theGraphicsObject;
	  this.expressionServer = expressionServer;
  }


  /**
   * Constructor which takes only the graphics object and a tagReference;
   * no listener is registered on the tag.
   * @param theGraphicsObject - the graphics object to be animated
   * @param tagReference - the reference to the tag to be used by the animation
   */
  public CgpAnimation(CgpGraphics theGraphicsObject, CgpTag tagReference)
  {
	  this.theGraphicsObject = theGraphicsObject;
	  this.tag = tagReference;
	  expressionServer = CgpExpressionServer.expressionServer;
  }
}
