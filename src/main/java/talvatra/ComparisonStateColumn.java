/*
 * A table column that shows and sorts rows by the state of the ComparisonNode each TableRow holds.
 * getText and compare take plain objects and cast them to TableRow, then pass them to the typed
 * methods.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class ComparisonStateColumn extends AbstractMergeInfoRenderer {
  public static final String COLUMN_NAME = DiffTexts.getStateColumnTitle();

  public ComparisonStateColumn() {
    super(COLUMN_NAME);
  }

  public String getDisplayName(@NotNull TableRow row) {
    // Shows the state's own name; a row holding any other value fails the cast.
    return ((ComparisonNode) row.getValue()).getState().getName();
  }

  /**
   * Rows sort by status order, added first and unchanged last, before applyDirection applies
   * coloredMode.
   */
  public int compareNames(@NotNull TableRow rowA, @NotNull TableRow rowB, boolean coloredMode) {
    // compareValues orders the two states, and applyDirection then receives that result together
    // with the flag.
    return Comparators.applyDirection(
        Comparators.compareValues(
            ((ComparisonNode) rowA.getValue()).getState(),
            ((ComparisonNode) rowB.getValue()).getState()),
        coloredMode);
  }

  @Override
  public String getText(@NotNull Object element) {
    return getDisplayName((TableRow) element);
  }

  @Override
  public int compare(@NotNull Object objA, @NotNull Object objB, boolean coloredMode) {
    return compareNames((TableRow) objA, (TableRow) objB, coloredMode);
  }
}
