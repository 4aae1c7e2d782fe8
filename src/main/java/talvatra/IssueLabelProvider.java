/*
 * Table column that labels each row, expected to be a NamedEntry, with that entry's description.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class IssueLabelProvider extends AbstractTextColumn {
  final ResolveIssueDialog dialog;

  IssueLabelProvider(ResolveIssueDialog dialog, String title) {
    super(title);
    this.dialog = dialog;
  }

  public String getLabel(@NotNull NamedEntry version) {
    return version.getDescription();
  }

  @Override
  public String getText(@NotNull Object entry) {
    // Casts the raw row, so a row that is not a NamedEntry throws ClassCastException.
    return this.getLabel((NamedEntry)entry);
  }
}
