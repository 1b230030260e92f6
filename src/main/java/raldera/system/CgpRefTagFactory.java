package raldera.system;

import raldera.baseclasses.CgpTag;

/**
 * Factory for tags referenced by a tag constant from CgpTagDB.
 * This default implementation creates no tags.
 */
public class CgpRefTagFactory {
	/**
	 * Creates a requested tag for the given tag constant (see CgpTagDB) and
	 * the given substitution values.
	 * @param tagConst tag constant from CgpTagDB
	 * @param refs integer array that stores the substitution values
	 * @return always null in this implementation
	 */
	public CgpTag getTag(int tagConst, int[] refs) {
		// Callers must handle a null tag.
		return null;
	}
}
