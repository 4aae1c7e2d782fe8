package talvatra;

/**
 * Runs on confirmation only: renames the project to the chosen path, then shows it in the tree and
 * tells the project list, whose listeners show the new name.
 */
class ProjectSwitchTask extends OkCancelHandler {
  final ProjectEntry project;
  final RenameDialog selection;
  final RenameAction owner;

  ProjectSwitchTask(RenameAction owner, ProjectEntry project, RenameDialog selection) {
    this.owner = owner;
    this.project = project;
    this.selection = selection;
  }

  protected void onAffirm() {
    this.project.getProject().setName(this.selection.getEnteredName());
    this.owner.treeView.selectNode(this.project);
    this.owner.owner.addProject(this.project.getProject());
  }
}
