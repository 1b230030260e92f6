/*
 * Draws and handles a dialog for choosing normal or reverse display mode. onInit loads the
 * strings, builds the background frame with OK and Cancel, and lays out text, oval and bound areas
 * for a small or full screen. paint draws a box, a coloured title band, labels, two radio ovals
 * with a dot on the chosen one, and the error dialog when the system-message tag is 1. Touching an
 * oval changes only reverseSelect, and only when reverse mode is supported. OK writes the choice
 * to the reverse-mode tag and Cancel closes without writing.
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

public class Panel5002Smart extends ConfigurationSmart
{
	// draw resource
	private String[] stringData = new String[4];
	private CgpGraphicFile OptionPic;
	private CgpArea[] textArea, ovalArea, boundArea;
	/**
	 * true marks the first oval (Normal) and false the second (Reverse).
	 */
	private boolean reverseSelect;
	/**
	 * Drawn only when isVijeo is false.
	 */
	private String stringGP = "[GP2000 & AGP3000]";

	public void onInit()
	{
		stringData[0] = getConfigString("Con_ReverseTitle");
		stringData[1] = getConfigString("Con_Normal");
		stringData[2] = getConfigString("Con_Reverse");
		stringData[3] = getConfigString("Con_Monitor");

		OptionPic = new CgpGraphicFile("ImageOption.bmp", 83, 132, 118, 167, 0, 0, container);

		Smart_Object1 = new BackGroundSmart(x1pos, y1pos, x2pos, y2pos, contextID);
		Smart_Object1.setButton(1,"Con_Ok");
		Smart_Object1.setButton(0,"Con_Cancel");
		Smart_Object1.setTitle(OptionPic,getConfigString("Con_Option"),true);

		textArea=new CgpArea[5];
		ovalArea = new CgpArea[2];
		boundArea=new CgpArea[2];

		if (showSmallSize)
		{
			textArea[0] = new CgpArea(66,80,160,25);
			textArea[1] = new CgpArea(85,110,70,20);
			textArea[2] = new CgpArea(190,110,90,20);
			textArea[3] = new CgpArea(80,10,200,20);
			textArea[4] = new CgpArea(60,50,180,25);
			ovalArea[0] = new CgpArea(60,110,75,125);
			ovalArea[1] = new CgpArea(170,110,185,125);
			boundArea[0] = new CgpArea(40,15,240,30);
			boundArea[1] = new CgpArea(40,90,240,60);
		}
		else
		{
			textArea[0] = new CgpArea(160,165,200,30);
			textArea[1] = new CgpArea(195,220,100,20);
			textArea[2] = new CgpArea(365,220,100,20);
			textArea[3] = new CgpArea(200,40,300,20);
			textArea[4] = new CgpArea(160,130,360,40);
			ovalArea[0] = new CgpArea(165,220,180,235);
			ovalArea[1] = new CgpArea(340,220,355,235);
			boundArea[0] = new CgpArea(120,30,400,40);
			boundArea[1] = new CgpArea(120,180,400,100);
		}
	}

	public void paint(CgpCanvas canvas)
	{
		canvas.setColor(0xffffff);
		// The outline passes boundArea right and bottom as given.
		canvas.drawRect(boundArea[1].left,boundArea[1].top, boundArea[1].right, boundArea[1].bottom);

		canvas.setColor(0x999900);
		// Fills a band in the first text area; the string at index 0 is drawn over it afterwards.
		canvas.fillRect(textArea[0].left,textArea[0].top, textArea[0].right, textArea[0].bottom);

		canvas.setFont(curFont);

		canvas.setColor(0x000000);
		if (monoColor)
			canvas.setColor(0xffffff);

		canvas.setTextAlignment(0);
		// Draws only indices 0 to 2, each into the text area with the same index.
		for (int index = 0; index < 3; index++)
		{
			canvas.drawString(stringData[index], textArea[index].left, textArea[index].top, textArea[index].right, textArea[index].bottom);
		}
		if (!isVijeo)
			canvas.drawString(stringGP, textArea[4].left, textArea[4].top, textArea[4].right, textArea[4].bottom);

		canvas.setColor(0xffffff);
		for (int index = 0; index < 2; index++)
		{
			// Each oval is filled white and ringed by a white arc from 225 degrees and a grey arc
			// from 45 degrees, each spanning 180 degrees.
			canvas.fillOval(ovalArea[index].left, ovalArea[index].top, ovalArea[index].right - ovalArea[index].left, ovalArea[index].bottom - ovalArea[index].top);
			canvas.drawArc(ovalArea[index].left - 2, ovalArea[index].top - 2, ovalArea[index].right - ovalArea[index].left + 4, ovalArea[index].bottom - ovalArea[index].top + 4, 225, 180);
		}
		canvas.setColor(0x666666);
		for (int index = 0; index < 2; index++)
			canvas.drawArc(ovalArea[index].left - 2, ovalArea[index].top - 2, ovalArea[index].right - ovalArea[index].left + 4, ovalArea[index].bottom - ovalArea[index].top + 4, 45, 180);

		canvas.setColor(0x000000);
		// The dot is 5 by 5 and inset 5 pixels. On a small screen oval 0 spans 60,110 to 75,125,
		// so the dot starts at 65,115.
		if (reverseSelect)
			canvas.fillOval(ovalArea[0].left + 5, ovalArea[0].top + 5, 5, 5);
		else
			canvas.fillOval(ovalArea[1].left + 5, ovalArea[1].top + 5, 5, 5);

		if (((CgpTag) CgpTagDB._ShowSystemMessage).getIntValue() == 1)
			Smart_Object1.paintErrorDialog(canvas);
	}

	public boolean onPointerPress(CgpPointerEvent e)
	{
		CgpArea region = e.getArea();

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
				// Positive touch case
				case 4:
				{
					CgpSystem.beep(false);
					// true is written as "NORMAL" and false as "REVERSE", the same strings
					// Panel5002 reads.
					if (reverseSelect)
						((CgpTag)ConfigTagDB._ReverseMode).write("NORMAL");
					else
						((CgpTag)ConfigTagDB._ReverseMode).write("REVERSE");

					CgpConfiguration.configObj.closeConfigurationPanel();

					break;
				}
			}
			return true;
		}

		// Holds the first oval hit, or -1 when none is hit, in which case the switch below does
		// nothing.
		int touchedOval = -1;

		for(int index = 0; index < 2; index++)
		{
			if (ovalArea[index].intersects(region))
			{
				touchedOval = index;
				break;
			}
		}

		switch(touchedOval)
		{
			case 0: // Normal
				CgpSystem.beep(false);
				// Without reverse-mode support the selection stays as it was, and a mouse release
				// is sent instead.
				if (CgpConfiguration.configObj.isReverseModeSupport())
					reverseSelect=true;
				else
					CgpSystem.UIM.sendMouseRelease();
				break;

			case 1: // Reverse
				CgpSystem.beep(false);
				if (CgpConfiguration.configObj.isReverseModeSupport())
					reverseSelect=false;
				else
					CgpSystem.UIM.sendMouseRelease();
				break;
		}

		return true;
	}

	/**
	 * Panel5002.onOpen calls this after construction, so the tag's value is in place before the
	 * first paint.
	 */
	public void setReverseSelect(boolean flag)
	{
		reverseSelect=flag;
	}

	public Panel5002Smart(int left, int top, int right, int bottom, int ID)
	{
		super(left, top, right, bottom, ID);
		init();
	}
}
