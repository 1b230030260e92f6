package raldera.system;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;

/**
 * CgpSecurityControl is a general class for managing security operations.  A
 * static object of this class should be used throughout the project to manage
 * login states and associated operations.<br><br>
 *
 * Panels have a security level.  Depending on the access logic type, a user is
 * granted access either when the user level and the access level share a bit,
 * or when the user level is at least the access level.<br><br>
 * When a user logs in, values are set according to the user's group.<br>
 * These include access level, and group or user name.<br>
 * If a timeout is set and the user is not active for that time, the user is logged out.
 */

public class CgpSecurityControl{
        ///Access logic type using a bit mask
    public static final int ACCESS_BIT_MASK = 0x1;
        ///The minimum level used for absolute minimum logic
    public static final int ACCESS_MIN_LEVEL = 0x2;

        //Panel actions for unsecured panel
    public final static int UNSECURED_PANEL_ACTION_NOTHING       = 1;
    /**
     * The two action values are compared only against unsecuredPanelAction in logoutHelper; any
     * other value, including the default -1, leaves the panel unchanged on logout.
     */
    public final static int UNSECURED_PANEL_ACTION_CHANGE_PANEL  = 2;

    /**
     * Written once by the static initializer below, before securityControl is created, and passed
     * with every BAD_LOGIN error.
     */
    private static byte errorHandle = 0;

        ///The operator's group name
    public String groupName = "";
        ///The operator's user name
    public String userName = "";
        ///The operator's group ID - not set in dummy version
    public int groupID = -1;
        ///The operator's access level
    public int userLevel = -1;
        ///When true, download access is open
    public boolean fullDownloadAccess = false;
        ///When true, read access is open
    public boolean readAccess = false;
        ///When true, write access is open
    public boolean writeAccess = false;
        ///When true, delete access is open
    public boolean deleteAccess = false;
        ///When true, Force Value Read access is open
    public boolean eVReadAccess = false;
        ///When true, Force Value Write access is open
    public boolean eVWriteAccess = false;
        /**The number of seconds without activity before the logged in
           operator's security times out*/
    public int timeoutSeconds = -1;
        /**Used for accessing logic type*/
    public int accessLogicType = -1;
        ///The panel ID that should be opened if the operator is logged out
    public int securedPanelChangeID = -1;
        ///Action to take if panel accessed is not secure
    public int unsecuredPanelAction = -1;
        ///The panel ID to switch to if unsecuredPanelAction = UNSECURED_PANEL_ACTION_CHANGE_PANEL
    public int unsecuredPanelChangeID = -1;
        ///The ID of the panel that should be opened when accessing a locked object
    public int lockedObjectLoginPanel = -1;
        ///When true, the operator can access locked objects
    public boolean lockedObjectLogin = false;

        ///When true, secured access will be enforced for this project
    public boolean enableSecurity = true;

        ///When true, downloading to the System Tree will be enabled
    public boolean enableDownload = true;
        ///When true, data xfer to SystemTree will be enabled
    public boolean enableDataXfer = false;

        //The level for dialog table processing
    private boolean dialogTableLevel = false;

        //The current group and user groups
    private CgpSecurityGroup currGroup = null;
    /**
     * Kept so dialogTableLogin can restore the real login once a dialog table finishes; set to
     * null by every logout and timeout.
     */
    private CgpSecurityUser currUser = null;

        //Timeout script
    private CgpSecurityTimeoutScript timeoutScript = null;

        //Error handling
    static{errorHandle = CgpSystem.configureErrorHandling("Security.txt");}

        ///The security controller, a dummy one by default
    public static CgpSecurityControl securityControl = new CgpSecurityControlDummy();

///Constructor.
    public CgpSecurityControl(int timeoutSeconds,
                              int accessLogicType,
                              int drawSecuredType,
                              int securedPanelChangeID,
                              int unsecuredPanelAction,
                              int unsecuredPanelChangeID,
                              int lockedObjectLoginPanel,
                              boolean enableSecurity,
                              boolean enableDownload,
                              boolean enableDataXfer){
        this.timeoutSeconds      = timeoutSeconds;
        this.accessLogicType     = accessLogicType;
        // The draw style is stored statically on CgpGraphics rather than on this instance, so the
        // latest constructor call sets it for every panel.
        CgpGraphics.drawSecuredType = drawSecuredType;
        this.securedPanelChangeID = securedPanelChangeID;
        this.unsecuredPanelAction = unsecuredPanelAction;
        this.unsecuredPanelChangeID = unsecuredPanelChangeID;
        this.lockedObjectLoginPanel = lockedObjectLoginPanel;

        this.enableSecurity  = enableSecurity;
        this.enableDownload  = enableDownload;
        this.enableDataXfer  = enableDataXfer;
    }

///Constructor.
    public CgpSecurityControl(){
        // With security off, testSecurityAccess grants every level, so this controller never
        // blocks access.
        enableSecurity = false;
    }

///Initialization method.
    public void init(){
            //If timeoutSeconds is set greater than zero, we want to create
            //a timer script that counts down the security timeout.
        if(timeoutSeconds > 0){
                //Create the timeout script
            timeoutScript = new CgpSecurityTimeoutScript(timeoutSeconds);
                //Create a context
            Object context = CgpSystem.TM.createContext(CgpStartup.TEM_PRIORITY, 1);
                //Add the time event
            CgpSystem.TM.addTimerScript(timeoutScript, CgpSecurityTimeoutScript.timeInterval * 1000, context);
        }
    }

/** Tests secured access to see if a user can access an object with the provided security level.
     *@param accessLevel The security level that is tested against
     */
    public boolean testSecurityAccess(int accessLevel){
            //If the "enableSecurity" flag is set to false, then we don't
            //enforce security, otherwise do the testing.  An accessLevel
            //of -1 always goes through
        if((!enableSecurity) || (accessLevel == -1)){
            // A level of -1 means unsecured, so it passes even when nobody is logged in.
            return true;
        }else{
                //Get the current user's access level.
            if(userLevel <= 0){
                // Covers both logged-out states: logout sets the level to 0 and timeout sets it to
                // -1.
                return false;
            }else{
                    //Mask access control
                if(accessLogicType == ACCESS_BIT_MASK){
                        //AND the user level and the access level together to see
                        //if the user is granted to this access level.  If the
                        //AND operation results in 0, then the user is denied
                    if((accessLevel & userLevel) != 0){
                        // Example: access level 0b0110 and user level 0b0100 share bit 2, so
                        // access is granted; 0b0110 against 0b1000 is denied.
                        return true;
                    }
                        //Absolute minimum access control
                }else if(accessLogicType == ACCESS_MIN_LEVEL){
                        //If the user is at least the minimum level, grant access
                    if(userLevel >= accessLevel){
                        return true;
                    }
                }
                // Reached when the bits do not overlap, the level is too low, or accessLogicType
                // matches neither constant, so an unset logic type denies every secured object.
                return false;
            }
        }
    }

/** Requests a user login based on the passed in login name and password*/
    public void login(String login, String password)
    {
        // The result does not come back here; it arrives later through processLogin, possibly from
        // another thread.
        CgpSecurityDB.securityDB.requestLogin(login, password);
    }

/**
 * Process the passed in login into the system.
 *@returns True if the login was valid, and false otherwise.
 */
    public synchronized boolean processLogin(CgpSecurityGroup group, CgpSecurityUser user){
            //If dialog processing is going on, ignore logins from the networking thread
        if(dialogTableLevel){
            // A dialog table login is holding the level, so a network login must not overwrite it
            // until dialogTableLogin(0) clears the flag.
            return(false);
        }
            //If group or user are null, return false
        if((group == null) || (user == null)){
            CgpSystem.setError("BAD_LOGIN", errorHandle);
            CgpSystem.outputError("");
            return(false);
        }else if(!CgpSystem.isPlatform(1) && !group.eVReadAccess){
                //On a non-target platform, reject before any stored state changes
            CgpSystem.setError("BAD_LOGIN", errorHandle);
            CgpSystem.outputError("");
            return(false);
        }else{
                //Set our current user and group
            currGroup = group;
            // Stored only once a login lacking EV read access on a non-target platform has been
            // rejected above, so a rejected login keeps the previous group, user and flags.
            currUser = user;
                //See if the user has EV access
            eVReadAccess = currGroup.eVReadAccess;
            eVWriteAccess = currGroup.eVWriteAccess;
                //On a non-target platform, a user without EV read access is rejected
            if(CgpSystem.isPlatform(1)){
                // Target platform path: no EV check and the privileged user flag is left
                // unchanged.
                userLevel = currGroup.accessLevel;
                userName = currUser.name;
                groupName = currGroup.name;
                groupID = user.groupID;
                fullDownloadAccess = group.downloadAccess;
                readAccess = group.readAccess;
                writeAccess = group.writeAccess;
                deleteAccess = group.deleteAccess;
                ((CgpTag)(CgpTagDB._UserName)).write(user.name);
                ((CgpTag)(CgpTagDB._UserLevel)).write(group.accessLevel);
            }else{
                // Read without write access gives an unprivileged login, read and write access
                // gives a privileged one, and no read access rejects the login.
                if(!(eVReadAccess && eVWriteAccess)){
                    if(!eVReadAccess){
                        CgpSystem.setError("BAD_LOGIN", errorHandle);
                        CgpSystem.outputError("");
                        return(false);
                    }else{
                        CgpSystem.setPrivilegedUser(false);
                    }
                }else{
                    CgpSystem.setPrivilegedUser(true);
                }
                // The same field and tag updates as the target path, done only after the EV check
                // has passed.
                userLevel = currGroup.accessLevel;
                userName = currUser.name;
                groupName = currGroup.name;
                groupID = user.groupID;
                fullDownloadAccess = group.downloadAccess;
                readAccess = group.readAccess;
                writeAccess = group.writeAccess;
                deleteAccess = group.deleteAccess;
                ((CgpTag)(CgpTagDB._UserName)).write(user.name);
                ((CgpTag)(CgpTagDB._UserLevel)).write(group.accessLevel);
            }
                //Run the timeout script
            runTimeoutScript();
                //Return true
            return(true);
        }
    }

/** This method is used to timeout security*/
    public void timeout(){
        // -1 tells a timeout apart from a logout (0) in the level written to the user level tag;
        // both fail testSecurityAccess.
        logoutHelper(-1);
    }

/** This method is used to log out the current operator*/
    public void logout(){
        // Level 0 marks an explicit logout.
        logoutHelper(0);
    }

/** Logs out the current operator and sets the passed in access level.
        If it is -1, then we're timing out, otherwise we're logging out*/
    private final synchronized void logoutHelper(int newLevel){
            //If dialog processing is going on, ignore logouts from the networking thread
        if(dialogTableLevel){
            return;
        }
        // Every per-user field is cleared before the panel checks, so a panel switch caused by the
        // tag writes below already sees a logged-out user.
        userLevel = newLevel;
        userName = "";
        groupName = "";
        groupID = -1;
        fullDownloadAccess = false;
        readAccess = false;
        writeAccess = false;
        deleteAccess = false;
        eVReadAccess = false;
        eVWriteAccess = false;
            //Nobody is logged in anymore
        currGroup = null;
        currUser = null;
        ((CgpTag)(CgpTagDB._UserName)).write("");
        ((CgpTag)(CgpTagDB._UserLevel)).write(userLevel);
            //Stop the timeout script
        stopTimeoutScript();

            //Disable the System Tree's file access if logged out
        CgpSystem.setPrivilegedUser(false);

            //Check SecurityChangePanelID
        if(securedPanelChangeID > 0){
            // Only the base window panel and open popups whose status is 2 are checked; a panel
            // with a level above 0 counts as secured.
            CgpPanel currPanel = CgpSystem.baseWindow.getPanel();
            boolean killPop = false;
            if(currPanel != null){
                    //Base window
                if(currPanel.getSecurityLevel() > 0){
                    killPop = true;
                }
            }
                //Popups
            CgpWindow firstWindow = CgpWindow.getFirstWindow();
            while(firstWindow != null){
                if((firstWindow.isPopupWindow()) &&
                   (firstWindow.getStatus() == 2)){
                    currPanel = firstWindow.getPanel();
                    if(currPanel != null){
                        if(currPanel.getSecurityLevel() > 0){
                            killPop = true;
                            // Only secured popups are closed; the secured base panel is replaced
                            // through the panel ID tag below.
                            firstWindow.close();
                        }
                    }
                }
                // The next window is read after close(), so the loop relies on a closed window
                // still keeping its link to the next one.
                firstWindow = firstWindow.getNextWindow();
            }
                //If a secured panel was showing, change the panel
            if(killPop){
                    //Switch the panel
                ((CgpTag)(CgpTagDB._CurPanelID)).write(securedPanelChangeID);
                // The secured panel change takes precedence, so the unsecured panel action is
                // skipped.
                return;
            }
        }

            //Check UnSecuredPanelID
        if(unsecuredPanelAction == UNSECURED_PANEL_ACTION_CHANGE_PANEL){
                //Possibly use unsecured panel ID
            if(unsecuredPanelChangeID > 0){
                ((CgpTag)(CgpTagDB._CurPanelID)).write(unsecuredPanelChangeID);
            }
        }
    }

/** Resets the timeout script that is used to count off the time
        interval between operator interaction with the security timeout*/
    public void resetTimeoutScript(){
        // Null when timeoutSeconds was 0 or less at init, so with no timeout set this does
        // nothing.
        if(timeoutScript != null){
            timeoutScript.resetSecurityTimeout();
        }
    }

/** Sets the user and level having done a dialog table execution*/
    public void dialogTableLogin(int level){
        // Level 0 ends dialog table processing and undoes the temporary login.
        if(level == 0){
            dialogTableLevel = false;
                //See if we logged in through a dialog table
            if(userName.equals("_dialogTable")){
                if(currUser != null){
                    // Runs with the flag already cleared, since processLogin would refuse while it
                    // is set.
                    processLogin(currGroup, currUser);
                }else{
                    // Level is 0 here, so this acts as a logout and also applies the secured panel
                    // checks.
                    logoutHelper(level);
                }
            }
        }else{
            // Only the level, the name and the two tags change; the access flags and the stored
            // group and user keep the previous login so it can be restored.
            dialogTableLevel = true;
                //Set level
            userLevel = level;
                //Set user name
            userName = "_dialogTable";
                //Update the user tags
            ((CgpTag)(CgpTagDB._UserName)).write(userName);
            ((CgpTag)(CgpTagDB._UserLevel)).write(userLevel);
        }
    }

//-----------------------------------------------------
// PRIVATE
//-----------------------------------------------------
    private final void runTimeoutScript(){
        if(timeoutScript != null){
            // The script only counts down while this flag is set; processLogin sets it but does
            // not reset the remaining time.
            timeoutScript.run = true;
        }
    }

    private final void stopTimeoutScript(){
        if(timeoutScript != null){
            timeoutScript.run = false;
        }
    }
}
