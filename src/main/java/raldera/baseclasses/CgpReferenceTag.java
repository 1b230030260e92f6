package raldera.baseclasses;

import raldera.system.CgpRefTagFactory;
import raldera.system.CgpSystem;

import java.util.ArrayList;

/**
 * This tag is used to proxy a data request to a real CgpTag instance for read/write purposes.
 * The real tag is obtained from a CgpRefTagFactory using either the value of an index tag
 * or the results of a list of expressions, and is re-resolved whenever the index changes.
 */

public abstract class CgpReferenceTag extends CgpTag implements IgpDataChangeListener, IgpBlockChangeListener {
	/**
	 * One event context is shared by all reference tags and is created with the first instance.
	 */
	private static int contextId = -1;
	private static boolean blockRegistered = false;
	private static ArrayList referenceTags;
	
	protected CgpTag referenceTag;
	private ElementDependency handlers;
	private CgpRefTagFactory factory;
	private int factoryID;
	private CgpTag indexTag; //used in case of simplest link change
	private boolean badQuality = false;
	
	//does support for expressions
	private CgpExpressionServer expressionServer = null;
	private int[] expressionIDs;
	
	public static void unRegister(int id) {
		if(referenceTags == null) return;
		for(int i = 0; i < referenceTags.size(); i++) {
			((CgpReferenceTag)referenceTags.get(i)).removeEventListenerGroup(id);
		}
	}

	/**
	 * Registers, under the shared context, the resolved tag of every reference tag that has
	 * listeners, so only tags in use are scanned.
	 */
	public static void calculateScanList() {
		if(referenceTags == null) return;
		ArrayList out = new ArrayList();
		CgpReferenceTag t;
		for(int i = 0; i < referenceTags.size(); i++) {
			t = (CgpReferenceTag)referenceTags.get(i);
			if(t.handlers != null && t.handlers.getNumListeners() > 0) {
				out.add(t.referenceTag);
			}
		}
		if(out.size() > 0) {
			CgpTag[] realOut = new CgpTag[out.size()];
			for(int i = 0; i < out.size(); i++) {
				realOut[i] = (CgpTag)out.get(i);
			}
			CgpSystem.TEM.registerTagList(contextId, realOut);
		} else {
			CgpSystem.TEM.registerTagList(contextId, null);
		}
	}
	
	private final void commonConstructor(CgpRefTagFactory factory, int factoryID) {
		if(referenceTags == null) {
			referenceTags = new ArrayList();
			// Happens only once, when the first reference tag is created.
			contextId = CgpTagEventManager.getAvailableContext();
		}
		referenceTags.add(this);
		this.factory = factory;
		this.factoryID = factoryID;
		if(indexTag != null) indexTag.addEventListener(this, 0, contextId);
		this.attachToDynamicTag();
	}
	
	public void onQualityChange(boolean quality) {
		if(handlers != null) {
			handlers.notifyQualityChange(this);
		}
	}
	
	public boolean onDataChange(CgpTag tag, int subIndex) {
		// Any event not from the resolved tag comes from the index tag, so the reference is
		// resolved again.
		if(tag != this.referenceTag) {
			//we have detected an index change, so re-resolve the reference tag
			if(referenceTag != null) referenceTag.removeEventListener(this, 0, contextId);
			attachToDynamicTag();
		}

		if(handlers != null) {
			handlers.notifyListeners(this, 0);
		}
		
		return true;
	}

	private final void attachToDynamicTag() {
		//resolve the current reference and register to it
		int[] indexes = null;
		if(expressionIDs != null) {
			indexes = new int[expressionIDs.length];
			for(int i = 0; i < expressionIDs.length; i++) {
				indexes[i] = this.expressionServer.executeIntExpression(expressionIDs[i]);
			}
		} else {
			indexes = new int[1];
			indexes[0] = indexTag.getIntValue(0);
		}
		try {
			CgpTag tag = factory.getTag(factoryID,indexes);
			// Quality is restored and reported only on the change from bad to good.
			if(badQuality) {
				badQuality = false;
				if(handlers != null) {
					handlers.notifyQualityChange(this);
				}
			}
			referenceTag = tag;
			referenceTag.addEventListener(this, 0, contextId);
		} catch(Exception e) {
			if(badQuality == false) {
				this.badQuality = true;
				if(handlers != null) {
					handlers.notifyQualityChange(this);
				}
			}
		}
		// Only one block change listener is pending at a time for all reference tags; blockChanged
		// clears the flag and rebuilds the scan list once.
		if(blockRegistered == false) {
			blockRegistered = true;
			CgpSystem.TEM.registerBlockChangeListener(this);
		}
	}
	
	//from IgpBlockChangeListener
	public void blockChanged() {
		CgpSystem.TEM.removeBlockChangeListener(this);
		calculateScanList();
		blockRegistered = false;
	}
	
	public void addEventListener(IgpDataChangeListener who, Object value) {
		// The value must be an Integer; it is used as the listener group number.
		this.addEventListener(who, 0, ((Integer)value).intValue());
	}
	
	public void addEventListener(IgpDataChangeListener who, int subIndex, int groupNumber) {
		if(handlers == null) handlers = new ElementDependency();
		handlers.addListener(who, groupNumber);
	}
	
	public void removeEventListenerGroup(int groupId) {
		if(handlers != null) {
			handlers.removeListenerGroup(groupId);
			// Handlers drop to null when empty so calculateScanList leaves this tag out.
			if(handlers.getNumListeners() == 0) handlers = null;
		}
	}
	
	public void removeEventListener(IgpDataChangeListener who, int subIndex, int groupID) {
		if(handlers != null) {
			handlers.removeListener(groupID, who);
			if(handlers.getNumListeners() == 0) handlers = null;
		}
	}
	
	public int getTagDataQuality() {
		// Quality 2 while the reference cannot be resolved, otherwise the base class quality.
		return badQuality ? 2 : super.getTagDataQuality();
	}
	
	/**
	 * Base access methods are proxied to the real tag that is resolved
	 * at run-time
	 */
	protected void executeExpression() { referenceTag.executeExpression(); }
	
	// Until a reference is resolved, reads give 0, "" or an empty array, with quality 2.
	public float getFloatValue(int subIndex) { return referenceTag == null ? 0 : referenceTag.getFloatValue(subIndex); }
	public float[] getFloatValues() { return referenceTag == null ? new float[0] : referenceTag.getFloatValues(); }
	public int getIntValue(int subIndex) { return referenceTag == null ? 0 : referenceTag.getIntValue(subIndex); }
	public int[] getIntValues() { return referenceTag == null ? new int[0] : referenceTag.getIntValues(); }
	public String getStringValue(int subIndex) { return referenceTag == null ? "" : referenceTag.getStringValue(subIndex); }
	public String[] getStringValues() { return referenceTag == null ? new String[0] : referenceTag.getStringValues(); }
	
	public void setValue(int value, int subIndex) { referenceTag.setValue(value, subIndex); }
	public void setValue(float value, int subIndex) { referenceTag.setValue(value, subIndex); }
	public void setValue(String value, int subIndex) { referenceTag.setValue(value, subIndex); }
	protected void setValues(int[] values) { referenceTag.setValues(values); }
	protected void setValues(float[] values) { referenceTag.setValues(values); }
	protected void setValues(String[] values) { referenceTag.setValues(values); }
	
	//////////////////////////////////////////////////////////////////////////////////
	// Writes are forwarded to the reference tag
	//////////////////////////////////////////////////////////////////////////////////
	
	public boolean write(int value, int subIndex, boolean addToBuffer) {
		return referenceTag.write(value, subIndex, addToBuffer);
	}

	public boolean write(float value, int subIndex, boolean addToBuffer) {
		return referenceTag.write(value, subIndex, addToBuffer);
	}

	public boolean write(String value, int subIndex, boolean addToBuffer) {
		return referenceTag.write(value, subIndex, addToBuffer);
	}

	//old style of writing
	public boolean write(int[] value, boolean addToBuffer) {
		return referenceTag.write(value, addToBuffer);
	}
	
	public boolean write(float[] value, boolean addToBuffer) {
		return referenceTag.write(value, addToBuffer);
	}
	
	public boolean write(String[] value, boolean addToBuffer) {
		return referenceTag.write(value, addToBuffer);
	}

	public boolean queuedWrite(int value, int subIndex, boolean addToBuffer) {
		return referenceTag.queuedWrite(value, subIndex, addToBuffer);
	}
	
	/**
	 * Bitwise operations are forwarded to the reference tag
	 */
	public boolean bitSet() { return referenceTag.bitSet(); }
	public boolean bitClear() { return referenceTag.bitClear(); }
	public boolean bitToggle() { return referenceTag.bitToggle(); }
	
	//does the atomic add directly on the underlying tag
	public boolean addAtomic(int add) { return referenceTag.addAtomic(add); }
	public boolean addAtomic(float add) { return referenceTag.addAtomic(add); }

	/**
	 * Constructor for the class.
	 * @param factory
	 * @param factoryID
	 * @param indexTag  value used in case there is only tag access needed
	 */
	public CgpReferenceTag(CgpRefTagFactory factory, int factoryID, CgpTag indexTag) {
		this.indexTag = indexTag;
		this.commonConstructor(factory, factoryID);
	}
	public CgpReferenceTag(CgpRefTagFactory factory, int factoryID, CgpExpressionServer expressionServer, int[] expressionIDs) {
		this.expressionServer = expressionServer;
		this.expressionIDs = expressionIDs;
		this.commonConstructor(factory, factoryID);
	}
}
