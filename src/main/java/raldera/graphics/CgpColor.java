package raldera.graphics;

/**
 * Farbkonstanten und Hilfsfunktionen fuer Farbwerte.
 */
public class CgpColor
{
	/* Rot Top  */
	public static final int RED	= 0x0000ff;
	/* Gruen Top  */
	public static final int GREEN	= 0x00ff00;
	/* Blau Top  */
	public static final int BLUE	= 0xff0000;
	/* Schwarz Top  */
	public static final int BLACK	= 0;
	/* Weiss Top  */
	public static final int WHITE	= 0xffffff;
	/* Magenta Top  */
	public static final int MAGENTA	= RED|BLUE;
	/* Cyan Top  */
	public static final int CYAN	= GREEN|BLUE;
	/* Gelb Top  */
	public static final int YELLOW	= RED|GREEN;

	/**
	 * Diese Methode kombiniert eine Farbe mit einer Transparenz
	 * in ein Integerwert, welcher einer der eingebauten Funktionen
	 * der Grafikklassen, zum Setzen einer Farbe als Parameter uebergeben werden kann.
	 * <p>
	 * Von der Transparenz werden nur die unteren zwei Bits verwendet und
	 * in die Bits 24 und 25 geschrieben.
	 */
	public static int getColor (int rgb, char transparency)
	{
		// Only the low two bits of the transparency are kept and placed in bits 24 and 25. For
		// transparency 5 only the value 1 is used, giving 0x01000000 | rgb. Any high bits already
		// set in rgb are kept.
		return rgb | ((transparency & 0x3) << 24);
	}

	/**
	 * Diese Methode setzt die uebergebene 4-Byte Pixelfarbe auf Transparent.
	 * Es kommt nicht auf die Transparenz an, sondern es wird das hoechstwertige
	 * Bit des 4. Byte auf 1 gesetzt.
	 */
	public static int makeTransparentColor (int rgb)
	{
		// This sets only bit 31; the RGB bits and bits 24 and 25 are left unchanged.
		return rgb | 0x80000000;
	}

	/**
	 * Diese Methode fr?ft, ob die ?bergebene 4-Byte Pixelfarbe
	 * die Farbe Transparent darstellt.
	 */
	public static final boolean isTransparentColor (int rgb)
	{
		// The test looks at bit 31 only, so a value made by getColor does not count as
		// transparent.
		return (rgb & 0x80000000)!=0;
	}
}
