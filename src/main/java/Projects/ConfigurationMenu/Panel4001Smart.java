/*
 * Draws one vertical bar per storage medium, up to three, showing total, used and per-item memory.
 * onInit reads the media count and the totals once, then computes the bar rectangles and label
 * areas for the small or the full layout. paint scales the used amount and each item to the bar
 * height, stacks the item segments from the bottom up, and writes the labels. A touch handles only
 * the background object's index 3, which closes the panel; every touch is consumed.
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

/* Panel for viewing memory usage of each storage medium.
*/
////////////////////////////////////////////////////////////////////////
public class Panel4001Smart extends ConfigurationSmart
{
	// private variables here
	private static int colorValue[] = {0xFF00,0xFFFF,0xFFFF00,0xFFFFFF,0};
	/**
	 * Bar width and height in pixels; small-size mode changes them to 16 and 118 in onInit.
	 */
	private int width = 30;
    private int  height = 220;
	/**
	 * Capped at 3 in onInit because mediaName, nameRect and rect each hold three entries.
	 */
	private int mediaNum = 0;
	private int itemNum = 0;
	private String totalStr;
	private String usedStr;
	private String freeStr;
	private String mediaName[] = new String[3];
	private CgpArea nameRect[] = new CgpArea[3];
	private CgpArea rect[] = new CgpArea[3];
	private CgpGraphicFile MemInfoPic;
	private int eachWidth;
	private int totalMem[];
	private int usedMem[];


	//////////////////////////////////////////////////////////////////////////////////////////////////
	public void onInit()
	{
		// called when the panel is opened


		super.Smart_Object1 = new BackGroundSmart(x1pos, y1pos, x2pos, y2pos, contextID);
		Smart_Object1.setButton(0, "Con_Return");
		MemInfoPic = new CgpGraphicFile(
			"ImageMemInfo.bmp",
			83,
			132,
			118,
			167,
			0, 0, container);
		Smart_Object1.setTitle(MemInfoPic, getConfigString("Con_Memory"), true);
		int i, xStart, yStart;

		if (showSmallSize)
		{
			width = 16;
			height = 118;
		}
		totalStr = getConfigString("Con_Total");
		usedStr = getConfigString("Con_Used");
		freeStr = getConfigString("Con_Free");
		mediaNum= CgpSystem.getMemMedia();
		if (mediaNum > 3)
			mediaNum = 3;
		if (showSmallSize)
		{
			// Small layout: for example, 3 media give eachWidth 180/3+5 = 65 and xStart 100, and 2
			// media give 95. A single medium uses a fixed 80.
			eachWidth = 180 / mediaNum + 5;
			if (mediaNum == 1)
				eachWidth = 80;
			xStart = 35 + eachWidth;
			yStart = 62;
		}
		else
		{
			// Full layout: for example, 3 media give eachWidth 170 and xStart 40 + (170-30)/2 =
			// 110, which centres each 30 px bar in its column.
			eachWidth = 510 / mediaNum;
			xStart = 40 + (eachWidth - width) / 2;
			yStart = 140;
		}
		// Name order matches the medium index passed to getTotalMemory and getUsedMemory.
		mediaName[0] = "DRAM";
		mediaName[1] = getConfigString("Con_CFCard");
		mediaName[2] = getConfigString("Con_MainFlash");
		int nameOffset;
		if (!showSmallSize)
			for(i = 0; i < mediaNum; i++)
			{
				nameRect[i] = new CgpArea(xStart + i * eachWidth, 390, eachWidth, 20);
			}
		else
		{
			nameOffset = (eachWidth - width) / 2;
			// Small-mode label offsets are fixed for all three slots whatever mediaNum is.
			nameRect[0] = new CgpArea(xStart - nameOffset - 4 + 0, 184, eachWidth, 18);
			nameRect[1] = new CgpArea(xStart + eachWidth  - nameOffset - 15 + 0, 184, eachWidth + 20, 18);
			nameRect[2] = new CgpArea(xStart + eachWidth + eachWidth - nameOffset + 0, 184, eachWidth + 30, 18);
		}
		totalMem = new int[mediaNum];
		usedMem = new int[mediaNum];
		for(i = 0; i < mediaNum; i++)
		{
			// Totals and used amounts are read only here, so paint shows the values from when the
			// panel opened.
			totalMem[i] = CgpSystem.getTotalMemory(i);
			usedMem[i] = CgpSystem.getUsedMemory(i);
			// The right edge is left+width and the bottom is top+height. In full mode with 3
			// media, bar 0 spans (110,140)-(140,360) and bar 1 starts at x 280.
			rect[i] = new CgpArea(xStart + i * eachWidth, yStart,
				xStart + i * eachWidth + width, yStart + height);
		}
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////
	public void paint(CgpCanvas Can)
	{
		// Every bar is first filled whole in this colour, and the used portion is then painted
		// over it from the bottom.
		Can.setColor(0xFF00FF);
		int i,j,k;
		int total,used;
		for(i = 0; i < mediaNum; i++)
			Can.fillRect(rect[i].left, rect[i].top, width, height);
		Can.setFont(curFont);
		for(i = 0; i < mediaNum; i++)
		{
			total = totalMem[i];
			used = usedMem[i];
			// When either value is zero or negative, the whole bar is filled red and the item
			// segments are skipped; the labels later in paint are still drawn.
			if((total <= 0) || (used <= 0))
			{
				Can.setColor(0xFF0000);
				Can.fillRect(rect[i].left, rect[i].top, width, height);
				continue;
			}
			// The long multiply keeps height*used from overflowing int. For example, height 220,
			// used 3000 and total 12000 give tempH 55, drawn upward from the bar bottom.
			int tempH = (int) ((long) height * used / total);
			Can.setColor(0xFF0000);
			if(monoColor)
				Can.setColor(0xFFFFFF);
			Can.fillRect(rect[i].left, rect[i].top + height - tempH, width, tempH);
			Can.setColor(0xFF00FF);
			if(monoColor)
				Can.setColor(0xFFFFFF);
			// The Free label sits 5 px above the used part when at least 20 px of bar are free;
			// otherwise it is placed 20 px below the bar top.
			if(height - tempH >= 20)
				Can.drawString(freeStr, rect[i].left + width + 3, rect[i].top + height - tempH - 5);
			else
				Can.drawString(freeStr, rect[i].left + width + 3, rect[i].top + 20);
			int itemHeight;
			// The item count is read on every paint. Items start at index 2, and colorValue's five
			// entries cover items 2 to 6.
			itemNum = CgpSystem.getMemItem(i);
			itemHeight = 0;
			for(j = 2; j < itemNum; j++)
			{
				// Each item is scaled to the used height and added to itemHeight, so the segments
				// stack upward. For example, tempH 55, used 3000 and an item of 1200 give 22 px.
				// Only segments taller than 10 px get a name.
				k = (int) ((long) tempH * CgpSystem.getItemMemory(i, j) / used);
				itemHeight += k;
				Can.setColor(colorValue[j - 2]);
				Can.fillRect(rect[i].left, rect[i].top + height - itemHeight, width, k);
				if(monoColor)
					Can.setColor(0xFFFFFF);
				if(k > 10)
					Can.drawString(CgpSystem.getItemName(i, j), rect[i].left + width + 1,
								rect[i].top + height - itemHeight - 5, eachWidth - 15, 20);
			}
		}
		Can.setColor(0xFFFFFF);
		for(i = 0; i < mediaNum; i++)
		{
			if (showSmallSize)
				Can.drawString(mediaName[i], nameRect[i].left, nameRect[i].top, nameRect[i].right, nameRect[i].bottom);
			else
				Can.drawString(mediaName[i], nameRect[i].left, nameRect[i].top);
			// The first bar's value is prefixed with the total label and the last bar's value gets
			// "(KB)"; with a single medium both apply. A negative value shows " N/A".
			int tempData = totalMem[i];
			String tempStr;
			if(tempData >= 0)
			{
				tempStr = Integer.toString(tempData);
				if(i == 0)
					tempStr = totalStr + tempStr;
				if(i == mediaNum - 1)
					tempStr = tempStr.concat("(KB)");
			}
			else
				tempStr = " N/A";
			if (showSmallSize)
			{
				// In small mode the text lines sit at a fixed y of 40 for totals and 55 for used
				// amounts. The first label is shifted 70 px left of its bar and the last 6 px
				// left.
				if(i == 0)
					Can.drawString(tempStr, rect[i].left - 70, 40);
				else
					if(i == mediaNum - 1)
						Can.drawString(tempStr, rect[i].left - 6, 40);
					else
						Can.drawString(tempStr, rect[i].left, 40);
			}
			else
				Can.drawString(tempStr, rect[i].left - 14, 105);
			tempData = usedMem[i];
			if(tempData >= 0)
			{
				tempStr = Integer.toString(tempData);
				if(i == 0)
					tempStr = usedStr + tempStr;
				if(i == mediaNum - 1)
					tempStr = tempStr.concat("(KB)");
			}
			else
				tempStr = " N/A";
			if (showSmallSize)
			{
				if(i == 0)
					Can.drawString(tempStr, rect[i].left - 70, 55);
				else
					if (i==mediaNum - 1)
						Can.drawString(tempStr, rect[i].left - 6, 55);
					else
						Can.drawString(tempStr, rect[i].left, 55);
			}
			else
				Can.drawString(tempStr, rect[i].left - 14, 130);
		}
		// The top and left edges are drawn dark and the bottom and right edges white, giving each
		// bar a sunken bevel; in monochrome mode all four edges are white.
		Can.setColor(0x000000);
		if(monoColor)
			Can.setColor(0xFFFFFF);
		for(i = 0; i < mediaNum; i++)
		{
			Can.drawLine(rect[i].left, rect[i].top, rect[i].right, rect[i].top);
			Can.drawLine(rect[i].left, rect[i].top, rect[i].left, rect[i].bottom);
		}
		Can.setColor(0xFFFFFF);
		for(i = 0; i < mediaNum; i++)
		{
			Can.drawLine(rect[i].left, rect[i].bottom, rect[i].right, rect[i].bottom);
			Can.drawLine(rect[i].right, rect[i].bottom, rect[i].right, rect[i].top);
		}
		if(((CgpTag) CgpTagDB._ShowSystemMessage).getIntValue() == 1)
			Smart_Object1.paintErrorDialog(Can);

	}
	//////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean onPointerPress(CgpPointerEvent e)
	{
		// called when the area is touched in the area passed in.
		CgpArea touchArea = e.getArea();	 // get area here

		int i;

		// Only index 3 acts, closing this panel; a touch returns true whether or not it hits
		// anything.
		i = Smart_Object1.touchedObject(touchArea);
		if(i != -1)
		{
			switch(i)
			{
			case 3:
				CgpSystem.beep(false);
				CgpConfiguration.configObj.closeConfigurationPanel();
				break;
			}
			return true;
		}
		return true;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////
	// constructor
	public Panel4001Smart(int x1, int y1, int x2, int y2, int id)
	{
		super(x1, y1, x2, y2, id);

		init();

	}
}
