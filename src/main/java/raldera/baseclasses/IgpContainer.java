package raldera.baseclasses;

import raldera.system.CgpWindow;

/**
 *A base class that defines the interface between containers 
 *				(eg frames) and each contained object.
 */
public interface IgpContainer {
   /**
    * Size of the container as seen by its contained objects.
    */
   public abstract int getHeight();
   public abstract int getWidth();
   /**
    * Identifies the context of this container.
    */
   public abstract int getContextID();
   public abstract CgpWindow getOwnerWindow();
}
