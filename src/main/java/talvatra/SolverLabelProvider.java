/*
 * Table column whose text is each entry's file pattern. getText casts the entry to
 * MergeToolSettings, so any other type throws ClassCastException, and null throws
 * IllegalArgumentException.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class SolverLabelProvider extends AbstractTextColumn {

  final ConflictSolverSettingsPage page;

  SolverLabelProvider(ConflictSolverSettingsPage solverPage, String columnTitle) {
    super(columnTitle);
    this.page = solverPage;
   }

  public String getLabel(@NotNull MergeToolSettings data) {
    if (data == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    return data.getFilePattern();
  }

  public String getText(@NotNull Object entry) {
    if (entry == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    return getLabel((MergeToolSettings)entry);
  }
}
