/*
 * Declares the file operations that CgpFile implements: opening and creating, byte, line and image
 * input and output, seeking, renaming, removal, directory creation and listing. All but
 * readAllToStringArray and list are native in CgpFile.
 */
package raldera.util.io;

import java.io.FilenameFilter;

public interface IgpFile
{
    public  boolean     open();
    /**
     * CgpFile passes its access constants here, for example READ_ONLY_ACCESS in
     * readAllToStringArray.
     */
    public  boolean     open(int openMode);
    public  boolean     create();
    public  boolean     exists();
    public  boolean     copy(CgpFile destination);
    public  int         getFileSize();
    public  int         getCreationTime();
    public  int         getModificationTime();
    public  int         getFilePos();
    public  boolean     remove();
    public  boolean     rename(String newName);
    public  int         read(byte[] readBuf, int pos, int count);
    public  boolean     write(byte[] writeData, int len);
    public  boolean     writeImage(int captureType, int left, int top, int width, int height, int compression, int tag);
    public  String      readLn();
    public  boolean     readBlock(int startLine, int nLines, String[] pLines);
    public  boolean     readNumberedBlock(int startNumber, int endNumber, String[] pLines);
    public  String      readLn(int endLn);
    public  boolean     writeLn(String buf);
    public  int         seek(int pos, int origin);
    public  boolean     close();
    public  boolean     mkdirs();
    public  int         getFileHandle();
    public  String[]    list(FilenameFilter filter);
    public  void        truncate(int length);
}
