/*
 * Alarm buffer for the history list whose alarm time is the activation time; duplicate makes a
 * buffer with the same id and copies the fields into it.
 */
package raldera.plugins.diag;

import raldera.macroobjects.IgpAlarmBuffer;

public class CgpHistoryDiagAlarmBuffer
  extends CgpDiagAlarmBuffer
{
  public int getAlarmTime(){
      return actTime;
  }

  public IgpAlarmBuffer duplicate() {
      CgpHistoryDiagAlarmBuffer b = new CgpHistoryDiagAlarmBuffer(id);

      copy(b);
      return b;
  }

  public CgpHistoryDiagAlarmBuffer(int anID) {
      super(anID);
  }

  public CgpHistoryDiagAlarmBuffer(int anID, CgpDiagAlarmGroup gr) {
      super(anID, gr);
  }
}
