package raldera.trends;

import raldera.baseclasses.CgpCommManager;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.CgpTagEventManager;
import raldera.macroobjects.CgpAlarmGroupHelper;
import raldera.tags.CgpRemoteHdaHistorian;
import raldera.tags.IgpHdaHistorian;
import raldera.util.misc.CgpDataSharingCommHelper;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Provides helper methods and defines required for communication between HDA historian objects
 * using CgpTagEventManager.
 * 
 * All requests sent via this class start with the same message marker byte.
 */
public class CgpDLCommunicationHelper {
  /**
   * Marker byte plus command byte written by setupRequestPacket; the string sizes and any payload
   * are added on top.
   */
  public static byte STANDARD_HEADER_SIZE = 2;
    
  // maintains the names of all collections.  The object being mapped is always the historian object
  private static Hashtable collectionNames = new Hashtable(); 
  
  /**
   * Static method used to add a collection to the internal list so that it is kept track of.
   * 
   * @param collectionName name of the collection to be added
   * @param historian historian that the collection belongs to
   */
  public static void addCollection(String collectionName, IgpHdaHistorian historian) {
    collectionNames.put(collectionName, historian);
  }
  
  /**
   * Removes the specified name from the internal list of collections
   * 
   * @param collectionName name of the collection to remove
   */
  public static void removeCollection(String collectionName) {
    collectionNames.remove(collectionName);
  }
  
  /**
   * Sends the Collections library a signal that we would like to open a connection 
   * to the HDA Historian collectionName specified.  This is an async call.
   * 
   * @param driverId - the driverID contained in the installed collection
   * @param connectionId - the connectionID contained in the installed collection
   * @param serverTagName - full tag name indicating the client for this connection
   * @param collectionName - name of the collection to connect to
   */
  public static void connectToServer(int driverId, int connectionId, String serverTagName, String collectionName) {
    // The buffer must be sized exactly for the header and both strings, because setupRequestPacket
    // writes them in that order with no bounds check of its own.
    byte[] data = new byte[STANDARD_HEADER_SIZE + CgpAlarmGroupHelper.sizeOfStringInBytes(serverTagName) + CgpAlarmGroupHelper.sizeOfStringInBytes(collectionName)];
    // connect command
    setupRequestPacket(serverTagName, collectionName, (byte) 1, data);
  
    // send tag event to open connection
    if (CgpTagDB.tagDB.getTag(collectionName) != null) {
      CgpTagEventManager.writeBytes(driverId, connectionId, data);
    } else {
      System.out.println("ERROR in connectToServer - unable to find tag: "+collectionName);
    }
  }
  
  /**
   * Reconnects to the server for any pre-existing connections that had the same
   * driverId sent to this method.
   *  
   * @param driverId
   * @param connectionId
   */
  public static void reconnectToServer(int driverId, int connectionId) {
    IgpHdaHistorian historian;
    for (Enumeration e = collectionNames.elements(); e.hasMoreElements(); ) {
      historian = (IgpHdaHistorian)e.nextElement();
      
      // The cast is made only after isRemoteHistorian confirms the type; only the driver ID must
      // match, and the connection ID passed in is handed on to the historian.
      if (historian.isRemoteHistorian() && ((CgpRemoteHdaHistorian)historian).driverID == driverId ) {
        // found a match
        ((CgpRemoteHdaHistorian)historian).reconnectToServer(driverId, connectionId);
        ((CgpRemoteHdaHistorian)historian).notifyDataCollectedListeners(1);
      }
    }
  }
  
  
  /**
   * Disconnects from the Collections library and tells it to disconnect from the collection
   * specified.
   * 
   * @param serverTagName 
   * @param collectionName
   */
  public static void disconnectFromServer(String serverTagName, String collectionName) {
    byte[] data = new byte[STANDARD_HEADER_SIZE + CgpDataSharingCommHelper.sizeOfStringInBytes(serverTagName) + CgpDataSharingCommHelper.sizeOfStringInBytes(collectionName)];
    // disconnect command
    setupRequestPacket(serverTagName, collectionName, (byte) 2, data);

    // send tag event to close connection
    CgpTag tag = CgpTagDB.tagDB.getTag(collectionName);
    String plcName;
    int plcId;
    
    if (tag != null) {
    	plcName = CgpCommManager.getPlcNameForTag(tag.getTagId());
    	if (plcName != null) {
    		plcId = CgpCommManager.getPlcIdByName(plcName);
    		// A negative ID from the name lookup falls back to 0; if the tag or its PLC name
    		// cannot be found, nothing is sent.
    		if (plcId < 0) {
    			plcId = 0;
    		}
	      CgpTagEventManager.writeBytes(plcId, 0, data);
    	}
    }
  }
  
  
  /**
   * All connections that have the same driverID and connectionID supplied as the arguments 
   * to this method will be disconnected.  No additional messaging is sent to the Collections
   * library - just notification for the listeners of that collection.
   * 
   * @param driverID the driverID contained in the installed collection
   * @param connectionID the connectionID contained in the installed collection
   */
  public static void serverConnectionLostDisconnect(int driverID, int connectionID) {
    IgpHdaHistorian historian;
    for (Enumeration e = collectionNames.elements(); e.hasMoreElements(); ) {
      historian = (IgpHdaHistorian)e.nextElement();
      
      // Unlike reconnectToServer, both the driver ID and the connection ID must match before
      // listeners are told no data is available.
      if (historian.isRemoteHistorian()) {
        // found a match
        if (((CgpRemoteHdaHistorian)historian).driverID == driverID && ((CgpRemoteHdaHistorian)historian).connectionID == connectionID) {
          ((CgpRemoteHdaHistorian)historian).notifyListenersNoDataAvailable();
        }
      }
    }
  }
    
  /**
   * Used to notify a client that data was added to the collection.
   * 
   * @param clientTagName full tag name for the client
   * @param firstSample first sample timestamp
   * @param lastSample last sample timestamp
   * @param driverId the driverID contained in the installed collection
   * @param connectionId the connectionID contained in the installed collection
   */
  public static void notifyClientsDataWasAdded(String clientTagName, int firstSample, int lastSample, int driverId, int connectionId) {
    // The client tag name is written twice, in both name slots, and 8 bytes hold the two 4-byte
    // timestamps.
    byte[] data = new byte[STANDARD_HEADER_SIZE + (CgpDataSharingCommHelper.sizeOfStringInBytes(clientTagName) * 2) + 8];
    // data sync command
    int offset = setupRequestPacket(clientTagName, clientTagName, (byte) 21, data);
    offset = CgpDataSharingCommHelper.addIntToBuffer(firstSample, data, offset);
    offset = CgpDataSharingCommHelper.addIntToBuffer(lastSample, data, offset);
    
    // send tag event to update client
    CgpTagEventManager.writeBytes(driverId, connectionId, data);
  }
    
  
  /**
   * Sets up the byte[] passed in so that it conforms to the format required by the collections library.
   * 
   * format: byte = message marker
   *         byte = packet command
   *         string = full tag name of the client
   *         string = collection name
   *         
   * @param clientTagName full tag name for the client
   * @param collectionName collection name for the server a connection is being made to
   * @param packetCommand one of the Collection library's packet commands
   * @param data array to be filled
   * @return offset that the end of the setting up data located at
   */
  public static int setupRequestPacket(String clientTagName, String collectionName, byte packetCommand, byte[] data) {
    int offset = 0;
    // Every request starts with the same marker byte, and the command byte follows it at offset 1.
    data[offset] = 9;
    offset++;
    data[offset] = packetCommand;
    offset++;
    
    // add client tag name
    offset = CgpAlarmGroupHelper.addStringToBuffer(clientTagName, data, offset);
    // add collection name
    offset = CgpAlarmGroupHelper.addStringToBuffer(collectionName, data, offset);
    
    return offset;
  }
  
  /**
   * Adds the integer to the buffer passed in starting at byte[] offset.  The offset
   * is the starting position in the buffer where the new int should be placed
   * 
   * @param value the int to be added to the buffer
   * @param buffer the buffer to add the value to
   * @param offset where in the buffer the value should be placed.
   * @return offset that the end of the method call points at in the destination array
   */
  public static int addIntToBuffer(int value, byte[] buffer, int offset) {
    // Big-endian: the most significant byte goes first. Example: 0x01020304 is written as 01 02 03
    // 04, and the returned offset is 4 past the start.
    buffer[offset++] = (byte) (value >>> 24 & 0xFF);
    buffer[offset++] = (byte) (value >>> 16 & 0xFF);
    buffer[offset++] = (byte) (value >>> 8 & 0xFF);
    buffer[offset++] = (byte) (value & 0xFF);
    return offset;
  }
  
  /**
   * Returns a integer pulled from the byte array from the offset
   * 
   * @param buffer the buffer to be read
   * @param offset index where the integer to be pulled out is located at
   * @return an integer from the buffer that resides at offset position in the array
   */
  public static int readIntFromBuffer(byte[] buffer, int offset) {
    // Each byte is masked after shifting so sign extension from negative bytes cannot spill into
    // the higher bits; this reverses addIntToBuffer.
    return (buffer[offset++] << 24 & 0xFF000000 | buffer[offset++] << 16 & 0xFF0000 | buffer[offset++] << 8 & 0xFF00 | buffer[offset] & 0xFF);
  }
}
