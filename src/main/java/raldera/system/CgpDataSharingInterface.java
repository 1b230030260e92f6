/*
 * Batches byte messages for each driver/connection pair into fixed-size packets and hands them to
 * a background writer thread. Callers post through the static entry point, which lazily builds one
 * shared instance; its constructor creates the packet manager and starts the writer. Producers and
 * the writer touch the manager's ring positions only while holding the write semaphore, and the
 * writer sends outside it. Each pair owns a ring of 12 packets, and a producer sleeps while its
 * ring has two or fewer free packets, so the writer can catch up.
 */
package raldera.system;

import raldera.baseclasses.CgpCommManager;

public class CgpDataSharingInterface
{
   Object m_WriteBytesSemaphore = new Object();
   private Thread               m_WriteBytesThread;
   /**
    * Set by shutdown and checked by both the writer loop and the producer's back-pressure wait, so
    * neither keeps running after shutdown.
    */
   boolean                      m_bExit = false;

   /**
    * Last driver id used by blockingWriteBytes. A call passing -1 falls back to it, and it stays
    * -1 until some call passes a real id.
    */
   private int m_KDSPDriverId = -1;

   MultiPacketManager mpManager = null;
   
   public static boolean postWriteBytesRequest(int kdspDriver, int nodeId, byte [] abBuf)
   {
      return sGetThis().localPostWriteBytesRequest(kdspDriver, nodeId, abBuf);
   }

   /**
    * Sets the exit flag and interrupts the writer, so it leaves its timed wait at once instead of
    * after up to a second. If no post has happened yet, this call still creates the instance and
    * starts the writer.
    */
   public static void shutdown()
   {
      CgpDataSharingInterface cdsi = sGetThis();
      cdsi.m_bExit = true;
      if (cdsi.m_WriteBytesThread != null) {
          cdsi.m_WriteBytesThread.interrupt();
      }
   }

   /**
    * Synchronized lazy creation, so concurrent first calls build only one instance and one writer
    * thread.
    */
   private static final synchronized CgpDataSharingInterface sGetThis()
   {
      if (s_This == null) {
         s_This = new CgpDataSharingInterface();
      }

      return s_This;
   }

   private static CgpDataSharingInterface s_This = null;

   private final boolean localPostWriteBytesRequest(int kdspDriver, int nodeId, byte [] abBuf)
   {
      synchronized(m_WriteBytesSemaphore) {

         mpManager.addToQueue(kdspDriver, nodeId, abBuf);

         // The writer is woken only when this add completed a packet. Otherwise it picks partial
         // packets up at its next one-second timeout.
         if (mpManager.needToNotify()) {
             m_WriteBytesSemaphore.notify();
         }
      }
      // The full check runs outside the lock so the sleep never holds the semaphore the writer
      // needs. It waits until the writer has freed packets, so filling never wraps onto unsent ones.
      while(mpManager.bufferNearlyFull(kdspDriver, nodeId) && !m_bExit) {
          CgpThread.SLEEP(500);
      }

      // Reports true in every case, including when the manager returned early because no client
      // slot was free.
      return true;
   }


   private final void initializeWriteBytes()
   {
       mpManager = new MultiPacketManager();
      m_WriteBytesThread = new CPostWriteBytesThread(this);
      m_WriteBytesThread.start();
   }

   private class CPostWriteBytesItem
   {
      public int m_nDriverId;
      public int m_nConnectionId;
      public byte [] m_abSourceData;
   }

   
  /**
   * Per-client ring buffers: fillingPos is the packet producers write into, sendingPos is the next
   * one the writer takes, and freePackets counts packets that are neither being filled nor
   * awaiting send. A slot's rows are valid only after addNewClient has built its ring.
   */
  class MultiPacketManager {
      private static final int MAX_CLIENTS = 20;
      private static final int MAX_PACKETS = 12;
      private int[] fillingPos;
      private int[] sendingPos;
      private int[]freePackets;
      private SlotIDMap slotMap;
      private MultiPacket[] [] packetArray;
      private boolean needToNotify;
      
      
      
      /**
      *  Lets other threads know if they ought to notify us,
      *  because we're about to send out a packet.
      */
      public boolean needToNotify() {
          return needToNotify;
      }
      
      
      /**
       * True when some slot has a completed packet waiting, that is, its sending position differs
       * from its filling position.
       */
      public boolean needToSend() {
          for(int i = 0 ; i < slotMap.size() ; i++) {
              if( sendingPos[i] != fillingPos[i]) {
                  return true;
              }    
          }
          return false;
      }
      
            
      /**
       * Returns one entry per assigned slot, with null where there is nothing to send. If a slot
       * has no completed packet, its partly filled packet is taken and filling moves on, so data
       * waits at most one writer timeout. Example: with both positions at 4 and a count of 3,
       * packet 4 is returned and both positions become 5.
       */
      public MultiPacket[] getNextPackets() {
          MultiPacket[] ret = new MultiPacket[slotMap.size()];
          for(int i = 0 ; i < slotMap.size() ; i++) {
              if( sendingPos[i] == fillingPos[i]) {
                  ret[i] = packetArray[i][fillingPos[i]];
                  if(ret[i].currentCount == 0) {
                      // don't send the current packet if it's empty
                      ret[i] = null;
                      continue;
                  }
                  fillingPos[i] = (fillingPos[i] + 1)% MAX_PACKETS;
              } else {
                  ret[i] = packetArray[i][sendingPos[i]];
              }
              sendingPos[i] = (sendingPos[i] + 1) % MAX_PACKETS;
              freePackets[i]++;
          }
          return ret;
      }
      
      /**
       * Pairs that have no slot are never reported full, so their first post never sleeps.
       */
      public boolean bufferNearlyFull(int driverID, int connectionID) {
          int slot = slotMap.getSlotNum(driverID, connectionID);
          return slot != SlotIDMap.UNASSIGNED_DEFAULT && freePackets [slot] <= 2;
      }
      
      /**
       * Appends one message as a 2-byte big-endian length followed by its bytes. Example: a
       * 10-byte message into a fresh packet (position 3) writes the length at 3 and 4, the data at
       * 5 to 14, and leaves position at 15.
       */
      public void addToQueue(int destination, int connectionId, byte[] buffer) {
          needToNotify = false;
          int inputSize = buffer.length;
          boolean useOversize = false;
          
          int thisSlot = slotMap.getSlotNum(destination, connectionId);
          if(thisSlot == -2) {
              thisSlot = addNewClient(destination, connectionId);
              if(thisSlot == -2) {
                  return; // can't do it    
              }
          }
          MultiPacket thePacket = packetArray[thisSlot][fillingPos[thisSlot]];
          if(thePacket.currentCount == 0) {
              thePacket.driverId = destination;
              thePacket.connectionId = connectionId;
              freePackets[thisSlot]--;
          }
          
          // Example: at position 3990, a 10-byte message needs 3990+10+2 = 4002 > 4000, so filling
          // moves to the next packet in the ring.
          if((inputSize + thePacket.position + 2) > MultiPacket.maxSize) {
              // Add in the 2 for the size.
              // this will put it off the edge
              fillingPos[thisSlot] = ((fillingPos[thisSlot]) + 1 )% MAX_PACKETS;
              thePacket = packetArray[thisSlot][fillingPos[thisSlot]];
              thePacket.driverId = destination;
              thePacket.connectionId = connectionId;
              freePackets[thisSlot]--;
              // A message over 3998 bytes cannot fit even an empty packet. It is kept by reference
              // and later sent alone, without the packet header.
              if(inputSize+2 > MultiPacket.maxSize) {
                  // this is too biggy to put anywhere.
                  useOversize = true;
              }
              needToNotify = true;
          }
          
          if(!useOversize) {
              thePacket.buffer[thePacket.position++] = (byte)((inputSize >> 8) & 0xff);
              thePacket.buffer[thePacket.position++] = (byte)(inputSize & 0xff);
              System.arraycopy(buffer, 0, thePacket.buffer, thePacket.position, inputSize);
              thePacket.position += inputSize;
          } else {
              thePacket.oversizeBuffer = buffer;
              // Moving position past the oversized length makes the next message overflow this
              // packet and move on, so nothing is batched with it.
              thePacket.position += inputSize;
          }
          thePacket.currentCount++;
      }

      
      public MultiPacketManager() {
          packetArray = new MultiPacket[MAX_CLIENTS][];
          fillingPos = new int[MAX_CLIENTS];
          sendingPos = new int[MAX_CLIENTS];
          freePackets = new int[MAX_CLIENTS];
          slotMap = new SlotIDMap(MAX_CLIENTS);
      }
      
      

      
      
      /**
       * Registers the pair and builds its ring of 12 empty packets, all counted as free. Returns
       * -2 when all 20 slots are taken.
       */
      private final int addNewClient(int destination, int connectionId) {
          int ret = slotMap.addNewEntry(destination, connectionId);
          if(ret == SlotIDMap.UNASSIGNED_DEFAULT) {
              return ret;
          }
          
          packetArray[ret] = new MultiPacket[MAX_PACKETS];
          for(int j = 0 ; j < MAX_PACKETS ; j++) {
              packetArray[ret][j] = new MultiPacket();
          }
          freePackets[ret] = MAX_PACKETS;
          return ret;
      }
  }
      


      
      
      
      /**
       * One outgoing packet: byte 0 is set once at construction, bytes 1-2 receive the message
       * count (big-endian) at send time, and messages follow from byte 3.
       */
      class MultiPacket {
         public static final int maxSize = 4000;
         public byte [] buffer = new byte[maxSize];
         public byte[] oversizeBuffer;
         public int position;
         public int currentCount;
         public int driverId;
         public int connectionId;
         
         public void reset() {
             position = 3;
             currentCount = 0;
             oversizeBuffer = null;
         }
         

         /**
          * Sends through blockingWriteBytes and then resets, so the same object can be refilled
          * when the ring wraps back to it. A packet with no messages is not sent.
          */
         public void send() {
             if(currentCount > 0) {
                if(oversizeBuffer != null) {
                    blockingWriteBytes(driverId, connectionId, oversizeBuffer, oversizeBuffer.length);                        
                } else {
                    buffer[1] = (byte)((currentCount >> 8) & 0xff);
                    buffer[2] = (byte)(currentCount & 0xff);
                    blockingWriteBytes(driverId, connectionId, buffer, position);
                }
                reset();
             }
         }

         
         public MultiPacket()
         {
             buffer[0] = 12;
             reset();
         }
      }

      
      
      
      /**
       * Maps driver/connection pairs to slot numbers in order of first use. Entries are never
       * removed, so a pair's slot number stays fixed for the life of the map.
       */
      private class SlotIDMap {
          public static final int UNASSIGNED_DEFAULT = -2;
          
          private int m_SlotInUse = 0;
          private int[] m_ConnectionID;
          private int[] m_DriverID;
          
          
          public int getSlotNum(int driverID, int connectionID) {
              for(int i = 0 ; i < m_SlotInUse ; i++) {
                  if(m_ConnectionID[i] == connectionID &&
                          m_DriverID[i] == driverID) {
                      return i;
                  }
              }
              return UNASSIGNED_DEFAULT;
          }
          
          
          
          public int addNewEntry(int driverID, int connectionID) {
              if(m_SlotInUse < m_ConnectionID.length) {
                  m_ConnectionID[m_SlotInUse] = connectionID;
                  m_DriverID[m_SlotInUse] = driverID;
                  m_SlotInUse++;
                  return m_SlotInUse-1;
              }
              System.out.println("ERROR - all slots are used up");
              return UNASSIGNED_DEFAULT;
          }
          
          public int size(){
        	  return m_SlotInUse;
          }
          
          public SlotIDMap(int capacity) {
              m_ConnectionID = new int[capacity];
              m_DriverID = new int[capacity];
          }
      }
   
   
   
   
   
   
   
   
   /**
    * Writes nLen bytes of abBuf in chunks of at most 4032 bytes, retrying a chunk every 20 ms
    * while the driver hands back the block flag. A driver id of -1 uses the last remembered id and
    * fails if there is none. Returns false as soon as one write fails; chunks already written stay
    * written.
    */
   private final boolean blockingWriteBytes(int nKDspDriverId, int nNode, byte [] abBuf, int nLen)
   {
      int nOffset;
      int nBytesLeft;
      int nSendThisTime;
      byte [] abPartialBuf; // buffer per packet

      int nKDSPDriverId = nKDspDriverId;

      if (nKDSPDriverId == -1)
      {
         nKDSPDriverId = m_KDSPDriverId;

         if (nKDSPDriverId == -1)
            return false; // default driver not established yet
      }

      m_KDSPDriverId = nKDSPDriverId;

      nOffset = 0;
      nBytesLeft = nLen;

      while (true)
      {
         // Example: 9000 bytes go out as 4032, 4032 and 936, with 4968, 936 and 0 passed as the
         // bytes remaining. A length of 0 sends nothing and returns true.
         nSendThisTime = 4032; // maximum bytes per write
         if (nSendThisTime > nBytesLeft) nSendThisTime = nBytesLeft;

         if(nSendThisTime == 0) break;

         abPartialBuf = new byte[nSendThisTime];
         System.arraycopy(abBuf, nOffset, abPartialBuf, 0, nSendThisTime);

         nOffset += nSendThisTime;
         nBytesLeft -= nSendThisTime;

         int[] anArgs = new int[3];

         while (true)
         {
            anArgs[0] = nNode;
            anArgs[1] = nBytesLeft;
            anArgs[2] = 0; // BLOCK flag

            boolean bResult = CgpCommManager.userWrite(nKDSPDriverId, anArgs, abPartialBuf);

            if (bResult == false) return false;

            if (anArgs[2] == 1) // BLOCK flag returned
            {
               CgpThread.SLEEP(20);
               continue; // driver can't accept message right
               // now, try again.
            }
            else
               break;
         }
      }

      return true;
   }

   private CgpDataSharingInterface()
   {
      initializeWriteBytes();
   }
   
   
}
