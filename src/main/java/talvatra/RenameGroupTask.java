/*
 * On confirmation, gives the folder the name entered in the dialog and reselects that folder in
 * the owning action's tree view.
 */
package talvatra;

class RenameGroupTask extends ProjectSwitchTaskBase {
  final ProjectFolder folder;
  final RenameDialog dialog;
  final RenameAction owner;

  RenameGroupTask(RenameAction owner, ProjectFolder folder, RenameDialog dialog) {
      this.owner = owner;
      this.folder = folder;
      this.dialog = dialog;
  }

  @Override
  protected void onConfirm() {
      this.folder.setName(this.dialog.getEnteredName());
      this.owner.treeView.selectNode(this.folder);
  }
}
