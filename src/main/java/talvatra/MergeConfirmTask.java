/*
 * Asks the user to confirm merging the previewed results into the working copy. On affirmation,
 * MergeConfirmAction closes the window host and runs the merge command through RefreshingCommand
 * with this task's contexts.
 */
package talvatra;

import com.miratra.app.gui.WindowHost;

final class MergeConfirmTask extends Action2 {
   final SvnContext context;
   final MergeCommand mergeContext;
   final WindowHost windowHost;
   private final DialogDisplayer displayer;

   /**
    * Shared run settings named "Merge", which MergeRunTask also uses when it merges without a
    * preview.
    */
   public static RunContext getJobInfo() {
      return RunContext.create("Merge", true);
   }

   public MergeConfirmTask(final MergeCommand mergeContext, final SvnContext context, final WindowHost windowHost, final DialogDisplayer displayer) {
      this.context = context;
      this.mergeContext = mergeContext;
      this.windowHost = windowHost;
      this.displayer = displayer;
   }

   @Override
   protected void perform() {
      (new TimedConfirmDialog("Merge", "Do you want to merge to your working copy now?", "This will merge your previewed merge results into your working copy.", "Merge", false, null, this.displayer)).setAction(new MergeConfirmAction(this));
   }
}
