/*
 * Pairs a text string with a font ID as one value.
 */
package raldera.util.misc;

public class CgpTextFontObj
{
    public String text;
    public int fontID;

    public CgpTextFontObj(String text, int fontID)
    {
        this.text   = text;
        this.fontID = fontID;
    }
}
