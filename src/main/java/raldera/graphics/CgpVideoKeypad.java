/*
 * Builds and runs a popup control bar centred under a CgpVideoDisplay. It lays out icon keys, plus
 * a slider and file widgets in some layouts, paints them, and turns pointer presses into calls on
 * the display. The field type selects the layout; init() rebuilds keys, slider, size and the
 * inherited bounding box from it, so each change of type is followed by init(). Key handlers and
 * close() move between a main bar, a settings page, an adjustment page and a file picker, with
 * oldType recording the page to return to. touchedButton and buttonStick carry the highlighted key
 * from press to release, while mode and the public frame fields feed the title and frame slider.
 */
package raldera.graphics;

import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.IgpContainer;
import raldera.system.CgpSystem;
import raldera.system.CgpVideo;
import raldera.system.CgpVideoControl;
import raldera.system.CgpWindow;

/**
 * Inherits the x1, y1, x2, y2 box from CgpSmartObject; the constructor places x1 and y1, and
 * init() derives x2 and y2 from the computed width and height.
 */
public class CgpVideoKeypad extends CgpSmartObject
{
  public static final int	CLOSE = 0;
  public static final int	PAUSE = 1;
  public static final int	SNAPSHOT = 2;
  public static final int	RESTORE = 3;
  public static final int SETTINGS = 4;
  public static final int RECORD = 5;

	/**
	 * Playback states passed to setMode; setTitleText picks the title from them, and MODE_PLAY
	 * also makes paintSubDisplay rebuild the title on every paint and lets the frame slider seek.
	 * MODE_PLAY_PAUSE and MODE_LIVE_PAUSE match no branch in setTitleText, so the previous title
	 * stays.
	 */
	public static final int MODE_LIVE = 0;
	public static final int MODE_PLAY = 1;
	public static final int MODE_REC = 2;
	public static final int MODE_PLAY_ERROR = 3;
	public static final int MODE_PLAY_IDLE = 4;
	public static final int MODE_PLAY_PAUSE = 5;
	public static final int MODE_LIVE_PAUSE = 6;

	/**
	 * Layout codes for type. The first four are main bars chosen by the caller, and only they get
	 * a width in the constructor; TYPE_SETTINGS, TYPE_SETTING_ADJUSTMENT and TYPE_FILE_SELECT are
	 * pages reached from keys and reuse whatever width the main bar set.
	 */
	public static final int TYPE_LIVE = 0;
	public static final int TYPE_LIVE_RECORD = 1;
	public static final int TYPE_LIVE_PLAY = 2;
	public static final int TYPE_LIVE_RECORD_PLAY = 3;
	public static final int TYPE_SETTINGS = 4;
	public static final int TYPE_SETTING_ADJUSTMENT = 5;
	public static final int TYPE_FILE_SELECT = 6;

	/**
	 * Which value the adjustment page reads and writes, held in settingAdjustmentType; while that
	 * field is -1 none is chosen, so the plus, minus and slider branches change nothing.
	 */
	public static final int TYPE_SETTING_ADJUSTMENT_VOLUME = 0;
	public static final int TYPE_SETTING_ADJUSTMENT_BRIGHTNESS = 1;
	public static final int TYPE_SETTING_ADJUSTMENT_CONTRAST = 2;
	public static final int TYPE_SETTING_ADJUSTMENT_HUE = 3;
	public static final int TYPE_SETTING_ADJUSTMENT_SHARPNESS = 4;

	// Constants
	private static final int KEY_SPACE = 20;
	
	/**
	 * Glyph colours: KEY_LINE_COLOR outlines most glyph shapes, and in most glyphs the KEY_OFF
	 * colours replace the glyph's own fill when its isOff argument is true, which paintSubDisplay
	 * passes for the highlighted key.
	 */
	private static final int KEY_LINE_COLOR = 0x00c4ffff;
	private static final int KEY_OFF_COLOR1 = 0x00eebf99;
	private static final int KEY_OFF_COLOR2 = 0x00e78b38;
	private static final int KEY_OFF_COLOR3 = 0x00c86f15;
	private static final int KEY_OFF_COLOR4 = 0x00a45813;
	/**
	 * Slider colours: the whole track is first filled with SLIDER_FILL_COLOR, the part left of the
	 * cursor centre is then repainted with SLIDER_EMPTY_COLOR, and the cursor uses
	 * SLIDER_POSITION_COLOR.
	 */
	private static final int SLIDER_FILL_COLOR = 0x00007f7f;
	private static final int SLIDER_EMPTY_COLOR = 0x0099cccc;
	private static final int SLIDER_POSITION_COLOR = 0x00c3ffff;

  // Types
  public static final int KEY_TYPE_CLOSE = 0;
  /**
   * Key type codes held in keyType; each one chooses both the glyph painted and the action run on
   * press. PLAY and PAUSE swap in place in keyType as playback toggles, so one key serves both.
   */
  public static final int KEY_TYPE_PAUSE = 1;
  public static final int KEY_TYPE_SNAPSHOT = 2;
  public static final int KEY_TYPE_RESTORE = 3;
  public static final int KEY_TYPE_STOP = 4;
  public static final int KEY_TYPE_RECORD = 5;
  public static final int KEY_TYPE_REWIND = 6;
  public static final int KEY_TYPE_FORWARD = 7;
  public static final int KEY_TYPE_FILE = 8;
  public static final int KEY_TYPE_SETTINGS = 9;
  public static final int KEY_TYPE_PLAY = 10;
  public static final int KEY_TYPE_VOLUME = 11;
  public static final int KEY_TYPE_BRIGHTNESS = 12;
  public static final int KEY_TYPE_CONTRAST = 13;
  public static final int KEY_TYPE_HUE = 14;
  public static final int KEY_TYPE_SHARPNESS = 15;
  public static final int KEY_TYPE_PLUS = 16;
  public static final int KEY_TYPE_MINUS = 17;
  public static final int KEY_TYPE_OK = 18;

  /**
   * Only the file-picker layout uses this key; it swaps the display's video windows, and its glyph
   * follows getVideoWinNum().
   */
  public static final int KEY_TYPE_MODE_SWITCH = 19;

	public static final int KEY_TYPE_FRAME_SLIDER = 20;
	public static final int KEY_TYPE_VOLUME_SLIDER = 21;
	public static final int KEY_TYPE_BRIGHTNESS_SLIDER = 22;
	public static final int KEY_TYPE_CONTRAST_SLIDER = 23;
	public static final int KEY_TYPE_HUE_SLIDER = 24;
	public static final int KEY_TYPE_SHARPNESS_SLIDER = 25;

	private static final int TYPE_LIVE_WIDTH = 480;
	private static final int TYPE_LIVE_RECORD_WIDTH = 600;
	private static final int TYPE_LIVE_PLAY_WIDTH = 640;
	private static final int TYPE_LIVE_RECORD_PLAY_WIDTH = 640;

	// Data areas
  private int						keyWidth, keyHeight, titleHeight;
  /**
   * Keypad size in pixels. width comes from the constructor for the main layouts and is kept by
   * the other pages; height is set only by the four main layouts in init(), so the pages keep the
   * height of the bar they were opened from.
   */
  private int						width, height;
  /**
   * Index into keyArea of the highlighted key, or -1 for none; paint draws that key pressed and
   * passes isOff true to its glyph.
   */
  private int						touchedButton = -1;
	/**
	 * Count of entries in keyType and keyArea for the current layout; the two arrays are parallel
	 * and always indexed together.
	 */
	private int						numButtons;
  /**
   * type is the current layout; oldType keeps the main layout while the settings or file page is
   * open, and close() restores it. Adjustment pages leave oldType alone, so backing out of an
   * adjustment and then out of settings still returns to the original bar.
   */
  private int						type, oldType;
	private int						settingAdjustmentType = -1;
	private int[]					keyType;
	private CgpArea[]			keyArea;

	/**
	 * Slider track for the play layouts, the adjustment page and the file picker, null otherwise;
	 * when non-null, a press on it is handled as a slider before any key is checked.
	 */
	private CgpArea				sliderArea;
	/**
	 * Set only by the file-picker layout: the label, the framed file name, and the "i of n"
	 * counter above the OK key.
	 */
	private CgpArea				fileLabelArea, fileNameArea;
	private CgpArea				fileNumberArea;

	// Misc
	private			CgpFont		font = null;
	private			CgpFont		smallFont = null;
	/**
	 * File picker working copy: name, index into videoDisplay.videoFileNames, and slider percent.
	 * They change as the user browses and reach the display only through the OK key; an index of
	 * -1 means no file is selected.
	 */
	private			String		tempVideoFileName;
	private			int				tempVideoFileIndex = -1;
	private			int				tempVideoFilePercent;
	private			String		titleText = "";
	/**
	 * When true, releasing the pointer keeps the pressed key highlighted; play, pause, rewind,
	 * forward and a successful record set it so the active function stays lit.
	 */
	private			boolean		buttonStick = false;

	// Video window we control
	private CgpVideoDisplay videoDisplay;

	// Params
	public int curFrame;
	/**
	 * Frame position, read by setTitleText for the playing title and by paintSubDisplay for the
	 * frame slider (0 to 100); inside this class only setMode(MODE_LIVE) writes them, zeroing all
	 * three.
	 */
	public int totalFrames;
	public int curFramePercent;

	// Mode
	public int mode = -1;

	/**
	 * Rebuilds the layout for the current type: it resets the highlight, fixes keys at 80x40 under
	 * a 20-pixel title bar, fills keyType and keyArea, and sets sliderArea and, for the main bars,
	 * height. Areas are inclusive, so a key from 0 to 79 is 80 pixels wide. It then marks keys
	 * from the display's status and refreshes x2 and y2. Callers change type first and call this
	 * after; the file-picker branch also reloads the file list from videoDisplay.
	 */
	public void init()
	{
		touchedButton = -1;
		keyWidth = 80;
		keyHeight = 40;
		titleHeight = 20;

		font = CgpSmartKeypad.font8x13B;
		smallFont = CgpSmartKeypad.font6x10B;

		// Single row, width 480: keys at 0-79, 100-179, 200-279, 300-379 and 400-479, each 20
		// pixels after the last, so the fifth ends exactly at width - 1. Height is 40 + 20 + 1 =
		// 61.
		if (type == TYPE_LIVE)	 // Video
		{
			keyArea = new CgpArea[5];
			numButtons = 5;
			keyType = new int[] {KEY_TYPE_CLOSE, KEY_TYPE_PLAY, KEY_TYPE_SNAPSHOT, KEY_TYPE_RESTORE, KEY_TYPE_SETTINGS};

			height = keyHeight + titleHeight + 1;
			keyArea[0] = new CgpArea(0, titleHeight, keyWidth-1,titleHeight+ keyHeight);
			keyArea[1] = new CgpArea(keyArea[0].right+1+KEY_SPACE, titleHeight,  keyArea[0].right+KEY_SPACE + keyWidth, keyArea[0].bottom);
			keyArea[2] = new CgpArea(keyArea[1].right+1+KEY_SPACE, titleHeight, keyArea[1].right+KEY_SPACE + keyWidth, keyArea[0].bottom);
			keyArea[3] = new CgpArea(keyArea[2].right+1+KEY_SPACE, titleHeight, keyArea[2].right+KEY_SPACE + keyWidth, keyArea[0].bottom);
			keyArea[4] = new CgpArea(keyArea[3].right+1+KEY_SPACE, titleHeight, keyArea[3].right+KEY_SPACE + keyWidth, keyArea[0].bottom);

			sliderArea = null;
		}
		else if (type == TYPE_LIVE_RECORD)	 // Video
		{
			keyArea = new CgpArea[7];
			numButtons = 7;
			keyType =  new int[] {KEY_TYPE_CLOSE, KEY_TYPE_STOP, KEY_TYPE_PLAY, KEY_TYPE_RECORD, KEY_TYPE_SNAPSHOT, KEY_TYPE_RESTORE, KEY_TYPE_SETTINGS};

			height = keyHeight + titleHeight + 1;
			// Width 600: close at 0-79, then five adjoining keys from 100 to 499, then settings at
			// 520-599 after another 20-pixel gap, ending at width - 1.
			keyArea[0] = new CgpArea(0, titleHeight, keyWidth-1,titleHeight+ keyHeight);
			keyArea[1] = new CgpArea(keyArea[0].right+1+KEY_SPACE, titleHeight, keyArea[0].right+KEY_SPACE + keyWidth, keyArea[0].bottom);
			keyArea[2] = new CgpArea(keyArea[1].right+1, titleHeight, keyArea[1].right + keyWidth, keyArea[0].bottom);
			keyArea[3] = new CgpArea(keyArea[2].right+1, titleHeight, keyArea[2].right + keyWidth, keyArea[0].bottom);
			keyArea[4] = new CgpArea(keyArea[3].right+1, titleHeight, keyArea[3].right + keyWidth, keyArea[0].bottom);
			keyArea[5] = new CgpArea(keyArea[4].right+1, titleHeight, keyArea[4].right + keyWidth, keyArea[0].bottom);
			keyArea[6] = new CgpArea(keyArea[5].right+1+KEY_SPACE, titleHeight, keyArea[5].right+KEY_SPACE + keyWidth, keyArea[0].bottom);

			sliderArea = null;
		}
		else if (type == TYPE_LIVE_PLAY)	 // Video
		{
			keyArea = new CgpArea[9];
			numButtons = 9;
			keyType = new int[] {KEY_TYPE_REWIND, KEY_TYPE_FORWARD, KEY_TYPE_CLOSE, KEY_TYPE_STOP, KEY_TYPE_PLAY, KEY_TYPE_SNAPSHOT, KEY_TYPE_RESTORE, KEY_TYPE_FILE, KEY_TYPE_SETTINGS};

			// Two rows, height 40 * 2 + 20 + 1 = 101. Rewind sits top-left and forward top-right
			// with the frame slider between them; the other seven keys fill the lower row.
			height = keyHeight * 2 + titleHeight + 1;
			keyArea[0] = new CgpArea(0, titleHeight, keyWidth, titleHeight + keyHeight);
			// Anchored to the right edge: with width 640, forward spans 560-639.
			keyArea[1] = new CgpArea(width - keyWidth, titleHeight, width - 1, keyArea[0].bottom);
			keyArea[2] = new CgpArea(keyArea[0].left, keyArea[0].bottom, keyArea[0].left + keyWidth - 1, keyArea[0].bottom + keyHeight);
			// Lower row with width 640: close 0-79, a 40-pixel gap, stop through file as five
			// adjoining keys from 120 to 519, another 40-pixel gap, and settings at 560-639.
			keyArea[3] = new CgpArea(keyArea[2].right+1+KEY_SPACE * 2, keyArea[2].top, keyArea[2].right+KEY_SPACE * 2 + keyWidth, keyArea[2].bottom);
			keyArea[4] = new CgpArea(keyArea[3].right+1, keyArea[3].top, keyArea[3].right + keyWidth, keyArea[3].bottom);
			keyArea[5] = new CgpArea(keyArea[4].right+1, keyArea[4].top, keyArea[4].right + keyWidth, keyArea[4].bottom);
			keyArea[6] = new CgpArea(keyArea[5].right+1, keyArea[5].top, keyArea[5].right + keyWidth, keyArea[5].bottom);
			keyArea[7] = new CgpArea(keyArea[6].right+1, keyArea[6].top, keyArea[6].right + keyWidth, keyArea[6].bottom);
			keyArea[8] = new CgpArea(keyArea[7].right+1+KEY_SPACE * 2, keyArea[7].top, keyArea[7].right + KEY_SPACE * 2 + keyWidth, keyArea[7].bottom);

			// The slider fills the top row between rewind and forward, 20 pixels from each and
			// inset a quarter key height top and bottom: with width 640 it spans x 100-540, y
			// 30-50.
			sliderArea = new CgpArea(keyArea[0].right + KEY_SPACE, keyArea[0].top + keyHeight/4, keyArea[1].left - KEY_SPACE, keyArea[0].bottom - keyHeight/4);
		}
		else if (type == TYPE_LIVE_RECORD_PLAY)	 
		{
			keyArea = new CgpArea[10];
			numButtons = 10;
			keyType = new int[] {KEY_TYPE_REWIND, KEY_TYPE_FORWARD, KEY_TYPE_CLOSE, KEY_TYPE_STOP, KEY_TYPE_PLAY, KEY_TYPE_RECORD, KEY_TYPE_SNAPSHOT, KEY_TYPE_RESTORE, KEY_TYPE_FILE, KEY_TYPE_SETTINGS};
			
			height = keyHeight * 2 + titleHeight + 1;
			keyArea[0] = new CgpArea(0, titleHeight, keyWidth, titleHeight + keyHeight);
			keyArea[1] = new CgpArea(width - keyWidth, titleHeight, width - 1, keyArea[0].bottom);
			keyArea[2] = new CgpArea(keyArea[0].left, keyArea[0].bottom, keyArea[0].left + keyWidth - 1, keyArea[0].bottom + keyHeight);
			// Lower row of eight adjoining keys; 8 x 80 = 640, so with width 640 it runs 0-639
			// with no gaps.
			keyArea[3] = new CgpArea(keyArea[2].right+1, keyArea[2].top, keyArea[2].right + keyWidth, keyArea[2].bottom);
			keyArea[4] = new CgpArea(keyArea[3].right+1, keyArea[3].top, keyArea[3].right + keyWidth, keyArea[3].bottom);
			keyArea[5] = new CgpArea(keyArea[4].right+1, keyArea[4].top, keyArea[4].right + keyWidth, keyArea[4].bottom);
			keyArea[6] = new CgpArea(keyArea[5].right+1, keyArea[5].top, keyArea[5].right + keyWidth, keyArea[5].bottom);
			keyArea[7] = new CgpArea(keyArea[6].right+1, keyArea[6].top, keyArea[6].right + keyWidth, keyArea[6].bottom);
			keyArea[8] = new CgpArea(keyArea[7].right+1, keyArea[7].top, keyArea[7].right + keyWidth, keyArea[7].bottom);
			keyArea[9] = new CgpArea(keyArea[8].right+1, keyArea[8].top, keyArea[8].right + keyWidth, keyArea[8].bottom);

			sliderArea = new CgpArea(keyArea[0].right + KEY_SPACE, keyArea[0].top + keyHeight/4, keyArea[1].left - KEY_SPACE, keyArea[0].bottom - keyHeight/4);
		}
		else if (type == TYPE_SETTINGS)	 
		{
			keyArea = new CgpArea[6];
			numButtons = 6;
			keyType = new int[] {KEY_TYPE_CLOSE, KEY_TYPE_VOLUME, KEY_TYPE_BRIGHTNESS, KEY_TYPE_CONTRAST, KEY_TYPE_HUE, KEY_TYPE_SHARPNESS };

			// space is the gap after close that makes the sixth key end at width - 1: with width
			// 640 it is 159, giving close 0-80 and the rest at 239-319 up to 559-639. With width
			// 480 it is -1, and close overlaps the next key.
			int space = width - 1 - (keyWidth*6);
			int keyY = titleHeight;
			keyArea[0] = new CgpArea(0, keyY, keyWidth, keyHeight + keyY);

			keyArea[1] = new CgpArea(keyArea[0].right + space, keyArea[0].top, keyArea[0].right + space + keyWidth, keyArea[0].bottom);
			// Each of these keys starts at the previous key's right, so neighbours share their
			// edge column.
			keyArea[2] = new CgpArea(keyArea[1].right, keyArea[0].top,  keyArea[1].right + keyWidth, keyArea[0].bottom);
			keyArea[3] = new CgpArea(keyArea[2].right, keyArea[0].top, keyArea[2].right + keyWidth, keyArea[0].bottom);
			keyArea[4] = new CgpArea(keyArea[3].right, keyArea[0].top, keyArea[3].right + keyWidth, keyArea[0].bottom);
			keyArea[5] = new CgpArea(keyArea[4].right, keyArea[0].top, keyArea[4].right + keyWidth, keyArea[0].bottom);

			sliderArea = null;
			// For the settings pages the title comes from type alone; mode is not consulted.
			setTitleText();
		}
		else if (type == TYPE_SETTING_ADJUSTMENT)	
		{
			keyArea = new CgpArea[3];
			numButtons = 3;
			keyType = new int[] {KEY_TYPE_CLOSE, KEY_TYPE_MINUS, KEY_TYPE_PLUS };

			
			int keyY = titleHeight;
			// Close and minus on the left, plus anchored at the right edge, slider between: with
			// width 640, close 0-80, minus 100-180, plus 560-639, slider x 200-540, y 30-50.
			keyArea[0] = new CgpArea(0, keyY,keyWidth,keyHeight + keyY);
			keyArea[1] = new CgpArea(keyArea[0].right+KEY_SPACE, keyArea[0].top, keyArea[0].right+KEY_SPACE + keyWidth,keyArea[0].bottom);
			keyArea[2] = new CgpArea(width - keyWidth,keyArea[0].top, width-1, keyArea[0].bottom);

			sliderArea = new CgpArea(keyArea[1].right + KEY_SPACE, keyArea[0].top + keyHeight/4, keyArea[2].left - KEY_SPACE, keyArea[0].bottom - keyHeight/4);
			setTitleText();
		}
		else if (type == TYPE_FILE_SELECT)	
		{
			// Refreshes the display's file list, then copies its current name and index into the
			// working fields, which the picker edits until OK commits them.
			videoDisplay.refreshVideoFiles();
			tempVideoFileName = videoDisplay.videoFileName;
			tempVideoFileIndex = videoDisplay.videoFileIndex;

			// Percent is index over max index: index 3 of max 6 gives 50. An index outside 0..max,
			// such as -1, shows 0. With max 0 the float division is 0/0, giving NaN, and Java
			// casts NaN to int as 0.
			if (tempVideoFileIndex >= 0 && tempVideoFileIndex <= videoDisplay.videoFileMaxIndex)
				tempVideoFilePercent = (int)(((float)tempVideoFileIndex / (float)videoDisplay.videoFileMaxIndex) * 100);
			else
				tempVideoFilePercent = 0;

			keyArea = new CgpArea[5];
			numButtons = 5;
			keyType = new int[] {KEY_TYPE_MODE_SWITCH, KEY_TYPE_CLOSE, KEY_TYPE_MINUS, KEY_TYPE_PLUS, KEY_TYPE_OK };

			
			// keyY is the lower row's top (60). Mode switch sits above close on the left; OK is
			// anchored at the right edge and plus, then minus, are placed leftwards from it, which
			// is why keyArea[4] is built before [3] and [2]. With width 640: OK 560-639, plus
			// 460-540, minus 380-460.
			int keyY = titleHeight+keyHeight;

			keyArea[0] = new CgpArea(0, keyY -keyHeight, keyWidth, keyHeight + keyY -keyHeight);
			keyArea[1] = new CgpArea(0, keyY , keyWidth, keyHeight + keyY);
			keyArea[4] = new CgpArea(width - keyWidth, keyArea[1].top, width-1, keyArea[1].bottom);
			keyArea[3] = new CgpArea(keyArea[4].left-KEY_SPACE-keyWidth, keyArea[1].top, keyArea[4].left-KEY_SPACE, keyArea[1].bottom);
			keyArea[2] = new CgpArea(keyArea[3].left-keyWidth, keyArea[1].top, keyArea[3].left, keyArea[1].bottom);
			
			fileLabelArea = new CgpArea(keyArea[1].right + KEY_SPACE, keyArea[1].top, keyArea[1].right + KEY_SPACE + keyWidth, keyArea[1].bottom);
			// The label spans 100-180, and the name field runs from 180 to 20 pixels before minus
			// (360 at width 640).
			fileNameArea = new CgpArea(fileLabelArea.right, keyArea[1].top, keyArea[2].left - KEY_SPACE, keyArea[1].bottom);

			// The slider spans the top row from the label's left to plus's right (100-540 at width
			// 640), y 30-50.
			sliderArea = new CgpArea(fileLabelArea.left, titleHeight+keyHeight/4, keyArea[3].right, titleHeight+keyHeight - keyHeight/4);

			// The "i of n" counter sits in the top row directly above OK.
			fileNumberArea = new CgpArea(keyArea[4].left, titleHeight, keyArea[4].right, keyArea[4].top);

			setTitleText();

		}
		
		// Runs after keyType is built because it rewrites entries in it and may set touchedButton.
		initKeysForStatus();

		// Refreshes the inherited box, since width and height may have changed with type.
		x2 = x1 + width;
		y2 = y1 + height;
	}

	public void paintSubDisplay(CgpCanvas cvs)
	{
		cvs.fillRectWithBorder(0x00ffffff, 1, 1, 0, 0, width, height, CgpSmartKeypad.displayAreaColor, 0, 1, 1, 13, 13);
		cvs.fillRectWithBorder(0x00ffffff, 1, 1, 0, 0, width, titleHeight, CgpSmartKeypad.displayAreaColor, 0, 1, 1, 7, 7);

		// Rebuilt on each paint while playing, so the title shows the current curFrame and
		// totalFrames.
		if (mode == MODE_PLAY)
			setTitleText();

		if(type==TYPE_LIVE_PLAY || type==TYPE_LIVE_RECORD_PLAY)
		{
			// Width and height here turn the inclusive slider area into pixel counts; the play
			// layouts show curFramePercent.
			paintSlider(cvs, sliderArea.left, sliderArea.top, sliderArea.right-sliderArea.left+1, sliderArea.bottom-sliderArea.top+1, CgpSmartKeypad.smallKeypad, curFramePercent);
		}
    else if(type==TYPE_SETTING_ADJUSTMENT)
    {
			int percent = 0;
			// The slider shows the display's current value for the setting being adjusted; with no
			// setting chosen it shows 0.
			if(settingAdjustmentType == TYPE_SETTING_ADJUSTMENT_VOLUME)
				percent = videoDisplay.getCurVolumePercent();
			else if(settingAdjustmentType == TYPE_SETTING_ADJUSTMENT_BRIGHTNESS)
				percent = videoDisplay.getCurBrightnessPercent();
			else if(settingAdjustmentType == TYPE_SETTING_ADJUSTMENT_CONTRAST)
				percent = videoDisplay.getCurContrastPercent();
			else if(settingAdjustmentType == TYPE_SETTING_ADJUSTMENT_HUE)
				percent = videoDisplay.getCurHuePercent();
			else if(settingAdjustmentType == TYPE_SETTING_ADJUSTMENT_SHARPNESS)
				percent = videoDisplay.getCurSharpnessPercent();
			
			paintSlider(cvs, sliderArea.left, sliderArea.top, sliderArea.right-sliderArea.left+1, sliderArea.bottom-sliderArea.top+1, CgpSmartKeypad.smallKeypad, percent);
    }
    else if(type==TYPE_FILE_SELECT)
    {
			cvs.drawString("File:", fileLabelArea.left+KEY_SPACE/4, fileLabelArea.top, fileLabelArea.right-fileLabelArea.left, fileLabelArea.bottom-fileLabelArea.top, 0x00ffffff, font, 0);

			// Frame around the file name
			cvs.fillRectWithBorder(0x00ffffff, 1, 1, fileNameArea.left, fileNameArea.top, fileNameArea.right - fileNameArea.left, fileNameArea.bottom - fileNameArea.top, CgpSmartKeypad.displayAreaColor, 0, 1, 1, 7, 7);
			cvs.drawString(tempVideoFileName, fileNameArea.left+KEY_SPACE/4, fileNameArea.top, fileNameArea.right - fileNameArea.left, fileNameArea.bottom - fileNameArea.top, 0x00ffffff, font, 0);

			// Index and count are shown one-based: index 0 with max index 4 reads "1 of 5".
			cvs.drawString(((tempVideoFileIndex+1)+" of "+(videoDisplay.videoFileMaxIndex+1)), fileNumberArea.left+KEY_SPACE/4, fileNumberArea.top, fileNumberArea.right - fileNumberArea.left, fileNumberArea.bottom - fileNumberArea.top, 0x00ffffff, smallFont, 0);

			paintSlider(cvs, sliderArea.left, sliderArea.top, sliderArea.right-sliderArea.left+1, sliderArea.bottom-sliderArea.top+1, CgpSmartKeypad.smallKeypad, tempVideoFilePercent);
    }

		cvs.drawString(titleText, 5, 0, width, titleHeight, 0x00ffffff, font, 0);
		
		// Paint keys
		for (int j=0; j < numButtons; j++)
		{
			// Draw key background
			CgpSmartKeypad.paintButton(cvs, keyArea[j].left, keyArea[j].top,
				keyArea[j].right - keyArea[j].left + 1, keyArea[j].bottom - keyArea[j].top + 1, "", CgpSmartKeypad.systemKeyBg, font, touchedButton != j);
			
			// The glyph follows keyType, so a key toggled between PLAY and PAUSE repaints with the
			// new icon. Close, settings and the five setting keys are passed false, so their
			// glyphs keep their own colours even while highlighted.
			switch (keyType[j])
			{
			case KEY_TYPE_PLAY:
				paintPlayButton(cvs, keyArea[j].left, keyArea[j].top,
					keyArea[j].right - keyArea[j].left + 1, keyArea[j].bottom - keyArea[j].top + 1, touchedButton == j);
				break;
			case KEY_TYPE_STOP:
				paintStopButton(cvs, keyArea[j].left, keyArea[j].top,
					keyArea[j].right - keyArea[j].left + 1, keyArea[j].bottom - keyArea[j].top + 1, touchedButton == j);
				break;
			case KEY_TYPE_PAUSE:
				paintPauseButton(cvs, keyArea[j].left, keyArea[j].top,
					keyArea[j].right - keyArea[j].left + 1, keyArea[j].bottom - keyArea[j].top + 1, touchedButton == j);
				break;
			case KEY_TYPE_SNAPSHOT:
				paintSnapshotButton(cvs, keyArea[j].left, keyArea[j].top,
					keyArea[j].right - keyArea[j].left + 1, keyArea[j].bottom - keyArea[j].top + 1, touchedButton == j);
				break;
			case KEY_TYPE_RESTORE:
				paintRestoreButton(cvs, keyArea[j].left, keyArea[j].top,
					keyArea[j].right - keyArea[j].left + 1, keyArea[j].bottom - keyArea[j].top + 1, touchedButton == j);
				break;
			case KEY_TYPE_REWIND:
				paintRewindButton(cvs, keyArea[j].left, keyArea[j].top,
					keyArea[j].right - keyArea[j].left + 1, keyArea[j].bottom - keyArea[j].top + 1, touchedButton == j);
				break;
			case KEY_TYPE_FORWARD:
				paintFastForwardButton(cvs, keyArea[j].left, keyArea[j].top,
					keyArea[j].right - keyArea[j].left + 1, keyArea[j].bottom - keyArea[j].top + 1, touchedButton == j);
				break;
			case KEY_TYPE_CLOSE:
				paintCloseButton(cvs, keyArea[j].left, keyArea[j].top,
					keyArea[j].right - keyArea[j].left + 1, keyArea[j].bottom - keyArea[j].top + 1, false);
				break;
			case KEY_TYPE_FILE:
				paintFileButton(cvs, keyArea[j].left, keyArea[j].top,
					keyArea[j].right - keyArea[j].left + 1, keyArea[j].bottom - keyArea[j].top + 1, touchedButton == j);
				break;
			case KEY_TYPE_SETTINGS:
				paintSettingsButton(cvs, keyArea[j].left, keyArea[j].top,
					keyArea[j].right - keyArea[j].left + 1, keyArea[j].bottom - keyArea[j].top + 1, false);
				break;
			case KEY_TYPE_RECORD:
				paintRecordButton(cvs, keyArea[j].left, keyArea[j].top,
					keyArea[j].right - keyArea[j].left + 1, keyArea[j].bottom - keyArea[j].top + 1, touchedButton == j);
				break;
			case KEY_TYPE_VOLUME:
				paintVolumeButton(cvs, keyArea[j].left, keyArea[j].top,
					keyArea[j].right - keyArea[j].left + 1, keyArea[j].bottom - keyArea[j].top + 1, false);
				break;
      case KEY_TYPE_BRIGHTNESS:
        paintBrightnessButton(cvs, keyArea[j].left, keyArea[j].top,
          keyArea[j].right - keyArea[j].left + 1, keyArea[j].bottom - keyArea[j].top + 1, false);
        break;
      case KEY_TYPE_CONTRAST:
        paintContrastButton(cvs, keyArea[j].left, keyArea[j].top,
          keyArea[j].right - keyArea[j].left + 1, keyArea[j].bottom - keyArea[j].top + 1, false);
        break;
      case KEY_TYPE_HUE:
        paintHueButton(cvs, keyArea[j].left, keyArea[j].top,
          keyArea[j].right - keyArea[j].left + 1, keyArea[j].bottom - keyArea[j].top + 1, false);
        break;
      case KEY_TYPE_SHARPNESS:
        paintSharpnessButton(cvs, keyArea[j].left, keyArea[j].top,
          keyArea[j].right - keyArea[j].left + 1, keyArea[j].bottom - keyArea[j].top + 1, false);
        break;
      case KEY_TYPE_PLUS:
        paintPlusButton(cvs, keyArea[j].left, keyArea[j].top,
          keyArea[j].right - keyArea[j].left + 1, keyArea[j].bottom - keyArea[j].top + 1, touchedButton == j);
        break;
      case KEY_TYPE_MINUS:
        paintMinusButton(cvs, keyArea[j].left, keyArea[j].top,
          keyArea[j].right - keyArea[j].left + 1, keyArea[j].bottom - keyArea[j].top + 1, touchedButton == j);
        break;
      case KEY_TYPE_OK:
        paintOKButton(cvs, keyArea[j].left, keyArea[j].top,
          keyArea[j].right - keyArea[j].left + 1, keyArea[j].bottom - keyArea[j].top + 1, touchedButton == j);
        break;
			case KEY_TYPE_MODE_SWITCH:
				paintModeSelectButton(cvs, keyArea[j].left, keyArea[j].top,
					keyArea[j].right - keyArea[j].left + 1, keyArea[j].bottom - keyArea[j].top + 1, touchedButton == j);
				break;
			}
		}
	}

  /**
   * Handles a pointer press. Repeats are ignored and return false. A press on the slider is
   * handled first and returns true. Otherwise the first key whose area meets the pointer area is
   * highlighted and its action run. The result is true even when nothing was hit; only the
   * settings key on the PCAT or IPC targets returns false.
   */
  public boolean onSubDisplayPointerPress(CgpPointerEvent event)
  {
    CgpArea ptrArea = event.getArea();

		// Process only initial press
		if (event.getRepeatCount() > 0)
			return false;

		//-------------------------
		// Check slider
		//-------------------------
		if (sliderArea != null && ptrArea.intersects(sliderArea))
		{
			// Percent is the pointer area's centre relative to the track: with the slider at
			// 100-540, a press centred at 320 gives (320 - 100) / 440 * 100 = 50. The pointer area
			// only has to overlap the track, so a centre just outside it gives a value below 0 or
			// above 100; that value is passed on unchanged here, and only
			// selectVideoFileFromSlider checks the range.
			int percent = (int)(((float)((ptrArea.right+ptrArea.left+1)/2 - (sliderArea.left)) / (float)((sliderArea.right) - sliderArea.left)) * 100);
			
			if(type==TYPE_SETTING_ADJUSTMENT)
			{
				if(settingAdjustmentType == TYPE_SETTING_ADJUSTMENT_VOLUME)
					videoDisplay.setCurVolumePercent(percent);
				else if(settingAdjustmentType == TYPE_SETTING_ADJUSTMENT_BRIGHTNESS)
					videoDisplay.setCurBrightnessPercent(percent);
				else if(settingAdjustmentType == TYPE_SETTING_ADJUSTMENT_CONTRAST)
					videoDisplay.setCurContrastPercent(percent);
				else if(settingAdjustmentType == TYPE_SETTING_ADJUSTMENT_HUE)
					videoDisplay.setCurHuePercent(percent);
				else if(settingAdjustmentType == TYPE_SETTING_ADJUSTMENT_SHARPNESS)
					videoDisplay.setCurSharpnessPercent(percent);
			}
			else if(type==TYPE_FILE_SELECT)
			{
				selectVideoFileFromSlider(percent);
			}
			else if (mode == MODE_PLAY)
			{
				// In the play layouts the slider seeks only while mode is MODE_PLAY; otherwise the
				// press is still consumed.
				videoDisplay.setCurFramePercent(percent);
			}

			return true;
		}
		else if (fileNameArea != null && ptrArea.intersects(fileNameArea))
		{
		}
		
    // Check buttons
    //-------------------
    for (int j=0; j < numButtons; j++)
    {
      // The break below stops at the first overlapping key, so where a press covers two keys the
      // lower index wins.
      if (ptrArea.intersects(keyArea[j]))
      {
				// Set before the action runs; actions that switch page call init() or close(),
				// which reset it to -1.
				touchedButton = j;

				// Pause and play share one key: each press calls the display and flips keyType[j]
				// to the other type, and the key stays lit.
				if(keyType[j] == KEY_TYPE_PAUSE) // Pause key
				{
					videoDisplay.pause();

					buttonStick = true;
					// Set button type to Play
					keyType[j] = KEY_TYPE_PLAY;
				}
				else if (keyType[j] == KEY_TYPE_SNAPSHOT)
				{
					videoDisplay.capture();
					buttonStick = false;
				}
				else if (keyType[j] == KEY_TYPE_RESTORE)
				{
					videoDisplay.restore();
					buttonStick = false;
				}
				else if (keyType[j] == KEY_TYPE_STOP)
				{
					videoDisplay.stop();
					buttonStick = false;

					// Reset any pause buttons to play
					for (int k=0; k < numButtons; k++)
					{
						if (keyType[k] == KEY_TYPE_PAUSE)
							keyType[k] = KEY_TYPE_PLAY;
					}
				}
				else if (keyType[j] == KEY_TYPE_RECORD)
				{
					// The key stays lit only if record() reports success; otherwise buttonStick
					// keeps its previous value.
					if (videoDisplay.record())
						buttonStick = true;
				}
				else if (keyType[j] == KEY_TYPE_REWIND)
				{
					videoDisplay.rewind();

					buttonStick = true;
				}
				else if (keyType[j] == KEY_TYPE_FORWARD)
				{
					videoDisplay.fastForward();
					buttonStick = true;
				}
				else if (keyType[j] == KEY_TYPE_FILE)
				{
					// Saves the main layout in oldType so that close() from the picker can rebuild
					// it.
					oldType = type;
					type = TYPE_FILE_SELECT;
					init();
					buttonStick = false;
				}
				else if (keyType[j] == KEY_TYPE_PLAY)
				{
					videoDisplay.play();

					buttonStick = true;

					// Set button type to Pause
					keyType[j] = KEY_TYPE_PAUSE;
				}
				else if (keyType[j] == KEY_TYPE_PLUS)
				{
					// In the picker, plus and minus step through files; elsewhere they change the
					// chosen setting by one through getCurX and setCurX rather than through the
					// percent methods.
					if (type == TYPE_FILE_SELECT)
					{
						nextVideoFile();
					}
					else
					{
					if(settingAdjustmentType == TYPE_SETTING_ADJUSTMENT_VOLUME)
						videoDisplay.setCurVolume(videoDisplay.getCurVolume() + 1);
					else if(settingAdjustmentType == TYPE_SETTING_ADJUSTMENT_BRIGHTNESS)
						videoDisplay.setCurBrightness(videoDisplay.getCurBrightness() + 1);
					else if(settingAdjustmentType == TYPE_SETTING_ADJUSTMENT_CONTRAST)
						videoDisplay.setCurContrast(videoDisplay.getCurContrast() + 1);
					else if(settingAdjustmentType == TYPE_SETTING_ADJUSTMENT_HUE)
						videoDisplay.setCurHue(videoDisplay.getCurHue() + 1);
					else if(settingAdjustmentType == TYPE_SETTING_ADJUSTMENT_SHARPNESS)
						videoDisplay.setCurSharpness(videoDisplay.getCurSharpness() + 1);
					}

					buttonStick = false;
				}
				else if (keyType[j] == KEY_TYPE_MINUS)
				{
					if (type == TYPE_FILE_SELECT)
					{
						lastVideoFile();
					}
					else
					{
					if(settingAdjustmentType == TYPE_SETTING_ADJUSTMENT_VOLUME)
						videoDisplay.setCurVolume(videoDisplay.getCurVolume() - 1);
					else if(settingAdjustmentType == TYPE_SETTING_ADJUSTMENT_BRIGHTNESS)
						videoDisplay.setCurBrightness(videoDisplay.getCurBrightness() -1);
					else if(settingAdjustmentType == TYPE_SETTING_ADJUSTMENT_CONTRAST)
						videoDisplay.setCurContrast(videoDisplay.getCurContrast() - 1);
					else if(settingAdjustmentType == TYPE_SETTING_ADJUSTMENT_HUE)
						videoDisplay.setCurHue(videoDisplay.getCurHue() - 1);
					else if(settingAdjustmentType == TYPE_SETTING_ADJUSTMENT_SHARPNESS)
						videoDisplay.setCurSharpness(videoDisplay.getCurSharpness() - 1);
					}

					buttonStick = false;
				}
				else if (keyType[j] == KEY_TYPE_CLOSE)
				{
					close();
				}
				else if (keyType[j] == KEY_TYPE_OK)
				{
					//---- Switch file and start playback
					if (mode == MODE_PLAY)
					{
						videoDisplay.stop();
					}

					// Commits the picker's working name and index to the display, then sets the
					// idle mode, which also refreshes the title.
					videoDisplay.setVideoFileName(tempVideoFileName);
					videoDisplay.videoFileIndex = tempVideoFileIndex;
					setMode(MODE_PLAY_IDLE);

					// Playback is switched to the file window (1) if the live feed (0) is shown.
					if (videoDisplay.getVideoWinNum() == 0)
						videoDisplay.switchWindows();

					// Play only if the video status has none of the 0x30 flags set
					if ((videoDisplay.video.videoCtrl(3, -1, 0) & 0x30) == 0)
						videoDisplay.play();

					// Close keypad
					close();
				}
				else if (keyType[j] == KEY_TYPE_VOLUME)
				{
					// Each setting key opens the adjustment page for that value; oldType is not
					// touched, so it still holds the main layout saved when settings opened.
					type = TYPE_SETTING_ADJUSTMENT;
					settingAdjustmentType = TYPE_SETTING_ADJUSTMENT_VOLUME;

					init();
					buttonStick = false;
				}
        else if (keyType[j] == KEY_TYPE_BRIGHTNESS)
        {
          type = TYPE_SETTING_ADJUSTMENT;
					settingAdjustmentType = TYPE_SETTING_ADJUSTMENT_BRIGHTNESS;

          init();
					buttonStick = false;
        }
        else if (keyType[j] == KEY_TYPE_CONTRAST)
        {
          type = TYPE_SETTING_ADJUSTMENT;
					settingAdjustmentType = TYPE_SETTING_ADJUSTMENT_CONTRAST;

          init();
					buttonStick = false;
        }
        else if (keyType[j] == KEY_TYPE_HUE)
        {
          type = TYPE_SETTING_ADJUSTMENT;
					settingAdjustmentType = TYPE_SETTING_ADJUSTMENT_HUE;

          init();
					buttonStick = false;
        }
        else if (keyType[j] == KEY_TYPE_SHARPNESS)
        {
          type = TYPE_SETTING_ADJUSTMENT;
					settingAdjustmentType = TYPE_SETTING_ADJUSTMENT_SHARPNESS;

          init();
					buttonStick = false;
        }
				else if (keyType[j] == KEY_TYPE_SETTINGS)
				{
					// On these targets the settings key does not open the settings page: it sends
					// a control call to video object 0 if that object is inited, clears the
					// highlight at once, and returns false.
					if(CgpSystem.isPCATTarget() || CgpSystem.isIPCTarget())
					{
						CgpVideo video = CgpVideo.getObj(0);
						buttonStick = false;
						if (video.isInited())
						{
							video.videoCtrl(4, 127, 0);
						}
						onSubDisplayPointerRelease();
						return false;
					}
					else
					{
					buttonStick = false;

					// Otherwise the main layout is saved and the settings page is built.
					oldType = type;
					type = TYPE_SETTINGS;

					init();
					}

				}
				else if (keyType[j] == KEY_TYPE_MODE_SWITCH)
				{
					// The mode-switch glyph reads getVideoWinNum() at the next paint, so it
					// reflects the swap.
					videoDisplay.switchWindows();
				}
				break;
      }
    }

    return true;
  }

  /**
   * Clears the highlight on release unless the pressed key set buttonStick.
   */
  public boolean onSubDisplayPointerRelease()
  {
		if (!buttonStick)
			touchedButton = -1;

    return true;
  }

	/**
	 * init() must run first because it computes the width and height used to size the popup.
	 */
	public void openPopupKeypad(CgpSmartObject parentObj)
	{
		init();
		CgpSmartKeypad.openKeypadPopup(parentObj, x1, y1, width, height);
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

	//----------------------------
	// Paint functions
	//----------------------------
	private final void paintPauseButton(CgpCanvas cvs, int x, int y, int width, int height, boolean isOff)
	{
		// Pause glyph: two bars 10 wide with a 6-pixel gap, starting 27 pixels in and 7 down; in a
		// 41-pixel-high key they are 41 - 14 = 27 high. The offsets are fixed pixel values; only
		// the height follows the key.
		int margin = 27;
		int margin2 = 7;
		int width2 = 10;
		int height2 = height-margin2*2;
		int color;

		if (!isOff)
			color = 0x00ff0000;
		else
			color = KEY_OFF_COLOR1;

		cvs.fillRectWithBorder(KEY_LINE_COLOR, 1, 1, x+margin, y+margin2, width2, height2, color,0,1,0,0,0);
		cvs.fillRectWithBorder(KEY_LINE_COLOR, 1, 1, x+margin+width2+6, y+margin2, width2, height2, color,0, 1,0,0,0);
	}

	private final void paintSnapshotButton(CgpCanvas cvs, int x, int y, int width, int height, boolean isOff)
	{
		// Snapshot glyph: a 34-wide body, a 13-pixel circle centred on it, and a 5x5 square
		// straddling its top edge near the right.
		int margin = 23;
		int margin2 = 10;
		int width2 = 34;
		int height2 = height-margin2*2;
		int oSize = 13;
		int fillColor;		
		int outlineColor;

		if (!isOff)
		{
			fillColor = 0x00555500;
			outlineColor = 0x00808000;
		}
		else
		{
			fillColor = KEY_OFF_COLOR1;
			outlineColor = KEY_OFF_COLOR2;
		}

		cvs.fillRectWithBorder(KEY_LINE_COLOR, 1, 1, x+margin, y+margin2, width2, height2, outlineColor,0, 1,0,0,0);
		cvs.fillOvalWithBorder(x+margin+width2/2-oSize/2,y+margin2+height2/2-oSize/2, oSize, oSize, fillColor,0,1,1,1,KEY_LINE_COLOR);
		cvs.fillRectWithBorder(KEY_LINE_COLOR, 1, 1, x+margin+width2-8, y+margin2-4, 5, 5, fillColor, 0,1,0,0,0);
	}

	private final void paintRestoreButton(CgpCanvas cvs, int x, int y, int width, int height, boolean isOff)
	{
		// Restore glyph: a 26-wide block, with a 15-wide block of half its height drawn over its
		// lower half in a second colour. In a 41-pixel key, height2 is 23, and the second block
		// starts 21 down and is 11 high.
		int margin = 27;
		int margin2 = 9;
		int width2 = 26;
		int height2 = height-margin2*2;

		int fillColor1, fillColor2;
		int width3 = 15;
		int height3 = height2/2;

		if (!isOff)
		{
			fillColor1 = 0x00676767;
			fillColor2 = 0x00474947;
		}
		else
		{
			fillColor1 = KEY_OFF_COLOR1;
			fillColor2 = KEY_OFF_COLOR2;
		}

		cvs.fillRectWithBorder(KEY_LINE_COLOR, 1, 1, x+margin, y+margin2, width2, height2, fillColor1,0,1,0,0,0);			// Top
		cvs.fillRectWithBorder(KEY_LINE_COLOR, 1, 1, x+margin, y+margin2+height3+1, width3, height3, fillColor2,0,1,0,0,0);	// Bottom
	}

	private final void paintRecordButton(CgpCanvas cvs, int x, int y, int width, int height, boolean isOff)
	{
		// Record glyph: a circle 26 pixels across.
		int margin = 27;
		int margin2 = 7;
		int width2 = 26;
		int color;

		if (!isOff)
			color = 0x00000080;
		else
			color = KEY_OFF_COLOR1;

		cvs.fillOvalWithBorder(x+margin, y+margin2, width2, width2, color, 0, 1, 1, 1, KEY_LINE_COLOR);
	}

	private final void paintPlayButton(CgpCanvas cvs, int x, int y, int width, int height, boolean isOff)
	{
		int margin = 27;
		int margin2 = 7;
		int width2 = 26;
		int height2 = height-margin2*2;
		int color;

		if (!isOff)
			color = 0x00009700;
		else
			color = KEY_OFF_COLOR1;

		// Right-pointing triangle: both left corners at x + 27, with the tip 26 pixels to the
		// right at mid height.
		cvs.fillTriangleWithBorder(x+margin, y+margin2, x+margin, y+margin2+height2, x+margin+width2, y+margin2+height2/2, color, 0,(byte)1,1,KEY_LINE_COLOR,1);
	}

	private final void paintStopButton(CgpCanvas cvs, int x, int y, int width, int height, boolean isOff)
	{
		// Stop glyph: a block 26 wide and, in a 41-pixel key, 27 high.
		int margin = 27;
		int margin2 = 7;
		int width2 = 26;
		int height2 = height-margin2*2;
		int color;

		if (!isOff)
			color = 0x00404000;
		else
			color = KEY_OFF_COLOR1;

		cvs.fillRectWithBorder(KEY_LINE_COLOR, 1, 1, x+margin, y+margin2, width2, height2, color,0, 1,0,0,0);
	}

	private final void paintRewindButton(CgpCanvas cvs, int x, int y, int width, int height, boolean isOff)
	{
		int margin = 27;
		int margin2 = 10;
		int width2 = 15;
		int height2 = height-margin2*2;
		int color;

		if (!isOff)
			color = 0x00006400;
		else
			color = KEY_OFF_COLOR1;

		// Two left-pointing triangles, 15 wide and side by side, each with its tip on the mid
		// line; fast forward mirrors them.
		cvs.fillTriangleWithBorder(x+margin, y+margin2+height2/2, x+margin+width2, y+margin2, x+margin+width2, y+margin2+height2, color,0, (byte)1, 1, KEY_LINE_COLOR,1);
		cvs.fillTriangleWithBorder(x+margin+width2, y+margin2+height2/2, x+margin+width2*2, y+margin2, x+margin+width2*2, y+margin2+height2, color,0, (byte)1, 1, KEY_LINE_COLOR,1);
	}

	private final void paintFastForwardButton(CgpCanvas cvs, int x, int y, int width, int height, boolean isOff)
	{
		int margin = 27;
		int margin2 = 10;
		int width2 = 15;
		int height2 = height-margin2*2;
		int color;

		if (!isOff)
			color = 0x00006400;
		else
			color = KEY_OFF_COLOR1;

		cvs.fillTriangleWithBorder(x+margin, y+margin2+height2, x+margin, y+margin2, x+margin+width2, y+margin2+height2/2, color,0, (byte)1, 1, KEY_LINE_COLOR,1);
		cvs.fillTriangleWithBorder(x+margin+width2, y+margin2+height2, x+margin+width2, y+margin2, x+margin+width2*2, y+margin2+height2/2, color,0, (byte)1, 1, KEY_LINE_COLOR,1);
	}

	private final void paintCloseButton(CgpCanvas cvs, int x, int y, int width, int height, boolean isOff)
	{
		int margin = 25;
		int margin2 = 5;
		int color;

		if (!isOff)
			color = 0x005c2e2e;
		else
			color = KEY_OFF_COLOR1;

		// Thirteen points trace a 28x28 diagonal cross; the last repeats the first to close the
		// outline, and 13 is passed as the point count.
		int[] polycoords = {x+margin, y+margin2+3, x+margin+11, y+margin2+14, x+margin, y+margin2+25, x+margin+3, y+margin2+28, 
												x+margin+14, y+margin2+17, x+margin+25, y+margin2+28, x+margin+28, y+margin2+25, x+margin+17, y+margin2+14, 
												x+margin+28, y+margin2+3, x+margin+25, y+margin2, x+margin+14, y+margin2+11, x+margin+3, y+margin2, x+margin, y+margin2+3};

		cvs.fillPolygonWithBorder(polycoords, 13, color,0, 1, KEY_LINE_COLOR, 1, 1, (byte)1);
	}

	private final void paintFileButton(CgpCanvas cvs, int x, int y, int width, int height, boolean isOff)
	{
		int margin = 18;
		int margin2 = 8;

		int color1, color2;

		if (!isOff)
		{
			color1 = 0x00aaffff;
			color2 = 0x00197777;
		}
		else
		{
			color1 = KEY_OFF_COLOR1;
			color2 = KEY_OFF_COLOR2;
		}

		// A back piece 39 wide with a tab at the top left; the front piece is a slanted
		// quadrilateral drawn over it in the second colour.
		int[] polycoords = {x+margin+10, y+margin2, x+margin+3, y+margin2, x+margin+3, y+margin2+3, x+margin, y+margin2+3, x+margin, y+margin2+23, x+margin+39, y+margin2+23, x+margin+39, y+margin2+3, x+margin+10, y+margin2+3};
		cvs.fillPolygonWithBorder(polycoords, 8, color1,0, 1, KEY_LINE_COLOR, 1, 1, (byte)1);

		int[] polycoords2 = {x+margin+40, y+margin2+23, x+margin+49, y+margin2+8, x+margin+9, y+margin2+8, x+margin, y+margin2+23};
		cvs.fillPolygonWithBorder(polycoords2, 4, color2,0, 1, KEY_LINE_COLOR, 1, 1, (byte)1);
	}

	/**
	 * Draws a track at x, y of size width by height for a percent from 0 to 100. width2 is the
	 * cursor's left offset: percent 50 on a 441-wide track gives 220. The repainted left segment
	 * is 220 + 4 = 224 wide, so it ends at the cursor centre. The 9-wide cursor spans x + 220 to x
	 * + 228 and reaches 2 pixels beyond the track at top and bottom.
	 */
	private final void paintSlider(CgpCanvas cvs, int x, int y, int width, int height, boolean isOff, int percent)
	{
		int width2;

		int cursorWidth = 9;
		width2 = (int)((((float)(percent) / 100.0f) * (float)width));

		// Fill
		cvs.fillRectWithBorder(KEY_LINE_COLOR, 1, 1, x, y, width, height, SLIDER_FILL_COLOR,0,1,1,4,4);
		cvs.fillRectWithBorder(KEY_LINE_COLOR, 1, 1, x, y, width2+cursorWidth/2, height, SLIDER_EMPTY_COLOR,0,1,1,4,4);

		// Position
		cvs.fillRectWithBorder(KEY_LINE_COLOR, 1, 1, x+width2, y-2, cursorWidth, height+4, SLIDER_POSITION_COLOR,0,1,1,4,4);
	}

	private final void paintSettingsButton(CgpCanvas cvs, int x, int y, int width, int height, boolean isOff)
	{
		// Two wheels, each of four crossing bars with a disc over their centre: a large one at the
		// left, and a smaller one shifted 31 pixels right and reaching the top of the glyph.
		int margin = 15;
		int margin2 = 5;

		int color;

		if (!isOff)
			color = 0x0000ccff;
		else
			color = KEY_OFF_COLOR1;

		int[] polycoords = {x+margin+30, y+margin2+14, x+margin, y+margin2+14, x+margin, y+margin2+18, x+margin+30, y+margin2+18};
		cvs.fillPolygonWithBorder(polycoords, 4, color,0,1,KEY_LINE_COLOR,1,1, (byte)1);

		int[] polycoords2 = {x+margin+28, y+margin2+6, x+margin+5, y+margin2+29, x+margin+3, y+margin2+27, x+margin+26, y+margin2+4};
		cvs.fillPolygonWithBorder(polycoords2, 4, color,0,1,KEY_LINE_COLOR,1,1, (byte)1);

		int[] polycoords3 = {x+margin+13, y+margin2+1, x+margin+13, y+margin2+31, x+margin+17, y+margin2+31, x+margin+17, y+margin2+1};
		cvs.fillPolygonWithBorder(polycoords3, 4, color,0,1,KEY_LINE_COLOR,1,1, (byte)1);

		int[] polycoords4 = {x+margin+3, y+margin2+5, x+margin+26, y+margin2+28, x+margin+28, y+margin2+26, x+margin+5, y+margin2+3};
		cvs.fillPolygonWithBorder(polycoords4, 4, color,0,1,KEY_LINE_COLOR,1,1, (byte)1);


		cvs.fillOvalWithBorder(x+margin+3, y+margin2+4, 25, 25, color, 0, 1, 1, 1, KEY_LINE_COLOR);


		int[] polycoords5 = {	x+margin+31+20,	y+margin2+9,
													x+margin+31,		y+margin2+9,
													x+margin+31,		y+margin2+11,
													x+margin+31+20,	y+margin2+11};
		cvs.fillPolygonWithBorder(polycoords5, 4, color,0,1,KEY_LINE_COLOR,1,1, (byte)1);

		int[] polycoords6 = {	x+margin+31+19,	y+margin2+3,
													x+margin+31+3,	y+margin2+19,
													x+margin+31+2,	y+margin2+18,
													x+margin+31+18,	y+margin2+2};
		cvs.fillPolygonWithBorder(polycoords6, 4, color,0,1,KEY_LINE_COLOR,1,1, (byte)1);

		int[] polycoords7 = {	x+margin+40,	y+margin2,
													x+margin+40,	y+margin2+20,
													x+margin+42,	y+margin2+20,
													x+margin+42,	y+margin2};
		cvs.fillPolygonWithBorder(polycoords7, 4, color,0,1,KEY_LINE_COLOR,1,1, (byte)1);

		int[] polycoords8 = {	x+margin+31+2,	y+margin2+2,
													x+margin+31+18,	y+margin2+18,
													x+margin+31+19,	y+margin2+17,
													x+margin+31+3,	y+margin2+1};
		cvs.fillPolygonWithBorder(polycoords8, 4, color,0,1,KEY_LINE_COLOR,1,1, (byte)1);
		cvs.fillOvalWithBorder(x+margin+31+2, y+margin2+2, 17, 17, color, 0, 1, 1, 1, KEY_LINE_COLOR);
	}

	private final void paintVolumeButton(CgpCanvas cvs, int x, int y, int width, int height, boolean isOff)
	{
		int margin = 27;
		int margin2 = 6;

		int color;

		if (!isOff)
			color = 0x00d4ffff;
		else
			color = KEY_OFF_COLOR1;

		// Two curves are given as four points each with the end point repeated, then a six-point
		// polygon is drawn; only the polygon takes the state colour.
		int[] points1 = {	x+margin+25,	y+margin2+25,
											x+margin+25+14,	y+margin2+13,
											x+margin+25,	y+margin2,
											x+margin+25,	y+margin2};

		cvs.drawBezier(points1, 4, KEY_LINE_COLOR, 0, 1,1);

		int[] points2 = {	x+margin+21,	y+margin2+20,
											x+margin+21+8,	y+margin2+13,
											x+margin+21,	y+margin2+4,
											x+margin+21,	y+margin2+4,};

		cvs.drawBezier(points2, 4, KEY_LINE_COLOR, 0, 1,1);

		int[] polycoords = {	x+margin+17, y+margin2+2, 
													x+margin+7, y+margin2+10, 
													x+margin,	y+margin2+10, 
													x+margin,		y+margin2+16, 
													x+margin+8, y+margin2+16, 
													x+margin+17, y+margin2+23};
		cvs.fillPolygonWithBorder(polycoords, 6, color,0,1,KEY_LINE_COLOR,1,1, (byte)1);
	}

  private final void paintBrightnessButton(CgpCanvas cvs, int x, int y, int width, int height, boolean isOff)
  {
    int margin = 27;
    int margin2 = 5;

    int color;

    if (!isOff)
      color = 0x00c3ffff;
    else
      color = KEY_OFF_COLOR1;

		// Only the oval outline and the scale use the state colour; the oval fill is a fixed value
		// made by makeTransparentColor.
		cvs.fillOvalWithBorder(x+margin+7, y+margin2+8, 14, 13, CgpColor.makeTransparentColor(148141866), 0, 1, 1,1,color);
		cvs.drawScale(x+margin, y+margin2, x+margin+30, y+margin2+30, 337, 335, 9, color,0,2,1,8);
  }

  private final void paintContrastButton(CgpCanvas cvs, int x, int y, int width, int height, boolean isOff)
  {
    int margin = 27;
    int margin2 = 6;

    int color;
		int color2;

    if (!isOff)
		{
      color = 0x00444044;
			color2 = 0x00e6e6e6;
		}
    else
		{
      color = KEY_OFF_COLOR1;
			color2 = KEY_OFF_COLOR4;
		}

    cvs.fillOvalWithBorder(x+margin, y+margin2, 29, 27, color, 0, 1,1,1, KEY_LINE_COLOR);
		// A 29x27 oval, with a pie in the second colour drawn over it.
		cvs.fillPieWithBorder(x+margin+2, y+margin2, 27, 27, x+margin+15, y+margin2+26, x+margin+15, y+margin2, color2, color2,1,KEY_LINE_COLOR,1,1);
  }

  private final void paintHueButton(CgpCanvas cvs, int x, int y, int width, int height, boolean isOff)
  {
    int margin = 13;
    int margin2 = 5;

		// Six horizontal lines of growing length and a five-point polyline, all in one fixed
		// colour.
		cvs.drawLine(x+margin+30, y+margin2+2+5, x+margin+22, y+margin2+2+5, 0x00d4ffff, 0, 1, 1,0);
		cvs.drawLine(x+margin+38, y+margin2+7+5, x+margin+14, y+margin2+7+5, 0x00d4ffff, 0, 1, 1,0);
		cvs.drawLine(x+margin+40, y+margin2+9+5, x+margin+14, y+margin2+9+5, 0x00d4ffff, 0, 1, 1,0);
		cvs.drawLine(x+margin+43, y+margin2+14+5,x+margin+7,  y+margin2+14+5, 0x00d4ffff, 0, 1, 1,0);
		cvs.drawLine(x+margin+47, y+margin2+16+5,x+margin+5,  y+margin2+16+5, 0x00d4ffff, 0, 1, 1,0);
		cvs.drawLine(x+margin+46, y+margin2+18+5,x+margin+5,  y+margin2+18+5, 0x00d4ffff, 0, 1, 1,0);

		// Triangle outline
		cvs.drawPolyline(new int[]{	x+margin+27, y+margin2, 
																		x+margin+28, y+margin2,
																		x+margin, y+margin2+28,
																		x+margin+27+27, y+margin2+28,
																		x+margin+26, y+margin2,
																		}, 5, 0x00d4ffff, 0,2,1, 0);
  }

  private final void paintSharpnessButton(CgpCanvas cvs, int x, int y, int width, int height, boolean isOff)
  {
    int margin = 16;
    int margin2 = 6;
		int width2 = 13;
		int height2 = 25;
    int c1,c2,c3,c4;

    if (!isOff)
    {
      c1=KEY_OFF_COLOR1;
			c2=KEY_OFF_COLOR2;
			c3=KEY_OFF_COLOR3;
			c4=KEY_OFF_COLOR4;
    }
    else
    {
      c1=KEY_OFF_COLOR1;
			c2=KEY_OFF_COLOR2;
			c3=KEY_OFF_COLOR3;
			c4=KEY_OFF_COLOR4;
    }

    // Four 13-wide blocks, each starting 12 pixels after the last, so neighbours overlap by one
    // column; the third block is one pixel wider.
    cvs.fillRectWithBorder(KEY_LINE_COLOR, 1, 1, x+margin, y+margin2, width2, height2, c1,0,1,0,4,4);
		cvs.fillRectWithBorder(KEY_LINE_COLOR, 1, 1, x+margin+width2-1, y+margin2, width2, height2, c2,0,1,0,4,4);
		cvs.fillRectWithBorder(KEY_LINE_COLOR, 1, 1, x+margin+(width2-1)*2, y+margin2, width2+1, height2, c3,0,1,0,4,4);
		cvs.fillRectWithBorder(KEY_LINE_COLOR, 1, 1, x+margin+(width2-1)*3, y+margin2, width2, height2, c4,0,1,0,4,4);
  }

  private final void paintMinusButton(CgpCanvas cvs, int x, int y, int width, int height, boolean isOff)
  {
    int margin = 28;
    int margin2 = 15;
    int width2 = 23;
    int height2 = 10;
    int c1;

    if (!isOff)
      c1=0x00083799;
    else
      c1=KEY_OFF_COLOR1;

		cvs.fillRectWithBorder(KEY_LINE_COLOR, 1, 1, x+margin, y+margin2, width2, height2, c1,0,1,0,4,4);
  }

  private final void paintPlusButton(CgpCanvas cvs, int x, int y, int width, int height, boolean isOff)
  {
    int margin = 28;
    int margin2 = 8;

    int color1;

    if (!isOff)
      color1 = 0x00ff0000;
    else
      color1 = KEY_OFF_COLOR1;

		// Twelve points trace a plus sign 22 pixels across with arms 8 pixels thick.
		int[] points = {	x+margin+7,		y+margin2,
											x+margin+7,		y+margin2+7,
											x+margin,			y+margin2+7,
											x+margin,			y+margin2+15,
											x+margin+7,		y+margin2+15,
											x+margin+7,		y+margin2+22,
											x+margin+15,	y+margin2+22,
											x+margin+15,	y+margin2+15,
											x+margin+22,	y+margin2+15,
											x+margin+22,	y+margin2+7,
											x+margin+15,	y+margin2+7,
											x+margin+15,	y+margin2};
		cvs.fillPolygonWithBorder(points, 12, color1,0,1,KEY_LINE_COLOR,1,1, (byte)1);
  }

  private final void paintOKButton(CgpCanvas cvs, int x, int y, int width, int height, boolean isOff)
  {
    int margin = 23;
    int margin2 = 5;

    int color1;

    if (!isOff)
      color1 = 0x00ff0000;
    else
      color1 = KEY_OFF_COLOR1;

		// Seven points trace a tick, relative to the margins: a short stroke down to (10, 20),
		// then a long one up to (30, 0).
		int[] polycoords = {	x+margin+1,		y+margin2+17,
													x+margin+4,		y+margin2+14,
													x+margin+10,	y+margin2+20,
													x+margin+30,	y+margin2,
													x+margin+34,	y+margin2+4,
													x+margin+10,	y+margin2+28,
													x+margin,			y+margin2+18,};

		cvs.fillPolygonWithBorder(polycoords, 7, color1,0,1,KEY_LINE_COLOR,1,1, (byte)1);
  }

	private final void paintModeSelectButton(CgpCanvas cvs, int x, int y, int width, int height, boolean isOff)
	{

		// The glyph shows which window is active: a filled rectangle with three lines when
		// getVideoWinNum() is 0, and otherwise a line leading to a smaller rectangle.
		if (videoDisplay .getVideoWinNum() == 0)
		{
			int margin = 25;
			int margin2 = 7;
			int w = 29;
			int h = 26;

			cvs.fillRectWithBorder(KEY_LINE_COLOR, 1,1, x+margin, y+margin2, w, h, 0x007f7f00,0,1,0,5,5);

			// The line x positions do not include x
			margin2 -= 7;
			cvs.drawLine(margin+21, y+margin2+14, margin+21, y+margin2+26, KEY_LINE_COLOR,0, 1, 1,0);
			cvs.drawLine(margin+21, y+margin2+13, margin+9,  y+margin2+13, KEY_LINE_COLOR,0, 1, 1,0);
			cvs.drawLine(margin+9,  y+margin2+13, margin+9,  y+margin2+24, KEY_LINE_COLOR,0, 1, 1,1);
		}
		else
		{
			int margin = 15;
			int margin2 = 7;
			int width2 = 25;
			int height2 = 25;
			int margin3 = 23;

			margin2 -= 6;
			cvs.drawLine(x+margin, y+margin2+19, x+margin+margin3, y+margin2+19,KEY_LINE_COLOR,0, 1, 1,1);
			cvs.fillRectWithBorder(KEY_LINE_COLOR, 1,1, x+margin+(margin3+1), y+margin2+6, width2, height2, 0x007f7f00,0,1,0,4,4);
		}
	}

	/**
	 * Backs out one level: the settings and file pages return to oldType, an adjustment page
	 * returns to settings, and a main bar closes the popup. setTitleText runs before init()
	 * because init() sets the title only for the pages, so returning to a main bar relies on this
	 * call for the mode-based title.
	 */
	private final void close()
	{
		buttonStick = false;
		touchedButton = -1;

		if (type == TYPE_SETTINGS || type == TYPE_FILE_SELECT)
		{
			type = oldType;
			oldType = -1;

			setTitleText();
			init();
		}
		else if (type == TYPE_SETTING_ADJUSTMENT)
		{
			type = TYPE_SETTINGS;
			settingAdjustmentType = -1;

			setTitleText();
			init();
		}
		else
		{
			CgpSmartKeypad.closeKeypadPopup();
		}
	}

	/**
	 * Moves the working selection one file forward and recomputes percent: index 2 to 3 with max 6
	 * gives 50. It stops at the max index; starting from -1, the first press picks index 0.
	 */
	private final void nextVideoFile()
	{
		if (tempVideoFileIndex < videoDisplay.videoFileMaxIndex)
		{
			tempVideoFileIndex++;
			tempVideoFileName = videoDisplay.videoFileNames[tempVideoFileIndex];
			tempVideoFilePercent = (int)(((float)tempVideoFileIndex / (float)videoDisplay.videoFileMaxIndex) * 100);
		}
	}

	private final void lastVideoFile()
	{
		// Moves the working selection back one file and recomputes percent, stopping at index 0.
		if (tempVideoFileIndex > 0)
		{
			tempVideoFileIndex--;
			tempVideoFileName = videoDisplay.videoFileNames[tempVideoFileIndex];
			tempVideoFilePercent = (int)(((float)tempVideoFileIndex / (float)videoDisplay.videoFileMaxIndex) * 100);
		}
	}

	/**
	 * Maps a slider percent to a file index by truncation: 50 with max 6 gives 3, 99 gives 5, and
	 * only 100 reaches 6. A result of 0 leaves the previous file selected, though the stored
	 * percent still moves the cursor.
	 */
	private final void selectVideoFileFromSlider(int percent)
	{
		// Values outside 0 to 100, from a press centred just outside the track, are dropped here.
		if (percent < 0 || percent > 100)
			return;

		int fileIndex = (int)(((float)percent / 100.0f) * (float)videoDisplay.videoFileMaxIndex);
		
		if (fileIndex > 0)
		{
			tempVideoFileIndex = fileIndex;
			tempVideoFileName = videoDisplay .videoFileNames[tempVideoFileIndex];
		}

		tempVideoFilePercent = percent;
	}

	/**
	 * Marks the keypad's position dirty in the first window flagged as a keypad window, and stops
	 * there.
	 */
	public void setDirty()
	{
		for (CgpWindow win = CgpWindow.getFirstWindow(); win != null; win = win.getNextWindow())
		{
			if (win .isKeypadWindow())
			{
				win .addDirtyArea(x1, y1, -1, -1);
				break;
			}
		}	
		
	}

	/**
	 * Stores the mode and rebuilds the title; switching to live also zeroes the three frame
	 * fields.
	 */
	public void setMode(int mode)
	{
		this.mode = mode;

		if (mode == MODE_LIVE)
		{
			curFrame = curFramePercent = totalFrames = 0;
		}

		setTitleText();
	}

	/**
	 * The page title takes priority: the settings, adjustment and file pages use their own names,
	 * and only on a main bar does mode decide. A mode with no branch, including the initial -1,
	 * leaves titleText as it was.
	 */
	private final void setTitleText()
	{
		if (type == TYPE_SETTINGS)
			titleText = "Settings";
		else if (type == TYPE_SETTING_ADJUSTMENT)
		{
			if(settingAdjustmentType == TYPE_SETTING_ADJUSTMENT_VOLUME)
				titleText = "Volume";
			else if(settingAdjustmentType == TYPE_SETTING_ADJUSTMENT_BRIGHTNESS)
				titleText = "Brightness";
			else if(settingAdjustmentType == TYPE_SETTING_ADJUSTMENT_CONTRAST)
				titleText = "Contrast";
			else if(settingAdjustmentType == TYPE_SETTING_ADJUSTMENT_HUE)
				titleText = "Hue";
			else if(settingAdjustmentType == TYPE_SETTING_ADJUSTMENT_SHARPNESS)
				titleText = "Sharpness";
		}
		else if (type == TYPE_FILE_SELECT)
		{
			titleText = "Select File";
		}
		else if (mode == MODE_PLAY)
		{
			titleText = "Playing "+videoDisplay.videoFileName+" "+curFrame+" of "+totalFrames;
		}
		else if (mode == MODE_PLAY_ERROR)
		{
			// A name that is blank after trimming selects the generic text.
			if (videoDisplay .videoFileName.trim() .equals(""))
				titleText = "Cannot play file";
			else
				titleText = "Cannot play "+videoDisplay.videoFileName;
		}
		else if (mode == MODE_PLAY_IDLE)
		{
			if (videoDisplay .videoFileName.trim() .equals(""))
				titleText = "Idle";
			else
				titleText = videoDisplay.videoFileName;
		}
		else if (mode == MODE_REC)
		{
			// A positive recordToBufferSeconds on the shared video control selects the buffer text
			// instead of the file name.
			if (CgpVideoControl.videoControl.recordToBufferSeconds > 0)
				titleText = "Recording to buffer";
			else
				titleText = "Recording "+videoDisplay.recordFileName;
		}
		else if (mode == MODE_LIVE)
		{
			titleText = "Live Video";
		}
	}

	/**
	 * Marks keys from the display's script status bits. In window 0, one bit chooses whether the
	 * toggle key shows play or pause. In other windows, separate bits can each mark a key, and
	 * since every changeKey call here moves the highlight, the last matching call decides
	 * touchedButton: with both 0x100 and 0x400 set, the forward key ends up highlighted.
	 */
	private final void initKeysForStatus()
	{
		int status = videoDisplay.ctrlScript.getStatus();

		if (videoDisplay.getVideoWinNum() == 0)
		{
			if ((status & 0x40) == 0x40)
				changeKey(KEY_TYPE_PAUSE, KEY_TYPE_PLAY, true);
			else
				changeKey(KEY_TYPE_PLAY, KEY_TYPE_PAUSE, true);
		}
		else
		{
			if ((status & 0x200) == 0x200)
				changeKey(KEY_TYPE_PAUSE, KEY_TYPE_PLAY, true);
			if ((status & 0x100) == 0x100)
				changeKey(KEY_TYPE_PLAY, KEY_TYPE_PAUSE, true);
			// Passing the same type twice leaves keyType as it is and only moves the highlight.
			if ((status & 0x400) == 0x400)
				changeKey(KEY_TYPE_FORWARD, KEY_TYPE_FORWARD, true);
			if ((status & 0x800) == 0x800)
				changeKey(KEY_TYPE_REWIND, KEY_TYPE_REWIND, true);
		}
	}

	/**
	 * Replaces the first key of typeToChange with newType; later keys of that type are untouched,
	 * and a type not present is ignored. With setFocus the key becomes highlighted; otherwise its
	 * highlight is dropped if it had one.
	 */
	protected void changeKey(int typeToChange, int newType, boolean setFocus)
	{
		for (int j=0; j < numButtons; j++)
		{
			if (keyType[j] == typeToChange)
			{
				keyType[j] = newType;
				if (setFocus)
					touchedButton = j;
				else if (touchedButton == j)
					touchedButton = -1;
				return;
			}
		}
	}

  /**
   * Takes the display as a CgpSmartObject and casts it to CgpVideoDisplay, so any other object
   * makes the constructor throw ClassCastException. The width and height arguments go only to the
   * superclass; this.width comes from type for the four main layouts, and height is left to
   * init().
   */
  public CgpVideoKeypad(CgpSmartObject videoDisplay, int type, int x, int y, int width, int height, int align, IgpContainer parentObject)
	{
		super(x, y, width, height, 0, align);

		this.videoDisplay = (CgpVideoDisplay)videoDisplay;
		this.type = type;

		if (this.type == TYPE_LIVE)
			this.width = 480;
		else if (this.type == TYPE_LIVE_RECORD)
			this.width = 600;
		else if (this.type == TYPE_LIVE_PLAY)
			this.width = 640;
		else if (this.type == TYPE_LIVE_RECORD_PLAY)
			this.width = 640;

		// Center on x pos
		x1 = videoDisplay.x1 + (videoDisplay.x2 - videoDisplay.x1) / 2 - this.width / 2;
		// Places the keypad one pixel below the display, with x1 centred on the display's middle:
		// a display spanning 0 to 640 with width 480 gives x1 = 320 - 240 = 80.
		y1 = videoDisplay.y2 + 1;

		// Create keypad fonts
		CgpSmartKeypad.createFontForKeypad();
	}
}
