/*
 * Supplies a table column whose text is the parent path of each compared file, or an empty string
 * when the path has no parent.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the directory of a compared file, relative to the compared root; empty for a file at the
 * root. Rows must be ComparedFile.
 */
final class DirectoryColumn extends AbstractTextColumn {
  DirectoryColumn() {
    super("Directory");
  }

  @Override
  public String getText(@NotNull Object item) {
    RepositoryPath parent = ((ComparedFile) item).getPath().getParent();
    return parent != null ? parent.getPath() : "";
  }
}
