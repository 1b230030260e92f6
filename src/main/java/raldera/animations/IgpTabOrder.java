/*
 * Declares linking objects into a tab chain and moving focus along it.
 */
package raldera.animations;

public interface IgpTabOrder
{
	public void setNext(IgpTabOrder nextObject);
	public void gotoNextTab();
	public void setFocus();
}
