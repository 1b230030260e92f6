package raldera.plugins.diag;

/**
 * This is the top level class for all diagnostic exceptions.
 * 
 */

public class DiagException extends Exception {
	/**
	 * A checked exception with no message or cause; the subclass type alone tells callers what
	 * went wrong.
	 */
	static final long serialVersionUID = 1L;
}
