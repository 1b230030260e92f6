package raldera.trends;

import raldera.baseclasses.CgpTag;
import raldera.tags.CgpRemoteHdaHistorian;
import raldera.tags.IgpHdaHistorian;

/**
 * Collects data based on the trigger tag's event and configuration indicated.
 */
public class CgpRemoteTriggeredCollection extends CgpTriggeredCollection {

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

        // Get the historian to use.
        IgpHdaHistorian hda = (IgpHdaHistorian)historiansToNotify.get(0);

        // Only the first historian's server connection is closed; an empty list fails on get(0).
        if (hda != null) {
            String tName = hda.getTagBeingLogged().getName();
            String sName = hda.getServerTagName();
            CgpDLCommunicationHelper.disconnectFromServer(sName, tName);

        }
    }

    /**
     * Registration with the helper is keyed by the logged tag's name.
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
     * @param totalSamples the total number of samples stored remotely
     * @param lastStoredTime the most recent stored timestamp
     * @return true if the historian was updated, false if not
     */
    public boolean updateHistoriansSampleData(IgpHdaHistorian hda, int timestamp, int totalSamples, int lastStoredTime) {

        // If the timestamp has not changed, don't bother updating.
        if (hda == null || hda.getLastStoredTimestamp() == lastStoredTime)
            return false;

        // The update is skipped when lastStoredTime is unchanged, unlike the periodic variant,
        // which checks the sample timestamp.
        hda.updateSampleTimestamps(timestamp, lastStoredTime);
        // The remote total count is only kept on remote historians.
        if (hda.isRemoteHistorian())
            ((CgpRemoteHdaHistorian)hda).totalSampleCount = totalSamples;

        return true;
    }

    /**
     * Data changes are not monitored locally, since the tags reside on a remote platform.
     */
    public boolean onDataChange(CgpTag tag, int quality) {
        // Always false, so remote trigger changes never reach the local snapshot path.
        return false;
    }


    /**
     * Does nothing, since the actual reading of data is done in the historian object itself.
     */
    protected void performSnapshot() {
    }

    /**
     * All this method does is add the listener to the historian, since notification
     * is handled through the historian's message system, instead of the triggereds.
     * Although this makes the notification process a little heavier than it needs to be,
     * it allows the same style of communication to be used for any event.
     */
    public void addDataCollectedListener(IgpDataCollectedListener listener, IgpHdaHistorian hda) {
        // hda must be non-null; notification flows through the historian.
        hda.addDataCollectedListener(listener);
    }

    /**
     * All this method does is remove the listener from all registered historians.
     */
    public void removeDataCollectedListener(IgpDataCollectedListener listener) {
        IgpHdaHistorian tempHist;

        // Null historians are skipped.
        for (int i = 0; i < historiansToNotify.size(); i++) {
            tempHist = (IgpHdaHistorian)historiansToNotify.get(i);
            if (tempHist != null)
                tempHist.removeDataCollectedListener(listener);
        }
    }

    /** 
     * Constructor.
     */
    protected CgpRemoteTriggeredCollection(CgpTag triggerTag, CgpTag dataTag, byte seq) {
        // Trigger handling is inherited; only data transfer is delegated to the remote side.
        super(triggerTag, dataTag, seq);
    }
}
