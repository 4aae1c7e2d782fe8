/*
 * A thread named "Shutdown-hook" whose run calls runHook. start is synchronized and guarded by a
 * flag, so the thread is started at most once however many callers start it.
 */
package talvatra;

public abstract class AbstractShutdownHook extends Thread {

  private boolean started;

  protected abstract void runHook();

  protected AbstractShutdownHook() {
    super("Shutdown-hook");
  }

  /**
   * Guards against being started twice, once by the JVM and once by ShutdownHooks.
   */
  public synchronized void start() {
    if (started) return;
    started = true;
    super.start();
  }

  public void run() {
    runHook();
  }

}
