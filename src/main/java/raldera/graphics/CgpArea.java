package raldera.graphics;

/**
 * The edges are inclusive for containsPoint but exclusive for intersects, so rectangles that only
 * touch do not intersect.
 */
public final class CgpArea {

//! The upper left corner.
public int left, top;
//! The lower right corner.
public int right, bottom;
//! True if no area has been set yet.
public boolean empty = true;

/**
 * clear is used to reset the area, so that new drawing can be
 * calculated appropriately.
 */
public final void clear(){
    // -1 marks "unset"; the empty flag, not the coordinates, decides the behaviour.
    left = -1;
    right = -1;
    top = -1;
    bottom = -1;
        empty = true;
}

/**
 * Sets the upper left corner of the rectangle to 'left'|'top'
 * and the lower right corner to 'right'|'bottom'.
 * @param left the x coordinate of the upper left corner
 * @param top the y coordinate of the upper left corner
 * @param right the x coordinate of the lower right corner
 * @param bottom the y coordinate of the lower right corner
 */
public final void set(int left, int top, int right, int bottom){
        this.right = right;
        this.left = left;
        this.bottom = bottom;
        this.top = top;
        empty = false;
}

/**
 * Checks if two rectangles intersect in any way
 * @param compArea the rectangle to check the intersection to
 * @return true if they intersect, false if not
 */
public final boolean intersects(CgpArea compArea){
        // An empty area never intersects anything, including another empty area.
        if (!this.empty && !compArea.empty)
            return this.right > compArea.left &&
                   this.left < compArea.right &&
                   this.bottom > compArea.top &&
                   this.top < compArea.bottom;
    return false;
}

/**
 * checks if a point lies inside the rectangle
 * @return true if the point is inside, false otherwise
 */
public final boolean containsPoint(int p, int y) {
    if(empty) return false; 
    return !((p > right || p < left|| y < top || y > bottom));
}

/**
 * extends rectangle so the given one fits inside or takes over
 * the given one if this area is empty
 * @param compArea the rectangle to add to the rectangle
 */
public final void add(CgpArea compArea){
        if (compArea.empty) return;
        add(compArea.left, compArea.top, compArea.right, compArea.bottom);
}

/**
 * extends rectangle so a rectangle with the given dimensions fits
 * inside or takes over the given dimensions if this area is empty
 * @param left the x coordinate of the upper left corner of the rectangle
 * @param top the y coordinate of the upper left corner of the rectangle
 * @param right the x coordinate of the lower right corner of the rectangle
 * @param bottom the y coordinate of the lower right corner of the rectangle
 */
public final void add(int left, int top, int right, int bottom){
        // The first add takes the rectangle over as it is instead of merging it with the -1
        // placeholders.
        if (empty){
            this.left = left;
            this.top = top;
            this.right =  right;
            this.bottom = bottom;
            empty = false;
        }
        else{
            this.left = Math.min(left, this.left);
            this.top = Math.min(top, this.top);
            this.right = Math.max(right, this.right);
            this.bottom = Math.max(bottom, this.bottom);
        }
}

/**
 * Creates a rectangle CgpArea object with the given dimensions.
 * @param left the x coordinate of the upper left corner of the rectangle
 * @param top the y coordinate of the upper left corner of the rectangle
 * @param right the x coordinate of the lower right corner of the rectangle
 * @param bottom the y coordinate of the lower right corner of the rectangle
 */
public CgpArea(int left, int top, int right, int bottom){
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.empty = false;
}

/**
 * The area is left empty, so the first add or set defines it.
 */
public CgpArea(){
        this.left = -1;
        this.right = -1;
        this.top = -1;
        this.bottom = -1;
}
}
