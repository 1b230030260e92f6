/*
 * Keeps a float tag as two parallel arrays of length arraySize: data holds the values the program
 * reads, and write holds the values handed to the native communication calls. Writes check the
 * index, the read-only global flag and optional min/max limits, then put a possibly unscaled copy
 * into write. Tags that are not I/O sources also update data directly through setValue, which
 * passes the value through scaleValue and stamps the time. For tags with more than one element,
 * single-element writes only stage into write, and sendData flushes the block and re-arms
 * firstBlockWrite. Reads fill data only when comSystemRequestRead succeeds.
 */
package raldera.tags;

import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpTag;
import raldera.system.CgpSystem;

public class CgpFloatTag extends CgpTag 
{
	//accessors provided in the getMinEU and getMaxEU methods
	protected float minRaw;  //scaling minimum
	protected float maxRaw;  //scaling maximum
	protected float minEU;	   //engineering units minimum
	protected float maxEU;	   //engineering units maximum

	//accessed by methods below, and c++ code
	protected float[] data = null;
	protected float[] write = null; //unscaled values queued for writing
	
	/**
	 * Default limits span the whole float range; they are only checked once minMaxAssigned is
	 * true.
	 */
	public float min = -Float.MAX_VALUE;
	public float max = Float.MAX_VALUE;
	/**
	 * Gates the range checks in writeImpl and write(float[]), and is passed to the native
	 * add/multiply requests so they can apply the same limits.
	 */
	public boolean minMaxAssigned = false;
	/**
	 * When true, the array write paths and the atomic operations pass values through unscaleValue
	 * before they go into write or to the native side.
	 */
	protected boolean scaling = false;
	/**
	 * True until the first staged element write of a block; sendData sets it back so the next
	 * block is re-seeded from data.
	 */
	protected boolean firstBlockWrite = true;
	
	//mutator methods==============================================================================================================
	public void setMinMaxValues(float min,float max)
	{
		// New limits apply to later writes only; with min 0 and max 100, writing 150 makes
		// writeImpl return false and nothing is stored.
		this.min = min;
		this.max = max;
		minMaxAssigned = true;
		// Listeners are only informed when at least one is registered.
		if (listeners!=null)
			inform();
	}

	public native CgpFloatTag enableScaling(float minEU,float maxEU,float minRaw,float maxRaw);
  
	/**
	 * An out-of-range index yields 0; in-range values truncate toward zero, so 3.9 gives 3 and
	 * -2.7 gives -2.
	 */
	public int getIntValue(int arrayIndex) {
		int value;
		if ((arrayIndex >= 0)  && (arrayIndex < data.length)) {
			value = (int)data[arrayIndex];
		} else
			value = 0;
		return value;
	}

	public float getFloatValue(int arrayIndex) {
		float value;

		if ((arrayIndex >= 0)  && (arrayIndex < data.length))
			value = data[arrayIndex];
		else
			value = 0;
		return value;
	}

	public String getStringValue(int arrayIndex) 
	{
		try
		{
			String s;
		
			// An out-of-range index falls back to element 0 instead of returning a default string.
			if ((arrayIndex >= 0)  && (arrayIndex < data.length))
				s= String.valueOf(data[arrayIndex]);
			else
				s= String.valueOf(data[0]);
			return s;
		}
		catch (NumberFormatException nfe)
		{
			return "0.0";
		}
	}

	public int [] getIntValues()
	{
		// Builds a new array; each element truncates toward zero as in getIntValue.
		int [] i = new int[data.length];
		for(int y = 0;y < data.length; y++)
		{
			i[y] = (int)data[y];
		}
		return i;
	}
	
	public float [] getFloatValues() 
	{		
		// Returns the internal array itself, so changes made by the caller alter the tag's data
		// without a timestamp or notification.
		return data;
	}
	
	public String [] getStringValues() 
	{
		String [] s =  new String[data.length];
		for(int y = 0;y < data.length; y++)
		{
			try
			{
				s[y] =  String.valueOf(data[y]);
			}
			catch (NumberFormatException e1)
			{
				s[y]= "0.0";
			}	
		}
		return s;
	}

	public boolean write(int value, int arrayIndex, boolean ack)
	{
		// The int is widened to float, so magnitudes above 2^24 can lose precision, for example
		// 16777217 becomes 16777216.
		return write((float)value,arrayIndex,ack);		
	}

	public boolean write(String value, int arrayIndex, boolean ack) 
	{
		boolean rc = false;
		try
		{
			rc = write(Float.valueOf(value).floatValue(),arrayIndex,ack);
		}
		catch (NumberFormatException nfe)
		{
			// Text that cannot be parsed is written as 0.0 instead of failing the write.
			rc = write(0.0f,arrayIndex,ack);
		}
		return rc;
	}

	public boolean write(float value, int arrayIndex, boolean ack) {
		return writeImpl(value, arrayIndex, ack, false);
	}
	
	/**
	 * The queued flag only matters for single-element tags, where it picks comSystemRequestCopy
	 * over comSystemWrite.
	 */
	public boolean writeImpl(float value, int arrayIndex, boolean ack, boolean queued) {
		boolean ok = false;
		
		// A bad index is reported through CgpSystem and nothing is staged.
		if ((arrayIndex >= data.length) || (arrayIndex < 0)) {
			CgpSystem.setError("BLOCK_INDEX_OUT_OF_RANGE",CgpTag.errorHandle);
			CgpSystem.outputError(" TagID:"+tagName+"; Index = "+ arrayIndex);
			ok = false;
		} else {
			if (isGlobalTag() && isReadOnly())
			{
				showWriteFailedError();
				ok = false;
			}
			else 
			{
				// With no limits assigned every value passes; a value outside the limits falls
				// through and the method returns false without reporting an error.
				if (((minMaxAssigned) && ((value >= min) && (value <= max))) || (minMaxAssigned == false))
				{
					// On the first staged write of a block, write is seeded from data so elements
					// not written in this block keep their current values; with scaling on each
					// one is converted back with unscaleValue.
					if (firstBlockWrite && arraySize > 1)
					{
						firstBlockWrite = false;
						if (scaling)
						{
							for(int i = 0; i < data.length; i++)
							{
								write[i] = unscaleValue(data[i]);
							}
						}
						else
							System.arraycopy(data,0,write,0,data.length);
					}
			
					// On platform 2 the value goes into write as given, without unscaleValue.
					if (CgpSystem.isPlatform(2))
						write[arrayIndex] = value;
					else
						write[arrayIndex] = unscaleValue(value);
			
					// I/O-source tags leave data alone here, so data only changes for them through
					// read.
					if (isIOSource == false)
						setValue(value, arrayIndex);
				
					// Tags hidden from the communication system skip the native call and only
					// notify listeners.
					if (isHiddenFromCommSystem())
					{
						inform();
						ok = true;
					}
					else
					{
						// Single-element tags are sent at once; multi-element tags only stage and
						// return true until sendData is called.
						if (arraySize==1)
						{
							if (queued)
								ok = comSystemRequestCopy(tagId, write[0], ack);
							else
								ok = comSystemWrite(tagId, write, ack);
						}
						else
							ok = true;
					
					}
				}
			}
		}
		return ok;
	}
 
	public void sendData()
	{
		// The result of the native write is not checked, and firstBlockWrite is re-armed either
		// way.
		if (arraySize > 1)
		{
			comSystemWrite(tagId, write, false);
			firstBlockWrite = true;
		}
	}

	public void sendData(boolean ack)
	{
		if (arraySize > 1)
		{
			// Same as sendData() but through comSystemRequestWrite, with the caller's ack flag.
			comSystemRequestWrite(tagId, write, ack);
			firstBlockWrite = true;
		}
	}
	
	public boolean updateTagValue(boolean ack) {
		// A null buffer with setIt true makes read allocate one of arraySize and copy the result
		// into data.
		return read((float[])null, true, ack);
	}

	public boolean read(float[] s, boolean setIt, boolean ack) {
		boolean ok = false;
		if (s == null) {
			if (setIt) {
				// Allocated buffers have arraySize elements, so the copy into data below stays in
				// range.
				s = new float[arraySize];
			} else {
				return false;
			}
		}
		ok  = comSystemRequestRead(tagId, s, ack);
		// data is changed only on success, and the loop reads data.length elements from s, so a
		// caller-supplied s must be at least that long.
		if ((setIt) && (ok)) {
			for(int y = 0;y < data.length; y++)
			{
				data[y] = s[y];
			}
		}

		return ok;
	}

	public boolean read(int[] d, boolean setIt, boolean ack) {
		boolean ok = false;
		if ((d == null) && (!setIt)) {
			return false;
		}
		float[] s = null;
		if (d != null) {
			s = new float[d.length];
		}
		// When d is null but setIt is true, s stays null and read allocates its own buffer; data
		// is still refreshed.
		ok = read(s,setIt,ack);
		if (d != null) {
			for(int y = 0;y < d.length; y++)
			{
				// Float results are truncated toward zero, so 7.8 becomes 7.
				d[y] = (int)s[y];
			}
		}
		return ok;
	}

	public boolean read(String[] d, boolean setIt, boolean ack) {
		boolean ok = false;

		if ((d == null) && (!setIt)) {
			return false;
		}
		float[] s = null;
		if (d != null) {
			s = new float[d.length];
		}
		ok = read(s,setIt,ack);
		if (d != null) {
			for(int y = 0;y < d.length; y++)
			{
				// Each float is turned into text with String.valueOf, so 2.0f becomes "2.0".
				d[y] = String.valueOf(s[y]);
			}
		}
		return ok;
	}

	public boolean write(int[] value, boolean ack) {
		int y = 0;
		boolean ok = false;

		// Converts every element to float, then applies the float-array rules below.
		float[] saneValue = new float[value.length];
		for (y=0;y < value.length; y++)
			saneValue[y] = (float)value[y];
		ok = write(saneValue,ack);
		return ok;
	}

	public boolean write(String[] value, boolean ack) {
		int y = 0;
		boolean ok = false;

		float[] saneValue = new float[value.length];
		for (y=0;y < value.length; y++)
		{
			try 
			{
				saneValue[y] = Float.valueOf(value[y]).floatValue();
			}
			catch (NumberFormatException nfe)
			{
				// Unparsable entries become 0 instead of rejecting the array.
				saneValue[y] = 0;
			}
		}
		ok = write(saneValue,ack);
		return ok;
	}

	public boolean write(float[] value, boolean ack) {
		boolean ok = false;

		// All-or-nothing check: one element out of range rejects the whole array before anything
		// is staged.
		if (minMaxAssigned) {
			for (int y=0;y < value.length; y++) {
				float localThing = value[y];
				if ((localThing < min) || (localThing > max))
					return false;
			}
		}
		// Fills write from index 0 for value.length elements, so value must not be longer than
		// arraySize.
		for (int y=0;y < value.length; y++)
		{
			if (scaling)
			{
				write[y] = unscaleValue(value[y]);
			}
			else
				write[y] = value[y];
		}
		// setValues copies only the shorter of value and data.
		if (isIOSource == false) {
			setValues(value);
		}
		if (isHiddenFromCommSystem()) {
			inform();
			ok = true;
		} else  {
			ok = comSystemWrite(tagId, write, ack);
		}
		return ok;
	}

	public void setValue(int value, int arrayIndex) {
		setValue((float) value, arrayIndex);
	}

	/**
	 * Parse failures are reported and leave data unchanged.
	 */
	public void setValue(String value, int arrayIndex) 
	{
		try
		{
			setValue(Float.valueOf(value).floatValue(), arrayIndex);
		}
		catch (NumberFormatException nfe)
		{
			CgpSystem.setError("TAG_STRING_TO_FLOAT_CONVERSION_ERROR",CgpTag.errorHandle);
			CgpSystem.outputError("TagID:"+tagName+":"+value);
		}
	}

	/**
	 * Synchronized so that concurrent writers do not interleave the store and the timestamp; an
	 * out-of-range index is silently ignored.
	 */
	public synchronized void setValue(float value, int arrayIndex)
	{
		if ((arrayIndex >= data.length) || (arrayIndex < 0))
			return;
		data[arrayIndex] = scaleValue(value);
		setTimeStamp(getNowTimestamp());
	}

	public void saveValueToRetentive()
	{
		// Only element 0 is saved, at the slot given by retentivePosition.
		retentiveStorage.write(data[0], retentivePosition);
	}

	protected void setValues(int[] value) {
		int counter = 0;
		// Copies the shorter of the two lengths; extra input is ignored and extra data elements
		// keep their values.
		counter = Math.min(value.length, data.length);
		for (int y = 0; y < counter;y++) 
			setValue((float) value[y], y);
	}

	protected void setValues(String[] value) {
		int counter = 0;
		float num = 0.0f;
		counter = Math.min(value.length, data.length);

		for (int y = 0; y < counter;y++) 
		{
			try
			{
				num =  Float.valueOf(value[y]).floatValue();
				setValue(num, y);
			}
			catch (NumberFormatException nfe)
			{
				// A bad entry is reported and skipped, and the remaining entries are still
				// applied.
				CgpSystem.setError("TAG_STRING_TO_INT_CONVERSION_ERROR",CgpTag.errorHandle);
				CgpSystem.outputError("TagID:"+tagName+"["+y+"] :"+value[y]);
			}
		}
	}

	protected void setValues(float[] value) {
		int counter = 0;
		counter = Math.min(value.length, data.length);

		for (int y = 0; y < counter;y++) {
			setValue(value[y], y);
		}
	}

	protected void executeExpression() {
		try
		{
			// The expression result goes straight into element 0, without scaleValue, a timestamp
			// or listener notification.
			data[0] = CgpExpressionServer.expressionServer.executeFloatExpression(expressionId);
		}
		catch (Exception ex)
		{
			CgpSystem.setError("TAG_EXPRESSION_ERROR",CgpTag.errorHandle);
			CgpSystem.outputError("TagID:"+tagName+",ExpressionID:"+expressionId+":"+ex.toString());
		}
	}

	native private boolean comSystemWrite(int key, float[] value, boolean wait);
	native private boolean comSystemRequestCopy(int key, float value, boolean wait);
	native private boolean comSystemRequestAdd(int key, float data, boolean useLimits, float min, float max,  boolean wait);
	native private boolean comSystemRequestMultiply(int key, float data, boolean useLimits, float min, float max,  boolean wait);
	native private boolean comSystemRequestToggle(int key, boolean wait);
	native private boolean comSystemRequestSet(int key, boolean wait);
	private final native boolean comSystemRequestClear(int key, boolean wait);

	native protected boolean comSystemRequestRead(int key, float[] data, boolean wait);
	native protected boolean comSystemRequestWrite(int key, float[] data, boolean wait);

	protected native float scaleValue(float value);
	protected native float unscaleValue(float value);

	// convenience read accessors - all indexes from 0
	public boolean isDataWriteSame(int index) {
		// Returns false when either array is null; the index is not range-checked.
		if (data != null && write != null)
			return (data[index] == write[index]);

		return false;
	}

	public float getMinEU() { return minEU; }
	public float getMaxEU() { return maxEU; }

	public boolean queuedWrite(int value, int arrayIndex, boolean ack) {
		// For I/O-source tags off platform 2 only element 0 can be queued and any other index
		// returns false; all other tags take the normal write path.
		if ((isIOSource == true) && CgpSystem.isPlatform(2) == false) {
			if (arrayIndex == 0) {
				return writeImpl(value,arrayIndex,ack,true);
			} else {
				return false;
			}
		} else {
			return write(value,arrayIndex,ack);
		}
	}

	public boolean queuedWrite(float value, int arrayIndex, boolean ack) {
		if ((isIOSource == true) && CgpSystem.isPlatform(2) == false) {
			if (arrayIndex == 0) {
				return writeImpl(value,arrayIndex,ack,true);
			} else {
				return false;
			}
		} else {
			return write(value,arrayIndex,ack);
		}
	}

	//=============================================================================================================================
	public boolean bitSet() {
		// I/O-source tags off platform 2 ask the native side to set the value; other tags write 1
		// to element 0.
		if ((isIOSource == true) && CgpSystem.isPlatform(2) == false) {
			return comSystemRequestSet(tagId,false);
		} else {
			return write(1,0,false);
		}
	}

	public boolean bitClear() {
		if ((isIOSource == true) && CgpSystem.isPlatform(2) == false) {
			return comSystemRequestClear(tagId,false);
		} else {
			return write(0,0,false);
		}
	}

	public boolean bitToggle() {
		if ((isIOSource == true) && CgpSystem.isPlatform(2) == false) {
			return comSystemRequestToggle(tagId,false);
		} else {
			// Zero becomes 1 and any nonzero value becomes 0, judged on the value truncated to
			// int.
			if (getIntValue() == 0) {
				return write(1,0,false);
			} else {
				return write(0,0,false);
			}
		}
	}

	public boolean addAtomic(float value) {
		// Tags that are not I/O sources add locally through write, so the limits in writeImpl
		// apply; I/O-source tags send the possibly unscaled operand together with the limits to
		// the native side.
		if (isIOSource == false) 
			return write(data[0] + value,0,false);
		float scaledValue = value;
		if (scaling)
			scaledValue = unscaleValue(scaledValue);
		return comSystemRequestAdd(tagId,scaledValue,minMaxAssigned,min,max,false);
	}

	public boolean addAtomic(int value) {
		float quality = (float) value;
		// Same as the float version once the int has been widened to float.
		if (isIOSource == false)
			return write(data[0] + quality,0,false);
		float scaledValue = quality;
		if (scaling)
			scaledValue = unscaleValue(scaledValue);
		return comSystemRequestAdd(tagId,scaledValue,minMaxAssigned,min,max,false);
	}

	public boolean multiplyAtomic(float value) {
		// Multiplies element 0 locally, or sends the possibly unscaled factor with the limits to
		// the native side for I/O-source tags.
		if (isIOSource == false)
			return write(data[0] * value,0,false);
		float scaledValue = value;
		if (scaling)
			scaledValue = unscaleValue(scaledValue);
		return comSystemRequestMultiply(tagId,scaledValue,minMaxAssigned,min,max,false);
	}

	public boolean multiplyAtomic(int value) {
		float quality = (float) value;
		if (isIOSource == false)
			return write(data[0] * quality,0,false);
		float scaledValue = quality;
		if (scaling)
			scaledValue = unscaleValue(scaledValue);
		return comSystemRequestMultiply(tagId,scaledValue,minMaxAssigned,min,max,false);
	}

	public boolean add(float value) {
		return write(data[0] + value,0);
	}

	public float getMin() { return min; }
	public float getMax() { return max; }

	//constructor==============================================================================================================
	public CgpFloatTag(String tagName, int arraySize, int id,
	boolean isIOSource, float iVal, boolean flipExpValue) {

		// A retentive position of -1 means the value is not kept in retentive storage.
		this(tagName,arraySize,id,isIOSource,iVal,flipExpValue,-1);
	}

	public CgpFloatTag(String tagName, int arraySize, int id,
	boolean isIOSource, float iVal, boolean flipExpValue,int retentivePosition) {

		super(tagName,id, isIOSource, (byte) 1, flipExpValue, retentivePosition);

		this.arraySize = arraySize;
		data = new float[arraySize];
		// Both arrays have arraySize elements, which the index checks above depend on.
		write = new float[arraySize];

		if (isIOSource == false) {
			float iValues = iVal;
			boolean setTheValues = false;

			// On platform 1 with a retentive slot, a stored value replaces iVal if the storage has
			// initial values; otherwise iVal is saved as the first stored value.
			if (CgpSystem.isPlatform(1) && (retentivePosition != -1) && (retentiveStorage != null)) {
				if (retentiveStorage.hasInitialValues()) {
					iValues = retentiveStorage.getFloat(retentivePosition);
					setTheValues = true;
				} else
					retentiveStorage.write(iVal, retentivePosition);

				new CgpRetentiveScript(this);
			}

			// Every element of both arrays starts with the same value.
			for (int y = 0; y < arraySize; y++) {
				data[y] = iValues;
				write[y] = iValues;
			}
			// Timestamps are whole seconds since the epoch.
			timeStamp = (int)(System.currentTimeMillis()/1000);
			// Only a value restored from storage is pushed to the communication system at startup.
			if (setTheValues)
				comSystemWrite(id,data,false);
		}
	}
}
