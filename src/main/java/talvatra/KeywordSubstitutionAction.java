/*
 * Enables keyword substitution when targets.isAllMatch holds. perform schedules a KeywordQuery
 * over the selected paths, and the query's result reaches KeywordDialog through
 * KeywordResultHandler.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class KeywordSubstitutionAction extends ActionHandler2
{
  public KeywordSubstitutionAction( @NotNull final ActionState actionState, @NotNull final ActionContext actionContext )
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
    SimpleOperationCommand.schedule( context, new KeywordQuery( NodeUtil.collectPaths( targets.getItems(), false, true ), context ) );
  }
}
