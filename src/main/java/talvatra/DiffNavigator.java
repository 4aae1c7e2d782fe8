/*
 * Connects the compare preview to the dialog's table. getObjectAt steps through the table rows and
 * moves the table selection with it, and getContentSource wraps a row so that it can load its two
 * sides. isSameContent treats rows with the same path as one file. scrollToFirstChange starts the
 * preview from the table's current selection, and listeners learn every file shown.
 */
package talvatra;

import java.io.IOException;
import java.util.List;

import com.miratra.app.gui.SelectionConsumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The diff preview of the compare dialog: it shows the two sides of the file comparison selected
 * in the table, and stepping past the first or last change of a file moves the table selection to
 * the previous or next row.
 */
final class DiffNavigator extends ComparePreview {
  private final RevisionTable table;
  private final DialogDisplayer owner;

  public DiffNavigator(@NotNull DocumentModel diffModel, @NotNull DiffViewHost host, @NotNull RevisionTable table, @NotNull DialogDisplayer owner) {
    super(true, diffModel, host);
    this.table = table;
    this.owner = owner;
  }

  /**
   * The preview is part of the dialog and always shown, so navigation is never held back.
   */
  @Override
  public boolean isAvailable() {
    return false;
  }

  /**
   * The row step rows away from the current file, which is selected in the table; null at either
   * end of the table or when the current file is no longer listed.
   */
  @Override
  @Nullable
  protected Object getObjectAt(int step) {
    List rows = table.getRows();
    // Found by equals; -1 when the row is gone, for example after the table was refilled.
    int index = rows.indexOf(getCurrentFile());
    if (index < 0) {
      return null;
    }
    // From index 3, step -1 gives row 2; from index 0 the same step gives -1, and null is
    // returned.
    int next = index + step;
    if (next < 0 || next >= rows.size()) {
      return null;
    }
    // Selecting happens here, so each call moves the table even if its result is not used.
    table.selectRow(next);
    return rows.get(next);
  }

  @Override
  protected ContentSource getContentSource(@NotNull Object file) {
    // Rows must be ComparedFile; anything else fails the cast.
    return new RowContent((ComparedFile)file, owner);
  }

  /**
   * Two rows for the same path keep the scroll position when switching between them.
   */
  @Override
  protected boolean isSameContent(@NotNull Object file, @NotNull Object otherFile) {
    // Paths are compared with equals, so two rows of the same path at different revisions count as
    // the same content.
    return ((ComparedFile)file).getPath().equals(((ComparedFile)otherFile).getPath());
  }

  /**
   * Shows the row selected in the table, from its first change; with no single selection the
   * preview is cleared.
   */
  public void scrollToFirstChange() {
    Object row = table.getSelectedRow();
    // With no single selected row, the NONE mode clears the preview.
    updateFile(row, row != null ? SelectMode.TO_FIRST_CHANGE : SelectMode.NONE);
  }

  /**
   * The consumer is told each file the preview shows, or null when it shows none.
   */
  public void addSelectionConsumer(@NotNull SelectionConsumer consumer) {
    // Every call adds a new listener, and none is removed here.
    addListener(file -> consumer.selectionChanged(file));
  }

  /**
   * Loads both sides of one row; errors of the binary check are reported through the dialog.
   */
  private static final class RowContent implements ContentSource {
    private final ComparedFile row;
    private final DialogDisplayer owner;

    RowContent(@NotNull ComparedFile row, @NotNull DialogDisplayer owner) {
      this.row = row;
      this.owner = owner;
    }

    @Override
    public RepositoryPath getFile() {
      return row.getPath();
    }

    @Override
    public ComparePair getContent(boolean forceLoad, CancelToken progressCallback) throws IOException, ProgressCancelledException {
      // Neither side is marked with a block kind.
      return new ComparePair(row.createDiffView(owner), BlockKind.NONE, BlockKind.NONE);
    }
  }
}
