package raldera.system;

/**
 * This class contains predefined constants for the info modes of
 * CgpSystem.getInfoString() and CgpSystem.getInfoInt(), and for memory areas.
 */
public class CgpSystemConst {
  /** Display the IP address */
  public static final int IP_ADDRESS_1 = 0;
  /** Display the second IP address */
  public static final int IP_ADDRESS_2 = 1;
  /** Display the subnet mask */
  public static final int SUBNET_MASK = 2;
  /** Display the default gateway */
  public static final int DEFAULT_GTWY = 3;
  /** Display the build number */
  public static final int BUILD_NUM = 4;
  /** Display the version number */
  public static final int VERSION_NUM = 5;
  /** Display the project name */
  public static final int PROJECT_NAME = 6;
  /** Display the target name */
  public static final int TARGET_NAME = 7;
  /** Display the target type */
  public static final int TARGET_TYPE = 8;
  /** Display the MAC address */
  public static final int MAC_ADDRESS_1 = 9;
  /** Display the second MAC address */
  public static final int MAC_ADDRESS_2 = 10;
  /** Display the DNS address */
  public static final int DNS_ADDRESS_1 = 11;

  /** Display the total DRAM usage */
  public static final int TOTAL_DRAM_USAGE = 0;
  /** Display the amount of free secondary storage, in Kbytes */
  public static final int FREE_KBYTE_SECONDARY = 1;
  /** Display the amount of free optional storage, in Kbytes */
  public static final int FREE_KBYTE_OPTIONAL = 2;
  /** Display the amount of free main storage, in Kbytes */
  public static final int FREE_KBYTE_MAIN = 3;

  /** Dram */
  public static final int DRAM = 0;
  /** Secondary */
  public static final int SECONDARY = 1;
  /** Main */
  public static final int MAIN = 2;
  /** Optional */
  public static final int OPTIONAL = 3;

}
