package raldera.macroobjects;

import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpButton;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpColor;
import raldera.graphics.CgpFont;
import raldera.graphics.CgpGraphicFile;
import raldera.graphics.CgpListBox;
import raldera.graphics.CgpSmartObject;
import raldera.system.CgpEventSystem;
import raldera.system.CgpSystem;
import raldera.util.misc.CgpDate;

/**
 *  Represents a Graphic Probe event logger object.
 *
 *
 */
public class CgpEventLogViewer extends CgpSmartObject
{

    /**
     * The confirmation dialog is never wider than this many pixels; narrower viewers use their own
     * width instead.
     */
    static private final int    MAX_DELETE_DLG_WIDTH   = 320;
    static private final int    MAX_DELETE_DLG_HEIGHT  = 80;
    static private final int    SCROLL_WIDTH           = 40;

    /**
     * Static, so these strings are shared by every viewer instance, and a language change in one
     * viewer re-fetches them for all.
     */
    static private String       deleteConfirmStr;
    static private String[]     deleteConfirmButtonStr = new String[2];

    static private byte         errorHandle            = CgpSystem
                                                               .configureErrorHandling("RuntimeApplication.txt");

    private CgpListBox          listBox                = null;
    private boolean             ackMode;
    private int                 lastError              = 0;
    private int                 maxRows                = 100;
    /**
     * The row arrays start at maxRows entries. addToErrorArray grows the message, time, data,
     * state and maintenance arrays.
     */
    private String[]            errMessage             = new String[maxRows];
    private String[]            errTime                = new String[maxRows];
    private String[]            errData                = new String[maxRows];
    private int[]               errState               = new int[maxRows];
    private boolean[]           maintenanceFlags       = new boolean[maxRows];
    private boolean             lastAtTop              = true;
    private boolean             deleteConfirmShowing;
    private CgpDialogBox        deleteConfirm;
    private int                 bgColor                = 0xFFFFFF;
    private int                 fgColor                = 0x0000FF;
    private int                 width                  = 640;
    private int                 height                 = 480;
    private CgpArea[]           buttonArea;
    private int                 lastLangID             = -1;
    private CgpGraphicFile      errorImage;
    private CgpGraphicFile      errorClearImage;
    private CgpGraphicFile      deleteLogButtonImage;
    private CgpGraphicFile      closeButtonImage;
    private CgpFont             font1                  = new CgpFont("Arial",
                                                               (byte) 0x01,
                                                               (byte) 0x0C,
                                                               (byte) 0x00);

    /**
     * Constructor for an Event Log Viewer object.
     *
     * @param x1 x-coordinate of the upper left corner
     * @param y1 y-coordinate of the upper left corner
     * @param x2 x-coordinate of the lower right corner
     * @param y2 y-coordinate of the lower right corner
     * @param contextId id of the context this object is contained in
     */
    public CgpEventLogViewer(int x1, int y1, int x2, int y2, int contextId)
    {
        super(x1, y1, x2, y2, 0, contextId);
        init();
    }

    /**
     *  Initializes the presentation buffer and other objects.
     */
    public void onInit()
    {
        // The count is taken first so that ackAllErrMessage acknowledges event indices 0 to
        // count-1. It runs before loadErrorArray, so only errState slots already allocated are set
        // to 2.
        lastError = CgpEventSystem.getNumEventsInLog();

        ackAllErrMessage();

        // force foreground color to white
        // for monochrome targets
        if (CgpSystem.isTargetMonochrome()) fgColor = 0xFFFFFF;

        errorImage = new CgpGraphicFile("errorIcon.bmp", 0, 0, 11, 11, 0, 0,
                container);
        errorClearImage = new CgpGraphicFile("errorClearIcon.bmp", 0, 0, 11,
                11, 0, 0, container);

        // The width and height are used by paint, and the 300-pixel test picks the tighter button
        // layout for narrow viewers.
        width = x2 - x1;
        height = y2 - y1;

        // Set up the delete and close buttons for event log viewing

        int centerX = 20;

        if (width < 300)
        {
            centerX = 10;
        }

        buttonArea = new CgpArea[2];

        // The delete area is 40 pixels wide and 37 pixels tall, anchored 2 pixels above the bottom
        // edge. For example, with x1=0, y2=480 and width 640 it covers (20,441)-(60,478).
        buttonArea[0] = new CgpArea(x1 + centerX, y2 - 39, x1 + centerX + 40,
                y2 - 2);

        if (width < 300)
        {
            buttonArea[1] = new CgpArea(x2 - 90, y2 - 39, x2 - 10, y2 - 2);
        }
        else
        {
            buttonArea[1] = new CgpArea(x2 - 100, y2 - 39, x2 - 20, y2 - 2);
        }

        // make delete log button visible only on platform 1
        if (CgpSystem.isPlatform(1))
        {
            // This image is created only on platform 1. paint and onPointerPress test the same
            // platform before using it, because otherwise the field stays null.
            deleteLogButtonImage = new CgpGraphicFile("DeleteLog.bmp",
                    buttonArea[0].left, buttonArea[0].top,
                    buttonArea[0].right - 1, buttonArea[0].bottom - 1, 0, 0,
                    container);
        }

        closeButtonImage = new CgpGraphicFile("Close.bmp", buttonArea[1].left,
                buttonArea[1].top, buttonArea[1].right - 1,
                buttonArea[1].bottom - 1, 0, 0, container);

        int[] colArray = new int[]
        { 20, 100, 90, 1200 };
        int[] justArray = new int[]
        { 3, 9999, 9999, 9999 };

        // The list box leaves 40 pixels at the top for the title and 40 at the bottom for the
        // buttons.
        listBox = new CgpListBox(x1, y1 + 40, x2 - 2, y2 - 40, font1, 0, 0,
                colArray, justArray, true, true, true, true, true, true,
                SCROLL_WIDTH, this, 0x00, contextID);

        listBox.setFrame(0, 0x000000, (byte) 0x02, (byte) 0x01);

        // The language is recorded here so that onDataChange reloads strings and fonts only when
        // the language really differs.
        lastLangID = ((CgpTag) CgpTagDB._SystemLanguage).getIntValue();
        listBox.setRule(0xffffff, 0x000000, (byte) 0x01, (byte) 0x01);

        CgpFont font = getFont(lastLangID);

        listBox.changeFont(font);
        listBox.setImageColumnPos(0);

        // Set up confirmation dialog box for event logger delete button
        int confirmW = ((x2 - x1) > MAX_DELETE_DLG_WIDTH) ?
                MAX_DELETE_DLG_WIDTH : (x2 - x1);

        int confirmH = ((y2 - y1) > MAX_DELETE_DLG_HEIGHT) ?
                MAX_DELETE_DLG_HEIGHT : (y2 - y1);

        // This centres the dialog on the viewer. For example, with a 640x480 viewer at the origin
        // the dialog is 320x80 at (160,200).
        int confirmY = (y2 + y1) / 2 - confirmH / 2;
        int confirmX = (x2 + x1) / 2 - confirmW / 2;

        deleteConfirmStr = CgpSystem.getErrorMessage("ASK_CONFIRM_EVENT_LOGGING", errorHandle);
        deleteConfirmButtonStr[0] = CgpSystem.getErrorMessage("CONFIRM_EVENT_LOGGING", errorHandle);
        deleteConfirmButtonStr[1] = CgpSystem.getErrorMessage("CANCEL_EVENT_LOGGING", errorHandle);

        deleteConfirm = new CgpDialogBox(confirmX, confirmY, confirmX
                + confirmW, confirmY + confirmH, contextID, container,
                deleteConfirmStr, font, 0xC0C0C0, 0, this,
                deleteConfirmButtonStr, true);

        // Subscribe to the External Cmd and System Language tags
        ((CgpTag) CgpTagDB._ExternalCmdTag).addEventListener(this, 0x00, 0x00);
        ((CgpTag) CgpTagDB._SystemLanguage).addEventListener(this, 0x00, 0x00);

        // The log is loaded before attaching, so the first notify from the event system refreshes
        // a list that is already filled.
        loadErrorArray();

        // Attach this viewer to the event system.
        CgpEventSystem.attach(this);
    }

    /**
     * Detaches from the event system, acknowledges all errors and
     * unsubscribes from the tags.
     */
    public void shutdown()
    {
        // Detach this viewer from the event system
        CgpEventSystem.detach(this);

        // This acknowledges every entry loaded so far, so events shown in the viewer do not stay
        // unacknowledged after it closes.
        ackAllErrMessage();

        // Unsubscribe from the External Cmd and System Language tags
        ((CgpTag) CgpTagDB._ExternalCmdTag)
                .removeEventListener(this, 0x00, 0x00);
        ((CgpTag) CgpTagDB._SystemLanguage).removeEventListener(this, 0x00,
                0x00);
    }

    /**
     * Draws this event log viewer to the specified canvas
     *
     * @param canvasID handle to the canvas
     */
    public void draw(int canvasID)
    {
        CgpCanvas canvas = new CgpCanvas(canvasID);
        paint(canvas);
        listBox.draw(canvasID);
        deleteConfirm.draw(canvasID);
    }

    /**
     * Paints event log viewer to the specified canvas
     *
     * @param canvas The object encapsulating the canvas to draw onto.
     */
    public void paint(CgpCanvas canvas)
    {
        // The background is painted first, so the list box and dialog drawn afterwards by draw
        // appear on top of it.
        canvas.fillRectWithBorder(0xC0C0C0, 0x01, 0x01, x1, y1, width, height,
                0xC0C0C0, 0, 0x01, 0, 74, 74);
        canvas.drawStringWithBorder(CgpColor
                        .makeTransparentColor(0x08FFFFFF),
                0xFFFFFF, 0xFF0000, 0xFF0000, 1, 1,
                "  Event Log", x1, y1, width, 21, 0, 0, 0, 0x01, 0x00,
                font1);

        if (CgpSystem.isPlatform(1))
            canvas.drawImage(deleteLogButtonImage, deleteLogButtonImage.x1,
                    deleteLogButtonImage.y1);
        // The close button is drawn only on panel 0xFFDC, matching the test on press.
        if (((CgpTag) CgpTagDB._CurPanelID).getIntValue() == 0xFFDC)
            canvas.drawImage(closeButtonImage, closeButtonImage.x1,
                    closeButtonImage.y1);
    }

    /**
     * Pass any clicks onto the list box, open dialog box if delete log
     * button clicked on, or if close button is clicked, return to previous
     * panel.
     * Or close the deletion dialog box
     *
     * @param p CgpPointerEvent object
     * @return true if one of the buttons was clicked
     */
    public boolean onPointerPress(CgpPointerEvent p)
    {
        // While the confirmation dialog is open, presses are left for the dialog. notify clears
        // this flag when a dialog button fires.
        if (deleteConfirmShowing) return false;

        // pass event to listBox
        listBox.onPointerPress(p);

        int whichButton = -1;
        CgpArea area = p.getArea();

        // check delete and close buttons to see if they were pressed and
        // see which one it was; delete button pressable only on platform 1
        if (CgpSystem.isPlatform(1) &&
                buttonArea[0].intersects(area)) whichButton = 0;

        // This is tested after the delete area, so if both areas intersect the press, the close
        // button wins.
        if (buttonArea[1].intersects(area)) whichButton = 1;

        switch (whichButton)
        {
            case 0 : // delete log button
                CgpSystem.beep(false);
                // Display the delete event log confirmation dialog
                deleteConfirm.show();
                deleteConfirmShowing = true;
                break;
            case 1 : // close button
                if (((CgpTag) CgpTagDB._CurPanelID).getIntValue() == 0xFFDC)
                {
                    CgpSystem.beep(false);
                    CgpSystem.baseWindow.previousPanel();
                }
                break;
            default :
                return false;
        }
        return true;
    }

    /**
     * Pass any releases onto the list box.
     *
     * @return true the list box was pressed
     */
    public boolean onPointerRelease()
    {
        return listBox.onPointerRelease();
    }

    /**
     *  Tag has changed value.  A change of the system language reloads the
     * dialog strings, the fonts and the event log.  An external command
     * starting with "error" reloads the event log.
     *
     *@param tag4Update The tag that changed.
     *@param loId       The subobject identifier.
     *
     * @return Should the presentation be immediately updated?
     */
    public boolean onDataChange(CgpTag tag4Update, int loId)
    {
        if (tag4Update == CgpTagDB._SystemLanguage)
        {
            int lang = ((CgpTag) CgpTagDB._SystemLanguage).getIntValue();

            // Language tag events with an unchanged value do nothing beyond returning true.
            if (lang != lastLangID)
            {
                // fetch the confirmation box strings in new language
                deleteConfirmStr = CgpSystem.getErrorMessage("ASK_CONFIRM_EVENT_LOGGING", errorHandle);
                deleteConfirmButtonStr[0] = CgpSystem.getErrorMessage("CONFIRM_EVENT_LOGGING", errorHandle);
                deleteConfirmButtonStr[1] = CgpSystem.getErrorMessage("CANCEL_EVENT_LOGGING", errorHandle);

                // get appropriate fonts
                CgpFont font = getFont(lang);
                lastLangID = lang;

                // change font for the listBox
                listBox.changeFont(font);

                // change font for the delete confirmation dialog
                deleteConfirm.setFont(font);

                // change the message for the dialog
                deleteConfirm.setMessage(deleteConfirmStr);

                // change buttons for the dialog
                deleteConfirm.setButtonCaptions(deleteConfirmButtonStr);

                // reload the error arrays
                loadErrorArray();
                setDirty();
            }
            return true;
        }
        else if (tag4Update != CgpTagDB._ExternalCmdTag) return false;
        // ackMode swallows exactly one external command change and then resets.
        if (ackMode)
        {
            ackMode = false;
            return false;
        }

        String cmd = tag4Update.getStringValue(loId);

        // getStringValue's result is dereferenced here, so a null command would throw.
        if (cmd.startsWith("error")) loadErrorArray();

        return true;
    }

    /**
     * Receives notification from the event system (null) or from a button
     * of the confirmation dialog box.
     *
     * @param obj object that changed, or null for an event log change
     */
    public void notify(CgpSmartObject obj)
    {
        // A null argument means the event log changed, and the whole list is reloaded.
        if (obj == null) loadErrorArray();
        else
        {
            if (!(obj instanceof CgpButton)) return;

            // check to see if the delete button from the confirmation
            // dialog was pressed
            if (((CgpButton) obj).getCaption().equals(
                    deleteConfirmButtonStr[0]))
            {
                // wipe out the listbox
                lastError = 0;
                // Passing lastError, which is now 0, empties the list box before the log itself is
                // deleted.
                listBox.insertSeveralRows(lastError);
                // Delete all event log entries
                CgpEventSystem.deleteLog();
            }

            // the dialog is closed, so accept pointer presses again
            deleteConfirmShowing = false;
        }
        setDirty(true);
    }

    /**
     * Gets the requested rows from the event log arrays. The
     * mappings of the parameters is pretty straight forward and is
     * detailed below.
     *
     * @param fontForeColors          foreground color array of the rows
     * @param fontBackColors          background color array of the rows
     * @param fontStyles              font style array of the rows
     * @param fontXs                  horizontal font scale array of the rows
     * @param fontYs                  vertical font scale array of the rows
     * @param drawValuesArr           objects to draw on the rows
     * @param retArr                  the actual strings in the rows
     * @param startingVisibleRowNumOf first row to grab data on
     * @param imgArr                  images to draw on the rows
     * @return always 0
     */
    public int flushArrays(int[] fontForeColors, int[] fontBackColors,
            byte[] fontStyles, int[] fontXs, int[] fontYs,
            int[] drawValuesArr, String[][] retArr, int startingVisibleRowNumOf, CgpGraphicFile imgArr[])
    {
        int dataRow = 0;
        for (int loop = 0; loop < fontForeColors.length; loop++)
        {
            if (lastAtTop)
            {
                // start at the top of the event log buffer
                dataRow = lastError - (loop + startingVisibleRowNumOf) - 1;
            }
            else
            {
                // start at the bottom of the event log buffer
                dataRow = loop + startingVisibleRowNumOf;
            }

            // finished filling in the listbox, don't fill in anymore
            if (lastError <= dataRow || dataRow < 0) return 0;

            fontBackColors[loop] = bgColor;

            // pick the image by the state of the event
            if (errState[dataRow] == 0)
            {
                fontForeColors[loop] = 0xffffff;
                imgArr[loop] = errorClearImage;
            }
            else if (((errState[dataRow] == 1) || (errState[dataRow] == 2)))
            {
                fontForeColors[loop] = fgColor;
                imgArr[loop] = errorImage;
            }
            else
            {
                fontForeColors[loop] = fgColor;
                imgArr[loop] = null;
            }            

            // for maintenance errors
            fontStyles[loop] = maintenanceFlags[dataRow] ? (byte) 0x0a : (byte) 0x00;
            retArr[loop] = new String[3];
            retArr[loop][0] = errData[dataRow];
            retArr[loop][1] = errTime[dataRow];
            retArr[loop][2] = errMessage[dataRow];
        }
        return 0;
    }

    // retrieves the fonts at run time
    private final CgpFont getFont(int language)
    {
        CgpFont font = null;
        switch (language)
        {
            case 0x01 : // Japanese (Shift-JIS)
                font = new CgpFont("PF Gothic", (byte) 0x01, (byte) 0x10, (byte) 0x10);
                break;
            case 0x06 : // Chinese Simplified (GB2312)
                font = new CgpFont("PF SongTi", (byte) 0x01, (byte) 16, (byte) 16);
                break;
            default : // Latin-1, Latin-2 (ISO-8859)
                font = new CgpFont("TCP8x13", (byte) 0x00, (byte) 0x0d, (byte) 0x08);
        }
        return font;
    }

    /**
     * Add to the arrays of event log messages.
     *
     */
    private final void addToErrorArray(String message, int time, int state)
    {
        // Growing by 100 keeps indices below maxRows for the message, time, data, state and
        // maintenance arrays.
        if (lastError >= maxRows)
        {
            // extend array size by 100
            String[] tempMessage = new String[maxRows + 100];
            String[] tempTime = new String[maxRows + 100];
            String[] tempData = new String[maxRows + 100];
            int[] tempState = new int[maxRows + 100];
            boolean[] tempMaintenance = new boolean[maxRows + 100];

            for (int i = 0; i < maxRows; i++)
            {
                tempMessage[i] = errMessage[i];
                tempTime[i] = errTime[i];
                tempData[i] = errData[i];
                tempState[i] = errState[i];
                tempMaintenance[i] = maintenanceFlags[i];
            }

            errMessage = tempMessage;
            errTime = tempTime;
            errData = tempData;
            errState = tempState;
            maintenanceFlags = tempMaintenance;

            maxRows += 100;
        }

        errMessage[lastError] = message;
        CgpDate d = new CgpDate(time);
        // One timestamp fills two columns, formatted two ways: format 3 becomes the first column
        // and format 20 the second.
        errData[lastError] = d.format(3);
        errTime[lastError] = d.format(20);
        errState[lastError] = state;
        lastError++;
    }

    // Acknowledge all errors
    private final void ackAllErrMessage()
    {
        for (int i = 0; i < lastError; i++)
        {
            if (i < errState.length) errState[i] = 2;
            CgpEventSystem.ackError(i);
        }
    }

    /**
     * Sets up the mapping arrays from the event log and refills the
     * list box.
     */
    public synchronized void loadErrorArray()
    {
        // The arrays are reset to 100 rows on each reload, dropping any earlier growth.
        lastError = 0;
        maxRows = 100;
        errMessage = new String[maxRows];
        errTime = new String[maxRows];
        errData = new String[maxRows];
        errState = new int[maxRows];
        int nLog = CgpEventSystem.getNumEventsInLog();
        // The event arrays are sized from getNumEventsInLog, and getEventData is expected to fill
        // nLog entries.
        byte[] evtMaintenance = new byte[nLog];
        int[] evtGroup = new int[nLog];
        int[] evtId = new int[nLog];
        int[] evtState = new int[nLog];
        int[] evtTime = new int[nLog];
        String[] evtTxt = new String[nLog];

        // get rid of all items in the listbox
        listBox.wipeOut();

        CgpEventSystem.getEventData(evtMaintenance, evtGroup, evtId, evtState,
                evtTime, evtTxt);

        // insert messages into the error arrays
        for (int i = 0; i < nLog; i++)
        {
            addToErrorArray(evtTxt[i], evtTime[i], evtState[i]);
            // This write happens after addToErrorArray has grown errState, and repeats the state
            // it stored.
            errState[i] = evtState[i];
            // maintenanceFlags is grown by addToErrorArray together with the other arrays.
            maintenanceFlags[i] = evtMaintenance[i] == 1;
        }

        listBox.insertSeveralRows(lastError);
        listBox.setFocus(0);
    }

}
