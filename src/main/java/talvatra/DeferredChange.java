/*
 * Holds the arguments of one line copy between panes so a ChangeQueue can run it later. run
 * forwards every stored field to MergeActionHandler.performChange, so the change works on the
 * panes, models and items captured when it was queued.
 */
package talvatra;

class DeferredChange implements Runnable {
   final int offset;
   final BasePane source;
   final BasePane target;
   final LineModel sourceModel;
   final LineModel targetModel;
   final ContainedItem sourcePosition;
   final ContainedItem targetPosition;
   final MergeActionHandler owner;

   DeferredChange(MergeActionHandler owner, int offset, BasePane source, BasePane target, LineModel sourceModel, LineModel targetModel, ContainedItem sourcePosition, ContainedItem targetPosition) {
      this.owner = owner;
      this.offset = offset;
      this.source = source;
      this.target = target;
      this.sourceModel = sourceModel;
      this.targetModel = targetModel;
      this.sourcePosition = sourcePosition;
      this.targetPosition = targetPosition;
   }

   @Override
   public void run() {
      this.owner.performChange(this.offset, this.source, this.target, this.sourceModel, this.targetModel, this.sourcePosition, this.targetPosition);
   }
}
