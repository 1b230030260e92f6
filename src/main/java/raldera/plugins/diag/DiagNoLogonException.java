package raldera.plugins.diag;

/**
 * This class is used to indicate that the client has not logged into
 * the DiagTarget, which is required before issuing any diagnostic requests.
 * 
 */
public class DiagNoLogonException extends DiagException {
	/**
	 * A checked exception that carries no message, so the type is the only information it gives.
	 */
	static final long serialVersionUID = 1L;
}
