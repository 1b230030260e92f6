package raldera.baseclasses;

/**
 *Control interface for runnable objects.
 */
public interface IgpRunnable {	
   /**
    * Control calls for runnable objects; CgpTimerManager stops script monitors through
    * requestStop.
    */
   public void requestStop() ;
   public void terminate();
   public void initiate();
   public void setThreadPriority( int x);
}
