/*
 * A named unit of work that the queues run with a CancelToken, which they fire to cancel it.
 */
package talvatra;

public interface QueuedJob {
   String getName();

   void run(CancelToken callback);
}
