/*
 * Callbacks from a RunnableQueue's worker: when it finds the queue empty, and before and after
 * each runnable.
 */
package talvatra;

public interface RunnableQueueListener {
   void onIdle();

   void onStart(Runnable runnable);

   void onFinish(Runnable runnable);
}
