/*
 * execute counts running tasks under the lock on the waiting queue: below maxRunning it starts the
 * task on the source, otherwise it queues the task. When a started task ends, even by throwing,
 * its wrapper hands the slot straight to the oldest queued task. It decrements running only when
 * the queue is empty.
 */
package talvatra;

import java.util.ArrayDeque;
import java.util.Deque;

import org.jetbrains.annotations.NotNull;

/**
 * Runs tasks through a source with at most a fixed number of them running at once; the others
 * wait in order until a running one ends.
 */
public final class BoundedCache implements Callbacks {
  @NotNull
  private final CacheSource source;
  private final int maxRunning;
  private final Deque<Runnable> waiting = new ArrayDeque<Runnable>();
  private int running;

  public BoundedCache(@NotNull CacheSource source, int maxRunning) {
    this.source = source;
    this.maxRunning = maxRunning;
  }

  @Override
  public void execute(@NotNull Runnable task) {
    synchronized (waiting) {
      if (running >= maxRunning) {
        waiting.addLast(task);
        return;
      }
      running++;
    }
    // start is called outside the lock, so source.execute never runs while the queue is held.
    start(task);
  }

  private void start(@NotNull final Runnable task) {
    source.execute(() -> {
      try {
        task.run();
      } finally {
        Runnable next;
        synchronized (waiting) {
          next = waiting.pollFirst();
          if (next == null) {
            running--;
          }
        }
        if (next != null) {
          start(next);
        }
      }
    });
  }
}
