package raldera.macroobjects;

import java.util.ArrayList;

/**
 * A IgpDelayedAlarmListener is an object who receives events when multiple
 * alarms are added or deleted to an alarm group in one step of the processor
 */
public interface IgpDelayedAlarmListener
{
  /**
   * This method is called when more than one change has occured to the group that
   * the listener is listening to
   *
   * @param operation int This is the operation that has occured on the set of alarm buffers
   * @param buffers ArrayList - All the buffers which were part of the operation
   */
  public void updateNotification(int operation, ArrayList buffers);
}
