package raldera.tags;

import raldera.system.CgpSecurityControl;

/**
 * This integer tag accepts a write only when the value matches the current security user level.
 * Any other value, or the absence of securityControl, is rejected with false and the stored value
 * is left unchanged.
 */
public class CgpSecurityLevelTag extends CgpIntTag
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
    public boolean write(int value, int arrayIndex, boolean force)
    {
        // This is a check for equality with the active level, not a setter. Writing a different
        // level never changes the level through this tag.
        if( (CgpSecurityControl.securityControl != null) && (value == CgpSecurityControl.securityControl.userLevel ) )
        {
            return(super.write(value,arrayIndex,force));
        }
        return false;
    }




    public CgpSecurityLevelTag(String name, int id, int defaultValue, boolean readOnly, int expressionID, boolean hideFromCommSystem)
    {
        super(name,id,defaultValue,readOnly,expressionID,hideFromCommSystem);
    }

}
