package raldera.macroobjects;

import raldera.baseclasses.CgpTagDB;

/**
 *  Support for History Alarm Buffer type alarms.  History alarms store the
 *  active, acknowledge and return times together.
 */
public class CgpHistoryAlarmBuffer extends CgpAlarmBuffer
{
 
	/**
	 *  The size of history alarm data in the SRAM file
	 */
	public static final int SRAM_HISTORY_ALARM_FILE_SIZE = 24;
	
    /**
     * Constructor:  Init object
     */
    public CgpHistoryAlarmBuffer(int id)
    {
    	super(id);
    }

    /**
     * Constructor:  Initialize from data
     */
	public CgpHistoryAlarmBuffer(int id, byte[] data, int offset)
	{
		super(id);
		setData(data,offset);
	}

    /**
     * Compute the data size required to save the alarm object.
     * @param compact          Is compact file format?
     * @return The size
     */
    public int dataSize(boolean compact)
    {
    	// The 24 fixed bytes hold, among other things, the three 4-byte times written by
    	// getAlarmTimeData.
    	int size = SRAM_HISTORY_ALARM_FILE_SIZE;
    	
        //  If not using compact format, we need storage for the tag id
    	if (!compact)
    	{
    		// The tag name is stored as 2 bytes per character plus a 4-byte prefix. For example, a
    		// 5-character name adds 14 bytes.
    		int length = (CgpTagDB.tagDB.getTag(TagId).toString().length());
    		size += length*2 + 4;
    	}
        
        // Add storage for PLC name, if needed
        String plcName = getPlcName();
        if (plcName!=null && plcName.length()!=0)
        	size += plcName.length()*2 + 4;
        
        return size;
    }
	
    /**
     * Set the alarm time data.
     *
     * @param data			Data from alarm file
     * @param offset		Offset of time data
     * @param alarmState	Activation, acknowledgment, or return? 
     * @return The offset after processing
     */
    public int setAlarmTimeData(byte[] data, int offset, int alarmState)
    {
    	int loc = offset;

    	// retrieve active time
		actTime  = (data[loc] << 24) & 0xff000000;
		loc++;
		actTime |= (data[loc] << 16) & 0x00ff0000;
		loc++;
		actTime |= (data[loc] << 8)  & 0x0000ff00;
		loc++;
		actTime |= (data[loc] & 0x000000ff);
		loc++;
		
		// retrieve ack time
		ackTime  = (data[loc] << 24) & 0xff000000;
		loc++;
		ackTime |= (data[loc] << 16) & 0x00ff0000;
		loc++;
		ackTime |= (data[loc] << 8) & 0x0000ff00;
		loc++;
		ackTime |= (data[loc] & 0x000000ff);
		loc++;
		
		// retrieve return time
		rtnTime  = (data[loc] << 24) & 0xff000000;
		loc++;
		rtnTime |= (data[loc] << 16) & 0x00ff0000;
		loc++;
		rtnTime |= (data[loc] << 8) & 0x0000ff00;
		loc++;
		rtnTime |= (data[loc] & 0x000000ff);
		loc++;
		
		// The returned offset is always offset+12.
		return loc;
    }

    /**
     * Write alarm time to array.
     *
     * @param data		Array to fill
     * @param offset	Offset into array
     * @return Offset after processing
     */
    public int getAlarmTimeData(byte[] data, int offset)
    {
    	int loc = offset;
    	
    	//  Active time
		data[loc] = (byte)((actTime >>> 24) & 0xff);
		loc++;
		data[loc] = (byte)((actTime >>> 16) & 0xff);
		loc++;
		data[loc] = (byte)((actTime >>> 8) & 0xff);
		loc++;
		data[loc] = (byte)(actTime & 0xff);
		loc++;
		
		// ack time
		data[loc] = (byte)((ackTime >>> 24) & 0xff);
		loc++;
		data[loc] = (byte)((ackTime >>> 16) & 0xff);
		loc++;
		data[loc] = (byte)((ackTime >>> 8) & 0xff);
		loc++;
		data[loc] = (byte)(ackTime & 0xff);
		loc++;
		
		// return time
		data[loc] = (byte)((rtnTime >>> 24) & 0xff);
		loc++;
		data[loc] = (byte)((rtnTime >>> 16) & 0xff);
		loc++;
		data[loc] = (byte)((rtnTime >>> 8) & 0xff);
		loc++;
		data[loc] = (byte)(rtnTime & 0xff);
		loc++;
		
		return loc;
    }

	/* Get a time to use for sorting the alarm.
	 * @see raldera.macroobjects.IgpAlarmBuffer#getAlarmTime()
	 */
	public int getAlarmTime()
	{
		// History alarms always sort by their activation time.
		return actTime;
	}
	
    /**
     * Create a duplicate alarm buffer.
     */
    public IgpAlarmBuffer duplicate()
    {
    	CgpHistoryAlarmBuffer alarm = new CgpHistoryAlarmBuffer(id);
    	// copy fills the new object, so the duplicate has the same id and shared fields.
    	copy(alarm);
    	return alarm;
    }
}
