/*
 * Maps strings to positions in valueArray. Subclasses supply getIndexFromValue, and the next and
 * previous methods step one position from its result.
 */
package raldera.util.misc;

import java.util.Hashtable;

public abstract class CgpResStringIndex
{
    protected String []valueArray;
    //This hashtable is optional
    protected Hashtable valueHash;

    public abstract int getIndexFromValue(String value);

    public String getValueFromIndex(int index)
    {
        return valueArray[index];
    }

    public int getNextIndexFromValue(String value,boolean wrap)
    {
        int temp;
        temp = getIndexFromValue(value)+1;
        // Past the end, wrap gives 0, otherwise the last index: with 5 values, index 4 gives 0 or
        // 4.
        if(temp>=valueArray.length)
           if(wrap)
               temp = 0;
           else
               temp = valueArray.length-1;
        return temp;
    }

    public int getPrevIndexFromValue(String value,boolean wrap)
    {
        int temp;
        temp = getIndexFromValue(value)-1;
        // Before the start, wrap gives the last index, otherwise 0.
        if(temp<0)
            if(wrap)
                temp = valueArray.length-1;
            else
                temp = 0;
        return temp;
    }
}
