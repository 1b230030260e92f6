/*
 * Drives a configuration panel where the user enters either one IPv4 address or a start-to-end
 * address range. Each address is four fields held in tags of ConfigTagDB. onInit builds the
 * keypad, the background and every hit area for either the small or the large screen layout, and
 * both paint and onPointerPress read those same arrays, so onInit has to run before either of
 * them. A press goes first to the keypad, then to the two background buttons, then to the two
 * radio buttons and last to the edit fields, where it opens the keypad on the tag behind the
 * touched field. OK joins the fields into one string, passes it to setProeViewIPAddr, and uses the
 * returned code to pick the next panel and any error message.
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

public class Panel304Smart extends ConfigurationSmart
{
	/**
	 * Static, so the chosen mode is shared by every instance and survives the panel being built
	 * again; true makes fields 0 to 3 editable, false makes fields 4 to 11 editable.
	 */
	private static boolean addSingleIPMode = true;
	/**
	 * Side of the square radio button in pixels; the 5-pixel selection dot that paint puts 5
	 * pixels inside it is centred because 5 + 5 + 5 = 15.
	 */
	private final static int kRadioBtnWidth 		= 15;
	/**
	 * Height, width and left-to-left step of each edit field in the large layout; with a width of
	 * 72 and a step of 84, neighbouring fields leave a 12-pixel gap for the separator dot.
	 */
	private final static int kEditFieldHeight 		= 26;
	private final static int kEditFieldWidth 		= 72;
	private final static int kEditFieldOffset 		= 84;
  /**
   * Keypad that edits one tag at a time; it sees every press and release before the panel does and
   * is drawn over the panel.
   */
  private SmartKeypad Smart_Object2;
  private CgpGraphicFile proeViewPic;
  /**
   * Twelve edit fields in rows of four: 0 to 3 form the single address, 4 to 7 the range start and
   * 8 to 11 the range end, and each index matches one ConfigTagDB field tag.
   */
  private CgpArea rectArea[];
  /**
   * Label positions; the large layout uses all five, the small layout only the first four.
   */
  private CgpArea textArea[];
  /**
   * The two radio buttons: index 0 selects one address, index 1 selects a range.
   */
  private CgpArea ovalArea[];
  private CgpArea lineArea[];
  /**
   * Only assigned and only painted in the large layout.
   */
  private CgpArea errorTextArea;
  /**
   * Slots 0 to 6 hold display texts and slots 7 to 11 hold error keys, chosen as stringData[6 +
   * errorCode].
   */
  private String  stringData[] 	= new String[12];
  /**
   * Result of the last setProeViewIPAddr call; in the large layout only zero lets the panel move
   * on.
   */
  private int errorCode 			= 0;

/***************************************************************/
public  boolean onPointerPress(CgpPointerEvent evt)
{
	//Check if any onscreen object got pressed
	CgpArea pointerArea  	= 	evt.getArea();	
	
	// When the keypad reports the press as handled, nothing behind it sees that press.
	if (Smart_Object2.onPointerPress(evt) == true)	
		return true;
			    	  	
	// -1 means no background button was hit; any other value ends the press after the switch,
	// including values the switch does not handle.
	int pressedButton = Smart_Object1.touchedObject(pointerArea);

	//A background button was touched
	if (pressedButton != -1)
	{	
	    switch(pressedButton)
	    {
	    	case 3:	//Cancel Button Pressed 
					CgpSystem.beep(false);
	    			// Cancel leaves the field tags as they are and returns to panel 303 in the
	    			// small layout or panel 302 in the large one.
	    			if(showSmallSize)
	    				CgpConfiguration.configObj.openConfigurationPanel(303);	    				
	    			else
	    				CgpConfiguration.configObj.openConfigurationPanel(302);
				break;
	    	case 4:  //OK Button Pressed 
					CgpSystem.beep(false);
					
					String address;
					
					if(addSingleIPMode)
					address = 	new StringBuffer().append(((CgpTag)ConfigTagDB.__ProeViewIPAddrField1_1).getStringValue()).append(".").
													 append(((CgpTag)ConfigTagDB.__ProeViewIPAddrField1_2).getStringValue()).append(".").
													 append(((CgpTag)ConfigTagDB.__ProeViewIPAddrField1_3).getStringValue()).append(".").
													 append(((CgpTag)ConfigTagDB.__ProeViewIPAddrField1_4).getStringValue()).toString();
					else
					address = 	new StringBuffer().append(((CgpTag)ConfigTagDB.__ProeViewIPAddrField2_1).getStringValue()).append(".").
							 				  	 append(((CgpTag)ConfigTagDB.__ProeViewIPAddrField2_2).getStringValue()).append(".").
							 					 append(((CgpTag)ConfigTagDB.__ProeViewIPAddrField2_3).getStringValue()).append(".").
							 					 append(((CgpTag)ConfigTagDB.__ProeViewIPAddrField2_4).getStringValue()).append("-").
							 					 append(((CgpTag)ConfigTagDB.__ProeViewIPAddrField3_1).getStringValue()).append(".").
							 					 append(((CgpTag)ConfigTagDB.__ProeViewIPAddrField3_2).getStringValue()).append(".").
							 					 append(((CgpTag)ConfigTagDB.__ProeViewIPAddrField3_3).getStringValue()).append(".").
							 					 append(((CgpTag)ConfigTagDB.__ProeViewIPAddrField3_4).getStringValue()).toString();

					errorCode = CgpConfiguration.configObj.setProeViewIPAddr(address);
					
					// The small layout always moves on to panel 303 whatever the result. The large
					// layout moves on to panel 302 only when errorCode is 0 and otherwise stays
					// open so the entries can be corrected.
					if(showSmallSize)
	    				CgpConfiguration.configObj.openConfigurationPanel(303);	    				
	    			else
	    				{
	    				if(errorCode == 0)
	    					CgpConfiguration.configObj.openConfigurationPanel(302);
	    				}
	    				
					// Codes 1 to 5 map to the keys in stringData[7] to stringData[11]; for
					// example, code 2 selects stringData[8]. Zero, negative codes and codes of 6
					// or more show no message.
					if(errorCode > 0 && errorCode < 6)					
						{
						//Check if errorHandling is configured for the smart objects
						byte errorHandlingConfigured = CgpSystem.configureErrorHandling("ConfigurationMenu.txt");
				      	CgpSystem.setError(stringData[6+errorCode],errorHandlingConfigured);
				      	CgpSystem.outputError("");
						}
	    	break;
	    	}
	    
	    // A background button hit ends processing here, so the same press never also counts as a
	    // radio or field press.
	    return true;
	}
	
	int ovalIDSelected = -1;
	
	// Only the first radio button whose area intersects the press is taken.
	for(int k=0; k<2; k++)
    {
    	if(ovalArea[k].intersects(pointerArea) == true)
    	{
    		ovalIDSelected = k;
    		break;
    	}
    }
	    
    // Changing the mode does not return, so the same press also goes on to the field hit test
    // below, now using the new mode.
    switch(ovalIDSelected)
    {
    	case 0:		//Add Single IP Area selected
					CgpSystem.beep(false);	
					addSingleIPMode = true;
					break;
    	case 1:		//Add Multiple IP's Area selected
					CgpSystem.beep(false);	
					addSingleIPMode = false;
					break;
    }
    
    int rectAreaSelected = -1;    
            
    // Only fields of the active mode can be hit: single mode stops after index 3 and range mode
    // skips 0 to 3, so fields that paint shows in grey never open the keypad.
    for(int j=0; j<12; j++)
    {
    	if(addSingleIPMode)
    	{
    		if(j>3)
    			break;
    	}
    	else
    	{
    		if(j<4)
    			continue;
    	}
    			
    	if(rectArea[j].intersects(pointerArea) == true)
    	{
    		rectAreaSelected = j;
    		break;
    	}
    }
	
	//Position of the keypad for the selected address field
	int left 	= 80;
	// These defaults keep the keypad at 80, 15 unless a per-field rule below changes them.
	int top 	= 15;
    
    if(rectAreaSelected != -1)
    {
    	// The small layout only moves the keypad sideways: the first column of every row puts it
    	// at 20, the last column at 140, the middle two keep 80, and top stays 15.
    	if(showSmallSize)
        {
    		if(rectAreaSelected%4 == 0)
    			left 	= 20;
    		if(rectAreaSelected%4 == 3)
    			left 	= 140;
        }
    	else
    	{
    		// The large layout places the keypad relative to the touched field, taking a column
    		// offset from index % 4 and a row rule from the index range. For example, field 5 has
    		// left 318 and top 260, which gives left 300 and top 220.
    		if(rectAreaSelected%4 == 0)
    			left 	= rectArea[rectAreaSelected].left - 14;
    		if(rectAreaSelected%4 == 1)
    			left 	= rectArea[rectAreaSelected].left - 18;
    		if(rectAreaSelected%4 == 2)
    			left 	= rectArea[rectAreaSelected].left - 2;
    		if(rectAreaSelected%4 == 3)
    			left 	= rectArea[rectAreaSelected].left - 6;
    			
    		// For a first-row field, with top 160 and bottom 186, this gives a top of 141.
    		if(rectAreaSelected < 4)
    			top		= rectArea[rectAreaSelected].bottom - 45;    
    		else if(rectAreaSelected < 8)
    			top		= rectArea[rectAreaSelected].top - 40;
    		else
    			top		= rectArea[rectAreaSelected].top - 142;
    	}	
    }
    	
    
    // Each index opens the keypad on its own tag; -1 matches no case, so nothing is shown.
    switch(rectAreaSelected)
    {
    	case 0:		Smart_Object2.show(ConfigTagDB.__ProeViewIPAddrField1_1,left,top);	    	
					break;
    	case 1:		Smart_Object2.show(ConfigTagDB.__ProeViewIPAddrField1_2,left,top);
					break;
    	case 2:		Smart_Object2.show(ConfigTagDB.__ProeViewIPAddrField1_3,left,top);
					break;
    	case 3:		Smart_Object2.show(ConfigTagDB.__ProeViewIPAddrField1_4,left,top);
					break;
    	case 4:		Smart_Object2.show(ConfigTagDB.__ProeViewIPAddrField2_1,left,top);
					break;
    	case 5:		Smart_Object2.show(ConfigTagDB.__ProeViewIPAddrField2_2,left,top);
					break;
    	case 6:		Smart_Object2.show(ConfigTagDB.__ProeViewIPAddrField2_3,left,top);
					break;
    	case 7:		Smart_Object2.show(ConfigTagDB.__ProeViewIPAddrField2_4,left,top);
					break;
    	case 8:		Smart_Object2.show(ConfigTagDB.__ProeViewIPAddrField3_1,left,top);
					break;
    	case 9:		Smart_Object2.show(ConfigTagDB.__ProeViewIPAddrField3_2,left,top);
					break;
    	case 10:	Smart_Object2.show(ConfigTagDB.__ProeViewIPAddrField3_3,left,top);
					break;
    	case 11:	Smart_Object2.show(ConfigTagDB.__ProeViewIPAddrField3_4,left,top);
					break;
    }
	
	// Every press that gets this far is reported as handled, even one that hit nothing.
	return true;  
}

/*****************************************************************************/
public boolean onPointerRelease()
{
	// Release handling belongs entirely to the keypad; the panel adds none of its own.
	return Smart_Object2.onPointerRelease();
}

/****************************************************************************/

public  void paint(CgpCanvas canvas)
{	  
	// Both branches draw frames, label backgrounds, radio buttons, labels, fields, the selection
	// dot and the field values in the same order. They differ in positions, in which texts they
	// draw and in the large layout's error area.
	if(showSmallSize)
	{
		// white rectangles
		canvas.setColor(0x00FFFFFF);
		// For lineArea and textArea the stored right and bottom go straight into the last two
		// arguments, the slots where rectArea passes right - left and bottom - top.
		for(int i=0; i<2; ++i)
			canvas.drawRect(lineArea[i].left,lineArea[i].top,lineArea[i].right,lineArea[i].bottom);
			

		//Filled rectangles behind the radio button labels
		canvas.setColor(0x00999900);
		for(int i=0; i<2; ++i)
			canvas.fillRect(textArea[i].left - 24,textArea[i].top - 20 ,textArea[i].right,textArea[i].bottom);
		
		canvas.setColor(0x00FFFFFF);
		for(int i=0; i<2; i++)
		{
			// Each radio button is a white disc ringed 2 pixels outside it by two 180-degree arcs,
			// one white starting at 225 and one grey starting at 45.
			canvas.fillOval(ovalArea[i].left,ovalArea[i].top,ovalArea[i].right - ovalArea[i].left,ovalArea[i].bottom - ovalArea[i].top);
			canvas.drawArc(ovalArea[i].left-2,ovalArea[i].top-2,ovalArea[i].right - ovalArea[i].left + 4,ovalArea[i].bottom - ovalArea[i].top + 4, 225, 180);
		}			

		canvas.setColor(0x00666666);
		for(int i=0; i<2; i++)
			canvas.drawArc(ovalArea[i].left-2,ovalArea[i].top-2,ovalArea[i].right - ovalArea[i].left + 4,ovalArea[i].bottom - ovalArea[i].top + 4, 45, 180);

		
		// draw the text
	    canvas.setFont(curFont);
	    canvas.setColor(0x00000000);
	    if(monoColor)
	    	canvas.setColor(0x00FFFFFF);
	    	    
	    // The small layout draws texts 5 and 6 as the radio labels and texts 3 and 4 as the start
	    // and end labels; texts 0 to 2 are not drawn here.
	    canvas.drawString(stringData[5],textArea[0].left,textArea[0].top);
	    canvas.drawString(stringData[6],textArea[1].left,textArea[1].top);
	    canvas.drawString(stringData[3],textArea[2].left,textArea[2].top);
	    canvas.drawString(stringData[4],textArea[3].left,textArea[3].top);
	    
		// Fields of the active mode are filled white and the others grey, matching which fields
		// onPointerPress lets the user touch.
		if(addSingleIPMode)
			canvas.setColor(0x00FFFFFF);
		else
			canvas.setColor(0x00666666);
		
		for(int i=0; i<=3; i++)
			canvas.fillRect(rectArea[i].left,rectArea[i].top,rectArea[i].right - rectArea[i].left,rectArea[i].bottom - rectArea[i].top);
				

		if(!addSingleIPMode)
			canvas.setColor(0x00FFFFFF);
		else
			canvas.setColor(0x00666666);
				
		for(int i=4; i<12; i++)
			canvas.fillRect(rectArea[i].left,rectArea[i].top,rectArea[i].right - rectArea[i].left,rectArea[i].bottom - rectArea[i].top);			
		
		// The sunken 3D border goes around all twelve fields after both fills, so the fills do not
		// cover it.
		for(int i=0; i<12; i++)
			canvas.draw3DRect(rectArea[i].left,rectArea[i].top,rectArea[i].right - rectArea[i].left,rectArea[i].bottom - rectArea[i].top,false);			
		
		
		// Black stays set for the separator dots and field values drawn below, so monoColor does
		// not change them.
		canvas.setColor(0x00000000);

		if(addSingleIPMode)
			canvas.fillOval(ovalArea[0].left + 5,ovalArea[0].top + 5,5,5);
		else
			canvas.fillOval(ovalArea[1].left + 5,ovalArea[1].top + 5,5,5);
	    
	    // Field values are read from the tags on every paint, so a value set through the keypad
	    // appears at the next repaint.
	    String net_1[]    = new String[12];
	    
     	net_1[0]    = ((CgpTag)ConfigTagDB.__ProeViewIPAddrField1_1).getStringValue();
     	net_1[1]    = ((CgpTag)ConfigTagDB.__ProeViewIPAddrField1_2).getStringValue();
     	net_1[2]    = ((CgpTag)ConfigTagDB.__ProeViewIPAddrField1_3).getStringValue();
     	net_1[3]    = ((CgpTag)ConfigTagDB.__ProeViewIPAddrField1_4).getStringValue();
     	
     	net_1[4]    = ((CgpTag)ConfigTagDB.__ProeViewIPAddrField2_1).getStringValue();
     	net_1[5]    = ((CgpTag)ConfigTagDB.__ProeViewIPAddrField2_2).getStringValue();
     	net_1[6]    = ((CgpTag)ConfigTagDB.__ProeViewIPAddrField2_3).getStringValue();
     	net_1[7]    = ((CgpTag)ConfigTagDB.__ProeViewIPAddrField2_4).getStringValue();
     	
     	net_1[8]    = ((CgpTag)ConfigTagDB.__ProeViewIPAddrField3_1).getStringValue();
     	net_1[9]    = ((CgpTag)ConfigTagDB.__ProeViewIPAddrField3_2).getStringValue();
     	net_1[10]    = ((CgpTag)ConfigTagDB.__ProeViewIPAddrField3_3).getStringValue();
     	net_1[11]    = ((CgpTag)ConfigTagDB.__ProeViewIPAddrField3_4).getStringValue();     	
      	
      	for(int i=0; i<12; i++)
      	{
      		// (i+1) is a multiple of 4 only for i = 3, 7 and 11, the last field of each row, so
      		// each row gets three dots between its four fields.
      		if(((i+1)/4)*4 != (i+1))
        		canvas.fillRect(rectArea[i].right+3,rectArea[i].bottom - 2,2,2);
      		// Value text is drawn into a box one pixel larger than the field in each direction.
      		canvas.drawString(net_1[i],rectArea[i].left,rectArea[i].top,rectArea[i].right - rectArea[i].left + 1,rectArea[i].bottom - rectArea[i].top + 1);
      	}
	}
	else	
	{
		// white rectangles
		canvas.setColor(0x00FFFFFF);
		for(int i=0; i<2; ++i)
			canvas.drawRect(lineArea[i].left,lineArea[i].top,lineArea[i].right,lineArea[i].bottom);
			
		
		//Filled rectangles behind the radio button labels
		canvas.setColor(0x00999900);
		// The large layout widens the label background by 44 pixels to the left and adds 104 to
		// the stored right value.
		for(int i=0; i<2; ++i)
			canvas.fillRect(textArea[i].left - 44,textArea[i].top - 20 ,textArea[i].right + 104,textArea[i].bottom);
		
		canvas.setColor(0x00FFFFFF);
		for(int i=0; i<2; i++)
		{
			canvas.fillOval(ovalArea[i].left,ovalArea[i].top,ovalArea[i].right - ovalArea[i].left,ovalArea[i].bottom - ovalArea[i].top);
			canvas.drawArc(ovalArea[i].left-2,ovalArea[i].top-2,ovalArea[i].right - ovalArea[i].left + 4,ovalArea[i].bottom - ovalArea[i].top + 4, 225, 180);
			
		}			

		canvas.setColor(0x00666666);
		for(int i=0; i<2; i++)
			canvas.drawArc(ovalArea[i].left-2,ovalArea[i].top-2,ovalArea[i].right - ovalArea[i].left + 4,ovalArea[i].bottom - ovalArea[i].top + 4, 45, 180);
			
		
		// draw the text
	    canvas.setFont(curFont);
	    
	    if(monoColor)
	    	canvas.setColor(0x00FFFFFF);
	    else
	    	canvas.setColor(0x00000000);
	    
	    // Texts 0 to 2 are the two radio labels and the address label, each raised 5 pixels above
	    // its area's top.
	    for(int i=0; i<3; i++)
	    	canvas.drawString(stringData[i],textArea[i].left,textArea[i].top - 5);
	    
	    // The start and end labels are drawn with alignment 0 inside boxes; alignment 1 is set
	    // again afterwards and stays in force for the field values drawn below.
	    canvas.setTextAlignment(0);
	    for(int i=3; i<5; i++)
	    	canvas.drawString(stringData[i],textArea[i].left,textArea[i].top - 25,textArea[i].right,textArea[i].bottom);
	    
	    canvas.setTextAlignment(1);
		if(addSingleIPMode)
			canvas.setColor(0x00FFFFFF);
		else
			canvas.setColor(0x00666666);
		
		for(int i=0; i<=3; i++)
			canvas.fillRect(rectArea[i].left,rectArea[i].top,rectArea[i].right - rectArea[i].left,rectArea[i].bottom - rectArea[i].top);
				

		if(!addSingleIPMode)
			canvas.setColor(0x00FFFFFF);
		else
			canvas.setColor(0x00666666);
				
		for(int i=4; i<12; i++)
			canvas.fillRect(rectArea[i].left,rectArea[i].top,rectArea[i].right - rectArea[i].left,rectArea[i].bottom - rectArea[i].top);			
		
		for(int i=0; i<12; i++)
			canvas.draw3DRect(rectArea[i].left,rectArea[i].top,rectArea[i].right - rectArea[i].left,rectArea[i].bottom - rectArea[i].top,false);			
		
		
		canvas.setColor(0x00000000);

		if(addSingleIPMode)
			canvas.fillOval(ovalArea[0].left + 5,ovalArea[0].top + 5,5,5);
		else
			canvas.fillOval(ovalArea[1].left + 5,ovalArea[1].top + 5,5,5);
	    
	    String net_1[]    = new String[12];
	    
     	net_1[0]    = ((CgpTag)ConfigTagDB.__ProeViewIPAddrField1_1).getStringValue();
     	net_1[1]    = ((CgpTag)ConfigTagDB.__ProeViewIPAddrField1_2).getStringValue();
     	net_1[2]    = ((CgpTag)ConfigTagDB.__ProeViewIPAddrField1_3).getStringValue();
     	net_1[3]    = ((CgpTag)ConfigTagDB.__ProeViewIPAddrField1_4).getStringValue();
     	
     	net_1[4]    = ((CgpTag)ConfigTagDB.__ProeViewIPAddrField2_1).getStringValue();
     	net_1[5]    = ((CgpTag)ConfigTagDB.__ProeViewIPAddrField2_2).getStringValue();
     	net_1[6]    = ((CgpTag)ConfigTagDB.__ProeViewIPAddrField2_3).getStringValue();
     	net_1[7]    = ((CgpTag)ConfigTagDB.__ProeViewIPAddrField2_4).getStringValue();
     	
     	net_1[8]    = ((CgpTag)ConfigTagDB.__ProeViewIPAddrField3_1).getStringValue();
     	net_1[9]    = ((CgpTag)ConfigTagDB.__ProeViewIPAddrField3_2).getStringValue();
     	net_1[10]    = ((CgpTag)ConfigTagDB.__ProeViewIPAddrField3_3).getStringValue();
     	net_1[11]    = ((CgpTag)ConfigTagDB.__ProeViewIPAddrField3_4).getStringValue();
     	
      	for(int i=0; i<12; i++)
      	{
      		if(((i+1)/4)*4 != (i+1))
        		canvas.fillRect(rectArea[i].right+3,rectArea[i].bottom - 2,2,2);
      		canvas.drawString(net_1[i],rectArea[i].left,rectArea[i].top,rectArea[i].right - rectArea[i].left + 1,rectArea[i].bottom - rectArea[i].top + 1);
      	}
      	
      	//Draw the text area
      	canvas.setColor(0x00999900);
		// The error area is filled with the label-background colour after the fields; no text is
		// drawn into it here.
		canvas.fillRect(errorTextArea.left,errorTextArea.top,errorTextArea.right,errorTextArea.bottom);	
		
		canvas.setColor(0x00000000);
	}
	
	// The keypad is drawn after the panel so it lies on top of the fields.
	Smart_Object2.draw(canvas.DeviceContext);
	
    // The error dialog is drawn last, over both the panel and the keypad, whenever the
    // _ShowSystemMessage tag holds 1.
    if(((CgpTag) CgpTagDB._ShowSystemMessage).getIntValue() == 1)
    {
      Smart_Object1.paintErrorDialog(canvas);
    }
}

/****************************************************************************/
public Panel304Smart(int x, int y, int ax, int by, int con_id)
	{
	super(x,y,ax,by,con_id);
	init(); 		
	}

  
/***************************************************************/
public  void onInit()
{
  // The keypad and the background both cover the panel's full bounds and share its context id.
  Smart_Object2   = new SmartKeypad(x1pos,y1pos,x2pos,y2pos,contextID);
  
  // Texts 5 and 6 load the same keys as texts 0 and 1; the small layout draws 5 and 6, the large
  // layout draws 0 and 1.
  stringData[0] = getConfigString("Con_eViewEnterOne");
  stringData[1] = getConfigString("Con_eViewEnterMultiple");
  stringData[2] = getConfigString("Con_eViewIPaddress");
  stringData[3] = getConfigString("Con_eViewStartaddress");
  stringData[4] = getConfigString("Con_eViewEndaddress");
  stringData[5] = getConfigString("Con_eViewEnterOne");
  stringData[6] = getConfigString("Con_eViewEnterMultiple");
  // The error entries are stored as raw keys, not passed through getConfigString, and reach
  // CgpSystem.setError unchanged.
  stringData[7] = "Con_eViewInvalidIP";
  stringData[8] = "Con_eViewDuplicateIP";
  stringData[9] = "Con_eViewDuplicatIPInRange";
  stringData[10] = "Con_eViewInvalidRange";
  stringData[11] = "Con_eViewMaxIPExceeded";
		  
  Smart_Object1 = new BackGroundSmart(x1pos,y1pos,x2pos,y2pos,contextID);
  Smart_Object1.setButton(1,"Con_Ok");
  Smart_Object1.setButton(0,"Con_Cancel");
  
  // The title picture spans 83,132 to 118,167 and is passed to setTitle together with the panel
  // name.
  CgpGraphicFile gfLabel2 = new CgpGraphicFile("ImageProeView.bmp", 83, 132, 118, 167,
                            0, 0, container);
  proeViewPic = gfLabel2;
  
  Smart_Object1.setTitle(proeViewPic, getConfigString("Con_ProeView"), true);
  
  // These sizes fix the counts that the loops in paint and onPointerPress rely on: 12 fields, 2
  // frames, 5 labels and 2 radio buttons.
  rectArea      = new CgpArea[12];
  lineArea      = new CgpArea[2];	  
  textArea      = new CgpArea[5];	  
  ovalArea      = new CgpArea[2];	  
  
  if(showSmallSize)
  {
	  // Small-layout positions are taken from the background's work area, so they follow it.
	  CgpArea linRect = Smart_Object1.getWorkArea();
	  
	  textArea[0]    = new CgpArea(linRect.left + 40,linRect.top + 20,240,20); 	  
	  
	  textArea[1]    = new CgpArea(linRect.left + 40,linRect.top + 75,240,20);
	  
	  textArea[2]    = new CgpArea(linRect.left + 20,linRect.top + 95,144,20);
		  
	  textArea[3]    = new CgpArea(linRect.left + 20,linRect.top + 140,144,20);	  
	  
	  // Each radio button is a 15-pixel square placed 20 pixels left of and 16 pixels above its
	  // label.
	  for(int i=0; i<2; i++)
         ovalArea[i]    = new CgpArea(textArea[i].left - 20,textArea[i].top - 16,textArea[i].left - 20 + kRadioBtnWidth,textArea[i].top - 16 + kRadioBtnWidth);
	  
	 //Address String Area 
	  int firstRow1_left  		= textArea[0].left - 20;
	  // The single-address row starts 20 pixels left of the first radio label and 8 pixels below
	  // it; the two range rows line up with their labels and sit 4 pixels lower.
	  int firstRow1_top 		= textArea[0].top + 8;
	  int firstRow2_left  		= textArea[2].left;
	  int firstRow2_top 		= textArea[2].top + 4;
	  int firstRow3_left  		= textArea[3].left;
	  int firstRow3_top 		= textArea[3].top + 4;
	  
	  // Fields are 50 wide and 20 high and repeat every 58 pixels, so a row starting at x has
	  // fields at x, x+58, x+116 and x+174 and ends at x+224.
	  int kOffset = 58;
	  int edit_width = 50;
	  int bottom_offset = 20  ;
	  
	  rectArea[0]     = new CgpArea(firstRow1_left,firstRow1_top,firstRow1_left + edit_width,firstRow1_top + bottom_offset);
	  rectArea[1]     = new CgpArea(firstRow1_left + kOffset,firstRow1_top,firstRow1_left + kOffset + edit_width,firstRow1_top + bottom_offset);
	  rectArea[2]     = new CgpArea(firstRow1_left + 2*kOffset,firstRow1_top,firstRow1_left + 2*kOffset + edit_width,firstRow1_top + bottom_offset);
	  rectArea[3]     = new CgpArea(firstRow1_left + 3*kOffset,firstRow1_top,firstRow1_left + 3*kOffset + edit_width,firstRow1_top + bottom_offset);
	  
	  rectArea[4]     = new CgpArea(firstRow2_left,firstRow2_top,firstRow2_left + edit_width,firstRow2_top + bottom_offset);
	  rectArea[5]     = new CgpArea(firstRow2_left + kOffset,firstRow2_top,firstRow2_left + kOffset + edit_width,firstRow2_top + bottom_offset);
	  rectArea[6]     = new CgpArea(firstRow2_left + 2*kOffset,firstRow2_top,firstRow2_left + 2*kOffset + edit_width,firstRow2_top + bottom_offset);
	  rectArea[7]     = new CgpArea(firstRow2_left + 3*kOffset,firstRow2_top,firstRow2_left + 3*kOffset + edit_width,firstRow2_top + bottom_offset);
	  
	  rectArea[8]     = new CgpArea(firstRow3_left,firstRow3_top,firstRow3_left + edit_width,firstRow3_top + bottom_offset);
	  rectArea[9]     = new CgpArea(firstRow3_left + kOffset,firstRow3_top,firstRow3_left + kOffset + edit_width,firstRow3_top + bottom_offset);
	  rectArea[10]     = new CgpArea(firstRow3_left + 2*kOffset,firstRow3_top,firstRow3_left + 2*kOffset + edit_width,firstRow3_top + bottom_offset);
	  rectArea[11]     = new CgpArea(firstRow3_left + 3*kOffset,firstRow3_top,firstRow3_left + 3*kOffset + edit_width,firstRow3_top + bottom_offset);
	  
	  lineArea[0]     = new CgpArea(linRect.left + 8,linRect.top + 10,250,45);
	  lineArea[1]     = new CgpArea(linRect.left + 8,linRect.top + 67,250,102);
	  
  }
  else
  {
	  // The large layout uses fixed screen coordinates rather than the work area.
	  textArea[0]    = new CgpArea(130,135,240,20); 	  
	  
	  textArea[1]    = new CgpArea(130,235,240,20);
	  
	  textArea[2]    = new CgpArea(90,180,144,20);
		  
	  textArea[3]    = new CgpArea(88,280,144,40);
	  
	  textArea[4]    = new CgpArea(88,325,144,40);
	  
	  // Radio buttons sit 30 pixels left of their labels, so the first one spans 100,119 to
	  // 115,134.
	  for(int i=0; i<2; i++)
        ovalArea[i]    = new CgpArea(textArea[i].left - 30,textArea[i].top - 16,textArea[i].left - 30 + kRadioBtnWidth,textArea[i].top - 16 + kRadioBtnWidth);
	  
	 //Address String Area 
	  int firstRow1_left  = textArea[2].left + 144;
	  // Fields start 144 pixels right of the address label, at x 234, so the four columns span
	  // 234-306, 318-390, 402-474 and 486-558.
	  int firstRow1_right = firstRow1_left + kEditFieldWidth;
	  // Each row's top is 20 above its label, giving rows at 160, 260 and 305, each 26 high.
	  int firstRow2_top   = textArea[2].top - 20;
	  int firstRow3_top   = textArea[3].top - 20;
	  int firstRow4_top   = textArea[4].top - 20;
	  
	  for(int i=0; i<4; i++)
	  {
		  rectArea[i]     = new CgpArea( firstRow1_left + i*kEditFieldOffset, firstRow2_top, firstRow1_right + i*kEditFieldOffset, firstRow2_top + kEditFieldHeight );  
		  rectArea[i+4]   = new CgpArea( firstRow1_left + i*kEditFieldOffset, firstRow3_top, firstRow1_right + i*kEditFieldOffset, firstRow3_top + kEditFieldHeight );
		  rectArea[i+8]   = new CgpArea( firstRow1_left + i*kEditFieldOffset, firstRow4_top, firstRow1_right + i*kEditFieldOffset, firstRow4_top + kEditFieldHeight );
	  }
	  
	  lineArea[0]     = new CgpArea(textArea[0].left - 54,textArea[0].top - 10,500,80);
	  lineArea[1]     = new CgpArea(textArea[1].left - 54,textArea[1].top - 10,500,130);
	  
	  // The error area starts 10 pixels below lineArea[1], found by adding that area's top and
	  // stored bottom value: 225 + 130 + 10 = 365.
	  errorTextArea   = new CgpArea(lineArea[1].left,lineArea[1].top + lineArea[1].bottom + 10 ,500,40);
  }
}

}
