package raldera.baseclasses;

import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpFont;
import raldera.system.CgpConfiguration;
import raldera.system.CgpLocater;
import raldera.system.CgpSystem;
import raldera.system.CgpThread;

/************************************************************************
 *    Class:    CgpLanguageMgr
 *    Desc:     CgpLanguageMgr provides convient method for manipulating
 *              languages data.
 ************************************************************************/
public class CgpLanguageMgr
{

    /**
     * Language numbers are the values matched by the switches in addSystemLanguageFromNative and
     * getLanguageEncodeID; English (0) is also the fallback for any unknown number.
     */
    public static final int SYS_LANG_NUMBER_ENGLISH         = 0;
    public static final int SYS_LANG_NUMBER_JAPANESE        = 1;
    public static final int SYS_LANG_NUMBER_FRENCH          = 2;
    public static final int SYS_LANG_NUMBER_GERMAN          = 3;
    public static final int SYS_LANG_NUMBER_ITALIAN         = 4;
    public static final int SYS_LANG_NUMBER_SPANISH         = 5;
    public static final int SYS_LANG_NUMBER_CHINESE         = 6;
    public static final int SYS_LANG_NUMBER_PORTUGUESE      = 7;

    /**
     * Every language shares this font unless addSystemLanguageFromNative swaps in a larger one for
     * Japanese or Chinese.
     */
    public static final CgpFont SYS_LANG_FONT_ENGLISH  = new CgpFont( "PF Sans Serif", (byte)0, (byte)8, (byte)8);
    /**
     * Not final so addSystemLanguageFromNative can replace it with a 16x16 font when the Japanese
     * language is present.
     */
    public       static CgpFont SYS_LANG_FONT_JAPANESE = SYS_LANG_FONT_ENGLISH;
    public static final CgpFont SYS_LANG_FONT_FRENCH   = SYS_LANG_FONT_ENGLISH;
    public static final CgpFont SYS_LANG_FONT_GERMAN   = SYS_LANG_FONT_ENGLISH;
    public static final CgpFont SYS_LANG_FONT_ITALIAN  = SYS_LANG_FONT_ENGLISH;
    public static final CgpFont SYS_LANG_FONT_SPANISH  = SYS_LANG_FONT_ENGLISH;
    public static final CgpFont SYS_LANG_FONT_PORTUGUESE = SYS_LANG_FONT_ENGLISH;
    /**
     * Not final for the same reason as the Japanese font: replaced with a 16x16 font when the
     * Chinese language is present.
     */
    public       static CgpFont SYS_LANG_FONT_CHINESE   = SYS_LANG_FONT_ENGLISH;


    public static final String SYS_LANG_STRING_ENGLISH      = "English";
    public static final String SYS_LANG_STRING_JAPANESE     = "Japanese";
    public static final String SYS_LANG_STRING_FRENCH       = "French";
    public static final String SYS_LANG_STRING_GERMAN       = "German";
    public static final String SYS_LANG_STRING_ITALIAN      = "Italian";
    public static final String SYS_LANG_STRING_SPANISH      = "Spanish";
    public static final String SYS_LANG_STRING_CHINESE      = "Chinese";
    public static final String SYS_LANG_STRING_PORTUGUESE   = "Portuguese";

    /**
     * Matches the count of SYS_LANG_NUMBER constants above, 0 through 7.
     */
    public static final int NUM_OF_SUPPORTED_SYSTEM_LANGUAGE = 8;

    public  static  CgpLanguageMgr languageMgr;

    //the user application languages
    private int userAppLanguages = -1;

    //Counts available application languages
    private int applicationIndex = 0;

    //Counts available system languages
    private int systemIndex = 0;

    //array of user application languages
    private int   applicationLanguages[];

    //array of system languages
    private int    systemLanguages[];

    //array of system languages associated with the application languages
    private int    applicationSystemLanguages[];

    //array of application language names strings
    private String applicationLanguageStrings[];

    //array of system language strings
    private String systemLanguageStrings[];

    //array of system language fonts array
    private CgpFont systemFonts[];

    //array of characters splitting numbers
    private char seperators[];

    //default error handling
    private byte errorHandle;

    /**
     * Order matters: the arrays must be sized before either list is filled, and errorHandle must
     * be set before any lookup reports an error.
     */
    public void initLanguageMgr()
    {
        //default error handling mechanism
        errorHandle = CgpSystem.configureErrorHandling("ConfigurationMenu.txt");
        
        // Sizes every array from the native counts; the add methods below write into these fixed
        // slots.
        initLanguageArrays();

        // Reads through the static languageMgr, so that field must already point at an instance
        // before this runs.
        initAppLanguageListFromConfig();

        initSystemLanguagesFromConfig();

    }

    /*==================================================================*
     *      About CgpLanguageMgr
      *     ===================
      *=================================================================*/

    /*************************
      Desc: init language Arrays
     *************************/

    public void initLanguageArrays()
    {
        //init the languages array
        int langs = getNumberOfSystemLanguages();
        // Sized once from the native count; addSystemLanguage cannot grow it, so each extra call
        // overflows into the catch there.
        systemLanguages = new int[langs];
        systemLanguageStrings = new String[langs];
        systemFonts = new CgpFont[langs];

        // Also bounds the loop in initAppLanguageListFromConfig, so list size and array size
        // always agree.
        userAppLanguages = getUserApplicationLanguageElements();

        //init the application language array
        applicationLanguages = new int[userAppLanguages];
        applicationLanguageStrings = new String[userAppLanguages];
        applicationSystemLanguages = new int[userAppLanguages];
    }

    /*************************
       Desc: add a application languages
      *************************/
    public int addAppLanguage(int appNum, String string, int appSystemLang)
    {
        // No bounds check here: calling it more times than userAppLanguages throws
        // ArrayIndexOutOfBoundsException.
        applicationLanguages[applicationIndex] = appNum;
        applicationLanguageStrings[applicationIndex] = string;
        applicationSystemLanguages[applicationIndex] = appSystemLang;

        applicationIndex++;

        // Returns the slot just filled, so the first language gets ID 0, the second ID 1 and so
        // on.
        return (applicationIndex - 1);
    }

    /*************************
       Desc:Get the number of a application language by its unique ID
      *************************/
    public int getAppLanguageNumById(int id)
    {
        // The range check allows id == applicationIndex, and after reporting it still indexes the
        // array, so an out-of-range id can still throw.
        if ((id > applicationIndex) || (id < 0))
        {
            CgpSystem.setError("INVALID_USER_APP_LANGUAGE_ID", errorHandle);
            CgpSystem.outputError(Integer.toString(id));
        }

        return applicationLanguages[id];
    }

    /*************************
       Desc: Get the ID of an application language by its unique number.
             It is not generally used because the application language
             number usually equal to the ID of the language.
      *************************/
    public int getAppLanguageIdByNum(int num)
    {
        // Linear search; on duplicate numbers the first match wins.
        int i = 0;
        int id = -1;
        for (i = 0; i < applicationIndex; i++)
        {
            if (applicationLanguages[i] == num)
            {
                id = i;
                break;
            }
        }

        // Only id < 0 can be true here, because a found id is always below applicationIndex.
        if ((id < 0) || (id > applicationIndex))
        {
            CgpSystem.setError("INVALID_USER_APP_LANGUAGE_NUM", errorHandle);
            CgpSystem.outputError(Integer.toString(num));
        }

        // Returns -1 when the number is not found, after the error is reported.
        return id;
    }

    /*************************
       Desc: Get the user application language number List.
      *************************/
    public int[] getAppLanguageNumList()
    {
        // Returns the internal array itself, so changes by the caller change this manager.
        return applicationLanguages;
    }

    /*************************
       Desc: Get the user application language name List.
      *************************/
    public String[] getAppLanguageStringList()
    {
        return applicationLanguageStrings;
    }

    /*************************
       Desc: Get the associated keypad of an application language by
             the number of the language.
      *************************/
    public int getAppLanguageKeypadByNum(int num)
    {
        // The keypad is the system language linked to the application language.
        return getUserApplicationLanguageSystemLanguageNumByNum(num);
    }

    /*************************
       Desc: Get the name of the user application language by its number
      *************************/
    public String getAppLanguageStringByNum(int num)
    {
        String string = null;

        for (int i = 0; i < applicationIndex; i++)
        {
            if (applicationLanguages[i] == num)
            {
                string = applicationLanguageStrings[i];
                break;
            }
        }

        // A language added with a null name is reported here as not found.
        if (string == null)
        {
            CgpSystem.setError("INVALID_USER_APP_LANGUAGE_NUM", errorHandle);
            CgpSystem.outputError(Integer.toString(num));
        }

        return string;
    }

    /*************************
       Desc: Add a system language by its language number
      *************************/

    public int addSystemLanguage(int num, String string, CgpFont font)
    {
        // An out-of-range slot is caught and reported instead of thrown.
        try
        {
            systemLanguages[systemIndex] = num;
            systemLanguageStrings[systemIndex] = string;
            systemFonts[systemIndex] = font;
        }
        catch (Exception e)
        {
            CgpSystem.setError("INVALID_SYSTEM_LANGUAGE_NUM", errorHandle);
            CgpSystem.outputError(Integer.toString(num) + " " + e);
        }

        // Increments even after a failed write, so the returned ID may point past the array.
        systemIndex++;

        return (systemIndex - 1);
    }

    /*************************
       Desc: Get the number of the system language by its unique ID
      *************************/

    public int getSystemLanguageNumById(int id)
    {
        // Sleeps 3 seconds before reporting an invalid ID; the array access afterwards can still
        // throw.
        if ((id > systemIndex) || (id < 0))
        {
            CgpThread.SLEEP(3000L);

            CgpSystem.setError("INVALID_SYSTEM_LANGUAGE_ID", errorHandle);
            CgpSystem.outputError(Integer.toString(id));
        }

        return systemLanguages[id];
    }

    /*************************
       Desc: Get the ID of a system language by its unique number.
             It is not generally used because the sytem language number
             usually equal to the ID.
      *************************/

    public int getSystemLanguageIdByNum(int num)
    {
        int i = 0, id = -1;

        // Searches the whole array, not just the filled slots, so unfilled slots holding 0 can
        // match English.
        for (i = 0; i < systemLanguages.length; i++)
        {
            if (systemLanguages[i] == num)
            {
                id = i;
                break;
            }
        }

        // An unknown number is reported and then mapped to ID 0, so callers always get a usable
        // index.
        if ((id < 0) || (id > systemIndex))
        {
            CgpSystem.setError("INVALID_SYSTEM_LANGUAGE_NUM", errorHandle);
            CgpSystem.outputError(Integer.toString(num));

            //if handled then assign default id
            id = 0;
        }

        return id;
    }

    /*************************
       Desc: Get the available system languages numbers List.
      *************************/

    public int[] getSystemLanguageNumList()
    {
        return systemLanguages;
    }

    /*************************
       Desc: Get the available system languages names List.
      *************************/

    public String[] getSystemLanguageStringList()
    {
        return systemLanguageStrings;
    }

    /*************************
       Desc: Get the corresponding system languages font by its number.
      *************************/

    public CgpFont getSystemLanguageFontByNum(int num)
    {
        CgpFont font = null;

        // Loops over systemFonts but reads systemLanguages at the same index; both arrays are the
        // same length.
        for (int i = 0; i < systemFonts.length; i++)
        {
            if (systemLanguages[i] == num)
            {
                font = systemFonts[i];
                break;
            }
        }

        if (font == null)
        {
            CgpSystem.setError("INVALID_SYSTEM_LANGUAGE_NUM", errorHandle);
            CgpSystem.outputError(Integer.toString(num));
        }

        return font;
    }

    /*************************
       Desc: Get the system language name by its language number
      *************************/

    public String getSystemLanguageStringByNum(int num)
    {
        String string = null;

        for (int i = 0; i < systemLanguages.length; i++)
        {
            if (systemLanguages[i] == num)
            {
                string = systemLanguageStrings[i];
                break;
            }
        }

        if (string == null)
        {
            CgpSystem.setError("INVALID_SYSTEM_LANGUAGE_NUM", errorHandle);
            CgpSystem.outputError(Integer.toString(num));
        }

        return string;
    }

    /*************************
       Desc: set a system language name by its language number
      *************************/

    public boolean setSystemLanguageName(int num, String string)
    {
        boolean foundLanguage = false;

        // Only filled slots are searched here, unlike the lookups by number above.
        for (int i = 0; i < systemIndex; i++)
        {
            if (systemLanguages[i] == num)
            {
                foundLanguage = true;
                systemLanguageStrings[i] = string;
                break;
            }
        }

        if (foundLanguage == false)
        {
            CgpSystem.setError("INVALID_SYSTEM_LANGUAGE_NUM", errorHandle);
            CgpSystem.outputError(Integer.toString(num));
        }

        return foundLanguage;
    }

    /*************************
       Desc:  This object initializes the available application
             languages from the configration file.
      *************************/

    public boolean initAppLanguageListFromConfig()
    {
        // Fills slots 0 to userAppLanguages-1 in the same order as the native index.
        for (int i = 0; i < userAppLanguages; i++)
        {
            addAppLanguage(languageMgr.getUserApplicationLanguageNum(i),
                           languageMgr.getUserApplicationLanguageName(i),
                           languageMgr.getUserApplicationLanguageSystemLanguageNum(i));
        }

        return true;
    }

    /*************************
       Desc: This native method set a user application language number to a
             specific index by taking the index of the application as parameter.
      *************************/

    public native boolean setUserApplicationLanguageNum(int index, int num);

    /*************************
       Desc: This native method returns the number of an user application language
             by passing the application index as paramet.
     *************************/

    public native int getUserApplicationLanguageNum(int index);

    /*************************
       Desc: This native method set a user application language name to a
             specific index by taking the index of the application as parameter.
      *************************/

    public native boolean setUserApplicationLanguageName(int index, String name);

    /*************************
       Desc: This native method returns the name of an user application language
             by passing the application index as paramet.
     *************************/

    public native String getUserApplicationLanguageName(int index);

    /*************************
       Desc: This native method set the total number of possible user
       application language elements.
      *************************/

    public native boolean setUserApplicationLanguageElements(int elements);

    /*************************
       Desc: This native method returns the total number of possible user
       application language elements.
      *************************/

    public native int getUserApplicationLanguageElements();



    /*************************
       Desc: This native method returns the associated keypad language of
             an user application language by the application index
      *************************/

    public native int getUserApplicationLanguageSystemLanguageNum(int index);

    //returns the associated keypad language of
    //an user application language by the application language num

    public int getUserApplicationLanguageSystemLanguageNumByNum(int num)
    {
        // -1 marks "not found"; a stored system language number that is negative is also reported
        // as an error.
        int returnValue = -1;

        for (int i = 0; i < applicationIndex; i++)
        {
            if (applicationLanguages[i] == num)
            {
                returnValue = applicationSystemLanguages[i];
                break;
            }
        }

        if (returnValue < 0)
        {
            CgpSystem.setError("INVALID_USER_APP_LANGUAGE_NUM", errorHandle);
            CgpSystem.outputError(Integer.toString(num));
        }

        return returnValue;
    }

    /*************************
       Desc: This object returns the next system language
             with respect to the current system language number,
             wrapping to the first one after the last.
      *************************/

    public int getNextSystemLanguage()
    {
        int returnValue = -1;
        int tempIndex = 0;

        // The current language comes from the _SystemLanguage tag; an unknown value falls back to
        // ID 0 through getSystemLanguageIdByNum.
        int index = getSystemLanguageIdByNum(((CgpTag)CgpTagDB._SystemLanguage).getIntValue());

        // Wraps to the first slot; for example with 3 languages, ID 2 goes to 0.
        if ((index + 1) >= systemLanguages.length)
        {
            tempIndex = 0;
        }
        else
        {
            tempIndex = index + 1;
        }

        returnValue = systemLanguages[tempIndex];

        return returnValue;
    }

    /*************************
       Desc: This object returns the previous system language
             with respect to the current system language number.
      *************************/

    public int getPreviousSystemLanguage()
    {
        int returnValue = -1;
        int tempIndex = 0;

        int index = getSystemLanguageIdByNum(((CgpTag)CgpTagDB._SystemLanguage).getIntValue());

        // Wraps backwards; for example with 3 languages, ID 0 goes to slot 2.
        if (index <= 0)
        {
            tempIndex = systemLanguages.length - 1;
        }
        else
        {
            tempIndex = index - 1;
        }
        returnValue = systemLanguages[tempIndex];

        return returnValue;
    }

    /*************************
       Desc: This method initialize all supported system languages
             from the configuration file.
      *************************/

    public native void initSystemLanguagesFromConfig();

    public native int getNumberOfSystemLanguages();

    //adds system language from native code

    protected void addSystemLanguageFromNative(int sysLang)
    {
        // Any unknown number adds English, so every native call fills exactly one slot.
        switch (sysLang)
        {
        case SYS_LANG_NUMBER_JAPANESE:
            // The large font is used only when the JPN configuration exists or on platform 2;
            // otherwise the shared default stays.
            if ((CgpConfiguration.configObj != null && CgpConfiguration.configObj.isLanguageExist("JPN")) ||
                CgpSystem.isPlatform(2))
            {
                // Assigned before the add call so this system slot stores the new font.
                SYS_LANG_FONT_JAPANESE = new CgpFont("PF Gothic", (byte)0, (byte)16, (byte)16);
            }
                addSystemLanguage(SYS_LANG_NUMBER_JAPANESE, SYS_LANG_STRING_JAPANESE, SYS_LANG_FONT_JAPANESE);
            break;

        case SYS_LANG_NUMBER_FRENCH:
            addSystemLanguage(SYS_LANG_NUMBER_FRENCH, SYS_LANG_STRING_FRENCH, SYS_LANG_FONT_FRENCH);
            break;
        case SYS_LANG_NUMBER_GERMAN:
            addSystemLanguage(SYS_LANG_NUMBER_GERMAN, SYS_LANG_STRING_GERMAN, SYS_LANG_FONT_GERMAN);
            break;
        case SYS_LANG_NUMBER_ITALIAN:
            addSystemLanguage(SYS_LANG_NUMBER_ITALIAN, SYS_LANG_STRING_ITALIAN, SYS_LANG_FONT_ITALIAN);
            break;
        case SYS_LANG_NUMBER_SPANISH:
            addSystemLanguage(SYS_LANG_NUMBER_SPANISH, SYS_LANG_STRING_SPANISH, SYS_LANG_FONT_SPANISH);
            break;
        case SYS_LANG_NUMBER_CHINESE:
            // Same rule as Japanese, using the CHS configuration.
            if ((CgpConfiguration.configObj != null && CgpConfiguration.configObj.isLanguageExist("CHS")) ||
                CgpSystem.isPlatform(2)) 
            {
                SYS_LANG_FONT_CHINESE = new CgpFont("PF SongTi", (byte)0, (byte)16, (byte)16);                   
            }

            addSystemLanguage(SYS_LANG_NUMBER_CHINESE, SYS_LANG_STRING_CHINESE, SYS_LANG_FONT_CHINESE);
            break;

        case SYS_LANG_NUMBER_PORTUGUESE:
            addSystemLanguage(SYS_LANG_NUMBER_PORTUGUESE, SYS_LANG_STRING_PORTUGUESE, SYS_LANG_FONT_PORTUGUESE);
            break;

        default:
            addSystemLanguage(SYS_LANG_NUMBER_ENGLISH, SYS_LANG_STRING_ENGLISH, SYS_LANG_FONT_ENGLISH);
            break;
        }
    }

    public void setSeperators(char[] seps)
    {
       seperators = seps;
    }

    /**
     * Separators are indexed by application language ID, not by number; an ID outside the
     * separator array is silently ignored.
     */
    public void setSeperatorChar(int languageNum)
    {
        if(seperators == null)
            return;
        else
        {
            int languageIdx = getAppLanguageIdByNum(languageNum);

            if( languageIdx >= 0 && languageIdx < seperators.length)
            {
                // Both statics are kept equal so locating and drawing use the same separator.
                CgpLocater.Seperator_Symbol = seperators[languageIdx];
                CgpCanvas.seperatorSymbol = seperators[languageIdx];
            }
        }

    }

    //Returns the text encoding index used for a system language
     public int getLanguageEncodeID(int LanguageNum)
    {
        // Western languages share encoding 0 with English; unknown numbers get 6.
        int encodeID=-1;

        switch(LanguageNum)
        {
            case SYS_LANG_NUMBER_ENGLISH:
            {
                encodeID = 0;
                break;
            }

            case SYS_LANG_NUMBER_JAPANESE:
            {
                encodeID = 1;
                break;
            }

            case SYS_LANG_NUMBER_FRENCH:
            case SYS_LANG_NUMBER_GERMAN:
            case SYS_LANG_NUMBER_ITALIAN:
            case SYS_LANG_NUMBER_SPANISH:
            case SYS_LANG_NUMBER_PORTUGUESE:
            {
                encodeID = 0;
                break;
            }

            case SYS_LANG_NUMBER_CHINESE:
            {
                encodeID = 2;
                break;
            }


            default:
            {
                encodeID = 6;
                break;
            }
        }

        return encodeID;
    }

}
