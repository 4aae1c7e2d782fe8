/*
 * Keeps a copy of a RevisionTable's selected indices and rows. The copy is refreshed whenever the
 * table reports a row-selection change through a SelectionForwarder, after which the model
 * notifies its own listeners. It is taken at construction and on each event, so between events the
 * getters answer from the last reload, not from the table. The active flag is mirrored into the
 * table's enabled state, and both factories switch it on.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Snapshot of a revision table's selection, reloaded on each row-selection event.
 */
public class TableSelectionModel extends AbstractSelectionModel {

  private final List selectedItems;
  private final RevisionTable source;
  private boolean active;
  private int[] selectedIndices;

  public static TableSelectionModel forModel(final RevisionTable model) {
    final TableSelectionModel state = new TableSelectionModel(model);
    // Both factories return an active state.
    state.setActive(true);
    return state;
  }

  public static TableSelectionModel forSource(final FormModel source) {
    final TableSelectionModel state = new TableSelectionModel(source.getTable());
    state.setActive(true);
    return state;
  }

  protected TableSelectionModel(final RevisionTable source) {
    this.selectedItems = new ArrayList();
    this.selectedIndices = new int[0];
    this.source = source;
    // The listener is registered before the first reload, so later changes are picked up.
    source.addRowSelectionListener(new SelectionForwarder(this));
    this.reload();
  }

  public boolean isActive() {
    return this.active;
  }

  public void setActive(final boolean active) {
    // Setting the same value does not notify listeners.
    if (this.active == active) {
      return;
    }

    this.active = active;
    this.fireSelectionChanged();
    // Listeners are notified before the table is enabled or disabled.
    source.setEnabled(active);
  }

  public Object getSingleSelection() {
    // Null unless exactly one row is selected.
    return this.getSelectionCount() != 1 ? null : this.selectedItems.iterator().next();
  }

  public Set getSelectedItems() {
    // A copy, so callers cannot change the snapshot.
    return new HashSet(this.selectedItems);
  }

  public int getSelectionCount() {
    return this.selectedItems.size();
  }

  public int getSelectedIndex() {
    // -1 unless exactly one index is selected.
    return this.selectedIndices.length != 1 ? -1 : this.selectedIndices[0];
  }

  public boolean hasSingleSelection() {
    return this.getSelectionCount() == 1;
  }

  public boolean hasSelection() {
    return this.getSelectionCount() > 0;
  }

  public List getItems() {
    // The list is a read-only view of the live list, not a copy, so a caller holding it sees later
    // reloads.
    return Collections.unmodifiableList(this.selectedItems);
  }

  /**
   * The reload must come before the notification, so listeners read the new selection rather than
   * the old one.
   */
  final void onRowSelectionChanged() {
    this.reload();
    this.fireSelectionChanged();
  }

  private void reload() {
    this.selectedIndices = source.getSelectionIndices();
    // The list is cleared and refilled rather than replaced, so views handed out by getItems stay
    // attached to it.
    this.selectedItems.clear();
    this.selectedItems.addAll(source.getSelectedRows());
  }
}
