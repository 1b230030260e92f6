package raldera.graphics;

import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpUserEventHandler;

import java.util.Vector;

/**
 * Base class for horizontal and vertical scroll bars.
 */
public abstract class CgpScrollBar extends CgpSmartObject implements CgpUserEventHandler {

	/** Horizontal scrollbar direction. */
	public static final int HORIZONTAL_BAR = 0;
	/** Vertical scrollbar direction. */
	public static final int VERTICAL_BAR = 1;
	
	public static final int DOWN = 2;
	public static final int UP = 3;
	public static final int LEFT = 4;
	public static final int RIGHT = 5;
	public static final int MIN_THUMB_SIZE = 5;

	protected CgpArea scrollBarRect;	
	
	protected CgpArea firstArrow;
	protected CgpArea secondArrow;

	protected CgpArea firstPageArrow;
	protected CgpArea secondPageArrow;

	protected CgpArea pointerRect;
	
	// objects notified when the scroll bar is pressed
	private Vector observers;
	
	protected int fgColor;
	protected int bgColor;
	protected int arrowColor;
	protected int borderColor;
	protected int scrollValue;
	protected int thumbWidth;
	protected boolean drawPageArrows;
	protected boolean shouldDrawThumb = true;
	
	protected int pageUpDownPoints[];
	protected int scrollUpDownPoints[];
	protected int scollPosIncrementValue;
	protected int scollPosIncrementCounter;
	
	protected int scrollPageSize, extra;
	protected int scrollPosition;
	protected int pressDirection;
	protected boolean isEnabled;
	protected boolean shouldDraw = true;
	
	/**
	 * These point arrays have package access, so subclasses in this package fill them.
	 */
	int[] firstPoints;
	int[] secondPoints;
	int[] thirdPoints;

	/**
	 * Draws the scroll bar.
	 *
	 * @param contextID the graphics context ID that is used.
	 */
	public void draw(int contextID) {
		CgpCanvas c = new CgpCanvas(contextID);
		paint(c);
	}
	
	/**
	 * Draws the scroll bar.
	 *
	 * @param g the CgpCanvas which is used.
	 */
	public void paint(CgpCanvas g){
		
		 //Draw Scroll container
		g.setColor(bgColor);
		// Width and height are inclusive of both edges, to match the x1..x2 area.
		g.fillRect(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
		g.setColor(borderColor);
		g.drawRect(x1, y1, x2 - x1 + 1, y2 - y1 +1);
		g.setColor(fgColor);
	}
	
	/**
	 * Reacts to a user press event by notifying the observers.
	 *
	 * @param event the user press event to react to.
	 */
	public boolean onPointerPress(CgpPointerEvent event) {
		// Each observer must be a CgpSmartObject; the cast fails otherwise. The press is always
		// reported as consumed.
		for (int a = 0; a < observers.size(); a++)
			((CgpSmartObject)observers.elementAt(a)).notify(this);		
		return true;
	}

	/**
	 * Sets the scroll thumb's parameters.
	 *
	 * @param pageSize new scroll page size to be used.
	 * <code>Scroll Page Size</code>
	 * @param scrollLength new scroll length.
	 * <code>Scroll Length</code>
	 */
	public void setScrollParams(int pageSize, int scrollLength) {
		// The thumb is reset before the new parameters are applied; setScrollParamsNoResetThumb
		// keeps the current thumb position.
		resetThumbPosition();
		setScrollParamsNoResetThumb(pageSize, scrollLength);
	}
	
	public abstract void setScrollParamsNoResetThumb(int pageSize, int scrollLength);
	
	
	public void setDrawPageArrows(boolean drawPageArrows) { this.drawPageArrows = drawPageArrows; }
	/**
	 * Adds an observer to the scroll bar.
	 *
	 * @param observer
	 * <code>CgpSmartObject</code>
	 */
	public void addObserver(CgpSmartObject observer) { observers.addElement(observer); }
	
	/**
	 * Returns the current scroll position.
	 *
	 * @return the scroll position.
	 */
	public int getScrollPosition() { return scrollPosition; }

	/**
	 * Returns the current scroll direction.
	 *
	 * @return the scroll direction.
	 * <br><code>Scroll Direction Parameters</code>.</p>
	 */
	public int getScrollDirection() { return pressDirection; }

	/**
	 * Sets the enabling flag, which indicates whether or not the scroll bar is enabled.
	 *
	 * @param isEnabled
	 * <code>true</code> - the scroll bar is currently enabled.
	 * <code>false</code> - the scroll bar is inactive.
	 */
	public void setEnabled(boolean isEnabled) { this.isEnabled = isEnabled; }
	
	/**
	 * Returns the first arrow area.
	 *
	 * @return the first arrow area.
	 */
	public CgpArea getFirstArrow() { return firstArrow; }
	
	/**
	 * Returns the second arrow area.
	 *
	 * @return the second arrow area.
	 */
	public CgpArea getSecondArrow() { return secondArrow; }

	
	/**
	 * Returns the first page arrow area.
	 *
	 * @return the first page arrow area.
	 */
	public CgpArea getFirstPageArrow() { return firstPageArrow; }

	/**
	 * Returns the second page arrow area.
	 *
	 * @return the second page arrow area.
	 */
	public CgpArea getSecondPageArrow() { return secondPageArrow; }

	
	/**
	 * Returns the scroll thumb.
	 *
	 * @return the scroll thumb.
	 */
	public CgpArea getScrollThumb() { return pointerRect; }

	public boolean isDrawing() { return shouldDraw; }
	
	/**
	 * Resets the thumb position.
	 */
	public abstract void resetThumbPosition();
	/**
	 * Returns the length of the scroll area.
	 *
	 * @return length of the scroll area.
	 */
	public abstract int getScrollAreaLength();

	public void setScrollPosition(int pos) { scrollPosition = pos; }
	
	public abstract void initialize(); 
	
	/**
	 * Scrolls within the scroll bar.
	 *
	 * @param scrollDirection direction in which the scroll is activated.
	 * @param scrollPageSize scroll page size to be used.
	 */
	public abstract boolean scroll(int scrollDirection, int scrollPageSize);
	
	public CgpScrollBar(int x1, int y1, int x2, int y2, int borderColor, int bgColor, int fgColor, int arrowColor, int scrollPageSize, int statusFlag) {
		super(x1, y1, x2, y2, 0, statusFlag);
		
		observers = new Vector();
		this.borderColor = borderColor;
		this.fgColor = fgColor;
		this.bgColor = bgColor;
		this.arrowColor = arrowColor;
		scrollBarRect = new CgpArea(this.x1, this.y1, this.x2, this.y2);
		// initialize() is called from the constructor, so subclass fields with initializers are
		// not yet set when it runs.
		initialize();
	}

	/**
	 * Constructs a new scroll bar, optionally drawing page arrows.
	 */
	public CgpScrollBar(int x1, int y1, int x2, int y2, int borderColor, int bgColor, int fgColor, int arrowColor, boolean drawPageArrows, int scrollPageSize, int statusFlag) {
		// Neither constructor uses scrollPageSize.
		super(x1, y1, x2, y2, 0, statusFlag);

		observers = new Vector();
		this.drawPageArrows = drawPageArrows;
		this.borderColor = borderColor;
		this.fgColor = fgColor;
		this.bgColor = bgColor;
		this.arrowColor = arrowColor;
		scrollBarRect = new CgpArea(this.x1, this.y1, this.x2, this.y2);
		initialize();
	}
	
}
