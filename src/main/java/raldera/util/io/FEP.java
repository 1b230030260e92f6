/*
 * Holds one publicly writable static flag that starts false.
 */
package raldera.util.io;

public class FEP
{
    public static boolean Inited = false;
}
