// Stands in for the terminal: natives of raldera.system.CgpConfiguration for the network settings and remote-viewer access list
// (CgpConfigurationStandin takes them by inheritance). They are kept in the settings file; no address is ever contacted.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import raldera.system.CgpConfiguration;

public class CgpConfigurationNetwork extends CgpConfigurationSelfTest
{
	/** Entries that the remote-viewer access list holds at most. */
	static final int MAX_VIEWERS = 16;
	/** The access mode and list being edited (-1: not read yet); ProeViewFileWrite keeps them. */
	private static int viewerMode = -1;
	private static final List<String> viewers = new ArrayList<String>();

	private static String net(int nic, String key, String def)
	{
		return Terminal.get("net." + nic + "." + key, def);
	}

	private static boolean adapter(int nic)
	{
		return nic >= 0 && nic < Terminal.getInt("net.adapters", 1);
	}

	/** The address a.b.c.d as a number, or -1 where it is none. */
	static long addr(String s)
	{
		String[] p = s == null ? new String[0] : s.trim().split("\\.", -1);
		long a = 0;
		for (String o : p)
			if (!o.matches("\\d{1,3}") || Integer.parseInt(o) > 255)
				return -1;
			else
				a = a << 8 | Integer.parseInt(o);
		return p.length == 4 ? a : -1;
	}

	/** The host bits of a usable mask (ones from the left, 1 to 30 of them), or -1. */
	private static long hostBits(String mask)
	{
		long m = addr(mask), h = ~m & 0xFFFFFFFFL;
		return m < 0 || (h & (h + 1)) != 0 || h < 3 || h == 0xFFFFFFFFL ? -1 : h;
	}

	/** An address of a host of its subnet: neither the subnet's own address nor its broadcast. */
	private static boolean host(long a, long h)
	{
		return (a & h) != 0 && (a & h) != h;
	}

	private static boolean set(int nic, String key, String value, boolean valid)
	{
		if (!valid || !adapter(nic))
			return false;
		Terminal.set("net." + nic + "." + key, value.trim());
		if (!key.equals("dns"))
			Terminal.set("net." + nic + ".dhcp", false); // a fixed address: DHCP off
		return true;
	}

	public static int getNumberOfNICadapter(CgpConfiguration self)
	{
		return Terminal.getInt("net.adapters", 1);
	}

	public static boolean isEthernetAvailable(CgpConfiguration self)
	{
		return adapter(0);
	}

	public static boolean isDHCPsupported(CgpConfiguration self)
	{
		return Boolean.parseBoolean(Terminal.get("net.dhcpSupported", "true"));
	}

	public static boolean isDHCPenabled(CgpConfiguration self, int nic)
	{
		return isDHCPsupported(self) && adapter(nic) && Boolean.parseBoolean(net(nic, "dhcp", "true"));
	}

	/** DHCP on for the adapter; it fails where DHCP is not supported or the cable is out. */
	public static boolean enableDHCP(CgpConfiguration self, int nic)
	{
		if (!isDHCPsupported(self) || !adapter(nic) || !isNetworkCablePlugged(self, nic))
			return false;
		Terminal.set("net." + nic + ".dhcp", true);
		return true;
	}

	public static boolean isNetworkCablePlugged(CgpConfiguration self, int nic)
	{
		return adapter(nic) && Boolean.parseBoolean(net(nic, "cable", "true"));
	}

	public static String getHostIPAddr(CgpConfiguration self, int nic)
	{
		return net(nic, "ip", "192.168.0.1");
	}

	public static String getHostSubnetMask(CgpConfiguration self, int nic)
	{
		return net(nic, "mask", "255.255.255.0");
	}

	public static String getHostGateway(CgpConfiguration self, int nic)
	{
		return net(nic, "gateway", "0.0.0.0");
	}

	public static boolean setHostIPAddr(CgpConfiguration self, String ip, int nic)
	{
		return set(nic, "ip", ip, addr(ip) >= 0);
	}

	public static boolean setHostSubnetMask(CgpConfiguration self, String mask, int nic)
	{
		return set(nic, "mask", mask, hostBits(mask) > 0);
	}

	public static boolean setHostGateway(CgpConfiguration self, String gate, int nic)
	{
		return set(nic, "gateway", gate, addr(gate) >= 0);
	}

	public static String getDNS(CgpConfiguration self, int nic)
	{
		return net(nic, "dns", "0.0.0.0");
	}

	/** The adapter's DNS address; 0.0.0.0 is the one obtained by DHCP. */
	public static boolean setDNS(CgpConfiguration self, String dns, int nic, boolean primary)
	{
		return set(nic, "dns", dns, addr(dns) >= 0);
	}

	public static String getMACAddr(CgpConfiguration self, int nic)
	{
		return net(nic, "mac", String.format("02:00:00:00:00:%02X", nic + 1));
	}

	/**
	 * A usable fixed setting: a contiguous mask of 1 to 30 bits; an address of class A to C, not
	 * loopback, neither the subnet's address nor its broadcast; a gateway of 0.0.0.0 (none) or
	 * another host of the subnet; no other fixed adapter on an overlapping subnet.
	 */
	public static boolean isValidNetSetting(String ip, String mask, String gate, int nic)
	{
		long a = addr(ip), h = hostBits(mask), g = addr(gate);
		if (a < 0 || h < 0 || g < 0 || a >> 24 == 0 || a >> 24 == 127 || a >> 24 > 223 || !host(a, h)
				|| g != 0 && (!host(g, h) || (g | h) != (a | h) || g == a))
			return false;
		for (int k = 0; adapter(k); k++)
		{
			long b = addr(net(k, "ip", "")), j = hostBits(net(k, "mask", ""));
			if (k != nic && !isDHCPenabled(null, k) && b >= 0 && j >= 0 && (a | h | j) == (b | h | j))
				return false;
		}
		return true;
	}

	// The remote-viewer access list: mode 0 allows all addresses, 1 only the listed ones, 2 all but the listed ones.

	/** Remote viewers reach the terminal through its Ethernet adapter. */
	public static boolean isProEviewSupport(CgpConfiguration self)
	{
		return isEthernetAvailable(self);
	}

	private static void viewers()
	{
		if (viewerMode < 0)
			ProeViewReloadSettings(null);
	}

	/** An entry's first and last address, or null where it is no address of class A to C or range of them. */
	private static long[] span(String entry)
	{
		String[] p = entry.split("-", -1);
		long lo = addr(p[0]), hi = p.length == 2 ? addr(p[1]) : lo;
		for (long a : new long[] { lo, hi })
			if (p.length > 2 || a >> 24 < 1 || a >> 24 > 223 || a >> 24 == 127)
				return null;
		return new long[] { lo, hi, p.length };
	}

	public static synchronized boolean ProeViewReloadSettings(CgpConfiguration self)
	{
		viewerMode = Terminal.getInt("viewer.mode", 0);
		viewers.clear();
		String list = Terminal.get("viewer.list", "");
		if (!list.isEmpty())
			viewers.addAll(Arrays.asList(list.split(",")));
		return true;
	}

	public static synchronized boolean ProeViewFileWrite(CgpConfiguration self)
	{
		viewers();
		Terminal.set("viewer.mode", viewerMode);
		Terminal.set("viewer.list", String.join(",", viewers));
		return true;
	}

	public static synchronized int getProeViewAccessMode(CgpConfiguration self)
	{
		viewers();
		return viewerMode;
	}

	public static synchronized boolean setProeViewAccessMode(CgpConfiguration self, int mode)
	{
		viewers();
		if (mode < 0 || mode > 2)
			return false;
		viewerMode = mode;
		return true;
	}

	public static synchronized int getProeViewSettingNum(CgpConfiguration self)
	{
		viewers();
		return viewers.size();
	}

	public static synchronized String getProeViewIPaddrlist(CgpConfiguration self, int i)
	{
		viewers();
		return i >= 0 && i < viewers.size() ? viewers.get(i) : null;
	}

	public static synchronized boolean ProeViewIPaddrDelete(CgpConfiguration self, int i)
	{
		viewers();
		return i >= 0 && i < viewers.size() && viewers.remove(i) != null;
	}

	/**
	 * Adds an address or a range "first-last": 0 done, 1 invalid address, 2 already listed, 3 meets
	 * a listed address or range, 4 invalid range (last not after first), 5 list full.
	 */
	public static synchronized int setProeViewIPAddr(CgpConfiguration self, String entry)
	{
		viewers();
		long[] s = span(entry);
		if (s == null)
			return 1;
		if (s[2] == 2 && s[1] <= s[0])
			return 4;
		for (String v : viewers)
		{
			long[] t = span(v);
			if (t[0] == s[0] && t[1] == s[1])
				return 2;
			if (t[0] <= s[1] && s[0] <= t[1])
				return 3;
		}
		if (viewers.size() >= MAX_VIEWERS)
			return 5;
		viewers.add(entry.trim());
		return 0;
	}
}
