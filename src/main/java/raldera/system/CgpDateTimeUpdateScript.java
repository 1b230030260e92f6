/*
 * Refreshes the date and time tags from their expressions, and the backlight status tag from the
 * system. This happens once when the script is created and again on each execute.
 */
package raldera.system;

import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpScript;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;

public class CgpDateTimeUpdateScript extends CgpScript
{
	public void execute()
	{
	  updateTime(false);
	}


   public CgpDateTimeUpdateScript()
   {
      // Runs at construction, so the tags hold current values immediately rather than only after
      // the first execute call.
      execute(); // force an execution when created
   }


    /**
     * Seconds and the backlight status are written on every call. Each other date tag is written
     * only when its expression result differs from the tag's current value. Verbose mode calls
     * inform on the eight date tags, changed or not, but not on the backlight tag.
     */
    public static void updateTime(boolean verbose) {
		int nValue;

		nValue = CgpExpressionServer.expressionServer.executeIntExpression(((CgpTag)CgpTagDB._Seconds).getExpressionId());
      ((CgpTag)CgpTagDB._Seconds).write(nValue, 0);

		nValue = CgpExpressionServer.expressionServer.executeIntExpression(((CgpTag)CgpTagDB._Minutes).getExpressionId());
		if (nValue != CgpTagDB._Minutes.getIntValue(0))
         ((CgpTag)CgpTagDB._Minutes).write(nValue, 0);

		nValue = CgpExpressionServer.expressionServer.executeIntExpression(((CgpTag)CgpTagDB._Hour).getExpressionId());
		if (nValue != CgpTagDB._Hour.getIntValue(0))
         ((CgpTag)CgpTagDB._Hour).write(nValue, 0);

		nValue = CgpExpressionServer.expressionServer.executeIntExpression(((CgpTag)CgpTagDB._Day).getExpressionId());
		// Day of the week is evaluated and written only when the day value changed, so it is never
		// refreshed on its own.
		if (nValue != CgpTagDB._Day.getIntValue(0))
      {
         ((CgpTag)CgpTagDB._Day).write(nValue, 0);

         nValue = CgpExpressionServer.expressionServer.executeIntExpression(((CgpTag)CgpTagDB._DayoftheWeek).getExpressionId());
         ((CgpTag)CgpTagDB._DayoftheWeek).write(nValue, 0);
      }

		nValue = CgpExpressionServer.expressionServer.executeIntExpression(((CgpTag)CgpTagDB._Month).getExpressionId());
		if (nValue != CgpTagDB._Month.getIntValue(0))
         ((CgpTag)CgpTagDB._Month).write(nValue, 0);

		nValue = CgpExpressionServer.expressionServer.executeIntExpression(((CgpTag)CgpTagDB._Year2).getExpressionId());
		if (nValue != CgpTagDB._Year2.getIntValue(0))
         ((CgpTag)CgpTagDB._Year2).write(nValue, 0);

		nValue = CgpExpressionServer.expressionServer.executeIntExpression(((CgpTag)CgpTagDB._Year4).getExpressionId());
		if (nValue != CgpTagDB._Year4.getIntValue(0))
         ((CgpTag)CgpTagDB._Year4).write(nValue, 0);

		// Write the current backlight state to its tag.
		int backstate = CgpSystem.backLightState();	
		((CgpTag)CgpTagDB._BackLight$Status).write(backstate);
		
		if (verbose)
      {
         ((CgpTag)CgpTagDB._Seconds).inform();
         ((CgpTag)CgpTagDB._Minutes).inform();
         ((CgpTag)CgpTagDB._Hour).inform();
         ((CgpTag)CgpTagDB._Day).inform();
         ((CgpTag)CgpTagDB._DayoftheWeek).inform();
         ((CgpTag)CgpTagDB._Month).inform();
         ((CgpTag)CgpTagDB._Year2).inform();
         ((CgpTag)CgpTagDB._Year4).inform();
      }
	}
}
