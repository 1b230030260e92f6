package raldera.baseclasses;

/**
 *Notified when a block has changed.
 */
public interface IgpBlockChangeListener {
   /**
    * Has no arguments, so the listener must find out for itself which block changed.
    */
   public void blockChanged();
}
