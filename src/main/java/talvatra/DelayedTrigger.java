/*
 * Calls its owner's prepareUpdate on the SWT thread once the delay has passed, unless cancel has
 * cleared the active flag first; cancel only sets that flag and does not remove the scheduled run.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

final class DelayedTrigger implements Runnable {
   final AbstractAsyncUpdater owner;
   private final int delayMillis;
   private boolean active;

   public DelayedTrigger(AbstractAsyncUpdater owner, int delay) {
      this.owner = owner;
      this.active = true;
      this.delayMillis = delay;
   }

   @Override
   public synchronized void run() {
      SwtThreads.checkSwtThread();
      if (this.active) {
         this.owner.prepareUpdate();
      }
   }

   public void cancel() {
      SwtThreads.checkSwtThread();
      this.active = false;
   }

   public void schedule() {
      SwtThreads.checkSwtThread();
      SwtThreads.runAfter(this.delayMillis, this);
   }
}
