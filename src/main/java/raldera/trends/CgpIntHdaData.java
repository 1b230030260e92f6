package raldera.trends;

import raldera.baseclasses.CgpTag;
import raldera.tags.CgpHdaData;

/**
 * Used to hold integer data in the HDA Historian library classes
 */
public class CgpIntHdaData extends CgpHdaData {
  /**
   * A record is a 4-byte timestamp, 1 quality byte and a 4-byte value, all big-endian.
   */
  public static final byte DATA_SIZE = 9;

  // only one data set for integer values
  public int[]          dataValues = null;

  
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
   * @return true if successful
   ******************************************/
  public boolean getByteArrayForData(int startLocation, byte[] destination, int numberToReturn) {
    // quick verify
    if (numberToReturn <= 0 || startLocation >= maxElements) {
      return false;
    }
    
    // Asking for too many records is clipped, not rejected. Example: maxElements 4, start 2,
    // asking for 10 returns 2 records, 18 bytes.
    if (startLocation + numberToReturn > maxElements) {
      numberToReturn = maxElements - startLocation;
    }

    // Output starts at index 0 of the destination regardless of startLocation.
    int currentDataLocation = 0;
  
    // copy 'numberToReturn' items to the byte[]
    for (int i = 0; i < numberToReturn; i++) {
      int currentValue = timestamps[startLocation];
      
      destination[currentDataLocation] = (byte)(currentValue >>> 24 & 0xFF);
      destination[currentDataLocation + 1] = (byte)(currentValue >>> 16 & 0xFF);
      destination[currentDataLocation + 2] = (byte)(currentValue >>> 8 & 0xFF);
      destination[currentDataLocation + 3] = (byte)(currentValue & 0xFF);
      destination[currentDataLocation + 4] = qualities[startLocation];
      // currentValue is reused for the data value, so the timestamp bytes must already have been
      // written above.
      currentValue = dataValues[startLocation];
      destination[currentDataLocation + 5] = (byte)(currentValue >>> 24 & 0xFF);
      destination[currentDataLocation + 6] = (byte)(currentValue >>> 16 & 0xFF);
      destination[currentDataLocation + 7] = (byte)(currentValue >>> 8 & 0xFF);
      destination[currentDataLocation + 8] = (byte)(currentValue & 0xFF);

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
   * @param dataLoc
   * @param bytes
   * @param dataStart
   * @return true if added
   ******************************************/
  public boolean setByteDataForRecord(int dataLoc, byte[] bytes, int dataStart) {
    timestamps[dataLoc] = ((bytes[dataStart] << 24) & 0xFF000000 | (bytes[dataStart + 1] << 16) & 0xFF0000 | (bytes[dataStart + 2] << 8) & 0xFF00 | bytes[dataStart + 3] & 0xFF);
    qualities[dataLoc] = bytes[dataStart + 4];
    // The same masked big-endian decode as the timestamp, so negative values round-trip.
    dataValues[dataLoc] = ((bytes[dataStart + 5] << 24) & 0xFF000000 | (bytes[dataStart + 6] << 16) & 0xFF0000 | (bytes[dataStart + 7] << 8) & 0xFF00 | bytes[dataStart + 8] & 0xFF);
    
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
    if (qualities[location1] != qualities[location2]) {
      return false;
    }

    // Timestamps are ignored, so equal value and quality count as the same record.
    return dataValues[location1] == dataValues[location2];
  }

  /**********************************
   * 
   * Will compare 2 records, one from the input class
   * 
   * @param record
   * @param input
   * @param sampleNumber
   * @return true if records are the same
   *********************************/
  public boolean compareData(int record, CgpHdaData input, int sampleNumber) {
    // The dataType check guards the cast below to integer data.
    if (input.dataType != dataType) {
      return false;
    }

    if (qualities[record] != input.qualities[sampleNumber]) {
      return false;
    }
    
    CgpIntHdaData alikeSet = (CgpIntHdaData)input;
    return dataValues[record] == alikeSet.dataValues[sampleNumber];
  }

  /**********************************
   * 
   * Will copy a single record from the input class
   * 
   * @param record
   * @param input
   * @param sampleNumber
   * @return true if added
   *********************************/
  public boolean copyRecord(int record, CgpHdaData input, int sampleNumber) {
    if (input.dataType != dataType) {
      return false;
    }
    
    CgpIntHdaData alikeSet = (CgpIntHdaData)input;
    dataValues[record] = alikeSet.dataValues[sampleNumber];
    timestamps[record] = input.timestamps[sampleNumber];
    qualities[record] = input.qualities[sampleNumber];
    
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
      return;
    }
      
    super.setDataFromTag(dataLocation, sampledTag);
    // The integer value is stored after the base class has set the timestamp and quality for this
    // slot.
    dataValues[dataLocation] = sampledTag.getIntValue();
  }
    
  /******************************************************************
   * 
   * Array grid object for all integer values
   * 
   * @param numElements  number of data samples for this object
   *****************************************************************/
  public CgpIntHdaData(int numElements) {
    // int data type
    init((byte) 0, numElements);

    // Allocated with the same count passed to init, so every index valid for the timestamps is
    // valid here.
    dataValues = new int[numElements];
  }
}
