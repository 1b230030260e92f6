/*
 * Builds request frames into a Message and checks and parses response frames for the diagnostic
 * buffer of a UNITE controller, for use by DiagSession. Logon, logoff and acknowledge are writes
 * that share one layout: a write header, an object byte, an id word, an access byte, a word count
 * and a payload. Their responses must start with the write response code. Read-next decodes
 * exactly one alarm record per call and stores a status handle and length in it.
 * encodeReadStatusReq later uses these to read the current DFB status words from physical memory.
 * GetInfo, reset, reset-all, retrigger and read-next-N throw DiagUnsupportedOperationException,
 * and the matching capability methods return false.
 */
package raldera.plugins.diag;

/**
 * This class implements detail of requesting and decoding
 * response messages for UNITE diagnostic class.
 *
 */
class DiagProtocolUNITE implements DiagProtocol {
    public static final boolean debug = false;

    /*-------------------------------------------------------------------------
    | UNITE Request / Response Codes
    +------------------------------------------------------------------------*/
    private final static byte UNITE_WRITE_GENERIC_OBJECT  = (byte)0x83;
    private final static byte UNITE_WRITE_GENERIC_RESP    = (byte)0xB3;
    private final static byte UNITE_READ_GENERIC_OBJECT   = (byte)0x82;
    private final static byte UNITE_READ_GENERIC_RESP     = (byte)0xB2;

    /**
     * Category byte sent second in every request this class builds, including the physical memory
     * read.
     */
    private final static byte UNITE_CATEGORY_CODE         = 0x07;

    /*
    **  In some function codes data access requirements are different for UNITE.
    */
    private final static byte UNITE_TOTAL_ACCESS          = (byte)0xff;

    /*
    **  UNITE takes three service IDs - each for a separate area.
    */
    private final static byte UNITE_READ_PHYSICAL_MEMORY  = (byte)0x90;
    private final static byte UNITE_READ_PHYSICAL_MEMORY_RESP = (byte)0xC0;
    private final static byte UNITE_DIAG_BUFFER_SEGMENT   = (byte)0x84;
    private final static byte UNITE_ERROR_RECORD          = (byte)0x01;

    /*
    **  UNITE defines only one object to identify each particular area.
    */
    private final static byte UNITE_DIAG_LOGON            = (byte)0x00;
    private final static byte UNITE_DIAG_LOGOUT           = (byte)0x01;
    /**
     * Used as the object byte of the read-next request and as the action byte of an acknowledge.
     */
    private final static byte UNITE_DIAG_ACK              = (byte)0x00;

    /*
    **  Mask values to interpret returned Alarm status flags.
    */
    private final static byte DIAG_IS_ACTIVE             = (byte)0x01;  /* Bit value 0 */
    private final static byte DIAG_IS_NOT_ACKED          = (byte)0x02; /* Bit value 1*/
    private final static byte DIAG_IS_ACK_REQUIRED       = (byte)0x04;   /* Bit value 2 */
    private final static byte DIAG_IS_DELETE_REQUIRED    = (byte)0x08;   /* Bit value 3 */
    private final static byte DIAG_IS_NEW_ALARM          = (byte)0x10;   /* Bit value 4 */
    private final static byte DIAG_IS_AUTO_DEREG         = (byte)0x20;   /* Bit value 5 */

    /*
    **  Format of Error code:
    **  Two most significant bits from each byte are  combined together
    **      to form errand class.
    **  Six least signigicant bits of each byte are combined to form errand code.
    */
    private final static byte DIAG_ERR_CLASS_MASK          = (byte)0xC0;
    private final static byte DIAG_ERR_CODE_MASK           = (byte)0x3F;

    private final static byte DIAG_ERR_CLASS_SFC           = (byte)0x00;  /* 00xxxxxx */
    private final static byte DIAG_ERR_CLASS_DFB           = (byte)0x40;  /* 01xxxxxx */
    private final static byte DIAG_ERR_CLASS_SYS           = (byte)0x80;  /* 10xxxxxx */

    /**
     * Upper bound for the logon area mask, which is written into a single word field.
     */
    public final static int DIAG_MAX_AREA_MASK         = 0xFFFF;

    /**
     * Returned by getMaxMessageSize; DiagSession sizes both its request and response Message with
     * it.
     */
    public final static int MAX_UNITE_DIAG_MESSAGE_SIZE = 256;

    /**
     *  @throws DiagException
     */
    public void encodeGetInfoReq(Message msg) throws DiagException {
        /*
        **  UNITE PLC does not identify any operations identical to GetInfo so
        **  it is unsupported.
        */
        throw new DiagUnsupportedOperationException();
    }

    /**
     *  @throws DiagException
     */
    public void decodeGetInfoResp(Message msg) throws DiagException {
        /*
        **  Not supported.
        */
        throw new DiagUnsupportedOperationException();
    }

    /**
     *  @throws DiagException
     */
    public void encodeLogonReq(int areaMask, Message msg) throws DiagException {
        // Masks above DIAG_MAX_AREA_MASK are rejected before anything is written to msg.
        if (areaMask > DIAG_MAX_AREA_MASK) {
            throw new DiagIllegalArgumentException();
        }

        encodeUNITEDiagWriteHeader(msg);

        msg.putByte(UNITE_DIAG_LOGON);
        // The id word is zero because no viewer id has been assigned before logon.
        msg.putWord(0);
        msg.putByte(UNITE_TOTAL_ACCESS);
        // Word count of the payload: one word, carried by the mask written last.
        msg.putWord(1); /* send only one word - areamask */
        msg.putByte (UNITE_DIAG_LOGON); /* Reason of logon */
        msg.putWord (areaMask);
    }

    /**
     *  @throws DiagException
     */
    public int decodeLogonResp(Message msg) throws DiagException {
        // Fields are read in the fixed order the controller returns them, so the reads must not be
        // reordered.
        decodeUNITEDiagWriteHeader(msg);

        int wsAvail = msg.getWord();
        int viewerId = msg.getWord();
        int actLength = msg.getWord();
        int reason = msg.getByte();

        if (debug)
            System.out.println("RESPONSE(LOGON): w_avail= "
                + wsAvail + "; local ID= " + viewerId +
                "; length= " + actLength
                + "; reason= " + reason);

        // A valid reply has zero in the first word, a nonzero viewer id, a length of exactly 1 and
        // the logon reason echoed back. DiagSession then rejects viewer ids of 15 or more.
        if (wsAvail != 0 || viewerId == 0 || actLength != 1 ||
            reason != UNITE_DIAG_LOGON) {
            throw new DiagProtocolException();
        }

        checkMessageLength(msg);

        return viewerId;
    }

    /**
     *  @throws DiagException
     */
    public void encodeLogoffReq(int viewerId, Message msg) throws DiagException {
        encodeUNITEDiagWriteHeader(msg);

        // Same layout as logon, but the id word carries the assigned viewer id and the payload is
        // only the logout reason byte, with no mask.
        msg.putByte(UNITE_DIAG_LOGOUT);
        msg.putWord(viewerId);
        msg.putByte(UNITE_TOTAL_ACCESS);
        msg.putWord(1); /* send only one word - the reason */
        msg.putByte (UNITE_DIAG_LOGOUT); /* Reason of logoff */
    }

    /**
     *  @throws DiagException
     */
    public void decodeLogoffResp(int viewerId, Message msg) throws DiagException {
        decodeUNITEDiagWriteHeader(msg);

        int wsAvail = msg.getWord();
        int locViewerId = msg.getWord();
        int actLength = msg.getWord();
        int reason = msg.getByte();

        if (debug)
            System.out.println("RESPONSE(LOGOFF): w_avail= "
                + wsAvail + "; local ID= " + locViewerId +
                "; length= " + actLength
                + "; reason= " + reason);

        // Applies the same four checks as the logon response, including a reason byte equal to
        // UNITE_DIAG_LOGON.
        if (wsAvail != 0 || locViewerId == 0 || actLength != 1 ||
            reason != UNITE_DIAG_LOGON) {
            throw new DiagProtocolException();
        }

        checkMessageLength(msg);
    }

    /**
     *  @throws DiagException
     */
    public void encodeReadNextReq(int viewerId, boolean newOnly, Message msg) throws
    DiagException {
        // Read-next uses the read header, then the UNITE_DIAG_ACK object, the viewer id, the
        // access byte and a count of 1.
        encodeUNITEDiagReadHeader(msg);

        msg.putByte(UNITE_DIAG_ACK);
        msg.putWord(viewerId);
        msg.putByte(UNITE_TOTAL_ACCESS);
        msg.putWord(1);
    }

    public boolean decodeReadNextResp(int viewerId, Message msg, DiagAlarmRec alarmRec) throws DiagException {
        int wsAvailable, viewerID, itemsRead, subFunc, alarmStatus, alarmFlags;

        // Flags below are only ever set to true, and several fields are set only on some paths, so
        // the record is reset before anything is decoded into it.
        alarmRec.reset();

        decodeUNITEDiagReadHeader(msg);

        wsAvailable = msg.getWord();
        viewerID    = msg.getWord();
        itemsRead   = msg.getWord();

        // Zero items read is treated as a lost logon; DiagSession.readNext catches this and marks
        // every session for a connection reset.
        if (itemsRead == 0) {
            throw new DiagNoLogonException();
        }

        /*
        **  The function ID octet is not significant.
        */
        msg.getByteUnsigned(); /* Function ID */
        // Sub-function 0 means no alarm is pending; the result code is still stored and false is
        // returned. Values 1 to 4 are decoded, and any other value is a protocol error.
        subFunc = msg.getByteUnsigned();

        alarmRec.setResultCode(subFunc);
        if (subFunc == 0) {
            return false;
        }
        else if (subFunc < 0 ||
        subFunc > 4) {
            throw new DiagProtocolException();
        }

        alarmRec.setNumber(msg.getWordUnsigned());
        alarmRec.setId(msg.getWordUnsigned());
        // The DFB length is later sent as the byte count of the physical memory read in
        // encodeReadStatusReq.
        alarmRec.setDfbLength( msg.getByteUnsigned() );
        alarmStatus = msg.getByte();

        // The top two bits choose the class: SYS gives 11, DFB gives 12, SFC gives 13. With both
        // bits set (0xC0), no class is assigned, and the switch below takes its default branch.
        if ((alarmStatus & DIAG_ERR_CLASS_MASK) == DIAG_ERR_CLASS_SYS) {
            alarmRec.setAlarmClass(11);
        }
        else if ((alarmStatus & DIAG_ERR_CLASS_MASK) == DIAG_ERR_CLASS_DFB) {
            alarmRec.setAlarmClass(12);
        }
        else if ((alarmStatus & DIAG_ERR_CLASS_MASK) == DIAG_ERR_CLASS_SFC) {
            alarmRec.setAlarmClass(13);
        }
        alarmRec.setAlarmCode( alarmStatus & DIAG_ERR_CODE_MASK);

        if (debug) System.out.println(">>  s_S_ec= " + alarmStatus);

        // The four bytes after the status hold class-specific data: the SFC step duration, two DFB
        // status words, or nothing for system errors, which are skipped.
        switch (alarmStatus & DIAG_ERR_CLASS_MASK) {
            case DIAG_ERR_CLASS_SFC:
                alarmRec.setSfcStepDuration( msg.getIntegerUnsigned() );
                break;
            case DIAG_ERR_CLASS_DFB:
                int[] dfbStatus = new int[2];
                dfbStatus[0] = msg.getWordUnsigned();
                dfbStatus[1] = msg.getWordUnsigned();
                alarmRec.setDfbStatus(dfbStatus);
                break;
            case DIAG_ERR_CLASS_SYS:
            default:
                msg.skip(4);  /* no info in system errors */
                break;
        }

        // Stored so that encodeReadStatusReq can address this DFB's status in controller memory.
        alarmRec.setDfbStsHandle( msg.getIntegerUnsigned() );

        // peekIntegerUnsigned is used here without consuming input. A zero value means no
        // timestamp, and its 4 bytes are skipped; otherwise decodeTimeDate consumes 4 bytes.
        if (msg.peekIntegerUnsigned() != 0) {
            alarmRec.setStartTime(DiagUtil.decodeTimeDate(msg));
        } else {
            msg.skip(4);
        }

        if (msg.peekIntegerUnsigned() != 0) {
            alarmRec.setEndTime(DiagUtil.decodeTimeDate(msg));
        } else {
            msg.skip(4);
        }

        // Example: flags 0x05 set active and ack-required. Acked is also set, because the
        // NOT_ACKED bit (0x02) is clear.
        alarmFlags = msg.getByteUnsigned();

        /* Interpretation of alarm status flags:  */
        if ( (alarmFlags & DIAG_IS_ACTIVE) != 0 ) {
            alarmRec.setActive(true);
        }
        if ( (alarmFlags & DIAG_IS_NOT_ACKED) == 0x00) {
            alarmRec.setAcked(true);
        }
        if ( (alarmFlags & DIAG_IS_ACK_REQUIRED) != 0 ) {
            alarmRec.setAckRequired(true);
        }
        if ( (alarmFlags & DIAG_IS_DELETE_REQUIRED) != 0 ) {
            alarmRec.setDeleted(true);
        }
        if ( (alarmFlags & DIAG_IS_NEW_ALARM) != 0 ) {
            alarmRec.setNewAlarm(true);
        }
        if ( (alarmFlags & DIAG_IS_AUTO_DEREG) != 0 ) {
            alarmRec.setAutoDereg(true);
        }
        if (debug) System.out.println("  >> s_S_s = " + alarmFlags);
        /*
        **  UNITE does not support Acktime. When acknowledge is not required,
        **  acktime is set to the starttime.
        */
        if (!alarmRec.isAckRequired() && alarmRec.isAcked()) {
            alarmRec.setAckTime(alarmRec.getStartTime());
        }

        alarmRec.setArea( msg.getByte() );
        alarmRec.setComment( msg.getString() );

        // DFB and system alarms carry two more strings, the instance name and then the type. SFC
        // alarms end after the comment.
        switch (alarmStatus & DIAG_ERR_CLASS_MASK) {
            case DIAG_ERR_CLASS_DFB:
            case DIAG_ERR_CLASS_SYS:
                alarmRec.setDfbInstanceName( msg.getString() );
                alarmRec.setDfbType( msg.getString() );
                break;
        }
        if (debug) System.out.println("  >> s_A_ti = " + alarmRec.getId());

        // checkMessageLength never throws, so extra bytes at the end of the response are
        // tolerated.
        checkMessageLength(msg);
        return true;
    }

    /**
     *  @throws DiagException
     */
    public void encodeReadNextNReq(int viewerId, boolean newOnly, Message msg) throws
    DiagException {
       /*
       ** UNITE OS does not have an efficient mechanism for getting next N at
       **  once. We have to poll through readNext.Nothing to be done here.
       */
    }

    /**
     *  @throws DiagException
     */
    public int decodeReadNextNResp(int viewerId, Message msg, DiagAlarmRec[] alarmRecs) throws DiagException {
        /*
       ** UNITE OS does not have an efficient mechanism for getting next N at
       **  once. We have to poll through readNext. This is a dummy method.
       */
       throw new DiagUnsupportedOperationException();
    }

    /*
    ** Return the DFB status for the particular Alarm record, reading from PLC.
    */
    /**
     *  @throws DiagException
     */
    public void encodeReadStatusReq(int viewerId, DiagAlarmRec alarmRec, Message msg) throws
    DiagException {
        // No diagnostic header is used here. The request asks for one block of getDfbLength bytes
        // at the handle decoded by decodeReadNextResp.
        msg.putByte(UNITE_READ_PHYSICAL_MEMORY);
        msg.putByte(UNITE_CATEGORY_CODE);
        msg.putByte(1); /* number of requested data blocks */
        msg.putIntegerUnsigned(alarmRec.getDfbStsHandle());
        msg.putByte(alarmRec.getDfbLength());
    }

    public int[] decodeReadStatusResp(int viewerId, Message msg) throws DiagException {
        int dfbStatus[], statusWordsRead;
        // The first byte must be the physical memory response code. The next two bytes must be
        // class 1 and 0, or a protocol error is thrown.
        int errClass = msg.getByte();

        if (errClass != UNITE_READ_PHYSICAL_MEMORY_RESP) {
            if (debug) System.out.println("Unexpected DFB response class: " + errClass);
            throw new DiagProtocolException();
        }
        errClass = msg.getByte();

        /*
        **  One more: Length
        */
        int errLength = msg.getByte();


        if (errClass != 1 || errLength != 0) {
            if (debug) System.out.println("Unexpected DFB response data: class: " + errClass
                + "  alarm status: " + errLength);
            throw new DiagProtocolException();
        }

        // Two unsigned words are returned; DiagSession passes them to setDfbStatusWithCheck on the
        // alarm record.
        dfbStatus = new int[2];

        for (int i = 0; i < dfbStatus.length; i++) {
            dfbStatus[i] = msg.getWordUnsigned();
            if (debug) System.out.println(this + " >>> DFB: " + i +
                "  value: " + dfbStatus[i]);
        }
        checkMessageLength(msg);

        return dfbStatus;
    }


    /**
     *  @throws DiagException
     */
    public void encodeAckReq(int viewerId, int recNumber, Message msg) throws DiagException {
        // An acknowledge is the generic alarm action with action byte UNITE_DIAG_ACK, sent to the
        // error record object.
        encodeAlarmActionReq(viewerId, recNumber, UNITE_DIAG_ACK, msg);
    }

    /**
     *  @throws DiagException
     */
    public void decodeAckResp(int viewerId, int recNumber, Message msg) throws DiagException {
        decodeAlarmActionResp(viewerId, recNumber, msg);
    }

    /**
     *  @throws DiagException
     */
    public void encodeResetReq(int viewerId, int recNumber, Message msg) throws DiagException {
       /*
        UNITE data operation identical to this has not been defined. hence
        unsupported operation
       */
       throw new DiagUnsupportedOperationException();
    }

    /**
     *  @throws DiagException
     */
    public void decodeResetResp(int viewerId, int recNumber, Message msg) throws DiagException {
        throw new DiagUnsupportedOperationException();
    }

    /**
     * Reports false, matching encodeResetReq and decodeResetResp, which always throw.
     */
    public boolean isResetSupported() {
        return false;
    }


    /**
     *  @throws DiagException
     */
    public void encodeResetAllReq(int viewerId, Message msg) throws DiagException {
        throw new DiagUnsupportedOperationException();
    }

    /**
     *  @throws DiagException
     */
    public void decodeResetAllResp(int viewerId, Message msg) throws DiagException {
        throw new DiagUnsupportedOperationException();
    }

    /**
     * Reports false, matching the reset-all encode and decode methods, which always throw.
     */
    public boolean isResetAllSupported() {
        return false;
    }

    /**
     *  @throws DiagException
     */
    public void encodeRetriggerReq(int viewerId, int recNumber, Message msg) throws DiagException {
        throw new DiagUnsupportedOperationException();
    }

    /**
     *  @throws DiagException
     */
    public void decodeRetriggerResp(int viewerId, int recNumber, Message msg) throws DiagException {
        throw new DiagUnsupportedOperationException();
    }

    /**
     * Reports false, matching the retrigger encode and decode methods, which always throw.
     */
    public boolean isRetriggerSupported() {
        return false;
    }


    public void encodeGetFaultCausesReq(int viewerId, int recNumber, Message message) throws DiagException {
    }

    /**
     *  @throws DiagException
     */
    public String[] decodeGetFaultCausesResp(int viewerId, int recNumber) throws DiagException {
        return null;
    }

    /**
     * DiagSession's constructor calls this to size both message buffers.
     */
    public int getMaxMessageSize() {
        return MAX_UNITE_DIAG_MESSAGE_SIZE;
    }

    /**
     * The read and write headers are three bytes each and differ only in the first, service code
     * byte.
     */
    private final void encodeUNITEDiagReadHeader(Message msg) throws DiagException {
        msg.putByte(UNITE_READ_GENERIC_OBJECT);
        msg.putByte(UNITE_CATEGORY_CODE);
        msg.putByte(UNITE_DIAG_BUFFER_SEGMENT);
    }

    private final void encodeUNITEDiagWriteHeader(Message msg) throws DiagException {
        msg.putByte(UNITE_WRITE_GENERIC_OBJECT);
        msg.putByte(UNITE_CATEGORY_CODE);
        msg.putByte(UNITE_DIAG_BUFFER_SEGMENT);
    }

    /**
     * Only the leading service code is verified here; callers read and check the remaining fields.
     */
    private final void decodeUNITEDiagReadHeader(Message msg) throws DiagException {
        if (msg.getByte() != UNITE_READ_GENERIC_RESP) {
            if (debug) System.out.println("Unexpected DIAG read response");
            throw new DiagProtocolException();
        }
    }

    private final void decodeUNITEDiagWriteHeader(Message msg) throws DiagException {
        if (msg.getByte() != UNITE_WRITE_GENERIC_RESP) {
            if (debug) System.out.println("Unexpected DIAG write response");
            throw new DiagProtocolException();
        }
    }

    /**
     * Write layout: header, the error record object, the record number as the id word, the access
     * byte, a count of 1, then the action byte.
     */
    private final void encodeAlarmActionReq(int viewerId, int recNumber, byte action, Message msg) throws
    DiagException {
        encodeUNITEDiagWriteHeader(msg);
        msg.putByte(UNITE_ERROR_RECORD);
        msg.putWord(recNumber);
        msg.putByte(UNITE_TOTAL_ACCESS);
        msg.putWord(1);
        msg.putByte(action);
    }

    private final void decodeAlarmActionResp(int viewerId, int recNumber, Message msg) throws DiagException {
        decodeUNITEDiagWriteHeader(msg);

        int wsAvailable = msg.getWord();
        int recNum2 = msg.getWordUnsigned();
        int actLength = msg.getWordUnsigned();
        int reason = msg.getByte();

        if (debug) System.out.println("RESPONSE(AlarmAction): w_avail= "
            + wsAvailable + "; local ID= " + recNum2 +
            "; length= " + actLength
            + "; reason= " + reason);

        // Unlike logon, the first word must be 1. The echoed record number must equal recNumber,
        // and the reason must be UNITE_DIAG_ACK.
        if (wsAvailable != 1 || recNumber != recNum2 || actLength != 1 ||
            reason != UNITE_DIAG_ACK) {
            throw new DiagProtocolException();
        }

        checkMessageLength(msg);
    }

    private final void checkMessageLength(Message msg) throws DiagException {
        // A mismatch between the decode offset and the message size is only printed when debug is
        // on; no exception is raised.
        if (msg.getDecodeOffset() != msg.getSize()) {
            if (debug) System.out.println("Invalid AlarmRecord Length");
        }
    }

    /**
     * Because this returns false, DiagSession.logon skips the GetInfo exchange, whose methods here
     * would throw.
     */
    public boolean isInitRequired() {
        return false;
    }

    /**
     * Because this returns false, callers fetch alarms one at a time through readNext;
     * decodeReadNextNResp throws.
     */
    public boolean isReadNextNSupported() {
        return false;
    }
}
