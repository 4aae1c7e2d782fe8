/*
 * A command on a menu structure panel. It is enabled while the superclass allows it and the
 * available table has a selection. Running it adds one action reference per selected entry to the
 * menu, removes those entries from the available list, then focuses the menu tree.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Moves the entries selected in the available list into the menu tree, at the tree's selection,
 * and takes them off the available list.
 */
class ItemRemoveCommand extends SelectionGuardFilter
{
  final MenuStructurePanel owner;

  ItemRemoveCommand(MenuStructurePanel owner, TableSelectionModel state)
  {
    super(state);
    this.owner = owner;
  }

  /**
   * Enabled only while at least one available entry is selected.
   */
  @Override
  protected boolean isStateActive(TableSelectionModel state)
  {
    // Both checks must hold, and the superclass check runs first.
    return super.isStateActive(state) && state.hasSelection();
  }

  @Override
  protected void execute(Object target)
  {
    // A copy, because taking the entries off the list changes the table's selection.
    List entries = new ArrayList(((TableSelectionModel)target).getItems());
    for (Iterator iterator = entries.iterator(); iterator.hasNext();)
    {
      // Each entry must be an AvailableActionEntry. Each becomes a new ActionRefSetting, added in
      // the order of the list.
      AvailableActionEntry entry = (AvailableActionEntry)iterator.next();
      owner.addItem(new ActionRefSetting(entry.getAction()));
    }

    // Removed in a single removeAll, only after every entry has been added to the menu.
    owner.availableTree.getItems().removeAll(entries);
    owner.menuTree.focusTree();
  }
}
