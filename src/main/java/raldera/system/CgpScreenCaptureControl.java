package raldera.system;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpDataChangeListener;
import raldera.graphics.CgpFont;
import raldera.util.io.CgpFileGenerator;
import raldera.util.misc.CgpDate;

public class CgpScreenCaptureControl implements IgpDataChangeListener
{
	// Clear options
	public static final int CLEAR_OPTION_NONE = 0;
	public static final int CLEAR_OPTION_CONTROL = 1;
	public static final int CLEAR_OPTION_STATUS_ERROR = 2;

	// Control commands
	public static final int CAPTURE_SAVE = 1;
	public static final int CAPTURE_PRINT = 2;
	public static final int CAPTURE_BOTH = 3;

	// Save types
	public static final int SAVE_TYPE_AUTO = 0;
	public static final int SAVE_TYPE_MANUAL = 1;

	// Range of manual save file numbers
	public static final int MANUAL_SAVE_FILE_NO_MIN = 0;
	public static final int MANUAL_SAVE_FILE_NO_MAX = 65536;

	// Status bits
	public static final int STATUS_SAVE_ERROR = 1<<2;
	public static final int STATUS_PRINT_ERROR = 1<<6;

	// Save file error numbers
	public static final int ERROR_SAVE_NO_ERROR = 0x0000;
	public static final int ERROR_SAVE_FILE_NUMBER = 1<<5;
	public static final int ERROR_SAVE_COMMAND = 1<<8;

	// Print error numbers
	public static final int ERROR_PRINT_MAINTENANCE_MODE = 1<<6;

	// Capture source
	private static final int CAPTURE_SCREEN = 0;
	private static final int CAPTURE_PLAY_VIDEO = 1;
	private static final int CAPTURE_LIVE_VIDEO = 2;

	/**
	 * Static and overwritten by each constructor call, so the last instance built decides the
	 * error handle used by all.
	 */
	private static byte kaosErrorHandle = 0;

	public static CgpScreenCaptureControl screenCaptureControl;

	private CgpTag screenControlTag = null;
	private CgpTag screenStatusTag = null;
	private CgpTag screenErrorTag = null;
	private int screenClearOption;
	private int screenCompression;
	private CgpFileGenerator screenFileGen;

	private CgpTag playVideoControlTag = null;
	private CgpTag playVideoStatusTag = null;
	private CgpTag playVideoErrorTag = null;
	private int playVideoClearOption;
	private int playVideoCompression;
	private CgpFileGenerator playVideoFileGen;

	private CgpTag liveVideoControlTag = null;
	private CgpTag liveVideoStatusTag = null;
	private CgpTag liveVideoErrorTag = null;
	private int liveVideoClearOption;
	private int liveVideoCompression;
	private CgpFileGenerator liveVideoFileGen;

	private String fileName = "";

	private String screenPrintHeaderString;
	private CgpFont screenPrintFont;

	private String videoPrintHeaderString;
	private CgpFont videoPrintFont;

	/**
	 * The control tag must be non-null on platform 1, since a listener is added to it there;
	 * elsewhere no listener is registered and onDataChange is not driven by this setter.
	 */
	public void setScreenCaptureControls(CgpTag control, CgpTag status, CgpTag error,
											int clearOption, int compression, CgpFileGenerator fileGenerator)
	{
		this.screenControlTag = control;
		this.screenStatusTag = status;
		this.screenErrorTag = error;
		this.screenClearOption = clearOption;
		this.screenCompression = compression;
		this.screenFileGen = fileGenerator;

		// register for event callback
		if (CgpSystem.isPlatform(1))
		{
			screenControlTag.addEventListener(this, 0, 0);
		}
	}

	/**
	 * Same contract as setScreenCaptureControls, for the live video source.
	 */
	public void setLiveVideoCaptureControls(CgpTag control, CgpTag status, CgpTag error,
												int clearOption, int compression, CgpFileGenerator fileGenerator)
	{
		this.liveVideoControlTag = control;
		this.liveVideoStatusTag = status;
		this.liveVideoErrorTag = error;
		this.liveVideoClearOption = clearOption;
		this.liveVideoCompression = compression;
		this.liveVideoFileGen = fileGenerator;

		// register for event callback
		if (CgpSystem.isPlatform(1))
		{
			liveVideoControlTag.addEventListener(this, 0, 0);
		}
	}

	/**
	 * Same contract as setScreenCaptureControls, for the play video source.
	 */
	public void setPlayVideoCaptureControls(CgpTag control, CgpTag status, CgpTag error,
												int clearOption, int compression, CgpFileGenerator fileGenerator)
	{
		this.playVideoControlTag = control;
		this.playVideoStatusTag = status;
		this.playVideoErrorTag = error;
		this.playVideoClearOption = clearOption;
		this.playVideoCompression = compression;
		this.playVideoFileGen = fileGenerator;

		// register for event callback
		if (CgpSystem.isPlatform(1))
		{
			playVideoControlTag.addEventListener(this, 0, 0);
		}
	}

	public void setScreenPrintSettings(String headerString, CgpFont font)
	{
		this.screenPrintHeaderString = headerString;
		this.screenPrintFont = font;
	}

	public void setVideoPrintSettings(String headerString, CgpFont font)
	{
		this.videoPrintHeaderString = headerString;
		this.videoPrintFont = font;
	}

	/********************************************************************************
	**
	** onDataChange()
	**   Callback method for the control tag changing
	**
	********************************************************************************/
	public boolean onDataChange(CgpTag tag, int oldVal)
	{
		CgpTag theControlTag = null;
		CgpTag theStatusTag = null;
		CgpTag theErrorTag = null;
		int theCaptureSource = 0;
		int theClearOption = 0;
		int error = 0;
		boolean res = false;

		if (tag == screenControlTag)
		{
			// capturing the screen
			theControlTag = tag;
			theStatusTag = screenStatusTag;
			theErrorTag = screenErrorTag;
			theCaptureSource = CAPTURE_SCREEN;
			theClearOption = screenClearOption;
		}
		else if (tag == playVideoControlTag)
		{
			// capturing the play video
			theControlTag = tag;
			theStatusTag = playVideoStatusTag;
			theErrorTag = playVideoErrorTag;
			theCaptureSource = CAPTURE_PLAY_VIDEO;
			theClearOption = playVideoClearOption;
		}
		else if (tag == liveVideoControlTag)
		{
			// capturing the live video
			theControlTag = tag;
			theStatusTag = liveVideoStatusTag;
			theErrorTag = liveVideoErrorTag;
			theCaptureSource = CAPTURE_LIVE_VIDEO;
			theClearOption = liveVideoClearOption;
		}
		else
		{
			return false;
		}

		// Only the values 0-3 are handled; any other value is treated as an unknown command and
		// sets ERROR_SAVE_COMMAND in the error tag, but the method still returns true.
		int control = theControlTag.getIntValue();
		switch (control)
		{
			case CAPTURE_SAVE:
			case CAPTURE_PRINT:
			case CAPTURE_BOTH:
				// don't allow a capture command to be sent when the operator is in maintenance mode
				if (((CgpTag) CgpTagDB._Maintenance).getIntValue() == 1)
				{
					// The maintenance bit is ORed into the existing error value, so earlier error
					// bits stay set until the error tag is cleared.
					if (theErrorTag != null)
					{
						error = theErrorTag.getIntValue() | ERROR_PRINT_MAINTENANCE_MODE;
						theErrorTag.write(error, 0);
					}
					CgpSystem.setError("MAINTENANCE_OUTPUT_ERROR", kaosErrorHandle);
					CgpSystem.outputError(" ");
					if (theStatusTag != null)
					{
						// CAPTURE_BOTH has the CAPTURE_SAVE bit set, so a blocked "both" command
						// marks only the save error bit, never the print bit.
						if ((control & CAPTURE_SAVE) == CAPTURE_SAVE)
						{
							theStatusTag.write(theStatusTag.getIntValue() | STATUS_SAVE_ERROR, 0);
						}
						else if ((control & CAPTURE_PRINT) == CAPTURE_PRINT)
						{
							theStatusTag.write(theStatusTag.getIntValue() | STATUS_PRINT_ERROR, 0);
						}
					}
					// When blocked, no capture runs and the control tag is not cleared, even with
					// CLEAR_OPTION_CONTROL.
					return false;
				}

				// Do the actions defined by the controls and capture source
				capture(theCaptureSource);
				// The clipboard must capture before save or print, because both act on what
				// capture() grabbed for this source.
				if (control == CAPTURE_SAVE)
				{
					res = saveToFile(theCaptureSource);
				}
				else if (control == CAPTURE_PRINT)
				{
					res = print(theCaptureSource);
				}
				else if (control == CAPTURE_BOTH)
				{
					// do the saveToFile first so the captured screen is not obscured on the display
					res = saveToFile(theCaptureSource);
					// The &= means both save and print always run; res is true only if both report
					// success.
					res &= print(theCaptureSource);
				}

				if (theClearOption == CLEAR_OPTION_CONTROL)
				{
					// This write goes through the control tag, and with 0 it re-enters
					// onDataChange through the CAPTURE_SCREEN (0) case, which clears status and
					// error only under CLEAR_OPTION_STATUS_ERROR.
					theControlTag.write(0);
				}
				// The control tag is cleared before this check, so a failed save still resets the
				// command.
				if (!res)
				{
					return false;
				}
				break;
			// CAPTURE_SCREEN is 0 and is used here as the "no command" value of the control tag,
			// not as a capture source.
			case CAPTURE_SCREEN:
				// Clear status and error tags
				if (theClearOption == CLEAR_OPTION_STATUS_ERROR)
				{
					// Status and error tags may be null; every write to them in this case is
					// guarded.
					if (theStatusTag != null)
					{
						theStatusTag.write(0);
					}
					if (theErrorTag != null)
					{
						theErrorTag.write(0);
					}
				}
				break;
			default:
				// Command error, unknown command
				if (theErrorTag != null)
				{
					error = theErrorTag.getIntValue() | ERROR_SAVE_COMMAND;
					theErrorTag.write(error, 0);
				}
				CgpSystem.setError("COMMAND_ERROR", kaosErrorHandle);
				CgpSystem.outputError(" ");
			break;
		}

		return true;
	} // onDataChange()

	/********************************************************************************
	**
	**  onQualityChange()
	**
	********************************************************************************/
	public void onQualityChange(boolean inGoodQuality)
	{
		// No implementation required
	} // onQualityChange()

	// Checks the string for any escape sequences, finds the resolved values, and
	// then returns the resolved string.  Escapes are signified by (&) followed by
	// the: Project Name (&J), Target Name (&G), Panel ID (&I), Panel Name (&P),
	// Date (&D), and Time (&T).
	private final String getHeaderString(String s)
	{
		// Plain characters are copied; "&" followed by J, G, I, P, T or D is replaced. Example:
		// "&P at &T" gives the panel name, " at ", then the time.
		int len = s.length();
		String outString = "";
		boolean inEscape = false;

		for (int i = 0; i < len; i ++ )
		{
			char c = s.charAt(i);
			if (inEscape)
			{
				if (c == 'J')
				{
					outString += CgpPrinter.getProjectName();
				}
				else if (c == 'G')
				{
					outString += CgpPrinter.getTargetName();
				}
				else if (c == 'I')
				{
					outString += CgpSystem.baseWindow.getPanelID();
				}
				else if (c == 'P')
				{
					outString += CgpSystem.baseWindow.getPanel().getPanelName();
				}
				else if (c == 'T')
				{
					CgpDate date = new CgpDate();
					outString += date.format(23);
				}
				else if (c == 'D')
				{
					CgpDate date = new CgpDate();
					outString += date.format(3);
				}
				else // unknown escape character
				{
					// An unknown escape is kept as written, so "&x" stays "&x".
					outString += "&" + c;
				}
				inEscape = false;
			}
			else if (c == '&')
			{
				// A trailing "&" with nothing after it is dropped from the output.
				inEscape = true;
			}
			// not an escape sequence
			else
			{
				outString += c;
			}
		}

		return outString;
	} // end getHeaderString()

	// Handle the saving of the screen to a file
	private final boolean saveToFile(int captureSource)
	{
		CgpTag theStatusTag = null;
		CgpTag theErrorTag = null;
		CgpFileGenerator theFileGen = null;
		// Default used only if captureSource matches none of the three sources.
		int theCompression = 80;

		if (captureSource == CAPTURE_SCREEN)
		{
			theStatusTag = screenStatusTag;
			theErrorTag = screenErrorTag;
			theFileGen = screenFileGen;
			theCompression = screenCompression;
		}
		else if (captureSource == CAPTURE_LIVE_VIDEO)
		{
			theStatusTag = liveVideoStatusTag;
			theErrorTag = liveVideoErrorTag;
			theFileGen = liveVideoFileGen;
			theCompression = liveVideoCompression;
		}
		else if (captureSource == CAPTURE_PLAY_VIDEO)
		{
			theStatusTag = playVideoStatusTag;
			theErrorTag = playVideoErrorTag;
			theFileGen = playVideoFileGen;
			theCompression = playVideoCompression;
		}

		// The filename will be created and kept in fileName
		fileName = theFileGen.getCurrentFilename(true, true);
		if (fileName == null)
		{
			return false;
		}

		// Completion and errors of the save are reported by the clipboard through the given error
		// and status tags, so true here means only that the save was started.
		CgpSystem.clipboard.save(captureSource, fileName, theErrorTag, theStatusTag, theCompression);

		return true;
	} // saveToFile()

	// Handle the printing.
	private final boolean print(int captureSource)
	{
		CgpTag theStatusTag = null;
		CgpTag theErrorTag = null;
		CgpFont theFont = null;
		String theHeaderString = "";

		if (captureSource == CAPTURE_SCREEN)
		{
			theStatusTag = screenStatusTag;
			theErrorTag = screenErrorTag;
			theFont = screenPrintFont;
			theHeaderString = screenPrintHeaderString;
		}
		else if (captureSource == CAPTURE_LIVE_VIDEO)
		{
			theStatusTag = liveVideoStatusTag;
			theErrorTag = liveVideoErrorTag;
			// Both video sources share one print font and header.
			theFont = videoPrintFont;
			theHeaderString = videoPrintHeaderString;
		}
		else if (captureSource == CAPTURE_PLAY_VIDEO)
		{
			theStatusTag = playVideoStatusTag;
			theErrorTag = playVideoErrorTag;
			theFont = videoPrintFont;
			theHeaderString = videoPrintHeaderString;
		}

		String headerString = "";
		// Printer font, column widths and scale are set only when there is a header; with a null
		// or empty header, the empty string is passed on.
		if (theHeaderString != null && !theHeaderString.equals(""))
		{
			// Set the printer font and column widths
			CgpSystem.printer.setFont(theFont);
			CgpSystem.printer.setColumnWidths(null);
			CgpSystem.printer.setFontScale(100);

			// Get the header string (check for escape sequences and resolve them).
			headerString = getHeaderString(theHeaderString);
		}

		// As with saving, this always returns true; print failures reach the caller only through
		// the status and error tags.
		CgpSystem.clipboard.print(captureSource, headerString, theFont, theErrorTag, theStatusTag);

		return true;
	} // print()

	// Have the clipboard capture the given source before the print or save.
	private final boolean capture(int captureSource)
	{
		CgpSystem.clipboard.capture(captureSource);
		return true;
	}

	/**************************************************************************
	**
	** captureLiveVideo()
	**
	**	Used to capture the live video without a need for a control tag.
	**
	**************************************************************************/
	public void captureLiveVideo()
	{
		if (liveVideoControlTag != null)
		{
			// Writing CAPTURE_SAVE fires onDataChange, so this behaves like an operator save
			// command; nothing happens if no control tag was set.
			liveVideoControlTag.write(CAPTURE_SAVE);
		}
	}

	/**************************************************************************
	**
	** capturePlayVideo()
	**
	**	Used to capture the play video without a need for a control tag.
	**
	**************************************************************************/
	public void capturePlayVideo()
	{
		if (playVideoControlTag != null)
		{
			playVideoControlTag.write(CAPTURE_SAVE);
		}
	}

	/**************************************************************************
	** CgpScreenCaptureControl()
	**
	**	Sets up the error handling for screen capture
	**
	**************************************************************************/
	public CgpScreenCaptureControl()
	{
		kaosErrorHandle = CgpSystem.configureErrorHandling("KAOScore.txt");
	}

} // End class CgpScreenCaptureControl()
