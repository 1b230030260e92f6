/*
 * Packs strings and ints into a byte array at an offset the caller gives, and reads them back
 * big-endian. Each add method returns the offset just past what it wrote, so calls chain as pos =
 * addIntToBuffer(v, buf, pos). The size methods tell the caller how many bytes to reserve.
 */
package raldera.util.misc;

public class CgpDataSharingCommHelper
{
    public static int addStringToBuffer( String val, byte [] buffer, int pos )
    {
        int i;

        // The length prefix is one signed byte, so this layout holds strings of at most 127 chars.
        byte length = (byte)val.length();
        buffer[pos++] = length;
        char[] cval = val.toCharArray();

        for( i = 0; i < length; i++ )
        {
            // Each char takes two bytes, high byte first: 'A' (0x0041) becomes 0x00 then 0x41.
            buffer[pos++] = (byte)((cval[i] >>> 8) & 0xFF);
            buffer[pos++] = (byte)(cval[i]  & 0xFF);
        }

        return pos;
    }

    public static String readStringFromBuffer( byte [] buffer, int pos )
    {
    	StringBuffer sb = new StringBuffer();
    	int i;
    	byte length = buffer[pos++];

        for( i = 0; i < length; i++ )
        {
        	// big endian
        	char c = (char)((buffer[pos++]<<8)&0xFF00|buffer[pos++]&0xff);
        	sb.append(c);
        }
        return sb.toString();
    }

    public static int sizeOfStringInBytes( String val )
    {
        // One length byte plus two per char: "abc" needs 7 bytes.
        return ((val.length() * 2 ) + 1);
    }

    public static int addIntToBuffer( int val, byte [] buffer, int pos )
    {
        // big endian
        buffer[pos++] = (byte)((val >>> 24) & 0xFF);
        buffer[pos++] = (byte)((val >>> 16) & 0xFF);
        buffer[pos++] = (byte)((val >>> 8 ) & 0xFF);
        buffer[pos++] = (byte)(val  & 0xFF);

        return pos;
    }

    /**
     * The masks drop the sign extension of each byte, so 0x00 0x00 0x01 0xFF reads back as 511.
     */
    public static int readIntFromBuffer( byte [] buffer, int pos )
    {
    	// big endian
        return (buffer[pos++]<<24)&0xFF000000|(buffer[pos++]<<16)&0x00FF0000|(buffer[pos++]<<8)&0x0000FF00|buffer[pos++]&0x000000FF;
    }

    public static int sizeOfIntInBytes()
    {
        return 4;
    }
}
