package raldera.macroobjects;

/**
 * An unordered cursor for an Alarm Unit. This class implements the cursor
 * interface to create an unordered iterator on an alarm unit. 
 */ 

public class CgpAlarmGroupTimeCursor implements IgpAlarmGroupCursor {
    /* Instance Variables */
    private IgpAlarmUnitComponent alarmUnit = null;

    private int displayMode = 0;

    private int cursorPos = -1;

    private boolean autoCursor = false;

    /* Methods Start Here */
    /**
     * This will return the display mode of this group.
     */
    public int getDispMode() {
        return displayMode;
    }

    /**
     * Nothing to clean up for this cursor.
     */

    public void cleanUp() {
    }

    /* Navigating methods Start Here */

    /**
     * Returns the next N items from the current cursor position.
     * Returns null if the cursor position is negative.
     * If the supplied N is greater than the number available,
     * only the items that are available are returned.
     */

    public CgpAlarmBuffer[] getNextNItems(int n) {
        // Without a position there is no starting point.
        if (cursorPos < 0) return null;

        int size = alarmUnit.getItemCount(displayMode);
        // Trims n to the items left from the cursor on; with 10 items, cursor at 7 and n 5, n
        // becomes 3.
        if ((n + cursorPos - 1) >= size) { /* 1 less for start at first */
            n = size - cursorPos;
        }

        CgpAlarmBuffer[] buffers = new CgpAlarmBuffer[n];
        for (int i = 0; i < n; i++) {
            buffers[i] = alarmUnit.getItemAt(displayMode, (cursorPos + i));
        }
        return buffers;
    }

    /**
     * Returns the index of the first item after the cursor whose state is in states, or -1. The
     * scan stops at the first null item.
     */
    public int getNextIndex( int states[] ) {
        int returnIndex = -1;
        if (cursorPos < 0) return returnIndex;

        int size = alarmUnit.getItemCount(displayMode);
        CgpAlarmBuffer nextBuffer = null;
        for( int i = cursorPos+1; i < size; i++ ) {
            nextBuffer = alarmUnit.getItemAt( displayMode , i );
            if (nextBuffer == null) break;
            boolean found = false;
            for( int j = 0; j < states.length; j++ ) {
                if (nextBuffer.byState == states[j] ) {
                    returnIndex = i;
                    found = true;
                    break;
                }
            }
            if ( found ) break;
        }
        return returnIndex;
    }

    /**
     * Returns the index of the nearest item before the cursor whose state is in states, or -1.
     */
    public int getPrevIndex( int states[] ) {
        int returnIndex = -1;
        if (cursorPos < 0) return returnIndex;

        CgpAlarmBuffer nextBuffer = null;
        for( int i = cursorPos-1; i >= 0; i-- ) {
            nextBuffer = alarmUnit.getItemAt( displayMode , i );
            if ( nextBuffer == null ) break;
            boolean found = false;
            for( int j = 0; j < states.length; j++ ) {
                if ( nextBuffer.byState == states[j] ) {
                    returnIndex = i;
                    found = true;
                    break;
                }
            }
            if ( found ) break;
        }
        return returnIndex;
    }

    /**
     * Returns the index of the first item whose state is in states, or -1 when none matches or a
     * null item is reached first.
     */
    public int getFirstIndex( int states[] ) {
        int size = alarmUnit.getItemCount( displayMode );
        int firstIndex = -1;

        CgpAlarmBuffer nextBuffer = null;
        for( int i = 0; i < size; i++ ) {
            nextBuffer = alarmUnit.getItemAt( displayMode , i );
            if ( nextBuffer == null ) break;            

            boolean found = false;
            for( int j = 0; j < states.length; j++ ) {
                if ( nextBuffer.byState == states[j] ) {
                    firstIndex = i;
                    found = true;
                    break;
                }
            }
            if ( found )
                break;
        }
        return firstIndex;



    }
    /**
     * Returns the last index of alarm item in this group that is in any of the
     * given states.
     */
    public int getLastIndex( int states[] ) {
        int size = alarmUnit.getItemCount( displayMode );
        int lastIndex = -1;
        CgpAlarmBuffer nextBuffer = null;
        for( int i = size-1; i >= 0; i-- ) {
            nextBuffer = alarmUnit.getItemAt( displayMode , i );
            if ( nextBuffer == null ) break;            

            boolean found = false;
            for( int j = 0; j < states.length; j++ ) {
                if ( nextBuffer.byState == states[j] ) {
                    lastIndex = i;
                    found = true;
                    break;
                }
            }
            if ( found )
                break;
        }
        return lastIndex;




    }

    /**
     * Returns N items prior to the current cursor position.
     * Returns null if the cursor position is -1.
     * If the supplied N is greater than the number available,
     * only the items that are available are returned.
     */

    public CgpAlarmBuffer[] getPrevNItems(int n) {

        int size = 0;
        if (cursorPos == -1) return null;

        // Trims n to the items from the cursor back to index 0; cursor 2 with n 5 gives 3 items,
        // in descending index order.
        if ((cursorPos + 1 - n) < 0) {
            n = cursorPos + 1;
        }

        CgpAlarmBuffer[] buffers = new CgpAlarmBuffer[n];
        for (int i = 0; i < n; i++) {
            buffers[i] = alarmUnit.getItemAt(
                    displayMode,
                    cursorPos - i);
        }

        return buffers;
    }

    /**
     * Sets the cursor at position pos. A negative pos sets the cursor to -1;
     * a pos beyond the last item is clamped to the last item.
     */

    public void setCursorPos(int pos) {

        if (pos == cursorPos) return;

        if (pos < 0) {
            cursorPos = -1;
            return;
        }

        // Every position at or above the count is clamped to the last index.
        int count = alarmUnit.getItemCount(displayMode);
        int len = count - 1; /* Counting starts at zero */

        if (pos > len)
            pos = len;
        cursorPos = pos;

    }
    /**
     * Returns the current cursor position. -1 means the cursor points to
     * nothing... a null buffer
     */
    public int getCursorPos() {
        return cursorPos;
    }

    /**
     * Returns the ID of the Alarm Buffer that is pointed to by the cursor.
     * Returns -1 if cursor position is invalid or if the cursor does not
     * point to any valid alarm; in the latter case the cursor is reset to -1.
     */

    public int getIDAtCursor() {
        if (cursorPos == -1) return -1;

        CgpAlarmBuffer item = alarmUnit.getItemAt(displayMode, 
                cursorPos);

        if (item != null)
            return item.getID();

        // A position with no item is treated as stale and cleared.
        cursorPos = -1;
        return -1;
    }

    /**
     * Gets the next N IDs from the current cursor position
     * n is the number of alarm IDs requested. If n is greater
     * than number of buffers available from the current position,
     * only the available number of IDs are returned.
     */

    public int[] getNextNIDs(int n) {

        CgpAlarmBuffer[] buff = getNextNItems(n);

        if (buff != null) {

            int[] ids = new int[buff.length];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = buff[i].getID();
            }
            return ids;
        } else
            return null;
    }

    /**
     * Returns previous IDs starting from cursor position.
     * n is the number of alarm IDs requested. If n is greater
     * than number of buffers that are current available before the cursor 
     * position, only the available number of IDs are returned.
     */

    public int[] getPrevNIDs(int n) {

        CgpAlarmBuffer[] buff = getPrevNItems(n);

        if (buff != null) {

            int[] ids = new int[buff.length];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = buff[i].getID();
            }
            return ids;
        } else
            return null;
    }

    /**
     * This method is called by the alarm dispatcher when this alarm group
     * requests notification for this display. If the current display mode does 
     * not concern this group, this call does nothing.
     */

    public void updateCursor(int action, int dispMode, int pos, 
            CgpAlarmBuffer buff) {

        if (displayMode != dispMode)
            return;

        // Action 2 is add and 1 is delete; pos is the item's index in the unit.
        if (action == 2) { // add
            if (autoCursor == true) {
                // An auto cursor jumps only to newly added active alarms.
                if (buff.byState == 1) { // active
                    cursorPos = pos;
                }                                  
            }
            else if (cursorPos > -1) {
                // An add at or before the cursor shifts its item up by one; the cursor follows it.
                if (cursorPos >= pos) {
                    cursorPos++;
                }
                else {
                    if (cursorPos == pos) {
                        if (alarmUnit.getItemCount(dispMode) == 0)
                            cursorPos = -1;
                    }
                }
            }
        }
        else if (action == 1) { // delete
            if (cursorPos > -1) {
                if (alarmUnit.getItemCount(dispMode) == 0) {
                    cursorPos = -1;
                }
                else if ((cursorPos > 0) && (cursorPos >= pos)) {
                    --cursorPos;
                }
            }
        }
    }

    /**
     * Creates and initializes a new cursor object of this alarm unit of the
     * sent disp mode.
     */ 

    public CgpAlarmGroupTimeCursor(IgpAlarmUnitComponent alarmUnit, 
            int dispMode, boolean isAutoCursor) {

        this.alarmUnit = alarmUnit;
        displayMode = dispMode;
        this.autoCursor = isAutoCursor;

        // An auto cursor starts on the last item, or -1 when the unit is empty.
        if (autoCursor == true) {
            cursorPos = alarmUnit.getItemCount(displayMode) - 1;
        }
    }
}
