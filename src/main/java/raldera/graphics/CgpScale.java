package raldera.graphics;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.IgpContainer;

/**
 * <code>CgpScale</code> objects draw line or arc scales with a number of divisions.</p>
 *
*/
public class CgpScale extends CgpGraphics {
	
	/**
	 * Arc scale
	 */
	protected int startAngle;
	/**
	 * Arc scale
	 */
	protected int endAngle;
	/**
	 * Line scale
	 */
	protected int spacing = 1;
	/**
	 * Arc scale
	 */
	private int inRadius;
	/**
	 * Arc scale
	 */
	private int originalInRadius;
	/**
	 * Arc scale
	 */
	private int outRadius;
	/**
	 * Arc scale
	 */
	private int originalOutRadius;

	/**
	 * Only stored here; the scale divisions are drawn natively.
	 */
	private int numDivisions;
	// kind of scale: true for an arc, false for a line
	private boolean arcOrLine = true;
	public static final boolean HORIZONTAL_SCALE = false;
	public static final boolean VERTICAL_SCALE = true;
	private boolean vORh = VERTICAL_SCALE;
	
	public native void draw(int handle);
	
	public void resize(int percent, byte anchor) {
		if (arcOrLine) {
			// The radius is scaled by the percentage. For example, 80 at 50 percent gives 80 * 50
			// / 100 = 40, which is half of the original.
			inRadius = originalInRadius * percent / 100;
			outRadius = originalOutRadius * percent / 100;
			super.resize(percent, anchor);			
		} else {
			super.resize(percent, anchor);
		}
	}
	
	public boolean getScaleType() { return arcOrLine; }

	public boolean getScaleDirection() { return vORh; }
	
	/**
	 * Returns the current scale parameter, which determines the number of scale divisions.
	 *
	 * @return the number of scale divisions.
	 */
	public int getScaleNumDivisions() { return numDivisions; }

	/**
	 * Sets a new scale parameter, which determines the number of scale divisions.
	 *
	 * @param newNumDivisions the new number of scale divisions.
	 */
	public void setScaleNumDivisions(int newNumDivisions) { numDivisions = newNumDivisions; }
	
	/**
	 * Constructs a new CgpScale object.
	 *
	 * @param newX1 new horizontal geometric coordinates for the bottom-left corner of the scale.
	 * <code>X Coordinates</code>.
	 * @param newY1 new vertical geometric coordinates for the bottom-left corner of the scale.
	 * <code>Y Coordinates</code>.
	 * @param newX2 new horizontal geometric coordinates for the top-right corner of the scale.
	 * <code>X Coordinates</code>.
	 * @param newY2 new vertical geometric coordinates for the top-right corner of the scale.
	 * <code>Y Coordinates</code>.
	 * @param borderColor new border color of the scale divisions.
	 * <code>Border Color Value</code>
	 * @param bg new area color of the scale.
	 * <code>Background Color Value</code>.
	 * @param lineWidth new width of the scale divisions.
	 * <code>Line Width Parameters</code>.
	 * @param linePattern new line pattern of the scale.
	 * <code>Line Pattern Parameters</code>.
	 * @param divisions new scale parameter, which determines the number of scale divisions.
	 * @param vORh
	 * <code>VERTICAL_SCALE</code> - New vertical scale.
	 * <code>HORIZONTAL_SCALE</code> - New horizontal scale.
	 * @param statusFlag new status of the scale.
	 * For more information, please see <code>{@link CgpSmartObject Status}</code>.
	 * @param container the container, which owns the scale.
	 */
	public CgpScale(int newX1, int newY1, int newX2, int newY2, int borderColor, int bg, byte lineWidth, byte linePattern, int divisions, boolean vORh, int statusFlag, IgpContainer container) {
		// The status is passed as 0 and OR-ed in at the end of the constructor.
		super(0);
		this.borderFg = borderColor;
		this.Bg = bg;
		this.linePattern = linePattern;
		this.lineWidth = lineWidth;
		
		x1 = newX1;
		y1 = newY1;
		
		// Both branches store the same coordinates, so the direction affects only vORh.
		if (vORh == CgpScale.HORIZONTAL_SCALE) {
			x2 = newX2;
			y2 = newY2;
		} else {
			x2 = newX2;
			y2 = newY2;
		}		
		originalX1 = x1;
		originalY1 = y1;
		originalX2 = x2;
		originalY2 = y2;	
		// Marks this as a line scale so that resize skips the radius scaling.
		arcOrLine = false;
		this.vORh = vORh;
		numDivisions = divisions;

		this.statusFlag |= statusFlag;
	}
	
	public CgpScale(int x1, int y1, int x2, int y2, int borderColor, int bg, byte lineWidth, byte linePattern,
			int divisions, int spacing, boolean vORh, int statusFlag, IgpContainer container) {
		super(0);
		this.borderFg = borderColor;
		this.Bg = bg;
		this.linePattern = linePattern;
		this.lineWidth = lineWidth;
		
		this.x1 = x1;
		this.y1 = y1;
		
		if (vORh == CgpScale.HORIZONTAL_SCALE) {
			this.x2 = x2;
			this.y2 = y2;
		} else {
			this.x2 = x2;
			this.y2 = y2;
		}		
		originalX1 = this.x1;
		originalY1 = this.y1;
		originalX2 = this.x2;
		originalY2 = this.y2;	
		arcOrLine = false;
		this.vORh = vORh;
		numDivisions = divisions;
		this.spacing = spacing;
		
		this.statusFlag |= statusFlag;
	}
	
	/**
	 * Constructs a new arc scale.
	 *
	 * @param x1 new horizontal geometric coordinates for the bottom-left corner of the scale's bounding rectangle.
	 * <code>X Coordinates</code>.
	 * @param y1 new vertical geometric coordinates for the bottom-left corner of the scale's bounding rectangle.
	 * <code>Y Coordinates</code>.
	 * @param x2 new horizontal geometric coordinates for the top-right corner of the scale's bounding rectangle.
	 * <code>X Coordinates</code>.
	 * @param y2 new vertical geometric coordinates for the top-right corner of the scale's bounding rectangle.
	 * <code>Y Coordinates</code>.
	 * @param startAngle new start angle of the scale.
	 * <code>Start Angle Parameters</code>
	 * @param endAngle new end angle of the scale.
	 * <code>End Angle Parameters</code>
	 * @param inRadius new inner radius of the arc scale.
	 * @param borderColor new border color of the scale divisions.
	 * <code>Border Color Value</code>
	 * @param bg new area color of the scale.
	 * <code>Background Color Value</code>.
	 * @param lineWidth new width of the scale divisions.
	 * <code>Line Width Parameters</code>.
	 * @param linePattern new line pattern of the scale.
	 * <code>Line Pattern Parameters</code>.
	 * @param divisionCount new scale parameter, which determines the number of scale divisions.
	 * @param statusFlag new status of the scale.
	 * <code>{@link CgpSmartObject}</code>.
	 * @param container the container, which owns the scale.
	 */
	public CgpScale(int x1, int y1, int x2, int y2, int startAngle, int endAngle, int inRadius, int borderColor, int bg, byte lineWidth, byte linePattern, int divisionCount, int statusFlag, IgpContainer container) {
		// Unlike the line-scale constructors, the status is passed to the superclass and also
		// OR-ed in again.
		super(statusFlag);
		this.borderFg = borderColor;
		this.Bg = bg;
		this.linePattern = linePattern;
		this.lineWidth = lineWidth;

		this.x1 = x1;
		this.y1 = y1;
		
		this.x2 = x2;
		this.y2 = y2;
		originalX1 = this.x1;
		originalY1 = this.y1;
		originalX2 = this.x2;
		originalY2 = this.y2;		
		numDivisions = divisionCount;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		this.inRadius = inRadius;
		originalInRadius = this.inRadius;
		// The outer radius is half the bounding width. For example, x1 = 0 and x2 = 100 gives 50.
		outRadius = (this.x2 - this.x1) / 2;
		originalOutRadius = outRadius;
	
		this.statusFlag |= statusFlag;
	}
}
