/*
 * Holds one shared evaluator in a static field, with evaluate methods that set quality to 1 and
 * return a default value, plus static helpers that read or change one bit of a tag's integer at
 * index 0.
 */
package raldera.baseclasses;

import raldera.system.CgpSystem;

public class CgpExpressionServer
{
	public static CgpExpressionServer expressionServer = null;

	public int quality = 1;

	public void executeExpression(int identifier )						{ }
	public int executeIntExpression(int identifier )					{ quality = 1; return 0; }
	public float executeFloatExpression(int identifier )				{ quality = 1; return 0; }
	public String executeStringExpression(int identifier )				{ quality = 1; return ""; }
	public boolean executeDiscreteExpression(int identifier )			{ quality = 1; return false; }

	public static boolean getBit(CgpTag tag, int pos) 
	{
		// Java masks int shift counts to five bits, so positions outside 0..31 are rejected with
		// an error rather than wrapping.
		if (pos < 0 || pos > 31) {
			byte errorIndex = CgpSystem.configureErrorHandling("SharedMessages.txt");
			CgpSystem.setError("INVALID_POSITION_IN_BIT_ACCESS", errorIndex);
			CgpSystem.outputError(" getBit");
			return false;
		}

		// assume only integer access
		int logicMask = 0x00000001;
		int val = tag.getIntValue( 0 );

		// Example: value 10 (binary 1010) at pos 1 shifts to 101, and masking leaves 1, so the
		// result is true.
		val = val >> pos;
		val = val & logicMask;
		if (val == 1) return true;

else return false;
	}
	public static int setBit(CgpTag tag, int pos, boolean fill)
	{
		if (pos < 0 || pos > 31) {
			byte errorIndex = CgpSystem.configureErrorHandling("SharedMessages.txt");
			CgpSystem.setError("INVALID_POSITION_IN_BIT_ACCESS", errorIndex);
			CgpSystem.outputError(" setBit");
			return tag.getIntValue( 0 );
		}

		int logicMask = 1;
		int val = 0;

		// Example: pos 3 gives mask 8; fill ORs it in, otherwise ANDing with its complement clears
		// it, and the value written back is returned.
		logicMask = logicMask << pos;

		if (fill) {
			val = tag.getIntValue( 0 );
			val = val | logicMask;
			tag.write( val, 0 );
		} else {
			val = tag.getIntValue( 0 );
			val = val & ~logicMask;
			tag.write(val, 0 );
		}
		return val;
	}
};
