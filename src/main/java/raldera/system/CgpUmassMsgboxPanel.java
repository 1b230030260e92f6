/*
 * Shows a centred Yes/No box asking the user to confirm a USB install, using texts looked up
 * through the class's error-message handle. The constructor fixes the box corners from the window
 * size. onOpen hides persistent popups, loads the texts and derives both button areas from the
 * corners, and drawBackground paints the box. A press over a button records the choice with
 * setUmassInstallable and returns to the previous panel, and onClose shows the hidden popups
 * again.
 */
package raldera.system;

import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpColor;
import raldera.graphics.CgpFont;

public class CgpUmassMsgboxPanel extends CgpPanel implements IgpTouch
{
   /**
    * Obtained once when the class loads; every getErrorMessage lookup in onOpen passes it.
    */
   private static byte errorHandle = CgpSystem.configureErrorHandling("AutoInstall.txt");

   private CgpArea clickArea = null;
   private int Width;
   private int Height;

   private CgpArea btnYesArea;
   private CgpArea btnNoArea;

   /**
    * Inclusive box corners set in the constructor; onOpen and drawBackground place everything
    * relative to them.
    */
   private int nLeft, nRight, nTop, nBottom;

   private CgpFont curFont;

   private String title;
   private String confirmMsg;
   private String btnYesMsg;
   private String btnNoMsg;

	/**
	 * Popups hidden by onOpen, packed from index 0 with any unused trailing slots left null.
	 */
	private CgpWindow closedPopups[] = null;

   public int getPanelID()
   {
      return 65504;
   }

   public String getPanelName()
   {
      return "UmassMsgboxPanel";
   }

   public void onOpen()
   {
      super.onOpen();

		//make sure don't have Message box popup on top of it
	   CgpWindow popups[] = CgpStartup.getStartupObject().getPopupWindows();
	   if(popups != null && popups.length > 0)
	   {
	      closedPopups = new CgpWindow[popups.length];
		   for(int i=0, index=0; i<popups.length; i++)
		   {
		   	// Only persistent popups whose status is 2 are hidden and recorded; the rest are left
		   	// alone.
		   	if(popups[i].isPersistentWindow())
		   	{
			   	if(popups[i].getStatus() != 2)
			   		continue;
		   		popups[i].show(false);
		   		// index advances only when a popup is stored, which keeps the array packed so
		   		// onClose can stop at the first null.
		   		closedPopups[index++] = popups[i];
		   	}
		   }
	   }


      curFont =  new CgpFont("PF Sans Serif", (byte) 0, (byte) 16, (byte) 8);

      // Language 6 uses the Chinese and language 1 the Japanese system font.
      int language = ((CgpTag)CgpTagDB._SystemLanguage).getIntValue();
      // Any other language keeps the font created above.
      if (language == 6)
         curFont = CgpLanguageMgr.SYS_LANG_FONT_CHINESE;
      else if (language == 1)
         curFont = CgpLanguageMgr.SYS_LANG_FONT_JAPANESE;


      title        = CgpSystem.getErrorMessage("INSTALL_TITLE", errorHandle);
      confirmMsg   = CgpSystem.getErrorMessage("ASK_CONFIRM_USB_INSTALLING", errorHandle) + "\n" +
						 CgpSystem.getErrorMessage("ASK_CONFIRM_USB_INSTALLING1", errorHandle);
      btnYesMsg    = CgpSystem.getErrorMessage("CONFIRM_USB_INSTALLING", errorHandle);
      btnNoMsg		= CgpSystem.getErrorMessage("CANCEL_USB_INSTALLING", errorHandle);

      // Sizes are one less than 100 by 32, so right = left + w + 1 gives a 100-pixel-wide button.
      int w = 100-1;
      int h = 32-1;
      int margin = 15;
      // With an 800x600 window the box is (244,196)-(555,403): l = (311-15)/2 - 99 = 49, r = 149,
      // b = 208 - 18 = 190 and t = 159, so Yes covers (293,355)-(393,386).
      int l = (nRight-nLeft-margin)/2 - w;
      int r = l + w + 1;
      int b = nBottom-nTop+1 - 18;
      int t = b - h;
      btnYesArea = new CgpArea(nLeft+l, nTop+t, nLeft+r, nTop+b);

      // No starts just right of centre: l = (311+15)/2 = 163 and r = 263, giving
      // (407,355)-(507,386) in the same example, 14 pixels from Yes.
      l = (nRight-nLeft+margin)/2;
      r = l + w + 1;
      btnNoArea = new CgpArea(nLeft+l, nTop+t, nLeft+r, nTop+b);


      ((CgpWindow)owner).drawBack();

      postOnOpen();

      IgpTouch[] touchables = {this};
      // Registers this panel as the only touchable for its panel context.
      CgpSystem.UIM.addTouchRegistration(touchables, panelContext);

      registerTagList();
   }

   // Register all fields/tags/tagkeys/keypads that have multiple UI items that require updating upon changes to the tag(s).
   // Call this method from onOpen().
   public void registerTagList()
   {
      // Any field displaying or entering text, including status messages, that is represented by a KID_
      // string tag or the KTK_ tag key directly or indirectly needs to be registered such as follows:
      CgpTag[] tagList = { CgpTagDB._UserApplicationLanguage };

      CgpSystem.TEM.registerTagList(panelContext, tagList);
   }

   public void onClose()
   {
      super.onClose();

	   // Restores only what onOpen hid, then drops the array so a second close does nothing.
	   if(closedPopups != null)
	   {
		   for(int i=0; i<closedPopups.length; i++)
		   {
		   	// The first null marks the end of the packed entries.
		   	if(closedPopups[i] == null)
		   		break;
			   closedPopups[i].show(true);
	   	}
	   	closedPopups = null;
	   }

   }

   public boolean objectTouched(int x1, int y1, int x2, int y2)
   {
      // onPointerPress tests this stored area, and it stays in place until the next touch replaces
      // it.
      clickArea = new CgpArea(x1, y1, x2, y2);
      return true;
   }

   public boolean onPointerRelease(int clickCount)
   {
      return true;
   }

   public boolean onPointerPress(int x, int y)
   {
      // With no touch recorded yet, the press is reported as not handled.
      if(clickArea == null)
         return false;

      // This if-else loop has to be in the order of the drawn
      // objects in 'drawBackground'
      if (clickArea.intersects(btnYesArea))
      {
         CgpSystem.beep(false);
         // The choice is recorded as 1 for Yes and 2 for No before the panel is left.
         CgpSystem.setUmassInstallable(1);
        	CgpSystem.baseWindow.previousPanel();
      }
      else if (clickArea.intersects(btnNoArea))
      {
         CgpSystem.beep(false);
         CgpSystem.setUmassInstallable(2);
         CgpSystem.baseWindow.previousPanel();
      }

      // A touch outside both buttons is still reported as handled.
      return true;
   }

   public boolean escKeypad()
   {
      return true;
   }

   /**
    * Paints, in order, the box, the title bar, the message, Yes and No, each placed from the box
    * corners.
    */
   public boolean drawBackground(int panelContext)
   {
      CgpCanvas canvas = new CgpCanvas(panelContext);

      int x, y, width, height;
      int bg            = CgpColor. makeTransparentColor(0x08ffffff);
      int textColor     = 0xffffff;
      int textShadow    = CgpColor. makeTransparentColor(0x08000000);
      int shadowColor   = 0xff0000;

      // Background.
      canvas.setColor(0x999999);
      x = nLeft;
      y = nTop;
      width  = nRight-nLeft;
      height = nBottom-nTop;
      canvas.fill3DRect(x, y, width, height, true);

      // Title
      canvas.fillRect(nLeft+3, nTop+3, nRight-nLeft-6, 22, 0x660000, Integer.MIN_VALUE, (byte) 1, 1);

      x = nLeft+6;
      y = nTop+3;
      width = nRight-nLeft-5;
      canvas.drawStringWithBorder(bg, textColor, textShadow, shadowColor, 1, 1, title, x, y, width, 21,
            0, 0, 0, 1, 0, curFont);

      x = nLeft+10;
      y = nTop+40;
      width = nRight-nLeft-24;
      // The message ends at nTop+147, which in the 800x600 example is above the buttons' top at
      // nTop+159.
      height = nBottom-nTop-100;
      // Confirmation message.
      canvas.drawStringWithBorder(bg,
									     	0,		// text color
             						 	textShadow,					// shadow color
            							 	shadowColor,					// border color
					            			1, 1, confirmMsg, x, y, width, height, 0, 0, 0, 0, 0, curFont);


      // Yes Button
      canvas.setColor(0x999999);

      x = btnYesArea.left;
      y = btnYesArea.top;
      width = btnYesArea.right - btnYesArea.left;
      height = btnYesArea.bottom - btnYesArea.top;
      // Each button is drawn from its own hit area, so what is drawn and what is touch-tested
      // match.
      canvas.fill3DRect(x, y, width, height, true);
      // Confirm button.
      canvas.drawStringWithBorder(bg,
									     	0,		// text color
             						 	textShadow,					// shadow color
            							 	shadowColor,					// border color
					            			1, 1, btnYesMsg, x, y, width, height, 0,
            				0, 1, 1, 0, curFont);

      // No Button
      x = btnNoArea.left;
      y = btnNoArea.top;
      width = btnNoArea.right - btnNoArea.left;
      height = btnNoArea.bottom - btnNoArea.top;
      canvas.fill3DRect(x, y, width, height, true);
      // Cancel button.
      canvas.drawStringWithBorder(bg,
									     	0,		// text color
             						 	textShadow,					// shadow color
            							 	shadowColor,					// border color
					            			1, 1, btnNoMsg, x, y, width, height, 0,
            				0, 1, 1, 0, curFont);
      return true;

   }

   /**
    * Falls back to 800x600 when no base window exists yet.
    */
   public CgpUmassMsgboxPanel()
   {
      Width  = (CgpSystem.baseWindow != null ? CgpSystem.baseWindow.getWidth() : 800);
      Height = (CgpSystem.baseWindow != null ? CgpSystem.baseWindow.getHeight() : 600);
      setViewingArea(Width, Height);

      // Centered the msgbox on the display.
      int left,top,right,bottom;
      int w = 310;
      // Integer division gives h = 310*2/3 = 206.
      int h = w*2/3;
      // Centring uses inclusive coordinates 0..Width-1, so right mirrors left; with a width of
      // 800, left = 244 and right = 555.
      left = ((Width-1) - w)/2;
      right = (Width-1) - left;
      top = ((Height-1) - h)/2;
      bottom = (Height-1) - top;

      nLeft = left;
      nRight = right;
      nTop = top;
      nBottom = bottom;
   }

}
