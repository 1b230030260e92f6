/*
 * Opens configuration panel 3002 with a Panel3002Smart built from the keys Con_Driver_Config and
 * Con_Select_Driver. Besides _ShowSystemMessage, the smart object also listens to __CommSetting
 * from ConfigTagDB, while the panel's tag event table lists only _ShowSystemMessage. That object
 * is the only drawn and touch layer, and onClose shuts it down.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

public class Panel3002 extends CgpPanel
{
    /**
     * @return panelID as int
     */
    @Override
    public int getPanelID()
    {
        return( 3002 );
    }

    /**
     * Static, so it holds the object of the panel opened last.
     */
    public static Panel3002Smart Smart_Object1;

    @Override
    public void onOpen()
    {
        super.onOpen();
        panelType = 1;
    /* onOpen 的程式碼開始 */
        Smart_Object1 = new Panel3002Smart( 0, 0, 640, 480,
                              panelContext, "Con_Driver_Config",
                              "Con_Select_Driver" );
        ( ( CgpTag )CgpTagDB._ShowSystemMessage ).addEventListener(
            Smart_Object1, 0, panelContext );
        ( ( CgpTag )ConfigTagDB.__CommSetting ).addEventListener(
            Smart_Object1, 0, panelContext );
    /* onOpen 的程式碼結束 */

        CgpGraphics[] theZstack1 = {
            Smart_Object1
        };

        IgpTouch[] touchObjects1 = {
            Smart_Object1
        };

        CgpSystem.UIM.addTouchRegistration( touchObjects1, panelContext );
        CgpTag[] registerTags = {
            CgpTagDB._ShowSystemMessage,
        };
        CgpSystem.TEM.registerTagList( panelContext, registerTags );
        theZstack = theZstack1;
    }

    @Override
    public void onClose()
    {
        super.onClose();
    /* onClose 的程式碼開始 */
        Smart_Object1.shutdown();
    /* onClose 的程式碼結束 */
    }
}
