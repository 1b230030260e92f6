/*
 * Keeps a recipe group combo box, a recipe combo box and an ingredient table in step with the tags
 * of a CgpRecipeControl, and turns button presses into operation codes written to its operation
 * tag. onInit must run first: it fetches the group ID, recipe ID, operation, status and optional
 * access-right tags and registers this object as their listener, and onShutdown undoes that. Tag
 * changes arrive in onVariableChange, which calls setupRecipeGroup and setupRecipeList. These
 * either read cached lists at once or ask the server, whose reply returns through receivedData.
 * The lists then feed populateRecipeList, selectRecipe and setupIngListTable. Combo callbacks and
 * observed recipe group changes arrive in notify, coordinated through shared fields such as
 * curRecipeGroupID, curRecipeID, recipeList, validRecipe, internalReq and intSelectionChange.
 */
package raldera.baseclasses;

import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpColor;
import raldera.graphics.CgpComboBox;
import raldera.graphics.CgpFont;
import raldera.graphics.CgpGraphicFile;
import raldera.graphics.CgpRecipeTable;
import raldera.graphics.CgpSmartObject;
import raldera.system.CgpSystem;
import raldera.util.misc.StringSorter;

/**
 *  Base class for the recipe display objects.
 */
public class CgpBaseRecipeObject extends CgpSmartObject implements
        IgpRecipeDataListener {
    // Indexes into intRecipeColors
    protected static final int indexButtonOnColor = 0,
            indexButtonOKColor = 1, indexButtonErrorColor = 2,
            indexButtonFaceColor = 3, indexButtonMatchColor = 4,
            indexButtonMisMatchColor = 5, indexTextColor = 6,
            indexThreeDTextColor = 7, indexTransColor = 8;

    // Button Lamp States
    protected static final byte LAMP_BUSY = 1, LAMP_ERROR = 2, LAMP_OK = 3,
            LAMP_COMPARE_MISMATCH = 4, LAMP_COMPARE_MATCH = 5;

    /**
     * Pixel offset of the button image from the button's top-left corner, used by
     * draw2StateImgBtn; the image does not shift when the button is drawn pressed.
     */
    protected int XoffsetPixels, YoffsetPixels;
    /**
     * Nine colours, indexed by the index constants above, so the array length must stay one more
     * than the largest index.
     */
    protected int[] intRecipeColors = new int[9];
    /**
     * The lamp is drawn 14 by 11 pixels, three pixels in from the button's top-left corner, or
     * four when the button is pressed.
     */
    protected final int LAMP_WIDTH = 14, LAMP_HEIGHT = 11, SPACER = 6,
            HALF_SPACER = 3;
    /**
     * Values stored in buttonPressed; 0 means no button is held, and onPointerRelease restores
     * that.
     */
    protected final byte SAVE_BTN = 1, SEND_BTN = 2, COMPARE_BTN = 3,
            SNAPSHOT_BTN = 4, DELETE_BTN = 5;
    protected byte buttonPressed = 0;

    /**
     * All but intLanguageTag are taken from intRecipeControl in onInit. intLanguageTag is read in
     * onInit but not assigned in this class, so it must be set before onInit runs.
     */
    protected CgpTag rgIDTag = null, rIDTag = null, rOperationTag = null,
            arTag = null, rStatusTag = null, intLanguageTag = null;
    /**
     * Stays -1 until onInit; it is used as an index into intFontList and passed to every label
     * lookup.
     */
    protected int langID = -1;

    protected CgpComboBox recipeGroupCombo, recipeCombo;
    protected CgpBaseRecipeGroup recipeGroup;
    /**
     * Each holds parallel labels and ids arrays; combo selection index i maps to ids[i], so the
     * ids must always be reordered together with the labels.
     */
    protected CgpBaseRecipeGroup.LabelAndIDData recipeGroupList, recipeList;
    /**
     * When true, onPointerPress sorts the recipe labels before the recipe combo opens.
     */
    protected boolean intRecipeNameSort;
    /**
     * Read from arTag, or 0 when there is no such tag; passed to every group lookup and server
     * request, and 0 also makes the access-right switch draw disabled.
     */
    protected int accessRight;
    protected CgpRecipeTable ingListTable = null;
    /**
     * True only after curRecipeID was found in recipeList or the user picked a recipe; it gates
     * the ingredient table and the operation buttons.
     */
    protected boolean validRecipe = false;
    protected int curRecipeID = 0;
    /**
     * internalReq is false only while a tag-driven update runs, so notify does not reload the list
     * or write the group tag back. intSelectionChange is set by a press on a combo, so the next
     * recipe-combo callback counts as a user rename or selection.
     */
    protected boolean internalReq = true, intSelectionChange = false;
    protected int curRecipeGroupID = 0, curOperation = 0;
    protected CgpRecipeControl intRecipeControl;
    /**
     * Set after setLabel accepts a rename; it triggers undoRecipeLabelEdits when another recipe is
     * chosen and a reload of the names afterwards.
     */
    protected boolean intWasLastNameChanged = false;
    protected CgpFont intDisplayFont = null;
    /**
     * Fonts indexed by langID; intDisplayFont is replaced only when langID is below the list
     * length.
     */
    protected CgpFont intFontList[] = null;
    /**
     * Fixed width of the label column; the value column gets what is left, see ingListTableInit.
     */
    protected int intIngLabelColWidth;
    /**
     * operationInProgress mirrors rOperationTag. operationReq becomes non-zero after a button
     * press here and is cleared by a combo press; status changes are ignored while it is 0.
     */
    protected int operationInProgress = 0, operationReq = 0;
    /**
     * One of the LAMP_ constants, or 0 for the idle lamp drawn in the face colour.
     */
    protected byte curLampState = 0;
    protected int statusVal = 0;
    /**
     * Recomputed whenever the group or the access right changes: true when there is no group or
     * the access right is 0.
     */
    protected boolean drawDisabledARSwitch = true;
    /**
     * When true, choosing a recipe also writes operation code 4 to the operation tag.
     */
    protected boolean autoLoad = true;
    protected CgpComboBox activeComboBox = null;

    protected CgpCanvas c = null;
    protected CgpArea sendBtnArea, saveBtnArea, snapshotBtnArea,
            compareBtnArea, deleteBtnArea, accessRightBtnArea;
    protected CgpGraphicFile sendBtnImg = null, saveBtnImg = null,
            snapshotBtnImg = null, compareBtnImg = null, deleteBtnImg = null,
            recipeGroupIcon = null, recipeIcon = null, arUnLockedIcon = null,
            arLockedIcon = null;

    /**
     * width and height are set in onInit from the inclusive bounds, e.g. x1 10 and x2 109 give
     * width 100.
     */
    protected int width, height, comboLeft, comboTop, comboHeight, buttonH,
            buttonW, btnTopRowPos, btnBottomRowPos;
    protected int rgTextX, rgTextY, rTextX, rTextY;

    /**
     * Callback for server requests made with this object as listener. The option code selects the
     * payload: -128 is the code setupRecipeList sends, so that reply carries the recipe list. -127
     * carries group labels, which are cached under the context value before the group combo is
     * rebuilt from the cache. Always returns true.
     */
    public boolean receivedData(
            CgpBaseRecipeGroup.LabelAndIDData theRLabelsAndIDsData,
            byte optionCode, int theContextValue) {
        if (optionCode == -128) {
            this.recipeList = theRLabelsAndIDsData;

            // Order matters: the combo must hold the labels before selectRecipe can select an
            // index, and the table depends on the validRecipe that selectRecipe returns.
            populateRecipeList();
            validRecipe = selectRecipe(curRecipeID);

            setupIngListTable();
        } else if (optionCode == -127) {
            // With null data the group combo is still rebuilt from whatever labels are already
            // cached.
            if (theRLabelsAndIDsData != null) {
                CgpBaseRecipeGroup.setGroupLabels(theRLabelsAndIDsData,
                        theContextValue);
            }
            loadRecipeGroupCombo();
        }

        return true;
    }

    /**
     * Handles three callers: the group combo, the recipe combo, and this object itself, which
     * stands for a change reported by the observed recipe group.
     */
    public void notify(CgpSmartObject theObject) {
        if (theObject == recipeGroupCombo) {
            int RGIndex = recipeGroupCombo.getSelectionIndex();
            int newRecipeGroupID = -1;

            // The old group is kept so that observer registration moves only when the lookup
            // returns a different group object.
            CgpBaseRecipeGroup rG = recipeGroup;

            // A negative index means no group is selected: the id stays -1 and the current group
            // is detached.
            if (RGIndex >= 0) {
                newRecipeGroupID = recipeGroupList.ids[RGIndex];
                recipeGroup = CgpBaseRecipeGroup.getRecipeGroupByID(
                        newRecipeGroupID, accessRight);

                if (recipeGroup != rG) {
                    if (rG != null) {
                        rG.removeObserver(this);
                    }
                    if (recipeGroup != null) {
                        recipeGroup.addObserver(this);
                    }
                }
            } else {
                if (recipeGroup != null) {
                    recipeGroup.removeObserver(this);
                    recipeGroup = null;
                }
            }

            drawDisabledARSwitch = (recipeGroup == null
                    || accessRight == 0);

            // Only a user-driven change of group reloads and publishes. For example, with ids {3,
            // 5}, current group 3 and index 1 picked, newRecipeGroupID is 5, the recipe list is
            // requested from the server and 5 is written to rgIDTag.
            if (internalReq && this.curRecipeGroupID != newRecipeGroupID) {
                setupRecipeList(true);

                // On platform 2 the ingredient table is also refreshed at once instead of waiting
                // for the server reply.
                if (CgpSystem.isPlatform(2)) {
                    setupIngListTable();
                }

                // set recipe group tag.
                rgIDTag.write(newRecipeGroupID, 0);
            }

            // Stored even when no write happened, so the tag event that echoes this id hits the
            // equal-id early return in onVariableChange.
            this.curRecipeGroupID = newRecipeGroupID;
        } else if (theObject == recipeCombo) {
            // Rename path: the user pressed the recipe combo and typed into it.
            if (intSelectionChange && recipeCombo.hasBeenEdited()) // Trying to
                                                                   // do a
                                                                   // rename
            {
                // stop listening while the new label is applied
                recipeCombo.removeSelectionListener(this);

                // An empty label is rejected without calling setLabel; otherwise the label is
                // stored for the language number that matches langID.
                if (recipeCombo.getSelectionString().length() != 0
                        && intRecipeControl.setLabel(
                                recipeCombo.getSelectionString(),
                                CgpLanguageMgr.languageMgr
                                        .getAppLanguageNumById(langID))) {
                    intSelectionChange = false;
                    intWasLastNameChanged = true;
                } else {
                    // On failure intSelectionChange stays true, so a later callback with the text
                    // still edited takes this path again.
                    recipeCombo.setEditInvalid();
                    intWasLastNameChanged = false;
                }

                // The listener is re-attached before the early return, which keeps the edit from
                // also being handled as a selection change.
                recipeCombo.addSelectionListener(this);
                return;
            }

            // Selection path: the flag is consumed at once, so only one callback per press is
            // treated as a user choice.
            if (intSelectionChange) // Selection change, to select another
                                    // recipe
            {
                intSelectionChange = false;

                if (recipeGroup == null) {
                    return;
                }

                int RIndex = recipeCombo.getSelectionIndex();

                // A negative index leaves no recipe selected, which disables the table and the
                // buttons.
                if (RIndex < 0) {
                    validRecipe = false;
                    return;
                }

                validRecipe = true;

                int newRecipeID = recipeList.ids[RIndex];

                // Moving away from a renamed recipe discards the group's pending label edits.
                if (newRecipeID != curRecipeID && intWasLastNameChanged) {
                    recipeGroup.undoRecipeLabelEdits();
                }

                curRecipeID = newRecipeID;

                // The tag is written only when it differs; its change event then finds curRecipeID
                // already equal and returns early in onVariableChange.
                if (rIDTag.getIntValue(0) != newRecipeID) {
                    rIDTag.write(newRecipeID); // update recipe tag.
                }

                // The load is recorded locally as well, so other paths that check for an idle
                // operation see it at once.
                if (autoLoad) {
                    rOperationTag.write(4);
                    operationInProgress = 4;
                }

                // After a rename the names are fetched again so the combo shows the stored labels.
                if (intWasLastNameChanged) // Need to reload recipe names
                {
                    setupRecipeList(true);
                    intWasLastNameChanged = false;
                }
            } else {
                // Selection callback not preceded by a press on the combo: the recipe tag is set
                // through the control when the selected id differs, and with autoLoad a load
                // starts if nothing is running.
                if (recipeList == null) {
                    return;
                }

                int selIndex = recipeCombo.getSelectionIndex();

                if (curRecipeID != recipeList.ids[selIndex]) {
                    intRecipeControl
                            .setRecipeIDTag(recipeList.ids[selIndex]);

                    if (operationInProgress == 0 && autoLoad) {
                        operationInProgress = 4;
                        rOperationTag.write(4);
                    }
                }
            }
        } else if (theObject == this) {
            // The recipe group sets listenerNotifyCode before it notifies. Code 1 rebuilds from
            // the cache; 3, 7 and 9 reload from the server; 2 and 4 refresh the table; 8 also
            // reloads the group. Other codes are ignored.
            if (recipeGroup == null) {
                return;
            }

            // react to the notify code set by the recipe group
            if (recipeGroup.listenerNotifyCode == 1) {
                intSelectionChange = false;
                setupRecipeList(false);
            } else if (recipeGroup.listenerNotifyCode == 2) {
                setupIngListTable();
                drawDisabledARSwitch = (recipeGroup == null
                        || accessRight == 0);
            } else if (recipeGroup.listenerNotifyCode == 7
                    || recipeGroup.listenerNotifyCode == 9
                    || recipeGroup.listenerNotifyCode == 3
            ) {
                intSelectionChange = false;
                setupRecipeList(true);
            } else if (recipeGroup.listenerNotifyCode == 4) {
                setupIngListTable();
            } else if (recipeGroup.listenerNotifyCode == 8) {
                intSelectionChange = false;
                setupRecipeGroup(true);
                setupRecipeList(true);
            }
        }
    }

    /**
     * Reloads the recipe names of the recipeGroup. If the recipeGroup is NULL,
     * setupRecipeGroup is called first; if it is still NULL, the call returns.
     * With updates the list is requested from the server, otherwise it is
     * taken from the recipe group and the combo is rebuilt at once.
     */
    protected void setupRecipeList(boolean withUpdates) {
        // Cleared first, so a failed group lookup leaves no stale list and selectRecipe then
        // returns false.
        recipeList = null;

        if (recipeCombo != null) {
            recipeCombo.clear();
        }

        // The group is looked up from curRecipeGroupID without a group label request.
        if (recipeGroup == null) {
            setupRecipeGroup(false);

            if (recipeGroup == null) {
                return;
            }
        }

        // With updates the combo stays empty until receivedData gets the -128 reply; without them
        // the cached list is shown and selected right away.
        if (withUpdates) {
            recipeGroup.requestFromServer(accessRight,
                    (byte) -128, this);
        } else {
            recipeList = recipeGroup.getRecipeList(accessRight, langID);
            populateRecipeList();
            validRecipe = selectRecipe(curRecipeID);
        }
    }

    /**
     * Does nothing when the list, its labels or the combo is missing; an empty label array leaves
     * the combo cleared but still marks the object dirty.
     */
    private final void populateRecipeList() {
        if (recipeList != null && recipeList.labels != null && recipeCombo != null) {
            recipeCombo.clear();

            if (recipeList.labels.length > 0) {
                recipeCombo.setData(recipeList.labels);
            }
            setDirty(true);
        }
    }

    /**
     * Selects the recipe with the given id in the combo; returns whether it
     * was found.
     */
    public boolean selectRecipe(int recipeID) {
        // Linear search in which the first matching id wins. The selection is cleared first, so an
        // unknown id leaves nothing selected. Returns true when the id is in the list even if
        // there is no combo.
        if (recipeList == null || recipeList.ids == null) {
            return false;
        }

        if (recipeCombo != null) {
            recipeCombo.clearCurrentSelection();
        }

        for (int recipeIdx = 0; recipeIdx < recipeList.ids.length; recipeIdx++) {
            if (recipeList.ids[recipeIdx] == recipeID) {
                if (recipeCombo != null) {
                    recipeCombo.setSelectionIndex(recipeIdx);
                }
                return true;
            }
        }
        return false;
    }

    /**
     *
     * Resets and repopulates the Ingredient List table Owner functions could
     * possibly be called before initialize and at other times when the
     * ingListTable is not yet created so check for NULL
     */
    public void setupIngListTable() {
        // The table is emptied unless the group and table exist, the recipe is valid, and the
        // group's id and current recipe both match the tags. This keeps it from showing another
        // group's or recipe's ingredients.
        if (recipeGroup == null || ingListTable == null || !validRecipe
                || recipeGroup.id != rgIDTag.getIntValue()
                || recipeGroup.currentRecipeID != rIDTag.getIntValue()) {
            clearIngTable();
            return;
        }

        // labels contains labels for recipe items
        // tags contains numeric values for recipe items
        String[] labels;
        CgpTag[] tags;
        int index, valueIndex, arraySize;
        CgpTag tempTag;

        ingListTable.clear();

        // labels holds one entry for every array element of every tag, in tag order, so index
        // counts elements across all tags.
        labels = recipeGroup.getListOfIngredients(langID);
        tags = recipeGroup.getListOfIngredientTags();

        // to see what rows we need to display.
        int startRow = ingListTable.getScrollPosition();
        // Only the visible rows are added. With scroll position 10 and page size 5, rows with
        // index 10 to 15 are added. With two tags of 8 elements each, the first tag covers indexes
        // 0 to 7 and is skipped, and the second adds its elements 2 to 7.
        int endRow = startRow + ingListTable.getScrollPageSize();

        if (tags != null && labels != null) {
            index = 0;

            for (valueIndex = 0; valueIndex < tags.length && index <= endRow; valueIndex++)// check
                                                                                           // all
                                                                                           // value
                                                                                           // tags
            {
                tempTag = tags[valueIndex];
                // skip missing tags
                if (tempTag != null) {
                    arraySize = tempTag.getArraySize();
                    int recipeItemIndex = 0; // used through valueindex loop,
                                             // reset

                    // for indexes within a vector tag (recipe tag)
                    for (; recipeItemIndex < arraySize && index <= endRow; index++, recipeItemIndex++) {
                        // Earlier rows only advance index; each added row gets its label, the tag,
                        // and the element's position inside that tag.
                        if (index >= startRow) {
                            // check if can fit in displayed rows
                            ingListTable.addRow(
                                    new Object[] { labels[index], tempTag },
                                    recipeItemIndex);
                        } // else still keep incrementing the index
                    } // for
                }
            } // for

            // need to give the table the total number of rows.
            ingListTable.setNumberOfRows(labels.length);

            setDirty(true);
        }
    }

    /**
     * Clears all the rows of the table and resets its vertical scroll bar.
     */
    public void clearIngTable() {
        // Does nothing when the table has not been created yet.
        if (ingListTable != null) {
            ingListTable.clear();
            ingListTable.resetVerticalScrollbar();
            ingListTable.setDirty(true);
        }
    }

    /**
     * Looks up the group for curRecipeGroupID, moves the observer registration if the group object
     * changed, and recomputes the switch state. With updates it asks the server for group labels,
     * whose reply arrives in receivedData, but only when a group combo exists.
     */
    protected void setupRecipeGroup(boolean withUpdates) {
        CgpBaseRecipeGroup rG = recipeGroup;

        recipeGroup = CgpBaseRecipeGroup.getRecipeGroupByID(curRecipeGroupID,
                accessRight);

        if (recipeGroup != rG) {
            if (rG != null) {
                rG.removeObserver(this);
            }
            if (recipeGroup != null) {
                recipeGroup.addObserver(this);
            }
        }

        drawDisabledARSwitch = (recipeGroup == null
                || accessRight == 0);

        if (recipeGroupCombo == null) {
            return;
        }

        if (withUpdates) {
            // ask server for remote group names
            CgpBaseRecipeGroup.requestGroupLabelsUpdate(accessRight, langID,
                    this);
        }
    }

    /**
     * Rebuilds the group combo from the cached labels. An empty or missing list leaves the combo
     * cleared with nothing selected; otherwise curRecipeGroupID is reselected.
     */
    protected void loadRecipeGroupCombo() {
        if (recipeGroupCombo == null) {
            return;
        }

        // use cached labels (with updates from server)
        recipeGroupList = CgpBaseRecipeGroup.getRecipeGroupList(accessRight,
                langID);

        recipeGroupCombo.clear();

        if (recipeGroupList == null || recipeGroupList.labels == null
                || recipeGroupList.labels.length == 0) {
            return;
        }

        recipeGroupCombo.setData(recipeGroupList.labels);

        selectRecipeGroup(curRecipeGroupID);
    }

    /**
     * Selects the recipe group with the given id in the combo; returns whether
     * it was found.
     */
    public boolean selectRecipeGroup(int recipeGroupID) {
        // Same search as selectRecipe: the first matching id is selected, and with no match the
        // combo is left with no selection and false is returned.
        if (recipeGroupList == null || recipeGroupCombo == null) {
            return false;
        }

        recipeGroupCombo.clearCurrentSelection();
        for (int recipeGroupIdx = 0; recipeGroupIdx < recipeGroupList.ids.length; recipeGroupIdx++) {
            if (recipeGroupList.ids[recipeGroupIdx] == recipeGroupID) {
                recipeGroupCombo.setSelectionIndex(recipeGroupIdx);
                return true;
            }
        }

        return false;
    }

    /**
     * Runs before an external recipe ID change is applied: if a rename is pending and the combo's
     * selection is not the recipe in the control's tag, the pending label edits are discarded.
     */
    public void undoNameChange() {
        if (recipeCombo == null || recipeGroup == null) {
            return;
        }

        int selIndex = recipeCombo.getSelectionIndex();

        if (recipeList != null // There are recipes
                && selIndex >= 0 // There is a selection
                && intRecipeControl.getRecipeIDTag().getIntValue() != recipeList.ids[selIndex]
                && intWasLastNameChanged) {
            // The selection is not the current recipe, so undo the
            // pending label edit
            recipeGroup.undoRecipeLabelEdits();
            intWasLastNameChanged = false;
        }
    }

    /**** GRAPHICS ****/
    public void draw2StateImgBtn(CgpCanvas c, int xpos, int ypos, int bWidth,
            int bHeight, int lampState, boolean isOn, CgpGraphicFile img) {
        // The face spans xpos to xpos+bWidth and ypos to ypos+bHeight-1. When pressed, the bevel's
        // two edge colours swap and the lamp moves one pixel down and right, e.g. xpos 20 and ypos
        // 40 put the lamp at 23,43, or 24,44 when pressed.
        int LAMPtop = ypos + 3;

        int LAMPleft = xpos + 3;

        int FACEleft = xpos;
        int FACEright = xpos + bWidth;
        int FACEtop = ypos;
        int FACEbottom = ypos + bHeight - 1;

        if (isOn) {
            LAMPleft++;
            LAMPtop++;
        }

        if (!isOn) {
            c.drawBevelButton(FACEleft, FACEtop, FACEright, FACEbottom,
                    intRecipeColors[indexButtonFaceColor],
                    intRecipeColors[indexButtonFaceColor], 1, 16777215,
                    0, 2);
        } else {
            c.drawBevelButton(FACEleft, FACEtop, FACEright, FACEbottom,
                    intRecipeColors[indexButtonFaceColor],
                    intRecipeColors[indexButtonFaceColor], 1, 0, 16777215,
                    2);
        }

        c.drawImage(img, xpos + XoffsetPixels, ypos + YoffsetPixels);

        // Now draw the lamp

        switch (lampState) {
        case LAMP_COMPARE_MATCH:
            drawLamp(c, LAMPleft, LAMPtop, LAMP_WIDTH, LAMP_HEIGHT,
                    intRecipeColors[indexButtonMatchColor]);
            break;
        case LAMP_COMPARE_MISMATCH:
            drawLamp(c, LAMPleft, LAMPtop, LAMP_WIDTH, LAMP_HEIGHT,
                    intRecipeColors[indexButtonMisMatchColor]);
            break;
        case LAMP_OK:
            drawLamp(c, LAMPleft, LAMPtop, LAMP_WIDTH, LAMP_HEIGHT,
                    intRecipeColors[indexButtonOKColor]);
            break;
        case LAMP_ERROR:
            drawLamp(c, LAMPleft, LAMPtop, LAMP_WIDTH, LAMP_HEIGHT,
                    intRecipeColors[indexButtonErrorColor]);
            break;
        case LAMP_BUSY:
            drawLamp(c, LAMPleft, LAMPtop, LAMP_WIDTH, LAMP_HEIGHT,
                    intRecipeColors[indexButtonOnColor]);
            break;
        case 0:
            drawLamp(c, LAMPleft, LAMPtop, LAMP_WIDTH, LAMP_HEIGHT,
                    intRecipeColors[indexButtonFaceColor]);
            break;
        }
    }

    /**** GRAPHICS ****/
    // Draws a two-state button with a text label and a status lamp
    public void draw2StateBtn(CgpCanvas c, int xpos, int ypos, int bWidth,
            int bHeight, int lampState, boolean isOn, String theLabel,
            CgpFont labelFont)
    {

        // Text sits in a box from 6 pixels right of the face's left edge and from just below the
        // lamp to 34 pixels below the top. For ypos 40 that is y 52 to 74, a height of 23; when
        // pressed, the text also moves one pixel down and right.
        int LAMPtop = ypos + 3;

        int LAMPleft = xpos + 3;

        int FACEleft = xpos;
        int FACEright = xpos + bWidth;
        int FACEtop = ypos;
        int FACEbottom = ypos + bHeight - 1;

        int TEXTleft = FACEleft + 6;
        int TEXTtop = FACEtop + LAMP_HEIGHT + 1;
        int TEXTbottom = FACEtop + 34;
        int TEXTright = FACEright - 2;

        if (isOn) {
            LAMPleft++;
            LAMPtop++;
        }

        if (!isOn) {
            c.drawBevelButton(FACEleft, FACEtop, FACEright, FACEbottom,
                    intRecipeColors[indexButtonFaceColor],
                    intRecipeColors[indexButtonFaceColor], 1, 16777215,
                    0, 2);
            c.drawStringWithBorder(CgpColor.makeTransparentColor(0),
                    intRecipeColors[indexTextColor],
                    CgpColor.makeTransparentColor(0),
                    intRecipeColors[indexThreeDTextColor], 1, 0, theLabel,
                    TEXTleft, TEXTtop, TEXTright - TEXTleft + 1,
                    TEXTbottom - TEXTtop + 1, 0, 0, 1, 1, 0, labelFont);
        } else {
            c.drawBevelButton(FACEleft, FACEtop, FACEright, FACEbottom,
                    intRecipeColors[indexButtonFaceColor],
                    intRecipeColors[indexButtonFaceColor], 1, 0, 16777215,
                    2);
            c.drawStringWithBorder(CgpColor.makeTransparentColor(0),
                    intRecipeColors[indexTextColor],
                    CgpColor.makeTransparentColor(0),
                    intRecipeColors[indexThreeDTextColor], 1, 0, theLabel,
                    TEXTleft + 1, TEXTtop + 1, TEXTright - TEXTleft + 1,
                    TEXTbottom - TEXTtop + 1, 0, 0, 1, 1, 0, labelFont);
        }

        // Now draw the lamp
        switch (lampState) {
        case LAMP_COMPARE_MATCH:
            drawLamp(c, LAMPleft, LAMPtop, LAMP_WIDTH, LAMP_HEIGHT,
                    intRecipeColors[indexButtonMatchColor]);
            break;
        case LAMP_COMPARE_MISMATCH:
            drawLamp(c, LAMPleft, LAMPtop, LAMP_WIDTH, LAMP_HEIGHT,
                    intRecipeColors[indexButtonMisMatchColor]);
            break;
        case LAMP_OK:
            drawLamp(c, LAMPleft, LAMPtop, LAMP_WIDTH, LAMP_HEIGHT,
                    intRecipeColors[indexButtonOKColor]);
            break;
        case LAMP_ERROR:
            drawLamp(c, LAMPleft, LAMPtop, LAMP_WIDTH, LAMP_HEIGHT,
                    intRecipeColors[indexButtonErrorColor]);
            break;
        case LAMP_BUSY:
            drawLamp(c, LAMPleft, LAMPtop, LAMP_WIDTH, LAMP_HEIGHT,
                    intRecipeColors[indexButtonOnColor]);
            break;
        case 0:
            drawLamp(c, LAMPleft, LAMPtop, LAMP_WIDTH, LAMP_HEIGHT,
                    intRecipeColors[indexButtonFaceColor]);
            break;
        }
    }

    /**
     * Fills the rectangle, then draws two lines on the inclusive bottom and right edges as a
     * border. For left 23 and width 14 the right line is at x 36.
     */
    public void drawLamp(CgpCanvas c, int left, int top, int width, int height,
            int color) {
        // Draw a filled color
        c.fillRectWithBorder( 0, 1, 1, left, top, width, height, color, 0, 1, 0,0, 0 );
        // Draw 2 one-point lines to get a drop shadow border under the
        // lamp
        c.drawLine(left, top + height - 1, left + width - 1, top + height - 1, // left,
                                                                              // bottom
                16777215, 0, (byte) 1, 1);
        c.drawLine(left + width - 1, top + height - 1, left + width - 1, top, // right,
                                                                              // top
                16777215, 0, (byte) 1, 1);
    }

    /**** INPUT / EVENT HANDLING ****/
    public boolean onPointerPress(CgpPointerEvent aEvent) {
        // While any operation is running the press is consumed and ignored, so only one operation
        // runs at a time.
        if (intRecipeControl.getOperationTag().getIntValue(0) != 0) {
            return true;
        }

        CgpArea eventArea = aEvent.getArea();

        // Each press resets both flags; only a press on a combo sets intSelectionChange again.
        internalReq = true;
        intSelectionChange = false;

        if (recipeGroupCombo != null && eventArea
                .intersects(recipeGroupCombo.getBoundingArea())) {
            if (recipeGroup != null) {
                recipeGroup.hasDataChanged();
            }

            intSelectionChange = true;
            operationReq = 0;

            recipeGroupCombo.onPointerPress(aEvent);
            return true;
        } else if (recipeCombo != null && eventArea
                .intersects(recipeCombo.getBoundingArea())) {
            if (recipeGroup != null) {
                recipeGroup.hasDataChanged();
            }

            // The recipe names are sorted only when sorting is enabled, there are at least two
            // names and they are out of order. The ids move with the labels, and the recipe is
            // reselected by id because its index may have changed.
            if (intRecipeNameSort && recipeList != null
                    && recipeList.labels != null
                    && recipeList.labels.length >= 2
                    && !StringSorter.isListSorted(recipeList.labels)) {
                StringSorter.sort(recipeList.labels, recipeList.ids);

                // Re-sort the recipe names and reselect the current recipe
                recipeCombo.setData(recipeList.labels);
                validRecipe = selectRecipe(curRecipeID);
            }

            intSelectionChange = true;
            operationReq = 0;

            recipeCombo.onPointerPress(aEvent);

            return true;
        } else if (ingListTable != null
                && eventArea.intersects(ingListTable.getBoundingArea())) {
            // Only visible rows exist in the table, so a scroll change requires a rebuild of the
            // rows.
            int oldPos = ingListTable.getScrollPosition();

            ingListTable.onPointerPress(aEvent);

            if (ingListTable.getScrollPosition() != oldPos) {
                setupIngListTable();
            } // refresh rows
        } else if (recipeGroupCombo != null && recipeCombo != null) {
            // Buttons need a selected group, a selected recipe and a valid recipe; otherwise the
            // press is not consumed.
            if (recipeGroupCombo.getSelectionIndex() == -1
                    || recipeCombo.getSelectionIndex() == -1
                    || !validRecipe) {
                return false;
            }

            // Every button follows the same steps: busy lamp, record the button, store its code in
            // operationInProgress and operationReq, and write it to the operation tag. The codes
            // are save 8, send 1, delete 16, snapshot 2 and compare 32.
            if (saveBtnArea != null && eventArea.intersects(saveBtnArea)) {
                curLampState = LAMP_BUSY;
                buttonPressed = SAVE_BTN;
                operationInProgress = 8;
                operationReq = operationInProgress;
                intRecipeControl.getOperationTag().write(8);

                return true;
            } else if (sendBtnArea != null
                    && eventArea.intersects(sendBtnArea)) {
                curLampState = LAMP_BUSY;
                buttonPressed = SEND_BTN;
                operationInProgress = 1;
                operationReq = operationInProgress;
                intRecipeControl.getOperationTag().write(1);

                return true;
            } else if (deleteBtnArea != null
                    && eventArea.intersects(deleteBtnArea)) {
                curLampState = LAMP_BUSY;
                buttonPressed = DELETE_BTN;
                operationInProgress = 16;
                operationReq = operationInProgress;
                intRecipeControl.getOperationTag().write(16);

                return true;
            } else if (snapshotBtnArea != null
                    && eventArea.intersects(snapshotBtnArea)) {
                curLampState = LAMP_BUSY;
                buttonPressed = SNAPSHOT_BTN;
                operationInProgress = 2;
                operationReq = operationInProgress;
                intRecipeControl.getOperationTag().write(2);

                return true;
            } else if (compareBtnArea != null
                    && eventArea.intersects(compareBtnArea)) {
                curLampState = LAMP_BUSY;
                buttonPressed = COMPARE_BTN;
                operationInProgress = 32;
                operationReq = operationInProgress;
                intRecipeControl.getOperationTag().write(32);

                return true;
            } else if (accessRightBtnArea != null && eventArea
                    .intersects(accessRightBtnArea) && recipeGroup != null) {
                // The current recipe's access right toggles between 0 and this object's right;
                // nothing changes when this object's right is 0, but the press is still consumed.
                if (accessRight != 0) {
                    if (recipeGroup
                            .getCurRecipeAccessRight() == 0) {
                        recipeGroup.setCurRecipeAccessRight(accessRight,
                                accessRight);
                    } else {
                        recipeGroup.setCurRecipeAccessRight(
                                0,
                                accessRight);
                    }
                    setDirty();
                }

                return true;
            }
        } else { // either recipeGroupCombo or recipeCombo is null
            return false;
        }

        // Reached after a table press or a press that hit no button area, and the press counts as
        // handled.
        return true;
    }

    /**
     * Dispatches on which tag changed, compared by identity; every branch returns true.
     */
    public boolean onVariableChange(CgpDataChangeEvent aEvent) {
        if (aEvent.getTag() == intLanguageTag) {
            // A language change swaps the font when the list covers langID, reapplies it to the
            // combos and the table, then reloads groups and recipes from the server. On a remote
            // runtime it also reloads a valid recipe with code 4 if idle, or asks the server for
            // the recipe list with code -126 and no listener.
            int newLangID = CgpLanguageMgr.languageMgr
                    .getAppLanguageIdByNum(intLanguageTag.getIntValue());
            if (langID != newLangID) {
                langID = newLangID;

                if (intFontList != null && langID < intFontList.length) {
                    intDisplayFont = intFontList[langID];
                }

                if (recipeCombo != null) {
                    recipeCombo.setFont(intDisplayFont);
                }
                if (recipeGroupCombo != null) {
                    recipeGroupCombo.setFont(intDisplayFont);
                }
                if (ingListTable != null) {
                    ingListTable.setFont(intDisplayFont);
                }

                setupRecipeGroup(true);
                setupRecipeList(true);

                if (validRecipe && operationInProgress == 0
                        && CgpSystem.isRemoteRuntime()) {
                    // reload the recipe after the language change
                    operationInProgress = 4;
                    rOperationTag.write(4);
                } else if (recipeGroup != null && !validRecipe && CgpSystem.isRemoteRuntime()) {
                    // request the recipe list from the server
                    recipeGroup.requestFromServer(accessRight,
                            (byte) -126,
                            null);
                }
            }
            return true;
        } else if (aEvent.getTag() == arTag) {
            // On an access right change the table is cleared first, because the reloads that
            // follow may return a different group or recipe list.
            int newAR = arTag.getIntValue(0);

            if (newAR != accessRight) {
                accessRight = newAR;

                clearIngTable();

                setupRecipeGroup(true);
                setupRecipeList(true);

                drawDisabledARSwitch = (recipeGroup == null
                        || accessRight == 0);

                setDirty(); // refresh the buttons
            }
            return true;
        } else if (aEvent.getTag() == rgIDTag) {
            if (recipeGroup != null) {
                recipeGroup.hasDataChanged();
            }

            // An unchanged id returns early, which is the case when notify wrote the tag itself.
            int newGroupID = rgIDTag.getIntValue(0);
            if (newGroupID == curRecipeGroupID) {
                return true;
            }

            // internalReq stays false for the whole update, so notify callbacks caused by
            // reselecting the group do not write the tag back.
            internalReq = false;

            curRecipeGroupID = newGroupID;
            setupRecipeGroup(false);

            // update display
            selectRecipeGroup(curRecipeGroupID);
            setupRecipeList(true);

            // The table is emptied and then rebuilt, and setupIngListTable fills it only when the
            // group and recipe match the tags.
            clearIngTable();
            setupIngListTable();

            internalReq = true;
        } else if (aEvent.getTag() == rIDTag) {
            undoNameChange();
            if (recipeGroup != null) {
                recipeGroup.hasDataChanged();
            }

            // An external recipe change rebuilds the list from the cache, so the combo selection
            // follows at once, and then refreshes the table.
            int newItemID = rIDTag.getIntValue(0);
            if (curRecipeID == newItemID) {
                return true;
            }

            internalReq = false;

            curRecipeID = newItemID;
            setupRecipeList(false);
            setupIngListTable();

            internalReq = true;
        } else if (aEvent.getTag() == rOperationTag) {
            // Mirrors the operation tag; a non-zero value blocks further presses in
            // onPointerPress.
            operationInProgress = rOperationTag.getIntValue(0);
            return true;
        } else if (aEvent.getTag() == rStatusTag) {
            // Status is ignored unless a button here has requested an operation. Values 1, 2 and 0
            // map to busy, error and OK; 4 and 8 map to the compare lamps only when a compare
            // button exists; any other value leaves the lamp unchanged.
            if (operationReq == 0) {
                return true;
            }

            statusVal = rStatusTag.getIntValue(0);

            if (statusVal == 1) // Busy
            {
                curLampState = LAMP_BUSY;
            } else if (statusVal == 2) // Error
            {
                curLampState = LAMP_ERROR;
            } else if (statusVal == 0) // OK
            {
                curLampState = LAMP_OK;
            } else if (statusVal == 4 && compareBtnArea != null) {
                curLampState = LAMP_COMPARE_MATCH;
            } else if (statusVal == 8 && compareBtnArea != null) {
                curLampState = LAMP_COMPARE_MISMATCH;
            }
        }
        return true;
    } // onVariableChange

    /**
     * Clears the pressed button for every release, wherever the pointer is.
     */
    public boolean onPointerRelease() {
        buttonPressed = 0;
        return true;
    }

    /**
     * Requires intRecipeControl and intLanguageTag to be set. The access right tag is optional and
     * gives right 0 when absent, while the other four tags are used without a null check. Each tag
     * is registered under contextID and its current value is read.
     */
    public void onInit() {
        arTag = intRecipeControl.getAccessRightTag();

        if (arTag != null) {
            accessRight = arTag.getIntValue();
            arTag.addEventListener(this, 0, contextID);
        } else {
            accessRight = 0;
        }

        rgIDTag = intRecipeControl.getRecipeGroupIDTag();
        rgIDTag.addEventListener(this, 0, contextID);
        curRecipeGroupID = rgIDTag.getIntValue(0);

        rIDTag = intRecipeControl.getRecipeIDTag();
        rIDTag.addEventListener(this, 0, contextID);
        curRecipeID = rIDTag.getIntValue(0);

        rOperationTag = intRecipeControl.getOperationTag();
        rOperationTag.addEventListener(this, 0, contextID);

        rStatusTag = intRecipeControl.getStatusTag();
        rStatusTag.addEventListener(this, 0, contextID);

        // Inclusive bounds, so x1 0 and x2 99 give a width of 100.
        width = x2 - x1 + 1;
        height = y2 - y1 + 1;

        langID = CgpLanguageMgr.languageMgr
                .getAppLanguageIdByNum(intLanguageTag.getIntValue());
    }

    /**
     * Two columns, of which only the value column (1) is editable. The label column has a fixed
     * width and the value column takes the remainder minus the scroll bar, e.g. x1 0, x2 299,
     * scroll bar 16 and label 120 give 300 - 16 - 120 = 164.
     */
    protected void ingListTableInit() {
        ingListTable.addObserver(this);
        ingListTable.setFont(intDisplayFont);
        ingListTable.setNumberOfColumns(2);
        ingListTable.setEditableColumns(new int[] { 1 }); // only editable
                                                          // column is the value
                                                          // column
        ingListTable.setShouldDrawRuler(true);
        ingListTable.setShouldDrawColumnLines(true);
        ingListTable.setColors(16777215, intRecipeColors[indexTextColor], 0);

        ingListTable.setColumnWidth(0, intIngLabelColWidth);

        int valueColWidth = ingListTable.x2 - ingListTable.x1 + 1
                - ingListTable.getScrollBarWidth() - intIngLabelColWidth;
        ingListTable.setColumnWidth(1, valueColWidth);
    }

    /**
     * Registers this object for selection callbacks, which notify handles, and starts at index 0
     * until loadRecipeGroupCombo selects the current group.
     */
    protected void recipeGroupComboInit() {
        recipeGroupCombo.addSelectionListener(this);
        recipeGroupCombo.setBuzzer(true);
        recipeGroupCombo.setFont(intDisplayFont);
        recipeGroupCombo.setColors(16777215, intRecipeColors[indexTextColor], 0);

        recipeGroupCombo.setSelectionIndex(0);
        recipeGroupCombo.setListDown(true);
    }

    /**
     * An editable combo accepts at most 32 characters per name. A sortable one does not sort as
     * data is added; onPointerPress sorts instead when intRecipeNameSort is set.
     */
    protected void recipeComboInit(boolean isEditable, boolean isSortable) {
        recipeCombo.addSelectionListener(this);
        recipeCombo.setBuzzer(true);
        recipeCombo.setFont(intDisplayFont);
        recipeCombo.setColors(16777215, intRecipeColors[indexTextColor], 0);

        recipeCombo.setSelectionIndex(0);
        recipeCombo.setListDown(true);

        if (isEditable) {
            recipeCombo.setEditable(true);
            recipeCombo.setMaxDataLength(32);
        } else {
            recipeCombo.setListDown(true);
        }

        if (isSortable) {
            recipeCombo.setSortable(true);
            recipeCombo.setSortWhenDataAdded(false);
        }
    }

    /**
     * Undoes the registrations made in onInit and in the group lookups; arTag may be null, as in
     * onInit.
     */
    public void onShutdown() {
        if (recipeGroup != null) {
            recipeGroup.removeObserver(this);
        }

        if (arTag != null) {
            arTag.removeEventListener(this, 0, contextID);
        }
        rgIDTag.removeEventListener(this, 0, contextID);
        rIDTag.removeEventListener(this, 0, contextID);
        rOperationTag.removeEventListener(this, 0, contextID);
        rStatusTag.removeEventListener(this, 0, contextID);
    }

    /**
     * Only passes the bounds and container on; the tags, listeners and size are set up later in
     * onInit.
     */
    public CgpBaseRecipeObject(int x1, int y1, int x2, int y2, int left,
            int top, IgpContainer aContainer) {
        super(x1, y1, x2, y2, left, top, aContainer);
    }
}
