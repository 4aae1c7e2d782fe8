/*
 * Forwards every task to the wrapped callbacks. Because execute is overridden, the inherited
 * submit and add end up there too.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The executor a {@link BoundedCache} hands its tasks to: it runs them through the application's
 * callbacks.
 */
public final class CacheSource implements Callbacks {
  @NotNull
  private final Callbacks callbacks;

  public CacheSource(@NotNull Callbacks callbacks) {
    this.callbacks = callbacks;
  }

  @Override
  public void execute(@NotNull Runnable task) {
    callbacks.execute(task);
  }
}
