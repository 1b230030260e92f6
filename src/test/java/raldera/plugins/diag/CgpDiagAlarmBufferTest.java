/*
 * Checks that a copied alarm buffer keeps its own status words when the source's words change
 * later.
 */
package raldera.plugins.diag;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/** A diagnostic alarm copied into another buffer. */
class CgpDiagAlarmBufferTest
{
	@Test
	void copyKeepsItsOwnStatusWords()
	{
		CgpDiagAlarmBuffer alarm = new CgpDiagAlarmBuffer(1), copy = new CgpDiagAlarmBuffer(2);
		alarm.setStatusWords(new int[] { 1, 2 });
		alarm.copy(copy);
		// Changing the source after copying would show up in the copy if they shared an array.
		alarm.setStatusWords(new int[] { 3, 4 });
		assertArrayEquals(new int[] { 1, 2 }, copy.getStatusWords());
	}
}
