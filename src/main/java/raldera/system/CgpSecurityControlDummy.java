/*
 * Stands in as the default static security controller by overriding each public operation with an
 * empty body or a false result.
 */
package raldera.system;

public class CgpSecurityControlDummy extends CgpSecurityControl
{
    // Constructor
    public CgpSecurityControlDummy()
    {
        super();
    }
    public void init(){}
    /**
     * Denies every level, including -1, which the base class always grants.
     */
    public boolean testSecurityAccess(int accessLevel){return(false);}
    public void login(String login, String password){}
    public synchronized boolean processLogin(CgpSecurityGroup group, CgpSecurityUser user){return(false);}
    public void timeout(){}
    public void logout(){}
    public void resetTimeoutScript(){}

}
