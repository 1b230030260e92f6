package raldera.graphics;

/**
 * Interface for the action key event.
 */
public
interface IgpKeyPressListener {
  /**
   * Return value is the handled flag; the keypad listener always returns true.
   */
  boolean onKeyPress(char keyChar, int keyAction, int modifiers);
}
