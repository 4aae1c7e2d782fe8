package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Shows how a compared file changed, e.g. "Modified"; empty while the change is not known. Rows
 * must be FileComparison2.
 */
final class StateColumn extends AbstractTextColumn {
  StateColumn() {
    super("State");
  }

  @Override
  public String getText(@NotNull Object item) {
    ChangeAction2 status = ((FileComparison2) item).getStatus();
    return status != null ? status.toString() : "";
  }
}
