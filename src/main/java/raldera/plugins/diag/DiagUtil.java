package raldera.plugins.diag;

import raldera.system.CgpSystem;
import raldera.util.misc.CgpDate;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DiagUtil {


    // returns the Date object representing the time encoded in the given message
    public static final CgpDate decodeTimeDate(Message message) throws DiagException {
        // getByte may be signed, but only masked bits are used, so the sign does not matter.
        int buf[] = new int[4];    // bytes as encoded in the buffer

        // read in the data from the buffer into the byte vector
        buf[0] = message.getByte();
        buf[1] = message.getByte();
        buf[2] = message.getByte();
        buf[3] = message.getByte();

        return(makeDate(buf));
    }

    // returns the Date object representing the time encoded in the given byte array
    public static final CgpDate makeDate(int[] dateBytes) throws DiagException {
        int month, year, day, hour, minute, second;

        // parse out the members from the data read in
        second  = (dateBytes[0] & 0x3F);
        minute  = ((dateBytes[0] & 0xC0 ) >> 6) | ((dateBytes[1] & 0x0F) << 2);
        hour = ((dateBytes[1] & 0x0F0) >> 4) | ((dateBytes[2] & 0x01) << 4);
        day  = ((dateBytes[2] & 0x3E)  >> 1) ;
        // The month's low two bits are bits 6 and 7 of byte 2, and its high two bits are bits 0
        // and 1 of byte 3.
        month= ((dateBytes[3] & 0x03)  << 2) | ((dateBytes[2] & 0xC0) >> 6);
        year = ((dateBytes[3] & 0xFC)  >> 2) + 1997;

        try {
            Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
            // Calendar months start at zero, so month 1 is stored as 0. Milliseconds are not
            // cleared, but the division below drops them.
            calendar.set ( year, month-1, day, hour, minute, second );

            CgpDate d = new CgpDate((int) (calendar.getTime().getTime() / 1000));
            // The time is decoded as GMT and then moved by the system zone offset in minutes.
            d.addMinutes(CgpSystem.getTimeZoneOffset());

            return d;
        }
        catch (Exception e) {   // possible invalid time /date values
            // Any failure while building the date is reported as a protocol error.
            throw new DiagProtocolException();
        }
    }

    public final static String escapeString(String input) {
    	if (input == null) {
    		return "null";
    	}
        // Each '%' becomes the text "<percent>", so the output can grow to more than twice the
        // input length.
        StringBuffer out = new StringBuffer(input.length() * 2);
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c == '%') {
                out.append("<percent>");
            }
            else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
