package raldera.plugins.diag;

/**
 * This class is used to indicate that there are no connections available
 * to service the request.
 * 
 */
public class DiagNoAvailableConnectionException extends DiagException {
	/**
	 * A checked exception that carries no message, so the type is the only information it gives.
	 */
	static final long serialVersionUID = 1L;
}
