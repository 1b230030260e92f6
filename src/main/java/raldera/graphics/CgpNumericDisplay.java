/*
 * Shows one tag value or expression result as a number, string, discrete label or date/time on a
 * canvas, and edits it through a shared popup keypad. onInit derives the number base, font, fast
 * paths and colour-change count from the configured public fields. onVariableChange then refreshes
 * intData, floatData or stringData and the visibility, interlock, trigger, blink and colour state
 * from each data change event, and draw paints whichever value matches dataType. openKeypad and
 * closeKeypad show and hide a CgpKeypadDisplay held in a static slot, and notify receives that
 * display's result and parses it back into the local value fields. The static currentNumeric,
 * triggeredNumeric and firstTab fields are shared by every instance to track which display owns
 * the keypad, which one a trigger opened and where a tab walk began.
 */
package raldera.graphics;

import raldera.baseclasses.CgpDataChangeEvent;
import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpContainer;
import raldera.system.CgpLocater;
import raldera.system.CgpSystem;
import raldera.tags.CgpIntTag;
import raldera.util.misc.CgpDate;
import raldera.util.misc.CgpNumericDisplayDraw;

public class CgpNumericDisplay extends CgpSmartObject {

    /**
     * Values of inputStatusMode; notify, openKeypad and closeKeypad use them to decide what to
     * write to inputStatusVariable.
     */
    public static final int INPUT_STATUS_WHEN_FALSE = 0;
    public static final int INPUT_STATUS_WHEN_TRUE = 1;
    public static final int INPUT_STATUS_ON_DATA_CHANGE = 2;
    public static final int INPUT_STATUS_RECOGNITION_STATUS_MODE = 3;

    /**
     * Values of variableExprType, selecting which exprServer call onVariableChange uses to fill
     * intData, floatData or stringData from variableExpr.
     */
    public static final int EXPR_TYPE_DISCRETE = 0;
    public static final int EXPR_TYPE_INTEGER = 1;
    public static final int EXPR_TYPE_FLOAT = 2;
    public static final int EXPR_TYPE_STRING = 3;

    /**
     * Values of displayFormat; onInit maps each one to the number base, and turns BCD into decimal
     * there.
     */
    public static final byte DISPLAY_FMT_BINARY = 0;
    public static final byte DISPLAY_FMT_HEX = 1;
    public static final byte DISPLAY_FMT_BCD = 2;
    public static final byte DISPLAY_FMT_OCTAL = 3;
    public static final byte DISPLAY_FMT_DECIMAL = 4;
    public static final byte DISPLAY_FMT_FLOAT = 5;
    public static final byte DISPLAY_FMT_STRING = 6;
    public static final byte DISPLAY_FMT_DISCRETE = 7;
    public static final byte DISPLAY_FMT_AUTO_FLOAT = 8;

    /**
     * Values of dataType; DATE and TIME displays refuse keypad input in openKeypad and are drawn
     * through the string branch of draw.
     */
    public static final int DATA_TYPE_INT = 0, DATA_TYPE_FLOAT = 1, DATA_TYPE_DISCRETE = 2, DATA_TYPE_STRING = 3, DATA_TYPE_DATE = 4, DATA_TYPE_TIME = 5;

    /**
     * Compared with textBlinkSpeed and blinkSpeed in processBlink, where only equality with FAST,
     * SLOW or NONE, or being above NONE, matters.
     */
    public static final int BLINK_TYPE_NONE = 0, BLINK_TYPE_FAST = 350, BLINK_TYPE_SLOW = 700;

    private static final int BARCODE_ERROR_SAVE = 1;

    /**
     * Static, so shared by all instances: processTrigger sets it to the display whose trigger
     * opened the keypad, and openKeypad clears it.
     */
    private static CgpNumericDisplay triggeredNumeric = null;
    /**
     * Static owner of the keypad: set at the end of openKeypad, cleared by closeKeypad and by
     * notify when the keypad is allowed to hide.
     */
    private static CgpNumericDisplay currentNumeric = null;
    /**
     * Static start marker of an interlocked tab walk in onPointerPress; openKeypad clears it.
     */
    private static CgpNumericDisplay firstTab = null;

    public CgpSmartKeypad keypad = null;
    /**
     * intData, floatData and stringData are the local copies that draw paints; dataType decides
     * which one is current.
     */
    private int intData = 0;
    private float floatData = 0;
    private String stringData = "";
    /**
     * True while this display has the keypad open for input.
     */
    private boolean cursorOn = false;
    private CgpDataChangeEvent dummyDataChangeEvent = null;
    /**
     * Keypad display opened by this instance; closeKeypad only hides a display recorded here.
     */
    private CgpKeypadDisplay myKeypadDisplay = null;

    private CgpFont F1;
    private CgpCanvas c;
    public CgpTag variable;
    /**
     * Expression IDs of 0 or less mean none; each one is tested with > 0 before it is evaluated.
     */
    public int variableExpr = -1, variableExprType;
    public int displayFormat = DISPLAY_FMT_DECIMAL;
    /**
     * Derived in onInit from displayFormat; used to draw integers, to build the keypad start
     * string and to parse keypad input.
     */
    private int base = 10;
    public int dataType = DATA_TYPE_INT;
    public int displayDigits, decimalPlaces;
    public boolean zeroSuppress = true;
    public boolean zeroDisplay = true;
    public int stringLength = 10;
    public CgpFont[][] fonts;
    public String[][] discreteLabels;
    /**
     * Row of discreteLabels for the current application language; a discrete value of 0 or 1
     * indexes into it.
     */
    private String[] curDiscreteLabels;

    public int horizontalAlign = 2;
    public int verticalAlign = 1;

    public boolean enableInput = false;
    public boolean displayPopupKeypad = false;
    public boolean beepOnTouch = false;
    public int interlockExpr = -1;
    private boolean interlock = false;
    public int visibilityExpr = -1;
    public int inputTriggerExpr = -1;
    private boolean inputTrigger = false;
    /**
     * Value of inputTriggerExpr at the last processTrigger call; the starting -1 makes the first
     * evaluation count as a change.
     */
    private int lastTriggerValue = -1;
    public int inputStatusMode = -1;
    public CgpTag inputStatusVariable;
    public boolean barcode = false;
    public CgpTag barcodeEnterVariable;
    public CgpTag barcodeErrorVariable;
    /**
     * Set when a barcode value is fed to the keypad, so that the following notify checks it
     * against the variable.
     */
    private boolean barcodeNotify = false;

    public int textColor;
    public int text3DColor;
    public int textBlinkSpeed = BLINK_TYPE_NONE;
    public int foreColor;
    public int frameColor;
    /**
     * True during the hidden phase of text blinking; draw then skips the text except on the fast
     * path.
     */
    private boolean textBlink = false;

    public boolean changeColor = false;
    /**
     * Number of colour thresholds, one less than the number of colours; set in onInit.
     */
    private int numColorChanges;
    public int[] colorTextChangeArray, colorText3DChangeArray, colorTextBlinkSpeedChangeArray;
    public int[] colorForeChangeArray;
    public int[] colorFrameChangeArray;
    public int[] colorChangeIntDataArray;
    public float[] colorChangeFloatDataArray;
    /**
     * Index of the colour set used when no threshold matches; thresholds before it are tested with
     * >= and those from it on with <=.
     */
    public int colorChangeNormalIndex;
    public int[] colorChangeExprArray;

    public CgpNumericDisplayDraw drawObject;
    /**
     * Text rectangle inside the frame, computed by setTextCoords from the bounds and the
     * drawObject offsets.
     */
    private int tX, tY, tWidth, tHeight;
    public CgpTag dateTimeListenVariable;
    public int dateTimeFormat;
    private CgpDate dateTime;
    public CgpExpressionServer exprServer;
    public int blinkExprID = -1;
    private boolean blinkMode = false;
    public int blinkSpeed = 0;
    public boolean unknownQuality = false;
    /**
     * Set in onInit when nothing but a plain integer variable is configured; onVariableChange then
     * only copies the integer.
     */
    private boolean fastDataChange = false;
    /**
     * Set in onInit for integer displays without blinking, colour change or write-only mode,
     * letting draw skip its checks.
     */
    private boolean fastDraw = false;
    public boolean writeOnlyMode = false;
    public boolean useLocalMinMax = false;
    public int minExpr = -1, maxExpr = -1;
    public boolean useSeperator = false;
    public boolean unsignedInt = false;

    // Constructor
    public CgpNumericDisplay(int X1, int Y1, int X2, int Y2, int TM, IgpContainer TP) {
        // Passes 0 as the fifth super argument; draw relies on the canvas and font that only
        // onInit sets, so onInit must run first.
        super(X1, Y1, X2, Y2, 0, TM, TP);
    }

    /**
     * Delegates to drawObject with the current frame and fore colours, which findAndSetColors may
     * have changed.
     */
    public void drawBackground(CgpCanvas c) {
        drawObject.drawBackground(c, x1, y1, x2, y2, frameColor, foreColor);
    }

    /**
     * Paints the frame when drawObject asks for it, then the text for the current value; with
     * unknown data quality only the frame is painted.
     */
    public void draw(int redrawType) {
        if (drawObject.doDraw == true) {
            drawObject.draw(c, x1, y1, x2, y2, frameColor, foreColor);
        }

        if (unknownQuality == true) {
            return;
        }

        // fastDraw is only set for integer displays with zeroDisplay on and no blinking, colour
        // change or write-only mode, so this repeats the integer branch without its checks.
        if (fastDraw) {
            c.drawNumber(intData, base, displayDigits, decimalPlaces, horizontalAlign, verticalAlign, unsignedInt, useSeperator, !zeroSuppress, textColor, text3DColor, tX, tY, tWidth, tHeight, F1);
        } else if (textBlink == true) {
            return;
        } else if (dataType == DATA_TYPE_INT && writeOnlyMode == false) {
            // With zeroDisplay off, a value of 0 leaves the field blank.
            if (zeroDisplay == true || intData != 0) {
                c.drawNumber(intData, base, displayDigits, decimalPlaces, horizontalAlign, verticalAlign, unsignedInt, useSeperator, !zeroSuppress, textColor, text3DColor, tX, tY, tWidth, tHeight, F1);
            }
        } else if (dataType == DATA_TYPE_FLOAT && writeOnlyMode == false) {
            if (zeroDisplay == true || floatData != 0) {
                // Both calls differ only in the boolean passed: true for DISPLAY_FMT_AUTO_FLOAT,
                // false otherwise.
                if (displayFormat != DISPLAY_FMT_AUTO_FLOAT) {
                    c.drawNumber(floatData, displayDigits, decimalPlaces, horizontalAlign, verticalAlign, false, useSeperator, !zeroSuppress, textColor, text3DColor, tX, tY, tWidth, tHeight, F1);
                } else {
                    c.drawNumber(floatData, displayDigits, decimalPlaces, horizontalAlign, verticalAlign, true, useSeperator, !zeroSuppress, textColor, text3DColor, tX, tY, tWidth, tHeight, F1);
                }
            }
        } else  // Default, just in case this tag is string or discrete.
        {
            String s = "";
            // Write-only integer and float displays fail the two branches above and land here, so
            // they also show asterisks instead of the value.
            if (writeOnlyMode == true) {
                s = "***";
            } else {
                s = stringData;
            }
            c.drawStringWithBorder(0, textColor, CgpColor.makeTransparentColor(0), text3DColor, 0, 0, s, tX, tY, tWidth, tHeight, 0, 0, horizontalAlign, verticalAlign, 0, F1);
        }
    }

    /**
     * Picks the colour set for the current value from threshold bands. Colour arrays hold
     * numColorChanges + 1 entries. Example with thresholds 90, 10, 0 and normal index 1: 95 gives
     * colour 0, 50 keeps colour 1, 5 gives colour 2 and -3 gives colour 3. textBlink is reset so a
     * new colour set starts in the visible phase.
     */
    private final void findAndSetColors() {
        textBlink = false;
        // Set the colors initially to normal change.
        foreColor = colorForeChangeArray[colorChangeNormalIndex];
        textColor = colorTextChangeArray[colorChangeNormalIndex];
        frameColor = colorFrameChangeArray[colorChangeNormalIndex];
        text3DColor = colorText3DChangeArray[colorChangeNormalIndex];
        textBlinkSpeed = colorTextBlinkSpeedChangeArray[colorChangeNormalIndex];

        // These will be sorted ascending or descending.  See if it is higher or lower than the normal one.
        if (dataType == DATA_TYPE_FLOAT) {
            // Thresholds before the normal index are checked from the first one on; the first that
            // the value reaches picks the colour with the same index.
            for (int i = 0; i < colorChangeNormalIndex; i++) {
                if (floatData >= colorChangeFloatDataArray[i]) {
                    foreColor = colorForeChangeArray[i];
                    textColor = colorTextChangeArray[i];
                    frameColor = colorFrameChangeArray[i];
                    text3DColor = colorText3DChangeArray[i];
                    textBlinkSpeed = colorTextBlinkSpeedChangeArray[i];
                    return;
                }
            }
            // Thresholds from the normal index on are checked from the last back; a match picks
            // the colour one past the threshold index.
            for (int i = numColorChanges - 1; i >= colorChangeNormalIndex; i--) {
                if (floatData <= colorChangeFloatDataArray[i]) {
                    foreColor = colorForeChangeArray[i + 1];
                    textColor = colorTextChangeArray[i + 1];
                    frameColor = colorFrameChangeArray[i + 1];
                    text3DColor = colorText3DChangeArray[i + 1];
                    textBlinkSpeed = colorTextBlinkSpeedChangeArray[i + 1];
                    return;
                }
            }
        } else {
            for (int i = 0; i < colorChangeNormalIndex; i++) {
                if (intData >= colorChangeIntDataArray[i]) {
                    foreColor = colorForeChangeArray[i];
                    textColor = colorTextChangeArray[i];
                    frameColor = colorFrameChangeArray[i];
                    text3DColor = colorText3DChangeArray[i];
                    textBlinkSpeed = colorTextBlinkSpeedChangeArray[i];
                    return;
                }
            }
            for (int i = numColorChanges - 1; i >= colorChangeNormalIndex; i--) {
                if (intData <= colorChangeIntDataArray[i]) {
                    foreColor = colorForeChangeArray[i + 1];
                    textColor = colorTextChangeArray[i + 1];
                    frameColor = colorFrameChangeArray[i + 1];
                    text3DColor = colorText3DChangeArray[i + 1];
                    textBlinkSpeed = colorTextBlinkSpeedChangeArray[i + 1];
                    return;
                }
            }
        }
    }

    /**
     * Hides the keypad this display opened and clears the shared ownership; with nothing open only
     * the flags are reset, so onPointerPress calls it before every open.
     */
    public void closeKeypad() {
        // In recognition mode the status tag is 1 only while the keypad is open.
        if (inputStatusMode == INPUT_STATUS_RECOGNITION_STATUS_MODE) {
            inputStatusVariable.write(0, 0, false);
        }

        if (myKeypadDisplay != null) {
            // A trigger may have set allowHide to false; it is reset before hide is called.
            myKeypadDisplay.setAllowHide(true);
            myKeypadDisplay.hide();

            // The extended listener is removed only if this display still holds the shared static
            // keypad, which another display may have replaced.
            if (myKeypadDisplay == CgpKeypadDisplay.keypadDisplay) {
                CgpKeypadDisplay.removeExtendedListener(this);
            }
            myKeypadDisplay = null;
        }
        cursorOn = false;
        currentNumeric = null;
    }

    public void openKeypad() {
        // Any new open ends an interlocked tab walk.
        firstTab = null;
        // These types of tags do not userinput like other tags.
        if (dataType == DATA_TYPE_DATE || dataType == DATA_TYPE_TIME) {
            return;
        }

        if (interlock == true) {
            return;
        }

        // Do not allow input if it is not enabled or not visible.
        if (enableInput == false || isVisible() == false) {
            return;
        }
        CgpSystem.UIM.removeKeyPressListener();

        if (inputStatusMode == CgpNumericDisplay.INPUT_STATUS_RECOGNITION_STATUS_MODE) {
            inputStatusVariable.write(1, 0, false);
        }

        // Only one keypad display is kept: any previous one is hidden before a new one replaces
        // both the static reference and this instance's own.
        if (CgpKeypadDisplay.keypadDisplay != null) {
            CgpKeypadDisplay.keypadDisplay.setAllowHide(true);
            CgpKeypadDisplay.keypadDisplay.hide();
        }
        myKeypadDisplay = CgpKeypadDisplay.keypadDisplay = new CgpKeypadDisplay(220, 40, 319, 79, contextID);
        CgpKeypadDisplay.fieldIDTriggered = fieldID;

        if (useLocalMinMax == true) {
            myKeypadDisplay.setMinMaxExpression(exprServer, minExpr, maxExpr);
        }

        // A true input trigger keeps the keypad from hiding until processTrigger sees the trigger
        // fall.
        if (inputTriggerExpr > 0 && inputTrigger == true) {
            CgpKeypadDisplay.keypadDisplay.setAllowHide(false);
        }

        String s;
        // Get any start value into the kepad.
        switch (dataType) {
            case DATA_TYPE_INT:
            default:
                if (base == 2) {
                    s = Integer.toBinaryString(intData);
                } else if (base == 8) {
                    s = Integer.toOctalString(intData);
                } else if (base == 16) {
                    s = Integer.toHexString(intData).toUpperCase();
                } else if ((unsignedInt == true) && (intData < 0)) {
                    // Adding 2 * Integer.MAX_VALUE + 2, which is 2^32, shows a negative int as its
                    // unsigned value: -1 becomes 4294967295.
                    long signedint = intData + (long) Integer.MAX_VALUE + Integer.MAX_VALUE + 2;
                    s = "" + signedint;
                } else {
                    s = Integer.toString(intData);
                }

                // Integer values with implied decimals are padded when the digit string is not
                // longer than decimalPlaces: 5 with two places goes through 0, the symbol, 0 and
                // then 5, giving 0.05, and -5 gives -0.05. Longer strings are left unchanged.
                if (decimalPlaces > 0) {
                    int testLen = 0;
                    boolean removeSign = false;

                    if (intData < 0 && (unsignedInt == false)) {
                        removeSign = true;
                        s = Integer.toString(Math.abs(intData));
                    }

                    testLen = s.length();
                    if (testLen <= decimalPlaces) // Need to pad value.
                    {
                        String paddedNumber = "0" + CgpLocater.Decimal_Symbol;
                        for (int j = 0; j < decimalPlaces; j++) {
                            if (j >= decimalPlaces - testLen) {
                                paddedNumber = paddedNumber + s;
                                break;
                            }
                            paddedNumber = paddedNumber + "0";
                        }
                        s = paddedNumber;
                    }
                    if (removeSign == true && s.indexOf("-") == -1) {
                        s = "-" + s;
                    }
                }
                break;

            case DATA_TYPE_FLOAT:
                // Auto float uses as many decimals as displayDigits leaves after the integer
                // digits; see getAutoDecimalPlaces.
                if (displayFormat == DISPLAY_FMT_AUTO_FLOAT) {
                    int autoDecimalPlaces = getAutoDecimalPlaces(floatData);
                    s = formatAndRoundDecimal(floatData, autoDecimalPlaces, autoDecimalPlaces);
                } else {
                    s = formatAndRoundDecimal(floatData, decimalPlaces, decimalPlaces);
                }
                break;

            case DATA_TYPE_STRING:
                s = stringData;
                break;

            // Discrete values start as the binary text of intData.
            case DATA_TYPE_DISCRETE:
                s = Integer.toBinaryString(intData);
                break;
        }

        // Discrete, string and absent keypads receive the display font F1; the numeric branches
        // below pass null instead.
        if ((keypad instanceof CgpSmartKeypadDiscrete) || (keypad instanceof CgpSmartKeypadString) || (keypad == null)) {
            if ((keypad == null) && (displayFormat == DISPLAY_FMT_AUTO_FLOAT)) {
                int autoDecimalPlaces = getAutoDecimalPlaces(floatData);
                if ((variable != null) && (variable.getTagType() == 0)) {
                    // For Integers passed in we need to force the float format.
                    CgpKeypadDisplay.keypadDisplay.show(keypad, this, variable, null, null, s, F1, CgpNumericDisplay.DISPLAY_FMT_FLOAT, autoDecimalPlaces, x1, y1, x2, y2);
                } else {
                    CgpKeypadDisplay.keypadDisplay.show(keypad, this, variable, null, null, s, F1, displayFormat, autoDecimalPlaces, x1, y1, x2, y2);
                }
            } else if ((displayFormat == DISPLAY_FMT_AUTO_FLOAT) && keypad != null) {
                CgpKeypadDisplay.keypadDisplay.show(keypad, this, variable, null, null, s, F1, displayFormat, decimalPlaces, x1, y1, x2, y2);
            } else {
                CgpKeypadDisplay.keypadDisplay.show(keypad, this, variable, null, null, s, F1, displayFormat, decimalPlaces, unsignedInt, x1, y1, x2, y2);
            }
        } else {
            // Float input is forced when displayFormat is float, or when it is decimal for a float
            // data type on a tag of type 0.
            if (displayFormat == DISPLAY_FMT_FLOAT || (displayFormat == DISPLAY_FMT_DECIMAL && dataType == DATA_TYPE_FLOAT && variable.getTagType() == 0)) {
                CgpKeypadDisplay.keypadDisplay.show(keypad, this, variable, null, null, s, null, DISPLAY_FMT_FLOAT, decimalPlaces, x1, y1, x2, y2);
            } else if (displayFormat == DISPLAY_FMT_AUTO_FLOAT) {
                int autoDecimalPlaces = getAutoDecimalPlaces(floatData);
                CgpKeypadDisplay.keypadDisplay.show(keypad, this, variable, null, null, s, null, DISPLAY_FMT_FLOAT, autoDecimalPlaces, x1, y1, x2, y2);
            } else {
                CgpKeypadDisplay.keypadDisplay.show(keypad, this, variable, null, null, s, null, displayFormat, decimalPlaces, unsignedInt, x1, y1, x2, y2);
            }
        }
        // Registering as an extended listener is what routes the keypad's result to notify; the
        // ownership fields are set only after show.
        CgpKeypadDisplay.keypadDisplay.setUsesBarcode(barcode);
        CgpKeypadDisplay.keypadDisplay.setUsesExtenederListeners(true);
        CgpKeypadDisplay.addExtendedListener(this);
        CgpPanel.setAlwaysOnTop(keypad);
        cursorOn = true;
        currentNumeric = this;
        // Because triggeredNumeric is cleared here, processTrigger has to set it after calling
        // openKeypad.
        triggeredNumeric = null;
    }

    // CgpKeypadDisplay will notify us of any enter.
    public void notify(CgpSmartObject keypadDisplay) {
        // Handles each result the keypad display reports, using its extended listener code. Code 0
        // with hiding allowed releases the keypad. Code 2 is the only code after which the entered
        // text is parsed into the local value fields.
        CgpKeypadDisplay kpDisplay = (CgpKeypadDisplay) keypadDisplay;

        int allowHideExtendedCode = kpDisplay.getExtendedListenersCode();
        if (allowHideExtendedCode == 0 && kpDisplay.getAllowHide() == true) {
            cursorOn = false;
            currentNumeric = null;
            if (inputStatusVariable != null && inputStatusMode == CgpNumericDisplay.INPUT_STATUS_RECOGNITION_STATUS_MODE) {
                inputStatusVariable.write(0, 0, false);
            }
        }

        // On code 2 the status tag is toggled in ON_DATA_CHANGE mode and set to 0 or 1 in the
        // WHEN_FALSE and WHEN_TRUE modes; recognition mode is handled further down.
        boolean closeEnterCond = (allowHideExtendedCode == 2) & (inputStatusVariable != null);
        if (closeEnterCond == true && inputStatusVariable != null) {
            if (inputStatusMode == INPUT_STATUS_ON_DATA_CHANGE) {
                if (inputStatusVariable.getIntValue(0) == 0) {
                    inputStatusVariable.write(1, 0, false);
                } else {
                    inputStatusVariable.write(0, 0, false);
                }
            } else if (inputStatusMode == INPUT_STATUS_WHEN_FALSE) {
                inputStatusVariable.write(0, 0, false);
            } else if (inputStatusMode == INPUT_STATUS_WHEN_TRUE) {
                inputStatusVariable.write(1, 0, false);
            }
        }

        // Parsing only runs for tag data quality 0, 1 or 4, and only when bit value 2 of the
        // access rights is set; without that bit the method returns before the cursor handling
        // below.
        if (allowHideExtendedCode == 2
                && (variable.getTagDataQuality() == 0 || variable.getTagDataQuality() == 4 || variable.getTagDataQuality() == 1)) {
            if ((variable.getAccessRights() & 2) == 0) {
                return;
            }
            try {
                if (variable.getTagType() == 0) {
                    if (dataType != CgpNumericDisplay.DATA_TYPE_FLOAT) {
                        if (unsignedInt == true) {
                            // Subtracting 2^32 leaves the low 32 bits unchanged, so the int cast
                            // maps 4294967295 back to -1 and keeps 5 as 5.
                            long intFixer = Long.parseLong(CgpKeypadDisplay.keypadDisplay.getDisplayString());
                            intData = (int) (intFixer - 2L - Integer.MAX_VALUE - Integer.MAX_VALUE);
                        } else {
                            // Parsed in the display base, so hex text FF gives 255.
                            intData = Integer.valueOf(CgpKeypadDisplay.keypadDisplay.getDisplayString(), base).intValue();
                        }
                    } else {
                        floatData = Float.valueOf(CgpKeypadDisplay.keypadDisplay.getDisplayString()).floatValue();
                    }
                } else if (variable.getTagType() == 1) {
                    floatData = Float.valueOf(CgpKeypadDisplay.keypadDisplay.getDisplayString()).floatValue();
                } else if (variable.getTagType() == 3) {
                    // Any nonzero parsed value is stored as 1, keeping intData a valid index into
                    // curDiscreteLabels.
                    intData = Integer.valueOf(CgpKeypadDisplay.keypadDisplay.getDisplayString(), base).intValue() == 0 ? 0 : 1;
                    if (curDiscreteLabels != null) {
                        stringData = curDiscreteLabels[intData];
                    }
                } else if (variable.getTagType() == 2) {
                    stringData = CgpKeypadDisplay.keypadDisplay.getDisplayString();
                    if (stringData.length() > stringLength) {
                        stringData = stringData.substring(0, stringLength);
                    }
                }
            } catch (Exception AnyE) {
                // Unparsable input is only logged; the value fields keep their previous contents.
                System.out.println("Exception in notifying numeric extended listeners " + AnyE);
            }
        }

        if (cursorOn) {
            // When variable.isDataWriteSame(0) is true for an IO tag after code 2, a synthetic
            // change event is run through onVariableChange so the display updates from the
            // variable.
            if ((variable.isIOTag()) && (variable.isDataWriteSame(0) == true) && (allowHideExtendedCode == 2)) {
                // Force key pressed.
                dummyDataChangeEvent = new CgpDataChangeEvent(variable);
                onVariableChange(dummyDataChangeEvent);
            }

            if (barcodeNotify == true) {
                if (barcodeErrorVariable != null) {
                    // The error tag gets 0 only when the code is not 4 and the trimmed barcode
                    // string equals the variable's string; otherwise it gets 1.
                    if ((allowHideExtendedCode != 4 && (barcodeEnterVariable.getStringValue().trim().compareTo(variable.getStringValue()) == 0))) {
                        barcodeErrorVariable.write(0, 0, false);
                    } else {
                        barcodeErrorVariable.write(1, 0, false);
                    }
                }
                barcodeNotify = false;
            }

            if (inputStatusMode == INPUT_STATUS_RECOGNITION_STATUS_MODE) {
                inputStatusVariable.write(0, 0, false);
            }

            CgpKeypadDisplay.keypadDisplay.setFirstTime(true);
            // With a trigger expression, the cursor stays on only while the trigger is still true.
            if (inputTriggerExpr > 0) {
                if (inputTrigger) {
                    cursorOn = true;
                } else {
                    cursorOn = false;
                }
            }
        }
    }

    /**
     * Handles one data change event and recomputes the derived state in a fixed order: security,
     * quality, fast path, visibility, blink expression, blink tick, language, variable value,
     * value expression, trigger, interlock, colours, date/time and barcode. Always returns true.
     */
    public boolean onVariableChange(CgpDataChangeEvent DChangeEvent) {
        CgpTag xTag = DChangeEvent.tag;

        if (xTag == CgpTagDB._UserLevel) {
            checkSecurity();
        }

        // Quality codes 1 and 4 mark the value unknown so draw paints only the frame; with a value
        // expression, quality comes from exprServer further down instead.
        if (variableExpr <= 0 && variable != null) {
            if (variable.getTagDataQuality() == 1 || variable.getTagDataQuality() == 4) {
                unknownQuality = true;
            } else {
                unknownQuality = false;
            }
        }

        // The fast path skips visibility, interlock, colours and the rest, which onInit found were
        // not configured.
        if (fastDataChange == true) {
            // Just feed the Data.
            if (xTag == CgpTagDB._UserApplicationLanguage) {
                processUserAppLangChange();
            }
            if (xTag == CgpTagDB._BlinkAnimation) {
                processBlink();
                return true;
            }
            intData = variable.getIntValue(0);
            return true;
        }

        // Changes of the input status tag do not update the display.
        if (xTag == inputStatusVariable) {
            return true;
        }

        // If the user has visibility exprs, check them first.
        if (visibilityExpr > 0) {
            // A hidden display closes its open keypad; becoming visible again re-runs the trigger
            // check so a still-true trigger can open it.
            if (exprServer.executeIntExpression(visibilityExpr) == 0) // False
            {
                setVisibility(false);
                if (cursorOn == true) {
                    closeKeypad();
                }
            } else {
                setVisibility(true);
                if (inputTriggerExpr > 0 && inputTrigger == true) {
                    processTrigger();
                }
            }
        }

        if (blinkExprID > 0) {
            if (exprServer.executeIntExpression(blinkExprID) > 0) // True
            {
                blinkMode = true;
            } else // False
            {
                // Blinking is cleared only on a true-to-false change of the blink expression.
                if (blinkMode == true) {
                    clearBlinking();
                }
                blinkMode = false;
            }
        }

        // Blink ticks return here, after the visibility and blink expressions have been
        // re-evaluated but before the value is read again.
        if (xTag == CgpTagDB._BlinkAnimation) {
            processBlink();
            return true;
        }

        if (xTag == CgpTagDB._UserApplicationLanguage) {
            processUserAppLangChange();
        }

        if (xTag == variable) {
            byte variableType = variable.getTagType();
            // If it is a int and we want an int, speed things up.
            if (dataType == DATA_TYPE_INT && variableType == 0 && (variable.getTagDataQuality() != 1)) {
                // Tag type 0 into an integer display with quality other than 1 is read directly;
                // every other combination goes through the conversions below.
                intData = variable.getIntValue(0);
            } else {
                if (variableType == 1) {
                    floatData = variable.getFloatValue(0);
                } else {
                    intData = variable.getIntValue(0);
                }
                if (dataType == DATA_TYPE_INT) {
                    if (variableType == 1) {
                        float tVal = variable.getFloatValue(0);
                        // Tag type 1 values are rounded half away from zero for integer displays:
                        // 2.5 becomes 3, -2.5 becomes -3 and 0 stays 0.
                        if (tVal > 0) {
                            intData = (int) (tVal + 0.5);
                        } else {
                            intData = (int) (tVal - 0.5);
                        }
                    } else {
                        intData = variable.getIntValue(0);
                    }
                } else if (dataType == DATA_TYPE_FLOAT) {
                    floatData = variable.getFloatValue(0);
                } else if (dataType == DATA_TYPE_DISCRETE) {
                    // Any nonzero value counts as 1 so it can index curDiscreteLabels.
                    intData = variable.getIntValue(0) == 0 ? 0 : 1;
                    stringData = curDiscreteLabels[intData];
                } else if (dataType == DATA_TYPE_STRING) {
                    stringData = variable.getStringValue();
                    if (stringData.length() > stringLength) {
                        stringData = stringData.substring(0, stringLength);
                    }
                }
            }
        }

        // Automap Expression to given types and values.
        if (variableExpr > 0) {
            // A value expression runs after the variable read, so its result replaces any value
            // taken from the variable, and its quality replaces the variable quality.
            if (variableExprType == EXPR_TYPE_INTEGER) {
                intData = exprServer.executeIntExpression(variableExpr);
            } else if (variableExprType == EXPR_TYPE_FLOAT) {
                floatData = exprServer.executeFloatExpression(variableExpr);
            } else if (variableExprType == EXPR_TYPE_DISCRETE) {
                intData = exprServer.executeIntExpression(variableExpr);
                stringData = curDiscreteLabels[intData];
            } else if (variableExprType == EXPR_TYPE_STRING) {
                stringData = exprServer.executeStringExpression(variableExpr);
                if (stringData.length() > stringLength) {
                    stringData = stringData.substring(0, stringLength);
                }
            }

            if (exprServer.quality == 1 || exprServer.quality == 4) {
                unknownQuality = true;
            } else {
                unknownQuality = false;
            }
        }

        // Runs on every event so that rising and falling trigger values are seen as soon as they
        // change.
        if (inputTriggerExpr > 0) {
            processTrigger();
        }

        if (interlockExpr > 0) {
            // An expression result of 0 interlocks the display: it is disabled, any open keypad
            // closes and openKeypad refuses input until the result is nonzero again.
            if (exprServer.executeIntExpression(interlockExpr) == 0) {
                interlock = true;
                setDisabled();
                if (cursorOn == true) {
                    closeKeypad();
                }
            } else {
                interlock = false;
                clearDisabled();
                if (inputTriggerExpr > 0 && inputTrigger == true) {
                    processTrigger();
                }
            }
        }

        if (changeColor == true) {
            // Thresholds with an expression ID of 0 or more are recomputed on every event before
            // the colour band is chosen; negative IDs keep their configured value.
            for (int j = 0; j < numColorChanges; j++) {
                if (colorChangeExprArray[j] >= 0) {
                    if (dataType == DATA_TYPE_FLOAT) {
                        colorChangeFloatDataArray[j] = exprServer.executeFloatExpression(colorChangeExprArray[j]);
                    } else {
                        colorChangeIntDataArray[j] = exprServer.executeIntExpression(colorChangeExprArray[j]);
                    }
                }
            }
            findAndSetColors();
        }

        if (xTag == dateTimeListenVariable) {
            // Any event from the date/time tag formats the current date into stringData.
            dateTime = new CgpDate();
            stringData = dateTime.format(dateTimeFormat);
        }

        // A barcode value arriving while this display has the keypad open is handed to the keypad
        // as operation 4, then followed by setNewFont or a carriage return depending on
        // CgpKeypadDisplay.barcodeEnterType; barcodeNotify makes the resulting notify check the
        // error tag.
        if (xTag == barcodeEnterVariable && CgpKeypadDisplay.keypadDisplay != null && cursorOn == true) {
            barcodeNotify = true;
            CgpKeypadDisplay.keypadDisplay.operationEntered(4, barcodeEnterVariable.getStringValue(0).trim());
            if (CgpKeypadDisplay.barcodeEnterType == 1) {
                CgpKeypadDisplay.keypadDisplay.setNewFont();
            } else {
                CgpKeypadDisplay.keypadDisplay.characterEntered('\r');
            }
        }
        return true;
    }

    public boolean onPointerPress(CgpPointerEvent PEvent) {
        if (isSecure() == true) {
            return false;
        }

        if (beepOnTouch == true) {
            CgpSystem.beep(false);
        }

        // Only the first report of a press, with repeat count 0, acts.
        if (PEvent.getRepeatCount() == 0 && enableInput == true) {
            if (interlock == false) {
                // Closing first resets this display's keypad state so the open starts afresh.
                closeKeypad();
                openKeypad();
            } else if (next != null) {
                if (firstTab == null) {
                    firstTab = this;
                    gotoNextTab();
                } else if (firstTab != this) {
                    gotoNextTab();
                } else if (firstTab == this) {
                    firstTab = null;
                }
            }
        }
        return true;
    }

    public void onInit() {
        if (colorTextChangeArray != null) {
            // Colour arrays have one entry more than there are thresholds.
            numColorChanges = colorTextChangeArray.length - 1;
        } else {
            numColorChanges = 0;
        }

        if (colorText3DChangeArray == null) {
            // Without separate 3D colours the text colours are reused, so findAndSetColors can
            // index both arrays.
            colorText3DChangeArray = colorTextChangeArray;
        }

        setTextCoords();
        // The language tag's value is mapped to an index into fonts and discreteLabels.
        int curLang = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(((CgpIntTag) CgpTagDB._UserApplicationLanguage).getIntValue(0));
        if (discreteLabels != null && dataType == DATA_TYPE_DISCRETE) {
            curDiscreteLabels = discreteLabels[curLang];
        }

        // BCD is shown as decimal, so the base switch below gives it base 10.
        if (displayFormat == CgpNumericDisplay.DISPLAY_FMT_BCD) {
            displayFormat = CgpNumericDisplay.DISPLAY_FMT_DECIMAL;
        }

        if (dataType == DATA_TYPE_DISCRETE) {
            // Discrete displays pick a font per value, indexed by intData; all other types use the
            // first font of the language.
            F1 = fonts[curLang][intData];
        } else {
            F1 = fonts[curLang][0];
        }

        // Float types become DISPLAY_FMT_FLOAT unless auto float was chosen, and discrete types
        // always use DISPLAY_FMT_DISCRETE; this has to precede the base switch below.
        switch (dataType) {
            case DATA_TYPE_INT:
                break;
            case DATA_TYPE_FLOAT:
                if (displayFormat != DISPLAY_FMT_AUTO_FLOAT) {
                    displayFormat = DISPLAY_FMT_FLOAT;
                }
                break;
            case DATA_TYPE_STRING:
                break;
            case DATA_TYPE_DISCRETE:
                displayFormat = DISPLAY_FMT_DISCRETE;
                break;
        }

        switch (displayFormat) {
            case CgpNumericDisplay.DISPLAY_FMT_BINARY:
                base = 2;
                break;
            case CgpNumericDisplay.DISPLAY_FMT_HEX:
                base = 16;
                break;
            case CgpNumericDisplay.DISPLAY_FMT_OCTAL:
                base = 8;
                break;
            case CgpNumericDisplay.DISPLAY_FMT_STRING:
                base = 10;
                break;
            case CgpNumericDisplay.DISPLAY_FMT_DISCRETE:
                base = 2;
                break;
            default:
                base = 10;
                break;
        }

        // The fast data path is only safe to take when none of the features that onVariableChange
        // would otherwise evaluate is configured.
        if (inputStatusVariable == null
                && visibilityExpr <= 0
                && blinkExprID <= 0
                && variableExpr <= 0
                && inputTriggerExpr <= 0
                && interlockExpr <= 0
                && changeColor == false
                && dateTimeListenVariable == null
                && barcodeEnterVariable == null
                && textBlinkSpeed == BLINK_TYPE_NONE
                && dataType == DATA_TYPE_INT) {
            fastDataChange = true;
        }

        // fastDraw needs no text blinking or colour change because its draw path ignores textBlink
        // and zero suppression by value.
        if (textBlinkSpeed == BLINK_TYPE_NONE
                && changeColor == false
                && dataType == DATA_TYPE_INT
                && zeroDisplay == true
                && writeOnlyMode == false) {
            fastDraw = true;
        }

        // The canvas is created once with the initial font; later language changes only replace
        // F1, which draw passes on each call.
        if (c == null) {
            c = new CgpCanvas(0);
            c.setFont(F1);
        }
    }

    /**
     * Shuts the keypad object down and drops the reference so a second call does nothing.
     */
    public void onShutdown() {
        if (keypad != null) {
            keypad.shutdown();
            keypad = null;
        }
    }

    /**
     * The text rectangle depends on the bounds, so it is recomputed after every move.
     */
    public void move(int diff, boolean determineOrder) {
        super.move(diff, determineOrder);
        setTextCoords();
    }

    /**
     * Coordinates are inclusive, hence the + 1: x1 10, x2 109 and offsets of 2 on each side give
     * tX 12 and tWidth 96.
     */
    private final void setTextCoords() {
        tX = x1 + drawObject.x1Offset;
        tY = y1 + drawObject.y1Offset;
        tWidth = x2 - drawObject.x2Offset - tX + 1;
        tHeight = y2 - drawObject.y2Offset - tY + 1;
    }

    /**
     * Formats val with exactly decimalPlaces decimals using the locale decimal symbol, rounding
     * half away from zero by adding or subtracting half a unit in the last place and then cutting
     * off the extra digits. Example: 2.346 with two places becomes about 2.351 and then 2.35, and
     * -2.346 becomes -2.35.
     */
    public static String formatAndRoundDecimal(double val, int decimalPlaces, int minDecimalplaces) {
        String valWithRound;
        String afterDec;

        // If data is 0, make the string the places needed.
        if (val == 0) {
            // Zero skips rounding and is written as 0 followed by decimalPlaces zeros, so three
            // places give 0, the decimal symbol and 000.
            String temp = "0";
            if (decimalPlaces > 0) {
                temp += CgpLocater.Decimal_Symbol;
                for (int j = 0; j < decimalPlaces; j++) {
                    temp = temp + "0";
                }
            }
            return temp;
        }
        if (val > 0) {
            valWithRound = Double.toString(val + (0.5 / Math.pow(10.0, decimalPlaces)));
        } else {
            valWithRound = Double.toString(val - (0.5 / Math.pow(10.0, decimalPlaces)));
        }

        // Is the value so small that it comes back in scientific notation?
        // If it is, I have to move the decimal place of it this many times to the right.
        int scientific = valWithRound.toUpperCase().indexOf("E");
        // Double.toString uses exponent form for magnitudes below 10^-3 or from 10^7 up; the
        // exponent tells moveDecimal how far to shift, and minDecimalplaces limits the decimals.
        // Example: 1.5E-4 with five places is first rounded to about 1.55E-4, which moveDecimal
        // turns into 0.00015.
        if (scientific != -1) {
            int times = Integer.parseInt(valWithRound.substring(scientific + 1));
            return moveDecimal(valWithRound, times, minDecimalplaces);
        }

        // Double.toString always writes '.', so that is searched for, and the locale decimal
        // symbol is written in its place below.
        int decimal = valWithRound.indexOf('.');
        // Extra digits are cut and missing ones padded with zeros: 3.5 with two places becomes
        // 3.505 and then 3.50; with zero places it rounds to 4.0 and gives 4 with no decimal
        // symbol.
        if (decimal != -1) {
            afterDec = valWithRound.substring(decimal + 1);
            if (afterDec.length() > decimalPlaces) {
                afterDec = afterDec.substring(0, decimalPlaces);
            }
            valWithRound = valWithRound.substring(0, decimal);
            if (decimalPlaces > 0) {
                valWithRound += CgpLocater.Decimal_Symbol + afterDec;
            }
            if (afterDec.length() < decimalPlaces) {
                for (int j = 0; j < (decimalPlaces - afterDec.length()); j++) {
                    valWithRound = valWithRound + "0";
                }
            }
        }

        return valWithRound;
    }

    /**
     * Rewrites a Double.toString exponent string as plain decimal text by shifting the digits
     * times places and keeping maxLen digits after the decimal symbol; text without a '.' is
     * returned unchanged.
     */
    private static final String moveDecimal(String val, int times, int maxLen) {
        StringBuffer result = new StringBuffer();
        boolean negative = false;
        int lastDecimal = val.lastIndexOf('.');
        int scientific = val.toUpperCase().lastIndexOf("E");
        if (scientific == -1) {
            scientific = val.length();
        }

        if (lastDecimal == -1) {
            return val;
        }

        int start = 0;
        if (val.startsWith("-")) {
            negative = true;
            start = 1;
        }

        String beforeDecimal = val.substring(start, lastDecimal);
        String afterDecimal = val.substring(lastDecimal + 1, scientific);

        // Example: "1.2345678E7" with times 7 and maxLen 2 keeps 1, pads 2345678 to 234567800,
        // takes seven digits and then two decimals, giving 12345678.00.
        if (times > 0) {
            result.append(beforeDecimal);

            int extraZeros = times - afterDecimal.length();
            // Padding with maxLen plus the missing digits keeps both the shift and the decimals
            // inside afterDecimal.
            for (int j = 0; j < (maxLen + extraZeros); j++) {
                afterDecimal += "0";
            }

            int k;
            for (k = 0; k < times; k++) {
                result.append(afterDecimal.charAt(k));
            }

            result.append(CgpLocater.Decimal_Symbol);

            result.append(afterDecimal.substring(k, k + maxLen));
        } else {
            // Example: "1.55E-4" with times -4 and maxLen 5 writes 0, the symbol and three zeros,
            // then 1 and 5, giving 0.00015; digits beyond maxLen decimals are dropped.
            int bLen = beforeDecimal.length();

            result.append("0");
            result.append(CgpLocater.Decimal_Symbol);
            times = -1 * times;

            int addedLen = times - bLen;
            for (int j = 0; j < (times - bLen); j++) {
                result.append("0");
            }
            int max = bLen;
            for (int j = 0; j < max && addedLen < maxLen; j++) {
                result.append(beforeDecimal.charAt(j));
                addedLen++;
            }
            max = afterDecimal.length();
            for (int j = 0; j < max && addedLen < maxLen; j++) {
                result.append(afterDecimal.charAt(j));
                addedLen++;
            }
        }
        String valWithRound = result.toString();

        // A trailing decimal symbol, left when maxLen is 0, is removed.
        if (valWithRound.endsWith("" + CgpLocater.Decimal_Symbol)) {
            valWithRound = valWithRound.substring(0, valWithRound.length() - 1);
        }

        // The sign was stripped before shifting and is restored here.
        if (negative == true) {
            valWithRound = "-" + valWithRound;
        }
        return valWithRound;
    }

    /**
     * Acts on changes of the input trigger expression: a rising value opens the keypad for this
     * display and a falling one closes it if the trigger opened it.
     */
    private final void processTrigger() {
        int curTriggerValue = exprServer.executeIntExpression(inputTriggerExpr);
        // A value that stays 0 keeps the trigger off without touching the keypad.
        if (curTriggerValue == 0 && lastTriggerValue == 0) {
            inputTrigger = false;
        } else if (curTriggerValue != lastTriggerValue) {
            if (curTriggerValue == 0) {
                inputTrigger = false;
                if (CgpKeypadDisplay.keypadDisplay != null) {
                    CgpKeypadDisplay.keypadDisplay.setAllowHide(true);
                }
            } else {
                inputTrigger = true;
                if (CgpKeypadDisplay.keypadDisplay != null && currentNumeric == null) {
                    CgpKeypadDisplay.keypadDisplay.setAllowHide(false);
                }
            }
            if (inputTrigger == true) {
                // While a keypad is shown, the trigger only stays true if that keypad edits this
                // display's variable; returning here skips the update of lastTriggerValue, so the
                // same value counts as a change again on the next call.
                if (CgpKeypadDisplay.isShown == true) {
                    if (variable.equals(CgpKeypadDisplay.keypadDisplay.getInputTag()) == false) {
                        inputTrigger = false;
                        lastTriggerValue = -1;
                    }
                    return;
                }

                // The keypad opens when no display holds the cursor, or when a triggered display
                // holds it; triggeredNumeric is set after openKeypad because openKeypad clears it.
                if ((cursorOn == false && currentNumeric == null) || triggeredNumeric != null) {
                    closeKeypad();
                    if (CgpKeypadDisplay.keypadDisplay != null) {
                        CgpKeypadDisplay.keypadDisplay.stopTimer();
                    }
                    openKeypad();
                    triggeredNumeric = this;
                } else if (cursorOn == true && currentNumeric == this) {
                    triggeredNumeric = this;
                }
            } else {
                // A falling trigger closes the keypad only if this display opened it by trigger
                // and still owns it.
                if (cursorOn == true && this == triggeredNumeric && this == currentNumeric) {
                    closeKeypad();
                }
            }
        }
        lastTriggerValue = curTriggerValue;
    }

    /**
     * Re-selects the font and the discrete label row for the new application language, as onInit
     * does, and refreshes the discrete label text.
     */
    private final void processUserAppLangChange() {
        int curLang = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(((CgpIntTag) CgpTagDB._UserApplicationLanguage).getIntValue(0));
        if (dataType == DATA_TYPE_DISCRETE) {
            F1 = fonts[curLang][intData];
        } else {
            F1 = fonts[curLang][0];
        }

        if (discreteLabels != null && dataType == DATA_TYPE_DISCRETE) {
            curDiscreteLabels = discreteLabels[curLang];
            stringData = curDiscreteLabels[intData];
        }
    }

    /**
     * Derives the blink phase from the global blink animation counter. Fast blinking hides on even
     * counts; slow blinking uses the count divided by 2, so counts 0 and 1 hide, 2 and 3 show and
     * 4 and 5 hide. A text blink speed takes precedence over blinkMode, which toggles setBlinking
     * and clearBlinking by blinkSpeed instead.
     */
    private final void processBlink() {
        int curBlinkCnt = CgpTagDB._BlinkAnimation.getIntValue(0);

        if (textBlinkSpeed > BLINK_TYPE_NONE) {
            // Toggle blink text flags.
            if ((curBlinkCnt % 2 == 0 && textBlinkSpeed == BLINK_TYPE_FAST)
                    || (curBlinkCnt / 2 % 2 == 0 && textBlinkSpeed == BLINK_TYPE_SLOW)) {
                textBlink = true;
            } else {
                textBlink = false;
            }
        } else if (blinkMode == true) {
            if ((curBlinkCnt % 2 == 0 && blinkSpeed == BLINK_TYPE_FAST)
                    || (curBlinkCnt / 2 % 2 == 0 && blinkSpeed == BLINK_TYPE_SLOW)) {
                setBlinking();
            } else {
                clearBlinking();
            }

        }
    }

    /**
     * Defers the focus move by registering for the next block change callback, where blockChanged
     * moves the focus.
     */
    public void gotoNextTab() {
        CgpSystem.TEM.registerBlockChangeListener(this);
    }

    /**
     * Moves focus to the next object if tab moves are enabled, then deregisters so each
     * gotoNextTab moves focus once.
     */
    synchronized public void blockChanged() {
        // Last object has the focus, so skip to the next.
        if (next != null && enableGotoNextTab == true) {
            next.setFocus();
        }
        CgpSystem.TEM.removeBlockChangeListener(this);
    }

    /**
     * Counts integer digits as 1 plus the whole part of log10 of magnitudes above 1, and gives the
     * rest of displayDigits to decimals, never fewer than 0. With displayDigits 6: 123.4 has 3
     * digits and gets 3 decimals, 0.5 and 1 have 1 digit and get 5, and 1234567 has 7 and gets 0.
     */
    private final int getAutoDecimalPlaces(float value) {
        int digits = 1;
        int autoDecimalPlaces = 0;

        if (Math.abs(value) > 1) {
            digits += (int) (Math.log(Math.abs(value)) / Math.log(10));
        }
        if (digits < displayDigits) {
            autoDecimalPlaces = displayDigits - digits;
        }
        return autoDecimalPlaces;
    }
}
