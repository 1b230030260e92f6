package raldera.system;

//------------------------------ CgpScriptMonitor ---------------------------------
/**
CgpScriptMonitor is the thread that periodically runs a list of scripts.
<br><br>
To kill one of these monitors, use
    <p><code>((Thread)things[i]).interrupt();</code>
	<p>instead of:
    <p><code>((Thread)things[i]).stop();</code>
*/
public
class CgpScriptMonitor
	extends CgpThread
{

	//----------------------------- CgpScriptMonitor -----------------------------
	/** Unique Number for every monitor */
    static private byte ctr = 0;

    /** kaos error handle **/
    static private byte errorHandle = CgpSystem.configureErrorHandling("TimerMgr.txt");

	private static final int HISTORY_TOTAL = 5;

	private static final int BAD_HISTORY_LEVEL = 2;

	private static final int MINIMUM_SLEEP_SCHEDULE = 50;

	private static final int INITIAL_LIST_SIZE = HISTORY_TOTAL;  // same length to save memory

	private Runnable [] scriptList;
	private int listSize = INITIAL_LIST_SIZE;
	/** Guards scriptList and listSize; stays the same object when the list grows */
	private final Object scriptLock = new Object();

	/** Number of ms to wait between script executions */
	private int period;
	/** Priority of the thread to run at */
	private int priority;
	/** For slow-cpu detection, calculate how long it takes to loop through */
	private int lastTime = -1;
	/** For slow-cpu detection, how long till we can assume a problem */
	private int monitorLevel;
	/** Schedule type */
    private int schedule;
	/** Has a slow-cpu condition been detected? */
    private boolean runningSlow = false;


	//----------------------------- AddScript ------------------------------------
	/** Adds a script to the list */
	public void AddScript(Runnable newScript)
	{
		// Adding and running both lock scriptLock, so a script is never added halfway through a
		// pass; the lock object stays the same when the list grows.
		synchronized (scriptLock)
		{
			for (int i = 0; i < listSize; i++ )
			{
				if (scriptList [i] == null)
				{
					scriptList [i] = newScript;
					return;
				}
			}

			// The list grows by HISTORY_TOTAL slots at a time, so 5 slots become 10, then 15.
			Runnable[] newList = new Runnable[listSize + HISTORY_TOTAL];
			System.arraycopy (scriptList, 0, newList, 0, listSize);

			// Put a script in there
			newList[listSize] = newScript;

			// Save it
			scriptList = newList;
			listSize += HISTORY_TOTAL;
		}
	}
	
	//----------------------------- RemoveScript ------------------------------------
	/** Removes a script from the list */
	public void RemoveScript(Runnable newScript)
	{
		synchronized (scriptLock) {
		boolean found = false;
		int index = 0;

		// This search and shift holds the same lock as adding and running, so it never overlaps
		// a pass run by another thread.
		for (; index < listSize; index++ )
		{
			if (scriptList [index] == newScript)
			{
				found = true;
				break;
			}
		}

		if (found)
		{
			// Later entries shift down one place, so the non-null scripts stay packed at the front
			// in their order.
			for (int i = index; i < (listSize-1); i++ )
			{
				scriptList [i] = scriptList [i+1];
			}
			scriptList[listSize-1] = null;
		}
		}
	}

	//----------------------------- run ------------------------------------------
	/**
	Runs the actual monitor, calls the <code>run()</code> method of every
	script in the list once per period. If the loop repeatedly takes longer
	than expected, the <code>CgpCPUOverloadMonitor</code> is told that the
	CPU is running slow.
    */
    public void run()
        throws ThreadDeath
    {
		// if any of this code hits an unchecked exception (e.g. NullPointer),
		// capture it and halt the thread. This will at least prevent idle
		// hung threads
		try
		{

			// For slow-cpu detection
			int oldTime = 0;
			int history [] = new int [HISTORY_TOTAL];
			int nOffset = 0;

			// how much the last sleep overshot
			int nSleepTooLong = 0;

			int nextToAdd;
			int sleepTime;

			// Set the priority appropriately for this activity
			this.setPriority (priority);

			// pause before doing any initialization
			try
			{
				Thread.sleep (period);
			}
			catch (InterruptedException e)
			{
				return;
			}
			catch (ThreadDeath th)
			{
				throw th;
			}
			// first reset elapsed time count
			lastTime = CgpSystem.getTick ();


			try
			{
				while (!dying)
				{
					// call each of the scripts in turn
					nextToAdd = CgpSystem.getTick ();

					synchronized (scriptLock)
					{
						for (int i = 0; i < listSize; i++ )
						{
							Runnable s = scriptList [i];
							if (s != null)
							{
								try
								{
									s.run ();
								}
								catch (ThreadDeath th)
								{
									throw th;
								}
								catch (Throwable e)
								{
									// Report the failing script by its class name
									String s1 = s.toString ();
									// toString() usually gives "pkg.Class@hash"; this keeps only
									// "Class". With no '@', everything after the last '.' is kept.
									int x = s1.lastIndexOf ('.') + 1;
									int y = s1.lastIndexOf ('@');
									if (y > 0)
									{
										s1 = s1.substring (x, y);
									}
									else
									{
										s1 = s1.substring (x);
									}
									CgpSystem.setError("TIMERMGR_ERROR_EXECUTING_SCRIPT", errorHandle);
	                                CgpSystem.outputError(" " + s1 + ", " + e.toString());
                                }

                                // Check if execution is still allowed (may have been
                                // interrupted by another thread).
								if (Thread.interrupted ())
								{
									// Checked after each script so an interrupt stops the pass
									// without running the rest of the list.
									throw new InterruptedException ();
								}
							}
						}
					}

					// Evaluate the collected loop durations
					if (schedule == 0 && nOffset == HISTORY_TOTAL)
					{
						int repspec = 0;
						for (int i = 0; i < HISTORY_TOTAL; i++ )
						{
							if (history [i] > monitorLevel)
								repspec++;
						}
						// With period 300, monitorLevel is 400; two or more of the last 5 loops
						// over 400 ms mark the CPU slow.
						if (repspec >= BAD_HISTORY_LEVEL)
						{
							if (!runningSlow)
							{
								runningSlow = true;
                                CgpCPUOverloadMonitor.setRunningSlow ();
							}
						}
						else
						{
							if (runningSlow)
							{
								runningSlow = false;
								CgpCPUOverloadMonitor.clearRunningSlow ();
							}
						}
						nOffset = 0;
					}
					oldTime = nextToAdd;

					// figure out how long to sleep till
					nextToAdd = oldTime + period;
					// but adjust by the amount we went over last time
					nextToAdd -= nSleepTooLong;
					// Sleep till then (or at least till now...)
					int sleepTill = CgpSystem.getTick ();
					sleepTime = (nextToAdd - sleepTill);

					if (schedule == 0)
					{
						// record the loop duration for slow-cpu detection
						history [nOffset++] = sleepTill - lastTime;
						lastTime = sleepTill;
					}
					else if (schedule == 3)
					{
						// Schedule 3 always sleeps at least 50 ms, even when the loop is already
						// late.
						if (sleepTime < MINIMUM_SLEEP_SCHEDULE)
							sleepTime = MINIMUM_SLEEP_SCHEDULE;
					}

					if (sleepTime > 0)
					{
						Thread.sleep (sleepTime);
						// sleepTill is reused here to hold the real time spent sleeping.
						sleepTill = CgpSystem.getTick () - sleepTill;
						if (sleepTill > sleepTime)
						{
              				// skipped this turn...
							nSleepTooLong = sleepTill - sleepTime;
						}
					}
					else
					{
              			// we passed sleeptime already (may have been early when
              			// asked and then time advanced)
						nSleepTooLong = 0;
					}
				} // while (!dying)
			}
			catch (InterruptedException e)
			{
          	 	// process the thread's interrupt. Just return.
			}
			catch (ThreadDeath th)
			{
           		// process the thread's termination. The handlers don't
           		// need to capture anything - just die.
			}
         	// in case we were shut down, make sure boolean is clear so
         	// that Monitor doesn't show up as problem
			if (runningSlow)
			{
				// Clears the slow flag on exit so a stopped monitor does not leave the overload
				// state set.
				CgpCPUOverloadMonitor.clearRunningSlow ();
			}
		}
		catch (Exception e)
		{
			System.out.println ("catch unhandled exception " + e);
		}
	}


	/**
	Constructor. Uses the default timer priority.

	@param period in milliseconds
	@param nSchedule - type of scheduling desired
	*/
    public CgpScriptMonitor(int period, int nSchedule)
	{
		this (period, CgpStartup.TEM_PRIORITY, nSchedule);
	}


	/**
	Constructor. Expects the period, the priority and the schedule.

	@param period in milliseconds
	@param priority of the thread (thread.MIN_PRIORITY, etc.)
	@param nSchedule - type of scheduling desired
	*/
    public CgpScriptMonitor(int period, int priority, int nSchedule)
	{
		super("CgpScriptMonitor" + ctr++);
		this .period = period;
		this .priority = priority;
		// Loops up to a third longer than the period count as normal; for example, period 300
		// gives 400.
		this .monitorLevel = this .period + this .period / 3;
		this .schedule = nSchedule;

		// Allocate our scriptlist
		scriptList = new Runnable[listSize];

		// Clear it out
		for (int i = 0; i < listSize; i++ )
		{
			scriptList [i] = null;
		}
	}
}
