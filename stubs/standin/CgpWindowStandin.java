// Stands in for the terminal: its window system. Each window has a place, a surface plane and a
// place in the z-order; releaseGP ends a frame by compositing the shown windows onto the screen.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import raldera.graphics.CgpArea;
import raldera.system.CgpWindow;

public class CgpWindowStandin
{
	private static final class Win
	{
		int id, x, y, back, surface;
		boolean shown, onTop;
	}

	/** The windows, the bottom one first; TOP_MOST and system windows stay above the others. */
	private static final List<Win> stack = new ArrayList<Win>();
	private static int lastId;

	private static synchronized Win win(int id)
	{
		for (Win w : stack)
			if (w.id == id)
				return w;
		return null;
	}

	public static synchronized int nativeCreate(CgpWindow self, int x, int y, int width, int height, int attributes)
	{
		Win w = new Win();
		w.id = ++lastId;
		w.x = x;
		w.y = y;
		w.surface = Planes.add(new Planes.Plane(width, height, w.id));
		w.shown = (attributes & CgpWindow.VISIBLE) != 0;
		w.onTop = (attributes & (CgpWindow.TOP_MOST | CgpWindow.WIN_SYSTEM)) != 0;
		raise(w);
		return w.id;
	}

	public static synchronized void nativeDestroy(int windowID)
	{
		Win w = win(windowID);
		if (w != null)
		{
			stack.remove(w);
			Planes.remove(w.surface);
			composite();
		}
	}

	public static synchronized void nativeShow(boolean flag, int windowID)
	{
		Win w = win(windowID);
		if (w != null)
		{
			w.shown = flag;
			composite();
		}
	}

	/** Moves the window; a new size gives its surface that size, keeping what it shows. */
	public static synchronized void nativeMove(int x, int y, int width, int height, int windowID)
	{
		Win w = win(windowID);
		if (w == null)
			return;
		w.x = x;
		w.y = y;
		Planes.Plane p = Planes.get(w.surface);
		if (p.image.getWidth() != width || p.image.getHeight() != height)
		{
			BufferedImage old = p.image;
			p.image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
			p.image.createGraphics().drawImage(old, 0, 0, null);
			p.unclip();
		}
		composite();
	}

	public static synchronized void nativeBringToFront(int windowID)
	{
		Win w = win(windowID);
		if (w != null)
		{
			raise(w);
			composite();
		}
	}

	private static void raise(Win w)
	{
		stack.remove(w);
		int i = stack.size();
		while (!w.onTop && i > 0 && stack.get(i - 1).onTop)
			i--;
		stack.add(i, w);
	}

	public static int getGP(int windowID)
	{
		Win w = win(windowID);
		return w == null ? 0 : w.surface;
	}

	public static int getWorkGP(int windowID, int width, int height)
	{
		return Planes.add(new Planes.Plane(width, height, windowID));
	}

	/** Ends a frame: the screen shows the windows as they are now. */
	public static void releaseGP(int windowID, int gp)
	{
		composite();
	}

	private static synchronized void composite()
	{
		BufferedImage screen = Terminal.screen();
		Graphics2D g = screen.createGraphics();
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, screen.getWidth(), screen.getHeight());
		for (Win w : stack)
			if (w.shown)
				g.drawImage(Planes.get(w.surface).image, w.x, w.y, null);
		g.dispose();
		Terminal.refresh();
	}

	public static void clearGP(int gp, int backColor)
	{
		Graphics2D g = Planes.graphics(gp);
		if (g == null)
			return;
		if (!Planes.transparent(backColor))
		{
			g.setColor(Planes.color(backColor));
			g.fill(g.getClip());
		}
		g.dispose();
	}

	public static void setClip(int gp, int left, int top, int right, int bottom)
	{
		Planes.Plane p = Planes.get(gp);
		if (p != null)
		{
			p.left = left;
			p.top = top;
			p.right = right;
			p.bottom = bottom;
		}
	}

	/** Copies the rectangle (inclusive edges) from one plane to the same place in another. */
	public static void bitBlt(int left, int top, int right, int bottom, int srcGP, int destGP)
	{
		Planes.Plane src = Planes.get(srcGP), dest = Planes.get(destGP);
		if (src == null || dest == null)
			return;
		Graphics2D g = dest.image.createGraphics();
		g.drawImage(src.image, left, top, right + 1, bottom + 1, left, top, right + 1, bottom + 1, null);
		g.dispose();
	}

	/** Drawing into a plane needs no preparation here. */
	public static void begin(int gp)
	{
	}

	public static int getXOffset(CgpWindow self)
	{
		Win w = win(self.getWindowID());
		return w == null ? 0 : w.x;
	}

	public static int getYOffset(CgpWindow self)
	{
		Win w = win(self.getWindowID());
		return w == null ? 0 : w.y;
	}

	public static int getBackColor(CgpWindow self)
	{
		Win w = win(self.getWindowID());
		return w == null ? 0 : w.back;
	}

	/** Keeps the window's back colour and gives the one it had. */
	public static synchronized int setBackColor(CgpWindow self, int color)
	{
		Win w = win(self.getWindowID());
		if (w == null)
			return 0;
		int old = w.back;
		w.back = color;
		return old;
	}

	/** Adds to the window's dirty area and wakes the tag-event thread to draw it. */
	public static void addDirtyArea(CgpWindow self, int left, int top, int right, int bottom)
	{
		CgpArea area = (CgpArea) Planes.get(self, "dirtyArea");
		synchronized (area)
		{
			area.add(left, top, right, bottom);
		}
		CgpTagEventManagerStandin.wake();
	}
}
