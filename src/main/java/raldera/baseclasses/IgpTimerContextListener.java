package raldera.baseclasses;

/**
 * Receives the contexts the timer manager creates for timer scripts.
 */
public
interface IgpTimerContextListener {
   /* Called when the manager has created a new context for a batch of
    * registered timer scripts. The context may later be passed back
    * to the manager, for example to destroy it.
    */
   void saveContext(Object context ); 
}
