/*
 * Opens configuration panel 3001, a full 640 by 480 screen that holds one Panel3001Smart. onOpen
 * builds that object, subscribes it to _ShowSystemMessage, registers it for touch and in the
 * panel's tag event table, and makes it the only drawn layer. onClose shuts it down.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

/**
 * 組態選單 - 第一層 - 機器配置。
 */
public class Panel3001 extends CgpPanel
{
    /**
     * @return panelID as int
     */
    @Override
    public int getPanelID()
    {
        return( 3001 );
    }

    /**
     * Static, so it refers to the object of the most recently opened panel, and onClose shuts down
     * whatever it holds at that time.
     */
    public static Panel3001Smart Smart_Object1;

    @Override
    public void onOpen()
    {
        super.onOpen();
        panelType = 1;
    /* onOpen 的程式碼開始 */
        Smart_Object1 = new Panel3001Smart( 0, 0, 640, 480,
                                            panelContext );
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
