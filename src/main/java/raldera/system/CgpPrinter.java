/*
 * Wraps a native printer driver from the Printer library. The constructor creates the native
 * device and installs default carriage-return and form-feed byte codes. Printing, image and status
 * calls go straight to native methods. Most setters put their operands in CtlData0 and CtlData1,
 * send one command code through control, and then copy CtlData0 (and CtlData1 for margins) into a
 * public field that mirrors the setting. setPrinterDefinitionFile can replace the line-end codes
 * with byte sequences read through CgpPrinterDef. The error handle, error context and last-error
 * values are static, so all instances share them.
 */
package raldera.system;

import raldera.baseclasses.CgpTag;
import raldera.graphics.CgpFont;

public class CgpPrinter {
	static { CgpSystem.loadLibrary("Printer"); }

	// Errors, status and commands of the Printer Objekte
	public static final int NOERROR = 0;

	/**
	 * Status values; READY has the same value 0 as NOERROR.
	 */
	public static final int READY = 0;
	public static final int BUSY = 1;
	public static final int NOTREADY = 2;

	/**
	 * Error codes are all negative, running from -1 down to -17, so they stay apart from zero and
	 * the positive status values.
	 */
	public static final int ERR_OPEN = -1;
	public static final int ERR_CLOSE = -2;
	public static final int ERR_BROKEN =-3;
	public static final int ERR_READ = -4;
	public static final int ERR_WRITE = -5;
	public static final int ERR_PARM = -6;
	public static final int ERR_UNSUPPORT = -7;
	public static final int ERR_OVWERFLOW = -8;
	public static final int ERR_RESOURCE = -9;
	public static final int ERROR = -10;
	public static final int NOCONECT = -11;
	public static final int NOSELECT = -12;
	public static final int PAPEREND = -13;
	public static final int NINIT = -14;
	public static final int NOPEN = -15;
	public static final int ADOPEN = -16;
	public static final int CMDERR = -17;

	/**
	 * Command codes for control, numbered 0 to 16; each setter below that talks to the printer
	 * sends one of them.
	 */
	public static final int EJECT_PAGE = 0;
	public static final int LINE_FEED = 1;
	public static final int SET_CHARSPACE = 2;
	public static final int SET_ENCODING = 3;
	public static final int SET_MARGIN = 4;
	public static final int SET_RESOLUSION = 5;
	public static final int SET_PAGESIZE = 6;
	public static final int SET_ORIENT = 7;
	public static final int SET_LINEDISTANCE = 8;
	public static final int PRN_SET_COLUMN = 9;
	public static final int SET_FONTSCALE = 10;
	public static final int SET_BLACKINKONLY = 11;
	public static final int SET_DITHERING = 12;
	public static final int SET_COLORINVERT = 13;
	public static final int SET_CR = 14;
	public static final int SET_LF = 15;
	public static final int SET_FF = 16;

	/**
	 * Timeout commands lie at 0x101 and 0x102, outside the 0 to 16 range; only setTMO sends them.
	 */
	public static final int PRN_SET_RDTMO = 0x101;
	public static final int PRN_SET_WRTMO = 0x102;

	public static final int PRN_BLACK = 0;
	public static final int PRN_COLOR = 1;

	public static final int COLOR_POSITIVE = 0;
	public static final int COLOR_NEGATIVE = 1;

	public static final int NONE_DITHER = 0;
	public static final int FLOYD_STEINBERG_DITHER = 1;
	public static final int BAYER4X4_ORDERED_DITHER = 2;

	/**
	 * Special fontScale values; FONT_ALARM_PRINT is the starting value of fontScale.
	 */
	public static final int FONT_ALARM_PRINT = 0xfe;
	public static final int FONT_FIT_TO_PAGE = 0xff;

	public static final int PORTRAIT = 0;
	public static final int LANDSCAPE = 1;

	// helper tags for line feed and form feed
	public static final String CR_TAG = "<cr />";
	public static final String FF_TAG = "<ff />";

	// Actual Printer settings
	public int color = 0;
	public int fontID = 0;
	public int encode = 0;
	public int leftMargin = 0;
	public int rightMargin = 0;
	/**
	 * linespace and lfDistance are changed together by setLineSpace, and only for the modes it
	 * accepts.
	 */
	public int linespace = 6;
	public int lfDistance = 26;
	public int charSpace = 0;
	public int resolution = 0;
	public int orientation = 0;
	public int pageSize = 0;
	public int pageRows = 65;
	public int currentRow = 0;
	public int fontScale = FONT_ALARM_PRINT;
	public int prnColor = PRN_COLOR;
	public int ditherMode = NONE_DITHER;
	public int colorInvert = COLOR_POSITIVE;

	/**
	 * Starts empty; only setPrinterDefinitionFile fills it.
	 */
	public CgpPrinterDef definitionTable = new CgpPrinterDef();

	// More Printer settings
	protected CgpTag statusTag, errorTag;

	protected int DeviceContext = 0;

	/**
	 * Column layout set by setColumnWidths and setColumnOptions; NumColumns is 0 when the width
	 * array is null.
	 */
	protected int NumColumns = 0, ColumnWArr[], ColumnOptions = 0;
	/**
	 * Operand slots for control: control receives only a command code, and no Java code here reads
	 * these fields, so each caller writes them just before the call.
	 */
	private int CtlData0, CtlData1;

	/**
	 * Static, so each new CgpPrinter resets the error values and replaces errorHandle and
	 * errorContext for every instance.
	 */
	protected static int lastErrCode, lastErrTime;
	protected static byte errorHandle;
	protected static byte errorContext;

	// The byte array where the definition of the printer is mapped with the CR/FF codes
	private byte[] CR_code = new byte[] { 0x0A, 0x0D };
	/**
	 * Defaults: CR_code is line feed then carriage return (0x0A 0x0D) and FF_code is form feed
	 * (0x0C); the constructor installs them.
	 */
	private byte[] FF_code = new byte[] { 0x0C };


	/**
	 * Releases the native printer when the object is garbage collected.
	 */
	public void finalize() {
		destroyPrinter();
	}

	public void setPrinterDefinitionFile(String straPath) {

		// The codes change only when the file loads. A tag absent from the file makes findBytes
		// return null, and that null is stored and passed on.
		if(definitionTable.loadFromFile(straPath)) {
			CR_code = definitionTable.findBytes(CR_TAG);
			FF_code = definitionTable.findBytes(FF_TAG);

			setCrFf(CR_code, FF_code);
		}
	}

	public native int start();

	public native int stop();

	public native int print(String txt);

	public native int println(String txt);


	public native int printRaw(byte[] data);

	public native int printImage(int x, int y, int w, int h, int mode);


	public static native String getProjectName();

	public static native String getTargetName();


	public int eject() {
		// Both operands are cleared so the eject carries no values left by an earlier setter;
		// control's result is returned.
		CtlData0 = 0;
		CtlData1 = 0;

		return control(CgpPrinter.EJECT_PAGE);
	}

	/**
	 * Only records the value; no command reaches the printer.
	 */
	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Writes the operand, sends the command, then reads CtlData0 back, so encode holds whatever
	 * CtlData0 contains after control returns; control's return code is dropped, as in the other
	 * setters.
	 */
	public void setEncode(int e) {
		CtlData0 = e;
		control(CgpPrinter.SET_ENCODING);
		encode = CtlData0;
	}

	public void setFontScale(int s) {
		CtlData0 = s;
		control(CgpPrinter.SET_FONTSCALE);
		fontScale = CtlData0;
	}

	public void setBlackInkOnly(int b) {
		CtlData0 = b;
		control(CgpPrinter.SET_BLACKINKONLY);
		prnColor = CtlData0;
	}

	public void setDither(int m) {
		CtlData0 = m;
		control(CgpPrinter.SET_DITHERING);
		ditherMode = CtlData0;
	}

	public void setColorInvert(int c) {
		CtlData0 = c;
		control(CgpPrinter.SET_COLORINVERT);
		colorInvert = CtlData0;
	}

	public void setLineSpace(int lf, int ld) {
		// only the supported line spacing modes are passed to the printer
		switch (lf) {
		// Any other lf value falls through the switch: setLineSpace(7, 30) changes no field and
		// sends nothing.
		case 0:
		case 6:
		case 8:
		case 180:
			linespace = lf;
			CtlData0 = lf;

			lfDistance = ld;
			CtlData1 = ld;

			control(CgpPrinter.SET_LINEDISTANCE);
			break;
		}
	}

	public void setTMO(int rdTmo, int wrTmo) {
		// Passing -1 for either argument leaves that timeout alone: setTMO(-1, 2000) sends only
		// PRN_SET_WRTMO with 2000.
		if (rdTmo != -1) {
			CtlData0 = rdTmo;
			control(CgpPrinter.PRN_SET_RDTMO);
		}

		if (wrTmo != -1) {
			CtlData0 = wrTmo;
			control(CgpPrinter.PRN_SET_WRTMO);
		}
	}

	public void setMargin(int l, int r) {
		CtlData0 = l;
		CtlData1 = r;
		control(CgpPrinter.SET_MARGIN);
		// Both fields are read back from the operand slots after the command.
		leftMargin = CtlData0;
		rightMargin = CtlData1;
	}

	public void setCharSpace(int cs) {
		CtlData0 = cs;
		control(CgpPrinter.SET_CHARSPACE);
		charSpace = CtlData0;
	}

	public void setResolution(int r) {
		CtlData0 = r;
		control(CgpPrinter.SET_RESOLUSION);
		resolution = CtlData0;
	}

	public void setPageSize(int s) {
		CtlData0 = s;
		control(CgpPrinter.SET_PAGESIZE);
		pageSize = CtlData0;
	}

	public void setOrientation(int o) {
		CtlData0 = o;
		control(CgpPrinter.SET_ORIENT);
		orientation = CtlData0;
	}

	public void setFont(CgpFont f) {
		// A null font is ignored. Otherwise only fontID changes, and no command is sent.
		if (f == null)
			return;

		fontID = f.getID();
	}

	public void setColumnWidths(int[] cw) {
		// The array is kept by reference, so later changes by the caller show up in ColumnWArr.
		NumColumns = (cw == null) ? 0 : cw.length;
		ColumnWArr = cw;
		// Both column setters send PRN_SET_COLUMN. This one leaves 9 in CtlData0, while
		// setColumnOptions leaves 0.
		CtlData0 = CgpPrinter.PRN_SET_COLUMN;
		control(CgpPrinter.PRN_SET_COLUMN);
	}

	public void setColumnOptions(int options) {
		ColumnOptions = options;
		CtlData0 = 0;
		control(CgpPrinter.PRN_SET_COLUMN);
	}

	private final native void createPrinter(String device, String port, String xx_handle, String r_parm);

	private final native void destroyPrinter();

	private final native int control(int cmd);

	public native int getPrintStatus();

	private final native void setLfFfCr(byte[] LF, byte[] FF, byte[] CR);

	/**
	 * LF is always passed as null; only the CR and FF sequences are set here.
	 */
	private final void setCrFf(byte[] CR, byte[] FF) {
		setLfFfCr(null, FF, CR);
	}

	private String badQualChar = "?";

	/**
	 * A null argument keeps the previous replacement string, which starts as "?".
	 */
	public void setBadQualityChars(String badQuality) {
		if (badQuality != null)
			badQualChar = badQuality;
	}

	public String getBadQualityChars() {
		return badQualChar;
	}

	/**
	 * Without tags, statusTag and errorTag stay null.
	 */
	public CgpPrinter(String printer, String port, String xx_handle, String r_parm) {
		this(printer, port, xx_handle, r_parm, null, null);
	}

	public CgpPrinter(String printer, String port, String xx_handle, String r_parm, CgpTag stT, CgpTag errT) {
		statusTag = stT;
		errorTag = errT;

		// the native side expects zero-terminated strings
		createPrinter(printer + '\0', port + '\0', xx_handle + '\0', r_parm + '\0');

		// Runs after createPrinter: the error handle comes from Printer.txt and the event context
		// is looked up under the name Printer.
		errorHandle = CgpSystem.configureErrorHandling("Printer.txt");
		errorContext = CgpEventSystem.getEventContext("Printer");

		lastErrCode = 0;
		lastErrTime = 0;
		// Installs the default CR and FF codes, so line ends work before any definition file is
		// loaded.
		setCrFf(CR_code, FF_code);
	}
}
