package raldera.graphics;

import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.system.CgpSystem;

/**
 * CgpDoubleLineListBox is a CgpListBox that displays two lines for each entry in the list. 
 *  The first line contains the "real" data whereas the second line provides an area for a short 
 *  message. Note that this line is not scrolled horizontally as the "real" data is when the 
 *  user navigates to columns that do not fit in the box's viewable area.
 */
public class CgpDoubleLineListBox extends CgpListBox {
	/**
	 * Foreground for data lines; also the cell-cursor fill colour and the row-cursor foreground
	 * when blinking begins.
	 */
	protected int colDataTextColor = 0;
	protected int colDataBGColor = 0x777777;
	protected boolean drawMsgOnTop = false;
	/**
	 * Set from (rowHeight - rulerWidth) / 2 in calculateDrawPositionsBasedOnFont; stays 0 until
	 * that has run.
	 */
	protected int halfRowHeight = 0; // the height of each data line

	protected void drawDataForRow(CgpCanvas g, int y, int accWidth, int textColor, int scrollPos, int i) {
		int messageBaseHeight = halfRowHeight;
		// Top of the data line: the two text lines plus one ruler are centred in the row, so with
		// rowHeight 30, charHeight 12 and rulerWidth 2 the data line starts 2 pixels below y.
		int fontY = y + (rowHeight - charHeight*2 - rulerWidth)/2; // data line
		if (drawMsgOnTop) { // if message row is on top, adjust the data row appropriately
			fontY += halfRowHeight;
			// An odd rulerWidth leaves one spare pixel in the halved row; the data line takes it
			// when it sits at the bottom.
			messageBaseHeight += rulerWidth % 2;
		}
		int colWidth;
		int displayedLen;
		int leftPixelPadding;
		int xstart = startColumn;
		// loop through each column. If it is the first and the width sent in is a remainder (i.e.
		// less than the full column width) be sure to adjust the idea of how wide the column is and
		// throw out some of the initial portion.
		for (int ii = xstart; ii < columnWidths.length; ii++) {
			// Only the first visible column can be partly scrolled off to the left;
			// remainderStartColWidth is how many of its pixels are hidden.
			if ((ii == xstart) && (remainderStartColWidth >= 0))
				leftPixelPadding = remainderStartColWidth;
			else
				leftPixelPadding = 0;
			// remainder column is actually the upper portion of the column left hanging out from
			// the left.
			colWidth = columnWidths[ii] - leftPixelPadding;
			// A remainder wider than the column falls back to the full width rather than a
			// negative width.
			if (colWidth < 0) // so we don't have to deal with negatives
				colWidth = columnWidths[ii];
			displayedLen = colWidth - rulerWidth - 5;
			// Columns of 10 pixels or less are skipped entirely, and accWidth is not advanced for
			// them.
			if (colWidth > 10) { // don't draw anything if there's only a teensey bit of space to
									// draw in.
				int colX = x1 + accWidth + rulerWidth - leftPixelPadding + 5;
				// With the indicator cursor the first 20 pixels belong to the arrow; the clip
				// keeps text that starts left of them from covering it. drawTheList restores the
				// clip after each row.
				if (cursorType == 1) {
					// indicator cursor type: keep the indicator area out of the clip
					if (colX < (x1+20))						
						g.clipRect(x1+20, fontY, x2-x1-20+1, rowHeight);
				}					 
				int curNum;
				// With latestAtTop the list is shown in reverse, so curNum counts down from the
				// end of the full list.
				if (latestAtTop)
					curNum = (lengthOfFullList - (i + scrollPos) - 1);
				else
					curNum = i + scrollPos;
				if (ii == rowNumPos) {
					// A negative curNum means the row lies past the data, so no further columns
					// are drawn for it.
					if (curNum < 0)
						break;
					if (ii == columnWidths.length - 1)
						displayedLen = displayedLen - vScrollSize;
					// Row numbers are 1-based on screen.
					g.drawStringWithBorder(transparentColor, textColor, transparentColor,
							transparentColor, 1, 1, String.valueOf(curNum + 1), x1 + accWidth + rulerWidth + 5, fontY,
							displayedLen - rulerWidth/2 - 5, messageBaseHeight, 0, 0,
							2, 0, 0, bodyFont);					
				} else if ((ii == imagePos) && (ackIcon != null)) {
					if (curNum < 0)
						break;
					if (ii == columnWidths.length - 1)
						displayedLen = displayedLen - vScrollSize;
					// ackIcon is indexed by visible row i, not by the scrolled list position.
					if(ackIcon[i] != null) {
						g.drawImage(ackIcon[i], x1+accWidth+rulerWidth+2, fontY+1);
					}
				} else {
					// for rows that are not full length of the list or a blank
					int tmpII, tmpCurLen;
					tmpII = ii;
					tmpCurLen = rowData[i].length;			
					// When an image column exists, columns after it map back to rowData indices by
					// subtracting one, for the image column only.
					if(imagePos != -1) {
						if (tmpII > imagePos)
							tmpII = tmpII - 1;
					}
					// The last rowData entry is the message, drawn by drawMessageForRow, so tmpII <
					// tmpCurLen - 1 keeps it out of the data line.
					if (rowData[i] != null && tmpCurLen > tmpII && tmpII < tmpCurLen - 1) {
						g.drawStringWithBorder(transparentColor, textColor, transparentColor,
								transparentColor, 1, 1, rowData[i][tmpII], colX, fontY,
								columnWidths[ii] - 5, messageBaseHeight, 0, 0, 0, 0, 0,
								bodyFont);
					}
				}
				// Only drawn columns add to accWidth, so narrow skipped columns do not shift later
				// ones.
				accWidth += colWidth;

			}
		}
	}

	/**
	 * Draws the second, unscrolled line of row i: its background box and the message text taken
	 * from the last column of rowData.
	 */
	protected void drawMessageForRow(CgpCanvas g, int y, int accWidth, int textColor, int scrollPos, int i) {
		int boxStart = x1 + accWidth;
		// Starts past the left half of the ruler, rounding up for an odd rulerWidth, so the fill
		// does not cover it.
		int displayStart = boxStart + (rulerWidth / 2 + (rulerWidth % 2));
		int fontX = boxStart + 5;
		// index of the message column in the row data
		int colNum = columnWidths.length - 1;
		// Runs from accWidth to the right edge, stopping before the vertical scroll bar.
		int boxWidth = x2 - x1 - accWidth - rulerWidth - vScrollSize;
		int messageBaseHeight = (rowHeight - rulerWidth) / 2;
		int fontY = 0;

		// drawing message at lower left
		if (drawMsgOnTop == false) {
			// At the bottom the message takes the spare pixel of an odd rulerWidth.
			messageBaseHeight += (rulerWidth % 2);
			fontY = y + (rowHeight - charHeight*2 - rulerWidth) / 2+charHeight; // message line
		} else {
			fontY = y;
		}
		// to make sure we don't get the cursor column that was just added in
		if (imagePos != -1)
		{
			if (colNum > imagePos)
				colNum = colNum - 1;
		}
		// Blink speeds of 350 and 700 follow the fast and slow blink states; any other nonzero
		// speed draws the off state every time.
		if (rowData[i] != null) {
			// first we draw the row background rectangle. For non-blinking, draw the background
			// color
			if ((rowBgBlinkSpeed[i] == 0)
					|| ((rowBgBlinkSpeed[i] == 350) && (fastBlinkState))
					|| ((rowBgBlinkSpeed[i] == 700) && (slowBlinkState))) {
				g.fillRect(displayStart, fontY, boxWidth, messageBaseHeight,
						rowBgColor[i], rowBgColor[i], CgpFillPattern.FILL_SOLID, 1);
			} else
				g.fillRect(displayStart, fontY, boxWidth, messageBaseHeight,
						objectFgColor, objectFgColor, CgpFillPattern.FILL_SOLID, 1);

			// second we check the text blinking. If the text is blinking in its off state nothing
			// is drawn.
			if ((rowFgBlinkSpeed[i] == 0)
					|| ((rowFgBlinkSpeed[i] == 350) && (fastBlinkState))
					|| ((rowFgBlinkSpeed[i] == 700) && (slowBlinkState)))
				g.drawStringWithBorder(transparentColor, rowFgColor[i], transparentColor,
						transparentColor, 1, 1, rowData[i][colNum], fontX, fontY,
						columnWidths[columnWidths.length - 1] - 5, charHeight, 0, 0,
						0, 0, 0, bodyFont);
		}
	}

	/**
	 * Fills the data-line background for row i in the cursor style and returns the text colour to
	 * use on it. Side effect: resets accumulatedWidth to 20 for the indicator cursor, otherwise 0.
	 */
	protected int drawRowBkgndAndCursor(CgpCanvas g, int y, int jj, int i) {
		int textColor = colDataTextColor;
		int fontY;
		int boxX;
		int yy = y;
		int textHeight = halfRowHeight;

		// fontY is the top of the data line of the row
		if (drawMsgOnTop) {
			// With the message on top the data line is one charHeight below the centred start of
			// the text block.
			fontY = y + (rowHeight - charHeight*2 - rulerWidth) / 2 + charHeight;
			textHeight += rulerWidth % 2; // for odd number rulerWidth
		} else
			fontY = y;

		// initialize variables.
		accumulatedWidth = 0;
		if (cursorType == 1) { // indicator cursor
			// cursorPosition is in full-list terms, so jj is the scroll position added to the
			// visible row i.
			if (cursorPosition == (jj + i)) {
				// draw the box around the indicator area
				g.fillRect(x1, y, 20, rowHeight - rulerWidth, 0xffffff, objectFgColor, CgpFillPattern.FILL_SOLID,
						1);
				// now draw the arrow
				int[] indCursor = indicatorCursorPoints;
				// indicatorCursorPoints gives three x values and, in [3], the arrow's vertical
				// centre within the row; the tip spans 6 pixels up and down from it.
				g.fillTriangleWithBorder(indCursor[0], y + indCursor[3] - 6, indCursor[1], y
						+ indCursor[3], indCursor[2], y + indCursor[3] + 6,
						0, objectFgColor, CgpFillPattern.FILL_SOLID, 1, 0, 1);
			}
			accumulatedWidth = 20;
		}
		if (cursorType == 0) { // cell cursor
			if (cursorPosition == (i + jj)) {
				// Cell cursor inverts the fixed colours: the fill uses the text colour and the
				// text uses the background colour.
				g.fillRect(x1, fontY, x2 - x1 + 1, textHeight, colDataTextColor,
						colDataTextColor, CgpFillPattern.FILL_SOLID, 1);
				boxX = colDataBGColor;
			} else {
				g.fillRect(x1, fontY, x2 - x1 + 1, textHeight, colDataBGColor, colDataBGColor,
						CgpFillPattern.FILL_SOLID, 1);
				boxX = colDataTextColor;
			}
		} else if (cursorType == 2) { // row cursor
			if (cursorPosition == (i + jj)) {
				g.fillRect(x1 + accumulatedWidth, fontY, x2 - x1 - accumulatedWidth, textHeight,
						cursorBgColor, cursorBgColor, CgpFillPattern.FILL_SOLID, 1);
				boxX = cursorFgColor;
			} else {
				g.fillRect(x1 + accumulatedWidth, fontY, x2 - x1 - accumulatedWidth, textHeight,
						colDataBGColor, colDataBGColor, CgpFillPattern.FILL_SOLID, 1);
				boxX = colDataTextColor;
			}
		} else {
			g.fillRect(x1 + accumulatedWidth, fontY, x2 - x1 - accumulatedWidth, textHeight,
					colDataBGColor, colDataBGColor, CgpFillPattern.FILL_SOLID, 1);
			boxX = colDataTextColor;
		}

		textColor = boxX;
		return textColor;
	}

	/**
	 * Two passes: data lines, fill patterns and the touch arrow first, then every message line, so
	 * messages paint over the column separators drawn between the passes.
	 */
	protected void drawTheList(CgpCanvas g, int y, int cursorPosition, int scrollPosition) {
		// first line in the list x,y
		int i;
		int fontY = 0;
		boolean hasMessage = false;
		int boxY;
		int textColor;
		int boxWidth = x2 - x1 + 1;
		int boxHeight = rowHeight - rulerWidth;

		if (titles == null && titlesDBList == null) {
			// (rulerWidth + 1) / 2 rounds up, placing rows below the upper half of the top ruler.
			fontY = yStart + (rulerWidth + 1) / 2;
		} else {
			fontY = yStart + titleRowHeight + (rulerWidth + 1) / 2;
		}

		if (drawRuler)
			drawHorizontalRulers(g, y);

		// draw the list
		boxY = fontY;
		// loop through each element in the box's list
		for (i = 0; (i < numRows) && (i + scrollPosition < lengthOfFullList)
				&& (rowData[i] != null); i++) {
			textColor = drawRowBkgndAndCursor(g, fontY, scrollPosition, i);
			drawDataForRow(g, fontY, accumulatedWidth, textColor, scrollPosition, i);

			// reset the clip area to what the list box originally had.
			// this will only be different from the original for the indicator cursor type
			g.setClip(listBoxClip);
			if (rowFillPattern[i] != CgpFillPattern.FILL_NONE) {
				g.fillRect(x1, fontY - rulerWidth, boxWidth, rowHeight, 0xffffff,
						CgpColor.makeTransparentColor(rowBgColor[i]), rowFillPattern[i], 1);
			}
			// set up the touch action location (i.e. down arrow icon) But only draw it in if the
			// cursor is on its respective cell
			if (cursorPosition == (i + scrollPosition)) {
				hasMessage = drawTouchActionArrow(g, cursorPosition, scrollPosition, fontY, i);
			}
			fontY += rowHeight;
		}

		// draw the ruler for the column boundaries
		if (drawRuler)
			drawColumnSeparators(g);

		// The second pass starts again at the first row and needs the same left offset that
		// drawRowBkgndAndCursor set.
		fontY = boxY;
		if (cursorType == 1)
			accumulatedWidth = 20;
		else
			accumulatedWidth = 0;
		// drawing messages on whole list now
		for (i = 0; (i < numRows) && (i + scrollPosition < lengthOfFullList)
				&& (rowData[i] != null); i++) {
			// the selected row showing the touch action arrow gets its message clipped so the
			// arrow stays visible
			if (hasMessage && cursorPosition == (i + scrollPosition)) {
				boxHeight = rowHeight - rulerWidth;
				if (drawMsgOnTop) {
					boxHeight = boxHeight + (rulerWidth % 2);
				}
				// The clip's right edge stops short of the arrow box, so the message line leaves
				// the arrow visible; the previous clip is restored afterwards.
				CgpArea origClip = new CgpArea(x1, fontY, x2 - boxHeight - vScrollSize - 1, fontY
						+ boxHeight);
				CgpArea clipArea = g.getClipBounds();
				g.setClip(origClip);
				drawMessageForRow(g, fontY, accumulatedWidth, 0, scrollPosition, i);
				g.setClip(clipArea);
			} else
				drawMessageForRow(g, fontY, accumulatedWidth, 0, scrollPosition, i);

			fontY = fontY + rowHeight;
		}

	}

	/**
	 * Draws the sub-display arrow box at the right end of the cursor row's data line; returns true
	 * only when it was drawn.
	 */
	protected boolean drawTouchActionArrow(CgpCanvas g, int cursorPosition, int scrollPosition,
			int y, int i) {
		// set up the touch action location (i.e. down arrow icon)
		int staticCursorBgColor = colDataTextColor; // just starts it out
		boolean hasMessage = false;

		// Requires a tag for the row, sub-display use, direct select and no one-touch activation.
		if ((cursorPosition == (i + scrollPosition)) && (tagIDList[i] != -1)
				&& (useSubDisplay) && (!oneTouchActivation) && (directSelect)) {
			// draw the show sub display icon on each selected row
			if (cursorType != 0)
				staticCursorBgColor = rowBgColor[i] ^ 0xffffff;
			else
				staticCursorBgColor = 0xffffff;
			// The box is square, one row high minus the ruler.
			int boxWidth = rowHeight - rulerWidth;
			int fontY = y;
			int arrowStatusXLoc = 0;
			int arrowStatusYLoc = 0;
			if (drawMsgOnTop) {
				fontY = y + boxWidth;
				boxWidth = boxWidth + (rulerWidth % 2);
			}
			int fontX = x2 - (boxWidth) - vScrollSize;
			g.fillRect(fontX, fontY, boxWidth, boxWidth, staticCursorBgColor, objectFgColor,
					CgpFillPattern.FILL_SOLID, 1);

			if (cursorType != 0)
				staticCursorBgColor = rowBgColor[i];
			else
				staticCursorBgColor = 0;
			g.setColor(staticCursorBgColor);
			arrowStatusXLoc = (x2 - boxWidth) + 2 - vScrollSize;
			arrowStatusYLoc = fontY;
			g.drawRect(arrowStatusXLoc, arrowStatusYLoc, boxWidth, boxWidth);
			g
					.fillTriangleWithBorder(arrowStatusXLoc, arrowStatusYLoc + boxWidth - 4,
							arrowStatusXLoc, arrowStatusYLoc + 2, x2 - 3 - vScrollSize,
							(arrowStatusYLoc + boxWidth - 2 + arrowStatusYLoc) / 2,
							staticCursorBgColor, objectFgColor,
							CgpFillPattern.FILL_SOLID, 1, staticCursorBgColor, 1);
			hasMessage = true;
		}
		return hasMessage;
	}

	
	/**
	 * Derives row and title heights, the visible row count and halfRowHeight from the font height;
	 * must run before drawing since halfRowHeight starts at 0.
	 */
	protected void calculateDrawPositionsBasedOnFont(CgpFont listBoxFont) {
		int touchScreenSize = CgpSystem.getTouchScreenSize();

		// one row height is for displaying main data, and one row height if for displaying message
		listBoxFont.calcTextMetrics("H");
		charHeight = listBoxFont.getTextHeight();
		// Two lines of text, each with a ruler: charHeight 12 and rulerWidth 2 give 28.
		int tempRowHeight = ((charHeight + rulerWidth) * 2);

		// first we set the row height then based on extra space between the bulls eyes set the
		// start of the yLocation
		if (makeAdjustmentForGridAlignment) {
			// Rounds up to the next multiple of the touch grid size; an exact multiple stays as it
			// is, e.g. 28 with size 14 stays 28.
			yStart = y1;
			// align the row to the touch screen boundary.
			rowHeight = tempRowHeight
					+ (touchScreenSize - (tempRowHeight % touchScreenSize)) % touchScreenSize;
		} else {
			if (rulerWidth == 0) {
				// A zero rulerWidth is raised to 1 here, and the row height grows by one pixel to
				// match.
				rulerWidth = 1;
				tempRowHeight++;
			}
			// the row height is the natural height of the characters
			rowHeight = tempRowHeight;
			// go ahead and put the list box's top lower by two pixels. (one for the upper vertical
			// and one for the upper cell boundary)
			yStart = y1 + 2;
		}

		int languageNum = ((CgpTag) CgpTagDB._UserApplicationLanguage).getIntValue();
		int appLanguageNum = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(languageNum);
		if (titlesDBList != null) {
			// titlesDBList is indexed by the application language id, so it needs an entry for
			// every id this lookup can return.
			titleFont = titlesDBList[appLanguageNum].getFont(0);
			titleFont.calcTextMetrics("H");
			titleHeight = titleFont.getTextHeight();
			int tempTitleY = titleHeight + rulerWidth;
			if (makeAdjustmentForGridAlignment) {
				titleRowHeight = tempTitleY
						+ (touchScreenSize - (tempTitleY % touchScreenSize)) % touchScreenSize;
			} else
				titleRowHeight = tempTitleY;
		}
		if (makeAdjustmentForGridAlignment) {
			// Integer division drops a partial last row. Without grid alignment the frame width is
			// also reserved.
			numRows = (y2 - y1 + 1 - titleRowHeight) / rowHeight;
		} else {
			numRows = (y2 - y1 + 1 - titleRowHeight - frameWidth) / rowHeight;
		}
		// This list box never uses a horizontal scroll bar area.
		hScrollSize = 0;
		// Height of each of the two lines; one odd ruler pixel is left over and handed to the
		// bottom line.
		halfRowHeight = (rowHeight - rulerWidth) / 2;

	}

	/**
	 * All the data fields in the rows end up having these colors.
	 * 
	 * @param colTextColor
	 *            the desired foreground color.
	 * @param colBGColor
	 *            the desired background color.
	 */
	public void setFixedTextColors(int colTextColor, int colBGColor) {
		colDataTextColor = colTextColor;
		colDataBGColor = colBGColor;
	}

	/**
	 * The message text can be displayed on the bottom or on the top of each row. By default it
	 * is displayed at the bottom.
	 * 
	 * @param newMessagePos
	 *            if true the message will be displayed at the top of each row. Otherwise the
	 *            message is displayed at the bottom.
	 */
	public void setMessagePosition(boolean newMessagePos) {
		drawMsgOnTop = newMessagePos;
	}

	protected boolean wasTouchActionAreaTouched(CgpArea area, int i) {
		boolean activateThisOne = false;

		// calculating yLoc of the icon for this row
		int boxWidth = rowHeight - rulerWidth;
		// Assumes the icon sits at the data line's top; with the message on top that is one
		// half-row lower.
		int yLoc = titleRowHeight + y1 + (i * rowHeight);
		if (drawMsgOnTop) {
			yLoc = yLoc + boxWidth;
			boxWidth = boxWidth + (rulerWidth % 2);
		}
		// see if it falls between the top and bottom (on the math) of the icon
		if ((area.right > (x2 - (boxWidth) - vScrollSize)) && (area.top >= yLoc)
				&& (area.bottom <= yLoc + boxWidth)
				&& (tagIDList[i] != -1) && (useSubDisplay)) {
			// The user touched within the boundaries of the icon, so activate
			// this item
			activateThisOne = true;
		}
		return activateThisOne;
	}

	/**
	 * Called by the timer to blink the cursor by swapping its colours; a cursor change instead
	 * resets the colours and skips one swap.
	 */
	public boolean onTimer() {

		if ((cursorPosition >= 0) && (cursorPosition < (lengthOfFullList))) {
			if (cursorPosition != oldCursorPosition) {
				int loopTilVis = cursorPosition - scrollPosition;
				// When the cursor is scrolled above view, the new position is only recorded.
				if (loopTilVis < 0) {
					oldCursorPosition = cursorPosition;
					return false;
				}
				if (cursorType == 2) {
					// now setting the colors that should be in effect when blinking
					// begins.
					setInitialBlinkColorsForRow(loopTilVis);
				}
				oldCursorPosition = cursorPosition;
			} else {
				// If both cursor colors are transparent, mask the background color with
				// 0x7fffffff before swapping the colors.
				if((CgpColor.isTransparentColor(cursorFgColor)) && (CgpColor.isTransparentColor(cursorBgColor)))
				{
					// Clearing the top bit makes the background colour non-transparent before the
					// swap, so at least one phase of the blink shows.
					cursorBgColor = cursorBgColor & 0x7fffffff;
				}
				int tmpCurFG = cursorFgColor;
				cursorFgColor = cursorBgColor;
				cursorBgColor = tmpCurFG;
			}
			return true;
		}
		return true;
	}

	// Sets the cursor colors that are in effect when blinking begins
	protected void setInitialBlinkColorsForRow(int row) {
		cursorFgColor = colDataTextColor;
		cursorBgColor = colDataBGColor;
	}
	
	/**
	 * Each constructor only forwards its arguments to the matching CgpListBox constructor.
	 */
	public CgpDoubleLineListBox(int x1, int y1, int x2, int y2, CgpFont listBoxFont, int drawStyle,
			int numColumns, int[] colJust, int[] headerJust, boolean autoAddHorizontal,
			boolean oneTouchActivation, boolean showSortIndicator, boolean showColTitles,
			boolean allowScroll, boolean adjustForGridAlignment, IgpListboxOwner newOwner,
			int imgPos, int indicatorColWidth) {
		super(x1, y1, x2, y2, listBoxFont, drawStyle, numColumns, colJust, headerJust,
				autoAddHorizontal, oneTouchActivation, showSortIndicator, showColTitles,
				allowScroll, adjustForGridAlignment, newOwner, imgPos, indicatorColWidth);
	}

	public CgpDoubleLineListBox(int x1, int y1, int x2, int y2, CgpFont listBoxFont, int drawStyle,
			int numColumns, int[] colJust, int[] headerJust, boolean autoAddHorizontal,
			boolean oneTouchActivation, boolean showSortIndicator, boolean showColTitles,
			boolean allowScroll, boolean adjustForGridAlignment, int imgPos,
			IgpListboxOwner newOwner, int indicatorColWidth, int cursorType) {
		super(x1, y1, x2, y2, listBoxFont, drawStyle, numColumns, colJust, headerJust,
				autoAddHorizontal, oneTouchActivation, showSortIndicator, showColTitles,
				allowScroll, adjustForGridAlignment, imgPos, newOwner, indicatorColWidth, cursorType);
	}
	
	public CgpDoubleLineListBox(int x1, int y1, int x2, int y2, CgpFont listBoxFont, int drawStyle,
			int newScrollStyle, int[] newRowTxtColor, int[] newRowBGColor, boolean drawRowRuling,
			boolean useTouchDetails, boolean directSelect, int imgPos, int indicatorColWidth, boolean oneTouchActivation,
			boolean latestAtTop, boolean adjustForGridAlignment, IgpListboxOwner newOwner, int cursorType, int cursorPosition) {

		super(x1, y1, x2, y2, listBoxFont, drawStyle, newScrollStyle, newRowTxtColor, newRowBGColor, drawRowRuling,
			useTouchDetails, directSelect, imgPos, indicatorColWidth, oneTouchActivation, latestAtTop, adjustForGridAlignment,newOwner, cursorType, cursorPosition);
	}
	
}
