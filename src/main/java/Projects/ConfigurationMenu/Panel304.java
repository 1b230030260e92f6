/*
 * Panel 304 creates one full-screen Panel304Smart on open and uses it as its only drawable and its
 * only touch target. It registers the _ShowSystemMessage tag for its context and shuts the object
 * down on close.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

public class Panel304 extends CgpPanel
{
	/**
	 * Static, so each onOpen replaces the object held here.
	 */
	public static Panel304Smart Smart_Object1;
	
	public int getPanelID()
	{
		return 304;
	}

   	public void onOpen()
	{
		super.onOpen();
		
		panelType = 1;
		
		Smart_Object1 = new Panel304Smart( 0, 0, 640, 480, panelContext );
		
		CgpGraphics[] Zstack = new CgpGraphics[1];
		Zstack[0] = (CgpGraphics)Smart_Object1;
		
		IgpTouch[] touchables = new IgpTouch[1];
		touchables[0] = Smart_Object1;
		
		CgpSystem.UIM.addTouchRegistration(touchables, this.panelContext); 
		
		CgpTag[] tags = new CgpTag[1];
		tags[0] = CgpTagDB._ShowSystemMessage;
		CgpSystem.TEM.registerTagList(this.panelContext, tags);
		// The drawing stack is assigned only after touch and tag registration.
		theZstack = Zstack;
	}


   	public void onClose()
	{
		super.onClose();
		
		Smart_Object1.shutdown();
	}
}
