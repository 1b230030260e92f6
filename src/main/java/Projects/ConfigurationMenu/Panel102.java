/*
 * Hosts a single full-screen Panel102Smart. onOpen creates it, subscribes it to changes of
 * _ShowSystemMessage, registers it for touch and makes it the only drawn object; onClose shuts it
 * down.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

//==============================================================================
//
//          Panel102.java Configuration Panel 102
//
//==============================================================================


public class Panel102 extends CgpPanel
{

public int getPanelID()
{
	return (102);
}

public void onOpen()
{
	super.onOpen();
	panelType = 1;
	Smart_Object1 = new Panel102Smart(0, 0,640,480,panelContext);
	((CgpTag)CgpTagDB._ShowSystemMessage).addEventListener( Smart_Object1, 0, panelContext );
	CgpGraphics [] theObjects= { Smart_Object1};
	IgpTouch [] touchObjects = { Smart_Object1};
	CgpSystem.UIM.addTouchRegistration(touchObjects,panelContext);
	CgpTag temp1[]={CgpTagDB._ShowSystemMessage};
	CgpSystem.TEM.registerTagList( panelContext, temp1);
	theZstack = theObjects;
}

public void onClose()
{
   super.onClose();
   Smart_Object1.shutdown();
}

/**
 * Static so other code can reach the current instance; each onOpen replaces it.
 */
public static Panel102Smart Smart_Object1 ;
}
