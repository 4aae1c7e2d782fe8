/*
 * Exposes a TransactionRefreshListener's cancelled state as a CancelToken; setCancelled has an
 * empty body, so the state comes only from the listener.
 */
package talvatra;

final class CacheCancelAdapter implements CancelToken {
   private final TransactionRefreshListener cache;

   public CacheCancelAdapter(TransactionRefreshListener cache) {
      this.cache = cache;
   }

   @Override
   public boolean isCancelled() {
      return this.cache.isCancelled();
   }

   @Override
   public void setCancelled(boolean cancelled) {
   }
}
