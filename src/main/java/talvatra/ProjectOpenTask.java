/*
 * On affirm, executes the frame's browse operation only when the startup task has pending work,
 * first substituting a variant that carries the task's source if one is set. On cancel, it opens
 * the startup project instead.
 */
package talvatra;

class ProjectOpenTask extends AbstractRunnable {

  final ProjectStartup task;
  final ProjectFrame project;
  final WorkingCopyOpener owner;

  ProjectOpenTask(WorkingCopyOpener opener, final ProjectStartup task, final ProjectFrame project) {
    this.owner = opener;
    this.task = task;
    this.project = project;
  }

  @Override
  protected void onAffirm() {
    if (task.hasPending()) {
      RepositoryBrowseOperation browse = project.getCommandBinder().getOperation();
      if (task.getSource() != null) {
        browse = browse.withSource(task.getSource());
      }

      browse.execute();
    }
  }

  @Override
  protected void onCancel() {
    owner.openStartupProject(project);
  }

}
