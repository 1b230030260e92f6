package raldera.system;

import raldera.baseclasses.CgpScript;

//This class allows security to timeout at a given interval

public class CgpSecurityTimeoutScript extends CgpScript{

    /**
     * Seconds between ticks; init multiplies it by 1000 for the timer period, so it must match the
     * rate execute is called.
     */
    public static int timeInterval = 1;
    public int timeRemaining = -1;
    public int timeoutBaseTime = 120;
    public boolean run = false;

        //Executes the script
    public void execute(){
            //If the run flag is set, update the time, otherwise do nothing
        if(run) updateTime();
    }

/**
*update the time remaining before timeout
*/
    public void updateTime(){
        // Example: with a base time of 120 and a 1 second interval, the 120th tick reaches 0 and
        // triggers the timeout.
        timeRemaining -= timeInterval;
        if(timeRemaining <= 0){
            // Goes through the static controller, not the instance that created this script.
            CgpSecurityControl.securityControl.timeout();
            // Cleared after timeout(), which has already cleared it through logoutHelper, unless
            // the timeout was ignored during dialog table processing.
            run = false;
        }
    }

/**
* Reset the value of the security timeout
*/
    public void resetSecurityTimeout(){
        // Called on operator activity to restart the full countdown.
        timeRemaining = timeoutBaseTime;
    }

/**
* Constructor
*/
    public CgpSecurityTimeoutScript(int timeoutBaseTime){
        this.timeoutBaseTime = timeoutBaseTime;
        timeRemaining = timeoutBaseTime;
        run = false;
    }
}
