/*
 * Holds an ellipse's frame, fill pattern and per-axis fill settings for drawing on a container,
 * with the drawing itself done natively. fill stores a color, a pattern and a fill percentage for
 * one axis, then calls setDirty. getBoundingArea derives the covered rectangle from the corners,
 * widening it for odd spans and thick lines, and when status bit 0x20 is set, growing it to at
 * least QualityIndicatorSize.
 */
package raldera.graphics;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.IgpContainer;

/**
 * CgpEllipse is a graphic representation of an ellipse drawn on a container.
 */
public class CgpEllipse extends CgpGraphics {
	private static final int QualityIndicatorSize = 15;
	protected int fillingColor;
	protected int horizFillPercent = 0;
	protected int vertFillPercent = 0;
	protected byte fillingPattern;
	protected byte horizAnchor = 0;
	protected byte vertAnchor = 0;

	public native void draw(int previewOnly);

	
	public void fill(int fillingColor, byte fillingPattern, int fillAmount, byte anchorPointStyle) {
		this.fillingColor = fillingColor;
		this.fillingPattern = fillingPattern;

		// Anchor styles 1, 2, 3 and 16 set the horizontal percentage and anchor; 4, 8, 12 and 40
		// set the vertical ones. Any other value stores only color and pattern. The other axis
		// keeps its earlier value.
		switch (anchorPointStyle) {
		// horizontal anchor styles
		case 1:
		case 2:
		case 3:
		case 16:
			horizFillPercent = fillAmount;
			horizAnchor = anchorPointStyle;
			break;
		// vertical anchor styles
		case 4:
		case 8:
		case 12:
		case 40:
			vertFillPercent = fillAmount;
			vertAnchor = anchorPointStyle;
			break;
		default:
			break;
		}

		setDirty();
    }
	
	public void getBoundingArea(CgpArea theArea) {
		int odd_width = 0;
		int odd_height = 0;

		// Adds one when the span is odd: x1=0, x2=7 gives 7/2*2=6, which differs from 7.
		if ((( x2 - x1)/ 2 * 2) != ( x2 - x1))
			odd_width = 1;
		if ((( y2 - y1)/ 2 * 2) != ( y2 - y1))
			odd_height = 1;
		if (lineWidth > 1) {
			// lineWidth 4 gives aHalf 2 on the top and left, and bHalf 1 on the bottom and right.
			int bHalf = (lineWidth - 1) / 2;
			int aHalf = lineWidth / 2;
			if ((statusFlag & 0x20) != 0) {
				// keep at least the quality indicator size
				int h = y2;
				int left = x1;
				// The area grows down from y1 and left from x2, keeping at least 15 pixels each
				// way.
				if (( y2 - y1) < QualityIndicatorSize)
					h = y1 + (QualityIndicatorSize);
				if (( x2 - x1) < QualityIndicatorSize)
					left = x2 - (QualityIndicatorSize);

				theArea
						.set( left - aHalf, y1 - aHalf, x2
								+ bHalf + odd_width, h + bHalf + odd_height);
			} else
				theArea.set( x1 - aHalf, y1 - aHalf, x2 + bHalf + odd_width
						+ 1, y2 + bHalf + odd_height + 1);
		} else {
			if ((statusFlag & 0x20) != 0) {
				// keep at least the quality indicator size
				int h = y2;
				int left = x1;
				if (( y2 - y1) < QualityIndicatorSize)
					h = y1 + (QualityIndicatorSize);
				if (( x2 - x1) < QualityIndicatorSize)
					left = x2 - (QualityIndicatorSize);

				theArea.set( left,  y1,  x2 + odd_width,  h
						+ odd_height);
			} else
				theArea.set( x1,  y1,  x2 + odd_width,  y2
						+ odd_height);
		}
	}
	
	public CgpEllipse(int left, int top, int width, int height, int frameColor, int bgColor, int hotSpotID, byte frameWidth, byte framePattern, byte fillingPattern, int statusFlag, IgpContainer parent) {
		super(left, top, width, height, frameColor, bgColor, hotSpotID, 0);
		this.lineWidth = frameWidth;
		this.linePattern = framePattern;
		this.fillPattern = fillingPattern;
		// OR keeps any bits the superclass constructor already set.
		this.statusFlag |= statusFlag;

	}




}
