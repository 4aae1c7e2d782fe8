/*
 * Tracks changes by token: a caller keeps the value of getState and later passes it to
 * hasChangedSince, while listeners are told of changes as they happen.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An edited document that tells listeners about changes and hands out markers of its state, so
 * one can later ask whether it changed since then.
 */
public interface Dx {
  /**
   * A marker of the current content.
   */
  @NotNull
  Object getState();

  /**
   * Whether the content differs from the one the marker was taken of.
   */
  boolean hasChangedSince(Object state);

  void addListener(@NotNull RefreshableListener listener);

  void removeListener(@NotNull RefreshableListener listener);
}
