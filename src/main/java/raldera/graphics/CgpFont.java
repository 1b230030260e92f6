/*
 * Wraps a native font built from a face name, style, point size and pixel width. The constructor
 * stores these and obtains an integer handle from createFont, finalize releases it through
 * deleteFont, and the native library is loaded when the class initializes. Text metrics come from
 * native calls; the Java getters only return stored fields.
 */
package raldera.graphics;

import raldera.system.CgpSystem;

public class CgpFont {

    //----CONSTANTS----

    //--Styles--
    public final static byte PLAIN = 0;
    public final static byte BOLD = 1;
    public final static byte ITALIC = 2;
    public final static byte EMPHASIZED = 3;

    //----DECLARATIONS----

    private String faceName = null;
    private int fontID;
    private byte style;
    private byte pointSize;
    private byte pixelWidth;
    private int width;
    private int height;
    private int charWidth;

    /**
     * Runs only when the collector reclaims the object, so the native font lives until then.
     */
    public void finalize() {
        deleteFont();
    }

    public int getTextWidth() {
        return this.width;
    }

    public int getTextHeight() {
        return this.height;
    }

    public int getTextCharWidth() {
        return this.charWidth;
    }

    public String getFaceName() {
        return this.faceName;
    }

    public byte getStyle() {
        return this.style;
    }

    public byte getPointSize() {
        return this.pointSize;
    }

    public byte getPixelWidth() {
        return this.pixelWidth;
    }

    public native void calcTextMetrics(String str);

    public int getID() {
        return fontID;
    }

    private native final int createFont();

    private native final void deleteFont();

    public native boolean isAgfaFont();

    public native boolean isTcpFont();

    /**
     * The fields are set before createFont, a native instance method that can read them.
     */
    public CgpFont(String faceName, byte style, byte pointSize, byte pixelWidth) {
        this.faceName = faceName;
        this.style = style;
        this.pointSize = pointSize;
        this.pixelWidth = pixelWidth;
        fontID = createFont();
    }

    static {
        CgpSystem.loadLibrary("KoohiGraphics");
    }
}
