package raldera.system;

import Projects.ConfigurationMenu.ConfigurationSmart;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.macroobjects.CgpErrorPanel;
import raldera.util.io.CgpFile;

import java.io.File;
import java.util.Hashtable;

/**
 * GP-Pro EX raldera.system configuration calls.  This is provides a programmatic interface to getting
 * and setting the machine settings for all standard GP-Pro EX device settings.
 */
public class CgpConfiguration {
	/** BasePanel for offline configuration */
    public static final byte OFFLINE_CONFIG_BASE_PANEL_ID	= 1;
    /** BasePanel for online configuration */
    public static final byte ONLINE_CONFIG_BASE_PANEL_ID	= 2;
    /** BasePanel for online diagnostics */
    public static final byte ONLINE_DIAGNOSTICS_PANEL_ID	= 3;
    /** Machine Settings project path and name */
    public static final String CONFIG_PROJECT_NAME       	= "Projects/ConfigurationMenu"; //NOI18N
    /** Error handle */
    protected static byte errorHandle = 0;
    /** Panel change id */ 
    protected static int requestedPanelChange = -1;
    /** Already closing panel id */
    protected static int closingPanel = -1;
    /** Reference to CgpConfiguration */
    public static CgpConfiguration configObj = null;
    /** Table used to hold Runtime String Text */
    public static Hashtable configString = null;

    static {
        // Runs once when the class is first loaded, so every native method below is bound before
        // any instance exists.
        CgpSystem.loadLibrary("ConfigurationMenu");
    }

    public native int getNumberOfNICadapter();
    
    // TCPIP Address Methods
    /**
     * Method to check for DHCP support
     * @return <code>true</code> if system supports DHCP, <code>false</code> otherwise 
     */
    public native boolean isDHCPsupported();
    /**
     * Method to check for DHCP
     * @return <code>true</code> if enabled, <code>false</code> otherwise 
     */
    public native boolean isDHCPenabled(int NICnum);
    /**
     * Method to enable DHCP
     * @param NICnum network adapter to enable DHCP on
     * @return <code>true</code> if success, <code>false</code> otherwise 
     */
    public native boolean enableDHCP(int NICnum);
    /** Method to check for network cable plugged
     * @return <code>true</code> if plugged, <code>false</code> otherwise 
     */
    public native boolean isNetworkCablePlugged(int NICnum);
    /**
     * Method to set IP Address
     * @param ipAddr IP Address to set
     * @return <code>true</code> if success, <code>false</code> otherwise 
     */
    public native boolean setHostIPAddr(String ipAddr);
    public native boolean setHostIPAddr(String ipAddr, int NICadapterNum);
    /**
     * Method to get IP Address
     * @return the IP address
     */
    public native String getHostIPAddr();
    public native String getHostIPAddr(int NICadapterNum);
    /**
     * Method to set Subnet Mask
     * @param subnetMask Subnet Mask to set
     * @return <code>true</code> if success, <code>false</code> otherwise 
     */    
    public native boolean setHostSubnetMask(String subnetMask);
    public native boolean setHostSubnetMask(String subnetMask, int NICadapterNum);
    /**
     * Method to get Subnet Mask
     * @return the network mask
     */
    public native String getHostSubnetMask();
    public native String getHostSubnetMask(int NICadapterNum);
    /**
     * Method to set Default Gateway
     * @param defaultGateway Default Gateway to set
     * @return <code>true</code> if success, <code>false</code> otherwise 
     */
    public native boolean setHostGateway(String defaultGateway);
    public native boolean setHostGateway(String defaultGateway, int NICadapterNum);
    /**
     * Method to get Default Gateway
     * @return the default gateway address
     */
    public native String getHostGateway();
    public native String getHostGateway(int NICadapterNum);
    
    /**
     * Method to get DNS IP Address
     * @param operatingNIC NIC use to get IP address
     * @return primary address
     */
    public native String getDNS(int operatingNIC);
    /**
     * Method to set the DNS Address
     * @param format string format of IPaddress/Hostname
     * @param operatingNIC NIC use
     * @param primaryDNS set as the primary DNS
     * @return true if success, false otherwise
     */    
    public native boolean setDNS(String format, int operatingNIC, boolean primaryDNS);

    /**
     * Method to get the MAC address
     * @param availableNIC get MAC address of this hardware
     * @return the mac address
     */
    public native String getMACAddr(int availableNIC);    

    // Name Methods
    /**
     * Method to get the name of the machine 
     * @return the name of the machine
     */
    public native String getHostName();

    /**
     * Method to set the name of the machine
     * @param hostName the name of the machine to set
     * @return <code>true</code> if success, <code>false</code> otherwise 
     */
    public native boolean setHostName(String hostName);
    
    // Buzzer Methods
    /**
     * Method to set the buzzer on or off
     * @param mode the buzzer mode to set
     * @return <code>true</code> if success, <code>false</code> otherwise 
     */
    public native boolean setBuzzerMode(String mode);
    /**
     * Method to get the buzzer status
     * @return on or off based on the current settings
     */
    public native String getBuzzerMode();

    // Operation Switch Methods
    /**
     * Method to set the operation switch status
     * @return <code>true</code> if success, <code>false</code> otherwise 
     */
    public native boolean setOperationSwitch(int status);
    /**
     * Method to get the operation switch
     * @return the operation switch status
     */
    public native int getOperationSwitch();
        
    // Touch-For-Backlighting Methods
    /**
     * Method to turn on/off touch for backlight
     * @param status to set the touch for backlight
     * @return <code>true</code> if success, <code>false</code> otherwise 
     */
    public native boolean setTouchForBackLight(int status);
    /**
     * Method to turn on/off touch for backlight using Java Integer object.
     * @param status enum integer for touch for backlight status
     * @return <code>true</code> if success, <code>false</code> otherwise.
     */
    public boolean setTouchForBackLight(Integer status){return setTouchForBackLight(status.intValue());}
    /**
     * Method to get the current backlight touch status
     * @return the touch for backlight status
     */
    public native int getTouchForBackLight();
    
    // Backlight Methods
    /**
     * Method to set the backlighting retention period
     * @param tout the period to set 
     * @return <code>true</code> if success, <code>false</code> otherwise
     */
    public native boolean setBackLight(int tout);
    /**
     * Method to set the backlighting retention period using Java Integer object.
     * @param tout the Backlight retention period to set.
     * @return <code>true</code> if success, <code>false</code> otherwise.
     */
    public boolean setBackLight(Integer tout){return setBackLight(tout.intValue());}
    /**
     * Method to set the backlighting retention period
     * @param tout the period to set 
     * @return <code>true</code> if success
     */
    public boolean setBackLightFunc(int tout)
    {
    	// The status tag is refreshed even when setBackLight fails, so the tag always reflects the
    	// real backlight state and not the requested one.
    	boolean status = setBackLight(tout);
    	// Update HMI tag
    	setBackLightStatus();
    	if (status)
    		return true;
    	else
    		return false;
    }    
    /**
     * Method to get the backlighting retention period
     * @return the backlighting retention period
     */
    public native int getBackLight();    
    
    // Language Methods
    /**
     * Method to set the system language
     * @param language the language to set
     * @return <code>true</code> if success, <code>false</code> otherwise
     */
    public native boolean setSystemLanguage(int language);
    /**
     * Method to set the system language using Java Integer object.
     * @param systemLang system language.
     * @return <code>true</code> if success, <code>false</code> otherwise.
     */
    public boolean setSystemLanguage(Integer systemLang){return setSystemLanguage(systemLang.intValue());}
    /**
     * Method to get the current system language 
     * @return the current system language
     */
    public native int getSystemLanguage();
    /**
     * Method to set the user application language
     * @param language the language to set
     * @return <code>true</code> if success, <code>false</code> otherwise
     */
    public native boolean setUserApplicationLanguage(int language);
    /**
     * Method to set the user application language using Java Integer object.
     * @param userAppLang user application language.
	 * @return <code>true</code> if success, <code>false</code> otherwise.
	 */
	public boolean setUserApplicationLanguage(Integer userAppLang){return setUserApplicationLanguage(userAppLang.intValue());}
    /**
     * Method to get the current user application language 
     * @return the current user application language
     */
    public native int getUserApplicationLanguage();
    

    // Screen Display Methods
    /**
     * Method to set the screen brightness
     * @param brightness the screen brightness to set
     * @return <code>true</code> if success, <code>false</code> otherwise
     */
    public native boolean setBrightness(int brightness);
    /**
     * Method to set the screen brightness using Java Integer object.
     * @param brightness screen brightness to set.
     * @return <code>true</code> if success, <code>false</code> otherwise.
     */
    public boolean setBrightness(Integer brightness){return setBrightness(brightness.intValue());}
    /**
     * Method to get the screen brightness
     * @return the current screen brightness
     */
    public native int getBrightness();
    /**
     * Method to set the screen contrast
     * @param contrast to set
     * @return <code>true</code> if success, <code>false</code> otherwise
     */
    public native boolean setContrast(int contrast);
    /**
     * Method to set the screen contrast using Java Integer object.
     * @param contrast screen contrast to set.
     * @return <code>true</code> if success, <code>false</code> otherwise.
     */
    public boolean setContrast(Integer contrast) {return setContrast(contrast.intValue());}
    
    /**
     * Method to get the screen contrast
     * @return the current screen contrast
     */
    public native int getContrast();

    /** Method to handle Backlight on/off options
     * @param value 0 to do nothing, -1 to turn on, -2 to turn off, otherwise the period in minutes
     */
    public void setBackLightControl(int value) 
    {
        // The sentinels 0, -1 and -2 must be tested before the minute mapping, since that mapping
        // would otherwise treat them as periods.
        if (value == 0) 
            return;
        else if(value == -1 )
            setBackLightFunc(-1);//Turn on
        else if(value == -2 )
        {
        	CgpSystem.turnBacklightOff(); // Backlight Off
        	// Turning the backlight off goes through CgpSystem rather than setBackLight, so the
        	// status tag has to be refreshed here by hand.
        	setBackLightStatus();
        }
        else
        {
            // Assume it is in minutes
            if (value >= 30)
                value = 30;
            else if (value >= 15)
                value = 15;
            else if (value >= 10)
                value = 10;
            else if (value >= 5)
                value = 5;
            else if (value >= 2)
                value = 2;
            
            // The value is snapped down to one of 2, 5, 10, 15 or 30 minutes and then passed in
            // seconds. For example 12 becomes 10, giving 600, and 45 becomes 30, giving 1800.
            // Values of 1 or below -2 are not snapped and pass through as value * 60, so 1 gives
            // 60.
            setBackLightFunc(value * 60);
        }
    }
    
    
    // Backlight Status
	/**
	 * Gets the current backlight status ( mostly for user applications).
	 * @return <code>int</code> Current backlight status 
	 * 
	 */
    
	public int getBackLightStatus()
	{
		return CgpSystem.backLightState();
	}
    
//	 Backlight Status
	/**
	 * Sets the current backlight status tag
	 * 
	 */    
    
	public void setBackLightStatus()
	{
		// The HMI status tag is written from the state CgpSystem reports, not from the last
		// requested period.
		int status = CgpSystem.backLightState();
        ((CgpTag)CgpTagDB._BackLight$Status).write(status);
	}    
    
    // Daylight Savings Methods
    /**
     * Method to set daylight savings time
     * @param status to set the daylight savings time
     * @return <code>true</code> if success, <code>false</code> otherwise
     */
    public native boolean setDayLightSaving(int status);
    /**
     * Method to set daylight savings time using Java Integer object.
     * @param daylightSaving daylight saving.
     * @return <code>true</code> if success, <code>false</code> otherwise.
     */
    public boolean setDayLightSaving(Integer daylightSaving){return setDayLightSaving(daylightSaving.intValue());}
    /**
     * Method to get the current daylight savings settings 
     * @return the daylight savings setting
     */
    public native int getDayLightSaving();

    // PLC Address Methods
    /**
     * Method to set the IP address of the PLC in the network configuration
     * @param plcaddress the ip address to set
     * @return <code>true</code> if success, <code>false</code> otherwise
     */
    public native boolean setPLCAddress(int index, String plcaddress);
    public boolean setPLCAddress(Integer index, String plcaddress) {return setPLCAddress(index.intValue(), plcaddress);}
    /**
     * Method to get the IP address of the PLC in the network configuration
     * @return the IP address of the PLC
     */
    public native String getPLCAddress(int index);
    public String getPLCAddress(Integer index) {return getPLCAddress(index.intValue());};
        
    // Version Methods  
    public native String getRuntimeVersion();
    
    public native String getEditorVersion();
    
    // Misc. Methods as well
    public native boolean isOffline();

    public native void goToOffline(int mode);
    public native boolean goToOnline();

    /**
     * Method to launch touch calibration program
     * @return <code>true</code> if success, <code>false</code> otherwise 
     */
    public native boolean touchCalibrate();
    
    /** Platform feature availability checks. */
    public native boolean isEthernetAvailable();
    public native boolean isHandyGPAvailable();
    public native boolean isEthernetSupport();
    public native boolean isVijeoSupport();
    public native boolean isProEviewSupport();
    public native void displayNotSupport();
    public native void configBackUp();
    
    public native void rebootOS();
    /**
     * <p>Method to set system time.<br>
     * System time refers to offset from UTC (Coordinated Universal Time).
     * @param year Year [2000 - 2100] in Gregorian calendar
     * @param month Month[1 - 12]
     * @param day Days [1 - Number of days in that month]
     * @param hour Hour [0 - 23]
     * @param minutes Minutes [0 - 59]
     * @param seconds Seconds [0 - 59]
     * @return <code>true</code> if success, <code>false</code> otherwise
     */
    public native boolean setSystemTime(int year, int month, int day, int hour, int minutes, int seconds);
    
    /**
     * Returns a list of available application languages.
     * @return String List of languages.
     */
    public String[] getAppLanguageList()
    {
    	return null;
    }
    /**
     * Returns a list of available system (GUI) languages.
     * @return String List of languages.
     */    
    public String[] getSystemLanguageList()
    {
     	return null;
    }

    /**
     * Find and return the appropriate application window that self-configuration should use.
     * If this application is running offline then we want to use Configuration as a separate
     * base window. If it running online then we want to use the system menu window for 
     * configuration.
     * 
     * @return the window used for configuration
     */
    public CgpWindow getConfigurationWindow() 
    {
        CgpWindow window;
        if (isOffline()) {
            window = CgpSystem.baseWindow;
        } else {
            // The system window is resized to cover the base window every time this is called, so
            // callers get a full-screen window whether or not it is shown.
            CgpSystem.systemWindow.move(0, 0, CgpSystem.baseWindow.getWidth(), CgpSystem.baseWindow.getHeight());
            window = CgpSystem.systemWindow;
        }
        return window;
    }        

    /**
     * Open the requested self-configuration panel.  If this application is online then put 
     * the requested panel in the Machine Settings project.  If offline then just
     * change the App panel id, since we can map to one.
     * 
     * @param requestedPanel id of the panel to open
     * @return <code>true</code> if the panel is shown, <code>false</code> otherwise
     */
    public boolean openConfigurationPanel(int requestedPanel)
    {
        // Configuration panels are not available on platform 2
        if (CgpSystem.isPlatform(2))
        {
            return false;
        }

        if (configString == null)
            loadConfigString();
        
        // The table is reloaded whenever the system language tag differs from the language last
        // loaded, so a language change takes effect the next time a panel opens.
        if (((CgpTag)CgpTagDB._SystemLanguage).getIntValue() != currentLag)
        {
            loadConfigString();
        }
                     
        CgpWindow window   = getConfigurationWindow();
        
        // Asking again for the panel that is already pending is a no-op and reports success, which
        // keeps repeated triggers from reopening the window.
        if (requestedPanelChange == requestedPanel) {
            return true;
        } 
        else
        {
            requestedPanelChange = requestedPanel;
            // Resets the close guard so that the next closeConfigurationPanel call does its work
            // for this newly opened panel.
            closingPanel = -1;
            if (CgpTagDB.tagDB != null)
                CgpTagDB.tagDB.createConfigTags();
            
            boolean panelChange = true;
            // Offline, the configuration panels live in the application itself, so only the
            // current panel tag is written. Online, the panel is loaded from the Machine Settings
            // project.
            if (isOffline()) 
            {
                ((CgpTag)CgpTagDB._CurPanelID).write(requestedPanel, 0);
            } 
            else 
            {
                panelChange = window.changePanel(requestedPanel, CONFIG_PROJECT_NAME);
            }
            
            // Only the online system window needs to be sized, shown and raised. The offline base
            // window is already visible.
            if (window.equals(CgpSystem.systemWindow)) {
                CgpWindow configWindow = window;
                CgpWindow baseWindow = CgpSystem.baseWindow;
                
                // status 2 means the window is already shown
                if (configWindow.getStatus() != 2) {
                    configWindow.move(0, 0, baseWindow.getWidth(), baseWindow.getHeight());
                    configWindow.show(true);
                    // move to front
                    CgpWindow.bringToFront(configWindow.getContextID());
                }
            }
            return panelChange;
        }
    }
    
    private final String getFileName(int lag) 
    {
        String retVal = "configText.txt";
        // Language codes 1 to 7 map to subdirectories. Any other code, including 0, uses the
        // default directory. A missing language file also falls back to the default
        // configText.txt.
        final String defDir = CgpSystem.getConfigMenuPath() + "ConfigurationMenu/";
        String langDir = defDir;
        
        switch (lag)
        {
            case 1:
            	langDir += "JPN/"; break;
            case 2:
            	langDir += "FRA/"; break;
            case 3:
            	langDir += "DEU/"; break;
            case 4:
            	langDir += "ITA/"; break;
            case 5:
            	langDir += "ESP/"; break;
            case 6:
            	langDir += "CHS/"; break;
            case 7:
            	langDir += "POR/"; break;
        }
        
        retVal = langDir + retVal;
        CgpFile gf = new CgpFile(retVal);
        // Fall back to the default directory if no language specific file exists
        if (!gf.exists())
        {
            retVal = defDir + "configText.txt";
        }
        return retVal;
    }
    /**
     * This will check whether the given entry exists in the config language directory.
     * 
     * @param lang name of the entry to look for
     * @return <code>true</code> if it exists, <code>false</code> otherwise
     */
    public boolean isLanguageExist(String lang)
    {
        final String defDir = CgpSystem.getConfigMenuPath() + "ConfigurationMenu/";
        String retVal = defDir + lang;
        File f = new File(retVal);
        if (f != null)
            return f.exists();
        else
            return false;
    }
    
    /**
     * The language code of the last loaded text table. openConfigurationPanel compares it with the
     * system language tag to decide whether to reload.
     */
    private static int currentLag = 0;
    /**
     * Load the runtime string typically when a user changes the systems language settings.  
     * The data will be loaded into a table.
     */
    public void loadConfigString(){
        // The language is recorded before loading, so a failed file open still counts as loaded
        // and is not retried until the language changes.
        currentLag = ((CgpTag)CgpTagDB._SystemLanguage).getIntValue();
        loadConfigString(currentLag);
        // Now set the fonts to the defaults for the languages (1 = Japanese, 6 = Chinese)
        if (currentLag == 1)
            ConfigurationSmart.setJapaneseFont();
        else if (currentLag == 6)
            ConfigurationSmart.setChineseFont();
        else
            ConfigurationSmart.setEnglishFont();
    }
    
    public void loadConfigString(int lang){
        
        // Entries are added to the existing table and never cleared, so keys missing from a new
        // language file keep the text from the previous language.
        if (configString == null)
            configString = new Hashtable();
        
        String l_filename = getFileName(lang);
        CgpFile file = new CgpFile(l_filename);                
        // If the file cannot be opened the table is left as it was. No error is raised.
        if(!file.open())
        {
            return;
        }
            
        String oneLine = null;                
        while((oneLine = file.readLn()) != null )
        {
            // The split is at the first colon only, so a message may itself contain colons. For
            // example "A:b:c" stores key "A" with message "b:c". Later duplicate keys overwrite
            // earlier ones.
            int sepPOS = oneLine.indexOf(":");       
            if(sepPOS==-1)  // skip lines without a key
                continue;
            String key = oneLine.substring(0,sepPOS);                    
            String message = oneLine.substring(sepPOS+1);
            configString.put(key,message);
        }                
        file.close();
    }
    
    /**
     * Method used to close down a system configuration page.  This is programmed for on-system apps
     * or offline apps where starting online vs offline config is important. 
     */
    public boolean closeConfigurationPanel() {        
        CgpWindow window   = getConfigurationWindow();
        int currentPanel = window.getPanelID();
        // Guards against closing the same panel twice in a row. Both this guard and
        // requestedPanelChange are reset only on the paths shown below.
        if (currentPanel == closingPanel)
            return true;
        closingPanel = currentPanel;
        
        // A sub-panel steps back to its previous panel. One of the three base panels closes the
        // whole configuration window instead.
        if (currentPanel != ONLINE_CONFIG_BASE_PANEL_ID
        		&& currentPanel != OFFLINE_CONFIG_BASE_PANEL_ID
                && currentPanel != ONLINE_DIAGNOSTICS_PANEL_ID)
        {
            window.previousPanel( CONFIG_PROJECT_NAME );
            
            // Give the panel change time to take effect
            CgpThread.SLEEP(300L);
        } 
        else {
            window.show(false);
            if (!isOffline())
                ((CgpTag)CgpTagDB._CurPanelID).write(0, 0);
        }
        
        int newPanel = window.getPanelID();
        // After stepping back offline to a panel outside configuration, the base window is forced
        // to the offline configuration base panel.
        if (newPanel != ONLINE_CONFIG_BASE_PANEL_ID
        		&& newPanel != ONLINE_DIAGNOSTICS_PANEL_ID
        		&& newPanel != OFFLINE_CONFIG_BASE_PANEL_ID 
        		&& window.equals(CgpSystem.baseWindow))
        {
        	((CgpTag)CgpTagDB._CurPanelID).write(OFFLINE_CONFIG_BASE_PANEL_ID, 0);
        }
        requestedPanelChange = -1;

        // Make sure to clear some tags.
        ((CgpTag)CgpTagDB._ShowSystemMessage).write(0);
        
        // When a base panel was closed, the system panel is restored and refreshed so that any
        // system message left on screen is removed.
        if (closingPanel == ONLINE_CONFIG_BASE_PANEL_ID 
        || closingPanel == OFFLINE_CONFIG_BASE_PANEL_ID
        || closingPanel == ONLINE_DIAGNOSTICS_PANEL_ID)
        {
            CgpSystem.systemWindow.setPanel(CgpSystem.systemPanel);
            ((CgpErrorPanel) CgpSystem.systemPanel).refreshActiveWindow(); //need this to be sure the message disappears
        }
        
        return true;
    }
    
    /** Check video RAM.
     * @return true/false
     */
    public native static boolean checkVRAM();
    
    /**
     * Test COM1 (RS-232C) connection.
     * @return true for success, otherwise false.
     */
    public native static boolean com1TestRS232C();
    
    /**
     * Test COM1 (RS-422) connection.
     * @return true for success, otherwise false.
     */
    public native static boolean com1TestRS422();
    
    /**
     * Test COM2 (RS-232C) connection.
     * @return true for success, otherwise false.
     */
    public native static boolean com2TestRS232C();
    
    /**
     * Test COM2 (RS-422) connection.
     * @return true for success, otherwise false.
     */
    public native static boolean com2TestRS422();
    
    /** Test touch panel.
     */
    public native static void testTouchPanel();
    
    /**
     * Check Memory card for character pattern (Japanese)
     * @return true for found, otherwise false
     */
    public native static boolean characterPatternForJapan();
    
     /**
     * Check Memory card for character pattern (Korean)
     * @return true for found, otherwise false
     */
    public native static boolean characterPatternForKorea();

    /**
     * Check Memory card for character pattern (TaiWan)
     * @return true for found, otherwise false
     */
    public native static boolean characterPatternForTaiwan();

    /**
     * Check Memory card for character pattern (China)
     * @return true for found, otherwise false
     */
    public native static boolean characterPatternForChina();
    
    /**
     * Check Memory card for character pattern (English)
     * @return true for found, otherwise false
     */
    public native static boolean characterPatternForASCII();
    

    /**
     * Check built in flash memory
     * @return the check result code
     */
    public native static int checkMASK_ROM();

    /**
     * check TCP/IP settings in validity
     * @return true for available setting, false for invalid setting
     */
    public native static boolean isValidNetSetting(String IPAddr, String MASK, String Gate);
    public native static boolean isValidNetSetting(String IPAddr, String MASK, String Gate, int NICadapterNum);        
    
    
    /**
     * Do self-check DPC USB
     * @return true for success, false for fail
     */
    public native static boolean checkUSB();

    /**
     * Do self-check DPC NAND
     * @return true for success, false for fail
     */
    public native static boolean checkNAND();
    
    /**
     * Do self-check CF card
     * @return true for success, false for fail
     */
    public native static boolean checkCFCard();
    
    /**
     * Switch USB mouse from touch panel
     * @param status selects mouse or touch panel
     * @return true for success, false for fail
     */
    public native static boolean alternateTouchMouse(int status);

    
    /** Reversed display methods*/
    public native boolean isReverseModeSupport();
    public native boolean setReverseMode(String mode);
    public native String getReverseMode();
    
    /** COM1 power supply methods*/
    public native boolean isCOM1PowerSupplySupport();
    public native boolean setCOM1PowerSupply(String status);
    public native String getCOM1PowerSupply();
    

    /** Functions for Vijeo**/
    public native int getProeViewAccessMode();
    public native boolean setProeViewAccessMode(int mode);
    public native int getProeViewSettingNum();
    public native boolean setProeViewSettingNum(int number);
    public native String getProeViewIPaddrlist(int stationNum);
    public native int setProeViewIPAddr(String ipnumber);
    public native boolean ProeViewIPaddrDelete(int stationNum);
    public native boolean ProeViewFileWrite();        
    public native boolean ProeViewReloadSettings();        
    public native int ProeViewDoesIPExist(String ipnumber);        
    
    public native boolean BrightnessContrast();     
    
    public native boolean getApplicationFromRemoteTarget(String name);
    
    /**
     * Every construction replaces the shared configObj and error handle, so the most recently
     * created instance is the one other code reaches.
     */
    public CgpConfiguration()
    {
        errorHandle = CgpSystem.configureErrorHandling("ConfigurationMenu.txt");
        configObj = this;
    }
}
