/*
 * Fills its whole area in white using the fill pattern given to the constructor. On a press over
 * buttonArea it beeps and opens the panel also given to the constructor. Panel 2025 uses it with
 * pattern 5 and panel 2026 with pattern 4. The hit area comes from the inherited showSmallSize
 * flag.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpPointerEvent;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.system.CgpConfiguration;
import raldera.system.CgpSystem;

public class Panel202567Smart extends ConfigurationSmart
//-----------------------------------------------------
{
    public Panel202567Smart(int x,int y,int width,int height,int context, int gotoPanel, int fill)
    //-----------------------------------------------
    {
        super(x,y,width,height,context);
        goToPanel=gotoPanel;
        fillPattern=fill;

        if (showSmallSize)
        {
            buttonArea = new CgpArea(0,0,319,239);
        }
        else
        {
            buttonArea = new CgpArea(0,0,640,480);
        }
    }

    public void draw(int canvasId)
    // ----------------------------------
    {
        paint(new CgpCanvas(canvasId));
    }

    public void paint(CgpCanvas GH)
    //-----------------------------
    {
        GH.setColor(0xffffff);
        // The pattern is set before the fill, so the white fill shows the pattern chosen at
        // construction.
        GH.setFillPattern(fillPattern);
        GH.fillRect(buttonArea.left,buttonArea.top,buttonArea.right+1,buttonArea.bottom+10);
    }

    public boolean onPointerPress(CgpPointerEvent e)
    //----------------------------------------------
    {
        CgpArea evtArea = e.getArea();
        if (buttonArea.intersects(evtArea))
        {
            CgpSystem.beep(false);
            CgpConfiguration.configObj.openConfigurationPanel(goToPanel);
        }
        // Returns true whether or not the press hit buttonArea.
        return true;
    }

    /* Private Variable Definitions */

    private CgpArea buttonArea;

    /**
     * Both this field and fillPattern are assigned from constructor arguments in every
     * construction.
     */
    private int goToPanel=2026;

    private int fillPattern=1;

}
