/*
 * Opens an overlay with panel ID 601 and one Panel601Smart covering 640x480. That object is
 * registered as listener for the system-message tag, touch handler and only overlay. Unlike 5001
 * and 5002, it creates no config tags and seeds no state. onClose shuts the object down.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

public class Panel601 extends CgpPanel
{
	/**
	 * Static, so each onOpen replaces it, and onClose shuts down whichever object it holds at that
	 * time.
	 */
	public static Panel601Smart Smart_Object1;

	public int getPanelID()
	{
		return 601;
	}
	public void onOpen()
	{
		super.onOpen();

		// Make this panel an overlay
		panelType = 1;

		// Built before any registration, because each registration below takes this object.
		Smart_Object1 = new Panel601Smart(0, 0, 640, 480, panelContext);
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

		// Ties the system-message tag's events to this panel's context.
		CgpSystem.TEM.registerTagList(panelContext, tagList);

		// Display this panel and overlay
		theZstack = overlays;
	}
	public void onClose()
	{
		super.onClose();
		Smart_Object1.shutdown();
	}
}
