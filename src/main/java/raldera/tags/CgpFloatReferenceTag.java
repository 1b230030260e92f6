/*
 * Gives float range and scaling calls on a reference tag by passing each one to the referenced
 * tag, viewed as a float tag, and returning its result unchanged. Both constructors only hand
 * their arguments to the reference base class.
 */
package raldera.tags;

import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpReferenceTag;
import raldera.baseclasses.CgpTag;
import raldera.system.CgpRefTagFactory;

public class CgpFloatReferenceTag extends CgpReferenceTag
{
    private final CgpFloatTag getReferencedTag()
    {
        // The cast is repeated on every call. It throws ClassCastException if the referenced tag
        // is not a CgpFloatTag.
        return (CgpFloatTag) referenceTag;
    }

    public void setMinMaxValues(float newMin, float newMax)
    {
        getReferencedTag().setMinMaxValues(newMin, newMax);
    }

    public CgpFloatTag enableScaling(float newMin, float newMax, float newEUMin, float newEUMax)
    {
        // Returns whatever the referenced tag's enableScaling returns.
        return getReferencedTag().enableScaling(newMin, newMax, newEUMin, newEUMax);
    }

    public float getMinEU()
    {
        return getReferencedTag().getMinEU();
    }

    public float getMaxEU()
    {
        return getReferencedTag().getMaxEU();
    }

    public float getMin()
    {
        return getReferencedTag().getMin();
    }

    public float getMax()
    {
        return getReferencedTag().getMax();
    }
    
    public CgpFloatReferenceTag(CgpRefTagFactory parent, int newRefId, CgpTag newReferenceTag)
    {
        super(parent, newRefId, newReferenceTag);    
    }

    /**
     * The expression server and index mapping are passed straight to the base class.
     */
    public CgpFloatReferenceTag(CgpRefTagFactory parent, int newRefId, CgpExpressionServer newComObject, int[] indexServerMapping)
    {
        super(parent, newRefId, newComObject, indexServerMapping);    
    }
}
