package raldera.graphics;

/**
 * Class containing image cache information.
 */

final class CgpImageCacheElt {

	/**
	 * The count starts at 0 for a new entry.
	 */
	int	refCount   = 0;		/* Reference count of image */
	int	size;				/* Size of the image */
	int	imageHandle;		/* Image handle */
}
