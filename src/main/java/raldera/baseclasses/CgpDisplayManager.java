package raldera.baseclasses;

import raldera.system.CgpThread;
import raldera.system.CgpWindow;

/**
 * CgpDisplayManager
 *
 * @exclude
 */
public class CgpDisplayManager extends CgpThread implements Runnable
{
  /**
   * Draws the window with this id again: its panel's background and all of its objects.
   */
  public static void drawAllObjects(int offset)
  {
    CgpWindow win = CgpWindow.findWindowGivenWindowID(offset);
    if (win != null) {
      win.redrawBackground = true;
      win.firstDraw = true;
      win.addDirtyArea(0, 0, win.getWidth() - 1, win.getHeight() - 1);
    }
  }


  public CgpDisplayManager(int iType, int iInstance, int vendor)
  {
    // The constructor arguments are not used; only the thread name is set.
    super("Display Manager");
  }
}
