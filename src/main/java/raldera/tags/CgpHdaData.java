/*
 * Base type for buffers of historical records: createHdaData picks a subclass by type code, init
 * allocates the timestamp and quality arrays of maxElements entries, and setDataFromTag fills one
 * slot from a tag. The record operations here return false or 0 unless a subclass replaces them.
 */
package raldera.tags;

import raldera.baseclasses.CgpTag;
import raldera.trends.CgpDiscreteHdaData;
import raldera.trends.CgpFloatHdaData;
import raldera.trends.CgpIntHdaData;
import raldera.trends.CgpStringHdaData;

public class CgpHdaData
{
	public int[] timestamps = null;
	public byte[] qualities = null;

	public int maxElements;
	public byte dataType;

	/**
	 * Type codes 0 to 3 each map to one subclass; any other code returns null.
	 */
	public static CgpHdaData createHdaData(byte initDataType, int initMaxElements) {
			switch (initDataType) {
				case 0:
					return new CgpIntHdaData(initMaxElements);
				case 1:
					return new CgpFloatHdaData(initMaxElements);
				case 2:
					return new CgpStringHdaData(initMaxElements);
				case 3:
					return new CgpDiscreteHdaData(initMaxElements);
				default:
					return null;
			}
	}

	/**
	 * Record size for each type code, with 0 for an unknown code, so codes 0 and 1 give 9 and code
	 * 2 gives 207.
	 */
	public static int getHdaDataSize(byte dataType) {
		switch (dataType) {
			case 0:
				return 9;
			case 1:
				return 9;
			case 2:
				return 207;
			case 3:
				return 6;
			default:
				return 0;
		}
	}

	protected void init(byte initDataType, int initMaxElements) {
		maxElements = initMaxElements;
		timestamps = new int[initMaxElements];
		qualities = new byte[initMaxElements];
		dataType = initDataType;
	}

	public boolean getByteArrayForData(int offset, byte[] buffer, int startPos) {
		return false;
	}

	public boolean setByteDataForRecord(int offset, byte[] buffer, int startPos) {
		return false;
	}

	public boolean compareRecords(int offset1, int offset2) {
		return false;
	}

	public boolean compareData(int offset, CgpHdaData hdaData, int givenOffset) {
		return false;
	}

	public boolean copyRecord(int offsetDest, CgpHdaData source, int offsetSource) {
		return false;
	}

	public int getDataSize() {
		return 0;
	}

	public void setDataFromTag(int index,CgpTag tag) {
		// An index at or past maxElements is ignored without an error.
		if (index >= maxElements)
			return;
		timestamps[index] = tag.getTimeStamp();

		int dataQuality = tag.getTagDataQuality();
		// Tag quality 0 is stored as 1 and any other quality as 2.
		if (dataQuality == 0)
			dataQuality = 1;
		else
			dataQuality = 2;
		qualities[index] = (byte) dataQuality;
	}

	protected CgpHdaData() {
		super();
	}
}
