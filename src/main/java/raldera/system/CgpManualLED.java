/*
 * A change to any registered tag re-reads all four masks and rewrites every mapped LED, so the
 * tags can be set in any order. The constructor registers only the non-null tags, in the
 * persistent context. Each bit position selects one key: red and green bits choose the colour,
 * fast and slow bits the blink speed. PANEL mode handles bits 1 to 12 and 21 to 26; any other mode
 * handles only bits 1 to 12.
 */
package raldera.system;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagEventManager;
import raldera.baseclasses.IgpDataChangeListener;

/**
 * Drives the key LEDs from the bit masks held in the red, green, fast blink
 * and slow blink tags.
 */
public class CgpManualLED implements IgpDataChangeListener {
	public static final int PANEL = 0;
	public static final int GLOBAL = 1;

	private CgpTag red;
	private CgpTag green;
	private CgpTag fastBlink;
	private CgpTag slowBlink;

	/**
	 * Chooses the bit-to-key table in calcKeyFromBit and whether bits 21 to 26 are processed.
	 */
	private int mode = 0;

	@Override
	public boolean onDataChange(CgpTag sourceTag, int context) {
		// A tag that was null at construction counts as an empty mask, so its bits are treated as
		// unset.
		int red = 0, green = 0, fast = 0, slow = 0;
		if (this.red != null) {
			red = this.red.getIntValue(0);
		}
		if (this.green != null) {
			green = this.green.getIntValue(0);
		}
		if (this.fastBlink != null) {
			fast = this.fastBlink.getIntValue(0);
		}
		if (this.slowBlink != null) {
			slow = this.slowBlink.getIntValue(0);
		}
		
		for(int i = 1; i <= 12; i++) {
			handleBit(i, red, green, fast, slow);
		}
		if(mode == PANEL) {
			for(int i = 21; i <= 26; i++) {
				handleBit(i, red, green, fast, slow);
			}
		}
		return true;
	}

	private final void handleBit(int i, int red, int green, int fast, int slow) {
		boolean isRed = (((red >> i) & 0x01) == 1)?true:false;
		boolean isGreen = (((green >> i) & 0x01) == 1)?true:false;
		boolean isFast = (((fast >> i) & 0x01) == 1)?true:false;
		boolean isSlow = (((slow >> i) & 0x01) == 1)?true:false;

		int ledMode = CgpLED.NO_BLINK;
		// Setting both blink bits yields a steady light, the same as setting neither.
		if(isFast && isSlow) {
			ledMode = CgpLED.NO_BLINK;
		}
		else if(isFast) {
			ledMode = CgpLED.FAST_BLINK;
		}
		else if(isSlow) {
			ledMode = CgpLED.SLOW_BLINK;
		}
		// Worked example for bit 1 in PANEL mode with red, green and only fast set: FAST_BLINK |
		// AMBER = 0x02 | 0x0C = 0x0E goes to key 137; with no colour bit the key gets 0 (OFF)
		// whatever the blink bits.
		if(isRed && isGreen) {
			CgpSystem.setUHIDFunctionKeyLED(calcKeyFromBit(i), (byte)(ledMode | CgpLED.AMBER));
		}
		else
		if(isRed) {
			CgpSystem.setUHIDFunctionKeyLED(calcKeyFromBit(i), (byte)(ledMode | CgpLED.RED));
		}
		else if(isGreen){
			CgpSystem.setUHIDFunctionKeyLED(calcKeyFromBit(i), (byte)(ledMode | CgpLED.GREEN));
		}
		else {
			CgpSystem.setUHIDFunctionKeyLED(calcKeyFromBit(i), (byte)0);
		}
	}

	private final int calcKeyFromBit(int i) {
		if(mode == PANEL) {
			switch(i) {
			case(1): return 137;
			case(2): return 138;
			case(3): return 139;
			case(4): return 140;
			case(5): return 141;
			case(6): return 142;
			case(7): return 143;
			case(8): return 151;
			case(9): return 152;
			case(10): return 153;
			case(11): return 154;
			case(12): return 155;
			case(21): return 156;
			case(22): return 157;
			case(23): return 158;
			case(24): return 159;
			case(25): return 216;
			case(26): return 217;
			}
		}
		else {
			switch(i) {
			case(1): return 112;
			case(2): return 113;
			case(3): return 114;
			case(4): return 115;
			case(5): return 116;
			case(6): return 117;
			case(7): return 118;
			case(8): return 119;
			case(9): return 120;
			case(10): return 121;
			case(11): return 122;
			case(12): return 123;
			}
		}
		// Bits without a table entry yield 0; the callers here pass only mapped bits.
		return 0;
	}

	@Override
	public void onQualityChange(boolean isBad) {
	}

	public CgpManualLED(int mode, CgpTag red, CgpTag green, CgpTag fastBlink, CgpTag slowBlink) {

		int persistent = CgpTagEventManager.getPersistentContext();
		if (red != null) {
			this.red = red;
			red.addEventListener(this, 0,persistent);
		}
		if (green != null) {
			this.green = green;
			green.addEventListener(this, 0,persistent);
		}
		if (fastBlink != null) {
			this.fastBlink = fastBlink;
			fastBlink.addEventListener(this, 0,persistent);
		}
		if (slowBlink != null) {
			this.slowBlink = slowBlink;
			slowBlink.addEventListener(this, 0,persistent);
		}
		this.mode = mode;
	}
	

}
