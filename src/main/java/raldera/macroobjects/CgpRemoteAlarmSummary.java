package raldera.macroobjects;

import raldera.baseclasses.CgpTagEventManager;

////////////////////////////////////////////////////////////////////////////////
//
//
//  Class:        CgpRemoteAlarmSummary
//
//  System:        IGP UI Client
//
//  Summary:     This class is to remotely monitor various aspects of an alarm
//                group.
//
//
////////////////////////////////////////////////////////////////////////////////

public class CgpRemoteAlarmSummary implements IgpAlarmListener
{

    //-----------------------------------------------------------
    // private members
    //
    private CgpBaseAlarmGroup group;
    private byte groupId;
    private byte driver;
    private byte mode;


    //-----------------------------------------------------------
    // The following functions send alarm messages to the driver
    //
    // This function 'adds' an alarm to the database.
    public void add(int _idx, CgpAlarmBuffer _alarmRecord)
    {
        // Every message starts with the same header: 0, 9, group id, mode, then an opcode (1 add,
        // 2 delete, 3 change, 4 reset, 5 synchronized, 6 counts, 7 end of reset).
        byte[] tmp = _alarmRecord.getData(9, false);

        tmp[0] = (byte) 0;
        tmp[1] = (byte) 9;
        tmp[2] = groupId;
        tmp[3] = mode;
        tmp[4] = (byte) 1;

        // alarm id, big-endian
        //
        int id = _alarmRecord.getID();

        // Four ID bytes, most significant first, e.g. 0x01020304 gives 01 02 03 04 at offsets 5 to
        // 8.
        tmp[5] = (byte) ((id >>> 24) & 0xff);
        tmp[6] = (byte) ((id >>> 16) & 0xff);
        tmp[7] = (byte) ((id >>> 8) & 0xff);
        tmp[8] = (byte) ((id) & 0xff);

        CgpTagEventManager.writeBytes(driver, -1, tmp);
    }


    // This function 'deletes' an alarm from the database.
    public void delete(int _idx, CgpAlarmBuffer _alarmRecord)
    {
        // For layout check change()
        //
        byte[] tmp = _alarmRecord.getData(13, false);

        // Delete and change share one 13-byte layout: header, 4-byte index, 4-byte ID.
        tmp[0] = (byte) 0;
        tmp[1] = (byte) 9;
        tmp[2] = groupId;
        tmp[3] = mode;
        tmp[4] = (byte) 2;

        // index, big-endian
        //
        tmp[5] = (byte) ((_idx >>> 24) & 0xff);
        // The index is sent as 4 bytes, most significant first, at offsets 5 to 8, before the ID.
        tmp[6] = (byte) ((_idx >>> 16) & 0xff);
        tmp[7] = (byte) ((_idx >>> 8) & 0xff);
        tmp[8] = (byte) ((_idx) & 0xff);

        // alarm id, big-endian
        //
        int id = _alarmRecord.getID();

        tmp[9] = (byte) ((id >>> 24) & 0xff);
        tmp[10] = (byte) ((id >>> 16) & 0xff);
        tmp[11] = (byte) ((id >>> 8) & 0xff);
        tmp[12] = (byte) ((id) & 0xff);

        CgpTagEventManager.writeBytes(driver, -1, tmp);
    }


    // This function 'changes' an alarm in the database.
    public void change(int _idx, CgpAlarmBuffer _alarmRecord)
    {
        byte[] tmp = _alarmRecord.getData(13, false);

        tmp[0] = (byte) 0;
        tmp[1] = (byte) 9;
        tmp[2] = groupId;
        tmp[3] = mode;
        tmp[4] = (byte) 3;

        // index, big-endian
        //
        tmp[5] = (byte) ((_idx >>> 24) & 0xff);
        tmp[6] = (byte) ((_idx >>> 16) & 0xff);
        tmp[7] = (byte) ((_idx >>> 8) & 0xff);
        tmp[8] = (byte) ((_idx) & 0xff);

        // alarm id, big-endian
        //
        int id = _alarmRecord.getID();

        tmp[9] = (byte) ((id >>> 24) & 0xff);
        tmp[10] = (byte) ((id >>> 16) & 0xff);
        tmp[11] = (byte) ((id >>> 8) & 0xff);
        tmp[12] = (byte) ((id) & 0xff);

        CgpTagEventManager.writeBytes(driver, -1, tmp);
    }


    // Sends a reset, re-registers with the group, sends the
    // group counts and then signals the end of the reset
    public void reset()
    {
        // Opcode 4 is sent before re-registering, so the reset reaches the driver before any
        // record the new registration may produce.
        byte[] buf = new byte[5];
        buf[0] = (byte) 0;
        buf[1] = (byte) 9;
        buf[2] = groupId;
        buf[3] = mode;
        buf[4] = (byte) 4;

        CgpTagEventManager.writeBytes(driver, -1, buf);

        // Removing first keeps this listener from being registered twice.
        group.removeListener(mode, this);
        group.addListener(mode, this);

        updatedGroupCounts();

        // Opcode 7 follows the counts and ends the reset sequence.
        buf = new byte[5];
        buf[0] = (byte) 0;
        buf[1] = (byte) 9;
        buf[2] = groupId;
        buf[3] = mode;
        buf[4] = (byte) 7;

        CgpTagEventManager.writeBytes(driver, -1, buf);
    }


    public void updateNotification() {}


    //
    // marks db completely synchronized in client side
    //
    public void setSynchronized()
    {
        byte[] buf = new byte[5];
        buf[0] = (byte) 0;
        buf[1] = (byte) 9;
        buf[2] = groupId;
        buf[3] = mode;
        buf[4] = (byte) 5;

        CgpTagEventManager.writeBytes(driver, -1, buf);
    }


    public void updatedGroupCounts()
    {
        // One header byte plus three int-sized slots; only two ints are written after the 5-byte
        // header, so the array must be long enough to take both from offset 5.
        byte[] updatedCounts = new byte[1 + CgpAlarmGroupHelper.sizeOfIntInBytes() * 3];
        updatedCounts[0] = (byte) 0;
        updatedCounts[1] = (byte) 9;
        updatedCounts[2] = groupId;
        updatedCounts[3] = mode;
        updatedCounts[4] = (byte) 6;

        // Copy the updated counts into the msg.
        //
        int nextIdx = CgpAlarmGroupHelper.addIntToBuffer(group.getSum(), updatedCounts, 5);

        // The current count follows the sum at the offset returned by the first write.
        CgpAlarmGroupHelper.addIntToBuffer(group.getCurrent(), updatedCounts, nextIdx);

        CgpTagEventManager.writeBytes(driver, -1, updatedCounts);
    }


    //-----------------------------------------------------------
    // constructor
    //
    //
    public CgpRemoteAlarmSummary(CgpBaseAlarmGroup group, int mode, int sockfd, int sockIdx)
    {
        this.group = group;
        // The socket number and group ID are cut to one byte, so values above 127 wrap.
        this.driver = (byte) sockfd;
        this.mode = (byte) mode;
        this.groupId = (byte) group.getGroupID();
    }
}
