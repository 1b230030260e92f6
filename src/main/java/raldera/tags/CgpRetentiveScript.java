package raldera.tags;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagEventManager;
import raldera.baseclasses.IgpDataChangeListener;

/**
* Description:
* Data change listener, which stores the value of the tag in the retentive storage on every change
*/

public class CgpRetentiveScript implements IgpDataChangeListener
{
    private CgpTag tag;

    /**
     * Saves the tag given to the constructor; the tag and value passed in are ignored.
     */
    public boolean onDataChange(CgpTag tag, int daten)
    {
        this.tag.saveValueToRetentive();
        return true;
    }

    public void onQualityChange(boolean newQuality)
    {
    }

    public CgpRetentiveScript(CgpTag tag)
    {
        this.tag=tag;
        // Listens on context 0 of the tag's event manager.
        tag.addEventListener(this, 0, CgpTagEventManager.getContextID(0));
    }

}
