package talvatra;

class MergeConfirmAction extends OkCancelHandler {
   final MergeConfirmTask task;

   MergeConfirmAction(final MergeConfirmTask task) {
      this.task = task;
   }

   @Override
   protected void onAffirm() {
      // Closes the preview window before the merge command starts.
      this.task.windowHost.close();
      RefreshingCommand.run(this.task.context, this.task.mergeContext, MergeConfirmTask.getJobInfo());
   }
}
