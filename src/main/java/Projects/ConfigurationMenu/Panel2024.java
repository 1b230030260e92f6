/*
 * Configuration panel 2024 shows one full-screen Panel2024Smart color grid, whose press opens
 * panel 2025. onOpen builds the object and registers it in this panel's context as a listener on
 * the _ShowSystemMessage tag and as a touch target. It then installs the object as the only
 * z-stack entry, and onClose shuts it down.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

public class Panel2024 extends CgpPanel
 //-----------------------------------------------------------------
{
   /* Smart Objects */
    public static Panel2024Smart Smart_Object1;

    public int getPanelID() {return 2024; }

    public void onOpen()
    //--------------------
    {
        super.onOpen();

        panelType = 1;

        CgpGraphics[] theZstack1 =
                new CgpGraphics[1];

        Smart_Object1 = new Panel2024Smart(0,0,640,480,panelContext);

        CgpTag TagDBObj = CgpTagDB._ShowSystemMessage;
        TagDBObj.addEventListener(Smart_Object1,
                0,
                panelContext);


        theZstack1[0] = Smart_Object1;

        IgpTouch[] touchObj1 = {Smart_Object1};
        CgpSystem.UIM.addTouchRegistration(touchObj1, panelContext);

        CgpTag[] SCTagList = {CgpTagDB._ShowSystemMessage};

        // The same tag the smart object listens to is registered for this panel's context.
        CgpSystem.TEM.registerTagList(panelContext,SCTagList);

        theZstack = theZstack1;
    }


    public void onClose()
    // ----------------
    {
        super.onClose();
        // Shutdown Smart Objects
        Smart_Object1.shutdown();
    }

}
