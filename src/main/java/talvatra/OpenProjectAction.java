/*
 * Opens the project selected in the manager tree. The action is enabled only when the selected
 * node's value is a project entry. Performing it hands that entry's project to the dialog's
 * switcher, together with a runnable that closes the dialog with code -1 unless another shell is
 * still open over it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.KeyStroke;

class OpenProjectAction extends SelectionAdapter2 {
  final ProjectManagerDialog owner;

  public OpenProjectAction(ProjectManagerDialog owner, NodeSelection selection) {
      super(selection);
      this.owner = owner;
      this.setName("Open Project");
      this.setAccelerator(KeyStroke.create(0, 13));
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

      return projectNode.asProject() != null;
  }

  protected void runOpen(@NotNull NodeSelection selection) {
      ObjectNode2 node = (ObjectNode2)Checks.notNull(selection.getSelectedNode());
      ProjectEntry entry = ((ProjectNode)node.requireValue()).asProject();
      ProjectEntry checkedEntry = Checks.notNull(entry);
      // The close runnable is passed to the switcher rather than run here, so the dialog closes
      // only if and when the switcher invokes it.
      this.owner.switcher.activate(checkedEntry.getProject(), new CloseDialogRunnable(this));
  }

  @Override
  protected void perform(@NotNull Object selection) {
      this.runOpen((NodeSelection)selection);
  }

  @Override
  protected boolean isEnabled(@NotNull Object selection) {
      return this.isApplicable((NodeSelection)selection);
  }
}
