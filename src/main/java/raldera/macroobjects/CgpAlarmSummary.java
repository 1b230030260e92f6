package raldera.macroobjects;

import raldera.alarms.CgpAlarmColorMgr;
import raldera.baseclasses.CgpDataChangeEvent;
import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpScript;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.graphics.CgpFont;
import raldera.graphics.CgpGraphicFile;
import raldera.graphics.CgpSmartObject;
import raldera.graphics.IgpListBox;
import raldera.system.CgpConfiguration;
import raldera.system.CgpMonitorDST;
import raldera.system.CgpScriptWatchdog;
import raldera.system.CgpSystem;
import raldera.system.IgpTimeZoneChangeListener;

import java.util.ArrayList;

/**
 * <p>
 * Aggregates and displays alarms.
 * <p>
 * A list box displays one or more lines of alarms at a time. Each of the
 * lines in the alarm summary represents a specific alarm - the data displayed
 * inside each line is taken from a {@link CgpAlarmBuffer} and formatted by a
 * {@link CgpAlarmFormatter}.
 * <p>
 * The alarms themselves are stored by an {@link IgpAlarmUnitComponent}.
 * <p>
 * Depending on the configuration of the list box, it may or may not have a
 * cursor which highlights a particular line. If it does have a cursor, it can
 * optionally invoke an alarm's touch when the cursor is moved onto the alarm's
 * line.
 */
public class CgpAlarmSummary extends CgpSmartObject implements
        IgpDelayedAlarmListener, IgpTimeZoneChangeListener {

    public static final int COMPLETE = 0;
    public static final int CURSOR_OFF = 1;
    public static final int CANNOT_MOVE = 2;
    public static final int CANNOT_SCROLL = 1;

    public static final int STATUS_NOT_MATCH = 1;
    public static final int CANNOT_DISPLAY = 1;
    public static final int WINDOW_USED = 2;
    public static final int PRINT_ERROR = 1;
    
    /**
     * <p>
     * Color index for alarms that are in the "Active" state.
     */
    public static final byte ActiveColor = 0;
    /**
     * <p>
     * Color index for alarms that have been acknowledged.
     */
    public static final byte AckColor = 1;
    /**
     * <p>
     * Color index for alarms that have not been acknowledged.
     */
    public static final byte UnackColor = 2;
    /**
     * <p>
     * Color index for alarms that have returned to normal.
     */
    public static final byte RtnColor = 3;

    // scope of the ackAll, deleteAll and clearAll operations
    static final int ALL_ALARMS = 0;
    static final int VISIBLE_ALARMS = 1;


    /**
     * <p>
     * Constant to indicate that the alarms are sorted by time.
     */
    public static final byte SORT_BY_TIME = 0;
    /**
     * <p>
     * Constant to indicate that the alarms are sorted by severity.
     */
    public static final byte SORT_BY_SEVERITY = 1;
    /**
     * <p>
     * Constant to indicate that the alarms are sorted by state and severity.
     */
    public static final byte SORT_BY_STATE_SEVERITY = 2;
    
    // operations performed by performOperationOnRange
    private static final byte DELETE_ALARMS = 1;
    private static final byte CLEAR_ALARMS = 2;
    private static final byte ACK_ALARMS = 3;

    //private variables
    private boolean lastAtTop; //true if newest alarms are at top
    private boolean autoCursor;
    private boolean dirty; //true if something changed that will require redraw
    private boolean oneTouchActivation;
    private int dispMode;  //alarm or event
    private int lastLangID = -1;
    private int langID = -1;
    private int alarmsAdded;
    private int bufferIDUnderCursor = -1;

    private IgpAlarmUnitComponent alarmUnit;
    private IgpListBox listBox;

    CgpAlarmFormatter alarmFormatter;
    byte sortByType = 0;    //one of the SORT_BY_* types

    private CgpFont[] font;
    private int alarmGroupCursorID = -1;   // accesses alarms as specified by the cursor
    private int scrollPosCursorID = -1;   // accesses alarms which are on the current page
    private int lastCnt = 0;
    private CgpAlarmColorMgr colorMgr=null;

    //IgpTimeZoneChangeListener method
    public void timeZoneChanged(){
        // Displayed times depend on the time zone, so a change only forces a redraw.
        setDirty(true);
    }
    
    /**
     * Changes the alarm unit that this alarm summary attaches to.
     *
     * @param alarmUnit An alarm unit to attach to. Nothing happens if it
     * is the one that is already attached.
     */
    public void setAlarmTag(IgpAlarmUnitComponent alarmUnit){

        if (this.alarmUnit == alarmUnit) {
            return;
        }
             
        // release cursors on old server.. will re-assign them automatically
        // when setSortBy() is called...
        releaseCursors();

        // The listener is moved from the old unit to the new one. Otherwise notifications from the
        // old unit would keep changing alarmsAdded.
        this.alarmUnit.removeDelayedListener(dispMode, this);
        this.alarmUnit = alarmUnit;
        this.alarmUnit.addDelayedListener(dispMode, this);
        
        lastLangID = CgpConfiguration.configObj.
                            getUserApplicationLanguage();
        // alarmsAdded is taken from the new unit before the list box is wiped. The next draw then
        // sees a count mismatch and repopulates the list.
        alarmsAdded = alarmUnit.getItemCount(dispMode);

        listBox.wipeOut();
        setSortBy(sortByType);

        setDirty();
    }

    /**
     * <p>
     * Gets the alarm unit that is attached to this alarm summary.
     *
     * @return An AlarmUnitComponent
     */
    public IgpAlarmUnitComponent getAlarmUnit(){
        return alarmUnit;
    }

    /*
     * Sets the listBox whose settings determine the layout
     * @param listBox The list box; ignored if null
     */
    public void setListBox( IgpListBox listBox ) {
        
        if( listBox == null ) return;
            this.listBox = listBox;
            
        if(CgpLanguageMgr.languageMgr != null){
            int langNumber = CgpLanguageMgr.languageMgr.
                                getAppLanguageIdByNum(langID);
            
            if(langNumber >= 0){
                listBox.changeFont(font[langNumber]);
            }
        }
        listBox.setAutoCursorOn(autoCursor);
        setDirty();
    }

    /**
     * <p>
     * Reacts to changes in {@link CgpTagDB#_UserApplicationLanguage}, so the
     * font of the displayed text can be switched between languages
     * dynamically.
     *
     * @param cgpDataChangeEvent
     * @return true if the event was for the application language tag
     */
    public boolean onVariableChange( CgpDataChangeEvent cgpDataChangeEvent ) {
        if( cgpDataChangeEvent.tag == CgpTagDB._UserApplicationLanguage ) {
            langID = CgpConfiguration.configObj.
                                getUserApplicationLanguage();
            // The font is switched only on a real language change. Repeated events with the same
            // language do nothing.
            if( langID != lastLangID ) {
                lastLangID = langID;
                // change language and redraw
                int langNumber = CgpLanguageMgr.languageMgr.
                                    getAppLanguageIdByNum( langID );
                listBox.changeFont( font[langNumber] );
            }
            return true;
        }
        return false;
    }

    /**
     * Draws the list box for this alarm summary.
     * @param graphics Passed on to the list box's draw
     */
    public synchronized void draw( int graphics ) {
        try{
            if( dirty ) {
                listBox.recalculateViewAreaData();
            }
            // alarmsAdded is refreshed by notifications. A difference from the list box row count
            // means rows must be inserted before the cursor is placed and the list is drawn.
            if (listBox.getNumberOfListItems() != alarmsAdded) {
                populateListBox();
            }
            setCursor();
            listBox.draw(graphics);
            // dirty is cleared only after a complete draw. If an exception occurs earlier, the
            // flag stays set and the next draw recalculates again.
            dirty = false;
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called when this object is to be deleted
     */
    public void clean() {
        alarmUnit.removeDelayedListener( dispMode, this );
        
        // Only cursors that were actually allocated (ID not -1) are returned to the alarm unit.
        if(alarmGroupCursorID != -1)
            alarmUnit.releaseCursor(alarmGroupCursorID);
        if(scrollPosCursorID != -1)
            alarmUnit.releaseCursor(scrollPosCursorID);
        CgpMonitorDST.remove(this);
    }

    /**
     * <p>
     * Fills the supplied arrays with the individual content of each row in the
     * list that is currently being displayed, as well as the colors and states
     * that are to be used with each row.
     *
     * @param textColors List of text colors for each row.
     * @param backcolors List of back colors for each row.
     * @param rowStates Which state the row is in.
     * @param textBlinks Text blink colors
     * @param backBlinks Back blink colors
     * @param touchExpressions Touch expressions associated with each row
     * @param text The string representation of every alarm that is shown
     * on the alarm summary page at this point in time.
     * @param firstRowIndex Offset added to the row numbers passed to the
     * formatter.
     * @param fonts Not used
     * 
     * @return Always -1.
     */
    public int flushArrays( int textColors[],int backcolors[],byte rowStates[],
            int textBlinks[],int backBlinks[],int touchExpressions[],
            String text[][], int firstRowIndex, CgpGraphicFile fonts[] ){

        CgpAlarmBuffer buffer, visibleAlarms[];
        
        // An empty alarm unit leaves every array as it was.
        if( alarmUnit.getItemCount(dispMode) == 0 ) return -1;
        visibleAlarms = getVisibleAlarmBuffers();
            
        if( visibleAlarms == null ) return -1;
        
        CgpAlarmColorMgr.StateColorInfo stateColors;

        //now, copy data from alarm buffers to Strings[] arrays
        for( int i=0; i < visibleAlarms.length; i++ ){
            buffer = visibleAlarms[i];
            // A null buffer marks the end of the visible alarms. The row text is nulled and the
            // remaining rows are left untouched.
            if( buffer == null ) {
                text[i] = null;
                break;
            }
            stateColors = colorMgr.getColorsForStateAndSeverity(
                    buffer.byState, buffer.getSeverity());
            // Without a color entry for this state and severity, filling stops here. Rows from
            // this one on keep their previous contents.
            if (stateColors == null){
                break;
            }
            textColors[i] = stateColors.textColor;
            backcolors[i] = stateColors.backColor;
            textBlinks[i] = stateColors.textColorBlink;
            backBlinks[i] = stateColors.backColorBlink;
            if (buffer.isInMaintenance()){
                // A row state of 10 marks an alarm in maintenance, and 0 marks a normal row.
                rowStates[i] = 10;
            }
            else{
                rowStates[i] = 0;
            }
            touchExpressions[i] = buffer.getTouchExpressionId();

            // Row numbers passed to the formatter are 1-based and offset by firstRowIndex. With
            // firstRowIndex 20, the first visible row is numbered 21.
            text[i] = alarmFormatter.getFormattedData(buffer, langID, dispMode,
                            firstRowIndex + i + 1);
        }
        return -1;
    }

    /**
     * <p>
     * Positions the top of the visible list to the specified index
     * relative to the the entire list.
     *
     * @param index Newly focused index
     */
    public void jumpTo( int index ) {
        listBox.jumpTo( index );
        setDirty();
    }

    /**
     * <p>
     * Jumps to the index held by the integer value of the supplied tag.
     *
     * @param tag Tag whose integer value is the index to jump to.
     */
    public void jumpTo( CgpTag tag ) {
        listBox.jumpTo(tag.getIntValue());
        setDirty();
    }

    /**
     * <p>
     * Sets if the cursor is automatically positioned on alarms as they
     * get generated.
     *
     * @param autoCursor If true, an automatic cursor is used. If false,
     * no automatic cursor is used.
     */
    public void setAutoCursorOn( boolean autoCursor ) {
        if( this.autoCursor != autoCursor ) {
            this.autoCursor = autoCursor;
            setSortBy(sortByType);
            listBox.setAutoCursorOn( autoCursor );
            setDirty();
        }
    }

    /**
     * <p>
     * To be called to indicate that a sub display should be shown for the
     * Alarm Summary.
     */
    public void enableSubDisplay(){
        listBox.enableSubDisplay();
    }

    /**
     * <p>
     * Returns the fonts used by the Alarm Summary, one per application
     * language.
     *
     * @return The font array.
     */
    public CgpFont[] getFontArray() {
        return font;
    }

    /**
     * <p>
     * Sets the colors which represent the combination of alarm states and
     * severities.
     *
     * @param colorMgr A CgpAlarmColorMgr reference
     */
    public void setColorSet(CgpAlarmColorMgr colorMgr){
        this.colorMgr = colorMgr;
    }

    /**
     * <p>
     * Acknowledges the alarm which is currently under the cursor in the
     * Alarm Summary.
     *
     * @return An exit code
     */
    public int ack(){
        int idAtCursor = alarmUnit.getIDAtCursor(alarmGroupCursorID);
        // -1 means no alarm is under the group cursor. The same code is returned as for a failed
        // acknowledgement.
        if (idAtCursor == -1){
            return CANNOT_SCROLL;
        }

        if (alarmUnit.ackByID(dispMode,idAtCursor)){
            return COMPLETE;
        }
        return CANNOT_SCROLL;
    }

    /**
     * <p>
     * Acknowledges several alarms at the same time.
     *
     * @param scope One of {@link #ALL_ALARMS} or {@link #VISIBLE_ALARMS}.
     * @return The number of acknowledged alarms
     */
    public int ackAll(int scope){
        int ackNum=0;
        if (scope == ALL_ALARMS){
            ackNum = alarmUnit.ackAll(dispMode);
        }
        else if (scope == VISIBLE_ALARMS){
            // With nothing shown, COMPLETE (0) is returned, which also reads as zero alarms
            // acknowledged.
            if (alarmsAdded == 0){
                return COMPLETE;
            }
            ackNum = performOperationOnRange(ACK_ALARMS,0);
        }
        
        return ackNum;
    }

    /**
     * <p>
     * Deletes the alarm which is currently under the cursor in the
     * Alarm Summary.
     *
     * @param forceDel Will force deletion of the alarm even if no clear
     * has been received.
     * @return 1 if the alarm was deleted, otherwise 0
     */
    public int delete(int forceDel){

        int idAtCursor = alarmUnit.getIDAtCursor(alarmGroupCursorID);
        // Any negative ID means there is no alarm under the cursor, so nothing is deleted.
        if (idAtCursor < 0){
            return 0;
        }

        if (alarmUnit.deleteByID(dispMode,forceDel,idAtCursor)){
            return 1;
        }
        return 0;
    }

    /**
     * <p>
     * Deletes several alarms at the same time.
     *
     * @param forceDel Will force deletion of the alarm even if no clear
     * has been received.
     * @param scope One of {@link #ALL_ALARMS} or {@link #VISIBLE_ALARMS}.
     * @return The number of deleted alarms
     */
    public int deleteAll(int forceDel,int scope){
        int delNum=0;
        if (scope == ALL_ALARMS){
            delNum = alarmUnit.delete(dispMode,forceDel);
        }
        else if (scope == VISIBLE_ALARMS){
            if (alarmsAdded <= 0){
                return 0;
            }
            delNum = performOperationOnRange(DELETE_ALARMS, forceDel);
        }
        return delNum;
    }

    /**
     * <p>
     * Clears the alarm which is currently under the cursor in the
     * Alarm Summary.
     *
     * @param forceClear Will force clear of the alarm even if no clear
     * has been received.
     * @return 1 if the alarm was cleared, otherwise 0
     */
    public int clear(int forceClear){
        // Only 0 and 1 are accepted as the force flag. Any other value clears nothing and returns
        // 0.
        if (forceClear != 0 && forceClear != 1){
            return 0;
        }

        int idAtCursor = alarmUnit.getIDAtCursor(alarmGroupCursorID);
        if (idAtCursor < 0){
            return COMPLETE;
        }

        // A successful clear returns STATUS_NOT_MATCH (1). No alarm, or a clear that fails,
        // returns COMPLETE (0).
        if (alarmUnit.clearByID(dispMode,forceClear,idAtCursor)){
            return STATUS_NOT_MATCH;
        }
        return COMPLETE;
    }

    /**
     * <p>
     * Clears several alarms at the same time.
     *
     * @param forceClearAll Will force clear of the alarm even if no clear
     * has been received.
     * @param scope One of {@link #ALL_ALARMS} or {@link #VISIBLE_ALARMS}.
     * @return The number of cleared alarms
     */
    public int clearAll(int forceClearAll, int scope){
        int clearNum=0;
        // As in clear, a force flag other than 0 or 1 returns 0 without touching any alarm.
        if (forceClearAll != 0 && forceClearAll != 1){
            return 0;
        }

        if (scope == ALL_ALARMS){
            clearNum = alarmUnit.clear(dispMode,forceClearAll);
        }
        else if (scope == VISIBLE_ALARMS){
            if (alarmsAdded <= 0){
                return 0;
            }
            clearNum = performOperationOnRange(CLEAR_ALARMS, forceClearAll);
        }
        return clearNum;
    }

    protected int performOperationOnRange(int operation, int paramOperation){
        int alarmsPerformed=0;
        int scrollPos = listBox.getScrollPosition();
        int startingAlarm = scrollPos;
        int numAlarms = listBox.getNumberOfRows();
        // The visible row count is capped by the number of alarms, so a half-empty page only asks
        // the alarm unit for the alarms that exist. For example, 12 rows with 5 alarms gives 5.
        if (numAlarms > alarmsAdded)
            numAlarms = alarmsAdded;
        // This method borrows the group cursor to walk the visible range. Its position is saved
        // here and restored at the end, so the user's selection does not move to the last visible
        // row.
        int origCursorPos = alarmUnit.getCursorPos(alarmGroupCursorID);
        if (lastAtTop){
            // With newest at top, list row scrollPos maps to alarm index itemCount - 1 -
            // scrollPos. With 8 alarms and scrollPos 2 the range starts at index 5 and is read
            // backwards with getPrevNIDs.
            startingAlarm = alarmUnit.getItemCount(dispMode) - 1 - scrollPos;
        }
        alarmUnit.setCursorPos(alarmGroupCursorID,startingAlarm);
        int[] ids;
        if (lastAtTop){
            ids = alarmUnit.getPrevNIDs(alarmGroupCursorID,numAlarms);
        }
        else{
            ids = alarmUnit.getNextNIDs(alarmGroupCursorID,numAlarms);
        }
        if (operation == DELETE_ALARMS){
            for (int r=0; r < ids.length; r++){
                if (alarmUnit.deleteByID(dispMode, paramOperation, ids[r])){
                    alarmsPerformed++;
                }
            }
        }
        else if (operation == CLEAR_ALARMS){
            for (int i=0; i < numAlarms; i++){
                if (alarmUnit.clearByID(dispMode, paramOperation, ids[i])){
                    alarmsPerformed++;
                }
            }
        }
        else if (operation == ACK_ALARMS){
            for (int j=0; j < numAlarms; j++){
                if (alarmUnit.ackByID(dispMode, ids[j])){
                    alarmsPerformed++;
                }
            }
        }
        // Restores the cursor saved before the walk. This must run after the operation loop,
        // because that loop depends on the moved cursor having produced ids.
        alarmUnit.setCursorPos(alarmGroupCursorID,origCursorPos);


        return alarmsPerformed;
    }

    /**
     * <p>
     * Moves the cursor to the previous alarm, or a number
     * of alarms before.
     *
     * @param levels The number of alarms to skip, if the list is in
     * event mode. If the list is in alarm mode, this parameter
     * may skip several versions of the same alarm.
     * @return All exit codes, with the addition of {@link #STATUS_NOT_MATCH},
     * which indicates that a cursor in the list is required, but the cursor
     * is switched off.
     */
    public int cursorUp(int levels){
        int lastCursor, newCursor;
        if( (lastCursor = listBox.getCursorPosition()) == -1 ) return STATUS_NOT_MATCH;

        // With newest at top, moving up on screen means moving toward later alarms in the alarm
        // unit. For that reason the counted directions are swapped. A one-row move (levels 0)
        // works directly on list rows and needs no swap.
        if (lastAtTop && levels != 0){
            cursorDown(levels,lastCursor);
        }
        else{
            cursorUp(levels,lastCursor);
        }
        
        if ((newCursor = listBox.getCursorPosition()) != lastCursor) return COMPLETE;
        return CANNOT_MOVE;    //we're at the top
    }

    /**
     * Moves the list box cursor up from the given position.
     * @param count 0 to move one row, otherwise passed to the alarm unit
     * @param origCursor Current cursor row in the list box
     */
    public void cursorUp(int count, int origCursor){
        int newCursorPos = -1;

        if (count == 0){
            //move one record... just place the cursor up in the invisible list
            newCursorPos = origCursor - 1;
            // A one-row move stops at the first row and does not go to -1, which would hide the
            // cursor.
            if (newCursorPos < 0){
                newCursorPos = 0;
            }
        }
        else{
            newCursorPos = alarmUnit.getPrevIndex(alarmGroupCursorID,count);
            if (lastAtTop && newCursorPos >= 0){
               // getPrevIndex returns an index in alarm-unit order. With newest at top it is
               // mirrored into list-box order. For example, index 2 of 10 becomes row 7. A result
               // of -1 is left alone and means no move.
               newCursorPos = alarmUnit.getItemCount(dispMode) - 1 - newCursorPos;
            }
        }

        if (newCursorPos != -1){
            listBox.setCursor(newCursorPos,true);    //true means keep view focused on cursor till redraw occurs
        }
    }

    /**
     * <p>
     * Moves the cursor to the next alarm, or a number
     * of alarms after.
     *
     * @param levels The number of alarms to skip, if the list is in
     * event mode. If the list is in alarm mode, this parameter
     * may skip several versions of the same alarm.
     * @return All exit codes, with the addition of {@link #STATUS_NOT_MATCH},
     * which indicates that a cursor in the list is required, but the cursor
     * is switched off.
     */
    public int cursorDown(int levels){
        int lastCursor, newCursor;
        if( (lastCursor = listBox.getCursorPosition()) == -1 ) return STATUS_NOT_MATCH;

        // Mirror of cursorUp. With newest at top, a counted move down on screen walks the alarm
        // unit backwards.
        if (lastAtTop && levels != 0){
            cursorUp(levels,lastCursor);
        }
        else{
            cursorDown(levels,lastCursor);
        }
        
        if ((newCursor = listBox.getCursorPosition()) != lastCursor) return COMPLETE;
        return CANNOT_MOVE;            //we're at the bottom
    }
    
    public void cursorDown(int count, int origCursor){
        int newCursorPos = -1;

        if (count == 0){
            newCursorPos = origCursor + 1;
            // A one-row move stops at the last alarm row. With 5 alarms the cursor cannot pass row
            // 4.
            if (newCursorPos >= alarmsAdded){
                newCursorPos = alarmsAdded - 1;
            }
        }
        else{
            newCursorPos = alarmUnit.getNextIndex(alarmGroupCursorID,count);
            if (lastAtTop && newCursorPos >= 0){
                // Same mirroring as in cursorUp. A found index is converted from alarm-unit order
                // to list row as itemCount - 1 - index.
                newCursorPos = alarmUnit.getItemCount(dispMode) - 1 - newCursorPos;
            }
        }
        
        if (newCursorPos != -1){
            listBox.setCursor(newCursorPos,true);    //true means keep view focused on cursor till redraw occurs
        }
    }
    
    /**
     * <p>
     * Moves the cursor to the topmost alarm in the alarm summary.
     *
     * @param count 0 to move to the first row, otherwise passed to the
     * alarm unit to find the target alarm.
     * @return All exit codes, with the addition of {@link #STATUS_NOT_MATCH},
     * which indicates that a cursor in the list is required, but the cursor
     * is switched off.
     */
    public int moveTop(int count){

        int cursorPos = listBox.getCursorPosition();
        int curPos = cursorPos;
        if (cursorPos == -1){
            return STATUS_NOT_MATCH;
        }
        int firstIndex = 0;
        if (count != 0){
            firstIndex = curPos;
            int alarmPos = -1;
            if (lastAtTop){
                // With newest at top, the topmost row holds the last alarm. The target is
                // therefore found with getLastIndex and mirrored into a list row.
                alarmPos = alarmUnit.getLastIndex(alarmGroupCursorID,count);
                if (alarmPos != -1){
                    firstIndex = alarmUnit.getItemCount(dispMode) - 1 - alarmPos;
                }
            }
            else{
                alarmPos = alarmUnit.getFirstIndex(alarmGroupCursorID,count);
                if (alarmPos != -1){
                    firstIndex = alarmPos;
                }
            }
        }
        // If the target equals the current row, nothing changes and CANNOT_MOVE is returned. This
        // also covers a failed lookup, which leaves firstIndex at the current row.
        if (firstIndex != curPos){
            listBox.setCursor(firstIndex,true);
            setDirty();
            return COMPLETE;
        }
        return CANNOT_MOVE;
    }

    /**
     * <p>
     * Moves the cursor to the bottommost alarm in the alarm summary.
     *
     * @param count 0 to move to the last row, otherwise passed to the
     * alarm unit to find the target alarm.
     * @return All exit codes, with the addition of {@link #STATUS_NOT_MATCH},
     * which indicates that a cursor in the list is required, but the cursor
     * is switched off.
     */
    public int moveBottom(int count ){
        int lastIndex = alarmsAdded - 1;
        int cursorPos = listBox.getCursorPosition();
        int curPos = cursorPos;
        if (cursorPos == -1){
            return STATUS_NOT_MATCH;
        }
        if (count != 0){
            lastIndex = curPos;
            int alarmPos = -1;
            if (lastAtTop){
                // With newest at top, the bottom row holds the first alarm, so getFirstIndex is
                // used and its result is mirrored.
                alarmPos = alarmUnit.getFirstIndex(alarmGroupCursorID,count);
                if (alarmPos != -1){
                    lastIndex = alarmUnit.getItemCount(dispMode) - 1 - alarmPos;
                }
            }
            else{
                alarmPos = alarmUnit.getLastIndex(alarmGroupCursorID,count);
                if (alarmPos != -1){
                    lastIndex = alarmPos;
                }
            }
        }
        // An unchanged row reports CANNOT_MOVE. With count 0 and an empty list, lastIndex is -1
        // and is still applied when it differs from the cursor row.
        if (lastIndex != curPos){
            listBox.setCursor(lastIndex, true);
            setDirty();
            return COMPLETE;
        }
        return CANNOT_MOVE;
    }

    /**
     * <p>
     * Enables the cursor in the alarm summary.
     */
    public void cursorOn(){
        listBox.cursorOn();
        setDirty();
    }

    /**
     * <p>
     * Disables the cursor in the alarm summary.
     */
    public void cursorOff(){
        listBox.cursorOff();
        setDirty();
    }

    /**
     * <p>
     * Shows the subdisplay, if one existed.
     *
     * @return The exit code of the list box.
     */
    public int showSubDisplay(){
        return listBox.showSubDisplay();
    }

    /**
     * <p>
     * Scrolls up one page from the displayed list of alarms.
     *
     * @return An exit code.
     */
    public int pageUp(){
        int reply = listBox.pageUp();
        setDirty();
        return reply;
    }

    /**
     * <p>
     * Scrolls down one page from the displayed list of alarms.
     *
     * @return An exit code.
     */
    public int pageDown(){
        int reply = listBox.pageDown();
        setDirty();
        return reply;
    }

    private final void populateListBox(){
        int listSize = alarmUnit.getItemCount(dispMode);
        // The row count is copied from the alarm unit. The list box only tracks how many rows
        // exist, and flushArrays supplies their content.
        listBox.insertSeveralRows(listSize);
        
    }

    public void move( int dx, boolean moveRelative ) {
        super.move( dx, moveRelative );
        listBox.move(dx,moveRelative);
    }
    /**
     * <p>
     * Indicates that a fresh repaint is required.
     */
    public void setDirty() {
        super.setDirty();
        dirty=true;
    }

    /**
     * <p>
     * Redirects the press to the list box that is associated with
     * this alarm summary.
     */
    public boolean onPointerPress( CgpPointerEvent cgpPointerEvent ) {
        return listBox.onPointerPress(cgpPointerEvent);
    }
    /**
     * <p>
     * Redirects the release to the list box that is associated with
     * this alarm summary.
     */
    public boolean onPointerRelease() {
        return listBox.onPointerRelease();
    }

    /**
     * <p>Obtains the list of alarms from the alarm unit, starting from
     * the position which is associated with the first line of
     * the visible list.
     *
     * @return A block of CgpAlarmBuffer
     */
    public CgpAlarmBuffer[] getVisibleAlarmBuffers() {
        CgpAlarmBuffer alarmList[] = null;
        
        if (alarmsAdded <= 0){
            return null;
        }

        int position = listBox.getScrollPosition();
        int rows = listBox.getNumberOfRows();
        
                
        if (lastAtTop){
            // With newest at top the display order is the reverse of the alarm unit's order, so
            // the scroll position is mirrored as count - 1 - position. With 10 alarms and scroll
            // position 0 the cursor is set to 9, and getPrevNItems walks backwards from there.
            alarmUnit.setCursorPos(scrollPosCursorID,alarmUnit.getItemCount(dispMode) - 1 - position);
            alarmList = alarmUnit.getPrevNItems(scrollPosCursorID,rows);
        }
        else{
            alarmUnit.setCursorPos(scrollPosCursorID,position);
            alarmList = alarmUnit.getNextNItems(scrollPosCursorID,rows);
        }
        return alarmList;
        
    }

    public void setSortBy( byte sortBy ) {
        // Cursors are owned by the alarm unit and allocated per sort order. The old ones are
        // released before new ones are requested so they do not build up. The scroll cursor is
        // never an auto cursor, so it stays where the page needs it.
        releaseCursors();   // release the current cursors on the server
        this.sortByType = sortBy;
        // The group cursor follows the selection and honours autoCursor. The scroll cursor is only
        // repositioned to read the visible page.
        alarmGroupCursorID = alarmUnit.getCursorFor(dispMode,sortBy,autoCursor);
        scrollPosCursorID = alarmUnit.getCursorFor(dispMode,sortBy,false);
    }

    /**
     * <p>
     * Indicates if the cursor should execute the touch associated
     * with an alarm as soon as it enters it.
     *
     * @param status If true, the cursor will automatically try to execute
     * Touch Expressions when it moves onto a record, once per move of the
     * cursor. If false, then the cursor does not execute any Touch
     * Expressions.
     */
    public void setOneTouchActivation(boolean status){
        this.oneTouchActivation = status;
        listBox.setOneTouchActivation(oneTouchActivation);
    }

    protected void executeCursorOnExpression(CgpAlarmBuffer alarm)
                                                        throws Exception{
        if (alarm == null){
            return;
        }

        int touchExpressionId = alarm.getTouchExpressionId();

        int watchdogID =
            CgpScriptWatchdog.start(CgpScript.getWatchdogTime());
        try{
            CgpExpressionServer.expressionServer.executeExpression(touchExpressionId);
            CgpScriptWatchdog.reset(watchdogID);
        }
        catch (Exception e){
            CgpScriptWatchdog.reset(watchdogID);
            throw e;
        }
        catch (ThreadDeath t){
            CgpSystem.setError("SCRIPT_ERROR_TAKING_TOO_MUCH_TIME",
            CgpSystem.configureErrorHandling("SharedMessages.txt"));
                        CgpSystem.outputError(" Alarm Touch");
        }
    }

    private final void setCursor(){
        int cursorPos = -1;

        int internalCursorPos = listBox.getCursorPositionInFullList();


        // In auto-cursor mode the alarm unit drives the selection and may fire touch expressions.
        // Otherwise only the cursor and focus positions are kept in step.
        if(autoCursor){
            cursorPos = alarmUnit.getCursorPos(alarmGroupCursorID);
            // The list box can still show a cursor row while the full-list position is -1. The
            // displayed cursor is then cleared so it does not point at a row with no alarm.
            if (internalCursorPos == -1 && listBox.getCursorPosition() != -1){
                //this might happen if we are auto-cursoring and there are no more
                //records to display
                listBox.setCursor(-1,false);
            }

            //execute the touch of a newly selected alarm
            int idAtCursor = alarmUnit.getIDAtCursor(alarmGroupCursorID);
            CgpAlarmBuffer buffer = alarmUnit.getItemForID(dispMode,idAtCursor);
            if (buffer != null){

               // bufferIDUnderCursor is updated before the expression runs. If the expression
               // throws, the same alarm is not touched again on every redraw.
               if (bufferIDUnderCursor != buffer.getID() && oneTouchActivation){
                  bufferIDUnderCursor = buffer.getID();
                  try{
                     executeCursorOnExpression(buffer);
                  }
                  catch (Exception e){
                     CgpSystem.setError(
                        "APPLICATION_SCRIPT_ERROR",
                        CgpSystem.configureErrorHandling(
                            "SharedMessages.txt"));
                     CgpSystem.outputError(" " + e);
                  }
               }
            }
            // A mismatch means the list box cursor has moved away from the alarm unit's auto
            // cursor, for example by scrolling. The list box is snapped back, with mirroring when
            // newest is at top.
            if (cursorPos != internalCursorPos){
                //means someone was scrolling, we're not at the cursor anymore
                int newCursorPos = cursorPos;
               if (lastAtTop){
                  newCursorPos = alarmUnit.getItemCount(dispMode) - 1 - cursorPos;
               }
                listBox.setCursor(newCursorPos,false);   //don't go back to cursor on repaint
                 
            }
            else if (internalCursorPos == -1){
                // With no row selected, the remembered alarm is reset. The next alarm that gets
                // the cursor will fire its touch even if it has the same ID as before.
                bufferIDUnderCursor = -1;
            }
        }
        else{
            cursorPos = alarmUnit.getCursorPos(alarmGroupCursorID);
            if (internalCursorPos == -1 && listBox.getCursorPosition() != -1){
                listBox.setCursor(-1,false);
            }
            if (internalCursorPos != cursorPos){
                int newCursorPos = cursorPos;
                if (lastAtTop){
                   newCursorPos = alarmUnit.getItemCount(dispMode) - 1 - cursorPos;
                }
                //the list box cursor differs from the alarm unit cursor, jump back
               listBox.setCursor(newCursorPos,false);
            }

            int currentNumAlarms = alarmUnit.getItemCount(dispMode);
            // Only a change in the alarm count moves the focus. lastCnt remembers the count seen
            // at the last check, so focus is set once per change and not on every draw.
            if (currentNumAlarms != lastCnt){
                //number of alarms changed, focus the last alarm
                int newCursorPos = alarmUnit.getLastIndex(
                                                alarmGroupCursorID, 1);
                lastCnt = currentNumAlarms;
                
               if (lastAtTop){
                  // getLastIndex returns alarm-unit order. With newest at top the focus row is
                  // lastCnt - index - 1. With 7 alarms and index 6, focus goes to row 0.
                  listBox.setFocus(lastCnt - newCursorPos - 1);
               }
               else{
                  listBox.setFocus(newCursorPos);
               }
            }
        }
    }

    /**
     * <p>
     * This method is registered as a {@link IgpDelayedAlarmListener},
     * so it can be notified by the alarm unit when new data is ready.
     *
     * @param forRecentAlarms The display mode the notification is for;
     * ignored unless it matches this summary's display mode.
     * @param ids Not used
     */
    public void updateNotification(int forRecentAlarms, ArrayList ids) {
        
      // One alarm unit can notify for several display modes. Only notifications for this summary's
      // mode are handled.
      if (dispMode != forRecentAlarms){
            return;    //not registered for this type of notify
      }
        
        alarmsAdded = alarmUnit.getItemCount(dispMode);
        if (alarmsAdded != listBox.getNumberOfListItems()){
            populateListBox();
        }

        // The cursor is synced before the repaint is requested, so auto-cursor moves and touch
        // expressions follow the new data at once.
        setCursor();
        setDirty();
    }

    /**
     * <p>
     * Executes the touch of the alarm under the cursor when an
     * arrow key has been pressed.
     *
     * @param arrowPressed Constant indicating which arrow was pressed.
     */
    public void touchActionArrowPressed(int arrowPressed){
        CgpAlarmBuffer buffer;
        
        try{
           // Negative values mean no arrow was pressed, and no touch is run.
           if (arrowPressed < 0) return;

           
            int idAtCursor = alarmUnit.getIDAtCursor(
                                alarmGroupCursorID);
            buffer = alarmUnit.getItemForID(dispMode, idAtCursor);
            executeCursorOnExpression(buffer);
            
        }
        catch (Exception e){
            CgpSystem.UIM.setError("UIM_ERROR_IN_ACTION_SCRIPT",
                                    e.toString(), true);
        }
    }

    /**
     * <p>
     * Moves the cursor internally to the alarm line specified.
     *
     * @param row A line in the visible list. 
     */
    public void rowSelectionChanged(int row){
        int newCursorPos = row;
        int alarmsCnt = alarmUnit.getItemCount(dispMode);
        int topRow = 0;

        if (row < topRow){
            newCursorPos = -1;
        }
        else{
            // Rows past the end are clamped to the last alarm before any mirroring. A negative row
            // means no selection, and -1 is passed to the alarm unit.
            if (row > alarmsCnt - 1){
                newCursorPos = alarmsCnt - 1;
            }
            if (lastAtTop){
                // Converts the list row to alarm-unit order when newest is at top. With 4 alarms,
                // row 1 becomes index 2.
                newCursorPos = (alarmsCnt - 1) - newCursorPos;
            }
        }
        

        alarmUnit.setCursorPos(alarmGroupCursorID,newCursorPos);

        int idAtCursor = alarmUnit.getIDAtCursor(alarmGroupCursorID);
        CgpAlarmBuffer buffer = alarmUnit.getItemForID(dispMode,idAtCursor);
        if (buffer != null){
            // The touch runs only when the selected alarm differs from the last one touched.
            // Reselecting the same row, or a redraw, therefore does not fire the expression again.
            if (buffer.getID() != bufferIDUnderCursor && oneTouchActivation){
                bufferIDUnderCursor = buffer.getID();
                try{

                    executeCursorOnExpression(buffer);
                }
                catch (Exception e){
                    CgpSystem.setError(
                        "APPLICATION_SCRIPT_ERROR",
                        CgpSystem.configureErrorHandling(
                            "SharedMessages.txt"));
                    CgpSystem.outputError(" " + e);
                }
            }
        }
    }

    /**
     * <p>
     * Retrieves the alarm which is currently under the cursor.
     *
     * @return A alarm buffer. The caller should never attempt to
     * modify any of the fields of the buffer.
     */
    public CgpAlarmBuffer getSelectedAlarmBuffer(){
        int cursorRow = getCursorPos();
        return alarmUnit.getItemAt(dispMode,cursorRow);
    }

    /**
     * <p>
     * Retrieves the number of currently displayed alarms in the
     * Alarm Summary.
     *
     * @return Number of alarms.
     */
    public int getNumberOfDisplayedAlarms() {
        return listBox.getNumberOfDisplayedItems();
    }

    /**
     * <p>
     * Retrieves the internal cursor position in a list of alarms.
     * 
     * @return A number relative to 0, or -1 if no cursor is in slot.
     */
    public int getCursorPos(){
        int cursorPos = listBox.getCursorPositionInFullList(); 

        // The list box reports rows in display order. With newest at top, the row is mirrored back
        // to the alarm-unit index, so callers always get alarm-unit order. With 6 alarms, row 0
        // gives 5.
        if (cursorPos > -1 && lastAtTop){
            return ((alarmUnit.getItemCount(dispMode) - cursorPos) - 1);
        }

        return cursorPos;
    }


    private final void releaseCursors(){

        // During construction or attachment the unit may not be set yet. In that case there is
        // nothing to release.
        if( alarmUnit == null ) return;
        if(alarmGroupCursorID > -1){
            alarmUnit.releaseCursor(alarmGroupCursorID);
            // IDs are reset to -1 so that a second release, or clean(), does not release the same
            // server cursor twice.
            alarmGroupCursorID = -1;
        }
        if(scrollPosCursorID > -1){
            alarmUnit.releaseCursor(scrollPosCursorID);
            scrollPosCursorID = -1;
        }
    }
    /**
     * <p>
     * Constructs an Alarm Summary, to aggregate and display alarms.
     *
     * @param x
     * @param y
     * @param widthPixels
     * @param heightPixels
     * @param bHighestAtTop If true, the list is shown in reverse order, with
     * the last alarm at the top.
     * @param dispMode Indicates if event or alarm mode is to be used
     * @param alarmUnit
     * @param alarmFormatter A CgpAlarmFormatter implementation that indicates
     * how the alarms will be displayed.
     * @param font The fonts that must be used for the alarm summary.
     * @param charSet character set used to draw the panel.
     */
    public CgpAlarmSummary(int x, int y, int widthPixels, int heightPixels,
                            boolean bHighestAtTop, int dispMode,
                            IgpAlarmUnitComponent alarmUnit,
                            CgpAlarmFormatter alarmFormatter,
                            CgpFont font[],
                            int charSet){
        
        super(x,y,widthPixels, heightPixels,0,charSet);
        init();
        lastAtTop = bHighestAtTop;
        this.dispMode = dispMode;
        this.alarmFormatter = alarmFormatter;
        this.font = font;

        this.alarmUnit = alarmUnit;
        this.alarmUnit.addDelayedListener(this.dispMode,this);
        // Cursors must exist before any draw or notification reads them. Time order is the default
        // sort.
        setSortBy(CgpAlarmSummary.SORT_BY_TIME); //default
        alarmsAdded = this.alarmUnit.getItemCount(this.dispMode);
        if (CgpConfiguration.configObj != null){
            langID = CgpConfiguration.configObj.getUserApplicationLanguage();
        }
        else{
            // Language 1 is used when no configuration exists yet.
            langID = 1;
        }
        lastLangID = langID;
        // Registered for daylight-saving changes. clean() removes this registration along with the
        // listener and cursors.
        CgpMonitorDST.register(this);
    }


}
