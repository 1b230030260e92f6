package raldera.macroobjects;

import raldera.animations.CgpFontAnimation;
import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpStringDB;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpDataChangeListener;
import raldera.baseclasses.IgpTouch;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpFont;
import raldera.graphics.CgpGraphicFile;
import raldera.graphics.CgpMLText;
import raldera.system.CgpActiveEventListener;
import raldera.system.CgpEventSystem;
import raldera.system.CgpSystem;
import raldera.system.CgpWindow;
import raldera.util.misc.CgpDate;

/**
 * Panel for the system window that shows the current error with three image buttons, the global
 * alarm banner, or both, with the showActiveError and showGlobalBanner flags choosing the layout
 * in resize.
 */
public class CgpErrorPanel extends CgpPanel implements IgpDataChangeListener, IgpTouch {

	/**
	 * Window heights in pixels: the first for the error-only layout, the second for the
	 * error-plus-banner layout.
	 */
	public static final int EVENT_ONLY_HEIGHT = 65;
	public static final int BANNER_EVENT_HEIGHT = 85;
	/**
	 * When the banner shares the window with an error, resize hands it these fixed height and font
	 * height values.
	 */
	public static final int BANNER_FIXED_FONT_HEIGHT = 16;
	public static final int BANNER_FIXED_HEIGHT = 20;
    /**
     * Values that currExpression toggles between on each release over the up/down button.
     */
    public static final int GO_TO_TOP_EXPR = 3;
    public static final int GO_TO_BOTTOM_EXPR = 4;  

	public String getPanelName() {
		return "ActivePanel";
	}			

    public int getPanelID() {
        return 0;
    }	

	/**
	 * Set to 2 by the constructor on a PC AT target, otherwise left at 0; it is subtracted from
	 * Width and from the bottom window positions in resize and onPointerRelease.
	 */
	public static  int borderWidth = 0;

	/**
	 * Last system language value seen by refreshActiveWindow; it starts at -1, so the first
	 * refresh with any other value counts as a change.
	 */
	public static int currSystemLangID = -1;

    private static CgpMLText EventText;         // error message text
    private static CgpMLText DateTimeText;      // Formatted date time text
    /**
     * Event index from setCurrentErrorInfo; the ack button acknowledges only this event when
     * BackupEnabled is 1.
     */
    private static int currIndex;
    /**
     * Format codes passed to CgpDate.format in setCurrentErrorInfo and exposed through the static
     * getters.
     */
    private static int currentDateFormat=3;
    private static int currentTimeFormat=20;
	/**
	 * Read in the constructor; if the read throws, it keeps its earlier value, which is 0 before
	 * any read succeeds. A value of 1 shows the log button and limits ack to currIndex.
	 */
	private static long BackupEnabled;
	/**
	 * Base window width minus borderWidth; Height is fixed to BANNER_EVENT_HEIGHT by the
	 * constructor.
	 */
	int Width;
	int Height;

    public static int getCurrentDateFormat() {
	        return currentDateFormat;
    }
    public static int getCurrentTimeFormat() {
		        return currentTimeFormat;
    }
    private int touchx1 = -1;
    private int touchy1 = -1;
	private int touchx2 = -1;
    private int touchy2 = -1;

	private CgpGraphicFile     logInvokerImage;
    private CgpGraphicFile     ackButtonImage;
    private CgpGraphicFile     UpDownImage;

	private boolean showGlobalBanner;
	private boolean showActiveError;

	/**
	 * Starts at 0, so the first up/down release sets it to GO_TO_TOP_EXPR.
	 */
	private int currExpression;

	/**
	 * Window y offset worked out by resize and used by refreshActiveWindow when it opens the
	 * window.
	 */
	private int currentY;

	/**
	 * True between press and release; drawImage uses it to shift the touched button by one pixel.
	 */
	private boolean pressed = false;

	/**
	 * Set by objectTouched and cleared by onPointerRelease, so each release acts on only the
	 * latest touch.
	 */
	private CgpArea clickArea = null;

    /**
     * The two texts are static and built only once, but every call still registers a new font
     * animation and this panel on the system language tag.
     */
    private final void createStringDB() {
        if (EventText == null || DateTimeText==null) {
        	CgpFont systemFont;

	        String[] menus = { "" };

			// A Width of 319 picks the 6x10 font; 320 or more picks the 8x13 font.
			if(Width < 320)
			{
				systemFont=new CgpFont("TCP6x10", (byte)0, (byte)10, (byte)6);
            }
			else
			{
				systemFont=new CgpFont("TCP8x13", (byte)0, (byte)13, (byte)8);
			}

			CgpFont colCGfonts[] = { systemFont };

	        CgpStringDB textMtrx = new CgpStringDB(menus, colCGfonts);
	        CgpStringDB strMtrx2 = new CgpStringDB(menus, colCGfonts);
	        CgpStringDB strMtrx3 = new CgpStringDB(menus, colCGfonts);
	        CgpStringDB strMtrx4 = new CgpStringDB(menus, colCGfonts);
	        CgpStringDB strMtrx5 = new CgpStringDB(menus, colCGfonts);

			CgpFont japanesefont[] = { CgpLanguageMgr.SYS_LANG_FONT_JAPANESE };
			CgpStringDB strMtrx7 = new CgpStringDB(menus, japanesefont );
			CgpFont chinesefont[] = { CgpLanguageMgr.SYS_LANG_FONT_CHINESE };
			CgpStringDB strMtrx8 = new CgpStringDB(menus, chinesefont );

			// one entry per system language number: second Japanese, seventh Chinese, last Portuguese
            CgpStringDB[] textMtrxArr = { textMtrx, strMtrx7, strMtrx2, strMtrx3, strMtrx4, strMtrx5, strMtrx8, new CgpStringDB(menus, colCGfonts)};

			EventText =
            		new CgpMLText((byte) 0,(byte) 0,(byte)0,(byte) 0,300,
                			textMtrxArr,0,0,0,1,0x00FFFFFF,0,5,26,CgpSystem.baseWindow.getWidth(),65,0,this);

			// Its extent stops at Width-165, short of the button images, which start at Width-160.
			DateTimeText =
	 	            new CgpMLText((byte) 0,(byte) 0,(byte)0,(byte) 0,300,
	             			textMtrxArr,0,0,0,1,0x00FFFFFF,0,1,6,Width-165,26,0,this);


			// Must do special font init
			DateTimeText.setFont(systemFont);
        }

		CgpMLText  colText[] = {EventText};

		// Only EventText is handed to the animation, so only the message text follows the
		// language; the direct onDataChange call applies the current language before the listener
		// is registered.
		CgpFontAnimation fontAnim = new CgpFontAnimation(CgpTagDB._SystemLanguage, colText, 0);

		fontAnim.onDataChange(CgpTagDB._SystemLanguage, 0);

		((CgpTag)CgpTagDB._SystemLanguage).addEventListener(fontAnim,0,panelContext);
		((CgpTag)CgpTagDB._SystemLanguage).addEventListener(this,0,panelContext);
    }

	/**
	 * Ignores the tag; refreshActiveWindow detects language changes by comparing currSystemLangID.
	 */
	public boolean onDataChange(CgpTag tag,int changeMask) 
    {
	    return true;
    }

	public void onQualityChange(boolean isBadQuality) 
    {
    }

    /**
     * createStringDB must run first because both texts go into the z-stack. The buttons are 40 px
     * wide with 20 px gaps; with Width 798, log is 638-677, up/down 698-737 and ack 758-797.
     */
    public void onOpen() 
    {
    	super.onOpen();
	                                                                                
        createStringDB();

		logInvokerImage = new CgpGraphicFile( "ViewLog.bmp",Width-160,6,Width-121,25,0,0,this);
       	UpDownImage = new CgpGraphicFile( "MoveWindow.bmp",Width-100,6,Width-61,25,0,0,this);
        ackButtonImage = new CgpGraphicFile( "AckErrorInActive.bmp",Width-40,6,Width-1,25,0,0,this);

	    CgpGraphics zs[] = {EventText,DateTimeText};

        CgpSystem.UIM.addTouchRegistration(new IgpTouch[]{this},panelContext);

	    CgpTag dataTag[] = {CgpTagDB._UserApplicationLanguage};
	    
		CgpSystem.TEM.registerTagList(panelContext,dataTag);

    	// Assigned last; release and resize test theZstack for null before using it.
    	theZstack = zs;
    }
    /**
     * Stores the touch rectangle that press, draw and release test against the button areas.
     */
    public boolean objectTouched(int x1,int y1,int x2,int y2) 
    {
        touchx1 = x1;
        touchx2 = x2;
        touchy1 = y1;
        touchy2 = y2;
		clickArea = new CgpArea(touchx1,touchy1,touchx2,touchy2);

	    return true;
    }

    /**
     * Marking every z-stack item dirty makes the touched button redraw at its pressed offset.
     */
    public boolean onPointerPress(int x1, int y1) 
    {
		pressed = true;
		for (int z = 0; z < theZstack.length; z++) 
		{
	    	theZstack[z].setDirty(true);
		}

		return true;
    }
	
	public boolean escKeypad()
	{
		return true;
	}

	/**
	 * Tests the last touch against the banner's up/down image without clearing clickArea.
	 */
	public boolean isAlarmBannerClicked()
	{
		if(clickArea != null && CgpAlarmBanner.globalAlarmBanner != null)
		{
			if(clickArea.intersects(CgpAlarmBanner.globalAlarmBanner.UpDownImage.getBoundingArea()))
				return true;
			else
				return false;
		}
		else
			return false;
	}

    /**
     * With no active error, only the banner's move button is handled, and the method returns false
     * if the banner is missing or not movable. Otherwise, the touch is checked against up/down,
     * then ack, then log.
     */
    public synchronized boolean onPointerRelease(int x1) 
    {
		pressed = false;
		if(!showActiveError)
		{
			if (clickArea != null && CgpAlarmBanner.globalAlarmBanner != null && CgpAlarmBanner.globalAlarmBanner.isMovable())
			{
				if(clickArea.intersects(CgpAlarmBanner.globalAlarmBanner.UpDownImage.getBoundingArea()))
				{
					CgpSystem.beep(false);

					// banner cycles bottom (2) -> middle (1) -> top (0) -> bottom
					int curPosition = CgpAlarmBanner.globalAlarmBanner.getCurPosition();
					// Example: base height 480 and system window 80 give 400; from the bottom the
					// window moves up 200 twice, then down 400 back to the bottom.
					int bannerMovement	= CgpSystem.baseWindow.getHeight() - CgpSystem.systemWindow.getHeight();
					if(curPosition == 2)
					{
						CgpSystem.systemWindow.move(0, -bannerMovement/2);
						CgpAlarmBanner.globalAlarmBanner.setCurPosition(1);
					}
					else if(curPosition == 1)
					{
						CgpSystem.systemWindow.move(0, -bannerMovement/2);
						CgpAlarmBanner.globalAlarmBanner.setCurPosition(0);
					}
					else if(curPosition == 0)
					{
						CgpSystem.systemWindow.move(0, bannerMovement);
						CgpAlarmBanner.globalAlarmBanner.setCurPosition(2);
					}
				}
				// Cleared even when the banner button was missed, so a later release needs a fresh
				// touch.
				clickArea = null;
				return true;
			}
			else
				return false;
		}

		if(clickArea.intersects(UpDownImage.getBoundingArea()))
		{
			CgpSystem.beep(false);
			currExpression = (currExpression == GO_TO_TOP_EXPR) ? GO_TO_BOTTOM_EXPR : GO_TO_TOP_EXPR;
			if (currExpression == GO_TO_TOP_EXPR)
			{
				// Moves only if the window is not already at the base window's offset; flipping
				// sysWinTop makes later resize calls place it at y 0. With base 480, window 65 and
				// border 2, it moves up 413.
				if (CgpSystem.systemWindow.getYOffset() != CgpSystem.baseWindow.getYOffset())
				{
					CgpSystem.systemWindow.move(0,-CgpSystem.baseWindow.getHeight()+CgpSystem.systemWindow.getHeight()+borderWidth);
					CgpSystem.sysWinTop = !CgpSystem.sysWinTop;
				}
			}
			else if (currExpression == GO_TO_BOTTOM_EXPR)
			{
				if (CgpSystem.systemWindow.getYOffset() == CgpSystem.baseWindow.getYOffset())
				{
					CgpSystem.systemWindow.move(0,CgpSystem.baseWindow.getHeight()-CgpSystem.systemWindow.getHeight()-borderWidth);
					CgpSystem.sysWinTop = !CgpSystem.sysWinTop;
				}
			}
		}
		else if(clickArea.intersects(ackButtonImage.getBoundingArea()))
		{
			// Without backup, every log index from 0 to the count minus 1 is acknowledged; with
			// backup, only the displayed event is.
			if(BackupEnabled != 1)
			{
				int validCount = CgpEventSystem.getNumEventsInLog();

			    for(int i=0;i<validCount;i++)
			    {
					CgpEventSystem.ackError(i);                           
				}
			}
			else
				CgpEventSystem.ackError(currIndex);
			if (CgpAlarmBanner.globalAlarmBanner != null)
				CgpAlarmBanner.globalAlarmBanner.resetCurPosition();
	    }
		else if(clickArea.intersects(logInvokerImage.getBoundingArea()))
		{
          	// Acts only when BackupEnabled is 1, the same case in which draw shows this button.
          	if (BackupEnabled == 1)
          	{
				if (!CgpWindow.isKeepFocusOpen())
					((CgpTag)CgpTagDB._CurPanelID).write(65500); //goto ErrorPanel					
				if (CgpAlarmBanner.globalAlarmBanner != null)
					CgpAlarmBanner.globalAlarmBanner.resetCurPosition();
			}
		}
        // Clearing the touch makes the following redraw show every button unpressed.
        clickArea = null;

		if (theZstack == null)
	    	return true;
                                                                                                              
        for(int z=0;z<theZstack.length;z++)
		{

        	theZstack[z].setDirty(true);
        }

	    return true;
    }

    /**
     * Draws the image one pixel down and right only while pressed over it; otherwise it is drawn
     * at its own position.
     */
    private final void drawImage(CgpGraphicFile image, CgpCanvas zDC)
    {
        if(clickArea != null && clickArea.intersects(image.getBoundingArea()))
        {
			if(pressed)
            	zDC.drawImage(image,image.x1+1,image.y1+1);
        	else
            	zDC.drawImage(image,image.x1,image.y1);
			
		}
        else
        {
        	zDC.drawImage(image,image.x1,image.y1);
		}
    }

    /**
     * Hides the system window when there is nothing to show; otherwise the background is drawn
     * first, then the buttons, then the global panel last.
     */
    public void draw(int dc,CgpArea dirtyArea) 
    {
		// if no error and no global banner, then don't draw anything but the window
	    if (!showActiveError && !showGlobalBanner)
		{
		    CgpSystem.systemWindow.show(false);
			return;
		}

	    //get the graphics canvas object
		CgpCanvas zDC = new CgpCanvas(dc);
		//first draw the background
	    super.draw(dc,dirtyArea);

	    if (showActiveError)
		{
    		// do not have to draw if not valid
    	    if(BackupEnabled == 1)	
    			drawImage(logInvokerImage,zDC);

    		drawImage(ackButtonImage,zDC);
        	drawImage(UpDownImage, zDC);
        }
		if ((CgpSystem.globalPanel != null) && showGlobalBanner)
			CgpSystem.globalPanel.draw(dc,dirtyArea);

    } 
	
    /**
     * Returns early when there is no active panel, when panel 65500 with a z-stack is on the base
     * window, for a config panel, or when resize finds no layout; otherwise it handles a language
     * change, opens or redraws the window, and brings it to the front.
     */
    public void refreshActiveWindow()
    {
		CgpPanel bPanel = CgpSystem.baseWindow.getPanel();
        CgpPanel activePanel = CgpSystem.systemWindow.getPanel();

		if (activePanel == null)
			return;

		// If panel 65500 is shown on the base window, return without doing anything.
		if(CgpSystem.baseWindow.getPanelID() == 65500 && bPanel != null && bPanel.theZstack != null)
			return;

		// Now we can check to see if we are configuration window, in that case, return with doing nothing.
	 	if (activePanel.isConfigPanel())
		    return;

		if (!resize()) {
			return;
		}

        //Handle Change of language.  
		int t = ((CgpTag)CgpTagDB._SystemLanguage).getIntValue();
		if(currSystemLangID != t)
		{
			currSystemLangID = t;
			// A new language value fetches the next active-window item again.
			CgpActiveEventListener.getNextItemForActiveWindow();
		}
		//get the window object
     	CgpWindow aWindow = CgpSystem.systemWindow;
		if (aWindow == null)
			return;
		//check window state
		if (aWindow.getStatus() != 2) {
    	    aWindow.open(0,currentY);
			aWindow.addDirtyArea(0,0,Width,Height);
	    	aWindow.show(true);
		}
		else {
			aWindow.addDirtyArea(0,0,Width,Height);
            aWindow.draw();
		}
		//bring it to the top of all windows.
        CgpWindow.bringToFront(aWindow.getContextID());
    }

	/**
	 * Chooses among four layouts from the two flags; returns false only when the banner is missing
	 * in banner-only mode or when neither flag is set. With a null z-stack, it returns true
	 * without moving the window.
	 */
	public boolean resize()
	{
		if(!showActiveError && showGlobalBanner)
		{
			if(CgpAlarmBanner.globalAlarmBanner == null)
				return false;
			// Banner-only layout: the error items are hidden, and the window takes the banner's
			// original height plus the 2 extra pixels.
			int height = CgpAlarmBanner.globalAlarmBanner.originalY2 - CgpAlarmBanner.globalAlarmBanner.originalY1;
			if(theZstack == null) return true;
			for(int i = 0; i < theZstack.length; i++)
				theZstack[i].setVisibility(false);

			currentY = CgpAlarmBanner.globalAlarmBanner.originalY1;
			// window is 2 pixels taller than the viewing area
			CgpSystem.systemWindow.move(0, currentY, Width, height+2);

			setViewingArea(Width, height);
			CgpAlarmBanner.globalAlarmBanner.setNewPositionAndFontHeight(0,height,0,0);
			return true;
		}
		else if (showActiveError && !showGlobalBanner)
		{
			if(theZstack == null) return true;
			for(int i = 0; i < theZstack.length; i++)
				theZstack[i].setVisibility(true);
			// Example: base 480 and border 2 give y 413 at the bottom, or 0 when sysWinTop is set.
			currentY = CgpSystem.baseWindow.getHeight() - EVENT_ONLY_HEIGHT - borderWidth;
			if (CgpSystem.sysWinTop)
				currentY = 0;

			setViewingArea(Width, EVENT_ONLY_HEIGHT);     
			CgpSystem.systemWindow.move(0, currentY, Width, EVENT_ONLY_HEIGHT);
			return true;
		}
		else if(showActiveError && showGlobalBanner)
		{
			if(theZstack == null) return true;
			for(int i = 0; i < theZstack.length; i++)
				theZstack[i].setVisibility(true);
			// Combined layout: base 480 and border 2 give y 393.
			currentY = CgpSystem.baseWindow.getHeight() - BANNER_EVENT_HEIGHT - borderWidth;
			if (CgpSystem.sysWinTop)
				currentY = 0;

			setViewingArea(Width, BANNER_EVENT_HEIGHT);     
			CgpSystem.systemWindow.addDirtyArea(0,0,Width, BANNER_EVENT_HEIGHT);
			CgpSystem.systemWindow.move(0, currentY, Width, BANNER_EVENT_HEIGHT);
			CgpAlarmBanner.globalAlarmBanner.setNewPositionAndFontHeight(0,BANNER_EVENT_HEIGHT,BANNER_FIXED_HEIGHT,BANNER_FIXED_FONT_HEIGHT);
			
			return true;
		}
		else
		{
			// Neither flag set: the window is hidden unless a config panel occupies it.
			if (!CgpSystem.systemWindow.getPanel().isConfigPanel())
				CgpSystem.systemWindow.show(false);
			return false;
		}	
	}

	/**
	 * Turning a flag on runs a full refresh that can open the window; turning it off only resizes,
	 * which may hide it.
	 */
	public void setShowGlobalBanner(boolean value)
	{
		showGlobalBanner = value;
		if(showGlobalBanner)
			refreshActiveWindow();
		else
			resize();		
	}

	public void setShowActiveError(boolean value)
	{
		showActiveError = value;
		if(showActiveError)
			refreshActiveWindow();
		else
			resize();		
	}

	/**
	 * Dereferences EventText, so it must follow createStringDB. The date and time strings are
	 * joined by one space, and only EventText is marked dirty here.
	 */
	public void setCurrentErrorInfo(String format,int seconds,int index)
	{
		currIndex   = index;
		EventText.changeValue(format);
		CgpDate date = new CgpDate(seconds);
		DateTimeText.changeValue(date.format(currentDateFormat) + " " + date.format(currentTimeFormat));
		EventText.setDirty(true);
	}

	public String getCurrentDateTime()
	{
		// Empty until createStringDB has built the text.
		if(DateTimeText==null) return "";
		return DateTimeText.data;
	}

    /**
     * Width defaults to 800 when there is no base window, so a PC AT target gets 798.
     */
    public CgpErrorPanel()
    {   
		Width = (CgpSystem.baseWindow != null) ? CgpSystem.baseWindow.getWidth() : 800;

		if (CgpSystem.isPCATTarget())
		{
	        borderWidth = 2;
		}
		Width = Width - borderWidth;

		Height = BANNER_EVENT_HEIGHT;

	    try 
		{
			BackupEnabled = CgpSystem.osCGgetInt("initial", "BackupErrorLog", false);
	    }
	    
		catch(Exception e) 
		{
		}

    	setViewingArea(Width, Height);
	}
}
