/*
 * Runs a Computation on the thread that calls run, and stores either the returned value or any
 * Throwable it throws.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ComputeTask implements Runnable {
  private final Computation computation;
  private Object result;
  private Throwable failure;
  private boolean started;
  private boolean finished;

  public ComputeTask(@NotNull Computation computation) {
    this.computation = computation;
  }

  public synchronized void run() {
    started = true;
    try {
      result = computation.evaluate();
    } catch (Throwable e) {
      failure = e;
    }
    finished = true;
  }

  /**
   * The method is synchronized, so it waits while run is in progress. It returns null if run has
   * not been called, and a stored failure is rethrown wrapped in BugException.
   */
  public synchronized Object getResult() {
    if (failure != null) {
      throw new BugException(failure);
    }
    return result;
  }

}
