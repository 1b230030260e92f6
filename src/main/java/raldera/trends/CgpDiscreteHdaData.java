package raldera.trends;

import raldera.baseclasses.CgpTag;
import raldera.tags.CgpHdaData;

/**
 * Used to hold discrete data in the HDA Historian library classes
 */
public class CgpDiscreteHdaData extends CgpHdaData {
  /**
   * A record is a 4-byte timestamp, 1 quality byte and 1 value byte.
   */
  public static final byte DATA_SIZE = 6;

  // only one data set for a discrete set of data
  public boolean[]          dataValues = null;

  /******************************************************************
   * 
   * Returns the size of a record
   * 
   ******************************************************************/
  public int getDataSize() {
    return DATA_SIZE;
  }

  //////////////////////////////////////////////////////////////////////////////////
  //
  // method will pull the data requested from the buffers
  //
  //////////////////////////////////////////////////////////////////////////////////
  /*******************************************
   * 
   * Takes all of our time and quality contents
   * and places them into a byte[] for easy
   * access and transport.
   * 
   * @param startLocation
   * @param destination
   * @param numberToReturn
   * @return true is successful
   ******************************************/
  public boolean getByteArrayForData(int startLocation, byte[] destination, int numberToReturn) {
    // quick verify
    if (numberToReturn <= 0 || startLocation >= maxElements) {
      return false;
    }
    
    // Asking for more records than remain is clipped, not rejected. Example: maxElements 10, start
    // 8, asking for 5 returns 2.
    if (startLocation + numberToReturn > maxElements) {
      numberToReturn = maxElements - startLocation;
    }

    // Output always starts at destination index 0, so the caller must supply at least
    // numberToReturn * DATA_SIZE bytes after clipping.
    int currentDataLocation = 0;
  
    // copy 'numberToReturn' items to the byte[]
    for (int i = 0; i < numberToReturn; i++) {
      int currentValue = timestamps[startLocation];
      
      destination[currentDataLocation] = (byte)(currentValue >>> 24 & 0xFF);
      destination[currentDataLocation + 1] = (byte)(currentValue >>> 16 & 0xFF);
      destination[currentDataLocation + 2] = (byte)(currentValue >>> 8 & 0xFF);
      destination[currentDataLocation + 3] = (byte)(currentValue & 0xFF);
      destination[currentDataLocation + 4] = qualities[startLocation];
      // The boolean is stored as 1 or 0; reading it back treats any nonzero byte as true.
      destination[currentDataLocation + 5] = (dataValues[startLocation] ? (byte)1 : 0);

      startLocation++;
      currentDataLocation += DATA_SIZE;
    }
  
    return true;
  }

  /*******************************************
   * 
   * reverse function for getByteArrayForData.  Accepts a byte array
   * with the structure of the byte packed contents and transforms back
   * to separate variables.
   * 
   * @param location
   * @param source
   * @param start
   * @return true if successful
   ******************************************/
  public boolean setByteDataForRecord(int location, byte[] source, int start) {    
    // Each byte is masked after shifting so negative bytes do not sign-extend; this reads the same
    // big-endian layout getByteArrayForData writes. No bounds are checked.
    timestamps[location] = ((source[start] << 24) & 0xFF000000 | (source[start + 1] << 16) & 0xFF0000 | (source[start + 2] << 8) & 0xFF00 | source[start + 3] & 0xFF);
    qualities[location] = source[start + 4];
    dataValues[location] = source[start + 5] != 0;
    
    return true;
  }  

  /**********************************
   * 
   * Will compare 2 internal records
   * 
   * @param location1
   * @param location2
   * @return true if records are the same
   *********************************/
  public boolean compareRecords(int location1, int location2) {
    // Timestamps are not compared, so two records at different times with equal quality and value
    // count as the same.
    if (qualities[location1] != qualities[location2]) {
      return false;
    }

    return dataValues[location1] == dataValues[location2];
  }

  /**********************************
   * 
   * Will compare 2 records, one from the input class
   * 
   * @param thisLocation
   * @param input
   * @param sampleNumber
   * @return true if records are the same
   *********************************/
  public boolean compareData(int thisLocation, CgpHdaData input, int sampleNumber) {
    // The dataType check guards the cast below; if it passes, the input is treated as discrete
    // data.
    if (input.dataType != dataType) {
      return false;
    }
    
    if (qualities[thisLocation] != input.qualities[sampleNumber]) {
      return false;
    }
    
    CgpDiscreteHdaData discreteSet = (CgpDiscreteHdaData)input;
    return dataValues[thisLocation] == discreteSet.dataValues[sampleNumber];
  }

  /**********************************
   * 
   * Will copy a single record from the input class
   * 
   * @param location
   * @param input
   * @param sampleNumber
   * @return true if added
   *********************************/
  public boolean copyRecord(int location, CgpHdaData input, int sampleNumber) {
    // A type mismatch leaves the record untouched and returns false.
    if (input.dataType != dataType) {
      return false;
    }
    
    CgpDiscreteHdaData source = (CgpDiscreteHdaData)input;
    dataValues[location] = source.dataValues[sampleNumber];
    timestamps[location] = input.timestamps[sampleNumber];
    qualities[location] = input.qualities[sampleNumber];
    
    return true;
  }

  //////////////////////////////////////////////////////////////////////////////////
  //
  // method will take in new data from the tag
  //
  //////////////////////////////////////////////////////////////////////////////////
  /**
   * Sets the data in this record.
   *
   * @param dataLocation Index of where the tag info should be set
   * @param sampledTag Tag object to fill data from
   */
  public void setDataFromTag(int dataLocation, CgpTag sampledTag) {
    // don't allow data to be written off the end of the buffer
    if (dataLocation >= maxElements) {
      // Indexes at or past the end are dropped silently; negative indexes are not checked.
      return;
    }
      
    super.setDataFromTag(dataLocation, sampledTag);
    // Any positive integer value is stored as true; zero or negative is false.
    dataValues[dataLocation] = sampledTag.getIntValue() > 0;
  }
    
  /******************************************************************
   * 
   * Array grid object for all discrete values
   * 
   * @param numElements  number of data samples for this object
   *****************************************************************/
  public CgpDiscreteHdaData(int numElements) {
    // discrete data type
    init((byte) 3, numElements);

    // Sized from the same count given to init, so values line up with the timestamp and quality
    // arrays.
    dataValues = new boolean[numElements];
  }
}
