package raldera.userScripts;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.IgpDataChangeListener;

/**
 * The CgpDataChangeTrigger class provides a way to run an action when the
 * value of a data tag changes.
 *
 */
public class CgpDataChangeTrigger extends CgpTrigger
        implements IgpDataChangeListener
{
    public static final int WHEN_TRUE = 0;
    public static final int WHEN_FALSE = 1;
    public static final int WHEN_DATA_CHANGES = 2;

    private CgpTag triggerTag;
    private int tagType;
    private int oldIntValue;
    private String oldStringValue;
    private float oldFloatValue;
    private int condition;

    /**
     * Only element 0 is compared, even for array tags.
     */
    public boolean triggerConditionValid()
    {
        // Tag type 2 is text, 1 is float, anything else is integer
        if (tagType == 2)
            return triggerConditionString();
        else
        if (tagType == 1)
            return triggerConditionFloat();
        else
            return triggerConditionInt();
    }

    /**
     * WHEN_TRUE fires only on a zero to nonzero change, WHEN_FALSE only on a change to zero, any
     * other condition on every change; the stored value is updated either way.
     */
    private final boolean triggerConditionInt()
    {
        int value = triggerTag.getIntValue(0);

        if (value == oldIntValue)
            return false; // No change in value

        if (condition == WHEN_TRUE)
        {
            if ((value == 0) || ((oldIntValue != 0) && (value != 0)))
            {
                oldIntValue = value;
                return false; // Did not change from false to true
            }
        }
        else
        if (condition == WHEN_FALSE)
        {
            if (value != 0)
            {
                oldIntValue = value;
                return false; // Did not change from true to false
            }
        }

        // At this point, value does not match old value.

        oldIntValue = value;
        return true; // Something changed
    }

    private final boolean triggerConditionString()
    {
        String value = triggerTag.getStringValue(0);

        // Throws NullPointerException if the tag returns a null string.
        if (value.equals(oldStringValue))
            return false; // No change in value

        oldStringValue = value;

        return true;
    }

    private final boolean triggerConditionFloat()
    {
        float value = triggerTag.getFloatValue(0);

        // Exact float comparison; any change, however small, counts.
        if (value == oldFloatValue)
            return false; // No change in value

        oldFloatValue = value;

        return true;
    }

    /**
     * Every tag change goes through activate, which applies the condition and the interlock and
     * security checks.
     */
    public boolean onDataChange(CgpTag tag, int changeType)
    {
        activate();
        return true;
    }

    public void onQualityChange(boolean isGoodQuality)
    {
    }

    /**
     * Creates a CgpDataChangeTrigger.
     *
     * @param triggerTag tag that causes trigger to activate
     * @param condition WHEN_TRUE, WHEN_FALSE, WHEN_DATA_CHANGES
     * @param context context the tag listener is registered in
     * @param action action to be executed
     */
    public CgpDataChangeTrigger(CgpTag triggerTag,
                                int condition,
                                int context,
                                CgpAction action)
    {
        super(action);

        this.triggerTag = triggerTag;
        this.tagType = this.triggerTag.getTagType();
        this.condition = condition;

        // Initialize old value for tag
        if (tagType == 2)
            oldStringValue = triggerTag.getStringValue(0); // note that 0th element used for array tags
        else
        if (tagType == 1)
            oldFloatValue = triggerTag.getFloatValue(0); // note that 0th element used for array tags
        else
            oldIntValue = triggerTag.getIntValue(0); // note that 0th element used for array tags

        // Registered after the old value is set, so the first notification compares against the
        // value read at construction.
        triggerTag.addEventListener(this, 0, context);
    }
}
