/*
 * Wraps an ActionFactory so that each create call on a worker thread is counted in the owner's
 * busyCount and then reported back on the SWT thread, where the owner finishes the update once no
 * calls remain.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

class CancellableCallbackWrapper implements Runnable, ActionFactory {
   private final ActionFactory delegate;
   private final AbstractAsyncUpdater owner;
   private boolean inProgress;

   public CancellableCallbackWrapper(@NotNull ActionFactory delegate, @NotNull AbstractAsyncUpdater owner) {
      this.delegate = delegate;
      this.owner = owner;
   }

   @Override
   public EdtRunnable create(@NotNull CommandRequest request, @NotNull CancelToken callback) {
      ++this.owner.busyCount;
      EdtRunnable runnable = null;
      // stays true when the delegate is aborted
      this.inProgress = true;

      try {
         runnable = this.delegate.create(request, callback);
         this.inProgress = false;
      } catch (AbortException ignored) {
      } finally {
         --this.owner.busyCount;
         // Reported only after busyCount has been lowered, so the zero check in run counts this
         // call as finished; an aborted delegate leaves inProgress true, which reaches
         // onUpdateDone as canceled, and any other exception still runs this block before it
         // propagates.
         SwtThreads.runSync(this, this.owner);
      }

      return runnable;
   }

   @Override
   public void run() {
      SwtThreads.checkSwtThread();
      if (this.owner.busyCount == 0) {
         this.owner.onUpdateDone(this.inProgress);
      }

   }

   @Override
   public String toString() {
      return this.delegate.toString();
   }
}
