/*
 * Confirmation handler that, once affirmed, closes the workspace's project and then removes the
 * project from the project tree in the settings.
 */
package talvatra;

class RemoveProjectAction extends AbstractRunnable {
  final Project project;
  final WorkingCopyRemover owner;

  RemoveProjectAction(WorkingCopyRemover remover, Project projectToRemove) {
    super();
    owner = remover;
    project = projectToRemove;
  }

  @Override
  protected void onAffirm() {
    owner.workspace.closeProject();
    owner.settings.getProjectList().getTree().removeProject(project);
  }
}
