/*
 * Opens panel 1 with a single Panel1Smart covering 640 by 480, registers it for touch input and as
 * a listener for the _ShowSystemMessage tag, and makes it the panel's only drawn object; closing
 * the panel shuts that object down.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

public class Panel1 extends CgpPanel
{
    /**
     * Static, so each open replaces the instance seen by every other user of this field.
     */
    public static Panel1Smart Smart_Object1;
    
    public Panel1()
    {
    }
    
    public int getPanelID()
    {
        return 1;
    }
    
    public void onOpen()
    {
        super.onOpen();
        panelType = 1;
        
        Smart_Object1 = new Panel1Smart(0,0,640, 480,panelContext);
        
        // Regiseter Smart Object with _ShowSystemMessage
        ((CgpTag)CgpTagDB._ShowSystemMessage).addEventListener(Smart_Object1, 0, panelContext);
        
        // Initialize Object graphics stack
        CgpGraphics objStack[] = {Smart_Object1};
        
        IgpTouch[] touchObs = {Smart_Object1};
        CgpSystem.UIM.addTouchRegistration(touchObs,panelContext);
        
        CgpTag tagList[] = { (CgpTag)CgpTagDB._ShowSystemMessage };
        CgpSystem.TEM.registerTagList(panelContext,tagList);
        
        theZstack = objStack;
    }
    
    public void onClose()
    {
        super.onClose();
        // Runs after the base close, on the instance created by the latest onOpen.
        Smart_Object1.shutdown(); 
    }
}
