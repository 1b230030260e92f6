package raldera.baseclasses;

import java.util.Vector;

/**
 * This class combines data packets that arrive in several parts into one
 * data packet of the correct size, per driver and connection.
 */
public class CgpDataSharingPacketAssembler
{

    /**
     * Created lazily and shared by all connections, with at most one packet in progress for each
     * driver and connection pair.
     */
    private static Vector packetList = null;


    /**
     * Add a packet to this class to combine into a bigger packet. This method
     * must be called every time a packet is received. The packet that is
     * passed in does not have to be the entire data packet.
     *
     * @param driverId - the driver ID of this packet
     * @param connectionId - the connection ID of this packet
     * @param data - the packet to add
     * @param extraDataSizeRequired - the size of the data still to come after
     * this packet when a new combined packet is started
	 * @return true if the packet is complete, else false
     */
    public static boolean addPacketData(int driverId,
                                        int connectionId,
                                        byte[] data,
                                        int extraDataSizeRequired)
    {
        int requestId = 0;
		PacketInfo pi = getPacketForConnection(driverId, connectionId);

        if (pi == null)
        {
            // The full size is fixed by the first piece only. Negative sizes and sizes whose sum
            // would overflow an int are refused before allocation.
            if ((extraDataSizeRequired < 0) ||
                (extraDataSizeRequired > Integer.MAX_VALUE - data.length))
                return false;

            pi = new PacketInfo(driverId, connectionId, data.length + extraDataSizeRequired);

            if (packetList == null)
                packetList = new Vector(3, 3);
            packetList.add(pi);
        }

        // A piece that would overrun the buffer drops the whole packet built so far, so the next
        // piece starts a new one.
        if (data.length > pi.totalDataSize - pi.receivedDataSize)
        {
            //more data than the combined packet can hold, discard it
            packetList.remove(pi);
            return false;
        }

        pi.addPacketData(data);

		// Later pieces ignore extraDataSizeRequired; the packet is ready when the bytes received
		// reach the size set at the start.
		return pi.isPacketReady();
    }

    public static boolean isCombinedPacket(int driverId, int connectionId)
    {
        if (getPacketForConnection(driverId, connectionId) == null)
            return false;
        else
            return true;
    }

    public static byte[] getPacketData(int driverId, int connectionId)
    {
        PacketInfo pi = getPacketForConnection(driverId, connectionId);

        if (pi != null)
        {
            //grab packet data before we remove this from the list
            byte[] packet = pi.getPacketData();
            // Removing the entry means the next piece for this connection starts a new packet.
            packetList.remove(pi);

            return packet;
        }
        else
            return null;
    }

    private final static PacketInfo getPacketForConnection(int driverId, int connectionId)
    {
		if (packetList == null)
			return null;

        PacketInfo pi = null;

        //search list of packets for the driver and connection
        for (int i = 0; i < packetList.size(); i++)
        {
            pi = (PacketInfo) packetList.get(i);

            if (pi != null)
            {
                if ( (pi.driverID == driverId) && (pi.connectionID == connectionId) )
                    return pi;
            }
        }

        return null;
    }


    private static class PacketInfo
    {
        private int driverID;
        private int connectionID;
        private byte[] packetData = null;
        private int receivedDataSize;
        private int totalDataSize;


        public void addPacketData(byte[] data)
        {
            // The caller makes sure data fits in the space left, so the copy stays in bounds.
            System.arraycopy(data, 0, packetData, receivedDataSize, data.length);
            receivedDataSize += data.length;
        }


        public byte[] getPacketData()
        {
            return packetData;
        }


        public boolean isPacketReady()
        {
            return (totalDataSize == receivedDataSize);
        }


        public PacketInfo(int driverID, int connectionID, int totalCombinedDataSize)
        {
            this.driverID = driverID;
            this.connectionID = connectionID;
            receivedDataSize = 0;

            packetData = new byte[totalCombinedDataSize];
            totalDataSize = totalCombinedDataSize;
        }
    }
}
