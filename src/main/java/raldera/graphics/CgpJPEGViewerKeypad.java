/*
 * Builds a popup strip of five touch keys (close, previous, next, restore, delete) under a title
 * bar, placed just below a JPEG viewer display and wired to it. The constructor positions the
 * strip from the display's bounds. openPopupKeypad then runs init to lay out the key rectangles
 * and opens the popup with the resulting size. paintSubDisplay refreshes the title from the
 * current mode and draws each key with its icon. The press and release handlers keep touchedButton
 * up to date, which drives the pressed look, and call into the display.
 */
package raldera.graphics;

import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.IgpContainer;
import raldera.system.CgpStartup;

public class CgpJPEGViewerKeypad extends CgpSmartObject
{
	/**
	 * Modes passed to setMode; each one selects the title text shown above the keys.
	 */
	public static final int	 MODE_PLAY = 0;
	public static final int	 MODE_PLAY_ERROR = 1;
	public static final int	 MODE_FILE_NOT_SELECT = 2;

	//button colors
	private static final int	KEY_LINE_COLOR  = 0x00c4ffff;
	private static final int 	KEY_OFF_COLOR1 	= 0x00eebf99;
	private static final int 	KEY_OFF_COLOR2 	= 0x00e78b38;

	public static final int	 KEY_TYPE_CLOSE = 0;
	public static final int	 KEY_TYPE_REWIND = 1;
	public static final int	 KEY_TYPE_FORWARD = 2;
	public static final int	 KEY_TYPE_RESTORE = 3;
	public static final int	 KEY_TYPE_DELETE = 4;

	/**
	 * These are static and rewritten on narrow screens, so the reduced sizes stay in effect for
	 * every instance created afterwards.
	 */
	private static int KEYPAD_WIDTH = 460;
	private static int KEY_SPACE    = 60;

	private int			titleHeight;
	private int 		width, height;
	/**
	 * Index into keyArea of the key drawn pressed, or -1 when no key is pressed.
	 */
	private int			touchedButton = -1;
	private int 		numButtons;
	/**
	 * Stays -1 until setMode is called; no mode matches -1, so the title stays empty until then.
	 */
	private int 		mode = -1;
	private int []		keyType;
	private CgpArea 	keyArea[];
	private CgpFont 	font = null;
	private String		titleText = "";
	/**
	 * Never set true here, so every release clears touchedButton.
	 */
	private boolean		buttonStick = false;

	private CgpJPEGViewerDisplay JPEGDisplay;

	/**
	 * Lays the keys out left to right under the title bar. With 80-pixel keys and a 60-pixel gap
	 * after the close key, the keys span x 0-79, 140-219, 220-299, 300-379 and 380-459, which
	 * fills the 460-pixel width. On a display narrower than 400 the keys are 60 wide with no gap,
	 * spanning 0-299 of the 300-pixel width.
	 */
	public void init()
	{
		int keyWidth = 80;
		int keyHeight = 40;

		touchedButton = -1;
		titleHeight = 20;

		if (CgpStartup.getStartupObject().getDisplayWidth() < 400)
		{
			keyWidth  = 60;
			KEY_SPACE = 0;
		}

		font = CgpSmartKeypad.font8x13B;

		keyArea = new CgpArea [5];     //5 buttons

		numButtons = 5;

		keyType = new int [numButtons];
		keyType[0] = KEY_TYPE_CLOSE;
		keyType[1] = KEY_TYPE_REWIND;
		keyType[2] = KEY_TYPE_FORWARD;
		keyType[3] = KEY_TYPE_RESTORE;
		keyType[4] = KEY_TYPE_DELETE;

		// 40 for the keys plus 20 for the title plus 1 gives 61, so the key bottom edge at 60
		// stays inside the keypad.
		height = keyHeight + titleHeight + 1 ;

		// Each key's left edge is one past the previous key's right edge, so keys never overlap,
		// and every key shares the first key's top and bottom.
		keyArea[0] = new CgpArea (0, titleHeight, keyWidth - 1, titleHeight + keyHeight);
		keyArea[1] = new CgpArea (keyArea[0].right + 1 + KEY_SPACE,  titleHeight, keyArea[0].right + KEY_SPACE + keyWidth, keyArea[0].bottom);
		keyArea[2] = new CgpArea (keyArea[1].right + 1,  titleHeight, keyArea[1].right + keyWidth, keyArea[0].bottom);
		keyArea[3] = new CgpArea (keyArea[2].right + 1,  titleHeight, keyArea[2].right + keyWidth, keyArea[0].bottom);
		keyArea[4] = new CgpArea (keyArea[3].right + 1,  titleHeight, keyArea[3].right + keyWidth, keyArea[0].bottom);

		// width is set by the constructor, so the constructor must run before init.
		x2 = x1 + width;
		y2 = y1 + height;
	}

	public void paintSubDisplay(CgpCanvas canvas)
	{
		int backgroundColor = 0x00ffffff;

		// The outer panel is drawn first, then the title strip over its top; both have rounded
		// corners.
		canvas.fillRectWithBorder(backgroundColor, CgpLinePattern.LINE_SOLID, 1, 0, 0, width, height, CgpSmartKeypad.displayAreaColor, 0, 1, 1, 13, 13);
		canvas.fillRectWithBorder(backgroundColor, CgpLinePattern.LINE_SOLID, 1, 0, 0, width, titleHeight, CgpSmartKeypad.displayAreaColor, 0, 1, 1, 7, 7);

		// The title is rebuilt on every paint, so in play mode the file name follows the image the
		// display currently reports.
		setTitleText();

		for (int i = 0; i < numButtons; i++) //paint buttons.
		{
			canvas.drawString(titleText, 5, 0, width, titleHeight, 0x00ffffff, font, 0);

			// The last flag is false only for the touched key, which gives it the pressed look.
			// The size is right minus left plus one because the area edges are inclusive.
			CgpSmartKeypad.paintButton(canvas, keyArea[i].left, keyArea[i].top, keyArea[i].right - keyArea[i].left + 1, keyArea[i].bottom - keyArea[i].top + 1, null, CgpSmartKeypad.systemKeyBg, font, (touchedButton != i));

			switch (keyType[i])
			{
			// Close and restore icons are always drawn unhighlighted, while rewind, forward and
			// delete use the highlight colour while touched.
			case KEY_TYPE_CLOSE:
				paintCloseButton(canvas, keyArea[i].left, keyArea[i].top, keyArea[i].right - keyArea[i].left + 1, keyArea[i].bottom - keyArea[i].top + 1, false);
				break;

			case KEY_TYPE_REWIND:
				paintRewindButton(canvas, keyArea[i].left, keyArea[i].top, keyArea[i].right - keyArea[i].left + 1, keyArea[i].bottom - keyArea[i].top + 1, (touchedButton == i));
				break;

			case KEY_TYPE_FORWARD:
				paintFastForwardButton(canvas, keyArea[i].left, keyArea[i].top, keyArea[i].right - keyArea[i].left + 1, keyArea[i].bottom - keyArea[i].top + 1, (touchedButton == i));
				break;

			case KEY_TYPE_RESTORE:
				paintRestoreButton(canvas, keyArea[i].left, keyArea[i].top, keyArea[i].right - keyArea[i].left + 1, keyArea[i].bottom - keyArea[i].top + 1, false);
				break;

			case KEY_TYPE_DELETE:
				paintDeleteButton(canvas, keyArea[i].left, keyArea[i].top, keyArea[i].right - keyArea[i].left + 1, keyArea[i].bottom - keyArea[i].top + 1, (touchedButton == i));
				break;
			}
		}
	}

	public boolean onSubDisplayPointerPress(CgpPointerEvent event)
	{
		CgpArea area = event.getArea();

		// Repeat events from a held press are rejected, so one touch triggers only one action.
		if (event.getRepeatCount() > 0)
			return false;

		for (int i=0; i<numButtons; i++)
		{
			// The first key that intersects the touch area wins and the loop stops there. A press
			// outside every key still returns true.
			if (area.intersects(keyArea[i]))
			{
				touchedButton = i;

				if (keyType[i] == KEY_TYPE_REWIND)
				{
					JPEGDisplay.previousJPEG();
					buttonStick = false;
				}
				else if (keyType[i] == KEY_TYPE_FORWARD)
				{
					JPEGDisplay.nextJPEG();
					buttonStick = false;
				}
				else if (keyType[i] == KEY_TYPE_CLOSE)
				{
					// touchedButton is cleared at once because the keypad is closing, so no key is
					// left drawn pressed.
					JPEGDisplay.close();
					buttonStick = false;
					touchedButton = -1;
				}
				else if (keyType[i] == KEY_TYPE_RESTORE)
				{
					JPEGDisplay.restore();
					buttonStick = false;
				}
				else if (keyType[i] == KEY_TYPE_DELETE)
				{
					JPEGDisplay.delete();
					buttonStick = false;
				}
				break;
			}
		}
		return true;
	}

	public boolean onSubDisplayPointerRelease()
	{
		if (!buttonStick)
			touchedButton = -1;

		return true;
	}

	public void openPopupKeypad(CgpSmartObject display)
	{
		// Recomputes the layout and height so the popup opens with the current size.
		init();
		CgpSmartKeypad.openKeypadPopup(display, x1, y1, width, height);
	}

	public void shutdown()
	{
		CgpSmartKeypad.closeKeypadPopup();
	}

	public int getKeypadWidth()
	{
		return width;
	}

	public int getKeypadHeight()
	{
		return height;
	}

	/**
	 * Draws two left-pointing triangles, each 15 wide, centred in the key. For an 80 by 41 key,
	 * leftSpace is (80-30)/2 = 25, and the triangles are 41-20 = 21 tall with 10 pixels free above
	 * and below.
	 */
	private final void paintRewindButton(CgpCanvas c, int x, int y, int width, int height, boolean bHightlight)
	{
		int w = 15;
		int leftSpace  = (width - w - w) / 2;
		int upDownSpace = 10;
		int h = height - upDownSpace * 2;
		int color = (!bHightlight) ? 0x00006400 : KEY_OFF_COLOR1;

		c.fillTriangleWithBorder(x + leftSpace, y + upDownSpace + h / 2, x + leftSpace+w, y + upDownSpace, x + leftSpace + w, y + upDownSpace + h,
								 color, 0, CgpLinePattern.LINE_SOLID, 1, KEY_LINE_COLOR, 1);

		c.fillTriangleWithBorder(x + leftSpace + w, y + upDownSpace + h / 2, x + leftSpace+ w + w, y + upDownSpace, x + leftSpace + w + w, y + upDownSpace + h,
								 color, 0, CgpLinePattern.LINE_SOLID, 1, KEY_LINE_COLOR, 1);

	}

	/**
	 * Mirrors paintRewindButton: the same two 15-wide triangles, but with their apexes on the
	 * right.
	 */
	private final void paintFastForwardButton(CgpCanvas c, int x, int y, int width, int height, boolean bHightlight)
	{
		int w = 15;
		int leftSpace  = (width - w - w) / 2;
		int upDownSpace = 10;
		int h = height - upDownSpace * 2;
		int color = (!bHightlight) ? 0x00006400 : KEY_OFF_COLOR1;

		c.fillTriangleWithBorder(x + leftSpace, y + upDownSpace + h, x + leftSpace, y + upDownSpace, x + leftSpace + w, y + upDownSpace + h / 2,
								 color, 0, CgpLinePattern.LINE_SOLID, 1, KEY_LINE_COLOR, 1);

		c.fillTriangleWithBorder(x + leftSpace+ w, y + upDownSpace + h, x + leftSpace + w, y + upDownSpace, x + leftSpace + w + w, y + upDownSpace + h / 2,
								 color, 0, CgpLinePattern.LINE_SOLID , 1, KEY_LINE_COLOR, 1);
	}

	/**
	 * Draws an X as one 13-point outline whose last point repeats the first. Each arm is 2*d thick
	 * and the shape spans h = 28 pixels. It sits 5 pixels down and (width-30)/2 across, which is
	 * 25 for an 80-wide key.
	 */
	private final void paintCloseButton(CgpCanvas c, int x, int y, int width, int height, boolean bHightlight)
	{
		int w = 30;
		int h = 28;
		int d = 3;
		int leftSpace = (width - w) / 2;
		int topSpace  = 5;
		int color = (!bHightlight) ? 0x005c2e2e : KEY_OFF_COLOR1;

		x += leftSpace;
		y += topSpace;

		c.fillPolygonWithBorder(new int[] {x, y+d, x+h/2-d, y+h/2,
										   x, y+h-d,x+d, y+h,
										   x+h/2, y+h/2+d,
										   x+h-d, y+h, x+h, y+h-d,
										   x+h/2+d, y+h/2,
										   x+h, y+d,  x+h-d, y,
										   x+h/2, y+h/2-d,
										   x+d, y, x, y+d
								}, 13, color, 0, CgpLinePattern.LINE_SOLID, KEY_LINE_COLOR, 1, 1, (byte) 1);
	}

	/**
	 * Draws a 26-wide rectangle inset 9 pixels from top and bottom, then a 15-wide rectangle of
	 * half that height in its lower left. For a 41-high key, lastH is 23 and shoeH is 11, and the
	 * inner rectangle starts 12 below the outer top.
	 */
	private final void paintRestoreButton(CgpCanvas c, int x, int y, int width, int height, boolean bHightlight)
	{
		int w = 26;
		int leftSpace  = (width - w) / 2;
		int upDownSpace = 9;
		int lastH = height - upDownSpace * 2;
		int shoeW = 15;
		int shoeH = lastH / 2;
		int lineW = 1;
		int color[] = {(!bHightlight) ? 0x00676767 : KEY_OFF_COLOR1, (!bHightlight) ? 0x00474947  : KEY_OFF_COLOR2};

		c.fillRectWithBorder(KEY_LINE_COLOR, CgpLinePattern.LINE_SOLID, 1, x + leftSpace, y + upDownSpace, w, lastH, color[0], 0, 1, 0, 0, 0);

		c.fillRectWithBorder(KEY_LINE_COLOR, CgpLinePattern.LINE_SOLID, lineW, x + leftSpace, y + upDownSpace + shoeH + lineW, shoeW, shoeH, color[1], 0, 1, 0, 0, 0);
	}

	/**
	 * Draws a 13 by 20 bin outline with two inner strokes, a sloped lid line above it and a
	 * thicker handle stroke. leftSpace is (80-13)/2+1 = 34 for an 80-wide key.
	 */
	private final void paintDeleteButton(CgpCanvas c, int x, int y, int width, int height, boolean bHightlight)
	{
		int w = 13;
		int h = 20;
		int leftSpace  = (width - w) / 2 + 1;
		int topSpace = 12;
		int color = (!bHightlight) ? 0x00ecee99 : KEY_OFF_COLOR1;

		x += leftSpace;
		y += topSpace;

		c.setLineWidth(2);
		c.setColor(color);

		c.drawRect  (x,  y, w, h);              //bin body
		c.drawLine (x + 4,y, x + 4, y + h - 2);
		c.drawLine (x + 8, y, x + 8, y + h - 2);

		c.drawLine(x - 3, y - 1, x + w + 2, y - 4);  //cover

		c.setLineWidth(3);                      //cover handle
		c.drawLine(x + 3, y - 4, x + 5, y - 5);
	}

	public void setMode(int modes)
	{
		// Stores the mode and rebuilds the title at once; the next paint shows it.
		mode = modes;
		setTitleText();
	}


	private final void setTitleText()
	{
		// A mode outside the three constants leaves the previous title in place.
		if (mode == MODE_PLAY)
			titleText = new StringBuffer("File Name: ").append(JPEGDisplay.getCurrJPEGFileName()).toString();
		else if (mode == MODE_PLAY_ERROR)
			titleText = "File Not Found";
		else if (mode == MODE_FILE_NOT_SELECT)
			titleText = "File Not Selected";
	}

	/**
	 * parent must be a CgpJPEGViewerDisplay, or the cast throws ClassCastException. The keypad is
	 * centred horizontally on the display and placed one pixel below its bottom edge. For example,
	 * a display from x 0 to 640 with a 460-wide keypad gives x1 = 0 + 320 - 230 = 90.
	 */
	public CgpJPEGViewerKeypad(CgpSmartObject parent, int x, int y, int w, int h, int identity, IgpContainer holder)
	{
		super(x, y, w, h, 0, identity);

		JPEGDisplay = (CgpJPEGViewerDisplay)parent;

		if (CgpStartup.getStartupObject().getDisplayWidth() < 400)
			KEYPAD_WIDTH = 300;

		width = KEYPAD_WIDTH;
		x1 = JPEGDisplay.x1 + (JPEGDisplay.x2 - JPEGDisplay.x1)/2 - width/2;
		y1 = JPEGDisplay.y2 + 1;

		CgpSmartKeypad.createFontForKeypad();
	}
}
