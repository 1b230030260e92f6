/*
 * Shows the current error on a shared error panel whenever the external command tag receives a
 * command starting with error. The constructor registers the listener and stores the panel in a
 * static field that getNextItemForActiveWindow uses, so a listener must be constructed before that
 * method runs. On platform 2 only the panel is updated. Elsewhere the event log also drives the
 * error output tag and the backlight.
 */
package raldera.system;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpDataChangeListener;
import raldera.macroobjects.CgpErrorPanel;

public class CgpActiveEventListener implements IgpDataChangeListener{
	private static CgpErrorPanel activePanel;
	
	public boolean onDataChange(CgpTag sender, int userParm){
		// Changes on any other tag are refused with false, and the command text is never read.
		if(sender!=CgpTagDB._ExternalCmdTag)return false;
		
		String command=sender.getStringValue(userParm);
		
		if(command.startsWith("error")){
			getNextItemForActiveWindow();
		}
		
		return true;
	}
	
	public void onQualityChange(boolean quality){}
	
	
	public static void getNextItemForActiveWindow(){
		int[] ids=new int[1];
		String[] message=new String[1];
		int[] errCode=new int[1];
		
		if(CgpSystem.isPlatform(2)){
			CgpEventSystem.getFirstDisplayEventData(message,errCode,ids);
			
			if(message[0].length()>0){
				activePanel.setCurrentErrorInfo(message[0],errCode[0],ids[0]);
				activePanel.setShowActiveError(true);	
			}
			else{
				activePanel.setShowActiveError(false);	
			}
			
			return;
		}
		
		int errorCount=CgpEventSystem.getNumEventsInLog();
		
		if(errorCount<=0){
			((CgpTag)CgpTagDB._DIOPort$Error).write(false);
			activePanel.setShowActiveError(false);
			return;
		}
		
		CgpEventSystem.getFirstDisplayEventData(message,errCode,ids);
		
		// An id of -1 means the log has no event to display, so the error output is cleared
		// instead.
		if(ids[0]!=-1){
			activePanel.setCurrentErrorInfo(message[0],errCode[0],ids[0]);
			activePanel.setShowActiveError(true);
			((CgpTag)CgpTagDB._DIOPort$Error).write(true);
			CgpSystem.turnOnBackLight();
		}
		else{
			((CgpTag)CgpTagDB._DIOPort$Error).write(false);
			activePanel.setShowActiveError(false);
		}
	}
	
	/**
	 * Each new instance replaces the static panel, so the most recently constructed listener
	 * decides where every error is shown.
	 */
	public CgpActiveEventListener(CgpErrorPanel activePanel){
		((CgpTag)CgpTagDB._ExternalCmdTag).addEventListener(this,0,0);
		((CgpTag)CgpTagDB._LastErrorString).write(CgpSystem.getLastEventMessage());
		CgpActiveEventListener.activePanel=activePanel;
	}
}
