// Stands in for the terminal: the drawing natives of CgpCanvas. A canvas draws on the plane named by
// its DeviceContext with its own fields (color, width, linePattern, fontID, alignment); the meaning
// of each overload's parameters is taken from its callers, not from their names.
package standin;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import raldera.baseclasses.CgpGraphics;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpFont;
import raldera.graphics.CgpGraphicFile;

public class CgpCanvasStandin
{
	/** Dash lengths of the line patterns 2 to 5 (dash, dot, dash-dot, dash-dot-dot). */
	private static final float[][] DASHES = { null, null, { 6, 3 }, { 1, 2 }, { 6, 3, 1, 3 }, { 6, 3, 1, 3, 1, 3 } };

	/** Draws the outline of a shape; line pattern 0 (none) and a transparent colour draw nothing. */
	static void outline(int gp, int color, int width, int pattern, Shape s)
	{
		Graphics2D g = pattern == 0 || Planes.transparent(color) ? null : Planes.graphics(gp);
		if (g == null)
			return;
		g.setColor(Planes.color(color));
		g.setStroke(new BasicStroke(Math.max(width, 1), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10,
				pattern > 1 && pattern < DASHES.length ? DASHES[pattern] : null, 0));
		if (s instanceof Line2D)
		{
			Line2D l = (Line2D) s;
			g.drawLine((int) l.getX1(), (int) l.getY1(), (int) l.getX2(), (int) l.getY2());
		}
		else
			g.draw(s);
		g.dispose();
	}

	/** Fills a shape with a fill pattern: fg on the pattern's pixels, bg (unless transparent) between. */
	static void fill(int gp, Shape s, int fg, int bg, int pattern)
	{
		Graphics2D g = pattern == 0 ? null : Planes.graphics(gp);
		if (g == null)
			return;
		if (pattern != 1 && !Planes.transparent(bg))
		{
			g.setColor(Planes.color(bg));
			g.fill(s);
		}
		if (!Planes.transparent(fg))
		{
			g.setColor(Planes.color(fg));
			if (pattern != 1)
			{
				BufferedImage tile = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
				for (int y = 0; y < 8; y++)
					for (int x = 0; x < 8; x++)
						if (dot(pattern, x, y))
							tile.setRGB(x, y, 0xff000000 | Planes.rgb(fg));
				g.setPaint(new TexturePaint(tile, new Rectangle(0, 0, 8, 8)));
			}
			g.fill(s);
		}
		g.dispose();
	}

	/** The fill patterns of CgpFillPattern; 3 (50 %) and 100 (disabled) are a checkerboard. */
	private static boolean dot(int pattern, int x, int y)
	{
		switch (pattern)
		{
			case 2: return x % 2 + y % 2 > 0;
			case 4: return x % 4 == 0;
			case 5: return y % 4 == 0;
			case 6: return (x - y + 8) % 4 == 0;
			case 7: return (x + y) % 4 == 0;
			case 8: return (x / 2 + y / 2) % 2 == 0;
			case 9: return (x / 4 + y / 4) % 2 == 0;
			case 10: return x % 2 == 0 && y % 2 == 0;
			default: return (x + y) % 2 == 0;
		}
	}

	/** A graphic object's shape: filled with its fill pattern, outlined in its border colour. */
	static void graphic(CgpGraphics o, int gp, Shape area, Shape border)
	{
		fill(gp, area, o.getFgColor(), o.getBgColor(), o.getFillPattern());
		if (o.getLineWidth() > 0)
			outline(gp, o.getBorderFgColor(), o.getLineWidth(), o.getLinePattern(), border);
	}

	/**
	 * Text in a box: lines split at '\n' (and wrapped at the box width when asked), aligned by 0
	 * left/top, 1 centre, 2 right/bottom, clipped to the box.
	 */
	static void text(int gp, String s, int x, int y, int w, int h, int color, int fontID, int hAlign, int vAlign,
			boolean wrap)
	{
		Graphics2D g = s == null || Planes.transparent(color) ? null : Planes.graphics(gp);
		if (g == null)
			return;
		g.clipRect(x, y, w, h);
		g.setFont(CgpFontStandin.font(fontID));
		g.setColor(Planes.color(color));
		FontMetrics fm = g.getFontMetrics();
		int lh = fm.getAscent() + fm.getDescent();
		List<String> lines = Arrays.asList(s.replace("\r", "").split("\n"));
		if (wrap)
		{
			List<String> wrapped = new ArrayList<String>();
			for (String para : lines)
			{
				String line = "";
				for (String word : para.split(" "))
				{
					String next = line.isEmpty() ? word : line + " " + word;
					if (!line.isEmpty() && fm.stringWidth(next) > w)
					{
						wrapped.add(line);
						next = word;
					}
					line = next;
				}
				wrapped.add(line);
			}
			lines = wrapped;
		}
		hAlign = Math.max(0, Math.min(2, hAlign));
		int ty = y + Math.max(0, Math.min(2, vAlign)) * (h - lh * lines.size()) / 2 + fm.getAscent();
		for (String line : lines)
		{
			g.drawString(line, x + hAlign * (w - fm.stringWidth(line)) / 2, ty);
			ty += lh;
		}
		g.dispose();
	}

	private static int id(CgpCanvas c, CgpFont font)
	{
		return font != null ? font.getID() : c.fontID;
	}

	private static void draw(CgpCanvas c, Shape s)
	{
		outline(c.DeviceContext, c.color, c.width, c.linePattern, s);
	}

	private static void fill(CgpCanvas c, Shape s)
	{
		fill(c.DeviceContext, s, c.color, c.backColor, c.fillPattern);
	}

	public static void drawLine(CgpCanvas c, int x1, int y1, int x2, int y2)
	{
		draw(c, new Line2D.Float(x1, y1, x2, y2));
	}

	/** (x1, y1, x2, y2, colour, back colour, line pattern, line width): the list box's rulers. */
	public static void drawLine(CgpCanvas c, int x1, int y1, int x2, int y2, int color, int back, byte pattern, int width)
	{
		outline(c.DeviceContext, color, width, pattern, new Line2D.Float(x1, y1, x2, y2));
	}

	public static void drawRect(CgpCanvas c, int x, int y, int width, int height)
	{
		draw(c, new Rectangle(x, y, width, height));
	}

	public static void drawRoundRect(CgpCanvas c, int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		draw(c, new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
	}

	public static void drawOval(CgpCanvas c, int x, int y, int width, int height)
	{
		draw(c, new Ellipse2D.Float(x, y, width, height));
	}

	public static void drawArc(CgpCanvas c, int x, int y, int width, int height, int start, int extent)
	{
		draw(c, new Arc2D.Float(x, y, width, height, start, extent, Arc2D.OPEN));
	}

	public static void drawPie(CgpCanvas c, int x, int y, int width, int height, int start, int extent)
	{
		draw(c, new Arc2D.Float(x, y, width, height, start, extent, Arc2D.PIE));
	}

	public static void drawPolygon(CgpCanvas c, int[] xs, int[] ys, int n)
	{
		draw(c, new Polygon(xs, ys, n));
	}

	public static void fillRect(CgpCanvas c, int x, int y, int width, int height)
	{
		fill(c, new Rectangle(x, y, width, height));
	}

	/** (x, y, width, height, colour, back colour, fill pattern, -). */
	public static void fillRect(CgpCanvas c, int x, int y, int width, int height, int fg, int bg, byte pattern, int unused)
	{
		fill(c.DeviceContext, new Rectangle(x, y, width, height), fg, bg, pattern);
	}

	public static void fillRoundRect(CgpCanvas c, int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		fill(c, new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
	}

	public static void fillOval(CgpCanvas c, int x, int y, int width, int height)
	{
		fill(c, new Ellipse2D.Float(x, y, width, height));
	}

	public static void fillArc(CgpCanvas c, int x, int y, int width, int height, int start, int extent)
	{
		fill(c, new Arc2D.Float(x, y, width, height, start, extent, Arc2D.PIE));
	}

	public static void fillPolygon(CgpCanvas c, int[] xs, int[] ys, int n)
	{
		fill(c, new Polygon(xs, ys, n));
	}

	/** (xs, ys, n, colour, back colour, mode, -): filled in the colour. */
	public static void fillPolygon(CgpCanvas c, int[] xs, int[] ys, int n, int fg, int bg, byte mode, int unused)
	{
		fill(c.DeviceContext, new Polygon(xs, ys, n), fg, bg, 1);
	}

	/** (border colour, border width, x, y, width, height), filled in the pen colour. */
	public static void fillRectWithBorder(CgpCanvas c, int border, int lineWidth, int x, int y, int width, int height)
	{
		fill(c, new Rectangle(x, y, width, height));
		if (lineWidth > 0)
			outline(c.DeviceContext, border, lineWidth, 1, new Rectangle(x, y, width - 1, height - 1));
	}

	/**
	 * (border colour, line pattern, line width, x, y, width, height, colour, back colour, fill
	 * pattern, -, corner width, corner height); corners of 1 or less are square.
	 */
	public static void fillRectWithBorder(CgpCanvas c, int border, int linePattern, int lineWidth, int x, int y,
			int width, int height, int fg, int bg, int pattern, int unused, int arcWidth, int arcHeight)
	{
		boolean round = arcWidth > 1 || arcHeight > 1;
		fill(c.DeviceContext, round ? new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight)
				: new Rectangle(x, y, width, height), fg, bg, pattern);
		if (lineWidth > 0)
			outline(c.DeviceContext, border, lineWidth, linePattern, round
					? new RoundRectangle2D.Float(x, y, width - 1, height - 1, arcWidth, arcHeight)
					: new Rectangle(x, y, width - 1, height - 1));
	}

	/** (three corners, colour, back colour, fill pattern, line width, border colour, line pattern). */
	public static void fillTriangleWithBorder(CgpCanvas c, int x1, int y1, int x2, int y2, int x3, int y3, int fg,
			int bg, byte pattern, int lineWidth, int border, int linePattern)
	{
		Polygon p = new Polygon(new int[] { x1, x2, x3 }, new int[] { y1, y2, y3 }, 3);
		fill(c.DeviceContext, p, fg, bg, pattern);
		if (lineWidth > 0)
			outline(c.DeviceContext, border, lineWidth, linePattern, p);
	}

	/** (left, top, right, bottom, face colour, back colour, -, light edge, dark edge, edge width). */
	public static void drawBevelButton(CgpCanvas c, int left, int top, int right, int bottom, int face, int bg,
			int unused, int light, int dark, int edge)
	{
		int gp = c.DeviceContext;
		fill(gp, new Rectangle(left, top, right - left + 1, bottom - top + 1), face, bg, 1);
		for (int i = 0; i < edge; i++)
		{
			outline(gp, light, 1, 1, new Line2D.Float(left + i, top + i, right - i, top + i));
			outline(gp, light, 1, 1, new Line2D.Float(left + i, top + i, left + i, bottom - i));
			outline(gp, dark, 1, 1, new Line2D.Float(left + i, bottom - i, right - i, bottom - i));
			outline(gp, dark, 1, 1, new Line2D.Float(right - i, top + i, right - i, bottom - i));
		}
	}

	/** The text's baseline starts at x, y. */
	public static void drawString(CgpCanvas c, String s, int x, int y)
	{
		Graphics2D g = s == null || Planes.transparent(c.color) ? null : Planes.graphics(c.DeviceContext);
		if (g == null)
			return;
		g.setFont(CgpFontStandin.font(c.fontID));
		g.setColor(Planes.color(c.color));
		g.drawString(s, x, y);
		g.dispose();
	}

	/** (text, x, y, width, height): in the box, aligned by the canvas's alignment, centred vertically. */
	public static void drawString(CgpCanvas c, String s, int x, int y, int width, int height)
	{
		text(c.DeviceContext, s, x, y, width, height, c.color, c.fontID, c.alignment, 1, false);
	}

	/** (text, x, y, width, height, wrap): as above, wrapped at the box width when asked. */
	public static void drawString(CgpCanvas c, String s, int x, int y, int width, int height, boolean wrap)
	{
		text(c.DeviceContext, s, x, y, width, height, c.color, c.fontID, c.alignment, 1, wrap);
	}

	/** (text, x, y, width, height, colour, font). */
	public static void drawString(CgpCanvas c, String s, int x, int y, int width, int height, int color, CgpFont font)
	{
		text(c.DeviceContext, s, x, y, width, height, color, id(c, font), c.alignment, 1, false);
	}

	/** (text, x, y, width, height, colour, font, alignment). */
	public static void drawString(CgpCanvas c, String s, int x, int y, int width, int height, int color, CgpFont font,
			int align)
	{
		text(c.DeviceContext, s, x, y, width, height, color, id(c, font), align, 1, false);
	}

	/**
	 * (border colour, text colour, back colour, shadow colour, shadow dx, shadow dy, text, x, y,
	 * width, height, -, -, horizontal and vertical alignment, border width, font).
	 */
	public static void drawStringWithBorder(CgpCanvas c, int border, int color, int back, int shadow, int dx, int dy,
			String s, int x, int y, int width, int height, int unused1, int unused2, int hAlign, int vAlign,
			int borderWidth, CgpFont font)
	{
		int gp = c.DeviceContext;
		fill(gp, new Rectangle(x, y, width, height), back, 0, 1);
		if (borderWidth > 0)
			outline(gp, border, borderWidth, 1, new Rectangle(x, y, width - 1, height - 1));
		if (dx != 0 || dy != 0)
			text(gp, s, x + dx, y + dy, width, height, shadow, id(c, font), hAlign, vAlign, false);
		text(gp, s, x, y, width, height, color, id(c, font), hAlign, vAlign, false);
	}

	public static void drawImage(CgpCanvas c, CgpGraphicFile image, int x, int y)
	{
		if (image != null)
			CgpGraphicFileStandin.paint(c.DeviceContext, image.imageHandle, image.transparent, x, y);
	}

	/** Sets the plane's clip to the rectangle (x, y, width, height). */
	public static void setClip(CgpCanvas c, int x, int y, int width, int height)
	{
		CgpWindowStandin.setClip(c.DeviceContext, x, y, x + width - 1, y + height - 1);
	}

	/** Narrows the plane's clip to the rectangle (x, y, width, height). */
	public static void clipRect(CgpCanvas c, int x, int y, int width, int height)
	{
		Planes.Plane p = Planes.get(c.DeviceContext);
		if (p != null)
			CgpWindowStandin.setClip(c.DeviceContext, Math.max(p.left, x), Math.max(p.top, y),
					Math.min(p.right, x + width - 1), Math.min(p.bottom, y + height - 1));
	}

	public static void removeClipArea(CgpCanvas c)
	{
		Planes.Plane p = Planes.get(c.DeviceContext);
		if (p != null)
			p.unclip();
	}

	public static CgpArea getClipBounds(CgpCanvas c)
	{
		CgpArea area = new CgpArea();
		getClipBounds(c, area);
		return area;
	}

	/** Gives the plane's clip (inclusive edges); false for a canvas on no plane. */
	public static boolean getClipBounds(CgpCanvas c, CgpArea r)
	{
		Planes.Plane p = Planes.get(c.DeviceContext);
		if (p == null)
			return false;
		r.set(p.left, p.top, p.right, p.bottom);
		return true;
	}

	/** Nothing here draws the time by itself, so a new time needs no notice. */
	public static void onTimeChange()
	{
	}
}
