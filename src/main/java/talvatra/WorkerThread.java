/*
 * The thread behind a RunnableQueue. It repeatedly takes the next runnable, runs it between the
 * listener's onStart and onFinish, and exits when take returns null after dispose. Thread names
 * get a sequence suffix shared by all instances, e.g. WorkerThread-1, then WorkerThread-2.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class WorkerThread extends Thread {
   private static final Logger2 LOG = Loggers.getLogger("q.workerThread");
   private static int counter = 1;
   private final RunnableQueue queue;
   private final RunnableQueueListener listener;

   public WorkerThread(String threadName, @NotNull RunnableQueue queue, RunnableQueueListener listener) {
      super(threadName + "-" + counter++);
      this.listener = listener;
      this.queue = queue;
      // Low priority, below the normal thread priority of 5.
      this.setPriority(2);
   }

   @Override
   public void run() {
      while(true) {
         LOG.debug("Waiting for runnable");
         Runnable runnable = this.queue.take();
         if (runnable == null) {
            LOG.debug("Thread finished");
            return;
         }

         if (this.listener != null) {
            this.listener.onStart(runnable);
         }

         LOG.debug("Start processing runnable " + Debug.toDebugString(runnable));

         try {
            try {
               runnable.run();
               LOG.debug("Runnable processed");
            } finally {
               // Runs even when the runnable throws, clearing the queue's current item so the next
               // take does not fail.
               this.queue.onRunnableFinished();
               if (this.listener != null) {
                  this.listener.onFinish(runnable);
               }

            }
         } catch (Throwable e) {
            LOG.error("Error processing runnable", e);
            Log2.logException(e);
         }
      }
   }
}
