/*
 * Declares a typed store addressed by offset, where each write overload pairs with a getter
 * reading the same offset back.
 */
package raldera.tags;

public interface IgpTagStorage
{
    public boolean exists();
    public void write(int i, int rio);
    public void write(float f, int rio);
    public void write(String s, int rio);
    public void write(boolean b, int rio);
    public int getInt(int rio);
    public float getFloat(int rio);
    public String getString(int rio);
    public boolean getDiscrete(int rio);
    public void close();
    public void remove();
    /**
     * CgpStringTag reads its saved value only when this is true; otherwise it writes its default
     * into the slot.
     */
    public boolean hasInitialValues();
}
