package raldera.baseclasses;

/**
 *	The CgpUserEventHandler interface defines the handlers for user input events
 *	(pointer and key events) as well as variable change and animation timer events.
 *
 *	Each handler returns true if the event was handled.
 */

public interface CgpUserEventHandler
{
/**
 *	onVariableChange - Called when a variable has changed its value.
 */

	public abstract boolean onVariableChange(CgpDataChangeEvent e);

/**
*	onPointerPress - Called when the pointer is pressed on an object.
*/

	public abstract boolean onPointerPress(CgpPointerEvent e);

/**
 *	onPointerRelease - Called when the pointer is released.
 */
    public abstract boolean onPointerRelease();

/**
 *	onAnimationTimer - Called on an animation timer event.
 */

    public abstract boolean onAnimationTimer();


/**
 *	onKeyPress - Called when a key event is received on this object.
 */
    public abstract boolean onKeyPress(char key,int keyCode,int modifiers) ;
}
