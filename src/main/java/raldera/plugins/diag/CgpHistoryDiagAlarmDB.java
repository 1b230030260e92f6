/*
 * History alarm database whose slots hold CgpHistoryDiagAlarmBuffer objects. A record whose id is
 * already held updates that buffer in place and notifies listeners, while other records go to the
 * base-class handling. Acknowledgement skips alarms already in states 2 or 3 and forwards the rest
 * to the callback's postAck.
 */
package raldera.plugins.diag;

import raldera.macroobjects.CgpAlarmBuffer;
import raldera.macroobjects.CgpBaseAlarmGroup;
import raldera.macroobjects.CgpCursorManager;
import raldera.macroobjects.IgpAlarmOperationCallback;

public class CgpHistoryDiagAlarmDB
  extends CgpDiagAlarmDB
  {

    /**
     * Fills every slot up front, each buffer taking the next id from lastAlarmID.
     */
    protected void createAlarmBuffers(CgpBaseAlarmGroup gr) {
        for(int i = 0; i < maxSize; i++) {
      alarmDB[i] = new CgpHistoryDiagAlarmBuffer(lastAlarmID++, (CgpDiagAlarmGroup)gr);
        }
    }


  public CgpAlarmBuffer updateDiagAlarmRec(DiagAlarmRec rec){
      // One-element array used as an out-parameter for the slot index.
      int[] pos = new int[1];
      CgpDiagAlarmBuffer buf = (CgpDiagAlarmBuffer) getAlarmBufferAndIndex(rec.getId(), pos, true);


      if (buf == null) {
        super.updateDiagAlarmRec(rec);
        return null;
      }

      super.updateAlarmBuffer(buf, rec);
      // Listeners get action 2 with the slot index found above.
      super.updateListeners(pos[0], buf, 2);
      return buf;
  }

  /**
   * For history mode, alarms might have gotten into databases,
   * without an alarm start time
   */
  protected int getAlarmTime(DiagAlarmRec rec){
      // 0 stands in for the time when the record has no start time.
      return (rec.isStartTimeSet()) ? rec.getStartTime().getTime() : 0;
  }

  public boolean ackBuffer(int id, IgpAlarmOperationCallback gr) {
    int pos[] = new int[1];
    CgpDiagAlarmBuffer b = (CgpDiagAlarmBuffer) getAlarmBufferAndIndex(id, pos, false);

      if (b == null) return false;

      // Alarm is already acknowledged, no need to process further(releasing)
      if (b.byState == 3 ||
        b.byState == 2)    return false;

       b.ackNow();
      if (gr != null)
         gr.postAck(b.TagId);
      return true;
  }

     public CgpAlarmBuffer createNewAlarmBuffer(){
        return new CgpHistoryDiagAlarmBuffer(lastAlarmID++);
     }

    public CgpHistoryDiagAlarmDB(int mSize, int dbtype, CgpDiagAlarmGroup gr,
        CgpCursorManager cursorManager)
  {
    super(mSize, dbtype, gr, cursorManager);
  }
}
