package raldera.macroobjects;

import raldera.animations.CgpTouchAnimation;
import raldera.animations.CgpUserAnimation;
import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.IgpContainer;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpButton;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpFont;
import raldera.graphics.CgpSmartObject;
import raldera.system.CgpSystem;
import raldera.util.misc.IgpObserver;

/**
 * Implements a dialog box.
 * 
 * The events that can be selected in a dialog box are 
 * yes, ok, no, cancel and close.
 */
public class CgpDialogBox extends CgpSmartObject {
	/**
	 * Indicates yes was selected in the dialog box.
	 */
	public static final int YES = 0;
	/**
	 * Indicates ok was selected in the dialog box.
	 */
	public static final int OK = 1;
	/**
	 * Indicates no was selected in the dialog box.
	 */
	public static final int NO = 2;
	/**
	 * Indicates cancel was selected in the dialog box.
	 */
	public static final int CANCEL = 3;
	/**
	 * Indicates close was selected in the dialog box.
	 */
	public static final int CLOSE = 4;
	
	/**
	 * The constant for a question dialog box type with Yes/No/Cancel 
	 * buttons. 
	 */
	public static final int YES_NO_CANCEL_OPTION = 5;
	/**
	 * The constant for a question dialog box type with Yes/No 
	 * buttons. 
	 */
	public static final int YES_NO_OPTION = 6;
	/**
	 * The constant for a dialog box type with Ok/Cancel 
	 * buttons. 
	 */
	public static final int OK_CANCEL_OPTION = 7;
	/**
     * The constant for a information dialog box type with Ok (default) 
     * buttons. 
     */
    public static final int OK_OPTION = 8;
    /**
     * The constant for a information dialog box type with Close (default) 
     * buttons. 
     */
    public static final int CLOSE_OPTION = 9;
	
	// dialog box attributes
	private int _areaColor; // background color for the dialog box.
	private int _textColor;
	private int _width=300;
	private int _height=80;
	private CgpFont _font;
	private String _message;

	/**
	 * The buttons on this dialog box.
	 */
	protected CgpButton[] _buttons;

	
	private CgpArea clickedArea;
	private Object _owner; // object to be notified when a button is selected.
	private boolean _shouldDraw; // tells whether the dialog box should draw itself or not.
	private boolean _touchRegistered; // tells whether the touch animation is registered.


	/**
	 * Initializes the dialog box. The message is shown in
	 * the dialog box body.
	 * 
	 * message		the message of the dialog box.
	 * font			the font to use for the texts in the dialog.
	 * areaColor	the window background color.
	 * textColor	the color for the text to be shown.
	 * owner		the object that owns the dialog and to be notified when
	 *				a button is selected. The owner implements the notify()
	 *				interface.
	 * captions		the caption for the CgpButton
	 * isThreeButton not used
	 */	
	 public void init(String message,
					 CgpFont font,
					 int simpleAreaColor,
					 int simpleTextColor,
					 Object owner,
					 String[] captions,
					 boolean isThreeButton)
	{
		// define the dimensions
		// the width and height are set by the constructor 
		_width = x2 - x1;
		// The x1..y2 bounds come from the superclass constructor, which runs before init. The
		// default 300x80 values are always overwritten here.
		_height = y2 - y1;
		
		// set the font for all the buttons and texts
		_font = font;
		// calculate the metrics for the text specified in the buttons and
		// the dialog
		_font.calcTextMetrics(message);
		
		_message = message;

		// set the area and text colors
		_textColor = simpleTextColor;
		_areaColor = simpleAreaColor;
		
		// initialize the buttons
		initializeButtons(captions.length, captions, owner);
		
		// register the user animation	
		
		if (!_touchRegistered)
		{
			CgpTouchAnimation[] UITouchAnims = new CgpTouchAnimation[1];
			// The touch animation is registered once. Calling show(message, ...) repeatedly
			// rebuilds the buttons, releasing the previous ones.
			UITouchAnims[0] = new CgpUserAnimation(this);
			
			CgpSystem.UIM.addTouchRegistration(
			    UITouchAnims, contextID);
			_touchRegistered = true;
		}
	}
	
	/**
	 * Initializes the buttons that will be placed on the dialog box.
	 * The owner is the object, which implements the notify operation
	 * that will be used to notify the owner when a component is selected.
	 */
	protected void initializeButtons(int buttonCount, String[] captions, Object owner)
	{
		// Width per button is half an equal share, capped at 80. For example, a width of 300 with
		// 2 buttons gives 75.
		int cWidth = _width / (2 * buttonCount);
		// set the cell width for each button
		if (cWidth > 80)
			cWidth = 80;
		
		// save the owner reference
		_owner = owner;
		
		// in case a dynamic caption is used the width of the button
		// can be longer than the default. calculate the width in case
		// the dynamic caption is longer thanthe default button width.
		for (int i = 0; i < captions.length; ++i)
		{
			// This is the dialog's shared font object, not a copy, so measuring a caption
			// overwrites the metrics computed for the message.
			CgpFont buttonFont = _font;
			// calculate the required width if the width of the button
			// is not defined.
			buttonFont.calcTextMetrics(captions[i]);
			int len = buttonFont.getTextWidth();
			
			// A caption wider than the cell sets the width to its text width plus 10. The loop
			// keeps the last widening rather than the maximum.
			if (cWidth < len)
				cWidth = len + 10; // 5 pixels on each side as clearance	
		}
		
		
		// show the buttons now in the dialog, the buttons are located at
		// the bottom of the bounding rectangle.
		
		// now find the left position of the first button.
		int xPos = x1 + (_width - buttonCount * cWidth - (buttonCount - 1) * 5) / 2;
			
		
		// release the previous buttons
		if (_buttons != null)
			for (int i = 0; i < _buttons.length; ++i)
				_buttons[i].shutdown();
		
		// allocate the buttons
		_buttons = new CgpButton[buttonCount];
		for (int i = 0; i < buttonCount; ++i)
		{

			// Buttons sit in a fixed band from 30 to 10 pixels above the bottom edge.
			_buttons[i] = new CgpButton(xPos,
										y2 - 30, 
										xPos + cWidth,
										y2 - 10,
										contextID, 
										container);
		
			xPos = xPos + cWidth + 5;

			_buttons[i].setFont(_font);
			
			_buttons[i].setCaption(captions[i]);

			// The dialog listens to its own buttons, so a button press reaches notify(), which
			// hides the dialog and forwards the event to the owner.
			_buttons[i].addListener(this);
			// hide the buttons
			_buttons[i].setVisibility(false);
		}
		
		// by default tell the smart object that it is not visible.
		setVisibility(false);
	}
	
	 /**
	  * Shows the dialog box with the buttons belonging to the given option type.
	  * 
	  * message <code>String</code> to display
	  * optionType <code>CgpDialogBox.&lt;option&gt;</code>
	  * title <code>String</code> not used
	  */
	public void show(String message, int optionType, String title ) {
	    // display a yes/no dialog box for selection.
	    String[] captions = null;
	    // The owner given at construction is kept and notified of the selected button.
	    Object owner = _owner;

	    if(optionType==CgpDialogBox.YES_NO_OPTION){
	        captions = new String[2];
	        captions[0] = "Yes"; captions[1]="No";

	    }else if(optionType==CgpDialogBox.YES_NO_CANCEL_OPTION){
	        captions = new String[3];
	        captions[0]="Yes";captions[1]="No";captions[2]="Cancel";

	    }else if(optionType==CgpDialogBox.OK_CANCEL_OPTION){
	        captions = new String[2];
	        captions[0]="Ok";captions[1]="Cancel";

	    }else if(optionType==CgpDialogBox.CLOSE_OPTION){
	        captions = new String[1];
	        captions[0] = "Close";
	    }else{
	        // fallback. OK_OPTION is the default of option dialog.
	        captions = new String[1];
	        captions[0] = "Ok";
	    }
	    // show a dialog box to wait for the input or notification.
	    init(message, 
	             new CgpFont("arial", (byte)0, (byte)8, (byte)0),
	             0xC0C0C0, 0xFFFFFF, owner, captions, false);
	    // show the dialog box
	    show();
	}
	
	/**
	 * Processes the pointer press event. 
	 * Checks which button is clicked and activates the component 
	 * in the dialog which was pressed.
	 * 
	 * pointerEvent		the clicked pointer event.
	 */
	public boolean onPointerPress(CgpPointerEvent pointerEvent)
	{
		// process the event only if it is not a repeat event.
		if (pointerEvent.getRepeatCount() == 0)
		{
			// The area is kept so the release is routed to the same button as the press, even if
			// the pointer has moved.
			clickedArea = pointerEvent.getArea();
			// find the component that contains the click
			for (int i = 0; i < _buttons.length; ++i)
			{
				// see if the button contains the area clicked
				if (clickedArea.intersects(_buttons[i].getBoundingArea()))
				{
					// The press goes to the first button whose bounds intersect the area.
					// Overlapping buttons resolve by array order.
					CgpSystem.beep(false);
					// activate the button
					return (_buttons[i].onPointerPress(pointerEvent));
				}
			}
			// the press indicates that the user has touched the window and 
			// hencethe screen should be opaque.
			setDirty(true);
			return false;
		}

		return false;
	}
	
	/**
	 * Processes the pointer release event. 
	 * Checks which button is released and activates the component 
	 * in the dialog which was pressed.
	 */
	public boolean onPointerRelease()
	{
		// A release with no prior press is ignored. The area is never cleared, so a later release
		// reuses the last press area.
		if (clickedArea == null)
			return false;

		// find the component that contains the click
		for (int i = 0; i < _buttons.length; ++i)
		{
			// see if the button contains the area clicked
			if (clickedArea.intersects(_buttons[i].getBoundingArea()))
			{
				// activate the button
				return (_buttons[i].onPointerRelease());
			}
		}
		// the release indicates that the user has touched the window and 
		// hencethe screen should be opaque.
		setDirty(true);
		
		return false;
	}
	
	/**
	 * Draws the dialog box and its components.
	 * 
	 * windowID		the window to draw on.
	 */
	public void draw(int windowID)
	{
		// nothing to draw while hidden
		if (_shouldDraw == false)
			return;

		CgpCanvas gr = new CgpCanvas(windowID);

		// Drawing is clipped to the inclusive bounding box, so the width and height are each
		// increased by 1.
		gr.setClip(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
		
		// draw the background
		gr.fillRectWithBorder(0xFFFFFF, 
								1, 
								1, 
								x1,
								y1,
								x2 - x1 + 1,
								y2 - y1 + 1,
								_areaColor,
								0,
								1,
								0,
								74, 74);
		
						
		// draw the text first in the text rect
		gr.setColor(_textColor);
		gr.setFont(_font);
		gr.setTextAlignment(1);
		// draw the string centered
		gr.drawString(_message,
							x1 + 10, y1 + 5, _width - 10, _height - 30, true);
		
		for (int i = 0; i < _buttons.length; ++i)
			_buttons[i].draw(windowID);
	}
	
	/**
	 * The shut down operation when the object is being destroyed.
	 * The shut down operation is called when the object is being
	 * detached from the display.
	 */
	public void shutdown()
	{
		// call the smart object shutdown operation first
		super.shutdown();

		// Calling shutdown before init has built the buttons throws, because _buttons is still
		// null.
		for (int i = 0; i < _buttons.length; ++i)
			_buttons[i].shutdown();

	}
	
	/**
	 * Shows the dialog box.
	 */
	public void show()
	{
		_shouldDraw = true;
		
		// show the buttons
		for (int i = 0; i < _buttons.length; ++i)
			_buttons[i].setVisibility(true);
		
		// make the dialog box dirty so it is redrawn
		setDirty(true);

		// make the dialog box visible
		setVisibility(true);
		
	}
	
	/**
	 * Hides the dialog box.
	 */
	public void hide()
	{
		_shouldDraw = false;

		// hide the buttons
		for (int i = 0; i < _buttons.length; ++i)
			_buttons[i].setVisibility(false);
		
		// hide the dialog box
		setVisibility(false);

		// make the dialog box dirty
		setDirty(true);

	}
	
	/**
	 * Returns the button object specified by the index in the
	 * dialog box.
	 * 
	 * index		the button index.	
	 */
	public CgpButton getButton(int index)
	{
		// No range check is made, so an invalid index throws ArrayIndexOutOfBoundsException.
		return _buttons[index];
	}	
	
	/**
	 * Sets the font for the dialog box.
	 * 
	 * font		the font for the dialog box.
	 */
	public void setFont(CgpFont font)
	{
		_font = font;

		// change the font for all the buttons
		for (int i = 0; i < _buttons.length; ++i)
			_buttons[i].setFont(font);
	}
	
	/**
	 * Changes the message that is shown in the dialog box body.
	 * new message will be shown at the next draw() if the dialog is visible.
	 * @param message	the new message to change to.
	 */
	public void setMessage(String message) {
		_message = message;
	}
	
	/**
	 * Set the caption for the given button.
	 * 
	 * id		The id of the button
	 * caption	The caption string value
	 */
	public void setButtonCaption(int id, String caption)
	{
		_buttons[id].setCaption(caption);
	}

	/**
	 * Set the captions for all buttons.
	 * 
	 * captions	An array of the captions string value. The size of the array
	 * 			must be the same as that of the buttons, otherwise nothing is changed
	 */
	public void setButtonCaptions(String[] captions) {
		if (captions.length != _buttons.length)
			return;
		
		for (int i = 0; i < _buttons.length; ++i)
			_buttons[i].setCaption(captions[i]);
	}

	/**
	 * Funtion to be called by a button after it is pressed. This function
	 * will call hide() to hide itself first, then notify its listener,
	 * whether the listener is a IgpObserver or a CgpSmartObject if the listener is 
	 * valid.
	 */
	public void notify(CgpSmartObject event)
	{
		// Selecting the button shall make the dialog box invisible.
		hide();
		
		// notify the owner of the event. If the callback function is available
		if (_owner != null)
		{
			// A CgpSmartObject is checked first, so an owner that is both types is notified as a
			// smart object. Other owner types are silently ignored.
			if (_owner instanceof CgpSmartObject)
				((CgpSmartObject)_owner).notify(event);
			else if (_owner instanceof IgpObserver)
				((IgpObserver)_owner).notify(event);
		}
	}
	
	/**
	 * Creates a dialog box object with just one button in the dialog box"ok".
	 *
	 *   x1, y1     The top left position of the dialog box
	 *   x2, y2     The bottom right position of the dialog box
	 *   contextID  The context for this dialog box
	 *   container  The container object owning the dialog box
	 *   message    the message string to be shown on the dialog box
	 *   font       the font to be used for the texts on the dialog
	 *   areaColor  the background color of the dialog box
	 *   textColor  the color for the text
	 *   owner      the object, which will be notified when a button on
	 *              the dialog box is pressed. The notify operation will be
	 *              invoked on the owner object. The event will be the button
	 *              pressed.
	 *   isThreeButtonDialog   not used
	 */
	public CgpDialogBox(int x1, int y1,
						int x2, int y2,
						int contextID, 
						IgpContainer container,
						String message,
						CgpFont font,
						int areaColor,
						int textColor,
						CgpSmartObject owner,
						boolean isThreeButtonDialog)
	{
		this(x1, y1, x2, y2, contextID, container, message,	font, areaColor, 
				textColor, owner, new String[]{"Ok"}, isThreeButtonDialog);
	}
	
	/**
	 * Creates a dialog box object with one or more buttons in the dialog box, specified
	 * by array "captions".
	 *
	 *   x1, y1     The top left position of the dialog box
	 *   x2, y2     The bottom right position of the dialog box
	 *   contextID  The context for this dialog box
	 *   container  The container object owning the dialog box
	 *   message    the message string to be shown on the dialog box
	 *   font       the font to be used for the texts on the dialog
	 *   areaColor  the background color of the dialog box
	 *   textColor  the color for the text
	 *   owner      the object, which will be notified when a button on
	 *              the dialog box is pressed. The notify operation will be
	 *              invoked on the owner object. The event will be the button
	 *              pressed.
	 *   captions   The captions of the buttons.
	 *   isThreeButtonDialog   not used
	 */
	public CgpDialogBox(int x1, int y1,
						int x2, int y2,
						int contextID, 
						IgpContainer container,
						String message,
						CgpFont font,
						int areaColor,
						int textColor,
						Object owner,
						String[] captions,
						boolean isThreeButtonDialog)
	{
		// create the smart object first
		super(x1, y1, x2, y2, 0, contextID, container);

		// Runs after super() so the bounds and contextID used by init are already set.
		init(message, font, areaColor, textColor, owner, captions, isThreeButtonDialog);
	}
}

/******************************** class CgpDialogBox ***************************/
