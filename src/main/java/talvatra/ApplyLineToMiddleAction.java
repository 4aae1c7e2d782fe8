/*
 * Chunk action registered on the right pane that maps a line to its counterpart in the merge pane.
 * The label comes from owner.labels.tooltip, or a fixed default when labels is null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ApplyLineToMiddleAction extends ChunkActionBase {

  @NotNull
  final AreaPanel owner;

  ApplyLineToMiddleAction(final AreaPanel _owner, final boolean menu, final BasePane editor, final BasePane menuEditor, final String mnemonic) {
    super(menu, editor, menuEditor, mnemonic);
    owner = _owner;
  }

  @Override
  protected ContainedItem mirror(final ContainedItem node) {
    final LineNode current = (LineNode)node;
    return getMiddleSide(current);
  }

  protected LineNode getMiddleSide(final LineNode current) {
    // The node must be a MergeContext; any other node makes the cast throw ClassCastException.
    return ((MergeContext)current).getMergeState();
  }

  @Override
  protected String getLabel() {
    return owner.labels != null ? owner.labels.tooltip : "Apply Line to Middle";
  }
}
