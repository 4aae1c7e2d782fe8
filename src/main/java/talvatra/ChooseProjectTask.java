/*
 * On affirm, opens every project the loader returns in one call. If the list is empty, it runs a
 * single frame action chosen from the loader's flags.
 */
package talvatra;

import java.util.List;

class ChooseProjectTask extends AbstractRunnable {

  final ProjectLoader projectLoader;
  final ProjectFrame project;
  final WorkingCopyOpener owner;

  ChooseProjectTask(final WorkingCopyOpener opener, final ProjectLoader projectLoader, final ProjectFrame project) {
    this.owner = opener;
    this.projectLoader = projectLoader;
    this.project = project;
  }

  @Override
  protected void onAffirm() {
    final List list = projectLoader.getProjects();
    if (list.size() > 0) {
      project.getProjectActions().openAll(list);
    } else {
      // isRequired is checked before isNew, so checkout wins when both are set. createModule runs
      // only when neither flag holds.
      if (projectLoader.isRequired()) {
        project.runAction(ActionIds.checkout);
      } else if (projectLoader.isNew()) {
        project.runAction(ActionIds.createProject);
      } else {
        project.runAction(ActionIds.createModule);
      }
    }
  }

}
