package raldera.baseclasses;

/**
 *Interface for objects that react to touch events.
 */
public interface  IgpTouch
{
   /**
    * Each handler reports whether it handled the event.
    */
   public abstract boolean onPointerPress(int x, int y);
   public abstract boolean onPointerRelease(int data);
   
   public abstract boolean escKeypad();
   
   public abstract boolean objectTouched( int x1, int y1, int x2, int y2);
}
