/*
 * Holds one diagnostic alarm: the base times, state and type, plus an area number, two DFB status
 * words, the DFB name and type and further DFB location fields. getData writes a fixed-order
 * record whose length dataSize computes, and setData reads it back in the same order. copy carries
 * every diag field into another diag buffer. Severity and the ID number space come from the owning
 * CgpDiagAlarmGroup.
 */
package raldera.plugins.diag;

import raldera.macroobjects.CgpAlarmBuffer;
import raldera.macroobjects.CgpAlarmGroupHelper;
import raldera.plugins.remoteTargetAlarms.CgpRemoteAlarmBuffer;
import raldera.system.CgpSystem;

public class CgpDiagAlarmBuffer extends CgpRemoteAlarmBuffer
{
	/**
	 * Always two entries; setStatusWords overwrites them in place and copy gives the target an
	 * array of its own.
	 */
	private int[] statusWords = new int[2];
	/**
	 * Holds the DFB instance name set by setDfbName; it is serialized between message and
	 * stoFileType.
	 */
	private String stoFileName;
	private int areaNumber;
	/**
	 * Holds the DFB type set by setDfbType; it is serialized after stoFileName.
	 */
	private String stoFileType;
	/**
	 * These four DFB location fields and alarmClass are carried by copy but are not written by
	 * getData or read by setData.
	 */
	private int			DfbRte;
	private long		DfbOffset;
	private int			DfbLength;
	private long		DfbStsHandle;
	private int			alarmClass;

	/**
	 * Adds the group's number-space offset to a tag ID, e.g. offset 1000 and tag 5 give 1005;
	 * alarmGroup must be a CgpDiagAlarmGroup or the cast throws.
	 */
	public int translateTagIDToUniqueNumberSpace(int id)
	{
		return ((CgpDiagAlarmGroup)alarmGroup).getNumberSpaceOffset() + id;
	}

	public String getLimit(int limit)
	{
		return "";
	}

	public String getValue()
	{
		return "";
	}

	public void setStatusWords(int[] sw)
	{
		// A single-element array sets only word 0 and leaves word 1 as it was; null clears both
		// words.
		if (sw!=null)
		{
			statusWords[0] = sw[0];
			if (sw.length>=2)
				statusWords[1] = sw[1];
		}
		else
			statusWords[1] =
				statusWords[0] = 0;
	}

	/**
	 * Returns the internal array itself, so writes through it change this buffer.
	 */
	public int[] getStatusWords()
	{
		return statusWords;
	}

	/**
	 * Every buffer in a group reports the group's severity, not a per-alarm value.
	 */
	public int getSeverity()
	{
		return ((CgpDiagAlarmGroup)alarmGroup).getAlarmSeverity();
	}

	public void debugPrint()
	{
		System.out.println("ackTime: " + ackTime);
		System.out.println("actTime: " + actTime);
		System.out.println("rtnTime: " + rtnTime);
		System.out.println("byState: " + byState);
		System.out.println("byType: " + byType);
		System.out.println("Comment: " + message);
		System.out.println("Buffer ID: " + id);
	}

	/**
	 * Fields past the base copy are copied only into diag buffers. statusWords is copied into an
	 * array of its own, so a later setStatusWords on either buffer leaves the other alone.
	 */
	public void copy(CgpAlarmBuffer alarm)
	{
		super.copy(alarm);
		// A target that is not a diag buffer gets only the base copy.
		if (!(alarm instanceof CgpDiagAlarmBuffer))
			 return;
		CgpDiagAlarmBuffer retval = (CgpDiagAlarmBuffer)alarm;
		retval.statusWords = (int[])statusWords.clone();
		retval.stoFileName = stoFileName;
		retval.stoFileType = stoFileType;
		retval.areaNumber = areaNumber;
		retval.variableName = variableName;
		retval.message = message;
		retval.alarmGroup = alarmGroup;
 		retval.DfbRte = DfbRte;
 		retval.DfbOffset = DfbOffset;
 		retval.DfbLength = DfbLength;
 		retval.DfbStsHandle = DfbStsHandle;
 		retval.alarmClass = alarmClass;
	}

	public int dataSize(boolean forTransmit)
	{
		// The three single bytes are areaNumber, byState and byType; the six ints are id, actTime,
		// ackTime, rtnTime and both status words, matching getData. With n bytes per int the fixed
		// part is 3 + 6n, and the four strings are added at their encoded size.
		int recSize =
			3 + // byState; byType, areaNumber
			CgpAlarmGroupHelper.sizeOfIntInBytes() * 6 + // id; ackTime; actTime; rtnTime; statusWords
			CgpAlarmGroupHelper.sizeOfStringInBytes(message) +
			CgpAlarmGroupHelper.sizeOfStringInBytes(stoFileName) +
			CgpAlarmGroupHelper.sizeOfStringInBytes(stoFileType) +
			CgpAlarmGroupHelper.sizeOfStringInBytes(variableName);

		return recSize;
	}

	public byte[] getData(int offset, boolean forTransmit)
	{
		int recSize = dataSize(forTransmit);

		// The first offset bytes are left zero so the caller can put a header there.
		byte[] data = new byte[recSize+offset];

		int pos = CgpAlarmGroupHelper.addIntToBuffer(id, data, offset);

		// Only the low 8 bits of each of these three values are stored.
		data[pos++] = (byte)areaNumber;
		data[pos++] = (byte)(byState&0xff);
		data[pos++] = (byte)(byType&0xff);
		pos = CgpAlarmGroupHelper.addIntToBuffer(actTime, data, pos);
		pos = CgpAlarmGroupHelper.addIntToBuffer(ackTime, data, pos);
		pos = CgpAlarmGroupHelper.addIntToBuffer(rtnTime, data, pos);
		pos = CgpAlarmGroupHelper.addIntToBuffer(statusWords[0], data, pos);
		pos = CgpAlarmGroupHelper.addIntToBuffer(statusWords[1], data, pos);
		pos = CgpAlarmGroupHelper.addStringToBuffer(message, data, pos);
		pos = CgpAlarmGroupHelper.addStringToBuffer(stoFileName, data, pos);
		pos = CgpAlarmGroupHelper.addStringToBuffer(stoFileType, data, pos);
		CgpAlarmGroupHelper.addStringToBuffer(variableName, data, pos);

		return data;
	}

	public void setData(byte[] data, int offset)
	{
		int i = CgpAlarmGroupHelper.sizeOfIntInBytes();

		id = CgpAlarmGroupHelper.readIntFromBuffer(data, offset);

		int pos = offset + i;
		// Java bytes are signed, so only values 0 to 127 come back unchanged in these three
		// fields; 200 reads back as -56.
		areaNumber = data[pos++];
		byState = data[pos++];
		byType = data[pos++];
		actTime = CgpAlarmGroupHelper.readIntFromBuffer(data, pos);
		pos += i;
		ackTime = CgpAlarmGroupHelper.readIntFromBuffer(data, pos);
		pos += i;
		rtnTime = CgpAlarmGroupHelper.readIntFromBuffer(data, pos);
		pos += i;

		if (statusWords==null)
			statusWords = new int[2];
		statusWords[0] = CgpAlarmGroupHelper.readIntFromBuffer(data, pos);
		pos += i;
		statusWords[1] = CgpAlarmGroupHelper.readIntFromBuffer(data, pos);
		pos += i;

		message = CgpAlarmGroupHelper.readStringFromBuffer(data, pos);
		// The position moves by the encoded size of the string just read, so this relies on
		// sizeOfStringInBytes matching what addStringToBuffer wrote.
		pos += CgpAlarmGroupHelper.sizeOfStringInBytes(message);

		stoFileName = CgpAlarmGroupHelper.readStringFromBuffer(data, pos);
		pos += CgpAlarmGroupHelper.sizeOfStringInBytes(stoFileName);
		stoFileType = CgpAlarmGroupHelper.readStringFromBuffer(data, pos);
		pos += CgpAlarmGroupHelper.sizeOfStringInBytes(stoFileType);
		variableName = CgpAlarmGroupHelper.readStringFromBuffer(data, pos);
 	}

	public void setAreaNumber(int areaNumber)
	{
  		this.areaNumber = areaNumber;
	}

	public int getAreaNumber()
	{
		return areaNumber;
	}

	public void setDfbName(String dfbName)
	{
  		stoFileName = dfbName;
	}

	public String getDfbName()
	{
		return stoFileName;
	}

	public void setDfbType(String dfbType)
	{
  		stoFileType = dfbType;
	}

	public String getDfbType()
	{
		return stoFileType;
	}

	/**
	 * Buffers of this class always report 0; the active subclass returns actTime.
	 */
	public int getAlarmTime()
	{
		return 0;
	}

	//
	// Sets the acknowledge time to the current time
	//
	public void ackNow()
	{
		ackTime = CgpSystem.getEpochTime();
 	}

 	public void setDfbRte(int dfbRte)
 	{
 		DfbRte = dfbRte;
	}

 	public int getDfbRte()
 	{
 		return DfbRte;
	}

 	public void setDfbOffset(long dfbOffset)
 	{
 		DfbOffset = dfbOffset;
	}

 	public long getDfbOffset()
 	{
 		return DfbOffset;
	}

 	public void setDfbLength(int dfbLength)
 	{
 		DfbLength = dfbLength;
	}

 	public int getDfbLength()
 	{
 		return DfbLength;
	}

 	public void setDfbStsHandle(long dfbStsHandle)
 	{
 		DfbStsHandle = dfbStsHandle;
	}

 	public long getDfbStsHandle()
 	{
 		return DfbStsHandle;
	}

	public void setAlarmClass(int alarmClass)
	{
		this.alarmClass = alarmClass;
	}

	/**
	 * Uses the same class-12 test as CgpDiagAlarmDB.updateAlarmBuffer, where such alarms also get
	 * the DFB instance name as tag name.
	 */
	public boolean isDfbAlarm()
	{
		return alarmClass == 12;
	}

	public CgpDiagAlarmBuffer(int id)
 	{
 		super(id);
	}

	public CgpDiagAlarmBuffer(int id, CgpDiagAlarmGroup alarmGroup)
	{
		super(id, alarmGroup);
	}
}
