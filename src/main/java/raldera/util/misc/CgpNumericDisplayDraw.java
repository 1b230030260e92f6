/*
 * Holds four offsets and two drawing hooks that a subclass overrides to paint a numeric display on
 * a CgpCanvas.
 */
package raldera.util.misc;

import raldera.graphics.CgpCanvas;

public class CgpNumericDisplayDraw
{
    public int x1Offset;
    public int y1Offset;
    public int x2Offset;
    public int y2Offset;

    /**
     * Starts true and the base draw clears it, so it stays true only while an overriding draw
     * leaves it set.
     */
    public boolean doDraw = true;
    /*
     * overridable methods
     */
    public void drawBackground(CgpCanvas canvas, int digitColor, int state, int areaW, int areaH, int digitW, int digitH)
    {

    }
    public void draw(CgpCanvas canvas, int digitColor, int state, int digitW, int digitH, int areaW, int areaH)
    {
        //These are the default parameters and it doesn't really make sense
        doDraw = false;
    }

    public CgpNumericDisplayDraw(int x1,int y1,int x2,int y2)
    {
        x1Offset = x1;
        y1Offset = y1;
        x2Offset = x2;
        y2Offset = y2;
    }
}
