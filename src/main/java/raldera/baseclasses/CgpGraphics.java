package raldera.baseclasses;

import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpColor;
import raldera.graphics.CgpComplexObj;
import raldera.graphics.CgpSmartObject;
import raldera.system.CgpSystem;
import raldera.system.CgpWindow;

/**
 * the class is the abstract graphics class from
 * which all graphical objects are derived.
 */
public abstract class CgpGraphics
{
	///------------------------------------------------------------------
	/// QUALITY MANAGEMENT
	///------------------------------------------------------------------
	public final static int REVERSE_STATUS = 0x0001;
	public final static int IS_VISIBLE = 0x0002;
	public final static int BLINK = 0x0004;
	public final static int OBJECT_PAINTED_ONCE = 0x0008;
	public final static int DISABLED = 0x0010;
	public final static int BAD_QUALITY = 0x0020;	// Quality bad flag
	public final static int SECURED = 0x0040;	// Security lock flag

	/**
	 * Side length in pixels of the bad-quality square; the bounding area is widened by this much
	 * so the icon is repainted with the object.
	 */
	private final static int QualityIndicatorSize = 15;
	public static final int QD_NONE = 0;
	public static final int QD_ICON = 1;


	public static int qualityDisplay = QD_ICON;
	public static IgpContainer creatingContainer = new DummyContainer();

	// for the secured aspect, if device does not have the capab to change color (monochrome)
	// application can set drawSecuredType to draw a security icon on objects and images.
	public static final int DRAW_SECURED_LOCK_ICON = 0x0001;
	public static final int DRAW_SECURED_GREY = 0x0002;
	public static final int DRAW_SECURED_INVISIBLE = 0x0003;
	public static final int DRAW_SECURED_NOTHING = 0x0004;	  // do notdraw anything
	public static int drawSecuredType = -1;

	public int statusFlag;
	public byte horizAnchorResize = 0;	/// width change not in effect
	public byte vertAnchorResize = 0;	/// height change not in effect
	public boolean hasPositionAnimation = false;		////= True if a moving action has taken place.
	public boolean hasRotationAnimation= false;			////= True if a rotating action has taken place.
	public int angle1000 = 0;					////= rotation degree of object, could be negative value from -2147483.648~2147483.647.
	public int horizPercentResize = 100;		/// current width rate
	public int v = 100;					/// current height rate
	public int rotationPointX;
	public int rotationPointY;
	public int offsetH = 0;					/// external Horizontal offset
	public int offsetV = 0;					/// external Vertical offset
	public int shiftX = 0;					///= shifted x position by toolkit keyboard.
	public int shiftY = 0;					///= shifted y position by toolkit keyboard.

	public CgpGraphics complexObj = null; // used by complexObjMember to manage areas bounding box
	protected IgpContainer container;    // container class need to handle toolkit keyboard
	protected CgpArea lastPosition = null; // this is usedy only if object is ever moved
	protected CgpArea currentArea = null; // used by setDirty calls
	protected int badQualityCount = 0; // how many times setBadQuality() called
	protected int Fg;
	protected int Bg;
	protected int borderFg; //note coordinates are in variable name below without rates
	protected int centerX;
	protected int centerY;
	protected int origCenterX;
	protected int origCenterY;

	protected int origRotationPointX;
	protected int origRotationPointY;


	public int x1;
	public int y1;
	public int x2;
	public int y2;
	public int originalX1;
	public int originalY1;
	public int originalX2;
	public int originalY2;
	protected byte linePattern;
	public byte lineWidth;
	protected byte fillPattern = 0;
	protected boolean isComplexMember = false;
	// NOTE: alwaysDrawBackground flag was added to support gaps around arc
	// under the following cercumstances : lineWidth > 1 AND either an arc pie
	// or an arc chord are drawn AND the fill pattern is not transparent
	public boolean alwaysDrawBackground = false;
	public boolean touchHidesKeypad = true; // this obj tells app when keypad is hiding it
	//========================================================================

	///////////////////////////////////////////////////////////////////////////////////////
	// PUBLIC
	///////////////////////////////////////////////////////////////////////////////////////


	/**
	 * paint the background of the object on the specified canvas.
	 */
	public void drawBackground(CgpCanvas canvas)
	{
		// subclass will provide a method to paint a background
	}

	public abstract void draw(int node);

	public void drawBackground(int node)
	{
		boolean secureObject = (statusFlag & SECURED) != 0;
		// A secured object skips its background only when secured objects are drawn invisible.
		if ( ! secureObject || ( secureObject && drawSecuredType != DRAW_SECURED_INVISIBLE ) ) {
			 CgpCanvas backCanvas = CgpSmartObject.backCanvas;
			 // The background canvas is shared and static, so its device context is retargeted on
			 // every call.
			 backCanvas.DeviceContext = node;
			 drawBackground(backCanvas);
		}
	}

	/** Draw this graphic in reverse color on the display area.*/
	public void drawReverse(int node)
	{
		boolean draw = false;

		// Bit 31 marks a transparent background. It is cleared before the colour is inverted so
		// the flag bit is not inverted as well, then restored after drawing.
		if(CgpColor.isTransparentColor(Bg))
		{
			draw = true;
			Bg &= 0x7fffffff;
		}

		// XOR with 0x00ffffff inverts the RGB bits only; the second XOR after draw restores the
		// original colours exactly.
		Fg ^= 0x00ffffff;
		Bg ^= 0x00ffffff;
		borderFg ^= 0x00ffffff;

		draw(node);

		if(draw)
		{
			Bg |= 0x80000000;
		}

		Fg ^= 0x00ffffff;
		Bg ^= 0x00ffffff;
		borderFg ^= 0x00ffffff;
	}


	/** Draw this graphic in grey color on the display area with icon.*/
	public void drawSecured(int node)
	{

		int secureBlue = 0x00999499;

		//If object should not be drawn then return;
		if ( drawSecuredType == DRAW_SECURED_INVISIBLE) {
			return;
		}

		// The object is drawn normally or reversed first, and the lock or grey overlay is then
		// painted on top.
		if((statusFlag & REVERSE_STATUS) != 0)
			drawReverse(node);
		else
			draw(node);
		CgpCanvas can = new CgpCanvas(node);

		switch (drawSecuredType) {
		case DRAW_SECURED_LOCK_ICON:
			/*
			**	Now draw the background of the lock icon
			**	to indicate object is secured from operator I/O
			*/
			int xbase = x2 - 12 - 1;
			int ybase = y1;
			can.fillRectWithBorder(
					0,
					1,
					1,
					xbase - 6 - 1,
					ybase,
					19 + 1,
					19 + 1,
					0xffffff,
					0x000000,
					1,
					0,
					3,
					3);
			/*
			**  Now draw a series of lines of different colors to yeild a lock look - very crude
			**	but easy and quick
			*/
			int lockTopY = ybase + 3;

			// first draw a filled square
			can.fillRectWithBorder(
					secureBlue,
					2,
					1,
					xbase,
					lockTopY,
					6 + 1,
					8,
					0x00ff0000,
					0,
					0,
					2,
					1,
					1);

			// next draw the arch of the lock
			can.setColor(secureBlue);
			can.drawLine(xbase, ybase + 2, xbase + 2, ybase + 2);
			can.drawLine(xbase - 1, ybase + 3, xbase + 1, ybase + 3);
			// Draw the shading on the arch
			can.setColor(0x00FFFFFF);
			can.drawLine(xbase + 1, ybase + 4, xbase + 2, ybase + 4);

			// Now add color to the rectangle
			can.setColor(0x00A1AEAA);
			can.drawLine(xbase + 1, ybase + 8, xbase + 4, ybase + 8);

			// The lock body is wider than the shackle, so the origin moves 4 pixels left and below
			// the 9-pixel shackle area.
			xbase -= 4;
			ybase += 9;
			// draw the lock body
			can.fillRectWithBorder(
					0,
					1,
					0,
					xbase,
					ybase,
					14 + 1,
					10 + 1,
					0x0000B2DD,
					0,
					1,
					2,
					1,
					1);

			// draw the inner part of the lock body
			xbase += 4;
			ybase += 2;
			can.fillRectWithBorder(
					0,
					1,
					0,
					xbase,
					ybase,
					6 + 1,
					8,
					0x0044EAFF,
					0,
					1,
					2,
					1,
					1);

			// add the key hole
			can.fillRectWithBorder(
					0,
					1,
					0,
					xbase + 1,
					ybase,
					5,
					4,
					0x0099F7FF,
					0,
					1,
					0,
					1,
					1);
			break;
		// The secured grey style outlines the whole object rectangle in grey over a transparent
		// fill (0x80000000).
		case DRAW_SECURED_GREY:	  // grey out the object contour and icon
			can.fillRectWithBorder(0,
					1,
					0,
					x1,
					y1,
					x2 - x1 + 1,
					y2 - y1 + 1,
					0x80000000,
					0x00888888,
					3,
					0,
					1,
					1);
			break;
		default:
			break;
		}
	}

	public void drawDisabled(int node)
	{
		// draw the object and grey it out

		if((statusFlag & REVERSE_STATUS) != 0)
			drawReverse(node);
		else
			draw(node);
		CgpCanvas can = new CgpCanvas(node);

		// The grey fill covers the inclusive rectangle, so the size is x2 - x1 + 1 by y2 - y1 + 1.
		can.fillRectWithBorder(
			0,
			1,
			0,
			x1, y1,
			x2 - x1 + 1,
			y2 - y1 + 1,
			0x00888888,
			0x80000000,
			100,
			0,
			1,
			1);
	}

	public void drawBadQuality(int node)
	{

		if (qualityDisplay == QD_ICON)
		{
			CgpCanvas cnv = new CgpCanvas(node);

			drawBadQualityMark(cnv, x2, y1);
		}
	}

	public static void drawBadQualityMark(CgpCanvas can, int xleft, int y)
	{
		// Right-aligns the indicator so its last column is xleft; with the size of 15 and xleft
		// 100, x is 86.
		int x = xleft - QualityIndicatorSize + 1;

		// draw the indicator square
		can.fillRectWithBorder(255,
				1,
				1,
				x, y,
				QualityIndicatorSize,
				QualityIndicatorSize,
				0,
				0,
				1,
				0,
				1,
				1);

		x += 1;
		int[] polygon = new int[6];
		polygon[0] = x + 6;
		polygon[1] = y + 1;
		polygon[2] = x + 1;
		polygon[3] = y + 12;
		polygon[4] = x + 11;
		polygon[5] = y + 12;

		int borderColor = 0x0000FFFF;
		int bgc = 0;

		// Monochrome targets use a black border and a white exclamation mark so the triangle stays
		// readable.
		if ( CgpSystem.isTargetMonochrome() ) {
			borderColor = 0;
		}

			// draw the warning triangle
			can.fillPolygonWithBorder(
									polygon,
									3,
									borderColor,
									bgc,
									1,
									0x0000FFFF,
									1,
									1,
									(byte) 1);

			// draw the exclamation point
			if ( CgpSystem.isTargetMonochrome() ) {
				can.setColor(0xFFFFFF);
			}
			else {
				can.setColor(0x0);
			}

		can.drawLine(x + 6, y + 5, x + 6, y + 8);
		can.drawLine(x + 6, y + 10, x + 6, y + 11);
	}

	/** mark the object as having bad quality; calls are counted.*/
	public void setBadQuality()
	{
		// Only the first call sets the flag and repaints. Later calls only raise the count, so
		// nested marks need an equal number of removes.
		if (badQualityCount == 0)
		{
			statusFlag |= BAD_QUALITY;
			currentArea = null;
			setDirty();
		}
		badQualityCount++;
	}

	/** undo one setBadQuality call; the flag is cleared when the count reaches zero.*/
	public void removeBadQuality()
	{
		// Each call must match an earlier setBadQuality. An extra call makes the count negative,
		// which is only printed.
		badQualityCount--;
		if (badQualityCount == 0)
		{
			// The last position is recorded before the flag is cleared, so the wider area that
			// included the icon is still repainted.
			updateLastPositions();
			// XOR clears the flag only because a count of zero here means it was set. A negative
			// count never reaches this line.
			statusFlag ^= BAD_QUALITY;
			currentArea = null;
			setDirty();
		}
		if (badQualityCount < 0)
			System.out.println("quality count should not be less than zero, check your code");
	}
	///------------------------------------------------------------------



	/** change the foreground color of the graphic to given color when the paint method
	 * of this graphic is called next time.*/
	public void changeColor(int color, boolean isFg)
	{
		// setDirty is called only when the colour really changes, so repaints are not queued for
		// no-op updates.
		if (isFg) {  //needed to add the if so setDirty only is called if change of color
			if (Fg != color)
			{
				Fg = color;
				// notify the active window a new color assigned to the object
				setDirty();
			}
		}
		else
		{
			if (Bg != color)
			{
				Bg = color;
				// notify the active window a new color assigned to the object
				setDirty();
			}

		}
	}

	/** change the border foreground color of the graphic to given color when the paint method
	  * of this graphic is called next time.*/
	public void changeBorderFgColor(int color)
	{
		if (borderFg != color)
		{
			borderFg = color;
			// notify the active window a new color assigned to the object
			setDirty();
		}
	}

	/** set background color parameter , but does not notify setDirty */
	public void setBgColor(int color)
	{
		Bg = color;
	}

	public void setFgColor(int color)
	{
		Fg = color;
	}

	public void setBorderFgColor(int color)
	{
		borderFg = color;
	}

	/** get the current background color.*/
	public int getBgColor()
	{
		return Bg;
	}


	/** get the current foreground color.*/
	public int getFgColor()
	{
		return Fg;
	}

	/** get the current border color.*/
	public int getBorderFgColor()
	{
		return borderFg;
	}


	/** get line pattern.*/
	public byte getLinePattern()
	{
		return linePattern;
	}

	/** set line width param.*/
	public void setLineWidth(byte width)
	{
		lineWidth = width;
	}

	/**	Get the line width
	* Get function for retrieving the width of the line.
	* @return the current width of the line.
	*/
	public byte getLineWidth()
	{
		return lineWidth;
	}

	/** set fill pattern.
	* The actual filling will be done when the next time draw operation called.*/
	public void setFillPattern(byte pattern)
	{
		if (fillPattern != pattern)
		{
			fillPattern = pattern;
			// notify the active window a new fill pattern assigned to the object
			setDirty();
		}
	}


	/** get fill pattern.*/
	public byte getFillPattern()
	{
		return fillPattern;
	}

	/** fill the area specified by the coordinates.*/
	public void fill(int x, int y, int color, byte pattern)
	{
	}

	/** used to draw multiple colored graphics, like arc field, linear fields, etc.*/
	public void circularFill(int width, int height)
	{
	}

	/** set the current rectangle draw area param, the actual effect happens when the next time draw operation
	  * is called, and also find the offset to move this object along the new access pass.*/
	public void setPosition(int xpos, int ypos)
	{
		// adjust the x,y position of the object to enclose the passed in rectangle area.
		x2 = xpos + (originalX2 - originalX1);
		// Keeps the original width and height while moving the top-left corner to xpos, ypos.
		y2 = ypos + (originalY2 - originalY1);

		x1 = xpos;
		y1 = ypos;
		// Marks the cached area stale so the next setDirty recomputes it from the new coordinates.
		if(currentArea != null)
			currentArea.empty = true;
	}

	/**
	* Move the graphic, dX and dY define the relative deltas.
	* @param dX		is the horizontal delta
	* @param dY		is the vertical delta
	* The move object is positioned relative to its previous position, dX and dY define the
	* delta.
	*/
	public void moveRelative(int dX,int dY)
	{
		// The vertical offset is subtracted in movePoints, so its sign here is the reverse of the
		// horizontal one.
		move(x1-originalX1+dX,true);		// relative X offset
		move(originalY1-y1+dY,false);	// relative Y offset
	}

		/**
		* Move the graphic to the new absolute location passed as a parameter.
		*
		* @param dX left x coordinate of the rectangle area to enclose the graphic
		* @param dY y coordinate, measured against the container height
		*/
	public void moveAbsolute(int dX,int dY)
	{
		move(-originalX1+dX,true);		// absolute X offset
		// Y is measured from the container's bottom edge; the offset is converted so that
		// movePoints, which subtracts it, lands at that location.
		move(originalY2-container.getHeight()+dY,false);
	}

		/**
		* Move the graphic, *offset* and H define the new location and the axis along which
		* the object must be moved.
		* @param offset	is the new position for the object
		* @param H		is set to true to set the new horizontal position
		*				is set to false to set the new vertical position
		*
		* The move object is positioned using the offset parameter along the axis, as defined
		* by the H parameter.<br>
		* Note that the offset is not relative.<br>
		* Any anchoring and sizing is applied at the new location.
		*
		*/
	public void move(int offset, boolean H)
	{
		if (H)
			offsetH = offset;
		else
			offsetV = offset;

		hasPositionAnimation = true;

		if(currentArea != null)
			currentArea.empty = true;

		// Points are always rebuilt from the original coordinates plus the offsets. Resize and
		// rotation are then reapplied, so effects never pile up across calls.
		movePoints(offsetH+shiftX, offsetV+shiftY);

		// apply anchoring and sizing if needed
		if ((horizAnchorResize != 0) || (vertAnchorResize != 0))
				resizePoints(horizPercentResize, horizAnchorResize, v, vertAnchorResize);

		// apply rotation if needed
		if(hasRotationAnimation && (angle1000 !=0))
			rotatePoints(angle1000);

		// Each enclosing complex object up the chain recomputes its bounding rectangle, because
		// this member's area may have grown or shrunk.
		if(isComplexMember) {
			CgpGraphics pEntryObject = this;
			while(pEntryObject.complexObj != null) {
				((CgpComplexObj)pEntryObject.complexObj).updateBoundingRectangle();
				pEntryObject = pEntryObject.complexObj; // continue with the enclosing complex object
			}
		}
	}

	/**
	* Change the position of the object's rotation point.
	* @param x		is the horizontal position to set for the rotation point
	* @param y		is the vertical position to set for the rotation point
	* Note: This position is relative to the object reference point.
	*/
	public void setRotationPoint(int x,int y)
	{
		// The original and current rotation points are both updated so a later move keeps the same
		// relative pivot.
		origRotationPointX=x+origCenterX;
		origRotationPointY=y+origCenterY;
		rotationPointX=x+centerX;
		rotationPointY=y+centerY;
	}


	/**
	 * For an odd span the width is reduced by one before halving. For x1 0 and x2 5 the centre is
	 * 2; for x2 4 it is also 2.
	 */
	protected int calculateCenter(int x1, int x2)
	{
		int width = x2-x1;

		if (width != (width/2) * 2) // is width odd or even
			width = x2-1-x1;

		return x1+width/2;
	}

/////////////////////////////////////////////////////////////////////////
	public void resize(int value, byte anchor)
{
		// validate the parameter
		if (value == Integer.MAX_VALUE /* size unknown value */)	return;

		// record the size changes if effective
		if ( (anchor == 6) || (anchor == 1) || (anchor == 2) ) {	// horizontal anchors
			horizPercentResize = value;
			horizAnchorResize = anchor;
		} else {
			v = value;
			vertAnchorResize = anchor;
		}

		// fix the rectangle area to record the effect
		movePoints(offsetH+shiftX, offsetV+shiftY);
		resizePoints(horizPercentResize, horizAnchorResize, v, vertAnchorResize);
		// notify the dirty area change
		if( currentArea != null)
			currentArea.empty = true;
		if(hasRotationAnimation && (angle1000!= 0))	// rotate to accomodate new area size
			rotatePoints(angle1000);

		if(isComplexMember) {
			CgpGraphics pEntryObject = this;
			while(pEntryObject.complexObj != null) {
				((CgpComplexObj)pEntryObject.complexObj).updateBoundingRectangle();
				pEntryObject = pEntryObject.complexObj; // continue with the enclosing complex object
			}
		}
	}

	/** rotate the object according to given degree*/
	public void rotate(float radian)
{
		// Radians are stored in thousandths as an int, so 1.5707 becomes 1570 and the fraction
		// beyond is truncated.
		rotate((int) (radian * 1000));
	}

	public void rotate(int angle1000)
{
		// record the angle and the rotating status
		this.angle1000 = angle1000;
		hasRotationAnimation = true;

		// correct the points to record the position changes
		movePoints(offsetH+shiftX, offsetV+shiftY);
		if ((horizAnchorResize != 0) || (vertAnchorResize != 0))
				resizePoints(horizPercentResize, horizAnchorResize, v, vertAnchorResize);

		// notify the dirty area change
		if( currentArea != null)
			currentArea.empty = true;

		// apply rotation to the new version.
		rotatePoints(angle1000);

		if(isComplexMember) // if complex object recalculate the bounding rectangles of the enclosing objects
		{
			CgpGraphics pEntryObject = this;
			while(pEntryObject.complexObj != null)
			{
				((CgpComplexObj)pEntryObject.complexObj).updateBoundingRectangle();
				pEntryObject = pEntryObject.complexObj; // continue with the enclosing complex object
			}
		}
	}

	/** shift the object according to given offset in two axis directions*/
	public void shift(int offsetx, int offsety)
{
		shiftX = offsetx;
		shiftY = offsety;

		// Reapplying the current horizontal offset through move rebuilds all points with the new
		// shift on both axes.
		this.move(offsetH, true);
	}

	/** rotate the object points by the given angle; does nothing by default.
	 */
	protected void rotatePoints(int angle)
{
	}

	/** resize the object based on the ratio of given size and axis, Called by resize only
	  */
	protected void resizePoints(int percentNew, byte anchorNew, int percentV, byte anchorV)
{
		// shared by both axes
		boolean odd = false;

		switch ( anchorNew )	{
			case 2	:	// right anchor
				// Keeps x2 fixed and scales the original width. At 50% of a width of 100, x1 = x2
				// - 49.
				x1 = x2 - percentNew * getWidth(originalX1, originalX2)/100 + 1 ;
				// A size that rounds to zero or less is clamped to a single column.
				if (x1 > x2) x1 = x2;

				break;
			case 6   :	// left anchor
				x2 = x1 + percentNew * getWidth(originalX1, originalX2)/100 - 1 ;
				if (x1 > x2) x2 = x1;

				break;

			case 1 :	// horizontal center
				int size = percentNew*getWidth(originalX1, originalX2)/100;
				// The flag is named odd, but it is set for an even size. Moving x1 one step right
				// keeps the drawn width equal to size instead of size + 1.
				if (size%2 == 0) odd = true;
				int delta = size/2;
				int mid = calculateCenter(x1, x2);
				x1 = mid - delta;
				x2 = mid + delta;
				// Adjust for rounding so rectangular objects will display the same size reguardless of X position
				if (odd)	{
					++x1;
					}
				if(x1 > x2) x1 = x2;
				break;

		}

		switch ( anchorV )	{
			// Anchor 5 keeps the top edge fixed and anchor 3 keeps the bottom edge fixed.
			case 5    : y2 = y1 + percentV * getHeight(originalY1, originalY2)/100 - 1 ;	// top anchor
									if (y1 > y2) y2 = y1;

									break;

			case 3 : y1 = y2 - percentV * getHeight(originalY1, originalY2)/100 + 1 ;	// bottom anchor
									if (y1 > y2) y1 = y2;

									break;

			case 4   :	// vertical center
								int sizeY = percentV*getHeight(originalY1, originalY2)/100;
								// The odd flag is shared with the horizontal case, so a horizontal
								// even size also shifts y1 here.
								if (sizeY%2 == 0) odd = true;
								int deltaY = sizeY/2;
								int midY = calculateCenter(y1, y2);
								y1 = midY - deltaY;
								y2 = midY + deltaY;
								if (odd) ++y1;
								if(y1 > y2) y1 = y2;
								break;
			}
	}

	public void movePoints(int offsetX, int offsetY)
{
		x1 = originalX1 + offsetX;
		x2 = originalX2 + offsetX;
		// Y offsets are subtracted, so a positive vertical offset moves the object up.
		y1 = originalY1 - offsetY;
		y2 = originalY2 - offsetY;
	}


	/**
	  * Determines whether the current graphics object is visible or not.
	  *
	  * @return Returns the status of the visibility of the graphics object.
	  * 		If the graphics object is visible, true value will be returned,
	  * 		otherwise false.
	  */
	public boolean isVisible()
	{
		// A member is visible only when the complex object that contains it is visible; complexObj
		// must be set whenever isComplexMember is true.
		if( isComplexMember && !complexObj.isVisible() )
			return false;

		return ((statusFlag & IS_VISIBLE ) != 0);
	}

	/**
	 * Assign Visible or Invisible attributes for graphics object
	 * and notify the set dirty (need to repaint).<br>
	 *
	 * @param isVisible flag to indicates whether to make graphics
	 * object visible or invisible.<br>
	 * If graphics object should be visible, set isVisible to TRUE,
	 * otherwise set isVisible to FALSE.
	 */
	public synchronized void setVisibility(boolean isVisible)
	{
		boolean currentVisible = ((statusFlag & IS_VISIBLE ) != 0);

		if (currentVisible != isVisible) {
			// Setting and then XOR-ing the flag clears it, without branching on its prior state.
			statusFlag |= IS_VISIBLE;
			if (!isVisible)	{
				statusFlag ^= IS_VISIBLE;
			}
			// start to process next set of calls since something has changed
			setDirty();
		}
	}


	/** set blinking status under current object, it's like setReverse.*/
	public void setBlinking()
	{
		if( (statusFlag & BLINK) == 0)
		{
			statusFlag |= BLINK;
			setDirty(true);
		}
	}

	/** set clear blinking status of current object.*/
	public void clearBlinking()
	{
		if((statusFlag & BLINK) != 0)
		{
			statusFlag &= ~BLINK;
			setDirty(true);
		}
	}


	/** sets an int value for the static field type*/
	public void changeValue(int value)
    {
    }

    /** sets a float value for the static field type*/
	public void changeValue(float value)
    {
    }

    /** sets a string value for the static field type*/
	public void changeValue(String value)
    {
    }



	/**
		* Change the object to reverse status.<br>
		* Note that it does not force and redraw of the object.
		*/
	public synchronized void setReverse() {
		if (( statusFlag & REVERSE_STATUS) == 0)	{
			statusFlag |= REVERSE_STATUS;
			setDirty();
		}
	}

		/**
		* Change the object back to normal status. It does not force the object
		* to be redrawn on the screen.
		*/
	public synchronized void clearReverse() {
		// Unlike setReverse, this always marks the object dirty even when it was not reversed.
		statusFlag &= ~REVERSE_STATUS;
		setDirty();
	}

		/**
		* Change the object to disabled status. It does not force the object
		* to be redrawn on the screen.
		*/
	public synchronized void setDisabled() {
		if (( statusFlag & DISABLED) == 0)	{
			statusFlag |= DISABLED;
			// start to process next set of calls since something has changed
			setDirty();
		}
	}

	/**
		* Change the object back to enabled status.<br>
		* Note that it does not force and redraw of the object.
		*/
	public synchronized void clearDisabled() {
		statusFlag &= ~DISABLED;
		// start to process next set of calls since something has changed
		setDirty();
	}

	/**
		* Change the object to secured status.<br>
		* This sets the object in a view only mode.
		*/
	public synchronized void setSecured() {
		if (( statusFlag & SECURED) == 0)	{
			statusFlag |= SECURED;
			// start to process next set of calls since something has changed
			setDirty();
		}
	}

	/**
		* Change the object back to unsecured status.<br>
		* Note that it does not force and redraw of the object.
		*/
	public synchronized void clearSecured() {
		statusFlag &= ~SECURED;
		// start to process next set of calls since something has changed
		setDirty();
	}



	/**
		* Notify the system the rectangle area occupied by the object should be
		* painted when the next redraw event is processed..
		*/
	public void setDirty()
	{
		CgpWindow owner = container.getOwnerWindow();

		// During the first draw the whole window is painted anyway, so collecting dirty areas is
		// skipped.
		if(owner.firstDraw)
			return; // Don't need to bother to add dirty areas during the firstDraw since whole screen will be redrawn (only 1 time)

		// The area is reused when it is only stale, which avoids a new allocation on every change.
		if(currentArea ==null)
			currentArea = getBoundingArea();
		else if( currentArea.empty == true)
			getBoundingArea(currentArea);

		// check if we need to modifythe lastposition object if we even have it
		if(lastPosition != null && lastPosition.empty == false) {
			lastPosition.add(currentArea);
			owner.addDirtyArea(lastPosition.left, lastPosition.top, lastPosition.right, lastPosition.bottom);
			lastPosition.clear();
		}
		else
			owner.addDirtyArea(currentArea.left, currentArea.top, currentArea.right, currentArea.bottom);
		}

	/**
		* Notify the system the rectangle area occupied by the object should be
		* painted when the next redraw event is processed..
		*/
	public void setDirty(boolean repaint)
	{
		setDirty();
		// Only the overload with true forces an immediate window repaint, which blinking needs.
		if( repaint)
			CgpSystem.TEM.repaintWindow(100, 0,0,0,0);
	}


	/**
		* When an object may be changing position via animation it is necessary
		* to keep two boundaries that reflect last positions.
		* This is required to ensure the area occupied by an object is marked
		* in some way before any animation commences allowing that area to be
		* repainted when animation completes.
		*/
	public void updateLastPositions()
	{
		CgpArea currentPosition = getBoundingArea();
		// Keeps growing the union of past areas until setDirty uses and clears it.
		if (lastPosition == null) {

			lastPosition = new CgpArea( currentPosition.left,
												 currentPosition.top,
												 currentPosition.right,
												 currentPosition.bottom);
		}

		else
			lastPosition.add(currentPosition);

		}


	public boolean isDirty()
	{
		return false;
	}

	// complex object interface only where obj actually contains a TCgpFiled<CgpGraphics>
	public void setPaintList( CgpGraphics[] pl) { };
	public CgpGraphics[] getPaintList(){ return null; };


	///////////////////////////////////////////////////////////////////////////////////////
	//   controlling object redraw area   //
	///////////////////////////////////////////////////////////////////////////////////////
	/** calculated the width of the object, based on the left top x coordinate and the right bottom x coordinate.*/
	public int getWidth(int left, int right)
	{
		return right - left + 1;
	}


	/** calculated the height of the object, based on the left top y coordinate and the right bottom y coordinate.*/
	public int getHeight(int top, int bottom)
	{
		return bottom - top + 1;
	}


	/** return the actual drawing area to choose which object should be repainted.*/
	public void 	getBoundingArea(CgpArea areaOutput)
	{
		// if even width to not get messed up when dividing
		boolean oddWidth = false;
		boolean oddHeight = false;

		// For an odd span the area is extended one pixel right or down, matching calculateCenter's
		// rounding so no edge column is left unpainted.
		if ((x2 - x1) / 2 * 2 != (x2 - x1)) //If odd pixels
			oddWidth = true;

		if ((y2 - y1) / 2 * 2 != (y2 - y1)) //If odd pixels
			oddHeight = true;

		// adjust the drawing area to get enough room to accommodate the changing size of line width.
		if (lineWidth > 1) {
			// A thick line extends half its width outside the outline. For width 4, lw1 is 2 to
			// the left and top, and lw0 is 1 to the right and bottom.
			int lw0 = (lineWidth - 1) / 2;
			int lw1 = lineWidth / 2;

			// Quality Indicator
			if (( statusFlag & BAD_QUALITY) != 0) {
				// extend short objects so the whole indicator icon is included
				int shortObjectTop = y2;
				// An object shorter or narrower than the 15-pixel indicator is widened to fit it;
				// the icon hangs from the top-right corner.
				if (y2 - y1 < QualityIndicatorSize)
					shortObjectTop = y1 + QualityIndicatorSize;

				int shortObjectLeft = x1;
				if (x2 - x1 < QualityIndicatorSize)
					shortObjectLeft = x2 - QualityIndicatorSize;

				// Adjust bounding rectangle to the Quality Indicator drawing
				// Entire Quality indication icon should appear on bounding rectangle
				areaOutput.set(  shortObjectLeft - lw1 ,
											y1 - lw1,
											x2 + lw0 + (oddWidth == true ? 1 : 0),
											shortObjectTop + lw0 + (oddHeight == true ? 1 : 0)
										);
			}
			else { // Normal indicator (Rectangle).
				areaOutput.set(  x1 - lw1,
											y1 - lw1,
											x2 + lw0 + (oddWidth == true ? 1 : 0),
											y2 + lw0 + (oddHeight == true ? 1 : 0)
										);
			}
		}
		else {		// lineWidth <= 1
			if ((statusFlag & BAD_QUALITY) != 0) {
				// extend short objects so the whole indicator icon is included
				int shortObjectTop = y2;
				if (y2 - y1 < QualityIndicatorSize)
					shortObjectTop = y1 + QualityIndicatorSize;

				int shortObjectLeft = x1;
				if (x2 - x1 < QualityIndicatorSize)
					shortObjectLeft = x2 - QualityIndicatorSize;

				// Adjust bounding rectangle to the Quality Indicator drawing
				// Entire Quality indication icon should appear on bounding rectangle
				areaOutput.set( shortObjectLeft,
										 y1,
										 x2 + (oddWidth == true ? 1 : 0),
										 shortObjectTop + (oddHeight == true ? 1 : 0)
									);
			}
			else // Normal indicator.
				areaOutput.set(x1, y1, x2 + (oddWidth == true ? 1 : 0), y2 + (oddHeight == true ? 1 : 0));
		}
	}

	public CgpArea getBoundingArea()
	{
		CgpArea areaOutput = new CgpArea();
		getBoundingArea(areaOutput);
		return areaOutput;
	}

	/**	Return the container of the graphics object.
	*/

	public IgpContainer getContainer()
	{
		return container;
	}

	public void setisComplexMember(boolean isComplex)
	{
		isComplexMember = isComplex;
	}

	public boolean isComplexMember()
	{
		return isComplexMember;
	}


	///////////////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTORS
	///////////////////////////////////////////////////////////////////////////////////////

	/**
	  * Constructor setting only the status flags
	  */
	public CgpGraphics(int status)
	{
		// The container comes from the static creatingContainer at construction time, so callers
		// set it before creating objects. A placeholder container is used otherwise.
		container = creatingContainer;
		// defaults to blinking and visible
		statusFlag = status | IS_VISIBLE | BLINK;
	}


	/** the constructor only used in fixed objects, like ellipse, rectangle, line, etc*/
	public CgpGraphics(
					int x1, int y1,
					int x2, int y2,
					int borderColor,
				    int backgroundColor,
					int foregroundColor,
					int status  )
	{
		container = creatingContainer;
		statusFlag = status | IS_VISIBLE | BLINK;

		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		// The originals are the base that move, resize and rotate always rebuild from.
		originalX1 = x1;
		originalY1= y1;
		originalX2 = x2;
		originalY2 = y2;
		borderFg = borderColor;
		Fg = foregroundColor;
		Bg = backgroundColor;
	}

/**
 * Placeholder so container calls such as setDirty work before a real container is assigned.
 */
private static class DummyContainer implements IgpContainer
{
  CgpWindow owner = new CgpWindow(100, 100, 2);

  public int getWidth() { return 100; }
  public int getHeight(){ return 100; }

  public CgpWindow getOwnerWindow()
  {
	return owner;
  }
  public int getContextID() { return 0; }
}

};
