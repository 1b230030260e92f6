/*
 * Shows the live or playback video device in a window and keeps the native video output matched to
 * it: moves pass the new size to the video object, and full-screen changes switch the video
 * scaling and hide or show the keypad.
 */
package raldera.system;

import raldera.graphics.CgpSmartKeypad;

/**
 * Window showing the live or the playback video device.
 *
 */


	public class CgpVideoWin extends CgpWindow
	{
		private CgpVideo video;
		private int nDev;
		private boolean bFullScreen = false;

		public boolean move(int x, int y, int w, int h)	{
			boolean ret = super.move(x, y, w, h);
			video.setVideoSize(nDev, w, h);
			return ret;
		}

		public void restoreFullScreen() {
			// Acts only after setFullScreen has set the flag, so repeated restores do nothing.
			if (bFullScreen) {
				bFullScreen = false;
				CgpSmartKeypad.showForVideo();
				super.restoreFullScreen();
				video.setFullScreen(nDev, false);
			}
		}

		public void setFullScreen() {
			super.setFullScreen();
			video.setFullScreen(nDev, true);
			CgpSmartKeypad.hideForVideo();
			bFullScreen = true;
		}

		public CgpVideoWin(CgpVideo v, int winkind, int w, int h, int opt) {
			super(w, h, opt);
			nWinKind = winkind;
			video = v;
			// window kind 1 is the live window
			nDev = (winkind == 1) ? CgpVideo.DEV_LIVE : CgpVideo.DEV_PLAY;
		}
	}
