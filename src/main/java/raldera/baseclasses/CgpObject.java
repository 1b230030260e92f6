package raldera.baseclasses;

/************************************************************************
*    Class:    CgpObject
*    Desc:    Base class for a GPClass basic Object
************************************************************************/
public class CgpObject
{
    /**
     * Empty constructor; subclasses set up their own state.
     */
    public CgpObject()
    {
    }
}
