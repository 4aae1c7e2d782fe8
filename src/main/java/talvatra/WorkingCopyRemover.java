/*
 * Removes working-copy roots from the current project. The action is enabled only when every
 * selected tree node is a directory whose file entry is a root. Performing it gathers the selected
 * root files and opens a timed confirmation. If the selection covers all of the project's roots,
 * it offers to remove the whole project through RemoveProjectAction; otherwise
 * RemoveWorkingCopiesAction drops only the selected roots. Those helpers read the settings,
 * eventBus and workspace fields.
 */
package talvatra;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class WorkingCopyRemover extends BaseActionHandler {
  final SettingsStore settings;
  final RelocateListener eventBus;
  final ProjectWorkspace workspace;

  public WorkingCopyRemover(@NotNull ActionState state, ProjectWorkspace workspace, SettingsStore settings, RelocateListener eventBus) {
    super(state);
    this.settings = settings;
    this.eventBus = eventBus;
    this.workspace = workspace;
    refresh();
  }

  @Override
  protected boolean hasSelection(@NotNull ActionState state) {
    // The superclass's own check comes first, and an empty node list disables the action.
    if (!super.hasSelection(state))
      return false;

    final List nodes = state.getNodes(true);
    if (nodes.isEmpty()) {
      return false;
    } else {
      // Any node that is not a directory, has no file node or isn't a root disables the action;
      // for example, selecting a root together with a subfolder inside it returns false.
      for (final Iterator iterator = nodes.iterator(); iterator.hasNext(); ) {
        final FileTreeNode node = (FileTreeNode)iterator.next();
        if (!(node instanceof DirectoryNode)) {
          return false;
        }
        final FileNode2 fileNode = ((DirectoryNode)node).getFileNode();
        if (fileNode == null || !fileNode.getEntry().isRoot()) {
          return false;
        }
      }

      return true;
    }
  }

  protected void confirmRemoval(@NotNull ActionState state) {
    final Project project = Log2.requireNonNull(workspace.getProject());
    final FileSet roots = project.getRoots();
    final Set removed = new HashSet();
    // These casts and getFileNode calls depend on hasSelection having already accepted the same
    // nodes.
    for (final Iterator iterator = state.getNodes(true).iterator(); iterator.hasNext();)
      removed.add(((DirectoryNode)iterator.next()).getFileNode().getEntry().getFile());
    final ActionContext context = workspace.getContext();

    // If, for example, the roots are {A, B}, selecting both A and B offers to remove the project,
    // while selecting only A removes that root. A project with no roots always takes this branch,
    // because containsAll of an empty collection is true.
    if (removed.containsAll(roots.getFiles())) {

      new TimedConfirmDialog(
          ProjectMessages.getRemoveWorkingCopyText(),
          "Do you want to remove the project?",
          "You have selected to remove all working copies. This is not possible, but you may remove the project instead.",
          "Remove Project", false, null, context.getSettings()).setHandler(new RemoveProjectAction(this, project));
    } else {
      final String caption;
      // The wording depends on the number of distinct selected files.
      if (removed.size() == 1)
        caption = "Are you sure to remove the selected working copy from the project?";
      else
        caption = "Are you sure to remove the selected working copies from the project?";

      new TimedConfirmDialog(
          ProjectMessages.getRemoveWorkingCopyText(),
          caption,
          "This will not remove any files on disk. Only the link within the project will be removed.",
          "Remove", false, null, context.getSettings()).setHandler(new RemoveWorkingCopiesAction(this, roots, removed, project, context));
    }
  }

  protected boolean canRemove(@NotNull ActionState state) {
    // Enablement, through checkEnabled, and acceptance both come down to hasSelection.
    return hasSelection(state);
  }

  @Override
  protected boolean checkEnabled(@NotNull Object item) {
    return canRemove((ActionState)item);
  }

  @Override
  protected void performFor(@NotNull Object item) {
    confirmRemoval((ActionState)item);
  }

  @Override
  protected boolean accepts(@NotNull Object state) {
    return hasSelection((ActionState)state);
  }
}
