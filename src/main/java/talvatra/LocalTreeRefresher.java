/*
 * Collects refresh requests into one pending ChangeRecorder and hands the base runner one
 * LocalTreeRefreshTask at a time through nextJob. refresh merges each request under the object's
 * lock and calls startJob. buildRefreshJob moves the whole pending recorder into the new task and
 * clears it, so requests merged while that task runs wait for the next job. pauseTask and
 * resumeTask pause and resume the throttle that every built task waits on between roots.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Merges refresh requests into one pending recorder and builds one LocalTreeRefreshTask at a time
 * from it. The throttle is shared across the jobs it builds.
 */
final class LocalTreeRefresher extends BackgroundJobRunner {
   private final Throttle throttle = new Throttle(2);
   private final RefreshHost owner;
   private final WorkingCopyCache callbacks;
   private final CacheOptions options;
   private final ActionContext context;
   private ChangeRecorder pendingRefresh;
   private boolean hasPending;
   private CompletionCallback doneCallback;

   public LocalTreeRefresher(
    CacheOptions options,
    ActionContext context,
    RefreshHost owner,
    Callbacks executor,
    @NotNull WorkingCopyCache callbacks
   ) {
      super(executor);
      this.options = options;
      this.context = context;
      this.owner = owner;
      this.callbacks = callbacks;
   }

   @Nullable
   protected LocalTreeRefreshTask buildRefreshJob() {
      // A null or empty pending recorder yields no job, which tells the runner it can go idle.
      if (this.pendingRefresh != null && !this.pendingRefresh.isEmpty()) {
         DialogDisplayer displayer = this.context.getDisplayer();
         ProjectState event = this.context.getChangeEvent();
         // With no current project nothing is built, but the pending recorder is kept, so its
         // paths go into the next job built once a project is set.
         if (event == null) {
            return null;
         }

         LocalTreeRefreshTask job = new LocalTreeRefreshTask(
            event,
            this.pendingRefresh,
            displayer,
            this.options.isRefreshOnlyFromCache(),
            this.owner.createStatusFetcher(),
            this.throttle,
            this.context,
            this.callbacks,
            this.doneCallback
         );
         // Cleared only after the job is built, so merges that arrive later start a new recorder.
         this.pendingRefresh = null;
         return job;
      } else {
         return null;
      }
   }

   /**
    * hasPending makes resume balanced, so resumeTask only resumes a throttle that this task
    * paused.
    */
   public void pauseTask() {
      synchronized (this) {
         this.hasPending = true;
      }

      this.throttle.pause(0);
   }

   public void resumeTask() {
      boolean wasPending;
      // The flag is read and cleared in one locked step, so two concurrent resumes cannot both
      // resume the throttle.
      synchronized (this) {
         wasPending = this.hasPending;
         this.hasPending = false;
      }

      if (wasPending) {
         this.throttle.resume(0);
      }
   }

   /**
    * doneCallback is set only for the duration of startJob. It reaches a job only if startJob
    * builds one now. If a job is already running, the callback is lost.
    */
   public synchronized void refresh(ChangeRecorder recorder, @Nullable CompletionCallback doneCallback) {
      if (this.pendingRefresh == null) {
         // A fresh recorder is made whenever the previous one has been handed to a job, so a merge
         // never touches a recorder that a running task is iterating.
         this.pendingRefresh = new ChangeRecorder();
      }

      this.pendingRefresh.mergeFrom(recorder);
      this.doneCallback = doneCallback;
      this.startJob();
      this.doneCallback = null;
   }

   @Nullable
   @Override
   protected CancellableRunnable nextJob() {
      return this.buildRefreshJob();
   }
}
