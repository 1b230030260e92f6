package raldera.tags;

import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpTag;
import raldera.system.CgpSystem;

/**
 * A tag with a single bit value.
 */

public class CgpDiscreteTag extends CgpTag
{
 /**
  * Value of the discrete bits stored as an int.
  */
   protected int data;
   
   
/**
 * Returns the value of specified bit of discrete tag.
 * @param idx Index of bit to get.
 * @return int The value of the specified bit.
 */
   public int getIntValue(int idx)
   {
      // Bit idx of data; shifting by 32 or more uses idx modulo 32, as Java int shifts do.
      return (data >> idx) & 1;
   }
/**
 * Returns the value of specified bit of discrete tag.
 * @param idx Index of bit to get.
 * @return float The value of the specified bit as float.
 */
   public float getFloatValue(int idx)
   {
      return (float)getIntValue(idx);
   }
/**
 * Returns the value of specified bit of discrete tag.
 * @param idx Index of bit to get.
 * @return String The value of the specified bit as a String.
 */
   public String getStringValue(int idx)
   {
      String retString = "0";
      // String.valueOf on an int does not throw NumberFormatException, so the catch block is not
      // reached here.
      try
      {
         retString = String.valueOf(getIntValue(idx));
      }
      catch(NumberFormatException nfe)
      {
         CgpSystem.setError("TAG_STRING_TO_INT_CONVERSION_ERROR", CgpTag.errorHandle);
         CgpSystem.outputError("TagID:" + this.tagName + ":" + getIntValue(idx) );

      }
      return retString;
   }

/*********************************
 * ReadTagValue - Overrides I_CgpTag Method
 * Caches Tag Value from Comm System.
 * This method blocks until the data is read from
 * the Communication System.
 * @param flag- set to true to force read from IO.  
 **********************************/
   public boolean updateTagValue(boolean flag)
   {
      // Passing null with store=true makes read allocate its own buffer and cache the result.
      return(read((int[])null, true, flag));
   }
/*********************************
 * read - Overrides MobileTag Method
 * Asynchronous method.
 * @param arg the array to write to
 * If arg is null, store MUST be true.
 * @param store true if data is to be
 * stored in data.
 * @return boolean true for success
 **********************************/
   public boolean read(int[] arg, boolean store, boolean flag)
   {
      if(arg == null)
      {
         // With no buffer and no caching there is nowhere to put the value, so the read is
         // refused.
         if(store == false) return(false);
         arg = new int[arraySize];
      }
      boolean ret = comSystemRequestRead(tagId, arg,flag);
      if(store && ret)
      {
         // Only element 0 is cached, as the whole bit field.
         data = arg[0];
      }
      return ret;
   }
   
/*********************************
 * read - Mobile specific Method
 * Asynchronous method.
 * @param arg the array to write to
 * If arg is null, store MUST be true.
 * @param store true if data is to be
 * stored in data.
 * @param flag- if true, force read from IO.
 * @return boolean true for success
 **********************************/
   public boolean read(float[] arg, boolean store, boolean flag)
   {
      // Same rule as the int form: a null array is allowed only when caching.
      if(arg == null && store != true) return(false);
      int[] temp = null;
      if(arg != null)
         temp = new int[arg.length];
      // A null temp makes the int form allocate arraySize elements and cache them.
      boolean ret = read(temp, store, flag);
      if(arg != null)
      {  
         for(int i = 0; i < arg.length; i++)
            arg[i] = (float)temp[i];
      }
      return ret;
   }

/*********************************
 * read - Mobile specific Method
 * Asynchronous method.
 * @param arg the array to write to
 * If arg is null, store MUST be true.
 * @param store true if data is to be
 * stored in data.
 * @param flag- if true, force read from IO.
 * @return boolean true for success
 **********************************/
   public boolean read(String[] arg, boolean store, boolean flag)
   {
      if(arg == null && store != true) return(false);
      int[] temp = null;
     
      if(arg != null)
         temp = new int[arg.length];  
      boolean ret = read(temp, store, flag);
      if(arg != null)
      {  
         for(int i = 0; i < arg.length; i++)
            arg[i] = String.valueOf(temp[i]);
      }
      return ret;
   }
/*********************************
 * write - MobileTag Method
 * Override Method
 * @param newValue to be written
 * @param index- index of the bit to write
 * @param flag - passed on to the comm system write
 * @return boolean - true for successful write
 *************************************************/
   public boolean write( int newValue, int index, boolean flag)
   {
      // index must lie within the tag's bit count.
      if( index < 0 || index >= arraySize )
      {
         return(false);
      }
      
      if( isGlobalTag() && isReadOnly() )
      {
         showWriteFailedError();
         return(false);
      }

      // The comm system gets 0 or -1 (all bits set), not the caller's value.
      int writeValue = (newValue == 0) ? 0 : -1;
      if(!isIOSource)
      {
         // Non-IO tags update the local bit at once; IO tags wait for the comm system.
         setValue(newValue,index);
      }
      // Hidden tags never reach the comm system; listeners are told and the write counts as a
      // success.
      if(this.isHiddenFromCommSystem())
      {
         inform();
         return true;
      }
      boolean ret = comSystemWrite(tagId,writeValue, flag);
      return ret;
   }
   
   /**
    * Casting truncates toward zero, so 0.5 writes 0 and -0.5 also writes 0.
    */
   public boolean write( float newValue, int index, boolean flag)
   { return write( (int)newValue, index, flag );
   }
   
   public boolean write( String newValue, int index, boolean flag)
   {
      boolean ret = false;
      try
      {
         // ret takes the result only on successful parsing.
         ret = write( Integer.parseInt(newValue), index, flag);
      }
      catch(NumberFormatException nfe)
      {
         // A string that won't parse writes 0, but the method still returns false whatever that
         // write does.
         write(0, index, flag );
      }
      return ret;
   }

  
   /**
    * Writes value and processes any post write operation. SHould be used ONLY if you need to save state of the database after
    * the attempted write.
    * @param newValue - Value to be written.
    * @param index - Index of the data element.
    * @return boolean true if post write operation succeeds.
    */
   public boolean queuedWrite(int newValue, int index, boolean flag)
   {
      // IO tags, except on platform 2, go to the comm system set/clear requests and support only
      // bit 0.
      if( isIOSource && !CgpSystem.isPlatform(2) )
      {
         if( index != 0 )
            return(false);
         else
         {
            if(newValue==0)
               return(comSystemRequestClear(tagId, flag));
            else
               return(comSystemRequestSet(tagId, flag));
         }
      }
      else
      {
         return write(newValue,index,flag);
      }
   }

   /**
    * Writes value and processes any post write operation. SHould be used ONLY if you need to save state of the database after
    * the attempted write.
    * @param newValue - Value to be written.
    * @param index - Index of the data element.
    * @return boolean true if post write operation succeeds.
    */
   public boolean queuedWrite(float newValue, int index, boolean flag)
   {
      // Same routing as the int form; any nonzero float, even 0.1, sets the bit.
      if( isIOSource && !CgpSystem.isPlatform(2) )
      {
         if( index != 0 )
            return(false);
         else
         {
            if(newValue==0.0)
               return(comSystemRequestClear(tagId, flag));
            else
               return(comSystemRequestSet(tagId, flag));
         }
      }
      else
      {
         return write(newValue,index,flag);
      }
   }


   /**
    * Sets to 1 the desired bit.
    * Currently, this is always bit 0.
    * @return boolean - true on success.
    */
   public boolean bitSet()
   {
      // Bit helpers follow the same routing rule as queuedWrite.
      if( isIOSource && !CgpSystem.isPlatform(2) )
      {
         return(comSystemRequestSet(tagId,false));
      }
      else
      {
         return write(1,0,false);
      }
   }

   /**
    * Clears the desired bit.
    * Currently, this clears bit 0.
    * @return boolean - True on success.
    */
   public boolean bitClear()
   {
      if( isIOSource && !CgpSystem.isPlatform(2) )
      {
         return(comSystemRequestClear(tagId,false));
      }
      else
      {
         return write(0,0,false);
      }
   }

   /**
    * Toggles the desired bit.
    * Currently, this toggles bit 0.
    * @return boolean - True on success.
    */
   public boolean bitToggle()
   {
      if( isIOSource && !CgpSystem.isPlatform(2) )
      {
         return(comSystemRequestToggle(tagId, false));
      }
      else
      {
         // The no-argument getIntValue() is taken to read bit 0, which decides the direction of
         // the toggle.
         if( getIntValue() == 0 )
            return write(1,0,false);
         else
            return write(0,0,false);
      }
   }

/**
 * setValue - MobileTag method
 * Allows the setting of the data array
 * without reading from or writing to the
 * Comm system
 * @param newValue to be set
 * @param index index of array to set
 */
   public void setValue(float newValue, int index)
   {
      // Only this float form stamps the time; the int and String forms leave timeStamp alone.
      setValue((int)newValue,index);
      setTimeStamp( getNowTimestamp() );
   }
/**
 * setValue - MobileTag method
 * Allows the setting of the data array
 * without reading from or writing to the
 * Comm system
 * @param newValue to be set
 * @param index index of array to set
 */
   public void setValue(String newValue, int index)
   {
      try
      {
         // A string that won't parse logs an error and leaves data unchanged.
         setValue(Integer.parseInt(newValue),index);
      }
      catch(NumberFormatException nfe)
      {
         CgpSystem.setError("TAG_STRING_TO_INT_CONVERSION_ERROR", CgpTag.errorHandle);
         CgpSystem.outputError("TagID:" + this.tagName + ":" + newValue );
      }
   }
/**
 * setValue - MobileTag method
 * Allows the setting of the data array
 * without reading from or writing to the
 * Comm system
 * @param newValue to be set
 * @param index index of array to set
 */
   public synchronized void setValue(int newValue, int index)
   {
      // Out-of-range indexes are ignored without any error.
      if( index >= arraySize || index < 0 )
         return;
      else
      {
         if( newValue == 0 )
         {
            int bit = 1 << index;
            // Masking with data first gives the same result as clearing the bit directly.
            bit = bit & data;
            data = data & ~bit; //clearBit
         }
         else
         {
            int bit = 1 << index;
            data = data | bit; //setBit
         }
      }
   }

/****************
 * saveValueToRetentive
 * _CgpTag override method
 ****************/
    public void saveValueToRetentive()
    {
       // Only bit 0 is kept in retentive storage.
       retentiveStorage.write(((data&1)!=0), retentivePosition);
    }

//
// Protected Methods
//
   protected void executeExpression()
   {
      try
      {
         // The expression result replaces all of data with 1 or 0, so any other bits are lost.
         data = (CgpExpressionServer.expressionServer.executeDiscreteExpression(expressionId)) ? 1 : 0;
      }
      catch( Exception e )
      {
         // If the expression fails, data keeps its previous value.
         CgpSystem.setError("TAG_EXPRESSION_ERROR", CgpTag.errorHandle);
         CgpSystem.outputError("TagID:" + this.tagName +
            ",ExpressionID:" + this.expressionId + ":" + e.toString() );
      }
   }  

//
// Stub functions.
//
   protected void setValues(int[] newVal) { return; }
   /**
    * Stubs: the array forms are no-ops here, returning true or null.
    */
   protected void setValues(float[] newVal) { return; }
   protected void setValues(String[] newVal) { return; }
public boolean write(int[] values, boolean async)
{ return(true); }
public boolean write(float[] values, boolean async)
{ return(true);}
public boolean write(String[] values, boolean async)
{ return(true); }
public int[] getIntValues() { return(null); }
public float[] getFloatValues() { return(null); }
public String[] getStringValues() { return(null); }
   
/**
 * Always false, so a write is never treated as unchanged.
 */
public boolean isDataWriteSame(int index)
{  return false; }

//
// Native methods
//
   private final native boolean comSystemWrite(int tagId, int newValue, boolean fromIO);
   private final native boolean comSystemRequestToggle(int tagId, boolean flag);
   private final native boolean comSystemRequestSet(int tagId, boolean flag);
   private final native boolean comSystemRequestClear(int tagId, boolean flag);

/**
 * comSystemRequestRead
 * Requests data from the Comm System, blocks until data is retrieved
 * from the IO Source.
 *@param tagID to read
 *@param data to be read from the comm system, return value
 *@return native boolean success
 *@param - boolean true to do an IO read
 */
   protected native boolean comSystemRequestRead(int tagId, int[] data,boolean flag);

/*****************************
 * Constructor
 * @param name lookup name
 * @param descriptor descriptor or tag index for comm system
 * @param isIO is this an IO source or not
 *******************************/
   public CgpDiscreteTag(String name, int size, int descriptor, boolean isGlobal, boolean initval, boolean isIO )
   {
         this( name, size, descriptor, isGlobal, initval, isIO, -1 );
   }

   public CgpDiscreteTag(String name, int size, int descriptor, boolean isGlobal, boolean initval, boolean isIO, int tagId) {
      // Type code 3 is passed through to the base tag as stored.
      super( name, descriptor, isGlobal, (byte) 3, isIO, tagId );
      arraySize = size;
      if( !isIOSource ) {
         boolean actval = initval;
         boolean callComSystem = false;
         // Retentive restore happens only on platform 1 and only with a real tagId.
         if( CgpSystem.isPlatform( 1 ) ) {
            if( tagId != -1 && retentiveStorage != null ) {
               // A stored value wins over initval; otherwise initval is saved as the first stored
               // value.
               if( retentiveStorage.hasInitialValues() ) {
                  actval = retentiveStorage.getDiscrete( tagId);
                  callComSystem = true;                            
               }
               else
               {
                  retentiveStorage.write(initval, tagId);
               }
               new CgpRetentiveScript(this);
            }
         }
         if( actval ) {
            // True is stored as all bits set, so every bit index reads 1.
            data = -1;
         }
         else {
            data = 0;
         }
         this.timeStamp = (int)(System.currentTimeMillis()/1000);
         /*
          * if we have initialized the object from the retentive storage
          * we need to tell the comm system about it since, we didn't talk to it
          * upon opening the system.
          */
         if( callComSystem ) {
        	 // The restored value is pushed using descriptor, while the retentive lookup used
        	 // tagId.
        	 comSystemWrite(descriptor, this.data, false);
         }           
      }
   }
}
