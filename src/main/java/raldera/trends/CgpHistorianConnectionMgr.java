package raldera.trends;

import raldera.baseclasses.CgpTagEventManager;
import raldera.macroobjects.CgpAlarmGroupHelper;
import raldera.tags.IgpHdaHistorian;
import raldera.util.misc.CgpDataSharingCommHelper;

import java.util.Vector;

/**
 * Manages connections remote nodes are making to a historian.  Records are created and destroyed through
 * the methods in this class only and should not be kept track of outside of this class.
 */
public class CgpHistorianConnectionMgr {
  
  /**
   * Holds every record handed out by createNewConnection; entries are removed only through the
   * methods below.
   */
  private Vector connectionList = new Vector(5,5);
  private IgpHdaHistorian ownerHistorian = null;
  
  /**
   * Other classes can use this method when they want to create RemoteConnectionInfo
   * objects.  The object is added to the list if a matching copy does not already exist
   * 
   * @param driverID
   * @param connectionID
   * @param tagName
   * 
   * @return the existing or a new RemoteConnectionInfo object with the values passed in
   */
  public RemoteConnectionInfo createNewConnection(int driverID, int connectionID, String tagName) {
    // The lookup runs first so that the same driver, connection and tag name never create a second
    // record.
    RemoteConnectionInfo newRemoteConnectionInfo = getConnectionInfo(driverID, connectionID, tagName);
    
    if (newRemoteConnectionInfo == null) {
      newRemoteConnectionInfo = new RemoteConnectionInfo(driverID, connectionID, tagName);
      connectionList.add(newRemoteConnectionInfo);
    }
    
    return newRemoteConnectionInfo;
  }

	/**
	 * Looks up the connection record matching the values passed in.
	 * 
	 * @param driverID the driverID contained in the RemoteConnectionInfo object
	 * @param connectionID the connectionID contained in the RemoteConnectionInfo object
	 * @param tagName the tag name of the object connecting with this historian 
	 * 
	 * @return RemoteConnectionInfo object if one of the remote connections contains the same values
	 */
	public RemoteConnectionInfo getConnectionInfo(int driverID, int connectionID, String tagName) {
	  RemoteConnectionInfo connection;
	  
	  for (int i=0; i < this.connectionList.size(); i++) {
	    connection = ((RemoteConnectionInfo)connectionList.elementAt(i));  

	    // The tag name comparison is exact and case-sensitive; a null stored or requested name
	    // would throw here.
	    if (connection != null && connection.driverID == driverID
          && connection.connectionID == connectionID
          && connection.tagName.compareTo(tagName) == 0 ) {
	      return connection;
	    }
	  }
		
		return null;
	}

  /**
   * Sends a notification to the remote client of this connection with the most recent timestamps
   * of the owning historian.
   * 
   * @param remoteConnectionInfo the remote connection object that contains information on how to notify the remote client
   */
  public void sendUpdateNotification(RemoteConnectionInfo remoteConnectionInfo) {
    // The tag name fills both name slots of the packet, so its size is counted twice when the
    // buffer is allocated.
    int stringSize = CgpDataSharingCommHelper.sizeOfStringInBytes(remoteConnectionInfo.tagName);
    // create a buffer of the proper size.  String is used to create both client name and collection name sizes
    byte[] bytes = new byte[CgpDLCommunicationHelper.STANDARD_HEADER_SIZE + (stringSize * 2) + 8];
    // fill in the data sync packet header - offset holds the next offset to place the new value at
    int offset = CgpDLCommunicationHelper.setupRequestPacket(remoteConnectionInfo.tagName, remoteConnectionInfo.tagName, (byte) 21, bytes);
    
    // The last sampled time is written before the last stored time; a receiver must read them in
    // that order.
    offset = CgpAlarmGroupHelper.addIntToBuffer(ownerHistorian.getLastSampledTimestamp(),bytes,offset);
    offset = CgpAlarmGroupHelper.addIntToBuffer(ownerHistorian.getLastStoredTimestamp(),bytes,offset);
    
    // send tag event to update client
    CgpTagEventManager.writeBytes(remoteConnectionInfo.driverID, remoteConnectionInfo.connectionID, bytes);
  }
  
  /**
   * Sends the update notification to all of the RemoteConnectionInfo objects contained in the list.
   */
  public void sendUpdateNotification() {
    // The size is read once, so the loop assumes the list does not change while notifications go
    // out.
    int size = this.connectionList.size();
    RemoteConnectionInfo remoteConnectionInfo;
    for (int i=0; i < size; i++) {
      remoteConnectionInfo = (RemoteConnectionInfo)connectionList.get(i);
      
      if (remoteConnectionInfo != null) {
        sendUpdateNotification(remoteConnectionInfo);
      }
    }
  }
  
  /**
   * Removes all connection records with the driver and connection specified. 
   * 
   * @param driverID the driver of the connections to remove
   * @param connectionID the connection to remove
   */
  public void removeAllMatchingRecords(int driverID, int connectionID) {
    // this must be done in reverse
    RemoteConnectionInfo connection;
    
    // Walking backwards keeps the remaining indexes valid as matching entries are removed.
    for (int i=connectionList.size()-1; i >= 0; i--) {
      connection = ((RemoteConnectionInfo)connectionList.elementAt(i));
      
      // take this element out of the list
      if (connection != null && connection.driverID == driverID && connection.connectionID == connectionID) {
        // Removing by object deletes the first equal element; since equals is identity here, that
        // is this same entry.
        connectionList.remove(connection);
      }
    }    
  }
  
  /**
   * @return the number of connections currently kept track of
   */
  public int getNumberOfConnectionRecords() {
    return connectionList.size();
  }
  
  /**
   * Removes all currently monitored client records
   */
  public void removeAllConnections() {
    connectionList.removeAllElements();
  }
  
  /**
   * Does nothing.
   */
  public void disconnectFromServer() {
  	;
  }
	    
	
	/**
	 * Default constructor - must be created with a historian to manage 
	 * connections to
	 * 
	 * @param ownerHistorian the owning historian for the remote connection objects
	 */
	public CgpHistorianConnectionMgr(IgpHdaHistorian ownerHistorian) {
	  // A null owner would make sendUpdateNotification fail when it reads the timestamps.
	  this.ownerHistorian = ownerHistorian;
	}

  
  //--------------------------------------------------
  // Inner class
  //--------------------------------------------------
  
  /**
   * Holds all necessary information to keep track of each connection.              			  
   */
  public class RemoteConnectionInfo {
    public int driverID;
    public int connectionID;
  
    public String tagName;
      
    public RemoteConnectionInfo(int driverID, int connectionID, String tagName) {
      this.driverID = driverID;
      this.connectionID = connectionID;
      this.tagName = tagName;
    }
  }
}
