package raldera.trends;

import raldera.tags.CgpDRAMCircularBuffer;
import raldera.tags.CgpHdaData;

/*
 * This is an implementation of IgpTrendStorage that stores data for a trend in 
 * a DRAM circular buffer (rotating log).
 */
public class CgpTrendDRAMStorage implements IgpTrendStorage
{   
    CgpHdaData deferredRecord = null;    //used in conjunction with useDeferredAdd to hold the newest record until a later one arrives
    private CgpDRAMCircularBuffer dramCircularBuffer = null;
    private byte dataType;
    /**
     * Updated on every add or update, including when the held record is flushed.
     */
    private int lastTimestampAdded = 0; //timestamp of the last record added to the buffer

    public void useDeferredAdd()
    {
        // Creating the held record switches addDataPoints into deferred mode. Its timestamp starts
        // as 0, which is treated as empty.
        deferredRecord = CgpHdaData.createHdaData(dataType, 1);
    }

    public boolean exists()
    {
        return true;
    }

    public int open(byte forReading)
    {
        return 0;
    }

    public void initFile()
    {
        // Clearing empties the buffer but keeps any held deferred record and lastTimestampAdded.
        dramCircularBuffer.clear();
    }

    public boolean close()
    {
        return true;
    }

    public boolean isStorageOpen()
    {
        return true;
    }

    public boolean write(int index, int timestamp, float value, int quality)
    {
        int dataSize = CgpHdaData.getHdaDataSize(dataType);
        byte[] byteArray = new byte[dataSize];

        // Record layout is little-endian: bytes 0-3 timestamp, 4-7 the float's raw bits, 8
        // quality. This needs getHdaDataSize(dataType) >= 9. For example, timestamp 0x12345678 is
        // stored as 78 56 34 12.
        byteArray[0] = (byte) (timestamp & 0xFF);
        byteArray[1] = (byte) ((timestamp >> 8) & 0xFF);
        byteArray[2] = (byte) ((timestamp >> 16) & 0xFF);
        byteArray[3] = (byte) ((timestamp >> 24) & 0xFF);
        int valAsInt = Float.floatToIntBits(value);
        byteArray[4] = (byte) (valAsInt & 0xFF);
        byteArray[5] = (byte) ((valAsInt >> 8) & 0xFF);
        byteArray[6] = (byte) ((valAsInt >> 16) & 0xFF);
        byteArray[7] = (byte) ((valAsInt >> 24) & 0xFF);

        // Only the low 8 bits of quality are kept; 300 is stored as 44.
        byteArray[8] = (byte) quality;

        return dramCircularBuffer.write(byteArray, index);
    }

    //adds an array of dataPoints to the circular buffer.
    //When deferred add is active, the newest point is held in the deferred record
    //until a later point comes in, and only then added to the buffer.
    public void addDataPoints(CgpHdaData dataPoints)
    {
        // An empty batch leaves both the buffer and the held record unchanged.
        if (dataPoints.maxElements <= 0)
        {
            return;
        }

        int lastIndex = dataPoints.maxElements - 1;

        int dataPointSize = dataPoints.getDataSize();

        if (dataPoints.maxElements == 1)
        {
            byte[] tempBuffer = new byte[dataPointSize];
            if (deferredRecord == null)
            {
                dataPoints.getByteArrayForData(0, tempBuffer, 1);
                dramCircularBuffer.addItem(tempBuffer);
                lastTimestampAdded = dataPoints.timestamps[0];
            } else //deferred add is active
            {
                //catches both 0, and if the deferred record timestamp is < than the record below is
                if (deferredRecord.timestamps[0] != 0 && deferredRecord.timestamps[0] < dataPoints.timestamps[0]) //if 0 then no record in it yet
                {
                    deferredRecord.getByteArrayForData(0, tempBuffer, 1);
                    dramCircularBuffer.addItem(tempBuffer);
                    lastTimestampAdded = deferredRecord.timestamps[0];
                }
                //no else change or == this time should goto the deferred record to be changed again in the future
                deferredRecord.copyRecord(0, dataPoints, 0);
            }
        } else //if more than 1
        {
            for (int i = 0; i <= lastIndex; i++)
            {
                byte[] tempBuffer = new byte[dataPointSize];
                dataPoints.getByteArrayForData(i, tempBuffer, 1);

                if (deferredRecord == null)
                {
                    dramCircularBuffer.addItem(tempBuffer);
                    lastTimestampAdded = dataPoints.timestamps[i];
                } else //deferred add is active
                {
                    //catches both 0, and if the deferred record timestamp is < than the record below is
                    if (deferredRecord.timestamps[0] != 0 && deferredRecord.timestamps[0] < dataPoints.timestamps[i]) //if 0 then no record in it yet
                    {
                        deferredRecord.getByteArrayForData(0, tempBuffer, 1);
                        dramCircularBuffer.addItem(tempBuffer);
                        lastTimestampAdded = deferredRecord.timestamps[0];
                    }
                    //no else change or == this time should goto the deferred record to be changed again in the future
                    deferredRecord.copyRecord(0, dataPoints, i);
                }
            }
        }
    }

    //replaces the last record in the buffer (or the first if the buffer is empty)
    public void updateLastDataPoint(CgpHdaData dataPoint)
    {
        if (dataPoint == null)
        {
            return;
        }

        byte[] tempBuffer = new byte[dataPoint.getDataSize()];
        dataPoint.getByteArrayForData(0, tempBuffer, 1);//last added is 0, since dpCount=1

        // When the buffer is empty, this clamps -1 to 0, so slot 0 is written instead of a
        // negative index.
        int replaceIndex = Math.max(dramCircularBuffer.getItemCount()-1, 0);
                
		dramCircularBuffer.write(tempBuffer, replaceIndex);
        lastTimestampAdded = dataPoint.timestamps[0];
    }

    //reads a cgpDataPoint from index 0 based.  Returns NULL if index is out of range or if read failed
    public CgpHdaData readRecord(int index)
    {
        // Valid indexes are 0 to itemCount-1; an empty buffer rejects every index.
        if (index < 0 || index > dramCircularBuffer.getItemCount() - 1)
        {
            return null;
        }
        
        byte[] byteArray = dramCircularBuffer.read(index);
        CgpHdaData dataPoint = null;
        
        if (byteArray != null)
        {
            dataPoint = CgpHdaData.createHdaData(dataType, 1);

            dataPoint.setByteDataForRecord(0, byteArray, 0);
        }

        return dataPoint;
    }

    //reads count elements from index..index+count.  If direction is backwards, then reads backwards from index to index-count
    //returns null if startIndex<0, startIndex>itemCount or count<=0; records that can't be read are left unset
    public CgpHdaData readRecords(int startIndex, int count, byte direction)
    {
        int itemCnt = getRecordCount();
        // startIndex equal to itemCnt passes this check; reads there give null and leave that slot
        // unset.
        if (count <= 0 || startIndex < 0 || startIndex > itemCnt)
        {
            return null;
        }

        Object values = null;

        int indexCount = 0;
        int incVal = 1;
        int currentIndex = startIndex;

        CgpHdaData dataPoints = CgpHdaData.createHdaData(dataType, count);

        if (direction == 1) //read backwards from index
        {
            incVal = -1;
            //if index-(count-1)<0, then only go back to 0
            if ((startIndex - (count - 1)) < 0)
            {
                count = startIndex + 1;
            }

        }

        while (indexCount < count)
        {
            byte[] byteArray = dramCircularBuffer.read(currentIndex);
            if (byteArray != null)
            {
                dataPoints.setByteDataForRecord(indexCount, byteArray, 0);
            }

            indexCount++;
            currentIndex += incVal;
        }

        return dataPoints;
    }

    //removing records is not supported for DRAM storage; does nothing
    public void remove()
    {
    }

    //returns the number of records in the buffer
    public int getRecordCount()
    {
        return dramCircularBuffer.getItemCount();
    }

    public int getMaxRecordCount()
    {
        return dramCircularBuffer.getMaxItemCount();
    }

    public int getLastTimestampAdded()
    {
        return lastTimestampAdded;
    }

    public int getNearestRecordForTime(int seekPosix, byte precision)
    {
        // -1 means no record is at or before the seek time.
        if (dramCircularBuffer.getItemCount() <= 0)
        {
            return -1;
        }

        int foundIndex = 0;
        int position = 0;
        int posix = 0;
        int leftIndex = 0;
        int rightIndex = dramCircularBuffer.getItemCount() - 1;
        CgpHdaData dp = null;

        //handle simple case if seekPosix beyond first or last posix
        position = rightIndex;
        dp = readRecord(position);
        posix = dp.timestamps[0];
        if (seekPosix >= posix)
        {
            return position; //if its exactly the same or beyond last one, then return last
        }
        dp = null;

        position = 0;
        dp = readRecord(position);
        posix = dp.timestamps[0];
        // After these checks, first timestamp < seekPosix < last timestamp. The search relies on
        // records being in ascending timestamp order.
        if (posix == seekPosix)
        {
            return position; //if its exactly the same as first one, then return it
        } else if (posix > seekPosix)
        {
            return -1; //then it found nothing less than it, so return -1
        }
        dp = null;

        //perform binary search
        while (leftIndex < rightIndex)
        {
            position = leftIndex + ((rightIndex - leftIndex) / 2);

            dp = readRecord(position);
            posix = dp.timestamps[0];
            if (seekPosix == posix)
            {
                return position;
            } else if (seekPosix < posix)
            {
                rightIndex = position - 1;
            } else //if(seekPosix>posix
            {
                leftIndex = position + 1;
            }

            dp = null;

        }

        //precision 1: nearest at or before, precision 2: the index where the search ended
        if (precision == 1)
        {
            if (leftIndex >= 0)
            {
                if (readRecord(leftIndex).timestamps[0] > seekPosix)
                {
                    return leftIndex - 1;
                }
                return leftIndex;
            }
        } else if (precision == 2)
        {
            // Returns the position where the search ended, which may hold a timestamp on either
            // side of seekPosix.
            return leftIndex;
        }

        //unknown precision or not enough items found
        return -1;
    }

    public CgpTrendDRAMStorage(int recordCount, byte dataType)
    {
        this.dataType = dataType;
        // Each slot is one fixed-size record of this data type; recordCount is the capacity.
        dramCircularBuffer = new CgpDRAMCircularBuffer(CgpHdaData.getHdaDataSize(dataType), recordCount);
    }
}
