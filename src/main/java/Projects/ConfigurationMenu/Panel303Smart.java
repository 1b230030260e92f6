/*
 * Shows the stored display addresses from CgpConfiguration.configObj in a four-row scrolling list.
 * The user moves a selection with up/down arrows or by tapping a row, and can press Add, Delete,
 * Ok or Cancel. onInit builds every hit and drawing rectangle once, in one of two layouts chosen
 * by showSmallSize. paint and onPointerPress index those arrays, so both rely on onInit having
 * run. ListNumber (scroll offset) and SelectNumber (selection) are static, so they are shared by
 * all instances and persist across openings. Ok saves the access mode and writes the settings file
 * before opening panel 302; Cancel reloads the settings before opening panel 302.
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

public class Panel303Smart extends ConfigurationSmart
{
	/**
	 * Absolute index of the address shown in the top visible row.
	 */
	private static int ListNumber = 0;
	/**
	 * Absolute index of the selected address; paint highlights row SelectNumber-ListNumber, and
	 * Delete passes this index.
	 */
	private static int SelectNumber = 0;

	private CgpGraphicFile	proeViewPic;

	private CgpArea[] rectArea;
	private CgpArea[] textArea;
	private CgpArea[] lineArea;
	private CgpArea[] buttonArea;
	private CgpArea[] buttonSetArea;

    private String stringData[] = new String[3];
	/**
	 * Vertices of the up (index 0) and down (index 1) arrow triangles, three points each, passed
	 * straight to fillPolygon and drawPolygon.
	 */
	private int[][] xPoint = new int[2][3];
	private int[][] yPoint = new int[2][3];
	/**
	 * Holds the addresses for the visible rows; each paint refills only the first mim_count slots.
	 */
	private String[] ProeViewStr = new String[11];
    /**
     * Number of visible list rows; it also sizes buttonArea and bounds the row hit test.
     */
    private int LoopCountMax;
	/**
	 * Read once in onInit and written back unchanged by Ok and Add.
	 */
	private int AccessMode;


	public Panel303Smart(int x1pos, int y1pos, int x2pos, int y2pos,
								int contextID)
	{
		super(x1pos, y1pos, x2pos, y2pos, contextID);
		init();
	}

	public void onInit()
	{
		AccessMode = CgpConfiguration.configObj.getProeViewAccessMode();

		LoopCountMax = 4;

		stringData[0] = getConfigString("Con_eViewList"); //Pro/E View Address List
		stringData[1] = getConfigString("Con_eViewAdd"); //Add Display
		stringData[2] = getConfigString("Con_eViewDelete"); //Delete

		Smart_Object1 = new BackGroundSmart(x1pos, y1pos, x2pos, y2pos, contextID);
		Smart_Object1.setButton(1,"Con_Ok");
		Smart_Object1.setButton(0,"Con_Cancel");

		// picture for title
		proeViewPic = new CgpGraphicFile("ImageProeView.bmp", 83, 132, 118, 167, 0, 0,container);
		Smart_Object1.setTitle(proeViewPic, getConfigString("Con_ProeView"), true);

		rectArea = new CgpArea[4];
		textArea = new CgpArea[4+2];
		lineArea = new CgpArea[1];
		// buttonArea holds the two arrow buttons at 0 and 1, followed by one button per visible
		// row at 2..5.
		buttonArea = new CgpArea[LoopCountMax+2];
		buttonSetArea = new CgpArea[2];

		// Sets up the track regions

		if(showSmallSize)
		{
			// Every small-layout coordinate is an offset from the background's work area, so the
			// layout follows it.
			CgpArea AppsWorkArea = Smart_Object1.getWorkArea();

			textArea[0] = new CgpArea(AppsWorkArea.left+20, AppsWorkArea.top+20, 220, 20);		//Static String Area	(Pro/E View Address List)
			rectArea[0] = new CgpArea(AppsWorkArea.left+10, AppsWorkArea.top+10, AppsWorkArea.right-10, AppsWorkArea.bottom-10);	//Static Drawing Area
			rectArea[1] = new CgpArea(AppsWorkArea.left+16, AppsWorkArea.top+24, AppsWorkArea.left+226, AppsWorkArea.top+112);	//Title Area	
			rectArea[2] = new CgpArea(AppsWorkArea.left+230, AppsWorkArea.top+24, AppsWorkArea.left+250, AppsWorkArea.top+112);	//Cursol Button Area	
			rectArea[3] = new CgpArea(AppsWorkArea.left+20, AppsWorkArea.top+4, AppsWorkArea.left+230, AppsWorkArea.top+24);	//Title Area Static Drawing Area (Address)

			lineArea[0] = new CgpArea(AppsWorkArea.left+10, AppsWorkArea.top+116, AppsWorkArea.right-11, AppsWorkArea.top+116);	//Sub Title Line	

			// The arrow buttons are 20 px tall and sit at the top and bottom of the cursor column
			// rectArea[2].
			buttonArea[0] = new CgpArea(rectArea[2].left, rectArea[2].top, rectArea[2].right, rectArea[2].top+20);	//Cursol Button Area UP
			buttonArea[1] = new CgpArea(rectArea[2].left, rectArea[2].bottom-20, rectArea[2].right, rectArea[2].bottom);	//Cursol Button Area DOWN
			for (int i=0; i<LoopCountMax; i++)	{
				// Row i spans 22 px from rectArea[1].top+i*22; row 3, for example, covers top+66
				// to top+88. This matches the divider lines and the highlight offsets used in
				// paint.
				buttonArea[2+i] = new CgpArea(rectArea[1].left+2, rectArea[1].top+i*22, rectArea[1].right, rectArea[1].top+22+i*22);
			}
			// Triangle
			for (int i=0; i<2; i++)	{
				// Each triangle's apex is at left+10 and its base runs from left+3 to left+16.
				xPoint[i][0] = buttonArea[i].left+10;
				xPoint[i][1] = buttonArea[i].left+3;
				xPoint[i][2] = buttonArea[i].left+16;
			}
			// The apex is at top+3, above the base at top+15, so this triangle points up; the down
			// triangle swaps these heights.
			yPoint[0][0] = buttonArea[0].top+3;
			yPoint[0][1] = buttonArea[0].top+15;
			yPoint[0][2] = buttonArea[0].top+15;

			yPoint[1][0] = buttonArea[1].top+15;
			yPoint[1][1] = buttonArea[1].top+3;
			yPoint[1][2] = buttonArea[1].top+3;

			// Push buttons
			buttonSetArea[0] = new CgpArea(AppsWorkArea.left+54, AppsWorkArea.top+128, AppsWorkArea.left+140, AppsWorkArea.top+153);	//Setting Button
			buttonSetArea[1] = new CgpArea(AppsWorkArea.left+154, AppsWorkArea.top+128, AppsWorkArea.left+230, AppsWorkArea.top+153);	//Setting Button
			for (int i=0; i<2; i++)	{
				// Each button label reuses its button's rectangle, so the text is drawn inside the
				// button.
				textArea[1+i] = new CgpArea(buttonSetArea[i].left, buttonSetArea[i].top, buttonSetArea[i].right, buttonSetArea[i].bottom);	//	String Area
			}
		}
		else
		{
			// The large layout uses fixed screen coordinates, with 20 px rows and 30 px arrow
			// buttons.
			textArea[0] = new CgpArea(126, 130, 220, 20);		//Static String Area	(Pro/E View Address List)
			textArea[1] = new CgpArea(126, 180, 220, 20);		//Static String Area	( Add Display )
			textArea[2] = new CgpArea(126, 220, 220, 20);		//Static String Area	( Delete )
			textArea[3] = new CgpArea(92, 250, 220, 20);		//Title Area Static String Area	(Address)			
			rectArea[0] = new CgpArea(78, 96, 442, 396);	//Static Drawing Area
			rectArea[1] = new CgpArea(92, 256, 384, 386);	//Title Area
			rectArea[2] = new CgpArea(388, 256, 418, 386);	//Cursol Button Area
			lineArea[0] = new CgpArea(78, 146, 441, 146);	//Sub Title Line 
			buttonArea[0] = new CgpArea(rectArea[2].left, rectArea[2].top, rectArea[2].left+30, rectArea[2].top+30);	//Cursol Button Area UP
			buttonArea[1] = new CgpArea(rectArea[2].left, rectArea[2].bottom-30, rectArea[2].left+30, rectArea[2].bottom);	//Cursol Button Area DOWN
			for (int i=0; i<LoopCountMax; i++)	{
				buttonArea[2+i] = new CgpArea(rectArea[1].left+4, rectArea[1].top+i*20, rectArea[1].right, rectArea[1].top+20+i*20);
			}
			// Triangle
			for (int i=0; i<2; i++)	{
				xPoint[i][0] = buttonArea[i].left+15;
				xPoint[i][1] = buttonArea[i].left+6;
				xPoint[i][2] = buttonArea[i].left+25;
			}
			yPoint[0][0] = buttonArea[0].top+5;
			yPoint[0][1] = buttonArea[0].top+25;
			yPoint[0][2] = buttonArea[0].top+25;

			yPoint[1][0] = buttonArea[1].top+26;
			yPoint[1][1] = buttonArea[1].top+8;
			yPoint[1][2] = buttonArea[1].top+8;

			// Push buttons
			for (int i=0; i<2; i++)	{
				// For i=0 this gives 462,138 to 562,188; for i=1 it gives 462,238 to 562,288.
				buttonSetArea[i] = new CgpArea(462, 138+(i*100), 562, 188+(i*100));	//Setting Button
				textArea[4+i] = new CgpArea(buttonSetArea[i].left, buttonSetArea[i].top, buttonSetArea[i].right, buttonSetArea[i].bottom);	//	String Area
			}
		}
	}

	public void paint(CgpCanvas screen)
	{
		if(showSmallSize)
		{
			// Draw base of static drawing area
			screen.setColor(0x0ffffff);
			// drawRect and fillRect take width and height, so each is computed as right-left and
			// bottom-top.
			screen.drawRect( rectArea[0].left, rectArea[0].top, rectArea[0].right-rectArea[0].left, rectArea[0].bottom-rectArea[0].top);

			// Draw Line of Sub Title
			screen.drawLine(lineArea[0].left, lineArea[0].top, lineArea[0].right, lineArea[0].bottom);

			// Draw base of title
			screen.fillRect( rectArea[1].left, rectArea[1].top, rectArea[1].right-rectArea[1].left, rectArea[1].bottom-rectArea[1].top);

			// Draw base of cursol button
			screen.setColor(0x666666);
			screen.fillRect( rectArea[2].left, rectArea[2].top, rectArea[2].right-rectArea[2].left, rectArea[2].bottom-rectArea[2].top);
			// Draw base of title Static Area (Address)
			screen.setColor(0x999900);
			screen.fillRect( rectArea[3].left, rectArea[3].top, rectArea[3].right-rectArea[3].left, rectArea[3].bottom-rectArea[3].top);

			for (int i=0; i<2; i++)
				screen.draw3DRect(rectArea[1+i].left, rectArea[1+i].top, rectArea[1+i].right-rectArea[1+i].left, rectArea[1+i].bottom-rectArea[1+i].top, false);

			// Starting at i=1 skips the top edge, giving three dividers at +22, +44 and +66 that
			// separate the four rows.
			for (int i=1; i<LoopCountMax; i++){		// Draw lines in title
				screen.setColor(0x0000000);
				screen.drawLine(rectArea[1].left, rectArea[1].top + i*22,	rectArea[1].right - 1, rectArea[1].top + i*22);
			}

			for (int i=0; i<2; i++){	// Draw UP DOWN cursol buttons with red triangles
				Smart_Object1.paintButton(screen, buttonArea[i].left, buttonArea[i].top, buttonArea[i].right-buttonArea[i].left, buttonArea[i].bottom-buttonArea[i].top);
				screen.setColor(0x0ff0000);
				// Each arrow is filled red, then outlined white using the same three points.
				screen.fillPolygon(xPoint[i], yPoint[i], 3);

				screen.setColor(0x0ffffff);
				screen.drawPolygon(xPoint[i], yPoint[i], 3);
			}
			for (int i=0; i<2; i++)	// Draw push buttons
				Smart_Object1.paintButton(screen, buttonSetArea[i].left, buttonSetArea[i].top, buttonSetArea[i].right-buttonSetArea[i].left, buttonSetArea[i].bottom-buttonSetArea[i].top);	//BackGround Image

			// DO STRING DRAW
			screen.setFont(curFont);
			screen.setColor(0x0000000);

			for (int i=0; i<2; i++)	// Draw String (Mark)
			{
					// Draws the Add and Delete labels inside the push buttons placed in onInit.
					screen.drawString( stringData[1+i], textArea[1+i].left, textArea[1+i].top,
						textArea[1+i].right-textArea[1+i].left, textArea[1+i].bottom-textArea[1+i].top);
			}

			{
			int lp,hyphenCheck=0;
			String addBuffer1 = "";
			String addBuffer2 = "";
	
				if(monoColor)
					screen.setColor(0x0ffffff);
				screen.setTextAlignment(0);
				screen.drawString( stringData[0], textArea[0].left, textArea[0].top-22, 210, 24, true);		//TITLE

				screen.setTextAlignment(1);  

				// Counts the entries left from the scroll offset, capped at the visible row count.
				// With 6 entries and ListNumber 3 this gives 3 rows; with 10 entries and
				// ListNumber 0 it gives 4. A count of zero or less skips both loops, so no rows
				// are drawn.
				int mim_count = CgpConfiguration.configObj.getProeViewSettingNum() - ListNumber;
				if ( mim_count > LoopCountMax) 
					mim_count = LoopCountMax;

				// ADDRESS READ
				for (lp=0; lp<mim_count; lp++){
					// Addresses are fetched by absolute index, offset by the scroll position.
					ProeViewStr[lp] = CgpConfiguration.configObj.getProeViewIPaddrlist(ListNumber + lp);
				}
					// LIST ID
				for (lp=0; lp<mim_count; lp++){

					screen.setFont(curFont);

					// This is the selection's position inside the window; when it falls outside
					// 0..mim_count-1, no row is highlighted.
					int iptenPoint = (SelectNumber-ListNumber);
					String iptemp = ProeViewStr[lp];
					int better = iptemp.length();

					// Selected row: white text on black
					if ( iptenPoint == lp){
						screen.setColor(0x00000000);
						// The highlight is inset 2 px and is 18 px tall inside the 22 px row.
						screen.fillRect( rectArea[1].left+0+2, rectArea[1].top+(lp)*22+2, rectArea[1].right-rectArea[1].left-0-4, 18);
						screen.setColor(0x00FFFFFF);
						// long addresses are split onto two lines at the hyphen
						if (better >= 27 ) {
							if ((hyphenCheck = iptemp.indexOf('-')) != -1) {
								addBuffer1 = iptemp.substring ( 0, hyphenCheck );
								screen.drawString( addBuffer1, rectArea[1].left+2, rectArea[1].top+11+(lp)*22);
								addBuffer2 = iptemp.substring ( hyphenCheck );
								screen.drawString( addBuffer2, rectArea[1].left+18+2, rectArea[1].top+19+(lp)*22);
							}	else{
								screen.drawString( iptemp, rectArea[1].left+2, rectArea[1].top+19+(lp)*22);
							}
						}	else{
							screen.drawString( iptemp, rectArea[1].left+2, rectArea[1].top+19+(lp)*22);
						}

					// Other rows: black text
					}	else	{
						screen.setColor(0x0000000);
						// This uses the same split rule as the selected row, but in black text.
						if (better >= 27 ) {
							if ((hyphenCheck = iptemp.indexOf('-')) != -1) {
								addBuffer1 = iptemp.substring ( 0, hyphenCheck );
								screen.drawString( addBuffer1, rectArea[1].left+2, rectArea[1].top+11+(lp)*22);
								addBuffer2 = iptemp.substring ( hyphenCheck );
								screen.drawString( addBuffer2, rectArea[1].left+18+2, rectArea[1].top+19+(lp)*22);
							}	else{
								screen.drawString( iptemp, rectArea[1].left+2, rectArea[1].top+19+(lp)*22);
							}
						}	else{
							screen.drawString( iptemp, rectArea[1].left+2, rectArea[1].top+19+(lp)*22);
						}

					}	//IF
				}//for
			}
		}
		// The error dialog is painted last, on either layout, so it covers the panel whenever the
		// _ShowSystemMessage tag is 1.
		if( ( (CgpTag) CgpTagDB._ShowSystemMessage ).getIntValue() == 1 ) {
			Smart_Object1.paintErrorDialog( screen );
		}
	}

	public boolean onPointerPress(CgpPointerEvent event)
	{
		CgpArea area = event.getArea();
		int box;	
		// The background's objects are tested first. A hit on any of them returns at once, and
		// codes other than 3 and 4 are consumed with no action.
		if((box = Smart_Object1.touchedObject(area)) != -1) {
			switch(box)
			{
			case 3:	//Cancel
					CgpSystem.beep(false);
					// Reloading drops unsaved changes, such as deletions, before the panel is
					// left.
					CgpConfiguration.configObj.ProeViewReloadSettings(); //Revert the setting to the original one.
					CgpConfiguration.configObj.openConfigurationPanel(302);
				break;
			case 4: //Ok
					CgpSystem.beep(false);
					CgpConfiguration.configObj.setProeViewAccessMode( AccessMode );
					// The access mode is set before the file write, and the panel switches only
					// after the write.
					CgpConfiguration.configObj.ProeViewFileWrite(); //Write the setting of the Pro-E Display address.
					CgpConfiguration.configObj.openConfigurationPanel(302);
				break;
			}
			return true;
		}

			int b_select=-1;
			// The first matching area wins: index 0 is up, 1 is down, and 2..5 are the rows.
			for (int loop=0; loop<(LoopCountMax+2); loop++)
			{
				if (buttonArea[loop].intersects(area)) {
					b_select = loop;
					break;
				}
			}
			// Total number of stored addresses, used to bound scrolling and selection.
			int mini = CgpConfiguration.configObj.getProeViewSettingNum();
			switch (b_select) {
				case 0:	// UP CURSOL
					CgpSystem.beep(false);
					// The window scrolls when there are more entries than visible rows, or while it
					// is still scrolled down. For
					// example, with 6 entries ListNumber can reach 2, since 6-2 is not greater
					// than 4.
					if ( mini> LoopCountMax || ListNumber > 0) {
						ListNumber -= 1;
						if ( ListNumber <= -1)
							ListNumber = 0;
					}
					// The selection moves with the window and is clamped at 0.
					SelectNumber -= 1;
					if ( SelectNumber <= -1)
						SelectNumber = 0;
					break;

				case 1:	// DOWN CURSOL
					CgpSystem.beep(false);
					// Scrolling continues only while more than LoopCountMax entries remain from
					// the offset. With 6 entries, ListNumber goes 0, 1, 2, then stops because 6-2
					// is 4.
					if ( mini > LoopCountMax) {
						if ((mini - ListNumber) > LoopCountMax) {
							ListNumber += 1;
							if ( ListNumber >= mini)
								ListNumber = mini-1;
						}
					}
					SelectNumber += 1;
					// Clamping to mini-1 leaves SelectNumber at -1 when there are no entries.
					if ( SelectNumber >= mini)
						SelectNumber = mini-1;
					break;

				case 2:	// ADDRESS BUTTON1
					CgpSystem.beep(false);
					// A row tap selects the entry ListNumber plus the row's position.
					SelectNumber = ListNumber;
					break;

				case 3:	// ADDRESS BUTTON2
					CgpSystem.beep(false);
					SelectNumber = ListNumber + 1;
					break;

				case 4:	// ADDRESS BUTTON3
					CgpSystem.beep(false);
					SelectNumber = ListNumber + 2;
					break;

				case 5:	// ADDRESS BUTTON4
					CgpSystem.beep(false);
					SelectNumber = ListNumber + 3;
					break;

				case 6:	// ADDRESS BUTTON5
					CgpSystem.beep(false);
					SelectNumber = ListNumber + 4;
					break;
			}

			// Reset so an arrow or row index found above is not read as a push-button hit.
			b_select=-1;
			for (int loop = 0; loop < 2; loop++) {
				if (buttonSetArea[loop].intersects(area)) {
					b_select = loop;
					break;
				}
			}
			switch (b_select) {
			case 0:	// ADD DISPLAY
					CgpSystem.beep(false);
					CgpConfiguration.configObj.setProeViewAccessMode( AccessMode );	
					// Saves the access mode before switching to panel 304.
					CgpConfiguration.configObj.openConfigurationPanel(304);
				break;
			case 1:	// DELETE 
					CgpSystem.beep(false);
					// Removes the entry at SelectNumber; ListNumber and SelectNumber are left
					// unchanged here.
					CgpConfiguration.configObj.ProeViewIPaddrDelete( SelectNumber );
				break;
			}

		// Every press is reported as handled, whether or not it hit anything.
		return true;
	}
}
