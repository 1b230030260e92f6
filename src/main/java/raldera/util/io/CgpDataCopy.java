/*
 * Copies project data folders, chosen by a bit mask, to a destination path. The constructor
 * records the mask and the remove flag. On platform 1 it also builds, for each of six data kinds,
 * a subfolder name and a wildcard source. executeDataCopy copies each folder whose bit is set in
 * the mask and does nothing on platform 2.
 */
package raldera.util.io;

import raldera.system.CgpSystem;

public class CgpDataCopy
{
    /**
     * Each type is one bit, so types can be combined: ALARM_FILE | SNAPSHOT_FILE = 9 selects alarm
     * and snapshot data.
     */
    public static final int TOTAL_FILE_TYPE     = 6;
    public static final int ALARM_FILE          = 1;
    public static final int VIDEO_FILE          = 2;
    public static final int DATA_LOGGING_FILE   = 4;
    public static final int SNAPSHOT_FILE       = 8;
    public static final int RECIPE_FILE         = 16;
    public static final int EDITOR_APP_FILE     = 32;

    private int             copyType;
    private boolean         deleteFile  = false;

    private CgpFile[]       dir;
    /**
     * Parallel arrays indexed by data kind: type bit, subfolder name, source path and source
     * wildcard.
     */
    private int[]           copyFileType;
    private String[]        path;
    private String[]        dirName;

    /************************************************/
    public void init()
    /************************************************/
    {
        dirName         = new String[TOTAL_FILE_TYPE];
        dir             = new CgpFile[TOTAL_FILE_TYPE];
        copyFileType    = new int[TOTAL_FILE_TYPE];
        path            = new String[TOTAL_FILE_TYPE];

        copyFileType[0] = ALARM_FILE;
        copyFileType[1] = VIDEO_FILE;
        copyFileType[2] = DATA_LOGGING_FILE;
        copyFileType[3] = SNAPSHOT_FILE;
        copyFileType[4] = RECIPE_FILE;
        copyFileType[5] = EDITOR_APP_FILE;

        path[0] = "Alarm";
        path[1] = "Video";
        path[2] = "Log";
        path[3] = "Snapshot";
        path[4] = "Recipe";
        path[5] = "Project";

        for (int i=0; i < TOTAL_FILE_TYPE; i++)
        {
            dirName[i]  = CgpSystem.getProjectDataFilePath(path[i]);
            // Each source is a CgpFile named by a *.* pattern under that kind's data path.
            dir[i]      = new CgpFile(dirName[i] + "*.*");
        }
    }

    /************************************************/
    public void executeDataCopy()
    /************************************************/
    {
        int         mask;
        String      toDir;

        if (CgpSystem.isPlatform(2))
        {
            return;
        }

        for (int i=0; i < TOTAL_FILE_TYPE; i++)
        {
            // A kind is copied when its bit is set in copyType. With copyType 9 only indices 0 and
            // 3 match.
            mask    = copyFileType[i] & copyType;
            if (mask == copyFileType[i])
            {
                // The destination is resolved for each kind with location code 3, and deleteFile
                // is passed to the copy.
                toDir = CgpSystem.getDestinationDataFilePath(path[i], 3);
                dir[i].dirCopy(toDir, deleteFile);
            }
        }
    }

    /************************************************/
    public CgpDataCopy(int copyType, boolean bRemove)
    /************************************************/
    {
        this.copyType   = copyType;
        this.deleteFile = bRemove;

        if (CgpSystem.isPlatform(1))
        {
            init();
        }
    }
}
