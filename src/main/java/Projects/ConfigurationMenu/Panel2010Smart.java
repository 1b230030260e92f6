/*
 * Implements the character-pattern test menu: five buttons each run one CgpConfiguration
 * character-pattern routine, and a sixth opens panel 2016. onInit sets the labels and fixed
 * rectangles for the small or large layout, and paint draws buttons, labels and the error dialog.
 * onPointerPress hands a touch first to the BackGroundSmart return control, which goes back to
 * panel 2000, and only then to the six buttons.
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

public class Panel2010Smart extends ConfigurationSmart
{
    private CgpGraphicFile selfTestPic;
    private CgpArea[] buttonArea;
    /**
     * Labels for the six buttons, matched by index to buttonArea and to the switch cases.
     */
    private String[] stringData = new String[6];


    public void onInit()
    {
        stringData[0] = getConfigString("Con_Jpn");
        stringData[1] = getConfigString("Con_Kor");
        stringData[2] = getConfigString("Con_TradCn");
        stringData[3] = getConfigString("Con_SimpCn");
        stringData[4] = getConfigString("Con_Int");

        // Slot 5 names the memory checked on panel 2016: the NOR label on new PSP or NPSP targets,
        // otherwise the ROM label, which matches the title Panel2016Smart chooses under the same
        // condition.
        if((newPSP == true) || CgpSystem.isNPSPTarget() == true)
        {
            stringData[5] = getConfigString("Con_NOR");
        }   // if
        else
        {
            stringData[5] = getConfigString("Con_ROM");
        }   // else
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
        Smart_Object1.setTitle(selfTestPic, getConfigString("Con_CharPat"), true);

        buttonArea = new CgpArea[6];

        // Small layout: buttons 0 to 4 stack at x 24..154 with a step of 36 (34 + 2); the formulas
        // give tops of 24 + 36i and bottoms of 51 + 36i, so button 0 spans y 24..51 and is 27
        // high.
        if(showSmallSize == true)
        {
            int buttonWidth = 138;
            int buttonHeight = 34;

            for(int i = 0; i < 5; i++)
            {
                buttonArea[i] = new CgpArea(24, 24 + i * (buttonHeight + 2), 16 + buttonWidth, 17 + i * (buttonHeight + 2) + buttonHeight);
            }   // for
            // Button 5 sits to the right of the column at x 165..295, level with button 0.
            buttonArea[5] = new CgpArea(27 + buttonWidth, 24, 19 + buttonWidth + buttonWidth, 17 + buttonHeight);
            // Returning here keeps the large layout below from overwriting these rectangles.
            return;
        }   // if

        // The large layout matches Panel2000Smart: 150x42 buttons at x 120..270, stepping 58 from
        // top 109.
        int spaceBetween = 16;
        int buttonWidth = 150;
        int buttonHeight = 42;

        for(int i = 0; i < 5; i++)
        {
            buttonArea[i] = new CgpArea(120, 109 + spaceBetween * i + buttonHeight * i, 120 + buttonWidth, 109 + spaceBetween * i + buttonHeight * i + buttonHeight);
        }   // for
        // Button 5 starts a second column at x 340..490, beside button 0.
        buttonArea[5] = new CgpArea(340, 109, 340 + buttonWidth, 109 + buttonHeight);
    } // onInit()

    public void paint(CgpCanvas g)
    {
        // The count is fixed at six; labels are drawn after all the backgrounds so none of them is
        // covered.
        for(int i = 0; i < 6; i++)
        {
            Smart_Object1.paintButton(g, buttonArea[i].left, buttonArea[i].top, (buttonArea[i].right - buttonArea[i].left), (buttonArea[i].bottom - buttonArea[i].top));
        }   // for
        g.setFont(curFont);
        g.setColor(0x000000);
        for(int i = 0; i < 6; i++)
        {
            g.drawString(stringData[i], buttonArea[i].left, buttonArea[i].top, (buttonArea[i].right - buttonArea[i].left), (buttonArea[i].bottom - buttonArea[i].top));
        }   // for
        // The error dialog is painted last so it overlays the menu while _ShowSystemMessage is 1.
        if(CgpTagDB._ShowSystemMessage.getIntValue() == 1)
        {
            Smart_Object1.paintErrorDialog(g);
        }   // if
    } // paint()

    public boolean onPointerPress(CgpPointerEvent e)
    {
        int button = -1;

        CgpArea point = e.getArea();

        // 0x03 (return) opens panel 2000; any result other than -1 ends the handling below.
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
                    CgpConfiguration.configObj.openConfigurationPanel(2000);
                    break;
                }
        }   // switch
        if(button != -1)
        {
            return true;
        }   // if

        // Check for buttons
        for(int i = 0; i < 6; i++)
        {
            // The first rectangle that contains the point selects the button; when none does,
            // button stays -1 and no case runs.
            if(buttonArea[i].intersects(point))
            {
                button = i;
                CgpSystem.beep(false);
                break;
            }   // if
        }   // for

        // Character Patterns
        switch(button)
        {
            // Each pattern case wraps its routine in alternateTouchMouse(1) and
            // alternateTouchMouse(0), then shows panel 2031; the mode is restored before the panel
            // switch.
            case 0:
                {// Japan
                    CgpConfiguration.alternateTouchMouse(1);
                    CgpConfiguration.characterPatternForJapan();
                    CgpConfiguration.alternateTouchMouse(0);
                    CgpConfiguration.configObj.openConfigurationPanel(2031);
                    break;
                }
            case 1:
                {// Korea
                    CgpConfiguration.alternateTouchMouse(1);
                    CgpConfiguration.characterPatternForKorea();
                    CgpConfiguration.alternateTouchMouse(0);
                    CgpConfiguration.configObj.openConfigurationPanel(2031);
                    break;
                }
            case 2:
                {// Taiwan
                    CgpConfiguration.alternateTouchMouse(1);
                    CgpConfiguration.characterPatternForTaiwan();
                    CgpConfiguration.alternateTouchMouse(0);
                    CgpConfiguration.configObj.openConfigurationPanel(2031);
                    break;
                }
            case 3:
                {// China
                    CgpConfiguration.alternateTouchMouse(1);
                    CgpConfiguration.characterPatternForChina();
                    CgpConfiguration.alternateTouchMouse(0);
                    CgpConfiguration.configObj.openConfigurationPanel(2031);
                    break;
                }
            case 4:
                {// Other
                    CgpConfiguration.alternateTouchMouse(1);
                    CgpConfiguration.characterPatternForASCII();
                    CgpConfiguration.alternateTouchMouse(0);
                    CgpConfiguration.configObj.openConfigurationPanel(2031);
                    break;
                }
            case 5:
                {// go ROM test
                    // Opens the checksum panel 2016 without switching alternateTouchMouse.
                    CgpConfiguration.configObj.openConfigurationPanel(2016);
                    break;
                }
        }   // switch

        // Every press reports true.
        return true;
    }

    public Panel2010Smart(int x1, int y1, int x2, int y2, int context)
    {
        super(x1, y1, x2, y2, context);
        // init runs after the field initializers, so stringData exists when it executes.
        init();
    }

} // class Panel2010Smart
