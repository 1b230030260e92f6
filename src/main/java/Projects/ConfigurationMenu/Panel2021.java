/*
 * Configuration panel 2021 shows one full-screen Panel202123Smart, painted as four bands in the
 * blue shades below, and a press on it opens panel 2022. onOpen builds the object and registers it
 * in this panel's context as a listener on the _ShowSystemMessage tag and as a touch target. It
 * then installs the object as the only z-stack entry, and onClose shuts it down.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

public class Panel2021 extends CgpPanel
 //-----------------------------------------------------------------
{
   /* Smart Objects */
    public static Panel202123Smart Smart_Object1;

    public int getPanelID() {return 2021; }

    public void onOpen()
    //--------------------
    {
        super.onOpen();

        panelType = 1;

        CgpGraphics[] theZstack1 =
                new CgpGraphics[1];

        int[] colorValue = new int[4];

        colorValue[0]=0x000000;
        colorValue[1]=0x000066;
        colorValue[2]=0x000099;
        colorValue[3]=0x0000ff;


        // The last two arguments are the panel to open on a press and the four band colors, one
        // per band from left to right.
        Smart_Object1 = new Panel202123Smart(0,0,640,480,panelContext,2022,colorValue);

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
