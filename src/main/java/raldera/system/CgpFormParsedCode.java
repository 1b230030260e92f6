package raldera.system;

/**
 * Class that stores information about stripped HTML codes from forms.
 */

public class CgpFormParsedCode
{
	/**
	 * Both row and column stay at -1 when the no-argument constructor is used.
	 */
	private int row = -1;

	private int column = -1;

	private String tag = null;


	/**
	 * Returns the row in which the parsed HTML code was found within the form.
	 * <p>
	 * @param none
	 * @return int row in which the code was found.
	 */
	public int getRow()
	{
		return( row );
	}


	/**
	 * Returns the column at which the parsed HTML code was found within the form.
	 * <p>
	 * @param none
	 * @return int column in which the code was found
	 */
	public int getColumn()
	{
		return( column );
	}


	/**
	 * Returns the string representation of the parsed HTML code.
	 * <p>
	 * @param none
	 * @return String representation of the parsed HTML code.
	 */
	public String getTag()
	{
		return( tag );
	}


	/**
	 * Constructor.
	 * <p>
	 * @param none
	 * @return CgpFormParsedCode a new instance of the CgpFormParsedCode class.
	 */
	public CgpFormParsedCode()
	{
	}


	/**
	 * Constructor.
	 * <p>
	 * @param int row row in which the parsed code was found
	 * @param int col column at which the parsed code was found
	 * @param String tag string representation of the parsed code
	 * @return CgpFormParsedCode a new instance of the CgpFormParsedCode class.
	 */
	public CgpFormParsedCode( int row, int col, String tag )
	{
		this.row = row;
		this.column = col;
		this.tag = tag;
	}

}
