package raldera.system;

/**
* A class that represents a security group <BR><BR>
*/

public class CgpSecurityGroup{
    /**
     * accessLevel is compared with the user level using the logic type chosen in
     * CgpSecurityControl.
     */
    public int ID;
    public String name;
    public int accessLevel;
    public boolean downloadAccess;
    public boolean readAccess;
    public boolean writeAccess;
    public boolean deleteAccess;
    public boolean eVReadAccess;
    public boolean eVWriteAccess;
}
