/*
 * Listens to the maintenance tag, and when it changes while HDA tags exist, gives every HDA tag
 * that has a historian the maintenance tag's timestamp and passes it to that historian's
 * collection object. The constructor registers the listener in a persistent context, so one
 * instance keeps watching after it is built.
 */
package raldera.tags;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.CgpTagEventManager;
import raldera.baseclasses.IgpDataChangeListener;
import raldera.system.CgpSystem;

public class CgpHistorianMaintModeWatch implements IgpDataChangeListener
{
	public boolean onDataChange(CgpTag tag, int duplicates)
	{
		// Changes from any other tag, or from the maintenance tag while no HDA tags exist, are
		// ignored and return false.
		if ( (tag == CgpTagDB._Maintenance) && (CgpSystem.TEM.getAnyHDATags()))
		{
			CgpTag hdaTags[] = CgpHdaHistorian.getHdaTags();
			if ( hdaTags != null) 
			{
				// Every historian receives the same timestamp, taken from the maintenance change,
				// instead of each tag's own time.
				int timeStamp = ((CgpTag)CgpTagDB._Maintenance).getTimeStamp();
				for(int i=0; i<hdaTags.length; i++)
				{
					CgpTag toCheck = hdaTags[i];
					IgpHdaHistorian hist = toCheck.historian;
					if ( hist != null)
					{
						toCheck.setTimeStamp(timeStamp);
						hist.getCollectionObject().onDataChange(toCheck, duplicates);
					}
				}
				// Returns true whenever the HDA tag array exists, even if no tag in it had a
				// historian.
				return true;
			}	
			
		}
		return false;
	}
	
	public void onQualityChange(boolean good) {
		// Quality changes of the maintenance tag are ignored.
		return;
	}									
	
	//constructor ==============================================================================================================
	public CgpHistorianMaintModeWatch()
	{
		 ((CgpTag)CgpTagDB._Maintenance).addEventListener(this, 0, CgpTagEventManager.getPersistentContext());
	}
}
