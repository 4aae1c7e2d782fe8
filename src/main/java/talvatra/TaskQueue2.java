package talvatra;

/**
 * A queue of cancellable jobs.
 */
public interface TaskQueue2 {
   void enqueue(QueuedJob job);

   void cancelAll();
}
