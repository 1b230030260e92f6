package raldera.system;

////////////////////////////////////////////////////////////////////////////
// Defines the interface to a form outputter engine.
////////////////////////////////////////////////////////////////////////////
public interface IgpFormOutput {
/** Output ok. */
   public static final int OUTPUT_OK = 0;
   /**
    * Output failed.
    */
   public static final int OUTPUT_ERROR = 1;
/** Output busy. */
   public static final int OUTPUT_BUSY = 2;

	/**
	 * Returns one of the OUTPUT_ codes for the given record values and parsed form codes.
	 */
	public int output(String[] recordValues, CgpFormParsedCode[] formInfo);
}
