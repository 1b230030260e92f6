package raldera.trends;

import raldera.tags.CgpHdaData;

/**
 * This interface provides the methods necessary to store trend data for  a single tag.
 * The interface provides methods to add new records as well as retrieving previous  
 * records for the tag by record number or by timestamp.<br>
 * CgpTrendStorage's index refers to records in order from previous to most recent.  Newer
 * records have greater indexes.  Older records have lesser indexes.
 */
public interface IgpTrendStorage
  {
    /**
     * Record sizes in bytes; float and integer records hold a 4-byte timestamp, 4-byte value or
     * quality, and 1 status byte.
     */
    public final static int TRENDDATA_FLOAT_RECORD_SIZE = 9;
    public final static int TRENDDATA_DISCRETE_RECORD_SIZE = 6;
    public final static int TRENDDATA_INTEGER_RECORD_SIZE = 9;
    public final static int TRENDDATA_STRING_RECORD_SIZE = 205;

    /**
     * Access modes passed to open.
     */
    public static final byte READ_ONLY_ACCESS =     14;
    public static final byte WRITE_ONLY_ACCESS =     15;
    public static final byte READ_WRITE_ACCESS =     16;

    public static final byte DATA_TYPE_INTEGER =     0;
    public static final byte DATA_TYPE_FLOAT =     1;
    public static final byte DATA_TYPE_STRING =     2;
    public static final byte DATA_TYPE_DISCRETE =     3;

    /**
     * Read and search direction: PREVIOUS goes toward older, lower indexes, NEXT toward newer,
     * higher ones.
     */
    public static final byte DIRECTION_PREVIOUS =       1;
    public static final byte DIRECTION_NEXT =       2;
      
    
    public boolean exists();

    public int open(byte accessType);

    public boolean close();

    public boolean isStorageOpen();

    public void remove();    
    
    public void addDataPoints(CgpHdaData hdaData);    
    
    public void updateLastDataPoint(CgpHdaData hdaData);
    
    public CgpHdaData readRecord(int index);

    public CgpHdaData readRecords(int index, int numberOfRecordsToRead, byte readDirection);
    
    public int getRecordCount();
    
    /**
     * Returns a record index, or -1 when no record fits.
     */
    public int getNearestRecordForTime(int timestamp, byte direction);
}
