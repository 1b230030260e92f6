package raldera.graphics;

import raldera.baseclasses.IgpContainer;

/**
 * Keypad that types text: digits, letters and a few signs on a grid of ten columns, over a row
 * of editing keys.
 */
public class CgpSmartKeypadString extends CgpSmartKeypad {

    private static final int COLUMNS = 10;
    private static final String CHARS = "1234567890QWERTYUIOPASDFGHJKL-ZXCVBNM.,/";
    private static final String[] EDIT_TEXT = {"Esc", "Clr", "Space", "<-", "->", "=BS=", "Enter"};
    private static final char[] EDIT_CODE = {(char) CgpKeypadDisplay.ESC, (char) CgpKeypadDisplay.DEL, ' ',
        (char) CgpKeypadDisplay.CURSOR_LEFT, (char) CgpKeypadDisplay.CURSOR_RIGHT, (char) CgpKeypadDisplay.BKSP,
        (char) CgpKeypadDisplay.ENTER};
    /**
     * The widths add up to 10, one full row of COLUMNS; the wrap below only tests once x reaches
     * the right edge, so another sum does not fill exactly one row.
     */
    private static final int[] EDIT_WIDTH = {1, 1, 3, 1, 1, 1, 2}; // in keys, one row in all

    public void createAreas() {
        // Small keypads use 30 pixel keys so that the ten columns fit a 320 pixel screen.
        int k = isSmallKeypad() ? 30 : keySize;
        int top = y1 + displayHeight + (displayMinMax ? minMaxHeight : 0);
        // 40 characters plus 7 editing keys make 47 keys: four rows of characters, then the
        // editing row.
        numButtons = CHARS.length() + EDIT_TEXT.length;
        keyArea = new CgpArea[numButtons];
        keyCode = new char[numButtons];
        keyText = new String[numButtons];
        keyColor = new int[numButtons];
        int x = x1, y = top;
        for (int i = 0; i < numButtons; i++) {
            int w = k;
            if (i < CHARS.length()) {
                keyCode[i] = CHARS.charAt(i);
                keyText[i] = String.valueOf(keyCode[i]);
                keyColor[i] = normalKeyBg;
            } else {
                int j = i - CHARS.length();
                keyCode[i] = EDIT_CODE[j];
                keyText[i] = EDIT_TEXT[j];
                keyColor[i] = systemKeyBg;
                w = EDIT_WIDTH[j] * k;
            }
            keyArea[i] = new CgpArea(x + 1, y + 1, x + w - 2, y + k - 2);
            x += w;
            // a full row goes on at the left of the next one
            if (x >= x1 + COLUMNS * k) {
                x = x1;
                y += k;
            }
        }
        width = COLUMNS * k;
        // After the last full row y has already moved down one row, so with 40 characters and
        // editing widths adding up to 10 this is the display part plus 5 rows.
        height = y - y1;
    }

    public CgpSmartKeypadString(int contextID, IgpContainer container) {
        // First size for 30 pixel keys: a 40 pixel display over 5 rows of 10 keys.
        super(0, 0, COLUMNS * 30 - 1, 40 + 5 * 30 - 1, contextID, container);
    }
}
