package raldera.baseclasses;

import raldera.system.CgpScriptMonitor;
import raldera.system.CgpThread;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * The CgpTimerManager class provides a control for timed scripts. Scripts are
 * grouped in contexts; each context holds one script monitor per period, created
 * with the priority and schedule type stored in that context.
 */
public class CgpTimerManager                        
{

    /* Different types of scheduling available for timed scripts. */
    public final static int SCHEDULE_MONITOR = 0;
    public final static int SCHEDULE_NORMAL = 1;
    public final static int SCHEDULE_LOW = 2;
    public final static int SCHEDULE_FORCE_SLEEP = 3;

    public final static String KEY_CONTEXT_PRIORITY="Priority";
    public final static String KEY_CONTEXT_SCHEDULE="Schedule";


    /**
     * Shared by every manager instance because it is static; setMinPeriodicInterval on one manager
     * changes the floor for all of them.
     */
    private static int minPeriod = 200;              //!< Shortest allowed script period in milliseconds.
    private boolean dying = false;                           //!< Indicates that this manager is in the process of shutting down.
    private LinkedList scriptLists = new LinkedList();               //!< List of all created contexts.	
    /**
   * The context used by addTimerRegistration. It is reset to null whenever
   * a context listener is set, and is then created on the next call to
   * addTimerRegistration and handed to the context listener.
   */
    private Hashtable currentScriptContext;
    
/**
   * When set, addTimerRegistration creates a context on demand and passes it
   * to this listener so it can be destroyed later.
   */
    private IgpTimerContextListener contextListener = null;

	
	/**
	 * Sets the listener that receives contexts created by addTimerRegistration
	 * and clears the current context.
	 * 
	 * @param c - listener to receive created contexts, may be null
	 */
    public void setContextListener( IgpTimerContextListener c ) 
    {
       contextListener = c;
       currentScriptContext = null;
    }

/*
   * Registers a timer script in the current context. If a context listener is set
   * and there is no current context yet, a new context is created, passed to the
   * listener and used for all subsequent registrations.
   */
    public final boolean addTimerRegistration(Runnable r, int time )

    { 
	// Without a listener no context is created here, so currentScriptContext stays null and
	// addTimerScript rejects the registration.
	if( contextListener != null )
	{
	    if( currentScriptContext == null )
	    {
            currentScriptContext = new Hashtable();
            synchronized( scriptLists ){
                scriptLists.add(currentScriptContext);
            }
            contextListener.saveContext( currentScriptContext );	// hand the new context to the listener
	    }
	}
	return addTimerScript( r, time, currentScriptContext );
     }
	/**
	 * <b>Functionality:</b>
	 *	This method isn't supported and always returns true.
	 * 
	 * @param r - previously added timer script
	 */
    public final boolean removeTimerRegistration( Runnable r ) 
    { 
 		return true; 		
    }
	
	/**
	 * <b>Functionality:</b>
	 *	 Not supported; the value is ignored.
	 * 
	 * @param n - the number of timer scripts that can be executed by the timer manager
	 */
    public void setMaxScripts(int n)				
    { 
    }
	/** 
	  * <b>Functionality:</b>
	  *  Stops all scripts associated with the passed in context and removes the
	  *  context from the list of contexts. If it is the current context, the
	  *  current context is cleared.
	  * 
	  * @param context: the context handle to remove
	  * 
	  */
    public void destroyContext(Object context )   //!< object passed from destroy function, needs casting!
	
    {
	// Throws a NullPointerException when context is null; comparing this way round keeps a null
	// current context from failing.
	if( context.equals( currentScriptContext) )
	    currentScriptContext = null;

		
	// The priority and schedule entries are removed here, so a destroyed context cannot create
	// monitors with its old settings.
	forceScriptDeaths( (Hashtable)context );
	CgpThread.SLEEP(10 );		
	if( scriptLists != null )
	{
		
	    synchronized( scriptLists ){
	       scriptLists.remove(context);
	    }
	}
    }
	/**
	 * Function: createContext
	 * Properties: 
	 *	Creates an empty context without priority or schedule settings.
	 * Usage:
	 * @return the context to be passed to addTimerScript
	 */
	
    public Object createContext()
    { 
	Hashtable newContext = new Hashtable();
	synchronized( scriptLists ){
	    scriptLists.add(newContext);
	}
	return newContext;
    }
	
	/**
	 * <b>Functionality:</b>
	 *	Creates a context whose scripts run with the given priority and scheduling method.
	 * 
	 * @param priority - execution priority for scripts of this context
	 * @param schedule - scheduling method
	 * @return the context to be passed to addTimerScript
	 */	
    
    public Object createContext( int priority, int schedule )				
    { 
	Hashtable newContext = new Hashtable();			
	newContext.put( KEY_CONTEXT_PRIORITY, new Integer(priority) );	
	newContext.put( KEY_CONTEXT_SCHEDULE, new Integer(schedule) );	
	synchronized( scriptLists ){		
	    scriptLists.add(newContext);					
	}
	return newContext;		
    }
    public Object createContext( int priority )
    { 
	return createContext( priority, SCHEDULE_NORMAL ); 
    }
    /**
     * Periods below minPeriod are raised to it, so with the default floor of 200 a request of 50
     * ms shares the 200 ms monitor. Returns false for a missing or non-Hashtable context and after
     * terminate.
     */
    public final boolean addTimerScript( Runnable t, int time,Object context)
    {								
	if( context == null || !(context instanceof Hashtable) )		
	    return false;							
	if( dying )
	    return false;							
	if( time < minPeriod )						
	    time = minPeriod;						
								
	Hashtable cl = (Hashtable)context;		
	CgpScriptMonitor m;						
	// Locking the context keeps two callers with the same period from each creating and starting a
	// monitor.
	synchronized( cl ) {					
			
	    // one monitor per period within a context
	    m = (CgpScriptMonitor) cl.get( new Integer( time ));	
			
	    if( (m) == null )					
	    {							
		Integer tmpPriority = (Integer)cl.get( KEY_CONTEXT_PRIORITY );
		Integer tmpSchedule = (Integer)cl.get( KEY_CONTEXT_SCHEDULE );
		if( tmpSchedule == null ) 
		    tmpSchedule = new Integer(SCHEDULE_NORMAL);
		// Without a stored priority the monitor is built without one; a missing schedule falls
		// back to SCHEDULE_NORMAL.
		if( tmpPriority != null ) {
		    m = new CgpScriptMonitor( time, 		//!< Monitor time period
				      tmpPriority.intValue(), 		//!< Monitor priority
				      tmpSchedule.intValue() ); 	//!< Monitor scheduling
		}else{
		    m = new CgpScriptMonitor( time, tmpSchedule.intValue() ); 
		}

		// Stored under the clamped period; removeTimerScript clamps the period the same way.
		cl.put( new Integer( time ), m ); 
		m.initiate();						
	    }								
	}
	m.AddScript( t );						
		
	return true;						
    }



    /**
   * <b>Functionality:</b>
   * Removes a script from the monitor of the given period in the given context.
   * 
   * @param t - the script to remove
   * @param theTime - period of the registration
   * @param context - the context the script was added to
   * 
   */
	
    public final boolean removeTimerScript( Runnable t, int theTime, Object context)
    {			
	if( context == null || !(context instanceof Hashtable) )
	    return false;
	if( dying )
	    return false;



	Object m;
	// The period is clamped as in addTimerScript, so the monitor stored under it is found.
	if( theTime < minPeriod )
	    theTime = minPeriod;
	m = ((Hashtable)context).get(new Integer( theTime ));
	if( m == null )
	    return false;
	((CgpScriptMonitor)m).RemoveScript( t );
	return true;	
    }
    
    /**
     * Iterates scriptLists without holding its lock, so contexts created or destroyed at the same
     * time can break the iteration.
     */
    public void requestStop()
    {

        ListIterator iterator = scriptLists.listIterator(0);
        while( iterator.hasNext() )
        {
            Hashtable c = (Hashtable)iterator.next();
             
			
           synchronized(c){
              // leave only the monitors in the context
              c.remove(KEY_CONTEXT_PRIORITY);
              c.remove(KEY_CONTEXT_SCHEDULE);
              
				
              Enumeration e = c.elements(); 
              while( e.hasMoreElements() )	
					
              {				
                 ((CgpScriptMonitor)e.nextElement()).requestStop();
                 
               }
            }	
        }
    }
    
    public void terminate()
    { 
	ListIterator iterator = scriptLists.listIterator(0);
	while( iterator.hasNext() )
	{
	    Hashtable c = (Hashtable)iterator.next();
	    forceScriptDeaths(c);					
	}
	// Set only after all monitors were asked to stop; later add and remove calls return false.
	dying = true;
    }

	
    public void setMinPeriodicInterval(int milliSeconds)
    { 
	// Zero and negative values are ignored and the current floor is kept.
	if( milliSeconds > 0 )	
	    minPeriod = milliSeconds;
    }
		
    private final void forceScriptDeaths(Hashtable c)
    {
	synchronized(c) {
	    c.remove(KEY_CONTEXT_PRIORITY);		
	    c.remove(KEY_CONTEXT_SCHEDULE);			
	    Enumeration e = c.elements();
	    CgpScriptMonitor m;
	    while( e.hasMoreElements() )			
	    {
		m = (CgpScriptMonitor)e.nextElement();
		// Only monitors still alive are asked to stop.
		if( m.isAlive() ) 
		    m.requestStop();			
	    }
	}
    }
}
