/*
 * Opening this panel, ID 4001, creates a full-screen Panel4001Smart, subscribes it to the
 * system-message tag and makes it the panel's only touch target and only drawn layer. The tag list
 * is then registered under the same panelContext. Closing the panel shuts that object down.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.system.CgpSystem;

/* Panel for viewing memory usage.
*/
////////////////////////////////////////////////////////////////////////
public class Panel4001 extends CgpPanel
{
    
  /**
   * Static, so it holds the object created by the most recent onOpen of any instance.
   */
  public static Panel4001Smart Smart_Object1;

  public Panel4001()
  {
  }
  public int getPanelID() {return 4001;}
  //////////////////////////////////////////////////////////////////////////////////////////////////
  public void onOpen()
    {
      super.onOpen();

      panelType = 1;

      // The subscription below means a change to the system-message tag reaches this object, whose
      // paint draws the error dialog when the tag is 1.
      Smart_Object1 = new Panel4001Smart (0, 0, 640, 480, panelContext);
      ((CgpTag) CgpTagDB._ShowSystemMessage).addEventListener(Smart_Object1, 0, panelContext);

      IgpTouch t[] = { Smart_Object1 };

      theZstack = new CgpGraphics[] { Smart_Object1 };

      CgpSystem.UIM.addTouchRegistration(t, panelContext);
      CgpTag g[] =
      {
        CgpTagDB._ShowSystemMessage
      };

      CgpSystem.TEM.registerTagList(panelContext, g);

  }
  
  public void onClose()
  {
    super.onClose();
    // Runs after the base close has finished, and relies on onOpen having already assigned the
    // field.
    Smart_Object1.shutdown();
  }
}
