package raldera.graphics;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.IgpContainer;

/**
 * Displays one string in a font inside its rectangle, over its background colour unless that
 * colour is transparent. Alignment 0 is left (top), 1 centre, 2 right (bottom).
 */
public class CgpText extends CgpGraphics
{
	/**
	 * Writing data directly does not mark the object for redraw; changeValue does.
	 */
	public String data;
	protected CgpFont font;
	protected byte hrzAlignment;
	protected byte vertAlignment;

	/** Keeps the new text and marks the object for the next redraw. */
	public void changeValue(String newData)
	{
		data = newData;
		setDirty();
	}

	public CgpFont getFont()
	{
		return font;
	}

	public void setFont(CgpFont font)
	{
		// The new font is not drawn until something marks the object dirty.
		this.font = font;
	}

	public void draw(int node)
	{
		CgpCanvas canvas = new CgpCanvas(node);
		// With a transparent background, the text is drawn over whatever lies below.
		if (!CgpColor.isTransparentColor(Bg))
		{
			canvas.setColor(Bg);
			canvas.fillRect(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
		}
		// Without a font or a text there is nothing more to draw.
		if (data == null || font == null)
			return;

		// The text line is placed in the rectangle by its height, e.g. centred in a 30 pixel box
		// a 13 pixel line starts 8 pixels down.
		font.calcTextMetrics(data);
		int height = font.getTextHeight();
		int y = y1;
		if (vertAlignment == 1)
			y += (y2 - y1 + 1 - height) / 2;
		else if (vertAlignment == 2)
			y = y2 + 1 - height;
		// The text gets the full width of the rectangle; hrzAlignment places it there.
		canvas.drawString(data, x1, y, x2 - x1 + 1, height, Fg, font, hrzAlignment);
	}

	/**
	 * The seven ints are the text colour, the background colour, the corners and the status flags.
	 * size, maxLine and fontSet are not used; as for every graphic, the container is the one being
	 * created.
	 */
	public CgpText(String data, byte hrzAlignment, byte vertAlignment, byte size, byte maxLine, int fontSet, CgpFont font, int foreground, int background, int x1, int y1, int x2, int y2, int status, IgpContainer container)
	{
		// The foreground colour is also passed as the colour after the background.
		super(x1, y1, x2, y2, foreground, background, foreground, status);
		this.data = data;
		this.font = font;
		this.hrzAlignment = hrzAlignment;
		this.vertAlignment = vertAlignment;
	}

	public CgpText(String data, byte hrzAlignment, byte vertAlignment, byte size, int fontSet, CgpFont font, int foreground, int background, int x1, int y1, int x2, int y2, int status, IgpContainer container)
	{
		// Without a maxLine, 1 is used.
		this(data, hrzAlignment, vertAlignment, size, (byte) 1, fontSet, font, foreground, background, x1, y1, x2, y2, status, container);
	}

	/** The depth, opacity and generic colour of a 3D text are not drawn. */
	public CgpText(String data, byte hrzAlignment, byte vertAlignment, byte size, int fontSet, CgpFont font, int foreground, int background, int x1, int y1, int x2, int y2, int status, byte depth, byte opacity, int genericColor, IgpContainer container)
	{
		// maxLine is 1 here as well.
		this(data, hrzAlignment, vertAlignment, size, (byte) 1, fontSet, font, foreground, background, x1, y1, x2, y2, status, container);
	}

	public CgpText(String data, byte hrzAlignment, byte vertAlignment, byte size, byte maxLine, int fontSet, CgpFont font, int foreground, int background, int x1, int y1, int x2, int y2, int status, byte depth, byte opacity, int genericColor, IgpContainer container)
	{
		this(data, hrzAlignment, vertAlignment, size, maxLine, fontSet, font, foreground, background, x1, y1, x2, y2, status, container);
	}

	/** alignH and alignV take the place of the first two bytes; coordinates are always pixels. */
	public CgpText(String data, byte hrzAlignment, byte vertAlignment, byte size, byte maxLine, int fontSet, CgpFont font, boolean pixels, int foreground, int background, int x1, int y1, int x2, int y2, int status, byte alignH, byte alignV, int colorScheme, IgpContainer container)
	{
		// pixels and colorScheme are not used.
		this(data, alignH, alignV, size, maxLine, fontSet, font, foreground, background, x1, y1, x2, y2, status, container);
	}
}
