package raldera.tags;

import raldera.baseclasses.CgpTag;
import raldera.trends.CgpBaseCollection;
import raldera.trends.CgpHistorianConnectionMgr;
import raldera.trends.IgpDataCollectedListener;
import raldera.trends.IgpDataRequestListener;
import raldera.trends.IgpTrendStorage;

/**
 *  This interface should be implemented by any object
 *  that needs to act as a historian for HDA Trends.
 */

public interface IgpHdaHistorian
{
    /**
     * These quality codes accompany each data record; codes 0 to 4 are defined here.
     */
    public final static byte QUALITY_NO_DATA = 0x00;
    public final static byte QUALITY_GOOD_DATA = 0x01;
    public final static byte QUALITY_BAD_PLC_DATA = 0x02;
    public final static byte QUALITY_IN_MAINTENANCE_MODE = 0x03;
    public final static byte QUALITY_NO_SAMPLE_DATA = 0x04; //used when there are gaps in data because
                                                            //the trend is not configured to collect
                                                            //data during that period of time.
    public final static String SRAM_STILL_ON_TIME = "SRAMStillOnTime";

    /**
     * These unit codes are used as the interval byte in requestHistoryBySampleUsingOffset and
     * setStorageType.
     */
    public final static byte INTERVAL_UNITS_HOURS = 0x01;
    public final static byte INTERVAL_UNITS_MINUTES = 0x02;
    public final static byte INTERVAL_UNITS_SECONDS = 0x03;

    /**
     * These are the special operation codes.
     */
    public final static int SPECIAL_OPERATION_NONE = 0;
    public final static int SPECIAL_OPERATION_SAMPLE_RATE_UPDATE = 1;

    //The following constants are the opcodes used when requesting historical data.
    public final static byte REGISTER_FOR_UPDATE_NOTIFICATION = 0x01;
    /**
     * The request opcodes skip 0x03, so valid request codes are 0x01, 0x02, 0x04, 0x05 and 0x06.
     */
    public final static byte UNREGISTER_FOR_UPDATE_NOTIFICATION = 0x02;
    public final static byte GET_TOTAL_SAMPLE_COUNT = 0x04;
    public final static byte REQUEST_HISTORICAL_DATA = 0x05;
    public final static byte REQUEST_SAMPLE_DATA_USING_OFFSET = 0x06;

    //The following constants are the opcodes used when responding to a request
    //for historical data.
    public final static byte RESPONSE_PACKETS = 0x14; //Popular way to reference same opcode for multiple response values.
    /**
     * CONNECT_RESPONSE shares the value 0x14 with RESPONSE_PACKETS, so the opcode alone cannot
     * tell the two apart.
     */
    public final static byte CONNECT_RESPONSE = 0x14;
    /**
     * The (byte) casts make no difference here because all response opcodes fit below 0x80.
     */
    public final static byte COLLECTION_DATA_ADDED = (byte)0x15;
    public final static byte RESPONSE_HISTORICAL_DATA = (byte)0x16;
    public final static byte RESPONSE_SAMPLE_DATA = (byte)0x17;
    public final static byte RESPONSE_SAMPLE_TIME_USING_OFFSET = (byte)0x18;
    public final static byte RESPONSE_SAMPLE_DATA_USING_OFFSET = (byte)0x19;
    
    /**
     * Returns the current time from the Historian's perspective.
     * @return the Now timestamp from the historian.
     */
    int getNowTimestamp();
    
    /**
     * Allows the system to clean up any resources, such as threads/listeners etc. used to provide
     * historical trend services to connected clients.
     */
    void cleanUpHistorian();
    
    /**
     * For local historians, this simply sets the first sample time to the first SRAM record found,
     * if any.  If no records exist, a timestamp of 0xFFFFFFFF is used, to indicate no data and
     * the last sample recorded will equal 0x00000000.<P>
     * For remote historians, this will request the information from the remote historian.  Use multiple
     * calls or set a listener on this historian to find out when data is received.
     * &nbsp;
     */
    void requestFirstSampledTime();
    
    /**
     * Provides the timestamp of the first sample overall.
     * @return the timestamp of the first time this historian recorded data.
     */
    int getFirstSampledTime();
    
    /**
     * Gets the CgpBaseCollection object of this historian.  This will always be a CgpTrendCollection,
     * CgpTrendSampleCollection or CgpRemoteTrendCollection.
     * @return the base collection object.
     */
    CgpBaseCollection getCollectionObject();
    
    /**
     * Requests historical sample data using 32-bit GPTimes for the start and end times.
     * <P>Note about <B>interval:</B> This is in seconds unless the tag is a sample collection and
     * the sample type is defined.</P>
     * <P>Note that some errors might be included in the data records of the response that are <B>not</B> reflected in the
     * return value: (successful or not.)  Use the return value ONLY to detect errors that prevent this historian
     * from being able to send data for the indicated tag.</P>
     * <P>Note that listenerReceiver will be called exactly once with an IgpHdaData object that will indicate all the timestamp
     * and other information related to the request for any call to this method.  (even if the method returns false)</P>
     *
     * @param startTime the start timestamp to start searching for data records.
     * @param endTime the end timestamp to stop searching for data records.
     * @param interval the time interval in seconds to use between data samples (or 0 to use the tag's default sampling rate.)
     * @param listenerReceiver the object to call during the execution of this method to handle the return packets/data.
     * @return true if the data request was made, false if this historian cannot process the request. (such as if the tag does not exist.)
     */
    public boolean requestHistory(int startTime, int endTime, int interval, IgpDataRequestListener listenerReceiver);

    /**
     * Requests historical sample data using 32-bit GPTimes for the start and end times, and an approximate requested maximum number of samples.
     * <P>Note about <B>interval:</B> This is in seconds unless the tag is a sample collection.</P>
     * <P>Note that some errors might be included in the data records of the response that are <B>not</B> reflected in the
     * return value: (successful or not.)  Use the return value ONLY to detect errors that prevent this historian
     * from being able to send data for the indicated tag.</P>
     * <P>Note that listenerReceiver will be called exactly once with an IgpHdaData object that will indicate all the timestamp
     * and other information related to the request for any call to this method.  (even if the method returns false)</P>
     * <P>Also note that the returned data may not be exactly the time range requested if the historian has used up all the samples in requestedSamples.</P>
     * <P>The limitSamples will also cause the interval to increase so that the actual return values might be <I>less</I>
     * than the limitSamples value.  The actual return value will not be more than limitSamples.
     *
     * @param startTime the start timestamp to start searching for data records.
     * @param endTime the end timestamp to stop searching for data records.
     * @param interval the time interval in seconds to use between data samples (or 0 to use the tag's default sampling rate.)
     * @param maxSamples the limit for number of samples wanted.
     * @param listenerReceiver the object to call during the execution of this method to handle the return packets/data.
     * @return true if the data request was made, false if this historian cannot process the request. (such as if the tag does not exist.)
     */
    public boolean requestHistory(int startTime, int endTime, int interval, int maxSamples, IgpDataRequestListener listenerReceiver);

    /**
     * Requests historical sample data using a sample number and a sample unit to specify the starting sample time.
     * <P> Note that some errors might be included in the data records of the response that are <B>not</B> reflected in the
     * return value: (successful or not.)  Use the return value ONLY to detect errors that prevent this historian
     * from being able to send data for the indicated tag.</P>
     * <P> Note that listenerReceiver will be called exactly once with an IgpHdaData object that will indicate all the timestamp
     * and other information related to the request for any call to this method.  (even if the method returns false)</P>
     *
     * @param sampleIndex the sample index to start requesting data from.
     * @param numberOfSamples the number of samples to return from the indicated index.
     * @param directionHint 0 if the samples wanted are in front of the indicated sample, 1 if those wanted are behind the indicated sample.
     * @see getFirstSampledTime for how to get the earliest sample time available.
     * @see getLastSampledTimestamp for how to get the latest sample time available.
     * @param listenerReceiver the object to call during the execution of this method to handle the return packets/data.
     * @return true if the data request was made, false if this historian cannot process the request. (such as if the tag does not exist.)
     */
    public boolean requestHistoryBySample(int sampleIndex, int numberOfSamples, byte directionHint, IgpDataRequestListener listenerReceiver);

    /**
     * Requests historical sample data using an offset sample time instead of using 32-bit timestamps.  (Use requestHistory for timestamps.)
     * <p>Note that some errors might be included in the data records of the response that are <B>not</B> reflected in the
     * return value: (successful or not.)  Use the return value ONLY to detect errors that prevent this historian
     * from being able to send data for the indicated tag.</p>
     * <p>Note that listenerReceiver will be called exactly once with an IgpHdaData object that will indicate all the timestamp
     * and other information related to the request for any call to this method.  (even if the call returns false)</p>
     * @param sampleOffset the offset.
     * @param sampleRate the requested sampling rate. (NOT a multiplier but units indicated in interval.) 0 = default.
     * @param numberOfSamples the number of samples to return.
     * @param interval the units of the sampling rate HOURS, MINUTES or SECONDS (see INTERVAL_UNITS_XXX constants)
     * @param listenerReceiver the object which will receive the request immediately (NOT sometime in the future)
     * @return true if this historian can make the request, false if there is some reason it cannot be done.
     */
    public boolean requestHistoryBySampleUsingOffset(int sampleOffset, int sampleRate, int numberOfSamples, byte interval, IgpDataRequestListener listenerReceiver);

    /**
     * Returns the time of a sample that should be found after a request for a specific number of samples with a specific sampling rate
     * starting at a specific offset.
     * @param sampleRate the sampling rate (interval) requested.
     * @param numberOfSamples the number of samples requested.
     * @return the requested GPTime.
     */
    public int getSampleTimeUsingOffset(int sampleRate, int numberOfSamples);
    
    /**
     * Returns an object that temporarily contains the last history requested from this device.  This assumes the
     * historian does only one history request at a time.  If not, this object will be null.
     * @return the last requested history object if any.
     */
    public CgpHdaData getRequestedHistory();
    
    /**
     * Flushes any data cached into storage.  This is how data is saved periodically for logging data.
     * Calling this may have no effect on dynamic trend collections.
     * @return true if the flush was allowed or is not needed, false if some error prevents the flush from happening.
     */
    public boolean flushToStorage();
    
    /**
     * Retrieves the period used for this historian to collect samples.  Remote historians will use what is actually used
     * on the OPPanel that is generating the data. (So change rates do not work for remote historians.)
     * @return the sample collection rate in seconds.
     */
    public int getSamplingRate();

    /**
     * Gets the time of the last sample collected.
     * @return the last sampled timestamp.
     */
    public int getLastSampledTimestamp();
    
    /**
     * Gets the time of the last sample collected that was actually stored into SRAM.
     * @return the last stored time.
     */
    public int getLastStoredTimestamp();

    /**
     * Used to force the historian to capture a current snapshot.
     */
    public void takeSnapshot();

    /**
     * Captures a snapshot of the historian since the last snapshot, if any.  Dependent on the configuration
     * this may force a write or might determine if a snapshot should be taken first.  Note that setting force to
     * true will reset the threashold timer, if one is set.
     * @param changeUnits the change threshold percent, or the units.
     * @param changeValue the change threshold value.
     * @param forceSnapshot true to force a snapshot, otherwise lets the config determine to snapshot or NOT.
     */
    public void takeSnapshot(byte changeUnits, int changeValue, boolean forceSnapshot);

    /**
     * Used to set a reference to a state tag expression that if evaluates to non-zero, will prevent this
     * historian from adding more data to the currently used SRAM buffer.
     * @param expressionID the state tag id for the lock expression.  Zero if not locked.
     */
    public void setInterlockExpression(int expressionID);

    /**
     * Gets the tag associated with this historian.
     * @return The tag reference or null if not set.
     */
    public CgpTag getTagBeingLogged();

    /**
     * This determines what the tag name of this tag would be on the server side.  That way the caller
     * can get the first part of their tag path to build in front of this name.
     * @return the tag name of the CgpTag object logged by this historian.
     */
    public String getServerTagName();

    /**
     * Sets the first sampled timestamp.  This is useful in case the oldest record is overwritten.
     * @param firstSampledTimestamp the first sampled time.
     */
    public void setFirstSampledTime(int firstSampledTimestamp);

    /**
     * Adds a data point to the internal buffer and writes if needed.
     * @param newDataPoint the data point to add.
     */
    public void addNewDataPoint(CgpHdaData newDataPoint);
    
    /**
     * Used to update the 'last' data point so that real-time data can be logged/collected to storage.  This sets the timestamp to
     * the same value as the last data point.
     * @param newDataPoint containing the data point (with the valid timestamp.)
     */
    public void updateLastDataPoint(CgpHdaData newDataPoint);

    /**
     * Tells the historian what type of storage to use: SRAM, Flash or both.  Currently only SRAM is supported.
     * Also sets the units of time to make a change sample.
     * This has no effect if the current Historian cannot use the storageToUse indicated.
     * This will support OR'ing different constants together from the IgpTrendStorage constants
     * to use multiple storage types.  After adding a storage type, calls to flush to storage
     * will store data into all configured storages.
     * @param storageToUse the storage to use (regular SRAM etc.)
     * @param changeUnits the change(interval) units (hours, min, sec)
     * @param changeInterval the interval value
     */
    public void setStorageType(byte storageToUse, byte changeUnits, int changeInterval);
    /**
     * Tells the historian what type of storage to use: SRAM, Flash or both.  Currently only SRAM is supported.
     * Also limits the maximum number of samples.  Should that many samples be reached only the
     * most recent will be stored.  (Note that this is only used for SRAM buffers.)
     * This has no effect if the current Historian cannot use the storageToUse indicated.
     * This will support OR'ing different constants together from the IgpTrendStorage constants
     * to use multiple storage types.  After adding a storage type, calls to flush to storage
     * will store data into all configured storages.
     * @param storageToUse the storage to use (regular SRAM etc.)
     * @param changeUnits the change(interval) units (hours, min, sec)
     * @param changeInterval the interval value
     * @param ceilingAmount the maximum number of samples for a memory buffer (SRAM only).
     */
    public void setStorageType(byte storageToUse, byte changeUnits, int changeInterval, int ceilingAmount);
    /**
     * Adds a specific storage to be used for the trend data when flushed to storage.  This is how data is
     * stored for logging. Dynamic trending collections may have no effect.<P>
     * Note that the historian does <B>NOT</B> try to read data from any storage added or set.</P>
     * @param newStorage the storage to add.
     * @return true if the storage will be added. (might be false if a max storage count is reached.)
     */
    public boolean addStorage(IgpTrendStorage newStorage);
    
    /**
     * Removes the indicated storage from this historian.  It will no longer be used.
     * @param storageToRemove the storage to remove.
     */
    public void removeStorage(IgpTrendStorage storageToRemove);

    /**
     * Updates the first and last sample times of this historian.
     * @param firstSampleTime the oldest sample timestamp collected.
     * @param lastSampleTime the lastest sample timestamp.
     */
    public void updateSampleTimestamps(int firstSampleTime, int lastSampleTime);

    /**
     * Indicates if this is a 'remote' historian, meaning it will send the requests it 
     * receives to a remote client.
     * @return true if this historian is the proxy between the PC and a remote client with a remote tag supported.
     * @see isConnected for remote checking if a connection is made.
     */
    public boolean isRemoteHistorian();
    
    /**
     * Indicates if this is a 'remote' historian, meaning it will send the requests it receives
     * to a remote client, with a remote tag supported that has a connection to a remote server.
     * @return true if and only if this historian is connected to a remote server that it will send responses to.
     * @see isRemoteHistorian for PC side checking if a connection is made.
     */
    public boolean isConnected();
    
    /**
     * Used to add listeners to the internal collection which will be notified when the collection
     * is modified in some way such as when a buffer update occurs.
     * @param listenerToAdd the collection listener to add.
     */
    public void addDataCollectedListener(IgpDataCollectedListener listenerToAdd);
    
    /**
     * Used to remove a listener to the internal collection which will be notified when the collection
     * is modified in some way such as when a buffer update occurs.
     * @param listenerToRemove the collection listener to remove.
     */
    public void removeDataCollectedListener(IgpDataCollectedListener listenerToRemove);
    
    /**
     * Notifies any configured collection listeners that data has been added starting with originationID.
     * To get a source of 0, use IgpDataCollectedListener.ORIGIN_SOURCE_ALL.
     * @param originationID the ID of the origin source for this added data.
     */
    public void notifyDataCollectedListeners(int originationID);
    
    //The remote connection methods are optional with remote historians and indicate a way for the PC to keep
    //a separate connection ID of the client (or multicast) connected to this historian.
    /**
     * Creates a new connection to this historian using sourceId.  If type is not configured as a remote
     * historian (this might be basic historian or sample collection historian) it will return null.
     * @param sourceId the remote device's ID.
     * @param destId the destination ID.
     * @param tagName the tag name this connection is identified with.
     * @return the created connection.
     */
    public CgpHistorianConnectionMgr.RemoteConnectionInfo createNewConnection(int sourceId, int destId, String tagName); 
    
    /**
     * Removes (if any) connections between this historian and sourceId.
     * @param sourceID the remote device's ID.
     * @param destId the destination ID.
     */
    public void removeConnection(int sourceID, int destId);
    /**
     * Locates the existing connection between sourceID and this historian using the full 'location' name (tag name) and returns it.
     * @param sourceId the source id of the remote device.
     * @param destId the destId
     * @param fullLocationString the full tag name that this connection should be identified with.
     * @return a connection object or null if not found.
     */
    public CgpHistorianConnectionMgr.RemoteConnectionInfo getConnectionInfo(int sourceId, int destId, String fullLocationString);
    
    /**
     * Processes all the subpackets from a 'read history' packet that was addressed to this source.
     * @param remoteConnectionInfo the remote connection info used for this request.
     * @param packetData the data received.
     */
    public void processRemoteReadHistory(CgpHistorianConnectionMgr.RemoteConnectionInfo remoteConnectionInfo, byte[] packetData);

    /**
     * Processes all the subpackets from a 'request history by sample with offset' subpacket that was addressed to this source.
     * @param remoteConnectionInfo the remote connection info used for this request.
     * @param packetData the data received.
     */
    public void processRemoteRequestHistoryBySampleUsingOffset(CgpHistorianConnectionMgr.RemoteConnectionInfo remoteConnectionInfo, byte[] packetData);
}
