/*
 * Opens a full-screen Panel202567Smart as the panel's only object: it is drawn, gets the touches
 * and listens to _ShowSystemMessage, all under this panel's context. onClose shuts that object
 * down again.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

/**
 * Solid white fill, the last step of the display test. A press returns to the self-test menu.
 */
public class Panel2027 extends CgpPanel
 //-----------------------------------------------------------------
{
   /* Smart Objects */
    public static Panel202567Smart Smart_Object1;

    public int getPanelID() {return 2027; }

    public void onOpen()
    //--------------------
    {
        super.onOpen();

        panelType = 1;

        CgpGraphics[] theZstack1 =
                new CgpGraphics[1];

        // Smart_Object1 is static and replaced on every open, so onClose shuts down the object
        // from the latest open.
        Smart_Object1 = new Panel202567Smart(0,0,640,480,panelContext,2000,1);

        CgpTag TagDBObj = CgpTagDB._ShowSystemMessage;
        TagDBObj.addEventListener(Smart_Object1,
                0,
                panelContext);


        theZstack1[0] = Smart_Object1;

        IgpTouch[] touchObj1 = {Smart_Object1};
        CgpSystem.UIM.addTouchRegistration(touchObj1, panelContext);

        CgpTag[] SCTagList = {CgpTagDB._ShowSystemMessage};

        // Ties _ShowSystemMessage to this panel's context, the same context that the listener and
        // the touch registration use.
        CgpSystem.TEM.registerTagList(panelContext,SCTagList);

        // theZstack is assigned last, after its single slot has been filled.
        theZstack = theZstack1;
    }


    public void onClose()
    // ----------------
    {
        // The base onClose runs first here, the reverse of onOpen, where super.onOpen runs before
        // anything else.
        super.onClose();
        // Shutdown Smart Objects
        Smart_Object1.shutdown();
    }

}
