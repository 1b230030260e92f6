/*
 * Builds a historian for a database, choosing a remote historian that talks to masterAddress when
 * micro is set or the platform is 2, and a local historian otherwise. One overload takes structure
 * ids and record limits; the other takes a file name, a data tag and a timer tag.
 */
package raldera.tags;

import raldera.baseclasses.CgpTag;
import raldera.system.CgpSystem;

public class CgpHistorianFactory {
		
	public static IgpHdaHistorian createHistorian(int initDatabaseId, String initStructureIds, byte type, int initMaxRecords, int initTimePeriod, boolean micro, String masterAddress) {
		IgpHdaHistorian historian;

		if (micro || CgpSystem.isPlatform(2)) {
			historian = new CgpRemoteHdaHistorian(initDatabaseId,initStructureIds,masterAddress,type,initMaxRecords,initTimePeriod);
			// Only the micro case is marked as a remote target historian; the platform 2 case is
			// not.
			if (micro)
				((CgpRemoteHdaHistorian) historian).setRemoteTargetHistorian(true);
		} else {
			historian = new CgpHdaHistorian(initDatabaseId,initStructureIds,type,initMaxRecords,initTimePeriod);
		}
		return historian;
	}
	
	public static IgpHdaHistorian createHistorian(int initDatabaseId, String initFilename, CgpTag initTag, CgpTag initTimerTag, byte type, boolean micro, String masterAddress) 
	{
		IgpHdaHistorian historian;
		// Uses the same rule as the first overload, but the micro flag here only affects which
		// class is built.
		if (micro || CgpSystem.isPlatform(2)) {
			historian = new CgpRemoteHdaHistorian(initDatabaseId,initFilename,masterAddress,initTag,initTimerTag,type);					
		}	else {
			historian = new CgpHdaHistorian(initDatabaseId,initFilename,initTag,initTimerTag,type);
		}
		return historian;
	}
}
