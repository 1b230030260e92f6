package raldera.util.io;

import raldera.system.CgpSystem;

/**
 * The SRAMFile provides the next best thing to a file - a partition in the flash memory that is dynamically
 * allocated just like a file in a PC. Dynamic allocation is done naively since this is the responsible of the
 * caller bean.
 */
public class SRAMfile
{
    protected String  fileName;
    protected int     elementSize = 0;
    protected int     fileHandle  = 0;
    /**
     * SRAMCircularBufferFile reads numElements after open() to size its item range.
     */
    protected int     numElements = 0;
    protected boolean fileOpened  = false;

    /**
     * The native library is loaded once, at class initialization, before any native method here
     * can run.
     */
    static
    {
        CgpSystem.loadLibrary("KoohiCore");
    }

    /**
     * Is the current file open?
     * @return boolean
     */
    public boolean isFileOpen()
    {
        return fileOpened;
    }

    /**
     * Open the existing file.
     * @return int
     */
    public native int open();

    /**
     * Create a new data blob file.
     * @param numElementsAllocated int
     * @return boolean
     */
    public native boolean create(int numElementsAllocated);

    /**
     * Does the file exist in flash?
     * @return boolean
     */
    public native boolean exists();

    /**
     * Write the specified data at the element number specified
     * @param data byte[]
     * @param element int
     * @return boolean
     */
    public native boolean write(byte[] data, int element);

    /**
     * Read the specified data at the element number specified
     * @param element int
     * @return byte[]
     */
    public native byte[] read(int element);

    /**
     * Close the file
     * @return boolean
     */
    public native boolean close();

    /**
     * Remove the file entirely from flash memory.
     * @return boolean
     */
    public native boolean remove();

    /**
     * Shift the data forward
     * @param number int
     * @return boolean
     */
    public native boolean shiftForward(int number);

    /**
     * Create a file with a given name and element size.
     *
     * @param fileName String
     * @param elementSize int
     */
    public SRAMfile(String fileName, int elementSize)
    {
        // The constructor only stores the name and size; flash is not touched until create() or
        // open() is called.
        this.elementSize = elementSize;
        this.fileName = fileName;
    }
}
