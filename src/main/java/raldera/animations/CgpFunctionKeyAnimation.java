package raldera.animations;

import raldera.baseclasses.CgpEventHandler;
import raldera.baseclasses.IgpTouch;
import raldera.graphics.CgpSmartObject;
import raldera.system.CgpLED;

/**
* <summary>
* <nlsgen group="whohere">Creates a link from a function key to a touch event object.</nlsgen>
* </summary>
* <detail>
* <nlsgen group="functionkey">This class does not have a visual component. It serves to tie function keys, keypad keys, and hard keys 
* to an event object that can be triggered by other means. 
* A Push Button and its associated touch event such as an Expression or Expression Operator event can be selected as the linked object.
* </nlsgen>
* </detail>
*/
public class CgpFunctionKeyAnimation extends CgpEventHandler
{
	private int functionKey = 0;
	private IgpTouch eventObject = null;
	// the base modifier bit is always required
	private int modifier = 1;

	public boolean onKeyPress(char keyData, int dataType, int keys)
	{
		if(keyMatches(keyData, keys))
			return eventObject.onPointerPress(0, dataType);
		return false;
	}

	public boolean onKeyRelease(char keyData, int keys)
	{
		if(keyMatches(keyData, keys))
			return eventObject.onPointerRelease(0);
		return false;
	}
	
	private final boolean keyMatches(char keyData, int keys)
	{
		// The char is compared against the int key code numerically.
		if(keyData != functionKey)
			return false;
		if(keys != modifier)
			return false;
			
		return true;
	}
	
	/**
	* Creates a CgpFunctionKeyAnimation object.
	* @param eventObject The <code>IgpTouch</code> object to handle the function key.
	* @param functionKey The function key to be tied to the event.
	*/
	public CgpFunctionKeyAnimation(IgpTouch eventObject, int functionKey)
	{
		this(eventObject, functionKey, 0);
	}
	
	/**
	* Creates a CgpFunctionKeyAnimation object.
	* @param eventObject The <code>IgpTouch</code> object to handle the function key.
	* @param functionKey The function key to be tied to the event.
	* @param modifiers The modifier to be used with the function key.
	*/
	public CgpFunctionKeyAnimation(IgpTouch eventObject, int functionKey, int modifiers)
	{
		this.eventObject = eventObject;
		this.functionKey = functionKey;
		this.modifier |= modifiers;
		
		// Smart objects also get the key's LED tied to them.
		if(eventObject instanceof CgpSmartObject)
			CgpLED.connect(functionKey, (CgpSmartObject)eventObject);
	}
}
