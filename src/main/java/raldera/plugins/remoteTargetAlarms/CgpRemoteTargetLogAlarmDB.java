package raldera.plugins.remoteTargetAlarms;

import raldera.macroobjects.CgpAlarmBuffer;
import raldera.macroobjects.CgpBaseAlarmDB;
import raldera.macroobjects.CgpBaseAlarmGroup;
import raldera.macroobjects.CgpCursorManager;
import raldera.util.misc.CgpDataSharingCommHelper;

public class CgpRemoteTargetLogAlarmDB extends CgpBaseAlarmDB
{

  public CgpAlarmBuffer createNewAlarmBuffer(int alarmID) {
    return new CgpRemoteTargetLogAlarmBuffer(alarmID);
  }

  protected void createAlarmBuffers(CgpBaseAlarmGroup gr)
  {
    for (int i = 0; i < maxSize ; i++ )
      alarmDB[i] = new CgpRemoteTargetLogAlarmBuffer(lastAlarmID++, gr);
  }

  /* Extract the alarm information and add, delete or change the matching Alarm Buffer */
  public CgpAlarmBuffer updateAlarmRecord(byte data[]) {

      int dataIndex = 1;
      StringBuffer sb = new StringBuffer();
      int alarmAction; // alarm_added_action = 1, alarm_deleted_action = 2,      alarm_update_action = 3  
      int bufferID;
      CgpAlarmBuffer b = null;

      // read the group names from the packet.
      StringBuffer gName = new StringBuffer(); StringBuffer status = new StringBuffer();
      CgpRemoteTargetAlarmGroupHelper.getGroupNamesFromMsg(data, gName, status);

      // Get the alarm message sent from remote target.
      int newDataIndex = CgpRemoteTargetAlarmGroupHelper.getAlarmMessageFromPacket(data, sb);
      // An empty message is stored as "NA" instead.
      if(sb.length() == 0) sb.append("NA");
      // the action header (skip byte, action byte, 4 byte buffer ID) must fit in the packet
      if (newDataIndex < 0 || newDataIndex > data.length - 6)
      {
        System.out.println("ERROR - alarm packet too short, length: " + data.length);
        return null;
      }
      // get the action
      newDataIndex++; // skip the first byte
      alarmAction = (int)data[newDataIndex++];
      // get the RTAG ID.
      bufferID = CgpDataSharingCommHelper.readIntFromBuffer(data,newDataIndex);
      // Layout after the message: e.g. if the message ends at 20, byte 20 is skipped, the action
      // is at 21, the ID at 22-25 and record data starts at 26. The length check above ensures at
      // least 26 bytes.
      newDataIndex += 4;

      System.out.println("\n\nupdate alarm record called - alarm msg: " + sb + ", action: " + alarmAction + ", bufferID: " + bufferID);
      System.out.println("GROUP: " + this);

      switch(alarmAction)
      {
        // add the action
        case 1:
                     System.out.println("ADD action - calling getNextAvailableBuffer");
                     b = getNextAvailableBuffer();
                     b.setData(data, newDataIndex);
                     // setID comes after setData so the slot ends up with the packet's buffer ID.
                     b.setID(bufferID);
                     b.setMessage(sb.toString());
                     System.out.println("buffer was ADDED - buffer id after setData is: " + b.getID());
                     // An add reports index size - 1 with type 0; a change below reports the found
                     // index with type 2.
                     updateListeners(size - 1, b, 0);    
                     break;
        // delete the alarm with the given buffer ID
        case 2: 
                     System.out.println("DELETE action");  
                     removeAlarmBuffer(bufferID);
                     break;
        // update the alarm specified by b.
        case 3:
                     System.out.println("CHANGE action");  
                     int[] pos = new int[1]; 
                     b  = getAlarmBufferAndIndex(bufferID, pos, false);
                     if (b != null)
                     {
                       b.setData(data, newDataIndex);
                       b.setMessage(sb.toString());
                       // notify the changed listeners of the change 
                       super.updateListeners(pos[0], b, 2);
                     }
                     else
                       System.out.println("CHANGE notification - could not find buffer with ID: " + bufferID);
                     break;
        default: 
                     System.out.println("ERROR - unknown action: " + alarmAction);
                     break; 
      } // switch

      // Null for short packets, deletes, unknown actions and changes to an unknown ID; only an add
      // or a found change returns the buffer.
      return b;
  }

  public CgpRemoteTargetLogAlarmDB(int max_size,
                             int bufsize,
                             CgpBaseAlarmGroup g,
                             CgpCursorManager cm)
  {
    super(max_size, bufsize, g, cm);
  }
}
