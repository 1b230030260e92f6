package raldera.graphics;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.IgpTouch;

/**
 * A CgpSmartKeypad is to be attached to a panel by calling the setKeypad method.
 */
public abstract class CgpKeypadPanel extends CgpPanel
{
	/**  stores the keypad serviced by this panel. */
	private CgpSmartKeypad keypad = null;
	
	/**
	 * Gets the background color of the display. returns the WHITE background color as a default. If the developer wishes to change the same
	 * this method can be overridden.
	 */
	public int getBackColor()
	{
		// 0x00ffffff is white.
		return 0x00ffffff;
	}
	
	/**
	 * Registers the passed keypad class with the panel.
	 * If the keypad has already been set before, it is first replaced by the current one.
	 */
	public void setKeypad(CgpSmartKeypad keypad)
	{
		// Replaces any earlier keypad. The z-stack and the touch list then hold only this keypad.
		this.keypad = keypad;
		// This replaces the whole z-stack, dropping any sub display set before.
		theZstack = new CgpGraphics[] { this.keypad };

		// make sure that the display's container is set correctly too
		if (CgpKeypadDisplay.keypadDisplay != null)
			CgpKeypadDisplay.keypadDisplay.changeContainer(this);

		// make sure that the keypad's new container is set correctly
		this.keypad.changeContainer(this);

		registerTouchList( new IgpTouch[] { this.keypad } );
	}

	/**
	 * sets the specified subDisplay at the given position on the panel.
	 */
	public void setSubDisplay(CgpSmartObject subDisplay, int x, int y)
	{
		// create the display positioner
		subDisplayPart displayPart = new subDisplayPart(subDisplay, x, y, panelContext, this);

		// register the display part on the panel's touch list
		theZstack = new CgpGraphics[] { displayPart };
		registerTouchList( new IgpTouch[] { displayPart } );
	}
	
	/**
	 * Closes all the keypads and displays currently initialised with the Panel by setting them to the non-visible state.
	 * Also the keypad is unrefrenced from the data members.
	 */
	public void onClose()
	{
		// Close the keypad subDisplay if required

		if (keypad != null)
		{
			// The shared display's container is reset before the keypad is hidden and its
			// reference dropped.
			if (CgpKeypadDisplay.keypadDisplay != null)
				CgpKeypadDisplay.keypadDisplay.resetContainer();

			keypad.setVisibility(false);
			keypad.resetContainer();
			keypad = null;
		}
		
		// The panel's own close runs last, whether or not a keypad was set.
		super.onClose();
	}	
}
