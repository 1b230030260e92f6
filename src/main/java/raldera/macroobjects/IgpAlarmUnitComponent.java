package raldera.macroobjects;

import raldera.baseclasses.CgpTag;

/**
 * Define an interface for a group component.
 */
public interface IgpAlarmUnitComponent
{
  /* Definition for maximum number of cursors that may be attached to a group */
  public static final int MAX_CURSORS = 30;

  /** 
   * This constant is used to indicate that the elements in the group will be sorted 
   * by time
   */
  public static final byte SORT_BY_TIME             = 0;
  
  /** 
   * This constant is used to indicate that the elements in the group will be sorted 
   * by severity
   */
  public static final byte SORT_BY_SEVERITY         = 1;
  
  /**
   * This constant is used to indicate that the elements in the group will be sorted
   * by state and severity
   */
  public static final byte SORT_BY_STATE_AND_SEVERITY = 2;
  
  
  /**
   * This constant is used to signal that an item which is being reported for 
   * update is being deleted from the list
   */     
  public static final byte CURSOR_OPER_DELETE = 1;
  
  /**
   * This constant is used to signal that an item which is being reported for 
   * update is being added to the list
   */   
  public static final byte CURSOR_OPER_ADD    = 2;

  /**
   * This constant is used to signal that the information of an item in the list 
   * has changed
   */     
  public static final byte CURSOR_OPER_CHANGE = 3;

  /**
   * The operation codes 1 to 5 must stay distinct. IgpAlarmGroupCursor takes DELETE and ADD from
   * here, so changing a value here changes it there too.
   */
  public static final byte CURSOR_OPER_RESET = 4;

  public static final byte CURSOR_OPER_RESET_COMPLETE = 5;

  /* This is the number of different modes that can be used to display the data */
  public static final byte NUMBER_OF_DISP_MODES = 3;
  
/** 
   * This method returns the ack mode which determines which buttons are
   * displayed and enabled
   * 
   * @return int - This is the int value of the ack mode 
   */
  int getAckMode();
  
  /**
   * This method returns the name of the group
   *
   * @return String - This is the name of the logical field that this group is connected to
   */
  public String getName();

  /**
   * This method returns the id of the group
   *
   * @return int - This is the Group ID
   */
  public int getGroupID();


  public String getGroupLabel( int index );

  void setGroupLabels( String[] labels );

  /**************************************************** 
   * This method returns the number of elements in a buffer
   *
   * @return int This returns the number of elements 
   */
  int getBufferSize( int sumIndex );


  /**
   * indx here has the same role as in addListener and getItemAt. It is a separate argument from
   * the item index those methods also take.
   */
  public void getSnapshot( int indx, IgpAlarmListener listener );

  /**
   * This method adds a listener to the alarm group which will be notified
   * whenever an alarm buffer is updated inside the group
   *
   * @param l IgpAlarmListener This is the listener who must implement this interface
   */
  public void addListener( int indx, IgpAlarmListener l );

  /**
   * This method removes a listener to the alarm group which will no longer be notified
   * whenever an alarm buffer is updated inside the group
   *
   * @param l IgpAlarmListener This is the listener who must implement this interface
   */
  public void removeListener( int indx, IgpAlarmListener l );

  /**********************************************************************
   *  This routine returns the number of sub groups that this group contains
   *
   * @return int This returns the number of sub groups that this group contains
   */
  int getNumberOfSubGroups();

  /**
   * This routine returns the number of items in a group that are in the state passed 
   * in as a parameter.
   *
   * @return int
   */
  int getStateCount( byte state );
  /**
   * NUMBER_OF_DISP_MODES above gives how many display modes exist.
   */
  int getDisplayModeCount( byte mode );

  int clear( int enumValue, int stateTagID );
  int delete( int enumValue, int stateTagID );
  /**
   * Overloaded with ackAll(int). A call with a single int argument picks the displayMode version,
   * not this one.
   */
  int ackAll( int enumValue, boolean sendDialog );
  /**
   * Selected over the two-argument form whenever only an int is passed.
   */
  int ackAll( int displayMode );
  boolean ackByID( int ID, int displayMode );
  boolean deleteByID( int ID, int state, int displayMode );
  boolean clearByID( int ID, int state, int displayMode );
  boolean ackForTagID( int tagID );

  public void clean();

  public boolean isSynchronizedWithServer();

  public void setCounterTag( byte type, CgpTag tag );

  public void addCounterListener( CgpAlarmUnit unit );

  public void removeCounterListener( CgpAlarmUnit unit );

  public IgpAlarmUnitComponent[] getGroups();

  public IgpAlarmUnitComponent[] getFirstLevelComponents();

  public int getCurrent();
  public int getSum();

  public void clearSum();

  public int getLogCount();

  public int getLogBufferSize();


  /**
   * This routine returns the CgpAlarmBuffer pointer at the index provided
   *
   * @param index int This is the index into the group of the alarm buffer to return
   * @return CgpAlarmBuffer
   */
  CgpAlarmBuffer getItemAt( int indx, int index );

  /**
   * This routine returns the CgpAlarmBuffer pointer that has the logical ID provided
   *
   * @param ID int This is the ID of the alarm buffer to return
   * @return CgpAlarmBuffer
   */
  CgpAlarmBuffer getItemForID( int indx, int ID );

  public int getItemCount( int displayMode );

  /**
   * This method is used to add a delayed alarm update listener to an alarm group
   * 
   * @param listener IgpDelayedAlarmListener - This is a delayed update listener
   */
  void addDelayedListener( int indx, IgpDelayedAlarmListener listener );

  /**
   * This method is used to remove a delayed alarm update listener from an alarm group
   * 
   * @param listener IgpDelayedAlarmListener - This is a delayed update listener
   */
  void removeDelayedListener( int indx, IgpDelayedAlarmListener listener );

  /**
   * At most MAX_CURSORS (30) cursors may be attached to a group at once, so a cursor obtained here
   * should be given back through releaseCursor.
   */
  public int getCursorFor( int indx, int displayMode, boolean removeItems );

  /**
   * The int parameter named index in this and the following cursor methods is distinct from the
   * indx taken by the listener and item methods.
   */
  public void releaseCursor( int index );

  public int getCursorPos( int index );

  /**
   * This method sets the cursor to a new position
   *
   * @param newPos int The new buffer index which the cursor will point to
   */
  boolean setCursorPos( int index, int newPos );

  /**
   * This routine retrieves the next count buffers
   */
  CgpAlarmBuffer[] getNextNItems( int index, int count );


  /**
   * This routine retrieves the previous count buffers
   */
  CgpAlarmBuffer[] getPrevNItems( int index, int count );


  /**
   * This returns the ID of the buffer inside a cursor
   *
   * @return int This is the ID of the buffer at cursor index
   */
  public int getIDAtCursor( int index );

  /**
   * This routine returns the next N IDs starting at the current cursor position
   *
   * @param N int This is the Number of IDs to return
   * @return int[] returns array of IDs
   */
  int[] getNextNIDs( int index, int N );

  /**
   * This routine returns the previous N IDs starting before the current cursor position
   *
   * @param N int This is the Number of IDs to return
   * @return int[] returns array of IDs
   */
  int[] getPrevNIDs( int index, int N );

  /**
   * Unlike IgpAlarmGroupCursor, which filters with an int[] of IDs, these four methods select
   * items by display mode.
   */
  public int getNextIndex( int index, int displayMode );

  public int getPrevIndex( int index, int displayMode );
  
  public int getFirstIndex( int index, int displayMode );

  public int getLastIndex( int index, int displayMode );

  /**
   * Looked up per display mode, so the same state may give different text in different modes.
   */
  public  String getStateMessage( int state, int mode );

  public  String getTypeMessage( int type, int mode );

  String getPlcName( CgpAlarmBuffer abuf );

  void updateCurCount( int oper );
}
