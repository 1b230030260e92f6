/*
 * Draws a scrollable table that shows a window of numRows rows out of a longer list, whose rows
 * the owner (IgpListboxOwner) supplies. Per-row arrays are indexed by visible row and refilled by
 * owner.flushArrays in recalculateViewAreaData for the current scrollPosition, while
 * cursorPosition and scrollPosition count entries of the full list. changeFont computes row
 * geometry, creates the vertical scroll bar and allocates the row arrays, so it has to run before
 * painting, inserting rows or scrolling. Key, pointer and scroll-bar actions move the cursor or
 * the view, refetch rows and report selection to the owner. Blinking rows follow the blink
 * animation tag, and a blinking cursor follows this object's timer.
 */
package raldera.graphics;

import raldera.animations.CgpBlinkAnimation;
import raldera.baseclasses.CgpDataChangeEvent;
import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpStringDB;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.system.CgpSystem;

/**
 * CGP Interface: ListBox
 * <p/>
 * Table structure that presents rows of data in columns, with an optional title row, rulers, frame, vertical and
 * horizontal scroll bars and a cursor. It draws itself clipped to its own bounds. Selection changes made by keys,
 * pointer or scroll bars are reported to its owner, which supplies the row data.
 */
public class CgpListBox extends CgpSmartObject implements IgpListBox {
   /**
    * Cursor types that can be used.
    */
   public static final int HIGHLIGHT_CURSOR = 0;
   /**
    * INDICATOR draws an arrow in a fixed left column, BLINKING swaps the cursor colors on each
    * timer tick, and INVISIBLE matches no cursor branch in drawRowBkgndAndCursor, so the cursor
    * row is painted like any other row.
    */
   public static final int INDICATOR_CURSOR = 1;
   public static final int BLINKING_CURSOR = 2;
   public static final int INVISIBLE_CURSOR = 3;

   /**
    * The fixed width of the Indicator Cursor Column.
    */
   public static final int INDICATOR_COL_WIDTH = 20;
   /**
    * Passed to startTimer in onInit and paint; each tick swaps foreground and background, so one
    * full blink cycle takes two intervals.
    */
   public static final int BLINKING_CURSOR_INTERVAL = 1000;
   /**
    * Half the height of the indicator triangle and its inset from x1, used by populateArrowArrays.
    */
   protected static final int INDICATOR_ARROW_SIZE = 6;
   /**
    * Gap left of the text in each column; it is also subtracted from the width given to the text.
    */
   protected static final int HORIZONTAL_TEXT_SPACER = 5;
   /**
    * Used for the border and fill arguments of drawStringWithBorder, so only the text color is
    * visible.
    */
   protected static final int transparentColor = CgpColor.makeTransparentColor(0);

   /**
    * Draw rulers between rows and columns
    */
   protected boolean drawRuler = false;
   /**
    * Draw frame around list boundaries
    */
   protected boolean drawFrame = false;
   /**
    * Align row heights to the touch screen grid.
    */
   protected boolean makeAdjustmentForGridAlignment = true;
   /**
    * List can activate selection on its items directly with one step OR second step is required that is done by
    * selection of choice from its SubDisplay for an item.
    */
   protected boolean oneTouchActivation = false;
   /**
    * Rows can be selected directly by pointer.
    */
   protected boolean directSelect = true;
   /**
    * Latest item is shown at the top of the list.
    */
   protected boolean latestAtTop = true;
   /**
    * Rows can open a sub display.
    */
   protected boolean useSubDisplay = false;
   /**
    * Cursor is on always.
    */
   protected boolean autoCursorOn = false;
   /**
    * Use ScrollBar in List
    */
   protected boolean scrollBarEnabled = true;
   /**
    * Vertical scroll bar has page up/down buttons
    */
   protected boolean pageUpDownOn = true;
   /**
    * Horizontal scroll bar has page buttons
    */
   protected boolean horizontalPageUpDownOn = true;
   /**
    * Remainder ONLY for start column (when horizontal scrolling).
    */
   protected int remainderStartColWidth;
   /**
    * If List items have Title, it's height.
    */
   protected int titleHeight = 0;
   /**
    * If List items have Title row, it's height.
    */
   protected int titleRowHeight = 0;
   /**
    * Text height of the body font.
    */
   protected int charHeight;
   /**
    * Row height.
    */
   protected int rowHeight;
   /**
    * Full list length (that is bigger than showed one or equal to).
    */
   protected int lengthOfFullList = 0;
   /**
    * Cursor type
    */
   protected int cursorType = HIGHLIGHT_CURSOR;
   /**
    * Blinking cursor foreground color
    */
   protected int cursorFgColor = -1;
   /**
    * Blinking cursor background color
    */
   protected int cursorBgColor = -1;
   /**
    * List background color
    */
   protected int objectFgColor;

   /**
    * If Ruler drawn, it's color
    */
   protected int rulerFgColor;
   /**
    * If Ruler drawn, it's color
    */
   protected int rulerBgColor;
   /**
    * If Ruler drawn, it's width
    */
   protected int rulerWidth;
   /**
    * If Ruler drawn, it's pattern
    */
   protected int rulerPattern;

   /**
    * If Frame drawn, it's color
    */
   protected int frameFgColor;
   /**
    * If Frame drawn, it's color
    */
   protected int frameBgColor;
   /**
  * If Frame drawn, it's width
  */
   protected int frameWidth = 1;
   /**
    * If Frame drawn, it's pattern
    */
   protected int framePattern;
   /**
    * If RowNumber column defined, it's position
    */
   protected int rowNumPos = -1;
   /**
    * If Title row defined, it's color
    */
   protected int titleFgColor;
   /**
    * If Title row defined, it's color
    */
   protected int titleBgColor;
   /**
    * Where selection is
    */
   protected int cursorPosition = -1;
   /**
    * From where selection was changed.
    */
   protected int oldCursorPosition = -1;
   /**
    * Where array starts
    */
   protected int scrollPosition = 0;
   /**
    * Width of Vertical ScrollBar, 0 if none
    */
   protected int vScrollSize = 20;
   /**
    * Height of Horizontal ScrollBar, 0 if none
    */
   protected int hScrollSize = 20;
   /**
    * Original Vertical ScrollBar width
    */
   private int origVScrollBarWidth = 20;
   /**
    * Number of visible rows
    */
   protected int numRows = 1;
   /**
    * Y position where the list content starts.
    */
   protected int yStart;


   /**
    * First column drawn when scrolled horizontally; onPointerPress sets it from the horizontal
    * bar, and the title, data and separator loops all start here.
    */
   protected int startColumn = 0;
   /**
    * Column width
    */
   protected int[] columnWidths = null;
   /**
    * Tag IDs of the visible rows, -1 if none
    */
   protected int[] tagIDList = null;
   /**
    * Foreground colors of the visible rows
    */
   protected int[] rowFgColor = null;
   /**
    * Background colors of the visible rows
    */
   protected int[] rowBgColor = null;
   /**
    * Blinking speed for foreground color of row
    */
   protected int[] rowFgBlinkSpeed = null;
   /**
    * Blinking speed for background color of row
    */
   protected int[] rowBgBlinkSpeed = null;
   /**
    * Helper (phase in blinking speed period)
    */
   protected boolean fastBlinkState = false;
   /**
    * Helper (phase in blinking speed period)
    */
   protected boolean slowBlinkState = false;
   /**
    * Each row can have its own fill pattern
    */
   protected byte[] rowFillPattern = null;
   /**
    * Indicator cursor arrays
    */
   protected int[] indicatorCursorPoints;
   /**
    * What values are there
    */
   protected String[][] rowData = null;
   /**
    * Header of list
    */
   protected String[] titles = null;
   /**
    * For multiple language header
    */
   protected CgpStringDB[] titlesDBList = null;
   /**
    * Optional acknowledge icons column
    */
   protected CgpGraphicFile[] ackIcon = null;
   /**
    * If defined , where is Image column
    */
   protected int imagePos = -1;
   /**
    * Font of the title row
    */
   protected CgpFont titleFont = null;
   /**
    * Font of the rows
    */
   protected CgpFont bodyFont = null;


   /**
    * Fills the row arrays through flushArrays and is told of rowSelectionChanged and
    * touchActionArrowPressed.
    */
   private IgpListboxOwner owner;
   private CgpHorizontalScrollBar hScrollBar;
   private CgpVerticalScrollBar vScrollBar;
   /**
    * Clip bounds captured at the start of paint; rows that don't intersect it are skipped, and it
    * is restored after each row because drawDataForRow may narrow the clip.
    */
   protected CgpArea listBoxClip = new CgpArea();
   /**
    * Holds the caller's clip during draw so it can be restored afterwards.
    */
   private CgpArea originalClip = new CgpArea();
   /**
    * Set by cursorOn and cleared by cursorOff; while set, paint restores a cursor that was
    * cleared, for example by wipeOut.
    */
   private boolean forceCursorOn = false;


   /**
    * Width reserved left of the row data (indicator cursor column)
    */
   protected int accumulatedWidth = 0;

   /**
    * Creates the horizontal scroll bar along the bottom of the list.
    */
   private final void initHorizontalBar(int right, boolean pageUpDown) {
      // Half the frame width keeps the bar inside the frame line on the left and bottom.
      int halfFrame = frameWidth / 2;
      int left = x1 + halfFrame;
      // The bar occupies the bottom hScrollSize pixels of the original bounds.
      int top = originalY2 - halfFrame - hScrollSize;
      int bottom = originalY2 - halfFrame;
      hScrollBar = null;
      hScrollBar = new CgpHorizontalScrollBar(left, top, right, bottom, 0, 16777215, 11184810, 0, pageUpDown, 1, 0,
              contextID);
      // The bar gets the column widths so its scroll position can be mapped to a column, which
      // onPointerPress reads back through getCurrColumn and position.
      hScrollBar.setColumnWidths(columnWidths);
      // notify ignores this bar; its changes are picked up directly in onPointerPress.
      hScrollBar.addObserver(this);
   }

   public void move(int mode, boolean notify) {
      // Marks the old bounds dirty before super.move changes x1..y2, so pixels left behind are
      // repainted.
      container.getOwnerWindow().addDirtyArea(x1, y1, x2, y2);
      super.move(mode, notify);
      // Indicator arrow points are absolute x positions, so they are recomputed after the move.
      populateArrowArrays();
      // Same yStart rule as calculateDrawPositionsBasedOnFont: flush with y1 under grid alignment,
      // otherwise 2 pixels lower.
      if (makeAdjustmentForGridAlignment) {
         yStart = y1;
      } else {
         yStart = y1 + 2;
      }

      if (vScrollBar != null) {
         // Both bars are moved with the list so they stay attached to its edges.
         vScrollBar.updateLastPositions();
         vScrollBar.move(mode, notify);
      }
      if (hScrollBar != null) {
         hScrollBar.updateLastPositions();
         hScrollBar.move(mode, notify);
      }
   }

   /**
    * Timer callback. If cursorType is BLINKING_CURSOR, change cursor blink state.
    */
   public boolean onTimer() {
      // Acts only while the cursor points into the list; otherwise it returns true without
      // touching the colors.
      if ((cursorPosition >= 0) && (cursorPosition < lengthOfFullList)) {
         // A differing oldCursorPosition means the cursor moved since the last tick, so colors are
         // taken afresh from the new row instead of swapped.
         if (cursorPosition != oldCursorPosition) {
            // Converts the full-list cursor index to a visible row index into rowBgColor.
            int r = cursorPosition - scrollPosition;
            // When the cursor row is scrolled out of view, its colors can't be read from the
            // visible arrays, so the position is recorded and no colors change.
            if ((r < 0) || (r >= numRows)) {
               oldCursorPosition = cursorPosition;
               return false;
            }

            // For a transparent row background, the foreground becomes the same value with bit 31
            // cleared; otherwise it is the background with its low 24 bits inverted.
            if (CgpColor.isTransparentColor(rowBgColor[r])) {
               cursorFgColor = rowBgColor[r] & 0x7fffffff;
               cursorBgColor = rowBgColor[r];
            } else {
               cursorFgColor = rowBgColor[r] ^ 0x00ffffff;
               cursorBgColor = rowBgColor[r];
            }
            oldCursorPosition = cursorPosition;
         } else {
            // When both colors are transparent, bit 31 of the background is cleared before the
            // swap, so the two values differ after it.
            if (CgpColor.isTransparentColor(cursorFgColor) && CgpColor.isTransparentColor(cursorBgColor))
               cursorBgColor = cursorBgColor & 0x7fffffff;

            // Swapping on each tick alternates the cursor row between its two colors.
            int nTemp = cursorFgColor;
            cursorFgColor = cursorBgColor;
            cursorBgColor = nTemp;

         }
         return true;
      }
      return true;
   }

   public void onInit() {
      // Only the blinking cursor needs the timer.
      if (cursorType == BLINKING_CURSOR) {
         startTimer(BLINKING_CURSOR_INTERVAL);
      }
   }

   protected void populateArrowArrays() {
      // The array exists only for the indicator cursor; drawRowBkgndAndCursor reads it only in
      // that case.
      if (cursorType == INDICATOR_CURSOR) {
         indicatorCursorPoints = new int[4];
         indicatorCursorPoints[0] = x1 + INDICATOR_ARROW_SIZE;
         // Index 0 and 2 hold the x of the triangle's left side and index 1 the x of its tip.
         indicatorCursorPoints[1] = x1 + INDICATOR_COL_WIDTH - INDICATOR_ARROW_SIZE;
         indicatorCursorPoints[2] = x1 + INDICATOR_ARROW_SIZE;

         // Index 3 is the tip's offset from the row top, half the drawn row height; with rowHeight
         // 16 and rulerWidth 2 it is 7, so the triangle spans y+1 to y+13.
         indicatorCursorPoints[3] = (rowHeight - rulerWidth) / 2;
      }
   }

   /**
    * Draws the list on the given graphics context, clipped to the list bounds.
    *
    * @param p_gc graphics context handle
    */
   public void draw(int p_gc) {


      // Half the frame lies outside the bounds; with frameWidth 3 the clip starts at x1-1 and is
      // x2-x1+3 wide, so the frame line isn't cut off.
      int nFrame_div2 = frameWidth / 2;

      CgpCanvas localCanvas = new CgpCanvas(p_gc);

      // The caller's clip is saved, replaced by the list bounds for paint, then restored; clearing
      // the holder lets the next call reuse it.
      localCanvas.getClipBounds(originalClip);
      localCanvas.clipRect(x1 - nFrame_div2, y1 - nFrame_div2, x2 - x1 + frameWidth, y2 - y1 + frameWidth);
      paint(localCanvas);
      localCanvas.setClip(originalClip);
      originalClip.clear();
   }


   /**
    * Paints background, title row, rows, scroll bars and frame.
    */
   public synchronized void paint(CgpCanvas theCanvas) {


      // Copies are taken before the cursorOn call below can change the fields, and drawTheList
      // receives these copies.
      int halfRuler = rulerWidth / 2;
      int halfFrame = frameWidth / 2;
      int cursorPosition = this.cursorPosition;
      int scrollPosition = this.scrollPosition;


      // A forced cursor that has been cleared is put back here unless autoCursorOn is set.
      if (forceCursorOn) {
         if ((this.cursorPosition == -1) && (!autoCursorOn)) {
            cursorOn();
         }
      }
      // Later row-visibility tests in drawTheList use this clip.
      listBoxClip = theCanvas.getClipBounds();

      // After a blinking cursor appears or moves, cursorUp, cursorDown and jumpTo leave
      // oldCursorPosition at -1; calling onTimer directly takes the row's colors now, and
      // restarting the timer gives the first swap a full interval.
      if ((cursorType == BLINKING_CURSOR) && (-1 == oldCursorPosition) && (cursorPosition != -1)) {
         stopTimer();
         onTimer();
         startTimer(BLINKING_CURSOR_INTERVAL);
      }

      // Fills the whole bounds with the list color before anything else is drawn.
      theCanvas.fillRect(x1, y1, (x2 - x1 + 1), (y2 - y1 + 1), objectFgColor,
              objectFgColor, (byte) 1, 1);
      // The title row is drawn when either plain titles or a string-database list is set.
      if ((titles != null) || (titlesDBList != null)) {
         drawTitle(theCanvas);
      }
      drawTheList(theCanvas, halfRuler, cursorPosition, scrollPosition);

      // Fills the scroll-bar column and boxes the part beside the title row, since the vertical
      // bar itself starts below the title row.
      if ((vScrollSize != 0) && (vScrollBar.isDrawing())) {
         theCanvas.fillRect((x2 - vScrollSize + 1) - halfFrame, y1, vScrollSize - 1, y2 - y1 + 1, 8421504, objectFgColor, (byte) 1, 1);
         theCanvas.setColor(frameFgColor);
         theCanvas.drawRect((x2 - vScrollSize + 1) - halfFrame, y1, vScrollSize - 1, titleRowHeight + rulerWidth + 1);
      }

      // vScrollSize is 0 when changeFont found the list too short for a vertical bar, and then the
      // bar is not painted.
      if (vScrollSize != 0) {
         vScrollBar.paint(theCanvas);
      }

      if (hScrollSize > 0) {
         hScrollBar.paint(theCanvas);
      }

      // The frame is drawn last so it lies on top of rows and scroll bars.
      if (drawFrame) {
         theCanvas.setColor(frameFgColor);
         theCanvas.setLineWidth(frameWidth);
         theCanvas.setLinePattern(framePattern);
         theCanvas.setBackColor(frameBgColor);
         theCanvas.drawRect(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
      }
   }


   /**
    * draw listbox content. Overridden ones only have to redefine drawDataForRow.
    */
   protected void drawTheList(CgpCanvas theCanvas, int halfRuler, int cursorPosition,
                              int scrollPosition) {
      // Horizontal rulers go first so row backgrounds are painted over the gaps between them.
      if (drawRuler) {
         drawHorizontalRulers(theCanvas, halfRuler);
      }

      int y = 0;
      // y is the top of the first row: below the title row if there is one, plus half the ruler
      // rounded up; with yStart 10, titleRowHeight 16 and rulerWidth 2 it is 27.
      if ((titles == null) && (titlesDBList == null)) {
         y = yStart + (rulerWidth + 1) / 2;
      } else {
         y = yStart + titleRowHeight + (rulerWidth + 1) / 2;
      }


      // Row area widened by a ruler width above and below, compared against the clip to skip rows
      // that needn't be repainted.
      CgpArea rowArea = new CgpArea(x1, y - rulerWidth, x2, y + rowHeight + rulerWidth);

      for (int row = 0; row < numRows; row++) {

         // Stops at the first row past the end of the list or the first slot the owner left empty.
         if ((row + scrollPosition >= lengthOfFullList) || (rowData[row] == null))
         {
            break;
         }
         // drawRowBkgndAndCursor must run before drawDataForRow because it resets
         // accumulatedWidth, whose value is passed on as the text start offset.
         if (listBoxClip.intersects(rowArea)) {

            //draw row selected
            int textColor = drawRowBkgndAndCursor(theCanvas, y, scrollPosition, row);


            //draw row values
            drawDataForRow(theCanvas, y, accumulatedWidth, textColor, scrollPosition, row);
            // drawDataForRow may clip to keep text out of the indicator column, so the clip
            // captured in paint is restored for each row.
            theCanvas.setClip(listBoxClip);

            // A non-zero fill pattern overlays the row with a transparent version of its
            // background color.
            if (rowFillPattern[row] != 0) {
               theCanvas.fillRect(x1, y - rulerWidth, x2 - x1 + 1, rowHeight, 16777215,
                       CgpColor.makeTransparentColor(rowBgColor[row]),
                       rowFillPattern[row], 1);
            }
            //if this is pointed row, draw touchaction arrow meaning that subdisplay exists
            if (cursorPosition == row + scrollPosition) {
               drawTouchActionArrow(theCanvas, cursorPosition, scrollPosition, y, row);
            }
         } else {
            // Skipped rows advance y and the test area by one row, like drawn rows, so later rows
            // keep their positions.
            y = y + rowHeight;
            rowArea.top = rowArea.top + rowHeight;
            rowArea.bottom = rowArea.bottom + rowHeight;
            continue;
         }

         y = y + rowHeight;
         rowArea.top = rowArea.top + rowHeight;
         rowArea.bottom = rowArea.bottom + rowHeight;
      }
      if (drawRuler) {
         // Column separators are drawn after the rows so they lie on top of row backgrounds.
         drawColumnSeparators(theCanvas);
      }
   }

   /**
    * This function allows overridden implementations to handle ghosted rows and other necessary work themselves.
    *
    * @return false if nothing done
    */
   protected boolean drawTouchActionArrow(CgpCanvas theGc, int cursorPosition,
                                          int scrollPosition, int y, int row) {
      //draw touchaction button
      if (((cursorPosition) == row + scrollPosition)
              && (tagIDList[row] != -1)
              && (useSubDisplay) && (!oneTouchActivation) && (directSelect)) {
         // The arrow box sits at the right edge, left of the vertical scroll bar; it is drawn only
         // on the cursor row when the row has a tag, sub displays are enabled, activation takes
         // two steps and pointer selection is on.
         int fillColor;
         // With highlight the fill takes a fixed value; with other cursors it is the row
         // background with its low 24 bits inverted, and the box frame uses the row background.
         if (cursorType != HIGHLIGHT_CURSOR) {
            fillColor = rowBgColor[row] ^ 0x00ffffff;
         } else {
            fillColor = 16777215;
         }
         theGc.fillRect(x2 - rowHeight - vScrollSize, y, rowHeight, rowHeight - rulerWidth, fillColor,
                 objectFgColor, (byte) 1, 1);
         int frameColor;
         if (cursorType != HIGHLIGHT_CURSOR) {
            frameColor = rowBgColor[row];
         } else {
            frameColor = 0;
         }
         theGc.setColor(frameColor);
         theGc.drawRect((x2 - (rowHeight - rulerWidth) + 2) - vScrollSize, y,
                 rowHeight - rulerWidth, rowHeight - rulerWidth);
         // The triangle points right, from the box's left edge to 3 pixels inside x2, centered on
         // the drawn row height.
         theGc.fillTriangleWithBorder((x2 - (rowHeight - rulerWidth) + 2) - vScrollSize,
                 y + rowHeight - rulerWidth - 4, (x2 - (rowHeight - rulerWidth) + 2) - vScrollSize, y + 2, (x2 - 3) - vScrollSize,
                 (y + rowHeight - rulerWidth - 2 + y) / 2, frameColor, objectFgColor, (byte) 1,
                 1, frameColor, 1);
         // Returning true tells overriding implementations the arrow was drawn.
         return true;
      }
      return false;
   }

   protected void drawHorizontalRulers(CgpCanvas theCanvas, int halfRuler) {
//draw horizontal rulers
      int numberOfLines = numRows - 1;
      if ((titles != null) || (titlesDBList != null)) {
         // A separate ruler lies under the title row.
         theCanvas.drawLine(x1 + halfRuler, yStart + titleRowHeight, x2 - halfRuler, yStart + titleRowHeight,
                 rulerFgColor, rulerBgColor, (byte) rulerPattern, rulerWidth);
      }

      int y = 0;
      for (int i = 0; i < numberOfLines; i++) {
         if ((titles == null) && (titlesDBList == null)) {
            y = yStart + rowHeight * (i + 1);
         } else {
            y = yStart + rowHeight * (i + 1) + titleRowHeight;
         }
         theCanvas.drawLine(x1 + halfRuler, y, x2 - halfRuler, y, rulerFgColor, rulerBgColor, (byte) rulerPattern,
                 rulerWidth);

      }
   }

   /**
    * Draw row values for the given row
    */
   protected void drawDataForRow(CgpCanvas localCanvas, int y, int accumulatedWidth,
                                 int textColor, int scrollPosition, int row) {
//draw row values
      for (int j = startColumn; j < columnWidths.length; j++) {
         // The start column loses the part scrolled off to the left; with width 80 and
         // remainderStartColWidth 30, 50 pixels remain, and the text start below shifts left by 30
         // so it appears cut.
         int nTmpStartColWidth = ((j == startColumn) && (remainderStartColWidth >= 0)) ? remainderStartColWidth : 0;


         int tmp = columnWidths[j] - nTmpStartColWidth;
         // If the remainder exceeds the column width, the full width is used instead.
         if (tmp < 0) {
            tmp = columnWidths[j];
         }
         // Text width leaves room for the ruler and the left spacer.
         int tmpWidth = tmp - rulerWidth - HORIZONTAL_TEXT_SPACER;

         // Columns of 10 pixels or less are skipped entirely and don't advance accumulatedWidth.
         if (tmp > 10) {
            int columnStartPos = x1 + accumulatedWidth + rulerWidth - nTmpStartColWidth + HORIZONTAL_TEXT_SPACER;

            // Centers the body text height in the drawn row height.
            int textPos = y + (rowHeight - charHeight - rulerWidth) / 2;
            // Text that would start inside the indicator column is clipped to the right of it;
            // drawTheList restores the clip afterwards.
            if ((cursorType == INDICATOR_CURSOR) && (columnStartPos < x1 + INDICATOR_COL_WIDTH)) {
               localCanvas.clipRect(x1 + INDICATOR_COL_WIDTH, textPos, x2 - x1
                       - INDICATOR_COL_WIDTH + 1, rowHeight);
            }
            int iposition;

            // iposition is the entry's index in the full list; with latestAtTop the order is
            // reversed, so with 10 entries and scrollPosition 0, visible row 0 is entry 9.
            if (latestAtTop) {
               iposition = (lengthOfFullList - (row + scrollPosition) - 1);
            } else {
               iposition = row + scrollPosition;
            }
            // Row number column shows iposition + 1, so in the example above row 0 is numbered 10.
            if (j == rowNumPos) {
               // A negative index means no entry, and the rest of the row is skipped.
               if (iposition < 0) {
                  break;
               }

               //this is row number column

               //if this is last column last row reserves space for scroll bar
               if ((j == columnWidths.length - 1)) {
                  tmpWidth -= vScrollSize;
               }

               localCanvas.drawStringWithBorder(transparentColor, textColor, transparentColor,
                       transparentColor, 1, 1,
                       String.valueOf(iposition + 1),
                       x1 + accumulatedWidth + rulerWidth + HORIZONTAL_TEXT_SPACER,
                       textPos,
                       tmpWidth - rulerWidth / 2 - HORIZONTAL_TEXT_SPACER,
                       charHeight,
                       0, 0, 2, 0, 0, bodyFont);
            } else if ((j == imagePos) && (ackIcon != null)) {
               if (iposition < 0) {
                  break;
               }

               //this is acknowledge icon column
               int leftPosition = tmpWidth;
               if ((j == columnWidths.length - 1)) {
                  leftPosition -= vScrollSize;
               }

               // Icons come from ackIcon for the visible row, as filled by the owner.
               if (ackIcon[row] != null) {
                  localCanvas.drawImage(ackIcon[row], x1 + accumulatedWidth + rulerWidth + 2,
                          textPos + 1);
               }
            } else {
               //this is common text column

               //handle possibility there was image column
               int pos = j;
               // rowData[row] is non-null here, since drawTheList stops at the first null row
               // before calling this method.
               int tmp2 = rowData[row].length;
               // Data columns after the image column are shifted because rowData holds no entry
               // for the icon. With imagePos 1, column 3 reads rowData index 2. This shift
               // subtracts one, for the image column only.
               if ((imagePos != -1) && (pos > imagePos)) {
                  pos -= 1;
               }
               if (rowData[row] != null) {
                  // Text is drawn only if the row has an entry for this column and is in the
                  // visible blink phase: speed 0 always, 350 while fastBlinkState, 700 while
                  // slowBlinkState; any other speed hides the text.
                  if ((tmp2 > pos)
                          && ((rowFgBlinkSpeed[row] == 0)
                          || (rowFgBlinkSpeed[row] == 350) && (fastBlinkState)
                          || (rowFgBlinkSpeed[row] == 700) && (slowBlinkState))) {
                     localCanvas.drawStringWithBorder(transparentColor, textColor, transparentColor,
                             transparentColor, 1, 1,
                             rowData[row][pos],
                             columnStartPos,
                             textPos,
                             columnWidths[j] - HORIZONTAL_TEXT_SPACER,
                             charHeight,
                             0, 0, 0, 0, 0, bodyFont);
                  }
               }
            }
            // Advances by the visible width, which is the full width for every column but the
            // start column.
            accumulatedWidth += tmp;
         }
      }

   }

   /**
    * Top of visible row y, using the same formula as drawTheList; onPointerPress uses it to mark
    * one row dirty.
    */
   private final int getYposition(int y) {
//this handles case if there was title
      int yposition = 0;
      if ((titles == null) && (titlesDBList == null)) {
         yposition = yStart + rowHeight * y + (rulerWidth + 1) / 2;
      } else {
         yposition = yStart + rowHeight * y + titleRowHeight + (rulerWidth + 1) / 2;
      }
      return yposition;
   }


   /**
    * Override this method if your applications have some special needs to handle background color and row selection.
    *
    * @param theCanvas
    * @param y            - Y position from where to draw
    * @param scrollPos    - Scroll position
    * @param rowToProcess - that is also internal array index for array based implementations
    * @return text color for the row
    */
   protected int drawRowBkgndAndCursor(CgpCanvas theCanvas, int y, int scrollPos,
                                       int rowToProcess) {
      // The field is reset here and set to the indicator width below, and drawTheList then passes
      // it to drawDataForRow as the text offset.
      accumulatedWidth = 0;
      int textColor = rowFgColor[rowToProcess];
      // The indicator column is reserved on every row; only the cursor row gets the white box and
      // arrow.
      if (cursorType == INDICATOR_CURSOR) {
         if ((cursorPosition) == scrollPos + rowToProcess) {
            theCanvas.fillRect(x1, y, INDICATOR_COL_WIDTH, rowHeight - rulerWidth, 16777215, objectFgColor,
                    (byte) 1, 1);
            theCanvas.fillTriangleWithBorder(indicatorCursorPoints[0], y + indicatorCursorPoints[3] - INDICATOR_ARROW_SIZE, indicatorCursorPoints[1], y + indicatorCursorPoints[3],
                    indicatorCursorPoints[2], y + indicatorCursorPoints[3] + INDICATOR_ARROW_SIZE, 0, objectFgColor,
                    (byte) 1, 1,
                    0, 1);
         }
         accumulatedWidth = INDICATOR_COL_WIDTH;
      }
      // With highlight the cursor row is filled with its foreground color and its text drawn in
      // the list color, and the chain ends here, so other rows get no background fill and show the
      // list background.
      if (cursorType == HIGHLIGHT_CURSOR) {
         if ((cursorPosition) == rowToProcess + scrollPos) {

            theCanvas.fillRect(x1, y, (x2 - x1 + 1), rowHeight - rulerWidth, rowFgColor[rowToProcess],
                    rowFgColor[rowToProcess], (byte) 1, 1);
            textColor = objectFgColor;
         }
      } else if ((cursorType == BLINKING_CURSOR) && ((cursorPosition) == rowToProcess + scrollPos)) {
         theCanvas.fillRect(x1 + accumulatedWidth, y, (x2 - x1 - accumulatedWidth),
                 rowHeight - rulerWidth, cursorBgColor, cursorBgColor, (byte) 1,
                 1);
         textColor = cursorFgColor;
      } else if ((rowBgBlinkSpeed[rowToProcess] == 0)
              || (rowBgBlinkSpeed[rowToProcess] == 350) && (fastBlinkState)
              || (rowBgBlinkSpeed[rowToProcess] == 700)
              && (slowBlinkState)) {
         theCanvas.fillRect(x1 + accumulatedWidth, y, (x2 - x1 - accumulatedWidth),
                 rowHeight - rulerWidth, rowBgColor[rowToProcess], rowBgColor[rowToProcess],
                 (byte) 1, 1);
      }
      return textColor;
   }

   public void changeFont(CgpFont font) {
      bodyFont = font;
      // Recomputes charHeight, rowHeight, titleRowHeight and numRows for the new font.
      calculateDrawPositionsBasedOnFont(font);
      int halfFrame = frameWidth / 2;

      int y2Real = originalY2;

      // With a horizontal bar its height is taken out of the rows area.
      if (hScrollSize > 0) {
         if (makeAdjustmentForGridAlignment) {
            numRows = (y2 - y1 + 1 - titleRowHeight - hScrollSize) / rowHeight;
         } else {
            numRows = (y2 - y1 + 1 - titleRowHeight - frameWidth - hScrollSize) / rowHeight;
         }
      }
      // Bottom of the vertical bar, above the horizontal bar and inside the frame.
      int y2SV = y2Real - (hScrollSize + halfFrame);

      // handle rounding
      if (numRows < 0) {
         numRows = 1;
      }

      // Drops the vertical bar when the rows area is shorter than twice the bar width; with 60
      // pixels of height, hScrollSize 20, no title and width 20, 41 is below 40? No: 60-20+1 = 41,
      // not below 40, so the bar stays; with 50 pixels it would go.
      if (y2 - y1 - hScrollSize - titleRowHeight + 1 < origVScrollBarWidth * 2) {
         vScrollSize = 0;
         // Without a vertical bar the horizontal bar runs to the right edge; otherwise it stops
         // left of the vertical bar.
         if (hScrollSize != 0) {
            initHorizontalBar(x2 - halfFrame, horizontalPageUpDownOn);
         }
      } else if (scrollBarEnabled) {
         // Restores the width given at construction after an earlier call had set it to 0.
         vScrollSize = origVScrollBarWidth;
         if (hScrollSize != 0) {
            initHorizontalBar(x2 - vScrollSize - halfFrame, horizontalPageUpDownOn);
         }
      }

      // Page buttons need room for four bar widths below the title; with width 20, rows area under
      // 80 pixels turns them off.
      if (y2 - y1 - titleRowHeight - vScrollSize * 2 + 1 < vScrollSize * 2) {
         pageUpDownOn = false;
      } else if ((scrollBarEnabled) && (vScrollSize > 0)) {
         pageUpDownOn = true;
      }


      // A new bar is created on each call, laid out from the original bounds and moved afterwards
      // if the bounds have changed.
      vScrollBar = null;

      vScrollBar = new CgpVerticalScrollBar(originalX2 - vScrollSize - halfFrame + 1, originalY1 + titleRowHeight + halfFrame, originalX2 - halfFrame, y2SV,
              0, 16777215, 11184810, 0, pageUpDownOn,
              1, 1, contextID);

      // Bar direction and range follow latestAtTop, the visible row count and the full length.
      vScrollBar.setScrollDirection(latestAtTop);
      vScrollBar.setScrollParams(numRows, lengthOfFullList);
      if (originalX2 != x2) {
         vScrollBar.move(x2, true);
      }
      if (originalY2 != y2) {
         vScrollBar.move(y2, false);
      }
      vScrollBar.addObserver(this);

      // Row arrays are reallocated to the new numRows, so earlier row data is dropped and
      // refetched from the owner below.
      rowData = new String[numRows][];
      tagIDList = new int[numRows];
      rowFgColor = new int[numRows];
      rowBgColor = new int[numRows];

      rowFillPattern = new byte[numRows];

      ackIcon = new CgpGraphicFile[numRows];
      rowFgBlinkSpeed = new int[numRows];
      rowBgBlinkSpeed = new int[numRows];


      // Defaults: the same foreground and background values wipeOut uses, and tag -1, which
      // disables the touch-action arrow.
      for (int i = 0; i < numRows; i++) {
         rowFgColor[i] = 16777215;
         rowBgColor[i] = 0;
         tagIDList[i] = -1;
      }
      // Asks the owner to fill the new arrays for the current scroll position.
      recalculateViewAreaData();

      populateArrowArrays();
   }

   /**
    * In this case we have to propagate pointer events to scroll bar and we have to define is it value changed.
    */
   public boolean onPointerPress(CgpPointerEvent theEvent) {
      final CgpArea eventArea = theEvent.getArea();
      // Vertical offset of the press from the top of the list.
      final int eventY = eventArea.top - y1;

      // The horizontal bar gets first chance; if it handles the press, the visible start column
      // and the hidden part of it follow its scroll position.
      if ((hScrollSize > 0) && (hScrollBar.getBoundingArea().intersects(eventArea))) {
         if (!hScrollBar.onPointerPress(theEvent)) {
            return false;
         }

         int last = hScrollBar.getScrollPosition();
         startColumn = hScrollBar.getCurrColumn();

         // Pixels of the start column scrolled off; if that column starts at 80 and the bar is at
         // 110, 30 pixels are hidden.
         remainderStartColWidth = last - hScrollBar.position[startColumn];
         setDirty(true);
         return true;
      }

      //first scroll bar
      if ((vScrollSize != 0) && (eventArea.intersects(vScrollBar.getBoundingArea()))) {
         // With a cursor, bar arrows move the cursor and page buttons move the view; with no
         // cursor the bar handles the press alone and reports back through notify.
         if (cursorPosition != -1) {
            CgpArea ar = null;
            Object ragi = null;
            if (!((ar = vScrollBar.getFirstArrow()) == null) && (ar.intersects(eventArea))) {
               cursorUp();
            } else if (!((ar = vScrollBar.getSecondArrow()) == null) && (ar.intersects(eventArea))) {
               cursorDown();
            } else if (!((ar = vScrollBar.getSecondPageArrow()) == null) && (ar.intersects(eventArea))) {
               pageDown();
            } else if (!((ar = vScrollBar.getFirstPageArrow()) == null) && (ar.intersects(eventArea))) {
               pageUp();
            } else {
               vScrollBar.onPointerPress(theEvent);
            }

            // Brings the bar back in line with scrollPosition after cursor or page moves, as
            // adjustVerticalScrollBar does.
            int last = vScrollBar.getScrollPosition();
            if (last < scrollPosition) {
               vScrollBar.scroll(2, scrollPosition - last);
            } else {
               vScrollBar.scroll(3, -scrollPosition + last);
            }
         } else {
            vScrollBar.onPointerPress(theEvent);
         }
         return true;
      }
      // Presses on the title row are not handled.
      if (eventY < titleRowHeight) {
         return false;
      }
      int donatedRow = -1;

      // Finds the first row whose lower edge lies below the press; with rowHeight 16 and
      // titleRowHeight 16, eventY 40 falls in row 1 since 40 < 48.
      for (int j = 0; j < numRows; j++) {
         if (eventY < rowHeight * (j + 1) + titleRowHeight) {
            donatedRow = j;
            break;
         }
      }

      // pointer is not in any row
      if ((donatedRow == -1) || (rowData[donatedRow] == null)) {
      } else if (directSelect) {
         // check row
         if (cursorPosition != donatedRow + scrollPosition)
         {
            // remove old selection
            int yposition = 0;
            // The previously selected row is marked dirty so its cursor is erased.
            if (cursorPosition != -1) {
               yposition = getYposition(cursorPosition - scrollPosition);
               container.getOwnerWindow().addDirtyArea(x1, yposition, x2, yposition + rowHeight - rulerWidth);
            }
            cursorPosition = donatedRow + scrollPosition;
            // A blinking cursor takes its colors at once, and matching oldCursorPosition makes
            // onTimer swap them instead of taking them again.
            if (cursorType == BLINKING_CURSOR) {
               setInitialBlinkColorsForRow(donatedRow);
               oldCursorPosition = cursorPosition;
            }

            // new selection was made
            yposition = getYposition(donatedRow);
            container.getOwnerWindow().addDirtyArea(x1, yposition, x2, yposition + rowHeight - rulerWidth);
            // cursorPosition is a full-list index, visible row plus scroll position.
            owner.rowSelectionChanged(cursorPosition);
         } else //line was selected again
         {

            // if pointed upon subdisplay button
            if (wasTouchActionAreaTouched(eventArea, donatedRow)) {
               owner.touchActionArrowPressed(cursorPosition);
            } else if (directSelect) {
               // deselect the row
               int yposition = 0;
               if (cursorPosition != -1) {
                  yposition = getYposition(cursorPosition - scrollPosition);
                  container.getOwnerWindow().addDirtyArea(x1, yposition, x2, yposition + rowHeight - rulerWidth);
               }
               cursorPosition = -1;

               owner.rowSelectionChanged(cursorPosition);
            }
         }
      }
      // Any press below the title row counts as handled, even one outside every row.
      return true;
   }


   /**
    * This function allows overridden implementations to handle ghosted rows and other necessary work themselves.
    */
   protected boolean wasTouchActionAreaTouched(CgpArea relativeEvent, int donatedRow) {
      // The press's right edge must lie beyond the same x where drawTouchActionArrow starts its
      // fill, and the row must have a tag while sub displays are enabled.
      if ((relativeEvent.right > x2 - rowHeight - vScrollSize)
              && (tagIDList[donatedRow] != -1)
              && (useSubDisplay)) {
         return true;
      }
      return false;
   }

   public void setTitle(String[] strings, CgpFont font, int fg, int bg) {
      // The plain-titles form keeps one string and one font for all languages.
      titles = strings;
      titleFont = font;
      titleFgColor = fg;
      titleBgColor = bg;
   }

   public void setTitle(CgpStringDB[] stringDBList, int fg, int bg) {
      titlesDBList = stringDBList;
      titleFgColor = fg;
      titleBgColor = bg;
      // Entry 0 seeds the titles and font; drawTitle and calculateDrawPositionsBasedOnFont read
      // the entry for the current language. The array must hold at least one entry.
      titles = titlesDBList[0].strings;
      titleFont = titlesDBList[0].getFont(0);
   }

   public void setRule(int fgColor, int bgColor, byte width, byte pattern) {
      rulerFgColor = fgColor;
      rulerBgColor = bgColor;
      // rowHeight includes rulerWidth only when calculateDrawPositionsBasedOnFont next runs, so
      // this should be set before changeFont.
      rulerWidth = width;
      rulerPattern = pattern;
      drawRuler = true;
   }


   public void setFrame(int fgColor, int bgColor, byte width, byte pattern) {
      // Half the new frame width, used below to pull an existing horizontal bar up and in.
      int halfFrame = width / 2;
      frameFgColor = fgColor;
      frameBgColor = bgColor;
      frameWidth = width;
      this.setLineWidth((byte) frameWidth);
      framePattern = pattern;
      drawFrame = true;
      // Only an already created bar is shifted, and only for frames wider than one pixel.
      if ((hScrollBar != null) && (frameWidth > 1)) {
         hScrollBar.changePositions(hScrollBar.x1, hScrollBar.y1 - halfFrame, hScrollBar.x2 - halfFrame, hScrollBar.y2 - halfFrame);
      }
   }


   /**
    * Sets colors of a visible row.
    */
   public void setRowColor(int row, int fgColor, int bgColor) {
      // row is a visible row index, not a full-list index.
      rowFgColor[row] = fgColor;
      rowBgColor[row] = bgColor;
   }

   public void setContents(int fgColor, int bgColor, String[] content, int lineNumber, CgpGraphicFile iconID) {
      int tmp = scrollPosition;
      // lineNumber is a full-list index; the loop looks for the visible slot showing it, for
      // example slot 0 for entry 9 of 10 with latestAtTop and scrollPosition 0.
      for (int j = 0; j < numRows; j++) {

         int iposition;
         if (latestAtTop) {
            iposition = (lengthOfFullList - (j + scrollPosition) - 1);
            // With latestAtTop, a negative index means the slots below hold no entries, so the
            // search ends.
            if (iposition < 0) {
               break;
            }
         } else {
            iposition = j + scrollPosition;
         }

         if (iposition != lineNumber) {
            continue;
         }

         rowFgColor[j] = fgColor;
         rowBgColor[j] = bgColor;
         rowData[j] = content;
         ackIcon[j] = iconID;
         break;
      }
      // The list is marked dirty even when the entry is not visible and nothing changed.
      setDirty(true);
   }

   /**
    * Get data contained in one row. If nothing contained, null is returned.
    */
   public String[] getDataForRow(int row) {
      String[] resString = null;
      // row is a visible index; rows at or beyond numRows give null.
      if ((numRows == 0) || (row >= numRows)) {
      } else {
         resString = rowData[row];
      }
      return resString;
   }


   public int recalculateViewAreaData() {
      int tmp = 0;
      setDirty(true);
      ((CgpTag) CgpTagDB._BlinkAnimation).removeEventListener(this, 0, contextID);
      // The owner fills every per-row array for the window starting at scrollPosition and returns
      // its count of visible rows.
      int visibleRows = owner.flushArrays(rowFgColor,
              rowBgColor, rowFillPattern,
              rowFgBlinkSpeed,
              rowBgBlinkSpeed,
              tagIDList,
              rowData,
              scrollPosition,
              ackIcon);
      for (int i = 0; i < rowFgBlinkSpeed.length; i++) {
         // The first row with a foreground or background blink speed registers the listener and
         // starts the blink script; one is enough.
         if ((rowFgBlinkSpeed[i] > 0) || (rowBgBlinkSpeed[i] > 0)) {
            ((CgpTag) CgpTagDB._BlinkAnimation).addEventListener(this, 0, contextID);
            CgpBlinkAnimation.startBlinkScript();
            break;
         }
      }
      return visibleRows;
   }


   private final void adjustVerticalScrollBar() {
      // Moves the bar by the difference between its position and scrollPosition, with direction
      // code 2 when it is behind and 3 otherwise.
      int last = vScrollBar.getScrollPosition();
      if (last < scrollPosition) {
         vScrollBar.scroll(2, scrollPosition - last);
      } else {
         vScrollBar.scroll(3, -scrollPosition + last);
      }
   }

   public void insertSeveralRows(int length) {
      lengthOfFullList = length;
      // Makes a blinking cursor take its colors again on the next paint.
      oldCursorPosition = -1;
      // Shows the newest entries: the top with latestAtTop, otherwise the last page; with 25
      // entries and 10 rows, scrollPosition becomes 15.
      if (latestAtTop) {
         scrollPosition = 0;
      } else if (length >= numRows) {
         scrollPosition = length - numRows;
      } else {
         scrollPosition = 0;
      }
      // Row data is not refetched here.
      vScrollBar.setScrollParams(numRows, length);
      adjustVerticalScrollBar();
   }


   public void notify(CgpSmartObject theChangedObj) {

      // Only the vertical bar reports through notify; horizontal changes are read in
      // onPointerPress.
      if (theChangedObj == vScrollBar) {
         setScrollPosition(vScrollBar.getScrollPosition());
      }

   }

   public void setScrollPosition(int pos) {
      // Negative positions become 0; positions past the list length leave scrollPosition
      // unchanged. The rows are refetched either way.
      if (pos < 0) {
         scrollPosition = 0;
      } else if (pos > lengthOfFullList) {
         // position beyond the list end: keep the current scroll position
      } else {
         scrollPosition = pos;
      }
      recalculateViewAreaData();
   }

   public void deleteSeveralRows(int reservedLength) {
      lengthOfFullList = reservedLength;
      vScrollBar.setScrollParams(numRows, lengthOfFullList);
      // If fewer than numRows entries remain from the scroll position, the view backs up to the
      // last page; with 12 entries, scrollPosition 8 and 10 rows it becomes 2.
      if (lengthOfFullList - scrollPosition < numRows) {
         scrollPosition = lengthOfFullList - numRows;
         if (scrollPosition < 0) {
            scrollPosition = 0;
         }
         adjustVerticalScrollBar();
      }
      recalculateViewAreaData();
   }

   public void jumpTo(int pos) {

      int oldcursor = cursorPosition;

      // Positions outside 1..lengthOfFullList are ignored.
      pos--; // given position is 1-based
      if ((pos < 0) || (pos >= lengthOfFullList)) {
         return;
      }
      // Targets on the first page leave the view at the top; others end up on the bottom row, so
      // position 15 with 10 rows gives scrollPosition 5.
      if (pos < numRows) {
         scrollPosition = 0;
      } else {
         scrollPosition = pos - numRows + 1;
      }

      cursorPosition = pos;
      adjustVerticalScrollBar();

      if (cursorPosition < 0) {
         cursorPosition = 0;
      }

      // A changed cursor makes a blinking cursor take new colors on the next paint.
      if (oldcursor != cursorPosition) {
         oldCursorPosition = -1;
      }
      // The owner is told even when the cursor did not change.
      owner.rowSelectionChanged(cursorPosition);
      recalculateViewAreaData();
   }

   public void setAutoCursorOn(boolean auto) {
      autoCursorOn = auto;
   }

   public void cursorOn() {
      forceCursorOn = true;
      if (rowData == null) {
         return;
      }
      boolean first = false;
      // The cursor is placed only when some visible slot holds data, and then on the top visible
      // row, which setCursor reports to the owner.
      for (int i = 0; i < numRows; i++) {
         if (rowData[i] != null) {
            first = true;
            break;
         }
      }
      if (first) {
         setCursor(scrollPosition, true);
      }
   }

   public void cursorOff() {
      forceCursorOn = false;
      // Clears the cursor and reports -1 to the owner.
      resetCursor();
   }

   public boolean cursorUp() {
      int oldcursor = cursorPosition;
      // With no cursor nothing moves, but the list is still marked dirty.
      if (cursorPosition != -1) {
         cursorPosition--;
         if (cursorPosition < 0) {
            cursorPosition = 0;
         }
         // If the cursor left the view, the view scrolls so it becomes the top row and the rows
         // are refetched.
         if ((cursorPosition - scrollPosition >= numRows)
                 || (cursorPosition < scrollPosition)) {
            scrollPosition = cursorPosition;
            adjustVerticalScrollBar();
            recalculateViewAreaData();
         }
      }
      // A moved cursor resets oldCursorPosition so paint retakes blink colors, and the owner is
      // told.
      if (cursorPosition != oldcursor) {
         oldCursorPosition = -1;
         owner.rowSelectionChanged(cursorPosition);
      }
      setDirty(true);
      // Returns whether the cursor moved; false at the first entry.
      return (cursorPosition != oldcursor);
   }

   public boolean cursorDown() {
      int oldcursor = cursorPosition;
      if (cursorPosition != -1) {
         cursorPosition++;
         // Stops at the last entry; with an empty list the clamp gives -1, the no-cursor value.
         if (cursorPosition >= lengthOfFullList) {
            cursorPosition = lengthOfFullList - 1;
         }
         // A cursor below the view makes it the bottom row; one above the view makes it the top
         // row.
         if (cursorPosition - scrollPosition >= numRows) {
            scrollPosition = cursorPosition - numRows + 1;
            adjustVerticalScrollBar();
            recalculateViewAreaData();
         } else if (cursorPosition < scrollPosition) {
            scrollPosition = cursorPosition;
            adjustVerticalScrollBar();
            recalculateViewAreaData();
         }
      }
      if (cursorPosition != oldcursor) {
         oldCursorPosition = -1;
         owner.rowSelectionChanged(cursorPosition);

      }
      setDirty(true);
      // Returns whether the cursor moved; false at the last entry.
      return (cursorPosition != oldcursor);
   }

   public int pageUp() {
      // Moves only the view by one page, never below 0; the cursor stays. Returns 0 when the view
      // moved and 1 when it was already at the top.
      if (scrollPosition > 0) {
         scrollPosition -= numRows;
         if (scrollPosition < 0) {
            scrollPosition = 0;
         }
         adjustVerticalScrollBar();
         recalculateViewAreaData();
         return 0;
      }
      return 1;
   }

   public int pageDown() {
      int oldPosition = scrollPosition;
      // Moves the view by one page, clamped to the last page; with 25 entries, 10 rows and
      // scrollPosition 10 it goes to 15. Returns 1 when nothing moved.
      if (lengthOfFullList > numRows) {
         scrollPosition += numRows;
         if (lengthOfFullList - scrollPosition < numRows) {
            scrollPosition = lengthOfFullList - numRows;
         }
         adjustVerticalScrollBar();
         recalculateViewAreaData();
      }
      if (oldPosition == scrollPosition) {
         return 1;
      }
      return 0;
   }

   public int getCursorPosition() {
      return cursorPosition;
   }

   public int getCursorPositionInFullList() {
      // Maps the cursor to a list index as drawDataForRow does; with 10 entries, latestAtTop and
      // cursor 2 it gives 7. No cursor or an out-of-range result gives -1.
      int iposition = -1;
      if (cursorPosition >= 0) {
         if (latestAtTop) {
            iposition = (lengthOfFullList - cursorPosition - 1);

         } else {
            iposition = cursorPosition;
         }
         if ((iposition < 0) || (iposition >= lengthOfFullList)) {
            iposition = -1;
         }
      }
      return iposition;
   }

   public int getScrollPosition() {
      return scrollPosition;
   }

   public int getNumberOfRows() {
      return numRows;
   }

   public int getNumberOfListItems() {
      return lengthOfFullList;
   }

   public int getNumberOfDisplayedItems() {
      // Entries from the scroll position minus one, capped at numRows.
      int ret = (lengthOfFullList - scrollPosition - 1);
      if (ret > numRows) {
         ret = numRows;
      }
      return ret;
   }


   public void enableSubDisplay() {
      useSubDisplay = true;
   }


   public int showSubDisplay() {
      // Returns 0 when the owner was asked to open the sub display for the cursor, 1 when there is
      // no cursor or sub displays are off.
      int ret = 1;
      if ((cursorPosition != -1) && (useSubDisplay)) {
         owner.touchActionArrowPressed(cursorPosition);
         ret = 0;
      }
      return ret;
   }

   public void setOneTouchActivation(boolean flag) {
      oneTouchActivation = flag;
   }

   public void wipeOut() {
      // Clears the visible slots, or nothing if the arrays are not allocated yet; forceCursorOn is
      // kept, but cursorOn in paint selects nothing until rows have data.
      for (int j = 0; j < numRows; j++) {
         if (rowData != null) {
            rowData[j] = null;
            rowFgColor[j] = 16777215;
            rowBgColor[j] = 0;
            ackIcon[j] = null;
            tagIDList[j] = -1;
         } else {
            break;
         }
      }
      lengthOfFullList = 0;
      scrollPosition = 0;
      cursorPosition = -1;
      if (vScrollBar != null) {
         // The bar is reset to an empty list when it exists.
         vScrollBar.setScrollParams(numRows, 0);
      }
      setDirty(true);
   }

   public void setRowNumberColumnPos(int colpos) {
      rowNumPos = colpos;
   }

   public void setImageColumnPos(int colpos) {
      imagePos = colpos;
   }

   public void setFocus(int pos) {
      // Scrolls the least needed to show pos, without moving the cursor; with scrollPosition 0, 10
      // rows and pos 14 the view starts at 5.
      if (pos < scrollPosition) {
         scrollPosition = pos;
      } else if (pos - scrollPosition >= numRows) {
         scrollPosition = pos - numRows + 1;
      }
      if (scrollPosition < 0) {
         scrollPosition = 0;
      }
      adjustVerticalScrollBar();
      recalculateViewAreaData();
   }

   public void addToCursorPosition(int add) {
      // Only clamps to the list; it neither scrolls nor refetches, nor tells the owner.
      if (cursorPosition == -1) {
         return;
      }
      cursorPosition += add;
      if (cursorPosition < 0) {
         cursorPosition = 0;
      } else if (cursorPosition >= lengthOfFullList) {
         cursorPosition = lengthOfFullList - 1;
      }
   }

   public void setCursor(int pos, boolean flag) {
      // pos is not checked against the list length; the view is scrolled so the cursor is visible.
      cursorPosition = pos;

      if (cursorPosition < scrollPosition) {
         scrollPosition = cursorPosition;
      } else if (cursorPosition - scrollPosition >= numRows) {
         scrollPosition = cursorPosition - numRows + 1;
      }
      if (scrollPosition < 0) {
         scrollPosition = 0;
      }
      adjustVerticalScrollBar();
      recalculateViewAreaData();
      // flag selects whether the owner is told of the new cursor.
      if (flag) {
         owner.rowSelectionChanged(cursorPosition);
      }
   }

   private final void resetCursor() {
      cursorPosition = -1;
      setDirty(true);
      cursorPosition = -1;
      // The owner is told that no row is selected.
      owner.rowSelectionChanged(cursorPosition);

   }

   private final boolean drawTitle(CgpCanvas theGc) {
      int indent = 0;
      int tmp = 0;
      // Title text starts right of the indicator column when there is one.
      if (cursorType == INDICATOR_CURSOR) {
         indent = INDICATOR_COL_WIDTH;
      }
//draw title
      if ((titles == null) && (titlesDBList == null)) {
         return false;
      }
      // Background covers the title row plus the gap between y1 and yStart, which is 2 pixels
      // without grid alignment.
      theGc.fillRect(x1, y1, x2-x1+1, titleRowHeight + (yStart - y1), titleBgColor, objectFgColor, (byte) 1, 1);
      theGc.setTextAlignment(0);

      // The user language tag is mapped to the index into titlesDBList.
      int userLang = ((CgpTag) CgpTagDB._UserApplicationLanguage).getIntValue();
      int translatedLang = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(userLang);
//draw text
      int yposition = 0;
      // Vertical position of the title text, centered in the title row with half the ruler and
      // frame widths added.
      yposition = yStart + (titleRowHeight + (int) (rulerWidth / 2.0F + frameWidth / 2) + -titleHeight) / 2;
      CgpArea old = theGc.getClipBounds();
      // The clip runs from after the indent and ruler to the right edge of the list.
      theGc.setClip(x1 + indent + rulerWidth, yposition, (x2 - x1 + 1) - (indent + rulerWidth), titleHeight);
      for (int j = startColumn; j < titles.length; j++) {
         // Same start-column and 10-pixel rules as drawDataForRow, so titles line up with the data
         // columns.
         int nTmpStartColWidth = ((j == startColumn) && (remainderStartColWidth >= 0)) ? remainderStartColWidth : 0;

         tmp = columnWidths[j] - nTmpStartColWidth;
         if (tmp < 0) {
            tmp = columnWidths[j];
         }

         if (tmp > 10) {
            // Database titles get the visible column width; plain titles get the full column
            // width, and the clip set above bounds both.
            if (titlesDBList != null) {
               theGc.drawStringWithBorder(transparentColor, titleFgColor, transparentColor,
                       transparentColor, 1,
                       1,
                       titlesDBList[translatedLang].getString(j),
                       x1 + indent + rulerWidth + HORIZONTAL_TEXT_SPACER - nTmpStartColWidth,
                       yposition,
                       tmp - rulerWidth - HORIZONTAL_TEXT_SPACER,
                       titleHeight,
                       0, 0, 0, 0, 0, titleFont);
            } else {
               theGc.drawStringWithBorder(transparentColor, titleFgColor, transparentColor,
                       transparentColor, 1,
                       1,
                       titles[j],
                       x1 + indent + rulerWidth + HORIZONTAL_TEXT_SPACER - nTmpStartColWidth,
                       yposition,
                       columnWidths[j] - rulerWidth - HORIZONTAL_TEXT_SPACER,
                       titleHeight,
                       0, 0, 0, 0, 0, titleFont);
            }
            // Next title starts after this column's visible width.
            indent += tmp;
         }
      }
      // The text alignment is reset and the caller's clip restored.
      theGc.setTextAlignment(1);
      theGc.setClip(old);
      return true;
   }

   /**
    * Mainly for derived Listboxes, draws lines between columns
    */
   protected void drawColumnSeparators(CgpCanvas theGc) {
      int indent = 0;
      int halfRuler = rulerWidth / 2;
      int tmp = 0;
      // With the indicator cursor, a line separates the indicator column from the data.
      if (cursorType == INDICATOR_CURSOR) {
         indent = INDICATOR_COL_WIDTH;
         theGc.drawLine(x1 + indent, y1 + halfRuler, x1 + indent, y2 - halfRuler, rulerFgColor, rulerBgColor, (byte) rulerPattern, rulerWidth);
      }

      //possibility for scroll bar horizontally
      int additionalRoof = 0;
      if (hScrollSize > 0) {
         additionalRoof = hScrollSize + halfRuler;
      }
      //draw vertical rulers
      for (int j = startColumn; j < columnWidths.length; j++) {
         // Same column skipping as the data and title, so each separator lands on the right edge
         // of a drawn column.
         int nTmpStartColWidth = ((j == startColumn) && (remainderStartColWidth >= 0)) ? remainderStartColWidth : 0;

         tmp = columnWidths[j] - nTmpStartColWidth;
         if (tmp < 0) {
            tmp = columnWidths[j];
         }

         if (tmp > 10) {
            indent += tmp;
            theGc.drawLine(x1 + indent, y1, x1 + indent, y2, rulerFgColor, rulerBgColor, (byte) rulerPattern, rulerWidth);
         }
      }
   }

   protected void calculateDrawPositionsBasedOnFont(CgpFont font) {
      int halfFrame = frameWidth / 2;
      int tmp = 0;

      // Touch grid size; without pointer selection rows are not rounded to it.
      final int touchSize = CgpSystem.getTouchScreenSize();

      // Without pointer selection the grid is 1, so the rounding below leaves the height as it is.
      int minTouchSize = directSelect ? touchSize : 1;
      // Metrics of "H" give the body text height.
      font.calcTextMetrics("H");

      charHeight = font.getTextHeight();

      tmp = rowHeight = charHeight + rulerWidth;
      if (makeAdjustmentForGridAlignment) {
         yStart = y1;
         // With grid alignment the row height is rounded up to the next multiple of the touch
         // grid. With charHeight 14, no ruler and a grid of 16, the row is 16 high. A value that
         // is already a multiple stays as it is.
         rowHeight = tmp + (minTouchSize - tmp % minTouchSize) % minTouchSize;
      } else {
         // Without grid alignment, a ruler of at least 1 pixel is enforced and the row height
         // grows to match.
         if (rulerWidth == 0) {
            rulerWidth = 1;
            tmp++;
         }
         rowHeight = tmp;
         yStart = y1 + 2;
      }
//get translation for title
      int userLang = ((CgpTag) CgpTagDB._UserApplicationLanguage).getIntValue();
      int translatedLang = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(userLang);
      // Title row height comes only from the string-database titles, rounded to the grid like
      // rows.
      if (titlesDBList != null) {
         titleFont = titlesDBList[translatedLang].getFont(0);
         titleFont.calcTextMetrics("H");
         titleHeight = titleFont.getTextHeight();
         tmp = titleRowHeight = titleHeight + rulerWidth;
         if (makeAdjustmentForGridAlignment) {
            titleRowHeight = tmp + (minTouchSize - tmp % minTouchSize) % minTouchSize;
         }
      }

      // Visible rows are the whole rows that fit below the title row; without grid alignment the
      // frame width is also taken off.
      if (makeAdjustmentForGridAlignment) {
         numRows = (y2 - y1 + 1 - titleRowHeight) / rowHeight;
      } else {
         numRows = (y2 - y1 + 1 - titleRowHeight - frameWidth) / rowHeight;
      }

      int y2Real = originalY2;
      // A horizontal bar takes its height off too: with 200 pixels of height, title row 16, bar 20
      // and rowHeight 16, numRows is 164 / 16 = 10.
      if (hScrollSize > 0) {
         if (makeAdjustmentForGridAlignment) {
            numRows = (y2 - y1 + 1 - titleRowHeight - hScrollSize) / rowHeight;
         } else {
            numRows = (y2 - y1 + 1 - titleRowHeight - frameWidth - hScrollSize) / rowHeight;
         }
      }
      int y2SV = y2Real - (hScrollSize + halfFrame);
   }

   // INTERNAL FUNCTIONS

   private final void processBlink() {
      // Counter of the blink animation: the fast phase alternates on every count, the slow phase
      // every two counts.
      int blinkState = CgpTagDB._BlinkAnimation.getIntValue(0);

      fastBlinkState = (blinkState % 2 == 0);
      // For counts 0, 1, 2, 3 fast is true, false, true, false and slow is true, true, false,
      // false.
      slowBlinkState = ((blinkState / 2) % 2 == 0);
   }

   public boolean onVariableChange(CgpDataChangeEvent theEvent) {
      // Only the blink tag is handled; the row drawing code reads the new phases at the next
      // paint.
      if (theEvent.tag == CgpTagDB._BlinkAnimation) {
         processBlink();
         return true;
      }
      return false;
   }

   protected void setInitialBlinkColorsForRow(int row) {
      // The foreground is the row background with its low 24 bits inverted, with no transparency
      // handling, unlike onTimer.
      cursorFgColor = rowBgColor[row] ^ 0x00ffffff;
      cursorBgColor = rowBgColor[row];
   }

   // constructors ********************************************************

   public CgpListBox(int x1, int y1, int x2, int y2, CgpFont font, int objectColor, int cursorType,
                     int[] colWidth, int[] columnFlags, boolean pointer, boolean latestOnTop,
                     boolean scrollbars, boolean pageupdown, boolean pageupdownhor,
                     boolean gridAlign, IgpListboxOwner p_ListboxObject, int property, int context) {
      // Both scroll bars get 20 pixels when scroll bars are enabled and none otherwise.
      this(x1, y1, x2, y2, font, objectColor, cursorType, colWidth, columnFlags, pointer, latestOnTop, scrollbars,
              scrollbars ? 20 : 0, scrollbars ? 20 : 0, pageupdown, pageupdownhor, gridAlign, p_ListboxObject, property, context);
   }

   public CgpListBox(int x1, int y1, int x2, int y2, CgpFont font, int objectColor, int cursorType,
                     int[] colWidth, int[] columnFlags, boolean pointer, boolean latestOnTop,
                     boolean scrollbars, boolean pageupdown, boolean pageupdownhor,
                     boolean gridAlign,
                     int scrollBarWidth, IgpListboxOwner p_ListboxObject, int property, int context) {
      // The given width serves as both vertical width and horizontal height.
      this(x1, y1, x2, y2, font, objectColor, cursorType, colWidth, columnFlags, pointer, latestOnTop, scrollbars,
              scrollbars ? scrollBarWidth : 0, scrollbars ? scrollBarWidth : 0, pageupdown, pageupdownhor, gridAlign, p_ListboxObject, property, context);
   }

   public CgpListBox(int x1, int y1, int x2, int y2, CgpFont font, int objectColor, int cursorType,
                     int[] colWidth, int[] columnFlags, boolean pointer, boolean latestOnTop,
                     boolean scrollbars,
                     int vScrollBarWidth, int hScrollBarHeight,
                     boolean pageupdown, boolean pageupdownhor,
                     boolean gridAlign,
                     IgpListboxOwner p_ListboxObject, int property, int context) {

      super(x1, y1, x2, y2, 0, context);
      this.bodyFont = font;
      this.cursorType = cursorType;
      this.columnWidths = colWidth;
      this.objectFgColor = objectColor;
      this.directSelect = pointer;
      this.scrollBarEnabled = scrollbars;
      this.makeAdjustmentForGridAlignment = gridAlign;
      this.latestAtTop = latestOnTop;
      // With scroll bars disabled both sizes are forced to 0, whatever was passed.
      if (!scrollBarEnabled) {
         vScrollBarWidth = hScrollBarHeight = 0;
      }
      this.vScrollSize = vScrollBarWidth;
      // Kept so changeFont can restore the vertical bar after having hidden it in a short list.
      origVScrollBarWidth = vScrollBarWidth;
      this.hScrollSize = hScrollBarHeight;
      this.pageUpDownOn = pageupdown;
      this.horizontalPageUpDownOn = pageupdownhor;
      this.owner = p_ListboxObject;
      // Without a vertical bar there are no page buttons.
      if (vScrollSize == 0) //no scrollbar
      {
         pageUpDownOn = false;
      }
      init();

   }
}
