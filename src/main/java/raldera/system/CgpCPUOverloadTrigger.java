/*
 * Restarts the overload monitor's countdown each time this script executes.
 */
package raldera.system;

import raldera.baseclasses.CgpScript;

public class CgpCPUOverloadTrigger extends CgpScript{
	public void execute(){
		CgpCPUOverloadMonitor.reset();
	}
	
	
}
