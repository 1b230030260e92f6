/*
 * Checks that an integer reference tag whose factory resolves no tag reports data quality 2 and
 * reads 0.
 */
package raldera.baseclasses;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import raldera.system.CgpRefTagFactory;
import raldera.tags.CgpIntReferenceTag;
import raldera.tags.CgpIntTag;
import standin.Menu;

/** A reference tag whose factory finds no tag. */
class CgpReferenceTagTest
{
	@Test
	void unresolvedReferenceReadsBadQuality() throws Exception
	{
		Menu.start(1);
		CgpTag index = new CgpIntTag("Index", 1, 237, false, 0, false);
		CgpIntReferenceTag tag = new CgpIntReferenceTag(new CgpRefTagFactory(), 0, index);
		assertEquals(2, tag.getTagDataQuality());
		// Reading element 0 must return 0 without throwing, since any exception fails the test.
		assertEquals(0, tag.getIntValue(0));
	}
}
