package raldera.plugins.remoteTargetAlarms;

import raldera.baseclasses.CgpTagEventManager;
import raldera.macroobjects.CgpAlarmBuffer;
import raldera.macroobjects.CgpBaseAlarmGroup;
import raldera.macroobjects.IgpAlarmListener;
import raldera.util.misc.CgpDataSharingCommHelper;

/**
 * <p>Title: CgpDSRemoteDataNotifier</p>
 * <p>Description: An implementation of the alarm listener interface to allow
 *    an alarm group to provide remote call support to add, delete, or change
 *    alarms on a remote target.</p>
 */
public class CgpDSRemoteDataNotifier implements IgpAlarmListener{
  //passed pointers
  private CgpBaseAlarmGroup group;
  private String remoteGroupName;

  //misc
  private byte groupId;
  private byte driver;
  private byte mode;
  private int connection;
/**
 * add a buffer to the remote target channel
 * @param index index in the alarm buffer list of the buffer
 * @param buffer buffer to be added
 */
  public void add(int index, CgpAlarmBuffer buffer){
    // The first argument is the same in add, delete and change; only the action code differs: 1
    // add, 2 delete, 3 change.
    byte[] data=CgpRemoteTargetAlarmGroupHelper.generateRemoteAlarmActionPacket(
        (byte)101,
        remoteGroupName,
        group.getName(),
        buffer,
        (byte)1,
        mode,
        0
        );
    // Each change is sent as its own packet on the driver and connection given to the constructor.
    CgpTagEventManager.writeBytes(driver,connection,data);
  }
/**
 * delete a buffer from the remote target channel
 * @param index index in the alarm buffer list of the buffer
 * @param buffer buffer to be deleted
 */
  public void delete(int index, CgpAlarmBuffer buffer){
    // Same packet as add, with action code 2 for a delete.
    byte[] data=CgpRemoteTargetAlarmGroupHelper.generateRemoteAlarmActionPacket(
        (byte)101,
        remoteGroupName,
        group.getName(),
        buffer,
        (byte)2,
        mode,
        0
        );
    CgpTagEventManager.writeBytes(driver,connection,data);
  }
/**
 * change a buffer from the remote target channel
 * @param index index in the alarm buffer list of the buffer
 * @param buffer buffer to be changes
 */
  public void change(int index, CgpAlarmBuffer buffer){
    // Same packet as add, with action code 3 for a change.
    byte[] data=CgpRemoteTargetAlarmGroupHelper.generateRemoteAlarmActionPacket(
        (byte)101,
        remoteGroupName,
        group.getName(),
        buffer,
        (byte)3,
        mode,
        0
        );
    CgpTagEventManager.writeBytes(driver,connection,data);


  }
  /*
  *A reset event has occured (i.e. the data base has been completely loaded from
  *scratch), the listener should take appropriate action to reset any indices.
  *It is called after the load, but before the updateNotification.
  */
  public void reset(){}

  /**
   * A main CPU table update has occured, the data associated with any
   * buffers in the alarm group may have changed.
   */
  public void updateNotification(){}

  /**
   *when scada interfaces are up to date on all alarms. sent immediately after reload or update
   */
  public void setSynchronized(){}

  /**
   *notifiy listener that group counts have been updated.
   * the sum and current values are packed into a buffer
   */
  public void updatedGroupCounts(){
    // Room for three ints plus one byte. With 4-byte ints that is 13 bytes.
    byte[] out=new byte[CgpDataSharingCommHelper.sizeOfIntInBytes()*3+1];
    out[0]=0;
    out[1]=9;
    // groupId and mode were narrowed to bytes in the constructor, so values above 127 arrive
    // wrapped.
    out[2]=groupId;
    out[3]=mode; //the alarm type

    // The four header bytes fill positions 0 to 3, so the payload starts at 4.
    int pos=4;
    out[pos++]=6;

      //add the packet data and bump the position
      pos = CgpDataSharingCommHelper.addIntToBuffer(group.getSum(), out, pos);
      CgpDataSharingCommHelper.addIntToBuffer(group.getCurrent(), out, pos);
      CgpTagEventManager.writeBytes(driver,connection,out);

  }

/**
  Constructor sets the passed values, then adds it self as a listener to the passed group

  @param group - an alarm group to be mirrored remote with runtime data onto a remote cpu.
  @param mode - number indicating the type of alarms the listener is amending to.
    ie, current, history, active
  @param driver - number indicating the driver associated with the alarm server, used to send data flags
  @param connection - number indicating the alarm server connection, used to send data flags
  @param targetName - name of the group on the remote target
*/
  public CgpDSRemoteDataNotifier(CgpBaseAlarmGroup group, int mode,
                                int driver,int connection, String targetName
  ){
    this.group=group;
    // driver and mode are stored as bytes because they go into byte fields of the packets. Values
    // outside the byte range wrap.
    this.driver=(byte)driver;
    this.connection=connection;
    this.mode=(byte)mode;
    this.groupId=(byte)group.getGroupID();
    remoteGroupName=targetName;
    // The listener registers itself, so building the object is enough for it to start receiving
    // alarm events for this mode.
    group.addListener(mode,this);

  }
}
