package raldera.baseclasses;

/**
 *notification for when a touch field associated with this
 * object is hit
 */
public interface IgpTouchFieldTrigger {
   
   /**
    * Receives the id of the touch field that was hit.
    */
   public void onTouchFieldTriggered(int id);
}
