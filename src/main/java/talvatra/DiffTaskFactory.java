/*
 * Starts a patch of local changes for whichever kind of selection the action receives, opening
 * CreatePatchDialog with a task that runs on OK. Only the TargetSet path makes the dialog
 * recursive; it writes one target at the chosen depth through RevisionDiffTask. The other two
 * paths go through publishPatch, which writes each collected path in turn.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class DiffTaskFactory extends MultiActionHandler {
  private final CheckableProvider checkable;
  private final PatchSettingsProvider settingsProvider;

  public DiffTaskFactory(@NotNull ActionState state, CheckableProvider checkable, PatchSettingsProvider settingsProvider, @NotNull ActionContext context) {
    super(state, context);
    this.checkable = checkable;
    this.settingsProvider = settingsProvider;
    updateState();
  }

  @Override
  protected boolean isApplicable(@NotNull ListTargets nodes, @NotNull TargetSet flags, @NotNull SelectionState selection) {
    if(nodes.size() == 0){
      return true;
    } else if(flags.allMatch()) {
      return true;
    } else if(selection.getSelection() != null) {
      return true;
    }
    return false;
  }

  @Override
  protected void perform(@NotNull ActionState context, @NotNull ListTargets parentChainOfSelectedCard) {
    CreatePatchDialog dialog = new CreatePatchDialog(false, this.context, this.settingsProvider, this.checkable, this.context.getDialog());
    dialog.show(new LocalDiffTask(this, dialog, parentChainOfSelectedCard, context));
  }

  @Override
  protected void performWithTargets(@NotNull ActionState state, @NotNull TargetSet menu) {
    CreatePatchDialog dialog = new CreatePatchDialog(true, this.context, this.settingsProvider, this.checkable, this.context.getDialog());
    dialog.show(new RevisionDiffTask(this, menu, dialog));
  }

  @Override
  protected void performWithState(@NotNull ActionState context, @NotNull SelectionState selection) {
    CreatePatchDialog dialog = new CreatePatchDialog(false, this.context, this.settingsProvider, this.checkable, this.context.getDialog());
    dialog.show(new ListDiffTask(this, selection, dialog, context));
  }

  final void publishPatch(CreatePatchDialog dialog, List nodes, FileTreeNode node, SvnContext widget) {
    // Converts the nodes to paths for PatchListWriter. The node's local root, when a node is
    // given, becomes the file argument for each diff call; otherwise that argument is null.
    List list = NodeUtil.collectPaths(nodes, false, true);
    LocalRoot root = node != null ? node.getLocalRoot() : null;
    SimpleOperationCommand.schedule(widget, new PatchListWriter(list, dialog.getOutputFile(), dialog.getDiffOptions(), root));
  }
}
