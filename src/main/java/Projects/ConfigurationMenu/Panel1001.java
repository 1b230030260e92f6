/*
 * Opens panel 1001 and wires a single Panel1001Smart for drawing, touch and _ShowSystemMessage
 * events the same way as panel 1, then seeds it with the current system and user application
 * languages. initialData must run after the smart object exists, because it names the languages
 * through that object's configuration lookup and hands it the starting selections. Closing the
 * panel shuts the object down.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpConfiguration;
import raldera.system.CgpSystem;

public class Panel1001 extends CgpPanel
{
    public static Panel1001Smart Smart_Object1;
    
    public Panel1001()
    {
    }
    
    public int getPanelID()
    {
        return 1001;
    }
    
    public void onOpen()
    {
        super.onOpen();
        panelType = 1;
        
        Smart_Object1 = new Panel1001Smart(0,0,640, 480,panelContext);
        
        // Regiseter Smart Object with _ShowSystemMessage
        ((CgpTag)CgpTagDB._ShowSystemMessage).addEventListener(Smart_Object1, 0, panelContext);
        
        // Initialize Object graphics stack
        CgpGraphics objStack[] = {Smart_Object1};
        
        IgpTouch[] touchObs = {Smart_Object1};
        CgpSystem.UIM.addTouchRegistration(touchObs,panelContext);
        
        CgpTag tagList[] = { (CgpTag)CgpTagDB._ShowSystemMessage };
        CgpSystem.TEM.registerTagList(panelContext,tagList);
        
        theZstack = objStack;
        
        initialData();
    }
    
    // Initial Panel 1001 set 8 languages data
    private final void initialData()
    {
        // Indexed by system language number, so every number in the system list must be 0 to 7.
        String[] configNames = {"Con_English", "Con_Japan", "Con_French", "Con_German", "Con_Italian", "Con_Spanish", "Con_Chinese", "Con_Portuguese"};
                
        int tempNum;
        // Load the app language list from the configuration when offline and none is loaded yet
        if(CgpConfiguration.configObj.isOffline() && CgpLanguageMgr.languageMgr.getAppLanguageNumList().length == 0)
        {
            CgpLanguageMgr.languageMgr.initAppLanguageListFromConfig();
        }
        
        int[] sysLangNumList = CgpLanguageMgr.languageMgr.getSystemLanguageNumList();
        
        int curSysLangNum = ((CgpTag)CgpTagDB._SystemLanguage).getIntValue();
        // Stays 0 when the current system language is not in the list; the loop does not break, so
        // with duplicates the last match wins.
        int curSysLangIndex = 0;
        
        for (int i = 0; i < sysLangNumList.length; i++)
        {
            if (sysLangNumList[i] == curSysLangNum)
            {
                curSysLangIndex = i;
            }
            // Each system language takes its display name from the configuration table, falling
            // back to the key itself, such as "Con_French".
            CgpLanguageMgr.languageMgr.setSystemLanguageName(sysLangNumList[i], Smart_Object1.getConfigString(configNames[sysLangNumList[i]]));
        }
        Smart_Object1.setInitSystemLanguage(curSysLangNum, curSysLangIndex, CgpLanguageMgr.languageMgr.getSystemLanguageStringByNum(curSysLangNum));
        
        int[] appLangNumList = CgpLanguageMgr.languageMgr.getAppLanguageNumList();
        
        if (appLangNumList.length == 0)
        {
            // No app languages: use the default user application language
            Smart_Object1.setInitUserAppLanguage(1, 0, "Language1");        
        }
        else
        {
            tempNum = ((CgpTag)CgpTagDB._UserApplicationLanguage).getIntValue();
            // Stays at the list length when the current language is not in the list
            int curAppLangIndex = appLangNumList.length;
        
            // The first match wins: list {2,5} with tag value 5 gives index 1, while value 7
            // leaves the index at 2.
            for (int i = 0; i < appLangNumList.length; i++)
            {
                if (appLangNumList[i] == tempNum)
                {
                    curAppLangIndex = i;
                    break;
                }
            }
            // The tag's language number is passed on even when it is not in the list.
            Smart_Object1.setInitUserAppLanguage(tempNum, curAppLangIndex, CgpLanguageMgr.languageMgr.getAppLanguageStringByNum(tempNum));
        }
    }
    
    public void onClose()
    {
        super.onClose();
        Smart_Object1.shutdown(); 
    }
}
