/*
 * Wraps an update listener through ListenerAdapter and keeps the deferred run it was given,
 * reachable through the owner field.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Reports the fetch that a deferred update run started to the checker's listener.
 */
final class RunCallback extends ListenerAdapter {
  @NotNull
  final DeferredRun owner;

  RunCallback(@NotNull DeferredRun owner, @NotNull UpdateListener listener) {
    super(listener);
    this.owner = owner;
  }
}
