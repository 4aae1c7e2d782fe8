/*
 * Cancel token that combines the caller's token with a scope's cancellation state: it reads as
 * cancelled when either is, and setCancelled goes to both. Null parts are skipped.
 */
package talvatra;

class ScopedCancel implements CancelToken {
   final CancelToken target;
   final ProgressListener2 state;
   final ScopedOperation owner;

   ScopedCancel(ScopedOperation owner, CancelToken target, ProgressListener2 state) {
      this.owner = owner;
      this.target = target;
      this.state = state;
   }

   public boolean isCancelled() {
      return this.target != null && this.target.isCancelled() || this.state != null && this.state.isCancelled();
   }

   public void setCancelled(boolean cancelled) {
      if (this.target != null) {
         this.target.setCancelled(cancelled);
      }

      if (this.state != null) {
         this.state.setCancelled(cancelled);
      }

   }
}
