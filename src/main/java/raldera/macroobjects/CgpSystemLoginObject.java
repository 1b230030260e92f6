/*
 * Draws a login panel with a user-name field, a masked password field, login, return and
 * initial-panel buttons, and a "current user" line. A press on a field opens the shared on-screen
 * keypad display, registers this object as its listener, and notify writes the entered text back
 * into the name or password. The login button passes the entered name and password to the security
 * control. Listeners on the user-name and system-language tags refresh the shown user and the
 * labels and font. onInit must run before onPointerPress or paint, because it builds the touch
 * areas, the font and the keypad that they use.
 */
package raldera.macroobjects;

import raldera.baseclasses.CgpDataChangeEvent;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpContainer;
import raldera.baseclasses.IgpTouch;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpColor;
import raldera.graphics.CgpFont;
import raldera.graphics.CgpGraphicFile;
import raldera.graphics.CgpKeypadDisplay;
import raldera.graphics.CgpSmartKeypad;
import raldera.graphics.CgpSmartKeypadString;
import raldera.graphics.CgpSmartObject;
import raldera.system.CgpSecurityControl;
import raldera.system.CgpStartup;
import raldera.system.CgpSystem;

//------------------------------------------------------------------------------
//
//
// System login object: user name / password entry with login,
// return and initial panel buttons
//
//------------------------------------------------------------------------------
public class CgpSystemLoginObject extends CgpSmartObject
{
    /**
     * Design-time rectangle in which the button images were laid out. The constructor maps image
     * coordinates from this rectangle into the object's real rectangle.
     */
    static int[] BoundRect = {280, 260, 599, 420};


    //
    // Graphic File objects
    //
    public CgpGraphicFile LoginImage;
    /**
     * Each image is built in the constructor at a mapped position. paint draws it over the bevel
     * button at that button's top-left corner.
     */
    public CgpGraphicFile ReturnImage;
    public CgpGraphicFile InitialImage;

    /**
     * TextColor is copied into textColor in onInit. ButtonColor fills all three bevel buttons, and
     * BackgroundColor is both the fill and the border colour of the background rectangle.
     */
    int TextColor = 0x0;
    int ButtonColor = 0xAAAAAA;
    int BackgroundColor = 0x7f7f7f;

    /**
     * Created in onInit only while still null; paint draws on the canvas passed in, not on this
     * field.
     */
    CgpCanvas canvas;

    /**
     * Set only by setStringsAndFont, so it stays null until onInit. It is used both for painting
     * and for showing the keypad display.
     */
    CgpFont F1;

    int textColor;

    String nameLabel;
    String pwLabel;
    String currentUserLabel;

    /**
     * The real password stays private. passwordDisplay holds one '*' per character and is what
     * paint shows; both are cleared after a login press, while userName is kept.
     */
    String userName = "";
    private String password = "";
    String passwordDisplay = "";

    /**
     * Created and touch-registered in onInit. It is the keypad passed to the shared keypad display
     * and kept on top.
     */
    CgpSmartKeypad keypad = null;

    /**
     * Set on a press of the matching button and cleared together on any release. paint swaps the
     * bevel's two edge colours while a flag is set.
     */
    boolean loginButtonPressed = false;
    boolean returnButtonPressed = false;
    boolean initialButtonPressed = false;

    int langID;
    /**
     * Language last applied by setStringsAndFont; onVariableChange reloads strings and font only
     * when the system language differs from it.
     */
    int lastLangID;

    /**
     * -1 when no field is being edited, otherwise ENTERING_NAME or ENTERING_PW, which tells notify
     * where the keypad result goes. It is reset on each first press and after each notify.
     */
    int entering = -1;

    static final int ENTERING_NAME = 0;
    static final int ENTERING_PW = 1;

    //widget rectangles
    int w = x2 - x1 + 1;
    /**
     * Field initialisers run after the superclass constructor returns, so these layout fields read
     * the x1..y2 set there. Nothing in this class recomputes them later.
     */
    int h = y2 - y1 + 1;

    /**
     * The name row sits at the top-left, with a 100-pixel label followed by a field that reaches
     * x2. For an object at the BoundRect position (280,260)-(599,420), the field starts at x 380
     * and is 219 wide.
     */
    int nameLabelX1 = x1;
    int nameLabelW = 100;
    int nameLabelY1 = y1;
    int nameLabelH = 40;

    int nameX1 = nameLabelX1 + nameLabelW;
    int nameW = x2 - nameX1;
    int nameY1 = nameLabelY1;
    int nameH = 40;

    CgpArea nameArea;

    /**
     * The password row copies the name row's columns and sits directly below it: y 300 in the
     * BoundRect example.
     */
    int pwLabelX1 = nameLabelX1;
    int pwLabelW = nameLabelW;
    int pwLabelY1 = nameLabelY1 + nameLabelH;
    int pwLabelH = 40;

    int pwX1 = nameX1;
    int pwW = nameW;
    int pwY1 = pwLabelY1;
    int pwH = 40;

    CgpArea pwArea;

    int loginW = 80;
    /**
     * The login button is 80 by 40 in the bottom-right corner: x 519, y 380 in the BoundRect
     * example.
     */
    int loginX1 = (x2 - loginW);
    int loginH = 40;
    int loginY1 = (y2 - loginH);

    CgpArea loginArea;

    int returnW = 80;
    /**
     * The return and initial buttons are laid out leftwards, each with a 40-pixel gap. The example
     * gives x 399 for return and x 279 for initial, on the login button's row.
     */
    int returnX1 = (loginX1 - 40 - returnW);
    int returnH = 40;
    int returnY1 = loginY1;

    CgpArea returnArea;

    int initialW = 80;
    int initialX1 = (returnX1 - 40 - initialW);
    int initialH = 40;
    int initialY1 = loginY1;

    CgpArea initialArea;

    /**
     * The current-user line fills the band between the password row and the buttons, ending at the
     * login button's left edge. The example gives x 280, y 340, width 239, height 40.
     */
    int currentUserLabelX1 = x1;
    int currentUserLabelW = loginX1 - x1;
    int currentUserLabelY1 = pwY1 + pwH;
    int currentUserLabelH = loginY1 - currentUserLabelY1;

    String currentUser = "<none>";

//------------------------------------------------------------------------------
//
//
//------------------------------------------------------------------------------
    public void notify(CgpSmartObject obj)
    {
        // The listener is removed right away, so one keypad session delivers one value. A later
        // field press registers again.
        CgpKeypadDisplay inx = (CgpKeypadDisplay) obj;
        CgpKeypadDisplay.removeListener(this);

        // entering decides the target: the name gets the raw text, and the password gets the text
        // plus a rebuilt mask of equal length. For example, "abc" produces "***".
        if (entering == ENTERING_NAME)
        {
            userName = inx.getDisplayString();
        }
        else if (entering == ENTERING_PW)
        {
            passwordDisplay = "";
            password = inx.getDisplayString();

            for (int i = 0; i < password.length(); i++)
            {
                passwordDisplay += "*";
            }
        }

        // Marks the widget for repaint so the new text shows. Resetting entering afterwards means
        // a stray later notify stores nothing.
        setDirty();
        entering = -1;
    }


    /**
     * Picks the font and the three labels for a language ID. Any ID not listed falls to default,
     * which matches case 1 in labels but uses a different font. It is called from onInit and on
     * language changes, and nothing here repaints by itself.
     */
    private final void setStringsAndFont(int language)
    {
        switch (language)
        {
            case 1:
                F1 = new CgpFont("PF Gothic", (byte) 1, (byte) 16, (byte) 16);
                currentUserLabel = "Current User:";
                nameLabel = "Name:";
                pwLabel = "Password:";
                // labels are not translated for this language
                break;
            case 2: // French
                F1 = new CgpFont("TCP8x13", (byte) 0, (byte) 13, (byte) 8);
                currentUserLabel = "Utilisateur Actuel:";
                nameLabel = "Nom:";
                pwLabel = "Mot de Passe";
                break;
            case 3: // German
                F1 = new CgpFont("TCP8x13", (byte) 0, (byte) 13, (byte) 8);
                currentUserLabel = "Aktueller Benutzer:";
                nameLabel = "Name:";
                pwLabel = "Passwort:";
                break;
            case 4: // Italian
                F1 = new CgpFont("TCP8x13", (byte) 0, (byte) 13, (byte) 8);
                currentUserLabel = "Utente Corrente:";
                nameLabel = "Nome:";
                pwLabel = "Password:";
                break;
            case 5: // Spanish
                F1 = new CgpFont("TCP8x13", (byte) 0, (byte) 13, (byte) 8);
                currentUserLabel = "Usuario Actual:";
                nameLabel = "Nombre:";
                pwLabel = "Contraseña:";
                break;
            case 6: // Simplified Chinese
                F1 = new CgpFont("PF SongTi", (byte) 1, (byte) 16, (byte) 16);
                currentUserLabel = "当前用户";
                nameLabel = "名称";
                pwLabel = "口令";
                break;
            case 7: // Portuguese
                F1 = new CgpFont("TCP8x13", (byte) 0, (byte) 13, (byte) 8);
                currentUserLabel = "Usuário Atual:";
                nameLabel = "Nome:";
                pwLabel = "Senha:";
                break;
            default:
                F1 = new CgpFont("TCP8x13", (byte) 0, (byte) 13, (byte) 8);
                currentUserLabel = "Current User:";
                nameLabel = "Name:";
                pwLabel = "Password:";
        }
    }


//------------------------------------------------------------------------------
//
//
//------------------------------------------------------------------------------
    public boolean onVariableChange(CgpDataChangeEvent e)
    {
        //
        // displays current user
        //
        if (e.tag == CgpTagDB._UserName)
        {
            if (e.tag == CgpTagDB._UserName)
            {
                if (e.tag.getStringValue().equals(""))
                {
                    currentUser = "<none>";
                }
                else
                {
                    currentUser = e.tag.getStringValue();
                }
            }
        }
        //
        // updates labels and font for the current language
        //
        else if (e.tag == CgpTagDB._SystemLanguage)
        {
            // Compared with lastLangID so that repeated events carrying the same language do not
            // rebuild the font and labels or force a repaint.
            int langID = ((CgpTag) CgpTagDB._SystemLanguage).getIntValue();
            if (langID != lastLangID)
            {
                setStringsAndFont(langID);
                lastLangID = langID;

                setDirty();
            }
        }

        // Returns true for every tag, including ones neither branch handles.
        return true;
    }


//------------------------------------------------------------------------------
//
//
//------------------------------------------------------------------------------
    public boolean onPointerPress(CgpPointerEvent p)
    {
        // Only the first event of a press (repeat count 0) acts, so holding a finger on the login
        // button logs in once. The checks run in order, and the first area that intersects wins.
        if (p.getRepeatCount() == 0)
        {
            entering = -1;
            CgpArea area = p.getArea();
            if (nameArea.intersects(area))
            {
                entering = ENTERING_NAME;
            }
            else if (pwArea.intersects(area))
            {
                entering = ENTERING_PW;
            }
            else if (loginArea.intersects(area))
            {
                // The login call gets the current name and password. The password and its mask are
                // cleared right after, so each login needs the password entered again.
                CgpSecurityControl.securityControl.login(userName, password);
                loginButtonPressed = true;
                password = "";
                passwordDisplay = "";
            }
            else if (returnArea.intersects(area))
            {
                // Goes back to the previous panel through the system base window.
                CgpSystem.baseWindow.previousPanel();
                returnButtonPressed = true;
            }
            else if (initialArea.intersects(area))
            {
                ((CgpTag) CgpTagDB._CurPanelID).write(CgpStartup.getInitPanel());
                // The line above switches to the startup panel by writing its ID into the
                // current-panel tag. The flag only changes how the button is drawn.
                initialButtonPressed = true;
            }


            // For a field press, any open shared keypad display is detached from this object and
            // hidden, then a new one is built and shown with this object's keypad and font.
            // Password mode is turned off only for the name field, and setPasswordMode is not
            // called for the password field. The keypad is then registered and kept on top.
            if (entering >= 0)
            {
                if (CgpKeypadDisplay.keypadDisplay != null)
                {
                    CgpKeypadDisplay.removeListener(this);
                    CgpKeypadDisplay.keypadDisplay.hide();
                }
                CgpKeypadDisplay.keypadDisplay = new CgpKeypadDisplay(
                    220,
                    40,
                    319,
                    79,
                    contextID);
                CgpKeypadDisplay.keypadDisplay.show(keypad, F1, 4, 3, x1, y1, x2, y2);
                if (entering == ENTERING_NAME)
                {
                    CgpKeypadDisplay.keypadDisplay.setPasswordMode(false);
                }
                CgpKeypadDisplay.addListener(this);
                CgpPanel.setAlwaysOnTop(keypad);
            }

        }
        return true;
    }


//------------------------------------------------------------------------------
//
//
//------------------------------------------------------------------------------
    public boolean onPointerRelease()
    {
        // All three flags are cleared on any release, wherever the pointer is.
        loginButtonPressed = false;
        returnButtonPressed = false;
        initialButtonPressed = false;

        return true;
    }

//------------------------------------------------------------------------------
//
//
//------------------------------------------------------------------------------
    public void onInit()
    {

        // Listeners, areas and keypad are all built here, so presses and painting depend on onInit
        // having run. The user-name listener is registered before the language listener.
        if (canvas == null)
        {
            canvas = new CgpCanvas(0);
        }

        ((CgpTag) CgpTagDB._UserName).addEventListener(this, 0, contextID);

        // Seeded with the current language so that a later event carrying the same value does
        // nothing. The labels and font for it are loaded on the next line.
        lastLangID = ( (CgpTag) CgpTagDB._SystemLanguage).getIntValue();

        //call the setString to display initial options
        setStringsAndFont(lastLangID);

        textColor = TextColor;

        // Each area runs from a widget's top-left corner to that corner plus its width and height.
        // The name field in the BoundRect example spans x 380 to 599.
        nameArea = new CgpArea(nameX1, nameY1, nameX1 + nameW, nameY1 + nameH);
        pwArea = new CgpArea(pwX1, pwY1, pwX1 + pwW, pwY1 + pwH);

        loginArea = new CgpArea(loginX1, loginY1, loginX1 + loginW, loginY1 + loginH);
        returnArea = new CgpArea(returnX1, returnY1, returnX1 + returnW, returnY1 + returnH);
        initialArea = new CgpArea(initialX1, initialY1, initialX1 + initialW, initialY1 + initialH);

        // The string keypad is created and initialised, then registered with the UI manager for
        // touch input under this object's context.
        keypad = new CgpSmartKeypadString(contextID, container);
        keypad.init();

        IgpTouch[] touchs = {keypad};
        CgpSystem.UIM.addTouchRegistration(touchs, contextID);

        ((CgpTag) CgpTagDB._SystemLanguage).addEventListener(this, 0, contextID);
    }


//------------------------------------------------------------------------------
//
//
//------------------------------------------------------------------------------
    public void paint(CgpCanvas canvas)
    {
        //
        // background rect
        //
        canvas.fillRectWithBorder(0xFFFFFF, 1, 1, x1, y1, w, h,
                                  BackgroundColor, BackgroundColor, 1, 0, 0, 0);

        //
        // text field labels
        //
        canvas.drawString(nameLabel, nameLabelX1, nameLabelY1, nameLabelW, nameLabelH, textColor, F1, 2);
        // The user name is drawn raw in a bordered white-backed box; the password box below shows
        // only passwordDisplay.
        canvas.drawStringWithBorder(0,
                                    textColor,
                                    0xffffff,
                                    0,
                                    1,
                                    1, userName,
                                    nameX1, nameY1, nameW, nameH, 0, 0, 1, 1, 1, F1);

        canvas.drawString(pwLabel, pwLabelX1, pwLabelY1, pwLabelW, pwLabelH, textColor, F1, 2);
        canvas.drawStringWithBorder(0,
                                    textColor,
                                    0xffffff,
                                    0,
                                    1,
                                    1, passwordDisplay,
                                    pwX1, pwY1, pwW, pwH, 0, 0, 1, 1, 1, F1);

        //
        // buttons
        //
        canvas.drawBevelButton(loginX1, loginY1, loginX1 + 80,
                               loginY1 + 40, ButtonColor, ButtonColor,
                               1, loginButtonPressed ? 0 : 0xFFFFFF,
                               loginButtonPressed ? 0xFFFFFF : 0, 2);
        // Buttons are drawn with fixed 80 and 40 sizes, which equal the loginW/loginH values. Each
        // image is then drawn at its button's top-left corner, on top of the bevel.
        canvas.drawImage(LoginImage, loginX1, loginY1);
        canvas.drawBevelButton(returnX1, returnY1, returnX1 + 80,
                               returnY1 + 40, ButtonColor, ButtonColor,
                               1, returnButtonPressed ? 0 : 0xFFFFFF,
                               returnButtonPressed ? 0xFFFFFF : 0, 2);
        canvas.drawImage(ReturnImage, returnX1, returnY1);
        canvas.drawBevelButton(initialX1, initialY1, initialX1 + 80,
                               initialY1 + 40, ButtonColor, ButtonColor,
                               1, initialButtonPressed ? 0 : 0xFFFFFF,
                               initialButtonPressed ? 0xFFFFFF : 0, 2);
        canvas.drawImage(InitialImage, initialX1, initialY1);

        //
        // username text
        //
        canvas.drawString(currentUserLabel + " " + currentUser, currentUserLabelX1,
                          currentUserLabelY1, currentUserLabelW,
                          currentUserLabelH, textColor, F1, 1);
    }


//------------------------------------------------------------------------------
//
// CONSTRUCTOR
//
//------------------------------------------------------------------------------
    public CgpSystemLoginObject(int _x1, int _y1, int _x2, int _y2, int _flag,
                                String[] _arg, int[] _intData, IgpContainer _container)
    {
        // The superclass gets 0 in the fifth argument. _arg and _intData each need at least three
        // entries: the first three files and widths are read for the login, return and initial
        // images. Each image's mapped left x plus its _intData width gives its right edge, and all
        // three use the same transparent colour.
        super(_x1, _y1, _x2, _y2, 0, _flag, _container);

        //
        // Position parameters in the design.
        //         Since the obj details was positioned relative to 0,0, we have to offset all details
        // relative to (x1,y1).
        //         Use the returned x1,y1,x2,y2 values from MapPoint() to position your details.
        //
        int[] Rect = {_x1, _y1, _x2, _y2};

        //
        // create the embedded Graphic File obj.
        //
        LoginImage = new CgpGraphicFile(_arg[0],
                                        CgpSmartObject.MapImagePointX(519, BoundRect, Rect),
                                        CgpSmartObject.MapPointY(379, BoundRect, Rect),
                                        CgpSmartObject.MapImagePointX(519,
                                                                      BoundRect,
                                                                      Rect) +
                                        _intData[0],
                                        CgpSmartObject.MapPointY(418, BoundRect, Rect),
                                        0,
                                        CgpColor.makeTransparentColor(0x7f00ff), _container);

        //
        // create the embedded Graphic File obj.
        //
        ReturnImage = new CgpGraphicFile(_arg[1],
                                         CgpSmartObject.MapImagePointX(400, BoundRect, Rect),
                                         CgpSmartObject.MapPointY(380, BoundRect, Rect),
                                         CgpSmartObject.MapImagePointX(400,
                                                                       BoundRect,
                                                                       Rect) +
                                         _intData[1],
                                         CgpSmartObject.MapPointY(419, BoundRect, Rect),
                                         0,
                                         CgpColor.makeTransparentColor(0x7f00ff), _container);

        //
        // create the embedded Graphic File obj.
        //
        InitialImage = new CgpGraphicFile(_arg[2],
                                          CgpSmartObject.MapImagePointX(280, BoundRect, Rect),
                                          CgpSmartObject.MapPointY(380, BoundRect, Rect),
                                          CgpSmartObject.MapImagePointX(280,
                                                                        BoundRect,
                                                                        Rect) +
                                          _intData[2],
                                          CgpSmartObject.MapPointY(419, BoundRect, Rect),
                                          0,
                                          CgpColor.makeTransparentColor(0x7f00ff), _container);
    }
}
