/*
 * Shows a restart confirmation overlay. onInit loads three text strings and builds the background
 * frame with a Cancel button and a title picture. It then lays out the warning text, the message
 * and the restart button, either from the frame's work area on a small screen or at fixed
 * coordinates otherwise. paint draws the button, the text and the warning icon, and adds the error
 * dialog when the system-message tag is 1. onPointerPress gives the background frame first claim
 * on a touch; only touches it does not claim reach the restart button, which reboots the OS.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpColor;
import raldera.graphics.CgpGraphicFile;
import raldera.system.CgpConfiguration;
import raldera.system.CgpSystem;

public class Panel401Smart extends ConfigurationSmart
{
	/**
	 * Holds the warning line, the restart-OS message and the button label, in that order; onInit
	 * fills them and paint draws them by index.
	 */
	private String[] stringDate = new String[3];
	private CgpGraphicFile gfxWarning, restartPic;
	private CgpArea[] textArea;
	private CgpArea buttonArea;

	public void onInit()
	{
		stringDate[0] = getConfigString("Con_Warning");
		stringDate[1] = getConfigString("Con_RestartOS");
		stringDate[2] = getConfigString("Con_Restart");

		Smart_Object1 = new BackGroundSmart(x1pos, y1pos, x2pos, y2pos, contextID);
		Smart_Object1.setButton(0,"Con_Cancel");
		restartPic = new CgpGraphicFile("ImageReset.bmp", 83, 132, 118, 167, 0, 0, container);
		Smart_Object1.setTitle(restartPic,getConfigString("Con_RestartSys"),true);

		textArea = new CgpArea[2];
		if (showSmallSize)
		{
			CgpArea workArea = Smart_Object1.getWorkArea();
			// Small-screen positions come from the work area: width is half its width and spaceY a
			// third of its height minus 10. For a work area 300 wide and 150 tall, width is 150
			// and spaceY is 40, so the button gets arguments 128, 120, 228, 155.
			int width = (workArea.right - workArea.left) / 2;
			int spaceY = ((workArea.bottom - workArea.top) /3) -10;
			textArea[0] = new CgpArea(width, spaceY + 15, 40, 20);
			textArea[1] = new CgpArea(workArea.left + 10, spaceY + 26, workArea.right - workArea.left - 20, 60);
			this.buttonArea = new CgpArea(width - 22, spaceY * 3, width+78, spaceY * 3 + 35);
		}
		else
		{
			textArea[0] = new CgpArea(278, 143, 373, 175);
			textArea[1] = new CgpArea(160, 170, 300, 70);
			this.buttonArea = new CgpArea(234, 270, 394, 311);
		}
		gfxWarning = new CgpGraphicFile("ImageWarning.bmp", 106, 71, 139, 104, 0, CgpColor.makeTransparentColor(0xffffff), container);
	}

	public void paint(CgpCanvas canvas)
	{

		canvas.setFont(curFont);
		// paint subtracts left from right and top from bottom, so buttonArea is read as corner
		// coordinates. The label is drawn into the same box after the button face so it lands on
		// top.
		Smart_Object1.paintButton(canvas, this.buttonArea.left, this.buttonArea.top, buttonArea.right - buttonArea.left,buttonArea.bottom - buttonArea.top);
		canvas.setColor(0x000000);
		canvas.drawString(stringDate[2], this.buttonArea.left, this.buttonArea.top, buttonArea.right - buttonArea.left,buttonArea.bottom - buttonArea.top);
		// The button label is always black; only the text drawn after it turns white in mono mode.
		if (monoColor)
			canvas.setColor(0xffffff);

		canvas.drawString(stringDate[0], textArea[0].left, textArea[0].top);
		canvas.drawString(stringDate[1], textArea[1].left, textArea[1].top, textArea[1].right, textArea[1].bottom);
		// The warning icon sits 40 pixels left of the warning line on a small screen, and at a
		// fixed spot otherwise.
		if(showSmallSize)
			paintBitmap(canvas, gfxWarning, textArea[0].left - 40, textArea[0].top + 5);
		else
			paintBitmap(canvas, gfxWarning, 228, 150);

		// Painted last so the error dialog covers everything else.
		if (((CgpTag) CgpTagDB._ShowSystemMessage).getIntValue() == 1)
		{
			Smart_Object1.paintErrorDialog(canvas);
		}
	}

	public boolean onPointerPress(CgpPointerEvent e)
	{
		CgpArea region = e.getArea();

		// A result of -1 means the background frame did not claim the touch. Any other value, even
		// one the switch ignores, returns at once, so the restart button is not tested for that
		// touch.
		int touchedObject = Smart_Object1.touchedObject(region);
		if (touchedObject!=-1)
		{
			switch (touchedObject) 
			{
				// Negative touch case
				case 3:
					CgpSystem.beep(false);
					CgpConfiguration.configObj.closeConfigurationPanel();
				break;
			}
			return true;
		}

		// Only reached when the frame did not claim the touch, so a touch on the Cancel button can
		// never also trigger a reboot.
		if (buttonArea.intersects(region))
		{
			CgpSystem.beep(false);
			CgpConfiguration.configObj.rebootOS();
		}
		// Every path reports the touch as handled.
		return true;
	}

	public Panel401Smart(int left, int top, int right, int bottom, int ID)
	{
		super(left, top, right, bottom, ID);
		// init runs once, right after the base constructor, so the fields that paint and
		// onPointerPress read are set before the object is registered.
		init();
	}
}
