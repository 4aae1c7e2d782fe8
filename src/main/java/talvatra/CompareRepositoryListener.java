/*
 * On OK, schedules a TwoRevisionDiffOperation built from the dialog's ComparisonSpec and the
 * contexts held by the owning CompareRepositoryCommand.
 */
package talvatra;

class CompareRepositoryListener extends OkCancelHandler {
   final CompareRepositoryDialog dialog;
   final CompareRepositoryCommand owner;

   CompareRepositoryListener(CompareRepositoryCommand owner, CompareRepositoryDialog dialog) {
      this.owner = owner;
      this.dialog = dialog;
   }

   @Override
   protected void onAffirm() {
      // Expects performOk to have set the dialog result before this runs.
      ComparisonSpec migrationSpec = Log2.requireNonNull(this.dialog.getResult());
      SimpleOperationCommand.schedule(this.owner.context, new TwoRevisionDiffOperation(migrationSpec, this.owner.contextProvider, this.owner.compareContext, this.owner.context.getClientContext(), this.owner.context.getDialogs()));
   }
}
