package raldera.util.misc;

import raldera.graphics.CgpGraphicFile;

/**
 * The image resource collection class has images indexed by "enumerations" that
 * are more language specific or more class specific.  They use less resource space
 * overall, but must fit a tab object resource usage pattern.  It's scheme is -
 * each image has one "image set" to use (the index), and it can be specified on a
 * per property basis.
 *
 */
public abstract class CgpResImage
{
    /**
     *
     * @param index int
     * @param state int
     * @return CgpGraphicFile
     */
    public abstract CgpGraphicFile getItemFromIndex(int index,int state);
}
