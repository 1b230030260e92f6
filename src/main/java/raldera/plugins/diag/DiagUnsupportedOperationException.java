package raldera.plugins.diag;

/**
 * This class defines Exception to be thrown if the method is not supported by
 * underlying diagnostic protocol.
 *
 */
public class DiagUnsupportedOperationException extends DiagException {

    /**
     * Thrown by protocols for operations the controller lacks, often before any request is sent.
     */
    static final long serialVersionUID = 1L;
}
