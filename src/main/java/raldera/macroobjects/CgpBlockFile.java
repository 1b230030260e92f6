package raldera.macroobjects;

import raldera.baseclasses.CgpTag;
import raldera.graphics.CgpFont;
import raldera.system.CgpSystem;
import raldera.util.io.CgpFile;
import raldera.util.io.CgpFileGenerator;

/**
 * Output block that writes lines and images to a file, and (through three file generators for the
 * "AA", "AH" and "AL" prefixes) picks numbered filenames under the project's Alarm data path plus
 * a sub path.
 */
public class CgpBlockFile implements IgpBlockOutput
{
	/** Possible filename formats */
	public static final int FILENAME_NUMBER = 1;
	public static final int FILENAME_DATE_YYMMDD = 2;
	public static final int FILENAME_DATE_MMDDYY = 3;
	public static final int FILENAME_DATE_DDMMYY = 4;
	public static final int FILENAME_DATE_MMDD = 5;
	public static final int FILENAME_DATE_MDD = 6;
	public static final int FILENAME_DATE_DDM = 7;
	
	
	/** Possible CgpBlockFile error codes */
	public static final int NO_ERROR = 0;
	/**
	 * Error codes are distinct bit values (1, 2, 4 ... 64, 256), so a tag can hold one of them and
	 * be tested by mask; 128 is not used here.
	 */
	public static final int NO_CF_CARD = 1;
	public static final int HATCH_OPEN = 2;	
	public static final int CF_WRITE_ERROR = 4;
	public static final int CF_CARD_ERROR = 8;
	public static final int DELETION_ERROR = 16;
	public static final int FILE_NUMBER_ERROR = 32;
	public static final int MAINTENANCE_OUTPUT_ERROR = 64;
	public static final int INVALID_COMMAND = 256;
	
	/** Output file */
	private int fileNumber;
	private CgpFile file;
	private String extension;
	private String subPath;

	
	/** Status and error tag */
	private CgpTag statusTag;
	private CgpTag errorTag;

	
	/** Error status */
	private boolean error = false;
	
	/** Auto increment mode */
	private boolean autoIncrement;

	
	/** Error handle */
	private byte errorHandle;
	private byte fileErrorHandle;
	
	/** File generator */
	private CgpFileGenerator activeFileGen;
	private CgpFileGenerator historyFileGen;
	private CgpFileGenerator logFileGen;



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
	 * Set the error and status code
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
		{}	



	/**
	 * Get the error code
	 * 
	 * @param code Error code from file operation
	 * @return int Error code of this block
	 */
	public int getErrorCode(int code)
		{
		// Maps a file operation result code to one of this block's error codes; any code not
		// listed becomes INVALID_COMMAND, including 0.
		switch(code)
			{
			case(2):
			case(11):
			case(13):
				return(CF_CARD_ERROR);


			case(6):
				return(DELETION_ERROR);
					
			
			case(10):
				return(HATCH_OPEN);
					
			
			case(4):
			case(14):
				return(CF_WRITE_ERROR);
				
			
			case(9):
			case(12):
				return(NO_CF_CARD);
				

			case(64):
				return(MAINTENANCE_OUTPUT_ERROR);
			
				
			default:
				return(INVALID_COMMAND);
			}
		}


	
	/**
	 * Open a view file by the given file generator type
	 * 
	 * @param type File generator type
	 * @param unused Unused
	 * @return booblean Open status
	 */
	public boolean open(String type, int unused)
		{
		/** Reset the error */
		error = false;
		
		/** Update the status tag */
		if (statusTag != null)
			statusTag.write(1, 0);

		
		
		/** Get the filename */
		String filename = null;
		// Cleared first so that an unknown type leaves getNumber() at 0 as well as a null
		// filename.
		fileNumber = 0;
		// The type is compared without a null check, so a null type throws; any other string
		// leaves filename null and fails below with FILE_NUMBER_ERROR.
		if (type.equals("AA"))
			{
			fileNumber = activeFileGen.getFileNumber();
			// The number is read before getCurrentFilename, which is passed the auto increment
			// flag, so fileNumber holds the value from before any increment that call may make.
			filename = activeFileGen.getCurrentFilename(true, autoIncrement);
			}
		else if (type.equals("AH"))
			{
			fileNumber = historyFileGen.getFileNumber();
			filename = historyFileGen.getCurrentFilename(true, autoIncrement);
			}
		else if (type.equals("AL"))
			{
			fileNumber = logFileGen.getFileNumber();
			filename = logFileGen.getCurrentFilename(true, autoIncrement);			
			}
		
		
		
		/** Check the filename */		
		if (filename == null || filename.equals(""))
			{
			/** Update the status/error tag */
			if (statusTag != null)
				statusTag.write(4, 0);
			if (errorTag != null)
				errorTag.write(FILE_NUMBER_ERROR, 0);
						
			// This failure goes to the general error handle, not the file error handle, and does
			// not set the error flag, so a later close() reports nothing more.
			CgpSystem.setError("FILE_NUMBER_ERROR", errorHandle);
			CgpSystem.outputError(" ");
			return(false);
			}

						
		
		/** Create the file */
		file = new CgpFile(filename);		
		// On a create failure the error flag is set, so every later write is skipped and close()
		// reports the error again.
		if (!file.create())
			{
			/** Update the status/error tag */
			if (statusTag != null)
				statusTag.write(4, 0);
									
			error = true;
			reportFileError();			
			CgpSystem.outputError(" ");
			return(false);
			}
		
		
		
		
		
		/** Exit */
		return(true);		
		}
	

	
	/**
	 * Open the given file for data output
	 * 
	 * @param filename Output filename
	 * @param errorTag Tag to accept the error flag
	 * @param statusTag Tag to accept the status flag
	 * 
	 * @return Ok to write to the block
	 */
	public boolean open(String filename, CgpTag errorTag, CgpTag statusTag)
		{
		/** Set the tags */
		this.errorTag = errorTag;
		// The tags passed here replace the ones from the constructor for all later status and
		// error writes.
		this.statusTag = statusTag;
		
		
		
		/** Reset the block */
		reset();
						
		
		
		/** Check the filename */
		if (filename == null)
			return(false);
		
		
		
		/** Update the status tag */
		if (statusTag != null)
			statusTag.write(1, 0);

			
		
		/** Open the output file */
		String filenameWithExt = filename;
		
		// Unlike the generator path, no extension or sub path is added; the name is used exactly
		// as given.
		file = new CgpFile(filenameWithExt, false);		
		if (!file.create())
			{
			/** Update the status tag */
			if (statusTag != null)
				statusTag.write(4, 0);
						
			/** Report the error */
			error = true;
			reportFileError();
			CgpSystem.outputError(" ");
			return(false);
			}			
		
		
		
		/** Exit */
		return(true);		
		}




	/**
	 * Call the open command from CgpBlockPrint (not to be used here)
	 */
	public boolean open(CgpFont font, CgpTag status, CgpTag error, int offset)
		{return(true);}
	
	
	
	/**
	 * Close the output file
	 * 
	 * @param val Close parameter (not used here)
	 */
	public void close(boolean val)
		{
		/** Close the output file */
		if (file != null)
			{
			/** Close the output file */
			file.close();
			
			
			
			/** Flush the file stream */
			CgpFile.flush();
			
			
			
			/** Release the file structure */
			file = null;
			
			
			
			/** Notify status */
			if (statusTag != null && !error)
				statusTag.write(2, 0);
			}
		
			
		
		/** Report error */	
		if (error)
			{
			/** Set the error */
			reportFileError();						
			// close() reports again whenever the error flag is set, even if the error was already
			// reported when it happened.
			CgpSystem.outputError(" ");
			}		
							
		}

	

	
	/**
	 * Write a line to the file being opened
	 * 
	 *  @param text Text to write to the file
	 */
	public void write(String text)
		{		
		// Writes stop after the first failure; only reset() or a new open clears the flag.
		if (file != null && text != null && !error)
			if (!file.writeLn(text))
				{
				/** Notify the error */				
				if (statusTag != null)
					statusTag.write(4, 0);

				/** Report the error */ 	
				reportFileError();		
				error = true;
				}
		}

	
	
	/**
	 * Write an image to the file
	 * 
	 * @param image Image number
	 * @param x Left coord
	 * @param y Top coord
	 * @param weight Image weight
	 * @param height Image height
	 * @param print Print dimension in printer format
	 */
	public void write(int image, int x, int y, int weight, int height, int print)
		{
		// Image 0 is skipped here, while the print block skips -1 instead.
		if (file != null && image != 0 && !error)
			if (!file.writeImage(image, x, y, weight, height, print, file.getFileHandle()))
				{
				/** Notify the error */				
				if (statusTag != null)
					statusTag.write(4, 0);
				
				/** Report the error */				
				reportFileError();						
				error = true;
				}
		}
	
	


	/**
	 * Delete the output file
	 */
	public void deleteAll()
		{
		/** Update the status tag */
		if (statusTag != null)
			statusTag.write(1, 0);

		
		
		/** Build the file mask */
		String path = CgpSystem.getProjectDataFilePath("Alarm", true) + subPath + "*";
		// A null extension leaves the mask as "*", so every file in the sub path is removed, not
		// just ones of this block's type.
		if (extension != null)
			path += "." + extension;
		

		
		/** Attempt to remove all files */
		if (!CgpFile.remove(path, false))
			{
			/** Notify the error */	
			if (statusTag != null)
				statusTag.write(4, 0);
			
			
			
			/** Set the error */
			reportFileError();						
			// Unlike the other failure paths, the error is reported before the flag is set;
			// reportFileError does not read the flag, so the order has no effect.
			CgpSystem.outputError(" ");			
			error = true;
			}
		else
			{
			/** Notify the status */			
			if (statusTag != null)
				statusTag.write(2, 0);			
			}
		}	



	
	/**
	 * Get the file number
	 * 
	 * @return Number
	 */
	public int getNumber()
		{return(fileNumber);}
	

	
	/**
	 * Set the given file error to the error handle
	 */
	private final void reportFileError()
		{
		/** Set the error */
		int error;
		// Translates the last file error both to an error tag value and to a named message on an
		// error handle; deletion and unknown errors go to the general handle, the card errors to
		// the file handle. The mapping matches getErrorCode for the same codes.
		switch (CgpFile.getLastErrorCode())
			{
			case (9):
				error = NO_CF_CARD;
				CgpSystem.setError("NO_CF_CARD_INSERTED", fileErrorHandle);
				break;

			
			case (11):
				error = CF_CARD_ERROR;
				CgpSystem.setError("UNRECOGNIZED_CFCARD", fileErrorHandle);
				break;

			
			case (13):
				error = CF_CARD_ERROR;
				CgpSystem.setError("WRONG_DISKETTE_IN_CFCARD", fileErrorHandle);
				break;

			
			case (2):
				error = CF_CARD_ERROR;
				CgpSystem.setError("NO_SECOND_DRIVE", fileErrorHandle);
				break;

			
			case (6):
				error = DELETION_ERROR;				
				CgpSystem.setError("FS_FILE_DELETE_FAIL", errorHandle);				
				break;
				
			
			case (10):
				error = HATCH_OPEN;
				CgpSystem.setError("HATCH_OPENED", fileErrorHandle);
				break;
				
			
			case (4):
			case (14):
				error = CF_WRITE_ERROR;
				CgpSystem.setError("CF_WRITE_ERROR", fileErrorHandle);
				break;
				
			
			case (12):
				error = NO_CF_CARD;
				CgpSystem.setError("MOUNT_CFCARD_FAIL", fileErrorHandle);
				break;
				
				
			default:
				error = INVALID_COMMAND;
				CgpSystem.setError("COMMAND_ERROR", errorHandle);
				break;
			}



		/** Report the error to the tag */
		if (errorTag != null)
			errorTag.write(error, 0);
		}
	


	/**
	 * Set the text mode
	 * 
	 * @param code Text mode
	 * 
	 */
	public void setTextMode(byte code)
		{		
		// Unused
		}
	
	

	/**
	 * Retrun the synchronization object
	 * 
	 * @return Synchronization object
	 */
	public Object getSynchObject()
		{
		/** Return this object */
		return(this);		
		}
	


	/**
	 * Constructor
	 * 
	 * @param numberTag Tag to accept the file number value 
	 * @param autoIncrement Auto increment mode
	 * 
	 * @param year4Digit	Four digit year in file name flag
	 * @param yearCycle 	Year cycle limit
	 * 
	 * @param extension Extension
	 * @param path Sub path
	 * @param status Status tag used for file operation
	 * @param error Error tag used for file operation
	 */
	public CgpBlockFile(CgpTag numberTag, boolean autoIncrement, boolean year4Digit,
		int yearCycle, String extension, String path, CgpTag status, CgpTag error)
		{				
		/** Set object variables */
		this.extension = extension;
		// Status and error tags are shared with the three file generators built below.
		this.statusTag = status;
		this.errorTag = error;
		this.autoIncrement = autoIncrement;
		
		
		
		/** Set the path */
		if (path == null || path.length() == 0)
			this.subPath = "";		
		else
			{
			/** Remove the first character, if it refer to the root directory */
			if (path.charAt(0) == '\\' || path.charAt(0) == '/')
				this.subPath = path.substring(1);
			else
				this.subPath = path;
			
			/** Add the slash at the end of the string */
			char ch = this.subPath.length() == 0 ? '/' : this.subPath.charAt(this.subPath.length() - 1);
			// A non-empty sub path always ends in a separator, so "logs" and "/logs" both become "logs/",
			// and appending "*" or a filename yields a path inside it.
			if (ch != '/' && ch != '\\')
				this.subPath += "/";
			}
		
		
			
		/** Create the file generators */
		activeFileGen = new CgpFileGenerator(FILENAME_NUMBER, autoIncrement, 0, 
			CgpSystem.getProjectDataFilePath("Alarm", true) + this.subPath, "AA", extension, 
			yearCycle, numberTag, status, error, year4Digit);													
		// All three generators share the number tag and the same directory; only the prefix
		// differs.
		historyFileGen = new CgpFileGenerator(FILENAME_NUMBER, autoIncrement, 0, 
			CgpSystem.getProjectDataFilePath("Alarm", true) + this.subPath, "AH", extension, 
			yearCycle, numberTag, status, error, year4Digit);													
		logFileGen = new CgpFileGenerator(FILENAME_NUMBER, autoIncrement, 0, 
			CgpSystem.getProjectDataFilePath("Alarm", true) + this.subPath, "AL", extension, 
			yearCycle, numberTag, status, error, year4Digit);								
		
		
		
		/** Register the error handle */
	    errorHandle = CgpSystem.configureErrorHandling("KAOScore.txt");
	    // The empty constructor registers the same handles but leaves the generators null, so
	    // open(String, int) on such an object throws.
	    fileErrorHandle = CgpSystem.configureErrorHandling("CFCard.txt");


	    
		/** Reset the file number */
		fileNumber = 0;
		}
	
	
	




	/**
	 * Empty constructor
	 */
	public CgpBlockFile()
		{
		/** Register the error handle */
	    errorHandle = CgpSystem.configureErrorHandling("KAOScore.txt");
	    fileErrorHandle = CgpSystem.configureErrorHandling("CFCard.txt");
	    
		/** Reset the file number */
		fileNumber = 0;
		}
	}
