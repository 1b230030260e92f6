/*
 * Keeps the queue of active diagnostic alarms in active buffers. A record that is deleted, or
 * acked and no longer active, removes its buffer. Any other record goes on to the inherited
 * updateDiagAlarmRec, with getAlarmTime keyed only on start time.
 */
package raldera.plugins.diag;

import raldera.macroobjects.CgpAlarmBuffer;
import raldera.macroobjects.CgpBaseAlarmGroup;
import raldera.macroobjects.CgpCursorManager;

public class CgpActiveDiagAlarmDB extends CgpHistoryDiagAlarmDB
{

	protected void createAlarmBuffers(CgpBaseAlarmGroup alarmGroup)
	{
		for (int i=0; i<maxSize; ++i)
			alarmDB[i] = new CgpActiveDiagAlarmBuffer(lastAlarmID++, (CgpDiagAlarmGroup)alarmGroup);
	}

	public CgpAlarmBuffer updateDiagAlarmRec(DiagAlarmRec rec)
	{
		// Example: acked but still active stays in the queue; acked and inactive is removed by tag
		// ID and the caller gets null.
		if (rec.isDeleted() || (rec.isAcked() && !rec.isActive()))
		{
			super.removeAlarmBufferByTagID(rec.getId());
			return null;
		}
		return super.updateDiagAlarmRec(rec);
	}

	protected int getAlarmTime(DiagAlarmRec rec)
	{
		int time=0;
		if (rec.isStartTimeSet())
			time = rec.getStartTime().getTime();

 		return time;
	}

	public CgpAlarmBuffer createNewAlarmBuffer()
    {
        return new CgpActiveDiagAlarmBuffer(lastAlarmID++);
    }

	public CgpActiveDiagAlarmDB(int maxSize, int initialSize,
		CgpDiagAlarmGroup alarmGroup, CgpCursorManager cursorManager)
	{
		super(maxSize, initialSize, alarmGroup, cursorManager);
	}

}
