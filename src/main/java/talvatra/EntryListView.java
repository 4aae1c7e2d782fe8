/*
 * List field of repository roots for UnlockListController; each group is labelled with its root's
 * name followed by the root's path in parentheses.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;

class EntryListView extends GroupField {
  final UnlockListController owner;

  EntryListView(final UnlockListController controller, final String id, final Composite parent) {
    super(id, parent);
    owner = controller;
  }

  protected String formatName(final BugtraqGroup group) {
    if (group == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // A group without a root fails here through requireNonNull.
    final LocalRoot i = Checks.requireNonNull(group.getRoot());
    // For a root named app at /work/app this yields "app (/work/app)".
    final String s = i.getName() + " (" + i.getPath() + ")";
    if (s == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return s;
  }

  @Override
  protected String toLabel(final Object element) {
    if (element == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Every list element is cast to BugtraqGroup; any other type throws ClassCastException.
    final String s = formatName((BugtraqGroup) element);
    if (s == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return s;
  }
}
