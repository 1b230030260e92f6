package raldera.macroobjects;

import raldera.baseclasses.IgpContainer;
import raldera.graphics.CgpFont;
import raldera.graphics.CgpText;

/**
 *   Text box with a character limit.  Strings longer than the limit
 * are cut off.
 */
public class CgpMsgDisplay extends CgpText
{
	//  Maximum number of characters to display
    private int displayLength;

    /**
     *   Set the string to display, cut off at the display length.
     */
    public void changeValue(String val)
    {
        // val must not be null, because length() is called on it.
        String ptr = val;

        //  If string too long, drop characters from the end.
        if (ptr.length() > displayLength)
            ptr = ptr.substring(0, displayLength);

        //  Draw the string.
        super.changeValue(ptr);
    }


    /**
     * Constructor.
     *
     * @param emptyMsg          Empty string message
     * @param tx                Text x pos
     * @param ty                Text y pos
     * @param tWid              Text width
     * @param dlen              Maximum number of characters to display.
     * @param font              Font to use for drawing.
     * @param x1                Upper left pixel x pos.
     * @param y1                Upper left pixel y pos.
     * @param x2                Lower right pixel x pos.
     * @param y2                Lower right pixel y pos.
     * @param textColor         Text string color.
     * @param outer             Outer (top-left) border bevel color.
     * @param inner             Inner (bottom-right) border bevel color.
     * @param containerIn       Screen object.
     */
    public CgpMsgDisplay(String emptyMsg, byte tx, byte ty, byte tWid,
                        int dlen,
                        CgpFont font,
                        int x1, int y1, int x2, int y2,
                        int textColor, int outer, int inner,
                        IgpContainer containerIn)
    {
        // The value 0 is passed to the superclass for the argument in that position, and only the
        // character limit is kept in this class.
        super(emptyMsg, tx, ty, tWid, 0, font,
                x1, y1, x2, y2,
                textColor, outer, inner,
                containerIn);

        displayLength = dlen;
    }


    /**
     * Constructor.
     *
     * @param emptyMsg          Empty string message
     * @param tx                Text x pos
     * @param ty                Text y pos
     * @param tWid              Text width
     * @param tHei              Text height
     * @param dlen              Maximum number of characters to display.
     * @param font              Font to use for drawing.
     * @param x1                Upper left pixel x pos.
     * @param y1                Upper left pixel y pos.
     * @param x2                Lower right pixel x pos.
     * @param y2                Lower right pixel y pos.
     * @param textColor         Text string color.
     * @param outer             Outer (top-left) border bevel color.
     * @param inner             Inner (bottom-right) border bevel color.
     * @param containerIn       Screen object.
     */
    public CgpMsgDisplay(String emptyMsg, byte tx, byte ty, byte tWid, byte tHei,
                        int dlen,
                        CgpFont font,
                        int x1, int y1, int x2, int y2,
                        int textColor, int outer, int inner,
                        IgpContainer containerIn)
    {
        super(emptyMsg, tx, ty, tWid, tHei, 0, font,
                x1, y1, x2, y2,
                textColor, outer, inner,
                containerIn);

        displayLength = dlen;
    }


    /**
     * Constructor for using a coordinate system.
     *
     * @param emptyMsg          Empty string message
     * @param tx                Text x pos
     * @param ty                Text y pos
     * @param tWid              Text width
     * @param tHei              Text height
     * @param dlen              Maximum number of characters to display.
     * @param font              Font to use for drawing.
     * @param x1                Upper left pixel x pos.
     * @param y1                Upper left pixel y pos.
     * @param x2                Lower right pixel x pos.
     * @param y2                Lower right pixel y pos.
     * @param textColor         Text string color.
     * @param outer             Outer (top-left) border bevel color.
     * @param inner             Inner (bottom-right) border bevel color.
     * @param alignH            The textobject's horizontal alignment within
     *                          the area provided.  (ST_ALIGN_LEFT, ST_ALIGN_RIGHT)
     * @param alignV            The textobject's vertical alignment within
     *                          the area provided. (ST_ALIGN_TOP, ST_ALIGN_BOTTOM)
     * @param colorScheme       Logical color featured vs physical rgb
     * @param containerIn       Screen object.
     */
    public CgpMsgDisplay(String emptyMsg, byte tx, byte ty, byte tWid, byte tHei,
                        int dlen,
                        CgpFont font,
                        int x1, int y1, int x2, int y2,
                        int textColor, int outer, int inner,
                        byte alignH, byte alignV,
                        int colorScheme,
                        IgpContainer containerIn)
    {
        // This form passes pixels=false to the full constructor, which selects the non-pixel
        // coordinate system.
        this(emptyMsg, tx, ty, tWid, tHei, false,
				dlen,
                font,
                x1, y1, x2, y2,
                textColor, outer, inner,
                alignH, alignV,
                colorScheme,
                containerIn);
    }


    /**
     * Constructor for using a coordinate system.
     *
     * @param emptyMsg          Empty string message
     * @param tx                Text x pos
     * @param ty                Text y pos
     * @param tWid              Text width
     * @param tHei              Text height
     * @param pixels            Is the screen coordinate system measured in pixels.
     * @param dlen              Maximum number of characters to display.
     * @param font              Font to use for drawing.
     * @param x1                Upper left pixel x pos.
     * @param y1                Upper left pixel y pos.
     * @param x2                Lower right pixel x pos.
     * @param y2                Lower right pixel y pos.
     * @param textColor         Text string color.
     * @param outer             Outer (top-left) border bevel color.
     * @param inner             Inner (bottom-right) border bevel color.
     * @param alignH            The textobject's horizontal alignment within
     *                          the area provided.  (ST_ALIGN_LEFT, ST_ALIGN_RIGHT)
     * @param alignV            The textobject's vertical alignment within
     *                          the area provided. (ST_ALIGN_TOP, ST_ALIGN_BOTTOM)
     * @param colorScheme       Logical color featured vs physical rgb
     * @param containerIn       Screen object.
     */
    public CgpMsgDisplay(String emptyMsg, byte tx, byte ty, byte tWid, byte tHei,
				boolean pixels,
                        int dlen,
                        CgpFont font,
                        int x1, int y1, int x2, int y2,
                        int textColor, int outer, int inner,
                        byte alignH, byte alignV,
                        int colorScheme,
                        IgpContainer containerIn)
    {
        super(emptyMsg, tx, ty, tWid, tHei, 0, font,pixels,
                x1, y1, x2, y2,
                textColor, outer, inner,
                alignH, alignV, colorScheme,
                containerIn);

        // displayLength is set only after the superclass constructor returns. Any changeValue call
        // made while that constructor runs would see a limit of 0 and truncate to an empty string.
        displayLength = dlen;
    }


}
