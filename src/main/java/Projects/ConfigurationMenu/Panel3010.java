/*
 * Opens configuration panel 3010 with one Panel3010Smart, wired like the other configuration
 * panels: a _ShowSystemMessage listener, touch registration, the tag event table and a single
 * drawn layer. As its last step, onOpen prepares video channel 0 through InitVideo, creating the
 * channel when it does not exist yet. onClose shuts down the smart object.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;
import raldera.system.CgpVideo;

public class Panel3010 extends CgpPanel
{
    /**
     * @return panelID as int
     */
    @Override
    public int getPanelID()
    {
        return( 3010 );
    }

    public static Panel3010Smart Smart_Object1;

    @Override
    public void onOpen()
    {
        super.onOpen();
        panelType = 1;
    /* onOpen 的程式碼開始 */
        Smart_Object1 = new Panel3010Smart( 0, 0, 640, 480, panelContext );
        ( ( CgpTag )CgpTagDB._ShowSystemMessage ).addEventListener(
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
        InitVideo();
    }

    /**
     * Gets channel 0, creating it first when getObj returns null, and calls init(-1) only when the
     * channel is not yet initialised.
     */
    private final void InitVideo()
    {
        CgpVideo cVideo = CgpVideo.getObj( 0 );
        if( cVideo == null )
        {
            CgpVideo.CreateChannel( 0 );
            cVideo = CgpVideo.getObj( 0 );
        }

        if( !cVideo.isInited() )
        {
           cVideo.init(-1);
        }

        // Checks again after init, so move and resize are applied only to a channel that did
        // initialise.
        if (cVideo.isInited() )
        {
            cVideo.move(0,430,120);
            cVideo.resize(0,160,120);
        }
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
