/*
 * Panel 2010 hosts the character-pattern menu. onOpen builds a full 640x480 Panel2010Smart, makes
 * it the only drawn and touch-registered object, subscribes it to the _ShowSystemMessage tag and
 * registers that tag for the panel context. onClose shuts it down.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

public class Panel2010 extends CgpPanel
{
    /**
     * Static, so each open replaces it, and onClose shuts down the most recently created instance.
     */
    public static Panel2010Smart Smart_Object1;

    public int getPanelID()
    {
        return 2010;
    }

    public void onOpen()
    {
        CgpGraphics[]	zStack;
        IgpTouch[]	temp1;
        CgpTag[]	temp2;

        super.onOpen();
        panelType = 1;
        Smart_Object1 = new Panel2010Smart(0, 0, 640, 480, panelContext);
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
        Smart_Object1.shutdown();
    } // onClose()
} // class Panel2010
