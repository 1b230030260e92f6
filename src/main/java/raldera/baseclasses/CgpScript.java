package raldera.baseclasses;

import raldera.system.CgpSystem;

//--------------------------------------------
//This is the script you are calling.
//This class need to have a constructer refering to
//the base class.


public class CgpScript implements Runnable, IgpDataChangeListener
{
    //--------------------------------------------
    //This is the static handling of getting the watchdog time out.
    //No need to fetch it more than once.
    protected static int _watchdogTime = -1;
    public static int getWatchdogTime()
    {
        // -1 means not read yet, so the lookup happens at most once per process after it succeeds.
        if (_watchdogTime == -1)
        {
            try
            {
                _watchdogTime =
                        (int)CgpSystem.osCGgetInt("initial", "WatchdogTime", false);

            }
            catch (Exception ex)  //No entry in init section
            {
                // Any failure while reading the setting falls back to 5 seconds.
                _watchdogTime = 5; //Assume 5 sec if no entry.
            }
        }
        return _watchdogTime;
    }
    //--------------------------------------------




    //--------------------------------------------
    //Execute is the dummy function which is
    //replaced by the script subclass.
    public void execute(){}
    //--------------------------------------------

    //--------------------------------------------
    //This is run when the script is started
    //It calls the Execute function.
    public void run()
    {
        execute();
    }
    //--------------------------------------------

    //--------------------------------------------
    public boolean onDataChange(CgpTag tg, int taskContext)
    {
        return true;
    }

    public void onQualityChange(boolean isGood)
    {
    }



    //------------------------------------------------------
    //Create a script based on its class name.
    //--------------------------------------------
    public static CgpScript loadScript( String scriptFile )
    {
        CgpScript script = null;
        // A missing class is fatal, but an access or instantiation failure only yields null, so
        // callers must check the result.
        try
        {
            Class sourceClass = CgpSystem.forName(scriptFile);
            try
            {
                //Create a new script object from the owner
                //class with this constructor calling the
                //base constructor.
                script = (CgpScript)sourceClass.newInstance();
            }
            catch(IllegalAccessException e)
            {
            }
            catch(InstantiationException e) {

            }
        }
        catch(ClassNotFoundException e1)
        {
            CgpSystem.fatalError(e1, "Cannot find script " + scriptFile );
        }

        return script;
    }
    //--------------------------------------------



    //--------------------------------------------
    //Makes sure the watchdog time is loaded.
    public CgpScript()
    {
        // Loads the shared watchdog time when a script is created.
        getWatchdogTime();
    }
    //--------------------------------------------



}
