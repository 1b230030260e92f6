/*
 * Draws a full-screen test sheet of patterned shapes, lines of growing width, dashed lines and
 * text in two sizes, and opens configuration panel 2021 when pressed. onInit computes every area
 * for one of two layouts chosen by the inherited showSmallSize flag, and paint only reads those
 * arrays, so onInit must run before paint. In the 9 by 7 shape grid each column fixes one shape
 * kind and one color from colorValue. Each row fixes the fill pattern, the outline width and the
 * arc angles. draw wraps a canvas id in a CgpCanvas and passes it to paint.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpPointerEvent;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpColor;
import raldera.graphics.CgpFont;
import raldera.system.CgpConfiguration;
import raldera.system.CgpSystem;

public class Panel2020Smart extends ConfigurationSmart
//-----------------------------------------------------
{
    public Panel2020Smart(int x,int y,int width,int height,int context)
    //-----------------------------------------------
    {
        super(x,y,width,height,context);
        font1 = new CgpFont("PF Sans Serif",(byte)0,(byte)16,(byte)8);
        // font2 is built with values twice those of font1. paint draws the seven-letter string in
        // font1 and the three-letter string in font2.
        font2 = new CgpFont("PF Sans Serif",(byte)0,(byte)32,(byte)16);
        init();
    }

    public void onInit()
    //-------------------
    {
        int i,j,xPos,xDelta,xOffset,yOffset,yDelta;

        // graphicsArea is not allocated here. Its field initializer runs after the super call
        // returns and before init(), so onInit only fills its 63 slots, while these three arrays
        // are recreated on each call.
        lineArea = new CgpArea[9];
        dotLine = new CgpArea[5];
        textArea = new CgpArea[2];

        // Small layout: cells of 28 by 18 on a 39 by 24 pitch from offset (5,4). Rows 5 to 8 are
        // pushed down an extra 3, 6, 10 and 14 pixels. For example, row 6, column 2 starts at x =
        // 5 + 2*39 = 83 and y = 4 + 6 + 6*24 = 154, and row 8 starts at y = 4 + 14 + 192 = 210.
        if (showSmallSize)
        {
            xDelta=39;
            yDelta=24;
            xOffset=5;
            yOffset=4;
            buttonArea = new CgpArea(0,0,319,239);
            for (i=0; i<9; i++)
            {
                for (j=0; j<7; j++)
                {
                    if (i<5)
                    {
                        graphicsArea[i][j] = new CgpArea(xOffset + j * xDelta, yOffset + i * yDelta, 28, 18);
                    }
                    else if (i<6)
                    {
                        graphicsArea[i][j] = new CgpArea(xOffset + j * xDelta, yOffset + 3 + i * yDelta, 28, 18);
                    }
                    else if (i<7)
                    {
                        graphicsArea[i][j] = new CgpArea(xOffset + j * xDelta, yOffset + 6 + i * yDelta, 28, 18);
                    }
                    else if (i<8)
                    {
                        graphicsArea[i][j] = new CgpArea(xOffset + j * xDelta, yOffset + 10 + i * yDelta, 28, 18);
                    }
                    else
                    {
                        graphicsArea[i][j] = new CgpArea(xOffset + j * xDelta, yOffset + 14 + i * yDelta, 28, 18);
                    }
                }
            }
            // The line column sits one pitch right of the last grid column, at xPos = 5 + 7*39 =
            // 278. Each lineArea has equal top and bottom values, so the lines are horizontal, 12
            // apart from y = 3 to y = 99.
            xPos=xOffset+7*xDelta;
            for (i=0; i<9; i++)
            {
                lineArea[i]=new CgpArea(xPos,yOffset-1+i*12,xPos+28,yOffset-1+i*12);
            }
            // The five dashed lines share the same x span and sit 9 apart, from y = 110 to y =
            // 146.
            for (i=0; i<5; i++)
            {
                dotLine[i]=new CgpArea(xPos,110+i*9,xPos+28,110+i*9);
            }
            // The text anchors sit 15 left of xPos (x = 263). Their last two values are zero
            // because paint reads only left and top for text.
            textArea[0]=new CgpArea(xPos-15,200,0,0);
            textArea[1]=new CgpArea(xPos-15,235,0,0);
        }
        else
        {
            // Large layout: cells of 60 by 40 on an 80 by 48 pitch from (20,20), with no extra row
            // offsets, so row 6, column 2 starts at (180, 308).
            xDelta=80;
            yDelta=48;
            xOffset=20;
            yOffset=20;
            buttonArea = new CgpArea(0,0,640,480);
            for (i=0; i<9; i++)
            {
                for (j=0; j<7; j++)
                {
                    graphicsArea[i][j] = new CgpArea(xOffset + j * xDelta, yOffset + i * yDelta, 60, 40);
                }
            }
            // Here xPos = 20 + 7*80 = 580. The lines are 20 apart from y = 20 to 180 and the
            // dashed lines run from y = 220 to 300, while the text anchors use a fixed x of 540.
            xPos=xOffset+7*xDelta;
            for (i=0; i<9; i++)
            {
                lineArea[i]=new CgpArea(xPos,yOffset+i*20,xPos+40,yOffset+i*20);
            }
            for (i=0; i<5; i++)
            {
                dotLine[i]=new CgpArea(xPos,220+i*20,xPos+40,220+i*20);
            }
            textArea[0]=new CgpArea(540,410,0,0);
            textArea[1]=new CgpArea(540,460,0,0);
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
        int i;
        // Corner radius for the round rectangles in column 1. It is 10 in the large layout and
        // halved to 5 in the small one, and the fill and the outline use the same value.
        int radius=10;

        GH.setColor(0x990000);
        // Background first, so every shape drawn after it lands on top. The right and bottom
        // values are passed one larger than stored in buttonArea.
        GH.fillRect(buttonArea.left,buttonArea.top,buttonArea.right+1,buttonArea.bottom+1);

        if (showSmallSize)
        {
            radius/=2;
        }

        // Columns 0 to 3 are filled before this method sets any back color. From column 4 on, a
        // transparent back color is set before the patterned fills. In every column, row i uses
        // fill pattern i+1, so the patterns run from 1 to 9 down the grid.
        GH.setColor(colorValue[0]);
        for (i=0; i<9; i++)
        {
            GH.setFillPattern(i+1);
            GH.fillRect(graphicsArea[i][0].left,graphicsArea[i][0].top,graphicsArea[i][0].right,graphicsArea[i][0].bottom);
        }
        GH.setColor(colorValue[1]);
        for (i=0; i<9; i++)
        {
            GH.setFillPattern(i+1);
            GH.fillRoundRect(graphicsArea[i][1].left,graphicsArea[i][1].top,graphicsArea[i][1].right,graphicsArea[i][1].bottom,radius,radius);
        }
        GH.setColor(colorValue[2]);
        for (i=0; i<9; i++)
        {
            GH.setFillPattern(i+1);
            GH.fillRect(graphicsArea[i][2].left,graphicsArea[i][2].top,graphicsArea[i][2].right,graphicsArea[i][2].bottom);
        }
        GH.setColor(colorValue[3]);
        for (i=0; i<9; i++)
        {
            GH.setFillPattern(i+1);
            // Column 3 passes bottom as both the third and fourth argument, so the oval gets equal
            // extents. Column 5 does the same for its arc, while columns 4 and 6 pass right and
            // bottom.
            GH.fillOval(graphicsArea[i][3].left,graphicsArea[i][3].top,graphicsArea[i][3].bottom,graphicsArea[i][3].bottom);
        }
        GH.setColor(colorValue[4]);
        GH.setBackColor(CgpColor.makeTransparentColor(0x08C8D0D4));
        for (i=0; i<9; i++)
        {
            GH.setFillPattern(i+1);
            GH.fillOval(graphicsArea[i][4].left,graphicsArea[i][4].top,graphicsArea[i][4].right,graphicsArea[i][4].bottom);
        }
        GH.setColor(colorValue[5]);
        GH.setBackColor(CgpColor.makeTransparentColor(0x08C8D0D4));
        for (i=0; i<9; i++)
        {
            GH.setFillPattern(i+1);
            // Row i takes its angles from startAngle[i] and endAngle[i], so both arrays need nine
            // entries. The outline pass reuses the same pair in drawPie.
            GH.fillArc(graphicsArea[i][5].left,graphicsArea[i][5].top,graphicsArea[i][5].bottom,graphicsArea[i][5].bottom,startAngle[i],endAngle[i]);
        }
        GH.setColor(colorValue[6]);
        GH.setBackColor(CgpColor.makeTransparentColor(0x08C8D0D4));
        for (i=0; i<9; i++)
        {
            GH.setFillPattern(i+1);
            GH.fillArc(graphicsArea[i][6].left,graphicsArea[i][6].top,graphicsArea[i][6].right,graphicsArea[i][6].bottom,startAngle[i],endAngle[i]);
        }
        // White outlines go over every shape, with line width i+1 in row i. Each call repeats the
        // argument pattern of its column's fill, so outline and fill cover the same extents.
        GH.setColor(0xffffff);
        for (i=0; i<9; i++)
        {
            GH.setLineWidth(i+1);
            GH.drawRect(graphicsArea[i][0].left,graphicsArea[i][0].top,graphicsArea[i][0].right,graphicsArea[i][0].bottom);
            GH.drawRoundRect(graphicsArea[i][1].left,graphicsArea[i][1].top,graphicsArea[i][1].right,graphicsArea[i][1].bottom,radius,radius);
            GH.drawRect(graphicsArea[i][2].left,graphicsArea[i][2].top,graphicsArea[i][2].right,graphicsArea[i][2].bottom);
            GH.drawOval(graphicsArea[i][3].left,graphicsArea[i][3].top,graphicsArea[i][3].bottom,graphicsArea[i][3].bottom);
            GH.drawOval(graphicsArea[i][4].left,graphicsArea[i][4].top,graphicsArea[i][4].right,graphicsArea[i][4].bottom);
            GH.drawPie(graphicsArea[i][5].left,graphicsArea[i][5].top,graphicsArea[i][5].bottom,graphicsArea[i][5].bottom,startAngle[i],endAngle[i]);
            GH.drawPie(graphicsArea[i][6].left,graphicsArea[i][6].top,graphicsArea[i][6].right,graphicsArea[i][6].bottom,startAngle[i],endAngle[i]);
        }

        // Each of the nine horizontal lines is drawn with width i+1, so the line column repeats
        // the width sequence used for the grid outlines.
        for (i=0; i<9; i++)
        {
            GH.setLineWidth(i+1);
            GH.drawLine(lineArea[i].left,lineArea[i].top,lineArea[i].right,lineArea[i].bottom);
        }

        // The width is reset to 1 because the previous loop left it at 9. The dashed lines then
        // differ only by line pattern 1 to 5.
        GH.setLineWidth(1);
        for (i=0; i<5; i++)
        {
            GH.setLinePattern(i+1);
            GH.drawLine(dotLine[i].left,dotLine[i].top,dotLine[i].right,dotLine[i].bottom);
        }

        // Text is drawn last, over everything else, with each font selected just before its
        // string.
        GH.setFont(font1);
        GH.drawString("ABCDEFG", textArea[0].left, textArea[0].top);
        GH.setFont(font2);
        GH.drawString("ABC", textArea[1].left, textArea[1].top);

    }

    /**
     * Any press whose area intersects buttonArea beeps and opens configuration panel 2021. The
     * method returns true whether or not the press hit buttonArea.
     */
    public boolean onPointerPress(CgpPointerEvent e)
    //----------------------------------------------
    {
        CgpArea evtArea = e.getArea();
        if (buttonArea.intersects(evtArea))
        {
            CgpSystem.beep(false);
            CgpConfiguration.configObj.openConfigurationPanel(2021);
        }
        return true;
    }

    /* Private Variable Definitions */

    private static int colorValue[]={0xffff00,0xff99ff,0x00ff00,0x0099ff,0x0000ff,0x00ffff,0xff6699};
    /**
     * Covers the whole drawing area. paint uses it as the background fill and onPointerPress uses
     * it as the hit area.
     */
    private CgpArea buttonArea;
    /**
     * Indexed [row][column]: 9 rows of fill pattern and line width by 7 columns of shape kind.
     */
    private CgpArea graphicsArea[][]=new CgpArea[9][7];
    /**
     * Nine horizontal lines; line i is drawn with width i+1.
     */
    private CgpArea lineArea[];
    /**
     * Five short horizontal lines; line i is drawn with line pattern i+1.
     */
    private CgpArea dotLine[];
    /**
     * Anchor points for the two strings; only left and top are used.
     */
    private CgpArea textArea[];
    private CgpFont font1;
    private CgpFont font2;

    /**
     * Per-row arc angles for columns 5 and 6, indexed by row and paired with endAngle.
     */
    private int startAngle[]={0,80,110,150,270,315,350,45,100};
    private int endAngle[]={270,270,300,320,230,270,190,135,80};

}
