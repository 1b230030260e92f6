package raldera.trends;

import raldera.baseclasses.CgpTag;
import raldera.tags.CgpHdaData;

/**
 * Used to hold floating point data in the HDA Historian library classes
 */
public class CgpFloatHdaData extends CgpHdaData {
  /**
   * A record is a 4-byte timestamp, 1 quality byte and a 4-byte float bit pattern.
   */
  public static final byte DATA_SIZE = 9;

  // only one data set for floating point values
  public float[]          dataValues = null;
 
  
  /******************************************************************
   * 
   * Returns the size of a record
   * 
   ******************************************************************/
  public int getDataSize() {
    return DATA_SIZE;
  }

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
    
    // Asking for too many records is clipped to what remains. Example: maxElements 10, start 7,
    // asking for 5 returns 3.
    if (startLocation + numberToReturn > maxElements) {
      numberToReturn = maxElements - startLocation;
    }

    int fValue;
    // Writing always begins at destination index 0, so the buffer needs numberToReturn * DATA_SIZE
    // bytes.
    int currentDataLocation = 0;
  
    // copy 'numberToReturn' data vectors to the byte[]
    for (int i = 0; i < numberToReturn; i++) {
      int currentValue = timestamps[startLocation];
      
      destination[currentDataLocation] = (byte)(currentValue >>> 24 & 0xFF);
      destination[currentDataLocation + 1] = (byte)(currentValue >>> 16 & 0xFF);
      destination[currentDataLocation + 2] = (byte)(currentValue >>> 8 & 0xFF);
      destination[currentDataLocation + 3] = (byte)(currentValue & 0xFF);
      destination[currentDataLocation + 4] = qualities[startLocation];
      
      // in order to get to the data bits for a float, we need to use the int converter calls
      // to strip out the actual int value of the float, which is then placed on the buffer
      // using the same technique as for the datetime
      fValue = Float.floatToIntBits(dataValues[startLocation]);
      destination[currentDataLocation + 5] = (byte)(fValue >>> 24 & 0xFF);
      destination[currentDataLocation + 6] = (byte)(fValue >>> 16 & 0xFF);
      destination[currentDataLocation + 7] = (byte)(fValue >>> 8 & 0xFF);
      destination[currentDataLocation + 8] = (byte)(fValue & 0xFF);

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
   * @return true if added
   ******************************************/
  public boolean setByteDataForRecord(int location, byte[] source, int start) {
    timestamps[location] = ((source[start] << 24) & 0xFF000000 | (source[start + 1] << 16) & 0xFF0000 | (source[start + 2] << 8) & 0xFF00 | source[start + 3] & 0xFF);
    qualities[location] = source[start + 4];
    // The four value bytes are rebuilt into an int in big-endian order and turned back into a
    // float, so the exact bits round-trip.
    dataValues[location] = Float.intBitsToFloat(((source[start + 5] << 24) & 0xFF000000 | (source[start + 6] << 16) & 0xFF0000 | (source[start + 7] << 8) & 0xFF00 | source[start + 8] & 0xFF));
    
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

    // Plain float ==, so two NaN values count as different and 0.0 equals -0.0; timestamps are
    // ignored.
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
    // The type check guards the cast to float data further down.
    if (input.dataType != dataType) {
      return false;
    }

    if (qualities[record] != input.qualities[sampleNumber]) {
      return false;
    }
    
    CgpFloatHdaData source = (CgpFloatHdaData)input;
    return dataValues[record] == source.dataValues[sampleNumber];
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
    
    CgpFloatHdaData source = (CgpFloatHdaData)input;
    dataValues[record] = source.dataValues[sampleNumber];
    // always copy the time from the source
    timestamps[record] = input.timestamps[sampleNumber];
    qualities[record] = input.qualities[sampleNumber];
    
    return true;
  }
  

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
		// The float value is taken from the tag after the base class has filled in the timestamp
		// and quality.
		dataValues[dataLocation] = sampledTag.getFloatValue();
	}
	
  
  /******************************************************************
   * 
   * Array grid object for all floating point values
   * 
   * @param numElements  number of data samples for this object
   *****************************************************************/
  public CgpFloatHdaData(int numElements) {
    // float data type
    init((byte) 1, numElements);

    dataValues = new float[numElements];
  }
}
