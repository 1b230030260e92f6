package raldera.graphics;

import raldera.baseclasses.CgpPointerEvent;

/**
 * 
 * 
 * A vertical scrollbar drawn in a rectangular slice of the canvas. It has the following
 * sub-areas: CgpAreas that represent the up and down arrows for scrolling by line, a CgpArea that represents
 * the scroll bar thumb, and CgpAreas that represent the up and down arrows for scrolling by page.
 * 
 */

public class CgpVerticalScrollBar extends CgpScrollBar
{
    /**
     * Set once by initialize() so the thumb rectangle is only created the first time; later calls
     * from move() or the constructor keep the thumb where it is.
     */
    private boolean inited;
    /**
     * The top edge of the thumb's travel, which is the bottom of the first line arrow when the
     * thumb was first created.
     */
    private int originalThumbStart;
    
    protected int lineWidth;


  /**
   * Initialize the various areas of the component, including the points used for them
   * to be drawn: the arrows that increment and decrement the scroll position amount by line
   * and one page, and the thumb area.
   */
    public void initialize()
    {
      int x;
      int y;
      int size;
      
      //first calc size of arrows along the side  
      size = x2 - x1;
      
      
      //if the second page up and down are not drawn, then the up arrow occupy the 
      // first *size* pixels of the scroll rect, and the bottom arrow occupy the 
      // last size pixels. 
      //If the page arrows are drawn, then the outer arrows are the page scroll arrows
      // and the inner ones are the line scroll arrows. 
      if (drawPageArrows)
      {
          firstPageArrow =  new CgpArea(x1, y1, x2,y1+size);
          secondPageArrow = new CgpArea(x1, y2-size, x2,y2);
          firstArrow =  new CgpArea(x1, y1+size, x2, y1 + 2*size);
          secondArrow =  new CgpArea(x1, y2-2*size, x2, y2-size);
      }
      else
      {
          //only the line scroll arrows
          firstArrow =  new CgpArea(x1, y1, x2, y1 + size);
          secondArrow =  new CgpArea(x1, y2-size, x2, y2);
      }
      
      

      //calculate points for the arrows in the arrow scroll buttons
      x = x2 - size/2;
      // This is the centre of the top arrow box. It is shifted down by one box when the outer box
      // belongs to the page arrow.
      y = y1 + size/2;
      
      // if dispalying page arrows, then we want to calculate 
      // the points for the small arrows
      if (drawPageArrows)
          y = y + size;
      
      // scrollUpDownPoints holds three x values followed by the y values
      // of the up arrowhead and of the down arrowhead.
      scrollUpDownPoints = new int [9];
      
      //set x,y points of the first triangle in up arrow
      scrollUpDownPoints[0] = x - 5;
      // Indices 0..2 hold the x values of the left point, the apex and the right point. Both
      // arrowheads share them.
      scrollUpDownPoints[1] = x; 
      scrollUpDownPoints[2] = x + 5; 
      // The y values for the up arrowhead are base, apex, base. The apex is 5 pixels above the
      // centre, so the head points up.
      scrollUpDownPoints[3] = y + 5;
      scrollUpDownPoints[4] = y - 5;
      scrollUpDownPoints[5] = y +5;
      
      //set x,y points of the first triangle in down arrow
      y = y2 -  size/2;
      if (drawPageArrows)
          y = y - size;
      
      // For the down arrowhead the order is flipped: base, apex, base with the apex 5 pixels below
      // the centre, so it points down.
      scrollUpDownPoints[6] = y - 5;
      scrollUpDownPoints[7] = y + 5;
      scrollUpDownPoints[8] = y - 5;
      
  
  // Each page arrow is drawn as two stacked 5-pixel triangles, which makes a double head. Indices
  // 3..5 hold the up y values and 6..8 the down y values.
  if (drawPageArrows)
  {
      //the page arrowheads are drawn as two triangles each
      pageUpDownPoints = new int [9];
      
      x = x2 - size/2;
      y = y1 + size/2;
      
      //set x,y points of the first triangle in up arrow
      pageUpDownPoints[0] = x - 5;
      pageUpDownPoints[1] = x; 
      pageUpDownPoints[2] = x + 5; 
      pageUpDownPoints[3] = y;
      pageUpDownPoints[4] = y - 5;
      pageUpDownPoints[5] = y +5;
      
      //set x,y points of the first triangle in down arrow
      y = y2 -  size/2;
      pageUpDownPoints[6] = y - 5;
      pageUpDownPoints[7] = y ;
      pageUpDownPoints[8] = y + 5;
    
  }
      
  //if this rectangle has not been previously initialized then the thumb is drawn after the up and down arrows 
  if ( !inited )
      {
          //the thumb area lies between the first and last arrow areas
          pointerRect = new CgpArea(x1, firstArrow.bottom, x2, secondArrow.top);
          // move() measures the thumb offset from this value.
          originalThumbStart = firstArrow.bottom;
          inited = true;
              
      }
      
  }
  
  /**
   * Move the scroll bar thumb.
   * @param pos The new position of the scroll thumb.
   * @param maximize If true, then the scroll thumb takes up the whole
   * scroll area.  (The thumb position is ignored).  If false, the pos
   * should be between 0 and getScrollAreaLength().
   */
  public void move( int pos, boolean maximize )
  {
    int oldPos;

    // The offset has to be read before super.move() and initialize() run, because both can change
    // the thumb and arrow areas.
    oldPos = pointerRect.top - firstArrow.bottom;

    super.move( pos, maximize );

    initialize();

    if (maximize ==false)
      {
        // The new top is the original start, minus pos, plus the old offset.
        pointerRect.top = originalThumbStart - pos; 
        pointerRect.top += oldPos;
      }
    else
      {
        //only the horizontal extent of the thumb is reset
        pointerRect.left = x1;
        pointerRect.right = x2;
      }
    
  }


 /**
 * Draw the page up/down arrows.
 * @param canvas The canvas to draw the arrows into.
 */
    public void paintPageUpDown(CgpCanvas canvas)
    {
        // The page arrow areas exist only if initialize() ran with page arrows on.
        if (firstPageArrow == null)
          {
            return;
          }
        //the first is the page up arrow, the second is the page down arrow
        
        
        //draw area for first arrowhead
        canvas.fill3DRect( firstPageArrow.left, firstPageArrow.top, 
        		   firstPageArrow.right - firstPageArrow.left + 1, 
        		   firstPageArrow.bottom - firstPageArrow.top + 1, true );
        //draw area for second arrow head
        canvas.fill3DRect( secondPageArrow.left, secondPageArrow.top, 
        		secondPageArrow.right - secondPageArrow.left+1, 
			secondPageArrow.bottom - secondPageArrow.top + 1, true );

	
        // draw each triangle filled and with a border
        canvas.fillTriangleWithBorder( pageUpDownPoints[0], pageUpDownPoints[3],
                        pageUpDownPoints[1], pageUpDownPoints[4],
                        pageUpDownPoints[2], pageUpDownPoints[3],
                        0, 0, (byte)1, 1, 0, 1);
        // This is the lower half of the double up head. Its apex sits at the base of the upper
        // triangle.
        canvas.fillTriangleWithBorder( pageUpDownPoints[0], pageUpDownPoints[5],
                        pageUpDownPoints[1], pageUpDownPoints[3],
                        pageUpDownPoints[2], pageUpDownPoints[5],
                        0, 0, (byte)1, 1, 0, 1);
        canvas.fillTriangleWithBorder( pageUpDownPoints[0], pageUpDownPoints[6],
                        pageUpDownPoints[1], pageUpDownPoints[7],
                        pageUpDownPoints[2], pageUpDownPoints[6],
                        0, 0, (byte)1, 1, 0, 1);
        canvas.fillTriangleWithBorder( pageUpDownPoints[0], pageUpDownPoints[7],
                        pageUpDownPoints[1], pageUpDownPoints[8],
                        pageUpDownPoints[2], pageUpDownPoints[7],
                        0, 0, (byte)1, 1, 0, 1);
        
    }    

  /**
   * Draw the arrowheads for scrolling up and down by line.
   * @param canvas The canvas to draw the arrows into.
   */
    public void paintScrollUpDown(CgpCanvas canvas)
    {
        //the first is the line up arrow, the second is the line down arrow
        
        //draw area for first arrowhead
        canvas.fill3DRect( firstArrow.left, firstArrow.top, 
        		   firstArrow.right - firstArrow.left + 1, 
        		   firstArrow.bottom - firstArrow.top + 1, true );
        //draw area for second arrow head
        canvas.fill3DRect( secondArrow.left, secondArrow.top, 
        		secondArrow.right - secondArrow.left+1, 
			secondArrow.bottom - secondArrow.top + 1, true );

	
        // draw each arrowhead filled and with a border
        canvas.fillTriangleWithBorder( scrollUpDownPoints[0], scrollUpDownPoints[3],
                        scrollUpDownPoints[1], scrollUpDownPoints[4],
                        scrollUpDownPoints[2], scrollUpDownPoints[5],
                        0, 0, (byte)1, 1, 0, 1);
        canvas.fillTriangleWithBorder( scrollUpDownPoints[0], scrollUpDownPoints[6],
                        scrollUpDownPoints[1], scrollUpDownPoints[7],
                        scrollUpDownPoints[2], scrollUpDownPoints[8],
                        0, 0, (byte)1, 1, 0, 1);
    }



  /**
   * Set the parameters that define the scrollable area.
   * This method does not affect the position of the scroll thumb.
   * @param scrollPageSize The number of moves along the scrollable that should take place per page. 
   * @param scrollObjectLength The size of the object being scrolled.
   */
  public void setScrollParamsNoResetThumb( int scrollPageSize, int scrollObjectLength )
  {
    int scrollAreaSize;
    int size;

    // This must be read before any changes. It depends on the arrow areas that initialize() has
    // already set up.
    scrollAreaSize = getScrollAreaLength();

    this.scrollPageSize = scrollPageSize;

    // Clamping keeps the page/object ratio at 1 or less, so the thumb is never longer than the
    // track. An empty or short object gives a thumb that fills the track.
    if(scrollObjectLength < scrollPageSize)
        scrollObjectLength = scrollPageSize;

    //calculate how much larger the size of scollable area is than the 
    //size of the total area that can be scrolled.
    thumbWidth = (int)Math.floor((float)scrollPageSize/scrollObjectLength*scrollAreaSize);
    
    
    //the extra amount is the difference between the length of the scrollable area and the scrolled area
    if(scrollPageSize < scrollObjectLength)
        extra = scrollObjectLength-scrollPageSize;
    else
        extra = 0;

    //assume non-zero for divisor calculation
    if(extra > 1)
      size = extra;
    else
      size = extra + 1;
      
    //figure how many pixels the pointer is to be moved per scroll position
    scrollValue = (scrollAreaSize - thumbWidth ) / size;

    //put a minimum size on the thumb
    if( thumbWidth < 5 )
      thumbWidth = 5;

    //to make sure that the scroller is always movable when there is a problem 
    //when calculating how many pixels to move when scrolling
    if(scrollValue < 1 && scrollAreaSize > 0)
    {
        // When there are more positions than pixels, the thumb moves 1 pixel for every
        // scollPosIncrementValue+1 positions. Integer division applies here: extra 200 over a
        // 50-pixel track gives 4.
        scrollValue = 1;
        scollPosIncrementValue = extra/scrollAreaSize;
    }
    else
        scollPosIncrementValue = 0;

    //redraw without changing the thumb position
    setDirty(true);
    
    //assume that if this method is called, that the scroller
    //should be enabled
    isEnabled = true;
  }


   /**
   * Draw the scrollbar in the given canvas.
   * @param canvas The canvas to draw the scroll bar into.
   */
  public void paint(CgpCanvas canvas)
  {
    // shouldDraw is cleared by the constructors when the arrows cannot fit in the bar's height.
    if( !shouldDraw )
      return;

    super.paint(canvas);

    paintScrollUpDown(canvas);

    if( drawPageArrows)
      paintPageUpDown(canvas);

    // The thumb's vertical length is thumbWidth. Its horizontal extent comes from pointerRect.
    if( isEnabled && shouldDrawThumb)
      {
	//draw the scroll small section to scroll
	canvas.fill3DRect(pointerRect.left,pointerRect.top,
	    pointerRect.right-pointerRect.left+1,
	    thumbWidth,
	    true);
      }
    

  }


  /**
   * Process an event.
   * @param e The event.
   * @return True if the event was handled and no further processing is
   * needed, false if the event should be passed on to the next higher
   * level for processing.
   */
  public boolean onPointerPress( CgpPointerEvent e )
    {
      CgpArea a;
      int dir;
      int dist;

      a = e.getArea();
      dir = -1;
      // A disabled or hidden bar passes the event on. Otherwise the event is always consumed, even
      // if nothing was hit.
      if( !isEnabled || !shouldDraw )
        return false;

      dist = 0;

      // check to see if one of the line by line (small) arrows were clicked
      if( firstArrow.intersects( a ) ) 
	{
	  // Direction codes: 3 scrolls up and 2 scrolls down. The line arrows are tested first, so
	  // their areas take priority over the page arrows and the track.
	  dir = 3; 
	  dist = 1;
	}
      else 
	{
	  if( secondArrow.intersects( a ) ) 
	    {
	      dir = 2; 
	      dist = 1;
	    }
      	  else
	
	  //check to see it the page up arrow or in the general area was clicked
	    {
	      // A press in the track above the thumb counts as page up, the same as the page up arrow.
	      if( (firstPageArrow != null && firstPageArrow.intersects( a )) ||
		   (a.intersects(scrollBarRect) &&  a.bottom < pointerRect.top) )
		{
		  dir = 3; 
		  dist = scrollPageSize;
		}
	      else
		{//check to see it the page down arrow or in the general down area was clicked
		  // A press in the track below the thumb's bottom edge counts as page down.
		  if( (secondPageArrow != null && secondPageArrow.intersects( a )) ||
		      (a.intersects(scrollBarRect) && a.top > pointerRect.top+thumbWidth) )
		{
		  dir = 2; 
		  dist = scrollPageSize;
		}
	    }
	}
	}
      

      
      if(dir != -1)
	{
	  //make the change in the scroll bar just like the user had moved the scroll bar thumb
	  scroll( dir, dist );

	  //let the superclass handle the press as well
	  super.onPointerPress(e);
	}

    return  true;
  }


    /**
     * Move the scroller in the given direction by the given distance.
     * Note that the amount of pixels to move the small scroller arrow thumb is determined by
     * the scrollValue (that is calculated in the setScrollParams() method), since the 
     * dist parameter specifies the number of positions the object being scrolled should be moved.
     * @param dir The direction to move the scroll pointer (2 down, 3 up).
     * @param dist The number of positions by which to move the pointer.
     * @return True if the scroller was moved, false if the scroller
     * reached the end of its travel.
     */
    public boolean scroll( int dir, int dist )
    {
      CgpArea a;
      int oldEnd	;
      int oldStart;
      int scrollamt;


      // For a downward scroll, a is the down line arrow, which bounds the thumb's travel. For an
      // upward scroll, it is the up line arrow.
      a = ( dir == 3 ? firstArrow : secondArrow );
		

      if( dir == 2)
	{
	  //oldStart is the top of the down arrow, oldEnd the bottom of the thumb
	  oldStart = a.top;
	  oldEnd = pointerRect.top + thumbWidth;

	  //cap the distance to be the distance to the end of the scrollbar
 	  dist = (dist>extra?extra:dist);

	  //set the increment amount as the scroll bar gets to  the last line
	  if(scollPosIncrementValue > 0 && scrollPosition + dist < extra )
	    {
	      // When several positions share one pixel, small steps only advance scrollPosition and
	      // the counter. The thumb moves on the step after the counter reaches
	      // scollPosIncrementValue, and then the counter resets.
	      if(dist < scollPosIncrementValue)  
		{
		  if(scollPosIncrementCounter < scollPosIncrementValue)
		    { 
		      scrollPosition += dist;
		      scollPosIncrementCounter++;
		      return true;
		    }
		  else
		    scollPosIncrementCounter = 0;
		}
	    }	  
	 
	  //if the position + distance to move is greater than or equal to the size of the number of scrollable positions
	  //then move the pointer to the end of the scrollable area
	  if(scrollPosition + dist >= extra)
	    {
	      // This puts the thumb's bottom edge exactly on the top of the down arrow. Returning
	      // false signals that the end of travel was reached.
	      scrollamt = oldStart - oldEnd;
	      scrollPosition = extra;
	      pointerRect.top += scrollamt;
	      setDirty(true);
	      return false;
	    }
	  
	  //increment the scrollamt by the scroll value 
	  scrollamt = scrollValue * dist;

	   //if the scroll value is set to indicate a fixed number of scrolls per incrementing
	  // the pixels that the pointer is moved by
	  if( scollPosIncrementValue > 0 )
	    if(dist > scollPosIncrementValue)
	      scrollamt = dist/(scollPosIncrementValue + 1);
	  

	  //increment the scroll position (the number of positions the pointer has been moved from the start)
	  //by the distance the pointer has been moved
	  scrollPosition += dist;

	  //if the thumb end + scrollamt still fits above the down arrow then move the pointer by the scrollamt,
	  //else move the cursor until it gets to the end of the scrollable area
	  if(oldEnd + scrollamt <= oldStart )
	    {
	      pointerRect.top += scrollamt;
	    }
	  else
	    {
	      // The move is clamped so the thumb never overlaps the down arrow, even when rounding has
	      // let it drift.
	      scrollamt = oldStart - oldEnd;
	      pointerRect.top += scrollamt;
	    }
	}
      else
	{
	  oldStart = pointerRect.top;
	  oldEnd = a.bottom;

	   //cap the distance to be the distance to the end of the scrollbar
 	  dist = (dist>scrollPosition?scrollPosition:dist);

	  //set the increment amount as the scroll bar gets to the last line
	  if(scollPosIncrementValue > 0 && scrollPosition - dist > 0 )
	    {
	      if(dist < scollPosIncrementValue)  
		{
		  if(scollPosIncrementCounter < scollPosIncrementValue)
		    { 
		      scrollPosition -= dist;
		      scollPosIncrementCounter++;
		      
		      return true;
		    }
		  else
		    scollPosIncrementCounter = 0;
		}
	    }	  

	  //The scrollPosition is the number of (scrollable) positions the pointer has been move. 
	  //If the scrollPosition minus the amount that the pointer is to be moved is not positive,
	  //then move the pointer to the beginning of the scrollable area
	  if(scrollPosition - dist <= 0)
	    {
	      // This sets the thumb top to the bottom of the up arrow and resets the position to 0.
	      scrollamt = oldStart-oldEnd;
	      scrollPosition = 0;
	      pointerRect.top -= scrollamt;
	      setDirty(true);
	      return false;
	    }
	
	  //increment the scrollamt by the scroll value
	  scrollamt = scrollValue*dist;

	  //if the scroll value is set to indicate a fixed number of scrolls per incrementing
	  // the pixels that the pointer is moved by
	  if(scollPosIncrementValue > 0 )
	    if(dist > scollPosIncrementValue)
	      scrollamt = dist/(scollPosIncrementValue + 1);
	  
	  scrollPosition -= dist;
	  if(oldStart - scrollamt >= oldEnd) 
	    {
	      pointerRect.top -= scrollamt;
  	    }
	  else
	    {
	      // The thumb is snapped to the top of its travel instead of overlapping the up arrow.
	      pointerRect.top = oldEnd;
	    }
	}

      setDirty(true);
    
      return true;
    }


  /**
   * Put the thumb back just below the up arrow and reset the scroll position.
   */
  public void resetThumbPosition()
  {
    // This does not mark the bar dirty. Callers have to trigger a redraw.
    pointerRect.top = firstArrow.bottom;
    scrollPosition = 0;
  }


public int getScrollAreaLength()
  {
    // The track length in pixels between the two line arrows. This is the full space the thumb
    // travels in.
    return secondArrow.top - firstArrow.bottom;
  }


  public void setScrollDirection(boolean vertical)
  {
  }

  /**
   * Constructor.
   * @param x1 The left-most column of the scroll bar, given in screen coordinates
   * (origin at upper left corner of the screen, with x increasing to the right).
   * @param y1 The top-most row of the scroll bar, given in screen coordinates
   * (origin at upper left corner of the screen, with y increasing downward).
   * @param x2 The right-most column of the scroll bar, given in screen coordinates
   * (origin at upper left corner of the screen, with x increasing to the right).
   * @param y2 The bottom-most row of the scroll bar, given in screen coordinates
   * (origin at upper left corner of the screen, with y increasing downward).
   * @param arrowSize The exact size of the arrows along the side of the scrollbar.
   * @param thumbSize of the scroll thumb.
   * @param pageSize The number of scroll positions along the scrollable frame 
   * required to scroll by page.
   * @param scrollObjectLength The length of the total scroll object.
   * @param lineWidth The width of the border around the scroll bar.
   * @param minScrollValue the minimum value that the position of the pointer
   * can be set to.
   * @param maxScrollValue the maximum value that the position of the pointer
   * can be set to.
   */
  
 public CgpVerticalScrollBar( int x1, int y1, int x2, int y2, 
			      int arrowSize, int thumbSize, int pageSize, 
			      int scrollObjectLength, int lineWidth, int minScrollValue, int maxScrollValue)
  {
    super( x1, y1, x2,y2, arrowSize, thumbSize, pageSize, scrollObjectLength, minScrollValue, maxScrollValue );

    this.lineWidth = lineWidth;
    // Two square arrows need twice the width in height. If they do not fit, the bar is not drawn
    // at all.
    if(2*(this.x2-this.x1) > (this.y2-this.y1+1))
      this.shouldDraw = false;
   
  }

  public CgpVerticalScrollBar( int x1, int y1, int x2, int y2, 
			       int arrowSize, int thumbSize, int pageSize, 
			       int scrollObjectLength, boolean drawPageArrows, int lineWidth, int minScrollValue, int maxScrollValue)
    {
      super( x1, y1, x2,y2, arrowSize, thumbSize, pageSize, scrollObjectLength, drawPageArrows, minScrollValue, maxScrollValue );
      
      this.lineWidth = lineWidth;

      
      //check to turn off the page arrows
      arrowSize = 2*(this.x2-this.x1 + 1);
      // Four boxes are needed when page arrows are drawn. initialize() is run again so the areas
      // are rebuilt without the page arrows.
      if(2* arrowSize > (this.y2-this.y1+1))
	{ 
	  super.setDrawPageArrows(false);
	  initialize();
	}
      
      //check to turn off the up and down arrows
      if(arrowSize > (this.y2-this.y1+1))
	  this.shouldDraw = false;	  
      else
  	  //check to turn off the thumb
	  if(arrowSize+5 > (this.y2-this.y1+1))
	      this.shouldDrawThumb = false;
    }
    
}
