/*
 * A table column that shows the last name element of each compared file's path.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the file name of a compared file; rows must be ComparedFile.
 */
final class ComparedFileNameColumn extends AbstractTextColumn {
  ComparedFileNameColumn() {
    super("Name");
  }

  @Override
  public String getText(@NotNull Object item) {
    // Any other row type fails the cast with ClassCastException.
    return ((ComparedFile) item).getPath().getName();
  }
}
