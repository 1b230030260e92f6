package raldera.util.misc;

// ***************************************
// StringSorter
// empty constructor, only static methods

public class StringSorter
{
    /**
     * Sorts by natural, case-sensitive order and is stable; a null list is left as is.
     */
    public static void sort(String[] list)
    {
        if (list == null)
            return;

        msort(list, new String[list.length], 0, list.length - 1);
    }
        
    /**
     * Sorts case-insensitively, moving each map entry along with its string; lists shorter than 2
     * or of unequal length are left untouched.
     */
    public static void sort(String[] list, int[] map)
    {
        // nothing to sort or not valid parameters
        if (list == null || map == null || list.length < 2
                || map.length < 2 || list.length != map.length) return; 

        shellSort(list, map);
    }

    // sort using merge-sort algo
    // the algo is recursive on index ranges, merging through tmpRes
    private static final void msort(String[] list, String[] tmpRes, int lowOfs,
            int highOfs)
    {
        if (lowOfs >= highOfs) // one element, all sorted
            return;

        // Ranges of up to 7 elements use insertion sort.
        if (highOfs - lowOfs < 7)
        {
            // for short ranges, an insertion sort is best
            for (int i = lowOfs + 1; i <= highOfs; i++)
            {
                String v = list[i];
                int j;
                for (j = i - 1; j >= lowOfs; j--)
                {
                    if (list[j].compareTo(v) > 0)
                        list[j + 1] = list[j];
                    else
                        break;
                }
                list[j + 1] = v;
            }
            return;
        }

        // split the range in two halves
        int lo1 = lowOfs;
        int hi1 = (highOfs + lowOfs) / 2;
        int lo2 = hi1 + 1;
        int hi2 = highOfs;

        // sort both halves
        msort(list, tmpRes, lo1, hi1);
        msort(list, tmpRes, lo2, hi2);

        // no need to merge in this case
        if (list[hi1].compareTo(list[lo2]) < 0)
            return;

        int copyOfs = lowOfs;
        int totalSize = highOfs - lowOfs + 1;

        // merge the temp table here
        while (lo1 <= hi1 && lo2 <= hi2)
        {
            // Using <= takes the left element on ties, which keeps equal strings in their original
            // order.
            if (list[lo1].compareTo(list[lo2]) <= 0)
                tmpRes[copyOfs++] = list[lo1++];
            else
                tmpRes[copyOfs++] = list[lo2++];
        }

        // input left overs
        while (lo1 <= hi1)
            tmpRes[copyOfs++] = list[lo1++];
        while (lo2 <= hi2)
            tmpRes[copyOfs++] = list[lo2++];

        // copy back to the result
        for (int i = 0; i < totalSize; i++)
        {
            // Copies back only the merged range, working down from highOfs; temp slots outside the
            // range are never read.
            list[highOfs] = tmpRes[highOfs];
            highOfs--;
        }
    }

    private static final void shellSort(String[] list, int[] map)
    {
        // init variables 
        int i, j, increment, nlist;
        String temp;
        int tmap;
        nlist = list.length;

        // shrink the gap by a factor of 2.2 on each pass
        for (increment = nlist / 2; increment > 0; increment = (increment == 2) ? 1
                : (int) Math.round(increment / 2.2))
        {
            for (i = increment; i < nlist; i++)
            {
                // Comparison uses upper-cased strings, so case is ignored, and equal strings keep
                // no guaranteed order.
                for (j = i; j >= increment
                        && list[j - increment].toUpperCase().compareTo(list[j]
                                .toUpperCase()) > 0; j -= increment)
                {
                    temp = list[j];
                    tmap = map[j];

                    list[j] = list[j - increment];
                    map[j] = map[j - increment];

                    list[j - increment] = temp;
                    map[j - increment] = tmap;
                }
            }
        }
    }

    /**
     * Uses the same case-insensitive order as the mapped sort; throws on a null array.
     */
    public static boolean isListSorted(String[] l)
    {
        if (l.length > 1)
            for (int i = 0; i < l.length - 1; i++)
                if (l[i].toUpperCase().compareTo(l[i + 1].toUpperCase()) > 0)
                    return false;
        return true;
    }
}
