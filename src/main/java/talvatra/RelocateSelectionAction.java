/*
 * Shows the remote-state column and schedules a RefreshRemoteStateOperation over paths chosen by
 * the configured RelocateScope. An instance is created only while the context's session is active.
 * It applies to a single flagged directory target or to a single list target. ROOT covers every
 * root of the change event recursively. Any other scope value uses the one selected node:
 * SELECTED_RECURSIVE is always recursive, and otherwise the workspace's recursive setting decides.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RelocateSelectionAction extends ActionHandler2 {

  @Nullable
  public static RelocateSelectionAction create(@NotNull ActionState state, @NotNull RepositoryModel repository, @NotNull ProjectWorkspace projectWorkspace,
                                               @NotNull RefreshSettings3 refreshSettings3, @NotNull ActionContext actionContext,
                                               @NotNull Callbacks fileTask) {
    // Callers must handle null, which they get whenever the session is inactive.
    if (!actionContext.getSession().isActive()) {
      return null;
    }

    return new RelocateSelectionAction(state, repository, projectWorkspace, refreshSettings3, actionContext, fileTask);
  }

  @NotNull
  private final RepositoryModel target;
  @NotNull
  private final ProjectWorkspace selection;
  @NotNull
  private final RefreshSettings3 scope;
  @NotNull
  private final Callbacks handler;

  private RelocateSelectionAction(@NotNull ActionState actionState, @NotNull RepositoryModel repository, @NotNull ProjectWorkspace projectWorkspace,
                                  @NotNull RefreshSettings3 refreshSettings, @NotNull ActionContext actionContext,
                                  @NotNull Callbacks fileTask) {
    super(actionState, actionContext);
    target = repository;
    selection = projectWorkspace;
    scope = refreshSettings;
    handler = fileTask;
    initialize();
  }

  @Override
  protected boolean isApplicable(ListTargets targets, TargetSet relocateTargets) {
    boolean canRecursive = relocateTargets.isSingleFlagged(true) && relocateTargets.isSingleDirectory(true);
    boolean canSimple = targets.isSingle();
    return canRecursive || canSimple;
  }

  @Override
  protected void perform(ActionState state, ListTargets targets) {
    RemoteStateColumn.setColumnVisible(true, target);
    relocate(context.getChangeEvent());
  }

  @Override
  protected void performWithTargets(ActionState state, TargetSet relocateTargets) {
    RemoteStateColumn.setColumnVisible(true, target);
    relocate(context.getChangeEvent());
  }

  private void relocate(ProjectState evt) {
    List<LocalRoot> paths;
    boolean recursive;
    RelocateScope relocateType = scope.getType();
    if (relocateType == RelocateScope.ROOT) {
      // requireNonNull makes ROOT fail fast if the event carries no items.
      paths = Log2.requireNonNull(evt.getItems()).getIds();
      recursive = true;
    } else {
      FileTreeNode selection = context.getActionState().getNode(false);
      FileNode2 node = CurrentSelection.from(selection);
      // With no usable selection nothing is scheduled, although the column has already been made
      // visible.
      if (node == null) {
        return;
      }

      paths = Collections.singletonList(node.getLocalRoot());

      if (relocateType == RelocateScope.SELECTED_RECURSIVE) {
        recursive = true;
      } else {
        recursive = this.selection.isRecursive();
      }
    }

    // The flag passed is the negation of recursive. Under SELECTED_VIEW with a non-recursive
    // workspace, recursive is false, so true is passed.
    RefreshRemoteStateOperation command = RefreshRemoteStateOperation.create(evt, paths, !recursive, scope, context.getSession(), handler, context.getSettings());
    SimpleOperationCommand.schedule(context, command);
  }
}
