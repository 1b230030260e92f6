/*
 * Mirrors a remote device's event log in static arrays. attach starts a thread that, between
 * pauses of POLL_DELAY, asks the remote side for its last log change time. remoteUpdate receives
 * the replies and requests the full log whenever the reported time differs from the stored one. On
 * a log reply it decodes up to MAX_LOG_SIZE entries, stores them and notifies the attached
 * listener. getNumEventsInLog and getEventData read the stored copy, which every caller shares.
 */
package raldera.system;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.CgpTagEventManager;
import raldera.graphics.CgpSmartObject;
import raldera.util.misc.CgpDate;

/**
 * Event system that mirrors the event log of a remote device.
 */

public class CgpRemoteEventSystem {
	/**
	 * Pause between polls, passed to CgpThread.SLEEP.
	 */
	private static final int POLL_DELAY = 5000;
	private static final int MAX_LOG_SIZE = 100;			// max. number of events stored from remote device

	// remote requests
	private static final int ERROR_LOG = 0x01;
	/**
	 * remoteUpdate expects these same values, 0x01 and 0x02, as the first byte of a reply.
	 */
	private static final int LAST_UPDATE_TIME = 0x02;

	/**
	 * Last complete log received; only the first ret_number slots are valid.
	 */
	private static int ret_number = 0;
	private static byte[] ret_maint = new byte[MAX_LOG_SIZE];
	private static int[] ret_states = new int[MAX_LOG_SIZE];
	private static int[] ret_times = new int[MAX_LOG_SIZE];
	private static String[] ret_msgs = new String[MAX_LOG_SIZE];

	/**
	 * Starting at -1 means the first timestamp reply with any other value triggers a log request.
	 */
	private static int lastTimeStamp = -1;

	private static CgpSmartObject listener = null;
	private static boolean shutDown = false;

	/**
	 * Set by ackError and consumed by the next getFirstDisplayEventData call.
	 */
	private static boolean ackError = false;


	/**
	 * Ignored while a listener is attached; otherwise stores the listener and starts the poll
	 * thread.
	 */
	public static void attach(CgpSmartObject object) {
		if (listener == null) {
			listener = object;

			// start a thread polling for remote logbook changes
			new Thread() {
				public final void run() {
					while (!shutDown) {
						CgpRemoteEventSystem.requestLastLogChangeTime();
						CgpThread.SLEEP(POLL_DELAY);
					}

					// Clears the flag on exit so a thread started by a later attach keeps running.
					shutDown = false;
				}
			}.start();
		}
	}

	/**
	 * Only the attached object can detach; the poll thread stops at its next loop check, after the
	 * current sleep.
	 */
	public static void detach(CgpSmartObject object) {
		if (listener == object) {
			listener = null;

			shutDown = true;
		}
	}


	public static int getNumEventsInLog() {
		return ret_number;
	}

	public static int getLastLogChangeTime() {
		return 0;
	}

	/**
	 * Copies the first ret_number entries into the caller's arrays, which must hold at least that
	 * many; index and priority are not written.
	 */
	public static void getEventData(byte[] maint, int[] index, int[] priority, int[] state, int[] time, String[] msg) {
		if (ret_number > 0) {
			System.arraycopy(ret_maint, 0, maint, 0, ret_number);
			System.arraycopy(ret_states, 0, state, 0, ret_number);
			System.arraycopy(ret_times, 0, time, 0, ret_number);
			System.arraycopy(ret_msgs, 0, msg, 0, ret_number);
		}
	}

	public static void setMaintanenceModeFlag(boolean value) {
	}

	private static final void requestLastLogChangeTime() {
		byte[] param = { (byte)5, (byte)LAST_UPDATE_TIME };
		CgpTagEventManager.writeBytes(param, true);
	}

	private static final void requestEventLog() {
		byte[] param = { (byte)5, (byte)ERROR_LOG };
		CgpTagEventManager.writeBytes(param, true);
	}

	public static void remoteUpdate(byte[] data) {
		int index = 0;

		if (data == null || data.length == 0)
			return;

		if (data[index] == 0x01) {
			if (data.length < 5)
				return;

			index++;

			// Big-endian 32-bit entry count from bytes 1 to 4. Masking each shifted byte removes
			// sign extension, so 00 00 00 FF gives 255, which then fails the MAX_LOG_SIZE check.
			int len = (data[index++] << 24 & 0xFF000000) | (data[index++] << 16 & 0x00FF0000) | (data[index++] << 8 & 0x0000FF00) | (data[index++] & 0x000000FF);

			if (len < 0 || len > MAX_LOG_SIZE)
				return;

			byte[] maint = new byte[len];
			int[] state = new int[len];
			int[] time = new int[len];
			String[] msg = new String[len];

			for (int i=0; i<len; i++) {
				// Each entry needs 8 header bytes: state, maint, a 4-byte time and a 2-byte
				// message length, followed by msgLen big-endian 16-bit chars.
				if (index + 8 > data.length)
					return;

				// Bytes are signed, so a state byte 0xFF is stored as -1.
				state[i] = data[index++];
				maint[i] = data[index++];
				time[i] = (data[index++] << 24 & 0xFF000000) | (data[index++] << 16 & 0x00FF0000) | (data[index++] << 8 & 0x0000FF00) | (data[index++] & 0x000000FF);
				int msgLen = (data[index++] << 8 & 0x0000FF00) | (data[index++] & 0x000000FF);
				// Each char takes 2 bytes, so msgLen 3 needs 6 more bytes.
				if (index + 2 * msgLen > data.length)
					return;

				char[] char_msg = new char[msgLen];
				for (int j=0; j<msgLen; j++)
					char_msg[j] = (char)((data[index++] << 8 & 0x0000FF00) | (data[index++] & 0x000000FF));

				msg[i] = new String(char_msg);
			}

			// A truncated reply returns before reaching this copy, so the stored log keeps its
			// previous contents.
			ret_number = len;

			System.arraycopy(maint, 0, ret_maint, 0, len);
			System.arraycopy(state, 0, ret_states, 0, len);
			System.arraycopy(time, 0, ret_times, 0, len);
			System.arraycopy(msg, 0, ret_msgs, 0, len);

			if (listener != null) listener.notify(null);
		} else if (data[index] == 0x02) {
			if (data.length < 5)
				return;

			index++;

			int timestamp = (data[index++] << 24 & 0xFF000000) | (data[index++] << 16 & 0x00FF0000) | (data[index++] << 8 & 0x0000FF00) | (data[index++] & 0x000000FF);

			// Only a changed timestamp triggers a full log request.
			if (timestamp != lastTimeStamp) {
				lastTimeStamp = timestamp;
				requestEventLog();
			}
		}
	}

	/**
	 * After ackError, the next call returns empty text once; otherwise the text comes from the
	 * _LastErrorString tag. errorNumber gets the current time from CgpDate.
	 */
	public static void getFirstDisplayEventData(String[] errorText, int[] errorNumber, int[] errorContext) {
		if (ackError) {
			errorText[0] = "";
			ackError = false;
		} else
			errorText[0] = ((CgpTag)CgpTagDB._LastErrorString).getStringValue();

		errorNumber[0] = new CgpDate().getTime();
		errorContext[0] = 0;
	}


	public static void setError(byte eventID, String txt) {
	}


	public static void remoteRequest(int data, int req, byte[] rawData) {
	}

	public static void logError(String errorText, byte context, int number, int nb2, String msg) {}

	public static void logError(byte context, int number, int nb2, String msg) {}

	public static void clearError(byte context, String time, String errorText) {}

	public static void clearError(byte context) {}

	/**
	 * Marks the error acknowledged for getFirstDisplayEventData and writes "error cleared" to the
	 * external command tag.
	 */
	public static void ackError(int alarm) {
		ackError = true;

		((CgpTag)CgpTagDB._ExternalCmdTag).write("error cleared");
	}

	public static void deleteLog() {}

	public static byte getEventContext(String contextName) {
		return 0;
	}


	public static byte getLastEventState(byte context) {
		return 0;
	}

}
