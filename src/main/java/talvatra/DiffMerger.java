/*
 * Forwards line-change notifications into the inherited merge-action handling: onLineChanged casts
 * both sides to LineNode, and compareNodes passes them to applyChange with the moved-without-edits
 * flag and ChangeQueue.DEFAULT. resolveAction picks each item's action kind through styleOf.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class DiffMerger extends MergeActionHandler implements Aligner {
  private final ColorProvider colorProvider;

  public DiffMerger(final @NotNull TextPane leftPane,
                    final @NotNull TextPane rightPane,
                    final @NotNull EditorBinding editorBinding,
                    final @NotNull ColorProvider colorProvider) {
    super(leftPane, rightPane, editorBinding);
    this.colorProvider = colorProvider;
  }

  public void compareNodes(final LineNode leftData, final LineNode rightData, final boolean movedWithoutEdits) {
    applyChange(
      leftData,
      rightData,
      movedWithoutEdits,
      ChangeQueue.DEFAULT
    );
  }

  protected ActionKind styleOf(final LineNode lineNode) {
    // Empty lines never get an action; every other line type takes whatever kind the color
    // provider currently reports.
    return lineNode.getType() == LineType.EMPTY ? ActionKind.NONE : colorProvider.getActionKind();
  }

  @Override
  protected ActionKind resolveAction(final ContainedItem item) {
    return styleOf((LineNode)item);
  }

  @Override
  public void onLineChanged(final Object leftData, final Object rightData, final boolean movedWithoutEdits) {
    compareNodes((LineNode)leftData, (LineNode)rightData, movedWithoutEdits);
  }
}
