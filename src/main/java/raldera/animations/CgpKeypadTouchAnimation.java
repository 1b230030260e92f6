package raldera.animations;

import raldera.baseclasses.CgpAnimation;
import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpTag;
import raldera.graphics.CgpKeypadDisplay;
import raldera.graphics.CgpNumericDisplay;
import raldera.graphics.CgpSmartKeypad;
import raldera.graphics.CgpSmartKeypadDiscrete;
import raldera.graphics.CgpSmartKeypadString;
import raldera.graphics.CgpText;
import raldera.macroobjects.CgpNumDisplay;
import raldera.system.CgpSystem;

// Allows keypad display on a pointer press
//
public class CgpKeypadTouchAnimation extends CgpTouchAnimation implements IgpTabOrder
{
	private CgpTag _inputTag;
	private CgpTag _statusTag;
	private CgpText _text;
	private CgpSmartKeypad _keypad;
	private CgpAnimation _inputAnimation;
	private IgpTabOrder _next;
	private int _integerFormat = 4;
	private int _decimalPlaces = 0;

// Handles screen touch = keypad display
//
	public boolean onPointerPress(int x, int y)
	{
		if (!super.onPointerPress(x, y))
			return false;

		// Only one keypad display exists at a time, so a previous one is hidden and its listener
		// detached before a new one is built.
		if (CgpKeypadDisplay.keypadDisplay != null)
		{
			CgpKeypadDisplay.keypadDisplay.hide();
			CgpKeypadDisplay.removeAnimationListener();
		}

		// Check if keypad display is allowed.
		if (expressionIndex != -1 && expressionServer != null)
		{
			// The expression acts as a gate: any result other than 1 refuses the keypad.
			int value = expressionServer.executeIntExpression(expressionIndex);

			// If an error occurred, beep and do not show the keypad
			if (expressionServer.quality != 0)
			{
				// A double beep tells the user the keypad was refused; true is still returned so
				// the press counts as handled.
				CgpSystem.beep(false);
				CgpSystem.beep(false);
				return true;
			}

			// If expression returns 1 then allow numpad display
			if (value != 1)
			{
				CgpSystem.beep(false);
				CgpSystem.beep(false);
				return true;
			}
		}

		// The fixed rectangle 220,40 to 319,79 is where the keypad display is placed; it takes the
		// context of the text's container.
		CgpKeypadDisplay.keypadDisplay = new CgpKeypadDisplay(220, 40, 319, 79, _text.getContainer().getContextID());

		// Form initial value to be displayed on the keypad display
		String initialValue = _text.data;
		// A "*" in the text marks a numeric display, so the current tag value replaces the
		// placeholder text. Formats other than 4 and 5 keep the raw text.
		if (initialValue.indexOf("*") != -1)		// If it's a number display
		{
			if (_integerFormat == 4)	// Integer
				initialValue = "" + _inputTag.getIntValue();
			else if (_integerFormat == 5)	// Decimal
				initialValue = CgpNumericDisplay.formatAndRoundDecimal(_inputTag.getFloatValue(), _decimalPlaces, _decimalPlaces);
		}

		// For a discrete or string keypad, or when no keypad is given, pass the text font.
		if ( (_keypad instanceof CgpSmartKeypadDiscrete) ||
			 	(_keypad instanceof CgpSmartKeypadString) ||
			_keypad == null)
		{
				// Only discrete and string keypads, or no keypad at all, get the text's font.
				CgpKeypadDisplay.keypadDisplay.show(_keypad,
													this,
													_inputTag, _statusTag, _inputAnimation,
													initialValue, _text.getFont(),
													_integerFormat, _decimalPlaces,
													_text.x1, _text.y1, _text.x2, _text.y2);
		}
		else
		// Any other smart keypad object is displayed without a font.
		{
			CgpKeypadDisplay.keypadDisplay.show(_keypad,
												this,
												_inputTag, _statusTag, _inputAnimation,
												initialValue,
												null,
												_integerFormat, _decimalPlaces,
												_text.x1, _text.y1, _text.x2, _text.y2);
		}

		// The listeners are switched after show(), so the new input animation is the only one
		// attached to this keypad.
		CgpKeypadDisplay.removeExtendedListener(null);
		CgpKeypadDisplay.addAnimationListener(_inputAnimation);

		return true;
	}

	// For TAB Support
	public void setNext(IgpTabOrder next)
	{
		_next = next;
	}

	// For TAB Support
	public void gotoNextTab()
	{
		if (_next != null)
			_next.setFocus();
	}

	// For TAB Support
	public void setFocus()
	{
		// Tab focus opens the keypad with a simulated press at 0,0. The y of 0 passes the
		// continuous-sense check in the base class.
		onPointerPress(0, 0);
	}

// Constructor
	public CgpKeypadTouchAnimation(CgpText text, CgpAnimation inputAnimation, CgpTag statusTag,
													CgpSmartKeypad keypad, byte outputOptions)
	{
		this(text, inputAnimation, statusTag, keypad, null, -1, outputOptions);
	}

	// Constructor
	public CgpKeypadTouchAnimation(CgpText text, CgpAnimation inputAnimation, CgpTag statusTag,
													CgpSmartKeypad keypad,
													CgpExpressionServer expressionServer, int expressionIndex,
													byte outputOptions)
	{
		super(text, outputOptions);
		_text = text;
		// inputAnimation must be non-null, since its tag is read here.
		_inputTag = inputAnimation.tag;
		_statusTag = statusTag;
		_keypad = keypad;
		_inputAnimation = inputAnimation;
		this.expressionIndex = expressionIndex;
		this.expressionServer  = expressionServer;
	}

	// Constructor
	public CgpKeypadTouchAnimation(CgpNumDisplay numDisplay, CgpAnimation inputAnimation, CgpTag statusTag,
													CgpSmartKeypad keypad, byte outputOptions)
	{
		this(numDisplay, inputAnimation, statusTag, keypad, null, -1, outputOptions);
	}

	// Constructor
	public CgpKeypadTouchAnimation(CgpNumDisplay numDisplay, CgpAnimation inputAnimation, CgpTag statusTag,
													CgpSmartKeypad keypad,
													CgpExpressionServer expressionServer, int expressionIndex,
													byte outputOptions)
	{
		super(numDisplay, outputOptions);
		_text = numDisplay;
		_inputTag = inputAnimation.tag;
		_statusTag = statusTag;
		_keypad = keypad;
		_inputAnimation = inputAnimation;
		// Format and decimal places come from the numeric display. The other constructors keep the
		// defaults of 4 (integer) and 0.
		_integerFormat = numDisplay.getDisplayFormat();
		_decimalPlaces = numDisplay.getFractionalLength();
		this.expressionIndex = expressionIndex;
		this.expressionServer = expressionServer;
	}
}
