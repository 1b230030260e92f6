/*
 * Builds the first settings page of the configuration menu: a tabbed background, two dialogs and
 * eight function buttons, each a picture plus a label image in the current system language. onInit
 * must run first, because it fills the button areas, pictures and label cache that paint and
 * onPointerPress read. paint loads missing label images on demand, then draws buttons, dialogs and
 * any system error. onPointerPress gives the dialogs the first chance at a press, then handles tab
 * presses, then button presses. A button opens its target panel directly when offline; when online
 * it shows Smart_Object2 and writes the target panel number and a go-offline flag to configuration
 * tags.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpCommManager;
import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpColor;
import raldera.graphics.CgpGraphicFile;
import raldera.system.CgpConfiguration;
import raldera.system.CgpSystem;

public class Panel1Smart extends ConfigurationSmart {

  // Place instance variables here
  private SmartDialog Smart_Object2;
  /**
   * Dialog shown from touched-object index 3 when the restart tag reads 1; its three texts depend
   * on the screen size.
   */
  private SmartDialog Smart_Object3;

  /**
   * Sizes buttonArea, imagePic and the second dimension of gfx, and must equal the column count of
   * imagePicName and imageName; the 2 by 4 layout loops fill at most eight slots.
   */
  private static int ButtonNum = 8; //number of buttons in panel 1

  //file names of the images
  private static String[] imagePicName = {"NetworkPic.bmp", "BuzzerPic.bmp",
                                          "BacklightPic.bmp", "SelfTestPic.bmp",
                                          "OptionPic.bmp", "IOConfigPic.bmp",
                                          "WebGatePic.bmp", "MultiMediaPic.bmp"};

  /**
   * Rows are indexed by the system language number read in paint and columns by button index; with
   * eight rows, language numbers must stay in 0..7, matching the first dimension of gfx.
   */
  private static String[][] imageName = {{"NetworkENG.bmp", "BuzzerENG.bmp",
                                          "BacklightENG.bmp", "SelfTestENG.bmp",
                                          "OptionENG.bmp", "IOConfigENG.bmp",
                                          "WebGateENG.bmp", "MultiMediaENG.bmp"},
                                          {"NetworkJPN.bmp", "BuzzerJPN.bmp",
                                          "BacklightJPN.bmp", "SelfTestJPN.bmp",
                                          "OptionJPN.bmp", "IOConfigJPN.bmp",
                                          "WebGateJPN.bmp", "MultiMediaJPN.bmp"},
                                          {"NetworkFRA.bmp", "BuzzerFRA.bmp",
                                          "BacklightFRA.bmp", "SelfTestFRA.bmp",
                                          "OptionFRA.bmp", "IOConfigFRA.bmp",
                                          "WebGateFRA.bmp", "MultiMediaFRA.bmp"},
                                          {"NetworkDEU.bmp", "BuzzerDEU.bmp",
                                          "BacklightDEU.bmp", "SelfTestDEU.bmp",
                                          "OptionDEU.bmp", "IOConfigDEU.bmp",
                                          "WebGateDEU.bmp", "MultiMediaDEU.bmp"},
                                          {"NetworkITA.bmp", "BuzzerITA.bmp",
                                          "BacklightITA.bmp", "SelfTestITA.bmp",
                                          "OptionITA.bmp", "IOConfigITA.bmp",
                                          "WebGateITA.bmp", "MultiMediaITA.bmp"},
                                          {"NetworkESP.bmp", "BuzzerESP.bmp",
                                          "BacklightESP.bmp", "SelfTestESP.bmp",
                                          "OptionESP.bmp", "IOConfigESP.bmp",
                                          "WebGateESP.bmp", "MultiMediaESP.bmp"},
                                          {"NetworkCHS.bmp", "BuzzerCHS.bmp",
                                          "BacklightCHS.bmp", "SelfTestCHS.bmp",
                                          "OptionCHS.bmp", "IOConfigCHS.bmp",
                                          "WebGateCHS.bmp", "MultiMediaCHS.bmp"},
                                          {"NetworkPOR.bmp", "BuzzerPOR.bmp",
                                          "BacklightPOR.bmp", "SelfTestPOR.bmp",
                                          "OptionPOR.bmp", "IOConfigPOR.bmp",
                                          "WebGatePOR.bmp", "MultiMediaPOR.bmp"}
                                          };
  /**
   * Loaded only in the large layout; in the small layout the entries stay null and paint never
   * reads them.
   */
  private CgpGraphicFile[] imagePic; //bitmap pictures
  /**
   * Cache of label images per [language][button], filled lazily by paint so only languages
   * actually shown are loaded.
   */
  private CgpGraphicFile[][] gfx;

  //area of the button
  private CgpArea[] buttonArea;

  //variables used for drawing
  private int nTransColor;

  //configuration error handler
  private byte errorHandle = CgpSystem.configureErrorHandling("ConfigurationMenu.txt");

  /**
   * Constructs the dialogs, background, button areas and pictures, and resets the label cache.
   */
  public void onInit()
  {
    // Perform constructions here
    Smart_Object2 = new SmartDialog(x1pos, y1pos, x2pos, y2pos, contextID,
                                    showSmallSize, false);
    Smart_Object3 = new SmartDialog(x1pos, y1pos, x2pos, y2pos, contextID,
                                    showSmallSize, true);

    // The small screen uses a different set of three message strings for the same dialog.
    if (showSmallSize)
    {
      Smart_Object3.setStringData(getConfigString("Con_Msg31"),
                                  getConfigString("Con_Msg32"),
                                  getConfigString("Con_Msg33"));
    }
    else
    {
      Smart_Object3.setStringData(getConfigString("Con_Msg41"),
                                  getConfigString("Con_Msg42"),
                                  getConfigString("Con_Msg43"));
    }

    // Smart_Object1 is inherited; it gets three tabs and one button before the layout below asks
    // it for its work area.
    Smart_Object1 = new BackGroundSmart(x1pos, y1pos, x2pos, y2pos, contextID);

    Smart_Object1.setTab(0, "Con_Offline");
    Smart_Object1.setTab(1, "Con_SystemSet");
    Smart_Object1.setTab(2, "Con_Diagnostics");
    Smart_Object1.setButton(0, "Con_Run");
    Smart_Object1.setTabNum(2);

    buttonArea = new CgpArea[ButtonNum];
    imagePic = new CgpGraphicFile[ButtonNum];
    gfx = new CgpGraphicFile[8][ButtonNum];

    // Small layout: two columns of four, filled column by column. For button 5 (j=1, i=1) the area
    // runs from leftStart+120 to leftStart+196 across and from topStart+40 to topStart+59 down.
    if (showSmallSize)
    {
      CgpArea workArea = Smart_Object1.getWorkArea();
      int buttonWidth = 19;
      int MarginBottomStart = 40;
      // The left edge is the work area's left snapped by get20GridPoint, plus 20; the top is
      // snapped after adding 12.
      int leftStart = get20GridPoint(workArea.left) + 20;
      int topStart = get20GridPoint(workArea.top + 12);

      for (int j = 0; j < 2; j++) {
        for (int i = 0; i < 4; i++) {
          // Skips slots beyond ButtonNum, so a smaller count leaves the remaining layout positions
          // unused.
          if ( (4 * j + i) < ButtonNum) {
            buttonArea[4 * j + i] = new CgpArea(leftStart + 120 * j,
                topStart + MarginBottomStart * i,
                leftStart + buttonWidth * 4 + 120 * j,
                topStart + MarginBottomStart * i + buttonWidth);
          }
        }
      }
    }
    else
    {
      // Large layout: two rows of four, filled row by row, with 81-pixel squares on a 125 by 110
      // pitch. Button 6 (j=1, i=2) spans 342..423 across and 260..341 down.
      for (int j = 0; j < 2; j++)
      {
        for (int i = 0; i < 4; i++)
        {
          if ( (4 * j + i) < ButtonNum)
          {
            buttonArea[4 * j + i] = new CgpArea(92 + 125 * i, 150 + 110 * j,
                                                173 + 125 * i, 231 + 110 * j);
          }
        }
      }

      // Writes into the static array, so the swapped file name for index 3 stays in effect for
      // every later instance too.
      if (isVijeo)
      {
        imagePicName[3] = "SelfTestPicV.bmp";
      }

      for (int j = 0; j < ButtonNum; j++)
      {
        imagePic[j] = new CgpGraphicFile(imagePicName[j],
                                         1, 1, 58, 58, 0 , 0, container);
      }
    }

    // White is the transparent key for the label images; on a monochrome display black is used
    // instead.
    nTransColor = CgpColor.makeTransparentColor(0xFFFFFF);
    if (monoColor)
    {
      nTransColor = 0x000000;
    }

    // Resets the cached labels of each language in the system list, so paint loads them again;
    // each listed number is used as a row of gfx and must be below 8.
    int[] list = CgpLanguageMgr.languageMgr.getSystemLanguageNumList(); 
    System.out.println("list length = " + list.length); 
    for ( int j = 0; j < list.length; j++ )
    {
      System.out.println("j = " + j);
      int i=list[j];
      for (int k = 0; k < ButtonNum; k++) {
        gfx[i][k] = null;
      }
    }
  }

  /**
   * Draws the page using the layout chosen in onInit; it reads showSmallSize again, so that flag
   * must not change between the two calls.
   */
  public void paint(CgpCanvas g)
  {
    // Perform painting here
    int i;
    // The current language number picks the row of both imageName and gfx.
    int j = ((CgpTag) CgpTagDB._SystemLanguage).getIntValue();
    for (i = 0; i < ButtonNum; i++) {
      // Only images not yet cached are loaded; after a language switch the new row loads once, and
      // rows loaded earlier stay cached.
      if (gfx[j][i] == null)
      {
        System.out.println("load " + j + ":" + i + "... " + imageName[j][i]);
        gfx[j][i] = new CgpGraphicFile(imageName[j][i],
                                       0, 0, 65, 13, 0, nTransColor, container);
      }
    }


    if (showSmallSize)
    {
      for (i = 0; i < ButtonNum; i++)
      {
        // Small buttons are 20x20, and the label sits to their right at left+25, drawn at the
        // area's bottom minus 2.
        Smart_Object1.paintButton(g, buttonArea[i].left, buttonArea[i].top, 20, 20);

        //paint the name of the function
        paintBitmap(g, gfx[j][i], buttonArea[i].left + 25, buttonArea[i].bottom - 2);
      }
    }
    else
    {
      // The first picture's size is used to centre all eight. If originalX1 is 1 and originalX2 is
      // 58, the width is 58 and the x offset is (81-58)/2+1 = 12.
      int pictureWidth = imagePic[0].originalX2 - imagePic[0].originalX1 + 1;
      int pictureHeight = imagePic[0].originalY2 - imagePic[0].originalY1 + 1;

      for (i = 0; i < ButtonNum; i++)
      {
        Smart_Object1.paintButton(g, buttonArea[i].left, buttonArea[i].top, 81, 81);

        //paint the bitmap of the function
        paintBitmap(g, imagePic[i], buttonArea[i].left + (81 - pictureWidth) / 2 + 1,
                                    buttonArea[i].top + pictureHeight + 2);

        //paint the name of the function
        {
          paintBitmap(g, gfx[j][i], buttonArea[i].left + (81 - pictureWidth) / 2, buttonArea[i].bottom - 4);
        }
      }
    }

    // The dialogs are drawn after the buttons, so anything they paint covers them.
    Smart_Object2.draw(g.DeviceContext);
    Smart_Object3.draw(g.DeviceContext);

    //paint error message if any
    if (((CgpTag) CgpTagDB._ShowSystemMessage).getIntValue() == 1)
    {
      // Drawn last, so the error dialog sits above everything else.
      Smart_Object1.paintErrorDialog(g);
    }
  }

  public boolean onPointerPress(CgpPointerEvent event)
  {
    // Perform PointerPress processing here
    CgpArea eventArea = event.getArea();
    // Index of the touched tab or button on the background, or -1 when none was hit.
    int i = Smart_Object1.touchedObject(eventArea);
    // Both dialogs receive the press before either result is checked, even if the first one
    // handles it.
    boolean bo1 = Smart_Object2.onPointerPress(event);
    boolean bo2 = Smart_Object3.onPointerPress(event);


    if ( (bo1) || (bo2))
    {
      return true;
    }

    // Tab presses: 0 only beeps; 1 opens panel 2; 2 opens panel 3 when online or reports an error
    // when offline; 3 shows the restart dialog or goes online.
    if (i != -1)
    {
      switch (i) {
      case 0:
        CgpSystem.beep(false);
        return true;

      case 1:
        CgpSystem.beep(false);
        CgpConfiguration.configObj.openConfigurationPanel(2);
        return true;

      case 2:
        CgpSystem.beep(false);
        if (CgpConfiguration.configObj.isOffline())
        {
          // Offline, the tab count is set back to 2 before the not-supported error is raised.
          Smart_Object1.setTabNum(2);
          CgpSystem.setError("Con_NotSupport_Offline", errorHandle);
          CgpSystem.outputError("");
        }
        else
        {
          CgpConfiguration.configObj.openConfigurationPanel(3);
        }
        return true;

      case 3:
        CgpSystem.beep(false);
      {
        if (((CgpTag) ConfigTagDB.__RestartMachine).getIntValue() == 1)
        {
          Smart_Object3.show();
        }
        else
        {
          CgpConfiguration.configObj.goToOnline();
        }
      }
      return true;
      }
      // Any other touched index is consumed without further action.
      return true;
    }
    else
    {
      // The first button whose area intersects the press wins; if none does, i stays -1 and the
      // default case consumes the press.
      i = -1;
      for (int j = 0; j < ButtonNum; j++)
      {
        if (buttonArea[j].intersects(eventArea))
        {
          i = j;
          CgpSystem.beep(false);
          break;
        }
      }
    }

    // Every case returns true, so a press that reaches here is always reported as handled, whether
    // or not it opened anything.
    switch (i)
    {
    // Without Ethernet the press is ignored after the beep, except in simulation.
    case 0: //0: networking
        if (!CgpConfiguration.configObj.isEthernetAvailable())
        {
          if (! simulation)
            return true;
        }

        if (CgpConfiguration.configObj.isOffline())
        {
          CgpConfiguration.configObj.openConfigurationPanel(301);
        }
        else
        {
          // Online, the tag pair records panel 301 as the page to open after going offline; the
          // other cases write their own panel numbers the same way.
          Smart_Object2.show();
          ((CgpTag) ConfigTagDB.__OfflineInitialPanel).write(301);
          ((CgpTag) ConfigTagDB.__GotoOfflineDisplay).write(1);
        }
        return true;

    case 1 : //1: Audible Alarm
        if (CgpConfiguration.configObj.isOffline())
        {
          CgpConfiguration.configObj.openConfigurationPanel(801);
        }
        else
        {
          Smart_Object2.show();
          ((CgpTag) ConfigTagDB.__OfflineInitialPanel).write(801);
          ((CgpTag) ConfigTagDB.__GotoOfflineDisplay).write(1);
        }
        return true;

    case 2: //2: Backlight
        // On a PCAT target the backlight page is refused unless simulating.
        if (CgpSystem.isPCATTarget() && (!simulation))
        {
          CgpConfiguration.configObj.displayNotSupport();
        }
        else
        {
          if (CgpConfiguration.configObj.isOffline())
          {
            CgpConfiguration.configObj.openConfigurationPanel(901);
          }
          else
          {
            Smart_Object2.show();
            ((CgpTag) ConfigTagDB.__OfflineInitialPanel).
                write(901);
            ((CgpTag) ConfigTagDB.__GotoOfflineDisplay).write(1);

          }
        }
        return true;

    case 3: //3: self-test
        if (CgpSystem.isPCATTarget() && (!simulation))
        {
          CgpConfiguration.configObj.displayNotSupport();
        }
        else
        {
          if (CgpConfiguration.configObj.isOffline())
          {
            CgpConfiguration.configObj.openConfigurationPanel(2000);
          }
          else
          {
            Smart_Object2.show();
            ((CgpTag) ConfigTagDB.__OfflineInitialPanel).write(2000);
            ((CgpTag) ConfigTagDB.__GotoOfflineDisplay).write(1);
          }
        }
        return true;

    case 4: //4: Option
        // Available when COM1 power supply is supported, on a HandyGP target, or in simulation.
        if (CgpConfiguration.configObj.isCOM1PowerSupplySupport() ||
            CgpSystem.isTargetHandyGP() || simulation)
        {
          if (CgpConfiguration.configObj.isOffline())
          {
            CgpConfiguration.configObj.openConfigurationPanel(5001);
          }
          else
          {
            Smart_Object2.show();
            ((CgpTag) ConfigTagDB.__OfflineInitialPanel).write(5001);
            ((CgpTag) ConfigTagDB.__GotoOfflineDisplay).write(1);
          }
        }
        else
        {
          CgpConfiguration.configObj.displayNotSupport();
        }
        return true;

    case 5: //5: I/O configuration
    {
        // The driver count is read right after forcing the communication setup; zero drivers
        // outside simulation raises an error instead of opening the page.
        CgpCommManager.CommConfigForceCommSystemSetup();
        int drivers = CgpCommManager.CommConfigGetNumDrivers();
        if ( (drivers == 0) && (!simulation))
        {
          CgpSystem.setError("Con_NoDriver_OrEquipment", errorHandle);
          CgpSystem.outputError("");
        }
        else
        {
          if (CgpConfiguration.configObj.isOffline())
          {
            CgpConfiguration.configObj.openConfigurationPanel(3001);
          }
          else
          {
            Smart_Object2.show();
            ((CgpTag) ConfigTagDB.__OfflineInitialPanel).write(3001);
            ((CgpTag) ConfigTagDB.__GotoOfflineDisplay).write(1);
          }
        }
    }
      return true;

    case 6: //6: web gate
        // When web gate is unsupported and not simulating, nothing happens beyond the beep from
        // the hit test.
        if (CgpConfiguration.configObj.isProEviewSupport() || simulation)
        {
          if (CgpConfiguration.configObj.isOffline())
          {
            CgpConfiguration.configObj.openConfigurationPanel(302);
          }
          else
          {
            Smart_Object2.show();
            ((CgpTag) ConfigTagDB.__OfflineInitialPanel).write(302);
            ((CgpTag) ConfigTagDB.__GotoOfflineDisplay).write(1);
          }
        }
        return true;

    case 7: //7: multimedia
        // Multimedia is also refused on the small layout, even when the system supports it.
        if (CgpSystem.isMultiMediaSupport() && (!showSmallSize))
        {
          if (CgpConfiguration.configObj.isOffline())
          {
            CgpConfiguration.configObj.openConfigurationPanel(3010);
          }
          else
          {
            Smart_Object2.show();
            ((CgpTag) ConfigTagDB.__OfflineInitialPanel).write(3010);
            ((CgpTag) ConfigTagDB.__GotoOfflineDisplay).write(1);
          }
        }
        else
        {
          CgpConfiguration.configObj.displayNotSupport();
        }
        return true;

    default:
        return true;
    }
  }

  /**
   * init() runs after the base constructor has stored the position and context that the fields
   * built in onInit depend on.
   */
  public Panel1Smart(int x1, int y1, int x2, int y2, int contextId)
  {
    super(x1, y1, x2, y2, contextId);
    init();
  }
}
