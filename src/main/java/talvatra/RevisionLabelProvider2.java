package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class RevisionLabelProvider2 extends GroupField {
  @NotNull
  final RevisionGraphOptionsDialog owner;

  RevisionLabelProvider2(RevisionGraphOptionsDialog panel, String label, Composite parent) {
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
    return getRevisionName((RepositoryPath) property);
  }
}
