package raldera.macroobjects;

/**
 * Base for alarm group cursors; subclasses supply the ordering through getAlarmAtPosition, and
 * cursorPos and numItemsInCollection are read as positions in that order.
 */
public abstract class CgpAlarmGroupBaseCursor implements IgpAlarmGroupCursor {

  /**
   * The cursor position being tracked, points to an item in the
   * collection. A negative number or larger than or equals to number
   * of items in the collection signifies that there is no
   * cursor. Cursor position could be sorted positions, can have
   * multiple sorting criteria like severity cursor
   */
  protected int cursorPos = -1;
  
  /** 
   * The display mode for which cursor operates
   */
  protected int displayMode;

  /** 
   * Number of alarm buffers in the collection
   */
  protected int numItemsInCollection;
  
  /** 
   * Automatically move the cursor as new alarms come in
   */  
  protected boolean autoCursor = false;

  /**
   * The alarm buffer at current pos if auto cursor is enabled
   */
  protected CgpAlarmBuffer cursorAlarmBuffer = null;

  /** 
   * Alarm Unit component to which the cursor belongs to 
   */
  protected IgpAlarmUnitComponent alarmUnit;

  /** 
   * Get next N alarm buffer ids before the cursor based on sorting of the cursor 
   */
  public int[] getPrevNIDs(int _count) {
    // Returns null rather than an empty array when no buffers are available, so callers must check
    // for null.
    CgpAlarmBuffer[] buffers = getPrevNItems(_count);
    if (buffers != null && buffers.length > 0) {
      int[] intBuffer = new int[buffers.length];
      for (int i=0; i<buffers.length; i++) {
        intBuffer[i] = buffers[i].getID();
      }
      return intBuffer;
    }
    return null;
  }
  
  /** 
   * Get next N alarm buffer ids after the cursor based on sorting of the cursor 
   */
  public int[] getNextNIDs(int _count) {
    // Same null-for-empty rule as getPrevNIDs.
    CgpAlarmBuffer[] buffers = getNextNItems(_count);
    if (buffers != null && buffers.length > 0) {
      int[] intBuffer = new int[buffers.length];
      for (int i=0; i<buffers.length; i++) {
        intBuffer[i] = buffers[i].getID();
      }
      return intBuffer;
    }
    return null;
  }
  
  
  /** 
   * Get next N alarm buffers after the cursor based on sorting of the cursor 
   */
  public CgpAlarmBuffer[] getNextNItems(int count) {
    // No items are returned without a valid cursor; the run starts at the cursor itself and
    // includes it.
    if (count > 0 && 
        (numItemsInCollection != 0) && 
        (cursorPos >= 0 && cursorPos < numItemsInCollection)) {

      int maxAlarms = alarmUnit.getItemCount(displayMode);

      // Clamp to the alarm unit's count: with 10 alarms, cursor 7 and count 5, count becomes 3
      // (positions 7, 8, 9).
      if ((count + cursorPos - 1) >= maxAlarms) {
        count = maxAlarms - cursorPos;
      }
      
      // just make sure nothing goes wrong
      if ((cursorPos + count) > numItemsInCollection) {
        // Second clamp against the cached collection size, which can differ from the live item
        // count between rebuilds.
        count = numItemsInCollection - cursorPos;
      }
      
      if (count <= 0) {
        return null;
      }
      
      CgpAlarmBuffer[] alarms = new CgpAlarmBuffer[count];
      
      // Entries may be null if getAlarmAtPosition finds the position out of range.
      int ci = cursorPos;
      for (int i=0; i<count; i++) {
        alarms[i] = getAlarmAtPosition(ci);
        ci++;
      }
      return alarms;
    }
    return null;
  }
  
  /** 
   * Get previous N alarm buffers before the cursor based on sorting of the cursor 
   */
  public CgpAlarmBuffer[] getPrevNItems(int _count) {
		
    // The upper bound is exclusive, as in getNextNItems, so cursorPos == numItemsInCollection
    // means no cursor and nothing is returned.
    if (_count > 0 && (numItemsInCollection != 0) && (cursorPos >= 0 && cursorPos < numItemsInCollection)) {
      // Limit the run to the items from the cursor down to 0: cursor 2 with count 5 gives count 3
      // (positions 2, 1, 0).
      if ((cursorPos + (1 - _count)) < 0) {
        _count = cursorPos+1;
      }
      if (_count <= 0) {
        return null;
      }
      CgpAlarmBuffer[] alarms = new CgpAlarmBuffer[_count];
      
      // Walks backwards, so the result is in reverse order with the cursor's item first.
      int ci = cursorPos;
      for (int i=0; i<_count; i++) {
        alarms[i] = getAlarmAtPosition(ci);
        ci--;
      }
      return alarms;
    }
    return null;
    
  }
  
  /** 
   * Get the Alarm Buffer at the requested index 
   */
  protected abstract CgpAlarmBuffer getAlarmAtPosition(int position);
  
  /** 
   * Get the display mode for which cursor operates
   */
  public int getDispMode() {
    return displayMode;
  }
  
  /**
   * Find the next position for the cursor matching alarm states in _states
   * 
   * @return the index if found else -1 
   */  
  public int getNextIndex(int[] _states) {
    if ((numItemsInCollection != 0) && (cursorPos >= 0 && cursorPos < numItemsInCollection)) {
      
      // Searches strictly after the cursor; an empty _states array never matches, so -1 is
      // returned.
      for (int i=(cursorPos+1); i<numItemsInCollection; i++) {
        for (int j=0; j<_states.length; j++) {
          // A null slot ends the search with -1 instead of skipping past it.
          if (getAlarmAtPosition(i) == null) return -1;
          if (getAlarmAtPosition(i).byState == _states[j]) {
            return i;
          }
        }
      }
    }
    return -1;
  }
  
  /**
   * Find the previous position for the cursor matching alarm states in _states
   * 
   * @return the index if found else -1 
   */  
  public int getPrevIndex(int[] _states) {
    if ((numItemsInCollection != 0) && (cursorPos >= 0 && cursorPos < numItemsInCollection)) {
      
      // Searches strictly before the cursor, moving towards 0.
      for (int i=(cursorPos-1); i>=0; i--) {
        for (int j=0; j<_states.length; j++) {
          if (getAlarmAtPosition(i) == null) return -1;
          if (getAlarmAtPosition(i).byState == _states[j]) {
            return i;
          }
        }
      }
    }
    return -1;
  }
  
  /**
   * Find the first position matching alarm states in _states
   * 
   * @return the index if found else -1 
   */  
  public int getFirstIndex(int[] _states) {
    if (numItemsInCollection != 0) {
      // Unlike getNextIndex, this scan does not depend on the cursor being valid.
      for (int i=0; i<numItemsInCollection; i++) {
        for (int j=0; j<_states.length; j++) {
          if (getAlarmAtPosition(i) == null) return -1;
          if (getAlarmAtPosition(i).byState == _states[j]) {
            return i;
          }
        }
      }
    }
    return -1;
  }
  
  /**
   * Find the last position matching alarm states in _states
   * 
   * @return the index if found else -1 
   */  
  public int getLastIndex(int[] _states) {
    if (numItemsInCollection != 0) {
      // Scans from the end so the highest matching position is found.
      for (int i=numItemsInCollection-1; i >=0; i--) {
        for (int j=0; j<_states.length; j++) {
          if (getAlarmAtPosition(i) == null) return -1;
          if (getAlarmAtPosition(i).byState == _states[j]) {
            return i;
          }
        }
      }
    }
    return -1;
  }
  
  /** 
   * Set the cursor position
   */
  public abstract void setCursorPos(int _position);
  
  /** 
   * Get the current cursor position. If there is no cursor then -1
   * is returned
   */
  public int getCursorPos() {
	// Collapses every negative value to -1 so callers see one "no cursor" value.
	if (cursorPos < 0) {
		return -1;
	}
	else {
		return cursorPos;
	}
  }

  /** 
   * Get the alarm ID at the current cursor position
   */
  public abstract int getIDAtCursor();

  /**
   * Update the cursor as a result of an alarm state change
   */
  public abstract void updateCursor(int _stateChange, int _alarmMode, 
                                    int _indexPos, CgpAlarmBuffer _alarmBuffer);
  
  /** To be called by owner when it goes away */
  public abstract void cleanUp();

  
}
