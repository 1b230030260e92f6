/*
 * Shows an on-screen numeric keypad with a display strip above it, lets the operator edit a tag's
 * value as text, and writes that text back to the tag. show() loads the tag's current text and
 * lays out the button areas, and paint() draws the strip, the buttons and the L-shaped Enter key
 * from that state. Touches and hardware keys both go through characterPressed. It edits inputText,
 * keeps the negative flag in step with a leading minus, and re-runs validate(). pressEnter()
 * checks the result and hides the keypad only after a successful write.
 */
package Projects.ConfigurationMenu;

import raldera.animations.CgpUserAnimation;
import raldera.baseclasses.CgpEventHandler;
import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpTag;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpFont;
import raldera.graphics.CgpSmartObject;
import raldera.system.CgpLocater;
import raldera.system.CgpSystem;
import raldera.tags.CgpFloatTag;
import raldera.tags.CgpIntTag;

/**
 * <B>SmartKeypad</B> allows the operator to enter a specific value
 * for a tag.
 */
public class SmartKeypad extends CgpSmartObject
{
   /**
    * The key grid is four 40-pixel columns by five 40-pixel rows, so 160 by 200; the display strip
    * of displayHeight sits directly above it.
    */
   private int keypadWidth = 160;
   private int keypadHeight = 200;
   /**
    * Top edge of the key grid: the caller's y plus displayHeight, leaving room for the strip.
    */
   private int keypadYOffset;
   private int keypadXOffset;
   private int displayHeight = 25;

   private CgpFont font1;

   /**
    * Parallel arrays by button index: keyArea is the hit and paint rectangle, keyCode the
    * character sent to characterPressed, keyText the label (null draws none).
    */
   private CgpArea[] keyArea;
   private char[] keyCode;
   private String[] keyText;

   /**
    * Mirrors whether inputText begins with '-', so +/- knows whether to remove or insert the sign.
    */
   private boolean negative = false;
   private int numButtons;
   private boolean visible = false;
   private CgpTag tag;

   private byte tagType;
   /**
    * While true, the first digit replaces the value loaded by show() instead of appending.
    */
   private boolean firstTouch = true;
   /**
    * Index of the held button, or -1; that button is painted without its raised border.
    */
   private int touchedButton = -1;
   private StringBuffer inputText;
   private char Decimal_Symbol = CgpLocater.Decimal_Symbol;

   private boolean valid = true;

   public void onInit()
   {
      font1 = new CgpFont("PF Sans Serif", (byte) 0, (byte) 16, (byte) 8);
      // Escape closes, backspace deletes one character, '-' toggles the sign and DEL clears the
      // input.
      keyText = new String[] { "", null, null, "", "7", "8", "9", "+/-", "4", "5", "6", "", "1", "2", "3", "0", "." };
      keyCode = new char[] { '\u001b', 0, 0, '\b', '7', '8', '9', '-', '4', '5', '6', '\u007f', '1', '2', '3', '0', '.' };
      numButtons = keyText.length;
      keyArea = new CgpArea[numButtons];
   }

   public void show(CgpTag tag, int xOffset, int yOffset)
   {
      // Editing starts from the tag's current text, and a leading minus sets negative to match.
      inputText = new StringBuffer(tag.getStringValue(0));
      negative = inputText.length() > 0 && inputText.charAt(0) == '-';
      visible = true;
      this.tag = tag;
      if (this.tag != null)
         tagType = this.tag.getTagType();
      else
         tagType = 2;
      firstTouch = true;
      keypadYOffset = displayHeight + yOffset;
      keypadXOffset = xOffset;
      // Rows 0-2 hold four keys each (indices 0-11); the cells left free in rows 3 and 4 form the
      // L-shaped Enter key. E.g. index 6 is col 2, row 1, spanning x 80..119 and y 40..79 relative
      // to the grid.
      int row;
      for (row = 0; row < 3; ++row)
         for (int col = 0; col < 4; ++col)
            keyArea[col + row*4] = new CgpArea(col*40+keypadXOffset, row*40+keypadYOffset, (col+1)*40-1+keypadXOffset, (row+1)*40-1+keypadYOffset);
      for (int col = 0; col < 3; ++col)
         keyArea[col + row*4] = new CgpArea(col*40+keypadXOffset, row*40+keypadYOffset, (col+1)*40-1+keypadXOffset, (row+1)*40-1+keypadYOffset);
      // Row 4 stores at indices 15 and 16, because col + row*4 would give 16 and 17.
      ++row;
      for (int col = 0; col < 2; ++col)
         keyArea[col + 15] = new CgpArea(col*40+keypadXOffset, row*40+keypadYOffset, (col+1)*40-1+keypadXOffset, (row+1)*40-1+keypadYOffset);
   }

   public void paint(CgpCanvas g)
   {
      if (!visible)
         return;
      g.setColor(0xFFFFFF);
      g.fillRect(keypadXOffset, keypadYOffset-displayHeight, keypadWidth, displayHeight);
      g.setColor(0x999999);
      g.drawRect(keypadXOffset, keypadYOffset-displayHeight, keypadWidth, displayHeight);
      // Invalid input shows blue on colour targets and stays black on monochrome ones.
      if (valid)
         g.setColor(0x000000);
      else if (CgpSystem.isTargetMonochrome())
         g.setColor(0x000000);
      else
         g.setColor(0x0000FF);
      g.setFont(font1);
      g.drawString(inputText.toString(), keypadXOffset, keypadYOffset-displayHeight, keypadWidth, displayHeight);
      g.setColor(0x999999);
      g.fillRect(keypadXOffset, keypadYOffset, keypadWidth, keypadHeight);
      for (int i = 0; i < numButtons; ++i)
         paintButton(g, keyArea[i].left, keyArea[i].top, keyArea[i].right - keyArea[i].left + 1, keyArea[i].bottom - keyArea[i].top + 1, keyText[i], touchedButton != i);
      // The L-shaped Enter outline is drawn by hand: white top and left edges, black and dark grey
      // bottom and right edges.
      g.setColor(0xFFFFFF);
      g.drawLine(81+keypadXOffset, 197+keypadYOffset, 81+keypadXOffset, 161+keypadYOffset);
      g.drawLine(81+keypadXOffset, 161+keypadYOffset, 121+keypadXOffset, 161+keypadYOffset);
      g.drawLine(121+keypadXOffset, 161+keypadYOffset, 121+keypadXOffset, 121+keypadYOffset);
      g.drawLine(121+keypadXOffset, 121+keypadYOffset, 158+keypadXOffset, 121+keypadYOffset);
      g.setColor(0x000000);
      g.drawLine(80+keypadXOffset, 199+keypadYOffset, 159+keypadXOffset, 199+keypadYOffset);
      g.drawLine(159+keypadXOffset, 199+keypadYOffset, 159+keypadXOffset, 120+keypadYOffset);
      g.setColor(0x666666);
      g.drawLine(81+keypadXOffset, 198+keypadYOffset, 158+keypadXOffset, 198+keypadYOffset);
      g.drawLine(158+keypadXOffset, 198+keypadYOffset, 158+keypadXOffset, 121+keypadYOffset);
      g.setColor(0xFF0000);
      g.setFont(font1);
      g.drawString("Enter", 80+keypadXOffset, 160+keypadYOffset, 80, 40);
   }

   public boolean onPointerPress(CgpPointerEvent pe)
   {
      CgpArea a = pe.getArea();
      // While hidden, the press is not consumed.
      if (!visible)
         return false;
      boolean found = false;
      CgpSystem.beep(false);
      // The first intersecting area wins. E.g. a tap at grid-relative (125, 85) is col 3, row 2,
      // index 11, which sends DEL and clears the input.
      for (int i = 0; i < numButtons; ++i)
      {
         if (keyArea[i].intersects(a))
         {
            found = true;
            touchedButton = i;
            characterPressed(keyCode[i]);
            break;
         }
      }
      if (!found)
      {
         // Enter is the union of x 80..159 by y 160..199 and x 120..159 by y 120..199, relative to
         // the grid.
         CgpArea enterKey1 = new CgpArea(80+keypadXOffset, 160+keypadYOffset, 159+keypadXOffset, 199+keypadYOffset);
         CgpArea enterKey2 = new CgpArea(120+keypadXOffset, 120+keypadYOffset, 159+keypadXOffset, 199+keypadYOffset);
         if (enterKey1.intersects(a) || enterKey2.intersects(a))
            pressEnter();
      }
      // Reported as handled even when the press hits no key.
      return true;
   }

   public boolean onPointerRelease()
   {
      touchedButton = -1;
      return true;
   }

   private final void paintButton(CgpCanvas g, int x, int y, int width, int height, String text, boolean up)
   {
      // A held button gets no 3D border, so it looks pressed.
      if (up)
         g.draw3DRect(x, y, width, height, true);
      if (text != null)
      {
         g.setColor(0xFF0000);
         g.setFont(font1);
         g.drawString(text, x, y, width, height);
      }
   }

   /**
    * Recomputes valid: empty input and tag types other than 0 and 1 count as valid, and unparsable
    * text is invalid. Min/max limits apply only when the tag is the matching class with
    * minMaxAssigned set.
    */
   private final void validate()
   {
      String inString;
      int inputInt;
      float inputFloat;
      valid = true;
      if (inputText.length() > 0)
      {
         inString = inputText.toString();
         // tag type 0: integer tag
         if (tagType == 0)
         {
            try
            {
               inputInt = Integer.parseInt(inString);
               if (tag instanceof CgpIntTag && ((CgpIntTag)tag).minMaxAssigned)
               {
                  CgpIntTag tagi = (CgpIntTag)tag;
                  if (inputInt >= tagi.min && inputInt <= tagi.max)
                  {
                     // reject the loopback range in the first IP address field
                     if (tagi == ConfigTagDB.__IPAddrField1 && inputInt == 127)
                        valid = false;
                     else
                        valid = true;
                  }
                  else
                     valid = false;
               }
            }
            catch(NumberFormatException e)
            {
               valid = false;
            }
         }
         // tag type 1: float tag
         else if (tagType == 1)
         {
            // The locale decimal symbol becomes '.' for Float.valueOf; with ',' as the symbol,
            // "3,5" becomes "3.5".
            if (Decimal_Symbol != '.' && inString.indexOf(Decimal_Symbol) != -1)
               inString = inString.replace(Decimal_Symbol, '.');
            try
            {
               inputFloat = Float.valueOf(inString).floatValue();
               if (tag instanceof CgpFloatTag && ((CgpFloatTag)tag).minMaxAssigned)
               {
                  CgpFloatTag tagf = (CgpFloatTag)tag;
                  if (inputFloat >= tagf.min && inputFloat <= tagf.max)
                     valid = true;
                  else
                     valid = false;
               }
            }
            catch(NumberFormatException e)
            {
               valid = false;
            }
         }
      }
   }

   public boolean onKeyPress(char c, int Shift, int Command)
   {
      if (!visible)
         return false;
      else
         return characterPressed(c);
   }

   /**
    * Returns false for unhandled characters, which onKeyPress passes back to its caller.
    */
   public boolean characterPressed(char c)
   {
      if (c == '\u001b')
      {
         visible = false;
         valid = true;
      }
      else if (c == '\b')
      {
         firstTouch = false;
         if (inputText.length() > 0)
         {
            // A '-' is only ever inserted at index 0, so it is the last character only when the
            // text is just "-".
            if (inputText.charAt(inputText.length()-1) == '-')
               negative = false;
            inputText.deleteCharAt(inputText.length()-1);
            validate();
         }
      }
      else if (c == '-')
      {
         firstTouch = false;
         // E.g. "12" becomes "-12", and a second press turns it back into "12".
         if (negative)
         {
            inputText.deleteCharAt(0);
            negative = false;
         }
         else
         {
            inputText.insert(0, c);
            negative = true;
         }
         if (inputText.length() > 0)
            validate();
      }
      else if (c == '\u007f')
      {
         firstTouch = false;
         if (inputText.length() > 0)
         {
            inputText.delete(0, inputText.length());
            negative = false;
         }
      }
      else if (c == '.' && tagType == 0)
      {
         // a decimal point is ignored for integer tags
      }
      else if ((c >= '0' && c <= '9') || (c == '.' && tagType != 0))
      {
         // E.g. loaded "42" followed by '7' gives "7", not "427".
         if (firstTouch)
         {
            if (inputText.length() > 0)
            {
               inputText.delete(0, inputText.length());
               negative = false;
            }
            firstTouch = false;
         }
         inputText.append(c);
         validate();
      }
      else if (c == '\r')
      {
         pressEnter();
      }
      else
         return false;
      return true;
   }

   /**
    * Empty input is written as "0". Input that fails validate() or is only "-" double-beeps and
    * keeps the keypad open; otherwise the keypad hides only if tag.write reports success.
    */
   public void pressEnter()
   {
      String inString;
      if (inputText.length() <= 0)
         inputText = new StringBuffer("0");
      if (inputText.length() > 0)
      {
         validate();
         if (!valid || (negative && inputText.length() == 1))
         {
            CgpSystem.beep(false);
            CgpSystem.beep(false);
            return;
         }
         inString = inputText.toString();
      }
      else
         inString = "0";
      if (tag.write(inString, 0))
         visible = false;
      else
      {
         CgpSystem.beep(false);
         CgpSystem.beep(false);
      }
   }

   public SmartKeypad(int x, int y, int width, int height, int nextScreen)
   {
      super(x, y, width, height, 0, nextScreen);
      // A CgpUserAnimation wrapping this keypad is passed with nextScreen to the key-press
      // registration before init().
      CgpEventHandler [] triggers = new CgpEventHandler[1];
      triggers[0] = new CgpUserAnimation(this);
      CgpSystem.UIM.addKeyPressRegistration(triggers, nextScreen);
      init();
   }
}
