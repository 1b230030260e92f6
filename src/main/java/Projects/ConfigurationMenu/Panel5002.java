/*
 * Opens the reverse-mode option overlay with panel ID 5002. It creates its config tags when the
 * tag database exists and builds one Panel5002Smart covering 640x480. That object is registered as
 * system-message listener, touch handler and only overlay. Finally onOpen sets the radio choice
 * from the reverse-mode tag; onClose shuts the object down.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

public class Panel5002 extends CgpPanel
{
	/**
	 * Static, so each onOpen replaces the previous object, and onClose shuts down whichever one is
	 * current.
	 */
	public static Panel5002Smart Smart_Object1;

	public int getPanelID()
	{
		return 5002;
	}

	public void onOpen()
	{
		super.onOpen();

		// Make this panel an overlay
		panelType = 1;

		if(CgpTagDB.tagDB != null)
			CgpTagDB.tagDB.createConfigTags5002();

		Smart_Object1 = new Panel5002Smart(0, 0, 640, 480, panelContext);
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

		// The tag is read whether or not the creation step above ran. "NORMAL" maps to true and
		// any other string to false.
		if(((CgpTag)ConfigTagDB._ReverseMode).getStringValue().equals("NORMAL"))
			Smart_Object1.setReverseSelect(true);						// Normal mode
		else
			Smart_Object1.setReverseSelect(false);						// Reverse mode
	}
	public void onClose()
	{
		super.onClose();
		Smart_Object1.shutdown();
	}
}
