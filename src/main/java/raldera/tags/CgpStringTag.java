package raldera.tags;

import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpTag;
import raldera.system.CgpSystem;

/**
 * <b><i>CgpStringTag</i></b> is the CgpTag class that is used to store String
 * data.
 * <p>
 * You can declare CgpStringTag objects in the user panel in the normal fashion:<p>
 *<pre>
 *public class DynamicCabinetPanel extends GpPanelTouch
 *  public void Main()
 *  {
 *      myTagName = new CgpStringTag("System.Version.String",TAG_SW_VERSION,true,"1.00",0,true,-1);
 *  }
 *
 *  CgpStringTag myTagName;
 *}
 *</pre>
 *
 * @see raldera.tags.CgpStringReferenceTag
 */
public class CgpStringTag extends CgpTag
{
    /**
     * This storage is used to contain the value of the string tag.
     * Use of this storage is up to the implementor of the tag class, as there is no guarantee
     * of it's use in the split off system.
     */
    protected String stringData;
    /** This is the maximum number of characters that can be stored in the tag. */
    protected int    maxChars;

    /**
     * Returns the maximum number of characters that can be stored in the tag.
     *
     * @return The maximum characters.
     */
    public int getMaximumChars()
    {
        return(maxChars);
    }

    /**
     * Utility for getting the Integer value of this tag.
     *
     * @param index The array index (not used, the tag holds a single string).
     * @return The value as an integer, or 0 if it cannot be converted.
     */
    public int getIntValue(int index)
    {
        // This returns 0 both for a null value and for text that does not parse, so a stored "0"
        // cannot be told apart from a failed conversion.
        if(stringData == null) return(0);
        try
        {
            // Only plain decimal integers parse; "3.5" or " 7" fall to the catch and give 0.
            return(Integer.valueOf(stringData).intValue());
        }
        catch(Exception e)
        {
            return(0);
        }
    }

    /**
     * Utility for getting the Float value of this tag.
     *
     * @param index The array index (not used, the tag holds a single string).
     * @return The value as a Float, or 0 if it cannot be converted.
     */
    public float getFloatValue(int index)
    {
        if(stringData == null) return(0.0f);
        try
        {
            return(Float.valueOf(stringData).floatValue());
        }
        catch(Exception e)
        {
            return(0.0f);
        }
    }

    /**
     * Returns a copy of the String data contained. If no data is contained an
     * empty string is returned.
     *
     * @param index The array index (not used, the tag holds a single string).
     * @return The current data, or an empty string.
     */
    public synchronized String getStringValue(int index)
    {
        // A read-only tag never has stringData set in the constructor, so it reports "" until a
        // successful read fills it.
        if(stringData != null) return(stringData.toString());
        else                   return("");
    }

    /**
     * Causes the value to be written with an integer. The updated value is converted into a string.
     * The successful or unsuccessful update is returned:<p>
     * If the return value is false:<br>
     * (ex) The value of the tag may not equal the parameter value to be written.
     *
     * @param value The value to write.
     * @param index The array index of the tag.
     * @param refresh This parameter causes the tag to be refreshed from the source on the next tag access if
     * this tag is remote.
     * @return Returns true if the write was successful, otherwise false is returned.
     */
    public boolean write(int value, int index, boolean refresh)
    {
        return(write(String.valueOf(value),index,refresh));
    }

    /**
     * Causes the value to be written with a float. The updated value is converted into a string.
     * The successful or unsuccessful update is returned:<p>
     * If the return value is false:<br>
     * (ex) The value of the tag may not equal the parameter value to be written.
     *
     * @param value The value to write.
     * @param index The array index of the tag.
     * @param refresh This parameter causes the tag to be refreshed from the source on the next tag access if
     * this tag is remote.
     * @return Returns true if the write was successful, otherwise false is returned.
     */
    public boolean write(float value, int index, boolean refresh)
    {
        return(write(String.valueOf(value),index,refresh));
    }

    /**
     * Causes the value to be written with a string. The successful or unsuccessful update is returned:<p>
     * If the return value is false:<br>
     * (ex) The value of the tag may not equal the parameter value to be written.
     *
     * @param value The value to write.
     * @param index The array index of the tag.
     * @param refresh This parameter causes the tag to be refreshed from the source on the next tag access if
     * this tag is remote.
     * @return Returns true if the write was successful, otherwise false is returned.
     */
    public boolean write(String value, int index, boolean refresh)
    {
        // A read-only global tag reports the error and refuses the write. A read-only tag that is
        // not global falls through and is written.
        if ( isGlobalTag() && isReadOnly() ) //check if this is a global system tag marked as read only
        {
            showWriteFailedError();
            return(false);
        }
        // A null value is ignored but still reported as success, so true does not guarantee that
        // anything changed.
        if(value != null)
        {
            // An I/O-source tag does not update its local copy here; its value arrives through a
            // later read.
            if(!isIOSource) setValue(value,index);
            // A tag hidden from the communication system only notifies local listeners and returns
            // true. Otherwise the result is whatever the native write returns.
            if(!isHiddenFromCommSystem())
                return(comSystemWrite(tagId,value,refresh));
            else this.inform();
        }
        return(true);
    }


    /**
     * Causes the tag to be updated from the source in the underlying communication
     * system/database.
     *
     * @return Returns true if the update was successful, false on failure or if update is not supported.
     */
    public boolean updateTagValue(boolean informConnectedTagsOnSystemOperation)
    {
        // Passing a null buffer together with tryToRead makes read allocate a one-element buffer
        // and refresh stringData from it.
        return(read((String[])null,true,informConnectedTagsOnSystemOperation));
    }

    /**
     * This method is used to get the value from the tag.
     * The size of the array does not need to match tag size, and subsets or larger buffers
     * are automatically supported.
     *
     * @param values The buffer to put the values into, or null to request just an update.
     * @param tryToRead If this is true data will be read from the communication system
     * that this tag represents.  It this is false, data will not be read from the
     * communication system, and buffer will be set to the values maintained by the tag.
     * It is recomended that if it has been a long time since the last access attempt
     * you may wish to force a data transfer to update the tag.
     *
     * @param informConnectedTagsOnSystemOperation This causes the tag to inform connected tags when a value
     * it holds changes.
     *
     * @return Returns true if the read was successful, otherwise false is returned.
     */
    public boolean read(int[] values, boolean tryToRead, boolean informConnectedTagsOnSystemOperation)
    {
        // A null buffer with no read requested has nothing to do, so it is reported as a failure.
        if( (values == null) && !tryToRead ) return(false);

        String[] temp = null;
        // Strings are fetched into a parallel buffer of the same length and then parsed element by
        // element.
        if(values != null) temp = new String[values.length];

        boolean successful = read(temp,tryToRead,informConnectedTagsOnSystemOperation);

        if(values != null)
        {
            for(int i=0;i<values.length;i++)
            {
                try
                {
                    // Empty or null entries become 0. Unparsable text leaves the caller's existing
                    // element unchanged because the exception is swallowed.
                    if( (temp[i] != null) && (temp[i].length() != 0) )
                        values[i] = Integer.valueOf(temp[i]).intValue();
                    else
                        values[i] = 0;
                }
                catch(NumberFormatException e) {}
            }
            return(successful);
        }
        else return(successful);
    }

    /**
     * This method is used to get the value from the tag.
     * The size of the array does not need to match tag size, and subsets or larger buffers
     * are automatically supported.
     *
     * @param values The buffer to put the values into, or null to request just an update.
     * @param tryToRead If this is true data will be read from the communication system
     * that this tag represents.  It this is false, data will not be read from the
     * communication system, and buffer will be set to the values maintained by the tag.
     * It is recomended that if it has been a long time since the last access attempt
     * you may wish to force a data transfer to update the tag.
     *
     * @param informConnectedTagsOnSystemOperation This causes the tag to inform connected tags when a value
     * it holds changes.
     *
     * @return Returns true if the read was successful, otherwise false is returned.
     */
    public boolean read(float[] values, boolean tryToRead, boolean informConnectedTagsOnSystemOperation)
    {
        if( (values == null) && !tryToRead ) return(false);

        String[] temp = null;
        if(values != null) temp = new String[values.length];

        boolean success = read(temp,tryToRead,informConnectedTagsOnSystemOperation);

        if(values != null)
        {
            for(int i=0;i<values.length;i++)
            {
                try
                {
                    // This follows the same rules as the int variant: empty or null entries become
                    // 0, and unparsable entries keep their previous value.
                    if( (temp[i] != null) && (temp[i].length() != 0) )
                        values[i] = Float.valueOf(temp[i]).floatValue();
                    else
                        values[i] = 0;
                }
                catch(NumberFormatException e) {}
            }
            return(success);
        }
        else return(success);
    }

    /**
     * This method is used to get the value from the tag.
     * The size of the array does not need to match tag size, and subsets or larger buffers
     * are automatically supported.
     *
     * @param values The buffer to put the values into, or null to request just an update.
     * @param tryToRead If this is true data will be read from the communication system
     * that this tag represents.  It this is false, data will not be read from the
     * communication system, and buffer will be set to the values maintained by the tag.
     * It is recomended that if it has been a long time since the last access attempt
     * you may wish to force a data transfer to update the tag.
     *
     * @param informConnectedTagsOnSystemOperation This causes the tag to inform connected tags when a value
     * it holds changes.
     *
     * @return Returns true if the read was successful, otherwise false is returned.
     */
    public boolean read(String[] values, boolean tryToRead, boolean informConnectedTagsOnSystemOperation)
    {
        // The caller's null buffer is replaced with one slot so the native read has somewhere to
        // write.
        if(values == null)
        {
            if(!tryToRead) return(false);
            else           values = new String[1];
        }

        boolean hasSuccessfulyRead = comSystemRequestRead(tagId,values,informConnectedTagsOnSystemOperation);

        // Only the first element is cached, and only when a real read was requested and succeeded.
        // With tryToRead false the buffer is filled but stringData is left as it was.
        if(tryToRead && hasSuccessfulyRead) stringData = values[0];

        return(hasSuccessfulyRead);
    }

    /**
     * The class overloads this method HOWEVER it does not overload any methods in the base class.
     * If for some reason this method is called, it returns without error.
     */
    protected void setValues(int[] values) {}
    /**
     * The class overloads this method HOWEVER it does not overload any methods in the base class.
     * If for some reason this method is called, it returns without error.
     */
    protected void setValues(float[] values) {}
    /**
     * The class overloads this method HOWEVER it does not overload any methods in the base class.
     * If for some reason this method is called, it returns without error.
     */
    protected void setValues(String[] values) {}

    /**
     * The class overloads this method HOWEVER it does not overload any methods in the base class.
     * If for some reason this method is called, it returns 'true' without error.
     */
    public boolean write(int[] values, boolean refresh) {return(true);}
    /**
     * The class overloads this method HOWEVER it does not overload any methods in the base class.
     * If for some reason this method is called, it returns 'true' without error.
     */
    public boolean write(float[] values, boolean refresh) {return(true);}
    /**
     * The class overloads this method HOWEVER it does not overload any methods in the base class.
     * If for some reason this method is called, it returns 'true' without error.
     */
    public boolean write(String[] values, boolean refresh) {return(true);}

    /**
     * The class overloads this method HOWEVER it does not overload any methods in the base class.
     * If for some reason this method is called, it returns 'null' without error.
     */
    public int[] getIntValues() {return(null);}

    /**
     * The class overloads this method HOWEVER it does not overload any methods in the base class.
     * If for some reason this method is called, it returns 'null' without error.
     */
    public float[] getFloatValues() {return(null);}

    /**
     * The class overloads this method HOWEVER it does not overload any methods in the base class.
     * If for some reason this method is called, it returns 'null' without error.
     */
    public String[] getStringValues() {return(null);}

    /**
     * This method is used to update the value of the tag with synchronization, after converting the integer to a 'String'.
     *
     * @param value The new value.
     * @param arrayIndex The array index of the tag.
     */
    public void setValue(int value, int arrayIndex)
    {
        // A number written to a string tag can be cut short by maxChars. For example, 3.14159f
        // with maxChars 4 is stored as "3.14".
        setValue(String.valueOf(value),arrayIndex);
    }

    /**
     * This method is used to update the value of the tag with synchronization, after converting the float to a 'String'.
     *
     * @param value The new value.
     * @param arrayIndex The array index of the tag.
     */
    public void setValue(float value, int arrayIndex)
    {
        setValue(String.valueOf(value),arrayIndex);
    }

    /**
     * This method is used to update the value of the tag with synchronization.
     *
     * @param value The new value.
     * @param arrayIndex The array index of the tag.
     */
    public synchronized void setValue(String value, int arrayIndex)
    {
        // The value is truncated to maxChars so that the local copy matches what the tag can hold.
        // A null value throws here.
        if(value.length() > maxChars)
            stringData = value.substring(0,maxChars);///otherwise string data will not be same
        else stringData = value;
    }

    /**
     * Writes the current value into the retentive storage at this tag's position.
     */
    public void saveValueToRetentive()
    {
        // This uses the same layout as CgpRetentiveStorage.write(String): a length prefix followed
        // by 2 bytes per char. The slot at retentivePosition must be sized for maxChars.
        retentiveStorage.write(stringData,retentivePosition);
    }

    /**
     * This method is used to execute expressions and update the value of the stored data.
     */
    protected void executeExpression()
    {
        // If the expression fails, stringData keeps its previous value, and the error is both
        // flagged and logged with the tag name and expression id.
        try{ stringData = CgpExpressionServer.expressionServer.executeStringExpression(expressionId); }
        catch(Exception e)
        {
            CgpSystem.setError("TAG_EXPRESSION_ERROR",errorHandle);
            CgpSystem.outputError(new StringBuffer().append("TagID:")
                                                    .append(tagName)
                                                    .append(",ExpressionID:")
                                                    .append(expressionId)
                                                    .append(":")
                                                    .append(e.toString()).toString());
        }
    }

    /**
     * This method is used to perform a 'Write' operation using the given tag ID,
     * buffer, and refresh parameter.
     *
     * @param tagID The ID of the tag to write.
     * @param buffer The database to write to.
     * @param refresh During a write you can specify if you want a read to occur.
     * @return Returns true if the write was successful. False indicates that the
     * write failed.
     */
    private final native boolean comSystemWrite(int tagID, String buffer, boolean refresh);


    /**
     * The class overloads this method HOWEVER it does not overload any methods in the base class.
     * If for some reason this method is called, it returns 'false' without error.
     */
    public boolean isDataWriteSame(int index) {return(false);}


    /**
     * This method initiates a request on the C code side of the system from the
     * database indicated by the given tag ID to read the information contained into
     * the provided buffer and return it to the user.
     *
     * @param tagID The ID of the tag to write.
     * @param buffer The database to load from.
     * @param refresh This parameter indicates to the system whether it should
     * refresh the tag from the source during the communication system operation.
     * @return True if the read was successful.
     */
    native protected boolean comSystemRequestRead(int tagID, String[] buffer, boolean refresh);


    /**
     * Used to create a tag with a name, and ID.
     *
     * @param tagName The unique tag name.
     * @param tagID The tag ID.
     * @param readOnly This causes the tag to be read only, if true.
     * @param defaultValue This is the default value.
     * @param maxChars This is the maximum number of characters stored in the tag.
     * @param hideFromCommSystem This flag indicates if the tag should be layered into the communication system.
     */
    public CgpStringTag(String tagName, int tagID, boolean readOnly, String defaultValue, int maxChars, boolean hideFromCommSystem)
    {
        this(tagName, tagID, readOnly, defaultValue, maxChars, hideFromCommSystem, -1);
    }

    /**
     * Used to create a tag with a name, and ID.
     *
     * @param tagName The unique tag name.
     * @param tagID The tag ID.
     * @param readOnly This causes the tag to be read only, if true.
     * @param defaultValue This is the default value.
     * @param maxChars This is the maximum number of characters stored in the tag.
     * @param hideFromCommSystem This flag indicates if the tag should be layered into the communication system.
     * @param retentivePosition The position of the tag's value in retentive storage, or -1 if it has none.
     */
    public CgpStringTag(String tagName,int tagID, boolean readOnly, String defaultValue, int maxChars, boolean hideFromCommSystem, int retentivePosition)
    {
        // The type code 2 and the retentive position are handed to the base class. arraySize is
        // fixed at 1 because a string tag holds a single value.
        super(tagName,tagID,readOnly,(byte)2,hideFromCommSystem,retentivePosition);
        arraySize = 1;
        this.maxChars = maxChars;
        // Read-only tags skip all initialisation, so stringData stays null and nothing is pushed
        // to retentive storage.
        if(!readOnly)
        {
            String defValue = defaultValue;
            boolean hasInitialValues = false;

            // Retentive restore happens only on platform 1, with a defined position and an
            // existing store. Elsewhere the default is always used.
            if( CgpSystem.isPlatform(1) &&
                (retentivePosition != -1) &&                                     //-1 means no defined position
                (retentiveStorage != null)
              )
            {
               // A saved value from an earlier run takes precedence over defaultValue.
               if(retentiveStorage.hasInitialValues())
               {
                   defValue = retentiveStorage.getString(retentivePosition);
                   hasInitialValues = true;
               }
               else
               {
                   // On a fresh store, the default cut to maxChars is written so that the slot holds a
                   // valid length-prefixed string for the next startup.
                   retentiveStorage.write((defaultValue.length() > maxChars) ? defaultValue.substring(0,maxChars) : defaultValue,retentivePosition);
               }

               // A CgpRetentiveScript is created for this tag only when retentive storage applies.
               new CgpRetentiveScript(this);
            }

            // The same truncation as setValue applies, so a restored or default value longer than
            // maxChars is cut to maxChars.
            if(defValue.length() > maxChars)
                stringData = defValue.substring(0,maxChars);///otherwise string data will not be same
            else stringData = defValue;

            // The timestamp is held in whole seconds; for example, 1500 ms gives 1.
            timeStamp  = (int) (System.currentTimeMillis() / 1000); //convert from ms to seconds
            // Only restored values are pushed out, so other systems see the value that survived
            // the restart. Defaults are not written to the communication system.
            if(hasInitialValues) comSystemWrite(tagID,stringData,false);        //Update any other systems of the loaded values
        }
    }

}
