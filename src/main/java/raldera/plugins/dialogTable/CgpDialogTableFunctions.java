package raldera.plugins.dialogTable;

import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpRecipeControl;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.CgpUserInputManager;
import raldera.graphics.CgpKeypadDisplay;
import raldera.macroobjects.CgpAlarmGroup;
import raldera.macroobjects.IgpAlarmUnitComponent;
import raldera.system.CgpSecurityControl;
import raldera.system.CgpSystem;
import raldera.system.CgpTouchFieldManager;

public class CgpDialogTableFunctions{
	public static final byte IMAGE_FUNCTION_KEY  = 0; //write, 1 int
	public static final byte IMAGE_SYSTEM_KEY    = 1; //write, 1 int
	public static final byte IMAGE_NUMERIC_KEY   = 2; //write, 1 int
	public static final byte COMMUNICATION_CONTROL   = 3; //write, 1 int
	public static final byte SET_PLC_CLOCK       = 4; //write, 4 int
	public static final byte DISPLAYED_PAGE_NUM  = 5; //write, 1 int
	public static final byte LAST_FIELD_ENTERED_NUM  = 6; //write, 1 int
	public static final byte LAST_ALARMACK_NUM   = 7; //write, 1 int
	public static final byte LAST_GROUPS_ALARMACK= 8; //write, 1 int
	public static final byte REPORT              = 9; //write, 1 int
	public static final byte LOG_FILLING_RATE    = 10; //write, 1 int
	public static final byte GRAPH_PLOTTING_PERFORMED= 11; //write, 1 int
	public static final byte APPLICATION_CHECKSUM= 12;  //write,  1 int
	public static final byte TERMINAL_STATE      = 13; //write, 1 int
	public static final byte RECIPE_TRANSFERRED_NUM       = 14; //write, 2 int
	public static final byte PROCESSED_PAGE_NUM  = 15; //read/write, 1 int
	public static final byte FIELD_ENTERED_NUM   = 16; //read/write, 1 int
    public static final byte PRINT_COMMAND           = 17; //read/write, 1 int
	public static final byte TRANSFERRED_RECIPE= 18;//read/write, 2 int
	public static final byte ACTIVATING_GRAPH_PLOTTING= 19; //read/write, 1 int
	public static final byte TABLE_WRITE_AUTHORIZATION        = 20; //read, 1 int
	public static final byte RECIPE_TRANSFER_NOTALLOW    = 21; //read, 1 int
	public static final byte CLEAR_LOG           = 22; //read, 1 int
	public static final byte SFK_LED_LIGHTING    = 23; //read, 1 int
	public static final byte SFK_LED_FLASHING    = 24; //read, 1 int
	public static final byte DFK_LED_LIGHTING    = 25;  //read,  1 int
	public static final byte DFK_LED_FLASHING    = 26;//read, 1 int
	public static final byte SFK_LOCKING         = 27; //read, 1 int
	public static final byte SYSTEM_KEY_LOCKING  = 28; //read, 1 int
	public static final byte NUMERIC_KEY_LOCKING = 29; //read, 1 int
	public static final byte TERMINAL_LANGUAGE   = 30; //read, 1 int
	public static final byte ALARM_TABLE         = 31; //read, alarmTableSize int
	public static final byte SET_TERMINAL_CLOCK  = 32; //read, 4 int
	public static final byte PRINT_TABLE       = 33; //read, printTableSize int
	public static final byte NUM_FUNCTIONS         = 34;

	/** Function types returned by getFunctionType(). */
	public static final byte WRITE_FUNCTION = 0;
	public static final byte READWRITE_FUNCTION = 1;
	public static final byte READ_FUNCTION = 2;

	/** Bits of the REPORT word. */
	private static final int  CONFIDENTIAL_MODE    =  0x0001;
    private static final int  APPLICATION_LOADED   =  0x0002;
    private static final int  ENTER_ENTRY          =  0x0004;
    private static final int  ESC_ENTRY            =  0x0008;
    private static final int  PRINT_PROGRESS       =  0x0020;
    private static final int  PRINT_FAULT      		 =  0x0040;
    private static final int  RECIPE_PROGRESS      =  0x0100;
    private static final int  RECIPE_ERROR      	 =  0x0200;
    private static final int  STAND_BY      			 =  0x0400;
    private static final int  USER_LANGL      		 =  0x0800;
    private static final int  USER_LANGH      		 =  0x1000;
    private static final int  SET_CLOCK      			 =  0x2000;
    
    private static int[] bitsValue = {0x0001,0x0002,0x0004,0x0008,      0x0010, 
    0x0020, 0x0040, 0x0080,      0x0100, 0x0200, 0x0400, 0x0800,      0x1000, 
    0x2000, 0x4000, 0x8000};
    
    
    /**   Function keys in word format */
    public static int functionKey = 0x0000;
    /** System Keys in word format   */
    public static int systemKey = 0x0000;
    /** Numeric Keys (keypad) in word format   */
    public static int numericKey = 0x0000;
    
    /** Key Locking for function keys in word format   */
    public static int functionKeyLocking  = 0x0000;
    /**Key Locking for system keys in word format   */
    public static int systemKeyLocking = 0x0000;
    /** Key Locking for numeric keys (keypad) in word format   */
    public static int numericKeyLocking = 0x0000; 
    
    
    
    public static final byte  BCD = (byte) 0x00;
    public static final byte  BIN = (byte) 0x01;

    private static final int  maxProcessedPageNum    = 0xFFEF;
    private static final int  maxFieldEnterNum       = 0xFFFE;
    private static final int  maxRecipeGroupNum      = 0xFDE8;
    private static final int  max16bitInt = 0xFFFF;
    private static int[] KEY_R = { 0x89,0x8A,0x8B,0x8C,0x8D,0x8E,0x8F,0x97,0x98,0x99,0x9A,0x9B };

    
    private static boolean sKey = false;
    private static int keyPressed = 0x0000; // Used in setSystemKeyBit15, one bit per held key
    private static char keyChar[] = new char[16];
    
    private boolean fKey = false;
    private boolean nKey = false;
    private int functionNum;
    private int tableLength;
    /** Initialized when the constructor is called.   */
    private byte[] functionSelected;
    /** Functions that execute() skips */
    private byte[] ignoredFunctions = null;
    /** One word per int, laid out by offsets */
    private int table[];
    private int  offsets[];
    /** index num for where the read part of the table starts */ 
    private int readStart = 0;  
    /** how many words to write */
    private int writeNum = 0;
    
    
    private int yearLast = 0,monthLast = 0,dayLast = 0;
    private int hourLast = 0,minuteLast = 0,secondLast = 0;
  
    
    private boolean setClock = false;      // Set when the Set Clock is called
    private boolean clearDB = false;       // For deleting Alarm.  Is set after a delete so can check if come back 0xFF
    private boolean tableWriteAutho = true; // True means writing is authorized
    private CgpRecipeControl       recipeControl = null;
    private IgpAlarmUnitComponent  alarmUnit = null;
    private IgpAlarmUnitComponent[] alarmGroups = null;
    private int                    alarmNum = 0;
    
    private int alarmTableSize = 32; // Size of the ALARM_TABLE area
    private int printTableSize = 40; // Size of the PRINT_TABLE area
    private int terminalTimeFormat = 1;
    private int PLCTimeFormat = 1;

    
    
    
    public void setIgnoreList(byte[] ignoredFunctions){
    	this.ignoredFunctions = ignoredFunctions;
    }
    
    /**  Sets up the table array and offsets array  */
    public void initialize(){
    	boolean readStartTrue = false; 
	int x = 0;
    	offsets = new int[NUM_FUNCTIONS];
    	// Also sets the fKey, sKey and nKey flags; sKey is static, so it is shared by every
    	// instance.
    	tableLength = getDialogTableLength(functionSelected);
    	table = new int[tableLength];  // does initialization to 0
    	for(int i = 0; i < functionNum; i++){ //   get the offsets  
      		// offsets is indexed by function number and holds the first word of that function, in
      		// the order of functionSelected at the time of this call.
      		offsets[functionSelected[i]] = x;
      		table[i] = 0;
      		if(functionSelected[i] == COMMUNICATION_CONTROL)
			table[i] = -1;

      		int n = getFunctionType(functionSelected[i]);	// read, read_Write, or  write  	
      		// readStart is the offset of the first read or read/write function met; fillTable
      		// copies the read data from there.
      		if( (n == READWRITE_FUNCTION || n == READ_FUNCTION) && readStartTrue == false){ // find out where the first  read or readWrite is
				readStart = x;
				readStartTrue = true;
      		}
      		// Multi-word functions take 2, 4 or a table-size number of words, so later offsets
      		// move by that many.
      		x += getDataSize(functionSelected[i]);	// move over the offset for next size; 
    	}
    	
    	// 0xFFFE marks a free slot in keyChar for setSystemKeyBit15.
    	for(int i =0;i < 16;i++)
    		keyChar[i] = 0xFFFE;
    }
    
    public void setWriteNum(int writeNum){
    	this.writeNum = writeNum;
    }
    
    /** Reorders the selected functions and returns them: TABLE_WRITE_AUTHORIZATION first,
    then the read and read_Write functions, then the write functions with REPORT last.   */    
    public byte[] orderFunctions(){
    	// Reorders functionSelected in place, but offsets keep the old layout until initialize()
    	// runs again.
    	byte[] ordered = new byte[functionNum];
    	int i, n;
    	int j = 0;
    	boolean reportEffTerm = false;
    	byte b = REPORT;
    	
    	// Special condition
    	for(i = 0; i  < functionNum; i++){
      		// Only the first TABLE_WRITE_AUTHORIZATION is put at the front.
      		if(functionSelected[i] == TABLE_WRITE_AUTHORIZATION){
				ordered[j++] = functionSelected[i];
				break;
      		}
    	}
    	for(i = 0; i < functionNum; i++){
      		n = getFunctionType(functionSelected[i]);	// n = read_Write or  read  	
      		
      		if((n == READWRITE_FUNCTION) || (n == READ_FUNCTION)){

	  			if(functionSelected[i] != TABLE_WRITE_AUTHORIZATION){
	    			ordered[j] = functionSelected[i];
	    			j++;
	  			}
      		}
    	}
    
    	for(i = 0; i < functionNum; i++){
      		if( getFunctionType(functionSelected[i]) == WRITE_FUNCTION){
				if( functionSelected[i] != b){  // If not equal to special Report command
		  			ordered[j] = functionSelected[i];
		  			j++;
				}
				else
		  			reportEffTerm = true;
			}
    	}
    
		// REPORT is kept last among the write functions so it is built after the others in the
		// same pass.
		if(reportEffTerm)
			ordered[j++] = b;//  Report goes last
    
   		 for(i = 0; i < functionNum; i++)
    		functionSelected[i] = ordered[i];
   		 return ordered;
  	}//end of orderFunctions()

   
    
    /** Runs the handler of the given function unless it is in the ignore list. */
    public void execute(int function){ 
    	
    	// A function in the ignore list is skipped before dispatch; functions with no handler fall
    	// to the default and do nothing.
    	if (ignoredFunctions != null) {
			int iListSize = ignoredFunctions.length;
			for (int i = 0;i < iListSize;i++){
				if( function == ignoredFunctions[i]   )	return;
				}
	    }
  

	    switch(function){
      case COMMUNICATION_CONTROL: 	communicationControl();  break;
      case SET_PLC_CLOCK:       	setPLCClock();       break;
      case DISPLAYED_PAGE_NUM:  	displayedPageNum();  break;
      case LAST_FIELD_ENTERED_NUM: 	lastFieldEnteredNum();    break;
      case REPORT:              	report();            break;
      case LOG_FILLING_RATE:    	logFillingRate();    break;
      case GRAPH_PLOTTING_PERFORMED:graphPlotting();     break;
      case APPLICATION_CHECKSUM:     applicationCheckSum();    break;
      case TERMINAL_STATE:      	terminalState();     break;
      case RECIPE_TRANSFERRED_NUM:     	recipeTransferredNum();  break;
      case PROCESSED_PAGE_NUM:  		processedPageNum();      break;
      case FIELD_ENTERED_NUM:   		fieldEnteredNum();    break;
      case TRANSFERRED_RECIPE:  		transferredRecipe(); break;
      case ACTIVATING_GRAPH_PLOTTING:	activatingGraphPlotting();break;
      case TABLE_WRITE_AUTHORIZATION:   tableWriteAuthorization();     break;
      case RECIPE_TRANSFER_NOTALLOW:  	recipeTransferNotallow();break;
      case CLEAR_LOG:           		clearLog();          break;
      case SFK_LED_LIGHTING:    		sfkLedLighting();    break;
      case SFK_LED_FLASHING:    		sfkLedFlashing();    break;
      case DFK_LED_LIGHTING:    		dfkLedLighting();    break;
      case DFK_LED_FLASHING:    		dfkLedFlashing();    break;
      case SFK_LOCKING:         		sfkLocking();        break;
      case SYSTEM_KEY_LOCKING:  		systemKeyLocking();  break;
      case NUMERIC_KEY_LOCKING: 		numericKeyLocking(); break;
      case TERMINAL_LANGUAGE:   	terminalLanguage();  break;
      case SET_TERMINAL_CLOCK:   	setTerminalClock();  break;
	      	default: break;
	}
  }  // end of execute()
       



    /**  Table access helpers  ************************************************/
   private final int getWord(int[] table, int index){
   	return table[offsets[index]];
	}
   
   private final void setWord(int[] table, int index, int word){
   	table[offsets[index]] = word;
	}
	
   private final int getLowByte(int word){
		return word & 0x00FF;
	}
   
   private final int getHighByte(int word){
		return (word & 0xFF00) >> 8;
	}  

   /** Number of words a function takes in the table */
   private final int getDataSize(int function){
		switch(function){
			case SET_PLC_CLOCK:
			case SET_TERMINAL_CLOCK:
				return 4;
			case RECIPE_TRANSFERRED_NUM:
			case TRANSFERRED_RECIPE:
				return 2;
			case ALARM_TABLE:
				return alarmTableSize;
			case PRINT_TABLE:
				return printTableSize;
			default:
				return 1;
		}
	}

   /** Functions 0-14 are write, 15-19 read_Write and the rest read */
   private final int getFunctionType(byte function){
		// Ranges match the numbering of the constants: 0 to 14 write, 15 to 19 read/write, 20 and
		// up read.
		if(function >= 0 && function <= 14)
			return WRITE_FUNCTION;
		if(function >= 15 && function <= 19)
			return READWRITE_FUNCTION;
		return READ_FUNCTION;
	}
   
    		/**   Returns the number of words needed by the selected functions and
    		notes which key images are selected.  */ 		
    private final int getDialogTableLength(byte[] func){    	
		int length = 0;
 		// Must give the same sizes as getDataSize, or the offsets and the table length would not
 		// agree.
 		for(int i = 0; i < functionNum; i++){
      		switch(func[i]){
		    	case IMAGE_FUNCTION_KEY: 
	      			fKey = true;
	      			length++;
	      			break;
		    	case IMAGE_SYSTEM_KEY:   
	      			sKey = true;
	      			length++;
	      			break;
		    	case IMAGE_NUMERIC_KEY:  
	      			nKey = true;
	      			length++;
	      			break;
				case SET_PLC_CLOCK: 				    	// date and time funct
		  		case SET_TERMINAL_CLOCK:
		  			length += 4;
		  			break;
		  		case RECIPE_TRANSFERRED_NUM:
		  		case TRANSFERRED_RECIPE:
		  			length += 2;
		  			break;
		  		case ALARM_TABLE: 				// add on table size
		  			length += alarmTableSize;
		  			break;
		  		case PRINT_TABLE: 				// add on table size
		  			length += printTableSize;
		  			break;
		  		default:
		  			length++;
	 	 			break;
      		}//end of switch
    	}// end of for
    	return length;
  	} // end of getDialogTableLength()
		                       
    
    
    /**  Copies the read data into the table starting at readStart. Nothing is done when arg is null. */  
   	public void fillTable(int arg[]){  // data is the complete data array    
    	if(arg == null)
      		return;
    	int length = table.length;// filling up the read portion of the buffer
    	// Data past the end of the table is dropped, and a shorter array leaves the rest of the
    	// read part as it was.
    	for(int i = 0; i < arg.length && readStart + i < length; i++)
      		table[readStart + i] = arg[i];
  	}//end of fillTable();
  	
    /**  Returns the first writeNum words of the table, or null when there is nothing to write		*/
    public int[] getDataForWrite(){
  		// Returns the first writeNum words, so the write functions are expected at the start of
  		// the table.
  		if (writeNum <= 0)
  			return null;
    	int[] arg = new int[writeNum];
    	for(int i = 0; i < writeNum; i++){
      		arg[i] = table[i];
    	}
    	return arg;
  	}
    
    /** 	Copies the function key image into the table when it is selected */
	public boolean imageFunctionKey(){
		if(fKey)setWord(table, IMAGE_FUNCTION_KEY, functionKey );
			return fKey;
			}

	/** Copies the system key image into the table when it is selected */
	public boolean imageSystemKey(){
		if(sKey)setWord(table, IMAGE_SYSTEM_KEY, systemKey);
			return sKey;}

	/** Copies the numeric key image into the table when it is selected */
	public boolean imageNumericKey(){
		if(nKey)setWord(table, IMAGE_NUMERIC_KEY, numericKey);
			return nKey;}
	
	
	/** One word counter incremented on each call, wraps back to 1. TagDB is not set.	*/	
	public void communicationControl(){	// this gets write back all the time
    		int n = getWord(table, COMMUNICATION_CONTROL) + 1;
    		// The counter climbs by one on each call and goes back to 1 on reaching 0xFFFF: 0xFFFE
    		// + 1 = 0xFFFF, which is replaced by 1.
    		if(n >= max16bitInt)
      			n = 1;      			
    		setWord(table, COMMUNICATION_CONTROL, n);  
  			}
	
	/** Sets in 4 words the time and date, BCD or BIN as set by setPLCTimeFormat() */
	public void setPLCClock(){
    	int intYear = CgpSystem.getYear() + 1900;
    	// getYear() plus 1900 gives the full year, which is split into a century byte and a
    	// two-digit year byte so that each fits in one byte.
    	int y = intYear % 100; /* last two digits of the year*/
	    int c = intYear / 100; /* century */
    	int s = CgpSystem.getSecond();
    	int n = CgpSystem.getDayOfWeek();
    	// A weekday of 0 is sent as 7, so the PLC sees weekdays 1 to 7.
    	if(n == 0)
      		n = 7;
    	int h = CgpSystem.getHour(), m = CgpSystem.getMinute();
    	int mo = CgpSystem.getMonth() + 1, d = CgpSystem.getDay();
    	
    	if(PLCTimeFormat == BCD){
    		y  = binToBcd( y );
    		c  = binToBcd( c );
    		s  = binToBcd( s );
    		n  = binToBcd( n );
    		h  = binToBcd( h );
    		m  = binToBcd( m );	
    		mo = binToBcd( mo );
    		d  = binToBcd( d );	
    	}
    	int index = offsets[SET_PLC_CLOCK];		 //first look up to see what index for this function
    	table[index] 	= (s << 8) | n;  // n is week day
    	table[index + 1] = (h << 8) | m;
    	table[index + 2] = (mo << 8) | d;
    	table[index + 3] = (c << 8) | y;
  		} //end of setPLCClock
    
	/** Writes the current page number, numbers from 65500 up are written as 0xFFFF */
	public void displayedPageNum(){ 
    	int n = ((CgpTag)CgpTagDB._CurPanelID).getIntValue();
    	if(n >= 65500)
      		n = -1 & max16bitInt ;
    	setWord(table, DISPLAYED_PAGE_NUM, n);
  	} // end of displayedPageNum() 

	/** Writes the number of the last touch field updated */
	public void lastFieldEnteredNum(){ 
    	int n = CgpTouchFieldManager.getLastFieldUpdated();
    	setWord(table, LAST_FIELD_ENTERED_NUM, n);
  	} // end of lastFieldEnteredNum() 



    	/** Builds the report word of terminal status bits. */
	public void report(){
		int target = 0;
		if(((CgpTag)CgpTagDB._UserLevel).getIntValue() > 0)
			target |= CONFIDENTIAL_MODE;
			target |= APPLICATION_LOADED;
		// The ENTER and ESC flags are cleared once reported, so each entry shows in a single
		// report word.
		if(CgpKeypadDisplay.entryENTER){
			target |= ENTER_ENTRY;
			CgpKeypadDisplay.entryENTER = false;
			}
		if(CgpKeypadDisplay.entryESC){
			target |= ESC_ENTRY;
			CgpKeypadDisplay.entryESC = false;
			}
			
    	if(CgpSystem.printer != null){ 
    		int n = CgpSystem.printer.getPrintStatus();
      		// Print status 1 means printing; any other non-zero value is a fault.
      		if(n == 1)
    			target |= PRINT_PROGRESS;
      		else if(n != 0)
    			target |= PRINT_FAULT;
    		}//end of if
    
    	if(recipeControl != null){
      		// Bit 0 of the recipe status tag means a transfer is in progress; any non-zero error
      		// tag sets the error bit.
      		if((recipeControl.getStatusTag().getIntValue() & 0x01) != 0)
				target |= RECIPE_PROGRESS;
	      	if (recipeControl.getErrorTag().getIntValue() != 0)
				target |= RECIPE_ERROR;
    	}
		int s = CgpSystem.backLightState();
    	// Backlight states 0 and 3 are both reported as stand-by.
    	if((s == 0) || (s == 3))	target |= STAND_BY;
    
    	//Bits 11,12  user language
    	s = ((CgpTag)CgpTagDB._UserApplicationLanguage).getIntValue();
		// Language 2 sets bit 11, 3 sets bit 12 and 4 or more sets both; 0 and 1 set neither.
		if (s == 2)
			target |= USER_LANGL;
		else if (s == 3)
			target |= USER_LANGH;
		else if (s >= 4)
			target |= USER_LANGL | USER_LANGH;

		if (setClock){
			target |= SET_CLOCK;
			setClock = false;
		}
    	
    	setWord(table, REPORT, target);
  	} // end of report() 
 

 /**  Writes the highest log filling percentage of the alarm groups.
     If the percentage is 0 but the count is something then make it a 1.
     If the percentage is 100%, but the log buffer is not full then make it a 99.	*/
    public void logFillingRate(){
    	if(alarmUnit == null){
    		setWord(table, LOG_FILLING_RATE, 0);
    		return;
    	}
    	int n = 0;
    	int max = 0;
    	for(int i = 0; i < alarmNum; i++){ // Get the max out of all of the components
      		// Only CgpAlarmGroup components are counted; the result is the highest percentage
      		// among them.
      		if(!(alarmGroups[i] instanceof CgpAlarmGroup) )continue;
      		int l = alarmGroups[i].getLogCount();
      		int lSize = alarmGroups[i].getLogBufferSize();
      		if( lSize == 0){
				n = 0;
      		}
      		else{
				// Percentage of each group's log in use: 1 entry in a buffer of 200 gives 0, which
				// is raised to 1 so a log that is not empty never reads 0.
				n = (100 * l) / lSize;
      		}
      		if(n == 0 && l != 0)
				n = 1;
      		if(n == 100 && l != lSize)
				n = 99;
			if(n > max)	max = n;
    	}//end of for	
		setWord(table, LOG_FILLING_RATE, max);
  	} // end of logFillingRate() 
           

 	public void graphPlotting(){
	} // end of graphPlotting() 
   
    public void applicationCheckSum(){
    	int n = 0;
    	try{  // checksum stays 0 when it cannot be read
        	// Only the low 16 bits of the checksum fit in the word.
        	n = (int)CgpSystem.osCGgetInt("initial","ProjectCRC",false);
        	n &= max16bitInt;
      	} catch(Exception e){}
      	setWord(table, APPLICATION_CHECKSUM, n);
  	}// end of applicationCheckSum()
   
   
 	/**  Writes the low three bits of the user level, or 0 when the user level is not positive. */
    public void terminalState(){
   		int n = ((CgpTag)CgpTagDB._UserLevel).getIntValue();
      	// A user level of 0 or below is sent as 0; otherwise only its low three bits are kept, so
      	// level 9 gives 1.
      	if(n <= 0)
        	n = 0;
      	else{
        	n &= 0x0007;
     	}
    	setWord(table, TERMINAL_STATE, n);  
  	}// end of terminalState() 
    
    
    /** Writes the group ID and recipe ID last sent. */
   	public void recipeTransferredNum(){
    	if(recipeControl == null)
    		return;
    	int index = offsets[RECIPE_TRANSFERRED_NUM];
    	table[index] = recipeControl.getLastSentRecipeGroupID();
    	table[index + 1] = recipeControl.getLastSentRecipeID();
	}// end of recipeTransferredNum() 
    

	/** Switches to the requested page, then resets the request word. */
	public void processedPageNum(){ 
    	int n = getWord(table, PROCESSED_PAGE_NUM);
    	if(n >= 1 && n <= maxProcessedPageNum)
      		((CgpTag)CgpTagDB._CurPanelID).write(n);
    	// The request word is reset to 0xFFFF after every call, so one request is acted on once; a
    	// value outside 1 to 0xFFEF only resets it.
    	setWord(table, PROCESSED_PAGE_NUM, max16bitInt);  // Must always reset it.
  	}// end of processedPageNum() 

   	
   
   	/** Writes the requested touch field, then resets the request word.	*/  
   	public void fieldEnteredNum(){
    	int n = getWord(table, FIELD_ENTERED_NUM);
    	if(n >= 1 && n <= maxFieldEnterNum)
      		((CgpTag)CgpTagDB._TouchField).write(n);
    	// The reset to 0xFFFF consumes the request even when the number is outside 1 to 0xFFFE.
    	setWord(table, FIELD_ENTERED_NUM, max16bitInt);
  	}// end of fieldEnteredNum() 
  
    
    /** 	Starts the transfer of the requested recipe when both IDs are valid,
    	then resets both request words. */
   	public void transferredRecipe(){ 
   		if(recipeControl == null) return;  
   		int index = offsets[TRANSFERRED_RECIPE];
   		int x = table[index];
   		int y = table[index + 1];
   		// Both IDs must be in 1 to 0xFDE8 (65000). The operation tag is written after both IDs so
   		// the transfer starts with both of them already set.
   		if((x >= 1) && (x <= maxRecipeGroupNum) &&
       	   (y >= 1) && (y <= maxRecipeGroupNum) ){
      		 recipeControl.setRecipeGroupIDTag(x);
      		 recipeControl.setRecipeIDTag(y);
      		 recipeControl.setOperationTag(1);
    	} 
    	// Both words are reset even when the IDs were rejected or no transfer started.
    	table[index] = max16bitInt;     
    	table[index + 1] = max16bitInt;    
  	} // end of transferredRecipe()
  

  
    public void activatingGraphPlotting(){}



    /** Writing is authorized when the low byte of the word equals the table length. */
    public void tableWriteAuthorization(){    	
    	// Only the low byte is compared, so a table longer than 255 words can never be authorized.
    	tableWriteAutho = ((getWord(table, TABLE_WRITE_AUTHORIZATION) & 0x00FF)  == tableLength);
  	}
    
    /**  Locks recipe transfers when the word is not 0 */  
    public void recipeTransferNotallow(){ 
    	if(recipeControl == null) return;
    	if(getWord(table, RECIPE_TRANSFER_NOTALLOW) == 0)
      		recipeControl.setOperationLockTagValue(0); // 0= off 1=on
    	else	
      		recipeControl.setOperationLockTagValue(1);
   	} // end of recipeTransferNotallow() 
  
  
 	 /** High byte selects the command:
      0x00 low byte 0xFF clears the alarm log, 0x00 rearms it
      0x01 backlight control
      0x02 login level, low byte is the level from 0-7  */    
 	public void clearLog(){
   		int word = getWord(table, CLEAR_LOG);
   		int h = getHighByte(word);
    	int l = getLowByte(word);
    
    	if(h == 0x00){
      		// Command bytes 0x00 and 0x01 also log in at level 0 before acting.
      		CgpSecurityControl.securityControl.dialogTableLogin(0);
      		if(alarmUnit == null)	return;
      		if(l == 0xFF){	//Delete the alarm
           	// clearDB latches after one delete, so a word held at 0x00FF deletes the log only
           	// once; writing 0x0000 rearms it.
           	if(clearDB == false){
           		clearDB = true;
           		alarmUnit.delete(2,0);
          	}
        } 
        else if(l == 0x00) // Rearms the delete
        	clearDB = false;
      }
      
    else if(h == 0x01)
    {
      	CgpSecurityControl.securityControl.dialogTableLogin(0);
      	if(l == 0x01){
			CgpSystem.turnOnBackLight();
			CgpSystem.setTargetColor(1);
      	}
      	else if(l == 0x03){
			CgpSystem.turnOnBackLight();
			CgpSystem.setTargetColor(0);
      	}
      	else if(l == 0x02)
			CgpSystem.turnOnBackLight();
      	else if(l == 0x04)
			CgpSystem.turnBacklightOff();
    }
    else if(h == 0x02){
		// l = 0 is log out
		if(l >= 0 && l <= 7)
      		CgpSecurityControl.securityControl.dialogTableLogin(l);
    }
}// end of clearLog() 
    

    /** Set or Flash the lamps for the System/Function Keys */
    public void sfkLedLighting(){ 
    	int lightingKeyLed = getWord(table, SFK_LED_LIGHTING);
    	int flashingKeyLed = getWord(table, SFK_LED_FLASHING);
    	// Only bits 0 to 11 are used, one per key starting at key code 0x70.
    	for(int i = 0; i < 12; i++){   // for P112 to P123, F1 to F12
      	// Lighting wins over flashing here; a key with only its flashing bit set is left for
      	// sfkLedFlashing, and a key with neither bit is turned off.
      	if((lightingKeyLed & bitsValue[i]) > 0)  // lighting
	  		CgpSystem.setUHIDFunctionKeyLED(0x70 + i, (byte) 11);   
      	else	if( (flashingKeyLed & bitsValue[i]) == 0)	// off
 	     	 CgpSystem.setUHIDFunctionKeyLED(0x70 + i, (byte) 0);
   	}
  	}// end of sfkLedLighting() 
   
 	
   public void sfkLedFlashing(){ 
    	int lightingKeyLed = getWord(table, SFK_LED_LIGHTING);
    	int flashingKeyLed = getWord(table, SFK_LED_FLASHING);
    	for(int i = 0; i < 12; i++){   // for P112 to P123, F1 to F12
      		// Flashing wins over lighting here; a key with only its lighting bit set is left for
      		// sfkLedLighting.
      		if((flashingKeyLed & bitsValue[i]) > 0)  // flashing	
	  			CgpSystem.setUHIDFunctionKeyLED(0x70 + i, (byte) 10);
	  		else if((lightingKeyLed & bitsValue[i]) == 0)	// off
	    		CgpSystem.setUHIDFunctionKeyLED(0x70 + i, (byte) 0); 
   		}
  	}// end of sfkLedFlashing() 
    
  
    public void dfkLedLighting(){ 
    	int lightingKeyLed = getWord(table, DFK_LED_LIGHTING);
    	int flashingKeyLed = getWord(table, DFK_LED_FLASHING);
    	// Bit i drives the key code KEY_R[i], so KEY_R must keep 12 entries.
    	for(int i = 0; i < 12; i++){   // for the keys in KEY_R
     		if((lightingKeyLed & bitsValue[i]) > 0)  // lighting	    
	  			CgpSystem.setUHIDFunctionKeyLED(KEY_R[i], (byte) 11);
      		else if( (flashingKeyLed & bitsValue[i]) == 0)	// off
	  		CgpSystem.setUHIDFunctionKeyLED(KEY_R[i], (byte) 0);
    	}
  	}// end of dfkLedLighting() 
    
   
    public void dfkLedFlashing(){ 
    	int lightingKeyLed = getWord(table, DFK_LED_LIGHTING);
    	int flashingKeyLed = getWord(table, DFK_LED_FLASHING);
    	for(int i = 0; i < 12; i++)    // for the keys in KEY_R
      		if((flashingKeyLed & bitsValue[i]) > 0)    // flashing
	  			CgpSystem.setUHIDFunctionKeyLED(KEY_R[i], (byte) 10);
      		else if( (lightingKeyLed & bitsValue[i]) == 0)	// off
	  		CgpSystem.setUHIDFunctionKeyLED(KEY_R[i], (byte) 0);
  	}// end of dfkLedFlashing() 
    	
     
    
    /** 	Function Key Locking , bit 0 = P112 ....  bit 11 =   P123
    F1 to F12 are mapped to p112 to p123. */
   	public void sfkLocking(){ 
    	functionKeyLocking = 0x0000;
    	int word = getWord(table, SFK_LOCKING);
    	for(int i = 0; i < 12; i++){
      		if( (word & bitsValue[i]) > 0)     
				functionKeyLocking |= bitsValue[i];
	}
  	}// end of sfkLocking() 
   
    /** Bit 15 locks the mouse as well. */
    public void systemKeyLocking(){ 
    	systemKeyLocking = 0x0000;
    	int word = getWord(table, SYSTEM_KEY_LOCKING);
    	for(int i = 0; i < 16; i++){
      		if( (word & bitsValue[i]) > 0){
			systemKeyLocking |= bitsValue[i];
	      	}
		}
		// Bit 15 also disables the USB mouse, and isKeyLocking treats it as locking every key.
		if((systemKeyLocking & bitsValue[15]) > 0)
	  		CgpUserInputManager.enableUsbMouse(false); // disable the mouse when the bit is set
		else
	  		CgpUserInputManager.enableUsbMouse(true);
	}// end of systemKeyLocking() 
  
   
    /** Bits 0-12 lock the numeric keys */
    public void numericKeyLocking(){ 
    	numericKeyLocking = 0x0000;
    	int word = getWord(table, NUMERIC_KEY_LOCKING);
    	// Bits 0 to 12 are copied; bit 13, which getNumIndex gives to '?', is never locked.
    	for(int i = 0; i < 13; i++){
      		if( (word & bitsValue[i]) > 0)
	  			numericKeyLocking |= bitsValue[i];
		}

	   }// end of numericKeyLocking() 
   
    
    /** Switches to the requested language when it is in the application language list */
    public void terminalLanguage(){ 
    	int language = getWord(table, TERMINAL_LANGUAGE);
    	if(language == 0) return;
    	int[] b = CgpLanguageMgr.languageMgr.getAppLanguageNumList();
    	for(int i = 0; i < b.length; i++){
      		// The language number is written only when it is in the application list; 0 or an
      		// unknown number leaves both language tags unchanged.
      		if(language == b[i]){	// found the language in supported list
				// set the UserApplicationlanguage, then SystemLanguage
				((CgpTag)CgpTagDB._UserApplicationLanguage).write(language);
				// The user application language is written first, then its matching system
				// language number.
				language = CgpLanguageMgr.languageMgr.getUserApplicationLanguageSystemLanguageNumByNum(language); // point to system language num
				((CgpTag)CgpTagDB._SystemLanguage).write(language);
				return;				
      		}  
   		}
  	}// end of terminalLanguage() 
   
    
		/** Sets the terminal date and time from the four words of the table when they
    		differ from the values set last time.      */
    public void setTerminalClock(){     
    	int index = offsets[SET_TERMINAL_CLOCK];
    	int n = table[index];
    	int s = getHighByte(n);
    	int w = getLowByte(n);  // weekday, not used
    	n = table[index + 1]; 
    	int h = getHighByte(n);
    	int m = getLowByte(n);
    	n = table[index + 2];
    	int mo = getHighByte(n);
    	int d = getLowByte(n);
    	n = table[index + 3];
    	int y1 = getHighByte(n);
    	int y2 = getLowByte(n);
    	
    	if(terminalTimeFormat == BCD){
    		// The weekday is decoded but its result is not kept.
    		s = bcdToBin(s);
    		bcdToBin(w);
    		h = bcdToBin(h);
    		m = bcdToBin(m);
    		mo = bcdToBin(mo);
    		d = bcdToBin(d);
    		y1 = bcdToBin(y1);
    		y2 = bcdToBin(y2);
    	}
    	
    	// The date and the time are set only when they differ from the last values set, so a word
    	// that stays the same does not reset the clock on every cycle. Only the two-digit year is
    	// remembered.
    	if( ! isDateSame(y2, mo, d))
    	{
			CgpSystem.setDate(y1 * 100 + y2, mo, d);
			yearLast = y2;
			monthLast = mo;
			dayLast = d;
			// setClock is read and cleared by report(), which raises the SET_CLOCK bit once.
			setClock = true;
		}
		if( ! isTimeSame(h, m, s))
    	{
			CgpSystem.setTime(h, m, s);
			hourLast = h;
			minuteLast = m;
			secondLast = s;
			setClock = true;
    	}		
    } // end of setTerminalClock() 			
	
    /**
     * Reads two nibbles, low digit first: 0x59 gives 9 + 5*10 = 59. Bits above the low byte are
     * ignored, and any nibble above 9 returns -1.
     */
    private final int bcdToBin(int bcd) 
    {
   		 int bin = 0, run = 1;
    	for(int i = 0; i < 2; i++)
    	{
    		int t = bcd & 0x0F; 		 	  // t is the low digit
    		if(t > 9) 
    			return -1;  		// it wasn't BCD data
    		bin += t * run;		   // add then times 1,10
    		bcd >>= 4;			   //   shift right 4 bits
    		run *= 10; 
    	}
    	return bin;
  	}
    
   /**
    * Converts only the two lowest decimal digits: 59 gives t=9, bcd=0x90, then t=5,
    * bcd=0x09|0x50=0x59. A value of 123 gives 0x23.
    */
   private final int binToBcd(int bin)
   {   	
    	int bcd = 0;
    	for(int i = 0; i < 2; i++)
    	{
    		int t = bin % 10; 		 	  
    		bin = bin / 10;			   
    		bcd = (bcd >>4) | (t << 4); //moving nibble numbers over and  t over     		
    	}
    	return bcd;
  	} 	
    private final boolean isDateSame(int y, int m, int d)
    {
    	if(yearLast == y && monthLast == m && dayLast == d)
    		return true;
    	return false;  		
   	}// END OF ************* public boolean isDateSame(int y, int m, int d)
    
    private final boolean isTimeSame(int h, int m, int s)
    {
    	if(hourLast == h  && minuteLast == m && secondLast == s)
    		return true;
    	return false;  		
   	}// END OF ************* public boolean isTimeSame(int h, int m, int s)
   

	public CgpDialogTableFunctions(){
	
	}
      
	public CgpDialogTableFunctions (byte[] functionSelected){
		functionNum = functionSelected.length;
		this.functionSelected = functionSelected;
		initialize();	// get offsets, table  and tableLength
		}

		public void setRecipeControl(CgpRecipeControl recipeControl){
			this.recipeControl = recipeControl;
		}
		
		public void setAlarmGroup(IgpAlarmUnitComponent alarmUnit){  
			// provides the groups for the log filling rate
			this.alarmUnit = alarmUnit;
			// alarmUnit is used right away, so it must not be null here.
			alarmGroups = this.alarmUnit.getGroups();
			alarmNum = alarmGroups.length;
		}

		public void setAlarmTableSize(int tableSize){
			alarmTableSize = tableSize;
			// Rebuilds the table, so every word is cleared and the offsets are recomputed.
			initialize(); // table length depends on this size
		}
		
		public void setPrintTableSize(int tableSize){
			printTableSize = tableSize;
			initialize(); 
		}
		
				// set whether format is BCD or BIN.  Default is BIN
		public void setPLCTimeFormat(int timeFormat){
			this.PLCTimeFormat = timeFormat;
		}
	
		// set whether format is BCD or BIN.  Default is BIN
		public void setTerminalTimeFormat(int timeFormat){
			this.terminalTimeFormat = timeFormat;
		}
		
		/** getter for tableWriteAutho */
		public boolean getTableWriteAutho(){
			return tableWriteAutho;
			}
			
		/**
		 * Re-reads the authorization word only when that function is selected; otherwise the last
		 * value, true at start, is returned.
		 */
		public boolean isTableWriteAutho() {
			// to protect for when tableWriteAuthorization is not selected
    	   for(int i = 0; i < functionNum; i++){
      		 	if(functionSelected[i] == TABLE_WRITE_AUTHORIZATION){
      		 		tableWriteAuthorization();
      		 		break;
      		 	}
    	   }
    	  return tableWriteAutho;
  		}// end of isTableWriteAutho()
	
		
	
		/** Sets or clears the bit of a function key ('p' to '{') in functionKey. */   	   
   	   public static void setFunctionKeys(char key, boolean press){
	   		int k = -1;
	   		// Keys 'p' to '{' are 12 characters and map to bits 0 to 11.
	   		if(key >= 'p' && key <= '{')
      			k = key -'p';
   			if(k != -1){
      			if(press)
					functionKey |= bitsValue[k];
				else	  
					functionKey &= ~bitsValue[k];
   			}
  		}
		  		   	
    	/** returns the index of the system key bit value, or -1 */
    	private static final int getSystemIndex(char key, int idType){
    		int k = -1;
  			switch(idType){
      			// idType 0 covers the control keys, ESC and Enter; idType 12 covers 'P' and 'S'.
      			// Any other pair gives -1.
      			case 0x0000:
					if(key == 0x03)
						k = 0;
					else if(key == 0x04)
		  				k = 1;
					else if(key == 0x05)
						k = 2;
					else if(key == 0x06)
						k = 3;
					else if(key == 0x1B)
						k = 9;	 	//  ESC
					else if(key == '\r')
						k = 13;		//  Enter	
	  			break;
      			case 12:
					if(key == 'P')
						k = 5;
					else if(key == 'S')
						k = 7;
	  			break;
  			}// end of switch
  			return k;
		}


		/** Sets or clears the system key bit of the key, returns false when the key is not a system key */
		private static final boolean setSystemKeys(char key, int idType, boolean press){
       		int k = -1;
       		k = getSystemIndex(key, idType);
			if(k != -1){
	  			if(press){
					systemKey |= bitsValue[k];
		  			// Bits 0 and 1 are copied to bits 11 and 12 so those keys show in two places
		  			// of the image.
		  			if(k == 0 || k == 1) // make sure double up on bit 11 and 12
		   			systemKey |= bitsValue[k + 11];  
	  			}
	  			else{
		  			systemKey &= ~bitsValue[k];
		  			if(k == 0 || k == 1)
		   			systemKey &= ~bitsValue[k + 11]; 
	  			}
				return true;
       		}
       		return false;
 		} 

		private static final int getNumIndex(char key){
											int k = -1;
											if(key == '0')
		  			k = 0;
											else if(key == '1')
		  			k = 1;
											else if(key == '2')
		  			k = 2;
											else if(key == '3')
		  			k = 3;
											else if(key == '4')
		 	 		k = 4;
											else if(key == '5')
		 	 		k = 5;
											else if(key == '6')
		 	 		k = 6;
											else if(key == '7')
		  			k = 7;
											else if(key == '8')
		  			k = 8;
											else if(key == '9')
	 	  			k = 9;
											else if(key == '.')
		  			k = 10;
											else if(key == '+' || key == '-')
		  			k = 11;
											else if(key == 0x08) // backspace
		  			k = 12;
											else if(key == '?')
		  			k = 13;
											return k;
  									}

        /** Sets or clears the numeric key bit of the key, returns false when the key is not a numeric key */
       	private static final boolean setNumericKeys(char key, boolean press){
       		// Digits map to bits 0 to 9, '.' to 10, '+' and '-' share 11, backspace is 12 and '?'
       		// is 13.
       		int k = -1;
       		k = getNumIndex(key);
			if(k != -1){
	  			if(press)
					numericKey |= bitsValue[k];
	  			else	  
					numericKey &= ~bitsValue[k];
				return true;
       		}
       		return false;
 		}
 
 		/** Updates the system key image, or for idType 0 the numeric key image,
 		and writes the changed image. */
 	  public static void setSysOrNumKeys(int idType, char key, boolean  press ){
	      // The system key check runs first; the numeric image is tried only for idType 0 when the
	      // key is not a system key.
	      if(setSystemKeys(key, idType, press))
	      	CgpDialogTable.writeKeyImage(IMAGE_SYSTEM_KEY); // idx 1
	      else if(idType == 0 && setNumericKeys(key, press))
			CgpDialogTable.writeKeyImage(IMAGE_NUMERIC_KEY);
	   }
	   
	   
  	   /** Sets bit 15 of systemKey while any key is held.
  	   	If call is press, the char is put into keyChar at the next free "keyPressed" bit location,
  	   	unless it is already there. If call is release, the char is removed.
  	   	Writes only if bit 15 changes */
       public static void setSystemKeyBit15(char key, boolean press){
       		// Does nothing unless the system key image is part of the table.
       		if(!sKey)	return;
       		boolean found = false;
       		if(press){
       			// A key already held is not added twice, so auto-repeat does not use up slots.
       			for(int i = 0; i < 16; i++){ // If the char is already inside the array
       				if(keyChar[i] == key){
       					found = true;
       					break;
       				}
       			}
       			if(!found){
       				// With all 16 slots in use the key is not recorded, but bit 15 is still set.
       				for(int i = 0; i < 16; i++){ // take the first free slot
       					if((keyPressed & bitsValue[i]) == 0){
       						keyPressed |= bitsValue[i];
       						keyChar[i] = key;
       						break;
       					}
       				}  
       				// The image is written only when bit 15 changes from clear to set.
       				if((systemKey & bitsValue[15]) == 0){
	    				systemKey |= bitsValue[15];
	    				CgpDialogTable.writeKeyImage(IMAGE_SYSTEM_KEY); // idx 1
	    				}
	    			}
       			}	// end of if(press)
       		else{ // key released so remove from array
       			for(int i = 0; i < 16; i++){
					if(keyChar[i] == key){
						keyPressed &= ~bitsValue[i];
						keyChar[i] = 0xFFFE;
						break;
					}
       			}
       			// Bit 15 is cleared and written only when no held key is left.
       			if( keyPressed == 0){
	    			systemKey &= ~bitsValue[15]; //release 
	    			CgpDialogTable.writeKeyImage(IMAGE_SYSTEM_KEY);
	    			}
       		}				   		   		
  		}// end of setSystemKeyBit15()
  		
  		/** Toggles the function key and saves the state in the bit wise value functionKey. */
		public void toggleFunctionKey(char keyIn){
    		int k = -1;
    		if(keyIn >= 'p' && keyIn <= '{')
      			k = keyIn -'p';
    		if(k != -1){	
      			if((functionKey & bitsValue[k]) == 0){
					functionKey |= bitsValue[k];
					}
      			else	  
					functionKey &= ~bitsValue[k];    
    			}	
  		}

    /** Returns true when the key is locked by the key locking words. */
    	public static boolean isKeyLocking(int idType, char key){	
    		int k = -1;
    		// Bit 15 of the system lock word locks every key, whatever its type.
    		if( (systemKeyLocking & bitsValue[15]) > 0) return true;  // bit 15 locks every key
    
    		// For a function key (idType bit 0) the answer comes from the function lock word
    		// alone, and other checks are skipped.
    		if(functionKeyLocking != 0 && (idType & 0x01) > 0){ // 0x01 is for function keys
   				if( key >= 'p' && key <= '{'){
	    			if( (functionKeyLocking & bitsValue[(key - 'p')]) > 0 )
	    			return true;
					}
   				return false;
    		}
    		// A key found in the system table is judged only by the system lock word, before the
    		// numeric check.
    		if(systemKeyLocking != 0){
				k = getSystemIndex(key, idType);
				if(k != -1){
	    			if( (systemKeyLocking & bitsValue[k]) > 0 )
	    				return true;
	    			return false;
				}
    		}
   			if(numericKeyLocking != 0){	    	
				k = getNumIndex(key);
				if(k != -1){
	    			if( (numericKeyLocking & bitsValue[k]) > 0 )
	    			return true;
	    			return false;
				}
        	}
			return false;
    		} 
    		 
}
