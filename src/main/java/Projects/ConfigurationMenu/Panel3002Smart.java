/*
 * Shows the communication settings panel for either equipment or drivers, chosen by comparing
 * title with Con_Equip_Config. A combo box picks the equipment or driver, and its properties from
 * CgpCommManager are shown three per page as an integer field, a list combo box, or a four- or
 * five-part address. Touching an integer or address field loads its value and range into the
 * shared ConfigTagDB.__CommSetting tag and opens the keypad; onDataChange then copies the entered
 * value back into driverArray, while notify stores combo selections. Any edit sets isChanged, so
 * switching driver first asks through a Yes/No dialog, and OK validates and saves before opening
 * panel 3001.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpCommManager;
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
import raldera.system.CgpCommConfig;
import raldera.system.CgpConfiguration;
import raldera.system.CgpSystem;

public class Panel3002Smart extends ConfigurationSmart {

	/**
	 * Property kinds, compared with getID() of each property; getCurrTouchArea returns the same
	 * numbers for a touched field.
	 */
	private final static int TYPE_INT = 0;
	private final static int TYPE_LIST = 1;
	private final static int TYPE_ADDR4 = 2;
	private final static int TYPE_ADDR5 = 3;

	/**
	 * Size of the save confirmation dialog, added to its top-left corner in onInit.
	 */
	private final static int confirmBoxWidth = 260;
	private final static int confirmBoxHeight = 100;

	/**
	 * Dialog button captions; notify recognises Yes by comparing a button caption with element 0.
	 * The array is static, so all instances share it.
	 */
	private static String[] saveConfirmButtonStr = new String[2];

	private CgpGraphicFile IOConfigPic;

	/**
	 * Keypad overlay; it gets presses before anything else and is painted over the page fields.
	 */
	private SmartKeypad Smart_Object2;

	private CgpComboBox driverSelect;
	/**
	 * driverArray always belongs to currDriver; newDriver holds a pending choice while the
	 * confirmation dialog is open.
	 */
	private String currDriver; // current select driver
	private String newDriver; // new select driver from the combo box

	/**
	 * Drawn in place of the fields when there are no properties; with no equipment or driver at
	 * all it is also the only combo entry.
	 */
	private String noConfig; // "no equip/driver" is configured

	// power on default, no column is selected
	private int currTouchLine = -1;
	/**
	 * A line of -1 means no field is selected, and onDataChange then ignores keypad values; the
	 * column is the address field index, or 0 for integer and list fields.
	 */
	private int currTouchColumn = -1;

	// position to display keypad
	private int keypadX;
	/**
	 * Set by getCurrTouchArea for the field just touched.
	 */
	private int keypadY;

	/**
	 * Zero-based; the property shown on a line is driverArray[currPageNo * statTotal + line].
	 */
	private int currPageNo;
	private int totalProp; // total number of properties
	private int totalPage;

	private int pageItem; // 1~3 <= statTotal
	private int statTotal = 3; // 3 lines

	/**
	 * Per-line state of the current page, indexed 0..statTotal-1 and refilled by
	 * setCurrPageProperty.
	 */
	private int[] type = new int[statTotal];
	private String[] label = new String[statTotal];
	private boolean[] showList = new boolean[statTotal];
	private CgpComboBox[] list = new CgpComboBox[statTotal];

	// communication type, by type we know which panel we are in
	private String title;
	private String configType;

	/**
	 * textArea[0] holds the heading and textArea[1] the page number; rectArea[0] holds the driver
	 * combo, rectArea[1] the up button and rectArea[2] the down button. textArea, name and
	 * rectArea[0] keep width and height in right and bottom, because they are passed as sizes.
	 */
	private CgpArea[] textArea;
	private CgpArea[] rectArea;

	private CgpArea[] name;
	private CgpArea[] propInt;
	private CgpArea[] propCombo;
	private CgpArea[][] propAddr4;
	private CgpArea[][] propAddr5;

	/**
	 * Edits are made in place in these objects, and saveCurrentSetting hands the whole array back.
	 */
	private CgpCommConfig[] driverArray;

	/**
	 * False when the equipment or driver list is empty; notify then ignores every event and no
	 * properties are loaded.
	 */
	private boolean configOK = false;

	private CgpDialogBox saveConfirm;
	/**
	 * While true, pointer presses are not handled, and the next button notify decides what happens
	 * to the pending driver switch.
	 */
	private boolean saveConfirmShowing;

	/**
	 * Set by any edit; cleared only after a driver switch made through the dialog, not by
	 * saveCurrentSetting.
	 */
	private boolean isChanged = false;
	private byte errorHandle = CgpSystem.configureErrorHandling("ConfigurationMenu.txt");

	public void onInit() {
		CgpCommManager.CommConfigForceCommSystemSetup();

		// The keypad covers the same area as the panel and is shown on demand in onPointerPress.
		Smart_Object2 = new SmartKeypad(x1pos, y1pos, x2pos, y2pos, contextID);

		Smart_Object1 = new BackGroundSmart(x1pos, y1pos, x2pos, y2pos, contextID);
		Smart_Object1.setButton(1, "Con_Ok");
		Smart_Object1.setButton(0, "Con_Cancel");

		IOConfigPic = new CgpGraphicFile("ImageIOConfig.bmp", 83, 132, 118, 167, 0, 0, container);
		// the title of the config panel
		Smart_Object1.setTitle(IOConfigPic, getConfigString(title), true);

		textArea = new CgpArea[2];
		rectArea = new CgpArea[3];

		name = new CgpArea[statTotal];
		propInt = new CgpArea[statTotal];
		propCombo = new CgpArea[statTotal];
		propAddr4 = new CgpArea[statTotal][4];
		propAddr5 = new CgpArea[statTotal][5];

		if (showSmallSize) {
			name[0] = new CgpArea(30, 80, 200, 20); // Name1 No. 1
			name[1] = new CgpArea(30, 120, 200, 20); // Name1 No. 2
			name[2] = new CgpArea(30, 160, 200, 20); // Name1 No. 3

			propInt[0] = new CgpArea(30, 100, 120 + 30, 20 + 100);
			propInt[1] = new CgpArea(30, 140, 120 + 30, 20 + 140);
			propInt[2] = new CgpArea(30, 180, 120 + 30, 20 + 180);

			propCombo[0] = new CgpArea(30, 100, 209 + 30, 100 + 20);
			propCombo[1] = new CgpArea(30, 140, 209 + 30, 140 + 20);
			propCombo[2] = new CgpArea(30, 180, 209 + 30, 180 + 20);

			for (int m = 0; m < statTotal; m++)
				for (int n = 0; n < 4; n++)
					propAddr4[m][n] = new CgpArea(40 + 40 * n, 98 + 50 * m,
							40 + 40 * n + 25 + 7, 98 + 50 * m + 20);

			for (int m = 0; m < statTotal; m++)
				for (int n = 0; n < 5; n++)
					propAddr5[m][n] = new CgpArea(40 + 40 * n, 98 + 50 * m,
							40 + 40 * n + 25 + 7, 98 + 50 * m + 20);

			textArea[0] = new CgpArea(40, 22, 200, 22);
			textArea[1] = new CgpArea(90, 20, 200, 30);

			rectArea[0] = new CgpArea(30, 45, 250, 30);
			rectArea[1] = new CgpArea(260, 128, 290, 158);
			rectArea[2] = new CgpArea(260, 170, 290, 200);
		} else {
			name[0] = new CgpArea(110, 140, 310, 30); // Name1 ligne 1
			name[1] = new CgpArea(110, 220, 310, 30); // Name1 ligne 2
			name[2] = new CgpArea(110, 300, 310, 30); // Name1 ligne 3

			propInt[0] = new CgpArea(100, 175, 340, 200); // color blanche ligne1
			propInt[1] = new CgpArea(100, 252, 340, 280); // color blanche ligne2
			propInt[2] = new CgpArea(100, 332, 340, 360); // color blanche ligne3

			propCombo[0] = new CgpArea(100, 175, 340, 200); // color blanche ligne1
			propCombo[1] = new CgpArea(100, 252, 340, 280); // color blanche ligne2
			propCombo[2] = new CgpArea(100, 332, 340, 360); // color blanche ligne3

			// white fields of the 4-part address
			for (int i = 0; i < statTotal; i++)
				for (int j = 0; j < 4; j++)
					propAddr4[i][j] = new CgpArea(100 + 100 * j, 172 + 80 * i,
							100 + 100 * j + 90, 172 + 80 * i + 28);

			// white fields of the 5-part address
			for (int i = 0; i < statTotal; i++)
				for (int j = 0; j < 5; j++)
					propAddr5[i][j] = new CgpArea(100 + 80 * j, 172 + 80 * i,
							100 + 80 * j + 70, 172 + 80 * i + 28);

			textArea[0] = new CgpArea(100, 85, 170, 40);
			textArea[1] = new CgpArea(380, 130, 200, 30);

			rectArea[0] = new CgpArea(280, 85, 300, 35);
			rectArea[1] = new CgpArea(520, 320, 580, 350);
			rectArea[2] = new CgpArea(520, 370, 580, 400);
		}

		// Mode 0 lists equipment; any other title lists drivers.
		String[] equipmentList;
		if (getMode() == 0) {
			equipmentList = CgpCommManager.getEquipmentList(0);
		} else {
			equipmentList = CgpCommManager.getDriverList();
		}

		if (equipmentList.length > 0) {
			configOK = true;
			if (title.equals("Con_Equip_Config")) {
				noConfig = getConfigString("Con_Equip_NoConfig");
			} else {
				noConfig = getConfigString("Con_Driver_NoConfig");
			}
		} else {
			configOK = false;

			// With nothing configured, the combo gets a single entry holding the localized
			// no-equipment or no-driver message.
			equipmentList = new String[1];
			if (title.equals("Con_Equip_Config")) {
				noConfig = getConfigString("Con_NoEquip");
			} else {
				noConfig = getConfigString("Con_NoDriver");
			}
			equipmentList[0] = noConfig;
		}

		// rectArea[0] stores width and height, so they are added to left and top; the small layout
		// gives corners 30,45 to 280,75.
		driverSelect = new CgpComboBox(rectArea[0].left, rectArea[0].top, rectArea[0].left + rectArea[0].right,
				rectArea[0].top + rectArea[0].bottom, 120, contextID, container);
		driverSelect.setArrowScrollSize(40, 40);
		driverSelect.addSelectionListener(this);
		driverSelect.setFont(ConfigurationSmart.curFont);
		driverSelect.setTextHeight(40);

		driverSelect.setBuzzer(true);
		driverSelect.setListDown(true);

		driverSelect.addData(equipmentList);
		driverSelect.setColors(0xffffff, 0, 0);

		// display the first driver as current selection
		driverSelect.setSelectionIndex(0);

		// One list combo per page line, placed over propCombo; draw and onPointerPress use it only
		// while showList is set for that line.
		for (int i = 0; i < statTotal; i++) {
			list[i] = new CgpComboBox(propCombo[i].left, propCombo[i].top, propCombo[i].right, propCombo[i].bottom,
					120, contextID, container);
			list[i].setArrowScrollSize(40, 40);
			list[i].addSelectionListener(this);
			list[i].setFont(ConfigurationSmart.curFont);
			list[i].setTextHeight(40);

			list[i].setBuzzer(true);
			list[i].setListDown(true);

			list[i].setColors(0xffffff, 0, 0);
		}

		// Dialog position depends on the layout size.
		int saveX;
		int saveY;
		if (showSmallSize) {
			saveX = x1 + 30;
			saveY = y1 + 70;
		} else {
			saveX = x1 + 190;
			saveY = y1 + 190;
		}
		// The captions must be filled before the dialog is built, since the dialog receives this
		// array.
		saveConfirmButtonStr[0] = getConfigString("Con_Yes");
		saveConfirmButtonStr[1] = getConfigString("Con_No");
		saveConfirm = new CgpDialogBox(saveX, saveY, saveX + confirmBoxWidth, saveY + confirmBoxHeight, contextID,
				container, getConfigString("Con_SaveConfirm"), ConfigurationSmart.curFont, 0xc0c0c0, 0,
				this, saveConfirmButtonStr, true);
		// Runs last, because setCurrPageProperty fills the list combos created above.
		initDriverProperty();
	}

	/**
	 * Get if this panel configures equipment (0) or drivers (1).
	 */
	private final int getMode() {
		// Returns 0 for equipment and 1 for drivers; the value is passed to every CgpCommManager
		// call.
		int mode = -1;
		if (title.equals("Con_Equip_Config")) {
			mode = 0;
		} else {
			mode = 1;
		}
		return mode;
	}

	/**
	 * Load the properties of the current driver and show the first page.
	 */
	private final void initDriverProperty() {
		// With nothing configured, totalProp stays 0, so paint shows noConfig and the page loops
		// draw nothing.
		if (!configOK) {
			totalProp = 0;
			return;
		}

		// get current driver properties
		driverArray = CgpCommManager.getCommProperties(getMode(), currDriver);

		// Reset so that a field or page from the previous driver never indexes the new array.
		currTouchLine = -1;
		currTouchColumn = -1;
		currPageNo = 0;
		// request a redraw
		setDirty();
		// A null or empty array leaves pageItem 0, so no line is drawn or hit-tested.
		if (driverArray != null && driverArray.length != 0) {
			totalProp = driverArray.length;

			if (totalProp < statTotal) {
				pageItem = totalProp;
			} else {
				pageItem = statTotal;
			}
			// Rounds up: 7 properties give 7/3+1 = 3 pages, and 6 give 6/3+1 = 3, reduced to 2
			// because 6%3 is 0.
			totalPage = (totalProp / statTotal) + 1;
			if ((totalProp % statTotal) == 0)
				--totalPage;

			setCurrPageProperty();
		} else {
			// keep 0 when there is no property
			totalProp = 0;
			// keep 0 when there is no property
			pageItem = 0;
			setCurrPageProperty();
		}
	}

	/**
	 * draw all the contents for config panel.
	 */
	public void draw(int dc) {
		// The dialog is drawn last so that it covers the panel.
		super.draw(dc);
		driverSelect.draw(dc);
		// Lists of non-list lines stay hidden.
		for (int i = 0; i < statTotal; i++)
			if (showList[i]) {
				list[i].draw(dc);
			}

		CgpCanvas canvas = new CgpCanvas(dc);
		paint(canvas);
		if (saveConfirm != null)
			saveConfirm.draw(dc);
	}

	/**
	 * draw the canvas content
	 */
	public void paint(CgpCanvas canvas) {
		// Black text, or white on monochrome displays.
		canvas.setFont(ConfigurationSmart.curFont);
		canvas.setColor(0);
		if (monoColor) {
			canvas.setColor(0xffffff);
		}

		// display the configType string
		canvas.setTextAlignment(0);
		canvas.drawString(configType, textArea[0].left, textArea[0].top, textArea[0].right, textArea[0].bottom);

		if (totalProp != 0) {
			// display the current page No.
			canvas.setTextAlignment(2);
			// One-based, for example "2/3" on the second of three pages.
			canvas.drawString(Integer.toString(currPageNo + 1) + "/" + Integer.toString(totalPage), textArea[1].left,
					textArea[1].top, textArea[1].right, textArea[1].bottom);

			canvas.setTextAlignment(0);
			for (int m = 0; m < pageItem; m++) {
				canvas.drawString(label[m], name[m].left, name[m].top, name[m].right, name[m].bottom);
			}

			// Arrow buttons are painted only when properties exist. onPointerPress still hit-tests
			// them, but with no properties neither arrow changes the page.
			Smart_Object1.paintButton(canvas, rectArea[1].left, rectArea[1].top, rectArea[1].right - rectArea[1].left,
					rectArea[1].bottom - rectArea[1].top);
			Smart_Object1.paintButton(canvas, rectArea[2].left, rectArea[2].top, rectArea[2].right - rectArea[2].left,
					rectArea[2].bottom - rectArea[2].top);
			drawUpArrow(canvas, 0xff0000, 0xffffff, rectArea[1].left, rectArea[1].top,
					rectArea[1].right - rectArea[1].left, rectArea[1].bottom - rectArea[1].top);
			drawDownArrow(canvas, 0xff0000, 0xffffff, rectArea[2].left, rectArea[2].top,
					rectArea[2].right - rectArea[2].left, rectArea[2].bottom - rectArea[2].top);
		} // if (totalProp!=0)
		else {
			// Width runs from the first integer field to the right edge of the last five-part
			// address field.
			canvas.drawString(noConfig, propInt[0].left, propInt[0].top, propAddr5[0][4].right - propInt[0].left, 40);
		}

		canvas.setTextAlignment(1);
		// Value fields are drawn per line type; labels were drawn above.
		for (int m = 0; m < pageItem; m++) {
			// property value
			int value, min, max;
			int addr[];
			// index of the property in driverArray
			int props = currPageNo * statTotal + m;

			switch (type[m]) {
			case TYPE_INT:

				// White sunken box with the value, then Min and Max text to its right; alignment
				// is restored to centred for the next line.
				canvas.setColor(0xffffff);
				canvas.fill3DRect(propInt[m].left, propInt[m].top, propInt[m].right - propInt[m].left,
						propInt[m].bottom - propInt[m].top, false);

				value = driverArray[props].getIntValue();
				min = driverArray[props].getIntMin();
				max = driverArray[props].getIntMax();

				canvas.setColor(0);
				canvas.drawString(Integer.toString(value), propInt[m].left, propInt[m].top,
						propInt[m].right - propInt[m].left, propInt[m].bottom - propInt[m].top);

				if (monoColor) {
					canvas.setColor(0xffffff);
				}
				// display the max and min value to user
				canvas.setTextAlignment(0);
				canvas.drawString("Min:" + Integer.toString(min), propInt[m].right + 20, propInt[m].top - 5, 100, 15);
				canvas.drawString("Max:" + Integer.toString(max), propInt[m].right + 20, propInt[m].top + 10, 100, 15);
				canvas.setTextAlignment(1);
				break;

			// Only a border is drawn here; the combo itself is drawn in draw().
			case TYPE_LIST:
				canvas.setColor(0xffffff);
				if (showList[m]) {
					canvas.draw3DRect(propCombo[m].left, propCombo[m].top, propCombo[m].right - propCombo[m].left,
							propCombo[m].bottom - propCombo[m].top, false);
				}
				break;

			// Four boxes, plus a 2x2 dot 3 px right of each of the first three boxes as separator.
			case TYPE_ADDR4:
				addr = driverArray[props].getAddress();
				for (int k = 0; k < 4; k++) {
					canvas.setColor(0xffffff);
					canvas.fill3DRect(propAddr4[m][k].left, propAddr4[m][k].top,
							propAddr4[m][k].right - propAddr4[m][k].left,
							propAddr4[m][k].bottom - propAddr4[m][k].top, false);
					canvas.setColor(0);
					canvas.drawString(Integer.toString(addr[k]), propAddr4[m][k].left, propAddr4[m][k].top,
							propAddr4[m][k].right - propAddr4[m][k].left,
							propAddr4[m][k].bottom - propAddr4[m][k].top);
				}
				canvas.setColor(0);
				for (int k = 0; k < 3; k++)
					canvas.fillRect(propAddr4[m][k].right + 3, propAddr4[m][k].bottom - 2, 2, 2);
				break;

			// Same as the four-part case with five boxes and four dots.
			case TYPE_ADDR5:
				addr = driverArray[props].getAddress();
				for (int k = 0; k < 5; k++) {
					canvas.setColor(0xffffff);
					canvas.fill3DRect(propAddr5[m][k].left, propAddr5[m][k].top,
							propAddr5[m][k].right - propAddr5[m][k].left,
							propAddr5[m][k].bottom - propAddr5[m][k].top, false);
					canvas.setColor(0);
					canvas.drawString(Integer.toString(addr[k]), propAddr5[m][k].left, propAddr5[m][k].top,
							propAddr5[m][k].right - propAddr5[m][k].left,
							propAddr5[m][k].bottom - propAddr5[m][k].top);
				}
				canvas.setColor(0);
				for (int k = 0; k < 4; k++)
					canvas.fillRect(propAddr5[m][k].right + 3, propAddr5[m][k].bottom - 2, 2, 2);
				break;
			}
		}

		// Draw the border of the select box
		canvas.draw3DRect(rectArea[0].left, rectArea[0].top, rectArea[0].right, rectArea[0].bottom, false);

		// The keypad is painted after the fields so it overlays them.
		Smart_Object2.draw(canvas.DeviceContext);
		// Display a warning message
		if (((CgpTag) CgpTagDB._ShowSystemMessage).getIntValue() == 1)
			Smart_Object1.paintErrorDialog(canvas);
	}

	/**
	 * Receives combo selections and dialog button presses.
	 */
	public void notify(CgpSmartObject obj) {
		if (!configOK)
			return;

		// With the dialog open only buttons count. Yes with a failed save restores the combo to
		// currDriver, closes the dialog and keeps the edits; No skips the save and reaches the
		// switch below.
		if (saveConfirmShowing) {
			if (!(obj instanceof CgpButton))
				return;

			if (((CgpButton) obj).getCaption().equals(saveConfirmButtonStr[0])) {
				if (!saveCurrentSetting()) {
					driverSelect.setDisplayItem(currDriver);
					saveConfirmShowing = false;
					setDirty();
					return;
				}
			}
		}

		// The current page must be valid before the driver changes; otherwise the combo is reset
		// to currDriver.
		if (obj == driverSelect) {

			newDriver = driverSelect.getSelectionString();
			if (!validate()) {
				CgpSystem.setError("Con_Commset_Invalid", errorHandle);
				CgpSystem.outputError("");
				driverSelect.setDisplayItem(currDriver);
				return;
			}
			// Pending edits defer the switch until the dialog is answered.
			if (saveConfirm != null && isChanged) {
				saveConfirmShowing = true;
				saveConfirm.show();
				return;
			} else {
				currDriver = newDriver;
				initDriverProperty();
			}
		}

		// Reached after Yes with a successful save, or after No; reloading replaces driverArray,
		// so unsaved edits are dropped.
		if (saveConfirmShowing) {
			currDriver = newDriver;
			initDriverProperty();
			isChanged = false;
			saveConfirmShowing = false;
		}

		if (totalProp == 0)
			return;

		// A changed list selection is written to the property on that line and marks the panel
		// changed.
		for (int m = 0; m < statTotal; m++) {
			if (obj == list[m]) {
				int idx = list[m].getSelectionIndex();
				if (driverArray[currPageNo * statTotal + m].getListComboIndex() != idx) {
					driverArray[currPageNo * statTotal + m].setListComboIndex(idx);
					isChanged = true;
				}
				break;
			}
		} // for
	}

	/**
	 * Store the value entered on the keypad into the touched property.
	 */
	public boolean onDataChange(CgpTag tagBase, int index) {
		// Called when a tag changes; only keypad writes to __CommSetting are applied, to the field
		// recorded by getCurrTouchArea.
		int value;

		// No field is selected, so the value is not for this panel.
		if (currTouchLine == -1)
			return true;

		if (totalProp == 0)
			return false;

		if (tagBase == ConfigTagDB.__CommSetting) {
			value = ((CgpTag) ConfigTagDB.__CommSetting).getIntValue();
		} else {
			return false;
		}

		// focus line index
		int currFocus = currPageNo * statTotal + currTouchLine;

		// List lines are skipped; notify already stored their value.
		switch (type[currTouchLine]) {
		case TYPE_INT:
			if (driverArray[currFocus].getIntValue() != value) {
				driverArray[currFocus].setIntValue(value);
				isChanged = true;
			}
			break;
		case TYPE_ADDR4:
		case TYPE_ADDR5:
			// Only the touched address field is replaced, and only when it differs.
			if (driverArray[currFocus].getAddress()[currTouchColumn] != value) {
				driverArray[currFocus].setAddressOneField(currTouchColumn, value);
				isChanged = true;
			}
			break;
		}
		// no need for list, done in notify()

		return true;
	}

	public boolean onPointerPress(CgpPointerEvent event) {
		CgpArea area = event.getArea();

		// While the dialog is open, presses are not handled here.
		if (saveConfirmShowing) {
			return false;
		}

		// Priority order: keypad, driver combo, then the visible list combos.
		if (Smart_Object2.onPointerPress(event))
			return true;

		if (driverSelect.onPointerPress(event)) {
			return true;
		}

		boolean state1 = false;
		boolean state2 = false;
		boolean state3 = false;

		// Every visible list receives the event, with no short-circuit.
		if (showList[0])
			state1 = list[0].onPointerPress(event);

		if (showList[1])
			state2 = list[1].onPointerPress(event);

		if (showList[2])
			state3 = list[2].onPointerPress(event);

		if (state1 || state2 || state3)
			return true;

		// Smart_Object1 button action: 3 = cancel, 4 = OK
		int tag = Smart_Object1.touchedObject(area);
		if (tag != -1) {
			switch (tag) {
			case 3:
				CgpSystem.beep(false);
				CgpConfiguration.configObj.openConfigurationPanel(3001);
				break;

			case 4:
				CgpSystem.beep(false);
				// Only the current page is validated; on failure the panel stays open.
				if (!validate()) {
					CgpSystem.setError("Con_Commset_Invalid", errorHandle);
					CgpSystem.outputError("");
					return true;
				}

				// Panel 3001 opens only after a successful save; a failed save shows its error and
				// the panel stays open.
				if (saveCurrentSetting()) {
					CgpConfiguration.configObj.openConfigurationPanel(3001);
				}
			default:
				break;
			}
			return true;
		}

		// The up button gives tag 0 and the down button tag 1; tag is -1 here.
		for (int m = 0; m < 2; m++)
			if (rectArea[m + 1].intersects(area))
				tag = m;
		// A touched field overrides the arrow tag: a list gives 4, which has no case because the
		// combo handles it, and an integer or address field gives 3. The call also records or
		// clears the touched line.
		int k = getCurrTouchArea(area);
		if (k == 1)
			tag = 4;
		else if (k != -1)
			tag = 3;

		switch (tag) {
		case 0:
			// turn prev page
			CgpSystem.beep(false);
			// pageitem always set to 3 except in last page when it may have
			// less than 3
			if (currPageNo > 0) {
				// The page is validated before it is left.
				if (!validate()) {
					CgpSystem.setError("Con_Commset_Invalid", errorHandle);
					CgpSystem.outputError("");
					return true;
				}
				currPageNo--;
				// Every page before the last is full.
				pageItem = statTotal;
				setCurrPageProperty();
			}
			break;

		case 1:
			// turn next page, pageItem=3 except for the last page
			CgpSystem.beep(false);
			// A next page exists when properties lie beyond this one. For example, with 7
			// properties on page 1, 6 < 7 moves to page 2 with pageItem 7-6 = 1.
			if ((currPageNo + 1) * statTotal < totalProp)
			{
				if (!validate()) {
					CgpSystem.setError("Con_Commset_Invalid", errorHandle);
					CgpSystem.outputError("");
					return true;
				}
				currPageNo++;
				if ((currPageNo + 1) * statTotal <= totalProp)
					pageItem = statTotal;
				else
					pageItem = totalProp - currPageNo * statTotal;
				setCurrPageProperty();
			}
			break;

		case 3:
			CgpSystem.beep(false);
			// Writes the touched field's value to the tag that the keypad edits; onDataChange
			// receives the result.
			int display = getCurrentDisplayValue(k);
			((CgpTag) ConfigTagDB.__CommSetting).write(display);
			Smart_Object2.show(ConfigTagDB.__CommSetting, keypadX, keypadY);
			break;
		}
		return true;
	}

	public boolean onPointerRelease() {
		return Smart_Object2.onPointerRelease();
	}

	/**
	 * Releases the combos and the dialog.
	 */
	public void onShutdown() {
		if (driverSelect != null) {
			driverSelect.shutdown();
			driverSelect = null;
		}

		if (saveConfirm != null) {
			saveConfirm.shutdown();
			saveConfirm = null;
		}

		for (int i = 0; i < statTotal; i++) {
			if (list[i] != null) {
				list[i].shutdown();
				list[i] = null;
			}
		}
	}

	/**
	 * Set which property is selected.
	 * 
	 * @param area the touched area
	 * @return the type of the touched property, or -1 if none
	 */
	private final int getCurrTouchArea(CgpArea area) {
		// Set touched structure
		for (int k = 0; k < pageItem; k++) {
			// Returns on the first line whose field intersects the touch and records its line and
			// column.
			switch (type[k]) {
			case TYPE_INT:
				if (propInt[k].intersects(area)) {
					// Keypad position for integer fields.
					if (showSmallSize) {
						keypadX = 40;
						keypadY = 15;
					} else {
						keypadX = 100;
						keypadY = 140;
					}
					currTouchLine = k;
					currTouchColumn = 0;
					// get the int value
					int max = driverArray[currPageNo * statTotal + currTouchLine].getIntMax();
					// The keypad tag receives the property's own range and current value before
					// the keypad opens.
					int min = driverArray[currPageNo * statTotal + currTouchLine].getIntMin();

					((ConfigTagDB.__CommSetting)).setMinMaxValues(min, max);
					((CgpTag) ConfigTagDB.__CommSetting)
							.write(driverArray[currPageNo * statTotal + currTouchLine].getIntValue());
					return 0;
				}
				break;

			case TYPE_LIST:
				if (propCombo[k].intersects(area)) {
					currTouchLine = k;
					currTouchColumn = 0;
					// List lines open no keypad.
					return 1;
				}
				break;

			case TYPE_ADDR4:
				for (int i = 0; i < 4; i++) {
					// For later fields the keypad is moved right: field 3 and above in the small
					// layout, field 2 and above in the large one.
					if (propAddr4[k][i].intersects(area)) {
						if (showSmallSize) {
							keypadY = 15;
							keypadX = 40;
							if (i > 2)
								keypadX = 80;
						} else {
							keypadX = 100;
							if (i >= 2)
								keypadX = 280;
							keypadY = 140;
						}
						currTouchLine = k;
						currTouchColumn = i;

						// Each address field is limited to 0..255.
						int[] addr = driverArray[currPageNo * statTotal + currTouchLine].getAddress();
						((ConfigTagDB.__CommSetting)).setMinMaxValues(0, 255);
						((CgpTag) ConfigTagDB.__CommSetting).write(addr[currTouchColumn]);
						return 2;
					}
				}
				break;

			case TYPE_ADDR5:
				for (int i = 0; i < 5; i++) {
					if (propAddr5[k][i].intersects(area)) {
						if (showSmallSize) {
							keypadY = 15;
							keypadX = 40;
							if (i > 2)
								keypadX = 80;
						} else {
							keypadX = 100;
							if (i >= 2)
								keypadX = 280;
							keypadY = 140;
						}
						currTouchLine = k;
						currTouchColumn = i;

						int[] addr = driverArray[currPageNo * statTotal + currTouchLine].getAddress();
						((ConfigTagDB.__CommSetting)).setMinMaxValues(0, 255);
						((CgpTag) ConfigTagDB.__CommSetting).write(addr[currTouchColumn]);
						return 3;
					}
				}
				break;
			}
		}
		// nothing touched
		currTouchLine = -1;
		// With the line now -1, onDataChange ignores keypad values until another field is touched.
		currTouchColumn = -1;
		return -1;
	}

	/**
	 * Set property of a page.
	 */
	private final void setCurrPageProperty() {
		// first close all list if these were opened
		for (int m = 0; m < statTotal; m++)
			showList[m] = false;

		// All lists are already hidden when there are no properties.
		if (totalProp == 0) {
			return;
		}

		// Lines past pageItem keep stale type and label, but no loop reads them because every loop
		// stops at pageItem.
		for (int m = 0; m < pageItem; m++) {
			// this should not be reached
			if (list[m] == null)
				return;

			int props = currPageNo * statTotal + m;
			label[m] = getConfigString(driverArray[props].getLabel());
			type[m] = driverArray[props].getID();
			// List entries are localized, and the stored combo index becomes the selection.
			if (type[m] == TYPE_LIST) {
				showList[m] = true;
				String[] distantItem = driverArray[props].getListCombo();
				String[] items = new String[distantItem.length];
				for (int k = 0; k < distantItem.length; k++) {
					items[k] = getConfigString(distantItem[k]);
				}
				(list[m]).setData(items);
				(list[m]).setSelectionIndex(driverArray[props].getListComboIndex());
			}
		} // for
	}

	/**
	 * Get the display value for current property.
	 */
	private final int getCurrentDisplayValue(int tag) {
		// tag is the getCurrTouchArea result; a list (1) or any other value yields 0.
		int i = 0;
		int props = currPageNo * statTotal + currTouchLine;

		if (totalProp == 0) {
			return 0;
		}

		switch (tag) {
		case 0:
			i = driverArray[props].getIntValue();
			break;
		case 2:
		case 3:
			i = driverArray[props].getAddress()[currTouchColumn];
			break;
		}
		return i;
	}

	/**
	 * 
	 * @return true when there was nothing to save or the save succeeded.
	 */
	public boolean saveCurrentSetting() {
		// Returns true without a call when nothing changed; isChanged is left as it is.
		if (configOK && isChanged) {
			// An empty returned string means success; any other string is an error key, which is
			// localized and reported.
			String errString = CgpCommManager.setCommProperties(getMode(), currDriver, driverArray);
			if (errString.compareTo("") != 0) {
				CgpSystem.setError(getConfigString(errString), errorHandle);
				CgpSystem.outputError("");
				return false;
			}
		}
		return true;
	}

	/**
	 * True when the first count entries are all nonzero; a count of 0 gives true.
	 */
	private final boolean noneZero(int addr[], int count) {
		for (int i = 0; i < count; i++) {
			if (addr[i] == 0)
				return false;
		}
		return true;
	}

	/**
	 * Validate the address.
	 */
	private final boolean validate() {
		// Checks only the lines on the current page. A five-part address must be nonzero in every
		// field up to its last nonzero field, and field 0 must be nonzero. For example,
		// {1,2,0,4,0} fails at field 2, while {1,2,3,0,0} and {5,0,0,0,0} pass.
		int[] addr;
		for (int m = 0; m < pageItem; m++) {
			if (type[m] == TYPE_ADDR5) {
				addr = driverArray[currPageNo * statTotal + m].getAddress();
				if (addr[4] != 0) {
					if (!noneZero(addr, 4))
						return false;
				} else if (addr[3] != 0) {
					if (!noneZero(addr, 3))
						return false;
				} else if (addr[2] != 0) {
					if (!noneZero(addr, 2))
						return false;
				} else {
					if (addr[1] != 0) {
						if (addr[0] == 0)
							return false;
					} else {
						if (addr[0] == 0)
							return false;
					}
				}
			} else if (type[m] == TYPE_ADDR4) {
				// A four-part address fails only when all four fields are 0.
				addr = driverArray[currPageNo * statTotal + m].getAddress();
				if (addr[0] == 0 && addr[1] == 0 && addr[2] == 0 && addr[3] == 0)
					return false;
			}
		}
		return true;
	}

	/**
	 * title is stored before init(), since getMode and onInit compare it; configType is the
	 * localized heading drawn at textArea[0].
	 */
	public Panel3002Smart(int x1pos, int y1pos, int x2pos, int y2pos, int contextID, String title, String s) {
		super(x1pos, y1pos, x2pos, y2pos, contextID);
		this.title = title;
		this.configType = getConfigString(s);
		init();
	}
}
