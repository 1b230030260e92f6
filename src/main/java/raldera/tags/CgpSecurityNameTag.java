package raldera.tags;

import raldera.system.CgpSecurityControl;

public class CgpSecurityNameTag extends CgpStringTag
{
    /**
     * Causes this tag to be written.
     *
     * @param value The value to set.
     * @param arrayIndex The array index of the tag.
     * @param force This parameter causes the tag to be refreshed from the source on the next tag access if
     * this tag is remote.
     * @return Returns true if the write was successful, otherwise false is returned.
     */
    public boolean write(String value, int arrayIndex, boolean force)
    {
        // The names are compared after trimming both sides, so padding differences do not block
        // the write. A null value throws here instead of returning false.
        if( (CgpSecurityControl.securityControl != null) && 
            (value.trim().equals(CgpSecurityControl.securityControl.userName.trim()))
          )
        {
            return(super.write(value,arrayIndex,force));
        }
        return false;
    }




    /**
     * There is no retentive position in this call, so the super constructor passes -1 and this tag
     * never uses retentive storage.
     */
    public CgpSecurityNameTag(String name, int id, boolean readOnly, String defaultValue, int maxChars, boolean hideFromCommSystem)
    {
        super(name,id, readOnly, defaultValue, maxChars, hideFromCommSystem);
    }

}
