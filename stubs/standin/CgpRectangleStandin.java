// Stands in for the terminal: the drawing of rectangle objects, with square, round or cut corners.
package standin;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import raldera.graphics.CgpRectangle;

public class CgpRectangleStandin
{
	public static void draw(CgpRectangle self, int gp)
	{
		int x = self.x1, y = self.y1, w = self.x2 - x, h = self.y2 - y;
		int cw = (Integer) Planes.get(self, "width"), ch = (Integer) Planes.get(self, "height");
		CgpCanvasStandin.graphic(self, gp, shape(self.getCornerType(), x, y, w + 1, h + 1, cw, ch),
				shape(self.getCornerType(), x, y, w, h, cw, ch));
	}

	private static Shape shape(int corners, int x, int y, int w, int h, int cw, int ch)
	{
		if (corners == CgpRectangle.ARC_CORNERS)
			return new RoundRectangle2D.Float(x, y, w, h, 2 * cw, 2 * ch);
		if (corners == CgpRectangle.LINE_CORNERS)
			return new Polygon(new int[] { x + cw, x + w - cw, x + w, x + w, x + w - cw, x + cw, x, x },
					new int[] { y, y, y + ch, y + h - ch, y + h, y + h, y + h - ch, y + ch }, 8);
		return new Rectangle(x, y, w, h);
	}
}
