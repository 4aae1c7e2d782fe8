/*
 * Labels the items of a group field with their repository paths and keeps the options dialog it
 * belongs to.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class SubPathCombo extends GroupField {
  @NotNull
  final RevisionGraphOptionsDialog owner;

  SubPathCombo(RevisionGraphOptionsDialog panel, String label, Composite parent) {
    super(label, parent);
    owner = panel;
  }

  /**
   * Items are labelled by their raw path string.
   */
  @NotNull
  protected String getRevisionName(@NotNull RepositoryPath revision) {
    final String name = revision.getPath();
    return name;
  }

  @Override
  @NotNull
  protected String toLabel(@NotNull Object property) {
    // Every property must be a RepositoryPath; anything else fails here with a ClassCastException.
    return getRevisionName((RepositoryPath) property);
  }
}
