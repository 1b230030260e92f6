/*
 * Lays out a keypad of four keys, the digits 0 and 1 over Esc and Enter, as two rows of two
 * double-width keys below the display and the optional min/max bar, and gives the layout's width
 * and height.
 */
package raldera.graphics;

import raldera.baseclasses.IgpContainer;

/**
 * Keypad for a discrete value: the two states 0 and 1 over Esc and Enter.
 */
public class CgpSmartKeypadDiscrete extends CgpSmartKeypad {

    private static final String[] KEY_TEXT = {"0", "1", "Esc", "Enter"};
    private static final char[] KEY_CODE = {'0', '1', (char) CgpKeypadDisplay.ESC, (char) CgpKeypadDisplay.ENTER};

    public void createAreas() {
        int k = isSmallKeypad() ? 30 : keySize;
        int top = y1 + displayHeight + (displayMinMax ? minMaxHeight : 0);
        numButtons = KEY_TEXT.length;
        keyArea = new CgpArea[numButtons];
        keyCode = KEY_CODE;
        keyText = KEY_TEXT;
        keyColor = new int[numButtons];
        // two keys a row, each two keys wide
        for (int i = 0; i < numButtons; i++) {
            // Column i % 2 and row i / 2: with k 30, Enter (i 3) starts at x1 + 60, top + 30.
            int x = x1 + (i % 2) * 2 * k, y = top + (i / 2) * k;
            keyArea[i] = new CgpArea(x + 1, y + 1, x + 2 * k - 2, y + k - 2);
            keyColor[i] = (i < 2) ? normalKeyBg : systemKeyBg;
        }
        width = 4 * k;
        height = top - y1 + 2 * k;
    }

    public CgpSmartKeypadDiscrete(int contextID, IgpContainer container) {
        // The default size fits a 4 by 2 grid of 30 pixel keys below 40 pixels.
        super(0, 0, 4 * 30 - 1, 40 + 2 * 30 - 1, contextID, container);
    }
}
