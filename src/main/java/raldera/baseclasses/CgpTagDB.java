/*
 * Keeps the table of all tags, indexed by numeric id in an array and by name in a Hashtable, and
 * builds the 31 fixed system tags at ids 0 to 30 ahead of any configured ones. The first instance
 * constructed becomes the shared tagDB. The six-argument CgpTag constructor registers each new tag
 * through tagDB.addTag, so tags built that way land in whichever table tagDB names. Id lookups
 * fall back to instantiate for empty slots, which, like the createConfigTags methods, does nothing
 * in this class.
 */
package raldera.baseclasses;

import raldera.macroobjects.CgpDefaultTagCallBack;
import raldera.system.CgpConfiguration;
import raldera.system.CgpSystem;
import raldera.tags.CgpDiscreteTag;
import raldera.tags.CgpExtendedIntTag;
import raldera.tags.CgpIntTag;
import raldera.tags.CgpSecurityLevelTag;
import raldera.tags.CgpSecurityNameTag;
import raldera.tags.CgpStringTag;

import java.util.Hashtable;

public class CgpTagDB
{
	/**
	 * Matches the 31 tags createSystemTags builds (ids 0 through 30); the constructor adds it to
	 * the configured count so both tables have room for them.
	 */
	public static final int NUM_SYSTEM_TAGS = 31;
	public static final int TAGID_CURPANELID = 1;
	public static final int TAGID_SYSTEMLANGUAGE = 15;
	public static final int TAGID_USERAPPLICATIONLANGUAGE = 16;
	/**
	 * createSystemTags checks that its counter equals this value right after _SystemLanguage,
	 * which holds only if the first 16 tags took ids 0 to 15.
	 */
	public static final int TAGID_LAST_SYSTEM_ID = TAGID_USERAPPLICATIONLANGUAGE;

	// Semaphore ownership states
	public static final int NONE_HOLDS_SEMAPHORE = 0;
	public static final int SELF_HOLDS_SEMAPHORE = 1;
	public static final int OTHER_HOLDS_SEMAPHORE = 2;

	/**
	 * Null until createSystemTags runs, which sets each of these in id order.
	 */
	public static CgpStringTag _ExternalCmdTag = null;
	public static CgpIntTag _CurPanelID = null;
	public static CgpIntTag _Year2 = null;
	public static CgpIntTag _Year4 = null;
	public static CgpIntTag _Month = null;
	public static CgpIntTag _Day = null;
	public static CgpIntTag _Hour = null;
	public static CgpIntTag _Minutes = null;
	public static CgpIntTag _Seconds = null;
	public static CgpIntTag _DayoftheWeek = null;
	public static CgpStringTag _LastErrorString = null;
	public static CgpDiscreteTag _ShowSystemMessage = null;
	public static CgpIntTag _BackLightState = null;
	public static CgpIntTag _AnimationTimer = null;
	public static CgpIntTag _BlinkAnimation = null;
	public static CgpExtendedIntTag _SystemLanguage = null;
	public static CgpExtendedIntTag _UserApplicationLanguage = null;
	public static CgpIntTag _InputStatus = null;
	public static CgpStringTag _DebugTrace = null;
	public static CgpDiscreteTag _DIOPort$DOut0 = null;
	public static CgpDiscreteTag _DIOPort$Error = null;
	public static CgpDiscreteTag _DIOPort$Alarm = null;
	public static CgpIntTag _Maintenance = null;
	public static CgpIntTag _InputSemaphore = null;
	public static CgpExtendedIntTag _Contrast = null;
	public static CgpExtendedIntTag _Brightness = null;
	public static CgpSecurityLevelTag _UserLevel = null;
	public static CgpSecurityNameTag _UserName = null;
	public static CgpIntTag _TouchField = null;
	public static CgpExtendedIntTag _BackLight$Control = null;
	public static CgpExtendedIntTag _BackLight$Status = null;

	/**
	 * Set by the first CgpTagDB constructed and not replaced by later ones; getTag(int) calls
	 * instantiate on this instance, not on the receiver.
	 */
	public static CgpTagDB tagDB = null;
	/**
	 * -1 until a constructor stores the handle for Tags.txt; createSystemTags passes it to
	 * setError when the id check fails.
	 */
	protected static byte errorHandle = -1;

	/**
	 * Slot i holds the tag whose tagId is i, so every id must stay below the configured count plus
	 * NUM_SYSTEM_TAGS.
	 */
	private CgpTag[] tagsById = null;
	/**
	 * Keyed by toString(), i.e. the tag name; a second tag with the same name replaces the first
	 * here but keeps its own slot in tagsById.
	 */
	private Hashtable tagsByName = null;

	static
	{
		CgpSystem.loadLibrary("Tags");
	}

	/**
	 * Create all the system tag objects.
	 */
	protected void createSystemTags()
	{
		// Each tag below takes the current counter value through tagIDcnt++; inserting or
		// reordering a tag shifts every later id, while the TAGID_* constants stay fixed.
		int tagIDcnt = 0;

		// Do some basic initialization of the LanguageManager as some of the
		// system variables use it (e.g. _SystemLanguage)
		if (CgpLanguageMgr.languageMgr == null)
		{
			CgpLanguageMgr.languageMgr = new CgpLanguageMgr();

			// Initialize the LanguageMgr
			CgpLanguageMgr.languageMgr.initLanguageMgr();
		}

		// Order is important - the tag ids are assigned sequentially.
		_ExternalCmdTag = new CgpStringTag("_ExternalCmdTag", tagIDcnt++, false, "", 300, false);
		_ExternalCmdTag.hideFromCommSystem();
		// Takes id 1, matching TAGID_CURPANELID.
		_CurPanelID = new CgpIntTag("_CurPanelID", 1, tagIDcnt++, false, 0, false);
		_Year2 = new CgpIntTag("_Year2", 1, tagIDcnt++, false, 0, false);
		_Year2.setExpressionId(7);
		_Year4 = new CgpIntTag("_Year4", 1, tagIDcnt++, false, 0, false);
		_Year4.setExpressionId(8);
		_Month = new CgpIntTag("_Month", 1, tagIDcnt++, false, 0, false);
		_Month.setExpressionId(6);
		_Day = new CgpIntTag("_Day", 1, tagIDcnt++, false, 0, false);
		_Day.setExpressionId(4);
		_Hour = new CgpIntTag("_Hour", 1, tagIDcnt++, false, 0, false);
		_Hour.setExpressionId(3);
		_Minutes = new CgpIntTag("_Minutes", 1, tagIDcnt++, false, 0, false);
		_Minutes.setExpressionId(2);
		_Seconds = new CgpIntTag("_Seconds", 1, tagIDcnt++, false, 0, false);
		_Seconds.setExpressionId(1);
		_DayoftheWeek = new CgpIntTag("_DayoftheWeek", 1, tagIDcnt++, false, 0, false);
		_DayoftheWeek.setExpressionId(5);
		_LastErrorString = new CgpStringTag("_LastErrorString", tagIDcnt++, false, "", 300, false);
		_ShowSystemMessage = new CgpDiscreteTag("_ShowSystemMessage", 1, tagIDcnt++, false, false, false);
		_ShowSystemMessage.hideFromCommSystem();
		_BackLightState = new CgpIntTag("_BackLightState", 1, tagIDcnt++, false, 1, false);
		_BackLightState.hideFromCommSystem();
		_AnimationTimer = new CgpIntTag("_AnimationTimer", 1, tagIDcnt++, false, 1, false);
		_AnimationTimer.hideFromCommSystem();
		_BlinkAnimation = new CgpIntTag("_BlinkAnimation", 1, tagIDcnt++, false, 1, false);
		_BlinkAnimation.hideFromCommSystem();

		// Get the numbers of all languages supported by the system.
		int[] languageNumList = CgpLanguageMgr.languageMgr.getSystemLanguageNumList();

		// Create the _SystemLanguage tag
		_SystemLanguage = new CgpExtendedIntTag("_SystemLanguage", 1, tagIDcnt++, false, 0, false);

		// Set the 'inASet' validation list as it is possible to have a static
		// list based on the setup of CgpLanguageMgr
		_SystemLanguage.setInASetValues(languageNumList);

		// If no application languages are found, initialize them from the
		// CgpConfiguration settings (this is used on 'offline' mode only).
		if (CgpConfiguration.configObj != null && CgpConfiguration.configObj.isOffline() &&
			    CgpLanguageMgr.languageMgr.getAppLanguageNumList().length == 0)
			CgpLanguageMgr.languageMgr.initAppLanguageListFromConfig();

		// The same variable is reused for the application languages, which the branch above may
		// have just filled from the configuration.
		languageNumList = CgpLanguageMgr.languageMgr.getAppLanguageNumList();

		// The counter should be 16 here, since ids 0 to 15 went to _ExternalCmdTag through
		// _SystemLanguage. On a mismatch the error is output but creation carries on, so later ids
		// stay shifted.
		if (tagIDcnt != (TAGID_LAST_SYSTEM_ID))
		{
			CgpSystem.setError("TAGDB_INVALID_TAG_ID", errorHandle);
			CgpSystem.outputError("");
		}

		// Create the _UserApplicationLanguage tag
		_UserApplicationLanguage = new CgpExtendedIntTag("_UserApplicationLanguage", 1, tagIDcnt++, false, 0, false);

		// Set the 'inASet' validation list as it is possible to have a static
		// list based on the setup of CgpLanguageMgr
		_UserApplicationLanguage.setInASetValues(languageNumList);

		// Each callback gets a one-element array holding only the tag it serves.
		CgpTag[] tagsToSet = new CgpTag[1];
	    tagsToSet[0] = _SystemLanguage;

		CgpDefaultTagCallBack tagCallBack = new CgpDefaultTagCallBack(CgpConfiguration.configObj, "getSystemLanguage", null, "setSystemLanguage", tagsToSet);
		_SystemLanguage.setCallBackObject(tagCallBack);

		CgpTag[] tagsToSet611 = new CgpTag[1];
	    tagsToSet611[0] = _UserApplicationLanguage;

		CgpDefaultTagCallBack tagCallBack611 = new CgpDefaultTagCallBack(CgpConfiguration.configObj, "getUserApplicationLanguage", null, "setUserApplicationLanguage", tagsToSet611);
		_UserApplicationLanguage.setCallBackObject(tagCallBack611);

		_InputStatus = new CgpIntTag("_InputStatus", 1, tagIDcnt++,false, 0, false);
		_DebugTrace = new CgpStringTag("_DebugTrace", tagIDcnt++, false, "", 300, false);
		_DebugTrace.hideFromCommSystem();
		_DIOPort$DOut0 = new CgpDiscreteTag("_DIOPort$DOut0", 1, tagIDcnt++, false, false, false);
		_DIOPort$Error = new CgpDiscreteTag("_DIOPort$Error", 1, tagIDcnt++, false, false, false);
		_DIOPort$Error.hideFromCommSystem();
		_DIOPort$Alarm = new CgpDiscreteTag("_DIOPort$Alarm", 1, tagIDcnt++, false, false, false);
		_DIOPort$Alarm.hideFromCommSystem();
		_Maintenance = new CgpIntTag("_Maintenance", 1, tagIDcnt++, false, 0, false);
		_InputSemaphore = new CgpIntTag("_InputSemaphore", 1, tagIDcnt++, false, 0, false);
		_Contrast = new CgpExtendedIntTag("_Contrast", 1, tagIDcnt++, false, -1, false);
		// for TFT color systems we set the new contrast range (0, 0) so that it won't allow any sets
		if (!CgpSystem.isTFTColorType())
		{
			// Eight contrast steps, 0 through 7.
			_Contrast.setMinMaxValues(0, 7, false);
		}
		else
		{
			_Contrast.setMinMaxValues(0, 0, false);
		}

		CgpTag[] tagsToSet2 = new CgpTag[1];
	    tagsToSet2[0] = _Contrast;

		CgpDefaultTagCallBack tagCallBack2 = new CgpDefaultTagCallBack(CgpConfiguration.configObj, "getContrast", null, "setContrast", tagsToSet2);
		_Contrast.setCallBackObject(tagCallBack2);

		_Brightness = new CgpExtendedIntTag("_Brightness", 1, tagIDcnt++, false, -1, false);

		if (CgpSystem.isBrightnessSupported())
		{
			// With 8 brightness steps, for example, the range becomes 0 to 7; without support it
			// shrinks to 0..0, as contrast does on TFT.
			_Brightness.setMinMaxValues(0, CgpSystem.getNumOfBrightnessScale() - 1, false);
		}
		else
		{
			_Brightness.setMinMaxValues(0, 0, false);
		}

		CgpTag[] tagsToSet3 = new CgpTag[1];
	    tagsToSet3[0] = _Brightness;

		CgpDefaultTagCallBack tagCallBack3 = new CgpDefaultTagCallBack(CgpConfiguration.configObj, "getBrightness", null, "setBrightness", tagsToSet3);
		_Brightness.setCallBackObject(tagCallBack3);

		_UserLevel = new CgpSecurityLevelTag("_UserLevel", 1, tagIDcnt++, false, -1, false);
		_UserLevel.hideFromCommSystem();
		_UserName = new CgpSecurityNameTag("_UserName", tagIDcnt++, false, "", 32, false);
		_UserName.hideFromCommSystem();
		_TouchField = new CgpExtendedIntTag("_TouchField", 1, tagIDcnt++, false, 0, false);
		_BackLight$Control = new CgpExtendedIntTag("_BackLight$Control", 1, tagIDcnt++, false, 0, false);

		CgpTag[] tagsToSet4 = new CgpTag[1];
	    tagsToSet4[0] = _BackLight$Control;

		// Only the set-name is given here, while _BackLight$Status below passes only a get-name.
		CgpDefaultTagCallBack tagCallBack4 = new CgpDefaultTagCallBack(CgpConfiguration.configObj, null, null, "setBackLightControl", tagsToSet4);
		_BackLight$Control.setCallBackObject(tagCallBack4);

		_BackLight$Status = new CgpExtendedIntTag("_BackLight$Status", 1, tagIDcnt++, false, -1, false);

		CgpTag[] tagsToSet5 = new CgpTag[1];
	    tagsToSet5[0] = _BackLight$Status;

		CgpDefaultTagCallBack tagCallBack5 = new CgpDefaultTagCallBack(CgpConfiguration.configObj, "getBackLightStatus", null, null, tagsToSet5);
		_BackLight$Status.setCallBackObject(tagCallBack5);
	}

	public CgpTagDB(int configVarCount)
	{
		// tagDB must be assigned before createSystemTags runs, because registering tags goes
		// through tagDB.addTag. For a second instance, tagDB still names the first table.
		if (tagDB == null)
			tagDB = this;

		configVarCount += NUM_SYSTEM_TAGS; // we have the system variables always installed

		// Stored before createSystemTags, which may pass it to setError.
		errorHandle = CgpSystem.configureErrorHandling("Tags.txt");
		// Both tables must exist before createSystemTags, since addTag writes into them.
		this.tagsByName = new Hashtable(configVarCount);
		this.tagsById = new CgpTag[configVarCount];

		this.createSystemTags();
	}

	 public CgpTag getTag(int id)
	 {
		 CgpTag retVal = null;

		 // A negative or too-large id returns null without calling instantiate.
		 if ((id >= 0) && (id < tagsById.length))
		 {
			 retVal = this.tagsById[id];
			 if (retVal == null)
			 {// not created yet, instantiate it
				 // instantiate is empty here, so an unfilled slot yields null unless it is
				 // overridden. The re-read sees what instantiate stored, but it reads this
				 // instance's array while instantiate runs on tagDB.
				 tagDB.instantiate(id);
				 retVal = tagsById[id];
			 }
		 }

		 return (retVal);
	 }

	public CgpTag getTag(String name)
	{
		// Returns null for an unknown name; Hashtable throws NullPointerException for a null name.
		return ((CgpTag) this.tagsByName.get(name));
	}

	public final void addTag(CgpTag t)
	{
		// A tagId of -1 (the default-constructor value) or one at or above the array length throws
		// ArrayIndexOutOfBoundsException before the name is stored. A repeated id replaces the old
		// entry, and a null name throws from put after the id slot is already written.
		this.tagsById[t.tagId] = t;
		this.tagsByName.put(t.toString(), t);
	}

	/**
	 * Does nothing here; getTag(int) calls it to fill a missing slot.
	 */
	public void instantiate(int id)
	{
	}

	/**
	 * Like the numbered variants below, empty in this class and creates no tags.
	 */
	public void createConfigTags()
	{
	}
	
	public void createConfigTags301()
	{
	}
	
	public void createConfigTags302()
	{
	}
	
	public void createConfigTags101()
	{
	}
	
	public void createConfigTags1001()
	{
	}
	
	public void createConfigTags801()
	{
	}
	
	public void createConfigTags901()
	{
	}
	
	public void createConfigTags3000()
	{
	}
	
	public void createConfigTags701()
	{
	}

	public void createConfigTags5001()
	{
	}

	public void createConfigTags5002()
	{
	}

	public void createConfigTags2028()
	{
	}
}
