/*
 * Runs a language settings dialog with three cycling selectors: system language, user application
 * language and keyboard layout. onInit builds the background object with its two dialog buttons
 * and title, lays out the label, value and arrow areas for the small or large screen, and picks
 * the keyboard entry that matches the current layout. The other two selectors start from whatever
 * setInitSystemLanguage and setInitUserAppLanguage stored. onPointerPress moves the selector
 * indices and paint shows the resulting number and name for each. Nothing is applied until dialog
 * button value 4 is pressed, which writes both language tags, sets the keyboard layout and closes
 * the panel.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpGraphicFile;
import raldera.system.CgpConfiguration;
import raldera.system.CgpSystem;

public class Panel1001Smart extends ConfigurationSmart {
 
	// title picture
	private CgpGraphicFile languagePic;

	// define text area for the Smart Objects
	private CgpArea[]   textArea;
	// define rectangle area for the Smart Objects
	private CgpArea[]   rectArea;
	// define Button Area for Selecting the Language
	private CgpArea[]	buttonArea;
	// labels for the three selectors
	private String[] StringData = new String[3];
	
	/**
	 * Language number that is shown in the first value box and written to the system language tag
	 * on commit; systemIndex is its position in the language manager's system list, and the arrows
	 * keep the two in step.
	 */
	private int sysLang = 0;
	// index of the list of system languages
	private int systemIndex = 0;
	// name of the system language
	private String systemName;
	
	/**
	 * appName stays null until setInitUserAppLanguage or an application arrow press sets it, and
	 * paint would then draw it as "null".
	 */
	private String appName;
	private String keyboardName;
	
	// initial application language
	private int appLang = 0;
	/**
	 * Position of appLang in the language manager's application list; when that list is empty the
	 * down arrow can leave it at -1.
	 */
	private int appLangIndex = 0;
	
	/**
	 * Layout number passed to CgpSystem.setKbdLayout on commit; keyboardIndex is its position in
	 * klNumList and klNameList.
	 */
	private int keyboardLang = 0;
	private int keyboardIndex = 0;
	
	/**
	 * klNameList and klNumList are parallel: entry i of each describes the same layout, so both
	 * must hold klNum entries in the same order.
	 */
	private int klNum = 6;
	private String [] klNameList =  new String[klNum];
	private int [] klNumList = {0, 2, 3, 4, 5, 6};

	/*****************************************************************************
	* onInit()
	*****************************************************************************/
	public void onInit(){
        // Row order is system, user application, keyboard, matching the value rows drawn in paint
        // and the arrow pairs in onPointerPress.
        StringData[0] = getConfigString("Con_System");
        StringData[1] = getConfigString("Con_User");
        StringData[2] = getConfigString("Con_Key");
        // paint and onPointerPress both dereference this object and the area arrays, so onInit
        // must run before either is called.
        Smart_Object1 = new BackGroundSmart(x1pos, y1pos, x2pos, y2pos,contextID);
        // Add Ok (1) and Cancel (0) buttons to the dialog shade
        Smart_Object1.setButton(1, "Con_Ok"    );
        Smart_Object1.setButton(0, "Con_Cancel");  
        // Add Title ----------------------------------------------------------------------------------------------------------
        languagePic = new CgpGraphicFile("ImageLanguage.bmp", 83, 132, 118, 167, 0, 0, container);
        Smart_Object1.setTitle(languagePic, getConfigString("Con_LagSelect"),true); 
        
        // Now, define the array of areas for frequently used objects, such as texts, buttons and so on
        textArea   		= new CgpArea[3];
        rectArea   		= new CgpArea[3];
        buttonArea 		= new CgpArea[6];
        // Button areas are corner pairs (left, top, right, bottom), since paint derives width and
        // height by subtraction; each selector row has its up button at an even index and its down
        // button at the following odd index.
        if(showSmallSize){
        	// semi area
    		textArea[0]   	= new CgpArea(28,  40, 110,  30);
    		textArea[1]   	= new CgpArea(28, 100, 110,  30);
    		textArea[2]  	= new CgpArea(28, 160, 110,  30);
    		rectArea[0]   	= new CgpArea(140, 40, 110,  30);
    		rectArea[1]   	= new CgpArea(140,100, 110,  30);
    		rectArea[2]   	= new CgpArea(140,160, 110,  30);
    		buttonArea[0] 	= new CgpArea(257,45,  276,  64	);
    		buttonArea[1] 	= new CgpArea(280,45,  299,  64	);
    		buttonArea[2] 	= new CgpArea(257,105, 276,  124);
    		buttonArea[3] 	= new CgpArea(280,105, 299,  124);
    		buttonArea[4] 	= new CgpArea(257,165, 276,  184);
    		buttonArea[5] 	= new CgpArea(280,165, 299,  184);
        }else{
    		textArea[0]   	= new CgpArea(103, 120, 185,  36	);
    		textArea[1]   	= new CgpArea(103, 220, 185,  36	);
    		textArea[2]  	= new CgpArea(103, 320, 185,  36	);
    		rectArea[0]   	= new CgpArea(290, 120, 184,  36	);
    		rectArea[1]   	= new CgpArea(290,220,  184,  36	);
    		rectArea[2]   	= new CgpArea(290,320,  184,  36	);
    		buttonArea[0] 	= new CgpArea(480,105,  520, 135	);
    		buttonArea[1] 	= new CgpArea(480,139,  520,169		);
    		buttonArea[2] 	= new CgpArea(480,205,  520,235		);
    		buttonArea[3] 	= new CgpArea(480,239,  520,269		);
    		buttonArea[4] 	= new CgpArea(480,305,  520,335		);
    		buttonArea[5] 	= new CgpArea(480,339,  520,369		);
		}
        
        // Names must stay in the same order as the numbers in klNumList.
        klNameList[0] = getConfigString("Con_English");
        klNameList[1] = getConfigString("Con_French");
        klNameList[2] = getConfigString("Con_German");
        klNameList[3] = getConfigString("Con_Italian");
        klNameList[4] = getConfigString("Con_Spanish");
        klNameList[5] = getConfigString("Con_Chinese");
        
        // select the list entry matching the current keyboard layout
        keyboardLang = CgpSystem.getKbdLayout("");
        // Example: a current layout of 4 matches klNumList[3], so keyboardIndex becomes 3. With no
        // match the loop leaves keyboardIndex at its previous value, 0 on first init, so the first
        // name is shown beside the unmatched layout number.
        for(int i = 0; i < klNum; i++){
        	if(klNumList[i] == keyboardLang){
        		keyboardIndex = i;
        		break;
        	}
        }
        keyboardName = klNameList[ keyboardIndex];
        
    }

	/*****************************************************************************
	* paint()
	*****************************************************************************/
	public void paint(CgpCanvas canvas){
		//First, fill the selector rectangles
    	canvas.setColor(10092288);
    	// Boxes are filled first so that the borders and text drawn afterwards sit on top of them.
    	for(int i = 0; i < 3; i++)
    		canvas.fillRect(rectArea[i].left, rectArea[i].top, rectArea[i].right, rectArea[i].bottom);
    	// draw border
    	if(monoColor){
    		canvas.setColor(16777215);
    		for(int i = 0; i < 3; i++)
    			canvas.drawRect(rectArea[i].left, rectArea[i].top, rectArea[i].right, rectArea[i].bottom);
    	}else
    		for(int i = 0; i < 3; i++)
    			canvas.draw3DRect(rectArea[i].left, rectArea[i].top, rectArea[i].right, rectArea[i].bottom, false);
        	
    	//draw Buttons 
    	for(int i = 0; i < 6; i++)
    		Smart_Object1.paintButton(canvas,buttonArea[i].left, buttonArea[i].top, buttonArea[i].right- buttonArea[i].left, buttonArea[i].bottom- buttonArea[i].top);
    	// draw Arrows
    	for(int i = 0; i < 6; i += 2){
    		// Even areas get the up arrow and odd areas the down arrow, matching onPointerPress,
    		// where even indices step forward through a list.
    		drawUpArrow(canvas, 16711680, 16777215, buttonArea[i].left, buttonArea[i].top, buttonArea[i].right- buttonArea[i].left, buttonArea[i].bottom- buttonArea[i].top);
    		drawDownArrow(canvas, 16711680, 16777215, buttonArea[i+1].left, buttonArea[i+1].top, buttonArea[i+1].right- buttonArea[i+1].left, buttonArea[i+1].bottom- buttonArea[i+1].top);
    	}
    	
    	//now show information about language
    	canvas.setFont(curFont);
    	canvas.setColor(0);
    	
    	// current selections
    	canvas.drawString(Integer.toString(sysLang) + " " + systemName, rectArea[0].left,rectArea[0].top,rectArea[0].right,rectArea[0].bottom);
    	canvas.drawString(Integer.toString(appLang) + " " + appName, rectArea[1].left,rectArea[1].top,rectArea[1].right,rectArea[1].bottom);
    	canvas.drawString(Integer.toString(keyboardLang) + " " + keyboardName, rectArea[2].left,rectArea[2].top,rectArea[2].right,rectArea[2].bottom);
    	// labels
    	if(monoColor)  canvas.setColor(16777215);
    	for(int i = 0; i < 3; i++)
    		canvas.drawString(StringData[i], textArea[i].left,textArea[i].top,textArea[i].right,textArea[i].bottom);
    	
    	// The error dialog is drawn last so that it covers the rest of the panel while the flag is
    	// 1.
    	if (((CgpTag) CgpTagDB._ShowSystemMessage).getIntValue() == 1)
    	{
    		Smart_Object1.paintErrorDialog(canvas);
    	}
	}
	
	/*****************************************************************************
	* onPointerPress()
	*****************************************************************************/
	// This is where we check to see if the user has pressed on any controls
    // on the display
	public boolean onPointerPress(CgpPointerEvent ev) {
	
		CgpArea      buttonarea;
		int          buttonval;
		int          i;
				
		// Default code block for requesting area and requesting the button that was actually pressed
        buttonarea = ev.getArea();
        // touchedObject returns -1 if no dialog button was pressed
        buttonval = Smart_Object1.touchedObject ( buttonarea );
        // Dialog buttons are checked first, and the method returns, so a press on one of them
        // never also steps a selector.
        if (buttonval != -1){
	    	switch(buttonval){
	    	// Writes all three selections, closes the panel, then reloads the configuration
	    	// strings.
	    	case 4:
	    		CgpSystem.beep(false);
    			((CgpTag) CgpTagDB._SystemLanguage).write(sysLang);
    			((CgpTag) CgpTagDB._UserApplicationLanguage).write(appLang);
    			CgpSystem.setKbdLayout(keyboardLang);
	    		CgpConfiguration.configObj.closeConfigurationPanel();
	    		CgpConfiguration.configObj.loadConfigString();
	    		break;
	    	// Closes without writing anything, so the selections made on this panel are discarded.
	    	// Any other button value is consumed without an action.
	    	case 3:
	    		CgpSystem.beep(false);
	    		CgpConfiguration.configObj.closeConfigurationPanel();
	    		break;
	    	}
	    	return true;
        }
        
        //Now check the other regions to see if the user pressed up or down
        i = -1;
        // The first intersecting area wins. With no hit, i stays -1, no case matches, and the
        // press is still reported as handled.
        for (int j = 0; j < 6; j++)
        {
            if (buttonArea[j].intersects(buttonarea)) 
            {
                   i = j;
                   break;
            }
        }
        
        switch(i) {
	    	
            case 0:
            	CgpSystem.beep(false);
                // The lists are fetched again on every press. Wrap example: with 3 entries, index
                // 2 becomes 3 and is reset to 0.
                int[] systemLanguageNumList = CgpLanguageMgr.languageMgr.getSystemLanguageNumList();
                systemIndex++;
                if (systemIndex >= systemLanguageNumList.length){
                    systemIndex = 0;           
                }
                String[] systemLanguageStringList = CgpLanguageMgr.languageMgr.getSystemLanguageStringList();
                sysLang    = systemLanguageNumList[systemIndex];
                systemName = systemLanguageStringList[systemIndex];                
                break;
            case 1:
                CgpSystem.beep(false);
                systemLanguageNumList = CgpLanguageMgr.languageMgr.getSystemLanguageNumList();
                systemIndex--;
                // Wraps from the first entry to the last, e.g. 0 becomes -1 and then 2 for a list
                // of 3.
                if (systemIndex == -1) {
                    systemIndex = systemLanguageNumList.length - 1;
                }
                systemLanguageStringList = CgpLanguageMgr.languageMgr.getSystemLanguageStringList();
                sysLang    = systemLanguageNumList[systemIndex];
                systemName = systemLanguageStringList[systemIndex];
                break;

             case 2:
            	 CgpSystem.beep(false);
            	 int [] applanguageNumList = CgpLanguageMgr.languageMgr.getAppLanguageNumList();
            	 // An empty list leaves the application selection unchanged.
            	 if (applanguageNumList.length == 0) 
            	 {
            		 break;
            	 }

                appLangIndex++;
                
                if (appLangIndex >= applanguageNumList.length || appLangIndex < 0){
                	appLangIndex = 0;           
                }
                if (appLangIndex < 0) 
                {
                	break;
                }
                String[] applanguageStringList = CgpLanguageMgr.languageMgr.getAppLanguageStringList();
                appLang   = applanguageNumList[appLangIndex];
                appName = applanguageStringList[appLangIndex];
                break;
            case 3:
            	CgpSystem.beep(false);
            	applanguageNumList = CgpLanguageMgr.languageMgr.getAppLanguageNumList();

               // With 3 entries, index 0 becomes -1 and wraps to 2; with an empty list it wraps to
               // -1, and the break below leaves appLang and appName unchanged.
               appLangIndex--;
               if (appLangIndex < 0) {
               	appLangIndex = applanguageNumList.length - 1;           
               }
               // the list is empty
               if (appLangIndex < 0) 
               {
               	break;
               }
               applanguageStringList = CgpLanguageMgr.languageMgr.getAppLanguageStringList();
               appLang   = applanguageNumList[appLangIndex];
               appName   = applanguageStringList[appLangIndex];
               break;
               
            case 4:
            	CgpSystem.beep(false);

            	// The keyboard list has a fixed length of klNum, so index 5 wraps to 0 here and 0
            	// wraps to 5 below.
            	keyboardIndex++;
                
                if (keyboardIndex >= klNum){
                	keyboardIndex = 0;           
                }
                // Both values are taken from the same index so that the number and name stay
                // paired.
                keyboardLang = klNumList[ keyboardIndex]; 
                keyboardName = klNameList[ keyboardIndex];
                break;
            case 5:
            	CgpSystem.beep(false);
                keyboardIndex--;
                if (keyboardIndex == -1) {
                	keyboardIndex = klNum -  1;          
                }
               keyboardLang = klNumList[ keyboardIndex]; 
                keyboardName = klNameList[ keyboardIndex];
                break;

        }
		return true;
	}
	
	/*****************************************************************************
	* setInitSystemLanguage()
	* Sets the initially selected system language.
	*****************************************************************************/
	public void setInitSystemLanguage(int lang, int index, String name)
	{
		// Nothing is checked against the lists: index must be the position of lang in the system
		// list, or the next arrow press steps from the wrong entry.
		sysLang		= lang;	
		systemIndex = index;
		systemName  = name;	
	}
	
	/**
	 * Same rule as the system setter: index must be lang's position in the application list for
	 * the arrows to step correctly.
	 */
	public void setInitUserAppLanguage(int lang, int index, String name)
	{
		appLang		= lang;	
		appLangIndex = index;
		appName  = name;	
	}

	/*****************************************************************************
	* Constructor
	*****************************************************************************/
	public Panel1001Smart(int x1pos, int y1pos, int x2pos, int y2pos,int contextID) {
		super(x1pos, y1pos, x2pos, y2pos,contextID);
		// Initialise the Smart Object
		init(); 
	}

}
