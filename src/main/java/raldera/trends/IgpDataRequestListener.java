package raldera.trends;

import raldera.tags.CgpHdaData;
import raldera.tags.IgpHdaHistorian;

/**
 * This interface gives callbacks with requested historical data.
 */
public interface IgpDataRequestListener {

  /**
   * This is called by the historian after that historian has new data
   * available for the trend data client.
   * 
   * @param historian This is the object which possesses the newly collected data.
   * @param newData The new data which has been requested (retrieved from the trend storage).
   */
  public abstract void requestedDataAvailable(IgpHdaHistorian historian, CgpHdaData newData);
}
