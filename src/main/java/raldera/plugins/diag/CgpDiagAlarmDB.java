/*
 * Keeps a bounded ring of diagnostic alarm buffers ordered by alarm time. updateDiagAlarmRec takes
 * a DiagAlarmRec, picks a sort time from the record's state, scans back from the end for the
 * insert point, fills a new buffer from the record and notifies listeners. The DB is registered
 * for block changes from startup until shutdown. Alarm IDs start at a per-group offset, and
 * getNextDiagAlarmBuffer walks the ring from head to tail.
 */
package raldera.plugins.diag;

import raldera.macroobjects.CgpAlarmBuffer;
import raldera.macroobjects.CgpBaseAlarmDB;
import raldera.macroobjects.CgpBaseAlarmGroup;
import raldera.macroobjects.CgpCursorManager;
import raldera.system.CgpSystem;

public class CgpDiagAlarmDB extends CgpBaseAlarmDB
{

	/**
	 * Maps a record to a numeric state; the same state picks the sort time in getAlarmTime and is
	 * stored as byState.
	 */
	private CgpDiagStateTable stateTable;

	protected CgpDiagAlarmGroup owner = null;

	/**
	 * Fills every slot with log buffers whose IDs count up from lastAlarmID.
	 */
	protected void createAlarmBuffers(CgpBaseAlarmGroup alarmGroup)
	{
		for (int i=0; i<maxSize; ++i)
			alarmDB[i] = new CgpLogDiagAlarmBuffer(lastAlarmID++, (CgpDiagAlarmGroup)alarmGroup);
	}

	/**
	 * Pair with shutdown, which removes the same listener.
	 */
	public void startup()
   	{
		CgpSystem.TEM.registerBlockChangeListener(this);
	}

	public void shutdown()
   	{
		CgpSystem.TEM.removeBlockChangeListener(this);
   	}

	//
	// 'updateDiagAlarmRec'
	//
	// Inserts a new Diagnostic alarm into the Diag Alarm queue,
	// ordered by alarm time.
	//

	public CgpAlarmBuffer updateDiagAlarmRec(DiagAlarmRec rec)
	{
		CgpAlarmBuffer alarmBuff = null;

		// Example: buffer times 10, 20, 30 and a record time of 15 move idx from 3 to 1, so the
		// record goes after 10. Equal times stop the scan, so a new record goes after existing
		// ones, and a null slot also stops it.
		int idx = size;
		while (idx>0)
		{
			CgpAlarmBuffer buffer = getItemAt((idx-1)%maxSize);
			if (buffer==null || getAlarmTime(rec) >=
				buffer.getAlarmTime())
				break;
			--idx;
		}

		// Create a new buffer
		alarmBuff = insertAlarmBuffer(idx);

		// Update the alarm buffer with diagnostic record values
		updateAlarmBuffer((CgpDiagAlarmBuffer)alarmBuff, rec);

		// Change code 0 here; updateStatusWords reports code 2.
		updateListeners(idx, alarmBuff, 0);
		return alarmBuff;
	}

	/**
	 * State 1 uses start time, 2 uses ack time, 3 the later of ack and end, and any other state
	 * end time; an unset time counts as 0. Example: state 3 with ack 50 and end 40 gives 50.
	 */
	protected int getAlarmTime(DiagAlarmRec rec)
    {
    	int time;

    	int state = stateTable.getState(rec);

    	if (state == 1)
    	{
			if (rec.isStartTimeSet())
				time = rec.getStartTime().getTime();
			else
				time = 0;
    	}
    	else if (state == 2)
    	{
			if (rec.isAckTimeSet())
				time = rec.getAckTime().getTime();
			else
				time = 0;
    	}
    	else if (state == 3)
    	{
			if (!rec.isAckTimeSet())
			{
				if (rec.isEndTimeSet())
					time = rec.getEndTime().getTime();
				else
					time = 0;
			}
			else {
				if (!rec.isEndTimeSet())
					time = rec.getAckTime().getTime();
				else
				{
					// On a tie the ack time is used.
					if (rec.getAckTime().getTime() >= rec.getEndTime().getTime())
						time = rec.getAckTime().getTime();
					else
						time = rec.getEndTime().getTime();
				}
			}
    	}
    	else
    	{
			if (rec.isEndTimeSet())
				time = rec.getEndTime().getTime();
			else
				time = 0;
    	}

    	return time;
    }

	protected void updateAlarmBuffer(CgpDiagAlarmBuffer alarmBuffer, DiagAlarmRec rec)
	{
		if (alarmBuffer!=null)
		{
			// TagId is the record ID that later lookups by tag, such as getAlarmBufferAndIndex and
			// removeAlarmBufferByTagID, match on.
			alarmBuffer.TagId = rec.getId();

			// Fill in the alarm state and type
			fillinStateType(alarmBuffer, rec);

			// Fill in the three Alarm Times
			fillinTimes(alarmBuffer, rec);

			// Update the area number
			alarmBuffer.setAreaNumber(rec.getArea());

			// Fill in the comment!
			alarmBuffer.setMessage(rec.getComment());

			// Update DFB status words
			alarmBuffer.setStatusWords(rec.getDfbStatus());

			alarmBuffer.setDfbName(rec.getDfbInstanceName());

			alarmBuffer.setDfbType(rec.getDfbType());

			alarmBuffer.setDfbRte(rec.getDfbRte());

			alarmBuffer.setDfbOffset(rec.getDfbOffset());

			alarmBuffer.setDfbLength(rec.getDfbLength());

			alarmBuffer.setDfbStsHandle(rec.getDfbStsHandle());

			alarmBuffer.setAlarmClass(rec.getAlarmClass());

			if (rec.getAlarmClass() == 12)
				fillinDFBSpecificData(alarmBuffer, rec);
		}
	}

	protected void fillinDFBSpecificData(CgpDiagAlarmBuffer alarmBuffer, DiagAlarmRec rec)
	{
		alarmBuffer.setTagName(rec.getDfbInstanceName());
	}

	protected void fillinStateType(CgpDiagAlarmBuffer alarmBuffer, DiagAlarmRec rec)
	{
		// Alarm Type and Save State:
		alarmBuffer.byType = rec.getAlarmClass();

		alarmBuffer.byState = stateTable.getState(rec);
	}

	protected void fillinTimes(CgpDiagAlarmBuffer alarmBuffer, DiagAlarmRec rec)
	{
		if (rec.isStartTimeSet())
			alarmBuffer.actTime = rec.getStartTime().getTime();
		else
			alarmBuffer.actTime = 0;

		if (rec.isEndTimeSet())
			alarmBuffer.rtnTime = rec.getEndTime().getTime();
		else
			alarmBuffer.rtnTime = 0;

		// Unlike actTime and rtnTime, an unset ack time leaves the previous ackTime in place
		// rather than resetting it to 0.
		if (rec.isAckTimeSet())
			alarmBuffer.ackTime = rec.getAckTime().getTime();
	}

    public CgpAlarmBuffer createNewAlarmBuffer(int id)
    {
        return new CgpLogDiagAlarmBuffer(id);
    }

    public int getMaxSize()
    {
        return maxSize;
    }

	/**
	 * ID 0 returns the head buffer. Any other ID is searched from head until the index wraps to
	 * tail, and the slot after the match is returned; if no match is found, the result is null.
	 */
	public CgpAlarmBuffer getNextDiagAlarmBuffer(int alarmID)
	{
		// Is there a head (do we have alarms)?
		// Is the queue not empty?
		if ((head < 0) || (size == 0))
			return null;

		if (alarmID == 0)
			return alarmDB[head];
		
		int startIdx = head;
		while (true)
		{
			CgpAlarmBuffer alarmBuffer = alarmDB[startIdx];
			if (alarmBuffer.getID()==alarmID)
			{
				int idx = (startIdx+1)%maxSize;
				return alarmDB[idx];
			}
			startIdx = (startIdx+1)%maxSize;
			if (startIdx == tail)
				break;

		}
		return null;
	}

    public void updateStatusWords(CgpDiagAlarmBuffer ab, DiagAlarmRec rec)
    {
        if (ab != null)
        {
            int[] posRet = new int[1];
            // The lookup supplies only the list position for listeners; the status words are
            // written onto ab.
            CgpDiagAlarmBuffer cdab = (CgpDiagAlarmBuffer) getAlarmBufferAndIndex(rec.getId(), posRet, true);
            ab.setStatusWords(rec.getDfbStatus());
            super.updateListeners(posRet[0], ab, 2);
        }
    }

	public CgpDiagAlarmDB(int queueSize, int maxSize,
		CgpDiagAlarmGroup alarmGroup, CgpCursorManager cursorManager)
	{
		super(queueSize, maxSize, alarmGroup, cursorManager);
		if (alarmGroup != null)
		{
			// Alarm IDs start at an offset derived from the group ID
			lastAlarmID = alarmGroup.getGroupID() << 20;
			startingID = lastAlarmID;
		}

		stateTable = new CgpDiagStateTable();
   	}
}
