/*
 * Pointer event that holds the touched rectangle, a repeat count and a released flag; the
 * coordinate getters read the rectangle's edges.
 */
package raldera.baseclasses;

import raldera.graphics.CgpArea;

public class CgpPointerEvent {

    private CgpArea area;
    private int RepeatCount;
    private boolean released;

    public boolean isReleased() {
        return released;
    }

    /**
     * Moves only the left edge; the other three edges are unchanged.
     */
    public void setX1(int x1) {
        area.left = x1;
    }

    public int getX1() {
        return area.left;
    }

    public int getY1() {
        return area.top;
    }

    public int getX2() {
        return area.right;
    }

    public int getY2() {
        return area.bottom;
    }

    public CgpArea getArea() {
        return area;
    }

    public int getRepeatCount() {
        return RepeatCount;
    }

    public void setRepeatCount(int value) {
        RepeatCount = value;
    }

    public void setReleasedState(boolean released) {
        this.released = released;
    }

    /**
     * Every new event starts unreleased, and the no-argument form uses an all-zero rectangle with
     * a repeat count of 0.
     */
    public CgpPointerEvent(int _RepeatCount, int _x1, int _y1, int _x2, int _y2) {
        this.RepeatCount = _RepeatCount;
        this.area = new CgpArea(_x1, _y1, _x2, _y2);
        this.released = false;
    }

    public CgpPointerEvent() {
        this.RepeatCount = 0;
        this.area = new CgpArea(0, 0, 0, 0);
        this.released = false;
    }
}
