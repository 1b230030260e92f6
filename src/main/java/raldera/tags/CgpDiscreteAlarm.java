package raldera.tags;

import raldera.baseclasses.CgpTag;
import raldera.macroobjects.CgpBaseAlarmGroup;

/**
 * The Alarm class for discrete tag alarming.
 */
public class CgpDiscreteAlarm extends CgpAlarm
{
   public final static byte TRIGGER_TYPE_ACTIVE_HIGH = 0;
   public final static byte TRIGGER_TYPE_ACTIVE_LOW = 1;
   public final static byte TRIGGER_TYPE_EDGE_SENSITIVE = 2;

   protected byte triggerType;
   /**
    * Starts at 0, so an edge-sensitive alarm fires on its first update if the tag already reads
    * nonzero.
    */
   protected int dataPrevious;

   /**
    * Computes the alarm state from the tag value and the trigger type.
    *
    * @param  currentTag - Gets the Value of Tag
    */
   public int updateAlarmState(CgpTag currentTag)
   {
	  // Only bit 0 of the tag is looked at.
	  int discreteTagData = currentTag.getIntValue(0);
	  // An unknown trigger type leaves alarmState unchanged and returns it.
	  switch(this.triggerType)
      {
	  case TRIGGER_TYPE_ACTIVE_HIGH:
		  if( discreteTagData != 0 )
		  {
			  alarmState = ALARM_TYPE_HIGH;
		  }
		  else
		  {
			  alarmState = ALARM_TYPE_NORMAL;
		  }
		  break;
	  case TRIGGER_TYPE_ACTIVE_LOW:
		  if( discreteTagData == 0 )
		  {
			  alarmState = ALARM_TYPE_LOW;
		  }
		  else
		  {
			  alarmState = ALARM_TYPE_NORMAL;
		  }
		  break;
	  case TRIGGER_TYPE_EDGE_SENSITIVE:
		  // Any change either way counts as an edge, and the alarm is raised only for the update
		  // on which the change is seen.
		  if( this.dataPrevious != discreteTagData )
		  {
			  alarmState = ALARM_TYPE_HIGH;
		  }
		  else
		  {
			  alarmState = ALARM_TYPE_NORMAL;
		  }
		  // Saved after the comparison so the next call compares against this value.
		  this.dataPrevious = discreteTagData;
		  break;
      }
	  return alarmState;
   }
   /**
    * Constructor
    *
    * @param severity - the severity of the alarm
    * @param message - the associated Alarm message
    * @param touchExpressionId - the touch expression associated with this alarm
    * @param groupID - the alarm group of this alarm
    * @param triggerType - the trigger type of this alarm (TRIGGER_TYPE_*)
    */
   public CgpDiscreteAlarm(int severity, String message[], int touchExpressionId, CgpBaseAlarmGroup groupID, byte triggerType)
   {
      super(severity,message,touchExpressionId, groupID);
      this.triggerType = triggerType;
   }

}
