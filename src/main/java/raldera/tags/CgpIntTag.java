package raldera.tags;

import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpTag;
import raldera.system.CgpSystem;

/**
 * CgpIntTag : Tag, which contains int values.
 */
public class CgpIntTag extends CgpTag {
    /**
     * data and write have the length arraySize; index checks elsewhere rely on that.
     */
    protected int[] data = null;            //The actual data value from the application/server
    protected int[] write = null;           //The current write value buffer. The value is not written to the protocol until the sendData() method or the overloaded write.
    public int min = Integer.MIN_VALUE;     //The current min value
    public int max = Integer.MAX_VALUE;     //The current max value
    /**
     * When false, writes skip the min/max check entirely, even if min or max fields were changed
     * directly.
     */
    public boolean minMaxAssigned = false;  //is set, when min and max values are set. if not set, no min max checks are done

    public boolean systemMinMax = false;    //Is set, if the min max values are set by the system.

    protected boolean scaling = false;          //Is set when the CgpIntTag should scale it's value to an engineering value;
    protected int minRaw;
    protected int maxRaw;
    protected int minEU;
    protected int maxEU;


    /**
     * Reset to true by sendData so the next block write starts from the current tag values again.
     */
    protected boolean firstBlockWrite = true;       //used during a block write to determine, if the first datum was written. If yes,
    //then all values are copied (from data - the actual tag value) to the write value


    /**
     * Set the min and max values, which are checked on writes, together with the systemMinMax flag.
     * Registered listeners are informed.
     */
    public void setMinMaxValues(int min, int max, boolean systemMinMax) {
        this.min = min;
        this.max = max;
        this.systemMinMax = systemMinMax;
        // Limits take effect for the next write; values already stored are not rechecked.
        this.minMaxAssigned = true;
        //check, whether there are already eventListeners added -> inform that minMax are assigned now.
        if (this.listeners != null) {
            inform(); //inform all listeners
        }
    }

    /**
     * Set the min and max values, which are checked on writes.
     */
    public void setMinMaxValues(int min, int max) {
        setMinMaxValues(min, max, false);
    }

    /**
     * Enables the scaling between raw and engineering values.
     * @param rawMin The minimum value of the raw data.
     * @param rawMax The maximum value of the raw data.
     * @param engMin The minimum value of the scaled/engineering data.
     * @param engMax The maximum value of the scaled/engineering data.
     */
    public native CgpIntTag enableScaling(int rawMin, int rawMax, int engMin, int engMax);

    //##################################################################
    // Getters for the received process data
    //##################################################################

    /**
     * Get an integer value from the process data.
     */
    public int getIntValue(int index) {
        // Out-of-range indices yield 0 instead of throwing.
        if (index >= 0 && index < data.length)
            return data[index];
        else
            return 0;
    }

    /**
     * Get a float value from the process data.
     */
    public float getFloatValue(int index) {
        if (index >= 0 && index < data.length)
            return (float) data[index];
        else
            return (float) 0;
    }

    /**
     * Get a String value from the process data.
     */
    public String getStringValue(int index) {
        try {
            // An out-of-range index falls back to element 0; an empty array still throws.
            if (index >= 0 && index < data.length)
                return String.valueOf(data[index]);
            else  //return it anyway with index 0
                return String.valueOf(data[0]);
        }
        catch (NumberFormatException error)
        {
            return "0";
        }
    }

    /**
     * Get an array of integer values from the process data
     */
    public int[] getIntValues() {
        // Returns the internal array itself, so changes by the caller alter the tag value.
        return data;
    }

    /**
     * Get an array of float values from the process data.
     */
    public float[] getFloatValues() {
        float[] returnValues = new float[data.length];
        for (int i = 0; i < data.length; i++) {
            returnValues[i] = (float) data[i];
        }
        return returnValues;
    }

    /**
     * Get an array of string values from the process data.
     */
    public String[] getStringValues() {
        String[] returnValues = new String[data.length];
        for (int i = 0; i < data.length; i++) {
            try {
                returnValues[i] = String.valueOf(data[i]);
            }
            catch (NumberFormatException error)
            {
                returnValues[i] = "0";
            }
        }
        return returnValues;
    }

    /**
     * Update the Tag Value from the IO System
     * @param blocking true - the call waits until the read operation is complete. false - the call is processed asynchronously
     * @return  Indicate, that the processing was finished correctly. Even if the processing finished correctly, you should also check the quality of the tag.
     */
    public boolean updateTagValue(boolean blocking) {
        return read((int[]) null, true, blocking);
    }

    //##################################################################
    // Methods for reading.
    //##################################################################


    /**
     * Reads int values from the given tag ID.
     *
     * @param tagValues if "null" is passed, then the CgpIntTag stores the tag values locally, if allowSaveData is "true". Otherwise nothing is read.
     * @param allowSaveData if this is passed "true", then the methods stores the read values in the local "data" variable.
     * @param blocking if true, the call waits until the read is complete.
     * @return Indicate, that the processing was finished correctly. Even if the processing finished correctly, you should also check the quality of the tag.
     */
    public boolean read(int[] tagValues, boolean allowSaveData, boolean blocking) {

        if (tagValues == null) {
            if (!allowSaveData)
                return false;
            // A null buffer means read into a temporary array and copy it into data.
            tagValues = new int[arraySize];
        }

        boolean result = comSystemRequestRead(tagId, tagValues, blocking);

        if (allowSaveData && result) {
            // Copies data.length elements, so a caller array shorter than data throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < data.length; i++) {
                data[i] = tagValues[i];
            }
        }
        return result;
    } //read

    /**
     * Reads float values from the given tag ID.
     * @param tagValues if "null" is passed, then the CgpIntTag stores the tag values locally, if allowSaveData is "true". Otherwise nothing is read.
     * @param allowSaveData if this is passed "true", then the methods stores the read values in the local "data" variable.
     * @param blocking if true, the call waits until the read is complete.
     * @return Indicate, that the processing was finished correctly. Even if the processing finished correctly, you should also check the quality of the tag.
     */
    public boolean read(float[] tagValues, boolean allowSaveData, boolean blocking) {

        if (tagValues == null && !allowSaveData)
            return false;

        // Stays null when the caller passes no buffer, so the int read allocates its own and
        // stores into data.
        int[] readDataHolder = null;
        if (tagValues != null) //if the user set a storage for the read values, allocate intermediate storage
            readDataHolder = new int[tagValues.length];

        // When tagValues is null, allowSaveData is true here because of the check above.
        boolean result = read(readDataHolder, allowSaveData, blocking);

        if (tagValues != null)
        { //if the user passed storage for the read values, convert the values from int to float.
            for (int i = 0; i < tagValues.length; i++) {
                tagValues[i] = readDataHolder[i];
            }
        }
        return result;
    } //read

    /**
     * Reads String values from the given tag ID.
     * @param tagValues if "null" is passed, then the CgpIntTag stores the tag values locally, if allowSaveData is "true". Otherwise nothing is read.
     * @param allowSaveData if this is passed "true", then the methods stores the read values in the local "data" variable.
     * @param blocking if true, the call waits until the read is complete.
     * @return Indicate, that the processing was finished correctly. Even if the processing finished correctly, you should also check the quality of the tag.
     */
    public boolean read(String[] tagValues, boolean allowSaveData, boolean blocking) {

        if (tagValues == null && !allowSaveData)
            return false;

        int[] readDataHolder = null;
        if (tagValues != null) //if the user set a storage for the read values, allocate intermediate storage
            readDataHolder = new int[tagValues.length];

        boolean result = read(readDataHolder, allowSaveData, blocking);

        if (tagValues != null)
        { //if the user passed storage for the read values, convert the values from int to String.
            for (int i = 0; i < tagValues.length; i++) {
                tagValues[i] = String.valueOf(readDataHolder[i]);
            }
        }

        return result;
    } //read


    //##################################################################
    // Methods to handle single value writes.
    // Block values are written to the local element "write" and sent by sendData().
    //##################################################################

    /**
     * Write a value (float) as int.
     * @param writeValue The float to write, truncated to int.
     * @param index The index inside an array, where the value will be stored. For a non-block tag only "0" is allowed.
     * @param blocking if true, the call waits until the write is complete.
     * @return Indicate, that the processing was finished correctly.
     */
    public boolean write(float writeValue, int index, boolean blocking)
    {
        // The cast truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2.
        return write((int)writeValue,index,blocking);
    }
    /**
     * Write a value (String) as int. Values, which can not be parsed, are written as 0.
     * @param writeValue The String to write.
     * @param index The index inside an array, where the value will be stored. For a non-block tag only "0" is allowed.
     * @param blocking if true, the call waits until the write is complete.
     * @return Indicate, that the processing was finished correctly.
     */
    public boolean write(String writeValue, int index, boolean blocking)
    {
        int intValue = 0;

        try {
            // A null or non-numeric string is written as 0, which may still fail the min/max
            // check.
            intValue = Integer.parseInt(writeValue);
        }
        catch (NumberFormatException error) 
        {   //The intValue is set default to 0
        }
        return write(intValue, index, blocking);
    }
    public boolean write(int writeValue, int index, boolean blocking)
    {
        return writeImpl(writeValue, index, blocking, false);
    }


    /**
     * Write a value (int) to the protocol, or into the local buffer for block tags.
     * In the latter case, sendData() has to be called, in order to send the latest values for all blocks.
     * @param writeValue The int to write to the protocol.
     * @param index The index inside an array, where the value will be stored. For a non-block tag only "0" is allowed.
     * @param blocking if true, the call waits until the write is complete.
     * @param writeQueued Defines, if the datum is written as a queued copy.
     * @return Indicate, that the processing was finished correctly.
     */
    public boolean writeImpl(int writeValue, int index, boolean blocking, boolean writeQueued) {

        // Range check happens before anything is buffered, so a rejected value leaves write and
        // data unchanged.
        boolean result = true;
        //If minMaxAssigned and the value is smaller than a min value or greater than a max value, then do nothing.
        if (this.minMaxAssigned) {
            if (writeValue < this.min || writeValue > this.max)
                return false;
        }

        if (isGlobalTag() && isReadOnly()) { //read-only global tags can not be written
            showWriteFailedError();
            return false;
        }

        // Single-value tags are sent immediately; block tags only update the buffer and wait for
        // sendData.
        if (index == 0 && arraySize == 1) {
            if (scaling) //on platform 2 the value is written without unscaling
            {
                if (CgpSystem.isPlatform(2))
                    write[0] = writeValue;
                else
                    write[0] = unscaleValue(writeValue);
            } else {
                write[0] = writeValue;
            }
            // For non-IO tags setValue stores the value in data.
            if (!isIOSource) {
                //Set the data value for write operations.
                //For external tags this happens in the read method
                if (!scaling)
                    write[0] = writeValue;
                setValue(writeValue, index);
            }

            //For tags hidden from the communication system, the datachange listeners are directly notified, as the value has no
            //further routing capabilities.
            if (isHiddenFromCommSystem()) {
                inform();
            } else {
                if (writeQueued == true) {
                    // Queued writes send a single value, so only index 0 is supported by this
                    // path.
                    result = comSystemRequestCopy(tagId, write[0], blocking);
                } else {
                    result = comSystemWrite(tagId, write, blocking);
                }
            }
        } else if (arraySize > 0 && arraySize > index) { //This is only a valid index inside of the array.
            // On the first element of a block, the buffer is filled from data so untouched
            // elements keep their current values when sendData sends the whole block.
            if (firstBlockWrite) {
                firstBlockWrite = false;
                if (scaling) {
                    for (int i = 0; i < data.length; i++) {
                        write[i] = unscaleValue(data[i]);
                    }
                } else {
                    System.arraycopy(data, 0, write, 0, data.length);
                }
            }
            if (scaling) {
                write[index] = unscaleValue(writeValue);
            } else {
                write[index] = writeValue;
            }
            if (!isIOSource) {
                setValue(writeValue, index);
                //Set the data value for write operations.
                //For external tags this happens in the read method
            }
            //For tags hidden from the communication system, the datachange listeners are directly notified, as the value has no
            //further routing capabilities.
            if (isHiddenFromCommSystem()) {
                inform();
            }
            //For normal tags the write array (write[]) will be updated and will be sent in sendData.
        } else if (index >= arraySize) {
            CgpSystem.setError("BLOCK_INDEX_OUT_OF_RANGE", errorHandle);
            CgpSystem.outputError(" TagID:" + tagName + "; Index = " + index);
            result = false;
        }
        return result;
    } //writeImpl


    /**
     * Send the buffered block values out to the protocol. Only done for block tags.
     */
    public void sendData() { //single values are already sent by write
        // Single-value tags were already sent by writeImpl, so only blocks are sent here.
        if (arraySize > 1) {
            comSystemWrite(tagId, write, false);
            firstBlockWrite = true; //reset the flag for "first index".
        }
    } //sendData

    /**
     * Send the buffered block values out to the protocol. Only done for block tags.
     * @param blocking if the sending has to wait until the values are written to the protocol or not.
     */
    public void sendData(boolean blocking) { //single values are already sent by write
        if (arraySize > 1) {
            comSystemRequestWrite(tagId, write, blocking);
            firstBlockWrite = true; //reset the flag for "first index".
        }
    } //sendData


    //##################################################################
    // Methods for writing all values at once.
    //##################################################################

    /**
     * Write a list of float values, truncated to int, to the protocol.
     * @param writeValues The float array to write to the protocol.
     * @param blocking if true, the call waits until the write is complete.
     * @return                  returns, if execution of method was okay
     */
    public boolean write(float[] writeValues, boolean blocking) {

        // Each float is truncated to int before the range check in write(int[], boolean).
        int[] intValues = new int[writeValues.length];
        for (int i = 0; i < writeValues.length; i++) {
            intValues[i] = (int) writeValues[i];
        }
        return write(intValues, blocking); //Only the second call actually writes the data to the protocol.
    }

    /**
     * Write a list of String values to the protocol. Values, which can not be parsed, are written as 0.
     * @param writeValues The String array to write to the protocol.
     * @param blocking if true, the call waits until the write is complete.
     * @return                  returns, if execution of method was okay
     */
    public boolean write(String[] writeValues, boolean blocking) {

        int[] intValues = new int[writeValues.length];
        for (int i = 0; i < writeValues.length; i++) {
            try {
                intValues[i] = Integer.parseInt(writeValues[i]);
            }
            catch (NumberFormatException error)
            {
                intValues[i] = 0;
            }
        }
        return write(intValues, blocking); //Only the second call actually writes the data to the protocol.
    } //write

    /**
     * Write a list of integer values to the protocol.
     * @param writeValues The int array to write to the protocol.
     * @param blocking if true, the call waits until the write is complete.
     * @return                  returns, if execution of method was okay
     */
    public boolean write(int[] writeValues, boolean blocking) {

        boolean result = true;
        if (this.minMaxAssigned) { //Check all list elements for min max.
            for (int i = 0; i < writeValues.length; i++) {
                // All or nothing: one value outside min..max rejects the whole array before
                // anything is buffered.
                if (writeValues[i] < this.min || writeValues[i] > this.max)
                //One of the values is out of range. So no values are set.
                    return false;
            }
        }
        if (scaling) {
            for (int i = 0; i < writeValues.length; i++) {
                write[i] = unscaleValue(writeValues[i]);
            }
        } else {
            // A writeValues array longer than write throws; a shorter one leaves the tail of write
            // as it was.
            System.arraycopy(writeValues, 0, write, 0, writeValues.length);
        }
        if (!isIOSource) {
            setValues(writeValues); //local tags store the values directly
        }

        //For tags hidden from the communication system, the datachange listeners are directly notified, as the tag value is also only
        //stored locally.
        if (isHiddenFromCommSystem()) {
            inform();
        } else {
            result = comSystemWrite(tagId, write, blocking);
        }
        return result;
    } //write


    //##################################################################
    // Setters for the process data
    //##################################################################

    /**
     * Set a float value, truncated to int, into the process data.
     *
     * @param data the value to set
     * @param index index in the data to be set
     */
    public void setValue(float data, int index) {
        setValue((int) data, index); //pass the data on as an integer.
    }

    /**
     * Set a String value, parsed as int, into the process data.
     *
     * @param data the value to set
     * @param index index in the data to be set
     */
    public void setValue(String data, int index) {
        try {
            int returnValue = Integer.parseInt(data);
            setValue(returnValue, index);
        }
        catch (NumberFormatException error) {
            CgpSystem.setError("TAG_STRING_TO_INT_CONVERSION_ERROR", errorHandle);
            CgpSystem.outputError("TagID:" + tagName + ":" + data);
        }
    }


    /**
     * Set an integer value into the process data.
     * @param data the value to set
     * @param index index in the data to be set
     */
    public synchronized void setValue(int data, int index) {
        // Indices outside data are ignored silently; scaling converts the value before storing.
        if (index < this.data.length && index >= 0) {
            if (scaling)
                this.data[index] = scaleValue(data);
            else
                this.data[index] = data;
            //This call is also reached for local variables, therefore the timeStamp has to be udpated.
            setTimeStamp(getNowTimestamp());
        } //else out of range -> do nothing.
    }

    /**
     * Stores the first value in the retentive storage.
     */
    public void saveValueToRetentive() {
        // Only element 0 is kept retentive, even for block tags.
        CgpTag.retentiveStorage.write(data[0], retentivePosition);
    }

    /**
     * Setter method for the data
     * @param data the new data (float) to set
     */
    protected void setValues(float[] data) {

        //It is not allowed to set more values than are in the data array. If less are set, then only the first values are set.
        int noOfValues = Math.min(data.length, this.data.length);
        // Extra input values beyond the tag length are ignored.
        for (int i = 0; i < noOfValues; i++) {
            setValue((int) data[i], i);
        }
    } //setValues

    /**
     * @param data the new data (int) to set
     */
    protected void setValues(int data[]) {
        //It is not allowed to set more values than are in the data array. If less are set, then only the first values are set.
        int noOfValues = Math.min(data.length, this.data.length);
        for (int i = 0; i < noOfValues; i++) {
            setValue(data[i], i);
        } //for every value to set
    } //setValues


    /**
     * Set String values, parsed as int, into the process data.
     *
     * @param data the new data (String) to set
     */
    protected void setValues(String[] data) {
        //It is not allowed to set more values than are in the data array. If less are set, then only the first values are set.
        int noOfValues = Math.min(data.length, this.data.length);

        int returnValue = 0;
        for (int i = 0; i < noOfValues; i++) {
            try {
                returnValue = Integer.parseInt(data[i]);
                setValue(returnValue, i);
            }
            catch (NumberFormatException error) {
                //Display error message.
                CgpSystem.setError("TAG_STRING_TO_INT_CONVERSION_ERROR", errorHandle);
                CgpSystem.outputError("TagID:" + tagName + "[" + i + "] :" + data[i]);
            }
        }
    } //setValues

    protected void executeExpression() {
        try {
            // The expression result is stored directly in element 0, bypassing scaling and the
            // timestamp.
            data[0] = CgpExpressionServer.expressionServer.executeIntExpression(expressionId);
        } catch (Exception e) {
            CgpSystem.setError("TAG_EXPRESSION_ERROR", errorHandle);
            CgpSystem.outputError("TagID:" + tagName + ",ExpressionID:" + expressionId + ":" + e.toString());
        }
    }

    protected native int scaleValue(int value);

    protected native int unscaleValue(int value);

    public boolean isDataWriteSame(int index) {
        boolean result = false;
        if (data != null && write != null) {
            // No bounds check: an index outside the arrays throws.
            result = (data[index] == write[index]);
        }
        return result;
    }

    /**
     * Return the minimum engineering value. This is only to be set, if scaling is enabled.
     */
    public int getMinEU() {
        return minEU;
    }

    /**
     * Return the maximum engineering value. This is only to be set, if scaling is enabled.
     */
    public int getMaxEU() {
        return maxEU;
    }

    /**
     * Writes a value to the component. IO sources (except on platform 2) write queued
     * via the comSystemRequestCopy call, all other tags write as normal.
     */
    public boolean queuedWrite(int value, int index, boolean blocking) {
        boolean result;
        // Queued writes go to the IO system only off platform 2; everywhere else this is a normal
        // write.
        if (isIOSource && !CgpSystem.isPlatform(2)) {
            if (index != 0) return false; //only index position zero can be written queued.
            result = writeImpl(value, index, blocking, true);
        } else { //no queued write -> write as normal.
            result = write(value, index, blocking);
        }
        return result;
    }

    /**
     * Writes a value to the component. IO sources (except on platform 2) write queued
     * via the comSystemRequestCopy call, all other tags write as normal.
     */
    public boolean queuedWrite(float value, int index, boolean blocking) {
        boolean result;
        if (isIOSource && !CgpSystem.isPlatform(2)) {
            if (index != 0) return false; //only index position zero can be written queued.
            result = writeImpl((int) value, index, blocking, true);
        } else { //no queued write -> write as normal.
            result = write(value, index, blocking);
        }
        return result;
    }

    //################################################################################################################################
    //				TAG FUNCTIONS
    //################################################################################################################################


    /**
     * This method is used to set the value of bit 0 in the first Tag Value element.
     * @return A bool value, which indicates if the operation was successful.
     */
    public boolean bitSet() {
        if (isIOSource && !CgpSystem.isPlatform(2)) {
            return comSystemRequestSet(tagId, false);
        } else {
            return write(1, 0, false); //else ->Set the first index to 1
        }
    }

    /**
     * This method is used to clear the value of bit 0 in the first Tag Value element.
     * @return    A bool value, which indicates if the operation was successful.
     */
    public boolean bitClear() {
        if (isIOSource && !CgpSystem.isPlatform(2)) {
            return comSystemRequestClear(tagId, false);
        } else {

            return write(0, 0, false); //else ->Set the first index
        }
    }

    /**
     * This method toggles the value of bit 0 in the first Tag Value element. For numeric values, 0 is set to 1 and any other value is set to 0.
     * @return A bool value, which indicates if the operation was successful.
     */
    public boolean bitToggle() {
        if (isIOSource && !CgpSystem.isPlatform(2)) {
            return comSystemRequestToggle(tagId, false);
        } else {

            // Any nonzero value counts as set, so toggling 5 writes 0.
            if (getIntValue() == 0) {
                return write(1, 0, false); //Write the first index and set it to 1
            } else {
                return write(0, 0, false); //Write the first index and set it to 0
            }
        }
    }

    /**
     * Performs an addition/subtraction with integer to the first tag value element.
     * @return    A bool value, which indicates if the operation was successful.
     */
    public boolean addAtomic(int addValue) {
        // IO tags delegate the add and the range check to the IO system; local tags compute it
        // here.
        if (isIOSource) {
            //the value to add is transferred unscaled
            if (scaling)
                addValue = unscaleValue(addValue);
            return comSystemRequestAdd(tagId, addValue, this.minMaxAssigned, this.min, this.max, false);
        } else {
            //The addition/subtraction has to be checked for overflow - allowed within range.
            if (addValue >= 0) {
                // Detects int overflow by wraparound; Integer.MAX_VALUE + 1 turns negative and the
                // add is discarded.
                if ((data[0] + addValue) < data[0]) {
                    return false; //Overflow -> discard the operation
                }
            } else {
                if ((data[0] + addValue) > data[0]) {
                    return false; //overflow (without the sign) -> discard the operation
                }
            }
            return write(data[0] + addValue, 0, false);
        }
    }

    /**
     * Performs an addition/subtraction with float to the first tag value element.
     * @return    A bool value, which indicates if the operation was successful.
     */
    public boolean addAtomic(float addValue) {
        if (isIOSource) {
            if (scaling)
                addValue = unscaleValue((int) addValue);
            return comSystemRequestAdd(tagId, (int) addValue, this.minMaxAssigned, this.min, this.max, false);
        } else {
            // Float arithmetic, truncated to int on write; unlike the int version there is no
            // overflow check.
            return write(data[0] + addValue, 0, false);
        }
    }

    /**
     * Performs multiplication with int to the first tag value element.
     * @return    A bool value, which indicates if the operation was successful.
     */
    public boolean multiplyAtomic(int molValue) {
        if (isIOSource) {
            if (scaling)
                molValue = unscaleValue(molValue);
            return comSystemRequestMultiply(tagId, molValue, this.minMaxAssigned, this.min, this.max, false);
        } else {
            // Multiplication is not checked for overflow; a wrapped result only fails if it is
            // outside min..max.
            return write(data[0] * molValue, 0, false);
        }
    }

    /**
     * Performs multiplication with float to the first tag value element.
     * @return    A bool value, which indicates if the operation was successful.
     */
    public boolean multiplyAtomic(float molValue) {
        if (isIOSource) {
            if (scaling)
                molValue = unscaleValue((int) molValue);
            return comSystemRequestMultiply(tagId, (int) molValue, this.minMaxAssigned, this.min, this.max, false);
        } else {
            return write(data[0] * molValue, 0, false);
        }
    }

    /**
     * Performs bitwise and with the first tag value element.
     * @return    A bool value, which indicates if the operation was successful.
     */
    public boolean andAtomic(int andValue) {
        if (isIOSource) {
            if (scaling)
                andValue = unscaleValue(andValue);
            return comSystemRequestAnd(tagId, andValue, this.minMaxAssigned, this.min, this.max, false);
        } else {
            return write((data[0] & andValue), 0, false);
        }
    }

    /**
     * Performs bitwise or with the first tag value element.
     * @return    A bool value, which indicates if the operation was successful.
     */
    public boolean orAtomic(int orValue) {
        if (isIOSource) {
            if (scaling)
                orValue = unscaleValue(orValue);
            return comSystemRequestOr(tagId, orValue, this.minMaxAssigned, this.min, this.max, false);
        } else {
            return write((data[0] | orValue), 0, false);
        }
    }

    /**
     * Performs bitwise exclusive or with the first tag value element.
     * @return    A bool value, which indicates if the operation was successful.
     */
    public boolean xorAtomic(int xorValue) {
        if (isIOSource) {
            if (scaling)
                xorValue = unscaleValue(xorValue);
            return comSystemRequestXor(tagId, xorValue, this.minMaxAssigned, this.min, this.max, false);
        } else {
            return write((data[0] ^ xorValue), 0, false);
        }
    }

    /**
     * Performs an addition/subtraction with integer to the first tag value element.
     * @return    A bool value, which indicates if the operation was successful.
     */
    public boolean add(int sumValue) {
        // Not atomic and not overflow checked, in contrast to addAtomic.
        return write(data[0] + sumValue, 0, false);
    }


    /**
     * Get the min limit from the tag
     */
    public int getMin() {
        return min;
    }

    /**
     * Get the high limit from the tag.
     */
    public int getMax() {
        return max;
    }

    protected native boolean comSystemWrite(int tagId, int[] data, boolean blocking);

    protected native boolean comSystemRequestCopy(int tagId, int data, boolean blocking);

    protected native boolean comSystemRequestAdd(int tagId, int addValue, boolean minMaxAssigned, int min, int max, boolean blocking);

    protected native boolean comSystemRequestMultiply(int tagId, int molValue, boolean minMaxAssigned, int min, int max, boolean blocking);

    protected native boolean comSystemRequestAnd(int tagId, int andValue, boolean minMaxAssigned, int min, int max, boolean blocking);

    protected native boolean comSystemRequestOr(int tagId, int orValue, boolean minMaxAssigned, int min, int max, boolean blocking);

    protected native boolean comSystemRequestXor(int tagId, int xorValue, boolean minMaxAssigned, int min, int max, boolean blocking);

    protected native boolean comSystemRequestToggle(int tagId, boolean blocking);

    protected native boolean comSystemRequestSet(int tagId, boolean blocking);

    protected native boolean comSystemRequestClear(int tagId, boolean blocking);

    protected native boolean comSystemRequestRead(int tagId, int[] result, boolean blocking);

    protected native boolean comSystemRequestWrite(int tagId, int[] data, boolean blocking);

    /**
     * Constructor method without retentive storage.
     * @param tagName Name of the tag
     * @param arraySize The number of values of the tag.
     * @param tagID ID of the tag
     * @param isIOSource If the value of this tag comes from the IO system.
     * @param initialValue The initial value of the tag.
     * @param readOnly If the Tag is read-only.
     */
    public CgpIntTag(String tagName, int arraySize, int tagID, boolean isIOSource, int initialValue, boolean readOnly) {
        this(tagName, arraySize, tagID, isIOSource, initialValue, readOnly, -1);
    }

    /**
     * Constructor method.
     * @param tagName Name of the tag
     * @param arraySize The number of values of the tag.
     * @param tagID ID of the tag
     * @param isIOSource If the value of this tag comes from the IO system.
     * @param initialValue The initial value of the tag.
     * @param readOnly If the Tag is read-only.
     * @param retentivePos The position in the retentive storage, -1 if unused
     */
    public CgpIntTag(String tagName, int arraySize, int tagID, boolean isIOSource, int initialValue, boolean readOnly, int retentivePos) {
        // data and write are sized before anything else reads them; an arraySize of 0 gives empty
        // arrays.
        super(tagName, tagID, isIOSource, (byte) 0, readOnly, retentivePos);

        data = new int[arraySize]; //Allocate new data
        write = new int[arraySize]; //Allocate new Write
        this.arraySize = arraySize;

        if (!isIOSource) {
            //get the initial value from the retentive storage
            boolean initialWriteNeeded = false;
            int initialValueToUse = initialValue;
            // Retentive values are only restored and tracked on platform 1.
            if(CgpSystem.isPlatform(1)) {
                if (retentivePos != -1 && CgpTag.retentiveStorage != null) {
                    // If stored values exist they replace initialValue; otherwise the default is
                    // saved so the next start finds it.
                    if(CgpTag.retentiveStorage.hasInitialValues()) {
                        //load the value from the retentive memory
                        initialValueToUse = CgpTag.retentiveStorage.getInt(retentivePos);
                        initialWriteNeeded = true;
                    }
                    else
                    {   //store the initial default value
                        CgpTag.retentiveStorage.write(initialValue, retentivePos);
                    }
                    // Registers itself as a listener on this tag, so every later change is saved.
                    new CgpRetentiveScript(this); //listen to value changes, that all changes are stored persistently
                }
            }

            for (int i = 0; i < arraySize; i++) { //Initialise the array in order to set the values later.
                data[i] = initialValueToUse; //Set the defaults as initial value.
                write[i] = initialValueToUse;
            }

            timeStamp = (int) (System.currentTimeMillis() / 1000);
            // The restored value is pushed out so other components match the local value.
            if (initialWriteNeeded)
                comSystemWrite(tagID, data, false); //update the external component with the restored value
        }
    }
} //CgpIntTag
