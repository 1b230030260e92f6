/*
 * Detects changes of the time zone offset, such as daylight saving switches: start() restores the
 * last known offset from a 4-byte SRAM file, runs a first check and registers a listener so each
 * change of the minutes tag re-runs checkDST. When the offset differs from a known previous one,
 * it reports an error, resets date caches and notifies registered IgpTimeZoneChangeListener
 * objects, then saves the new offset.
 */
package raldera.system;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.CgpTagEventManager;
import raldera.baseclasses.IgpDataChangeListener;
import raldera.graphics.CgpCanvas;
import raldera.util.io.SRAMfile;
import raldera.util.misc.CgpDate;

import java.util.Vector;

public class CgpMonitorDST implements IgpDataChangeListener {
	
	/**
	 * Sentinel meaning no offset is known yet, so the first check only records the offset.
	 */
	private static final int				    dummyInitialValue = 10000;
	private static int							previousTZ = dummyInitialValue;
	private static Vector						notifyList = new Vector();
	
	private static SRAMfile						datafile;
	private static final String 				BACKUP_FILENAME = "dstbackup.dat";
	private static final int				    SRAM_SIZE = 4;

	private static boolean                      started = false;
	
	private CgpMonitorDST() {}
	
	public static void start() {
		// Check with the configuration setting to see if DST checking is disabled.
		boolean installerDSTConfig = false; 
		try {
			// A nonzero setting disables monitoring; if reading it throws, monitoring stays
			// enabled.
			installerDSTConfig = (int) CgpSystem.osCGgetInt("TimeZone","NotCheckDST",false) != 0;
		}
		catch(Exception e) {}
		
		if (!installerDSTConfig) {
			// first time set up of SRAM
			if(!started) {
				started = true;
				datafile = new SRAMfile(BACKUP_FILENAME,SRAM_SIZE);
				if(datafile.exists()) {
					datafile.open();
					byte data[] = datafile.read(0);
					// Restores the saved offset, so a change that happened while not running is
					// reported on the first check.
					previousTZ = convertBytesToInt(data); 
				}
				else {
					datafile.create(SRAM_SIZE);
				}
				checkDST();
				((CgpTag)CgpTagDB._Minutes).addEventListener(new CgpMonitorDST(), 0, CgpTagEventManager.getPersistentContext());
			}
		}
	}

	public static void stop() {
		if(started) {
			started = false;
			datafile.close();
		}
	}
	
	public static synchronized void checkDST() {
		int currentTZ = CgpSystem.getTimeZoneOffset();
		
		if (currentTZ != previousTZ) {
			// No change is reported before a previous offset is known
			if(previousTZ != dummyInitialValue)
			{
				CgpSystem.setError("TIME_AUTOMATICALLY_ADJUSTED_FOR_DST",CgpSystem.configureErrorHandling("KAOScore.txt"));
				CgpSystem.outputError("");

				// Re-set date cache
				CgpDate.onTimeChange();
				CgpCanvas.onTimeChange();
				int size = notifyList.size();
				for (int i=0;i<size;i+=1) {
					IgpTimeZoneChangeListener lis = (IgpTimeZoneChangeListener) notifyList.elementAt(i);
					if (lis != null) {
						lis.timeZoneChanged();
					}
				}
			}
			// The datafile is null as long as start() has not created it.
			byte data[] = convertIntToBytes(currentTZ);
			if(datafile != null) {
				datafile.write(data,0);
			}
				
			previousTZ = currentTZ;
		}
	}

	public static void register ( IgpTimeZoneChangeListener lis) {
		notifyList.add(lis);
	}
	
	public static void remove ( IgpTimeZoneChangeListener lis) {
		notifyList.remove(lis);
	}
	
	@Override
	public boolean onDataChange(CgpTag sourceTag, int context) {
		checkDST();
		return true;
	}
	@Override
	public void onQualityChange(boolean isBad) {
	}

	private static final int convertBytesToInt(byte[] b) {
		// The masks strip the sign extension of each byte, e.g. bytes FF FF FF C4 give -60 and 00
		// 00 00 3C give 60.
		return (((b[0] << 24) & 0xFF000000)
				| ((b[1] << 16) & 0x00FF0000)
				| ((b[2] <<  8) & 0x0000FF00)
				| ((b[3]      ) & 0x000000FF) );
	}
	private static final byte[] convertIntToBytes(int v) {
		byte result[] = new byte[4];
		// Unsigned shifts and keeping the low 8 bits give big-endian order, the layout
		// convertBytesToInt reads back.
		result[0] = (byte) ((v >>> 24) & 0xFF);
		result[1] = (byte) ((v >>> 16) & 0xFF);
		result[2] = (byte) ((v >>>  8) & 0xFF);
		result[3] = (byte) ((v >>>  0) & 0xFF);
		return result;
	}
}
