/*
 * Remote-target alarm buffer whose inner base buffer is a history alarm buffer with the same ID;
 * both constructors chain to the parent first, and duplicate builds a fresh instance before
 * copying state into it.
 */
package raldera.plugins.remoteTargetAlarms;

import raldera.macroobjects.CgpBaseAlarmGroup;
import raldera.macroobjects.CgpHistoryAlarmBuffer;
import raldera.macroobjects.IgpAlarmBuffer;

public class CgpRemoteTargetHistoryAlarmBuffer extends CgpRemoteTargetAlarmBuffer
{
  // duplicate self, and copy
  public IgpAlarmBuffer duplicate() {
    // The copy is built with this buffer's id first, so its own history base buffer exists before
    // copy(b) runs.
    CgpRemoteTargetHistoryAlarmBuffer b = new CgpRemoteTargetHistoryAlarmBuffer(id);
    copy(b);
    return b;
  }

  public CgpRemoteTargetHistoryAlarmBuffer(int alarmID)
  {
    super(alarmID);
    // Assigned after super(...), so it replaces any base buffer the parent constructor may have
    // set.
    baseAlarmBuffer = new CgpHistoryAlarmBuffer(alarmID);
  }

  public CgpRemoteTargetHistoryAlarmBuffer(int rid, CgpBaseAlarmGroup gr) 
  { 
    super(rid, gr);
    baseAlarmBuffer = new CgpHistoryAlarmBuffer(rid);
  }
}
