/*
 * An integer tag that checks each write against one of three modes before passing it to the
 * superclass. Mode 1 accepts everything and is the default. Mode 2 accepts only members of a fixed
 * set. Mode 3 defers to an external validator. Whichever setter was called last decides the mode.
 * An optional callback supplies the starting value for every element, and after each setValue it
 * can veto the change, in which case the element's previous value is put back. Float input is
 * rejected in every mode, because validate(float) always returns false.
 */
package raldera.tags;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagCallBackHandler;
import raldera.baseclasses.CgpTagValidationHandler;
import raldera.system.CgpSystem;

public class CgpExtendedIntTag extends CgpIntTag implements CgpTagValidationHandler
{
    private CgpTagValidationHandler validationObj;
    private CgpTagCallBackHandler callBackObj;
    private int[] validSet;
    /**
     * 1 means accept all, 2 means set membership, 3 means delegate to validationObj; any other
     * value makes validate return false.
     */
    private byte validationType = 1;


    public void setInASetValues(int[] aSet)
    {
        // Also sets the superclass systemMinMax flag. If aSet is null, every value is rejected,
        // because the loop is skipped and validate falls through to false.
        validationType = 2;
        validSet = aSet;
        systemMinMax = true;
    }

    public void setValidationHandler(CgpTagValidationHandler newValidationObj)
    {
        // With a null handler, every value is rejected.
        validationType = 3;
        validationObj = newValidationObj;
    }

    public void setCallBackObject(CgpTagCallBackHandler objectCallBack)
    {
        callBackObj = objectCallBack;
        if (callBackObj != null)
        {
            // The callback's value is copied into every element of both data and write. With an
            // arraySize of 0 nothing is copied. The value is pushed to the communication system
            // only when it is nonzero and the tag is not hidden.
            int sourceData = callBackObj.queryInitialIntValue(this);
            for (int lcv = 0; lcv < arraySize; lcv++)
            {
                data[lcv] = sourceData;
                write[lcv] = sourceData;
            }        
            if ((sourceData != 0) && !isHiddenFromCommSystem())
                comSystemWrite(tagId, write, false);
        }    
    }
    
    public boolean validate(int newValue)
    {
        switch (validationType)
        {
            case 1:
                return true;
                
            case 2:
                if (validSet != null)
                    for (int lcv = 0; lcv < validSet.length; lcv++)
                        if (newValue == validSet[lcv])
                            return true;
                break;

            case 3:
                if (validationObj != null)
                    return validationObj.validate(newValue);
                break;
        }
        return false;
    }
    
    public boolean validate(float newValue)
    {
        return false;
    }

    public boolean validate(String strValue)
    {
        boolean result = false;
        try
        {
            // For example, "12" is validated as 12. Text that does not parse, such as "abc",
            // records a conversion error naming the tag and returns false.
            result = validate(Integer.parseInt(strValue));
        }
        catch(NumberFormatException e)
        {
            CgpSystem.setError("TAG_STRING_TO_INT_CONVERSION_ERROR", CgpTag.errorHandle);
            CgpSystem.outputError("TagID:" + tagName + ":" + strValue);
        }
        return result;
    }
    
    public synchronized boolean write(int newValue, int index)
    {
        boolean result = false;
        if (validate(newValue))
            result = super.write(newValue, index);
        return result;    
    }
    
    public synchronized boolean write(float newValue, int index)
    {
        boolean result = false;
        if (validate(newValue))
            result = super.write(newValue, index);
        return result;    
    }

    public synchronized boolean write(String dataString, int index)
    {
        boolean result = false;
        // Digits after the first dot are cut off, not rounded: "12.7" becomes "12" and "-3.9"
        // becomes "-3". Input such as ".5" becomes an empty string and fails to parse.
        int floatRem = dataString.indexOf(".");
        if (floatRem != -1)
            dataString = dataString.substring(0, floatRem);
        if (validate(dataString))
            result = super.write(dataString, index);
        return result;
    }

    public synchronized void setValue(float dataFloat, int index)
    {
        // Only this index's element is saved. A false result from postWriteOperation writes it
        // back through the superclass, so the restore skips validation and the callback.
        int oldValue = data[index];
        super.setValue(dataFloat, index);
        if (callBackObj != null)
            if (!callBackObj.postWriteOperation())
            {
                super.setValue(oldValue, index);
                CgpSystem.outputError(" ");
            }
    }

    public synchronized void setValue(String dataString, int index)
    {
        int oldValue = data[index];
        super.setValue(dataString, index);
        if (callBackObj != null)
            if (!callBackObj.postWriteOperation())
            {
                super.setValue(oldValue, index);
                CgpSystem.outputError(" ");
            }
    }

    public synchronized void setValue(int dataInt, int index)
    {
        // An int that fails validation is dropped silently, before any snapshot is taken or the
        // callback runs.
        if (!validate(dataInt))
            return;
        int oldValue = data[index];
        super.setValue(dataInt, index);
        if (callBackObj != null)
            if (!callBackObj.postWriteOperation())
            {
                super.setValue(oldValue, index);
                CgpSystem.outputError(" ");
            }
    }

    public CgpExtendedIntTag(String tagBaseName, int initArraySize, int initMin, boolean useInitMin, int initMax, boolean useInitMax)
    {
        super(tagBaseName, initArraySize, initMin, useInitMin, initMax, useInitMax);
        callBackObj = null;
    }
}
