/*
 * Declares checks that accept or reject int, float and String values.
 */
package raldera.baseclasses;

public interface CgpTagValidationHandler {
	
	public boolean validate(int value);
	public boolean validate(float value);
	public boolean validate(String value);
	
}
