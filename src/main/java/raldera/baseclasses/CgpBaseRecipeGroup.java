package raldera.baseclasses;

import raldera.graphics.CgpSmartObject;
import raldera.system.CgpStartup;
import raldera.system.CgpSystem;
import raldera.tags.CgpFloatTag;
import raldera.tags.CgpIntTag;
import raldera.util.misc.CgpDataSharingCommHelper;

import java.util.Vector;

/**
 * This is a class which encapsulates functionality needed for a single recipe group.
 */

public class CgpBaseRecipeGroup implements IgpDataChangeListener, IgpBlockChangeListener, Runnable {
    
    // These are static constants needed by derived classes and which are used to validate parameters etc.
    protected static final int MIN_RECIPE_ID = 1;
    /**
     * Valid recipe IDs run from 1 to 65535. 0 marks no current recipe, which is why
     * currentRecipeID starts at 0 and fails these checks.
     */
    protected static final int MAX_RECIPE_ID = 65535;

    // operation codes
    public static final int OPERATION_NONE                = 0x00;    // no operation
    /**
     * Up to 0x40 the codes are single bits, with two combined codes: LOAD_THEN_SEND is LOAD | SEND
     * and SNAPANDSAVE is SNAPSHOT | SAVE. The codes from 0x80 up reuse those bits (0x81 is 0x80 |
     * SEND), so operations are compared for equality and never tested by mask.
     */
    public static final int OPERATION_SEND                = 0x01;    // send data to PLC
    public static final int OPERATION_SNAPSHOT            = 0x02;    // read data from PLC
    public static final int OPERATION_LOAD                = 0x04;    // load recipe data from file or DB
    public static final int OPERATION_LOAD_THEN_SEND        = 0x05;    // load recipe data from file or DB and immediately send it to PLC
    public static final int OPERATION_SAVE                = 0x08;    // save recipe data to file or DB (keeping recipeID)
    public static final int OPERATION_SNAPANDSAVE        = 0x0a;    // read data from PLC and save it into a recipe.
    public static final int OPERATION_DELETE                = 0x10;    // delete a recipe from DB.
    public static final int OPERATION_COMPARE                = 0x20;    // read data from PLC and compare recipe data, STATUS_COMPARE_MATCH or STATUS_COMPARE_MISMATCH
    public static final int OPERATION_CREATE                = 0x40;    // create a new recipe in DB
    public static final int OPERATION_LIST                = 0x80;    // get list of recipe
    public static final int OPERATION_GETGROUPLABELS	  = 0x81;	 // Get list of recipe group labels
    public static final int OPERATION_GETINGLABELS        = 0x82;    // Get list of ingredients in recipe group.
    public static final int OPERATION_REMOTEUPDATE        = 0x83;    // Update of a local recipe group from a remote server

    // completion status codes
    public static final int STATUS_OK                    = 0x00;    // Operation completed.
    /**
     * Completion codes stay below 0x100 and progress codes start at 0x100, so the two sets share
     * no bits.
     */
    public static final int STATUS_BUSY                    = 0x01;    // Recipe group busy, the operation has to be retried later.
    public static final int STATUS_ERROR                    = 0x02;    // Operation failed.
    public static final int STATUS_COMPARE_MATCH        = 0x04;    // Recipe data matches PLC data.
    public static final int STATUS_COMPARE_MISMATCH    = 0x08;    // Recipe data does not match PLC data.

    // progress status codes
    public static final int STATUS_SENDING_DATA            = 0x100;    // PLC write operation for current recipe ongoing.
    public static final int STATUS_RECEIVING_DATA        = 0x200;    // PLC read operation for current recipe ongoing.
    public static final int STATUS_LOADING_DATA            = 0x400;    // Load operation for current recipe ongoing.
    public static final int STATUS_SAVING_DATA            = 0x800;    // Save operation for current recipe ongoing.
    public static final int STATUS_COMPARING_DATA        = 0x1000;    // PLC read and compare operations for current recipe ongoing.

    // error codes
    public static final int ERROR_OK                    = 0x00;
    public static final int ERROR_COMMUNICATION            = 0x01;
    public static final int ERROR_INVALID_RECIPEGROUP     = 0x02;
    public static final int ERROR_INVALID_RECIPE            = 0x04;
    public static final int ERROR_OPERATION_LOCKED        = 0x08;
    public static final int ERROR_OPERATION_INVALID         = 0x10;
    public static final int ERROR_BUSY                    = 0x20;
    public static final int ERROR_INSUFFICIENT_SPACE        = 0x40;
    public static final int ERROR_INVALID_FILE            = 0x80;
    public static final int ERROR_INVALID_ACCESS_RIGHT       = 0x100;
    public static final int ERROR_IN_MAINTENANCE_MODE = 0x200;

    // Send mode constants as defined by the PM.
    public static final int SENDMODE_UNCONDITIONAL    = 0;
    public static final int SENDMODE_CONDITIONAL     = 1;
    
    // Constants for notifyObservers.
    public static final int NOTIFYCODE_NONE                        = 0;    // Used to reset listenerNotifyCode Only.
    public static final int NOTIFYCODE_RECIPE_NAME_CHANGE        = 1;    // The current recipe has been changed, but not saved.
    public static final int NOTIFYCODE_RECIPE_LOADED            = 2;    // The current recipe has been loaded.
    public static final int NOTIFYCODE_RECIPE_SAVED                = 3;    // The current recipe has been saved.
    public static final int NOTIFYCODE_RECIPE_SNAPSHOT            = 4;   // The current recipe has been snapshotted.
    public static final int NOTIFYCODE_RECIPE_SEND                = 5;    // The current recipe has been sent to PLC.
    public static final int NOTIFYCODE_RECIPE_COMPARE            = 6;   // The current recipe has been compared with PLC data.
    public static final int NOTIFYCODE_RECIPE_DELETE            = 7;  // A recipe has been deleted.
    public static final int NOTIFYCODE_RECIPE_DATA_HAS_CHANGED  = 8;  // Data in a recipe has been changed.
    public static final int NOTIFYCODE_RECIPE_CREATED             = 9;  // A new recipe has been created
    
    // Initial capacity of the list of all recipe groups.
    private static final int INITIAL_RECIPE_LIST_SIZE = 5;

    public static final int packetHeaderSize = 18; // (request ID = 1, operation ID = 1, group ID = 4, recipe ID = 4, access right = 4, language index = 4) bytes

    protected static int lastError = ERROR_OK;    // reason of the latest failure
    protected static Vector masterRecipeGroupList = null;
    protected static String sRecipeProjectIdentifier; 
    protected static byte errorHandle = CgpSystem.configureErrorHandling("KAOScore.txt");
    
    // instance variables needed for derived classes.
    public int listenerNotifyCode = NOTIFYCODE_NONE;
    protected String recipeGroupLabel;        // the label of current recipe group that is displayed in UI.
    protected String[] curRecipeLabels;        // the set of labels of current recipe that is loaded or created.
    protected String recipeGroupName;
    protected int accessRight;
    protected int numIngredients = 0;
    protected int numIngredientTags = 0;
    protected int sendMode = 0;
    protected int curRecipeAccessRight = 0;  // access rights of the current recipe
    protected int recipeSignature;
    protected int id;
    protected int currentRecipeID = 0; // The current recipe ID.

    // index of the current recipe language
    protected int curLanguageID = 0;

    // Rather than retrieving labels again from file every time it is needed we keep them just in case..
    protected int curRecipeLabelsRecipeID = 0;  // ID of recipe from where the current set of recipe labels have been loaded.

    protected RecipeData recipeDataCache = new RecipeData();
    protected CgpTag[] ingredientTagList = null;
    protected CgpTag[] plcTagList = null;
    protected byte[] packet = null;
    protected Vector observers = null;
    protected int waitForTEMNotify = 0;
    protected boolean busy = false;
    

    protected class RecipeData {
        boolean inUse = false;
        int recipeID = 0;
        int curRecipeAccessRight = 0;
        String[] ingredientValues = null;
        RecipeData() {}
    };


    
    /**
     *  Stops listening to the user application language tag.
     */
    public void shutdown()
    {
        ((CgpTag)(CgpTagDB._UserApplicationLanguage)).removeEventListener(this, 0, CgpTagEventManager.getContextID(0));
    }

    
    /**
     * Sets the recipe file; does nothing in the base class.
     */
    public void setRecipeFile(String recipeFileSectionName) { }

    
    /**
     *  Sets the ingredient tags and recalculates the number of ingredients. Returns false if either array is null
     *  or if their lengths differ.
     */
    public boolean setIngredientTags(CgpTag[] ingTags, CgpTag[] realTags) {
        if ((ingTags == null) | (realTags == null)) return false;
        if (ingTags.length != realTags.length) return false;
        ingredientTagList = ingTags;
        // numIngredientTags counts tags while numIngredients counts array elements: tags of sizes
        // 1 and 4 give 2 and 5.
        numIngredientTags = ingredientTagList.length;
        numIngredients = calculateNumIngredientsBasedOnIngTags(ingredientTagList);
        return true;
    }

    
    /**
     *  Performs the given operation on the recipe group. The base class only reports ERROR_BUSY.
     */
    public synchronized int performOperation(CgpRecipeControl recipeListener, int operation, int recipeID, int accessMask) {
        return ERROR_BUSY;
    }

    
    /**
     * Does nothing in the base class.
     */
    public void run() {
    }

    public int getID() { return id; }

    public static CgpBaseRecipeGroup getRecipeGroupByID(int groupID, int accessRight) {
        if (masterRecipeGroupList == null) return null;
        
        CgpBaseRecipeGroup result = null;
        int size = masterRecipeGroupList.size();
        // lastError is static and shared by all groups and request threads. It ends as
        // INVALID_RECIPEGROUP when no group has the ID, INVALID_ACCESS_RIGHT when access fails,
        // and OK on success; without a master list it is left unchanged. The first group with the
        // ID decides.
        lastError = ERROR_INVALID_RECIPEGROUP;
        for (int i = 0; i < size; i++) {
            result = (CgpBaseRecipeGroup)masterRecipeGroupList.elementAt(i);
            if (result == null) continue;
            if ((result.id == groupID)) {
                // Access is granted only when every right bit of the group is present in the
                // caller's mask. Example: group rights 0x06 with mask 0x07 give 0x06 and pass;
                // mask 0x04 gives 0x04 and fails.
                if ((result.getAccessRight() & accessRight) != result.getAccessRight()) {
                    result = null;
                    lastError = ERROR_INVALID_ACCESS_RIGHT;
                }
                else {
                    lastError = ERROR_OK;
                }
                return result;
            }        
        }
        return null;
    }

    public static void remoteRequest(int driverID, int connectionID, byte[] request)
    {
        // Each remote request runs on its own thread at TEM_PRIORITY, so this returns at once and
        // the response is written from that thread. A second request for a group that is still
        // busy gets ERROR_BUSY.
        RemoteRecipeHelper remoteUpdateHelper = new RemoteRecipeHelper(driverID, connectionID, request);
        remoteUpdateHelper.start();
    }
    
    static void processRequest(int driverID, int connectionID, byte[] request)
    {
        CgpBaseRecipeGroup recipeGroup = null;
        byte[] responsePacket = null;
        // A request has no leading byte before the operation: the operation is byte 0 and the four
        // header ints sit at offsets 1, 5, 9 and 13. recIndex is therefore 17 where the
        // operation-specific data begins.
        byte operationID = request[0];
        int recIndex = 1;
        int recipeGroupID = CgpDataSharingCommHelper.readIntFromBuffer(request, recIndex);
        recIndex += 4;
        int recipeID = CgpDataSharingCommHelper.readIntFromBuffer(request, recIndex);
        recIndex += 4;
        int accessRight = CgpDataSharingCommHelper.readIntFromBuffer(request, recIndex);
        recIndex += 4;
        int languageIndex = CgpDataSharingCommHelper.readIntFromBuffer(request, recIndex);
        recIndex += 4;
        recipeGroup = getRecipeGroupByID(recipeGroupID, accessRight);
        // With no accessible group, only GETGROUPLABELS is served. Every other operation gets a
        // 22-byte reply whose int is ERROR_INVALID_RECIPEGROUP, even when the group exists and
        // only the access check failed.
        if ((recipeGroup == null)) {
            // group labels can be listed without a valid recipe group
            if ((operationID == (byte)OPERATION_GETGROUPLABELS)) {
                responsePacket = createPacketForGetList(recipeGroupID, recipeID, accessRight, CgpDataSharingCommHelper.readIntFromBuffer(request, recIndex), languageIndex, operationID);
            }
            else {
                // operation returning int is a single packet where errorID is returned.
                responsePacket = initializeNewPacket(packetHeaderSize + 4, (byte)STATUS_OK, recipeGroupID, recipeID, accessRight, languageIndex);
                CgpDataSharingCommHelper.addIntToBuffer(ERROR_INVALID_RECIPEGROUP, responsePacket, packetHeaderSize);
            }         
        }
        else if ((operationID != (byte)OPERATION_LIST) && (operationID != (byte)OPERATION_GETINGLABELS) && (operationID != (byte)OPERATION_GETGROUPLABELS)) {
            // The check and the set happen under the group's lock, so two request threads cannot
            // both find the group idle. A request that finds it busy is answered with ERROR_BUSY
            // and returns before the try block, so its finally never clears a flag that another
            // request holds.
            synchronized (recipeGroup) {
                if (recipeGroup.isBusy()) {
                    // operation returning int is a single packet where errorID is returned.
                    recipeGroup.packet = initializeNewPacket(packetHeaderSize + 4, (byte)STATUS_OK, recipeGroupID, recipeID, accessRight, languageIndex);
                    CgpDataSharingCommHelper.addIntToBuffer(ERROR_BUSY, recipeGroup.packet, packetHeaderSize);
                    responsePacket = recipeGroup.packet;
                }
                else recipeGroup.setBusy(true);
            }
        }
        else {
            responsePacket = createPacketForGetList(recipeGroupID, recipeID, accessRight, CgpDataSharingCommHelper.readIntFromBuffer(request, recIndex), languageIndex, operationID);
        }
        if (responsePacket != null) {
            CgpTagEventManager.writeBytes(driverID, connectionID, responsePacket);
            return;
        }

        // Reaching this point means this call set the busy flag, so the finally releases it even
        // when building the packet throws. An operation code not handled below leaves
        // responsePacket null, and nothing is sent back.
        try {
            if ((operationID == OPERATION_LOAD) ||
                (operationID == OPERATION_SNAPSHOT) ||
                (operationID == OPERATION_COMPARE) || (operationID == OPERATION_SNAPANDSAVE) ||
                (operationID == OPERATION_LOAD_THEN_SEND)) {
                // load, snapshot, compare, snapandsave, loadthensend
                responsePacket = recipeGroup.createPacketForGetIngredientValues(recipeGroupID, recipeID, accessRight, languageIndex, operationID, request, recIndex);
            }
            else if ((operationID == OPERATION_SAVE) || (operationID == OPERATION_SEND)) {
                // save and send
                responsePacket = recipeGroup.createPacketForSendOrSaveIngredients(recipeGroupID, accessRight, recipeID, languageIndex, operationID, request, recIndex);
            }
            else if (operationID == OPERATION_DELETE) {
                responsePacket = recipeGroup.createPacketForDeleteRecipe(recipeGroupID, recipeID, accessRight, languageIndex, operationID);
            }
            else if (operationID == OPERATION_CREATE) {
                responsePacket = recipeGroup.createPacketForCreateNewRecipe(recipeGroupID, recipeID, accessRight, languageIndex, operationID);
            }
        }
        finally {
            recipeGroup.setBusy(false);
        }
        if (responsePacket != null) {
            CgpTagEventManager.writeBytes(driverID, connectionID, responsePacket);
        }
    }

    protected static byte[] initializeNewPacket(int size, byte operationID, int recipeGroupID, int recipeID, int accessRight, int languageIndex) {
        byte[] packet = null;
        int recIndex = 0;
        if (size < packetHeaderSize) return null;
        packet = new byte[size];
        // A response starts with the fixed byte 11, then the operation byte, then group ID, recipe
        // ID, access right and language index as ints: 1 + 1 + 4 * 4 = 18 bytes, which is
        // packetHeaderSize. Bytes after the header start at zero for the caller to fill.
        packet[recIndex] = 11;
        recIndex++;
        packet[recIndex] = operationID;
        recIndex++;
        CgpDataSharingCommHelper.addIntToBuffer(recipeGroupID, packet, recIndex);
        recIndex += CgpDataSharingCommHelper.sizeOfIntInBytes();
        CgpDataSharingCommHelper.addIntToBuffer(recipeID, packet, recIndex);
        recIndex += CgpDataSharingCommHelper.sizeOfIntInBytes();
        CgpDataSharingCommHelper.addIntToBuffer(accessRight, packet, recIndex);
        recIndex += CgpDataSharingCommHelper.sizeOfIntInBytes();
        CgpDataSharingCommHelper.addIntToBuffer(languageIndex, packet, recIndex);
        recIndex += CgpDataSharingCommHelper.sizeOfIntInBytes();
        return packet;
    }
    
    private static final byte[] createPacketForGetList(int recipeGroupID, int recipeID, int accessRight, int curlanguage, int languageIndex, byte operationID) {
        byte[] packet = null;
        int recIndex = 0;
        // OPERATION_LIST returns one recipe list per application language; the other list
        // operations return a single list.
        int length = (operationID == (byte)OPERATION_LIST)? CgpLanguageMgr.languageMgr.getUserApplicationLanguageElements() : 1;
        LabelAndIDData[] lists = new LabelAndIDData[length];
        if (operationID == (byte)OPERATION_GETGROUPLABELS) {
            // get list of groups
            lists[0] = getRecipeGroupList(accessRight, languageIndex);
        }
        else if (operationID == (byte)OPERATION_LIST) {
            // get list of recipes in current group
            CgpRecipeGroup group = (CgpRecipeGroup)getRecipeGroupByID(recipeGroupID, accessRight);
            for (int j=0; j < lists.length; j++) {
                lists[j] = group.getRecipeList(accessRight, j);
            }
        }
        else if (operationID == (byte)OPERATION_GETINGLABELS) {
            // get list of recipe ingredients based on group id.
            CgpRecipeGroup group = (CgpRecipeGroup)getRecipeGroupByID(recipeGroupID, accessRight);  
            lists[0] = new LabelAndIDData();
            lists[0].labels = group.getListOfIngredients(languageIndex);
            // Ingredient labels carry no IDs, so each ID is sent as 0.
            lists[0].ids = new int[lists[0].labels.length];
        }
        // After the header come the echoed current language, the number of lists and the entries
        // per list. Then, for each list, every entry's ID int is followed by its label. Label
        // sizes vary, so a first pass records the offsets and the packet is allocated at its exact
        // size before anything is written. Every list must have as many entries as lists[0],
        // because the slot index is computed from lists[0].ids.length. Example: 2 languages with 3
        // entries each need 12 slots, entry 1 of list 1 uses slots 8 and 9, and the first ID lands
        // at offset 18 + 12 = 30.
        int[] rollingRecIndices = new int[lists[0].ids.length * 2 * lists.length]; // for each entry, the offsets of its ID and its label.
        recIndex = packetHeaderSize + 3 * CgpDataSharingCommHelper.sizeOfIntInBytes(); // room for the passed value, the number of languages and the number of entries.
        int roll2DIndex = 0;
        // all languages same length. recipeLabels data contained 2-D.
        for (int j=0; j < lists.length; j++) {
            for (int i=0; i < lists[j].ids.length; i++) {
                roll2DIndex = i * 2 + j * lists[0].ids.length * 2;
                rollingRecIndices[roll2DIndex] = recIndex; // offset of ID
                recIndex += CgpDataSharingCommHelper.sizeOfIntInBytes(); // add size for ID
                rollingRecIndices[roll2DIndex + 1] = recIndex; // offset of label
                recIndex += CgpDataSharingCommHelper.sizeOfStringInBytes(lists[j].labels[i]); // add size for label of recipe
            }
        }
        packet = initializeNewPacket(recIndex, operationID, recipeGroupID, recipeID, accessRight, languageIndex);
        // The int read after the request header is echoed back as the first int after the response
        // header.
        CgpDataSharingCommHelper.addIntToBuffer(curlanguage, packet, packetHeaderSize);
        CgpDataSharingCommHelper.addIntToBuffer(lists.length, packet, packetHeaderSize + 4); // total number of languages
        CgpDataSharingCommHelper.addIntToBuffer(lists[0].ids.length, packet, packetHeaderSize + 8); // number of entries per language

        for (int j=0; j < lists.length; j++) {
            for (int i=0; i < lists[j].ids.length; i++) {
                roll2DIndex = i * 2 + j * lists[0].ids.length * 2;
                CgpDataSharingCommHelper.addIntToBuffer(lists[j].ids[i], packet, rollingRecIndices[roll2DIndex]);
                CgpDataSharingCommHelper.addStringToBuffer(lists[j].labels[i], packet, rollingRecIndices[roll2DIndex + 1]);
            }
        }
        return packet;
    }

    private final byte[] createPacketForGetIngredientValues(int recipeGroupID, int recipeID, int accessRight, int languageIndex, byte operationID, byte[] request, int index) {
        int errorID;
        int recIndex = 0;
        String[] ingredientNames = null;
        String[] ingredientValues = null;
        CgpRecipeGroup group = (CgpRecipeGroup)this;

        // pushState saves the current recipe and tag values so that serving a remote request
        // leaves the local selection as it was. Every path out of the method after this call
        // passes through popState.
        group.pushState();
        errorID = group.selectRecipe(recipeID, accessRight);
        if (errorID == ERROR_OK) ingredientNames = group.getListOfIngredients(languageIndex);
        if (operationID == OPERATION_LOAD) {
            // data comes from the selected recipe only
        }
        else if ((operationID == OPERATION_SNAPSHOT) || (operationID == OPERATION_COMPARE) || (operationID == OPERATION_SNAPANDSAVE))	    
        {
            if (errorID == ERROR_OK) errorID = group.readDataFromPLC(accessRight);
        }
        else if (operationID == OPERATION_LOAD_THEN_SEND) {
            if (errorID == ERROR_OK) errorID = group.sendDataToPLC(accessRight);
        }
        else {
            group.popState();
            return null;
        }
        // Values are taken while the selected recipe is loaded; after popState the tags hold the
        // earlier values again.
        if (errorID == ERROR_OK) ingredientValues = group.getListOfValues();
        if ((errorID == ERROR_OK) && (operationID == OPERATION_SNAPANDSAVE)) {
            // For OPERATION_SNAPANDSAVE the request carries a surplusSave int and a label after
            // its header. An empty label keeps the recipe's existing label.
            int surplusSave = CgpDataSharingCommHelper.readIntFromBuffer(request, index);
            index += CgpDataSharingCommHelper.sizeOfIntInBytes();
            String label = CgpDataSharingCommHelper.readStringFromBuffer(request, index);
            if (!label.equalsIgnoreCase("")) group.setRecipeLabel(recipeID, label, languageIndex);
            errorID = group.saveRecipe(recipeID, accessRight, surplusSave, languageIndex);
        }
        // Read before popState, which restores the access right of the recipe that was current
        // before the request.
        int recipeAccessRight = curRecipeAccessRight;
        group.popState();
        if (errorID != ERROR_OK) {
            // operation returning int is a single packet where errorID is returned.
            packet = initializeNewPacket(packetHeaderSize + 4, operationID, recipeGroupID, recipeID, accessRight, languageIndex);
            CgpDataSharingCommHelper.addIntToBuffer(errorID, packet, packetHeaderSize);
            return packet;
        }
            
        recIndex = packetHeaderSize + 3 * CgpDataSharingCommHelper.sizeOfIntInBytes(); // error ID, access right of current recipe and number of ingredients.
        // For each ingredient the packet holds its name, its value and a read-only flag (1
        // read-only, 0 writable). Writable tags also get a min/max flag. When that flag is 1, min
        // and max follow: as ints for int tags whose bounds are assigned and not systemMinMax, and
        // as strings for float tags with assigned bounds. Unused slots stay 0 and are never
        // written, because the second pass checks the same conditions, so the two passes must stay
        // in step. Example: a read-only ingredient takes name, value and one int; a writable one
        // without bounds takes name, value and two ints.
        int[] rollingRecIndices = new int[ingredientNames.length * 6]; // six offsets per ingredient: name, value, read-only flag, min/max flag, min and max.
        // tags has one entry per array element, so tags[i] matches ingredientNames[i] and
        // ingredientValues[i] only when the ingredient list has numIngredients entries in the same
        // flattened order.
        CgpTag[] tags = getFlattenedListOfTags();
        byte tagType = 0;
        for (int i=0; i < ingredientNames.length; i++) {
            rollingRecIndices[i * 6] = recIndex;
            recIndex += CgpDataSharingCommHelper.sizeOfStringInBytes(ingredientNames[i]);
            rollingRecIndices[i * 6 + 1] = recIndex;
            recIndex += CgpDataSharingCommHelper.sizeOfStringInBytes(ingredientValues[i]);
            rollingRecIndices[i * 6 + 2] = recIndex;       
            recIndex += CgpDataSharingCommHelper.sizeOfIntInBytes();
            if (!tags[i].isReadOnly()) {
                rollingRecIndices[i * 6 + 3] = recIndex; 
                recIndex += CgpDataSharingCommHelper.sizeOfIntInBytes();
                tagType = tags[i].getTagType();
                // tag type 0 is an int tag, 1 a float tag
                if ((tagType == 0) && (((CgpIntTag)tags[i]).minMaxAssigned) && (!((CgpIntTag)tags[i]).systemMinMax)) {
                    rollingRecIndices[i * 6 + 4] = recIndex;
                    recIndex += CgpDataSharingCommHelper.sizeOfIntInBytes();
                    rollingRecIndices[i * 6 + 5] = recIndex; 
                    recIndex += CgpDataSharingCommHelper.sizeOfIntInBytes(); 
                }
                else if ((tagType == 1) && (((CgpFloatTag)tags[i]).minMaxAssigned)) {
                    rollingRecIndices[i * 6 + 4] = recIndex;
                    recIndex += CgpDataSharingCommHelper.sizeOfStringInBytes(String.valueOf(((CgpFloatTag)tags[i]).getMin()));
                    rollingRecIndices[i * 6 + 5] = recIndex;
                    recIndex += CgpDataSharingCommHelper.sizeOfStringInBytes(String.valueOf(((CgpFloatTag)tags[i]).getMax()));
                }
            }
        }
        packet = initializeNewPacket(recIndex, operationID, recipeGroupID, recipeID, accessRight, languageIndex);
        CgpDataSharingCommHelper.addIntToBuffer(errorID, packet, packetHeaderSize);
        CgpDataSharingCommHelper.addIntToBuffer(recipeAccessRight, packet, packetHeaderSize + CgpDataSharingCommHelper.sizeOfIntInBytes());
        CgpDataSharingCommHelper.addIntToBuffer(ingredientNames.length, packet, packetHeaderSize + 2 * CgpDataSharingCommHelper.sizeOfIntInBytes());
        for (int i=0; i < ingredientNames.length; i++) {
            CgpDataSharingCommHelper.addStringToBuffer(ingredientNames[i], packet, rollingRecIndices[i * 6]);
            CgpDataSharingCommHelper.addStringToBuffer(ingredientValues[i], packet, rollingRecIndices[i * 6 + 1]);
            if (tags[i].isReadOnly()) CgpDataSharingCommHelper.addIntToBuffer(1, packet, rollingRecIndices[i * 6 + 2]);
            else {
                CgpDataSharingCommHelper.addIntToBuffer(0, packet, rollingRecIndices[i * 6 + 2]);
                tagType = tags[i].getTagType();
                if ((tagType == 0) && (((CgpIntTag)tags[i]).minMaxAssigned) && (!((CgpIntTag)tags[i]).systemMinMax)) {
                    CgpDataSharingCommHelper.addIntToBuffer(1, packet, rollingRecIndices[i * 6 + 3]);
                    CgpDataSharingCommHelper.addIntToBuffer(((CgpIntTag)tags[i]).getMin(), packet, rollingRecIndices[i * 6 + 4]);
                    CgpDataSharingCommHelper.addIntToBuffer(((CgpIntTag)tags[i]).getMax(), packet, rollingRecIndices[i * 6 + 5]);
                }
                else if ((tagType == 1) && (((CgpFloatTag)tags[i]).minMaxAssigned)) {
                    CgpDataSharingCommHelper.addIntToBuffer(1, packet, rollingRecIndices[i * 6 + 3]);
                    CgpDataSharingCommHelper.addStringToBuffer(String.valueOf(((CgpFloatTag)tags[i]).getMin()), packet, rollingRecIndices[i * 6 + 4]);
                    CgpDataSharingCommHelper.addStringToBuffer(String.valueOf(((CgpFloatTag)tags[i]).getMax()), packet, rollingRecIndices[i * 6 + 5]);
                }
                else CgpDataSharingCommHelper.addIntToBuffer(0, packet, rollingRecIndices[i * 6 + 3]);
            }
        }
        return packet;
    }
    
    private final byte[] createPacketForSendOrSaveIngredients(int recipeGroupID, int accessRight, int recipeID, int languageIndex, byte operationID, byte[] request, int index) {
        int fixedSizeOfEachElement = CgpLanguageMgr.languageMgr.getUserApplicationLanguageElements();
        int errorID;
        CgpRecipeGroup group = (CgpRecipeGroup)this;
        int surplusSave = CgpDataSharingCommHelper.readIntFromBuffer(request, index);
        index += CgpDataSharingCommHelper.sizeOfIntInBytes();
        // After its header the request carries a surplusSave int, one recipe label per application
        // language, then numIngredients value strings in flattened ingredient order. The sender
        // must use the same counts, or the reads fall out of step.
        String[] recipeLabels = new String[fixedSizeOfEachElement];
        for (int j=0; j < recipeLabels.length; j++) {
            recipeLabels[j] = CgpDataSharingCommHelper.readStringFromBuffer(request, index);
            index += CgpDataSharingCommHelper.sizeOfStringInBytes(recipeLabels[j]);
        }
        String[] ingredientValuesToSet = new String[numIngredients]; // assigned to ingredientValue
        for (int i=0; i < ingredientValuesToSet.length; i++) {
            ingredientValuesToSet[i] = CgpDataSharingCommHelper.readStringFromBuffer(request, index);
            index += CgpDataSharingCommHelper.sizeOfStringInBytes(ingredientValuesToSet[i]);
        }
        group.pushState();
        // The received values are written into the ingredient tags between pushState and popState.
        // The save or send uses them, and the local tags get their earlier values back afterwards.
        group.setIngredientValue(ingredientValuesToSet);
        if (operationID == OPERATION_SAVE) {
            // A blank first label leaves all labels untouched, and observers are then told that a
            // recipe was created rather than saved.
            if(!recipeLabels[0].equalsIgnoreCase("")) {
                for (int j=0; j < recipeLabels.length; j++) // for each language: set in current recipe
                {
                    group.setRecipeLabel(recipeID, recipeLabels[j], j);
                }
            }
            errorID = group.saveRecipe(recipeID, accessRight, surplusSave, languageIndex);
            if(recipeLabels[0].equalsIgnoreCase("")) notifyObservers(NOTIFYCODE_RECIPE_CREATED);
            else notifyObservers(NOTIFYCODE_RECIPE_SAVED);
        }
        else if (operationID == OPERATION_SEND) {
            errorID = group.sendDataToPLC(accessRight);
        }	
        else {
            group.popState();
            return null;
        }
        group.popState();
        packet = initializeNewPacket(packetHeaderSize + 4, operationID, recipeGroupID, recipeID, accessRight, languageIndex);
        CgpDataSharingCommHelper.addIntToBuffer(errorID, packet, packetHeaderSize);
        return packet;
    }
    
    private final byte[] createPacketForDeleteRecipe(int recipeGroupID, int recipeID, int accessRight, int languageIndex, byte operationID)
    {
        int errorID;
        CgpRecipeGroup recipeGroup = (CgpRecipeGroup)this;
        errorID = recipeGroup.deleteRecipe(recipeID, accessRight);        
        // The response carries recipe ID 0, not the ID of the deleted recipe.
        packet = initializeNewPacket(packetHeaderSize + 4, operationID, recipeGroupID, 0, accessRight, languageIndex);
        CgpDataSharingCommHelper.addIntToBuffer(errorID, packet, packetHeaderSize);
        return packet;
    }
    
    private final byte[] createPacketForCreateNewRecipe(int recipeGroupID, int recipeID, int accessRight, int languageIndex, byte operationID)
    {
        int errorID;
        CgpRecipeGroup recipeGroup = (CgpRecipeGroup)this;
        // The recipe ID from the request is replaced by a fresh one, and the response carries that
        // new ID so the requester learns it.
        recipeID = recipeGroup.getNewRecipeID();
        errorID = recipeGroup.saveRecipe(recipeID, accessRight, accessRight, languageIndex);
        if (errorID == ERROR_OK) notifyObservers(NOTIFYCODE_RECIPE_CREATED);
        packet = initializeNewPacket(packetHeaderSize + 4, operationID, recipeGroupID, recipeID, accessRight, languageIndex);
        CgpDataSharingCommHelper.addIntToBuffer(errorID, packet, packetHeaderSize);
        return packet;
    }
    
    /**
     * Reports the reason for latest failure.
     */
    public static int getLastError() { return lastError; }

    
    /**
     *   This function returns the recipeGroup having the specified recipeGroupName if found in recipeGroupList, else null
     */
    public static CgpBaseRecipeGroup getRecipeGroupByName(String recipeGroupName, int accessRight) {
        if (masterRecipeGroupList == null) return null;
        
        CgpBaseRecipeGroup result = null;
        int size = masterRecipeGroupList.size();

        for (int i = 0; i < size; i++) {
            result = (CgpBaseRecipeGroup)masterRecipeGroupList.elementAt(i);
            // Same access rule as getRecipeGroupByID, but lastError is not touched. A null name
            // matches only a group whose name is null, and the first group with the name ends the
            // search even when its access check fails.
            if ((result == null) || !(recipeGroupName == null ? result.recipeGroupName == null : recipeGroupName.equals(result.recipeGroupName))) continue;

            if ((result.getAccessRight() & accessRight) != result.getAccessRight())  {
                result = null;
            }
            return result;
        }
        return null;
    }
    
     
    /**
     *  This function allocates an array for a list of labels for recipe groups (There is currently no specified order).
     */
    public static LabelAndIDData getRecipeGroupList(int accessRight, int languageIndex) {
        if ((masterRecipeGroupList == null) || (masterRecipeGroupList.size() == 0)) return null;
      
        CgpBaseRecipeGroup result = null;
        int count = 0;
        String[] labels = new String[masterRecipeGroupList.size()];
        int[] IDs = new int[masterRecipeGroupList.size()];
        LabelAndIDData list = new LabelAndIDData();
        for (int i=0; i < masterRecipeGroupList.size(); i++) {
            result = (CgpBaseRecipeGroup)masterRecipeGroupList.elementAt(i);
            // Groups are listed in master list order, which is construction order, keeping only
            // those whose rights all lie in the mask. The arrays are then trimmed to the number
            // kept, so with no accessible group the result has empty arrays rather than null.
            if ((result == null) || ((result.accessRight & accessRight) != result.accessRight)) continue;
            labels[count] = result.getLabel(languageIndex);
            IDs[count] = result.getID();
            count++;
        }
        int[] IDs2 = new int[count];
        String[] labels2 = new String[count];
        for (int i=0; i < count; i++) {
            IDs2[i] = IDs[i];
            labels2[i] = labels[i];
        }
        list.labels = labels2;
        list.ids = IDs2;
        return list;
    }
    
    /**
     *  This function returns the recipeGroup having the specified recipeGroupID if found in recipeGroupList, else null
     */
    public static CgpBaseRecipeGroup getRecipeGroup(int recipeGroupID) {
        // No access check is made here, and lastError is left alone.
        if (masterRecipeGroupList == null) return null;
        
        CgpBaseRecipeGroup result = null;
        for (int i = 0; i < masterRecipeGroupList.size(); i++) {
            result = (CgpBaseRecipeGroup)masterRecipeGroupList.elementAt(i);
            if ((result != null) && (result.getID() == recipeGroupID)) {
                return result;
            }        
        }
        return null;        
    }

    /**
     *  This function returns the recipeGroup having the specified recipeGroupName if found in recipeGroupList, else null
     */
    public static CgpBaseRecipeGroup getRecipeGroup(String recipeGroupName) {
        if (masterRecipeGroupList == null) return null;
        
        CgpBaseRecipeGroup result = null;
        for (int i = 0; i < masterRecipeGroupList.size(); i++) {
            result = (CgpBaseRecipeGroup)masterRecipeGroupList.elementAt(i);
            if ((result != null) && (recipeGroupName == null ? result.getName() == null : recipeGroupName.equals(result.getName()))) {
                return result;
            }        
        }
        return null;
    }

    /**
     *	returns the human readable name of the recipeGroup (not the same as the section name)
     */
    public String getName() { return recipeGroupName; }

    /**
     * Requests the recipe group labels from the server when running remotely, otherwise notifies the listener directly.
     */
    public static void requestGroupLabelsUpdate(int accessRight, int languageIndex, IgpRecipeDataListener dListener) {
        if (CgpSystem.isRemoteRuntime()) {
            CgpRemoteRecipeGroup.requestGroupLabelsUpdate(accessRight, languageIndex, dListener);
        }
        else {
            // On a local runtime the listener receives null data and has to read the labels
            // itself.
            dListener.receivedData(null, (byte)OPERATION_GETGROUPLABELS, accessRight);
        }
    }

    /**
     * Sets the labels of the recipe groups accessible with the given access right, in list order.
     */
     public static boolean setGroupLabels(LabelAndIDData list, int accessRight) {
        if ((masterRecipeGroupList == null) || (masterRecipeGroupList.size() == 0)) return false;

        CgpBaseRecipeGroup result = null;
        int k = 0;
        for (int i=0; i < masterRecipeGroupList.size(); i++) {
            result = (CgpBaseRecipeGroup)masterRecipeGroupList.elementAt(i);
            if ((result == null) || ((result.accessRight & accessRight) != result.accessRight)) continue;
            // Labels are handed out by position over the accessible groups in master list order.
            // The list must therefore come from getRecipeGroupList with the same access right and
            // hold at least as many labels as there are accessible groups.
            result.setLabel(list.labels[k++]);
        }
        return true;
     }

    /**
     *  sets the recipeGroup label (not the same as the section name)
     */
    private final void setLabel(String label) { recipeGroupLabel = label; }

    /**
     *  returns the recipeGroup label (not the same as the section name)
     */
    public String getLabel(int languageIndex) { return recipeGroupLabel; }

    /**
     * returns the labels of the recipe, one per language; the base class returns the group label only.
     */
    public String[] getRecipeLabelForLangs(int recipeID) {
        String[] labels = new String[1];
        labels[0] = recipeGroupLabel;
        return labels;
    }
    
    /**
     * returns the recipe label for specified language id
     */
    public String getRecipeLabelForLang(int recipeID, int languageIndex) {
        if ((recipeID < MIN_RECIPE_ID) || (recipeID > MAX_RECIPE_ID)) return "";
        // The returned array is discarded and the label is read from curRecipeLabels, so this
        // relies on getRecipeLabelForLangs filling that field. The base version does not fill it,
        // so here the result is "" unless curRecipeLabels was set elsewhere.
        getRecipeLabelForLangs(recipeID);
        if ((curRecipeLabels != null) && (languageIndex < curRecipeLabels.length)) return curRecipeLabels[languageIndex];
        else return "";
    }
    
    /**
     * returns the recipe ID of the current recipe
     */
    public int getRecipeID() { return currentRecipeID; }

    /**
     * Returns an ID for a new recipe; the base class returns -1.
     */
    public int getNewRecipeID() { return -1; }

    
    /**
     * Returns the labels and IDs of the recipes in the group; the base class returns null.
     */
    public synchronized LabelAndIDData getRecipeList(int accessRight, int languageIndex) {
        return null;
    }

    
    /**
     * Does nothing in the base class.
     */
    public void updatePendingRecipeID(int recipeID) {}

    /**
     * Requests data from the server; does nothing in the base class.
     */
    public void requestFromServer(int languageIndex, byte operationID, IgpRecipeDataListener dListener) { }

    /**
     * returns the access rights associated with the current group
     */
    protected int getAccessRight() { return accessRight; }

    
    /**
     * Returns true if the recipe group is busy with some operation.
     */
    public synchronized boolean isBusy() { return busy; }

    /**
     * Sets the busy state of the recipe group.
     */
    public synchronized void setBusy(boolean _busy) { busy = _busy; }
    
    /**
     *  Reads the ingredient data from the PLC; the base class reports ERROR_INVALID_RECIPE.
     */
    public int readDataFromPLC(int accessRight) { return ERROR_INVALID_RECIPE; }

  
    /**
     *  This function returns an array of the descriptions of all the ingredients in the current recipe in the specified language, if the recipe is valid.
     */
    public synchronized String[] getListOfIngredients(int languageIndex) { return null; }
  
 
    /**
     *  This function returns an array containing the tags of the ingredients.
     */
    public CgpTag[] getListOfIngredientTags() { return ingredientTagList; }

    /**
     *  This function returns an array of the values of all the ingredients, with array tags flattened into one value per element.
     */
    public synchronized String[] getListOfValues()
    {
        if (ingredientTagList == null) return null;

        CgpTag tempTag = null;
        int k = 0;
        int numAxisElement = 0;
        String[] result = new String[numIngredients];
        for (int i=0; i<numIngredientTags; i++) {
            tempTag = ingredientTagList[i];
            // Non-string tags with more than one element give one value per element, in tag order;
            // every other tag gives one value. Example: tag sizes 1, 3 and 1 fill indices 0, 1 to
            // 3 and 4 of a 5-entry result.
            numAxisElement = tempTag.getArraySize();
            // tag type 2 is a string tag
            if ((numAxisElement > 1) && (tempTag.getTagType() != 2)) {
                for (int j=0; j < numAxisElement; j++) {
                    result[k++] = tempTag.getStringValue(j);
                }
            }
            else result[k++] = ingredientTagList[i].getStringValue();
         }
        return result;
    }

    /**
     * Returns the ingredient tags with each tag repeated once per array element.
     */
    public CgpTag[] getFlattenedListOfTags() {
        if (ingredientTagList == null) return null;

        CgpTag tempTag = null;
        int k = 0;
        int numAxisElement = 0;
        CgpTag[] result = new CgpTag[numIngredients];
        for (int i=0; i<numIngredientTags; i++) {
            tempTag = ingredientTagList[i];
            numAxisElement = tempTag.getArraySize();
            // Each tag, string tags included, is repeated getArraySize times. Sizes 1 and 3 give
            // [t0, t1, t1, t1].
            for (int j=0; j < numAxisElement; j++) {
                result[k++] = tempTag;
            }
         }
        return result;
    }
    

    /**
     *  This function gives the number of ingredients in a recipe of this type
     */
    private final int calculateNumIngredientsBasedOnIngTags(CgpTag[] ingredientTagList) {
        int result = 0;
        for (int i=0; i<ingredientTagList.length; i++) {
            result += ingredientTagList[i].getArraySize();
        }
        return result;
    }
    
    /**
     *  Sets the label of a recipe for a language; the base class returns false.
     */
    public synchronized boolean setRecipeLabel(int recipeID, String newLabel, int languageIndex) { return false; }
    
    /**
     * Undoes recipe label edits; does nothing in the base class.
     */
    public void undoRecipeLabelEdits() { }
    
    /**
     * Writes the given values into the ingredient tags. Returns false if there are no ingredient tags
     * or if the number of values differs from the number of ingredients.
     */
    public synchronized boolean setIngredientValue(String[] newIngredientValues)
    {
        // we set the user set max and min to false while setting the ingredient values
        if ((ingredientTagList == null) || (newIngredientValues.length != numIngredients)) return false;

        CgpTag tempTag = null;
        int k = 0;
        boolean temp = false;
        int numAxisElement = 0;
        String[] ingValues = null;

        for (int i=0; i < numIngredientTags; i++) {
            tempTag = ingredientTagList[i];
            numAxisElement = tempTag.getArraySize();
            temp = false;
            // The minMaxAssigned flag of int and float tags is switched off for the write and put
            // back afterwards, but only if the write returns normally. Values are consumed in the
            // same flattened order getListOfValues produces, so a list from there can be written
            // back as is.
            if (tempTag.tagType == 0) {
                temp = ((CgpIntTag)tempTag).minMaxAssigned;
                ((CgpIntTag)tempTag).minMaxAssigned = false;
            }
            else if (tempTag.tagType == 1) {
                temp = ((CgpFloatTag)tempTag).minMaxAssigned;
                ((CgpFloatTag)tempTag).minMaxAssigned = false;
            }
            if ((numAxisElement > 1) && (tempTag.getTagType() != 2)) {
                ingValues = new String[numAxisElement];
                for (int j=0; j < numAxisElement; j++) {
                    ingValues[j] = newIngredientValues[k++];
                }
                tempTag.write(ingValues);
            }
            else tempTag.write(newIngredientValues[k++]);
            if (tempTag.tagType == 0) {
                ((CgpIntTag)tempTag).minMaxAssigned = temp;
            }
            else if (tempTag.tagType == 1) {
                ((CgpFloatTag)tempTag).minMaxAssigned = temp;
            }
        }
        return true;
    }

    /**
     *  This function sets the sendData mode of the recipe group.
     */
    public synchronized void setSendMode(int mode) { }

    /**
     * Gets called whenever a tag to which this object listens changes.
     */
    public boolean onDataChange(CgpTag tagThatHasChanged, int context) { return false; }
    
    
    /**
     * Gets called whenever the quality of one of the tags to which this object listens changes.
     */
    public void onQualityChange(boolean qualityIsGood) {}

      
    /**
     *	Sets the access rights of the current recipe if the current recipe is valid and the mask covers its present rights.
     */
    public synchronized boolean setCurRecipeAccessRight(int newRights, int mask) {
        if ((currentRecipeID < MIN_RECIPE_ID) || (currentRecipeID > MAX_RECIPE_ID)) return false;
        // The change is allowed only if all bits of the current rights lie in the mask. Example:
        // current rights 0x03 with mask 0x07 are allowed; with mask 0x01 they are refused.
        if ((curRecipeAccessRight & mask) == curRecipeAccessRight) {
            curRecipeAccessRight = newRights;
            return true;
        }
        else return false;
    }


    /**
     * Returns the access rights for the current recipe.
     */
    public synchronized int getCurRecipeAccessRight() { return curRecipeAccessRight; }

   
    /**
     *  Removes the block change listener once no more notifications are awaited.
     */
    public void blockChanged() {
        // Each call while the counter is above 0 uses up one expected notification; the call that
        // finds it at 0 or below removes the listener. Example: with a count of 2, the listener is
        // removed on the third call.
        if (waitForTEMNotify <= 0) CgpSystem.TEM.removeBlockChangeListener(this);
        else waitForTEMNotify--;
    }

    
    /**
     * Add a new observer to be notified on a recipe group operation.
     */
    public synchronized void addObserver(Object observer) {
        // observers starts null and is not created in this class, so a subclass must create it
        // before observers are added, removed or notified. Null and duplicate observers are
        // ignored.
        if (observer != null && !observers.contains(observer))
            observers.addElement(observer);
    }

    
    /**
     * Remove old observer. Do nothing if observer was not added in first place.
     */
    public synchronized void removeObserver(Object observer) {
        if (observer != null)
            observers.removeElement(observer);
    }
    

    /**
     * This function may be called by internal methods of the recipe group in order to notify observers.
     */
    protected synchronized void notifyObservers(int notifyCode) {
        // listenerNotifyCode holds the code only while this loop runs, so observers must read it
        // during their callback; afterwards it is back to NOTIFYCODE_NONE. Observers of any other
        // type are skipped.
        this.listenerNotifyCode = notifyCode;
        for (int i = 0; i < observers.size(); i++) {
            Object next = observers.elementAt(i);            
            if (next instanceof CgpSmartObject) {
                CgpSmartObject isf = (CgpSmartObject)observers.elementAt(i);
                if (isf != null) isf.notify(isf);
            }
            else if (next instanceof CgpRecipeControl) {
                CgpRecipeControl isf = (CgpRecipeControl)observers.elementAt(i);
                if (isf != null) isf.notify(isf);
            }
        }
        this.listenerNotifyCode = NOTIFYCODE_NONE;
    }

    /**
     * Resets all ingredient tags: numeric elements are set to 0 and string tags to an empty string.
     * The min/max assignment of each tag is kept.
     */
    public void resetIngVarsToInitialValues() {
        CgpTag tempTag = null;
        boolean temp = false;
        byte tagType = 0;
        int numAxisElement = 0;

        for (int i=0; i < numIngredientTags; i++) {
            tempTag = ingredientTagList[i];
            tagType = tempTag.getTagType();
            numAxisElement = tempTag.getArraySize();
            temp = false;
            if (tagType == 0) {
                temp = ((CgpIntTag)tempTag).minMaxAssigned;
                ((CgpIntTag)tempTag).minMaxAssigned = false;
            }
            else if (tagType == 1) {	
                temp = ((CgpFloatTag)tempTag).minMaxAssigned;
                ((CgpFloatTag)tempTag).minMaxAssigned = false;
            }

            // Numeric tags get 0 in every element; a string tag gets a single "" write. The loop
            // relies on ingredientTagList being set whenever numIngredientTags is above 0.
            if (tagType != 2) {
                for (int j=0; j < numAxisElement; j++) {
                    tempTag.write(0, j);
                }
            }
            else {
                tempTag.write("");
            }
            if (temp) {
                if (tagType == 0) {
                    ((CgpIntTag)tempTag).minMaxAssigned = true;
                }
                else if (tagType == 1) {
                    ((CgpFloatTag)tempTag).minMaxAssigned = true;
                }
            }
        }
    }

    /**
     * Does nothing in the base class.
     */
    public void hasDataChanged() {}

    /**
     * This method can be used by the user to validate the identifier of a recipe
     */
    public boolean validateRecipeID(int _recipeID) {
        if ((_recipeID < MIN_RECIPE_ID) || (_recipeID > MAX_RECIPE_ID)) return false;
        return true;
    }

    /**
     * Checks that a new label is neither blank nor longer than 32 characters and that valid recipe labels are loaded.
     */
    protected boolean validateSetLabelParams(int recipeID,String newLabel) {
        int length = (newLabel == null)? 0 : newLabel.length();
        if (length == 0) {
            CgpSystem.setError("BLANK_LABEL", errorHandle);
            CgpSystem.outputError("");
            return false;
        }
        if (length > 32) {
            CgpSystem.setError("LABEL_TO_LONG", errorHandle);
            CgpSystem.outputError(newLabel);
            return false;
        }

        // Labels for another recipe are loaded through getRecipeLabelForLangs, which has to fill
        // curRecipeLabels and curRecipeLabelsRecipeID. curRecipeLabelsRecipeID starts at 0, so
        // validation fails until labels of a valid recipe are loaded.
        if (recipeID != curRecipeLabelsRecipeID) {
            getRecipeLabelForLangs(recipeID);
        }
        if ((curRecipeLabels == null) || (curRecipeLabelsRecipeID < MIN_RECIPE_ID) || (curRecipeLabelsRecipeID > MAX_RECIPE_ID)) {
            return false;
        }
        return true;
    }
    
    /**
     * Saves the current recipe ID, access right and ingredient values.
     */
    public boolean pushState() {
        // This keeps a single saved state, not a stack: a second push before a pop overwrites the
        // first.
        recipeDataCache.recipeID = currentRecipeID;
        recipeDataCache.curRecipeAccessRight = curRecipeAccessRight;
        recipeDataCache.ingredientValues = getListOfValues();
        recipeDataCache.inUse = true;
        return true;
    }

    /**
     * Restores the state saved by pushState. Must push state first.
     */
    public boolean popState() {
        // A pop without a preceding push returns false and changes nothing.
        if (recipeDataCache.inUse) {
            currentRecipeID = recipeDataCache.recipeID;
            curRecipeAccessRight = recipeDataCache.curRecipeAccessRight;
            // Restoring writes the saved values back into the ingredient tags, so the tags return
            // to their pushed state along with the recipe ID and access right. With no ingredient
            // tags this write does nothing.
            setIngredientValue(recipeDataCache.ingredientValues);
            recipeDataCache.inUse = false;
            return true;
        }
        else {
            // stack empty
            return false;
        }
    }

    public static class LabelAndIDData {
    	public String[] labels;
        public int[] ids;
        public LabelAndIDData() {}
    }

    private static class RemoteRecipeHelper {
        int driverID = 0;
        int connectionID = 0;
        byte[] data = null;
        public RemoteRecipeHelper(int _driverID, int _connectionID, byte[] _data) {
            driverID = _driverID;
            connectionID = _connectionID;
            data = _data;
        }

        public void start() {
            Thread updateRemote = new Thread(new Runnable() {
                public final void run() {
                    processRequest(driverID, connectionID, data);
                }
            }, "RemoteRequest");
            updateRemote.setPriority(CgpStartup.TEM_PRIORITY);
            updateRemote.start();
        }
    }

    public CgpBaseRecipeGroup(int id, String recipeGroupName, int recipeSignature, String _sRecipeProjectIdentifier, int accessRight, int options) {
        this.id = id;
        this.recipeGroupName = recipeGroupName;
        recipeGroupLabel = this.recipeGroupName;
        this.recipeSignature = recipeSignature;
        // sRecipeProjectIdentifier is static, so each new group overwrites it for all groups and
        // the last one constructed wins.
        sRecipeProjectIdentifier = _sRecipeProjectIdentifier;
        this.accessRight = accessRight;
        this.curRecipeAccessRight = 0;
        if (masterRecipeGroupList == null) {
            masterRecipeGroupList = new Vector(INITIAL_RECIPE_LIST_SIZE);
        }
        // Every group registers itself in the static master list in construction order. No entries
        // are removed here, and lookups by ID or name return the first match.
        masterRecipeGroupList.addElement(this);
    }
    

}
