/*
 * A pie segment: an arc closed toward the centre of its ellipse. Its bounding box is widened to
 * take in that centre, and it keeps separate fill settings for a horizontal and a vertical fill
 * direction. Drawing is native.
 */
package raldera.graphics;

import raldera.baseclasses.IgpContainer;

/**
 *  Class to represent a pie segment on a canvas.
 */
public class CgpPie extends CgpArc
{
	protected int fillingColor;
	protected int horizFillPercent = 0, vertFillPercent = 0;
	protected byte fillingPattern;
	protected byte horizAnchor	= 0;
	protected byte vertAnchor	= 0;

	public native void draw(int g);
	
	/**
	 * Calculate the bounding rectangle of the pie.
	 * x1, y1, x2, y2 = bounding rectangles.
	 */
	public void calculateBoundingRect()
	{

		// Centre of the ellipse box. For example, EX1 = 10 and EX2 = 29 give 20/2 + 10 = 20.
		int ox = (EX2 - EX1 + 1) / 2 + EX1;
		int oy = (EY2 - EY1 + 1) / 2 + EY1;
		
		super.calculateBoundingRect();
		
		// Widens the arc's box to include the centre, because the wedge reaches it.
		x1 = Math.min(x1, ox);
		y1 = Math.min(y1, oy);
		x2 = Math.max(x2, ox);
		y2 = Math.max(y2, oy);
	}

	public void fill(int fillingColor, byte fillingPattern, int fillPercentage, byte fillAnchor)
	{
		this.fillingColor = fillingColor;
		this.fillingPattern = fillingPattern;
		
		// Anchors 1, 2, 3 and 16 set the horizontal percentage, and 4, 8, 12 and 40 set the
		// vertical one. Any other anchor changes only the colour and pattern.
		switch (fillAnchor)	
        {
        // horizontal anchors
        case 1:
        case 2:
        case 3:
        case 16:
			horizFillPercent = fillPercentage;
			horizAnchor = fillAnchor;
            break;
			
        // vertical anchors
        case 4:
        case 8:
        case 12:
        case 40:
			vertFillPercent = fillPercentage;
			vertAnchor = fillAnchor;
            break;
        }

        setDirty();
	}
	
	public CgpPie(int x1, int y1, int x2, int y2, int s1, int a1, int s2, int a2, int arcColor, int arcWidth, int fgColor, byte patternStyle, byte edgeStyle, byte fillStyle, boolean drawType, int identity, IgpContainer container)
	{
		super(x1, y1, x2, y2, s1, a1, s2, a2, arcColor, arcWidth, patternStyle, edgeStyle, drawType, 0, container);

		calculateBoundingRect();

		this.Fg = fgColor;
		fillPattern = fillStyle;

		// The super call passes identity 0, so the real identity bits are ORed in here.
		statusFlag |= identity;
	}
}
