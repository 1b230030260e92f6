/*
 * Draws and handles the DHCP tab: one "enable DHCP" check box plus the shared tab bar. The check
 * box toggles the static checkDHCP flag, which Panel305Smart copies in its own onInit, so a change
 * here is only picked up when that panel is next built. On PC/AT targets the check box is drawn
 * grey and its presses change nothing. Touching tab 0 or tab 2 switches to panel 301 or 305.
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

public class Panel306Smart extends ConfigurationSmart {
	
	/**
	 * Static and public, so its value survives panel switches and can be read by the DNS tab.
	 */
	public static boolean checkDHCP = false;
	private CgpGraphicFile netWorkPic, checkMark;
	private CgpArea checkBox;
	private String[] stringData = new String[1];
	private boolean isIPC = false;
	
	public void onInit() {
		stringData[0] = getConfigString("Con_EnableDHCP");
		
		Smart_Object1 = new BackGroundSmart(x1pos, y1pos, x2pos, y2pos,
				contextID);

		Smart_Object1.setTab(0, getConfigString("Con_StaticIP"));
		Smart_Object1.setTab(1, "DHCP");
		Smart_Object1.setTab(2, getConfigString("Con_MacDns"));
		
		// Decides whether the check box is disabled.
		isIPC = CgpSystem.isPCATTarget();
		
		if (showSmallSize) {
			Smart_Object1.setTabParameter(4, 20);
		} else {
			Smart_Object1.setTabParameter(59, 32);
		}
		
		netWorkPic = new CgpGraphicFile("ImageNetWork.bmp", 83, 132, 118, 167,
				0, 0, container);
		checkMark = new CgpGraphicFile("ImageCheckMark.bmp", 104, 165, 109,
				170, 0, 0, container);

		Smart_Object1.setTitle(netWorkPic, getConfigString("Con_Network"), true);
		
		// Both layouts give a 16x16 box, and paint derives its width and height from these
		// corners.
		if(showSmallSize){
			checkBox = new CgpArea(50, 50, 66, 66);
		}else{
			checkBox = new CgpArea(110, 160, 126, 176);
		}		
	}

	public void paint(CgpCanvas hDC) {	
		Smart_Object1.setTabNum(1);

		hDC.setColor(0xffffff);
		if(isIPC){							// The DHCP check box is disabled on PC/AT targets
			hDC.setColor(0x666666);		
		}
		hDC.fill3DRect(checkBox.left, checkBox.top, checkBox.right-checkBox.left, checkBox.bottom-checkBox.top, false);		

		hDC.setFont(curFont);
		hDC.setColor(0x000000);
		
		hDC.setTextAlignment(0);	
		hDC.drawString(stringData[0], checkBox.right + 10, checkBox.top,
				260, 22);
		
		// On PC/AT the check mark stays hidden even when checkDHCP is true.
		if (checkDHCP) {
			if(!isIPC)
				hDC.drawImage(checkMark, checkBox.left + 4, checkBox.top + 4);
		}
		
		if (((CgpTag) CgpTagDB._ShowSystemMessage).getIntValue() == 1)
			Smart_Object1.paintErrorDialog(hDC);
	}

	/**
	 * Every press is consumed and the method always returns true.
	 */
	public boolean onPointerPress(CgpPointerEvent event) {

		CgpArea pEventArea = event.getArea();	 
		int touchedObject = Smart_Object1.touchedObject(pEventArea);

		if (touchedObject != -1) {
			CgpSystem.beep(false);
			// This flag is set for any tab touch, including the touch on this panel's own tab 1,
			// which falls to default.
			Panel301Smart.comeFrom306 = true;
			switch(touchedObject){
				case 0:
					if (!Panel301Smart.welcomeProject) {
						CgpConfiguration.configObj.openConfigurationPanel(301);
					} else {
						CgpSystem.baseWindow.changePanel(301, "Projects/ConfigurationMenu");
					}
					break;
				case 2:
					if (!Panel301Smart.welcomeProject) {
						CgpConfiguration.configObj.openConfigurationPanel(305);
					} else {
						CgpSystem.baseWindow.changePanel(305, "Projects/ConfigurationMenu");
					}
					break;
				default:
					break;
			}			
			return true;
		}
		
		if (checkBox.intersects(pEventArea)) {
			// On PC/AT the press is consumed with no beep and no change.
			if (isIPC) {
				return true;
			}	
			CgpSystem.beep(false);
			// Flips checkDHCP; paint shows the new state on its next pass.
			if(checkDHCP)
				checkDHCP = false;
			else
				checkDHCP = true;
		}
		return true;		
	}

	public Panel306Smart(int x, int y, int width, int height, int contextID) {
		super(x, y, width, height, contextID);
		init();
	}
}
