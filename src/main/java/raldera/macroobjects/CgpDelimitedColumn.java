package raldera.macroobjects;

/**
 * This class aligns data by delimited values, e.g. the comma delimited like structure
 *
 */

public class CgpDelimitedColumn implements IgpColumnFormatter {

    /**
     * The delimiter char, e.g. the comma in a comma delimited flie
     */
    private char delimiter;

    /**
     * Delimited columns do not care about header format
     */
    public String headerFormat() {
        return null;
    }

    /**
     * Format one column row by the appropriate delimiter
     * @param columnText
     *         columnText[] The string array containing the  text to be formatted
     * @return String
     *         The formated buffer
     */
    public String format(String[] columnText) {
        // format the buffer according to the text in the columnText buffer
        StringBuffer displayBuffer = new StringBuffer(100);

        // Null entries are skipped entirely, and no delimiter is written for them either. A
        // trailing null drops the last field, so ["a", null] yields "a," with a dangling
        // delimiter.
        for (int i = 0; i < columnText.length; i++) {
            if (columnText[i] != null) {
                displayBuffer.append(columnText[i]);
                // The delimiter goes after every non-null entry except the last index, so
                // {"a","b","c"} becomes "a,b,c".
                if (i != (columnText.length - 1))
                    displayBuffer.append(delimiter);       // add in the delimiter
            }
        }
        return(displayBuffer.toString());
    }

    /**
     * Delimited columns do not care about footer format
     */
    public String footerFormat() {
        return null;
    }

    /**
     * Constructor for the delimeted column
     * @param delimiterChar
     *          delimiterChar The dlimiter character
     */
    public CgpDelimitedColumn(char delimiterChar) {
        this.delimiter = delimiterChar;
    }
}
