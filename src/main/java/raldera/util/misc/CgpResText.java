package raldera.util.misc;

public class CgpResText //The "ResProp" prefix must be present for description
{
    /**
     * A two dimensional array holds the CgpTextFontObj class Vector obj[state][index]
     * where the first index corresponds to the "state" (disabled etc),
     * and the second corresponds to the index.
     */
    protected CgpTextFontObj[][] tfArray;

    /**
     * This is the default text&font obj.  If the index is out of range, it returns the default item but
     * normally it is up to the programmer to determine if it is in range.
     */
    protected CgpTextFontObj[] defaultTextFont;


    /**
     * Most primitive function to get the item at the given index, wil return default font if out of range.
     * @param index int
     * @param state int
     * @return CgpTextFontObj
     */
    public CgpTextFontObj getItemFromIndex(int index, int state)
    {
        // The index is checked only against the state 0 row, so every state row must be at least
        // that long. state itself is unchecked and must be valid in both arrays.
        if( index >= 0 && index < tfArray[0].length )
        {
            return tfArray[state][index];
        }
        else
        {
            return defaultTextFont[state];
        }
    }


}
