/*
 * Checks that a new SRAM circular list reopens empty, and that an added item survives a close and
 * reopen.
 */
package raldera.util.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import standin.Menu;

/** A circular list in the terminal's SRAM. */
class SRAMCircularBufferFileTest
{
	@Test
	void createdListReopensEmpty() throws Exception
	{
		Menu.start(1);
		SRAMCircularBufferFile list = new SRAMCircularBufferFile("circular.test", 9);
		// Removing first clears any list left by an earlier run, so counts start from zero.
		list.remove();
		list.create(5);
		list.close();
		list.open();
		assertEquals(0, list.getItemCount());
		list.addItem(new byte[9]);
		list.close();
		list.open();
		assertEquals(1, list.getItemCount());
		list.close();
	}
}
