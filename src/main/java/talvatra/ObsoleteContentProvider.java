/*
 * Row filter for the dialog's table that matches projects by name, using a matcher source built
 * with the default match options. Each row value is cast to Project.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ObsoleteContentProvider extends FilterMatcher {
  final ObsoleteProjectsDialog owner;

  ObsoleteContentProvider(ObsoleteProjectsDialog dialog, boolean option) {
    super(option);
    owner = dialog;
  }

  @Override
  @NotNull
  protected MatcherSource getSource() {
    return new MatcherSourceFactory(MatchOptions.DEFAULT);
  }

  public String formatProject(@NotNull Project project) {
    return project.getName();
  }

  @Override
  public String toText(@NotNull Object value) {
    return formatProject((Project)value);
  }
}
