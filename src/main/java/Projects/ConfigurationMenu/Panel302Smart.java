/*
 * Edits the ProeView access mode, a three-way radio choice from 0 to 2. In the full-size layout it
 * also browses a scrolling list of IP address entries with add and delete buttons. onInit computes
 * every drawing and hit rectangle once, and paint draws from those rectangles plus entries fetched
 * live from CgpConfiguration.configObj. onPointerPress changes AccessMode, the scroll offset and
 * the selection, and the next paint shows the result. The list controls react only while
 * GrayOutFlag is true, which paint and onPointerPress set for modes 1 and 2.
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

public class Panel302Smart extends ConfigurationSmart{

	
	/**
	 * Index of the entry shown in the first visible list row; being static, it and SelectNumber
	 * are shared by all instances and keep their values across reopenings of the panel.
	 */
	private static int ListNumber = 0;
	/**
	 * Absolute index of the selected entry, passed to ProeViewIPaddrDelete; a row is highlighted
	 * when SelectNumber - ListNumber falls within the visible rows.
	 */
	private static int SelectNumber = 0;	
	private CgpGraphicFile proeViewPic;
	private CgpArea[]  rectArea;
	private CgpArea[]  textArea;
	private CgpArea[]  lineArea;
	private CgpArea[]  ovalArea;
	/**
	 * Slots 0 and 1 are the up and down arrows and slots 2 to LoopCountMax+1 the visible list
	 * rows, so the index of the touched area maps directly onto the switch cases in
	 * onPointerPress.
	 */
	private CgpArea[]  buttonArea;
	private CgpArea[]  buttonSetArea;
	private String[]   stringData = new String[10];
	/**
	 * One row of three triangle vertices per arrow button, fed to fillPolygon and drawPolygon.
	 */
	private int[][] xPoint = new int[2][3];
	private int[][] yPoint = new int[2][3];
	private String[]  ProeViewStr;
	/**
	 * Rows visible at once; it sizes buttonArea and caps how many entries paint fetches.
	 */
	private int		LoopCountMax;
	/**
	 * True for modes 1 and 2; gates the list, the add/delete buttons and, in the small layout, the
	 * list button.
	 */
	private boolean	GrayOutFlag = false;
	private int		AccessMode;
	
	public void onInit(){
		// Working copy of the mode; presses change only this field until it is stored through
		// setProeViewAccessMode.
		AccessMode = CgpConfiguration.configObj.getProeViewAccessMode();
		LoopCountMax = 6;
		// Entries 0-2 are the radio labels, 3 the list heading, 4 and 5 the add/delete captions,
		// and 6-9 the small-layout forms of 0-3.
		stringData[0] = getConfigString("Con_eViewAllowAllIP");
		stringData[1] = getConfigString("Con_eViewAllowOnlyIP");
		stringData[2] = getConfigString("Con_eViewRejectOnlyIP");
		stringData[3] = getConfigString("Con_eViewList");
		stringData[4] = getConfigString("Con_eViewAdd");
		stringData[5] = getConfigString("Con_eViewDelete");
		stringData[6] = getConfigString("Con_eViewAllowAllIP_Small");
		stringData[7] = getConfigString("Con_eViewAllowOnlyIP_Small");
		stringData[8] = getConfigString("Con_eViewRejectOnlyIP_Small");
		stringData[9] = getConfigString("Con_eViewList_Small");
		// Draws frame, title and OK/Cancel buttons, and gets the first chance to claim each touch
		// in onPointerPress.
		Smart_Object1 = new BackGroundSmart(x1pos, y1pos, x2pos, y2pos, contextID);
		Smart_Object1.setButton(1,"Con_Ok");
		Smart_Object1.setButton(0,"Con_Cancel");
		proeViewPic = new CgpGraphicFile("ImageProeView.bmp", 83, 132, 118, 167, 0, 0, container);
		Smart_Object1.setTitle(proeViewPic,getConfigString("Con_ProeView"), true);
		rectArea = new CgpArea[3];
		textArea = new CgpArea[6];
		lineArea = new CgpArea[1];
		ovalArea = new CgpArea[3];
		buttonArea = new CgpArea[LoopCountMax+2];
		buttonSetArea = new CgpArea[2];
		// The small layout creates only the radio areas and one button; no list, arrow or
		// add/delete areas exist here, so both paint and onPointerPress keep to the same branch.
		if(showSmallSize){
			CgpArea workArea = Smart_Object1.getWorkArea();
			textArea[0] = new CgpArea(workArea.left + 32, workArea.top + 35, 180, 20);  // Allow All IP
			textArea[1] = new CgpArea(workArea.left + 32, workArea.top + 90, 180, 20);  // Allow Only IP
			textArea[2] = new CgpArea(workArea.left + 32, workArea.top + 125, 220, 20);  // Reject Only IP
			
			lineArea[0] = new CgpArea(workArea.left + 10, workArea.top + 58, workArea.left + 250, workArea.top + 58);
			for(int i = 0; i < 3; i++)ovalArea[i] = new CgpArea(textArea[i].left - 24,textArea[i].top - 16,textArea[i].left - 24 + 15,textArea[i].top - 16 +15);
			buttonSetArea[0] = new CgpArea(workArea.left + 38, workArea.top + 135, workArea.left + 138, workArea.top + 165);
			// The caption rectangle copies the button so the text lands inside it.
			textArea[3] = new CgpArea(buttonSetArea[0].left, buttonSetArea[0].top,buttonSetArea[0].right, buttonSetArea[0].bottom);// Proe View IP list entry
		}else{
			textArea[0] = new CgpArea(126, 130, 220, 20);  // Allow All IP
			textArea[1] = new CgpArea(126, 180, 220, 20);  // Allow Only IP
			textArea[2] = new CgpArea(126, 220, 220, 20);  // Reject Only IP
			textArea[3] = new CgpArea(92, 250, 220, 20);  // Proe View IP list entry
			// Outer frame, white list box, and a 30 px gray scroll column beside the list.
			rectArea[0] = new CgpArea(78,96,582,396);
			rectArea[1] = new CgpArea(92,256,384,386);
			rectArea[2] = new CgpArea(388,256,418,386);
			lineArea[0] = new CgpArea(78, 146, 581,146);
			// Each radio circle is 15 px square, 30 px left of and 16 px above its label point; a
			// label at (126,130) gives a circle from (96,114) to (111,129).
			for(int i = 0; i < 3; i++)ovalArea[i] =	new CgpArea(textArea[i].left-30,textArea[i].top-16,textArea[i].left-30+15,textArea[i].top-16+15);
			// The arrows fill the top and bottom 30 px of the scroll column: (388,256)-(418,286)
			// and (388,356)-(418,386).
			buttonArea[0] = new CgpArea(rectArea[2].left, rectArea[2].top, rectArea[2].left+30,rectArea[2].top+30);
			buttonArea[1] = new CgpArea(rectArea[2].left, rectArea[2].bottom - 30, rectArea[2].left+30,rectArea[2].bottom);
			// Row i spans y 256+20i to 276+20i, inset 4 px, so row 5 ends at 376 inside the box
			// bottom of 386.
			for(int i = 0; i < LoopCountMax; i++)buttonArea[i+2] = new CgpArea(rectArea[1].left + 4, rectArea[1].top+ i*20,rectArea[1].right,rectArea[1].top+20+ i*20);
			for(int i = 0; i < 2; i++){
				// The up arrow has its apex at (403,261) and its base from (394,281) to (413,281);
				// the down arrow has its apex at (403,382) and its base at y 364.
				xPoint[i][0] = buttonArea[i].left + 15;
				xPoint[i][1] = buttonArea[i].left + 6;
				xPoint[i][2] = buttonArea[i].left + 25;
			}
			yPoint[0][0] = buttonArea[0].top + 5;
			yPoint[0][1] = buttonArea[0].top + 25;
			yPoint[0][2] = buttonArea[0].top + 25;
			yPoint[1][0] = buttonArea[1].top + 26;
			yPoint[1][1] = buttonArea[1].top + 8;
			yPoint[1][2] = buttonArea[1].top + 8;
			buttonSetArea[0] = new CgpArea(462, 240, 562, 290);
			buttonSetArea[1] = new CgpArea(462, 310, 562, 360);
			// The add/delete captions copy their button rectangles so the text is drawn within
			// them.
			for(int i = 0; i < 2; i++)textArea[i+4] = new CgpArea(buttonSetArea[i].left, buttonSetArea[i].top,buttonSetArea[i].right, buttonSetArea[i].bottom);
		}
	}
	
	public void paint(CgpCanvas canvas){
		if(showSmallSize){
			canvas.setColor(0xffffff);
			canvas.drawLine(lineArea[0].left,lineArea[0].top,lineArea[0].right,lineArea[0].bottom);			
			for(int i = 0; i < 3; i++){
				// Each radio is a white disc ringed by two 180° arcs 2 px outside it, white from
				// 225° here and gray from 45° below.
				canvas.fillOval(ovalArea[i].left,ovalArea[i].top,	ovalArea[i].right - ovalArea[i].left,	ovalArea[i].bottom - ovalArea[i].top);
				canvas.drawArc(ovalArea[i].left-2,ovalArea[i].top-2,	ovalArea[i].right - ovalArea[i].left+4,	ovalArea[i].bottom - ovalArea[i].top+4, 225, 180);
			}
			canvas.setColor(0x666666);
			for(int i = 0; i < 3; i++){
				canvas.drawArc(ovalArea[i].left-2,ovalArea[i].top-2,	ovalArea[i].right - ovalArea[i].left+4,	ovalArea[i].bottom - ovalArea[i].top+4, 45, 180);
			}
			Smart_Object1.paintButton(canvas,buttonSetArea[0].left,buttonSetArea[0].top,buttonSetArea[0].right - buttonSetArea[0].left,buttonSetArea[0].bottom - buttonSetArea[0].top);
			canvas.setFont(curFont);
			canvas.setColor(0);
			canvas.drawString(stringData[9],textArea[3].left,textArea[3].top,textArea[3].right - textArea[3].left,textArea[3].bottom - textArea[3].top);
			if(monoColor) canvas.setColor(0xffffff);
			canvas.setTextAlignment(0);
			// Labels sit 23 px above the stored point; alignment 0 is used only for them and is
			// set back to 1 afterwards.
			for(int i = 0; i < 3; i++)canvas.drawString(stringData[i+6],textArea[i].left,textArea[i].top-23, 235,30, true);
			canvas.setTextAlignment(1);
		}else{
			canvas.setColor(0xffffff);
			canvas.drawRect(rectArea[0].left,rectArea[0].top,	rectArea[0].right - rectArea[0].left,	rectArea[0].bottom - rectArea[0].top);
			canvas.fillRect(rectArea[1].left,rectArea[1].top,rectArea[1].right - rectArea[1].left,rectArea[1].bottom - rectArea[1].top);
			canvas.setColor(0x666666);
			canvas.fillRect(rectArea[2].left,rectArea[2].top,rectArea[2].right - rectArea[2].left,rectArea[2].bottom - rectArea[2].top);
			// Sunken 3D borders round the list box and the scroll column.
			for(int i = 0; i < 2; i++)canvas.draw3DRect(rectArea[i+1].left, rectArea[i+1].top, rectArea[i+1].right - rectArea[i+1].left, rectArea[i+1].bottom - rectArea[i+1].top, false);
			canvas.setColor(0xffffff);
			canvas.drawLine(lineArea[0].left,lineArea[0].top,lineArea[0].right,lineArea[0].bottom);
			for(int i = 0; i < 2; i++){
				Smart_Object1.paintButton(canvas,buttonArea[i].left,buttonArea[i].top,buttonArea[i].right - buttonArea[i].left,buttonArea[i].bottom - buttonArea[i].top);
				canvas.setColor(0xff0000);
				// Red triangle with a white outline on each arrow button.
				canvas.fillPolygon(xPoint[i],yPoint[i],3);
				canvas.setColor(0xffffff);
				canvas.drawPolygon(xPoint[i],yPoint[i],3);
			}
			for(int i = 0; i < 3; i++){
				canvas.fillOval(ovalArea[i].left,ovalArea[i].top,	ovalArea[i].right - ovalArea[i].left,	ovalArea[i].bottom - ovalArea[i].top);
				canvas.drawArc(ovalArea[i].left-2,ovalArea[i].top-2,	ovalArea[i].right - ovalArea[i].left+4,	ovalArea[i].bottom - ovalArea[i].top+4, 225, 180);
			}
			canvas.setColor(0x666666);
			for(int i = 0; i < 3; i++){
				canvas.drawArc(ovalArea[i].left-2,ovalArea[i].top-2,	ovalArea[i].right - ovalArea[i].left+4,	ovalArea[i].bottom - ovalArea[i].top+4, 45, 180);
			}
			canvas.setFont(curFont);
			canvas.setColor(0);
			if(monoColor) canvas.setColor(0xffffff);
			canvas.setTextAlignment(0);
			for(int i = 0; i < 3; i++) canvas.drawString(stringData[i],textArea[i].left,textArea[i].top-20, 460,25, true);
			canvas.setTextAlignment(1);
			canvas.drawString(stringData[3],textArea[3].left,textArea[3].top);
			for(int i = 0; i < 2; i++){
				Smart_Object1.paintButton(canvas,buttonSetArea[i].left,buttonSetArea[i].top,buttonSetArea[i].right - buttonSetArea[i].left,buttonSetArea[i].bottom - buttonSetArea[i].top);
				canvas.setColor(0);
				canvas.drawString(stringData[i+4],textArea[i+4].left,textArea[i+4].top,textArea[i+4].right - textArea[i+4].left,textArea[i+4].bottom - textArea[i+4].top);
			}
			int count;
			// Entries from ListNumber on, at most LoopCountMax: 10 entries with ListNumber 4 give
			// count 6, showing entries 4-9; a negative count draws nothing.
			count = CgpConfiguration.configObj.getProeViewSettingNum() - ListNumber;;
			if(count > LoopCountMax) count = LoopCountMax;
			for(int i = 0; i < count; i++){
				// Entries are re-read from configuration on every paint, so additions and
				// deletions show on the next repaint.
				ProeViewStr[i] = CgpConfiguration.configObj.getProeViewIPaddrlist(ListNumber + i);
			}
			int SelectCount;
			// Selection relative to the view; a selection scrolled out of view matches no row and
			// shows no bar.
			SelectCount = SelectNumber - ListNumber;
			for(int i=0;i < count; i++){
				if(SelectCount == i){
					canvas.setColor(0);
					// Selected row: a black bar starting 4 px below the row top, with white text
					// 24 px below it.
					canvas.fillRect(rectArea[1].left+4,rectArea[1].top+i*20+4,rectArea[1].right-rectArea[1].left-8,20);
					canvas.setColor(0xffffff);
					canvas.drawString(ProeViewStr[i],rectArea[1].left+4,rectArea[1].top+24+i*20);
				}else{
					canvas.setColor(0);
					canvas.drawString(ProeViewStr[i],rectArea[1].left+4,rectArea[1].top+24+i*20);
				}
			}
		}
		canvas.setColor(0);
		// Puts a 5 px dot 5 px inside the chosen circle; a mode outside 0-2 draws no dot and
		// leaves GrayOutFlag as it was.
		switch(AccessMode){
			case 0: // eView Allow All IP Addr
				GrayOutFlag = false;
				canvas.fillOval(ovalArea[0].left + 5,ovalArea[0].top + 5,5 ,5);
			break;
			case 1: // eView Allow only IP Addr
				GrayOutFlag = true;
				canvas.fillOval(ovalArea[1].left + 5,ovalArea[1].top + 5,5 ,5);
			break;
			case 2: // eView Reject only IP Addr
				GrayOutFlag = true;
				canvas.fillOval(ovalArea[2].left + 5,ovalArea[2].top + 5,5 ,5);
			break;
		}
		// Painted last so the error dialog covers the panel while the system-message tag equals 1.
		if(((CgpTag)CgpTagDB._ShowSystemMessage).getIntValue() == 1)	Smart_Object1.paintErrorDialog(canvas);
	}
	
	public boolean onPointerPress(CgpPointerEvent event){
		CgpArea	selectArea = event.getArea();
		// Only a -1 result from the background object lets the touch reach the radio circles and
		// list controls.
		int result = Smart_Object1.touchedObject(selectArea);
		if(result != -1)
		{
			switch(result)
			{
				case 3: // Cancel
					CgpSystem.beep(false);
					// Cancel reloads the ProeView settings, while OK stores AccessMode and writes
					// the file; both then open panel 1.
					CgpConfiguration.configObj.ProeViewReloadSettings();
					CgpConfiguration.configObj.openConfigurationPanel(1);
				break;
				case 4: // OK
					CgpSystem.beep(false);
					CgpConfiguration.configObj.setProeViewAccessMode(AccessMode);
					CgpConfiguration.configObj.ProeViewFileWrite();
					CgpConfiguration.configObj.openConfigurationPanel(1);
				break;
			}
			return true;
		}else{
			int flag = -1;
			// Which radio button ?
			for(int i = 0; i < 3; i++)if(ovalArea[i].intersects(selectArea)){	flag = i; break; }
			switch(flag)
			{
				case 0: // eView All IP Addr on
					CgpSystem.beep(false);
					AccessMode = 0;
					GrayOutFlag = false;
					break;
				case 1: // eView Only IP Addr on
					CgpSystem.beep(false);
					AccessMode = 1;
					GrayOutFlag = true;
					break;
				case 2: // eView Reject IP Addr on
					CgpSystem.beep(false);
					AccessMode = 2;
					GrayOutFlag = true;
					break;
			}
			// GrayOutFlag was updated just above, so a press that picks mode 1 or 2 is tested
			// against the list controls in the same call.
			if(showSmallSize){
				if(GrayOutFlag)
				{
					if(buttonSetArea[0].intersects(selectArea))
					{
						CgpSystem.beep(false);
						// The mode is stored before panel 303 opens, so configuration holds the
						// current choice while that panel is shown.
						CgpConfiguration.configObj.setProeViewAccessMode(AccessMode);
						CgpConfiguration.configObj.openConfigurationPanel(303);
					}
				}
			}else{
				if(GrayOutFlag)
				{
					// check up/down buttons and list lines
					int buttonNumber = -1;
					for(int i = 0; i < LoopCountMax+2; i++)if(buttonArea[i].intersects(selectArea)){	buttonNumber = i; break; }
					int proeViewSettingNum = CgpConfiguration.configObj.getProeViewSettingNum();
					switch(buttonNumber)
					{
						case 0:	// Slide up
							CgpSystem.beep(false);
							// The list scrolls up while the view is offset from the top. The
							// selection moves either way and is clamped at 0.
							if(ListNumber > 0){
								ListNumber--;
								if(ListNumber <= -1) ListNumber = 0;
							}
							SelectNumber--;
							if(SelectNumber <= -1) SelectNumber = 0;
							break;
						case 1:	// Slide down
							CgpSystem.beep(false);
							// Scrolls only when more entries lie below the view: with 10 entries,
							// ListNumber 3 gives 10-3=7>6 and moves to 4; at 4 only the selection
							// moves, clamped at 9.
							if(proeViewSettingNum > LoopCountMax) if(proeViewSettingNum - ListNumber > LoopCountMax){ ListNumber++;	if(ListNumber >= proeViewSettingNum) ListNumber = proeViewSettingNum -1;}
							SelectNumber++;
							if(SelectNumber >= proeViewSettingNum) SelectNumber = proeViewSettingNum -1;
							break;
						case 2:	// select line 1
							CgpSystem.beep(false);
							// Row case k selects ListNumber + (k - 2).
							SelectNumber = ListNumber;
							break;
						case 3:	// select line 2
							CgpSystem.beep(false);
							SelectNumber = ListNumber + 1;
							break;
						case 4:	// select line 3
							CgpSystem.beep(false);
							SelectNumber = ListNumber + 2;
							break;
						case 5: // select line 4
							CgpSystem.beep(false);
							SelectNumber = ListNumber + 3;
							break;
						case 6:	// select line 5
							CgpSystem.beep(false);
							SelectNumber = ListNumber + 4;
							break;
						case 7: // select line 6
							CgpSystem.beep(false);
							SelectNumber = ListNumber + 5;
							break;
					}
					// check add/del button
					buttonNumber = -1;
					// The add/delete buttons are tested after the list areas on the same touch.
					for(int i = 0; i < 2; i++)if(buttonSetArea[i].intersects(selectArea)){	buttonNumber = i; break; }
					switch(buttonNumber){
					case 0: // add button
						{
							CgpSystem.beep(false);
							CgpConfiguration.configObj.setProeViewAccessMode(AccessMode);
							// Stores the mode, then opens panel 304.
							CgpConfiguration.configObj.openConfigurationPanel(304);
						}
						break;
					case 1: // delete button 
						{
							CgpSystem.beep(false);
							// Removes entry SelectNumber; ListNumber and SelectNumber are left
							// unchanged.
							CgpConfiguration.configObj.ProeViewIPaddrDelete(SelectNumber);
						}
						break;
					}
				}
			}
			return true;
		}
	}
	
	// **********************************************************************
	//	@Name
	//		Panel302Smart	- 
	//	@Description
	//		entry Panel302Smart class.
	// **********************************************************************
	public Panel302Smart(int x1pos, int y1pos, int x2pos, int y2pos, int gcontext){
		super(x1pos, y1pos, x2pos, y2pos, gcontext);
		// Holds the strings paint copies for the visible rows; only the first LoopCountMax slots
		// are written.
		ProeViewStr =	new String[11];
		init();
	}
}
