/*
 * Edits the video input settings of video device 0 through six slide bars with numeric boxes, an
 * NTSC/PAL choice, a reset button and a live preview window. onInit reads the device's values into
 * slideValue and builds the bars from them. Every change from a slide, keypad entry or radio
 * button lands in slideValue and is sent to the device by RealizeSettings. Keypad entry goes
 * through the __MultiMediaSetting tag, and its change comes back through onDataChange, which
 * clamps it to the chosen slide's range. Leaving through the background buttons saves or discards
 * on the device, then hides the preview.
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

// Video input settings with slide bars and keypad entry


public class Panel3011Smart extends ConfigurationSmart {
  /**
   * Label rectangles are held as x, y, width, height, because paint passes right and bottom as the
   * width and height; entries 0 to 5 label the slides and entry 6 labels the signal choice.
   */
  private CgpArea[] textArea;
  private CgpArea buttonArea;
  private CgpArea imageArea;
  private CgpArea[] numArea;
  private String[] text = new String[9];
  private CgpArea[] slideArea;
  private CgpArea[] ovalArea;
  private CgpSlideBar[] slideBar;
  private SmartKeypad Smart_Object2;
  /**
   * Value of each slide, ordered like slideMin and slideMax; RealizeSettings sends these to the
   * device.
   */
  private int[] slideValue;
  private int[] slideMin;
  private int[] slideMax;
  private CgpGraphicFile MultiMediaPic;
  /**
   * Slide chosen by the last press on a slide or number box; it stays -1 until then, which makes
   * onDataChange ignore every tag change.
   */
  private int currSlide = -1;
  /**
   * True for NTSC and false for PAL; RealizeSettings turns it into reset size 0 or 1.
   */
  private boolean NTSCSelect = true;


  //=============================
  // onInit()
  //   Initializes the Smart Object
  //=============================
  public void onInit() {
    Smart_Object2 = new SmartKeypad(x1pos,y1pos,x2pos,y2pos,contextID);

    text[0] = getConfigString("Con_Brightness");
    text[1] = getConfigString("Con_Contrast");
    text[2] = getConfigString("Con_Chroma")+"U";
    text[3] = getConfigString("Con_Chroma")+"V";
    text[4] = getConfigString("Con_Hue");
    text[5] = getConfigString("Con_Sharpness");
    text[6] = getConfigString("Con_Signal");
    text[7] = getConfigString("Con_Reset");
    text[8] = getConfigString("Con_Preview");

    Smart_Object1 = new BackGroundSmart(x1pos,y1pos,x2pos,y2pos,contextID);
    Smart_Object1.setButton(1,"Con_Ok");
    Smart_Object1.setButton(0,"Con_Cancel");
    MultiMediaPic = new CgpGraphicFile(
                          "ImageMultiMedia.bmp",
                          83,
                          132,
                          118,
                          167,
                          0,
                          0,
                          container);
    Smart_Object1.setTitle(MultiMediaPic,getConfigString("Con_VideoInput"),true);

    textArea = new CgpArea[7];
    slideArea = new CgpArea[6];
    numArea = new CgpArea[6];
    slideBar = new CgpSlideBar[6];
    slideValue = new int[6];
    slideMin = new int[6];
    slideMax = new int[6];
    ovalArea = new CgpArea[2];

    //create clickable areas
    imageArea = new CgpArea(430,120,590,240);
    buttonArea = new CgpArea(500,360,580,390);
    ovalArea[0] = new CgpArea(180,120,195,135);
    ovalArea[1] = new CgpArea(265,120,280,135);
    textArea[6] = new CgpArea(80,110,100,30);
    for(int i = 0; i < 6; ++i){
      // Rows are 40 pixels apart, so slide 0 spans y 160 to 185 and slide 5 spans y 360 to 385,
      // each with a 60-wide number box at x 360.
      textArea[i] = new CgpArea(80,155+40*i,90,30);
      slideArea[i] = new CgpArea(170,160+40*i,350,160+40*i+25);
      numArea[i] = new CgpArea(360,160+40*i,420,160+40*i+20);
    }
    // Must run before the slide bars are built, because they take their starting values from
    // slideValue; if the device is uninitialised it falls back to setDefaultValue.
    getCurrSettings();
    slideMin[0] = -128; slideMax[0] = 127;
    slideMin[1] = 0; slideMax[1] = 255;
    slideMin[2] = 0; slideMax[2] = 255;
    slideMin[3] = 0; slideMax[3] = 255;
    slideMin[4] = -128; slideMax[4] = 127;
    slideMin[5] = 0; slideMax[5] = 15;
    for(int i = 0; i < 6; ++i){
      // The bar reaches 15 pixels below slideArea, and a press in that strip matches no slideArea
      // in onPointerPress.
      slideBar[i] = new CgpSlideBar(slideArea[i].left,slideArea[i].top,slideArea[i].right,slideArea[i].bottom+15,contextID);
      slideBar[i].setValueRange(slideMin[i],slideMax[i]);
      slideBar[i].setCurrValue(slideValue[i]);
      slideBar[i].setDisplayMinMax(true);
      slideBar[i].init();
    }

    // Shows the live video in the preview as the panel opens; saveAndExit hides it again.
    CgpVideo videoObj = CgpVideo.getObj(0);
    if(videoObj.isInited()){
      videoObj.enableDev(0, true);
      videoObj.freezeDev(0, false);
      videoObj.show(0, true );
    }
  }

  /**
   * Draws the background and slide bars first, then paints the labels, values and keypad over them
   * through a canvas on the same context g.
   */
  public void draw(int g) {
    Smart_Object1.draw(g);
    for(int i = 0; i < 6; ++i){
      slideBar[i].draw(g);
    }
    CgpCanvas currCanvas = new CgpCanvas(g);

    paint(currCanvas);
  }
  //=============================
  // paint()
  //   draws the Smart Object
  //=============================
  public void paint(CgpCanvas currCanvas) {
    Smart_Object1.paintButton(currCanvas,buttonArea.left,buttonArea.top,
                 buttonArea.right-buttonArea.left,buttonArea.bottom-buttonArea.top);
    currCanvas.setFont(curFont);
    currCanvas.setColor(0);
    if(monoColor)
      currCanvas.setColor(0xffffff);
    currCanvas.drawString(text[7],buttonArea.left,buttonArea.top,
                        buttonArea.right - buttonArea.left,buttonArea.bottom-buttonArea.top);
    currCanvas.drawString(text[8],imageArea.left,imageArea.top-30,
                        imageArea.right - imageArea.left,30);
    currCanvas.setTextAlignment(0);
    // Draw Areas
    for(int i = 0; i < 7; ++i){
      currCanvas.drawString(text[i],textArea[i].left,textArea[i].top,
                            textArea[i].right,textArea[i].bottom);
    }
    currCanvas.drawString("NTSC",ovalArea[0].left+30,ovalArea[0].top-2,50,20);
    currCanvas.drawString("PAL",ovalArea[1].left+30,ovalArea[1].top-2,50,20);
    currCanvas.setTextAlignment(1);
    currCanvas.drawRect(imageArea.left,imageArea.top,
                        imageArea.right-imageArea.left,imageArea.bottom-imageArea.top);
    for(int i = 0; i < 6; ++i){
      currCanvas.setColor(0xff0000);
      currCanvas.fill3DRect(numArea[i].left,numArea[i].top,
                           numArea[i].right-numArea[i].left,numArea[i].bottom-numArea[i].top,
                           false);
      currCanvas.setColor(0xffffff);
      currCanvas.drawString(Integer.toString(slideValue[i]),numArea[i].left,numArea[i].top,
                           numArea[i].right-numArea[i].left,numArea[i].bottom-numArea[i].top);
    }
    currCanvas.setColor(0xffffff);
    // Each radio button is a 15 by 15 white disc with a two-pixel bevel: a white arc from 225
    // degrees and a grey arc from 45 degrees, each spanning 180.
    for(int i = 0; i < 2; ++i){
      currCanvas.fillOval(ovalArea[i].left,ovalArea[i].top,
                          ovalArea[i].right-ovalArea[i].left,ovalArea[i].bottom-ovalArea[i].top);
      currCanvas.drawArc(ovalArea[i].left-2,ovalArea[i].top-2,
                          ovalArea[i].right-ovalArea[i].left+4,ovalArea[i].bottom-ovalArea[i].top+4,
                          225,180);
    }
    currCanvas.setColor(0x666666);
    for(int i = 0; i < 2; ++i){
      currCanvas.drawArc(ovalArea[i].left-2,ovalArea[i].top-2,
                          ovalArea[i].right-ovalArea[i].left+4,ovalArea[i].bottom-ovalArea[i].top+4,
                          45,180);
    }
    currCanvas.setColor(0);
    // The 5 by 5 dot at offset 5 sits centred in the 15 by 15 circle of the selected standard.
    if(NTSCSelect)
      currCanvas.fillOval(ovalArea[0].left+5,ovalArea[0].top+5,5,5);
    else
      currCanvas.fillOval(ovalArea[1].left+5,ovalArea[1].top+5,5,5);
    Smart_Object2.draw(currCanvas.DeviceContext);

    // Painted after the keypad, so the error dialog covers everything while the system message tag
    // reads 1.
    if (((CgpTag) CgpTagDB._ShowSystemMessage).getIntValue() == 1) {
      Smart_Object1.paintErrorDialog(currCanvas);
    }

  }
  public boolean onPointerPress(CgpPointerEvent event) {
    CgpArea currArea = event.getArea();

    // The keypad sees each press first, and while it claims presses nothing underneath reacts.
    if(Smart_Object2.onPointerPress(event))
      return true;

    int button;

    // Background button 3 leaves without saving and button 4 saves; both return to panel 3010, and
    // any other index except -1 is only consumed.
    button = Smart_Object1.touchedObject(currArea);
    if(button != -1){
      switch(button){
        case 3:
          CgpSystem.beep(false);
          saveAndExit(false);
          CgpConfiguration.configObj.openConfigurationPanel(3010);
          break;

        case 4:
          CgpSystem.beep(false);
          saveAndExit(true);
          CgpConfiguration.configObj.openConfigurationPanel(3010);
          break;

        default:;
      }
      return true;
    }


    // 0-5: slide bars, 6: reset button, 7-12: number boxes, 13-14: NTSC/PAL
    int section = -1;
    // In each row the slide is tested before its number box, and the loop stops at the first hit;
    // the oval and reset tests below override any section found here, so a press only in
    // numArea[2] gives section 9 with currSlide 2.
    for(int i = 0; i < 6; ++i){
      if(slideArea[i].intersects(currArea)){
        slideBar[i].onPointerPress(event);
        currSlide = i;
        section = i;
        break;
      }
      if(numArea[i].intersects(currArea)){
        currSlide = i;
        section = 7 + i;
        break;
      }
    }
    for(int i = 0; i < 2; ++i){
      if(ovalArea[i].intersects(currArea)){
        section = 13+i;
        break;
      }
    }
    if(buttonArea.intersects(currArea)){
      section = 6;
    }

    switch(section){
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
        slideValue[currSlide] = slideBar[currSlide].getCurrValue();
        RealizeSettings(section);
        break;

      case 6:
        CgpSystem.beep(false);
        // setDefaultValue already sends the defaults to the device; the bars are then moved to
        // match slideValue.
        setDefaultValue();
        for(int i = 0; i < 6; ++i)
          slideBar[i].setCurrValue(slideValue[i]);
        break;

      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
        CgpSystem.beep(false);
        ConfigTagDB.__MultiMediaSetting.minMaxAssigned = false; // the last slide's limits would refuse this value
        // The tag is seeded with the current value while minMaxAssigned is false, then given the
        // chosen slide's limits before the keypad opens on it beside the first number box.
        ConfigTagDB.__MultiMediaSetting.write(slideValue[currSlide]);
        ConfigTagDB.__MultiMediaSetting.setMinMaxValues(slideMin[currSlide],slideMax[currSlide]);
        Smart_Object2.show(ConfigTagDB.__MultiMediaSetting,numArea[0].left-100,numArea[0].top);
        break;
      case 13:
        CgpSystem.beep(false);
        // Choosing the standard that is already selected does nothing; a change resets the window
        // and reapplies every slide.
        if(!NTSCSelect){
          NTSCSelect = true;
          RealizeSettings(-1);
        }
        break;

      case 14:
        CgpSystem.beep(false);
        if(NTSCSelect){
          NTSCSelect = false;
          RealizeSettings(-1);
        }
        break;

      default:

    }

    return true;
  }

  public boolean onPointerRelease() {
    return Smart_Object2.onPointerRelease();
  }

  public boolean onDataChange(CgpTag tag, int events) {

    // Until a slide is chosen, every tag change, including the system message tag, is accepted
    // without action.
    if(currSlide == -1)
      return true;

    if (tag == ConfigTagDB.__MultiMediaSetting) {
      int val = ConfigTagDB.__MultiMediaSetting.getIntValue();
      // Out-of-range entries are clamped with a beep; for slide 5, whose range is 0 to 15, an
      // entry of 20 becomes 15 and an entry of -3 becomes 0.
      if(val < slideMin[currSlide]){
        val = slideMin[currSlide];
        CgpSystem.beep(false);
      }
      if(val > slideMax[currSlide]){
        val = slideMax[currSlide];
        CgpSystem.beep(false);
      }
      // The clamped value is stored, moved onto the bar and sent to the device for this slide
      // only.
      slideValue[currSlide] = val;
      slideBar[currSlide].setCurrValue(val);
      RealizeSettings(currSlide);
      return true;
    }
    return false;
  }

  private final void getCurrSettings(){
    CgpVideo videoObj = CgpVideo.getObj(0);
    if(videoObj.isInited()){
      // NTSC is selected when query 128 returns 0; each slide is read from 128 plus the code
      // RealizeSettings writes for it, so slide 5, written with 0x3, is read from 131.
      NTSCSelect = (videoObj.videoCtrl(4,128,0)==0);
      slideValue[0]=videoObj.videoCtrl(4,129,0);
      slideValue[1]=videoObj.videoCtrl(4,130,0);
      slideValue[2]=videoObj.videoCtrl(4,132,0);
      slideValue[3]=videoObj.videoCtrl(4,133,0);
      slideValue[4]=videoObj.videoCtrl(4,134,0);
      slideValue[5]=videoObj.videoCtrl(4,131,0);
    }
    else
      setDefaultValue();
  }

  private final void setDefaultValue(){
    int brightness,color,sharpness;
    CgpVideo videoObj = CgpVideo.getObj(0);
    brightness = 1; color = sharpness = 0;
    // Defaults in slide order are 0, 96, 127, 90, 0 and 1, each inside its slide's range.
    slideValue[0]=0; slideValue[1]=96; slideValue[2]=127;
    slideValue[3]=90; slideValue[4]=0; slideValue[5]=1;
    NTSCSelect = true;
    if(videoObj.isInited()){
      // These three values are read through command 1 before RealizeSettings(-1) resets the device
      // and are written back after it; without a device they stay 1, 0 and 0 and nothing is
      // written.
      brightness = videoObj.videoCtrl(0x1,0x80,0);
      color=videoObj.videoCtrl(0x1,0x82,0);
      sharpness=videoObj.videoCtrl(0x1,0x83,0);
    }
    RealizeSettings(-1);
    if(videoObj.isInited()){
      videoObj.videoCtrl(0x1,0x0,brightness);
      videoObj.videoCtrl(0x1,0x2,color);
      videoObj.videoCtrl(0x1,0x3,sharpness);
    }
  }

  // flag -1 resets the video window and applies every setting, otherwise only the given slide
  private final void RealizeSettings(int flag){
    CgpVideo videoObj = CgpVideo.getObj(0);
    // NTSC maps to reset size 0 and PAL to size 1.
    int size = NTSCSelect ? 0 : 1;
    if(videoObj.isInited()){
      // The cases fall through: -1 resets, places, sizes and shows the window and then writes all
      // six slides, while any other flag enters at its own slide and breaks after that one write.
      // For example, flag 2 sends only slideValue[2] with code 0x4.
      switch(flag){
        case -1:
          videoObj.reset(size);
          videoObj.freezeDev(0, false);
          videoObj.enableDev(0, true);
          videoObj.move(0, 430, 120);
          videoObj.resize(0,160,120);
          videoObj.show(0, true );
        case 0:
          videoObj.videoCtrl(4,0x1,slideValue[0]);
          if(flag != -1)
            break;
        case 1:
          videoObj.videoCtrl(4,0x2,slideValue[1]);
          if(flag != -1)
            break;
        case 2:
          videoObj.videoCtrl(4,0x4,slideValue[2]);
          if(flag != -1)
            break;
        case 3:
          videoObj.videoCtrl(4,0x5,slideValue[3]);
          if(flag != -1)
            break;
        case 4:
          videoObj.videoCtrl(4,0x6,slideValue[4]);
          if(flag != -1)
            break;
        case 5:
          videoObj.videoCtrl(4,0x3,slideValue[5]);
      }
    }
  }

  private final void saveAndExit(boolean ifSave){
    CgpVideo videoObj = CgpVideo.getObj(0);
    if(videoObj.isInited()){
      if(ifSave){
        // Only the save path sends videoCtrl(4,126,0); either way the preview is hidden and the
        // device disabled before panel 3010 opens.
        videoObj.videoCtrl(4, 126, 0);
      }
      videoObj.show(0, false );
      videoObj.enableDev(0, false);
    }
  }

  public Panel3011Smart(int x1, int y1, int x2, int y2, int context) {
    super(x1,y1,x2,y2,context);
    init();
  }

}
