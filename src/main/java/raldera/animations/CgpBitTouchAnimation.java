package raldera.animations;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpTag;

/**
* @ngen.subclass name="CgpAnimation"
* <vararg name="TYPE" type="enumeration" override="true">
* <param name="BIT_SET"><nlsgen group="whohere">BIT_SET</nlsgen></param>
* <param name="BIT_CLEAR"><nlsgen group="whohere">BIT_CLEAR</nlsgen></param>
* <param name="BIT_TOGGLE"><nlsgen group="whohere">BIT_TOGGLE</nlsgen></param>
* <param name="BIT_MOMENTARY_CLEAR"><nlsgen group="whohere">BIT_MOMENTARY_CLEAR</nlsgen></param>
* <param name="BIT_MOMENTARY_SET"><nlsgen group="whohere">BIT_MOMENTARY_SET</nlsgen></param>
* </vararg>
* <summary>
* <nlsgen group="bittouch">This class creates a Boolean based Push button.</nlsgen>
* </summary>
* <detail>
* <nlsgen group="bittouch">A Digital PushButton Object requires a target Boolean Tag.</nlsgen>
* <table><tr><td>BIT_SET</td><td>Sets the tag value to 1 unconditionally on press.</td></tr>
* <tr><td>BIT_CLEAR</td><td>Clearing the Boolean tag sets the tag value to 0 
* unconditionally.</td></tr>
* <tr><td>BIT_TOGGLE</td><td>Toggling the Boolean complements the boolean value 
* of the tag.</td></tr>
* <tr><td>BIT_MOMENTARY_CLEAR</td><td>Momentary clear sets the tag value to 0 
* on press and sets the tag value to 1 on release.</td></tr>
* <tr><td>BIT_MOMENTARY_SET</td><td>Momentary set sets the tag value to 1 
* on press and sets the tag value to 0 on release.</td></tr></table>
* <p>This object also supports all the properties described for CgpEventHandler. 
* See CgpEventHandler for more information.</p>
* </detail>
*/

public class CgpBitTouchAnimation extends CgpTouchAnimation
{
public static final byte BIT_SET				= 0;
public static final byte BIT_CLEAR				= 1;
public static final byte BIT_TOGGLE				= 2;
public static final byte BIT_MOMENTARY_CLEAR	= 3;
public static final byte BIT_MOMENTARY_SET		= 4;

private byte type = BIT_SET;

/**
* Sets, clears or toggles the tag on press, depending on the type.
* @param x The X position of the pointer press.
* @param y The Y position of the pointer press.
* @return <code>true</code> if the operation is successful, <code>false</code> otherwise.
*/
public boolean onPointerPress(int x, int y)
{
	// A press the base class rejects changes no tag value.
	if(!super.onPointerPress(x, y))
		return false;
	
	switch(type)
	{
		case BIT_SET:
		// Momentary set acts like BIT_SET on press; the release handler undoes it.
		case BIT_MOMENTARY_SET:
			tag.bitSet();
			break;
		case BIT_CLEAR:
		case BIT_MOMENTARY_CLEAR:
			tag.bitClear();
			break;
		case BIT_TOGGLE:
			tag.bitToggle();
			break;
		default:
			break;
	};
	return true;
}

/**
 * Restores the tag on release for the momentary types.
 * @param x The X position of the pointer release.
 * @return <code>true</code> always.
 */
public boolean onPointerRelease(int x)
{
	// The release is processed whatever the base class returns, so momentary types always restore
	// the tag.
	super.onPointerRelease(x);
	
	switch(type)
	{
		// Only the momentary types act on release; the others keep the value set on press.
		case BIT_MOMENTARY_CLEAR:
			tag.bitSet();
			break;
		case BIT_MOMENTARY_SET:
			tag.bitClear();
			break;
		default:
	};
	return true;
}

/**
* @ngen.method/constructor
* <summary>
* <nlsgen group="bittouch">Creates a CgpBitTouchAnimation object.</nlsgen>
* </summary>
* @param page The <code>CgpGraphics</code> container.
* @param tag The <code>CgpTag</code> object for the target tag.
* @param zOrder The z-order of the control.
* @param id The ID of the control.
* @param type The type of animation, one of the BIT_ constants.
*/
public CgpBitTouchAnimation(CgpGraphics page, CgpTag tag, int zOrder,
		byte id, byte type)
{
	super(page, tag, zOrder, id);
	this.type = type;
}
}
