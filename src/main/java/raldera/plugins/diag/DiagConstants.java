package raldera.plugins.diag;

/**
 * Symbolic constants used to interpret information returned by the
 * various diagnostic methods.
 *
 */
public interface DiagConstants {

  /**
   * Fast reload delay value (in milliseconds) used for server requests
   * made by <code>readNextNAlarms()</code> prior to initial call.
   */
  static final int NO_FAST_RELOAD_DELAY = -1;


  //-----------------------------------------------------------------
  // Alarm Type Symbolic Constants.
  
  /**
   * A 'readNextAlarm()' argument and readNextAlarmNResp() field used to
   * reference system alarms.
   * <p>
   * <code>Y_SYS_ALARM = 11</code>
   */
  static final byte SYS_ALARM  = 11;

  /**
   * A 'readNextAlarm()' argument and readNextAlarmNResp() field used to
   * reference DFB class alarms.
   * <p>
   * <code>Y_DFB_ALARM = 12</code>
   */
  static final byte DFB_ALARM  = 12;

  /**
   * A 'readNextAlarm()' argument and readNextAlarmNResp() field used
   * to reference SFC class alarms.
   * <p>
   * <code>Y_SFC_ALARM = 13</code>
   */
  static final byte SFC_ALARM = 13;

  //-----------------------------------------------------------------
  //-----------------------------------------------------------------
  // Data.

  /**
   * The maximum number of PLC status words used to distinguish DFB alarms.
   */
  static final int MAX_STATUS_WORDS  = 2;
}
