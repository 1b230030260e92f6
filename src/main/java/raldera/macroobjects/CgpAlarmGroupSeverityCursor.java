package raldera.macroobjects;

import java.util.ArrayList;

/**
 * Cursor over the alarms ordered by severity, highest first, with arrival order kept within each
 * severity; it listens for delayed updates from the alarm unit.
 */
public class CgpAlarmGroupSeverityCursor extends CgpAlarmGroupBaseCursor 
implements IgpDelayedAlarmListener {

//  Sorted list based on severity
  CgpAlarmBuffer[] sortedList;
  
  private boolean sourceDataChanged = true;
  private boolean needToUpdateCursorPos = false;

  // hold the highest severity cause that is the highest severity value
  private int lowestSeverity = 0; 
  // indices array holds the sorted list. In sorted order this holds
  // what is the index in this array is correct value that needs to be
  // copied in the sorted list Array list [0] = 4, means in Index 0,
  // persisting the value that is at 4th position should be
  private int[] sortedIndicesList;
  // sev value at the cursor
  private int cursorSeverity = 0;
  /**
   * set the cursor position based on its index. user can set index to be
   * 0,1,2 based on severity. This method does not take into account the
   * absolute position of the alarms. if cursor position is less than 0 or
   * more items in the collection then there is no cursor
   */
  public void setCursorPos(int _cursorPos) {

    // Rebuilds first so that a cursor set on a list still empty can land on new items.
    if (sortedList.length == 0) {

      // build the list
      buildSortedList();
    }

    if (_cursorPos < 0 || sortedList.length == 0) {

      cursorPos = -1;
      cursorAlarmBuffer = null;
      cursorSeverity = -1;
    }
    else {

      if (_cursorPos >= sortedList.length) {

        // Positions past the end are clamped to the last item, not cleared.
        _cursorPos = sortedList.length-1;
      }

      cursorPos = _cursorPos;
      // use the sorted list

      cursorAlarmBuffer = sortedList[cursorPos];
      cursorSeverity = cursorAlarmBuffer.getSeverity();
    }
  }

  public int getIDAtCursor() {

    if (cursorPos < 0) {
      return -1;
    }
    // get the alarm buffer
    int origIndex = getSortedIndex(cursorPos);
    // sortedIndicesList maps original index to sorted position; getSortedIndex reverses that to
    // find the original index.
    CgpAlarmBuffer buffer = alarmUnit.getItemAt(displayMode, origIndex);
    if (buffer != null) {
      return buffer.getID();
    }
    else {
      return -1;
    }
  }

  public void updateNotification(int _numAlarms, ArrayList _indices) {
 
    // Rebuilds happen here, delayed, after updateCursor has marked the data as changed.
    if (sourceDataChanged) {
      sourceDataChanged = false;
      buildSortedList();
    }
    if (needToUpdateCursorPos) {

      cursorPos = -1;
 
      if (autoCursor) {

        // Scans from the lowest severity upwards for an alarm in state 1, preferring the buffer
        // saved in updateCursor when there is one.
        for (int i=sortedList.length-1; i>=0; i--) {
          if (sortedList[i] != null) {
            if (
              (sortedList[i].byState == 1) &&
              ((cursorAlarmBuffer == null) || cursorAlarmBuffer == sortedList[i])) {
              cursorPos = i;
              break;
            }
          }
        }
      }
      needToUpdateCursorPos = false;
    }
  }

  public void cleanUp() {
    // remove from the Alarm listener
    alarmUnit.removeDelayedListener(displayMode, this);
  }

  
  /** 
   * Constructor
   */
  public CgpAlarmGroupSeverityCursor
  (IgpAlarmUnitComponent _alarmUnit, int _dispMode, boolean _autoCursor) {
     
     this.alarmUnit = _alarmUnit;
     this.displayMode = _dispMode;
     this.autoCursor = _autoCursor;
     // This class will listen to chnages in the collection, when updated
     // will get an update
     alarmUnit.addDelayedListener(displayMode, this);
     
     // build the initial list
     buildSortedList();
     
     sourceDataChanged = false;
     
     if (_autoCursor) {
       // If no alarm has state 1, the cursor stays at the last position.
       cursorPos = alarmUnit.getItemCount(displayMode) -1;
       // move the cursor to the last active alarm in sorted order
       for (int i=sortedList.length -1; i >= 0; i--) {
         
         CgpAlarmBuffer buffer = sortedList[i];
         // Slots past the items read during the build stay null, so they are skipped.
         if (buffer != null && buffer.byState == 1) {
           cursorPos = i;
           cursorAlarmBuffer = buffer; 
           break;
         }
       }
     }
  }
    
  protected void buildSortedList() {
    // group according to severity
    int max = alarmUnit.getItemCount(displayMode);

    // temporary array that holds all the severity groups in the blocks
    // this array holds the indices of the alarms in the original list
    int[][] sortedFinalIndices = new int[999][];

    // tells us the number of indices in each block 0 = CRITICAL alarms,
    // 1 = HIGH
    int[] indices = new int[sortedFinalIndices.length];

    // Makes buckets by severity; a severity outside 1..999 gives an index that is out of bounds.
    for (int i = 0; i < max; i++) {

      // get the alarm buffers severity group
      CgpAlarmBuffer buffer = alarmUnit.getItemAt(displayMode, i);
      // if buffer is null that means the collection has changed while
      // we are processing we should stop
      if (buffer == null) {
        // The list still has max slots, so the rest stay null.
        break;
      }
      int sev = buffer.getSeverity()-1; // make it 0 based

      // check if the severity cursor has changed
      if (sev > lowestSeverity) {
        lowestSeverity = sev;
      }
      // get the array in which we can store sorted values
      int[] os = sortedFinalIndices[sev];
      // create a new array if nothing exists for that block
      if (os == null) {
        // Buckets start at 100 and grow by 100, always keeping at least one spare slot.
        os = new int[100];
        sortedFinalIndices[sev] = os;
      }
      // make sure we can store the value of the index else crace
      if ((indices[sev] + 1) >= os.length) {
        // grow and copy
        int[] tmpArr = new int[indices[sev] + 1 + 100];
        System.arraycopy(os, 0, tmpArr, 0, indices[sev]);
        os = tmpArr;
        // add it back so that it holds the new conetents
        sortedFinalIndices[sev] = os;
      }
      os[indices[sev]] = i;
      // add the how many items are there in this block
      indices[sev]++;
    }

    // build the actual list we return
    CgpAlarmBuffer[] list = new CgpAlarmBuffer[max];
    int[] sortedIndices = new int[max];
    int newpos = 0;
    if (max > 0) {

      // lowestSeverity holds the largest 0-based severity seen and is never lowered, so later
      // rebuilds scan from that point.
      for (int i = (lowestSeverity); i >= 0; i--) {

        int[] os = sortedFinalIndices[i];
        if (os != null) {

          for (int j=0; j<indices[i]; j++) {

            // add to sort indices list at this point,
            // that will hold the actual position of these indices in 
            // the original list
            CgpAlarmBuffer buffer = alarmUnit.getItemAt(displayMode, os[j]);
            list[newpos] = buffer;
            // now where the alarm was previously we know the new correct
            // place
            sortedIndices[os[j]] = newpos;
            // increment so that we copye ina valid place
            newpos++;
          }
        }
      }
    }
    else {
      // An empty collection also clears the cursor.
      cursorPos = -1;
    }
    sortedList = list;
    sortedIndicesList = sortedIndices;
    
    if (cursorPos > -1 && sortedList != null) {
      if (cursorPos >= sortedList.length) {
        cursorPos = -1;
        cursorSeverity = 0;
      }
      else if (sortedList[cursorPos] != null) {
        // Reads the severity again because the item at cursorPos may be different after the sort.
        cursorSeverity = sortedList[cursorPos].getSeverity();
      }
    }
    numItemsInCollection = sortedList.length;
  }
  
  /**
   * use this to find the sort list for the alarm at _cursor
   * i says if 3rd alarm is asked for it should give 2
   */
  private final int getSortedIndex(int sortedI) {

    // A linear reverse lookup, so calling it once per item makes the work grow with the square of
    // the list size.
    for (int j=0; j<sortedIndicesList.length;j++) {

      if (sortedIndicesList[j] == sortedI) {
        return j;
      } 
    }
    return -1; //not found
  }
  
  /** 
   * Update the cursor as a result of an alarm state change
   */
  public void updateCursor(
  int _stateChange, 
  int _alarmMode,
  int _indexPos, 
  CgpAlarmBuffer _alarmBuffer) {
    
    // 2 = alarm added
    if (_stateChange == 2) {
      // The sort is redone later in updateNotification, not here.
      sourceDataChanged = true;
      
      if (autoCursor) {
        
        if (_alarmBuffer.byState == 1) {

          // wait for sorting before recalculating the cursor Pos     
          needToUpdateCursorPos = true;
          cursorAlarmBuffer = _alarmBuffer;
          cursorPos = -1;
        }
      }
      else {
        
        // if we do not have an autocursor we should not move cursor 
        // at its position it should stay at that place 
        // if an alarm is bigger we should update based on
        // that information but if we are not moving the cursor to the 
        // latest change but rather maintaining a position already set
        // on the same severity then do not update the cursor do not 
        // move the cursor
        
        if ((cursorPos > -1) && 
            (_alarmBuffer.getSeverity() > cursorSeverity)) {
          
          // A higher severity sorts ahead of the cursor, so the cursor moves up by one to stay on
          // the same item.
          cursorPos++;
          int maxItems = alarmUnit.getItemCount(_alarmMode);
              
          if (cursorPos >= maxItems) {
            cursorPos = maxItems -1;
          }
        }
      }
    }
    // 1 = alarm deleted
    else if (_stateChange == 1) {
      sourceDataChanged = true;
      
      // Checks whether the deleted alarm was the last one: a count of 1 or less means the group
      // will be empty.
      if ((alarmUnit.getItemCount(displayMode)-1) <= 0) {
        
        cursorPos = -1;
        cursorAlarmBuffer = null;
      }
      else {
        
        if (cursorPos >= 0) {
      
          // Reads the old mapping from before the rebuild; _indexPos must be within its range.
          int si = sortedIndicesList[_indexPos];
      
          // sortedIndex for this deleted item is si
          // means the item was going to go that location
          // here we are deleting it so those before that location 
          // but after cursor must dec
          
          // problem is if that was the only item then we should make 
          // Cursor = -1
      
          // now if _indexpos is bigger than cursor position then just 
          // leave it else dec
          // if max items in group is zero then set the cursor to -1 
          if (alarmUnit.getItemCount(_alarmMode) == 0) {
            cursorPos = -1;
          }		
          else {
      
            // Only deletions at or before the cursor in sorted order shift it down by one.
            if (si >= 0 && si <= cursorPos) {
              cursorPos--;
            }
          }
        }
      }
    }
  }
  
  /**
   * Get the Alarm Buffer at the requested index
   */
  protected CgpAlarmBuffer getAlarmAtPosition(int _position) {
    // Builds the list lazily, so this call can change cursorPos and numItemsInCollection.
    if (sortedList == null) {
      buildSortedList();
    }
    if (_position >= 0 && _position < numItemsInCollection) {
      return sortedList[_position];
    }
    return null;
  }
  
}
