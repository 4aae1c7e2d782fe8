/*
 * A FIFO of Runnables drained by one WorkerThread started in the constructor. The submit methods
 * append under this object's monitor and wake the worker. take hands out the next item, marking it
 * current, and blocks while empty, and onRunnableFinished clears current so that the next take may
 * proceed. dispose stops new submissions and lets the worker exit once the list is empty.
 */
package talvatra;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RunnableQueue implements Callbacks {
   private static final Logger2 LOG = Loggers.getLogger("q.runnableQueue");
   /**
    * Pending runnables in submission order, guarded by this.
    */
   private final List queue;
   private final WorkerThread worker;
   private final RunnableQueueListener listener;
   /**
    * The runnable handed out by take and not yet finished; pollNext refuses to hand out another
    * while it is set.
    */
   private Runnable current;
   private boolean disposed;
   /**
    * Count of finished runnables, used only in debug messages.
    */
   private int counter;

   public RunnableQueue() {
      this((RunnableQueueListener)null);
   }

   public RunnableQueue(RunnableQueueListener listener) {
      this(listener, "WorkerThread");
   }

   public RunnableQueue(RunnableQueueListener listener, String name) {
      this.queue = new LinkedList();
      this.listener = listener;
      this.worker = new WorkerThread(name, this, listener);
      this.worker.start();
   }

   public boolean isIdle() {
      synchronized (this) {
         return this.current == null && this.queue.isEmpty();
      }
   }

   /**
    * Called by WorkerThread. The first poll does not wait; if it finds nothing, onIdle is called
    * outside the lock, then the loop waits for a submission or dispose to call notifyAll. Returns
    * null only when the queue is disposed and empty, which ends the worker.
    */
   Runnable take() {
      Object runnable;
      synchronized (this) {
         runnable = this.pollNext();
      }

      if (runnable == null) {
         if (this.listener != null) {
            this.listener.onIdle();
         }

         synchronized (this) {
            for(runnable = this.pollNext(); runnable == null; runnable = this.pollNext()) {
               // Dispose is checked only once the queue is empty, so queued items are still handed
               // out before the thread stops.
               if (this.disposed) {
                  return null;
               }

               try {
                  this.wait();
               } catch (InterruptedException e) {
                  // An interrupt while waiting becomes a BugException, which propagates out of
                  // WorkerThread.run and ends that thread.
                  throw new BugException(e);
               }
            }
         }
      }

      return (Runnable)runnable;
   }

   /**
    * Returns a copy that excludes the runnable now executing.
    */
   public List getPendingRunnables() {
      synchronized (this) {
         return new ArrayList(this.queue);
      }
   }

   public String getName() {
      return this.worker.getName();
   }

   public void submit(Runnable runnable) {
      this.submitUnique(runnable, false);
   }

   /**
    * With ignoreIfContains true, a runnable equal by equals to one already pending is dropped; the
    * one running now isn't checked.
    */
   public void submitUnique(Runnable runnable, boolean ignoreIfContains) {
      this.submitInternal(runnable, ignoreIfContains, false);
   }

   /**
    * After dispose, ignoreIfDisposed chooses between silently dropping the runnable and throwing
    * BugException; submit and submitUnique always throw in that case.
    */
   public void submitInternal(@NotNull Runnable runnable, boolean ignoreIfContains, boolean ignoreIfDisposed) {
      synchronized (this) {
         if (this.disposed) {
            if (ignoreIfDisposed) {
               return;
            }

            throw new BugException("already disposed");
         }

         LOG.debug("Adding runnable " + this.counter + " " + runnable + ".");
         LOG.debug(" Pending runnables:");
         for (Runnable queueItem : (List<Runnable>) this.queue) {
            LOG.debug("  " + queueItem);
         }

         if (ignoreIfContains && this.queue.contains(runnable)) {
            LOG.debug(" Ignoring runnable " + runnable);
            return;
         }

         this.queue.add(runnable);
         this.notifyAll();
      }
   }

   /**
    * Removes the first pending occurrence; a runnable already handed out keeps running.
    */
   public void remove(Runnable runnable) {
      LOG.debug("Removing runnable " + runnable + ".");
      synchronized (this) {
         this.queue.remove(runnable);
      }
   }

   /**
    * Items already queued still run; the worker exits at the next take that finds the list empty.
    */
   public void dispose() {
      synchronized (this) {
         this.disposed = true;
         this.notifyAll();
      }
   }

   /**
    * Called by the worker after each run, even a failing one, so that the next pollNext finds no
    * current runnable.
    */
   final void onRunnableFinished() {
      synchronized (this) {
         this.current = null;
         ++this.counter;
      }
   }

   /**
    * Caller must hold the monitor; throwing while a runnable is still current enforces
    * one-at-a-time handout.
    */
   private Runnable pollNext() {
      if (this.current != null) {
         throw new BugException("method must only be called when no runnable is executed");
      } else if (this.queue.isEmpty()) {
         LOG.debug("no pending runnables");
         return null;
      } else {
         this.current = (Runnable)this.queue.remove(0);
         LOG.debug("fetched next runnable " + this.current);
         return this.current;
      }
   }
}
