/*
 * Sets up panel 305, which shows the network DNS settings. On open it creates one full-screen
 * Panel305Smart and wires it to the panel in several ways: as a listener for _ShowSystemMessage
 * events, as the only touch target, and as the only entry in the z-stack. It also registers that
 * tag for updates in this panel's context. On close the same object is shut down.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

public class Panel305 extends CgpPanel {

	/**
	 * Static, so each onOpen replaces it and it always points at the object created by the most
	 * recent open.
	 */
	public static Panel305Smart Smart_Object1;

	public int getPanelID() {
	    return 305;
	}

	public void onOpen() {
	    super.onOpen();

	    panelType = 1;

	    // Create the smart objects.
	    Smart_Object1 = new Panel305Smart(0, 0, 640, 480, panelContext);

	    // Register for _ShowSystemMessage touches.
	    ((CgpTag)CgpTagDB._ShowSystemMessage).addEventListener(Smart_Object1, 
		    0, panelContext);		

	    // Setup the zList.
	    CgpGraphics[] z_stack = new CgpGraphics[1];
	    // The smart object draws the whole 640x480 panel, so a single-entry z-stack is enough.
	    z_stack[0] = Smart_Object1;

	    // Register for touch events.   
	    IgpTouch[] touchList = new IgpTouch[]
	    	{Smart_Object1};

	    CgpSystem.UIM.addTouchRegistration(touchList, panelContext);

	    // Register for updates to tags.
	    CgpTag[] tagList = new CgpTag[]
	        {CgpTagDB._ShowSystemMessage};
	    CgpSystem.TEM.registerTagList(panelContext, tagList);
		    
	    // Installed only after every registration above has been made.
	    theZstack = z_stack;
	}

	public void onClose() {
	    super.onClose();

	    // Needs onOpen to have run first: before any open the static field is still null, and this
	    // call would throw a NullPointerException.
	    Smart_Object1.shutdown();
	}

}
