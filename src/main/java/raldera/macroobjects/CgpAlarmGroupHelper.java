package raldera.macroobjects;

import raldera.baseclasses.CgpTagEventManager;
import raldera.system.CgpStartup;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Registry of alarm groups and the requests exchanged with the server for them
 */
public class CgpAlarmGroupHelper {
  
  /** 
   * Request actions sent to the server for an alarm group.
   */
  private static final  byte ALARM_CONNECT = 0;
  /**
   * The action byte is the second byte of each request and the first byte of the data handed to
   * connect; both sides rely on these values.
   */
  private static final  byte ALARM_ACK = 1;
  private static final  byte ALARM_ACK_ALL = 2;
  private static final  byte ALARM_CLEAR = 3;
  private static final  byte ALARM_CLEAR_ALL = 4;
  private static final  byte ALARM_DELETE = 5;
  private static final  byte ALARM_DELETE_ALL = 6;
  private static final  byte ALARM_CLEAR_SUM = 7;
  private static final  byte ALARM_ACK_BY_TAG_ID = 8;
  /**
   * The only public action code; it is not handled in connect.
   */
  public static final  byte ALARM_CLIENT_UPDATE = 9;

  // Group name to BaseObject
  private static Hashtable groupNames = new Hashtable(); 
  // GroupID to BaseObject
  private static Hashtable idToGroup = new Hashtable(); 
  
  /**
   * Only one worker thread runs at a time; it is cleared under connectQueueSemaphore when the
   * queue empties.
   */
  private static Thread workerThread = null;
  private static ArrayList connectQueue = new ArrayList();
  private static Object connectQueueSemaphore = new Object();
 
  public static void notifyGroupsOnStartup() {
    for (Enumeration e = groupNames.elements(); e.hasMoreElements();) {
      CgpBaseAlarmGroup group = (CgpBaseAlarmGroup)e.nextElement(); 
      group.onStartup();
    }
  }
  
  /**
   * Add a alarm group to the list
   */
  public static void add(String groupName, CgpBaseAlarmGroup group) {
    // Both maps must stay in step: each group is held by name and by its group ID.
    groupNames.put(groupName, group);
    idToGroup.put(new Integer(group.getGroupID()), group);
  }

  /**
   * remove a alarm group from the list
   */
  public static void remove(String groupName) {
    CgpBaseAlarmGroup group = (CgpBaseAlarmGroup)groupNames.remove(groupName);
    // Throws NullPointerException if no group is registered under that name.
    idToGroup.remove(new Integer(group.getGroupID()));    
  }
  
  /**
   * Update information in the group whose ID is in the second byte
   * of the data
   */
  public static void update(byte[] _data) {
    if (_data == null || _data.length < 2) {
      return;
    }
    // The group ID is a signed byte, so IDs above 127 in the data look up negative keys and are
    // not found.
    byte groupID = _data[1];
    CgpBaseAlarmGroup group = (CgpBaseAlarmGroup)
      idToGroup.get(new Integer(groupID));
    if (group != null) {
      group.update(_data);
    }
  }
  
  /** 
   * Attach to the server by sending a connect request for every
   * registered group
   */
  public static void attachToServer() {
    for (Enumeration e = groupNames.elements(); e.hasMoreElements();) {
      CgpBaseAlarmGroup group = (CgpBaseAlarmGroup)e.nextElement(); 
      String gName = group.getGroupName();
      
      // send the bytes to the server
      byte[] mbuf = new byte[sizeOfStringInBytes(gName)+2];
      int idx = 0;
      mbuf[idx++] = (byte)0; // connect 
      mbuf[idx++] = ALARM_CONNECT; // 
      addStringToBuffer(gName, mbuf, idx); // append name
      CgpTagEventManager.writeBytes(mbuf, true);      
    }
  }
  
  /**
   * Send ack message to server for server ID
   */
  public static void ackServerID(String groupName, int serverAlarmID, int mode) {
    // Two ints follow the name: the server alarm ID, then the mode.
    byte[] mbuf = new byte[sizeOfStringInBytes(groupName)+(sizeOfIntInBytes()*2)+2];
    int idx = 0;
    mbuf[idx++] = (byte)0; // connect 
    mbuf[idx++] = ALARM_ACK; // 
    idx = addStringToBuffer(groupName, mbuf, idx); // append name
    idx = addIntToBuffer(serverAlarmID, mbuf, idx);
    idx = addIntToBuffer(mode, mbuf, idx);
    // send the request to the server
      CgpTagEventManager.writeBytes(mbuf, true);      
  }


  /**
   * Send ack all message to server
   */
  public static void ackServerAll(String groupName, int mode) {
    ackServerAll(groupName, mode, 0, 0);
  }

  /**
   * Send ack all message to server, written with the given buffer start and end.
   */
  public static void ackServerAll(
    String groupName, 
    int mode,
    int bufferStart, 
    int bufferEnd) {
    
    // Only the mode follows the name; bufferStart and bufferEnd go to writeBytes, not into the
    // message.
    byte[] mbuf = new byte[sizeOfStringInBytes(groupName)+sizeOfIntInBytes()+2];
    int idx = 0;
    mbuf[idx++] = (byte)0; // connect 
    mbuf[idx++] = ALARM_ACK_ALL; // 
    idx = addStringToBuffer(groupName, mbuf, idx); // append name
    idx = addIntToBuffer(mode, mbuf, idx);
    
    // send the request to the server
    CgpTagEventManager.writeBytes(bufferStart, bufferEnd, mbuf);      
  }

  /**
   * Ack an alarm on the server using tag ID
   */
  public static void ackServerByTagID
  (String _groupName, int _tagID) {
    // The mode is sent as 0; connect skips that int for ALARM_ACK_BY_TAG_ID.
    sendRequestForID(ALARM_ACK_BY_TAG_ID, _groupName, 0, _tagID);
  }

  /**
   * clear Server alarm with the Server ID
   */
  public static void clearServerID
  (String _groupName, int _serverID, int _mode, int _state) {
    sendRequestForIDWithState(
    ALARM_CLEAR, _groupName, _serverID, _mode, _state);
  }


  /**
   * clear all alarms in current mode
   */
  public static void clearServerAll
  (String _groupName, int _mode, int _state) {
    sendRequestForAllWithState(
      ALARM_CLEAR_ALL, _groupName, _mode, _state);
  }

  /**
   * delete server tag with ID
   */
  public static void deleteServerID
  (String _groupName, int _serviceID, int _mode, int _state) {
    sendRequestForIDWithState(
      ALARM_DELETE, _groupName, _serviceID, _mode, _state);
  }

  /**
   * delete server alarms for mode
   */
  public static void deleteServerAll
  (String _groupName, int _mode, int _state) {
    sendRequestForAllWithState(
      ALARM_DELETE_ALL, _groupName, _mode, _state);
  }
  
  /**
   * clear server sums
   */
  public static void clearSumOnServer(String _groupName) {
    sendRequestForAll(
      ALARM_CLEAR_SUM, _groupName, 0);
  }

  /**
   * Send a request based on tag ID, action must begin with
   * 0, followed by name of group, mode and service ID
   */
  protected static void sendRequestForID
  (byte _action, String _groupName, int _mode, int _serviceID) {
    
    // Layout: 0, action, name, mode, ID. It is read back by connect case ALARM_ACK_BY_TAG_ID.
    byte[] mbuf = new byte[
      sizeOfStringInBytes(_groupName)+
      (sizeOfIntInBytes()*2)+
      2];
    int idx = 0;
    mbuf[idx++] = (byte)0; // connect 
    mbuf[idx++] = _action; // 
    
    idx = addStringToBuffer(_groupName, mbuf, idx); // append name
    idx = addIntToBuffer(_mode, mbuf, idx);
    idx = addIntToBuffer(_serviceID, mbuf, idx);
    
    // send the request to the server
    CgpTagEventManager.writeBytes(mbuf, true);      
  }

  /** 
   * Send a request based on tag ID & state, action must begin with
   * 0, followed by name of group, mode and service ID and then state
   */
  protected static void sendRequestForIDWithState
  (byte _action, String _groupName, int _mode, int _serviceID, int _state) {
    
    // Name plus three ints: mode, ID, state. connect reads these for CLEAR and DELETE in the order
    // ID, mode, state, so the first two arrive swapped.
    byte[] mbuf = new byte[
      sizeOfStringInBytes(_groupName)+
      (sizeOfIntInBytes()*3)+
      2];
      
    int idx = 0;
    mbuf[idx++] = (byte)0; // connect 
    mbuf[idx++] = _action; // 
    
    idx = addStringToBuffer(_groupName, mbuf, idx); // append name
    idx = addIntToBuffer(_mode, mbuf, idx);
    idx = addIntToBuffer(_serviceID, mbuf, idx);
    idx = addIntToBuffer(_state, mbuf, idx);
    
    // send the request to the server
    CgpTagEventManager.writeBytes(mbuf, true);      
  }
  
  /**
   * Send normal request for all alarms, action must begin with
   * 0, followed by name of group, mode 
   */
  protected static void sendRequestForAll
  (byte _action, String _groupName, int _mode) {
    byte[] mbuf 
      = new byte[sizeOfStringInBytes(_groupName)+sizeOfIntInBytes()+2]; 
    int idx = 0;
    mbuf[idx++] = (byte)0; // connect 
    mbuf[idx++] = _action; // 
    idx = addStringToBuffer(_groupName, mbuf, idx); // append name
    idx = addIntToBuffer(_mode, mbuf, idx);   
    
    // send the request to the server
    CgpTagEventManager.writeBytes(mbuf, true);      
  }


  /** 
   * Send a request for all alarms, action must begin with
   * 0, followed by name of group, mode and state
   */
  protected static void sendRequestForAllWithState
  (byte _action, String _groupName, int _mode, int _state) {
    // Name plus two ints, mode then state, matching the CLEAR_ALL and DELETE_ALL cases in connect.
    byte[] mbuf = new byte[
      sizeOfStringInBytes(_groupName)+
      (sizeOfIntInBytes()*2)+
      2];
    int idx = 0;
    mbuf[idx++] = (byte)0; // connect 
    mbuf[idx++] = _action; // 

    idx = addStringToBuffer(_groupName, mbuf, idx); // append name
    idx = addIntToBuffer(_mode, mbuf, idx);
    idx = addIntToBuffer(_state, mbuf, idx);

    // send the request to the server
    CgpTagEventManager.writeBytes(mbuf, true);      
  }

  /**
   * Handle a request received for a group; data starts with the action
   * followed by the group name and the action's parameters
   */
  public static void connect(int driverID, int connectID, byte[] _data) {
    if (_data == null || _data.length < 2) {
      return;
    }
    // Here _data starts with the action; the leading 0 byte written by the senders is not present.
    byte action = _data[0];
    
    int idx = 1;
    // Check the name fits before reading it: a length byte L needs 1 + 2L bytes. A negative L is
    // treated as 0.
    if (_data.length < idx + 1 + Math.max((int)_data[idx], 0) * 2) {
      return;
    }
    String groupName = readStringFromBuffer(_data, idx);
    
    idx += sizeOfStringInBytes(groupName);
    
    CgpBaseAlarmGroup group = null;
    
    try {
      // Hashtable.get throws NullPointerException on a null key; this is caught and reported.
      group = (CgpBaseAlarmGroup)groupNames.get(groupName);
    }
    catch(Exception e) {
      System.out.println("Group "+groupName+" not found on Server:"+e);
      return;
    }
    if (group == null) {
      System.out.println("Group "+groupName+" not found on Server");
      return;
    }
    switch (action) {
      case (ALARM_CONNECT) : 
        group.addRemoteListener(driverID, connectID);
        break;
      case (ALARM_ACK) : {
        // Each case checks its ints fit before reading them, so short data is ignored instead of
        // throwing.
        if (!hasInts(_data, idx, 2)) {
          break;
        }
        int alarmID = readIntFromBuffer(_data, idx);
        idx+=sizeOfIntInBytes();
        int mode = readIntFromBuffer(_data, idx);
        group.ackByID(alarmID, mode);
        break;
      	}
      case (ALARM_ACK_BY_TAG_ID) :{
        if (!hasInts(_data, idx, 2)) {
          break;
        }
        // the mode value is skipped
        idx+=sizeOfIntInBytes();
        group.ackForTagID(readIntFromBuffer(_data, idx));
        break;
      	}
      case (ALARM_ACK_ALL) :{
        if (!hasInts(_data, idx, 1)) {
          break;
        }
        int mode = readIntFromBuffer(_data, idx);
        group.ackAll(mode);
        break;
      	}
      case (ALARM_CLEAR) :{
        if (!hasInts(_data, idx, 3)) {
          break;
        }
        int alarmID = readIntFromBuffer(_data, idx);
        idx+=sizeOfIntInBytes();
        int mode = readIntFromBuffer(_data, idx);
        idx+=sizeOfIntInBytes();
        int state = readIntFromBuffer(_data, idx);      	
        group.clearByID(alarmID, mode, state);
        break;
      	}
      case (ALARM_CLEAR_ALL) :{
        if (!hasInts(_data, idx, 2)) {
          break;
        }
        int mode = readIntFromBuffer(_data, idx);
        idx+=sizeOfIntInBytes();
        int state = readIntFromBuffer(_data, idx);      	
        group.clear(mode, state);
        break;
      	}
      case (ALARM_DELETE) :{
        if (!hasInts(_data, idx, 3)) {
          break;
        }
        int alarmID = readIntFromBuffer(_data, idx);
        idx+=sizeOfIntInBytes();
        int mode = readIntFromBuffer(_data, idx);
        idx+=sizeOfIntInBytes();
        int state = readIntFromBuffer(_data, idx);      	
        group.deleteByID(alarmID, mode, state);
        break;
      	}
      case (ALARM_DELETE_ALL) :{
        if (!hasInts(_data, idx, 2)) {
          break;
        }
        int mode = readIntFromBuffer(_data, idx);
        idx+=sizeOfIntInBytes();
        int state = readIntFromBuffer(_data, idx);      	
        group.delete(mode, state);
        break;
      	}
      case (ALARM_CLEAR_SUM) :{
        group.clearSum();
        break;
    		}
      default:
        break;
    }
  }

  /** add string into the buffer*/
  public static int addStringToBuffer(String _src, byte[] _dest, int _index) {
    int idx = _index;
    // The length is kept in one signed byte, so names longer than 127 characters break the format;
    // each character is written as 2 big-endian bytes.
    byte size = (byte)_src.length();
    _dest[idx++] = size;
    char[] chars = _src.toCharArray();
    for (int i=0; i<size; i++) {
      _dest[idx++] = (byte)((chars[i] >>> 8) & 0xFF);
      _dest[idx++] = (byte)((chars[i] >>> 0) & 0xFF);
    }
    return idx;
  }

  /** read a string from byte buffer*/
  public static String readStringFromBuffer(byte[] _data, int _index) {
    int idx = _index;
    // A negative length byte gives an empty string, because the loop never runs.
    byte size = _data[idx++];
    StringBuffer strBuffer = new StringBuffer();
    for (int i=0; i<size; i++) {
      strBuffer.append((char)((_data[idx++] << 8) & 0xFF00 | (_data[idx++] & 0XFF)));
    }
    return strBuffer.toString();
  }

  /** Determine how much space string will take*/
  public static int sizeOfStringInBytes(String _str) {
    // One length byte plus 2 bytes per character: "AB" takes 5 bytes.
    return (_str.length()*2)+1;
  }

  /** append int into buffer */
  public static int addIntToBuffer(int _src, byte[] _dest, int _index) {
    int idx = _index;
    // Big-endian, matching readIntFromBuffer.
    _dest[idx++] = (byte)((_src >>> 24) & 0xFF);
    _dest[idx++] = (byte)((_src >>> 16) & 0xFF);
    _dest[idx++] = (byte)((_src >>> 8) & 0xFF);
    _dest[idx++] = (byte)(_src & 0xFF);
    return idx;
 }

  /** read int from buffer */
  public static int readIntFromBuffer(byte[] _data, int _index) {
    int idx = _index;
    return (
      (_data[idx++] << 24) & 0xFF000000 | 
      (_data[idx++] << 16) & 0x00FF0000 | 
      (_data[idx++] << 8)  & 0x0000FF00 | 
      (_data[idx++])       & 0x000000FF
      );
      
  }

  /** return the number of bytes that int will need */
  public static int sizeOfIntInBytes() {
    return 4;
  }

  /** check that _count ints can be read from the buffer at _index */
  private static boolean hasInts(byte[] _data, int _index, int _count) {
    // Written as a subtraction so the check cannot overflow: with 10 bytes left, 2 ints fit and 3
    // do not.
    return _index >= 0 && _data.length - _index >= _count * sizeOfIntInBytes();
  }
  
  public static CgpBaseAlarmGroup getGroupForName(String groupName) {
    return (CgpBaseAlarmGroup)groupNames.get(groupName);
  }
  
  /** 
   * execute a request on a seperate thread to avoid locking up
   * the Tag event reader thread
   */ 
  public static void connectRequest(int driverID, int connectID, byte[] _data) {
    RemoteAlarmGroupHelper helper = 
      new RemoteAlarmGroupHelper(driverID, connectID, _data);
    
    // The request is queued before start() so the running worker can pick it up.
    synchronized (connectQueueSemaphore) {
      connectQueue.add(helper);
    }
    helper.start();
  }
  
  /**
   * A queued request, also used to run the thread that executes the queue
   */
  private static class RemoteAlarmGroupHelper implements Runnable {
    
    int driverID = 0;
    int connectID = 0;
    byte[] _data = null;
    
    /**
     * Executes queued requests until the queue is empty.
     */
    public void run() {
      
      while (true) {
        RemoteAlarmGroupHelper helper = null;
        synchronized (connectQueueSemaphore) {
          // The emptiness check and clearing workerThread happen under one lock, so a request
          // added afterwards starts a new thread.
          if (connectQueue.size() == 0) {
            workerThread = null;
            break;
          }
          helper = (RemoteAlarmGroupHelper)connectQueue.get(0);
          connectQueue.remove(0);
        }
        // Requests run outside the lock, in arrival order.
        try {
          CgpAlarmGroupHelper.connect(helper.driverID, helper.connectID, helper._data);
        }
        catch (RuntimeException e) {
          System.out.println("Alarm group request failed:"+e);
        }
      }
    }

    /**
     * Starts the thread for executing the queued requests, if none is running.
     */
    public void start() {
      
      // This check is not under the queue lock.
      if (workerThread == null) {
        workerThread = new Thread(this, "RemoteAlarmGroupHelper");
        // Uses the tag event manager's priority from CgpStartup.
        workerThread.setPriority(CgpStartup.TEM_PRIORITY);
        workerThread.start();
      }
    }
    
    public RemoteAlarmGroupHelper(int _driverID, int _connectID, byte[] _data) {
      driverID = _driverID;
      connectID = _connectID;
      this._data = _data;
    }
  }
}
