package raldera.system;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.CgpTagEventManager;
import raldera.baseclasses.IgpTimerContextListener;

/**
 * encapsulation class for video/audio IO device.
 *
 */
public class CgpVideo implements IgpTimerContextListener, Runnable
{
	//Error code
	/**
	 * No error
	 */
	public static final int AV_NOERROR = 0;
	/**
	 * General error
	 */
	public static final int AV_ERROR = -1;

	//Device to enable or disable
	/**
	 * Live device
	 */
	public static final int DEV_LIVE = 0;
	/**
	 * Play device
	 */
	public static final int DEV_PLAY = 1;

	//NTSC or PAL video signal
	public static final int SIGNAL_NTSC = 0;
	public static final int SIGNAL_PAL = 1;

	//            ===== videoCtrl control flag ======
	/**
	 * play video related control
	 */
	public static final int PLAY_CTRL = 0;
	/**
	 * audio related control
	 */
	public static final int SND_CTRL = 1;
	/**
	 * Get current frame # that has been played
	 */
	public static final int GET_FRAMENO = 2;
	/**
	 * Get current video play status
	 */
	public static final int GET_STATUS = 3;

	public static final int TW9903_CTRL   = 4;

	public static final int CLR_SCREEN    = 5;

	//           ===== PlayCtrl item code=======
	public static final int PLAY_PAUSE    = 0;  //pause
	public static final int PLAY_STEP     = 1;  //step forward by 1 frame
	public static final int PLAY_FF       = 2;  //fast forward
	public static final int PLAY_RW       = 3;  //rewind
	public static final int PLAY_RESUME   = 4;  //resume normal frame-by-frame play
	public static final int PLAY_SPEED	  = 5;  //set playback speed
	public static final int PLAY_VOLUME   = 6;  //set playback volume
	public static final int PLAY_CODEC	  = 7;	//set video codec to MPEG1/2
	public static final int PLAY_REPEAT	  = 8;	//set playback to repeat
	public static final int PLAY_POS	  = 9;  //set playback to a relative position, 0<=para<1.0

	//          ====== SndCtrl item code =========
	public static final int SND_MICDB20    = 0;  //Add 20dB gain to mic_in.
	public static final int SND_IN_LOOP    = 1;
	public static final int SND_ADC_GAIN   = 2;
	public static final int SND_MIC_GAIN   = 3;
	public static final int SND_OUT_VOL    = 4;
	public static final int SND_INPUT_SEL  = 5;  //input selection, 0=linein, 1=mic
	public static final int SND_SAVESETTINGS = 0x7E;
	public static final int SND_PCAT_CFG     = 0x7F;

	//            ===== TW9903CTRL control flag
	public static final int TW_SIGNAL       = 0; //set video signal: NTSC=0 or PAL=1.
	public static final int TW_BRIGHT       = 1; //set display brightness [0,15]
	public static final int TW_CONTRAST     = 2; //set display contrast [0,15]
	public static final int TW_SHARPNESS    = 3; //set sharpness [0,15]
	public static final int TW_SATU         = 4; //set U-color saturation [0,15]
	public static final int TW_SATV         = 5; //set V-color saturation [0,15]
	public static final int TW_HUE          = 6; //set HUE [0,15]
	public static final int TW_VDELAY       = 7; //set Vsync delay [0,64] |HALF-LINE|
	public static final int TW_HDELAY       = 8; //set Hsync delay [0,64] |PIXS|
	public static final int TW_WIDTH_WADJ	= 65*2+18;	//set internal pointer width adjustment
													//for fine tune to pixel with in the default
													//value of CAPTURE_W.
	public static final int TW_WIDTH_ADJLIVE = 21;	//image shifted to right in LIVE mode
	public static final int TW_WIDTH_ADJPLAY = 22;	//image shifted to right in PLAY mode
	public static final int TW_SAVESETTINGS = 0x7E;
	public static final int TW_PCAT_CFG     = 0x7F;

	//            ===== videoStop stop flag ========
	public static final int STOP_ALL = -1;
	public static final int STOP_RECORD    = 0;  //stop recording
	public static final int STOP_PLAY      = 1;  //stop playback

	//TW9903Ctrl(TW_SIGNAL, nCtrl, ...)
	public static final int CONTRAST  = 0;
	public static final int BRIGHTNESS = 1;
	public static final int HUE = 2;

	//ORed in the return value of videoCtrl(GET_STATUS I...)
	public static final int FETCH_BIT = 0x80;

	//            ===== Video Status flag =========
	//1-bit VS status
	public static final int VSBIT_LIVE_ERR = 0x001;  //error in live playing
	public static final int VSBIT_PLAYREC_ERR = 0x002;  //error in play/rec thread
	public static final int VSBIT_LIVE_RDY = 0x004;  //ready to play live video
	public static final int VSBIT_PLAYREC_RDY = 0x008;  //ready to play/record
	public static final int VSBIT_RECORDING = 0x010;  //in record mode
	public static final int VSBIT_PLAYING = 0x020;  //in play mode
	public static final int VSBIT_IN_PLAYREC = 0x030;  //in play/rec mode

	//3-bit VS status
	public static final int VSBIT_LIVE_FREEZE = 0x040;
	public static final int VSBIT_PLAY_FREEZE = 0x080;
	public static final int VSBIT_PLAY_NORMAL = 0x100;
	public static final int VSBIT_PLAY_PAUSE  = 0x200;
	public static final int VSBIT_PLAY_FF     = 0x400;
	public static final int VSBIT_PLAY_RW     = 0x800;

	//Others
	public static final int VSBIT_PLAYREC_ERROR = 0xF00;

	//rec play stop status
	public static final int VSBIT_REC_STP1 = 0x100;
	public static final int VSBIT_REC_STP2 = 0x200;
	public static final int VSBIT_REC_STP3 = 0x400;
	public static final int VSBIT_REC_END  = 0x800;

	//VS status for screen capture
	public static final int VSBIT_LIVE_CAPT  = 0x1000;
	public static final int VSBIT_PLAY_CAPT  = 0x2000;

	//VS status for FlushCircularBuffer
	public static final int VSBIT_FLUSH_BUF  = 0x4000;

	public static final int VOLUME_MIN = 0;
	public static final int VOLUME_MAX = 15;

	public static final int BRIGHTNESS_MIN = 0;
	public static final int BRIGHTNESS_MAX = 15;

	public static final int CONTRAST_MIN = 0;
	public static final int CONTRAST_MAX = 15;

	public static final int HUE_MIN = 0;
	public static final int HUE_MAX = 15;

	public static final int SHARPNESS_MIN = 0;
	public static final int SHARPNESS_MAX = 15;

	public static final int CAPCLASS_VIDEO_DEV = 0;
	public static final int CAPCLASS_AUDIO_DEV = 1;
	public static final int CAPCLASS_VIDEO_COMPRESSOR = 2;
	public static final int CAPCLASS_AUDIO_COMPRESSOR = 3;

	//context for context-based operations
	protected Object periodicMonitorContext = null;
	protected Object periodicNormalContext = null;
	protected Object periodicLowContext = null;
	protected Object periodicForceSleepContext = null;

	public static CgpVideo video;
	private VideoCtrlScript ctrlScript;
	public int nLastErr;
	protected int nChannel;
	private CgpWindow winLive;
	private CgpWindow winPlay;
	private String sRecStreamName;
	private String sPlayStreamName;
	private int nDuration = 0;
	private int dura = 0;
	private int nSpeedFF = 1;
	private boolean bInited = false;
	private boolean bUseBuff = false;
	private boolean bWait = true;

	/**
	 * Only channel 0 exists; any other channel yields null, and the single instance is created
	 * lazily on first request.
	 */
	public	static CgpVideo getObj(int nChannel) {
		if (nChannel != 0)
			return null;

		if (video == null)
			video = new CgpVideo(0);
		return video;
	}

	public void saveContext(Object o) {
	}

	/**
	 * Add a periodic script to the timer manager
	 * @param execScript The script to execute
	 * @param updateRate The update rate
	 * @param scriptCategory The category of script (0 monitor, 1 normal, 2 low, 3 force sleep)
	 **/
	 public void addPeriodicScript(Runnable execScript, int updateRate, int scriptCategory)
	 {
		// Each category owns one lazily created timer context that all its scripts share; a
		// category outside 0..3 adds nothing.
		switch (scriptCategory)
		{
			case 0:
			{
				if (periodicMonitorContext == null)
				{
					periodicMonitorContext =  CgpSystem.TM.createContext (CgpStartup.TEM_PRIORITY, scriptCategory);
				}
				CgpSystem.TM.addTimerScript(execScript, updateRate, periodicMonitorContext);
				break;
			}

			case 1:
			{
				if (periodicNormalContext == null)
				{
					periodicNormalContext = CgpSystem.TM.createContext (CgpStartup.TEM_PRIORITY, scriptCategory);
				}
				CgpSystem.TM.addTimerScript(execScript, updateRate, periodicNormalContext);
				break;
			}

			case 2:
			{
				if (periodicLowContext == null)
				{
					// The low category uses fixed priority 2, unlike the others, which use the
					// startup priority.
					periodicLowContext = CgpSystem.TM.createContext (2, scriptCategory);
				}
				CgpSystem.TM.addTimerScript(execScript, updateRate, periodicLowContext);
				break;
			}

			case 3:
			{
				if (periodicForceSleepContext == null)
				{
					periodicForceSleepContext = CgpSystem.TM.createContext (CgpStartup.TEM_PRIORITY, scriptCategory);
				}
				CgpSystem.TM.addTimerScript(execScript, updateRate, periodicForceSleepContext);
				break;
			}
		}
	}

	 /**
	  * Destroys every context created by addPeriodicScript and clears it so a later add recreates
	  * it.
	  */
	 public void removePeriodicScripts(){
		 if (periodicMonitorContext != null) {
			CgpSystem.TM.destroyContext(periodicMonitorContext);
			periodicMonitorContext = null;
		 }

		 if (periodicNormalContext != null) {
			CgpSystem.TM.destroyContext(periodicNormalContext);
			periodicNormalContext = null;
		 }

		 if (periodicLowContext != null) {
			CgpSystem.TM.destroyContext(periodicLowContext);
			periodicLowContext = null;
		 }

		 if (periodicForceSleepContext != null) {
			CgpSystem.TM.destroyContext(periodicForceSleepContext);
			periodicForceSleepContext = null;
		 }

	 }

	/**
	 * Returns false for any channel other than 0; otherwise ensures the single instance exists.
	 */
	public static boolean CreateChannel(int nCh) {
		if (nCh != 0)
			return false;
		if (video == null) video = new CgpVideo(0);
		return (video != null);
	}

	public void finalize() {
		shutdown();
	}

	public boolean isInited() {
		return bInited;
	}

	/**
	 * Repeated calls return 0 without reopening windows once bInited is set.
	 */
	public int init(int mode) {
		if (bInited)
			return 0;

		// The live window opens at x=8 and the play window at x=344, i.e. 8 + 320 width + 16 gap,
		// side by side.
		winLive = new CgpVideoWin(this, 1, 320, 240, 4161);
		winLive.open(8, 10);
		winPlay = new CgpVideoWin(this, 2, 320, 240, 4161);
		winPlay.open(344, 10);
		nativeInit(mode, winLive.getWindowID(), winPlay.getWindowID());

		// The control script only exists after enableCtrlScript, so on a first init it is usually
		// still null here.
		if ((isInited()) && (ctrlScript != null)) ctrlScript.refreshAttrib(-1);
		return nLastErr;
	}

	public int deInit() {
		int ret = stop(true, -1);
		if (ctrlScript != null)
			ctrlScript.stopCounter();
		setError(ret);
		removePeriodicScripts();
		shutdown();
		return 0;
	}

	/**
	 * Only takes effect after init and only once; later calls keep the first script and tags.
	 */
	public void enableCtrlScript(int nRate, CgpTag cmdTag, CgpTag ctrlTag, CgpTag errTag) {
		int nContextNo = CgpTagEventManager.getContextID(0);
		if ((bInited) && (ctrlScript == null))
		{
			ctrlScript = new VideoCtrlScript(this, cmdTag, ctrlTag, errTag);
			// Category 3 puts the script in the force sleep context.
			addPeriodicScript(ctrlScript, nRate, 3);		// run in the force sleep context
			cmdTag.addEventListener(ctrlScript, 0, nContextNo);
			ctrlScript.refreshAttrib(-1);
		}
	}

	/**
	 * Both windows are hidden and both devices frozen and disabled before reinitialising; returns
	 * -1 when never initialised.
	 */
	public int reset(int mode) {
		if (bInited) {

			winLive.show(false);
			winPlay.show(false);

			freezeDev(DEV_LIVE, true);
			freezeDev(DEV_PLAY, true);
			enableDev(DEV_LIVE, false);
			enableDev(DEV_PLAY, false);

			return nativeInit(mode, winLive.getWindowID(), winPlay.getWindowID());
		}
		return -1;
	}

	public CgpWindow getWin(int winKind) {
		// Any kind other than 0 selects the play window.
		return winKind == 0 ? winLive : winPlay;
	}

	public boolean move(int winKind, int x, int y) {
		CgpWindow win = getWin(winKind);
		return win.move(x, y, win.getWidth(), win.getHeight());
	}
	public boolean resize(int winKind, int w, int h) {
		CgpWindow win = getWin(winKind);
		return win.resize(w, h);
	}
	public void setFullScreen(int winKind, boolean bFull) {
		// A height of -1 requests full screen and 0 restores the normal size; the width -1 is
		// passed in both cases.
		if (bFull) setVideoSize(winKind, -1, -1);
		else setVideoSize(winKind, -1, 0);
	}

	public boolean show(int winKind, boolean bv) {
		CgpWindow win = getWin(winKind);
		return win.show(bv);
	}
   /**
	* Set the filename for a record command.
	*/
	public void setRecStreamName(String name)
	{
		sRecStreamName = name;
	}
   /**
	* Set the filename for a play command.
	*/
	public void setPlayStreamName(String name)
	{
		// Setting a play file turns circular-buffer mode off, so playback uses this name.
		setUseCircularBuf(false);
		sPlayStreamName = name;
	}
   /**
	* Set the default recording duration.
	*/
	public void setDuration(int duration)
	{
		nDuration = duration;
	}
   /**
	* Select whether to use the circular buffer instead of the stream name.
	*/
	public void setUseCircularBuf(boolean useCircular)
	{
		bUseBuff = useCircular;
	}

	public int play(boolean wait)
	{
		// In circular-buffer mode the native call gets an empty name instead of the stream name.
		String file = "";
		if (bUseBuff == false)
			file = sPlayStreamName;
		int ret = play(file, wait);
		// The frame counter starts only on a successful play.
		if (ret == 0)
			if (ctrlScript != null)
				ctrlScript.startCounter();
		return setError(ret);
	}
   /**
	* Initiate a recording.
	* @param duration - the duration of recording, -1 for the default duration
	*/
	public int record(int duration)
	{
		dura = duration;
		// For example, record(-1) after setDuration(30) records for 30.
		if (dura == -1) dura = nDuration; // Set to default if duration set to -1
		new CgpThread("Record", this).initiate();
		return(0);
	}

	/**
	 * Dispatches on the thread name, so the names given in record and stop must match the strings
	 * tested here.
	 */
	public void run()
	{
		CgpThread t = (CgpThread)(Thread.currentThread());
		if (t.threadName.equals("Record"))
		{
			String file = "";
			// While the maintenance tag is 1 recording is refused with error 100.
			if (((CgpTag)(CgpTagDB._Maintenance)).getIntValue() == 1)
			{
				setError(100);
				return;
			}
			if (bUseBuff == false)
				file = sRecStreamName;
			int ret = record(file, dura, false);
			if (ret == 0)
				if (ctrlScript != null)
					ctrlScript.startCounter();
			setError(ret);
			return;
		}
		else if (t.threadName.equals("Stop"))
		{
			int ret = stop(bWait, -1);
			if (ctrlScript != null)
				ctrlScript.stopCounter();
			setError(ret);
			return;
		}
	}
   /**
	* Stop a recording.
	* @param wait - wait to flush CircularBuf file
	*/
	public int stop(boolean wait)
	{
		bWait = wait;
		new CgpThread("Stop", this).initiate();
		return(0);
	}

	/**
	 * A duration of 0 with the flush flag writes the circular buffer to sRecStreamName; a null or
	 * blank name does nothing and returns 0.
	 */
	public int flushCircularBuffer()
	{
		if (((CgpTag)(CgpTagDB._Maintenance)).getIntValue() == 1)
		{
			setError(100);
			return 0;
		}
		int ret = 0;
		if (sRecStreamName != null && !sRecStreamName.trim().equals(""))
			ret = setError(record(sRecStreamName, 0, true));
		return ret;
	}

	public VideoCtrlScript getCtrlScript() { return ctrlScript; }

	public int fastforward(int speed)
   {
		// -2 is returned when nothing is playing.
		int err = -2;
		int status = videoCtrl(GET_STATUS, -1, 0);
		if ((status & VSBIT_PLAYING) != 0)
		{
			err = videoCtrl(PLAY_CTRL, PLAY_FF, 0);
			if (err == 0)
			{
				// A negative speed doubles the rate while already fast forwarding, e.g. 1, 2, 4,
				// and otherwise restarts at 1.
				if (speed < 0) {
					if ((status & VSBIT_PLAY_FF) != 0) nSpeedFF *= 2;
					else nSpeedFF = 1;
				}
				else
					nSpeedFF = speed;
				err = videoCtrl(PLAY_CTRL, PLAY_SPEED, nSpeedFF);
				if (ctrlScript != null)
					ctrlScript.refreshAttrib(9);
			}
		}
		return setError(err);
   }

	public int rewind(int speed)
   {
		int err = -2;
		int status = videoCtrl(GET_STATUS, -1, 0);
		if ((status & VSBIT_PLAYING) != 0)
		{
			err = videoCtrl(PLAY_CTRL, PLAY_RW, 0);
			if (err == 0)
			{
				// Shares nSpeedFF with fastforward, so switching direction with a negative speed
				// resets the rate to 1.
				if (speed < 0) {
					if ((status & VSBIT_PLAY_RW) != 0) nSpeedFF *= 2;
					else nSpeedFF = 1;
				}
				else
					nSpeedFF = speed;
				err = videoCtrl(PLAY_CTRL, PLAY_SPEED, nSpeedFF);
				if (ctrlScript != null)
					ctrlScript.refreshAttrib(9);
			}
		}
		return setError(err);
   }

	public int open(int dev)
	{
		return setError(enableDev(dev, true));
	}

	public int close(int dev)
	{
		return setError(enableDev(dev, false));
	}

	/**
	 * Returns err unchanged so calls can be wrapped; it is also reported to the control script
	 * when one exists.
	 */
	public int setError(int err)
	{
		if (ctrlScript != null)
			ctrlScript.setError(err);
		return err;
	}

	public boolean isWindowUsed(int winKind)
	{
		boolean ret = false;
		if (winKind == 0)
		{
			// Window status 2 counts as in use.
			if (winLive.getStatus() == 2)
				ret = true;
		}
		else if (winPlay.getStatus() == 2)
			ret = true;
		return ret;
	}


	public native int getVideoSignal();

	public native boolean isVideoFrozen(int dev);

	/**
	 * Set a display attribute of the video capture.
	 *
	 * @param attr_id Display attribute type
	 * @param width the first value of the selected attribute
	 * @param height the second value of the selected attribute
	 */
	public native int  setDisplayAttr(int attr_id, int width, int height);

	/**
	 * Set video display area.
	 */
	public native int  setVideoScale (int dev, int nLeft, int nTop, int nWidth, int nHeight);

	/**
	 * Set the size of the video display.
	 */
	public native int  setVideoSize(int dev, int nWidth, int nHeight);

	/**
	 * Set background color for display device.
	 */
	public native int  setBlueBackColor(int dev, int color);

	/**
	 * Freeze or unfreeze a device.
	 */
	public native int  freezeDev(int dev, boolean bFreeze);

	/**
	 * Enable or disable a device.
	 */
	public native int  enableDev(int dev, boolean bEnable);

	/**
	 * Capture a still image from a device.
	 */
	public native int  snapshot(int dev, int[] img);

	public native int  record(String sRecordFile,int duration,boolean bFlushCircularBuf);

	public native int  play(String sPlayName, boolean bSync);

	public native int  stop(boolean wait, int mode);

	/**
	 * Video control.
	 *
	 * @param cmd control command (PLAY_CTRL, SND_CTRL, GET_FRAMENO, GET_STATUS, TW9903_CTRL, CLR_SCREEN)
	 * @param param1 applicable parameter 1 for cmd
	 * @param param2 applicable parameter 2 for cmd
	 */
	public native int  videoCtrl(int cmd, int param1, int param2);

	/**
	 * Select device with specific type.
	 *
	 * @param capClass type of capture device:
	 *	- CAPCLASS_VIDEO_DEV
	 *	- CAPCLASS_AUDIO_DEV
	 *	- CAPCLASS_VIDEO_COMPRESSOR
	 *	- CAPCLASS_AUDIO_COMPRESSOR
	 *
	 * @param deviceName name of the device
	 */
	public native int setCaptureDevice(int capClass, String deviceName);

	public native void shutdown();

	private final native int nativeInit(int mode, int liveWinID, int playWinID);

	public static boolean isSupported() {
		return CgpSystem.isPlatform(1);
	}

	private CgpVideo(int nCh) {
		nChannel = nCh;
		bInited = false;
		// The constructor itself publishes the instance, so getObj and CreateChannel share one
		// object per process.
		video = this;
	}
}
