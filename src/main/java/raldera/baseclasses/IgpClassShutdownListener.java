/*
 * Single callback that tells an implementing class about shutdown.
 */
package raldera.baseclasses;

public interface IgpClassShutdownListener {
   void shutdownClass();
}
