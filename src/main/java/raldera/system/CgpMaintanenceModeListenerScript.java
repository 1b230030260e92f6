/*
 * Mirrors the maintenance tag into CgpEventSystem: a listener registered at construction sets the
 * maintenance mode flag true when the tag holds 1 and false otherwise.
 */
package raldera.system;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.CgpTagEventManager;
import raldera.baseclasses.IgpDataChangeListener;

public class CgpMaintanenceModeListenerScript implements IgpDataChangeListener {
    public CgpMaintanenceModeListenerScript() {
    	int listenerContext = CgpTagEventManager.getContextID(0);
    	((CgpTag)CgpTagDB._Maintenance).addEventListener(this, 0,listenerContext);
    }

	@Override
	public boolean onDataChange(CgpTag sourceTag, int context) {
		if(sourceTag == CgpTagDB._Maintenance)
			CgpEventSystem.setMaintanenceModeFlag(((CgpTag)CgpTagDB._Maintenance).getIntValue() == 1);
		// True is returned for every tag.
		return true;
	}
	@Override
	public void onQualityChange(boolean isBad) {
	}
}
