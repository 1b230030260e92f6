/*
 * Configuration panel that lets the user pick a backlight timeout from eight preset intervals and
 * set two check boxes, then writes the result to configuration tags. onInit loads the labels,
 * builds the background object with OK and Cancel buttons, and lays out text, box and arrow areas.
 * In the small size these areas are placed relative to the background's work area; in the large
 * size they use fixed coordinates. paint draws from backLightIndex, backLightSelect and
 * backLightTouchSelect, which onPointerPress changes as arrows and check boxes are pressed and
 * setInitBackLight can preset. The second check box is drawn and hit-tested only when neither
 * simpleTouch nor the system's simple touch target flag is set. OK writes the tags and closes the
 * panel, while Cancel closes it without writing.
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

// Panel 901 Back Light Control Function Implementation
//
public class Panel901Smart extends ConfigurationSmart {

    // Private Array Data to setup backlight time
    private static String [] ListTime = new String[8];

    // Pictures, areas and state used to setup back Light Time
    private CgpGraphicFile backLightPic;
    private CgpGraphicFile checkMark;
    /**
     * Label positions, where textArea[i] is where stringData[i] is drawn.
     */
    private CgpArea [] textArea;
    /**
     * Index 0 is the outer frame, 1 and 2 are label backgrounds, 3 is the box showing the chosen
     * time, and 4 and 5 are the two check boxes; paint and onPointerPress depend on these indices.
     */
    private CgpArea [] rectArea;
    /**
     * Index 0 is the up arrow and index 1 is the down arrow.
     */
    private CgpArea [] buttonArea;
    private String []  stringData = new String[4];
    /**
     * Index into ListTime, kept within 0..7 by the arrow wrap-around; OK maps it to seconds.
     */
    private int backLightIndex = 0;
    /**
     * State of check box 4; while it is false the arrows leave the index unchanged and OK writes
     * -1.
     */
    private boolean backLightSelect;
    /**
     * State of check box 5, which is only shown and toggled on targets that are not simple touch.
     */
    private boolean backLightTouchSelect;

   // Implementation of OnInit
    public void onInit() {

        // Setup the String String from Config String
        stringData[0] = getConfigString("Con_Backlight");
        stringData[1] = getConfigString("Con_Wait");
        stringData[2] = getConfigString("Con_EnTouch");
        stringData[3] = getConfigString("Con_IfBack");

        // The entries must stay in this order because OK maps index 0..7 to 15, 30, 60, 120, 300,
        // 600, 900 and 1800 seconds.
        ListTime[0] = getConfigString("Con_15Secs");
        ListTime[1] = getConfigString("Con_30Secs");
        ListTime[2] = getConfigString("Con_1min");
        ListTime[3] = getConfigString("Con_2mins");
        ListTime[4] = getConfigString("Con_5mins");
        ListTime[5] = getConfigString("Con_10mins");
        ListTime[6] = getConfigString("Con_15mins");
        ListTime[7] = getConfigString("Con_30mins");

        // Backgound Smart Object
        Smart_Object1 = new BackGroundSmart(x1pos,y1pos,x2pos,y2pos,contextID); 

        // Setup OK , Cancel Button
        Smart_Object1.setButton(1,"Con_Ok");
        Smart_Object1.setButton(0,"Con_Cancel");

        // Setup Back Light picture
        backLightPic= new CgpGraphicFile("ImageBackLight.bmp", 83, 132, 118, 167, 0, 0, container);
        checkMark = new CgpGraphicFile("ImageCheckMark.bmp", 104, 165, 109, 170, 0, 0, container);

        // Setup Background Title
        Smart_Object1.setTitle(backLightPic,getConfigString("Con_BlControl"), true);

       // Allocate the areas
        textArea = new CgpArea[4];
        rectArea = new CgpArea[8];
        buttonArea = new CgpArea[2];

       
        // The small layout derives every position from the background's work area, while the large
        // layout uses fixed coordinates.
        if( showSmallSize) {
            // Small Size
            // Setup the Areas
            CgpArea workArea = Smart_Object1.getWorkArea();
            // This is a third of the work area height; for example, top 40 and bottom 220 give 60,
            // which puts textArea[2] at 40+30+70=140.
            int workHeight = (workArea.bottom - workArea.top)/3;
            int x8Pos = workArea.left +20;
            textArea[0] = new CgpArea( x8Pos , workArea.top+18, 40, 20);
            textArea[1] = new CgpArea( x8Pos+15, workArea.top + 62, 80, 40) ;
            textArea[2] = new CgpArea( x8Pos+15, workArea.top + workHeight/2+70, 80, 40);
            textArea[3] = new CgpArea( x8Pos+15, workArea.top + workHeight/2+90, 80, 40) ;
            
          
            int x2Pos  = get20GridPoint(workArea.left +10);
            int y2Pos  = get20GridPoint(workArea.top+10);

            
            rectArea[0] = new CgpArea (workArea.left+2, workArea.top+10, (workArea.right-workArea.left)-4, 
                         workHeight+60); 
            // Each label background is the measured text width plus 6, so it widens with the
            // configured string.
            ConfigurationSmart.curFont.calcTextMetrics(stringData[0]);
            int widthText = ConfigurationSmart.curFont.getTextWidth();
            rectArea[1] = new CgpArea (workArea.left+15, workArea.top+5 , widthText+6,10);

            ConfigurationSmart.curFont.calcTextMetrics(stringData[1]);
            widthText = ConfigurationSmart.curFont.getTextWidth();
            rectArea[2] = new CgpArea (workArea.left+15, workArea.top+workHeight+75 , widthText+6,10);

            rectArea[3] = new CgpArea ( workArea.left + 110 , workArea.top + workHeight/2+18, 95, 20);
            rectArea[4] = new CgpArea (x2Pos, y2Pos+34, x2Pos+13, y2Pos+47);

            int y3Pos   = get20GridPoint(workArea.top + workHeight/2-5);
            rectArea[5] = new CgpArea (x2Pos, y3Pos+60, x2Pos+13, y3Pos+73);

            rectArea[6] = new CgpArea ( workArea.left+10 , workArea.top+30 , workArea.left+80, workArea.top+40);
            rectArea[7] = new CgpArea ( workArea.left+10 , workArea.top+workHeight/2+55, workArea.left+140, workArea.top+workHeight/2+65);

            // The down arrow sits directly below the up arrow, 20 lower.
            int x6Pos   = get20GridPoint(workArea.left);
            int y6Pos   = get20GridPoint(workArea.top+workHeight/2);
            buttonArea[0] = new CgpArea( x6Pos+200 , y6Pos, x6Pos+219, y6Pos+19);            
            buttonArea[1] = new CgpArea( x6Pos+200 , (y6Pos+20), x6Pos+219, y6Pos+39);
        } else {
            // Large Size
            textArea[0] = new CgpArea(108,122, 310, 158);
            textArea[1] = new CgpArea(125,164, 557, 292) ;
            textArea[2] = new CgpArea(125,228, 551, 256) ;
            textArea[3] = new CgpArea(393,172, 512, 193) ;

            rectArea[0] = new CgpArea(81,117, 487, 138);
            rectArea[1] = new CgpArea(100,108,185,10);
            rectArea[2] = new CgpArea(100,273,185,10);
            rectArea[3] = new CgpArea(239,142,117,36);
            rectArea[4] = new CgpArea(101,150, 117, 166);
            rectArea[5] = new CgpArea(101,215, 117, 231);
            rectArea[6] = new CgpArea(101,160, 180, 172);
            rectArea[7] = new CgpArea(101,215, 200, 227);

            buttonArea[0] = new CgpArea( 360, 129, 390, 159);
            buttonArea[1] = new CgpArea( 360, 163, 390, 193);
        }
    }

    // Paint the screen
    public void paint(CgpCanvas canvas) {
        int idx;

        // Back Light Touch check box is left out on simple touch targets
        int idxCount = 6;
        // This is the same test as in onPointerPress, so the check boxes that are drawn match
        // those that respond to touch.
        if ( ( simpleTouch) || ( CgpSystem.isSimpleTouchTarget()) ) {
            idxCount = 5;
        }

        canvas.setColor(0xffffff);
        canvas.drawRect(rectArea[0].left, rectArea[0].top,
                        rectArea[0].right, rectArea[0].bottom);


        // Fills the check box interiors in white before their outlines are drawn.
        for ( idx = 4; idx< idxCount; idx++) {
            canvas.fillRect(rectArea[idx].left, rectArea[idx].top,
                        rectArea[idx].right - rectArea[idx].left, 
                        rectArea[idx].bottom - rectArea[idx].top);
        }

        // Fill the list box
        canvas.setColor(0x99ff00);
        canvas.fillRect(rectArea[3].left, rectArea[3].top,
                        rectArea[3].right, rectArea[3].bottom);

        // Fill the text Area
        canvas.setColor(0x999900);
        canvas.fillRect(rectArea[1].left, rectArea[1].top,
                        rectArea[1].right, rectArea[1].bottom);

        canvas.fillRect(rectArea[2].left, rectArea[2].top,
                        rectArea[2].right, rectArea[2].bottom);

        // Monochrome displays get plain white outlines; other displays get 3D frames.
        if( monoColor) {
            canvas.setColor(0xffffff);

            canvas.drawRect(rectArea[3].left, rectArea[3].top,
                        rectArea[3].right, rectArea[3].bottom);

            for ( idx = 4; idx< idxCount; idx++) {
                canvas.drawRect(rectArea[idx].left, rectArea[idx].top,
                        rectArea[idx].right - rectArea[idx].left, 
                        rectArea[idx].bottom - rectArea[idx].top);
            }

       } else {

            // Draw the text box
            canvas.draw3DRect(rectArea[3].left, rectArea[3].top,
                        rectArea[3].right, rectArea[3].bottom, false);

            for ( idx = 4; idx< idxCount; idx++) {
                canvas.draw3DRect(rectArea[idx].left, rectArea[idx].top,
                        rectArea[idx].right - rectArea[idx].left, 
                        rectArea[idx].bottom - rectArea[idx].top, false);
           }
        }

        // Draw the buttons and Text
        for( idx=0; idx<2 ; idx++) {
            // Each button is painted in the background object's button style and then overlaid
            // with an arrow.
            Smart_Object1.paintButton(canvas, buttonArea[idx].left, buttonArea[idx].top, 
                  buttonArea[idx].right - buttonArea[idx].left, buttonArea[idx].bottom - buttonArea[idx].top);
        }
        drawUpArrow(canvas, 0xff0000, 0xffffff, buttonArea[0].left, buttonArea[0].top,
                        buttonArea[0].right - buttonArea[0].left, buttonArea[0].bottom - buttonArea[0].top);
        drawDownArrow(canvas, 0xff0000, 0xffffff, buttonArea[1].left, buttonArea[1].top,
                       buttonArea[1].right-buttonArea[1].left, buttonArea[1].bottom - buttonArea[1].top);

        // Draw the Text
        canvas.setFont(ConfigurationSmart.curFont);
        canvas.setColor(0x000000);

        // Shows the label of the selected interval; an index outside 0..7 would throw here.
        canvas.drawString(ListTime[backLightIndex], rectArea[3].left, rectArea[3].top,
                                rectArea[3].right, rectArea[3].bottom );

        // Draw the String Data Set color to white first for monochrome
        if( monoColor) canvas.setColor(0xffffff);
        // The first two labels always appear, while the other two belong to check box 5.
        for( idx=0; idx<2; idx++) {
            canvas.drawString(stringData[idx], textArea[idx].left, textArea[idx].top);
        }

        if ( idxCount != 5) {
            if( showSmallSize) {
                for( idx=2; idx<4; idx++) {
                    canvas.drawString(stringData[idx], textArea[idx].left, textArea[idx].top);
                }
            } else {
                // The large layout joins the two touch labels into a single line.
                canvas.drawString(stringData[2] + stringData[3], textArea[2].left , textArea[2].top);
            }
        }

        if( backLightSelect) {
            canvas.drawImage(checkMark, rectArea[4].left+4, rectArea[4].top+4);
        }

        if ((idxCount != 5 ) && ( backLightTouchSelect)){
            canvas.drawImage(checkMark, rectArea[5].left+4, rectArea[5].top+4);
        }

        // The error dialog is painted last so it covers the panel when the system-message tag is
        // 1.
        if( (((CgpTag)CgpTagDB._ShowSystemMessage).getIntValue() == 1) ) {
            Smart_Object1.paintErrorDialog( canvas);
        }
    }

    public boolean onPointerPress(CgpPointerEvent pevent) {
        CgpArea pointerArea = pevent.getArea();

        int button = -1;           // Arrow button or check box that was pressed
        int   idx;

        int idxCount = 6;
        if ( (simpleTouch) || ( CgpSystem.isSimpleTouchTarget()) ) {
            idxCount = 5;
        }

        // touchedObject gives -1 when no background object is hit; any other hit is handled here
        // and returns before the arrows and check boxes are tested.
        int buttonNo = Smart_Object1.touchedObject(pointerArea);

        if ( buttonNo != -1) {
            switch (buttonNo) {
                case 3:         // Cancel Button is pressed
                    CgpSystem.beep(false);
                    CgpConfiguration.configObj.closeConfigurationPanel();
                    break;
                case 4:         // OK Button is pressed
                    CgpSystem.beep(false);
                    if( backLightSelect ) {
                        // For example, index 3 writes 120; when check box 4 is clear, -1 is
                        // written instead of a time.
                        switch( backLightIndex) {
                           case 0 :
                                ( (CgpTag) ConfigTagDB._BackLight).write(15);
                                break;
                            case 1 :
                                ( (CgpTag) ConfigTagDB._BackLight).write(30);
                                break;
                            case 2 :
                                ( (CgpTag) ConfigTagDB._BackLight).write(60);
                                break;
                            case 3 :
                                ( (CgpTag) ConfigTagDB._BackLight).write(120);
                                break;
                            case 4 :
                                ( (CgpTag) ConfigTagDB._BackLight).write(300);
                                break;
                            case 5 :
                                ( (CgpTag) ConfigTagDB._BackLight).write(600);
                                break;
                            case 6 :
                                ( (CgpTag) ConfigTagDB._BackLight).write(900);
                                break;
                            case 7 :
                                ( (CgpTag) ConfigTagDB._BackLight).write(1800);
                                break;
                            default:
                                ( (CgpTag) ConfigTagDB._BackLight).write(-1);
                                break;
                        }
                    } else {
                        ( (CgpTag) ConfigTagDB._BackLight).write(-1);
                    }

                    // Writes 1 only when check box 5 is shown and unchecked; in every other case
                    // it writes 0.
                    if((!backLightTouchSelect) && ( idxCount != 5) )
                        ( (CgpTag) ConfigTagDB._BackLightTouch).write(1);
                    else
                        ( (CgpTag) ConfigTagDB._BackLightTouch).write(0);

                    CgpConfiguration.configObj.closeConfigurationPanel();
                    break;
                // Presses on the other background objects are consumed without any action.
                case 0:
                case 1:
                case 2:
                case 5:
                default:
                    break;
            }
            return true;
        }

        for( idx=0; idx<2 ; idx++) {
            if( buttonArea[idx].intersects( pointerArea) ) {
                button = idx;
                break;
            }
        }
        // A touched check box takes precedence over an arrow button
        for( idx=4; idx < idxCount; idx++) {
            if( rectArea[idx].intersects( pointerArea) ) {
                button = idx;
                break;
            }
        }

        // Now Execute command
        switch( button) {
          case 0 :          // Up Arrow
            CgpSystem.beep(false);
            if( backLightSelect) {
                backLightIndex ++;
                // Up wraps from 7 to 0 and down wraps from 0 to 7, so the index always stays
                // within ListTime.
                if ( backLightIndex == 8) backLightIndex = 0;
            }
            break;
          case 1 :          // Down Arrow
            CgpSystem.beep(false);
            if( backLightSelect) {
                backLightIndex --;
                if ( backLightIndex == -1) backLightIndex = 7;
            }
            break;
        case 4 :
            CgpSystem.beep(false);
            if( !backLightSelect)
                backLightSelect = true;
            else
                backLightSelect = false;
            break;
        case 5 :
            CgpSystem.beep(false);
            // On this target the box is not toggled; the break leaves the switch.
            if(CgpSystem.isPSGTarget()) {
                CgpConfiguration.configObj.displayNotSupport();
                break;
            }
            if( !backLightTouchSelect)
                backLightTouchSelect = true;
           else
                backLightTouchSelect = false;
            break;
        default:
            break;
        }
        // Always returns true, so every press is consumed by the panel.
        return true;
    }

    /**
     * Presets the panel state before display; index must be 0..7 because paint uses it directly on
     * ListTime.
     */
    public void setInitBackLight( int index, boolean touchBack, boolean touch) {
        backLightIndex = index;
        backLightSelect = touchBack;
        backLightTouchSelect = touch;
    }

   // Constructor
   public Panel901Smart (int x1 , int y1, int x2, int y2, int cID) {
       super( x1,y1,x2,y2,cID);
       init();
   }   

}
