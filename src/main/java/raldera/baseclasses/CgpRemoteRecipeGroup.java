/*
 * Client side of a recipe group whose recipes live on a server. performOperation checks the
 * request, marks the group busy and records the target recipe ID. requestFromServer then builds a
 * byte packet and passes it to CgpTagEventManager.writeBytes. Replies come back through the static
 * remoteUpdate, which reads the operation byte and header ints, finds the group by ID, and hands
 * the body to unpackList, unpackValues or confirmOperationComplete. The last two report to the
 * stored recipe control, notify observers with a numeric code and clear busy. List requests carry
 * a slot index into a shared ring of 20 listeners, and the reply echoes it back so the right
 * caller receives the data.
 */
package raldera.baseclasses;

import raldera.system.CgpSystem;
import raldera.tags.CgpFloatTag;
import raldera.tags.CgpIntTag;
import raldera.util.misc.CgpDataSharingCommHelper;

import java.util.Vector;

public class CgpRemoteRecipeGroup extends CgpBaseRecipeGroup{
	/**
	 * Operation codes are sent as the packet's operation byte and matched against the first byte
	 * of each reply. The (byte) casts make 0x80 to 0x83 negative, so they still compare equal to
	 * packet[0]. Those four are list, label and update messages, and none of them is accepted by
	 * checkOperationValidity.
	 */
	public static final byte NO_OPERATION = (byte)0;
	public static final byte REQUEST_RECIPE_LIST  = (byte)0x80;
	public static final byte REQUEST_GROUP_LABELS = (byte)0x81;
	public static final byte LOAD_INGREDIENT_VALUES = (byte)4;
	public static final byte LOAD_SEND_INGREDIENT_VALUES = (byte)5;
	public static final byte SAVE_INGREDIENT_VALUES = (byte)8;
	public static final byte SNAPSHOT_INGREDIENT_VALUES = (byte)2;
	public static final byte SNAP_AND_SAVE = (byte)10;
	public static final byte SEND_INGREDIENT_VALUES = (byte)1;
	public static final byte DELETE_RECIPE = (byte)16;
	public static final byte COMPARE_RECIPE = (byte)32;
	public static final byte CREATE_NEW_RECIPE = (byte)64;

	public static final byte REMOTE_UPDATE = (byte)0x83;
	public static final byte GET_ING_LABELS = (byte)0x82;

	/**
	 * Ring shared by all groups. Each list request stores its caller at listenerCounter and writes
	 * that index into the packet, so a slot is reused after 20 further requests.
	 */
	public static IgpRecipeDataListener[] datalistener = new IgpRecipeDataListener[20];	
	/**
	 * Index of the next free slot. It is wrapped with % 20 after every store, which keeps it
	 * within 0..19.
	 */
	private static int listenerCounter = 0;

	/**
	 * Set each time this class writes a packet from requestFromServer; changeConnectionStatus acts
	 * on this group.
	 */
	private static CgpRemoteRecipeGroup currentRemoteRecipeGroup = null;

	/**
	 * Static, so one connection flag covers every remote group; performOperation returns 1 while
	 * it is false.
	 */
	private static boolean isConnectedToServer = false;
	private CgpRecipeControl recipeControl = null;
	public String[] ingredientLabels = null;
	protected 	CgpBaseRecipeGroup.LabelAndIDData[] curRecipeList = null;
	/**
	 * Recipe ID of the operation in flight. It becomes currentRecipeID only when a load reply
	 * succeeds or a confirmation arrives.
	 */
	private int pendingRecipeID = 0;


	//label changes go here
	public boolean onDataChange(CgpTag changedTag,int taskContext){
		//language tag for user application
		int newLang = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(
							((CgpTag)(CgpTagDB._UserApplicationLanguage)).getIntValue());
		// Returns true only when the resolved language ID differs from the cached one, and updates
		// the cache in that case.
		if (newLang!=curLanguageID) {
			curLanguageID=newLang;
			return true;
		}
		return false;
	}

	/**
	 * Rejects a name taken by another recipe in the same language with a DUPL_LABEL error. It then
	 * renames the matching cached list entry and the edit buffer for that language, and returns
	 * false if the ID is not in the list.
	 */
	public synchronized boolean setRecipeLabel(int id,String newName,int langID){
		if (!validateSetLabelParams(id,newName)) return false;

		if (findDuplicateRecipeLabelName(id, newName,langID)) {
			CgpSystem.setError("DUPL_LABEL",CgpBaseRecipeGroup.errorHandle);
			CgpSystem.outputError(newName);
			return false;
		}

		for (int i=0;i<curRecipeList[langID].ids.length;i++) {
			if (curRecipeList[langID].ids[i]==id) {
				curRecipeList[langID].labels[i]=newName;
				curRecipeLabels[langID]=newName;
				return true;
			}
		}

		return false;
	}

	/**
	 * Blanks every language's edit buffer; -1 marks that no recipe is loaded in it, which forces
	 * getRecipeLabelForLangs to rebuild it.
	 */
	public void undoRecipeLabelEdits(){
		for (int i=0;i<CgpLanguageMgr.languageMgr.getUserApplicationLanguageElements();i++)
			curRecipeLabels[i]="";
		
		curRecipeLabelsRecipeID=-1;
	}

	public String[] getRecipeLabelForLangs(int recipeID){
		// The cached buffer is reused only if it belongs to the requested recipe and language 0
		// holds a non-empty label.
		if (recipeID==curRecipeLabelsRecipeID && 
					!curRecipeLabels[0].equalsIgnoreCase(""))
			return curRecipeLabels;

		undoRecipeLabelEdits();		
		updateCurRecipeLabels(recipeID);
		return curRecipeLabels;
	}

	private final boolean findDuplicateRecipeLabelName(int id, String label,int langID) {

		int lblLen = label.length();

		// Labels that are empty or longer than 32 characters never count as duplicates here.
		if ((lblLen > 32) || (lblLen == 0))
			return false;

		// The match ignores case and skips the entry with the same ID, so renaming recipe 7 from
		// "Mix" to "MIX" passes.
		for (int i=0;i<curRecipeList[langID].ids.length;i++) 
		    if (curRecipeList[langID].labels[i].equalsIgnoreCase(label) &&
		    	    id != curRecipeList[langID].ids[i]) 
				return true;

		return false;
	}

	/**
	 * groupID is ignored. Until a REQUEST_RECIPE_LIST reply arrives this is the empty entry
	 * created by the constructor.
	 */
	public LabelAndIDData getRecipeList(int groupID,int langID) {
		return curRecipeList[langID];
	}

	/**
	 * languageID is ignored. The result stays null until a GET_ING_LABELS or value reply sets
	 * ingredientLabels.
	 */
	public String[] getListOfIngredients(int languageID){
		return ingredientLabels;
	}

	public CgpTag[] getListOfIngredientTags(){
		return ingredientTagList;
	}

	public static void requestGroupLabelsUpdate(int accessRight, int languageID,
		IgpRecipeDataListener calledobject) {
		
		// Group and recipe fields are zero here, and remoteUpdate accepts this reply type even
		// when no group matches.
		byte[] updateInfo = 
			CgpBaseRecipeGroup.initializeNewPacket(22,REQUEST_GROUP_LABELS, 0, 0,
				accessRight, languageID);
		// The reply carries this slot index back, and remoteUpdate reads it at offset 17.
		CgpDataSharingCommHelper.addIntToBuffer(listenerCounter,updateInfo,18);
		datalistener[listenerCounter++]=calledobject;
		listenerCounter %= 20;
		CgpTagEventManager.writeBytes(updateInfo,true);
	}

	public void requestFromServer(int accessRight, byte operationType,
		IgpRecipeDataListener calledobject) {
		
		// A send is turned into LOAD_SEND_INGREDIENT_VALUES when no recipe is loaded or another
		// one is pending. For example, currentRecipeID 3 with pendingRecipeID 5 gives LOAD_SEND.
		if (operationType==SEND_INGREDIENT_VALUES &&
			(pendingRecipeID!=currentRecipeID ||
			 currentRecipeID==0))
			operationType = LOAD_SEND_INGREDIENT_VALUES;

		//I'm preparing the packet for REQUEST label only
		if (operationType==REQUEST_RECIPE_LIST || 
			operationType==GET_ING_LABELS) {
			// 22 bytes leaves room for the listener slot index after the 18-byte header used by
			// plain operations.
			packet =
				CgpBaseRecipeGroup.initializeNewPacket(22,operationType,id,
					pendingRecipeID,accessRight,curLanguageID);

			CgpDataSharingCommHelper.addIntToBuffer(listenerCounter,packet,18);
			datalistener[listenerCounter++]=calledobject;
			listenerCounter %= 20;
		} else if ((operationType==SAVE_INGREDIENT_VALUES) ||
				   (operationType==SEND_INGREDIENT_VALUES) ||
				   (operationType==SNAP_AND_SAVE)) {
			// Sets the packet field itself, or leaves it null after reporting a missing label.
			packIngredientValuesAndRecipeLabels(operationType,id,pendingRecipeID,accessRight,
				curLanguageID,curRecipeAccessRight);
			
		} else if ((operationType==DELETE_RECIPE) 				||
				   (operationType==LOAD_INGREDIENT_VALUES) 		||
				   (operationType==SNAPSHOT_INGREDIENT_VALUES) 	||
				   (operationType==COMPARE_RECIPE) 			 	|| 
				   (operationType==LOAD_SEND_INGREDIENT_VALUES) ||
				   (operationType==CREATE_NEW_RECIPE))
			packet =
				CgpBaseRecipeGroup.initializeNewPacket(18,operationType,id,
					pendingRecipeID,accessRight,curLanguageID);

		// packet stays null for codes not listed above, so nothing is sent. Resetting it
		// afterwards keeps a later call from resending an old packet.
		if (packet!=null) {
			CgpTagEventManager.writeBytes(packet,true);
			currentRemoteRecipeGroup=this;
			packet=null;
		}
		
	}

	private final void packIngredientValuesAndRecipeLabels(byte operationType,int id, 
		int pendingID,int accessRight,int languageID,int recipeAccessRight){
				
		// Without a label for the current language, the operation ends with status 2, code 4, and
		// busy is cleared.
		if (curRecipeLabels[languageID] == null) {
			recipeControl.operationComplete(2, 4);
			busy = false;
			return;
		}

		int noLang = CgpLanguageMgr.languageMgr.getUserApplicationLanguageElements();
		//get labels and values
		String[] ingValues = getListOfValues();
		// The first pass only computes offsets: the access-right int at 18, one string per
		// language, then one per ingredient value except for SNAP_AND_SAVE. With two labels of a
		// and b bytes and n-byte ints, the offsets are 18, 18+n and 18+n+a, and the total is
		// 18+n+a+b.
		int[] varOffsetPos = new int[1+noLang+ingValues.length];
		int varCount=0;
		varOffsetPos[varCount++]=18;
		int totalsize=18+CgpDataSharingCommHelper.sizeOfIntInBytes();

		for (int i=0;i<noLang;i++) {
			varOffsetPos[varCount++]=totalsize;
			totalsize+=CgpDataSharingCommHelper.sizeOfStringInBytes(curRecipeLabels[i]);
		}

		if (operationType!=SNAP_AND_SAVE) {
			for (int i=0;i<ingValues.length;i++) {
				varOffsetPos[varCount++]=totalsize;
				totalsize+=CgpDataSharingCommHelper.sizeOfStringInBytes(ingValues[i]);
			}
		}
		
		// Rewound so the write pass reads the offsets in the order they were computed.
		varCount=0;
		
		//add label
		packet =
			CgpBaseRecipeGroup.initializeNewPacket(totalsize,operationType,id,
				pendingID, accessRight,languageID);

		// The second pass writes each field at its precomputed offset into a packet sized from
		// totalsize.
		int runningvalue=varOffsetPos[varCount++];
		CgpDataSharingCommHelper.addIntToBuffer(recipeAccessRight,packet,runningvalue);
		for (int i=0;i<noLang;i++) {
			runningvalue=varOffsetPos[varCount++];
			CgpDataSharingCommHelper.addStringToBuffer(curRecipeLabels[i],packet,runningvalue);
		}

		if (operationType!=SNAP_AND_SAVE) {
			for (int i=0;i<ingValues.length;i++) {
				runningvalue=varOffsetPos[varCount++];
				CgpDataSharingCommHelper.addStringToBuffer(ingValues[i],packet,runningvalue);
			}
		}

	}

	public static void remoteUpdate(byte[] packet) {
		// Reply header: operation byte at 0, then group, recipe and access-right ints at 1, 5 and
		// 9.
		byte returnPacketType=packet[0];
		int groupID=CgpDataSharingCommHelper.readIntFromBuffer(packet,1);
		int recipeID=CgpDataSharingCommHelper.readIntFromBuffer(packet,5);
		int accessRight=CgpDataSharingCommHelper.readIntFromBuffer(packet,9);

		CgpRemoteRecipeGroup rcpGrp=(CgpRemoteRecipeGroup)
			CgpBaseRecipeGroup.getRecipeGroupByID(groupID,accessRight);

		// List replies are handled here even when a group is found, and any reply for an unknown
		// group stops in this branch.
		if (rcpGrp==null || returnPacketType==REQUEST_RECIPE_LIST ||
			returnPacketType==GET_ING_LABELS) {
			if ((returnPacketType==REQUEST_GROUP_LABELS ||
				 returnPacketType==REQUEST_RECIPE_LIST) ||
				returnPacketType==GET_ING_LABELS) {
				//add label list
				int calledObjIndex=CgpDataSharingCommHelper.readIntFromBuffer(packet,17);
				// An echoed slot index outside the ring is ignored.
				if (calledObjIndex<0 || calledObjIndex>=datalistener.length)
					return;
				// Only group labels may arrive without a matching group; recipe and ingredient
				// lists need one.
				if (rcpGrp==null && returnPacketType!=REQUEST_GROUP_LABELS)
					return;
				// The list starts right after the slot index. A malformed list yields null and the
				// reply is dropped.
				CgpBaseRecipeGroup.LabelAndIDData[] labels=unpackList(packet,21);
				if (labels==null)
					return;
				if (returnPacketType==REQUEST_RECIPE_LIST) {
					if (rcpGrp.curLanguageID<0 || rcpGrp.curLanguageID>=labels.length)
						return;
					rcpGrp.curRecipeList=labels;
					// Finds the reply's recipe ID in the current language's list and copies that
					// column's label from every language. For example, with ids [7,9] and recipe
					// 9, each buffer entry gets labels[j].labels[1].
					for (int i=0;i<labels[rcpGrp.curLanguageID].ids.length;i++) 
						if (labels[rcpGrp.curLanguageID].ids[i]==recipeID) {
							rcpGrp.curRecipeLabelsRecipeID=recipeID;
							for (int j=0;j<labels.length && j<rcpGrp.curRecipeLabels.length;j++)
								rcpGrp.curRecipeLabels[j]=labels[j].labels[i];

							break;
						}
				} else if (returnPacketType==GET_ING_LABELS)
					rcpGrp.ingredientLabels = labels[0].labels;

				if (datalistener[calledObjIndex]!=null) {
					if (labels!=null) {
						if (returnPacketType==REQUEST_RECIPE_LIST) {
							datalistener[calledObjIndex].receivedData(labels[
								rcpGrp.curLanguageID],returnPacketType,accessRight);

							// If no ingredient labels are cached yet, a follow-up request is sent
							// with a null listener, so its reply only fills ingredientLabels.
							if (rcpGrp.getListOfIngredients(rcpGrp.curLanguageID)==null) {
								//send a request to get all ingredient labels
								rcpGrp.requestFromServer(accessRight,GET_ING_LABELS,null);
							}	
						} else {
							//receivedData method should handle null!
							datalistener[calledObjIndex].receivedData(labels[0],
								returnPacketType,accessRight);
						}
					}
				}
			}
			
			return;
		}

		//ASSERT:rcpGrp!=null
		if ((returnPacketType==LOAD_INGREDIENT_VALUES)  ||
			(returnPacketType==SNAPSHOT_INGREDIENT_VALUES) ||
			(returnPacketType==COMPARE_RECIPE) ||
			(returnPacketType==SNAP_AND_SAVE) ||
			(returnPacketType==LOAD_SEND_INGREDIENT_VALUES)) 
			rcpGrp.unpackValues(packet,17,returnPacketType);
		else if ((returnPacketType==SAVE_INGREDIENT_VALUES) ||
			(returnPacketType==SEND_INGREDIENT_VALUES) ||
			(returnPacketType==DELETE_RECIPE) ||
			(returnPacketType==CREATE_NEW_RECIPE) ||
			(returnPacketType==NO_OPERATION)){
			// Reads the status int at offset 17, reports and notifies, then returns the status,
			// which decides the follow-up save.
			int status = rcpGrp.confirmOperationComplete(packet,17, recipeID,returnPacketType);
			//after a successful create, save the values into the new recipe
			if (status==0 && returnPacketType==CREATE_NEW_RECIPE)
				rcpGrp.requestFromServer(accessRight,SAVE_INGREDIENT_VALUES,null);
		} else if (returnPacketType==REMOTE_UPDATE) {
			// Forwards the int at offset 17 to the observers as their notification code.
			if (rcpGrp!=null) {
				rcpGrp.notifyObservers(
					CgpDataSharingCommHelper.readIntFromBuffer(packet,17));
			}
		}
	}

	/**
	 * Layout: language count, recipe count, then for each language and each recipe an int ID
	 * followed by a string.
	 */
	private final static CgpBaseRecipeGroup.LabelAndIDData[] unpackList(byte[] packet,int offset) {
		int countOfLangs = CgpDataSharingCommHelper.readIntFromBuffer(packet,offset);
		offset+=CgpDataSharingCommHelper.sizeOfIntInBytes();

		int countofRecipes = CgpDataSharingCommHelper.readIntFromBuffer(packet,offset);
		offset+=CgpDataSharingCommHelper.sizeOfIntInBytes();

		// Counts that cannot fit the remaining bytes are refused. The product is computed in long
		// so it cannot overflow: with 4-byte ints, 2 languages of 3 recipes need at least 24
		// bytes.
		long remaining = (long)packet.length - offset;
		if (countOfLangs <= 0 || countofRecipes < 0 || countOfLangs > remaining ||
			(long)countOfLangs * countofRecipes *
				CgpDataSharingCommHelper.sizeOfIntInBytes() > remaining)
			return null;

		CgpBaseRecipeGroup.LabelAndIDData[] toReturn = 
			new CgpBaseRecipeGroup.LabelAndIDData[countOfLangs];

		for (int i=0;i<countOfLangs;i++) {
			int[] curList = new int[countofRecipes];
			String[] curLabels = new String[countofRecipes];
			for (int j=0;j<countofRecipes;j++) {
				curList[j]=CgpDataSharingCommHelper.readIntFromBuffer(packet,offset);
				offset+=CgpDataSharingCommHelper.sizeOfIntInBytes();
				curLabels[j]=CgpDataSharingCommHelper.readStringFromBuffer(packet,offset);
				// A null string does not advance the offset.
				if (curLabels[j]!=null)
					offset+=CgpDataSharingCommHelper.sizeOfStringInBytes(curLabels[j]);
			}
			
			toReturn[i]= new CgpBaseRecipeGroup.LabelAndIDData();
			toReturn[i].ids=curList;
			toReturn[i].labels=curLabels;
		}

		return toReturn;
	}

	private final void unpackValues(byte[] packet,int offset,
		byte returnPacketType) {
		// For a compare, the status stays 4 when every value matches and becomes 8 at the first
		// mismatch.
		int StatusCode=0;

		if (returnPacketType==COMPARE_RECIPE)
			StatusCode=4;	//cmp failed or aborted

		// A nonzero error int skips the body and reports status 2 with that code.
		int errorStatus = CgpDataSharingCommHelper.readIntFromBuffer(packet,offset);
		offset+=CgpDataSharingCommHelper.sizeOfIntInBytes();
		if (errorStatus==0) {
			
			int readRights=CgpDataSharingCommHelper.readIntFromBuffer(packet,offset);
			offset+=CgpDataSharingCommHelper.sizeOfIntInBytes();

			// Only load replies commit the pending ID and rights, so snapshots and compares leave
			// the loaded recipe unchanged.
			if (returnPacketType==LOAD_INGREDIENT_VALUES ||
				returnPacketType==LOAD_SEND_INGREDIENT_VALUES) {
					//This sets the recipe ID to what I had sent
					curRecipeAccessRight=readRights;
					currentRecipeID=pendingRecipeID;
			}

			String[] oldValues=null;
			String[] newValues=null;

			int totalCount = CgpDataSharingCommHelper.readIntFromBuffer(packet,offset);
			offset+=CgpDataSharingCommHelper.sizeOfIntInBytes();

			CgpTag[] flattenedList = getFlattenedListOfTags();
			// Entry i updates tag i, so the count must not exceed the local tag list. Otherwise
			// the operation ends with status 2, code 0.
			if (totalCount<0 || flattenedList==null || totalCount>flattenedList.length) {
				recipeControl.operationComplete(2,0);
				busy = false;
				return;
			}
			oldValues=new String[totalCount];
			newValues=new String[totalCount];
			for (int i=0;i<totalCount;i++) {
				// Each entry holds an old string, a new string and a read-only int, then, unless
				// read-only, a min/max flag and the pair itself.
				oldValues[i]=CgpDataSharingCommHelper.readStringFromBuffer(packet,offset); 
				offset+=CgpDataSharingCommHelper.sizeOfStringInBytes(oldValues[i]);
				newValues[i]=CgpDataSharingCommHelper.readStringFromBuffer(packet,offset); 
				offset+=CgpDataSharingCommHelper.sizeOfStringInBytes(newValues[i]);
				int isReadOnly=CgpDataSharingCommHelper.readIntFromBuffer(packet,offset);
				offset+=CgpDataSharingCommHelper.sizeOfIntInBytes();
				if (isReadOnly==1) {
					flattenedList[i].setReadOnlyState(true);
				} else {
					int minMaxPresent=
						CgpDataSharingCommHelper.readIntFromBuffer(packet,offset);
					offset+=CgpDataSharingCommHelper.sizeOfIntInBytes();
					
					if (minMaxPresent!=0) {
						//offset for minMax
						byte varType = flattenedList[i].getTagType();
						// Type 0 limits are ints. Type 1 limits are strings parsed with
						// Float.valueOf, which throws NumberFormatException on text it cannot
						// parse.
						if (varType==0) {	//int tag
							int minVal=CgpDataSharingCommHelper.readIntFromBuffer(packet,offset);
							offset+=CgpDataSharingCommHelper.sizeOfIntInBytes();
							int maxVal=CgpDataSharingCommHelper.readIntFromBuffer(packet,offset);
							offset+=CgpDataSharingCommHelper.sizeOfIntInBytes();
							((CgpIntTag)flattenedList[i]).setMinMaxValues(minVal,maxVal);
						}
						if (varType==1) {	//float tag
							String minVal=CgpDataSharingCommHelper.readStringFromBuffer(packet,offset);
							offset+=CgpDataSharingCommHelper.sizeOfStringInBytes(minVal);
							String maxVal=CgpDataSharingCommHelper.readStringFromBuffer(packet,offset);
							offset+=CgpDataSharingCommHelper.sizeOfStringInBytes(maxVal);
							((CgpFloatTag)flattenedList[i]).
								setMinMaxValues(Float.valueOf(minVal),
												Float.valueOf(maxVal));
						}
					}
				}
			}
		
			if (returnPacketType==COMPARE_RECIPE) {
				// Compares each local value with the received new value at the same index.
				String[] localValues = getListOfValues();
				for (int i=0;i<localValues.length;i++) 
					if (!newValues[i].equals(localValues[i])) {
						StatusCode=8;
						break;
					}

				// Code 6 tells observers that a compare has finished.
				notifyObservers(6);
				//	procedure complete case
				recipeControl.operationComplete(StatusCode,0);
			} else {
				//incorporate changes and get ready to use
				ingredientLabels = oldValues;
				// The old strings become the ingredient labels and the new strings become the
				// values. Observer codes are 5 for load-send, 4 for snapshot, 3 for snap-and-save
				// and 2 for load.
				setIngredientValue(newValues);

				if (returnPacketType==LOAD_SEND_INGREDIENT_VALUES)
					notifyObservers(5);	
				else if (returnPacketType==SNAPSHOT_INGREDIENT_VALUES)
					notifyObservers(4);	
				else if (returnPacketType==SNAP_AND_SAVE)
					notifyObservers(3);	
				else if (returnPacketType==LOAD_INGREDIENT_VALUES)
					notifyObservers(2);	

				recipeControl.operationComplete(StatusCode,0);
			}
		} else
			recipeControl.operationComplete(2,errorStatus);

		// Clears busy on both remaining paths; the early returns above clear it themselves.
		busy = false;
	}

	/**
	 * On status 0, a save notifies with code 3. Any other operation, NO_OPERATION included, takes
	 * the reply's record ID as currentRecipeID first. Delete then resets the values and labels
	 * (code 7), create updates the control's recipe-ID tag (code 9) and send notifies with code 5.
	 * A nonzero status reports status 2 with the server's code.
	 */
	private final int confirmOperationComplete(byte[] packet,int offset,
		int recordID,byte operation){
		int status = CgpDataSharingCommHelper.readIntFromBuffer(packet,offset);
		 if (status == 0) {	//if ok
			recipeControl.operationComplete(0,0);
			if (operation == CgpRemoteRecipeGroup.SAVE_INGREDIENT_VALUES)
				notifyObservers(3);		//3 : Snap and Save notification

			else  {
				currentRecipeID = recordID;

				if (operation == CgpRemoteRecipeGroup.DELETE_RECIPE) {
					resetIngVarsToInitialValues();
					undoRecipeLabelEdits();
					notifyObservers(7);
				} else if (operation == CgpRemoteRecipeGroup.CREATE_NEW_RECIPE) {
					//get recipe ID
					if (recipeControl.getRecipeIDTag().getIntValue()!=recordID) 
						recipeControl.setRecipeIDTag(recordID);
					
					notifyObservers(9);
				} else if (operation == CgpRemoteRecipeGroup.SEND_INGREDIENT_VALUES)
					notifyObservers(5);		//5 : SendIngVals... successful
			};
		} else     {    //if not ok
			recipeControl.operationComplete(2, status);
		};
		busy = false;

		return status;
	}

	/**
	 * Returns 1 when disconnected, 32 when busy, 2 when no group matches the control's group tag,
	 * 16 for an unaccepted code, and 0 otherwise. NO_OPERATION returns 0 without sending anything.
	 */
	public synchronized int performOperation(
		CgpRecipeControl ctrlObj, int operation, int recipeID,int langID) {

		CgpBaseRecipeGroup rcptGrp=CgpBaseRecipeGroup.getRecipeGroupByID(
						ctrlObj.getRecipeGroupIDTag().getIntValue(),langID);

		if (!isConnectedToServer) 
			return 1;

		if (busy)
			return 32;

		if (rcptGrp==null) 
			return 2;

		//Do all possible validation:
		//everything's settable, its recipeGroup  is important, 
		//enough data, etc

		if (!checkOperationValidity(operation)) 
			return 16;

		if (operation==NO_OPERATION)
			return 0;

		// busy stays set until a reply handler, reInitialize or showCommunicationError clears it.
		busy = true;
		recipeControl = ctrlObj;
		// Stored before the request so requestFromServer can compare it with currentRecipeID.
		pendingRecipeID = recipeID;
		this.requestFromServer(ctrlObj.getAccessRightTag().getIntValue(),(byte)operation,null);
		return 0;
	}

	/**
	 * Only recipe operations and NO_OPERATION pass here. List codes and REMOTE_UPDATE can only be
	 * sent by requestGroupLabelsUpdate or internal follow-ups.
	 */
	private final boolean checkOperationValidity(int operation) {
		boolean valid = false;

		switch (operation) {
			case LOAD_INGREDIENT_VALUES:
			case SNAPSHOT_INGREDIENT_VALUES:
			case SNAP_AND_SAVE:
			case SEND_INGREDIENT_VALUES:
			case COMPARE_RECIPE:
			case DELETE_RECIPE:
			case SAVE_INGREDIENT_VALUES:
			case CREATE_NEW_RECIPE:
			case LOAD_SEND_INGREDIENT_VALUES:
			case NO_OPERATION:
				valid = true;
		}
		return valid;
	}

	/**
	 * Selecting another recipe rebuilds the edit buffer from the cached list.
	 */
	public void updatePendingRecipeID(int recipeID) {
		pendingRecipeID = recipeID;
		undoRecipeLabelEdits();
		updateCurRecipeLabels(recipeID);
	}

	private final void updateCurRecipeLabels(int recipeID) {
		// Language 0's list serves as the index, and position i is read from every language's
		// list.
		if (curRecipeList==null || curRecipeList[0].ids==null)
			return;

		for (int i=0;i<curRecipeList[0].ids.length;i++) 
			if (curRecipeList[0].ids[i]==recipeID) {
				for (int j=0;j<curRecipeList.length;j++)
					curRecipeLabels[j]=curRecipeList[j].labels[i];

				curRecipeLabelsRecipeID=recipeID;
				break;
			}
	}

	/**
	 * A reconnect reinitialises the last sending group. Losing a live connection while that group
	 * is busy flags a communication error instead. The flag is updated last, so its old value
	 * decides.
	 */
	public static void changeConnectionStatus(boolean status) {
		if (currentRemoteRecipeGroup != null)
			if (status)
				currentRemoteRecipeGroup.reInitialize();
			else if (CgpRemoteRecipeGroup.isConnectedToServer && !status
					 && currentRemoteRecipeGroup.isBusy())
				currentRemoteRecipeGroup.showCommunicationError();

		CgpRemoteRecipeGroup.isConnectedToServer = status;
	}

	/**
	 * Clears busy and, if a control is stored, writes idle status 0 and error 0 before observer
	 * code 8.
	 */
	public void reInitialize() {
		setBusy(false);
		if (recipeControl!=null) {
			recipeControl.getStatusTag().write(0);	//idle
			recipeControl.getErrorTag().write(0);	//no error
		}
		notifyObservers(8);
	}

	/**
	 * Writes status 2 and error 1 through the stored control, so a control must have been set by
	 * performOperation.
	 */
	public void showCommunicationError() {
		setBusy(false);
		recipeControl.getStatusTag().write(2);	//communication error status
		recipeControl.getErrorTag().write(1);	//communication error
	}

	public CgpRemoteRecipeGroup(int id,String name,int recs,String format,int keyID,
		int crc){
		super(id,name,recs,format,keyID,crc);
		curLanguageID = 
			CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(((CgpTag)
								(CgpTagDB._UserApplicationLanguage)).getIntValue());
		
		// A negative language ID falls back to 0, which keeps array indexing valid.
		if (curLanguageID<0) curLanguageID =0;

		((CgpTag)CgpTagDB._UserApplicationLanguage).
			addEventListener(this,
							 0,
							 CgpTagEventManager.getContextID(0));

		// The observer list is created here, so notifications before construction finishes have
		// nowhere to go.
		observers = new Vector<>();

		// Per-language arrays start with empty labels and empty list entries. Lookups before the
		// first reply therefore find blanks rather than null array elements.
		int noLang = CgpLanguageMgr.languageMgr.getUserApplicationLanguageElements();
		curRecipeLabels=new String[noLang];
		curRecipeList=new CgpBaseRecipeGroup.LabelAndIDData[noLang];
		for (int i=0;i<noLang;i++) {
			curRecipeLabels[i]="";
			curRecipeList[i]=new LabelAndIDData();
		}
	}
}
