/*
 * Removes the projects listed by an obsolete-projects dialog from the project list on affirm and
 * logs each removal that succeeds. onDone runs after every handled option.
 */
package talvatra;

import java.util.Set;

class ObsoleteProjectsTask extends AbstractRunnable {

  final Runnable onDone;
  final ObsoleteProjectsDialog removalTask;
  final ProjectList currentProject;
  final Logger2 log;
  final WorkingCopyOpener owner;

  ObsoleteProjectsTask(WorkingCopyOpener opener, Runnable onDone, ObsoleteProjectsDialog removalTask, final ProjectList currentProject, Logger2 log) {
    this.owner = opener;
    this.onDone = onDone;
    this.removalTask = removalTask;
    this.currentProject = currentProject;
    this.log = log;
  }

  @Override
  public void handleOption(int option) {
    super.handleOption(option);
    onDone.run();
  }

  @Override
  protected void onAffirm() {
    for (Project removal : (Set<Project>)removalTask.getPath()) {
      // A false result from removeProject is skipped without logging.
      if (currentProject.removeProject(removal)) {
        log.info("Removed obsolete project '" + removal.getName() + "' (" + removal.getRoots() + ").");
      }
    }
  }

}
