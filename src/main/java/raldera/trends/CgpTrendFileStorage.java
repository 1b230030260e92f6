package raldera.trends;

import raldera.baseclasses.CgpTagDB;
import raldera.system.CgpSystem;
import raldera.tags.CgpHdaData;
import raldera.util.io.CgpFile;
import raldera.util.io.CgpFileGenerator;
import raldera.util.misc.StringSorter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

/**
 * Implements IgpTrendStorage as cf card files.  Data is stored in multiple files, based on the timestamp of the record.
 * Dataloging can
 * be configured to accept a maximum file size or the number of days to store data for.
 * When the maximum number of files is reached the oldest files will be deleted as new files are created.
 */
public class CgpTrendFileStorage implements IgpTrendStorage{

	public static final byte DATASIZE_IN_DAYS  = 1;
	public static final byte DATASIZE_IN_BYTES = 2;
	
	private static final int HEADER_SIZE = 12;
	private static final byte FILE_VERSION = 3;
	private static final String LOGFILE_EXTENSION = "DAT";
	private static final String BACKUP_SUFFIX = "_OLD."+ LOGFILE_EXTENSION;
	private static final int MAX_NUMBER_IN_CACHE = 300;

	private static boolean fileRenameMessageDisplayed = false;
	protected static boolean errorDisplayed = false;

	private static byte errorHandle = 0;
	// CF card errors are reported using the error handling properties of the tags
	static
	{
		errorHandle = CgpSystem.configureErrorHandling("Tags.txt");	
	}
	
	
	public byte dataType			 = 0;
	public int firstStoredTime    = 0;
	public int lastStoredTime     = 0;

	private CgpFile latestFile;
	private CgpFileGenerator filenameGenerator;
	private byte sampleUnits;
	private byte sampleRate;
	private int sizeOfOneRecord;
	private int recordCount = 0;
	private boolean open;
	private int currentGMTtopOfDayInSeconds;
	private String dataPath;
	private DLFileInfo[] fileList;
	private byte mode = DATASIZE_IN_DAYS;
	private int maxDataInOneFile = 1;
	private int numberOfFilesToKeep = 10;
	private int topOfDayInMinutes = 0;
	private Vector cachedDataPoints;
	private boolean fileError = false;

	/**
	 * Internal class to keep track of each log file and the data points stored in it
	 */
	protected class DLFileInfo{
		CgpFile file;
		int startTime;
		int endTime;
		int numRecordsInFile;
	}

	private class DataLoggingFileExt implements FilenameFilter{
		String extension;
		String excludedSuffix;
		public boolean accept(File dir, String name){
			return name.endsWith(extension) && ! name.endsWith(excludedSuffix);
		}
		
		public DataLoggingFileExt(String extension, String excludedSuffix){
			this.extension = extension;
			this.excludedSuffix = excludedSuffix;
		}
	};
	
	/**
	 * Called whenever any of the constructors for this class are called.
	 * This will make sure everything is setup properly and that we have an open file.
	 */
	private final void initializeFileData(){
		// The rename message is shown once per run, even when several storages find bad files.
		if(findAndRenameBadDataFiles() && !fileRenameMessageDisplayed){
			displayFileRenamedMessage();
		}

		createFileList();
		if(getFileCount() > 0){
			// The last file in sorted order is the one appended to; numbering continues after it.
			latestFile = fileList[fileList.length - 1].file;
			currentGMTtopOfDayInSeconds = readGMTTimestampFromHeader(latestFile);
			int fileNumber = getFileNumber(latestFile);
			filenameGenerator.setStartAutoFileNumber(fileNumber + 1);
		}
		
		calculateDataFromFileList();
	}
	
	private final int getFileNumber(CgpFile file){
		String fileName = file.fileName.toLowerCase();
		
		// The file number is read from the character two places before the extension, so this only
		// works for names ending in "<digit or letter>.DAT" with a single character counter;
		// letters map to 10 and up, e.g. 'a' gives 10 and 'f' gives 15.
		char c = fileName.charAt(fileName.length() - 2 - LOGFILE_EXTENSION.length());

		// Assumes the file number is the single character before the '.' and the 3 letter extension.
		if(c <= '9'){
			return c - '0';
		}
		return (c - 'a') + 10;
	}
	
	/**
	 * If this object has a file attached to it, it will return true if the file exists.
	 * The file does not need to be open for this call to work.
	 * @return true if a file is atached and if it is on disk, false otherwise.
	 */
	public boolean exists(){
		return latestFile.exists();
	}
	
	
	/******************** Data Reading and Writing functions *********************************************/

	/**
	 * Open the storage.
	 */
	public int open(byte rwFlag){
		open = true;
		return 0;
	}

	/**
	 * Close the storage.
	 */
	public boolean close(){
		open = false;
		return false;
	}
	
	/**
	 * Returns true if the storage device is open or not.
	 */
	public boolean isStorageOpen(){
		return open;
	}
	
	/**
	 * Gets the dataPoint at the given index
	 */
	public CgpHdaData readRecord(int recordIndex){
		// check to make sure we are open and that index is in a valid range.
		if ((open == false) || (recordIndex < 0) || (recordIndex >= getRecordCount())){
			return null;
		}
		if (!fileList[0].file.exists()){
			setFileError();
			initializeFileData();
			return null;
		}

		// find out what file the data is located in.
		int readFromFileIndex = 0;
		int recordOffset      = recordIndex;
		int fileRecordCount   = fileList[0].numRecordsInFile;
		
		// Walks the per-file record counts to turn a global index into a file and an offset within
		// it, e.g. files of 10 and 5 records map index 12 to file 1, offset 2.
		while(recordOffset >= fileRecordCount){
			recordOffset -= fileRecordCount;
			readFromFileIndex += 1;
			fileRecordCount = fileList[readFromFileIndex].numRecordsInFile;
		}

		// now that we know the file, read it in.
		CgpHdaData data = CgpHdaData.createHdaData(dataType, 1);
		if(readRecordsFromFile(fileList[readFromFileIndex].file, recordOffset, 1, data, 0,
				(byte) 2) == 1){
			return data;
		}else{
			return null;
		}
	}
	

	/**
	 * Gets 1 or more records depending on the readDirection.
	 * Will read from 'firstRecordIndex' and continue in the direction specified until
	 * maxPoints have been read or the edge of file has been reached.
	 */
	public CgpHdaData readRecords(int firstRecordIndex, int maxRecords, byte readDirection){
		// check to make sure we are open and that index is in a valid range.
		if ((open == false) || (firstRecordIndex < 0) || (firstRecordIndex >= getRecordCount())){
			return null;
		}
		if (!fileList[0].file.exists()){
			initializeFileData();
			return null;
		}

		// determine what file to stoart reading from.
		int readFromFileIndex;
		int recordOffset;
		int recordsRead;
		int fileRecordCount;

		readFromFileIndex = 0;
		recordOffset      = firstRecordIndex;
		fileRecordCount   = fileList[0].numRecordsInFile;
		
		while(recordOffset >= fileRecordCount){
			recordOffset -= fileRecordCount;
			readFromFileIndex += 1;
			fileRecordCount = fileList[readFromFileIndex].numRecordsInFile;
		}

		CgpHdaData data = CgpHdaData.createHdaData(dataType, maxRecords);
		
		// if doing forward reading, then keep going until the end of the file is reached, another file is needed, or all
		// the data is in 'maxPoints' is retrieved.
		recordsRead = 0;
		// Direction 2 reads forward across later files; any other value reads backwards, moving to
		// the last record of the previous file when a file is used up.
		if (readDirection == 2){
			while((recordsRead < maxRecords) && (readFromFileIndex < fileList.length)){
				fileRecordCount = fileList[readFromFileIndex].numRecordsInFile - recordOffset;
				if (fileRecordCount > maxRecords - recordsRead){
					fileRecordCount = maxRecords - recordsRead;
				}
				recordsRead += readRecordsFromFile(fileList[readFromFileIndex].file, recordOffset, fileRecordCount, data, recordsRead,
						readDirection);
				recordOffset = 0;
				readFromFileIndex += 1;
			}
		}else{
			while((recordsRead < maxRecords) && (readFromFileIndex >= 0)){
				// Reading backwards from offset n covers at most n + 1 records of this file.
				fileRecordCount = recordOffset + 1;
				if(fileRecordCount > maxRecords - recordsRead){
					fileRecordCount = maxRecords - recordsRead;
				}
				recordsRead += readRecordsFromFile(fileList[readFromFileIndex].file, recordOffset, fileRecordCount, data, recordsRead,
						readDirection);
				if(readFromFileIndex - 1 >= 0){
					recordOffset = fileList[readFromFileIndex - 1].numRecordsInFile - 1;
				}
				readFromFileIndex -= 1;
			}
		}
	
		if (recordsRead > 0){
			return data;
		}else{
			return null;		
		}
	
	}

	/**
	 * Add datapoints into the storage.
	 */
	public void addDataPoints(CgpHdaData data){
	
		if ((data == null) || (data.maxElements == 0)){
			return;
		}

		// check to make sure that if there was a error, that it is corrected.
		if (fileError == true){
			initializeFileData();
		}
	
		// now walk through the cached list of points and try and write them out, until it gets to the end or until a write fails.
		// If a write fails, add the new points at the end of the cache.
		boolean haveWrittenData;
		int cnt = cachedDataPoints.size();
	
		// Cached blocks are always taken from the front so they are written oldest first; a
		// failure stops the flush and the new data joins the end of the cache.
		for(int idx = 0; idx < cnt; idx += 1){
			haveWrittenData = write((CgpHdaData)cachedDataPoints.elementAt(0), true);
			if (haveWrittenData == false){
				// add the new point to the cache (and handle deleting old points if the cache is full).
				if(calculatePointsInCache() >= MAX_NUMBER_IN_CACHE){
					cachedDataPoints.removeElementAt(0);
				}
				cachedDataPoints.add(data);
				return;
			}
			cachedDataPoints.removeElementAt(0);
		}
		// With caching false, a failed write puts this data into the cache itself.
		write(data, false);
	}

	/**
	 * See how many data points are in the cached list.  Used when keeping track of maximums.
	 * @return the total number of points in the cached list.
	 */
	private final int calculatePointsInCache(){
		int ret = 0;
		int cnt = cachedDataPoints.size();
		for(int idx = 0; idx < cnt; idx += 1){
			ret += ((CgpHdaData)cachedDataPoints.elementAt(idx)).maxElements;
		}
		return ret;
	}

	/**
	 * Write the data to file, creating new files as needed
	 * @param data the data to store
	 * @param caching true if we are trying to write cached data points.
	 */
	private final boolean write(CgpHdaData data, boolean caching){
		boolean haveAddedPoints = false;
		int numberToWrite = 0;
		int totalRecordsWritten = 0;
		
		// Each pass writes the records that fit into the current file and opens a new file for the
		// rest; -1 means every record has been written.
		numberToWrite = getTopOfDayPosition(data, totalRecordsWritten);
		while(numberToWrite >= 0){
			// break the data up if it will go into 2 files
			boolean couldWrite = writeRecordsToFile(numberToWrite, data, totalRecordsWritten);
			if (couldWrite == true){
				totalRecordsWritten += numberToWrite;
				
				// if we have more data to try and write, then figure out whether we need a new file.
				if (totalRecordsWritten < data.maxElements){	
					int ts0 = data.timestamps[totalRecordsWritten];
					// A new day restarts the file counter at 0, while a split within the same day
					// continues numbering from the current counter.
					if (currentGMTtopOfDayInSeconds != getGMTTopOfDayForTime(ts0)){
						filenameGenerator.setStartAutoFileNumber(0);
					}
					generateNewFile(ts0);
					removeOldFiles();
					haveAddedPoints = true;
				}
			}else{
				// the write failed, add the record to the cache data list if there is enough room.
				if ((caching == false) || (totalRecordsWritten != 0)){
					if ((caching == false) && (calculatePointsInCache() >= MAX_NUMBER_IN_CACHE)){
						cachedDataPoints.removeElementAt(0);
					}
					// Only the part not yet written is cached, so records already on disk are not
					// written twice when the cache is flushed.
					if (totalRecordsWritten != 0){
						int remainingRecords = data.maxElements - totalRecordsWritten;
						CgpHdaData data2 = CgpHdaData.createHdaData(data.dataType, remainingRecords);
						for(int idx = 0; idx < remainingRecords; idx += 1){
							data2.copyRecord(idx, data, totalRecordsWritten + idx);
						}
						if (caching == true){
							cachedDataPoints.setElementAt(data2, 0);
						}else{
							cachedDataPoints.add(data2);
						}
					}else{
						cachedDataPoints.add(data);					
					}
				}
				return false;
			}
			numberToWrite = getTopOfDayPosition(data, totalRecordsWritten);
		}

		// Opening a new file during this write changes the file list, so the counts are rebuilt
		// from disk; otherwise only the in-memory totals are advanced.
		if(haveAddedPoints == true){
			createFileList();
			calculateDataFromFileList();		
		}else{
			recordCount += data.maxElements;
			updateFirstAndLastStoredTimes(data);
		}
		
		return true;
	}

	/**
	 * Remove datalog files, keeping additional files would fill up the cf card.
	 * This uses the file list to discover how many files exist.
	 * @return true if any files were deleted.
	 */
	private final boolean removeOldFiles(){
		// Only the oldest file is removed per call, so at most one file goes each time a new file
		// is opened.
		if(getFileCount() > numberOfFilesToKeep){
			fileList[0].file.remove();
			return true;
		}
		return false;
	}
	
	// removes the most recent log file.
	public void remove(){
		latestFile.remove();
	}

	/**
	 * Get the total number of records stored in this data storage.  Records are not
	 * necessarily continuous and may have timestamps far apart.
	 * @return the number of records storrd.
	 */
	public int getRecordCount(){
		return recordCount;
	}

	// this class does not update previous records so this function
	// does not do anything.
	public void updateLastDataPoint(CgpHdaData data){	}

	/**
	 * Set logging to store maximum size files or maximum days of data.
	 * This actually setups numberOfFileToKeep and maxDataInOneFile
	 * properly to sink storing the right amount of data in cf card files.
	 */
	public void setDataSizeLimit(byte mode, int maxDataInOneFile, int numberOfFilesToKeep){
		this.mode = mode;
		this.maxDataInOneFile = maxDataInOneFile;
		this.numberOfFilesToKeep = numberOfFilesToKeep;
	}

	public void shutdown(){
	}
	
	/**
	 * Get the number of files that make up this file storage object.
	 * @return the number of files in this storage object
	 */
	public int getFileCount(){
		if(fileList == null){
			return 0;
		}else{
			return fileList.length;
		}
	}
	
	public int getNearestRecordForTime(int timestamp, byte matchMode){
		int closestFileIndex = -1;
		CgpFile file;
		// if there are no files, there is no data to find
		if((fileList == null) || (fileList.length == 0)){
			return -1;
		}
	
		// find the last file starting at or before the timestamp, stopping at the first file whose
		// time range contains it.
		for(int idx = 0; idx < fileList.length; idx += 1){
			// Files with startTime -1 (no readable first record) are skipped.
			if((fileList[idx].startTime > 0) && (timestamp >= fileList[idx].startTime)){
				closestFileIndex = idx;
				if(timestamp <= fileList[idx].endTime){
					break;
				}
			}
		}
		// no file starts at or before the timestamp.
		if(closestFileIndex < 0){
			return -1;
		}
		
		// find out the number of records up to the start of the file is.
		int recordIndexSoFar = 0;
		for(int idx = 0 ; idx < closestFileIndex; idx += 1){
			recordIndexSoFar += fileList[idx].numRecordsInFile;
		}

		file = fileList[closestFileIndex].file;
		int foundIndex = 0;
		
		// An exact match on the last record is returned directly, skipping the search.
		if(fileList[closestFileIndex].endTime == timestamp){
			return recordIndexSoFar + fileList[closestFileIndex].numRecordsInFile - 1;
		}
		
		CgpHdaData data = CgpHdaData.createHdaData(dataType, 1);
		
		// since the file is in order, perform a binary search to try and find it (not finding it isn't a problem).
		byte recordData[] = new byte[sizeOfOneRecord];
		int min = 0;
		int max = fileList[closestFileIndex].numRecordsInFile - 1;
		int mid = 0;
		int t = 0;
		file.open();
	
		while(min < max){
			mid = min + ((max - min) / 2);
			
			file.seek(HEADER_SIZE + (mid * sizeOfOneRecord), 0);
			file.read(recordData, 0, sizeOfOneRecord);
			data.setByteDataForRecord(0, recordData, 0);
			t = data.timestamps[0];
			
			if (timestamp == t){
				foundIndex = mid;
				break;
			}else if(t > timestamp){
				// search the left side of the array
				max = mid - 1;
			}else{
				// search the right side of the array
				min = mid + 1;
			}
			
		}
		// When the search ends without an exact hit, min is the insertion point, which may be the
		// first record later than the timestamp.
		if(t != timestamp){
			foundIndex = min;
		}

		// when matching to the nearest record, read in the found record and step back
		// one record if the found one is later than what was requested.
		if (matchMode == 1){
			file.seek(HEADER_SIZE + (foundIndex * sizeOfOneRecord), 0);
			file.read(recordData, 0, sizeOfOneRecord);
			data.setByteDataForRecord(0, recordData, 0);
			t = data.timestamps[0];

			// In nearest mode the result is moved to the record before, so it is not later than
			// the requested time, unless it is already the first record.
			if((t > timestamp) && (min > 0)){
				foundIndex -= 1;
			}
		}

		file.close();
		// add the two numbers together and return the result.
		return recordIndexSoFar + foundIndex;
	}
	
	/**
	 * Allow the classes of this library to create a file without worrrying about the actual class.
	 * @param path the path to create a file at
	 * @return the file object that was created.
	 */
	protected CgpFile fileFactory(String path){
		return new CgpFile(path, false);
	}

	/**
	 * Display a file error message.
	 */
	protected void displayFileErrorMessage(){
		CgpSystem.setError("NO_CF_CARD", errorHandle);
		CgpSystem.outputError(" - Data Logging");
	}
	
	/**
	 * Defines if enough spave exists for a write of the given size.
	 */
	protected boolean enoughSpaceForWrite(String path, int sizeOfWrite){
		return CgpFile.getRemainingSpace(path) > sizeOfWrite;
	}

	/**
	 * gets the epoch time for now.  Used by old file checking.
	 */
	protected int getNowTimestamp(){
		return CgpSystem.getEpochTime();
	}

	/******************** Private functions *********************************************/

	/**
	 * Tell the user once (until restart is done) that log files had to be renamed.
	 */
	private final void displayFileRenamedMessage(){
		CgpSystem.setError("OUTDATED_LOGS", errorHandle);
		CgpSystem.outputError("");
		fileRenameMessageDisplayed = true;
	}

	/**
	 * Tells this class that it is probably impossible to write to disk.  The error message is only
	 * displayed the first time until a file operation succeeds again.
	 */
	private final void setFileError(){
		// errorDisplayed is shared by all instances, so one error message is shown until some
		// write succeeds.
		if(errorDisplayed == false){
			errorDisplayed = true;
			displayFileErrorMessage();
		}
		fileError = true;
	}
	
	/**
	 * After a successful file read or write, this will allow error messages to be displayed
	 */
	private final void clearFileError(){
		if(fileError == true){
			errorDisplayed = false;
		}
		fileError = false;
	}
	
	/**
	 * Determines the number of records in the file.
	 * @param file the file to check the number of records
	 * @return the number of records in the file.
	 */
	private final int numberOfRecordsInFile(CgpFile file){
		int fileSize = file.getFileSize();
		if(fileSize == 0){
			return 0;
		}
		// The size excludes the fixed header; a trailing partial record is not counted.
		return (fileSize - HEADER_SIZE) / sizeOfOneRecord;
	}

	/**
	 * Calculate what the first and last data point is out of all the files, and how many
	 * data points exist in this storage object.  This is done after creating the file list
	 * as the file list is needed to do this calculation.
	 */
	private final void calculateDataFromFileList(){
		recordCount = 0;
		firstStoredTime = 0;
		lastStoredTime  = 0;
		CgpFile file;
		int numberOfRecordsInFile;
		CgpHdaData data = CgpHdaData.createHdaData(dataType, 1);		
		for(int fileIndex = 0; fileIndex < fileList.length; fileIndex += 1){
			file = fileList[fileIndex].file;
			numberOfRecordsInFile = numberOfRecordsInFile(file);
			recordCount += numberOfRecordsInFile;
			if(numberOfRecordsInFile > 0){
				readRecordsFromFile(file, 0, 1, data, 0, (byte) 2);
				updateFirstAndLastStoredTimes(data);
				readRecordsFromFile(file, numberOfRecordsInFile - 1, 1, data, 0, (byte) 2);
				updateFirstAndLastStoredTimes(data);
			}
		}
	}
	
	/**
	 * Check all the files and make sure they are for the right time period, contain data
	 * and have a proper top of day time.  If any file fails this test, rename it.
	 * @return true if at least 1 file was renamed so a CF card error can be displayed.
	 */
	private final boolean findAndRenameBadDataFiles(){
		boolean haveAlreadyDisplayed = false;
		CgpFile file;
		String[] allFiles = listAllLogFiles();
		StringSorter.sort(allFiles);
		int startTime = 0;
		int endTime = 0;
		int nowTime  = getNowTimestamp();
		int minimumTime = 946684800; // January 1st, 2000 midnight at GMT
		int headerTopOfDayInMinutes;

		for(int idx = 0; idx < allFiles.length; idx += 1){
			file = fileFactory(dataPath + allFiles[idx]);
			int numberOfRecordsInFile = numberOfRecordsInFile(file);
			
			if(numberOfRecordsInFile > 0){
				CgpHdaData data = CgpHdaData.createHdaData(dataType, 1);
				readRecordsFromFile(file, numberOfRecordsInFile - 1, 1, data, 0, (byte) 2);
				endTime = data.timestamps[0];
			}else{
				endTime = 0;
			}

			startTime = readGMTTimestampFromHeader(file);
			// Converts the header's top of day into minutes past GMT midnight so it can be
			// compared with the configured topOfDayInMinutes.
			headerTopOfDayInMinutes = ((startTime % 86400) / 60);
				
			// A file is set aside when its day start differs from the configuration, it has no
			// records, its last sample is in the future, or it starts before 2000 or before the
			// file kept before it.
			if(topOfDayInMinutes  != headerTopOfDayInMinutes ||
					numberOfRecordsInFile == 0 ||
					endTime > nowTime ||
					startTime < minimumTime){
				renameLogFile(file);
				haveAlreadyDisplayed = true;
				continue;
			}
			// Later valid files must not start earlier than this one, which keeps the retained
			// files in time order.
			minimumTime = startTime;
		}
		
		return haveAlreadyDisplayed;
	}
	
	private final void renameLogFile(CgpFile file){
		if ((file == null) || (file.fileName.length() <= LOGFILE_EXTENSION.length() + 1)){
			return;
		}
		String filename;
		// The extension and its dot are replaced by BACKUP_SUFFIX, e.g. "D1.DAT" becomes
		// "D1_OLD.DAT", which the listing filter then ignores.
		filename = file.fileName.substring(0, file.fileName.length() - (LOGFILE_EXTENSION.length() + 1));
		filename += BACKUP_SUFFIX;

		// if the backup file exists, delete it.
		CgpFile backup = fileFactory(filename);
		// Only one backup per name is kept; an older backup of the same name is deleted before
		// renaming.
		if(backup.exists() == true){
			backup.remove();
		}
		file.rename(filename);
	}
	
	private final void createFileList(){
		DLFileInfo info;
		CgpHdaData data;

		String[] allFiles = listAllLogFiles();
		// Sorting the names gives the file order used as time order by all index calculations,
		// with the newest file last.
		StringSorter.sort(allFiles);
		fileList = new DLFileInfo[allFiles.length];

		data = CgpHdaData.createHdaData(dataType, 1);

		for(int idx = 0; idx < allFiles.length; idx += 1){
			CgpFile file = fileFactory(dataPath + allFiles[idx]);
			info = new DLFileInfo(); 
			info.file = file;
			info.numRecordsInFile = numberOfRecordsInFile(file);
			info.startTime = -1;
			info.endTime = -1;
			if(info.numRecordsInFile > 0){
				if(readRecordsFromFile(file, 0, 1, data, 0, (byte) 2) > 0){
					info.startTime = data.timestamps[0];
				}
				if(readRecordsFromFile(file, info.numRecordsInFile - 1, 1, data, 0, (byte) 2) > 0){
					info.endTime = data.timestamps[0];
				}
	
			}
			fileList[idx] = info;
		}
		
	}

	/**
	 * List all log files in the log direcotyr (ignore log files already renamed (old log files)).
	 */
	private final String[] listAllLogFiles(){
		CgpFile dir = fileFactory(dataPath);
		String[] ret = dir.list(new DataLoggingFileExt("." + LOGFILE_EXTENSION, BACKUP_SUFFIX));
		if (ret == null){
			ret = new String[0];
		}
		return ret;
	}
	
	/**
	 * Write records of data to a file, create a file if one doesn't exist.
	 * @param recordCount the number of records to write
	 * @param data the list of records to write
	 * @param indexIntoData that index into the record list to start writing from
	 * @return true if the reocrds were written to a file, false if something went wrong.
	 */
	private final boolean writeRecordsToFile(int recordCount, CgpHdaData data, int indexIntoData){
		int writeSize = recordCount * sizeOfOneRecord;
		byte[] bytesToWrite = new byte[writeSize];
		data.getByteArrayForData(indexIntoData, bytesToWrite, recordCount);
		
		boolean returnVal;

		// If the current file vanished, a fresh file numbered from 0 is started for the first
		// timestamp being written.
		if(latestFile.exists() == false){
			filenameGenerator.setStartAutoFileNumber(0);
			generateNewFile(data.timestamps[indexIntoData]);
			calculateDataFromFileList();
		}

		// try and ensure there is enough space for the write
		returnVal = false;
		if ((enoughSpaceForWrite(dataPath, writeSize)) && (latestFile.open(3) == true)){
			// now that we are open, seek to the end of the file to make sure we are writing data in the right place.
			latestFile.seek(0, 2);
			if(latestFile.write(bytesToWrite, writeSize) == true){
				returnVal = true;
				clearFileError();
			}
			latestFile.close();
		}
		// On failure the file list is rebuilt from disk so the next write can recover, and the
		// caller caches the data.
		if(returnVal == false){
			setFileError();
			initializeFileData();
			return false;
		}
		
		// If we were able to write the data, remember the info about what was written.
		if(fileList.length > 0  && recordCount > 0){
			int index = fileList.length - 1;
			// Keeps the in-memory file entry in step with disk so reads do not need to rebuild the
			// list after every write.
			if (fileList[index].startTime == -1 || fileList[index].startTime > data.timestamps[indexIntoData]){
				fileList[index].startTime = data.timestamps[indexIntoData]; 
			}
			fileList[index].endTime = data.timestamps[indexIntoData + recordCount - 1];
			fileList[index].numRecordsInFile += recordCount;
		}

		return true;
	}

	
	private final void updateFirstAndLastStoredTimes(CgpHdaData data){
		int earliestTimestamp = data.timestamps[0];
		// Assumes records in data are in time order; the last one becomes lastStoredTime even if
		// earlier.
		int latestTimestamp = data.timestamps[data.maxElements - 1];
		
		// firstStoredTime of 0 means nothing has been seen yet.
		if ((earliestTimestamp < this.firstStoredTime ) || (firstStoredTime == 0)){
			firstStoredTime = earliestTimestamp;
		}
		lastStoredTime  = latestTimestamp;
	}

	/**
	 * Read maxRecords from the given file.
	 * @param file the file to read data from
	 * @param fileRecordIndex the index of the record to start reading from.
	 * @param maxRecords the maximum number of records to read
	 * @param readInto the CgpHdaData object to read records into
	 * @param readIntoRecordIndex the index of the record to start reading into
	 * @param readDirection the direction to read the data in.
	 * @return the number of records actually read.
	 */
	private final int readRecordsFromFile(CgpFile file, int fileRecordIndex, int maxRecords, CgpHdaData readInto,
			int readIntoRecordIndex, byte readDirection){

		int recordsRead = 0;
		int numberOfRecordsInFile = numberOfRecordsInFile(file);
		
		// Out-of-range start indexes return 0 without opening the file.
		if((maxRecords <= 0) || (fileRecordIndex >= numberOfRecordsInFile)){
			return 0;
		}
		byte[] recordData = new byte[sizeOfOneRecord];

		file.open();

		int recordOffsetFromTop = 0;
		recordOffsetFromTop = (fileRecordIndex * sizeOfOneRecord);

		file.seek(HEADER_SIZE + recordOffsetFromTop, 0);

		for(int recordNum = 0; recordNum < maxRecords; recordNum += 1){
			int bytesRead = file.read(recordData, 0, sizeOfOneRecord);
			if (bytesRead < sizeOfOneRecord){
				break;
			}
			readInto.setByteDataForRecord(recordNum + readIntoRecordIndex, recordData, 0);
			recordsRead += 1;
			// Direction 1 reads backwards, filling readInto forward while stepping one record
			// earlier in the file each time.
			if (readDirection != 1){
				continue;
			}
			// reading backwards, step back to the previous record.
			recordOffsetFromTop -= sizeOfOneRecord;
			if(recordOffsetFromTop < 0){
				break;
			}else{
				file.seek(HEADER_SIZE + recordOffsetFromTop, 0);
			}
		}
		file.close();
		return recordsRead;
	}

	/**
	 * See if the records in this data store could be written to the current file or if they need to be split up.
	 * @param data -- records that need to be written into a file
	 * @param recordsWrittenSoFar -- this will increase as multiple calls to this are made to see
	 * 			 if there is any more records to write
	 * @return returns the number of points that will fit into the current file, or -1 if all the records
	 * 				have been written.  No data is written to disk and 'data' is unchanged.
	 */
	private final int getTopOfDayPosition(CgpHdaData data, int recordsWrittenSoFar){

		// make sure that we aren't at the end of the records.
		if(recordsWrittenSoFar == data.maxElements){
			return -1;
		}
		
		int maxRecords;
		int firstTimestamp;
		int lastTimestamp;
		
		// if using bytes, then determine if we can write all the data, if we can't return how many records still fit
		if(mode == DATASIZE_IN_BYTES){
			int totalSize = sizeOfOneRecord * (data.maxElements - recordsWrittenSoFar);
			int leftOnFile = latestFile.getFileSize();
			if(leftOnFile + totalSize > maxDataInOneFile){
				// When the current file already holds more than maxDataInOneFile bytes this is
				// zero, so a new file is started.
				maxRecords = Math.max(0, (maxDataInOneFile - leftOnFile) / sizeOfOneRecord);
				return maxRecords;
			}
		}else{
			// size is in days.
			// make sure the data's timestamp is between the start and end timestamp of the current file.
			firstTimestamp = data.timestamps[recordsWrittenSoFar];
			lastTimestamp = data.timestamps[data.maxElements - 1];
			int startTopOfDay = getGMTTopOfDayForTime(firstTimestamp);
			int endTopOfDay = getGMTTopOfDayForTime(lastTimestamp);
			int currentTopOfDay = (currentGMTtopOfDayInSeconds);
			// A file covers maxDataInOneFile days starting at its top of day, e.g. with 3 days it
			// accepts data whose top of day is currentTopOfDay, +86400 or +172800.
			int furthestTopOfDay = currentTopOfDay + ((maxDataInOneFile - 1) * 86400);
			
			// Returning 0 makes write() write nothing to the current file and then open a new file
			// for the first remaining timestamp.
			if(startTopOfDay > furthestTopOfDay){
				return 0;
			}else if(endTopOfDay < currentTopOfDay || endTopOfDay > furthestTopOfDay){
				// if the data spans into a new file then split up the data 
				for(int idx = recordsWrittenSoFar; idx < data.maxElements; idx += 1){
					firstTimestamp = data.timestamps[idx];
					startTopOfDay = getGMTTopOfDayForTime(firstTimestamp);
					if(startTopOfDay < currentTopOfDay || startTopOfDay > furthestTopOfDay){ 
						return (idx - recordsWrittenSoFar);
					}
				}
			}
		}
		// everything is fine.  Write all the records.
		return data.maxElements - recordsWrittenSoFar;
	}

	/*
	 * Make a new file to write to and remember the top of day time for the given timestamp.
	 */
	private final void generateNewFile(int timestamp){
		currentGMTtopOfDayInSeconds = getGMTTopOfDayForTime(timestamp);
		
		// The name is built from the local top of day, while the header keeps the GMT value.
		latestFile = fileFactory(filenameGenerator.getCurrentFilename(true, true, (currentGMTtopOfDayInSeconds + (CgpSystem.getTimeZoneOffset() * 60))));

		byte[] header = new byte[HEADER_SIZE];
		// Header layout, 12 bytes: "DL", version, data type, sample units, sample rate, record
		// size as 2 bytes big-endian, then GMT top of day as 4 bytes big-endian.
		header[0]  = 'D';
		header[1]  = 'L';
		header[2]  = FILE_VERSION;
		header[3]  = dataType;
		header[4]  = sampleUnits;
		header[5]  = sampleRate;
		header[6]  = (byte) ((sizeOfOneRecord >> 8) & 0xff);
		header[7]  = (byte) ((sizeOfOneRecord >> 0) & 0xff);
		header[8]  = (byte) ((currentGMTtopOfDayInSeconds >> 24) & 0xff);
		header[9]  = (byte) ((currentGMTtopOfDayInSeconds >> 16) & 0xff);
		header[10] = (byte) ((currentGMTtopOfDayInSeconds >> 8) & 0xff);
		header[11] = (byte) ((currentGMTtopOfDayInSeconds >> 0) & 0xff);
	
		// A file already using this name is checked and set aside if invalid; a valid one is
		// kept and new records are appended to it.
		if(latestFile.exists() == true){
			if(findAndRenameBadDataFiles()){
				displayFileRenamedMessage();
			}
		}
		if(latestFile.exists() == true){
			// the valid file of this name is kept as it is.
		}else if(latestFile.create() == true){
			if (latestFile.write(header, HEADER_SIZE) == true){
				clearFileError();
			}else{
				setFileError();
			}
			latestFile.close();
		}else{
			setFileError();
		}
		createFileList();
	}

	/**
	 * Read the top of day timestamp that is in the file header.
	 * @param file the file to read the header from
	 * @return the topofDay timestamp in the given file.
	 */
	private final int readGMTTimestampFromHeader(CgpFile file){
		byte[] header = new byte[HEADER_SIZE];
	
		file.open();
		file.read(header, 0, HEADER_SIZE);
		file.close();
		
		int topOfDay;
		// Each byte is masked after shifting because Java bytes are signed; without the masks a
		// byte such as 0x80 would sign-extend and set every higher bit of the result.
		topOfDay = ((header[8] << 24) & 0xff000000) | ((header[9] << 16) & 0x00ff0000) |
				((header[10] << 8) & 0x0000ff00) | (header[11] & 0x000000ff);
		return topOfDay;
	}

	/**
	 * Given a 'typical' GMT timestamp, return the timestamp of the top of that day using topOfDayInMinutes.
	 * If the top of day would be later than the timestamp, then the top of day
	 * from the day before is returned, unless the current file is already at or past that day.
	 * @param dataPointGMTtimestamp a typical GMT timestamp 
	 * @return the timestamp of the top of that day.
	 */
	private final int getGMTTopOfDayForTime(int dataPointGMTtimestamp){
		int topOfDay = 0;
		// get the timestamp in localtime.
		int localtime = dataPointGMTtimestamp - (CgpSystem.getTimeZoneOffset() * 60);
		// get the local topOfDay time
		topOfDay = localtime - (localtime % 86400) + (topOfDayInMinutes * 60);
		
		// if the top of day calculated for the localtime is later than localtime, it means that it is possible
		// that the time position is actually a day past the prevoisly recorded datapoint.  Make sure that
		// that timestamp of the found data is different before making that assumption.
		if ((topOfDay > localtime) && (currentGMTtopOfDayInSeconds <= topOfDay - 86400)){
			topOfDay -= 86400;
		}

		return topOfDay;
	}
	
	/**
	 * Create a CgpTrendFileStorage for the given tag, with each day starting at 'topOfDayInMinutes'
	 */

	public CgpTrendFileStorage(String basename, byte sampleUnits, byte sampleRate, int topOfDayInMinutes){
		this.sampleUnits = sampleUnits;
		this.sampleRate  = sampleRate;
		this.topOfDayInMinutes = topOfDayInMinutes;

		dataType = CgpTagDB.tagDB.getTag(basename).getTagType();
		sizeOfOneRecord = CgpHdaData.getHdaDataSize(dataType);
		dataPath = CgpSystem.getProjectDataFilePath("Log") + basename + "/";
		filenameGenerator = new CgpFileGenerator(1,
				true,
				0,
				dataPath,
				"D",
				LOGFILE_EXTENSION,
				1,
				null,
				null,
				null,
				false);


		cachedDataPoints = new Vector(); 
		// The cache must exist before initializeFileData, and a first file is created only when
		// none is valid on disk.
		initializeFileData();
		if(getFileCount() == 0){
			generateNewFile(getNowTimestamp());
			calculateDataFromFileList();
		}
	}

	/**
	 * Create a CgpTrendFileStorage with each day starting at midnight.
	 */
	public CgpTrendFileStorage(String basename, byte sampleUnits, byte sampleRate){
		this(basename, sampleUnits, sampleRate, 0);
	}
}
