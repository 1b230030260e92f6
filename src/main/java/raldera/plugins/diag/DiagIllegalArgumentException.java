package raldera.plugins.diag;

/**
 * This class is used to indicate that a method has been passed an
 * illegal or inappropriate argument.  It is similar to the standard
 * IllegalArgumentException except that it is an instance of DiagException.
 * 
 */
public class DiagIllegalArgumentException extends DiagException {
	/**
	 * Being a DiagException, this is checked, unlike the standard IllegalArgumentException.
	 */
	static final long serialVersionUID = 1L;
}
