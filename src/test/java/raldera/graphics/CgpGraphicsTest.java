package raldera.graphics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Dirty areas and the bounding box of an arc. */
class CgpGraphicsTest
{
	@Test
	void addingAnEmptyAreaLeavesTheAreaAlone()
	{
		CgpArea area = new CgpArea(10, 20, 30, 40);
		area.add(new CgpArea());
		assertEquals("10 20 30 40", area.left + " " + area.top + " " + area.right + " " + area.bottom);
	}

	@Test
	void arcFilledToOtherAnglesIsBoxedByItsNewEnds()
	{
		// the upper right quarter of a circle round (100, 100), from its right end to its top
		CgpArc arc = new CgpArc(0, 0, 200, 200, 200, 100, 100, 0, 0, 0, (byte)1, (byte)0, true, 0, null);
		arc.circularFill(3300, 4600); // within the lower left quarter
		assertEquals("1 115 88 199", arc.x1 + " " + arc.y1 + " " + arc.x2 + " " + arc.y2);
	}
}
