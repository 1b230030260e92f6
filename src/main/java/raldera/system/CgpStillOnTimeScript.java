package raldera.system;

import raldera.baseclasses.CgpScript;
import raldera.util.io.SRAMfile;

public class CgpStillOnTimeScript extends CgpScript {
    public boolean run = true;
    /**
     * This is static, so the stored time is read at most once per process. A value of -1 means it
     * has not been read yet or the stored value was not positive.
     */
    public static int lastStillOnTime = -1;

    public void execute() {
        if (!run) {
            return;
        }

        // Stores the wall-clock time in seconds, truncated to int, so the value overflows after
        // the year 2038.
        CgpStartup.writeStillOnTime((int) (System.currentTimeMillis() / 1000L));
    }

    public static final String SRAM_FILENAME = "SRAMStillOnTime";

    public CgpStillOnTimeScript() {
        // Read the last stored time once, if the SRAM file exists
        SRAMfile stillOnTimeFile = new SRAMfile(SRAM_FILENAME, 0);
        // The file is opened for reading here and opened again for writing by CgpStartup when HDA
        // tags exist. readStillOnTime is called once, and that result is kept if positive.
        if (stillOnTimeFile.exists() && lastStillOnTime == -1) {
            CgpStartup.openStillOnTime(SRAM_FILENAME, CgpStartup.SRAM_READ);
            int storedTime = CgpStartup.readStillOnTime();
            if (storedTime > 0) {
                lastStillOnTime = storedTime;
            }
        }
    }
}
