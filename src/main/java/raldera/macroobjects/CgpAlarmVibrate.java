/*
 * Drives device vibration from alarm events: a tag with vibration enabled that enters alarm state
 * 1 starts a timed pattern, or steady vibration when its duration is zero. Delete and reset stop
 * it once that tag's alarm state reads 3.
 */
package raldera.macroobjects;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.system.CgpSystem;

/**
 * When alarm occurs, if the tag has alarmVibrate enabled, 
 * vibration will be activated.
 *
 */
public class CgpAlarmVibrate implements IgpAlarmListener
{
	/**
	 * Only the latest tag that started vibration is kept; delete and reset check its state, not
	 * the buffer's.
	 */
	private CgpTag lastVibAlarmTag = null;
	
	public CgpAlarmVibrate(IgpAlarmUnitComponent alarmAgent)
	{
		alarmAgent.addListener(0, this);
	}
	
	public void add(int events, CgpAlarmBuffer buffer) 
	{	
		if (CgpTagDB.tagDB == null)
			return;
		
		CgpTag tag = CgpTagDB.tagDB.getTag(buffer.TagId);
		if (tag.alarm.alarmVibrate && buffer.byState == 1)
		{
			if (tag.alarm.alarmDuration > 0)
				CgpSystem.vibrationPattern(tag.alarm.alarmDuration, tag.alarm.alarmOnTicks, tag.alarm.alarmOffTicks);
			else
				CgpSystem.vibrationOn();
			lastVibAlarmTag = tag;
		}
	}

	public void change(int events, CgpAlarmBuffer buffer) 
	{		
	}

	public void delete(int events, CgpAlarmBuffer buffer) 
	{
		if (lastVibAlarmTag!=null && lastVibAlarmTag.alarm.alarmState==3)
			CgpSystem.vibrationOff();
	}
	
	public void reset() 
	{
		if (lastVibAlarmTag!=null && lastVibAlarmTag.alarm.alarmState==3)
			CgpSystem.vibrationOff();
	}

	public void updateNotification() 
	{
	}
}
