package raldera.plugins.diag;

/**
 * This class defines Exception to be thrown if the operation times out
 * (specifically applied for network communication).
 */
public class DiagTimeoutException extends DiagException {

    /**
     * Thrown by the session after it has ended itself on a request timeout status.
     */
    static final long serialVersionUID = 1L;
}
