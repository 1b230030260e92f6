package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

/**
 * Panel with ID 3 that hosts Panel3Smart as the only drawable and touchable child.
 */
public class Panel3 extends CgpPanel {
	/**
	 * This static field is replaced on every open, so it points to the instance from the most
	 * recent open.
	 */
	public static Panel3Smart Smart_Object1;

	public Panel3(){
	}

	public int getPanelID(){
		return 3;
	}

	public void onOpen(){
		super.onOpen();
		
		//Set Panel Type
		panelType = 1;

		//Create Sub Window Objects.
		Smart_Object1=new Panel3Smart(0,0,640,480,panelContext);
		((CgpTag)CgpTagDB._ShowSystemMessage).addEventListener(Smart_Object1,0,panelContext);

		//Registration for Sub Window.
		CgpGraphics[] graphicss={Smart_Object1};
		// The child is registered for touch as well as the ShowSystemMessage tag, so error dialogs
		// trigger a repaint.
		IgpTouch[] touchs={Smart_Object1};
		CgpSystem.UIM.addTouchRegistration(touchs ,panelContext);


		//Tag List
		CgpTag[] taglist = { 
			(CgpTag)CgpTagDB._ShowSystemMessage
		};
		CgpSystem.TEM.registerTagList( panelContext, taglist );

		//Create Graphic Object Array.
		theZstack=graphicss;
		
	}
	
	/**
	 * The child is shut down after the base close.
	 */
	public void onClose(){
		super.onClose();
		
		//All Sub Window Close.
		Smart_Object1.shutdown();
	}
	
}
