package raldera.tags;

import raldera.util.io.SRAMfile;

/**
 * <b><i>CgpRetentiveStorage</i></b> is used as storage medium for retentive
 * Tags on platforms that do not have persistent thin film
 * memory. It utilizes the SRAMfile class to contain data even on power loss.<p>
 * This class is used within the GoPanel system, but should not be used by the user
 * directly.
 */
public class CgpRetentiveStorage implements IgpTagStorage
{
    /** The number of bytes in an integer. */
    public final static int numberOfBytesInInteger   = 4;
    /** The number of bytes in a char. */
    public final static int numberOfBytesPerCharacter= 2;
    /** The number of bytes in a boolean. */
    public final static int numberOfBytesInDiscrete = 1;
    /** This is the overhead associated with defining a string in the storage. */
    public final static int stringOverhead          = numberOfBytesInInteger;
    /** The name of the retentive data file. */
    private final static String RETENTIVE_FILENAME  = "varbackup.dat";
    /** File used to persist the data. */
    private SRAMfile datafile;
    /** Flag to indicate if previous data exists. */
    private boolean initialValuesValid          = false;

    /**
     * Checks if the storage file has pre-existing data.
     *
     * @return True if pre-existing data exists.
     */
    public boolean hasInitialValues()
    {
        // True only when the constructor found an existing file and opened it. After a fresh
        // create it stays false, so callers write their defaults instead of reading back.
        return initialValuesValid;
    }

    /**
     * Checks if the storage file exists.
     *
     * @return True if the file exists.
     */
    public boolean exists()
    {
        // Asks the SRAMfile directly each time, so this reflects the file's current state rather
        // than the state at construction.
        return(datafile.exists());
    }

    /**
     * This function is used to write integers into this storage buffer.
     *
     * @param value The value to store as an integer.
     * @param RetentiveIndex The retentive index within the retentive buffer.
     */
    public void write(int value, int RetentiveIndex)
    {
        //write the object to the persistent data File
        datafile.write(convertIntToBytes(value),RetentiveIndex);                //Write the data to the bytestream
    }

    /**
     * This function is used to write floats into this storage buffer.
     *
     * @param value The value to store as a float.
     * @param RetentiveIndex The retentive index within the retentive buffer.
     */
    public void write(float value, int RetentiveIndex)
    {
        // Floats are stored as their raw IEEE-754 bits in the same 4-byte big-endian slot as an
        // int, so getFloat must read them back through getInt.
        write(Float.floatToIntBits(value),RetentiveIndex);                      //This uses the write as integer function to do the conversion and update the value
    }

    /**
     * This function is used to write Strings into this storage buffer.
     *
     * @param value The value to store as a String.
     * @param RetentiveIndex The retentive index within the retentive buffer.
     */
    public void write(String value, int RetentiveIndex)
    {
        // The layout is a 4-byte character count followed by 2 bytes per character. A string
        // therefore takes stringOverhead + 2*length bytes; "abc" uses 4 + 6 = 10 bytes. The caller
        // must reserve that much space at RetentiveIndex, or the next slot is overwritten.
        write(value.length(),RetentiveIndex);                                   //First write the length of the String to the buffer
        // This stores the count in chars, not bytes; getString multiplies it by
        // numberOfBytesPerCharacter to get the byte length.
        byte[] bytes = convertStringToBytes(value);                             //Then convert the String to a bytestream
        datafile.write(bytes,RetentiveIndex+stringOverhead);                    //Then write the string to the RetentiveBuffer + overhead
    }

    /**
     * This function is used to write Booleans into this storage buffer.
     *
     * @param value The value to store as a Boolean.
     * @param RetentiveIndex The retentive index within the retentive buffer.
     */
    public void write(boolean value, int RetentiveIndex)
    {
        // Booleans take exactly one byte: 1 for true and 0 for false.
        byte[] bytes = new byte[numberOfBytesInDiscrete];      //create a bytestream
        if(value) bytes[0] = (byte)1;
        else      bytes[0] = (byte)0;
        datafile.write(bytes,RetentiveIndex);                                   //Write the byte array to the datafile
    }

    /**
     * This function is used to read integer data from this storage buffer.
     *
     * @param RetentiveIndex The retentive index within the retentive buffer.
     * @return Returns the stored integer.
     */
    public int getInt(int RetentiveIndex)
    {
        // Ints are stored most significant byte first; see convertIntToBytes.
        return(convertBytesToInt(readBytesFromStorage(RetentiveIndex, numberOfBytesInInteger)));
    }

    /**
     * This function is used to read float data from this storage buffer.
     *
     * @param RetentiveIndex The retentive index within the retentive buffer.
     * @return Returns the stored float.
     */
    public float getFloat(int RetentiveIndex)
    {
        return(Float.intBitsToFloat(getInt(RetentiveIndex)));                   //This uses read an integer to do the conversion
    }

    /**
     * This function is used to read String data from this storage buffer.
     *
     * @param RetentiveIndex The retentive index within the retentive buffer.
     * @return Returns the stored String.
     */
    public String getString(int RetentiveIndex)
    {
        // The length prefix is read first and then scaled to bytes. A slot that was never written
        // with a string yields whatever count the file holds, and a negative count makes the array
        // allocation throw.
        byte[] barray = readBytesFromStorage(RetentiveIndex+numberOfBytesInInteger, getInt(RetentiveIndex) * numberOfBytesPerCharacter);
        return(convertBytesToString(barray));
    }

    /**
     * This function is used to read boolean data from this storage buffer.
     *
     * @param RetentiveIndex The retentive index within the retentive buffer.
     * @return Returns the stored Boolean.
     */
    public boolean getDiscrete(int RetentiveIndex)
    {
        byte[] bytes = readBytesFromStorage(RetentiveIndex, numberOfBytesInDiscrete);
        // Only a stored value of exactly 1 reads back as true; any other byte, including garbage,
        // reads as false.
        if(bytes[0] == 1) return(true);
        else              return(false);
    }

    /** Closes the storage file. */
    public void close()
    {
        // Closing and removing are passed straight to the SRAMfile; this class keeps no buffered
        // state of its own to flush.
        datafile.close();
    }

    /** Removes the file. */
    public void remove()
    {
        datafile.remove();                                                      //Delete the data file
    }

    /**
     * This function is used to read bytes from flash buffer.
     *
     * @param offset The offset into the storage.
     * @param size The number of bytes to read.
     * @return The array of bytes.
     */
    private final byte[] readBytesFromStorage(int offset, int size)
    {
        // Bytes are read one at a time, and only element 0 of each read result is used. The cost
        // grows linearly with size.
        byte[] temp = new byte[size];
        for (int i=0; i<size; i++)
            temp[i] = datafile.read(offset+i)[0];
        return(temp);
    }

    /**
     * This function is used to convert from byte array to a single integer.
     *
     * @param array The input byte array.
     * @return The integer.
     */
    private final int convertBytesToInt(byte[] array)
    {
        // Each byte is masked after shifting so that sign extension of negative bytes cannot bleed
        // into the higher bits.
        return(    (array[0] << 24) & 0xFF000000
                 | (array[1] << 16) & 0x00FF0000
                 | (array[2] << 8)  & 0x0000FF00
                 | (array[3] << 0)  & 0x000000FF);
    }

    /**
     * This function is used to convert from integer value into byte array.
     * This function converts the int into an byte array 4 bytes big.
     *
     * @param value The value to convert.
     * @return The new byte array.
     */
    private final byte[] convertIntToBytes(int value)
    {
        // The result is big-endian. For example, 0x12345678 becomes {0x12, 0x34, 0x56, 0x78};
        // convertBytesToInt reverses this exactly.
        byte[] array = new byte[numberOfBytesInInteger];
        array[0]=(byte)((value>>>(32-8))&0xFF);
        array[1]=(byte)((value>>>(24-8))&0xFF);
        array[2]=(byte)((value>>>(16-8))&0xFF);
        array[3]=(byte)((value>>>(8-8))&0xFF);
        return(array);
    }

    /**
     * This function is used to convert from byte array into a string.
     *
     * @param array The byte array.
     * @return The string.
     */
    private final String convertBytesToString(byte[] array)
    {
        // Any odd trailing byte is dropped by the integer division.
        int len = array.length / numberOfBytesPerCharacter;
        StringBuffer temp = new StringBuffer(len);
        for (int i=0, idx=0; i<len; i++)
        {
            // The pairs are stored low byte first. After idx++ and idx++, array[idx-1] is the high
            // byte and array[idx-2] is the low byte. For example, {0x41, 0x00} rebuilds the char
            // 0x0041.
            idx++;
            temp.append( (char) ( (  (array[idx++] << 8) & 0x0000FF00 )
                                |(  (array[idx-2] << 0) & 0x000000FF )  ) );
        }
        return temp.toString();
    }

    /**
     * This function is used to convert from String into byte array.
     *
     * @param value  The string value to convert.
     * @return The string as bytes, lower 8 bits first.
     */
    private final byte[] convertStringToBytes(String value)
    {
        char[] temp = value.toCharArray();
        int len = temp.length;
        int index=0;
        // Every char becomes two bytes, so the output is exactly 2*length bytes, matching what
        // getString reads back.
        byte[] array = new byte[len*2];
        for(int i=0; i<len; i++)
        {
            // The cast keeps only the low 8 bits; the high byte goes in the next slot. This order
            // must match convertBytesToString.
            array[index++] = (byte) (temp[i]); //Lower 8 bits
            array[index++] = (byte) ((temp[i] >> 8) & 0xFF); //Higher 8 bits
        }
        return(array);
    }

    /**
     * Class constructor.
     *
     * @param numberOfBytes The bytes to allocate.
     */
    public CgpRetentiveStorage(int numberOfBytes)
    {
        // Every instance uses the same fixed file name, so all instances share one backing file.
        datafile = new SRAMfile(RETENTIVE_FILENAME, 1);
        // When the file already exists, numberOfBytes is ignored and the old file is opened at its
        // existing size. Growing the retentive layout therefore needs the file removed first.
        if(exists())
        {
            datafile.open();
            initialValuesValid = true;
        }
        else datafile.create(numberOfBytes);
    }
}
