/*
 * Runs the background writer that drains the shared packet queue. Holding the write semaphore, it
 * waits up to one second unless a completed packet is already pending, then takes one packet per
 * client slot. It sends those packets after releasing the lock, so slow writes don't hold up
 * posting threads. It loops until the exit flag is set, and an interrupt only cuts the wait short.
 */
package raldera.system;

class CPostWriteBytesThread extends Thread
{
   public void run()
   {
      while (m_This.m_bExit == false)
      {
         try {
            CgpDataSharingInterface.MultiPacket[] amrLocalArray = null;

            synchronized (m_This.m_WriteBytesSemaphore) {
                if(!m_This.mpManager.needToSend()) {
                    m_This.m_WriteBytesSemaphore.wait(1000);
                }
                amrLocalArray = m_This.mpManager.getNextPackets();               
            }


            // now we need to find each "non-null" slot and send the packet.
            for(int i = 0 ; i < amrLocalArray.length ; i++) {
                if(amrLocalArray[i] != null) {
                      // A failure while sending one slot's packet is printed, and the remaining
                      // slots are still sent.
                      try {
                          amrLocalArray[i].send();
                      }
                      catch(Exception se) {
                          se.printStackTrace();
                      }
                }
            }

         } // end try
         catch (InterruptedException e) {
         }
         catch(Exception ee) {
            ee.printStackTrace();
         }
      } // end while (m_This.m_bExit == false)

   } // end run()


   CPostWriteBytesThread(CgpDataSharingInterface This)
   {
      m_This = This;
   }

   private final CgpDataSharingInterface m_This;
}
