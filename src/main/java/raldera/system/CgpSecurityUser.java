package raldera.system;

/**
* A class that represents a user <BR><BR>
*/

public class CgpSecurityUser
{
    public int ID;
    /**
     * processLogin copies this into the controller's groupID; the database dummy takes a byte
     * group ID for the same value.
     */
    public byte groupID;
    public String name;
    public String password;
}
