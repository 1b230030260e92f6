/*
 * Declares the native calls that read and set the SFC monitor setting.
 */
package raldera.system;

public class CgpToyotaConfiguration extends CgpConfiguration
{

   static
   {
      CgpSystem.loadLibrary("ConfigurationMenu");
   }

   /**
    * Unboxes val for the native call, so a null val throws NullPointerException.
    */
   public boolean setSFCMonitor(Integer val, String msg)
   {
      return setSFCMonitor(val.intValue(), msg);
   }

   public native boolean setSFCMonitor(int val, String msg);

   public native int getSFCMonitor();

}
