package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

public class Panel701 extends CgpPanel
{
    public static Panel701Smart Smart_Object1;

    /**
     *  @return the id for this panel.
     */
    public int getPanelID()
    {
        // Panel ID 701; it matches the class name.
        return 701;  // Panel's ID is the same as its #.
    }

    /**
     *  Called when the panel is first opened.
     */
    public void onOpen()
    {
        super.onOpen();
        // The single smart object is added to the z-stack, touch list and system message tag
        // listeners under this panel's context.
        panelType = 1;
        Smart_Object1 = new Panel701Smart(0,0,640,480,panelContext);
        ((CgpTag)(CgpTagDB._ShowSystemMessage)).addEventListener(Smart_Object1,0,panelContext);
        CgpGraphics[] zTemp = new CgpGraphics[1];
        zTemp[0] = Smart_Object1;
        IgpTouch[] SmartObjectTouch = new IgpTouch[1];
        SmartObjectTouch[0] = Smart_Object1;
        CgpSystem.UIM.addTouchRegistration(SmartObjectTouch, panelContext);
        CgpTag[] tempTI = new CgpTag[1];
        tempTI[0]=(CgpTag)CgpTagDB._ShowSystemMessage;
        CgpSystem.TEM.registerTagList(panelContext, tempTI);
        theZstack = zTemp;
    }

    /**
     *  Called when the panel is closed.
     */
    public void onClose()
    {
        super.onClose();
        // Shuts down the smart object so its resources are released with the panel.
        Smart_Object1.shutdown();
    }
}
