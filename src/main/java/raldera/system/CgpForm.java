/*
 * Prints a numbered form as text on its own thread and reports progress through two optional tags.
 * print starts a CgpForm thread unless the static flag shows one running, and run reads the form
 * file for the user language and passes its rows to sendTo. sendTo works in chunks of rows. It
 * joins each chunk, replaces msg, var and date placeholders with formatted runtime values, splits
 * the text again at each cr marker, and hands the lines plus any leftover markup codes to an
 * IgpFormOutput. Each placeholder's attributes are parsed into a CgpPlaceholder, which the
 * formatters read and fill in as they go.
 */
package raldera.system;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.util.io.CgpFile;
import raldera.util.misc.CgpDate;

import java.util.StringTokenizer;
import java.util.Vector;

public class CgpForm implements Runnable
{
	/**
	 * Both stay null until setStatusAndErrorTags is called; while null, setStatus and setError do
	 * nothing.
	 */
	private static CgpTag statusTag = null;
	private static CgpTag errorTag = null;
		
	/**
	 * Fill text for a placeholder whose value can't be read. run replaces it with the printer's
	 * setting, unless that setting is null.
	 */
	private static String badQualChars = "?";						//TODO remove from here and set default
	
	/**
	 * Repeated to the field width when a value's printed length exceeds its width attribute.
	 */
	private static String displayOverflowChar = "*";
	
	public static final int STATUS_IDLE = 0;
	public static final int STATUS_BUSY = 1;
	public static final int STATUS_DONE = 2;
	public static final int STATUS_ERROR = 4;

	public static final int ERROR_OK = 0;
	public static final int ERROR_PRINTER_BUSY = 1;
	public static final int ERROR_INVALID_FORM = 2;
	public static final int ERROR_DEVICE_TROUBLE = 4;


	/**
	 * Row 0 holds raw characters and row 1 their escaped forms. Entry [1][2] doubles as the line
	 * delimiter: collapse counts it and expand splits on it.
	 */
	private static final String[][] SANITIZE_TABLE =
	{
		{ "<", ">", "\n" },
		{ "<_lt_ />", "<_gt_ />", "<cr />" }
	};


	/**
	 * Maps the escapes of < and > back to the real characters after placeholders are filled, so
	 * escaped string values print literally.
	 */
	private static final String[][] LT_GT_TABLE =
	{
		{ "<_lt_ />", "<_gt_ />" },
		{ "<", ">" }
	};


	/**
	 * Row indices into the two-row correlation tables: IN is searched, OUT is returned.
	 */
	private static final int IN = 0;
	private static final int OUT = 1;
	private static final String VAR = "var";
	private static final String MSG = "msg";
	private static final String DATE = "date";
	private static final String STATE = "state";
	private static final String LOOKUP = "lookup";
	private static final String VALUE = "value";
	private static final String TEXT = "text";

	/**
	 * A chunk keeps taking rows until at least this many cr markers are counted, so it may hold
	 * more if the last row has several.
	 */
	private static final int MAX_CR_MARKERS = 40;

	/**
	 * Set by print before the thread starts and cleared by run on every exit path, so later print
	 * calls are ignored until then.
	 */
	private static boolean threadRunning = false;


	private int form_ID;


	/**
	 * Constructor.
	 * <p>
	 * @param int form_ID int value that specifies the ID of the form to be printed
	 * @return CgpForm a new instance of the CgpForm class.
	 */
	public CgpForm( int form_ID )
	{
		this.form_ID = form_ID;
	}

	
	/**
	 * Implements Runnable interface. Loads form for current language from file to buffer. Calls printer constructor and sends buffer to printer.
	 */
	public void run()
	{
		// Error is reset to OK up front because the success path sets only the status, to DONE,
		// inside sendTo.
		setStatus( STATUS_BUSY );
		setError( ERROR_OK );

		int language = ((CgpTag) CgpTagDB._UserApplicationLanguage).getIntValue();
		CgpFormPrinter printerObj = new CgpFormPrinter( language );
		
		// CgpFormPrinter leaves defaultPrinter null when the system has no printer, so the run
		// ends before any file is read.
		if ( printerObj.defaultPrinter == null )
		{
			setStatus( STATUS_ERROR );
			setError( ERROR_DEVICE_TROUBLE );
			
			threadRunning = false;
			
			return;
		}
		
		// For example, form 3 with language 1 reads Form3_1.txt under the project data path for
		// Form.
		String fileAndPath = CgpSystem.getProjectDataFilePath( "Form" ) + "Form" + form_ID + "_" + language + ".txt";
		CgpFile formFile = new CgpFile( fileAndPath );
		
		if ( formFile.exists() )
		{
			try
			{
				// The printer's bad-quality fill text must be in place before sendTo formats any
				// placeholder.
				setBadQualityChars( printerObj.defaultPrinter.getBadQualityChars() );
				sendTo( formFile.readAllToStringArray(), printerObj );
			}
			catch ( RuntimeException e )
			{
				// Parsing problems such as a non-numeric width or an attribute without = surface
				// here as runtime exceptions.
				setStatus( STATUS_ERROR );
				setError( ERROR_INVALID_FORM );
			}
		}
		else
		{
			setStatus( STATUS_ERROR );
			setError( ERROR_INVALID_FORM );
		}
		
		threadRunning = false;
	}

	
	/**
	 * Starts the form print thread unless one is already running or this is a remote runtime.
	 * <p>
	 * @param int form_ID int value that specifies the ID of the form to be printed
	 */
	public static void print( int form_ID )
	{
		// Calls made while a thread runs, or on a remote runtime, are dropped without any status
		// change.
		if ( threadRunning != true )
		{
			if ( CgpSystem.isRemoteRuntime() != true )
			{
				threadRunning = true;
				
				Thread tForm = new Thread( new CgpForm( form_ID ) );
				tForm.setPriority( CgpStartup.TEM_PRIORITY );
				tForm.start();
			}
		}
	}

	
	/**
	 * Fills in the placeholders of the buffer and sends it in chunks to the given IgpFormOutput.
	 * <p>
	 * @param String[] buffer containing text form to send to printer
	 */
	public static void sendTo( String[] buffer, IgpFormOutput printer )
	{
		// A null buffer or printer counts as done rather than as an error.
		if ( buffer == null || printer == null )
		{
			setStatus( STATUS_DONE );
			
			return;
		}
		
		int rv;
		FormParseHelper formParseHelperObj = new FormParseHelper();

		do
		{
			// Normal exit: every row has been consumed. An empty buffer reports DONE at once.
			if ( formParseHelperObj.index >= buffer.length )
			{
				setStatus( STATUS_DONE );
				
				return;
			}
			
			// index starts at 0 and advances past the rows this chunk used; str is the joined
			// text.
			formParseHelperObj = collapseStringArrayToString( buffer, MAX_CR_MARKERS, formParseHelperObj.index );
			
			// msg runs first because msg blocks contain nested var placeholders that msgFormatter
			// must read. A var pass run earlier would replace them with values.
			formParseHelperObj.str = findAndReplacePlaceholdersWithRuntimeValues( formParseHelperObj.str, MSG );
			formParseHelperObj.str = findAndReplacePlaceholdersWithRuntimeValues( formParseHelperObj.str, VAR );
			formParseHelperObj.str = findAndReplacePlaceholdersWithRuntimeValues( formParseHelperObj.str, DATE );
			
			String[] expandedString = expandStringToStringArray( formParseHelperObj.str );
			// stripUnknownTags rewrites expandedString in place before output receives it, because
			// Java evaluates arguments left to right. Any result other than 1 or 2, such as 0,
			// moves on to the next chunk.
			rv = printer.output( expandedString, stripUnknownTags( expandedString, LT_GT_TABLE ) ); 
			
			// 1: device trouble
			if ( rv == 1 )
			{
				setStatus( STATUS_ERROR );
				setError( ERROR_DEVICE_TROUBLE );
				
				return;
			}
		}
		// 2: printer busy
		while ( rv != 2 );
		
		// Reached only when output returns 2. The rest of the form is not sent.
		setStatus( STATUS_ERROR );
		setError( ERROR_PRINTER_BUSY );
	}


	/**
	 * Sets tags that show the status and error of form printing.
	 * <p>
	 * @param CgpTag statusTag CgpTag to set to form print status
	 * @param CgpTag errorTag CgpTag to set to form print error
	 */
	public static void setStatusAndErrorTags( CgpTag statusTag, CgpTag errorTag )
	{
		CgpForm.statusTag = statusTag;
		CgpForm.errorTag = errorTag;
	}

	
	public static void setStatus( int status )
	{
		if ( statusTag != null )
		{
			statusTag.write( status, 0 );
		}
	}

	
	public static void setError( int error )
	{
		if ( errorTag != null )
		{
			errorTag.write( error, 0 );
		}
	}

	
	/**
	 * Rows are joined with no separator, so line breaks in the result come only from cr markers in
	 * the text.
	 */
	private static final FormParseHelper collapseStringArrayToString( String[] buffer, int markerLimit, int startRow )
	{
		StringBuffer tempSB = new StringBuffer();
		
		int rowToAppend = startRow;
		int markerCount = 0;

		while ( rowToAppend < buffer.length && markerCount < markerLimit )
		{
			tempSB.append( buffer[rowToAppend] );

			// Counts every occurrence in the row by searching again from one past the last hit.
			int index = buffer[rowToAppend].indexOf( SANITIZE_TABLE[1][2] );
			
			while ( index > -1 )
			{
				markerCount++;
				
				index = buffer[rowToAppend].indexOf( SANITIZE_TABLE[1][2], index + 1 );
			}
			
			rowToAppend++;
		}

		FormParseHelper formParseHelperObj = new FormParseHelper();
		formParseHelperObj.index = rowToAppend;
		formParseHelperObj.str = tempSB.toString();
		
		return( formParseHelperObj );
	}


	/**
	 * Splits on the cr marker. Text after the last marker becomes the final line, so "a<cr />b"
	 * gives ["a", "b"] and a trailing marker adds an empty line.
	 */
	private static final String[] expandStringToStringArray( String collapsedString )
	{
		Vector v = new Vector( 50, 30 );
		int index = collapsedString.indexOf( SANITIZE_TABLE[1][2] );
		int startPos = 0;
		
		while ( index >= 0 )
		{
			v.add( collapsedString.substring( startPos, index ) );
			startPos = index + SANITIZE_TABLE[1][2].length();
			index = collapsedString.indexOf( SANITIZE_TABLE[1][2], startPos );
		}
		
		// Adds the tail after the last marker, or the whole string when no marker exists.
		v.add( collapsedString.substring( startPos ) );
		
		String[] returnString = new String[v.size()];
		v.toArray( returnString );
		
		return( returnString );
	}


	/**
	 * Copies the text unchanged and replaces each <tag ...>...</tag> span with its formatted
	 * value. An opening with no closing tag stops the scan and keeps the rest verbatim.
	 */
	private static final String findAndReplacePlaceholdersWithRuntimeValues( String collapsedString, String tag )
	{
		StringBuffer collapsedStringSB = new StringBuffer();
		
		int index = collapsedString.indexOf( new StringBuffer().append( "<" ).append( tag ).toString() ); 
		int startPos = 0;
		
		while ( index >= 0 )
		{
			collapsedStringSB.append( collapsedString.substring( startPos, index ) );

			// Looks for the first closing tag after the opening, so placeholders of the same tag
			// cannot nest.
			startPos = collapsedString.indexOf( new StringBuffer().append( "</" ).append( tag ).append( ">" ).toString(), index );
			
			if ( startPos < 0 )
			{
				// Resets startPos so the unmatched tail, from the opening on, is appended as is.
				startPos = index;
				
				break;
			}
			
			// Moves past the closing tag, whose length is the tag plus three characters for </ and
			// >. For var that is 6.
			startPos += ( tag.length() + 3 );
			
			collapsedStringSB.append( replacePlaceholderWithFormattedValues( collapsedString.substring( index, startPos ), tag ) );
			
			index = collapsedString.indexOf( new StringBuffer().append( "<" ).append( tag ).toString(), startPos ); 
		}
		
		// After a normal loop startPos points past the last placeholder; after the break it points
		// at the unmatched opening.
		collapsedStringSB.append( collapsedString.substring( startPos ) );

		return( collapsedStringSB.toString() );
	}


	/**
	 * A null from a formatter means no usable value, and the placeholder is filled with
	 * bad-quality text. Example: fill ? and width 5 give ?????, right-aligned because type 0 is
	 * passed.
	 */
	private static final String replacePlaceholderWithFormattedValues( String placeholder, String tag )
	{
		String formattedRuntimeValue = new String( "" );

		CgpPlaceholder placeholderStruct = getPlaceholder( placeholder, tag );
		
		// A placeholder that can't be parsed is removed from the output.
		if ( placeholderStruct == null )
		{
			return( formattedRuntimeValue );
		}
		
		if ( tag.equalsIgnoreCase( VAR ) == true ) { formattedRuntimeValue = varFormatter( placeholderStruct ); }
		else if ( tag.equalsIgnoreCase( MSG ) == true ) { formattedRuntimeValue = msgFormatter( placeholderStruct ); }
		else if ( tag.equalsIgnoreCase( DATE ) == true ) { formattedRuntimeValue = dateFormatter( placeholderStruct ); }

		// With no width the fill is used once at its own length, so no padding follows.
		if ( formattedRuntimeValue == null )
		{
			int width = ( placeholderStruct.width == CgpPlaceholder.UNDEFINED ) ? badQualChars.length() : placeholderStruct.width;
			formattedRuntimeValue = getAlignedVarString( fillWidthWith( badQualChars, width ), 0, placeholderStruct );
		}

		return( formattedRuntimeValue );
	}


	/**
	 * Splits <tag attrs>label</tag> at the first > after the opening. For <var
	 * width=5>Tank1</var>, the attributes are " width=5" and the label is Tank1.
	 */
	private static final CgpPlaceholder getPlaceholder( String placeholder, String tag )
	{
		int index = placeholder.indexOf( new StringBuffer().append( "<" ).append( tag ).toString() );
		int endAttribsPos = placeholder.indexOf( ">", index );
		int startClosePos = placeholder.indexOf( new StringBuffer().append( "</" ).append( tag ).append( ">" ).toString(), endAttribsPos );
		
		CgpPlaceholder placeholderStruct = null;
		
		if ( index >= 0 && startClosePos >= 0 )
		{
			// With no attributes the substring is empty, so every field keeps its default.
			placeholderStruct = extractAttributes( placeholder.substring( index + tag.length() + 1, endAttribsPos ) );
			placeholderStruct.label = placeholder.substring( endAttribsPos + 1, startClosePos );
		}

		return( placeholderStruct );
	}


	/**
	 * Expects a label of <lookup><var>name</var></lookup> followed by state blocks, each holding
	 * <value> and <text>. Returns null, and so bad-quality text, when the var can't be read or no
	 * state applies.
	 */
	private static final String msgFormatter( CgpPlaceholder placeholderStruct )
	{
		String formattedRuntimeValue = null;
		
		CgpPlaceholder lookupPlaceholderStruct = getPlaceholder( placeholderStruct.label, LOOKUP );
		
		if ( lookupPlaceholderStruct != null && lookupPlaceholderStruct.label.equalsIgnoreCase( "" ) == false )
		{
			CgpPlaceholder varPlaceholderStruct = getPlaceholder( lookupPlaceholderStruct.label, VAR );
			
			if ( varPlaceholderStruct != null && varPlaceholderStruct.label.equalsIgnoreCase( "" ) == false )
			{
				// The comparison uses the var as formatted and aligned by its own attributes. A
				// width on the inner var adds padding that the state values must match.
				String varValue = varFormatter( varPlaceholderStruct );
				
				if ( varValue != null )
				{
					CgpPlaceholder textPlaceholderStruct = null;
					
					int index = placeholderStruct.label.indexOf( "<" + STATE );
					
					while ( index >= 0 )
					{
						// Parses the first state block starting at this occurrence.
						CgpPlaceholder statePlaceholderStruct = getPlaceholder( placeholderStruct.label.substring( index ), STATE );
						CgpPlaceholder valuePlaceholderStruct = ( statePlaceholderStruct != null ) ? getPlaceholder( statePlaceholderStruct.label, VALUE ) : null;
						
						// A state valued invalid supplies the text only when no earlier state was
						// chosen, and it serves as the fallback when nothing matches. An exact,
						// case-insensitive match replaces it.
						if ( statePlaceholderStruct != null && valuePlaceholderStruct != null && ( ( valuePlaceholderStruct.label.equalsIgnoreCase( "invalid" ) == true && textPlaceholderStruct == null ) || valuePlaceholderStruct.label.equalsIgnoreCase( varValue ) == true ) )
						{
							textPlaceholderStruct = getPlaceholder( statePlaceholderStruct.label, TEXT );
							
							if ( valuePlaceholderStruct.label.equalsIgnoreCase( varValue ) == true )
							{
								break;
							}
						}
	
						index = placeholderStruct.label.indexOf( "<" + STATE, index + 1 );
					}
	
					if ( textPlaceholderStruct == null )
					{
						return( formattedRuntimeValue );
					}
	
					// The chosen text is cut to the msg's wholeDigits and aligned as a string, so
					// it is left-aligned by default.
					textPlaceholderStruct.label = formatString( textPlaceholderStruct.label, placeholderStruct );
					formattedRuntimeValue = getAlignedVarString( textPlaceholderStruct.label, 2, placeholderStruct );
				}
			}
		}

		return( formattedRuntimeValue );
	}


	/**
	 * The label names a tag in the tag database.
	 */
	private static final String varFormatter( CgpPlaceholder placeholderStruct )
	{
		CgpTag tag = CgpTagDB.tagDB.getTag( placeholderStruct.label );
		
		// IO tags are refreshed before reading, and a failed refresh counts as bad quality. Other
		// tags must already have quality 0.
		if ( tag == null || ( tag.isIOTag() == true && tag.updateTagValue( true ) != true ) || ( tag.isIOTag() != true && tag.getTagDataQuality() != 0 ) )
		{
			return( null );
		}
		
		String formattedRuntimeValue = getFormattedVarValue( tag, placeholderStruct );
		formattedRuntimeValue = getAlignedVarString( formattedRuntimeValue, tag.getTagType(), placeholderStruct );

		return( formattedRuntimeValue );
	}


	/**
	 * The label is passed to CgpDate.format as the pattern. The result is truncated to wholeDigits
	 * and aligned as a string.
	 */
	private static final String dateFormatter( CgpPlaceholder placeholderStruct )
	{
		CgpDate date = new CgpDate();
		String dateString = date.format( placeholderStruct.label );
		dateString = formatString( dateString, placeholderStruct );

		return( getAlignedVarString( dateString, 2, placeholderStruct ) );
	}


	/**
	 * Returns the removed codes in row and column order. Columns are positions in the row after
	 * earlier removals, which is where the printer must insert them.
	 */
	private static final CgpFormParsedCode[] stripUnknownTags( String[] expandedString, String[][] codeCorrelationTable )
	{
		Vector v = new Vector( 50, 50 );
		
		for ( int i = 0; i < expandedString.length && expandedString[i] != null; i++ )
		{
			int firstChar = expandedString[i].indexOf( "<" );
			
			while ( firstChar >= 0 )
			{
				int lastChar = expandedString[i].indexOf( ">", firstChar );
				
				if ( lastChar > firstChar )
				{
					StringBuffer expandedStringSB = new StringBuffer( expandedString[i].toString() );
					// Tags found in the table become their replacement characters. Unknown tags
					// map to an empty string.
					String replacement = findCorrespondingCode( expandedString[i].substring( firstChar, lastChar + 1 ), codeCorrelationTable );

					// Unknown tags are recorded for the printer and deleted from the text.
					if ( replacement.equalsIgnoreCase( "" ) == true )
					{
						v.add( new CgpFormParsedCode( i, firstChar, expandedString[i].substring( firstChar, lastChar + 1 ) ) );
					}
					
					expandedStringSB.replace( firstChar, lastChar + 1, replacement );
					
					expandedString[i] = expandedStringSB.toString();
					
					// Resumes after any inserted character, so a restored < is never parsed as the
					// start of a new tag.
					firstChar = expandedString[i].indexOf( "<", firstChar + replacement.length() );
				}
				else
				{
					firstChar = -1;
				}
			}
		}
		
		CgpFormParsedCode[] rv = new CgpFormParsedCode[v.size()];
		v.toArray( rv );

		return( rv );
	}


	/**
	 * Matches case-insensitively. A null table or no match yields an empty string.
	 */
	private static final String findCorrespondingCode( String tag, String[][] codeCorrelationTable )
	{
		if ( codeCorrelationTable != null )
		{
			for ( int i = 0; i < codeCorrelationTable[IN].length; i++ )
			{
				if ( tag.equalsIgnoreCase( codeCorrelationTable[IN][i] ) == true )
				{
					return( codeCorrelationTable[OUT][i] );
				}
			}
		}
		else
		{
			return( "" );
		}
		
		return( "" );					
	}


	/**
	 * A null argument keeps the current fill text.
	 */
	public static void setBadQualityChars( String characters )
	{
		if ( characters != null )
		{
			badQualChars = characters;
		}
	}
	
	
	/**
	 * Replaces, from left to right, the earliest occurrence of any table[0] entry with its
	 * table[1] entry. Empty input returns at once.
	 */
	private static final String sanitize( String input, String[][] table )
	{
		StringBuffer inputSB = new StringBuffer( input );
		String sanitizedInput = input;
		int searchStartPosition = 0;
		int firstMatch = 0;
		int match = 0;
		
		while ( firstMatch < sanitizedInput.length() )
		{
			firstMatch = sanitizedInput.length();
			
			for ( int i = 0; i < table[1].length; i++ )
			{
				int index = sanitizedInput.indexOf( table[0][i], searchStartPosition );
				
				if ( index < firstMatch && index >= 0 )
				{
					firstMatch = index;
					match = i;
				}
			}
			
			if ( firstMatch < sanitizedInput.length() )
			{
				inputSB.replace( firstMatch, firstMatch + table[0][match].length(), table[1][match] );
				// Resumes after the inserted escape so its own < and > are not escaped again.
				// Example: a<b becomes a<_lt_ />b, and the search resumes at 9, past the escape's
				// >.
				searchStartPosition = firstMatch + table[1][match].length();
			}
			
			sanitizedInput = inputSB.toString();
		}

		return( sanitizedInput );		
	}	


	/**
	 * Tokens are space-separated name=value pairs with case-insensitive names. Unknown names are
	 * ignored, and unrecognised align, format or dataType values leave the field UNDEFINED.
	 */
	private static final CgpPlaceholder extractAttributes( String tagElement )
	{
		CgpPlaceholder placeholderStruct = new CgpPlaceholder();
		
		StringTokenizer st = new StringTokenizer( tagElement, " " );
		
		while ( st.hasMoreTokens() == true )
		{
			StringTokenizer varSt = new StringTokenizer( st.nextToken(), "=" );
			// A token without = makes the second nextToken throw, which run reports as an invalid
			// form.
			String attribute = varSt.nextToken();
			String value = varSt.nextToken();
			
			// Strips one pair of matching single or double quotes.
			if ( ( ( value.charAt( 0 ) == '\'' && value.charAt( value.length() - 1 ) == '\'' ) ||
				 ( value.charAt( 0 ) == '\"' && value.charAt( value.length() - 1 ) == '\"' ) ) == true )
			{
				value = value.substring( 1, value.length() - 1 );
			}

			if ( attribute.equalsIgnoreCase( "width" ) == true )
			{
				placeholderStruct.width = Integer.parseInt( value );
			}
			else if ( attribute.equalsIgnoreCase( "align" ) == true )
			{
				if ( value.equalsIgnoreCase( "right" ) == true )
				{
					placeholderStruct.align = CgpPlaceholder.ALIGN_RIGHT;
				}
				else if ( value.equalsIgnoreCase( "left" ) == true )
				{
					placeholderStruct.align = CgpPlaceholder.ALIGN_LEFT;
				}					
			}
			else if ( attribute.equalsIgnoreCase( "wholeDigits" ) == true || attribute.equalsIgnoreCase( "displayLength" ) == true )
			{
				placeholderStruct.wholeDigits = Integer.parseInt( value );
			}
			else if ( attribute.equalsIgnoreCase( "decimalDigits" ) == true )
			{
				placeholderStruct.decimalDigits = Integer.parseInt( value );
			}
			else if ( attribute.equalsIgnoreCase( "format" ) == true )
			{
				if ( value.equalsIgnoreCase( "auto" ) == true )
				{
					placeholderStruct.format = CgpPlaceholder.AUTO;
				}
				else if ( value.equalsIgnoreCase( "fixed" ) == true )
				{
					placeholderStruct.format = CgpPlaceholder.FIXED;
				}
			}
			else if ( attribute.equalsIgnoreCase( "base" ) == true )
			{
				// A base not starting with a digit leaves the default of 10.
				if ( ( value.charAt( 0 ) >= '0' ) && ( value.charAt( 0 ) <= '9' ) )
				{
					placeholderStruct.base = Integer.parseInt( value );
				}
			}
			else if ( attribute.equalsIgnoreCase( "dataType" ) == true )
			{
				if ( value.equalsIgnoreCase( "integer" ) == true )
				{
					placeholderStruct.dataType = CgpPlaceholder.DATA_TYPE_INTEGER;
				}
				else if ( value.equalsIgnoreCase( "float" ) == true )
				{
					placeholderStruct.dataType = CgpPlaceholder.DATA_TYPE_FLOAT;
				}
			}
			else if ( attribute.equalsIgnoreCase( "zeroSuppress" ) == true )
			{
				// Each of the three flags is true only for 1, on or true, ignoring case.
				placeholderStruct.zeroSuppress = ( value.equalsIgnoreCase( "1" ) == true ) || ( value.equalsIgnoreCase( "on" ) == true ) || ( value.equalsIgnoreCase( "true" ) == true );
			}
			else if ( attribute.equalsIgnoreCase( "displayZero" ) == true )
			{
				placeholderStruct.displayZero = ( value.equalsIgnoreCase( "1" ) == true ) || ( value.equalsIgnoreCase( "on" ) == true ) || ( value.equalsIgnoreCase( "true" ) == true );
			}
			else if ( attribute.equalsIgnoreCase( "digitGrouping" ) == true )
			{
				placeholderStruct.digitGrouping = ( value.equalsIgnoreCase( "1" ) == true ) || ( value.equalsIgnoreCase( "on" ) == true ) || ( value.equalsIgnoreCase( "true" ) == true );
			}
		}

		return( placeholderStruct );
	}

	
	// Tag types: 0 integer, 1 float, 2 string, 3 discrete
	private static final String getFormattedVarValue( CgpTag tag, CgpPlaceholder placeholderStruct )
	{
		String formattedValue = "";

		// String tags are always formatted as text, whatever dataType says.
		if ( tag.getTagType() == 2 )
		{
			String truncatedValue = formatString( tag.getStringValue(), placeholderStruct );
			formattedValue = sanitize( truncatedValue, SANITIZE_TABLE );
			
			// Escapes are longer than the characters they stand for. Example: a<b grows from 3 to
			// 10 characters, so unprintedLength is 7 and alignment pads to the printed width.
			placeholderStruct.unprintedLength = formattedValue.length() - truncatedValue.length();
		}
		else if ( placeholderStruct.dataType == CgpPlaceholder.DATA_TYPE_INTEGER || ( tag.getTagType() == 0 && placeholderStruct.dataType != CgpPlaceholder.DATA_TYPE_FLOAT ) )
		{
			// A dataType attribute overrides the tag type between integer and float. An integer
			// tag with no dataType lands here.
			formattedValue = formatInteger( tag.getIntValue(), placeholderStruct );
		}
		else if ( placeholderStruct.dataType == CgpPlaceholder.DATA_TYPE_FLOAT || ( tag.getTagType() == 1 && placeholderStruct.dataType != CgpPlaceholder.DATA_TYPE_INTEGER ) )
		{
			// Float tags, and integer tags forced with dataType float, format as floats.
			formattedValue = formatFloat( tag.getFloatValue(), placeholderStruct );
		}
		else if ( placeholderStruct.dataType == CgpPlaceholder.DATA_TYPE_INTEGER || ( tag.getTagType() == 3 && placeholderStruct.dataType != CgpPlaceholder.DATA_TYPE_FLOAT ) )
		{
			formattedValue = formatDiscrete( tag.getIntValue(), placeholderStruct );
		}

		return( formattedValue );
	}


	/**
	 * Writes wholeDigits back into the placeholder when it was undefined.
	 */
	private static final String formatInteger( int value, CgpPlaceholder placeholderStruct )
	{
		// Zero is blanked only when wholeDigits was given and displayZero is off. Without a width
		// the result is an empty string.
		if ( placeholderStruct.wholeDigits != CgpPlaceholder.UNDEFINED && placeholderStruct.displayZero != true && value == 0 )
		{
			return( fillWidthWith( " ", placeholderStruct.width ) );
		}
		
		if ( placeholderStruct.wholeDigits == CgpPlaceholder.UNDEFINED )
		{
			// Counts digits without the sign: -42 gives 2, 1234 gives 4.
			placeholderStruct.wholeDigits = ( ( value < 0 ) ? ( Integer.toString( value ).length() - 1 ) : Integer.toString( value ).length() );
		}

		return( CgpSystem.formatIntToString( value, placeholderStruct.base, placeholderStruct.wholeDigits, placeholderStruct.decimalDigits, false, placeholderStruct.digitGrouping, placeholderStruct.zeroSuppress ) );
	}


	private static final String formatFloat( float value, CgpPlaceholder placeholderStruct )
	{
		if ( placeholderStruct.wholeDigits != CgpPlaceholder.UNDEFINED && placeholderStruct.displayZero != true && value == 0 )
		{
			return( fillWidthWith( " ", placeholderStruct.width ) );
		}

		// Floats default to 10 whole digits when none are given.
		placeholderStruct.wholeDigits = ( placeholderStruct.wholeDigits == CgpPlaceholder.UNDEFINED ) ? 10 : placeholderStruct.wholeDigits;

		// Only format=auto passes true; fixed and an unset format both pass false.
		return( CgpSystem.formatFloatToString( value, placeholderStruct.wholeDigits, placeholderStruct.decimalDigits, ( placeholderStruct.format == CgpPlaceholder.AUTO ), placeholderStruct.digitGrouping, placeholderStruct.zeroSuppress ) );
	}


	private static final String formatDiscrete( int value, CgpPlaceholder placeholderStruct )
	{
		return( formatInteger( value, placeholderStruct ) );		
	}


	/**
	 * Truncates to wholeDigits when it is given: Hello with 3 gives Hel.
	 */
	private static final String formatString( String value, CgpPlaceholder placeholderStruct )
	{
		if ( value.length() > placeholderStruct.wholeDigits && placeholderStruct.wholeDigits != CgpPlaceholder.UNDEFINED )
		{
			return( value.substring( 0, placeholderStruct.wholeDigits ) );
		}
		
		return( value );
	}
	
	
	/**
	 * Repeats fill and cuts the result to width, so ab with 5 gives ababa. A null or empty fill,
	 * or width 0 or less, gives an empty string.
	 */
	private static final String fillWidthWith( String fill, int width )
	{
		String s = "";
		
		if ( fill != null && fill.length() > 0 && width > 0 )
		{	
			StringBuffer sb = new StringBuffer();
			
			while ( sb.length() < width )
			{
				sb.append( fill );
			}
			
			s = sb.toString().substring( 0, width );
		}
		
		return( s );
	}


	/**
	 * Pads or replaces the value so that its printed length equals the width.
	 */
	private static final String getAlignedVarString( String varString, int varType, CgpPlaceholder placeholderStruct )
	{
		if ( placeholderStruct.width == CgpPlaceholder.UNDEFINED )
		{
			// With no width the value's printed length becomes the width, so it is returned
			// unpadded.
			placeholderStruct.width = varString.length() - placeholderStruct.unprintedLength;
		}
		
		// Escape characters are added back before comparing. Example: length 10, unprintedLength 7
		// and width 5 give 2 spaces of padding.
		int padDifference = ( placeholderStruct.width + placeholderStruct.unprintedLength ) - varString.length();

		if ( padDifference == 0 )
		{
			return( varString );
		}
		else if ( padDifference < 0 )
		{
			// Overflowing values are not truncated but shown as width overflow characters.
			return( fillWidthWith( displayOverflowChar, placeholderStruct.width ) );
		}
		
		String padding = fillWidthWith( " ", padDifference );
		
		// Types passed as 2 (strings, msg and date) left-align; all others right-align.
		if ( placeholderStruct.align == CgpPlaceholder.UNDEFINED )
		{
			// strings default to left, numbers to right
			if ( varType == 2 )
			{
				placeholderStruct.align = CgpPlaceholder.ALIGN_LEFT;
			}
			else
			{
				placeholderStruct.align = CgpPlaceholder.ALIGN_RIGHT;
			}
		}
		
		if ( placeholderStruct.align == CgpPlaceholder.ALIGN_LEFT )
		{
			return( new StringBuffer().append( varString ).append( padding ).toString() );
		}

		//Else placeholderStruct.align == CgpPlaceholder.ALIGN_RIGHT
		return( new StringBuffer().append( padding ).append( varString ).toString() );
	}



	/**
	 * Carries one chunk's joined text and the index of the next unread row between sendTo and
	 * collapseStringArrayToString.
	 */
	private static class FormParseHelper
	{
		public String str = null;
		public int index = 0;
	}



	/**
	 * Holds one placeholder's attributes. A new instance is made per parse, so the formatters'
	 * write-backs stay local to that placeholder.
	 */
	private static class CgpPlaceholder
	{
		/**
		 * Marks an attribute that the placeholder did not set.
		 */
		public static final int UNDEFINED = -1;
		public static final int ALIGN_LEFT = 0;
		public static final int ALIGN_RIGHT = 1;
		public static final int FIXED = 0;
		public static final int AUTO = 1;
		public static final int DATA_TYPE_INTEGER = 0;
		public static final int DATA_TYPE_FLOAT = 1;
		public static final int DEFAULT_BASE = 10;

		/**
		 * Text between the opening and closing tag: a tag name, date pattern or nested markup.
		 */
		public String label = "";
		public int width = UNDEFINED;
		public int wholeDigits = UNDEFINED;
		/**
		 * Extra characters that escapes add beyond what is printed. It is set only for string
		 * tags.
		 */
		public int unprintedLength = 0;
		public int decimalDigits = 0;
		public int dataType = UNDEFINED;
		public int format = UNDEFINED;
		public int base = DEFAULT_BASE;
		public int align = UNDEFINED;
		public boolean zeroSuppress = false;
		public boolean displayZero = false;
		public boolean digitGrouping = false;
	}
}
