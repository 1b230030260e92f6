package raldera.plugins.remoteTargetAlarms;

import raldera.macroobjects.CgpActiveAlarmBuffer;
import raldera.macroobjects.CgpBaseAlarmGroup;
import raldera.macroobjects.IgpAlarmBuffer;

public class CgpRemoteTargetActiveAlarmBuffer extends CgpRemoteTargetAlarmBuffer {

  /**
   * duplicate the alarm buffer as a new buffer.
   * @return IgpAlarmBuffer the duplicated buffer.
   */
  public IgpAlarmBuffer duplicate() {
    // The new buffer takes the ID of the wrapped active buffer, then copy fills in the rest.
    CgpRemoteTargetActiveAlarmBuffer newArray= new
        CgpRemoteTargetActiveAlarmBuffer(baseAlarmBuffer.getID());

    copy(newArray);

    return (newArray);
  }

/**
 *
 * @param ID unique ID of the active alarm in the group
 */
  public CgpRemoteTargetActiveAlarmBuffer(int ID){
    super(ID);
    // The base buffer is created after super returns, so it is null for any code run during
    // super's constructor.
    baseAlarmBuffer=new CgpActiveAlarmBuffer(ID);
  }

  public CgpRemoteTargetActiveAlarmBuffer(int ID, CgpBaseAlarmGroup group) {
    super(ID, group);
    baseAlarmBuffer=new CgpActiveAlarmBuffer(ID);
  }

}
