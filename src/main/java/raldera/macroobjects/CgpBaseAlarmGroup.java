package raldera.macroobjects;

import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpDataChangeListener;

/**
 * Base class for Alarm Units and Alarm Groups.
 *
 * <P>An Alarm Group maintains:
 * <UL>
 * <LI> A Touch Panel Expression ID
 * <LI> A group name
 * <LI> Remote summary listeners
 * <LI> Text labels, one per language
 * <LI> Display mode counter tags
 * <LI> A cursor manager
 * </UL>
 *
 */
public abstract class CgpBaseAlarmGroup implements IgpAlarmUnitComponent, IgpAlarmOperationCallback, IgpAlarmListener, IgpDataChangeListener, Runnable {

    /**
     * One counter tag per display mode, modes 0 to 2, sized in the constructor.
     */
    protected CgpTag[] displayModeCountTags;
    protected CgpCursorManager cursorMgr;
    protected String[] groupLabels;
    protected int touchExpressionID = -1;
    private int groupId;
    private boolean hasRemoteConnection = false;
    protected String groupName;
    private CgpRemoteAlarmSummary remoteActiveListener;
    private CgpRemoteAlarmSummary remoteHistoryListener;
    private CgpRemoteAlarmSummary remoteLogListener;

    /**
     * Startup hook; does nothing by default
     *
     * @assumed none
     */
    public void onStartup() {

    }

    /**
     * Creates (or detaches and resets) the remote summary listeners for the
     * three display modes
     *
     * @param id    Server group ID
     * @param count number of counters
     * @assumed none
     */
    public void addRemoteListener(int id, int count) {


        // A repeat call keeps the existing summary objects and only unregisters them. The id and
        // count passed in are then ignored.
        if (hasRemoteConnection) {
            removeListener(0, remoteActiveListener);
            removeListener(1, remoteHistoryListener);
            removeListener(2, remoteLogListener);
        } else {
            // The first call creates one summary object per display mode: 0 active, 1 history and
            // 2 log.
            hasRemoteConnection = true;
            remoteActiveListener = new CgpRemoteAlarmSummary(this, 0, id, count);
            remoteHistoryListener = new CgpRemoteAlarmSummary(this, 1, id, count);
            remoteLogListener = new CgpRemoteAlarmSummary(this, 2, id, count);
        }

        // Both paths end in a reset, so the counters start again from nothing after every call.
        remoteActiveListener.reset();
        remoteHistoryListener.reset();
        remoteLogListener.reset();
    }

    /**
     * Updates the values of all count tags using the values retrieved from the alarm summary.
     *
     * @assumed none
     */
    public void updateRemoteCounters() {
        // Only the active-mode summary pushes counts; the history and log summaries are not
        // updated here.
        if (remoteActiveListener != null)
            remoteActiveListener.updatedGroupCounts();
    }

    /**
     * Returns the Group ID of this node
     *
     * @return Group ID
     * @assumed none
     */
    public int getGroupID() {
        return groupId;
    }

    // Cursor functions

    /**
     * Get the current cursor position
     *
     * @param cursorIndex The index of the cursor to get
     * @return The current position
     * @assumed none
     */
    public int getCursorPos(int cursorIndex) {
        return cursorMgr.getCursorPos(cursorIndex);
    }

    /**
     * Get an index to the position of a cursor at the specified XML ID.
     * To release the cursor ID returned, call releaseCursor()
     *
     * @param XMLGroupID     the alarm id to search for in the DB
     * @param cursorBaseMode the base cursor to start searching for the specified ID
     * @param forward        True if we are searching forward (increasing the position)
     * @return -1 if the cursor could not be created, or the index to the cursor
     * that id found at the specified position.
     * @assumed none
     */
    public int getCursorFor(int XMLGroupID, int cursorBaseMode, boolean forward) {
        return cursorMgr.getCursorFor(XMLGroupID, cursorBaseMode, forward);
    }

    /**
     * Release the cursor
     *
     * @param cursorIndex Index to the cursor being released
     * @assumed none
     */
    public void releaseCursor(int cursorIndex) {
        cursorMgr.releaseCursor(cursorIndex);
    }

    /**
     * Set the cursor position to the specified relative position
     *
     * @param cursorIndex Index to the cursor being changed
     * @param position    the new position of the cursor
     * @return True if it can be set to the specified position, false otherwise
     * @assumed none
     */
    public boolean setCursorPos(int cursorIndex, int position) {
        return cursorMgr.setCursorPos(cursorIndex, position);
    }

    /**
     * Gets N sequential items in the database using the cursor.
     * The cursor is advanced to the specified position
     *
     * @param cursorIndex Index of the cursor
     * @param numberOfItems         Number of items to get
     * @return one dimensional array of alarm buffers
     * @assumed none
     */
    public CgpAlarmBuffer[] getNextNItems(int cursorIndex, int numberOfItems) {
        return cursorMgr.getNextNItems(cursorIndex, numberOfItems);
    }

    /**
     * Gets N sequential items in the database using the cursor.
     * The cursor is rewound (goes back) to the specified position
     *
     * @param cursorIndex Index of the cursor
     * @param numberOfItems         Number of items to get
     * @return one dimensional array of alarm buffers
     * @assumed none
     */
    public CgpAlarmBuffer[] getPrevNItems(int cursorIndex, int numberOfItems) {
        return cursorMgr.getPrevNItems(cursorIndex, numberOfItems);
    }

    /**
     * Get the alarm id at the current cursor record
     *
     * @param cursorIndex The index of the cursor
     * @return Database alarm record ID at the specified cursor
     * @assumed none
     */
    public int getIDAtCursor(int cursorIndex) {
        return cursorMgr.getIDAtCursor(cursorIndex);
    }


    /**
     * Gets an array of alarm IDs of N sequential items after the cursor position
     *
     * @param cursorIndex Index of the cursor
     * @param n           Number of items to get
     * @return int[] array of alarm IDs
     * @assumed none
     */
    public int[] getNextNIDs(int cursorIndex, int n) {
        return cursorMgr.getNextNIDs(cursorIndex, n);
    }


    /**
     * Gets an array of alarm IDs of N sequential items before the cursor position
     *
     * @param cursorIndex Index of the cursor
     * @param n           Number of items to get
     * @return int[] array of alarm IDs
     * @assumed none
     */
    public int[] getPrevNIDs(int cursorIndex, int n) {
        return cursorMgr.getPrevNIDs(cursorIndex, n);
    }

    /**
     * Gets the position of the next alarm in the DB from the starting position.
     *
     * @param startingID Starting index
     * @param databaseID The ID of the database
     * @return The index computed by the cursor manager
     */
    public int getNextIndex(int startingID, int databaseID) {
        return cursorMgr.getNextIndex(startingID, databaseID);
    }

    /**
     * Gets the position of the previous alarm in the DB from the starting position.
     *
     * @param startingID Starting index
     * @param databaseID The ID of the database
     * @return The index computed by the cursor manager
     */
    public int getPrevIndex(int startingID, int databaseID) {
        return cursorMgr.getPrevIndex(startingID, databaseID);
    }

    /**
     * Gets the position of the first alarm in the DB
     *
     * @param startingID Starting index
     * @param databaseID The ID of the database
     * @return The index computed by the cursor manager
     */
    public int getFirstIndex(int startingID, int databaseID) {
        return cursorMgr.getFirstIndex(startingID, databaseID);
    }

    /**
     * Gets the position of the last alarm in the DB
     *
     * @param startingID Starting index
     * @param databaseID The ID of the database
     * @return The index computed by the cursor manager
     */
    public int getLastIndex(int startingID, int databaseID) {
        return cursorMgr.getLastIndex(startingID, databaseID);
    }

    /**
     * Add listener stub implementation
     *
     * @param index  Index of the alarm (in this database's list)
     * @param buffer AlarmBuffer to be added
     * @assumed none
     */
    public void add(int index, CgpAlarmBuffer buffer) {
    }

    /**
     * Delete listener stub implementation
     *
     * @param index  Index of the alarm (in this database's list)
     * @param buffer AlarmBuffer to be deleted
     * @assumed none
     */
    public void delete(int index, CgpAlarmBuffer buffer) {
    }

    /**
     * Updates all internal cursors , taking into consideration the current position
     * and the way that the databases updates
     *
     * @param index       Absolute index of the buffer that changed
     * @param databaseID  The databaseID
     * @param alarmID     The buffer's ID that changed
     * @param buffer      The buffer that changed
     * @assumed none
     */
    public void updateCursors(int index, int databaseID, int alarmID, CgpAlarmBuffer buffer) {
        cursorMgr.updateCursors(index, databaseID, alarmID, buffer);
    }

    /**
     * Returns if this group has a cursors list.
     *
     * @return true if the cursors list is in operation, false otherwise.
     */
    public boolean hasCursorsList() {
        return cursorMgr.hasCursorsList();
    }


    /**
     * Clear all the Actions in the action list
     *
     * @assumed none
     */
    public void clearAllActions() {
        cursorMgr.clearAllActions();
    }

    /**
     * Add one action to the action list
     *
     * @param action The GroupAction to add into the list
     * @param mode   The databaseMode to register the action on
     * @assumed none
     */
    public void addAction(CgpBaseAlarmGroup.GroupAction action, int mode) {
        cursorMgr.addAction(action, mode);
    }

    /**
     * Updates the listeners, depending on the current cursor position
     *
     * @param delayedlistener The listener to update
     * @param mode            The databaseID
     * @assumed none
     */
    public void updateNotification(IgpDelayedAlarmListener delayedlistener, int mode) {
        cursorMgr.updateNotifications(delayedlistener, mode);
    }

    /**
     * Method to update tag database with incoming counter information
     *
     * @param updateData Counter values incoming
     * @assumed none
     */
    public abstract void update(byte updateData[]);

    /**
     * Sets the Unit labels for the specified alarm group
     * One label per language is allowed.
     *
     * @param labels the languages to be set.
     * @assumed none
     */
    public void setGroupLabels(String labels[]) {
        groupLabels = labels;
    }

    /**
     * Return the label for the specified alarm group in the specified language
     *
     * @param languageID The language's number
     * @return The language string, if defined, in the specified language, or the name of the alarm.
     * @assumed none
     */
    public String getGroupLabel(int languageID) {
        // Labels are optional; without them the group name is used for every language.
        if (groupLabels == null) return getGroupName();
        int lid = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(languageID);
        // An unknown language number falls back to the application's current language tag.
        if (lid < 0) {
            int defaultLanguage = (((CgpTag) CgpTagDB._UserApplicationLanguage).getIntValue());
            lid = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(defaultLanguage);
        }
        // A gap in the label array, or a label that is too short, falls back to the group name. A
        // negative lid, left when the default language is also unknown, would throw an exception
        // here.
        if (lid < groupLabels.length && groupLabels[lid] != null) return groupLabels[lid];

        return getGroupName();
    }

    /**
     * Acknowledges all alarms; the base implementation does nothing
     *
     * @return int The number of acked alarms
     * @assumed none
     */
    public int ackAll() {
        return 0;
    }

    /**
     * Acknowledges the alarms with the selected tag ID; the base implementation does nothing
     *
     * @param tagID the TAG ID
     * @return true if the TAG ID was acked , otherwise false
     * @assumed none
     */
    public boolean ackForTagID(int tagID) {
        return false;
    }

    /**
     * This callback function posts an acknowledgement that some alarm was acked
     *
     * @param tagID the alarm's TAG ID that were acked
     * @assumed none
     */
    public void postAck(int tagID) {
    }

    /**
     * This callback function posts a message that an alarm record was deleted from alarm DB
     *
     * @param tagID the alarm's TAG ID that were deleted
     * @assumed none
     */
    public void postDelete(int tagID) {
    }

    /**
     * IgpAlarmListener implementation
     *
     * @param index  Index of the alarm (in this database's list)
     * @param buffer An instance of the buffer that just changed
     * @assumed none
     */
    public void change(int index, CgpAlarmBuffer buffer) {
    }

    /**
     * Reset the alarm unit; the base implementation does nothing
     *
     * @assumed none
     */
    public void reset() {
    }

    /**
     * Runnable implementation; does nothing
     *
     * @assumed none
     */
    public void run() {
    }

    /**
     * Decode a delete state -> can it be deleted it or not
     *
     * @param state    the state of the alarm received through protocol
     * @param trueFlag tells if we want to return the true meaning or not
     * @return true if it is in a state that can be deleted, false otherwise.
     * @assumed none
     */
    public boolean decodeDeleteState(int state, int trueFlag) {
        return false;
    }

    /**
     * Set the unit's name
     *
     * @param name Name of the unit
     * @assumed none
     **/
    public void setGroupName(String name) {
        groupName = name;
    }


    /**
     * Get the unit's name
     *
     * @return The name of the unit
     * @assumed none
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * Sets the names of the types; the base implementation does nothing
     *
     * @param customNames      The custom names set
     * @param disabledNames    The names of the types the are disabled
     * @param suppressedNames  The name of the suppressed chars
     * @param reservedNames    The names of the reserved chars
     * @param markersNames     The names of the markers
     * @param forcedNames      The names of the forced chars
     * @param superCustomNames The names of the super custom chars
     * @param inhibitNames     The names of the inhibit chars
     * @param suspendsNames    The names of the suspend chars
     * @assumed none
     */
    public void setTypeMessage(String[] customNames, String[] disabledNames, String[] suppressedNames, String[] reservedNames, String[] markersNames, String[] forcedNames, String[] superCustomNames, String[] inhibitNames, String[] suspendsNames) {
    }


    /**
     * Sets the names of the states; the base implementation does nothing
     *
     * @param locked        The names of the locked characteristics
     * @param personal      The names of the person characteristics
     * @param remarks       The names of the remarks characteristics
     * @param transfer_mark The names of the transfer marks
     * @assumed none
     */
    public void setStateMessage(String[] locked, String[] personal, String[] remarks, String[] transfer_mark) {
    }

    /**
     * Adds an alarm listener to receive notifications on alarm events
     *
     * @param dbMode   Database mode (ACTIVE | HISTORY | LOG)
     * @param listener Listener callback
     * @assumed none
     */
    public abstract void addListener(int dbMode, IgpAlarmListener listener);


    /**
     * Removes an alarm listener.
     *
     * @param dbMode   Database mode (ACTIVE | HISTORY | LOG)
     * @param listener Listener callback
     * @assumed none
     */
    public abstract void removeListener(int dbMode, IgpAlarmListener listener);


    /**
     * IgpDataChangeListener implementation; does nothing
     *
     * @param tag The tag that changed
     * @param id  Tag ID
     * @assumed none
     */
    public boolean onDataChange(CgpTag tag, int id) {
        return false;
    }

    /**
     * Called when the quality flag of the update has changed, either to GOOD (true) or BAD (false).
     *
     * @param isGoodQuality Is this good quality
     * @assumed none
     */
    public void onQualityChange(boolean isGoodQuality) {
    }

    /**
     * Set the associated touch panel expression ID
     *
     * @param id The expression ID
     * @assumed none
     */
    public void setTouchExpressionId(int id) {
        touchExpressionID = id;
    }

    /**
     * Return the associated touch panel expression ID
     *
     * @return The expression ID
     * @assumed none
     */
    public int getTouchExpressionID() {
        return touchExpressionID;
    }

    /**
     * A specific compound group has to acknowledge the alarms, and delegate the acknowledge to all of its sub- units
     *
     * @param ackLevel Acknowledgment level required
     * @return Number of alarms acknowledged
     * @assumed none
     */
    public abstract int ackAll(int ackLevel);

    /**
     * A specific compound group has to acknowledge the alarms, and delegate the acknowledge to all of its sub- units
     *
     * @param ackLevel      Ack level required
     * @param ignoreGrouper if the function ignore the configured grouping for the alarm group, or obeys it according to the grouper.
     * @return Number of alarms acknowledged
     * @assumed none
     */
    public abstract int ackAll(int ackLevel, boolean ignoreGrouper);

    /**
     * This alarm unit has to acknowledge the alarm with the specified id
     *
     * @param id       Id of the alarm (tag or unique id according to the flag)
     * @param ackLevel Acknowledgment level required
     * @return boolean - Alarm acknowledged
     * @assumed none
     */
    public abstract boolean ackByID(int id, int ackLevel);


    /**
     * This alarm unit has to delete the alarm with the specified id
     *
     * @param id          Id of alarm where tag or unique id according to the flag
     * @param idTagFlag   Tag or unique id flag
     * @param deleteLevel Acknowledgment level required
     * @return boolean - Alarm deleted
     * @assumed none
     */
    public abstract boolean deleteByID(int id, int idTagFlag, int deleteLevel);

    /**
     * This alarm unit has to clear (switch to history) the alarm with the specified id
     *
     * @param id          Id of alarm where tag or unique id according to the flag
     * @param idTagFlag   Tag or unique id flag
     * @param deleteLevel Acknowledgment level required
     * @return boolean - Alarm cleared
     * @assumed none
     */

    public abstract boolean clearByID(int id, int idTagFlag, int deleteLevel);


    /**
     * Clears this compound units
     *
     * @assumed none
     */
    public abstract void clean();

    /**
     * Indicates whether this group is synchronized with its counterpart at the server.
     *
     * @return True if synchronized with the server counterpart, False otherwise
     * @assumed none
     */
    public abstract boolean isSynchronizedWithServer();


    /**
     * Sets the counter tag for the given mode
     *
     * @param dbMode     The counter's mode
     * @param counterTag The alarm counter's tag
     * @assumed none
     */
    public abstract void setCounterTag(byte dbMode, CgpTag counterTag);


    /**
     * Add an alarm summary listener to receive notifications on alarm counts
     *
     * @param listener CgpAlarmUnit listener object
     * @assumed none
     */
    public abstract void addCounterListener(CgpAlarmUnit listener);


    /**
     * Removes a cgpAlarmUnit summary listener
     *
     * @param listener CgpAlarmUnit listener object
     * @assumed none
     */
    public abstract void removeCounterListener(CgpAlarmUnit listener);


    /**
     * Return an array of all the sub-units in the tree leading from this group.
     *
     * @return One dimensional array of IgpAlarmUnitComponent objects under this group
     * @assumed none
     */
    public abstract IgpAlarmUnitComponent[] getGroups();


    /**
     * Return an array of the unit's pointed by this group.
     *
     * @return One dimensional array of all the first level IgpAlarmUnitComponent's objects of this group
     * @assumed none
     */
    public abstract IgpAlarmUnitComponent[] getFirstLevelComponents();

    /**
     * Method to obtain the current number of alarms in the group
     *
     * @return Current number of alarms
     * @assumed none
     */
    public abstract int getCurrent();

    /**
     * Returns the total summary of the number of alarms
     *
     * @return Returns the total summary of counters
     * @assumed none
     */
    public abstract int getSum();

    /**
     * Clears the sum count for the alarms of the group
     *
     * @assumed none
     */
    public abstract void clearSum();


    /**
     * Method to obtain the number of the logged alarms in the group
     *
     * @return Number of alarms
     * @assumed none
     */
    public abstract int getLogCount();

    /**
     * Returns the number of the alarm messages in the log shown.
     *
     * @return Number of alarm messages
     * @assumed none
     */
    public abstract int getLogBufferSize();

    /**
     * Return the alarm buffer at the specified position for the specified alarm mode
     *
     * @param index   Index relative to the database
     * @param alarmDB Alarm database identifier
     * @return Alarm buffer object
     * @assumed none
     */
    public abstract CgpAlarmBuffer getItemAt(int index, int alarmDB);

    /**
     * Return the alarm buffer with the specified id
     *
     * @param id  Id of the alarm
     * @param tag Tag ID flag
     * @return Alarm buffer object
     * @assumed none
     */
    public abstract CgpAlarmBuffer getItemForID(int id, int tag);

    /**
     * Return the size of the database in use
     *
     * @param alarmDB The given database
     * @return The Number of items
     * @assumed none
     */
    public abstract int getItemCount(int alarmDB);

    /**
     * Adds alarm listener to receive notification on alarms
     *
     * @param alarmDB  Database identifier
     * @param listener Listener object
     * @assumed none
     */
    public abstract void addDelayedListener(int alarmDB, IgpDelayedAlarmListener listener);


    /**
     * Removes a delayed alarm listener
     *
     * @param alarmDB  Database identifier
     * @param listener Listener object
     * @assumed none
     */
    public abstract void removeDelayedListener(int alarmDB, IgpDelayedAlarmListener listener);

    /**
     * Returns the state message for the given codes
     *
     * @param alarmDBMode Database identifier
     * @param state       State code
     * @return state message corresponding to the message codes
     * @assumed none
     */
    public abstract String getStateMessage(int alarmDBMode, int state);

    /**
     * Returns the string that shows which types are applied to an alarm
     *
     * @param alarmDBMode Database identifier
     * @param type        Type code
     * @return String representing the set of alarm types
     * @assumed none
     */
    public abstract String getTypeMessage(int alarmDBMode, int type);

    /**
     * Returns the name of the PLC that fired this alarm
     *
     * @param buffer source AlarmBuffer
     * @return name of the PLC
     * @assumed none
     */
    public abstract String getPlcName(CgpAlarmBuffer buffer);

    /**
     * Updates an alarm group's active counter
     *
     * @param value Value to write
     * @assumed none
     */
    public abstract void updateCurCount(int value);

    /**
     * Returns the acknowledge mode of the current group
     *
     * @return The ACK mode
     * @assumed none
     */
    public abstract int getAckMode();

    /**
     * Returns the name of this component
     *
     * @return The name
     * @assumed none
     */
    public abstract String getName();

    /**
     * Returns the buffer count
     *
     * @param buffer Database from which we get the number of buffers
     * @return The number of items in the specified buffer
     * @assumed none
     */
    public abstract int getBufferSize(int buffer);

    /**
     * Get a snapshot of a given type of buffers
     *
     * @param buffer   buffer database
     * @param listener IgpAlarmListener observer
     * @assumed none
     */
    public abstract void getSnapshot(int buffer, IgpAlarmListener listener);

    /**
     * @return int numberOfSubGroups
     * @assumed none
     */
    public abstract int getNumberOfSubGroups();

    /**
     * Returns the number of alarms in the specified state
     *
     * @param state the specific state
     * @return int The number of alarms in the state
     * @assumed none
     */
    public abstract int getStateCount(byte state);

    /**
     * Returns the number of alarms in the specified display mode
     *
     * @param displayMode  alarm database type
     * @return int The number of alarms
     * @assumed none
     */
    public abstract int getDisplayModeCount(byte displayMode);

    /**
     * Clears All the alarms from the given database mode
     *
     * @param mode       the database mode
     * @param alarmGrper the alarm grouper mode
     * @return int The number of the eliminated alarms
     * @assumed none
     */
    public abstract int clear(int mode, int alarmGrper);

    /**
     * Deletes All the alarms from the given database mode
     *
     * @param mode       the database mode
     * @param alarmGrper the alarm grouper mode
     * @return int The number of the deleted alarms
     * @assumed none
     */
    public abstract int delete(int mode, int alarmGrper);

    /**
     * Constructor, creates cursor manager and count tag container
     *
     * @param groupId Group ID
     * @assumed none
     */
    public CgpBaseAlarmGroup(int groupId) {
        this.groupId = groupId;
        // Each group owns its own cursor manager; every cursor method here delegates to it, so it
        // must exist before any of them is called.
        cursorMgr = new CgpCursorManager(this);
        // Holds three counter tags, one per display mode, matching the three remote summaries.
        displayModeCountTags = new CgpTag[3];
    }

    /**
     * Class representing an action on an alarm buffer.
     */
    public static class GroupAction {

        public CgpAlarmBuffer alarm;
        public int alarmID;
        public byte action;

        public CgpAlarmBuffer getAlarm() {
            return alarm;
        }

        /**
         * A null buffer leaves alarmID at 0, so the action then cannot be traced back to an alarm.
         */
        public GroupAction(CgpAlarmBuffer buffer, byte actionCode) {
            alarm = buffer;
            action = actionCode;
            if (buffer != null) alarmID = buffer.getID();
        }
    }

}
