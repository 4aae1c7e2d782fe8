/*
 * Runs an update job on a background executor while an SWT-thread progress view shows it, and
 * tells subclasses when the view is busy and when it is done. scheduleUpdate shows progress,
 * reports busy, then either calls prepareUpdate at once or arms a one-second DelayedTrigger for
 * it. It then hands a TaskRunnable that wraps the caller's factory to the executor.
 * CancellableCallbackWrapper counts running factory calls in busyCount and, when the count is back
 * to zero on the SWT thread, calls onUpdateDone. That method applies the results, hides progress
 * and reports not busy.
 */
package talvatra;

import com.miratra.app.gui.Disposable;
import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractAsyncUpdater implements Disposable {
   private final Callbacks context;
   private final EdtDispatchable listener;
   private DelayedTrigger deferredTrigger;
   /**
    * Number of factory calls now running on worker threads, raised and lowered by
    * CancellableCallbackWrapper and read on the SWT thread to decide when the update is finished.
    */
   int busyCount;

   protected abstract ProgressView2 createRequest();

   protected abstract void prepareUpdate();

   protected abstract void applyUpdate();

   protected AbstractAsyncUpdater(@NotNull Callbacks context, @NotNull EdtDispatchable listener) {
      this.context = context;
      this.listener = listener;
   }

   /**
    * Called with false when an update starts and with true once it is done, so that subclasses
    * disable and enable their controls with it.
    */
   protected void onBusyChanged(boolean enabled) {
   }

   public final void refresh() {
      SwtThreads.checkSwtThread();
      this.createRequest().resetProgress();
   }

   protected final void scheduleUpdate(@NotNull ActionFactory actionFactory, boolean waitIfBusy) {
      SwtThreads.checkSwtThread();
      ProgressView2 request = this.createRequest();
      request.showProgress();
      this.onBusyChanged(false);
      // With waitIfBusy false and no trigger armed yet, prepareUpdate is put off by 1000 ms; in
      // every other case it runs at once. The trigger stays set after it fires until
      // cancelDeferred clears it, so later calls take the immediate branch.
      if (!waitIfBusy && this.deferredTrigger == null) {
         this.deferredTrigger = new DelayedTrigger(this, 1000);
         this.deferredTrigger.schedule();
      } else {
         this.prepareUpdate();
      }

      CancelableAdapter cancelable = new CancelableAdapter(request);
      CancellableCallbackWrapper callback = new CancellableCallbackWrapper(actionFactory, this);
      this.context.execute(new TaskRunnable(callback, request, cancelable, this.listener));
   }

   protected final void cancelDeferred() {
      if (this.deferredTrigger != null) {
         this.deferredTrigger.cancel();
         this.deferredTrigger = null;
      }

   }

   /**
    * Does nothing once the updater reports disposed; otherwise results are applied whether or not
    * the work was canceled, since the flag is not read here.
    */
   protected void onUpdateDone(boolean canceled) {
      if (!this.isDisposed()) {
         this.applyUpdate();
         ProgressView2 request = this.createRequest();
         request.hideProgress();
         this.onBusyChanged(true);
      }
   }
}
