/*
 * Log-list alarm buffer whose time follows its state: activation time in state 1, acknowledgement
 * time in state 2, the later of acknowledgement and return times in state 3, otherwise the return
 * time.
 */
package raldera.plugins.diag;

import raldera.macroobjects.IgpAlarmBuffer;

public class CgpLogDiagAlarmBuffer
  extends CgpDiagAlarmBuffer
{
  public int getAlarmTime(){

    if (byState == 1) return actTime;
    if (byState == 2) return ackTime;
    if (byState == 3) {
    // Ties go to ackTime; e.g. ackTime 50 and rtnTime 40 gives 50.
    if (ackTime >= rtnTime) return ackTime;
      return rtnTime;
    }

    return rtnTime;
  }

  public IgpAlarmBuffer duplicate() {
      CgpLogDiagAlarmBuffer b = new CgpLogDiagAlarmBuffer(id);

      copy(b);
      return b;
  }

  public CgpLogDiagAlarmBuffer(int anID) {
      super(anID);
  }


  public CgpLogDiagAlarmBuffer(int anID, CgpDiagAlarmGroup gr) {
      super(anID, gr);
  }
}
