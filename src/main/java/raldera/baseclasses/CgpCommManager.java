package raldera.baseclasses;

import raldera.system.CgpCommConfig;
import raldera.system.CgpSystem;

/**
 * CgpCommManager contains the access functions for all communication.
 * It lists the required contants for analysing and interpreting data and
 * functions. It also contains commands for communication with the plc's
 * to obtain and/or send data. Since CgpCommManager is a static
 * class, the methods in java can be used as global functions (i.e. can be
 * called directly from other classes without having to use an instance of a
 * particular communication definition).
 */
public class CgpCommManager
{
	/**
	 * This value indicates if the communication manager has been loaded
	 */
	public static boolean comSystemLoaded	= false;

	/**
	 * Copy request constant used to request a user write.
	 */
	public static final int REQ_COPY						= 0;

	/**
	 * Add request constant used to request a user write.
	 */
	public static final int REQ_ADD							= 1;


	/**
	 * Multiply request constant used to request a user write.
	 */
	public static final int REQ_MULTIPLY					= 2;


	/**
	 * And request constant used to request a user write.
	 */
	public static final int REQ_AND							= 3;


	/**
	 * Or request constant used to request a user write.
	 */
	public static final int REQ_OR							= 4;


	/**
	 * Exclusive Or request constant used to request a user write.
	 */
	public static final int REQ_XOR							= 5;


	/**
	 * Set request constant used to request a user write.
	 */
	public static final int REQ_SET							= 6;


	/**
	 * Clear request constant used to request a user write.
	 */
	public static final int REQ_CLEAR						= 7;


	/**
	 * Toggle request constant used to request a user write.
	 */
	public static final int REQ_TOGGLE						= 8;


	/**
	 * Value designating the last calculated request type.
	 */
	public static final int REQ_MAX_CALCULATED_REQUEST	= 19;

	/**
	 * Request used when sending an encapsulated address through binary write
	 */
	public static final int REQ_ENCAPSULATE 				= 20;

	/**
	 * Request used when receiving an encapsulated address through binary read
	 */
	public static final int REQ_READ 						= 21;


	/**
	 * Request used when sending a request for data to be written.
	 */
	public static final int REQ_WRITE = 22;


	/**
	 * Status indicating the request was received.
	 */
	public static final int REQ_STATUS_OK					= 0;

	/**
	 * Status indicating a plc was not found.
	 */
	public static final int REQ_STATUS_INVALID_ID			= 1;

	/**
	 * Status indicating the request was queued.
	 */
	public static final int REQ_STATUS_QUEUED				= 2;


	/**
	 * Status indicating the request was in progress.
	 */
	public static final int REQ_STATUS_IN_PROGRESS			= 3;


	/**
	 * Status indicating the request timed out.
	 */
	public static final int REQ_STATUS_TIMEOUT				= 4;


	/**
	 * Status indicating an error in the initial request.
	 */
	public static final int REQ_STATUS_LOCAL_ERROR			= 5;


	/**
	 * Status indicating an error when the request returned.
	 */
	public static final int REQ_STATUS_REMOTE_ERROR			= 6;


	/**
	 * Status indicating the plc was busy.
	 */
	public static final int REQ_STATUS_REMOTE_BUSY			= 7;


	/**
	 * Status indicating an out of range element.
	 */
	public static final int REQ_STATUS_LOCAL_RANGE_ERROR	= 8;


	/**
	 * Status indicating a poll error in response.
	 */
	public static final int REQ_STATUS_REMOTE_RANGE_ERROR	= 9;


	/**
	 * Status indicating a poll address error.
	 */
	public static final int REQ_STATUS_ADDRESS_ERROR		= 10;

	/**
	 * Status indicating the maximum value of the status flags.
	 */
	public static final int REQ_STATUS_MAX_STATUS			= REQ_STATUS_ADDRESS_ERROR;


	/**
	 * Maximum queue entries
	 */
	public static final int REQ_MAX_QUEUE_ENTRIES 			= 100;


	/**
	 * Strings used to start and stop polled scan on the comm scanner
	 */
	public static final String ON_SCAN  = "COMSTATS:ONSCAN";
	/**
	 * Sent as command strings through userCommand to put equipment on or off scan.
	 */
	public static final String OFF_SCAN = "COMSTATS:OFFSCAN";
	public static final String FORCE_SCAN = "COMSTATS:FORCESCAN";


	/**
	 * Maximum number of tag ID's sent to the comm system in one demand update.
	 */
	public static final int CGP_DEMAND_UPDATE_MAX = 50;


	/**
	 * Communication configuration field selectors used when reading or
	 * writing a config record.
	 */
	public static final int COMM_CONFIG_FIRST_VALID					= 0;
	/**
	 * Shares the value 0 with COMM_CONFIG_FIRST_VALID; the record count is read as config 0 of
	 * field 0.
	 */
	public static final int COMM_CONFIG_NUM_RECORDS					= 0;
	public static final int COMM_CONFIG_RECORD_TYPE					= 1;
	public static final int COMM_CONFIG_RECORD_TITLE				= 2;
	public static final int COMM_CONFIG_SETPOINT					= 3;
	public static final int COMM_CONFIG_NUM_ITEMS_IN_RECORD			= 4;
	public static final int COMM_CONFIG_RECORD_DATA					= 5;
	public static final int COMM_CONFIG_LAST_VALID					= COMM_CONFIG_RECORD_DATA;


	/**
	 * Communication configuration "integer" value. Indicates that the config
	 * record is an integer value.
	 */
	public static final int COMM_CONFIG_TYPE_INTEGER				= 0;


	/**
	 * Communication configuration "list" value. Indicates that the config
	 * record is a list from which an option can be chosen.
	 */
	public static final int COMM_CONFIG_TYPE_LIST					= 1;


	/**
	 * Communication configuration "address" value. Indicates the entry
	 * is an address record of 4 fields.
	 */
	public static final int COMM_CONFIG_TYPE_ADDRESS4				= 2;

	/**
	 * Communication configuration "address" value. Indicates the entry
	 * is an address record of 5 fields.
	 */
	public static final int COMM_CONFIG_TYPE_ADDRESS5				= 3;


	/**
	 * Communication configuration value. Indicates the driver type
	 * as unknown.
	 */
	public static final int COMM_CONFIG_DRIVER_TYPE_UNKNOWN			= 0;

	/**
	 * Communication configuration value. Indicates the driver type
	 * as a slave driver in version one.
	 */
	public static final int COMM_CONFIG_DRIVER_TYPE_SLAVEDRIVERV1	= 1;

	/**
	 * Communication configuration value. Indicates the driver type
	 * as a scan driver in version two.
	 */
	public static final int COMM_CONFIG_DRIVER_TYPE_SCANDRIVERV2	= 2;

	/**
	 * Communication configuration value. Indicates the driver type
	 * as a generic driver.
	 */
	public static final int COMM_CONFIG_DRIVER_TYPE_GENERIC			= 3;


	public static final int COMM_CONFIG_PURPOSE_OFFLINE_SCREEN		= 0;

	public static final int COMM_CONFIG_PURPOSE_STATISTICS			= 1;

	public static final int COMM_CONFIG_PURPOSE_VARIABLE_TEST		= 2;


	/**
	 * Communication configuration value. Indicates the type of data being
	 * set is equipment based.
	 */
	public static final int COMM_CONFIG_EQUIPMENT_PROPERTY			= 0;

	/**
	 * Communication configuration value. Indicates the type of data being
	 * set is driver based.
	 */
	public static final int COMM_CONFIG_DRIVER_PROPERTY				= 1;


	/**
	 * The native library must be loaded before any native method of this class is called, so it is
	 * loaded when the class is first used.
	 */
	static
	{
		CgpSystem.loadLibrary("ComSystem");
	}

	/*
	 * This method prepares the communication system. It needs to be called
	 * before postInitialize.
	 */
	public static final native void initiate();

	/**
	 * This method starts up the communication system.
	 */
	public static final native void postInitialize();

	/**
	 * This method shutsdown the communication system.
	 */
	public static final native void shutdown();

	/**
	 * This method let's you know if the comm system is initialized or not.
	 * @return true if it is ready to use, otherwise false.
	 */
	public static final native boolean isLoaded();

	/**
	 *	This method converts a plc name into an ID that is used in all
	 *	the communication routines as a reference to that specific connection.
	 *	@param	name - The name to to obtain the ID for.
	 *	@return	The ID of plc.
	 *	@see	#userRead
	 *	@see	#userWrite
	 *	@see	#userCommand
	 * @see	#request
	 */
	public static final native int getPlcIdByName(String name);


	/**
	 * This method allows you to add a bunch of tags, providing their tag ID's,
	 * to the list of tags that comm should be polling.
	 * @param	plcId	 The ID of the PLC, obtained from getPlcIdByName()
	 * @param	tagIds	 array of tag ID's
	 * @return true if successful, else false
	 */
	public static final native boolean registerPanelTags(int plcId, int[] tagIds);


    /**
     *	This method updates all IO tags to be current with the PLC.
	 *	@param	tags - An array of the tags to update from the tag data base.
	 *	@return	The array of tags that actually had demand update happen on them
     *	@see	#userRead
     *	@see	#userWrite
     *	@see	#userCommand
     */
	public static final CgpTag[] demandUpdate(CgpTag[] tags)
	{
		return demandUpdateImpl(tags, true);
	}


	/* Implementation of the demandUpdate() API.
	   updateIndirect selects whether the indirect offset tags are updated first.
	*/
	public static final CgpTag[] demandUpdateImpl(CgpTag[] tags, boolean updateIndirect)
	{
		// Returns null for empty input, the same as when no tag was updated.
		if ((tags == null) || (tags.length == 0))
			return null;

		CgpTag	r[] = null;

		//
		// Update any indirect tags first
		//
		if (updateIndirect)
		{
			// Indirect offset tags are refreshed first so the addresses of the main tags are
			// current before they are read.
			updateIndirectTags(tags);
		}

		//
		// Update tags. If tags.length is > CGP_DEMAND_UPDATE_MAX then send
		// the tag list in small groups.
		//
		int[] tagIDs = new int[CGP_DEMAND_UPDATE_MAX];
		int[] tagIndexes = new int[CGP_DEMAND_UPDATE_MAX];

		// Sends tags in groups of at most CGP_DEMAND_UPDATE_MAX. For example, 120 tags go as 50,
		// 50 and 20.
		for (int i = 0; i < tags.length; i += CGP_DEMAND_UPDATE_MAX)
		{
			//Calculate how many tags to use this time
			int tagsToUse = tags.length - i;
			if (tagsToUse > CGP_DEMAND_UPDATE_MAX)
				tagsToUse = CGP_DEMAND_UPDATE_MAX;

			/*
			 * Grab the tag ID's out of the tag objects, but pull out only valid
			 * IO tags, since only IO tags need updating
			 */
			int j = 0;
			for (int k = 0; k < tagsToUse; k++)
			{
				// Skips non-IO tags and tags with ID 0 or below, so j can be smaller than
				// tagsToUse.
				if (tags[i + k].isIOTag() && tags[i + k].tagId > 0)
				{
					tagIDs[j] = tags[i + k].tagId;
					tagIndexes[j] = i + k;
					j++;
				}
			}

			//Only attempt to do demand updates if necessary
			if (j >= 1)
			{
				//Call the comm system
				int numTagsUpdated = demandUpdate(tagIDs, j);
				// The total of tags updated so far builds up across groups. The array grows by
				// each group's count, and older entries move to the end.
				if (numTagsUpdated >= 1)
				{
					//We have some updated, so add it to our cumulative list
					//which is array "r"
					if (r == null)
						r = new CgpTag[numTagsUpdated];
					else
					{
						CgpTag[] rTemp = r;
						r = new CgpTag[rTemp.length + numTagsUpdated];
						// Earlier results are copied after the first numTagsUpdated slots, which
						// leave room for this group at the front.
						System.arraycopy(rTemp, 0, r, numTagsUpdated, rTemp.length);
					}

					//Loop thru the tag objects we sent in, and copy the objects
					//for tags with valid tag ID's to array "r"
					int n = 0;
					for (int k = 0; k < j; k++)
					{
						// Fills r from index 0 using the tags that were sent in this group.
						if (tagIDs[k] >= 1)
						{
							r[n] = tags[tagIndexes[k]];
							n++;
						}
					}
				}
			}
		}

		return r;
	}


	/**
	 * Returns true when there are no indirect offset tags or the update works, and false when the
	 * native lookup fails or the offset tags could not all be updated.
	 */
	public static final boolean updateIndirectTags(CgpTag[] tags)
	{
		/*
		 * Grab the tag ID's out of the tag objects, but pull out only valid
		 * IO tags, since only IO tags need updating
		 */
		int[] tempTagIDs = new int[tags.length];
		int j = 0;
		for (int k = 0; k < tags.length; k++)
		{
			if (tags[k].isIOTag() && tags[k].tagId > 0)
			{
				tempTagIDs[j] = tags[k].tagId;
				j++;
			}
		}
		// Trims the list to the j valid IO tag IDs before it is passed to native code.
		int[] tagIDs = new int[j];
		for (int k = 0; k < j; k++)
			tagIDs[k] = tempTagIDs[k];

		/*
		 * 1. Get the list of offset tags
		 */
		int[] indirectTagIDs = new int[tagIDs.length * 2]; //the max possible number of indirect tags
		int iNumIndirectOffsetTags = getUniqueIndirectOffsetTagIds(tagIDs, indirectTagIDs);
		// A result of 0 means nothing indirect to update, and a negative result means the lookup
		// failed.
		if (iNumIndirectOffsetTags == 0)
			return true;
		else if (iNumIndirectOffsetTags < 0)
			return false;

		/*
		 * 2. Delay
		 */
		try
		{
			// A fixed 500 ms pause before the offset tags are read; an interrupt only cuts it
			// short.
			Thread.sleep(500);
		}
		catch (InterruptedException e)
		{
		}

		/*
		 * 3. Update the indirect offset tags
		 */
		CgpTag[] indirectOffsetTags = new CgpTag[iNumIndirectOffsetTags];
		for (int i=0; i<iNumIndirectOffsetTags; ++i)
		{
			indirectOffsetTags[i] = CgpTagDB.tagDB.getTag( indirectTagIDs[i] );
			if( indirectOffsetTags[i] == null )
			{
				// Offset tags not yet in the database are created on first use so they can be
				// updated.
				CgpTagDB.tagDB.instantiate( indirectTagIDs[i] );
				indirectOffsetTags[i] = CgpTagDB.tagDB.getTag( indirectTagIDs[i] );
			}
		}
		// Passes false so this inner update does not recurse into indirect handling. A null
		// result makes this method return false.
		if( demandUpdateImpl(indirectOffsetTags, false) == null )
		{
			return false;
		}


		/*
		 * 4. Update the indirect offsets
		 */
		updateIndirectOffsets(tagIDs);
		return true;
	}


	/*
	 * Instructs the communication system to grab data for a set of tags.
	 */
	protected static final synchronized native int demandUpdate(int[] ids, int numberTags);


	public static final synchronized native int getUniqueIndirectOffsetTagIds(int[] ids, int[] indirectTagIDs);
	protected static final synchronized native void updateIndirectOffsets(int[] ids);


	/**
	 * This method allows you write to a plc at any time,
	 * regardless if equipment is setup.
	 * @param	id		 The ID of the plc, obtained from getPlcIdByName()
	 * @param	elements - The elements to write to as bitset fields.
	 * @param	values	 An array of values to write for the above elements.
	 * @return	true if successful, otherwise false.
	 * @see	 #getPlcIdByName
	 * @see	 #userRead
	 * @see	 #userCommand
	 * @see	 #request
	 */
	public static final native boolean userWrite(int id, int[] elements, byte[] values);


	/**
	 * This method allows you read from a plc at any time,
	 * regardless if equipment is setup.
	 * @param	id	 - The ID of the plc, obtained from getPlcIdByName()
	 * @param	pktp - The bitset fields that define what is to be read.
	 * @return	an array of values read from the plc.
	 * @see	 #getPlcIdByName
	 * @see	 #userWrite
	 * @see	 #userCommand
	 * @see	 #request
	 */
	public static final native byte[] userRead(int id, int[] pktp);


	public static final native int userRead(int id, int[] pktp, byte[] dtaBuffer);


	/**
	 * This method allows you to send commands other then reading and writing
	 * data to the plc. The exact contents of the command string are defined
	 * in the driver that you are interfacing with.
	 * @param	 id	  The ID of the plc, obtained from getPlcIdByName()
	 * @param	 args - The set of arguments to be sent in a command
	 * @param	 cmd  The command string to be sent to the plc.
	 * @return	 true if successful, otherwise false.
	 * @see	 #getPlcIdByName
	 * @see	 #userRead
	 * @see	 #userWrite
	 * @see	 #request
	 */
	public static final native boolean userCommand(int id, int[] args, StringBuffer cmd);


	/**
	 * This method allows you to request data from a plc.
	 * @param	 plcId		  The ID of the PLC, obtained from getPlcIdByName()
	 * @param	 reqType	  The identifier used to identify the request type.
	 * @param	 plcAddr	  The address in the PLC.
	 * @param	 resultOffset The offset for the results data.
	 * @param	 stringRequest
	 * @param	 results
	 * @param	 plcDefn
	 * @return	 a request status value
	 * @see	 #getPlcIdByName
	 * @see	 #userRead
	 * @see	 #userWrite
	 * @see	 #userCommand
	 */
	public static final native int request(int plcId, int reqType, int plcAddr, int resultOffset, boolean stringRequest,
											 byte[] results, byte[] plcDefn);


	/**
	 * This method returns true if a request has been completed either
	 * succesfully or unsuccessfully, but false if it is still in progress.
	 * @param	requestId	The id obtained from the request call.
	 * @return	true if a request has been completed, otherwise false.
	 */
	public static final native boolean isRequestComplete(int requestId);


	/**
	 * This method obtains the results requested using the CgpCommManager.request()
	 * method.
	 * @param	requestId	The id obtained from the request call.
	 * @param	dataPointer	An array to store the results.
	 * @return	the number of bytes read as a result of the request.
	 * @see	#request
	 */
	public static final native int getResultData(int requestId, byte[] dataPointer);


	/**
	 * This method obtains the status of a request submitted using the
	 * CgpCommManager.request() method.
	 * @param	requestId	The id obtained from the request call.
	 * @return	the status of the request
	 * @see	#request
	 */
	public static final native int getRequestStatus(int requestId);


	/**
	 * This method cancels a request submitted using the CgpCommManager.request()
	 * method.
	 * @param	requestID	The id obtained from the request call.
	 * @see	#request
	 */
	public static final native void cancelRequest(int requestID);

	/**
	 *	This method converts a tag ID into a plc name that is used in all the
	 *	communication routines as a reference to that specific connection.
	 *	@param	tagId - The tag ID to to obtain the name for.
	 *	@return	The name of plc the tag is associated with.
	 */
	public static final native String getPlcNameForTag(int tagId);


	public static final native boolean CommConfigReadStatArray(int plcID, int type, int[] array);
	public static final native int CommConfigGetNumEquipment(int purpose);
	public static final native String CommConfigGetEquipmentAt(int index, int purpose);
	public static final native int CommConfigGetNumDrivers();
	public static final native String CommConfigGetDriverAt(int index);
	public static final native String CommConfigForceCommSystemSetup();
	public static final native boolean CommConfigGetEquipmentOnScanStatus(int plcid);


	public static final native boolean CommConfigInitialize(int idType, int id);
	public static final native int CommConfigGetInt(int config, int entryInField, int field, int itemInSetpoint);
	public static final native String CommConfigGetString(int config, int entryInField, int field, int itemInSetpoint);
	public static final native boolean CommConfigSetInt(int config, int entryInField, int field, int itemInSetpoint, int[] data);
	public static final native int CommConfigGetDriverIdByName(String name);
	public static final native boolean CommConfigUpdateDataFileCRC(int crcType, int id);
	public static final native String CommConfigDoValidation();
	public static final native boolean CommConfigCommitChanges();


	/**
	 * Returns null when the config system cannot be opened for that driver or equipment. Records
	 * of an unknown type stay null in the array.
	 */
	public static CgpCommConfig[] getCommProperties(int ID_type, String name)
	{
		int m_id;

		if (ID_type == COMM_CONFIG_DRIVER_PROPERTY)
			m_id = CommConfigGetDriverIdByName(name);
		else
			m_id = getPlcIdByName(name);

		boolean set = CommConfigInitialize(ID_type, m_id);
		if (set == false)
			return null;

		// The first call sets the array size, and each record is then filled according to its own
		// type.
		int numRecords = CommConfigGetInt(COMM_CONFIG_NUM_RECORDS, COMM_CONFIG_FIRST_VALID, 0, 0);
		CgpCommConfig[] commConfigArray = new CgpCommConfig[numRecords];

		for(int m=0;m<numRecords;m++)
		{
			switch( CommConfigGetInt(m, COMM_CONFIG_RECORD_TYPE, 0, 0) )
			{
				case COMM_CONFIG_TYPE_INTEGER:
					commConfigArray[m] = CommConfigProcessIntData(m);
					break;
				case COMM_CONFIG_TYPE_LIST:
					commConfigArray[m] = CommConfigProcessListData(m);
					break;
				case COMM_CONFIG_TYPE_ADDRESS4:
					commConfigArray[m] = CommConfigProcessAddrData(m, 4);
					break;
				case COMM_CONFIG_TYPE_ADDRESS5:
					commConfigArray[m] = CommConfigProcessAddrData(m, 5);
					break;
			}
		}
		return commConfigArray;
	}


	private static final CgpCommConfig CommConfigProcessIntData(int m)
	{
		String title = CommConfigGetString(m, COMM_CONFIG_RECORD_TITLE, 0, 0);
		// Items 0 and 1 of the record data hold the minimum and maximum.
		int min = CommConfigGetInt(m, COMM_CONFIG_RECORD_DATA, 0, 0);
		int max = CommConfigGetInt(m, COMM_CONFIG_RECORD_DATA, 0, 1);
		int value = CommConfigGetInt(m, COMM_CONFIG_SETPOINT, 0, 0);

		return new CgpCommConfig(title,value,min,max);
	}


	private static final CgpCommConfig CommConfigProcessListData(int m)
	{
		int n=0;

		int numInList = CommConfigGetInt(m,COMM_CONFIG_NUM_ITEMS_IN_RECORD, 1, 0);
		String[] options = new String[numInList];

		//construct combo box
		String listComboTitle = CommConfigGetString(m, COMM_CONFIG_RECORD_TITLE, 1, 0);

		for (n=0;n<numInList;n++)
			options[n] = CommConfigGetString(m,COMM_CONFIG_RECORD_DATA, 1, n);

		int listComboIndex = CommConfigGetInt(m, COMM_CONFIG_SETPOINT, 1, 0);

		return new CgpCommConfig(listComboTitle, options, listComboIndex);
	}


	private static final CgpCommConfig CommConfigProcessAddrData(int m, int numInAddr)
	{
		int n=0;

		int type;

		// Only 4 or 5 are expected, and any value other than 4 is treated as a five-field address.
		if (numInAddr == 4)
			type = COMM_CONFIG_TYPE_ADDRESS4;
		else
			type = COMM_CONFIG_TYPE_ADDRESS5;

		int[] addr = new int[numInAddr];

		String addrTitle = CommConfigGetString(m, COMM_CONFIG_RECORD_TITLE, type, 0);

		for (n=0;n<numInAddr;n++)
			addr[n] = CommConfigGetInt(m,COMM_CONFIG_SETPOINT, type, n);

		return new CgpCommConfig(addrTitle, addr);
	}


	/**
	 * Returns "" both on success and when setup or an unknown record type stops the write. Only
	 * validation errors return a message.
	 */
	public static String setCommProperties(int ID_type, String name, CgpCommConfig[] newCommConfigArray)
	{
		int m_id;

		if (ID_type == COMM_CONFIG_DRIVER_PROPERTY)
			m_id = CommConfigGetDriverIdByName(name);
		else
			m_id = getPlcIdByName(name);

		boolean set = CommConfigInitialize(ID_type,m_id);
		if (set == false)
			return "";

		for (int i=0;i<newCommConfigArray.length;i++)
		{
			CgpCommConfig newObj = newCommConfigArray[i];

			int z = newObj.getID();
			// The single value goes in s[0]; address records replace the whole array with their
			// own fields.
			int[] s = new int[5];

			if (z == COMM_CONFIG_TYPE_INTEGER)
				s[0] = newObj.getIntValue();
			else if (z == COMM_CONFIG_TYPE_LIST)
				s[0] = newObj.getListComboIndex();
			else if ( (z == COMM_CONFIG_TYPE_ADDRESS4) || (z == COMM_CONFIG_TYPE_ADDRESS5) )
				s = newObj.getAddress();
			else
				return "";

			// Record indexes follow the order of the array passed in, so it must match the order
			// returned by getCommProperties.
			CommConfigSetInt(i,0,z,0,s);
		}

		String result = CommConfigDoValidation();

		// Changes are committed, and the CRC updated, only when validation returns an empty
		// string.
		if (result.compareTo("") != 0)
		{
			System.out.println("Validation error - " + result);
			return result;
		}
		else
		{
			System.out.println("Saving changes");
			CommConfigCommitChanges();
			CommConfigUpdateDataFileCRC(ID_type, m_id);
		}

		return "";
	}


	public static String[] getDriverList()
	{
		int numberOfDrivers = CommConfigGetNumDrivers();

		String[] driverList = new String[numberOfDrivers];

		for (int n=0;n<numberOfDrivers;n++)
			driverList[n] = CommConfigGetDriverAt(n);

		return driverList;
	}


	public static String[] getEquipmentList(int purposeFlag)
	{
		int numberOfEquipment = CommConfigGetNumEquipment(purposeFlag);

		String[] equipmentList = new String[numberOfEquipment];

		for (int n=0;n<numberOfEquipment;n++)
			equipmentList[n] = CommConfigGetEquipmentAt(n,purposeFlag);

		return equipmentList;
	}

	public static int[] getStatCount(String equipmentName)
	{
		int statOption = 0;

		int plcId = getPlcIdByName(equipmentName);

		// The stats buffer holds 14 counters; option 0 reads the current counts and option 1 reads
		// the previous counts.
		int[] stats = new int[14];
		CommConfigReadStatArray(plcId,statOption,stats);

		return stats;
	}


	public static int[] getPrevStatCount(String equipmentName)
	{
		int statOption = 1;

		int plcId = getPlcIdByName(equipmentName);

		int[] stats = new int[14];
		CommConfigReadStatArray(plcId,statOption,stats);

		return stats;
	}


	public static void setScanState(String equipmentName, String scanState)
	{
		String s = null;

		int id = getPlcIdByName(equipmentName);

		if (id < 0)
			return;

		boolean equipmentState = CommConfigGetEquipmentOnScanStatus(id);

		// A command is sent only when the state actually changes. A force scan on equipment
		// already on scan sends nothing.
		if ( (!equipmentState) && ( CgpCommManager.ON_SCAN.equals(scanState) || CgpCommManager.FORCE_SCAN.equals(scanState) ) )
			s = CgpCommManager.ON_SCAN;
		else if ( (equipmentState) && CgpCommManager.OFF_SCAN.equals(scanState) )
			s = CgpCommManager.OFF_SCAN;
		else if ( (equipmentState) && CgpCommManager.FORCE_SCAN.equals(scanState) )
			System.out.println("force scan... (not implemented yet)");

		if (s != null)
			userCommand(id, null, new StringBuffer(s));
	}


	public static boolean getScanState(String equipmentName)
	{
		int id = getPlcIdByName(equipmentName);
		return CommConfigGetEquipmentOnScanStatus(id);
	}


	public static void setTestMode(boolean mode)
	{
		StringBuffer s = new StringBuffer("SetTestMode");

		int[] m = new int[1];

		if (mode)
			m[0] = 1;
		else m[0] = 0;

		// An ID of -1 sends the command without a particular plc; the mode goes as 1 or 0.
		userCommand(-1,m,s);
	}


	/**
	 * "turn on" or "turn off" the datasharing driver
	 * @param active - new active state
	 */
	public static void setDataSharingActiveState(boolean active)
	{
		StringBuffer s = null;
		String name = "DSClient1";

		if (active)
			s = new StringBuffer(CgpCommManager.ON_SCAN);
		else
			s = new StringBuffer(CgpCommManager.OFF_SCAN);

		int id = getPlcIdByName(name);
		// Does nothing when no equipment has that name.
		if (id < 0)
			return;

		userCommand(id, null, s);
	}
}
