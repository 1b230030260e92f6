package raldera.baseclasses;

import COM.newmonics.pvm.AllocateStatic;

import raldera.macroobjects.CgpBaseAlarmGroup;
import raldera.system.CgpSystem;
import raldera.tags.CgpAlarm;
import raldera.tags.IgpHdaHistorian;
import raldera.tags.IgpTagStorage;

/**
 * Base of every tag type. A tag holds one value or an array of values, plus quality, access flags,
 * a timestamp and optional listeners, historian and alarm. Subclasses supply typed storage, reads,
 * writes and expression execution.
 */
public abstract class CgpTag implements AllocateStatic
{
	/** Tag type constants */
	public static final byte TAG_TYPE_INT = 0x00;
	public static final byte TAG_TYPE_FLOAT = 0x01;
	public static final byte TAG_TYPE_STRING = 0x02;
	public static final byte TAG_TYPE_DISCRETE = 0x03;
	public static final byte TAG_TYPE_DIAG = 0x04;

	/**
	 * Bits 0 and 1 of m_StatusFlags hold access rights and bit 2 the comm-hidden flag.
	 * setAccessRights touches only bits 0 and 1, so the hidden bit survives it.
	 */
	public static final int TAG_ACCESS_READ = 0x01;
	public static final int TAG_ACCESS_WRITE = 0x02;
	private static final int TAG_HIDDEN_FROM_COM = 0x04;

	/** internal validation method for write() operations */
	protected static final byte TAG_NO_VALIDATION = 1;
	protected static final byte TAG_VALIDATION_IN_A_SET = 2;
	protected static final byte TAG_VALIDATION_EXTERNAL = 3;

	/** tag status (internal) bit masks */
	public static final int TAG_QUALITY_GOOD        = 0x00;
	public static final int TAG_QUALITY_UNKNOWN     = 0x01;
	public static final int TAG_QUALITY_COMM_ERROR  = 0x02;
	public static final int TAG_QUALITY_OFFSCAN     = 0x04;
	public static final int TAG_QUALITY_UNKNOWN_ERROR     = 0x08;

	/** a static retentive storage */
	protected static IgpTagStorage retentiveStorage = null;

	/**
	 * Set once by the static initializer from "Tags.txt". The value is shared by all tags.
	 */
	protected static byte errorHandle = 0x00;

	static {
		// The native library must be loaded before any tag exists, because inform() and
		// onDataChange() are native.
		CgpSystem.loadLibrary("Tags");

		errorHandle = CgpSystem.configureErrorHandling("Tags.txt");
	}

	/**
	 * Shared by all tags. Replacing it affects every tag that uses retentiveStorage afterwards.
	 */
	public static void setRetentiveStorage(IgpTagStorage ts)
	{
		retentiveStorage = ts;
	}

	/**
	 * Does nothing here. Retentive subclasses override it.
	 */
	public void saveValueToRetentive()
	{
	}


	/** unique tag id */
	protected int tagId = -1;

	/** human readable tag name */
	protected String tagName;

	/** 1 for all single tags, arraySize for arrays */
	protected int arraySize = 1;

	/** last change was startup (-1) or a write (epoch) */
	protected int timeStamp = -1;

	/** expression object associated with this tag */
	protected int expressionId = -1;

	/** TAG_QUALITY_* status mask */
	protected int tagQuality = TAG_QUALITY_GOOD;

	/** Tag type specifying access rights, readOnly access and hidden from CommSystem flags */
	protected int m_StatusFlags = TAG_ACCESS_READ | TAG_ACCESS_WRITE;

	/** !=-1 means a storage object is connected */
	protected int retentivePosition = -1;

	/** this tags event listeners (if any) */
	protected ElementDependency[] listeners = null;

	/** one of the TAG_TYPE_* values */
	protected byte tagType = 0x00;

	/** true for all io-based tags (external tag system) */
	protected boolean isIOSource;

	private boolean globalFlag = false;

	/**
	 * Builds a tag with no retentive slot (-1).
	 */
	public CgpTag(String n, int id, boolean isio, byte tagtype, boolean globalFlag)
	{
	    this(n, id, isio, tagtype, globalFlag, -1);
	}

	/**
	 * Registers the tag in CgpTagDB.tagDB when one exists, so tagId must be a valid index in that
	 * database's id table. Tags built before the database exists are not registered. IO tags start
	 * with UNKNOWN quality until their source delivers a value. Internal tags start GOOD.
	 */
	public CgpTag(String n, int id, boolean isio, byte tagtype, boolean globalFlag, int retentivePos)
	{
		tagName = n;
		isIOSource = isio;

		tagType = tagtype;
		tagId = id;
		retentivePosition = retentivePos;

		this.globalFlag = globalFlag;

		if (isio)
		{
			tagQuality = TAG_QUALITY_UNKNOWN;
		}

		if (CgpTagDB.tagDB != null)
			CgpTagDB.tagDB.addTag(this);
	}

	/**
	 * Sets no name, id or type and does not register. tagId stays -1.
	 */
	public CgpTag()
	{}

	public int getTagId()
	{
		return tagId;
	}

	public void setTimeStamp(int stamp)
	{
		timeStamp = stamp;
	}

	public int getTimeStamp()
	{
		return timeStamp;
	}

	public void setExpressionId(int expId)
	{
		expressionId = expId;
	}

	public int getExpressionId()
	{
		return expressionId;
	}

	public byte getTagType()
	{
		return tagType;
	}

	/**
	 * Never returns null. A missing name reads as an empty string, unlike toString(), which can
	 * return null.
	 */
	public String getName()
	{
		if (tagName == null)
			return "";
		else
			return tagName;
	}

	public int getTagDataQuality()
	{
		return tagQuality;
	}

	public void setTagQuality(int quality)
	{
		tagQuality = quality;
	}

	public boolean isIOTag()
	{
		return isIOSource;
	}

	/**
	 * Get the access rights for this tag (TAG_ACCESS_READ and/or TAG_ACCESS_WRITE)
	 */
	public int getAccessRights()
	{
		// A global tag seen by a non-privileged user is reported as read-only: only bit 0x01 is
		// kept. Everyone else gets both access bits. Read-only checks therefore depend on the
		// current user.
		if(!CgpSystem.isPrivilegedUser() && this.isGlobalTag())
			return (this.m_StatusFlags & 0x01);
		return (this.m_StatusFlags & 0x03);
	}

	/**
	 * Set the access rights for this tag (TAG_ACCESS_READ and/or TAG_ACCESS_WRITE)
	 */
	public void setAccessRights(int ar)
	{
		// Clear the two access bits first, then OR in only the low two bits of ar. Other flags are
		// left untouched. Example: flags 0x07, ar 0x01 gives 0x05.
		m_StatusFlags = m_StatusFlags & (~0x03);
    	m_StatusFlags = m_StatusFlags | (ar & 0x03);
	}
	
	/**
	 * Show the error for write failed on a read only tag.
	 */
	public void showWriteFailedError()
	{
		// Show a reason on an access refused.
		CgpSystem.setError("COM_WRITE_ON_READONLY", CgpSystem.configureErrorHandling("ComSystem.txt"));
		// The tag name is prefixed with a space so it follows the error text.
		CgpSystem.outputError(new StringBuffer(" ").append(tagName).toString());
	}
	
	/**
	 * Check if this tag is a read only tag.
	 * 
	 * @return FALSE - if read/write tag; TRUE - if read only tag
	 */
	public boolean isReadOnly()
	{
		// Uses getAccessRights, so a global tag counts as read-only for a non-privileged user even
		// when its write bit is set.
		return ((this.getAccessRights() & TAG_ACCESS_WRITE) == 0);
	}
	
	/**
	 * Set this tag to read only or read/write state.
	 * 
	 * @param readOnly - tag is read only
	 * @return CgpTag
	 */
	public CgpTag setReadOnlyState(boolean readOnly)
	{
		// Changes only the write bit. The read and hidden bits are kept, and the same tag is
		// returned so calls can be chained.
		if (readOnly) 
			m_StatusFlags = m_StatusFlags & (~TAG_ACCESS_WRITE);
		else 
			m_StatusFlags = m_StatusFlags | TAG_ACCESS_WRITE;
		
		return this;
	}
	
	/**
	 * Exclude this tag from the communication system.
	 */
	public void hideFromCommSystem()
	{
		// There is no way to undo this in this class.
		m_StatusFlags = m_StatusFlags | TAG_HIDDEN_FROM_COM;
	}
	
	/**
	 * Is this tag hidden from the communication system?
	 * 
	 * @return FALSE - if not exclude; TRUE - if exclude
	 */
	public boolean isHiddenFromCommSystem()
	{
		// When the comm system is not loaded, every tag counts as hidden, whatever its flag.
		if (!CgpCommManager.comSystemLoaded)
			return true;
		
		if ((m_StatusFlags & TAG_HIDDEN_FROM_COM) != 0) 
			return true;
		else 
			return false;
	}
	
	/**
	 * Return the number of elements in this tag ("arraySize").
	 * 
	 * @return number of elements
	 */
	public int getArraySize()
	{
		return arraySize;
	}

	/**
	 * Do any specific actions to send the data across.
	 */
    public void sendData()
    {
    }

    /**
     * Do any specific actions to send the data across.
     * 
     * @param queued - queued action
     */
    public void sendData(boolean queued)
    {
    }
	
	/**
	 * Get the value of this int/discrete tag at arrayPosition index. If the
	 * array position is not valid, return 0.
	 */
	public abstract int getIntValue(int arrayPosition);

	/**
	 * Get the value of this float/analog tag at arrayPosition index. If the
	 * array position is not valid, return 0.0.
	 */
	public abstract float getFloatValue(int arrayPosition);

	/**
	 * Get the value of a String tag at arrayPosition index. If the array
	 * position is not valid, return a NULL string.
	 */
	public abstract String getStringValue(int arrayPosition);

	/**
	 * Get an ARRAY of ints from
	 * this tag.
	 */
	public abstract int[] getIntValues();

	/**
	 * Get an ARRAY of floats from
	 * this tag.
	 */
	public abstract float[] getFloatValues();

	/**
	 * Get an ARRAY of Strings from
	 * this tag.
	 */
	public abstract String[] getStringValues();

	/**
	 * Update the value(s) of this tag through whatever communication link is
	 * appropriate (comm or IO driver). This function is used to update multiple
	 * parts of arrays, under control of the optional group parameter.
	 *
	 * @param tagGroup to use
	 */
	public boolean updateTagValue(boolean tagGroup)
	{
		// Default for tags without a communication link: reports failure.
		return false;
	}

	/**
	 * Read the value(s) of this tag through whatever communication link is
	 * appropriate (comm or IO driver). This function is used to update multiple
	 * parts of arrays.
	 * 
	 * @param int array to read into
	 * @param tagGroup to use
	 * @param readSourceFlag TRUE if read from source, FALSE to get db values
	 */
	public boolean read(int i[], boolean tagGroup, boolean readSourceFlag)
	{
		// The read variants below all return false by default. Subclasses with a source override
		// them.
		return false;
	}
	
	/**
	 * Read the value(s) of this tag through whatever communication link is
	 * appropriate (comm or IO driver). This function is used to update multiple
	 * parts of arrays.
	 * 
	 * @param float array to read into
	 * @param tagGroup to use
	 * @param readSourceFlag TRUE if read from source, FALSE to get db values
	 */
	public boolean read(float[] valueArray, boolean tagGroup, boolean readSourceFlag)
	{
		return false;
	}
	
	/**
	 * Read the value(s) of this tag through whatever communication link is
	 * appropriate (comm or IO driver). This function is used to update multiple
	 * parts of arrays.
	 *
	 * @param String array to read into
	 * @param tagGroup to use
	 * @param readSourceFlag TRUE if read from source, FALSE to get db values
	 */
	public boolean read(String[] valueArray, boolean tagGroup, boolean readSourceFlag)
	{
		return false;
	}

	/**
	 * Write an int value to this tag at the specified arrayIndex. This function
	 * will send the new value to whatever link the tag has, then if sync == TRUE,
	 * wait for it to complete, then check for an external validation. If the
	 * external validation fails, call the write with undo parameter.
	 *
	 * @param int value to write
	 * @param int index
	 * @param boolean sync
	 */
	public abstract boolean write(int i, int index, boolean sync);

	/**
	 * Write an int value to this tag at the specified arrayIndex. This function
	 * will send the new value to whatever link the tag has and then return TRUE
	 * for success, FALSE for failure - consult the "error" member for comm messages.
	 *
	 * @param int value to write
	 * @param int index
	 */
	public boolean write(int i, int index)
	{
		// The short write overloads all default to sync = false.
		return this.write(i, index, false);
	}
	
	/**
	 * Write a float value to this tag at the specified arrayIndex. This function
	 * will send the new value to whatever link the tag has, then if sync == TRUE,
	 * wait for it to complete, then check for an external validation. If the
	 * external validation fails, call the write with undo parameter.
	 *
	 * @param float value to write
	 * @param int index
	 * @param boolean sync
	 */
	public abstract boolean write(float value, int index, boolean sync);

	/**
	 * Write a float value to this tag at the specified arrayIndex. This function
	 * will send the new value to whatever link the tag has and then return TRUE
	 * for success, FALSE for failure - consult the "error" member for comm messages.
	 *
	 * @param float value to write
	 * @param int index
	 */
	public boolean write(float value, int index)
	{
		return this.write(value, index, false);
	}
	
	/**
	 * Write a String value to this tag at the specified arrayIndex. This function
	 * will send the new value to whatever link the tag has, then if sync == TRUE,
	 * wait for it to complete, then check for an external validation. If the
	 * external validation fails, call the write with undo parameter.
	 *
	 * @param String value to write
	 * @param int index
	 * @param boolean sync
	 */
	public abstract boolean write(String value, int index, boolean sync);

	/**
	 * Write a String value to this tag at the specified arrayIndex. This function
	 * will send the new value to whatever link the tag has and then return TRUE
	 * for success, FALSE for failure - consult the "error" member for comm messages.
	 *
	 * @param value String
	 * @param int index
	 */
	public boolean write(String value, int index)
	{
		return this.write(value, index, false);
	}

	/**
	 * Write a boolean (discrete) value to this tag at the specified arrayIndex.
	 * This function will send the new value to whatever link the tag has, then if
	 * sync == TRUE, wait for it to complete, then check for an external
	 * validation. If the external validation fails, call the write with undo
	 * parameter.
	 *
	 * @param boolean value to write
	 * @param int index
	 * @param boolean sync
	 */
	public boolean write(boolean value, int index, boolean sync)
	{
		// A boolean is stored as int 1 or 0, so discrete writes go through the int path.
		if(value)
			return write(1, index, sync);
		return write(0, index, sync);
	}

	/**
	 * Write a boolean (discrete) value to this tag at the specified arrayIndex.
	 * This function will send the new value to whatever link the tag has and then
	 * return TRUE for success, FALSE for failure - consult the "error" member for
	 * comm messages.
	 *
	 * @param boolean value to write
	 * @param int index
	 */
	public boolean write(boolean value, int index)
	{
		return this.write(value, index, false);
	}

	/**
	 * Write an array of integer values to this tag starting at the specified
	 * arrayIndex. This function will send the new value to whatever link the tag
	 * has, then if sync == TRUE, wait for it to complete, then check for an
	 * external validation. If the external validation fails, call the write with
	 * undo parameter.
	 *
	 * @param int[] value to write
	 * @param boolean sync
	 */
	public abstract boolean write(int values[], boolean sync);

	/**
	 * Write an array of integer values to this tag starting at the specified
	 * arrayIndex. This function will send the new value to whatever link the tag
	 * has and then return TRUE for success, FALSE for failure - consult the
	 * "error" member for comm messages.
	 *
	 * @param int[] value to write
	 */
	public boolean write(int values[])
	{
		return this.write(values, false);
	}

	/**
	 * Write an array of floating point values to this tag starting at the
	 * specified arrayIndex. This function will send the new value to whatever
	 * link the tag has, then if sync == TRUE, wait for it to complete, then check
	 * for an external validation. If the external validation fails, call the
	 * write with undo parameter.
	 *
	 * @param float[] value to write
	 * @param boolean sync
	 */
	public abstract boolean write(float values[], boolean sync);

	/**
	 * Write an array of floating point values to this tag starting at the
	 * specified arrayIndex. This function will send the new value to whatever
	 * link the tag has and then return TRUE for success, FALSE for failure -
	 * consult the "error" member for comm messages.
	 *
	 * @param float[] value to write
	 */
	public boolean write(float values[])
	{
		return this.write(values, false);
	}

	/**
	 * Write an array of String values to this tag starting at the specified
	 * arrayIndex. This function will send the new value to whatever link the tag
	 * has, then if sync == TRUE, wait for it to complete, then check for an
	 * external validation. If the external validation fails, call the write with
	 * undo parameter.
	 *
	 * @param String[] value to write
	 * @param boolean sync
	 */
	public abstract boolean write(String[] value, boolean sync);

	/**
	 * Write an array of String values to this tag starting at the specified
	 * arrayIndex. This function will send the new value to whatever link the tag
	 * has and then return TRUE for success, FALSE for failure - consult the
	 * "error" member for comm messages.
	 *
	 * @param String[] value to write 
	 */
	public boolean write(String[] value)
	{
		return this.write(value, false);
	}

	/**
	 * Write an array of boolean (discrete) values to this tag starting at the
	 * specified arrayIndex. This function will send the new value to whatever
	 * link the tag has, then if sync == TRUE, wait for it to complete, then check
	 * for an external validation. If the external validation fails, call
	 * the write with undo parameter.
	 *
	 * @param boolean[] value to write
	 * @param boolean sync
	 */
	public boolean write(boolean values[], boolean sync)
	{
		// Each element is converted to 1 or 0 and the whole array is sent through write(int[],
		// sync). A null array throws NullPointerException.
		int vals[] = new int[values.length];
		for(int i=0;i<values.length;i++)
		{
			if(values[i])
				vals[i] = 1;
			else
				vals[i] = 0;
		}

		return write(vals, sync);
	}

	/**
	 * Write an array of boolean (discrete) values to this tag starting at the
	 * specified arrayIndex. This function will send the new value to whatever
	 * link the tag has and then return TRUE for success, FALSE for failure -
	 * consult the "error" member for comm messages.
	 *
	 * @param boolean[] value to write
	 */
	public boolean write(boolean values[])
	{
		return this.write(values, false);
	}

	/**
	 * Add an int value to this tag at the specified arrayIndex. This function
	 * will send the value to whatever link the tag has, then if sync == TRUE,
	 * wait for it to complete, then check for an external validation. If the
	 * external validation fails, call the write with undo parameter.
	 *
	 * @param int value to write
	 * @param int index
	 * @param boolean sync
	 */
	public boolean queuedWrite(int i, int index, boolean sync)
	{
		// Base tags do not support queued writes and report failure. The boolean and short
		// overloads lead here.
		return false;
	}

	/**
	 * Add an int value to this tag at the specified arrayIndex. This function
	 * will send the value to whatever link the tag has and then return TRUE for
	 * success, FALSE for failure - consult the "error" member for comm messages.
	 *
	 * @param int value to write
	 * @param int index
	 */
	public boolean queuedWrite(int i, int index)
	{
		return queuedWrite(i, index, false);
	}
	
	/**
	 * Add a float value to this tag at the specified arrayIndex. This function
	 * will send the value to whatever link the tag has, then if sync == TRUE,
	 * wait for it to complete, then check for an external validation. If the
	 * external validation fails, call the write with undo parameter.
	 *
	 * @param float value to write
	 * @param int index
	 * @param boolean sync
	 */
	public boolean queuedWrite(float value, int index, boolean sync)
	{
		return false;
	}

	/**
	 * Add a float value to this tag at the specified arrayIndex. This function
	 * will send the value to whatever link the tag has and then return TRUE for
	 * success, FALSE for failure - consult the "error" member for comm messages.
	 *
	 * @param float value to write
	 * @param int index
	 */
	public boolean queuedWrite(float value, int index)
	{
		return queuedWrite(value, index, false);
	}
	
	/**
	 * Add a boolean (discrete) value to this tag at the specified arrayIndex.
	 * This function will send the value to whatever link the tag has, then if
	 * sync == TRUE, wait for it to complete, then check for an external
	 * validation. If the external validation fails, call the write with undo
	 * parameter.
	 *
	 * @param boolean value to write
	 * @param int index
	 * @param boolean sync
	 */
	public boolean queuedWrite(boolean b, int index, boolean sync)
	{
		if(b)
			return queuedWrite(1, index, sync);
		return queuedWrite(0, index, sync);
	}

	/**
	 * Write a boolean (discrete) value to this tag at the specified arrayIndex.
	 * This function will send the value to whatever link the tag has and then
	 * return TRUE for success, FALSE for failure - consult the "error" member
	 * for comm messages.
	 *
	 * @param boolean value to write
	 * @param int index
	 */
	public boolean queuedWrite(boolean b, int index)
	{
		return queuedWrite(b, index, false);
	}

	/**
	 * Perform a set bit operation on this tag.
	 */
	public boolean bitSet()
	{
		// The bit and atomic operations below are not supported by the base class and always
		// return false.
		return false;
	}

	/**
	 * Perform a clear bit operation on this tag.
	 */
	public boolean bitClear()
	{
	   return false;
	}

	/**
	 * Perform a toggle bit operation on this tag.
	 */
	public boolean bitToggle()
	{
		return false;
	}
	
	/**
	 * Perform an atomic addition of the passed value to the value of this tag.
	 *
	 * @param i int
	 */
	public boolean addAtomic(int i)
	{
		return false;
	}
	
	/**
	 * Perform an atomic addition of the passed value to the value of this tag.
	 * 
	 * @param value float
	 */
	public boolean addAtomic(float value)
	{
		return false;
	}

	/**
	 * Perform an atomic multiplication of the passed value to the value of this tag.
	 *
	 * @param i int
	 */
	public boolean multiplyAtomic(int i)
	{
		return false;
	}

	/**
	 * Perform an atomic multiplication of the passed value to the value of this tag.
	 * 
	 * @param value float
	 */
	public boolean multiplyAtomic(float value)
	{
		return false;
	}
	
	/**
	 * Perform an atomic AND of the passed value to the value of this tag.
	 *
	 * @param i int
	 */
	public boolean andAtomic(int i)
	{
		return false;
	}

	/**
	 * Perform an atomic OR of the passed value to the value of this tag.
	 *
	 * @param i int
	 */
	public boolean orAtomic(int i)
	{
		return false;
	}

	/**
	 * Perform an atomic XOR of the passed value to the value of this tag.
	 *
	 * @param i int
	 */
	public boolean xorAtomic(int i)
	{
		return false;
	}

	/**
	  * These functions are the mechanism by which IO drivers (or any other data
	  * source) get their value into the tag, and in turn, to its connections.
	  *
	  * @param value int
	  * @param index int
	  */
	public abstract void setValue(int value, int index);

	/**
	 * Method setValue
	 *
	 * @param value float
	 * @param index int
	 *
	 */
	public abstract void setValue(float value, int index);

	/**
	 * Method setValue
	 * value String
	 * index int
	 */
	public abstract void setValue(String value, int index);

	/**
	 * Stores true as 1 and false as 0 through setValue(int, index).
	 */
	public void setValue(boolean b, int index)
	{
		if (b)
			this.setValue(1, index);
		else
			this.setValue(0, index);
	}
	
	/**
	 * Method setValues
	 *
	 * @param values int[]
	 *
	 */
	protected abstract void setValues(int[] values);

	/**
	 * Method setValues
	 *
	 * @param values float[]
	 *
	 */
	protected abstract void setValues(float[] values);

	/**
	 * Method setValues
	 *
	 * @param values String[]
	 *
	 */
	protected abstract void setValues(String[] values);

	/**
	 * Converts the array to 1/0 ints and stores them through setValues(int[]), not through a
	 * write. A null array throws NullPointerException.
	 */
	public void setValue(boolean values[])
	{
		int[] vals = new int[values.length];
		for(int i=0;i<values.length;i++)
		{
			if(values[i])
				vals[i] = 1;
			else
				vals[i] = 0;
		}
		this.setValues(vals);
	}

	/**
	 * Execute the associated internal expression (if this tag is
	 * internal-computed). This is normally done once per task frame.
	 */
	protected abstract void executeExpression();

	/**
	 * Add an IgpDataChangeListener to this tag that will be notified of any
	 * changes in the value of the tag.
	 */
	public synchronized void addEventListener(IgpDataChangeListener l, int idx, int groupID)
	{
		// Ignores only non-negative indexes at or beyond arraySize. A negative idx passes this
		// check and fails at the array access below.
		if (idx >= arraySize && idx >= 0)
			return;

		// The listener table is created lazily with one slot per array element. Each slot is
		// filled when its first listener arrives.
		if (listeners == null)
			listeners = new ElementDependency[arraySize];

		if (listeners[idx] == null)
			listeners[idx] = new ElementDependency();

		listeners[idx].addListener(l, groupID);
		// Marks this tag id in the group's set in CgpTagEventManager, so groupID must be a valid
		// index of listenerList.
		CgpTagEventManager.listenerList[groupID].set(tagId);
	}

	/**
	 * Add an IgpDataChangeListener to this tag that will be notified of any
	 * changes in the value of the tag.
	 */
	public void addEventListener(IgpDataChangeListener l, Object groupID)
	{
		// Always uses element 0. If listeners is still null, this creates the table with one slot
		// per array element, as the indexed add does. groupID must be an Integer or
		// the cast throws.
		if (listeners == null)
			listeners = new ElementDependency[arraySize];

		if (listeners[0] == null)
			listeners[0] = new ElementDependency();

		int group = ((Integer) groupID).intValue();

		listeners[0].addListener(l, group);
		CgpTagEventManager.listenerList[group].set(tagId);
	}

	/**
	 * Remove all listeners of the specified group from this tag.
	 */
	public synchronized void removeEventListenerGroup(int group)
	{
		// Clears listeners only. The group's set in CgpTagEventManager is left as it is.
		if (listeners == null)
			return;

		for (int i = 0; i < listeners.length; i++)
		{
			if (listeners[i] == null)
				continue;

			listeners[i].removeListenerGroup(group);
		}
	}

	/**
	 * Remove an IgpDataChangeListener from this tag.
	 */
	public synchronized void removeEventListener(IgpDataChangeListener l, int idx, int group)
	{
		// idx is not range-checked. An index past the table throws ArrayIndexOutOfBoundsException.
		if (listeners != null && listeners[idx] != null)
			listeners[idx].removeListener(group, l);
	}

	public final native boolean inform();

	public native boolean onDataChange(CgpTag t, int idx);

	/**
	 * These shortcuts read or write element 0 and discard the write result.
	 */
	public final int getIntValue()
	{
		return getIntValue(0);
	}

	public final float getFloatValue()
	{
	 return getFloatValue(0);
	}

	public final String getStringValue()
	{
	 return getStringValue(0);
	}

	public final void write(int i)
	{
		this.write(i, 0);
	}

	public final void write(float f)
	{
	 this.write(f, 0);
	}

	public final void write(String s)
	{
	 this.write(s, 0);
	}

	public final void write(boolean b)
	{
		if (b)
			this.write(1, 0);
		else
			this.write(0, 0);
	}

	public int getNowTimestamp()
	{
		// Current time in whole seconds since the epoch, truncated to int, the same scale as
		// timeStamp.
		return (int) (System.currentTimeMillis() / 1000);
	}

	public IgpHdaHistorian historian;
	public CgpAlarm alarm;

	public boolean isHDATag()
	{
		if(historian != null)
			return true;
		return false;
	}

	/**
	 *  pushes the content of this tag to the HDASource.
	 *
	 * @return true if there were data to flush to the HDA storage and this
	 *         operation was successfully
	 */
	public boolean flushToStorage()
	{
		// Returns false when no historian is attached.
		if(historian != null)
			return historian.flushToStorage();
		return false;
	}

	public void cleanUpHistorian()
	{
		if (historian != null)
		{
			// The historian is cleaned up before being dropped. Afterwards isHDATag() reports
			// false.
			historian.cleanUpHistorian();
			historian = null;
		}
	}

	public String toString()
	{
		return tagName;
	}

	public boolean isDataWriteSame(int idx)
	{
		return false;
	}

	public boolean isGlobalTag()
	{
		// The global flag only counts on platform 2. On all other platforms no tag is global.
		if(CgpSystem.isPlatform(2))
			return globalFlag;
		return(false);
	}

	public IgpHdaHistorian getHistorian()
	{
		return historian;
	}

	public boolean ack()
	{
		// Acknowledges only when the alarm state is 1 or 3 and an alarm group exists. All other
		// cases return false.
		if (alarm != null)
			if (alarm.tagState == 3 ||
				alarm.tagState == 1)
			{
				CgpBaseAlarmGroup ag = alarm.getAlarmGroup();

				if (ag != null)
					return ag.ackForTagID(tagId);
			}
		return false;
	}

}
