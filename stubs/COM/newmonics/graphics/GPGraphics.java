// Stands in for the terminal's Java VM: its AWT Graphics that draws on the terminal's screen with
// the origin at a point; here on the stand-in's screen image (standin.Terminal.screen()).
package COM.newmonics.graphics;

import javax.swing.DebugGraphics;

import standin.Terminal;

/** DebugGraphics without debug options passes every Graphics call on to the screen's Graphics. */
public class GPGraphics extends DebugGraphics
{
	/** The window shows the screen as the previous GPGraphics left it. */
	public GPGraphics(int x, int y)
	{
		super(Terminal.screen().createGraphics());
		translate(x, y);
		Terminal.refresh();
	}
}
