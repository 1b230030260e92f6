/*
 * Diag alarm buffer whose alarm time is its activation time, actTime; duplicate builds a buffer
 * with the same ID and fills it through copy.
 */
package raldera.plugins.diag;

import raldera.macroobjects.IgpAlarmBuffer;

public class CgpActiveDiagAlarmBuffer extends CgpDiagAlarmBuffer
{

	public int getAlarmTime()
	{
		return actTime;
	}

	public IgpAlarmBuffer duplicate()
	{
		CgpActiveDiagAlarmBuffer retval = new CgpActiveDiagAlarmBuffer(id);
	 	copy(retval);
		return retval;
	}

	public 	CgpActiveDiagAlarmBuffer(int id)
	{
		super(id);
	}

    public CgpActiveDiagAlarmBuffer(int id, CgpDiagAlarmGroup alarmGroup)
    {
        super(id, alarmGroup);
    }
}
