package raldera.plugins.remoteTargetAlarms;

import raldera.baseclasses.CgpTag;
import raldera.macroobjects.CgpAlarmBuffer;
import raldera.macroobjects.CgpAlarmGroupHelper;
import raldera.macroobjects.CgpBaseAlarmGroup;
import raldera.util.misc.CgpDataSharingCommHelper;

/**
 * <p>Presentation of alarms</p>
 * <p>A remote alarm buffer that delegates most of its data to a base alarm buffer.</p>
 */
public class CgpRemoteTargetAlarmBuffer
    extends CgpRemoteAlarmBuffer
{

//----Alarm Buffers
  protected CgpAlarmBuffer baseAlarmBuffer;

//---Access Methods
//---Redefinitions
  /**
   * copy the alarm buffer contents from this units buffer to a remote buffer. Note
   * the copy is one direction
   * @param buffer a destination buffer.
   */
  public void copy(CgpAlarmBuffer buffer) {
    // The cast comes before the base copy, so a destination of the wrong type fails before
    // anything is written.
    CgpRemoteAlarmBuffer myBuffer=(CgpRemoteAlarmBuffer)buffer;
    // The wrapped buffer copies its own state into the destination. This class then adds only the
    // group and the two strings.
    baseAlarmBuffer.copy(buffer);
    myBuffer.alarmGroup=alarmGroup;
    // New String objects are made, so the destination does not hold this buffer's string
    // instances.
    myBuffer.message=new String(message);
    myBuffer.variableName=new String(variableName);
  }

/**
 * get the number of bytes required to store a string/packet
 * @param mask identifying requirements for the dataBase
 * @return size of alarm buffer data
 */
  public int dataSize(boolean mask) {
    // The size is the wrapped buffer's size plus both strings. It must match what getData writes.
    return baseAlarmBuffer.dataSize(mask)+
        CgpDataSharingCommHelper.sizeOfStringInBytes(message)+
        CgpDataSharingCommHelper.sizeOfStringInBytes(variableName) ;
  }

/**
 * severity of the alarm, always 1 for this remote buffer
 */
  public int getSeverity() {
    return 1;
  }

  /**
   * get a copy of byte array.
   * @param dataSize size (from dbDataSize) of the array.
   * @param mask identifying requirements for the dataBase
   * @return a copy of byte array
   */
    public byte[] getData(int dataSize, boolean mask) {
      // The array is requested larger by the two string sizes. The message and then the variable
      // name are written from position 0.
      int size=CgpAlarmGroupHelper.sizeOfStringInBytes(message);
      size+=CgpAlarmGroupHelper.sizeOfStringInBytes(variableName);

      byte[] data=baseAlarmBuffer.getData(dataSize+size, mask);

      int pos=0;
      pos=CgpAlarmGroupHelper.addStringToBuffer(message,data,pos);
      CgpAlarmGroupHelper.addStringToBuffer(variableName,data,pos);

      return data;
    }

/**
 * set the data from a byte array
 * @param data bytes for data manipulation
 * @param dataSize size (from dbDataSize) of the array.
 */
  public void setData(byte[] data, int dataSize) {
    baseAlarmBuffer.setData(data, dataSize);

    // The wrapped buffer parses the data. The time and state fields are then copied up so that
    // fields read directly on this object match the parsed data.
    actTime=baseAlarmBuffer.actTime;
    ackTime=baseAlarmBuffer.ackTime;
    rtnTime=baseAlarmBuffer.rtnTime;
    byState=baseAlarmBuffer.byState;
  }
  /**
   * get the data into a byte array
   * @param data bytes for data manipulation
   */
    public void getData(byte[] data) {
      baseAlarmBuffer.getData(data);
    }
//------------------------Local Duplicates

  /**
   * return the unique alarm buffer ID assigned to this alarm
   */
    public int getID() {
      // The ID lives in the wrapped buffer, so setID and getID stay consistent only through these
      // overrides.
      return baseAlarmBuffer.getID();
    }

    public void setID(int id){
        baseAlarmBuffer.setID(id);
    }

  /**
   * return true if the alarm point is in maintenance
   */
  public boolean isInMaintenance() {
   return baseAlarmBuffer.isInMaintenance();
  }

  /**
   * name of the PLC tag behind the alarm
   */
  public String getPlcName() {
    return baseAlarmBuffer.getPlcName();
  }
  /**
   * get the range as specified in the group on the data
   */
  public String getLimit(int limit) {
    return baseAlarmBuffer.getLimit(limit);
  }

  /**
   * get text representation for the value currently assigned to the alarm.
   */
  public String getValue() {
    return baseAlarmBuffer.getValue();
  }
  /**
   * assign a text representation for a string type alarm (i.e messages) in standard math format
   */
  public void setValue(CgpTag unit) {
    baseAlarmBuffer.setValue(unit);
  }
  /**
   * assign an integer value to the alarm.
   */
  public void setValue(int unit) {
    baseAlarmBuffer.setValue(unit);
  }
  /**
   * assign a floating value to the alarm.
   */
  public void setValue(float unit) {
    baseAlarmBuffer.setValue(unit);
  }

  /**
   *translates the tag id through the base alarm buffer
   * @return the translated tag id
   */
    public int translateTagIDToUniqueNumberSpace(int tagID){
      return baseAlarmBuffer.translateTagIDToUniqueNumberSpace(tagID);
    }
  /**
   *sets the alarm time data directly in one shot (advanced users only)
   */
  public int setAlarmTimeData(byte[] newData, int startingIndex,int size){
      return baseAlarmBuffer.setAlarmTimeData(newData,startingIndex,size);
  }
  /**
   *copies the alarm time data directly in to a buffer (advanced users only)
   */
  public int getAlarmTimeData(byte[] newData, int startingIndex){
    return baseAlarmBuffer.getAlarmTimeData(newData,startingIndex);
  }

/**
 * get the time when the alarm happened
 */
  public int getAlarmTime(){return baseAlarmBuffer.getAlarmTime();}

//----Constructors
  public CgpRemoteTargetAlarmBuffer(int alarmID) {
    super(alarmID);
  }

  public CgpRemoteTargetAlarmBuffer(int alarmID, CgpBaseAlarmGroup group) {
    super(alarmID, group);
      // This repeats what the superclass constructor already assigned.
      alarmGroup= group;
  }


}
