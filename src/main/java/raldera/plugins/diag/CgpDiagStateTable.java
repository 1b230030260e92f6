package raldera.plugins.diag;

public class CgpDiagStateTable  {

  /**
   * Returns the type of Diagnostic Suite alarm state which a diagnostic alarm record represents, based on whether
   * the condition is currently active and/or has been acknowledged.
   * @param rec The Diagnostic Suite alarm record from which to declare the alarm state.
   * @return 1 if the current, unacknowledged state is active
   *        2 if the current, acknowledged state is active
   *        4 if the current, unacknowledged state is passive
   *        3 if the current, acknowledged state is passive.
   */
  public int getState(DiagAlarmRec rec) {

    // Maps active and acknowledged to the state codes used as byState throughout the package.
    boolean active = rec.isActive();
    boolean acked  = rec.isAcked();

    if (active && acked)    return 2;
    if (!active && acked)   return 3;
    if (active && !acked)   return 1;

    return 4;
  }

}
