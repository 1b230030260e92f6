package raldera.trends;

import raldera.baseclasses.CgpTag;
import raldera.system.CgpSystem;
import raldera.tags.IgpHdaHistorian;

import java.util.Vector;

/**
 *  This class manages triggered data collection.  When the collection is set up,
 * the developer specifies a trigger tag which controls when to collect the trend
 * data and a status tag which gets reset when the trigger goes inactive.  Only one
 * type of trigger can be specified.<br>
 * 
 * All trends which are configured to log data with this class will have their data
 * lumped together into single trigger data.  When the trigger is fired, all of the trend
 * data is collected in a single data collection event.
 */
public class CgpTriggeredCollection extends CgpBaseCollection
  {
    /**
     * Shared across all instances; one collection per trigger tag, status tag, trigger type and
     * remote-or-local kind.
     */
    protected static Vector collectionList = new Vector(5, 5);

    /**
     *  Triggered data collection will occur when the trigger tag transitions to a non-zero value.
     */
    public final static byte TRIGGER_TYPE_HIGH = 0x01;

    /**
     *  Triggered data collection will occur when the trigger tag transitions to a zero value.
     */
    public final static byte TRIGGER_TYPE_LOW = 0x02;
    /**
     * A Trigger based on the changing of the tag value.
     */
    public final static byte TRIGGER_TYPE_DATACHANGE = 0x03;

    protected CgpTag triggerTag = null;
    protected CgpTag statusTag = null;
    protected byte triggerType = TRIGGER_TYPE_HIGH;
    protected boolean collectedLastTime = false;

    // true until the event listener has been attached to the trigger tag
    protected boolean needToAttachListener = true;

    private int lastTriggerValue;
    private String lastStringTriggerValue;

    /**
     * This method checks to see if a Triggered Collection object already exists which
     * matches the criteria passed in.  If not, it will create a new object.  The object
     * returned will be set up to include the trigger data for the specified historian.<br>
     * <br>
     * 
     * @param _triggerTag The trigger tag used by the creator of the Triggered Collection.
     * @param _statusTag The status tag used by the creator of the Triggered Collection.
     * @param _triggerType The trigger type used by the creator of the Triggered Collection.
     * @param _historian The historian which needs to be included in the triggered collection.
     * @param _forRemote Whether a remote triggered collection is wanted.
     * 
     * @return A CgpTriggeredCollection which matches the parameters passed in.
     * 
     */
    public static CgpTriggeredCollection getTriggeredCollectionFor(CgpTag _triggerTag, CgpTag _statusTag,
        byte _triggerType, IgpHdaHistorian _historian, boolean _forRemote)
      {
        // see if we have one which already exists
        CgpTriggeredCollection theEvent = null;

        for(int i = 0; i < collectionList.size(); i++)
        {
          theEvent = (CgpTriggeredCollection)collectionList.elementAt(i);
          // Tags are matched by reference, and the kind of collection found must match _forRemote.
          if(((_forRemote && theEvent instanceof CgpRemoteTriggeredCollection) ||
              (!_forRemote && !(theEvent instanceof CgpRemoteTriggeredCollection))) &&
              theEvent.triggerTag == _triggerTag && theEvent.triggerType == _triggerType
              && theEvent.statusTag == _statusTag)
            break;
          theEvent = null;
        }

        if(theEvent == null)
        {
          // In a remote runtime a remote collection is created even when _forRemote is false; it
          // is still stored for later lookups.
          if(_forRemote || CgpSystem.isRemoteRuntime())
            theEvent = new CgpRemoteTriggeredCollection(_triggerTag, _statusTag, _triggerType);
          else
            theEvent = new CgpTriggeredCollection(_triggerTag, _statusTag, _triggerType);

          theEvent.addHistorian(_historian);

          collectionList.add(theEvent);
        }
        else
        theEvent.addHistorian(_historian);

        return theEvent;
      }

    /**
     * Performs cleanup on the triggered collection class.
     */
    public static void cleanup()
      {
        if(collectionList == null)
          return;

        CgpTriggeredCollection collection = null;
        for(int i = 0; i < collectionList.size(); i++)
        {
          collection = (CgpTriggeredCollection)collectionList.elementAt(i);
          // Assumes every stored collection has a trigger tag.
          collection.triggerTag.removeEventListener(collection, 0, 0);
          collection.historiansToNotify.removeAllElements();
        }

        collectionList.removeAllElements();
      }

    public void init()
      {
        if(needToAttachListener)
        {
          triggerTag.addEventListener(this, 0, 0);
          needToAttachListener = false;
        }
      }

    public void shutdown()
      {
        if(triggerTag != null)
          triggerTag.removeEventListener(this, 0, 0);
      }

    public boolean onDataChange(CgpTag tag, int triggerGroup)
      {
        if(tag != triggerTag)
          return false;

        int currTriggerValue;
        String currStringTriggerValue;
        // Tag type 2 is handled as a string tag and compared by value, not by reference.
        if(tag.getTagType() == 2) // string tag
        {
          currStringTriggerValue = tag.getStringValue(0);
          // Repeated notifications with an unchanged value are ignored, so only real transitions
          // reach the trigger logic.
          if(lastStringTriggerValue.equals(currStringTriggerValue))
            return false;
          else
            lastStringTriggerValue = currStringTriggerValue;
        }
        else
        {
          currTriggerValue = tag.getIntValue();
          if(lastTriggerValue == currTriggerValue)
            return false;
          else
            lastTriggerValue = currTriggerValue;
        }

        if(triggerType == TRIGGER_TYPE_HIGH)
        {
          int value = tag.getIntValue();
          // The snapshot is taken only on the rising edge; collectedLastTime stops repeats until
          // the value returns to 0.
          if(value != 0 && !collectedLastTime)
          {
            performSnapshot();
            collectedLastTime = true;
          }
          else if(value == 0)
          {
            collectedLastTime = false;
            // The status tag is reset only when the trigger goes inactive, never set here.
            setStatusTag(false);
          }

        }
        else if(triggerType == TRIGGER_TYPE_LOW)
        {
          // Each change to 0 takes a snapshot; a change to a non-zero value resets the status tag.
          if(tag.getIntValue() == 0)
          {
            performSnapshot();
          }
          else
            setStatusTag(false);

        }
        else if(triggerType == TRIGGER_TYPE_DATACHANGE)
        {
          performSnapshot();
        }

        return true;
      }

    /**
     * Loops through all of the historians which have registered with this
     * object and does a snapshot in each of them.
     */
    protected void performSnapshot()
      {
        for(int i = 0; i < historiansToNotify.size(); i++)
        {
          IgpHdaHistorian currHistorian = (IgpHdaHistorian)historiansToNotify.elementAt(i);
          currHistorian.takeSnapshot();

          // Listeners are notified with a count of 0 after each snapshot.
          currHistorian.notifyDataCollectedListeners(0);
        }
      }

    /**
     * Sets the value of the status tag.  true = 1, false =0;
     */
    public void setStatusTag(boolean value)
      {
        if(statusTag != null)
          if(value)
            statusTag.write(1);
          else
            statusTag.write(0);
      }

    protected CgpTriggeredCollection(CgpTag _triggerTag, CgpTag _statusTag, byte _triggerType)
      {
        triggerTag = _triggerTag;
        statusTag = _statusTag;
        triggerType = _triggerType;

        // Triggered collections never collect on a timer.
        interval = 0; // no periodic collection interval

        // get the tag's value.
        if(triggerTag != null)
        {
          if(triggerTag.getTagType() == 2) // string tag
            lastStringTriggerValue = triggerTag.getStringValue(0);
          else
            lastTriggerValue = triggerTag.getIntValue(0);
        }
      }

  }
