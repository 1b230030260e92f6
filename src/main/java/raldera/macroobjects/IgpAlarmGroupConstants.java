package raldera.macroobjects;

//
// ALARM GROUP CONSTANTS
//------------------
//
// alarm states, display modes and ack modes
//
public interface IgpAlarmGroupConstants
{

    public static final int NONE = 0;
    public static final int ALRM = 1;
    public static final int ACK = 2;
    public static final int RTN = 3;
    public static final int UNACK = 4;


    //
    // Modes of framework
    //----------------------------------------------------------
    // CLIENT EXPANDED MODES
    // Below are modes as they are expanded out here on the client.
    //
    public static final int ACTIVE_DISP_MODE = 0;
    public static final int HISTORY_DISP_MODE = 1;
    public static final int LOG_DISP_MODE = 2;

    //----------------------------------------------------------
    // SERVER SIDE MODES
    // ack-modes
    //
    public static final byte OPTIONAL_ACK_MODE = 0;
    public static final byte MANDATORY_ACK_MODE = 1;


    //----------
    // Other constants
    //
    public static final byte ActiveCount = 6;
    public static final byte LogCount = 7;
    public static final byte HistoryCount = 8;
}
