/*
 * Passes changes on the alarm, error and DOut0 tags to auxiliary bits 2, 3 and 1 through
 * AuxBitSet, where any nonzero value turns the bit on. A write is skipped when the value equals
 * the last one sent for that bit.
 */
package raldera.system;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.CgpTagEventManager;
import raldera.baseclasses.IgpDataChangeListener;

public class CgpAuxVarsListenerScript implements IgpDataChangeListener{
	public static final int AUX_BIT_BUZZER=1;
	public static final int AUX_BIT_ALARM=2;
	public static final int AUX_BIT_ERROR=3;
	
	/**
	 * Indexed by bit number 1 to 3, with slot 0 unused; starting at -1 guarantees that the first
	 * value seen for each bit is always sent.
	 */
	private int[] previousBitOperation={-1,-1,-1,-1};
	
	public boolean onDataChange(CgpTag sender, int userParm){
		int bitToOp=0;
		if(sender==((CgpTag)CgpTagDB._DIOPort$Alarm)){bitToOp=AUX_BIT_ALARM;}
		else if(sender==((CgpTag)CgpTagDB._DIOPort$Error)){bitToOp=AUX_BIT_ERROR;}
		else if(sender==((CgpTag)CgpTagDB._DIOPort$DOut0)){bitToOp=AUX_BIT_BUZZER;}
	
		int op=sender.getIntValue(0);

		// A tag other than the three registered ones leaves bitToOp at 0, so nothing is written,
		// yet the method still returns true.
		if(bitToOp!=0 && op!=previousBitOperation[bitToOp]){
			CgpSystem.AuxBitSet(bitToOp,(op!=0));	
			previousBitOperation[bitToOp]=op;
		}
		
		return true;
	}
	
	public void onQualityChange(boolean quality){}
	
	public CgpAuxVarsListenerScript(){
		int ctx=CgpTagEventManager.getContextID(0);
		((CgpTag)CgpTagDB._DIOPort$Alarm).addEventListener(this,0,ctx);
		((CgpTag)CgpTagDB._DIOPort$Error).addEventListener(this,0,ctx);
		((CgpTag)CgpTagDB._DIOPort$DOut0).addEventListener(this,0,ctx);
	}
}
