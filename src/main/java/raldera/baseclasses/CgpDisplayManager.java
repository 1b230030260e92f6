package raldera.baseclasses;

import raldera.system.CgpThread;

/**
 * CgpDisplayManager
 *
 * @exclude
 */
public class CgpDisplayManager extends CgpThread implements Runnable
{
  /**
   * Has an empty body and draws nothing.
   */
  public static void drawAllObjects(int offset)
  {
  }


  public CgpDisplayManager(int iType, int iInstance, int vendor)
  {
    // The constructor arguments are not used; only the thread name is set.
    super("Display Manager");
  }
}
