package raldera.graphics;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.IgpContainer;

/**
 * The <code>CgpRectangle</code> class implements rectangular graphic objects, which
 * can be filled or unfilled. Filling options from the standard list are available.
 * The edges of a Rectangle are lines, which can be drawn using a variety of line
 * styles, patterns and widths.</p>
 * <p>Rectangular objects can have square, rounded or angled corners.</p>
 *
 */
public class CgpRectangle extends CgpGraphics {

	/** Standard rectangle. */
	public static final byte SQUARE_CORNERS = 0;
	/** Rectangle with rounded corners. */
	public static final byte ARC_CORNERS = 1;
	/** Rectangle with angled corners. */
	public static final byte LINE_CORNERS = 2;
		
	/**
	 * The original corner sizes are the base for percentage resizing, so repeated resizes do not
	 * compound. For example, 20 at 50 percent gives 10 each time.
	 */
	private int originalWidth;
	private int originalHeight;
	
	protected int recWidth;
	protected int recHeight;
	
	protected int width;	
	protected int height;
	protected int fillingColor;
	protected int horizFillPercent = 0;
	protected int vertFillPercent = 0;
	protected byte cornerType;
	protected byte fillingPattern;
	protected byte horizAnchor = 0;
	protected byte vertAnchor = 0;

	public byte getCornerType() { return cornerType; }
	
	public void resize(int percent, byte anchor) {
		
		// Every valid anchor from 1 to 6 scales width and height by the same percentage, using
		// integer division. For example, 15 * 33 / 100 = 4.
		switch (anchor) {
		case 1:
			width = originalWidth * percent / 100;
			height = originalHeight * percent / 100;	
			break;
		case 2:
		case 6:
			width = originalWidth * percent / 100;
			height = originalHeight * percent / 100;	
			break;
		case 3:
		case 5:
			height = originalHeight * percent / 100;	
			width = originalWidth * percent / 100;
			break;	
		case 4:
			height = originalHeight * percent / 100;
			width = originalWidth * percent / 100;
			break;
		default:
			// if an invalid anchor was given, do nothing
			break;
		}
		
		// Anchors 1, 2 and 6 record a horizontal resize; all others, including invalid ones,
		// overwrite the vertical percent and anchor.
		if (anchor != 6 && anchor != 1 && anchor != 2) {
			this.v = percent;
			vertAnchorResize = anchor;
		} else {
			horizPercentResize = percent;
			horizAnchorResize = anchor;
		}
		// Emptying the current area makes it recompute its bounds after the geometry change.
		if (currentArea != null)
			currentArea.empty = true;
		resizeRectangle(horizPercentResize,horizAnchorResize, v, vertAnchorResize);
		// Walks up every enclosing complex object so that each bounding rectangle includes the new
		// size.
		if (isComplexMember){
			for (CgpGraphics p = this; p.complexObj != null; p = p.complexObj)
				((CgpComplexObj)p.complexObj).updateBoundingRectangle();
		}
	}
	
	
	/**
	 * Sets the filling color, filling pattern and filling percentage parameters
	 * according to the parameter values.
	 *
	 * @param newFillingColor new filling color.
	 * <code>Filling Color Color Value</code>.
	 * @param newFillingPattern new filling pattern.
	 * @param newFillingPercent new filling percentage.
	 * @param newFillingOrientation new filling position: left-to-right, right-to-left, up-down or down-up.
	 * <code>Bar Filling Position Parameters</code>
	 */
	public void fill(int newFillingColor, byte newFillingPattern, int newFillingPercent, byte newFillingOrientation) {
		fillingColor = newFillingColor;
		fillingPattern = newFillingPattern;
		switch (newFillingOrientation) {
		case 1:
		case 2:
		case 3:
		case 16:
			horizFillPercent = newFillingPercent;
			horizAnchor = newFillingOrientation;
			break;
		case 4:
		case 8:
		case 12:
		case 40:
			vertFillPercent = newFillingPercent;
			vertAnchor = newFillingOrientation;
			break;
		}
		setDirty();
	}
		
	public native void draw(int contextID);	
	private final native void resizeRectangle(int horizPercentResize, byte horizAnchorResize, int v, byte vertAnchorResize);

	
	/**
	 * Constructs a new rectangular object.
	 *
	 * @param x1 new horizontal geometric coordinates for the upper-left corner of the rectangle.
	 * <code>X Coordinates</code>.
	 * @param y1 new vertical geometric coordinates for the upper-left corner of the rectangle.
	 * <code>Y Coordinates</code>
	 * @param x2 new horizontal geometric coordinates for the lower-right corner of the rectangle.
	 * <code>X Coordinates</code>
	 * @param y2 new vertical geometric coordinates for the lower-right corner of the rectangle.
	 * <code>Y Coordinates</code>
	 * @param cornerType new corner type: SQUARE_CORNERS, ARC_CORNERS or LINE_CORNERS.
	 * <code>Corner Type Parameters</code>.
	 * @param width new horizontal length to be used in drawing the object's corners.
	 * <code>Width Parameters</code>
	 * @param height new vertical length to be used in drawing the object's corners.
	 * <code>Height Parameters</code>
	 * @param borderColor new border color of the rectangle.
	 * <code>Border Color Value</code>
	 * @param bgColor new background color of the rectangle.
	 * @param fillingColor new filling color.
	 * <code>Filling Color Color Value</code>.
	 * @param lineWidth new width of the rectangle's edges.
	 * <code>Line Width Parameters</code>
	 * @param linePattern new line pattern of the rectangle's edges.
	 * <code>Line Pattern Parameters</code>
	 * @param fillPattern new filling pattern of the rectangle.
	 * <code>Filling Pattern Parameters</code>
	 * @param statusFlag new status of the rectangular object.
	 * For more information, please see <code>{@link CgpSmartObject Status and Security Parameters}</code>.
	 * @param container the container, which owns the rectangle.
	 */
	public CgpRectangle(int x1, int y1, int x2, int y2, byte cornerType, int width, int height, int borderColor, int bgColor, int fillingColor, byte lineWidth, byte linePattern,
			byte fillPattern, int statusFlag, IgpContainer container) {
		super(x1, y1, x2, y2, borderColor, bgColor, fillingColor, 0);

		this.cornerType = cornerType;
		this.width = width;
		this.height = height;
		originalWidth = this.width;
		originalHeight = this.height;

		// Sizes are inclusive of both edges. For example, x1 = 10 and x2 = 19 gives 10.
		recWidth = (x2 - x1) + 1;
		recHeight = (y2 - y1) + 1;

		this.lineWidth = lineWidth;
		this.linePattern = linePattern;
		this.fillPattern = fillPattern;
		this.statusFlag |= statusFlag;
	}
	
	
	/**
	 * Constructs a new rectangle with square corners.
	 */
	public CgpRectangle(int x1, int y1, int x2, int y2, int lineColor, int borderColor, byte lineWidth, byte linePattern) {
		// In this form the borderColor argument goes to the superclass where the filling color
		// goes in the full constructor, and the background is 0.
		super(x1, y1, x2, y2, lineColor, 0, borderColor, 0);

		this.cornerType = CgpRectangle.SQUARE_CORNERS;
		this.width = 0;
		this.height = 0;
		
		originalWidth = this.width;
		originalHeight = this.height;
		
		recWidth = (x2 - x1) + 1;
		recHeight = (y2 - y1) + 1;

		this.lineWidth = lineWidth;
		this.linePattern = linePattern;
		this.fillPattern = 1;
	}
}
