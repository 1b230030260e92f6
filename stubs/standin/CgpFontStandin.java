// Stands in for the terminal: its fonts. A font id names a plain AWT sans-serif font of the asked
// pixel height and style; the metrics go into CgpFont's own fields, as the firmware wrote them.
package standin;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import raldera.graphics.CgpFont;

public class CgpFontStandin
{
	private static final Map<Integer, Font> fonts = new ConcurrentHashMap<Integer, Font>();
	private static final AtomicInteger ids = new AtomicInteger();
	private static final Font DEFAULT = new Font(Font.SANS_SERIF, Font.PLAIN, 11);

	/** The font of an id; the default font for an id that names none. */
	static Font font(int id)
	{
		Font f = fonts.get(id);
		return f != null ? f : DEFAULT;
	}

	private static FontMetrics metrics(Font f)
	{
		return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(f);
	}

	/** Makes the largest font whose lines are no higher than the point size (the pixel height). */
	public static int createFont(CgpFont self)
	{
		int pixels = self.getPointSize() & 0xff, size = Math.max(pixels, 1);
		Font f = new Font(Font.SANS_SERIF, self.getStyle() & 3, size);
		for (FontMetrics fm = metrics(f); size > 1 && fm.getAscent() + fm.getDescent() > pixels; fm = metrics(f))
			f = f.deriveFont((float) --size);
		int id = ids.incrementAndGet();
		fonts.put(id, f);
		measure(self, f, "");
		return id;
	}

	/** Width and height of the text, and its mean character width, into the font's fields. */
	public static void calcTextMetrics(CgpFont self, String s)
	{
		measure(self, font(self.getID()), s == null ? "" : s);
	}

	private static void measure(CgpFont self, Font f, String s)
	{
		FontMetrics fm = metrics(f);
		int width = fm.stringWidth(s);
		Planes.set(self, "width", width);
		Planes.set(self, "height", fm.getAscent() + fm.getDescent());
		Planes.set(self, "charWidth", s.isEmpty() ? fm.charWidth('0') : width / s.length());
	}

	public static void deleteFont(CgpFont self)
	{
		fonts.remove(self.getID());
	}
}
