/*
 * Confirmation box drawn over the configuration screens, using a small or large fixed layout
 * chosen at construction. It stays hidden until show() is called; while hidden, paint draws
 * nothing and onPointerPress lets presses pass on. While shown it consumes every press. Its left
 * button either reboots the OS or switches to the offline display, depending on the restart flag,
 * and the right button only dismisses it. The message lines come from configuration strings loaded
 * in onInit and can be replaced with setStringData.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpTag;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpSmartObject;
import raldera.system.CgpConfiguration;
import raldera.system.CgpSystem;

// Pop up confirmation Dialog Box
public class SmartDialog extends CgpSmartObject {

    // Private Data Member

    // Visibile or not
    private boolean visible=false;

    // Touch areas of the buttons
    private CgpArea [] buttonArea;

    // String Data
    private String [] StringData = new String[3];

    // OK, Cancel String
    private String   okString = getConfigString("Con_Ok1");
    /**
     * Field initializers run after the superclass constructor and before the constructor body, so
     * these strings are looked up once per dialog.
     */
    private String   cancelString = getConfigString("Con_Cancel1");

    // Show Small Size Dialog
    private boolean showSmallSize = true;

    // Restart OS
    private boolean restartOS = false;


   /**
    * The button areas and default message keys depend on showSmallSize, which the constructor sets
    * before init().
    */
   public void onInit() {
        buttonArea = new CgpArea[2];


        if(showSmallSize) {
            buttonArea[0] = new CgpArea (70,130,140,160);
            buttonArea[1] = new CgpArea (180,130,250,160);
            StringData[0] = getConfigString("Con_Msg11");
            StringData[1] = getConfigString("Con_Msg12");
            StringData[2] = getConfigString("Con_Msg13");
        } else {
            buttonArea[0] = new CgpArea (234,249,319, 280);
            buttonArea[1] = new CgpArea (334,249,419, 280);
            StringData[0] = getConfigString("Con_Msg21");
            StringData[1] = getConfigString("Con_Msg22");
            StringData[2] = getConfigString("Con_Msg23");
        }
    }

    // Set the String Data
    public void setStringData( String str1, String str2, String str3) {
        // In the small layout the three parts are joined into one text block; in the large layout
        // each part gets its own line.
        StringData[0] = str1;
        StringData[1] = str2;
        StringData[2] = str3;
    }

    public void show() {
        visible = true;
    }

    // Paint It
    public void paint(CgpCanvas canvas) {

        // These set the button box size and the gap from the center; for example, the small
        // layout's center is 10+150=160, which places OK at x=160-85-7=68 and Cancel at 167.
        int  rectHeight = 31;
        int  rectWidth  = 85;
        int  interBox   = 7;

        // Visible or not
        if ( visible ) {
            int windowX;
            int windowY;
            int windowWidth;
            int windowHeight;

            // First Draw the Window
            if( showSmallSize) {
                windowWidth  = 300;
                windowHeight = 140;
                windowX      = 10;
                windowY      = 30;
            } else {
                // Large Dimension
                windowWidth = 600;
                windowHeight= 145;
                windowX     = 26;
                windowY     = 146;
            }
            canvas.setColor(0x999999);      // Color of Background Dialog Box
            canvas.fillRect( windowX, windowY, windowWidth, windowHeight);

            // Draw 3D Effect
            canvas.setColor(0xffffff);
            // White top and left edges, with black outer and dark grey inner bottom and right
            // edges, give the frame its 3D look.
            canvas.drawLine( windowX+1, windowY+1, windowX+windowWidth, windowY+1);
            canvas.drawLine( windowX+1, windowY+2, windowX+1, windowY+windowHeight-1);

            canvas.setColor(0x000000);
            canvas.drawLine( windowX, windowY+windowHeight, windowX+windowWidth, windowY+windowHeight);
            canvas.drawLine( windowX+windowWidth, windowY, windowX+windowWidth, windowY+windowHeight-1);

            canvas.setColor(0x666666);
            canvas.drawLine( windowX+1, windowY+windowHeight-1, windowX+windowWidth-2, windowY+windowHeight-1);
            canvas.drawLine( windowX+windowWidth-2, windowY+2, windowX+windowWidth-2, windowY+windowHeight-1);

            // Setup Dialog title fill and text
            canvas.setColor(0x660000);
            canvas.fillRect(windowX+2 , windowY+3, windowWidth-3, 18);

            // Now draw the Name of Dialog box
            canvas.setColor(0xffffff);
            canvas.setFont(ConfigurationSmart.curFont);
             
            // The title is one of two runtime names, chosen by the configuration object.
            if (CgpConfiguration.configObj.isVijeoSupport())
            canvas.drawString("Vijeo-Designer Runtime",  windowX, windowY+3,
                        windowWidth,18);
            else
                canvas.drawString("Pro-Designer Runtime",  windowX, windowY+3,
                        windowWidth,18);

             // Draw the String
             canvas.setColor(0x000000);
             if( showSmallSize) {
                canvas.drawString(StringData[0] + StringData[1] +
                                  StringData[2] ,windowX+10, windowY+30, windowWidth-10, 70);
             } else {
                 canvas.drawString(StringData[0] ,windowX,windowY+30, windowWidth, 20);
                 canvas.drawString(StringData[1] ,windowX,windowY+50, windowWidth, 20);
                 canvas.drawString(StringData[2] ,windowX,windowY+70, windowWidth, 20);
             }

             // Draw the Rectangle
             int centerWidth = windowWidth/2;
             // The buttons sit 42 above the window bottom, which in the small layout gives
             // 30+140-42=128.
             int buttonY     = windowY+windowHeight-42;
             canvas.draw3DRect(windowX+centerWidth-rectWidth-interBox, buttonY, rectWidth, rectHeight, true);
             canvas.draw3DRect(windowX+centerWidth+interBox, buttonY, rectWidth, rectHeight, true);
             canvas.setColor(0x000000);
             canvas.drawString( okString, windowX+centerWidth-rectWidth-interBox,
                    buttonY, rectWidth, rectHeight);
             canvas.drawString(cancelString, windowX+centerWidth+interBox,
                    buttonY, rectWidth, rectHeight);
         }
    }

    // Pointer Press Event Handler
    public boolean onPointerPress(CgpPointerEvent event) {
          CgpArea pointerArea = event.getArea();
          boolean  consumed = true;
          int  buttonID = -1;

          // While hidden it returns false so the press reaches other objects; while visible every
          // press is consumed, even outside both buttons.
          if( visible ) {
            // Check to make sure in which Area
             for( int idx=0; idx<2 ; idx++) {
                 if( buttonArea[idx].intersects( pointerArea) ) {
                     buttonID = idx;
                     break;
                 }
             }

             // In Which Button
             switch( buttonID) {
             case 0 :
                 // Button 0
                   CgpSystem.beep(false);
                   // In restart mode the OS is rebooted; otherwise the offline request tag is
                   // cleared and the offline display opens at the panel number read from its tag.
                   if ( restartOS) {
                        CgpConfiguration.configObj.rebootOS();
                   } else {
                        ( (CgpTag)ConfigTagDB.__GotoOfflineDisplay ).write(0);
                        CgpConfiguration.configObj.goToOffline(((CgpTag)ConfigTagDB.__OfflineInitialPanel).getIntValue());
                   }
                   visible = false;
                   break;
             case 1 :
                 // Button 1
                   CgpSystem.beep(false);
                   // Cancel clears the offline request tag only when not in restart mode.
                   if( !restartOS)
                        ( (CgpTag)ConfigTagDB.__GotoOfflineDisplay ).write(0);
                   visible = false;
                   break;
             default:
                     break;
             }
          } else
              consumed = false;

          return consumed;
    }

    // Service  Routine
    private final String getConfigString(String identifier) {
        // Returns a single space when the table is absent and the key itself when the table has no
        // entry, so a missing Con_Ok1 shows as Con_Ok1.
        String charName = " ";

        if ( CgpConfiguration.configString != null) {
            charName = (String)CgpConfiguration.configString.get(identifier);
        }

        if( charName == null) {
            charName = identifier;
        }
        return charName;
    }

    // Constructor
    public SmartDialog( int x1, int y1, int x2, int y2, int contextID,
                        boolean sizeSmall, boolean restart) {
        super(x1,y1,x2,y2,-1, contextID);

        // These are assigned before init() so that initialization uses the size and mode that were
        // passed in.
        showSmallSize  = sizeSmall;
        restartOS      = restart;

        init();
    }
    
}
