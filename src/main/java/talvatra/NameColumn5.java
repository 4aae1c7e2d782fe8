package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the file name of a compared file; rows must be FileComparison2.
 */
final class NameColumn5 extends AbstractTextColumn {
  NameColumn5() {
    super("Name");
  }

  @Override
  public String getText(@NotNull Object item) {
    return ((FileComparison2) item).getPath().getName();
  }
}
