package talvatra;

/**
 * Runs on confirmation only: renames the project to the chosen path, then registers it in both
 * places.
 */
class ProjectSwitchTask extends OptionHandler4 {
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
    this.owner.up.addProject(this.project);
    this.owner.projectList.add(this.project.getProject());
  }
}
