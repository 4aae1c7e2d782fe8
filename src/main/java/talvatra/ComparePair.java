/*
 * Immutable pairing of a FileComparison with the block kind chosen for each side and an optional
 * label. The content getters delegate to the comparison on every call, while the kinds and label
 * are fixed at construction. ComparePreviewTask checks these kinds against the view's settings and
 * uses the label as the right-hand name.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public class ComparePair {
  private final FileComparison comparison;
  private final BlockKind leftRevision;
  private final BlockKind rightRevision;
  private final String label;

  public ComparePair(@NotNull FileComparison comparison, @NotNull BlockKind leftRevision, @NotNull BlockKind rightRevision) {
    // The label defaults to null.
    this(comparison, leftRevision, rightRevision, null);
  }

  public ComparePair(@NotNull FileComparison comparison, @NotNull BlockKind leftRevision, @NotNull BlockKind rightRevision, String label) {
    this.comparison = comparison;
    this.leftRevision = leftRevision;
    this.rightRevision = rightRevision;
    this.label = label;
  }

  @NotNull
  public FileContent getLeft() {
    return comparison.getLeft();
  }

  @NotNull
  public FileContent getRight() {
    return comparison.getRight();
  }

  @NotNull
  public BlockKind getLeftRevision() {
    return leftRevision;
  }

  @NotNull
  public BlockKind getRightRevision() {
    return rightRevision;
  }

  public String getLabel() {
    return label;
  }
}
