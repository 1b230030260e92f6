/*
 * Supplies extended alarm-list column text for diag alarms: column 15 shows the area number, while
 * other columns and non-diag buffers get an empty string. All constructor settings pass straight
 * to CgpAlarmFormatter.
 */
package raldera.plugins.diag;

import raldera.macroobjects.CgpAlarmBuffer;
import raldera.macroobjects.CgpAlarmFormatter;

public class CgpDiagAlarmFormatter extends CgpAlarmFormatter
{
	public static final int	COLUMN_AREA_NUMBER	 = 15;

	public String getExtendedColumnData(int j, CgpAlarmBuffer ib)
	{
		if (!(ib instanceof CgpDiagAlarmBuffer))
			return "";
		CgpDiagAlarmBuffer buff = (CgpDiagAlarmBuffer)ib;
		switch (j)
		{
			case COLUMN_AREA_NUMBER:
				return String.valueOf(buff.getAreaNumber());
			default:
				return "";
		}
	}

   	public CgpDiagAlarmFormatter(int storedColumns, int storedExtendedColumns,
   		String notSpecifiedString, int[] primeAttSet, String[] strPrimeCols)
   	{
		super(storedColumns, storedExtendedColumns, notSpecifiedString,
			primeAttSet, strPrimeCols);
	}
}
