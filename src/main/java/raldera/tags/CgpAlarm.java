package raldera.tags;

import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.macroobjects.CgpBaseAlarmGroup;

/**
 * The Alarm class for tag alarming.
 */
public class CgpAlarm
{
   /**
    * Size of triggerIds; the trigger id constants below (0 to 8) index into it, so a new
    * transition id needs this count raised.
    */
   public final static byte NUM_TRIGGER_IDS = 9;
   public final static byte RtnToActiveTriggerId = 0;
   public final static byte ActiveToAckTriggerId = 1;
   public final static byte ActiveToUnackTriggerId = 2;
   public final static byte ActiveToRtnTriggerId = 3;
   public final static byte ActiveToActiveTriggerId = 4;
   public final static byte UnackToActiveTriggerId = 5;
   public final static byte UnackToRtnTriggerId = 6;
   public final static byte AckToRtnTriggerId = 7;
   public final static byte AckToActiveTriggerId = 8;

   /**
    * These three codes live in the same int space as the ALARM_TYPE_* state codes below, so 1 to 3
    * mean different things depending on which set the caller uses.
    */
   public final static int ALARM_TYPE_RANGE = 1;
   public final static int ALARM_TYPE_PERCENT_DEV = 2;
   public final static int ALARM_TYPE_FIXED_DEV = 3;

   /**
    * Tag states; tagState starts at -1, which is none of them, until something assigns it.
    */
   public final static byte TAG_STATE_RTN = 0;
   public final static byte TAG_STATE_ALRM = 1;
   public final static byte TAG_STATE_ACK = 2;
   public final static byte TAG_STATE_UNACK = 3;
   
   /**
    * State codes returned by updateAlarmState and held in alarmState; UNDEFINED and LAST share the
    * value 10.
    */
   public final static int ALARM_TYPE_LOLO = 1;
   public final static int ALARM_TYPE_LOW = 2;
   public final static int ALARM_TYPE_NORMAL = 3;
   public final static int ALARM_TYPE_HIGH = 4;
   public final static int ALARM_TYPE_HIHI = 5;
   public final static int ALARM_TYPE_MIN_P = 6;
   public final static int ALARM_TYPE_MAJ_P = 7;
   public final static int ALARM_TYPE_MIN_D = 8;
   public final static int ALARM_TYPE_MAJ_D = 9;
   public final static int ALARM_TYPE_UNDEFINED = 10;
   public final static int ALARM_TYPE_LAST = 10;
   
   /**
    * Static and bumped by every constructor, so it counts alarm objects created in this process
    * and is never decremented here.
    */
   public static int alarmTagCount = 0;

   public String alarmSoundFile = "";
   public int alarmSoundRepeatNum = 0;

   public int alarmDuration = 0;
   public int alarmOnTicks = 0;
   public int alarmOffTicks = 0;
   /**
    * -1 marks "no state yet"; it matches no TAG_STATE_* value.
    */
   public byte tagState =-1;

   protected int severity;
   protected int touchExpressionId =-1;
   protected CgpBaseAlarmGroup groupID;
   protected int[] triggerIds;
   protected String[] tagMultiMessage;
   /**
    * Both states start at 10, ALARM_TYPE_UNDEFINED, so the first computed state always differs
    * from the previous one.
    */
   public int  alarmState = 10;
   public int prevAlarmState = 10;

   public boolean alarmVibrate = false;

   /**
    * Get the severity of the alarm.
    *
    * @return int - the severity of the alarm
    */
   public int getSeverity(){ return severity; }

   /**
    * Get the alarm message of the tag for the current application language.
    *
    * @return String - the tag message for the current application language
    */
   public String getTagMessage()
   {
      // The current language number is read from the shared application language tag on each call,
      // so messages follow language changes without being reset.
      int appLangNum = ((CgpIntTag)CgpTagDB._UserApplicationLanguage).getIntValue(0);
      int appLangNumId = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(appLangNum);

      // A null message array yields null; the language lookup above still runs first.
      if (this.tagMultiMessage == null)
         return null;

      // The id is used as an index with no range check, so a negative id from the lookup would
      // throw here.
      return this.tagMultiMessage[appLangNumId];
   }

   /**
    * Use this method to retrieve the message for a
    * given language.
    *
    * Returns null if data structure is null.
    *
    * @param appLangNum the language num for a desired language.
    */
   public String getTagMessage(int appLangNum)
   {
      // first determine the id of the language
      int appLangNumId = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(appLangNum);

      // make sure we actually have data to return
      if (this.tagMultiMessage == null)
         return null;

      // If we can't find the language, return the default
      // language.
      if (appLangNumId < 0)
         return getTagMessage();

      // If we find a null reference, return the default alarm message.
      if (this.tagMultiMessage[appLangNumId] == null)
         return getTagMessage();

      // Ok, now we've gotten the alarm message, return it.
      return this.tagMultiMessage[appLangNumId];
   }

   /**
    * Get the alarm touch expression id
    *
    * @return int - the alarm touch expression id
    */
   public int getTouchExpressionId() { return touchExpressionId; }

   /**
    * Set the expression ID for this trigger type.
    *
    * @param triggerId integer representation of alarm state transition.
    * @param expressionId the expression id to set.
    */
   public void setTriggerExpressionId(byte triggerId, int expressionId)
   {
      // triggerId must be in 0..NUM_TRIGGER_IDS-1; other values throw
      // ArrayIndexOutOfBoundsException.
      this.triggerIds[triggerId] = expressionId;
   }

   /**
    * Get the expression ID for this trigger type.
    *
    * @param triggerId integer representation of alarm state transition.
    * @return int - the trigger ex id
    */
   public int getTriggerExpressionId(byte triggerId) { return (this.triggerIds[triggerId]); }

   /**
    * Get the state that the tag is currently in.
    *
    * @return int - the current state 
    */
   public int getAlarmState() { return alarmState; }
   
   /**
    * Get previous tag state 
    *
    * @return int - the prev state of tag
    *
    */
   public int getPrevAlarmState()
   {
	   // Nothing in this class assigns prevAlarmState, so it stays 10 unless a subclass or caller
	   // sets it.
	   return prevAlarmState;
   }
   /**
    * Sets the tag state
    *
    * @param newState - the new state that the tag should have
    */
   public void setAlarmState(int newState) 
   {
	   // Only alarmState changes; prevAlarmState is left as is.
	   alarmState = newState;
   }
   /**
    * Computes the alarm state for the given tag. Subclasses override this;
    * the base class always reports the normal state.
    *
    * @param  currentTag - Gets the Value of Tag
    */
   public int updateAlarmState(CgpTag currentTag)
   { 
	   // Base alarm never fires; it returns NORMAL without touching alarmState.
	   return	ALARM_TYPE_NORMAL;
   }

   /**
    * Get the Alarm group associated to this particular alarm object (EX: Pressure Alarms, etc)
    * @return CgpBaseAlarmGroup - The alarm's group.
    */
   public CgpBaseAlarmGroup getAlarmGroup(){ return this.groupID; }

   /**
    * Set the alarm sound attached to the alarm.
    *
    * @param fileName The resource filename of the sound to play.
    * @param repeatCount- The number of times that the sound will be played back.  Use "-1" to play indefinitely.
    */
   public void setAlarmSound(String fileName, int repeatCount)
   {
      // The file name is stored as given, null included.
      this.alarmSoundFile = fileName;
      // -1 means play indefinitely and is stored as 2,000,000,000 repeats; any other value,
      // including other negatives, is stored unchanged.
      if (repeatCount == -1)
         this.alarmSoundRepeatNum = 2000000000;
      else         
         this.alarmSoundRepeatNum = repeatCount;
   }

   /**
    * Set the vibration pattern for this alarm and enable vibration.
    * It takes the total duration, the on time and the off time
    * of the vibration, in milliseconds.
    *
    * @param duration The duration that the alarm lasts in milliseconds.
    * @param onTime The amount of time, in milliseconds, that the alarm is on.
    * @param offTime The amount of time, in milliseconds that the alarm is off.
    */
   public void setAlarmVibratePattern(int duration, int onTime, int offTime)
   {
      // Values are stored as given with no check that on plus off fits in duration.
      alarmDuration = duration;
      alarmOnTicks = onTime;
      alarmOffTicks = offTime;
      // Vibration is turned on only here; nothing in this class turns it off again.
      alarmVibrate = true;
   }

   /**
    * Return the limit number. (Must be sub-classed.)
    * Override this.
    * @param limitNum The limit number.
    */
   public String getLimit(int limitNum)
   {
	   return "0";
   }

   /**
    * Returns the message given an ALARM_TYPE_* constant.  Returns the message
    * using the currently set LanguageNum.
    * @param msgTypeConst - An ALARM_TYPE_* constant.
    * @return String - The message corresponding to that type number.
    */
   public String getTypeMessage(int msgTypeConst)
   {
      // Unlike getTagMessage(), this reads the language tag through the no-argument getIntValue().
      int languageNum = ((CgpTag)CgpTagDB._UserApplicationLanguage).getIntValue();
      return getTypeMessage(msgTypeConst,languageNum);
   }

   /**
    * Return the appropriate message string given an integer type (such as ALARM_TYPE_LOLO).
    *
    * Note: to use this method, the GroupID object needs to be created.
    *
    * @param msgTypeConst - An int representing the ALARM_TYPE_* message type.
    * @param languageNum - The languageNum for this type of message.
    */
   public String getTypeMessage(int msgTypeConst, int languageNum)
   {
      // groupID must be non-null, otherwise this throws NullPointerException.
      return groupID.getTypeMessage(msgTypeConst,languageNum);
   }

   /**
    * Constructor
    *
    * @param severity - the severity of the alarm
    * @param message - the associated Alarm message
    * @param touchExpressionId - the touch expression associated with this alarm
    */
   public CgpAlarm(int severity, String[] message, int touchExpressionId, CgpBaseAlarmGroup groupID)
   {
      // The counter is raised before any field is set, so it counts every construction that gets
      // this far.
      alarmTagCount++;
      this.severity = severity;
      // The caller's message array is kept by reference, not copied, so later changes to it show
      // up here.
      this.tagMultiMessage = message;
      this.groupID = groupID;
      this.touchExpressionId = touchExpressionId;
      // All trigger expression ids start at 0.
      triggerIds = new int[NUM_TRIGGER_IDS];
   }
}
