package raldera.plugins.diag;

/**
 * This class is used to indicate that the DiagTarget has been closed by
 * means of the closeTarget() method.  Any thread that tried to access a
 * connection through the closed DiagTarget will throw this exception and
 * not ever consume a connection.
 * 
 */
public class DiagInterruptedException extends DiagException {
	/**
	 * Any DiagException handler catches this too, so callers that need to treat a closed target
	 * differently must catch this first.
	 */
	static final long serialVersionUID = 1L;
}
