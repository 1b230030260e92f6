// Stands in for the terminal: the drawing of ellipse objects.
package standin;

import java.awt.geom.Ellipse2D;

import raldera.graphics.CgpEllipse;

public class CgpEllipseStandin
{
	public static void draw(CgpEllipse self, int gp)
	{
		int x = self.x1, y = self.y1, w = self.x2 - x, h = self.y2 - y;
		CgpCanvasStandin.graphic(self, gp, new Ellipse2D.Float(x, y, w + 1, h + 1), new Ellipse2D.Float(x, y, w, h));
	}
}
