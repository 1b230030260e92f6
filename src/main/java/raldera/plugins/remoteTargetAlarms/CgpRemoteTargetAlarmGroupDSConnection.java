package raldera.plugins.remoteTargetAlarms;

import raldera.baseclasses.CgpCommManager;
import raldera.baseclasses.CgpTagEventManager;

/**
 * This is the class that will connect to a remote data source.
 *
 */
public class CgpRemoteTargetAlarmGroupDSConnection {

  static final byte REMOTE_ALARM_REQ = (byte)0x33;

  private int driverID;
  private final int plcDriverID;
  private int connectionID = 0;
  private boolean isConnected = false;
  private CgpRemoteTargetAlarmGroup alarmGroup;

  public boolean isLoggedOn() {
    return isConnected;
  }

  public synchronized void resultOfDataRequest(int driverID, int nodeID, byte[] data) {
  }

  /**
   * Sends a single connect packet and marks the connection as up without waiting for a reply, so
   * run() stops retrying after this call.
   */
  public void logon() {
    System.out.println("logon - isConnected = " +isConnected);
    if (isConnected)
      return;

    byte[] packet = CgpRemoteTargetAlarmGroupHelper.generateBasicRemoteAlarmPacket(
                 CgpRemoteTargetAlarmGroupHelper.REMOTE_GROUP_CONNECT, alarmGroup.getName(), alarmGroup.serverGroupName);
    CgpTagEventManager.writeBytes(driverID, connectionID, packet);
    isConnected = true;
  }

  /**
   * Only resets local state; nothing is sent to the server. The driver ID is reset to the
   * configured PLC, so a later logon() writes to that PLC.
   */
  public void logoff() {
    isConnected = false;
    driverID = plcDriverID;
    connectionID = 0;
  }

  public CgpRemoteTargetAlarmGroupDSConnection(String plcName,
                                 CgpRemoteTargetAlarmGroup theAlarmGroup) {
    this.plcDriverID = CgpCommManager.getPlcIdByName(plcName);
    this.driverID = plcDriverID;
    this.alarmGroup = theAlarmGroup;
  }
}
