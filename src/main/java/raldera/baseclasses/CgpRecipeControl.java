package raldera.baseclasses;

import raldera.system.CgpSystem;

/**
 * Publicly available class that manages data in the specified recipe group
 * on behalf of the user. It starts recipe operations written to the operation
 * tag and reflects their progress in the status and error tags.
 * A control class controls only one recipe group at a time, selected through
 * the recipe group number tag.
 * There is also an optional tag holding the label of the current recipe.
 */
public class CgpRecipeControl implements IgpDataChangeListener, IgpRecipeDataListener {
	/**
	 * Values for statusReset: 0 leaves status, error and operation tags as the last operation left
	 * them, 1 clears status and error when the operation tag goes back to 0, 2 writes 0 to the
	 * operation tag once an operation ends or fails.
	 */
	public static final int RESET_NONE = 0;
	public static final int RESET_STATUS_WHEN_OPERATION_RESET = 1;
	public static final int RESET_OPERATION_WHEN_FINISHED = 2;
	
	/** number of tags needed by this class to work properly */
	public static final int CONTROL_TAG_COUNT = 7;
	
	//values to retain/supply to user so that they could be copied somewhere else
	public int lastSentRecipeID = -1;
	/**
	 * Both stay -1 until an operation 1 or 5 completes with status 0.
	 */
	public int lastSentRecipeGroupID = -1;
	
	private CgpTag recipeGroupNumberTag = null;
	private CgpTag recipeNumberTag = null;
	private CgpTag operationTag = null;		//operation to perform, 0 means no operation
	/**
	 * Only bit 0 is tested, so other bits of this tag never affect operations.
	 */
	private CgpTag operationLockTag = null; //when bit 0 is set, operations 1 and 5 are rejected
	private CgpTag statusTag = null;		//operation status
	private CgpTag errorTag = null;			//error code 
	private CgpTag accessRightTag = null;	//access right used when looking up the recipe group
	private CgpTag recipeLabelTag = null;
	
	/**
	 * The group held here is observed by this control; setCurrentRecipeGroup removes the observer
	 * from the old group before switching.
	 */
	private CgpBaseRecipeGroup curRecipeGroup = null;
	
	private int contextID;
	
	private int statusReset = 0;
	
	/**
	 * Last operation value seen on the operation tag; a write of the same value is ignored until
	 * this is reset to 0.
	 */
	private int lastOperation;
	private int curLanguageIndex; //index of currently used language
	/**
	 * This method configures tags for use with the class. This must be called
	 * before any real operation is performed. The list contains the recipe group
	 * number, recipe number, operation, operation lock, status, error and access
	 * right tags, optionally followed by the recipe label tag.
	 * @param in
	 * @return false if fewer than CONTROL_TAG_COUNT tags are given
	 */
	public boolean setControlVars(CgpTag[] in) {
		// Seven tags are required; an eighth is taken as the label tag only when exactly eight are
		// given, so a longer array leaves the label tag unset.
		if(in == null || in.length < CONTROL_TAG_COUNT) return false;
		
		recipeGroupNumberTag = in[0];
		recipeNumberTag = in[1];
		operationTag = in[2];
		operationLockTag = in[3];
		statusTag = in[4];
		errorTag = in[5];
		accessRightTag = in[6];
		// Before the listener calls below, so the id tags are watched only when a label tag
		// exists.
		if(in.length == CONTROL_TAG_COUNT + 1) recipeLabelTag = in[7];

		if(operationTag != null) operationTag.addEventListener(this, 0, this.contextID);
		if(recipeLabelTag != null) {
			// The group and recipe number tags are dereferenced without null checks here and in
			// onDataChange, so those entries must not be null.
			recipeGroupNumberTag.addEventListener(this, 0, contextID);
			recipeNumberTag.addEventListener(this, 0, contextID);
		}
		return true;
	}
	//from IgpDataChangeListener
	public void onQualityChange(boolean quality) {}
	
	/**
	 * Handles the language tag, the group and recipe number tags and the operation tag; any other
	 * tag returns false.
	 */
	public boolean onDataChange(CgpTag tag, int value) {
		int operation;
		int op;
		// A language change that keeps the same index falls through to the tag checks below, which
		// end in return false.
		if(tag == CgpTagDB._UserApplicationLanguage && recipeLabelTag != null) {
			operation = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(((CgpTag)CgpTagDB._UserApplicationLanguage).getIntValue());
			if(operation != this.curLanguageIndex) {
				curLanguageIndex = operation;
				this.updateRecipeLabelVar();
				return true;
			}
		}
		
		// Read before the tag dispatch so the group lookup and operation both use the values
		// current at this event.
		int groupID = recipeGroupNumberTag.getIntValue(0);
		int accessRightVal = accessRightTag.getIntValue(0);

		if(tag == recipeGroupNumberTag || tag == recipeNumberTag) {
			if( tag == recipeGroupNumberTag ) {
				setCurrentRecipeGroup( groupID, accessRightVal );
			}
			
			updateRecipeLabelVar();
			return true;
		} else if(tag != operationTag) {
			return false;
		}
		
		//do simple test for same operation, case of rewriting same operation
		operation = tag.getIntValue(0);
		// Repeating a write of the same nonzero value does nothing; with reset mode 2
		// lastOperation returns to 0 on finish, so the next write runs again.
		if(operation == lastOperation) return true;  //don't execute same operation twice
		lastOperation = operation;
		if(operation == 0) {
			if(statusReset == RESET_STATUS_WHEN_OPERATION_RESET) {
				errorTag.write(0);
				statusTag.write(0);
			}
			return true;
		}
		
		//clear error/status before further processing
		errorTag.write(0);
		// Cleared before validation so that a failure below leaves only its own status 2 and error
		// code.
		statusTag.write(0);
		
		// Resolves the group again on every operation, since the group number may have changed
		// without an event when no label tag is set.
		if(setCurrentRecipeGroup( groupID, accessRightVal ) == false) {
			statusTag.write(2);
			errorTag.write(CgpBaseRecipeGroup.getLastError());
			if(statusReset == RESET_OPERATION_WHEN_FINISHED) {
				operationTag.write(0);
				lastOperation = 0;
			}
			return true;
		}
		
		if(curRecipeGroup.isBusy()) {
			statusTag.write(2);
			errorTag.write(32); //group is busy
			if(statusReset == RESET_OPERATION_WHEN_FINISHED) {
				operationTag.write(0);
				lastOperation = 0;
			}
			return true;
		}
		

		int recipeID = recipeNumberTag.getIntValue(0);
		// Operations 1 and 5 are the ones refused while bit 0 of the lock tag is set; the others
		// run.
		if((operation == 1 || operation == 5)
				&& (operationLockTag.getIntValue() & 0x01) != 0) {
			statusTag.write(2);
			errorTag.write(8); //operation is locked
			if(statusReset == RESET_OPERATION_WHEN_FINISHED) {
				operationTag.write(0);
				lastOperation = 0; 
			}
			return true;
		}
		
		// Bit 0 marks busy and one high bit marks the operation kind; for example operation 4 on
		// status 0 writes 0x401. Operations not listed set only the busy bit.
		op = statusTag.getIntValue(0);
		op |= 1; //busy
		switch(operation) {
		case 1: op |= 0x100; break;
		case 2: op |= 0x200; break;
		case 4: op |= 0x400; break;
		case 5: op |= 0x100; break;
		case 8: op |= 0x800; break;
		case 10: op |= 0x200; break;
		case 32: op |= 0x1000; break;
		case 64: op |= 0x800; break;
		}
		statusTag.write(op);
		
		// A nonzero result is a failure reported at once; zero means completion arrives later
		// through operationComplete.
		int result = curRecipeGroup.performOperation( this, operation, recipeID, accessRightVal );
		if( result != 0 ) {
			statusTag.write(2);
			errorTag.write(result);
			if(statusReset == RESET_OPERATION_WHEN_FINISHED) {
				operationTag.write(0);
				lastOperation = 0;
			}
		}
		
		return true;

	}
	
	/**
	 * Called when the given operation is completed.
	 * Will update the status and error fields given in here and update the other
	 * fields as necessary.
	 * @param status
	 * @param error
	 */
	protected void operationComplete(int status, int error) {
		// Only successful operations 1 and 5 copy the group and recipe ids into the lastSent
		// fields.
		if(	(lastOperation == 1
				|| lastOperation == 5) && status == 0) {
			//if these two operations are completed correctly, we have to copy off the settings
			//and make them accessable to others who don't care to know the source
			lastSentRecipeGroupID = recipeGroupNumberTag.getIntValue();
			lastSentRecipeID = recipeNumberTag.getIntValue();
		}
		// The operation tag is reset before status and error are written, so its change event sees
		// lastOperation already 0.
		if(statusReset == RESET_OPERATION_WHEN_FINISHED) {
			operationTag.write(0);
			lastOperation = 0;
		}
		statusTag.write(status);
		errorTag.write(error);
	}
	
	/**
	 * Accessors for the control tags
	 */
	public CgpTag getRecipeGroupIDTag() { return recipeGroupNumberTag; }
	public CgpTag getRecipeIDTag() { return recipeNumberTag; }
	public CgpTag getOperationTag() { return operationTag; }
	public CgpTag getOperationLockTag() { return operationLockTag; }
	public void setOperationLockTagValue(int val) { operationLockTag.write(val); }
	public CgpTag getStatusTag() { return statusTag; }
	public CgpTag getErrorTag() { return errorTag; }
	public CgpTag getAccessRightTag() { return accessRightTag; }
	
	/**
	 * Convenience methods for setting values; value can be different then remembered value
	 * @param in
	 */
	public void setRecipeGroupIDTag(int in) { recipeGroupNumberTag.write(in); }
	public void setRecipeIDTag(int in) { recipeNumberTag.write(in); }
	public void setOperationTag(int in) { operationTag.write(in); }
	
	/**
	 * Sets the label for the current recipe
	 * @param label
	 * @return
	 */
	public boolean setLabel(String label) {
		// Uses the current application language number as the target language.
		return(this.setLabel(label,((CgpTag)CgpTagDB._UserApplicationLanguage).getIntValue()));
	}
	public boolean setLabel(String label, int languageNumber) {
		int langIndex = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(languageNumber);
		// An unknown language number returns false without touching status or error.
		if(langIndex < 0) {
			return(false);
		}
		boolean result = false;
		int recipeID = recipeNumberTag.getIntValue();
		CgpBaseRecipeGroup rc = this.validateRecipeSetLabelParams();
		if(rc == null) return(result);
		
		result = rc.setRecipeLabel(recipeID,label,langIndex);
		if(result) {
			// The group observers and the label tag are updated only when the label is for the
			// language currently shown.
			if(langIndex == this.curLanguageIndex) {
				rc.notifyObservers(1);
				if(this.recipeLabelTag != null) {
					recipeLabelTag.write(label);
				}
			}
		}		
		return(result);
	}
	
	/**
	 * Verifies that the given recipe group and the recipe id exist
	 * @return the recipe group, or null with status and error set if there is a problem
	 */
	private final CgpBaseRecipeGroup validateRecipeSetLabelParams() {
		// Like onDataChange, failures here report status 2 with an error code: 32 busy, 4 unknown
		// recipe, else the group's last error.
		int groupID = recipeGroupNumberTag.getIntValue(0);
		int recipeID = recipeNumberTag.getIntValue();
		int accessRightVal = accessRightTag.getIntValue(0);
		
		//verify that recipe group exists and there's nothing going on with it
		CgpBaseRecipeGroup recGroup = CgpBaseRecipeGroup.getRecipeGroupByID(groupID , accessRightVal);
		if(recGroup == null) {
			statusTag.write(2);
			errorTag.write(CgpBaseRecipeGroup.getLastError());
			return(null);
		}
		if(recGroup.isBusy()) {
			statusTag.write(2);
			errorTag.write(32); //group is busy
			return(null);
		}
		if(recGroup.validateRecipeID(recipeID) == false) {
			statusTag.write(2);
			errorTag.write(4); //no such recipe
			return(null);
		}
		return(recGroup);
	}
	
	/**
	 * returns the last sent recipe ID
	 * @return
	 */
	public int getLastSentRecipeID() {
		return lastSentRecipeID;
	}
	
	/**
	 * returns the last sent recipe group ID
	 * @return
	 */
	public int getLastSentRecipeGroupID() {
		return lastSentRecipeGroupID;
	}
	
	/**
	 * Makes this control hold a reference to the specified recipe group.
	 * Simply returns if the group ids are the same.
	 * @param grpID Group ID of the new recipe group. If group was previously set,
	 * it will be unregistered
	 * @param accessRight Access right of the new recipe group.
	 * @return true when a recipe group is held, false otherwise
	 */
	protected boolean setCurrentRecipeGroup(int grpID, int accessRight) {
		// Matching only by id, so a different access right does not replace a group already held.
		if(curRecipeGroup != null && grpID == curRecipeGroup.getID()) return true; //quick bypass
		
		if(curRecipeGroup != null) curRecipeGroup.removeObserver(this);
		curRecipeGroup = CgpBaseRecipeGroup.getRecipeGroupByID(grpID, accessRight);
		// On failure curRecipeGroup becomes null, so the next call always does a fresh lookup.
		if(curRecipeGroup == null) {
			return false;
		} else {
			curRecipeGroup.addObserver(this);
			return true;
		}
	}
	
	/**
	 * Updates the recipe label tag based on the current information held in the
	 * tags
	 */
	private final void updateRecipeLabelVar() {
		//read the current values of the ids
		int groupID = recipeGroupNumberTag.getIntValue(0);
		int recipeID = recipeNumberTag.getIntValue(0);
		int accessRight = accessRightTag.getIntValue(0);
		CgpBaseRecipeGroup rc = CgpBaseRecipeGroup.getRecipeGroupByID(groupID, accessRight);
		if(rc != null) {
			// On a remote runtime the label arrives later through receivedData; the quality value
			// -128 marks that reply.
			if(CgpSystem.isRemoteRuntime()) {
				rc.updatePendingRecipeID(recipeID);
				rc.requestFromServer(accessRight,(byte) -128,this);
			} else {
				String val = rc.getRecipeLabelForLang(recipeID,curLanguageIndex);
				if(this.recipeLabelTag != null){
					recipeLabelTag.write(val);
				}
			}
		} else {
			// An unknown group clears the label tag rather than keeping a stale label.
			if(recipeLabelTag != null) recipeLabelTag.write("");
		}
	}
	
	/**
	 * Callback function from base recipe group. Used to let this recipe control
	 * update the label when the group reports a relevant change.
	 * @param sender
	 */
	public void notify(CgpRecipeControl sender) {
		if(sender == null) return;
		// Only these four group notify codes cause a label refresh; sender is used just as a null
		// check.
		if(this.curRecipeGroup != null &&
		  (	this.curRecipeGroup.listenerNotifyCode == 8 ||
		  	this.curRecipeGroup.listenerNotifyCode == 9 ||
		    this.curRecipeGroup.listenerNotifyCode == 3 ||
		    this.curRecipeGroup.listenerNotifyCode == 7
		  )) 
		{
			updateRecipeLabelVar();
		}
	}
	
	//implements the IgpRecipeDataListener interface
	public boolean receivedData(CgpBaseRecipeGroup.LabelAndIDData data, byte qual, int hint) {
		// Replies with any other quality are ignored. The label is cleared first so it stays empty
		// if the current recipe id is not in the reply.
		if(qual == -128) { //answer to the label request
			if(this.recipeLabelTag != null) {
				recipeLabelTag.write("");
			} else return(true);
			
			for(int i = 0; i < data.ids.length; i++) {
				if(data.ids[i] == this.getRecipeIDTag().getIntValue()) {
					recipeLabelTag.write(data.labels[i]);
				}
			}
			return(true);
		} else {
			return(true);
		}
	}
	
	/**
	 * Constructor for this class. It must be given how the object will have
	 * to handle the last recipe operation status (the statusReset field), 
	 * which will dictate when to reset the operationTag's value and status
	 * and error values
	 * @param context 
	 * @param statusReset
	 */
	public CgpRecipeControl(int context, int statusReset) {
		this.contextID = context;
		this.statusReset = statusReset;
		curLanguageIndex = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(((CgpTag)CgpTagDB._UserApplicationLanguage).getIntValue());
		// An unknown language falls back to index 0.
		if(curLanguageIndex < 0) curLanguageIndex = 0;
		((CgpTag)CgpTagDB._UserApplicationLanguage).addEventListener(this, 0, CgpTagEventManager.getContextID(0));
	}
}
