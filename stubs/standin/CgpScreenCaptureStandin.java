// Stands in for the terminal's screen capture (natives of raldera.graphics.CgpScreenCapture): a part of
// the terminal's screen, copied as an image whose handle the bitmap natives take.
package standin;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class CgpScreenCaptureStandin
{
	/**
	 * (context, x, y, width, height), in the order that CgpClipboard, the one caller, passes them; the stand-in
	 * has one screen for every context. 0 for an empty part.
	 */
	public static int createImage(int context, int x, int y, int width, int height)
	{
		if (width <= 0 || height <= 0)
			return 0;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.drawImage(Terminal.screen(), -x, -y, null);
		g.dispose();
		return CgpGraphicFileStandin.add(image);
	}
}
