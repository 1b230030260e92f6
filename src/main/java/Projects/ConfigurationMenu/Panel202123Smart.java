/*
 * Paints four equal vertical color bands across the area. On any press over buttonArea it beeps
 * and opens the panel passed to the constructor. The constructor picks the band size from the
 * inherited showSmallSize flag. colorValue is static, so each construction replaces the colors
 * that every instance paints with.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpPointerEvent;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.system.CgpConfiguration;
import raldera.system.CgpSystem;

public class Panel202123Smart extends ConfigurationSmart
//-----------------------------------------------------
{
    public Panel202123Smart(int x,int y,int width,int height,int context,int panel, int[] colorPtr)
            //-----------------------------------------------
    {
        super(x,y,width,height,context);
        goToPanel=panel;
        colorValue=colorPtr;

        rectArea=new CgpArea[4];

        // Small layout: band i starts at x = i*80 and is given 80 by 240. Large layout: it starts
        // at i*160 and is given 160 by 480, so, for example, band 2 starts at x = 320.
        if (showSmallSize)
        {
            buttonArea = new CgpArea(0,0,319,239);
            for (int i=0; i<4; i++)
            {
                rectArea[i]=new CgpArea(i*80,0,80,240);
            }
        }
        else
        {
            buttonArea = new CgpArea(0,0,640,480);
            for (int i=0; i<4; i++)
            {
                rectArea[i]=new CgpArea(i*160,0,160,480);
            }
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
        for (int i=0; i<4; i++)
        {
            // Band i takes colorValue[i], so the array passed in must hold at least four entries,
            // or this throws ArrayIndexOutOfBoundsException.
            GH.setColor(colorValue[i]);
            GH.fillRect(rectArea[i].left,rectArea[i].top,rectArea[i].right,rectArea[i].bottom);
        }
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

    private CgpArea rectArea[];

    /**
     * The constructor always assigns this from its panel argument.
     */
    private int goToPanel=2022;

    private static int[] colorValue={0x000000,0x000066,0x000099,0x0000ff};
}
