package raldera.plugins.diag;

/**
 * This class is used to indicate that a diagnostic exception is an
 * ignorable error.  An ignorable error is probably not a serious error
 * and can be ignored under certain circumstances.
 * (ie: A read timeout exception could be ignored by a readNext method).
 * 
 */
public class DiagIgnorableException extends DiagException {
	/**
	 * Catching DiagException also catches this; a handler that means to skip this error must catch
	 * it first.
	 */
	static final long serialVersionUID = 1L;
}
