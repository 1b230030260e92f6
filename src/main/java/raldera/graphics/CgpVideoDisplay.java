package raldera.graphics;

import raldera.animations.CgpBlinkAnimation;
import raldera.baseclasses.CgpDataChangeEvent;
import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpContainer;
import raldera.system.CgpSystem;
import raldera.system.CgpVideo;
import raldera.system.CgpVideoControl;
import raldera.system.CgpVideoWin;
import raldera.system.CgpWindow;
import raldera.system.VideoCtrlScript;
import raldera.system.VideoInst;

import java.io.File;
import java.io.FilenameFilter;

public class CgpVideoDisplay  extends  CgpSmartObject
{
	//Public members**********************************************************************************
	public final static int VIDEO_NO_DEFAULT_FILE = -1;
	public final static int VIDEO_SHOW_LIVE_FEED = 0;
	public final static int VIDEO_USE_FILE_NAME = 1;
	public final static int VIDEO_USE_FILE_NAME_EXPR = 2;

	public final static int KEYPAD_NONE = -1;
	public final static int KEYPAD_LIVE = 0;
	public final static int KEYPAD_LIVE_RECORD = 1;
	public final static int KEYPAD_LIVE_PLAY = 2;
	public final static int KEYPAD_LIVE_RECORD_PLAY = 3;

	public final static int FILE_EXTENSION_NONE = 0;
	public final static int FILE_EXTENSION_AVI = 1;
	public final static int FILE_EXTENSION_VMG = 2;

	//Private members*********************************************************************************
	private CgpVideoKeypad keypad;
	private int videoFileNameExprID = -1;
	private int interlockExprID = -1;
	private int visibilityExprID = -1;
	private int blinkExprID = -1;
	private int blinkSpeed;
	private boolean visibilityMode = true;
	private boolean blinkMode = false;
	private boolean interlockMode = false;
	private boolean loopVideo = false;
	private boolean autoPlay = false;
	private int keypadType = KEYPAD_NONE;
	private CgpExpressionServer exprServer;
	private int defaultVideoType = VIDEO_NO_DEFAULT_FILE;
	private int videoWinNum = -1;
	private IgpContainer popupContainer = null;
	private CgpCanvas canvas;

	//Protected members*******************************************************************************
	protected CgpVideo video;
	protected VideoCtrlScript ctrlScript;
	protected VideoInst videoInst;
	private int vidWidth, vidHeight;
	private boolean fullScreen = false;
	protected String videoFileName = "";
	protected String recordFileName = "";
	protected String[] videoFileNames;
	protected int videoFileIndex = -1;
	protected int videoFileMaxIndex = -1;
	private boolean buzzer = true; //buzzer for button presses

	/**********************************************************
	 * Public members
	 **********************************************************/
	public void setupVideo(int defaultVideoType, String videoFileName,
	                       int defaultFileNum, boolean loopVideo,
	                       int keypadType, CgpExpressionServer exprServer,
	                       int videoFileNameExprID, int visibilityExprID,
	                       int interlockExprID, int blinkExprID, int blinkSpeed,
	                       boolean autoPlay)
	{
		if (!CgpVideo.isSupported()) return;
		this.defaultVideoType = defaultVideoType;
		this.videoFileName = videoFileName;
		this.loopVideo = loopVideo;
		this.keypadType = keypadType;
		this.exprServer = exprServer;
		this.videoFileNameExprID = videoFileNameExprID;
		this.visibilityExprID = visibilityExprID;
		this.interlockExprID = interlockExprID;
		this.blinkExprID = blinkExprID;
		this.blinkSpeed = blinkSpeed;
		this.autoPlay = autoPlay;
	}

	public void onInit()
	{
		// The canvas is created before the support checks so that draw() always has one for the
		// not-supported message.
		if (canvas == null) canvas = new CgpCanvas(0);
		if (CgpVideoControl.videoControl == null)
			return;
		if (!CgpVideo.isSupported()) return;
		// The last keypad window found wins.
		if (keypadType != KEYPAD_NONE) //init popup keypad container
		{
			for (CgpWindow tempWin = CgpWindow.getFirstWindow(); tempWin != null; tempWin = tempWin.getNextWindow())
				if (tempWin.isKeypadWindow())
					popupContainer = tempWin.getPanel();
		}
		video = CgpVideo.getObj(0);
		// init is attempted once. If the device still is not initialized, the display stays
		// without a window and ctrlScript stays null.
		if (!video.isInited())
			video.init( -1);
		if (!video.isInited())
			return;
		if (keypadType != KEYPAD_NONE)
		{
			keypad = new CgpVideoKeypad(this, keypadType, x1, y1, x2, y2, contextID, popupContainer);
		}
		boolean videoChangeSuccess = false;
		// Any type other than live feed, including VIDEO_NO_DEFAULT_FILE, opens the file playback
		// window 1.
		if (defaultVideoType == VIDEO_SHOW_LIVE_FEED)
			videoChangeSuccess = changeVideoWin(0);
		else //video type is file name
			videoChangeSuccess = changeVideoWin(1);

		if (!videoChangeSuccess)
			return;
		ctrlScript = video.getCtrlScript();
		// Only IDs above zero count as configured; -1 means no expression.
		if (blinkExprID > 0) //we call startBlinkScript and use the interval tag to set video presence rate
		{
			((CgpTag) CgpTagDB._BlinkAnimation).addEventListener(this, 0, contextID);
			CgpBlinkAnimation.startBlinkScript();
		}
		if (defaultVideoType != VIDEO_SHOW_LIVE_FEED) //video is commanded to start from a file
		{
			// Autoplay needs a configured filename; an empty name leaves the display stopped.
			if (autoPlay && (!videoFileName.equals("")))
			{
				play();
			}
		}
	}

	public boolean onTimer()
	{
		if (keypad != null)
		{
			keypad.curFrame = getCurFrame();
			keypad.totalFrames = getTotalFrames();
			// Percent is computed as float, so 0/0 gives NaN and casts to 0, and frames over total
			// can exceed 100. Example: frame 50 of 200 gives 0.25 * 100 = 25.
			keypad.curFramePercent = (int) (((float) (keypad.curFrame) / keypad.totalFrames) * 100);
			//Check to see if video is at EOF
			int status = CgpVideo.video.videoCtrl(3, -1, 0); //0x30 means video device is busy
			// Neither bit 0x10 nor 0x20 is set, so the device is idle and playback has reached its
			// end. The timer then stops via stop() and the keypad resets to frame 0.
			if ( (status & 0x30) == 0)
			{
				stop();
				keypad.changeKey(1, 10, false); //Disable fast forward key
				keypad.curFrame = 0;
				keypad.curFramePercent = 0;
			}
			keypad.setDirty();
			return true;
		}
		return false;
	}

	public boolean onVariableChange(CgpDataChangeEvent event)
	{
		if (event.tag == CgpTagDB._BlinkAnimation)
		{
			int intVal = CgpTagDB._BlinkAnimation.getIntValue(0);
			//This is a low rate blink (700) then update on 0% duty cycle only
			if (blinkMode && visibilityMode)
			{
				// Speed 350 shows the video on every even count of the blink tag. Speed 700 shows
				// it only when intVal / 2 is even, so counts 0,1 show, 2,3 hide, 4,5 show, at half
				// the rate. Any other speed hides the video on every tick while blinking.
				if (((intVal % 2 == 0) && (blinkSpeed == 350)) || ((intVal / 2 % 2 == 0) && (blinkSpeed == 700)))
					video.show(videoWinNum, true);
				else
					video.show(videoWinNum, false);
			}
			return true;
		}
		//Test to see if the tag change that is calling this may contain any expression that we have
		if (exprServer != null)
		{
			if (videoFileNameExprID > 0)
			{
				String val = exprServer.executeStringExpression(videoFileNameExprID).toUpperCase();
				// A restart happens only on a non-empty value that differs from the current name.
				// The expression result is uppercased first, so a change in case alone never
				// restarts playback.
				if (autoPlay && !val.equals("") && !videoFileName.equals(val))
				{
					videoFileName = val;
					//Auto-play initiate only if first time or if the filename string has changed
					int status = CgpVideo.video.videoCtrl(3, -1, 0); //0x30 means video device is busy
					// The device is stopped only when it reports idle, then play() follows either
					// way.
					if ( (status & 0x30) == 0)
					{
						stop();
					}
					play();
				}
				// The name is stored even when autoPlay is off, so a later manual play() uses the
				// newest expression value.
				videoFileName = val;
			}
			if (interlockExprID > 0)
			{
				// Interlock is active when the expression evaluates to 0; onPointerPress then
				// ignores touches.
				interlockMode = (exprServer.executeIntExpression(interlockExprID) == 0);
			}
			if (visibilityExprID > 0)
			{
				// Only the value 1 makes the video visible; any other result hides it.
				visibilityMode = (exprServer.executeIntExpression(visibilityExprID) == 1);
				video.show(videoWinNum, visibilityMode);
			}
			if (blinkExprID > 0)
			{
				blinkMode = (exprServer.executeIntExpression(blinkExprID) == 1);
				//Restore visibility if a visibility expression is not used, ie: blinking without a 0% cut
				if (!blinkMode && visibilityExprID == -1)
				{
					video.show(videoWinNum, true);
				}
			}
			return true;
		}
		return false;
	}

	public void paintSubDisplay(CgpCanvas canvas)
	{
		if (keypad != null)
			keypad.paintSubDisplay(canvas);
	}

	public boolean onSubDisplayPointerPress(CgpPointerEvent event)
	{
		if (keypad != null)
			keypad.onSubDisplayPointerPress(event);
		return true;
	}

	public boolean onSubDisplayPointerRelease()
	{
		if (keypad != null)
			keypad.onSubDisplayPointerRelease();
		return true;
	}

	public boolean onPointerPress(CgpPointerEvent event)
	{
		if (interlockMode) return false; //no event handling if this expression says so
		if (buzzer) { CgpSystem.beep(false); }
		//Show popup
		if ( (keypad != null) && visibilityMode)
		{
			keypad.openPopupKeypad(this );
		}
		return true;
	}

	public void draw(int pass)
	{
		if (!CgpVideo.isSupported())
		{
			showNotSupportedError(canvas, 0xFFFFFF, 0);
		}
	}

	/**********************************************************
	 * Private members
	 **********************************************************/
	private class VideoFileExt implements FilenameFilter
	{
		String ext;
		String beginning;
		boolean acceptAll = false;

		public boolean accept(File dir, String file)
		{
			if (acceptAll)
				return true;
			String temp = file.toUpperCase();
			//Accept names that start with the given beginning and end with the given extension
			return ( (temp.endsWith(ext)) && (temp.startsWith(beginning)));
		}

		public VideoFileExt(String ext, String beginning, boolean acceptAll)
		{
			// The extension is stored with a leading dot and in upper case, so matching ignores
			// case.
			this.ext = "." + ext.toUpperCase();
			this.beginning = beginning.toUpperCase();
			this.acceptAll = acceptAll;
		}
	}

	private final String[] generateFileList()
	{
		File f = new File(CgpSystem.getProjectDataFilePath("Video"));
		// The filter set to accept everything lists every file in the folder. list() returns null
		// if the folder is missing or unreadable.
		return f.list(new VideoFileExt("", "", true));
	}

	private final void setVideoFileIndexFromName(String name)
	{
		// The index is left unchanged when the list is null, the name is empty, or no entry
		// matches. With duplicate entries, the last match wins.
		if (videoFileNames == null || name.equals(""))
			return;
		for (int i = 0; i < videoFileNames.length; i++)
		{
			if (name.equals(videoFileNames[i]))
				videoFileIndex = i;
		}
		return;
	}

	/*****************************************************
	 * Name: CgpVideoDisplay constructor
	 * What it does: Initialize default parameters
	 * Parameters: x1, y1, x2, y2, style, pContainer
	 *      x1, y1 - upper left corner of the display
	 *      x2, y2 - lower right corner of the display
	 *      style - User defined info
	 *      pContainer - pointer to the container that contains this display
	 * Return value: None
	 *****************************************************/
	public CgpVideoDisplay(int x1, int y1, int x2, int y2, int style, IgpContainer pContainer)
	{
		super(x1, y1, x2, y2, 0, style, pContainer);
	}

	/****************************************************************
	 * Name: play()
	 * What it does: Plays video.
	 * Parameters: None
	 * Return value: Nothing
	 ****************************************************************/
	public void play()
	{
		// Window 0 is the live feed; any other window plays videoFileName from the project Video
		// data folder.
		if (!video.isInited()) return;
		//Case:Live feed
		if (videoWinNum == 0)
		{
			if (video.isInited())
			{
				videoInst.play();
				//set keypad mode to Live play
				if (keypad != null) keypad.setMode(0);
			}
		}
		//Case:File
		else
		{
			videoInst.setPlayFileName(CgpSystem.getProjectDataFilePath("Video") + videoFileName);
			videoInst.SetRepeatMode(loopVideo);
			int ret = videoInst.play();
			// A nonzero return from play() puts the keypad into the invalid-file mode. The EOF
			// timer is started only after a successful file play.
			if (ret != 0)
			{
				//set mode to invalid file
				//disable play, rev, ff keys
				if (keypad != null) keypad.setMode(3);
			}
			else
			{
				if (keypad != null)
				{
					//set mode to generic play
					keypad.setMode(1);
				}
				startTimer(100);
			}
		}
	}

	/****************************************************************
	 * Name: stop()
	 * What it does: Stops the video
	 * Parameters: None
	 * Return value: Nothing
	 ****************************************************************/
	public void stop()
	{
		if (video.isInited())
		{
			videoInst.stop();
			if (keypad != null) { keypad.curFrame = 0; keypad.setMode(4); }
			stopTimer();
		}
	}

	/****************************************************************
	 * Name: pause()
	 * What it does: Pauses the video
	 * Parameters: None
	 * Return value: Nothing
	 ****************************************************************/
	public void pause()
	{
		if (video.isInited())
		{
			videoInst.pause();
			if (videoWinNum == 0)
			{
				if (keypad != null) { keypad.setMode(6); }
			}
			else
			{
				if (keypad != null) { keypad.setMode(5); }
			}
		}
	}

	public void rewind()
	{
		if (video.isInited())
		{
			videoInst.rewind();
		}
	}

	public void fastForward()
	{
		if (video.isInited())
		{
			videoInst.fastforward();
		}
	}

	/****************************************************************
	 * Name: record()
	 * What it does: Starts recording live feed
	 * Parameters: None
	 * Return value: False when recording could not be started
	 ****************************************************************/
	public boolean record()
	{
		if (video.isInited())
		{
			//Verify that it is not already recording
			int stat = ctrlScript.getStatus();
			// A request is refused while prerecording is in progress. While already recording, a 1
			// is written to the record control tag instead of starting a second recording.
			if ( (stat & 0x10) == 0x10) //0x10 is prerecording
				return false;
			if ( (stat & 0x20) == 0x20) //0x20 is recording
			{
				CgpVideoControl.videoControl.recordControlTag.write(1);
				return false;
			}
			recordFileName = CgpVideoControl.videoControl.getRecordFileName();
			// A null or empty name reports status 2 on the status tag and does not start
			// recording.
			if (recordFileName == null || recordFileName.equals("")) //check for valid filename
			{
				CgpVideoControl.videoControl.recordStatusTag.write(2); //Report error that filename string tag is blank
				return false;
			}
			videoInst.setRecordFileName(CgpSystem.getProjectDataFilePath("Video") + recordFileName);
			//Check for prerecord duration in seconds
			if (CgpVideoControl.videoControl.recordToBufferSeconds > 0)
			{
				videoInst.setUseCircularBuf(true);
				videoInst.setDuration(CgpVideoControl.videoControl.recordToBufferSeconds);
			}
			videoInst.record();
			if (keypad != null) keypad.setMode(2);
		}
		// The result is true even when the video is not initialized, so false means only a refusal
		// from the checks above.
		return true;
	}

	/****************************************************************
	 * Name: getTotalFrames()
	 * What it does: Returns the total frames of the current video
	 * 	Used for seek bars
	 * Parameters: None
	 * Return value: frames in video
	 ****************************************************************/
	public int getTotalFrames()
	{
		return ctrlScript.getTotalFrames();
	}

	/****************************************************************
	 * Name: setCurFrame(int value)
	 * What it does: sets the current frame of the current video
	 * 	Typically used with setOffset and a seek bar
	 * Parameters: value - value to set the current frame to
	 * Return value: None
	 ****************************************************************/
	public void setCurFrame(int value)
	{
		ctrlScript.setAttribValue(8, value);
	}

	/****************************************************************
	 * Name: setCurFramePercent(int value)
	 * What it does: Sets the current frame as a percentage of the current video
	 * 	Must be between 0-100
	 * 	Typically used with setScale and a seek bar
	 * Parameters: value - percentage to set the current frame to
	 * Return value: None
	 ****************************************************************/
	public void setCurFramePercent(int value)
	{
		ctrlScript.setAttribPercent(8, value);
	}

	/****************************************************************
	 * Name: getCurFrame()
	 * What it does: Returns the current frame of the current video
	 * 	Typically used with setOffset and a seek bar
	 * Parameters: None
	 * Return value: current frame of video
	 ****************************************************************/
	public int getCurFrame()
	{
		return ctrlScript.getAttribValue(8);
	}

	/****************************************************************
	 * Name: getCurFramePercent()
	 * What it does: Returns the current frame as a percent of the current video
	 * 	Typically used with setScale and a seek bar
	 * Parameters: None
	 * Return value: current frame of video
	 ****************************************************************/
	public int getCurFramePercent()
	{
		return ctrlScript.getAttribPercent(8);
	}

	/****************************************************************
	 * Name: setCurVolume(int value)
	 * What it does: sets the audio volume of the video.
	 * 	Typically used with setOffset and a seek bar
	 * Parameters: value - volume to set video to
	 * Return value: None
	 ****************************************************************/
	public void setCurVolume(int value)
	{
		ctrlScript.setAttribValue(10, value);
	}

	/****************************************************************
	 * Name: setCurVolumePercent(int value)
	 * What it does: sets the audio volume of the video.
	 * 	typically used with setScale and a volume slider
	 * Parameters: value - percentage to set video to (must be between 0-100)
	 * Return value: None
	 ****************************************************************/
	public void setCurVolumePercent(int value)
	{
		ctrlScript.setAttribPercent(10, value);
	}

	/****************************************************************
	 * Name: getCurVolume()
	 * What it does: gets the audio volume of the video.
	 * 	typically used with setOffset and a volume slider
	 * Parameters: None
	 * Return value: current volume of video
	 ****************************************************************/
	public int getCurVolume()
	{
		return ctrlScript.getAttribValue(10);
	}

	/****************************************************************
	 * Name: getCurVolumePercent()
	 * What it does: gets the audio volume of the video.
	 * 	typically used with setScale and a volume slider
	 * Parameters: None
	 * Return value: current volume of video
	 ****************************************************************/
	public int getCurVolumePercent()
	{
		return ctrlScript.getAttribPercent(10);
	}

	public void setCurBrightness(int value)
	{
		// Picture attributes use indexes 0 to 3 on the live window and 4 to 6 on playback.
		// Sharpness exists only on live, so on playback its getters return 0 and its setters do
		// nothing.
		ctrlScript.setAttribValue(videoWinNum == 0 ? 0 : 4, value);
	}

	public void setCurBrightnessPercent(int value)
	{
		ctrlScript.setAttribPercent(videoWinNum == 0 ? 0 : 4, value);
	}

	public int getCurBrightness()
	{
		return ctrlScript.getAttribValue(videoWinNum == 0 ? 0 : 4);
	}

	public int getCurBrightnessPercent()
	{
		return ctrlScript.getAttribPercent(videoWinNum == 0 ? 0 : 4);
	}

	public void setCurContrast(int value)
	{
		ctrlScript.setAttribValue(videoWinNum == 0 ? 1 : 5, value);
	}

	public void setCurContrastPercent(int value)
	{
		ctrlScript.setAttribPercent(videoWinNum == 0 ? 1 : 5, value);
	}

	public int getCurContrast()
	{
		return ctrlScript.getAttribValue(videoWinNum == 0 ? 1 : 5);
	}

	public int getCurContrastPercent()
	{
		return ctrlScript.getAttribPercent(videoWinNum == 0 ? 1 : 5);
	}

	public void setCurHue(int value)
	{
		ctrlScript.setAttribValue(videoWinNum == 0 ? 2 : 6, value);
	}

	public void setCurHuePercent(int value)
	{
		ctrlScript.setAttribPercent(videoWinNum == 0 ? 2 : 6, value);
	}

	public int getCurHue()
	{
		return ctrlScript.getAttribValue(videoWinNum == 0 ? 2 : 6);
	}

	public int getCurHuePercent()
	{
		return ctrlScript.getAttribPercent(videoWinNum == 0 ? 2 : 6);
	}

	public void setCurSharpness(int value)
	{
		if (videoWinNum == 0)
			ctrlScript.setAttribValue(3, value);
	}

	public void setCurSharpnessPercent(int value)
	{
		if (videoWinNum == 0)
			ctrlScript.setAttribPercent(3, value);
	}

	public int getCurSharpness()
	{
		if (videoWinNum == 0)
			return ctrlScript.getAttribValue(3);
		else
			return 0;
	}

	public int getCurSharpnessPercent()
	{
		if (videoWinNum == 0)
			return ctrlScript.getAttribPercent(3);
		else
			return 0;
	}

	/****************************************************************
	 * Name: restore()
	 * What it does: toggles the video between full screen and normal viewing
	 * Parameters: None
	 * Return value: None
	 ****************************************************************/
	public void restore()
	{
		if (video.isInited())
		{
			// Each call flips between full screen and the normal size; the fullScreen flag tracks
			// which state is current.
			CgpVideoWin twin = (CgpVideoWin) video.getWin(videoWinNum);
			if (!fullScreen)
			{
				twin.setFullScreen();
				fullScreen = true;
			}
			else
			{
				twin.restoreFullScreen();
				fullScreen = false;
			}
		}
	}

	public void setVideoFileName(String name)
	{
		videoFileName = name;
		videoInst.setPlayFileName(CgpSystem.getProjectDataFilePath("Video") + videoFileName);
	}

	public void refreshVideoFiles()
	{
		videoFileNames = generateFileList();
		if (videoFileNames == null)
		{
			videoFileMaxIndex = -1;
			videoFileIndex = -1;
			videoFileName = "";
		}
		else
		{
			videoFileMaxIndex = videoFileNames.length - 1;
			//Set index variable from current filename
			setVideoFileIndexFromName(videoFileName);
		}
	}

	public int getVideoWinNum()
	{
		return videoWinNum;
	}

	public boolean switchWindows()
	{
		boolean change = false;
		if (videoWinNum == 0)
		{
			change = changeVideoWin(1); //Switch to playback
			if (change && autoPlay && !videoFileName.equals(""))
			{
				if ( (video.videoCtrl(3, -1, 0) & (0x20 | 0x10)) == 0)
				{
					play();
				}
			}
		}
		else if (videoWinNum == 1)
		{
			change = changeVideoWin(0); //Switch to live feed
			if (keypad != null) keypad.setMode(0);
		}
		return change;
	}

	/**
	 * Returns false and changes nothing when the target window is already in use. Otherwise the
	 * new window is sized and shown before the old one is hidden. The old window is hidden and
	 * stopped only if this display owns its pointer redirect, so a window shared with another
	 * display is left alone. videoInst and videoWinNum are updated last, so the stop() here still
	 * acts on the old window.
	 */
	private final boolean changeVideoWin(int newVideoWin)
	{
		//Check for a window switch request
		if (video.isWindowUsed(newVideoWin))
			return false;
		//Enable the newly moved to device object
		video.enableDev(newVideoWin, true);
		if (newVideoWin == 0)
		{
			//Set keypad mode to Live Play
			if (keypad != null) keypad.setMode(0);
		}
		else
		{
			//Set keypad mode to Play Default Index File
			if (keypad != null) keypad.setMode(4);
		}
		// The corners are inclusive, so x1=10, x2=109 gives a width of 100.
		vidWidth = x2 - x1 + 1;
		vidHeight = y2 - y1 + 1;
		video.move(newVideoWin, x1, y1);
		video.resize(newVideoWin, vidWidth, vidHeight);
		video.show(newVideoWin, true);
		//Redirect pointer object to video object
		( (CgpVideoWin) video.getWin(newVideoWin)).setRedirectPointerObject(this);
		//Disable the old device object
		if (videoWinNum > -1)
		{
			//Verify that we are the pointer redirected object for this window
			CgpVideoWin win = (CgpVideoWin) video.getWin(videoWinNum);
			if (win.getRedirectPointerObject() == this)
			{
				win.show(false);
				// Only file playback (window 1) is stopped when it is switched away from; the live
				// feed is just hidden.
				if (videoWinNum == 1)
				{
					stop();
				}
			}
		}
		// A fresh VideoInst is bound to the new window. Every play, stop and record after this
		// point acts on that window.
		videoInst = new VideoInst(0, newVideoWin);
		videoWinNum = newVideoWin;
		return true;
	}

	public void capture()
	{
		videoInst.capture();
	}

	/****************************************************************
	 * Name: shutdown
	 * What it does: Prepares object for an init after this shutdown with a context switch. Ends video playing and renders itself non-visible
	 * Parameters: None
	 * Return value: None
	 ****************************************************************/
	public void shutdown()
	{
		super.shutdown();
		//If the video window number is greater or equal to 0, shutoff and invisible
		if (videoWinNum >= 0)
		{
			stop();
			if (ctrlScript != null)
				ctrlScript.resetStatus();
			video.show(videoWinNum, false);
			ctrlScript = null;
		}
		//If the keypad object is instantiated, close and destroy it
		if (keypad != null)
		{
			CgpSmartKeypad.closeKeypadPopup();
			keypad = null;
		}
	}

}
