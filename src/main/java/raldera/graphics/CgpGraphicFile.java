/*
 * Drawable image element whose pixels sit behind a native image handle, shared through one static
 * cache keyed by file name. findImage loads an image on a miss, counts references to each entry,
 * adds its reported size to cacheSize and calls cleanCache once the total passes maxCacheSize.
 * cleanCache evicts only entries with no references. clean drops one reference, cleanJPEGCache
 * removes and unloads this object's entry, and flushCache unloads everything.
 */
package raldera.graphics;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.IgpContainer;
import raldera.system.CgpSystem;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>Defines a GraphicFile Object</p>
 * <p>Loaded images are kept in a shared, reference counted cache.</p>
 */
public class CgpGraphicFile extends CgpGraphics {

    /********* Image Cache Management *********/
    private String imageFileName;
    /**
     * Created by the first findImage call. clean and cleanJPEGCache read it without a null check,
     * so findImage must have run before them.
     */
    private static Hashtable imageCache = null;
    /**
     * Sum of the sizes loadImage reported for the cached entries, in whatever unit it writes to
     * sizeInfo[0].
     */
    private static int cacheSize = 0;
    private final static int maxCacheSize = 1000000;
    /**
     * cleanCache's second pass runs only while the total still exceeds this lower bound.
     */
    private final static int secondaryMaxCacheSize = 900000;

    public int imageHandle = 0;
    public int transparent;

    /**
     * load the image file without constructing a new object.
     * The image is flushed by cleanJPEGCache.
     */
    public boolean loadFileForJPEGViewer(String fileName) {
        // Each call adds a reference and replaces imageFileName, so a later clean or
        // cleanJPEGCache acts only on the most recent file.
        imageHandle = findImage(fileName);
        if (imageHandle == 0)
            return false;
        else return true;
    }

    public void finalize() {

    }

    /**
     * Releases this object's reference to its cached image.
     */
    public void clean() {
        // The image stays cached; once its count reaches 0, cleanCache may evict it.
        CgpImageCacheElt elt = (CgpImageCacheElt) imageCache.get(imageFileName);
        if (elt != null)
            elt.refCount--;
    }

    public void cleanJPEGCache() {
        // Removes and unloads the entry whatever its remaining count, and subtracts its size from
        // the total.
        CgpImageCacheElt elt = (CgpImageCacheElt) imageCache.get(imageFileName);
        if (elt != null) {
            elt.refCount--;
            imageCache.remove(imageFileName);
            unloadImage(elt.imageHandle);
            cacheSize -= elt.size;
        }
    }

    public static void flushCache() {
        Enumeration enum1;
        CgpImageCacheElt elt;
        if (imageCache != null) {
            enum1 = imageCache.elements();
            // On any failure the loop stops; the whole map is cleared and cacheSize is reset
            // afterwards.
            while (enum1 != null && enum1.hasMoreElements()) {
                try {
                    elt = (CgpImageCacheElt) enum1.nextElement();
                    unloadImage(elt.imageHandle);
                } catch (Throwable e) {
                    imageCache.clear();
                    enum1 = null;
                }

            }
            imageCache.clear();
            cacheSize = 0;
        }
    }


    /**
     * Draws the image into the given device context.
     */

    public native void draw(int hDC);

    public native static int createImage(int width, int height, int scanLineCount, int scanLinestride,
                                         int transparentPalIndex, int[] bits);

    /**
     * Callers treat a 0 return as failure and read the image size from sizeInfo[0].
     */
    protected native static int loadImage(String imageFile, int[] sizeInfo);

    public native static void unloadImage(int imageHandle);


    /***************** Image Cache Management **************/
    private final synchronized int findImage(String imageFileName) {
        this.imageFileName = imageFileName;
        if (imageCache == null) {
            try {
                imageCache = new Hashtable(100);
            } catch (Throwable e) {
                CgpSystem.fatalError(e, "Failure in building image cache");
            }
        }

        // A hit only adds a reference. A miss loads the image from disk, and a 0 handle returns 0
        // with nothing cached.
        CgpImageCacheElt elt = (CgpImageCacheElt) imageCache.get(imageFileName);
        if (elt == null) {
            // Load a new image from disk.
            int[] sizeInfo = new int[1];
            int imageHandle = loadImage(imageFileName, sizeInfo);
            if (imageHandle == 0)
                return 0;
            elt = new CgpImageCacheElt();
            elt.imageHandle = imageHandle;
            elt.size = sizeInfo[0];
            imageCache.put(imageFileName, elt);
            cacheSize += elt.size;
            // The reference is counted before the trim, so cleanCache, which evicts only
            // unreferenced entries, cannot unload the image just loaded.
            elt.refCount++;
            if (cacheSize > maxCacheSize)
                cleanCache();
        } else {
            elt.refCount++;
        }

        return elt.imageHandle;
    }


    /**
     * Runs only from findImage right after a put, so the map is never empty when the average size
     * is computed by dividing by its entry count. Example: 1,200,000 over 4 entries averages
     * 300,000, and each unreferenced entry above that size is unloaded.
     */
    private final static synchronized void cleanCache() {

        // First remove the unused images larger than the average size
        int averageSize = cacheSize / imageCache.size();
        String key;
        Enumeration enum1 = imageCache.keys();

        while (enum1.hasMoreElements()) {
            key = (String) (enum1.nextElement());
            CgpImageCacheElt elt = (CgpImageCacheElt) imageCache.get(key);
            if (elt.refCount == 0 && elt.size > averageSize) {
                imageCache.remove(key);
                unloadImage(elt.imageHandle);
                cacheSize -= elt.size;
            }
        }

        // If we need to do more, flush up to one fifth of list
        if (cacheSize > secondaryMaxCacheSize) {
            int cout = 0;
            // At most a fifth of the remaining entries, rounded down, are removed in enumeration
            // order: 12 entries allow 2, and fewer than 5 allow none.
            int maxElt = imageCache.size() / 5;
            enum1 = imageCache.keys();

            while (enum1.hasMoreElements() && cout < maxElt) {
                key = (String) (enum1.nextElement());
                CgpImageCacheElt elt = (CgpImageCacheElt) imageCache.get(key);
                if (elt.refCount == 0) {
                    cout++;
                    imageCache.remove(key);
                    unloadImage(elt.imageHandle);
                    cacheSize -= elt.size;
                }
            }
        }
    }


    /**
     * Create a Graphic File Element
     */
    public CgpGraphicFile(String imageFileName, int x1, int y1, int x2, int y2, int zorder,
                          int transparent, IgpContainer container) {
        // Stores the bounds, acquires the cached image (reporting through CgpSystem.fatalError if
        // it cannot be loaded) and copies the bounds into the original fields.
        super(zorder);

        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;

        imageHandle = findImage(imageFileName);
        if (imageHandle == 0)
            CgpSystem.fatalError(this, "Cannot find/load this image file: " + imageFileName);
        this.originalX1 = this.x1;
        this.originalY1 = this.y1;
        this.originalX2 = this.x2;
        this.originalY2 = this.y2;
        this.transparent = transparent;
    }

    /**
     * Create a Graphic File Element without an image
     */
    public CgpGraphicFile(int x1, int y1, int x2, int y2, int zorder, int transparent) {
        // imageHandle stays 0 and no cache reference is taken.
        super(zorder);

        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;

        this.originalX1 = this.x1;
        this.originalY1 = this.y1;
        this.originalX2 = this.x2;
        this.originalY2 = this.y2;
        this.transparent = transparent;
    }
}
