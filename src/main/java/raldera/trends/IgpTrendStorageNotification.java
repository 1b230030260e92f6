package raldera.trends;

/**
 * This interface is used to pass main storage files status messages back to the classes using it.
 */
public interface IgpTrendStorageNotification
  {
    /**
     * Called when a storage object reports that it is full.
     */
    public void storageFull(IgpTrendStorage storage);
  }
