package raldera.system;

import raldera.baseclasses.CgpLanguageMgr;
import raldera.graphics.CgpFont;

public class CgpFormPrinter implements IgpFormOutput
{
	public CgpPrinter defaultPrinter = null;


	/**
	 * Outputs the given text string and parsed HTML codes to the current printer.
	 * <p>
	 * @param String[] buffer text string to send to printer.
	 * @param CgpFormParsedCode[] parsedCodes array of custom HTML codes to parse and send to printer.
	 * @return int 0 when printed, 1 on device trouble, 2 when the printer is busy
	 */
	public int output( String[] buffer, CgpFormParsedCode[] parsedCodes )
	{
		int rv = 1;
		
		if (defaultPrinter != null)
		{
			if ( defaultPrinter.getPrintStatus() == 1 )
			{
				rv = 2;
			}
			else if ( sendToPrinter( buffer, parsedCodes ) == 0 )
			{
				rv = 0;
			}
		}
		
		return( rv );
	}

	/**
	 * Prints the buffer line by line, sending the printer's bytes for each parsed code at its column.
	 * <p>
	 * @param String[] buffer text string to send to printer.
	 * @param CgpFormParsedCode[] parsedCodes array of custom HTML codes to parse and send to printer.
	 * @return int result of starting or stopping the printer, 0 on success
	 */
	private final int sendToPrinter( String[] buffer, CgpFormParsedCode[] parsedCodes )
	{
		// A non-zero result from start() is returned unchanged and nothing is printed.
		int rv = defaultPrinter.start();
		
		if ( rv == 0 )
		{
			int charIndex = 0;
			int row = 0;
			int index = 0;
	
			while ( row < buffer.length && buffer[row] != null )
			{
				charIndex = 0;
	
				// The parsedCodes index carries across rows and assumes the codes are sorted by
				// row. With an empty definition table, all codes are skipped and the line is
				// printed as stored.
				if ( parsedCodes != null && defaultPrinter.definitionTable.isEmpty() != true )
				{
					while ( index < parsedCodes.length && parsedCodes[index].getRow() == row )
					{
						defaultPrinter.print( buffer[row].substring( charIndex, parsedCodes[index].getColumn() ) );
	
						byte[] b = defaultPrinter.definitionTable.findBytes( parsedCodes[index].getTag() );
	
						if ( b != null )
						{
							defaultPrinter.printRaw( b );
						}
	
						charIndex = parsedCodes[index].getColumn();
						
						index++;
					}
				}
	
				if ( buffer[row].substring( charIndex ).equalsIgnoreCase( "" ) == true )
				{
					row++;
					// An empty remainder is printed as a single space, which still produces a line
					// on the printer.
					defaultPrinter.println( " " );
				}
				else
				{
					defaultPrinter.println( buffer[row++].substring( charIndex ) );
				}
			}
			
			rv = defaultPrinter.stop();
		}
		
		return( rv );
	}


	/**
	 * Constructor.
	 * <p>
	 * @param none
	 * @return CgpFormPrinter a new instance of the CgpFormPrinter class.
	 */
	public CgpFormPrinter()
	{
		
	}

	/**
	 * Constructor.
	 * <p>
	 * @param int userLanguage user application language used to select the printer encoding
	 * @return CgpFormPrinter a new instance of the CgpFormPrinter class.
	 */
	public CgpFormPrinter( int userLanguage )
	{
		// With no system printer, defaultPrinter stays null; run() checks for this and reports
		// device trouble.
		defaultPrinter = CgpSystem.printer;
		
		if ( defaultPrinter == null )
		{
			return;
		}
		
		CgpFont font = new CgpFont( "TCP8x13", 
									(byte) 0,
									(byte) 13,
									(byte) 8
									);

		defaultPrinter.setFont( font );

		int sysLangNum = CgpLanguageMgr.languageMgr.getUserApplicationLanguageSystemLanguageNumByNum( userLanguage );

		defaultPrinter.setEncode( CgpLanguageMgr.languageMgr.getLanguageEncodeID( sysLangNum ) );
	}

}
