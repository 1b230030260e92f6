package raldera.baseclasses;

import raldera.graphics.CgpFont;

//Holds the string table and the font for each string.

public class CgpStringDB {

	/**
	 * Entries in both arrays are matched by index; no bounds checks are made.
	 */
	public String[] strings;
	public CgpFont[] fonts;

	public String getString(int index)
	{
		return strings[index];
	}

	public CgpFont getFont(int index)
	{
		return fonts[index];
	}


    public CgpStringDB(String[] strings, CgpFont[] fonts)
    {
		this.strings = strings;
		this.fonts   = fonts;
	}
}
