/*
 * Scrolls the messages of active alarms across a rectangle as a banner, showing only the alarms
 * that share the top rank, where a lower severity number ranks higher. Alarm events from the
 * registered group update three shared structures: tagQueue, an ordered list of IDs;
 * tagStructTable, their severities and messages; and flagQueue, a bit per ID that is set while the
 * alarm counts as active. createBanner rebuilds the text from them, paint runs it after queued
 * events, and onTimer moves the text and purges entries once the text has scrolled out.
 */
package raldera.macroobjects;

import raldera.baseclasses.CgpDataChangeEvent;
import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpFont;
import raldera.graphics.CgpSmartObject;
import raldera.system.CgpSystem;
import raldera.tags.CgpAlarm;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class CgpBaseAlarmBanner extends CgpSmartObject implements
		IgpAlarmListener {
	public static final int NONE = 0;

	public static final int ADDED = 1;

	public static final int DELETED = 2;

	/**
	 * createBanner stops appending once this many messages are joined.
	 */
	public static final short MAX_NUM_MSGS = 100;

	/**
	 * Values of endCond, which decide whether a returned or acknowledged alarm leaves the banner
	 * at once, at the end of a scroll pass, or not at all.
	 */
	public static final short ONLY_ONCE = 0;

	public static final short STOP_WHEN_RTN = 1;

	public static final short STOP_WHEN_UNACK_RTN = 2;

	public static final short SCROLL_TO_END = 3;

	// Attributes
	protected int action;

	protected int textColor;

	protected int plateColor;

	protected int text3DColor;

	protected int lineColor;

	protected int rollSpeed = 200;

	protected int endCond;

	protected int rollRate;

	public IgpAlarmUnitComponent alarmGroup;

	public CgpFont curFont;

	public int x = 0;

	public int y = 0;

	public int width = 80;

	public int height = 25;

	public int langID;

	/**
	 * 999 means no alarm is shown; any real severity below it ranks first.
	 */
	protected int severity = 999;

	protected int oldTime;

	protected int moveMoreTime;

	protected boolean timerStart = false;

	protected String alarmMsg = "";

	protected HashMap tagStructTable = null;

	protected LinkedList tagQueue = null;

	protected BitSet flagQueue = null;

	protected boolean onTimerChanged = false;

	protected boolean rightDisp = false;

	protected class TagStruct {
		int tagID;

		int severity;

		String alarmMsg;

		TagStruct(int id, int sev, String msg) {
			tagID = id;
			severity = sev;
			alarmMsg = msg;
		}
	}

	/**
	 * Because tagQueue is sorted by ascending severity, the first qualifying entry holds the top
	 * rank. Example: severities [2,5] with the first bit cleared under STOP_WHEN_RTN gives 5; with
	 * no qualifying entry it stays 999.
	 */
	protected void getHighestSeverity() {
		severity = 999;
		int numTags = tagQueue.size();
		for (int i = 0; i < numTags; i++) {
			Integer tagId = (Integer) tagQueue.get(i);
			if (tagId == null)
				break;
			int pos = tagId.intValue();
			if (flagQueue.get(pos) || endCond == ONLY_ONCE || endCond == SCROLL_TO_END)
			{
				TagStruct tmp = (TagStruct) tagStructTable.get(tagId);
				severity = tmp.severity;
				break;
			}
		}
	}

	/**
	 * Joins, each prefixed by two spaces, the messages whose severity equals the current rank,
	 * stopping at the first larger severity because the queue is sorted.
	 */
	public void createBanner() {
		StringBuffer temp = new StringBuffer();
		short counter = 0;
		boolean bFound = false;
		TagStruct tmp;
		Integer tagId;
		int numTags = tagQueue.size();
		String msgString = null;
		int alarmSeverity;
		int tagID;
		int i = 0;
		while (i < numTags) {
			tagId = (Integer) tagQueue.get(i);
			if (tagId == null)
				break;
			tagID = tagId.intValue();
			bFound = flagQueue.get(tagID);
			i++;
			tmp = (TagStruct) tagStructTable.get(tagId);
			alarmSeverity = tmp.severity;
			if (severity == alarmSeverity) {
				msgString = tmp.alarmMsg;
				if (msgString == null)
					continue;
				if (counter < MAX_NUM_MSGS) {
					// Under the two STOP modes an entry whose bit was cleared is skipped; other
					// modes keep showing it.
					if (!(!bFound && (endCond == STOP_WHEN_RTN || endCond == STOP_WHEN_UNACK_RTN))) {
						temp.append("  ");
						temp.append(msgString);
						counter++;
					}
				} else
					break;
			} else if (alarmSeverity > severity) {
				break;
			}
		}
		alarmMsg = temp.toString();
		// The first non-empty text starts the roll timer and places the text at the right edge x2.
		if (temp.length() > 0) {
			if (!timerStart) {
				startTimer(rollSpeed);
				oldTime = CgpSystem.getTick();
				timerStart = true;
				x = x2;
			}
			if (alarmMsg.length() == 0)
				alarmMsg = "";
		}
		if (alarmMsg != null && !alarmMsg.equals("")) {
			if (curFont != null) {
				curFont.calcTextMetrics(alarmMsg);
				width = curFont.getTextWidth() + 2;
			}
		} else {
			// No text left while rolling stops the timer and empties every queue.
			if (timerStart)
			// no message left to show, stop rolling and clear the queues
			{
				resetVariable();
			}
		}
	}

	protected void resetVariable() {
		timerStart = false;
		alarmMsg = "";
		tagStructTable.clear();
		tagQueue.clear();
		flagQueue.clear();
		stopTimer();
		severity = 999;
	}

	public void add(int events, CgpAlarmBuffer buffer) {
		// The translated ID is both the map key and the bit index; TagStruct keeps the raw TagId
		// for the tag database lookup.
		int tagID = buffer.translateTagIDToUniqueNumberSpace(buffer.TagId);
		Integer tmpTagID = new Integer(tagID);
		if (buffer.byState == 1
				|| buffer.byState == 2) {
			// The STOP modes insert even when the ID is already queued; other modes insert only
			// new IDs.
			if (endCond == STOP_WHEN_RTN || endCond == STOP_WHEN_UNACK_RTN
					|| (endCond != STOP_WHEN_RTN && !tagQueue.contains(tmpTagID))) {
				int msgIndex = 0;
				int serverity = buffer.getSeverity();
				String tmp = buffer.getMessage(CgpLanguageMgr.languageMgr
						.getAppLanguageNumById(langID));
				// Counts the entries whose severity is not greater, so ties keep arrival order.
				// Example: severities [1,3,3,5] and a new 3 gives index 3.
				for (Iterator tagQueueIt = tagQueue.iterator(); tagQueueIt
						.hasNext();) {
					Integer id = (Integer) tagQueueIt.next();
					TagStruct item = (TagStruct) tagStructTable.get(id);
					if (serverity < item.severity)
						break;
					else
						msgIndex++;
				}
				Integer itemID = new Integer(tagID);
				tagQueue.add(msgIndex, itemID);
				TagStruct cur = new TagStruct(buffer.TagId, serverity, tmp);
				tagStructTable.put(itemID, cur);
				flagQueue.set(tagID);
				getHighestSeverity();
				// The text is rebuilt at once only if the new alarm reaches the shown rank;
				// otherwise paint rebuilds it through action.
				if (serverity <= severity) {
					createBanner();
				}
			} else if (endCond == SCROLL_TO_END && tagQueue.contains(tmpTagID))
				flagQueue.set(tagID);
		}
		action = ADDED;
		setDirty();
	}

	public void delete(int events, CgpAlarmBuffer buffer) {
		// ONLY_ONCE ignores deletions; its entries leave only after a full scroll pass.
		if (endCond == ONLY_ONCE)
			return;
		if (buffer == null)
			return;
		int tagID = buffer.translateTagIDToUniqueNumberSpace(buffer.TagId);
		Integer tmpId;
		int tmpTagID;
		int numTags = tagQueue.size();
		for (int i = 0; i < numTags; i++) {
			tmpId = (Integer) tagQueue.get(i);
			if (tmpId == null)
				break;
			tmpTagID = tmpId.intValue();
			if (tmpTagID == tagID) {
				flagQueue.clear(tagID);
				// SCROLL_TO_END leaves the entry queued with its bit cleared, so onTimer drops it
				// at the end of the pass.
				if (endCond != SCROLL_TO_END)
					tagQueue.remove(tmpId);
				action = DELETED;
				break;
			}
		}
		setDirty();
	}

	public void change(int events, CgpAlarmBuffer buffer) {
		// Under STOP_WHEN_UNACK_RTN, state 4 is handled as a deletion.
		if (endCond == STOP_WHEN_UNACK_RTN)
			if (buffer.byState == 4)
				delete(events, buffer);
	}

	/**
	 * Clearing every bit empties the text under the STOP modes, which resets the banner; other
	 * modes keep the text until the scroll pass ends.
	 */
	public void reset() {
		if (endCond == ONLY_ONCE)
			return;
		flagQueue.clear();
		createBanner();
		setDirty();
	}

	/**
	 * Refreshes each queued message from its tag's current text, then restarts the scroll at x2; a
	 * tag missing from the database stops the refresh there.
	 */
	public boolean onVariableChange(CgpDataChangeEvent dce) {
		Integer entry;
		int numTags = tagQueue.size();
		for (int idx = 0; idx < numTags; idx++) {
			entry = (Integer) tagQueue.get(idx);
			if (entry == null)
				break;
			TagStruct tmp = (TagStruct) tagStructTable.get(entry);
			// An entry whose unique ID differs from its tag ID (a diagnostic alarm) has no local
			// tag, so its message is kept.
			if (tmp.tagID != entry.intValue())
				continue;
			CgpTag item = CgpTagDB.tagDB.getTag(tmp.tagID);
			if (item == null)
				break;
			CgpAlarm alm = item.alarm;
			if (alm != null) {
				tmp.alarmMsg = alm.getTagMessage();
			}
		}
		createBanner();
		x = x2;
		return true;
	}

	public void initialValue() {
		// rollRate 0, 1 and anything else give timer periods of 800, 400 and 200 ticks.
		if (rollRate == 0) {
			rollSpeed = 800;
		} else if (rollRate == 1) {
			rollSpeed = 400;
		} else {
			rollSpeed = 200;
		}
		moveMoreTime = rollSpeed * 2;
		if (rightDisp) {
			x = x1 - 10;
		} else {
			x = x2;
		}

		y = y1;

		width = x2 - x1 + 1;
		height = y2 - y1 + 1;

		// The collections are created here, so listener events before this call would fail.
		tagQueue = new LinkedList();
		flagQueue = new BitSet();
		tagStructTable = new HashMap();
		if (alarmGroup != null)
			alarmGroup.addListener(0, this);
	}

	/**
	 * Moves 10 pixels per tick, or 20 when the gap since the last tick reaches moveMoreTime.
	 * Example: rollSpeed 200 gives a moveMoreTime of 400, so a gap of 450 moves 20.
	 */
	public boolean onTimer() {
		int time = CgpSystem.getTick();
		if (rightDisp) {
			if (time - oldTime >= moveMoreTime) {
				x += 20;
			} else {
				x += 10;
			}
		} else {
			if (time - oldTime >= moveMoreTime) {
				x -= 20;
			} else {
				x -= 10;
			}
		}

		y = y1;
		oldTime = time;
		container.getOwnerWindow().addDirtyArea(x1, y1, x2, y2);
		// banner has been rolled to end, ready to reset its position and change
		// display messages
		// For rightDisp, banner can roll to right to very end(on x2 position).
		// For leftDisp, bannder can only roll to left to x1.
		boolean bChanged = false;
		// Left-moving text is out once its right end passes x1; right-moving text is out once its
		// left end passes x2.
		if ((x + width < x1 && !rightDisp) || (rightDisp && x > x2)) {
			// Resets and restarts rolling the banner.
			if (rightDisp) {
				x = x1 - width;
			} else {
				x = x2;
			}
			// ONLY_ONCE shows each message for a single pass, then drops everything.
			if (endCond == ONLY_ONCE)
			{
				if (timerStart) {
					resetVariable();
					tagQueue = null;
					flagQueue = null;
					tagStructTable.clear();
					tagQueue = new LinkedList();
					flagQueue = new BitSet();
					bChanged = true;
				}
			} else {
				int numTags = tagQueue.size();
				Integer tagId;
				int i = 0;
				try {
					while (i < numTags) {
						tagId = (Integer) tagQueue.get(i);
						int tmpKey = tagId.intValue();
						if (!flagQueue.get(tmpKey)) {
							tagQueue.remove(tagId);
							// Stepping back after a removal keeps the next entry, which shifted
							// into slot i, from being skipped.
							i--;
							numTags = tagQueue.size();
							bChanged = true;
						}
						i++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (bChanged) {
				getHighestSeverity();
				createBanner();
				onTimerChanged = true;
			}
		}
		return true;
	}

	public void paint(CgpCanvas ps) {
		// After a deletion the rank is recomputed first, since the removed entry may have held it.
		if (action != NONE) {
			if (action == DELETED)
				getHighestSeverity();
			createBanner();
			action = NONE;
		}
		if (alarmMsg == null || alarmMsg.equals(""))
			return;
		else {
			ps.setColor(plateColor);
			ps.fillRectWithBorder(lineColor, 1, x1, y1, x2
					- x1 + 1, y2 - y1 + 2);
		}
		drawBanner(ps);
	}

	public void drawBanner(CgpCanvas ps) {
		if (curFont != null) {
			ps.setColor(textColor);
			ps.setText3DColor(text3DColor);
			ps.setFont(curFont);
			ps.setTextAlignment(0);
			if (rightDisp) {
				ps.drawString(alarmMsg, x, y, width, height, false);
			} else {
				// Text that starts left of x1 is drawn from x1 with the hidden part, x1 - x, given
				// as an offset.
				if (x1 - x > 0)
					ps.drawString(alarmMsg, x1, y, x2 - x1 + 1, height, false,
							x1 - x);
				else
					ps.drawString(alarmMsg, x, y, x2 - x + 1, height, false);
			}
		}
	}

	public void draw(int ps) {
		CgpCanvas canvas = new CgpCanvas(ps);
		canvas.getClipBounds(originalClip);
		// The clip limits drawing to the banner box and is restored afterwards.
		canvas.setClip(x1, y1, x2 - x1 + 1, y2 - y1 + 3);
		paint(canvas);
		canvas.setClip(originalClip);
		originalClip.clear();
	}

	public CgpBaseAlarmBanner(int x1, int y1, int x2, int y2, int fgc, int plC,
			int lineC, int rr, int ec, IgpAlarmUnitComponent alarmGp, int lang) {
		super(x1, y1, x2, y2, 0, lang);
		textColor = fgc;
		plateColor = plC;
		lineColor = lineC;
		endCond = ec;
		rollRate = rr;
		alarmGroup = alarmGp;
		// initialValue must run last here, as it reads the stored rollRate and alarm group.
		initialValue();
	}
}
