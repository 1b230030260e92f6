package raldera.util.misc;

public class CgpResColor // Colors must be prefixed with this.
{
    /*
     * Group member color indexes
     */
    public static final int TEXT=0,THREED=1,BLINK=2,FRAME=3,PLATE=4;
    /*
     * single dimension of this array is the color index, each corresponds to one of the static
     * final ints above.
     */
    protected int [][]colorArray;

    /*
     * Color that is always red so that it is notable (or change if the default is used) (rgb format color so its 0x00 for top byte)
     */
    protected int []defaultColor;

    /**
     *
     * @param index int
     * @return int[]
     */
    public int[] getItemFromIndex(int index)
    {
        // Negative or too-large indices fall back to defaultColor instead of throwing. The stored
        // array itself is returned, not a copy.
        if( index >= 0 && index < colorArray.length )
        {
            return colorArray[index];
        }
        else
        {
            return defaultColor;
        }
    }


}
