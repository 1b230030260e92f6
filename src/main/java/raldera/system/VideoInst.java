/*
 * Lets scripts control one video channel and device: device 0 for live video and recording, device
 * 1 for playback. Most actions clear the shared status and error tags, branch on nDev and often on
 * the hardware status word, call the channel's CgpVideo, and pass the result to setError, which
 * forwards it to the channel's VideoCtrlScript and returns it unchanged. Attribute setters write
 * to the device, then have the control script read the value back so its cache follows.
 */
package raldera.system;

public class VideoInst
{

	public void setRecordFileName(String recFileName) {
		vd.setRecStreamName(recFileName);
	}

	public void setPlayFileName(String playFileName) {
		vd.setPlayStreamName(playFileName);
	}

	public void setCaptureFileName(String captureFileName) {
		//截图不需要设置文件名
	}

	public void setDuration(int duration){
		vd.setDuration(duration);
	}

	public void setUseCircularBuf(boolean bCircularBuf){
		vd.setUseCircularBuf(bCircularBuf);
	}

	// set error on video control.
	public int setError(int error) {
		// Returns error itself, not the mapped bits; with no control script the code is only
		// returned.
		VideoCtrlScript vcs = vd.getCtrlScript();
		if ( vcs != null )
			vcs.setError(error);
		return error;
	}

	// show or hide video window
	public boolean show(boolean show) {
		return vd.show(nDev, show);
	}

	// move video window to (x, y)
	public boolean move(int x, int y) {
		return vd.move(nDev, x, y);
	}

	// resize video window to a new size(w, h)
	public boolean resize(int w, int h) {
		return vd.resize(nDev, w, h);
	}

	// use setParent attach to a new window from any parent, or null
	public boolean attachToWindow(CgpWindow wnd) {
		boolean ret = true;
		CgpWindow w = vd.getWin(nDev);
		// Status 2 is taken as shown; the window is hidden before reparenting and reshown only if
		// it was shown and the new parent is non-null, so detaching with null leaves it hidden.
		// Always returns true.
		boolean visible = w.getStatus() == 2;
		w.show(false);
		w.setParent(wnd);
		if ( wnd != null ){
			if ( visible )
				w.show(true);
			if ( wnd.getStatus() == 2 )
				wnd.show(true);
		}
		return ret;
	}

	public int record() {
		resetErrorAndStatus();
		int ret = VideoCtrlScript.AVERR_STATE;
		// Only device 0 records, and its result skips setError; device 1 reports AVERR_STATE.
		if ( nDev == 0 )
			ret = vd.record(-1);
		else
			setError(ret);
		return ret;
	}

	public int play() {
		resetErrorAndStatus();
		if ( nDev == 0 )
			return setError(vd.freezeDev(0, false));
		else { // dev 1
			// Resuming comes before the busy check, so a paused stream continues instead of
			// reporting AVERR_BUSY; the result of play skips setError.
			int hardStatus = vd.videoCtrl(0x3, 0xffffffff, 0);
			// paused, fast forward or rewind
			if ( (hardStatus & 0xe00) != 0 )
				return resume();
			// already playing or recording
			if ( (hardStatus & 0x30) != 0 )
				return setError(VideoCtrlScript.AVERR_BUSY);
			return vd.play(false);
		}
	}
	public int flushCircularBuffer() {
		return vd.flushCircularBuffer();
	}

	public int stop() {
		int ret = VideoCtrlScript.AVERR_SUCCEED;
		int hardStatus;
		resetErrorAndStatus();
		// Stop is requested only in the matching state, recording on device 0 and playing on
		// device 1; otherwise setError(0) clears the status tag and AVERR_SUCCEED is returned.
		hardStatus = vd.videoCtrl(0x3, 0xffffffff, 0);
		if ( nDev == 0 ){
			if ( (hardStatus & 0x10) != 0 )
				ret = vd.stop(true);
		} else {
			if ( (hardStatus & 0x20) != 0 )
				ret = vd.stop(true);
		}
		return setError(ret);
	}

	public int pause() {
		resetErrorAndStatus();
		if ( nDev == 0 )
			return setError(vd.freezeDev(0, true));
		else
			return setError(vd.videoCtrl(0, 0, 0));
	}

	public int resume() {
		resetErrorAndStatus();
		if ( nDev == 0 )
			return setError(vd.freezeDev(0, false));
		else
			return setError(vd.videoCtrl(0, 4, 0));
	}

	public int slowPlay(boolean bFile) {
		// Does not clear the tags first, and device 0 returns AVERR_SUPPORT without setError. With
		// status bit 0x100 set, bFile sets speed 1, otherwise current speed + 1, e.g. 2 becomes 3;
		// without it AVERR_STATE is reported.
		int error = VideoCtrlScript.AVERR_STATE;
		if ( nDev == 0 )
			return VideoCtrlScript.AVERR_SUPPORT;

		int hardStatus = vd.videoCtrl(0x3, 0xffffffff, 0);
		if ( (hardStatus & 0x100) != 0 ){
			int newSpeed = bFile ? 1 : (vd.videoCtrl(0, 0x85, 0) + 1);
			error = vd.videoCtrl(0, 0x5, newSpeed);
			refreshAttrib(VideoCtrlScript.ATTRIDX_PLAYSPEED);
		}
		return setError(error);
	}

	public int fastforward() {
		return fastforward(-1);
	}

	public int rewind() {
		return rewind(-1);
	}

	public int fastforward(int times) {
		resetErrorAndStatus();
		if ( nDev == 0 )
			return VideoCtrlScript.AVERR_SUPPORT;
		return vd.fastforward(times);
	}

	public int rewind(int frames) {
		resetErrorAndStatus();
		if ( nDev == 0 )
			return VideoCtrlScript.AVERR_SUPPORT;
		return vd.rewind(frames);
	}
	
	// set repeat mode, enable repeat, or cancel
	public void SetRepeatMode(boolean bRepeat) {
		int repeat = bRepeat ? 1 : 0;
		if ( nDev == 0 )
			return;
		vd.videoCtrl(0, 0x8, repeat);
		refreshAttrib(VideoCtrlScript.ATTRIDX_REPMODE);
	}

	public int setBrightness(int brightness) {
		// Writes to device nDev, then refreshes the RTV slot for device 0 or the MPG slot
		// otherwise.
		int attr = VideoCtrlScript.ATTRIDX_RTVBRIGHT;

		int ret = vd.setDisplayAttr(nDev, 0x1, brightness);
		if ( nDev != 0 )
			attr = VideoCtrlScript.ATTRIDX_MPGBRIGHT;
		refreshAttrib(attr);
		return ret;
	}

	public int setContrast(int contrast) {
		int attr = VideoCtrlScript.ATTRIDX_RTVCONTRAST;
		int ret = vd.setDisplayAttr(nDev, 0x0, contrast);
		if ( nDev != 0 )
			attr = VideoCtrlScript.ATTRIDX_MPGCONTRAST;
		refreshAttrib(attr);
		return ret;
	}

	public int setHue(int hue) {
		int attr = VideoCtrlScript.ATTRIDX_RTVHUE;
		int ret = vd.setDisplayAttr(nDev, 0x2, hue);
		if ( nDev != 0 )
			attr = VideoCtrlScript.ATTRIDX_MPGHUE;
		refreshAttrib(attr);
		return ret;
	}

	public int setSharpness(int sharpness) {
		if ( nDev != 0 )
			return VideoCtrlScript.AVERR_SUPPORT;
		int ret = vd.videoCtrl(0x4, 0x3, sharpness);
		refreshAttrib(VideoCtrlScript.ATTRIDX_RTVSHARP);
		return ret;
	}

	public void capture(){
		// live video on device 0, playback video otherwise
		if( nDev == 0 ){
			if( null != CgpScreenCaptureControl.screenCaptureControl )
				CgpScreenCaptureControl.screenCaptureControl.captureLiveVideo();
		}
		else{
			if( null != CgpScreenCaptureControl.screenCaptureControl )
				CgpScreenCaptureControl.screenCaptureControl.capturePlayVideo();
		}
	}

	////////////////////////////////////////////////////////////////////////////////////
	private int nChnl, nDev;
	private CgpVideo vd;

	private final void resetErrorAndStatus(){
		// Clearing both tags also drops the error bit execute carries forward, so each action
		// starts with no reported error.
		if ( CgpVideoControl.videoControl != null ){
			CgpVideoControl.videoControl.recordStatusTag.write(0);
			CgpVideoControl.videoControl.recordErrorTag.write(0);
		}
	}

	private final void refreshAttrib(int a) {
		VideoCtrlScript vcs = vd.getCtrlScript();
		if ( vcs != null )
			vcs.refreshAttrib(a);
	}

	public VideoInst(int chnl, int dev){
		nChnl = chnl;
		nDev = dev;
		// A dev above 1 falls back to 0; the CgpVideo is looked up once by channel and kept.
		if ( nDev > 1 )
			nDev = 0;
		vd = CgpVideo.getObj(nChnl);
	}
}
