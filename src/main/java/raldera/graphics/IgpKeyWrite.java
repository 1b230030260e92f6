/*
 * Callback that receives keypad key codes, with or without an action value.
 */
package raldera.graphics;

public interface IgpKeyWrite {

	public void keyInput(int key);

	public void keyInput(int key, int action);

}
