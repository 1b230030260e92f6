/*
 * Builds and parses UMAS diagnostic messages for alarm logon, logoff, read-next, status reads and
 * alarm actions. Every request starts in encodeUMASReq, which resets the Message and writes the
 * function code and reservation byte; most requests then add the UMAS_DIAG byte and a sub-function
 * code. Each decode that reads a reply first runs decodeUMASDiag, which checks the echoed header
 * and the status byte and turns error codes into specific DiagException types before any payload
 * is read. Fields are read in strict sequence from the Message's decode offset, so the order of
 * reads in each decode method must match the reply layout exactly.
 */
package raldera.plugins.diag;

/**
 * UMAS implementation of the DiagProtocol message encoding and decoding.
 */

class DiagProtocolUMAS implements DiagProtocol {   
    public static final boolean debugConnection = false;
    /**
     * Written as the first request byte, and expected back as the first reply byte by
     * decodeUMASResp.
     */
    public static final byte UMAS_FUNCTION_CODE = 0x5A;
    /**
     * Upper bound for an area mask, which goes on the wire as a single 16-bit word; encodeLogonReq
     * rejects anything larger.
     */
    public static final int DIAG_MAX_AREA_MASK = 0xFFFF;
    /**
     * Reported by getMaxMessageSize, and also sent as the last word of every read-next request.
     */
    public static final int MAX_UMAS_DIAG_MESSAGE_SIZE = 240;
    public static final boolean debug = false;

    private static final byte UMAS_RESERVATION_ID = 0;
    private static final byte UMAS_RESPONSE_OK = (byte) 0xFE;
    private static final byte UMAS_RESPONSE_ERROR = (byte) 0xFD;
    private static final byte UMAS_DIAG = (byte) 0x58;
    private static final byte DIAG_LOGON = (byte) 0x01;
    private static final byte DIAG_LOGOUT = (byte) 0x02;
    private static final byte DIAG_ACK = (byte) 0x03;
    private static final byte DIAG_RETRIGGER = (byte) 0x04;
    private static final byte DIAG_RESET = (byte) 0x05;
    private static final byte DIAG_RESET_ALL = (byte) 0x06;
    private static final byte DIAG_READ_NEXT = (byte) 0x07;
    private static final byte DIAG_GET_GENERAL_INFO = (byte) 0x09;
    private static final byte UMAS_READ_MEMORY_BLOCK = (byte) 0x20;

    /**
     * Single-bit flags tested against the state byte of a read-next reply; each set bit turns one
     * boolean on in the alarm record.
     */
    private static final byte DIAG_IS_ACTIVE = (byte) 0x01;
    private static final byte DIAG_IS_NOT_ACKED = (byte) 0x02;
    private static final byte DIAG_IS_ACK_REQUIRED = (byte) 0x04;
    private static final byte DIAG_IS_DELETE_REQUIRED = (byte) 0x08;
    private static final byte DIAG_IS_NEW_ALARM = (byte) 0x10;
    private static final byte DIAG_IS_AUTO_DEREG = (byte) 0x20;

    /**
     * The top two bits of the alarm error byte pick its class: 00 is SFC, 01 is DFB and 10 is
     * system, while the fourth pattern, 11, is rejected by decodeReadNextResp.
     */
    private static final byte DIAG_ERR_CLASS_MASK = (byte) 0xC0;
    private static final byte DIAG_ERR_CLASS_SFC = (byte) 0x00;
    private static final byte DIAG_ERR_CLASS_DFB = (byte) 0x40;
    private static final byte DIAG_ERR_CLASS_SYS = (byte) 0x80;

    /**
     * Error codes carried in the word that follows an error status; decodeUMASDiag maps each one
     * to its own exception type.
     */
    private static final int DIAG_UMAS_NO_AVAILABLE_VIEWER_CONNECTIONS = 0x83F0;
    private static final int DIAG_UMAS_VIEWER_NOT_CONNECTED = 0x85F0;
    private static final int DIAG_UMAS_OUT_OF_BOUNDS = 0x9393;

    public void encodeGetInfoReq(Message msg)
        throws DiagException {

        encodeUMASDiag(msg);
        // The sub-function byte follows the diag header, and the get-info request carries no
        // further payload.
        msg.putByte(DIAG_GET_GENERAL_INFO);
    }

    /**
     * Nothing is decoded out of this message; only the response status
     * is checked, which may throw a DiagException.
     */
    public void decodeGetInfoResp(Message msg)
        throws DiagException {

        decodeUMASDiag(msg);
    }

    public void encodeLogonReq(int alarmAreaMask, Message msg)
        throws DiagException {

        // The check runs before msg is touched, so a rejected mask leaves the message as it was.
        if (alarmAreaMask > DIAG_MAX_AREA_MASK) {
            throw new DiagIllegalArgumentException();
        }

        encodeUMASDiag(msg);
        msg.putByte(DIAG_LOGON);
        // In the logon request the area mask is the third word, after two zero words; logoff
        // instead writes it first.
        msg.putWord(0);
        msg.putWord(0);
        msg.putWord(alarmAreaMask);
    }

    /**
     *
     * @return - status information.
     */
    public int decodeLogonResp(Message msg)
        throws DiagException {

        decodeUMASDiag(msg);
        // The first payload word after the status header is returned to the caller unchanged.
        int statusInfo = msg.getWord();

        return statusInfo;
    }

    public void encodeLogoffReq(int alarmAreaMask, Message msg)
        throws DiagException {

        encodeUMASDiag(msg);
        msg.putByte(DIAG_LOGOUT);
        msg.putWord(alarmAreaMask);
        msg.putWord(0);
        msg.putWord(0);
    }

    public void decodeLogoffResp(int alarmAreaMask, Message msg)
        throws DiagException {

        decodeUMASDiag(msg);
        // The echoed mask is read before the length check so that checkMessageLength sees the
        // whole payload consumed.
        int retAlarmAreaMask = msg.getWord();

        checkMessageLength(msg);

        // A mismatched echo, for example 0x0003 requested but 0x0001 returned, is treated as a
        // protocol error.
        if (retAlarmAreaMask != alarmAreaMask) {
            throw new DiagProtocolException();
        }
    }

    public void encodeReadNextReq(int alarmAreaMask, boolean firstRequestFlag, Message msg)
        throws DiagException {

        encodeUMASDiag(msg);
        msg.putByte(DIAG_READ_NEXT);

        int alarmMask = alarmAreaMask;

        /*
         * If firstRequestFlag is set to true, READ request is to
         * start from the beginning of the Alarm History.
         */
        if (firstRequestFlag) {
            // Sets the top bit of the 16-bit mask word, so a mask of 0x0003 goes out as 0x8003.
            alarmMask |= 0x8000;
        }

        msg.putWord(alarmMask);
        msg.putWord(0);
        msg.putWord(0);
        // The last word tells the device the largest reply to build, here 240.
        msg.putWord(getMaxMessageSize());
    }


    /**
     *
     * @return true - if an alarm record was decoded.
     *         false - if the response contained no alarm record.
     */
    public boolean decodeReadNextResp(
        int alarmAreaMask, Message msg, DiagAlarmRec alarmRec)
        throws DiagException {

        int status;
        int numErrors;
        int err;
        int stateFlags;

        // The record is reset before the header is checked, so this happens even when the method
        // returns false or throws.
        alarmRec.reset();

        decodeUMASDiag(msg);

        // The four header bytes come in order: an ignored byte, the error-count byte, another
        // ignored byte, then the record status.
        msg.getByteUnsigned();

        numErrors = msg.getByteUnsigned();
        // Any non-zero count marks that more errors remain.
        alarmRec.setMoreErrors(numErrors != 0x00);

        msg.getByteUnsigned();
        status = msg.getByteUnsigned();

        // Status 0 means no alarm record follows, so nothing past the header is read.
        if (status == 0x00) {
            return false;
        }

        // Status values 1 to 4 all continue into the same record layout; any value above 4 ends
        // the decode with a protocol error.
        switch (status) {
            case 0x00 :
                return false;
            case 0x01 :
            case 0x02 :
            case 0x03 :
            case 0x04 :
                break;
            default :
                throw new DiagProtocolException();
        }

        // Number and id are read unsigned, so a word of 0xFFFF becomes 65535 rather than -1.
        alarmRec.setNumber(msg.getWordUnsigned());
        alarmRec.setId(msg.getWordUnsigned());

        // The class comes from the top two bits of this byte; for example, 0x45 masks to 0x40 and
        // gives class 12 (DFB), and 0x05 masks to 0x00 and gives class 13 (SFC).
        err = msg.getByte();

        if ((err & DIAG_ERR_CLASS_MASK) == DIAG_ERR_CLASS_SYS) {
            alarmRec.setAlarmClass(11);
        } else if ((err & DIAG_ERR_CLASS_MASK) == DIAG_ERR_CLASS_DFB) {
            alarmRec.setAlarmClass(12);
        } else if ((err & DIAG_ERR_CLASS_MASK) == DIAG_ERR_CLASS_SFC) {
            alarmRec.setAlarmClass(13);
        } else {
            throw new DiagProtocolException();
        }

        // Stored for every class; the DFB branch below uses it to decide whether RTE and offset
        // are kept, and encodeReadStatusReq later sends it as the block length.
        alarmRec.setDfbLength(msg.getByte());

        // This four-byte field differs by class: it is skipped for system alarms, read as an
        // unsigned 32-bit step duration for SFC, and read as two unsigned status words for DFB.
        // The class check above guarantees that one case matches.
        switch (err & DIAG_ERR_CLASS_MASK) {
            case DIAG_ERR_CLASS_SYS :
                msg.skip(4);
                break;
            case DIAG_ERR_CLASS_SFC :
                alarmRec.setSfcStepDuration(msg.getIntegerUnsigned());
                break;
            case DIAG_ERR_CLASS_DFB :
                int dfbStatus[] = new int[2];
                dfbStatus[0] = msg.getWordUnsigned();
                dfbStatus[1] = msg.getWordUnsigned();
                alarmRec.setDfbStatus(dfbStatus);
                break;
        }

        raldera.util.misc.CgpDate time;

        // Each of the three timestamps is a four-byte slot where zero means unset; a zero slot is
        // skipped so later fields stay aligned, and that time is not set on the record.
        if (msg.peekIntegerUnsigned() != 0) {
            time = DiagUtil.decodeTimeDate(msg);
            alarmRec.setStartTime(time);
        } else {
            msg.skip(4);
        }

        if (msg.peekIntegerUnsigned() != 0) {
            time = DiagUtil.decodeTimeDate(msg);
            alarmRec.setEndTime(time);
        } else {
            msg.skip(4);
        }

        if (msg.peekIntegerUnsigned() != 0) {
            time = DiagUtil.decodeTimeDate(msg);
            alarmRec.setAckTime(time);
        } else {
            msg.skip(4);
        }

        stateFlags = msg.getByteUnsigned();

        if ((stateFlags & DIAG_IS_ACTIVE) != 0) {
            alarmRec.setActive(true);
        }

        // The acknowledgment bit is inverted on the wire: the record is marked acked only when
        // DIAG_IS_NOT_ACKED is clear.
        if ((stateFlags & DIAG_IS_NOT_ACKED) == 0) {
            alarmRec.setAcked(true);
        }

        if ((stateFlags & DIAG_IS_ACK_REQUIRED) != 0) {
            alarmRec.setAckRequired(true);
        }

        if ((stateFlags & DIAG_IS_DELETE_REQUIRED) != 0) {
            alarmRec.setDeleted(true);
        }

        if ((stateFlags & DIAG_IS_NEW_ALARM) != 0) {
            alarmRec.setNewAlarm(true);
        }

        if ((stateFlags & DIAG_IS_AUTO_DEREG) != 0) {
            alarmRec.setAutoDereg(true);
        }

        // An alarm that needs no acknowledgment but counts as acked gets its start time as its ack
        // time, overriding any ack timestamp decoded above.
        if (!alarmRec.isAckRequired() && alarmRec.isAcked()) {
            alarmRec.setAckTime(alarmRec.getStartTime());
        }

        // The area byte, the fault-cause count and one skipped byte follow the state flags, ahead
        // of the comment string.
        alarmRec.setArea(msg.getByte());
        alarmRec.setNumFaultCauses(msg.getByteUnsigned());
        msg.getByteUnsigned();

        String comment = msg.getString();
        alarmRec.setComment(comment);

        // The trailing fields depend on the class chosen above: one module name for system alarms;
        // instance, type and pin names plus RTE and offset for DFB; step and transition names plus
        // a reference-time word for SFC.
        switch (err & DIAG_ERR_CLASS_MASK) {
            case DIAG_ERR_CLASS_SYS :
                String module = msg.getString();
                alarmRec.setDfbInstanceName(module);
                break;
            case DIAG_ERR_CLASS_DFB :
                String instanceName = msg.getString();
                alarmRec.setDfbInstanceName(instanceName);
                String typeName = msg.getString();
                alarmRec.setDfbType(typeName);
                String pinName = msg.getString();
                alarmRec.setDfbPinName(pinName);
                // RTE and offset are always read to move past them, even when they are discarded
                // below.
                int dfbRte = msg.getWord();
                long dfbOffset = msg.getIntegerUnsigned();
                /*
                 * If dfbLength is 0, then dfbRte and dfbOffset have not been set!
                 */
                if (alarmRec.getDfbLength() != 0) {
                    alarmRec.setDfbRte(dfbRte);
                    alarmRec.setDfbOffset(dfbOffset);
                }
                break;
            case DIAG_ERR_CLASS_SFC :
                String stepName = msg.getString();
                alarmRec.setSfcStepName(stepName);
                String transitionName = msg.getString();
                alarmRec.setSfcTransitionName(transitionName);
                int step_time = msg.getWord();
                alarmRec.setSfcReferenceTime(step_time);
                break;
        }

        return true;
    }

    public void encodeReadNextNReq(
        int alarmAreaMask, boolean firstRequestFlag, Message msg)
        throws DiagException {
    }

    public int decodeReadNextNResp(
        int alarmAreaMask, Message msg, DiagAlarmRec[] alarmRec)
        throws DiagException {

        return 0;
    }

    public void encodeReadStatusReq(
        int alarmAreaMask, DiagAlarmRec alarmRec, Message msg)
        throws DiagException {

        // This is a memory-block read rather than a diag sub-function, so no UMAS_DIAG byte is
        // written; RTE, offset and length come from a record that decodeReadNextResp filled for a
        // DFB alarm.
        encodeUMASReq(msg);
        msg.putByte(UMAS_READ_MEMORY_BLOCK);
        msg.putByte(0x00);
        msg.putWord(alarmRec.getDfbRte());
        msg.putIntegerUnsigned(alarmRec.getDfbOffset());
        msg.putWord(alarmRec.getDfbLength());
    }

    /**
     *
     * @return - If the response has a length of 2 bytes,
     *          this array will contain 1 element.  If the response
     *          has a length of 4 bytes, this array will contain 2
     *          elements.
     */
    public int[] decodeReadStatusResp(int alarmAreaMask,
        Message msg) throws DiagException {

        decodeUMASDiag(msg);
        // The status byte and the length word are both read before either one is checked.
        int status = msg.getByte();
        int dfbLength = msg.getWord();

        if (status != 0) {
            throw new DiagProtocolException();
        }

        // Only 2 or 4 bytes are accepted, giving one or two status words; any other length,
        // including 0, is a protocol error.
        if (dfbLength != 2 && dfbLength != 4) {
            throw new DiagProtocolException();
        }

        int dfbStatus[] = new int[dfbLength / 2];

        int i;
        // a dfbLength of 2 will make this for/loop execute 1 time
        // a dfbLength of 4 will make this for/loop execute 2 times
        for (i = 0; i < (dfbLength / 2); i++) {
            dfbStatus[i] = msg.getWordUnsigned();
        }

        // Any bytes left after the status words make the reply invalid.
        checkMessageLength(msg);

        return dfbStatus;
    }

    public void encodeAckReq(int alarmAreaMask, int alarmId,
        Message msg) throws DiagException {

        encodeAlarmActionReq(alarmAreaMask, alarmId, DIAG_ACK, msg);
    }

    public void decodeAckResp(int alarmAreaMask, int alarmId,
        Message msg) throws DiagException {

        decodeAlarmActionResp(alarmAreaMask, alarmId, msg);
    }

    public void encodeResetReq(int alarmAreaMask, int alarmId,
        Message msg) throws DiagException {

        encodeAlarmActionReq(alarmAreaMask, alarmId, DIAG_RESET, msg);
    }

    public void decodeResetResp(int alarmAreaMask, int num,
        Message msg) throws DiagException {

        decodeAlarmActionResp(alarmAreaMask, num, msg);
    }

    public void encodeResetAllReq(int alarmAreaMask, Message msg)
        throws DiagException {

        // Reset-all targets no single alarm, so the id word is sent as 0.
        encodeAlarmActionReq(alarmAreaMask, 0, DIAG_RESET_ALL, msg);
    }

    public void decodeResetAllResp(int alarmAreaMask, Message msg)
        throws DiagException {

        decodeAlarmActionResp(alarmAreaMask, 0, msg);
    }

    public void encodeRetriggerReq(int alarmAreaMask, int alarmId,
        Message msg) throws DiagException {

        encodeAlarmActionReq(alarmAreaMask, alarmId, DIAG_RETRIGGER, msg);
    }

    public void decodeRetriggerResp(int alarmAreaMask, int alarmId,
        Message msg) throws DiagException {

        decodeAlarmActionResp(alarmAreaMask, alarmId, msg);
    }

    public void encodeGetFaultCausesReq(int alarmAreaMask, int alarmId, Message msg)
        throws DiagException {
    }

    public String[] decodeGetFaultCausesResp(int alarmAreaMask, int num)
        throws DiagException {

        return (String[]) null;
    }

    /************************************************************************
     * Private methods.
     ***********************************************************************/

    /************************************************************************
     *
     * Send a UMAS-diagnostics request.
     *
     ***********************************************************************/
    private final void encodeUMASDiag(Message msg) throws DiagException {

        encodeUMASReq(msg);
        msg.putByte(UMAS_DIAG);
    }

    /************************************************************************
     *
     * Send a UMAS request.
     *
     ***********************************************************************/
    private final void encodeUMASReq(Message msg) throws DiagException {

        // Resetting first makes every request start from an empty message, so one Message can be
        // reused across requests.
        msg.reset();
        msg.putByte(UMAS_FUNCTION_CODE);
        // putByte instead of putWord since reservationId is a byte
        msg.putByte(UMAS_RESERVATION_ID);
    }

    /************************************************************************
     *
     * Receive a UMAS-diagnostics message.
     *
     ***********************************************************************/
    private final void decodeUMASDiag(Message msg)
        throws DiagException {

        int status;

        decodeUMASResp(msg);

        // The status must be UMAS_RESPONSE_OK; on UMAS_RESPONSE_ERROR the next word selects the
        // exception, and any other status is a protocol error, so this method either returns with
        // the offset just past the status or throws.
        status = msg.getByte();

        switch (status) {
            case UMAS_RESPONSE_OK :
                break;
            case UMAS_RESPONSE_ERROR :
                int errorInfo = msg.getWordUnsigned();

                switch (errorInfo) {
                    case DIAG_UMAS_NO_AVAILABLE_VIEWER_CONNECTIONS :
                        throw new DiagNoAvailableConnectionException();

                    case DIAG_UMAS_VIEWER_NOT_CONNECTED :
                        throw new DiagNoLogonException();

                    case DIAG_UMAS_OUT_OF_BOUNDS :
                        // Out-of-bounds is signalled with DiagIgnorableException, distinct from
                        // DiagProtocolException, so it can be caught separately.
                        throw new DiagIgnorableException();

                    default :
                        throw new DiagProtocolException();
                }
            default :
                throw new DiagProtocolException();
        }
    }

    /************************************************************************
     *
     * Receive a UMAS response.
     *
     ***********************************************************************/
    private final void decodeUMASResp(Message msg)
        throws DiagException {

        int function;

        function = msg.getByte();

        int returnedReservationID = msg.getByte();

        // Both the function code and the reservation byte must echo the request; a mismatch in
        // either one throws before the status byte is read.
        if ((function == UMAS_FUNCTION_CODE) && (returnedReservationID == UMAS_RESERVATION_ID)) {
            return;
        }

        throw new DiagProtocolException();
    }

    /************************************************************************
     *
     * Generic alarm action request.
     *
     ***********************************************************************/
    private final void encodeAlarmActionReq(
        int alarmAreaMask, int alarmId, byte function, Message msg)
        throws DiagException {

        encodeUMASDiag(msg);

        // Ack, reset, reset-all and retrigger share this layout: a sub-function byte, the area
        // mask word, the alarm id word and a zero word.
        msg.putByte(function);
        msg.putWord(alarmAreaMask);
        msg.putWord(alarmId);
        msg.putWord(0);
    }

    /************************************************************************
     * Generic alarm action response.
     ***********************************************************************/
    private final void decodeAlarmActionResp(
        int alarmAreaMask, int num, Message msg)
        throws DiagException {

        // No payload is read; success means decodeUMASDiag returned without throwing.
        decodeUMASDiag(msg);
    }

    /************************************************************************
     * Checks that the whole message has been decoded.
     ***********************************************************************/
    private final void checkMessageLength(Message msg) throws DiagException {

        // Passes only when every received byte has been consumed; for example, a 10-byte reply
        // decoded only to offset 8 fails.
        if (msg.getDecodeOffset() != msg.getSize()) {
            throw new DiagProtocolException();
        }
    }

    /************************************************************************
     * Default protocol features and info
     ***********************************************************************/
    public boolean isInitRequired() {
        // UMAS alone reports that no init is needed, while the multiplexor answers true on its
        // own.
        return false;
    }

    public boolean isReadNextNSupported() {
        return false;
    }

    public boolean isResetSupported() {
        return true;
    }

    public boolean isResetAllSupported() {
        return true;
    }

    public boolean isRetriggerSupported() {
        return true;
    }

    public int getMaxMessageSize() {
        // The same 240-byte limit is written into every read-next request by encodeReadNextReq.
        return MAX_UMAS_DIAG_MESSAGE_SIZE;
    }
}
