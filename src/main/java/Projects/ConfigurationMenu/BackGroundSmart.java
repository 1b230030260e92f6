/*
 * Draws a configuration screen's background frame with optional tabs, bottom buttons and a title,
 * hit-tests touches against those parts, and overlays a system error banner. onInit picks one of
 * two size layouts, the setters fill in tab labels, button labels and the title, and paint reads
 * these fields to lay everything out. touchedObject repeats paint's button and tab geometry, so
 * any change to positions in one must be made in the other. The selected tab and the shown error
 * number are static, so all instances share them, and paintErrorDialog must run before a close
 * touch can acknowledge an error.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpFont;
import raldera.graphics.CgpGraphicFile;
import raldera.macroobjects.CgpErrorPanel;
import raldera.system.CgpEventSystem;
import raldera.system.CgpSystem;
import raldera.util.misc.CgpDate;

/**
 * Codes 0 to 6 are the values touchedObject returns; -1 means nothing was hit.
 */
public class BackGroundSmart extends ConfigurationSmart {

  public static final int TAB1 = 0;
  public static final int TAB2 = 1;
  public static final int TAB3 = 2;
  public static final int BUTTON1 = 3;
  public static final int BUTTON2 = 4;
  public static final int BUTTON3 = 5;
  public static final int ERROR_WINDOW = 6;
  /**
   * Static, so the selection is shared by every instance. Its numbering differs from the tab
   * order: 2 selects tab 1, 1 selects tab 2 and 3 selects tab 3. The starting value of 1 therefore
   * shows tab 2 as selected.
   */
  private static int useTabNum = 1;
  /**
   * Written by paintErrorDialog and read by the close-button branch of touchedObject; -1 means no
   * error has been shown yet, so nothing is acknowledged.
   */
  private static int curErrNumber = -1;
  private int topSpace;
  private int bottomSpace;
  private int sideSpace;
  private int tabWidth;
  private int tabHeight;
  private int errorWidth;
  private int errorHeight;
  /**
   * Counts setButton calls rather than distinct indices, so each index should be set once, in
   * order from 0.
   */
  private int numberOfButtons = 0;
  private int messageOffset;
  private String tabStrings[] = new String[3];
  private String buttonString[] = new String[3];
  private String titleString;
  private CgpGraphicFile titleBitmap;
  private CgpGraphicFile upDownImage;
  private CgpGraphicFile closeImage;
  private boolean titleReverse = false;
  private boolean useTabs = false;
  private int totalTab = 3;

  /**
   * The small layout makes the error banner as wide as this frame (x2 - x1 + 1); the large one
   * uses a fixed 640. tabHeight and the button count start at zero, so the tab row and buttons
   * appear only after setTab or setButton.
   */
  public void onInit() {
    if(showSmallSize) {
      topSpace = 20;
      bottomSpace = 36;
      sideSpace = 20;
      tabWidth = 94;
      errorWidth = x2 - x1 + 1;
      errorHeight = 85;
    } else {
      tabWidth = 160;
      topSpace = 59;
      bottomSpace = 62;
      sideSpace = 39;
      errorWidth = 640;
      errorHeight = 65;
    } // if
    closeImage = new CgpGraphicFile("AckErrorInActive.bmp", 0, 0, 39, 19, 0, 0, container);
    upDownImage = new CgpGraphicFile("MoveWindow.bmp", 0, 0, 39, 19, 0, 0, container);
    // The banner sits either flush with the frame top or flush with its bottom, for example y2 -
    // 65 in the large layout; touchedObject later swaps between these two positions.
    if(CgpSystem.sysWinTop) {
      messageOffset = y1;
    } else {
      messageOffset = y2 - errorHeight;
    } // if
    tabHeight = 0;
    numberOfButtons = 0;
  } // onInit

  public void setTotalTab(int newtotalTab) {
    totalTab = newtotalTab;
  } // setTotalTab

  /**
   * Paints in layers: the rounded body and its outer shadow, the screws, the white work-area
   * outline with inner shadows, the tabs, the buttons and finally the title, so later layers cover
   * earlier ones.
   */
  public void paint(CgpCanvas graphics) {
    graphics.setColor(0x999900);
    graphics.setLineWidth(2);
    graphics.fillRoundRect(x1, y1, x2 - x1 - 1, y2 - y1, 5, 5);
    graphics.setColor(0x666666);
    graphics.drawRoundRect(x1, y1, x2 - x1 - 1, y2 - y1, 5, 5);

    // Draw dropshadow
    graphics.setColor(0);
    // In monoColor mode each shadow uses the same value as the highlights instead of 0.
    if(monoColor) graphics.setColor(0xFFFFFF);
    graphics.drawLine(x2, y1 + 5, x2, y2 - 5);
    graphics.drawLine(x1 + 4, y2 + 1, x2 - 5, y2 + 1);

    // Draw containing border
    graphics.setColor(0xFFFFFF);
    graphics.drawLine(x1 + 2, y1 + 7, x1 + 2, y2 - 5);
    graphics.drawLine(x1 + 7, y1 + 2, x2 - 6, y1 + 2);

    // Draw upper left corner
    graphics.drawArc(x1 + 2, y1 + 2 , 10, 10, 90, 90);
    graphics.setLineWidth(1);

    // Draw blemishes to smoothen corner
    graphics.drawLine(x2 - 4, y1 + 3, x2 - 4, y1 + 3);
    graphics.drawLine(x2 - 5, y1 + 2, x2 - 5, y1 + 2);
    graphics.drawLine(x1 + 2, y2 -4, x1 + 2, y2 - 4);
    graphics.drawLine(x1 + 2, y2 - 3, x1 + 2, y2 - 3);

    // The screws are 16 pixels wide, so the offsets of 20 from x2 and y2 leave the same 4-pixel
    // margin as the left and top ones.
    paintScrew(graphics, x1 + 4, y1 + 4);
    paintScrew(graphics, x2 - 20, y1 + 4);
    paintScrew(graphics, x2 - 20, y2 - 19);
    paintScrew(graphics, x1 + 4, y2 - 19);

    // Draw main window
    graphics.setColor(0xFFFFFF);
    // The outline starts below the tab row (topSpace + tabHeight), so calling setTab moves the
    // whole work area down.
    graphics.drawRect(x1 + sideSpace, y1 + topSpace + tabHeight, x2 - x1 - sideSpace * 2 + 1, y2 - bottomSpace - (y1 + topSpace + tabHeight));

    // Draw shadows
    graphics.setColor(0);
    if(monoColor) graphics.setColor(0xFFFFFF);
    // Draw bottom shadow
    graphics.drawLine(x1 + sideSpace, y2 - bottomSpace, x2 - sideSpace + 1, y2 - bottomSpace);
    graphics.setColor(0x666666);
    graphics.drawLine(x1 + sideSpace + 1, y2 - bottomSpace - 1, x2 - sideSpace - 1, y2 - bottomSpace - 1);

    graphics.setColor(0);
    if(monoColor) graphics.setColor(0xFFFFFF);
    // Draw right hand shadow
    graphics.drawLine(x2 - sideSpace + 1, y1 + topSpace + tabHeight, x2 - sideSpace + 1, y2 - bottomSpace);
    graphics.setColor(0x666666);
    graphics.drawLine(x2 - sideSpace, y1 + topSpace + tabHeight + 1, x2 - sideSpace, y2 - bottomSpace - 1);
    if(useTabs) {
      // Unselected tabs are painted first, then a white line redraws the work-area top edge, and
      // the selected tab is painted last so it covers that line and joins the work area.
      if(useTabNum == 2) {  // Paint selected tab 1
        paintTab(graphics, x1 + tabWidth + sideSpace, y1 + topSpace); // Paint unselected tab 2 & 3
        if(totalTab > 2) paintTab(graphics, x1 + tabWidth + sideSpace + tabWidth - 1, y1 + topSpace);

        graphics.setColor(0xFFFFFF);
        graphics.drawLine(x1 + tabWidth + sideSpace - 5, y1 + topSpace + tabHeight, x1 + tabWidth * 3 + sideSpace - 2, y1 + topSpace + tabHeight);
        paintTab(graphics, x1 + sideSpace + 2, y1 + topSpace);
      } else if(useTabNum == 1) { // Paint selected tab 2
        paintTab(graphics, x1 + sideSpace + 2, y1 + topSpace); // Paint unselected tab 1 & 3
        if(totalTab > 2) paintTab(graphics, x1 + tabWidth + sideSpace + tabWidth - 1, y1 + topSpace); //if totalTab(2) only shows 2 tabs

        graphics.setColor(0xFFFFFF);
        graphics.drawLine(x1 + sideSpace, y1 + topSpace + tabHeight, x1 + tabWidth + sideSpace, y1 + topSpace + tabHeight);
        graphics.drawLine(x1 + sideSpace + tabHeight * 2, y1 + topSpace + tabHeight, x1 + tabWidth * 3 + sideSpace - 2, y1 + topSpace + tabHeight);
        paintTab(graphics, x1 + tabWidth + sideSpace, y1 + topSpace);
      } else { // Paint selected tab 3
        paintTab(graphics, x1 + sideSpace + 2, y1 + topSpace); // Paint unselected tab 1 & 2
        paintTab(graphics, x1 + tabWidth + sideSpace, y1 + topSpace);
        if(totalTab > 2) { //if totalTab(2), don't need to draw smthing
          graphics.setColor(0xFFFFFF);
          graphics.drawLine(x1 + sideSpace, y1 + topSpace + tabHeight, x1 + tabWidth * 2 + sideSpace, y1 + topSpace + tabHeight);
          paintTab(graphics, x1 + tabWidth + sideSpace + tabWidth - 1, y1 + topSpace);
        }
      }

      graphics.setColor(0);   // Draw text
      if(monoColor) graphics.setColor(0xFFFFFF);
      graphics.setFont(curFont);
      // Labels go through getConfigString and are drawn into boxes tabWidth wide and tabHeight
      // tall, with no offset for the 2-pixel shift that paintTab applies.
      graphics.drawString(getConfigString(tabStrings[0]), x1 + sideSpace, y1 + topSpace, tabWidth, tabHeight);
      graphics.drawString(getConfigString(tabStrings[1]), x1 + tabWidth + sideSpace, y1 + topSpace, tabWidth, tabHeight);
      // if TOTAL_TAB is (2), doesn't need to draw tab 3
      if(totalTab > 2) graphics.drawString(getConfigString(tabStrings[2]), x1 + 2 * tabWidth + sideSpace, y1 + topSpace, tabWidth, tabHeight);

    }

    // Button i is right-aligned from x2 at a stride of start. Small layout with three buttons:
    // stride 96 and width 90, so button 0 begins at x2 - 96 - 20 + 9 = x2 - 107.
    if(showSmallSize) {
      // Draw Buttons
      int start = 140, offset = 11, width = 132 ;
      if(numberOfButtons >= 3) {
        start = 96;
        offset = 9;
        width = 90;
      }

      for (int i = 0; i < numberOfButtons; i++)
        paintButton(graphics, x2 - start * (i + 1) - sideSpace + offset, y2 - bottomSpace + 5, width, bottomSpace - 10, getConfigString(buttonString[i]), curFont);
    } else {
      // Large layout: the first two buttons use a 140 stride, so button 0 begins at x2 - 140 - 39
      // + 11 = x2 - 168. The third is placed apart at x2 - 579.
      for (int i = 0; i < numberOfButtons && i < 2; i++)
        paintButton(graphics, x2 - 140 * (i + 1) - sideSpace + 11, y2 - bottomSpace + 5, 132, bottomSpace - 10, getConfigString(buttonString[i]), curFont);
      if(numberOfButtons >= 3) {
        paintButton(graphics, x2 - 560 - sideSpace + 20, y2 - bottomSpace + 5, 132, bottomSpace - 10, getConfigString(buttonString[2]),curFont);
      }
    }

    // Draw title string on an inverse box if necessary
    if(titleString != null) {
      curFont.calcTextMetrics(titleString);
      int titleHeight = curFont.getTextHeight();
      int titleWidth = curFont.getTextWidth();
      // The title is drawn only when its text height fits within topSpace. For topSpace 59 and
      // height 20, titleY = y1 + (59 + 20) / 2 + 3 = y1 + 42.
      if(titleHeight <= topSpace) {
        int titleY = y1 + (topSpace + titleHeight) / 2 + 3;
        int boxWidth = titleWidth + 4;
        int boxHeight = titleHeight + 14;
        int titleX = 0;
        // In the large layout a title bitmap sits inside a 45 by 45 sunken box, and titleX = 60
        // shifts the title box to the right of it.
        if(titleBitmap != null && !showSmallSize) {
          titleX = 60;
          paintReverseButton(graphics, x1 + sideSpace, y1 + 5 + 3, titleX - 15 , titleX - 15);
          graphics.drawImage(titleBitmap, x1 + sideSpace + 5, y1 + 5 + 7);
        }
        if(showSmallSize)
          boxHeight = titleHeight + 4;
        // A reversed title gets a filled box behind it: half the work-area width plus 30 in the
        // large layout, or only 2 pixels wider than the text in the small one.
        if(titleReverse) {
          if(!showSmallSize)
            boxWidth = (x2 - x1 - sideSpace * 2 + 1) / 2 + 30;
          else
            boxWidth += 2;
          graphics.setColor(0xFFFF);
          graphics.fillRect(titleX + x1 + sideSpace - 2,
              titleY - titleHeight - (boxHeight - titleHeight) / 2,
              boxWidth, boxHeight - 1);
        } // if
        graphics.setColor(0);
        graphics.setFont(curFont);
        // The text is centred horizontally in the box. The top follows from the box height: for
        // height 20 and boxHeight 34, 42 - 20 - 7 puts it at y1 + 15.
        graphics.drawString(titleString,
            titleX + x1 + sideSpace + (boxWidth - titleWidth) / 2,
            titleY - titleHeight - (boxHeight - titleHeight) / 2,
            titleWidth + 1, boxHeight - 1);
      } // if
    } // if
  } // paint

  /*******************************
   * paintTab - paints a tab on the position given
   * @param poition - where on the bar to put the tab x,y
   *******************************/
  private final void paintTab(CgpCanvas graphics, int px, int py) {
    // Draw tab
    graphics.setColor(0x999900);
    // The tab is 6 pixels taller than tabHeight, and the 12-pixel fill below hides its lower
    // rounded corners so the tab merges into the panel beneath.
    graphics.fillRoundRect(px - 2, py, tabWidth, tabHeight + 6, 6, 6);
    graphics.setColor(0xFFFFFF);
    graphics.drawRoundRect(px - 2, py, tabWidth, tabHeight + 6, 6, 6);
    graphics.setColor(0x999900);
    graphics.fillRect(px - 1, py + tabHeight + 1, tabWidth, 12);

    // Draw shadows
    graphics.setColor(0);
    if(monoColor) graphics.setColor(0xFFFFFF);
    // Paired dark and mid-tone lines along the right edge form the tab's shadow, stopping 5 pixels
    // below its top to clear the rounded corner.
    graphics.drawLine(px + tabWidth - 3, py + tabHeight, px + tabWidth - 3, py + 5);
    graphics.setColor(0x666666);
    graphics.drawLine(px + tabWidth - 4, py + tabHeight, px + tabWidth - 4, py + 5);
  } // paintTab

  /*******************************
   * paintScrews - puts a screw on the position given
   * @param x position
   * @param y position
   *******************************/
  private final void paintScrew(CgpCanvas graphics, int csx, int csy) {
    // Draws a 16-pixel disc with a cross. Each arm is a dark line with a white line beside it,
    // which gives an engraved look.
    graphics.setLineWidth(1);
    graphics.setColor(0x999999);
    graphics.fillOval(csx, csy, 16, 16);
    graphics.setColor(0x666666);
    graphics.drawOval(csx, csy, 16, 16);
    graphics.setColor(0x666666);
    graphics.drawLine(csx + 7, csy + 3, csx + 7, csy + 12);
    graphics.setColor(0xFFFFFF);
    graphics.drawLine(csx + 8, csy + 3, csx + 8, csy + 12);
    graphics.setColor(0x666666);
    graphics.drawLine(csx + 12, csy + 7, csx + 3, csy + 7);
    graphics.setColor(0xFFFFFF);
    graphics.drawLine(csx + 12, csy + 8, csx + 3, csy + 8);
  }

  public void setTab(int tab, String n) {
    // The index must be 0 to 2, the size of tabStrings, or an ArrayIndexOutOfBoundsException
    // follows. Any call turns tabs on and sets the tab-row height for the current layout.
    tabStrings[tab] = n;
    useTabs = true;
    if(showSmallSize) tabHeight = 20;
    else tabHeight = 37;
  } // setTab

  public void setButton(int button, String n) {
    // Index range is 0 to 2. Small-layout paint reads buttonString up to numberOfButtons - 1, so
    // more than three calls would index past the array.
    buttonString[button] = n;
    numberOfButtons++;
  } // setButton

  /**
   * Passing a null string suppresses the title. A null bitmap skips the icon box, and r selects
   * the filled reverse box.
   */
  public void setTitle(CgpGraphicFile bitmap, String n, boolean r) {
    titleString = n;
    titleReverse = r;
    titleBitmap = bitmap;
  } // setTitle

  /**
   * Checks are ordered: error banner first, then buttons, then tabs, so a touch overlapping
   * several parts reports only the first match. Touching a tab also changes the shared selection,
   * which paint shows on the next repaint.
   */
  public int touchedObject(CgpArea f) {
    // The banner is only hit-tested while the show-system-message tag equals 1. Its areas use the
    // same coordinates as the two images drawn by paintErrorDialog.
    if(((CgpTag) CgpTagDB._ShowSystemMessage).getIntValue() == 1) {
      CgpArea a = new CgpArea(errorWidth - 43, messageOffset + 6, errorWidth - 3, (messageOffset + 26));
      if(new CgpArea(errorWidth - 84, messageOffset + 6, errorWidth - 44, (messageOffset + 26)).intersects(f)) {
        // The move button flips the banner between top and bottom and inverts CgpSystem.sysWinTop,
        // so onInit in later instances opens the banner at the same place.
        if(messageOffset != y1) {
          messageOffset = y1;
          CgpSystem.sysWinTop = !(CgpSystem.sysWinTop);
        } else if(messageOffset == y1) {
          messageOffset = y2 - errorHeight;
          CgpSystem.sysWinTop = !(CgpSystem.sysWinTop);
        }
        return ERROR_WINDOW;
      } else if(a.intersects(f)) {
        // The close button acknowledges the last shown error and clears the tag only when the
        // system window's panel is a configuration panel. In every case the touch is still
        // returned as ERROR_WINDOW.
        if(CgpSystem.systemWindow != null &&
            CgpSystem.systemWindow.getPanel().isConfigPanel()) {
          if(curErrNumber >= 0)
            CgpEventSystem.ackError(curErrNumber);
          ((CgpTag) CgpTagDB._ShowSystemMessage).write(0, 0);
        }
        return ERROR_WINDOW;
      } else if(new CgpArea(5, messageOffset, errorWidth, errorHeight + messageOffset).intersects(f)) {
        return ERROR_WINDOW;
      } // if
    } // if

    if(showSmallSize) {
      // Button layout
      int start = 140, offset = 11, width = 132 ;
      if(numberOfButtons >= 3) {
        start = 96;
        offset = 9;
        width = 90;
      }
      if(numberOfButtons >= 1)
        if(new CgpArea(x2 - start - sideSpace + offset, y2 - bottomSpace + 5, x2 - start - sideSpace + offset + width, y2 - bottomSpace + 5 + bottomSpace - 10).intersects(f))
          return BUTTON1;
      if(numberOfButtons >= 2)
        if(new CgpArea(x2 - start * 2 - sideSpace + offset, y2 - bottomSpace + 5, x2 - start * 2 - sideSpace + offset + width, y2 - bottomSpace + 5 + bottomSpace - 10).intersects(f))
          return BUTTON2;
      if(numberOfButtons >= 3)
        if(new CgpArea(x2 - start * 3 - sideSpace + offset, y2 - bottomSpace + 5, x2 - start * 3 - sideSpace + offset + width, y2 - bottomSpace + 5 + bottomSpace - 10).intersects(f))
          return BUTTON3;
    } else {
      if(numberOfButtons >= 1) {
        int touchX = x2 - 140 - sideSpace + 11;
        // The large-layout areas run down to y2 - 5, the same bottom edge that paint gives a
        // button of height bottomSpace - 10.
        CgpArea touchB1 = new CgpArea(touchX, y2 - bottomSpace + 5, touchX + 132, y2 - 5);
        if(touchB1.intersects(f)) return BUTTON1;
      }
      if(numberOfButtons >= 2) {
        int touchX = x2 - 280 - sideSpace + 11;
        CgpArea touchB2 = new CgpArea(touchX, y2 - bottomSpace + 5, touchX + 132, y2 - 5);
        if(touchB2.intersects(f)) return BUTTON2;
      }
      if(numberOfButtons >= 3) {
        int touchX = x2 - 560 - sideSpace + 20;
        CgpArea touchB3 = new CgpArea(touchX, y2 - bottomSpace + 5, touchX + 132, y2 - 5);
        if(touchB3.intersects(f)) return BUTTON3;
      }
    }
    if(useTabs) {
      // The tab 2 and tab 3 areas start 2 pixels left of where their labels are drawn, so at a
      // shared edge the earlier tab wins.
      if(new CgpArea(x1 + sideSpace, y1 + topSpace, x1 + sideSpace + tabWidth, y1 + topSpace + tabHeight).intersects(f)) {
        useTabNum = 2;
        return TAB1;
      } else if(new CgpArea(x1 + tabWidth + sideSpace - 2, y1 + topSpace, x1 + tabWidth + sideSpace - 2 + tabWidth, y1 + topSpace + tabHeight).intersects(f)) {
        useTabNum = 1;
        return TAB2;
      } else if((totalTab > 2) && (new CgpArea(x1 + tabWidth + sideSpace - 2 + tabWidth, y1 + topSpace, x1 + tabWidth + sideSpace - 2 + tabWidth + tabWidth, y1 + topSpace + tabHeight).intersects(f))) {
        useTabNum = 3;
        return TAB3;
      }
    }
    return -1;
  }

  public CgpArea getWorkArea() {
    // This is the interior of the white outline, inset by one pixel on each side, and it lies
    // below the tab row.
    return new CgpArea(x1 + sideSpace + 1, y1 + topSpace + tabHeight + 1, x2 - sideSpace - 1, y2 - bottomSpace - 1);
  } // getWorkArea

  /**
   * Light top and left edges with dark bottom and right edges give a raised look. In monoColor
   * mode the second pair keeps the highlight value.
   */
  public void paintButton(CgpCanvas graphics, int bx1, int by1, int bwidth, int bheight) {
    graphics.setColor(0x999999);
    graphics.fillRect(bx1, by1, bwidth, bheight);
    graphics.setColor(0x666666);
    graphics.drawRect(bx1, by1, bwidth, bheight);
    graphics.setColor(0xFFFFFF);
    graphics.drawLine(bx1, by1, bx1 + bwidth, by1);
    graphics.drawLine(bx1, by1, bx1, by1 + bheight - 1);
    if(!monoColor) graphics.setColor(0);
    graphics.drawLine(bx1, by1 + bheight, bx1 + bwidth, by1 + bheight);
    graphics.drawLine(bx1 + bwidth, by1 + 1, bx1 + bwidth, by1 + bheight);
  }

  /**
   * Swaps paintButton's edge colours so the box looks sunken.
   */
  public void paintReverseButton(CgpCanvas graphics, int bx1, int by1, int bwidth, int bheight) {
    graphics.setColor(0x999999);
    graphics.fillRect(bx1, by1, bwidth, bheight);
    graphics.setColor(0x666666);
    graphics.drawRect(bx1, by1, bwidth, bheight);
    graphics.setColor(0);
    graphics.drawLine(bx1, by1, bx1 + bwidth, by1);
    graphics.drawLine(bx1, by1, bx1, by1 + bheight - 1);
    graphics.setColor(0xFFFFFF);
    graphics.drawLine(bx1, by1 + bheight, bx1 + bwidth, by1 + bheight);
    graphics.drawLine(bx1 + bwidth, by1 + 1, bx1 + bwidth, by1 + bheight);
  }

  public void paintButton(CgpCanvas graphics, int bx1, int by1, int bwidth, int bheight, String bbuttontext, CgpFont bfont) {
    paintButton(graphics, bx1, by1, bwidth, bheight);
    graphics.setColor(0);
    graphics.setFont(bfont);
    graphics.drawString(bbuttontext, bx1, by1, bwidth, bheight);
  }

  /**
   * When the event log is empty, or its first display event has number -1, the tag is reset so the
   * banner stops being requested and nothing is drawn.
   */
  public void paintErrorDialog(CgpCanvas graphics) {
    if(CgpEventSystem.getNumEventsInLog() <= 0 ) {
      // reset the tag
      ((CgpTag) CgpTagDB._ShowSystemMessage).write(0, 0);
      return;
    }
    int[] number = new int[1];
    String[] txt = new String[1];
    int[] timeStamp = new int[1];
    CgpEventSystem.getFirstDisplayEventData(txt, timeStamp, number);
    if(number[0] == -1) {
      // no valid error occurred, reset anyway
      ((CgpTag) CgpTagDB._ShowSystemMessage).write(0, 0);
      return;
    }
    // Kept so that a later close touch acknowledges this exact error.
    curErrNumber = number[0];
    graphics.setColor(0);
    // Unlike the frame, the banner uses absolute x coordinates starting at 2 rather than x1,
    // matching the hit areas in touchedObject.
    graphics.fillRectWithBorder(0xFFFFFF, 1, 2, messageOffset, errorWidth - 3, errorHeight);
    graphics.setFont(errorFont);
    graphics.setColor(0xFFFFFF);
    CgpDate date = new CgpDate(timeStamp[0]);
    // The timestamp is formatted with the error panel's current date and time formats, joined by a
    // space.
    graphics.drawString(date.format(CgpErrorPanel.getCurrentDateFormat()) + " " + date.format(CgpErrorPanel.getCurrentTimeFormat()), 15, messageOffset + 18);
    graphics.drawImage(upDownImage, errorWidth - 84, messageOffset + 6);
    graphics.drawImage(closeImage, errorWidth - 43, messageOffset + 6);
    graphics.setTextAlignment(0);
    // The message text fills the space below the timestamp line, starting 32 pixels below the
    // banner top.
    graphics.drawString(txt[0], 10, messageOffset + 32, errorWidth - 10, errorHeight - 32);
  }

  public void setTabNum(int num) {
    useTabNum = num;
  }

  /**
   * Child graphics are drawn first and the frame is painted over them.
   */
  public void draw(int surface) {
    if(graphics != null) {
      for(int i = 0; i < graphics.length; i++) {
        if(isVisible(graphics[i])) {
          // bit 0 of the status flag selects reverse drawing
          if((graphics[i].statusFlag & 1) != 0) graphics[i].drawReverse(surface);
          else graphics[i].draw(surface);
        } // if
      } // for
    } // if
    paint(new CgpCanvas(surface));
  } // draw

  /**
   * Overrides the layout values from onInit and setTab. A later setTab call resets tabHeight
   * again.
   */
  public void setTabParameter(int initY, int addY) {
    topSpace = initY;
    tabHeight = addY;
  }

  /**
   * The mode and bounds go to the superclass, and the layout fields read x1, y1, x2 and y2 from
   * there.
   */
  public BackGroundSmart(int ax1, int ay1, int ax2, int ay2, int mode) {
    super(ax1, ay1, ax2, ay2, mode);
    init();
  } // BackGroundSmart
} // BackGroundSmart
