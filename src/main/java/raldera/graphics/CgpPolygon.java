package raldera.graphics;

import raldera.baseclasses.IgpContainer;

/**
 * The <code>CgpPolygon</code> class implements polygon graphic objects, which
 * can be filled or unfilled. Filling options from the standard list are available.
 * The edges of a Polygon are lines, which can be drawn using a variety of line
 * styles, patterns and widths.</p>
 *
*/
public class CgpPolygon extends CgpPolyLine {

	/**
	 * The fill fields are set only through fill(); the constructors leave them at their defaults,
	 * so a new polygon has no partial fill until fill() is called.
	 */
	protected int fillingColor;
	protected int horizFillPercent = 0;
	protected int vertFillPercent = 0;
	protected byte fillingPattern;
	protected byte horizAnchor = 0;
	protected byte vertAnchor = 0;
	/**
	 * Defaults to 1; only the constructor that takes a complexPoly argument changes it.
	 */
	protected byte complexPoly = 1;

	public void draw(int contextID) {
		// With fewer than three vertices the polyline drawing runs first, and drawPolygon still
		// runs afterwards, because there is no else.
		if (numPoints < 3)
			super.draw(contextID);
		drawPolygon(contextID);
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
		// Orientations 1, 2, 3 and 16 update only the horizontal fill, and 4, 8, 12 and 40 only
		// the vertical fill. Any other value changes the color and pattern but leaves both
		// percentages and anchors as they were.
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
		// Marks the object for redraw even when the orientation matched no case, since the color
		// and pattern have still changed.
		setDirty();
	}
	
	private final native void drawPolygon(int contextID);
	
	/**
	 * Constructs a new polygon.
	 *
	 * @param coordinates the geometric coordinates of the polygon vertices.
	 * @param numPoints the number of vertices.
	 * @param borderColor new border color of the polygon's edges.
	 * <code>Border Color Value</code>
	 * @param fg new foreground color of the polygon.
	 * @param lineWidth new width of the polygon's edges.
	 * <code>Line Width Parameters</code>
	 * @param linePattern new line pattern of the polygon's edges.
	 * <code>Line Pattern Parameters</code>
	 * @param fillPattern new filling pattern of the polygon.
	 * <code>Filling Pattern Parameters</code>
	 * @param statusFlag new status of the polygon. For more information, please see
	 * <code>{@link CgpSmartObject Status and Security Parameters}</code>.
	 * @param container the container, which owns the polygon.
	 */	
	public CgpPolygon(int[] coordinates, int numPoints, int borderColor, int fg, byte lineWidth, byte linePattern,
			byte fillPattern, int statusFlag, IgpContainer container) {
		// The fill pattern and status are passed to the superclass as zero and applied below;
		// status is OR-ed in, so flags set by the superclass are kept.
		super(coordinates, numPoints, borderColor, lineWidth, linePattern, (byte) 0, 0, container);
		Fg = fg;
		this.fillPattern = fillPattern;
		this.statusFlag |= statusFlag;
	}
	
	/**
	 * Constructs a new rectangular polygon.
	 *
	 * @param x1 new horizontal geometric coordinates for the upper-left corner of the bounding rectangle of the polygon.
	 * <code>X Coordinates</code>.
	 * @param y1 new vertical geometric coordinates for the upper-left corner of the bounding rectangle of the polygon.
	 * <code>Y Coordinates</code>
	 * @param x2 horizontal geometric coordinates for the lower-right corner of the bounding rectangle of the polygon.
	 * <code>X Coordinates</code>
	 * @param y2 vertical geometric coordinates for the lower-right corner of the bounding rectangle of the polygon.
	 * <code>Y Coordinates</code>
	 * @param lineColor new line color.
	 * <code>Line Color Value</code>
	 * @param fillingColor new filling color.
	 * <code>Filling Color Color Value</code>.
	 * @param borderColor new border color of the polygon's edges.
	 * <code>Border Color Value</code>
	 * @param lineWidth new width of the polygon's edges.
	 * <code>Line Width Parameters</code>
	 * @param linePattern new line pattern of the polygon's edges.
	 * <code>Line Pattern Parameters</code>
	 * @param fillPattern new filling pattern of the polygon.
	 * <code>Filling Pattern Parameters</code>
	 * @param statusFlag new status of the polygon. For more information, please see
	 * <code>{@link CgpSmartObject Status and Security Parameters}</code>.
	 * @param container the container, which owns the polygon.
	 */	
	public CgpPolygon(int x1, int y1, int x2, int y2, int lineColor, int fillingColor, int borderColor, byte lineWidth,
			byte linePattern, byte fillPattern, int statusFlag, IgpContainer container) {
		super(x1, y1, x2, y2, lineColor, fillingColor, lineWidth, linePattern, statusFlag, container);
		// In the rectangle form the borderColor argument becomes the foreground color, while
		// lineColor and fillingColor go to the superclass.
		Fg = borderColor;
		this.fillPattern = fillPattern;
	}

	/**
	 * Constructs a new polygon.
	 *
	 * @param coordinates the geometric coordinates of the polygon vertices.
	 * @param numPoints the number of vertices.
	 * @param borderColor new border color of the polygon's edges.
	 * <code>Border Color Value</code>
	 * @param fg new foreground color of the polygon.
	 * @param lineWidth new width of the polygon's edges.
	 * <code>Line Width Parameters</code>
	 * @param linePattern new line pattern of the polygon's edges.
	 * <code>Line Pattern Parameters</code>
	 * @param fillPattern new filling pattern of the polygon.
	 * <code>Filling Pattern Parameters</code>
	 * @param complexPoly the complex polygon flag.
	 * @param statusFlag new status of the polygon. For more information, please see
	 * <code>{@link CgpSmartObject Status and Security Parameters}</code>.
	 * @param container the container, which owns the polygon.
	 */	
	public CgpPolygon(int[] coordinates, int numPoints, int borderColor, int fg, byte lineWidth, byte linePattern,
			byte fillPattern, byte complexPoly, int statusFlag, IgpContainer container) {
		// Same as the first array constructor; it differs only in storing complexPoly.
		super(coordinates, numPoints, borderColor, lineWidth, linePattern, (byte) 0, 0, container);
		Fg = fg;
		this.fillPattern = fillPattern;
		this.statusFlag |= statusFlag;
		this.complexPoly = complexPoly;
	}
}
