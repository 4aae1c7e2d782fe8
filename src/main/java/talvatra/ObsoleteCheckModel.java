/*
 * Check-box column model whose state is membership in the dialog's obsoleteProjects set, so the
 * set the dialog returns follows the boxes directly.
 */
package talvatra;

class ObsoleteCheckModel extends SelectionContext {
  final ObsoleteProjectsDialog owner;

  ObsoleteCheckModel(ObsoleteProjectsDialog dialog) {
    super();
    owner = dialog;
  }

  protected boolean isProjectChecked(Project project) {
    return owner.obsoleteProjects.contains(project);
  }

  protected void setProjectChecked(Project project, boolean checked) {
    // Because the set is a HashSet, adding a project that is already present or removing one that
    // is absent changes nothing.
    if (checked)
      owner.obsoleteProjects.add(project);
    else
      owner.obsoleteProjects.remove(project);
  }

  @Override
  protected void setChecked(Object project, boolean checked) {
    setProjectChecked((Project)project, checked);
  }

  @Override
  protected boolean isChecked(Object project) {
    return isProjectChecked((Project)project);
  }
}
