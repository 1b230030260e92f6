// Stands in for the terminal's comm system (ComSystem): one driver with one equipment and no
// controller behind them. Their properties are kept in the settings file; the statistics count
// what the driver did; the address test reports the equipment's address.
package standin;

import java.util.Arrays;

import raldera.baseclasses.CgpCommManager;
import raldera.system.CgpSystem;

public class CgpCommManagerStandin
{
	private static final String DRIVER = "Ethernet", EQUIPMENT = "PLC1";
	/** The statistics: 0 requests sent, 1 replies, 2 timeouts, 3 retries, 4 failed requests, 5 bytes
	 * sent, 6 bytes received, 7 checksum errors, 8 exception replies, 9 went on scan, 10 went off
	 * scan, 11 address tests, 12 commands received, 13 commands refused. */
	private static final int SENT = 0, TIMEOUTS = 2, RETRIES = 3, FAILED = 4, BYTES = 5, ON = 9, OFF = 10, TESTS = 11,
			COMMANDS = 12, REFUSED = 13;
	/** A request of the driver: 12 bytes. */
	private static final int REQUEST = 12;

	/** A property: its setting, title, type (CgpCommManager.COMM_CONFIG_TYPE_*), range of each part, default. */
	private static class Prop
	{
		final String key, title, def;
		final int type, min, max;
		final String[] items;

		Prop(String key, String title, int type, int min, int max, String def, String... items)
		{
			this.key = key;
			this.title = title;
			this.type = type;
			this.min = min;
			this.max = max;
			this.def = def;
			this.items = items;
		}

		/** The saved value, one part for an integer or a list choice. */
		int[] saved()
		{
			return Arrays.stream(Terminal.get(key, def).split("\\.")).mapToInt(Integer::parseInt).toArray();
		}
	}

	private static final Prop[] driver = {
		new Prop("comm.driver.timeout", "Timeout (ms)", CgpCommManager.COMM_CONFIG_TYPE_INTEGER, 100, 10000, "1000"),
		new Prop("comm.driver.retries", "Retries", CgpCommManager.COMM_CONFIG_TYPE_INTEGER, 0, 5, "2") };
	private static final Prop[] equipment = {
		new Prop("comm.equipment.unit", "Unit ID", CgpCommManager.COMM_CONFIG_TYPE_INTEGER, 0, 255, "1"),
		new Prop("comm.equipment.transport", "Transport", CgpCommManager.COMM_CONFIG_TYPE_LIST, 0, 1, "0", "TCP", "UDP"),
		new Prop("comm.equipment.ip", "IP address", CgpCommManager.COMM_CONFIG_TYPE_ADDRESS4, 0, 255, "192.168.0.10"),
		new Prop("comm.equipment.path", "Routing path", CgpCommManager.COMM_CONFIG_TYPE_ADDRESS5, 0, 64, "1.0.0.0.0") };

	/** The properties opened by CommConfigInitialize, and their values as edited. */
	private static Prop[] props;
	private static int[][] edit;

	private static boolean onScan;
	private static volatile boolean testMode;
	/** The tick up to which the driver's polls are counted, and the try of the request under way. */
	private static long polled;
	private static int tries;
	private static int[] count = new int[14], prev = new int[14];
	private static Byte errorHandle;

	public static void initiate()
	{
	}

	/** The comm system starts: the equipment goes on scan. */
	public static synchronized void postInitialize()
	{
		polled = Terminal.tick();
		onScan = true;
	}

	public static boolean isLoaded()
	{
		return false;
	}

	public static boolean registerPanelTags(int plcId, int[] tagIds)
	{
		return true;
	}

	public static int getPlcIdByName(String name)
	{
		return EQUIPMENT.equals(name) ? 0 : -1;
	}

	public static int CommConfigGetDriverIdByName(String name)
	{
		return DRIVER.equals(name) ? 0 : -1;
	}

	public static String CommConfigForceCommSystemSetup()
	{
		return "";
	}

	public static int CommConfigGetNumDrivers()
	{
		return 1;
	}

	public static String CommConfigGetDriverAt(int index)
	{
		return index == 0 ? DRIVER : null;
	}

	public static int CommConfigGetNumEquipment(int purpose)
	{
		return 1;
	}

	public static String CommConfigGetEquipmentAt(int index, int purpose)
	{
		return index == 0 ? EQUIPMENT : null;
	}

	public static synchronized boolean CommConfigInitialize(int idType, int id)
	{
		props = id != 0 ? null : idType == CgpCommManager.COMM_CONFIG_DRIVER_PROPERTY ? driver : equipment;
		if (props == null)
			return false;
		edit = new int[props.length][];
		for (int i = 0; i < props.length; i++)
			edit[i] = props[i].saved();
		return true;
	}

	public static synchronized int CommConfigGetInt(int config, int entryInField, int field, int itemInSetpoint)
	{
		if (entryInField == CgpCommManager.COMM_CONFIG_NUM_RECORDS)
			return props.length;
		Prop p = props[config];
		switch (entryInField)
		{
		case CgpCommManager.COMM_CONFIG_RECORD_TYPE:
			return p.type;
		case CgpCommManager.COMM_CONFIG_SETPOINT:
			return edit[config][itemInSetpoint];
		case CgpCommManager.COMM_CONFIG_NUM_ITEMS_IN_RECORD:
			return p.items.length;
		case CgpCommManager.COMM_CONFIG_RECORD_DATA:
			return itemInSetpoint == 0 ? p.min : p.max;
		}
		return 0;
	}

	public static synchronized String CommConfigGetString(int config, int entryInField, int field, int itemInSetpoint)
	{
		Prop p = props[config];
		return entryInField == CgpCommManager.COMM_CONFIG_RECORD_TITLE ? p.title : p.items[itemInSetpoint];
	}

	public static synchronized boolean CommConfigSetInt(int config, int entryInField, int field, int itemInSetpoint, int[] data)
	{
		if (props == null || config >= props.length || field != props[config].type)
			return false;
		edit[config] = Arrays.copyOf(data, edit[config].length);
		return true;
	}

	/** Each value is checked against the range of its property. */
	public static synchronized String CommConfigDoValidation()
	{
		for (int i = 0; i < props.length; i++)
			for (int v : edit[i])
				if (v < props[i].min || v > props[i].max)
					return "Con_Commset_Invalid";
		return "";
	}

	public static synchronized boolean CommConfigCommitChanges()
	{
		for (int i = 0; i < props.length; i++)
			Terminal.set(props[i].key, text(edit[i]));
		return true;
	}

	public static boolean CommConfigUpdateDataFileCRC(int crcType, int id)
	{
		return true;
	}

	private static String text(int[] value)
	{
		StringBuilder s = new StringBuilder();
		for (int v : value)
			s.append(s.length() > 0 ? "." : "").append(v);
		return s.toString();
	}

	private static int setting(int i)
	{
		return driver[i].saved()[0];
	}

	/** Counts the driver's polls up to now: on scan, each request waits the timeout for a reply that
	 * no controller gives, and fails after its retries. */
	private static void poll()
	{
		long now = Terminal.tick();
		int timeout = setting(0), retries = setting(1);
		for (; onScan && polled + timeout <= now; polled += timeout)
		{
			sent();
			if (tries++ > 0)
				count[RETRIES]++;
			if (tries > retries)
			{
				count[FAILED]++;
				tries = 0;
			}
		}
		if (!onScan)
			polled = now;
	}

	private static void sent()
	{
		count[SENT]++;
		count[TIMEOUTS]++;
		count[BYTES] += REQUEST;
	}

	public static synchronized boolean CommConfigReadStatArray(int plcID, int type, int[] array)
	{
		if (plcID != 0)
			return false;
		poll();
		int[] c = type == 0 ? count : prev;
		System.arraycopy(c, 0, array, 0, Math.min(c.length, array.length));
		return true;
	}

	public static synchronized boolean CommConfigGetEquipmentOnScanStatus(int plcid)
	{
		return plcid == 0 && onScan;
	}

	public static boolean userCommand(int id, int[] args, StringBuffer cmd)
	{
		String c = cmd.toString();
		if (c.equals("SetTestMode"))
		{
			testMode = args[0] != 0;
			return true;
		}
		if (c.equals("TestDeviceAddresses"))
			return testMode && (id == -1 || id == 0) && test();
		return id == 0 && command(c);
	}

	/** A command to the equipment: the COMSTATS: commands switch scanning and roll the counters over. */
	private static synchronized boolean command(String c)
	{
		poll();
		count[COMMANDS]++;
		switch (c)
		{
		case CgpCommManager.ON_SCAN:
		case CgpCommManager.FORCE_SCAN:
			count[ON] += onScan ? 0 : 1;
			onScan = true;
			return true;
		case CgpCommManager.OFF_SCAN:
			count[OFF] += onScan ? 1 : 0;
			onScan = false;
			return true;
		case "COMSTATS:ROLLOVER":
			prev = count;
			count = new int[prev.length];
			return true;
		}
		count[REFUSED]++;
		return false;
	}

	/** The address test: a request to the equipment at its address waits the timeout, and the address
	 * and its answer (none: no controller) go into the event log and the message bar. */
	private static boolean test()
	{
		try
		{
			Thread.sleep(setting(0));
		}
		catch (InterruptedException e)
		{
			return false;
		}
		StringBuilder s = new StringBuilder(EQUIPMENT);
		synchronized (CgpCommManagerStandin.class)
		{
			sent();
			count[FAILED]++;
			count[TESTS]++;
			for (Prop p : equipment)
				if (p.type != CgpCommManager.COMM_CONFIG_TYPE_LIST)
					s.append(", ").append(p.title).append(' ').append(text(p.saved()));
			if (errorHandle == null)
				errorHandle = CgpSystem.configureErrorHandling("ConfigurationMenu.txt");
		}
		CgpSystem.setError("Con_TestNoReply", errorHandle);
		CgpSystem.outputError(s.toString());
		return true;
	}
}
