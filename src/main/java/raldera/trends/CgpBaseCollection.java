package raldera.trends;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpDataChangeListener;
import raldera.tags.IgpHdaHistorian;

import java.util.Vector;

/**
 * Base class for collections of the data of a tag
 */
public class CgpBaseCollection implements IgpDataChangeListener {
  public static final byte INTERVAL_UNITS_HOURS = (byte) 1;
  public static final byte INTERVAL_UNITS_MINUTES = (byte) 2;
  public static final byte INTERVAL_UNITS_SECONDS = (byte) 3;

  /**
   * Shared by every instance and only ever incremented, so each generated collection name gets a
   * distinct number within one run.
   */
  protected static int collectionCnt = 0;

  protected boolean           inMaintMode = false;
  public CgpTag               loggingTag;
  /**
   * Timestamps here are plain ints, as is the interval, which getIntervalInSeconds returns
   * unchanged and so is held in seconds.
   */
  protected int               firstSampledTime = 0;
  protected int               nextSampleTime = 0;
  protected byte              units;
  protected int               interval;
  protected int               topOfDay;
  protected Vector            listenerList;  
  protected Vector            historiansToNotify = null;
  public boolean                notifyWebgate = false;
  protected Vector            connectionList = null;
  protected String            collectionName;


	/**
	 * Hook for starting data collection; does nothing in the base class.
	 */
  public void init() {
  	;
  }
  
  /**
   * Called on shutdown; does nothing in the base class.
   */
  public void shutdown() {
  	;
  }
  
  /**
   * Callback for when the data for the tag changes
   * 
   * @param tag
   * @param oldValue
   */
  public boolean onDataChange(CgpTag tag, int oldValue) {
    return false;
  }
  
  /**
   * Callback for when the quality of the tag changes
   * 
   * @param good
   */
  public void onQualityChange(boolean good) {
  	;
  }

	/**
	 * Returns 1 for good device data, 2 for bad, 3 the first time maintenance mode is seen, and -1
	 * on every later call while it stays on, so the maintenance state is reported once per entry.
	 */
	protected byte determineTagQuality() {
	  // maintenance mode is flagged by the maintenance tag
    boolean current = (((CgpTag)CgpTagDB._Maintenance).getIntValue() == 1);
    // bad quality
    byte quality = 2;
    
    // if the device is reading good data
    if (loggingTag.getTagDataQuality() == 0) {
      quality = 1;
    }
  
    // Maintenance overrides device quality: once the maintenance tag reads 1, the good or bad
    // result above is replaced.
    if (current) {
      if (inMaintMode) {
        // already flagged this way..don't flag again
        quality = -1;
      } else {
        inMaintMode = true;
        quality = 3;
      }
    } else {
      // Clearing the flag here lets the next entry into maintenance mode report 3 again.
      if (inMaintMode) {
        inMaintMode = false;
      }
    }
    
    return quality;
  }
  
  /**
   * returns the next interval boundary at or after the given time
   * @param timeToCompare
   * @return nearest top of interval as an int
   */
  public int getNearestTimeInterval(int timeToCompare) {
    // A zero or negative interval would make the modulo below divide by zero or misbehave, so the
    // time is returned unrounded.
    if (interval <= 0) {
      return timeToCompare;
    }
    int newTime = timeToCompare;
    
    // offset past the last interval boundary
    int OneSampleAfter = (timeToCompare - topOfDay) % interval;
    
    // round up to the next interval boundary
    if (OneSampleAfter > 0) {
      newTime = (timeToCompare + (interval - OneSampleAfter));
    }
    
    return newTime;
  }
  
  /*****************************************
   * 
   * merges new data sets with old
   * 
   ****************************************/
  public boolean updateHistoriansSampleData(IgpHdaHistorian historian, int lastStoredTime, int lastSampledTime, int maxInterpolateTime) {
    return false;
  }
  
  /**
   * Adds a new historian that will collect HDA data from this collection
   * 
   * @param historian a historian that will collect HDA data from this collection
   */
  protected void addHistorian(IgpHdaHistorian historian) {
    // Null historians are ignored; duplicates are not checked, so adding the same historian twice
    // notifies it twice.
    if (historian != null) {
      if (historiansToNotify == null) {
        historiansToNotify = new Vector(5,5);
      }
      
      historiansToNotify.add(historian);
    }
  }
  
  /**
   * @return the name of this collection
   */
  public String getCollectionName() {
    return collectionName;
  }
  
  /**
   * Creates a collection with a generated name
   */
  public CgpBaseCollection() {
    // The counter is static and not synchronized, so collections built concurrently may get the
    // same name.
    collectionCnt++;
    collectionName = new StringBuffer("Collection#").append(collectionCnt).toString();
    
    connectionList = new Vector(5, 5);
  }
  
  protected class ListenerInfo {
    IgpDataCollectedListener   listener;
    IgpHdaHistorian            historian;
    
    ListenerInfo() {
    }
  }
  
  /**
   * Holds all necessary information to keep track of each connection            
   */
  protected class RemoteConnectionInfo {
    public int driverID;
    public int connectionID;
    public String clientTagName;
    
    public RemoteConnectionInfo(int driverID, int connectionID, String clientTagName) {
      this.driverID = driverID;
      this.connectionID = connectionID;
      this.clientTagName = clientTagName;
    }
  }
  
  /**
   * @return interval units as a byte
   */
  public byte getIntervalUnits() {
    return units;
  }

  /**
   * @return interval for the tag being collected into this collection
   */
  public int getInterval() {
    // Integer division truncates: an interval of 90 seconds with hour units reports 0, with minute
    // units 1.
    if (units == INTERVAL_UNITS_HOURS) {
      return interval/60/60;
    } else if (units == INTERVAL_UNITS_MINUTES) {
      return interval/60;
    } else {
      return interval;
    }
  }

  /**
   * @return interval in seconds for the tag being collected into this collection
   */
  public int getIntervalInSeconds() {
    return interval;
  }
}
