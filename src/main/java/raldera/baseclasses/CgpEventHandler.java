/*
 * Base class for input callbacks: every handler method returns false unless a subclass overrides
 * it, and the next field chains handler objects into a singly linked list.
 */
package raldera.baseclasses;

abstract public class CgpEventHandler {
   public CgpEventHandler next = null;	// used to create a link list with other callback objects

   public boolean onPointerPress( int buttonIndex, int modifiers ) {
      return false;
   };

   public boolean onPointerRelease( int buttonIndex ) {
      return false;
   };


   public boolean onStringInput( String s ) {
      return false;
   };


   public boolean onKeyPress( char keyChar, int keyCode, int modifiers) {
      return false;
   };

   public boolean onKeyRelease( char keyChar, int keyCode) {
      return false;
   };
}
