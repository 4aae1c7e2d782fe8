/*
 * Repeating task that refreshes the owner's pending roots while holding the owner's lock, so it
 * never overlaps other code using that lock.
 */
package talvatra;

class RefreshTimer extends RepeatingTask {
   final WorkingCopyRefreshManager owner;

   RefreshTimer(WorkingCopyRefreshManager owner, boolean flag) {
      super(flag);
      this.owner = owner;
   }

   @Override
   protected void execute() {
      synchronized (this.owner.lock) {
         this.owner.refreshPendingRoots();
      }
   }
}
