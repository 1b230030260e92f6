package raldera.plugins.diag;

import raldera.util.misc.CgpDate;

/**
 * The moral equivalent of the Referenced Server's
 * 'Y_PRT_ALARM_REC_INFO' structure.
 * <p>
 * In addition to the structure elements defined for the
 * 'Y_PRT_ALARM_REC_INFO' structure, the fields contained in an alarm
 * record can be used by the protocol classes to store required internal
 * state while in diagnostic mode.  This implies that DiagAlarm objects
 * are protocol-specific and must be used with the appropriate protocol.
 * <p>
 * Use the <code>Target</code>'s <code>createEmptyAlarm()</code> method get a
 * new, empty <code>DiagAlarmRec</code> object which can be populated by subsequent
 * calls to <code>Target</code>'s <code>readNext()</code> method.  Once populated,
 * the <code>DiagAlarmRec</code> object can be sent back to the
 * <code>Target</code> via calls to its <code>readStatusWords()</code> method,
 * and the following alarm functions (as appropriate): <code>ackAlarm()</code>,
 * <code>resetAlarm()</code>, and <code>retriggerAlarm()</code>.
 *
 *
 */

public class DiagAlarmRec {
  /**
   * A constant used as the normal or OK status return code.
   * <code>NO_RECORD = 0</code>
   */
  public static final int NO_RECORD = 0;

  /**
   * A constant used as a status return code to indicate that
   * the alarm record has been modified.
   * <code>MODIFIED_RECORD = 1</code>
   */
  public static final int MODIFIED_RECORD = 1;

  /**
   * A constant return code indicating that rest of alarms need to be read.
   * <code>NEW_RECORD = 2</code>
   */
  public static final int NEW_RECORD = 2;

  /**
   * A constant return code indicating that rest of alarms is truncated and
   * needs to be read again.
   * <code>TRUNCATED_RECORD = 3</code>
   */
  public static final int TRUNCATED_RECORD = 3;
  
  /**
   * A constant return code indicating that history alarm has been switched to realtime
   * <code>RESET_RECORD = 4</code>
   */  
  public static final int RESET_RECORD = 4;

  //---------------------------------------------------------------------
  //---------------------------------------------------------------------
  // Symbolic constants for use with 'Ack' method.

  /**
   * A 'Ack' argument used to indicate that an active and acknowledged status
   * should be logged with action item 'Ack' (and therefore deleted from the
   * client view).
   * <p>
   * <code>ACKD_ALARM  = 1</code>
   */
  public static final int ACKD_ALARM  = 1;

  /**
   * A 'Ack' argument used to indicate that an active and unacknowledged
   * status should be set.
   * <p><code>NOT_ACKD_ALARM  = 2</code>
   */
  public static final int NOT_ACKD_ALARM  = 2;

  /**
   * A 'Ack' argument used to indicate that an inactive and acknowledged status
   * should be set.
   * <p><code>NO_ACK_REQUIRED  = 3</code>
   */
  public static final int NO_ACK_REQUIRED  = 3;
  
  /**
   * Number of DFB status words.
   * <p><code>NUM_STATUS_WORDS  = 2</code>
   */
  public static final int NUM_STATUS_WORDS  = 2;

  //---------------------------------------------------------------------
  //---------------------------------------------------------------------
  // Local Data.

  private static final boolean debug = false;

  /**
   * Holds whatever code the caller stores; reset() sets it back to 0, the value of NO_RECORD.
   */
  private int resultCode;
  private boolean areMoreErrors;
  /**
   * Only the setter changes this; reset() returns it to 0, the value a realtime record is expected
   * to carry.
   */
  private int number; // for history alarm purpose, otherwise, always 0
  private int id;
  /**
   * Starts out null on a new record but is set to an empty string by reset(), so callers cannot
   * rely on either one.
   */
  private String	comment;

  // Read-only info
  private int alarmClass;
  /**
   * The meaning of this code depends on alarmClass; isDfbAlarm(), isSysAlarm() and isSfcAlarm()
   * compare only the class, never this field.
   */
  private int alarmCode;

  // Read-only unless 'Ack'ed
  private boolean isActive;
  /**
   * Paired with isActive in isDeletable(); both must be true for the record to count as deletable.
   */
  private boolean isAcked;

  // Read-only unless Alarm moves onto (or off of) the server's active list
  private boolean isAckRequired;
  /**
   * Stored flag only; isDeletable() does not read it and works from isActive and isAcked instead.
   */
  private boolean isDeleted;
  private boolean isNewAlarm;
  /**
   * Stored flag only; nothing in this class acts on it.
   */
  private boolean isAutoDereg;

  // Read-only
  private int area;
  /**
   * Null means no start time was stored; isStartTimeSet() checks for exactly that, and reset()
   * puts it back to null.
   */
  private CgpDate startTime;
  /**
   * Same null rule as startTime; isEndTimeSet() is true once any non-null date has been stored.
   */
  private CgpDate endTime;  // Read only unless Alarm becomes inactive
  /**
   * Same null rule as startTime; isAckTimeSet() is true once any non-null date has been stored.
   */
  private CgpDate ackTime;  // Read only unless Alarm is Acked
  /**
   * A plain count that nothing in this class checks against anything else.
   */
  private int numFaultCauses;

  // Read-only
  private String dfbInstanceName;
  /**
   * Kept as text, unlike dfbOffset, which is a numeric offset.
   */
  private String dfbProgramAddress;
  private String dfbPinName;
  /**
   * The array itself is stored, not a copy, so a caller that changes its array afterwards also
   * changes this record. Its length is never checked against NUM_STATUS_WORDS.
   */
  private int[] dfbStatuses;
  /**
   * This field, together with dfbOffset, dfbLength, dfbStsHandle and id, is what
   * DiagBuffer.updateStatusWords() copies into a new record before asking for fresh status words.
   */
  private int	dfbRte;
  private long	dfbOffset;
  /**
   * DiagBuffer.updateStatusWords() skips the status-word request when this is 0.
   */
  private int	dfbLength;
  private String	dfbType;

  /**
   * Held as a long so that it can carry an unsigned 32-bit value without the sign being lost.
   */
  private long	dfbStsHandle;
  /**
   * A long, unlike the other SFC numbers, which are ints.
   */
  private long	sfcStepDuration;
  private int	sfcModuleNumber;
  private int	sfcStepNumber;
  private int	sfcPageNumber;
  private int	sfcReferenceTime;
  private String	sfcStepName;
  /**
   * Never handed out as null; getSfcTransitionName() returns an empty string in its place.
   */
  private String	sfcTransitionName;

  private int	sfcTransitionNumber;

/**
 *  Constructor
 */
public DiagAlarmRec() {};
  
/**
   * Store the operation result code.
   *
   * @param resultCode the specific error encountered; or OK_NO_OPERATION
   */
  public void setResultCode(int resultCode)
  { this.resultCode = resultCode; }

  /**
   * Return the operation result code.
   *
   * @return the specific result code.
   */
  public int getResultCode()
  { return resultCode; }

  /**
   * Indicated whether there are more error records to be read.
   *
   * @param areMoreErrors is there additional error information present
   */
  public void setMoreErrors(boolean areMoreErrors)
  { this.areMoreErrors = areMoreErrors; }

  /**
   * Return status of additional errors present in ReadNextReturn message.
   *
   * @return true if there are more error records to be read.
   */
  public boolean areMoreErrors()
  { return areMoreErrors; }

  /**
   * Set the alarm number.
   *
   * @param number alarm number.
   */
  public void setNumber(int number)
  { this.number = number; }

  /**
   * Return the alarm number.
   * Alarm number is not used for the realtime alarm.
   *
   * @return the alarm number.
   */
  public int getNumber()
  { return number; }

  /**
   * Set the alarm identifier.
   *
   * @param id the alarm identifier.
   */
  public void setId(int id)
  { this.id = id; }

  /**
   * Return the alarm identifier.
   *
   * @return the alarm identifier.
   */
  public int getId()
  { return id; }

  /**
   * Set the message text.
   *
   * @param comment alarm message text.
   */
  public void setComment(String comment)
  { this.comment = comment; }

  /**
   * Return the message text.
   *
   * @return the message text.
   */
  public String getComment()
  { return comment; }

  /**
   * Store the alarm class (one of DiagConstants.SYS_ALARM,
   * DiagConstants.DFB_ALARM, DiagConstants.SFC_ALARM).
   *
   * @param alarmClass the alarm class : must be one of
   * DiagConstants.SYS_ALARM, DiagConstants.DFB_ALARM, DiagConstants.SFC_ALARM
   */
  public void setAlarmClass(int alarmClass)
  { this.alarmClass = alarmClass; }

  /**
   * Return the alarm class.
   *
   * @return the alarm class.
   */
  public int getAlarmClass()
  { return alarmClass; }

  /**
   * Store the alarm code.
   *
   * @param alarmCode the alarm code.
   */
  public void setAlarmCode(int alarmCode)
  { this.alarmCode = alarmCode; }

  /**
   * Return the alarm code.
   *
   * @return the alarm code.
   */
  public int getAlarmCode()
  { return alarmCode; }

  /**
   * Indicates whether or not this is a DFB class alarm.
   *
   * @return true if this is a DFB class alarm.
   */
  public boolean isDfbAlarm()
  { return alarmClass == DiagConstants.DFB_ALARM; }


  /**
   * Indicates whether or not this is a system class alarm.
   *
   * @return true if this is a system class alarm.
   */
  public boolean isSysAlarm()
  { return alarmClass == DiagConstants.SYS_ALARM; }

  /**
   * Indicates whether or not this is a SFC class alarm.
   *
   * @return true if this is a SFC class alarm.
   */
  public boolean isSfcAlarm()
  { return alarmClass == DiagConstants.SFC_ALARM; }

  /**
   * Store the active state of this alarm.
   *
   * @param isActive the active state of this alarm.
   */
  public void setActive(boolean isActive)
  { this.isActive = isActive; }

  /**
   * Indicates whether or not this alarm is currently active.
   *
   * @return true if this alarm is currently active.
   */
  public boolean isActive()
  { return isActive; }

  /**
   * Store the acked state for this alarm.
   *
   * @param isAcked the acked state for this alarm.
   */
  public void setAcked(boolean isAcked)
  { this.isAcked = isAcked; }

  /**
   * Indicates whether or not this alarm has been acked.
   *
   * @return true if this alarm is acked.
   */
  public boolean isAcked()
  { return isAcked; }

  /**
   * Store whether or not an acknowledgement is required
   * for this alarm.
   *
   * @param isAckRequired whether or not an acknowledgement
   * for this alarm is required.
   */
  public void setAckRequired(boolean isAckRequired)
  { this.isAckRequired = isAckRequired; }

  /**
   * Indicates whether or not an acknowledgement is
   * required for this alarm.
   *
   * @return true if an acknowledgement is required.
   */
  public boolean isAckRequired()
  { return isAckRequired; }

  /**
   * Store the deleted state for this alarm.
   *
   * @param isDeleted the deleted state for this alarm.
   */
  public void setDeleted(boolean isDeleted)
  { this.isDeleted = isDeleted; }

  /**
   * Indicates whether or not this alarm has had its deleted
   * flag set.
   *
   * @return true if this alarm is deleted.
   */
  public boolean isDeleted()
  { return isDeleted; }

  /**
   * Store the new state for this alarm.
   *
   * @param isNewAlarm the new state for this alarm.
   */
  public void setNewAlarm(boolean isNewAlarm)
  { this.isNewAlarm = isNewAlarm; }

  /**
   * Indicates whether or not this alarm has had its new flag set.
   *
   * @return true if this alarm is new.
   */
  public boolean isNewAlarm()
  { return isNewAlarm; }

  /**
   * Store the auto deregistration flag for this alarm.
   *
   * @param isAutoDereg the auto deregistration state for this alarm.
   */
  public void setAutoDereg(boolean isAutoDereg)
  { this.isAutoDereg = isAutoDereg; }

  /**
   * Indicates whether or not this alarm has had its auto deregistration flag set.
   *
   * @return true if this alarm should be autoderegistered.
   */
  public boolean isAutoDereg()
  { return isAutoDereg; }

  /**
   * Indicates whether or not this alarm can be deleted.
   * To be considered deletable, the alarm must be both
   * active and acked.
   *
   * @return true if this alarm is deletable.
   */
  public boolean isDeletable()
  {
    // Both flags must be set. An acknowledged alarm that is no longer active does not count as
    // deletable.
    if (isActive && isAcked)
      return true;
    else
      return false;
  }

  /**
   * Store the DFB area of this alarm.
   *
   * @param area the area of this alarm.
   */
  public void setArea(int area)
  { this.area = area; }

  /**
   * Return the area containing this alarm.
   *
   * @return the area of this alarm.
   */
  public int getArea()
  { return area; }

  /**
   * Store the alarm start time.
   *
   * @param startTime the alarm start time.
   */
  public void setStartTime(CgpDate startTime)
  { this.startTime = startTime; }

  /**
   * Return the alarm start time.
   *
   * @return the alarm start time.
   */
  public CgpDate getStartTime()
  { return startTime; }

  /**
   * Return whether the alarm start time has been set.
   *
   * @return true if the alarm start time has been set.
   */
  public boolean isStartTimeSet()
  { return startTime != null; }

  /**
   * Store the alarm end time.
   *
   * @param endTime the alarm end time.
   */
  public void setEndTime(CgpDate endTime)
  { this.endTime = endTime; }

  /**
   * Return the alarm end time.
   *
   * @return the alarm end time.
   */
  public CgpDate getEndTime()
  { return endTime; }

  /**
   * Return whether the alarm end time has been set.
   *
   * @return true if the alarm end time has been set.
   */
  public boolean isEndTimeSet()
  { return endTime != null; }

  /**
   * Store the alarm acknowledged time.
   *
   * @param ackTime the acknowledged time.
   */
  public void setAckTime(CgpDate ackTime)
  { this.ackTime = ackTime; }

  /**
   * Return the alarm acknowledged time.
   *
   * @return the alarm acknowledged time.
   */
  public CgpDate getAckTime()
  { return ackTime; }

  /**
   * Return whether the alarm acknowledged time has been set.
   *
   * @return true if the alarm acknowledged time has been set.
   */
  public boolean isAckTimeSet()
  { return ackTime != null; }

  /**
   * Store the alarmed DFB instance name.
   *
   * @param dfbInstanceName the alarmed DFB instance name.
   */
  public void setDfbInstanceName(String dfbInstanceName)
  { this.dfbInstanceName = dfbInstanceName; }

  /**
   * Return the alarmed DFB instance name.
   *
   * @return the alarmed DFB instance name.
   */
  public String getDfbInstanceName()
  { return dfbInstanceName; }

  /**
   * Store the alarmed DFB program address.
   *
   * @param dfbProgramAddress the alarmed DFB program address.
   */
  public void setDfbProgramAddress(String dfbProgramAddress)
  { this.dfbProgramAddress = dfbProgramAddress; }

  /**
   * Return the alarmed DFB program address.
   *
   * @return the alarmed DFB program address.
   */
  public String getDfbProgramAddress()
  { return dfbProgramAddress; }

  /**
   * Store the alarmed DFB status words.
   * No array length error checking is performed.
   *
   * @param dfbStatuses the alarmed DFB status words.
   */
  public void setDfbStatus(int dfbStatuses[])
  { this.dfbStatuses = dfbStatuses; }

  /**
   * Store the alarmed DFB status words.
   * No array length error checking is performed; the status words
   * are always stored.
   *
   * @param dfbStatuses the alarmed DFB status words.
   * @return always true.
   */
  public boolean setDfbStatusWithCheck(int dfbStatuses[])
  {
    // Nothing in this method ever sets result to false, so callers cannot use the return value to
    // detect a bad array length.
    boolean result = true;
    
    // No length check is made, so a null array or an array of any length is stored as given.
    this.dfbStatuses = dfbStatuses;

    return result;
  }

  /**
   * Return the alarmed DFB status codes.
   *
   * @return the alarmed DFB status codes.
   */
  public int[] getDfbStatus()
  { return dfbStatuses; }

  /**
   * Store the alarmed DFB pin name (or address?).
   *
   * @param dfbPinName the alarmed DFB pin name (or address?).
   */
  public void setDfbPinName(String dfbPinName)
  { this.dfbPinName = dfbPinName; }

  /**
   * Return the alarmed DFB pin name (or address?).
   *
   * @return the alarmed DFB pin name (or address?).
   */
  public String getDfbPinName()
  { return dfbPinName; }

  /**
   * Store the alarmed DFB RTE status.
   *
   * @param dfbRte the alarmed DFB RTE status
   */
  public void setDfbRte(int dfbRte)
  { this.dfbRte = dfbRte; }

  /**
   * Return the alarmed DFB RTE status.
   *
   * @return the alarmed DFB RTE status.
   */
  public int getDfbRte()
  { return dfbRte; }

  /**
   * Store the alarmed DFB offset address.
   *
   * @param dfbOffset the alarmed DFB offset address.
   */
  public void setDfbOffset(long dfbOffset)
  { this.dfbOffset = dfbOffset; }

  /**
   * Return the alarmed DFB offset address.
   *
   * @return the alarmed DFB offset address.
   */
  public long getDfbOffset()
  { return dfbOffset; }

  /**
   * Store the alarmed DFB length.
   *
   * @param dfbLength the alarmed DFB length.
   */
  public void setDfbLength(int dfbLength)
  { this.dfbLength = dfbLength; }

  /**
   * Return the alarmed DFB length.
   *
   * @return the alarmed DFB length.
   */
  public int getDfbLength()
  { return dfbLength; }

  /**
   * Store the alarmed DFB type.
   *
   * @param dfbType the alarmed DFB type.
   */
  public void setDfbType(String dfbType)
  { this.dfbType = dfbType; }

  /**
   * Return the alarmed DFB type.
   *
   * @return the alarmed DFB type.
   */
  public String getDfbType()
  { return dfbType; }

  /**
   * Store the alarmed DFB status handle.
   *
   * @param dfbStsHandle the alarmed DFB status handle.
   */
  public void setDfbStsHandle(long dfbStsHandle)
  { this.dfbStsHandle = dfbStsHandle; }

  /**
   * Return the alarmed DFB status handle.
   *
   * @return the alarmed DFB status handle.
   */
  public long getDfbStsHandle()
  { return dfbStsHandle; }

  /**
   * Store the SFC step duration.
   *
   * @param sfcStepDuration the the SFC step duration.
   */
  public void setSfcStepDuration(long sfcStepDuration)
  { this.sfcStepDuration = sfcStepDuration; }

  /**
   * Return the SFC step duration.
   *
   * @return the SFC step duration.
   */
  public long getSfcStepDuration()
  { return sfcStepDuration; }

  /**
   * Store the SFC module number.
   *
   * @param sfcModuleNumber the the SFC module number.
   */
  public void setSfcModuleNumber(int sfcModuleNumber)
  { this.sfcModuleNumber = sfcModuleNumber; }

  /**
   * Return the SFC module number.
   *
   * @return the SFC module number.
   */
  public int getSfcModuleNumber()
  { return sfcModuleNumber; }

  /**
   * Store the SFC step number.
   *
   * @param sfcStepNumber the the SFC step number.
   */
  public void setSfcStepNumber(int sfcStepNumber)
  { this.sfcStepNumber = sfcStepNumber; }

  /**
   * Return the SFC step number.
   *
   * @return the SFC step number.
   */
  public int getSfcStepNumber()
  { return sfcStepNumber; }

  /**
   * Store the SFC page number.
   *
   * @param sfcPageNumber the the SFC page number.
   */
  public void setSfcPageNumber(int sfcPageNumber)
  { this.sfcPageNumber = sfcPageNumber; }

  /**
   * Return the SFC page number.
   *
   * @return the SFC page number.
   */
  public int getSfcPageNumber()
  { return sfcPageNumber; }

  /**
   * Store the SFC reference time.
   *
   * @param sfcReferenceTime the the SFC reference time.
   */
  public void setSfcReferenceTime(int sfcReferenceTime)
  { this.sfcReferenceTime = sfcReferenceTime; }

  /**
   * Return the SFC reference time.
   *
   * @return the SFC reference time.
   */
  public int getSfcReferenceTime()
  { return sfcReferenceTime; }

  /**
   * Store the SFC step name.
   *
   * @param sfcStepName the the SFC step name.
   */
  public void setSfcStepName(String sfcStepName)
  { this.sfcStepName = sfcStepName; }

  /**
   * Return the SFC step name.
   *
   * @return the SFC step name.
   */
  public String getSfcStepName()
  { return sfcStepName; }

  /**
   * Store the SFC transition name.
   *
   * @param sfcTransitionName the the SFC transition name.
   */
  public void setSfcTransitionName(String sfcTransitionName)
  { this.sfcTransitionName = sfcTransitionName; }

  /**
   * Return the SFC transition name.
   *
   * @return the SFC transition name.
   */
  public String getSfcTransitionName()
  {
    // Only this getter turns null into an empty string; the other String getters return whatever
    // was stored, null included.
    if (sfcTransitionName != null)
      return sfcTransitionName;
    else
      return "";
  }
  
  /**
   * Store the SFC transition number.
   *
   * @param sfcTransitionNumber the the SFC transition number.
   */
  public void setSfcTransitionNumber(int sfcTransitionNumber)
  { this.sfcTransitionNumber = sfcTransitionNumber; }

  /**
   * Return the SFC transition number.
   *
   * @return the SFC transition number.
   */
  public int getSfcTransitionNumber()
  { return sfcTransitionNumber; }

  /**
   * Store the number of fault causes.
   *
   * @param numFaultCauses the the number of fault causes.
   */
  public void setNumFaultCauses(int numFaultCauses)
  { this.numFaultCauses = numFaultCauses; }

  /**
   * Return the number of fault causes.
   *
   * @return the number of fault causes.
   */
  public int getNumFaultCauses()
  { return numFaultCauses; }

  /**
   * Debug output hook; currently prints nothing.
   */
  public void debugPrint() {
  }

  /**
   * Reset all the values to defaults
   */
  public void reset() {
    // reset() leaves the Strings empty rather than null, except for the three dates, which go back
    // to null so that the is...TimeSet() checks report false.
    resultCode			= 0;
    areMoreErrors		= false;
    number		        = 0;
    id				= 0;
    comment			= "";
    alarmClass			= 0;
    alarmCode			= 0;
    isActive			= false;
    isAcked			= false;
    isAckRequired		= false;
    isDeleted			= false;
    isNewAlarm		        = false;
    isAutoDereg		        = false;
    area				= 0;
    startTime			= null;
    endTime			= null;
    ackTime			= null;
    numFaultCauses		= 0;
    dfbInstanceName		= "";
    dfbProgramAddress		= "";
    dfbPinName			= "";
    dfbRte			= 0;
    dfbOffset			= 0L;
    dfbLength			= 0;
    dfbType			= "";
    dfbStsHandle		= 0L;
    sfcStepDuration		= 0L;
    sfcModuleNumber		= 0;
    sfcStepNumber		= 0;
    sfcPageNumber		= 0;
    sfcReferenceTime		= 0;
    sfcStepName			= "";
    sfcTransitionName		= "";
    sfcTransitionNumber		= 0;
  } // reset()
}
