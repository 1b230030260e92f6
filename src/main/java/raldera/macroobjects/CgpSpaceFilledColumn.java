package raldera.macroobjects;

/*----------------------------------------------------------------------------
   Class:			CgpSpaceFilledColumn

   Summary:			An implementation of IgpColumnFormatter, where every
                    column except the last is padded with spaces up to
                    its column width.
  ----------------------------------------------------------------------------*/
public class CgpSpaceFilledColumn implements IgpColumnFormatter
{
    //------------
    // members
    //
    //

    // member which determines the actual width of the columns to be printed
    //
    private int[] columnWidths;


    //----------------------------------------------------------------
    // Function:		headerFormat
    //
    // Summary:			Implementation of IgpColumnFormatter
    //
    // Arguments:		none
    //
    // Returns:			null
    //
    // Description:		We want to keep the functionality for this class simple
    //                  so we return no header when formatting.
    //
    public String headerFormat()
    {
        // No header line is produced; callers get null.
        return null;
    }


    //----------------------------------------------------------------
    // Function:		format
    //
    // Summary:			Implementation of IgpColumnFormatter
    //
    // Arguments:		the strings of each column
    //
    // Returns:			the formatted line
    //
    // Description:		Concatenates the column strings, padding each one
    //                  but the last with spaces to its column width.
    //
    public String format(String[] colString)
    {
        // Without a trailing pad, the last column is always left at its own length.
        String fmtedString = "";

        // iterate over the strings which are being passed onto
        // the function
        //
        for (int idx = 0; idx < colString.length; idx++)
        {
            fmtedString += colString[idx];

            // if its not the last string, add spaces
            //
            if (idx != colString.length - 1)
            {
                // when datavalues are small, they need to have
                // spaces added to them. The following will add
                // just enough space to fill up their respective columns.
                //
                int spaces = columnWidths[idx] - colString[idx].length();
                // A string as long as or longer than its width gets no padding and is not cut.
                while (spaces-- > 0)
                {
                    // columnWidths must have at least length minus one entries, or this loop's
                    // index throws.
                    fmtedString += " ";
                }
            }
        }

        return fmtedString;
    }


    //----------------------------------------------------------------
    // Function:		footerFormat
    //
    // Summary:			Implementation of IgpColumnFormatter
    //
    // Arguments:		none
    //
    // Returns:			null
    //
    // Description:		We want to keep the functionality for this class simple
    //                  so we return no footer when formatting.
    //
    public String footerFormat()
    {
        return null;
    }


    //----------------------------------------------------------------
    // Function:		Constructor
    //
    // Summary:			Basic Constructor
    //
    // Arguments:		the widths of the columns
    //
    // Returns:			None
    //
    public CgpSpaceFilledColumn(int[] widths)
    {
        // save off the widths of each of the columns
        //
        columnWidths = widths;
    }
}
