/*
 * Selection action registered on the merge pane with the right pane as target. It resolves each
 * line to its conflict's right context, and its menu label is owner.labels.prefix or a default.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ApplySelectionToRightAction extends ApplyChangeAction {

  @NotNull
  final AreaPanel owner;

  ApplySelectionToRightAction(final AreaPanel _owner, final boolean menu, final BasePane editor, final BasePane menuEditor, final String mnemonic) {
    super(menu, editor, menuEditor, mnemonic);
    owner = _owner;
  }

  @Override
  protected ContainedItem getRightLine(final ContainedItem node) {
    final LineNode side = (LineNode)node;
    return getRightSide(side);
  }

  protected LineNode getRightSide(final LineNode side) {
    // Only a ResolvedConflict is accepted; other nodes make the cast throw.
    return ((ResolvedConflict)side).getRight();
  }

  @Override
  protected String getMenuLabel() {
    return owner.labels != null ? owner.labels.prefix : "Apply Selection to Right";
  }
}
