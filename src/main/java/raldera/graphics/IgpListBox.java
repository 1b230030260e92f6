package raldera.graphics;

import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpStringDB;

/**
 * Contract for list boxes hosted by a smart object, covering drawing, pointer input, cursor
 * movement and row data.
 */
public interface IgpListBox {

  /**
   * moveRateMs is the move rate in milliseconds; wrapAround lets the movement wrap past the list
   * ends.
   */
  public void move(int moveRateMs, boolean wrapAround);

  /**
   * Driven by the owner's timer; the boolean result reports the outcome of the tick.
   */
  public boolean onTimer();

  public void onInit();

  /**
   * drawMode gives the redraw depth, as for other smart objects.
   */
  public void draw(int drawMode);

  public void paint(CgpCanvas canvas);

  public void changeFont(CgpFont fontArg);

  /**
   * Pointer handlers return whether the event was consumed.
   */
  public boolean onPointerPress(CgpPointerEvent pointer);

  public boolean onPointerRelease();

  public void setTitle(String[] t, CgpFont f, int i, int a);

  public void setTitle(CgpStringDB[] t, int i, int a);

  public void setRule(int middle, int middle2, byte ROW_MINI, byte ROW_END);

  public void setFrame(int left, int top, byte FRAME_MINI, byte FRAME_THICK);

  public void setRowColor(int color80, int rowNumber, int i);

  /**
   * Replaces the row contents shown by the list.
   */
  public void setContents(int rowFormatId, int rowVisibility, String[] j,
      int rowForceValTxt, CgpGraphicFile rowSumAlmCol);

  public String[] getDataForRow(int dataIdx);

  /**
   * Recomputes the visible area after rows change and returns the resulting count.
   */
  public int recalculateViewAreaData();

  /**
   * Row inserts and deletes should be followed by a view area recalculation.
   */
  public void insertSeveralRows(int rows);

  public void notify(CgpSmartObject object);

  public void deleteSeveralRows(int rows);

  /**
   * Moves the view so the given row is shown.
   */
  public void jumpTo(int rowNumber);

  public void setAutoCursorOn(boolean setOn);

  // data exchange with client
  public void cursorOn();

  public void cursorOff();

  /**
   * Cursor moves return whether the cursor actually moved.
   */
  public boolean cursorUp();

  public boolean cursorDown();

  /**
   * Page moves return the resulting position.
   */
  public int pageUp();

  public int pageDown();

  public int getCursorPosition();

  /**
   * Position in the full list, as opposed to getCursorPosition within the displayed part.
   */
  public int getCursorPositionInFullList();

  public int getScrollPosition();

  /**
   * Horizontal scroll position, in the same units getScrollPosition returns.
   */
  public void setScrollPosition(int horzScrollPos);

  public int getNumberOfRows();

  public int getNumberOfListItems();

  public int getNumberOfDisplayedItems();

  public void enableSubDisplay();

  /**
   * Shows the sub-display and returns the list box result.
   */
  public int showSubDisplay();

  public void setOneTouchActivation(boolean contents);

  public void wipeOut();

  public void setRowNumberColumnPos(int columnNumberIdx);

  public void setImageColumnPos(int imageColumnOffset);

  /**
  * This method focused row
  * It will call nofity method with new focused cursor
  * positoin
  * @param int cursor position
  */
  public void setFocus(int cursorPos);

  /**                                             
  * This method will increment the cursor position 
  * by given cursorPos
  *
  * It will call notify method with new focused cursor
  * position
  * @param int cursor position
  */
  public void addToCursorPosition(int cursorPos);

  /**                                               
  * This method will set cursor position as it is
  * WARNING  : From user side this method call is not    
  * adviced, but if it is required, user should know 
  * what he is doing.

  * It will call notify method with new focused cursor
  * position
  * @param int cursor position
  */
  public void setCursor(int cursorPos, boolean setInitialFocus);

  /**
   * updateOnTimer selects whether the repaint waits for the next timer tick.
   */
  public void setDirty(boolean updateOnTimer);

  // end of data exchange with client

}
