/*
 * Shows recipe rows in a scrollable table whose column 1 holds a tag, drawn as the string value
 * chosen by a per-row element index. The index is stored in elementIndexes by addRow(Object[],
 * int), so it stays aligned with the rows. edit closes any open keypad and calls openKeypad, which
 * replaces the shared static keypad display and registers this table as its listener. When that
 * display notifies back, the edited tag's quality is reset and the table's listeners are notified
 * while edited is true.
 */
package raldera.graphics;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.IgpContainer;

import java.util.Vector;

/**
* Implements recipe lists using tables.
* 
* CgpRecipeTable is an implementation of a scrollable list using a table. For
* information on Cgp tables, see {@link CgpTable}.
* 
* When a tag is editable, editing its value cell opens the keypad suitable
* for that kind of tag.
*/
public class CgpRecipeTable extends CgpTable {
	private CgpTag lastDrawnTag = null;

	/**
	 * One Integer per row, in addRow order; drawElementAt and edit read it by row, so it must stay
	 * as long as the model's row list and is emptied by clear.
	 */
	private Vector elementIndexes;
	
	public void paint(CgpCanvas canvas) {
		// Cleared before each paint so tracking of the last drawn tag restarts for this pass.
		lastDrawnTag = null;
		super.paint(canvas);
	}
	
	public void drawElementAt(CgpCanvas canvas, int row, int column, Object rowData[], int x, int y, int width, int height) {
		if (rowData == null)
			return;

		switch(column) {
		case 1:
			CgpTag tag = (CgpTag)rowData[column];
			if(tag != null) {
				if(lastDrawnTag != tag)
					lastDrawnTag = tag;
				canvas.drawString(tag.getStringValue(((Integer)elementIndexes.elementAt(row)).intValue()), x, y,  width, height, false);

				int quality = tag.getTagDataQuality();
				// Qualities 1, 2 and 8 get the bad-quality mark at the cell's right edge.
				if(quality == 1 || quality == 2 || quality == 8)
					CgpGraphics.drawBadQualityMark(canvas, x + width, y);
			}
			break;
		default:
			super.drawElementAt(canvas, row, column, rowData, x, y, width, height);
		}		
	}
	
	protected void edit(int row, int column, int x, int y, int width) {
		if (model == null)
			return;

		// Subtracts the scroll position before indexing the model and elementIndexes; for example,
		// row 7 at scroll position 5 reads model row 2.
		row -= scrollBar.getScrollPosition();		
		Object[] rowData = (Object[])model.getAt(row);
		if (rowData == null || rowData.length <= column)
			return;
		
		// The tag always comes from column 1, whatever column was pressed; the column only has to
		// lie within the row's length.
		CgpTag tag = (CgpTag)rowData[1];
		if(tag == null)
			return;
		
		if (tag.isReadOnly())
			return;

		byte kbType = tag.getTagType();
		int border;
		closeKeypad();	
		CgpGraphics.creatingContainer = container;
		// Border depends on tag type: type 1 gives 5, type 3 gives 0, and any other type gives 4.
		switch (kbType) {
		case 1:
			border = 5;
			break;
		case 3:
			border = 0;
			break;
		default:
			border = 4;
			break;
		}

		// The element index is passed in openKeypad's column argument.
		int stringVal = ((Integer)elementIndexes.elementAt(row)).intValue();
		openKeypad(kbType, border, tag, stringVal, tag.getStringValue(stringVal), 
				x, y, x + width, y + textHeight);
	}

	public void notify(CgpSmartObject owner) {
		if (owner == myKeypadDisplay) {
			rowEdited -= scrollBar.getScrollPosition();
			Object[] rowData = (Object[])model.getAt(rowEdited);
			if (rowData == null || rowData.length <= columnEdited)
				return;

			// edited is true only while listeners run, so they can tell this notify came from a
			// keypad edit.
			edited = true;
			((CgpTag)rowData[columnEdited]).setTagQuality(0);
			for (int a = 0; a < listeners.size(); a++){
				Object obj = listeners.elementAt(a);
				if (obj instanceof CgpSmartObject)
					((CgpSmartObject)obj).notify(this);					
			}
			edited = false;
			setDirty(true);
		}
		else if(owner == this) {
			// A notify from this table itself reapplies the scroll parameters and returns without
			// marking the table dirty.
			scrollPosition = scrollBar.getScrollPosition();
			scrollBar.setScrollParamsNoResetThumb(scrollPageSize, lengthOfFullList);
			if(scrollToFocusNewItems)
				scrollBar.scroll(CgpScrollBar.DOWN, lengthOfFullList - scrollPosition);
			else
				scrollBar.resetThumbPosition();
			return;
		}
		setDirty(true);
	}

	public int getScrollPosition() {
		return scrollBar.getScrollPosition();
	}

	public int getScrollPageSize() {
		return scrollPageSize;
	}

	public void addRow(Object[] rowData, int elementIndex) {
		super.addRow(rowData);
		elementIndexes.addElement(new Integer(elementIndex));
	}

	/**
	 * Deletes all list rows.
	 */
	public void clear() {
		model.clear();
		lengthOfFullList = 0;
		elementIndexes.removeAllElements();
		updateScrollSize();
	}

	/**
	 * Resets the vertical scrollbar.
	 */
	public void resetVerticalScrollbar() {
		scrollBar.resetThumbPosition();
	}
	
	
	private CgpKeypadDisplay myKeypadDisplay = null;

	protected CgpSmartKeypad discreteKeypad, decimalKeypad;

	public void closeKeypad() {
		if (myKeypadDisplay != null) {
			// Hiding is allowed first. The extended listener is removed only if this display is
			// still the shared one, because another opener may have replaced it.
			myKeypadDisplay.setAllowHide(true);
			myKeypadDisplay.hide();
			if (myKeypadDisplay == CgpKeypadDisplay.keypadDisplay)
				CgpKeypadDisplay.removeExtendedListener(this);
			myKeypadDisplay = null;
		}
	}

	public void openKeypad(int kbType, int border, CgpTag tag, int column, String strVal, int px1, int py1, int px2, int py2) {
		CgpTag frmKpTag = tag;
		CgpSmartKeypad kbObj = null;
		int controlID = 0;

		// Only one keypad display is kept at a time: the shared one is hidden and replaced, and
		// this table holds the same reference.
		if(CgpKeypadDisplay.keypadDisplay != null){
			CgpKeypadDisplay.keypadDisplay.setAllowHide(true);
			CgpKeypadDisplay.keypadDisplay.hide();
		}
		myKeypadDisplay = CgpKeypadDisplay.keypadDisplay = new CgpKeypadDisplay(220, 40, 319, 79, contextID);
		switch (kbType) {
		// Types 0 and 1 use the decimal keypad, type 1 with control ID 6; a type outside 0 to 3
		// leaves the keypad null.
		case 0:
			kbObj = decimalKeypad;
			break;
		case 1:
			kbObj = decimalKeypad;
			controlID = 6;
			break;
		case 2:
			kbObj = stringKeypad;
			break;
		case 3:
			kbObj = discreteKeypad;
			break;
		}

		CgpKeypadDisplay.keypadDisplay.show(kbObj, this, frmKpTag, column, null,
											null, strVal, null, border, controlID, px1, py1, px2, py2);
		CgpKeypadDisplay.keypadDisplay.setUsesExtenederListeners(true);
		CgpKeypadDisplay.addExtendedListener(this);
		CgpPanel.setAlwaysOnTop(kbObj);
	}

	
	public void updateScrollSize() {
		// Unlike setScrollParams, this keeps the thumb where it is.
		scrollPosition = scrollBar.getScrollPosition();
		scrollBar.setScrollParamsNoResetThumb(scrollPageSize, lengthOfFullList);
	}

	public CgpRecipeTable(int x1, int y1, int x2, int y2, int status, IgpContainer container) {
		this(x1, y1, x2, y2, false, status, container);
	}
	
	public CgpRecipeTable(int x1, int y1, int x2, int y2, boolean horizontalScroll, int status, IgpContainer container) {
		super(x1, y1, x2, y2, horizontalScroll, status, container);
		// All three keypads are built and initialised here, so they exist before any edit opens
		// one.
		elementIndexes = new Vector();
		stringKeypad = new CgpSmartKeypadString(contextID, this.container);
		stringKeypad.init();
		discreteKeypad = new CgpSmartKeypadDiscrete(contextID, this.container);
		discreteKeypad.init();
		decimalKeypad = new CgpSmartKeypadDec(contextID, this.container);
		decimalKeypad.init();
	}
}
