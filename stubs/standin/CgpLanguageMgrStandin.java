// Stands in for the terminal's language natives (raldera.baseclasses.CgpLanguageMgr): the terminal's
// system languages 0-7 and the application languages kept in the settings file.
package standin;

import java.lang.reflect.Method;

import raldera.baseclasses.CgpLanguageMgr;

public class CgpLanguageMgrStandin
{
	/** English, Japanese, French, German, Italian, Spanish, Chinese, Portuguese. */
	static final int SYSTEM_LANGUAGES = 8;

	public static int getNumberOfSystemLanguages(CgpLanguageMgr self)
	{
		return SYSTEM_LANGUAGES;
	}

	public static void initSystemLanguagesFromConfig(CgpLanguageMgr self)
	{
		try
		{
			Method add = CgpLanguageMgr.class.getDeclaredMethod("addSystemLanguageFromNative", int.class);
			add.setAccessible(true);
			for (int i = 0; i < SYSTEM_LANGUAGES; i++)
				add.invoke(self, i);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	// The application languages: language.app.count of them (one where none is saved), each with a
	// number, a name and the system language of its keypad.

	static int count()
	{
		return Terminal.getInt("language.app.count", 1);
	}

	static int number(int index)
	{
		return Terminal.getInt("language.app." + index + ".number", index + 1);
	}

	private static boolean valid(int index)
	{
		return index >= 0 && index < count();
	}

	public static int getUserApplicationLanguageElements(CgpLanguageMgr self)
	{
		return count();
	}

	public static int getUserApplicationLanguageNum(CgpLanguageMgr self, int index)
	{
		return valid(index) ? number(index) : -1;
	}

	public static String getUserApplicationLanguageName(CgpLanguageMgr self, int index)
	{
		return valid(index) ? Terminal.get("language.app." + index + ".name", "Language" + (index + 1)) : null;
	}

	public static int getUserApplicationLanguageSystemLanguageNum(CgpLanguageMgr self, int index)
	{
		return valid(index) ? Terminal.getInt("language.app." + index + ".system", 0) : -1;
	}
}
