package raldera.graphics;

/**
 * A static native wrapper with no state of its own.
 */
public class CgpScreenCapture {
    
    /**
     * Captures an image of a screen region.
     * @param x The x of the screen region
     * @param y The y of the screen region
     * @param width The width of the screen region
     * @param height The height of the screen region
     * @param lineLength native capture parameter
     * @return the native result code
     */
	public static native int createImage(int x, int y, int width, int height, int lineLength); 
}
