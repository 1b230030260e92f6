package raldera.trends;

import raldera.system.CgpSystem;
import raldera.tags.CgpHdaData;
import raldera.util.io.CgpFile;
import raldera.util.io.SRAMCircularBufferFile;

/**
 * The CgpTrendSRAMStorage class handles storing time-series data for a single tag.
 * It provides methods to add new records as well as retrieving previous  
 * records for the tag by record number or by timestamp.<br>
 * CgpTrendStorage's index refers to records in order from previous to most recent.  Newer
 * records have greater indexes.  Older records have lesser indexes.
 * <br>
 * Records whose timestamp lies before January 1, 2000 (EPOCH20000101, in seconds since 1970)
 * are not added.<br>
 */
public class CgpTrendSRAMStorage implements IgpTrendStorage
  {
    static boolean setupAltOutput = true;
    static CgpFile outputFile = null;

    private static boolean timeSetBackErrorShown = false;
    public static final int EPOCH20000101 = 946684800;

    private int lastTimestampAdded = 0;

    protected byte dataType;
    protected IgpTrendStorage flushToStorage = null;
    private int bufferSize;
    
    // the number of records at the beginning of the ram buffer which overlap the records 
    // in the flushed file.
    private int numberOfOverlappedRecords = 0;

    private SRAMCircularBufferFile sramFile = null;
    
    private CgpHdaData ramBuffer = null;
    private int ramBufferHead = 0;
    private int ramBufferTail = 0;
    private int ramBufferCount = 0;

    String localFilename;
    
    public boolean exists()
    {
      return sramFile.exists();
    }

    public int open(byte accessType)
    {
      switch(accessType)
      {
        case IgpTrendStorage.READ_ONLY_ACCESS:
        case IgpTrendStorage.READ_WRITE_ACCESS:
          if(sramFile.exists())
            return sramFile.open();
          else
          {
            sramFile.create(bufferSize);
            return 0;
          }
        case IgpTrendStorage.WRITE_ONLY_ACCESS:
          sramFile.create(bufferSize);
          return 0;
      }
      return -1;
    }

    public void initFile()
    {
      byte[] buf = new byte[CgpHdaData.getHdaDataSize(dataType)];
      for(int rec=0; rec<bufferSize; rec++)
        sramFile.write(buf, rec);
    }
    
    public boolean close()
    {
      return sramFile.close();
    }

    public boolean isStorageOpen()
    {
      return sramFile.isFileOpen();
    }
    
    public boolean write(int index, int timestamp, float quality, int status)
    {
      byte[] writeBuf = new byte[CgpHdaData.getHdaDataSize(dataType)];

      // Timestamp goes into bytes 0-3 least significant byte first, so 0x12345678 is stored as 78
      // 56 34 12.
      writeBuf[0] = (byte)(timestamp & 0xff);
      writeBuf[1] = (byte)((timestamp >> 8)  & 0xff);
      writeBuf[2] = (byte)((timestamp >> 16) & 0xff);
      writeBuf[3] = (byte)((timestamp >> 24) & 0xff);
      
      // Quality is stored as its raw IEEE 754 bit pattern in bytes 4-7, also least significant
      // byte first, so it reads back exactly.
      int q = Float.floatToIntBits(quality);
      
      writeBuf[4] = (byte)(q & 0xff);
      writeBuf[5] = (byte)((q >> 8)  & 0xff);
      writeBuf[6] = (byte)((q >> 16) & 0xff);
      writeBuf[7] = (byte)((q >> 24) & 0xff);
      
      // Only the low 8 bits of status are kept; a status of 257 is stored as 1.
      writeBuf[8] = (byte)(status);
      
      return sramFile.write(writeBuf, index);
    }
    
    /**
     * Add the records from a CgpHdaData object to the trend storage which 
     * are newer than the last timestamp added to storage.  The last added timestamp gets
     * updated for each record which is added.
     */
    public synchronized void addDataPoints(CgpHdaData _data)
      {
        if(_data.maxElements <= 0)
          return;
        
        CgpHdaData data = _data;
        
        byte[] writeBuf = new byte[data.getDataSize()];

        for(int i=0; i<data.maxElements; i++)
        {
          // A record is skipped when it is not strictly newer than the last one added, so
          // duplicates and out-of-order points are dropped and stored timestamps keep increasing.
          if(data.timestamps[i] <= lastTimestampAdded 
              || data.timestamps[i] < EPOCH20000101)
          {
            // The flag is static, so the message prints once across every storage instance until
            // some instance accepts a record again.
            if(!timeSetBackErrorShown)
            {
              timeSetBackErrorShown = true;
              System.out.println("logging disabled because clock has been set back in time.");
            }
            continue;
          }
          if(timeSetBackErrorShown)
          {
            timeSetBackErrorShown = false;
            System.out.println("logging turned back on");
          }
          
          // Set before the record is stored, so later points in the same batch are compared
          // against this one.
          lastTimestampAdded = data.timestamps[i];

          // The RAM buffer is written before the SRAM file so a flush triggered below can copy
          // this record out of the RAM buffer.
          this.addRecordToRAMBuffer(data, i);
          
          // add to SRAM file
          data.getByteArrayForData(i, writeBuf, 1);
          sramFile.addItem(writeBuf);           
         
          // After a flush the overlap is recomputed from the flushed file; otherwise it is
          // recomputed from the file's counts, but only while some overlap remains.
          if(sramFile.needToFlush())
            flushDataToStorage();   
          else if(numberOfOverlappedRecords > 0)
            numberOfOverlappedRecords = sramFile.getItemCount() - sramFile.getNumberOfNewRecords();

        }
      }

    /**
     * Overwrites the last record in the storage with the first record of the given data.
     */
    public void updateLastDataPoint(CgpHdaData _data)
    {
      if(_data.maxElements <= 0)
        return;

      // just make sure that the buffer is initialized before trying to use it
      if(ramBuffer == null)
        this.setupRamBuffer();
        
      byte[] writeBuf = new byte[_data.getDataSize()];

      // Index of the last record across flushed storage and SRAM, clamped to 0 when storage is
      // empty.
      int index = Math.max(getRecordCount() - 1, 0);
      _data.getByteArrayForData(0, writeBuf, 1);
      sramFile.write(writeBuf, index);
      
      // The RAM copy goes to the slot of the last record, at head + count - 1, taken modulo the buffer length.
      ramBuffer.copyRecord((ramBufferHead + ramBufferCount - 1 + ramBuffer.maxElements) % ramBuffer.maxElements, _data, 0);
    }
    
    
    /**
     * Returns the time stamp, value and quality for a given record index.
     */
    public synchronized CgpHdaData readRecord(int index)
      {
        CgpHdaData hdaData = CgpHdaData.createHdaData(dataType, 1);
        
        readRecord(index, hdaData);
        
        return hdaData;
      }
    
    
    public synchronized boolean readRecord(int index, CgpHdaData hdaData)
    {      
      if(index < 0 || hdaData == null)
        return false;
      
      // just make sure that the buffer is initialized before trying to use it
      if(ramBuffer == null)
        this.setupRamBuffer();
      
      // Records below this count come from the flushed storage; the overlapped ones are served
      // from the RAM buffer instead. For example, 100 flushed records with 10 overlapped puts
      // index 90 at RAM slot 0.
      int flushToStorageAdjustedCount = 0;
      if(flushToStorage != null)
        flushToStorageAdjustedCount = flushToStorage.getRecordCount() - numberOfOverlappedRecords;
      
      if(index < flushToStorageAdjustedCount && flushToStorage != null)
      {
        flushToStorage.open(CgpTrendFileStorage.READ_ONLY_ACCESS);
        CgpHdaData data = flushToStorage.readRecord(index);
        flushToStorage.close();
        if(data != null)
          hdaData.copyRecord(0, data, 0);
      }
      else
      {
        // in the buffer
        hdaData.copyRecord(0, ramBuffer, (ramBufferHead + (index - flushToStorageAdjustedCount)) % bufferSize);
      }
      
      return true;
    }
    
    /**
     * Reads up to numberOfRecordsToRead records starting at index, going forward 
     * (DIRECTION_NEXT) or backward (DIRECTION_PREVIOUS).  Records which are in the 
     * flushed storage are read from there, the rest from the RAM buffer.
     */
    public synchronized CgpHdaData readRecords(int index, int numberOfRecordsToRead, byte direction)
      {
        int maxCount = getRecordCount();
        // Index may equal the record count, one past the last record.
        if(numberOfRecordsToRead <= 0 || index < 0 || index > maxCount)
          return null;
      
        CgpHdaData hdaDataArray = null;
        int startIndex;
        int flushToStorageAdjustedCount = 0;
        int recordsAddedCount;
        int numberLeftToReadFromFS, recordsInThisPartOfFS;
        
        // determine where to start, will go up or down depending on the direction
        hdaDataArray = CgpHdaData.createHdaData(dataType, numberOfRecordsToRead);

        if(flushToStorage != null)
          flushToStorageAdjustedCount = flushToStorage.getRecordCount() - numberOfOverlappedRecords;
        
        recordsAddedCount = 0;
        numberLeftToReadFromFS = numberOfRecordsToRead;
        
        if(direction == DIRECTION_NEXT)
        {            
          startIndex = index;
          if(startIndex < flushToStorageAdjustedCount) // read from FS
          {
            // handle case where part of read is in FS and part in SRAM
            recordsInThisPartOfFS = numberLeftToReadFromFS;
            // Caps the first part so it stops at the storage boundary. For example, start 95 with
            // 10 wanted and 100 adjusted records reads 5 from storage.
            if(startIndex + recordsInThisPartOfFS >= flushToStorageAdjustedCount)
              recordsInThisPartOfFS = flushToStorageAdjustedCount - startIndex;
            numberLeftToReadFromFS -= recordsInThisPartOfFS;
            if(flushToStorage != null)
            {
              flushToStorage.open(IgpTrendStorage.READ_ONLY_ACCESS);
              CgpHdaData data = flushToStorage.readRecords(startIndex, recordsInThisPartOfFS, DIRECTION_NEXT);
              for(int i=0; i<recordsInThisPartOfFS; i++)
              {
                hdaDataArray.copyRecord(i, data, i);
              }
              flushToStorage.close();
              recordsAddedCount += recordsInThisPartOfFS;
              // any remaining records start at the beginning of the circular buffer
              startIndex = 0;
            }
          }
          else
                // convert index to reference the index inside the circular buffer
            startIndex -= flushToStorageAdjustedCount;

          if(numberLeftToReadFromFS > 0)
            readRecordsFromSRAM(startIndex, numberLeftToReadFromFS, hdaDataArray, recordsAddedCount, DIRECTION_NEXT);            
        }
        else // direction == DIRECTION_PREVIOUS
        {
          // A negative result means the start lies in flushed storage and nothing is read from
          // RAM.
          startIndex = index - flushToStorageAdjustedCount;
          if(startIndex >= 0)
          {
            // Reading backward from RAM position p covers at most p + 1 records, down to position
            // 0.
            recordsInThisPartOfFS = startIndex + 1;
            if(recordsInThisPartOfFS > numberLeftToReadFromFS)
              recordsInThisPartOfFS = numberLeftToReadFromFS;
            numberLeftToReadFromFS -= recordsInThisPartOfFS;
            readRecordsFromSRAM(startIndex, recordsInThisPartOfFS, hdaDataArray, recordsAddedCount, DIRECTION_PREVIOUS);            
            recordsAddedCount += recordsInThisPartOfFS;
            // changing the index will affect the code below if anything is still left to read
            index -= recordsInThisPartOfFS;
          }
          
          if(numberLeftToReadFromFS > 0 && flushToStorage != null)
          {
            flushToStorage.open(CgpTrendFileStorage.READ_ONLY_ACCESS);
            CgpHdaData data = flushToStorage.readRecords(index, numberLeftToReadFromFS, DIRECTION_PREVIOUS);
            if(data != null)
              for(int i=0; i<numberLeftToReadFromFS; i++)
                hdaDataArray.copyRecord(recordsAddedCount++, data, i);
            flushToStorage.close();
          }
        }
      
      return hdaDataArray;
    }

    private final int readRecordsFromSRAM(int startIndex, int numberOfRecordsToRead, CgpHdaData hdaDataArray, int hdaDataStartIndex, int direction)
      {
        // Returns how many records were actually copied, which can be fewer than requested near
        // either end.
        int recordsToRead = numberOfRecordsToRead;;

        int maxCount = sramFile.getItemCount();
        int incDec = 1;

        if(direction == DIRECTION_NEXT)
        {
          // Forward reads are clamped at the SRAM item count.
          if((startIndex + recordsToRead) - 1 >= maxCount)
            recordsToRead = maxCount - startIndex;
        }
        else
        {
          incDec = -1;
          // Backward reads that would pass position 0 are cut to startIndex records.
          if((startIndex - (recordsToRead - 1)) < 0)
            recordsToRead = startIndex;
        }

        int hdaDataIndex = hdaDataStartIndex;
        int recordToRead = startIndex;
        for(int i=0; i<recordsToRead; i++)
        {      
          hdaDataArray.copyRecord(hdaDataIndex++, ramBuffer, (ramBufferHead + recordToRead) % bufferSize);
          recordToRead += incDec;
        }
      
        return recordsToRead;
      }
    
    public void remove()
    {
      sramFile.remove();
    }

    public int getRecordCount()
      {
        // The total counts SRAM items plus flushed records, minus the overlap, so no record is
        // counted twice.
        int totalRecords = sramFile.getItemCount(); 
        if(flushToStorage != null)
          totalRecords += flushToStorage.getRecordCount() - numberOfOverlappedRecords;

        return totalRecords;
      }
    
    public int getMaxRecordCount()
      {
        return bufferSize;
      }
    
    public int getLastTimestampAdded() {
      return lastTimestampAdded;
    }
    
    public synchronized void flushDataToStorage()
      {
        // don't flush if there is nowhere to flush to
        if(flushToStorage == null)
          return;
        
        // The RAM buffer keeps its records after a flush; they remain readable as overlap until
        // they are overwritten.
        int flushCount = sramFile.flush();
        
        if(flushCount > 0)
        {
          // The last flushCount records before the tail are the ones just flushed, wrapped to the
          // end of the buffer when needed. For example, tail 2 with 5 flushed and 10 slots starts
          // at slot 7.
          int rIndex = ramBufferTail - flushCount;
          if(rIndex < 0)
            rIndex += ramBuffer.maxElements;
          CgpHdaData hdaDataArray = CgpHdaData.createHdaData(ramBuffer.dataType, flushCount);

          for(int i=0; i<flushCount; i++)
          {
            hdaDataArray.copyRecord(i, ramBuffer, rIndex % ramBuffer.maxElements);
            rIndex += 1;
          }

          ((CgpTrendFileStorage)flushToStorage).addDataPoints(hdaDataArray);
          // Must run after the records reach the file, because the overlap is measured against the
          // file's last timestamp.
          numberOfOverlappedRecords = getCountOfOverlappedRecords();
        }
      }

   private final void addRecordToRAMBuffer(CgpHdaData data, int index)
   {
     // just make sure that the buffer is initialized before trying to use it
     if(ramBuffer == null)
       this.setupRamBuffer();
     
     ramBuffer.copyRecord(ramBufferTail, data, index);
     // Once the buffer is full, the oldest record is overwritten and the head moves forward with
     // the tail.
     ramBufferTail = (ramBufferTail + 1) % bufferSize;
     if(ramBufferCount == bufferSize)
       ramBufferHead = (ramBufferHead + 1) % bufferSize;
     else
     ramBufferCount += 1;
   }
   
  private final void setupRamBuffer()
  {
    int itemCount = sramFile.getItemCount();
    
    ramBuffer = CgpHdaData.createHdaData(dataType, bufferSize);
    // Head, tail and count are taken from the SRAM file, so the RAM buffer mirrors the file's
    // layout.
    ramBufferCount = itemCount;
    ramBufferHead = sramFile.getHeadPos();
    ramBufferTail = sramFile.getTailPos();
      
    for(int i=0; i<itemCount; i++)
    {
      byte[] buf = sramFile.read(i);
      // Positions wrap on bufferSize, as everywhere else in the class.
      ramBuffer.setByteDataForRecord((ramBufferHead + i) % bufferSize, buf, 0);
    }
    if(itemCount > 0)
      this.lastTimestampAdded = ramBuffer.timestamps[(ramBufferHead + itemCount - 1) % bufferSize];
  }
    
    /**
     * Searches for a time stamp matching or just before (DIRECTION_PREVIOUS) 
     * or matching or just after (DIRECTION_NEXT) the given time.
     */
    public synchronized int getNearestRecordForTime(int timestamp, byte direction)
      {
        int recordCount = getRecordCount();

        if(recordCount == 0 &&
            (flushToStorage == null || flushToStorage.getRecordCount() == 0))
          return -1;

        CgpHdaData hda = CgpHdaData.createHdaData(dataType, 1);
        int bottom, top;
        int flushToStorageAdjustedCount = 0;
        int firstVisibleRAMRecord;

        top = recordCount - 1;

        if(flushToStorage != null)
          flushToStorageAdjustedCount = flushToStorage.getRecordCount() - numberOfOverlappedRecords;
        firstVisibleRAMRecord = flushToStorageAdjustedCount;

        // A time search always returns -1 when the RAM buffer is empty, even if flushed storage
        // holds records.
        if(ramBufferCount <= 0)
          return -1;

        int recordValue = ramBuffer.timestamps[(ramBufferHead + (ramBufferCount - 1)) % bufferSize];

        if(direction == IgpTrendStorage.DIRECTION_NEXT)
        {
          // check if value is greater than the bounds
          if(timestamp > recordValue)
            return -1;
          else if(timestamp == recordValue)
            return top;
        }
        else if(direction == IgpTrendStorage.DIRECTION_PREVIOUS)
        {
          // check if value is greater than the bounds
          if(timestamp >= recordValue)
            return top;
        }

        recordValue = ramBuffer.timestamps[ramBufferHead];

        // The oldest RAM record is returned at its visible index, just past the flushed records.
        if(recordValue == timestamp)
          return firstVisibleRAMRecord;
        else if(recordValue > timestamp)
        {
          // the time lies before the RAM buffer, so search the flushed storage
          int found = -1;
          if(flushToStorage != null)
            found = flushToStorage.getNearestRecordForTime(timestamp, direction);
          // A forward search that finds nothing earlier falls back to index 0, the oldest record.
          if(found == -1 && direction == IgpTrendStorage.DIRECTION_NEXT)
            found = 0;
          return found;
        }

        // binary search within the RAM buffer region
        bottom = firstVisibleRAMRecord;
        // The binary search runs over global indexes; readRecord maps each probe to storage or
        // RAM.
        while(bottom < top)
        {
          int index = ((top - bottom) / 2) + bottom;

          readRecord(index, hda);

          recordValue = hda.timestamps[0];

          if(recordValue == timestamp)
            return index;
          else if(recordValue > timestamp)
            top = index - 1;
          else
            bottom = index + 1;
        }

        if(direction == IgpTrendStorage.DIRECTION_PREVIOUS)
        {
          // A backward search that ends before the first visible RAM record falls through to the
          // flushed storage.
          if(bottom >= firstVisibleRAMRecord)
          {
            // step back if the found record is after the requested time
            readRecord(bottom, hda);
            if(hda.timestamps[0] > timestamp)
              bottom--;
            return bottom;
          }
        }
        else if(direction == IgpTrendStorage.DIRECTION_NEXT)
          return bottom;

        if(flushToStorage != null)
          return flushToStorage.getNearestRecordForTime(timestamp, direction);
        return -1;
      }

    /**
     * Returns the number of records at the beginning of the ram buffer which overlap 
     * the records in the flushed file.
     */
    private final int getCountOfOverlappedRecords()
    {
      // if the flushToStorage file exists, it might be flushed
      if(flushToStorage != null && flushToStorage.exists())
      {
        int lastFSTimestamp = -1;
        flushToStorage.open(IgpTrendStorage.READ_ONLY_ACCESS);
        CgpHdaData lastRecordInFile = flushToStorage.readRecord(flushToStorage.getRecordCount()-1);
        flushToStorage.close();
        
        if(lastRecordInFile != null)
          lastFSTimestamp = lastRecordInFile.timestamps[0];
        
        // Only a positive last flushed timestamp counts as a match; otherwise the overlap is 0.
        if(lastFSTimestamp > 0)
        {
          for(int i=0; i<sramFile.getItemCount(); i++)
          {
            int ramTS = ramBuffer.timestamps[(ramBufferHead + i) % bufferSize];
            // An exact match means every RAM record up to and including this one is already in the
            // file.
            if(ramTS == lastFSTimestamp)
              return i+1;
            if(ramTS > lastFSTimestamp)
            {
              // This path returns the number of records older than the last flushed timestamp,
              // or 0 when i is 0.
              if(i > 0)
                return i;
              return 0;
            }
          }
          // if it wasn't found in all those items, then all of the new records 
          // must already be in the flushed file.
          return sramFile.getItemCount();
        }
      }

      return 0;
    }

    
    
    
    /**
     * Creates the object.
     * 
     * @param _localFilename The name of the file to use to store the trend data.
     * @param _bufferSize The maximum number of records (items) to store.
     * @param _dataType The data type of the records (one of the IgpTrendStorage.DATA_TYPE_ constants).
     * @param _flushToStorage Specify an IgpTrendStorage object to flush data to.  If null, no flushing will occur.
     */
    public CgpTrendSRAMStorage(String _localFilename, int _bufferSize, byte _dataType, IgpTrendStorage _flushToStorage)
    {
      // The log file is set up once per process, by the first instance created; the flag is
      // static.
      if(setupAltOutput)
      {
        setupAltOutput = false;
        String projFileDirectory = CgpSystem.getProjectDataFilePath("Log");
        outputFile = new CgpFile(projFileDirectory + "out.txt");
      }
      
      bufferSize = _bufferSize;
      dataType = _dataType;
      flushToStorage = _flushToStorage;

      localFilename = _localFilename;
      
      sramFile = new SRAMCircularBufferFile(localFilename, CgpHdaData.getHdaDataSize(dataType));

      // If the file exists, load its records into the RAM buffer
      if(sramFile.exists())
      {
        // The RAM buffer is only loaded from the file when open returns a positive value.
        if(sramFile.open() > 0)
        {
          setupRamBuffer();
          sramFile.close();
        }
      }
      
      // Must follow setupRamBuffer, because the overlap is measured against the loaded RAM
      // records.
      numberOfOverlappedRecords = getCountOfOverlappedRecords();
    }
    
  }
