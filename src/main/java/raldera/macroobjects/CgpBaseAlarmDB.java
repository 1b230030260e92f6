package raldera.macroobjects;

import raldera.baseclasses.IgpBlockChangeListener;
import raldera.system.CgpSystem;

import java.util.ArrayList;
import java.util.BitSet;

/**
 * <p>Βάση δεδομένων συναγερμών.
 *
 * Περιέχει τα εξής αντικείμενα:
 * <LI> Κυκλικό πίνακα που κρατάει τα στιγμιότυπα (instances) των συναγερμών</LI>
 * <LI> Λίστα από αντικείμενα (listeners) που περιμένουν αλλαγές στη βάση των συναγερμών</LI>
 * <LI> Λίστα από αντικείμενα (delayed listeners) που ενημερώνονται μέσω του cursor manager</LI>
 */
public abstract class CgpBaseAlarmDB implements IgpAlarmDB, IgpBlockChangeListener {
    /**
     * Alarm database add mode
     */
    public static final int ADD = 0;
    /**
     * Alarm database delete mode
     */
    public static final int DELETE = 1;
    /**
     * Alarm database change mode
     */
    public static final int CHANGE = 2;

    /**
     * Database mode passed to the cursor manager
     */
    protected int dbMode = CgpBaseAlarmDB.CHANGE;

    /**
     * Current number of alarms in the database
     */
    protected int size;

    /**
     * Head index in the circular array of alarm buffers
     */
    protected int head;

    /**
     * Tail index in the circular array of alarm buffers
     */
    protected int tail;

    /**
     * Number of cleared alarms
     */
    protected int numberCleared;

    /**
     * List of AlarmListeners
     */
    protected ArrayList listenerList;

    /**
     * List of DelayedAlarmListeners
     */
    protected ArrayList delayedListenerList;

    /**
     * Last allocated alarm ID
     */
    protected int lastAlarmID = -1;

    /**
     * Starting alarm ID
     */
    protected int startingID = -1;

    /**
     * Maximum size of alarm database
     */
    protected int maxSize;

    /**
     * Cursor manager for this alarm database
     */
    protected CgpCursorManager cursorMgr = null;

    /**
     * Dirty flag for notification updates
     */
    protected boolean dbDirty = false;

    /**
     * BitSet tracking deleted/cleared alarm indices
     */
    protected BitSet deletedIndices;

    /**
     * Circular store of alarm slots, indexed modulo maxSize; the live entries run from head for
     * size slots and tail is the next slot to fill.
     */
    protected CgpAlarmBuffer[] alarmDB;
    protected CgpBaseAlarmGroup owner = null;

    /**
     * Creates alarm buffer instances.
     *
     * @param owningGroup Owning group
     */
    abstract protected void createAlarmBuffers(CgpBaseAlarmGroup owningGroup);

    /*
     * ============================================================================
     * Add/Delete AlarmListener objects
     * ============================================================================
     */

    /**
     * Add an alarm listener to receive notifications on alarm events.
     * A newly added listener receives all existing data.
     *
     * @param listener IgpAlarmListener to add
     */
    public void addListener(IgpAlarmListener listener) {
        // A listener already registered is left alone, so it never receives the initial data dump
        // twice.
        if (listenerList.contains(listener)) {
            return;
        }
        listenerList.add(listener);
        // The new listener is brought up to date straight away by replaying every current alarm to
        // it in list order.
        addAllDataToListener(listener);
    }

    /**
     * Add a delayed alarm listener (notified through the cursor manager on blockChanged()).
     *
     * @param listener IgpDelayedAlarmListener to add
     */
    public void addListener(IgpDelayedAlarmListener listener) {
        // Delayed listeners get no initial data; they are only driven from blockChanged() through
        // the cursor manager.
        if (!delayedListenerList.contains(listener)) {
            delayedListenerList.add(listener);
        }
    }

    /**
     * Remove an alarm listener.
     *
     * @param listener IgpAlarmListener to remove
     */
    public void removeListener(IgpAlarmListener listener) {
        listenerList.remove(listener);
    }

    /**
     * Remove a delayed alarm listener.
     *
     * @param listener IgpDelayedAlarmListener to remove
     */
    public void removeListener(IgpDelayedAlarmListener listener) {
        delayedListenerList.remove(listener);
    }


    /*
     * ============================================================================
     * Add/Delete CgpAlarmBuffer objects from listeners
     * ============================================================================
     */


    /**
     * Adds All available data into the listener (if this is a new one)
     *
     * @param listener The IgpAlarmListener that will receive the data
     * @assumed none
     */
    private final void addAllDataToListener(IgpAlarmListener listener) {
        // Alarms are taken by list position from head, so the listener receives them in list
        // order.
        for (int i = 0; i < size; i++)
            listener.add(i, getItemAt(i));
    }


    /**
     * Updates all listeners of changes in the alarm database, in order to be informed
     *
     * @param index  Absolute index of the buffer that changed
     * @param buffer The buffer that changed
     * @param what   The type of action that took place ( ADD, DELETE, CHANGE )
     * @assumed none
     */
    public synchronized void updateListeners(int index, CgpAlarmBuffer buffer, int what) {
        IgpAlarmListener listener;
        // The size is re-read on every pass, so a listener added or removed during the loop
        // changes how many are visited.
        for (int i = 0; i < listenerList.size(); i++) {
            listener = (IgpAlarmListener) listenerList.get(i);
            if (listener != null) {
                switch (what) {
                    case ADD:
                        listener.add(index, buffer);
                        break;
                    // Unknown action codes fall through the switch, so no listener is called, yet
                    // the dirty flag is still set below.
                    case CgpBaseAlarmDB.DELETE:
                        listener.delete(index, buffer);
                        break;
                    case CgpBaseAlarmDB.CHANGE:
                        listener.change(index, buffer);
                        break;
                }
            }
        }
        // Marks the database so the next blockChanged() pushes notifications to the delayed
        // listeners.
        dbDirty = true;
    }


    /*
     * ============================================================================
     * Add/Delete CgpAlarmBuffer objects in database
     * ============================================================================
     */


    /**
     * Returns next free alarmBuffer in buffer list
     *
     * @return The next available alarm buffer
     * @assumed none
     */
    public final CgpAlarmBuffer getNextAvailableBuffer() {
        // When full, the oldest entry is overwritten, so head moves on together with tail; head
        // below zero is treated the same way.
        if (size == maxSize || head < 0)                // If full, then move to the next block
            head = (head + 1) % maxSize;

        // size stops at maxSize; once full, each new buffer replaces the oldest one instead of
        // growing the list.
        size += (size == maxSize) ? 0 : 1;                // Increase only if not at maximum
        // The slot object at tail is reused, so whatever the previous alarm held is lost.
        CgpAlarmBuffer buffer = alarmDB[tail];            // Allocate next alarm
        tail = (tail + 1) % maxSize;            // Advance tail to next block

        // Clearing happens after the indices move, so the reused buffer comes back empty.
        buffer.clean();                            // Clean old data
        return buffer;
    }


    /**
     * Add an AlarmBuffer to database.
     *
     * @param buffer The alarm buffer to add.
     * @assumed none
     */
    public void addAlarmBuffer(CgpAlarmBuffer buffer) {
        // Same wrap rule as getNextAvailableBuffer: when full, the oldest entry at head is
        // dropped.
        if (size == maxSize || head < 0) {            // If full, then move to the next block
            head = (head + 1) % maxSize;
        }
        alarmDB[tail] = buffer;                    // Add the one more alarm
        tail = (tail + 1) % maxSize;                // Move tail one block
        // Listeners are told before size grows, so the index passed is the list position of the
        // new entry, for example 3 when three alarms were already held. When the store is full the
        // index equals maxSize.
        updateListeners(size, buffer, ADD);                // Update all listeners for the ADD action

        size += (size == maxSize) ? 0 : 1;
    }


    /**
     * Creates a new alarm buffer in the database to position specified by caller
     *
     * @param pos the position in the "list view" that we need to insert the new buffer
     * @return the new allocated buffer
     * @assumed the pos parameter is <= size
     */
    public CgpAlarmBuffer insertAlarmBuffer(int pos) {
        CgpAlarmBuffer buffer = alarmDB[tail];
        int index = size;
        // Entries at list positions pos..size-1 move up one slot, working from the end so that
        // none is overwritten before it is copied.
        for (; index > pos && index > 0; index--) {
            alarmDB[(head + index) % maxSize] = alarmDB[(head + (index - 1)) % maxSize];
        }
        // When full, the oldest entry is dropped and pos moves back by one, because every list
        // position has shifted toward the head.
        if ((size == maxSize) || (head < 0)) {
            head = (head + 1) % maxSize;
            pos--;
        }
        // The slot that was at tail is reused as the new entry, so the entry that used to sit at
        // tail is overwritten by the shift, not preserved.
        alarmDB[(head + pos) % maxSize] = buffer;
        tail = (tail + 1) % maxSize;
        size += (size == maxSize) ? 0 : 1;
        buffer.clean();
        return buffer;
    }


    /**
     * Return the buffer with the specified alarm ID from the database.
     *
     * @param id The id of the buffer to find
     * @return null if the message with the specified id could not be found
     * @assumed none
     */
    public CgpAlarmBuffer getAlarmBuffer(int id) {
        CgpAlarmBuffer pTemp;
        CgpAlarmBuffer ret = null;
        int idx;        // Index

		/* Search from the head when the id is close to the head's id, otherwise search from the tail */
        boolean fromStart = false;

        // Choosing the search direction needs a head entry whose ID can be read; an empty or
        // unfilled store falls back to searching from the tail.
        if ((size > 0) && (alarmDB[head] != null)) {
            int headID = alarmDB[head].getID();
            // IDs less than 80 above the head's ID are searched from the oldest end, and anything
            // else from the newest end. For example, with a head ID of 1000, ID 1050 is searched
            // forward and ID 1200 backward.
            fromStart = ((id - headID) < 80);
        }

        if (fromStart) {
            for (idx = 0; idx < size; idx++) {
                pTemp = alarmDB[(head + idx) % maxSize];
                if ((pTemp != null) && (id == pTemp.getID())) {
                    ret = pTemp;
                    break;
                }
            }
        } else {
            // Either direction visits every live entry, so the direction only affects speed, not
            // which buffer is found, provided IDs are unique.
            for (idx = size - 1; idx >= 0; idx--) {
                pTemp = alarmDB[(head + idx) % maxSize];
                if ((pTemp != null) && (id == pTemp.getID())) {
                    ret = pTemp;
                    break;
                }
            }
        }
        return ret;
    }


    /**
     * Returns the buffer and the index based on the tag ID
     *
     * @param id       the alarm ID buffer to find
     * @param retIndex the array where the buffer will store the absolute buffer index PLEASENOTE: It needs be a one element table.
     * @param tagType  if true, then this is a tag Id, otherwise this is alarm ID
     * @return the buffer. retIndex contains the buffer's index. If the id is not found, the buffer contains null.
     * @assumed none
     */
    protected CgpAlarmBuffer getAlarmBufferAndIndex(int id, int retIndex[], boolean tagType) {
        CgpAlarmBuffer pTemp;
        CgpAlarmBuffer ret = null;
        int idx = head;        // Index

        // A negative head or an empty store returns null without touching retIndex.
        if ((idx < 0) || (size == 0))
            return null;

        // The walk runs from head up to tail. When the store is full, tail equals head, so the
        // do-while still visits every slot exactly once.
        do {
            pTemp = alarmDB[idx];

            if (tagType) {
                // A null slot in the live range would throw an exception here; the loop expects
                // every live slot to be filled.
                if (pTemp.TagId == id) {
                    ret = pTemp;
                    retIndex[0] = idx;
                }
            } else {
                if (pTemp.getID() == id) {
                    ret = pTemp;
                    retIndex[0] = idx;
                }
            }
            if (ret != null) {
                break;
            }
            idx = (idx + 1) % maxSize;
        }
        while (idx != tail);
        return ret;
    }


    /**
     * Function that deletes a buffer from the alarm database from a given alarm ID.
     * ATTENTION: This function does not remove the buffer!!! It only updates the list indices and
     * removes the pointer to that buffer... Deleted buffers are anyways swapped with currently
     * used buffers.
     *
     * @param id The alarm ID of alarm needed to remove
     * @return true if deleted correctly, false if the alarm ID could not be found
     * @assumed none
     */
    public boolean removeAlarmBuffer(int id) {
        // The index returned is an absolute slot number, not a list position.
        int retIndex = findAlarmBuffer(id, false);

        if (retIndex != -1) {
            // Listeners are notified before compaction, while the slot still holds the buffer
            // being removed.
            updateListeners((retIndex - head + maxSize) % maxSize, alarmDB[retIndex], DELETE);        // Updates all the listeners on the change

            // The bit is set at the absolute slot index, and performCompaction reads it back on
            // that same index scale.
            deletedIndices.set(retIndex);    // Set bit at position
            numberCleared++;
            // Compaction runs at once, so at most one cleared entry is pending each time it is
            // called.
            compactDB();

            return true;
        } else {
            return false;
        }
    }


    /**
     * Function that deletes a buffer from the alarm database from a given alarm TAG ID
     *
     * @param tagID Alarm TAG ID to remove
     * @return true if deleted correctly, false if the tag ID could not be found
     * @assumed none
     */
    public boolean removeAlarmBufferByTagID(int tagID) {
        // Same flow as removeAlarmBuffer, except the match is on TagId instead of alarm ID.
        int retIndex = findAlarmBuffer(tagID, true);

        if (retIndex != -1) {
            updateListeners((retIndex - head + maxSize) % maxSize, alarmDB[retIndex], DELETE);            // Updates all the listeners on the change

            deletedIndices.set(retIndex);

            numberCleared++;
            compactDB();
            return true;
        } else {
            return false;
        }
    }


    /**
     * Removes all alarm buffers from the database.
     *
     * @return numberDeleted
     * @assumed none
     */
    public int removeAll() {
        // numberDeleted is never incremented, so this method always returns 0.
        int i = 0;
        int numberDeleted = 0;

        int currentIndex = head;
        // The original size is kept because size is decremented inside the loop.
        int currentSize = size;

        while (i != currentSize) {
            // Listeners receive list positions 0, 1, 2 and so on in order, while size shrinks
            // after each notification.
            updateListeners(i, alarmDB[currentIndex], DELETE);
            currentIndex = (currentIndex + 1) % maxSize;
            size--;
            // Stops early once tail is reached, which can only happen before the loop count is
            // exhausted when the store is not full.
            if (currentIndex == tail) break;
        }

        size = 0;
        // The buffers stay in their slots; only the indices are reset, so later adds overwrite
        // them.
        head = tail = 0;

        return numberDeleted;
    }

    /**
     * Deletes cleared alarms
     *
     * @assumed none
     */
    public void compactDB() {
        // When every entry is cleared, the cleared buffers are swapped into the first slots and
        // the range restarts at slot 0, so each slot keeps its own buffer object.
        if (numberCleared == size) {
            for (int j = 0; j < numberCleared; j++) {
                int slot = (head + j) % maxSize;
                CgpAlarmBuffer moved = alarmDB[j];
                alarmDB[j] = alarmDB[slot];
                alarmDB[slot] = moved;
            }
            deletedIndices.clear();
            deletedIndices.set(0, numberCleared);
            tail = numberCleared % maxSize;
            head = 0;
        }

        performCompaction();
        // Pulling tail back wraps below slot zero to the end of the array, since the live range
        // may wrap past the end.
        tail = (tail - numberCleared) % maxSize;
        if (tail < 0) tail += maxSize;
        size -= numberCleared;

        // The bit set and the counter are reset together, so removal always starts from a clean
        // state.
        deletedIndices.clear();    // Clear all deleted indices
        numberCleared = 0;
    }

    /**
     * Performs the actual compaction of the alarm database by removing gaps
     * that were created due to alarm deletions.
     *
     * @assumed none
     */
    private final void performCompaction() {
        // gap is the distance from each target slot to the entry that moves into it. It starts at
        // 1 because the first deleted slot gets filled from the slot after it.
        int cidx = 0, gap = 1;
        int idx = deletedIndices.nextSetBit(0);
        int end = 0;

        // The next deleted slot after the first one, or -1 when only one slot is deleted.
        int gapIdx = deletedIndices.nextSetBit(idx + 1);
        int startIdx = (idx < head) ? idx + maxSize : idx;
        // end is the exclusive slot index, not wrapped modulo maxSize, at which the compacted live
        // range stops. Slots at positions i run through i % maxSize.
        end = (head + size - numberCleared);

        // Removed buffers are kept, not discarded, and are written back after the live range so
        // that the slot objects are reused.
        CgpAlarmBuffer[] dbg = new CgpAlarmBuffer[numberCleared];
        dbg[cidx++] = alarmDB[idx % maxSize];
        for (int i = startIdx; i < end; i++) {
            idx = i % maxSize;

            // Phase 1: skip over consecutive deleted indices
            while (((i + gap) == gapIdx)) {        // Means that the next position is deleted
                // Each further deleted slot directly ahead is saved and skipped by widening the
                // gap.
                dbg[cidx++] = alarmDB[(i + gap) % maxSize];
                gap++;
                gapIdx = deletedIndices.nextSetBit(gapIdx + 1);
            }

            // Shifts the entry gap positions ahead down into slot i. For example, with slot 2
            // deleted, slot 3 moves to slot 2 and slot 4 moves to slot 3.
            alarmDB[idx] = alarmDB[(i + gap) % maxSize];
        }
        // Phase 2 fill in the last numberCleared entries with cleared alarms
        int i = end;
        for (int j = 0; j < numberCleared; j++, i++) {
            // Saved buffers fill the slots freed just past the new end, so no slot is left
            // referencing a duplicate live buffer.
            if (dbg[j] != null) alarmDB[i % maxSize] = dbg[j];
        }
    }


    /*
     * ============================================================================
     * Methods for retrieving alarm database contents
     * ============================================================================
     */


    /**
     * Returns the alarm buffer at the given position relative to the head.
     *
     * @param position Position relative to the head
     * @return The alarm buffer, or null if the position is out of range
     * @assumed none
     */
    public CgpAlarmBuffer getItemAt(int position) {
        // Positions are relative to head; anything outside 0..size-1 returns null instead of
        // wrapping.
        return ((position >= 0) && (position < size)) ? alarmDB[(head + position) % maxSize] : null;
    }


    /**
     * Return an array of objects containing the current alarms in the database
     *
     * @return Array of alarm buffers
     * @assumed none
     */
    public CgpAlarmBuffer[] enumerate() {
        CgpAlarmBuffer[] list = new CgpAlarmBuffer[size];
        int index = 0;
        int currentIndex = head;

        // The loop ends after size entries, or after a full lap back to head, whichever comes
        // first.
        while (index != size) {
            list[index++] = alarmDB[currentIndex];
            currentIndex = (currentIndex + 1) % maxSize;
            if (currentIndex == head) break;
        }
        return list;
    }


    /**
     * Creates new alarm buffer instance with the specified ID
     *
     * @param id the ID of the new buffer
     * @return null: subclasses may override
     * @assumed none
     */
    public CgpAlarmBuffer createNewAlarmBuffer(int id) {
        // Base version returns null, so getSnapShot relies on a subclass override to get usable
        // copy targets.
        return null;
    }


    /**
     * Generate a snapshot by copying all alarms of the database into new buffers
     * and passing them to the listener.
     *
     * @param listener listener to provide snapshot for
     * @assumed none
     */
    public void getSnapShot(IgpAlarmListener listener) {
        int i = 0;
        // The size is captured once, so the snapshot length is fixed even if the database changes
        // afterwards.
        int listSize = size;

        CgpAlarmBuffer[] tmp;
        synchronized (this) {
            tmp = new CgpAlarmBuffer[listSize];
            // Each snapshot copy uses up a fresh ID from lastAlarmID, so every snapshot advances
            // the ID counter by the number of alarms it copies.
            for (i = 0; i < listSize; i++, lastAlarmID++) {
                tmp[i] = createNewAlarmBuffer(lastAlarmID);
            }

            i = 0;

            int limit = head + listSize;
            CgpAlarmBuffer[] alarmTmpDB = alarmDB;
            for (int currentIndex = head; currentIndex < limit; currentIndex++) {
                int index = (currentIndex % maxSize);
                if (alarmTmpDB[index] == null) {
                    alarmTmpDB[index] = createNewAlarmBuffer(index);
                }
                alarmTmpDB[index].copy(tmp[i++]);
            }
        }

        // The listener is called outside the lock, so slow listeners do not hold up writers of the
        // database.
        for (i = 0; i < listSize; i++)
            listener.add(i, tmp[i]);
    }


    /**
     * Return the number of alarms in the alarm database
     *
     * @return Number of alarms
     * @assumed none
     */
    public int size() {
        return size;
    }


    /**
     * Find an alarm in the list with the given alarm or tag ID
     *
     * @param id  Alarm or tag ID
     * @param tag True if 'id' corresponds to tag ID
     * @return index of the alarm (-1) if not found
     * @assumed none
     */
    protected final int findAlarmBuffer(int id, boolean tag) {
        int currentIndex = head;
        // A negative head or an empty store counts as not found.
        if ((currentIndex < 0) || (size == 0)) return -1;

        // Visits head through the slot before tail, and covers every slot when the store is full
        // because tail then equals head.
        do {
            CgpAlarmBuffer pAlrm = alarmDB[currentIndex];
            if ((tag && pAlrm.TagId == id) || (!tag && pAlrm.getID() == id))
                return currentIndex;
            currentIndex = (currentIndex + 1) % maxSize;
        }
        while (currentIndex != tail);
        return -1;
    }


    /*
     * ============================================================================
     * Acknowledgment status methods
     * ============================================================================
     */


    /**
     * Acknowledge a specific alarm in the database
     *
     * @param ID      The id of the alarm to acknowledge
     * @param origAck Object causing the acknowledgment
     * @return True if the alarm was actually acknowledged
     * @assumed none
     */
    public boolean ackBuffer(int ID, IgpAlarmOperationCallback origAck) {
        // Acknowledgment is refused when the alarm is missing or when its own state is 2 or 3.
        CgpAlarmBuffer buffer = getAlarmBuffer(ID);
        // Alarms in state 2 or 3 are not acknowledged
        if (buffer != null && (buffer.byState != 2 && buffer.byState != 3)) {
            // A later alarm of the same tag in state 2 or 3 blocks the acknowledgment
            boolean lock = false;
            // A copy taken in list order, oldest first, so "later" means closer to the tail.
            CgpAlarmBuffer[] nush = enumerate();
            for (int lCount = 0; lCount < nush.length; lCount++) {
                // Everything from the target alarm onward is checked. An entry after it with the
                // same TagId in state 2 or 3 blocks the acknowledgment.
                if (lock == false && (nush[lCount].getID() == buffer.getID())) {
                    lock = true;
                } else if ((lock == true) && (nush[lCount].TagId == buffer.TagId)) {
                    if (nush[lCount].byState == 2 || nush[lCount].byState == 3)
                        return false;
                }
            }
            buffer.ackNow();            // Acknowledge and notify
            // The callback runs only after a successful acknowledgment and receives the tag, not
            // the alarm ID.
            if (origAck != null) origAck.postAck(buffer.TagId);
            return true;
        } else
            return false;
    }


    /**
     * Acknowledge all unacked alarms in the database
     *
     * @param origAck Object causing the acknowledgment
     * @return Number of alarms acknowledged
     * @assumed none
     */
    public int ackAll(IgpAlarmOperationCallback origAck) {
        int ackCtr = 0;
        // Works on a copy, so acknowledgments that change the database do not disturb the
        // iteration.
        CgpAlarmBuffer[] items = enumerate();
        for (int i = 0; i < items.length; i++)
            if (ackBuffer(items[i].getID(), origAck))
                ackCtr++;

        return ackCtr;
    }


    /*
     * ============================================================================
     * Methods for updating alarms received by server
     * ============================================================================
     */

    /**
     * Update the alarm database with the incoming alarm
     *
     * @param data The alarm record (In alarm protocol format)
     * @return The updated alarm buffer
     * @assumed none
     */
    public CgpAlarmBuffer updateAlarmRecord(byte[] data) {
        CgpAlarmBuffer ret = getNextAvailableBuffer();
        ret.setData(data, 0);
        // size - 1 is the new buffer's list position, except when full: then the list has shifted
        // and the newest entry is still at size - 1.
        updateListeners(size - 1, ret, CgpBaseAlarmDB.ADD);
        return ret;
    }

    /*
     * ============================================================================
     * Synchronization methods
     * ============================================================================
     */

    /**
     * Register the database to receive events for block updates
     * to be used for notification generation
     *
     * @assumed none
     */
    public void startup() {
        CgpSystem.TEM.registerBlockChangeListener(this);
    }


    /**
     * Unregisters from receiving block update events
     *
     * @assumed none
     */
    public void shutdown() {
        CgpSystem.TEM.removeBlockChangeListener(this);
    }


    /**
     * IgpBlockChangeListener interface implementation
     * Updates the state of notifications in all delayed listeners.
     *
     * @assumed none
     */
    public synchronized void blockChanged() {
        // Delayed listeners are refreshed at most once per block, and only when something changed
        // since the last block.
        if (dbDirty) {
            if (cursorMgr != null) {
                for (int i = 0; i < delayedListenerList.size(); i++) {
                    IgpDelayedAlarmListener listener = (IgpDelayedAlarmListener)
                            delayedListenerList.get(i);
                    cursorMgr.updateNotifications(listener, dbMode);
                }

                // Pending cursor actions for this mode are discarded only after every delayed
                // listener has seen them.
                cursorMgr.clearActions(dbMode);
            }
            // The flag is reset even without a cursor manager, so changes made meanwhile are never
            // replayed.
            dbDirty = false;
        }
    }


    /*
     * ============================================================================
     * Constructors / Destructors
     * ============================================================================
     */


    /**
     * Create the instance of the buffer
     *
     * @param maxSize    Maximum number of items in this alarm database
     * @param databaseID Database mode of this alarm database
     * @param group      owning group
     * @param mgr        cursor manager
     * @assumed none
     */
    public CgpBaseAlarmDB(int maxSize, int databaseID, CgpBaseAlarmGroup group, CgpCursorManager mgr) {
        // A size of zero is raised to 1 so that the modulo arithmetic never divides by zero.
        // Negative sizes are not guarded against.
        if (maxSize == 0) maxSize = 1;
        alarmDB = new CgpAlarmBuffer[maxSize];
        deletedIndices = new BitSet();
        dbMode = databaseID;
        this.maxSize = maxSize;
        size = 0;

        owner = group;
        if (owner != null) {
            lastAlarmID = owner.getGroupID();
            // The group ID sits above bit 20, giving each group 2^20 IDs. For example, group 3
            // starts at 3145728.
            lastAlarmID = lastAlarmID << 20;
            startingID = lastAlarmID;
        }

        listenerList = new ArrayList(15);
        delayedListenerList = new ArrayList(15);

        tail = head = 0;
        cursorMgr = mgr;
        // Called last so that subclasses creating buffers see maxSize, the owner and the cursor
        // manager already set.
        createAlarmBuffers(owner);
    }
}
