/*
 * Draws and handles the MAC/DNS tab of the network settings. It shows the MAC address of interface
 * 1, plus interface 2 on PC/AT targets, four editable DNS octet boxes and an "obtain DNS
 * automatically" check box. The boxes read and write the tags __DNSAddr1 to __DNSAddr4. onInit
 * copies the DHCP flag from Panel306Smart and loads the DNS octets from the configuration, doing
 * this load only the first time while startSetting is true. onPointerPress routes each press in
 * order to the keypad, then the tab bar, then the check box or an octet box. A touched octet box
 * opens the keypad bound to that box's tag.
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

public class Panel305Smart extends ConfigurationSmart {
	
	/**
	 * A copy of Panel306Smart.checkDHCP taken in onInit, so a DHCP change only shows here the next
	 * time this panel is built.
	 */
	private static boolean checkDHCP = false;
	/**
	 * Static, so it lasts across reopenings. When true, the DNS is obtained automatically: all
	 * four octet tags are zeroed and the boxes are drawn grey and ignore touches.
	 */
	private static boolean checkDNS = false;
	/**
	 * Cleared after the first onInit, so the configuration's DNS value is parsed into the tags
	 * only once while it stays false.
	 */
	public static boolean startSetting = true;
	/**
	 * Gets the first chance at every press and is drawn above everything else.
	 */
	private SmartKeypad Smart_Object2;
	private CgpGraphicFile netWorkPic, checkMark;
	/**
	 * rectArea entries 0 to 3 are the octet boxes for __DNSAddr1 to __DNSAddr4. textArea holds the
	 * captions: 0 is the MAC title, 1 and 2 the interface labels, 3 and 4 the MAC values, and 5
	 * the address caption.
	 */
	private CgpArea[] rectArea, textArea;
	private CgpArea checkBox;
	/**
	 * Entries 0 to 3 hold the MAC-info title, the interface label, the address caption and the
	 * check-box label.
	 */
	private String[] stringData = new String[4];
	/**
	 * Both flags are recomputed in onInit, so these starting values are always overwritten before
	 * paint runs.
	 */
	private boolean DNSSupport = true, isIPC = false;
	/**
	 * Scratch array, refilled from the tags on each paint.
	 */
	private String[] addrString = new String[4];
	/**
	 * MACAddr2 is only read on PC/AT targets. Elsewhere it stays null and is never drawn.
	 */
	private String MACAddr1, MACAddr2;

	public void onInit() {
		// The keypad is given the same bounds as this smart object.
		Smart_Object2 = new SmartKeypad(x1pos, y1pos, x2pos, y2pos, contextID);
		
		stringData[0] = getConfigString("Con_MACInfo");
		stringData[1] = getConfigString("Con_Network");
		stringData[2] = getConfigString("Con_IPAddr");
		stringData[3] = getConfigString("Con_ObtainDNS");		
		
		Smart_Object1 = new BackGroundSmart(x1pos, y1pos, x2pos, y2pos,
				contextID);

		Smart_Object1.setTab(0, getConfigString("Con_StaticIP"));
		Smart_Object1.setTab(1, "DHCP");
		Smart_Object1.setTab(2, getConfigString("Con_MacDns"));

		if (showSmallSize) {
			Smart_Object1.setTabParameter(4, 20);
		} else {
			Smart_Object1.setTabParameter(59, 32);
		}
		
		checkDHCP = Panel306Smart.checkDHCP;

		// PC/AT targets have a second network interface
		isIPC = CgpSystem.isPCATTarget();

		// DNS editing exists only on NPSP and PC/AT targets. On other targets the check box and
		// the octet boxes are drawn grey and their presses do nothing.
		if (CgpSystem.isNPSPTarget() ||CgpSystem.isPCATTarget()) {
			DNSSupport = true;
			if (!checkDHCP) {
				// Without DHCP the DNS cannot be obtained automatically
				checkDNS = false;
			}
		} else {
			DNSSupport = false;
		}

		netWorkPic = new CgpGraphicFile("ImageNetWork.bmp", 83, 132, 118, 167,
				0, 0, container);
		checkMark = new CgpGraphicFile("ImageCheckMark.bmp", 104, 165, 109,
				170, 0, 0, container);		

		Smart_Object1.setTitle(netWorkPic, getConfigString("Con_Network"), true);

		// Interface 0 is always read, while index 1 is read only when a second interface exists.
		MACAddr1 = CgpConfiguration.configObj.getMACAddr(0);
		if(isIPC)
			MACAddr2 = CgpConfiguration.configObj.getMACAddr(1);

		rectArea = new CgpArea[4];
		textArea = new CgpArea[6];
		if(showSmallSize){
			int w = 50, x = 44, y = 155, gap = 60;
			// Small layout: the boxes are 50 wide at a 60-pixel pitch, 20 high from y=155. For
			// example, i=1 gives left 104 and right 154.
			for(int i = 0; i < 4; i++){
				rectArea[i] = new CgpArea(x + gap * i, y, x + w + gap * i, y + 20);
			}
			// For textArea, the third and fourth values act as width and height. paint passes them
			// straight to drawString, whereas for rectArea it passes right-left+1.
			textArea[0] = new CgpArea(40, 37, 250, 20);
			textArea[1] = new CgpArea(55, 56, 80, 20);
			textArea[2] = new CgpArea(55, 78, 80, 20);
			textArea[3] = new CgpArea(143, 56, 140, 20);
			textArea[4] = new CgpArea(143, 78, 140, 20);
			textArea[5] = new CgpArea(60, 130, 110, 20);
			
			checkBox = new CgpArea(35, 111, 51, 127);
		} else {
			// Large layout: the boxes are 100 wide at a 110 pitch. For example, i=2 spans x 330 to
			// 430 and y 325 to 355.
			for(int i = 0; i < 4; i++){
				rectArea[i] = new CgpArea(110 + i * 110, 325, 110 + i * 110 + 100, 355);
			}
			
			// The MAC-info title box is sized to the measured text width plus 10.
			curFont.calcTextMetrics(stringData[0]);
			int w = curFont.getTextWidth();
			
			textArea[0] = new CgpArea(110, 120, w + 10, 30);			
			textArea[1] = new CgpArea(150, 148, 150, 40);
			textArea[2] = new CgpArea(150, 190, 150, 40);
			textArea[3] = new CgpArea(328, 148, 230, 40);
			textArea[4] = new CgpArea(328, 190, 230, 40);
			textArea[5] = new CgpArea(120, 274, 150, 30);
			
			checkBox = new CgpArea(90, 255, 106, 271);
		}
		
		
		// Load the DNS address from the configuration only once
		if(startSetting){	
			initializedData();
			startSetting = false;
		}				
	}

	private final void initializedData(){
		int i = 0;		
		String tempString = CgpConfiguration.configObj.getDNS(0);
		int point;		
		if(CgpSystem.isPCATTarget()){
			if(tempString.equals("0.0.0.0") && checkDHCP){
				// DNS address 0.0.0.0 with DHCP means the DNS is obtained automatically
				checkDNS = true;
				((CgpTag)ConfigTagDB.__DNSAddr1).write(0);
				((CgpTag)ConfigTagDB.__DNSAddr2).write(0);
				((CgpTag)ConfigTagDB.__DNSAddr3).write(0);
				((CgpTag)ConfigTagDB.__DNSAddr4).write(0);
				return;
			}
		}else{
			checkDNS = false;
		}
		point = tempString.indexOf('.');
		((CgpTag)ConfigTagDB.__DNSAddr1).write(tempString.substring(i, point));			
		i = point + 1;
		point = tempString.indexOf('.', i);
		((CgpTag)ConfigTagDB.__DNSAddr2).write(tempString.substring(i, point));			
		i = point + 1;
		point = tempString.indexOf('.', i);
		((CgpTag)ConfigTagDB.__DNSAddr3).write(tempString.substring(i, point));			
		((CgpTag)ConfigTagDB.__DNSAddr4).write(tempString.substring(point + 1));			
		
	}

	public void paint(CgpCanvas hDC) {
		Smart_Object1.setTabNum(0);		

		hDC.setColor(0xffffff);
		if(showSmallSize){
			hDC.drawRect(35, 32, 255, 70);	//frame1
			hDC.drawRect(35, 139, 255, 55);	//frame2
		} else {
			hDC.drawRect(90, 285, 465, 105);
			hDC.drawRect(90, 134, 465, 105);			
		}

		// The check box is greyed in exactly the cases where onPointerPress will not toggle it.
		if(!DNSSupport || !checkDHCP){
			hDC.setColor(0x666666);				
		}
		
		// fill3DRect takes a width and height, so they are derived from the corners. In both
		// layouts this gives a 16x16 box.
		hDC.fill3DRect(checkBox.left, checkBox.top, checkBox.right-checkBox.left, checkBox.bottom-checkBox.top, false);		

		hDC.setColor(0x999900);
		hDC.fillRect(textArea[5].left - 10, textArea[5].top, textArea[5].right, 
				textArea[5].bottom);
		if(!showSmallSize){
			hDC.fillRect(textArea[0].left - 10, textArea[0].top, textArea[0].right + 10, 
				textArea[0].bottom);
		}

		// The octet boxes are grey whenever their touches are ignored: in automatic mode or when
		// DNS is unsupported.
		if(DNSSupport){
			if (checkDNS) {  // DNS is obtained automatically
				hDC.setColor(0x666666);
			} else {
				hDC.setColor(0xffffff);
			}
		}else {
			hDC.setColor(0x666666);
		}	
        
		for(int i = 0; i < 4; i++){
			hDC.fill3DRect(rectArea[i].left, rectArea[i].top, rectArea[i].right - rectArea[i].left,
					rectArea[i].bottom - rectArea[i].top, false);
		}

		hDC.setFont(curFont);
		hDC.setColor(0x000000);
		
		// Draws a 2x2 dot just after each of the first three boxes, as an octet separator.
		for(int i = 0; i < 3; i++){
			hDC.fillRect(rectArea[i].right + 3, rectArea[i].bottom - 2, 2, 2);
		}

		hDC.setTextAlignment(0);
		if(showSmallSize){
			hDC.drawString(stringData[3], checkBox.right + 10, checkBox.top - 8,
				200, 30);
		} else {
			hDC.drawString(stringData[3], checkBox.right + 10, checkBox.top,
					360, 22);
		}
		hDC.drawString(stringData[0], textArea[0].left, textArea[0].top,
				textArea[0].right, textArea[0].bottom);

		hDC.drawString(stringData[1] + " 1:", textArea[1].left, textArea[1].top, 
				textArea[1].right, textArea[1].bottom);
		hDC.drawString(MACAddr1, textArea[3].left, textArea[3].top,
				textArea[3].right, textArea[3].bottom);

		if(isIPC){
			hDC.drawString(stringData[1] + " 2:", textArea[2].left, textArea[2].top, 
					textArea[2].right, textArea[2].bottom);
			hDC.drawString(MACAddr2, textArea[4].left, textArea[4].top,
					textArea[4].right, textArea[4].bottom);
		}

		hDC.drawString(stringData[2], textArea[5].left, textArea[5].top,
				textArea[5].right, textArea[5].bottom);

		hDC.setTextAlignment(1);
		// The values are read fresh from the tags, so keypad edits and automatic-mode zeroing
		// appear on the next repaint.
		addrString[0] = ((CgpTag)ConfigTagDB.__DNSAddr1).getStringValue();
		addrString[1] = ((CgpTag)ConfigTagDB.__DNSAddr2).getStringValue();
		addrString[2] = ((CgpTag)ConfigTagDB.__DNSAddr3).getStringValue();
		addrString[3] = ((CgpTag)ConfigTagDB.__DNSAddr4).getStringValue();
		for(int i = 0; i < 4; i++){
			hDC.drawString(addrString[i], rectArea[i].left, rectArea[i].top,
				rectArea[i].right - rectArea[i].left + 1, 
				rectArea[i].bottom - rectArea[i].top + 1);
		}
		
		if(checkDNS && DNSSupport) {
			hDC.drawImage(checkMark, checkBox.left + 4, checkBox.top + 4);
		}
		
		// The keypad is drawn after the boxes so that it covers them.
		Smart_Object2.draw(hDC.DeviceContext);

		// The system error dialog is painted last, above the keypad.
		if (((CgpTag) CgpTagDB._ShowSystemMessage).getIntValue() == 1)
			Smart_Object1.paintErrorDialog(hDC);
	}

	/**
	 * Returns false only when the DHCP tab is touched on a target without DHCP support. Every
	 * other press is consumed.
	 */
	public boolean onPointerPress(CgpPointerEvent event) {

		CgpArea pEventArea = event.getArea();

		// While the keypad takes the press, nothing underneath it reacts.
		if (Smart_Object2.onPointerPress(event)) {
			return true;
		}

		int touchedObject = Smart_Object1.touchedObject(pEventArea);

		int eveX = 80, eveY = 160;
		int eveSource = -1;

		// Tab 0 leads to panel 301 and tab 1 to panel 306. Tab 2 is this panel, so it falls to
		// default but still beeps, sets the flags and returns true.
		if(touchedObject != -1) {
			CgpSystem.beep(false);

			switch (touchedObject) {

			case 0:
				// When welcomeProject is false the target panel is opened through the
				// configuration object. Otherwise the base window switches to it by project path.
				if (!Panel301Smart.welcomeProject) {
					CgpConfiguration.configObj.openConfigurationPanel(301);
				} else {
					CgpSystem.baseWindow.changePanel(301, "Projects/ConfigurationMenu");
				}
				break;

			case 1:
				if (CgpConfiguration.configObj.isDHCPsupported()) {
					if (!Panel301Smart.welcomeProject) {
					  CgpConfiguration.configObj.openConfigurationPanel(306);					  
				  } else {
					CgpSystem.baseWindow.changePanel(306, "Projects/ConfigurationMenu");
				  }						
			    }else
			    return false;
				break;

			default:
				break;
			}

			Panel301Smart.comeFrom305 = true;
			Panel301Smart.comeFrom306 = true;
			return true;
		}
        
		// The check box is tested first and wins over the octet boxes. It is selectable even in
		// automatic mode, so that mode can be switched off.
		if(checkBox.intersects(pEventArea)){
			eveSource = 4;				
		}else if(!checkDNS && DNSSupport){
			for(int i = 0; i < 4; i++){
				if(rectArea[i].intersects(pEventArea)){
					eveSource = i;
					break;
				}
			}
			
			if(eveSource != -1){
				// The keypad position starts at 80,160. The small layout moves it to y=15, with
				// x=40 for box 0, x=120 for box 3 and x=80 otherwise. The large layout offsets x
				// from the box's left edge; for example, box 1 (left 220) gives x=202.
				if(showSmallSize){
					eveY = 15;
					if(eveSource == 0) eveX = 40;
					if(eveSource == 3) eveX = 120;
				} else {
					if(eveSource == 0){
						eveX = rectArea[eveSource].left - 14;
					}else if(eveSource == 1){
						eveX = rectArea[eveSource].left - 18;
					}else if(eveSource == 2){
						eveX = rectArea[eveSource].left - 2;
					}else{
						eveX = rectArea[eveSource].left - 6;
					}
				}
			}			
		}		

		switch(eveSource){
			case 0 :
				Smart_Object2.show(ConfigTagDB.__DNSAddr1, eveX, eveY);
				break;
			case 1 :
				Smart_Object2.show(ConfigTagDB.__DNSAddr2, eveX, eveY);
				break;
			case 2 :
				Smart_Object2.show(ConfigTagDB.__DNSAddr3, eveX, eveY);
				break;
			case 3 :
				Smart_Object2.show(ConfigTagDB.__DNSAddr4, eveX, eveY);
				break;
			case 4 :
				if(DNSSupport) {
					CgpSystem.beep(false);
					// The mode toggles only while DHCP is on. Switching to automatic zeroes all
					// four octets, and switching back leaves them at zero for manual entry.
					if(checkDHCP){
						if (checkDNS) {
							checkDNS = false;
						}else {
							checkDNS = true;
							( (CgpTag) ConfigTagDB.__DNSAddr1).write(0);
							( (CgpTag) ConfigTagDB.__DNSAddr2).write(0);
							( (CgpTag) ConfigTagDB.__DNSAddr3).write(0);
							( (CgpTag) ConfigTagDB.__DNSAddr4).write(0);
						}
					}else{
						break;
					}
					
				}					
				break;
			default :
				break;
		}
		// Presses that hit nothing are still consumed.
		return true;
	}

	public Panel305Smart(int x, int y, int width, int height, int contextID) {
		super(x, y, width, height, contextID);
		init();
	}
}
