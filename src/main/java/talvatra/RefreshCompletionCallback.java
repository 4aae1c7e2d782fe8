/*
 * Called when a refresh completes. It runs the given callback on the calling thread, then
 * synchronously on the SWT thread refreshes the owner context's current change event, if there is
 * one.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

class RefreshCompletionCallback implements CompletionCallback {
   final Runnable onComplete;
   final WorkingCopyRefreshManager owner;

   RefreshCompletionCallback(WorkingCopyRefreshManager owner, Runnable onComplete) {
      super();
      this.owner = owner;
      this.onComplete = onComplete;
   }

   @Override
   public void onCompleted() {
      this.onComplete.run();
      SwtThreads.runSync(() -> {
         ProjectState event = this.owner.context.getChangeEvent();
         // There may be no change event, and then nothing is refreshed.
         if (event == null) {
            return;
         }

         event.getRefresher().refresh();
      });
   }
}
