/*
 * Base smart object for the configuration menu screens: it picks a layout size and default fonts
 * from the display, and gives subclasses drawing helpers and configuration string lookup. The
 * constructor takes the narrower of the system and display widths, reads the screen-capture
 * settings to detect a simulation, and then fixes the usable rectangle to one of two preset sizes.
 * The static font fields are shared by every instance and are replaced by the set...Font methods,
 * so a language switch reaches all screens at once. Drawing renders the background object first,
 * then this object's own paint output.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpDataChangeEvent;
import raldera.baseclasses.CgpLanguageMgr;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpFont;
import raldera.graphics.CgpGraphicFile;
import raldera.graphics.CgpSmartKeypad;
import raldera.graphics.CgpSmartObject;
import raldera.system.CgpConfiguration;
import raldera.system.CgpStartup;
import raldera.system.CgpSystem;

public class ConfigurationSmart extends CgpSmartObject
{
    /**
     * Shared by all instances; the set...Font methods overwrite both fields, and until one runs
     * both hold the 8x13 keypad font.
     */
    public static CgpFont curFont = CgpSmartKeypad.font8x13;
    public static CgpFont errorFont = curFont;
    
    /**
     * Drawn beneath this object's own paint output on every draw call.
     */
    protected BackGroundSmart Smart_Object1;
    
    protected boolean isVijeo = false;
    protected boolean showSmallSize = true; // small: 320*240, others: 640*480
    protected boolean monoColor = false;
    
    /**
     * Usable drawing rectangle; the constructor sets it to (1,1)-(320,240) for the small layout or
     * (21,21)-(638,478) otherwise.
     */
    protected int x1pos;
    protected int y1pos;
    protected int x2pos;
    protected int y2pos;
    protected String fileName;
    protected boolean simulation = false;
    protected boolean simpleTouch = false;
    protected boolean newPSP = false;
    
    
    public void draw(int layerID)
    {
        // The background draws first so the canvas painting lands on top of it.
        Smart_Object1.draw(layerID);
        paint(new CgpCanvas(layerID));
    }
    
    
    
    public boolean onVariableChange(CgpDataChangeEvent e)
    {
        // The event is ignored and true is returned for every change.
        return true;	
    }
    
    // Change all font style to Japanese, if current font is not Japanese
    public static void setJapaneseFont()
    {
        curFont = CgpLanguageMgr.SYS_LANG_FONT_JAPANESE;
        errorFont = CgpLanguageMgr.SYS_LANG_FONT_JAPANESE;
        
        // A PF Gothic font already held by the language manager is used as is; otherwise a new PF
        // Gothic font replaces the manager's shared entry, so other users of that entry get it
        // too.
        if (!curFont.getFaceName().equals("PF Gothic"))
        {
            CgpLanguageMgr.SYS_LANG_FONT_JAPANESE = new CgpFont("PF Gothic", (byte)0, (byte)16, (byte)16);
            curFont = CgpLanguageMgr.SYS_LANG_FONT_JAPANESE;
            errorFont = CgpLanguageMgr.SYS_LANG_FONT_JAPANESE;
        }
    }    
    
    // Change all font style to Simplfied Chinese, if current font is not Simplfied Chinese
    public static void setChineseFont()
    {
        curFont = CgpLanguageMgr.SYS_LANG_FONT_CHINESE;
        errorFont = CgpLanguageMgr.SYS_LANG_FONT_CHINESE;
        
        // Same pattern as the Japanese case, with PF SongTi.
        if (!curFont.getFaceName().equals("PF SongTi"))
        {
            CgpLanguageMgr.SYS_LANG_FONT_CHINESE = new CgpFont("PF SongTi", (byte)0, (byte)16, (byte)16);
            curFont = CgpLanguageMgr.SYS_LANG_FONT_CHINESE;
            errorFont = CgpLanguageMgr.SYS_LANG_FONT_CHINESE;
        }
    }
    
    public static void setEnglishFont()
    {
        // The keypad fonts are created on demand; only font6x10 is checked to tell whether they
        // exist.
        if (CgpSmartKeypad.font6x10 == null)
        {
            CgpSmartKeypad.createFontForKeypad();
        }
        
        int width = CgpSystem.getWidth();
        
        // The narrower width decides: system 640 and display 320 gives 320, which is below 400, so
        // the 6x10 font is chosen.
        int disW = CgpStartup.getStartupObject().getDisplayWidth();
        if (disW < width)
            width = disW;
        
        if (width < 400)
        {
            curFont = CgpSmartKeypad.font6x10;
        }
        else
        {
            curFont = CgpSmartKeypad.font8x13;
        }
        
        errorFont = curFont;
    }
    
    public String getConfigString(String keyStr)
    {
        // With no configuration table the result is a single space; with a table, a missing key
        // returns the key itself, e.g. "Con_English" comes back unchanged when absent.
        String ret = " ";
        if (CgpConfiguration.configString != null)
        {
            ret = (String)CgpConfiguration.configString.get(keyStr);
        }
        
        if (ret == null)
            ret = keyStr;
        
        return ret;
    }
    
    
    public void drawUpArrow(CgpCanvas DC, int fillColor, int edgeColor, int left, int top, int width, int height)
    {
        // Upward triangle: apex at the horizontal centre, height/5 below the top; base height/3
        // above the bottom, inset width/5 on each side. For width 20 and height 15 the apex is
        // (left+10, top+3) and the base corners (left+16, top+10) and (left+4, top+10).
        int h = height / 5;
        int r = height / 3;
        int halfCd = width / 5;
        int xPoints[] = new int[3];
        int yPoints[] = new int[3];
        
        xPoints[0] = left + (width / 2);
        yPoints[0] = top + h;
        
        xPoints[1] = left + (width - halfCd );
        yPoints[1] = top + height - r;
        
        xPoints[2] = left + halfCd;
        yPoints[2] = yPoints[1];
        
        DC.setColor(fillColor);
        DC.fillPolygon(xPoints, yPoints, 3);
        // The outline is drawn after the fill so the edge colour stays visible over it.
        DC.setColor(edgeColor);
        DC.drawPolygon(xPoints, yPoints, 3);
    }
    
    
    public void drawDownArrow(CgpCanvas DC, int fillColor, int edgeColor, int left, int top, int width, int height)
    {
        // Mirror of drawUpArrow: the apex sits height/3 above the bottom and the base height/5
        // below the top, with the same width/5 side insets.
        int h = height / 5;
        int r = height / 3;
        int halfCd = width / 5;
        int xPoints[] = new int[3];
        int yPoints[] = new int[3];
        
        xPoints[0] = left + (width / 2);
        yPoints[0] = top + height - r;
        
        xPoints[1] = left + halfCd;
        yPoints[1] = top + h;
        
        xPoints[2] = left + (width - halfCd);
        yPoints[2] = yPoints[1];
        
        DC.setColor(fillColor);
        DC.fillPolygon(xPoints, yPoints, 3);
        DC.setColor(edgeColor);
        DC.drawPolygon(xPoints, yPoints, 3);	
    }
    
    
    // paintBitmap moves the file to the left top corner
    public void paintBitmap(CgpCanvas canvas, CgpGraphicFile file, int x1, int y1)
    {
        // move to left-top corner
        file.move(x1 - file.originalX1, true);
        // The vertical move uses originalY2 - y1, the reverse order of the horizontal x1 -
        // originalX1; both moves are applied before the single draw.
        file.move(file.originalY2 - y1, false);
        file.draw(canvas.DeviceContext);
    }
    
    public ConfigurationSmart(int x1, int y1, int x2, int y2, int layerID)
    {
        super(x1, y1, x2, y2, 0, layerID);
        
        monoColor = CgpSystem.isTargetMonochrome();
        
        // These values only feed the size test below; the preset rectangle overwrites them
        // afterwards.
        x2pos = CgpSystem.getWidth();
        y2pos = CgpSystem.getHeight();
        
        int disW = CgpStartup.getStartupObject().getDisplayWidth();
        if (disW < x2pos)
            x2pos = disW;
        
        // Only widths above 400 switch to the large layout; exactly 400 stays small.
        if (x2pos > 400)
        {
            showSmallSize = false;
        }
        
        // Set simulation information
        simulation = false;
        
        // Any exception while reading the screen-capture settings is swallowed and the flags keep
        // their current values; if it happens after simulation is set, simulation stays true.
        try
        {
            // Get screen capture size
            int scSize = (int)CgpSystem.osCGgetInt("ScreenCapture", "Size", false);
            
            if (scSize != 0) // Yes, it is simulation ( Small: Size=2, Full Screen: Size=!=0 )
            {
                simulation = true;
                
                // Size 2 forces the small layout even on a wide display; other nonzero sizes keep
                // the width-based choice.
                if (scSize == 2) // Small, Case: 2
                    showSmallSize = true;
                
                // Get screen capture target type
                int tType = (int)CgpSystem.osCGgetInt("ScreenCapture", "TargetType", false);
                
                if ( tType == 1) // Simple Touch Screen, Case: 1
                    simpleTouch = true;
                
                if ( tType == 2) // newPSP, Case: 2
                    newPSP = true;
            }
        }
        catch(Exception e)
        {
        }
        
        if (showSmallSize)
        {
            x1pos = 1;
            y1pos = 1;
            x2pos = 320;
            y2pos = 240;
        }
        else 
        {
            x1pos = 21;
            y1pos = 21;
            x2pos = 638;
            y2pos = 478;
        }
        
        if (CgpConfiguration.configObj.isVijeoSupport())
        {
            isVijeo = true;
        }
    }
	
}
