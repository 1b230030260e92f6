/*
 * Opens configuration panel 301, a full-screen menu shown by one Panel301Smart. Before building
 * it, onOpen asks the tag database to create this panel's configuration tags, and skips that step
 * when no database exists. It then subscribes the smart object to _ShowSystemMessage, registers it
 * for touch and in the tag event table, and makes it the only drawn layer. onClose shuts it down.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

/**
 * 組態選單目錄畫面。
 */
public class Panel301 extends CgpPanel
{
    /**
     * @return panelID as int
     */
    @Override
    public int getPanelID()
    {
        return( 301 );
    }

    public static Panel301Smart Smart_Object1;

    @Override
    public void onOpen()
    {
        super.onOpen();
        panelType = 1;
    /* onOpen 的程式碼開始 */
        if( CgpTagDB.tagDB != null )
        {
            // Runs before the smart object is constructed and before its listener is attached.
            CgpTagDB.tagDB.createConfigTags301();
        }
        Smart_Object1 = new Panel301Smart( 0, 0, 640, 480, panelContext );
        ( ( CgpTag )CgpTagDB._ShowSystemMessage ).addEventListener(
            Smart_Object1, 0, panelContext );
    /* onOpen 的程式碼結束 */

        // 取得所有 Graphics 物件。
        CgpGraphics[] theZstack1 = {
            Smart_Object1
        };

        // 取得所有 IgpTouch 物件。
        IgpTouch[] touchObjects1 = {
            Smart_Object1
        };

        // 註冊此面板的所有觸摸物件。
        CgpSystem.UIM.addTouchRegistration( touchObjects1, panelContext );

        // 註冊所有標籤->標籤事件表。
        CgpTag[] registerTags = {
            CgpTagDB._ShowSystemMessage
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
