package raldera.plugins.diag;

/**
 * This class is used to indicate that a protocol error 
 * (which we were not able to recover from) has occurred
 */
public class DiagProtocolException extends DiagException {
	/**
	 * A checked exception that carries no message, so the type is the only information it gives.
	 */
	static final long serialVersionUID = 1L;
}
