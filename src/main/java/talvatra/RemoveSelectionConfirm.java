/*
 * Confirm handler for a target selection. It works like RemoveItemConfirm, but the paths come from
 * the TargetSet's targets.
 */
package talvatra;

class RemoveSelectionConfirm
   extends OkCancelHandler
{
   final RemoveDialog dialog;
   final TargetSet selection;
   final WorkingCopyRemoveAction owner;

   RemoveSelectionConfirm( WorkingCopyRemoveAction owner, RemoveDialog dialog, TargetSet selection )
   {
      this.owner = owner;
      this.dialog = dialog;
      this.selection = selection;
   }

   @Override
   protected void onAffirm()
   {
      // The choices are read at confirmation time, after the dialog has stored them.
      boolean perform = this.dialog.perform();
      boolean force = this.dialog.isForce();
      RefreshingCommand.run( this.owner.context, new RemoveOperation( NodeUtil.collectPaths( this.selection.getTargets(), false, true ), perform, force ), WorkingCopyRemoveAction.getRemoveLabel() );
   }
}
