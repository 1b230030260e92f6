package raldera.plugins.remoteTargetAlarms;

import raldera.macroobjects.CgpAlarmBuffer;
import raldera.macroobjects.CgpBaseAlarmGroup;
import raldera.macroobjects.CgpCursorManager;

/**
 * <b>Description</b>
 * <p>a remote based active alarm database with a fixed set of maximum alarms
 *    <i>remember this is a remote alarm system not a native one</i>.</p>
 */
public class CgpRemoteTargetActiveAlarmDB extends CgpRemoteTargetHistoryAlarmDB {

    /**
   * fills the database with active alarm buffers of the passed group
   */
  protected void createAlarmBuffers(CgpBaseAlarmGroup alarmGroup){
    for (int ii = 0; ii < maxSize; ii++) {
      // Each slot gets the next ID. lastAlarmID moves on by maxSize, so later buffers do not reuse
      // these IDs.
      alarmDB[ii]= new CgpRemoteTargetActiveAlarmBuffer(lastAlarmID++, alarmGroup);
    }
  }
/**
 * create and return a buffer
 * @return a new active alarm buffer
 */
  public CgpAlarmBuffer createNewAlarmBuffer() {
    // This buffer has no group. alarmGroup stays null until copy sets it.
    return new CgpRemoteTargetActiveAlarmBuffer(lastAlarmID++);
  }

  public CgpAlarmBuffer createNewAlarmBuffer(int id) {
    return new CgpRemoteTargetActiveAlarmBuffer(id);
  }

/**
 * create an active alarm dataBase
 * @param maxSize maximum number of alarms stored
 * @param lastID local last id used
 * @param group mother group
 * @param cursorManager cursor manager management
 */
  public CgpRemoteTargetActiveAlarmDB(int maxSize, int lastID,
      CgpBaseAlarmGroup group, CgpCursorManager cursorManager) {
    // All storage setup happens in the superclass constructor.
    super(maxSize, lastID, group, cursorManager);
  }


}
