package raldera.macroobjects;

/**
 * An alarm group cursor is used to keep track of how many new alarms have
 * arrived since the last time the cursor was reset.  Alarm group cursors
 * are represented in an array that exists in the alarm group and they are
 * accessed in the same way that an alarm buffer that is associated with an
 * alarm group is accessed.
 */
public interface IgpAlarmGroupCursor
{
  /**
   * This constant is used to signal that an item which is being reported for
   * update is being deleted from the list
   */
  public static final byte CURSOR_OPER_DELETE = IgpAlarmUnitComponent.CURSOR_OPER_DELETE;
  /**
   * This constant is used to signal that an item which is being reported for
   * update is being added to the list
   */
  public static final byte CURSOR_OPER_ADD = IgpAlarmUnitComponent.CURSOR_OPER_ADD;

  /**
   * Kept as a byte like the operation codes above. Those codes are copied from
   * IgpAlarmUnitComponent, so a value passed to updateCursor means the same in both interfaces.
   */
  public static final byte CURSOR_NUM_TYPES = 3;

  /**
   * This method returns the display mode for this cursor
   *
   * @return int This is the display mode
   */
  int getDispMode();

  /**
   * This routine garbage collects a cursor. Pointer not to be used for the cursor after
   * calling this method
   */
  void cleanUp();

  /**
   * This routine retrieves the next count buffers
   */
  public CgpAlarmBuffer[] getNextNItems(int count);


  /**
   * This routine retrieves the previous count buffers
   */
  public CgpAlarmBuffer[] getPrevNItems(int count);

  /**
   * Returns the index of the next item that passes the filter. If filter IDs are empty all items
   * pass
   */
  public int getNextIndex(int[] filterIDs);

  /**
   * Counterpart of getNextIndex in the previous direction, taking the same filter IDs.
   */
  public int getPrevIndex(int[] filterIDs);

  /**
   * Returns the first index that passes filterIDs, using the same filter as getNextIndex.
   */
  public int getFirstIndex(int[] filterIDs);

  /**
   * Returns the last index that passes filterIDs, using the same filter as getNextIndex.
   */
  public int getLastIndex(int[] filterIDs);

  /**
   * This routine returns the current position of the cursor
   *
   * @return int This is the index position of this cursor in the cursor array of the group.
   */
  int getCursorPos();

  /**
   * This method sets the cursor to a new position
   *
   * @param newPos int The new buffer index which the cursor will point to
   */
  void setCursorPos(int newPos);

  /**
   * This returns the ID of the buffer inside a cursor
   *
   * @return int This is the ID of the buffer at cursor index
   */
  int getIDAtCursor();

  /**
   * This routine returns the next N IDs starting at the current cursor position
   *
   * @param N int This is the Number of IDs to return
   * @return int[] returns array of IDs
   */
  int[] getNextNIDs(int N);

  /**
   * This routine returns the previous N IDs starting before the current cursor position
   *
   * @param N int This is the Number of IDs to return
   * @return int[] returns array of IDs
   */
  int[] getPrevNIDs(int N);

  /**
   * This method is called internally by an alarm group when changes occur to the
   * alarm group.  It is responsible for updating the pointer to a change and if
   * necessary creating new versions of the pointer array in order to signal that
   * there was a change to the current alarm list.  The information passed in is the
   * index and type of operation that has occured and the pointer which points to
   * whatever was changed or added
   *
   * @param oper int This is the Action (operation) that has occured (i.e. Add, Delete, Modify)
   * @param index int This is the Logical index into the alarm buffer array
   * @param logicalID int This is the Logical ID which identifies the alarm buffer
   * @param buffer CgpAlarmBuffer This is the Pointer to the alarm buffer which has been updated
   */
  void updateCursor(int oper, int index, int logicalID, CgpAlarmBuffer buffer);
}
