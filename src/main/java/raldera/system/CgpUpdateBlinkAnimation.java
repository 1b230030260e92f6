/*
 * Each execute call reads the blink animation tag's integer value and writes it back incremented
 * by one.
 */
package raldera.system;

import raldera.baseclasses.CgpScript;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;

public class CgpUpdateBlinkAnimation extends CgpScript
{
   public void execute()
   {
      // Render next animation image
      int next_image = ((CgpTag)CgpTagDB._BlinkAnimation).getIntValue();
      next_image++;
      ((CgpTag)CgpTagDB._BlinkAnimation).write(next_image);
   }
}
