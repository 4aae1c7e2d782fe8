/*
 * Chunk action registered on the merge pane that maps a line to the right-side context of its
 * conflict in the right pane. The label is owner.labels.footer, or a default when labels is null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ApplyLineToRightAction extends ChunkActionBase {

  @NotNull
  final AreaPanel owner;

  ApplyLineToRightAction(final AreaPanel _owner, final boolean menu, final BasePane editor, final BasePane menuEditor, final String mnemonic) {
    super(menu, editor, menuEditor, mnemonic);
    owner = _owner;
  }

  @Override
  protected ContainedItem mirror(final ContainedItem node) {
    final LineNode current = (LineNode)node;
    return getRightSide(current);
  }

  protected LineNode getRightSide(final LineNode current) {
    // Only a ResolvedConflict is accepted; any other node makes the cast throw.
    return ((ResolvedConflict)current).getRight();
  }

  @Override
  protected String getLabel() {
    return owner.labels != null ? owner.labels.footer : "Apply Line to Right";
  }
}
