/*
 * A string tag that uses the same three validation modes as the extended int tag: accept all,
 * exact membership in a set, or an external validator. Int and float input is turned into text
 * with String.valueOf before it is checked, so int 5 matches "5" but float 5 is checked as "5.0".
 * An optional callback gives the initial text, trimmed to maxChars, and it can veto each setValue,
 * which restores the previous string.
 */
package raldera.tags;

import raldera.baseclasses.CgpTagCallBackHandler;
import raldera.baseclasses.CgpTagValidationHandler;
import raldera.system.CgpSystem;

public class CgpExtendedStringTag extends CgpStringTag implements CgpTagValidationHandler
{
    private CgpTagValidationHandler validationObj;
    private CgpTagCallBackHandler callBackObj;
    private String[] validSet;
    /**
     * 1 means accept all, 2 means set membership, 3 means delegate to validationObj; any other
     * value makes validate return false.
     */
    private byte validationType = 1;

    public void setInASetValues(String[] aSet)
    {
        validationType = 2;
        validSet = aSet;
    }

    public void setValidationHandler(CgpTagValidationHandler newValidationObj)
    {
        validationType = 3;
        validationObj = newValidationObj;
    }
    
    public void setCallBackObject(CgpTagCallBackHandler objectCallBack)
    {
        callBackObj = objectCallBack;

        if (callBackObj != null)
        {
            // The callback must return a non-null string, because its length is read directly. The
            // text is applied only when the tag is not an IO source, and it is cut to maxChars:
            // with maxChars 4, "ABCDEF" becomes "ABCD". Unlike the int tag, nothing is pushed to
            // the communication system here.
            String sourceData = callBackObj.queryInitialStringValue(this);
            if (!isIOSource)
                if (sourceData.length() > maxChars)
                    stringData = sourceData.substring(0, maxChars);
                else
                    stringData = sourceData;
        }    
    }

    public boolean validate(int newValue)
    {
        return validate(String.valueOf(newValue));
    }

    public boolean validate(float newValue)
    {
        return validate(String.valueOf(newValue));
    }
    
    
    public boolean validate(String newValue)
    {
        switch (validationType)
        {
            case 1:
                return true;
                
            // Matching uses equals, so it is exact and case-sensitive. A null set rejects every
            // value.
            case 2:
                if (validSet != null)
                    for (int lcv = 0; lcv < validSet.length; lcv++)
                        if (newValue.equals(validSet[lcv]))
                            return true;
                break;

            case 3:
                // A null handler falls out of the switch and returns false.
                if (validationObj != null)
                    return validationObj.validate(newValue);
            
        }
        return false;
    }
    
    public synchronized boolean write(String newValue, int index)
    {
        boolean result = false;
        if (validate(newValue))
            result = super.write(newValue, index);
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

    public synchronized void setValue(int dataInt, int index)
    {
        // stringData is a single field, not one per index, so the whole string is saved. The
        // restore goes through the superclass setter and skips this class's callback.
        String oldValue = stringData;
        super.setValue(dataInt, index);
        if (callBackObj != null)
            if (!callBackObj.postWriteOperation())
            {
                super.setValue(oldValue, index);
                CgpSystem.outputError(" ");
            }    
    }
    
    public synchronized void setValue(float dataFloat, int index)
    {
        String oldValue = stringData;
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
        String oldValue = stringData;
        super.setValue(dataString, index);
        if (callBackObj != null)
            if (!callBackObj.postWriteOperation())
            {
                super.setValue(oldValue, index);
                CgpSystem.outputError(" ");
            }    
    }

    public CgpExtendedStringTag(String tagBaseName, int initArraySize, boolean initIsIOSource, String initString, int initMaxChars, boolean persistant)
    {
        super(tagBaseName, initArraySize, initIsIOSource, initString, initMaxChars, persistant);
        callBackObj = null;
    }
}
