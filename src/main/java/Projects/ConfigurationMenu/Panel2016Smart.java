/*
 * Implements the ROM/NOR checksum test screen: a start button runs CgpConfiguration.checkMASK_ROM,
 * and two boxes show the returned checksum and an OK/NG message. onInit picks the title and
 * rectangles for the small or large layout, and paint draws the button, the boxes and the text.
 * onPointerPress sends a touch to the return control (back to panel 2010) or to the start button.
 * checkSum and checkMessage carry the last result from onPointerPress to paint.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpGraphicFile;
import raldera.system.CgpConfiguration;
import raldera.system.CgpSystem;

public class Panel2016Smart extends ConfigurationSmart
{
    private CgpGraphicFile selfTestPic;
    /**
     * Boxes for the checksum (0) and the message (1), stored as left, top, width, height, because
     * paint passes the right and bottom fields through as sizes.
     */
    private CgpArea[] rectArea;
    /**
     * The start button uses true corners: paint derives its size from right - left, and intersects
     * tests against it.
     */
    private CgpArea buttonArea;
    private String testStr, processStr, startStr, sumStr;
    private String checkMessage;
    private int checkSum;


    public void onInit()
    {
        // create objects
        String imageName;
        Smart_Object1 = new BackGroundSmart(x1pos, y1pos, x2pos, y2pos, contextID);
        Smart_Object1.setButton(0x00, "Con_Return");
        imageName = "ImageSelfTest.bmp";
        if(isVijeo == true)
        {
            imageName = "ImageSelfTestV.bmp";
        }   // if
        selfTestPic = new CgpGraphicFile(imageName, 83, 132, 118, 167, 0, 0, container);
        if((newPSP == true) || CgpSystem.isNPSPTarget() == true)
        {
            Smart_Object1.setTitle(selfTestPic, getConfigString("Con_NOR"), true);
        }   // if
        else
        {
            Smart_Object1.setTitle(selfTestPic, getConfigString("Con_ROM"), true);
        }   // else

        rectArea = new CgpArea[2];

        if(showSmallSize == true)
        {
            // Small boxes: the checksum box at 114,62 sized 92x30, and the message box at 42,153
            // sized 247x30.
            rectArea[0] = new CgpArea(137 - 23, 92 - 30, 92, 30);
            rectArea[1] = new CgpArea(42, 153, 247, 30);
            buttonArea = new CgpArea(114, 112, 206, 142);
        }   // if
        else
        {
            // Large boxes: the checksum box at 262,160 sized 139x41 and the message box at 142,323
            // sized 373x41; the start button spans 243..402 by 254..295, which is 159x41.
            rectArea[0] = new CgpArea(262, 160, 139, 41);
            rectArea[1] = new CgpArea(142, 323, 373, 41);
            buttonArea = new CgpArea(243, 254, 402, 295);
        }   // else
        // Before any test, the message box shows blanks and the checksum shows 0.
        checkMessage = "                  ";
        checkSum = 0;
        testStr = getConfigString("Con_Test");
        processStr = getConfigString("Con_Testing");
        startStr = getConfigString("Con_Start");
        sumStr = getConfigString("Con_ChkSum");
    } // onInit()

    public void paint(CgpCanvas g)
    {
        Smart_Object1.paintButton(g, buttonArea.left, buttonArea.top, (buttonArea.right - buttonArea.left), (buttonArea.bottom - buttonArea.top));

        // Mono screens get white outlines only; colour screens get filled boxes with a 3D border.
        if(monoColor == true)
        {
            g.setColor(0x00FFFFFF);
            for(int i = 0; i < 2; i++)
            {
                g.drawRect(rectArea[i].left, rectArea[i].top, rectArea[i].right, rectArea[i].bottom);
            }   // for
        }   // if
        else
        {
            g.setColor(0x0099FF00);
            for(int i = 0; i < 2; i++)
            {
                g.fillRect(rectArea[i].left, rectArea[i].top, rectArea[i].right, rectArea[i].bottom);
                g.draw3DRect(rectArea[i].left, rectArea[i].top, rectArea[i].right, rectArea[i].bottom, false);
            }   // for
        }   // else

        g.setFont(curFont);

        g.setColor(0x000000);
        g.drawString(startStr, buttonArea.left, buttonArea.top, (buttonArea.right - buttonArea.left), (buttonArea.bottom - buttonArea.top));

        // In mono, the text turns white for the checksum caption and values; otherwise it stays
        // black from the start label.
        if(monoColor == true)
        {
            g.setColor(0x00FFFFFF);
        }   // if
        // The caption sits left of the checksum box: in the small layout 50 to the left and 10 up
        // with no bounding box, in the large layout inside a 160x80 box starting 170 to the left
        // and 20 up.
        if(showSmallSize == true)
        {
            g.drawString(sumStr, rectArea[0].left - 50, rectArea[0].top - 10);
        }   // if
        else
        {
            g.drawString(sumStr, rectArea[0].left - 170, rectArea[0].top - 20, 160, 80);
        }   // else
        g.drawString(Integer.toString(checkSum), rectArea[0].left, rectArea[0].top, rectArea[0].right, rectArea[0].bottom);
        g.drawString(checkMessage, rectArea[1].left, rectArea[1].top, rectArea[1].right, rectArea[1].bottom);

        if(CgpTagDB._ShowSystemMessage.getIntValue() == 1)
        {
            Smart_Object1.paintErrorDialog(g);
        }   // if
    } // paint()

    public boolean onPointerPress(CgpPointerEvent e)
    {
        int button = -1;

        CgpArea point = e.getArea();

        button = Smart_Object1.touchedObject(point);
        switch(button)
        {
            case -1:
                {
                    break;
                }
            case 0x00:
                {
                    break;
                }
            case 0x03:
                {
                    CgpSystem.beep(false);
                    // 0x03 (return) goes back to panel 2010; any result other than -1 ends the
                    // handling.
                    CgpConfiguration.configObj.openConfigurationPanel(2010);
                    break;
                }
        }   // switch
        if(button != -1)
        {
            return true;
        }   // if

        // check Button
        if(buttonArea.intersects(point) == true)
        {
            CgpSystem.beep(false);
            // The in-progress text lasts only until checkMASK_ROM returns, when this call replaces
            // it with the result.
            checkMessage = processStr;

            // A checksum of 0 counts as a pass (OK) and any other value as NG; the raw value is
            // shown either way.
            checkSum = CgpConfiguration.checkMASK_ROM();
            if(checkSum == 0)
            {
                checkMessage = testStr + " OK";
            }   // if
            else
            {
                checkMessage = testStr + " NG";
            }   // else
        }   // if

        // Presses outside every control still return true.
        return true;
    }

    public Panel2016Smart(int x1, int y1, int x2, int y2, int context)
    {
        super(x1, y1, x2, y2, context);
        init();
    }

} // class Panel2016Smart
