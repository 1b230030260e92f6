/*
 * Base for on-screen keypads that subclasses fill with keys. Colours, layout and fonts are static,
 * so they are shared by every keypad, and all keypads use the one popup window Window1. show()
 * works out an optional Min/Max band from a tag, rebuilds the key areas and opens Window1 with the
 * keypad panel. It then clamps and snaps the window position, draws it and writes 1 to the
 * _InputStatus tag. A touch is matched to a key, and that key's character goes to the keypad
 * display and any listener. closeKeypadPopup() and hide() close the window and write 0 to
 * _InputStatus.
 */
package raldera.graphics;

import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.CgpUserInputManager;
import raldera.baseclasses.IgpContainer;
import raldera.system.CgpLocater;
import raldera.system.CgpStartup;
import raldera.system.CgpSystem;
import raldera.system.CgpTouchFieldManager;
import raldera.system.CgpWindow;
import raldera.tags.CgpFloatTag;
import raldera.tags.CgpIntTag;

/**
 * Subclasses fill numButtons, keyArea, keyCode and keyText, and optionally keyColor and upKeyText,
 * in createAreas(). draw() and onPointerPress() index these arrays from 0 to numButtons-1, so each
 * array must be at least that long.
 */
public  class CgpSmartKeypad extends CgpSmartObject{

    /**
     * getLayoutMode() returns the chosen layout. The constructor switches to LAYOUT_3PAGE on
     * displays narrower than 600 unless setKeypadProperty() has been called.
     */
    public final static int LAYOUT_STANDARD = 1;    // Standard US keyboard
    public final static int LAYOUT_ABC = 2;         // ABC layout
    public final static int LAYOUT_3PAGE = 3;       // Japanese 3 page layout
    /**
     * These style fields are static, so a change made through any keypad or through
     * setKeypadProperty() affects every keypad. The static paint methods read textColor directly.
     */
    public static boolean smallKeypad = true;
    public static int textColor = 0xFFFFFF;
    public static int dispTextColor = 0xFFFFFF;
    public static int displayAreaColor = 0x775011;
    public static int normalKeyBg = 0xA16122;
    public static int systemKeyBg = 0x5D4022;
    public static int bgColor = 0xA1BFC3;
    
    /**
     * Static, so setLayoutMode() on one keypad changes the layout that every keypad not in static
     * mode reports.
     */
    private static int keypadLayout = LAYOUT_STANDARD;
    /**
     * Set to true only by setKeypadProperty() and never cleared here. Once it is true, the
     * constructor no longer forces LAYOUT_3PAGE on narrow displays.
     */
    private static boolean setProperty = false;

    protected CgpFont font1, fontS; // font1 is used for key font, fontS for the small top-right text
    
    public static CgpFont font6x10 = null;
    public static CgpFont font6x10B = null;
    public static CgpFont font8x13 = null;
    public static CgpFont font8x13B = null;
    public static CgpFont font13x23 = null; 
    public static CgpFont font13x23B = null; 
    public static CgpFont font28x50 = null; 
    
    /**
     * Read by paintCapOrShiftButton() to colour the indicator bar on the Cap and Shift keys.
     * Nothing in this class changes them.
     */
    protected static boolean cap = true;
    protected static boolean shift = false;
    
    private static CgpFont font2 = null;

    /**
     * Created lazily by the constructor or by openKeypadPopup(). It is set back to null by the
     * shutdown methods, so the next creation makes a new window.
     */
    public static CgpWindow Window1 = null;
    /**
     * keyArea, keyCode, keyText, keyColor and upKeyText are parallel arrays: index i describes the
     * same key in each.
     */
    protected CgpArea[] keyArea;
    protected char[] keyCode;
    protected String[] keyText;
    /**
     * When non-null, draw() picks a style for each key. If the text equals keyText, the key is
     * plain; "--" gives a Cap/Shift key; any other text is drawn small in the top-right with
     * keyText below it.
     */
    protected String[] upKeyText = null;
    protected int width, height;
    protected int[] keyColor;
    /**
     * Only indices up to staticKeyNum-2 go through the upKeyText styles; higher indices are always
     * painted as plain keys. With 57, that covers indices 0 to 55.
     */
    protected int staticKeyNum = 57; //Number of static keys on keypad (layout 1)
    protected int numButtons = 0;
    /**
     * -1 means no key is held. onPointerPress() sets it, onPointerRelease() clears it, and draw()
     * paints that key with inverted colours.
     */
    protected int touchedButton = -1;
    protected int keySize = 40;
    /**
     * -1 until the first show(). The height is restored from it whenever no Min/Max band is
     * needed.
     */
    protected int origHeight = -1;
    protected int minMaxHeight = 20;
    protected int fgColor;
    /**
     * Height of the input display strip at the top. draw() starts the key background below it, and
     * it is 0 once hideInputDisplay() runs.
     */
    protected int displayHeight= 40;
    protected boolean displayMinMax = false;
    private String minText, maxText;
    protected boolean statickeypad = false;
    protected boolean hasInputDisplay = true;
    /**
     * Copies the static layout when the keypad is built; setStaticMode() replaces it.
     */
    private int staticModeLayout = keypadLayout;
    private boolean staticModeSmallSize = true;
    /**
     * Set only by show(IgpKeyPressListener, CgpArea); inputKey() notifies it on every key.
     */
    private IgpKeyPressListener receiver;
        
    /**
     * Used to hide the display area and enable static mode.
     * Use this method to hide the display area before you
     * call the keypad's show() method.
     * @param keyPadMode specifies one of the three supported keypad layouts.
     * @param useSmallSize true = size is 6x10, false = 8x13.
     */
    public void setStaticMode(int keyPadMode, boolean useSmallSize) {
    	// Static mode makes draw() and objectTouched() skip their check of which container is
    	// active, so the keypad paints and takes touches wherever it is placed.
    	statickeypad = true;
    	hideInputDisplay();
    	staticModeLayout = keyPadMode;
    	staticModeSmallSize = useSmallSize;
    }
    
    /**
     * Use this method to hide the display area before you call the keypad's show() method.
     * setStaticMode() calls this method so you don't need to use it in static mode.
     */
    public void hideInputDisplay() {
    	// With a zero display height, the background and the Min/Max band start at y1 instead of
    	// below a display strip.
    	displayHeight = 0;
    	hasInputDisplay = false;
    }
    
    /**
     * In static mode each keypad reports its own layout; otherwise it reports the shared static
     * one.
     */
    public int getLayoutMode() {
    	if (statickeypad) {
    		return staticModeLayout;
    	} else {
    		return keypadLayout;
    	}
    }
    
    public void setLayoutMode(int value){
        keypadLayout = value;
        // Also forces the shared small-keypad flag on, so isSmallKeypad() becomes true for every
        // keypad not in static mode.
        smallKeypad = true;
    }
    
    public void setJapanFont(){
        // The font is created once and reused by every keypad that calls this.
        if (font2 == null)                
            font2 = new CgpFont("PF Sans Serif",(byte)0,(byte)16,(byte)8);
        font1 = font2;
    }
    
    public void setEnglishFont(){
        font1 = font8x13B;
    }
    
    public void setKeyFont(CgpFont font) {
        font1 = font;
    }
    
    public void setTopRightFont(CgpFont font) {
        fontS = font;
    }

    /**
     * Writes all the shared style fields at once. It also sets setProperty, so later constructors
     * keep this layout even on narrow displays.
     */
    public static void setKeypadProperty(boolean useSmallKeypad, int textColor, int dispTextColor, int keyBgColor,
    				int sysKeyBgColor, int dispBgColor, int keyPadLayout) {
        setProperty = true;
        smallKeypad = useSmallKeypad;
        CgpSmartKeypad.textColor = textColor;
        CgpSmartKeypad.dispTextColor = dispTextColor;
        normalKeyBg = keyBgColor;
        systemKeyBg = sysKeyBgColor;
        displayAreaColor = dispBgColor;
        keypadLayout = keyPadLayout;
    }
    
	/**
	 * Decides between font6x10 and font8x13 for the Min/Max band in draw().
	 */
	public boolean isSmallKeypad(){
		if (statickeypad) {
			return (staticModeSmallSize);
		} else {
		    return smallKeypad;
		}    
	}
    
	/**
	 * Paints only in static mode or when the window being drawn shows this keypad's container, so
	 * keypads on other panels are skipped. The background fill leaves out the display strip at the
	 * top.
	 */
	public void draw(int bitmap) {
        
        if (statickeypad || CgpWindow.currentDrawingWindow.getPanel() == container) {        	
            CgpCanvas cg = new CgpCanvas(bitmap);
            
            cg.setColor(bgColor);
            cg.fillRect(x1, y1+displayHeight, (x2-x1),(y2-y1)-displayHeight);
            
            // The band starts one pixel above the top of the key background. Min is inset 5 from
            // the left and Max ends 5 short of the right edge. The alignment is set back to 1
            // afterwards so later text on this canvas uses it.
            if (displayMinMax) {
    			paintButton(cg, x1, y1+displayHeight-1, (x2-x1), minMaxHeight, null, displayAreaColor, font1, true);
    			cg.setColor(dispTextColor);
            	if (isSmallKeypad()) {
            		cg.setFont(font6x10);
            	} else {
            		cg.setFont(font8x13);
        	    }
            	cg.setTextAlignment(0);
            	cg.drawString("Min. "+minText.toUpperCase(), x1+5, y1+displayHeight-1, (x2-x1)-5, minMaxHeight);
            	cg.setTextAlignment(2);
            	cg.drawString("Max. "+maxText.toUpperCase(), x1, y1+displayHeight-1, (x2-x1)-5, minMaxHeight);
            	cg.setTextAlignment(1);
            }
            
            // Key sizes are inclusive of both edges, so an area from left 10 to right 49 gives a
            // width of 40. The release flag is false only for the touched key, which paintRect()
            // then draws inverted.
            for (int i=0; i<numButtons; i++) {
                if (upKeyText != null) { 
                    if (i <= staticKeyNum -2) {
                        if (upKeyText[i].equals(keyText[i])) {
                            paintButton(cg, keyArea[i].left, keyArea[i].top, 
                                        keyArea[i].right-keyArea[i].left+1, keyArea[i].bottom-keyArea[i].top+1, 
                                        keyText[i], keyColor[i], font1, (touchedButton!=i));
                        } else {
                            if (upKeyText[i].equals("--")) {
                                paintCapOrShiftButton(cg, keyArea[i].left, keyArea[i].top, 
                                                keyArea[i].right-keyArea[i].left+1, keyArea[i].bottom-keyArea[i].top+1, 
                                                keyText[i], keyColor[i], (touchedButton!=i));
                            } else {
                                paintTwoCharButton(cg, keyArea[i].left, keyArea[i].top, 
                                                keyArea[i].right-keyArea[i].left+1, keyArea[i].bottom-keyArea[i].top+1, 
                                                upKeyText[i], keyText[i], keyColor[i], (touchedButton!=i));
                            }
                        }
                    } else {
                        paintButton(cg, keyArea[i].left, keyArea[i].top, 
                                        keyArea[i].right-keyArea[i].left+1, keyArea[i].bottom-keyArea[i].top+1, 
                                        keyText[i], keyColor[i], font1, (touchedButton!=i));
                    }
                } else {
                    // Without key colours, the instance paintButton() draws an outlined 3D key
                    // with fgColor text and no fill.
                    if (keyColor != null) {
                        paintButton(cg, keyArea[i].left, keyArea[i].top, 
                            keyArea[i].right-keyArea[i].left+1, keyArea[i].bottom-keyArea[i].top+1, 
                            keyText[i], keyColor[i], font1, (touchedButton!=i));
                    } else {
                        paintButton(cg, keyArea[i].left, keyArea[i].top, 
                            keyArea[i].right-keyArea[i].left+1, keyArea[i].bottom-keyArea[i].top+1, 
                            keyText[i], (touchedButton!=i));
                    }
                }
                
            }
        }
    } 
    
    /**
     * Outside static mode, touches count only while this keypad's container is the one being
     * touched.
     */
    public boolean objectTouched(int x1, int y1, int x2, int y2) {
        if (statickeypad || CgpUserInputManager.containerBeingTouched == container) {        	
            return super.objectTouched(x1, y1, x2, y2);
        } else {
            return false;
        }
    }
    
    /**
     * Beeps on every press, even one that hits no key. Only the first key whose area meets the
     * touch area is used, because the loop stops once found is set. That key's character goes
     * through inputKey() right away, on press rather than on release. Returns false when no key
     * was hit.
     */
    public boolean onPointerPress( CgpPointerEvent e ){
        
        CgpArea area = e.getArea();
        
        CgpSystem.beep(false);
        boolean found = false;
                        
        for (int i=0; i<numButtons && !found; i++) {
            if (keyArea[i].intersects(area) ) {
                found = true;
                touchedButton = i;
                inputKey(keyCode[i]);
            }
        }
        return found;
    } 
    
    /**
     * Clears the highlight, and reports the release as handled only while the keypad is visible.
     */
    public boolean onPointerRelease(){
        touchedButton = -1;
        if (isVisible()) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Makes the keypad visible without opening Window1, and records origHeight on every call,
     * whereas the full show() records it only the first time.
     */
    public void show() {
    	displayMinMax = false;
        origHeight = height; //save the original size of the keypad
        if (currentArea != null)
            currentArea.clear();
        createAreas();
        setVisibility(true);
    }

    /**
     * Shows the keypad with min/max taken from the tag, passing false for useTagValue.
     */
    public void show(int x, int y, int w, int h, CgpTag cgptag, int base, int dec) {
    	show(x, y, w, h, cgptag, base, dec, false);
    }
    
    /**
     * Stores the listener that inputKey() will notify, then opens the keypad from the area's left
     * and bottom values with no tag.
     */
    public void show(IgpKeyPressListener listener, CgpArea boundingArea) {
        receiver = listener;
        show(boundingArea.left, boundingArea.bottom, boundingArea.right, boundingArea.bottom, null, 0, 0, false);
    }
        
    /**
     * Main entry. It sizes the Min/Max band from the tag, rebuilds the key areas and opens
     * Window1, closing another window if there is no room. It then installs the keypad panel,
     * clamps and snaps the position, draws, and writes 1 to _InputStatus. x and y are relative to
     * the container's window and are turned into base-window coordinates.
     */
    public void show(int x, int y, int w, int h, CgpTag cgptag, int base, int dec, boolean useTagValue) {
    	
    	displayMinMax = false;
    	
    	// save off the original height so we can resize keypad to fit min/max if necessary
    	if (origHeight == -1) {
    		origHeight = height;
    	}
    	// If we have a tag with Min/Max assigned, show the min/max keypad.
    	if (cgptag == null) {
    		height = origHeight; // may have changed for different keypad, so set it back to the original size
		} else {
	    	// The band appears only if the tag has min/max assigned. It is hidden when the tag
	    	// uses system min/max and the keypad display is not set to use its own limits.
	    	if (cgptag instanceof CgpIntTag) {
    			if (((CgpIntTag) cgptag).minMaxAssigned) {
    		    	CgpIntTag itag = ((CgpIntTag) cgptag);
    		    	int tmpMin = 0, tmpMax = 0;
    		        // Limits set on the keypad display take the place of the tag's own min and
    		        // max.
    		        if (((CgpKeypadDisplay.keypadDisplay).useLocalMinMax)) {
    		        	tmpMin = CgpKeypadDisplay.keypadDisplay.getLocalIntMin();
    		        	tmpMax = CgpKeypadDisplay.keypadDisplay.getLocalIntMax();
    		        } else {
    		        	tmpMin = itag.min;
    		        	tmpMax = itag.max;
    		        }	    	
			        // Integers support hex, octal and decimal display
			        if (base == 0 || base == 1) { //hex
			            minText = Integer.toHexString(tmpMin);
			            maxText = Integer.toHexString(tmpMax);
			        } else if (base == 3) { //oct
			            minText = Integer.toOctalString(tmpMin);
			            maxText = Integer.toOctalString(tmpMax);
			        } else { //decimal
			            minText = "" + (tmpMin);
			            maxText =  "" + (tmpMax);
			        }
			        // Add Decimal if appropriate
			        if(dec>0){
			            int start = maxText.length() - dec;
			            if (start <= 0) { // min/max need padding
			                StringBuffer buff = new StringBuffer(maxText);
			                buff.insert(0,"0");
			                buff.insert(1,CgpLocater.Decimal_Symbol);

			                for( int i=0; i<(start*-1); i++)
			                    buff.insert(2,'0');
			                
			                maxText = buff.toString();
			            } else {
			            	StringBuffer buff = new StringBuffer(maxText);			        	
			                maxText = buff.insert(start,CgpLocater.Decimal_Symbol).toString();
			            }
			            // Same insertion for the min text, worked out from its own length.
			            start = minText.length() - dec;
			            if (start <= 0) { // min/max need padding
			                StringBuffer buff = new StringBuffer(minText);
			                buff.insert(0,"0");
			                buff.insert(1,CgpLocater.Decimal_Symbol);

			                for( int i=0; i<(start*-1); i++)
			                    buff.insert(2,'0');
			                
			                minText = buff.toString();
			            } else {
			            	StringBuffer buff = new StringBuffer(minText);			        	
			                minText = buff.insert(start,CgpLocater.Decimal_Symbol).toString();
			            }
			        }
			        // If we have system min/max, and we aren't using local min/max,
			        // we don't need the keypad to show min/max
                    if (itag.systemMinMax && !((CgpKeypadDisplay.keypadDisplay).useLocalMinMax)) {
	        			height = origHeight;
	    	        } else {
	    	        	displayMinMax = true;
	    	        }
    		    } else {
        			height = origHeight;
	    	    }
		 	} else {
		 		// Float tags show the band whenever min/max is assigned; there is no system
		 		// min/max check here.
		 		if (cgptag instanceof CgpFloatTag) {
		 			if (((CgpFloatTag) cgptag).minMaxAssigned) {
		 				CgpFloatTag ftag = ((CgpFloatTag) cgptag);
				        if (((CgpKeypadDisplay.keypadDisplay).useLocalMinMax)) {
				        	minText = "" + CgpKeypadDisplay.keypadDisplay.getLocalFloatMin();
				        	maxText = "" + CgpKeypadDisplay.keypadDisplay.getLocalFloatMax();
				        } else {
				        	// If building the text throws any exception, the text becomes a single
				        	// space, so draw() still has something to print.
				        	try {
				        		minText = "" + ftag.min;
				        	} catch (Exception e) {
				        		minText = " ";
				        	}
				        	try {
				        		maxText = "" + ftag.max;
				        	} catch (Exception e) {
				        		maxText = " ";		        		
				        	}
				        }	 
	    	    		displayMinMax = true;
		 			} else {		        
                        height = origHeight;
	    	    	}
		 		} else {		        
                    height = origHeight;
        	    }
        	}
        }
        // The bottom edge is recomputed before createAreas(), so subclasses lay keys out within
        // the height chosen above.
        y2 = y1 + height;
        
        if (currentArea != null)
            currentArea.clear();
        // Clears the old areas and rebuilds them, so keys reflect the current height and layout.
        createAreas();
        
        // Check if the container belongs to a window, if so offset x and y value by this window's offsets
        CgpWindow cgpWindow = null;
        // These offsets stay 0 for a keypad on a plain screen. For a popup window they are its
        // offset from the base window, which turns the given position into base-window
        // coordinates.
        int localDocX = 0, localDocY =0;
        if (container != null) {
            cgpWindow = container.getOwnerWindow();
            if (cgpWindow != null){ // null when a screen instead of and popup window
                 localDocX = (container.getOwnerWindow().getXOffset())-(CgpSystem.baseWindow.getXOffset());
                 localDocY = (container.getOwnerWindow().getYOffset())-(CgpSystem.baseWindow.getYOffset());
            } 
        }
        
        // Closes the shared window first so the open below starts fresh, even if another keypad
        // was using the window.
        Window1.close();        
        // If the open fails, the first window is found that is not the system window, not the
        // window owning this container, and has a kind of 0 or less. That window is closed and the
        // open is tried once more.
        if (!Window1.open((short)x, (short)y)) {
            //Either no room for keypad, or sub's need to close for another to open
            CgpWindow tmp = CgpWindow.getFirstWindow();
            if (tmp != null) {
            	// Skips the system window, the window owning this keypad's container, and any
            	// window with a kind above zero, to find one that may be closed to make room. If
            	// the walk runs off the list, getNextWindow presumably returns null and the walk
            	// stops with nothing closed.
            	while (tmp != null && (tmp.equals(CgpSystem.systemWindow) || tmp.equals(cgpWindow) || tmp.getWinKind() > 0)) {
            		tmp = tmp.getNextWindow();
            	}
    	        if (tmp != null) {
    	            tmp.close();
    	        }
            }
            Window1.open((short)x, (short)y);
        }
        
        // Switches the window to the keypad panel; the cast on the next line relies on that panel
        // being a CgpKeypadPanel.
        Window1.changePanel(65501);
        CgpKeypadPanel kPanel = (CgpKeypadPanel)Window1.getPanel();
        kPanel.setKeypad(this);
        // Places the keypad at the origin of its own window. The popup window itself is positioned
        // by move() below.
        setKeypadPosition(0, 0, 0, 0);
        
        CgpArea sizeOfWindow = getBoundingArea();
        // The viewing area is sized from the bounding area, which setKeypadPosition() has just
        // clamped to the screen.
        kPanel.setViewingArea(sizeOfWindow.right-1, sizeOfWindow.bottom-1);
        setVisibility(true);
        
        // The offset is added only after sizing, because sizing works in window-local coordinates.
        x += localDocX; y+=localDocY; // adjust for offset on doc window

        // Window sizes are the panel size plus 1. With a base width of 800 and a panel width of
        // 399, x=500 gives 500+400 > 800, so x becomes 400.
        if (x+(kPanel.getWidth()+1) > CgpSystem.baseWindow.getWidth())
            x = CgpSystem.baseWindow.getWidth()-(kPanel.getWidth()+1);
        if (y+(kPanel.getHeight()+1) > CgpSystem.baseWindow.getHeight())
            y = CgpSystem.baseWindow.getHeight()-(kPanel.getHeight()+1);
        
        // Fix position on small targets.
        int screenSize = CgpSystem.getTouchScreenSize();
        
        // On targets where the touch screen size is above 1, x snaps down to a multiple of 40 (97
        // becomes 80) and y to a multiple of the screen size. With a size of 20, 57 becomes 40. y
        // then steps down while the keypad's bottom is above h and still on screen.
        if (screenSize > 1) {
            x = (x / 40) * 40;
            y = (y / screenSize) * screenSize;
            while((y+(kPanel.getHeight()+1))< h && (y+(kPanel.getHeight()+1))<CgpSystem.baseWindow.getHeight()){
                y += screenSize;
            }
        }
        
        // The clamps come after snapping because the right and bottom corrections can push x or y
        // below zero.
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        
        Window1.move( x, y, (kPanel.getWidth()+1), (kPanel.getHeight()+1));
        	    
        // The keypad is marked dirty before the window draws, so its content is repainted before
        // the window is shown.
        setDirty();
        Window1.draw();
        Window1.show(true);
        ((CgpTag)CgpTagDB._InputStatus).write(1);
    } 
    
    /**
     * Hook for subclasses to build the key arrays and numButtons from x1, y1, x2 and y2. show()
     * calls it after every resize.
     */
    public void createAreas() {  
    }
    
    /**
     * Hides the keypad display and drops its listeners, closes the shared window, writes 0 to
     * _InputStatus, clears the triggering field ID and writes 0, 0 to _TouchField.
     */
    public static void closeKeypadPopup() {
        if (CgpKeypadDisplay.keypadDisplay != null) {
            CgpKeypadDisplay.keypadDisplay.hide();               
            CgpKeypadDisplay.removeAnimationListener();
            CgpKeypadDisplay.removeExtendedListener(null);                    
        }
            
        if (Window1 != null) {
            Window1.close(); 
        }
        
        ((CgpTag)CgpTagDB._InputStatus).write(0);
        CgpKeypadDisplay.fieldIDTriggered = 0;
        ((CgpTag)CgpTagDB._TouchField).write(0, 0); 
    }
    
    /**
     * Puts any smart object into Window1 as a sub display at the given size. The position is
     * handled as in show(), except that there is no +1 on the size and no downward stepping after
     * snapping. The shared window is created here if no keypad has made it yet.
     */
    public static void openKeypadPopup(CgpSmartObject object, int x, int y, int width, int height) { 
        // Create a popup window for the keypad if one isn't there already
        if (Window1 == null) {
            // the window kind depends on the keypad input mode
            if (CgpUserInputManager.getKeypadInputMode()==0) { 
                Window1 = new CgpWindow(10, 10, 90177);
            } else {
                Window1 = new CgpWindow(10, 10, 73793);
            }
            Window1.setKeypadWindow();
        }
    	
        // Check if the container belongs to a window, if so offset x and y value by this window's offsets
        IgpContainer cont = object.getContainer(); 
        CgpWindow cgpWindow = null;
        int localDocX = 0, localDocY =0;
        if (cont != null) {
            cgpWindow = cont.getOwnerWindow();
            if (cgpWindow != null){ // null when a screen instead of and popup window
                 localDocX = (cont.getOwnerWindow().getXOffset())-(CgpSystem.baseWindow.getXOffset());
                 localDocY = (cont.getOwnerWindow().getYOffset())-(CgpSystem.baseWindow.getYOffset());
            } 
        }
        
		CgpWindow tmp;
        // Hides any keypad display before the popup opens, so only the new content takes input.
        if (CgpKeypadDisplay.keypadDisplay != null) {
            CgpKeypadDisplay.keypadDisplay.hide();               
            CgpKeypadDisplay.removeAnimationListener();
            CgpKeypadDisplay.removeExtendedListener(null);                    
        }
        // Remember the field that triggered the keypad
        CgpTouchFieldManager.setLastFieldRequested(CgpKeypadDisplay.fieldIDTriggered);

        if (!Window1.open((short)x, (short)y)) {
            //Either no room for keypad, or sub's need to close for another to open
            tmp = CgpWindow.getFirstWindow();
            if (tmp != null) {
            	// Same search as in show(): skips the system window, the owner window and windows
            	// with a kind above 0, then closes the first one left.
            	while (tmp != null && (tmp.equals(CgpSystem.systemWindow) || tmp.equals(cgpWindow) || tmp.getWinKind() > 0)) {
            		tmp = tmp.getNextWindow();
            	}
    	        if (tmp != null) {
    	            tmp.close();
    	        }
            }
            Window1.open((short)x, (short)y);
        }

        // The keypad is a custom view
        Window1.changePanel(65501);
    
        // The sub display and the viewing area both take the size passed in, not the size of a
        // keypad.
        CgpKeypadPanel kPanel = (CgpKeypadPanel)Window1.getPanel();
        kPanel.setSubDisplay(object, width, height);
        kPanel.setViewingArea(width, height);

        // Fix the location to ensure that the keypad is completly on-screen.
        x += localDocX; y+=localDocY; // adjust for offset on doc window

        // The size is used as given here. A width of 300 on an 800-wide screen limits x to 500.
        if (x+width > CgpSystem.baseWindow.getWidth()) {
            x = CgpSystem.baseWindow.getWidth()-width;
        }
            
        if (y+height > CgpSystem.baseWindow.getHeight()) {
            y = CgpSystem.baseWindow.getHeight()-height;
        }
        
        // Fix position on small targets.
        int screenSize = CgpSystem.getTouchScreenSize();
        
        // Snaps to multiples of 40 and of the screen size, as in show(), but without the downward
        // stepping loop.
        if (screenSize > 1) {
            x = (x / 40) * 40;
            y = (y / screenSize) * screenSize;
        }


        if (x < 0) x = 0;
        if (y < 0) y = 0;
        
        Window1.move( x, y, width, height);
        
        Window1.show(true);
        ((CgpTag)CgpTagDB._InputStatus).write(1);
    }
  
    
    /**
     * Closes the shared window, so any other keypad or popup shown in it also goes away. Then
     * writes 0 to _InputStatus.
     */
    public void hide() {
        Window1.close();
        setVisibility(false);
        ((CgpTag)CgpTagDB._InputStatus).write(0);
    } 

    /**
     * Same effect as setKeyFont(): replaces the font used for key labels.
     */
    public void setFont(CgpFont font) {
        font1 = font;
    }
    
    /**
     * Used when no key colours are set. A released key gets a white highlight on its top and left
     * edges, an inner bgColor line and a black outer line on its bottom and right. A pressed key
     * gets no edges and looks flat.
     */
    protected void paintButton(CgpCanvas graphics, int x, int y, int width, int height, String text, boolean relaseButton) { 
        
        // Draw a 3D button       
        if (relaseButton) {  
            // White outline false 3D 
            graphics.setColor(0xFFFFFF); 
            graphics.drawLine(x+1, y+1, x+width-3, y+1);
            graphics.drawLine(x+1, y+1, x+1, y+height-3);
            graphics.setColor(bgColor); 
            graphics.drawLine(x+width-2, y+1, x+width-2, y+height-2);
            graphics.drawLine(x+1, y+height-2, x+width-2, y+height-2);
            graphics.setColor(0);
            graphics.drawLine(x+width-1, y, x+width-1, y+height-1);
            graphics.drawLine(x, y+height-1, x+width-1, y+height-1);
        } 
 
        if (text != null) {   
            graphics.setColor(fgColor);
            graphics.setFont(font1);
            
            graphics.drawString(text, x, y, width, height);
        }
    }
    
    /**
     * Fills a rounded rectangle with corners of 5 and a white outline. A disabled (pressed) key
     * XORs the low 24 bits to invert the colour, so 0xA16122 becomes 0x5E9EDD.
     */
    private final static void paintRect(CgpCanvas cg, int x, int y, int width, int height, int keyColor, boolean enabled) {
    	if (enabled) {
    		cg.setColor(keyColor);
    	} else {
    		if (CgpColor.isTransparentColor(keyColor)) {
    			int plainColor = keyColor & 0x7fffffff;
    		}
    		cg.setColor(keyColor ^ 0xffffff);
    	}
    	cg.fillRoundRect(x, y, width, height, 5, 5);
    	cg.setColor(0xFFFFFF);
    	cg.drawRoundRect(x, y, width, height, 5, 5);
    }
    
    /**
     * Three label values are drawn as symbols: "=BS=" as an arrow with a bar, "<-" and "->" as
     * outlined triangles. Any other text is drawn in textColor with keyFont; null draws only the
     * key body.
     */
    public static void paintButton(CgpCanvas graphics, int x, int y, int width, int height, String s, int keyColor, CgpFont keyFont, boolean relaseButton) {
        
        paintRect(graphics, x, y, width, height, keyColor, relaseButton);
       
        if (s == null)
            return;
        
        if (s.equals("=BS=")) {                                  
            graphics.setColor(textColor);
            // The backspace symbol is 24 pixels wide and centred. For a width of 40, buffX is 8:
            // the arrow tip is at x+8, its base at x+14, 10 pixels tall, and a 3-pixel bar runs
            // from x+11 to x+32.
            int buffSize = 24;
            int buffX = (width - buffSize) /2;
    
            int[] xPoint = new int[3];
            int[] yPoint = new int[3];
            
            xPoint[0] = x+buffX;
            yPoint[0] = y +(height/2);
            xPoint[1] = x+buffX+(buffSize/4);
            yPoint[1] = yPoint[0] - 5;
            xPoint[2] = xPoint[1];
            yPoint[2] = yPoint[0] + 5;
            graphics.fillPolygon(xPoint, yPoint, 3);
            graphics.setLineWidth(3);
            graphics.drawLine(x+buffX+3, yPoint[0], x+width-buffX, yPoint[0]);
            graphics.setLineWidth(1);
        } else 
        if (s.equals("<-")){
            paintLeftButton(graphics, (x), (y), (width), (height));
        } else 
        if (s.equals("->")){
            paintRightButton(graphics, (x), (y), (width), (height));
        } else {
            graphics.drawString(s, x, y, width, height, textColor, keyFont, 1);            
        }
    }

    /**
     * Shift keys narrower than 50 use the small bold font so the label fits; every other key uses
     * the key font.
     */
    protected void paintCapOrShiftButton(CgpCanvas cg, int x, int y, int width, int height, String s, int keyColor, boolean relaseButton) {        
        CgpFont font = this.font1;
        if (s.equals("Shift") && width < 50) {
            font = font6x10B;
        }
        paintCapOrShiftButton(cg, x, y, width, height, s, font, keyColor, relaseButton);
    }
    
    /**
     * Draws the key body, then an indicator bar 9 pixels high, two thirds of the width and inset a
     * sixth from the left. It is green when Cap or Shift is on (white on monochrome targets),
     * otherwise the default systemKeyBg value. The label sits in the lower half. A 60 by 40 key
     * puts the bar at x+10, y+6, 40 wide.
     */
    public static void paintCapOrShiftButton(CgpCanvas cg, int x, int y, int width, int height, String s, CgpFont keyFont, int keyColor, boolean relaseButton) {
        
        paintRect(cg, x, y, width, height, keyColor, relaseButton);
        
    	int newWidth = width*2/3;
    	int xOffset= x + width/6;
    	int yOffset = y+height/4-4;
    	int newHeight = 9;
    	int activeColor = 0x00FF00;
    	if(CgpSystem.isTargetMonochrome()) {
    		activeColor = 0xFFFFFF;
    	}
    	
        if (s.equals("Cap")) {
            if (cap) {
            	paintRect(cg, xOffset, yOffset, newWidth, newHeight, activeColor, true);
            } else {
            	paintRect(cg, xOffset, yOffset, newWidth, newHeight, 0x5D4022, true);
            }
        }
        
        if (s.equals("Shift")) {
            if (shift) {
            	paintRect(cg, xOffset, yOffset, newWidth, newHeight, activeColor, true);
            } else {
            	paintRect(cg, xOffset, yOffset, newWidth, newHeight, 0x5D4022, true);
            }
        }

        if (s != null) {  
            cg.setFont(keyFont);
            cg.setColor(textColor);
            cg.drawString(s, x, y+(height/2), width, height/2);
        }
    }


    /**
     * The top-right text uses fontS and the main text uses font1.
     */
    public void paintTwoCharButton(CgpCanvas cg, int x, int y, int width, int height, String L, String S, int keyColor, boolean relaseButton) {  
        paintTwoCharButton(cg, x,y, width, height, L, S, keyColor, fontS, font1, relaseButton);
    }

    /**
     * L goes in the top-right quarter and S fills the lower half; either may be null and is then
     * skipped.
     */
    public static void paintTwoCharButton(CgpCanvas cg, int x, int y, int width, int height, String L, String S, int keyColor, CgpFont fontS, CgpFont fontL, boolean relaseButton) {  
        paintRect(cg, x, y, width, height, keyColor, relaseButton);

        cg.setColor(textColor);
        if (L != null) {
            cg.setFont(fontS);
            cg.drawString(L, x+(width/2), y, width/2, height/2);    
        }
        if (S != null) {
            cg.setFont(fontL);
            cg.drawString(S, x, y+(height/2), width, height/2);
        }
    }

    /**
     * An outlined triangle pointing left. For w=45 and h=40, the tip is at x+9, mid-height, and
     * the base at x+30 runs from y+8 to y+32.
     */
    private final static void paintLeftButton(CgpCanvas graphics, int x, int y, int w, int h) {
        
        int lineSize = w/5;
        int graphicSize = w/3;
        int pad = h/5;
        
        int[] xPoint = new int[3];
        int[] yPoint = new int[3];

        xPoint[0] = x + lineSize;
        yPoint[0] = y + h/2;
        xPoint[1] = x + w-graphicSize;
        yPoint[1] = y + pad;
        xPoint[2] = xPoint[1];
        yPoint[2] = y + h - pad;
        
        graphics.setColor(textColor);
        graphics.drawPolygon(xPoint,yPoint,3);
    }
        
    /**
     * Mirror of the left arrow: the tip is w/5 from the right edge and the base is w/3 from the
     * left.
     */
    private final static void paintRightButton(CgpCanvas graphics, int x, int y, int w, int h) {

        int lineSize = w/5;
        int graphicSize = w/3;
        int pad = h/5;
        
        int[] xPoint = new int[3];
        int[] yPoint = new int[3];

        xPoint[0] = x + w - lineSize;
        yPoint[0] = y + h/2;
        xPoint[1] = x + graphicSize;
        yPoint[1] = y + pad;
        xPoint[2] = xPoint[1];
        yPoint[2] = y + h - pad;
        
        graphics.setColor(textColor);
        graphics.drawPolygon(xPoint,yPoint,3);
    }
    
    /**
     * Clamps the keypad size to the base window and moves the keypad display strip to match. x2
     * and y2 end one pixel past the clamped size. Clearing currentArea means it is built again for
     * the new position.
     */
    private final void setKeypadPosition(int x, int y, int w, int h) {
        x1 = x;
        y1 = y;

        int kWidth = width;
        int kHeight = height;
        
        if (width > CgpSystem.baseWindow.getWidth())
            kWidth = CgpSystem.baseWindow.getWidth(); 
        
        if (height > CgpSystem.baseWindow.getHeight())
            kHeight = CgpSystem.baseWindow.getHeight();
        
        if (CgpKeypadDisplay.keypadDisplay != null) {
            CgpKeypadDisplay.keypadDisplay.setXY(x1, y1, x1+kWidth, y1+displayHeight-1);
            if (this instanceof CgpSmartKeypadString) {
            	// String keypads ask the display how many lines fit in the width; the others use
            	// its maximum line count.
            	CgpKeypadDisplay.keypadDisplay.getNumberOfLines(kWidth);
            } else {
            	CgpKeypadDisplay.keypadDisplay.getMaxLines();
            }
        }
            
        x2 = x1 + kWidth+1;
        y2 = y1 + kHeight+1;
            
        currentArea = null;
    }

    public void setFgColor(int fgColor) {
        this.fgColor = fgColor;
    }
    
    /**
     * Writes the static background, so every keypad's draw() and the instance paintButton() pick
     * up the new colour.
     */
    public void setBgColor( int bgColor){
    	CgpSmartKeypad.bgColor = bgColor;
    }
    
    /**
     * Each key goes to the keypad display, if one exists, and then to the listener, if one was
     * set; either target may be absent.
     */
    public void inputKey(char k){
        if (CgpKeypadDisplay.keypadDisplay != null) {
            CgpKeypadDisplay.keypadDisplay.characterEntered(k);
        }
        if (receiver != null) {
            receiver.onKeyPress(k, 0, 0);
        }    	
    }
   
    /**
     * Only hides the window and leaves it open, so showForVideo() can bring the keypad back
     * unchanged.
     */
    public static void hideForVideo() {

        if (Window1 != null) {
            Window1.show(false);
        }
    	
    }
    
    public static void showForVideo(){
        
        if (Window1 != null) {
            Window1.show(true);
        }
    	
    }
    
    
    /**
     * Creates each missing font and never replaces an existing one, so repeated calls are
     * harmless.
     */
    public static void createFontForKeypad() {
        if (font6x10 == null) {
            font6x10 = new CgpFont("TCP6x10", (byte)0, (byte)10, (byte)6);
        }
        if (font6x10B == null) {
            font6x10B = new CgpFont("TCP6x10", (byte)1, (byte)10, (byte)6);
        }
        if (font8x13 == null) {
            font8x13 = new CgpFont("TCP8x13", (byte)0, (byte)13, (byte)8);
        }
        if (font8x13B == null) {
            font8x13B = new CgpFont("TCP8x13", (byte)1, (byte)13, (byte)8);
        }
        if (font13x23 == null) {
            font13x23 = new CgpFont("TCP13x23", (byte)0, (byte)23, (byte)13);
        }
        if (font13x23B == null) {
            font13x23B = new CgpFont("TCP13x23", (byte)1, (byte)23, (byte)13);
        }
        if (font28x50 == null) {
            font28x50 = new CgpFont("TCP28x50", (byte)0, (byte)50, (byte)28);
        }
    }
    
    /**
     * Clears the shared window and the TCP fonts so the next keypad builds them again. font2 and
     * the static colours and layout are kept.
     */
    public void shutdownClass() {
    	Window1 = null;
		font6x10 = null;
        font6x10B = null;
        font8x13 = null;
        font8x13B = null;
        font13x23 = null; 
        font13x23B = null; 
        font28x50 = null; 
	}
	/**
	 * Static form of shutdownClass(), clearing the same shared window and fonts without needing an
	 * instance.
	 */
	public static void webGateShutdownClass() {
    	Window1 = null;
		font6x10 = null;
        font6x10B = null;
        font8x13 = null;
        font8x13B = null;
        font13x23 = null; 
        font13x23B = null; 
        font28x50 = null; 
	}
    
    /**
     * Creates the shared window on first use and loads the fonts. The window kind depends on the
     * input mode. Sizes are inclusive of both edges, so x1=0 and x2=479 give a width of 480. The
     * keypad starts hidden, keeps its visibility when touched, and uses fgColor 0xFF0000 for
     * outlined keys.
     */
    public CgpSmartKeypad(int x1, int y1, int x2, int y2, int index, IgpContainer container) {
        
        super(x1, y1, x2, y2, 0, index, container);
        
        // All keypads share one popup window
        if (Window1 == null) {
            // the window kind depends on the keypad input mode
            if (CgpUserInputManager.getKeypadInputMode()==0) {
                Window1 = new CgpWindow(10, 10, 90177);
            } else {
                Window1 = new CgpWindow(10, 10, 73793);
            }
            Window1.setKeypadWindow();
        }
        
        createFontForKeypad();
        font1 = font8x13B;
        fontS = font6x10;                    

        width = (x2-x1)+1;
        height = (y2-y1)+1;
        
        // Narrow displays get the three-page layout unless the properties were set explicitly.
        // Because keypadLayout is static, this affects all keypads.
        if (!setProperty && CgpStartup.getStartupObject().getDisplayWidth() < 600) {
            keypadLayout = LAYOUT_3PAGE;
        }
        
        fgColor = 0xFF0000;
        touchHidesKeypad = false;
        setVisibility(false);
    } 
}
