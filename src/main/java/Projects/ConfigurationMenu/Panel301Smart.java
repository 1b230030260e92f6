/*
 * Shows and edits the IP address, subnet mask and gateway of each network adapter, each split into
 * four octet fields that a floating keypad edits through shared configuration tags. onInit parses
 * every adapter's addresses from the configuration into addrString and copies the selected
 * adapter's row into the tags. Switching adapters in the combo box first stores the tags back into
 * that row with setNetworkStatus, then loads the new row with getNetWorkStatus. Saving writes each
 * adapter's rows back to the configuration, sometimes after a confirm dialog whose OK runs the
 * save on a worker thread. The static flags carry state between panels 301, 305 and 306 and are
 * cleared whenever the panel is left through save or cancel.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpButton;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpComboBox;
import raldera.graphics.CgpGraphicFile;
import raldera.graphics.CgpSmartObject;
import raldera.macroobjects.CgpDialogBox;
import raldera.system.CgpConfiguration;
import raldera.system.CgpStartup;
import raldera.system.CgpSystem;
import raldera.system.CgpThread;

public class Panel301Smart extends ConfigurationSmart
{

	/**
	 * Dialog size in pixels, added to the start position computed in onInit to get the dialog's
	 * right and bottom edges.
	 */
	private static final int confirmBoxWidth = 260;
	private static final int confirmBoxHeight = 100;

	/**
	 * Button captions for the confirm dialog; notify compares a pressed button's caption with
	 * index 0 to tell OK from cancel.
	 */
	private static String[] saveConfirmButtonStr = new String[2];

	/**
	 * When true, leaving the panel writes the panel ID tag or calls baseWindow.changePanel instead
	 * of openConfigurationPanel; each exit path that checks it resets it to false.
	 */
	public static boolean welcomeProject = false;
	/**
	 * While either comeFrom flag is true, onInit keeps the tag values rather than reloading them,
	 * and saving handles every adapter whether or not its addresses changed.
	 */
	public static boolean comeFrom305 = false;
	public static boolean comeFrom306 = false;

	private SmartKeypad Smart_Object2;// mini-keypad

	private CgpGraphicFile netWorkPic;

	/**
	 * Twelve fields indexed 4*row + octet, with rows IP, subnet and gateway; for example, index 6
	 * is the third subnet octet.
	 */
	private CgpArea[] rectArea;// IP & Subnet & Gateway value area
	private CgpArea[] textArea;// IP & Subnet & Gateway caption area
	private CgpArea[] lineArea;// rectangle area

	private CgpComboBox networkSelect = null;
	private CgpArea comboBox;

	/**
	 * Static, so the selected adapter survives re-creation of the panel; onInit resets it to 0
	 * only with several adapters and when not returning from 305 or 306.
	 */
	private static int currentNetwork = 0;
	/**
	 * DHCP flag per adapter, indexed like the rows of addrString.
	 */
	private boolean[] DHCPStatus;
	// IP, subnet and gateway fields of every network adapter
	private String[][] addrString;

	// DHCP state of the currently selected network
	public static boolean enableDHCP = false;

	private CgpDialogBox saveConfirm = null;
	private boolean saveConfirmShowing;

	private CgpThread workThread = null;

	/**
	 * Entries 0-2 are the row captions, 3 is the DHCP caption and 4 is the prefix of the combo
	 * entries.
	 */
	private String[] stringData = new String[5];
	private boolean supportDHCP = false;
	/**
	 * Adapter count read from the configuration; it sizes addrString and DHCPStatus, and the combo
	 * box exists only when it is above 1.
	 */
	private int networkNum = 1;

	public void onInit()
	{
		Smart_Object2 = new SmartKeypad(x1pos, y1pos, x2pos, y2pos, contextID);

		stringData[0] = getConfigString("Con_IPAddr");
		stringData[1] = getConfigString("Con_Subnet");
		stringData[2] = getConfigString("Con_Gateway");
		stringData[3] = getConfigString("Con_EnableDHCP");
		stringData[4] = getConfigString("Con_Network");

		networkNum = CgpConfiguration.configObj.getNumberOfNICadapter();
		supportDHCP = CgpConfiguration.configObj.isDHCPsupported();

		Smart_Object1 = new BackGroundSmart(x1pos, y1pos, x2pos, y2pos, contextID);
		Smart_Object1.setButton(1, "Con_Ok");
		Smart_Object1.setButton(0, "Con_Cancel");

		Smart_Object1.setTab(0, getConfigString("Con_StaticIP"));
		Smart_Object1.setTab(1, "DHCP");
		Smart_Object1.setTab(2, getConfigString("Con_MacDns"));

		if (showSmallSize)
			Smart_Object1.setTabParameter(4, 20);
		else
			Smart_Object1.setTabParameter(59, 32);

		// create network Picture
		netWorkPic = new CgpGraphicFile("ImageNetWork.bmp", 83, 132, 118, 167, 0, 0, container);
		Smart_Object1.setTitle(netWorkPic, getConfigString("Con_Network"), true);

		rectArea = new CgpArea[12];
		textArea = new CgpArea[3];
		lineArea = new CgpArea[3];

		// Compact layout: with curWidth still 0, field i of each row starts at 44 + 60*i. For i =
		// 1 that gives 104..154, and the rows' tops are 45, 100 and 160.
		if (showSmallSize)
		{

			int rectareaWidth = 50;
			int leftPos = 44;
			int topPos = 45;

			int curWidth = 0;

			int ySpace = 60;
			int yVSpace = ySpace;

			int curLeft, curRigth, curTop, curButton;
			// middle area rectangle

			int k = 0;
			for (int i = 0; i < 4; i++)
			{
				k = i % 4;
				curLeft = leftPos + curWidth + ySpace * k;
				curTop = topPos;
				curRigth = leftPos + curWidth + rectareaWidth + ySpace * k;
				curButton = curTop + 20;
				rectArea[i] = new CgpArea(curLeft, curTop, curRigth, curButton);

				curTop = topPos + yVSpace - 5;
				curButton = curTop + 20;

				rectArea[i + 4] = new CgpArea(curLeft, curTop, curRigth, curButton);
				curTop = topPos + yVSpace + yVSpace - 5;
				curButton = curTop + 20;
				rectArea[i + 8] = new CgpArea(curLeft, curTop, curRigth, curButton);
			}

			// Caption area
			curFont.calcTextMetrics(stringData[0]);
			// curWidth is reused for caption widths only after the field loop, so the field
			// rectangles above are unaffected.
			curWidth = curFont.getTextWidth();
			curLeft = leftPos;
			curTop = topPos - 21;

			// Caption box is the measured text width plus 6 pixels, 13 high.
			textArea[0] = new CgpArea(curLeft, curTop, curLeft + curWidth + 6, curTop + 13);

			curFont.calcTextMetrics(stringData[1]);
			curWidth = curFont.getTextWidth();
			textArea[1] = new CgpArea(curLeft, curTop - 5 + yVSpace, curLeft + curWidth + 6, curTop + 11 + yVSpace);

			curFont.calcTextMetrics(stringData[2]);
			curWidth = curFont.getTextWidth();
			textArea[2] = new CgpArea(curLeft, curTop - 8 + yVSpace + yVSpace, curLeft + curWidth + 6,
					curTop + 8 + yVSpace + yVSpace);

			// frame areas

			lineArea[0] = new CgpArea(37, 27, 284, 17 + yVSpace);
			lineArea[1] = new CgpArea(37, 27 + yVSpace, 284, 193 - yVSpace);
			lineArea[2] = new CgpArea(37, 27 + yVSpace + yVSpace, 284, 193);

			// right and bottom hold the width and height here, not edges; the combo constructor
			// adds left and top, giving (60,50)-(260,70).
			comboBox = new CgpArea(60, 50, 200, 20);

		}
		else
		{

			int rectareaWidth = 72;
			int leftPos = 155;
			int topPos = 134;

			int curWidth = 0;

			int ySpace = 84;

			int curLeft, curRigth, curTop, curButton;
			// middle area rectangle

			int k = 0;

			int delta = 0;

			// With DHCP support every row moves down 20 pixels, leaving room below the combo box.
			if (supportDHCP)
				delta = 20;

			for (int j = 0; j < 3; j++)
			{
				// Worked example with DHCP: j = 1, i = 2 gives top 120, left 154 + 168 = 322,
				// right 394, vertical 254..280.
				int top = (j * 100) + delta;
				for (int i = 0; i < 4; i++)
				{
					k = i * ySpace;
					curLeft = leftPos - 1 + curWidth + k;
					curTop = topPos + top;
					curRigth = leftPos - 1 + curWidth + rectareaWidth + k;
					curButton = curTop + 26;
					rectArea[4 * j + i] = new CgpArea(curLeft, curTop, curRigth, curButton);
				}
				// Caption area
				curWidth = 0;

				curLeft = leftPos - 5;

				curTop = topPos - 36 + top;

				// Caption right edge grows 30 pixels per row: 278, 308 and 338.
				textArea[j] = new CgpArea(curLeft, curTop, leftPos - 5 + 128 + 30 * j, curTop + 22);
				lineArea[j] = new CgpArea(135, 108 + top, 494, 177 + top);
			}

			// Again width and height, giving a combo at (118,40)-(418,70).
			comboBox = new CgpArea(118, 40, 300, 30);

		}
		// Allocated before initializedData, which fills every row and DHCP flag.
		addrString = new String[networkNum][12];
		DHCPStatus = new boolean[networkNum];

		// When returning from panel 305 or 306 the tags already hold the user's edits, so they are
		// not overwritten from the configuration.
		initializedData();
		if (comeFrom306 == false && comeFrom305 == false)
		{
			// Uses whatever currentNetwork held from the last visit, which is in range only if the
			// adapter count has not shrunk.
			getNetWorkStatus();
		}

		if (networkNum > 1)
		{
			// With several adapters the selection restarts at the first adapter and its row is
			// written to the tags again.
			if (comeFrom306 == false && comeFrom305 == false)
			{
				currentNetwork = 0;
				getNetWorkStatus();
			}

			String[] network = new String[networkNum];

			// Entries read as the network caption followed by 1, 2, ..., one per adapter.
			for (int i = 0; i < networkNum; i++)
				network[i] = stringData[4] + " " + Integer.toString(i + 1);

			networkSelect = new CgpComboBox(comboBox.left, comboBox.top, comboBox.left + comboBox.right, comboBox.bottom + comboBox.top,
					120, contextID, container);
			networkSelect.setArrowScrollSize(40, 40);
			networkSelect.addSelectionListener(this);
			networkSelect.setFont(curFont);
			networkSelect.setTextHeight(40);
			networkSelect.setBuzzer(true);
			networkSelect.setListDown(true);
			networkSelect.addData(network);
			networkSelect.setColors(0xFFFFFF, 0, 0);

			networkSelect.setSelectionIndex(currentNetwork);

		}

		if (supportDHCP)
		{
			// Returning from 306 keeps the DHCP choice made there; otherwise the configured state
			// of the selected adapter is used.
			if (comeFrom306 == false)
				Panel306Smart.checkDHCP = CgpConfiguration.configObj.isDHCPenabled(currentNetwork);
			enableDHCP = Panel306Smart.checkDHCP;
			// enableDHCP greys the fields in paint and blocks the keypad in onPointerPress.
			DHCPStatus[currentNetwork] = enableDHCP;

			int startXPos;
			int startYPos;
			if (showSmallSize)
			{
				startXPos = x1 + 30;
				startYPos = y1 + 70;
			}
			else
			{
				startXPos = x1 + 190;
				startYPos = y1 + 190;
			}
			saveConfirmButtonStr[0] = getConfigString("Con_Ok");
			saveConfirmButtonStr[1] = getConfigString("Con_Cancel");
			saveConfirm = new CgpDialogBox(startXPos, startYPos, startXPos + confirmBoxWidth, startYPos + confirmBoxHeight, contextID,
					container, getConfigString("Con_Enable_DHCP"), curFont, 0xC0C0C0, 0, this, saveConfirmButtonStr, true);
		}
	}

	// initialize the address fields of every network adapter
	private final void initializedData()
	{
		int startNum, endNum = 0, Status = 0;

		for (int k = 0; k < networkNum; k++)
		{
			Status = 0;
			startNum = 0;

			String hostIP = CgpConfiguration.configObj.getHostIPAddr(k);
			String hostSubnet = CgpConfiguration.configObj.getHostSubnetMask(k);
			String hostGateway = CgpConfiguration.configObj.getHostGateway(k);

			endNum = hostIP.indexOf('.');
			addrString[k][Status++] = hostIP.substring(startNum, endNum);

			startNum = endNum + 1;
			endNum = hostIP.indexOf('.', startNum);
			addrString[k][Status++] = hostIP.substring(startNum, endNum);

			startNum = endNum + 1;
			endNum = hostIP.indexOf('.', startNum);
			addrString[k][Status++] = hostIP.substring(startNum, endNum);

			startNum = endNum + 1;
			addrString[k][Status++] = hostIP.substring(startNum);

			// subnet mask;
			startNum = 0;
			endNum = hostSubnet.indexOf('.');
			addrString[k][Status++] = hostSubnet.substring(startNum, endNum);

			startNum = endNum + 1;
			endNum = hostSubnet.indexOf('.', startNum);
			addrString[k][Status++] = hostSubnet.substring(startNum, endNum);

			startNum = endNum + 1;
			endNum = hostSubnet.indexOf('.', startNum);
			addrString[k][Status++] = hostSubnet.substring(startNum, endNum);

			startNum = endNum + 1;
			addrString[k][Status++] = hostSubnet.substring(startNum);

			// gateway
			startNum = 0;
			endNum = hostGateway.indexOf('.');
			addrString[k][Status++] = hostGateway.substring(startNum, endNum);

			startNum = endNum + 1;
			endNum = hostGateway.indexOf('.', startNum);
			addrString[k][Status++] = hostGateway.substring(startNum, endNum);

			startNum = endNum + 1;
			endNum = hostGateway.indexOf('.', startNum);
			addrString[k][Status++] = hostGateway.substring(startNum, endNum);

			startNum = endNum + 1;
			addrString[k][Status++] = hostGateway.substring(startNum);

			// Without DHCP support the flags stay false, so every save takes the static-address
			// branch.
			if (supportDHCP)
				DHCPStatus[k] = CgpConfiguration.configObj.isDHCPenabled(k);
		}
	}

	public void draw(int DeviceContext)
	{

		Smart_Object1.setTabNum(2);
		super.draw(DeviceContext);

		if (networkNum > 1 && networkSelect != null)
			networkSelect.draw(DeviceContext);

		if (saveConfirm != null)
			saveConfirm.draw(DeviceContext);
	}

	public void paint(CgpCanvas canvas)
	{
		int curPos;

		canvas.setColor(0xFFFFFF);
		// draw lines
		for (int k = 0; k < 3; k++)
			canvas.drawRect(lineArea[k].left, lineArea[k].top, lineArea[k].right - lineArea[k].left, lineArea[k].bottom
					- lineArea[k].top);

		// draw caption area
		canvas.setColor(0x999900);
		for (int k = 0; k < 3; k++)
			canvas.fillRect(textArea[k].left, textArea[k].top, textArea[k].right - textArea[k].left, textArea[k].bottom - textArea[k].top);

		// Fields are filled grey while DHCP is on and white otherwise.
		if (enableDHCP == false)
			canvas.setColor(0xFFFFFF);
		else
			canvas.setColor(0x666666);

		// draw rectangle area
		for (int k = 0; k < 12; k++)
			canvas.fill3DRect(rectArea[k].left, rectArea[k].top, rectArea[k].right - rectArea[k].left, rectArea[k].bottom
					- rectArea[k].top, false);

		canvas.setFont(curFont);
		canvas.setColor(0);

		String buttonNum[] = new String[12];

		buttonNum[0] = ((CgpTag) ConfigTagDB.__IPAddrField1).getStringValue();
		buttonNum[1] = ((CgpTag) ConfigTagDB.__IPAddrField2).getStringValue();
		buttonNum[2] = ((CgpTag) ConfigTagDB.__IPAddrField3).getStringValue();
		buttonNum[3] = ((CgpTag) ConfigTagDB.__IPAddrField4).getStringValue();

		buttonNum[4] = ((CgpTag) ConfigTagDB.__SubnetField1).getStringValue();
		buttonNum[5] = ((CgpTag) ConfigTagDB.__SubnetField2).getStringValue();
		buttonNum[6] = ((CgpTag) ConfigTagDB.__SubnetField3).getStringValue();
		buttonNum[7] = ((CgpTag) ConfigTagDB.__SubnetField4a).getStringValue();

		buttonNum[8] = ((CgpTag) ConfigTagDB.__GatewayField1).getStringValue();
		buttonNum[9] = ((CgpTag) ConfigTagDB.__GatewayField2).getStringValue();
		buttonNum[10] = ((CgpTag) ConfigTagDB.__GatewayField3).getStringValue();
		buttonNum[11] = ((CgpTag) ConfigTagDB.__GatewayField4).getStringValue();

		for (int k = 0; k < 12; k++)
		{
			// Draws a separator dot after every octet except the last of a row: k = 3 gives
			// (4/4)*4 == 4, so no dot, while k = 2 gives 0 != 3, so a dot.
			curPos = (k + 1) / 4;
			if (curPos * 4 != k + 1)
				canvas.fillRect(rectArea[k].right + 3, rectArea[k].bottom - 2, 2, 2);
			canvas.drawString(buttonNum[k], rectArea[k].left, rectArea[k].top, rectArea[k].right - rectArea[k].left + 1,
					rectArea[k].bottom - rectArea[k].top + 1);
		}

		if (monoColor)
			canvas.setColor(0xFFFFFF);

		for (int k = 0; k < 3; k++)
			canvas.drawString(stringData[k], textArea[k].left + 2, textArea[k].top + 15);

		// Draw floating mini-keypad
		Smart_Object2.draw(canvas.DeviceContext);

		// The background draws its error dialog while the system-message tag is 1, for example
		// after setError and outputError in saveNetworkSetting.
		if (((CgpTag) CgpTagDB._ShowSystemMessage).getIntValue() == 1)
			Smart_Object1.paintErrorDialog(canvas);

	}

	/**
	 * Writes every adapter's addresses to the configuration and then leaves the panel, or stays on
	 * it when any static setting fails validation. Callers are the OK touch path and run() on the
	 * worker thread.
	 */
	private final void saveNetworkSetting()
	{
		String ipStr, subnetStr, gatewayStr;
		String dnsStr = null;
		boolean isDetailValid = true;

		// Stores the on-screen tags into the selected adapter's row first, so unsaved edits are
		// included.
		setNetworkStatus();

		for (int k = 0; k < networkNum; k++)
		{

			ipStr = addrString[k][0] + "." + addrString[k][1] + "." + addrString[k][2] + "." + addrString[k][3];
			subnetStr = addrString[k][4] + "." + addrString[k][5] + "." + addrString[k][6] + "." + addrString[k][7];
			gatewayStr = addrString[k][8] + "." + addrString[k][9] + "." + addrString[k][10] + "." + addrString[k][11];

			if (comeFrom305 || comeFrom306 || isChanged(k, ipStr, subnetStr, gatewayStr))
			{

				// Cable state and validity are checked for adapter k itself.
				boolean networkCableStatus = CgpConfiguration.configObj.isNetworkCablePlugged(k);

				// An unplugged cable reports an error but does not stop the save: that adapter
				// skips DHCP and goes to the static branch.
				if (networkCableStatus == false)
				{
					CgpSystem.setError("Con_Network_Not_Connect", CgpSystem.configureErrorHandling("ConfigurationMenu.txt"));
					CgpSystem.outputError("");
				}

				// The DNS string is built from four shared tags, so every adapter gets the same
				// value at DNS slot 0.
				dnsStr = ((CgpTag) ConfigTagDB.__DNSAddr1).getStringValue() + "." + ((CgpTag) ConfigTagDB.__DNSAddr2).getStringValue()
						+ "." + ((CgpTag) ConfigTagDB.__DNSAddr3).getStringValue() + "."
						+ ((CgpTag) ConfigTagDB.__DNSAddr4).getStringValue();

				if (DHCPStatus[k] && networkCableStatus)
				{
					if (CgpConfiguration.configObj.enableDHCP(k))
					{
						// The third setDNS argument is true only when all four DNS fields are "0".
						if (dnsStr.equals("0.0.0.0"))
							CgpConfiguration.configObj.setDNS(dnsStr, 0, true);
						else
							CgpConfiguration.configObj.setDNS(dnsStr, 0, false);
					}
					else
					{
						CgpSystem.setError("OBTAIN_IPADDR_FAILED", CgpSystem.configureErrorHandling("ConfigurationMenu.txt"));
						CgpSystem.outputError("");
					}
				}
				else
				{
					if (CgpConfiguration.isValidNetSetting(ipStr, subnetStr, gatewayStr, k))
					{
						CgpConfiguration.configObj.setHostIPAddr(ipStr, k);
						CgpConfiguration.configObj.setHostSubnetMask(subnetStr, k);
						CgpConfiguration.configObj.setHostGateway(gatewayStr, k);
					}
					else
					{
						// One invalid adapter keeps the panel open after the loop, but the
						// remaining adapters are still written, and DNS is set even for the
						// invalid one.
						isDetailValid = false;

					}
					CgpConfiguration.configObj.setDNS(dnsStr, 0, false);
				}
			}
		}
		// if is valid ip, open restart dialog
		if (isDetailValid == true)
		{
			// The restart tag is written only on non-PC targets, then the configuration panel 1
			// opens.
			if (welcomeProject == false)
			{
				if (!CgpSystem.isPCATTarget())
				{
					((CgpTag) ConfigTagDB.__RestartMachine).write(1);
				}
				CgpConfiguration.configObj.openConfigurationPanel(1);
			}
			else
			{
				((CgpTag) CgpTagDB._CurPanelID).write(1);
				welcomeProject = false;
			}
		}
		// otherwise it will return to network setting panel

		comeFrom305 = false;
		// Both return flags are cleared whether or not the settings were valid.
		comeFrom306 = false;
	}

	public boolean onPointerPress(CgpPointerEvent event)
	{
		CgpArea area = event.getArea();

		int touched = 0;

		// While the confirm dialog is up every press is ignored and reported unhandled.
		if (saveConfirmShowing == true)
			return false;

		// Order of dispatch: the keypad first, then the combo box, then the background's buttons
		// and tabs, and last the address fields.
		if (Smart_Object2.onPointerPress(event) == false)
		{
			if (networkSelect == null || networkSelect.onPointerPress(event) == false)
			{
				touched = Smart_Object1.touchedObject(area);
				if (touched != -1)
				{
					CgpSystem.beep(false);
					switch (touched)
					{
					case 0:
						break;
					case 1:
						// Without DHCP support this object is reported unhandled.
						if (supportDHCP)
						{
							if (welcomeProject == false)
								CgpConfiguration.configObj.openConfigurationPanel(306);
							else
								CgpSystem.baseWindow.changePanel(306, "Projects/ConfigurationMenu");
							break;
						}
						else
							return false;
					case 2:
						if (welcomeProject == false)
							CgpConfiguration.configObj.openConfigurationPanel(305);
						else
							CgpSystem.baseWindow.changePanel(305, "Projects/ConfigurationMenu");
						break;
					// Leaves for panel 1 without writing any configuration.
					case 3:
						Panel305Smart.startSetting = true;
						if (welcomeProject == false)
							CgpConfiguration.configObj.openConfigurationPanel(1);
						else
						{
							((CgpTag) CgpTagDB._CurPanelID).write(1);
							CgpSystem.baseWindow.changePanel(1, "Projects/Welcome");
							welcomeProject = false;
						}

						comeFrom305 = false;
						comeFrom306 = false;
						break;
					case 4:
						Panel305Smart.startSetting = true;
						String ipStr = addrString[0][0] + "." + addrString[0][1] + "." + addrString[0][2] + "." + addrString[0][3];
						String subnetStr = addrString[0][4] + "." + addrString[0][5] + "." + addrString[0][6] + "." + addrString[0][7];
						String gatewayStr = addrString[0][8] + "." + addrString[0][9] + "." + addrString[0][10] + "." + addrString[0][11];
						// Only adapter 0 is checked; a DHCP adapter 0 with changes, or a return
						// from 305 or 306, needs confirmation. The save then runs from notify and
						// run instead of here.
						if (comeFrom305 || comeFrom306 || isChanged(0, ipStr, subnetStr, gatewayStr))
						{
							if (DHCPStatus[0])
							{
								saveConfirmShowing = true;
								saveConfirm.show();
								break;
							}
						}
						saveNetworkSetting();
						break;
					}
					return true;
				}
			}
			// Reached when the keypad did not take the press and no background object was hit;
			// defaults 80 and 15 place the keypad in the compact layout.
			int n = -1;
			int leftPos = 80;
			int topPos = 15;

			// With DHCP on, n stays -1, so no field opens the keypad.
			if (enableDHCP == false)
			{
				for (int k = 0; k < 12; k++)
				{
					if (rectArea[k].intersects(area))
					{
						n = k;
						break;
					}
				}

				if (n != -1)
				{
					// Keypad position follows the octet column and row. For large field 5, j = 1
					// and i = 1 give left 238 and top 254 with DHCP support, so the keypad opens
					// at 220, 214.
					int k = n % 4;

					if (showSmallSize)
					{
						if (k == 0)
							leftPos = 40;
						if (k == 3)
							leftPos = 120;
					}
					else
					{
						if (k == 0)
							leftPos = rectArea[n].left - 14;
						else if (k == 1)
							leftPos = rectArea[n].left - 18;
						else if (k == 2)
							leftPos = rectArea[n].left - 2;
						else
							leftPos = rectArea[n].left - 6;

						if (n < 4)
							topPos = rectArea[n].bottom - 45;
						else if (n < 8)
							topPos = rectArea[n].top - 40;
						else
							topPos = rectArea[n].top - 142;
					}
				}

			}

			// Opens the keypad bound to the tag of the touched field; case -1 opens nothing.
			switch (n)
			{
			case -1:
				break;
			case 0:
				Smart_Object2.show(ConfigTagDB.__IPAddrField1, leftPos, topPos);
				break;
			case 1:
				Smart_Object2.show(ConfigTagDB.__IPAddrField2, leftPos, topPos);
				break;
			case 2:
				Smart_Object2.show(ConfigTagDB.__IPAddrField3, leftPos, topPos);
				break;
			case 3:
				Smart_Object2.show(ConfigTagDB.__IPAddrField4, leftPos, topPos);
				break;
			case 4:
				Smart_Object2.show(ConfigTagDB.__SubnetField1, leftPos, topPos);
				break;
			case 5:
				Smart_Object2.show(ConfigTagDB.__SubnetField2, leftPos, topPos);
				break;
			case 6:
				Smart_Object2.show(ConfigTagDB.__SubnetField3, leftPos, topPos);
				break;
			case 7:
				Smart_Object2.show(ConfigTagDB.__SubnetField4a, leftPos, topPos);
				break;
			case 8:
				Smart_Object2.show(ConfigTagDB.__GatewayField1, leftPos, topPos);
				break;
			case 9:
				Smart_Object2.show(ConfigTagDB.__GatewayField2, leftPos, topPos);
				break;
			case 10:
				Smart_Object2.show(ConfigTagDB.__GatewayField3, leftPos, topPos);
				break;
			case 11:
				Smart_Object2.show(ConfigTagDB.__GatewayField4, leftPos, topPos);
				break;
			default:
				break;
			}

		}
		return true;

	}

	public boolean onPointerRelease()
	{
		// Releases go only to the keypad.
		return Smart_Object2.onPointerRelease();
	}

	public void notify(CgpSmartObject Obj)
	{
		if (saveConfirmShowing == true)
		{
			// While the dialog is up only button events matter; any other notifying object is
			// ignored.
			if (!(Obj instanceof CgpButton))
				return;
			if (((CgpButton) Obj).getCaption().equals(saveConfirmButtonStr[0]))
			{
				// OK starts a daemon thread that runs run(), so the save does not block the UI.
				// saveConfirmShowing stays true, blocking presses, until run finishes.
				workThread = new CgpThread("setDNS", this);

				workThread.setPriority(CgpStartup.TEM_PRIORITY);
				workThread.setDaemon(true);
				workThread.initiate();
				setDirty(true);
			}
			else
			// if clicked "Cancel" button
			{
				// Cancel leaves for panel 1 without saving.
				saveConfirmShowing = false;

				if (welcomeProject == false)
					CgpConfiguration.configObj.openConfigurationPanel(1);
				else
				{
					((CgpTag) CgpTagDB._CurPanelID).write(1);
					CgpSystem.baseWindow.changePanel(1, "Projects/Welcome");
					welcomeProject = false;
				}

				comeFrom305 = false;
				comeFrom306 = false;
			}
		}
		else if (Obj == networkSelect)
		{
			int i = networkSelect.getSelectionIndex();
			// Re-selecting the current adapter only repaints.
			if (i != currentNetwork)
			{
				// The tags of the adapter on screen are stored in addrString before switching, so
				// unsaved edits are kept; the new adapter's fields are then copied into the tags.
				setNetworkStatus();
				currentNetwork = i;
				// The new adapter's DHCP state is read from the configuration, replacing any
				// choice carried over from panel 306.
				Panel306Smart.checkDHCP = CgpConfiguration.configObj.isDHCPenabled(currentNetwork);
				getNetWorkStatus();
			}
			setDirty();
		}
	}

	/**
	 * Body of workThread: saves, then unblocks input by clearing the dialog flag.
	 */
	public void run()
	{
		saveNetworkSetting();
		saveConfirmShowing = false;
		workThread = null;
	}

	public void onShutdown()
	{
		if (networkSelect != null)
		{
			networkSelect.shutdown();
			networkSelect = null;
		}
		if (saveConfirm != null)
		{
			saveConfirm.shutdown();
			saveConfirm = null;
		}
		// A save still in progress is asked to stop and the reference dropped.
		if (workThread != null)
		{
			workThread.requestStop();
			workThread = null;
		}
	}

	/**
	 * Copies the twelve field tags and the DHCP flag into the row of currentNetwork. It must run
	 * before currentNetwork changes, or the edits land in the wrong adapter's row.
	 */
	private final void setNetworkStatus()
	{
		int i = currentNetwork;

		addrString[i][0] = ((CgpTag) ConfigTagDB.__IPAddrField1).getStringValue();
		addrString[i][1] = ((CgpTag) ConfigTagDB.__IPAddrField2).getStringValue();
		addrString[i][2] = ((CgpTag) ConfigTagDB.__IPAddrField3).getStringValue();
		addrString[i][3] = ((CgpTag) ConfigTagDB.__IPAddrField4).getStringValue();

		addrString[i][4] = ((CgpTag) ConfigTagDB.__SubnetField1).getStringValue();
		addrString[i][5] = ((CgpTag) ConfigTagDB.__SubnetField2).getStringValue();
		addrString[i][6] = ((CgpTag) ConfigTagDB.__SubnetField3).getStringValue();
		addrString[i][7] = ((CgpTag) ConfigTagDB.__SubnetField4a).getStringValue();

		addrString[i][8] = ((CgpTag) ConfigTagDB.__GatewayField1).getStringValue();
		addrString[i][9] = ((CgpTag) ConfigTagDB.__GatewayField2).getStringValue();
		addrString[i][10] = ((CgpTag) ConfigTagDB.__GatewayField3).getStringValue();
		addrString[i][11] = ((CgpTag) ConfigTagDB.__GatewayField4).getStringValue();

		DHCPStatus[i] = enableDHCP;

	}

	/**
	 * Inverse of setNetworkStatus: writes the row of currentNetwork into the field tags and sets
	 * enableDHCP from it.
	 */
	private final void getNetWorkStatus()
	{
		int i = currentNetwork;

		((CgpTag) ConfigTagDB.__IPAddrField1).write(addrString[i][0]);
		((CgpTag) ConfigTagDB.__IPAddrField2).write(addrString[i][1]);
		((CgpTag) ConfigTagDB.__IPAddrField3).write(addrString[i][2]);
		((CgpTag) ConfigTagDB.__IPAddrField4).write(addrString[i][3]);

		((CgpTag) ConfigTagDB.__SubnetField1).write(addrString[i][4]);
		((CgpTag) ConfigTagDB.__SubnetField2).write(addrString[i][5]);
		((CgpTag) ConfigTagDB.__SubnetField3).write(addrString[i][6]);
		((CgpTag) ConfigTagDB.__SubnetField4a).write(addrString[i][7]);

		((CgpTag) ConfigTagDB.__GatewayField1).write(addrString[i][8]);
		((CgpTag) ConfigTagDB.__GatewayField2).write(addrString[i][9]);
		((CgpTag) ConfigTagDB.__GatewayField3).write(addrString[i][10]);
		((CgpTag) ConfigTagDB.__GatewayField4).write(addrString[i][11]);

		enableDHCP = DHCPStatus[i];
	}

	/**
	 * Compares as text with the configured strings, so "010" and "10" count as different and
	 * return true; the IP is checked first, then the mask, then the gateway.
	 */
	private final boolean isChanged(int num, String ipStr, String subnetStr, String gatewayStr)
	{

		String oldString = CgpConfiguration.configObj.getHostIPAddr(num);
		if (!oldString.equals(ipStr))
			return true;

		oldString = CgpConfiguration.configObj.getHostSubnetMask(num);
		if (!oldString.equals(subnetStr))
			return true;

		oldString = CgpConfiguration.configObj.getHostGateway(num);
		if (!oldString.equals(gatewayStr))
			return true;

		return false;

	}

	public Panel301Smart(int x1, int y1, int x2, int y2, int id)
	{
		// Field initializers such as stringData run after super returns, so they exist before
		// init() is called.
		super(x1, y1, x2, y2, id);

		init();
	}
}
