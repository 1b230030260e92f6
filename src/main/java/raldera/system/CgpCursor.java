package raldera.system;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpDataChangeListener;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpColor;
import raldera.graphics.CgpGraphicFile;

public class CgpCursor implements IgpDataChangeListener
{
    private CgpGraphicFile image;
    private CgpGraphicFile imageP;
	private CgpGraphicFile imageF;
    private int currX;
    private int currY;
    private int oldX;
    private int oldY;
    private boolean isHideCursor;
    private boolean inactiveHide;// control if the cursor should be hidden because of inactivity on touch.
    private boolean needToErase = true;
    // variables for auto hide
    private int inactiveTime = 0;
    private int timeOut = 600;// number of secs to wait for hiding the cursor
    private int imageWidth;
    private int imageHeight;

    /**
     * loadCursor  Load in a cursor image from the given file.
     */
    private final CgpGraphicFile loadCursor(String imageFileName, int maskColor) {
       
        CgpGraphicFile newImage = new CgpGraphicFile(imageFileName, 0, 0,
		    imageWidth - 1, imageHeight - 1, 0, maskColor, null);
        
        return newImage;
    }
    

    /**
     * This moves the cursor to the give location.
     */
    public void moveTo(int x, int y) 
    {
        inactiveTime = 0;
        inactiveHide = false;
        // Moving while hidden only resets the inactivity timer. The position is not updated, so
        // the cursor reappears at its old spot.
        if (isHideCursor)
            return;

        // tweek cursor position
        currX = x - 5;
        currY = y - 2;
        
        setDirtyArea();
        
    }

    /** Set Dirty areas on window object */
    private final void setDirtyArea() {

        for (CgpWindow w = CgpWindow.getFirstWindow(); w != null; w = w.getNextWindow()) {
        	int tl_x = currX - w.getXOffset();
        	int tl_y = currY - w.getYOffset();
        
            // The dirty rectangle is one pixel larger than the image on each side. Coordinates are
            // converted to each window's own space, because every window on screen may overlap the
            // cursor.
            w.addDirtyArea(tl_x - 1, tl_y - 1, tl_x + imageWidth + 1,
                tl_y + imageHeight + 1);
            // The previous position is redrawn only if draw has painted the cursor since the last
            // update. This clears the old image from the screen.
            if (needToErase) {
                int old_tl_x = oldX - w.getXOffset();
                int old_tl_y = oldY - w.getYOffset();
                w.addDirtyArea(old_tl_x - 1, old_tl_y - 1, old_tl_x + imageWidth + 1,
                    old_tl_y + imageHeight + 1);
            }
        }
        if(needToErase)
            needToErase = false;
        CgpSystem.TEM.repaintWindow(100, 0, 0, 0, 0);
                        
    }

    /**
     * This sets whether to use mouse or finger cursor
     */
    public void setFinger(boolean wantFinger)
    {
    	if( wantFinger ){
    		image = imageF;
    	}else
    		image = imageP;

    }

    /** Sets whether to hide the cursor or not
     * @param hide
     */
    public void setHideCursor(boolean hide) {
        inactiveTime = 0;
        isHideCursor = hide;
        inactiveHide = false;

        setDirtyArea();
    }

    /**
     * Draw the cursor.
     */
    public void draw(CgpWindow w, int context) {

        if (isHideCursor || inactiveHide)
            return;
        if (image != null) {

            CgpCanvas c = new CgpCanvas(context);
            int x = currX - w.getXOffset();
            int y = currY - w.getYOffset();
            // Records where the image was drawn so that the next setDirtyArea call can erase it.
            oldX = currX;
            oldY = currY;
            needToErase = true;
            c.drawImage(image, x, y);
        }
    }

    /** Set timout in seconds 
     * @param timout value to set
     */
    public void setTimeout(int timout) {
        timeOut = timout;
    }

    /** Check if the cursor is being hidden because of a timeout
     * @return hidden
     */
    public boolean isHidden() {
        return inactiveHide;
    }

    /**
     * onDataChange  Counts inactive seconds and hides the cursor on timeout. Always returns true.
     */
    public boolean onDataChange(CgpTag tag, int arrayIndex) {
        if (tag == CgpTagDB._Seconds) {
            // The counter is incremented once per _Seconds change. With the default timeOut of 600
            // the cursor hides after 600 ticks without movement. moveTo and setHideCursor reset
            // the counter.
            if (inactiveTime >= timeOut) {
                if (!inactiveHide) {
                    inactiveHide = true;
                    setDirtyArea();
                }
            } else {
                inactiveTime++;
            }
        }
        return true;
    }

    /**
     * onQualityChange  Handles quality change events; nothing to do here.
     */
    public void onQualityChange(boolean quality) {
    }
  
    public CgpCursor (String filename){
		// The defaults are a 20 by 25 image with 0x333333 used as the transparent mask colour.
		this(filename,null,20,25,CgpColor.makeTransparentColor(0x333333));
    }

    public CgpCursor (String filename,String fngr_filename){
		this(filename,fngr_filename,20,25,CgpColor.makeTransparentColor(0x333333));
    }
            
    
    /** Constructor 
     * @param filename Filename of the cursor image, including the extension.
     */
    public CgpCursor(String filename, String fngr_filename, int img_width, int img_height, int color_mask) 
    {
        CgpStartup temp = CgpStartup.getStartupObject();
        int screenWidth = temp.getDisplayWidth();
        int screenHeight = temp.getDisplayHeight();
        
        currX = screenWidth / 2;
        currY = screenHeight / 2;
        oldX = currX;
        oldY = currY;
        // The cursor starts centred on the display and hidden until setHideCursor(false) is
        // called.
        isHideCursor = true; // hidden until shown
        inactiveHide = false;
        imageWidth = img_width;
        imageHeight = img_height;
        imageP = loadCursor(filename, color_mask);
        
        if (fngr_filename == null )
        	imageF = imageP;
        else{
        	imageF = loadCursor(fngr_filename, color_mask);
        }
                        
        image = imageP;
                
        CgpTag sec = (CgpTag) CgpTagDB._Seconds;
        // Subscribes to the seconds tag, which drives the inactivity timeout in onDataChange.
        sec.addEventListener(this, 0, 0);
    }
}
