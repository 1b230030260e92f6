/*
 * Draws and handles an option dialog with two radio choices for COM1 power and a checkbox for an
 * operation switch. onInit loads four strings and builds the background frame with OK and Cancel
 * buttons. It lays out areas for a small or full screen, records whether the target is a HandyGP
 * and whether COM1 power is supported, and on a HandyGP reads the switch tag. Touches change only
 * powerSelect and Sw; OK writes them to their tags only when the matching feature is present, and
 * Cancel closes without writing. Choosing an unsupported option shows a not-supported notice
 * instead.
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

public class Panel5001Smart extends ConfigurationSmart
{
	private String[] stringData = new String[4];
	private CgpGraphicFile checkMark, OptionPic;
	/**
	 * Static, so the checkbox state is shared by all instances and kept between openings. onInit
	 * reloads it from the tag only on a HandyGP.
	 */
	private static int Sw = 0;
	private CgpArea[] textArea, ovalArea;
	private CgpArea lineArea, rectArea;
	/**
	 * 0 selects the first oval (On) and 1 the second. It stays 1 unless setPowerSelect or a touch
	 * changes it.
	 */
	private int powerSelect = 1;
	private boolean hGP = false, COM1Power = false;

	public void onInit()
	{
		stringData[0] = getConfigString("Con_PowerTitle");
		stringData[1] = getConfigString("Con_On");
		stringData[2] = getConfigString("Con_Dont");
		stringData[3] = getConfigString("Con_EnOP");

		OptionPic = new CgpGraphicFile("ImageOption.bmp", 83, 132, 118, 167, 0, 0, container);
		checkMark = new CgpGraphicFile("ImageCheckMark.bmp", 104, 165, 109, 170, 0, 0, container);

		Smart_Object1 = new BackGroundSmart(x1pos, y1pos, x2pos, y2pos, contextID);
		Smart_Object1.setButton(1,"Con_Ok");
		Smart_Object1.setButton(0,"Con_Cancel");
		Smart_Object1.setTitle(OptionPic,getConfigString("Con_Option"),true);

		textArea=new CgpArea[4];
		ovalArea = new CgpArea[2];

		if (showSmallSize)
		{
			textArea[0] = new CgpArea(42,30,260,40);
			textArea[1] = new CgpArea(104,74,120,20);
			textArea[2] = new CgpArea(206,74,120,20);
			textArea[3] = new CgpArea(67,110,220,40);
			ovalArea[0] = new CgpArea(79,77,94,92);
			ovalArea[1] = new CgpArea(178,77,193,92);
			// Top equals bottom, so the separator drawn from this area is a horizontal line.
			lineArea = new CgpArea(26,105,294,105);
			rectArea = new CgpArea(42,120,57,135);
		}
		else
		{
			textArea[0] = new CgpArea(100,123,290,40);
			textArea[1] = new CgpArea(407,133,82,20);
			textArea[2] = new CgpArea(495,133,75,20);
			textArea[3] = new CgpArea(126,200,400,20);
	
			ovalArea[0] = new CgpArea(390,133,405,148);
			ovalArea[1] = new CgpArea(474,133,489,148);
	
			lineArea = new CgpArea(98,178,552,178);
			rectArea = new CgpArea(101,200,116,215);
		}

		hGP = CgpSystem.isTargetHandyGP();
		COM1Power = CgpConfiguration.configObj.isCOM1PowerSupplySupport();
		if(hGP) Sw = ((CgpTag)ConfigTagDB._OperationSwitch).getIntValue();
	}

	public void paint(CgpCanvas canvas)
	{
		canvas.setColor(0x000000);
		if (monoColor)
			canvas.setColor(0xffffff);
		canvas.drawLine(lineArea.left, lineArea.top, lineArea.right, lineArea.bottom);

		canvas.setFont(curFont);
		canvas.setTextAlignment(0);
		// Each of the four strings is drawn into its text area, passing right and bottom as given.
		for (int index = 0; index < 4; index++)
		{
			canvas.drawString(stringData[index], textArea[index].left, textArea[index].top, textArea[index].right, textArea[index].bottom);
		}

		canvas.setTextAlignment(1);

		canvas.setColor(0xffffff);
		// Each oval is filled white and ringed by two 180-degree arcs, white starting at 225
		// degrees and grey starting at 45 degrees, giving a two-tone rim.
		for (int index = 0; index < 2; index++)
		{
			canvas.fillOval(ovalArea[index].left, ovalArea[index].top, ovalArea[index].right - ovalArea[index].left, ovalArea[index].bottom - ovalArea[index].top);
			canvas.drawArc(ovalArea[index].left - 2, ovalArea[index].top - 2, ovalArea[index].right - ovalArea[index].left + 4, ovalArea[index].bottom - ovalArea[index].top + 4, 225, 180);
		}

		// draw the checkbox
		canvas.fill3DRect(rectArea.left, rectArea.top, rectArea.right - rectArea.left, rectArea.bottom - rectArea.top, false);
		canvas.setColor(0x666666);
		for (int index = 0; index < 2; index++)
			canvas.drawArc(ovalArea[index].left - 2, ovalArea[index].top - 2, ovalArea[index].right - ovalArea[index].left + 4, ovalArea[index].bottom - ovalArea[index].top + 4, 45, 180);

		canvas.setColor(0x000000);

		// The selection dot is 5 by 5 and inset 5 pixels into the 15-pixel oval. On a small screen
		// oval 0 spans 79,77 to 94,92, so the dot starts at 84,82.
		if (powerSelect == 0)
			canvas.fillOval(ovalArea[0].left + 5, ovalArea[0].top + 5, 5, 5);
		else
			canvas.fillOval(ovalArea[1].left + 5, ovalArea[1].top + 5, 5, 5);

		if(Sw == 1)
			canvas.drawImage(checkMark, rectArea.left + 5, rectArea.top + 5);

		if (((CgpTag) CgpTagDB._ShowSystemMessage).getIntValue() == 1)
		{
			Smart_Object1.paintErrorDialog(canvas);
		}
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
					// GP's with built-in COM1 power support
					if(COM1Power)
					{
						// Choice 0 is written as "ON" and anything else as "OFF".
						if (powerSelect == 0)
							((CgpTag)ConfigTagDB._COM1PowerSupply).write("ON");
						else
							((CgpTag)ConfigTagDB._COM1PowerSupply).write("OFF");
					}

					//HandyGP
					if(hGP) ((CgpTag)ConfigTagDB._OperationSwitch).write(Sw);

					// The panel closes after the writes, so a feature that is absent simply leaves
					// its tag untouched.
					CgpConfiguration.configObj.closeConfigurationPanel();
					break;
				}
			}
			return true;
		}

		// With COM1 support, the first oval hit sets powerSelect and ends the loop. Without it,
		// each oval hit beeps and shows the notice, and the loop keeps going.
		for (int index = 0; index < 2; index++)
		{
			if (ovalArea[index].intersects(region))
			{
				CgpSystem.beep(false);
				if(COM1Power)
				{
					powerSelect = index;
					break;
				}
				else
					CgpConfiguration.configObj.displayNotSupport();
			}
		}

		// Tested even when an oval was hit. On a HandyGP each touch flips Sw between 0 and 1.
		if (rectArea.intersects(region))
		{
			CgpSystem.beep(false);
			if(hGP)
			{
				if(Sw == 1) Sw = 0;
				else Sw = 1;
			}
			else
				CgpConfiguration.configObj.displayNotSupport();
		}

		return true;
	}

	/**
	 * Panel5001.onOpen calls this after construction, so the tag's value is in place before the
	 * first paint.
	 */
	public void setPowerSelect(int select)
	{
		powerSelect = select;
	}

	public Panel5001Smart(int left, int top, int right, int bottom, int ID)
	{
		super(left, top, right, bottom, ID);
		init();
	}
}
