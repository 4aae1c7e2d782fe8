/*
 * Two operations: add one QueuedJob, or cancel every queued job.
 */
package talvatra;

/**
 * A queue of cancellable jobs.
 */
public interface JobQueue {
   void enqueue(QueuedJob job);

   void cancelAll();
}
