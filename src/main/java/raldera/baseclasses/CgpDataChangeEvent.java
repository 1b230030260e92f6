package raldera.baseclasses;

/**
 * This class stores the pointer to the tag that has changed.
 *
 * @exclude
 */
public class CgpDataChangeEvent
{
	/**
	 * Public as well as reachable through the accessors.
	 */
	public CgpTag tag;

	public CgpTag getTag()
	{
		return tag;
	}

	public void setTag(CgpTag tag)
	{
		this.tag = tag;
	}

	public CgpDataChangeEvent(CgpTag tag)
	{
		this.tag = tag;
	}
}
