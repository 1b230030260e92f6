package raldera.macroobjects;

import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpTagDB;
import raldera.system.CgpStartup;
import raldera.system.CgpSystem;
import raldera.system.CgpThread;

/**
 * Listens for added alarms and passes the formatted rows through a circular
 * buffer to a worker thread, which writes each one to the block output.
 */

public class CgpAlarmRealTimeOp implements IgpAlarmListener, java.lang.Runnable
{
	static final int bufferSize = 200;
  	CgpThread workThread ;
  	private IgpBlockOutput output;
  	private IgpColumnFormatter formatter;
  	private CgpAlarmFormatter alarmFormatter;
  	private int languageToUse;
	private int bufferHead =0;
	private int bufferTail =0;
	private String circBuffer[];   // ring buffer; head == tail means empty
	private int colorBuffer[];
	private int rowCount=0;
	private CgpExpressionServer exprServer = null;	
	private int controlExpressionId = -1;

	public void shutdown()
	{
  	 	if ( workThread != null )
  	 		workThread.requestStop();
  	 	workThread = null;
	}
	
	public void setControlExpression( CgpExpressionServer exprServer, int controlExpressionId )
	{
		this.exprServer = exprServer;
		this.controlExpressionId = controlExpressionId;
	}

	public void add( IgpAlarmUnitComponent unit, CgpAlarmFormatter alarmFormatter, IgpColumnFormatter formatter, IgpBlockOutput output )
	{
		// The listener and formatters are set only on platform 1. Elsewhere they stay null, so
		// every added alarm is dropped early.
		if ( CgpSystem.isPlatform( 1 ) )
		{
			unit.addListener( 2, this );
 			this.alarmFormatter = alarmFormatter;
 			this.formatter = formatter;
 			this.output = output;
 			this.languageToUse = alarmFormatter.getLanguageToUse();
 		}
	}

	public void add(int eventType, CgpAlarmBuffer item)
	{
		if ( CgpTagDB.tagDB == null )
			return;
		if ( output == null || alarmFormatter==null || formatter==null ) 
			return;
		if( item.isInMaintenance() )
			return;
		// When a control expression is set, rows are queued only while it evaluates true.
		if ( exprServer != null )
		{
			if ( !exprServer.executeDiscreteExpression( controlExpressionId ) )
				return;
		}
				
		// Only alarms that pass every filter above are counted, and the count is passed to the
		// formatter as the row number.
		rowCount++;
 		String s = alarmFormatter.getFormattedData( item, formatter , languageToUse, 2, rowCount );
		int color = alarmFormatter.getColor( item.byState );
  					 			
 		synchronized( this )
		{
 			//Add the message to the circular buffer
 			circBuffer[bufferHead] = s ;
 			colorBuffer[bufferHead] = color;
 			// The head wraps to slot 0 after slot 199, so the buffer reuses its 200 slots in a
 			// ring.
 			bufferHead = ( bufferHead + 1 ) % bufferSize ;
 			// When the ring is full, the oldest unprinted row is dropped so head never passes tail.
 			if ( bufferHead == bufferTail )
 				bufferTail = ( bufferTail + 1 ) % bufferSize ;
			// This wakes the worker thread waiting in run once a row is stored.
			notify();	 	
 		}
 	}
	
	public int getNumberOfRowsToPrint()
	{
		return rowCount;
	}
	

	/** 
	 * Wait for a message to become available in the circular buffer. 
 	 */
	public void run()
	{
		// Any Throwable, including an interrupt while waiting, ends the worker thread silently.
		try
		{
			while ( true )
			{
				String s = null;
				int	color;
			 	synchronized( this )
				{
					// Reading and advancing the tail happen under the same lock that add uses to
					// advance the head.
					if ( bufferTail == bufferHead )
					  wait();
 
					//Get message		
      				s = circBuffer[bufferTail];
					color = colorBuffer[bufferTail];
 		
      				//Update tail
      				bufferTail = ( bufferTail + 1 ) % bufferSize ;
				}

				// Holding the output's sync object keeps reset, open, write and close as one
				// sequence for any other writer using the same output.
				synchronized ( output.getSynchObject() )
				{
					//Send message		
					output.reset();
					// If open fails, the row is discarded because the tail has already moved past
					// it.
					if ( output.open("AL", languageToUse ) == true )
					{
						output.setTextMode( (byte) 3 );
						output.setColor( color );
						output.write( s );
						output.close( false );
					}
				}
			}
		}
		catch ( Throwable ex )
		{
			//exit thread.
			return;
		}
	}
	
	//Ignore
	public void delete(int eventType, CgpAlarmBuffer item){}
	public void change(int eventType, CgpAlarmBuffer item){}
	public void reset(){}
	public void updateNotification(){}
	
	
	/**
	 * Constructor
 	 */
	public CgpAlarmRealTimeOp()
	{
 		// The buffers and the worker thread exist only on platform 1, matching the check in add.
 		if ( CgpSystem.isPlatform( 1 ) )
 		{
			//Create Circular buffer
			circBuffer = new String[bufferSize];		
			colorBuffer = new int[bufferSize];		

			//Create and start worker thread
			workThread = new CgpThread( "RealTimeAlarm", this );
			workThread.setPriority( CgpStartup.TEM_PRIORITY );
			// As a daemon, the worker does not keep the process alive.
			workThread.setDaemon( true );
			workThread.initiate() ;
		}
	}
}
