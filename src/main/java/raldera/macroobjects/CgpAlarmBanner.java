/*
 * Scrolling alarm-message banner built on CgpBaseAlarmBanner. paint rebuilds the message while a
 * pending action is nonzero, then fills the plate and draws the text. It also records in the
 * static showBanner whether any message exists. setMessageToErrorPanel keeps width matched to the
 * current message. For a banner owned by the system window, it also switches the system panel's
 * global-banner flag when the message appears or empties. Presses on the move button cycle the
 * banner through three vertical positions held in curPos.
 */
package raldera.macroobjects;

import raldera.baseclasses.CgpDataChangeEvent;
import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpFont;
import raldera.graphics.CgpGraphicFile;
import raldera.system.CgpSystem;

/**
 * 현재의 활성된 윈도우에 경고 메세지가 스크롤되는 형태의 배너를 표현한다.
 */
public class CgpAlarmBanner extends CgpBaseAlarmBanner {

  /**
   * End conditions compared against endCond; reset does nothing only for ONLY_ONCE.
   */
  public static final short ONLY_ONCE = 0;
  public static final short STOP_WHEN_RTN = 1;
  public static final short STOP_WHEN_UNACK_RTN = 2;
  public static final short SCROLL_TO_END = 3;

  public static CgpAlarmBanner globalAlarmBanner;
  public static boolean showBanner = false;

  private int curPos = 0;
  private int position;
  private int ay;
  private CgpFont []font;
  private boolean movable = false;
  /**
   * Static, so shared by every banner: the first onTimer of any instance resyncs the message, and
   * resetVariable on any instance re-arms it.
   */
  private static boolean firstTime = true;
  private boolean showGlobalBanner;
  public CgpGraphicFile UpDownImage = null;
  private CgpArea moveButtonArea;
  private boolean isWGClick = false;

  public boolean onTimer() {
    if (firstTime) {
      setMessageToErrorPanel();
      firstTime = false;
    }
    super.onTimer();
    // When the base timer step leaves onTimerChanged set, it is cleared and the message state
    // resynced.
    if (onTimerChanged) {
      onTimerChanged = false;
      setMessageToErrorPanel();
    }
    return true;
  }

  /**
   * 현재의 배너
   */
  public void paint(CgpCanvas c) {
    // The message state is synced before and after createBanner so width and the global flag match
    // the new text; action 2 also refreshes the highest severity first.
    if (action != 0) {
      setMessageToErrorPanel();

      if (action == 2) {
        getHighestSeverity();
      }

      createBanner();
      setMessageToErrorPanel();
      action = 0;
    }

    // A null or empty message hides the banner and skips all drawing.
    if ((alarmMsg == null) || alarmMsg.equals("")) {
      showBanner = false;
      return;
    }
    showBanner = true;

    c.setColor(plateColor);
    c.fillRect(x1, y1, x2 - x1 + 1, y2 - y1 + 3);
    drawBanner(c);

    if (movable && (UpDownImage != null)) {
      drawImage(UpDownImage, c);
    }
  }

  public boolean onVariableChange(CgpDataChangeEvent e) {
    // Only a switch to a different application language changes curFont and rebuilds; otherwise
    // the change is ignored but still reported as handled.
    int newLangID = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(((CgpTag) CgpTagDB._UserApplicationLanguage).getIntValue());
    if (langID != newLangID) {
      langID = newLangID;
      curFont = font[langID];
      super.onVariableChange(e);
      setMessageToErrorPanel();
    }
    return true;
  }

  /**
   * 새로운 y 좌표와 폰트 높이를 지정한다.
   */
  public void setNewPositionAndFontHeight(int x, int y, int h, int ft) {
    if (h == 0) {
      // h of 0 keeps the height from the original coordinates; otherwise the banner spans h pixels
      // ending at y.
      y1 = y - (originalY2 - originalY1);
    }
    else {
      y1 = y - h;
    }
    y2 = y;
    this.y = y1;
    height = y2 - y1 + 1;
    // ay centres the 20-pixel button vertically; for example, y1=100 and y2=139 give ay =
    // (39-19)/2 = 10, so the button covers rows 110 to 130.
    ay = (y2 - y1 - 19) / 2;
    if (ay < 0) ay = 0;
    moveButtonArea.set(x2 - 40, y1 + ay, x2, y1 + ay + 20);
    if (ft == 0) {
      curFont = font[langID];
    }
    else {
      // A nonzero ft builds a new font with the same face, style and pixel width but ft passed as
      // its byte argument; 0 reuses the language font.
      curFont = new CgpFont(font[langID].getFaceName(), font[langID].getStyle(), 
        (byte) ft, font[langID].getPixelWidth());
    }
    updateBoundingRectangle();
  }

  private final void drawImage(CgpGraphicFile image, CgpCanvas c) {
    // On platform 1 the image is drawn at its own coordinates and shifted one pixel while the
    // panel reports a click. Elsewhere it is drawn at the move-button position and shifted while
    // isWGClick is set by a press.
    if (CgpSystem.isPlatform(1)) {
      if (((CgpErrorPanel)CgpSystem.systemPanel).isAlarmBannerClicked()){
        c.drawImage(image, image.x1+1, image.y1+1);
      }
      else {
        c.drawImage(image, image.x1, image.y1);
      }
    }
    else {
        int x = x2 - 40;
        int y = y1 + ay;
    
        if (!isWGClick){
            c.drawImage(image, x, y);
        }else {
            c.drawImage(image, x+1, y+1);
        }
    }
  }

  public void createBanner() {
    // The first banner created in the system window becomes the global one, and later banners
    // never replace it.
    if ((globalAlarmBanner == null) && (container.getOwnerWindow() == CgpSystem.systemWindow)) {
      globalAlarmBanner = this;
    }
    super.createBanner();
  }

  private final void setMessageToErrorPanel() { 
    if ((alarmMsg != null) && (!alarmMsg.equals(""))) {
      // The flag guard limits the panel call to the change from empty to non-empty message, and
      // only on platform 1 or remote runtime.
      if ((container.getOwnerWindow() == CgpSystem.systemWindow) && (showGlobalBanner != true)) {
        showGlobalBanner = true;
        if ((CgpSystem.systemPanel instanceof CgpErrorPanel) && 
          (CgpSystem.isPlatform(1) || CgpSystem.isRemoteRuntime())) {
          ((CgpErrorPanel) CgpSystem.systemPanel).setShowGlobalBanner(true);
        }
      }
      // Width is the measured text width plus 2 pixels, measured with the language font rather
      // than curFont.
      font[langID].calcTextMetrics(alarmMsg);
      width = font[langID].getTextWidth() + 2;
    }
    else {
      if ((container.getOwnerWindow() == CgpSystem.systemWindow) && (showGlobalBanner == true)) {
        showGlobalBanner = false;
        if ((CgpSystem.systemPanel instanceof CgpErrorPanel) && 
          (CgpSystem.isPlatform(1) || 
           CgpSystem.isRemoteRuntime())) {
          ((CgpErrorPanel) CgpSystem.systemPanel).setShowGlobalBanner(false);
        }
      }
      // When the message empties while the timer runs, scrolling state resets, which also re-arms
      // firstTime.
      if (timerStart) {
        resetVariable();
      }
    }
  }

  /**
   * curpositon setting
   */
  public void resetVariable() {
    super.resetVariable();
    firstTime = true;
    curPos = position;
  }

  /**
   * 배너를 다시 생성한다. 종료 조건이 ONLY_ONCE 이면 아무것도 하지 않는다.
   */
  public void reset() {
    if (endCond == ONLY_ONCE) {
      return;
    }

    flagQueue.clear();
    createBanner();
    setMessageToErrorPanel(); 
    setDirty(); // 화면에 표시하기 위해서
  }

  public String getAlarmMessage() {
    return (alarmMsg.trim());
  }

  public int getWidth() {
    return width;
  }

  public void resetCurPosition() {
    curPos = position;
  }

  public int getCurPosition() {
    return curPos;
  }

  public void setCurPosition(int cur) {
    curPos = cur;
  }

  public void setMovable(boolean movable) {
    this.movable = movable;
  }

  public boolean isMovable() {
    return movable;
  }

  public boolean onPointerPress(CgpPointerEvent p) {

    if (CgpSystem.isPlatform(1)) return false;

    CgpArea moveArea = p.getArea();

    // h is the window height left outside the banner. From 2 a press moves the banner up h/2 to 1,
    // then up h/2 to 0, and from 0 down by h back to 2. For example, a 480-pixel window and a
    // 40-pixel banner give h=440 and v=220.
    int h = CgpSystem.baseWindow.getHeight() - (y2 - y1 + 1);
    int v = h / 2;
    if (moveButtonArea.intersects(moveArea)) {
      CgpSystem.beep(false);
      isWGClick = true;
      if (curPos == 2) {
        y1 -= v;
        y2 -= v;
        curPos = 1;
        moveButtonArea.set(moveButtonArea.left, moveButtonArea.top - v, 
          moveButtonArea.right, moveButtonArea.bottom - v);

      }
      else if (curPos == 1) {
        y1 -= v;
        y2 -= v;
        curPos = 0;
        moveButtonArea.set(moveButtonArea.left, moveButtonArea.top - v, 
          moveButtonArea.right, moveButtonArea.bottom - v);
      }
      else if (curPos == 0) {
        y1 += h;
        y2 += h;
        curPos = 2;
        moveButtonArea.set(moveButtonArea.left, moveButtonArea.top + h, 
          moveButtonArea.right, moveButtonArea.bottom + h);
      }
      return true;
    }
    return false;
  }

  public boolean onPointerRelease() {
     isWGClick = false;
     return true;
  }

  public CgpAlarmBanner(int x1, int y1, int x2, int y2, int ox1, int oy1, int severity, int startP, int obgID, CgpFont[] f, IgpAlarmUnitComponent unit, int id) {
    super(x1, y1, x2, y2, ox1, oy1, 0, severity, obgID, unit, id);
    font = f;
    position = startP;
    langID = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(((CgpTag) CgpTagDB._UserApplicationLanguage).getIntValue());
    curFont = f[langID];

    ay = (y2 - y1 - 19) / 2;

    if (ay < 0) ay = 0;

    // The image lies in a 40-by-20-pixel slot at the right edge, relative to the banner's origin,
    // while moveButtonArea below uses screen coordinates.
    UpDownImage = new CgpGraphicFile("MoveWindow.bmp", x2 - x1 - 39,ay, x2 - x1, ay + 19, 0, 0, container);

    curPos = startP;
    moveButtonArea = new CgpArea(x2 - 40, y1 + ay, x2, y1 + ay + 20);
  }

  /**
   * @param text3DColor
   *            Text 그림자용 글씨빛깔
   */
  public CgpAlarmBanner(int x1, int y1, int x2, int y2, int ox1, int oy1, int text3DColor, int severity, int startP, int obgID, CgpFont[] f, IgpAlarmUnitComponent unit, int id) {

    this(x1, y1, x2, y2, ox1, oy1, severity, startP, obgID, f, unit, id);

    // Assigned after delegation, so this value replaces any set by the base constructor.
    this.text3DColor = text3DColor;
  }
}
