/*
 * Couples one tag with a sampling collection (periodic or triggered) and with short-term primary
 * storage plus optional file storage, recording samples and answering history queries. Samples
 * arrive through takeSnapshot or addNewDataPoint, which round the timestamp to the collection's
 * interval and either append a record or overwrite the last one when the slot repeats, keeping
 * firstSampledTime and lastSampledTime current. Range queries go through read into
 * getRecordsForTime, which walks stored records in index order and fills each requested time slot,
 * carrying the previous value forward with quality codes where no exact record exists. Remote
 * clients reach a historian through the static serviceRequest, which decodes a packet, finds the
 * tag's historian and replies via sendDataRequestReponsePacket. A deferred init runs on the first
 * read or write, and static fields such as shutdown, the top of day and the auto flush time are
 * shared by every instance.
 */
package raldera.tags;

import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.CgpTagEventManager;
import raldera.baseclasses.IgpDataChangeListener;
import raldera.macroobjects.CgpAlarmGroupHelper;
import raldera.system.CgpStillOnTimeScript;
import raldera.system.CgpSystem;
import raldera.trends.CgpBaseCollection;
import raldera.trends.CgpDLCommunicationHelper;
import raldera.trends.CgpHistorianConnectionMgr;
import raldera.trends.CgpPeriodicCollection;
import raldera.trends.CgpTrendDRAMStorage;
import raldera.trends.CgpTrendFileStorage;
import raldera.trends.CgpTrendSRAMStorage;
import raldera.trends.CgpTriggeredCollection;
import raldera.trends.IgpDataCollectedListener;
import raldera.trends.IgpDataRequestListener;
import raldera.trends.IgpTrendStorage;
import raldera.util.io.SRAMfile;
import raldera.util.misc.CgpDataSharingCommHelper;

import java.util.Vector;

/**
 * The connection between the historian and its data collection. Each historian
 * has a tag to be trended and a type of collection associated with it.
 */
public class CgpHdaHistorian implements IgpHdaHistorian {
    /**
     * Shared by all historians; setup creates it only when it is still null, so at most one
     * watcher exists however many historians are built.
     */
    static protected CgpHistorianMaintModeWatch maintModeWatch = null;
    /**
     * List of all the historian tags
     */
    static protected Vector hdaTags;

    static protected int PERIODIC_SAMPLE_THRESHOLD = 5;

    /**
     * IgpTrendStorage Constants
     */
    public static final byte STORAGETYPE_DRAM = 0x01;
    /**
     * setStorageType compares storageType with these constants by equality, so a combined value
     * such as SRAM | SRAM_WITH_FILE matches no branch and leaves the storage fields untouched.
     */
    public static final byte STORAGETYPE_SRAM = 0x02;
    public static final byte STORAGETYPE_SRAM_WITH_FILE = 0x04;

    /**
     * Unit selector passed straight to CgpTrendFileStorage.setDataSizeLimit together with the size
     * limit.
     */
    public static final byte DATASIZE_IN_DAYS = 1;
    public static final byte DATASIZE_IN_BYTES = 2;

    /**
     * Read only when setStorageType creates file storage, so setTopOfDay must run before
     * setStorageType for the value to reach that storage.
     */
    protected static int topOfDayInMinutes = 0;

    /**
     * Time of day in minutes after midnight, compared with hour * 60 + minute in the minutes
     * listener; for example 90 triggers the flush at 01:30.
     */
    private static int autoFlushTime = 0;
    /**
     * Starts at -1 so the first minutes-tag event always counts as a new minute.
     */
    static int lastMinuteValue = -1;

    /**
     * Copied from CgpStillOnTimeScript during init when a still-on marker record is written.
     */
    public static int lastStillOnTime = 0;

    // /////////////////////////////////////////////

    /**
     * Objects used for synchronization
     */
    protected Object initSem = new Object();
    /**
     * Long term storage interface
     */
    protected IgpTrendStorage fileStorage = null;
    /**
     * Short term storage interface
     */
    protected IgpTrendStorage primaryStorage = null;
    /**
     * Tag that is associated to the historian
     */
    protected CgpTag loggingTag = null;

    /**
     * True for the periodic constructor and false for the triggered one; only when true does init
     * write a still-on marker record.
     */
    protected boolean addStillOnTimeRecord;
    /**
     * Set from the collection's interval in seconds for periodic historians and to 0 for triggered
     * ones.
     */
    public int hdaSamplingRate; // in seconds
    protected byte sampleIntervalUnits;
    protected int sampleInterval;
    protected int bufferSize;
    /**
     * Zero means nothing has been sampled yet; setFirstSampledTime treats any value of 0 or less
     * as unset.
     */
    protected int firstSampledTime = 0;
    /**
     * Latest timestamp stored or seen; addNewDataPoint compares a rounded sample time with it to
     * decide between appending and overwriting the last record.
     */
    protected int lastSampledTime = 0;
    protected String tagName;
    protected byte tagType;
    /**
     * Remembered so flushToStorage can tell whether primary storage is the SRAM type backed by
     * file storage.
     */
    protected byte storageType;
    /**
     * Set inside init before any record is added, so read, takeSnapshot and addNewDataPoint call
     * init only until the first run completes.
     */
    private boolean initialized = false;
    /**
     * Lets only the first snapshot taken during maintenance be stored; later ones are skipped
     * until maintenance ends.
     */
    private boolean inMaintMode = false;

    /**
     * Id of a discrete expression that gates every write; -1 means no gate.
     */
    private int interlockExprID = -1;

    /**
     * Static, so cleanUpHistorian on any one historian stops init for all of them until
     * clearShutdown resets it.
     */
    public static boolean shutdown = false;

    /**
     * One-element record reused by init and takeSnapshot; those callers hold the object lock or
     * initSem while filling it.
     */
    protected CgpHdaData workingBuffer = null;

    protected CgpBaseCollection collectionObj = null;

    /**
     * Boot time recorded by the last init run; init returns early while the current boot time is
     * not earlier than it.
     */
    private int timeInit = 0;

    /**
     * Result of the most recent history request, overwritten by each request and returned by
     * getRequestedHistory.
     */
    protected CgpHdaData readHistoryData = null;

    // END MEMBER VARIABLES
    // /////////////////////////////////////
    private CgpHistorianConnectionMgr connectionMgr;

    /**
     * Created on the first addDataCollectedListener call, with capacity 5 growing by 5.
     */
    private Vector dataAddedListeners;

    /**
     * Takes effect only for file storage created after this call.
     */
    public static void setTopOfDay(int topDay) {
        topOfDayInMinutes = topDay;
    }

    /**
     * Each call registers another listener on the minutes tag with the persistent context, so
     * repeated calls leave several listeners that all flush at the same minute.
     */
    public static void setAutoFlushTime(int flushTime) {
        autoFlushTime = flushTime;
        ((CgpTag) CgpTagDB._Minutes).addEventListener(new IgpDataChangeListener() {
            {
                initListener();
            }

            // Compares the current hour and minute with autoFlushTime; for example hour 2 and
            // minute 15 give 135, which flushes all data logging when autoFlushTime is 135.
            public final boolean onDataChange(CgpTag tag, int source) {
                int minVal = CgpTagDB._Minutes.getIntValue(0);
                int hrVal = CgpTagDB._Hour.getIntValue(0);
                // Several events inside the same minute pass this check only once, so the flush
                // runs at most once per matching minute.
                if (lastMinuteValue != minVal) {
                    if (((hrVal * 60) + minVal) == autoFlushTime) {
                        CgpSystem.flushAllDataLogging();
                    }
                    lastMinuteValue = minVal;
                }
                // Returning true lets the event manager keep the listener registered and
                // processing.
                return true;
            }

            public final void onQualityChange(boolean good) {
            }

            private final void initListener() {
            }
        }, 0, CgpTagEventManager.getPersistentContext());

    }

    /*
     * Deferred initialization, run on first access to the historian.
     */
    private final void init() {
        // After cleanUpHistorian no initialization runs, so the working buffer may stay null until
        // clearShutdown.
        if (shutdown) {
            return;
        }
        // Guards the working buffer and the boot-time bookkeeping against concurrent first
        // accesses.
        synchronized (initSem) {

            // Built before the boot-time check so the buffer exists even when init returns early
            // below.
            if (workingBuffer == null) {
                workingBuffer = CgpHdaData.createHdaData(tagType, 1);
            }
            // A repeat call within the same boot returns here; only a first call, or a boot time
            // earlier than the one recorded, goes on.
            if ((timeInit != 0) && (CgpSystem.getBootTime() >= timeInit)) {
                return;
            }
            timeInit = CgpSystem.getBootTime();
            // Must be set before addNewDataPoint below, because addNewDataPoint calls init again
            // while initialized is false.
            initialized = true;

            if (addStillOnTimeRecord) {
                // The marker is added only when the still-on file exists and the script recorded a
                // positive time.
                if (new SRAMfile("SRAMStillOnTime", 1).exists()) {
                    // add an entry into the storage indicating the system
                    // stopped at this point
                    if (CgpStillOnTimeScript.lastStillOnTime > 0) {
                        lastStillOnTime = CgpStillOnTimeScript.lastStillOnTime;
                        // Quality 0 marks the record as a gap where the system was not running.
                        workingBuffer.qualities[0] = 0;
                        // Takes the later of the last stored sample and the still-on time so the
                        // marker never lands before existing data; with lastSampledTime 1000,
                        // still-on 1030 and a 60 second interval it becomes 1090.
                        if (lastSampledTime > lastStillOnTime) {
                            workingBuffer.timestamps[0] = lastSampledTime;
                        } else {
                            workingBuffer.timestamps[0] = lastStillOnTime;
                        }
                        workingBuffer.timestamps[0] += collectionObj.getIntervalInSeconds();
                        // addNewDataPoint rounds the marker timestamp to the collection's interval
                        // before storing it.
                        addNewDataPoint(workingBuffer);
                    }
                }
            }
        }
    }

    /**
     * Set the storage type of the historian
     * @param storageType  The storage type (STORAGETYPE_DRAM, STORAGETYPE_SRAM or STORAGETYPE_SRAM_WITH_FILE).
     * @param sizeUnits The units of the file size limit (DATASIZE_IN_DAYS or DATASIZE_IN_BYTES).
     * @param sizeLimit The size limit of the file storage.
     */
    public void setStorageType(byte storageType, byte sizeUnits, int sizeLimit) {
        // Defaults maxRecords to 10 for file storage size limits.
        setStorageType(storageType, sizeUnits, sizeLimit, 10);
    }

    public void setStorageType(byte storageType, byte sizeUnits, int sizeLimit, int maxRecords) {

        this.storageType = storageType;
        // DRAM storage is used without an open call, while both SRAM variants are opened
        // immediately with mode 16.
        if (storageType == STORAGETYPE_DRAM) {
            primaryStorage = new CgpTrendDRAMStorage(bufferSize, tagType);
        } else if (storageType == STORAGETYPE_SRAM) {
            primaryStorage = new CgpTrendSRAMStorage(tagName, bufferSize, tagType, null);
            primaryStorage.open((byte) 16);
        } else if (storageType == STORAGETYPE_SRAM_WITH_FILE) {
            // File storage is built first because the SRAM storage receives it as its backing
            // store for flushed data.
            fileStorage = new CgpTrendFileStorage(tagName, sampleIntervalUnits, (byte) sampleInterval, topOfDayInMinutes);
            ((CgpTrendFileStorage) fileStorage).setDataSizeLimit(sizeUnits, sizeLimit, maxRecords);
            primaryStorage = new CgpTrendSRAMStorage(tagName, bufferSize, tagType, fileStorage);
            primaryStorage.open((byte) 16);
        }
        // first/last sampled time from the stored records
        if ((primaryStorage != null) && (primaryStorage.getRecordCount() > 0)) {
            CgpHdaData data;
            data = primaryStorage.readRecord(0);
            if (data != null) {
                setFirstSampledTime(data.timestamps[0]);
            }
            data = primaryStorage.readRecord(primaryStorage.getRecordCount() - 1);
            if (data != null) {
                // lastSampledTime only moves forward here, so a value set earlier is kept if it is
                // later.
                if (lastSampledTime < data.timestamps[0]) {
                    lastSampledTime = data.timestamps[0];
                }
            }
        }
        // File storage can hold older records than the SRAM buffer, and setFirstSampledTime keeps
        // the smaller of the two first times.
        if ((fileStorage != null) && (fileStorage.getRecordCount() > 0)) {
            CgpHdaData data;
            data = fileStorage.readRecord(0);
            if (data != null) {
                setFirstSampledTime(data.timestamps[0]);
            }
            data = fileStorage.readRecord(fileStorage.getRecordCount() - 1);
            if (data != null) {
                if (lastSampledTime < data.timestamps[0]) {
                    lastSampledTime = data.timestamps[0];
                }
            }
        }

        // The collection is initialized only after storage exists, so it can start sampling into
        // it.
        if (collectionObj != null) {
            collectionObj.init();
        }
    }

    public CgpHdaData read(int startTime, int endTime, int interval, int maxNumberValues) {
        // A reversed range is swapped so the caller may pass the times in either order.
        if (endTime < startTime) {
            int tmp = startTime;
            startTime = endTime;
            endTime = tmp;
        }
        if (interval > 0) {
            // Caps the count at the number of slots in the range; start 1000, end 1600 and
            // interval 60 give 10 intervals and 11 slots, so a request for 50 values becomes 11
            // while a request for 5 stays 5; an interval of 0 or less applies no cap.
            int numberOfIntervalsForTheRange = (endTime - startTime) / interval;
            if ((numberOfIntervalsForTheRange + 1) < maxNumberValues) {
                // limit to the number of samples that fit in the range
                maxNumberValues = numberOfIntervalsForTheRange + 1;
            }
        }
        return read(startTime, interval, maxNumberValues);

    }

    /**
     * Synchronized with the write methods so records are not added while a query walks storage.
     */
    public synchronized CgpHdaData read(int startTime, int interval, int maxNumberValues) {

        if (!initialized) {
            init();
        }
        // The result holds maxNumberValues slots; slots that getRecordsForTime never reaches keep
        // whatever createHdaData put in them.
        CgpHdaData data = CgpHdaData.createHdaData(tagType, maxNumberValues);
        // End time is the last slot; start 1000, interval 60 and 11 values give 1600.
        getRecordsForTime(primaryStorage, startTime, startTime + ((maxNumberValues - 1) * interval), interval, data, 0, maxNumberValues);

        return data;
    }

    /**
     * Fills data from position index onward with one entry per sampleInterval slot between
     * startTime and endTime, reading storage in index order and carrying the previous record
     * forward where no record matches a slot.
     */
    public CgpHdaData getRecordsForTime(IgpTrendStorage storage, int startTime, int endTime, int sampleInterval, CgpHdaData data,
            int index, int maxNumberValues) {
        boolean opened = false;

        // Storage is opened with mode 14 if closed, and only storage opened here is closed at the
        // end.
        if (!storage.isStorageOpen()) {
            opened = true;
            storage.open((byte) 14);
        }

        // Empty storage returns the result untouched; file storage is closed at once in that case.
        if (storage.getRecordCount() == 0) {
            if (storage instanceof CgpTrendFileStorage) {
                storage.close(); // no data so close right away
            }
            return data;
        }
        int currentSampleTime = startTime;
        CgpHdaData currentRecord = CgpHdaData.createHdaData(tagType, 1);
        int dataIndex = index;
        int bufferStart = 0;
        // Index of the latest record found before or at the current slot, -1 until one is seen; it
        // supplies carried-forward values.
        int lastExistingRecordIndex = -1;// no record at all
        int recordCount = storage.getRecordCount();
        // get the location of the first record
        int currentSampleIndexRecord = startTime;
        // Uses mode 1, the value requestHistoryBySample labels as backward; when no record is
        // found for the start time but one is found for the end time, the scan starts at record 0
        // instead.
        int currentRecordIndex = storage.getNearestRecordForTime(startTime, (byte) 1);
        if (currentRecordIndex < 0) {
            currentRecordIndex = storage.getNearestRecordForTime(endTime, (byte) 1);
            if (currentRecordIndex < 0) {
                return data; // empty data set
            } else {
                currentRecordIndex = 0;
            }

        }
        // billionsARecord holds a block of up to sizeToRead records starting at storage index
        // currentRecordIndexBillions; billionsADone tracks where the next block starts.
        int billionsADone = currentRecordIndex;
        int currentRecordIndexBillions = currentRecordIndex;
        int sizeToRead = 0;// 0 reads one record at a time

        CgpHdaData billionsARecord = null;

        // Block size is 100 for requests of 100 or more values, the request size for 10 to 99
        // values, and 0 below 10, which reads single records.
        if (maxNumberValues >= 100) {
            sizeToRead = 100;
        } else if ((maxNumberValues >= 10) && (maxNumberValues < 100)) {
            sizeToRead = maxNumberValues;
        }
        if (sizeToRead > 0) {
            billionsARecord = storage.readRecords(currentRecordIndex, sizeToRead, (byte) 2);
            currentRecordIndexBillions = currentRecordIndex;
            billionsADone = currentRecordIndexBillions;
        }

        // Stops when the slot time passes endTime, the output is full, or storage has no more
        // records.
        while ((currentSampleIndexRecord <= endTime) && (dataIndex < (maxNumberValues + index))
                && (currentRecordIndex < recordCount)) {
            if (sizeToRead > 0) {
                if ((billionsARecord == null)
                        || ((currentRecordIndex - currentRecordIndexBillions) == billionsARecord.maxElements)) {
                    billionsADone += sizeToRead;
                    currentRecordIndexBillions = billionsADone;
                    // the current block is used up, read the next one
                    billionsARecord = storage.readRecords(billionsADone, sizeToRead, (byte) 2);
                    // A failed block read switches the rest of the scan to single-record reads.
                    if (billionsARecord == null) {
                        // could not read them so read one at a time
                        sizeToRead = 0;
                    }
                }
                if (billionsARecord != null) {
                    // Copies the record at the current offset into the one-element record compared
                    // below.
                    currentRecord.copyRecord(0, billionsARecord, (currentRecordIndex - currentRecordIndexBillions));
                }
            }

            if (billionsARecord == null) {
                // read one at a time
                currentRecord = storage.readRecord(currentRecordIndex);
                // A failed single read is replaced by a fresh one-element record so the timestamp
                // comparison can still run.
                if (currentRecord == null) {
                    currentRecord = CgpHdaData.createHdaData(tagType, 1);
                }

            }
            currentSampleTime = currentRecord.timestamps[0];
            // Record is older than the slot: remember it as the carry-forward candidate and move
            // to the next record.
            if (currentSampleTime < currentSampleIndexRecord) {
                lastExistingRecordIndex = currentRecordIndex;
                currentRecordIndex++;
                // Do nothing
            } else if (currentSampleTime == currentSampleIndexRecord) {
                // Exact match: the record fills the slot and both the slot time and the record
                // index advance.
                data.copyRecord(dataIndex, currentRecord, 0);
                currentSampleIndexRecord += sampleInterval;
                dataIndex++;
                lastExistingRecordIndex = currentRecordIndex;
                currentRecordIndex = currentRecordIndex + 1;
            } else if (currentSampleTime > currentSampleIndexRecord) {
                // fill data from the previous value
                // and update start sample index
                // adjust the over sampling values..
                if (lastExistingRecordIndex > -1) {
                    currentRecord = storage.readRecord(lastExistingRecordIndex);
                    data.copyRecord(dataIndex, currentRecord, 0);
                    // A slot that is not aligned to the collection's interval is marked with
                    // quality 4; an aligned slot keeps the copied record's quality.
                    if (currentSampleIndexRecord != collectionObj.getNearestTimeInterval(currentSampleIndexRecord)) {
                        data.qualities[dataIndex] = 4;
                    }
                } else {
                    // No earlier record exists, so the slot is marked with quality 0.
                    data.qualities[dataIndex] = 0;
                }
                // The slot carries its own time, not the time of the record the value came from.
                data.timestamps[dataIndex] = currentSampleIndexRecord;
                dataIndex++;
                currentSampleIndexRecord += sampleInterval;
            }
        }
        byte extraDataQuality = 0;
        // Quality used for trailing slots when no record at all was found before them.
        if (lastExistingRecordIndex == -1) {
            // no record was found in the range that was read
            extraDataQuality = 0;
        } else {
            extraDataQuality = 4;
        }
        CgpHdaData lastRecord = null;
        // Once storage runs out, remaining slots up to endTime repeat the last record found, read
        // once into lastRecord and reused.
        while ((currentSampleIndexRecord <= endTime) && (dataIndex < (maxNumberValues + index))) {
            if (lastExistingRecordIndex >= 0) {
                if (lastRecord == null) {
                    lastRecord = storage.readRecord(lastExistingRecordIndex);
                }
                data.copyRecord(dataIndex, lastRecord, 0);
            }
            // adjust the over sampling values.
            if (currentSampleIndexRecord != collectionObj.getNearestTimeInterval(currentSampleIndexRecord)) {
                data.qualities[dataIndex] = 4;
            } else if (lastExistingRecordIndex == -1) {
                data.qualities[dataIndex] = extraDataQuality;
            }

            data.timestamps[dataIndex] = currentSampleIndexRecord;
            currentSampleIndexRecord += sampleInterval;
            dataIndex++;
        }
        // Leaves storage that was already open in the state the caller had it.
        if (opened) {
            storage.close();
        }
        return data;
    }

    /////////////////////////////////////////////////////
    // Implement IgpHdaHistorian Interface
    // /////////////////////////////////////////////////

    public boolean requestHistoryBySample(int time, int numberOfPoints, byte sampleType, IgpDataRequestListener listener) {
        // Mode 1 reads backward and mode 2 forward from the record nearest the given time; the
        // result is stored in readHistoryData and passed to the listener before the method returns
        // true.
        if (!initialized) {
            init();
        }
        CgpHdaData data;
        int recordINdex = -1;
        IgpTrendStorage currentStorage = primaryStorage;

        // Result is sized to numberOfPoints even when fewer records are copied into it.
        data = CgpHdaData.createHdaData(tagType, numberOfPoints);

        recordINdex = currentStorage.getNearestRecordForTime(time, sampleType);
        if (recordINdex >= 0) {
            CgpHdaData read;
            if (sampleType == 1) {// read backward
                int numberOfRecords = numberOfPoints;
                int recordsIndex = 0;
                // Backward reads are clipped at the start of storage; nearest index 3 with 10
                // points reads only 4 records.
                if (((recordINdex - numberOfRecords) < 0)) {
                    numberOfRecords = recordINdex + 1;
                }
                read = currentStorage.readRecords(recordINdex, numberOfRecords, sampleType);

                for (int i = 0; i < numberOfRecords; i++) {
                    data.copyRecord(i + recordsIndex, read, i);
                }
            } else if (sampleType == 2) { // read forward
                // Forward reads request numberOfPoints records from the nearest index without
                // clipping to the record count.
                read = currentStorage.readRecords(recordINdex, numberOfPoints, sampleType);
                for (int i = 0; i < numberOfPoints; i++) {
                    data.copyRecord(i, read, i);
                }
            }
        }

        // Set even when no nearest record was found, in which case the result holds only freshly
        // created entries.
        readHistoryData = data;

        if (listener != null) {
            listener.requestedDataAvailable(this, readHistoryData);
        }

        return true;

    }

    public boolean requestHistoryBySampleUsingOffset(int time, int offset, int numberOfPoints, byte sampleType,
            IgpDataRequestListener listener) {
        // The offset first turns into a sample time, which may be -1 when the offset leaves
        // storage.
        requestHistoryBySample(getSampleTimeUsingOffset(time, offset), numberOfPoints, sampleType, listener);
        return true;

    }

    /**
     * Reads primary storage only; -1 means it holds no records.
     */
    public int getLastStoredTimestamp() {
        int index = -1;
        int count = primaryStorage.getRecordCount();
        if (count <= 0) {
            return -1;
        }
        index = count - 1;
        CgpHdaData data = primaryStorage.readRecord(index);
        return data.timestamps[0];
    }

    /**
     * Finds the record nearest the time (forward for a positive offset, backward otherwise),
     * shifts its index by offset and returns that record's timestamp, or -1 when the shifted index
     * leaves storage; nearest index 5 with offset -7 gives -2 and so -1.
     */
    public synchronized int getSampleTimeUsingOffset(int time, int offset) {
        int currentRecordIndex = -1;
        IgpTrendStorage currentStorage = primaryStorage;
        int SampleType = 1;
        if (offset > 0) {
            SampleType = 2;
        }

        currentRecordIndex = currentStorage.getNearestRecordForTime(time, (byte) SampleType);
        if (currentRecordIndex >= 0) {
            currentRecordIndex += offset;
            if (SampleType == 1) {
                if (currentRecordIndex < 0) {
                    currentRecordIndex = -1;
                }
            } else {
                if (currentRecordIndex >= currentStorage.getRecordCount()) {
                    currentRecordIndex = -1;
                }
            }
        }
        if (currentRecordIndex >= 0) {
            CgpHdaData data;
            data = currentStorage.readRecord(currentRecordIndex);
            if (data != null) {
                return data.timestamps[0];
            }
        }
        return -1;
    }

    /**
     * Seconds since the epoch, the same unit as stored timestamps and as takeSnapshot uses.
     */
    public int getNowTimestamp() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public synchronized void cleanUpHistorian() {

        // Static flag, so this stops deferred initialization for every historian, not just this
        // one.
        shutdown = true;

        // shutdown the collection
        if (collectionObj != null) {
            collectionObj.shutdown();
            collectionObj = null;
        }

        // shutdown the short term storage
        if (primaryStorage instanceof CgpTrendSRAMStorage) {
            if (((CgpTrendSRAMStorage) primaryStorage).isStorageOpen()) {
                ((CgpTrendSRAMStorage) primaryStorage).close();
            }
            primaryStorage = null;
        }
        if (fileStorage != null) {
            ((CgpTrendFileStorage) fileStorage).shutdown();
            fileStorage = null;
        }

    }

    /**
     * The packet holds five 4-byte integers in order: start time, an unused field, interval, count
     * and request id, 20 bytes in all.
     */
    public void processRemoteReadHistory(CgpHistorianConnectionMgr.RemoteConnectionInfo info, byte data[]) {
        int index = 0;
        int startTime = CgpAlarmGroupHelper.readIntFromBuffer(data, index);
        index += 4;
        // skip an unused field
        index += 4;
        int interval = CgpAlarmGroupHelper.readIntFromBuffer(data, index);
        index += 4;
        int count = CgpAlarmGroupHelper.readIntFromBuffer(data, index);
        index += 4;
        int requestID = CgpAlarmGroupHelper.readIntFromBuffer(data, index);
        index += 4;
        // The requested count is clamped to the buffer size before the read, and the reply echoes
        // the request id.
        CgpHdaData hdaData = read(startTime, interval, limitRequestedCount(count));
        sendDataRequestReponsePacket(info, hdaData, requestID);
    }

    /**
     * Negative counts become 0 and counts above bufferSize become bufferSize; with bufferSize 500
     * a request for 800 returns 500.
     */
    private int limitRequestedCount(int count) {
        if (count < 0) {
            return 0;
        }
        if (count > bufferSize) {
            return bufferSize;
        }
        return count;
    }

    public void processRemoteRequestHistoryBySampleUsingOffset(CgpHistorianConnectionMgr.RemoteConnectionInfo info,
            byte data[]) {
        // The packet holds five 4-byte integers: time, offset, sample count, sample type and
        // request id; the sample type is narrowed to a byte.
        int index = 0;
        int time = CgpDLCommunicationHelper.readIntFromBuffer(data, index);
        index += 4;
        int offset = CgpDLCommunicationHelper.readIntFromBuffer(data, index);
        index += 4;
        int sampleCount = CgpDLCommunicationHelper.readIntFromBuffer(data, index);
        index += 4;
        int sampleType = CgpDLCommunicationHelper.readIntFromBuffer(data, index);
        index += 4;
        int requestID = CgpDLCommunicationHelper.readIntFromBuffer(data, index);
        requestHistoryBySample(getSampleTimeUsingOffset(time, offset), limitRequestedCount(sampleCount), (byte) sampleType, null);

        // Replies with the data that requestHistoryBySample just stored in readHistoryData.
        if (readHistoryData != null) {
            sendDataRequestReponsePacket(info, readHistoryData, requestID);
        }

    }

    public void processRemoteReadSampled(int sampleOffsetTime, int index, byte data[]) {
    }

    protected void sendDataRequestReponsePacket(CgpHistorianConnectionMgr.RemoteConnectionInfo info, CgpHdaData hdaData,
            int requestID) {
        // The reply is a standard header carrying the tag name twice, then the element count, the
        // request id and each element's bytes.
        final int headerSize = CgpDLCommunicationHelper.STANDARD_HEADER_SIZE;
        int tagNameLenght = CgpDataSharingCommHelper.sizeOfStringInBytes(info.tagName);
        // Every element slot is sent, including slots the query left unfilled.
        int size = hdaData.getDataSize() * hdaData.maxElements;
        // The 8 extra bytes hold the element count and the request id; the tag name is counted
        // twice because setupRequestPacket writes it twice.
        byte[] eventBuf = new byte[headerSize + size + (tagNameLenght * 2) + 8];// 4 element count + 4 requestID

        // Packet code 22 marks a history data reply; index returns the position after the header.
        int index = CgpDLCommunicationHelper.setupRequestPacket(info.tagName, info.tagName, (byte) 22, eventBuf);

        index = CgpDataSharingCommHelper.addIntToBuffer(hdaData.maxElements, eventBuf, index);
        index = CgpDataSharingCommHelper.addIntToBuffer(requestID, eventBuf, index);

        int elementSize = hdaData.getDataSize();
        byte elementData[] = new byte[elementSize];
        // Each element is serialized into a fixed-size slot at index + i * elementSize.
        for (int i = 0; i < hdaData.maxElements; i++) {
            hdaData.getByteArrayForData(i, elementData, 1);
            System.arraycopy(elementData, 0, eventBuf, ((i * elementSize) + index), elementSize);
        }
        CgpTagEventManager.writeBytes(info.driverID, info.connectionID, eventBuf);
    }

    public int getBufferSize() {
        return bufferSize;
    }

    ////////////////////////////////////////////
    // end of IgpHdaHistorian Interface
    // //////////////////////////////////////////

    public void requestFirstSampledTime() {
    }

    public void setFirstSampledTime(int time) {
        // Accepts the time when none is set yet or when it is earlier; first 0 and time 500 give
        // first 500, while first 500 and time 700 change nothing.
        if ((firstSampledTime <= 0) || (time < firstSampledTime)) {
            firstSampledTime = time;
            // Also raises lastSampledTime so it is never earlier than the first sample.
            if (lastSampledTime <= time) {
                lastSampledTime = time;
            }
        }
    }

    public int getFirstSampledTime() {
        return firstSampledTime;
    }

    /**
     * Returns a snapshot array of all tags logged by historians, or null before any historian was
     * constructed.
     */
    public static CgpTag[] getHdaTags() {
        CgpTag[] tags = null;
        if (hdaTags == null) {
            return null;
        }
        tags = new CgpTag[hdaTags.size()];
        for (int i = 0; i < hdaTags.size(); i++) {
            tags[i] = (CgpTag) hdaTags.elementAt(i);
        }
        return tags;
    }

    /**
     * Step order: clear the triggered status tag, require storage, check the interlock,
     * initialize, apply maintenance rules, load the tag value, skip duplicates unless forced,
     * store, then set the status tag again; any early return leaves the status tag false.
     */
    public synchronized void takeSnapshot(byte dataQuality, int time, boolean forceBroadcast) {

        if (collectionObj instanceof CgpTriggeredCollection) {
            ((CgpTriggeredCollection) collectionObj).setStatusTag(false);
        }
        if (primaryStorage == null) {
            return;
        }
        if (interlockExprID > -1) {
            if (!CgpExpressionServer.expressionServer.executeDiscreteExpression(interlockExprID)) {
                return;

            }
        }

        if (!initialized) {
            init();
        }
        // Maintenance rules apply only to times at or after the first sample; a stored snapshot
        // during maintenance gets quality 3.
        if (time >= firstSampledTime) {
            boolean maintMode = ((CgpTag) CgpTagDB._Maintenance).getIntValue() == 1;
            if (maintMode) {// in maint mode
                if (inMaintMode) {
                    return;
                }
                dataQuality = 3;
                inMaintMode = true;
            } else {
                if (inMaintMode) {
                    inMaintMode = false;
                }
            }
        }
        workingBuffer.setDataFromTag(0, loggingTag);
        workingBuffer.timestamps[0] = time;
        workingBuffer.qualities[0] = dataQuality;
        // Without forceBroadcast a value equal to the last stored record is not stored again, but
        // lastSampledTime still advances to the rounded time.
        if (forceBroadcast == false) {
            int currentNumberOfRecords = primaryStorage.getRecordCount();
            if (currentNumberOfRecords > 0) {
                CgpHdaData oldVal = primaryStorage.readRecord(currentNumberOfRecords - 1);
                if (oldVal.compareData(0, workingBuffer, 0)) {
                    time = collectionObj.getNearestTimeInterval(time);
                    if (lastSampledTime < time) {
                        lastSampledTime = time;
                    }
                    return;
                }
            }
        }
        addNewDataPoint(workingBuffer);
        // Covers the case where the new point overwrote the last record instead of appending,
        // which leaves firstSampledTime unset.
        if (firstSampledTime == 0) {
            setFirstSampledTime(time);
        }
        if (collectionObj instanceof CgpTriggeredCollection) {
            ((CgpTriggeredCollection) collectionObj).setStatusTag(true);
        }
    }

    /**
     * Rounds the point's timestamp in place, so the caller's buffer changes; a rounded time equal
     * to lastSampledTime overwrites the last record instead of adding one.
     */
    public synchronized void addNewDataPoint(CgpHdaData data) {
        if (!initialized) {
            init();
        }
        // A false interlock expression discards the point without touching storage or the
        // timestamps.
        if (interlockExprID > -1) {
            if (!CgpExpressionServer.expressionServer.executeDiscreteExpression(interlockExprID)) {
                return;
            }
        }
        // With lastSampledTime 1200, a point whose time rounds to 1200 goes to
        // updateLastDataPoint; one rounding to 1260 is appended.
        int time = collectionObj.getNearestTimeInterval(data.timestamps[0]);
        data.timestamps[0] = time;

        if (time == lastSampledTime) {
            updateLastDataPoint(data);
        } else {
            primaryStorage.addDataPoints(data);
            if (firstSampledTime == 0) {
                setFirstSampledTime(data.timestamps[0]);
            }
            if (lastSampledTime < data.timestamps[0]) {
                lastSampledTime = data.timestamps[0];
            }
        }
    }

    /**
     * Does not call init, so it relies on addNewDataPoint or another caller having initialized
     * first.
     */
    public synchronized void updateLastDataPoint(CgpHdaData data) {
        if (interlockExprID > -1) {
            if (!CgpExpressionServer.expressionServer.executeDiscreteExpression(interlockExprID)) {
                return;

            }
        }

        // Replaces the newest record in primary storage instead of adding one, keeping one record
        // per interval slot.
        primaryStorage.updateLastDataPoint(data);

        if (firstSampledTime == 0) {
            setFirstSampledTime(data.timestamps[0]);
        }
        if (data.timestamps[0] > lastSampledTime) {
            lastSampledTime = data.timestamps[0];
        }
    }

    public void takeSnapshot() {
        // Quality 1 when the logged tag's quality is 0, otherwise 2; the forced call skips
        // duplicate suppression.
        byte forceQuality = 2;
        if (loggingTag.getTagDataQuality() == 0) {
            forceQuality = 1;
        }
        takeSnapshot(forceQuality, (int) (System.currentTimeMillis() / 1000), true);
    }

    public int getLastSampledTimestamp() {
        return lastSampledTime;
    }

    public int getSamplingRate() {
        return hdaSamplingRate;
    }

    /**
     * Only SRAM storage backed by file storage can flush; returns false for every other storage
     * type.
     */
    public boolean flushToStorage() {
        if ((storageType == STORAGETYPE_SRAM_WITH_FILE) && (primaryStorage != null)) {
            ((CgpTrendSRAMStorage) primaryStorage).flushDataToStorage();
            return true;
        }
        return false;
    }

    public CgpHdaData getRequestedHistory() {
        return readHistoryData;

    }

    ///////////////////////////////////////////////////
    // Implement IgpHdaHistorian Interface
    // ////////////////////////////////////////////

    public boolean requestHistory(int startTime, int endTime, int interval, int maxNumberValues,
            IgpDataRequestListener listener) {
        // Stores the result for getRequestedHistory and notifies the listener before returning
        // true.
        readHistoryData = read(startTime, endTime, interval, maxNumberValues);
        if (listener != null) {
            listener.requestedDataAvailable(this, readHistoryData);
        }
        return true;

    }

    public boolean requestHistory(int startTime, int interval, int maxNumberValues, IgpDataRequestListener listener) {
        readHistoryData = read(startTime, interval, maxNumberValues);
        if (listener != null) {
            listener.requestedDataAvailable(this, readHistoryData);
        }
        return true;
    }

    ///////////////////////////////////////////////////////
    // END Implement IgpHdaHistorian Interface
    // ////////////////////////////////////////////
    public static void clearShutdown() {
        // Re-enables deferred initialization for all historians after a cleanup.
        shutdown = false;
    }

    /**
     * The expression is checked before each snapshot and write; while it evaluates false nothing
     * is stored.
     */
    public void setInterlockExpression(int exprID) {
        interlockExprID = exprID;
    }

    public CgpTag getTagBeingLogged() {
        return loggingTag;
    }

    public CgpBaseCollection getCollectionObject() {
        return collectionObj;
    }

    /* Adds Storage. Will not check to see if it is already added*/
    public boolean addStorage(IgpTrendStorage storage) {
        // SRAM storage becomes primary and is opened, DRAM storage becomes primary, file storage
        // becomes the long-term store; any earlier storage in that role is replaced without being
        // closed.
        if (storage != null) {
            if (storage instanceof CgpTrendSRAMStorage) {
                primaryStorage = storage;
                primaryStorage.open((byte) 16);
            }
            if (storage instanceof CgpTrendDRAMStorage) {
                primaryStorage = storage;
            } else if (storage instanceof CgpTrendFileStorage) {
                fileStorage = storage;
            }
            return true;
        }
        return false;
    }

    /**
     * Clears only the reference that matches; the storage itself is not closed.
     */
    public void removeStorage(IgpTrendStorage storage) {
        if (storage != null) {

            if (storage == primaryStorage) {
                primaryStorage = null;
            } else if (storage == fileStorage) {
                fileStorage = null;
            }
        }
    }

    public IgpTrendStorage getPrimaryStorage() {
        return primaryStorage;
    }

    public IgpTrendStorage getFileStorage() {
        return fileStorage;
    }

    /************************************************************** Data Collection Interface**********************************/
    /*************************************************************************************************************************/

    public static void serviceRequest(byte data[], int driverID, int connectionID) {
        // The first byte selects the request: 1 connects, 2 disconnects, 5 reads by time range and
        // 6 reads by sample offset; other values are ignored.
        int index = 0;
        int requestType = data[index++];
        String clientTagName;
        switch (requestType) {
        case 1: {
            // Request 1 carries the historian tag name followed by the client's tag name.
            String tagName = CgpAlarmGroupHelper.readStringFromBuffer(data, index);
            index += CgpAlarmGroupHelper.sizeOfStringInBytes(tagName);
            clientTagName = CgpAlarmGroupHelper.readStringFromBuffer(data, index);
            CgpTag theHoHistoryTag = CgpTagDB.tagDB.getTag(tagName);
            if ((theHoHistoryTag != null) && (theHoHistoryTag.historian != null)) {
                IgpHdaHistorian histy = theHoHistoryTag.historian;
                histy.createNewConnection(driverID, connectionID, clientTagName);
                // after a connection is created send the client back a connect
                byte[] eventBuf = new byte[CgpDLCommunicationHelper.STANDARD_HEADER_SIZE + (CgpDataSharingCommHelper.sizeOfStringInBytes(clientTagName) * 2)];
                // After the connection is made, a packet with code 20 tells the client it is
                // connected, followed by a notice of the latest sampled and stored times.
                CgpDLCommunicationHelper.setupRequestPacket(clientTagName, clientTagName, (byte) 20, eventBuf);
                CgpTagEventManager.writeBytes(driverID, connectionID, eventBuf);
                CgpDLCommunicationHelper.notifyClientsDataWasAdded(clientTagName, histy.getLastSampledTimestamp(),
                        histy.getLastStoredTimestamp(), driverID, connectionID);
            } else {
                System.out.println("Unknown tag - historian - serviceRequest - " + tagName);
            }
            break;
        }
        case 2: {
            String tagName = CgpAlarmGroupHelper.readStringFromBuffer(data, index);
            CgpTag theHoHistoryTag = CgpTagDB.tagDB.getTag(tagName);
            if ((theHoHistoryTag != null) && (theHoHistoryTag.historian != null)) {
                // Removes every connection registered for this driver and connection id pair.
                theHoHistoryTag.historian.removeConnection(driverID, connectionID);
            } else {
                System.out.println("Unknown tag - historian - serviceRequest - " + tagName);
            }
            break;
        }
        // now operations by the connections
        case 5: {
            String tagName = CgpAlarmGroupHelper.readStringFromBuffer(data, index);
            index += CgpAlarmGroupHelper.sizeOfStringInBytes(tagName);
            clientTagName = CgpAlarmGroupHelper.readStringFromBuffer(data, index);
            // Everything after the two names is copied into its own buffer and decoded by
            // processRemoteReadHistory.
            index += CgpDataSharingCommHelper.sizeOfStringInBytes(clientTagName);
            CgpTag theHoHistoryTag = CgpTagDB.tagDB.getTag(tagName);
            if ((theHoHistoryTag == null) || (theHoHistoryTag.historian == null)) {
                System.out.println("Unknown tag - historian - serviceRequest - " + tagName);
                return;
            }
            IgpHdaHistorian histy = theHoHistoryTag.historian;
            // A read request also registers the client connection, so a client can read without
            // connecting first.
            CgpHistorianConnectionMgr.RemoteConnectionInfo info = histy.createNewConnection(driverID, connectionID,
                    clientTagName);
            if (info != null) {
                byte subData[] = new byte[data.length - index];
                System.arraycopy(data, index, subData, 0, subData.length);
                histy.processRemoteReadHistory(info, subData);
            } else {
                System.out.println(" FAILED to get connection info for driver: " + driverID + ", connection: "
                        + connectionID + ", clientTagName: " + clientTagName);
            }
            break;
        }
        case 6: {
            String tagName = CgpAlarmGroupHelper.readStringFromBuffer(data, index);
            index += CgpAlarmGroupHelper.sizeOfStringInBytes(tagName);
            clientTagName = CgpAlarmGroupHelper.readStringFromBuffer(data, index);
            // Everything after the two names is decoded by
            // processRemoteRequestHistoryBySampleUsingOffset.
            index += CgpDataSharingCommHelper.sizeOfStringInBytes(clientTagName);
            CgpTag theHoHistoryTag = CgpTagDB.tagDB.getTag(tagName);
            if ((theHoHistoryTag == null) || (theHoHistoryTag.historian == null)) {
                System.out.println("Unknown tag - historian - serviceRequest - " + tagName);
                return;
            }
            IgpHdaHistorian histy = theHoHistoryTag.historian;
            CgpHistorianConnectionMgr.RemoteConnectionInfo info = histy.createNewConnection(driverID, connectionID,
                    clientTagName);
            if (info != null) {
                byte subData[] = new byte[data.length - index];
                System.arraycopy(data, index, subData, 0, subData.length);
                histy.processRemoteRequestHistoryBySampleUsingOffset(info, subData);
            } else {
                System.out.println(" FAILED to get connection info for driver: " + driverID + ", connection: "
                        + connectionID + ", clientTagName: " + clientTagName);
            }
            break;
        }
        default:
            break;
        }
    }

    public CgpHistorianConnectionMgr.RemoteConnectionInfo createNewConnection(int driverID, int connectionID,
            String clientTagName) {
        // The manager is created on the first connection and stays for the life of the historian.
        if (connectionMgr == null) {
            connectionMgr = new CgpHistorianConnectionMgr(this);
        }
        return connectionMgr.createNewConnection(driverID, connectionID, clientTagName);
    }

    public void removeConnection(int driverID, int connectionID) {
        // With no manager yet there are no connections to remove.
        if (connectionMgr != null) {
            connectionMgr.removeAllMatchingRecords(driverID, connectionID);
        }
    }

    public CgpHistorianConnectionMgr.RemoteConnectionInfo getConnectionInfo(int driverID, int connectionID,
            String clientTagName) {
        // Returns null when no connection was ever created.
        if (connectionMgr == null) {
            return null;
        }
        return connectionMgr.getConnectionInfo(driverID, connectionID, clientTagName);
    }

    public void updateSampleTimestamps(int nowTime, int timeStampAdjustment) {
    }

    /**
     * A local historian reports itself as not remote and always connected, with an empty server
     * tag name.
     */
    public boolean isRemoteHistorian() {
        return false;
    }

    public boolean isConnected() {
        return true;
    }

    public String getServerTagName() {
        return ""; // for local historian
    }

    /**
     * Registering a listener immediately sends event code 1 to every listener, including the new
     * one, and to the connection manager.
     */
    public void addDataCollectedListener(IgpDataCollectedListener listener) {
        if (dataAddedListeners == null) {
            dataAddedListeners = new Vector(5, 5);
        }
        dataAddedListeners.add(listener);
        notifyDataCollectedListeners(1);
    }

    public void removeDataCollectedListener(IgpDataCollectedListener listener) {
        if (dataAddedListeners != null) {
            dataAddedListeners.remove(listener);
        }
    }

    /**
     * Notifies local listeners in order, skipping null entries, then asks the connection manager
     * to send an update notification to remote clients.
     */
    public void notifyDataCollectedListeners(int eventCode) {
        if ((dataAddedListeners != null) && (dataAddedListeners.size() > 0)) {
            for (int i = 0; i < dataAddedListeners.size(); i++) {
                IgpDataCollectedListener listener = (IgpDataCollectedListener) dataAddedListeners.elementAt(i);
                if (listener != null) {
                    listener.dataHasBeenAdded(this, eventCode);
                }
            }
        }
        if (connectionMgr != null) {
            connectionMgr.sendUpdateNotification();
        }

    }

    //////////////////////////////////////////////////////////////////////////
    // END of data collection interface
    // /////////////////////////////////////////////////////////

    /**
     * Historian with data sampled by time interval
     */
    protected CgpHdaHistorian(int bufferSize, String tagName, byte samplingIntervalType, int samplingIntervalTime,
            int numberOfRecords) {
        addStillOnTimeRecord = true;
        // setup runs first so the tag, tag type and buffer size exist before the collection is
        // created with a reference to this historian.
        setup(bufferSize, tagName, samplingIntervalType, samplingIntervalTime);

        CgpBaseCollection collection = CgpPeriodicCollection.getPeriodicForInterval(samplingIntervalType,
                samplingIntervalTime, numberOfRecords, this, false);
        collectionObj = collection;

        // The sampling rate in seconds comes from the shared periodic collection chosen for this
        // interval.
        hdaSamplingRate = collectionObj.getIntervalInSeconds();
    }

    /**
     * Historian with data sampled by a trigger
     */
    protected CgpHdaHistorian(int bufferSize, String tagName, CgpTag triggerTag, CgpTag dataTag, byte triggerType) {
        // Triggered historians pass zero interval settings to setup and write no still-on marker.
        addStillOnTimeRecord = false;
        setup(bufferSize, tagName, (byte) 0, 0);
        hdaSamplingRate = 0;
        collectionObj = CgpTriggeredCollection.getTriggeredCollectionFor(triggerTag, dataTag, triggerType, this, false);
    }

    /////////////////////////////////////////////////////////
    // private methods
    ////////////////////////////////////////////////////////

    private final void setup(int bufferSize, String tagName, byte samplingIntervalType, int samplingIntervalTime) {
        // The static tag list is created on the first historian constructed.
        if (hdaTags == null) {
            hdaTags = new Vector();
        }
        this.bufferSize = bufferSize;
        this.tagName = tagName;
        sampleIntervalUnits = samplingIntervalType;
        sampleInterval = samplingIntervalTime;
        firstSampledTime = 0;
        // The logged tag is looked up by name and supplies the record type for all buffers and
        // storage.
        loggingTag = CgpTagDB.tagDB.getTag(tagName);
        tagType = loggingTag.getTagType();
        // Each construction appends its tag, so two historians on the same tag add it twice.
        hdaTags.addElement(loggingTag);

        if (maintModeWatch == null) {
            maintModeWatch = new CgpHistorianMaintModeWatch();
        }

    }
}
