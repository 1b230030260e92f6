/*
 * Supplies a security database whose operations do nothing: lookups, edits and password tests
 * report failure with false, null or -1, and the file writes and login request have empty bodies.
 */
package raldera.system;

public class CgpSecurityDBDummy extends CgpSecurityDB
{
    // Constructor
    public CgpSecurityDBDummy()
    {
        super(true);
    }
    public void init() { }
    public boolean addUser(String userName, byte groupID,
                           String password, String comment, boolean PDPasswordSentFlag) { return false; }
    public boolean editUser(String oldUserName, String newUserName, byte groupID,
                           String password, String comment, boolean PDPasswordSentFlag) { return false; }
    public boolean delUser(String userName) { return false; }
    public void writeGroupDRAMToFile() { }
    public void writeUserDRAMToFile() { }
    public CgpSecurityGroup getGroupFromID(int groupID) { return null; }
    public int getGroupIDFromName(String groupName) { return -1; }
    public CgpSecurityUser getUserFromString(String user) { return null; }
    public boolean testPassword(String login, String password) { return false; }
    public boolean testHashedPassword(String login, String password) { return false; }
    /**
     * Empty, so a login routed here through CgpSecurityControl.login never changes the login
     * state.
     */
    public void requestLogin(String login, String password) { }
    /**
     * Counts come back as -1, so a loop bounded by them runs no iterations.
     */
    public int getUserCount() { return -1; }
    public int getGroupCount() { return -1; }
    /**
     * Name lists are null rather than empty arrays, so callers must check before reading their
     * length.
     */
    public String[] getUserNames() { return null; }
    public String[] getUserNames(String userName) { return null; }
    public String[] getGroupNames() { return null; }
}
