/*
 * Action handler that hides the remote state column of its repository and clears the remote state
 * on every root of the current change event. create returns an instance only while the session is
 * active. Both perform variants ignore their targets and do the same work.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Always applicable; both perform variants hide the remote state column and refresh the event's
 * entries.
 */
public final class RemoteStateClear extends ActionHandler2 {

  /**
   * Returns null when the session is inactive, so callers must handle the missing action.
   */
  @Nullable
  public static RemoteStateClear create(@NotNull ActionState state, @NotNull RepositoryModel repository, @NotNull ActionContext actionContext) {
    if (!actionContext.getSession().isActive()) {
      return null;
    }

    return new RemoteStateClear(state, repository, actionContext);
  }

  /**
   * Clears the remote state of every root of the event, then finishes the event; the items must
   * be non-null.
   */
  public static void closeAll(ProjectState evt) {
    // Every item must be a DriveApplicability; otherwise the cast throws before finish is reached.
    for (Object item : Log2.requireNonNull(evt.getItems())) {
      ((DriveApplicability) item).clearRemoteState();
    }
    // finish runs only after every root has been cleared.
    evt.finish();
  }

  @NotNull
  private final RepositoryModel target;

  private RemoteStateClear(@NotNull ActionState actionState, @NotNull RepositoryModel repository, @NotNull ActionContext actionContext) {
    super(actionState, actionContext);
    target = repository;
    // Called last, once the target field is assigned.
    initialize();
  }

  @Override
  protected boolean isApplicable(ListTargets targets, TargetSet unlockTargets) {
    // Targets are never consulted, so the action stays enabled whatever is selected.
    return true;
  }

  @Override
  protected void perform(ActionState state, ListTargets targets) {
    RemoteStateColumn.setColumnVisible(false, target);
    closeAll(context.getChangeEvent());
  }

  @Override
  protected void performWithTargets(ActionState state, TargetSet unlockTargets) {
    RemoteStateColumn.setColumnVisible(false, target);
    closeAll(context.getChangeEvent());
  }
}
