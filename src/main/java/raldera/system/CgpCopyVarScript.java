package raldera.system;

import raldera.baseclasses.CgpScript;
import raldera.baseclasses.CgpTag;

/**
 * Concrete implementation of <code>CgpScript</code> class to implement a script to
 * copy values from one <code>CgpTag</code> object to another.
 */
public class CgpCopyVarScript extends CgpScript {

    private CgpTag destinationTag = null;

    /**
     * The onDataChange method is executed when the source of data (Trigger Tag) value has changed.
     *
     * @param tag tag whose value has changed
     * @param arrayIndex array index
     */
    public boolean onDataChange(CgpTag tag, int arrayIndex) 
    {
        // Values are copied only on platform 1. On any other platform nothing is written, yet the
        // method still returns true.
        if(CgpSystem.isPlatform(1)){

            // only copy data of good quality
            if(tag.getTagDataQuality() != 0)
                 return false;

            switch (tag.getTagType())
            {
                case 0:
                // Types 0 and 3 are both copied as integers from the same array index.
                case 3:
                {
                    int value = tag.getIntValue(arrayIndex);
                    destinationTag.write(value);
                    break;
                }

                case 1:
                {
                    float value = tag.getFloatValue(arrayIndex);                
                    destinationTag.write(value);
                    break;
                }
                case 2:
                {
                    // String values ignore arrayIndex and copy the whole string value.
                    String value = tag.getStringValue();
                    destinationTag.write(value);
                    break;
                }
                default:
                    System.out.println("ERROR - unsupported tag type in CgpCopyVarScript");
            }
        }            
        return true;
    }

    /**
     * Constructs an CgpCopyVarScript object.
     * @param destinationTag target CgpTag object in which selected value will be writen
     */
    public CgpCopyVarScript(CgpTag destinationTag) 
    {
        super();
        this.destinationTag = destinationTag;
    }
}
