/*
 * Opens panel 3000 as one full-screen 640x480 smart object, registered for _ShowSystemMessage
 * events, touch and the tag list, and placed as the only z-stack entry. It then seeds the object
 * with the current _Brightness and _Contrast tag values. onClose shuts that object down.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

public class Panel3000 extends CgpPanel {
	public static Panel3000Smart Smart_Object1;

	public Panel3000(){
	}

	public int getPanelID(){
		return 3000;
	}

	public void onOpen(){
		super.onOpen();
		
		//Set Panel Type
		panelType = 1;

		//Create Sub Window Objects.
		Smart_Object1=new Panel3000Smart(0,0,640,480,panelContext);
		((CgpTag)CgpTagDB._ShowSystemMessage).addEventListener(Smart_Object1,0,panelContext);

		//Registration for Sub Window.
		CgpGraphics[] graphicss={Smart_Object1};
		IgpTouch[] touchs={Smart_Object1};
		CgpSystem.UIM.addTouchRegistration(touchs ,panelContext);
		
		//Tag List
		CgpTag[] taglist = { 
			(CgpTag)CgpTagDB._ShowSystemMessage
		};
		CgpSystem.TEM.registerTagList( panelContext, taglist );

		//Create Graphic Object Array.
		theZstack=graphicss;

		// Runs after all registration, and reads both tags only once per open.
		Smart_Object1.setInitBCIndex(((CgpTag)CgpTagDB._Brightness).getIntValue(),((CgpTag)CgpTagDB._Contrast).getIntValue());
	}
	
	public void onClose(){
		super.onClose();
		
		//All Sub Window Close.
		Smart_Object1.shutdown();
	}
	
}
