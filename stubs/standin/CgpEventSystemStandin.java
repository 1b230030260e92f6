// Stands in for the terminal's event system (natives of raldera.system.CgpEventSystem): the event log
// in memory, fed by CgpSystem.outputError and logError; an active event is shown on the message bar
// through _ExternalCmdTag ("error <text>").
package standin;

import java.util.ArrayList;
import java.util.List;

import raldera.baseclasses.CgpTagDB;
import raldera.system.CgpActiveEventListener;
import raldera.system.CgpSystem;

public class CgpEventSystemStandin
{
	private static final byte NORMAL = 0, ACTIVE = 1, ACK = 2;

	private static class Event
	{
		byte state = ACTIVE, maintenance;
		int context, id, time;
		String key, text;
	}

	private static final List<Event> log = new ArrayList<Event>();
	private static final List<String> contexts = new ArrayList<String>();
	private static boolean maintenance;
	private static int lastChange;
	private static String pendingKey = "", pendingText = "";

	/** Logs an active event and shows it on the message bar. */
	static void report(int context, String key, String text)
	{
		synchronized (CgpEventSystemStandin.class)
		{
			Event e = new Event();
			e.context = context;
			e.id = log.size();
			e.time = lastChange = CgpSystemStandin.getEpochTime();
			e.maintenance = (byte) (maintenance ? 1 : 0);
			e.key = key;
			e.text = text;
			log.add(e);
		}
		System.err.println("terminal message: " + text);
		// Before the system window exists the start shows the first active event itself.
		if (CgpTagDB._ExternalCmdTag != null && CgpSystem.systemWindow != null)
			CgpTagDB._ExternalCmdTag.write("error " + text);
	}

	/** The text (or key) of the last event, "" if none. */
	static synchronized String last(boolean text)
	{
		if (log.isEmpty())
			return "";
		Event e = log.get(log.size() - 1);
		return text ? e.text : e.key;
	}

	/**
	 * After an event changed state the message bar shows the next active one, or goes. The change
	 * is announced through the tag-event mailbox, not on the caller's thread: an acknowledging
	 * touch holds the message bar's panel, and its redraw would wait for the window lock that the
	 * tag-event thread holds while it waits for that panel.
	 */
	private static void changed()
	{
		synchronized (CgpEventSystemStandin.class)
		{
			lastChange = CgpSystemStandin.getEpochTime();
		}
		if (CgpSystem.systemPanel != null && CgpSystem.baseWindow != null)
			CgpTagEventManagerStandin.post(CgpActiveEventListener::getNextItemForActiveWindow);
	}

	public static synchronized int nativeGetNumEventsInLog()
	{
		return log.size();
	}

	public static synchronized int nativeGetLastLogChangeTime()
	{
		return lastChange;
	}

	public static synchronized void nativeSetMaintanenceModeFlag(boolean flag)
	{
		maintenance = flag;
	}

	/** Fills maintenance flags, contexts, ids, states, times and texts (the callers' order). */
	public static synchronized void nativeGetEventData(byte[] maint, int[] context, int[] id, int[] state, int[] time,
			String[] text)
	{
		for (int i = 0; i < log.size() && i < text.length; i++)
		{
			Event e = log.get(i);
			maint[i] = e.maintenance;
			context[i] = e.context;
			id[i] = e.id;
			state[i] = e.state;
			time[i] = e.time;
			text[i] = e.text;
		}
	}

	/** The newest active event: its text, its time and its number (-1 if none). */
	public static synchronized void nativeGetFirstDisplayEventData(String[] text, int[] time, int[] id)
	{
		text[0] = "";
		time[0] = 0;
		id[0] = -1;
		for (int i = log.size() - 1; i >= 0; i--)
			if (log.get(i).state == ACTIVE)
			{
				text[0] = log.get(i).text;
				time[0] = log.get(i).time;
				id[0] = i;
				return;
			}
	}

	public static void nativeAckError(int id)
	{
		synchronized (CgpEventSystemStandin.class)
		{
			if (id < 0 || id >= log.size() || log.get(id).state != ACTIVE)
				return;
			log.get(id).state = ACK;
		}
		changed();
	}

	public static void nativeClearError(byte context)
	{
		synchronized (CgpEventSystemStandin.class)
		{
			for (Event e : log)
				if (e.context == context)
					e.state = NORMAL;
		}
		changed();
	}

	public static void nativeClearError(byte context, String key, String message)
	{
		nativeClearError(context);
	}

	public static void nativeDeleteLog()
	{
		synchronized (CgpEventSystemStandin.class)
		{
			log.clear();
		}
		changed();
	}

	/** The state of the last event of a context, NORMAL if it has none. */
	public static synchronized byte nativeGetLastEventState(byte context)
	{
		for (int i = log.size() - 1; i >= 0; i--)
			if (log.get(i).context == context)
				return log.get(i).state;
		return NORMAL;
	}

	/** A context number (1 and up) for each name that logs events; 0 is the system's own. */
	public static synchronized byte nativeGetEventContext(String name)
	{
		if (!contexts.contains(name))
			contexts.add(name);
		return (byte) (contexts.indexOf(name) + 1);
	}

	/** Sets the message that the next logError of the caller logs. */
	public static synchronized void nativeSetError(byte handle, String key)
	{
		pendingKey = key;
		pendingText = CgpSystemStandin.message(key, handle);
	}

	public static void nativeLogError(byte context, int node, int line, String message)
	{
		String key, text;
		synchronized (CgpEventSystemStandin.class)
		{
			key = pendingKey;
			text = (pendingText + " " + message).trim();
		}
		report(context, key, text);
	}

	public static void nativeLogError(String file, byte context, int node, int line, String key)
	{
		report(context, key, CgpSystemStandin.message(key, CgpSystemStandin.configureErrorHandling(file)));
	}
}
