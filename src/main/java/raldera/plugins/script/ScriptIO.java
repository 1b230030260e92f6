/*
 * Sends and receives raw bytes and strings on a numbered communication driver through
 * CgpCommManager. The byte-level write and the two read overloads do the actual transfer. The
 * string write and the StringBuffer read convert text using the encoding that getEncoding looks up
 * for that driver. Every method is static and keeps no state between calls.
 */
package raldera.plugins.script;

import raldera.baseclasses.CgpCommManager;
import raldera.system.CgpEventSystem;
import raldera.system.CgpSystem;

/**
 * This class implements low-level i/o operations through the various drivers.
 * It is global and static.
 *
 */
public class ScriptIO
{
	/**
	 * Sends only the first length bytes of data, with escape passed to the driver as parms[0] (1
	 * or 0); for example, length 3 with a 10-byte array sends a fresh 3-byte copy, while length 0
	 * or less sends a null payload.
	 */
	public static final boolean write(int driver, boolean escape, int length, byte [] data)
	{
		int [] parms=new int[1];
		byte [] mdata=null;

		if (length>0)
		{
			// When length reaches or exceeds the array size, the caller's array itself is passed
			// on untrimmed.
			if (length>=data.length) mdata=data;
			else
			{
				mdata=new byte[length];
				try { System.arraycopy(data,0,mdata,0,mdata.length); }
				catch (Exception e) { return false; }
			}

			// writes larger than 1024 bytes are rejected
			if (length>1024)
			{
				CgpEventSystem.logError("SharedMessages.txt",
						                 CgpEventSystem.getEventContext("ScriptIO"),
						                 1, 3,
						                 "SCRIPT_IO_DATA_WRITE_LIMITED_TO_1024");
				return false;
			}
		}

		parms[0]=escape ? 1 : 0;

		return CgpCommManager.userWrite(driver,parms,mdata);
	}

	/**
	 * Returns how many bytes were copied into data: the driver's reply is cut to data.length, so a
	 * 50-byte reply into a 32-byte array yields 32 and the rest is dropped, and a null reply
	 * yields 0 with data untouched.
	 */
	public static final int read(int driver, int mode, int count, byte [] data)
	{
		int [] parms=new int[2];
		byte [] mdata=null;
		int size=0;

		parms[0]=mode;
		parms[1]=count;

	    mdata=CgpCommManager.userRead(driver,parms);
	    if (mdata==null) return 0;
	    else size=mdata.length;

	    if (size>data.length) size=data.length;

        for (int i=0; i<size; i++) data[i]=mdata[i];

        mdata=null;
	    return size;
	}

	/**
	 * Works like the single-array read but fills only data[0]; the other rows are ignored.
	 */
	public static final int read(int driver, int mode, int count, byte [][] data)
	{
		int [] parms=new int[2];
		byte [] mdata=null;
		int size=0;

		parms[0]=mode;
		parms[1]=count;

	    mdata=CgpCommManager.userRead(driver,parms);
	    if (mdata==null) return 0;
	    else size=mdata.length;

	    if (size>data[0].length) size=data[0].length;

        for (int i=0; i<size; i++) data[0][i]=mdata[i];

        mdata=null;
	    return size;
	}

	public static final boolean write(int driver, String data)
	{
		byte [] bytes=null;

		try { bytes=data.getBytes(getEncoding(driver)); }
		catch (Exception e) { return false; }

		// The escape flag is always true for string writes, and a failed encoding returns false
		// before anything is sent.
		return write(driver,true,bytes.length,bytes);
	}

	public static final boolean read(int driver, int mode, int count, StringBuffer data)
	{
		// read into a byte array first so the data in the user's StringBuffer
		// is preserved if a protocol error occurs
		byte [] bytes=new byte[count];
		int n=read(driver,mode,count,bytes);
		// A count of 0 gives a zero-length buffer, so n is 0 and the call fails without touching
		// data.
		if (n<1) return false;

		String temp=null;

		try {
		    temp=new String(bytes,0,n,getEncoding(driver));
		    StringBuffer buf=new StringBuffer(temp);
		    // A null data still returns true after decoding, so callers can use the result only as
		    // a success check.
		    if (data!=null)
		    {
		        data.setLength(0);
		        data.append(buf);
		    }
		    bytes=null;
		    temp=null;
		    buf=null;
		}

		catch (Exception e) { return false; }

		return true;
	}

	protected static final String getEncoding(int driver)
	{
		String encoding=null;

		try {
			 // The driver's configuration section is named from its number, for example DRIVER_3,
			 // and the key read is Encode; any exception falls back to ASCII.
			 encoding=CgpSystem.osCGgetString(new String(new StringBuffer("DRIVER_")
			         				  .append(driver).toString()),"Encode",false);
			 }

		catch (Exception e) { encoding=new String("ASCII"); }

		return encoding;
	}
}
