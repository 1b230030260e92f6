/*
 * Defines a tag database whose configuration tags live in public static fields and are created in
 * groups by separate create methods. Each create method runs at most once per process, guarded by
 * its own static flag. Every group reads the shared static counter startNumber, gives its tags
 * consecutive numbers, and writes the next free number back, so the order of calls decides which
 * number each tag gets. Some tags get a callback built from the shared configuration object and
 * getter and setter names, and others carry at most a range or a set of allowed values. The
 * constructor sets the counter and ensures a configuration object exists before any create method
 * can run.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.macroobjects.CgpDefaultTagCallBack;
import raldera.system.CgpConfiguration;
import raldera.system.CgpToyotaConfiguration;
import raldera.tags.CgpDiscreteTag;
import raldera.tags.CgpExtendedIntTag;
import raldera.tags.CgpExtendedStringTag;
import raldera.tags.CgpIntTag;

/**
 ConfigTagDB is a tag database used to hold all configuration tags for the project.<br>
 <br>
 All the tags are static for easy global access and note that each of them is a different type and is set
 differently.
 */
public class ConfigTagDB extends CgpTagDB {

/**
 * Total number of tags the create methods build when all of them run: 2 + 8 + 16 + 1 + 1 + 1 + 1 +
 * 12 + 5 = 47, where createConfigTags302 also runs createConfigTags301. The constructor adds it to
 * the base number passed to the superclass, so adding or removing a tag in any group changes this
 * sum.
 */
public static final int NUM_CONFIGURATION_TAGS = 47;
    
    /**
     * Next free tag number, shared by all create methods. It is static, so a second instance's
     * constructor resets it, but the static flags stay set and the create methods then return
     * early.
     */
    private static int startNumber;
    /**
     * Date and time fields. __Minute is declared as CgpIntTag, yet createConfigTags101 stores a
     * CgpExtendedIntTag in it.
     */
    public static CgpIntTag __Day;

    public static CgpIntTag __GatewayField1;

    public static CgpIntTag __GatewayField2;

    public static CgpIntTag __GatewayField3;

    public static CgpIntTag __GatewayField4;

    public static CgpDiscreteTag __GotoOfflineDisplay;

    public static CgpIntTag __Hour;

    public static CgpIntTag __IPAddrField1;

    public static CgpIntTag __IPAddrField2;

    public static CgpIntTag __IPAddrField3;

    public static CgpIntTag __IPAddrField4;

    public static CgpIntTag __Minute;

    public static CgpIntTag __Month;

    public static CgpIntTag __OfflineInitialPanel;

    public static CgpDiscreteTag __RestartMachine;

    public static CgpIntTag __Seconds;

    public static CgpIntTag __SubnetField1;

    public static CgpIntTag __SubnetField2;

    public static CgpIntTag __SubnetField3;

    public static CgpIntTag __SubnetField4a;

    public static CgpIntTag __Yeara;

    /**
     * _BuzzerMode, _ReverseMode and _COM1PowerSupply are string tags limited to a fixed set of
     * words, each wired to the configuration object through a callback.
     */
    public static CgpExtendedStringTag _BuzzerMode;

    public static CgpExtendedIntTag _BackLight;

    public static CgpExtendedIntTag _BackLightTouch;

    public static CgpExtendedIntTag _DayLightSaving;

    public static CgpExtendedIntTag _OperationSwitch;

    public static CgpExtendedStringTag _ReverseMode;
    
    public static CgpExtendedStringTag _COM1PowerSupply;

    /**
     * Three groups of four fields, built by createConfigTags302. The first field of each group is
     * limited to 1–223 and the other three to 0–255.
     */
    public static CgpExtendedIntTag __ProeViewIPAddrField1_1;

    public static CgpExtendedIntTag __ProeViewIPAddrField1_2;

    public static CgpExtendedIntTag __ProeViewIPAddrField1_3;

    public static CgpExtendedIntTag __ProeViewIPAddrField1_4;

    public static CgpExtendedIntTag __ProeViewIPAddrField2_1;

    public static CgpExtendedIntTag __ProeViewIPAddrField2_2;

    public static CgpExtendedIntTag __ProeViewIPAddrField2_3;

    public static CgpExtendedIntTag __ProeViewIPAddrField2_4;

    public static CgpExtendedIntTag __ProeViewIPAddrField3_1;

    public static CgpExtendedIntTag __ProeViewIPAddrField3_2;

    public static CgpExtendedIntTag __ProeViewIPAddrField3_3;

    public static CgpExtendedIntTag __ProeViewIPAddrField3_4;
    
    public static CgpIntTag __CommSetting;
    
    public static CgpIntTag __MultiMediaSetting;
    
    public static CgpIntTag __DNSAddr1;

    public static CgpIntTag __DNSAddr2;

    public static CgpIntTag __DNSAddr3;

    public static CgpIntTag __DNSAddr4;
	
    public static CgpIntTag __TimeZoneSetting;

    /**
     * One-shot flag for createConfigTags. Each create method has its own flag, so groups can be
     * created independently, each only once.
     */
    private static boolean started = false;

    
    /**
     Nothing needs to be built for this database.
     */ 
    public void buildClassFactory () 
    {
    }
    
    /**
     * Returns null for every class number, because nothing in this database is built through the
     * factory.
     */
    public static Object classFactory(int classNumber) 
    {
        return (null);
    }
	
    private static boolean started901 = false;
    
    public void createConfigTags901()
    {
      	if (started901)
            return;
        started901 = true;
        
    	// Local copy of the shared counter. Each tag takes i++, and the final value is stored back
    	// so the next group continues where this one stopped.
    	int i = startNumber;
    	
    	int backLightMinusOneMeansAlwaysOnMinValMeansAlwaysOff = -1;
    	// The first entry, -1, equals the default passed to the tag below, so the default is
    	// itself a member of the allowed set.
    	int backLightSetValues[] =  {backLightMinusOneMeansAlwaysOnMinValMeansAlwaysOff, 15, 30, 60, 120, 300, 600, 900, 1800 };
        _BackLight = new CgpExtendedIntTag("_BackLight", 1, i++, false, -1, false);
        _BackLight.hideFromCommSystem();
        _BackLight.setInASetValues(backLightSetValues);
        CgpTag[] _BackLightControlTags = { _BackLight };
        // The callback gets the configuration object, a getter name, null, a setter name and the
        // tag array. The method names are plain strings, so renaming those methods in the
        // configuration class is not caught by the compiler here.
        CgpDefaultTagCallBack _BackLightCallBack = new CgpDefaultTagCallBack(CgpConfiguration.configObj, "getBackLight", null, "setBackLightFunc", _BackLightControlTags );
        _BackLight.setCallBackObject(_BackLightCallBack);
        
        // Unlike _BackLight, this tag gets no set of allowed values, only its callback.
        _BackLightTouch = new CgpExtendedIntTag("_BackLightTouch", 1, i++, false, -1, false);
        _BackLightTouch.hideFromCommSystem();
        CgpTag[] _BackLightTouchControlTags = { _BackLightTouch };
        CgpDefaultTagCallBack _BackLightTouchCallBack = new CgpDefaultTagCallBack(CgpConfiguration.configObj, "getTouchForBackLight", null, "setTouchForBackLight", _BackLightTouchControlTags );
        _BackLightTouch.setCallBackObject(_BackLightTouchCallBack);
        
        // Two tags were created, so a counter of 100 on entry leaves 102 for the next group.
        startNumber = i;
    }
    
    private static boolean started101 = false;
    
    public void createConfigTags101() 
  	 {
		// Return early if this group was already created, so its tags are never replaced and the
		// counter is not advanced twice.
		if (started101)
			return;
		started101 = true;

        int i = startNumber;
		
        // Each date and time tag gets a range with false as the third argument: Day 1–31, Hour
        // 0–23, Minute and Seconds 0–59, Month 1–12, Yeara 2000–2037.
        __Day = new CgpIntTag("__Day", 1, i++, false, 0, false);
        __Day.setMinMaxValues( 1, 31, false);
        __Day.hideFromCommSystem();
    
        __Hour = new CgpIntTag("__Hour", 1, i++, false, 0, false);
        __Hour.setMinMaxValues( 0, 23, false);
        __Hour.hideFromCommSystem();

        // Created as CgpExtendedIntTag while its siblings are plain CgpIntTag. The assignment
        // compiles because CgpExtendedIntTag is a subtype of the field's type CgpIntTag.
        __Minute = new CgpExtendedIntTag("__Minute", 1, i++, false, 0, false);
        __Minute.setMinMaxValues( 0, 59, false);
        __Minute.hideFromCommSystem();
        
        __Seconds = new CgpIntTag("__Seconds", 1, i++, false, 0, false);
        __Seconds.setMinMaxValues( 0, 59, false);
        __Seconds.hideFromCommSystem();
        
        __Month = new CgpIntTag("__Month", 1, i++, false, 0, false);
        __Month.setMinMaxValues( 1, 12, false);
        __Month.hideFromCommSystem();
        
        // Year is held as a four digit value
        __Yeara = new CgpIntTag("__Yeara", 1, i++, false, 0, false);
        __Yeara.setMinMaxValues( 2000, 2037, false);
        __Yeara.hideFromCommSystem();
        
        
        // This is the only date and time tag given a callback, which names getDayLightSaving and
        // setDayLightSaving on the configuration object.
        _DayLightSaving = new CgpExtendedIntTag("_DayLightSaving", 1, i++, false, -1, false);
        _DayLightSaving.hideFromCommSystem();
        _DayLightSaving.setMinMaxValues(0, 1, false);
        CgpTag[] tempExtDBTags = { _DayLightSaving };
        CgpDefaultTagCallBack _DayLightSavingCallBack = new CgpDefaultTagCallBack(CgpConfiguration.configObj, "getDayLightSaving", null, "setDayLightSaving", tempExtDBTags );
        _DayLightSaving.setCallBackObject(_DayLightSavingCallBack);
         
        // Has neither a range nor a callback, only the default 0.
        __TimeZoneSetting = new CgpIntTag("__TimeZoneSetting", 1, i++, false, 0, false );
        __TimeZoneSetting.hideFromCommSystem();
        
        // Eight tags were created, so the counter advances by 8.
        startNumber = i;
	}
  
    private static boolean started301 = false;
    
    public void createConfigTags301() 
    {
    	// createConfigTags302 also calls this method, so the flag keeps the sixteen network tags
    	// from being created twice when both are called.
    	if (started301)
            return;
		started301 = true;
		
        int i = startNumber;
		
    	// The gateway, IP, subnet and DNS groups each take four consecutive numbers. Only the
    	// first gateway field (0–223) and the first IP field (1–223) have a narrower range; all
    	// the others allow 0–255.
    	__GatewayField1 = new CgpIntTag("__GatewayField1", 1, 
                i++, false, 0, false );
        __GatewayField1.setMinMaxValues( 0, 223, false);
        __GatewayField1.hideFromCommSystem();
    
        __GatewayField2 = new CgpIntTag("__GatewayField2", 1, 
                i++, false, 0, false );
        __GatewayField2.setMinMaxValues( 0, 255, false);
        __GatewayField2.hideFromCommSystem();
        
        __GatewayField3 = new CgpIntTag("__GatewayField3", 1, 
                i++, false, 0, false );
        __GatewayField3.setMinMaxValues( 0, 255, false);
        __GatewayField3.hideFromCommSystem();
        
        __GatewayField4 = new CgpIntTag("__GatewayField4", 1, 
                i++, false, 0, false );
        __GatewayField4.setMinMaxValues( 0, 255, false);
        __GatewayField4.hideFromCommSystem();
        
        // IP Address Tags
        __IPAddrField1 = new CgpIntTag("__IPAddrField1", 1, i++, false, 0, false);
        __IPAddrField1.setMinMaxValues( 1, 223, false);
        __IPAddrField1.hideFromCommSystem();
        
        __IPAddrField2 = new CgpIntTag("__IPAddrField2", 1, i++, false, 0, false);
        __IPAddrField2.setMinMaxValues( 0, 255, false);
        __IPAddrField2.hideFromCommSystem();
        
        __IPAddrField3 = new CgpIntTag("__IPAddrField3", 1, i++, false, 0, false);
        __IPAddrField3.setMinMaxValues( 0, 255, false);
        __IPAddrField3.hideFromCommSystem();
        
        __IPAddrField4 = new CgpIntTag("__IPAddrField4", 1, i++, false, 0, false);
        __IPAddrField4.setMinMaxValues( 0, 255, false);
        __IPAddrField4.hideFromCommSystem();
        
        // Subnet Address Tags
        __SubnetField1 = new CgpIntTag("__SubnetField1", 1, i++, false, 0, false);
        __SubnetField1.setMinMaxValues( 0, 255, false);
        __SubnetField1.hideFromCommSystem();
        
        __SubnetField2 = new CgpIntTag("__SubnetField2", 1, i++, false, 0, false);
        __SubnetField2.setMinMaxValues( 0, 255, false);
        __SubnetField2.hideFromCommSystem();
        
        __SubnetField3 = new CgpIntTag("__SubnetField3", 1, i++, false, 0, false);
        __SubnetField3.setMinMaxValues( 0, 255, false);
        __SubnetField3.hideFromCommSystem();
        
        __SubnetField4a = new CgpIntTag("__SubnetField4a", 1, i++, false, 0, false);
        __SubnetField4a.setMinMaxValues( 0, 255, false);
        __SubnetField4a.hideFromCommSystem();
        
        __DNSAddr1 = new CgpIntTag("__DNSAddr1", 1, i++, false, 0, false);
        __DNSAddr1.setMinMaxValues( 0, 255, false);
        __DNSAddr1.hideFromCommSystem();
        
        __DNSAddr2 = new CgpIntTag("__DNSAddr2", 1, i++, false, 0, false);
        __DNSAddr2.setMinMaxValues( 0, 255, false);
        __DNSAddr2.hideFromCommSystem();
        
        __DNSAddr3 = new CgpIntTag("__DNSAddr3", 1, i++, false, 0, false);
        __DNSAddr3.setMinMaxValues( 0, 255, false);
        __DNSAddr3.hideFromCommSystem();
        
        __DNSAddr4 = new CgpIntTag("__DNSAddr4", 1, i++, false, 0, false);
        __DNSAddr4.setMinMaxValues( 0, 255, false);
        __DNSAddr4.hideFromCommSystem();
        
        // Sixteen tags advance the counter by 16.
        startNumber = i;
    }
    
    private static boolean started801 = false;
    
    /**
     * Create the buzzer mode tag.
     *
     */
    public void createConfigTags801()
    {
    		if (started801)
    			return;
    		started801 = true;

    		int i = startNumber;
    		// The longest allowed word, ON_TOUCH_OBJ, has 12 characters, the same 12 passed to the
    		// tag constructor below.
    		String buzzerModePossibleValues[] = { "OFF", "ON_ANYWHERE", "ON_TOUCH_OBJ" };

    		// String tags are built without the leading 1 argument used for the int and discrete
    		// tags.
    		_BuzzerMode = new CgpExtendedStringTag("_BuzzerMode", i++, false, "", 12, false );
    		_BuzzerMode.hideFromCommSystem();
    		_BuzzerMode.setInASetValues( buzzerModePossibleValues );

    		CgpTag[] extDatabaseTags = { _BuzzerMode };
    		CgpDefaultTagCallBack _BuzzerModeCallBack = new CgpDefaultTagCallBack(CgpConfiguration.configObj, "getBuzzerMode", null, "setBuzzerMode", extDatabaseTags );
    		_BuzzerMode.setCallBackObject(_BuzzerModeCallBack);
    		// One tag was created, so the counter advances by 1.
    		startNumber = i;
    }    
     
    private static boolean started2028 = false;
	
	 public void createConfigTags2028()
	 {
       	if (started2028)
             return;
        started2028 = true;
        
    	int i = startNumber;
    	
        // The default value is 1. No range or set is applied to this tag, only the callback.
        int operationSwitch_Normal = 1;
        int _OperationSwitchDefaultValue = operationSwitch_Normal;
        _OperationSwitch = new CgpExtendedIntTag("_OperationSwitch", 1, i++, false, _OperationSwitchDefaultValue, false);
        _OperationSwitch.hideFromCommSystem();
         
        CgpTag[] _OperationSwitchControlTags = { _OperationSwitch };
        CgpDefaultTagCallBack _OperationSwitchCallBack = new CgpDefaultTagCallBack(CgpConfiguration.configObj, "getOperationSwitch", null, "setOperationSwitch", _OperationSwitchControlTags );
        _OperationSwitch.setCallBackObject(_OperationSwitchCallBack);
   
        startNumber = i;
	 }
	 
	 private static boolean started5002 = false;
	
	 public void createConfigTags5002()
	 {
     	if (started5002)
            return;
        started5002 = true;
        
		 int i = startNumber;
		 
         // Allowed words are NORMAL and REVERSE, both within the 12 passed as the third-to-last
         // constructor argument.
         String reverseModePossibleValues[] = { "NORMAL", "REVERSE" };
         _ReverseMode = new CgpExtendedStringTag("_ReverseMode", i++, false, "", 12, false );
         _ReverseMode.hideFromCommSystem();
         _ReverseMode.setInASetValues( reverseModePossibleValues );
         CgpTag[] reverseStatusTags = { _ReverseMode };
         CgpDefaultTagCallBack _ReverseModeCallBack = new CgpDefaultTagCallBack(CgpConfiguration.configObj, "getReverseMode", null, "setReverseMode", reverseStatusTags );
         _ReverseMode.setCallBackObject(_ReverseModeCallBack);
 
         startNumber = i;
	 }
	 
     private static boolean started5001 = false;
 	
	 public void createConfigTags5001()
	 {
     	if (started5001)
            return;
        started5001 = true;

	 	int i = startNumber;
        String ComPPSPossibleValues[] = { "ON", "OFF" };
        _COM1PowerSupply = new CgpExtendedStringTag("_COM1PowerSupply", i++, false, "", 12, false );
        _COM1PowerSupply.hideFromCommSystem();
        _COM1PowerSupply.setInASetValues( ComPPSPossibleValues );
        // The array reuses the local name reverseStatusTags from createConfigTags5002, but it
        // holds only _COM1PowerSupply.
        CgpTag[] reverseStatusTags = { _COM1PowerSupply };
        CgpDefaultTagCallBack _COM1PowerSupplyCallBack = new CgpDefaultTagCallBack(CgpConfiguration.configObj, "getCOM1PowerSupply", null, "setCOM1PowerSupply", reverseStatusTags );
        _COM1PowerSupply.setCallBackObject(_COM1PowerSupplyCallBack);
    
        startNumber = i;
	 }
	
	 private static boolean started302 = false;

	 public void createConfigTags302()
	 {
    	if (started302)
            return;
        started302 = true;
        
    	int i = startNumber;
    	
		// The casts to CgpIntTag on the following setMinMaxValues calls compile because
		// CgpExtendedIntTag is a subtype of CgpIntTag, as the __Minute assignment also shows.
		__ProeViewIPAddrField1_1 = new CgpExtendedIntTag( "__ProeViewIPAddrField1_1", 1, i++, false, 0, false );
        ((CgpIntTag) __ProeViewIPAddrField1_1).setMinMaxValues( 1, 223, false);
        __ProeViewIPAddrField1_1.hideFromCommSystem();
        
        __ProeViewIPAddrField1_2 = new CgpExtendedIntTag( "__ProeViewIPAddrField1_2", 1, i++, false, 0, false );
        ((CgpIntTag) __ProeViewIPAddrField1_2).setMinMaxValues( 0, 255, false);
        __ProeViewIPAddrField1_2.hideFromCommSystem();
        
        __ProeViewIPAddrField1_3 = new CgpExtendedIntTag( "__ProeViewIPAddrField1_3", 1, i++, false, 0, false );
        ((CgpIntTag) __ProeViewIPAddrField1_3).setMinMaxValues( 0, 255, false);
        __ProeViewIPAddrField1_3.hideFromCommSystem();
        
        __ProeViewIPAddrField1_4 = new CgpExtendedIntTag( "__ProeViewIPAddrField1_4", 1, i++, false, 0, false );
        ((CgpIntTag) __ProeViewIPAddrField1_4).setMinMaxValues( 0, 255, false);
        __ProeViewIPAddrField1_4.hideFromCommSystem();
    	
    	__ProeViewIPAddrField2_1 = new CgpExtendedIntTag( "__ProeViewIPAddrField2_1", 1, i++, false, 0, false );
        ((CgpIntTag) __ProeViewIPAddrField2_1).setMinMaxValues( 1, 223, false);
        __ProeViewIPAddrField2_1.hideFromCommSystem();
        
        __ProeViewIPAddrField2_2 = new CgpExtendedIntTag( "__ProeViewIPAddrField2_2", 1, i++, false, 0, false );
        ((CgpIntTag) __ProeViewIPAddrField2_2).setMinMaxValues( 0, 255, false);
        __ProeViewIPAddrField2_2.hideFromCommSystem();
        
        __ProeViewIPAddrField2_3 = new CgpExtendedIntTag( "__ProeViewIPAddrField2_3", 1, i++, false, 0, false );
        ((CgpIntTag) __ProeViewIPAddrField2_3).setMinMaxValues( 0, 255, false);
        __ProeViewIPAddrField2_3.hideFromCommSystem();
        
        __ProeViewIPAddrField2_4 = new CgpExtendedIntTag( "__ProeViewIPAddrField2_4", 1, i++, false, 0, false );
        ((CgpIntTag) __ProeViewIPAddrField2_4).setMinMaxValues( 0, 255, false);
        __ProeViewIPAddrField2_4.hideFromCommSystem();
    	
    	__ProeViewIPAddrField3_1 = new CgpExtendedIntTag( "__ProeViewIPAddrField3_1", 1, i++, false, 0, false );
        ((CgpIntTag) __ProeViewIPAddrField3_1).setMinMaxValues( 1, 223, false);
        __ProeViewIPAddrField3_1.hideFromCommSystem();
        
        __ProeViewIPAddrField3_2 = new CgpExtendedIntTag( "__ProeViewIPAddrField3_2", 1, i++, false, 0, false );
        ((CgpIntTag) __ProeViewIPAddrField3_2).setMinMaxValues( 0, 255, false);
        __ProeViewIPAddrField3_2.hideFromCommSystem();
        
        __ProeViewIPAddrField3_3 = new CgpExtendedIntTag( "__ProeViewIPAddrField3_3", 1, i++, false, 0, false );
        ((CgpIntTag) __ProeViewIPAddrField3_3).setMinMaxValues( 0, 255, false);
        __ProeViewIPAddrField3_3.hideFromCommSystem();

        __ProeViewIPAddrField3_4 = new CgpExtendedIntTag( "__ProeViewIPAddrField3_4", 1, i++, false, 0, false );
        ((CgpIntTag) __ProeViewIPAddrField3_4).setMinMaxValues( 0, 255, false);
        __ProeViewIPAddrField3_4.hideFromCommSystem();

        // Storing the counter first lets createConfigTags301 number its network tags right after
        // these twelve.
        startNumber = i;
        // If createConfigTags301 already ran, its flag makes this call return at once, and its
        // tags keep their earlier numbers.
        createConfigTags301();
	 }
     
	/**
     Create the general config tags: offline display, offline initial panel, machine restart,
     comm setting and multimedia setting.
     */
    public void createConfigTags() 
    {
    	// Same one-shot guard as the other create methods, tied to the static started flag.
    	if (started) {
			return;
		}
		started = true;

        int i = startNumber;

		// Set to go to the offline display
		__GotoOfflineDisplay = new CgpDiscreteTag("__GotoOfflineDisplay", 1, i++, false, false, false);
		// Every tag built by this class is hidden from the comm system the same way, right after
		// construction.
		__GotoOfflineDisplay.hideFromCommSystem();

		// Offline page shown first when going offline
		__OfflineInitialPanel = new CgpIntTag("__OfflineInitialPanel", 1, i++, false, 0, false);
		__OfflineInitialPanel.hideFromCommSystem();
        
        // Lets a menu restart the machine
		__RestartMachine = new CgpDiscreteTag("__RestartMachine", 1, i++, false, false, false);
        __RestartMachine.hideFromCommSystem();
        
        // Plain int tags with default 0 and no range, set or callback.
        __CommSetting = new CgpIntTag("__CommSetting", 1, i++, false, 0, false);
        __CommSetting.hideFromCommSystem();
        
        __MultiMediaSetting = new CgpIntTag("__MultiMediaSetting", 1, i++, false, 0, false);
        __MultiMediaSetting.hideFromCommSystem();
                
        // Five tags advance the counter by 5.
        startNumber = i;
            
    }
     
    /** 
      Constructor calls super's constructor, sets the first tag number used by the create methods and
      makes sure a configuration object exists.
      
      @param startNum the first tag number in the database
    */
    public ConfigTagDB(int startNum) 
    {
    	// The superclass gets the base plus 47, the total that the create methods produce
    	// together.
    	super(startNum+NUM_CONFIGURATION_TAGS);
        // Numbering for the create methods starts 31 past the base. For example, startNum 1000
        // gives 1031 to the first tag made by whichever create method runs first.
        startNumber = startNum+31;
        
        // Every callback built in the create methods takes CgpConfiguration.configObj, so a
        // default configuration object is created here only when none has been set, and an
        // existing one is kept.
        if (CgpConfiguration.configObj == null)
            CgpConfiguration.configObj = new CgpToyotaConfiguration();
    }
     
}
