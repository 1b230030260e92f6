package raldera.graphics;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.IgpContainer;

/**
 * These are vector graphics available for display on the screen.
 * This class represents a polyline which can have multiple points. x1, y1, x2, y2
 * are calculated fields which represent the bounding rectangle of the polyline object.
 * The coordinate of the object are relative to the bounding rectangle for processing it.
 */
public class CgpPolyLine extends CgpGraphics
{
	/** Constant specifying that no arrow to be drawn. */
	public static final byte	ARROW_NONE			= 0x00;   /* no arrow */

	/** At the end of the arrow is drawn. */
	public static final byte	ARROW_AT_END		= 0x01;

	/** At the start of the arrow is drawn. */
	public static final byte	ARROW_AT_START		= 0x02;

	/** At the both ends of the arrow is drawn. */
	public static final byte	ARROW_AT_BOTH_ENDS	= 0x03;

	/** Number of points in the polyline. */
	protected int				numPoints			= 0;

	/** All the coordinates of the polyline. */
	public int[]				points;
	
	/** All the origPoints of the polyline. */
	protected int[]				origPoints;

	/** Represents the type arrow drawn on the line
		(arrowed at start, arrowed at end or arrowed at both ends) */
	protected byte				lineStyle;

	public native void draw(int g);

	/**
	 * Calculates the bounding rectangle from the current points.
	 */
	public native void updateCorePts();

	/**
	 * Set the rotation point.
	 * rx = rotation center X coordinate
	 * ry = rotation center Y coordinate
	 */
	public void setRotationPoint(int rx, int ry)
	{
		// The rotation point is given relative to the centre. It is kept for both the original and
		// the current geometry.
		origRotationPointX = rx + origCenterX;
		origRotationPointY = ry + origCenterY;

		rotationPointX = rx + centerX;
		rotationPointY = ry + centerY;
	}

	/**
	 *	Takes as input an new x value and an new y value and translates the
	 *	objects upper-left corner to that point.
	 */
	public native void setPosition(int newx, int newy);

	public byte getArrowStyle()
	{
		return (lineStyle);
	}

	public int getNumberOfPoints()
	{
		return numPoints;
	}

	/**
	 *	Rotates the stored points around the bounding rectangle's center by the given
	 *	angle.
	 */
	protected native void rotatePoints(int angle);

	/**
	 * Resize all the points of the polyline.
	 * value - new value to resize the element
	 * valueAlignment - alignment of the value in the bounding rectangle
	 * size - old size
	 * sizeAlignment - position of the size in the bounding rectangle
	 */
	protected native void resizePoints(int value, byte valueAlignment, int size, byte sizeAlignment);

	/**
	 * Moves all the coordinates by the given x and y values.
	 */
	public native void movePoints(int deltaX, int deltaY);

	public CgpPolyLine(int[] pointlist, int fgColor, int bgColor, byte arrowWidth, byte style, byte arrowStyle, int identity, IgpContainer container)
	{
		super(identity);

	    // pointlist holds x,y pairs. An odd trailing value is dropped from the working copy.
	    numPoints = pointlist.length / 2;

		// Set up the structures used for doing geometry calculations
		origPoints = pointlist;

		points = new int[numPoints*2];
		System.arraycopy(origPoints, 0, points, 0, numPoints*2);

		borderFg = fgColor;
		Bg = bgColor;
		lineWidth   = arrowWidth;
		linePattern = style;
		lineStyle   = arrowStyle;

		// Set origCenterX/Y
		updateCorePts();
		originalX1 = x1;
		originalY1 = y1;
		originalX2 = x2;
		originalY2 = y2;
		origCenterX = calculateCenter(originalX1, originalX2);
		origCenterY = calculateCenter(originalY1, originalY2);
		centerX = origCenterX;
		centerY = origCenterY;
	}

	public CgpPolyLine(int a, int b, int c, int d, int fgColor, int bgColor, byte width, byte style, byte arrowStyle, int identity, IgpContainer container)
	{
		super(identity);

	    numPoints = 2;

		// This box is set directly, then recomputed by updateCorePts.
		x1 = Math.min(a, c);
		y1 = Math.min(b, d);

		x2 = Math.max(a, c);
		y2 = Math.max(b, d);

		borderFg = fgColor;
		Bg = bgColor;
		lineWidth   = width;
		linePattern = style;
		lineStyle   = arrowStyle;

		origPoints = new int[4];

		origPoints[0] = a;
		origPoints[1] = b;
		origPoints[2] = c;
		origPoints[3] = d;

		// Set up the structures used for doing geometry calculations
		points = new int[4];
		System.arraycopy(origPoints, 0, points, 0, 4);

		// Set origCenterX/Y
		updateCorePts();
		originalX1 = x1;
		originalY1 = y1;
		originalX2 = x2;
		originalY2 = y2;
		origCenterX = calculateCenter(originalX1, originalX2);
		origCenterY = calculateCenter(originalY1, originalY2);
		centerX = origCenterX;
		centerY = origCenterY;
	}

	/**
	 * A single point: box and centre are all (x, y), so no updateCorePts call is needed.
	 */
	public CgpPolyLine(int x, int y, int fgColor, byte width, int identity, IgpContainer container)
	{
		super(identity);

		numPoints = 1;

		x1 = x;
		y1 = y;
		x2 = x;
		y2 = y;
		originalX1  = x1;
		originalY1  = y1;
		originalX2  = x2;
		originalY2  = y2;

		origPoints = new int[2];
		origPoints[0] = x1;
		origPoints[1] = y1;

		points = new int[2];
		System.arraycopy(origPoints, 0, points, 0, 2);

		// Set origCenterX/Y
		centerX = x;
		centerY = y;

		origCenterX = centerX;
		origCenterY = centerY;

		borderFg = fgColor;
		Bg = 0;
		lineWidth = width;
		linePattern = CgpLinePattern.LINE_SOLID;
		lineStyle = ARROW_NONE;
	}

	public CgpPolyLine(int left, int top, int right, int bottom, int fgColor, int bgColor, byte borderWidth, byte borderLineStyle, int identity, IgpContainer container)
	{
		super(identity);

		numPoints = 4;

		// A closed rectangle as four corners, clockwise from top-left.
		origPoints = new int[8];   //4 points, x0, y0; x1, y1, x2, y2, x3, y3
		origPoints[0] = left;
		origPoints[1] = top;
		origPoints[2] = right;
		origPoints[3] = top;
		origPoints[4] = right;
		origPoints[5] = bottom;
		origPoints[6] = left;
		origPoints[7] = bottom;

		points = new int[8];
		System.arraycopy(origPoints, 0, points, 0, 8);

		lineWidth   = borderWidth;
		linePattern = borderLineStyle;
		lineStyle   = ARROW_NONE;

		updateCorePts();
		originalX1 = x1;
		originalY1 = y1;
		originalX2 = x2;
		originalY2 = y2;
		origCenterX = calculateCenter(originalX1, originalX2);
		origCenterY = calculateCenter(originalY1, originalY2);
		centerX = origCenterX;
		centerY = origCenterY;

		borderFg = fgColor;
		Bg       = bgColor;
	}
}
