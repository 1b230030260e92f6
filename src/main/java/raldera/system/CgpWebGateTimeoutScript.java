/*
 * Counts down once started on platform 2: each execute subtracts timeInterval, and at zero or
 * below it turns data sharing off, writes 65503 to the current panel tag and stops.
 */
package raldera.system;

import raldera.baseclasses.CgpCommManager;
import raldera.baseclasses.CgpScript;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;

public class CgpWebGateTimeoutScript extends CgpScript
{
	public static int timeInterval=1;
	public static CgpWebGateTimeoutScript timeoutScript = null;
	public int timeRemaining=-1;
	public int timeoutBaseTime=120;
	public boolean run=false;


	public void runWebGateTimeoutScript()
	{
				if (CgpSystem.isPlatform(2)){
					run=true;
				}
	}

	public void execute()
	{
			if (run)
				updateTime();
	}

	public void updateTime()
	{
			timeRemaining-=timeInterval;
			// A base of 120 with an interval of 1 reaches zero on the 120th run; without
			// resetWebGateTimeout, a restart fires on the next run.
			if (timeRemaining<=0)
			{
				CgpCommManager.setDataSharingActiveState(false);
				((CgpTag)(CgpTagDB._CurPanelID)).write(65503);
				run=false;
			}
	}

	public void resetWebGateTimeout()
	{
		timeRemaining=timeoutBaseTime;
	}

	public CgpWebGateTimeoutScript(int timeoutBaseTime)
	{
		this.timeoutBaseTime =timeoutBaseTime;
		this.timeRemaining =timeoutBaseTime;
		run=false;
	}

}
