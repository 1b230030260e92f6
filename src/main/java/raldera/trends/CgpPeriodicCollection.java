package raldera.trends;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.system.CgpSystem;
import raldera.tags.IgpHdaHistorian;

import java.util.Vector;

/**
 * Collects data.
 */
public class CgpPeriodicCollection extends CgpBaseCollection {

    //------------------------------------------------------------------------

    /** Collection of instances of periodic collection objects
        Used to collect data from multiple historians at the same interval. */
    static Vector periodicsList = null;

    /** 
     * The system time tag whose changes drive the snapshots of this collection.
     */
    protected CgpTag tagBeingMonitored = null;

    private int toleranceInSeconds = 0;

    //------------------------------------------------------------------------

    /**
     * Static method which is called to get an instance of this class. If an object of the required
     * description already exists in the database of objects, the existing object is used.
     * @param units the units of the interval specified
     * @param interval the rate at which samples should be stored
     * @param topOfDay the number of minutes that occur after midnight
     * @param historian a historian to associate with this collection; may be null
     * @param remote indicates whether or not a remote object must be obtained
     * @return the matching periodic collection
     */
    public static CgpPeriodicCollection getPeriodicForInterval(byte units, int interval, int topOfDay, IgpHdaHistorian historian, boolean remote) {

        // Iterate through the array looking for an object which fits this description.
        if (periodicsList != null) {
            // The list is shared across historians, so the first collection with matching units,
            // raw interval, top of day and local/remote kind is reused.
            for(int i = 0; i < periodicsList.size(); i++) {
                CgpPeriodicCollection periodic = (CgpPeriodicCollection)periodicsList.elementAt(i);
                // We can use the periodic no matter which constructor was used originally as
                // long as the local/remote compatibility is maintained.
                if ((remote && !(periodic instanceof CgpRemotePeriodicCollection)) ||
                    (!remote && periodic instanceof CgpRemotePeriodicCollection))
                    continue;
                // periodic.getInterval() is compared against the caller's interval in its original
                // units, while the constructor stores seconds for hours and minutes; the
                // comparison only matches when both are in the same scale.
                if (periodic != null &&
                    periodic.units == units &&
                    periodic.topOfDay == topOfDay * 60 &&
                    periodic.getInterval() == interval) {
                    // Add this historian to the one already set up
                    periodic.addHistorian(historian);
                    return periodic;
                }
            }
        } else {
            // Created lazily and again after cleanup() has set it to null.
            periodicsList = new Vector(3);
        }

        // If we got to here, the object isn't yet in the list.
        CgpPeriodicCollection newPeriodic;

        // Even when a local collection is asked for, a remote runtime always gets the remote
        // subclass, whose constructor clears tagBeingMonitored.
        if (remote || CgpSystem.isRemoteRuntime())
            newPeriodic = new CgpRemotePeriodicCollection(units, interval, topOfDay);
        else
            newPeriodic = new CgpPeriodicCollection(units, interval, topOfDay);

        // Add this to the list from which multiples are obtained
        periodicsList.add(newPeriodic);
        
        if (historian != null) {

            newPeriodic.addHistorian(historian);
        }

        // Only local collections have a time tag to listen to; the remote subclass sets it to
        // null, so no listener is registered.
        if (newPeriodic.tagBeingMonitored != null)
            newPeriodic.tagBeingMonitored.addEventListener(newPeriodic, 0, 0);

        return newPeriodic;
    }
 

    //------------------------------------------------------------------------
    
    /**
     * The purpose of this method is to clean up all the Vectors, arrays and objects
     * used by the receiver when the runtime is terminated.
     */
    public static void cleanup() {
        // Existing collections keep their listeners; only the lookup list is dropped, so the next
        // request builds fresh objects.
        periodicsList = null;
    }

    // Implementation required by IgpHdaCollection interface ---------------------------

    /**
     * Called at the start of collection. Nothing needs to be initialized here.
     */
    public void init() {
    }

    /**
     * Called when the collection is being shutdown.
     * 
     * Stops listening to the monitored time tag.
     */
    public void shutdown() {
        // Remote collections have no monitored tag, so the null check keeps shutdown usable from
        // the remote subclass.
        if (tagBeingMonitored != null)
            tagBeingMonitored.removeEventListener(this, 0, 0);

    }

    /**
     * This method is called in response to data change notification on the tag from which this
     * collection is operating.
     *
     * @param tag the tag on which the event occurred
     */
    public boolean onDataChange(CgpTag tag, int quality) {

        if (tag == tagBeingMonitored) {

            // The timestamp is whole seconds since the epoch, matching the day arithmetic in
            // performSnapshot.
            performSnapshot((int)(System.currentTimeMillis()/1000));
            return true;
        }
        return false;
    }

    /**
     * Used to take a snapshot of the y-values and timestamps at this instant.
     *
     * @param  timestamp the wall clock time to put on this snapshot
     */
    public void performSnapshot(int timestamp) {
        
        // First make sure there's somewhere to put the data.
        if (historiansToNotify == null || historiansToNotify.size() == 0)
            return; 
        
        // If the timestamp is not a multiple of the interval of time between timed samples
        // then don't take a snapshot.

        // Offset of this timestamp past the last interval boundary, measured from the top of day.
        int secondPastTopOfDay = ((timestamp % 86400 - topOfDay) % interval + interval) % interval;
        // See if the time since midnight is evenly divisible by the time interval between
        // samples. If it is, then this timestamp is valid.
        if (secondPastTopOfDay > toleranceInSeconds)
            return;

        // Account for the fact that the specific timestamp may be slightly after the interval.
        timestamp -= secondPastTopOfDay;
        
        // For a 15-minute interval (900 s) and topOfDay 0, a call at 36 005 s gives 36 005 % 86
        // 400 = 36 005, then 36 005 % 900 = 5; with the minutes tolerance of 5 the snapshot is
        // taken and stamped 36 000.
        IgpHdaHistorian hda = null;
        for (int i = 0; i < historiansToNotify.size(); i++) {
            hda = (IgpHdaHistorian)historiansToNotify.get(i);
            // Good tag quality (0) is stored as good data (1), anything else as bad data (2).
            byte quality = (hda.getTagBeingLogged().getTagDataQuality() == 0) ? (byte) 1 : (byte) 2;
            hda.takeSnapshot(quality, timestamp, false);
            // Notify any listeners that data was logged. This must be done by each historian
            // because there may be some trend plots connected that only involve certain historians.
            hda.notifyDataCollectedListeners(0);
        }

        // Listeners are notified a second time here for every historian, after all snapshots have
        // been taken.
        for (int i = 0; i < historiansToNotify.size(); i++) {
            hda = (IgpHdaHistorian)historiansToNotify.get(i);
            hda.notifyDataCollectedListeners(0);
        }
    }

    /** 
     * Constructor.
     */
    protected CgpPeriodicCollection(byte units,
                                 int interval,
                                 int topOfDay)
    {
        super();
        
        this.units = units;
        // topOfDay arrives in minutes and is kept in seconds, e.g. 90 becomes 5400.
        this.topOfDay = topOfDay * 60;
       
        // Hour and minute intervals are driven by the minutes tag, so a tick can land a few
        // seconds past the boundary; the tolerance absorbs that, while second intervals must hit
        // exactly.
        if (units == 1) { // hours
            // An interval of 2 hours becomes 7200 seconds.
            this.interval = interval * 60 * 60;  // Change to seconds.
            tagBeingMonitored = CgpTagDB._Minutes;
            toleranceInSeconds = 10;
        }
        else if (units == 2) { // minutes
            this.interval = interval * 60; // Change to seconds.
            tagBeingMonitored = CgpTagDB._Minutes;
            toleranceInSeconds = 5;
        } else {
            this.interval = interval;
            tagBeingMonitored = CgpTagDB._Seconds;
            toleranceInSeconds = 0;
        }
    }

}
