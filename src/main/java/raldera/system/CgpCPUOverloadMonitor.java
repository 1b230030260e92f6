package raldera.system;

import raldera.baseclasses.CgpScript;

public class CgpCPUOverloadMonitor extends CgpScript{
	public final static int NO_PROBLEM=0;
	public final static int SCRIPT_RUNNING_SLOW=1;
	public final static int SCRIPT_NOT_RUNNING=2;
	
	private final static int COUNTER_RESET=10;
	
	private static int    runningSlow=0;
	private static int    counter=COUNTER_RESET;
	
	private static byte errorHandle;
	private static byte errorContext;
	
	/**
	 * Counts down each run while CgpCPUOverloadTrigger resets it to 10; below zero means the
	 * trigger stopped firing, e.g. after 11 runs without a reset.
	 */
	public void execute(){
		counter--;
		// make sure we get only one error and one clear per state change;
		// the current state is kept in CPUOverload
		if(CgpSystem.CPUOverload==SCRIPT_NOT_RUNNING) {
			// Leaving the not-running state needs a reset since that error, then goes to clear or
			// slow depending on runningSlow.
			if(counter>0) {// timer restarted
				if(runningSlow==0){ // if not slow, turn off
					CgpSystem.CPUOverload=NO_PROBLEM;
					CgpEventSystem.clearError(errorContext,"TIMERMGR_SCRIPTS_RUNNING","");
				}else{// if slow then turn on, state change to slow
					CgpSystem.CPUOverload=SCRIPT_RUNNING_SLOW;
					CgpEventSystem.setError(errorHandle,"TIMERMGR_SCRIPTS_OFF_SCHEDULE");
					CgpEventSystem.logError(errorContext,1,1,"");
				}
			}
		}else if(CgpSystem.CPUOverload==SCRIPT_RUNNING_SLOW) {
			if(counter<0) {// scripts not running at all (major problem)
				CgpSystem.CPUOverload=SCRIPT_NOT_RUNNING;
				CgpEventSystem.setError(errorHandle,"TIMERMGR_SCRIPTS_NOT_RUNNING");
				CgpEventSystem.logError(errorContext,1,1,"");
			}else if(runningSlow==0){ // if not slow, turn alarm off
				CgpSystem.CPUOverload=NO_PROBLEM;
				CgpEventSystem.clearError(errorContext,"TIMERMGR_SCRIPTS_RUNNING","");
			}
		}else if(CgpSystem.CPUOverload==NO_PROBLEM) {
			if(counter<0) {// scripts not running at all (major problem)
				CgpSystem.CPUOverload=SCRIPT_NOT_RUNNING;
				CgpEventSystem.setError(errorHandle,"TIMERMGR_SCRIPTS_NOT_RUNNING");
				CgpEventSystem.logError(errorContext,1,1,"");
			}else if(runningSlow>0){ // if slow, state change to slow
				CgpSystem.CPUOverload=SCRIPT_RUNNING_SLOW;
				CgpEventSystem.setError(errorHandle,"TIMERMGR_SCRIPTS_OFF_SCHEDULE");
				CgpEventSystem.logError(errorContext,1,1,"");
			}
		}
    }
	
	public static void reset(){
		counter=COUNTER_RESET;
	}
	
	/**
	 * runningSlow counts slow scripts in flight; synchronized so concurrent set and clear keep the
	 * count balanced.
	 */
	public static synchronized void setRunningSlow(){
		CgpCPUOverloadMonitor.runningSlow++;
	}
	
	public static synchronized void clearRunningSlow(){
		CgpCPUOverloadMonitor.runningSlow--;
	}
	
	public static void resetRunningSlow(){
		CgpCPUOverloadMonitor.runningSlow=0;
	}

	public CgpCPUOverloadMonitor(){
		errorHandle = CgpSystem.configureErrorHandling("TimerMgr.txt");
		errorContext = CgpEventSystem.getEventContext("CPUOverLoadMonitor");
		// Clears an error left active from an earlier run so the monitor starts from NO_PROBLEM.
		if(CgpEventSystem.getLastEventState(errorHandle)!=0)
			CgpEventSystem.clearError(errorContext,"TIMERMGR_SCRIPTS_RUNNING","");
	}
}
