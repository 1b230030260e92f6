/*
 * Wraps a byte array as a message with two cursors: `size` is the write position and
 * `decodeOffset` is the read position. The put methods append bytes, words and 32-bit integers in
 * little-endian order. The get methods read them back the same way. `getString` reads a one-byte
 * length prefix and converts that many bytes through the native `CgpRecipeGroup.byte2UniStr`,
 * using the `encode` value. The static block loads that native library when the class is
 * initialised.
 */
package raldera.plugins.diag;

import raldera.baseclasses.CgpRecipeGroup;
import raldera.system.CgpSystem;

class Message
{
  // Fields
  //
  private byte[] buffer;
  /**
   * Count of valid bytes and the next write index. The put methods advance it, and
   * `getBytesToSend` copies exactly this many.
   */
  private int size;
  /**
   * Next read index; each get method advances it by the width it reads.
   */
  private int decodeOffset;
  /**
   * Set only by the constructors; `reset` and the `setSize` clamp use it.
   */
  private int capacity;
  /**
   * Passed to `byte2UniStr`; it stays 0 unless the two-argument constructor is used.
   */
  private int encode;
  
  // Native library providing CgpRecipeGroup.byte2UniStr
  static
  {
    CgpSystem.loadLibrary("RecipeGroup");
  }
  
  public void reset()
  {
    // Clears both cursors and zeroes the first `capacity` bytes.
    size = 0;
    decodeOffset = 0;
    for (int i = 0; i < capacity; ++i)
      buffer[i] = (byte)0;
  }
  
  public byte[] getBytesToSend()
  {
    // Trims to the written length: with a 64-byte buffer and three `putWord` calls, 6 bytes are
    // returned.
    byte[] bufferTemp = new byte[size];
    System.arraycopy(buffer, 0, bufferTemp, 0, size);
    return bufferTemp;
  }
  
  public byte[] getBytes()
  {
    return buffer;
  }
  
  public void putBytes(byte[] newBuffer)
  {
    // Replaces the array only; the cursors and `capacity` keep their values.
    buffer = newBuffer;
  }
  
  public void putBytes(byte[] newBuffer, int newSize)
  {
    buffer = newBuffer;
    size = newSize;
  }
  
  public int getSize()
  {
    return size;
  }
  
  public void setSize(int newSize)
  {
    // Clamps the size: with capacity 10, `setSize(12)` gives 10 and `setSize(-1)` leaves it
    // unchanged.
    if (newSize > capacity)
    {
      size = capacity;
    }
    else if (newSize < 0)
    {
      // negative sizes are ignored
    }
    else
    {
      size = newSize;
    }
  }
  
  public void skip(int bytes)
  {
    // Moves only the read cursor, with no bounds check.
    decodeOffset += bytes;
  }
  
  public int getCapacity()
  {
    // Reports the current array's length, which follows `putBytes`, whereas `capacity` does not.
    return buffer.length;
  }
  
  public int getDecodeOffset()
  {
    return decodeOffset;
  }
  
  public final void putByte(int value)
  {
    // There is no bounds check, so writing at `buffer.length` throws
    // `ArrayIndexOutOfBoundsException`.
    buffer[size++] = (byte)value;
  }
  
  public final void putWord(int value)
  {
    // Low byte first: `putWord(0x1234)` writes 0x34, then 0x12.
    buffer[size++] = (byte)value;
    buffer[size++] = (byte)(value >> 8);
  }
  
  public final void putInteger(int value)
  {
    buffer[size++] = (byte)(value);
    buffer[size++] = (byte)(value >> 8);
    buffer[size++] = (byte)(value >> 16);
    buffer[size++] = (byte)(value >> 24);
  }
  
  public final void putIntegerUnsigned(long value)
  {
    // Takes a long so that values up to 0xFFFFFFFF fit; only the low 32 bits are written.
    buffer[size++] = (byte)(value);
    buffer[size++] = (byte)(value >> 8);
    buffer[size++] = (byte)(value >> 16);
    buffer[size++] = (byte)(value >> 24);
  }
  
  public final int getByte()
  {
    // Sign-extends, so byte 0xFF returns -1; `getByteUnsigned` masks it to 255.
    return (int)buffer[decodeOffset++];
  }
  
  public final int getByteUnsigned()
  {
    return (int)(short)(buffer[decodeOffset++] & 0xFF);
  }
  
  public final int getWord()
  {
    // The short cast sign-extends, so bytes FE FF give -2; `getWordUnsigned` gives 65534.
    short value = (short)(buffer[decodeOffset + 1] <<  8 |
                          buffer[decodeOffset]     & 0xFF);
    decodeOffset +=2;
    return (int)value;
  }
  
  public final int getWordUnsigned()
  {
    int value = (buffer[decodeOffset + 1] & 0xFF) <<  8 |
                (buffer[decodeOffset]     & 0xFF);
    decodeOffset +=2;
    return value;
  }
  
  public final int getInteger()
  {
    // Bytes FF FF FF FF give -1 here and 4294967295 from `getIntegerUnsigned`.
    int value = (buffer[decodeOffset + 3] & 0xFF) << 24 |
                (buffer[decodeOffset + 2] & 0xFF) << 16 | 
                (buffer[decodeOffset + 1] & 0xFF) <<  8 | 
                (buffer[decodeOffset]     & 0xFF);
    decodeOffset += 4;
    return value;
  }
  
  public final long getIntegerUnsigned()
  {
    long value = (buffer[decodeOffset + 3] & 0xFFL) << 24 | 
                 (buffer[decodeOffset + 2] & 0xFFL) << 16 | 
                 (buffer[decodeOffset + 1] & 0xFFL) <<  8 | 
                 (buffer[decodeOffset]     & 0xFFL);
    decodeOffset += 4;
    return value;
  }
  
  public final long peekIntegerUnsigned()
  {
    // Same value as `getIntegerUnsigned`, but the read cursor does not move.
    return (buffer[decodeOffset + 3] & 0xFFL) << 24 | 
           (buffer[decodeOffset + 2] & 0xFFL) << 16 | 
           (buffer[decodeOffset + 1] & 0xFFL) <<  8 | 
           (buffer[decodeOffset]     & 0xFFL);
  }
  
  public final String getString()
  {
    // The length prefix counts bytes, not characters, and is at most 255; the cursor then skips
    // past those bytes.
    int nLen = getByteUnsigned();
    String nAnsiString = CgpRecipeGroup.byte2UniStr(buffer, decodeOffset, nLen, encode);
    skip(nLen);
    return nAnsiString;
  }
  
  public boolean isEnd()
  {
    // Returns true only once `decodeOffset` has passed `size`; at equality it returns false.
    if(size >= decodeOffset)
      return false;
    else
      return true;
  }
  
  public void debugPrint()
  {
    int tempInt;
    // Prints the valid bytes as two-digit upper-case hex, so 10 prints as "0A ".
    for (int i = 0; i < size; ++i)
    {
      tempInt = buffer[i] & 0xFF;
      if (tempInt < 16)
        System.out.print("0");
      System.out.print((Integer.toHexString(tempInt)).toUpperCase() + " ");
    }
    System.out.println();
    System.out.flush();
  }
  
  // Constructors
  //
  private Message()
  {
  }
  
  public Message(int size)
  {
    buffer = new byte[size];
    capacity = size;
    encode = 0;
  }
  
  public Message(int size, int encode)
  {
    buffer = new byte[size];
    capacity = size;
    this.encode = encode;
  }
  
  public Message(byte[] buffer)
  {
    // Wraps the given array without copying it; both cursors and `encode` start at 0.
    this.buffer = buffer;
    capacity = buffer.length;
  }
}
