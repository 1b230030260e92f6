/*
 * Remote-target alarm database in which every buffer is a history variant, both the slots
 * pre-filled by createAlarmBuffers and those made on demand by the createNewAlarmBuffer overloads.
 * Acknowledgement is narrowed so that a buffer found by ID is acked and reported only when its
 * state is neither 2 nor 3.
 */
package raldera.plugins.remoteTargetAlarms;

import raldera.macroobjects.CgpAlarmBuffer;
import raldera.macroobjects.CgpBaseAlarmGroup;
import raldera.macroobjects.CgpCursorManager;
import raldera.macroobjects.IgpAlarmOperationCallback;

public class CgpRemoteTargetHistoryAlarmDB extends CgpRemoteTargetLogAlarmDB
{
  // Summary: Creates the Alarm Buffers
  protected void createAlarmBuffers(CgpBaseAlarmGroup gr)
  {
    // Each slot takes the next value of lastAlarmID, so IDs run consecutively; starting at 5 with
    // maxSize 3 gives 5, 6, 7.
    for (int i = 0; i < maxSize ; i++ )
      alarmDB[i] = new CgpRemoteTargetHistoryAlarmBuffer(lastAlarmID++, gr);
  }

  public boolean ackBuffer(int AlarmID, IgpAlarmOperationCallback updateEvent)
  {
    // One-element out-parameter for the buffer's index, which this method never reads.
    int[] pos = new int[1];
    CgpAlarmBuffer b = getAlarmBufferAndIndex(AlarmID, pos, false);
    // states 2 and 3 cannot be acknowledged
    if (b == null ||
        b.byState == 2 ||
        b.byState == 3
       )
       return false;

    b.ackNow();
    // The callback is optional; the ack itself still happens when it is null.
    if (updateEvent != null) updateEvent.postAck(b.TagId);
    return true;
  }

  public CgpAlarmBuffer createNewAlarmBuffer()
  {
    return new CgpRemoteTargetHistoryAlarmBuffer(lastAlarmID++);
  }

  public CgpAlarmBuffer createNewAlarmBuffer(int id)
  {
    return new CgpRemoteTargetHistoryAlarmBuffer(id);
  }

  public CgpRemoteTargetHistoryAlarmDB(int max_size,
                             int bufsize,
                             CgpBaseAlarmGroup g,
                             CgpCursorManager cm)
  {
    super(max_size, bufsize, g, cm);
  }
}
