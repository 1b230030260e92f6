/*
 * Runs SetFocusToRuntime.exe from the executable's folder on each delayed notification while at
 * least one alarm in the watched unit is in state 1. When no alarm is in that state, nothing runs.
 */
package raldera.system;

import raldera.macroobjects.IgpAlarmUnitComponent;
import raldera.macroobjects.IgpDelayedAlarmListener;

import java.util.ArrayList;

public class CgpAlarmBringsRuntimeToFront implements IgpDelayedAlarmListener{
	private IgpAlarmUnitComponent unitToListen;
	
	public void updateNotification(int eventID,ArrayList alarmsChangingState){
		if(unitToListen.getStateCount((byte)1)>0){
				CgpSystem.createProcess(CgpSystem.getExecutablePath()+"\\SetFocusToRuntime.exe","");
		}
	}
	
	public CgpAlarmBringsRuntimeToFront(IgpAlarmUnitComponent unitToListen){
		this.unitToListen=unitToListen;		
		this.unitToListen.addDelayedListener(0,this);
	}
}
