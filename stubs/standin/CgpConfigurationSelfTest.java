// Stands in for the terminal: natives of raldera.system.CgpConfiguration for the self tests and touch calibration
// (CgpConfigurationStandin takes them by inheritance).
package standin;

public class CgpConfigurationSelfTest
{
}
