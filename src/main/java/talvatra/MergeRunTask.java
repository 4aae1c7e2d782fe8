/*
 * The background part of a merge. execute asks the MergeProvider for an operation, passing a
 * notifier built on a fresh ResultState. It then either runs the merge command directly or hands
 * off to MergeEdtRunnable to show the merge dialog.
 */
package talvatra;

public final class MergeRunTask extends SubversionTask {
   private final NodeFactory provider;
   private final MergeProvider mergeProvider;
   final boolean dryRun;
   final MergeTarget target;

   public MergeRunTask(final NodeFactory provider, final ClientContext2 context, final DialogDisplayer displayer, final MergeProvider mergeProvider, final boolean dryRun, final MergeTarget target) {
      super(context, displayer);
      // Only context and displayer are checked, and only after the superclass has already received
      // them.
      if(context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      } else if(displayer == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
      } else {
         this.provider = provider;
         this.mergeProvider = mergeProvider;
         this.dryRun = dryRun;
         this.target = target;
      }
   }

   @Override
   protected EdtRunnable execute(final Context session, final CommandRequest request, final CancelToken progress) {
      ResultState state = ResultState.create();
      MergeNotifyHandler notifier = new MergeNotifyHandler(state, this.mergeProvider.getRepository().getUrl(), this.target.getLocation().getPath(), this.provider);
      MergeOperation2 operation = this.mergeProvider.createOperation(session, notifier, request, progress);
      // Example: with no changes and dryRun false, the command runs through RefreshingCommand and
      // null is returned, so no dialog opens. With dryRun true, the dialog opens even without
      // changes.
      if(!operation.hasChanges() && !this.dryRun) {
         RefreshingCommand.run(this.target.getContext(), operation.getContext(), MergeConfirmTask.getJobInfo());
         return null;
      } else {
         String title = this.mergeProvider.getTitle();
         return new MergeEdtRunnable(this, notifier, operation, title);
      }
   }
}
