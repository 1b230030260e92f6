package raldera.graphics;

/**
 * Fill patterns to be used in filling colors A class which has fill patterns which
 * are used for fill colors
 */
public class CgpFillPattern {
	/** No pattern. The background or other colors will appear in the region. */
	public static final byte FILL_NONE = (byte) 0;

	/** Region is completely filled with the fillingColor. */
	public static final byte FILL_SOLID = (byte) 1;

	/** Region is filled 75% with the fillingColor. */
	public static final byte FILL_PERCENT_75 = (byte) 2;

	/** Region is filled 50% with the fillingColor. */
	public static final byte FILL_PERCENT_50 = (byte) 3;

	/**
	 * Region has vertical lines which cover a small portion via the fillingColor. Otherwise, the
	 * background or other color will shine through.
	 */
	public static final byte FILL_THIN_VERTICAL = (byte) 4;

	/**
	 * Region has horizontal lines which cover a small portion via the fillingColor. Otherwise, the
	 * background or other color will shine through.
	 */
	public static final byte FILL_THIN_HORIZONTAL = (byte) 5;

	/**
	 * Region has diagonal lines that point downward. Covers the portions of the surface via the
	 * fillingColor. Otherwise, the background or another color will shine through.
	 */
	public static final byte FILL_DOWNWARD_DIAGONAL = (byte) 6;

	/**
	 * Region has diagonal lines that point upwards. Covers the portions of the surface via the
	 * fillingColor. Otherwise, the background or another color will shine through.
	 */
	public static final byte FILL_UPWARD_DIAGONAL = (byte) 7;

	/**
	 * Region has checkered lines with squares via the fillingColor and the open spaces shinning
	 * through.
	 */
	public static final byte FILL_CHECKER_SMALL = (byte) 8;

	/**
	 * Region has checkered lines with large spaces via the fillingColor and the open spaces showing
	 * through.
	 */
	public static final byte FILL_CHECKER_LARGE = (byte) 9;

	/**
	 * Region has alternating pixels filled via the fillingColor and the open spaces showing through.
	 */
	public static final byte FILL_DOTTED_DIAGONAL = (byte) 10;

	/**
	 * Informative value used to instruct the GUI's paint code to the fill operation should be
	 * disabled. Do not use this value in this framework.
	 */
	public static final byte FILL_DISABLED = (byte) 100;

	/**
	 * Stores one of the FILL* constants. Used when filling in graphics.
	 */
	private byte fillPattern = FILL_NONE;

	/**
	 * Assigns the fill pattern for this object. Must be one of the FILL* constants.
	 * 
	 * @param fp
	 *            byte which identifies one of the fill patterns enumerated by the FILL* constants.
	 */
	public void setFillPattern(byte fp) {
		// Any byte is accepted; nothing here checks it against the FILL_* constants.
		fillPattern = fp;
	}

	/**
	 * Returns one of the FILL* constants. These indicate the fill pattern specified for this
	 * object.
	 * 
	 * @return byte which indicates a fill pattern.
	 */
	public byte getFillPattern() {
		return fillPattern;
	}
	
	/**
	 * constructor for graphics which may need to be filled in with color
	 * 
	 * @param fillPat
	 *            byte that describes one of the FILL* constants.
	 */
	public CgpFillPattern(byte fillPat) {
		setFillPattern(fillPat);
	}
}
