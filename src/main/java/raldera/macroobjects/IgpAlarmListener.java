package raldera.macroobjects;

/**
 * An IgpAlarmListener is an object which will be notified when an alarm event 
 * occurs within an alarm group.
 */
public interface IgpAlarmListener
{
  /** 
   * This method is called when a new alarm has been added to a group of alarms
   * @param index int This is the index in the list where the addition of the alarm has occured
   */
  void add(int index, CgpAlarmBuffer alarmBuffer);


  /**
   * This method is called when a buffer has been deleted from an alarm group
   * @param index int This is the index position where an alarm has been deleted in the group 
   */
  void delete(int index, CgpAlarmBuffer alarmBuffer);


  /**
   * This method is called when a buffer in an alarm group has been updated.  The
   * set method of an alarm buffer should signal that a buffer has been updated
   * @param index int This is the index position of the buffer that has changed in the list
   */  
  void change(int index, CgpAlarmBuffer alarmBuffer);

  /**
   * Unlike add, delete and change, this call carries no index or buffer, so a listener gets no
   * item to act on from it.
   */
  void reset();

}
