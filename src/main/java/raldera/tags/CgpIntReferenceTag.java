package raldera.tags;

import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpReferenceTag;
import raldera.baseclasses.CgpTag;
import raldera.system.CgpRefTagFactory;

/**
 Description:
 ReferenceTag that delegates the int specific calls to the referenced CgpIntTag.
 */
public class CgpIntReferenceTag extends CgpReferenceTag {

    /**
     * Cast assumes the referenced tag is a CgpIntTag; any other type throws ClassCastException.
     */
    private final CgpIntTag getReferencedTag()
    {
        return (CgpIntTag)referenceTag;
    }

    /**
     * Set the min and max values and the systemMinMax flag of the referenced tag.
     */
    public void setMinMaxValues(int min, int max, boolean systemMinMax) {
        // Each setter and getter here only forwards to the referenced tag, so the reference holds
        // no limits or scaling of its own.
        getReferencedTag().setMinMaxValues(min, max, systemMinMax);
    }

    /**
     * Set the min and max values of the referenced tag.
     */
    public void setMinMaxValues(int min, int max) {
        getReferencedTag().setMinMaxValues(min, max);
    }

    /**
     * Enables the scaling between raw and engineering values on the referenced tag.
     * @param rawMin The minimum value of the raw data.
     * @param rawMax The maximum value of the raw data.
     * @param engMin The minimum value of the scaled/engineering data.
     * @param engMax The maximum value of the scaled/engineering data.
     */

    public CgpIntTag enableScaling(int rawMin, int rawMax, int engMin, int engMax) {
        // Returns the referenced tag, not this reference, so chained calls continue on the target.
        return getReferencedTag().enableScaling(rawMin, rawMax, engMin, engMax);
    }

    /**
     * Return the minimum engineering value of the referenced tag.
     */
    public int getMinEU() {
        return getReferencedTag().getMinEU();
    }

    /**
     * Return the maximum engineering value of the referenced tag.
     */
    public int getMaxEU() {
        return getReferencedTag().getMaxEU();
    }
    /**
     * Returns the referenced tag's min, which is Integer.MIN_VALUE until limits are assigned.
     */
    public int getMin() {
        return getReferencedTag().getMin();
    }

    /**
     *   Get the high limit from the tag.
     */
    public int getMax() {
        return getReferencedTag().getMax();
    }

    public CgpIntReferenceTag(CgpRefTagFactory factory, int refID, CgpTag tag) {
        super(factory, refID, tag);
    }

    public CgpIntReferenceTag(CgpRefTagFactory factory, int refID, CgpExpressionServer expressionServer, int arraySize[])
    {
        super(factory, refID, expressionServer, arraySize);
    }

}
