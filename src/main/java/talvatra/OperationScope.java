/*
 * Observer that ScopeList begins, ends and feeds with progress and cancellation.
 */
package talvatra;

public interface OperationScope {
   CommandRequest progressListener();

   ProgressListener2 cancelState();

   void begin();

   void end();
}
