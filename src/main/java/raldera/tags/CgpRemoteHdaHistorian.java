/*
 * Stands in for a tag's historian on a client that reaches a remote server: it keeps no local
 * storage, and every history read, first-sample-time query and connect or disconnect is encoded as
 * a byte packet and sent through CgpTagEventManager.writeBytes on this historian's driverID and
 * connectionID. Outgoing reads get an ID from the shared dataRequestNum counter, and requestList
 * pairs that ID with a local listener or a relayed remote client. The static serviceRequest
 * dispatches every incoming packet by its sub-type byte: it forwards client requests, relays or
 * decodes history replies, and records connection state. Notices of new connections are held in a
 * static list and sent out by run() once connections have been quiet for a while.
 */
package raldera.tags;

import raldera.baseclasses.CgpCommManager;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.CgpTagEventManager;
import raldera.graphics.CgpBaseTrendGraph;
import raldera.system.CgpSystem;
import raldera.trends.CgpBaseCollection;
import raldera.trends.CgpDLCommunicationHelper;
import raldera.trends.CgpHistorianConnectionMgr;
import raldera.trends.CgpPeriodicCollection;
import raldera.trends.CgpTriggeredCollection;
import raldera.trends.IgpDataCollectedListener;
import raldera.trends.IgpDataRequestListener;
import raldera.trends.IgpTrendStorage;
import raldera.util.misc.CgpDataSharingCommHelper;

import java.util.Vector;

/**
 * Remote Historian class.  Essencially all operations for a remote
 * historian are sent to the server so that it can process them.
 */
public class CgpRemoteHdaHistorian implements IgpHdaHistorian, Runnable
{
   private int     bufferSize;
   public int      lastStillOnTime = 0;
   public int      lastStoredTime = 0;
   public int      totalSampleCount = 0;
   /**
    * Stays -1 until updateSampleTimestamps first runs, then follows lastSampledTime.
    */
   public int      nowTimestamp = -1;
   protected int	firstSampledTime = 0;
   protected int	lastSampledTime = 0;
   public int  hdaSamplingRate;
   protected CgpTag	        loggingTag = null;
   /**
    * Pairs each outstanding request ID with its requestor, so a history reply found by ID in
    * decipherReadHistoryData goes to the right listener or remote client.
    */
   protected RequestDataCollection   requestList = new RequestDataCollection();
   protected CgpHdaData      cachedData;
   /**
    * Counter shared by both addRequest overloads; callers read it right after addRequest to put
    * the same ID into the outgoing packet.
    */
   protected int             dataRequestNum = 0;
   protected CgpBaseCollection collectionObj = null;
   /**
    * Cleared when a read request is built and set only after a reply passes its length checks, so
    * getRequestedHistory returns null while a request is pending.
    */
   protected CgpHdaData      readHistoryData = null;


   public static final byte STORAGETYPE_DRAM = 1;
   public static final byte STORAGETYPE_SRAM = 2;
   public static final byte STORAGETYPE_SRAM_WITH_FILE = 4;

   public static final byte DATASIZE_IN_DAYS = 1;
   public static final byte DATASIZE_IN_BYTES = 2;

  private String                tagName;
  private String                serverTagName;
  public int                    driverID = -1;
  /**
   * Stays -1 until the server confirms a connection (sub-type 20); isConnected and
   * isHistorianConnected test it against zero, and notifyListenersNoDataAvailable puts it back to
   * -1.
   */
  public int                    connectionID = -1;
  boolean                       isRemoteTargetHistorian = false;
  /**
   * Set when a connect packet is sent and cleared only when sub-type 20 arrives, so listeners
   * added in between don't send a second connect.
   */
  boolean                       outstandingConnectionRequest = false;
  /**
   * Created on the first createNewConnection; notifyDataCollectedListeners uses it to push updates
   * to remote clients after local listeners have run.
   */
  private CgpHistorianConnectionMgr   connectionMgr;
  /**
   * The listener count drives the server link: the first add connects and removing the last one
   * disconnects.
   */
  private Vector                dataAddedListeners;
  /**
   * Its methods are empty, but registering it in serviceRequest sub-type 1 keeps the listener
   * count above zero, so the server connection is opened and kept while a client is attached.
   */
  public WebGateDataListener	webgateListener = new WebGateDataListener();

   public static void setAutoFlushTime(int autoFlushDelay)
   {
   }

   public void init()
   {
   }

   public void setStorageType(byte StorageType, byte SizeUnit, int StorageSize)
   {
   }

   public void setStorageType(byte StorageType, byte SizeUnit, int StorageSize, int LoadSize)
   {
   }

   public boolean insert(int timestamp, float value, int quality)
   {
      return true;
   }

   public boolean insert(int timestamp, int data, int quality)
   {
      return (insert(timestamp, (float)data, quality));
   }

   public boolean insertPrematureData(int timestamp, float value, int quality)
   {
      return false;
   }

  public boolean copySRAMBufferToStorage(boolean SizeForTagHdaRefresh, int limit)
  {
    return true;
  }

   public boolean manualCopySRAMBufferToStorage(boolean SizeForTagHdaRefresh)
   {
      return true;
   }

  /**
   * When offline, the listener gets synthetic offline data at once. When connected, the reply
   * comes later through decipherReadHistoryData, and the listener is told then.
   */
  public boolean requestHistory(int startTime, int endTime, int interval, int limit,  IgpDataRequestListener listener)
   {
    if(!isConnected()) { //not connected, return offline info
      listener.requestedDataAvailable(this, generateOfflineData(startTime, interval, limit));
      return true;
    }
    else {
      // addRequest must come first: it increments dataRequestNum, and the packet built next
      // carries that new value as its request ID.
      requestList.addRequest(listener);
      createReadHistoryRequest(startTime, endTime, interval, limit, dataRequestNum);
    }

    return true;
   }
   public boolean requestHistory(int startTime, int interval, int limit, IgpDataRequestListener lstn)
   {
    if(!isConnected()) { //not connected, return offline info
      lstn.requestedDataAvailable(this, generateOfflineData(startTime, interval, limit));
      return true;
    }
    else {
      // The end time is worked out from hdaSamplingRate, not from interval; start 1000, limit 5
      // and rate 60 give 1000 + 4*60 = 1240. On a triggered historian the rate is 0, so the end
      // equals the start.
      int endTime = (startTime + ((limit - 1) * hdaSamplingRate));
      requestList.addRequest(lstn);
      createReadHistoryRequest(startTime, endTime, interval, limit, dataRequestNum);
    }

    return true;
   }

  public CgpHdaData getRequestedHistory() {
    return readHistoryData;
  }


  public int getSampleTimeUsingOffset(int approxTimestamp, int sampleOffset) {
     //this currently needs to be redesigned for webgate - use requestHistoryBySampleUsingOffset instead
     System.out.println("WARNING - this is not currently supported on webgate -  see requestHistoryBySampleUsingOffset instead");
     return -1;
  }


  public boolean requestHistoryBySample(int startTime, int limit, byte sampleType, IgpDataRequestListener listener) {
    return false;
  }


  /**
   * Sends a sub-type 6 request whose fields are start time, sample offset, limit, sample type and
   * request ID. The reply comes back as sub-type 22, like an ordinary history read. When offline,
   * the fallback data uses a step of 1 between timestamps.
   */
  public boolean requestHistoryBySampleUsingOffset(int startTime, int sampleOffset, int limit, byte sampleType, IgpDataRequestListener listener) {
    if(!isConnected()) { //not connected, return offline info
      listener.requestedDataAvailable(this, generateOfflineData(startTime, 1, limit));
      return true;
    }

    requestList.addRequest(listener);
    int rawPos = 0; //position for writting data into *raw
    // Buffer size is the standard header plus both encoded tag names plus 20 bytes, which is room
    // for the five 4-byte ints written below.
    byte raw[] = new byte[CgpDLCommunicationHelper.STANDARD_HEADER_SIZE +
                     CgpDataSharingCommHelper.sizeOfStringInBytes(serverTagName) + CgpDataSharingCommHelper.sizeOfStringInBytes(tagName) + 20];

    //the previous is where the following stuff goes
    rawPos = CgpDLCommunicationHelper.setupRequestPacket(serverTagName, tagName, (byte) 6, raw);
    rawPos = CgpDataSharingCommHelper.addIntToBuffer(startTime, raw, rawPos);
    rawPos = CgpDataSharingCommHelper.addIntToBuffer(sampleOffset, raw, rawPos);
    rawPos = CgpDataSharingCommHelper.addIntToBuffer(limit, raw, rawPos);
    rawPos = CgpDataSharingCommHelper.addIntToBuffer((int)sampleType, raw, rawPos);
    // This is the ID just given out by addRequest, so the reply can be matched to the listener.
    rawPos = CgpDataSharingCommHelper.addIntToBuffer(dataRequestNum, raw, rawPos);

    // SEND *raw (COMPLETE REQUEST) HERE
    CgpTagEventManager.writeBytes(driverID, connectionID, raw);

    return true;
  }


   public int getNowTimestamp()
   {
      return nowTimestamp;
   }

   public void deleteStorage()
   {
   }

   public void renameStorage(String newName)
   {
   }

  public void finalize() {
  }


  /* for reading historical data */
  public void createReadHistoryRequest(int startTime, int endTime, int interval, int limit, int reqID) {

    // Drops the previous result, so a caller polling getRequestedHistory can't mistake old data
    // for the reply to this request.
    readHistoryData = null;
    int rawPos = 0; //position for writting data into *raw

    // Header, both tag names and five 4-byte ints: start, end, interval, limit and request ID.
    byte raw[] = new byte[CgpDLCommunicationHelper.STANDARD_HEADER_SIZE +
                     CgpDataSharingCommHelper.sizeOfStringInBytes(tagName) + CgpDataSharingCommHelper.sizeOfStringInBytes(serverTagName) + 20];

    rawPos = CgpDLCommunicationHelper.setupRequestPacket(serverTagName, tagName, (byte) 5, raw);
    rawPos = CgpDataSharingCommHelper.addIntToBuffer(startTime, raw, rawPos);
    rawPos = CgpDataSharingCommHelper.addIntToBuffer(endTime, raw, rawPos);
    rawPos = CgpDataSharingCommHelper.addIntToBuffer(interval, raw, rawPos);
    rawPos = CgpDataSharingCommHelper.addIntToBuffer(limit, raw, rawPos);
    rawPos = CgpDataSharingCommHelper.addIntToBuffer(reqID, raw, rawPos);

    // SEND *raw (COMPLETE REQUEST) HERE
    CgpTagEventManager.writeBytes(driverID, connectionID, raw);

  }

  /**
   * Sends an end time of 0 and leaves the range to the receiving side.
   */
  public void createReadHistoryRequest(int startTime,int interval, int limit, int reqID) {
    createReadHistoryRequest(startTime, 0, interval, limit, reqID);
  }


  //called with the payload of a read history response
  public void decipherReadHistoryData(byte[] data) {
    // At least 8 bytes are needed for the sample count and the request ID that open every reply.
    if(data == null || data.length < 8) return;
    int j = 0;
    // Both fields are 4-byte big-endian ints; bytes 00 00 00 03 decode to 3 samples. j moves past
    // each byte as it is read.
    int numSamples = (((data[j++] << 24) & 0xFF000000) |
              ((data[j++] << 16) & 0x00FF0000) |
              ((data[j++] << 8) & 0x0000FF00) |
              (((int) data[j++]) & 0x000000FF));


    int reqID = (((data[j++] << 24) & 0xFF000000) |
              ((data[j++] << 16) & 0x00FF0000) |
              ((data[j++] << 8) & 0x0000FF00) |
              (((int) data[j++]) & 0x000000FF));

    // Locally issued IDs stay between 0 and Integer.MAX_VALUE-1, so the top bit is never set on
    // them. A set top bit marks an ID made by the forwarding addRequest for a remote client, and
    // the whole payload is passed back to that client unchanged apart from the ID.
    if( (reqID & 0x80000000) != 0) { //send array not object
       RequestDataCollection.RequestedDataInfo rdi = requestList.findRequestAndRemove(reqID);
       if(rdi == null) return;  //couldn't find corresponding request to send array to
       // The sum must equal the offset that setupRequestPacket returns for a header with tagName
       // written twice, because the ID is overwritten at headerSize + 4, just after the copied
       // sample count.
       int headerSize = CgpDLCommunicationHelper.STANDARD_HEADER_SIZE + CgpDataSharingCommHelper.sizeOfStringInBytes(tagName)*2;
       byte raw[] = new byte[headerSize + data.length];
       int rawPos = 0; //where to write stuff to in raw[]
       //setup packet header
       rawPos = CgpDLCommunicationHelper.setupRequestPacket(tagName, tagName, (byte) 22, raw);
       System.arraycopy(data, 0, raw, rawPos, data.length);
       //replace the copied request ID with the one the requestor used
       CgpDataSharingCommHelper.addIntToBuffer(rdi.requestorsReqID, raw, headerSize + 4);

       // The reply goes to the requesting client's own driver and connection, not to this
       // historian's server connection.
       CgpTagEventManager.writeBytes(rdi.driverID, rdi.connectionID, raw);

       return;

    }

    // Checks that the count is not negative and fits the remaining bytes before anything is
    // allocated from it.
    if(numSamples < 0 || numSamples > data.length - j) return;  //sample count does not match payload

    CgpHdaData histData = CgpHdaData.createHdaData(getTagBeingLogged().getTagType(), numSamples);
    int sampleSize = histData.getDataSize();
    // The product is taken as a long so a large count can't overflow and pass the check; 3 samples
    // of 4 bytes need 12 bytes after the 8-byte prefix, so a 20-byte payload passes.
    if(sampleSize < 0 || (long) numSamples * sampleSize > data.length - j) return;  //payload too short for sample count
    // Published only after both checks pass, so a bad payload leaves readHistoryData null.
    readHistoryData = histData;
    byte[] tmpData = new byte[sampleSize];
    int j2 = j;
    for(int i = 0; i < numSamples; i++) {
      System.arraycopy(data, j2, tmpData, 0, sampleSize);
      readHistoryData.setByteDataForRecord(i, tmpData, 0);
      j2 += sampleSize;
    }

    // A reply whose ID is no longer listed, for example after removeAllRequests on reconnect, is
    // decoded but reaches no one.
    RequestDataCollection.RequestedDataInfo rdi = requestList.findRequestAndRemove(reqID);
    if(rdi != null) {
      rdi.requestor.requestedDataAvailable(this, readHistoryData);
    }
  }


  public void decipherGetSampleTimeUsingOffsetData(byte[] data) {}


   public void cleanUpHistorian()
   {
   }

   public int getBufferSize()
   {
      return bufferSize;
   }


   public int getFirstSampledTime()
   {
    // Sends a query but returns the current value at once, so a caller may get 0 now and the real
    // time later, after setFirstSampledTime.
    if(firstSampledTime <= 0) requestFirstSampledTime();
    return firstSampledTime;
   }

   public void setFirstSampledTime(int firstTime)
   {
    firstSampledTime = firstTime;
   }

  public void requestFirstSampledTime() {
    int rawPos = 0; //position for writting data into *raw

    // This packet does not use setupRequestPacket: one type byte, a 4-byte length and two bytes
    // per char, so tag "AB" takes 1 + 4 + 4 = 9 bytes.
    byte raw[] = new byte[tagName.length()*2 + 4 + 1];
    raw[rawPos++] = 4;
    int strLen = tagName.length();
    raw[rawPos++] = (byte) (((strLen) >>> 24) & 0xFF);
    raw[rawPos++] = (byte) (((strLen) >>> 16) & 0xFF);
    raw[rawPos++] = (byte) (((strLen) >>> 8) & 0xFF);
    raw[rawPos++] = (byte) ((strLen) & 0xFF);

    // Each char is written as two big-endian bytes, high byte first.
    for(int i = 0; i < strLen; i++) {
      raw[rawPos++] = (byte) ((tagName.charAt(i) >>> 8) & 0xFF);
      raw[rawPos++] = (byte) ((tagName.charAt(i)) & 0xFF);
    }

    // SEND *raw HERE
    CgpTagEventManager.writeBytes(driverID, connectionID, raw);
  }


   public boolean flushToStorage()
   {
      return true;
   }

   public int getLastSampledTimestamp()
   {
      return lastSampledTime;
   }

   public int getLastStoredTimestamp()
   {
      return lastStoredTime;
   }

   public static CgpTag[] getHdaTags()
   {
      return (null);
   }

  public int getSamplingRate() {
    return hdaSamplingRate;
  }

   public CgpHdaData read(int reqstStartTime, int reqstHoursBack, int reqstInterval)
   {
      return (null);
   }

   public CgpHdaData read(int start, int stop, int samples, int stride)
   {
      return (null);
   }

   public void setInterlockExpression(int valTagID)
   {
   }

   public void takeSnapshot()
   {
   }

   public CgpTag getTagBeingLogged() {
    return loggingTag;
   }

  public void addNewDataPoint(CgpHdaData trendData) {
        }

   /** Does nothing, here for compatibility */
   public void updateLastDataPoint(CgpHdaData trendData) {
   }

   public void updateSampleTimestamps(int newLastSampledTime, int newLastStoredTime) {
    lastSampledTime = newLastSampledTime;
    lastStoredTime = newLastStoredTime;

    // The newest sampled time also serves as the historian's idea of "now".
    nowTimestamp = lastSampledTime;
   }

  public void setInitialDataSample(CgpHdaData newDataObj) {
        }


  public boolean addStorage(IgpTrendStorage storage) {
    return false;
  }

  public void removeStorage(IgpTrendStorage storage) {
  }


   public CgpBaseCollection getCollectionObject() {
    return collectionObj;
   }

   public void takeSnapshot(byte timeUnit, int hdaSamplingRate, boolean indirect) {
   }


   public boolean isRemoteHistorian() {
    return true;
   }

   public boolean isHistorianConnected() {
    return connectionID >= 0;
   }


  /**
   * Entry point for every data-logging packet. Byte 0 is the sub-type, and two encoded tag names
   * follow, of which only the second is used to find the tag. Sub-types 1 and 2 manage client
   * connections, 5 and 6 forward client reads to the server, 20 confirms this side's server
   * connection, 21 reports new server data, and 22 carries history back.
   */
  public static void serviceRequest(byte[] data, int driverID, int connectionID) {
    int pos = 0;
    byte subType = data[pos++];
    //skip the first tag name in the packet
    pos += CgpDataSharingCommHelper.sizeOfStringInBytes(CgpDataSharingCommHelper.readStringFromBuffer(data, pos));
    // pos now points past both names, at the sub-type's own fields.
    String tagName = CgpDataSharingCommHelper.readStringFromBuffer(data, pos);
    pos += CgpDataSharingCommHelper.sizeOfStringInBytes(tagName);

    // The lookup is by the second name, the local tag name.
    CgpTag tag = CgpTagDB.tagDB.getTag(tagName);
    if(tag == null) {
      System.out.println("ERROR in serviceRequest - could not find tag: " + tagName);
      return;
    }

    IgpHdaHistorian hist = tag.getHistorian();
    String serverTagName = hist.getServerTagName();

    switch(subType) {
      // Records the client, replies with sub-type 20, and then sends the current sample timestamps
      // so the client can sync.
      case 1: { //client connecting
        hist.createNewConnection(driverID, connectionID, tagName);
        byte raw[] = new byte[CgpDLCommunicationHelper.STANDARD_HEADER_SIZE + CgpDataSharingCommHelper.sizeOfStringInBytes(tagName)*2];
        CgpDLCommunicationHelper.setupRequestPacket(tagName, tagName, (byte) 20, raw);
        CgpTagEventManager.writeBytes(driverID, connectionID, raw);

        // Removing before adding keeps a single copy of the shared listener. When the list was
        // empty, the add also opens this historian's own server connection.
        hist.removeDataCollectedListener(((CgpRemoteHdaHistorian) hist).webgateListener);
        hist.addDataCollectedListener(((CgpRemoteHdaHistorian) hist).webgateListener);
        CgpDLCommunicationHelper.notifyClientsDataWasAdded(tagName, hist.getLastSampledTimestamp(),
            hist.getLastStoredTimestamp(), driverID, connectionID);
        break;
      }

      case 2: //client disconnecting
        hist.removeConnection(driverID, connectionID);
        break;

      case 5:
      case 6: { //forward the history request to the server
        // Only a remote historian holds a server link to forward through.
        if(!hist.isRemoteHistorian()) break;
        CgpRemoteHdaHistorian remoteHist = (CgpRemoteHdaHistorian) hist;
        // The new packet is a fresh header addressed to the server tag, followed by the client's
        // payload unchanged.
        byte raw[] = new byte[data.length - pos + CgpDLCommunicationHelper.STANDARD_HEADER_SIZE +
                         CgpDataSharingCommHelper.sizeOfStringInBytes(tagName) + CgpDataSharingCommHelper.sizeOfStringInBytes(serverTagName)];
        int rawPos = 0;
        rawPos = CgpDLCommunicationHelper.setupRequestPacket(serverTagName, tagName, subType, raw);
        System.arraycopy(data, pos, raw, rawPos, data.length - pos);

        //the request ID is last - swap it for our own and remember the requestor's
        int requestorsReqID = CgpDataSharingCommHelper.readIntFromBuffer(raw, raw.length - 4);
        // The client's ID is the payload's last int. It is swapped for a top-bit-set ID tied to
        // the client's driver and connection, and that is how sub-type 22 later knows to relay the
        // reply.
        CgpDataSharingCommHelper.addIntToBuffer(remoteHist.requestList.addRequest(driverID, connectionID, requestorsReqID).reqID,
            raw, raw.length - CgpDataSharingCommHelper.sizeOfIntInBytes());
        CgpTagEventManager.writeBytes(remoteHist.driverID, remoteHist.connectionID, raw);
        break;
      }

      case 20: //connected to server
        // Requests from before the connection are dropped, since their IDs won't be answered on
        // the new link.
        if(tag.historian != null && hist.isRemoteHistorian()) {
          ((CgpRemoteHdaHistorian) tag.historian).requestList.removeAllRequests();
          ((CgpRemoteHdaHistorian) tag.historian).connectionID = connectionID;
          ((CgpRemoteHdaHistorian) tag.historian).outstandingConnectionRequest = false;
          // Listeners are not told yet; the timer in run() tells them later, all at once.
          historiansJustConnected.add(tag.historian);
          // Only the first connection in a burst starts the timer, and each later connection just
          // pushes lastConnectTime forward, so the notification waits until 1000 ticks after the
          // latest one.
          if(lastConnectTime == 0) {
            if(timerContext == null) timerContext = CgpSystem.TM.createContext(9);
            CgpSystem.TM.addTimerScript((CgpRemoteHdaHistorian) tag.historian, 1000, timerContext);
          }
          lastConnectTime = CgpSystem.getTick();
        }
        break;

      case 21: { //new data on server
        // Two 4-byte ints follow the names: last sampled time, then last stored time.
        int lastSampled = CgpDataSharingCommHelper.readIntFromBuffer(data, pos);
        pos += 4;
        int lastStored = CgpDataSharingCommHelper.readIntFromBuffer(data, pos);
        pos += 4;
        if(hist != null && hist.isRemoteHistorian()) {
          // Listeners get reason 0 only if the collection reports a change and no connection
          // notices are pending; during a connect burst, run() sends reason 1 instead.
          CgpBaseCollection coll = hist.getCollectionObject();
          if(coll != null && coll.updateHistoriansSampleData(hist, lastSampled, 0, lastStored)
              && historiansJustConnected.size() == 0)
            hist.notifyDataCollectedListeners(0);
        }
        break;
      }

      case 22: //history data returned
        if(hist.isRemoteHistorian()) {
          // Strips the header and names, leaving just the count, ID and sample payload that
          // decipherReadHistoryData expects.
          byte histData[] = new byte[data.length - pos];
          System.arraycopy(data, pos, histData, 0, histData.length);
          ((CgpRemoteHdaHistorian) hist).decipherReadHistoryData(histData);
        }
        break;

      default:
        System.out.println("ERROR - Unknown sub type in data logging packet");
        break;
    }
  }


  /**
   * Holds outstanding requests in order of issue and finds them by linear search on reqID; a match
   * is removed, so each reply is delivered once.
   */
  protected class RequestDataCollection {


    /**
     * Starts with room for 5 entries and grows by 5.
     */
    protected Vector requestedDataList = new Vector(5,5);

    RequestDataCollection() {
    }

    public class RequestedDataInfo {
      public int reqID;
      public IgpDataRequestListener requestor;
      public int driverID;
      public int connectionID;
      public int requestorsReqID;

      /**
       * Form for a local listener; driver fields stay at their defaults.
       */
      RequestedDataInfo(int i, IgpDataRequestListener r) {
        reqID = i;
        requestor = r;
      }

      /**
       * Form for a forwarded request: reqID is the ID sent to the server, and requestorsReqID is
       * the client's own ID, put back before relaying.
       */
      RequestedDataInfo(int remoteReqID, int driverPtr, int connID, int reqID) {
        this.reqID = remoteReqID;
        driverID = driverPtr;
        connectionID = connID;
        requestorsReqID = reqID;
      }

    }

    public RequestedDataInfo addRequest(IgpDataRequestListener  r) {
      // Wraps to 0 before the counter can reach Integer.MAX_VALUE, so local IDs run from 0 to
      // MAX_VALUE-1 and never set the top bit.
      if(dataRequestNum+1 >= Integer.MAX_VALUE) dataRequestNum = 0;
      else 	dataRequestNum++;
      RequestedDataInfo rdi = new RequestedDataInfo(dataRequestNum, r);
      requestedDataList.add(rdi);

      return rdi;
    }

    public RequestedDataInfo addRequest(int driverID, int connectionID, int reqID) {
      if(dataRequestNum+1 >= Integer.MAX_VALUE) dataRequestNum = 0;
      else 	dataRequestNum++;
      // ORing in the top bit keeps forwarded IDs apart from local ones; counter 7 becomes
      // 0x80000007.
      RequestedDataInfo rdi = new RequestedDataInfo((dataRequestNum | 0x80000000), driverID, connectionID, reqID);
      requestedDataList.add(rdi);

      return rdi;
    }

    /**
     * Returns null when no entry matches, and callers then drop the reply.
     */
    public RequestedDataInfo findRequestAndRemove(int reqID) {
      RequestedDataInfo rdi;
      for(int i = 0; i < requestedDataList.size(); i++) {
	rdi = (RequestedDataInfo) requestedDataList.elementAt(i);
	if(rdi.reqID == reqID) {
          requestedDataList.remove(i);
	  return rdi;
        }
      }

      return null;
    }

    public void removeAllRequests()  {
      requestedDataList.removeAllElements();
    }

  }


  public void setRemoteTargetHistorian(boolean status) {
    isRemoteTargetHistorian = status;
  }

  public String getServerTagName() {
    return serverTagName;
  }

  /**
   * Same test as isHistorianConnected; requests choose between online and offline paths by it.
   */
  public boolean isConnected() {
    return connectionID >= 0;
  }

  public void addDataCollectedListener(IgpDataCollectedListener l) {
    if(dataAddedListeners == null)
      dataAddedListeners = new Vector(5, 5);

    // Connects only when the first listener arrives and no connect is pending; later listeners
    // share the link.
    if(dataAddedListeners.size() == 0 && !outstandingConnectionRequest) { //connect to server
      CgpDLCommunicationHelper.connectToServer(driverID, connectionID, serverTagName, tagName);
      outstandingConnectionRequest = true;
    }
    dataAddedListeners.add(l);
  }

  public void removeDataCollectedListener(IgpDataCollectedListener l) {
    if(dataAddedListeners != null) {
      dataAddedListeners.remove(l);
      // Disconnects once the last listener is gone.
      if(dataAddedListeners.size() == 0) //disconnect to server
        CgpDLCommunicationHelper.disconnectFromServer(serverTagName, tagName);
    }
  }

  //this is typically called when a server goes off, and then comes back on
  public synchronized void reconnectToServer(int driverID, int connectionID) {
    // The driver and connection passed in, not the fields, carry the connect packet. The connect
    // is skipped when nobody listens or one is already pending.
    if(!outstandingConnectionRequest  && dataAddedListeners != null && dataAddedListeners.size() > 0) {//connect to server
      CgpDLCommunicationHelper.connectToServer(driverID, connectionID, serverTagName, tagName);
      outstandingConnectionRequest = true;
    }
  }

  /**
   * Listeners are told in list order, and clients of connectionMgr are told last.
   */
  public void notifyDataCollectedListeners(int reason) {
    if(dataAddedListeners == null || dataAddedListeners.size() == 0) return;

    IgpDataCollectedListener l;
    for(int i = 0; i < dataAddedListeners.size(); i++) {
      l = (IgpDataCollectedListener) dataAddedListeners.elementAt(i);
      if(l != null) l.dataHasBeenAdded(this, reason);
    }

    // This runs after local listeners, so remote clients see the update once local handling is
    // done.
    if(connectionMgr != null) //last, notify clients about update
      connectionMgr.sendUpdateNotification();
  }


  /**
   * Returns before changing anything when there are no listeners, so connectionID keeps its value
   * in that case.
   */
  public void notifyListenersNoDataAvailable() { //called when server can't be connected too
    if(dataAddedListeners == null || dataAddedListeners.size() == 0) return;

    // Marks the historian offline, so later history requests are answered with offline data.
    connectionID = -1;

    IgpDataCollectedListener l;
    for(int i = 0; i < dataAddedListeners.size(); i++) {
      l = (IgpDataCollectedListener) dataAddedListeners.elementAt(i);
      if(l != null) l.noDataAvailable(this);
    }
  }



  public CgpHistorianConnectionMgr.RemoteConnectionInfo createNewConnection(int driverID, int connectionID, String tagName) {
    // Made on first use; removeConnection and getConnectionInfo treat a missing manager as having
    // no connections.
    if(connectionMgr == null) connectionMgr = new CgpHistorianConnectionMgr(this);

    return connectionMgr.createNewConnection(driverID, connectionID, tagName);
  }

  public void removeConnection(int driverID, int connectionID) {
    if(connectionMgr != null) connectionMgr.removeAllMatchingRecords(driverID, connectionID);
  }



  public CgpHistorianConnectionMgr.RemoteConnectionInfo getConnectionInfo(int driverID, int connectionID, String serverName) {
    if(connectionMgr == null) return null;
    return connectionMgr.getConnectionInfo(driverID, connectionID, serverName);
  }





/**
 * If we are not connected to the server when requesting historical data,
 * we need to generate an offline set of info.  The timestamps for this info is the only thing
 * we care about, so just fill in dummy info for everything else
 */
private final CgpHdaData generateOfflineData(int startTime, int interval, int limit) {
  // Only timestamps matter: qualities are set to 0 and samples step by interval, so start 100,
  // interval 10, limit 3 give 100, 110, 120.
  CgpHdaData data = CgpHdaData.createHdaData(loggingTag.getTagType(),limit);
  for(int i = 0; i < limit; i++) {
    data.qualities[i] = 0;
    data.timestamps[i] = startTime + (interval*i);
  }
  return data;
}


  public void processRemoteReadHistory(CgpHistorianConnectionMgr.RemoteConnectionInfo conn, byte[] data) {}  //not used

  public void processRemoteRequestHistoryBySampleUsingOffset(CgpHistorianConnectionMgr.RemoteConnectionInfo conn, byte[] data) {}  //not used


/**
 * Method is called when an internal timer is invoked.  It is used to delay notifying clients that
 * a connection has been made to the server, so that all connections can be established
 * BEFORE any update processing methods are called
 */
  static private Vector historiansJustConnected = new Vector(5,5);
  /**
   * Tick of the latest server connection, with 0 meaning no burst is pending; it is shared by all
   * instances, as is the list above.
   */
  static private int lastConnectTime = 0;
  /**
   * Timer context made on first use with CgpSystem.TM.createContext, then reused for every burst.
   */
  static private Object timerContext = null;
  /**
   * Called by the timer registered on the first historian of a burst; its check waits until more
   * than 1000 ticks have passed since the latest connection.
   */
  public void run() {
    if(lastConnectTime > 0 && (CgpSystem.getTick() - lastConnectTime) > 1000) { //notify clients of connections
      lastConnectTime = 0;
      // Clearing lastConnectTime and removing the timer lets the next connection start a new
      // burst.
      CgpSystem.TM.removeTimerScript(this, 1000, timerContext);

      if(historiansJustConnected.size() > 0) { //tell trend window we just connected
        // Outstanding trend-graph requests are reset before listeners hear of the new connections.
        CgpBaseTrendGraph.resetOutstandingRequests(); //reset outstanding requests flag
        IgpHdaHistorian hist;
        // Each just-connected historian notifies its listeners with reason 1, and the list is
        // empty afterwards.
        while(historiansJustConnected.size() > 0) { //notify users
          hist = (IgpHdaHistorian) historiansJustConnected.elementAt(0);
          if(hist != null) hist.notifyDataCollectedListeners(1);
          historiansJustConnected.removeElementAt(0);
        }

      }
    }
  }






   /**
    * Builds a historian for periodic sampling. The server tag name falls back to the local tag on
    * platform 2 or when none is given. The driver is chosen by platform or by the PLC bound to the
    * tag. The historian is then registered with the data-logging helper and tied to a periodic
    * collection.
    */
   public CgpRemoteHdaHistorian(int BufferSize, String tag, String serverTagName_, byte sizeUnit, int StorageSize, int sampleInterval)
   {
     tagName = tag;
     if(serverTagName_ != null && !CgpSystem.isPlatform(2))
      serverTagName = serverTagName_;
     else
      serverTagName = tag;

     this.bufferSize = BufferSize;
     firstSampledTime = 0;
     // The tag must already exist in the tag DB, since its ID, name and type are used below.
     loggingTag = CgpTagDB.tagDB.getTag(tag);
     switch (sizeUnit)
     {
        case DATASIZE_IN_DAYS:
            hdaSamplingRate = StorageSize * 60 * 60;
            break;
        case DATASIZE_IN_BYTES:
            hdaSamplingRate = StorageSize * 60;
            break;
        default:
            hdaSamplingRate = StorageSize;
            break;
     }

    if (CgpSystem.isPlatform (2)) {
         driverID  = 65536;
    } else {

    /* figure out which driver manages the comm path
    for the plc associated to a given tag */
    final String plcName = CgpCommManager.getPlcNameForTag (loggingTag.getTagId());

    if (plcName != null) {
        driverID = CgpCommManager.getPlcIdByName (plcName);
    } else {
        /* no plc associated to this tag */
        driverID = 0;
    }
  }

    // Stays offline until sub-type 20 arrives.
    connectionID = -1;

    CgpDLCommunicationHelper.addCollection(loggingTag.getName(), this);  //add collection to list so that remote clients can find historian and add a tag change listener

    collectionObj = CgpPeriodicCollection.getPeriodicForInterval(sizeUnit, StorageSize, sampleInterval, this, true);
    // The interval of the chosen periodic collection decides the sampling rate kept here, and
    // requestHistory uses it to work out end times.
    hdaSamplingRate = collectionObj.getIntervalInSeconds();
   }

  /**
   * Builds a historian for start/stop-triggered sampling, set up like the periodic one apart from
   * its collection.
   */
  public CgpRemoteHdaHistorian(int BufferSize, String tag, String serverTagName_, CgpTag start, CgpTag stop, byte triggerType)
   {
     tagName = tag;
     if(serverTagName_ != null && !CgpSystem.isPlatform(2))
      serverTagName = serverTagName_;
     else
      serverTagName = tag;

     this.bufferSize = BufferSize;
     firstSampledTime = 0;
     loggingTag = CgpTagDB.tagDB.getTag(tag);

    // With no fixed rate, requestHistory without an end time sends an end equal to the start.
    hdaSamplingRate = 0;

    if (CgpSystem.isPlatform (2)) {
         driverID  = 65536;
    } else {

    /* figure out which driver manages the comm path
    for the plc associated to a given tag */
    final String plcName = CgpCommManager.getPlcNameForTag (loggingTag.getTagId());

    if (plcName != null) {
        driverID = CgpCommManager.getPlcIdByName (plcName);
    } else {
        /* no plc associated to this tag */
        driverID = 0;
    }
  }

    connectionID = -1;

    CgpDLCommunicationHelper.addCollection(loggingTag.getName(), this);  //add collection to list so that remote clients can find historian and add a tag change listener

    // Unlike the periodic form, this leaves hdaSamplingRate at 0.
    collectionObj = CgpTriggeredCollection.getTriggeredCollectionFor(start, stop, triggerType, this, true);

   }


  /**
   * Listener with empty callbacks, registered only to keep the listener count above zero.
   */
  private static class WebGateDataListener implements IgpDataCollectedListener {
    public void dataHasBeenAdded(IgpHdaHistorian hist, int reason) {}
    public void noDataAvailable(IgpHdaHistorian hist) {}
    public WebGateDataListener() {}
  }


}
