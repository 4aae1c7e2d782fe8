/*
 * Runs a chain of jobs one at a time on the given executor. startJob takes a job from the
 * subclass's nextJob under the lock, tells listeners it has started and submits the job wrapped in
 * a CacheRunnableWrapper. finishJob is called with the job that just ended. It pulls the next job
 * and submits it, or tells listeners the run has finished once nextJob returns null. currentJob is
 * non-null exactly while a job is in flight, which is what isBusy reports.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

abstract class BackgroundJobRunner {
   private final Callbacks executor;
   private final List listeners;
   CancellableRunnable currentJob;

   @Nullable
   protected abstract CancellableRunnable nextJob();

   public BackgroundJobRunner(Callbacks executor) {
      super();
      this.executor = executor;
      this.listeners = new ArrayList();
   }

   public final synchronized void addListener(StateListener listener) {
      this.listeners.add(listener);
   }

   public final synchronized boolean isBusy() {
      return this.currentJob != null;
   }

   public final synchronized void cancel() {
      if (this.currentJob != null) {
         this.currentJob.cancel();
      }
   }

   public final synchronized void start() {
      this.startJob();
   }

   protected final void startJob() {
      synchronized (this) {
         // A job is already running, so return here to keep at most one in flight; finishJob will
         // pull any further work when that job ends.
         if (this.currentJob != null) {
            return;
         }

         this.currentJob = this.nextJob();
         if (this.currentJob == null) {
            return;
         }
      }

      for (StateListener listener : (List<StateListener>)this.listeners) {
         listener.start();
      }

      this.submit(this.currentJob);
   }

   final void finishJob(CancellableRunnable job) {
      CancellableRunnable next;
      synchronized (this) {
         // finishJob must be called with the job that is currently running.
         Log2.assertTrue(this.currentJob == job);
         this.currentJob = this.nextJob();
         next = this.currentJob;
      }

      // Listeners hear start once per chain and finish only when the queue drains, so start and
      // finish bracket a whole run of jobs, not each job.
      if (next != null) {
         this.submit(next);
      } else {
         for (StateListener listener : (List<StateListener>)this.listeners) {
            listener.finish();
         }
      }
   }

   private void submit(CancellableRunnable job) {
      CacheRunnableWrapper wrapper = new CacheRunnableWrapper(this, job);
      this.executor.execute(wrapper);
   }
}
