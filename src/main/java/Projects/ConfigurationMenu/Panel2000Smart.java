/*
 * Implements the self-test menu screen. onInit fills the button labels and computes the button
 * rectangles for either the small or the large layout. paint draws each button with its label and
 * overlays the system error dialog. onPointerPress turns a touch into a switch to another
 * configuration panel: the BackGroundSmart object sees the touch first, and its return control
 * (code 0x03) goes back to panel 1. The menu buttons are hit-tested only when that object reports
 * -1.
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
import raldera.system.CgpThread;

public class Panel2000Smart extends ConfigurationSmart
{
    /**
     * Title icon, loaded from the Vijeo bitmap when isVijeo is set, and handed to setTitle
     * together with the title text.
     */
    private CgpGraphicFile selfTestPic;
    /**
     * Paint and hit rectangles in left/top/right/bottom form; each index matches stringData and
     * the case numbers in onPointerPress.
     */
    private CgpArea[] buttonArea;
    /**
     * Button labels; there are nine slots, but paint and the hit test read only the indices below
     * numOfButtonArea.
     */
    private String[] stringData = new String[9];
    /**
     * Number of menu buttons that are laid out, painted and hit-tested.
     */
    private int numOfButtonArea = 6;


    public void onInit()
    {
        numOfButtonArea = 6;

        stringData[0] = getConfigString("Con_Char");
        stringData[1] = getConfigString("Con_Display");
        stringData[2] = getConfigString("Con_Touch");
        stringData[3] = getConfigString("Con_COM1");
        stringData[4] = getConfigString("Con_COM2");
        stringData[5] = getConfigString("Con_VideoMem");

        // On NPSP targets three more labels go into slots 6 to 8; numOfButtonArea stays 6, so the
        // loops below still cover six buttons.
        if(CgpSystem.isNPSPTarget())
        {
            stringData[6] = "USB";
            stringData[7] = "NAND";
            stringData[8] = "CF";
        }   // if
            // create objects
        String imageName;
        // The background object draws the frame, title and return control and decides whether a
        // touch belongs to it; paint and onPointerPress dereference it, so it must exist before
        // they run.
        Smart_Object1 = new BackGroundSmart(x1pos, y1pos, x2pos, y2pos, contextID);
        Smart_Object1.setButton(0x00, "Con_Return");
        imageName = "ImageSelfTest.bmp";
        if(isVijeo == true)
        {
            imageName = "ImageSelfTestV.bmp";
        }   // if
        // The icon occupies 83,132 to 118,167; both bitmap choices use the same box.
        selfTestPic = new CgpGraphicFile(imageName, 83, 132, 118, 167, 0, 0, container);
        Smart_Object1.setTitle(selfTestPic, getConfigString("Con_SelfTest"), true);

        buttonArea = new CgpArea[numOfButtonArea];

        // Small layout, two columns of 118x25 buttons: buttons 0 to 3 at x 40..158 with tops 40,
        // 80, 120 and 160; buttons 4 and 5 at x 167..285 with tops 40 and 80 (40 * (i - 3)).
        if(showSmallSize == true)
        {
            int buttonWidth = 118;
            int buttonHeight = 25;

            for(int i = 0; i < 4; i++)
            {
                buttonArea[i] = new CgpArea(40, 40 * (i + 1), 40 + buttonWidth, 40 * (i + 1) + buttonHeight);
            }   // for

            for(int i = 4; i < numOfButtonArea; i++)
            {
                buttonArea[i] = new CgpArea(40 + 127, 40 * (i - 3), 40 + 127 + buttonWidth, 40 * (i - 3) + buttonHeight);
            }   // for
            // Returning here keeps the large layout below from overwriting the small rectangles.
            return;
        }   // if

        // Large layout, 150x42 buttons with a gap of 16, so each row steps 58: buttons 0 to 4
        // stack at x 120..270 from top 109, and button 4 starts at 109 + 4 * 58 = 341.
        int spaceBetween = 16;
        int buttonWidth = 150;
        int buttonHeight = 42;

        for(int i = 0; i < 5; i++)
        {
            buttonArea[i] = new CgpArea(120, 109 + spaceBetween * i + buttonHeight * i, 120 + buttonWidth, 109 + spaceBetween * i + buttonHeight * i + buttonHeight);
        }   // for

        // Button 5 starts a second column at x 340..490; i - 5 restarts the row count, so it lines
        // up with button 0 at top 109.
        for(int i = 5; i < numOfButtonArea; i++)
        {
            buttonArea[i] = new CgpArea(340, 109 + spaceBetween * (i - 5) + buttonHeight * (i - 5), 340 + buttonWidth, 109 + spaceBetween * (i - 5) + buttonHeight * (i - 5) + buttonHeight);
        }   // for
    } // onInit()

    public void paint(CgpCanvas g)
    {
        // Backgrounds are painted first so the labels from the next loop land on top; width and
        // height come from the corners, e.g. 270 - 120 = 150 by 151 - 109 = 42 for large button 0.
        for(int i = 0; i < numOfButtonArea; i++)
        {
            Smart_Object1.paintButton(g, buttonArea[i].left, buttonArea[i].top, (buttonArea[i].right - buttonArea[i].left), (buttonArea[i].bottom - buttonArea[i].top));
        }   // for
        g.setFont(curFont);
        g.setColor(0x000000);
        for(int i = 0; i < numOfButtonArea; i++)
        {
            g.drawString(stringData[i], buttonArea[i].left, buttonArea[i].top, (buttonArea[i].right - buttonArea[i].left), (buttonArea[i].bottom - buttonArea[i].top));
        }   // for
        // Drawn last so the error dialog covers the buttons whenever the _ShowSystemMessage tag
        // holds 1.
        if(CgpTagDB._ShowSystemMessage.getIntValue() == 1)
        {
            Smart_Object1.paintErrorDialog(g);
        }   // if
    } // paint()

    public boolean onPointerPress(CgpPointerEvent e)
    {
        int button = -1;

        CgpArea point = e.getArea();

        // 0x03 (return) opens panel 1; 0x00 is accepted without any action.
        button = Smart_Object1.touchedObject(point);
        switch(button)
        {
            case -1:
                {
                    break;
                }
            case 0x00:
                break;
            case 0x03:
                {
                    CgpSystem.beep(false);
                    CgpConfiguration.configObj.openConfigurationPanel(1);
                    break;
                }
        }   // switch
        // Any code other than -1 means the background took the touch, so the menu buttons are not
        // checked.
        if(button != -1)
        {
            return true;
        }   // if

        // Check for buttons
        for(int i = 0; i < numOfButtonArea; i++)
        {
            // The first rectangle that contains the point wins; when none does, button stays -1
            // and the switch below does nothing.
            if(buttonArea[i].intersects(point))
            {
                button = i;
                CgpSystem.beep(false);
                break;
            }   // if
        }   // for

        // Buttons 0 and 2 to 5 run only in simulation or on a PSP/GP target and call
        // displayNotSupport elsewhere; buttons 1 and 6 to 8 have no such guard.
        switch(button)
        {
            case 0:
                {
                    if(simulation == true || CgpSystem.isPSPorGPTarget() == true)
                    {
                        CgpConfiguration.configObj.openConfigurationPanel(2010);
                    }   // if
                    else
                    {
                        CgpConfiguration.configObj.displayNotSupport();
                    }   // else
                    break;
                }
            case 1:
                {
                    // Button 1 opens panel 2020 on every target.
                    CgpConfiguration.configObj.openConfigurationPanel(2020);
                    break;
                }
            case 2:
                {
                    if(simulation == true || CgpSystem.isPSPorGPTarget() == true)
                    {
                        // Touch test sequence: show panel 2030, set alternateTouchMouse to 1,
                        // pause with CgpThread.SLEEP(300), run testTouchPanel, set the mode back
                        // to 0, then move to panel 2017. The mode is back to 0 before panel 2017
                        // opens.
                        CgpConfiguration.configObj.openConfigurationPanel(2030);
                        CgpConfiguration.alternateTouchMouse(1);
                        CgpThread.SLEEP(300);
                        CgpConfiguration.testTouchPanel();
                        CgpConfiguration.alternateTouchMouse(0);
                        CgpConfiguration.configObj.openConfigurationPanel(2017);
                    }   // if
                    else
                    {
                        CgpConfiguration.configObj.displayNotSupport();
                    }   // else
                    break;
                }
            case 3:
                {
                    if(simulation == true || CgpSystem.isPSPorGPTarget() == true)
                    {
                        CgpConfiguration.configObj.openConfigurationPanel(2060);
                    }   // if
                    else
                    {
                        CgpConfiguration.configObj.displayNotSupport();
                    }   // else
                    break;
                }
            case 4:
                {
                    if(simulation == true || CgpSystem.isPSPorGPTarget() == true)
                    {
                        CgpConfiguration.configObj.openConfigurationPanel(2070);
                    }   // if
                    else
                    {
                        CgpConfiguration.configObj.displayNotSupport();
                    }   // else
                    break;
                }
            case 5:
                {
                    if(simulation == true || CgpSystem.isPSPorGPTarget() == true)
                    {
                        // checkVRAM runs while alternateTouchMouse is 1; true opens result panel
                        // 2041 and false opens 2042, then the mode is set back to 0 and
                        // repaintWindow is called.
                        CgpConfiguration.alternateTouchMouse(1);
                        if(CgpConfiguration.checkVRAM() == true)
                        {
                            CgpConfiguration.configObj.openConfigurationPanel(2041);
                        }   // if
                        else
                        {
                            CgpConfiguration.configObj.openConfigurationPanel(2042);
                        }   // else
                        CgpConfiguration.alternateTouchMouse(0);
                        CgpSystem.TEM.repaintWindow(0, 0, 0, 800, 100);
                    }   // if
                    else
                    {
                        CgpConfiguration.configObj.displayNotSupport();
                    }   // else
                    break;
                }
            case 6:
                {
                    // Cases 6 to 8 pair with the USB, NAND and CF labels and follow one pattern:
                    // panel 2041 when the check returns true, otherwise 2042.
                    if(CgpConfiguration.checkUSB() == true)
                    {
                        CgpConfiguration.configObj.openConfigurationPanel(2041);
                    }   // if
                    else
                    {
                        CgpConfiguration.configObj.openConfigurationPanel(2042);
                    }   // else
                    break;
                }
            case 7:
                {
                    if(CgpConfiguration.checkNAND() == true)
                    {
                        CgpConfiguration.configObj.openConfigurationPanel(2041);
                    }   // if
                    else
                    {
                        CgpConfiguration.configObj.openConfigurationPanel(2042);
                    }   // else
                    break;
                }
            case 8:
                {
                    if(CgpConfiguration.checkCFCard() == true)
                    {
                        CgpConfiguration.configObj.openConfigurationPanel(2041);
                    }   // if
                    else
                    {
                        CgpConfiguration.configObj.openConfigurationPanel(2042);
                    }   // else
                    break;
                }
        }   // switch

        // Returns true for every press, whether or not a button was hit.
        return true;
    }

    public Panel2000Smart(int x1, int y1, int x2, int y2, int context)
    {
        super(x1, y1, x2, y2, context);
        // init runs after the super call and after the field initializers, so stringData is
        // already allocated when it executes.
        init();
    }

} // class Panel2000Smart
