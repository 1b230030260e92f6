/*
 * Holds one alarm's state, type, times, value and tag reference, and converts it to and from a
 * big-endian byte layout; subclasses supply the time fields through setAlarmTimeData,
 * getAlarmTimeData and dataSize. The layout is a state byte, a type byte, a value-format byte, a
 * maintenance and identity-form byte, the subclass time data and a 4-byte value. After these comes
 * either a tag name plus a 4-byte alarm id or a 4-byte tag id, then an optional PLC name. Strings
 * are written as a 4-byte length followed by two bytes per char. Tag details such as name,
 * message, limit and severity are looked up in the tag database by TagId on each call.
 */
package raldera.macroobjects;

import raldera.baseclasses.CgpCommManager;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;

/**
 * Base class for the alarm buffers. Holds the alarm state, type, times and
 * value of an alarmed tag and serializes them to and from byte arrays.
 */
public abstract class CgpAlarmBuffer implements IgpAlarmBuffer {
    public int actTime;
    public int ackTime;
    public int rtnTime;
    /**
     * TagId is -1 after clean and is the key for every tag database lookup below.
     */
    public int TagId;
    /**
     * byState and byType are written as one byte each, so only their low 8 bits survive a
     * getData/setData round trip.
     */
    public int byState;
    public int byType;

    private float floatValue;
    private int intValue;
    /**
     * useInt selects which of intValue and floatValue is current; the other one keeps whatever it
     * last held.
     */
    private boolean useInt;
    private boolean inMaintenance;
    /**
     * Set by the constructors and setID; setData also overwrites it when the record carries a tag
     * name instead of a tag id.
     */
    protected int id;
    /**
     * Filled from the trailing section in setData, and replaced on every getPlcName call.
     */
    private String plcName;


    /**
     * Clean.
     */
    public void clean()
    {
        // clean leaves id, inMaintenance and plcName as they were.
        actTime = 0;
        ackTime = 0;
        rtnTime = 0;
        byState = 0;
        byType = 0;
        TagId = -1 ;
        floatValue = 0;
        intValue = 0;
        useInt = true;
    }
    
    /**
     * Copy.
     */
    public void copy(CgpAlarmBuffer source)
    {
        /** this will copy this buffer into the given one */
        source.actTime = actTime;
        // All fields but id are copied, so the target keeps its own id.
        source.ackTime = ackTime;
        source.rtnTime = rtnTime;
        source.TagId = TagId;
        source.byState = byState;
        source.byType = byType;
        source.floatValue = floatValue;
        source.intValue = intValue;
        source.useInt = useInt;
        source.inMaintenance = inMaintenance;
        source.plcName = plcName;
    }


    /**
     * This pulls the the data from the buffer and sets all the variables
     */
    public void setData(byte[] buffer, int index)
    {
        int i, len;
        char rChar[] = null;
        // Bytes are sign-extended here, so a stored state of 0x80 comes back as -128.
        byState = buffer[index++];
        byType = buffer[index++];
        boolean useid = false;
        byte flags = buffer[index++];
        // The low nibble is handed to the subclass as timeLen; getData puts 1 there when byState
        // is 3 and rtnTime is 0, otherwise 0.
        int timeLen = flags & 0x000F;
        
        // Any nonzero high nibble marks an int value; getData writes 0x10 for that case.
        if (flags >> 4  == 0)
            useInt = false;
        else
            useInt = true;
            
        byte maintenanceFlags = buffer[index++];
        int maintenanceType = maintenanceFlags & 0x000F;
        // A nonzero high nibble means a 4-byte tag id follows the value; zero means a tag name and
        // alarm id follow instead.
        if (maintenanceFlags >> 4  == 0)
            useid = false;
        else
            useid = true;
        
        if (maintenanceType == 0)
            inMaintenance = false;
        else
            inMaintenance = true;
        
        // get the alarm time data specific to the sub class implementations
        index =  setAlarmTimeData(buffer, index, timeLen);

        // The masks remove the sign extension of each byte: a byte of -128 shifted left 16 gives
        // 0xFF800000, and the mask keeps 0x00800000. Bytes 00 00 01 2C give 300.
        int value =   ((buffer[index++] <<24) & 0xFF000000)
                    | ((buffer[index++] <<16) & 0x00FF0000)
                    | ((buffer[index++] << 8) & 0x0000FF00)
                    | ((buffer[index++]  ) & 0x000000FF);

        if (!useid)
        {
            // we are transforming a byte[] to unit array
            // next 4 bytes is the number of chars in the tag name
            len =   ((buffer[index++] <<24) & 0xFF000000)
                  | ((buffer[index++] <<16) & 0x00FF0000)
                  | ((buffer[index++] << 8) & 0x0000FF00)
                  | ((buffer[index++]  ) & 0x000000FF);

            // Each char takes two bytes, high byte first, the same order getData writes them in.
            rChar = new char[len];
            for (i =0; i<len; i++)
            {
                rChar[i] =  (char)(((buffer[index++] << 8) & 0x0000FF00)
                           | ((buffer[index++]  ) & 0x000000FF ));
            }
            
            id  =((buffer[index++] <<24) & 0xFF000000)
               | ((buffer[index++] <<16) & 0x00FF0000)
               | ((buffer[index++] << 8) & 0x0000FF00)
               | ((buffer[index++]  ) & 0x000000FF);
                
            // The name is turned into TagId by a tag database lookup, so tagDB must be set before
            // name-form records are read.
            TagId =  CgpTagDB.tagDB.getTag(new String(rChar)).getTagId();
        }
        else
        {
            TagId  =    ((buffer[index++] <<24) & 0xFF000000)
                      | ((buffer[index++] <<16) & 0x00FF0000)
                      | ((buffer[index++] << 8) & 0x0000FF00)
                      | ((buffer[index++]  ) & 0x000000FF);
        }

        // The same 32 bits become either an int or a float; for example 0x3F800000 reads as 1.0f
        // when useInt is false.
        if (useInt)
            intValue = value;
        else
            floatValue = Float.intBitsToFloat(value);

        // The PLC name section is optional: with at most one byte left, parsing stops and plcName
        // keeps its previous value.
        if ((buffer.length-1) <= index)
            return;

        // we are transforming a byte[] to unit array
        // next 4 bytes is the number of chars in the plc name
        len =   ((buffer[index++] <<24) & 0xFF000000)
                 | ((buffer[index++] <<16) & 0x00FF0000)
                 | ((buffer[index++] << 8) & 0x0000FF00)
                 | ((buffer[index++]  ) & 0x000000FF);

        rChar = new char[len];
        for (i =0; i<len; i++)
             {
                  rChar[i] =  (char)(((buffer[index++] << 8) & 0x0000FF00)
                        | ((buffer[index++]  ) & 0x000000FF ));
             }

        plcName=String.valueOf(rChar);
    }
    /**
     * Reads the sub class specific alarm time data and returns the next index.
     */
    public abstract int setAlarmTimeData(byte[] buffer, int index, int timeLen);


    /**
     * Sets the value.
     */
    public void setValue(CgpTag ptag)
    {
        // Tag types 3 and 0 are read as int, and every other type is read as float.
        if (ptag.getTagType() == 3 || ptag.getTagType() == 0)
        {
            intValue = ptag.getIntValue(0);
            useInt = true;
        }
        else
        {
            floatValue = ptag.getFloatValue(0);
            useInt = false;
        }
    }

    public void setValue(int value)
    {
       intValue = value;
       useInt = true;
    }

    /**
     * Sets the value.
     */
    public void setValue(float value)
    {
        floatValue = value;
        useInt = false;
    }

   /*
    * This function returns the tagId used as index to 
    * manage the alarm buffers. 
    * Here this does nothing; sub classes may override it. 
    *
    */
    public int translateTagIDToUniqueNumberSpace(int tagID)
    {
        return tagID;
    }

    /**
     * Gets the alarm time.
     */
    public abstract int getAlarmTime();


    public void updateMaintenanceMode()
    {
        // Only a maintenance tag value of exactly 1 sets the flag; a missing tag clears it.
        if (CgpTagDB._Maintenance != null && ((CgpTag)CgpTagDB._Maintenance).getIntValue() == 1)
            inMaintenance = true;
        else
            inMaintenance = false;
    }


    /**
     * Returns a duplicate of this buffer.
     */
    public abstract IgpAlarmBuffer duplicate();



    /**
     * Gets the value.
     */
    public String getValue()
    {
        if (useInt)
            return String.valueOf(intValue);
        else
            return String.valueOf(floatValue);
    }

    /**
     * Reports the bytes getData(int, boolean) writes after its offset, so it has to cover the name
     * or id section and any PLC name.
     */
    public abstract int dataSize(boolean useTagId);

    /**
     * Writes the subclass time fields at index and returns the index after them, the counterpart
     * of setAlarmTimeData.
     */
    public abstract int getAlarmTimeData(byte[] db, int index);


    public  byte[] getData( int index, boolean useTagId)
    {
        // The first index bytes stay zero, which leaves room for a caller's header ahead of the
        // record.
        byte[]    db = new byte[dataSize(useTagId) + index];
        
        db[index++]= (byte)(byState & 0x00FF);
        db[index++]= (byte)(byType & 0x00FF);
        int rtnTimeSet = 0;
        // Example: byState 3 with rtnTime 0 and an int value gives a format byte of 0x11, while a
        // float value with rtnTime set gives 0x00.
        if (byState == 3 && rtnTime == 0)
            rtnTimeSet = 1; 
        
        if (useInt)
            db[index++] = (byte) (0x0010 | rtnTimeSet);
        else
            db[index++] = (byte) rtnTimeSet;
        
        if (inMaintenance)
            rtnTimeSet = 1;
        else
            rtnTimeSet = 0;
        
        // With useTagId the identity byte is 0x10 or 0x11, which sends setData down its tag-id
        // branch; otherwise only the maintenance bit can be set.
        if (useTagId)
            db[index++] = (byte) (0x0010 | rtnTimeSet);
        else
            db[index++] = (byte) rtnTimeSet;
        
        index = getAlarmTimeData(db, index);
        
        int temp;
        if (useInt)
            temp = intValue;
        else
            temp = Float.floatToIntBits(floatValue);
        
        // Unsigned shifts write the value high byte first, and setData reassembles it in that
        // order.
        db[index++]= (byte)((temp >>> 24) & 0x000000FF);
        db[index++]= (byte)((temp >>> 16) & 0x000000FF);
        db[index++]= (byte)((temp >>> 8 ) & 0x000000FF);
        db[index++]= (byte)( temp         & 0x000000FF);
 
        if (!useTagId)
            {
            // Name form is the length, two bytes per char, then the alarm id, which is what
            // setData reads when the identity nibble is zero.
            String tagToStore = CgpTagDB.tagDB.getTag(TagId).toString();
             
            int len = tagToStore.length();
            db[index++]= (byte)((len >>> 24) & 0x000000FF);
            db[index++]= (byte)((len >>> 16) & 0x000000FF);
            db[index++]= (byte)((len >>> 8 ) & 0x000000FF);
            db[index++]= (byte)( len         & 0x000000FF);
            // we are transforming a char[] to byte[]
            char[] rChar = tagToStore.toCharArray();
         
            for (int i =0; i < rChar.length; i++ )
               {  
               db[index++] = (byte) ((rChar[i] >>> 8 ) & 0x000000FF);
               db[index++] = (byte)   (rChar[i]  & 0x000000FF);
               }
            
            db[index++]= (byte)((id >>> 24) & 0x000000FF);
            db[index++]= (byte)((id >>> 16) & 0x000000FF);
            db[index++]= (byte)((id >>> 8 ) & 0x000000FF);
            db[index++]= (byte)( id         & 0x000000FF);
            }
        else
            {
            
            db[index++]= (byte)((TagId >>> 24) & 0x000000FF);
            db[index++]= (byte)((TagId >>> 16) & 0x000000FF);
            db[index++]= (byte)((TagId >>> 8 ) & 0x000000FF);
            db[index++]= (byte)( TagId         & 0x000000FF);
            
            }
        
        // The PLC name is appended only when the comm manager returns a non-empty name; setData
        // detects that it is missing from the remaining length.
        String tempStr = CgpCommManager.getPlcNameForTag(TagId);
        if (tempStr == null || tempStr.equals(""))
            return db;
        
        int len = tempStr.length();
        db[index++]= (byte)((len >>> 24) & 0x000000FF);
        db[index++]= (byte)((len >>> 16) & 0x000000FF);
        db[index++]= (byte)((len >>> 8 ) & 0x000000FF);
        db[index++]= (byte)( len         & 0x000000FF);
    
        // we are transforming a char[] to byte[]
        char[] rChar = tempStr.toCharArray();

        for (int i =0; i < rChar.length; i++ )
            {  
            db[index++] = (byte) ((rChar[i] >>> 8 ) & 0x000000FF);
            db[index++] = (byte)   (rChar[i]  & 0x000000FF);
            }
    return db;
    }

/**
 * Gets the data from this buffer.
 */
    public void getData( byte[] db)
    {
        // Uses a fixed layout at offset 0 in the caller's array, always in tag-id form with no
        // name or PLC name. db must hold the four header bytes, the time data and eight more
        // bytes.
        int index = 0;
        
        db[index++]= (byte)(byState & 0x00FF);
        db[index++]= (byte)(byType & 0x00FF);
        int rtnTimeSet = 0;
        if (byState == 3 && rtnTime == 0)
            rtnTimeSet = 1; 
        
        if (useInt)
            db[index++] = (byte) (0x0010 | rtnTimeSet);
        else
            db[index++] = (byte) rtnTimeSet;
        
        if (inMaintenance)
            rtnTimeSet = 1;
        else
            rtnTimeSet = 0;
        
        // The identity nibble is always set here, unlike in getData(int, boolean).
        db[index++] = (byte) (0x0010 | rtnTimeSet);
        
        index = getAlarmTimeData(db, index);
        
        int temp;
        if (useInt)
            temp = intValue;
        else
            temp = Float.floatToIntBits(floatValue);
        
        db[index++]= (byte)((temp >>> 24) & 0x000000FF);
        db[index++]= (byte)((temp >>> 16) & 0x000000FF);
        db[index++]= (byte)((temp >>> 8 ) & 0x000000FF);
        db[index++]= (byte)( temp         & 0x000000FF);
            
        db[index++]= (byte)((TagId >>> 24) & 0x000000FF);
        db[index++]= (byte)((TagId >>> 16) & 0x000000FF);
        db[index++]= (byte)((TagId >>> 8 ) & 0x000000FF);
        // The last byte is written without advancing index because nothing follows it.
        db[index]  = (byte)( TagId         & 0x000000FF);
    }


    /**
     * Creates an empty buffer with the given id.
     */
    public CgpAlarmBuffer (int id)
    {
        // clean runs first, so TagId starts at -1 and useInt starts as true.
        clean();
        this.id = id;
    }
    
    /**
     * Creates a buffer with the given id from serialized data.
     */
    public CgpAlarmBuffer (int id, byte[] buffer, int index)
    {
        // This constructor skips clean; setData sets the fields it reads, and in name form it
        // replaces this id with the one in the data.
        this.id = id;
        setData( buffer,  index);
    }

    /*
     * Get alarm number 
     */
    public int getID()
    {
        return id;
    }

    public boolean isInMaintenance(){
        return inMaintenance;
    }

    public void setID(int id)
    {
        this.id = id;
    }
   
   /**
    * constuct the corresponding alarm buffer following the mode. 
    */
   public static IgpAlarmBuffer createBufferForMode(int aKaosId, int aMode) {
       // Mode numbers match the alarm block's displayMode: 0 active, 1 history, 2 log. Any other
       // mode returns null.
       if (aMode==0) {
           return new CgpActiveAlarmBuffer(aKaosId);
       } else if (aMode==1) {
           return new CgpHistoryAlarmBuffer(aKaosId);
       } else if (aMode==2) {
           return new CgpLogAlarmBuffer(aKaosId);
       }
       return null;
   }

   /**
    * constuct the corresponding alarm buffer following the mode. 
    */
   public static IgpAlarmBuffer createBufferForMode(int aKaosId, 
                                                    byte[] data, 
                                                    int startIndex,
                                                    int aMode) {
       // Uses the same mapping, but the new buffer parses data starting at startIndex.
       if (aMode==0) {
           return new CgpActiveAlarmBuffer(aKaosId, data, startIndex);
       } else if (aMode==1) {
           return new CgpHistoryAlarmBuffer(aKaosId, data, startIndex);
       } else if (aMode==2) {
           return new CgpLogAlarmBuffer(aKaosId, data, startIndex);
       }
       return null;
   }


    public IgpAlarmUnitComponent getAlarmGroup()
    {
        return CgpTagDB.tagDB.getTag(TagId).alarm.getAlarmGroup();
    }
    public String getMessage(int alarmID) {
        return CgpTagDB.tagDB.getTag(TagId).alarm.getTagMessage(alarmID);
    }
    public void setMessage(String newMessage) {
        /*
         * Do not allow to change the message
         */
    }
    /**
     * Gets the tag name associated with this buffer
     */
    public String getTagName()
    {
        return CgpTagDB.tagDB.getTag(TagId).toString();
    }

    public String getPlcName()
    {
        // Each call replaces plcName, including a value parsed by setData, with the comm manager's
        // current name for TagId.
        plcName =  CgpCommManager.getPlcNameForTag(TagId);
        return plcName;
    }

    /**
     * Gets the tag type
     */
    public byte getTagType()
    {
       return CgpTagDB.tagDB.getTag(TagId).getTagType();
    }
    

    /**
     * Gets the limit associated with this alarm
     */
    public String getLimit(int alarmID) {
        return CgpTagDB.tagDB.getTag(TagId).alarm.getLimit(alarmID);
    }

    /**
     * get severity of this alarm. 
     */
    public int getSeverity() {
        return CgpTagDB.tagDB.getTag(TagId).alarm.getSeverity();
    }

    public int getTouchExpressionId(){
        CgpTag tag = CgpTagDB.tagDB.getTag(TagId);
        // Returns -1 when the tag is missing; a tag-level id of -1 falls back to the alarm group's
        // expression id.
        int itExp = -1;
        if (tag!=null) {
            itExp = tag.alarm.getTouchExpressionId(); 
            if(itExp == -1){
                itExp = tag.alarm.getAlarmGroup().getTouchExpressionID();
            }
        }
       return itExp;
    }

    public void ackNow()
    {
    }

}
