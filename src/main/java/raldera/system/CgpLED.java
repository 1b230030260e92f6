package raldera.system;

import raldera.baseclasses.CgpTag;
import raldera.graphics.CgpSmartObject;

public class CgpLED {


	// possible states for led keys
	/** LED key is not lit. */
	public static final byte OFF = 0;
	/** LED key is blinking slowly. */
	public static final byte SLOW_BLINK = 0x01; 
	/** LED key is blinking fast. */
	public static final byte FAST_BLINK = 0x02; 
	/** LED key is lit non-blinking. */
	public static final byte NO_BLINK = 0x03; 
	/**
	 * LED key is red.<br>
	 * Combined with FAST_BLINK, SLOW_BLINK or NO_BLINK to select the blinking mode.
	 */
	public static final byte RED = 0x04;
	/**
	 * LED key is green.<br>
	 * Combined with FAST_BLINK, SLOW_BLINK or NO_BLINK to select the blinking mode.
	 */
	public static final byte GREEN = 0x08; 
	/** LED key is lit in amber color. */
	public static final byte AMBER = GREEN | RED; // Amber color is set as mixture
	// of red and green

	
	private static boolean	autoMode	= false;
	/**
	 * LED state bytes applied by set() in auto mode; they stay 0 (OFF) until setAutoMode() is
	 * called.
	 */
	private static int		locked		= 0x00;
	private static int		secured		= 0x00;
	private static int		open		= 0x00;

    
	/**
	 * Turn on the automatic LED support. Use this method OR setPanelVariables()/setGlobalVariables().
	 * @param locked The LED state indicating a button is locked.
	 * @param secured The LED state indicating a button is secured.
	 * @param open The LED state indicating a button is neither locked nor secured.
	 */	
	public static void setAutoMode(int locked, int secured, int open) {
		// Once on, auto mode is never switched off by this class.
		autoMode = true;

		CgpLED.locked = locked;
		CgpLED.secured = secured;
		CgpLED.open = open;
	}

	
	/**
	 * Turn on panel specific manual LED support.<br>
	 * Each tag holds a bit mask: bits 1 to 12 address the UHID function key LEDs,
	 * bits 21 to 26 the screen key LEDs.
	 * @param red This will be used to set red bits.
	 * @param green This will be used to set green bits.
	 * @param fastBlink This will be used to set bits, to be ORed with corresponding bit in red and green 
	 * @param slowBlink This will be used to set bits, to be ORed with corresponding bit in red and green 
	 */
	public static void setPanelVariables(CgpTag red, CgpTag green, CgpTag fastBlink, CgpTag slowBlink) {
		// The listener registers itself on the tags in its constructor, so no reference is kept
		// here.
		new CgpManualLED(CgpManualLED.PANEL, red, green, fastBlink,slowBlink);
	}

	/**
	 * Turn on system wide manual LED support.<br>
	 * Each tag holds a bit mask: bits 1 to 12 address the function key LEDs.
	 * @param red This will be used to set red bits.
	 * @param green This will be used to set green bits.
	 * @param fastBlink This will be used to set bits, to be ORed with corresponding bit in red and green 
	 * @param slowBlink This will be used to set bits, to be ORed with corresponding bit in red and green 
	 */
	public static void setGlobalVariables(CgpTag red, CgpTag green, CgpTag fastBlink, CgpTag slowBlink) {
		new CgpManualLED(CgpManualLED.GLOBAL,red,green,fastBlink,slowBlink);
	}

	
	/**
	 * Assigns the LED to the smart object when the automatic LED support is on.
	 * @param ledID
	 */
	public static void connect(int ledID, CgpSmartObject so) {
		// Without auto mode the smart object gets no LED, so set() calls for it change nothing.
		if (autoMode) {
			so.assignLED(ledID);
		}
	}


	/** Updates the key LED state.     
	 *  If the automatic LED support is off, this will do nothing.
	 *  Otherwise the secured state takes precedence over the locked state, then the open state is used.
	 * 
	 * @param keyid  the key whose LED is to be set
	 * @param isLocked true selects the locked state. 
	 * @param isSecured true selects the secured state.
	 */
	public static void set(int keyid, boolean isLocked, boolean isSecured) {
		if (autoMode) {
			// Secured is checked first, so a key that is both secured and locked shows the secured
			// state.
			if (isSecured) {
				// The stored int is narrowed to a byte; only its low 8 bits reach the LED.
				CgpSystem.setUHIDFunctionKeyLED(keyid,(byte) secured);
			} else if (isLocked) {
				CgpSystem.setUHIDFunctionKeyLED(keyid,(byte) locked);
			} else {
				CgpSystem.setUHIDFunctionKeyLED(keyid,(byte) open);
			}
		}
	}

	/**
	 * Turns off the same 18 keys that CgpManualLED drives in PANEL mode, bits 1 to 12 and 21 to
	 * 26.
	 */
	public static void resetDynamicLEDs() {
		// Does nothing unless setAutoMode() has been called.
		if(autoMode) {
			CgpSystem.setUHIDFunctionKeyLED(137, OFF);
			CgpSystem.setUHIDFunctionKeyLED(138, OFF);
			CgpSystem.setUHIDFunctionKeyLED(139, OFF);
			CgpSystem.setUHIDFunctionKeyLED(140, OFF);
			CgpSystem.setUHIDFunctionKeyLED(141, OFF);
			CgpSystem.setUHIDFunctionKeyLED(142, OFF);
			CgpSystem.setUHIDFunctionKeyLED(143, OFF);
			CgpSystem.setUHIDFunctionKeyLED(151, OFF);
			CgpSystem.setUHIDFunctionKeyLED(152, OFF);
			CgpSystem.setUHIDFunctionKeyLED(153, OFF);
			CgpSystem.setUHIDFunctionKeyLED(154, OFF);
			CgpSystem.setUHIDFunctionKeyLED(155, OFF);
			CgpSystem.setUHIDFunctionKeyLED(156, OFF);
			CgpSystem.setUHIDFunctionKeyLED(157, OFF);
			CgpSystem.setUHIDFunctionKeyLED(158, OFF);
			CgpSystem.setUHIDFunctionKeyLED(159, OFF);
			CgpSystem.setUHIDFunctionKeyLED(216, OFF);
			CgpSystem.setUHIDFunctionKeyLED(217, OFF);
		}
	}
}
