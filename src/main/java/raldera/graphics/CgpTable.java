package raldera.graphics;

import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.IgpContainer;
import raldera.util.misc.CgpTableModel;

import java.util.Vector;

/**
* A table of rows and columns with a vertical scroll bar, and optionally a horizontal one that
* scrolls by column.
* 
* The model holds the rows of the visible page, the first of them at the scroll position;
* lengthOfFullList is the length of the whole list and sets the vertical scroll bar, so the owner
* refills the model when the scroll position changes. Pressing a cell of an editable column
* remembers it in rowEdited and columnEdited and calls edit() with the row counted in the whole
* list.
*/
public class CgpTable extends CgpSmartObject {
	protected CgpTableModel model = new CgpTableModel();
	protected CgpScrollBar scrollBar;
	protected CgpSmartKeypad stringKeypad;
	/** The objects notified when a cell has been edited; edited is true while they are. */
	protected Vector listeners = new Vector();
	protected boolean edited, scrollToFocusNewItems;
	/** textHeight is also the height of a row. */
	protected int textHeight, scrollPosition, scrollPageSize, lengthOfFullList;
	protected int rowEdited = -1, columnEdited = -1;

	private CgpScrollBar hScrollBar;
	private CgpFont font;
	private int scrollBarWidth = 20;
	private int[] columnWidths = new int[0];
	private int[] editableColumns = new int[0];
	private boolean drawRuler, drawColumnLines;
	private int bgColor = 16777215, textColor = 0, borderColor = 0;

	public void paint(CgpCanvas canvas) {
		// right is the left edge of the vertical scroll bar; bottom is the end of the last full
		// row on a page.
		int right = x2 - scrollBarWidth, bottom = y1 + scrollPageSize * textHeight;
		canvas.setColor(bgColor);
		canvas.fillRect(x1, y1, right - x1 + 1, y2 - y1 + 1);
		canvas.setFont(font);
		// At most one page is drawn, and never more rows than the model holds; row is the index in
		// the model.
		for (int row = 0; row < scrollPageSize && row < model.getRowCount(); row++) {
			int y = y1 + row * textHeight;
			int x = x1;
			// Drawing starts at the first column the horizontal bar shows and stops once x passes
			// the scroll bar. A column cut by the edge is narrowed to the space left; 2 pixels of
			// padding go on each side.
			for (int column = firstColumn(); column < columnWidths.length && x < right; x += columnWidths[column++]) {
				canvas.setColor(textColor);
				drawElementAt(canvas, row, column, (Object[])model.getAt(row), x + 2, y,
						Math.min(columnWidths[column], right - x) - 4, textHeight);
			}
			canvas.setColor(borderColor);
			if (drawRuler)
				canvas.drawLine(x1, y + textHeight, right, y + textHeight);
		}
		canvas.setColor(borderColor);
		if (drawColumnLines) {
			// A line follows every shown column except the last, which ends at the frame.
			for (int column = firstColumn(), x = x1; column < columnWidths.length - 1 && x < right; column++) {
				x += columnWidths[column];
				canvas.drawLine(x, y1, x, bottom);
			}
		}
		canvas.drawRect(x1, y1, x2 - x1, y2 - y1);
		scrollBar.paint(canvas);
		if (hScrollBar != null)
			hScrollBar.paint(canvas);
	}

	/**
	 * Draws one cell; the row is the index in the model. The text of the cell's object is drawn.
	 */
	public void drawElementAt(CgpCanvas canvas, int row, int column, Object rowData[], int x, int y, int width, int height) {
		if (rowData != null && column < rowData.length && rowData[column] != null)
			canvas.drawString(rowData[column].toString(), x, y, width, height, false);
	}

	/**
	 * Edits a cell of an editable column; row counts in the whole list, x, y and width give the
	 * cell. Subclasses open the keypad that suits the cell; the table itself has none.
	 */
	protected void edit(int row, int column, int x, int y, int width) {
	}

	public boolean onPointerPress(CgpPointerEvent event) {
		CgpArea area = event.getArea();
		if (area.intersects(scrollBar.getBoundingArea()))
			return scrollBar.onPointerPress(event);
		if (hScrollBar != null && area.intersects(hScrollBar.getBoundingArea()))
			return hScrollBar.onPointerPress(event);
		// Integer division truncates toward zero, so a press a few pixels above y1 would give row
		// 0; the check on area.top rejects it.
		int row = (area.top - y1) / textHeight;
		if (area.top < y1 || row >= scrollPageSize || row >= model.getRowCount())
			return false;
		// Any press on a cell counts as handled, editable or not; a press right of all columns
		// returns false.
		for (int column = firstColumn(), x = x1; column < columnWidths.length; x += columnWidths[column++]) {
			if (area.left < x + columnWidths[column]) {
				for (int i = 0; i < editableColumns.length; i++) {
					if (editableColumns[i] == column && area.left >= x) {
						// The row is counted in the whole list: the vertical scroll position plus
						// the row on the page.
						rowEdited = scrollBar.getScrollPosition() + row;
						columnEdited = column;
						edit(rowEdited, column, x, y1 + row * textHeight, columnWidths[column]);
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * A scroll bar that has moved, or the model, redraws the table.
	 */
	public void notify(CgpSmartObject owner) {
		setDirty(true);
	}

	private final int firstColumn() {
		// The horizontal bar moves one column per step, and its position is the first column
		// shown.
		return hScrollBar == null ? 0 : hScrollBar.getScrollPosition();
	}

	public void addRow(Object[] rowData) {
		model.add(rowData);
		// lengthOfFullList grows here, but the vertical scroll bar is not updated.
		lengthOfFullList++;
	}

	/**
	 * Sets the length of the whole list, which the vertical scroll bar shows.
	 */
	public void setNumberOfRows(int rows) {
		lengthOfFullList = rows;
		// The current thumb position is kept.
		scrollBar.setScrollParamsNoResetThumb(scrollPageSize, lengthOfFullList);
	}

	/**
	 * The columns share the width left of the scroll bar until setColumnWidth sets them.
	 */
	public void setNumberOfColumns(int columns) {
		columnWidths = new int[columns];
		for (int i = 0; i < columns; i++)
			columnWidths[i] = (x2 - x1 + 1 - scrollBarWidth) / columns;
		if (hScrollBar != null)
			hScrollBar.setScrollParams(1, columns);
	}

	public void setColumnWidth(int column, int width) {
		// column must be below the count given to setNumberOfColumns.
		columnWidths[column] = width;
	}

	public void setEditableColumns(int[] columns) {
		editableColumns = columns;
	}

	public void setShouldDrawRuler(boolean drawRuler) {
		this.drawRuler = drawRuler;
	}

	public void setShouldDrawColumnLines(boolean drawColumnLines) {
		this.drawColumnLines = drawColumnLines;
	}

	public void setColors(int background, int text, int border) {
		bgColor = background;
		textColor = text;
		borderColor = border;
	}

	/**
	 * The font sets the row height and so the number of rows on a page.
	 */
	public void setFont(CgpFont font) {
		this.font = font;
		font.calcTextMetrics("H");
		// Kept at 1 or more, so the divisions by row height never divide by zero.
		textHeight = Math.max(1, font.getTextHeight());
		// The page is measured on the vertical bar, which stops above any horizontal bar. Example:
		// a 200 pixel bar with 16 pixel rows gives 12 rows.
		scrollPageSize = (scrollBar.y2 - y1 + 1) / textHeight;
		scrollBar.setScrollParamsNoResetThumb(scrollPageSize, lengthOfFullList);
	}

	public int getScrollBarWidth() {
		return scrollBarWidth;
	}

	public void addObserver(CgpSmartObject observer) {
		listeners.addElement(observer);
	}

	public CgpTable(int x1, int y1, int x2, int y2, boolean horizontalScroll, int contextID, IgpContainer container) {
		super(x1, y1, x2, y2, 0, contextID, container);
		// With horizontal scrolling, the vertical bar stops above the horizontal one.
		int bottom = horizontalScroll ? y2 - scrollBarWidth : y2;
		scrollBar = new CgpVerticalScrollBar(x2 - scrollBarWidth + 1, y1, x2, bottom, 0, 16777215, 11184810, 0, 1, 1, contextID);
		scrollBar.addObserver(this);
		if (horizontalScroll) {
			hScrollBar = new CgpHorizontalScrollBar(x1, bottom + 1, x2 - scrollBarWidth, y2, 0, 16777215, 11184810, 0, 1, 1, contextID);
			hScrollBar.addObserver(this);
		}
		model.addObserver(this);
		// Runs last because setFont needs the vertical scroll bar.
		setFont(new CgpFont("PF Sans Serif", (byte)0, (byte)16, (byte)8));
	}
}
