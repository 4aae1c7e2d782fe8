/*
 * Confirm handler for removing list items. On OK it reads the dialog's delete-locally and force
 * choices and runs a RemoveOperation on the items' paths through RefreshingCommand.
 */
package talvatra;

class RemoveItemConfirm
   extends OkCancelHandler
{
   final RemoveDialog dialog;
   final ListTargets selection;
   final WorkingCopyRemoveAction owner;

   RemoveItemConfirm( WorkingCopyRemoveAction owner, RemoveDialog dialog, ListTargets items )
   {
      this.owner = owner;
      this.dialog = dialog;
      this.selection = items;
   }

   @Override
   protected void onAffirm()
   {
      // The choices are read at confirmation time, after the dialog has stored them.
      boolean perform = this.dialog.perform();
      boolean force = this.dialog.isForce();
      RefreshingCommand.run( this.owner.context, new RemoveOperation( NodeUtil.collectPaths( this.selection.getItems(), false, true ), perform, force ), WorkingCopyRemoveAction.getRemoveLabel() );
   }
}
