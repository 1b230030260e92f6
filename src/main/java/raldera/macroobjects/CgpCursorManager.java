package raldera.macroobjects;

import java.util.ArrayList;

/**
 * This class contains methods for manage the cursors for Alarm Group Manager
 * is a utility class 
 *
 */
public class CgpCursorManager 
{
	/** Maximum number of supported cursors */
	public static final int MAX_CURSORS = 30;
	
	/**
	 * Fixed table of MAX_CURSORS slots, created on the first request; a cursor's ID is its slot
	 * index.
	 */
	private IgpAlarmGroupCursor[] cursorsList;
	/**
	 * One action list per display mode, indexed 0 to 2; a display mode outside that range throws.
	 */
	private ArrayList[] actionList; 
	private IgpAlarmUnitComponent owner;
	
	
	
	/**
	 * Request the Manager for a cursor
	 * @param dispMode The display mode, according to which the cursor will be created
	 * @param sortedBy - the order of sorting for this cursor (0: time, 1: severity, 2: state and severity)
	 * @param includePassive  passive alarms flag passed to the cursor
	 * @return the ID of the cursor
	 */

	public int getCursorFor(int dispMode, int sortedBy, boolean includePassive)
	{
		// Takes the first free slot, so a released ID is handed out again.
		if(this.cursorsList==null)this.cursorsList = new IgpAlarmGroupCursor[MAX_CURSORS];
		
		//search for free cursor place
		for(int i=0; i<cursorsList.length;i++) 
		{
			if(cursorsList[i]==null) 
			{
				// A sortedBy other than 0, 1 or 2 creates no cursor but still returns the slot
				// index; that slot stays free and acts as an invalid ID.
				if(sortedBy ==0)
					cursorsList[i] = new CgpAlarmGroupTimeCursor(this.owner, dispMode, includePassive);
				else if(sortedBy ==1)
					cursorsList[i] = new CgpAlarmGroupSeverityCursor(this.owner, dispMode, includePassive);
				else if(sortedBy ==2)
					cursorsList[i] = new CgpAlarmGroupStateSeverityCursor(this.owner, dispMode, includePassive);
				
				return i;
			}
		}
		// All 30 slots in use.
		return -1;
	}
	
	/**
	 *  Release a cursor
	 * @param the cursorID received when cursor was created
	 */
	public void releaseCursor(int cursorID)
	{
		// Out of range or free IDs are ignored; cleanUp runs before the slot is freed.
		if(cursorsList==null || cursorID <0 || cursorID >= MAX_CURSORS) return;
		
		if(cursorsList[cursorID]!=null) 
		{
			cursorsList[cursorID].cleanUp();
			cursorsList[cursorID] = null;
		}
	}
	
	/**
	 * Get the position of a cursor
	 * @param cursorID - the cursorID received when cursor was created
	 * @return - the index of the active alarm if the cursor should point to a viable alarm of
	 * CgpAlarmGroup.SCROLL_UP_PSEUDOALARM in case of scroll up
	 * CgpAlarmGroup.SCROLL_DOWN_PSEUDOALARM in case of scroll down
	 * -2 if cursorId is invalid
	 */
	public int getCursorPos(int cursorID)
	{
		if(cursorsList==null || cursorID <0 || cursorID >= MAX_CURSORS) return -2;
		
	
		if(cursorsList[cursorID]!=null) 
		{
			return cursorsList[cursorID].getCursorPos();
		}
		else
		{
			return -2;
		}
	}
	
	/**
	 * Return the ID that is at the active cursor position
	 * @param cursorID - the cursorID received when cursor was created
	 * @return - the ID that is at the active cursor position
	 * -1 if cursor is positioned at scroll up/down
	 * -2 if cursorId is invalid
	 */
	public int getIDAtCursor(int cursorID)
	{
		if(cursorsList==null || cursorID <0 || cursorID >= MAX_CURSORS) return -2;
		
		if(cursorsList[cursorID]!=null) 
		{
			return cursorsList[cursorID].getIDAtCursor();
		}
		else
		{
			// A free slot in range gives -1 here, while an out of range ID gives -2.
			return -1;
		}
	}
	
	/**
	 * Get the next n alarm IDs starting from the active alarm position
	 * @param cursorID - the cursorID received when cursor was created
	 * @param numOfItems - the number of IDs requested
	 * @return next exactly numOfItems IDs in the current view
	 * if the requested number of IDs exceed the available number of items, then
	 * null is returned 
	 */
	public int[] getNextNIDs(int cursorID, int numOfItems)
	{
		if(cursorsList==null || cursorID <0 || cursorID >= MAX_CURSORS) return null;
		
		if(cursorsList[cursorID]!=null) 
		{
			return cursorsList[cursorID].getNextNIDs(numOfItems);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 *  Get the previous n alarm IDs (IDs of alarms before the one at the cursor 
	 *  but in the reserve order)
	 * @param cursorID  - the cursorID received when cursor was created
	 * @param numOfItems - the number of IDs requested
	 * @return prev exactly n IDs in the current view
	 * if the requested number of IDs exceed the available number of items, then
	 * null is returned 
	 */
	public int[] getPrevNIDs(int cursorID, int numOfItems)
	{
		if(cursorsList==null || cursorID <0 || cursorID >= MAX_CURSORS) return null;
		
		if(cursorsList[cursorID]!=null) 
		{
			return cursorsList[cursorID].getPrevNIDs(numOfItems);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Set the cursor to certain alarm or to CgpAlarmGroup.SCROLL_UP_PSEUDOALARM or  
	 * CgpAlarmGroup.SCROLL_DOWN_PSEUDOALARM in case of scroll up and scroll down
	 * First method to be called when operating the cursor
	 * @param cursorID - the cursor whose position should be changed 
	 * @param newPosition
	 * @return true if everything is ok, false in error
	 */
	public boolean setCursorPos(int cursorID, int newPosition)
	{
		if(cursorsList==null || cursorID <0 || cursorID >= MAX_CURSORS) return false;
		
		if(cursorsList[cursorID]!=null) 
		{
			cursorsList[cursorID].setCursorPos(newPosition);
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Get the next n alarms objects
	 * @param cursorID  - the cursorID received when cursor was created
	 * @param numOfItems - the number of alarm items to be returned
	 * @return exactly the next n items if this page contains at least n items
	 */
	public CgpAlarmBuffer[] getNextNItems(int cursorID, int numOfItems)
	{
		// A count of zero or less gives null before the ID is checked.
		if(numOfItems <=0) return null;
		
		if(cursorsList==null || cursorID <0 || cursorID >= MAX_CURSORS) return null;
		
		if(cursorsList[cursorID]!=null) 
		{
			return cursorsList[cursorID].getNextNItems(numOfItems);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Get the previous n alarm objects
	 * @param cursorID  - the cursorID received when cursor was created
	 * @param numOfItems
	 * @return exactly n items if this page contains at least n items
	 */
	public CgpAlarmBuffer[] getPrevNItems(int cursorID, int numOfItems)
	{
		if(numOfItems <=0) return null;
		
		if(cursorsList==null || cursorID <0 || cursorID >= MAX_CURSORS) return null;
		
		if(cursorsList[cursorID]!=null) 
		{
			return cursorsList[cursorID].getPrevNItems(numOfItems);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Get the position of the next alarm item
	 * @param cursorID the active cursor
	 * @param paramStateFilter  specifying which alarms cursor should skip 
	 * (see CgpAlarmRegulationObject possible values)
	 * @return the next item positions basing on paramStateFilter param Values or 
	 * CgpAlarmGroup.SCROLL_DOWN_PSEUDOALARM in case of scroll down
	 */
	public int getNextIndex(int cursorID, int paramStateFilter)
	{
		if(cursorsList==null || cursorID <0 || cursorID >= MAX_CURSORS) return -1;
		
		// Filter 1 skips states 4 and 1, 2 skips 2, 3 skips 3, and 4 and 5 skip 1 or 4 only when
		// the ack mode is not 0; any other case gives null and the method returns -1.
		int[] toSkip = getStatesForParam(paramStateFilter, this.owner.getAckMode());
		
		if(toSkip == null) 
		{
			return -1;
		}
		
		if(cursorsList[cursorID]!=null) 
		{
			return cursorsList[cursorID].getNextIndex(toSkip);
		}
		else
		{
			return -1;
		}
	}
	
	/**
	 * Get the previous item starting from the active cursor position
	 * @param cursorID
	 * @param paramStateFilter - specifying which alarms cursor should skip
	 * (see CgpAlarmRegulationObject possible values)
	 * @return the previous item positions basing on paramStateFilter param Values or 
	 * CgpAlarmGroup.SCROLL_UP_PSEUDOALARM in case of scroll up
	 */
	public int getPrevIndex(int cursorID, int paramStateFilter)
	{
		if(cursorsList==null || cursorID <0 || cursorID >= MAX_CURSORS) return -1;
		
		int[] toSkip = getStatesForParam(paramStateFilter, this.owner.getAckMode());
		
		if(toSkip == null) 
		{
			return -1;
		}
		
		if(cursorsList[cursorID]!=null) 
		{
			return cursorsList[cursorID].getPrevIndex(toSkip);
		}
		else
		{
			return -1;
		}
	}
	
	/**
	 * Get the first item that matches the given filter
	 * IMPORTANT: it does not change the position of the cursor
	 * @param cursorID the active cursor ID
	 * @param paramStateFilter  specifying which alarms cursor should skip
	 * (see CgpAlarmRegulationObject possible values)
	 * @return the position of the first page, but does not change the curson position
	 * it should be noted that cursor position may still point to the second page!
	 */
	public int getFirstIndex(int cursorID, int paramStateFilter)
	{
		if(cursorsList==null || cursorID <0 || cursorID >= MAX_CURSORS) return -1;
		
		// Unlike next and previous, first and last take the skip states from CgpAlarmGroup, not
		// from this class.
		int[] toSkip = CgpAlarmGroup.getStatesForParam(paramStateFilter, this.owner.getAckMode());
		
		if(toSkip == null) 
		{
			return -1;
		}
		
		if(cursorsList[cursorID]!=null) 
		{
			return cursorsList[cursorID].getFirstIndex(toSkip);
		}
		else
		{
			return -1;
		}
	}
	
	/**
	 * Get the last item that matches the given filter
	 * IMPORTANT: it does not change the position of the cursor
	 * @param cursorID the active cursor ID
	 * @param paramStateFilter
	 * @return the position of the last item, but does not change the curson position
	 * it should be noted that cursor position may still point to the previous page!
	 */
	public int getLastIndex(int cursorID, int paramStateFilter)
	{
		if(cursorsList==null || cursorID <0 || cursorID >= MAX_CURSORS) return -1;
		
		int[] toSkip = CgpAlarmGroup.getStatesForParam(paramStateFilter, this.owner.getAckMode());
		
		if(toSkip == null) 
		{
			return -1;
		}
		
		if(cursorsList[cursorID]!=null) 
		{
			return cursorsList[cursorID].getLastIndex(toSkip);
		}
		else
		{
			return -1;
		}
	}
	
	
	
	
	/**
	 * Get the states that will be skipped for this filter mode
	 * @param paramStateFilter
	 * @param ackMode acknowledge mode; 0 gives no states for filters 4 and 5
	 * @return the states for the given filter, or null
	 */
	public static int[] getStatesForParam(int paramStateFilter, int ackMode) 
	{
		if(paramStateFilter ==1)
		{
			int[] list = {4, 1};
			
			return list;
		}
		else if(paramStateFilter==2)
		{
			int[] list = {2};
			
			return list;
		}
		else if(paramStateFilter==3)
		{
			int[] list = {3};
			
			return list;
		}
		else if(paramStateFilter==4)
		{
			// With ack mode 0 these two filters give null, so callers return -1 instead of moving.
			if(ackMode==0)
				return null;
			else
			{
				int[] list = {1};
				return list;
			}
		}
		else if(paramStateFilter==5)
		{
			if(ackMode==0)
				return null;
			else
			{
				int[] list = {4};
				return list;
			}
		}
		
		else return null;
	}
	
	
	/**
	 * Notify all cursors for a change in the active group
	 * @param action - the action that should be taken for the item (similar to value param)
	 * @param value - the value of the action
	 * @param dispMode - the DISP_MODE for which this update is done
	 * @param bufferItem - the alarm buffer object to be handled
	 */
	public void updateCursors(int action, int value, int dispMode ,CgpAlarmBuffer bufferItem)
	{
		//build action item and add it to ArrayList for delayed notifications
		if(actionList[dispMode]==null) actionList[dispMode] = new ArrayList<CgpBaseAlarmGroup.GroupAction>(50);
		// The action is queued for delayed listeners even when no cursor exists; it stays until
		// clearActions or clearAllActions.
		CgpBaseAlarmGroup.GroupAction act = new CgpBaseAlarmGroup.GroupAction(bufferItem, (byte)action);
		actionList[dispMode].add(act);
		
		if(this.cursorsList == null) return;
		for(int i=0; i <this.cursorsList.length; i++)
		{
			if(this.cursorsList[i]==null) continue;
			 
			// Only cursors created for the same display mode are updated.
			if(this.cursorsList[i].getDispMode() == dispMode)
			{
				cursorsList[i].updateCursor(action, dispMode, value, bufferItem);
			}
		}
	}
	
	/**
	 * Notify all cursors for a change in the active group but does not callect
	 * the action for delayed notifications
	 * @param action
	 * @param value
	 * @param dispMode
	 * @param bufferItem
	 */
	public void updateCursorsWitNoAction(int action, int value, int dispMode ,CgpAlarmBuffer bufferItem)
	{
		// Makes sure the list exists for the mode so a later updateNotifications passes a list
		// rather than null, but nothing is added.
		if(actionList[dispMode]==null) actionList[dispMode] = new ArrayList<CgpBaseAlarmGroup.GroupAction>(50);
		
		if(this.cursorsList == null) return;
		for(int i=0; i <this.cursorsList.length; i++)
		{
			if(this.cursorsList[i]==null) continue;
			 
			if(this.cursorsList[i].getDispMode() == dispMode)
			{
				cursorsList[i].updateCursor(action, dispMode, value, bufferItem);
			}
		}
	}
	
	/**
	 *  Update all delayed listeners of this change
	 * @param alarm - the caller of the method that will handle the update notification
	 */
	public void updateNotifications(IgpDelayedAlarmListener alarm, int dispMode)
	{
		// Passes the live list, so clearing it afterwards also empties what the listener was
		// given; before any action for the mode it is null.
		alarm.updateNotification(dispMode , actionList[dispMode]);
	}
	
	/**
	 * Add action item
	 * @param action
	 * @param dispMode
	 */
	public void addAction(CgpBaseAlarmGroup.GroupAction action, int dispMode)
	{
		if(actionList[dispMode]==null) actionList[dispMode] = new ArrayList<CgpBaseAlarmGroup.GroupAction>(50);
		actionList[dispMode].add(action);
	}
	
	
	
	public void clearAllActions()
	{
		// Covers the three display modes for which the action array is sized.
		for(int i=0; i < 3; i++) 
		{
			if(actionList[i]!=null) this.actionList[i].clear();
		}
	}
	
	/**
	 * Clear all actions for this alarm group
	 * After an action is processed it should be cleared,
	 * otherwise the list of actions becomes unlimited
	 */
	public void clearActions(int disp)
	{
		if(this.actionList[disp]!=null)
			this.actionList[disp].clear();
	}
	
	public boolean hasCursorsList()
	{
		return	this.cursorsList !=null;
	}
	
	/**
	 *  Get how many actions are created and not deleted for this group
	 * @param dispMode
	 * @return - the of actions
	 */
	public int getActionCount(int dispMode)
	{
		if(actionList[dispMode]!=null) 
			return actionList[dispMode].size();
		
		return 0;
	}
	
	

	
	
	/**
	 * The owner is shared with every cursor created and is asked for the ack mode when index
	 * filters are built, so it must not be null.
	 */
	public CgpCursorManager(IgpAlarmUnitComponent owner)
	{
		this.owner = owner;
		// the cursor list is created on the first cursor request
		actionList = new ArrayList[3];
	}

}
