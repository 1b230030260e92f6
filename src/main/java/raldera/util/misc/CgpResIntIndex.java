package raldera.util.misc;

/**
 * This is for the general "switch statement" case where the integer that
 * needs to be indexed by some other value is heavily specialized, which is the
 * case more often than not for embedded systems.
 *
 * The getValueFromIndex(int) function is provided so that if you get the index
 * first by doing an expensive getIndexFromValue, you can reduce future costs
 * by using the index only for time-critical actions, and the value for other
 * things.
 *
 */
public abstract class CgpResIntIndex
{
    protected int []valueArray;

    public abstract int getIndexFromValue(int value);

    public int getValueFromIndex(int index)
    {
        // There is no bounds check, so an invalid index throws.
        return valueArray[index];
    }

    public int getNextIndexFromValue(int value,boolean wrap)
    {
        int temp;
        // Stepping past the last index gives 0 with wrap, or stays on the last index without it.
        // With 3 values at index 2, this gives 0 or 2.
        temp = getIndexFromValue(value)+1;
        if(temp>=valueArray.length)
            if(wrap)
                temp = 0;
            else
                temp = valueArray.length-1;
        return temp;
    }

    public int getPrevIndexFromValue(int value,boolean wrap)
    {
        int temp;
        // Stepping below 0 gives the last index with wrap, or stays at 0 without it.
        temp = getIndexFromValue(value)-1;
        if(temp<0)
            if(wrap)
                temp = valueArray.length-1;
            else
                temp = 0;
        return temp;
    }
}
