package raldera.plugins.diag;

import raldera.baseclasses.CgpCommManager;
import raldera.system.CgpSystem;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class defines abstraction for communicating with
 * diagnostics services of a Controller. Diagnostic service to be used
 * is determined by instance of <code>DiagProtocol</code> type.
 *
 */
public class DiagSession {
    private final static boolean debug            = false;
    private final static boolean debugConnection  = false;
    private final static boolean debugMemory      = false;
    private final static boolean debugAlarmDetails = false;
    private final static boolean debugPackets     = false;

    /*
    **  A Session map holds every session instance (mapped to itself),
    **  so that a connection reset can be flagged on all sessions.
    */
    private static Hashtable sessionMap    = new Hashtable();

    private int driverId                   = -1;
    private Message request, response;
    private int responseSize;
    private boolean isLoggedOn             ;
    private int viewerId;
    private boolean isShuttingDown         = false;
    private DiagProtocol diagProtocol;

    private int areaMask;
    private boolean isConnectionReset;

    /*-------------------------------------------------------------------------
    |   Methods
    +------------------------------------------------------------------------*/

    /**
     * Logs on with PLC interface for accessing diagnostic data.
     */
    public synchronized void logon(int areaMask) throws DiagException {
        if (isLoggedOn)
            return;

        resetMessages();

        if (diagProtocol.isInitRequired()) {
            diagProtocol.encodeGetInfoReq(request);
            sendRequest();
            diagProtocol.decodeGetInfoResp(response);
            resetMessages();
        }

        diagProtocol.encodeLogonReq(areaMask, request);
        sendRequest();
        viewerId  = diagProtocol.decodeLogonResp(response);

        // Ids of 15 and up are treated as no free connection, even though the protocol accepted
        // the logon.
        if (viewerId >= 15) {
            if (debug) System.out.println("-------------the viewer id is illegal: " + viewerId);
            throw new DiagNoAvailableConnectionException();
        }

        // The logged-on flag is set only after every check has passed, so a failed logon can be
        // retried.
        isLoggedOn = true;
        this.areaMask = areaMask;
    }

    /**
     * Logs off from PLC interface and closes this instance for
     * further communication.
     */
    public synchronized void logoff() throws DiagException {
        checkLoggedOn();
        // isLoggedOn is cleared before sending, so a failed logoff does not log off again.
        isLoggedOn = false;

        resetMessages();
        diagProtocol.encodeLogoffReq(viewerId, request);
        sendRequest();
        diagProtocol.decodeLogoffResp(viewerId, response);
    }

    /**
     * Reads next alarm into the given record.
     * @param record Alarm record to be filled with the next alarm
     * @return false if no further alarm is available
     */
    public synchronized boolean readNext(DiagAlarmRec record) throws DiagException  {
        checkLoggedOn();

        resetMessages();
        diagProtocol.encodeReadNextReq(viewerId, false, request);
        sendRequest();

        try {
            return diagProtocol.decodeReadNextResp(viewerId, response, record);
        }
        catch (DiagNoLogonException ne) {
            // A lost logon on one session flags every registered session, so each aborts on its
            // next checkLoggedOn.
            resetAllConnections(this);
            throw ne;
        }
    }

    /**
     * Reads next specified alarms of the specified type from a given area.
     * Type of alarm is identified by passing appropriate class under
     * values in <code>AlarmRecord</code> type.
     * @param reclen Length of the alarm record array
     * @param records Alarm record array for next alarm from a given area
     * @return Actual number of alarm records filled
     */
    public synchronized int readNextN(int reclen, DiagAlarmRec[] records) throws DiagException {
        checkLoggedOn();

        resetMessages();
        diagProtocol.encodeReadNextNReq(viewerId, false, request);
        sendRequest();
        return diagProtocol.decodeReadNextNResp(viewerId, response, records);
    }

    /**
     * Acknowledges a given alarm.
     * @param recNumber Alarm record number of alarm to be acknowledged
     */
    public synchronized void ack(int recNumber) throws DiagException {
        checkLoggedOn();

        resetMessages();
        diagProtocol.encodeAckReq(viewerId, recNumber, request);
        sendRequest();
        diagProtocol.decodeAckResp(viewerId, recNumber, response);
    }

    /**
     * Resets (acknowledges and erases, even if not returned) a given alarm.
     * @param recNumber Alarm record number of alarm to be acknowledged
     */
    public synchronized void reset(int recNumber) throws DiagException {
        checkLoggedOn();

        resetMessages();
        diagProtocol.encodeResetReq(viewerId, recNumber, request);
        sendRequest();
        diagProtocol.decodeResetResp(viewerId, recNumber, response);
    }

    /**
     * Resets (acknowledges and erases, even if not returned) all alarms
     * from associated area.
     */
    public synchronized void resetAll() throws DiagException {
        checkLoggedOn();

        resetMessages();
        diagProtocol.encodeResetAllReq(viewerId, request);
        sendRequest();
        diagProtocol.decodeResetAllResp(viewerId, response);
    }

    /**
     * Re-triggers (acknowledges and restores the state prior to reset )
     *  a reset alarm for a given alarm record number.
     * @param recNumber Alarm record number of alarm to be acknowledged
     */
    public synchronized void retrigger(int recNumber) throws DiagException {
        checkLoggedOn();

        resetMessages();
        diagProtocol.encodeRetriggerReq(viewerId, recNumber, request);
        sendRequest();
        diagProtocol.decodeRetriggerResp(viewerId, recNumber, response);
    }

    /**
     * Fault causes are not supported.
     * @param recNumber Alarm record number of alarm to be queried
     */
    public synchronized Vector getFaultCauses(int recNumber) throws DiagException {
        throw new DiagUnsupportedOperationException();
    }

    /*
    ** Return the DFB status for the particular Alarm record, reading from PLC.
    */
    public synchronized boolean readCurrentStatus(DiagAlarmRec alarmRec) throws DiagException {
        checkLoggedOn();
        resetMessages();
        diagProtocol.encodeReadStatusReq(viewerId, alarmRec, request);
        sendRequest();
        // The record keeps its old status unless setDfbStatusWithCheck accepts the new words; its
        // result is returned.
        return((alarmRec.setDfbStatusWithCheck(diagProtocol.decodeReadStatusResp(viewerId, response))));
    }

    /**
     * Shuts down this instance.
     */
    public void shutdown() {
        // Only a flag: the polling loops in sendRequest test it and throw
        // DiagInterruptedException.
        isShuttingDown = true;
    }

    /**
     * Returns true if shutdown in progress
     */
    public boolean isShuttingDown() {
        return isShuttingDown;
    }

    /**
     * Returns viewer id received with Logon response
     */
    public int getViewerId() {
        return viewerId;
    }

    /**
     * Returns flag indicating logon status of this session
     */
    public boolean isLoggedOn() {
        return isLoggedOn;
    }

    /**
     * Aborts session for further communication.
     */
    public void abortSession() {
        isLoggedOn = false; viewerId = 0;
    }

    /**
     * Ends session with logging off from a session.
     */
    public void endSession() {
        try {
            // Logoff failures, including a not-logged-on state, are swallowed so abortSession
            // always runs.
            logoff();
        }
        catch (Exception e) {
            // do nothing
        }
        finally {
            abortSession();
        }
    }



    /**
     * Holding the session lock, this blocks until the driver answers, polling every 50 ms.
     */
    private final void sendRequest() throws DiagException {
        // debugging
        if (debugConnection) {
            if (viewerId == -1) {
                System.out.println(this + " (" + request.getBytesToSend().length + ")" + "C>> " + "connecting...");
            }
            else {
                System.out.println(this + " (" + request.getBytesToSend().length + ")" + "C>> " + viewerId);
            }
        }
        if (debugMemory) {
            printMemoryUsage("BEFORE LOGON CALL:");
        }

        int requestId, requestStatus;

        int count = 0;
        while ( true ) {
            requestId = CgpCommManager.request(driverId, 20, 0, 0,
                                               true, request.getBytesToSend(), response.getBytes());

           if (debugMemory) {
                printMemoryUsage("AFTER LOGON CALL:");
            }

            // A request id of 0 means the call finished at once; the response buffer is left as it
            // is and the status is not checked.
            if (requestId == 0) {
                return;
            }
            else if (requestId == -1) {
                if (isShuttingDown()) {
                    throw new DiagInterruptedException();
                }
                throw new DiagIgnorableException();
            }
            else if (requestId != -2) {
                break;
            }
            else {
                try { Thread.sleep( 50 ); } catch (InterruptedException e) {}
            }
        }

        // we have a valid requestId, we'll keep checking it for completion status
        while ( true ) {
            if (isShuttingDown()) {
                throw new DiagInterruptedException();
            }

            try { Thread.sleep( 50 ); } catch (InterruptedException e) {}
            if (CgpCommManager.isRequestComplete(requestId)) break;
        }

        // The response size is set from the driver before the status is checked, so it is valid
        // even on failure paths.
        responseSize = CgpCommManager.getResultData(requestId, response.getBytes());
        response.setSize(responseSize);

        switch (CgpCommManager.getRequestStatus(requestId)) {
            case 0:{
                return;
            }
            case 4:{
                if (debug) System.out.println(this + " >> request status: request timeout");
                // Every failure status ends the session, so the caller has to log on again after
                // any error.
                endSession();
                throw new DiagTimeoutException();
            }
            case 1:
            case 8:
            case 9:
            case 10:{
                if (debug) System.out.println(this + " >> request status: invalid/request failure: " + CgpCommManager.getRequestStatus(requestId));
                endSession();
                throw new DiagIllegalArgumentException();
            }
            default:{
                if (debug) System.out.println(this + " >> request status: general failure" + CgpCommManager.getRequestStatus(requestId));
                endSession();
                throw new DiagException();
            }
        }
    }

    private final void resetMessages() {
        request.reset();
        response.reset();
    }

    private final void checkLoggedOn() throws DiagException {
        // This must run first: a pending reset clears isLoggedOn, and the check below then reports
        // the missing logon.
        checkForConnectionReset();

        if (!isLoggedOn) {
            if (debug) System.out.println(this + " >> Error: not logged on");
            throw new DiagNoLogonException();
        }
    }

    // returns the current fast-reload-delay value
    public int getFastReloadDelay() {
        StringBuffer cookie = new StringBuffer("DIAG:GETRELOADDELAY");
        // On input this is the buffer size for the driver reply; on output the driver puts the
        // delay in it.
        int[] len = { 100 };
        CgpCommManager.userCommand(driverId, len, cookie);
        return len[0];
    }

    private final static void resetAllConnections(DiagSession session) {
        // The enumeration is taken before the lock; the Hashtable is synchronized, but a session
        // added in between can disturb it.
        Enumeration enumeration = sessionMap.elements();

        synchronized (sessionMap) {
            // session not already reset
            if (!session.isConnectionReset) {
                // mark for a connection-reset in progress
                while (enumeration.hasMoreElements()) {
                    DiagSession mapSession = (DiagSession) enumeration.nextElement();
                    mapSession.isConnectionReset = true;
                }
            }
        }
    }

    private final void checkForConnectionReset() throws DiagException {
        synchronized (sessionMap) {
            // Every session adds itself in its constructor, so this lookup returns the session
            // itself.
            DiagSession mapSession = (DiagSession) sessionMap.get(this);

            // check for a connection-reset in progress
            if (mapSession.isConnectionReset) {
                abortSession();
                // The flag is cleared once it has been handled, so each session aborts only once
                // per reset.
                mapSession.isConnectionReset = false;

                if (debugConnection) System.out.println(this + " is resetting connections");
            }
            else {
                if (debugConnection) System.out.println(this + " is not resetting connections");
            }
        }
    }

    private final void printMemoryUsage(String header) {
        System.out.println(header);
        int memMedia = CgpSystem.getMemMedia();
        for (int i = 0; i < memMedia; i++) {
            String mediaName = CgpSystem.getMediaName(i);
            if (mediaName != null && mediaName.equals("DRAM")) {
                int totalMemory = CgpSystem.getTotalMemory(i);
                System.out.println("  T:" + totalMemory);
                int usedMemory = CgpSystem.getUsedMemory(i);
                System.out.println("  U:" + usedMemory + "\n");
            }
        }
    }

    private final void dumpAlarmRec(DiagAlarmRec alarmRec) {
        String status;

        if (alarmRec.isActive()) {
            if (alarmRec.isAcked()) status = "ACK";
            else status = "ACTIVE";
        }
        else {
            if (alarmRec.isAcked()) status = "RTN";
            else status = "UNACK";
        }

        String type;

        if (alarmRec.isDfbAlarm()) type = "DFB";
        else if (alarmRec.isSfcAlarm()) type = "SFC";
        else if (alarmRec.isSysAlarm()) type = "SYS";
        else type = "<INVALID TYPE>";

        System.out.println(this + " Mask=" + areaMask + " ID=" + alarmRec.getId() + " Nm=" + alarmRec.getNumber() + " Area=" + alarmRec.getArea() +
            " " + status + " " + type + " : " + alarmRec.getComment());
    }

    /*-------------------------------------------------------------------------
    | constructor
    +------------------------------------------------------------------------*/
    public DiagSession(String plcName, DiagProtocol diagProtocol, int driverMessageSize) {
        driverId = CgpCommManager.getPlcIdByName(plcName);
        // Both buffers use the protocol's maximum size, 256 bytes for UNITE.
        request  = new Message(diagProtocol.getMaxMessageSize(), driverMessageSize);
        response = new Message(diagProtocol.getMaxMessageSize(), driverMessageSize);

        // add mapping to session map
        synchronized (sessionMap) {
            // The map holds each session for good; nothing shown removes entries.
            sessionMap.put(this, this);
        }

        this.diagProtocol = diagProtocol;

        if (debug) System.out.println("DiagSession instantiated for Comm port: " + driverId);
    }
}
