/*
 * A comparator that defers every comparison to ProjectFrame.compareItems. The order follows
 * whatever the frame decides at the time of the call, and this class keeps no state.
 */
package talvatra;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/**
 * Orders working copy roots as the project window shows them: in the project's root order while
 * a project is open, else by path.
 */
final class ProjectMenuListener implements Comparator<LocalRoot> {
  @NotNull
  private final ProjectFrame frame;

  ProjectMenuListener(@NotNull ProjectFrame frame) {
    this.frame = frame;
  }

  @Override
  public int compare(LocalRoot first, LocalRoot second) {
    return frame.compareItems(first, second);
  }
}
