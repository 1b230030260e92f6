package raldera.tags;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagCallBackHandler;
import raldera.baseclasses.CgpTagValidationHandler;
import raldera.system.CgpSystem;

/**
 * General purpose float tag that uses a validation scheme for a valid tag value.
 * All data writes are validated before they are written out.
 */

public class CgpExtendedFloatTag extends CgpFloatTag implements CgpTagValidationHandler 
{

   //
   // Data members
   //

   private byte validationType = 1;
   /**
    * validationType: 1 means any value, 2 means one of validSet, 3 means the handler decides.
    */
   private CgpTagValidationHandler validationObj;
   private CgpTagCallBackHandler callBackObj = null;
   private float [] validSet;

   /**
    * Allows the setting of valid Float values for the Class.
    * Validation of the Float tag will be based on a set of values defined at runtime.
    * The tag value has to be one of the values in the set for a write operation.
    * @param vSet Float array of valid Float values.
    */
   public void setInASetValues( float [] vSet )
   { 
      // The array is kept by reference; a null set makes every value invalid.
      this.validationType = 2;
      this.validSet = vSet;  
   }
   
   /**
    * Allows the setting of a Validation handler for the Class.
    * Validation of the Float tag will be based on objects implementing the CgpTagValidationHandler interface.
    * @param obj CgpTagValidationHandler object
    * @see CgpTagValidationHandler
    */
   public void setValidationHandler( CgpTagValidationHandler obj )
   { 
      // A null handler makes every value invalid.
      this.validationType = 3;
      this.validationObj = obj;  
   }

  /**
    * Sets the callback object that gets called after each value change. The callback object handles any custom operation that has to be performed by the tag.
    * It also supplies the initial value of every array element.
    * @param callBackObj defines the callback object to be called after a write operation
    */

   public void setCallBackObject(CgpTagCallBackHandler callBackObj)
   {
      this.callBackObj = callBackObj;

      if(this.callBackObj != null)
      {
         // Both the current and the pending write arrays start at the callback's initial value,
         // replacing the constructor's initval.
         float initFloatValue = this.callBackObj.queryInitialFloatValue(this);
         for (int index = 0; index < arraySize; index++)
         {
            data[index] = initFloatValue;
            write[index]= initFloatValue;
         }
      }
   }

   /**
    * Validate Method for Interface CgpTagValidationHandler
    * @param newTagValue the value to be written to the Float Tag.
    * @return boolean true for successful validation.
    */
   public boolean validate(int newTagValue){ return validate((float)newTagValue); }

   /**
    * Validate Method for Interface CgpTagValidationHandler 
    * @param newTagValue the value to be written to the Float Tag.
    * @return boolean true for successful validation.
    */
   public boolean validate(float newTagValue)
   {
      boolean result = false;

      switch (validationType)
      {
         case 1: /*Any value is a valid value.*/
            result = true;
            break;
         case 2: /*Only values defined in the valueSet are valid */
            if(this.validSet != null)
            {
               for(int inIndex = 0;inIndex < this.validSet.length;inIndex++)
               {
                  // Exact float equality, so a computed 0.1f may miss a listed 0.1f, and NaN never
                  // matches.
                  if(newTagValue == this.validSet[inIndex])
                  {
                     result = true;
                     break;
                  }
               }
            }
            break;
         case 3: /* Use the validationHandler interface to check valid tag value */
            if(this.validationObj != null)
               result = validationObj.validate(newTagValue);
            break;
         default:
            break;
      }

      return result;
   }

   /**
    * Validate Method for Interface CgpTagValidationHandler
    * @param newValue the value to be written to the Float Tag.
    * @return boolean true for successful validation.
    */
   public boolean validate(String newValue)
   {
      boolean result = false;
      try
      {
         // Text that won't parse is logged and counts as invalid.
         result  = validate(Float.valueOf(newValue).floatValue());
      }
      catch( NumberFormatException e ) /* incorrect string conversion */
      {
         CgpSystem.setError("TAG_STRING_TO_FLOAT_CONVERSION_ERROR", CgpTag.errorHandle);
         CgpSystem.outputError("TagID: " + this.tagName + ":" + newValue );
      }
      return result;
   }

   /**
    * Writes a validated tag value to the Float tag for a given array index.
    * Performs a write to an IO source if the tag is an IO tag.
    * @param newValue the new value of the Float tag to be written.
    * @param arrayIndex the index of this array.
    * @return boolean true for successful write.
    */
   public synchronized boolean write(float newValue, int arrayIndex)
   {
      boolean result = false;

      // Invalid values are dropped with false and no error is reported.
      if(validate(newValue))
      {
         result = super.write(newValue,arrayIndex);
      }
      return result;
   }

   /**
    * Writes a validated tag value to the Float tag for a given array index.
    * Performs a write to an IO source if the tag is an IO tag.
    * @param newValue the new value of the Float tag to be written.
    * @param arrayIndex the index of this array.
    * @return boolean true for successful write.
    */
   public synchronized boolean write(int newValue, int arrayIndex)
   {
      boolean result = false;

      if(validate(newValue))
      {
         result = super.write(newValue,arrayIndex);
      }
      return result;
   }

   /**
    * Writes a validated tag value to the Float tag for a given array index.
    * Performs a write to an IO source if the tag is an IO tag.
    * @param newValue the new value of the Float tag to be written.
    * @param arrayIndex the index of this array.
    * @return boolean true for successful write.
    */
   public synchronized boolean write(String newValue, int arrayIndex)
   {
      boolean result = false;

      if(validate(newValue))
      {
         result = super.write(newValue,arrayIndex);
      }
      return result;
   }

   /**
    * Sets the tag value for a given array index; the old value is restored
    * if the callback's post write operation fails.
    * @param newValue the new value of the Float tag to be written.
    * @param arrayIndex the index of this array.
    */
   public synchronized void setValue(int newValue, int arrayIndex)
   {
      // arrayIndex is not bounds checked here, so a bad index throws before the superclass sees
      // it.
      float oldValue = super.data[arrayIndex];

      super.setValue(newValue,arrayIndex);
      if(callBackObj != null)
      {
         // The new value is visible until the callback returns; if it returns false the old value
         // is put back through the float setter.
         if(!callBackObj.postWriteOperation())
         {
            super.setValue(oldValue,arrayIndex);
            CgpSystem.outputError(" ");
         }
      }

   }

   /**
    * Sets the tag value for a given array index; the old value is restored
    * if the callback's post write operation fails.
    * @param newValue the new value of the Float tag to be written.
    * @param arrayIndex the index of this array.
    */
   public synchronized void setValue(String newValue, int arrayIndex)
   {
      float oldValue = super.data[arrayIndex];

      super.setValue(newValue,arrayIndex);
      if(callBackObj != null)
      {
         if(!callBackObj.postWriteOperation())
         {
            super.setValue(oldValue,arrayIndex);
            CgpSystem.outputError(" ");
         }
      }
   }

   public synchronized void setValue(float newValue, int arrayIndex)
   {
      float oldValue = super.data[arrayIndex];

      super.setValue(newValue,arrayIndex);
      if(callBackObj != null)
      {
         if(!callBackObj.postWriteOperation())
         {
            super.setValue(oldValue,arrayIndex);
            CgpSystem.outputError(" ");
         }
      }

   }

   /*****************************
    * Constructor
    * Every Float value of the array is set to initval.
    *******************************/
   public CgpExtendedFloatTag( String name, int size, int descriptor, boolean isGlobal, float initval, boolean isIO )
   {
      // Validation starts as type 1, so every value is accepted until a set or handler is given.
      super( name, size, descriptor, isGlobal, initval, isIO );
   }

}
