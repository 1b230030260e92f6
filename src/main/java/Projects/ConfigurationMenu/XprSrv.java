package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpExpressionServer;
import raldera.system.CgpSystem;

/**
 * The project's expressions: 1 to 8 read the terminal's clock for the clock tags (second, minute,
 * hour, day, day of week, month, two-digit year, four-digit year).
 */
public class XprSrv extends CgpExpressionServer
{
   public int executeIntExpression(int identifier)
   {
      // Reset for every call, including identifiers the base class handles.
      quality = 0;
      switch (identifier)
      {
         case 1: return CgpSystem.getSecond();
         case 2: return CgpSystem.getMinute();
         case 3: return CgpSystem.getHour();
         case 4: return CgpSystem.getDay();
         case 5: return CgpSystem.getDayOfWeek();
         // the clock counts the months from 0 and the years from 1900
         case 6: return CgpSystem.getMonth() + 1;
         // A raw year y gives y % 100 here and y + 1900 below.
         case 7: return CgpSystem.getYear() % 100;
         case 8: return CgpSystem.getYear() + 1900;
      }
      return super.executeIntExpression(identifier);
   }
}
