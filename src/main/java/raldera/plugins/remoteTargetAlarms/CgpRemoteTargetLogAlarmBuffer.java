/*
 * Log-alarm counterpart of the history buffer: the same constructors and duplicate, but the inner
 * base buffer is a CgpLogAlarmBuffer with the same ID.
 */
package raldera.plugins.remoteTargetAlarms;

import raldera.macroobjects.CgpBaseAlarmGroup;
import raldera.macroobjects.CgpLogAlarmBuffer;
import raldera.macroobjects.IgpAlarmBuffer;

public class CgpRemoteTargetLogAlarmBuffer extends CgpRemoteTargetAlarmBuffer
{
  // duplicate self, and copy
  public IgpAlarmBuffer duplicate() {
    CgpRemoteTargetLogAlarmBuffer b = new CgpRemoteTargetLogAlarmBuffer(id);
    copy(b);
    return b;
  }

  public CgpRemoteTargetLogAlarmBuffer(int alarmID)
  {
    super(alarmID);
    // Set after super(...), so the log buffer replaces any base buffer the parent set.
    baseAlarmBuffer = new CgpLogAlarmBuffer(alarmID);
  }

  public CgpRemoteTargetLogAlarmBuffer(int rid, CgpBaseAlarmGroup gr) 
  { 
    super(rid, gr);
    baseAlarmBuffer = new CgpLogAlarmBuffer(rid);
  }
}
