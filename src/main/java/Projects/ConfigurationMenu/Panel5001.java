/*
 * Opens the power option overlay with panel ID 5001. When the tag database exists, it creates one
 * of two config tag sets, chosen by whether COM1 power supply is supported. It builds one
 * Panel5001Smart covering 640x480 and uses it as listener for the system-message tag, touch
 * handler and only overlay. It then seeds the radio choice from the COM1 power tag. onClose shuts
 * that object down.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpConfiguration;
import raldera.system.CgpSystem;

public class Panel5001 extends CgpPanel
{
	/**
	 * Static, so each onOpen replaces the previous object, and onClose shuts down whichever one is
	 * current.
	 */
	public static Panel5001Smart Smart_Object1;

	public int getPanelID()
	{
		return 5001;
	}
	public void onOpen()
	{
		super.onOpen();

		// Make this panel an overlay
		panelType = 1;

		if(CgpTagDB.tagDB != null)
		{
			// The COM1 tag set is the branch under which _COM1PowerSupply is read at the end of
			// onOpen.
			if(CgpConfiguration.configObj.isCOM1PowerSupplySupport())
				CgpTagDB.tagDB.createConfigTags5001();
			else
				CgpTagDB.tagDB.createConfigTags2028();
		}

		Smart_Object1 = new Panel5001Smart(0, 0, 640, 480, panelContext);
		((CgpTag) CgpTagDB._ShowSystemMessage).addEventListener(Smart_Object1, 0, panelContext);

		//----------------------
		// Register touches
		//----------------------
		CgpGraphics[] overlays = new CgpGraphics[1];
		overlays[0] = Smart_Object1;

		IgpTouch[] touches = new IgpTouch[1];
		touches[0] = Smart_Object1;

		CgpSystem.UIM.addTouchRegistration(touches, panelContext);

		//------------------------
		// Register Tags
		//------------------------
		CgpTag[] tagList = {CgpTagDB._ShowSystemMessage};

		CgpSystem.TEM.registerTagList(panelContext, tagList);

		// Display this panel and overlay
		theZstack = overlays;

		// The power tag is read only with COM1 support. "ON" maps to choice 0 and any other string
		// to 1. Without support, the object keeps its default of 1.
		if(CgpConfiguration.configObj.isCOM1PowerSupplySupport())
		{
			if(((CgpTag)ConfigTagDB._COM1PowerSupply).getStringValue().equals("ON"))
				Smart_Object1.setPowerSelect(0);
			else
				Smart_Object1.setPowerSelect(1);
		}
	}
	public void onClose()
	{
		super.onClose();
		Smart_Object1.shutdown();
	}
}
