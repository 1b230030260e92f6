/*
 * Keeps tags that act as a radio group. Clearing writes 0 to tags, and clearAllTagsExcept leaves
 * the chosen tag untouched.
 */
package raldera.util.misc;

import raldera.baseclasses.CgpTag;

public class CgpRadioGroup
{
	public CgpTag   lastTag;
	public CgpTag[] groupTags;
	public boolean  trueRadio = true; 	//Top-level screen at any one time. Allows us to have radio behavior in different tabbed pages

	public void clearLastTag()
	{
		if(lastTag!=null)
			lastTag.write(0);
	}

	public void setLastTag(CgpTag lastTag)
	{
		this.lastTag = lastTag;
	}

	public void clearAllTags()
	{
		if(groupTags==null)
			return;

		for(int i=0;i<groupTags.length;i++)
		{
			// Writes only nonzero tags, except that IO tags are always written, even when already
			// 0.
			if(groupTags[i].getIntValue()!=0 || groupTags[i].isIOTag())
				groupTags[i].write(0);
		}
	}

	public void clearAllTagsExcept(CgpTag tCurrent)
	{
		if(groupTags==null)
			return;

		for(int i=0;i<groupTags.length;i++)
		{
			// Compared by reference, so only that exact tag object is skipped.
			if(groupTags[i] != tCurrent)
			{
				if(groupTags[i].getIntValue()!=0 || groupTags[i].isIOTag())
					groupTags[i].write(0);
			}
		}
	}
}
