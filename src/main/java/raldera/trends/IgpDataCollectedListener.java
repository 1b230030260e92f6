package raldera.trends;

import raldera.tags.IgpHdaHistorian;

/**
 * This interface is used by classes which want to be notified when a historian
 * collects data.
 */
public interface IgpDataCollectedListener {
  /**
   * Called when new data has been collected from within the historian.
   */
  public void dataHasBeenAdded(IgpHdaHistorian historian, int newCount);

  /**
   * Called when the historian has no data available.
   */
  public void noDataAvailable(IgpHdaHistorian historian);

}
