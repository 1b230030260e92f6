/*
 * Opening panel 103 creates a Panel103Smart over the full 640x480 area. It subscribes that object
 * to the system-message and time-zone-setting tags and registers it for touches. It also makes it
 * the panel's only graphic in the z-stack. Closing the panel shuts it down.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

public class Panel103 extends CgpPanel
{
    public static Panel103Smart    Smart_Object1;

    public int getPanelID()
    {
        return 103;
    }

    public void    onOpen()
    {
        super.onOpen();
        panelType = 1;
        // The static field is replaced on each open, so after onClose it still points at the
        // shut-down instance.
        Smart_Object1 = new Panel103Smart( 0, 0, 640, 480, panelContext );
        ((CgpTag) CgpTagDB._ShowSystemMessage).addEventListener(Smart_Object1, 0, panelContext);
        ((CgpTag)ConfigTagDB.__TimeZoneSetting).addEventListener(Smart_Object1, 0 , panelContext ) ;
        CgpGraphics[] graphicList = new CgpGraphics[1];
        graphicList[0] = Smart_Object1;
        IgpTouch[] touches =
        {
            Smart_Object1,
        };

        CgpSystem.UIM.addTouchRegistration(touches, panelContext);
        CgpTag[] tags =
        {
            CgpTagDB._ShowSystemMessage
        };
        CgpSystem.TEM.registerTagList(panelContext,tags);

        theZstack = graphicList;
    }

    public void    onClose()
    {
        super.onClose();
        // Shutdown runs after the base close.
        Smart_Object1.shutdown();
    }
}
