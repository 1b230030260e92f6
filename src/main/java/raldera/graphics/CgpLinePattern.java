/*
 * Byte codes for line drawing styles, passed as the pattern argument to canvas and shape drawing
 * calls.
 */
package raldera.graphics;

public class CgpLinePattern
{
	public static final byte	LINE_NONE			= 0x0;
	public static final byte	LINE_SOLID			= 0x1;
	public static final byte	LINE_DASH			= 0x2;
	public static final byte	LINE_DOT			= 0x3;
	public static final byte	LINE_DASH_DOT		= 0x4;
	public static final byte	LINE_DASH_DOT_DOT	= 0x5;
}
