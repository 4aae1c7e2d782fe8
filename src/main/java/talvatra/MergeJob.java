/*
 * Confirmation handler that, when affirmed, passes its stored dialog page, entry and displayer to
 * the owning action's prepareMerge.
 */
package talvatra;

class MergeJob extends OkCancelHandler {
  final MergeFromBranchPage mergeRun;
  final AbstractEntry target;
  final DialogDisplayer revision;

  final MergeFromBranchAction owner;

  MergeJob(final MergeFromBranchAction owner, final MergeFromBranchPage mergeRun, final AbstractEntry target,
           final DialogDisplayer revision) {
    this.owner = owner;
    this.mergeRun = mergeRun;
    this.target = target;
    this.revision = revision;
  }

  @Override
  protected void onAffirm() {
    owner.prepareMerge(mergeRun, target, revision);
  }
}
