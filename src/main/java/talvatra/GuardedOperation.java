/*
 * Wraps another ActionFactory so that a CancelledException from it yields a null runnable instead
 * of propagating. Once the arguments pass the null checks, the shared ScopeList's end runs after
 * the create call whether it returns, is cancelled or throws. RunnableManager.submit pairs each
 * scopes.begin with one such wrapper.
 */
package talvatra;

final class GuardedOperation implements ActionFactory {
   private final ActionFactory delegate;
   private final ScopeList scopes;

   public GuardedOperation(ActionFactory delegate, ScopeList scopes) {
      if (delegate == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (scopes == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         this.delegate = delegate;
         this.scopes = scopes;
      }
   }

   public EdtRunnable create(CommandRequest progress, CancelToken cancelFlag) {
      if (progress == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (cancelFlag == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         try {
            // makes the undeclared CancelledException catchable below
            if (false) {
               throw (CancelledException)null;
            }
            return this.delegate.create(progress, cancelFlag);
         } catch (CancelledException e) {
            return null;
         } finally {
            // Balances the begin made in RunnableManager.submit; without it the depth counter
            // would stay raised and the scopes would never be ended.
            this.scopes.end();
         }
      }
   }
}
