package raldera.graphics;

import raldera.baseclasses.CgpPointerEvent;
import raldera.system.CgpSystem;

/**
 * This class represents a write keypad with one arrow up and one arrow down button.
 * It is used by contact key at keyboard entry.
 */
public class CgpWriteKeypad implements IgpKeyPressListener {

  public static final int INCREASE = 0;
  public static final int DECREASE = 1;
  public static final int CLOSE = 2;
  public static final int ESC = 3;

  public static final int IMMEDIATE = 0;
  public static final int DELAYED = 1;

  private int keySize;
  private int width, height;
  private int x1, y1;

  // now define variables for popup display
  protected int touchedButton = -1;
  private int numBottons;
  private int type;
  private String[] keyText;
  private CgpArea[] keyArea;
  private CgpFont font = null;
  private IgpKeyWrite keyWrite;

  /**
   * Key press event occurred at the keyboard. Always returns true.
   */
  public boolean onKeyPress(char keyChar, int keyAction, int modifiers) {
    if ((modifiers & 1) >= 1) {
      // ctrl key pressed
    } else {
      if (keyChar == '\u0003') // PLUS Operation
      {
        increase(keyAction);
      } else if (keyChar == '\u0004') {
        decrease(keyAction);
      } else if (keyChar == '\r') {
        enter(keyAction);
      } else if (keyChar == '\u001b') {
        escape(keyAction);
      }
    }
    return true;
  }

  private final void increase(int action) {
    keyWrite.keyInput(INCREASE, action);
  }

  private final void decrease(int action) {
    keyWrite.keyInput(DECREASE, action);
  }

  private final void escape(int action) {
    if (type == IMMEDIATE) {
      enter(action);
    } else {
      keyWrite.keyInput(ESC, action);
      CgpSystem.UIM.removeKeyPressListener();
      CgpSmartKeypad.closeKeypadPopup();
    }
  }

  private final void enter(int action) {
    CgpSystem.UIM.removeKeyPressListener();
    CgpSmartKeypad.closeKeypadPopup();
    keyWrite.keyInput(CLOSE, action);
  }

  /**
   * Paints sub-display of the keypad on the given canvas
   */
  public void paintSubDisplay(CgpCanvas c) {
    int i = 0;
    c.setColor(CgpSmartKeypad.bgColor);
    c.fillRect(x1, y1, width, height);
    for (i = 0; i < numBottons; ++i) {
      CgpSmartKeypad.paintButton(c, keyArea[i].left, keyArea[i].top,
          keyArea[i].right - keyArea[i].left + 1,
          keyArea[i].bottom - keyArea[i].top + 1,
          keyText[i], CgpSmartKeypad.systemKeyBg, font,
          touchedButton != i);
    }

    if (type == IMMEDIATE) {
      i = 0;
    } else {
      i = 1;
    }

    paintUpButton(c, keyArea[i].left, keyArea[i].top,
      keyArea[i].right - keyArea[i].left + 1,
      keyArea[i].bottom - keyArea[i].top + 1,
      CgpSmartKeypad.smallKeypad);
    paintDownButton(c, keyArea[i + 1].left, keyArea[i + 1].top,
      keyArea[i + 1].right - keyArea[i + 1].left + 1,
      keyArea[i + 1].bottom - keyArea[i + 1].top + 1,
      CgpSmartKeypad.smallKeypad);
  }

  /**
   * Is called when the mouse pointer is pressed on the sub-display of the keypad.
   * Returns always true -> no passing of pointerpress events to the underlying MMI.
   */
  public boolean onSubDisplayPointerPress(CgpPointerEvent pointer) {
    CgpSystem.beep(false);

    CgpArea area = pointer.getArea();
    if (area.intersects(keyArea[1])) {
      touchedButton = 1;
      if (type == IMMEDIATE) {
        decrease(0);
      } else {
        increase(0);
      }
    } else {
      if (area.intersects(keyArea[0])) {
        touchedButton = 0;
        if (type == IMMEDIATE) {
          increase(0);
        } else {
          escape(0);
        }
      } else if (area.intersects(keyArea[2])) {
        touchedButton = 2;
        if (type == IMMEDIATE) {
          enter(0);
        } else {
          decrease(0);
        }
      }
    }

    if ((type == DELAYED) && area.intersects(keyArea[3])) {
      enter(0);
    }

    return true;
  }

  /**
   * Is called when the mouse pointer is released on the sub-display of the keypad.
   * Returns always true -> no passing of pointerrelease events to the underlying MMI.
   */
  public boolean onSubDisplayPointerRelease() {
    touchedButton = -1;
    return true;
  }

  /**
   * Opens a popup keypad on the screen.
   */
  public void openPopupKeypad(CgpSmartObject smo) {
    if (keyWrite == null) {
      return;
    }
    CgpSmartKeypad.openKeypadPopup(smo, x1, y1, width, height);
    CgpSystem.UIM.addKeyPressListener(this);
  }

  /**
   * Stops further handling of keypad key events.
   */
  public void shutdown() {
    if (keyWrite == null) {
      return;
    }
    CgpSystem.UIM.removeKeyPressListener();
    CgpSmartKeypad.closeKeypadPopup();
  }

  /**
   * Returns width of normal keypad.
   */
  public int getKeypadWidth() {
    return width;
  }

  /**
   * Returns height of normal keypad.
   */
  public int getKeypadHeight() {
    return height;
  }

  // draw an up-arrow button on the keypad
  private final void paintUpButton(CgpCanvas c, int x, int y, int width, int height, boolean isSmallKeypad) {
    int xp[] = new int[3];
    int yp[] = new int[3];
    int xoff = 8;
    int yoff = 10;

    if (!isSmallKeypad) {
      xoff = 16;
      yoff = 20;
    }
    xp[0] = x + width / 2;
    yp[0] = y + yoff;
    xp[1] = x + width - xoff;
    yp[1] = y + height - yoff;
    xp[2] = x + xoff;
    yp[2] = yp[1];

    c.setColor(CgpSmartKeypad.textColor);
    c.drawPolygon(xp, yp, 3);
  }

  // draw a down-arrow button on the keypad
  private final void paintDownButton(CgpCanvas c, int x, int y, int width, int height, boolean isSmallKeypad) {
    int xp[] = new int[3];
    int yp[] = new int[3];
    int xoff = 8;
    int yoff = 10;

    if (!isSmallKeypad) {
      xoff = 16;
      yoff = 20;
    }
    xp[0] = x + xoff;
    yp[0] = y + yoff;
    xp[1] = x + width - xoff;
    yp[1] = yp[0];
    xp[2] = x + width / 2;
    yp[2] = y + height - yoff;

    c.setColor(CgpSmartKeypad.textColor);
    c.drawPolygon(xp, yp, 3);
  }

  public CgpWriteKeypad(IgpKeyWrite kw, int x1, int y1, int type) {
    CgpSmartKeypad.createFontForKeypad();
    keyWrite = kw;
    this.x1 = x1;
    this.y1 = y1;
    this.type = type;
    if (CgpSmartKeypad.smallKeypad) {
      keySize = 40;
      height = 40;
      font = CgpSmartKeypad.font8x13B;
    } else {
      keySize = 80;
      height = 80;
      font = CgpSmartKeypad.font13x23B;
    }

    keyArea = new CgpArea[4];
    if (this.type == IMMEDIATE) {
      numBottons = 3; // up arrow / down arrow / Close
      if (CgpSmartKeypad.smallKeypad) {
        width = 40 * 4;
      } else {
        width = 80 * 4;
      }
      String kt[] = { " ", " ", "Close" };
      keyText = kt;

      keyArea[0] = new CgpArea(0, 0, keySize - 1, keySize - 1);
      keyArea[1] = new CgpArea(keyArea[0].right, 0,
          keyArea[0].right + keySize, keyArea[0].bottom);
      keyArea[2] = new CgpArea(keyArea[1].right, 0, width - 1, keyArea[0].bottom);
    } else {
      numBottons = 4; // Esc / up arrow / down arrow / Enter
      if (CgpSmartKeypad.smallKeypad) {
        width = 40 * 5;
        height = 40;
      } else {
        width = 80 * 5;
        height = 80;
      }
      String kt[] = { "Esc", " ", " ", "Enter" };
      keyText = kt;

      keyArea[0] = new CgpArea(0, 0, keySize - 1, keySize - 1);
      keyArea[1] = new CgpArea(keyArea[0].right, 0,
          keyArea[0].right + keySize, keyArea[0].bottom);
      keyArea[2] = new CgpArea(keyArea[1].right, 0,
        keyArea[1].right + keySize, keyArea[0].bottom);
      keyArea[3] = new CgpArea(keyArea[2].right, 0, width - 1, keyArea[0].bottom);
    }
  }
}
