package raldera.plugins.roc;

import raldera.util.misc.CgpDate;

/**
 * This is a simple class for basic ROC alarm & event work
 * Much like old ansi C lib...
 *
 */


public class RocAE
{
   // Event types
   private static final byte EVT_NO_EVENT   = 0;
   private static final byte EVT_CHG_PARAM  = 1;
   private static final byte EVT_SYS_EVENT  = 2;
   private static final byte EVT_FST_EVENT  = 3;
   private static final byte EVT_USR_EVENT  = 4;
   private static final byte EVT_PWR_LOSS   = 5;
   private static final byte EVT_SET_CLOCK  = 6;
   private static final byte EVT_CALIBRATE  = 7;

   // Data types
   private static final byte TYPE_BIN       = 0;   // Binary (hex format)
   private static final byte TYPE_INT8      = 1;   // Integer 8-bit signed
   private static final byte TYPE_INT16     = 2;   // Integer 16-bit signed
   private static final byte TYPE_INT32     = 3;   // Integer 32-bit signed
   private static final byte TYPE_UINT8     = 4;   // Integer 8-bit unsigned
   private static final byte TYPE_UINT16    = 5;   // Integer 16-bit unsigned
   private static final byte TYPE_UINT32    = 6;   // Integer 32-bit unsigned
   private static final byte TYPE_FLOAT     = 7;   // Floating point
   private static final byte TYPE_TLP       = 8;   // TLP code (3 bytes, 8-bit unsigned)
   private static final byte TYPE_AC03      = 9;   // 3 character ascii
   private static final byte TYPE_AC07      = 10;  // 7 character ascii
   private static final byte TYPE_AC10      = 11;  // 10 character ascii
   private static final byte TYPE_AC12      = 12;  // 12 character ascii
   private static final byte TYPE_AC20      = 13;  // 20 character ascii
   private static final byte TYPE_AC30      = 14;  // 30 character ascii
   private static final byte TYPE_AC40      = 15;  // 40 character ascii
   private static final byte TYPE_TIME      = 16;  // Date/time

   // Alarm types
   private static final byte ALM_NO_ALARM   = 0;
   private static final byte ALM_PARAMETER  = 1;
   private static final byte ALM_FST_ALARM  = 2;
   private static final byte ALM_USR_TEXT   = 3;
   private static final byte ALM_USR_VALUE  = 4;

   // Alarm type flags
   private static final byte ALM_MASK       = 0x3F;
   private static final byte ALM_BIT_SRBX   = (byte)0x80;
   private static final byte ALM_BIT_SET    = 0x40;

   // Event record information
   private static final byte ALM_OPCODE = 118;
   private static final byte EVT_OPCODE = 119;
   private static final int ALM_REC_SIZE = 23;
   private static final int EVT_REC_SIZE = 22;

   // Maximum read records per transaction
   private static final int MAX_READ = 10;

   // Maximum records in the ROC
   private static final int MAX_RECORDS = 450;

   // Minimum offset is this
   private static final int MAX_OFFSET = (MAX_RECORDS - MAX_READ);

   // Instance data
   private boolean m_isAlarm = false;
   private Roc     m_plc = null;
   private int     m_currentIdx = -1;
   private int     m_offsetIdx = 0;
   /**
    * These defaults are the event opcode and size. Reset only switches them when the flag differs
    * from m_isAlarm, and m_isAlarm starts false, so a new event object keeps these values.
    */
   private byte    m_opcode = 119;
   private byte    m_recSize = 22;



   /**
    * Reset()
    *
    */
   public void Reset(boolean i_isAlarm)
      {
      // Reinitialize object with object type (alarm or event?)
      if (i_isAlarm != m_isAlarm)
         {
         // Changed object type, switch opcode & sizes
         if (i_isAlarm == true)
            {
            // Alarm records are 23 bytes and event records are 22 bytes. Every offset in the
            // parsers depends on this size.
            m_opcode  = ALM_OPCODE;
            m_recSize = ALM_REC_SIZE;
            }
         else
            {
            m_opcode = EVT_OPCODE;
            m_recSize = EVT_REC_SIZE;
            };

         m_isAlarm = i_isAlarm;  // Switch type
         };

      // Setting -1 makes the next PageUp or PageDown fall back to Top.
      m_currentIdx = -1;      // Unintialized current index
      m_offsetIdx =  0;       // Reset offset

      }  // END OF RESET



   /**
    * Top()
    *
    */
   public synchronized int Top(int[] flags, int[] recordIndexes, int[] timeStamps, String[] messageText)
      {
      int result = 0;

      // Read the Alarm/ Event queue TOP record
      byte[] i_data = new byte[3]; // Alarm/event queue request is 3 bytes

      // The request asks for zero records starting at index 0, so the reply carries only the
      // 5-byte header.
      i_data[0] = 0; // Return 0 (top record)
      i_data[1] = 0; // Index low byte
      i_data[2] = 0; // Index hi byte

      // Bytes 3 and 4 of the reply header hold the queue's current index, low byte first.
      byte[] o_data = m_plc.doTxRx(m_opcode, i_data, 5);

      if (o_data == null) { return(-1); }; // Error reading location

      // The header is shorter than the 5 bytes the index is read from.
      if (o_data.length < 5) { return(-2); }; // Error reading supplied header

      // OK, lets see what to do
      int recordIdx = Roc.toUINT(o_data, 3, 2);

      // Current record?  If yes do nothing
      if (recordIdx == m_currentIdx)
         {
         // This could be ZERO even if we had records
         if (m_offsetIdx == 0)
            {
            // Nothing is read when the newest page is already shown. If the user had paged away
            // (offset not 0), the newest page is read again.
            return(0);
            }
         }

      // We started another record location, reset offset!
      m_currentIdx = recordIdx;
      // A new queue index makes older offsets meaningless, so paging restarts at the newest page.
      m_offsetIdx  = 0;

      result = GetRecords(flags, recordIndexes, timeStamps, messageText);

      return(result);

      }  // END OF TOP



   /**
    * PageDown()
    *
    */
   public synchronized int PageDown(int[] flags, int[] recordIndexes, int[] timeStamps, String[] messageText)
      {
      // Did we reset?, if so do TOP
      if ((m_currentIdx < 0) || (m_currentIdx > MAX_RECORDS))
         {
         // An index outside 0..450 is treated as not yet set up, so the newest page is fetched.
         return(Top(flags, recordIndexes, timeStamps, messageText));
         };

      // Going DOWN, did we actually request at least the top index last time?
      if (m_offsetIdx >= MAX_OFFSET)   // Recall that offsets start at 0
         {
         return(0);                    // Cannot go any further (last page already)
         };

      // OK, need to update offset index to new value (min is the oldest and the offset is amount from
      //    that location)
      m_offsetIdx += MAX_READ;

      // Error correct if warrented
      if (m_offsetIdx > MAX_OFFSET)
         {
         m_offsetIdx = MAX_OFFSET;  // Need to read from bottom of page
         }

      int result = GetRecords(flags, recordIndexes, timeStamps, messageText);

      return(result);

      } // END OF PageDown


   /**
    * PageUp()
    *
    */
   public synchronized int PageUp(int[] flags, int[] recordIndexes, int[] timeStamps, String[] messageText)
      {
      // Did we reset?, if so do TOP
      if ((m_currentIdx < 0) || (m_currentIdx > MAX_RECORDS))
         {
         return(Top(flags, recordIndexes, timeStamps, messageText));
         };

      // Going UP, did we actually request at least the bottom index last time?
      if (m_offsetIdx <= 0)            // Recall that offsets start at 0
         {
         return(0);                    // Cannot go any further (top page already)
         };

      // OK, need to update offset index to new value (min is the oldest and the offset is amount from
      //    that location)
      m_offsetIdx -= MAX_READ;

      // Error correct if warrented
      if (m_offsetIdx < 0)
         {
         m_offsetIdx = 0;
         }

      int result = GetRecords(flags, recordIndexes, timeStamps, messageText);

      return(result);
    }


    /**
     * GetRecords()
     *
     * Returned records in ascending order starting with BOTTOM record
     *
     */
   private final synchronized int GetRecords(int[] flags, int[] recordIndexes, int[] timeStamps, String[] messageText)
      {
      // This function doesn't follow the ALM & EVENT protocol as good as we would like
      // It assumes that the record structure will always be about right without sync number
      // but doesn't really detect that.
      // This does work, but the average read will be a little higher because we have to nail the read
      // location of the beginning went we page up

      // Did we reset?
      if ((m_currentIdx < 0) || (m_currentIdx > MAX_RECORDS)) { return(-1); }; // Nope :(

      // Did we make the arrays large enough?
      if (MAX_READ > messageText.length) { return(-2); }; // Not large enough :(

      // Need to determine the bottom most offset index.  This is the absolute start
      // Then if we are ok, read all the records until the correct amount are reached
      int records  = 0; // How many records have we gotten
      // The window ends offset records before the current index. For example, index 5 with offset
      // 0 gives 5 - 0 - 10 = -5, which wraps to 445.
      int startLoc = m_currentIdx - m_offsetIdx - MAX_READ;

      // Wrapping the buffer around the end?
      if (startLoc < 0)
         {
         startLoc = (startLoc + MAX_RECORDS);
         };


      // Allocate the buffer
      byte[] i_buffer = new byte[3];

      // Loop until we have our required number of records
      while (records < MAX_READ)
         {
         // NOTE: Actually doesn't catch the case were we cannot read enough records to fill the display
         // NOTE: Also not the case that someone got dropped off the list while we were paging

         // Don't read past the end of the ROC queue, and only read max records per transaction
         int blockSize = (MAX_RECORDS - startLoc);

         if (blockSize > MAX_READ)
            {
            blockSize = MAX_READ;
            };


         // Build the buffer
         i_buffer[0] = (byte)(blockSize & 0xFF); // Read this many blocks of data
         i_buffer[1] = (byte)(startLoc & 0xFF);  // Lower byte of address
         i_buffer[2] = (byte)((startLoc >> 8) & 0xFF); // Hi byte of address

         startLoc += blockSize;   // We want to start our next address here!

         // If wrapped around that is ok since we force the blockSize
         if (startLoc >= MAX_RECORDS)
            {
            startLoc = 0;
            };


         // The response holds a 5 byte header followed by the records
         int i_bufLen = (5 + (blockSize * m_recSize));

         byte[] o_buffer = m_plc.doTxRx(m_opcode, i_buffer, i_bufLen);

         if (o_buffer == null) // Error reading location?
            {
            // On a failed transfer the count read so far is returned, and only that many leading
            // entries are filled.
            return(records); // Return whats left
            }


         // Extract each record
         int recordLoc = 0; // How many records have we extracted

         while ((records < MAX_READ) && (recordLoc < blockSize))
            {
            // Offset into buffer where the data begins
            int bufferLoc = 5 + (m_recSize * recordLoc);

            // Extract the first record in the buffer
            byte pointType = o_buffer[bufferLoc];
            // Bytes 1 to 4 of each record are read as a signed little-endian 32-bit time stamp.
            int tlpValue = Roc.toINT(o_buffer, (bufferLoc + 1), 4);

            // Positions count down within a page. With offset 0 the first record gets 10 and the
            // last gets 1.
            recordIndexes[records] = (m_offsetIdx + (MAX_READ - records)); // Save position in queue
            timeStamps[records] = tlpValue;  // Save time stamp
            flags[records] = 0; // Start alarm flags with 0

            if (m_isAlarm) // Get flag field and alarm text
               {
               // Bit 0x40 maps to flag 1 and bit 0x80 maps to flag 2. parseAlarm masks both off
               // with 0x3F before choosing the text.
               if ((pointType & ALM_BIT_SET) != 0)
                  {
                  flags[records] |= 1; // Activate
                  }

               if ((pointType & ALM_BIT_SRBX) != 0)
                  {
                  flags[records] |= 2; // Acknowledged
                  }
               messageText[records] = parseAlarm(pointType, o_buffer, bufferLoc);
               }
            else // Event, get text
               {
               messageText[records] = parseEvent(pointType, o_buffer, bufferLoc);
               };

            records ++;
            recordLoc ++;
            };

         } // END WHILE


      return(records);
      } // END OF GetRecords



   /**
    * parseEvent()
    *
    */
   private final String parseEvent(byte eventType, byte[] buffer, int offset)
      {
      String result = new String("");

      // An event type not listed here, including EVT_NO_EVENT, gives an empty string.
      switch(eventType)
         {
         case EVT_SYS_EVENT: // System event
            {
            result = new String("System Event " + "time " +
              parseEventCode(buffer, offset + 5) + Roc.toASCII(buffer, (offset + 6), 16));
            break;
            }

         case EVT_USR_EVENT: // User event
            {
            result = new String("User Event " + "Operator Id " + Roc.toASCII(buffer, (offset + 5), 3) + " " +
               parseEventCode(buffer, offset + 8) + Roc.toASCII(buffer, (offset + 9), 13));
            break;
            }

         case EVT_FST_EVENT: // FST event
            {
            result = new String("FST Event " + "FST " + buffer[offset + 5] + " " + "Value " +
              Roc.toFLT(buffer, (offset + 6)) + " " + Roc.toASCII(buffer, (offset + 10), 12));
            break;
            }

         case EVT_PWR_LOSS: // Power lost event
            {
            CgpDate date = new CgpDate(Roc.toINT(buffer, (offset + 5), 4));
            result = new String("Power Lost Event: " + "TIME " + date.format(1) +
              " " + date.format(20));
            break;
            }

         case EVT_SET_CLOCK: // Clock set event
            {
            CgpDate date = new CgpDate(Roc.toINT(buffer, (offset + 5), 4));
            result = new String("Clock Set Event: " + "TIME " +
               date.format(1) + " " + date.format(20));
            break;
            }

         case EVT_CALIBRATE: // Calibration event
            {
            String operatorId = Roc.toASCII(buffer, (offset + 5), 3);

            int tlp0 = Roc.toUINT(buffer, (offset + 8), 1);
            int tlp1 = Roc.toUINT(buffer, (offset + 9), 1);
            int tlp2 = Roc.toUINT(buffer, (offset + 10), 1);

            float calValue = Roc.toFLT(buffer, (offset + 11));
            float corValue = Roc.toFLT(buffer, (offset + 15));

            result = new String("Calibrate Verify Event " + "Operator Id " +
               operatorId + " " + "TLP " + tlp0 + "," + tlp1 + "," + tlp2 +
               " " + "Raw " + calValue + " Calibrated " + corValue);

            break;
            }

         case EVT_CHG_PARAM: // Parameter change event
            {
            String operatorId = Roc.toASCII(buffer, (offset + 5), 3);

            int tlp0 = Roc.toUINT(buffer, (offset + 8), 1);
            int tlp1 = Roc.toUINT(buffer, (offset + 9), 1);
            int tlp2 = Roc.toUINT(buffer, (offset + 10), 1);

            String dataType = new String("");

            // The type byte is at +11, the new value at +12 and the old value at +16, so each
            // value has a 4-byte slot.
            switch (buffer[(offset + 11)])
               {
               case TYPE_FLOAT:
                  {
                  float newValue = Roc.toFLT(buffer, (offset + 12));
                  float oldValue = Roc.toFLT(buffer, (offset + 16));

                  dataType = new String(" FLOAT " +
                     "New Value " + newValue + " " + "from " + oldValue);

                  break;
                  }

               case TYPE_BIN:
                  {
                  // Only the first byte of each 4-byte slot is shown.
                  String newValue = Roc.toHEX(buffer, (offset + 12), 1);
                  String oldValue = Roc.toHEX(buffer, (offset + 16), 1);

                  dataType = new String(" BIN " +
                     "New Value " + newValue + " " + "from " + oldValue);

                  break;
                  }

               case TYPE_INT32:
                  {
                  int newValue = Roc.toINT(buffer, (offset + 12), 4);
                  int oldValue = Roc.toINT(buffer, (offset + 16), 4);

                  dataType = new String(" INT32 " + "New Value " +
                     newValue + " " + "from " + oldValue);

                  break;
                  }

               case TYPE_UINT32:
                  {
                  long newValue = Roc.toUINT(buffer, (offset + 12));
                  long oldValue = Roc.toUINT(buffer, (offset + 16));

                  dataType = new String(" UINT32 " +
                     "New Value " + newValue + " " + "from " + oldValue);

                  break;
                  }

               case TYPE_INT16:
                  {
                  int newValue = Roc.toINT(buffer, (offset + 12), 2);
                  int oldValue = Roc.toINT(buffer, (offset + 16), 2);

                  dataType = new String(" INT16 " + "New Value " +
                     newValue + " " + "from " + oldValue);

                  break;
                  }

               case TYPE_UINT16:
                  {
                  int newValue = Roc.toUINT(buffer, (offset + 12), 2);
                  int oldValue = Roc.toUINT(buffer, (offset + 16), 2);

                  dataType = new String(" UINT16 " +
                     "New Value " + newValue + " " + "from " + oldValue);

                  break;
                  }

               case TYPE_INT8:
                  {
                  int newValue = Roc.toINT(buffer, (offset + 12), 1);
                  int oldValue = Roc.toINT(buffer, (offset + 16), 1);

                  dataType = new String(" INT8 " + "New Value " +
                     newValue + " " + "from " + oldValue);

                  break;
                  }

               case TYPE_UINT8:
                  {
                  int newValue = Roc.toUINT(buffer, (offset + 12), 1);
                  int oldValue = Roc.toUINT(buffer, (offset + 16), 1);

                  dataType = new String(" UINT8 " +
                     "New Value " + newValue + " " + "from " + oldValue);

                  break;
                  }

               case TYPE_AC03:
                  {
                  String newValue = "\"" + Roc.toASCII(buffer, (offset + 12), 3) + "\"";
                  String oldValue = "\"" + Roc.toASCII(buffer, (offset + 16), 3) + "\"";

                  dataType = new String(" AC03 " +
                      "New Value " + newValue + " " + "from " + oldValue);

                  break;
                  }

               case TYPE_AC07:
                  {
                  // Only the new value is shown for this type.
                  String newValue = "\"" + Roc.toASCII(buffer, (offset + 12), 7) + "\"";

                  dataType = new String(" AC07 " + "New Value " + newValue);

                  break;
                  }

               case TYPE_AC10:
               case TYPE_AC12:
               case TYPE_AC20:
               case TYPE_AC30:
               case TYPE_AC40:
                  {
                  // All longer text types show only their first 10 characters.
                  String newValue = "\"" + Roc.toASCII(buffer, (offset + 12), 10) + "\"";

                  dataType = new String(" AC10+ " + "New Value " + newValue);

                  break;
                  }

               case TYPE_TIME:
                  {
                  CgpDate date = new CgpDate(Roc.toINT(buffer, (offset + 12), 4));

                  String newValue = date.format(1) + " " +
                     date.format(20);

                  date = new CgpDate(Roc.toINT(buffer, (offset + 16), 4));

                  String oldValue = date.format(1) + " " +
                     date.format(20);

                  dataType = new String(" TIME " +
                     "New Value " + newValue + " " + "from " + oldValue);

                  break;
                  }

               case TYPE_TLP:
                  {
                  int newtlp0 = Roc.toUINT(buffer, (offset + 12), 1);
                  int newtlp1 = Roc.toUINT(buffer, (offset + 13), 1);
                  int newtlp2 = Roc.toUINT(buffer, (offset + 14), 1);

                  int oldtlp0 = Roc.toUINT(buffer, (offset + 16), 1);
                  int oldtlp1 = Roc.toUINT(buffer, (offset + 17), 1);
                  int oldtlp2 = Roc.toUINT(buffer, (offset + 18), 1);

                  dataType = new String(" TLP " +
                     "New Value " + newtlp0 + "," + newtlp1 + "," + newtlp2 + " " +
                        "from " + oldtlp0 + "," + oldtlp1 + "," + oldtlp2);

                  break;
                  }

               default:
                  {
                  // An unknown type dumps both 4-byte slots as hex.
                  dataType = new String(Roc.toHEX(buffer, (offset + 12), 4) + " " +
                     "from " + Roc.toHEX(buffer, (offset + 16), 4));

                  break;
                  }
               };

            result = new String("Parameter Change Event " + "Operator Id " + operatorId + " " +
                "TLP " + tlp0 + "," + tlp1 + "," + tlp2 + dataType);

            break;
            }
         };

      return(result);
      } // END OF parseEvent


   /**
    * parseEventCode()
    *
    */
   private final String parseEventCode(byte[] buffer, int offset)
      {
      String result = new String("");

      int eventCode = Roc.toUINT(buffer, offset, 1);

      // Codes not listed are shown in decimal, for example 0x95 prints "CODE 149 ".
      switch(eventCode)
         {
         case 0x90:
            return("Initialization Sequence ");
         case 0x91:
            return("All Power Removed ");
         case 0x92:
            return("Initialize from defaults ");
         case 0x93:
            return("ROM CRC Error ");
         case 0x94:
            return("Database Initialization ");
         case 0x96:
            return("Program Flash ");
         case 0xC8:
            return("Clock Set ");
         case 0xF8:
            return("Text Message ");
         case 0xF9:
            return("Download Configuration ");
         case 0xFA:
            return("Upload Configuration ");
         case 0xFB:
            return("Calibration Timeout ");
         case 0xFC:
            return("Calibration Cancel ");
         case 0xFD:
            return("Calibration Success ");
         case 0xFE:
            return("MVS Reset to Factory Defaults ");
         };

      result = new String("CODE " + eventCode + " ");

      return(result);
      }


   /**
    * parseAlarm()
    *
    */
   private final String parseAlarm(byte alarmCode, byte[] buffer, int offset)
      {
      String result = new String("");

      // Only the low 6 bits select the alarm type. An unlisted type gives an empty string.
      switch(alarmCode & ALM_MASK)
         {
         case ALM_PARAMETER:   // Parameter alarm
            {
            int tlp0 = Roc.toUINT(buffer, (offset + 6), 1); // TLP Slot
            int tlp1 = Roc.toUINT(buffer, (offset + 7), 1); // TLP Point
            int tlp2 = Roc.toUINT(buffer, (offset + 8), 1); // TLP Parameter

            // The alarm-kind byte comes before the three TLP bytes. Unknown kinds are shown by
            // their number.
            int alarmType = Roc.toUINT(buffer, (offset + 5), 1);
            result = new String("TLP " + tlp0 + "," + tlp1 + "," + tlp2);
            switch(alarmType)
               {
               case 0:
                  result += " Low Alarm ";
                  break;
               case 1:
                  result += " Low Low Alarm ";
                  break;
               case 2:
                  result += " High Alarm ";
                  break;
               case 3:
                  result += " High High Alarm ";
                  break;
               case 4:
                  result += " Rate Alarm ";
                  break;
               case 5:
                  result += " Status Change ";
                  break;
               case 6:
                  result += " Point Fail ";
                  break;
               case 7:
                  result += " Scanning Disabled ";
                  break;
               case 8:
                  result += " Scanning Manual ";
                  break;
               case 9:
                  result += " Redundant Total Counts ";
                  break;
               case 10:
                  result += " Redundant Flow Register ";
                  break;
               case 11:
                  result += " No Flow Alarm ";
                  break;
               case 12:
                  result += " Input Freeze Mode ";
                  break;
               case 13:
                  result += " Sensor Communication Failure ";
                  break;
               case 14:
                  result += " 485 Communication Failure ";
                  break;
               case 15:
                  result += " Off Scan Mode ";
                  break;
               case 16:
                  result += " Manual Flow Inputs ";
                  break;
               default:
                  result += " Unknown Code: " + Roc.toUINT(buffer, (offset + 5), 1) + " ";
                  break;
               };

            // String + floating point
            String alarmText = Roc.toASCII(buffer, (offset + 9), 10);
            // Bytes +19 to +22 are the last four bytes of a 23-byte alarm record.
            float value = Roc.toFLT(buffer, (offset + 19));
            result += alarmText + " " + "Value: " + value;

            break;
            }

         case ALM_FST_ALARM:   // FST alarm
            {
            int fstId = Roc.toUINT(buffer, (offset + 5), 1);
            String fstName = Roc.toASCII(buffer, (offset + 6), 13);
            float currentValue = Roc.toFLT(buffer, (offset + 19));

            result = new String("FST: " + fstId + " " + "Value " + currentValue + " " + fstName);

            break;
            }

         case ALM_NO_ALARM:   // No alarm
            {
            result = new String("");
            break;
            }

         case ALM_USR_TEXT:   // User text
            {
            String alarmText = Roc.toASCII(buffer, (offset + 5), 18);

            result = new String("User Text: " + alarmText);

            break;
            }

         case ALM_USR_VALUE:   // User value
            {
            String alarmText = Roc.toASCII(buffer, (offset + 5), 14);
            float value = Roc.toFLT(buffer, (offset + 19));

            result = new String("User Value: " + value + " " + alarmText);

            break;
            }
         };

      return(result);
      }  // END OF parseAlarm



   /**
    * RocAE()
    *
    * Constructor
    *
    */
   public RocAE(String name, boolean in_isAlarm)
      {
      // The Roc link is created before Reset, so the opcode and record size are settled before any
      // transfer.
      m_plc = new Roc(name);
      Reset(in_isAlarm);
      }  // END CONSTRUCTOR


} // END OF CLASS
