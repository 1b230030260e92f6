package raldera.util.io;

/*
 * This class forms a wrapper around the SRAMfile class and implements a circular data list. If writing to the file
 * exceeds the number of items allowable, the list starts to write from the beginning. This can be used for things like
 * sample lists etc.
 */
public class SRAMCircularBufferFile extends SRAMfile
{
    /**
     * Record 0 of the file holds the management data, and items live in records 1 to maxItemCount.
     * Head and tail are slot indices from 0 to maxItemCount-1, so item slot s is stored in record
     * s + 1.
     */
    private int headPosition = 0;           //First item in the list
    private int tailPosition = 0;           //Last item in the list
    private int listCount    = 0;           //Number of items stored
    private int maxItemCount = 0;           //Maximum amount of items that can be stored

    //Record zero holds the file management data, like the head, tail, item count etc.
    //Number of records added since the last flush
    private int numberOfRecordsToFlush = 0;

    /**
     * Open a file and fill in the management data
     *
     * @return
     */
    public int open()
    {
        int retVal = super.open();
        if (retVal > 0)
        {
            byte[] tempData = super.read(0);
            // One native element is reserved for the management record, so 101 elements give 100
            // items.
            maxItemCount = (numElements > 0) ? (numElements - 1) : 0;
            if (tempData != null)
            {
                // Head, tail and flush count are each 24-bit little-endian values in bytes 0-8.
                // This layout must match writeManagementData; for example, bytes 0x2C, 0x01, 0x00
                // read as 300.
                headPosition = ((tempData[0] & 0xFF)) |
                               ((tempData[1] & 0xFF) << 8) |
                               ((tempData[2] & 0xFF) << 16);
                tailPosition = ((tempData[3] & 0xFF)) |
                               ((tempData[4] & 0xFF) << 8) |
                               ((tempData[5] & 0xFF) << 16);
                numberOfRecordsToFlush = ((tempData[6] & 0xFF)) |
                                         ((tempData[7] & 0xFF) << 8) |
                                         ((tempData[8] & 0xFF) << 16);
                // Positions outside the item range are reset to 0 so the modulo arithmetic below
                // stays within the item records.
                if (headPosition >= maxItemCount || tailPosition >= maxItemCount)
                {
                    headPosition = tailPosition = 0;
                }
                
                // When the tail is not past the head, the list is taken as full, unless both are 0
                // with nothing added since the last flush: a created or cleared list. Otherwise the
                // count is the distance: head 2 and tail 5 give 3 items.
                if (tailPosition - headPosition <= 0 && (tailPosition != 0 || numberOfRecordsToFlush != 0))
                {
                    listCount = maxItemCount;
                }
                else
                {
                    listCount = tailPosition-headPosition;
                }
            }
        }

        return retVal;
    }

    /**
     * Create a file
     *
     * @param newMaxItemCount
     * @return
     */
    public boolean create(int newMaxItemCount)
    {
        // One extra element is allocated for the management record, so create(100) asks for 101.
        boolean retVal = super.create(newMaxItemCount+1);

        if (retVal)
            maxItemCount = newMaxItemCount;
        else
            maxItemCount = 0;

        numberOfRecordsToFlush = 0;         //Nothing to flush yet, just created

        return retVal;
    }

    /**
     * Write to a specific element
     *
     * @param data
     * @param element
     * @return
     */
    public boolean write(byte[] data, int element)
    {
        // element is relative to the head, so 0 is the oldest item. The + 1 skips the management
        // record, and out-of-range elements write nothing and return false.
        return ((element >= 0 && element < maxItemCount) ? super.write(data, (headPosition + element)%maxItemCount + 1) : false);
    }

    /**
     * Read a specific record. The record must be < the maximum number of items defined.
     *
     * @param element
     * @return
     */
    public byte[] read(int element)
    {
        // This uses the same mapping as write(): element 0 is the oldest item, and out-of-range
        // elements give null.
        return ((element >= 0 && element < maxItemCount) ? super.read((headPosition + element)%maxItemCount + 1) : null);
    }

    /**
     * Write to the next element position
     *
     * @param data
     */
    public void addItem(byte[] data)
    {
        // The + 1 skips the management record. maxItemCount must be non-zero here, or the modulo
        // below throws ArithmeticException.
        super.write(data, tailPosition + 1);    //Write the data to the file
        tailPosition = (tailPosition + 1)%maxItemCount;
        //If we have filled the whole list, then the tail position will automatically go to the head position.
        //We accept this by moving the head forward as we consume the first item in the list
        if (listCount == maxItemCount)
            headPosition = (headPosition + 1)%maxItemCount;
        else
            listCount++;

        // The counter saturates at maxItemCount, so needToFlush() turns true once a full buffer's
        // worth of records has been added since the last flush.
        if (numberOfRecordsToFlush < maxItemCount)
            numberOfRecordsToFlush++;

        //Automatically save the circular buffer file management data
        writeManagementData();
    }

    /**
     *
     * @return boolean
     */
    public boolean needToFlush()
    {
        return numberOfRecordsToFlush == maxItemCount;
    }

    /**
     * Reset the number of new records and save the management data.
     *
     * @return the number of new records before the reset
     */
    public int flush()
    {
        int ret = numberOfRecordsToFlush;
        numberOfRecordsToFlush = 0;
        // The reset counter is saved to record 0 so that it survives a reopen.
        writeManagementData();
        return ret;
    }

    /**
     * Clear the list by zeroing the tail and head positions
     */
    public void clear()
    {
        // Each record written here is elementSize bytes of zeros.
        byte[] emptyData = new byte[elementSize];

        for (int i=0;i<maxItemCount;i++)
        {
            super.write(emptyData, i);
        }

        headPosition = 0;
        tailPosition = 0;

        listCount = 0;
    }

    /**
     * Return the current item count
     *
     * @return int
     */
    public int getItemCount()
    {
        return listCount;
    }

    /**
     * Return the head position
     *
     * @return int
     */
    public int getHeadPos()
    {
        return headPosition;
    }

    /**
     * Return the tail position
     *
     * @return int
     */
    public int getTailPos()
    {
        return tailPosition;
    }

    /**
     * Return the maximum number of items in the list
     *
     * @return int
     */
    public int getMaxItemCount()
    {
        return maxItemCount;
    }

    /**
     * Get the number of new items added since flush called
     *
     * @return int
     */
    public int getNumberOfNewRecords()
    {
        return numberOfRecordsToFlush;
    }

    /**
     * Save the management data
     */
    private final void writeManagementData()
    {
        // The record is elementSize bytes, which the constructor keeps at 9 or more so bytes 0-8
        // always fit. Only the low 24 bits of each value are stored.
        byte[] tempData = new byte[elementSize];
        tempData[0] = (byte) (headPosition & 0xFF);
        tempData[1] = (byte) ((headPosition >> 8) & 0xFF);
        tempData[2] = (byte) ((headPosition >> 16) & 0xFF);

        tempData[3] = (byte) (tailPosition & 0xFF);
        tempData[4] = (byte) ((tailPosition >> 8) & 0xFF);
        tempData[5] = (byte) ((tailPosition >> 16) & 0xFF);

        tempData[6] = (byte) (numberOfRecordsToFlush & 0xFF);
        tempData[7] = (byte) ((numberOfRecordsToFlush >> 8) & 0xFF);
        tempData[8] = (byte) ((numberOfRecordsToFlush >> 16) & 0xFF);

        super.write(tempData, 0);
    }

    /**
     * Create the object with the given file name and element size (at least 9 bytes).
     *
     * @param fileName
     * @param fileElementSize
     */
    public SRAMCircularBufferFile(String fileName, int fileElementSize)
    {
        // The element size is raised to at least 9 because the management record needs 3 bytes
        // each for head, tail and flush count.
        super(fileName, ((fileElementSize < 9) ? 9 : fileElementSize));
    }
}
