package raldera.graphics;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.IgpContainer;
import raldera.system.CgpSystem;
import raldera.util.misc.CgpTextAreaModel;
import raldera.util.misc.StringSorter;

import java.util.Vector;

/*
 * Draws a combo box: a display field with a drop-down (or drop-up) list,
 * optionally editable or sortable through a string keypad.
 */
public class CgpComboBox extends CgpSmartObject {
  static int[] BoundRect = {140, 120, 259, 139};
  public CgpRectangle Rectangle01;
  public CgpRectangle Rectangle02;

  private CgpRectangle listArea;

  private int ARROW_SIZE = 20;
  private int scrollBarWidth = 20;
  private int listPageSize = 120;
  private boolean drawList;
  private boolean scrollerVisible;
  private boolean dispCursor = true;
  private boolean isEditable;
  private boolean isSortable;
  private boolean sortWhenDataAdded = true;
  private boolean wasEdited, isBuzzer = false;
  private boolean isListDown = false;
  private boolean doNotDismissList = false;
  private int sortPosition = -1;

  private int listAreay2;//edge of the list area when the list is open
  private int listBoxCapacity;
  private int textHeight;
  private int selectedStringPos = -1;
  private int textColor = 0, textColor3D = 0;
  private int Fg = 16777215, borderCol = 16777215;
  private int listItemHeight;

  private StringBuffer enteredString = new StringBuffer();
  private CgpArea originalClip = new CgpArea();
  private CgpArea downArrow, downListArrow;

  private CgpFont font;
  private CgpScrollBar vScroller;

  private CgpSmartKeypad stringKeypad;
  private CgpKeypadDisplay myKeypadDisplay = null;
  private CgpTextAreaModel data;
  private Vector listeners;

  private int[] arrowXPoints, arrowYPoints;
  private int aThirdOfX, aThirdOfY;

  private boolean listDown = true;
  private boolean invalidEdit = false;

  private int maxDataLength = 0;//maximum character length of the keypad display
  private int textAlignment = 0;
  private boolean thickBorder = false;

  /**
   * Draws a thicker border around the list while it is open.
   * @param thickBorder add a thick border when the list box is open
   */
  public void setThickBorder(boolean thickBorder){
    this.thickBorder = thickBorder;
  }

  public void onInit(){
    int[] parent = {x1, y1, x2, y2};
    wasEdited = false;
    Rectangle01 = new CgpRectangle(MapPointX(140, BoundRect, parent), MapPointY(120, BoundRect, parent), MapPointX(259, BoundRect, parent), MapPointY(139, BoundRect, parent), (byte)0, 10, 10, 16777215, 0, 16711680, (byte)1, (byte)1, (byte)1, 0, container);
    Rectangle02 = new CgpRectangle(MapPointX(140, BoundRect, parent), MapPointY(120, BoundRect, parent), MapPointX(259, BoundRect, parent), MapPointY(139, BoundRect, parent), (byte)0, 10, 10, 16777215, 0, 16711680, (byte)1, (byte)1, (byte)1, 0, container);
    //a touch screen region check for the scrollbars
    int from = CgpSystem.getTouchScreenSize();
    // A touch size of 1 means there is no touch grid; a larger touch cell widens the arrow and the
    // scroll bar so they are at least one cell wide.
    if (from != 1 && from > ARROW_SIZE){
      scrollBarWidth = from;
      ARROW_SIZE = from;
    }

    int area_y1 = y2;
    int area_y2 = area_y1 + listPageSize;
    int visibleHeight = container.getOwnerWindow().getHeight();
    // Opens upward only when the space below the field is smaller than the space above it and a
    // downward list would run past the window bottom; otherwise it opens down and is clamped to
    // the window.
    if ((visibleHeight - y2 < y1) && (visibleHeight < area_y2)){
      // Put on top of combo box.
      listDown = false;
      area_y1 = y1 - listPageSize;
      // A list that would start above the window is cut to the space above the field, so
      // listPageSize becomes y1; for example, y1 = 80 with a page size of 120 leaves an 80-pixel
      // list starting at 0.
      if (area_y1 < 0){
        listPageSize = y1;
        area_y1 = 0;
      }
      area_y2 = y1;
    } else if (area_y2 > visibleHeight){
      area_y2 = visibleHeight;
      listPageSize = area_y2 - area_y1;
    }

    listArea = new CgpRectangle(x1, area_y1, x2, area_y2, (byte)0, 10, 10, 16777215, 0, 16711680, (byte)1, (byte)1, (byte)1, 0, container);

    if (listDown){
      vScroller = new CgpVerticalScrollBar(x2 - scrollBarWidth, y2, x2 - 1, y2 + listPageSize - 1, 0, 16777215, 11184810, 0, 1, 1, contextID);
    } else {
      vScroller = new CgpVerticalScrollBar(x2 - scrollBarWidth, area_y1, x2 - 1, y1, 0, 16777215, 11184810, 0, 1, 1, contextID);
    }
    vScroller.addObserver(this);

    graphics = new CgpGraphics[3];
    graphics[0] = Rectangle01;
    graphics[1] = Rectangle02;
    graphics[2] = listArea;

    //start collapsed, remembering the edge of the open list
    if (listDown){
      listAreay2 = listArea.y2;
      listArea.y2 = listArea.y1;
    } else {
      listAreay2 = listArea.y1;
      listArea.y1 = listArea.y2;
    }
    updateBoundingRectangle();
    listeners = new Vector();
    if (listDown){
      downArrow = new CgpArea(x2 - ARROW_SIZE - 1, y1 + 1, x2 - 1, listArea.y1 - 1);
    } else {
      downArrow = new CgpArea(x2 - ARROW_SIZE - 1, listArea.y2 + 1, x2 - 1, y2 - 1);
    }
    downListArrow = new CgpArea(x1 + 1, y1 + 1, x2 - 1, y2 - 1);
    // The arrow triangle points down, with its tip a third of the arrow height above the bottom
    // and its base a third below the top; for example, ARROW_SIZE 20 gives horizontal insets of 6.
    aThirdOfX = ARROW_SIZE / 3;
    aThirdOfY = (downArrow.bottom - downArrow.top) / 3;
//draw arrow
    int xPoints[] = {(downArrow.left + downArrow.right) / 2, downArrow.left + aThirdOfX, x2 - aThirdOfX};
    int yPoints[] = {downArrow.bottom - aThirdOfY, downArrow.top + aThirdOfY, downArrow.top + aThirdOfY};
    arrowXPoints = xPoints;
    arrowYPoints = yPoints;

    data = new CgpTextAreaModel(x2 - x1);
    font = new CgpFont("PF Sans Serif", (byte)0, (byte)16, (byte)8);
    font.calcTextMetrics("H");
    textHeight = font.getTextHeight();
    setListItemHeight();
    // This is the number of rows that fit on one page; for example, 120 / 24 = 5, and the item
    // loop in paint and the scroller page size both use it.
    listBoxCapacity = listPageSize / listItemHeight;

    stringKeypad = new CgpSmartKeypadString(contextID, container);
    stringKeypad.init();
  }//end onInit

  public void draw(int id){
    CgpCanvas canvas = new CgpCanvas(id);
    canvas.getClipBounds(originalClip);
    // The clip covers the field plus the open list, so nothing is drawn past the list edge, and
    // the caller's clip is restored after painting.
    if (listDown){
      int ay2 = listArea.y1;
      if (drawList) ay2 = listAreay2;
      canvas.setClip(x1, y1, x2 - x1, ay2 - y1);
    } else {
      int ay1 = listArea.y2;
      if (drawList) ay1 = listAreay2;
      canvas.setClip(x1, ay1, x2 - x1, y2 - ay1);
    }

    this.paint(canvas);
    if (scrollerVisible){
      if (drawList) vScroller.draw(id); //only draw when open
    }
    canvas.setClip(originalClip);//restore the original clip
    originalClip.clear();//clear for the next draw
  }

  public void paint(CgpCanvas canvas){
    String thisString;
    int size = data.getLineCount();

    int height = listArea.y1 - y1;
    int ay1 = y1;

    canvas.setColor(Fg);
    if (!listDown){
      ay1 = listArea.y2;
      height = y2 - listArea.y2;
    }
    canvas.fillRect(x1, ay1, x2 - x1, height);
    canvas.setLineWidth(1);
    canvas.setColor(borderCol);
    canvas.drawRect(x1, ay1, x2 - x1, height);//single line for resting state

    canvas.setColor(11184810);
    canvas.fill3DRect(
        downArrow.left, downArrow.top,
        downArrow.right - downArrow.left+1, downArrow.bottom - downArrow.top+1,
        true);
    canvas.fillPolygon(arrowXPoints, arrowYPoints, 3, 0, -1, (byte)1, lineWidth);
    canvas.setFont(font);
    canvas.setTextAlignment(textAlignment);
    canvas.setColor(textColor);
    canvas.setText3DColor(textColor3D);
    //draw the current text string
    if (data != null && selectedStringPos >= 0 && selectedStringPos < size){
      if (listDown){
        canvas.drawString(data.getAt(selectedStringPos),
                          x1+4, y1, x2-x1-scrollBarWidth-5, listArea.y1-y1, false);
      } else {
        canvas.drawString(data.getAt(selectedStringPos),
                          x1+4, listArea.y2/*when up*/, x2-x1-scrollBarWidth-5, y2-listArea.y2/*when up*/, false);
      }
    }

    if (drawList){
      if (listDown){//when down
        canvas.setColor(Fg);
        canvas.fillRect(listArea.x1, listArea.y1, listArea.x2 - listArea.x1, listAreay2 - listArea.y1);
        canvas.setColor(borderCol);
        canvas.drawRect(x1, y1, listArea.x2 - x1, listAreay2 - y1);//single line for selection list
        if (thickBorder){
          canvas.setLineWidth(4);
          canvas.drawRect(x1, listArea.y1, listArea.x2 - x1, listAreay2 - listArea.y1);//single line for selection list
          canvas.setLineWidth(1);
        }
      } else {//drop up
        canvas.setColor(Fg);
        canvas.fillRect(listArea.x1, listArea.y1, listArea.x2 - listArea.x1, listArea.y2 - listAreay2);
        canvas.setColor(borderCol);
        canvas.drawRect(x1, y1, listArea.x2 - x1, y1 - listAreay2);//single line for selection list
        if (thickBorder){
          canvas.setLineWidth(4);
          canvas.drawRect(x1, y1, listArea.x2 - x1, y1 - listAreay2);//single line for selection list
          canvas.setLineWidth(1);
        }
      }

      if (data == null) return;

      int firstItem = 0;
      //do for all items
      if (vScroller != null && scrollerVisible) firstItem = vScroller.getScrollPosition();
      if (!isEditable && isSortable && sortPosition >= 0){
        firstItem = sortPosition;
        vScroller.setScrollPosition(firstItem);
        sortPosition = -1;
      }

      for (int i = 0; i < listBoxCapacity && (i + firstItem) < size; i++){
        thisString = data.getAt(i + firstItem);
        // Painting stops at the first null line, and any lines after it are not drawn.
        if (thisString == null) return;

        //for highlighting and drawing the actual text
        int where = listArea.y1 + i * listItemHeight;//drawposition

        // The selected line gets a highlight inset by the 1-pixel border before its text is drawn
        // on top.
        if ((i + firstItem) == selectedStringPos){
          canvas.setColor(11184810);
          //anchor the selection box for the list item to the
          //current bound, offset by the border width (1)
          canvas.fillRect(x1 + 1, where, x2 - x1 - 2, listItemHeight);
        }
        canvas.setColor(textColor);
        canvas.setText3DColor(textColor3D);
        canvas.drawString(thisString, x1+4, where, x2-x1-8, listItemHeight, false);//just one line's height
      }//end of item loop

    }//end close list
  }//end paint

  /**
   * The arrow and the whole-field hit area are rebuilt from the current geometry after a move;
   * listAreay2 is taken from the collapsed edge, so this assumes the list is closed.
   */
  private final void moveDownArrow(){
    if (listDown){
      listAreay2 = listArea.y2;
      downArrow.set(x2 - ARROW_SIZE - 1, y1 + 1, x2 - 1, listArea.y1 - 1);
      if (isListDown) downListArrow.set(x1 + 1, y1 + 1, x2 - 1, listArea.y1 - 1);
    } else {
      listAreay2 = listArea.y1;
      downArrow.set(x2 - ARROW_SIZE - 1, listArea.y2 + 1, x2 - 1, y2 - 1);
      if (isListDown) downListArrow.set(x1 + 1, listArea.y2 + 1, x2 - 1, y2 - 1);
    }
//draw arrow
    int xPoints[] = {(downArrow.left + downArrow.right) / 2,
                    downArrow.left + aThirdOfX, x2 - aThirdOfX};
    int yPoints[] = {downArrow.bottom - aThirdOfY, downArrow.top + aThirdOfY,
                     downArrow.top + aThirdOfY};
    arrowXPoints = xPoints;
    arrowYPoints = yPoints;
  }//end moveDownArrow

/**
 * While the list is open, the dirty area is stretched to the open list edge so the whole list is
 * repainted, not just the field.
 */
public void setDirty(){
  if (currentArea != null){
    if (drawList){
      if (listDown){
        currentArea.bottom = listAreay2;
      } else {
        currentArea.top = listAreay2;
      }
    } else {
      currentArea.bottom = y2;
    }
  }
  super.setDirty();
}

public void move(int where, boolean now){
  super.move(where, now);
  moveDownArrow();
  if (vScroller !=null){
    vScroller.move(where, now);
  }
}

  public boolean onPointerPress(CgpPointerEvent press){
    //if box clicked when idle, then open it. If box opened, then close it, make the new item current
    CgpArea area = press.getArea();
    CgpArea arrea = downArrow;
    // With setListDown(true), a plain combo box opens when the whole field is tapped, not only the
    // arrow; editable and sortable boxes keep the field for the keypad.
    if (isListDown && !isEditable && !isSortable){//whole field opens the list
      arrea = downListArrow;
    }

    wasEdited = false;//make sure not set when tap out this list box right away
    if (area.intersects(arrea) && !drawList){
      if (isBuzzer) CgpSystem.beep(false);
      // A second combo box cannot open while another one's list is open; the press is still
      // consumed.
      if (currentToOpen != null) return true; // only one combo box may be open at a time
      drawList = true;
      if (listDown){
        listArea.y2 = listAreay2;
      } else {
        listArea.y1 = listAreay2;
      }
      updateBoundingRectangle();
      CgpPanel.setAlwaysOnTop(this);
      currentToOpen = this;
      //need to stop traversal, yet still have combo react when tab is pressed
      CgpSystem.UIM.addKeyPressListener(this);
    } else if (scrollerVisible && drawList && area.intersects(vScroller.getBoundingArea())){
      if (isBuzzer) CgpSystem.beep(false);
      vScroller.onPointerPress(press);
    } else if (drawList && area.intersects(listArea.getBoundingArea())){
      if (isBuzzer) CgpSystem.beep(false);
      dismissList();
      handleListSelection(area);
    } else if (isEditable && !drawList && selectedStringPos > -1 && area.intersects(this.getBoundingArea())) {//editable combos
      if (isBuzzer) CgpSystem.beep(false);
      editCurrentValue();
    } else if (!isEditable && isSortable && !drawList && area.intersects(this.getBoundingArea())) {
      if (isBuzzer) CgpSystem.beep(false);
      editCurrentValue();
    } else {
      // A press outside a closed box is not consumed, so other objects can handle it.
      if (!drawList) return false;
      if (isBuzzer) CgpSystem.beep(false);
      dismissList();
      // Tapping outside an open list closes it and commits the highlighted line again, which
      // notifies the listeners; tapping the arrow only closes it.
      if (!area.intersects(arrea)){
        if (selectedStringPos >= 0) setSelectionIndex(selectedStringPos);
      }
    }
    setDirty(true);
    return true;
  }//end onPointerPress

public boolean onKeyPress(char key, int keyCode, int keyFlags){
  //'\003' moves the selection up, '\004' moves it down, Enter selects
  int what = 0;
  if (key == '\003'){
    selectedStringPos--;
    if (selectedStringPos < 0) selectedStringPos = 0;
    what = 1;
  } else if (key == '\004'){
    selectedStringPos++;
    // The index is clamped to the last line; with an empty list this gives -1.
    if (selectedStringPos >= data.getLineCount()) selectedStringPos = data.getLineCount() - 1;
    what = 2;
  } else if (key == '\r'){
    what = 3;
  }

  if (what == 0) return false;//return immediately

  if (vScroller !=null){
    if (scrollerVisible){
      //keep the selection inside the visible page
      int vscrollPos = vScroller.getScrollPosition();
      CgpArea vscr = vScroller.getBoundingArea();
      // The scroller scrolls one line at a time to keep the selection visible. The fake press near
      // the top or bottom end makes the scroller notice the new position.
      if (what == 1 && selectedStringPos < vscrollPos){
        vScroller.setScrollPosition(selectedStringPos);
        vScroller.onPointerPress(new CgpPointerEvent(1, vscr.left+10, vscr.top+10, vscr.left+11, vscr.top+11));
      }
      if (what == 2 && (selectedStringPos - vscrollPos) >= listBoxCapacity){
        vScroller.setScrollPosition(vscrollPos + 1);
        vScroller.onPointerPress(new CgpPointerEvent(1, vscr.right-10, vscr.bottom-10, vscr.right-9, vscr.bottom-9));
      }
    }
  }//end vScroller

  if (what == 3){
    if (isBuzzer) CgpSystem.beep(false);
    dismissList();
    setSelectionIndex(selectedStringPos);
  }
  setDirty(true);
  return true;
}//end onKeyPress

  public boolean onPointerRelease(){
    return true;
  }

//toggles the cursor flag
  public boolean onTimer(){
    dispCursor = !dispCursor;
    return true;
  }

  public void notify(CgpSmartObject object){
    if (object == myKeypadDisplay){
      CgpKeypadDisplay keypadDisplayObj = (CgpKeypadDisplay)object;
	    if (keypadDisplayObj.extendedListenersCode == 3){
        myKeypadDisplay.hide();   // Hide the keypad display.
      }
	    if (keypadDisplayObj.extendedListenersCode == 2){
        String tempString = CgpKeypadDisplay.keypadDisplay.getDisplayString();  //get the string from keypad display
        // Empty text, text longer than maxDataLength, or no current selection are ignored without
        // telling anyone.
        if (tempString == null || tempString.length() == 0) return;
        if (maxDataLength > 0 && tempString.length() > maxDataLength) return;
        if (data == null || data.getLineCount() <= selectedStringPos) return;
        if (isEditable){
    	    myKeypadDisplay.setAllowHide(true);
          String getText = data.getAt(selectedStringPos);
          if (getText != null && getText.compareTo(tempString) == 0) return; //unchanged
          data.setAt(selectedStringPos, tempString);
          // wasEdited is true only while the listeners run, so a listener can use hasBeenEdited()
          // to tell an edit from a selection change; a listener can call setEditInvalid() to undo
          // the edit.
          this.wasEdited = true;
          this.invalidEdit = false;

          for (int i = 0; i < listeners.size(); i++){
            Object obj = listeners.elementAt(i);
            if (obj instanceof CgpTag){
              CgpTag tag = (CgpTag)obj;
              tag.write(selectedStringPos, 0);
            } else if (obj instanceof CgpSmartObject){
              CgpSmartObject o = (CgpSmartObject)obj;
              o.notify(this);
            }
          }
          this.wasEdited = false;
          // When the edit is rejected, the old text is put back and the keypad display is kept
          // open.
          if (this.invalidEdit){
            //a listener rejected the edit: restore the old text
            data.setAt(selectedStringPos, getText);
    	      myKeypadDisplay.setAllowHide(false);
            CgpSystem.beep(false);
            CgpSystem.beep(false);
          }
          return;
        }
        if (isSortable){
          //find the first item not below the entered text
          sortPosition = 0;
          String sortString = tempString.toUpperCase();
          for (int i = 0; i < data.getLineCount(); i++){
            sortPosition = i;
            if (data.getAt(i).toUpperCase().compareTo(sortString) >= 0) break;
          }
          setSelectionIndex(sortPosition);
          int maxPos = data.getLineCount();
          //display has room to show the entire highlighted item if scroller set
          if ((maxPos - sortPosition) < listBoxCapacity) sortPosition = maxPos - listBoxCapacity;
          drawList = true;
          CgpSystem.UIM.addKeyPressListener(this);
          // This open was not started by a press, so the next dismissList call is skipped once,
          // which keeps the list open past the press that follows.
          doNotDismissList = true;
          if (listDown){
            listArea.y2 = listAreay2;
          } else {
            listArea.y1 = listAreay2;
          }

          updateBoundingRectangle();
          CgpPanel.setAlwaysOnTop(this);
          currentToOpen = this; // only one combo box may be open at a time
          setDirty(true);
          return;
        }
      }
    }
  }

  // Called by a listener to reject the value just edited.
  public void setEditInvalid(){
    invalidEdit = true;
  }

  public void handleListSelection(CgpArea pressArea){
    int listRealY1 = listArea.y1;
    if (!listDown) listRealY1 = listAreay2;

    //row touched inside the visible page
    int clickpos = pressArea.top;
    int firstItemPos = listRealY1;
    // The press y is snapped to the top of the row it falls in; for example, rows of 24 starting
    // at y = 100 with a press at 130 give 124, which is row 1. The scroll position is then added
    // to get the line.
    int howFar = clickpos - (clickpos - firstItemPos) % listItemHeight;
    int whichOne = (howFar - firstItemPos) / listItemHeight;

    //add the scroll offset to get the list line
    int vscrollPosition = 0;
    if (vScroller !=null && scrollerVisible){
      vscrollPosition = vScroller.getScrollPosition();
    }
    setSelectionIndex(vscrollPosition + whichOne);
  }

  public void editCurrentValue(){
    // don't start a new edit while a combo list is open
    if (currentToOpen != null) return;

    if (myKeypadDisplay != null){
      myKeypadDisplay.setAllowHide(true);
      myKeypadDisplay.hide();
      if (myKeypadDisplay == CgpKeypadDisplay.keypadDisplay){
        CgpKeypadDisplay.removeExtendedListener(this);   // Remove listener for keypad display's codes.
      }
      myKeypadDisplay = null;
    }
    // Any earlier display is hidden and unregistered, and a new shared keypad display is made;
    // this box then listens for its code 2 (text entered) and code 3 (hide).
    myKeypadDisplay = CgpKeypadDisplay.keypadDisplay = new CgpKeypadDisplay(220, 40, 319, 79, contextID);
    myKeypadDisplay.setAllowHide(true);

    String getText = data.getAt(selectedStringPos);
    // A sortable, non-editable box uses the keypad to search, so the input starts empty instead of
    // holding the current text.
    if (!isEditable && isSortable){
      getText = "";
    }

    CgpKeypadDisplay.keypadDisplay.show(stringKeypad, null, null, null, null, getText, font, 6, 0, x1, y1, x2-ARROW_SIZE-2, y2);
    if (maxDataLength > 0) {
      CgpKeypadDisplay.keypadDisplay.setMaxCharLength(maxDataLength);
    }
	  CgpKeypadDisplay.addExtendedListener(this);
    // Make sure the keypad is on top of all other displayables.
    CgpPanel.setAlwaysOnTop(stringKeypad);
  }

  public void setDisplayItem(String displayString){
    // set the combo to display a particular string without notifying listeners
    if (displayString == null) return;
    if (data == null) return;
    int ndx = -1;
    for (int i = 0; i < data.getLineCount(); i++){
      if (data.getAt(i).equals(displayString)){
        ndx = i;
        break;
      }
    }
    if (ndx == -1) return;
    // The selection changes without notifying listeners and without a repaint.
    selectedStringPos = ndx;//no dismiss list since not a user action
  }

  protected void setSelection(int selection, String edited){
    // There are two ways to select. With edited text, only -1 is accepted, and the text must match
    // an existing line exactly. With an index, the line at that index must not be null. Either
    // way, every listener is notified.
    if (edited != null || data == null){
      if (selection == -1 && data != null){
        int ndx = -1;
        for (int i = 0; i < data.getLineCount(); i++){
          if (data.getAt(i).equals(edited)){
            ndx = i;
            break;
          }
        }
        if (ndx == -1) return;
        selection = ndx;
      } else {
        return;
      }
    } else {
      edited = data.getAt(selection);
      if (edited == null) return;
    }
    selectedStringPos = selection;
    // The selected text is also copied into enteredString.
    if (enteredString.length() > 0) enteredString.delete(0, enteredString.length());
    enteredString.append(edited);//to send the string elsewhere if necessary

    for (int i = 0; i < listeners.size(); i++){
      Object obj = listeners.elementAt(i);
      if (obj instanceof CgpTag){
        CgpTag tag = (CgpTag)obj;
        tag.write(selectedStringPos, 0);
      } else if (obj instanceof CgpSmartObject){
        CgpSmartObject o = (CgpSmartObject)obj;
        o.notify(this);
      }
    }
    setDirty();
  }

  public void addData(String ticketList[]){
    //sort the strings provided if required
    if (isSortable && sortWhenDataAdded){
      // Sorting changes the caller's array in place and happens before any lines are added, so
      // only the new batch is sorted.
      if (!StringSorter.isListSorted(ticketList)){
	      StringSorter.sort(ticketList);
      }
    }
    for (int i = 0; i < ticketList.length; i++){
      data.addLine(ticketList[i]);
    }

    int maxPos = data.getLineCount();
    // The scroller is shown only when there are more lines than rows; when it is hidden, its
    // parameters are left as they were.
    if (maxPos > listBoxCapacity){
      scrollerVisible = true;
      vScroller.setScrollParams(listBoxCapacity, maxPos);
    } else {
      scrollerVisible = false;
    }
  }//end addData

  public void setData(String ticketList[]){//overwrite existing data
    data.clean();
    selectedStringPos = -1;//start with no selection
    addData(ticketList);
  }

  public void addSelectionListener(CgpTag someTag){
    listeners.addElement(someTag);
  }
  public void addSelectionListener(CgpSmartObject object){
    listeners.addElement(object);
  }
  public void removeSelectionListener(CgpSmartObject object){
    listeners.removeElement(object);
  }
  public void setSelectionIndex(int selection){
    setSelection(selection, null);
  }
  public void setSelectionString(String value){
    setSelection(-1, value);
  }
  public void clearCurrentSelection(){
    selectedStringPos = -1;
    setDirty();
  }

  public String getSelectionString(){
    // A selection of -1 passes this test, so getAt(-1) is what is returned with no selection.
    if (data != null && data.getLineCount() > selectedStringPos){
      return data.getAt(selectedStringPos);
    }
    return null;
  }
  public int getSelectionIndex(){
    return selectedStringPos;
  }
  public void clear(){
    data.clean();
  }

  public void setEditable(boolean editable){
    isEditable = editable;
  }
  public void setSortable(boolean sortable){
    isSortable = sortable;
  }
  public void setSortWhenDataAdded(boolean goSort){
    sortWhenDataAdded = goSort;
  }

  public void setColors(int background, int text, int border){
    Fg = background;
    borderCol = border;
    textColor = text;
  }
  public void set3DColor(int color){
    textColor3D = color;
  }
  public void setBorderFgColor(int color){
    borderCol = color;
  }
  public void setFont(CgpFont font){//use this font for the display itself
    this.font = font;
    this.font.calcTextMetrics("H");
    textHeight = this.font.getTextHeight();//feeds listItemHeight
    setListItemHeight();
    listBoxCapacity = listPageSize / listItemHeight;

    int size = data.getLineCount();
    if (size > listBoxCapacity){
      scrollerVisible = true;
      vScroller.setScrollParams(listBoxCapacity, size);
    } else {
      vScroller.setScrollParams(listBoxCapacity, size);
      scrollerVisible = false;
    }

  }//end setFont
  public void setTextHeight(int ht){
    if (ht <= 0) return;//invalid ht
    textHeight = ht;
    setListItemHeight();
    listBoxCapacity = listPageSize / listItemHeight;
    int size = data.getLineCount();
    if (size > listBoxCapacity){
      scrollerVisible = true;
      vScroller.setScrollParams(listBoxCapacity, size);
    } else {
      scrollerVisible = false;
    }
  }

  public void setBuzzer(boolean decision){
    isBuzzer = decision;
  }

  public void setListDown(boolean decision){
    isListDown = decision;
  }

  public void setArrowScrollSize(int sizeArrow, int sizeScrollBar){
    ARROW_SIZE = sizeArrow;
    scrollBarWidth = sizeScrollBar;
  }

  // The combo box whose list is currently open; only one may be open at a time.
  static public CgpComboBox currentToOpen = null;

  public void shutdown(){
    super.shutdown();
    // Shutting down clears the shared open-list marker even when another box owns it.
    currentToOpen = null;

    // Take care of the keypad display.
    if (myKeypadDisplay != null){
      myKeypadDisplay.setAllowHide(true);
      myKeypadDisplay.hide();
      if (myKeypadDisplay == CgpKeypadDisplay.keypadDisplay){
        CgpKeypadDisplay.removeExtendedListener(this);   // Remove listener for keypad display's codes.
      }
      myKeypadDisplay = null;
    }
    if (stringKeypad != null){
      stringKeypad.shutdown();
      stringKeypad = null;
    }
  }

  public boolean hasBeenEdited(){
    return wasEdited;
  }

  public void dismissList(){
    if (doNotDismissList){
      doNotDismissList = false;
      return;
    }

    // The key listener is removed before the drawList check, so even a closed box drops it.
    CgpSystem.UIM.removeKeyPressListener();
    if (!drawList) return;
    CgpPanel.removeAlwaysOnTop(this);
    currentToOpen = null;
    drawList = false;
    if (listDown){
     listArea.y2 = listArea.y1;
    } else {
     listArea.y1 = listArea.y2;
    }
    setDirty(true);
    updateBoundingRectangle();
  }//end dismissList

  public int getLineCount(){
    return data.getLineCount();
  }

  private final void setListItemHeight(){
    int touchScreenSize = CgpSystem.getTouchScreenSize();
    listItemHeight = textHeight;
    if (touchScreenSize == 1) return;
    //round the item height up to a multiple of the touch cell size
    if (listItemHeight % touchScreenSize > 0) {
      // The item height is rounded up to the next multiple of the touch cell; for example, a text
      // height of 17 with a cell of 20 becomes 20, and 45 becomes 60.
      listItemHeight = ((listItemHeight - 1) / touchScreenSize + 1) * touchScreenSize;
    }
    return;
  }//end setListItemHeight

  public void setMaxDataLength(int maxChar){
    // maximum character length of keypad display, 0 == no maximum
    if (maxChar < 0) maxDataLength = 0;
    else maxDataLength = maxChar;
    return;
  }

  // Alignment used for the displayed text.
  public void setTextAlignment(int align){
    textAlignment = align;
    return;
  }


public CgpComboBox(int x1x, int y1x, int x2x, int y2x, int contextx, IgpContainer ownerx) {
  this(x1x, y1x, x2x, y2x, false, contextx, ownerx);
}

public CgpComboBox(int x1x, int y1x, int x2x, int y2x, boolean largesizeArrow, int contextx, IgpContainer ownerx) {
  super(x1x, y1x, x2x, y2x, 0, contextx, ownerx);
  // The arrow size has to be set before onInit, because onInit lays out the arrow and scroller
  // from it; a larger touch size can still override it.
  if (largesizeArrow) setArrowScrollSize(40, 40);
  onInit();
}

public CgpComboBox(int x1x, int y1x, int x2x, int y2x, int maxSize, int contextx, IgpContainer ownerx) {
  this(x1x, y1x, x2x, y2x, maxSize, false, contextx, ownerx);
}

public CgpComboBox(int x1x, int y1x, int x2x, int y2x, int maxSize, boolean largesizeArrow, int contextx, IgpContainer ownerx) {
  super(x1x, y1x, x2x, y2x, 0, contextx, ownerx);
  // A custom page height is set before layout, and onInit may still shrink it to fit the window.
  listPageSize = maxSize;
  if (largesizeArrow) setArrowScrollSize(40, 40);
  onInit();
}

}
