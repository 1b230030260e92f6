package raldera.animations;

import raldera.baseclasses.CgpAnimation;
import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpTag;
import raldera.graphics.CgpMLText;

/**
* @ngen.hide
* <summary>
* <nlsgen group="langmgr">Multilanguage Text handling to display strings in different languages.</nlsgen>
* </summary>
* <detail>
* <nlsgen group="langmgr">
* Attaching an Animation to CgpMLText 
* is used to animate a text string for multi-language handling.
*
* The run-time animation fetches the language value from the tag and 
* sets the matching language and font on every multi-language text. </nlsgen>
* </detail>
* @ngen.subclass name="CgpAnimation"
* @ngen.subclass tag="CgpTagDB._SystemLanguage"
*/

public class CgpFontAnimation extends CgpAnimation
{
	public static final byte TYPE_DEFAULT 						= 0;
	/**
	 * MLTEXT_STATIC shares value 0 with TYPE_DEFAULT, so static texts are the ones marked dirty
	 * below.
	 */
	public static final byte MLTEXT_STATIC 						= 0;
	public static final byte MLTEXT_ANIMATED 					= 1;
	private CgpMLText[] multiLanguageTextList;	
  
  
  public static final String SYSTEM_LANGUAGE_TAG_NAME    = "_SystemLanguage";
  public static final String USER_APP_LANGUAGE_TAG_NAME  = "_UserApplicationLanguage";
 
	public boolean onDataChange(CgpTag tagId, int errorCode)
	{
		calculateAndAnimate();
		return true;
	}
	/**
	 * Calculates the string value for every notified language change.
	 */
	public void calculateAndAnimate(int value) 
	{
		calculateAndAnimate();
	}
	
	public void calculateAndAnimate()
	{
	    // langID stays 0 when the tag is neither language tag.
	    int tagValue = 0, langID = 0 ;
	    tagValue = tag.getIntValue();
	    
	    // The user tag holds an ordinal that the language manager maps to an ID; the system tag
	    // holds the ID itself.
	    if(USER_APP_LANGUAGE_TAG_NAME.equals(tag.toString()))
	      langID = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(tagValue);
	    else if(SYSTEM_LANGUAGE_TAG_NAME.equals(tag.toString()))
	      langID = tagValue;

		for(int theIndex = 0; theIndex <= multiLanguageTextList.length- 1  ; theIndex++)
		{
			multiLanguageTextList[theIndex].setLanguageID(langID);
			
		    int fontIndex = multiLanguageTextList[theIndex].stringID;
			// The text's string ID doubles as the font index; langID must index stringDBList or
			// this throws.
			multiLanguageTextList[theIndex].setFont(multiLanguageTextList[theIndex].stringDBList[langID].fonts[fontIndex]);
			if(multiLanguageTextList[theIndex].type == CgpFontAnimation.TYPE_DEFAULT)
			 multiLanguageTextList[theIndex].setDirty();
		}
	}


	/**
	* Creates a CgpFontAnimation object.
	* @param tag The language tag.
	* @param textList The multi-language texts to update.
	* @param minTargetValue Not used by this class.
	*/
	public CgpFontAnimation(CgpTag tag, 
		  CgpMLText[] textList, int minTargetValue) 
	{
		// No graphics object: this animation updates text lists directly.
		super(null, tag);
		multiLanguageTextList = textList; 
	}
}
