/*
 * Renders each row's change status as text under the "State" heading. A row of any other type
 * makes the cast throw.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Shows how a compared file changed, e.g. "Modified"; empty while the change is not known. Rows
 * must be ComparedFile.
 */
final class StateColumn extends AbstractTextColumn {
  StateColumn() {
    super("State");
  }

  @Override
  public String getText(@NotNull Object item) {
    ChangeAction2 status = ((ComparedFile) item).getStatus();
    return status != null ? status.toString() : "";
  }
}
