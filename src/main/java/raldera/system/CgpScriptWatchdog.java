package raldera.system;

import raldera.baseclasses.CgpScript;

//------------------------------ CgpScriptWatchdog ------------------------------
/**
Monitor the execution of a script that was started on a CgpThread.
If the script thread hasn't completed w/in a certain time limit, interrupt it.
*/
public class CgpScriptWatchdog
	extends CgpScript
{


	//------------------------------------- CONSTS ---------------------------------
	private static final int MAX_WATCH = 5; // # of entries allocated
	private static final int POLLING_TIME = 250;

	//-------------------------------- Static Members ------------------------------
	protected static Object monitorContext = null;

	// index lists for scripts
	protected static int finishTime [];
	protected static CgpThread thread [];


	//----------------------------- CgpScript.execute ----------------------------
	/**
	Service routine.
	*/
	public void execute ()
	{
		synchronized (CgpScriptWatchdog.class)
		{
		// Polled every POLLING_TIME (250 ms), so a deadline is enforced up to a quarter second
		// late.
		for (int i = 0; i < MAX_WATCH; i++ )
		{
			if (thread [i] != null)
			{
				// within range?
				if (CgpSystem.getEpochTime () > finishTime [i])
				{
					System.out.println ("Script has been running too long.  Terminate ...");
					// stop and free entry
					thread [i].interrupt ();
					reset (i);
				}
			}
		}
		}
	}



	//----------------------------- reset ----------------------------------------
	/**
	Resets an entry.
	*/
	synchronized static public void reset (int nEntry)
	{
		// Out-of-range indices and calls made before setup are ignored rather than failing.
		if ((thread != null) && (thread.length > nEntry))
			thread [nEntry] = null;
	}


	//----------------------------- shutdown -------------------------------------
	/** Destroys the timer context of the watchdog */
	static public void shutdown ()
	{
		CgpSystem.TM.destroyContext (monitorContext);
	}


	//----------------------------- start ----------------------------------------
	/**
	Start monitoring a script for how long it is running. Returns a reset index value.
	Use that index to call reset from if you terminate the script normally and want
	to release the slot it was using.
	<p>
	This method is thread-safe.

	@param script - thread of the script to run for how long.
	@param seconds - roughly how long the routine is expected to run in
	seconds. If the expected running time of the script is significantly longer than
	this, make sure you appropriately increase the script's estimated running time
	or it will be eliminated early.
	 
	@return - an integer which can use to release it when done (i.e. if you happen to
	 stop the script earlier than what the seconds where set up for). It would be
	 an extremely good idea to use the return value.
	*/
	synchronized static public int start (CgpThread script, int seconds)
	{
		// if not yet instantiated, run now
		if (monitorContext == null)
			new CgpScriptWatchdog ();

		int index = 0;
		int nEpochTime = CgpSystem.getEpochTime ();

		// We only support entries up to MAX_WATCH
		while (index < MAX_WATCH)
		{
			// Find an unused entry
			if (thread [index] == null)
			{
				// Use this entry
				thread [index] = script;
				finishTime [index] = nEpochTime + seconds;

				//reset interrupt status
				Thread.interrupted ();
				break;
			}
			else
			{
				index++;
			}
		}
		if (index >= MAX_WATCH)
		{
			System.out.println ("Need to increase MAX_WATCH in CgpScriptWatchdog.java");
			// 0 is returned on overflow, the same value as a valid first slot, so calling reset
			// with it can free a slot that another script is using.
			return 0;
		}
		else
		{
			// use the entry slot to track the object
			return index;
		}
	}

	//----------------------------- start ----------------------------------------
	/**
	Shortcut for monitoring the current thread.
	<p>
	This method is thread-safe.

	@param seconds - roughly how long the routine is expected to run in
	seconds. If the expected running time of the script is significantly longer than
	this, make sure you appropriately increase the script's estimated running time
	or it will be eliminated early.

	@return - an integer which can use to release it when done (i.e. if you happen to
	 stop the script earlier than what the seconds where set up for). It would be
	 an extremely good idea to use the return value.
	*/
	static public int start (int seconds)
	{
		// get who's calling
		Thread temp = Thread.currentThread ();

		// only a CgpThread can be monitored
		if (temp instanceof CgpThread)
			return start ( (CgpThread) temp, seconds);
		else
			return 0;
	}


	//----------------------------- checkExecution -------------------------------
	/**
	Check the execution of a script to verify it can continue being executed.
	Should be run quite often (e.g. inside any loops where a long time may be involved).
	This verifies that the script hasn't been told to stop AND that
	the watchdog hasn't decided to cancel it.
	*/
	static public void checkExecution ()
	{
		// check for interrupt, throw if found
		if (Thread.interrupted ())
		{
			// process the thread's termination. The handlers don't
			// need to capture anything - just die.
			throw new ThreadDeath ();
		}
	}

	//----------------------------- CgpScriptWatchdog ----------------------------
	/**
	Constructor. Only the first instance sets up the timer context.
	*/
	public CgpScriptWatchdog ()
	{
		// for safety only instantiate once
		if (monitorContext == null)
		{
			// Only the first instance registers with the timer; later instances have no effect.
			monitorContext = CgpSystem.TM.createContext (10, 1);
			CgpSystem.TM.addTimerScript (this, POLLING_TIME, monitorContext);

			finishTime = new int [MAX_WATCH];
			thread = new CgpThread [MAX_WATCH];

			for (int i = 0; i < MAX_WATCH; i++ )
			{
				thread [i] = null;
			}
		}
	}
}
