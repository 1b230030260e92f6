/*
 * Implements the on-screen entry field that edits a tag value, driven by a pop-up keypad or by key
 * presses, and draws the text with a blinking cursor. A show overload loads the tag's type, base
 * and current value into displayString and makes the field visible; until then every edit is
 * ignored. characterEntered, operationEntered and the arrow keys then change that buffer. After
 * each edit, validate checks it against base, range and length, while removeDecimalPoint and
 * addDecimalPoint keep a fixed-point decimal symbol in place. ENTER goes through enter, which
 * writes the validated value back to the tag and hides the field, putting back any temporary
 * min/max range. Listener slots, the extended and animation listeners, the shown flag and the
 * decimal-mode setting are static, so all instances share them.
 */
package raldera.graphics;

import raldera.animations.CgpStringValueAnimation;
import raldera.animations.CgpUserAnimation;
import raldera.animations.CgpValueAnimation;
import raldera.animations.IgpTabOrder;
import raldera.baseclasses.CgpAnimation;
import raldera.baseclasses.CgpEventHandler;
import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.CgpUserInputManager;
import raldera.baseclasses.IgpClassShutdownListener;
import raldera.baseclasses.IgpContainer;
import raldera.system.CgpLocater;
import raldera.system.CgpStartup;
import raldera.system.CgpSystem;
import raldera.system.CgpTouchFieldManager;
import raldera.tags.CgpFloatTag;
import raldera.tags.CgpIntTag;
import raldera.tags.CgpStringTag;

public class CgpKeypadDisplay extends CgpSmartObject implements IgpClassShutdownListener
{
    /**
     * Key value meaning no character; characterEntered returns at once for it.
     */
    public static final int EMPTY       = 0;
    /**
     * When the user presses the ESC button.
     */
    public static final int ESC         = 0x1B;
    /**
     * When the user presses the BKSP button
     */
    public static final int BKSP        = 0x08;
    /**
     * When the user presses the ENTER button
     */
    public static final int ENTER       = 0x0D;
    /**
     * When the user presses the DEL button
     */
    public static final int DEL         = 0x7F;
    /**
     * When the user presses the UP arrow button
     */
    public static final int CURSOR_UP   = 0x03;
    /**
     * When the user presses the DOWN arrow button
     */
    public static final int CURSOR_DOWN = 0x04;
    /**
     * When the user presses the Right arrow button
     */
    public static final int CURSOR_RIGHT= 0x05;
    /**
     * When the user presses the Left arrow button
     */
    public static final int CURSOR_LEFT = 0x06;
    /**
     * When the user presses the +/- key
     */
    public static final int PLUS_MINUS  = 0x2D;
    /**
     * When the user presses the SPACE key
     */
    public static final int SPACE       = 0x20;
    /**
     * When the user presses the TAB key
     */
    public static final int TAB         = 0x09;

    /**
     * Event codes given to the single extended listener through notifyExtendedListeners; the
     * listener reads the current one via getExtendedListenersCode while it is being notified.
     */
    public static final int EXT_LIST_HIDE      = 0x00;
    public static final int EXT_LIST_SHOW      = 0x01;
    public static final int EXT_LIST_ENTER     = 0x02;
    public static final int EXT_LIST_ESC       = 0x03;
    public static final int EXT_LIST_BAD_DATA  = 0x04;

    /**
     * Codes for the operationEntered overloads: the first four re-render the current integer in
     * base 16, 10, 8 or 2. OP_SET, OP_INC and OP_DEC act in the int and String forms. OP_INC's
     * value is also compared with integerFormat in enter, validate, the arrow keys and
     * notifyAnimationListeners, where it selects fractional handling.
     */
    public static final int DISPLAY_HEX = 0;
    public static final int DISPLAY_DEC = 1;
    public static final int DISPLAY_OCT = 2;
    public static final int DISPLAY_BIN = 3;
    public static final int OP_SET = 4;
    public static final int OP_INC = 5;
    public static final int OP_DEC = 6;
    /**
     * OP_FEP_ON and OP_FEP_OFF are accepted by operationEntered(int) and cause no change, not even
     * a revalidation.
     */
    public static final int OP_FEP_ON = 7;
    public static final int OP_FEP_OFF = 8;

    /**
     * The maximum number of listeners we allow to be notified on value changed.
     */
    private static final int MAX_LISTENERS = 5;

    /**
     * Factor applied to the measured width of "W" in getNumberOfLines. The product is rounded up
     * before it divides the field width, so the factor lowers the characters-per-line estimate.
     */
    private static final float JP_CHAR_SCALE = 1.65F;
    
    /**
     * characterEntered returns for this character without touching the display, since it is not a
     * character entry.
     */
    public static final char KEY_OPERATION ='\210';

    /**
     * This is the type of barcode entry, automatic or semi automatic.
     */
    public static final int BARCODE_ENTER_AUTOMATIC     = 0;
    public static final int BARCODE_ENTER_SEMIAUTOMATIC = 1;

    /**
     * Pixel inset between the frame and the text or cursor; it is also taken off the usable width
     * when lines are wrapped.
     */
    public static final int MARGIN = 4;

    /**
     * Class-wide barcode entry mode holding one of the two BARCODE_ENTER constants; it starts as
     * automatic.
     */
    public static int barcodeEnterType = BARCODE_ENTER_AUTOMATIC;

    /**
     * The standalone keypad display.
     */
    public static CgpKeypadDisplay keypadDisplay;
    /**
     * Container for the context of the most recently constructed instance; setDirty compares each
     * instance's container against it.
     */
    public static IgpContainer parentContainer = null;
    /**
     * Shared by all instances: every show sets it, and hide and shutdownClass clear it, so it
     * reflects the last show or hide of any instance. hide reads it first to decide whether its
     * one-time cleanup runs.
     */
    protected static boolean isShown = false;

    /**
     * The listeners to be notified whenever the value changes.
     */
    private static CgpSmartObject []listeners = new CgpSmartObject[MAX_LISTENERS];
    /**
     * The extended listener, notified of show, enter, escape and hide events.
     */
    private static CgpSmartObject extendedListener;
    // Keypad animation listeners
    private static CgpAnimation animationListener;

    /**
     * Guards the one-time read of the decimal-mode setting in the constructor; shutdownClass
     * clears it so the next instance reads the setting again.
     */
    private static boolean initiated = false;
    /**
     * Class-wide flag loaded from the platform setting. When on, a number committed without a
     * decimal symbol is taken as whole units; when off, typed digits are shifted into the fixed
     * decimal places.
     */
    private static boolean decimalMode = false;
    /**
     * Rows drawn for wrapped text. Every constructor sets it to 2 or 3 by keypad size, and draw
     * skips lines and the cursor beyond it.
     */
    private static int maxDisplayLines = 2;
    
    /**
     * enter sets entryENTER once validation passes, and the ESC key sets entryESC; both are public
     * for other code to read.
     */
    public static boolean entryENTER=false;
    public static boolean entryESC=false;
    
    /**
     * Touch field id reported to CgpTouchFieldManager as last requested on show, and as last
     * updated on an accepted enter that hides; after that report it is reset to 0.
     */
    public static int fieldIDTriggered=0;
    
    /**
     * Swaps the values written to the status tag: normally 0 on show and 1 on hide, and 1 on show
     * and 0 on hide when set.
     */
    public boolean keypadInputStatusInverted = false;

    /**
     * Points to the keypad associated with this display if any.
     */
    protected CgpSmartKeypad keypad;

    /**
     * Event code exposed while the extended listener's notify runs; -1 outside a notification.
     */
    protected int extendedListenersCode = -1;

    /**
     * The state and font of the text being displayed.
     */
    private CgpFont font;
    /**
     * Fallback font used when show receives a null font, and the source font for createNewFont;
     * the constructor starts it at the keypad's 8x13 font.
     */
    private CgpFont newFont;
    /**
     * Type of the input tag, or 2 (string) when there is no tag. The code handles 0 as an integer
     * tag and 1 as a float tag, matching its casts to CgpIntTag and CgpFloatTag.
     */
    private int tagType;
    /**
     * Text being edited. For integer tags, and float tags in format 4, with decimal places it
     * carries a display-only decimal point, which is stripped and reinserted after every edit.
     */
    private StringBuffer displayString;
    /**
     * True right after show, so the first typed character replaces the preset value instead of
     * being inserted into it; cursor moves, the sign toggle and backspace clear it.
     */
    private boolean firstTime = true;
    /**
     * The tag used for entry.
     */
    private CgpTag inputTag;
    /**
     * The status tag is cleared when this Object is shown
     * and set when it is hidden.
     * @see CgpTag
     */
    private CgpTag statusTag;
    /**
     * Used in arrays to specify the element of the array. Zero is
     * the default.
     */
    private int elementIndex = 0;
    /**
     * The position of the cursor, in relation to the end of the string.
     * A zero position is at the end.
     */
    private int currentPos = 0;
    /**
     * Whether to display the cursor/or not.
     */
    private boolean dispCursor = true;
    /**
     * Whether a minus is used or not.
     */
    private boolean negative = false;

    /**
     * The current base, if the type is integer.
     */
    private int currentBase = 10;
    /**
     * Link together the keypad edit controls.
     */
    private IgpTabOrder tabOrder;
    /**
     * If this is a String, this defines the maximum characters in it.
     * If this is a number, this defines the maximum digits it can display.
     */
    private int maxCharLength = 10;
    /**
     * Is the value valid?
     */
    private boolean valid = true;
    /**
     * Is the value a valid data for the tag.
     */
    private boolean validExtTag = true;
    /**
     * The number of decimal places.
     */
    private int decimalPlaces = 0;
    /**
     * A cached value to the integer format of the display.
     */
    private int integerFormat;
    /**
     * Has a decimal point been typed by the user or not.
     */
    private boolean decimalTyped = false;
    /**
     * At what position does the decimal point need to be placed.
     */
    private int decimalPosition = 0;
    /**
     * Set when the status animation is a string-value animation. Keys then build a numeric index
     * that is shown as that animation's message, and enter writes the index kept in
     * stringValueAnimationIndex instead of the text.
     */
    private CgpStringValueAnimation stringValueAnimation;
    private int stringValueAnimationIndex = -1;
    /**
     * Count of zeros typed after the decimal symbol before any non-zero digit; addDecimalPoint
     * puts them back, because its leading-zero stripping would otherwise lose them.
     */
    private int leadingZeros = 0;
    /**
     * Set when the decimal symbol is typed with no integer digits, so addDecimalPoint prefixes a 0
     * and validate counts that 0 as a non-fraction character.
     */
    private boolean zeroBeforeDecimal = false;

    /**
     * The ENTER button hides this CgpKeypadDisplay when set to true.
     */
    private boolean allowHide = true;
    /**
     * When set, hide itself sends EXT_LIST_HIDE if the display was shown.
     */
    private boolean usesExtenederListeners = false;
    /**
     * When set, a rejected ENTER or TAB sends EXT_LIST_BAD_DATA to the extended listener.
     */
    private boolean usesBarcode = false;

    /**
     * The number of lines of text.
     */
    private int numLines = 1;
    /**
     * Start offsets of the wrapped lines filled by calculateTextSize: line k spans lineBreaks[k]
     * to lineBreaks[k+1], and lineBreaks[numLines] is the text length. The constructor allocates
     * 50 entries.
     */
    private int [] lineBreaks;
    /**
     * Rows the field can hold, from the field height over the font height or from
     * getNumberOfLines; an edit that wraps past it is undone.
     */
    private int maxLines = 1;

    /**
     * Locale decimal character taken from CgpLocater when the instance is created; every
     * insertion, search and removal of the point uses it.
     */
    private char Decimal_Symbol = CgpLocater.Decimal_Symbol;
    
    /**
     * Masks the entry with asterisks.
     */
    private boolean passwordMode = false;
    /**
     * Set once a non-zero digit has been entered.
     */
    private boolean firstNumber = false;
    /*
     * Set after the first digit or decimal point is entered, so the decimal
     * state is reset only once.
     */
    private boolean resetDecimal = false;

    /**
     * Instance flag checked in the constructor before the key-press handler is registered.
     */
    private boolean keyPressRegistered = false;
    
    /**
     * Whether locally assigned min and max expressions are used instead of
     * the tag's range.
     */
    public boolean useLocalMinMax = false;
    /**
     * Expression ids evaluated through exprServer for the local range; both are -1 until
     * setMinMaxExpression is called.
     */
    private int minExprID = -1;
    private int maxExprID = -1;

    /**
     * The tag's own range and its minMaxAssigned flag, saved by show before the local range is
     * installed and written back by hide.
     */
    private int originalIntMin;
    private int originalIntMax;
    private float originalFloatMin;
    private float originalFloatMax;
    private boolean originalMinMaxAssigned;

    private CgpExpressionServer exprServer;
    /**
     * Set only by the unsigned show overload. It widens decimal integer validation to
     * 0..4294967295 and makes enter wrap the parsed value into an int.
     */
    private boolean unsignedInt = false;

    /**
     * Passed to CgpFineTune with each arrow-key step.
     */
    private boolean autoAccelerateIncrements = true;

    /**
     * When set, validate accepts only ASCII letters and digits.
     */
    private boolean hostNameCheck = false;

    /**
     * Skips the redraw request while this display sits in the shared parent container with a
     * keypad attached; a display in another container, or one without a keypad, marks itself dirty
     * as usual.
     */
    public void setDirty()
    {
        if (container != parentContainer || keypad == null)
            super.setDirty();
    } // setDirty

    public void setPasswordMode(boolean passwordMode)
    {
        this.passwordMode = passwordMode;
    } // setPasswordMode

    /**
     * Consumes every pointer press on the field without acting on it.
     */
    public boolean onPointerPress(CgpPointerEvent event)
    {
        return true;
    } //onPointerPress

    /**
     * Paints the rounded frame, the text (asterisks in password mode) and the cursor. The text
     * colour shows validity: an invalid entry gets a fixed colour on colour targets, and on
     * monochrome or grayscale targets its colour alternates with the cursor blink.
     */
    public synchronized void draw(int context)
    {
        CgpCanvas canvas = new CgpCanvas(context);

        if (!isVisible())
            return;

        String text = displayString.toString();

        // One asterisk per character keeps the length unchanged, so the cursor offsets computed
        // from currentPos still line up; cursor widths are measured on the masked text.
        if (passwordMode)
        {
            text = "";
            for (int i=0; i<displayString.length(); i++)
                text = text + "*";
        } // if
        canvas.setColor(CgpSmartKeypad.displayAreaColor);
        canvas.fillRoundRect(x1, y1, x2-x1+1, y2-y1+1, 5, 5);
        canvas.setColor(16777215);
        canvas.drawRoundRect(x1, y1, x2-x1+1, y2-y1+1, 5, 5);
        if (valid)
        {
            canvas.setColor(CgpSmartKeypad.dispTextColor);
        } // if
        else
        {
            if (CgpSystem.isTargetMonochrome() || CgpSystem.isTargetGrayScale())
            {
                if (dispCursor)
                    canvas.setColor(0);
                else
                    canvas.setColor(16777215);
            } // if
            else
                canvas.setColor(255);
        } // if

        // Now paint the string.
        canvas.setFont(font);
        // Strings, and any text already wrapped onto several lines, are drawn line by line from
        // lineBreaks. Other values are drawn as one string ending near x2, which the single-line
        // cursor position below relies on.
        if (tagType == 2 || this.numLines > 1)
        {
            // This is a multi line object.
            canvas.setTextAlignment(0);
            int startLine = 0;
            // Never draws more rows than maxLines.
            int endLine = numLines;
            if (endLine > maxLines)
                endLine = maxLines;
            font.calcTextMetrics("W");
            // Row pitch is the height of "W" plus 2 pixels; with a 13-pixel font, row 1 starts at
            // y1+15.
            int fontHeight = font.getTextHeight()+2;
            for (int i=startLine; i<endLine; i++)
            {
                if(this.numLines > 1)
                {
                    // Rows at or beyond maxDisplayLines are not drawn, even when maxLines would
                    // allow them.
                    if (i<maxDisplayLines)
                        canvas.drawString(text.substring(lineBreaks[i], lineBreaks[i+1]), x1+MARGIN, y1+(fontHeight*i), x2-x1-MARGIN+1, fontHeight);
                } //if
                else
                    canvas.drawString(text.substring(lineBreaks[i], lineBreaks[i+1]), x1+MARGIN, y1, x2-x1-MARGIN+1, y2-y1+1);
            } // for i
        } // if
        else
        {
            // This is a single line object.
            canvas.setTextAlignment(2);
            canvas.drawString(text, x1, y1, (x2-x1)-MARGIN+1, y2-y1+1);
        }// else

        // Now the cursor.
        if(dispCursor)
        {
            canvas.setColor(16777215);
            // For wrapped text the cursor goes after the character at text.length()-currentPos, on
            // the first line whose end offset reaches that index.
            if (tagType == 2 || this.numLines > 1)
            {
                // Must locate using the currentPos as the character to draw before it.
                if(this.numLines > maxLines)
                    return;
                int chCount = text.length()-currentPos;
                for (int i=1; i<=this.numLines; i++)
                {
                    if (chCount <= lineBreaks[i])
                    {
                        // Cursor is in the i line. The length before it needs to be drawn.
                        String str = text.substring(lineBreaks[i-1], chCount);
                        font.calcTextMetrics(str);
                        int length = font.getTextWidth() + x1 + MARGIN;
                        int textHeight = font.getTextHeight();
                        // Falls back to 15 pixels when the font reports no height, so the cursor
                        // still has a length.
                        if (textHeight == 0)
                            textHeight = 15;
                        if (this.numLines > 1)
                        {
                            // Only draw the cursor on the displayed lines.
                            if(i<maxDisplayLines+1)
                                canvas.drawLine(length, y1+MARGIN-1+(i-1)*textHeight, length, y1+textHeight+(i-1)*textHeight);
                        }//if
                        else
                            canvas.drawLine(length, y1+((y2-y1+1-textHeight)/2), length, y2-((y2-y1+1-textHeight)/2) );
                        break;
                    } // if
                } // for i
            } // if
            else
            {
                // Single-line text ends at the right, so the cursor x is x2 minus MARGIN minus the
                // width of the characters after the cursor; currentPos 0 puts it at the text end.
                // currentPos is clamped to the length first, so the substring index cannot go
                // negative.
                int length = text.length();
                if (currentPos > length)
                    currentPos = length;
                String str = text.substring(length-currentPos);
                font.calcTextMetrics(str);
                int width = font.getTextWidth();
                canvas.drawLine((x2-width)-MARGIN, y1+MARGIN-1, (x2-width)-MARGIN, y2-MARGIN+1);
            } // else
        } // if
    } // draw

    /**
     * Flips the cursor flag on each tick. show starts a 500 ms timer, so the cursor blinks and, on
     * monochrome targets, so does invalid text. Returns false once the field is hidden.
     */
    public boolean onTimer()
    {
        if (!isVisible())
        {
            return false;
        } // if

        if (dispCursor)
            dispCursor = false;
        else
            dispCursor = true;
        return true;
    } // onTimer

    /**
     * True only when the given control is this display's current tab-order control and the display
     * is visible.
     */
    public boolean sameTouch(IgpTabOrder otherControl)
    {
        if (otherControl == tabOrder)
        {
            if (!isVisible())
                return false;
            else
                return true;
        } // if
        else
            return false;
    } // sameTouch

    /**
     * Returns the Input tag associated with this touch field.
     */
    public CgpTag getInputTag()
    {
        // Reports no tag while the field is hidden, so callers see an input tag only during an
        // active entry.
        if (!isVisible())
            return null;
        return inputTag;
    } // getInputTag

    /**
     * Reset the location, optionally recalculating the maximum number of lines.
     */
    public void setXY(int x1, int y1, int x2, int y2, boolean calculateMaxLines)
    {
        // maxLines is computed as (y2-y1) divided by the height of "W", for example 40/13 = 3,
        // before the field moves; a font that reports zero height gives one line.
        if (calculateMaxLines==true)
        {
            font.calcTextMetrics("W");
            if (font.getTextHeight() != 0)
                maxLines = (y2-y1)/font.getTextHeight();
            else
                maxLines = 1;
        } // if
        setXY(x1, y1, x2, y2);
    } // setXY

    public void setXY(int x1, int y1, int x2, int y2)
    {
        // updateLastPositions runs while the old bounds are still set, as it does in show; the
        // cached area is then cleared so the next paint uses the new bounds.
        updateLastPositions();
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        if (currentArea != null)
            currentArea.clear();
    } // setXY

    /**
     * Builds a replacement font at a fixed size chosen by the font's family and passes the byte
     * arguments to CgpFont unchanged. Returns null for a null font.
     */
    private final CgpFont createNewFont(CgpFont font)
    {
        CgpFont newFont;
        
        if (font == null)
            return null;

        if (font.isAgfaFont())
        {
            newFont = new CgpFont(font.getFaceName(), (byte)0, (byte)14, (byte)0);
        } // if
        else if (font.isTcpFont())
        {
            newFont = new CgpFont("TCP8x13", (byte)0, (byte)13, (byte)8);
        } // if
        else
            newFont = new CgpFont(font.getFaceName(), (byte)0, (byte)16, (byte)8);
        return newFont;
    } // createNewFont

    /**
     * Swaps in the replacement font, estimates characters per line, and returns the pixel height
     * needed for maxCharLength characters, capped at 5 lines. Example: width 200 and a "W" 8
     * pixels wide give ceil(8*1.65) = 14 pixels per character and 14 characters per line. 50
     * characters then need ceil(50/14) = 4 lines, which is 4*15 = 60 pixels with a 13-pixel font.
     */
    public int getNumberOfLines(int width)
    {
        if (font != null)
            newFont = createNewFont(font);
        font = newFont;
        int fontHeight = 0;
        font.calcTextMetrics("W");
        fontHeight = font.getTextHeight()+2;
        int charsPerLine = width/(int)Math.ceil(font.getTextWidth()*JP_CHAR_SCALE);

        // Guards against a field narrower than one estimated character, which would make
        // charsPerLine 0 and the division below fail.
        if (charsPerLine<=0)
            charsPerLine = 1;
        maxLines = (int)Math.ceil((float)maxCharLength/(float)charsPerLine);
        if (maxLines == 0)
            maxLines = 1;
        // Show at most 5 lines.
        if (maxLines > 5)
            maxLines = 5;
        int finalHeight = maxLines*fontHeight;
        // Round the height up to the next multiple of 20.
        if (CgpSystem.isPSPorGPTarget())
            finalHeight += (20-finalHeight%20);
        // Rewraps the current text with the new font.
        calculateTextSize();
        return finalHeight;
    } // getNumberOfLines

    /**
     * Same font swap as getNumberOfLines, but maxLines comes from the current field height: a
     * 40-pixel field (y2-y1+1) and a 13-pixel font give 3 lines, and at least one line is kept.
     */
    public void setNewFont()
    {
        if (font != null)
            newFont = createNewFont(font);
        font = newFont;
        font.calcTextMetrics("W");
        if (font.getTextHeight() != 0)
            maxLines = (y2-y1+1)/font.getTextHeight();
        else
            maxLines = 1;
        if (maxLines==0)
            maxLines = 1;
        calculateTextSize();
    } // setNewFont

    /**
     * Returns nothing: it recomputes maxLines from the field height with the current font (newFont
     * when there is none) and rewraps the text.
     */
    public void getMaxLines()
    {
        if (font == null)
            font = newFont;
        font.calcTextMetrics("W");
        if (font.getTextHeight() != 0)
        {
            maxLines = (y2-y1+1)/font.getTextHeight();
        } // if
        else
            maxLines = 1;
        if (maxLines==0)
            maxLines = 1;
        calculateTextSize();
    } // getMaxLines

    /**
     * Sets both fonts, so later createNewFont calls derive from this one and a null font passed to
     * show falls back to it.
     */
    public void setDisplayFont(CgpFont np_Font)
    {
        newFont = np_Font;
        font = newFont;
    } // setDisplayFont

    /**
     * Precondition: The font is set with the one you want to calculate.
     */
    private final synchronized void calculateTextSize()
    {
        // Greedy wrap: the substring from the current line start grows by one character at a time,
        // and a new line starts at the character that makes it wider than the field minus MARGIN.
        // With room for 4 characters, "ABCDEF" gives numLines 2 and lineBreaks [0,4,6]. The font
        // must already be the one used for drawing.
        int i=1;
        int last = 0; 

        numLines = 1;

        // With no text yet, the line count stays 1 and lineBreaks is left untouched.
        if (displayString == null)
            return;

        String str = displayString.toString();
        for(i=0; i<str.length(); i++)
        {
            font.calcTextMetrics(str.substring(last, i+1));
            if (font.getTextWidth() > (x2-x1-MARGIN+1) )
            {
                numLines++;
                lineBreaks[numLines-1] = i;
                last = i;
            } // if
        } // for i
        lineBreaks[numLines] = i;
    } // calculateTextSize


    /**
     * Shows the entry field for an element of an array tag.
     */
    public void show(CgpSmartKeypad keypad, IgpTabOrder tabOrder, CgpTag inputTag, int arrayElem,
                                             CgpTag statusTag, CgpAnimation statusAnimation, String text, 
                                             CgpFont font, int integerType,
                                             int decimalsRequired, int x1, int y1, int x2, int y2)
    {
        // Set before delegating. The main show keeps this index unless there is no tag or the tag
        // is not an array, in which case it forces 0.
        elementIndex = arrayElem;
        show(keypad, tabOrder, inputTag, statusTag, statusAnimation, text, font, integerType, decimalsRequired, x1, y1, x2, y2);
    } // show

    public void show(CgpSmartKeypad keypad, IgpTabOrder tabOrder, CgpTag inputTag,
                                             CgpTag statusTag, CgpAnimation statusAnimation, String text,
                                             CgpFont font, int integerType,
                                             int decimalsRequired, boolean np_UnsignedInt, int x1, int y1, int x2, int y2)
    {
        // unsignedInt is set after the main show because that show resets it to false.
        show(keypad, tabOrder, inputTag, statusTag, statusAnimation, text, font, integerType, decimalsRequired, x1, y1, x2, y2);
        unsignedInt = np_UnsignedInt;
    } // unsigned show

    public void show(CgpSmartKeypad keypad, IgpTabOrder tabOrder, CgpTag inputTag,
                                             CgpTag statusTag, CgpAnimation statusAnimation, String text,
                                             CgpFont font, int integerType,
                                             int decimalsRequired, int x1, int y1, int x2, int y2)
    {
        // Delegates with autoAccelerateIncrements true.
        show(keypad, tabOrder, inputTag, statusTag, statusAnimation, text, font, integerType, decimalsRequired, x1, y1, x2, y2, true);
    } // show
    /**
     * This method is called to show the entry field.
     */
    public void show(CgpSmartKeypad keypad, IgpTabOrder tabOrder, CgpTag inputTag,
                                             CgpTag statusTag, CgpAnimation statusAnimation, String text,
                                             CgpFont font, int integerType,
                                             int decimalsRequired, int x1, int y1, int x2, int y2,
                                             boolean autoAccelerateIncrements)
    {
        // Order matters: the previous entry is hidden first, which writes its status and restores
        // any local range on the old tag, before this entry's state is loaded.
        unsignedInt = false;
        this.autoAccelerateIncrements = autoAccelerateIncrements;
        hide();
        resetDecimal = false;

        if (font == null)
            font = newFont;

        // Showing the keypad drops any extended listener.
        notifyExtendedListeners(EXT_LIST_SHOW);

        // Non-array tags always edit element 0.
        if (inputTag == null || inputTag.getArraySize() == 1)
            elementIndex = 0;

        // Cut the text at the first NUL character.
        if (text != null)
        {
            // Text after a NUL is dropped, so a buffer padded with NULs shows only its content;
            // null text becomes empty.
            int pos = text.indexOf('\0');
            if (pos != -1)
                text = text.substring(0, pos);
        } // if
        else
            text = "";
        
        // Sets the tag type first.        
        if (inputTag != null)
            tagType = inputTag.getTagType();
        else
            tagType = 2;    // default: string.

        // Determine the maximum length of the input display.
        if (tagType == 2)
        {
            // Character data with variable length permitted
            if (inputTag != null)
                maxCharLength = ((CgpStringTag)inputTag).getMaximumChars();
            else
                maxCharLength = 256;
            CgpUserInputManager.enablePhoneKey(1);
        } // if
        else if (tagType == 1)
        {
            // Floats allow 18 characters. With a local range, the tag's own range and
            // minMaxAssigned flag are saved first, then replaced by the expression results for the
            // duration of the entry.
            maxCharLength = 18;
            if (useLocalMinMax == true)
            {
                float minIndex = getLocalFloatMin();
                float maxIndex = getLocalFloatMax();
                originalMinMaxAssigned = ((CgpFloatTag)inputTag).minMaxAssigned;
                originalFloatMin = ((CgpFloatTag)inputTag).min;
                originalFloatMax = ((CgpFloatTag)inputTag).max;
                ((CgpFloatTag)inputTag).setMinMaxValues(minIndex, maxIndex);
            } // if
            CgpUserInputManager.enablePhoneKey(0);
        } // if
        else
        {
            if (useLocalMinMax == true)
            {
                int minIndex = getLocalIntMin();
                int maxIndex = getLocalIntMax();
                originalMinMaxAssigned = ((CgpIntTag)inputTag).minMaxAssigned;
                originalIntMin = ((CgpIntTag)inputTag).min;
                originalIntMax = ((CgpIntTag)inputTag).max;
                ((CgpIntTag)inputTag).setMinMaxValues(minIndex, maxIndex, false);
            } // if

            // integerType selects the base and length: 4 decimal (10 characters), 1 hex (8), 0
            // binary (32), 3 octal (11). For non-decimal bases the text is rebuilt from the tag's
            // value, so 255 gives "FF", "11111111" or "377", and -1 in hex gives "FFFFFFFF", which
            // fills the 8 characters.
            if (integerType == 4)
            {
                currentBase = 10; //DECIMAL
                maxCharLength = 10;
                CgpUserInputManager.enablePhoneKey(0);
            } // if
            else if (integerType == 1)
            {
                currentBase = 16; //HEX
                maxCharLength = 8;
                if (inputTag != null)
                    text = Integer.toHexString(inputTag.getIntValue()).toUpperCase();
                
                CgpUserInputManager.enablePhoneKey(2);
            } // if
            else if (integerType == 0)
            {
                currentBase = 2;    //BINARY
                maxCharLength = 32;
                if (inputTag != null)
                    text = Integer.toBinaryString(inputTag.getIntValue());
                CgpUserInputManager.enablePhoneKey(0);
            } // else if
            else if (integerType == 3)
            {
                currentBase = 8;    //OCTAL
                maxCharLength = 11;
                if (inputTag != null)
                    text = Integer.toOctalString(inputTag.getIntValue());
                CgpUserInputManager.enablePhoneKey(0);
            } // else if
        } // else

        // An asterisk in the supplied text makes the tag's own string value the starting text
        // instead.
        if (text.indexOf("*") != -1)
        {
            if (integerType != 4 && integerType != 1 && 
                integerType != 0 && integerType != 3)
            {
                if (inputTag != null)
                {
                    String inputTagStr = inputTag.getStringValue();
                    // An exponent form from a float tag is reformatted to decimalsRequired places,
                    // so the field shows plain digits.
                    if (inputTagStr.indexOf("E") != -1)
                    {
                        // Format the value to the precision we are showing.
                        if (inputTag.getTagType() == 1)
                            inputTagStr = CgpNumericDisplay.formatAndRoundDecimal(Float.valueOf(inputTagStr).floatValue(),
                                                                                  decimalsRequired,
                                                                                  decimalsRequired);
                    } // if

                    displayString = new StringBuffer(inputTagStr);
                } // if
                else
                    displayString = new StringBuffer(text);
            } // if
            else
            {
                // For the base-specific integer formats, the decimal string is re-rendered in the
                // current base, so "255" becomes "ff" in base 16. If it does not parse, the raw
                // string is shown.
                try
                {
                    int value = Integer.parseInt(inputTag.getStringValue());
                    displayString = new StringBuffer(Integer.toString(value, currentBase));
                } // try
                catch (Exception e)
                {
                    displayString = new StringBuffer(inputTag.getStringValue());
                } // catch
            } // else
        } // if
        else
        {
            // Fixed-point entry covers integer tags, and float tags in format 4, with decimal
            // places. When the text has no decimal symbol, one is inserted decimalsRequired digits
            // from the end.
            decimalPosition = 0;
            if ((tagType == 0 || tagType == 1) &&
                integerType == 4 && decimalsRequired > 0)
            {
                displayString = new StringBuffer(text);
                try
                {
                    if (text.indexOf(Decimal_Symbol) == -1)
                    {
                        // Writing the symbol as '.', "1234" with 2 places becomes "12.34". In
                        // decimal mode the point is also marked as typed at position 2; "-1234"
                        // gives position 2 as well, because positions count digits only.
                        int length = displayString.length();
                        displayString.insert(length-decimalsRequired, Decimal_Symbol);
                        if (decimalMode == true)
                        {
                            decimalTyped = true;
                            if (tagType == 0 ||
                                (tagType == 1 && integerType == 4))
                            {
                                if (length > decimalsRequired)
                                    decimalPosition = length-decimalsRequired;
                                else
                                    decimalPosition = length-1;
                                
                                if (text.indexOf("-") >= 0 && decimalMode == true)
                                {
                                    decimalPosition--;
                                } // if
                            } // if
                        } // if
                    } // if
                    else if (decimalMode == true)
                    {
                        decimalTyped = true;
                        // A text that already holds the symbol keeps it; its index, less one for a
                        // leading '-', becomes decimalPosition.
                        decimalPosition = text.indexOf(Decimal_Symbol);
                        if (text.indexOf("-") >= 0 && decimalMode == true)
                        {
                            decimalPosition--;
                        } // if
                    } // else if
                } // try
                catch (Exception numFormatExcept)
                {
                    // Reached when the text is shorter than decimalsRequired: "5" with 2 places
                    // asks for an insert at -1, which throws.
                    ; // The text is shown without a decimal point.
                } // catch
            } // if
            else
            {
                displayString = new StringBuffer(text);
            } // else
        } // else

        // integerFormat keeps the raw integerType for the later formatting, validation and
        // arrow-key checks.
        this.integerFormat = integerType;
        firstTime = true;

        // The cursor starts at the end of the text.
        currentPos = 0;
        updateLastPositions();
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.font = font;
        this.inputTag = inputTag;
        this.statusTag = statusTag;
        this.tabOrder = tabOrder;
        this.decimalPlaces = decimalsRequired;
        this.keypad = keypad;
        // Clears the validity flag left by any earlier entry and sets the inherited
        // touchHidesKeypad flag for this entry.
        valid = true;
        touchHidesKeypad = true;
        leadingZeros = 0;

        // Resets wrapping to one empty line until calculateTextSize runs at the end of show.
        numLines = 1;       
        lineBreaks[0] = 0;
        lineBreaks[1] = 0;
        negative = false;
        // A leading '-' in the starting text marks the value as negative, which the sign toggle
        // and validate's length and fraction counts rely on.
        if (displayString.length() > 0)
        {
            if (displayString.charAt(0) == '-')
                negative = true;
        } // if

        // The final coordinates of panel, taking its children into account.
        originalX1 = x1;
        originalY1 = y1;
        originalX2 = x2;
        originalY2 = y2;

        if (currentArea != null)
            currentArea.clear();

        // Value listeners are notified once here and again after each accepted ENTER or TAB.
        int i;

        // Notify listeners that the value has changed.
        for(i=0; i<MAX_LISTENERS; i++)
            if(this.listeners[i] != null)
                this.listeners[i].notify(this);

        // Set the tag linked to the status if any.
        if (this.statusTag != null)
        {
            // The status tag is written 0 when the entry opens, or 1 when
            // keypadInputStatusInverted is set; hide writes the opposite value.
            if (keypadInputStatusInverted)
                this.statusTag.write(1, 0);
            else
                this.statusTag.write(0, 0);
        } // if

        // Without a keypad, the global input-status tag is set to 1 while the entry is open; hide
        // writes it back to 0.
        if (keypad == null)
            ((CgpTag)CgpTagDB._InputStatus).write(1);

        isShown = true;
        
        CgpTouchFieldManager.setLastFieldRequested(fieldIDTriggered);
        
        // A string-value status animation switches the field to index entry, with the tag's
        // current integer value as the starting index.
        if (statusAnimation instanceof CgpStringValueAnimation)
        {
            stringValueAnimation = (CgpStringValueAnimation)statusAnimation;
            stringValueAnimationIndex = inputTag.getIntValue(0);
        } // if
        else
            stringValueAnimation = null;

        // With a keypad, the keypad is shown over the same bounds. Without one, maxLines comes
        // from the field height: a 30-pixel field and a 13-pixel font give 2.
        if (keypad != null)
            keypad.show(x1, y1, x2, y2, inputTag, integerType, decimalsRequired);
        else
        {
            // We still need it anyway. Get the maximum number of lines possible.
            font.calcTextMetrics("W");
            int textHeight = font.getTextHeight();
            if (textHeight != 0)
                maxLines = ((y2-y1)+1)/textHeight;
            else
                maxLines = 1;
            if (maxLines==0)
                maxLines = 1;
        } // else
        
        // The 500 ms timer drives the cursor blink; wrapping is computed only after the font,
        // bounds and visibility are set.
        startTimer(500);
        setVisibility(true);
        calculateTextSize();
        CgpSystem.setAppFocus();
        setDirty(true);
    } // show

    /**
     * This is for Password input and the string input field will be vacated.
     */
    public void show(CgpSmartKeypad keypad, CgpFont font, int integerType,
                     int decimalsRequired, int x1, int y1, int x2, int y2)
    {
        show(keypad, font, integerType, decimalsRequired, x1, y1, x2, y2, true);
    } // show

    /**
     * This is for Password input and the string input field will be vacated.
     */
    public void show(CgpSmartKeypad keypad, CgpFont font, int integerType,
                     int decimalsRequired, int x1, int y1, int x2, int y2, boolean autoAccelerateIncrements)
    {
        // The password form starts empty, with no tag, status tag or tab order; passwordMode stays
        // on until the next hide.
        hide();
        // The password form starts empty, with no tag, status tag or tab order.
        this.autoAccelerateIncrements = autoAccelerateIncrements;
        resetDecimal = false;
        notifyExtendedListeners(EXT_LIST_SHOW);
        // Set after hide, because hide clears passwordMode.
        passwordMode = true;
        // Only processed as a string.
        displayString = new StringBuffer();
        this.integerFormat = integerType;
        firstTime = true;
        currentPos = 0;

        tagType = 2;    // default: string.

        updateLastPositions();
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.font = font;
        // With no tag bound, enter only validates; the tag write is skipped.
        this.inputTag = null;
        this.elementIndex = 0;
        this.statusTag = null;
        this.tabOrder = null;
        this.decimalPlaces = decimalsRequired;
        this.keypad = keypad;
        valid = true;
        touchHidesKeypad = true;
        decimalPosition = 0;
        leadingZeros = 0;

        numLines = 1;       
        lineBreaks[0] = 0;
        lineBreaks[1] = 0;

        originalX1 = x1;
        originalY1 = y1;
        originalX2 = x2;
        originalY2 = y2;

        if (currentArea != null)
            currentArea.clear();

        // statusTag was set to null just above, so no status tag is written in the password form.
        if (this.statusTag != null)
        {
            if (keypadInputStatusInverted)
                this.statusTag.write(1, 0);
            else
                this.statusTag.write(0, 0);
        } // if

        if (keypad == null)
           ((CgpTag)CgpTagDB._InputStatus).write(1);

        isShown = true;
        
        CgpTouchFieldManager.setLastFieldRequested(fieldIDTriggered);

        // Determine the maximum length of the input display.
        if (tagType == 2)
        {
            // Password text is limited to 50 characters.
            maxCharLength = 50;
        } // if
        else if (tagType == 1)
            maxCharLength = 18;
        else
        {
            if (integerType == 4)
            {
                currentBase = 10;
                maxCharLength = 10;
            } // if
            else if (integerType == 1)
            {
                currentBase = 16;
                maxCharLength = 8;
            } // if
            else if (integerType == 0)
            {
                currentBase = 2;    //BINARY
                maxCharLength = 32;
            } // else if
            else if (integerType == 3)
            {
                currentBase = 8;    //OCTAL
                maxCharLength = 11;
            } // else if
        } // else

        if (keypad != null)
            keypad.show(x1, y1, x2, y2, null, integerType, decimalsRequired);
        else
        {
            // We still need it anyway. Get the maximum number of lines possible.
            font.calcTextMetrics("W");
            int textHeight = font.getTextHeight();
            if (textHeight != 0)
                maxLines = ((y2-y1)+1)/textHeight;
            else
                maxLines = 1;
            if (maxLines==0)
                maxLines = 1;
        } // else

        startTimer(500);
        setVisibility(true);
        calculateTextSize();
        CgpSystem.setAppFocus();
        setDirty(true);
    } // show

    /**
     * Used when the keypad ENTER, or BARCODE input (via a flag) is used.
     * @return true if the entry was accepted, else false.
     */
    public boolean enter()
    {
        // Validates the text and, when it is valid, notifies ENTER, hides the field when allowed,
        // then writes the value to the tag. A failed tag write sets validExtTag false, which keeps
        // validate reporting invalid until the next enter. An invalid entry only beeps twice and
        // leaves the field open.
        String monitor;

        // A hidden display has nothing to commit and reports success.
        if (!isVisible())
            return true;

        // Cleared before validate, so a failed write from an earlier attempt does not block this
        // one.
        validExtTag = true;
        monitor = validate();
        if (valid)
        {
            try
            {
                notifyExtendedListeners(EXT_LIST_ENTER);
                entryENTER=true;
                // When hiding, the field id is recorded as updated before hide runs, and the
                // extended listener then also receives EXT_LIST_HIDE. The tag write below runs
                // after hide, so any local range has already been put back.
                if (allowHide)
                {
                    CgpTouchFieldManager.setLastFieldUpdated(fieldIDTriggered);
                    fieldIDTriggered=0;
                    hide();
                    notifyExtendedListeners(EXT_LIST_HIDE);
                } //if
            }  // try
            catch (Exception e)
            {
                System.out.println("Exception notifying extended listeners "+e);
            } // catch

            // Index entry writes the chosen message index, not the displayed text.
            if (stringValueAnimation != null)
            {
                if (inputTag == null || inputTag.write(stringValueAnimationIndex, elementIndex))
                { ; }
                else
                {
                    validExtTag = false;
                    return false;
                } // else
            } // if
            else
            {
                if (tagType == 0)
                {
                    int value;

                    // In OP_INC format the text is cut at the last decimal symbol, so "12.7"
                    // becomes "12" and only the integer part is parsed.
                    if (integerFormat == OP_INC)
                    {
                        try
                        {
                            monitor = displayString.toString();
                            int pos = monitor.lastIndexOf(Decimal_Symbol);
                            if (pos != -1)
                                monitor = displayString.toString().substring(0, pos);
                        } // try
                        catch (Exception extStrExc)
                        {}
                    } // if

                    if (currentBase==10)
                    {
                        // Unsigned values are wrapped into the int range.
                        if (unsignedInt)
                        {
                            // Subtracting 2 plus twice Integer.MAX_VALUE subtracts 2^32, so
                            // "4294967295" gives -1. The int cast keeps the low 32 bits, so "5"
                            // still gives 5.
                            value = (int)(Long.parseLong(monitor, currentBase)-2-Integer.MAX_VALUE-Integer.MAX_VALUE);
                        } // if
                        else
                            value = Integer.parseInt(monitor);
                    } // if
                    else
                    {
                        // Other bases are parsed as long, so a value with the top bit set, such as
                        // "FFFFFFFF", becomes -1 instead of failing.
                        value =(int)Long.parseLong(monitor, currentBase);
                    } // else
                    if (inputTag == null || inputTag.write(value, elementIndex))
                    { ; }
                    else
                    {
                        validExtTag = false;
                        return false;
                    } // else
                } // if
                else if (inputTag == null || inputTag.write(monitor, elementIndex))
                { ; }
                else
                {
                    validExtTag = false;
                    return false;
                } // else
            } // else
        } // if
        else
        {
            // inform the user of bad data
            CgpSystem.beep(false);
            CgpSystem.beep(false);
        } // else
        return valid;
    } // enter

    /**
     * Hides the display and its keypad.
     */
    public void hide()
    {
        // Captured before isShown is cleared. The extended-listener notice, the range restore and
        // the touch-field reset run only when a show was in effect.
        boolean shown = isShown;
        setVisibility(false);
        
        // Set the tag linked to the status if any.
        if (this.statusTag != null)
        {
            if (keypadInputStatusInverted)
                this.statusTag.write(0, 0);
            else
                this.statusTag.write(1, 0);
        } // if

        if (keypad == null)
            ((CgpTag)CgpTagDB._InputStatus).write(0);

        isShown = false;
        passwordMode = false;
        // The keypad is taken off the always-on-top list before it is hidden.
        if (keypad != null)
        {
            CgpPanel.removeAlwaysOnTop(keypad);
            keypad.hide();
        } // if
        
        if (shown)
        {
            if (usesExtenederListeners)
                notifyExtendedListeners(EXT_LIST_HIDE);
            // The saved range is written back only when the tag still reports an assigned range,
            // and the saved minMaxAssigned flag is restored with it.
            if (useLocalMinMax == true && inputTag != null)
            {
                // Restore the tag's original range.
                if (inputTag instanceof CgpFloatTag)
                {
                    if (((CgpFloatTag)inputTag).minMaxAssigned)
                    {
                        ((CgpFloatTag)inputTag).setMinMaxValues(originalFloatMin, originalFloatMax);
                        ((CgpFloatTag)inputTag).minMaxAssigned = originalMinMaxAssigned;
                    } // if
                } // if
                else if (inputTag instanceof CgpIntTag)
                {
                    if (((CgpIntTag)inputTag).minMaxAssigned)
                    {
                        ((CgpIntTag)inputTag).setMinMaxValues(originalIntMin, originalIntMax, false);
                        ((CgpIntTag)inputTag).minMaxAssigned = originalMinMaxAssigned;
                    } // if
                } // else
            } // if
            // The shared touch-field tag is zeroed unless it is the tag being edited.
            if(inputTag!=CgpTagDB._TouchField)
            	((CgpTag)CgpTagDB._TouchField).write(0, 0);
        } // if

        // Stops the cursor blink timer.
        stopTimer();
        setDirty(true);
    } // hide

    /**
     * Hides the display, and this time, this could be forced even if
     * the allowHide flag has been set to false.
     */
    public void hide(boolean force)
    {
        // allowHide is lifted for the duration of the call and then restored, so the flag is
        // unchanged afterwards.
        if (force && (!allowHide))
        {
            boolean hide=allowHide;
            allowHide = true;
            hide();
            allowHide = hide;
        } // if
        else
            hide();
    } // hide

    /**
     * Add another listener to the listeners list.
     */
    public static void addListener(CgpSmartObject smartObject)
    {
        // Fills the first empty slot of the shared array. When all five slots are taken the
        // listener is silently ignored, and adding the same object twice takes two slots.
        for (int i=0; i<MAX_LISTENERS; i++)
            if (listeners[i] == null)
            {
                listeners[i]=smartObject;
                break;
            } // if
    } // addListener

    public static void removeListener(CgpSmartObject smartObject)
    {
        // Clears only the first slot that holds this object.
        for (int i=0; i<MAX_LISTENERS; i++)
            if (listeners[i] != null)
                if (listeners[i] == smartObject)
                {
                    listeners[i] = null;
                    break;
                } // if

    } // removeListener

    public boolean onKeyPress(char keyChar, int keyCode, int flags)
    {
        // Passes the key on only when none of the bits in mask 0xd are set in flags; the event is
        // reported as handled either way.
        if((flags & 0xd) == 0)
            characterEntered(keyChar, keyCode);
        return true;
    } // onKeyPress
    
    public void operationEntered(int operation, String param)
    {
        // Only OP_SET changes anything: it replaces the text, moves the cursor to the end and
        // takes the sign from a leading '-'. Every operation is followed by validation and a
        // redraw.
        if (operation == OP_SET)
        {
            displayString = new StringBuffer(param);
            currentPos = 0;
            negative = false;
            if (displayString.length() > 0)
            {
                if (displayString.charAt(0) == '-')
                    negative = true;
            } // if
        } // if

        validate();
        setDirty(true);
    } // operationEntered

    /**
     * Sets the text to param, or adds or subtracts param, in the current base and writes the
     * result in upper case; "1F" plus 1 in base 16 gives "20". Text that does not parse in the
     * base beeps twice and is left as it is.
     */
    public void operationEntered(int operation, int param)
    {
        Integer value;
        try
        {
            if (operation == OP_SET)
            {
                displayString = new StringBuffer(Integer.toString(param, currentBase).toUpperCase());
                currentPos = 0;
            } // if
            else if (operation == OP_INC)
            {
                value = Integer.valueOf(displayString.toString(), currentBase);
                param += value.intValue();
                displayString = new StringBuffer(Integer.toString(param, currentBase).toUpperCase());
            } // else if
            else if (operation == OP_DEC)
            {
                value = Integer.valueOf(displayString.toString(), currentBase);
                param = value.intValue() - param;
                displayString = new StringBuffer(Integer.toString(param, currentBase).toUpperCase());
            } // else if
        } // try
        catch (NumberFormatException ne)
        {
            CgpSystem.beep(false);
            CgpSystem.beep(false);
        } // catch
        validate();
        setDirty(true);
    } // operationEntered

    public void operationEntered(int operation)
    {
        Integer value;

        // These two codes are accepted and ignored.
        if (operation == OP_FEP_ON || operation == OP_FEP_OFF)
        {
        } // if
        else
        {
            try
            {
                // The value is parsed in the old base before the base changes, then rewritten in
                // the new one, so "255" in base 10 switched to DISPLAY_HEX becomes "FF". Text that
                // does not parse beeps and keeps the old base.
                value = Integer.valueOf(displayString.toString(), currentBase);
                if (operation == DISPLAY_HEX)
                {
                    currentBase = 16; //HEX
                    maxCharLength = 8;
                } // if
                else if (operation == DISPLAY_DEC)
                {
                    currentBase = 10; //DECIMAL
                    maxCharLength = 10;
                } // if
                else if (operation == DISPLAY_OCT)
                {
                    currentBase = 8;    //OCTAL
                    maxCharLength = 11;
                } // else if
                else if (operation == DISPLAY_BIN)
                {
                    currentBase = 2;    //BINARY
                    maxCharLength = 32;
                } // else if
                displayString = new StringBuffer(Integer.toString(value.intValue(), currentBase).toUpperCase());
                currentPos = 0;
            } // try
            catch (NumberFormatException ne)
            {
                CgpSystem.beep(false);
                CgpSystem.beep(false);
            } // catch
            validate();
            setDirty(true);
        } // if
    } // operationEntered

    public void characterEntered(char keyChar)
    {
        characterEntered(keyChar, 0);
    } // characterEntered

    /**
     * Central editing routine. Every key except the early returns ends by revalidating, reapplying
     * the decimal point and rewrapping, and the edit is undone when it grows the text beyond
     * maxLines.
     */
    public void characterEntered(char keyChar, int mod)
    {
        if (!isVisible() || keyChar == EMPTY)
            return;

        // KEY_OPERATION is not a character entry.
        if( keyChar == KEY_OPERATION )
             return;

        // Snapshot of the text before this key, used to undo an edit that overflows the field.
        String dispStr = displayString.toString();
        if (keyChar == ENTER || keyChar == TAB)
        {
            // In decimal mode, committing with no typed point takes all digits as the integer
            // part; "-42" sets decimalPosition to 2.
            if (decimalMode == true && decimalPlaces > 0 && integerFormat == 4 && decimalTyped == false)
            {
                decimalTyped = true;
                decimalPosition = displayString.length();
                if (decimalPosition > 0)
                {
                    if (displayString.charAt(0) == '-')
                        decimalPosition--;
                } // if
            } // if

            // On success the value listeners and the animation listener are notified, and focus
            // moves to the next tab control.
            if (enter())
            {
                int i;
                for(i=0; i<MAX_LISTENERS; i++)
                    if(this.listeners[i] != null)
                        this.listeners[i].notify(this);
                if (animationListener != null)
                    notifyAnimationListeners();
                if (tabOrder != null)
                    tabOrder.gotoNextTab();
            } // if
            else
            {
                if (usesBarcode)
                    notifyExtendedListeners(EXT_LIST_BAD_DATA);
            } // else
        } // if
        else if (keyChar==DEL)
        {
            clearDisplay();
        } // else if
        else if (keyChar==ESC)
        {
                // With hiding disabled, ESC only clears the text. Otherwise the extended listener
                // receives ESC, the field hides, and then EXT_LIST_HIDE follows.
                if (!allowHide)
                {
                    notifyExtendedListeners(EXT_LIST_ESC);
                    clearDisplay();
                } //if
                else
                {
                    notifyExtendedListeners(EXT_LIST_ESC);
                    hide();
                    notifyExtendedListeners(EXT_LIST_HIDE);
                } //if
                
            entryESC=true;
        } // else if
        else if (keyChar=='-')
        {
            // Strings take '-' as an ordinary character at the cursor. Numbers toggle a leading
            // sign instead, except integers in a non-decimal base, where '-' is ignored.
            if (tagType == 2)
            {
                if (firstTime)
                {
                    firstTime = false;
                    displayString = new StringBuffer();
                } // if
                displayString.insert(displayString.length()-currentPos, '-');
            } // if
            else if (tagType == 0 || tagType == 1)
            {
                if (tagType == 0 && currentBase != 10)
                {
                    // Do Nothing.
                } // if
                else
                {
                    if (negative)
                    {
                        firstTime = false;
                        displayString.deleteCharAt(0);
                        negative = false;
                    } // if
                    else
                    {
                        firstTime = false;
                        displayString.insert(0, '-');
                        negative = true;
                    } // else
                } // else
            } // else if
        } // else if
        else if (keyChar == BKSP)
        {
            // Deletes the character before the cursor, at index length-1-currentPos. Removing a
            // '-' clears negative; removing the decimal symbol, or finding none left, resets all
            // typed-point state.
            firstTime = false;
            int length = displayString.length();
            if (length > 0 && length > currentPos)
            {
                if (displayString.charAt(displayString.length()-1-currentPos) == '-')
                    negative = false;
                if (decimalTyped == true)
                {
                    if (displayString.charAt(displayString.length()-1-currentPos) == Decimal_Symbol)
                    {
                        decimalTyped = false;
                        decimalPosition = 0;
                        zeroBeforeDecimal = false;
                        leadingZeros = 0;
                    } // if
                    else if (displayString.toString().indexOf(Decimal_Symbol) == -1)
                    {
                        decimalTyped = false;
                        decimalPosition = 0;
                        zeroBeforeDecimal = false;
                        leadingZeros = 0;
                    } // if
                } // if

                displayString.deleteCharAt(displayString.length()-1-currentPos);
            } // if
        } // else if
        else if (keyChar == CURSOR_LEFT)
        {
            // currentPos counts characters from the end, so LEFT increases it up to the text
            // length and RIGHT decreases it down to 0.
            firstTime = false;
            currentPos++;
            if (currentPos > displayString.length())
                currentPos = displayString.length();
        } // else if
        else if (keyChar == CURSOR_RIGHT)
        {
            firstTime = false;
            if (currentPos > 0)
                currentPos--;
        } // else if
        else if (keyChar == CURSOR_DOWN)
        {
            // Arrow keys step the value through CgpFineTune on the text without its decimal point;
            // a non-null result replaces the text through OP_SET, and the point is then put back.
            // In OP_INC format the point is left in place.
            String newStr;
            if (integerFormat!=OP_INC)
                removeDecimalPoint(displayString);
            newStr = CgpFineTune.decrement(displayString, mod, integerFormat, decimalPlaces,
                                           autoAccelerateIncrements, inputTag);
            if (newStr != null)
                operationEntered(OP_SET, newStr);
            if (integerFormat!=OP_INC)
            	addDecimalPoint();
        } // else if
        else if (keyChar == CURSOR_UP)
        {
            String newStr;
            if (integerFormat!=OP_INC)
                removeDecimalPoint(displayString);
            newStr = CgpFineTune.increment(displayString, mod, integerFormat, decimalPlaces,
                                           autoAccelerateIncrements, inputTag);
            if (newStr != null)
                operationEntered(OP_SET, newStr);
            if (integerFormat!=OP_INC)
            	addDecimalPoint();
        } // else if
        else
        {
            // Strings, other tag types, and floats outside decimal-mode format 4 take this loose
            // path; integer tags and decimal-mode format-4 floats go to the per-base digit check
            // below.
            if (tagType != 0 && (tagType != 1 || integerFormat != 4 || decimalMode == false))
            {
                // tagType 3 accepts only '0' and '1' and keeps firstTime set, so each such key
                // replaces the text.
                if (tagType == 3)
                {
                    if (keyChar != '0' && keyChar != '1')
                    {
                        CgpSystem.beep(false);
                        CgpSystem.beep(false);
                        return;
                    } // if
                    firstTime = true;
                } // if
                else if (tagType == 1)
                {
                    // For floats, the first key clears the preset value; a second decimal symbol
                    // and a space are rejected with two beeps.
                    if (firstTime)
                    {
                        displayString = new StringBuffer();
                        decimalPosition = 0;
                        decimalTyped = false;
                        firstTime = false;
                        negative = false;
                    } // if

                    if (keyChar == Decimal_Symbol)
                    {
                        if (displayString.toString().indexOf(Decimal_Symbol) != -1)
                        {
                            CgpSystem.beep(false);
                            CgpSystem.beep(false);
                            return;
                        } // if
                        decimalTyped = true;
                        decimalPosition = displayString.length();

                        if (displayString.length() > 0)
                        {
                            if (displayString.charAt(0) == '-')
                                decimalPosition--;
                        } // if
                    } // if
                    if (keyChar == ' ')
                    {
                        CgpSystem.beep(false);
                        CgpSystem.beep(false);
                        return;
                    } // if
                } // else if
            } // if
            else
            {
                // Per-base filter: hex accepts 0-9 and A-F in either case, octal 0-7, binary 0 and
                // 1, and decimal the digits and the decimal symbol.
                boolean accepted = false;
                if(currentBase == 16)
                {
                    if((keyChar >= '0' && keyChar <= '9') || (keyChar >= 'A' && keyChar <= 'F') || (keyChar >= 'a' && keyChar <= 'f'))
                        accepted=true;
                } // if
                else if(currentBase == 8)
                {
                    if(keyChar >= '0' && keyChar <= '7')
                      accepted=true;
                } // else if
                else if(currentBase == 10)
                {
                    if((keyChar >= '0' && keyChar <= '9') || (keyChar == Decimal_Symbol))
                    {
                        // In decimal mode, the first digit typed before any point drops the point
                        // preset by show, so typing starts as a plain integer.
                        if (keyChar != Decimal_Symbol && !resetDecimal && decimalMode)
                        {
                            // entered a number without decimal
                            resetDecimal = true;
                            decimalTyped = false;
                            decimalPosition = 0;
                        } // if

                        // firstNumber becomes true at the first non-zero digit; zeros typed after
                        // the point before then are counted in leadingZeros.
                        if((keyChar != '0') && (keyChar != Decimal_Symbol) && (!firstNumber))
                            firstNumber = true;

                        if(keyChar == '0' && decimalTyped && !firstNumber)
                            leadingZeros++;
                        
                        if(keyChar == Decimal_Symbol)
                        {
                            if(!resetDecimal)   // decimal point entered first
                                resetDecimal = true;

                            // The decimal symbol is accepted only when decimal places are
                            // configured. The text is rebuilt as bare digits, the point is
                            // recorded after them, and the sign is restored: "-0012" gives
                            // decimalPosition 2 and "-12". With no digits left, zeroBeforeDecimal
                            // is set.
                            if(decimalPlaces > 0)
                            {
                                if(firstTime)
                                {
                                    displayString = new StringBuffer();
                                    firstTime = false;
                                    negative = false;
                                } // if
                                accepted = true;
                                decimalTyped = true;
                                
                                // remove any decimal points. This is necessary if a decimal point had been entered before
                                removeDecimalPoint(displayString);
                                // remove the neg sign and leading zeros
                                if(displayString.length() > 0)
                                {
                                	if(displayString.charAt(0) == '-')
                                		displayString.deleteCharAt(0);
                                } // if
                                while(displayString.length() > 0)
                                {
                                	if(displayString.charAt(0) == '0')
                                		displayString.deleteCharAt(0);
                               		else
                               			break;
                                } // while
                              
                                decimalPosition = displayString.length();
                                if(decimalPosition == 0)
                                    zeroBeforeDecimal = true;
                               
                                if(negative)
                                    displayString.insert(0, '-');   // add the negative sign, if necessary                               
                            } // if
                        } // if
                        else
                            accepted = true;
                    } // if
                } // else if
                else if(currentBase == 2)
                {
                    if (keyChar == '0' || keyChar == '1')
                      accepted=true;
                } // else if
                if(!accepted)   // not accepted
                {
                    CgpSystem.beep(false);
                    CgpSystem.beep(false);
                    return;
                } // if
            } // else
            // Continue processing
            if (stringValueAnimation != null)
                firstTime = true;
            // The first key of an entry, and every key in index entry, starts from empty text.
            if (firstTime)
            {
                firstTime = false;
                displayString = new StringBuffer();
                negative = false;
            } // if
            // Inserts at the cursor; the clamp keeps a stale currentPos from producing a negative
            // index.
            int position = displayString.length()-currentPos;
            if(position < 0)
                  position = 0;
            if(keyChar == Decimal_Symbol)
                displayString.insert(position, Decimal_Symbol);
            else
                displayString.insert(position, keyChar);
            if (stringValueAnimation != null)
            {
                // The typed text is parsed as an index in the current base and replaced by that
                // animation's message.
                stringValueAnimationIndex = Integer.valueOf(displayString.toString(), currentBase).intValue();
                displayString = new StringBuffer(stringValueAnimation.getMessage(stringValueAnimationIndex));
            } // if
        } // else

        // Validation runs on the text as typed; the point is then stripped and reinserted, so its
        // position follows decimalPosition.
        validate();
        removeDecimalPoint(displayString);
        addDecimalPoint();
        calculateTextSize();
        // Only an edit that lengthens the text is undone when it wraps past maxLines, so deletions
        // are always kept. The restored text goes through the same validation and formatting,
        // followed by two beeps.
        if (numLines > maxLines && dispStr.length() < displayString.length())
        {
            // Don't allow this.
            displayString = new StringBuffer(dispStr);
            calculateTextSize();
            validate();
            removeDecimalPoint(displayString);
            addDecimalPoint();
            CgpSystem.beep(false);
            CgpSystem.beep(false);
        } // if

        setDirty(true);
    } // characterEntered

    /**
     * Strips every decimal symbol from the buffer, but only for fixed-point entry: integer tags,
     * or float tags in format 4, with decimal places set.
     */
    private final void removeDecimalPoint(StringBuffer disp)
    {
        if (decimalPlaces > 0 && (tagType == 0 ||
                                  (tagType == 1) && integerFormat == 4))
        {
            // remove any and all decimal point to have a simple way of locating the
            // decimal position.
            int decimalPos = disp.toString().indexOf(Decimal_Symbol);
            while (decimalPos != -1)
            {
                disp.deleteCharAt(decimalPos);
                decimalPos = disp.toString().indexOf(Decimal_Symbol);
            } // while
        } // if
    } // removeDecimalPoint

    /**
     * Rebuilds the fixed-point text from bare digits: removes the sign and leading zeros, places
     * the point, then restores the sign.
     */
    private final void addDecimalPoint()
    {
        // A decimal position past the end of the text leaves the text unchanged.
        if (decimalPosition > displayString.length())
            return;     // the decimal position is beyond the text.

        if (decimalPlaces > 0 && (tagType == 0 ||
                                 (tagType == 1) && integerFormat == 4))
        {
            boolean neg = false;
            if (displayString.length() > 0)
            {
                if (displayString.charAt(0) == '-')
                {
                    neg = true;
                    displayString.deleteCharAt(0);
                } // if
            } // if

            // remove any leading zeros.
            while (displayString.length() > 0)
            {
                if (displayString.charAt(0) == '0')
                {
                    displayString.deleteCharAt(0);
                } // if
                else
                    break;
            } // while
            // Trace, writing the symbol as '.': the digits "5" with decimalPosition 0,
            // leadingZeros 2 and zeroBeforeDecimal become ".5", then ".005", then "0.005".
            if (decimalTyped)
            {
                if(displayString.length() == 0 && decimalMode)
                    decimalPosition = 0;
                displayString.insert(decimalPosition, Decimal_Symbol);

                // Add all the leading zeros.
                for (int i=0; i<leadingZeros; i++)
                    displayString.insert(decimalPosition+1, '0');
                if (zeroBeforeDecimal)
                    displayString.insert(0, '0');
            } // if
            else
            {
                // Without a typed point, the digits are read as fixed-point: they are zero-padded
                // to decimalPlaces+1 digits and the point goes decimalPlaces from the end, so "5"
                // with 2 places becomes "0.05" and "1234" becomes "12.34".
                if (!decimalMode)
                {
                    while (displayString.length() < decimalPlaces+1)
                        displayString.insert(0, "0");
                    displayString.insert(displayString.length()-decimalPlaces, Decimal_Symbol);
                } // if
                else
                {
                	// Decimal mode shows a bare "0" for empty text.
                	if(displayString.length() == 0)
                		displayString.insert(0, "0");                	
                } // else
            } // else

            if (neg)
            {
                displayString.insert(0, "-");
            } // if
        } // if
    } // addDecimalPoint

    /**
     * This routine forces a check on the validity of the number.
     */
    private final String validate()
    {
        // Sets valid and returns the value as the tag will receive it. With a typed point, the
        // digits are padded to exactly decimalPlaces fraction digits and the point is dropped, so
        // fixed-point values become scaled integers. It works on a copy of the text but may update
        // decimalTyped and decimalPosition.
        valid = true;
        String monitor = "";
        StringBuffer disp = new StringBuffer(displayString.toString());

        // Stays invalid after a rejected tag write until enter clears validExtTag.
        if (validExtTag == false)
        {
            valid = false;
            return disp.toString();
        } // if

        removeDecimalPoint(disp);
        if (disp.length() > 0)
        {
            // For decimal-mode format-4 floats, a point still present in the copy is adopted as
            // the typed point.
            if (tagType == 1 && integerFormat == 4 && 
                decimalTyped == false && decimalMode == true)
            {
                int pos = disp.toString().indexOf(Decimal_Symbol);

                if (pos != -1)
                {
                    decimalTyped = true;
                    decimalPosition = pos;
                    if (disp.length() > 0)
                    {
                        if (disp.charAt(0) == '-')
                            decimalPosition--;
                    } // if
                } // if
                else
                {
                    decimalPosition = 0;
                    decimalTyped = false;
                } // else
            } // if
            if (decimalTyped == true)
            {
                // The fraction digits are disp.length()-decimalPosition, and any shortfall against
                // decimalPlaces is padded with zeros. With 2 places and decimalPosition 1, "12"
                // becomes "120", "125" stays as it is, and "1234" is invalid with "0" returned.
                int decimals = (disp.length() - decimalPosition);
                
                decimals = decimalPlaces-decimals;
                
                // A remaining decimal symbol in a float, a '-' sign and a prefixed zero are
                // characters in disp that are not fraction digits, so each adds one back; OP_INC
                // format pads nothing.
                if (tagType == 1)
                {
                	if (integerFormat == OP_INC) {
                        decimals = 0;
                    } // if
                	else {
                    if ((decimalMode == false) && (integerFormat != 4))
                        decimals++;
                    if ((disp.toString().indexOf(Decimal_Symbol) != -1) && decimalMode == false && integerFormat == 4)
                        decimals++;
                	} // else
                } // if
                if (negative)
                    decimals++;
                if (zeroBeforeDecimal == true)
                    decimals++;
                
                if (decimals < 0)
                {
                    monitor = "0";
                    valid = false;
                    return monitor;
                } // if
                
                while (decimals > 0)
                {
                    disp.append('0');
                    decimals--;
                } // while
            } // if

            monitor = disp.toString();
        } // if
        else
        {
            // Empty text becomes an empty string for strings and "0" for numbers.
            if (tagType == 2)
                monitor = "";
            else
                monitor = "0";
        } // else

        // An empty result is returned without range or length checks.
        if (monitor.length() == 0)
            return monitor;

        // Determine the validity of the string/number.
        try
        {
            // Index entry skips the range checks.
            if (stringValueAnimation != null)
            {

            } // if
            else if (tagType == 0)
            {
                // Signed decimal integers must fit an int. Unsigned values and other bases must
                // fit 0..4294967295, so hex "FFFFFFFF" passes. The tag's own range then applies
                // when one is assigned.
                long longValue = Long.parseLong(monitor, currentBase);
                if (unsignedInt == false && currentBase==10)
                {
                    if (longValue < Integer.MIN_VALUE || longValue > Integer.MAX_VALUE)
                        valid = false;
                } // if
                else
                {
                    if (longValue < 0 || longValue > (4294967295L))
                        valid = false;
                } // else

                if (valid && inputTag instanceof CgpIntTag)
                {
                    if (((CgpIntTag)inputTag).minMaxAssigned == true)
                    {
                        int value = (int)longValue;
                        if (value < ((CgpIntTag)inputTag).min ||
                            value > ((CgpIntTag)inputTag).max)
                            valid = false;
                        else
                            valid = true;
                    } // if
                } // else
            } // if
            else if (tagType == 1)
            {
                Float value = Float.valueOf(monitor);
                if (inputTag instanceof CgpFloatTag)
                {
                    if (((CgpFloatTag)inputTag).minMaxAssigned == true)
                    {
                        if (value >= ((CgpFloatTag)inputTag).min &&
                            value <= ((CgpFloatTag)inputTag).max)
                            valid = true;
                        else
                            valid = false;
                    } // if
                } // else
            } // else if
        } // try
        catch (NumberFormatException ne)
        {
            // Text that does not parse, such as a lone '-', is invalid.
            valid = false;
        } // catch

        // Length budget: maxCharLength, plus one for a '-', plus one more for integers with
        // decimal places.
        int charCount = maxCharLength;
        if (tagType == 0)
        {
            if (negative)
                charCount++;
            if (decimalPlaces > 0)
                charCount++;
        } // if
        else if (tagType == 1)
        {
            if (negative)
                charCount++;
        } // else

        if(disp.length() > charCount)
            valid = false;
        
        // The host-name check rejects anything other than ASCII letters and digits, so a hyphen
        // fails too.
        if (hostNameCheck && monitor != null)
        {
            int i;
            char a;
            String lowerCase = monitor.toLowerCase();
        	for(i=0;i<monitor.length();i++)
        	{
        	    a = lowerCase.charAt(i);
                if ((a >= '0' && a <= '9') ||
                    (a >= 'a' && a <= 'z'))
                    continue;
                else
                {
                    valid = false;
                    break;
                } // else
            } // for i
        } // if

        return monitor;
    } // validate

    public String getDisplayString()
    {
        return displayString.toString();
    } // getDisplayString

    public boolean getAllowHide()
    {
        return allowHide;
    } // getAllowHide

    /**
     * When false, ENTER keeps the field open and ESC clears it instead of hiding it.
     */
    public void setAllowHide(boolean allow)
    {
        allowHide = allow;
    } // setAllowHide

    public boolean getFirstTime()
    {
        return firstTime;
    } // firstTime

    /**
     * Setting it true makes the next typed character replace the whole text.
     */
    public void setFirstTime(boolean first)
    {
        firstTime = first;
    } // setFirstTime

    public int getCurrentBase()
    {
        return currentBase;
    } // getCurrentBase

    /**
     * Set the maximum number of characters that can be entered.
     * A negative value is taken as zero.
     */
    public void setMaxCharLength(int charLength)
    {
        if (charLength < 0)
            maxCharLength = 0;
        else
            maxCharLength = charLength;
    } // setMaxCharLength

    /**
     * If set, the field is checked for validity of numerals and alphabets, and not the hyphen.
     */
    public void setHostNameCheck(boolean np_hostNameCheck)
    {
        hostNameCheck = np_hostNameCheck;
    } // setHostNameCheck

    /**
     * Only one extended listener is held, shared by all instances; adding one drops the animation
     * listener.
     */
    public static void addExtendedListener(CgpSmartObject listener)
    {
        if (animationListener != null)
            removeAnimationListener();
        extendedListener = listener;
    } // addExtendedListener

    public static void removeExtendedListener(CgpSmartObject listener)
    {
        extendedListener = null;
    } // removeExtendedListener

    /**
     * The code can be read via getExtendedListenersCode while the listener's notify runs, and is
     * -1 afterwards. EXT_LIST_SHOW is not delivered: it removes the listener and leaves the code
     * at EXT_LIST_SHOW.
     */
    protected void notifyExtendedListeners(int code)
    {
        extendedListenersCode = code;
        if (extendedListener != null)
        {
            if (extendedListenersCode == EXT_LIST_SHOW)
            {
                removeExtendedListener(null);
                return;
            } // if
            extendedListener.notify(this);
        } // if
        extendedListenersCode = -1;
    } // notifyExtendedListeners

    /**
     * Single shared animation listener, replaced by each call and cleared by addExtendedListener.
     */
    public static void addAnimationListener(CgpAnimation animation)
    {
        animationListener = animation;
    } // addAnimationListener

    public static void removeAnimationListener()
    {
        animationListener = null;
    } // removeAnimationListener

    /**
     * Pushes the committed text to the animation's graphics object, but only for tags whose access
     * rights include bit 2 and whose data quality is 0. The conversion follows the type of the
     * animation's own tag, and parse failures are printed and skipped.
     */
    protected void notifyAnimationListeners()
    {
        // Check access rights of the tag.
        if (inputTag == null || (inputTag.getAccessRights() & 2) == 0x00)
            return;
        if (inputTag.getTagDataQuality() == 0)
        {
            switch (animationListener.tag.getTagType())
            {
                case 0:
                try
                {
                    int value;
                    // In OP_INC format the text may carry a fraction, so it is passed on as a
                    // float.
                    if (integerFormat == OP_INC)
                    {
                        float floatValue = Float.valueOf(getDisplayString()).floatValue();
                        animationListener.theGraphicsObject.changeValue(floatValue);
                    } // if
                    else
                    {
                        value = Integer.valueOf(getDisplayString(), currentBase).intValue();
                        animationListener.theGraphicsObject.changeValue(value);
                    } // else
                } // try
                catch (Exception numExc)
                {
                    System.out.println("CgpKeypadDisplay exception in int notifyAnimationListeners() "+numExc);
                    break;
                } // catch
                break;

                case 1:
                try
                {
                    float value = Float.valueOf(getDisplayString()).floatValue();
                    animationListener.theGraphicsObject.changeValue(value);
                } // try
                catch (Exception numExc)
                {
                    System.out.println("CgpKeypadDisplay exception in float notifyAnimationListeners() "+numExc);
                    break;
                } // catch
                break;

                case 2:
                String str = getDisplayString();
                animationListener.theGraphicsObject.changeValue(str);
                break;

                // Message animations map the text back to its value; if that throws, the animation
                // is recalculated from its own state.
                case 3:
                try
                {
                    int value = ((CgpStringValueAnimation)animationListener).getValueFromMessage(getDisplayString());
                    ((CgpStringValueAnimation)animationListener).calculateAndAnimate(value);
                } // try
                catch (Exception numExc)
                {
                    ((CgpValueAnimation)animationListener).calculateAndAnimate();
                } // catch
                default : break;
            } // switch
        } // if
    } // notifyAnimationListeners

    public int getExtendedListenersCode()
    {
        return extendedListenersCode;
    } // getExtendedListenersCode

    public void setUsesExtenederListeners(boolean useExtListeners)
    {
        usesExtenederListeners = useExtListeners;
    } // setUsesExtenederListeners

    public void setUsesBarcode(boolean flag)
    {
        usesBarcode = flag;
    } // setUsesBarcode

    /**
     * Hides and drops the shared standalone instance; nothing happens when none is set.
     */
    public static void closeStaticKeypad()
    {
        if (keypadDisplay != null)
        {
            keypadDisplay.hide();
            keypadDisplay = null;
        } // if
    } // closeStaticKeypad

    /**
     * Resets class-wide state, so the next instance rereads decimal mode and starts with empty
     * listener slots.
     */
    public void shutdownClass()
    {
        isShown = false;
        keypadDisplay = null;
        listeners = new CgpSmartObject[MAX_LISTENERS];
        initiated = false;
        decimalMode = false;
        fieldIDTriggered = 0;
    } // shutdownClass

    public boolean isKeypadShown()
    {
        return isShown;
    } // isKeypadShown

    /**
     * Turns on the local range; show evaluates both expressions when the next entry opens.
     */
    public void setMinMaxExpression(CgpExpressionServer exprServer, int minExprID, int maxExprID)
    {
        useLocalMinMax = true;
        this.exprServer = exprServer;
        this.minExprID = minExprID;
        this.maxExprID = maxExprID;
    } // setMinMaxExpression

    /**
     * Returns 0 when the local range is off, no expression server is set, or the expression
     * throws; the other three getters follow the same rule.
     */
    public int getLocalIntMin()
    {
        if (useLocalMinMax == false)
            return 0;
        else if (exprServer != null)
        {
            try
            {
                return exprServer.executeIntExpression(minExprID);
            } // try
            catch (Exception e)
            {
                System.out.println("Exception in getting local min from expression "+e);
            } // catch
        } // if
        return 0;
    } // getLocalIntMin

    public int getLocalIntMax()
    {
        if (useLocalMinMax == false)
            return 0;
        else if (exprServer != null)
        {
            try
            {
                return exprServer.executeIntExpression(maxExprID);
            } // try
            catch (Exception e)
            {
                System.out.println("Exception in getting local max from expression "+e);
            } // catch
        } // if
        return 0;
    } // getLocalIntMax

    public float getLocalFloatMin()
    {
        if (useLocalMinMax == false)
            return 0.0F;
        else if (exprServer != null)
        {
            try
            {
                return exprServer.executeFloatExpression(minExprID);
            } // try
            catch (Exception e)
            {
                System.out.println("Exception in getting local min from expression "+e);
            } // catch
        } // if
        return 0.0F;
    } // getLocalFloatMin

    public float getLocalFloatMax()
    {
        if (useLocalMinMax == false)
            return 0.0F;
        else if (exprServer != null)
        {
            try
            {
                return exprServer.executeFloatExpression(maxExprID);
            } // try
            catch (Exception e)
            {}
        } // if
        return 0.0F;
    } // getLocalFloatMax

    /**
     * Empties the text and resets the cursor, the sign and the typed-point state, but leaves
     * firstTime unchanged.
     */
    private final void clearDisplay()
    {
        displayString = new StringBuffer();
        currentPos = 0;
        negative = false;
        decimalTyped = false;
        decimalPosition = 0;
        zeroBeforeDecimal = false;
        leadingZeros = 0;        
    } // clearDisplay

    /** Constructor for a keypad pop-up display.
      * @param x1 The x coordinate left of the field.
      * @param y1 The y coordinate top of the field.
      * @param x2 The x coordinate right of the field.
      * @param y2 The y coordinate bottom of the field.
      * @param context The context of the display.
      */
    public CgpKeypadDisplay(int x1, int y1, int x2, int y2, int context)
    {
        // Registers for class shutdown and reads the decimal-mode setting once per class. It then
        // allocates 50 line-break slots, binds to the context's container, starts hidden and
        // registers a key-press handler for the context.
        super(x1, y1, x2, y2, 0, context);
        CgpStartup.addClassShutdownListener(this);
                        
        if (!initiated)
        {
            try
            {
                // A missing or failing setting leaves decimal mode off; initiated is set either
                // way.
                if (CgpSystem.osCGgetInt("Keypad", "InputDecimalMode", false) == 1)
                    decimalMode = true;
            } // try
            catch (Exception e)
            {} // catch
            initiated = true;
        } // if
        lineBreaks = new int[50];
        parentContainer = CgpPanel.contextToContainer(context);
        container = parentContainer;
        setVisibility(false);        
  
        if(!keyPressRegistered)
        {
            keyPressRegistered = true;
            CgpEventHandler[] handlers = { new CgpUserAnimation(this) };
            CgpSystem.UIM.addKeyPressRegistration(handlers, contextID);
        } // if
        
        // The 8x13 keypad font is the default fallback. maxDisplayLines is class-wide, so the last
        // constructed instance sets it for all.
        newFont = CgpSmartKeypad.font8x13;
        if (CgpSmartKeypad.smallKeypad)
            maxDisplayLines = 2;
        else
            maxDisplayLines = 3;

    } // CgpKeypadDisplay
} // CgpKeypadDisplay
