package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Search panel whose filter text follows the current selection in a revision table.
 */
public abstract class TablePanel extends BasePanel {
  private final RevisionTable table;

  /**
   * reload is true when the caller asked for caches to be cleared.
   */
  protected abstract void loadTable(@Nullable String s, boolean present, boolean reload, RevisionTable table);

  protected TablePanel(@NotNull SelectionState3 selectionState, @NotNull RevisionTable table, @Nullable ItemListener contextMenuCreator) {
    super(selectionState, contextMenuCreator);
    if (selectionState == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (table == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    this.table = table;
    // Each change of the row selection is a change of the panel's state.
    table.addRowSelectionListener(new RowSelectionListener2(this));
  }

  @Override
  public final void refresh(boolean clearCaches) {
    loadTable(getValue(), isPresent(), clearCaches, table);
    updateState();
  }

  @Override
  public final boolean isDisposed() {
    return table.isDisposed();
  }

  /**
   * The listeners of the panel hear of each new row selection and table load; the filter text
   * stays as the user typed it.
   */
  final void updateState() {
    addValidators(table.getSelectedRows());
    fireChanged();
  }
}
