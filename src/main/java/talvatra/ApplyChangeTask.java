/*
 * On confirmation, asks the owning DiffMergeModel to take each side the dialog options flag,
 * passing null for an unflagged side, and hands on the continuation.
 */
package talvatra;

class ApplyChangeTask extends OkCancelHandler {
  final TwoSidedOptions change;
  final Runnable runnable;
  final DiffMergeModel owner;

  ApplyChangeTask(DiffMergeModel owner, TwoSidedOptions change, Runnable runnable) {
    this.owner = owner;
    this.change = change;
    this.runnable = runnable;
  }

  @Override
  protected void onAffirm() {
    owner.takeSide(change.isLeftFlag() ? owner.left : null, change.isRightFlag() ? owner.right : null, runnable);
  }
}
