/*
 * AWT container for the applet; any invalidation marks the owning smart object dirty, so layout
 * changes lead to a redraw.
 */
package raldera.plugins.applet;

import raldera.graphics.CgpSmartObject;

import java.awt.BorderLayout;
import java.awt.Panel;

public class AppletPanel extends Panel
{
  private CgpSmartObject parent;


  protected void run()
  {
    validate();
  }


  public void invalidate()
  {
    super.invalidate();
    parent.setDirty( true );
  }

  protected AppletPanel(CgpSmartObject v)
  {
    super(new BorderLayout());
    this.parent = v;
  }


}
