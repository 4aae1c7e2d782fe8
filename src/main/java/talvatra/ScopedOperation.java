/*
 * Runs another CommandExecutor inside one OperationScope: progress goes to both the caller and the
 * scope, cancellation is combined from both, and the scope is begun before the call and ended
 * after it. Lombok's SneakyThrows lets checked exceptions from the delegate pass through
 * undeclared.
 */
package talvatra;

import lombok.SneakyThrows;

final class ScopedOperation implements CommandExecutor {
   private final CommandExecutor delegate;
   final OperationScope scope;

   public ScopedOperation(CommandExecutor delegate, OperationScope scope) {
      if (delegate == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (scope == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         this.delegate = delegate;
         this.scope = scope;
      }
   }

   @SneakyThrows
   public EdtRunnable execute(Context context, ResultHandler2 parameters, RescanListener listener, CommandRequest progress, CancelToken cancelFlag) {
      ProgressListener2 cancellationState = this.scope.cancelState();
      ScopedProgress scopedProgress = new ScopedProgress(this, progress);
      ScopedCancel scopedCancel = new ScopedCancel(this, cancelFlag, cancellationState);
      this.scope.begin();

      EdtRunnable result;
      try {
         result = this.delegate.execute(context, parameters, listener, scopedProgress, scopedCancel);
      } finally {
         // onCompleted and end run in this order even when the delegate throws, so a failing
         // delegate still leaves the scope ended.
         cancellationState.onCompleted();
         this.scope.end();
      }

      return result;
   }
}
