/*
 * Routes remote-alarm data-sharing packets and holds two static registries: client groups by name,
 * and records of connections accepted on the server side. processMessage sends codes below 100 to
 * the server handler and all others to the client handler. A connect request builds one notifier
 * per display mode on the named server group. An updated-alarm packet is parsed for its two group
 * names and message text, then handed whole to the client group's updateAlarms along with the
 * display-mode byte that follows. The packet builders write 0x0a and the code in the first two
 * bytes, while the parsers read the code at byte 0 and the first name from byte 1.
 */
package raldera.plugins.remoteTargetAlarms;

import raldera.baseclasses.CgpLanguageMgr;
import raldera.macroobjects.CgpAlarmBuffer;
import raldera.macroobjects.CgpAlarmGroupHelper;
import raldera.macroobjects.CgpBaseAlarmGroup;
import raldera.util.misc.CgpDataSharingCommHelper;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Helper class for remote target alarm groups.
 *
 */

public class CgpRemoteTargetAlarmGroupHelper {

  // client operations
  static final byte REMOTE_GROUP_CONNECT = (byte) (1);

  // server operations
  static final byte RESPONSE_PACKETS = (byte)100;
  /**
   * Codes of 100 and above are routed to the client side by processMessage.
   */
  static final byte RESPONSE_GROUP_CONNECT = (byte)(100);
  /**
   * The only code processRequestForClient handles.
   */
  static final byte REMOTE_GROUP_UPDATED_ALARM = (byte)(101);


  /**
   * Client groups keyed by name, filled by add. Adding an existing name replaces the earlier
   * group.
   */
  private static Hashtable groupNames = new Hashtable();

  /**
   * One record per accepted connect request; listeners is indexed by display mode 0 to 2.
   */
  private static class ConnectionInfo {
    public CgpBaseAlarmGroup group;
    public int connectionID;
    public int viewerID;
    public CgpDSRemoteDataNotifier listeners[] = new CgpDSRemoteDataNotifier[3];
  }

  private static Vector connectionList = new Vector(5, 5);
  /**
   * Next viewer number, starting at 1 and incremented for each accepted connection.
   */
  private static int viewerID = 1;

  public static void connectToServer(int driverID, int nodeID, byte[] data) {

  }

  /**
   * data[0] is a signed byte, so codes from 128 to 255 read as negative and go to the server
   * handler. Empty data throws ArrayIndexOutOfBoundsException.
   */
  public static void processMessage(int driverID, int deviceID, byte[] data) {
    if (data[0] < 100)
      processRequestForServer(driverID, deviceID, data);
    else
      processRequestForClient(driverID, deviceID, data);
  }

  /**
   * The array holds 2 header bytes plus both strings. For instance, names taking 6 and 8 bytes
   * give a 16-byte packet, with the first name starting at index 2.
   */
  public static byte[] generateBasicRemoteAlarmPacket(byte code, String groupName, String serverGroupName) {
    int cnt = 0, bufferSize = 0, i = 0, startByte = 0;
    byte []message;
    int packetNumber = 0;
    int j = 0;

    // calculate size of message
    bufferSize = CgpDataSharingCommHelper.sizeOfStringInBytes(groupName)
        + CgpDataSharingCommHelper.sizeOfStringInBytes(serverGroupName) + 2;

    message = new byte[bufferSize];

    message[0] = 0x0a;
    message[1] = code;

    // next packet is startByte
    startByte = CgpDataSharingCommHelper.addStringToBuffer(groupName, message, 2);
    startByte = CgpDataSharingCommHelper.addStringToBuffer(serverGroupName, message, startByte);

    return message;
  }

  /**
   * Generates packets for alarm buffer data for a remote alarm group
   *
   * @param code type of packet
   * @param aBuf alarm buffer object to convert to packet
   * @param displayMode active, log , history
   * @param alarmAction whether alarm was ack'd or deleted
   * @param languageID language id to generate alarm messages from
   */
  public static byte[] generateRemoteAlarmActionPacket(byte code, String groupName, String serverGroupName,
                  CgpAlarmBuffer aBuf, byte displayMode, byte alarmAction, int languageID) {
    int cnt = 0, bufferSize = 0, i = 0, startByte = 0;
    int packetNumber = 0;
    int j = 0;
    int letterCount =0;

    // Both hold sizes in bytes.
    int groupNameStartPos = CgpDataSharingCommHelper.sizeOfStringInBytes(groupName);
    int serverGroupNameStartPos = CgpDataSharingCommHelper.sizeOfStringInBytes(serverGroupName);

    // The message text is taken in the application language that matches languageID.
    String msg = aBuf.getMessage(CgpLanguageMgr.languageMgr.getAppLanguageNumById(languageID));


    // calculate size of each alarm
    bufferSize = groupNameStartPos + serverGroupNameStartPos + CgpDataSharingCommHelper.sizeOfStringInBytes(msg)
      + 4 /*diplayMode + delete flag +2 len*/+ 4/*alarm id (int)*/;

    // The header is written from index 0, so the array returned by the buffer must be at least
    // bufferSize long.
    byte [] message = aBuf.getData(bufferSize, true);

    message[0] = 0x0a;
    message[1] = code;

    // next packet is startByte
    startByte = CgpDataSharingCommHelper.addStringToBuffer(groupName, message, 2);
    startByte = CgpDataSharingCommHelper.addStringToBuffer(serverGroupName, message, startByte);
    startByte = CgpDataSharingCommHelper.addStringToBuffer(msg, message, startByte);

    System.out.println("gen rem alarm action packet - msg: " +msg);

    // Display mode comes before the action, as the client and getOffsetToAlarmBufferData read them.
    message[startByte++] = displayMode;
    message[startByte++] = alarmAction;

    // The 4-byte ID ends the fixed fields; getOffsetToAlarmBufferData skips these same 6 bytes
    // after the message.
    CgpDataSharingCommHelper.addIntToBuffer(aBuf.getID(), message, startByte);

    return message;
  }

  private final static void processRequestForServer(int driverID, int deviceID, byte [] data) {
    byte requestType;
    ConnectionInfo info;
    CgpBaseAlarmGroup serverGroup;
    StringBuffer clientGroupName = new StringBuffer();
    StringBuffer serverGroupName = new StringBuffer();

    requestType = data[0];

    switch(requestType) {
      // An unknown server group is only logged, and no connection record is kept for it.
      case REMOTE_GROUP_CONNECT:
        getGroupNamesFromMsg(data, clientGroupName, serverGroupName);

        serverGroup = getServerGroupFromName(serverGroupName.toString());
        if (serverGroup != null) {
          info = new ConnectionInfo();
          info.connectionID = deviceID;
          info.group = serverGroup;
          // Post-increment, so the first accepted connection gets viewer 1.
          info.viewerID = viewerID++;
          // one notifier per display mode: active, history, log
          info.listeners[0] = new CgpDSRemoteDataNotifier(serverGroup, 0,
                                               driverID, deviceID, clientGroupName.toString());
          info.listeners[1] = new CgpDSRemoteDataNotifier(serverGroup, 1,
                                               driverID, deviceID, clientGroupName.toString());
          info.listeners[2] = new CgpDSRemoteDataNotifier(serverGroup, 2,
                                               driverID, deviceID, clientGroupName.toString());

          connectionList.add(info);

        } else
          System.out.println("ERROR - processRequestForServer - unknown group: " + serverGroupName.toString());

        break;

      default:
        System.out.println("processRequestForServer - ERROR - unknown request: " +requestType);
        break;
    }
  }

  private final static void processRequestForClient(int driverID, int deviceID, byte [] data) {
    byte requestType;
    CgpBaseAlarmGroup clientGroup;
    StringBuffer clientGroupName = new StringBuffer();
    StringBuffer serverGroupName = new StringBuffer();

    requestType = data[0];
    int index = 0;

    switch(requestType) {
      case REMOTE_GROUP_UPDATED_ALARM:
        try {
          getGroupNamesFromMsg(data, clientGroupName, serverGroupName);

          // Packets with an empty client group name are skipped.
          if (!clientGroupName.toString().equals("")) {

            clientGroup = getRemoteGroupForName(clientGroupName.toString());
            System.out.println("  got remoteGroup: " +clientGroup);

            if (clientGroup != null) {
              // Any group registered through add may land here, so one that is not a
              // CgpRemoteTargetAlarmGroup throws ClassCastException, which the catch below prints.
              CgpRemoteTargetAlarmGroup remoteAlarmGroup = (CgpRemoteTargetAlarmGroup)clientGroup;
              // index is the first byte after the message string, or -1 for another code; the
              // bounds check stops a short packet from being read past its end.
              index = getAlarmMessageFromPacket(data, new StringBuffer());
              if (index >= 0 && index < data.length) {
                byte displayMode = data[index++];

                System.out.println("  adding alarm to remote alarm group");
                remoteAlarmGroup.updateAlarms(displayMode, data);
              }
            }
          }
        } catch(Exception ex) { System.out.println("Exception in REMOTE_GROUP_UPDATED_ALARM - " + ex);
                                ex.printStackTrace(); }
        break;
    }
  }

  /**
   * The first name is read from byte 1 and the second right after it. The return value is the
   * offset just past the second name.
   */
  public static int getGroupNamesFromMsg(byte [] data, StringBuffer clientGroupName, StringBuffer serverGroupName) {
    int starting_pos = 0;

    clientGroupName.append(CgpDataSharingCommHelper.readStringFromBuffer(data, 1));
    starting_pos = 1 + CgpDataSharingCommHelper.sizeOfStringInBytes(clientGroupName.toString());

    serverGroupName.append(CgpDataSharingCommHelper.readStringFromBuffer(data, starting_pos));
    starting_pos += CgpDataSharingCommHelper.sizeOfStringInBytes(serverGroupName.toString());

    return starting_pos;
  }

  private final static CgpBaseAlarmGroup getServerGroupFromName(String name) {
    return CgpAlarmGroupHelper.getGroupForName(name);
  }

  public static CgpBaseAlarmGroup getRemoteGroupForName(String name) {
    return (CgpBaseAlarmGroup)groupNames.get(name);
  }

  public static void add(String groupName, CgpBaseAlarmGroup group) {
    groupNames.put(groupName, group);
  }

  public static void remove(String groupName) {
    groupNames.remove(groupName);
  }

  /**
   * Returns -1 for any packet other than an updated-alarm one. Otherwise it appends the message to
   * theString and returns the offset just past it.
   */
  public static int getAlarmMessageFromPacket(byte [] data, StringBuffer theString) {
    if (data[0] != REMOTE_GROUP_UPDATED_ALARM)
      return -1;

    StringBuffer clientGroupName = new StringBuffer();
    StringBuffer serverGroupName = new StringBuffer();
    int index = 0;
    index = getGroupNamesFromMsg(data, clientGroupName, serverGroupName);

    theString.append(CgpDataSharingCommHelper.readStringFromBuffer(data, index));
    index += CgpDataSharingCommHelper.sizeOfStringInBytes(theString.toString());

    return index;
  }

  public static int getOffsetToAlarmBufferData(byte [] data) {
    if (data[0] != REMOTE_GROUP_UPDATED_ALARM)
      return 0;

    int index = getAlarmMessageFromPacket(data, new StringBuffer());

    // Skips the display-mode byte, the action byte and the 4-byte ID. A message ending at offset
    // 30, for example, yields 36.
    if (index > 0)
      index += 6; //display mode + delete flag(byte) + Id (int)

    return index;
  }

  /**
   * Calls onStartup on every registered group; for the remote alarm group that runs logon.
   */
  public static void notifyGroupsOnStartup() {
    Enumeration groups = groupNames.elements();

    while (groups.hasMoreElements())
      ((CgpBaseAlarmGroup)groups.nextElement()).onStartup();
  }
}
