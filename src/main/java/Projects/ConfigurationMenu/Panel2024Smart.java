/*
 * Paints an 8 by 8 grid of colored cells and, on a press over buttonArea, beeps and opens
 * configuration panel 2025. The constructor picks the cell size from the inherited showSmallSize
 * flag and fills rectArea. paint then walks rectArea row by row, taking colors from the 64-entry
 * static colorValue table.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpPointerEvent;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.system.CgpConfiguration;
import raldera.system.CgpSystem;

public class Panel2024Smart extends ConfigurationSmart
//-----------------------------------------------------
{
    public Panel2024Smart(int x,int y,int width,int height,int context)
    //-----------------------------------------------
    {
        super(x,y,width,height,context);
        int xDelta,yDelta;

        if (showSmallSize)
        {
            buttonArea = new CgpArea(0,0,319,239);
            xDelta=40;
            yDelta=30;
        }
        else
        {
            buttonArea = new CgpArea(0,0,640,480);
            xDelta=80;
            yDelta=60;
        }

        // rectArea already exists here because its field initializer runs after the super call and
        // before this loop. Cell (i,j) starts at (j*xDelta, i*yDelta), so in the large layout row
        // 2, column 3 starts at (240,120) with size 80 by 60.
        for (int i=0; i<8; i++)
        {
            for (int j=0; j<8; j++)
            {
                rectArea[i][j]=new CgpArea(j*xDelta,i*yDelta,xDelta,yDelta);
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
        for (int i=0; i<8; i++)
        {
            for (int j=0; j<8; j++)
            {
                // Colors are looked up in row-major order. Row 2, column 3 reads entry 2*8+3 = 19,
                // and row 7, column 7 reads the last entry, 63.
                GH.setColor(colorValue[i*8+j]);
                GH.fillRect(rectArea[i][j].left,rectArea[i][j].top,rectArea[i][j].right,rectArea[i][j].bottom);
            }
        }
    }

    public boolean onPointerPress(CgpPointerEvent e)
    //----------------------------------------------
    {
        CgpArea evtArea = e.getArea();
        if (buttonArea.intersects(evtArea))
        {
            CgpSystem.beep(false);
            CgpConfiguration.configObj.openConfigurationPanel(2025);
        }
        // Returns true whether or not the press hit buttonArea.
        return true;
    }

    /* Private Variable Definitions */

    private CgpArea buttonArea;

    private CgpArea rectArea[][]=new CgpArea[8][8];

    /**
     * Sixty-four colors, eight per grid row, read in row-major order by paint.
     */
    private static int[] colorValue={0x000000,0x660000,0x990000,0xff0000,0x006600,0x666600,0x996600,0xff6600,
            0x009900,0x669900,0x999900,0xff9900,0x00ff00,0x66ff00,0x99ff00,0xffff00,
            0x000066,0x660066,0x990066,0xff0066,0x006666,0x666666,0x996666,0xff6666,
            0x009966,0x669966,0x999966,0xff9966,0x00ff66,0x66ff66,0x99ff66,0xffff66,
            0x000099,0x660099,0x990099,0xff0099,0x006699,0x666699,0x996699,0xff6699,
            0x009999,0x669999,0x999999,0xff9999,0x00ff99,0x66ff99,0x99ff99,0xffff99,
            0x0000ff,0x6600ff,0x9900ff,0xff00ff,0x0066ff,0x6666ff,0x9966ff,0xff66ff,
            0x0099ff,0x6699ff,0x9999ff,0xff99ff,0x00ffff,0x66ffff,0x99ffff,0xffffff};

}
