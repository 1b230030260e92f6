/*
 * Shows the system-settings tab of the configuration menu as eight buttons with localized label
 * bitmaps, next to tabs, a Run button and a restart confirmation dialog. onInit builds the dialog,
 * the background and the button rectangles for the small or large layout. paint loads label
 * bitmaps per language on demand. onPointerPress gives the dialog first chance at a press, then
 * the tabs and Run button, then the eight buttons, each of which opens a panel or runs an action.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpColor;
import raldera.graphics.CgpGraphicFile;
import raldera.system.CgpConfiguration;
import raldera.system.CgpSystem;

public class Panel2Smart extends ConfigurationSmart {
	//constant ImagePicName
	private static String[] 	imagePicName= new String[] 
		{"StylusPic.bmp","DateTimePic.bmp","RestartPic.bmp","LanguagePic.bmp","VerInfoPic.bmp","MemoryInfo.bmp","BrightnessPic.bmp","OptionPic.bmp"};
	/**
	 * Rows are indexed by the system language number and columns follow the button order of
	 * imagePicName. paint indexes this directly, so a language number above 7 would overflow it.
	 */
	private static String[][] 	imageName= new String[][] {
			{"StylusENG.bmp","DateTimeENG.bmp","RestartENG.bmp","LanguageENG.bmp","VerInfoENG.bmp","MemInfoENG.bmp","BrightnessENG.bmp","OptionENG.bmp"}, 
			{"StylusJPN.bmp","DateTimeJPN.bmp","RestartJPN.bmp","LanguageJPN.bmp","VerInfoJPN.bmp","MemInfoJPN.bmp","BrightnessJPN.bmp","OptionJPN.bmp"},
			{"StylusFRA.bmp","DateTimeFRA.bmp","RestartFRA.bmp","LanguageFRA.bmp","VerInfoFRA.bmp","MemInfoFRA.bmp","BrightnessFRA.bmp","OptionFRA.bmp"},
			{"StylusDEU.bmp","DateTimeDEU.bmp","RestartDEU.bmp","LanguageDEU.bmp","VerInfoDEU.bmp","MemInfoDEU.bmp","BrightnessDEU.bmp","OptionDEU.bmp"},
			{"StylusITA.bmp","DateTimeITA.bmp","RestartITA.bmp","LanguageITA.bmp","VerInfoITA.bmp","MemInfoITA.bmp","BrightnessITA.bmp","OptionITA.bmp"},
			{"StylusESP.bmp","DateTimeESP.bmp","RestartESP.bmp","LanguageESP.bmp","VerInfoESP.bmp","MemInfoESP.bmp","BrightnessESP.bmp","OptionESP.bmp"},
			{"StylusCHS.bmp","DateTimeCHS.bmp","RestartCHS.bmp","LanguageCHS.bmp","VerInfoCHS.bmp","MemInfoCHS.bmp","BrightnessCHS.bmp","OptionCHS.bmp"},
			{"StylusPOR.bmp","DateTimePOR.bmp","RestartPOR.bmp","LanguagePOR.bmp","VerInfoPOR.bmp","MemInfoPOR.bmp","BrightnessPOR.bmp","OptionPOR.bmp"}
		};
	
	private static int ButtonNum = 8;
	//Common Member Valuable
	private SmartDialog 		Smart_Object3;
	private CgpGraphicFile[] 	imagePic;
	/**
	 * A cache of label bitmaps indexed as [language][button], filled lazily in paint and kept for
	 * later paints.
	 */
	private CgpGraphicFile[][]	gfx; 
	private CgpArea[] 			buttonArea;
	private int 				nTransColor;
	public void onInit()
	{
		//Common Initialize
		Smart_Object3=new SmartDialog(x1pos,y1pos,x2pos,y2pos,contextID,showSmallSize,true);
		if(showSmallSize){
			// The small layout gives the dialog three message strings, and the large one a blank
			// first line plus two.
			Smart_Object3.setStringData(getConfigString("Con_Msg31"),getConfigString("Con_Msg32"),getConfigString("Con_Msg33"));
		}else{
			Smart_Object3.setStringData(" ",getConfigString("Con_Msg41"),getConfigString("Con_Msg42"));
		}
		Smart_Object1=new BackGroundSmart(x1pos,y1pos,x2pos,y2pos,contextID);
		Smart_Object1.setTab(0,"Con_Offline");
		Smart_Object1.setTab(1,"Con_SystemSet");
		Smart_Object1.setTab(2,"Con_Diagnostics");
		Smart_Object1.setButton(0, "Con_Run");
		Smart_Object1.setTabNum(1);
		buttonArea=new CgpArea[ButtonNum];	
		
		imagePic = new CgpGraphicFile[ButtonNum];
		gfx = new CgpGraphicFile[8][ButtonNum];
		
		if(showSmallSize){
			CgpArea workArea=Smart_Object1.getWorkArea();
			int width=19;
			int gaphNum=2;
			int gaphUpDown=40;
			int gaphRightLeft=120;
			// The small grid runs column by column. (8+3)/4 = 2 columns of 4 buttons, each 76 by
			// 19, spaced 40 down and 120 across. For example, button 5 (j=1, i=1) starts at x+120,
			// y+40.
			int x=get20GridPoint(workArea.left)+10*gaphNum;
			int y=get20GridPoint(workArea.top+12);
			for(int j=0;j<(ButtonNum+3)/4;j++){
				for(int i=0;i<4 && (i+4*j)<ButtonNum;i++){
					buttonArea[i+4*j]=new CgpArea(x+j*gaphRightLeft,y+i*gaphUpDown,x+width*4+j*gaphRightLeft,y+i*gaphUpDown+width);
				}
			}
			
		}else{	
			for(int j=0;j<(ButtonNum+3)/4;j++){
				for(int i=0;i<4 && (i+4*j)<ButtonNum;i++){
					// The large grid runs row by row: 2 rows of 4 buttons, each 81 square, 125
					// apart across and 110 down. For example, button 5 spans 217,260 to 298,341.
					buttonArea[i+4*j]=new CgpArea(92+i*125,150+j*110,173+i*125,231+j*110);
				}
			}
			// Icons exist only in the large layout. The small branch of paint never touches
			// imagePic.
			for(int i=0;i<ButtonNum;i++){
				imagePic[i]=new CgpGraphicFile(imagePicName[i],1,1,58,58,0,0,container);
			}
		}
		// Passed as the transparent colour to every label bitmap, and replaced by 0 in mono mode.
		nTransColor=CgpColor.makeTransparentColor(16777215);
		if(monoColor){
			nTransColor=0;
		}
		int langlen;
		int[] systemLanguageNumList = CgpLanguageMgr.languageMgr.getSystemLanguageNumList();
		// Each listed language number indexes gfx directly, so the list must hold only values from
		// 0 to 7.
		for (int i = 0; i < systemLanguageNumList.length; i++) {
			langlen = systemLanguageNumList[i];
			for(int j=0;j<ButtonNum;j++){
				gfx[langlen][j]=null;
			}
		}
		
	}

	//Local Paint
	public void paint(CgpCanvas canvas){
		// The language tag is read on every paint, so changing the language picks its bitmaps on
		// the next repaint. A language seen once keeps its loaded bitmaps.
		int nLang = ((CgpTag)CgpTagDB._SystemLanguage).getIntValue();
		
		for(int i=0;i<ButtonNum;i++){
			if(gfx[nLang][i]==null){
				gfx[nLang][i]=new CgpGraphicFile(imageName[nLang][i],0,0,65,13,0,nTransColor,container);
			}
		}	
		if(showSmallSize){
			
			for(int i=0;i<ButtonNum;i++){
				Smart_Object1.paintButton(canvas,buttonArea[i].left,buttonArea[i].top,20,20);
				paintBitmap(canvas,gfx[nLang][i],buttonArea[i].left+25,buttonArea[i].bottom-2);
			}
			
		}else{
			// Inclusive pixel size of the first icon; all icons are placed as if they had this
			// size. For example, a width of 58 centres the icon at left+(81-58)/2+1 = left+12.
			int width=imagePic[0].originalX2-imagePic[0].originalX1+1;
			int height=imagePic[0].originalY2-imagePic[0].originalY1+1;
			for(int i=0;i<ButtonNum;i++){
				Smart_Object1.paintButton(canvas,buttonArea[i].left,buttonArea[i].top,81,81);
				paintBitmap(canvas,imagePic[i],buttonArea[i].left+(81-width)/2+1,buttonArea[i].top+height+2);
				paintBitmap(canvas,gfx[nLang][i],buttonArea[i].left+(81-width)/2,buttonArea[i].bottom-4);
			}
		}
		// The confirmation dialog is drawn after the buttons so it covers them when shown.
		Smart_Object3.draw(canvas.DeviceContext);
		if (((CgpTag)CgpTagDB._ShowSystemMessage).getIntValue() == 1) {
			Smart_Object1.paintErrorDialog(canvas);
		}
	}
	
	//Pointer Event
	public boolean onPointerPress(CgpPointerEvent event){
		int i;
		CgpArea pointerArea=event.getArea();
		int smartNum=Smart_Object1.touchedObject(pointerArea);
		// A press the dialog consumes stops here, so buttons under a visible dialog get no press.
		if (!Smart_Object3.onPointerPress(event)) {
			if(smartNum!=-1){
				switch(smartNum){
					case 0:
						CgpSystem.beep( false );
						CgpConfiguration.configObj.openConfigurationPanel(1);
						break;
					case 1:
						CgpSystem.beep( false );
						break;
					case 2:
						CgpSystem.beep( false );
						// Offline mode cannot open panel 3. The tab highlight is put back to 1 and
						// the Con_NotSupport_Offline error is reported through the
						// ConfigurationMenu.txt error setup.
						if(CgpConfiguration.configObj.isOffline()){
							Smart_Object1.setTabNum(1);
							byte nSysErrID = CgpSystem.configureErrorHandling("ConfigurationMenu.txt");
							CgpSystem.setError("Con_NotSupport_Offline", nSysErrID);
							CgpSystem.outputError("");
						}else{
							CgpConfiguration.configObj.openConfigurationPanel(3);
						}
						break;
					case 3:
						CgpSystem.beep( false );
						// The Run button asks for confirmation through the dialog only when the
						// restart flag tag equals 1. Otherwise it goes online at once.
						if(((CgpTag)ConfigTagDB.__RestartMachine).getIntValue()==1){
							Smart_Object3.show();
						}else{
							CgpConfiguration.configObj.goToOnline();
						}
						break;
				}
				return true;
			}
		}else{
			return true;
		}
	
		// smartNum is still -1 here. A press outside all eight buttons therefore matches no case
		// and simply returns true.
		for(i=0;i<ButtonNum;i++){
			if(buttonArea[i].intersects(pointerArea)){
				smartNum=i;
				CgpSystem.beep( false );
				break;
			}
		}
		switch(smartNum){
		case 0:
			//*** local process ***
			CgpConfiguration.alternateTouchMouse(1);	
			if(CgpConfiguration.configObj.touchCalibrate()){
				CgpConfiguration.alternateTouchMouse(0);
				CgpSystem.TEM.repaintWindow(CgpSystem.baseWindow.getWindowID(),-1,-1,-1,-1);
			}
			CgpSystem.UIM.sendMouseRelease();
			break;
		case 1:
			//*** local process ***
			CgpConfiguration.configObj.openConfigurationPanel(101);
			break;
		case 2:
			// PC/AT and PSG targets outside simulation show the not-supported message instead of
			// opening panel 401.
			if((CgpSystem.isPCATTarget()||CgpSystem.isPSGTarget())&&!simulation){
				CgpConfiguration.configObj.displayNotSupport();
			}else{
				CgpConfiguration.configObj.openConfigurationPanel(401);
			}
			break;
		case 3:
			//*** local process ***
			CgpConfiguration.configObj.openConfigurationPanel(1001);
			break;
		case 4:
			//*** local process ***
			CgpConfiguration.configObj.openConfigurationPanel(701);
			break;
		case 5:
			//*** local process ***
			CgpConfiguration.configObj.openConfigurationPanel(4001);
			break;
		case 6:
			//*** local process ***
			if(simulation||CgpConfiguration.configObj.BrightnessContrast()){
				CgpConfiguration.configObj.openConfigurationPanel(3000);
			}
			break;
		case 7:
			//*** local process ***
			if(simulation||CgpConfiguration.configObj.isReverseModeSupport()){
				CgpConfiguration.configObj.openConfigurationPanel(5002);
			}
			break;
		}
		return true;
	}

	//Constructor
	public Panel2Smart(int x1,int y1,int x2,int y2,int context){
		super(x1,y1,x2,y2,context);
		init();
	}

}
