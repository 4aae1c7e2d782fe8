package talvatra;

/**
 * Fires periodically and refreshes pending roots under the manager's lock.
 */
class RefreshTimer extends RepeatingTask {
   final RefreshManager2 owner;

   RefreshTimer(RefreshManager2 owner, boolean flag) {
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
