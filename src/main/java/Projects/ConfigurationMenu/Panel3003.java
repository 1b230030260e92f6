/*
 * Opens configuration panel 3003 with the same Panel3002Smart class as panel 3002; only the keys
 * passed in differ, Con_Equip_Config and Con_Select_Equip. The object listens to
 * _ShowSystemMessage and __CommSetting, is registered for touch, and is the only drawn layer.
 * onClose shuts it down.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

public class Panel3003 extends CgpPanel
{
    /**
     * @return panelID as int
     */
    @Override
    public int getPanelID()
    {
        return( 3003 );
    }

    /**
     * Typed as Panel3002Smart because this panel reuses that class. It is a separate field from
     * Panel3002's static of the same name.
     */
    public static Panel3002Smart Smart_Object1;

    @Override
    public void onOpen()
    {
        super.onOpen();
        panelType = 1;
    /* onOpen 的程式碼開始 */
        Smart_Object1 = new Panel3002Smart( 0, 0, 640, 480,
                              panelContext, "Con_Equip_Config",
                              "Con_Select_Equip" );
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
