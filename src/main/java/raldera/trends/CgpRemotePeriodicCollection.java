package raldera.trends;

import raldera.baseclasses.CgpTag;
import raldera.tags.IgpHdaHistorian;

/**
 * Collects data.
 */
public class CgpRemotePeriodicCollection extends CgpPeriodicCollection {

    /**
     * This method is used to initialize this collection. No initialization is
     * performed because the CgpDLCommunicationHelper handles all the communication
     * details and needs no setup.
     */
    public void init() {
    }

    /**
     * This method shuts-down the the collection server object for this historian.
     */
    public void shutdown() {
        // Stops listening locally first, which for this class is a no-op since the tag is null.
        super.shutdown();

        // Get the historian to use.
        IgpHdaHistorian hda = (IgpHdaHistorian)historiansToNotify.get(0);

        // get(0) expects at least one registered historian; only the first one's server connection
        // is closed.
        if (hda != null) {
            String tName = hda.getTagBeingLogged().getName();
            String sName = hda.getServerTagName();
            CgpDLCommunicationHelper.disconnectFromServer(sName, tName);
        }

    }

    /**
     * Each non-null historian is also registered with the communication helper under its logged
     * tag's name.
     */
    protected void addHistorian(IgpHdaHistorian newHistorian) {
        super.addHistorian(newHistorian);
        if (newHistorian != null)
            CgpDLCommunicationHelper.addCollection(newHistorian.getTagBeingLogged().getName(), newHistorian);
    }

    /**
     * Since remote historians handle their own sampling, this must be called
     * to let the historian know that some data is stored.
     *
     * @param hda the historian to be updated, may be NULL
     * @param timestamp the most recent sample timestamp
     * @param totalSamples the total number of samples (not used here)
     * @param lastStoredTime the most recent stored timestamp
     * @return true if the historian was updated, false if not
     */
    public boolean updateHistoriansSampleData(IgpHdaHistorian hda, int timestamp, int totalSamples, int lastStoredTime) {

        // If the timestamp has not changed, don't bother updating.
        if (hda == null || hda.getLastSampledTimestamp() == timestamp)
            return false;

        // A sample is applied only when its timestamp differs from the last sampled one.
        hda.updateSampleTimestamps(timestamp, lastStoredTime);
        return true;
    }

    /**
     * Data changes are not monitored locally, since the tag resides on a remote platform.
     */
    public boolean onDataChange(CgpTag tag, int quality) {
        // Always false, so the snapshot path of the local collection never runs.
        return false;
    }


    /**
     * Does nothing, since the actual reading of data is done in the historian object itself.
     *
     * @param  timestamp the wall clock time to put on this snapshot
     */
    public void performSnapshot(int timestamp) {

    }

    /**
     * All this method does is add the listener to the historian, since notification
     * is handled through the historian's message system, instead of the collections.
     * Although this makes the notification process a little heavier than it needs to be,
     * it allows the same style of communication to be used for any event.
     */
    public void addDataCollectedListener(IgpDataCollectedListener listener, IgpHdaHistorian hda) {
        // hda must be non-null; the listener attaches to that historian rather than to this
        // collection.
        hda.addDataCollectedListener(listener);
    }

    /**
     * All this method does is remove the listener from all registered historians.
     */
    public void removeDataCollectedListener(IgpDataCollectedListener listener) {
        IgpHdaHistorian tempHist;

        // Null entries are skipped while the listener is detached from each historian.
        for (int i = 0; i < historiansToNotify.size(); i++) {
            tempHist = (IgpHdaHistorian)historiansToNotify.get(i);
            if (tempHist != null)
                tempHist.removeDataCollectedListener(listener);
        }
    }

    /** 
     * Constructor.
     */
    protected CgpRemotePeriodicCollection(byte units,
                                          int interval,
                                          int topOfDay) {
        // The superclass has chosen a time tag; clearing it keeps getPeriodicForInterval and
        // shutdown from touching listeners.
        super(units, interval, topOfDay);

        // No way to monitor tag, since tag resides on a remote platform.
        tagBeingMonitored = null;
    }
}
