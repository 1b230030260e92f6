/*
 * Runs panel 303, the ID that Panel302Smart passes to openConfigurationPanel from its small
 * layout. onOpen wires one Panel303Smart in as the panel's only drawn object, its touch target and
 * the listener for the system-message tag, and onClose shuts it down.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

public class Panel303 extends	CgpPanel {
	
	/**
	 * Replaced on every onOpen; being static, it refers to the most recently opened instance.
	 */
	public static Panel303Smart Smart_Object1;
	
	public int getPanelID()
	{
		return 303;
	}
	// **********************************************************************
	//	@Name
    //      Panel303::onOpen  -
    //  @Description
    //      onOpen function is setup of the panel.
    //  @Return
    //      void ... result : none
    // **********************************************************************
	public void onOpen(){
		super.onOpen();
		panelType = 1;
		// The smart object spans from (0,0) to (640,480) in this panel's context.
		Smart_Object1 =	new Panel303Smart(0,0,640,480,panelContext);	
		CgpTagDB._ShowSystemMessage.addEventListener(Smart_Object1,0,panelContext);
		CgpGraphics [] graphics = { Smart_Object1 };
		IgpTouch[] touchReg = { Smart_Object1 };
		CgpSystem.UIM.addTouchRegistration(touchReg,panelContext);
		CgpTag tagList[] = { CgpTagDB._ShowSystemMessage };
		CgpSystem.TEM.registerTagList(panelContext,tagList);
		theZstack = graphics;
	}
	// **********************************************************************
	//	@Name
	//      Panel303::onClose  -
	//  @Description
	//      onClose function is shutdown of the panel.
	//  @Return
	//      void ... result : none
	// **********************************************************************
	public void onClose(){
		super.onClose();
		// Shut down after the base close so the smart object created in onOpen is released with
		// the panel.
		Smart_Object1.shutdown();
	}
}
