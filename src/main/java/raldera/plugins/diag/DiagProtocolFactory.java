package raldera.plugins.diag;

/**
 * The DiagProtocolFactory is used to generate instances of the appropriate
 * implementations of the DiagProtocol interface.
 * 
 */
public class DiagProtocolFactory {

	/**
	 * Create an instance of the DiagProtocol interface for the
	 * given protocol name.
	 *
	 * @param protoName the protocol name
	 * @param options currently unused
	 * @return the newly constructed DiagProtocol object
	 * @throws DiagException if an error occurs
	 */
	public static DiagProtocol createProtocol(String protoName, String options) throws DiagException {

		// The names are compared without regard to case. A null protoName throws
		// NullPointerException, and options is never read.
		if (protoName.equalsIgnoreCase("Modbus.dlm")) { 
			return new DiagProtocolUMAS();
		} else if (protoName.equalsIgnoreCase("ModbusPlus.dlm")) {
			return new DiagProtocolUMAS();
		} else if (protoName.equalsIgnoreCase("Unitelway.dlm")) {
			// These three transports all get both protocol implementations, combined through the
			// multiplexor. The two Modbus names get the first implementation alone.
			return new DiagProtocolMultiplexor(new DiagProtocolUMAS(), new DiagProtocolUNITE());
		}else if (protoName.equalsIgnoreCase("XWay.dlm")) {
			return new DiagProtocolMultiplexor(new DiagProtocolUMAS(), new DiagProtocolUNITE());
		} else if (protoName.equalsIgnoreCase("FIPWAY.dlm")) {
			return new DiagProtocolMultiplexor(new DiagProtocolUMAS(), new DiagProtocolUNITE());
		} else {
			// Any name that is not listed here is rejected with the checked
			// DiagIllegalArgumentException.
			throw new DiagIllegalArgumentException();
		}
	}
}
