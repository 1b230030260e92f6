/*
 * A script whose run method reads the animation timer tag's value at index 0 and writes it back
 * one higher.
 */
package raldera.system;

import raldera.baseclasses.CgpScript;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;

public class CgpUpdateAnimationTimer extends CgpScript
{
   // Class members.
   private CgpTag animationTimer = null;

   public void run()
   {
      int value = animationTimer.getIntValue(0);

      value = value + 1;
      animationTimer.write(value, 0);
   }

   public CgpUpdateAnimationTimer()
   {
      animationTimer = CgpTagDB._AnimationTimer;
   }
}
