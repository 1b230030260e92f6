/*
 * Builds names for saved files. Automatic names use a rolling six-digit counter; manual names join
 * a prefix, an optional date code and a file number. getCurrentFilename creates the directory,
 * picks the scheme from nameType and can prepend the path. The number comes from fileNoTag when
 * one is set, otherwise from an internal counter. With saved true the number is advanced after the
 * name is built, so one call both names and reserves a file.
 */
package raldera.util.io;

import raldera.baseclasses.CgpTag;
import raldera.system.CgpSystem;
import raldera.util.misc.CgpDate;

public class CgpFileGenerator
{
    public static final int   TYPE_AUTO            = 0;
    public static final int   TYPE_MANUAL          = 1;

    /**
     * Range allowed for a file number read from the tag.
     */
    public static final int   MANUAL_SAVE_FILE_NO_MIN = 0;
    public static final int   MANUAL_SAVE_FILE_NO_MAX = 65536;

    /**
     * Date code layouts. MDD and DDM write the month as one uppercase hex digit.
     */
    public static final int   DATE_TYPE_NONE       = 0;
    public static final int   DATE_TYPE_YYMMDD     = 1;
    public static final int   DATE_TYPE_MMDDYY     = 2;
    public static final int   DATE_TYPE_DDMMYY     = 3;
    public static final int   DATE_TYPE_MMDD       = 4;
    public static final int   DATE_TYPE_MDD        = 5;
    public static final int   DATE_TYPE_DDM        = 6;
    public static final int   DATE_TYPE_DDMM       = 7;

    private CgpTag      fileNoTag;
    private CgpTag      statusTag;
    private CgpTag      errorTag;
    private int         nameType;
    private int         dateType;
    private boolean     autoIncrement;
    private int         autoFilesMax;
    /**
     * Counter used for automatic names and for manual names without a number tag.
     */
    private int         autoFileNo = 0;

    private String      prefix;
    private String      path;
    private String      extension;
    private boolean     longFileNames = false;

    /**
     * Extension length plus one for the dot, or 0 when there is no extension. It is used to fit
     * short names into 12 characters.
     */
    private int         extensionLength;
    private byte        errorHandle;

    /********************************************/
    private final String getDateFormatString(CgpDate date)
    /********************************************/
    {
        // An unknown date type gives an empty string.
        String      uPart = "";

        switch (dateType)
        {
        case DATE_TYPE_NONE:
            uPart = "";
            break;

        case DATE_TYPE_YYMMDD:
            uPart = date.format("yyMMdd");
            break;

        case DATE_TYPE_MMDDYY:
            uPart = date.format("MMddyy");
            break;

        case DATE_TYPE_DDMMYY:
            uPart = date.format("ddMMyy");
            break;

        case DATE_TYPE_MMDD:
            uPart = date.format("MMdd");
            break;

        case DATE_TYPE_MDD:
            // A month value of 12 becomes C, so with day 25 the code is C25.
            uPart = Integer.toHexString(date.getMonth() + 1).toUpperCase() + date.format("dd");
            break;

        case DATE_TYPE_DDM:
            uPart = date.format("dd") + Integer.toHexString(date.getMonth() + 1).toUpperCase();
            break;

        case DATE_TYPE_DDMM:
            uPart = date.format("ddMM");
            break;

        default:
            break;
        }

        return uPart;
    } // end getDateFormatString

    /********************************************/
    public String getCurrentFilename(boolean withPath, boolean saved)
    /********************************************/
    {
        // The current time supplies the date code.
        return getCurrentFilename(withPath, saved, new CgpDate().getTime());
    } // end getCurrentFilename(boolean, boolean)

    /********************************************/
    public String getCurrentFilename(boolean withPath, boolean saved, int timeVal)
    /********************************************/
    {
        CgpFile obj     = new CgpFile(path);
        String  tmp     = "";
        String  Result  = null;

        // The target directory is created on every call, before any name is built.
        obj.mkdirs();

        if (nameType == TYPE_MANUAL)
        {
            Result = getManualSaveFileName(saved, timeVal);
        } // if nameType == TYPE_MANUAL
        else
        {
            Result = getAutomaticSaveFileName(saved); // nameType == TYPE_AUTO
        } // if nameType != TYPE_MANUAL

        // path is prepended as is, with no separator added, and a null name stays null.
        if (withPath && (Result != null))
        {
            tmp = path + Result;
        }
        else
        {
            tmp = Result;
        }

        return tmp;
    } // end getCurrentFilename(boolean, boolean, int)

    /********************************************/
    private final String getAutomaticSaveFileName(boolean save)
    /********************************************/
    {
    	// Prefix, then the number zero-padded to six digits, then the extension. Prefix LOG,
    	// number 42 and extension csv give LOG000042.csv. Numbers longer than six digits get no
    	// padding.
    	String uPart  = "";
       String fileNoString;
       int zeroesApplied;

    	uPart = prefix;
    	fileNoString = "" + autoFileNo;

		zeroesApplied = 6 - fileNoString.length();

		for (int i = 0; i < zeroesApplied; i++)
		{
		    uPart = uPart + "0";
		}

		uPart = uPart + fileNoString;

		uPart = uPart + "." + extension;

		if (save)
		{
		    // The counter wraps to 0 when it reaches autoFilesMax: with a max of 100, 99 steps to
		    // 0.
		    autoFileNo++;

		    if (autoFileNo >= autoFilesMax)
		    {
		        autoFileNo = 0;
		    }
		}

		return uPart;
    } // end getAutomaticSaveFileName

    /*******************************************/
    private final String getManualSaveFileName(boolean save, int n)
    /*******************************************/
    {
		int      fileNo;
        int      extraZeroes;
        String   dateFormatString;
        int      fileNoLength;
        String   tmpFileNo_str;
        String   uPart  = "";

    	/***************************************************/
		dateFormatString = getDateFormatString(new CgpDate(n));

		// Short names with a date keep only the prefix's first letter, leaving room in the 12
		// characters.
		if (!longFileNames && prefix.length() > 0 && dateType > 0)
		{
		    uPart = uPart + prefix.substring(0, 1);
		}
		else
		{
			uPart = prefix;
		}

    	// Date Format String
    	if (dateType != DATE_TYPE_NONE)
    	{
            uPart = uPart + dateFormatString;
    	}

    	if (fileNoTag != null)
    	{
    	    // A tag with non-zero data quality gives no name and no error report.
    	    if (fileNoTag.getTagDataQuality() != 0)
    	    {
    	    	return null;
    	    }

    	    // Numbers from 0 to 65536 are accepted. Outside that range, error 32 and status 4 are
    	    // written and null is returned.
    	    fileNo = fileNoTag.getIntValue();
    	    if (fileNo > MANUAL_SAVE_FILE_NO_MAX || fileNo < MANUAL_SAVE_FILE_NO_MIN)
    	    {
    	        if ( errorTag != null ) errorTag.write(32);
    	        if ( statusTag != null ) statusTag.write(4);
    	        CgpSystem.setError("FILE_NUMBER_ERROR", errorHandle);
    	        CgpSystem.outputError(" ");
    	        return null;
    	    }
    	}
    	else
    	{
    	    fileNo = autoFileNo;
    	}

    	tmpFileNo_str = "" + fileNo;
    	fileNoLength  = tmpFileNo_str.length();

    	if (!longFileNames)
    	{ // short names: number field fills up to 12 characters including the extension
    	    // Example: prefix R, date yyMMdd and extension csv (length 4) leave 12 - 4 - 7 = 1
    	    // digit.
    	    extraZeroes = 12 - extensionLength - uPart.length();
    	}
    	else
    	{ // long names: fixed six-digit number field
    	    extraZeroes = 6;
    	}

    	// NumberFormatting (File Number)

    	if (extraZeroes == fileNoLength)   // pad no zeroes
    	{
            uPart = uPart + tmpFileNo_str;
    	}
    	else if (extraZeroes > fileNoLength)
    	{ // pad extra zeroes
    	    // With a field of 6 and number 42, four zeroes are added, giving 000042.
    	    extraZeroes = extraZeroes - fileNoLength;
    	    for (int i = 0; i < extraZeroes; i++)
    	    {
    	        uPart = uPart + "0";
    	    }
    	    uPart = uPart + tmpFileNo_str;
    	}
    	else if (extraZeroes == 1 && fileNo < 36)   // convert 10 -> a, 11 -> b, 12 -> c
    	{
    	    // This branch is reached only for two-digit numbers, so 10 to 35 map to a to z.
    	    Character a = (char)(97 + fileNo - 10);
    	    uPart = uPart + a.toString();
    	}
    	else  // (Filenumber to big)
    	{
    	    // Keeps the last extraZeroes digits, written last digit first: a field of 2 and number
    	    // 1234 give 43. A field of zero or less adds no digits.
    	    for (int i = 0; i < extraZeroes; i++)
    	    {
    	        uPart = uPart + tmpFileNo_str.charAt(fileNoLength - 1 - i); // take the trailing extraZeroes nos
    	    }
    	}

        uPart = uPart + "." + extension;

        // Increment FileNumber
        if (save && autoIncrement)
        {
            // With a tag, the tag is read again and rewritten plus one. Without a tag, the
            // internal counter grows without wrapping.
            if (fileNoTag != null)
            {
                fileNo = fileNoTag.getIntValue();
                fileNoTag.write(fileNo + 1);
            }
            else
            {
                autoFileNo++;
            }
        }

        return uPart;
    } // end getManualSaveFileName

    /********************************************/
    public void setStartAutoFileNumber(int n)
    /********************************************/
    {
        // Sets the counter used by the next automatic name or tagless manual name.
        autoFileNo = n;
    }

    /********************************************/
    public int getFileNumber()
    /********************************************/
    {
        // Returns 0 when no number tag is configured.
        if (fileNoTag != null)
        {
            return fileNoTag.getIntValue();
        }
        return 0;
    }

    /********************************************/
    public CgpFileGenerator(int        nameType,
                            boolean    autoIncr,
                            int        maxNumber,
                            String     saveInString,
                            String     nameString,
                            String     extensionName,
                            int        dateType,
                            CgpTag     number,
                            CgpTag     statusTag,
                            CgpTag     errorTag,
                            boolean    longFileNames)
    /********************************************/
    {
        this.fileNoTag          = number;
		this.statusTag			 = statusTag;
		this.errorTag			   = errorTag;
        this.nameType           = nameType;
        this.dateType           = dateType;
        autoIncrement           = autoIncr;
        autoFilesMax            = maxNumber;
        autoFileNo              = 0;

        prefix                  = nameString;
        path                    = saveInString;
        extension               = extensionName;
        // The trimmed length decides whether a dot is counted: csv gives 4, and a blank extension
        // gives 0.
        extensionLength         = extension.trim().length();
        if (extensionLength > 0) extensionLength++;

        this.longFileNames      = longFileNames;
        // Error handle used when reporting an out-of-range file number.
        errorHandle             = CgpSystem.configureErrorHandling("Kaoscore.txt");
    }
}
