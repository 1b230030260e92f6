package raldera.util.misc;

/**
 * This interface allows observer objects to register so that they get told when an observed
 * object changes.  Typically it would be a model that gets changed so that the view (tab object)
 * in the MVC model needs to repaint itself.  Objects do not get removed.  And they can often
 * tell whether the event is a "real change" in which case new array entries can be added.
 *
 */
public interface IgpObserver
{
   /**
    * Called by the observed object when it changes. What o refers to is chosen by the caller.
    */
   public void notify(Object o);
}
