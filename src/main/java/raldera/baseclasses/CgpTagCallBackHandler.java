package raldera.baseclasses;

/**
 * Lets a tag get its initial value from outside and decide how writes are finished.
 */
public interface CgpTagCallBackHandler
{
    public int queryInitialIntValue(CgpTag tag);
    public String queryInitialStringValue(CgpTag tag);
    public float queryInitialFloatValue(CgpTag tag);

    /**
     * True when the post-write step was handled locally.
     */
    public boolean postWriteOperation(); //return true if postWriteOperation handled locally
}
