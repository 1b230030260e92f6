/*
 * Keeps one alarm group's entries in three fixed-capacity circular lists, indexed 0 for active, 1
 * for history and 2 for log, and keeps the group's alarm counters and counter tags in step with
 * them. Tag changes arrive through the synchronized onDataChange, which calls updateAll to append
 * or change entries. Removals from the active and history lists are deferred through the
 * toBeProcessed and toBeCleared bit sets and carried out later in blockChanged and compactBuffer.
 * Acknowledge, delete and clear calls change entry and tag states through the same helpers. With
 * power-failure recovery on, headers and entries are mirrored into SRAM files and reloaded once
 * setGroupName runs.
 */
package raldera.macroobjects;

import raldera.baseclasses.CgpCommManager;
import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpScript;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpBlockChangeListener;
import raldera.baseclasses.IgpDataChangeListener;
import raldera.system.CgpScriptWatchdog;
import raldera.system.CgpSystem;
import raldera.tags.CgpAlarm;
import raldera.util.io.SRAMfile;

import java.util.BitSet;
import java.util.Vector;

/**
 * One instance owns all three lists of a group; almost every public mutator is synchronized on the
 * instance, and blockChanged takes the same monitor in separate sections rather than for the whole
 * call.
 */
public class CgpAlarmGroup extends CgpBaseAlarmGroup implements IgpDataChangeListener, IgpBlockChangeListener, IgpAlarmGroupConstants {
	/**
	 * Counter selectors used by setCounterTag and passed to CgpAlarmUnit.updateCounterTags;
	 * AlrmCount, AckCount and UnackCount (2 to 4) are also the codes updateCounts derives from tag
	 * states 1 to 3, and 6, 7 and 8 select the active, log and history list counts.
	 */
	public static final byte CurCount = 0;

	public static final byte SumCount = 1;

	public static final byte AlrmCount = 2;

	public static final byte AckCount = 3;

	public static final byte UnackCount = 4;

	public static final byte ContainerName = 5;

	/**
	 * Action codes sent with a selector to updateCounterTags; this class passes ADD, DELETE and
	 * RESET.
	 */
	public static final int NONE = 0;

	public static final int ADD = 1;

	public static final int DELETE = 2;

	public static final int CHANGE = 3;

	public static final int RESET = 4;

	public static final int SYNCHRONIZED = 5;

	public static final int UPDATE_SUM_AND_CUR_COUNTS = 6;

	public static final int RESET_COMPLETE = 7;

	/**
	 * Static, so every group in the runtime shares it: tag IDs cleared by clearOne while still in
	 * alarm. While a tag's bit is set, onDataChange makes no entries for it until its alarm state
	 * reaches 3, which drops the bit.
	 */
	private static BitSet clearedTags;

	/**
	 * Mirror tags for curCount and sumCount; either may be null, and every write checks for that.
	 */
	public CgpTag alarmCurCountTag;

	public CgpTag alarmSumCountTag;

	/**
	 * CgpAlarmUnit objects told about every counter change; addCounterListener keeps it free of
	 * duplicates.
	 */
	protected Vector alarmCounterListeners;

	/**
	 * Per list, a fixed array of listener slots where null marks a free slot; each inner array
	 * holds maxListeners entries.
	 */
	protected IgpAlarmListener[][] listenerList;

	/**
	 * Capacity of each list, indexed by list number; a size of 0 disables that list, so updateAll
	 * and setUpStorageBuffer skip it.
	 */
	protected int[] bufferSize; 

	/**
	 * Per-language texts indexed by application language ID; getTypeMessage returns these for
	 * types 1 to 9 in the order setTypeMessage takes them.
	 */
	protected String[] mlTypeLoLo;

	protected String[] mlTypeLo;

	protected String[] mlTypeNRML;

	protected String[] mlTypeHi;

	protected String[] mlTypeHiHi;

	protected String[] mlTypeMin;

	protected String[] mlTypeMaj;

	protected String[] mlTypeMind;

	protected String[] mlTypeMajd;

	/**
	 * Per-language state texts returned by getStateMessage for types 1 to 4.
	 */
	protected String[] mlStateAct;

	protected String[] mlStateAck;

	protected String[] mlStateRTN;

	protected String[] mlStateUnack;

	/**
	 * One scratch entry per list that receives a copy of the oldest entry when a full list wraps,
	 * so cursors and listeners still get the values that were overwritten.
	 */
	private CgpAlarmBuffer[] deleteObject; 

	/**
	 * buffer[list][slot]; logical position p of a list sits in slot (headPosition + p) %
	 * bufferSize. All slots are created up front and reused, never replaced by appends.
	 */
	private CgpAlarmBuffer[][] buffer; 

	/**
	 * Slot the next append fills; kept equal to (headPosition + listCount) % bufferSize.
	 */
	private int[] tailPosition; 

	/**
	 * Slot of the oldest entry; moves forward only when an append overwrites a full list.
	 */
	private int[] headPosition; 

	/**
	 * Number of live entries per list, from 0 to bufferSize.
	 */
	private int[] listCount; 

	/**
	 * Tag IDs collected by ack(mode, index, false) and applied together by doSavedAcks; null when
	 * nothing is pending.
	 */
	private BitSet toBeAcked; 

	/**
	 * Per list, logical positions (relative to headPosition) marked for removal; compactBuffer
	 * consumes them and clears the set.
	 */
	private BitSet[] toBeCleared; 

	/**
	 * Per list, tag IDs whose entries blockChanged must re-examine; used for the active and
	 * history lists.
	 */
	private BitSet[] toBeProcessed; 

	/**
	 * One file per enabled list: records 0 and 1 hold the header written by writeCircBufferInfo,
	 * and record 2 + slot holds that slot's entry.
	 */
	private SRAMfile[] backupFile; 

	/**
	 * Holds clearedTags: record 0 is the count and records 1 onward the IDs, two bytes each.
	 */
	private SRAMfile clearedTagsFile; 

	/**
	 * Number of tags in each tag state 0 to 3; indices 1, 2 and 3 back the alarm, ack and unack
	 * counters.
	 */
	private int[] stateCounts; 

	private CgpTag[] stateCountTags; 

	/**
	 * sumCount rises each time a tag enters alarm from state 3 or 10 and falls only through
	 * clearSum; curCount rises with it and falls on return, clear and updateCurCount, never below
	 * 0.
	 */
	private int sumCount; 
	private int curCount; 

	/**
	 * Set from recoverPowerFailure; every SRAM read and write in this class is guarded by it.
	 */
	private boolean backupData = false; 

	/**
	 * Set by addListener and never reset, so once any listener has been added the notification
	 * loops always run.
	 */
	private boolean listenerHasBeenAdded = false; 
	/**
	 * Recomputed by removeDelayedListener so it drops back to false once no list has a delayed
	 * listener.
	 */
	private boolean delayedListenerHasBeenAdded = false; 
	/**
	 * True until the first good-quality onDataChange, which then registers for block changes and
	 * restores tag states.
	 */
	private boolean firstUpdate = true; 

	/**
	 * Serialization scratch for one entry per list; lengths 20, 24 and 16 match the record sizes
	 * the active, history and log files are opened with.
	 */
	private byte[][] tempBuffer; 
	/**
	 * Scratch for both header records; 16 bytes fit four big-endian ints.
	 */
	private byte[] circBufferHeader; 

	/**
	 * Acknowledge mode compared against 0 and 1; with 1, a return to state 3 can leave an entry
	 * awaiting acknowledgement in state 4, and the unack counter is persisted.
	 */
	private byte currentAckMode; 

	/**
	 * Set whenever a list count changes; the next blockChanged publishes the change and clears it.
	 */
	private boolean updateListCount = false; 

	/**
	 * List counts as last published by updateListCountTags; blockChanged sends the difference from
	 * them.
	 */
	private int[] oldListCounts; 

	/**
	 * Set by every list change; blockChanged notifies delayed listeners while it is set, and
	 * notifyDelayedListeners clears it.
	 */
	private boolean madeUpdates = false; 
	/**
	 * Next entry ID; starts at groupID << 20 so each group starts in its own range, for example
	 * group 3 starts at 3145728.
	 */
	private int lastAlarmID; 

	/**
	 * Created on first addDelayedListener; one Vector per list, each created on first use.
	 */
	private Vector[] delayedListenerList; 
   
  /**
   * Set by updateActive just before it calls blockChanged directly, so that call does not notify
   * delayed listeners; blockChanged resets it on exit.
   */
  private boolean internalUpdate = false; 
   
  /**
   * Current number of listener slots per list; grows by 15 when addListener finds every slot
   * taken.
   */
  private byte maxListeners = 5; 

	/**
	 * A remote runtime gets a CgpRemoteAlarmGroup; any other runtime gets a local group with these
	 * buffer sizes.
	 */
	public static CgpBaseAlarmGroup createAlarmGroup(int groupID, int activeBufferSize, int historyBufferSize,
			int logBufferSize, boolean recoverPowerFailure, byte ackMode) {
		if (CgpSystem.isRemoteRuntime()) {
			return new CgpRemoteAlarmGroup(groupID, activeBufferSize, historyBufferSize, logBufferSize,
					recoverPowerFailure, ackMode);
		} else {
			return new CgpAlarmGroup(groupID, activeBufferSize, historyBufferSize, logBufferSize, recoverPowerFailure,
					ackMode);
		}
	}

	/**
	 * onDataChange drops bad-quality updates itself, so a quality change needs no separate
	 * handling.
	 */
	public void onQualityChange(boolean quality) {
	}

	/**
	 * A single local group counts as its only group.
	 */
	public IgpAlarmUnitComponent[] getGroups() {
		IgpAlarmUnitComponent[] returnValue;
		returnValue = new IgpAlarmUnitComponent[1];
		returnValue[0] = this;
		return returnValue;
	}
  
	/**
	 * A single group has no sub-components, and callers get null rather than an empty array.
	 */
	public IgpAlarmUnitComponent[] getFirstLevelComponents() {
		return null;
	}

	/**
	 * Always true, since this group holds its lists locally.
	 */
	public boolean isSynchronizedWithServer() {
		return true;
	}

	/**
	 * Incoming byte updates are ignored by the local group.
	 */
	public void update(byte[] b) {
	}

	/**
	 * Under the lock, each live entry is copied through copy() into a newly created buffer with a
	 * new ID; the listener is then filled outside the lock, so its add() code runs without holding
	 * the group's monitor.
	 */
	public void getSnapshot(int displayMode, IgpAlarmListener listener) {
		CgpAlarmBuffer[] objects;
		int maxCounts = 0;
		int listNum;
		synchronized (this) {
			listNum = listCount[displayMode];
			objects = new CgpAlarmBuffer[listNum];
			for (int i = 0; i < listNum; i++) {
				objects[i] = (CgpAlarmBuffer) CgpAlarmBuffer.createBufferForMode(lastAlarmID++, displayMode);
			}

			int tempListNum = 0;
			maxCounts = headPosition[displayMode] + listNum;
			int bufferSize = this.bufferSize[displayMode];
			CgpAlarmBuffer[] mybuffer = buffer[displayMode];
			// Logical positions wrap through the modulo; with capacity 10, head 8 and count 4 the
			// slots read are 8, 9, 0 and 1.
			for (int i = headPosition[displayMode]; i < maxCounts; i++) {
				int index = i % bufferSize;
				// A missing slot is created on demand before copying.
				if (mybuffer[index] == null) {
					createAlarmBuffer(displayMode, index);
				}
				mybuffer[index].copy(objects[tempListNum++]);
			}
		}

		for (int i = 0; i < listNum; i++) {
			listener.add(i, objects[i]);
		}
	}

	/**
	 * A listener already present is left alone. Otherwise it takes the first free slot and at once
	 * receives every current entry of that list through add(position, entry), oldest first, with
	 * the live objects rather than copies.
	 */
	public synchronized void addListener(int displayMode, IgpAlarmListener listener) {
		boolean found = false;

		listenerHasBeenAdded = true;
		for (int i = 0; i < maxListeners; i++) {
			if (listenerList[displayMode][i] == listener) {
				found = true;
				break;
			}

			if (listenerList[displayMode][i] == null) {
				listenerList[displayMode][i] = listener;
				int insertPos = 0;
				int maxCount = headPosition[displayMode] + listCount[displayMode];
				int bufferSize = this.bufferSize[displayMode];
				CgpAlarmBuffer[] mybuffer = buffer[displayMode];
				for (int j = headPosition[displayMode]; j < maxCount; j++) {
					listener.add(insertPos++, mybuffer[j % bufferSize]);
				}

				found = true;
				break;
			}
		}

		if (found)
			return;

		// Every slot is taken: all three lists' slot arrays are replaced by arrays 15 larger with
		// the old entries copied in, then the listener is stored and the current list replayed to
		// it.
		IgpAlarmListener[][] tempListenerList = new IgpAlarmListener[3][];
		for (int i = 0; i < 3; i++) {
			tempListenerList[i] = new IgpAlarmListener[maxListeners + 15]; 

		}

		for (int i = 0; i < 3; i++) {
			System.arraycopy(listenerList[i], 0, tempListenerList[i], 0, maxListeners);
		}

		listenerList = tempListenerList;
		listenerList[displayMode][maxListeners + 1] = listener;

		maxListeners += 15;
		int pos = 0;
		for (int i = headPosition[displayMode]; i < headPosition[displayMode] + listCount[displayMode]; i++) {
			listener.add(pos++, buffer[displayMode][i % bufferSize[displayMode]]);
		}
	}

	/**
	 * Frees the listener's slot; the slot arrays never shrink and listenerHasBeenAdded stays set.
	 */
	public synchronized void removeListener(int displayMode, IgpAlarmListener listener) {
		for (int i = 0; i < maxListeners; i++) {
			if (listenerList[displayMode][i] == listener) {
				listenerList[displayMode][i] = null;
				break;
			}
		}
	}

	/**
	 * Cursors are put at the front so notifyDelayedListeners, which walks from index 0, reaches
	 * them before other delayed listeners. Vector.add does not check for duplicates, so adding a
	 * listener twice stores it twice.
	 */
	public synchronized void addDelayedListener(int displayMode, IgpDelayedAlarmListener listener) {
		delayedListenerHasBeenAdded = true;
		if (delayedListenerList == null) {
			delayedListenerList = new Vector[3];
		}

		Vector list = delayedListenerList[displayMode];
		if (list == null) {
			list = new Vector(maxListeners);
			delayedListenerList[displayMode] = list;
		}

		if (listener instanceof IgpAlarmGroupCursor) {
			list.insertElementAt(listener, 0);
		} else {
			list.add(listener);
		}
	}

	public synchronized void removeDelayedListener(int displayMode, IgpDelayedAlarmListener listener) {
		if (delayedListenerList == null) {
			return;
		}

		Vector list = delayedListenerList[displayMode];
		if (list == null) {
			return;
		}
		// Vector.remove drops only the first occurrence.
		list.remove(listener);
		// The flag is cleared only when no mode has a delayed listener left.
		if (list.size() == 0) {
			delayedListenerHasBeenAdded = false;
			for (int i = 0; i < 3; i++) {
				if (delayedListenerList[i] != null && delayedListenerList[i].size() > 0) {
					delayedListenerHasBeenAdded = true;
				}
			}
		}
	}

	/**
	 * Closes this group's backup files and the cleared-tags file, then removes the group from the
	 * name registry and from block-change events, so nothing calls back into it afterwards.
	 */
	public void clean() {
		if (backupData) {
			for (int i = 0; i < 3; i++) {
				if (backupFile[i] != null) {
					backupFile[i].close();
				}
			}

			if (clearedTagsFile != null) {
				clearedTagsFile.close();
			}
		}

		CgpAlarmGroupHelper.remove(groupName);
		CgpSystem.TEM.removeBlockChangeListener(this);
	}

	/**
	 * Stores the tag for the chosen counter and writes the current value at once so the tag starts
	 * in step. Types 6, 7 and 8 select the active, log and history count tags respectively; any
	 * other value is ignored.
	 */
	public void setCounterTag(byte type, CgpTag counterTag) {
		switch (type) {
		case CurCount:
			alarmCurCountTag = counterTag;
			if (alarmCurCountTag != null) {
				alarmCurCountTag.write(curCount, 0);
			}
			break;

		case SumCount:
			alarmSumCountTag = counterTag;
			if (alarmSumCountTag != null) {
				alarmSumCountTag.write(sumCount, 0);
			}
			break;

		case AlrmCount:
			stateCountTags[1] = counterTag;
			if (counterTag != null) {
				counterTag.write(stateCounts[1], 0);
			}
			break;

		case AckCount:
			stateCountTags[2] = counterTag;
			if (counterTag != null) {
				counterTag.write(stateCounts[2], 0);
			}
			break;

		case UnackCount:
			stateCountTags[3] = counterTag;
			if (counterTag != null) {
				counterTag.write(stateCounts[3], 0);
			}
			break;

		case 6:
			displayModeCountTags[0] = counterTag;
			if (counterTag != null) {
				counterTag.write(listCount[0], 0);
			}
			break;

		case 7:
			displayModeCountTags[2] = counterTag;
			if (counterTag != null) {
				counterTag.write(listCount[2], 0);
			}
			break;

		case 8:
			displayModeCountTags[1] = counterTag;
			if (counterTag != null) {
				counterTag.write(listCount[1], 0);
			}
			break;
		}
	}

	/**
	 * lastIndexOf keeps the same unit from being added twice, so a unit gets each counter update
	 * once.
	 */
	public void addCounterListener(CgpAlarmUnit listener) {
		if (alarmCounterListeners.lastIndexOf((Object) listener) != -1) {
			return;
		}

		alarmCounterListeners.addElement(listener);
	}

	public void removeCounterListener(CgpAlarmUnit listener) {
		alarmCounterListeners.removeElement((Object) listener);
	}

	/**
	 * Registers the group under its name and, with recovery on, opens the backup files named after
	 * it, so restoring saved lists depends on this call.
	 */
	public void setGroupName(String name) {
		super.setGroupName(name);
		CgpAlarmGroupHelper.add(groupName, this);
		if (backupData)
			setUpStorageBuffer();
	}

	public String getName() {
		return groupName;
	}

	public void setTypeMessage(String[] typeLoLo, String[] typeLo, String[] typeNRML, String[] typeHi,
			String[] typeHiHi, String[] typeMin, String[] typeMaj, String[] typeMind, String[] typeMajd) {
		mlTypeLoLo = typeLoLo;
		mlTypeLo = typeLo;
		mlTypeNRML = typeNRML;
		mlTypeHi = typeHi;
		mlTypeHiHi = typeHiHi;
		mlTypeMin = typeMin;
		mlTypeMaj = typeMaj;
		mlTypeMind = typeMind;
		mlTypeMajd = typeMajd;
	}

	/**
	 * The requested language number is mapped to a language ID; a negative result falls back to
	 * the language in the _UserApplicationLanguage tag. Types 1 to 9 pick the arrays in
	 * setTypeMessage order, and any other type returns null.
	 */
	public String getTypeMessage(int type, int appLanguage) {
		int tempAppLanguage = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(appLanguage);
		if (tempAppLanguage < 0) {
			CgpTag appTempTag = (CgpTag) CgpTagDB._UserApplicationLanguage;
			int appTemp = appTempTag.getIntValue();
			tempAppLanguage = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(appTemp);
		}

		String mlTemp = null;
		switch (type) {
		case 1:
			mlTemp = mlTypeLoLo[tempAppLanguage];
			break;
		case 2:
			mlTemp = mlTypeLo[tempAppLanguage];
			break;
		case 3:
			mlTemp = mlTypeNRML[tempAppLanguage];
			break;
		case 4:
			mlTemp = mlTypeHi[tempAppLanguage];
			break;
		case 5:
			mlTemp = mlTypeHiHi[tempAppLanguage];
			break;
		case 6:
			mlTemp = mlTypeMin[tempAppLanguage];
			break;
		case 7:
			mlTemp = mlTypeMaj[tempAppLanguage];
			break;
		case 8:
			mlTemp = mlTypeMind[tempAppLanguage];
			break;
		case 9:
			mlTemp = mlTypeMajd[tempAppLanguage];
			break;
		}

		return mlTemp;
	}

	public void setStateMessage(String[] stateAct, String[] stateAck, String[] stateRTN, String[] stateUnack) {
		mlStateAct = stateAct;
		mlStateAck = stateAck;
		mlStateRTN = stateRTN;
		mlStateUnack = stateUnack;
	}

	/**
	 * Uses the language currently held by the _UserApplicationLanguage tag.
	 */
	public String getStateMessage(int type) {
		CgpTag appTempTag = (CgpTag) CgpTagDB._UserApplicationLanguage;
		int appTemp = appTempTag.getIntValue();
		return getStateMessage(type, appTemp);
	}

	/**
	 * Types 1 to 4 select the act, ack, return and unack texts; any other type returns null.
	 */
	public String getStateMessage(int type, int appLanguage) {
		int tempAppLanguage = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(appLanguage);
		if (tempAppLanguage < 0) {
			CgpTag appTempTag = (CgpTag) CgpTagDB._UserApplicationLanguage;
			int appTemp = appTempTag.getIntValue();
			tempAppLanguage = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(appTemp);
		}

		String mlTemp = null;
		if (type == 1)
			mlTemp = mlStateAct[tempAppLanguage];
		if (type == 2)
			mlTemp = mlStateAck[tempAppLanguage];
		if (type == 3)
			mlTemp = mlStateRTN[tempAppLanguage];
		if (type == 4)
			mlTemp = mlStateUnack[tempAppLanguage];
		return mlTemp;
	}

	/**
	 * Always returns true. The tag's new alarm state is compared with prevAlarmState; a change
	 * updates the lists and the current and sum counters, and prevAlarmState is stored last.
	 */
	public synchronized boolean onDataChange(CgpTag tag, int calledID) {
		// A non-zero quality means the value is not used; the update is dropped.
		if (tag.getTagDataQuality() != 0)
			return true; 

		// Only the first good update registers for block changes, so deferred list work in
		// blockChanged starts from here. With recovery on, each tag in the restored active list
		// gets its previous alarm state back and a tag state from the entry: state 1 gives 1, 2
		// gives 2, 4 gives 3 and any other gives 0.
		if (firstUpdate) {
			firstUpdate = false;
			CgpSystem.TEM.registerBlockChangeListener(this);

			if (backupData) {
				int maxCounts = headPosition[0] + listCount[0];
				CgpAlarmBuffer[] mybuffer = buffer[0];
				int bufferSize = this.bufferSize[0];
				for (int i = headPosition[0]; i < maxCounts; i++) {
					CgpAlarmBuffer object = mybuffer[i % bufferSize];
					CgpTag tempTag = CgpTagDB.tagDB.getTag(object.TagId);
					tempTag.alarm.prevAlarmState = object.byType;
					tempTag.alarm.tagState = 0;
					if (object.byState == 1)
						tempTag.alarm.tagState = 1;
					else if (object.byState == 2)
						tempTag.alarm.tagState = 2;
					else if (object.byState == 4)
						tempTag.alarm.tagState = 3;
				}
			}
		}

		// updateAlarmState gives the tag's new alarm state; prevAlarmState still holds the state
		// handled last time.
		int tagAlarmState = tag.alarm.updateAlarmState(tag);
		int prevTagAlarmState = tag.alarm.prevAlarmState;

		// With recovery on, a cleared tag that is confirmed at state 3 (the state getTypeMessage
		// labels normal) leaves clearedTags and the file is rewritten, even without a change, so
		// restored cleared flags can be dropped.
		if (backupData && tagAlarmState == prevTagAlarmState && tagAlarmState == 3) {
			int tagID = tag.getTagId();
			if (clearedTags.get(tagID)) {
				clearedTags.clear(tagID);
				backupClearData();
				return true;
			}
		}

		// No change in alarm state means no list work.
		if (tagAlarmState == prevTagAlarmState) {
			return true; 

		}

		// Changes of a cleared tag create no entries; only prevAlarmState follows, and reaching
		// state 3 drops the tag from clearedTags.
		int tagID = tag.getTagId();
		if (clearedTags.get(tagID)) {
			if (tagAlarmState == 3) {
				clearedTags.clear(tagID);
				if (backupData) {
					backupClearData();
				}
			}

			tag.alarm.prevAlarmState = tagAlarmState;
			return true;
		}

		// A move from 10 straight to 3 makes no entries; any other change goes through updateAll.
		if (prevTagAlarmState != 10 || tagAlarmState != 3) {
			updateAll(tag, false);
			// Entering alarm from 3 or 10 is a new alarm, so both counters rise, for example
			// curCount 2 to 3 and sumCount 7 to 8; a move from one alarm state to another changes
			// neither.
			if (prevTagAlarmState == 3 || prevTagAlarmState == 10) {
				sumCount++;
				curCount++;
				if (alarmCurCountTag != null) {
					alarmCurCountTag.write(curCount, 0);
				}
				if (alarmSumCountTag != null) {
					alarmSumCountTag.write(sumCount, 0);
				}
				if (alarmCounterListeners != null) {
					for (int i = 0; i < alarmCounterListeners.size(); i++) {
						CgpAlarmUnit listener = (CgpAlarmUnit) alarmCounterListeners.elementAt(i);
						listener.updateCounterTags(CurCount, ADD, 1);
					}
				}

				updateRemoteCounters();
			} else if (tagAlarmState == 3) {
				curCount--;
				if (curCount < 0) {
					curCount = 0;
				}
				if (alarmCurCountTag != null) {
					alarmCurCountTag.write(curCount, 0);
				}
				if (alarmCounterListeners != null) {
					for (int i = 0; i < alarmCounterListeners.size(); i++) {
						CgpAlarmUnit listener = (CgpAlarmUnit) alarmCounterListeners.elementAt(i);
						listener.updateCounterTags(CurCount, DELETE, 1);
					}
				}

				updateRemoteCounters();
			}
			// Each list's header record also stores the shared counters, so all three headers are
			// rewritten.
			if (backupData) {
				writeCircBufferInfo(2);
				writeCircBufferInfo(0);
				writeCircBufferInfo(1);
			}
		} 

		// Turns the backlight on only when a listener is attached.
		if (listenerHasBeenAdded || delayedListenerHasBeenAdded) {
			CgpSystem.turnOnBackLight();
		}
		// Stored last because updateActive and updateHistory, called above, still need the
		// previous state.
		tag.alarm.prevAlarmState = tagAlarmState;
		return true;
	}

	/**
	 * Carries out work deferred during data changes. It is called through the block-change
	 * registration and also directly from updateActive.
	 */
	public void blockChanged() {
    // Each list's count change goes out as a difference from the last published count, for example
    // 5 against 3 sends ADD with 2; a shrink gives a negative number that is still sent with ADD.
    if (updateListCount) {
			synchronized (this) {
        updateListCount = false;
				for (int i = 0; i < 3; i++) {
					updateListCountTags(i, ADD, listCount[i] - oldListCounts[i]);
				}
			}
		}

		// Active list: each entry of a marked tag either becomes state 4 with a return time, when
		// the tag's state is 3 and the entry is not already 4, or is marked for removal. So an
		// entry leaves the list once it is superseded or, in state 4, once processed again.
		if (toBeProcessed[0].nextSetBit(0) != -1) {
			synchronized (this) {
				madeUpdates = true;
				int tempCnt = 0;
				int maxCounts = headPosition[0] + listCount[0];
				int bufferSize = this.bufferSize[0];
				CgpAlarmBuffer[] mybuffer = buffer[0];
				BitSet temp = toBeProcessed[0];
				int tempCounter = 0;
				// Positions are recomputed in this pass, so earlier marks for the active list are
				// discarded first.
				toBeCleared[0].clear();
				CgpTag tempTag;
				for (int i = headPosition[0]; i < maxCounts; i++) {
					CgpAlarmBuffer object = mybuffer[i % bufferSize];
					if (temp.get(object.TagId)) {
						tempTag = CgpTagDB.tagDB.getTag(object.TagId);
						if (tempTag.alarm.tagState == 3 && object.byState != 4) {
							object.byState = 4;
							object.ackTime = 0;
							object.rtnTime = CgpSystem.getEpochTime();
							object.byType = tempTag.alarm.alarmState;
							object.setValue(tempTag);
							itemChangedInList(object, 0, i, tempCnt);
						} else {
							tempCounter++;
							toBeCleared[0].set(tempCnt);
						}

					}
					// tempCnt is the logical position of the entry, as toBeCleared and the
					// listeners expect.
					tempCnt++;
				}
				if (tempCounter > 0) {
					compactBuffer(0, tempCounter);
				}
				toBeProcessed[0].clear();
			}
		}

		// History list: a marked tag's entry not yet in state 3 is removed when the tag is still
		// in alarm; when the tag is back at 3 its bit is cleared and the entry is closed with a
		// return time, as state 4 under ack mode 1 if it was unacknowledged, else state 3.
		if (toBeProcessed[1].nextSetBit(0) != -1) {
			synchronized (this) {
				int tempCnt = 0;
				int maxCounts = headPosition[1] + listCount[1];
				int bufferSize = this.bufferSize[1];
				CgpAlarmBuffer[] mybuffer = buffer[1];
				BitSet temp = toBeProcessed[1];
				int tempCounter = 0;
				CgpTag tempTag;
				madeUpdates = true;
				for (int i = headPosition[1]; i < maxCounts; i++) {
					CgpAlarmBuffer object = mybuffer[i % bufferSize];
					if (temp.get(object.TagId)) {
						if (object.byState != 3) {
							tempTag = CgpTagDB.tagDB.getTag(object.TagId);
							int tempTagState = tempTag.alarm.alarmState;
							if (tempTagState != 3) {
								toBeCleared[1].set(tempCnt);
								tempCounter++;
							} else {
								temp.clear(object.TagId);

								if (currentAckMode == 1 && object.byState == 1) {
									object.byState = 4;
								} else {
									object.byState = 3;
								}
								object.rtnTime = CgpSystem.getEpochTime();
								object.byType = tempTagState;
								object.setValue(tempTag);
								itemChangedInList(object, 1, i, tempCnt);
							}
						}
					}

					tempCnt++;
				}
				// Superseded entries are removed before new ones are appended, so positions stay
				// correct for the appends below.
				if (tempCounter > 0) {
					compactBuffer(1, tempCounter);
				}
				// Tags still marked are those whose open entry was removed or never found; each
				// one still in alarm gets a fresh history entry at the end.
				int tagNum = temp.nextSetBit(0);
				while (tagNum != -1) {
					temp.clear(tagNum);
					tempTag = CgpTagDB.tagDB.getTag(tagNum);
					int tempTagState = tempTag.alarm.alarmState;
					if (tempTagState != 3) {
						addHistoryEntry(tempTag, tempTagState);
					}
					if (backupData)
						writeCircBufferInfo(1);
					tagNum = temp.nextSetBit(tagNum + 1);
				}

			}

		}

		// Delayed listeners get one notification per block, except when updateActive made this
		// call.
		if (madeUpdates && !internalUpdate) {
			synchronized (this) {
				notifyDelayedListeners();
			}
		}
    internalUpdate = false;
	}

	/**
	 * The trigger expression is evaluated even when the state does not change; counts and the
	 * stored tag state change only when it does.
	 */
	private final void changedState(CgpTag tag, byte oldState, byte newState) {
		triggerExpressionIds(tag, oldState, newState);
		if (oldState == newState) {
			return;
		}

		updateCounts(oldState, newState);

		tag.alarm.tagState = newState;
	}

	/**
	 * Records the published count in oldListCounts, writes the count tag, and passes selector 6, 8
	 * or 7 for the active, history or log list, the same codes setCounterTag uses.
	 */
	private final void updateListCountTags(int mode, int action, int itemCount) {
		oldListCounts[mode] = listCount[mode];
		if (displayModeCountTags[mode] != null) {
			displayModeCountTags[mode].write(listCount[mode], 0);
		}

		if (alarmCounterListeners == null)
			return;

		for (int i = 0; i < alarmCounterListeners.size(); i++) {
			CgpAlarmUnit listener = (CgpAlarmUnit) alarmCounterListeners.elementAt(i);
			if (mode == 0)
				listener.updateCounterTags((byte) 6, action, itemCount);
			else if (mode == 1)
				listener.updateCounterTags((byte) 8, action, itemCount);
			else if (mode == 2)
				listener.updateCounterTags((byte) 7, action, itemCount);
		}
	}

	/**
	 * Maps an (old, new) tag-state pair to a trigger slot, for example 1 to 2 uses slot 1 and 3 to
	 * 0 uses slot 6; entering state 1 from 0, or from a previous alarm state of 10 or 3, uses slot
	 * 0. The expression runs under the script watchdog, and a timeout or exception is reported as
	 * an error instead of propagating.
	 */
	private final void triggerExpressionIds(CgpTag referencedTag, int oldState, int newAlarmState) {
		int tempID = -1;
		if (oldState == 1) { 
			if (newAlarmState == 2) {
				tempID = referencedTag.alarm.getTriggerExpressionId((byte) 1);
			} else if (newAlarmState == 3) {
				tempID = referencedTag.alarm.getTriggerExpressionId((byte) 2);
			} else if (newAlarmState == 0) {
				tempID = referencedTag.alarm.getTriggerExpressionId((byte) 3);
			} else if (newAlarmState == 1) {
				tempID = referencedTag.alarm.getTriggerExpressionId((byte) 4);
			}
		} else if (oldState == 3) { 
			if (newAlarmState == 0) {
				tempID = referencedTag.alarm.getTriggerExpressionId((byte) 6);
			} else if (newAlarmState == 1) {
				tempID = referencedTag.alarm.getTriggerExpressionId((byte) 5);
			}
		} else if (oldState == 2) { 
			if (newAlarmState == 0) {
				tempID = referencedTag.alarm.getTriggerExpressionId((byte) 7);
			} else if (newAlarmState == 1) {
				tempID = referencedTag.alarm.getTriggerExpressionId((byte) 8);
			}

		} else if ((oldState == 0 || referencedTag.alarm.prevAlarmState == 10 || referencedTag.alarm.prevAlarmState == 3)
				&& newAlarmState == 1) {
			tempID = referencedTag.alarm.getTriggerExpressionId((byte) 0);
		}

		if (tempID != -1) {
			int startMillis = CgpScriptWatchdog.start(CgpScript.getWatchdogTime());
			try {
				CgpExpressionServer.expressionServer.executeExpression(tempID);
				CgpScriptWatchdog.reset(startMillis);
			} catch (ThreadDeath td) {
				CgpSystem.setError("SCRIPT_ERROR_TAKING_TOO_MUCH_TIME", CgpSystem.configureErrorHandling("SharedMessages.txt"));
				CgpSystem.outputError(" " + referencedTag + " Alarm Trigger");
			} catch (Exception e) {
				CgpScriptWatchdog.reset(startMillis);
				CgpSystem.setError("APPLICATION_SCRIPT_ERROR", CgpSystem.configureErrorHandling("SharedMessages.txt"));
				CgpSystem.outputError(" " + e);
			}
		}
	}

	/**
	 * A state of -1 means none. The old state's count drops, clamped at 0, and the new one's
	 * rises. Units get a DELETE for the old counter and an ADD for the new, for example 1 to 2
	 * sends AlrmCount DELETE then AckCount ADD. State 0 has no counter.
	 */
	private final void updateCounts(byte oldState, byte newState) {
		int oldRemoteMessage = -1;
		int newRemoteMessage = -1;

		if (oldState != -1) {
			stateCounts[oldState]--;
			if (stateCounts[oldState] < 0) {
				stateCounts[oldState] = 0;
			}
			if (stateCountTags[oldState] != null) {
				stateCountTags[oldState].write(stateCounts[oldState], 0);
			}

			if (oldState == 1) {
				oldRemoteMessage = 2;
			} else if (oldState == 2) {
				oldRemoteMessage = 3;
			} else if (oldState == 3) {
				oldRemoteMessage = 4;
			}
		}

		if (newState != -1) {
			stateCounts[newState]++;
			if (stateCountTags[newState] != null) {
				stateCountTags[newState].write(stateCounts[newState], 0);
			}

			if (newState == 1) {
				newRemoteMessage = 2;
			} else if (newState == 2) {
				newRemoteMessage = 3;
			} else if (newState == 3) {
				newRemoteMessage = 4;
			}
		}

		if (alarmCounterListeners == null)
			return;

		for (int i = 0; i < alarmCounterListeners.size(); i++) {
			CgpAlarmUnit listener = (CgpAlarmUnit) alarmCounterListeners.elementAt(i);
			if (oldRemoteMessage != -1) {
				listener.updateCounterTags((byte) oldRemoteMessage, DELETE, 1);
			}

			if (newRemoteMessage != -1) {
				listener.updateCounterTags((byte) newRemoteMessage, ADD, 1);
			}
		}
	}

	/**
	 * Modes other than 0, 1 and 2 acknowledge nothing, but the headers are still rewritten when
	 * recovery is on.
	 */
	public synchronized int ackAll(int displayMode, boolean ignoreAckByUser) {
		int numAcked = 0;

		if (displayMode == 1) {
			numAcked = ackAllForHistory(ignoreAckByUser);
		} else if (displayMode == 2) {
			numAcked = ackAllForLog(ignoreAckByUser);
		} else if (displayMode == 0) {
			numAcked = ackAllForActive(ignoreAckByUser);
		}
		if (backupData) {
			writeCircBufferInfo(2);
			writeCircBufferInfo(0);
			writeCircBufferInfo(1);
		}

		return numAcked;
	}

	/**
	 * Every history entry in state 1 becomes 2 and every one in state 4 becomes 3. Unless
	 * ignoreAckByUser is set, a log entry is appended when the log list exists and the tag's state
	 * moves to 2 or 0, and the active entries of the same tags are updated.
	 */
	private final int ackAllForHistory(boolean ignoreAckByUser) {
            int indexPosition = 0;
            int numAcked = 0;
            CgpAlarmBuffer object;
            BitSet needToAck2 = new BitSet();
            int maxCounts = headPosition[1] + listCount[1];
            CgpAlarmBuffer[] mybuffer = buffer[1];
            // This local holds the log capacity; it only decides whether updateLog is called.
            int bufferSize = this.bufferSize[2];
            CgpTag tempTag;
            for (int i = headPosition[1]; i < maxCounts; i++) {
                object = mybuffer[i % this.bufferSize[1]];
                tempTag = CgpTagDB.tagDB.getTag(object.TagId);
                byte oldState = tempTag.alarm.tagState;
                int newState = -1;
	        if(object.byState == 1 || object.byState == 4) {
                    needToAck2.set(object.TagId);
	            if(object.byState == 4) {
                        object.byState = 3;
                        newState = 0;
                    } else {
                        object.byState = 2;
                        newState = 2;
                    }

                    object.ackTime = CgpSystem.getEpochTime();
                    itemChangedInList(object, 1, i, indexPosition);
						
                    if(ignoreAckByUser == false) {
                        if(bufferSize > 0) {
                            updateLog(tempTag, true);
                        }
                        changedState(tempTag, oldState, (byte)newState);
                    }
                    numAcked++;
                }

                indexPosition++;
	    }

	    // Active entries of acknowledged tags: those in state 4 are queued for blockChanged, which
	    // removes them; the rest become state 2.
	    if (ignoreAckByUser == false) {
                int maxCountsPlusActive = headPosition[0] + listCount[0];
                CgpAlarmBuffer[] mybufferPlusActive = buffer[0];
                int bufferSizePlusActive = this.bufferSize[0];
                int indexPositionActive = 0;
                for (int i = headPosition[0]; i < maxCountsPlusActive; i++) {
                    object = mybufferPlusActive[i % bufferSizePlusActive];

	            if(needToAck2.get(object.TagId)) {
	                object.ackTime = CgpSystem.getEpochTime();
	                if(object.byState == 4) {
                            toBeProcessed[0].set(object.TagId);
	                } else {
	                    object.byState = 2;
	                    itemChangedInList(object, 0, i, indexPositionActive);
	                }
                    }
		indexPositionActive++;
                }
            }
            return numAcked;
        }
        
	/**
	 * Acknowledges by tag: only a tag whose latest log entry is in state 1 or 4 is selected,
	 * because each later entry overrides the bit set by earlier ones. For each selected tag a new
	 * log entry records the acknowledgement, and the active and history entries follow unless
	 * ignoreAckByUser is set.
	 */
	private final int ackAllForLog(boolean ignoreAckByUser) {
            int numAcked = 0;
            CgpAlarmBuffer object;
            int tempTagID = -1;
            BitSet needToAck2 = new BitSet();

            int bufferSize = this.bufferSize[2];

            int maxCounts = headPosition[2] + listCount[2];
            CgpAlarmBuffer[] mybuffer = buffer[2];
  	  
            for (int i = headPosition[2]; i < maxCounts; i++) {
				object = mybuffer[i % bufferSize];
				if(object.byState == 1 || object.byState == 4) {
					needToAck2.set(object.TagId);
				} else {
					needToAck2.clear(object.TagId);
				}
			}
    
        tempTagID = needToAck2.nextSetBit(0);
  
        while(tempTagID >= 0) {
    		CgpTag tempTag2 = CgpTagDB.tagDB.getTag(tempTagID);

            byte oldState = tempTag2.alarm.tagState;
            int newState = -1;

        	// The slot at tailPosition is filled in place; itemAddedToEndOfList then publishes it
        	// and moves the tail.
        	object = mybuffer[tailPosition[2]];
        	// Tag state 3 gives an entry in state 3 and tag state 0; tag state 1 gives state 2;
        	// any other tag state appends nothing.
        	if(tempTag2.alarm.tagState == 3) {
        		object.byState = 3;
                newState = 0;
        	} else if(tempTag2.alarm.tagState == 1) {
        		object.byState = 2;	
                newState = 2;
        	} else {
        		tempTagID = needToAck2.nextSetBit(tempTagID+1); //load the next item to process
        		continue;
        	}

        	object.byType = tempTag2.alarm.alarmState;
        	object.setValue(tempTag2);
            object.rtnTime = 0;
            object.ackTime = CgpSystem.getEpochTime();
            object.actTime = 0;
            object.TagId = tempTagID;

            itemAddedToEndOfList(object, 2);

            changedState(tempTag2, oldState, (byte)newState);

            tempTagID = needToAck2.nextSetBit(tempTagID+1); //load the next item to process
            numAcked++;
        }


	    // Active entries in state 4 are queued for removal in blockChanged; those in state 1
	    // become 2. History entries move from 1 to 2 or from 4 to 3.
	    if(ignoreAckByUser == false) {
            int maxCountsActive = headPosition[0] + listCount[0];
            CgpAlarmBuffer[] mybufferActive = buffer[0];
    	    int indexPosition = 0;
            for (int i = headPosition[0]; i < maxCountsActive; i++) {
    			object = mybufferActive[i % this.bufferSize[0]];
    			if(needToAck2.get(object.TagId)) {
    				if(object.byState == 4) {
    					toBeProcessed[0].set(object.TagId);
                        object.ackTime = CgpSystem.getEpochTime();
    				} else if(object.byState == 1) {
    					object.byState = 2;
                        itemChangedInList(object, 0, i, indexPosition);
                        object.ackTime = CgpSystem.getEpochTime();
    				}
    			}
		indexPosition++;
                    }
    	    
                    int maxCountsHistory = headPosition[1] + listCount[1];
                    CgpAlarmBuffer[] mybufferHistory = buffer[1];
                    int bufferSizeHist = this.bufferSize[1];

    	    indexPosition = 0;
            for (int i = headPosition[1]; i < maxCountsHistory; i++) {
    			object = mybufferHistory[i % bufferSizeHist];
    			if(needToAck2.get(object.TagId)) {
    				if(object.byState == 1) {
    					object.byState = 2;
                        object.ackTime = CgpSystem.getEpochTime();
    				} else if(object.byState == 4) {
    					object.byState = 3;
                        object.ackTime = CgpSystem.getEpochTime();
    				}
                    itemChangedInList(object, 1, i, indexPosition);
    			}
		indexPosition++;
		    }
        }
        return numAcked;
    }
    
  /**
   * Active entries in state 1 become 2 and entries in state 4 are queued for removal; both count
   * as acknowledged. Unless ignoreAckByUser is set, each entry also gets a log entry through
   * updateLog, which adds one only for a tag that still needs acknowledging, and its history entry
   * is acknowledged.
   */
  private final int ackAllForActive(boolean ignoreAckByUser) {
        int numAcked = 0;
        CgpAlarmBuffer object;
        int indexPosition = 0;
    int indexPositionHistory = 0;
        int maxCounts = headPosition[0] + listCount[0];
		CgpAlarmBuffer[] mybuffer = buffer[0];
		int bufferSize = this.bufferSize[0];
    int bufferH = this.bufferSize[1];
    int bufferL = this.bufferSize[2];
    CgpTag tempTag;
		for (int i = headPosition[0]; i < maxCounts; i++) {

			object = mybuffer[i % bufferSize];
            tempTag = CgpTagDB.tagDB.getTag(object.TagId);
            byte oldState = tempTag.alarm.tagState;
            int newState = oldState;
            if(object.byState == 1) {
                object.byState = 2;
                if(ignoreAckByUser == false) {
                    newState = 2;

                }
                object.ackTime = CgpSystem.getEpochTime();
                itemChangedInList(object, 0, i, indexPosition);
                numAcked++;
            } else if(object.byState == 4) {
                if(ignoreAckByUser == false) {
                    newState = 0;

                }
                toBeProcessed[0].set(object.TagId);
                object.ackTime = CgpSystem.getEpochTime();
                numAcked++;
            }
                
	    if(ignoreAckByUser == false) {
	        if(bufferL > 0) {
                    updateLog(tempTag, true);
                }
	
	        if(bufferH > 0) {
                    // The history search resumes where the last match was found, so each active
                    // entry is matched with the next history entry of its tag.
                    indexPositionHistory = ackHistory(object.TagId, tempTag, indexPositionHistory);
                }
            }
                
            // With ignoreAckByUser set, newState stays equal to oldState, so the tag state and
            // counters are left alone.
            if(newState != oldState) {
                changedState(tempTag, oldState, (byte)newState);
            }

            indexPosition++;
        }
        return numAcked;
    }
    
    /**
     * Starting at logical position startIndex, finds the first history entry for the tag not in
     * state 3, moves it from 1 to 2 or from 4 to 3, and returns its position; with no match
     * startIndex comes back unchanged.
     */
    private final int ackHistory(int tagId, CgpTag tag, int startIndex) {
    	CgpAlarmBuffer object;
    	int indexPosition = startIndex;
    	int maxCounts = headPosition[1] + listCount[1];
		CgpAlarmBuffer[] mybuffer = buffer[1];
		int bufferSize = this.bufferSize[1];

		for (int i = headPosition[1]+indexPosition; i < maxCounts; i++) {

			object = mybuffer[i % bufferSize];
			if(object.TagId == tagId && object.byState != 3) {
                object.ackTime = CgpSystem.getEpochTime();
				if(object.byState == 1) {
					object.byState = 2;
				} else if(object.byState == 4) {
					object.byState = 3;
				}
                object.byType = tag.alarm.alarmState;
                object.setValue(tag);
                itemChangedInList(object, 1, i, indexPosition);
                return indexPosition; //Return the current index
                }
			indexPosition++;
	    }
		
		return startIndex;
    }
    
    /**
     * Walks every slot of the list's capacity from the head and acknowledges the first entry whose
     * ID matches, with an immediate update; returns false when the ID is not found.
     */
    public boolean ackByID(int displayMode, int id) {
            CgpAlarmBuffer object;
            CgpAlarmBuffer[] mybuffer = buffer[displayMode];
            int bufferSize = this.bufferSize[displayMode];
            for (int i = 0; i < bufferSize; i++) {
                object = mybuffer[(headPosition[displayMode]+i)%bufferSize];
                if(object != null) {
                    if(object.getID() == id) {
                        return ack(displayMode, i, true);
	            }
    		}
            }
            return false;		
        }
    
    /**
     * Both shortcuts acknowledge the whole active list with user acknowledgement on.
     */
    public int ack() {
	return ackAll();
    }
    
    public int ackAll() {
	return ackAll(0, false);
    }
    
    public int ackAll(int displayMode) {
	return ackAll(displayMode, false);
    }

    /**
     * Each position is acknowledged in deferred mode, so tags are only collected; doSavedAcks then
     * applies them together and rewrites the headers once.
     */
    protected int ack(int displayMode, int[] indexArray) {
        int numAcked = 0;
        boolean rc = false;
	for(int i=0;i<indexArray.length;i++) {
            rc = ack(displayMode, indexArray[i], false);
            if(rc) {
                numAcked++;
    }
	}
	
        doSavedAcks(displayMode);   
        return numAcked;
    }
    
    /**
     * index is a logical position and is not range-checked. Only entries in state 1 or 4 qualify,
     * and not when a later entry of the same tag is already in state 2 or 3. An immediate update
     * acknowledges the tag in all lists through updateAll; otherwise the tag ID is saved in
     * toBeAcked.
     */
    public synchronized boolean ack(int displayMode, int index, boolean doImmediateUpdate) {
            boolean returnValue = false;
            CgpAlarmBuffer object;
            
            object = buffer[displayMode][(headPosition[displayMode]+index)%bufferSize[displayMode]];//Getting the object
		
            CgpTag tempTag = CgpTagDB.tagDB.getTag(object.TagId);
            if(object.byState == 1 || object.byState == 4) {
                //see if there are any other items with this tag ID in the list
                boolean foundAnother = false;
                for(int j=headPosition[displayMode]+index+1;j<headPosition[displayMode]+listCount[displayMode];j++) {
                    CgpAlarmBuffer tempObject = buffer[displayMode][j%bufferSize[displayMode]];
                    if(object.TagId == tempObject.TagId && (tempObject.byState == 3 || tempObject.byState == 2)) {
                        foundAnother = true;
                        break;
                    }
                }
                
                if(!foundAnother) {
                    if(doImmediateUpdate) {
                        updateAll(tempTag, true);
                        if(backupData) {
                            writeCircBufferInfo(2);
                            writeCircBufferInfo(0);
                            writeCircBufferInfo(1);
                        }
                    } else {
                        if(toBeAcked == null) {
                            toBeAcked = new BitSet();
                        }
                        toBeAcked.set(object.TagId);
                        
                    }
                    
                    returnValue = true;
                }
            } 
            
            return returnValue;
    }
    
    /**
     * Acknowledges each active entry of the tag; returns true when any entry was found, whether or
     * not ack accepted it.
     */
    public boolean ackForTagID(int tagID) {
            CgpAlarmBuffer object;
            boolean returnValue = false;
            CgpAlarmBuffer[] mybuffer = buffer[0];
            int bufferSize = this.bufferSize[0];
            int maxPosition = headPosition[0]+listCount[0];
            
            for (int i = headPosition[0];i < maxPosition ; i++) {
                object = mybuffer[i%bufferSize];
                if(object != null) {
                    if(object.TagId == tagID) {
                        ack(0, i - headPosition[0], true);
                        returnValue = true;
                    }
                }
            }  
            
            return returnValue;
    }

    /**
     * Each saved tag is acknowledged once, because the bit set holds each ID once; the headers are
     * written once, and the pending set is then dropped.
     */
    protected synchronized void doSavedAcks(int displayMode) {
        if(toBeAcked == null) {
            return;
        }
        
        int index = toBeAcked.nextSetBit(0);
        CgpTag tempTag;
        while(index >= 0) {
            tempTag = CgpTagDB.tagDB.getTag(index);
            updateAll(tempTag, true);
            index = toBeAcked.nextSetBit(index+1);
        }
            
        if(backupData) {
            writeCircBufferInfo(2);
            writeCircBufferInfo(0);
            writeCircBufferInfo(1);
        }
            
        toBeAcked = null;
    }
    
    /**
     * Lowers curCount by numItems, clamped at 0, then updates the tag, the counter units and the
     * remote counters.
     */
    public void updateCurCount( int numItems) {
		curCount = curCount - numItems;
    	if(curCount < 0) {
                curCount = 0;
    	}
		if (alarmCurCountTag != null) {
                    alarmCurCountTag.write(curCount, 0);
		}
		if(alarmCounterListeners != null ) {
                    for(int i=0;i<alarmCounterListeners.size();i++) {
                        CgpAlarmUnit listener = (CgpAlarmUnit) alarmCounterListeners.elementAt(i);
                        listener.updateCounterTags(CurCount, CgpAlarmGroup.DELETE, 1);
                    }
		}
    	
        updateRemoteCounters();	
	}

    /**
     * Removes the first entry with the matching ID, when deleteOne accepts it under deleteType,
     * compacts that one position away, and notifies delayed listeners.
     */
    public synchronized boolean deleteByID(int displayMode, int deleteType, int id) {
            CgpAlarmBuffer object;
            CgpAlarmBuffer[] mybuffer = buffer[displayMode];
            int bufferSize = this.bufferSize[displayMode];
            
            int numItems = 0;
            
            boolean tempBoolean = false;
            int indexPosition = 0;
            for (int i = headPosition[displayMode]; i < headPosition[displayMode]+listCount[displayMode]; i++) {
                object = mybuffer[i%bufferSize];
                if(object != null) {
                    if(object.getID() == id) {
                        tempBoolean = deleteOne(displayMode, deleteType, indexPosition);
                        if(tempBoolean) {
                            compactBuffer(displayMode, 1);
                            numItems++;
                            break;
                        }
                    }
                }
                
                indexPosition++;
            }
            
            if(numItems > 0){
                notifyDelayedListeners();
            }
            
            return (numItems != 0);
	}
	
	/**
	 * Type 0 empties the list: listeners and cursors get deletes from the last position down, so
	 * each index still points at the right entry, then head and tail reset to 0. Other types mark
	 * entries through deleteOne, newest first, and compact once.
	 */
	public synchronized int delete(int displayMode, int deleteType) {
            int numNotAcked = 0;
            if(deleteType == 0) {
                int tempListCount = headPosition[displayMode] + listCount[displayMode];
                CgpAlarmBuffer[] mybuffer = buffer[displayMode];
                int bufferSize = this.bufferSize[displayMode];
                CgpAlarmBuffer object;
            
                if(listenerHasBeenAdded) {
                    for(int j=0;j<maxListeners;j++) { 
                        if(listenerList[displayMode][j]!=null) {
                            for(int i = tempListCount-1  ; i>=headPosition[displayMode]; i--) {
                                object = mybuffer[i%bufferSize];
                                listenerList[displayMode][j].delete(i-headPosition[displayMode],object);
                            }
                        }
                    }
				}
				numNotAcked = listCount[displayMode];
                listCount[displayMode] = 0;
                if (alarmCounterListeners != null) {
                    for (int j = 0; j < alarmCounterListeners.size(); j++) {
                        CgpAlarmUnit listener = (CgpAlarmUnit) alarmCounterListeners.elementAt(j);
                        listener.updateCounterTags(CurCount, DELETE, 1);
                    }
                }
                
                updateRemoteCounters();
            
                
                for(int i = tempListCount-1  ; i>=headPosition[displayMode]; i--) {
                    object = mybuffer[i%bufferSize];
                    updateCursors(1, i-headPosition[displayMode], displayMode, object);
                }
                tailPosition[displayMode] = 0;
                headPosition[displayMode] = 0;
                
                // Publishes the new zero count with the number of entries removed.
                updateListCountTags(displayMode, DELETE, numNotAcked);
                if(backupData) {
                    writeCircBufferInfo(displayMode);
                }
				
            } else {
                int indexPosition = listCount[displayMode] - 1; 
                boolean tempBoolean = false;
                for (int i = headPosition[displayMode] + listCount[displayMode] - 1; i >= headPosition[displayMode]; i--) {
                    tempBoolean = deleteOne(displayMode, deleteType, indexPosition);
                    if(tempBoolean) {
                        numNotAcked++;
                    }
                    indexPosition--;
                }
                if(numNotAcked > 0) {
                    compactBuffer(displayMode,numNotAcked);
                }
            }
            
            if(numNotAcked > 0){
                notifyDelayedListeners();
            }
            
            return numNotAcked;
	}
	
	/**
	 * Only marks the position in toBeCleared; the caller must compact. Type 0 takes any entry, 1
	 * takes state 1 or 4, 2 takes 3, 3 takes 2, 4 takes 1 and 5 takes 4.
	 */
	protected synchronized boolean deleteOne(int displayMode, int deleteType, int indexPosition) {
			CgpAlarmBuffer[] mybuffer = buffer[displayMode];
            CgpAlarmBuffer object;	
			boolean returnValue = false;
			object = mybuffer[(headPosition[displayMode]+indexPosition)%bufferSize[displayMode]];
			if( (deleteType == 1 && (object.byState == 1 || object.byState == 4)) || 
			(deleteType == 3 && object.byState == 2) ||
			(deleteType == 2 && object.byState == 3) ||
			(deleteType == 4 && object.byState == 1) ||
			(deleteType == 5 && object.byState == 4) ||
			(deleteType == 0) ) {
				toBeCleared[displayMode].set(indexPosition);			
				returnValue = true;			
			}
			
			return returnValue;
	}
    
    /**
     * Tries every entry, newest first. clearOne marks entries in all three lists, so after any
     * success every list is compacted, the cleared set is saved, and delayed listeners are
     * notified.
     */
    public synchronized int clear(int displayMode, int deleteType) {
        int returnValue = 0;
        int indexPosition = listCount[displayMode] - 1;
        boolean tempBoolean = false;
        for (int i = headPosition[displayMode] + listCount[displayMode] - 1; i >= headPosition[displayMode]; i--) {
            tempBoolean = clearOne(displayMode, deleteType, indexPosition);
            if(tempBoolean) {
                returnValue++;
            }
            
            indexPosition--;
        }
        
        if(returnValue>0) {
            compactAndNotify(0);
            compactAndNotify(1);
            compactAndNotify(2);
                
            if(backupData) {
                backupClearData();
            }
            notifyDelayedListeners();
        }
		
        return returnValue;
	}

	/**
	 * Clears only the first entry whose ID matches, looking through the list's whole capacity from
	 * the head.
	 */
	public synchronized boolean clearByID(int displayMode, int deleteType, int id) {
        boolean returnValue = false;
        CgpAlarmBuffer object;
		
        for (int i = 0; i < bufferSize[displayMode]; i++) {
        	object = buffer[displayMode][(headPosition[displayMode]+i)%bufferSize[displayMode]];
			if(object != null) {
				if(object.getID() == id) {
                    returnValue = clearOne(displayMode, deleteType, i);
					break;
				}
			}
        }
        
        if(returnValue) {
            compactAndNotify(0);
            compactAndNotify(1);
            compactAndNotify(2);
            
            if(backupData) {
                backupClearData();
            }
            notifyDelayedListeners();
        }
		
        return returnValue;
	}
    
    /**
     * Returns false for an empty slot, a tag already cleared, an entry already in state 3, or type
     * 1 with an entry not in state 2. A tag still in alarm is added to clearedTags, so its later
     * changes make no entries until it returns.
     */
    protected synchronized boolean clearOne(int displayMode, int deleteType, int indexPosition) {
        boolean returnValue = false;
        CgpAlarmBuffer object = buffer[displayMode][(headPosition[displayMode]+indexPosition)%bufferSize[displayMode]];
        
        if(object == null || clearedTags.get(object.TagId)) {
            return false;
        }
        
        if(deleteType == 1 && object.byState != 2) {
            return false;
        }
        
        CgpTag tempTag = CgpTagDB.tagDB.getTag(object.TagId);
        if(object.byState != 3) {
            // In the log, a tag at state 0 is skipped, and so is one that already has a later
            // entry in state 3.
            if(displayMode == 2) {
                if(tempTag.alarm.tagState == 0) {
                    return false;
                }
                
                // Skip the entry if a later log entry for this tag is already returned to normal
                int scanIndex = indexPosition;
    			for(int i=headPosition[2]+scanIndex; i<headPosition[2]+listCount[2]; i++) {
                    CgpAlarmBuffer tempObject = buffer[2][i%bufferSize[2]];
                    if(tempObject.TagId == object.TagId && tempObject.byState == 3) {
                        return false;
                    }

                    scanIndex++;
    			}
      	    }
            
            int oldState = tempTag.alarm.tagState;
		    if( (tempTag.alarm.tagState != 3) && (tempTag.alarm.tagState != 0 ) ) {
                clearedTags.set(object.TagId);
            }
			
            // Marks the tag's entries in every list; the callers compact afterwards.
            clearFromAll(object.TagId);
            // An unacknowledged entry first passes through acknowledgement and then to 0, so both
            // triggers and counter moves happen; from tag state 1 that is 1 to 2, then 2 to 0.
            if(object.byState == 1) {
                changedState(tempTag, tempTag.alarm.tagState, (byte) 2);
            }
        	changedState(tempTag, tempTag.alarm.tagState, (byte) 0);
            
            // Only a tag still counted as in alarm lowers curCount.
            if( (oldState != 3) && (oldState != 0) ) {
                curCount--;
                if(curCount < 0) {
                        curCount = 0;
                }
                
                if(alarmCurCountTag != null) {
                        alarmCurCountTag.write(curCount, 0);
                }
                if(alarmCounterListeners != null) {
                    for(int i=0;i<alarmCounterListeners.size();i++) {
                        CgpAlarmUnit listener = (CgpAlarmUnit) alarmCounterListeners.elementAt(i);
                        listener.updateCounterTags(CurCount, DELETE, 1);
                    }
                }

                updateRemoteCounters();
            }
            returnValue = true;
        }
		
        return returnValue;
	}
    
    /**
     * Only sets toBeCleared marks, at logical positions, and never removes entries itself.
     */
    private final void clearFromAll(int tagID) {
        CgpAlarmBuffer object;
        
        for(int i=0;i<3; i++) {
            switch(i) {
                case 0: //mark the first active entry of the tag
                    int tempCounter = 0;
                    for (int j = headPosition[0]; j < headPosition[0]+listCount[0]; j++) {
                        object = buffer[0][j%bufferSize[0]];
                        if(object.TagId == tagID) {
                            toBeCleared[0].set(tempCounter);
                            break;
                        }
                        tempCounter++;
                    }
                    
                    break;
                    
                case 1: //mark the newest history entry of the tag that is not returned to normal
                    tempCounter = listCount[1]-1;
                    for (int j = headPosition[1] + listCount[1]-1; j >= headPosition[1]; j--) {
                        object = buffer[1][j%bufferSize[1]];
                        if(object.TagId == tagID) {
                            if(object.byState == 1 || object.byState == 2 || object.byState == 4) {
                                toBeCleared[1].set(tempCounter);
                                break;
                            }
                            
                            
                        }
                        tempCounter--;
                    }
                    
                    break;
                    
                case 2: //mark the newest log entries of the tag up to its last return to normal
                    tempCounter = listCount[2]-1;
                    for (int j = headPosition[2] + listCount[2]-1; j >= headPosition[2]; j--) {
                        object = buffer[2][j%bufferSize[2]];
                        if(object.TagId == tagID) {
                            if(object.byState != 1 && object.byState != 2 && object.byState != 4) {
                                break;
                            }
                            toBeCleared[2].set(tempCounter);
                        }
                        tempCounter--;
                    }
                    
                    break;
            }
        }
        
	}
    
    /**
     * Writes each set ID as two big-endian bytes into record 1 onward, then the count into record
     * 0, for example tag 300 is written as 0x01 0x2C. Records beyond the count are left as they
     * were, but only count records are read back. The file is created with room for alarmTagCount
     * IDs plus the count.
     */
    private final void backupClearData() {
        int length = CgpAlarm.alarmTagCount;
        if(length <= 0) {
            return;
        }
        if(!clearedTagsFile.exists()) {
            clearedTagsFile.create(length+1);
        }
        
        byte[] data = new byte[2];
        
        int index = clearedTags.nextSetBit(0);
        int pos = 0;
        while(index >= 0) {
            data[0] = (byte)(index>>>8 & 0xff);
            data[1] = (byte)(index & 0xff);
            clearedTagsFile.write(data, pos+1);
            pos++;
            index = clearedTags.nextSetBit(index+1);
        }
        data[0] = (byte)(pos>>>8 & 0xff);
        data[1] = (byte)(pos & 0xff);
        clearedTagsFile.write(data, 0);
    }
	
	/**
	 * Gives a reused entry a new ID; at Integer.MAX_VALUE the counter wraps to 0.
	 */
	protected void generateNewBufferIDFor(CgpAlarmBuffer buff) {
		if(lastAlarmID >= Integer.MAX_VALUE) {
			lastAlarmID = 0;
		}
		
		buff.setID(lastAlarmID++);
	}
	
	/**
	 * toBeCleared[displayMode] must hold exactly numRemoved positions. When all entries go, the
	 * list is emptied through delete(mode, 0). Otherwise survivors slide toward the head, the
	 * removed entry objects move into the freed slots at the end, and the tail and count are
	 * lowered.
	 */
	protected void compactBuffer(int displayMode, int numRemoved) {
		if(numRemoved == listCount[displayMode]) {
			delete(displayMode, 0);
            toBeCleared[displayMode].clear();
			for(int i=headPosition[displayMode]; i<headPosition[displayMode] + listCount[displayMode]; i++) {
				generateNewBufferIDFor(buffer[displayMode][i%bufferSize[displayMode]]);
	}
			return;
		}
		
		// Positions are collected highest first, so removal notices go out from the end of the
		// list and each index still points at the right entry. Each removed object gets a new ID
		// before it is reused.
		if(listenerHasBeenAdded || delayedListenerHasBeenAdded || hasCursorsList()) {
			int[] indexes = new int[numRemoved];
			int indexCounter = numRemoved -1;
			int index = toBeCleared[displayMode].nextSetBit(0);
			
			while(index >= 0) {
				indexes[indexCounter--] = index;
				index = toBeCleared[displayMode].nextSetBit(index+1);
            }
            
			CgpAlarmBuffer object;
			
			for(int i=0; i<numRemoved; i++) {
				object = buffer[displayMode][(headPosition[displayMode]+indexes[i])%bufferSize[displayMode]];
				updateCursors(1, indexes[i], displayMode, object);
				
				if(listenerHasBeenAdded) {
					for(int j=0;j<maxListeners;j++) {
						if(listenerList[displayMode][j]!=null) {
							listenerList[displayMode][j].delete(indexes[i],object);
	}
					}
				}
				
				generateNewBufferIDFor(object);			
			}  
		}
		
		// increaseIndex counts removed positions passed so far, and each survivor moves left by
		// that many. With positions 0 to 4 and 1 and 3 marked, position 2 moves to 1 and position
		// 4 moves to 2, leaving entries 1 and 3 to be parked at positions 3 and 4.
		int indexA = toBeCleared[displayMode].nextSetBit(0);
		int indexB = toBeCleared[displayMode].nextSetBit(indexA+1);
		int tempInt = indexA;
		int increaseIndex = 1;
		int indexCounter = 0;
		int bufferSize = this.bufferSize[displayMode];
		CgpAlarmBuffer[] mybuffer = buffer[displayMode];
		int maxCounts = headPosition[displayMode] + listCount[displayMode] - numRemoved; 
		CgpAlarmBuffer[] mybuffer2 = new CgpAlarmBuffer[numRemoved];
		
		mybuffer2[indexCounter++] = mybuffer[(indexA+headPosition[displayMode])%bufferSize];
		
		for (int i = indexA+headPosition[displayMode]; i < maxCounts; i++) {
			int tempLoc = i % bufferSize;
			while( (tempInt+increaseIndex) == indexB) {
				mybuffer2[indexCounter++] = mybuffer[(i+increaseIndex)%bufferSize];
				increaseIndex++;
				indexB = toBeCleared[displayMode].nextSetBit(indexB+1);
			}
			
			mybuffer[tempLoc] = mybuffer[(i+increaseIndex)%bufferSize];

			// Every moved slot is rewritten to its backup record, so the file keeps the same
			// order.
			if(backupData && (backupFile[displayMode] != null)) {
				mybuffer[tempLoc].getData(tempBuffer[displayMode]);
				backupFile[displayMode].write(tempBuffer[displayMode], tempLoc+2);
			}
			
			tempInt++;
		}
		
		indexCounter = 0;
		// Puts the removed objects back after the survivors so each slot still holds an entry
		// object.
		for (int i = maxCounts; i < maxCounts+numRemoved; i++) {
			if(mybuffer2[indexCounter] != null) {
				mybuffer[i%bufferSize] = mybuffer2[indexCounter];
			}
			indexCounter++;
		}
		
		// The tail moves back by numRemoved and wraps around, for example capacity 10, tail 1 and
		// three removed gives 8.
		tailPosition[displayMode] = tailPosition[displayMode] - numRemoved;
		if(tailPosition[displayMode] < 0) {
			tailPosition[displayMode] = bufferSize + tailPosition[displayMode];
		}
		
		listCount[displayMode] = listCount[displayMode] - numRemoved;
		
		// The count tags are updated later, in blockChanged.
		updateListCount = true;
		
		if(backupData) {
			writeCircBufferInfo(displayMode);
		}
		
		toBeCleared[displayMode].clear();
	}
	
	/**
	 * Counts the marked positions and compacts them; compactBuffer sends the listener and cursor
	 * notices.
	 */
	synchronized void compactAndNotify(int displayMode) {
        int val = 0;
        int index = toBeCleared[displayMode].nextSetBit(0);
            
        while(index >= 0) {
            val++;
            index = toBeCleared[displayMode].nextSetBit(index+1);
	}
        
        if(val > 0) {
            compactBuffer(displayMode,val);
        }
    }

	public int getAckMode() {
		return currentAckMode;
	}

    /**
     * 
     * @param type the buffer to get the size for
     * @return the buffer size
     */
    public int getBufferSize(int type) {
	    return bufferSize[type];
    }

    /**
     * This always returns 1
     * @return 1
     */
    public int getNumberOfSubGroups() {
	return 1;
    }

    /**
     * returns the sum count value
     * @return the sum count value
     */
	public int getSum() {
		return sumCount;
	}

    /**
     * returns the current count number
     * @return the current count number
     */
	public int getCurrent() {
		return curCount;
	}
    
    /**
     * returns the specified count number
     * @param type index of the state count to retrieve
     * @return the value of the specified count
     */
	public int getStateCount(byte type) {
		// Valid types are 0 to 3, the four tag states; stateCounts has four slots, so any other
		// value throws.
		return stateCounts[type];
	}
    
    /**
     * returns the specified count number
     * @param type index of the list to count
     * @return the value of the specified count
     */
	public int getDisplayModeCount(byte type) {
		return listCount[type];
    }
	
    /**
     * returns the alarmed count number
     * @return the alarmed count number
     */
	public int getAlrmCount() {
		return stateCounts[1];
    }
	
    /**
     * returns the ack count number
     * @return the ack count number
     */
	public int getAckCount() {
		return stateCounts[2];
    }
    
    /**
     * returns the unack count number
     * @return the unack count number
     */
	public int getUnackCount() {
		return stateCounts[3];
    }
	
    /**
     * returns the log count value
     * @return the log count value
     */
	public int getLogCount() {
		return listCount[2];
    }
    
    /**
     * returns the active count number
     * @return the active count number
     */
	public int getActiveCount() {
		return listCount[0];
    }
    
    /**
     * returns the history count value
     * @return the history count value
     */
	public int getHistoryCount() {
		return listCount[1];
    }
    
    /**
     * returns the maximum size of the log buffer
     * @return the max size for the log buffer
     */
	public int getLogBufferSize() {
		return bufferSize[2];
	}

	/**
	 * Only the sum counter is reset; units get RESET with a count of 0.
	 */
	public void clearSum() {
		sumCount = 0;
		if (alarmSumCountTag != null) {
			alarmSumCountTag.write(sumCount, 0);
		}
		if (alarmCounterListeners != null) {
			for (int i = 0; i < alarmCounterListeners.size(); i++) {
				CgpAlarmUnit listener = (CgpAlarmUnit) alarmCounterListeners.elementAt(i);
				listener.updateCounterTags(CgpAlarmGroup.SumCount, CgpAlarmGroup.RESET, 0);
			}
		}
		updateRemoteCounters();
	}

	/**
	 * Updates the log, active and history lists in that order, skipping any with no capacity. The
	 * state returned by the last list updated becomes the tag's list state, so history wins when
	 * it exists, and -1 keeps the old state. changedState then fires triggers and adjusts counts.
	 */
	private final void updateAll(CgpTag tag, boolean ack) {
		byte oldTagState = tag.alarm.tagState;
		byte tempTagState = -1;
		
		int tempNum = bufferSize[2];
		
		if(tempNum > 0) {
			tempTagState = updateLog(tag, ack);
		}
		
		tempNum = bufferSize[0];  
		if(tempNum > 0) {
			tempTagState = updateActive(tag, ack);
		}
		
		tempNum = bufferSize[1];
		if(tempNum > 0) {
			tempTagState = updateHistory(tag, ack);
		}
		
		if(tempTagState == -1) {
			tempTagState = oldTagState;
		}
		
		changedState(tag, oldTagState, tempTagState);
	}

	/**
	 * Without ack, a return to 3 or a change inside alarm only marks the tag for blockChanged and
	 * returns the predicted state: 3 under ack mode 1 when the tag is still in state 1, 0 for
	 * other returns, and 1 for an alarm. A new alarm from 3 or 10 is appended at once. An ack
	 * changes the tag's newest history entry.
	 */
	private final byte updateHistory(CgpTag tag, boolean ack) {
		byte returnValue = -1;
		CgpAlarmBuffer object;
		
		int tagState = tag.alarm.alarmState;
		byte tagListState = tag.alarm.tagState;
		boolean updated = false;
		
		if( tagState == 3 || ack || ( ((tag.alarm.prevAlarmState != 3 && tag.alarm.prevAlarmState != 10) || tagListState == 3) && tagState != 3)) {
			if(ack == false) {
				byte tempState;
				if(tagState == 3) {
			if(tag.alarm.tagState == 1) {
				if(currentAckMode == 1)
					tempState = 3;
				else
					tempState = 0;
			} else {
					tempState = 0;
					}
				} else {
					tempState = 1;
				}
				
                toBeProcessed[1].set(tag.getTagId());
				return tempState;
			}
			
			// An ack matters only when the tag's list state is 1 or 3; any other state is returned
			// unchanged.
			if( (tagListState != 3) && (tagListState != 1) ) {
				return tagListState;
			}
			
        	int indexPosition = listCount[1]-1;
			int indexDel = bufferSize[1];
            int tempStart = headPosition[1];
            int tagId = tag.getTagId();
			CgpAlarmBuffer[] mybuffer = buffer[1];
			for (int i = headPosition[1]+indexPosition; i >= tempStart; i--) {
				object = mybuffer[i%indexDel];
    			if(object.TagId == tagId) {
					if(object.byState == 1) {
						object.byState = 2;
						returnValue = 2;
						
					} else if(object.byState == 4) {
						object.byState = 3;
						returnValue = 0;
     			}
					
					object.ackTime = CgpSystem.getEpochTime();
					object.byType = tagState;
					object.setValue(tag);
					itemChangedInList(object, 1, i, indexPosition);
					updated = true;
     				break;					
            }
    			indexPosition--;
	    }
		}
  
		// An ack that found no entry returns -1, so updateAll falls back to an earlier result.
		if(updated == false) {
			if(ack) {
				return -1;
}

			addHistoryEntry(tag, tagState);
			returnValue = 1;
		}
		
		return returnValue;
    }

	/**
	 * Fills the tail slot as a new state-1 entry with the current time as activation time and no
	 * ack or return time.
	 */
	private final void addHistoryEntry(CgpTag tag, int tagState) {
	    	CgpAlarmBuffer object = buffer[1][tailPosition[1]];
                object.byType = tagState;
                object.setValue(tag);
                object.TagId = tag.getTagId();
	            object.rtnTime = 0;
	            object.byState = 1;
	            object.actTime = CgpSystem.getEpochTime();
                object.ackTime = 0;
	            itemAddedToEndOfList(object, 1);
    }
	
	/**
	 * An ack changes the tag's first active entry, 1 to 2, or queues a state-4 entry for removal
	 * and returns 0. A return to 3, except from 10, queues the tag and returns 0 when acknowledged
	 * or under mode 0, else 3. A new alarm removes earlier entries at once and appends a state-1
	 * entry.
	 */
	private final byte updateActive(CgpTag tag, boolean ack) {
		byte returnValue = -1;
		CgpAlarmBuffer object;
		int tagState = tag.alarm.alarmState;
		
		if(ack) {
            int indexPosition = 0;
    			int tempStart = headPosition[0];
                int tagId = tag.getTagId();
    			int indexDel = bufferSize[0];
    			CgpAlarmBuffer[] mybuffer = buffer[0];
            for (int i = tempStart; i < tempStart+listCount[0]; i++) {
                object = mybuffer[i%indexDel];
                if(object.TagId == tagId) {
                    if(object.byState == 1) {
                        object.byState = 2;
                        object.ackTime = CgpSystem.getEpochTime();
                        returnValue = 2;
                        
                        itemChangedInList(object, 0, i, indexPosition);
                        break;
			        } else if(object.byState == 4) {
                        toBeProcessed[0].set(tag.getTagId());
                        returnValue = 0;
}

                    break;
        }
                indexPosition++;
	    }
		} else {
			if( (tagState == 3) && (tag.alarm.prevAlarmState != 10) ) {
				if(currentAckMode == 0) {
					returnValue = 0;
                    toBeProcessed[0].set(tag.getTagId());
			} else {
					int tagId = tag.getTagId();
					if(tag.alarm.tagState == 2) {
						returnValue = 0;
					} else {
						returnValue = 3;
			}
                    toBeProcessed[0].set(tagId);
			}
		} else {
                //Marks any earlier entry of this tag in the active list for processing
                if(tag.alarm.prevAlarmState != 10 && (tag.alarm.prevAlarmState != 3 || tag.alarm.tagState == 3)) {
                    toBeProcessed[0].set(tag.getTagId());
                }
                // Runs the deferred work now, so the tag's old active entries are gone before the
                // new one goes to the tail; internalUpdate keeps this call from notifying delayed
                // listeners.
                internalUpdate = true;
                blockChanged();

				object = buffer[0][tailPosition[0]];
				object.byType = tagState;
				object.setValue(tag);
				object.byState = 1;
				object.actTime = CgpSystem.getEpochTime();
                object.ackTime = 0;
                object.rtnTime = 0;
				object.TagId = tag.getTagId();
				returnValue = 1;
	            itemAddedToEndOfList(object, 0);
			}
			
		}
		
		return returnValue;
	}
	
	/**
	 * Every log change appends a new entry in the tail slot; existing log entries are never
	 * edited. An ack logs state 3 for a returned tag under ack mode 1, or state 2 for a tag in
	 * state 1; otherwise nothing is appended and the tag's list state comes back.
	 */
	private final byte updateLog(CgpTag tag, boolean ack) {
		byte returnValue = -1;
        CgpAlarmBuffer object;
        int tagState = tag.alarm.alarmState;
        
        object = buffer[2][tailPosition[2]];
        
        byte tagListState = tag.alarm.tagState;
        if(ack) {
            if(tagState == 3 && currentAckMode == 1) {
				object.byState = 3;
                returnValue = 0;
            } else if(tagListState == 1) {
				object.byState = 2;
                returnValue = 2;
            } else {
                return tagListState;
            }
            object.ackTime = CgpSystem.getEpochTime();
			object.actTime = 0;
            object.rtnTime = 0;
        } else {
        	// A return is logged as state 3 when already acknowledged or under ack mode 0, else as
        	// 4; any other alarm state is logged as a new state-1 entry.
        	if(tagState == 3) {
	            if( (tag.alarm.tagState == 2) || (currentAckMode == 0) ) {
	                object.byState = 3;
                    returnValue = 0;
	            } else {
				object.byState = 4;
                    returnValue = 3;
					}
                object.rtnTime = CgpSystem.getEpochTime();
                object.ackTime = 0;
                object.actTime = 0;
		} else {
                object.byState = 1; 
	            returnValue = 1;
            	object.actTime = CgpSystem.getEpochTime();
                object.ackTime = 0;
				}
        }
        
        object.byType = tagState;
        object.setValue(tag);
        object.TagId = tag.getTagId();
        itemAddedToEndOfList(object, 2);
		
	    return returnValue;
        }

    /**
     * Writes a changed item to the backup file and
     * notifies the listeners and cursors of this list
     */
	private final void itemChangedInList(CgpAlarmBuffer object, int type, int indexPos, int listIndex) {
		if (backupData && (backupFile[type] != null)) {
			object.getData(tempBuffer[type]);
			backupFile[type].write(tempBuffer[type], (indexPos % bufferSize[type]) + 2);
		}

		madeUpdates = true;

		if (listenerHasBeenAdded) {
			for (int i = 0; i < maxListeners; i++) {
				if (listenerList[type][i] != null) {
					listenerList[type][i].change(listIndex, object);
				}
			}
		}
		
		GroupAction key = new CgpBaseAlarmGroup.GroupAction(object, (byte) 3);
		cursorMgr.addAction(key, type);
	}

	/**
	 * Only history and log entries get their maintenance mode updated. When the list is full, the
	 * oldest entry is copied into deleteObject with its ID, the new entry gets a new ID, and
	 * cursors and listeners get the removal at position 0 before the addition.
	 */
	private final void itemAddedToEndOfList(CgpAlarmBuffer object, int type) {
		if (type != 0) {
			object.updateMaintenanceMode();
		}

		if (backupData && (backupFile[type] != null)) {
			object.getData(tempBuffer[type]);
			backupFile[type].write(tempBuffer[type], tailPosition[type] + 2);
		}

		madeUpdates = true;

		if (listCount[type] == bufferSize[type]) {
			buffer[type][headPosition[type]].copy(deleteObject[type]);
            deleteObject[type].id = buffer[type][headPosition[type]].id;
			generateNewBufferIDFor(object);
            cursorMgr.updateCursorsWitNoAction(2, listCount[type], type, object);
            cursorMgr.updateCursorsWitNoAction(1, 0, type, deleteObject[type]);
			
			GroupAction key = new CgpBaseAlarmGroup.GroupAction(deleteObject[type], (byte) 1);
			GroupAction key2 = new CgpBaseAlarmGroup.GroupAction(object, (byte) 2);
            cursorMgr.addAction(key, type);
            cursorMgr.addAction(key2, type);
        } else {
        	updateCursors(2, listCount[type], type, object);
		}

		if (listenerHasBeenAdded) {
			if (listCount[type] == bufferSize[type]) {
				for (int i = 0; i < maxListeners; i++) {
					if (listenerList[type][i] != null) {
						listenerList[type][i].delete(0, deleteObject[type]);
					}
				}

			}
			for (int i = 0; i < maxListeners; i++) {
				if (listenerList[type][i] != null) {
					listenerList[type][i].add(listCount[type], object);
				}
			}
		}

		// The tail always moves; a full list moves the head with it and keeps its count. With
		// capacity 3 and head, tail 0 and count 3, the append fills slot 0 and leaves head 1, tail
		// 1, count 3.
		tailPosition[type] = (tailPosition[type] + 1) % bufferSize[type];
		if (listCount[type] == bufferSize[type]) {
			headPosition[type] = (headPosition[type] + 1) % bufferSize[type];
		} else {
			listCount[type]++;
			updateListCount = true;
		}
	}

	/**
	 * Record 0 holds head, count, sumCount and curCount, and record 1 holds the alarm and ack
	 * counts plus, under ack mode 1, the unack count, each as four big-endian bytes; a head of 258
	 * is written as 00 00 01 02.
	 */
	private final void writeCircBufferInfo(int displayMode) {
		int tempInt = 0;
		if (backupFile[displayMode] == null) {
			return;
		}
		
		circBufferHeader[tempInt++] = (byte) (headPosition[displayMode]>>>24 & 0xff);
		circBufferHeader[tempInt++] = (byte) (headPosition[displayMode]>>>16 & 0xff);
		circBufferHeader[tempInt++] = (byte) (headPosition[displayMode]>>>8 & 0xff);
		circBufferHeader[tempInt++] = (byte) (headPosition[displayMode] & 0xff);

		circBufferHeader[tempInt++] = (byte) (listCount[displayMode]>>>24 & 0xff);
		circBufferHeader[tempInt++] = (byte) (listCount[displayMode]>>>16 & 0xff);
		circBufferHeader[tempInt++] = (byte) (listCount[displayMode]>>>8 & 0xff);
		circBufferHeader[tempInt++] = (byte) (listCount[displayMode] & 0xff);
		
		circBufferHeader[tempInt++] = (byte) (sumCount>>>24 & 0xff);
		circBufferHeader[tempInt++] = (byte) (sumCount>>>16 & 0xff);
		circBufferHeader[tempInt++] = (byte) (sumCount>>>8 & 0xff);
		circBufferHeader[tempInt++] = (byte) (sumCount & 0xff);

		circBufferHeader[tempInt++] = (byte) (curCount>>>24 & 0xff);
		circBufferHeader[tempInt++] = (byte) (curCount>>>16 & 0xff);
		circBufferHeader[tempInt++] = (byte) (curCount>>>8 & 0xff);
		circBufferHeader[tempInt++] = (byte) (curCount & 0xff);
		backupFile[displayMode].write(circBufferHeader, 0);
		
		tempInt = 0;
		circBufferHeader[tempInt++] = (byte) (stateCounts[1]>>>24 & 0xff); 
		circBufferHeader[tempInt++] = (byte) (stateCounts[1]>>>16 & 0xff);
		circBufferHeader[tempInt++] = (byte) (stateCounts[1]>>>8 & 0xff);
		circBufferHeader[tempInt++] = (byte) (stateCounts[1] & 0xff); 

		circBufferHeader[tempInt++] = (byte) (stateCounts[2]>>>24 & 0xff); 
		circBufferHeader[tempInt++] = (byte) (stateCounts[2]>>>16 & 0xff); 
		circBufferHeader[tempInt++] = (byte) (stateCounts[2]>>>8 & 0xff); 
		circBufferHeader[tempInt++] = (byte) (stateCounts[2] & 0xff); 
		
        if(currentAckMode == 1) {
			circBufferHeader[tempInt++] = (byte) (stateCounts[3]>>>24 & 0xff); 
			circBufferHeader[tempInt++] = (byte) (stateCounts[3]>>>16 & 0xff); 
			circBufferHeader[tempInt++] = (byte) (stateCounts[3]>>>8 & 0xff); 
			circBufferHeader[tempInt++] = (byte) (stateCounts[3] & 0xff); 
        }
        
		backupFile[displayMode].write(circBufferHeader, 1);
	}
	
	/**
	 * Each list with a capacity gets a file of capacity + 2 records named after the group. An
	 * existing file is loaded, otherwise a new one is created with a fresh header. Loaded data
	 * sets madeUpdates so delayed listeners hear of it on the next blockChanged.
	 */
	private final void setUpStorageBuffer() {
        String tempStr;
		boolean dataLoaded = false;
        backupFile = new SRAMfile[3];
        
		if(bufferSize[2] > 0) {
			tempStr = groupName + "_Log.dat";
			backupFile[2] = new SRAMfile(tempStr, 16);
			if(backupFile[2].exists()) {
				loadFile(2);
				dataLoaded = true;
			} else {
				backupFile[2].create(bufferSize[2]+2);
				writeCircBufferInfo(2);
			}
		}
		
		if(bufferSize[0] > 0) {
			tempStr = groupName + "_Active.dat";
			backupFile[0] = new SRAMfile(tempStr, 20);
			if(backupFile[0].exists()) {
				loadFile(0);
				dataLoaded = true;
			} else {
				backupFile[0].create(bufferSize[0]+2);
				writeCircBufferInfo(0);
			}
		}
		
		if(bufferSize[1] > 0) {
			tempStr = groupName + "_History.dat";
			backupFile[1] = new SRAMfile(tempStr, 24);
			if(backupFile[1].exists()) {
				loadFile(1);
				dataLoaded = true;
			} else {
				backupFile[1].create(bufferSize[1]+2);
				writeCircBufferInfo(1);
			}
		}
        
        // Every group reads the same cleared-tags file into the shared set; the first two bytes
        // give how many two-byte IDs follow.
        if(clearedTagsFile == null) {
            clearedTagsFile = new SRAMfile("ClearedTags.dat", 2);
            if(clearedTagsFile.exists()) {
                clearedTagsFile.open();
                byte[] data = clearedTagsFile.read(0);
                int length = ((data[0]<<8) & 0xff00) | ((data[1] & 0xff));
                int index = 0;
                
                for(int i=0;i<length;i++) {
                    data = clearedTagsFile.read(i+1);
                    index = (((data[0]<<8) & 0xff00) | ((data[1] & 0xff)));
                    clearedTags.set(index);
                }
            }
        }
		
		if(dataLoaded) {
			madeUpdates = true;
		}
	}
    
    /**
     * Does nothing when open() returns 0 or less. Counters from later files overwrite earlier
     * ones, so the shared counts come from the last file whose header was read, in
     * setUpStorageBuffer's order of log, active, history. The tail is recomputed, for example head
     * 8, count 4 and capacity 10 give 2.
     */
    private final synchronized void loadFile(int displayMode) {
		int tempInt = 0;

		int value = backupFile[displayMode].open();
		if(value <= 0) {
			return;
		}
        
		// This local byte array hides the entry field, so the entries are reached through
		// this.buffer below.
		byte[] buffer = backupFile[displayMode].read(0);
		
		if(buffer != null) {
			headPosition[displayMode] = ((buffer[tempInt++]<<24) & 0xff000000) | ((buffer[tempInt++]<<16) & 0x00ff0000) |
			((buffer[tempInt++]<<8) & 0x0000ff00) | ( (buffer[tempInt++]) & 0x000000ff);
				
			listCount[displayMode] = ((buffer[tempInt++]<<24) & 0xff000000) | ((buffer[tempInt++]<<16) & 0x00ff0000) |
			((buffer[tempInt++]<<8) & 0x0000ff00) | ( (buffer[tempInt++]) & 0x000000ff);

			sumCount = ((buffer[tempInt++]<<24) & 0xff000000) | ((buffer[tempInt++]<<16) & 0x00ff0000) |
			((buffer[tempInt++]<<8) & 0x0000ff00) | ( (buffer[tempInt++]) & 0x000000ff);

			curCount = ((buffer[tempInt++]<<24) & 0xff000000) | ((buffer[tempInt++]<<16) & 0x00ff0000) |
			((buffer[tempInt++]<<8) & 0x0000ff00) | ( (buffer[tempInt++]) & 0x000000ff);
			
			tailPosition[displayMode] = (headPosition[displayMode]+listCount[displayMode])%bufferSize[displayMode];
			
			updateListCount = true;
		}
		
		tempInt = 0;
		buffer = backupFile[displayMode].read(1);
		if(buffer != null) {
			
			stateCounts[1] = ((buffer[tempInt++]<<24) & 0xff000000) | ((buffer[tempInt++]<<16) & 0x00ff0000) |
			((buffer[tempInt++]<<8) & 0x0000ff00) | ( (buffer[tempInt++]) & 0x000000ff);					

			stateCounts[2] = ((buffer[tempInt++]<<24) & 0xff000000) | ((buffer[tempInt++]<<16) & 0x00ff0000) |
			((buffer[tempInt++]<<8) & 0x0000ff00) | ( (buffer[tempInt++]) & 0x000000ff);

			if(currentAckMode == 1) {
				stateCounts[3] = ((buffer[tempInt++]<<24) & 0xff000000) | ((buffer[tempInt++]<<16) & 0x00ff0000) |
				((buffer[tempInt++]<<8) & 0x0000ff00) | ( (buffer[tempInt++]) & 0x000000ff);
			}
		}
		
		int maxCounts = headPosition[displayMode] + listCount[displayMode];
		int bufferSize = this.bufferSize[displayMode];
		// Only the slots holding live entries are restored; records that cannot be read leave
		// their slot as it was.
		for (int i = headPosition[displayMode]; i < maxCounts; i++) {
			buffer = backupFile[displayMode].read((i % bufferSize) + 2);
			if(buffer != null) {
				this.buffer[displayMode][i % bufferSize].setData(buffer, 0);
			}
		}	
	}
	
	/**
	 * Scans newest to oldest. In the log it collects the tag's entries until one in state 3; in
	 * other lists it returns just the newest entry. The array always has the list's capacity, with
	 * nulls after the entries found.
	 */
	public CgpAlarmBuffer[] getItemsForTagAfterLastRTN(int displayMode, int tagID) {
		int indexPosition = listCount[displayMode]-1;
		int indexDel = bufferSize[displayMode];
		CgpAlarmBuffer object;
		CgpAlarmBuffer[] mybuffer2 = new CgpAlarmBuffer[indexDel];
		int tempCounter = 0;
		for (int i = headPosition[displayMode]+indexPosition; i >= headPosition[displayMode]; i--) {
			object = buffer[displayMode][i%indexDel];
			if(object.TagId == tagID) {
				if(displayMode == 2) {
					if(object.byState == 3) {
						break;
					}
				} else {
					mybuffer2[tempCounter] = object;
					return mybuffer2;
		}
				
				mybuffer2[tempCounter++] = object;
	    }
		}
		
		return mybuffer2;
	}
	
    /**
     * Get the CgpAlarmBuffer object for a specific list
     * 
     * @param displayMode the list for the item
     * @param indexID the specific item in the list to get the alarm
     * @return CgpAlarmBuffer object for the specified buffer and location
     */
	public CgpAlarmBuffer getItemAt(int displayMode, int indexID) {
		CgpAlarmBuffer returnValue = null;
        
        // indexID is checked against the capacity, not listCount.
        if(indexID >= 0 && indexID < bufferSize[displayMode]) {
            returnValue = buffer[displayMode][(headPosition[displayMode] + indexID)%bufferSize[displayMode]];
        }
        
        return returnValue;
	}

	/**
	 * When the requested ID is less than 80 above the oldest entry's ID, for example 1050 against
	 * 1000, the search runs oldest to newest over the whole capacity; otherwise it runs newest to
	 * oldest over the live entries. Returns null when nothing matches.
	 */
	public CgpAlarmBuffer getItemForID(int displayMode, int id) {
		CgpAlarmBuffer object = null;
		CgpAlarmBuffer returnValue = null;
        int headPos = headPosition[displayMode];
        int bufferSize = this.bufferSize[displayMode];
        CgpAlarmBuffer[] mybuffer = buffer[displayMode];
		boolean forwardFlag = true;
		int tempListCount = 0;
		
		if((tempListCount = listCount[displayMode])>0){
			//check front of list
			object = mybuffer[headPos%bufferSize];
			if(object != null){
				if(id - object.getID() < 80){
					forwardFlag = false;
				}
			}
		}
		
		if(forwardFlag){//newest to oldest
            for (int i = tempListCount - 1; i >= 0; i--) {
                object = mybuffer[(headPos+i)%bufferSize];

                if(object != null) {
					if(object.getID() == id) {
						returnValue = object;
						break;	
					}
                }
            }
		}else{//oldest to newest
			for (int i = 0; i < bufferSize; i++) {
				object = mybuffer[(headPos+i)%bufferSize];

				if(object != null) {
						if(object.getID() == id) {
							returnValue = object;
							break;	
						}
				}
			}
		}
            
        return returnValue;
	}
	
	/**
	 * Any list number outside 0 to 2 counts as empty instead of throwing.
	 */
	public int getItemCount(int displayMode) {
	    if(displayMode < 0 || displayMode >= 3) {
	    	return 0;
	    }
	    
	    return listCount[displayMode];
    }

	/**
	 * Indexes list positions relative to headPosition. It returns -1 when nothing
	 * matches.
	 */
	public int getPrevAlarmIndexForState(int displayMode, int state, int index) {
		// With index -1 the search starts at the newest entry; otherwise just before index, so
		// repeated calls walk toward the head, for example index 5 starts at 4.
		int tempIndex = -1;
		CgpAlarmBuffer object;
		
		if(index != -1) {
			tempIndex = index - 1;
		} else {
			tempIndex = listCount[displayMode] - 1;
		}

		if(tempIndex < 0)
			return -1;
		
		while(tempIndex >= 0) {
			object = buffer[displayMode][(headPosition[displayMode] + tempIndex) % bufferSize[displayMode]];
			if(object != null && object.byState == state) {
				return tempIndex;
			}
			tempIndex--;
	        }
	    
		return -1;
	}
	
	 public CgpAlarmBuffer[] getNItems(int displayMode, int startIndex, int numItems) {
	    int originalListCount = getItemCount(displayMode);
	    
	    // Clamps the request to the live entries, for example 10 entries from start 7 asking for 5
	    // gives 3; the live entry objects are returned, not copies, and null when none remain.
	    if( (numItems + startIndex - 1) >= originalListCount) {
	    	numItems = originalListCount - startIndex;
	    }
	    
	    if(numItems <= 0) {
	    	return null;
	    }
	    
	    CgpAlarmBuffer[] returnValue = new CgpAlarmBuffer[numItems];
	    
	    int headPos = headPosition[displayMode];
	    int bufferSize = this.bufferSize[displayMode];
		CgpAlarmBuffer[] mybuffer = buffer[displayMode];
		
	    for(int i=0;i<numItems;i++) {
	        returnValue[i] = mybuffer[(headPos+i+startIndex)%bufferSize];
	    }
	    
	    return returnValue;
	 }

	 /**
	  * Returns the entry states each list type selects, the same choices deleteOne makes for
	  * delete types 1 to 5; types 4 and 5 give null when showSharedProbed is 0, as does any
	  * unknown type.
	  */
	 public static int[] getStatesForParam(int listType, int showSharedProbed) {
	    if(listType == 1) {
	        return new int[] {4, 1};
	    } else if(listType == 2) {
	        return new int[] {2};
	    } else if(listType == 3) {
	        return new int[] {3};
	    } else if(listType == 4) {
	        if(showSharedProbed == 0) {
	            return null;
	        }
	        return new int[] {1};
	    } else if(listType == 5) {
	    	if(showSharedProbed == 0) {
	            return null;
	        }
	        return new int[] {4};
	    }
	    
	    return null;
	 }
	 
	 public String getPlcName(CgpAlarmBuffer b) {
	     // Callers get an empty string instead of null when no controller name is known.
	     String returnValue = CgpCommManager.getPlcNameForTag(b.TagId);
	     if(returnValue == null) {
	         returnValue = "";
	     }
		 
		 return returnValue;
	 }

    /**
     * Creates the slot's entry only when it is still null, using the next ID.
     */
    private final CgpAlarmBuffer createAlarmBuffer(int displayMode, int bufferID) {
        CgpAlarmBuffer object = buffer[displayMode][bufferID];
        if(object == null) {
            object = (CgpAlarmBuffer) (CgpAlarmBuffer.createBufferForMode(lastAlarmID++, displayMode));
            buffer[displayMode][bufferID] = object;
        }
        
        return object;
    }
	/**
	 * Only lists with pending cursor actions notify their delayed listeners; all actions are then
	 * dropped and madeUpdates reset.
	 */
	private final void notifyDelayedListeners() {
		madeUpdates = false;
		if(delayedListenerList != null) {
			for(int j=0;j<3;j++) {
				Vector tempList = delayedListenerList[j];
				if(tempList != null && cursorMgr.getActionCount(j) > 0) {
					for(int i=0;i<tempList.size();i++) {
						IgpDelayedAlarmListener listener = (IgpDelayedAlarmListener) tempList.elementAt(i);
						if(listener != null) {
							updateNotification(listener,j);
		}
				    } 
            	}
            }
        }
        
        clearAllActions();
    }   

	/**
	 * Sets up the three lists with their capacities and fills every slot with an entry of the
	 * matching kind, each with its own ID. With group 1, 50 log, 20 history and 10 active slots,
	 * IDs run from 1048576: log 1048576 to 1048625, history to 1048645, active to 1048655, then
	 * the three scratch entries.
	 */
	public CgpAlarmGroup(int groupIDNumber, int activeBufferSize, int historyBufferSize, int logBufferSize, boolean
			recoverPowerFailure, byte ansAckMode) {
		super(groupIDNumber);
		int numberOfAlarmStates = 4; 

		currentAckMode = ansAckMode;

		backupData = recoverPowerFailure;
		lastAlarmID = (getGroupID() << 20); 

		sumCount = 0;
		curCount = 0;
		stateCounts = new int[numberOfAlarmStates];
		stateCountTags = new CgpTag[numberOfAlarmStates];

		oldListCounts = new int[3];

		listenerList = new IgpAlarmListener[3][];
		alarmCounterListeners = new Vector();
		for (int i = 0; i < 3; i++) {
			listenerList[i] = new IgpAlarmListener[maxListeners];
		}
		bufferSize = new int[3];
		bufferSize[2] = logBufferSize; 

		bufferSize[1] = historyBufferSize; 
		bufferSize[0] = activeBufferSize; 
		tailPosition = new int[3]; 
		headPosition = new int[3];
		listCount = new int[3];
		toBeCleared = new BitSet[3];
		toBeProcessed = new BitSet[3];

		buffer = new CgpAlarmBuffer[3][];
		for (int k = 0; k < 3; k++) {
			// A capacity of 0 gives an empty array, and that list is skipped everywhere.
			buffer[k] = new CgpAlarmBuffer[bufferSize[k]];
			tailPosition[k] = 0;
			headPosition[k] = 0;
			listCount[k] = 0;
			toBeCleared[k] = new BitSet();
			toBeProcessed[k] = new BitSet();
		}

		for (int i = 0; i < bufferSize[2]; i++) { 
			buffer[2][i] = new CgpLogAlarmBuffer(lastAlarmID++);
		}

		for (int i = 0; i < bufferSize[1]; i++) { 
			buffer[1][i] = new CgpHistoryAlarmBuffer(lastAlarmID++);
		}

		for (int i = 0; i < bufferSize[0]; i++) {
			buffer[0][i] = new CgpActiveAlarmBuffer(lastAlarmID++);
		}

		circBufferHeader = new byte[16];
		tempBuffer = new byte[3][];
		// These lengths match the record sizes setUpStorageBuffer opens the log, active and
		// history files with.
		tempBuffer[2] = new byte[16]; 
		tempBuffer[0] = new byte[20]; 
		tempBuffer[1] = new byte[24]; 

		deleteObject = new CgpAlarmBuffer[3];
		deleteObject[2] = new CgpLogAlarmBuffer(lastAlarmID++);
		deleteObject[2].byType = 0;
		deleteObject[0] = new CgpActiveAlarmBuffer(lastAlarmID++);
		deleteObject[0].byType = 0;
		deleteObject[1] = new CgpHistoryAlarmBuffer(lastAlarmID++);
		deleteObject[1].byType = 0;
        
        // Created by the first group only; later groups share the same set.
        if(clearedTags == null) {
            clearedTags = new BitSet();
        }
	}
}
