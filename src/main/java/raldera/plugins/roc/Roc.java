package raldera.plugins.roc;

import raldera.baseclasses.CgpCommManager;
import raldera.system.CgpThread;

/**
 * This is a simple class for basic ROC data plugin work
 * Much like old ansi C lib...
 *
 */

public class Roc {

   /**
    * Stays -1 until the constructor stores the id that getPlcIdByName returns for the driver name.
    */
   private int m_driver = -1;

   /**
   * doTxRx()
   *
   * This routine is a VERY simple wrapper
   * for the WRITE_USER_DATA/READ USER_DATA process
   *
   */
   public synchronized byte[] doTxRx(int opcode, byte[] i_data, int i_data_len)
      {
      // This array is reused. It first carries the opcode and length to userWrite, and afterwards
      // element 0 holds the status that userCommand writes back.
      int errCode[] = new int[2];
      StringBuffer errInfo = new StringBuffer("ROC:USER_WRITE_STATUS"); // Larger than 20 bytes!!

      errCode[0] = opcode; // Op code
      errCode[1] = i_data_len; // Data length

      // Call to write user data
      boolean result = CgpCommManager.userWrite(m_driver, errCode, i_data);

      if (result == false) { return(null); };

      int count = 0;
      // Clear the status slot so that only values written by userCommand decide whether polling
      // goes on.
      errCode[0] = 0;
      // Poll at most 50 times with a 50 ms sleep each time, which is about 2.5 s plus call time,
      // before giving up.
      do
        {
         CgpThread.SLEEP(50); // Hang out for a bit

         // Check the Status
         result = CgpCommManager.userCommand(m_driver, errCode, errInfo);
         count++;

         } while ((result == false) && (errCode[0] >= 0) && (count < 50));

      // Cancel pending operation?
      if (result == false)
         {
         // A negative status stops polling early and is taken as a hard failure, so no cancel is
         // sent for it.
         if (errCode[0] >= 0) // Still in write pending status!
            {
            CgpCommManager.userCommand(m_driver, null, new StringBuffer("ROC:USER_WRITE_CANCEL"));
            };
         return (null);
         };


      // Finally lets get the data and return it
      byte[] dataBlock = CgpCommManager.userRead(m_driver, null);

      return (dataBlock);
      }


   /**
    * toHex()
    *
    * Converts byte array to Hex string
    *
    * @param buffer - Buffer
    * @param offset - offset into array
    * @param length - length of string
    * @return  Hex string version
    */
   public static String toHEX(byte[] buffer, int offset, int length)
      {
      String hexStr = new String("");
      int ndx = 0;

      // A null buffer, an empty request or a range past the end gives an empty string rather than
      // an exception.
      if ((buffer == null) || (offset > buffer.length) || (length < 1) ||
         ((offset + length) > buffer.length)) { return(hexStr); };

      while (ndx < length)
         {
         // Masking keeps negative bytes at 0..255, so 0xFF prints as "0xff " and not "0xffffffff
         // ". There is no zero padding, so 5 prints as "0x5 ".
         hexStr = hexStr.concat("0x" + Integer.toHexString(0xFF & buffer[offset + ndx]) + " ");
         ndx ++;
         };
      return(hexStr); // Converted string
      }


   /**
    * toASCII()
    *
    * Converts byte array to ASCII string
    *
    * @param buffer - Buffer
    * @param offset - offset into array
    * @param length - length of string
    * @return  ASCII string version
    */
   public static String toASCII(byte[] buffer, int offset, int length)
      {
      String asciiStr;

      // A bad range gives this marker text, never null.
      if ((buffer == null) || (offset > buffer.length) || (length < 1) ||
         ((offset + length) > buffer.length))
         { return(new String("ASCII ERROR")); };

      try
         {
         // If the charset lookup throws, the same bytes are shown as hex instead.
         asciiStr = new String(buffer, offset, length, "ASCII");
         } catch (Exception ex)
         { asciiStr = new String("ASCII CONV ERROR HEX: " + toHEX(buffer, offset, length)); };

      return(asciiStr);
      }

   /**
    * toUINT() 8/16-bit
    *
    * Converts bytes to unsigned 8-bit or 16-bit integer
    *
    * @param buffer - Buffer
    * @param offset - offset into array
    * @param length - length in bytes (1 or 2)
    * @return  Unsigned integer
    */
   public static int toUINT(byte[] buffer, int offset, int length)
      {
      // The -1 returned for bad input can't clash with a valid result, which is always in
      // 0..65535.
      if ((buffer == null) || (offset > buffer.length) || ((length != 1) && (length != 2)) ||
          ((offset + length) > buffer.length)) { return(-1); };

      int result = 0;

      switch(length)
         {
         case 2:
            // Little-endian order: the bytes {0x34, 0x12} give 0x1234, which is 4660.
            result = (0x00FF & (int)buffer[offset]) | (0xFF00 & ((int)buffer[offset + 1] << 8));
            break;
         case 1:
         default:
            result = 0xFF & buffer[offset];
            break;
         };
      return(result);
      }

   /**
    * toUINT() 32-bit
    *
    * Converts bytes to unsigned integer
    *
    * @param buffer - Buffer
    * @param offset - offset into array
    * @return  Unsigned 32-bit integer
    */
   public static long toUINT(byte[] buffer, int offset)
      {
      // A bad range returns -1. Valid results are always in 0..4294967295.
      if ((buffer == null) || (offset > buffer.length) || ((offset + 4) > buffer.length)) { return(-1); };

      // The long mask 0xFF000000L keeps the top byte unsigned, so {0,0,0,0x80} gives 2147483648
      // and not a negative value.
      long result = ((long)0xFF & buffer[offset]) | (0xFF00 & ((long)buffer[offset + 1] << 8)) |
                    (0xFF0000 & ((long)buffer[offset + 2] << 16)) | (0xFF000000L & ((long)buffer[offset + 3] << 24));
      return(result);
      }

   /**
    * toINT()
    *
    * Converts bytes to integer
    *
    * @param buffer - Buffer
    * @param offset - offset into array
    * @param length - length in bytes (1, 2 or 4)
    * @return  Integer
    */
   public static int toINT(byte[] buffer, int offset, int length)
      {
      // The -1 returned for bad input can't be told apart from a decoded value of -1.
      if ((buffer == null) || (offset > buffer.length) || ((length != 1) && (length != 2) && (length != 4)) ||
          ((offset + length) > buffer.length)) { return(-1); };

      int result = 0;

      switch(length)
         {
         case 4:
            result = (0x000000FF & (int)buffer[offset]) |
                     (0xFF00 & ((int)buffer[offset + 1] << 8)) |
                     (0xFF0000 & ((int)buffer[offset + 2] << 16)) |
                     (0xFF000000 & ((int)buffer[offset + 3] << 24));
            break;
         case 2:
           {
           result = (0x00FF & (int)buffer[offset]) | (0xFF00 & ((int)buffer[offset + 1] << 8));
           // Narrowing to short sign-extends the value, so {0xFF, 0xFF} becomes 65535 and then -1.
           result = (new Short((short)result)). intValue();
           break;
           }
         case 1:
         default:
            {
            // One byte is sign-extended, so 0xFF gives -1.
            result = (new Byte(buffer[offset])).intValue();
            break;
            }
         };
      return(result);
      }


   /**
    * toFLT()
    *
    * Converts bytes to float
    *
    * @param buffer - Buffer
    * @param offset - offset into array
    * @return  Float
    */
   public static float toFLT(byte[] buffer, int offset)
      {
      // A bad range gives 0.0f. The four bytes are read little-endian through toINT and then
      // reinterpreted as IEEE float bits.
      if ((buffer == null) || (offset > buffer.length) || ((offset + 4) > buffer.length)) { return(0.0f); };
      return(Float.intBitsToFloat(toINT(buffer, offset, 4)));
      }


   /**
    * intOUT()
    *
    * Places an integer into the byte array (LSB first)
    *
    * @param buffer - Buffer
    * @param offset - offset into array
    * @param length - length of integer
    * @return  Nothing
    */
   public static void intOUT(byte[] buffer, int offset, int length, int i_data)
      {
      // An unsupported length or a range past the end writes nothing and reports nothing.
      if ((buffer == null) || (offset > buffer.length) || ((length != 1) && (length != 2) && (length != 4)) ||
          ((offset + length) > buffer.length)) { return; };

      switch(length)
         {
         case 1:
            {
            buffer[offset]     = (byte)(0x000000FF & i_data);
            break;
            }
         case 2:
            {
            buffer[offset]     = (byte)(0x000000FF & i_data);
            buffer[offset + 1] = (byte)((i_data >> 8) & 0xFF);
            break;
            }
         case 4:
           {
           buffer[offset]     = (byte)(0x000000FF & i_data);
           buffer[offset + 1] = (byte)((i_data >> 8) & 0xFF);
           buffer[offset + 2] = (byte)((i_data >> 16) & 0xFF);
           buffer[offset + 3] = (byte)((i_data >> 24) & 0xFF);
           break;
           }
         };
      }


   /**
    * Constructor for the ROC driver object
    *
    */
   public Roc(String driverName)
      {
      // The driver id is looked up once here, and every doTxRx call uses it.
      m_driver = CgpCommManager.getPlcIdByName(driverName);
      }

   } // END OF CLASS
