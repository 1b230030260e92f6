/*
 * Mirrors the watched alarm unit onto the alarm output tag. On each delayed notification the tag
 * is written true if any alarm is in state 1, and false otherwise. The constructor registers the
 * instance as that unit's delayed listener.
 */
package raldera.system;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.macroobjects.IgpAlarmUnitComponent;
import raldera.macroobjects.IgpDelayedAlarmListener;

import java.util.ArrayList;

public class CgpAlarmAuxUpdater implements IgpDelayedAlarmListener{
	private IgpAlarmUnitComponent unitToListen;
	
	public void updateNotification(int eventID,ArrayList alarmsChangingState){
		if(unitToListen.getStateCount((byte)1)>0){
			((CgpTag)CgpTagDB._DIOPort$Alarm).write(true);
		}
		else{
			((CgpTag)CgpTagDB._DIOPort$Alarm).write(false);
		}
	}
	
	public CgpAlarmAuxUpdater(IgpAlarmUnitComponent unitToListen){
		this.unitToListen=unitToListen;
		this.unitToListen.addDelayedListener(0,this);
	}
}
