package raldera.system;

import raldera.baseclasses.CgpScript;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagEventManager;
import raldera.util.misc.PanelSnapshot;

public class CgpChangePanelScript extends CgpScript{
	public boolean onDataChange(CgpTag sender, int userParm){
		int tagPanel=0;
		int basePanelID=0;
		byte [] buffer=null;
		
		tagPanel=sender.getIntValue(userParm);
		
		// On a successful change the new panel is broadcast only when data-sharing writes are
		// enabled on platform 1.
		if(CgpSystem.baseWindow.changePanel(tagPanel)){
			// panel changed, we are free to go.
			// prepare a snapshot and send it out.

			if(CgpTagEventManager.dataSharingWriteEnabled() && CgpSystem.isPlatform(1)){
				buffer=PanelSnapshot.createBasePanelChange(tagPanel);
				if(buffer!=null) CgpTagEventManager.writeBytes(-1,-1,buffer);
			}
			
			return true;
		}
		else{
			// panel did not change
			// lets make sure to store the current panel ID back in the tag
			basePanelID=CgpSystem.baseWindow.getPanelID();
			// A refused change writes the current panel back so the tag does not show a panel that
			// is not displayed; IDs of zero or less are not written.
			if(basePanelID>0) sender.write(basePanelID,userParm);
			return false;
		}
	}
}
