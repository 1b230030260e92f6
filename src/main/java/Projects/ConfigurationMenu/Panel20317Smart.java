package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpTagDB;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpGraphicFile;
import raldera.system.CgpConfiguration;
import raldera.system.CgpSystem;

/**
 * Result panel of a self test that the terminal ran on its own screen (character patterns 2031,
 * touch panel 2017): a message box, and Return goes back to the panel passed in.
 */
public class Panel20317Smart extends ConfigurationSmart
{
    protected CgpGraphicFile selfTestPic;
    protected String message;
    private CgpArea rectArea;
    private int returnPanel;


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
        Smart_Object1.setTitle(selfTestPic, getConfigString("Con_SelfTest"), true);

        // x, y, width, height of the message box
        if(showSmallSize == true)
        {
            // paint passes right and bottom as the width and height, so these areas hold a size,
            // not corners: 42,105 with 247 x 30.
            rectArea = new CgpArea(42, 105, 247, 30);
        }   // if
        else
        {
            rectArea = new CgpArea(142, 220, 373, 41);
        }   // else
        // Panel20412Smart sets message and the title again once this class's constructor returns.
        message = getConfigString("Con_TestDone");
    } // onInit()

    public void paint(CgpCanvas g)
    {
        // In monochrome only a white outline is drawn, and the text below stays white as the
        // colour is left set.
        if(monoColor == true)
        {
            g.setColor(0x00FFFFFF);
            g.drawRect(rectArea.left, rectArea.top, rectArea.right, rectArea.bottom);
        }   // if
        else
        {
            g.setColor(0x0099FF00);
            g.fillRect(rectArea.left, rectArea.top, rectArea.right, rectArea.bottom);
            g.draw3DRect(rectArea.left, rectArea.top, rectArea.right, rectArea.bottom, false);
            g.setColor(0x000000);
        }   // else
        g.setFont(curFont);
        g.drawString(message, rectArea.left, rectArea.top, rectArea.right, rectArea.bottom);

        // Drawn last so the dialog covers the message box.
        if(CgpTagDB._ShowSystemMessage.getIntValue() == 1)
        {
            Smart_Object1.paintErrorDialog(g);
        }   // if
    } // paint()

    public boolean onPointerPress(CgpPointerEvent e)
    {
        // 0x03 is the return button.
        if(Smart_Object1.touchedObject(e.getArea()) == 0x03)
        {
            CgpSystem.beep(false);
            CgpConfiguration.configObj.openConfigurationPanel(returnPanel);
        }   // if
        // Every press is taken here, also outside the button.
        return true;
    }

    public Panel20317Smart(int x1, int y1, int x2, int y2, int panel, int context)
    {
        super(x1, y1, x2, y2, context);
        returnPanel = panel;
        init();
    }

} // class Panel20317Smart
