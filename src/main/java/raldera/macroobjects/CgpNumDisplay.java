/*
 * Shows a number as text on a CgpText-based widget: changeValue formats an int or float into a
 * string through a native formatter, swaps '.' for the locale decimal symbol, and hands the result
 * to the text widget. The first three constructors fill in defaults (inverted colour off, zero
 * border, and for the shortest one a zero second y coordinate) and delegate to the full
 * constructor, which stores the format options. A static initialiser loads the "NumericDisplay"
 * library when the class is initialised, which happens before any constructor or changeValue call.
 */
package raldera.macroobjects;

import raldera.baseclasses.IgpContainer;
import raldera.graphics.CgpFont;
import raldera.graphics.CgpText;
import raldera.system.CgpLocater;
import raldera.system.CgpSystem;

//
// Class: CgpNumDisplay
//
// Numeric display widget. Derived from CgpText.
//
//-------------------------------------------

public class CgpNumDisplay extends CgpText
{
    /**
     * Format codes held in displayFormat; only FLOAT and DECIMAL keep a fractional length in the
     * constructor, and every other code has it folded into displayLength.
     */
    public static final byte DISPLAY_FMT_BINARY = 0;
    public static final byte DISPLAY_FMT_HEX = 1;
    public static final byte DISPLAY_FMT_BCD = 2;
    public static final byte DISPLAY_FMT_OCTAL = 3;
    public static final byte DISPLAY_FMT_DECIMAL = 4;
    public static final byte DISPLAY_FMT_FLOAT = 5;

    /**
     * Every constructor ends in the full constructor, which overwrites these defaults with its
     * arguments, so the initial values here never survive construction.
     */
    protected boolean displayZero = true;
    protected boolean displaySign = true;
    protected boolean displayLeadingZeros = true;

    /**
     * Returned widened to int by getDisplayFormat; the DECIMAL default is replaced by the
     * constructor argument.
     */
    private byte displayFormat = DISPLAY_FMT_DECIMAL;

    /**
     * Set by the constructor; for formats other than FLOAT and DECIMAL it is already reduced by
     * the requested fractional length.
     */
    private byte displayLength;
    private byte fractionalLength;

    /**
     * Both overloads format first and then call CgpText.changeValue with the resulting string;
     * Java's overload rules send a float argument here and an int argument to the int version.
     */
    public void changeValue(float _floatData)
    {
        super.changeValue(formatStringData(_floatData));
    }

    public void changeValue(int _intData)
    {
        super.changeValue(formatStringData(_intData));
    }

    /**
     * Native, with no Java body; its output passes through replaceDecimalSymbol before it reaches
     * the widget.
     */
    private final native String natFormatStringData(float _floatData);

    private final String formatStringData(float _floatData)
    {
        return replaceDecimalSymbol(natFormatStringData(_floatData));
    }

    // swaps '.' for the locale's decimal symbol
    private final String replaceDecimalSymbol(String _data)
    {
        // Runs only when the locale symbol differs from '.' and the text holds a '.';
        // String.replace then swaps every '.'. With a ',' symbol, "12.50" becomes "12,50", while
        // "1250" comes back unchanged.
        if (CgpLocater.Decimal_Symbol != '.' && _data.indexOf(".") != -1)
        {
            _data = _data.replace('.', CgpLocater.Decimal_Symbol);
        }
        return _data;
    }

    /**
     * Int counterpart of the float native formatter; its output gets the same decimal-symbol swap.
     */
    private final native String natFormatStringData(int _intData);

    private final String formatStringData(int _intData)
    {
        return replaceDecimalSymbol(natFormatStringData(_intData));
    }

    /**
     * Widens the stored byte with its sign, so a format code passed to the constructor as a
     * negative byte is returned as a negative int.
     */
    public int getDisplayFormat()
    {
        return displayFormat;
    }

    public int getFractionalLength()
    {
        return fractionalLength;
    }


    //-------------------------- CONSTRUCTORS ---------------------------
    //

    public CgpNumDisplay(byte _x1,byte _y1,byte _x2,CgpFont _font,
                         byte _displayFormat,
                         boolean _displayZero,
                         boolean _displayLeadingZeros,
                         boolean _displaySign,
                         byte _displayLength,
                         byte _fractionalLength,
                         int _bodyBackColor,int _textBackColor,
                         int _textColor,
                         int _shadowColor,
                         int _leftMargin,
                         int _topMargin,
                         int _flag, IgpContainer _container)
    {
        // Delegates with y2 set to 0, inverted colour false, and border thickness and both border
        // styles set to 0.
        this(
            _x1,
            _y1,
            _x2,
            (byte) 0,
            _font,
            _displayFormat,
            _displayZero,
            _displayLeadingZeros,
            _displaySign,
            false,
            _displayLength,
            _fractionalLength,
            _bodyBackColor,
            _textBackColor,
            _textColor,
            _shadowColor,
            _leftMargin,
            _topMargin,
            0,
            (byte) 0,
            (byte) 0,
            _flag, _container);
    }

    //-------------------------- CONSTRUCTORS ---------------------------
    //

    public CgpNumDisplay(byte _x1,byte _y1,byte _x2,byte _y2,CgpFont _font,
                         byte _displayFormat,
                         boolean _displayZero,
                         boolean _displayLeadingZeros,
                         boolean _displaySign,
                         byte _displayLength,
                         byte _fractionalLength,
                         int _bodyBackColor,int _textBackColor,
                         int _textColor,
                         int _shadowColor,
                         int _leftMargin,
                         int _topMargin,
                         int _flag, IgpContainer _container)
    {
        // Same defaults as the constructor above, except that the caller's y2 is passed through.
        this(
            _x1,
            _y1,
            _x2,
            _y2,
            _font,
            _displayFormat,
            _displayZero,
            _displayLeadingZeros,
            _displaySign,
            false,
            _displayLength,
            _fractionalLength,
            _bodyBackColor,
            _textBackColor,
            _textColor,
            _shadowColor,
            _leftMargin,
            _topMargin,
            0,
            (byte) 0,
            (byte) 0,
            _flag, _container);
    }

    //-------------------------- CONSTRUCTORS ---------------------------
    //

    public CgpNumDisplay(byte _x1,
                         byte _y1,
                         byte _x2,
                         byte _y2,
                         CgpFont _font,
                         byte _displayFormat,
                         boolean _displayZero,
                         boolean _displayLeadingZeros,
                         boolean _displaySign,
                         byte _displayLength,
                         byte _fractionalLength,
                         int _bodyBackColor,int _textBackColor,
                         int _textColor,
                         int _shadowColor,
                         int _leftMargin,
                         int _topMargin,
                         int _borderThickness,
                         byte _borderStyle3D,
                         byte _borderStyleColor,
                         int _flag, IgpContainer _container)
    {
        // Passes the border settings through and fixes only the inverted colour to false.
        this(
            _x1,
            _y1,
            _x2,
            _y2,
            _font,
            _displayFormat,
            _displayZero,
            _displayLeadingZeros,
            _displaySign,
            false,
            _displayLength,
            _fractionalLength,
            _bodyBackColor,
            _textBackColor,
            _textColor,
            _shadowColor,
            _leftMargin,
            _topMargin,
            _borderThickness,
            _borderStyle3D,
            _borderStyleColor,
            _flag, _container);
    }

    //-------------------------- CONSTRUCTORS ---------------------------
    //

    public CgpNumDisplay(byte _x1,
                         byte _y1,
                         byte _x2,
                         byte _y2,
                         CgpFont _font,
                         byte _displayFormat,
                         boolean _displayZero,
                         boolean _displayLeadingZeros,
                         boolean _displaySign,
                         boolean _invertedColor,
                         byte _displayLength,
                         byte _fractionalLength,
                         int _bodyBackColor,
                         int _textBackColor,
                         int _textColor,
                         int _shadowColor,
                         int _leftMargin,
                         int _topMargin,
                         int _borderThickness,
                         byte _borderStyle3D,
                         byte _borderStyleColor,
                         int _flag, IgpContainer _container)
    {
        // invokes the CgpText constructor with
        // a single space as label
        super(" ",
              _x1, _y1, _x2, _y2,
              0,
              _font,
              _invertedColor,
              _bodyBackColor,
              _textBackColor,
              _textColor,
              _shadowColor,
              _leftMargin,
              _topMargin,
              _borderThickness,
              _borderStyle3D,
              _borderStyleColor,
              0,
              _container);

        // Runs after the CgpText constructor has built the widget with a single-space label, so
        // the format options are stored on an already initialised text widget.
        this.displayFormat = _displayFormat;
        displayZero = _displayZero;
        displayLeadingZeros = _displayLeadingZeros;
        displaySign = _displaySign;

        displayLength = _displayLength;

        // Only FLOAT and DECIMAL keep the fractional length. For other formats the fraction is
        // dropped and its width is taken from the total: HEX with displayLength 8 and
        // fractionalLength 2 ends with displayLength 6 and fractionalLength 0. The compound
        // subtraction narrows back to byte.
        if (displayFormat == DISPLAY_FMT_FLOAT ||
                displayFormat == DISPLAY_FMT_DECIMAL)
        {
            fractionalLength = _fractionalLength;
        }
        else
        {
            fractionalLength = 0;
            displayLength -= _fractionalLength;
        }

        // The CgpText constructor was given flag 0, so the caller's flag bits enter statusFlag
        // only here, after the format fields are set.
        statusFlag |= _flag;
    }

    //--------------------------- STATIC INITIALIZATION -----------------------
    //
    static
    {
        // Load required c libraries
        //
        CgpSystem.loadLibrary("NumericDisplay");
    }
}
