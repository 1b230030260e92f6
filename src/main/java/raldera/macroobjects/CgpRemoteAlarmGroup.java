/*
 * Keeps a client-side copy of an alarm group whose records live on a server, held in three lists
 * indexed 0, 1 and 2 (counted by getActiveCount, getHistoryCount and getLogCount). update(byte[])
 * applies each server message to those lists, tells the per-list listeners, queues cursor actions
 * and keeps the per-state counts, tag alarm states and counter tags in step. Ack, delete and clear
 * requests do not touch the lists; they send the record IDs to the server through
 * CgpAlarmGroupHelper, mostly only for privileged users, and the result comes back later as
 * messages to update. setGroupName must run before any list is used, since it creates the lists
 * and registers the group under its name. update, listener registration, getSnapshot, blockChanged
 * and onDataChange synchronize on the instance.
 */
package raldera.macroobjects;

import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpBlockChangeListener;
import raldera.baseclasses.IgpClassShutdownListener;
import raldera.baseclasses.IgpDataChangeListener;
import raldera.system.CgpSystem;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

public  class CgpRemoteAlarmGroup extends CgpBaseAlarmGroup implements IgpClassShutdownListener, IgpDataChangeListener,IgpBlockChangeListener
{
	
	/**
	 * Counter selectors used by setCounterTag and isGlobalCounterTag; AlrmCount, AckCount and
	 * UnackCount map to stateCounts and stateCountTags indices 1, 2 and 3 (selector minus one),
	 * while selectors 6, 7 and 8 stand for the row-count tags of lists 0, 2 and 1.
	 */
	public static final byte	CurCount=0;
	public static final byte	SumCount=1;
	public static final byte	AlrmCount=2;
	public static final byte	AckCount=3;
	public static final byte	UnackCount=4;
	public static final byte	ContainerName=5;

	public static final byte	SORT_BY_TIME = 0;
	public static final byte	SORT_BY_SEVERITY = 1;
	/**
	 * Number of lists; it sizes the listener tables and the delayed-listener array.
	 */
	private static final int	numberOfDispModes = 3;


	/**
	 * Slots per list in listenerList; addListener raises it by 15 whenever a list's slots are all
	 * taken, and it is also the starting capacity of each delayed-listener Vector.
	 */
	private   int			maxListeners = 15;

	// operation codes received from the server
	public static final int		ADD = 1;
	public static final int		DELETE = 2;
	public static final int		CHANGE = 3;
	public static final int		RESET = 4;
	public static final int		SYNCHRONIZED = 5;
	/**
	 * UPDATE_SUM_AND_CUR_COUNTS carries the new sum at byte 4 and the new current count at byte 8;
	 * RESET_COMPLETE is forwarded to the cursor manager as action code 5, the same value as
	 * SYNCHRONIZED.
	 */
	public static final int		UPDATE_SUM_AND_CUR_COUNTS = 6;
	public static final int		RESET_COMPLETE = 7;

	// cursor operations
	public static final byte	CURSOR_OPER_DELETE = 1;
	/**
	 * Passed to the inherited updateCursors: ADD after a record has been appended, DELETE while
	 * the record is still in the list.
	 */
	public static final byte	CURSOR_OPER_ADD = 2;

	/**
	 * Static, so the last constructed group sets the ack mode that matchState and getAckMode use
	 * for every group.
	 */
	private   static int			currentAckMode;

	/**
	 * Also static and replaced by every constructor; compactBuffer removes list entries that
	 * List.remove matches against it.
	 */
	protected static CgpAlarmBuffer emptyObject;
	public    CgpTag				alarmCurCountTag	= null;
	public    CgpTag				alarmSumCountTag	= null;

	/**
	 * One LinkedList per list type, the type being byte 2 of each server message; ADD appends at
	 * the end, so a record's position is its index as passed to listeners.
	 */
	protected LinkedList[]			alarmBuffer;
	protected Vector				alarmCounterListeners;

	protected int indexCounter		= 0;
	protected int indexCounterMax	= 100;
	/**
	 * listenerList[listType][slot]; a null slot is free and is reused by the next addListener for
	 * that list.
	 */
	protected IgpAlarmListener[][]	listenerList;
	protected int					unused;
	protected int[]				lastIndex;
	/**
	 * Capacities from the constructor, only read by getBufferSize and getLogBufferSize.
	 */
	protected int[]			bufferSize;
	protected int[]				lastActionIndex;

	/**
	 * Local count per tag alarm state 0 to 3, changed only through updateCounts.
	 */
	private   int[]				stateCounts;
	private   CgpTag[]			stateCountTags;
	private   int[]						oldListCounts;			// last known size of each list
	/**
	 * Set when a SYNCHRONIZED message arrives; nothing in this class sets it back to false.
	 */
	private   boolean synchronizedWithServer = false;
	protected String[] mlTypeLoLo, mlTypeLo, mlTypeNRML, mlTypeHi, mlTypeHiHi, mlTypeMin, mlTypeMaj, mlTypeMind, mlTypeMajd, mlStateAct, mlStateAck, mlStateRTN, mlStateUnAck;
	private   int		  touchExpressionID = -1;
	private   int		  sumCount;
	private   int		  curCount;
	/**
	 * Created on the first addDelayedListener; these listeners are told of queued actions in
	 * blockChanged.
	 */
	private   Vector[]	  delayedListenerList = null;
	/**
	 * Makes sure onDataChange registers the group as block change listener just once.
	 */
	private   boolean	  blockChangeListenerAdded = false;
	
	/**
	 * Returns null for a negative index, an index past the end, or a list that has not been
	 * created; a list type outside 0 to 2 still throws.
	 */
	public    CgpAlarmBuffer getItemAt(int listType, int index)
	{
		CgpAlarmBuffer curObj;

		if(index<0)
			return null;
		
		if((alarmBuffer[listType]==null) || index>=alarmBuffer[listType].size() || alarmBuffer[listType].size()==0)
			return null;

		curObj=(CgpAlarmBuffer)alarmBuffer[listType].get(index);
		
		return curObj;
	}
    public    int   getItemCount(int listType)
    {
        return alarmBuffer[listType].size();
    }
	
	public    void			setTouchExpressionId(int id) { touchExpressionID = id; }
	public    int			getTouchExpressionID() { return touchExpressionID; }

	/**
	 * Stores the tag for the selector and, unless it is global, writes the current local value
	 * into it straight away so it starts in step; for example setCounterTag(AckCount, t) puts t
	 * into stateCountTags[2] and writes stateCounts[2]. Global tags are read instead (see
	 * getStateCount). Selectors 6 to 8 fill the inherited displayModeCountTags, and any other
	 * selector is ignored.
	 */
	public void setCounterTag(byte countMode, CgpTag cr)
	{
		
		switch(countMode)
		{
			case CurCount:
				alarmCurCountTag = cr;
				if(alarmCurCountTag!=null && !cr.isGlobalTag())
					alarmCurCountTag.write(curCount,0);
				break;
			case SumCount:
				alarmSumCountTag = cr;
				if(alarmSumCountTag!=null && !cr.isGlobalTag())
					alarmSumCountTag.write(sumCount,0);
				break;
			case AlrmCount:
				stateCountTags[1]=cr;
				if(cr!=null && !cr.isGlobalTag())
					cr.write(stateCounts[1],0);
				break;
			case AckCount:
				stateCountTags[2]=cr;
				if(cr!=null && !cr.isGlobalTag())
					cr.write(stateCounts[2],0);
				break;
			case UnackCount:
				stateCountTags[3]=cr;
				if(cr!=null && !cr.isGlobalTag())
					cr.write(stateCounts[3],0);
				break;
            case 6:		// row count of list 0
				displayModeCountTags[0]=cr;
				if(cr!=null && !cr.isGlobalTag())
					cr.write(alarmBuffer[0].size(),0);
				break;
            case 7:		// row count of list 2
				displayModeCountTags[2]=cr;
				if(cr!=null && !cr.isGlobalTag())
					cr.write(alarmBuffer[2].size(),0);
				break;
            case 8:		// row count of list 1
				displayModeCountTags[1]=cr;
				if(cr!=null && !cr.isGlobalTag())
					cr.write(alarmBuffer[1].size(),0);
				break;
				
		}
	}

	/**
	 * Counter units hear of a change only when the group's own tag for that selector exists and is
	 * not global.
	 */
	private final void isUpdateCounterTags(byte countType, int operation, int delta,CgpAlarmUnit cur)
	{
		if(!isGlobalCounterTag(countType))
			cur.updateCounterTags(countType,operation,delta);
	}
	
	/**
	 * Returns true when no tag is set for the selector or the selector is unknown, so units get no
	 * update for counters without a tag; for example selector 7 with displayModeCountTags[2] still
	 * null gives true.
	 */
	private final boolean isGlobalCounterTag(byte countType)
	{
		switch(countType)
		{
            case 8:
                if(displayModeCountTags[1]!=null)
                    return (displayModeCountTags[1]).isGlobalTag();
                break;
            case 7:
                if(displayModeCountTags[2]!=null)
                    return (displayModeCountTags[2]).isGlobalTag();
                break;
            case 6:
                if(displayModeCountTags[0]!=null)
                	return displayModeCountTags[0].isGlobalTag();
                break;
			case UnackCount:
				if(stateCountTags[3]!=null)
					return (stateCountTags[3]).isGlobalTag();
				break;
			case AckCount:
				if(stateCountTags[2]!=null)
					return (stateCountTags[2]).isGlobalTag();
				break;
			case AlrmCount:
				if(stateCountTags[1]!=null)
					return (stateCountTags[1]).isGlobalTag();
				break;
			case SumCount:
				if(alarmSumCountTag!=null)
					return alarmSumCountTag.isGlobalTag();
				break;
			case CurCount:
				if(alarmCurCountTag!=null)
					return alarmCurCountTag.isGlobalTag();
				break;
		}
		
		return true;
	}

    /**
     * Creates the array and the per-list Vector on demand; nothing stops a listener from being
     * added twice, and then it is notified twice.
     */
    public void addDelayedListener(int listType,IgpDelayedAlarmListener listener)
    {
        Vector listIterator;
        
        if(delayedListenerList==null)
            delayedListenerList=new Vector[numberOfDispModes];
        listIterator=delayedListenerList[listType];
        if(listIterator==null)
        {
            listIterator=new Vector(maxListeners);
            delayedListenerList[listType]=listIterator;
        }
        
        listIterator.add(listener);
    }
    
    /**
     * Removes one matching entry; does nothing if no delayed listener was ever added for that
     * list.
     */
    public void removeDelayedListener(int listType,IgpDelayedAlarmListener listener)
    {
        Vector listIterator;
        
        if(delayedListenerList==null)
        return ;
        
        listIterator=delayedListenerList[listType];
        if(listIterator==null)
            return;
        
		listIterator.remove(listener);
    }
	
	  /**
	   * Clamps num so the range ends at the last record; with size 10, start 8 and num 5, 5+8-1=12
	   * is at least 10, so num becomes 2 and records 8 and 9 come back. Returns null when no
	   * record is left in range; start must not be negative.
	   */
	  public CgpAlarmBuffer[] getNItems(int listType,int start, int num)
	{
		CgpAlarmBuffer[] objects;
		CgpAlarmBuffer curObj;
		int size=getItemCount(listType);
		
		if((num+start-1)>=size)
			num=size-start;

		if(num<=0)
			return null;

		objects=new CgpAlarmBuffer[num];

		for(int i=0;i<num;i++)
		{
			curObj=(CgpAlarmBuffer)(alarmBuffer[listType].get(i+start));
			objects[i]=curObj;
		}
		
		return objects;
	}
	
	 /**
	  * The server is asked only for privileged users, yet the result is always true; the local
	  * record changes only when the server answers through update.
	  */
	 public boolean ackByID(int type,int id)
	 {
	 	if(CgpSystem.isPrivilegedUser())
	 		CgpAlarmGroupHelper.ackServerID(getGroupName(),type,id);
	 	return true;
	 }

	 public boolean ackForTagID(int id)
	 {
	 	if(CgpSystem.isPrivilegedUser())
	 		CgpAlarmGroupHelper.ackServerByTagID(getGroupName(),id);
	 	return true;
	 }
	 
	 /**
	  * Unlike ackByID, the result tells whether the request was sent.
	  */
	 public boolean deleteByID(int type,int activeCount,int id) 
	 {
	 	if(CgpSystem.isPrivilegedUser())
	 	{
	 		CgpAlarmGroupHelper.deleteServerID(getGroupName(),type, activeCount, id);
	 		return true;
	 	}
	 	
	 	return false;
	}
	
	/**
	 * Maps a filter param to the record states it covers: 1 gives {4,1}, 2 gives {2}, 3 gives {3},
	 * 4 gives {1} and 5 gives {4}. Params 4 and 5 give null when activeCount is 0, as do unknown
	 * params. Unlike matchState, the result does not depend on the ack mode.
	 */
	public static int[] getStatesForParam(int param,int activeCount)
	{
		if(param==1)
			return new int[] {4,1};
		
		if(param==2)
			return new int[] {2};
			
		if(param==3)
			return new int[] {3};
		
		if(param==4)
		{
			if(activeCount==0)
				return null;
			
			return new int[] {1};
		}
			
		if(param==5)
		{
			if(activeCount==0)
				return null;

			return new int[] {4};
		}

		return null;
	}
	
	/**
	 * Linear search that picks a direction from the first record's ID: if id minus that ID is
	 * below 80 it scans from the front, otherwise from the back. With a first ID of 1000, id 1050
	 * (difference 50) scans forward and id 1200 scans backward. Both scans cover the whole list,
	 * so the direction only changes speed; id -1 returns null at once.
	 */
	public CgpAlarmBuffer getItemForID(int listType,int id)
	{	
		CgpAlarmBuffer curObj = null;
		CgpAlarmBuffer start;
		int size=alarmBuffer[listType].size();
		boolean lookInReverse=true;
		
		if(id==-1)
			return null;
		
		// check first if we wanna iterate all or reverse
		if(size > 0)
		{
			start=(CgpAlarmBuffer)(alarmBuffer[listType].get(0));
			if(start!=null)
			{
				if((id-(start.getID())) < 80)
	              	lookInReverse=false;	
			}
		}
		
		
		if(lookInReverse)
		{
			for(int i=size-1;i>=0;i--)
			{
				curObj=(CgpAlarmBuffer)(alarmBuffer[listType].get(i));
				if(curObj!=null)
				{
			   		if(curObj.getID()==id)
			   			return curObj;
			   	}
			}
			
			return null;
		}
		
		for(int i=0;i<size;i++)
		{
			curObj=(CgpAlarmBuffer)(alarmBuffer[listType].get(i));
			if(curObj!=null)
			{
		   		if(curObj.getID()==id)
		   			return curObj;
		   	}
		}
		
		return null;
	}
    
    public int  getNumberOfSubGroups()
    {
        return 1;
    }
    
	public void onQualityChange(boolean isGood)
	{
		// not implemented for remote
	}
    
	/**
	 * The group reports itself as its only group, matching getNumberOfSubGroups.
	 */
	public IgpAlarmUnitComponent[] getGroups()
	{
		IgpAlarmUnitComponent[] list;
		
		list=new IgpAlarmUnitComponent[1];
		list[0]=this;
		return list;
	}
	
	public IgpAlarmUnitComponent[] getFirstLevelComponents()
	{
	    return null;
	}
    
    public void shutdownClass()
    {
        
    }
	
	/**
	 * Replays each record of the list as add(position, record) from position 0 up; holding the
	 * lock keeps update from changing the list mid-replay.
	 */
	public synchronized void getSnapshot(int listType, IgpAlarmListener listener)
	{
		CgpAlarmBuffer curObj;
		int i=0;
		
		Iterator iter= alarmBuffer[listType].listIterator(0);		

		while(iter.hasNext())
		{
			curObj = (CgpAlarmBuffer) iter.next();
			listener.add(i++,curObj); 
		}
	}

	/**
	 * Scans slots in order: a slot already holding this listener ends the call with no replay, and
	 * the first free slot takes the listener and gets the whole list replayed as adds. When every
	 * slot is taken, all three tables are grown below.
	 */
	public synchronized void addListener(int listType,IgpAlarmListener listener)
	{
		IgpAlarmListener[][] tempListenerList;
		CgpAlarmBuffer curObj;
		boolean bFound=false;
		int i,j;

		for(i=0;i<maxListeners;i++)
		{
			if(listenerList[listType][i]==listener)
			{
				bFound=true;
				break;
			}

			if(listenerList[listType][i]==null)
			{
				listenerList[listType][i]=listener;
				int p=0;
				bFound=true;
					
				Iterator iter= alarmBuffer[listType].listIterator(0);		
	
				while(iter.hasNext())
				{
					curObj = (CgpAlarmBuffer) iter.next();
					listener.add(p++,curObj); 
				}
	
				break;
			}
		}

		if(bFound)
			return;

		// no free slot: grow the listener table
		tempListenerList=new IgpAlarmListener[numberOfDispModes][0];

		for(i=0;i<numberOfDispModes;i++)
			tempListenerList[i]=new IgpAlarmListener[maxListeners+15];

		for(i=0;i<numberOfDispModes;i++)
		{
			for(j=0;j<maxListeners;j++)
				tempListenerList[i][j]=listenerList[i][j];
		}

		// With maxListeners at 15, the new tables have 30 slots, the listener goes into slot 16
		// and slot 15 stays free; maxListeners then becomes 30.
		listenerList=tempListenerList;
		listenerList[listType][maxListeners+1]=listener;
		maxListeners+=15;
		int p=0;
			
		Iterator iter= alarmBuffer[listType].listIterator(0);		

		while(iter.hasNext())
		{
			curObj = (CgpAlarmBuffer) iter.next();
			listener.add(p++,curObj); 
		}
	}

	/**
	 * Frees the first slot holding the listener; the table keeps its size.
	 */
	public synchronized void removeListener(int listType, IgpAlarmListener listener)
	{
		int i;

		for(i=0;i<maxListeners;i++)
		{
			if(listenerList[listType][i]==listener)
				{listenerList[listType][i]=null; break;}
		}
	}

	
    public void					clean() {}
    public static void			connect(int procID,int group,byte[] data) {}

	public static	CgpAlarmGroupHelper	getCurGroup(byte[] data)
	{
		CgpAlarmGroupHelper group=new CgpAlarmGroupHelper();
		return group;
	}
    
	/**
	 * Applies one server message: byte 2 is the list type and byte 3 the operation, with 4-byte
	 * ints read by CgpAlarmGroupHelper.readIntFromBuffer. ADD reads the record ID at 4 and its
	 * body from 8; DELETE and CHANGE read an ID at 8 (CHANGE reads new data from 12). The inner
	 * block sets listIndex to the affected position only for ADD, DELETE and CHANGE with a found
	 * record; the later block then notifies listeners and updates tag states and counts. An
	 * exception in the inner block is printed and the later block still runs with whatever
	 * listIndex was set.
	 */
	public void update(byte[] data)
	{
		byte						opType,changeType;
		CgpAlarmBuffer 				currObject=null;
		CgpAlarmBuffer 				obj=null;
		CgpTag						tag;
		CgpBaseAlarmGroup.GroupAction	ga;
		boolean						bDelete=false;
		
		try
		{	
			changeType=data[2];
			opType=data[3];
	
			synchronized(this)
			{
				int listIndex=-1, i=-1,listType=-1;
				int displayCount=0;
				
				try
				{

					// The new record is appended, so its index is the list size minus one; cursors
					// hear of it before the listeners.
					if(opType==ADD)
					{
						listType=(int)changeType;
						int id=CgpAlarmGroupHelper.readIntFromBuffer(data,4);
						obj = (CgpAlarmBuffer) CgpAlarmBuffer.createBufferForMode(id, data, 8, changeType);
						alarmBuffer[changeType].add(obj);
						listIndex=alarmBuffer[changeType].size()-1;
						currObject=obj;
                  		updateCursors(CURSOR_OPER_ADD,listIndex,listType,obj);	
					}
					else if(opType==DELETE)
					{
						listType=changeType;
						// The position sent in the message is overwritten below by a search for
						// the ID, so the local position is used; when the ID is not found
						// listIndex is -1 and nothing else happens.
						listIndex=CgpAlarmGroupHelper.readIntFromBuffer(data,4);
						int id=CgpAlarmGroupHelper.readIntFromBuffer(data,8);
						listIndex = findBufferWithID(this,listType,id);
						bDelete=true;
						if(listIndex>=0)
						{
							currObject=(CgpAlarmBuffer)(alarmBuffer[listType].get(listIndex));
							updateCursors(CURSOR_OPER_DELETE,listIndex,listType,currObject);
						}
					}
					else if(opType==CHANGE)
					{
						listType=changeType;
						listIndex=CgpAlarmGroupHelper.readIntFromBuffer(data,4);
						int id=CgpAlarmGroupHelper.readIntFromBuffer(data,8);
						listIndex = findBufferWithID(this,listType,id);
						
						// The record is changed in place and queued as a cursor action instead of
						// going through updateCursors.
						if(listIndex>=0)
						{
							currObject=(CgpAlarmBuffer)(alarmBuffer[listType].get(listIndex));
							currObject.setData(data,12);
							ga = new CgpBaseAlarmGroup.GroupAction(currObject,(byte)CHANGE);
							cursorMgr.addAction(ga,listType);
						}
					}
					else if(opType==RESET)
					{
						// The first RESET also triggers the one-time block change registration in
						// onDataChange.
						if(!blockChangeListenerAdded)
							onDataChange(null,0);
						// Each record is reported to cursors and listeners as deleted at its
						// current index without being removed, so every index stays valid during
						// the loop.
						for(listIndex=0;listIndex<alarmBuffer[changeType].size();listIndex++)
						{
							listType=(int)changeType;	
							currObject=(CgpAlarmBuffer)(alarmBuffer[listType].get(listIndex));
							updateCursors(CURSOR_OPER_DELETE,listIndex,listType,currObject);

							for(i=0;i<maxListeners;i++)
							{
								if(listenerList[listType][i]!=null)
									listenerList[listType][i].delete(listIndex,currObject);
							}
						}
						// Setting listIndex to -1 skips the single-record block after the inner
						// try.
						listIndex=-1;
						// Flushes actions queued so far to delayed listeners before the list is
						// cleared; the second call after queuing RESET flushes that action too.
						blockChanged();
						alarmBuffer[changeType].clear();
                        oldListCounts[changeType]=0;
						ga = new CgpBaseAlarmGroup.GroupAction(null,(byte)RESET);
						cursorMgr.addAction(ga,changeType);
						blockChanged();
					}
					else if(opType==RESET_COMPLETE)
					{
						// Only queued for the cursor manager; the lists and listeners are left as
						// they are.
						ga = new CgpBaseAlarmGroup.GroupAction(null,(byte)5);
						cursorMgr.addAction(ga,changeType);
					}
					else if(opType==SYNCHRONIZED)
					{						
						synchronizedWithServer = true;
					}
					else if(opType==UPDATE_SUM_AND_CUR_COUNTS)
					{						
						updateSumAndCurCounts(CgpAlarmGroupHelper.readIntFromBuffer(data,4),CgpAlarmGroupHelper.readIntFromBuffer(data,8));
					}
				}
				catch(Exception e){System.out.println("exception in operation - "+e+", action: "+opType);}
				
				// Listeners are notified only after the list has changed for ADD and CHANGE; for
				// DELETE the record is still in the list at this point and is removed right after
				// the listeners are notified.
				if(listIndex>=0)
				{
					displayCount=getDisplayModeCount(changeType);
					for(i=0;i<maxListeners;i++)
					{
						if(listenerList[listType][i]!=null)
						{
							if(opType==ADD)
								listenerList[listType][i].add(listIndex,currObject);
							else if(opType==DELETE)
								listenerList[listType][i].delete(listIndex,currObject);
							else if(opType==CHANGE)
								listenerList[listType][i].change(listIndex,currObject);
							else if(opType==RESET)
								listenerList[listType][i].reset();
						}
					}
	
					// Removal happens after the delete callbacks, which still use the record at
					// listIndex, and before the list counts are updated.
					if(bDelete) alarmBuffer[listType].remove(listIndex);
	
					// The tag is looked up by the record's TagId; buffer state 1 maps to tag state
					// 1, 2 to 2, 3 to 0 and 4 to 3, and any other state leaves the tag state as it
					// was. For a DELETE the record already removed still gives the state, so
					// deleting a record in state 3 sets its tag to 0. Global tags skip both the
					// state change and the list-count update.
					tag=CgpTagDB.tagDB.getTag(currObject.TagId);
					if(tag!=null)
					{
						byte oldState = tag.alarm.tagState;
						byte newState = oldState;
						
						// map the buffer state to the tag alarm state
						switch (currObject.byState)
						{
							case 1:
								newState = 1;
								break;
							case 2:
								newState = 2;
								break;
							case 3:
								newState = 0;
								break;
							case 4:
								newState = 3;
								break;
						}

						if(!tag.isGlobalTag())
						{
							changedState(tag,oldState,newState);
							// Counter units are told of one row added for ADD, one row removed
							// for DELETE, and no change for CHANGE.
							updateListCountTags((int)changeType,bDelete?2:1,(opType==ADD || bDelete)?1:0);
						}
					}

                    // For a non-global tag the first block has already stored newState, so this
                    // second pass finds old and new equal and changedState returns at once; for a
                    // global tag this is the only place list 0 adds and changes update the tag
                    // state and counts.
                    if(changeType==0 && tag!=null && 
                    				(opType==ADD || opType==CHANGE))
                    {
						byte oldState = tag.alarm.tagState;
						byte newState = oldState;
						
						switch (currObject.byState)
						{
							case 1:
								newState = 1;
								break;
							case 2:
								newState = 2;
								break;
							case 3:
								newState = 0;
								break;
							case 4:
								newState = 3;
								break;
						}                    	

                        changedState(tag,oldState,newState);
                    }
				}
			}
		} 
		catch(Exception me)
		{
			System.out.println("exception finding object - "+me);
		}
	}
    
	/**
	 * Same direction rule as getItemForID, but returns the position of the match, or -1 when id is
	 * -1 or no record has that ID.
	 */
	private final int findBufferWithID(CgpRemoteAlarmGroup cg,int bufferType,int id)
	{
		CgpAlarmBuffer curObj = null;
		CgpAlarmBuffer start;
		int size=bufferSize[bufferType];
		boolean lookInReverse=true;
		
		size=alarmBuffer[bufferType].size();

		if(id==-1)
			return -1;
		
		// check first if we wanna iterate all or reverse
		if(size > 0)
		{
			start=(CgpAlarmBuffer)(alarmBuffer[bufferType].get(0));
			if(start!=null)
			{
				if((id-(start.getID())) < 80)
	              	lookInReverse=false;	
			}
		}
		
		
		if(lookInReverse)
		{
			for(int i=size-1;i>=0;i--)
			{
				curObj=(CgpAlarmBuffer)(alarmBuffer[bufferType].get(i));
				if(curObj!=null)
				{
			   		if(curObj.getID()==id)
			   			return i;
			   	}
			}
			
			return -1;
		}
		
		for(int i=0;i<size;i++)
		{
			curObj=(CgpAlarmBuffer)(alarmBuffer[bufferType].get(i));
			if(curObj!=null)
			{
		   		if(curObj.getID()==id)
		   			return i;
		   	}
		}
		
		return -1;
	}
	
	public void setGroups(CgpAlarmGroup[] groups,int num) 
    {       }

    public void setParent(CgpAlarmGroup parent)
    {    }

	/**
	 * Unlike setCounterTag, this writes 0 rather than the current counts into non-global tags.
	 */
	public void setCounterTags(CgpTag current, CgpTag sum)
	{
		alarmCurCountTag = current;
		alarmSumCountTag = sum;
		if(current!=null && !alarmCurCountTag.isGlobalTag() )
			alarmCurCountTag.write(0,0);
		if(alarmSumCountTag!=null && !alarmSumCountTag.isGlobalTag())
			alarmSumCountTag.write(0,0);
	}

	/**
	 * Creates fresh empty lists, so a second call drops every record held, then registers the
	 * group with the helper under its new name; update and the list getters need this to have run.
	 */
	public void setGroupName(String name)
	{
		super.setGroupName(name);
		setUpStorageBuffer();
		CgpAlarmGroupHelper.add(groupName,this);
	}

	public int		getBufferSize(int bufferType) { return bufferSize[bufferType]; }
	
	public void setTypeMessage(	String[] ptypeLoLo,String[] ptypeLo,
								String[] ptypeNRML,
								String[] ptypeHi,String[] ptypeHiHi,
								String[] ptypeMin,String[] ptypeMaj,
								String[] ptypeMind,String[] ptypeMajd)
	{
		mlTypeLoLo=ptypeLoLo;
		mlTypeLo=ptypeLo;
		mlTypeNRML=ptypeNRML;
		mlTypeHi=ptypeHi;
		mlTypeHiHi=ptypeHiHi;
		mlTypeMin=ptypeMin;
		mlTypeMaj=ptypeMaj;
		mlTypeMind=ptypeMind;
		mlTypeMajd=ptypeMajd;
	}
	
	/**
	 * langId is turned into a language index; if that index is negative, the user application
	 * language tag is resolved the same way. typeValue 1 to 9 picks one of the arrays set by
	 * setTypeMessage, and any other value gives null.
	 */
	public String getTypeMessage(int typeValue, int langId)
	{
		String newStr=null;
		int userLanguageIndex = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(langId);

        if(userLanguageIndex<0)
        {
        	userLanguageIndex=((CgpTag)CgpTagDB._UserApplicationLanguage).getIntValue();
        	userLanguageIndex=CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(userLanguageIndex);
        }

		switch (typeValue)
		{
			case 1:
				newStr=mlTypeLoLo[userLanguageIndex];
				break;
			case 2:
				newStr=mlTypeLo[userLanguageIndex];
				break;
			case 3:
				newStr=mlTypeNRML[userLanguageIndex];
				break;
			case 4:
				newStr=mlTypeHi[userLanguageIndex];
				break;
			case 5:
				newStr=mlTypeHiHi[userLanguageIndex];
				break;
			case 6:
				newStr=mlTypeMin[userLanguageIndex];
				break;
			case 7:
				newStr=mlTypeMaj[userLanguageIndex];
				break;
			case 8:
				newStr=mlTypeMind[userLanguageIndex];
				break;
			case 9:
				newStr=mlTypeMajd[userLanguageIndex];
				break;
		}

		return newStr;
	}
	
	public void setStateMessage(String[] pstateAct,String[] pstateAck,String[] pstateRTN,String[] pstateUnAck)
	{
		mlStateAct=pstateAct;
		mlStateAck=pstateAck;
		mlStateRTN=pstateRTN;
		mlStateUnAck=pstateUnAck;
	}
	
	public String getStateMessage(int stateValue)
	{
		return getStateMessage(stateValue, ((CgpTag)CgpTagDB._UserApplicationLanguage).getIntValue());
	}
	
	/**
	 * stateValue 1 to 4 picks the active, acked, returned-to-normal or unacked text, any other
	 * value gives null; the language fallback works as in getTypeMessage.
	 */
	public String getStateMessage(int stateValue, int langId)
	{
		String	newStr = null;
		
		int userLanguageIndex = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(langId);
		
        if(userLanguageIndex<0)
        {
        	userLanguageIndex=((CgpTag)CgpTagDB._UserApplicationLanguage).getIntValue();
        	userLanguageIndex=CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(userLanguageIndex);
        }
        
		if (stateValue == 1) newStr=mlStateAct[userLanguageIndex];
		if (stateValue == 2) newStr=mlStateAck[userLanguageIndex];
		if (stateValue == 3) newStr=mlStateRTN[userLanguageIndex];
		if (stateValue == 4) newStr=mlStateUnAck[userLanguageIndex];

		return newStr;
	}
	
	/**
	 * Counts are moved only when the state really changes, and before the new state is stored on
	 * the tag.
	 */
	private final void changedState(CgpTag tag,byte oldState,byte newState)
	{
		if(oldState==newState)
			return;

		updateCounts(oldState,newState);
		tag.alarm.tagState=newState;
	}

	/**
	 * Records the list size and writes it into the list's row-count tag unless global; each
	 * counter unit then gets selector 6 for list 0, 8 for list 1 and 7 for list 2, so an ADD to
	 * list 2 sends (7, 1, 1) to each unit.
	 */
	private final void updateListCountTags(int listType,int operation, int delta)
	{
        oldListCounts[listType]=alarmBuffer[listType].size();
		if(displayModeCountTags[listType]!=null && !displayModeCountTags[listType].isGlobalTag())
			displayModeCountTags[listType].write(alarmBuffer[listType].size(),0);
		
		if(alarmCounterListeners!=null)
		{
			CgpAlarmUnit cur;
			
			for(int i=0;i<alarmCounterListeners.size();i++)
			{
				cur=(CgpAlarmUnit)alarmCounterListeners.elementAt(i);
				
                if(listType == 1)
                	isUpdateCounterTags((byte)8,operation,delta,cur);
                else if(listType == 2)
                	isUpdateCounterTags((byte)7,operation,delta,cur);
                else if(listType == 0)
                	isUpdateCounterTags((byte)6,operation,delta,cur);
			}
		}	
	}	
	
	/**
	 * Decrements the old state's count, never below 0, and increments the new one, writing
	 * non-global state tags; -1 on either side skips that side. States 1, 2 and 3 map to
	 * AlrmCount, AckCount and UnackCount for the units, while state 0 has no selector and units
	 * are not told of it. For old 1 and new 2, stateCounts[1] falls, stateCounts[2] rises, and
	 * each unit gets (AlrmCount, 2, 1) then (AckCount, 1, 1).
	 */
	private final void updateCounts(byte oldState,byte newState)
	{
		int oldType=-1;
		int newType=-1;

		if(oldState!=-1)
		{
			stateCounts[oldState]--;
			if(stateCounts[oldState]<0)
				stateCounts[oldState]=0;
			if(stateCountTags[oldState]!=null && !stateCountTags[oldState].isGlobalTag())
				stateCountTags[oldState].write(stateCounts[oldState],0);
			
			if(oldState==1)
				oldType=AlrmCount;
			else if(oldState==2)
				oldType=AckCount;
			else if(oldState==3)
				oldType=UnackCount;
		}

		if(newState!=-1)
		{
			stateCounts[newState]++;
			if(stateCountTags[newState]!=null && !stateCountTags[newState].isGlobalTag())
				stateCountTags[newState].write(stateCounts[newState],0);
			
			if(newState==1)
				newType=AlrmCount;
			else if(newState==2)
				newType=AckCount;
			else if(newState==3)
				newType=UnackCount;
		}

		if(alarmCounterListeners!=null)
		{
			CgpAlarmUnit cur;

			for(int i=0;i<alarmCounterListeners.size();i++)
			{
				cur=(CgpAlarmUnit)alarmCounterListeners.elementAt(i);

				// operation 2 decrements, 1 increments
				if(oldType!=-1)
					isUpdateCounterTags((byte)oldType,2,1,cur);
				if(newType!=-1)
					isUpdateCounterTags((byte)newType,1,1,cur);
			}
		}
	}
	
	public void updateCurCount(int inc)
	{
		// do nothing
	}

	/**
	 * Param 0 matches every state; 1 matches state 1, and state 4 in ack mode 1; 2 and 3 match
	 * their own state; 4 matches state 1 and 5 matches state 4, both only in ack mode 1.
	 */
	public static boolean matchState(int param,int state)
	{
		if(param==0)
			return true;
		
		if(param==1)
		{
			// && binds tighter than ||, so this reads state==1 || (currentAckMode==1 && state==4).
			if(state==1 || (currentAckMode==1) && 
				((state==4))) return true;
		}
		else if(param==2)
		{
			if(state==2)
				return true;
		}
		else if(param==3)
		{
			if(state==3)
				return true;
		}
		else if(param==4)
		{
			if(currentAckMode==1 && state==1)
				return true;
		}
		else if(param==5)
		{
			if((currentAckMode==1 && (state==4)))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Ignores its arguments and always returns true; its only effect is to register the group once
	 * with CgpSystem.TEM as block change listener, so that blockChanged gets called.
	 */
	public  synchronized boolean  onDataChange(CgpTag tag,int command)
	{
		if(!blockChangeListenerAdded)
		{
			blockChangeListenerAdded=true;
		  	CgpSystem.TEM.registerBlockChangeListener(this);
		}
		return true;
	}
	
	/**
	 * A global tag's value takes priority over the local count; state is used directly as the
	 * index 0 to 3.
	 */
	public int getStateCount(byte state)
	{
		if((stateCountTags[state]!=null) && stateCountTags[state].isGlobalTag())
			return stateCountTags[state].getIntValue();
		
		return stateCounts[state];
	}

	public int getDisplayModeCount(byte mode)
	{
        return alarmBuffer[mode].size();
	}
	
	public int getAlrmCount()
	{
		int state=1;
		if((stateCountTags[state]!=null) && stateCountTags[state].isGlobalTag())
			return stateCountTags[state].getIntValue();
		
		return stateCounts[1];		
	}
	public int getAckCount()
	{
		int state=2;
		if((stateCountTags[state]!=null) && stateCountTags[state].isGlobalTag())
			return stateCountTags[state].getIntValue();
		
		return stateCounts[2];		
	}

	public int getUnackCount()
	{
		int state=3;
		if((stateCountTags[state]!=null) && stateCountTags[state].isGlobalTag())
			return stateCountTags[state].getIntValue();
		
		return stateCounts[3];		
	}
	
	public int getLogCount()
	{
		return alarmBuffer[2].size();
	}
	
	public int getActiveCount()
	{
		return alarmBuffer[0].size();
	}
	
	public int getHistoryCount()
	{
		return alarmBuffer[1].size();
	}
    
	public int getLogBufferSize()
	{
		return bufferSize[2];
	}

	public int ackAll(int groupId,boolean isGroupAck)
	{
		return ackAll(groupId);
	}

	/**
	 * Counts records in list 0 in state 1 or 4 whatever groupId is, and the count is returned even
	 * when the user is not privileged and no request is sent; groupId is only forwarded to the
	 * server.
	 */
	public int ackAll(int groupId)
	{
		CgpAlarmBuffer obj=null;
		int size=alarmBuffer[0].size();
		int sizeDelta=0;
		
		for(int i=0;i<size;i++)
		{
			obj=getItemAt(0,i);
			
			if(obj==null)
				continue;
			
			if(obj.byState==1 || obj.byState==4)
				sizeDelta++;
		}
		
		if(CgpSystem.isPrivilegedUser())
			CgpAlarmGroupHelper.ackServerAll(getGroupName(),groupId);
		
		return sizeDelta;
	}

	
//	====================== public interface for actions ================================
	public int ack(int bufferType, int[] indexList)
	{  	
		int             retVal=0;
		
		for(int i=0;i<indexList.length;i++)
		{
			if(ack(bufferType,indexList[i],false)==true)
				retVal++;
		}
		
		return retVal;	
	}

	public boolean ack(int bufferType,int index)
	{
		return ack(bufferType,index,true);
	}

	/**
	 * The record's ID rather than its index is sent, so the server finds the record even if
	 * positions differ from its own list; batchOp does not change the result.
	 */
	public boolean ack(int bufferType,int index,boolean batchOp)
	{
		CgpAlarmBuffer obj;
		boolean retValue=false;
		
		if(CgpSystem.isPrivilegedUser())
		{
			obj=getItemAt(bufferType, index);
			if(obj!=null)
			{
				CgpAlarmGroupHelper.ackServerID(getGroupName(),bufferType,obj.getID());
				retValue=true;
			}
		}
		
		return retValue;
	}

			 
	/**
	 * Removing placeholder entries shifts positions, so each listener of the list is reset rather
	 * than sent single deletes.
	 */
	void compactAndNotify(int bufferType)
	{
		int i=0;
		
		compactBuffer(bufferType);

		for(i=0;i<maxListeners;i++)
		{
			if(listenerList[bufferType][i]!=null)
				listenerList[bufferType][i].reset();
		}
	}
	
	/**
	 * Since no request removes anything locally, later indices in the array still point at the
	 * same records as earlier ones; the result counts indices that resolved to a record.
	 */
	public int delete(int bufferType, int activeCount,int[] indexList)
	{		
		int retVal=0;
				
		if(CgpSystem.isPrivilegedUser() && indexList!=null)
		{
			for(int j=0;j<indexList.length;j++)
			{
				if(deleteOne(bufferType,activeCount,indexList[j])==true)
					retVal++;
			}
			
			return retVal;
		}
	 		
	 	return retVal;
	}
	
	/**
	 * Asks the server to delete the whole list; returns 1 if sent, 0 otherwise.
	 */
	public int delete(int bufferType,int activeCount)
	{
		if(CgpSystem.isPrivilegedUser())
		{
			CgpAlarmGroupHelper.deleteServerAll(getGroupName(),bufferType, activeCount);
			return 1;
		}
		
		return 0;
	}
	
	private final boolean deleteOne(int bufferType,int activeCount,int arraPosition)
	{
		CgpAlarmBuffer 	obj;
		boolean         retVal=false;
		
		if(CgpSystem.isPrivilegedUser())
		{
			obj=getItemAt(bufferType,arraPosition);
			
			if(obj!=null)
			{
				CgpAlarmGroupHelper.deleteServerID(getGroupName(),bufferType, activeCount, obj.getID());
	 			retVal=true;
			}	
		}

		return retVal;
	}
	
	/**
	 * Resolves the index to an ID and returns clearByID's result.
	 */
	public boolean clear(int bufferType, int activeCount,int arrayPosition)
	{		
		CgpAlarmBuffer 	amb = null;
		
		if(CgpSystem.isPrivilegedUser())
		{
			amb=getItemAt(bufferType,arrayPosition);
			
			if(amb!=null)
				return clearByID(bufferType,activeCount,amb.getID());
		}

		return false;
	}
	
	public int clear(int bufferType, int activeCount, int[] indexList)
	{
		int retVal=0;
				
		if(CgpSystem.isPrivilegedUser() && indexList!=null)
		{
			for(int i=0;i<indexList.length;i++)
			{
				if(clear(bufferType,activeCount,indexList[i])==true)
					retVal++;
			}
		}
	 		
	 	return retVal;
	}
	
	public int clear(int bufferType, int isAcknowledge)
	{		
		if(CgpSystem.isPrivilegedUser())
		{
			CgpAlarmGroupHelper.clearServerAll(getGroupName(),bufferType, isAcknowledge);
		}
	
		return 0;
	}
	
	/**
	 * Returns false whether or not the request was sent.
	 */
	public boolean clearByID(int bufferType, int isAcknowledge,int id)
	{		
		boolean retVal=false;
		
		if(CgpSystem.isPrivilegedUser())
		{
			CgpAlarmGroupHelper.clearServerID(getGroupName(),bufferType, isAcknowledge, id);
		}
	
		return retVal;
	}
			 
	/**
	 * Unlike clear, returns true once the record is found and the request sent.
	 */
	boolean clearOne(int bufferType, int isAcknowledge,int index)
	{		
		CgpAlarmBuffer 	amb = null;
		
		if(CgpSystem.isPrivilegedUser())
		{
			amb=getItemAt(bufferType,index);
			
			if(amb!=null)
			{
				clearByID(bufferType,isAcknowledge,amb.getID());
				return true;
			}
		}
	
		return false;
	}
	
	/**
	 * Each remove takes out the first matching entry, and the loop repeats until none is left.
	 */
	void compactBuffer(int bufferType)
	{
		while(alarmBuffer[bufferType].remove(emptyObject));
	}
	
	void trimBuffer(int bufferType)
	{
		
	}
	
	public void doSavedAcks(int bufferType)
	{
		
	}
	
	public int ack()
	{
		return ackAll();
	}
			 
	/**
	 * Sends ack requests for group IDs 0, 1 and 2 but returns only the first call's count, which
	 * comes from list 0.
	 */
	public int ackAll()
	{
		int sizeDelta=0;
		
		sizeDelta=ackAll(0);
		ackAll(1);
		ackAll(2);

		return sizeDelta;
	}
		 
	public int getSum() { return sumCount; }
	public int getCurrent() { return curCount; }
	public int getAckMode() { return currentAckMode; }

	/**
	 * Zeroes the local sum and its non-global tag, tells each unit with operation 4 and delta 0,
	 * and then asks the server to clear its sum; unlike the other actions there is no privilege
	 * check.
	 */
	public void clearSum()
	{
		CgpAlarmUnit cur;

		sumCount = 0;
		if(alarmSumCountTag!=null && !alarmSumCountTag.isGlobalTag())
			alarmSumCountTag.write(0,0);
		
		for(int i=0;i<alarmCounterListeners.size();i++)
		{
			cur=(CgpAlarmUnit)alarmCounterListeners.elementAt(i);
			isUpdateCounterTags(SumCount,4,0,cur);
		}
		
		CgpAlarmGroupHelper.clearSumOnServer(getGroupName());
	}

	public String getName()
    {
    	return getGroupName();
    }
    
	/**
	 * Units are notified in updateListCountTags, updateCounts, updateSumAndCurCounts and clearSum;
	 * adding the same unit twice makes it receive each update twice.
	 */
	public void addCounterListener(CgpAlarmUnit counter)
	{ 
		alarmCounterListeners.addElement(counter);
	}
	public void removeCounterListener(CgpAlarmUnit counter)
	{
		alarmCounterListeners.removeElement(counter);	
	}
	
	public int getPrevAlarmIndexForState(int state,int listIndex,int tagId)
	{
		return -1;
	}
	
	public CgpAlarmBuffer[] getItemsForTagAfterLastRTN(int bufferType,int id)
	{
		return null;
	}
	
	public boolean isSynchronizedWithServer() { return synchronizedWithServer; }

	/**
	 * Only lists with queued cursor actions reach their delayed listeners, through the inherited
	 * updateNotification.
	 */
	public synchronized void blockChanged()
	{
		if(delayedListenerList!=null)
		{
			Vector	cur;
			
			for(int i=0;i<3;i++)
			{
				cur=delayedListenerList[i];
				if(cur!=null && cursorMgr.getActionCount(i)>0)
				{
                    for(int l=0;l<cur.size();l++)
                    {
                        IgpDelayedAlarmListener listener=(IgpDelayedAlarmListener)(cur.elementAt(l));
                        
                        if(listener!=null)
           				    updateNotification(listener,i);
                    }
				}
			}
		}
		
		// Drops every queued action, including those of lists that have no delayed listeners.
		clearAllActions();
	}
	
    public  String  getPlcName(CgpAlarmBuffer cab)
    {
        return (cab).getPlcName();
    }
    
	/**
	 * Allocates the three empty lists and zeroed index arrays; any records held before are
	 * dropped.
	 */
	private final void setUpStorageBuffer()
	{
		alarmBuffer = new LinkedList[3];
		alarmBuffer[0] = new LinkedList();
		alarmBuffer[1] = new LinkedList();
		alarmBuffer[2] = new LinkedList();
		lastIndex=new int[3];
		lastActionIndex=new int[3];

		for(int i=0;i<3;i++)
		{
			lastIndex[i]=0;
			lastActionIndex[i]=0;
		}
	}

	/**
	 * Writes both counts into their non-global tags and reports the change of the current count to
	 * each unit as a step.
	 */
	private final void updateSumAndCurCounts(int newSum,int newCur)
	{
		// The delta is taken before curCount is overwritten; going from 5 to 3 gives -2, which is
		// sent below as operation 2 with delta 2.
		int delta = newCur-curCount;

		sumCount = newSum;
		if(alarmSumCountTag!=null && !alarmSumCountTag.isGlobalTag())
			alarmSumCountTag.write(sumCount,0);

		curCount = newCur;
		if(alarmCurCountTag!=null && !alarmCurCountTag.isGlobalTag())
			alarmCurCountTag.write(curCount,0);
		
		if(alarmCounterListeners!=null)
		{
			int operation = 1;
			CgpAlarmUnit cur;
			
			// a negative delta is reported as a decrement of its magnitude
			if(delta<0)
			{
				operation = 2;
				delta*=-1;
			}
			
			for(int i=0;i<alarmCounterListeners.size();i++)
			{
				cur=(CgpAlarmUnit)alarmCounterListeners.elementAt(i);
	
				if(delta!=0)
					isUpdateCounterTags(CurCount,operation,delta,cur);
				// A sum of 0 is reported to units as a reset (operation 4); other sum changes are
				// not reported to them.
				if (sumCount==0)
					isUpdateCounterTags(SumCount,4,0,cur);
			}
		}
	}
	

	/**
	 * Sets up counters, listener tables and capacities, but not the lists themselves, which
	 * setGroupName creates.
	 */
	public CgpRemoteAlarmGroup(int lineResolution,int activeRecords,int historyRecords,int lrcCount,boolean lrc,byte ackMethod)
	{
		super(lineResolution);
		int i;
		int statesCount;
		
		statesCount=4;
	
		// Stored in the static field, so this replaces the ack mode of every existing group.
		currentAckMode=ackMethod;
		sumCount=0;
		curCount=0;
		

		stateCounts=new int[statesCount];
		stateCountTags=new CgpTag[statesCount];
		
        oldListCounts = new int[3];
		
		// Three tables of maxListeners (15) empty slots each.
		listenerList=new IgpAlarmListener[3][0];
		alarmCounterListeners=new Vector();
		
		for(i=0;i<3;i++)
			listenerList[i]=new IgpAlarmListener[maxListeners];
		
		bufferSize=new int[3];
			
		bufferSize[0] = activeRecords;
		bufferSize[1] = historyRecords;
		bufferSize[2] = lrcCount;
		
		// Replaces the placeholder shared by all groups, which compactBuffer then matches against.
		emptyObject=new CgpHistoryAlarmBuffer(0);
	}
}
