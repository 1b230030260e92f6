package raldera.system;

import raldera.baseclasses.IgpRunnable;

import java.util.LinkedList;

/**
 * This is an enhanced Thread class, which among other things, sets all Threads
 * in the same ThreadGroup. All created threads are kept in a list so that they
 * can be stopped by killAll().
 */

public class CgpThread extends Thread implements IgpRunnable {

  /**
   * Shared by every CgpThread; its uncaughtException writes the error log.
   */
  private static CgpThreadGroup TG = new CgpThreadGroup("PrimaryCgpThreadGroup");

  public String threadName = "unknown";

  protected boolean dying = false;

  /**
   * Sets the priority of the thread to the desired value.
   *
   * @param newPrio The new priority for the Thread.
   *
   */
  public void setThreadPriority(int newPrio) {
    setPriority(newPrio);
  }

  /**
   * Returns the highest priority that a thread is allowed to set, for the Primary CgpThreadGroup.
   * This is set via the primary ThreadGroup.
   *
   * @return An int value representing priority levels (see setThreadPriority).
   * @see #setThreadPriority
   */
  public static int getMaxPriority() {
    return TG.getMaxPriority();
  }

  /** The list of all created CgpThreads. */
  private static LinkedList threadList;

  /**
   * Suspends all CgpThread threads. This call will take the calling thread and set
   * its priority to the maximum of the thread group. We then iterate through the 
   * list of threads and suspend them. If the calling thread is a CgpThread it is
   * not suspended.
   */
  public static void killAll() {
    Thread doNotKill;

    try {
      // The cast fails for a plain Thread, so a caller that is not a CgpThread is never spared.
      doNotKill = (CgpThread) Thread.currentThread();
    } catch (ClassCastException e) {
      doNotKill = null;
    }

    if (threadList != null) {
      if (doNotKill != null) {
        // The caller is raised to the group's highest priority so it keeps running while the
        // others are suspended.
        doNotKill.setPriority(TG.getMaxPriority());
      } else {
        Thread.currentThread().setPriority(TG.getMaxPriority());
      }

      // The list is emptied as it goes, so a second call finds nothing to suspend; threads are
      // suspended, not stopped.
      while (threadList.size() > 0) {
        CgpThread t = (CgpThread) threadList.removeFirst();

        if (t != doNotKill) {
          t.suspend();
        }
      }
    }
  }

  /**
   * All threads when they want to be started should call this function.
   */
  public synchronized void initiate() {
    start();
  }

  /**
   * Interrupts the thread, marks it as dying and removes it from the thread list.
   * A call to this method does not imply immediate termination of the thread.
   */
  public void requestStop() {
    // The dying flag is only set, never checked here, so the run code has to check it to end.
    this.interrupt();
    dying = true;

    removeFromList();
  }

  /**
   * Stops this thread and waits until it is no longer alive.
   */
  public synchronized void terminate() {
    // Blocks the caller until the thread has ended; a thread that calls this on itself stops
    // itself by Thread.stop.
    removeFromList();
    if (this.isAlive()) {
      this.stop();
    }
    while (this.isAlive()) {
      // Polls every 10 ms.
      SLEEP(10);
    }
  }

  /**
   * Static version of Thread.sleep()
   */
  public static void SLEEP(long millis) {
    try {
      // An interrupt ends the sleep early and is dropped, with the interrupt flag cleared.
      Thread.sleep(millis);
    } catch (InterruptedException e) {
    }
  }

  /**
   * Add the CgpThread to the linked list.
   */
  private final void addToList(CgpThread t) {
    if (threadList == null) {
      threadList = new LinkedList();
    }
    // New threads go to the front of the list, so killAll suspends the newest first.
    threadList.addFirst(t);
  }

  /**
   * Remove the CgpThread from the linked list.
   */
  private final void removeFromList() {
    // The list is not synchronized, so concurrent changes are not guarded here.
    if (threadList != null) {
      threadList.remove(this);
    }
  }

  public CgpThread(String name) {
    super(TG, name);
    threadName = name;
    // Every constructed thread enters the list, even if it is never started.
    addToList(this);
  }

  public CgpThread(String name, Runnable r) {
    super(TG, r, name);
    threadName = name;
    addToList(this);
  }

}
