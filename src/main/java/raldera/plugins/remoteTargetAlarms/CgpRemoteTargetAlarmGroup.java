/*
 * Keeps a client-side alarm group whose active, history and log databases are filled from records
 * sent by a named server group over a data-sharing connection. The constructor builds the three
 * databases and registers the group as a listener on each. Their add, delete and change callbacks
 * then update the shared cursor manager, the display-mode count tags and any registered alarm
 * units. logon empties and starts the databases and adds a timer script. run reconnects whenever
 * the connection is not logged on, emptying the databases first. Acknowledge-all requests are sent
 * to the server group by name through CgpAlarmGroupHelper.
 */
package raldera.plugins.remoteTargetAlarms;

import raldera.baseclasses.CgpTag;
import raldera.macroobjects.CgpAlarmBuffer;
import raldera.macroobjects.CgpAlarmGroupHelper;
import raldera.macroobjects.CgpAlarmMessagesManager;
import raldera.macroobjects.CgpAlarmUnit;
import raldera.macroobjects.CgpBaseAlarmDB;
import raldera.macroobjects.CgpBaseAlarmGroup;
import raldera.macroobjects.IgpAlarmListener;
import raldera.macroobjects.IgpAlarmUnitComponent;
import raldera.macroobjects.IgpDelayedAlarmListener;
import raldera.system.CgpSystem;

import java.util.ArrayList;

public class CgpRemoteTargetAlarmGroup extends CgpBaseAlarmGroup {

  /**
   * Capacity given to each of the three databases by the public constructor; it is also what
   * getBufferSize and getLogBufferSize return through maxSize.
   */
  private static final int DIAG_ALARM_DB_SIZE = 1000;

  /**
   * Only stored and returned by this class; nothing here reads it for numbering.
   */
  private int numberSpaceOffset;

  private CgpRemoteTargetAlarmGroupDSConnection dataSharingConnection;
  private int pollInterval;
  private CgpAlarmMessagesManager alarmMsgsMgr;
  /**
   * Indexed by the display-mode constants 0 to 2. The loops run from 0 up to LOG_ALARM_MODE
   * inclusive, so they depend on log being the highest index.
   */
  private CgpBaseAlarmDB alarmDBs[];
  /**
   * Alarm units told about each add and delete; addCounterListener keeps out duplicates.
   */
  private ArrayList alarmCounterListeners;
  private int maxSize;

  /**
   * Name of the group on the server side. It goes into the connect packet and into every ackAll
   * request.
   */
  public String serverGroupName;
  /**
   * Created in logon and handed back to removeTimerScript in logoff, so logoff only matches a
   * timer that logon registered.
   */
  private Object thisTimerContext;

  ///////////////////////////////////////////////////////////////////////////
  // methods that are specific to the remote alarm group

  protected void clearDatabases() {
    // Writes 0 to each registered count tag and empties each database. Both logon and run call
    // this before connecting so no records from an earlier connection stay on display.
    for (int i=0; i<=LOG_ALARM_MODE; i++) {
      if (displayModeCountTags[i] != null)
        displayModeCountTags[i].write(0);
      alarmDBs[i].removeAll();
    }
  }

  /**
   * Exceptions are printed, not rethrown. If startup fails part way, the timer script may never be
   * added.
   */
  public void logon() {
    try {
      clearDatabases();

      for (int i=0; i<=LOG_ALARM_MODE; i++)
        alarmDBs[i].startup();

      thisTimerContext = CgpSystem.TM.createContext(9);
      CgpSystem.TM.addTimerScript(this, pollInterval, thisTimerContext);
    }
    catch (Exception ex) { ex.printStackTrace(); }
  }

  /**
   * Stops the timer, shuts the databases down and resets the connection only if it is logged on.
   * Any exception is swallowed silently. This is reached through clean.
   */
  private final void logoff() {
    try {
      CgpSystem.TM.removeTimerScript(this, pollInterval, thisTimerContext);

      for (int i=0; i<=LOG_ALARM_MODE; i++)
        alarmDBs[i].shutdown();

      if (dataSharingConnection.isLoggedOn())
        dataSharingConnection.logoff();
    }
    catch (Exception ex) { }
  }

  /**
   * Processes the add of a alarm by updating the cursors and counters
   * of its display mode.
   */
  public void add(int mode, CgpAlarmBuffer buffer) {
   int displayMode = getModeForBuffer(buffer);

   // Buffers that are not one of the three remote buffer classes map to NO_ALARM_MODE and are
   // ignored.
   if (displayMode != NO_ALARM_MODE) {
     // The two calls number events differently: the cursor manager and count tag use 2 for an add,
     // while alarm units receive 1.
     updateCursorMgrAndCounter(displayMode, (byte) 2, mode, buffer);
     updateAlarmUnitCounter(buffer, 1);
   }
  }

  /**
   * Processes the deletion of a alarm by updating the cursors and counters
   * of its display mode.
   */
  public void delete(int mode, CgpAlarmBuffer buffer) {
    int displayMode = getModeForBuffer(buffer);

    if (displayMode != NO_ALARM_MODE) {
      // Mirror of add: the cursor manager gets 1 for a delete, while alarm units receive 2.
      updateCursorMgrAndCounter(displayMode, (byte) 1, mode, buffer);
      updateAlarmUnitCounter(buffer, 2);
    }
  }

  /**
   * Processes the changing of a alarm by just adding it to the cursor manager
   */
  public void change(int mode, CgpAlarmBuffer buffer) {
    int displayMode = getModeForBuffer(buffer);

    if (displayMode != NO_ALARM_MODE) {
      // Only a type-3 action is queued, and counters are left alone because a change does not
      // alter how many alarms a mode holds.
      GroupAction action = new GroupAction(buffer, (byte) 3);
      cursorMgr.addAction(action, displayMode);
    }
  }

  /*
   * Updates the counter tags of all registered alarm units for the display
   * mode of the given buffer.
   */
  private final void updateAlarmUnitCounter( CgpAlarmBuffer buffer,
                                             int event) {

    // The mode is worked out again from the buffer's class. Each alarm unit then gets counter type
    // 6 for active, 8 for history or 7 for log, the same codes setCounterTag takes, with an amount
    // of 1.
    int CgpAlarmGroupDisplayMode = getModeForBuffer(buffer);

    if (CgpAlarmGroupDisplayMode == NO_ALARM_MODE || alarmCounterListeners == null)
      return;

    CgpAlarmUnit input;
    for(int i=0; i<alarmCounterListeners.size(); i++) {
      input = (CgpAlarmUnit)alarmCounterListeners.get(i);

      if (CgpAlarmGroupDisplayMode==HISTORY_ALARM_MODE) {
        input.updateCounterTags((byte) 8, event, 1);

      } else if (CgpAlarmGroupDisplayMode==LOG_ALARM_MODE) {
        input.updateCounterTags((byte) 7, event, 1);

      } else if (CgpAlarmGroupDisplayMode==ACTIVE_ALARM_MODE) {
        input.updateCounterTags((byte) 6, event, 1);
      }
    }
  }

  public void clean() {
    logoff();
  }

  public void addListener(IgpAlarmListener theListener) {
     for (int i=0; i<=LOG_ALARM_MODE; i++)
       alarmDBs[i].addListener(theListener);
  }

  /**
   * When disconnected, the databases are emptied and a connect packet is sent. The connection
   * marks itself connected right after writing, so later calls do nothing until logoff resets it.
   */
  public void run() {
    try {
      if (!dataSharingConnection.isLoggedOn()) {
        clearDatabases();
        dataSharingConnection.logon();
      }
    }
    catch (Exception ex) { System.out.println("exeception caught - " + ex);}
  }

  public String getTypeMessage(int alarmMsgType, int alarmType) {
    return alarmMsgsMgr.getTypeMessage(alarmMsgType, alarmType);
  }

  public String getStateMessage(int alarmMsgType, int alarmState) {
    return alarmMsgsMgr.getStateMessage(alarmMsgType, alarmState);
  }

  /**
   * Registers the group under the new name in the helper's table, so updated-alarm packets
   * addressed to that name reach this group.
   */
  public void setGroupName(String groupName) {
    super.setGroupName(groupName);
    CgpRemoteTargetAlarmGroupHelper.add(groupName, this);
  }

  public void setStateMessage(String [] activeGoneMsgs,
                              String [] historyErrorMsgs,
                              String [] logAddMsgs,
                              String [] logDeleteMsgs) {

    alarmMsgsMgr.setStateMessage(activeGoneMsgs, historyErrorMsgs, logAddMsgs, logDeleteMsgs);
  }

  public void setTypeMessage(String [] historyMsgs,
                             String [] eventMsgs,
                             String [] alarmMsgs) {

    // The arrays go to the manager's positional parameters as alarm, event and then history in the
    // fifth slot. Every other slot is null.
    alarmMsgsMgr.setTypeMessage(alarmMsgs, eventMsgs, null, null, historyMsgs, null, null, null, null);
  }

  public void setTypeMessage( String [] eventMessages,
                              String [] alarmMessages,
                              String [] systemMessages,
                              String [] securityMessages,
                              String [] errorMessages,
                              String [] queueMessages,
                              String [] optMessages,
                              String [] hadMessages,
                              String [] actMessages) {

    // Only the first three arrays are forwarded, in order, into the overload's history, event and
    // alarm parameters. The remaining six are dropped.
    setTypeMessage(eventMessages, alarmMessages, systemMessages);
  }

  /**
   * returns the name of this Group
   *
   * @return the name of this Group
   */
  public String getName() {
    return groupName;
  }

  /**
   * getBufferSize
   * <br>
   * @return the maximum size of the alarm databases
   */
  public int getBufferSize(int mode) {
    // The mode is ignored because all three databases were built with the same size.
    return maxSize;
  }

  /**
   * Retrieves a snapshot of the contents of specified mode AlarmDatabase and
   * passed into the specified IgpAlarmListener
   *
   * <br><br><b>Parameters:</b><ol>
   * <li> <code>int mode</code> - the alarm display mode.
   * <li> <code>IgpAlarmListener gpAlarmListener</code>
   * </ol>
   * <br><b>Returns:</b><ul>(void)
   */
  public void getSnapshot(int mode, IgpAlarmListener gpAlarmListener) {
    // mode indexes alarmDBs directly, so any value outside 0 to 2 throws
    // ArrayIndexOutOfBoundsException; the same holds for every method below that takes a mode.
    alarmDBs[mode].getSnapShot(gpAlarmListener);
  }

  /**
   * Adds an IgpAlarmListener to the specified mode AlarmDatabase
   *
   * <br><br><b>Parameters:</b><ol>
   * <li> <code>int mode</code> - the alarm display mode.
   * <li> <code>IgpAlarmListener listener</code>
   * </ol>
   * <br><b>Returns:</b><ul>(void)
   */
  public void addListener(int mode, IgpAlarmListener listener) {
    alarmDBs[mode].addListener(listener);
  }

  /**
   * Removes an IgpAlarmListener to the specified mode AlarmDatabase
   *
   * <br><br><b>Parameters:</b><ol>
   * <li> <code>int mode</code> - the alarm display mode.
   * <li> <code>IgpAlarmListener listener</code>
   * </ol>
   * <br><b>Returns:</b><ul>(void)
   */
  public void removeListener(int mode, IgpAlarmListener listener) {
    alarmDBs[mode].removeListener(listener);
  }

  public CgpAlarmBuffer getItemAt(int theMode, int index) {
     return alarmDBs[theMode].getItemAt(index);
  }

  public CgpAlarmBuffer getItemForID(int theMode, int alarmID) {
    return alarmDBs[theMode].getAlarmBuffer(alarmID);
  }

  public int getItemCount(int theMode) {
    return alarmDBs[theMode].size();
  }

  /**
   * Delayed listeners are added to the same listener list as plain ones.
   */
  public void addDelayedListener(int mode, IgpDelayedAlarmListener listener) {
    alarmDBs[mode].addListener(listener);
  }

  public void removeDelayedListener(int mode, IgpDelayedAlarmListener listener) {
    alarmDBs[mode].removeListener(listener);
  }

  public int getNumberOfSubGroups() {
    return 0;
  }

  /**
   * Counts active-mode buffers whose byState equals the mapped value. For example, a request for
   * state 0 counts buffers holding 3, and a request for 3 counts those holding 4. Any other
   * request returns 0 before scanning.
   */
  public int getStateCount(byte state) {
    int count = 0, compareState = 0;
    CgpAlarmBuffer[] buff = alarmDBs[ACTIVE_ALARM_MODE].enumerate();

    // map the requested state to the state value stored in the alarm buffers
    switch(state)
    {
      case 0:  compareState = 3; break;
      case 1:  compareState = 1; break;
      case 2:  compareState = 2; break;
      case 3:  compareState = 4; break;
      default: return 0;
    }

    for(int i=0; i<buff.length; i++)
      if (buff[i].byState == compareState)
        count++;

    return count;
  }

  public int getDisplayModeCount(byte theMode) {
    return alarmDBs[theMode].size();
  }

  public void postAck(int alarmBufferID) {
  }

  /**
   * Sends acknowledge requests to the server group for all three modes and always returns 0; the
   * local databases are not touched here.
   */
  public int ackAll() {
    System.out.println("ackAll() called - server group name: " +serverGroupName);

    CgpAlarmGroupHelper.ackServerAll(serverGroupName, ACTIVE_ALARM_MODE);
    CgpAlarmGroupHelper.ackServerAll(serverGroupName, HISTORY_ALARM_MODE);
    CgpAlarmGroupHelper.ackServerAll(serverGroupName, LOG_ALARM_MODE);
    return 0;
  }

  public int ackAll(int theMode) {
    System.out.println("ackAll(dispMode) called - server group name: " +serverGroupName + ", dispMode: " +theMode);

    CgpAlarmGroupHelper.ackServerAll(serverGroupName, theMode);
    return 0;
  }

  public int ackAll(int theMode, boolean ackAllModes) {
    System.out.println("ackAll(dispMode, ackAllModes) called - server group name: " +serverGroupName + ", dispMode: " +theMode + ", ackAllModes: " +ackAllModes);

    if (ackAllModes)
      return this.ackAll();
    else
      return this.ackAll(theMode);
  }

  public boolean ackByID(int theMode, int alarmID) {
    // Unlike ackAll, this acknowledges in the local database, passing this group along.
    return alarmDBs[theMode].ackBuffer(alarmID, this);
  }

  /**
   * Calls deleteByID for each enumerated buffer and returns how many of them were actually
   * removed.
   */
  public int delete(int theMode, int alarmState) {
    CgpAlarmBuffer alarmBuffers[];
    int count = 0;

    alarmBuffers = alarmDBs[theMode].enumerate();

    for (int i=0; i<alarmBuffers.length; i++)
      if (deleteByID(theMode, alarmState, alarmBuffers[i].getID()))
        count++;
    return count;
  }

  public boolean deleteByID(int theMode, int alarmState, int alarmID) {
    boolean retFlag = false;

    CgpAlarmBuffer alarmBuf = alarmDBs[theMode].getAlarmBuffer(alarmID);

    // Nothing is removed unless the buffer exists and the inherited decodeDeleteState accepts the
    // requested state. In active mode only buffers with byState 2 or 3 may go; in history and log
    // modes any accepted buffer is removed.
    if (alarmBuf != null && decodeDeleteState(alarmState, alarmBuf.byState)) {
      if (theMode == ACTIVE_ALARM_MODE) {
        if (alarmBuf.byState == 2 || alarmBuf.byState == 3)
          retFlag = (alarmDBs[theMode].removeAlarmBuffer(alarmID));
      }
      else retFlag = (alarmDBs[theMode].removeAlarmBuffer(alarmID));
    }

    return retFlag;
  }

  public boolean clearByID(int theMode, int alarmState, int alarmID)
  {
    // State 0 is passed on unchanged and state 1 is translated to 3 before deleting. Any other
    // state removes nothing.
    if ( alarmState == 0 )
      return deleteByID(theMode, alarmState, alarmID);
    else if ( alarmState == 1 )
      return deleteByID(theMode, 3, alarmID);

    return false;
  }

  public int clear(int theMode, int alarmState)
  {
    // Same state translation as clearByID, applied to every buffer of the mode; it returns 0 for
    // states other than 0 and 1.
    if ( alarmState == 0 )
      return delete(theMode, alarmState);
    else if ( alarmState == 1 )
      return delete(theMode, 3);

    return 0;
  }

  public boolean isSynchronizedWithServer() {
    return false;
  }

  public void addCounterListener(CgpAlarmUnit output) {
    // Duplicates are detected with contains, so an alarm unit equal to one already registered is
    // not added twice.
    if (alarmCounterListeners.contains(output))
      return;
    alarmCounterListeners.add(output);
  }

  public void removeCounterListener(CgpAlarmUnit theListener) {
    alarmCounterListeners.remove(theListener);
  }

  /**
   * The group reports itself as its only component, which is consistent with getNumberOfSubGroups
   * returning 0.
   */
  public IgpAlarmUnitComponent[] getGroups() {
    IgpAlarmUnitComponent compArray[] = new IgpAlarmUnitComponent[1];
    compArray[0] = this;
    return compArray;
  }

  public IgpAlarmUnitComponent[] getFirstLevelComponents() {
    return null;
  }

  public int getCurrent() {
    return 0;
  }

  public int getSum() {
    return 0;
  }

  public void clearSum() {
  }

  public int getAckMode() {
    return 1;
  }

  public void setNumberSpaceOffset(int offset) {
    numberSpaceOffset = offset;
  }

  public int getNumberSpaceOffset() {
    return numberSpaceOffset;
  }

  /**
   * Counter types 6, 8 and 7 select active, history and log. A non-null tag is at once written
   * with that database's current size, while a null tag unregisters the counter. Other types are
   * ignored.
   */
  public void setCounterTag(byte counterType, CgpTag tag) {
    switch(counterType) {
      case 6 :
        displayModeCountTags[ACTIVE_ALARM_MODE] = tag;
        if (tag != null)
          tag.write(alarmDBs[ACTIVE_ALARM_MODE].size(), 0);
        break;

      case 8 :
        displayModeCountTags[HISTORY_ALARM_MODE] = tag;
        if (tag != null)
          tag.write(alarmDBs[HISTORY_ALARM_MODE].size(), 0);
        break;

      case 7 :
        displayModeCountTags[LOG_ALARM_MODE] = tag;
        if (tag != null)
          tag.write(alarmDBs[LOG_ALARM_MODE].size(), 0);
        break;

    }
  }

  public int getLogCount() {
    return alarmDBs[LOG_ALARM_MODE].size() ;
  }

  public int getLogBufferSize() {
    return maxSize;
  }

  /**
   * Raw driver results are forwarded to the connection when one exists.
   */
  public void update(int driverID, int nodeID, byte [] data) {
    if (dataSharingConnection != null)
      dataSharingConnection.resultOfDataRequest(driverID, nodeID, data);
  }

  public void updateAlarms(byte displayMode, byte [] data) {
    // Null data or a mode outside the database array is dropped. Otherwise the whole packet goes
    // to that mode's database for parsing.
    if (data == null || displayMode < 0 || displayMode >= alarmDBs.length || alarmDBs[displayMode] == null)
      return;
    alarmDBs[displayMode].updateAlarmRecord(data);
  }

  public void update(byte[] data) {
  }

  public void updateCurCount(int count) {
  }

  public String getPlcName(CgpAlarmBuffer alarm) {
    return alarm.getPlcName();
  }

  public void onStartup() {
    logon();
  }

  ///////////////////////////////////////////////////////////////////////////
  // utility private functions for this class

  private final int getModeForBuffer(CgpAlarmBuffer buffer) {
    // The mode is chosen purely from the buffer's runtime class, checked as active, then history,
    // then log.
    int displayMode = NO_ALARM_MODE;

    if (buffer instanceof CgpRemoteTargetActiveAlarmBuffer)
      displayMode = ACTIVE_ALARM_MODE;

    else if (buffer instanceof CgpRemoteTargetHistoryAlarmBuffer)
      displayMode = HISTORY_ALARM_MODE;

    else if (buffer instanceof CgpRemoteTargetLogAlarmBuffer)
      displayMode = LOG_ALARM_MODE;

    return displayMode;
  }

  private final void updateCursorMgrAndCounter(int mode, byte eventType, int aMode, CgpAlarmBuffer buffer) {
    if (mode == NO_ALARM_MODE)
      return;

    // Cursors are updated before the count tag, and for every event type.
    cursorMgr.updateCursors(eventType, aMode, mode, buffer);

    // The tag is written only when one is registered. On delete it receives the size minus one,
    // for example 4 while the database holds 5, so it is right only if the deleted buffer is still
    // counted when this runs.
    if (displayModeCountTags[mode]!=null && alarmDBs != null && alarmDBs[mode] != null) {

      // 2 = add, 1 = delete
      if (eventType == 2)
        displayModeCountTags[mode].write(alarmDBs[mode].size());

      else if (eventType == 1)
        displayModeCountTags[mode].write(alarmDBs[mode].size() - 1);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // constructors and destroyers

  private CgpRemoteTargetAlarmGroup(int groupID, int size, String groupName) {
    // Builds the log, active and history databases with the shared cursorMgr and this group as
    // listener, so every database change comes back through add, delete or change.
    super(groupID);

    maxSize = size;
    this.groupName = groupName;

    alarmDBs = new CgpBaseAlarmDB[3];
    alarmDBs[LOG_ALARM_MODE] = new CgpRemoteTargetLogAlarmDB(size, LOG_ALARM_MODE, this, cursorMgr);
    alarmDBs[LOG_ALARM_MODE].addListener(this);
    alarmDBs[ACTIVE_ALARM_MODE] = new CgpRemoteTargetActiveAlarmDB(size, ACTIVE_ALARM_MODE, this, cursorMgr);
    alarmDBs[ACTIVE_ALARM_MODE].addListener(this);
    alarmDBs[HISTORY_ALARM_MODE] = new CgpRemoteTargetHistoryAlarmDB(size, HISTORY_ALARM_MODE, this, cursorMgr);
    alarmDBs[HISTORY_ALARM_MODE].addListener(this);

    alarmCounterListeners = new ArrayList();
    alarmMsgsMgr = new CgpAlarmMessagesManager();
  }

  /**
   * Fixes the database size and registers the group by name in the helper's table, because the
   * private constructor sets groupName directly rather than through setGroupName. It then opens a
   * connection object for the named PLC.
   */
  public CgpRemoteTargetAlarmGroup(int groupID, String groupName, String serverGroupName, String plcName) {
    this(groupID, DIAG_ALARM_DB_SIZE, groupName);

    this.serverGroupName = serverGroupName;
    CgpRemoteTargetAlarmGroupHelper.add(groupName, this);
    dataSharingConnection = new CgpRemoteTargetAlarmGroupDSConnection(plcName, this);
  }

  /**
   * NO_ALARM_MODE marks a buffer of unknown class; the other three are indexes into alarmDBs.
   */
  private static final int NO_ALARM_MODE = -1;
  private static final int ACTIVE_ALARM_MODE = 0;
  private static final int HISTORY_ALARM_MODE = 1;
  private static final int LOG_ALARM_MODE = 2;
}
