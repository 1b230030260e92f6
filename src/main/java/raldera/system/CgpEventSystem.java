/*
 * Routes event-log and error calls to CgpRemoteEventSystem when CgpSystem reports platform 2, and
 * to native methods otherwise. Each public method is a thin switch between the two. remoteRequest
 * builds binary replies from this data, either a full event dump or the log's last change time,
 * and writes them through CgpTagEventManager.
 */
package raldera.system;

import raldera.baseclasses.CgpTagEventManager;
import raldera.graphics.CgpSmartObject;

public class CgpEventSystem
{
    public static final byte NORMAL_STATE      = 0;
    public static final byte ACTIVE_STATE      = 1;
    public static final byte ACK_STATE         = 2;
    public static final byte STATELESS_STATE   = 3;
    
    /**
     * Smart objects are registered only with the remote event system; on other platforms attach
     * and detach do nothing.
     */
    public static void attach(CgpSmartObject o)
    {
    	if (CgpSystem.isPlatform(2))
    	{
    		CgpRemoteEventSystem.attach(o);
        }
    }
    
    
    public static void detach(CgpSmartObject o)
    {
    	if (CgpSystem.isPlatform(2))
    	{
    		CgpRemoteEventSystem.detach(o);
        }
    }
    
    
    public static int getNumEventsInLog()
    {
        int ret;
        
        if (CgpSystem.isPlatform(2))
            ret = CgpRemoteEventSystem.getNumEventsInLog();
        else
            ret = nativeGetNumEventsInLog();
        
        return ret;
        
    }
    
    
    private static final native int nativeGetNumEventsInLog();
    
    
    public static int getLastLogChangeTime()
    {
        int ret;
        
        if (CgpSystem.isPlatform(2))
            ret = CgpRemoteEventSystem.getLastLogChangeTime();
        else
            ret = nativeGetLastLogChangeTime();
        
        return ret;
    }
    
    
    private static final native int nativeGetLastLogChangeTime();
    
    
    public static void setMaintanenceModeFlag(boolean maintFlag)
    {
        if (CgpSystem.isPlatform(2))
            CgpRemoteEventSystem.setMaintanenceModeFlag(maintFlag);
        else
            nativeSetMaintanenceModeFlag(maintFlag);
    }
    
    
    private static final native void nativeSetMaintanenceModeFlag(boolean maintFlag);
    
    
    /**
     * remoteRequest sizes all six arrays to getNumEventsInLog() entries before calling this.
     */
    public static void getEventData(byte[] states, int[] ids, int[] codes, int[] contexts, 
            int[] times, String[] text)
    {
    	if (CgpSystem.isPlatform(2))
        	CgpRemoteEventSystem.getEventData(states, ids, codes, contexts, times, text);
        else
        	nativeGetEventData(states, ids, codes, contexts, times, text);    
    }

    
    public static native void nativeGetEventData(byte[] states, int[] ids, int[] codes, int[] contexts, 
            int[] times, String[] text);


    /**
     * Fills the three caller-supplied arrays in place rather than returning a value.
     */
    public static void getFirstDisplayEventData(String[] text, int[] ids, int[] codes)
    {
        if (CgpSystem.isPlatform(2))
        	CgpRemoteEventSystem.getFirstDisplayEventData(text, ids, codes);
        else
            nativeGetFirstDisplayEventData(text, ids, codes);
    }
    
    public static native void nativeGetFirstDisplayEventData(String[] text, int[] ids, int[] codes);
    
    
    /**
     * The request's first byte selects the reply. A value of 1 sends the whole log back to the
     * requesting connection, and 2 sends the last change time with connection -1; any other value
     * sends nothing. Both replies start with byte 5 and then echo the request code.
     */
    public static void remoteRequest(int driverID, int connectionID, byte[] buf)
    {
        byte[] result;
        int i;
        
        if (buf[0] == 1)
        {
            // The count is read first and every array is sized by it, so the reply covers exactly
            // that many events.
            int numEvents = getNumEventsInLog();
            byte[] states = new byte[numEvents];
            int[] ids = new int[numEvents];
            int[] codes = new int[numEvents];
            int[] contexts = new int[numEvents];
            int[] times = new int[numEvents];
            String[] text = new String[numEvents];
            getEventData(states, ids, codes, contexts, times, text);
            // 6-byte header, then 6 bytes per event plus its length-prefixed text
            int eventLength = 2 + 4 + numEvents * 6;
            // Example: two events with 3 and 0 characters of text need 6 + 2*6 + (2+6) + (2+0) =
            // 28 bytes.
            for (i=0;i<numEvents;i++)
                eventLength += 2 + text[i].length() * 2;
            // The buffer is sized exactly, so pos ends at result.length after the last event.
            result = new byte[eventLength];
            int pos = 0;
            result[pos++] = 5;
            result[pos++] = (byte)1;
            // The count takes four bytes, most significant first; event times below use the same
            // order.
            result[pos++] = (byte)((numEvents >>> 24) & 0xff);
            result[pos++] = (byte)((numEvents >>> 16) & 0xff);
            result[pos++] = (byte)((numEvents >>> 8) & 0xff);
            result[pos++] = (byte)(numEvents & 0xff);
            for (i=0;i<numEvents;i++)
            {
                // Only the context's low byte is kept.
                result[pos++] = (byte)contexts[i];
                result[pos++] = states[i];
                result[pos++] = (byte)((times[i] >>> 24) & 0xff);
                result[pos++] = (byte)((times[i] >>> 16) & 0xff);
                result[pos++] = (byte)((times[i] >>> 8) & 0xff);
                result[pos++] = (byte)(times[i] & 0xff);
                // Each UTF-16 char goes out as two bytes, high byte first, after a 2-byte char
                // count.
                char[] textChar = text[i].toCharArray();
                result[pos++] = (byte)((textChar.length >>> 8) & 0xff);
                result[pos++] = (byte)(textChar.length & 0xff);
                for (int j=0;j<textChar.length;j++)
                {
                    result[pos++] = (byte)((textChar[j] >>> 8) & 0xff);
                    result[pos++] = (byte)(textChar[j] & 0xff);
                }
            }
            // The dump goes back to the requesting driver and connection in one writeBytes call.
            CgpTagEventManager.writeBytes(driverID, connectionID, result);
        }
        else if (buf[0] == 2)
        {
            result = new byte[6];
            result[0] = 5;
            result[1] = 2;
            int lastChange = getLastLogChangeTime();
            result[2] = (byte)((lastChange >>> 24) & 0xff);
            result[3] = (byte)((lastChange >>> 16) & 0xff);
            result[4] = (byte)((lastChange >>> 8) & 0xff);
            result[5] = (byte)(lastChange & 0xff);
            // Sent with connection id -1 rather than the requester's connection.
            CgpTagEventManager.writeBytes(driverID, -1, result);
        }
    }
    
    
    public static byte getEventContext(String value)
    {
    	byte ret = 0;
    	
    	if (CgpSystem.isPlatform(2))
    	{
    		ret = CgpRemoteEventSystem.getEventContext(value);
        }
        else
        {
            ret = nativeGetEventContext(value);
        }
        
        return ret;
    }
    
    
    private static final native byte nativeGetEventContext(String value);
    
    
    public static byte getLastEventState(byte id)
    {
    	byte ret = 0;
    	
    	if (CgpSystem.isPlatform(2))
    	{
    		ret = CgpRemoteEventSystem.getLastEventState(id);
        }
        else
        {
            ret = nativeGetLastEventState(id);
        }
        
        return ret;
    }
    
    
    private static final native byte nativeGetLastEventState(byte id);
    
    
    /**
     * The two overloads differ only in the optional errorID, and both follow the same platform
     * switch.
     */
    public static void logError(String errorID, byte cases, int nodeNumber, int line, String message)
    {
        if (CgpSystem.isPlatform(2))
        	CgpRemoteEventSystem.logError(errorID, cases, nodeNumber, line, message);
        else
            nativeLogError(errorID, cases, nodeNumber, line, message);    
    }
    
    
    private static final native void nativeLogError(String errorID, byte cases, int nodeNumber, int line, String message);
    
        
    public static void logError(byte cases, int nodeNumber, int line, String message)
    {
        if (CgpSystem.isPlatform(2))
        	CgpRemoteEventSystem.logError(cases, nodeNumber, line, message);
        else
            nativeLogError(cases, nodeNumber, line, message);    
    }
    
    
    private static final native void nativeLogError(byte cases, int nodeNumber, int line, String message);
    
        
    public static void setError(byte cases, String message)
    {
        if (CgpSystem.isPlatform(2))
        	CgpRemoteEventSystem.setError(cases, message);
        else
            nativeSetError(cases, message);    
    }
    
    
    private static final native void nativeSetError(byte cases, String message);
    
        
    public static void clearError(byte cases, String errorID, String message)
    {
        if (CgpSystem.isPlatform(2))
        	CgpRemoteEventSystem.clearError(cases, errorID, message);
        else
        	nativeClearError(cases, errorID, message);    
    }
    
    
    private static final native void nativeClearError(byte cases, String errorID, String message); 
    
    
    public static void clearError(byte cases)
    {
        if (CgpSystem.isPlatform(2))
        	CgpRemoteEventSystem.clearError(cases);
        else
            nativeClearError(cases);    
    }
    
    
    private static final native void nativeClearError(byte cases);
    
    
    public static void ackError(int nodeNumber)
    {
        if (CgpSystem.isPlatform(2))
        	CgpRemoteEventSystem.ackError(nodeNumber);
        else
            nativeAckError(nodeNumber);    
    }
    
    
    private static final native void nativeAckError(int nodeNumber);
    
    
    public static void deleteLog()
    {
        if (CgpSystem.isPlatform(2))
        	CgpRemoteEventSystem.deleteLog();
        else
            nativeDeleteLog();    
    }
    
    
    private static final native void nativeDeleteLog();    
}
