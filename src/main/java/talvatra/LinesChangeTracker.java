/*
 * Keeps a base list of the side's lines and compares a fresh snapshot against it with List.equals
 * on each hasChanges call. The constructor subscribes to the provider, so every change of the
 * lines runs the listener.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Tells whether the lines of one side of a compare view differ from the lines it had when the
 * tracker was created or last reset; every change of the lines, and a reset, for example after the
 * side was written, is reported to the listener. Like every read of the lines, this must run on the SWT thread.
 */
public final class LinesChangeTracker {
  @NotNull
  private final LinesProvider source;
  @NotNull
  private final StateChangeListener listener;
  @NotNull
  private List<String> baseLines;

  private LinesChangeTracker(@NotNull LinesProvider source, @NotNull StateChangeListener listener) {
    this.source = source;
    this.listener = listener;
    // The unmodifiable list of the first snapshot becomes the base.
    this.baseLines = source.getLines().getLines();
    source.addListener(change -> listener.run());
  }

  @NotNull
  public static LinesChangeTracker create(@NotNull LinesProvider source, @NotNull StateChangeListener listener) {
    return new LinesChangeTracker(source, listener);
  }

  public boolean hasChanges() {
    // Takes a new snapshot on every call, so each check copies all the lines.
    return !source.getLines().getLines().equals(baseLines);
  }

  /**
   * Takes the current lines as the unchanged state.
   */
  public void reset() {
    baseLines = source.getLines().getLines();
    // The listener runs after the base is replaced, so a check made from it answers false until
    // the lines change again.
    listener.run();
  }
}
