// Stands in for the terminal: its video input and audio device. It keeps each control's value,
// answers the read codes, stores them on request, and its live window shows colour bars.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import raldera.system.CgpVideo;
import raldera.system.CgpWindow;

public class CgpVideoStandin
{
	/** By set code: the video decoder's (TW9903_CTRL) and the sound chip's (SND_CTRL) controls. */
	private static final String[][] KEYS = {
			{ "signal", "brightness", "contrast", "sharpness", "chromaU", "chromaV", "hue" },
			{ "micDB20", "inLoop", "adcGain", "micGain" } };
	private static final int[][] DEFAULTS = { { 0, 0, 96, 1, 127, 90, 0 }, { 1, 0, 0, 0 } };
	private static final int[] BARS = { 0xBFBFBF, 0xBFBF00, 0x00BFBF, 0x00BF00, 0xBF00BF, 0xBF0000, 0x0000BF };
	private static int[][] values = start(-1);
	private static boolean live;

	/** The device starts from its stored values (else the defaults), at the signal given (-1: the stored one). */
	private static int[][] start(int mode)
	{
		int[][] v = { DEFAULTS[0].clone(), DEFAULTS[1].clone() };
		for (int g = 0; g < 2; g++)
			for (int i = 0; i < v[g].length; i++)
				v[g][i] = Terminal.getInt(key(g, i), v[g][i]);
		if (mode >= 0)
			v[0][0] = mode;
		return v;
	}

	private static String key(int group, int code)
	{
		return (group == 0 ? "video." : "audio.") + KEYS[group][code];
	}

	public static int nativeInit(CgpVideo self, int mode, int liveWinID, int playWinID)
	{
		values = start(mode);
		Planes.set(self, "bInited", true);
		return self.nLastErr = CgpVideo.AV_NOERROR;
	}

	/** A set code stores the value, its read code (0x80 + code) answers it, 0x7E stores them all. */
	public static int videoCtrl(CgpVideo self, int cmd, int code, int value)
	{
		int g = cmd == CgpVideo.TW9903_CTRL ? 0 : cmd == CgpVideo.SND_CTRL ? 1 : -1;
		if (g < 0)
		{
			Agent.unserved("raldera.system.CgpVideo#videoCtrl(" + cmd + ",..)");
			return CgpVideo.AV_NOERROR;
		}
		int[] v = values[g];
		if (code == CgpVideo.TW_SAVESETTINGS)
			for (int i = 0; i < v.length; i++)
				Terminal.set(key(g, i), v[i]);
		else if ((code & 0x7F) >= v.length)
			return CgpVideo.AV_ERROR;
		else if (code >= 0x80)
			return v[code & 0x7F];
		else
			v[code] = value;
		return CgpVideo.AV_NOERROR;
	}

	public static int enableDev(CgpVideo self, int dev, boolean enable)
	{
		if (dev == CgpVideo.DEV_LIVE)
		{
			live = enable;
			paint(self);
		}
		return CgpVideo.AV_NOERROR;
	}

	/** A test image is still anyway. */
	public static int freezeDev(CgpVideo self, int dev, boolean freeze)
	{
		return CgpVideo.AV_NOERROR;
	}

	/** Nothing is recorded, so nothing is left to stop. */
	public static int stop(CgpVideo self, boolean wait, int mode)
	{
		return CgpVideo.AV_NOERROR;
	}

	/** The device holds nothing to release. */
	public static void shutdown(CgpVideo self)
	{
	}

	/** The live window was moved or resized: the picture fills it again. */
	public static int setVideoSize(CgpVideo self, int dev, int width, int height)
	{
		if (dev == CgpVideo.DEV_LIVE)
			paint(self);
		return CgpVideo.AV_NOERROR;
	}

	/** Paints the live window's surface: colour bars while the device is on, else black; then shows it. */
	private static void paint(CgpVideo self)
	{
		CgpWindow w = self.getWin(CgpVideo.DEV_LIVE);
		int id = w == null ? -1 : w.getWindowID(), gp = CgpWindowStandin.getGP(id);
		Planes.Plane p = Planes.get(gp);
		if (p == null)
			return;
		BufferedImage img = p.image;
		Graphics2D g = img.createGraphics();
		int n = live ? BARS.length : 1, width = img.getWidth();
		for (int i = 0; i < n; i++)
		{
			g.setColor(new Color(live ? BARS[i] : 0));
			g.fillRect(width * i / n, 0, width * (i + 1) / n - width * i / n, img.getHeight());
		}
		g.dispose();
		CgpWindowStandin.releaseGP(id, gp);
	}
}
