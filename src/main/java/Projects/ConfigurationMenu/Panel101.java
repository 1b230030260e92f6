/*
 * Opens configuration panel 101, whose whole screen is one Panel101Smart object that draws the
 * panel, takes touch input and follows the system message tag. onOpen creates the panel's
 * configuration tags and then the object, and registers it as the panel's only graphic and touch
 * handler. onClose shuts it down.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

public class Panel101 extends CgpPanel {

	public int getPanelID() { return 101; }


    // References to the Smart Objects / UIElement Groups
    public static Panel101Smart Smart_Object1;
    
    /*****************************************************************************
    * onOpen()
    *****************************************************************************/
    public void onOpen() {
        super.onOpen();  					
        panelType = 1;
        // The tags are created before the object that uses them, and only when the tag database
        // exists.
        if(CgpTagDB.tagDB != null) CgpTagDB.tagDB.createConfigTags101();
        Smart_Object1 = new Panel101Smart(0,0,640,480, panelContext);
        // listen for system message changes
        ((CgpTag) CgpTagDB._ShowSystemMessage).addEventListener(Smart_Object1,0,panelContext); 


		CgpGraphics[] graphics = new CgpGraphics[1];
		
		graphics[0]  = Smart_Object1;
		
		/**************************** Basic Panel Interaction ****************************/
		// components that respond to touch
		IgpTouch[] touchs = new IgpTouch[1];
		touchs[0] = Smart_Object1;
		CgpSystem.UIM.addTouchRegistration( touchs, panelContext );
		
		CgpTag[] taggys = new CgpTag[1];
		taggys[0] = ((CgpTag) CgpTagDB._ShowSystemMessage);
		CgpSystem.TEM.registerTagList( panelContext, taggys );
		
		//Add all of the objects to the z-stack now
		theZstack = graphics;
		
    }
    /*****************************************************************************
    * onClose()
    *****************************************************************************/
    public void onClose() {
        super.onClose();
        // The reference is static, so it stays set after close until the next onOpen replaces it.
        Smart_Object1.shutdown();
    }
}
