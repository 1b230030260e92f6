package raldera.macroobjects;

/**
 * Interface: IgpAlarmDB
 */
public interface IgpAlarmDB
{

    ////////////////////////////////////////////////////////////////
    // Method:   shutdown
    //
    /**
     * This function returns a viability notification to all
     * the participants using this alarm DB.
     *
     * This mechanism allows all participants to do their
     * "clean up" work first before exiting.
     *
     * After this method is called, this DB is considered
     * invalid.
     */
    public void shutdown();


    ////////////////////////////////////////////////////////////////
    // Method:   startup
    //
    /**
     * This function is called to restart the
     * participants operating on the alarmDB.
     *
     * For optimization reasons, upon
     * a participant's request to restart, there is
     * no guarantee that a particular participant will
     * get a notification (completely invalid alarm list
     * is expected to be handled by the client of the participant)
     *
     * Not doing useful work while invalid is an optimization that
     * can be adapted, but it is not required.
     */
    public void startup();


    ////////////////////////////////////////////////////////////////
    // Method:   addAlarmBuffer
    //
    /**
     * This function adds an alarm to the database.
     *
     * NOTE:
     * A matching alarm in the DB might get replaced.
     */
    public void addAlarmBuffer(CgpAlarmBuffer _alarmRecord);


    ////////////////////////////////////////////////////////////////
    // Method:   getAlarmBuffer
    //
    /**
     * This function returns an alarm buffer with the specified ID
     */
    public CgpAlarmBuffer getAlarmBuffer(int _id);


    ////////////////////////////////////////////////////////////////
    // Method:   removeAlarmBuffer
    //
    /**
     * This function removes an alarm buffer with the specified ID
     */
    public boolean removeAlarmBuffer(int _id);


    ////////////////////////////////////////////////////////////////
    // Method:   removeAll
    //
    /**
     * This function removes all alarm buffers
     *
     * @return the number of items deleted from the db due to clear call
     */
    public int removeAll();


    ////////////////////////////////////////////////////////////////
    // Method:   getItemAt
    //
    /**
     * This function returns an alarm buffer at the specified position
     * index. If the index is out of bounds, this function returns null.
     *
     * The returned object is the alarm in the DB itself, not a copy
     * of the alarm. Changing the alarm's state directly
     * via getAlarmBuffer is not a safe operation and might
     * result in an alarm inconsistent state.
     */
    public CgpAlarmBuffer getItemAt(int _idx);


    ////////////////////////////////////////////////////////////////
    // Method:   enumerate
    //
    /**
     * This function returns an enumeration of alarm buffers.
     * Simply perform a for loop and use getItemAt if that is not
     * to the desire of the programmer
     */
    public CgpAlarmBuffer[] enumerate();


    ////////////////////////////////////////////////////////////////
    // Method:   compactDB
    //
    /**
     * This function compacts the alarmDB of any extra memory it
     * might have used.
     */
    public void compactDB();


    ////////////////////////////////////////////////////////////////
    // Method:   size
    //
    /**
     * This function returns the size of the alarmDB
     */
    public int size();


    //----------------------------------------------------------------------------
    // Methods which add and/or remove listeners
    //
    /**
     * Will add new listener to delete, add, and change events
     */
    public void addListener(IgpAlarmListener _listener);

    /**
     * Will add new listener for updateNotifications
     */
    public void addListener(IgpDelayedAlarmListener _listener);

    /**
     * Will remove old listener from delete, add, and change events
     */
    public void removeListener(IgpAlarmListener _listener);

    /**
     * Will remove the listener for updateNotifications
     */
    public void removeListener(IgpDelayedAlarmListener _listener);
}
