/*
 * Removes the selected user names from the settings panel's list, and is enabled only while the
 * table has a selection. execute and accepts cast the object to a TableSelectionModel and forward
 * to removeSelected and isStateActive.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

class RemoveUserNamesAction
    extends SelectionGuardFilter {

  final UserNameSettingsPanel owner;

  RemoveUserNamesAction(UserNameSettingsPanel owner, TableSelectionModel source) {
    super(source);

    this.owner = owner;
  }

  @Override
  protected boolean isStateActive(@NotNull TableSelectionModel source) {
    // Besides the inherited condition, at least one row must be selected.
    return super.isStateActive(source) && source.getSelectionCount() > 0;
  }

  protected void removeSelected(@NotNull TableSelectionModel source) {
    // Removes the rows from the backing list, then clears the table selection so that it no longer
    // refers to removed rows.
    owner.userNames.removeAll(source.getSelectedItems());
    // The raw Collection cast lets the empty list pass whatever element type setSelectedItems
    // declares.
    owner.userTable.setSelectedItems((Collection) Collections.emptyList());
  }

  @Override
  protected void execute(@NotNull Object source) {
    removeSelected((TableSelectionModel) source);
  }

  @Override
  protected boolean accepts(@NotNull Object source) {
    return isStateActive((TableSelectionModel) source);
  }

}
