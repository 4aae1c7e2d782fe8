/*
 * Selection action registered on the right pane with the merge pane as target. It resolves each
 * line to its merge state, and its menu label is owner.labels.hint or a fixed default.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ApplySelectionToMiddleAction extends ApplyChangeAction {

  @NotNull
  final AreaPanel owner;

  ApplySelectionToMiddleAction(final AreaPanel _owner, final boolean menu, final BasePane editor, final BasePane menuEditor, final String mnemonic) {
    super(menu, editor, menuEditor, mnemonic);
    owner = _owner;
  }

  protected LineNode getMiddleSide(final LineNode side) {
    // The line must be a MergeContext, otherwise the cast throws ClassCastException.
    return ((MergeContext)side).getMergeState();
  }

  @Override
  protected ContainedItem getRightLine(final ContainedItem node) {
    final LineNode side = (LineNode)node;
    return getMiddleSide(side);
  }

  @Override
  protected String getMenuLabel() {
    return owner.labels != null ? owner.labels.hint : "Apply Selection to Middle";
  }
}
