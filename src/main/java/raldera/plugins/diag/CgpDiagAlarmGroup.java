/*
 * Runs one diagnostic alarm group that reads alarm records from a PLC session and feeds each
 * record into three alarm databases: index 0 is the active list, 1 the history list and 2 the log
 * list. The constructor builds the databases and registers the group as a listener on each, so
 * they call back add, delete and change, which update cursors, display-count tags and counter
 * listeners. logon resets and starts the databases and registers the group with the timer manager
 * at pollInterval. run logs on when needed and passes records from readNext to all three
 * databases. Acknowledge, delete and clear requests go from callers to a database, and
 * acknowledgements can reach the PLC through postAck.
 */
package raldera.plugins.diag;

import raldera.baseclasses.CgpTag;
import raldera.macroobjects.CgpAlarmBuffer;
import raldera.macroobjects.CgpAlarmGroupHelper;
import raldera.macroobjects.CgpAlarmMessagesManager;
import raldera.macroobjects.CgpAlarmUnit;
import raldera.macroobjects.CgpBaseAlarmGroup;
import raldera.macroobjects.IgpAlarmListener;
import raldera.macroobjects.IgpAlarmUnitComponent;
import raldera.macroobjects.IgpDelayedAlarmListener;
import raldera.system.CgpSystem;
import raldera.system.CgpThread;

import java.util.ArrayList;

public class CgpDiagAlarmGroup
  extends CgpBaseAlarmGroup
{
  public static final boolean debug = false;
  public static final boolean debugConnection = false;

  /**
   * Shared by every instance: each constructor takes the current value as its own offset and
   * advances it by maxSize, so groups get consecutive ranges, e.g. 10000 for a first group of size
   * 500, then 10500 for the next.
   */
  private static int      currentNumberSpaceOffset = 10000;
  /**
   * Active-list capacity used by the session-building constructor.
   */
  private static final int  DIAG_ALARM_DB_SIZE = 500;
  /**
   * Set by logon when fastReloadDelay is not -1; lets run read more than one record per call.
   */
  private boolean        isFastReloadEnabled = false;
  private int          alarmSeverity;
  private int          areaMask;
  private int          numberSpaceOffset;
  private String       plcName;
  private DiagSession    plcConnection;
  private CgpAlarmMessagesManager alarmMsgsMgr;
  private DiagAlarmRec   alarmRecord;
  private Object                  thisTimerContext;
  private ArrayList                alarmCounterListeners;
  private int          maxSize;
  private int          pollInterval;
  /**
   * -1 means fast reload is off; any other value is passed to CgpThread.SLEEP between records in
   * run.
   */
  private int          fastReloadDelay = -1;
  private byte         errorHandle;
  /**
   * Keeps the no-connection error to one report until a run gets past logon.
   */
  private boolean      isLogonErrorReported = false;
  private CgpDiagAlarmDB[]   alarmDBs;

  public void onStartup(){
    logon();
  }

  /**
   * Clearing comes before startup so the count tags start at zero. Exceptions are only printed, so
   * a failure before addTimerScript leaves the group unregistered.
   */
  public void logon(){
    try {
      clearDatabases();

      // Prepare (if enabled) for Fast Reload processing.
      if (fastReloadDelay != -1)
        isFastReloadEnabled = true;

      // Start all databases
      for (int i=0; i<=2; i++)
        alarmDBs[i].startup();

      // Register for timer.
      thisTimerContext = CgpSystem.TM.createContext(9);
      CgpSystem.TM.addTimerScript(this, pollInterval, thisTimerContext);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Does for an externally supplied record what run does for each record it reads.
   */
  public void alarmUpdate(DiagAlarmRec arec) {
    for (int i=0; i<=2; i++)
        alarmDBs[i].updateDiagAlarmRec(arec);
  }

  /**
   * The timer script is removed before the databases shut down and the session logs off; if any
   * step throws, the session is ended instead.
   */
  private final void logoff(){
    try {
      // Remove ourselves from the service queue.
      CgpSystem.TM.removeTimerScript(this, pollInterval, thisTimerContext);

      for (int i=0; i<=2; i++)
        alarmDBs[i].shutdown();

      // Disconnect from server.
      if (plcConnection != null)
        plcConnection.logoff();

    } catch (Exception e) {
      // No point in processing exceptions in abort processing as the
      // connection to the PLC will probably be broken anyway.
      if (plcConnection != null)
        plcConnection.endSession();
    }
  }

  /**
   * Database callback for a buffer that was added. The buffer's subclass picks the list (active 0,
   * history 1, log 2); add passes 2 to updateCursors where delete passes 1. A buffer of another
   * type touches neither cursors, tags nor counters.
   */
  public void add(int tagID, CgpAlarmBuffer buffer) {
    int mode = -1;
    if (buffer instanceof CgpActiveDiagAlarmBuffer){
      cursorMgr.updateCursors(2, tagID, 0, buffer);
      mode = 0;
    }
    else if (buffer instanceof CgpHistoryDiagAlarmBuffer){
      cursorMgr.updateCursors(2, tagID, 1, buffer);
      mode = 1;
    }
    else if (buffer instanceof CgpLogDiagAlarmBuffer){
      cursorMgr.updateCursors(2, tagID, 2, buffer);
      mode = 2;
    }

    // The count tag gets the database's current size.
    if ((mode != -1) && (displayModeCountTags[mode] != null) && (alarmDBs != null) && (alarmDBs[mode] != null))
        displayModeCountTags[mode].write(alarmDBs[mode].size());

    updateAlarmUnitCounter(buffer, 1);
  }

  /**
   * Database callback for a removed buffer; it does not update the unit counters, which deleteByID
   * does instead.
   */
  public void delete(int tagID, CgpAlarmBuffer buffer ) {
    int mode = -1;
    if (buffer instanceof CgpActiveDiagAlarmBuffer){
      cursorMgr.updateCursors(1, tagID, 0, buffer);
      mode = 0;
    }
    else if (buffer instanceof CgpHistoryDiagAlarmBuffer){
      cursorMgr.updateCursors(1, tagID, 1, buffer);
      mode = 1;
    }
    else if (buffer instanceof CgpLogDiagAlarmBuffer){
      cursorMgr.updateCursors(1, tagID, 2, buffer);
      mode = 2;
    }

    // Writes the size minus one, e.g. 5 entries gives 4.
    if ((mode != -1) && (displayModeCountTags[mode] != null))
      displayModeCountTags[mode].write(alarmDBs[mode].size() - 1);
  }

  /**
   * Unlike add and delete, queues a GroupAction with action code 3 for the list instead of
   * updating cursors directly; CgpSTOMessageUpdater treats code 3 like code 2 and refreshes its
   * message.
   */
  public void change(int tagID, CgpAlarmBuffer buffer ) {
    CgpBaseAlarmGroup.GroupAction action =
         new CgpBaseAlarmGroup.GroupAction(buffer, (byte) 3);

    int mode = -1;
    if (buffer instanceof CgpActiveDiagAlarmBuffer)
      mode = 0;
    else if (buffer instanceof CgpHistoryDiagAlarmBuffer)
      mode = 1;
    else if (buffer instanceof CgpLogDiagAlarmBuffer)
      mode = 2;

    if (mode != -1)
      cursorMgr.addAction(action, mode);
  }

  /**
   * Maps the buffer's list to a counter code (history 8, log 7, active 6, the same codes
   * setCounterTag takes) and passes it with the action to every registered alarm unit. add passes
   * action 1, deleteByID passes 2.
   */
  private final void updateAlarmUnitCounter(CgpAlarmBuffer abuf, int action) {
    int listName =  -1;
    CgpAlarmUnit aUnit;

    if (abuf instanceof CgpActiveDiagAlarmBuffer)
       listName = 0;
    else if (abuf instanceof CgpHistoryDiagAlarmBuffer)
       listName = 1;
    else if (abuf instanceof CgpLogDiagAlarmBuffer)
       listName = 2;

    if (listName != -1 && alarmCounterListeners!=null) {
      for (int i=0; i < alarmCounterListeners.size(); i++) {
        aUnit = (CgpAlarmUnit)alarmCounterListeners.get(i);
        if (listName == 1){
          aUnit.updateCounterTags((byte) 8, action, 1);
        }
        else if (listName == 2){
          aUnit.updateCounterTags((byte) 7, action, 1);
        }
        else if (listName == 0){
          aUnit.updateCounterTags((byte) 6, action, 1);
        }
      }
    }
    return;
  }

  /**
   * Writes zero to each count tag that is set, then empties all three databases.
   */
  protected void clearDatabases(){
    for (int i=0; i<=2; i++){
        // Reset the counter tags and empty the buffers.
        if (displayModeCountTags[i] != null)
          displayModeCountTags[i].write(0);
        alarmDBs[i].removeAll();
    }
  }

  /**
   * The session is shut down before logoff removes the timer and calls the session's logoff.
   */
  public void clean() {
    if (plcConnection != null)
      plcConnection.shutdown();
    logoff();
  }

  public void addListener(IgpAlarmListener listener) {
    for (int i=0; i<=2; i++)
        alarmDBs[i].addListener(listener);
  }

  public void update(byte[] b){
    // Not used.
  }

  /**
   * Each call logs on if needed, then reads records. Without fast reload it handles at most one
   * record, and with it keeps reading until readNext returns false, sleeping between records.
   */
  public void run(){
    try {
      // Logon if required.
      if (!plcConnection.isLoggedOn()){
        plcConnection.logon(areaMask);
        // After a new logon only the active list is emptied; history and log entries stay.
        alarmDBs[0].removeAll();
      }
      // Reached only after a successful check or logon, so the next connection failure gets
      // reported again.
      isLogonErrorReported = false;

      // Continuously read the next record from the server.
      while (plcConnection.readNext(alarmRecord)){
        // Process the record.
        for (int i=0; i<=2; i++)
          alarmDBs[i].updateDiagAlarmRec(alarmRecord);

        // Yield between records if a fast reload delay is set.
        if (fastReloadDelay != -1)
          CgpThread.SLEEP(fastReloadDelay);

        if (!isFastReloadEnabled)
          break; // only one record per run unless fast reload is enabled.
      }
    }catch (DiagNoAvailableConnectionException e){
      // Report this once only.
      if (!isLogonErrorReported){
        // Reported once until a later run logs on again.
        CgpSystem.setError("DIAG_NO_AVAILABLE_CONNECTION", errorHandle);
        CgpSystem.outputError(" (" + groupName + ")");
        isLogonErrorReported = true;
      }

      // The session is ended; the next run checks isLoggedOn again.
      if (plcConnection != null)
        plcConnection.endSession();
    }catch (DiagIgnorableException e){
      // Ignored.
    }
    catch (Exception e) {
      // Error occurred so end the session with the server.
      if (plcConnection != null)
        plcConnection.endSession();
    }
  }

  public String getTypeMessage(int srvgrp, int txtid) {
    return alarmMsgsMgr.getTypeMessage(srvgrp, txtid);
  }

  public String getStateMessage(int txtid, int msgtype) {
    return alarmMsgsMgr.getStateMessage(txtid, msgtype);
  }

  /**
   * Registers the group with the helper under the new name.
   */
  public void setGroupName(String name) {
    super.setGroupName(name);
    CgpAlarmGroupHelper.add(groupName, this);
  }

  public void setStateMessage(String[] sNorm, String[] sShort, String[] sList,String[] sSum) {
    alarmMsgsMgr.setStateMessage(sNorm, sShort, sList, sSum);
  }

 /**
  * Fills the manager's slots as event, short and explanation texts; the other slots get null.
  */
 public void setTypeMessage(String[] sExplain, String[] sShort, String[] sEvent) {
    alarmMsgsMgr.setTypeMessage(sEvent,sShort,null,null,sExplain,null,null,null,null);
  }

 /**
  * Only the first three arrays are used, forwarded as explanation, short and event texts; the
  * other six are ignored.
  */
 public void setTypeMessage(String[] sSys, String[] sMod, String[] sDrv, String[] sApl,
                              String[] sExp, String[] sSyn, String[] sCon,
                              String[] sSta, String[] sByt) {
  	setTypeMessage(sSys, sMod, sDrv);
  }

  public String getName() {
    return groupName;
  }

  /**
   * Returns the active-list capacity for every list, whatever listName is.
   */
  public int getBufferSize(int listName) {
    return maxSize;
  }

  public void getSnapshot(int listName, IgpAlarmListener cursor) {
      alarmDBs[listName].getSnapShot(cursor);
  }

  public void addListener(int listName, IgpAlarmListener listener) {
      alarmDBs[listName].addListener(listener);
  }

  public void removeListener(int listName, IgpAlarmListener listener) {
      alarmDBs[listName].removeListener(listener);
  }

  public CgpAlarmBuffer getItemAt(int listName, int index) {
    return alarmDBs[listName].getItemAt(index);
  }

  public CgpAlarmBuffer getItemForID(int listName, int id) {
    return alarmDBs[listName].getAlarmBuffer(id);
  }

  public int getItemCount(int listName) {
    return alarmDBs[listName].size();
  }

  /**
   * Delayed listeners join the same listener set as plain ones.
   */
  public void addDelayedListener(int listName, IgpDelayedAlarmListener listener){
      alarmDBs[listName].addListener(listener);
  }

  public void removeDelayedListener(int listName, IgpDelayedAlarmListener listener){
      alarmDBs[listName].removeListener(listener);
  }

  public int getNumberOfSubGroups(){
    return 0;
  }

  /**
   * Counts buffers in the active list only. Request codes 0 to 3 map to stored states 3, 1, 2 and
   * 4 (the values CgpDiagStateTable.getState returns); any other code gives 0. Example:
   * alarm_state 0 counts acknowledged passive alarms, those with byState 3.
   */
  public int getStateCount(byte alarm_state) {
    int count = 0;
    CgpAlarmBuffer[] buffer = alarmDBs[0].enumerate();
    int alarm_state_val = -1;

    switch(alarm_state) {
      case 0:    alarm_state_val = 3;
                 break;
      case 1:    alarm_state_val = 1;
			         break;
	    case 2:    alarm_state_val = 2;
                 break;
      case 3:    alarm_state_val = 4;
                 break;
      default:   return 0;
    }

    for (int i=0; i < buffer.length; i++) {
      if( buffer[i].byState == alarm_state_val ) count++;
    }

    return count;
  }

  public int getDisplayModeCount(byte listName){
    return alarmDBs[listName].size();
  }

  /**
   * Exceptions from the session are swallowed.
   */
  public void postAck(int alarm_id) {

     try {
       plcConnection.ack(alarm_id);
     } catch (Exception ex) { }

  }

  public boolean decodeDeleteState(int listname, int alarm_state) {
    return decodeStateUtil(listname, alarm_state);
  }

  /**
   * listname is a filter code and alarm_state a stored state: 0 matches everything, 1 matches
   * unacknowledged states 1 or 4, 2 matches 3, 3 matches 2, 4 matches 1, 5 matches 4.
   */
  public static boolean decodeStateUtil(int listname, int alarm_state) {
    return  ((listname == 0) ||
           (listname == 1 && (alarm_state == 1 || alarm_state == 4)) ||
           (listname == 3 && alarm_state == 2) ||
           (listname == 2 && alarm_state == 3) ||
           (listname == 4 && alarm_state == 1) ||
           (listname == 5 && alarm_state == 4));
  }

  /**
   * History and log are acknowledged first; only the active list's count is returned.
   */
  public int ackAll(){
    alarmDBs[1].ackAll(this);
    alarmDBs[2].ackAll(this);
    return alarmDBs[0].ackAll(this);
  }

  public int ackAll(int listName){
    return ackAll(listName, false);
  }

  public int ackAll(int listName, boolean ackDummy){
    return alarmDBs[listName].ackAll(this);
  }

  public boolean ackByID(int listName, int index){
    return alarmDBs[listName].ackBuffer(index, this);
  }

  /**
   * Returns how many buffers deleteByID removed.
   */
  public int delete(int listName, int alarm_state) {
    int n = 0;
    CgpAlarmBuffer[] alarms = alarmDBs[listName].enumerate();

    for (int i=0; i < alarms.length; i++) {
      if (deleteByID(listName, alarm_state, alarms[i].getID()))
        n++;
    }

    return n;
  }

  /**
   * The filter is alarm_state checked against the buffer's stored state, then the active list
   * further requires state 2 or 3. Example: filter 0 on list 0 removes a state 3 alarm but keeps a
   * state 1 alarm.
   */
  public boolean deleteByID(int listName, int alarm_state, int id){
    boolean res = false;

    CgpAlarmBuffer alarm = alarmDBs[listName].getAlarmBuffer(id);
    if((alarm!=null) && decodeDeleteState(alarm_state, alarm.byState)) {

      if( listName == 0) {

        // Only acknowledged alarms are removed from the active list.
        if( alarm.byState == 2 ||
            alarm.byState == 3)
          res = alarmDBs[listName].removeAlarmBuffer(id);
      } else {
        res = alarmDBs[listName].removeAlarmBuffer(id);
      }
    }

    // Runs only when a buffer was removed. A null alarm matches no
    // buffer type and leaves the counters untouched.
    if (res)
      updateAlarmUnitCounter(alarm, 2);
    return  res;
  }

  /**
   * Code 0 deletes with filter 0 (any state); code 1 deletes with filter 3, which matches only
   * state 2; other codes remove nothing.
   */
  public boolean clearByID(int listName, int alarm_state, int id){
    if (alarm_state == 0)
      return deleteByID(listName, alarm_state, id);
    if (alarm_state == 1)
      return deleteByID(listName, 3, id);
    return false;
  }

  /**
   * Same code mapping as clearByID, applied to every buffer in the list.
   */
  public int clear(int listName, int alarm_state) {
    if (alarm_state == 0)
      return delete(listName, alarm_state);
    if (alarm_state == 1)
      return delete(listName, 3);
    return 0;
  }

  public boolean isSynchronizedWithServer() {
    return false;
  }

  /**
   * Duplicates are ignored.
   */
  public void addCounterListener(CgpAlarmUnit listener) {
    if (!alarmCounterListeners.contains(listener)) alarmCounterListeners.add(listener);
  }

  public void removeCounterListener(CgpAlarmUnit listener) {
    alarmCounterListeners.remove(listener);
  }

  public IgpAlarmUnitComponent[] getGroups() {
    IgpAlarmUnitComponent[] g = new IgpAlarmUnitComponent[1];

    g[0] = this;
    return g;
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

  public int getAlarmSeverity() {
    return alarmSeverity;
  }

  public void setAlarmSeverity(int alarmSeverity) {
    this.alarmSeverity = alarmSeverity;
  }

  public void setNumberSpaceOffset(int offset) {
    this.numberSpaceOffset = offset;
  }

  public int getNumberSpaceOffset() {
    return numberSpaceOffset;
  }

  /**
   * Counter codes map to lists as 8 to history, 7 to log, 6 to active; a non-null tag gets the
   * list's current size right away. Other codes are ignored.
   */
  public void setCounterTag(byte CounterType, CgpTag cTag){
    switch(CounterType) {
      case  8:
          displayModeCountTags[1] = cTag;
          if (cTag != null)
            cTag.write(alarmDBs[1].size(), 0);
              break;
      case  7:
          displayModeCountTags[2] = cTag;
          if (cTag != null)
            cTag.write(alarmDBs[2].size(), 0);
              break;
      case  6:
          displayModeCountTags[0] = cTag;
          if (cTag != null)
            cTag.write(alarmDBs[0].size(), 0);
            break;
    }
  }

  public int getLogCount() {
    return alarmDBs[2].size();
  }

  public int getLogBufferSize() {
    return maxSize;
  }

  public String getPlcName(CgpAlarmBuffer abuf) {
     return plcName;
  }

  public void updateCurCount(int n) {
  }

  /**
   * Returns false when the session throws a DiagException.
   */
  public boolean updateStatusWords(DiagAlarmRec rec){
      try {
        return plcConnection.readCurrentStatus(rec);
      }catch (DiagException e){
        // No status available, for instance no PLC connection.
      }
      return false;
  }

  /**
   * The offset argument goes only to the superclass; this group's own offset comes from the shared
   * static counter. Each database gets this group as a listener, which is how add, delete and
   * change are reached.
   */
  public CgpDiagAlarmGroup(int numberSpaceOffset, int maxSize, int histMaxSize, int logMaxSize, String name) {
    super(numberSpaceOffset);

    // Fetch the error handle.
    errorHandle = CgpSystem.configureErrorHandling("SharedMessages.txt");

    // Set unit counter offset
    setNumberSpaceOffset(currentNumberSpaceOffset);
    this.maxSize = maxSize;
    currentNumberSpaceOffset += maxSize;

    alarmDBs = new CgpDiagAlarmDB[3];

    alarmDBs[2] = new CgpDiagAlarmDB(logMaxSize, 2, this, cursorMgr);
    alarmDBs[2].addListener(this);

    alarmDBs[0] = new CgpActiveDiagAlarmDB(maxSize, 0, this, cursorMgr);
    alarmDBs[0].addListener(this);

    alarmDBs[1] = new CgpHistoryDiagAlarmDB(histMaxSize, 1, this, cursorMgr);
    alarmDBs[1].addListener(this);

    alarmCounterListeners = new ArrayList();
    alarmMsgsMgr = new CgpAlarmMessagesManager();
    alarmRecord = new DiagAlarmRec();

    this.groupName = name;
  }

  /**
   * tagID is passed on as the superclass offset, and the active list is fixed at
   * DIAG_ALARM_DB_SIZE.
   */
  public CgpDiagAlarmGroup(int tagID, String name, String plcName, String protocolName, int areaMask, int alarmSeverity,
                                      int pollInterval, boolean useFastReload, int sessionFlags, int histMaxSize, int logMaxSize) {
    this(tagID, DIAG_ALARM_DB_SIZE, histMaxSize, logMaxSize, name);

    this.pollInterval = pollInterval;
    this.areaMask = areaMask;
    this.alarmSeverity = alarmSeverity;
    this.plcName = plcName;

    try {
      plcConnection = new DiagSession(plcName, DiagProtocolFactory.createProtocol(protocolName, "UMAS"), sessionFlags);

      // Left at -1 unless fast reload is requested, so logon then keeps fast reload off.
      if (useFastReload)
        fastReloadDelay = plcConnection.getFastReloadDelay();
    } catch(DiagException e) {
      // Trap this exception, leaving an unusable instance.
      e.printStackTrace();
    }
  }
}
