/*
 * Keeps exclusive windows in step with the input semaphore tag: a listener registered on that tag
 * at construction closes them through CgpWindow whenever a change leaves the tag at any value
 * other than 1.
 */
package raldera.system;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.CgpTagEventManager;
import raldera.baseclasses.IgpDataChangeListener;

public class CgpInputSemaphoreUpdateScript implements IgpDataChangeListener {

    public CgpInputSemaphoreUpdateScript() throws Exception {
        ((CgpTag)CgpTagDB._InputSemaphore).addEventListener(this, 0, CgpTagEventManager.getContextID(0));
    }

    @Override
    public boolean onDataChange(CgpTag sourceTag, int context) {
        // Exclusive windows are closed whenever the semaphore leaves the value 1
        if(sourceTag == CgpTagDB._InputSemaphore){
            if(((CgpTag)CgpTagDB._InputSemaphore).getIntValue() == 1){
                return true;
            }
            else{
                CgpWindow.closeExclusiveWindows();
            }
        }
        // Every path returns true, whether or not the source was the semaphore tag.
        return true;
    }

    @Override
    public void onQualityChange(boolean isBad) {
    }

}
