package raldera.plugins.remoteTargetAlarms;

import raldera.macroobjects.CgpAlarmBuffer;
import raldera.macroobjects.CgpAlarmGroupHelper;
import raldera.macroobjects.CgpBaseAlarmGroup;
import raldera.macroobjects.IgpAlarmBuffer;
import raldera.macroobjects.IgpAlarmUnitComponent;

/**
 * <p>Presentation of alarms</p>
 */
public class CgpRemoteAlarmBuffer
    extends CgpAlarmBuffer
{
//----Protect Area
  protected CgpBaseAlarmGroup alarmGroup;
  /**
   * Empty strings rather than null, so dataSize and the copies work before any setter has been
   * called.
   */
  protected String message= "";
  protected String variableName= "";
  protected int severity= 0;

//----Methods
  /**
   *sets the alarm time data directly in one shot (advanced users only)
   */
  public int setAlarmTimeData(byte[] newData, int startingIndex, int size) {
    // This buffer keeps no alarm time data, so nothing is read and 0 bytes are reported.
    return 0;
  }
  /**
   *copies the alarm time data directly in to a buffer (advanced users only)
   */
  public int getAlarmTimeData(byte[] newData, int startingIndex) {
    // Nothing is written into newData and 0 bytes are reported.
    return 0;
  }


  public void setMessage(String msg) {
    message= msg;
  }

  /**
   * include as much info about the alarm as required
   */
  public String getMessage(int mtext) {
    // mtext is ignored; the same stored message is returned for every request.
    return message;
  }

  /**
   * the alarm group this buffer belongs to
   */
  public IgpAlarmUnitComponent getAlarmGroup() {
    return (alarmGroup);
  }


//---Variable Access Functions
  /**
   * get the name of the alarm structure
   */
  public String getTagName() {
    return variableName;
  }

  public void setTagName(String varName) {
    variableName= varName;
  }

  public byte getTagType(){
    // This buffer always reports tag type 4.
    return 4;
  }

/**
 * copy the alarm buffer contents from this units buffer to a remote buffer. Note
 * the copy is one direction
 * @param buffer a destination buffer.
 */
public void copy(CgpAlarmBuffer buffer) {
  // The cast after super.copy requires the destination to be a CgpRemoteAlarmBuffer; any other
  // type throws ClassCastException.
  super.copy(buffer);
  CgpRemoteAlarmBuffer alarmBuffer=(CgpRemoteAlarmBuffer)buffer;
  alarmBuffer.variableName=variableName;
  alarmBuffer.message=message;
  // The group is shared by reference, not duplicated.
  alarmBuffer.alarmGroup=alarmGroup;

}
/**
 * get the number of bytes required to store a string/packet
 * @param forSend a send will remove superflous information required by databases.
 * @return size of alarm buffer data
 */
public int dataSize(boolean forSend) {
  int size=0;
  // The forSend flag is ignored, so the size is the same for sends and for database use.
  size+=3;//status flags
  // Six ints of time data. With 4-byte ints that is 24 bytes.
  size+=CgpAlarmGroupHelper.sizeOfIntInBytes()*6;//time
  size+=CgpAlarmGroupHelper.sizeOfStringInBytes(message);
  size+=CgpAlarmGroupHelper.sizeOfStringInBytes(variableName);
  return size;
}
/**
 * get a copy of byte array.
 * @param dataSize size (from dbDataSize) of the array.
 * @param forSend a send will remove superflous information required by databases.
 * @return a copy of byte array
 */
public byte[] getData(int dataSize, boolean forSend) {
  return super.getData(dataSize, forSend);
}
/**
 * set the data from a byte array
 * @param dataBits bytes for data manipulation
 * @param dataSize size (from dbDataSize) of the array.
 */
public void setData(byte[] dataBits, int dataSize) {
  super.setData(dataBits, dataSize);
}
/**
 * touch expression id of the owning alarm group
 */
public int getTouchExpressionId() {
  // This throws if the buffer was built with the single-argument constructor, because alarmGroup
  // is then null.
  return alarmGroup.getTouchExpressionID();
}
/**
 * no alarm time is kept by this buffer
 */
public int getAlarmTime() {
  return 0;
}


//----Constructors
  public CgpRemoteAlarmBuffer(int alarmID) {
    super(alarmID);
  }

  public CgpRemoteAlarmBuffer(int alarmID, CgpBaseAlarmGroup group) {
    super(alarmID);
    this.alarmGroup= group;
  }

  /**
 * duplicate the alarm buffer as a new buffer.
 * @return IgpAlarmBuffer the duplicated buffer.
   */
  public IgpAlarmBuffer duplicate(){
    // Callers get null and must handle it.
    return null;//not implemented
  }

}
