/*
 * Holds the default Callbacks used to start external programs; the class has no instances.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Runners for starting external programs.
 */
final class Launchers {

  /**
   * Starts each launch on a daemon thread of its own, so a slow or hanging program start holds up
   * neither the caller nor other launches.
   */
  static final Callbacks DEFAULT = new Callbacks() {
    @Override
    public void execute(@NotNull Runnable task) {
      final Thread thread = new Thread(task, "Launcher");
      // A daemon thread does not keep the JVM alive if a launch never finishes.
      thread.setDaemon(true);
      thread.start();
    }
  };

  private Launchers() {
  }
}
