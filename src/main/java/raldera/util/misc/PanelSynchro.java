package raldera.util.misc;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.CgpTagEventManager;
import raldera.baseclasses.IgpDataChangeListener;
import raldera.system.CgpStartup;
import raldera.system.CgpSystem;
import raldera.system.CgpWindow;

/**
 * Keeps panel synchronisation in step between client and server messages; the mode string decides
 * whether client panel changes are applied, and "HALF" or "FULL" enable them, compared
 * case-insensitively.
 */
public class PanelSynchro implements IgpDataChangeListener
{

    // ***************************************
    // PanelSynchro

    private String synchroMode;
    private PanelChangeListener listener;

    /**
     * Registers for external command changes only when the command tag exists; otherwise the mode
     * never changes after construction.
     */
    public PanelSynchro(String syncMode, PanelChangeListener panelListener)
    {
        synchroMode = syncMode;
        listener = panelListener;

        // listen for external commands that switch the panel synchro mode
        if (CgpTagDB._ExternalCmdTag != null)
            ((CgpTag) CgpTagDB._ExternalCmdTag).addEventListener(this, 0, CgpTagEventManager
                    .getPersistentContext());

    }

    // ***************************************
    // IgpDataChangeListener

    public boolean onDataChange(CgpTag tag, int contextId)
    {
        // panel synch flag changed by an external command
        if (tag == CgpTagDB._ExternalCmdTag)
        {
            String sCmd = CgpTagDB._ExternalCmdTag.getStringValue(0);

            // Only these two commands change the mode, matched case-insensitively; any other
            // command text is ignored.
            if (sCmd.equalsIgnoreCase("panelsynch on"))
            {
                setPanelSynchroMode("HALF");
            }
            else if (sCmd.equalsIgnoreCase("panelsynch off"))
            {
                setPanelSynchroMode("NONE");
            }
        }
        // Returns true for every tag, including ones that are not the command tag.
        return true;
    }

    public void onQualityChange(boolean goodness)
    {
        ;
    }

    public void setPanelSynchroMode(String synchroMode)
    {
        this.synchroMode = synchroMode;
    }

    /**
     * The first byte selects the message kind: 1 snapshot, 2 base panel, 3 popup. Any other value
     * is ignored, and an empty array throws.
     */
    public void pumpClientMsg(byte[] msg)
    {
        switch (msg[0])
        {
        // complete panel snapshot
        case 1:
            // A snapshot is always sent, whatever the mode: the base panel first, then one message
            // per popup.
            PanelSnapshot snap = new PanelSnapshot();
            CgpTagEventManager.writeBytes(snap.getBasePanelChange());
            byte[][] popupSnaps = snap.getPopupChange();
            for (int i = 0; i < popupSnaps.length; i++)
                CgpTagEventManager.writeBytes(popupSnaps[i]);
            break;

        // just the base panel
        case 2:

            // only applied in half or full synchro mode
            if (synchroMode.equalsIgnoreCase("HALF")
                    || synchroMode.equalsIgnoreCase("FULL"))
                applyBasePanel(msg);
            break;

        // panel change in a popup
        case 3:

            // only applied in half or full synchro mode
            if (synchroMode.equalsIgnoreCase("HALF")
                    || synchroMode.equalsIgnoreCase("FULL"))
            {
                // Layout: byte 1 open flag, then 4-byte fields for index at 2, left at 6, top at
                // 10 and panel id at 14, so 18 bytes in all.
                boolean bOpen = msg[1] == 0 ? false : true;
                int index = PanelSnapshot.readIntFromBytes(msg, 2, 4);
                int left = PanelSnapshot.readIntFromBytes(msg, 6, 4);
                int top = PanelSnapshot.readIntFromBytes(msg, 10, 4);
                int panelID = PanelSnapshot.readIntFromBytes(msg, 14, 4);

                CgpStartup su = CgpStartup.getStartupObject();
                // Blocks the calling thread, polling once a second until the project name and
                // startup object exist, so popup windows can be reached.
                while (CgpSystem.projectName == null || su == null)
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (Exception e)
                    {
                    }
                    su = CgpStartup.getStartupObject();
                }

                // the popup index must match
                if (index >= 0 && index < su.getPopupWindows().length)
                {
                    // synchronize the panel
                    if (bOpen)
                    {
                        su.getPopupWindows()[index].open((short) left, (short) top);

                        // If the panel cannot be changed, the popup that was just opened is closed
                        // again rather than shown.
                        if (su.getPopupWindows()[index].changePanel(panelID))
                            su.getPopupWindows()[index].show(true);
                        else
                        // there was an error
                            su.getPopupWindows()[index].close();
                    }
                    // synchronize the closing of the popup
                    else
                    {
                        su.getPopupWindows()[index].close();
                    }
                }
            }
            break;
        }
    }

    /**
     * Server-side version of the same three message kinds, applied whatever the synchro mode.
     */
    public void pumpServerMsg(int subsc, int cid, byte[] msg)
    {
        switch (msg[0])
        {
        // complete panel snapshot
        case 1:
            PanelSnapshot snap = new PanelSnapshot();
            CgpTagEventManager
                    .writeBytes(subsc, cid, snap.getBasePanelChange());
            byte[][] popupSnaps = snap.getPopupChange();
            for (int i = 0; i < popupSnaps.length; i++)
                CgpTagEventManager.writeBytes(subsc, cid, popupSnaps[i]);
            break;

        // just the base panel
        case 2:
            applyBasePanel(msg);
            break;

        // panel change in a popup
        case 3:
            boolean bOpen = msg[1] == 0 ? false : true;
            int index = PanelSnapshot.readIntFromBytes(msg, 2, 4);
            int left = PanelSnapshot.readIntFromBytes(msg, 6, 4);
            int top = PanelSnapshot.readIntFromBytes(msg, 10, 4);
            int panelID2 = PanelSnapshot.readIntFromBytes(msg, 14, 4);

            CgpStartup su = CgpStartup.getStartupObject();
            if (index >= 0 && index < su.getPopupWindows().length)
            {
                CgpWindow popup = su.getPopupWindows()[index];
                // Popup actions are wrapped by the no-send flag; it is cleared afterwards so later
                // local changes are sent again. An exception in between leaves it set.
                popup.setNoSendFlag(true);

                // synchronize the panel
                if (bOpen)
                {
                    popup.open((short) left, (short) top);
                    // The result of the panel change is ignored, and the popup is shown either
                    // way.
                    popup.changePanel(panelID2);
                    popup.show(true);
                }
                // synchronize the closing of the popup
                else
                {
                    popup.close();
                }

                popup.setNoSendFlag(false);
            }

            break;
        }
    }

    /**
     * Applies a base panel change: the panel id goes to the panel id tag, or the panel name to the
     * listener when there is no panel id tag.
     */
    private void applyBasePanel(byte[] msg)
    {
        if (CgpTagDB._CurPanelID != null) // we have a panel id
        {
            // Layout: byte 1 holds a 4-byte panel id, byte 5 a 4-byte name length, and the
            // name starts at byte 9; only one of the two is used, depending on the panel
            // id tag.
            int panelID = PanelSnapshot.readIntFromBytes(msg, 1, 4);
            ((CgpTag) CgpTagDB._CurPanelID).write(panelID);
        }
        else
        {
            // no panel id, pass the panel name to the listener
            int panelNameSize = PanelSnapshot.readIntFromBytes(msg, 5, 4);
            String panelPath = PanelSnapshot.readStringFromBytes(msg, 9,
                    panelNameSize);
            if (listener != null)
                listener.setPanelName(panelPath);
        }
    }
}
