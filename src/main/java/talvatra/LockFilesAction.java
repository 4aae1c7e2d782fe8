/*
 * Offers the lock command when every target matches LockAction.ALL_LOCK_FLAGS. It then opens
 * LockDialog and passes it, with the same targets, to LockFilesCallback, which runs the lock once
 * OK is pressed.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class LockFilesAction extends ActionHandler2
{
  private final MessageEditorFactory lockSession;

  public LockFilesAction( final @NotNull ActionState state, final @NotNull ActionContext context, final @NotNull MessageEditorFactory lockSession )
  {
    super( state, context );

    this.lockSession = lockSession;

    initialize();
  }

  @Override
  protected boolean isApplicable( final ListTargets targets, final TargetSet targetSet )
  {
    return targets.allOf( LockAction.ALL_LOCK_FLAGS );
  }

  @Override
  protected void performWithTargets( final ActionState state, final TargetSet targets )
  {
    // Work happens in the ListTargets form of perform; this TargetSet form throws BugException.
    throw new BugException();
  }

  @Override
  protected void perform( final ActionState state, final ListTargets targets )
  {
    final DialogDisplayer displayer = context.getSettings();
    final LockDialog dialog = new LockDialog( lockSession, displayer );

    dialog.show( new LockFilesCallback( this, dialog, targets ) );
  }
}
