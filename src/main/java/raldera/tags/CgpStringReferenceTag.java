package raldera.tags;

import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpReferenceTag;
import raldera.baseclasses.CgpTag;
import raldera.system.CgpRefTagFactory;

/**
 * <b><i>CgpStringReferenceTag</i></b> is identical to the CgpReferenceTag class
 * in all implementation except it stores string data. This class was created so
 * that the proper type of object is returned in the framework.
 *
 * @see raldera.baseclasses.CgpReferenceTag
 */
public class CgpStringReferenceTag extends CgpReferenceTag
{
    /**
     * Returns a reference to the currently referenced tag.
     *
     * @return The referenced tag.
     */
    private final CgpStringTag getReferencedTag() {return((CgpStringTag)referenceTag);}

    /**
     * Returns the maximum number of characters that can be stored in this tag.
     *
     * @return The maximum number of characters.
     */
    public int getMaximumChars() {return(getReferencedTag().getMaximumChars());}

    /**
     * Constructor for when the user needs to reference a previous tag.
     *
     * @param factory The referencing factory.
     * @param tagId The ID of this tag.
     * @param tag The tag to reference.
     */
    public CgpStringReferenceTag(CgpRefTagFactory factory, int tagId, CgpTag tag) 
    {
        // Reading through this class casts referenceTag to CgpStringTag. The referenced tag must
        // therefore be a string tag, or getMaximumChars throws ClassCastException.
        super(factory,tagId,tag);
    }

    /**
     * This constructor creates a tag refering to a tag generated in the expression server.
     *
     * @param factory The referencing factory.
     * @param tagId The ID of this tag.
     * @param expressionServer The server to use to index this tag.
     * @param expressionIDs The indexes into the server indicating location of the expression.
     */
    public CgpStringReferenceTag(CgpRefTagFactory factory, int tagId, CgpExpressionServer expressionServer, int[] expressionIDs)
    {
        // In the expression-server form, the referenced tag is resolved by the base class from
        // expressionIDs; this class only adds the string-typed accessors.
        super(factory,tagId,expressionServer,expressionIDs);
    }

}
