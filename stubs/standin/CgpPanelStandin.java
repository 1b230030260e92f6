// Stands in for the terminal: the panel's native drawing. Each visible object of the z-stack that
// meets the area is drawn the way CgpSmartObject.draw chooses: secured, disabled, reverse or plain.
package standin;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.graphics.CgpArea;

public class CgpPanelStandin
{
	public static void nativeDraw(CgpPanel self, int gp, CgpArea area)
	{
		drawAll(self.theZstack, gp, area);
	}

	/** Draws the objects whose flags say visible (0x6) and that meet the area (null: all). */
	static void drawAll(CgpGraphics[] objects, int gp, CgpArea area)
	{
		if (objects == null)
			return;
		for (CgpGraphics o : objects)
		{
			if (o == null || (o.statusFlag & 0x6) != 0x6 || area != null && !meets(o.getBoundingArea(), area))
				continue;
			if ((o.statusFlag & 0x40) != 0)
				o.drawSecured(gp);
			else if ((o.statusFlag & 0x10) != 0)
				o.drawDisabled(gp);
			else if ((o.statusFlag & 0x1) != 0)
				o.drawReverse(gp);
			else
				o.draw(gp);
		}
	}

	/** Whether two areas share a pixel (inclusive edges). */
	private static boolean meets(CgpArea a, CgpArea b)
	{
		return !a.empty && !b.empty && a.left <= b.right && b.left <= a.right && a.top <= b.bottom && b.top <= a.bottom;
	}
}
