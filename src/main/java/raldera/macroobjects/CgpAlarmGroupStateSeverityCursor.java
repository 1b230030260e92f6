package raldera.macroobjects;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Cursor that keeps its own copies of the alarms in four per-state lists, each sorted by severity
 * (highest first) and then by alarm time, and addresses them as one collection in the order
 * acknowledged, returned, unacknowledged, active.
 */
public class CgpAlarmGroupStateSeverityCursor extends CgpAlarmGroupBaseCursor implements IgpDelayedAlarmListener {

    private Vector activeList = new Vector(10, 20);
    private Vector unackList = new Vector(10, 20);
    private Vector ackList = new Vector(10, 20);
    private Vector rtnList = new Vector(10, 20);

    /**
     * Unregisters from the alarm unit before dropping the lists, so no notification can arrive and
     * touch a null list; the cursor must not be used after this.
     */
    public void cleanUp() {

        alarmUnit.removeDelayedListener(displayMode, this);
        activeList.removeAllElements();
        activeList = null;
        ackList.removeAllElements();
        ackList = null;
        rtnList.removeAllElements();
        rtnList = null;
        unackList.removeAllElements();
        unackList = null;
    }

    /**
	 * Sets the cursor at position pos. If pos is outside valid range, cursor
	 * position is set to -1. cursorAlarmBuffer is also set to null.
	 */

    public void setCursorPos(int pos) {

        if (pos == cursorPos) {

            return;
        }
        int numItems = getNumItemsInCollection();

        // An empty collection leaves no valid position, so the cursor and its cached buffer are
        // reset together.
        if ((pos < 0) || (numItems == 0)) {

            cursorPos = -1;
            cursorAlarmBuffer = null;
        } else {

            // Positions past the end clamp to the last item; with 5 items, pos 9 becomes 4.
            if (pos >= numItems) {

                pos = numItems - 1;
            }
            cursorPos = pos;
            cursorAlarmBuffer = getAlarmAtPosition(cursorPos);
        }
    }

    /**
	 * Returns the ID of the Alarm Buffer that is pointed to by the cursor.
	 * Returns -1 if cursor position is invalid or if the cursor does not point
	 * to any valid alarm.
	 */

    public int getIDAtCursor() {

        if (cursorPos == -1) {

            return -1;
        }
        CgpAlarmBuffer buffer = getAlarmAtPosition(cursorPos);

        if (buffer != null) {

            return buffer.getID();
        } else {

            return -1;
        }
    }

    /**
	 * Gets the next N IDs from the current cursor position n is the number of
	 * alarm IDs requested. If n is greater than number of buffers available
	 * from the current position, only the available number of IDs are returned.
	 */

    public int[] getNextNIDs(int n) {

        CgpAlarmBuffer[] buffers = getNextNItems(n);

        // An empty result is reported as null rather than a zero-length array.
        if ((buffers != null) && (buffers.length > 0)) {

            int[] ids = new int[buffers.length];
            for (int i = 0; i < buffers.length; i++) {

                ids[i] = buffers[i].getID();
            }
            return ids;
        } else {

            return null;
        }
    }

    /**
	 * Not supported by this cursor; always returns null.
	 */

    public int[] getPrevNIDs(int n) {

        return null;
    }

    /**
	 * Does nothing for this cursor; changes arrive through
	 * updateNotification.
	 */

    public void updateCursor(int dispMode, int idx, int alarmID, CgpAlarmBuffer buff) {

        return;
    }

    /**
	 * This method is called by the Alarm Group when one or more of it's item
	 * lists change. This method updates the internal lists of items.
	 */

    public void updateNotification(int dispMode, ArrayList actions) {

        // Notifications for other display modes are ignored, since the lists hold only this
        // cursor's display mode.
        if ((dispMode != this.displayMode) || (actions == null)) {

            return;
        }
        for (int i = 0; i < actions.size(); i++) {

            CgpBaseAlarmGroup.GroupAction action = (CgpBaseAlarmGroup.GroupAction) actions.get(i);
            // Actions without an alarm are skipped because the target list is chosen from the
            // alarm's state.
            if ((action == null) || (action.alarm == null)) {

                continue;
            }
            int state = action.alarm.byState;
            Vector v = getListForState(state);
            if (v == null) {

                continue;
            }
            int idx = -1;

            switch (action.action) {

                case 1: // delete

                    // The position is taken before removal; once the alarm is gone it can no
                    // longer be located.
                    idx = getPositionOfAlarmInCollection(action.alarmID);
                    if (removeAlarmWithID(action.alarmID)) {

                        numItemsInCollection--;
                        updateCursorPosOnDelete(idx);
                    }
                    break;

                case 2: // add

                    // The buffer is duplicated before it is stored, so the stored entry is
                    // separate from the one the group passed in.
                    CgpAlarmBuffer newAlarmBuffer = (CgpAlarmBuffer) action.alarm.duplicate();
                    idx = findInsertionPointBySeverityAndTime(newAlarmBuffer, v);

                    // A negative insertion point leaves the list and the count unchanged.
                    if (idx < 0) {

                        break;
                    }
                    v.insertElementAt(newAlarmBuffer, idx);
                    numItemsInCollection++;
                    updateCursorPosOnAdd(action.alarm, idx);
                    break;

                // An update is a remove followed by a re-insert, so an alarm whose state or
                // severity changed ends up in the right list and slot.
                case 3: // update

                    idx = getPositionOfAlarmInCollection(action.alarmID);
                    if (removeAlarmWithID(action.alarm.id)) {

                        numItemsInCollection--;
                        updateCursorPosOnDelete(idx);
                    }
                    newAlarmBuffer = (CgpAlarmBuffer) action.alarm.duplicate();
                    idx = findInsertionPointBySeverityAndTime(newAlarmBuffer, v);
                    v.insertElementAt(newAlarmBuffer, idx);
                    numItemsInCollection++;
                    updateCursorPosOnAdd(newAlarmBuffer, idx);
                    break;
            }
        }
        // The running count is recomputed from the lists at the end, so any drift from the
        // per-action adjustments is corrected.
        numItemsInCollection = getNumItemsInCollection();
        return;
    }

    /**
	 * This method called by the update notification method in case a delete
	 * action has occurred for an alarm on the screen Pass the index of the
	 * deleted alarm in the current sorted collection to decide what to do with
	 * the cursor. If the collection is now empty the cursor is reset to -1,
	 * otherwise it is moved back when the deleted alarm was at or before it.
	 */

    private final void updateCursorPosOnDelete(int idx) {

        // -1 means the alarm was not in the collection, so the cursor is left alone.
        if (idx < 0) {

            return;
        }
        if (numItemsInCollection <= 0) {

            cursorPos = -1;
            cursorAlarmBuffer = null;
        } else {

            // Removing an item at or before the cursor shifts later items down by one; moving the
            // cursor back keeps it on the same alarm.
            if ((cursorPos >= 0) && (idx >= 0) && (idx <= cursorPos)) {

                cursorPos--;
            }
        }
    }

    /**
	 * This method is called by the update notification method in case an add
	 * action has occurred for an alarm on the screen. Pass the index of the
	 * added alarm in the current sorted collection to decide what to do with
	 * the cursor.
	 */

    private final void updateCursorPosOnAdd(CgpAlarmBuffer buff, int idx) {

        // idx is local to the alarm's state list; this turns it into a collection position. A
        // returned alarm at list index 2 with 3 acknowledged alarms lands at position 5.
        int compIdx = idx;
        switch (buff.byState) {

            case 1: // active

                compIdx += ackList.size() + rtnList.size() + unackList.size();
                break;

            case 3: // returned

                compIdx += ackList.size();
                break;

            case 4: // unacknowledged

                compIdx += ackList.size() + rtnList.size();
                break;

            default:

                break;
        }
        // An auto cursor always follows the last item, which is the tail of the active list.
        if (autoCursor == true) {

            cursorPos = alarmUnit.getItemCount(displayMode) - 1;
            cursorAlarmBuffer = getAlarmAtPosition(cursorPos);
        } else if (cursorPos > -1 && compIdx <= cursorPos) {

            cursorPos++;
            // The step forward is clamped so the cursor never passes the last item.
            if (cursorPos >= numItemsInCollection) {

                cursorPos = numItemsInCollection - 1;
            }
        }
    }

    /**
	 * This method is called when the cursor is created. It builds 4 lists that
	 * represent alarms in each of the 'displayMode' list sorted by severity and
	 * time.
	 */

    private final void buildSortedList() {

        int count = alarmUnit.getItemCount(displayMode);

        activeList.removeAllElements();
        ackList.removeAllElements();
        rtnList.removeAllElements();
        unackList.removeAllElements();

        // With no items the lists stay empty and the count is forced to zero.
        if (count == 0) {
            numItemsInCollection = 0;
            return;
        }
        int len = alarmUnit.getItemCount(displayMode) - 1;
        int idx;

        for (idx = 0; idx <= len; idx++) {

            CgpAlarmBuffer buffer = alarmUnit.getItemAt(displayMode, idx);

            if (buffer != null) {

                // Items whose state has no list are left out of the collection.
                Vector v = getListForState(buffer.byState);
                if (v == null) {

                    continue;
                }

                CgpAlarmBuffer cloned = (CgpAlarmBuffer) buffer.duplicate();
                int insertIdx = findInsertionPointBySeverityAndTime(cloned, v);
                v.insertElementAt(cloned, insertIdx);
            }
        }
        numItemsInCollection = getNumItemsInCollection();
        return;
    }

    /**
	 * Finds the insertion point based on severity in descending order and then
	 * alarm time. Sorting by using Binary search and finding the insertion
	 * point.
	 */

    private final int findInsertionPointBySeverityAndTime(CgpAlarmBuffer buff, Vector currentList) {

        // An empty list has only one insertion point.
        if (currentList.size() == 0) {

            return 0;
        }
        int idx = 0;
        int sev = buff.getSeverity();
        int low = 0;
        int high = currentList.size() - 1;
        int result = 0;
        int mid = 0;

        // Binary search for the first element whose severity is lower than the new one; equal
        // severities compare as "before", so the new item goes after them.
        while (low <= high) {

            mid = low + (high - low) / 2;
            result = ((CgpAlarmBuffer) currentList.get(mid)).getSeverity();

            if (result >= sev) {

                low = mid + 1;
            } else {

                high = mid - 1;
            }
        }
        // On exit mid is the last probe, which may sit one before the slot; stepping past an
        // element of equal or higher severity fixes that. With severities 5,3,1 and new 3, the
        // slot is 2.
        CgpAlarmBuffer comparebuff = (CgpAlarmBuffer) currentList.get(mid);

        result = comparebuff.getSeverity();

        if (result >= sev) {

            mid++;
        }
        idx = mid;

        /*
		 * Now that we have found the slot for incoming alarm buffer, we need to
		 * find the alarm that has same severity but an alarm time that is before
		 * the incoming buffer.
		 */

        int buffAlarmTime = buff.getAlarmTime();
        // Walks back over earlier elements of the same severity whose alarm time is later than
        // the new alarm's, so within a severity older alarms come first.
        while (idx > 0) {

            /*
			 * Now we have to move back to find the alarm before which the
			 * incoming alarm is to be inserted.
			 */

            comparebuff = (CgpAlarmBuffer) currentList.get(idx - 1);
            if ((comparebuff.getSeverity() != sev) || (comparebuff.getAlarmTime() <= buffAlarmTime)) {

                break;
            }
            idx--;
        }
        return idx;
    }

    /**
	 * Returns the Alarm Buffer in the collection list at index pos. If the
	 * supplied position is out of range, a null buffer is returned. pos is
	 * calculated by taking the order - acknowledged items list, return items
	 * list, unacknowledged items list, active items list as the order in which
	 * the items must appear.
	 */

    protected CgpAlarmBuffer getAlarmAtPosition(int pos) {

        int ackLen = ackList.size();
        int rtnLen = rtnList.size();
        int unackLen = unackList.size();
        int activeLen = activeList.size();

        // Items are addressed in the order acknowledged, returned, unacknowledged, active; each
        // list's length is subtracted in turn until pos falls inside one.
        if ((pos < 0) || (pos > numItemsInCollection)) {
            return null;
        }
        if ((ackLen > 0) && (pos < ackLen)) {

            return ((CgpAlarmBuffer) ackList.get(pos));
        }
        pos = pos - ackLen;
        if ((rtnLen > 0) && (pos < rtnLen)) {

            return ((CgpAlarmBuffer) rtnList.get(pos));
        }
        pos = pos - rtnLen;
        if ((unackLen > 0) && (pos < unackLen)) {

            return ((CgpAlarmBuffer) unackList.get(pos));
        }
        pos = pos - unackLen;
        if ((activeLen > 0) && (pos < activeLen)) {

            return ((CgpAlarmBuffer) activeList.get(pos));
        }
        return null;
    }

    /**
	 * Removes the alarmBuffer with sent ID from all item lists. Returns true if
	 * the alarm with that ID was successfully removed
	 */

    private final boolean removeAlarmWithID(int alarmID) {

        // Only the first match is removed, so each alarm ID is expected to appear at most once
        // across the lists.
        Vector[] searchList = new Vector[4];
        searchList[0] = rtnList;
        searchList[1] = ackList;
        searchList[2] = unackList;
        searchList[3] = activeList;

        int i, j;

        for (i = 0; i < searchList.length; i++) {

            Vector list = searchList[i];

            if (list.size() > 0) {

                int size = list.size();
                for (j = 0; j < size; j++) {

                    CgpAlarmBuffer buff = (CgpAlarmBuffer) list.get(j);
                    if ((buff != null) && (buff.id == alarmID)) {

                        // Returning at once keeps the loop from reading past the shortened list.
                        list.remove(buff);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
	 * Gets the position of the alarm buffer with id in the sorted collection if
	 * present. else return -1.
	 */

    private final int getPositionOfAlarmInCollection(int id) {

        int i, j;
        int pos = 0;

        // Note the search order is Ack, Return, Unack and then active alarms.

        Vector[] searchList = new Vector[4];

        searchList[0] = ackList;
        searchList[1] = rtnList;
        searchList[2] = unackList;
        searchList[3] = activeList;

        // pos counts every element scanned across the lists in search order until the match.
        for (i = 0; i < searchList.length; i++) {

            Vector list = searchList[i];
            if (list.size() > 0) {

                int size = list.size();
                for (j = 0; j < size; j++) {

                    CgpAlarmBuffer buff = (CgpAlarmBuffer) list.get(j);
                    if ((buff != null) && (buff.id == id)) {

                        return pos;
                    }
                    pos++;
                }
            }
        }
        return -1;
    }

    /**
	 * Returns the alarm item list that matches the supplied state. null is
	 * returned if state has a bad value.
	 */

    private final Vector getListForState(int state) {

        // States: 1 active, 2 acknowledged, 3 returned, 4 unacknowledged.
        Vector v = null;
        switch (state) {
            case 1:
                v = activeList;
                break;

            case 2:
                v = ackList;
                break;

            case 3:
                v = rtnList;
                break;

            case 4:
                v = unackList;
                break;

            default:

                return null;
        }
        return v;
    }

    /**
	 * Computes the sum total of all items in each of the item lists and returns
	 * it.
	 */

    private final int getNumItemsInCollection() {

        return (activeList.size() + unackList.size() + ackList.size() + rtnList.size());
    }

    /**
	 * Creates and initializes a new cursor object of this alarm unit of the
	 * sent disp mode.
	 */

    public CgpAlarmGroupStateSeverityCursor(IgpAlarmUnitComponent alarmUnit, int dispMode, boolean autoCursor) {

        this.alarmUnit = alarmUnit;
        this.displayMode = dispMode;
        this.autoCursor = autoCursor;
        // For a unit made of groups the cursor listens on every group, because updates are
        // delivered by the groups, not the unit.
        if (alarmUnit instanceof CgpAlarmUnit) {

            IgpAlarmUnitComponent[] alarmGroups = alarmUnit.getGroups();
            for (int j = 0; j < alarmGroups.length; j++) {

                alarmGroups[j].addDelayedListener(dispMode, this);
            }
        } else {

            alarmUnit.addDelayedListener(dispMode, this);
        }
        // The sorted lists must be built before an auto cursor is set, since the cached buffer is
        // read from them.
        buildSortedList();

        if (autoCursor == true) {

            cursorPos = alarmUnit.getItemCount(this.displayMode) - 1;
            cursorAlarmBuffer = getAlarmAtPosition(cursorPos);
        }
    }
}
