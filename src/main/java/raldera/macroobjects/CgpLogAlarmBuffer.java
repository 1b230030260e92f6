package raldera.macroobjects;

import raldera.baseclasses.CgpTagDB;

/**
 *  Log alarm buffers store a single time per alarm state: the active time,
 * the acknowledge time, or the return time (falling back to the acknowledge
 * time when no return time is set).
 */
public class CgpLogAlarmBuffer extends CgpAlarmBuffer
{
	/**
	 *  The size of an alarm data in the SRAM file.
	 */
	public static final int SRAM_LOG_ALARM_FILE_SIZE = 16;
	
    /**
     * Constructor:  Init arrays
     */
    public CgpLogAlarmBuffer(int id)
    {
    	super(id);
    }
    
    public CgpLogAlarmBuffer(int id, byte[] data, int offset)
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
    	// This is 8 bytes less than a history alarm, because only one 4-byte time is stored.
    	int size = SRAM_LOG_ALARM_FILE_SIZE;
        //  If not using compact format, we need storage for the tag id
    	if (!compact)
    	{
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
    	int temp;
    	
    	// byState chooses which single time is read, and the two other times are zeroed. Each
    	// branch consumes exactly 4 bytes.
    	if (byState == 1)
    	{
    		// retrieve active time
   			temp  = (data[loc] << 24) & 0xff000000;
   			loc++;
   			temp |= (data[loc] << 16) & 0x00ff0000;
   			loc++;
   			temp |= (data[loc] << 8)  & 0x0000ff00;
   			loc++;
   			temp |= (data[loc] & 0x000000ff);
   			loc++;
   			
    		actTime = temp;
    		ackTime = 0;
    		rtnTime = 0;
    	}
    	else if (byState == 2)
    	{
    		// retrieve ack time
    		temp  = (data[loc] << 24) & 0xff000000;
   			loc++;
    		temp |= (data[loc] << 16) & 0x00ff0000;
   			loc++;
    		temp |= (data[loc] << 8) & 0x0000ff00;
   			loc++;
    		temp |= (data[loc] & 0x000000ff);
   			loc++;
    		
    		ackTime = temp;
    		actTime = 0;
    		rtnTime = 0;
    		
    	}
    	else
    	{
    		// retrieve time
    		temp  = (data[loc] << 24) & 0xff000000;
    		loc++;
    		temp |= (data[loc] << 16) & 0x00ff0000;
   			loc++;
    		temp |= (data[loc] << 8) & 0x0000ff00;
   			loc++;
    		temp |= (data[loc] & 0x000000ff);
   			loc++;
   			
   			// In other states the one stored time means the acknowledge time when alarmState is 1,
   			// and the return time otherwise.
   			if (alarmState == 1)
   			{
   				ackTime = temp;
   				rtnTime = 0;
   			}
   			else
   			{
    			rtnTime = temp;
    			ackTime = 0;
   			}
    		
    		actTime = 0;
    	}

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
    	int temp;
    	
    	if (byState == 1)
    	{
    		// fill array with active time
    		temp = actTime;
   			
    		data[loc] = (byte)((temp >>> 24) & 0xff);
   			loc++;
    		data[loc] = (byte)((temp >>> 16) & 0xff);
   			loc++;
    		data[loc] = (byte)((temp >>> 8) & 0xff);
   			loc++;
    		data[loc] = (byte)(temp & 0xff);
   			loc++;
   			
    	}
    	else if (byState == 2)
    	{
    		// fill array with ack time
    		temp = ackTime;
			
    		data[loc] = (byte)((temp >>> 24) & 0xff);
   			loc++;
    		data[loc] = (byte)((temp >>> 16) & 0xff);
   			loc++;
	   		data[loc] = (byte)((temp >>> 8) & 0xff);
   			loc++;
    		data[loc] = (byte)(temp & 0xff);
   			loc++;
    	}
    	else
    	{
    		// fill array with return time or, if return time is 0, ack time
    		temp = rtnTime;
    		// When the return time is 0, the acknowledge time is written instead, so an
    		// acknowledged alarm does not lose its only time.
    		if (rtnTime == 0) temp = ackTime;
    		
    		data[loc] = (byte)((temp >>> 24) & 0xff);
   			loc++;
    		data[loc] = (byte)((temp >>> 16) & 0xff);
   			loc++;
    		data[loc] = (byte)((temp >>> 8) & 0xff);
   			loc++;
    		data[loc] = (byte)(temp & 0xff);
   			loc++;
    	}

    	// The returned offset is always offset+4, matching setAlarmTimeData.
    	return loc;
	}
	
	/* Get a time to use for sorting the alarm.
	 * @see raldera.macroobjects.IgpAlarmBuffer#getAlarmTime()
	 */
	public int getAlarmTime()
	{
    	// active or ack time
		if (byState==1) return actTime;
		if (byState==2) return ackTime;
		
		// return time or, in state 3 with no return time, ack time
    	if (byState == 3 && rtnTime == 0) return ackTime;
		return rtnTime;
	}

    /**
     * Create a duplicate alarm buffer.
     */
    public IgpAlarmBuffer duplicate()
    {
    	CgpLogAlarmBuffer alarm = new CgpLogAlarmBuffer(id);
    	copy(alarm);
    	return alarm;
    }
}
