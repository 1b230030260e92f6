/*
 * Holds the application version as a single fixed string constant.
 */
package raldera.system;

public class CgpAppVersion{
	public static final String appVersionString="5.0.0.537";
}
