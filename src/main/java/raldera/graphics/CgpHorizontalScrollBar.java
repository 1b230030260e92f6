package raldera.graphics;

import raldera.baseclasses.CgpPointerEvent;

/**
 * class for creating Horizontal scroll bar.
 *
 */
public class CgpHorizontalScrollBar extends CgpScrollBar {

    /**
     * Arrow presses scroll by this many units; it is also the divisor used to scale thumb
     * movement.
     */
    private static final int SCROLL_ARROW_INCREMENT = 20;


    private boolean moveColumn;
    private boolean inited;
    protected int lineWidth; 
    private int totalWidth;
    private int currColumn;
    
    private int columnWidths[];
    /** position of each column */
    public int position[];
    
    private int originalThumbStart;

    /** initialize sub area allocates for various components on scrollbar.
     */
    public void initialize() {

	// Arrow buttons are square, as wide as the bar is high.
	int arrowDim = (y2-y1);
	if (drawPageArrows) {
 	    firstPageArrow = new CgpArea(x1,y1, x1+arrowDim, y2);
	    secondPageArrow = new CgpArea(x2-arrowDim, y1, x2, y2);
	    
	    firstArrow = new CgpArea(x1+arrowDim,y1, x1+(arrowDim*2), y2);
	    secondArrow = new CgpArea(x2-(arrowDim*2), y1, x2-arrowDim, y2);
	} else {
	    firstArrow = new CgpArea(x1,y1, x1+arrowDim, y2);
	    secondArrow = new CgpArea(x2-arrowDim, y1, x2, y2);
	}

	// initialize scroll up down arrows
	int mainArrowWidth = 5;

	// scrollUpDownPoints holds three x values for the left arrow, then three shared y values, then
	// three x values for the right arrow.
	int centerX1  = x1 + (arrowDim/2);
	int centerY1  = y1 + (arrowDim/2);

	// When page arrows are drawn, the scroll arrows sit one button further inside.
	if (drawPageArrows) {
	    centerX1  += arrowDim;
	}

	// left pointing arrow
	scrollUpDownPoints = new int[9];
	scrollUpDownPoints[0] = centerX1 - mainArrowWidth;
	scrollUpDownPoints[1] = centerX1 + mainArrowWidth;
	scrollUpDownPoints[2] = centerX1 + mainArrowWidth;
        scrollUpDownPoints[3] = centerY1;
        scrollUpDownPoints[4] = centerY1 -mainArrowWidth;
        scrollUpDownPoints[5] = centerY1 + mainArrowWidth;

	// right pointing arrow
	centerX1  = x2 - (arrowDim/2);
	if (drawPageArrows) {
	    centerX1  -= arrowDim;
	}
        scrollUpDownPoints[6] = centerX1 + mainArrowWidth;
	scrollUpDownPoints[7] = centerX1 - mainArrowWidth;
	scrollUpDownPoints[8] = centerX1 - mainArrowWidth;

	// initialize page up down arrows
	if (drawPageArrows) {
	    mainArrowWidth = 5;

            pageUpDownPoints = new int[9];

	    centerX1  = x1 + (arrowDim/2);
	    centerY1  = y1 + (arrowDim/2);
	    
            pageUpDownPoints[0] = centerX1 - mainArrowWidth;
	    pageUpDownPoints[1] = centerX1 ;
	    pageUpDownPoints[2] = centerX1 + mainArrowWidth;
            pageUpDownPoints[3] = centerY1;
            pageUpDownPoints[4] = centerY1 -mainArrowWidth;
            pageUpDownPoints[5] = centerY1 + mainArrowWidth;

	    // right pointing arrow
	    centerX1  = x2 - (arrowDim/2);
            pageUpDownPoints[6] = centerX1 - mainArrowWidth;
	    pageUpDownPoints[7] = centerX1;
	    pageUpDownPoints[8] = centerX1 + mainArrowWidth;
	}

	// The thumb area and its start are set only on the first call, so later calls from move and
	// changePositions keep the thumb's current position.
	if (!inited) {
	    pointerRect = new CgpArea(firstArrow.right, y1, secondArrow.left, y2);
	    originalThumbStart = firstArrow.right;
    	    inited = true;
	}
	
    }    

    /**
     * Draw the page arrows on the canvas.
     *
     * This function is different from CgpScrollBar::paintPageUpDown()
     * to support Horizontal scrollbars in HistoryDisplay.
     *
     * @param physicalCanvas The Canvas that this scroll arrows will be drawn to.
     */
    public void paintPageUpDown(CgpCanvas physicalCanvas) 
    {

        int startUpDown = 0;

	physicalCanvas.fill3DRect(firstPageArrow.left, firstPageArrow.top, firstPageArrow.right - firstPageArrow.left +1, firstPageArrow.bottom - firstPageArrow.top +1, true);
	physicalCanvas.fill3DRect(secondPageArrow.left, secondPageArrow.top, secondPageArrow.right - secondPageArrow.left +1, secondPageArrow.bottom - secondPageArrow.top +1, true);
			
	physicalCanvas.fillTriangleWithBorder(pageUpDownPoints[startUpDown], pageUpDownPoints[startUpDown+3],
	                  pageUpDownPoints[startUpDown+1], pageUpDownPoints[startUpDown+4],
	                  pageUpDownPoints[startUpDown+1], pageUpDownPoints[startUpDown+5],
	                  0, 0, (byte)1, 1, 0,1);

	physicalCanvas.fillTriangleWithBorder(pageUpDownPoints[startUpDown+1], pageUpDownPoints[startUpDown+3],
	                  pageUpDownPoints[startUpDown+2], pageUpDownPoints[startUpDown+4],
	                  pageUpDownPoints[startUpDown+2], pageUpDownPoints[startUpDown+5],
	                  0, 0, (byte)1, 1, 0, 1);

	physicalCanvas.fillTriangleWithBorder(pageUpDownPoints[startUpDown+6], pageUpDownPoints[startUpDown+5],
	                  pageUpDownPoints[startUpDown+6], pageUpDownPoints[startUpDown+4],
	                  pageUpDownPoints[startUpDown+7], pageUpDownPoints[startUpDown+3],
	                  0, 0, (byte)1, 1, 0, 1);
	physicalCanvas.fillTriangleWithBorder(pageUpDownPoints[startUpDown+7], pageUpDownPoints[startUpDown+4],
	                  pageUpDownPoints[startUpDown+8], pageUpDownPoints[startUpDown+3],
	                  pageUpDownPoints[startUpDown+7], pageUpDownPoints[startUpDown+5],
	                  0, 0, (byte)1, 1, 0, 1);
	
    }

    /**
     * Draw the scroll arrows on the canvas.
     *
     * This function is different from CgpScrollBar::paintScrollUpDown()
     * to support Horizontal scrollbars in HistoryDisplay.
     *
     * @param physicalCanvas The Canvas that this scroll arrows will be drawn to.
     */
    public void paintScrollUpDown(CgpCanvas physicalCanvas) {

	int startUpDown = 0;
	physicalCanvas.fill3DRect(firstArrow.left, firstArrow.top, firstArrow.right -
	                      firstArrow.left +1, firstArrow.bottom-firstArrow.top+1, true);
	physicalCanvas.fill3DRect(secondArrow.left, secondArrow.top, secondArrow.right -
	                      secondArrow.left +1, secondArrow.bottom-secondArrow.top+1, true);

	physicalCanvas.fillTriangleWithBorder(scrollUpDownPoints[startUpDown], scrollUpDownPoints[startUpDown+3],
	                  scrollUpDownPoints[startUpDown+1], scrollUpDownPoints[startUpDown+4],
	                  scrollUpDownPoints[startUpDown+2], scrollUpDownPoints[startUpDown+5],
	                      	  0, 0, (byte)1, 1, 0, 1);

	physicalCanvas.fillTriangleWithBorder(scrollUpDownPoints[startUpDown+6], scrollUpDownPoints[startUpDown+3],
	                  scrollUpDownPoints[startUpDown+7], scrollUpDownPoints[startUpDown+4],
	                  scrollUpDownPoints[startUpDown+8], scrollUpDownPoints[startUpDown+5],
	                      	  0, 0, (byte)1, 1, 0, 1);


    }

    /** move the scrollthumb pointer,
     * @param delta amount to move
     * @param pointerOnly true to move only the thumb
     */
    public void move(int delta, boolean pointerOnly) {
	// The thumb's offset from the start of the track is taken before initialize runs.
	int xStart =pointerRect.left - firstArrow.right;
	super.move(delta, pointerOnly);

	initialize();

	if (pointerOnly) {
	    // The thumb is placed at its original start plus delta plus the offset it had before this
	    // call.
	    pointerRect.left = originalThumbStart + delta;	
	    pointerRect.left  += xStart;
	} else {
	    pointerRect.top= y1;
	    pointerRect.bottom=y2;
	}

    }

   /**
     * Sets a new position for a scroller.
     *
     * This method should be called when the location of a Scroller changes
     * and the location needs to be updated to reflect the new values.
     *
     * @param newx1 New Left boundry for scroller.
     * @param newy1 New Top boundry for scroller.
     * @param newx2 New Right boundry for scroller.
     * @param newy2	New Bottom boundry for scroller.
     */
    public void changePositions(int newx1, int newy1, int newx2, int newy2) {

	// The thumb is shifted by the same x change as the bar so it keeps its place on the track.
	int xDiff = newx1- x1;
	x1 = newx1;
	x2 = newx2;
	y2 = newy2;
	y1 = newy1;

	pointerRect.top = y1;
	pointerRect.bottom = y2;
	pointerRect.left += xDiff;
	pointerRect.right += xDiff;
	
	initialize();
	
   }

   /**
    * Dislay (actually drawn to canvas) the entire area occupied by this control
    * (including the levers used to increment or decrement the display and
    * the 'pointer' that points to the current location in the data).
    *
    *
    * @param physicalCanvas The canvas that this control will be drawn to.
    */
   public void paint(CgpCanvas physicalCanvas) {    

    if (!shouldDraw)
	return;

    super.paint(physicalCanvas);
    paintScrollUpDown(physicalCanvas);
    // paint pageup down
    if (drawPageArrows) {
	paintPageUpDown(physicalCanvas);
    }
    // paint pointer inside rect
    
    if (isEnabled && shouldDrawThumb)
	physicalCanvas.fill3DRect(pointerRect.left, pointerRect.top, thumbWidth, pointerRect.bottom -
	                      pointerRect.top + 1, true);

   }

    /**
     * Responds to a pointer press on the control.
     *
     * @param event The  event to respond to.
     * @return false if the object is disabled. true if object did process mouse press.
     */
    public boolean onPointerPress(CgpPointerEvent event)	{


	int	count	= -1;
	int scrollValue=0;
	moveColumn = false;
	CgpArea rect = event.getArea();
	int left = rect.left;

        if ( !isEnabled || !shouldDraw) {
	    return(false);
	}

	if (firstArrow.intersects(rect)) {
	    count = 4;
	    scrollValue = SCROLL_ARROW_INCREMENT;

	} else if (secondArrow.intersects(rect)) {
	    count = 5;
	    scrollValue = SCROLL_ARROW_INCREMENT;

	} else if ((secondPageArrow != null && secondPageArrow.intersects(rect)) ||
		   rect.intersects(this.scrollBarRect) && left > pointerRect.left + thumbWidth) {

	    // A forward page is refused once the remaining content fits within the bar.
	    if (totalWidth - scrollPosition <= x2 - x1) return false;
	    count = 5;
	    // Paging forward jumps to the start of the next column, or by one bar width when already
	    // in the last column.
	    if (currColumn < position.length - 1) {
		scrollValue = position[currColumn + 1] - scrollPosition;
		++currColumn;
	    }
	    else {
		scrollValue = x2-x1;
	    }
	    moveColumn = true;

	} else if ((firstPageArrow != null && firstPageArrow.intersects(rect)) ||
		   rect.intersects(this.scrollBarRect) && left < pointerRect.left) {
	    
	    count = 4;
	    if (currColumn > 0) {
		// In a last column wider than one page, paging back first returns to that column's start.
		if (currColumn == position.length - 1 && scrollPosition - position[currColumn] > scrollPageSize) {
		    scrollValue = scrollPosition - position[currColumn];
		}
		else {
		    scrollValue = scrollPosition - position[--currColumn];
		}
	    }
	    else {
		// At the first column the scroll amount is the column's width; scroll() then clamps the
		// position at 0.
		scrollValue = columnWidths[currColumn];
	    }

	    moveColumn = true;
	    
	}
	// A press outside every active area is reported as handled without scrolling.
	if (count == -1) {
	    return(true);
	}

	boolean retval = scroll(count, scrollValue);
	// Arrow scrolling does not follow columns, so the current column is worked out again from the
	// new position.
	if (!moveColumn) {
	    setCurrColumn();
	}
	super.onPointerPress(event);
	return(retval);
   }


    public int getCurrColumn() {
	return currColumn;
    }

    public void setCurrColumn() {

	// The column found is the last one whose start is at or before scrollPosition.
	for (int i = 0; i < position.length; ++i) {
	    if (scrollPosition >= position[i] ) {
		if (i == position.length - 1) {
		    currColumn = position.length - 1;
		    return;
		}
		else if (scrollPosition < position[i+1]){
		    currColumn = i;
		    return;
		}
	    }
	}

    }
    
    /** set the scrollbar parameters without moving the thumb.
     * @param size the page size
     * @param totalSize the total size
     */
    public void setScrollParamsNoResetThumb(int size, int totalSize) {

	int scrollAreaLength = getScrollAreaLength();

        this.scrollPageSize = size;
        // totalSize must be non-zero, or this divides by zero.
        thumbWidth = (int)(java.lang.Math.floor((float)size/totalSize * (float)scrollAreaLength));

	int extraTemp =  size < totalSize ?totalSize - size: 0;
	
        // extra is never zero, so it is safe to divide by.
        if (extraTemp == 0)
            extraTemp = 1;
        extra = extraTemp;

	scrollValue  = (scrollAreaLength*SCROLL_ARROW_INCREMENT)/totalSize;

	// The thumb is at least 5 pixels wide and no wider than the thumb area.
	if(thumbWidth<5){
		thumbWidth = 5;	
	}
	else if(pointerRect.left + thumbWidth > pointerRect.right){
		thumbWidth=pointerRect.right - pointerRect.left;	
	}

	// When one arrow step is less than a pixel on the track, the thumb moves at least 1 pixel and
	// scollPosIncrementValue holds the scroll units per pixel.
	if (scrollValue < 1 && scrollAreaLength > 0) {
	    scrollValue = 1;
	    this.scollPosIncrementValue = extra / scrollAreaLength;
	}
	else {
	    this.scollPosIncrementValue = 0;
	}


        setDirty(true);
        isEnabled = true;	

    }

    /** user pressed one of the arrows , scroll by one unit.
     */
    public boolean scroll(int count, int amount) {

	// count 4 means the first (left) arrow; any other value is treated as the second (right)
	// arrow.
	CgpArea arrow = count == 4 ? firstArrow : secondArrow;
	int addValue;

	if (count == 5) { /* second arrow */	    
	    int pointerRight = pointerRect.left + thumbWidth;
	    int right = arrow.left;
	    int rightEdge;
	    // Near the end, the thumb is moved to the right arrow and the position is clamped to
	    // totalWidth minus the bar width.
	    if (scrollPosition + amount >= totalWidth - (x2-x1)) {
		rightEdge = right - pointerRight;
		if (totalWidth - (x2-x1) > scrollPosition) 
		    scrollPosition = totalWidth - (x2-x1);

		moveColumn = false;

		pointerRect.left += rightEdge;

		setDirty(true);
		return true;
	    }
	    else {
		// Thumb movement is scaled from scroll units to track pixels, using the per-arrow step
		// scrollValue.
		addValue = scrollValue * amount/SCROLL_ARROW_INCREMENT;
		if (scollPosIncrementValue > 0 && amount > scollPosIncrementValue)
		    addValue = amount/(scollPosIncrementValue + 1);
		// The thumb never passes the right arrow, but scrollPosition still advances.
		if (pointerRight + addValue <= right) {
		    pointerRect.left += addValue;
		}
		scrollPosition += amount;
	    }
	} else {
	    int pointerRect_left = pointerRect.left;
	    int right_edge = arrow.right;
	    // Scrolling back past the start resets the position to 0 and the thumb to the left arrow.
	    if (scrollPosition - amount <= 0) {
		scrollPosition = 0;
		pointerRect.left = arrow.right;
		setDirty(true);
		return true;
	    }
	    else {
		addValue = ((scrollValue *  amount)/SCROLL_ARROW_INCREMENT);
		if (scollPosIncrementValue > 0 && amount > scollPosIncrementValue)
		    addValue = amount/(scollPosIncrementValue + 1);
		if (pointerRect_left - addValue >= right_edge) {
		    pointerRect.left -=  addValue;
		}
		    
		scrollPosition -= amount;
	    }
	}
        setDirty(true);
	return true;
	
    }


    /** set the scrollbar parameters.
     * @param width the page width
     * @param totalwidth the total width of the scrolled object.
     */
    public void setScrollParams(int width, int totalwidth)
    {
	this.totalWidth = totalwidth;
	super.setScrollParams(width, totalwidth);
    }
 
   
    public void setColumnWidths(int[] widths) {
	
	columnWidths  = widths;
	int pos = 0;
	// position[i] is the sum of all widths before column i, e.g. widths 30,50,20 give 0,30,80 and
	// a total width of 100.
	position = new int[columnWidths.length];
	for (int i = 0;i < columnWidths.length; ++i) {
	    position[i] = pos;
	    pos += columnWidths[i];
	}
	this.totalWidth = pos;
	super.setScrollParams(x2-x1, totalWidth);
	
	
    }
    /** scroll to beginning.
     */
    public void resetThumbPosition()
    {
	pointerRect.left = firstArrow.right;
	scrollPosition = 0;
    }

    /**
     * get the scroll area length. This is just the bar not the buttons
     */
    public int getScrollAreaLength() {
	// This is the track between the two inner arrows, not counting the buttons.
	return -firstArrow.right+secondArrow.left;
    }
    

    /**
     * Creates a CgpHorizontalScrollBar.
     *
     * <p>
     * @param x1 left x coordinate of the scroll.
     * @param y1 top y coordinate of the scroll.
     * @param x2 right x coordinate of the scroll.
     * @param y2 bottom y coordinate of the scroll.
     * @param lineIncrement the line increment value.
     * @param pageIncrement the page increment value.
     * @param scrollPageSize page size of the scrolled object.
     * @param minValue the minimum number of items to be scrolled before thumb reachs top.
     * @param width the line width.
     * @param foreColor the scroller foreground color(triangles).
     * @param backColor the scroller background color
     */
    public  CgpHorizontalScrollBar(int x1, int y1, int x2, int y2,
		int lineIncrement, int pageIncrement, int scrollPageSize, int minValue, int width, int foreColor, int backColor)
    {
 	super(x1, y1, x2, y2, lineIncrement, pageIncrement, scrollPageSize, minValue, foreColor,backColor);

	lineWidth = width;

	// The bar is not drawn when it is too short for two square arrow buttons.
	if ( 2*((this.y2 - this.y1) + 1) > (this.x2 - this.x1) + 1)
	{   shouldDraw = false;
	}

    }



    /**
     * Creates a CgpHorizontalScrollBar.
     *
     * <p>
     * @param x1 left x coordinate of the scroll.
     * @param y1 top y coordinate of the scroll.
     * @param x2 right x coordinate of the scroll.
     * @param y2 bottom y coordinate of the scroll.
     * @param lineIncrement the line increment value.
     * @param pageIncrement the page increment value.
     * @param scrollPageSize page size of the scrolled object.
     * @param minValue the minimum number of items to be scrolled before thumb reachs top.
     * @param drawPageArrows flag indicating if forward backward arrows are drawn.
     * @param width the line width.
     * @param foreColor the scroller foreground color(triangles).
     * @param backColor the scroller background color
     */
    public  CgpHorizontalScrollBar(int x1, int y1, int x2, int y2,
		int lineIncrement, int pageIncrement, int scrollPageSize, int minValue, boolean drawPageArrows, int width, int foreColor, int backColor)
    {
 	super(x1, y1, x2, y2, lineIncrement, pageIncrement, scrollPageSize, minValue, drawPageArrows, foreColor,backColor);

	lineWidth = width;

	// no room for page arrows
	if ( 4*((this.y2 - this.y1) + 1) > (this.x2 - this.x1) + 1)
	{   super.setDrawPageArrows(false);
            this.initialize();
	}

 	if ( 2*((this.y2 - this.y1) + 1) > (this.x2 - this.x1) + 1)
 	{   shouldDraw = false;
 	}
	else if ( 2*((this.y2 - this.y1) + 1) +5 > (this.x2 - this.x1) + 1) {
	    shouldDrawThumb = false;
	}

    }

}
