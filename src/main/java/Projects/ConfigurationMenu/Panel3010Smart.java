/*
 * Drives the multimedia menu screen: a video input button, an audio control button, and a return
 * button supplied by a BackGroundSmart that also paints the title, button faces and any system
 * message dialog. onInit builds the labels and hit areas, and paint draws them. onPointerPress
 * lets the background claim a press before testing the two buttons. On a PCAT target outside
 * simulation the buttons drive video device 0 directly; otherwise they open panel 3011 or 3012.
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
import raldera.system.CgpVideo;

//
// Smart Object for the multimedia menu
//

public class Panel3010Smart extends ConfigurationSmart {
  // Object Data
  private String[] stringData = new String[2];
  /**
   * Hit and paint rectangles for the two buttons, indexed like stringData, so entry 0 is video
   * input and entry 1 is audio control.
   */
  private CgpArea[] buttonArea;
  private int numOfButtonArea = 2;
  private CgpGraphicFile MultiMediaPic;

  //=============================
  // onInit()
  //   Initializes the Smart Object
  //=============================
  public void onInit() {
    numOfButtonArea = 2;

    // Init data
    stringData[0] = getConfigString("Con_VideoInput");
    stringData[1] = getConfigString("Con_AudioControl");

    Smart_Object1 = new BackGroundSmart(x1pos,y1pos,x2pos,y2pos,contextID);
    Smart_Object1.setButton(0,"Con_Return");
    MultiMediaPic = new CgpGraphicFile(
                          "ImageMultiMedia.bmp",
                          83,
                          132,
                          118,
                          167,
                          0,
                          0,
                          container);
    Smart_Object1.setTitle(MultiMediaPic,getConfigString("Con_MultiMedia"),true);

    // Create Click Areas
    buttonArea = new CgpArea[numOfButtonArea];
    for(int i = 0; i < 2; ++i){
      // The buttons are stacked 58 pixels apart and are 42 high, so entry 0 spans y 109 to 151 and
      // entry 1 spans y 167 to 209.
      buttonArea[i] = new CgpArea(120,109+58*i,250,109+58*i+42);
    }
  }
  //=============================
  // paint()
  //   draws the Smart Object
  //=============================
  public void paint(CgpCanvas currCanvas) {
    for(int i = 0; i < numOfButtonArea; ++i){
      Smart_Object1.paintButton(currCanvas,buttonArea[i].left,buttonArea[i].top,
                   buttonArea[i].right-buttonArea[i].left,buttonArea[i].bottom-buttonArea[i].top);
    }
    currCanvas.setFont(curFont);
    currCanvas.setColor(0);
    // Draw Areas
    for(int i = 0; i < numOfButtonArea; ++i){
      currCanvas.drawString(stringData[i],buttonArea[i].left,buttonArea[i].top,
                            buttonArea[i].right - buttonArea[i].left,buttonArea[i].bottom-buttonArea[i].top);
    }

    // Painted last so the error dialog covers the buttons while the system message tag reads 1.
    if (((CgpTag) CgpTagDB._ShowSystemMessage).getIntValue() == 1) {
          Smart_Object1.paintErrorDialog(currCanvas);
    }
  }

  //=============================
  // onPointerPress
  //   Handles Pointer Press event
  //=============================
  public boolean onPointerPress(CgpPointerEvent event) {
    CgpArea currArea = event.getArea();

    int button;

    // The background is tested first, and any index other than -1 consumes the press, even one
    // that is not 3.
    button = Smart_Object1.touchedObject(currArea);
    if(button != -1){
      switch(button){
        case 3:
          CgpSystem.beep(false);
          // Video device 0 is switched off before leaving, but only on a PCAT target whose device
          // is initialised.
          if (CgpSystem.isPCATTarget()) {
            CgpVideo videoObj = CgpVideo.getObj(0);
            if (videoObj.isInited()) {
              videoObj.enableDev(0,false);
            }
          }
          CgpConfiguration.configObj.openConfigurationPanel(1);
        default:;
      }
      return true;
    }

    int section = -1;
    for(int i = 0; i < numOfButtonArea; ++i){
      if(buttonArea[i].intersects(currArea)){
        section = i;
        break;
      }
    }

    switch(section){
      case 0:
        CgpSystem.beep(false);
        // On a PCAT target outside simulation this starts the device with videoCtrl(4,127,0) and
        // does not open panel 3011.
        if(CgpSystem.isPCATTarget()&&!simulation){
          CgpVideo videoObj = CgpVideo.getObj(0);
          if (videoObj.isInited()) {
            videoObj.enableDev(0,true);
            videoObj.videoCtrl(4,127,0);
          }
        } else
          CgpConfiguration.configObj.openConfigurationPanel(3011);
        break;

      case 1:
        CgpSystem.beep(false);
        if(CgpSystem.isPCATTarget()&&!simulation){
          CgpVideo videoObj = CgpVideo.getObj(0);
          if (videoObj.isInited()) {
            videoObj.enableDev(0,true);
            videoObj.videoCtrl(1,127,0);
          }
        } else
          CgpConfiguration.configObj.openConfigurationPanel(3012);
        break;

      default:;
    }
    // Every press is reported as handled, whether or not it hit a button.
    return true;
  }

  public Panel3010Smart(int x1, int y1, int x2, int y2, int context) {
    super(x1,y1,x2,y2,context);
    init();
  }
}
