// Stands in for the terminal: its bitmaps. loadImage reads a bitmap file of the terminal's folder
// (0, the code's error, when there is none); an image is drawn with its top left corner at a point,
// bit 31 of the transparent colour making that colour a key that is not drawn. Screen captures are
// images of its handles too.
package standin;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import raldera.graphics.CgpGraphicFile;

public class CgpGraphicFileStandin
{
	private static final Map<Integer, BufferedImage> images = new ConcurrentHashMap<Integer, BufferedImage>();
	private static final AtomicInteger ids = new AtomicInteger();

	/** The image's handle, its size in bytes in sizeInfo[0]; 0 when the file is missing or unreadable. */
	public static int loadImage(String imageFile, int[] sizeInfo)
	{
		File f = Terminal.file(imageFile);
		BufferedImage image;
		try
		{
			image = f.exists() ? ImageIO.read(f) : null;
		}
		catch (IOException e)
		{
			image = null;
		}
		if (image == null)
			return 0;
		if (sizeInfo != null && sizeInfo.length > 0)
			sizeInfo[0] = image.getWidth() * image.getHeight() * 4;
		return add(image);
	}

	/** A new handle of this image. */
	static int add(BufferedImage image)
	{
		int id = ids.incrementAndGet();
		images.put(id, image);
		return id;
	}

	/** The image of a handle, null for none. */
	static BufferedImage image(int handle)
	{
		return images.get(handle);
	}

	public static void unloadImage(int imageHandle)
	{
		images.remove(imageHandle);
	}

	public static void draw(CgpGraphicFile self, int gp)
	{
		paint(gp, self.imageHandle, self.transparent, self.x1, self.y1);
	}

	static void paint(int gp, int handle, int transparent, int x, int y)
	{
		BufferedImage image = images.get(handle);
		Graphics2D g = image == null ? null : Planes.graphics(gp);
		if (g == null)
			return;
		if (Planes.transparent(transparent))
		{
			int key = Planes.rgb(transparent);
			BufferedImage keyed = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
			for (int j = 0; j < image.getHeight(); j++)
				for (int i = 0; i < image.getWidth(); i++)
				{
					int p = image.getRGB(i, j) & 0xffffff;
					keyed.setRGB(i, j, p == key ? 0 : 0xff000000 | p);
				}
			image = keyed;
		}
		g.drawImage(image, x, y, null);
		g.dispose();
	}
}
