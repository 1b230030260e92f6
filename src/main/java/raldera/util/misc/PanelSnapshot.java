package raldera.util.misc;

import raldera.baseclasses.CgpPanel;
import raldera.system.CgpStartup;
import raldera.system.CgpSystem;
import raldera.system.CgpWindow;

/**
 * Builds and reads the panel change messages that PanelSynchro applies. Integers are 4 bytes,
 * most significant first. A base panel change is 2, the panel id, the name length and the name;
 * a popup change is 3, the open flag, then the popup index, left, top and panel id (18 bytes).
 */
public class PanelSnapshot
{
    private byte[] basePanelChange;
    private byte[][] popupChange;

    /**
     * Takes the current base panel and one change per popup window: the open popups with their
     * place and panel, the others as closed.
     */
    public PanelSnapshot()
    {
        basePanelChange = createBasePanelChange(CgpSystem.baseWindow.getPanelID());
        CgpWindow[] popups = getPopupWindows();
        popupChange = new byte[popups.length][];
        for (int i = 0; i < popups.length; i++)
        {
            // A closed popup is sent with left, top and panel id 0.
            if (popups[i].getStatus() == CgpWindow.NOT_OPENED)
                popupChange[i] = createPopupChange(popups[i], false, 0, 0, 0);
            else
                popupChange[i] = createPopupChange(popups[i], true,
                        popups[i].getXOffset() - CgpSystem.baseWindow.getXOffset(),
                        popups[i].getYOffset() - CgpSystem.baseWindow.getYOffset(),
                        popups[i].getPanelID());
        }
    }

    public byte[] getBasePanelChange()
    {
        return basePanelChange;
    }

    public byte[][] getPopupChange()
    {
        return popupChange;
    }

    /**
     * The name is the one of the panel that the base window shows.
     */
    public static byte[] createBasePanelChange(int panelID)
    {
        CgpPanel panel = CgpSystem.baseWindow.getPanel();
        // getBytes uses the platform charset, so the length counts bytes, not characters;
        // readStringFromBytes decodes with the same charset.
        byte[] name = (panel == null ? "" : panel.getPanelName()).getBytes();
        // 1 type byte, 4 for the id, 4 for the length, then the name. Example: a 4 byte name gives
        // 13 bytes.
        byte[] msg = new byte[9 + name.length];
        msg[0] = 2;
        writeIntToBytes(msg, 1, panelID);
        writeIntToBytes(msg, 5, name.length);
        System.arraycopy(name, 0, msg, 9, name.length);
        return msg;
    }

    /**
     * The index is the window's place among the project's popup windows, -1 when it is not one.
     */
    public static byte[] createPopupChange(CgpWindow window, boolean open, int left, int top, int panelID)
    {
        CgpWindow[] popups = getPopupWindows();
        int index = -1;
        // If the window is listed twice, the last index wins.
        for (int i = 0; i < popups.length; i++)
            if (popups[i] == window)
                index = i;
        // 1 type byte, 1 flag byte, then four 4 byte integers: 18 bytes.
        byte[] msg = new byte[18];
        msg[0] = 3;
        msg[1] = (byte) (open ? 1 : 0);
        writeIntToBytes(msg, 2, index);
        writeIntToBytes(msg, 6, left);
        writeIntToBytes(msg, 10, top);
        writeIntToBytes(msg, 14, panelID);
        return msg;
    }

    public static int readIntFromBytes(byte[] msg, int offset, int length)
    {
        int value = 0;
        for (int i = 0; i < length; i++)
            value = (value << 8) | (msg[offset + i] & 0xFF);
        return value;
    }

    public static String readStringFromBytes(byte[] msg, int offset, int length)
    {
        return new String(msg, offset, length);
    }

    private static void writeIntToBytes(byte[] msg, int offset, int value)
    {
        // Example: 258 written at offset 1 gives the bytes 00 00 01 02 at 1 to 4.
        for (int i = 3; i >= 0; i--, value >>= 8)
            msg[offset + i] = (byte) value;
    }

    private static CgpWindow[] getPopupWindows()
    {
        CgpStartup su = CgpStartup.getStartupObject();
        CgpWindow[] popups = (su == null) ? null : su.getPopupWindows();
        // Without a startup object or popups, the loops do nothing and an index stays -1.
        return (popups == null) ? new CgpWindow[0] : popups;
    }
}
