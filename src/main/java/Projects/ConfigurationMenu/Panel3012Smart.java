/*
 * Drives an audio settings panel with two slidebars, two numeric value boxes backed by a keypad, a
 * pair of round DB20/DB0 options and a Reset button, all applied to CgpVideo object 0 as they
 * change. onInit reads the current device values, or defaults, into slideValue and micDB20. Each
 * control change updates one of these and then calls realizeSettings to send that one setting to
 * the device. Keypad input arrives through the shared MultiMediaSetting tag in onDataChange, which
 * clamps it to the range of currSlide. OK calls saveSettings before opening panel 3010, while
 * Cancel opens it without saving.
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

public class Panel3012Smart extends ConfigurationSmart {

private SmartKeypad Smart_Object2;
/**
 * Any nonzero value is drawn as the dot in the first oval, so a device read that returns something
 * other than 0 or 1 still shows as DB20.
 */
private int micDB20 = 1; // 0=DB0, 1=DB20
private CgpArea buttonArea;
private CgpArea[] textArea;
private CgpArea[] slideArea;
private CgpArea[] numArea;
private CgpArea[] ovalArea;
private CgpSlideBar[] slideBar;
private CgpGraphicFile MultiMediaPic;

/**
 * Index of the last slider or value box touched; it stays -1 until then, which makes onDataChange
 * ignore tag changes.
 */
private int currSlide=-1;
private int[] slideValue;
private int[] slideMin;
private int[] slideMax;
/**
 * Entries 0 to 2 are the row labels, 3 and 4 the captions beside the two ovals, and 5 the Reset
 * button caption.
 */
private String[] text=new String[6];

public void onInit() {
  Smart_Object2=new SmartKeypad(x1pos, y1pos, x2pos, y2pos, contextID);

  String tmpString3=this.getConfigString("Con_Gain");

  // The Con_Gain string is used in three labels, so it is read once.
  text[0]="ADC "+tmpString3+"(dB)";
  text[1]="MIC "+this.getConfigString("Con_Volume")+"(dB)";
  text[2]="MIC "+this.getConfigString("Con_GainSelect");
  text[3]="MIC DB20 "+tmpString3;
  text[4]="MIC DB0 "+tmpString3;
  text[5]=this.getConfigString("Con_Reset");

  Smart_Object1=new BackGroundSmart(x1pos, y1pos, x2pos, y2pos, contextID);
  Smart_Object1.setButton(1, "Con_Ok");   // OK_Button
  Smart_Object1.setButton(0, "Con_Cancel");   // Cancel_Button
  MultiMediaPic=new CgpGraphicFile("ImageMultiMedia.bmp", 83, 132, 118, 167, 0,0, container);
  Smart_Object1.setTitle(MultiMediaPic, this.getConfigString("Con_AudioControl"), true);

  //####! init the areas #####
  textArea = new CgpArea[5];
  slideArea=new CgpArea[2];
  numArea=new CgpArea[2];
  ovalArea=new CgpArea[2];
  slideBar=new CgpSlideBar[2];
  slideValue=new int[2];
  slideMin=new int[2];
  slideMax=new int[2];

  // Areas hold corners (left, top, right, bottom), and paint gets width and height by subtraction,
  // so the Reset button is 80 by 30.
  buttonArea=new CgpArea(500, 360, 580, 390); // "Reset" -button
  ovalArea[0]=new CgpArea(240, 260, 255, 275);       // DB20 option
  ovalArea[1]=new CgpArea(410, 260, 425, 275);       // DB0 option

  for(int i=0; i<2; i++) {
    textArea[i]=new CgpArea(90, 135+60*i, 150, 30);
    // Rows are 60 pixels apart: slider 0 spans y 140 to 165 and slider 1 spans 200 to 225, with
    // the value boxes at x 460 to 520.
    slideArea[i]=new CgpArea(240, 140+60*i, 440, 140+60*i+25); // ### The +25 makes the slidebar higher
    numArea[i]=new CgpArea(460, 140+60*i, 520, 140+60*i+20);
  }
  textArea[2]=new CgpArea(90, 255, 150, 30);

  //####! set min-max values and curr values #####
  getCurrSettings();
  // getCurrSettings only fills values, so it can run before the ranges exist; slider 0 takes 0 to
  // 15 and slider 1 takes 0 to 31.
  slideMin[0]=0;
  slideMax[0]=15;
  slideMin[1]=0;
  slideMax[1]=31;

  //####! init the slidebar pictures and values #####
  for(int i=0; i<2; i++) {
    // Slidebars are built only after values and ranges are set, so setValueRange and setCurrValue
    // get their final numbers.
    slideBar[i]=new CgpSlideBar(slideArea[i].left, slideArea[i].top, slideArea[i].right, slideArea[i].bottom+15, contextID); // ### The +15 extends the slidebar below its touch area
    slideBar[i].setValueRange(slideMin[i], slideMax[i]);
    slideBar[i].setCurrValue(slideValue[i]);
    slideBar[i].setDisplayMinMax(true);
    slideBar[i].init();
  }
}

/* Draw */
public void draw(int context) {
  // Slidebars are drawn after the inherited drawing, so they appear over it.
  super.draw(context);

  // Draw the slidebars
  for(int i=0; i<2; i++)
    slideBar[i].draw(context);
}

public void paint(CgpCanvas g) {
  // ### Illustration of the controls #########################
  Smart_Object1.paintButton(g, buttonArea.left, buttonArea.top, buttonArea.right-buttonArea.left, buttonArea.bottom-buttonArea.top);

  // ### Draw text strings #################################
  g.setFont(curFont); // Draw text on Reset button
  g.setColor(0);
  if(monoColor)
    g.setColor(16777215);
  g.drawString(text[5], buttonArea.left, buttonArea.top, buttonArea.right-buttonArea.left, buttonArea.bottom-buttonArea.top);

  g.setTextAlignment(0);
  for(int i=0; i<3; i++) {
    g.drawString(text[i], textArea[i].left, textArea[i].top, textArea[i].right, textArea[i].bottom);
  }

  // Each caption sits 25 pixels right of its 15-pixel oval and 2 pixels higher.
  g.drawString(text[3], ovalArea[0].left+25, ovalArea[0].top-2, 200, 20);
  g.drawString(text[4], ovalArea[1].left+25, ovalArea[1].top-2, 200, 20);

  g.setTextAlignment(1);
  // Each box shows slideValue, so it reflects the last value applied, whether it came from the
  // slider, the keypad or Reset.
  for(int i=0; i<2; i++) {
    g.setColor(16711680);
    g.fill3DRect(numArea[i].left, numArea[i].top, numArea[i].right-numArea[i].left, numArea[i].bottom-numArea[i].top, false);
    g.setColor(16777215);
    g.drawString(Integer.toString(slideValue[i]), numArea[i].left, numArea[i].top, numArea[i].right-numArea[i].left, numArea[i].bottom-numArea[i].top);
  }

  // ### Draw button ovals #################################
  g.setColor(16777215);
  for(int i=0; i<2; i++) {
    g.fillOval(ovalArea[i].left, ovalArea[i].top, ovalArea[i].right-ovalArea[i].left, ovalArea[i].bottom-ovalArea[i].top);
    // Each ring is made of two half arcs, this one from 225 through 45 degrees and the next loop's
    // from 45 through 225 in another colour, set 2 pixels outside the filled circle.
    g.drawArc(ovalArea[i].left-2, ovalArea[i].top-2, ovalArea[i].right-ovalArea[i].left+4, ovalArea[i].bottom-ovalArea[i].top+4, 225, 180);
  }
  g.setColor(6710886);
  for(int i=0; i<2; i++) {
    g.drawArc(ovalArea[i].left-2, ovalArea[i].top-2, ovalArea[i].right-ovalArea[i].left+4, ovalArea[i].bottom-ovalArea[i].top+4, 45, 180);
  }

  // ### Draw black dot compared to micGain setting
  g.setColor(0);
  // Only one dot is drawn, so the two ovals act as a single choice.
  if(micDB20!=0)
    g.fillOval(ovalArea[0].left+5, ovalArea[0].top+5, 5, 5);
  else
    g.fillOval(ovalArea[1].left+5, ovalArea[1].top+5, 5, 5);

  // The keypad and the error dialog are drawn after every control, so they cover them.
  Smart_Object2.draw(g.DeviceContext);
  if(((CgpTag)CgpTagDB._ShowSystemMessage).getIntValue()==1)
    Smart_Object1.paintErrorDialog(g);
}

public boolean onPointerPress(CgpPointerEvent e) {
  // This always returns true, meaning "consume the press"
  boolean consumeEvent=true;
  int i;
  int theEvent=-1;    // the control that was touched
  CgpArea theArea=e.getArea();

  // An open keypad gets the press first; when it takes the press, no panel control reacts.
  if(Smart_Object2.onPointerPress(e)) {
    return consumeEvent;
  }

  // Check if one of the background buttons was touched
  int touchedObject=Smart_Object1.touchedObject(theArea);
  // Any background button ends the handler, whether or not its code is matched below.
  if(touchedObject!=-1)
  {
    switch(touchedObject)
    {
    case 3:
      CgpSystem.beep(false);
      // Goes to Configuration Menu without saving
      CgpConfiguration.configObj.openConfigurationPanel(3010);
      break;
    case 4:
      CgpSystem.beep(false);
      // Saves the data and goes to Configuration Menu
      saveSettings();
      CgpConfiguration.configObj.openConfigurationPanel(3010);
      break;
    default:
      break;
    }
    return true;
  }

  // Only the first row hit counts. A slider press is forwarded to its slidebar before the value is
  // read further down.
  for(i=0; i<2; i++) {
    if(slideArea[i].intersects(theArea)) {
      slideBar[i].onPointerPress(e);
      currSlide=i;
      theEvent=i;
      break;
    } else if(numArea[i].intersects(theArea)) {
      currSlide=i;
      theEvent=i+3;
      break;
    }
  }
  // Later checks overwrite theEvent, so an oval or the Reset button wins over a slider or value
  // box where areas overlap.
  for(i=0; i<2; i++)
    if(ovalArea[i].intersects(theArea)) {
      theEvent=i+5;
      break;
    }
  if(buttonArea.intersects(theArea))
    theEvent=2;

  switch(theEvent) {
  case 0: // Slider
  case 1:
    // The value is read after the slidebar has handled the press, and it is sent to the device at
    // once.
    slideValue[currSlide]=slideBar[currSlide].getCurrValue();
    realizeSettings(currSlide);
    break;
  case 2: // Reset button
    CgpSystem.beep(false);
    // setDefaultValue zeroes both values, selects DB20 and applies all three settings, but it does
    // not move the slidebars, so the loop below does that.
    setDefaultValue();
    for(i=0; i<2; i++) {
      slideBar[i].setCurrValue(slideValue[i]);
    }
    break;
  case 3:
  case 4: // Show keypad
    CgpSystem.beep(false);

    ConfigTagDB.__MultiMediaSetting.minMaxAssigned = false; // the last slide's limits would refuse this value
    ((CgpTag)ConfigTagDB.__MultiMediaSetting).write(slideValue[currSlide]);
    // Limits are set only after the write, so keypad entries are bounded by the selected slider's
    // range, 0 to 15 or 0 to 31.
    ConfigTagDB.__MultiMediaSetting.setMinMaxValues(slideMin[currSlide], slideMax[currSlide]);
    // Both value boxes open the keypad at the same spot, 40 pixels left of the first box.
    Smart_Object2.show(ConfigTagDB.__MultiMediaSetting, numArea[0].left-40, numArea[0].top);
    break;
  case 5: // DB20 ovalArea chosen
    CgpSystem.beep(false);
    micDB20=1;
    realizeSettings(2);
    break;
  case 6: // DB0 ovalArea chosen
    CgpSystem.beep(false);
    micDB20=0;
    realizeSettings(2);
    break;
  default:
    break;
  }
  return consumeEvent;
}

public boolean onPointerRelease() {
  // Releases go only to the keypad; slidebars are given presses only.
  boolean temp=Smart_Object2.onPointerRelease();
  return temp;
}

public boolean onDataChange(CgpTag tag, int tagName) {
  // With no slider chosen there is no range to clamp against, so the change is accepted without
  // any action.
  if(currSlide==-1)
    return true;

  if(tag==ConfigTagDB.__MultiMediaSetting) {
    int newValue=((CgpTag)ConfigTagDB.__MultiMediaSetting).getIntValue();
    // Out-of-range input is clamped with a beep instead of being rejected: 40 on slider 1 becomes
    // 31, and -3 becomes 0.
    if(newValue<slideMin[currSlide]) {
      newValue=slideMin[currSlide];
      CgpSystem.beep(false);
    }
    if(newValue>slideMax[currSlide]) {
      newValue=slideMax[currSlide];
      CgpSystem.beep(false);
    }
    // The clamped value updates the stored value, the slidebar and the device, while the tag
    // itself keeps the number that was typed.
    slideValue[currSlide]=newValue;
    slideBar[currSlide].setCurrValue(newValue);

    realizeSettings(currSlide);
    return true;
  } else {
    return false;
  }
}

// Reads the mic gain, ADC gain and ADC volume from the line input
private final void getCurrSettings(){
    // Without an initialised device object the panel falls back to defaults, and realizeSettings
    // then sends nothing.
    CgpVideo tempVc=CgpVideo.getObj(0);
    if(tempVc.isInited()) {
        micDB20=tempVc.videoCtrl(1, 128, 0);
        slideValue[0]=tempVc.videoCtrl(1, 130, 0);
        slideValue[1]=tempVc.videoCtrl(1, 131, 0);
    }
    else
        setDefaultValue();
}
private final void setDefaultValue(){
    slideValue[0]=0;
    slideValue[1]=0;
    micDB20=1;
    // -1 applies all three settings in one call.
    realizeSettings(-1);
}
// Applies one setting (0: ADC gain, 1: ADC volume, 2: mic gain) or all of them (-1)
private final void realizeSettings(int which){
    CgpVideo tempVc=CgpVideo.getObj(0);
    if(tempVc.isInited()) {
        // The cases fall through: -1 enters at case 0 and runs 0, 1 and 2 in order, while any
        // other index runs its own case and breaks. For example, which=1 sends only slideValue[1].
        switch(which){
            case -1:
            case 0: tempVc.videoCtrl(1, 2, slideValue[0]);
                if(which!=-1)break;
            case 1: tempVc.videoCtrl(1, 3, slideValue[1]);
                if(which!=-1)break;
            case 2: tempVc.videoCtrl(1, 0, micDB20);
                if(which!=-1)break;
        }
    }
}
private final void saveSettings(){
    CgpVideo tempVc=CgpVideo.getObj(0);
    // When the device object is not initialised, saving is skipped without notice, and OK still
    // leaves the panel.
    if(tempVc.isInited())
        tempVc.videoCtrl(1, 126, 0);
}

    /**
     * The constructor of this audio control panel
     */
    public Panel3012Smart(int x1pos, int y1pos, int x2pos, int y2pos, int contID) {
        // Every other method uses the arrays and controls created in onInit, so onInit must run
        // before draw, paint or any pointer handler.
        super(x1pos, y1pos, x2pos, y2pos, contID);
        init();
    }
}
