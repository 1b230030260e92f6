package raldera.trends;

import raldera.baseclasses.CgpTag;
import raldera.tags.CgpHdaData;

/**
 * This class is used to store a block of String data for long-term data storage.
 *
 */

public class CgpStringHdaData extends CgpHdaData {
    
    //--------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------

    public final static int DATA_HEADER_SIZE = 4 /*timestamp*/ + 1/*quality*/ + 2 /*length of string for later decode*/;
    /**
     * Each record takes 207 bytes: 4 for the timestamp, 1 for quality, 2 for length and 200 for
     * text, so up to 100 characters fit.
     */
    public final static int DATA_SIZE = 200/*string*/ + DATA_HEADER_SIZE;

    //--------------------------------------------------------------------
    // Member Data
    //--------------------------------------------------------------------

    /** 
     * High-speed access block of data.
     */
    public String[] dataValues=null;
    /**
     * Assigned by setMaxSize but replaced by DATA_SIZE whenever getDataSize is called.
     */
    protected int dataSize = 0;
   

    //--------------------------------------------------------------------
    // Ordinary Member Functions
    //--------------------------------------------------------------------

    public void setMaxSize(int maxSize) {
        dataSize = maxSize;
    }

    /**
     * @return size of an data packet
     */
    public int getDataSize() {
        // Always returns the fixed 207-byte record size, whatever setMaxSize stored.
        return (dataSize = DATA_SIZE);
    }

    /** 
     * Put number of data entries packets starting at start index into the byte buf
     * @param startIndex startIndex in data arrays 
     * @param buf where packets will be put
     * @param maxEntries number of entries we want to pack into packet
     */
    public boolean getByteArrayForData(int startIndex, byte[] buf, int maxEntries) {

        // An empty request or one starting past the stored records writes nothing.
        if (maxEntries <=0 || startIndex >= maxElements)
            return false;

        // Clipped to the stored records, e.g. start 8, 5 asked, 10 stored gives 2.
        if (startIndex + maxEntries > maxElements)
            maxEntries = maxElements - startIndex; // max possible 

        int longValue;
        int i = 0;

        // Records are laid out at a fixed stride, so a short string leaves the rest of its slot
        // unwritten.
        int entrySize = getDataSize();

        // n counts records while i advances by the record size.
        for (int n = 0; n < maxEntries; i+= entrySize ) {

            // The timestamp is written big-endian, high byte first.
            longValue = timestamps[startIndex];

            // timestamp
            buf[i] = (byte)((longValue >>> 24) & 0xFF);
            buf[i+1] = (byte)((longValue >>> 16) & 0xFF);
            buf[i+2] = (byte)((longValue >>> 8) & 0xFF);
            buf[i+3] = (byte)(longValue & 0xFF);

            // quality
            buf[i+4] = qualities[startIndex];

            // length of string
            String s = (dataValues[startIndex] == null) ? "" : dataValues[startIndex];
            if (s.length() > (DATA_SIZE - DATA_HEADER_SIZE) / 2)
                s = s.substring(0, (DATA_SIZE - DATA_HEADER_SIZE) / 2);
            // Length is stored in bytes, two per character
            longValue = s.length() * 2; 
            // The byte length is stored big-endian in two bytes, e.g. "abc" stores 6.
            buf[i+5] = (byte)((longValue >>> 8) & 0xFF);
            buf[i+6] = (byte)(longValue & 0xFF); 

            // String data
            int bufIndex = i+7; // skip ahead to beginning of string
            int length = s.length();
            for (int j = 0; j < length; j++) {

                // Each char is written as two big-endian bytes; the 200-byte slot holds at most
                // 100 chars.
                buf[bufIndex++] = (byte)((s.charAt(j) >>> 8) & 0xFF);
                buf[bufIndex++] = (byte)(s.charAt(j) & 0xFF);          
            }

            // Both the source index and the record count move once per record.
            startIndex++;
            n++;
        }

        return true;
    }

    /**
     * Put data into this data pt record
     * @param i data record to be updated
     * @param array array to read data from
     * @param iStart index of record in array  
     */
    public boolean setByteDataForRecord(int i, byte[] array, int iStart) {
        
        // 4 bytes
        timestamps[i] = ( (array[iStart] << 24) &0xFF000000 | (array[iStart+1] << 16) & 0x00FF0000
                     | (array[iStart+2] << 8) & 0x0000FF00 |  (array[iStart+3]) & 0x000000FF) ;
                          
        qualities[i] = array[iStart+4];

        // The stored byte length is halved to get the character count, matching the two bytes per
        // char written.
        int iS = ((array[iStart+5] << 8) & 0xFF00) | (array[iStart+6] & 0x00FF);
        iS >>= 1;

        StringBuffer s = new StringBuffer();
        int offset = 7 + iStart;
        // Two bytes per char are read high byte first; Java evaluates the left offset++ before the
        // right.
        for (int j = 0; j < iS; j++)
            s.append((char)(((array[offset++] << 8) & 0xFF00) | (array[offset++] & 0x00FF)));

        // An empty stored string reads back as "", not null.
        dataValues[i] = s.toString();

        return true;
    }

    /** 
     * Return true iff records u1 and u2 have identical quality and value
     */
    public boolean compareRecords(int u1, int u2) {

        // Quality is compared first; two nulls count as equal, a null and a string do not.
        if (qualities[u1] != qualities[u2])
            return false;

        if ((dataValues[u1] != null) && (dataValues[u2] != null))
            return ((dataValues[u1].compareTo(dataValues[u2])) == 0) ? true : false;
        else
            return ((dataValues[u1] == null) && (dataValues[u2] == null)) ? true : false;
    }

    /** 
     * Compare record u1 of this to record u2 of data2 and return true iff quality and value are exactly identical
     */
    public boolean compareData(int u1, CgpHdaData data2, int u2) {
                
        // Records of a different data type never compare equal.
        if (data2.dataType == this.dataType) {
            
            CgpStringHdaData data2s = (CgpStringHdaData)data2;
            
            if (qualities[u1] != data2.qualities[u2])
                return false;

            // A null value here returns false even when the other record is also null.
            if ((dataValues[u1] != null) && (data2s.dataValues[u2] != null))
                return ((dataValues[u1].compareTo(data2s.dataValues[u2])) == 0) ? true : false;
        }
        
        return false;
    }

    /**
     * Copy the source data to this (target)
     * @param targetIndex location in THIS
     * @param source data to copy from
     * @param srcIndex location in source to copy from
     * @return true if source data types are same as this
     */
    public boolean copyRecord(int targetIndex, CgpHdaData source, int srcIndex) {        
        
        // A different data type copies nothing and returns false.
        if (source.dataType == this.dataType) {
            
            String s = ((CgpStringHdaData)source).dataValues[srcIndex];
            if (s != null)
                dataValues[targetIndex] = new String(s);
            else
                dataValues[targetIndex] = null;
            timestamps[targetIndex] = source.timestamps[srcIndex];
            qualities[targetIndex] = source.qualities[srcIndex];
            return true; 
        }
        return false;
    }

    /** 
     * Set Data from Tag
     * @param u1 index where data will be put
     @param tag the tag associated this data
     */
    public void setDataFromTag(int u1, CgpTag tag) {
                
        // Indices past maxElements are ignored.
        if (u1 >= maxElements)
            return;
        
        super.setDataFromTag(u1, tag);
        dataValues[u1] = tag.getStringValue();
    }
    
    /** Constructor. Creates storage for the given number of string records.
     *  
     *   NOTE: Constructor does not set the actual data size.
     */    
    public CgpStringHdaData(int bufferSize) {
        
        super();
        // Type 2 marks string data, which plot trends draw as zero.
        init((byte) 2, bufferSize);
              
        // now strings ( Objects ) for data
        dataValues = new String[bufferSize];
        
    }

}
