// Stands in for the terminal's tag-event library: its mailbox. CgpTag.inform() queues a tag; the
// tag-event thread takes each message, notifies the tag's listeners and redraws the windows.
package standin;

import java.lang.reflect.Method;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import raldera.baseclasses.CgpTagEventManager;

public class CgpTagEventManagerStandin
{
	static final int CONTEXTS = 16;
	/** A redraw message, queued when a window gains a dirty area. */
	private static final Object REDRAW = new Object();
	/** Tag ids, redraws, and the other libraries' notifications to run on the tag-event thread. */
	private static final LinkedBlockingQueue<Object> mailbox = new LinkedBlockingQueue<Object>();
	private static volatile boolean display, shutdown;
	private static Method onNotifyChange, draw;

	public static void initializeTagEventManager(CgpTagEventManager c)
	{
		try
		{
			onNotifyChange = CgpTagEventManager.class.getDeclaredMethod("onNotifyChange", int.class);
			draw = CgpTagEventManager.class.getDeclaredMethod("draw");
			onNotifyChange.setAccessible(true);
			draw.setAccessible(true);
		}
		catch (NoSuchMethodException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static int getMaxNumContexts()
	{
		return CONTEXTS;
	}

	public static void enableJavaDisplay(boolean enabled)
	{
		display = enabled;
		wake();
	}

	public static void prepareForShutdown()
	{
		shutdown = true;
		wake();
	}

	/** Queues a tag change for the tag-event thread. */
	static void post(int tagId)
	{
		mailbox.add(tagId);
	}

	/** Queues a notification of another library, run on the tag-event thread as its mail. */
	static void post(Runnable notification)
	{
		mailbox.add(notification);
	}

	/** Wakes the tag-event thread to redraw the windows' dirty areas. */
	public static void wake()
	{
		if (!mailbox.contains(REDRAW))
			mailbox.add(REDRAW);
	}

	public static boolean readFromMailbox(CgpTagEventManager c)
	{
		if (shutdown)
			return false;
		Object msg;
		try
		{
			msg = mailbox.poll(200, TimeUnit.MILLISECONDS);
		}
		catch (InterruptedException e)
		{
			return !shutdown;
		}
		if (msg == null || shutdown)
			return !shutdown;
		try
		{
			if (msg instanceof Runnable)
				((Runnable) msg).run();
			else if (msg != REDRAW)
				onNotifyChange.invoke(c, msg);
			if (display)
				draw.invoke(c);
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			(e.getCause() != null ? e.getCause() : e).printStackTrace();
		}
		return true;
	}

	public static void repaintWindow(CgpTagEventManager self, int windowHandle, int qid, int left, int top, int flags)
	{
		wake();
	}
}
