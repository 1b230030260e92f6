/*
 * A text element whose content comes from per-language string tables: stringDBList is indexed by
 * language, and each table's strings are indexed by stringID. Every constructor starts with empty
 * text and only records the ids, so static text is loaded when setLanguageID is called.
 * changeValue can cut the text to displayLength characters before handing it to the parent class.
 */
package raldera.graphics;

import raldera.baseclasses.CgpStringDB;
import raldera.baseclasses.IgpContainer;

/**
 * Displays multi-lang text, can be static or animated.
 */

public class CgpMLText extends CgpText
{
	/**
	 * For the animated type, setLanguageID records the language but leaves the shown text alone.
	 */
	public static final byte TYPE_STATIC_TEXT	= 0;
	public static final byte TYPE_ANIMATED_TEXT	= 1;

	public CgpStringDB[] stringDBList;
	public int stringID;
	public int languageID;
	public int type;
	/**
	 * Zero, as left by every constructor without a length argument, means no truncation.
	 */
	private int displayLength;

	/**
	 * A negative id is stored but loads no text. An id or stringID outside the tables throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setLanguageID(int languageID)
	{
		this.languageID = languageID;
		if ((type == TYPE_STATIC_TEXT) && (this.languageID >= 0))
			changeValue(stringDBList[this.languageID].strings[stringID]);
	}
	
	public void changeValue(String newData)
	{
		// A null value is ignored and the current text is kept.
		if (newData == null)
			return;

		// For example, displayLength 5 turns "Hello World" into "Hello", and text of 5 or fewer
		// characters passes through unchanged.
		if ((newData.length() > displayLength) && (displayLength != 0))
			super.changeValue(newData.substring(0, displayLength));
		else
			super.changeValue(newData);
	}

	/**
	 * Stores the ids without loading any text; call setLanguageID to show the string.
	 */
	public CgpMLText(byte hrzAlignment, byte vertAlignment, byte size, CgpStringDB stringDB[], int fontSet, int id, int langID, int style, int xLeft, int yTop, int xRight, int yBottom, int foreground, int background, int border, IgpContainer container)
	{
		super("", hrzAlignment, vertAlignment, size, fontSet, null, xLeft, yTop, xRight, yBottom, foreground, background, border, container);

		this.stringID   = id;
		this.languageID = langID;
		this.type       = style;
		stringDBList    = stringDB;
	}

	public CgpMLText(byte hrzAlignment, byte vertAlignment, byte size, CgpStringDB stringDB[], int fontSet, int id, int langID, int style, int xLeft, int yTop, int xRight, int yBottom, int foreground, int background, int border, byte depth, byte opacity, int genericColor, IgpContainer container)
	{
		super("", hrzAlignment, vertAlignment, size, fontSet, null, xLeft, yTop, xRight, yBottom, foreground, background, border, depth, opacity, genericColor, container);

		this.stringID   = id;
		this.languageID = langID;
		this.type       = style;
		stringDBList    = stringDB;
	}

	public CgpMLText(byte hrzAlignment, byte vertAlignment, byte size, byte maxLine, CgpStringDB stringDB[], int fontSet, int id, int langID, int style, int xLeft, int yTop, int xRight, int yBottom, int foreground, int background, int border, IgpContainer container)
	{
		super("", hrzAlignment, vertAlignment, size, maxLine, fontSet, null, xLeft, yTop, xRight, yBottom, foreground, background, border, container);

		this.stringID   = id;
		this.languageID = langID;
		this.type       = style;
		stringDBList    = stringDB;
	}

	public CgpMLText(byte hrzAlignment, byte vertAlignment, byte size, byte maxLine, CgpStringDB stringDB[], int fontSet, int id, int langID, int style, int xLeft, int yTop, int xRight, int yBottom, int foreground, int background, int border, byte depth, byte opacity, int genericColor, IgpContainer container)
	{
		super("", hrzAlignment, vertAlignment, size, maxLine, fontSet, null, xLeft, yTop, xRight, yBottom, foreground, background, border, depth, opacity, genericColor, container);

		this.stringID   = id;
		this.languageID = langID;
		this.type       = style;
		stringDBList    = stringDB;
	}

	/**
	 * The length argument sets displayLength, which caps any text later passed through
	 * changeValue.
	 */
	public CgpMLText(byte hrzAlignment, byte vertAlignment, byte size, byte maxLine, int length, CgpStringDB stringDB[], int fontSet, int id, int langID, int style, int xLeft, int yTop, int xRight, int yBottom, int foreground, int background, int border, IgpContainer container)
	{
		super("", hrzAlignment, vertAlignment, size, maxLine, fontSet, null, xLeft, yTop, xRight, yBottom, foreground, background, border, container);

		this.stringID   = id;
		this.displayLength = length;
		this.languageID = langID;
		this.type      = style;
		stringDBList   = stringDB;
	}

	public CgpMLText(byte hrzAlignment, byte vertAlignment, byte size, byte maxLine, int length, CgpStringDB stringDB[], int fontSet, int id, int langID, int style, int xLeft, int yTop, int xRight, int yBottom, int foreground, int background, int border, byte depth, byte opacity, int genericColor, IgpContainer container)
	{
		super("", hrzAlignment, vertAlignment, size, maxLine, fontSet, null, xLeft, yTop, xRight, yBottom, foreground, background, border, depth, opacity, genericColor, container);

		this.stringID   = id;
		this.displayLength = length;
		this.languageID = langID;
		this.type      = style;
		stringDBList   = stringDB;
	}
}
