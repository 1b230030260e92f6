package raldera.macroobjects;

import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpTag;
import raldera.graphics.CgpFont;
import raldera.system.CgpPrinter;
import raldera.system.CgpSystem;
import raldera.system.CgpThread;

/**
 * Output block that sends lines and images to a printer and reports progress through a status tag
 * and an error tag.
 */
public class CgpBlockPrint implements IgpBlockOutput
	{
	/** Possible CgpBlockPrint errors */	
	public static final int NO_ERROR = 0;
	/**
	 * Error codes are distinct bit values; PRINTER_BUSY is also what any unlisted printer result
	 * maps to.
	 */
	public static final int PRINTER_BUSY = 1;
	public static final int PRINTER_OFFLINE = 2;
	public static final int CANNOT_COMMUNICATE = 4;
	public static final int PRINTER_OUT_OF_PAPER = 8;
	public static final int CANNOT_GET_FONT_INFO = 16;
	public static final int PRINTER_COMMAND_ERROR = 32;
	public static final int MAINTENANCE_OUTPUT_ERROR = 64;
	public static final int INVALID_COMMAND = 256;
		
	/** Font for printing */
	private CgpFont[] font;

	/** Array for tab stops */
	private int[] tabStops;
	
	
	/** Printer */
	private CgpPrinter printer;
	
	
	/** Status and error tag */
	private CgpTag statusTag;
	private CgpTag errorTag;

	
	/** Text Mode */
	private byte textMode;
	
	/** Error status */
	private boolean error = false;
	
	
	/** Multiplier for the status values */
	private int offset = 1;
		
	
	

	/**
	 * Reset the block
	 * 
	 *
	 */
	public void reset()
		{
		/** Reset the status/error tag */
		if (statusTag != null)
			statusTag.write(NO_ERROR, 0);		
		if (errorTag != null)
			errorTag.write(NO_ERROR, 0);
			
		
		/** Reset the error */
		error = false;		
		}	
	
	
	/** 
	 * Set the status and error code
	 * 
	 * @param errorCode Error code
	 * @param statusCode Status code
	 */
	public void setErrorStatus(int errorCode, int statusCode)
		{
		if (statusTag != null)
			statusTag.write(statusCode, 0);		
		if (errorTag != null)
			errorTag.write(errorCode, 0);
		}

	
	/**
	 * Set the font color
	 * 
	 * @param color Color to set
	 */
	public void setColor(int color)
		{
		if (printer != null)
			printer.setColor(color);
		}
	

	/**
	 * Set the tab stops
	 * 
	 * @param tabStops Tab stops
	 */
	public void setTabStops(int[] tabStops)
		{this.tabStops = tabStops;}
	
	
	/**
	 * Open for printing
	 * 
	 * @param label Unused
	 * @param lang Language number used to select the font
	 * @return The operation is continuable or not
	 */
	public boolean open(String label, int lang)
		{		
		// With no printer, open does nothing and still returns true, and later writes are skipped
		// too.
		if (printer != null)
			{
			/** Resume printer operation */
			int error;
						
	
			
			/** Reset the error */
			this.error = false;
				
			
			
			/** Notify fact of beginning of the data output.
			 * If error occurs at this point then we can't do anything
			 * because this marks first place where error can occur.. */
			if (statusTag != null)
				statusTag.write(1, 0);
			
				
			
			/** Start the printing */
			error = printer.start();

				
			/** Update status and error tags (if it succeeds, return success) */
			int err = getErrorCode(error);
			// The test is on the raw result, so only 0 counts as success even though getErrorCode
			// maps 0 to PRINTER_BUSY.
			if (error != NO_ERROR) 
				{
				
				if (statusTag != null)
					statusTag.write(4, 0);			
									
				if (errorTag != null)
					errorTag.write(err, 0);	
						
				this.error = true;
				return(false);
				}

			
			
			/** Set the font */
			int mappedLang = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(lang);
			// An unknown or out of range language keeps the printer's current font; a null font
			// array throws here.
			if (mappedLang >= 0 && mappedLang < font.length)
				printer.setFont(font[mappedLang]);			
			}
				
		
		/** Exit */
		return(true);
		}

	
	/**
	 * Open for printing
	 * 
	 * @param deffont Font for printing
	 * @param statusTag Tag to accept the status
	 * @param errorTag Tag to accept the error
	 * @param offset Multiplier for the status values
	 * 
	 * @return The operation is continuable or not
	 */
	public boolean open(CgpFont deffont, CgpTag statusTag, CgpTag errorTag, int offset)
		{
		/** Set the status and error tags */
		this.statusTag = statusTag;
		this.errorTag = errorTag;
		
		/** Set the offset */
		this.offset = offset;
		
		
		if (printer != null)
			{
			int error;
						
	
			
			/** Reset the error */
			this.error = false;
				
			
			
			/** Notify fact of beginning of the data output.
			 * If error occurs at this point then we can't do anything
			 * because this marks first place where error can occur.. */
			if (statusTag != null)
				statusTag.write(offset, 0);
			
				
			
			/** Start the printing */
			error = printer.start();

				
			/** Update status and error tags (if it succeeds, return success) */
			int err = getErrorCode(error);					
			if (error != NO_ERROR) 
				{				
				if (statusTag != null)
					statusTag.write(CANNOT_COMMUNICATE * offset, 0);			
									
				if (errorTag != null)
					errorTag.write(err, 0);	
						
				CgpSystem.outputError(" ");
				this.error = true;
				return(false);
				}

			
			
				
			/** Set the font */
			printer.setFont(deffont);
			}
				
		
		/** Exit */
		return(true);
		}

	
		
	/**
	 * Return true! This function is implemented to be compatible with 
	 * CgpBlockFile
	 * 
	 * @param label - filename label
	 * @param statusTag - status tag 
	 * @param errorTag - error tag 
	 * @return true by default
	 */	
	public boolean open(String label,  CgpTag statusTag, CgpTag errorTag)
	{
		// Exists only so this block fits the shared interface; it keeps no tags and does nothing.
		return true;
	}
	

	/**
	 * Close printing
	 * 
	 * @param ejectFirst true if eject is needed first
	 */
	public void close(boolean ejectFirst)
		{
		/** Call the printer */
		int error;
		if (printer != null)
			{
			/** Eject recipe */
			if (ejectFirst)
				{		
				error = printer.eject();
			
				
				/** Update status and error tags */
				int err = getErrorCode(error);
				if (error != NO_ERROR)
					{					
					/** Update status and error tags */
					if (statusTag != null)
						statusTag.write(CANNOT_COMMUNICATE * offset, 0);		

					if (errorTag != null)
						errorTag.write(err, 0);											
					
					this.error = true;
					}
				}
			
			
						
			/** Stop printing */
			error = printer.stop();
			int err = getErrorCode(error);
			// Stop is always attempted even after an eject failure, but its error is written only
			// if none was recorded, so the first error stays in the tags.
			if (error != NO_ERROR && !this.error)
				{					
				/** Update status and error tags (if an error has already occured, then 
				 * don't produce the second one..) */
				if (statusTag != null)
					statusTag.write(CANNOT_COMMUNICATE * offset, 0);		
									
				if (errorTag != null)
					errorTag.write(err, 0);	
										
				this.error = true;
				}				
			
			
				
			/** Notify fact of completed printing */
			if (statusTag != null)
				{				
				// The completion status is written only when no error occurred, so a failed print
				// leaves the failure status in the tag.
				if (!this.error)
					statusTag.write(2 * offset, 0);					
				}
			
			}
		}
	
		
	
	/**
	 * Set the text mode
	 * 
	 * @param mode Text mode (0: normal, 2: two columns, otherwise tab stops)
	 */
	public void setTextMode(byte mode)
		{textMode = mode;}

		
		
	/**
	 * Write a line of text to the printer 
	 * 
	 * @param text Text
	 */
	public void write(String text)
		{
		/** Function is ineffective if an error has occured */
		if (error) 
			return;
			
		
		/** Reset number of column */
		if (printer != null && text != null)
			{
			// Mode 0 prints one column with tabs turned into spaces; mode 2 uses two fixed columns
			// of 400; any other mode uses the tab stops if set, otherwise keeps the current
			// widths.
			if (textMode == 0)
				{
				/** Clear column widths */
				printer.setColumnWidths(null);
				
				/** Change the string to String replacing all tabs. */
				text = text.replace('\t', ' ');
				}
			else if (textMode == 2)
				printer.setColumnWidths(new int[] { 400, 400});
			else if (tabStops != null)
				printer.setColumnWidths(tabStops);						
			

			/** Print the line to the printer */			
			int error = printer.println(text);
			// Mapped before the success test, but the mapped value is used only when the raw
			// result is not 0.
			int err = getErrorCode(error);


			/** Reset number of columns */
			if (tabStops != null)
				printer.setColumnWidths(null);						
				
			
			/** Update status and error tags */
			if (error != NO_ERROR)
				{										
				if (statusTag != null)
					statusTag.write(CANNOT_COMMUNICATE * offset, 0);		

				if (errorTag != null)
					errorTag.write(err, 0);							
				
				this.error = true;
				}
			
			
			/** Sleep before continue printing to avoid 
			 * probable printer overload.. */
			CgpThread.SLEEP(10);
			}
		}
	

	
	/**
	 * Write an image to the printer
	 * 
	 * @param image Image number
	 * @param x Left coord
	 * @param y Top coord
	 * @param weight Image weight
	 * @param height Image height
	 * @param print Print dimension in printer format (unused)
	 */
	public void write(int image, int x, int y, int weight, int height, int print)
		{
		/** Function is ineffective if an error has occured */
		if (error) 
			return;
		
		/** Set column width for printer */
		if (printer != null && image != -1)
			{
			if (textMode == 0)
				printer.setColumnWidths(null);
			else if (textMode == 2)
				printer.setColumnWidths(new int[] { 400, 400});			
			else if (tabStops != null)
				printer.setColumnWidths(tabStops);						
			

			/** Print the image to the printer */
			int error = printer.printImage(image, x, y, weight, height);
			System.out.println(" printer.printImage "+error );
			int err = getErrorCode(error);			

			
			/** Reset number of columns */
			if (tabStops != null)
				printer.setColumnWidths(null);						

			
			/** Update status and error tags */
			if (error != NO_ERROR)
				{										
				if (statusTag != null)
					statusTag.write(CANNOT_COMMUNICATE * offset, 0);		

				if (errorTag != null)
					errorTag.write(err, 0);							
				
				this.error = true;
				}
			
			
			/** Sleep before continue printing to avoid 
			 * probable printer overload.. */
			CgpThread.SLEEP(10);			
			}
		}
	
	



	/**
	 * Get the number
	 * 
	 * @return Number
	 */
	public int getNumber()
		{/** Not applicable */ return(0);}


	/**
	 * Delete all files in the block
	 */
	public void deleteAll()
		{/** Not applicable */}

	
	/** 
	 * Return the synchronization object
	 * 
	 * @return Synchronization object
	 */
	public Object getSynchObject()
		{return(printer);}
	
	/**
	 * Get the error code
	 * 
	 * @param error Error
	 * @return Error code
	 */
	public int getErrorCode(int error)
		{
		/** Check the error code */
		int err;
		// Negative results are grouped: -10 to -12 and -14 mean no communication, -13 out of
		// paper, -1 to -9 and -15 to -17 command errors; 2 means offline, 64 maintenance, and
		// anything else, 0 included, busy.
		switch (error)
			{
			case(2):
				err = PRINTER_OFFLINE;
				break;

			case(-14):
			case(-12):
			case(-11):
			case(-10):
				err = CANNOT_COMMUNICATE;
				break;
			
			case(-13):
				return(PRINTER_OUT_OF_PAPER);
				

			case(64):
				return(MAINTENANCE_OUTPUT_ERROR);
			
				
			case(-17):
			case(-16):
			case(-15):
			case(-9):
			case(-8):
			case(-7):
			case(-6):
			case(-5):
			case(-4):
			case(-3):
			case(-2):
			case(-1):
				err = PRINTER_COMMAND_ERROR;
				break;
				
				
			default:
				err = PRINTER_BUSY;
				break;
				
			}
		
		/** Return the code */
		return(err);
		}	
	
	
	/**
	 * Constructor
	 * 
	 * @param printer Printer device
	 * @param font Font for printing
	 * @param statusTag Tag to accept the status
	 * @param errorTag Tag to accept the error
	 */
	public CgpBlockPrint(CgpPrinter printer, CgpFont[] font,
		CgpTag statusTag, CgpTag errorTag)
		{
		/** Set object variables */
		this.printer = printer;
		this.font = font;
		this.statusTag = statusTag;
		this.errorTag = errorTag;
		}
	

	
	
	
	
	
	
	
	}
