package raldera.macroobjects;

import raldera.baseclasses.CgpTag;

//-------------------------------------------
/**
 * Interface: IgpAlarmBuffer
 */
public interface IgpAlarmBuffer
{

    public static final int TagId = 0;

    public static final int byState = 0;
    public static final int byType = 0;

    /**
     * Method:   setValue
     * Summary:  sets the alarm properties based on a
     *           tag input
     */
    void setValue(CgpTag _tag);

    /**
     * Method:   setValue
     * Summary:  sets the alarm properties based on a
     *           tagid input
     */
    void setValue(int _tagID);

    /**
     * Method:   setValue
     * Summary:  sets the alarm properties based on a
     *           fixeddb input
     */
    void setValue(float _fxdbID);

    /**
     * Method:   getValue
     * Summary:  gets the alarm properties as a string
     */
    String getValue();

    void setData(byte[] _data, int _startIdx);

    byte[] getData(int dataLength, boolean _allocate);

    void getData(byte[] _data);

    int dataSize(boolean _filler);

    IgpAlarmBuffer duplicate();
}
