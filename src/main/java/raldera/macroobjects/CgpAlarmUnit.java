package raldera.macroobjects;

import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpBlockChangeListener;
import raldera.system.CgpSystem;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Vector;

public class CgpAlarmUnit 
    implements IgpAlarmUnitComponent, IgpDelayedAlarmListener, IgpBlockChangeListener
{
    /***************************************************************************
     *
     *				PRIVATE VARIABLES
     *
     **************************************************************************/

   private String unitName;		/* Human-readable name of this alarm unit. */
   private String[] unitLabels;
   // user application language labels:
   private int alarmSum;	  		/* number of alarms this is subject to */
   private int alarmCurrent;	  	/* number of current alarms */
   private int[] stateCounts;		/* count of number of alarms in each state */
   private int[] listCount;			/* number of items in each list */
   private CgpTag[] displayModeCountTags;
   private CgpTag[] stateCountTags;
   private CgpTag alarmCurCountTag;
   private CgpTag alarmSumCountTag;

   private IgpAlarmUnitComponent [] alarmGroupList;	/* array of alarm groups in this unit */

    /*
	 * Listeners for changes to this alarm unit
	 */
	protected Vector[] delayedListenerList;
	private byte maxListeners = 5;

	private IgpAlarmUnitComponent[] initialGroupList;
	private IgpAlarmUnitComponent[] firstLevelComponentList;

    // circular buffers for holding item lists:
	private int[][] buffers;
	private int[] tailPosition, headPosition;

    // size of buffers for alarm db and log for this unit:
	private int[] bufferSize = null;
	protected CgpCursorManager cursorMgr;
    
    private BitSet[] toBeCleared;
    private boolean firstUpdate = true;
    private boolean resetingDB = false;
    
    /*************************************************************************
     *
     *	            PUBLIC METHODS - DOCUMENTATION IN IgpAlarmUnitComponent
     *
    *************************************************************************/

    /**
     * Called to get the base name of all groups within this alarm unit.
     * 
     * @return		The name of this alarm unit.
     */
    public String getName() { return unitName; }

    /**
     * Give an array of human-readable user application language strings for this unit.
     * 
     * @param labels	A string array of labels for this component. Each entry is the label
     * for the application language corresponding to that array entry, by application language
     * ID number.
     */
    public void setGroupLabels(String[] labels) { unitLabels = labels; }
    
    /**
	 * Called to get the human-readable name of this alarm group.
	 * 
	 * @param appNum	The current application language Number.
	 * @return	The name of this alarm component.
	 */
	 public String getGroupLabel(int appNum) 
	 { 
			// Falls back to the unit name when there are no labels, when the index is out of
			// range, or when the entry is null.
			if (unitLabels == null)
				return getName();
			else
			{
			    int langID = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(appNum);
                
			    // A negative ID means appNum is unknown, so the ID for the current application
			    // language tag is used instead.
			    if (langID < 0)
			    {
			    	int appLang = ((CgpTag)CgpTagDB._UserApplicationLanguage).getIntValue();
			        langID = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(appLang);
			    }
			    
			    if (langID < unitLabels.length && unitLabels[langID] != null)
			    	return unitLabels[langID];
			}
			
			return getName();
	 }


    /**
     * Called to determine whether or not this object can handle sub-groups.
     * 
     * @return		The number of sub-groups belonging to this alarm unit component.
     */
    public int getNumberOfSubGroups() 
	{
		if (processGroupList() == true)
			return alarmGroupList.length;
		else
			return 0;
	}

    /**
     * Called to set the groups being managed by this object.
     * 
     * @param groupList		The list of groups being managed by this object.
     */
    public void setGroups(IgpAlarmUnitComponent[] groupList, int num_groups)
    { 
		firstLevelComponentList = groupList;
		initialGroupList = groupList;
		alarmGroupList = null;
		
		processGroupList();
    }
    
    /**
     * Lazily flattens the hierarchy the first time it succeeds. Nested CgpAlarmUnits are replaced
     * by their leaf groups, which are de-duplicated by group ID, registered as listeners, and used
     * to size and fill the merged buffers. Returns false while any nested unit has no components
     * yet. After success, initialGroupList is null, so later calls return true immediately.
     */
    protected boolean processGroupList()
	{
		if (initialGroupList == null)
			return true;
		
		Vector groups = getListOfGroupsForUnit(this,null);
		if (groups == null)
			return false;
		else
		{
			// Group IDs index a BitSet, so they must not be negative.
			BitSet markedIDs = new BitSet();
			Vector uniqueGroups = new Vector();
			
			// remove duplicates:
			for (int i=0; i<groups.size(); i++)
			{
				IgpAlarmUnitComponent g = (IgpAlarmUnitComponent)groups.elementAt(i);
				if (markedIDs.get(g.getGroupID()) == false)
				{
					markedIDs.set(g.getGroupID());
					uniqueGroups.addElement(g);
				}
			}
			
			// Buffer sizes are the sums of the unique groups' sizes, so a group reached through
			// two paths is counted once.
			if (bufferSize == null)
				bufferSize = new int[3];
			
			bufferSize[2] = bufferSize[1] = bufferSize[0] = 0;		
			
			int n = uniqueGroups.size();
			alarmGroupList = new IgpAlarmUnitComponent[n];
			for (int i=0; i<n; i++)
			{
				alarmGroupList[i] = (IgpAlarmUnitComponent)uniqueGroups.elementAt(i);
				alarmGroupList[i].addCounterListener(this);
				alarmGroupList[i].addDelayedListener(0,this);
				alarmGroupList[i].addDelayedListener(1,this);
				alarmGroupList[i].addDelayedListener(2,this);
				bufferSize[0] += alarmGroupList[i].getBufferSize(0);
				bufferSize[1] += alarmGroupList[i].getBufferSize(1);
				bufferSize[2] += alarmGroupList[i].getBufferSize(2);
			}
			
			firstLevelComponentList = initialGroupList;
			initialGroupList = null;
			
			initAlarmDatabases();
			initCounts();
		}
		
		return true;
	}
    

	/**
	 * Depth-first collection of non-unit components. A null result from any nested unit aborts the
	 * whole list. Null entries are skipped.
	 */
	private static final Vector getListOfGroupsForUnit(IgpAlarmUnitComponent aUnit, Vector groupList)
	{
		IgpAlarmUnitComponent [] groups = aUnit.getFirstLevelComponents();
		if (groups == null)
			return null;
		else
		{
			if (groupList == null)
				groupList = new Vector(5,5);
			
			IgpAlarmUnitComponent component;
			for (int i=0; i<groups.length; i++)
			{
				component = groups[i];
				if (component == null)
					continue;
				
				if (component instanceof CgpAlarmUnit)
				{
					if (getListOfGroupsForUnit(component,groupList) == null)
						return null;
				}
				else
					groupList.add(component);
			}
			
			return groupList;
		}
	}

	/**
	 * Called to extract the set of groups currently managed by this object.
	 * 
	 * @return	The set of groups processed by this object.
	 */
	public IgpAlarmUnitComponent[] getGroups() { if (processGroupList()) return alarmGroupList; else return null; }

	/**
	 * Called to obtain this unit's first-level components - that is, the components
	 * that are directly under this unit in the alarm unit hierarchy. 
	 */
	public IgpAlarmUnitComponent[] getFirstLevelComponents() { return firstLevelComponentList; }

	/**
	 * Called to request a snapshot of the current state of the component and its
	 * sub-components.
	 * 
	 * @param stateMask Type of snapshot
	 * @param listener The handler to receive the snapshot events
	 */
	public void getSnapshot(int stateMask, IgpAlarmListener listener) 
	{ 
		if (processGroupList() == false)
			return;
	
		int n = alarmGroupList.length;
		for (int i=0; i<n; i++)
			alarmGroupList[i].getSnapshot(stateMask,listener);
	}

	/**
	 * Called to register a listener for alarm updates.
	 * @param stateMask Type of updates to listen for.
	 * @param listener The handler for the updates.
	 */
	public void addListener(int stateMask, IgpAlarmListener listener) 
	{ 
		if (processGroupList() == false)
			return;
	
		int n = alarmGroupList.length;
		for (int i=0; i<n; i++)
			alarmGroupList[i].addListener(stateMask,listener);
	}

	/**
	 * Called to remove a listener for alarm updates.
	 * @param stateMask Updates to remove.
	 * @param listener The handler that will no longer receive updates.
	 */
	public void removeListener(int stateMask, IgpAlarmListener listener) 
	{ 
		if (processGroupList() == false)
			return;
	
		int n = alarmGroupList.length;
		for (int i=0; i<n; i++)
			alarmGroupList[i].removeListener(stateMask,listener);	
	}

	/**
	 * Called to delete an alarm. Monitoring components need not do anything here.
	 * 
	 * @param alarmID	The number of the alarm to delete.
	 * @param alarmState	State of the type of alarm.
	 */
	public int delete(int alarmID, int alarmState) 
	{ 
		if (processGroupList() == false)
			return 0;
		  
		int n = alarmGroupList.length;
		int actual_count = 0;
		  
		for (int i=0; i<n; i++)
		{
			int a_delete = alarmGroupList[i].delete(alarmID,alarmState);
    			
			// Only state-0 deletions adjust each group's current count.
			if (alarmState == 0)
				alarmGroupList[i].updateCurCount(a_delete);
    			
			actual_count += a_delete;
		}
    		
		return actual_count;
	}

	/**
	 * Called to clear an alarm. MonitoringComponents need not do anything here.
	 * 
	 * @param alarmID	The number of the alarm to clear.
	 * @param alarmState The state of the type of alarm.
	 */
	public int clear(int alarmID, int alarmState) 
	{ 
		if (processGroupList() == false)
			return 0;
  
		int n = alarmGroupList.length;
		int actual_clear = 0;
    			
		for (int i=0; i<n; i++)
			actual_clear += alarmGroupList[i].clear(alarmID,alarmState);
    			
		return actual_clear;
	}

	/**
	 * Acknowledge all pending/disappeared 
	 * alarms. Monitoring components need not do anything here.
	 */
	public int ack()
	{
		int total_ack = 0;
		for (int i=0; i<3; i++)
			total_ack += ackAll(i);
    		
		return total_ack;
	}
    
	/**
	 * Acknowledge all 
	 * current alarms. Monitoring components need not do anything here.
	 */
	public int ackAll()
	{
		if (processGroupList() == false)
			return 0;	
    			
		int n = alarmGroupList.length;
		int total_ack = 0;
    			
		for (int i=0; i<n; i++)
		{
			for ( int k = 0; k < 3; ++k)
			{
				int ack = alarmGroupList[i].ackAll( k, true);
				if (k == 0) 
					total_ack += ack;
			}
		}

		return total_ack;
	}

	public int ackAll( int stateMask, boolean notPend)
	{
		if (processGroupList() == false)
			return 0;
    			
		int n = alarmGroupList.length;
		int total_ack = 0;
    			
		for (int i=0; i<n; i++)
		{
			total_ack += alarmGroupList[i].ackAll(stateMask);
		}

		return total_ack;
	}
	
	/**
	 * Acknowledge all 
	 * alarms in the specified state mask.
	 * Multi-list indexes are also supported. Monitoring components need not do anything here.
	 * @param stateMask A binary mask of alarm states.
	 */
	public int ackAll( int stateMask)
	{
		return ackAll( stateMask, false);
	}

	/**
	 * Acknowledge an alarm. MonitoringComponents need not do anything here.
	 * 
	 * @param stateMask State of the type of alarm.
	 * @param alarmID	The alarm ID number.
	 */
	public boolean ackByID(int stateMask, int alarmID) 
	{ 
		boolean bStatus = false;
    			
		IgpAlarmUnitComponent p = getGroupForAlarmID(alarmID);
		if (p != null)
			bStatus = p.ackByID(stateMask,alarmID);
    			
		return bStatus;
	}

	/**
	 * @param alarmID Alarm ID to be acknowledged
	 */
	public boolean ackForTagID(int alarmID)
	{
		// Does not call processGroupList, so alarmGroupList must already have been built.
		for (int i=0; i<alarmGroupList.length; i++)
		{
			IgpAlarmUnitComponent p = alarmGroupList[i];
			if (p != null && p.ackForTagID(alarmID) == true)
				return true;
		}
    			
		return false;
	}

	/**
	 * This method is called when the component is no longer needed. It can be used
	 * to remove any listeners, etc, so that the component can be garbage collected.
	 */
	public void clean()
	{
		CgpSystem.TEM.removeBlockChangeListener(this);
    			
		if (alarmGroupList != null)
		{
			for (int i=0; i<alarmGroupList.length; i++)
				alarmGroupList[i].clean();
    			
			// A unit whose list was never built only unregisters itself.
			return;
		}
	}

	/**
	 * Ensures that all of the sub-groups have had their database synchronized with that
	 * of the server portions. Returns true if all of the sub-components are synchronized.
	 */
	public boolean isSynchronizedWithServer()
	{
		if (processGroupList() == false)
			return false;
    			
		for (int i=0; i<alarmGroupList.length; i++)
		{
			if (alarmGroupList[i].isSynchronizedWithServer() == false)
				return false;
		}
    			
		return true;
	}

    /**
     * Called to obtain a count of events in the given component's various states.
     *
     * @param stateType	The alarm state.
     */
    public int getStateCount(byte stateType) { return stateCounts[stateType]; }
    
    /**
     * Called to obtain a count of items in the given display mode list.
     *
     * @param displayMode	The display mode list.
     */
    public int getDisplayModeCount(byte displayMode) { return listCount[displayMode]; }
        

    /**
     * Called to initialize all the alarm counters for this component.
     */
    protected void initCounts()
    {
   		alarmCurrent = alarmSum = 0;
   		stateCounts[0] = stateCounts[1] = stateCounts[2] = stateCounts[3] = 0;

   		for (int i=0; i<alarmGroupList.length; i++)
   		{
   			for (byte j=0; j<4; j++)
   				stateCounts[j] += alarmGroupList[i].getStateCount(j);
   			
   			alarmCurrent += alarmGroupList[i].getCurrent();
   			alarmSum += alarmGroupList[i].getSum();
   		}
   		
   		if (alarmCurCountTag != null && alarmCurCountTag.isGlobalTag() == false)
   			alarmCurCountTag.write(alarmCurrent);
   		
   		if (alarmSumCountTag != null && alarmSumCountTag.isGlobalTag() == false)
   			alarmSumCountTag.write(alarmSum);
    }
    
    /**
     * Configures a tag to receive one of this unit's alarm counters.
     *
     * @param counterType	The type of counter.
     * @param counterTag	The CgpTag to use as a counter.
     */
    public void setCounterTag(byte counterType, CgpTag counterTag)
    {
    	processGroupList();
    	
    	// Counter types 0 and 1 are current and sum; 2 to 4 map to states 1 to 3; 6, 7 and 8 map
    	// to display lists 0, 2 and 1. Type 5 and unknown types are ignored.
    	switch (counterType)
    	{
    	    case	0:
    	    	alarmCurCountTag = counterTag;
    	    	
    	    	if (alarmCurCountTag != null && alarmCurCountTag.isGlobalTag() == false)
    	    		alarmCurCountTag.write(alarmCurrent);
    	    	
    	    	break;
    	    	
    		case	1:
    	  		alarmSumCountTag = counterTag;
       			  
    			if (alarmSumCountTag != null && alarmSumCountTag.isGlobalTag() == false)
    				alarmSumCountTag.write(alarmSum);
       			  
    			break;
       		
    	  	case	2:
    	  		stateCountTags[1] = counterTag;
       			
    	  		if (counterTag != null && counterTag.isGlobalTag() == false)
    	  			counterTag.write(stateCounts[1], 0);
       			  
    	  		break;
       			  
    	  	case	3:
      			stateCountTags[2] = counterTag;
          			
      			if (counterTag != null && counterTag.isGlobalTag() == false)
      				counterTag.write(stateCounts[2], 0); 
          			
      			break;
          			
    	  	case	4:
    			stateCountTags[3] = counterTag;
          			
    			if (counterTag != null && counterTag.isGlobalTag() == false)
    				counterTag.write(stateCounts[3], 0); 
          			
    			break;
          			
    	  	case	6:
    	  		displayModeCountTags[0] = counterTag;
        	
    	  		if (counterTag != null && counterTag.isGlobalTag() == false)
    	  			counterTag.write(listCount[0], 0); 
        			
    	  		break;
    	    
    	  	case	7:
    	  		displayModeCountTags[2] = counterTag;
        			
      			if (counterTag != null && counterTag.isGlobalTag() == false)
      				counterTag.write(listCount[2], 0); 
       			
      			break;
       		
    	  	case	8:
      			displayModeCountTags[1] = counterTag;
       			
    			if (counterTag != null && counterTag.isGlobalTag() == false)
    				counterTag.write(listCount[1], 0); 
       			
    			break;
    	}
    }
    
    
    /**
     * Called to update the counter tags for the unit, retrieving from contained groups if
     * necessary.
     * 
     */
    public synchronized void updateCounterTags( byte countType, int action, int numItems)
    {
        switch ( countType )
        {
        	case 0:
        	{
    	        // Totals are re-summed from the groups rather than adjusted by numItems. Platform
    	        // 1 always writes the tags; platform 2 writes only non-global tags.
    	        alarmSum = alarmCurrent = 0;
    	        for ( int i = 0; i < alarmGroupList.length; ++i)
    	        {
    	            alarmSum += alarmGroupList[i].getSum();
    	            alarmCurrent += alarmGroupList[i].getCurrent();
    	        }
    	        if ( alarmCurCountTag != null && 
    	            ( CgpSystem.isPlatform(1) || 
    	              CgpSystem.isPlatform(2) && ! alarmCurCountTag.isGlobalTag()))
    	            alarmCurCountTag.write( alarmCurrent,0);
    	        if ( alarmSumCountTag != null && 
    	            ( CgpSystem.isPlatform(1) || 
    	              CgpSystem.isPlatform(2) && ! alarmSumCountTag.isGlobalTag()))
    	            alarmSumCountTag.write( alarmSum,0);
            }
            break;
            
	        case 1:
	        {
	            // Action 4 re-sums the totals; other actions for type 1 leave alarmSum unchanged.
	            if ( action == 4)
	            {
	                alarmSum = 0;
	                for ( int i = 0; i < alarmGroupList.length; ++i)
	                {
	                    alarmSum += alarmGroupList[i].getSum();
	                }
	                if ( alarmSumCountTag != null && 
	        	            ( CgpSystem.isPlatform(1) || 
	        	              CgpSystem.isPlatform(2) && ! alarmSumCountTag.isGlobalTag()))
	                    alarmSumCountTag.write( alarmSum,0);
	            }
	        }
	        break;
	        
	        case	2:
	        {
	            if ( action == 1)
	                stateCounts[1] += numItems;
	            else if ( action == 4)
	                stateCounts[1] = 0;
	            else
	            {
		            // Any action other than 1 or 4 subtracts, and the count is clamped at zero.
		            stateCounts[1] -= numItems;
		            
		            if ( stateCounts[1] < 0)
		                stateCounts[1] = 0;
                }
	            if ( stateCountTags[1] != null)
	            	stateCountTags[1].write( stateCounts[1],0); 
	        }
	        break;
	        
	        case	3:
	        {
	            if ( action == 1)
	                stateCounts[2] += numItems;
	            else if ( action == 4)
	                stateCounts[2] = 0;
	            else
	            {
		            stateCounts[2] -= numItems;
		            
		            if ( stateCounts[2] < 0)
		            	stateCounts[2] = 0;
                }
	            if ( stateCountTags[2] != null)
	            	stateCountTags[2].write( stateCounts[2],0); 
	        }
	        break;
	        
	        case	4:
	        {
	            if ( action == 1)
	                stateCounts[3] += numItems;
	            else if ( action == 4)
	                stateCounts[3] = 0;
	            else
	            {
		            stateCounts[3] -= numItems;
		            
		            if ( stateCounts[3] < 0)
		            	stateCounts[3] = 0;
                }
	            if ( stateCountTags[3] != null)
	            	stateCountTags[3].write( stateCounts[3],0); 
	        }
	        break;
	    
        	case	6:
	        {
        		if ( displayModeCountTags[0] != null)
        		{
        			int count = getAlarmCountFromContainedGroups( 0);
        			displayModeCountTags[0].write( count,0); 
        		}
	        }
	        break;
	    
        	case	7:
        	{
        		if ( displayModeCountTags[2] != null)
        		{
	              	int count = getAlarmCountFromContainedGroups( 2);
        			displayModeCountTags[2].write( count,0); 
        		}
        	}
	        break;
	        
        	case	8:
        	{
        		if ( displayModeCountTags[1] != null)
        		{
                	int count = getAlarmCountFromContainedGroups( 1);
                  	displayModeCountTags[1].write( count,0); 
        		}
        	}
	        break;
	    }
    	    
    }


	/**
	 * Called to determine the number of items monitored by this object. 
	 * 
	 * @return	Total number of items managed by this component.
	 */
	public int getBufferSize(int bufferType)
	{
		if (processGroupList() == false)
			return 0;
   		
		int num = 0;
		for (int i=0; i<alarmGroupList.length; i++)
			num += alarmGroupList[i].getBufferSize(bufferType);
		
		return num;
	}
	
	public int getCurrent() { return alarmCurrent; }
	public int getSum() { return alarmSum; }
	public void clearSum() 
	{ 
		alarmSum = 0;
		
		if (alarmSumCountTag != null && (CgpSystem.isPlatform(1) || CgpSystem.isPlatform(2) && alarmSumCountTag.isGlobalTag() == false))
			alarmSumCountTag.write( alarmSum, 0);

		if (processGroupList() == false)
			return;
		
		for (int i=0; i<alarmGroupList.length; i++) alarmGroupList[i].clearSum();
		
	}

	public void addCounterListener(CgpAlarmUnit listener) 
	{ 
		if (processGroupList() == false)
			return;
		int n = alarmGroupList.length;
		for (int i=0; i<n; i++)
			alarmGroupList[i].addCounterListener(listener);
	}

	public void removeCounterListener(CgpAlarmUnit listener) 
	{ 
		if (processGroupList() == false)
			return;
		int n = alarmGroupList.length;
		for (int i=0; i<n; i++)
			alarmGroupList[i].removeCounterListener(listener);
	}

	public int getItemCount(int which) 
	{ 
		if (processGroupList() == false)
			return 0;
		
		int n = alarmGroupList.length;
		int totalItems = 0;
		
		for (int i=0; i<n; i++)
			totalItems += alarmGroupList[i].getItemCount(which);
		
		return totalItems;
	}

	public void addDelayedListener(int which, IgpDelayedAlarmListener listener)
	{
		if (delayedListenerList == null)
			delayedListenerList = new Vector[3];
		
		Vector listenerList = delayedListenerList[which];
		if (listenerList == null)
		{
			listenerList = new Vector(maxListeners);
			delayedListenerList[which] = listenerList;
		}
		
		// Cursor listeners are placed first so that they are updated before other listeners see
		// the change.
		if (listener instanceof IgpAlarmGroupCursor)
			listenerList.insertElementAt(listener, 0);
		else
			listenerList.add(listener); 
	}

	public void removeDelayedListener(int which, IgpDelayedAlarmListener listener)
	{
		if (delayedListenerList == null || processGroupList() == false)
			return;
		
		Vector listenerList = delayedListenerList[which];
		if (listenerList == null)
			return;
		
		listenerList.remove(listener); 		
		int n = alarmGroupList.length;
		for (int i=0; i<n; i++)
			alarmGroupList[i].removeDelayedListener(which,listener);
	}

	public int getCursorFor(int bufferType, int pos, boolean shift) 
	{ 
		if (processGroupList() == false)
			return -1;
		else
			return cursorMgr.getCursorFor(bufferType, pos, shift); 
	}

	public void releaseCursor(int cursor) { cursorMgr.releaseCursor(cursor); }

	public int getCursorPos(int cursor) 
	{ 
		if (processGroupList() == false)
			return -2;

		else
			return cursorMgr.getCursorPos(cursor); 
	}

	public boolean setCursorPos(int cursor, int position) 
	{ 
		if (processGroupList() == false)
			return false;
		else
			return cursorMgr.setCursorPos(cursor,position); 
	}

	public int getIDAtCursor(int cursor)
	{
		if (processGroupList() == false)
			return -1;
		else
			return cursorMgr.getIDAtCursor(cursor);
	}
	
	public int[] getNextNIDs(int cursor, int numberNeeded) 
	{
		return cursorMgr.getNextNIDs(cursor,numberNeeded); 
	}

	public int[] getPrevNIDs(int cursor, int numberNeeded) 
	{ 
		return cursorMgr.getPrevNIDs(cursor,numberNeeded); 
	}

	public CgpAlarmBuffer[] getNextNItems(int cursor, int numberNeeded) 
	{ 
		if (processGroupList() == false)
			return null;
		else 
			return cursorMgr.getNextNItems(cursor,numberNeeded); 
	}

	public CgpAlarmBuffer[] getPrevNItems(int cursor, int numberNeeded) 
	{ 
		if (processGroupList() == false)
			return null;
		else
			return cursorMgr.getPrevNItems(cursor,numberNeeded); }

	public int getNextIndex(int cursor, int boundsCheckStyle) 
	{ 
		return cursorMgr.getNextIndex(cursor,boundsCheckStyle); 
	}

	public int getPrevIndex(int cursor, int boundsCheckStyle) 
	{ 
		return cursorMgr.getPrevIndex(cursor,boundsCheckStyle); 
	}

	public int getFirstIndex(int cursor, int boundsCheckStyle) 
	{ 
		return cursorMgr.getFirstIndex(cursor,boundsCheckStyle); 
	}

	public int getLastIndex(int cursor, int boundsCheckStyle) 
	{ 
		return cursorMgr.getLastIndex(cursor,boundsCheckStyle); 
	}

	public CgpAlarmBuffer getItemForID(int stateMask, int alarmID) 
	{
		IgpAlarmUnitComponent p = getGroupForAlarmID(alarmID);
		CgpAlarmBuffer sub_alarm = null;
   		
		if (p != null)
			sub_alarm = p.getItemForID(stateMask,alarmID);
   		
		return sub_alarm;
	}

	public boolean deleteByID(int stateMask, int option, int alarmID) 
	{
		IgpAlarmUnitComponent p = getGroupForAlarmID(alarmID);

		boolean bStatus = false;
		if (p != null)
			bStatus = p.deleteByID(stateMask,option,alarmID);
   		
		return bStatus;
	}

	public boolean clearByID(int stateMask, int option, int alarmID) 
	{
		IgpAlarmUnitComponent p = getGroupForAlarmID(alarmID);
		boolean bStatus = false;
		if (p != null)
			bStatus = p.clearByID(stateMask,option,alarmID);

		return bStatus;
	}
	
	/**
	 * Applies a batch of group actions to one merged buffer (0 to 2). The codes are 2 add, 1
	 * delete, 3 reorder, 4 reset and 5 resync. Deletes are only marked and are compacted lazily;
	 * any add or reorder first compacts pending holes, so positions computed from headPosition and
	 * listCount stay valid.
	 */
	public synchronized void updateNotification(int bufferType, ArrayList actions)
	{
		// The block-change listener is registered on the first update, not in the constructor.
		if (CgpAlarmUnit.this.firstUpdate == true)
		{
			CgpSystem.TEM.registerBlockChangeListener(CgpAlarmUnit.this);
			CgpAlarmUnit.this.firstUpdate = false;
		}
		
		if (actions != null && processGroupList())
		{
			int[] mainBuffer = buffers[bufferType];
   			int buffersMaxSize = bufferSize[bufferType];
   			int holesCount = 0;
			
   			if (mainBuffer == null)
   			{
   				mainBuffer = new int[buffersMaxSize];
      			buffers[bufferType] = mainBuffer;
   			}
	  		
   			for (int i=0; i<actions.size(); i++)
   			{
   				CgpBaseAlarmGroup.GroupAction ga = (CgpBaseAlarmGroup.GroupAction)actions.get(i);
   				if (ga == null)
   					continue;
	    		
   				// add to end of list
   				if (ga.action == 2)
   				{
   					// While a reset is pending (action 4 seen, no 5 yet), adds, deletes and
   					// reorders are ignored; the resync at action 5 rebuilds the buffer from the
   					// groups.
   					if (resetingDB == true)
						continue;
   					
   					int itemCount;
   					int position;
   					
   					if (holesCount > 0)
   					{
   						compactBuffer(bufferType,holesCount);
   						holesCount = 0;
   					}
   					
   					itemCount = listCount[bufferType];
   					// Slot just after the last item. Example: head 8, count 4, size 10 gives slot
   					// 2.
   					position = (headPosition[bufferType]+ itemCount) % bufferSize[bufferType];
	    			
   					int previousID;
	    			
   					// Insertion step: shifts older-stamped entries up one slot until one whose
   					// time is not later than the new alarm is found, so the buffer stays ordered
   					// by alarm time.
   					while(itemCount > 0)
   					{
   						if (position > 0)
    					{
    						previousID = mainBuffer[position-1];
    					}
    					else
    					{
    						previousID = mainBuffer[bufferSize[bufferType]-1];
    					}
    							
    					// When the previous ID has no owning group, this continue repeats the loop
    					// with the same position and itemCount.
    					IgpAlarmUnitComponent p = getGroupForAlarmID(previousID);
   						if (p == null)
   							continue;
	    		     			
   						CgpAlarmBuffer previousItem = p.getItemForID(bufferType,previousID);
    		     			
   						// An equal time stops the shift, so alarms with the same time keep their
   						// arrival order.
   						if (previousItem == null || ga.alarm.getAlarmTime() >= previousItem.getAlarmTime())
   							break;
    		     			
   						if (position > 0)
   							mainBuffer[position] = mainBuffer[position-1];
   						else if (position < 0)
   							continue;
   						else
   							mainBuffer[position] = mainBuffer[bufferSize[bufferType]-1];
    	     			
   						itemCount--;
   						position = (headPosition[bufferType]+ itemCount) % bufferSize[bufferType];
   					}

   						
   					if (position >= 0)
   					{
   						mainBuffer[position] = ga.alarm.getID();
   						// This call advances tail and count and, when the buffer is full, drops
   						// the oldest item by moving head.
   						itemAddedToEndOfList(ga.alarm, bufferType);
   					}
   				}
   				// delete
   				else if (ga.action == 1)
   				{
   					if (!resetingDB)
   					{
   						int position = headPosition[bufferType];
   								
   						// Only the first matching ID is marked. The slot is recorded as an
   						// offset from head, which is what compactBuffer expects.
   						for (int i2=0; i2<listCount[bufferType]; i2++)
   						{
   							position = (headPosition[bufferType]+ i2) % buffersMaxSize;
   								
   							if (mainBuffer[position] == ga.alarmID)
   							{
   								toBeCleared[bufferType].set(i2);
   								holesCount++;
   								// Cursors are adjusted immediately by list index i2, before
   								// compaction physically removes the slot.
   								cursorMgr.updateCursorsWitNoAction(1, i2, bufferType, null);
   								CgpBaseAlarmGroup.GroupAction action = new CgpBaseAlarmGroup.GroupAction(null, (byte) 1);
   								action.alarmID = ga.alarmID;
   								cursorMgr.addAction(action, bufferType); 								
   								break;
   							}
   						}
   					}
   						
   				}
   				// reorder
   				else if (ga.action == 3)
   				{
   					if (resetingDB == true)
   						continue;
   					
   					if (holesCount > 0)
   					{
   						compactBuffer(bufferType,holesCount);
   						holesCount = 0;
   					}
   					
   					int position = headPosition[bufferType];
   					for (int i2=0; i2<listCount[bufferType]; i2++)
   					{
   						int position2 = (headPosition[bufferType]+ i2) % buffersMaxSize;
   						if (mainBuffer[position2] == ga.alarmID)
   						{
   							CgpBaseAlarmGroup.GroupAction action = new CgpBaseAlarmGroup.GroupAction(ga.alarm, (byte) 3);
   							cursorMgr.addAction(action, bufferType); 								
   							break;
   						}
   					}
   				}
   				// reset database
   				else if (ga.action == 4)
   				{
   					// Cursors and listeners are notified of the removal before head, tail and
   					// count are zeroed, because the cursor updates use the old indices.
   					resetingDB = true;
   					cursorMgr.clearActions(bufferType);
   					for (int i2=0; i2<listCount[bufferType]; i2++)
   						cursorMgr.updateCursors(1, i2, bufferType, null);
   				
   					notifyDelayedListeners();
   					headPosition[bufferType] = 0;
   					tailPosition[bufferType] = 0;
   					listCount[bufferType] = 0;
   					holesCount = 0;
   				}
   				// synchronized data available
   				else if (ga.action == 5)
   				{
   					// Rebuilds this buffer by merging the groups' current items and recomputes
   					// every counter from the groups.
   					resetingDB = false;
   					initAlarmDatabaseForMode(bufferType);
   					initCounts();  
   				}
   			} 
   			
   			// Deletes left at the end of the batch are compacted here, so no marks survive the
   			// call.
   			if (holesCount > 0)
   				compactBuffer(bufferType,holesCount);
		}
	}

	/**
	 * Removes the slots marked in toBeCleared from the live window by sliding later IDs down over
	 * them, then parks the removed IDs just past the new end of the list. The set bits in
	 * toBeCleared are offsets from headPosition, and holesCount must equal the number of set bits,
	 * because tempArray is sized from it. Example: head 0, count 5, holes at 1 and 3 turns
	 * [A,B,C,D,E] into [A,C,E,B,D] with count 3.
	 */
	private final synchronized void compactBuffer(int bufferType, int holesCount)
	{
		int clearPos = toBeCleared[bufferType].nextSetBit(0);
		int itemToClearPos = clearPos;
		int nextClearPos = toBeCleared[bufferType].nextSetBit(clearPos+1);
		int movedNum=0;
		// One past the last surviving item, counted from head without wrapping; the modulo is
		// applied when each slot is read or written.
		int lastPos = headPosition[bufferType] + listCount[bufferType]-holesCount;
		int z=0;
		
		int maxBufferSize = bufferSize[bufferType];
		int[] mainBuffer = buffers[bufferType];
		int[] tempArray = new int[holesCount];
		
		tempArray[z++]= mainBuffer[(itemToClearPos+headPosition[bufferType])%maxBufferSize];
		for (int i=itemToClearPos+headPosition[bufferType]; i<lastPos; i++)
		{
			int bufferPos = i%maxBufferSize;
			itemToClearPos++;
   		       			  
			// Skips every run of consecutive holes, so each surviving item moves down by the
			// number of holes seen so far (movedNum + 1).
			while (itemToClearPos == nextClearPos)
			{
				tempArray[z++]= mainBuffer[(i+movedNum+1)%maxBufferSize];
				movedNum++;
				itemToClearPos++;
				nextClearPos = toBeCleared[bufferType].nextSetBit(nextClearPos+1);
			}
   		       			  
   		    mainBuffer[bufferPos] = mainBuffer[(i+movedNum+1)%maxBufferSize];
		}
		
		// Writes the removed IDs after the compacted list, so the buffer stays fully populated and
		// nothing outside listCount is lost.
		for (int i=lastPos,i2=0; i2<holesCount;i2++,i++)
		{
			mainBuffer[i%maxBufferSize]=tempArray[i2];
		}

		tailPosition[bufferType] -= holesCount;
   		
		// Wraps a negative tail back into range. Example: tail 1, 3 holes, size 10 gives -2, which
		// becomes 8.
		if (tailPosition[bufferType] < 0)
			tailPosition[bufferType] = maxBufferSize + tailPosition[bufferType];
				
		listCount[bufferType] -= holesCount;			
		// The marks must be cleared so that the next batch of deletes starts from an empty set.
		toBeCleared[bufferType].clear();
	}
    
	/**
	 * Delivers queued cursor actions only for lists that have both listeners and pending actions,
	 * then discards all actions, including those for lists with no listeners.
	 */
	private final void notifyDelayedListeners()
	{
		if (delayedListenerList != null)
		{

			for (int which=0; which<3; which++)
			{
				Vector listenerList = delayedListenerList[which];
				if (listenerList != null && cursorMgr.getActionCount(which) > 0)
				{
					for (int i=0; i<listenerList.size(); i++)
					{
						IgpDelayedAlarmListener listener = (IgpDelayedAlarmListener)listenerList.elementAt(i);
						if (listener != null)
							cursorMgr.updateNotifications(listener, which);
					}
				}
			}
		}
        	
		cursorMgr.clearAllActions();
	}

	public CgpAlarmBuffer getItemAt(int which, int pos) 
	{
		if (processGroupList() == false)
			return null;
       		
		// pos is checked against capacity rather than listCount, so an index past the live items
		// reads a leftover slot.
		if (pos <0|| pos >= bufferSize[which])
			return null;
   		
		if (buffers[which] == null)
			return null;
   		
		return getItemForID(which,buffers[which][(headPosition[which]+ pos) % bufferSize[which]]);
	}
    
	/**
      * Find the sub-group containing the alarm with the given id.
       * 
       * @param alarmID	Alarm ID to find.
       * 
       * @return Sub-group with the given alarm, the last sub-group if none matches,
       * or null if there are no sub-groups.
       */
     private final IgpAlarmUnitComponent getGroupForAlarmID(int alarmID)
     {
  		// The group ID is taken from bits 20 to 31 of the alarm ID. Example: 0x00312345 gives
  		// group 3.
  		int groupID = ((alarmID >> 20) & 0x0fff);
  		IgpAlarmUnitComponent p = null;
         		
  		// With no exact match, p is left as the last group rather than null. It is null only when
  		// the list is empty.
  		for (int i=0; i<alarmGroupList.length; i++)
  		{
  			p = alarmGroupList[i];
          
  			if (p.getGroupID() == groupID)
  				break;
  		}
         		 
		return p;
     }
     
     public int getAckMode() 
     { 
    	 if (alarmGroupList.length == 0)
    		 return 0;
    	 else
    		 return alarmGroupList[0].getAckMode(); 
     }

	public String getStateMessage(int state, int type)
	{
		return "";
	}

 
    public String getTypeMessage(int type, int state) { return ""; }

    public int getGroupID() { return 0; }

    public int getLogCount() { return 0; }

    public int getLogBufferSize() { return 0; }
     
	/**
	 * Called when external environment allows us to actually send the
	 * changed alarm data to the rest of the program. 
	 */
	public void blockChanged() 
	{
			notifyDelayedListeners(); 
	}
    
	public String getPlcName(CgpAlarmBuffer alarm) { return null; }

	public void updateCurCount(int howMany) {}
    
    /**
     * Appends at tail. A full buffer behaves as a ring that discards its oldest entry; otherwise
     * listCount grows. The cursors are updated with the pre-increment count as the new index.
     */
    private final void itemAddedToEndOfList(CgpAlarmBuffer item, int whichBuffer)
    {
    	// don't need to save sort: always assume that items from groups never get
    	// added to end of list if they could actually be sorted.
    					
    	// repair cursors if necessary:
    	cursorMgr.updateCursors(2,listCount[whichBuffer], whichBuffer, item);
    					
    	tailPosition[whichBuffer] = (tailPosition[whichBuffer] + 1) % bufferSize[whichBuffer];
    					
    	// increase counts if the buffer is not full:
    	if (listCount[whichBuffer] == bufferSize[whichBuffer])
    	{
    		headPosition[whichBuffer] = ++headPosition[whichBuffer] % bufferSize[whichBuffer];
    	}
    	else
    		listCount[whichBuffer]++;
    }

    private final void initAlarmDatabases()
    {
    	for (byte i=0; i<3; i++)
    		initAlarmDatabaseForMode(i);
    }
    
    /**
     * Rebuilds one merged buffer as a k-way merge of the groups' lists, taking the item with the
     * smallest alarm time each round. Ties go to the lowest group index. This assumes each group's
     * list is already ordered by time.
     */
    private final void initAlarmDatabaseForMode(int whichBuffer)
    {
    	int[] mainBuffer = buffers[whichBuffer];
		
    	if (mainBuffer == null)
    	{
			mainBuffer = new int[bufferSize[whichBuffer]];
			buffers[whichBuffer] = mainBuffer;
		}
    	
    	/// clear the database:
		headPosition[whichBuffer] = 0;
		tailPosition[whichBuffer] = 0;
		listCount[whichBuffer] = 0; 	
		int n = alarmGroupList.length;
    	int[] times = new int[n]; 
    	int[] itemPos = new int[n];
    	int[] threadListSizes = new int[n];
    	CgpAlarmBuffer[] currItems = new CgpAlarmBuffer[n];
    	CgpAlarmBuffer oldestItem = null;
    	
    	/*
    	 * Get the oldest item; build a combined list of items by
    	 * doing the following: copy a pointer to the oldest item
    	 * to the database list, then advance the pointer, and repeat.
    	 * When no item is left, the entire combined buffer should
    	 * be filled. 
    	 */
    	for (int i=0; i<n; i++)
    	{
    		threadListSizes[i] = alarmGroupList[i].getItemCount(whichBuffer);
    		currItems[i] = alarmGroupList[i].getItemAt(whichBuffer,0); 
    		
    		if (currItems[i] == null || threadListSizes[i] == 0)
    			itemPos[i] = -1;
    		else
    		{
    			itemPos[i] = 0;
    			times[i] = currItems[i].getAlarmTime();
    		}
    	}

		do
		{
			oldestItem = null;
			int index = -1;
			int oldest = -1;
			
			for (int i=0; i<n; i++)
			{
				if (itemPos[i] == -1)
					continue;
				else
				{
					if (oldest == -1 || times[i] < oldest)
					{
						oldest = times[i];
						oldestItem = currItems[i];
						index = i;
					}
				}
			}
			
			if (index > -1)
			{
				oldestItem = currItems[index];
				// Writes at tail before itemAddedToEndOfList advances it. When the merged total
				// exceeds the buffer size, the oldest entries are overwritten.
				mainBuffer[tailPosition[whichBuffer]] = oldestItem.getID();
				
				itemAddedToEndOfList(oldestItem,whichBuffer);
				// increment its buffer position:
				int pos = itemPos[index]+1;
				currItems[index] = alarmGroupList[index].getItemAt(whichBuffer,pos);
				// A group's list ends at its item count or at the first null item, whichever comes
				// first.
				if (currItems[index] == null || threadListSizes[index] <= pos)
					itemPos[index] = -1;
				else
				{
					itemPos[index] = pos;
					times[index] = currItems[index].getAlarmTime();
				}
			}
		} while(oldestItem != null);
    }
    
    private final int getAlarmCountFromContainedGroups(int stateAttrib)
    {
    	int unitTotal = 0;
    	for (int groupLoop=0; groupLoop<alarmGroupList.length; groupLoop++)
    	{
    		unitTotal += alarmGroupList[groupLoop].getItemCount(stateAttrib);
    	}
    	
    	return unitTotal;
    }

    /**
     * Creates an alarm unit with the given name.
     *
     * @param name			The name of this alarm unit.
     */
    public CgpAlarmUnit(String name)
    {
    	final int stateTypeCount = 4;
         
    	unitName = name;
  		alarmSum = alarmCurrent = 0;
  		stateCounts = new int[stateTypeCount];
        stateCountTags = new CgpTag[stateTypeCount];
        displayModeCountTags = new CgpTag[3];
        listCount = new int[3];
        buffers = new int[3][];
        tailPosition = new int[3];
        headPosition = new int[3];
        toBeCleared = new BitSet[3];
        
        for (int i=0; i<3; i++)
        	toBeCleared[i] = new BitSet();
        
  		// create cursor manager object:
  		cursorMgr = new CgpCursorManager(this);
    }
    

}
