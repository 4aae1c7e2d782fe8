/*
 * Enables the needs-lock toggle when targets.isAllMatch holds and schedules a NeedsLockQuery over
 * the selected paths. Its NeedsLockCallback then writes svn:needs-lock on all of them at once.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class NeedsLockAction extends ActionHandler2
{
  public NeedsLockAction( @NotNull final ActionState actionState, @NotNull final ActionContext actionContext )
  {
    super( actionState, actionContext );

    initialize();
  }

  @Override
  protected boolean isApplicable( final ListTargets targets, final TargetSet targetSet )
  {
    return targets.isAllMatch();
  }

  @Override
  protected void performWithTargets( final ActionState state, final TargetSet targets )
  {
  }

  @Override
  protected void perform( final ActionState state, final ListTargets targets )
  {
    SimpleOperationCommand.schedule( context, new NeedsLockQuery( NodeUtil.collectPaths( targets.getItems(), false, true ), context ) );
  }
}
