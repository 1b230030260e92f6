/*
 * Builds a full-screen Panel20317Smart with return panel 2010 and registers it for drawing,
 * touches and _ShowSystemMessage under this panel's context. onClose shuts it down.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

/**
 * Hosts the result panel shown after the character patterns; Return goes back to their menu 2010.
 */
public class Panel2031 extends CgpPanel
{
    public static Panel20317Smart Smart_Object1;

    public int getPanelID()
    {
        return 2031;
    }

    public void onOpen()
    {
        CgpGraphics[]	zStack;
        IgpTouch[]	temp1;
        CgpTag[]	temp2;

        super.onOpen();
        panelType = 1;
        Smart_Object1 = new Panel20317Smart(0, 0, 640, 480, 2010, panelContext);
        // The listener, the touch registration and the tag list below all use the same
        // panelContext, so all three are tied to this panel.
        CgpTagDB._ShowSystemMessage.addEventListener(Smart_Object1, 0, panelContext);

        zStack = new CgpGraphics[1];

        zStack[0] = Smart_Object1;
        temp1 = new IgpTouch[1];

        temp1[0] = Smart_Object1;
        CgpSystem.UIM.addTouchRegistration(temp1, panelContext);
        temp2 = new CgpTag[1];

        temp2[0] = CgpTagDB._ShowSystemMessage;
        CgpSystem.TEM.registerTagList(panelContext, temp2);
        theZstack = zStack;
    } // onOpen()

    public void onClose()
    {
        super.onClose();
        // onClose relies on onOpen having set the static Smart_Object1, and it shuts down the
        // object from the latest open.
        Smart_Object1.shutdown();
    } // onClose()
} // class Panel2031
