package raldera.baseclasses;

import raldera.system.CgpStartup;
import raldera.system.CgpSystem;
import raldera.tags.CgpFloatTag;
import raldera.tags.CgpIntTag;
import raldera.util.io.CgpFile;
import raldera.util.misc.CgpDataSharingCommHelper;

import java.util.Vector;

/**
 * Recipe group backed by a recipe file.<BR>
 * Provides the methods used to select, save, delete, send, read and compare recipes
 * and to edit the recipe labels for each language.
 */ 

public class CgpRecipeGroup extends CgpBaseRecipeGroup
{

    /**
     * Sets the path of the file used to store recipes
     * @param fileName file path
     */
    public void setRecipeFile(String fileName)
    {

        recipeDataPath = fileName;
        recipeFile = new CgpRecipeFile(recipeDataPath,
                                          recipeSignature,
                                          CgpBaseRecipeGroup.sRecipeProjectIdentifier, ingredientTagList);
    }

    public boolean setIngredientTags(CgpTag[] itagList, CgpTag[] ptagList)
    {
        if (!super.setIngredientTags(itagList, ptagList))
        {
            return false;
        }
        plcTagList = ptagList;
        // The recipe file object is rebuilt because it is created with the ingredient tag list,
        // which may just have changed.
        setRecipeFile(recipeDataPath);
        return true;
    }

    private CgpRecipeFile recipeFile;
    private String recipeDataPath = null;
    private CgpRecipeControl mRecipeControlToNotify = null;
    private java.lang.Thread workerThread;
    private int reqOperation, operationExtData, operationAccessRight;

    static
    {
        CgpSystem.loadLibrary("RecipeGroup");
    }


    /**
     * @param ingridentTags name of the folder that holds the recipe file
     */
    public CgpRecipeGroup(int recipeGroupId, String ingridentTags, int plcTags, String pg, int clientData, int offset)
    {
        super(recipeGroupId, ingridentTags, plcTags, pg, clientData, offset);

        CgpBaseRecipeGroup.errorHandle = CgpSystem.configureErrorHandling("KAOScore.txt");

        String ProjectDataPath = CgpSystem.getProjectDataFilePath("Recipe");
        recipeDataPath = new String(ProjectDataPath + ingridentTags + '/' + "r00001.rcp");

		curLanguageID = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(((CgpTag)CgpTagDB._UserApplicationLanguage).getIntValue());
		// An unknown application language gives a negative ID; language 0 is used in that case.
		if (curLanguageID < 0) curLanguageID = 0;
		
        ((CgpTag)CgpTagDB._UserApplicationLanguage).addEventListener(this, 0, CgpTagEventManager.getContextID(0));
		
        observers = new Vector<>();
    }

    public static native String UniStrToJStr(byte[] b);

    public static native String UniStrToJStr(byte[] b, int pos);

    public static native boolean JStrToUniStr(String jstr, byte[] b, int pos);

    public static native String byte2UniStr(byte bytes[], int nstart, int n, int start_pos);

    /**
     * Returns the label for the open recipe group.
     * @param langID The ID of the language whose label is read.
     * @return The label for the open recipe group.
     */
    public String getLabel(int langID)
    {
        recipeFile.openFileAndLoadData(langID, 0, false);
        recipeGroupLabel = recipeFile.getRecipeGroupLabel();
        return this.recipeGroupLabel;
    }

    /**
     * Returns a String array of labels, one per language, for the specified recipe.
     * @param recipeID  The ID of the recipe whose labels are to be read.

     * @return A String array containing the label for each language read for the specified recipe,
     * or null if the labels could not be read.
     */
    public String[] getRecipeLabelForLangs(int recipeID)
    {
        recipeFile.openFileAndLoadData(curLanguageID, 1, true);
        // The edit buffer is used as a cache: the labels of the recipe being edited are returned
        // as they are, so unsaved edits made by setRecipeLabel stay visible. A failed read stores
        // -1 as the recipe ID so that the next call tries again.
        if (recipeID == this.curRecipeLabelsRecipeID && this.curRecipeLabels != null) return this.curRecipeLabels;
        this.curRecipeLabels = this.recipeFile.getRecipeLabels(recipeID);
        this.curRecipeLabelsRecipeID = (this.curRecipeLabels != null) ? recipeID : -1;
        return this.curRecipeLabels;
    }

    /**
     * Get the new recipe ID
     * @return Integer new ID value
     */
    public int getNewRecipeID()
    {
         return recipeFile.getNewRecipeID();
    }

    /**
     * Returns the labels and IDs of the recipes of this group.
     * This method is synchronized so that no other method can use the same file during its execution.
     * @param accessRight this parameter allows to return only the recipes that are accessible at the access level specified by this parameter.
     *  Recipes not accessible at that access level are not returned.
     * @param languageID The ID of the language whose label is to be returned for each recipe.
     * @return The labels and IDs of the accessible recipes; the arrays are empty if there are none.
     */
    public synchronized LabelAndIDData getRecipeList(int accessRight, int languageID)
    {
        recipeFile.openFileAndLoadData(languageID, 1, true);

        CgpRecipeOffsetBuffer recipeList = recipeFile.getRecipeList();

        int i, recordNumber = 0;

        // First, compute the number of recipes below the specified access level;
        // these are the recipes for which we will return labels.
        for (i = 0; i < recipeList.getRecordNumber(); i++)
        {
            final CgpRecipeOffsetBuffer.RecipeInfo recipeInfo = recipeList.getOffsetInfoByIndex(i);

            // A recipe is listed only if its ID is 1 or higher and every bit of its access right
            // is in the caller's access right. The first pass only counts, so the result arrays
            // can be sized exactly.
            if ((recipeInfo.recipeID >= 1) && ((recipeInfo.accessRight & accessRight) == recipeInfo.accessRight))
            {
                recordNumber++;
            }
        }
        LabelAndIDData result = new LabelAndIDData();

        // Allocate an array to hold the labels of appropriate recipes.
        String[] newLabelsArray = new String[recordNumber];
        int[] recipeIDs = new int[recordNumber];

        if (recordNumber > 0)
        {

            // Load the label of each recipe out of the recipe data into the array to be returned.
            int labelsArrayIndex = 0;

            for (i = 0; i < recipeList.getRecordNumber(); i++)
            {
                final CgpRecipeOffsetBuffer.RecipeInfo recipeInfo = recipeList.getOffsetInfoByIndex(i);

                // See if this recipe is below the specified access level.
                // If so, return its label.
                if ((recipeInfo.recipeID >= 1) && ((recipeInfo.accessRight & accessRight) == recipeInfo.accessRight))
                {
                    // A recipe whose labels are being edited shows the unsaved edited label for
                    // the requested language, so languageID is also used as an index into
                    // curRecipeLabels.
                    if (this.curRecipeLabelsRecipeID > 0 && this.curRecipeLabelsRecipeID == recipeInfo.recipeID)
                    {
                        // Store a modified (unsaved) label for this recipe instead of previously saved label.
                        if (this.curRecipeLabels != null)
                        {
                            newLabelsArray[labelsArrayIndex] = this.curRecipeLabels[languageID];  /* Label for current language */
                        }
                        else
                        {
                            newLabelsArray[labelsArrayIndex] = " ";   /* No changes */
                        }
                    }
                    else
                    {
                        // Store the previously saved label for this recipe.
                        newLabelsArray[labelsArrayIndex] = recipeInfo.recipeLabel;
                    }
                    recipeIDs[labelsArrayIndex] = recipeInfo.recipeID;
                    labelsArrayIndex++;
                }
            }
        }
        result.labels = newLabelsArray;
        result.ids = recipeIDs;
        return result;
    }

    /**
     * Passes the recipe list for the current language to the given listener.
     *
     * @param accessRight this parameter allows to return only the recipes that are accessible at the access level specified by this parameter.
     *  Recipes not accessible at that access level are not returned.
     * @param selectedRecipeGroup The ID of the selected recipe group.
     * @param listener The listener that receives the recipe list.
     */

    public void requestFromServer(int accessRight, byte selectedRecipeGroup, IgpRecipeDataListener listener)
    {
        listener.receivedData(getRecipeList(accessRight, this.curLanguageID), selectedRecipeGroup, accessRight);
    }

    private final void broadcastToClients()
    {
        this.packet = initializeNewPacket(22,
                                     (byte)0x83,
                                     id,
                                     currentRecipeID,
                                     accessRight, 0);
        // The value 8 is written at byte offset 18 of the 22-byte packet, after the header filled
        // in by initializeNewPacket.
        CgpDataSharingCommHelper.addIntToBuffer(8, this.packet, 18);
        CgpTagEventManager.writeBytes(-1, -1, this.packet);
        this.packet = null;
    }

    /**
     * Selects a recipe by loading the data for that recipe from the recipe file into the ingredient tags list.
     * This is a synchronized method so that no other method can use the same file during its execution.
     *
     * @param recipeID The ID of the recipe to select (i.e., load from the recipe file).
     * @param accessRight The access right used for the selection.
     * @return 0 on success, 4 if the recipe does not exist, is out of the valid range (1-65535)
     * or cannot be read, 256 if the access right is not sufficient.
     */
    public synchronized int selectRecipe(int recipeID, int accessRight)
    {
        // Recipe IDs run from 1 to 65535; values outside that range are refused before the file is
        // read.
        if ((recipeID < 1) || (recipeID > 65535))
            return 4;

        int status = 0;
        // -1 means the recipe does not exist. A successful select changes currentRecipeID, while a
        // refused access right also clears curRecipeAccessRight.
        int savedRecipeAccessRight = this.recipeFile.getAccessRightForRecipe(recipeID);

        if (savedRecipeAccessRight == -1)
        {
            // The specified recipe does not exist.
            status = 4;
        }
        else if (savedRecipeAccessRight >= 0)
        {
            if ((accessRight & savedRecipeAccessRight) != savedRecipeAccessRight)
            {
                status = 256;
                this.curRecipeAccessRight = 0;
            }
            else
            {
                if (recipeFile.getRecipeData(recipeID, ingredientTagList))
                {
                    this.curRecipeAccessRight = savedRecipeAccessRight;
                    this.currentRecipeID = recipeID;
                }
                else
                    status = 4;
            }
        }
        return status;
    }

    /**
     * Sends the currently selected recipe to the PLC according to the selected send mode.
     * @param accessRight The access right used for sending.
     * @return 0 on success, 256 if the access right is not sufficient,
     * 4 if the tags are not configured or an ingredient has bad data quality,
     * 1 if a conditional write failed.
     */
    public int sendDataToPLC(int accessRight)
    {
        if ((ingredientTagList == null) || (plcTagList == null))
            return 4;

        // A recipe's access right is a bit mask; the caller must hold every bit of it. For
        // example, a recipe right of 0b0110 needs a caller right with both bits set, so 0b0111
        // passes and 0b0100 does not.
        if ((this.curRecipeAccessRight & accessRight) != this.curRecipeAccessRight)
            return 256;

        for (int i = 0; i < numIngredientTags; ++i)
        {
            // Nothing is sent if any ingredient has non-zero data quality; the list is checked in
            // full before the first write.
            if (ingredientTagList[i].getTagDataQuality() != 0)
            {
                return 4;
            }
        } // for
        int status = 0;

        if (sendMode == 0)
        {
            sendUnconditionalData();
        }
        else

            // sendMode == 1
            status = sendConditionalData();

        return status;
    } // end sendDataToPLC()

        /**
         * Called by <code>sendDataToPLC</code> to send all data unconditionally.
         * Used when <code>sendMode</code> is 0.
         */
    private final void sendUnconditionalData()
    {
        // Indirect PLC tags are resolved before writing. In unconditional mode a failed resolution
        // is ignored; tags that are null are skipped.
        CgpCommManager.updateIndirectTags(plcTagList);
        for (int i = 0; i < numIngredientTags; ++i)
        {
            final CgpTag tl = ingredientTagList[i];
            final CgpTag tp = plcTagList[i];
            if ((tl == null) || (tp == null))
            {
                continue;
            }
            switch (tl.getTagType())
            {
                case 0:
                    tp.write(tl.getIntValues());
                    break;
                case 1:
                    tp.write(tl.getFloatValues());
                    break;
                case 2:
                final int arraySize = tl.getArraySize();
                if (arraySize == 1)
                {
                    tp.write(tl.getStringValue(0), 0);
                }
                else
                {
                    for (int k = 0; k < arraySize; ++k)
                    {
                        tp.write(tl.getStringValue(k), k);
                    }
                }
                break;
                case 3:
                final int arraySize1 = tl.getArraySize();
                if (arraySize1 == 1)
                {
                    tp.write(tl.getIntValue(0));
                }
                else
                {
                    for (int k = 0; k < arraySize1; ++k)
                    {
                        tp.write(tl.getIntValue(k), k);
                    }
                    // Element-wise writes to an array of type 3 are followed by one sendData call,
                    // which pushes the whole array; a single element is written directly.
                    tp.sendData();
                }
                break;
                default:
                    tp.write(tl.getStringValues());
                    break;
            } // switch
        } // for
    } // end sendUnconditionalData()

    /**
     * Called by <code>sendDataToPLC</code> to send data conditionally.
     * Used when <code>sendMode</code> is 1.
     */
    private final int sendConditionalData()
    {
        // Conditional mode stops at the first failed write and returns 1; tags written before that
        // keep their new values. A null tag pair returns 4.
        if (!CgpCommManager.updateIndirectTags(plcTagList))
        {
            return 1;
        }
        boolean writeOK = true;
        // The loop condition also tests writeOK, so a failed write in an inner array loop ends the
        // outer loop too.
        for (int i = 0; i < numIngredientTags && writeOK; ++i)
        {
            final CgpTag tl = ingredientTagList[i];
            final CgpTag tp = plcTagList[i];
            if ((tl == null) || (tp == null))
            {
                return 4;
            }
            switch (tl.getTagType())
            {
                case 0:
                    writeOK = tp.write(tl.getIntValues(), true);
                    break;
                case 1:
                    writeOK = tp.write(tl.getFloatValues(), true);
                    break;
                case 2:
                final int arraySize = tl.getArraySize();
                if (arraySize == 1)
                {
                    writeOK = tp.write(tl.getStringValue(0), 0, true);
                }
                else
                {
                    int k = 0;
                    for (; k < arraySize && writeOK; ++k)
                    {
                        writeOK = tp.write(tl.getStringValue(k), k, true);
                    }
                }
                break;
                case 3:
                final int arraySize1 = tl.getArraySize();
                if (arraySize1 == 1)
                {
                    writeOK = tp.write(tl.getIntValue(0), 0, true);
                }
                else
                {
                    int k = 0;
                    for (; k < arraySize1 && writeOK; ++k)
                    {
                        writeOK = tp.write(tl.getIntValue(k), k, true);
                    }
                    if (writeOK)
                    {
                        tp.sendData();
                    }
                }
                break;
                default:
                    writeOK = tp.write(tl.getStringValues(), true);
                    break;
            } // switch
        } // for
        if (!writeOK)
        {
            return 1;
        }
        return 0;
    } // end sendConditionalData()

    /**
     * Reads all the ingredient data from the PLC and copies it into the ingredient tags of the current recipe.
     * @return 0 on success, 256 if the access right is not sufficient,
     * 4 if the tags are not configured, 1 if the data could not be read.
     */
    public int readDataFromPLC(int accessRight)
    {
        if ((plcTagList == null) || (ingredientTagList == null))
            return 4;

        if ((this.curRecipeAccessRight & accessRight) != this.curRecipeAccessRight)
            return 256;
        // A non-null result means that not every PLC tag could be requested. This only matters in
        // send mode 1, where it stops the copy below.
        final CgpTag[] dummy = CgpCommManager.demandUpdate(plcTagList);
        // waitForTEMNotify is counted down elsewhere once the block change listener is called;
        // polling every 100 ms ends early if the tag event manager stops running, and the method
        // then returns 1.
        waitForTEMNotify = 2;
        CgpSystem.TEM.registerBlockChangeListener(this);
        while (waitForTEMNotify > 0 && CgpTagEventManager.isRunning)
        {
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ie)
            {
            }
        }
        if (!CgpTagEventManager.isRunning) return 1;

        boolean doCopy = true;
        if (this.sendMode == 1)
        {
            if (dummy != null)
            {
                // Not all tags were read, so leave the data unchanged.
                doCopy = false;
            }
            else
            {
                for (int i = 0; i < numIngredientTags; ++i)
                {
                    final int tq = plcTagList[i].getTagDataQuality();
                    // Data quality 0, 1 and 4 are accepted as readable; any other value leaves the
                    // recipe values unchanged.
                    if ((tq != 0) && (tq != 1) && (tq != 4))
                    {
                        // One of the ingredient tags could not be read from the server.
                        // Therefore, leave the data unchanged.
                        doCopy = false;
                        break;
                    }
                }
            }
            if (!doCopy)
            {
                for (int i = 0; i < numIngredientTags; ++i)
                {
                    // When the copy is refused, every ingredient tag is given quality 1 instead of
                    // its old values being overwritten.
                    CgpRecipeFile.updateTagDataQuality(ingredientTagList[i], 1);
                }
            }
        } // if sendMode == 1

        if (doCopy)
        {
            // Copy the data from the server tags to the recipe group local tags.
            for (int i = 0; i < numIngredientTags; ++i)
            {
                final CgpTag tp = plcTagList[i];
                final CgpTag tl = ingredientTagList[i];
                boolean flg_noLog = false;
                // Read-only ingredient tags are unlocked for the copy and locked again afterwards,
                // so PLC values can still be written into them.
                if( tl.isReadOnly() )
                {
                    flg_noLog = true;
                    tl.setReadOnlyState( false );
                }

                if ((tp != null) && (tl != null))
                {
                    // The array size is taken from the PLC tag, so each ingredient tag is expected
                    // to be at least as long.
                    final int arraySize = tp.getArraySize();
                    switch (tp.getTagType())
                    {
                        case 0:
                            final int intVal[] = tp.getIntValues();
                            if (intVal != null)
                            {
                                // Set minMaxAssigned = false so that setting the value doesn't take time.
                                boolean saveMinMaxAssigned = ( (CgpIntTag)tl ).minMaxAssigned;

                                ( (CgpIntTag)tl ).minMaxAssigned = false;
                                // minMaxAssigned is cleared only for the duration of the write and
                                // then put back, so the tag's own setting stays unchanged.
                                tl.write(intVal);
                                ( (CgpIntTag)tl ).minMaxAssigned = saveMinMaxAssigned;
                            }
                            break;
                        case 1:
                            final float fVal[] = tp.getFloatValues();
                            if (fVal != null)
                            {
                                // Set minMaxAssigned = false so that setting the value doesn't take time.
                                boolean saveMinMaxAssigned = ( (CgpFloatTag)tl ).minMaxAssigned;

                                ( (CgpFloatTag)tl ).minMaxAssigned = false;
                                tl.write(fVal);
                                ( (CgpFloatTag)tl ).minMaxAssigned = saveMinMaxAssigned;
                            }
                            break;
                        case 2:
                            for (int k = 0; k < arraySize; ++k)
                            {
                                tl.write(tp.getStringValue(k), k);
                            }
                            break;
                        case 3:
                        if (arraySize == 1)
                        {
                            tl.write(tp.getIntValue(0), 0);
                        }
                        else
                        {
                            for (int k = 0; k < arraySize; ++k)
                            {
                                tl.write(tp.getIntValue(k), k);
                            }
                        }
                        break;
                        default:
                            break;
                    } // switch
                    CgpRecipeFile.updateTagDataQuality(tl, tp.getTagDataQuality());
                }
                if( flg_noLog )
                {
                    tl.setReadOnlyState( true );
                }
            } // for

        }
        else
        {
            return 1;
        }
        return 0;
    } // end readDataFromPLC()

    /**
     * This method returns the list of the ingredient names for the given recipe
     */
    public synchronized String[] getListOfIngredients(int recipeID)
    {
        String[] ingrNames = null;

        if (recipeFile != null )
        {
            ingrNames = recipeFile.getIngredientLabels(recipeID);
        }
        return ingrNames;

    }

    public CgpTag[] getListOfIngredientTags()
    {

        return ingredientTagList;
    }

    /**
     * Set the current recipe label for the specified language ID.
     *
     * @param recipeID the ID of the recipe
     * @param newRecipeLabel the value of the new recipe label
     * @param langID specified language ID
     * @return  TRUE if label is correct
     */
    public synchronized boolean setRecipeLabel(int recipeID, String newRecipeLabel, int langID)
    {
        if (!validateSetLabelParams(recipeID, newRecipeLabel)) return false;
        if (!validateRecipeLabelForLanguage(recipeID, newRecipeLabel, langID))
        {
            CgpSystem.setError("DUPL_LABEL", CgpBaseRecipeGroup.errorHandle);
            CgpSystem.outputError(newRecipeLabel);
            return false;
        }
        // curRecipeLabels is written without a null check; it is filled by getRecipeLabelForLangs
        // for the recipe being edited.
        this.curRecipeLabels[langID] = newRecipeLabel;
        return true;
    }

    /**
     * Undo last changes in labels of the current recipe
     */
    public void undoRecipeLabelEdits()
    {
        this.curRecipeLabelsRecipeID = -1;
        this.curRecipeLabels = null;
    }

    /**
     * Verify the  recipe
     * @param recipeID The ID the of the recipe to check.
     * @param newRecipeLabel The new label to use for the recipe.
     * @param langID The language ID of the label.
     * @return TRUE if the new  recipe label can be used for the specified language ID.
     * The label must be unique within its own recipe group and language
     */
    private final boolean validateRecipeLabelForLanguage(int recipeID, String newRecipeLabel, int langID)
    {
        // Determine whether the new label is unique to this language.
        final int labLen = newRecipeLabel.length();
        // Labels must be 1 to 32 characters long. They are compared without regard to case with
        // the other labels of the same language, skipping the recipe's own slot.
        if (labLen > 32 || labLen == 0) return false;
        final int recipeInfoIndex = this.recipeFile.getRecipeList().getInfoIndexForRecipeID(recipeID);
        final String[] recipeLabels = this.recipeFile.getAllRecipeLabelsForLanguage(langID);

        // Look at each recipe label already defined for this recipe group.
        if (recipeLabels != null)
        {
            for (int i = 0; i < recipeLabels.length; i++)
            {
                // Don't compare against the label of the recipe being renamed.
                if (recipeInfoIndex != i)
                {
                    // If we find a match, return false labels with same name not allowed.
                    if (recipeLabels[i].equalsIgnoreCase(newRecipeLabel))
                        return false;
                }
            }
            return true;
        }
        // If the file gives no label list for the language, the label is refused.
        return false;
    }

    public synchronized void setSendMode(int mode)
    {
        // Only send modes 0 (unconditional) and 1 (conditional) are accepted; other values are
        // ignored.
        if ((mode < 0) || (mode > 1)) return;

        this.sendMode = mode;
    }

    /**
     * Notifies this class when a new language has been selected,
     * and reloads the recipe group label for that language.
     *
     * This method is invoked by the system.
     *
     * @param tag  This method is invoked by the system, and the tag parameter is not used in any way.
     * @param flags  This method is invoked by the system, and the flags parameter is not used in any way.
     * @return  Returns true if a new langauge was selected; otherwise false;
     */
    public boolean onDataChange(CgpTag tag, int flags)
    {
		int appLanguageID = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(((CgpTag)CgpTagDB._UserApplicationLanguage).getIntValue());

        // The file is reloaded only when the language has actually changed.
        if (appLanguageID != this.curLanguageID)
        {
            this.curLanguageID = appLanguageID;
            this.recipeFile.openFileAndLoadData(this.curLanguageID, -1, true);
            this.recipeGroupLabel = this.recipeFile.getRecipeGroupLabel();
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Compares the PLC values with the ingredient values of the selected recipe.
     * Returns true if all values are equal, otherwise false.
     */
    private final boolean doCompare()
    {
        boolean doCopy = true; // set to false on the first differing value
        int i = 0;
        while (doCopy && i < numIngredientTags)
        {
            CgpTag tp = plcTagList[i];
            CgpTag tl = ingredientTagList[i];
            if ((tp != null) && (tl != null))
            {
                final int arraySize = tl.getArraySize();
                switch (tl.getTagType())
                {
                    case 0:
                    case 3:

                        // Type 0 and type 3 values are compared element by element as integers;
                        // the break only leaves the inner loop, and doCopy ends the outer one.
                        for (int k = 0; k < arraySize; ++k)
                        {
                            boolean flag_ok = (tp.getIntValue(k) == tl.getIntValue(k));
                            if ( !flag_ok )
                            {
                                doCopy = false;
                                break;
                            }

                        } // for

                        break;
                    case 1:

                        for (int k = 0; k < arraySize; ++k)
                        {
                            if (tp.getFloatValue(k) != tl.getFloatValue(k))
                            {
                                doCopy = false;
                                break;
                            }
                        } // for

                        break;
                    case 2:

                        for (int k = 0; k < arraySize; ++k)
                        {

                            // Trailing NUL characters of the PLC string are dropped before the
                            // comparison; the ingredient string is compared as it is and with
                            // regard to case.
                            final String tps = tp.getStringValue(k);
                            final String tls = tl.getStringValue(k);
                            int len = tps.length();

                            // Ignore trailing NUL characters of the PLC string.
                            while ( len > 0 && tps.charAt(len - 1) == '\0')
                                --len;

                            boolean flag_ok = tps.substring(0, len).compareTo(tls) == 0;

                            if (!flag_ok)
                            {
                                doCopy = false;
                                break;
                            }
                        } // for

                        break;
                        default:
                            break;
                } // switch

            }
            i++;
        } // while

        return doCopy;
    } // end doCompare()

        /**
         * Checks whether the related recipe group file has changed. If so, reloads it
         * for the selected language, broadcasts to clients and notifies the observers.
         */
    public void hasDataChanged()
    {
        // When the file has changed elsewhere, the label edit buffer is discarded because it may
        // no longer match the file.
        if (recipeFile.hasFileChanged())
        {
            this.curRecipeLabels = null;
            this.curRecipeLabelsRecipeID = -1;
            recipeFile.openFileAndLoadData(curLanguageID, -1, true);
            broadcastToClients();
            notifyObservers(8);
        }
    }

    /**
     * Method checks recipeID parameter and returns true if it can be used.
     * In addition to the basic checks, this method verifies that record for specified
     * recipe present in the file.
     * @param recipeID Recipe ID that will be used
     * @return  TRUE recipe ID that valid
     */
    public boolean validateRecipeID(int recipeID)
    {
        if (super.validateRecipeID(recipeID))
        {
            if (recipeFile.getRecipeList().getInfoIndexForRecipeID(recipeID) < 0) return false;
            return true;
        }
        else return false;
    }

    /**
     * Save the current ingredients values in the recipe with the specified recipe number to the recipe file.
     * This is a synchronized method not allowing to be called another method during his execution on the recipe file.
     * @param recipeID The number of the recipe to be saved in the recipe file.
     * @return 0 on success, 256 if the user access right is not sufficient,
     * otherwise the status returned by the recipe file.
     */
    public synchronized int saveRecipe(int recipeID, int userAccessRight, int recipeAccessRight, int langID)
    {
        int status = 0;

        final int savedRecipeAccessRight = this.recipeFile.getAccessRightForRecipe(recipeID);
        // A negative right means the recipe does not exist yet, so a new recipe can be saved
        // without an access check.
        if (savedRecipeAccessRight >= 0 && (savedRecipeAccessRight & userAccessRight) != savedRecipeAccessRight)
        {
            status = 256;
        }
        if (status == 0)
        {
            // Pending label edits are saved only with the recipe they were made for; edits for
            // another recipe are dropped here.
            if (this.curRecipeLabelsRecipeID != recipeID) this.curRecipeLabels = null;
            status = recipeFile.saveRecipe(recipeID, recipeAccessRight, langID, ingredientTagList, this.curRecipeLabels);
        }
        if (status == 0)
        {
            this.curRecipeLabelsRecipeID = -1;
            this.curRecipeLabels = null;
        }
        return status;
    }

    /**
     * Delete specified recipe from this recipe group.
     * This is a synchronized method.
     * @param recipeID the number of the recipe that you want to delete from the recipe file
     * @return  0 on success, 512 while the maintenance tag is set, 256 if the access right is not sufficient,
     * 4 if the recipe does not exist or could not be deleted.
     */
    public synchronized int deleteRecipe(int recipeID, int userAccessRight)
    {
        int status = 0;

        // Deleting is refused with 512 while the maintenance tag is 1.
        if ( ( (CgpTag)CgpTagDB._Maintenance).getIntValue() == 1)
        {
            // This method cannot be called while the Maintenance Tag is set.
            status = 512;
        }
        else
        {
            final CgpRecipeOffsetBuffer.RecipeInfo recipeInfo = recipeFile.getRecipeList().getOffsetInfoByID(recipeID);

            if ((recipeInfo == null) || (recipeID < 1) || (recipeID > 65535))
            {
                // Either there's some kind of inconsistency in the recipe list, or
                // the specified recipeID is not in the valid range.
                status = 4;
            }
            else if ((userAccessRight & recipeInfo.accessRight) != recipeInfo.accessRight)
            {
                status = 256;
            }
            else
            {
                if (!recipeFile.deleteRecipe(recipeID))
                {
                    status = 4;
                }
                else
                {
                    // When the selected recipe is deleted, the ingredient values are reset and no
                    // recipe remains selected (ID 0, access right 0).
                    if (recipeID == this.currentRecipeID)
                    {
                        this.curRecipeLabelsRecipeID = -1;
                        this.curRecipeLabels = null;
                        resetIngVarsToInitialValues();
                        this.currentRecipeID = 0;
                        this.curRecipeAccessRight = 0;
                    }
                    notifyObservers(7);
                }
            }
        }
        return status;
    }   // deleteRecipe()

    /**
     * Worker body for performOperation. Operation codes handled here: 1 select and send, 2 read
     * from PLC, 4 select, 8 save, 10 read from PLC then save, 16 delete, 32 compare with PLC, 64
     * save and make current; anything else ends with (2, 16). retValue is 2 on failure, with
     * addValue holding the status; for a compare it is 4 when equal and 8 when different.
     */
    public void run()
    {
        int retValue = 0;
        int addValue = 0;
        busy = true;

        // The file is reloaded before every operation; if that fails, the notify target receives
        // (2, 128) and both busy and workerThread are cleared so a new request can start.
        if (!recipeFile.openFileAndLoadData(curLanguageID, -1, true))
        {
            if (mRecipeControlToNotify != null)
            {
                mRecipeControlToNotify.operationComplete(2, 128);
                mRecipeControlToNotify = null;
            }
            workerThread = null;
            busy = false;
            return;
        }
        if (reqOperation == 10)
        {
            addValue = readDataFromPLC(operationAccessRight);
            if (addValue != 0)
            {
                retValue = 2;
            }
            else
            {
                notifyObservers(4);
                final int savedRecipeAccessRight = recipeFile.getAccessRightForRecipe(operationExtData);
                // For operation 10 the check uses operationAccessRight against the saved right of
                // the target recipe.
                if (savedRecipeAccessRight >= 0)
                {
                    // A negative value means the recipe does not exist yet.
                    if ((savedRecipeAccessRight & operationAccessRight) != savedRecipeAccessRight)
                    {
                        addValue = 256;
                    }
                }

                if (addValue == 0)
                {
                    // Pending label edits only belong to the recipe they were made for; edits made
                    // for another ID are dropped so they are not written under this ID.
                    if (this.curRecipeLabelsRecipeID != operationExtData) this.curRecipeLabels = null;
                    addValue = recipeFile.saveRecipe(operationExtData,
                        this.curRecipeAccessRight, this.curLanguageID, ingredientTagList, this.curRecipeLabels);
                }  // if accessRight is sufficient to overwrite the recipe.
                if (addValue != 0)
                {
                    retValue = 2;
                }
                else
                {
                    // After a successful save the edited labels are stored in the file, so the
                    // edit buffer is cleared.
                    this.curRecipeLabelsRecipeID = -1;
                    this.curRecipeLabels = null;
                    notifyObservers(3);
                }
            }
        }
        else if (reqOperation == 8 || reqOperation == 64)
        {
            final int savedRecipeAccessRight = recipeFile.getAccessRightForRecipe(operationExtData);
            if (savedRecipeAccessRight >= 0)
            {
                // A negative value means the recipe does not exist yet.
                if ((savedRecipeAccessRight & operationAccessRight) != savedRecipeAccessRight)
                {
                    addValue = 256;
                }
            }
            if (addValue == 0)
            {
            	if (this.curRecipeLabelsRecipeID != operationExtData) this.curRecipeLabels = null;
                addValue = recipeFile.saveRecipe(operationExtData,
                    this.curRecipeAccessRight, this.curLanguageID, ingredientTagList, this.curRecipeLabels);
            }  // if accessRight is sufficient to overwrite the recipe.
            if (addValue != 0)
            {
                retValue = 2;
            }
            else
            {
            	this.curRecipeLabelsRecipeID = -1;
            	this.curRecipeLabels = null;
            	// Operation 64 also makes the saved recipe the current one, which the later
            	// broadcast reports to clients.
            	if (reqOperation == 64)
            	{
            		this.currentRecipeID = operationExtData;
            		reqOperation = 64;
            		notifyObservers(9);
            	}
            	else
            	{
            		notifyObservers(3);
            	}
            }
        }
        else if (reqOperation == 16)
        {
            if (((CgpTag)CgpTagDB._Maintenance).getIntValue() == 1)
            {
                // This method cannot be called while the Maintenance Tag is set.
                retValue = 2;
                addValue = 512;
            }
            else
            {
                final CgpRecipeOffsetBuffer.RecipeInfo recipeInfo = recipeFile.getRecipeList().getOffsetInfoByID(operationExtData);

                if ((recipeInfo == null) || (operationExtData < 1) || (operationExtData > 65535))
                {
                    // Either there's some kind of inconsistency in the recipe list, or
                    // the specified recipeID is not in the valid range.
                    retValue = 2;
                    addValue = 4;
                }
                else if ((operationAccessRight & recipeInfo.accessRight) != recipeInfo.accessRight)
                {
                    retValue = 2;
                    addValue = 256;
                }
                else
                {
                    if (!recipeFile.deleteRecipe(operationExtData))
                    {
                        retValue = 2;
                        addValue = 4;
                    }
                    else
                    {
                        if (operationExtData == currentRecipeID)
                        {
                            this.curRecipeLabelsRecipeID = -1;
                            this.curRecipeLabels = null;
                            resetIngVarsToInitialValues();
                            this.currentRecipeID = 0;
                            this.curRecipeAccessRight = 0;
                        }
                    }
                }
            }
            // Observers are told 7 even when the delete fails.
            notifyObservers(7);
        }
        else
        {
            switch (reqOperation)
            {
                case 1:
                    // The recipe is selected again only when it differs from the current one or
                    // none is selected (ID 0); otherwise the already loaded ingredient values are
                    // sent as they are.
                    if ((currentRecipeID != operationExtData) || (currentRecipeID == 0))
                    {
                        addValue = selectRecipe(operationExtData, operationAccessRight);
                        if (addValue != 0)
                        {
                            retValue = 2;
                            break;
                        }
                    }
                    // The loop in case 1 stops early through break, so here addValue is 0 either
                    // after a successful select or when no select was needed.
                    if (addValue == 0)
                    {
                        addValue = sendDataToPLC(operationAccessRight);
                        if (addValue != 0)
                        {
                            retValue = 2;
                        }
                    }
                    notifyObservers(5);
                    break;
                case 4:

                    addValue = selectRecipe(operationExtData, operationAccessRight);
                    if (addValue != 0)
                    {
                        retValue = 2;
                    }
                    notifyObservers(2);
                    break;
                case 2:

                    addValue = readDataFromPLC(operationAccessRight);
                    if (addValue != 0)
                    {
                        retValue = 2;
                    }
                    notifyObservers(4);
                    break;
                case 32:

                    if ((operationAccessRight & curRecipeAccessRight) != curRecipeAccessRight)
                    {
                        addValue = 256;
                        retValue = 2;
                        break;
                    }
                    if (addValue == 0)
                    {
                        final CgpTag[] dummy = CgpCommManager.demandUpdate(plcTagList);
                        if (dummy != null)
                        {
                            retValue = 2;
                            addValue = 1;
                        }
                        else
                        {
                            // Wait until the tag event manager has delivered the updated PLC data.
                            waitForTEMNotify = 2;
                            CgpSystem.TEM.registerBlockChangeListener(this);
                            while (waitForTEMNotify > 0 && CgpTagEventManager.isRunning)
                            {
                                try
                                {
                                    Thread.sleep(100);
                                }
                                catch (InterruptedException ie)
                                {
                                }
                            }
                            // When the tag event manager stops, retValue and addValue are set to
                            // failure, but the compare result below overwrites both, so observers
                            // still see a compare outcome.
                            if (!CgpTagEventManager.isRunning)
                            {
                                retValue = 2;
                                addValue = 1;
                            }
                            // doCompare() stops at the first value that differs; 4 means every
                            // ingredient matched the PLC value.
                            if (doCompare()) retValue = 4; // values are equal
                            else retValue = 8;
                            addValue = 0;
                        } // if dummy == null
                    } // if accessRight sufficient to compare against PLC
                    notifyObservers(6);
                    break;
                default:
                    addValue = 16;
                    retValue = 2;
            } // switch
        } // if()
        if (mRecipeControlToNotify != null)
        {
            mRecipeControlToNotify.operationComplete(retValue, addValue);
            mRecipeControlToNotify = null;
        }
        // Operations that change the recipe file flush buffered file output before the worker
        // finishes.
        if (reqOperation == 8 ||
            reqOperation == 16 ||
            reqOperation == 10 ||
            reqOperation == 64)
        {
            CgpFile.flush();
        }
        // The worker is marked finished before the broadcast, so a new operation can start while
        // clients are being informed.
        this.workerThread = null;
        busy = false;
        // Clients are told about deletes and saves made current even when they failed; plain saves
        // are broadcast only on success.
        if (reqOperation == 16 ||
            reqOperation == 64 ||
            (reqOperation == 8 && addValue == 0)) broadcastToClients();
    }

    /**
     * Starts an asynchronous recipe operation on a new worker thread and returns at once; the
     * result reaches whatToNotify through operationComplete. Returns 32 while a previous operation
     * is still running. A caller whose access right lacks any bit of this group's access right
     * still gets 0, but is told (2, 256) at once and no thread is started.
     */
    public synchronized int performOperation(CgpRecipeControl whatToNotify, int operation, int param, int accessRight)
    {
        // Both flags are checked because run() clears workerThread and busy only at its end, and a
        // rejected request clears busy itself without ever creating a thread.
        if (busy || workerThread != null) return 32;
        busy = true;
        reqOperation = operation;
        operationExtData = param;
        operationAccessRight = accessRight;
        mRecipeControlToNotify = whatToNotify;
        if ((accessRight & this.accessRight) != this.accessRight)
        {
            if (mRecipeControlToNotify != null)
            {
                mRecipeControlToNotify.operationComplete(2, 256);
                mRecipeControlToNotify = null;
            }
            busy = false;
            return 0;
        }
        // The thread runs this object's run() method, which reads the fields just stored, so they
        // must be set before start().
        workerThread = new java.lang.Thread(this, "RecipeGroup");
        workerThread.setPriority(CgpStartup.TEM_PRIORITY);
        workerThread.start();
        return 0;
    }

}
/* end class */
