/*
 * Builds a diagnostics screen with two large image buttons over a background object that supplies
 * tabs, a Run button and an error dialog, plus a Yes/No confirmation box. onInit lays out the
 * button areas for either the small or the full screen size, loads the icons and creates the
 * dialog. paint loads the caption bitmap for the current system language the first time that
 * language is shown. onPointerPress sends touches first to the background object and then to the
 * two buttons. The enterConfirmShowing flag links onPointerPress and notify: it blocks touches
 * until the dialog reports a button.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpCommManager;
import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpButton;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpColor;
import raldera.graphics.CgpGraphicFile;
import raldera.graphics.CgpSmartObject;
import raldera.macroobjects.CgpDialogBox;
import raldera.system.CgpConfiguration;
import raldera.system.CgpSystem;

/* Diagnostics panel with buttons for variables and statistics.
*/
////////////////////////////////////////////////////////////////////////
public class Panel3Smart extends ConfigurationSmart
{
	// private variables here
	
	private static String buttonStr[] = new String[2];
	/**
	 * Static, so the 280 that onInit sets in small-size mode stays in effect for every later
	 * instance in the same process.
	 */
	private static int confirmBoxWidth = 320;
	private static int confirmBoxHeight = 100;


	/**
	 * Sizes every per-button array; the layout loops build index 4*i+j and skip any index at or
	 * above this count.
	 */
	private int ButtonNum = 2;
	private int nTransColor;
	private static String[] imagePicName = new String[]{"VariablesPic.bmp", "StatisticsPic.bmp"};
	private CgpGraphicFile imagePic[];
	/**
	 * Rows are selected by the system language number and columns by button index; gfx below has
	 * eight rows to match these eight rows.
	 */
	private static String[][] imageName = new String[][]{
		{"VariablesENG.bmp", "StatisticsENG.bmp"}, {"VariablesJPN.bmp", "StatisticsJPN.bmp"},
		{"VariablesFRA.bmp", "StatisticsFRA.bmp"}, {"VariablesDEU.bmp", "StatisticsDEU.bmp"},
		{"VariablesITA.bmp", "StatisticsITA.bmp"}, {"VariablesESP.bmp", "StatisticsESP.bmp"},
		{"VariablesCHS.bmp", "StatisticsCHS.bmp"}, {"VariablesPOR.bmp", "StatisticsPOR.bmp"}};
	/**
	 * Filled lazily by paint; a null entry means that language's caption has not been loaded yet.
	 */
	private CgpGraphicFile gfx[][];
	private CgpArea buttonArea[];
	private CgpDialogBox enterConfirm;
	/**
	 * True from the moment the confirmation box is shown until notify receives one of its buttons;
	 * while it is true, onPointerPress ignores touches.
	 */
	private boolean enterConfirmShowing;
  
	private byte errorHandle = CgpSystem.configureErrorHandling("ConfigurationMenu.txt");

	//////////////////////////////////////////////////////////////////////////////////////////////////
	public void onInit()
	{
		// called when the panel is opened
		
		super.Smart_Object1 = new BackGroundSmart(x1pos, y1pos, x2pos, y2pos, contextID);
		Smart_Object1.setTab(0, "Con_Offline");
		Smart_Object1.setTab(1, "Con_SystemSet");
		Smart_Object1.setTab(2, "Con_Diagnostics");
		Smart_Object1.setButton(0, "Con_Run");
		Smart_Object1.setTabNum(3);
		buttonArea = new CgpArea[ButtonNum];
		imagePic = new CgpGraphicFile[ButtonNum];
		gfx = new CgpGraphicFile[8][ButtonNum];
		int i, j, xStart, yStart;
		// Small layout: j steps down by ySep and i steps right by 120. With two buttons, both have
		// i = 0, so button 1 sits 40 px below button 0, and each area is 76 by 19 px.
		if (showSmallSize)
		{
			CgpArea a = Smart_Object1.getWorkArea();
			int squareWidth = 19;
			int ySep = 40;
			xStart = get20GridPoint(a.left) + 20;
			yStart = get20GridPoint(a.top + 12);
			for(i = 0; i < 2; i++)
			{
				for(j = 0; j < 4; j++)
					if(4 * i + j < ButtonNum)
						buttonArea[4 * i + j] = new CgpArea(xStart + 120 * i, yStart + ySep * j,
							xStart + squareWidth * 4 + 120 * i, yStart + ySep * j + squareWidth);
			}
		}
		else
		{

			// Full layout: j steps right by 125 and i steps down by 110. Button 0 gets
			// (92,150)-(173,231) and button 1 gets (217,150)-(298,231).
			for(i = 0; i < 2; i++)
			{
				for(j = 0; j < 4; j++)
				{
					if(4 * i + j < ButtonNum)
						buttonArea[4 * i + j] = new CgpArea(92 + 125 * j, 150 + 110 * i,
							173 + 125 * j, 231 + 110 * i);
				}
			}
			for(i = 0; i < ButtonNum; i++)
			{
				// Icons are loaded only in full-size mode, and paint reads imagePic only in its
				// full-size branch.
				imagePic[i] = new CgpGraphicFile(imagePicName[i], 1, 1, 58, 58, 0, 0, container);
			}
		}

		nTransColor = CgpColor.makeTransparentColor(16777215);
		// In monochrome mode the computed transparent colour is replaced by zero.
		if (monoColor)
			nTransColor = 0x000000;
		int languageNumList[] = CgpLanguageMgr.languageMgr.getSystemLanguageNumList();
		int languageNum;
		// Clears the caption slots of each language number the system reports; these numbers index
		// gfx, so they must stay below 8.
		for(i = 0; i < languageNumList.length; i++)
		{
			languageNum = languageNumList[i];
			for(j = 0; j < ButtonNum; j++)
				gfx[languageNum][j] = null;
		}

		int bx = x1;
		int by = y1;
		if (showSmallSize)
		{
			// Centres the box on a 320x240 screen: bx = x1 + (320-280)/2 = x1+20 and by = y1 +
			// (240-100)/2 = y1+70.
			confirmBoxWidth = 280;
			bx = x1 + (320 - confirmBoxWidth) / 2;
			by = y1 + (240 - confirmBoxHeight) / 2;
		}
		else
		{
			// Centres the box on a 640x480 screen: with width 320 and height 100 this gives bx =
			// x1+160 and by = y1+190.
			bx = x1 + (640 - confirmBoxWidth) / 2;
			by = y1 + (480 - confirmBoxHeight) / 2;
		}
		// notify compares the pressed button's caption with buttonStr[0], so this Yes text is what
		// marks a confirmation.
		buttonStr[0] = getConfigString("Con_Yes");
		buttonStr[1] = getConfigString("Con_No");
		// Passes this object as the dialog's owner; notify below then handles the button that the
		// dialog reports.
		enterConfirm = new CgpDialogBox(bx, by, bx + confirmBoxWidth, by + confirmBoxHeight,
			contextID, container, getConfigString("Con_EnterWarning"),
			curFont, 0xC0C0C0, 0x000000, (CgpSmartObject)this, buttonStr, true);

	}     
	//////////////////////////////////////////////////////////////////////////////////////////////////
	public void paint(CgpCanvas Can)
	{
		// called whenever the panel is refreshed.

		int languageNum = ((CgpTag)CgpTagDB._SystemLanguage).getIntValue();
		// Reads the system language number on every paint, so a language change loads and shows
		// the matching captions on the next refresh.
		int i, j;
		for(i = 0; i < ButtonNum; i++)
			if(gfx[languageNum][i] == null)
				gfx[languageNum][i] = new CgpGraphicFile(imageName[languageNum][i],
					0, 0, 65, 13, 0, nTransColor, container);

		int picW, picH;
		if (showSmallSize)
		{
			for(i = 0; i < ButtonNum; i++)
			{
				Smart_Object1.paintButton(Can, buttonArea[i].left, buttonArea[i].top, 20, 20);
				paintBitmap(Can, gfx[languageNum][i], buttonArea[i].left + 25, buttonArea[i].bottom - 2);
			}
		}
		else
		{
			// The first icon's original bounds give the width and height used for every button;
			// (81 - picW)/2 centres each icon and caption horizontally inside the 81 px button.
			picW = imagePic[0].originalX2 - imagePic[0].originalX1 + 1;
			picH = imagePic[0].originalY2 - imagePic[0].originalY1 + 1;
			for(i = 0; i < ButtonNum; i++)
			{
				Smart_Object1.paintButton(Can, buttonArea[i].left, buttonArea[i].top, 81, 81);
				paintBitmap(Can, imagePic[i], buttonArea[i].left + (81 - picW) / 2 + 1, buttonArea[i].top + picH + 2);
				paintBitmap(Can, gfx[languageNum][i], buttonArea[i].left + (81 - picW) / 2, buttonArea[i].bottom - 4);
			}
		}
		// Drawn after the buttons so that the box covers them; the system error dialog is painted
		// last of all.
		if(enterConfirm != null)
			enterConfirm.draw(Can.DeviceContext);
		if(((CgpTag) CgpTagDB._ShowSystemMessage).getIntValue() == 1)
			Smart_Object1.paintErrorDialog(Can);

	}
	//////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean onPointerPress(CgpPointerEvent e)
	{
		// called when the area is touched in the area passed in.
		CgpArea touchArea = e.getArea();	 // get area here

		// While the confirmation box is up, the touch is left unhandled here and false is
		// returned.
		if(enterConfirmShowing)
			return false;

		int i, j;

		// The background object's tabs and button are checked first; any hit there returns true
		// before the two buttons are tested.
		i = Smart_Object1.touchedObject(touchArea);
		if(i != -1)
		{
			switch(i)
			{
			case 0:
				CgpSystem.beep(false);
				CgpConfiguration.configObj.openConfigurationPanel(1);	// open offline config panel
				break;
			case 1:
				CgpSystem.beep(false);
				CgpConfiguration.configObj.openConfigurationPanel(2);
				break;
			case 2:
				CgpSystem.beep(false);
				break;
			case 3:
				CgpSystem.beep(false);
				// Switches online only while the __RestartMachine tag is 0; otherwise the press
				// just beeps.
				if(((CgpTag) ConfigTagDB.__RestartMachine).getIntValue() == 0)
					CgpConfiguration.configObj.goToOnline();	// switch to online
				break;
			}
			return true;
		}
		else
			i = -1;
		// Picks the first button whose area intersects the touch; if none does, i stays -1, the
		// switch does nothing and true is still returned.
		for(j = 0; j < ButtonNum; j++)
			if(buttonArea[j].intersects(touchArea) == true)
			{
				i = j;
				break;
			}
		switch(i)
		{
		case 0:
			CgpSystem.beep(false);
			// Outside simulation, having no communication driver configured raises an error
			// instead of acting; button 1 below makes the same check.
			if(!simulation && CgpCommManager.CommConfigGetNumDrivers() == 0)
			{
				CgpSystem.setError("Con_NoDriver_OrEquipment", errorHandle);
				CgpSystem.outputError("");
			}
			else
			{
				// The flag is set before the box is shown, so no touch can reach the buttons while
				// the box is up.
				enterConfirmShowing = true;
				enterConfirm.show();
			}
			break;
		// Unlike button 0, this button opens panel 601 directly, with no confirmation.
		case 1:
			CgpSystem.beep(false);
			if(!simulation && CgpCommManager.CommConfigGetNumDrivers() == 0)
			{				
				CgpSystem.setError("Con_NoDriver_OrEquipment", errorHandle);
				CgpSystem.outputError("");
			}
			else
				CgpConfiguration.configObj.openConfigurationPanel(601);
			break;
		}

		return true;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////
	public void notify(CgpSmartObject o)
	{
		// called from lower level objects
		if(!enterConfirmShowing)
			return;
		// Only button events are handled; any other source leaves the flag set.
		if(!(o instanceof CgpButton))
			return;
		CgpButton b = (CgpButton)o;
		// The flag is cleared for either button, but only the Yes caption opens panel 602.
		enterConfirmShowing = false;
		if(b.getCaption().equals(buttonStr[0]))
			CgpConfiguration.configObj.openConfigurationPanel(602);
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////
	public void onShutdown()
	{
		// called when the panel is closed

		if(enterConfirm != null)
		{
			// Setting the field to null makes the null checks in paint and in a repeated
			// onShutdown skip the dialog.
			enterConfirm.shutdown();
			enterConfirm = null;		
		}
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////
	// constructor
	public Panel3Smart(int x1, int y1, int x2, int y2, int id)
	{
		super(x1, y1, x2, y2, id);

		init();

	}
}
