package raldera.system;

import raldera.baseclasses.CgpCommManager;
import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpColor;
import raldera.graphics.CgpFont;

/**
 * Full-screen panel shown after an inactivity timeout; its only touch target is the re-connect
 * button, which resumes data sharing and returns to the previous panel.
 */
public class CgpTimeoutPanel extends CgpPanel implements IgpTouch
{
   private static byte errorHandle = CgpSystem.configureErrorHandling("RuntimeApplication.txt");

   private CgpArea clickArea = null;
   private int Width;
   private int Height;

   private CgpArea reConnArea;

   private CgpFont F12;

   private String timeoutMsg;
   private String reConnect;

   private boolean normalTarget = true;

   public int getPanelID()
   {
      return 65503;
   }

   public String getPanelName()
   {
      return "TimeoutPanel";
   }

   public void onOpen()
   {
      super.onOpen();

      F12 =  new CgpFont("TCP13x23F", (byte) 0, (byte) 23, (byte) 13);

      // Language 6 uses the Chinese system font.
      if (((CgpTag)CgpTagDB._SystemLanguage).getIntValue()==6)
         F12 = CgpLanguageMgr.SYS_LANG_FONT_CHINESE;

      timeoutMsg =  CgpSystem.getErrorMessage("INACTIVE_TIMEOUT_MSG", errorHandle);
      reConnect = CgpSystem.getErrorMessage("RE_CONNECT", errorHandle);

      // Define various drawing areas based on startup viewing area.
      if (CgpStartup.getStartupObject().getDisplayWidth() < 400)
         normalTarget = false;

      // The button area is fixed in screen pixels, not derived from the viewing area, so it only
      // fits the two layouts chosen here.
      if(normalTarget)
         reConnArea = new CgpArea(200, 240, 380, 300);
      else
         reConnArea = new CgpArea(80, 180, 240, 220);

      ((CgpWindow)owner).drawBack();

      postOnOpen();

      // Touch registration has to follow postOnOpen so that panelContext is set up when it is used
      // as the registration key.
      IgpTouch[] touchables = {this};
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
   }

   public boolean objectTouched(int x1, int y1, int x2, int y2)
   {
      clickArea = new CgpArea(x1, y1, x2, y2);
      return true;
   }

   public boolean onPointerRelease(int clickCount)
   {
      return true;
   }

   public boolean onPointerPress(int x, int y)
   {
      // A press before any touch was recorded is reported as not handled.
      if(clickArea == null)
         return false;

      // This if-else loop has to be in the order of the drawn
      // objects in 'drawBackground'
      if (clickArea.intersects(reConnArea))
      {
         CgpSystem.beep(false);
         // Data sharing is switched back on before the timeout script runs and before the panel is
         // left, so the script sees the active state.
         CgpCommManager.setDataSharingActiveState(true);
         CgpWebGateTimeoutScript.timeoutScript.runWebGateTimeoutScript();
         CgpSystem.baseWindow.previousPanel();
      }
      return true;
   }

   public boolean escKeypad()
   {
      return true;
   }

   public boolean drawBackground(int panelContext)
   {
      CgpCanvas canvas = new CgpCanvas(panelContext);

      int x, y, width, height;
      // Normal layout: box at (60,60), 500x140. Compact layout: box at (10,10), 300x190.
      int offset = 60;

      // Centered the msgbox on the display.
      if(normalTarget)
      {
         offset = 60;
         y = x = offset;
         width  = 500;
         height = 140;
      }
      else
      {
         offset = 10;
         y = x = offset;
         width  = 300;
         height = 190;
      }

      int bg					= CgpColor. makeTransparentColor(0x08ffffff);
      int textColor           = 0xffffff;
      int textShadow			= CgpColor. makeTransparentColor(0x08000000);
      int shadowColor         = 0xff0000;

      // Timeout message.
      canvas.drawStringWithBorder( bg,
                                   textColor,
                                   textShadow,
                                   shadowColor,
                                   1, 1, timeoutMsg, x, y, width, height, 0,
                                   0, 0, 1, 0, F12);

      // Re-connect button.
      canvas.setColor(0x999999);

      x = reConnArea.left;
      y = reConnArea.top;
      // Width and height are derived from the area corners, e.g. 380-200 = 180 by 300-240 = 60 for
      // the normal button.
      width = reConnArea.right - reConnArea.left;
      height = reConnArea.bottom - reConnArea.top;
      canvas.fill3DRect(x, y, width, height, true);
      // Re-connect button text.
      canvas.drawStringWithBorder( bg,
                                   textColor,
                                   textShadow,
                                   shadowColor,
                                   1, 1, reConnect, x, y, width, height, 0,
                                   0, 1, 1, 0, F12);
      return true;

   }

   public CgpTimeoutPanel()
   {
      // Falls back to 800x600 when no base window exists yet.
      Width  = (CgpSystem.baseWindow != null ? CgpSystem.baseWindow.getWidth() : 800);
      Height = (CgpSystem.baseWindow != null ? CgpSystem.baseWindow.getHeight() : 600);
      setViewingArea(Width, Height);
   }

}
