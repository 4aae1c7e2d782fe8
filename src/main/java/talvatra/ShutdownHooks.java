package talvatra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ShutdownHooks {
  private static final Set hooks = new HashSet();

  /**
   * The hook is also handed to the JVM; AbstractShutdownHook.start ignores a second start, so it runs
   * once whether the JVM or runHooks starts it.
   */
  public static void register(@NotNull AbstractShutdownHook hook) {
    synchronized (hooks) {
      hooks.add(hook);
    }
    Runtime.getRuntime().addShutdownHook(hook);
  }

  /**
   * Runs all shutdown hooks, waiting for them to terminate.
   */
  public static void runHooks() {
    List threads;

    // The set is cleared under the lock, so repeated calls start each hook at most once.
    synchronized (hooks) {
      threads = new ArrayList(hooks);
      hooks.clear();
    }

    final Logger2 logger = Loggers.getLogger("shutdown");
    logger.info("Starting " + threads.size() + " shutdown hook threads");

    // All hooks start before any join, so they run in parallel.
    for (Object thread1 : threads) {
      Thread thread = (Thread) thread1;
      thread.start();
    }
    for (Object thread2 : threads) {
      Thread thread = (Thread) thread2;
      try {
        thread.join();
      } catch (InterruptedException e) {
        // ignore
      }
    }
    logger.info("done.");
  }
}
