package raldera.graphics;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.IgpContainer;

public class CgpArc extends CgpGraphics {

	 /**indicates counterclockwise/clockwise */
	 protected boolean ccw;

	 /** extremal points of the ellipse (1 and 2 designate the upper left and lower right points)*/
	 protected int EX1, EY1, EX2, EY2;
	 protected int origEX1, origEY1, origEX2, origEY2;
	 /** extremal points designating the extremities of the arc*/
	 protected int startPointX, startPointY;
	 protected int endPointX, endPointY;
	 protected int origStartPointX, origStartPointY;
	 protected int origEndPointX, origEndPointY;

	/**
	 * This method is called after the contents of x1, x2, y1, y2, originalX1,originalX2, originalY1, originalY2,startPointX, startPointY,endPointX, endPointY, origEX1, origEX2, origEY1, origEY2 are changed
	 * This method sets the values for x1,x2,y1,y2 to calculate the bounding rectangle around the objects
	 */
	public void calculateBoundingRect(){

	 // The quadrant tests use the original ellipse and arc points, so the choice of which ellipse
	 // edges to include does not change after a move or resize; only the EX/EY values applied
	 // follow the current geometry.
	 int middleX = calculateCenter(origEX1,origEX2);
	 int middleY = calculateCenter(origEY1,origEY2);

	 // The rectangle spanned by the two arc ends is the starting box; each quadrant branch below
	 // widens it to an ellipse edge that the arc passes through on its way from start to end.
	 x1 = Math.min(startPointX,endPointX);
	 y1 = Math.min(startPointY,endPointY);
	 x2 = Math.max(startPointX,endPointX);
	 y2 = Math.max(startPointY,endPointY);

	 if(origStartPointX <= middleX && origStartPointY <= middleY){
		/*from the upper left quadrant*/
		if(origEndPointX <= middleX && origEndPointY <= middleY){
			/*to upper left quadrant*/
			if(ccw && origStartPointX <= origEndPointX){
				x1 = EX1;
				y1 = EY1;
				x2 = EX2;
				y2 = EY2;
			}
		}
		else if(origEndPointX > middleX && origEndPointY <= middleY){
			/*to upper right quadrant*/
			if(ccw){x1 = EX1;x2 = EX2;y2 = EY2;}
			else y1 = EY1;
		}
		else if(origEndPointX > middleX && origEndPointY > middleY){
			/*to lower right quadrant*/
			if(ccw){x1 = EX1;y2= EY2;}
			else{ y1 = EY1; x2 = EX2;}
		}
		else{
			/*to lower left quadrant*/
			if(ccw){x1 = EX1;}
			else{ y1 = EY1; x2 = EX2; y2 = EY2;}
		}
	 }
	 else if(origStartPointX >= middleX && origStartPointY <= middleY){
		/*from the upper right quadrant*/
		if(origEndPointX <= middleX && origEndPointY < middleY){
			/*to upper left quadrant*/
			if(ccw) y1 = EY1;
			else{x1 = EX1;x2 = EX2;y2 = EY2;}
		}
		else if(origEndPointX > middleX && origEndPointY <= middleY){
			/*to upper right quadrant*/
			if(ccw && origStartPointX <= origEndPointX){
				x1 = EX1;
				y1 = EY1;
				x2 = EX2;
				y2 = EY2;
			}
		}
		else if(origEndPointX > middleX && origEndPointY > middleY){
			/*to lower right quadrant*/
			if(ccw){x1 = EX1;y1 = EY1;y2 = EY2;}
			else x2 = EX2;
		}
		else{
			/*to lower left quadrant*/
			if(ccw){x1 = EX1; y1 = EY1;}
			else{x2 = EX2; y2 = EY2;}
		}
	 }
	 else if(origStartPointX >= middleX && origStartPointY >= middleY){
		/*from the lower right quadrant*/
		if(origEndPointX <= middleX && origEndPointY < middleY){
			/*to upper left quadrant*/
			if(ccw){y1 = EY1;x2 = EX2;}
			else{x1 = EX1;y2 = EY2;}
		}
		else if(origEndPointX > middleX && origEndPointY <= middleY){
			/*to upper right quadrant*/
			if(ccw) x2 = EX2;
			else{x1 = EX1;y1 = EY1;y2 = EY2;}
		}
		else if(origEndPointX > middleX && origEndPointY > middleY){
			/*to lower right quadrant*/
			if(ccw && origEndPointX <= origStartPointX){
				x1 = EX1;
				y1 = EY1;
				x2 = EX2;
				y2 = EY2;
			}
		}
		else{
			/*to lower left quadrant*/
			if(ccw){x1 = EX1;y1 = EY1;x2 = EX2;}
			else y2 = EY2;
		}
	 }
	 else{
		/*from the lower left quadrant*/
		if(origEndPointX <= middleX && origEndPointY <= middleY){
			/*to upper left quadrant*/
			if(ccw){y1 = EY1;x2 = EX2;y2 = EY2;}
			else x1 = EX1;
		}
		else if(origEndPointX > middleX && origEndPointY <= middleY){
			/*to upper right quadrant*/
			if(ccw){x2 = EX2;y2= EY2;}
			else{x1 = EX1; y1 = EY1;}
		}
		else if(origEndPointX > middleX && origEndPointY > middleY){
			/*to lower right quadrant*/
			if(ccw){y2 = EY2;}
			else {x1 = EX1;y1 = EY1; x2 = EX2;}
		}
		else if(ccw && origEndPointX <= origStartPointX){
			/*to lower left quadrant*/
			x1 = EX1;
			y1 = EY1;
			x2 = EX2;
			y2 = EY2;
		}
	 }
   }

    /**
	 * Sets the upper left corner of the arc to the specified position.
	 * @param x1 the x coordinate of the specified position
	 * @param y1 the y coordinate of the specified position
	 */
   public void setPosition(int x1, int y1){
	  // The ellipse's offsets from the box are taken before the box moves, so the ellipse keeps
	  // the same margin to the new position.
	  int deltaEX1= this.x1 -EX1;
	  int deltaEX2= EX2 -x2;
	  int deltaEY1= this.y1 -EY1;
	  int deltaEY2= EY2 -y2;
	  // Width and height come from the original box, so repeated calls never accumulate rounding.
	  x2 = x1+(originalX2-originalX1);
	  y2 = y1+(originalY2-originalY1);
	  this.x1 = x1;
	  this.y1 = y1;
	  startPointX = x1 + (origStartPointX - originalX1);
	  startPointY = y1 +(origStartPointY - originalY1);
	  endPointX = x1+(origEndPointX- originalX1);
	  endPointY =  y1+(origEndPointY - originalY1);
	  EX1 = this.x1- deltaEX1;
	  EX2 = deltaEX2 + x2;
	  EY1 = this.y1 - deltaEY1;
	  EY2 = deltaEY2 + y2;
   }

    /**
	 * Sets the points' position to the original position, transformed by the specified offset.
	 * @param dx the x offset
	 * @param dy the y offset
	 */
    public void movePoints(int dx, int dy){
 	// Offsets are read from the current box before x1/x2 are overwritten; reordering these steps
 	// would lose the ellipse margin.
 	int deltaEX1 = x1 -EX1;
	int deltaEX2 = EX2 -x2;
	x1 = originalX1 + dx;
	x2 = originalX2 + dx;
	startPointX = origStartPointX + dx;
	endPointX = origEndPointX + dx;
	EX1 = x1 - deltaEX1;
	EX2 = deltaEX2 + x2;
	int deltaEY1 = y1 -EY1;
	int deltaEY2 = EY2 -y2;
	// Y is subtracted while x is added, so a positive dy moves the arc up.
	y1 = originalY1 - dy;
	y2 = originalY2 - dy;
	startPointY = origStartPointY - dy;
	endPointY = origEndPointY - dy;
	EY1 = y1 - deltaEY1;
	EY2 = deltaEY2 + y2;
   }

   /**
	 * Resizes the arc's points relative to their original position according to the given modes.
	 * @param widthpercent the horizontal resize value in percent
	 * @param newModeX the horizontal resize mode
	 * @param heightpercent the vertical resize value in percent
	 * @param newModeY the vertical resize mode
	 */
	protected void resizePoints(int widthpercent, byte newModeX, int heightpercent, byte newModeY){
		// Mode values: 1 centres horizontally, 2 keeps the right edge, 6 keeps the left edge; for
		// y, 3 keeps the bottom, 4 centres, 5 keeps the top. Any other value leaves that axis
		// unchanged.
		int middleX = calculateCenter(origEX1,origEX2);
		int middleY = calculateCenter(origEY1,origEY2);
		boolean bit = false;

		switch (newModeX) {
			case 1:{ // centered horizontally
				int middleXCD = calculateCenter(originalX1,originalX2);
				int middleXCS = calculateCenter(x1,x2);

				// When the scaled ellipse width is even, the half-width is added on both sides and
				// gives one extra pixel, so EX1 is moved in by one. Example: a width of 10 gives a
				// half of 5, and EX2-EX1 would be 10, which is 11 pixels.
				if ( ((origEX2 - origEX1 + 1) * widthpercent / 100) % 2 == 0)  bit = true;
				int deltaEEX = middleXCS - ((middleXCD - middleX) * widthpercent / 100);

                 EX1 =  deltaEEX - ((((origEX2 - origEX1 + 1) * widthpercent / 100) / 2));
                 EX2 =  deltaEEX + ((((origEX2 - origEX1 + 1) * widthpercent / 100) / 2));
                if (bit) EX1++;
				// Clamping keeps EX1 <= EX2 when the scaled width rounds to zero.
				if(EX1 > EX2) EX1 = EX2;

				startPointX = middleXCS - ((middleXCD - origStartPointX) * widthpercent / 100);
				endPointX = middleXCS - ((middleXCD - origEndPointX) * widthpercent / 100);
                }
			break;

			case 2:{ // right edge kept
                x1 = x2 - ((widthpercent * getWidth(originalX1, originalX2))/100);
				// d is half the scaled distance from the right edge to the ellipse centre. The -1
				// and /2 keep the rounding consistent with the pixel-inclusive width
				// (origEX2-origEX1+1).
				int d = (((2 * originalX2 - (origEX1 + origEX2 - 1)) * widthpercent) / 100)/ 2;
				int deltaEEX = x2 - d;
				EX1 = deltaEEX - (((origEX2 - origEX1 + 1) * widthpercent / 100) / 2);
				EX2 =  deltaEEX + (((origEX2 - origEX1 + 1) * widthpercent / 100) / 2);
				if( (((origEX2 - origEX1 + 1) * widthpercent / 100) % 2) == 0) EX1++;
				if(EX1 > EX2) EX1 = EX2;

				d = ((originalX2 - origStartPointX) * widthpercent) / 100;
				startPointX = x2 - d;
				d = ((originalX2 - origEndPointX) * widthpercent) / 100;
				endPointX = x2 - d;

			}
			break;

			case 6: { // left edge kept
				 x2 = x1 +(((widthpercent * getWidth(originalX1, originalX2))/100));
				 int d = (((origEX1 + origEX2 + 1 - 2*originalX1)* widthpercent)/100) / 2;
				 int deltaEEX = x1 + d;

				 EX1 = deltaEEX - ((((origEX2 - origEX1 + 1) * widthpercent / 100) / 2));
				 EX2 =  deltaEEX + ((((origEX2 - origEX1 + 1) * widthpercent / 100) / 2));
				 // When the width is even, the extra pixel is dropped on the far side from the
				 // kept edge, so the left side stays anchored.
				 if( (((origEX2 - origEX1 + 1)* widthpercent / 100) % 2) == 0) EX2--;
				 if(EX2 < EX1) EX2 = EX1;

				 d = ((origStartPointX - originalX1) * widthpercent) / 100;
				 startPointX = x1 + d;
				 d = ((origEndPointX - originalX1) * widthpercent) / 100;
				 endPointX = x1 + d;
			}
			break;
		 }

		 bit = false;

		 /*-------------------------------------------------------------resize on y axis-----------------------------------------*/
		 switch (newModeY) {

			case 3: { // bottom edge kept
				y1 = y2 - (( heightpercent * getHeight(originalY1, originalY2))/100);

				int d = (((2 * originalY2 - (origEY1 + origEY2 - 1)) * heightpercent) / 100)/ 2;
				int deltaEEY = y2 - d;

				EY1 = deltaEEY - (((origEY2 - origEY1 + 1) * heightpercent / 100) / 2);
				EY2 =  deltaEEY + (((origEY2 - origEY1 + 1) * heightpercent / 100) / 2);
				if( (((origEY2 - origEY1 + 1) * heightpercent / 100) % 2) == 0) EY1++;
				if(EY1 > EY2) EY1 = EY2;

				d = ((originalY2 - origStartPointY) * heightpercent) / 100;
				startPointY = y2 - d;
				d = ((originalY2 - origEndPointY) * heightpercent) / 100;
				endPointY = y2 - d;

	   		}
			break;

	       case 4:{ // centered vertically
				int middleYCD = calculateCenter(originalY1,originalY2);
				int middleYCS = calculateCenter(y1,y2);

				if ( ((origEY2 - origEY1 + 1) * heightpercent/100) % 2 == 0) bit = true;
				int deltaEEY = middleYCS - ((middleYCD - middleY) * heightpercent / 100);

				EY1 =  deltaEEY - (((origEY2 - origEY1 + 1) * heightpercent / 100) / 2);
				EY2 =  deltaEEY + (((origEY2 - origEY1 + 1) * heightpercent / 100) / 2);
				if (bit) EY1++;
				if(EY1 > EY2) EY1 = EY2;

				startPointY = middleYCS - ((middleYCD - origStartPointY) * heightpercent / 100);
				endPointY = middleYCS - ((middleYCD - origEndPointY) * heightpercent / 100);
	   		}
			break;

			case 5: { // top edge kept
				y2 = y1 + (( heightpercent * getHeight(originalY1, originalY2))/100);

				int d = (((origEY1 + origEY2 + 1 - 2*originalY1) * heightpercent) / 100)/ 2;
				int deltaEEY = y1 + d ;

				EY1 = deltaEEY - (((origEY2 - origEY1 + 1) * heightpercent / 100) / 2);
				EY2 =  deltaEEY + (((origEY2 - origEY1 + 1) * heightpercent / 100) / 2);
				if ( ((origEY2 - origEY1 + 1) * heightpercent / 100) % 2 == 0) EY2--;
				if(EY2 < EY1) EY2 = EY1;

				d = ((origStartPointY - originalY1)* heightpercent)/100;
			    startPointY = y1 + d;
                d = ((origEndPointY - originalY1)* heightpercent)/100;
			    endPointY = y1 + d;
       		}
			break;
	   }

		 // The box must be recomputed because the ends and the ellipse have moved; x1/x2 set above
		 // are partly overwritten here.
		 calculateBoundingRect();
   }

    /**
	 * Computes new start and end points on the ellipse from the two given angles and stores them
	 * to startPointX, startPointY,endPointX and endPointY.
	 *@param p0 angle of the start point in milliradians
	 *@param p1 angle of the end point in milliradians
	 */
   public void circularFill(int p0, int p1){

	int boolibus;

	// Equal angles would give a zero-length arc, so the end angle is bumped by one milliradian.
	if (p0 == p1) p1 ++;


	// The ends are swapped so that the arc is always handled counterclockwise from here on; this
	// changes the object's ccw state for good.
	if (ccw == false ){

		boolibus = origStartPointX;
        origStartPointX = origEndPointX;
		origEndPointX = boolibus;
		boolibus = origStartPointY;
		origStartPointY = origEndPointY;
		origEndPointY = boolibus;
		ccw = true;
	}

    int middleX = calculateCenter(EX1, EX2);
	int middleY = calculateCenter(EY1, EY2);
	// Both semi-axes come from the original ellipse.
	int a = (origEX2 - origEX1) / 2;
	int b = (origEY2- origEY1) / 2;
	int a2 = a * a;
	int b2 = b * b;
	double dx, dy;
	double c1, c2;

	 /* 90' and 270' needed as special cases because mathematically undefined */

	 if (p0 == 1570)
     {
         startPointX = middleX;
         startPointY = middleY - b;
	 }

     else if (p0 == 4711)
     {
         startPointX = middleX;
         startPointY = middleY + b;
	 }
     else{

		  c1 = Math.tan((double) p0 / (double) 1000);
		  c2 = b2 + (a2 * (c1 * c1));
		  // Intersection of the line y = x·tan(p) with the ellipse: dx = ab/√(b² + a²tan²), and dy
		  // is then found from the ellipse equation. Both are magnitudes, and the quadrant sets
		  // their signs.
		  dx = Math.sqrt( (double) a2 * b2 / c2);
		  dy = b * Math.sqrt(1 - ((dx*dx)/(double)a2));

		  // The quadrant limits are π/2, π and 3π/2 in milliradians (about 1570.8, 3141.6 and
		  // 4712.4). Screen y grows downward, so the upper quadrants subtract dy.
		  if (p0 <= Math.PI*500) {  // 1.Quadrant
            startPointX = (int) (middleX + dx);
            startPointY =  (int)(middleY - dy);
          } else if (p0 <= Math.PI*1000) { // 2.Quadrant
			startPointX = (int)(middleX - dx);
			startPointY = (int)(middleY - dy);
		  } else if (p0 <= Math.PI*1500) { // 3.Quadrant
			startPointX = (int)(middleX - dx);
			startPointY = (int)(middleY + dy);
		  } else { // 4.Quadrant
			startPointX = (int)(middleX + dx);
			startPointY = (int)(middleY + dy);
		  }
	 }




	 if (p1 == 1570)
     {
         endPointX = middleX;
         endPointY =  middleY - b;
	 }

     else if (p1 == 4711)
     {
         endPointX = middleX;
         endPointY = middleY + b;
	 }
     else{

		  c1 = Math.tan((double) p1 / (double) 1000);
		  c2 = b2 + (a2 * (c1 * c1));
		  dx = Math.sqrt( (double) a2 * b2 / c2);
		  dy = b * Math.sqrt(1 - ((dx*dx)/(double)a2));

		  if (p1 <= Math.PI*500) {  // 1.Quadrant
            endPointX = (int) (middleX + dx);
            endPointY =  (int)(middleY - dy);
          } else if (p1 <= Math.PI*1000) { // 2.Quadrant
			endPointX = (int)(middleX - dx);
			endPointY = (int)(middleY - dy);
		  } else if (p1 <= Math.PI*1500) { // 3.Quadrant
			endPointX = (int)(middleX - dx);
			endPointY = (int)(middleY + dy);
		  } else { // 4.Quadrant
			endPointX = (int)(middleX + dx);
			endPointY = (int)(middleY + dy);
		  }
	 }

   // The new ends are kept as the original ones, less the ellipse's move, so the quadrant tests
   // of calculateBoundingRect and later moves use them.
   origStartPointX = startPointX - (EX1 - origEX1);
   origStartPointY = startPointY - (EY1 - origEY1);
   origEndPointX = endPointX - (EX1 - origEX1);
   origEndPointY = endPointY - (EY1 - origEY1);
   calculateBoundingRect();

 }

 /**
  * Drawing is done in native code; hboms is passed through unchanged.
  */
 public native void draw(int hboms);

 public CgpArc(int ex1, int ey1, int ex2, int ey2,
			  int startPointX,int startPointY,int endPointX, int endPointY,
			  int fg,int bg,byte width,byte pattern,
			  boolean ccw,
			  int hboms,IgpContainer parentContainer){
		super(hboms);
		EX1 = ex1;
		EY1 = ey1;
		EX2 = ex2;
		EY2 = ey2;
		origEX1 = EX1;
		origEY1 = EY1;
		origEX2 =EX2;
		origEY2 = EY2;
		this.startPointX = startPointX;
		this.startPointY = startPointY;
		this.endPointX = endPointX;
		this.endPointY = endPointY;
		origStartPointX = startPointX;
		origStartPointY=startPointY;
		origEndPointX = endPointX;
		origEndPointY = endPointY;
		this.ccw = ccw;
		// The original box is set from the computed bounds, so the constructor's
		// calculateBoundingRect runs while originalX/Y are still unset; calculateBoundingRect does
		// not read them.
		calculateBoundingRect();
		originalX1 = x1;originalY1 = y1;originalX2 = x2;originalY2=y2;

		borderFg = fg;
 		Bg = bg;
 		lineWidth = width;
	 	linePattern = pattern;
}

}
