/*
 * Alarm buffer that stores two 32-bit times: the activation time and one more time, which is the
 * return time when byState is 4 and the acknowledge time otherwise. getAlarmTimeData writes both
 * big-endian as eight bytes and setAlarmTimeData reads them back in the same order. Only one of
 * ackTime and rtnTime survives that round trip; the other comes back as 0.
 */
package raldera.macroobjects;

import raldera.baseclasses.CgpTagDB;

public class CgpActiveAlarmBuffer extends CgpAlarmBuffer {

  public static final int SRAM_ACTIVE_ALARM_FILE_SIZE = 20;

  // size of the stored data in bytes
  public int dataSize(boolean readOnlyFlag) {
    // Fixed part is 20 bytes. Tag text and PLC name each add two bytes per character plus four;
    // for example, a 5-character tag and no PLC name give 20 + 10 + 4 = 34.
    int len = SRAM_ACTIVE_ALARM_FILE_SIZE; // 20 Byte

    if (!readOnlyFlag) {
      len += CgpTagDB.tagDB.getTag(TagId).toString().length() * 2;
      len += 4;
    }

    String plcName = getPlcName();
    if ((plcName != null) && (plcName.length() != 0)) {
      len += plcName.length() * 2 + 4;
    }

    return len;
  }

  // reads the activation time and the acknowledge/return time from the buffer
  public int setAlarmTimeData(byte[] dest, int idx, int endIdx) {
    // The masks drop the sign extension of each shifted byte, so a byte of 0x80 or more cannot set
    // the higher bits.
    actTime = (dest[idx++] << 24) & 0xFF000000 | (dest[idx++] << 16) & 0xFF0000 |
        (dest[idx++] << 8) & 0xFF00 | dest[idx++] & 0xFF;

    int time = (dest[idx++] << 24) & 0xFF000000 | (dest[idx++] << 16) & 0xFF0000 |
        (dest[idx++] << 8) & 0xFF00 | dest[idx++] & 0xFF;

    // we try to reconstruct here the different times
    if (byState == 4) {
        rtnTime = time;
        ackTime = 0;
    } else {
        rtnTime = 0;
        ackTime = time;
    }

    return idx;
  }

  // write the alarm times to the buffer
  public int getAlarmTimeData(byte[] des, int offset) {
    des[offset++] = (byte) ((actTime >>> 24) & 0xFF); // 1
    des[offset++] = (byte) ((actTime >>> 16) & 0xFF); // 2
    des[offset++] = (byte) ((actTime >>> 8) & 0xFF); // 3
    des[offset++] = (byte) (actTime & 0xFF); // 4

    int time = ackTime;
    // Must pick the same field that setAlarmTimeData fills for this byState, or the stored time is
    // lost.
    if (byState == 4) {
      time = rtnTime;
    }

    des[offset++] = (byte) ((time >>> 24) & 0xFF); // 5
    des[offset++] = (byte) ((time >>> 16) & 0xFF); // 6
    des[offset++] = (byte) ((time >>> 8) & 0xFF); // 7
    des[offset++] = (byte) (time & 0xFF); // 8

    return offset;
  }

  public int getAlarmTime() {
    return actTime;
  }

  // creates a copy of this buffer
  public IgpAlarmBuffer duplicate() {
    CgpActiveAlarmBuffer clone = new CgpActiveAlarmBuffer(id);
    copy(clone);
    return clone;
  }

  public CgpActiveAlarmBuffer(int id) {
    super(id);
    actTime = ackTime = rtnTime = 0;
  }

  public CgpActiveAlarmBuffer(int id, byte[] src, int startIdx) {
    super(id);
    setData(src, startIdx);
  }
}
