/*
 * Wraps an optional token so that code walking a tree can call checkCancelled between steps
 * without null checks.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Checks a progress callback for cancellation between the steps of a long walk, and stops the walk
 * with a {@link CancelledException} once the user has cancelled. A null callback is never
 * cancelled.
 */
final class CancelChecker2 {
  @Nullable
  private final CancelToken callback;

  CancelChecker2(@Nullable final CancelToken callback) {
    this.callback = callback;
  }

  public void checkCancelled() throws CancelledException {
    // Reads isCancelled, which on tokens implementing only isFired or isCanceled reaches them
    // through the interface defaults.
    if (callback != null && callback.isCancelled()) {
      throw new CancelledException();
    }
  }
}
