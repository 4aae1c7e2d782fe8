/*
 * Table column that shows, and sorts by, whether a ComparisonNode's properties changed: each row's
 * value is cast to ComparisonNode, and its isPropsChanged flag picks the Modified or Unchanged
 * label. The untyped getText and compare overrides cast their arguments to TableRow and delegate
 * to the typed methods.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class ChangeFlagComparator extends AbstractMergeInfoRenderer {
  public ChangeFlagComparator() {
    super(DiffTexts.getPropertiesColumnTitle());
  }

  public String getStatusText(@NotNull TableRow row) {

    return ((ComparisonNode) row.getValue()).isPropsChanged()
        ? ChangeStatus.modified.getName()
        : ChangeStatus.unchanged.getName();
  }

  public int compareStatus(@NotNull TableRow rowA,
                           @NotNull TableRow rowB,
                           boolean coloredMode) {
    // The flags are boxed to Boolean for compareValues, and applyDirection then adjusts that
    // result according to coloredMode.
    return Comparators.applyDirection(
        Comparators.compareValues(
            Boolean.valueOf(((ComparisonNode) rowA.getValue()).isPropsChanged()),
            Boolean.valueOf(((ComparisonNode) rowB.getValue()).isPropsChanged())),
        coloredMode);
  }

  @Override
  public String getText(@NotNull Object element) {
    return getStatusText((TableRow) element);
  }

  @Override
  public int compare(@NotNull Object objA, @NotNull Object objB, boolean coloredMode) {
    return compareStatus((TableRow) objA, (TableRow) objB, coloredMode);
  }
}
