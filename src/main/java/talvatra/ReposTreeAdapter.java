/*
 * Checkable action that toggles the picker's expanded state and then refreshes its tree; it is
 * enabled only while the picker has a root node selected.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ReposTreeAdapter extends AbstractSvnAction {

  public ReposTreeAdapter(@NotNull ActionSelection selection) {
    super(selection);
    setCheckable(true);
    // The check mark starts from the picker's current expanded state.
    setChecked(selection.getPicker().isExpanded());
    updateState();
  }

  @Override
  protected boolean isEnabled(@NotNull ActionSelection selection) {
    return selection.getPicker().getSelection() != null;
  }

  @Override
  protected void performOn(@NotNull ActionSelection selection) {
    RepositoryPicker picker = selection.getPicker();
    picker.setExpanded(isSelected());
    picker.refreshSelection();
  }
}
