// Stands in for the terminal: the natives of complex objects. A complex object draws its members and
// its bounding rectangle is the one around its members, also after they were rotated.
package standin;

import raldera.baseclasses.CgpGraphics;
import raldera.graphics.CgpComplexObj;

public class CgpComplexObjStandin
{
	public static void draw(CgpComplexObj self, int gp)
	{
		CgpPanelStandin.drawAll((CgpGraphics[]) Planes.get(self, "graphics"), gp, null);
	}

	/** The members rotate themselves; the object's rectangle then follows them. */
	public static void rotatePoints(CgpComplexObj self, int angle)
	{
		updateBoundingRectangle(self);
	}

	public static CgpGraphics updateBoundingRectangle(CgpComplexObj self)
	{
		CgpGraphics[] members = (CgpGraphics[]) Planes.get(self, "graphics");
		if (members == null || members.length == 0)
			return self;
		self.x1 = self.y1 = Integer.MAX_VALUE;
		self.x2 = self.y2 = Integer.MIN_VALUE;
		for (CgpGraphics m : members)
		{
			self.x1 = Math.min(self.x1, m.x1);
			self.y1 = Math.min(self.y1, m.y1);
			self.x2 = Math.max(self.x2, m.x2);
			self.y2 = Math.max(self.y2, m.y2);
		}
		return self;
	}
}
