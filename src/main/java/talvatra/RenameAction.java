/*
 * Renames the selected group or project through a RenameDialog prefilled with its current name.
 * The action is enabled when the selected node holds either a folder or a project entry. The
 * dialog is shown with a task that applies the entered name on confirmation: RenameGroupTask for a
 * folder, ProjectSwitchTask for a project.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.KeyStroke;

final class RenameAction extends SelectionAdapter2 {
  final ProjectTreeView treeView;
  final ProjectManagerDialog owner;
  private final DialogDisplayer options;

  public RenameAction(@NotNull NodeSelection selection, @NotNull ProjectTreeView treeView, @NotNull ProjectManagerDialog owner, @NotNull DialogDisplayer options) {
      super(selection);
      this.treeView = treeView;
      this.owner = owner;
      this.options = options;
      this.setName(ProjectActionLabels.getRenameLabel());
      this.setAccelerator(KeyStroke.create(0, 16777227));
      this.updateEnabled();
  }

  protected boolean isApplicable(@NotNull NodeSelection selection) {
      ObjectNode2 node = (ObjectNode2)selection.getSelectedNode();
      if(node == null) {
          return false;
      }

      ProjectNode projectNode = (ProjectNode)node.getValue();
      if(projectNode == null) {
          return false;
      }

      // Either kind qualifies, unlike OpenProjectAction, which accepts only projects.
      return projectNode.asProject() != null || projectNode.asFolder() != null;
  }

  protected void runRename(@NotNull NodeSelection selection) {
      ObjectNode2 node = (ObjectNode2)Checks.notNull(selection.getSelectedNode());
      ProjectFolder folder = ((ProjectNode)node.requireValue()).asFolder();
      ProjectEntry entry;
      RenameDialog dialog;
      // A folder is checked first, so a node answering to both asFolder and asProject is renamed
      // as a group.
      if(folder != null) {
          // The first argument is the text prefilled in the field; "Rename" is the window title.
          dialog = new RenameDialog(folder.getName(), "Rename", "Rename group", "Enter the new name of the group.", "Name", "Rename", this.options);
          dialog.show(new RenameGroupTask(this, folder, dialog));
      } else {
          entry = ((ProjectNode)node.requireValue()).asProject();
          // If the selection has become neither a folder nor a project since the action was
          // enabled, nothing is shown.
          if(entry != null) {
              dialog = new RenameDialog(entry.getName(), "Rename", "Rename project", "Enter the new name of the project.", "Name", "Rename", this.options);
              dialog.show(new ProjectSwitchTask(this, entry, dialog));
          }
      }
  }

  @Override
  protected void perform(@NotNull Object selection) {
      this.runRename((NodeSelection)selection);
  }

  @Override
  protected boolean isEnabled(@NotNull Object selection) {
      return this.isApplicable((NodeSelection)selection);
  }
}
