package raldera.tags;

/**
 * A cirular buffer to store byte[] streams efficiently.
 */

public class CgpDRAMCircularBuffer {

   /**
    * headPosition is the slot of the oldest item; read and write positions are counted from it.
    */
   private int headPosition;
   private int tailPosition;
   private int listCount;
   /**
    * Used only by clear() as the length of the blank entries; added items are not checked against
    * it.
    */
   private int elementSize;
   private int numElements;
   private byte[][] circularBuffer;

/**
 * Write a specific byte[] item in the inputStream to a specific 
 * location of the buffer without moving the head or tail.
 * 
 * @return boolean - successful or not
 * @param inputStream - the data stream to write to buffer
 * @param position - the position to write
 */
   public boolean write( byte[] inputStream, int position)
   {
      // The input is copied before the range check, so a null inputStream throws even when
      // position is out of range.
      boolean success = false;
      
      byte[] tempBuffer = new byte[inputStream.length];
      System.arraycopy(inputStream,0,tempBuffer,0,inputStream.length);
           
      // The bound is the capacity, not listCount, so a slot past the stored items can be written.
      if( (position < 0) || (position >= numElements) )  
         return false;
         
         // Relative to head: with 5 elements, head 3 and position 4, the slot is (3+4)%5 = 2.
         circularBuffer[(headPosition+position)%numElements] = tempBuffer;
         success = true;
         
      return success;
   }
/**
 * Get a specific position, does not move the tail or head.
 * 
 * @return byte[]
 * @param position - the position to read
 */ 
   public byte[] read( int position)
   {
      // Slots never filled return null, as do positions at or beyond the capacity.
      if( (position < 0) || (position >= numElements) )
         return null;
      else
         return circularBuffer[(headPosition + position)%numElements];
   } 
/**
 * Adds a byte[] at the tail of the queue, and 
 * moves the tail postion. Removes the byte[] at the front of
 * the queue and moves the head position if the queue
 *  is full.
 *  
 * @param inputStream
 * @return boolean - value true if the byte[] was successfully added to the queue.
 */
   public boolean addItem( byte[] inputStream)
   {
      boolean success = false;
     
      // Storing a copy keeps later edits to the caller's array out of the buffer.
      byte[] tempBuffer = new byte[inputStream.length];
      System.arraycopy(inputStream,0,tempBuffer,0,inputStream.length);
      
      circularBuffer[tailPosition] = tempBuffer;
      tailPosition = (tailPosition+1)%numElements;
      
      // When full, the tail has just overwritten the oldest item, so head moves forward one slot
      // to stay on the oldest remaining item.
      if( listCount == numElements )   
      {                        
         headPosition = (headPosition+1)%numElements;
      }
      else                    
      {
         listCount++;
      }
      
      // Adding always succeeds, because a full buffer overwrites its oldest item.
      success = true;           //default behavior, not true failures
      
      return success;
   } 
/**
 * Clears the circular buffer, and resets the head and tail
 * to zero
 */
   public void clear()
   {
      // One zeroed array is shared by every write; write() copies it, so the slots do not share
      // it.
      byte[] emptyData = new byte[elementSize];
      
      for( int nextPosition = 0; nextPosition < numElements; nextPosition++)
      {
         // Blanks are written before head is reset, but every slot is covered whatever head is,
         // since positions 0..n-1 map onto all n slots.
         write(emptyData, nextPosition);
      }
      headPosition = 0;
      tailPosition = 0;
      listCount = 0;
   }
   
   public int getItemCount() { return listCount;  }

   public int getHeadPos() {  return headPosition; }

   public int getTailPos() {  return tailPosition;  }

   public int getMaxItemCount() {  return numElements;  }

/**
 * Creates an empty buffer holding up to numElements items.
 */

   public CgpDRAMCircularBuffer( int elementSize, int numElements)
   {
      headPosition = 0;
      tailPosition = 0;
      listCount = 0;
      this.elementSize = elementSize;
      this.numElements = numElements;
      // Slots start as null, not zero-filled arrays; numElements must be positive or the modulo in
      // addItem throws.
      circularBuffer = new byte[numElements][]; 
   }

}
