/*
 * Removes the selected profiles from the panel's item list, then clears the table selection.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

class RemoveProfilesAction extends SelectionGuardFilter {
  final AliasListPanel panel;

  RemoveProfilesAction(final AliasListPanel _panel, final TableSelectionModel state) {
    super(state);
    this.panel = _panel;
  }

  @Override
  protected boolean isStateActive(final @NotNull TableSelectionModel selection) {
    // Enabled only when the base class allows it and at least one row is selected.
    return super.isStateActive(selection) && selection.getSelectionCount() > 0;
  }

  @Override
  protected void execute(final @NotNull Object selection) {
    this.panel.items.removeAll(((TableSelectionModel) selection).getSelectedItems());
    // Clears the selection after removal, so no removed row stays selected.
    this.panel.table.setSelectedItems((Collection) Collections.emptyList());
  }
}
