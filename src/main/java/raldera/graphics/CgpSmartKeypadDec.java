package raldera.graphics;

import raldera.baseclasses.IgpContainer;
import raldera.system.CgpLocater;

/**
 * Keypad for decimal numbers (integer and float tags): four rows of four keys with the digits,
 * the decimal symbol, +/-, backspace, clear, escape and enter. The keys go to the keypad display,
 * which checks and writes the value.
 */
public class CgpSmartKeypadDec extends CgpSmartKeypad {

    public void createAreas() {
        // Small keypads use 30 pixel keys; the min/max bar goes between the input display and the
        // keys.
        int k = isSmallKeypad() ? 30 : keySize;
        // Keys start below the input display and, when shown, the min/max bar; the constructor
        // assumes a 40 pixel display.
        int top = y1 + displayHeight + (displayMinMax ? minMaxHeight : 0);
        char dec = CgpLocater.Decimal_Symbol;
        keyText = new String[] {"7", "8", "9", "Esc", "4", "5", "6", "=BS=", "1", "2", "3", "Clr", "0", String.valueOf(dec), "+/-", "Enter"};
        keyCode = new char[] {'7', '8', '9', (char) CgpKeypadDisplay.ESC, '4', '5', '6', (char) CgpKeypadDisplay.BKSP,
            '1', '2', '3', (char) CgpKeypadDisplay.DEL, '0', dec, (char) CgpKeypadDisplay.PLUS_MINUS, (char) CgpKeypadDisplay.ENTER};
        numButtons = keyText.length;
        keyArea = new CgpArea[numButtons];
        keyColor = new int[numButtons];
        // the last column holds the system keys, two keys wide so that their names fit
        for (int i = 0; i < numButtons; i++) {
            // Example with k = 30: key 7 (=BS=) is column 3, row 1, so x = x1 + 90, y = top + 30,
            // w = 60. The doubled last column is why the width is 5 keys.
            int x = x1 + (i % 4) * k, y = top + (i / 4) * k, w = (i % 4 == 3) ? 2 * k : k;
            // A one pixel margin on each side leaves a 2 pixel gap between neighbouring keys.
            keyArea[i] = new CgpArea(x + 1, y + 1, x + w - 2, y + k - 2);
            keyColor[i] = (i % 4 == 3) ? systemKeyBg : normalKeyBg;
        }
        width = 5 * k;
        height = top - y1 + 4 * k;
    }

    public CgpSmartKeypadDec(int contextID, IgpContainer container) {
        // First size for 30 pixel keys: 5 keys wide, a 40 pixel display over 4 rows; createAreas
        // sets width and height again.
        super(0, 0, 5 * 30 - 1, 40 + 4 * 30 - 1, contextID, container);
    }
}
