/*
 * Declares a Bezier curve that reuses the polyline constructor to store its points, colours and
 * start symbol, leaving drawing to a native method.
 */
package raldera.graphics;

import raldera.baseclasses.IgpContainer;

public class CgpBezier extends CgpPolyLine{

	 /* native function for drawing */
     public native void draw(int hboms);

	public CgpBezier(int[] Points, int number_of_points, int fg, byte width, byte pattern,
			 		 byte start_symbol, int bg,
			 		 IgpContainer parentContainer){
				super(Points, number_of_points, fg, width, pattern, start_symbol, bg,
					  parentContainer);
	}
}
