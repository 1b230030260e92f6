/*
 * Java handle to a file whose operations are native methods, backed by a library loaded when the
 * class is initialised. Each instance keeps its name, its parent directory, a text-mode flag and a
 * numeric handle. Apart from the accessors, only readAllToStringArray and list run in Java; the
 * first opens the file, reads it with readLn and closes it. The last error code is a static value
 * shared by all instances.
 */
package raldera.util.io;

import raldera.system.CgpSystem;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

public class CgpFile implements IgpFile
{
    public static final int FILE_NO_ERROR          = 0;
    public static final int FILE_OPEN_ERROR        = 1;
    public static final int FILE_CREATE_ERROR      = 2;
    public static final int FILE_READ_ERROR        = 3;
    public static final int FILE_WRITE_ERROR       = 4;
    public static final int FILE_RENAME_ERROR      = 5;
    public static final int FILE_DELETE_ERROR      = 6;
    public static final int FILE_COPY_ERROR        = 7;
    public static final int FILE_SEEK_ERROR        = 8;
    public static final int NO_CF_INSERTED_ERROR   = 9;
    public static final int HATCH_OPENED_ERROR     = 10;
    public static final int UNRECOGNIZED_CF_ERROR  = 11;
    public static final int MOUNT_CFCARD_ERROR     = 12;
    public static final int WRONG_DISKETTE_ERROR   = 13;
    public static final int CFCARD_FULL_ERROR      = 14;

    /**
     * Modes for open(int). readAllToStringArray uses READ_ONLY_ACCESS.
     */
    public static final int READ_ONLY_ACCESS       = 1;
    public static final int WRITE_ONLY_ACCESS      = 2;
    public static final int READ_WRITE_ACCESS      = 3;
    public static final int APPEND_ACCESS          = 4;

    /**
     * Origin values for seek.
     */
    public static final byte SEEK_FROM_START       = 0;
    public static final byte SEEK_FROM_CURRENT     = 1;
    public static final byte SEEK_FROM_END         = 2;

    static
    {
        // The native methods need this library loaded before their first call, and the static
        // initialiser handles that.
        CgpSystem.loadLibrary("KoohiCore");
    }

    /**
     * Static, so it holds the latest error from any CgpFile, not from one instance.
     */
    private static int errorCode;

    public    String     fileName;
    public    String     fileDir;
    protected int        fileHandle     = 0;
    protected boolean    isTextMode;

    /************************************************/
    private final String GetDirectoryPathFromFileName(String path)
    /************************************************/
    {
        // File.getParent returns null when the path has no parent part, so fileDir can be null.
        File file = new File(path);
        return file.getParent();
    }

    /************************************************/
    public  native boolean  open();
    public  native boolean  open(int openMode);
    public  native boolean  create();
    public  native boolean  exists();
    public  native boolean  copy(CgpFile destination);
    public  native int      getFileSize();
    public static native int getFileSizeFor(String filename);
    public  native int      getCreationTime();
    public  native int      getModificationTime();
    public  native int      getFilePos();
    public  native boolean  remove();
    public static native boolean  remove(String path, boolean force);
    public  native boolean  rename(String newName);
    public  native int      read(byte[] readBuf, int pos, int count);
    public  native boolean  write(byte[] writeData, int len);
    public  native boolean  writeImage(int captureType, int left, int top, int width, int height, int compression, int tag);
    public  native String   readLn();
    /**
     * Returns null when the file does not exist, and an empty array for an existing empty file.
     */
    public  String[]        readAllToStringArray()
    {
        final int   BUFFER_SIZE = 200;
        final int   INCREMENT   = 100;

        String      str;
        Vector      lines;
        String[]    result = null;

        if (this.exists())
        {
            this.open(READ_ONLY_ACCESS);
            // Starts with room for 200 lines and grows by 100 at a time.
            lines = new Vector(BUFFER_SIZE, INCREMENT);
            str = null;
            // Reading stops at the first null from readLn.
            while ((str = this.readLn()) != null)
            {
                lines.add(str);
            }

            result = new String[lines.size()];
            lines.toArray(result);

            this.close();
            return result;
        }
        return result;
    }

    public  native boolean  readBlock(int startLine, int nLines, String[] pLines);
    public  native boolean  readNumberedBlock(int startNumber, int endNumber, String[] pLines);
    public  native String   readLn(int endLn);
    public  native boolean  writeLn(String buf);
    public  native int      seek(int pos, int origin);
    public  native boolean  close();
    public  native boolean  mkdirs();
    public  static native void flush();
    public  static native int getRemainingSpace(String path);
    public  static int getLastErrorCode()   {return (errorCode);}
    public  static void setLastErrorCode(int code) {errorCode = code;}
    public  int getFileHandle() {return fileHandle;}
    public  String[] list(FilenameFilter filter)
    {
        // Lists entries of the directory named by fileName. File.list returns null when that is
        // not a readable directory.
        File        dir = new File(fileName);
        return dir.list(filter);
    }
    public native void truncate(int length);
    public  native void dirCopy(String destination, boolean deleteFile);

    /*****************************************************/
    public CgpFile(String _filename)
    /*****************************************************/
    {
        // Text mode is the default.
        fileName    = _filename;
        isTextMode  = true;
        fileDir     = GetDirectoryPathFromFileName(fileName);
    }

    /*****************************************************/
    public CgpFile(String _filename, boolean _isTextMode)
    /*****************************************************/
    {
        fileName    = _filename;
        isTextMode  = _isTextMode;
        fileDir     = GetDirectoryPathFromFileName(fileName);
    }
}
