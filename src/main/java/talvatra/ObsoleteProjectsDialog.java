/*
 * Confirmation dialog that lists projects considered obsolete, each with a check box, and relabels
 * OK as Remove. All given projects start checked. The check model edits obsoleteProjects, the
 * change listener keeps Remove enabled only while at least one box is checked, and getPath gives
 * the caller the checked set, read-only. The wording of the message is singular or plural
 * depending on the number of projects passed in.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ObsoleteProjectsDialog extends MessageDialog {
  /**
   * Package-private so the helper classes can read and edit it directly; being a HashSet, it
   * merges duplicates from the input.
   */
  final Set obsoleteProjects;
  private final Collection projects;

  public ObsoleteProjectsDialog(@NotNull Collection projects, @NotNull DialogDisplayer displayer) {
    // The messages depend on the size of the input collection, not on how many boxes are checked.
    super(2160, obsoleteMessage(projects.size()), rootMissingMessage(projects.size()), displayer);
    obsoleteProjects = new HashSet();
    this.projects = projects;
    obsoleteProjects.addAll(projects);
    getOkAction().setText("Remove");
    // Runs only after the set has been created and filled, because it reads the set's size.
    updateRemoveEnabled();
    setTitle("Obsolete Projects");
  }

  @Override
  @NotNull
  protected Control createContent(@NotNull Composite composite) {
    final RevisionTable builder = new RevisionTable(true, composite);
    builder.addColumn(new ObsoleteCheckModel(this));
    builder.addColumn(new ObsoleteLabelProvider(this, OpenProjectStrings.projectNameLabel()));
    builder.setHeaderVisible(false);
    builder.setVisibleSize(8, 300);
    // The table receives its own copy of the projects, in the collection's iteration order.
    builder.setRows(new ArrayList(projects));
    builder.addRefreshListener(new ObsoleteChangeListener(this));
    builder.setRowFilter(new ObsoleteContentProvider(this, false));
    return builder.build();
  }

  public Set getPath() {
    // Returns a read-only view, so later changes to the set still show through it.
    return Collections.unmodifiableSet(obsoleteProjects);
  }

  final void updateRemoveEnabled() {
    getOkAction().setEnabled(obsoleteProjects.size() > 0);
  }

  private static String obsoleteMessage(int size) {
    // Only a count of exactly 1 uses the singular; 0 and larger counts use the plural.
    if (size == 1)
      return "The following project seems to be obsolete. Remove it?";
    else
      return "The following projects seem to be obsolete. Remove them?";
  }

  private static String rootMissingMessage(int size) {
    if (size == 1)
      return "The root directory could not be found, possibly because it has been moved or is temporarily unavailable. Unselect it to keep it, otherwise it will be removed.";
    else
      return "The root directories could not be found, possibly because they have been moved or are temporarily unavailable. Unselect the projects you want to keep, all others will be removed.";
  }
}
